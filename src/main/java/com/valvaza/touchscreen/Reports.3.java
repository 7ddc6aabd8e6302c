package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;
import com.valvaza.CustomerOrderTax;
import com.valvaza.DeliveryChargeSelection;
import com.valvaza.DepositSelection;
import com.valvaza.MainSelection;
import com.valvaza.StoreLoyaltyHistory;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/*
 * Report builders that format sales, tip pool, loyalty and server figures as text lines.
 */
public abstract class Reports
{
		
	/**
	 * Builds a summary of cash due per code for one tip pool. The two store flags are passed
	 * through unchanged to the totals calculation.
	 */
	public static Vector<String> getTipPoolCashDueTotalReport(Store store, String tipPoolRemoteId, int charsPerLine)
	{
		ResourceBundle resource = ValvaZa.getResourceBundle();

		Vector result = new Vector();

		boolean payOutNonCashTips = Boolean.parseBoolean(store.getParam("PAY_OUT_NON_CASH_TIPS"));
		boolean payOutDeliveryCharges = Boolean.parseBoolean(store.getParam("PAY_OUT_DELIVERY_CHARGES"));

		// The TreeMap keeps the due lines sorted by code.
		TreeMap<String, Long> totals = store.getTipPoolCashDueTotal(tipPoolRemoteId, payOutNonCashTips, payOutDeliveryCharges);	
		Iterator iter = totals.keySet().iterator();

		// The pool name comes from the first cash in/out entry of the pool and stays empty when
		// there is none.
		String tipPoolName = "";
		Enumeration c = store.getTipPoolCashInOut(tipPoolRemoteId).elements();
		if (c.hasMoreElements())
		{
			CashInOut cashInOut = (CashInOut)c.nextElement();
			tipPoolName = cashInOut.getTipPoolName();
		}

		result.addElement("--- TIP POOL TOTAL DUES ---");
		result.addElement("");
		result.addElement(Formatter.formatDate(new Date()));
		result.addElement("");
		result.addElement(resource.getString("TIP_POOL") + ": " + tipPoolName);
		result.addElement("");
		
		while(iter.hasNext())
		{
			String code = (String)iter.next();
			long total = totals.get(code);
			
			String line = "TOTAL CASH DUE (" + code + "): ";
			// The amount is left-padded to fill what the label leaves of charsPerLine, so it ends
			// at the line's right edge.
			line += Formatter.lpad(Formatter.formatAmount(total), ' ', charsPerLine - line.length());
			result.addElement(line);
		}

		result.addElement("");
		result.addElement("");
		result.addElement("------ END OF REPORT ------");

		return result;
	}
	
	/**
	 * A named shift given by whole start and end hours, used to split reports by time of day.
	 */
	public static class Shift implements Comparable
	{
		String name;
		int start;
		int end;
		
		Vector details = new Vector();

		public String toString()
		{
			return name;
		}
		
		/**
		 * Only the hour of day in the default time zone is tested, so the date and the minutes of
		 * the given time play no part.
		 */
		public boolean isInShift(Date date)
		{
			boolean inShift = false;
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
		
			// A start hour at or after the end hour means the shift runs past midnight. With start
			// 22 and end 6, hours 22 through 5 are in. When start equals end, every hour matches.
			// The end hour is always exclusive.
			if (start >= end)
			{
				if (hour >= start || hour < end)
					inShift = true;
			}
			else
			{
				if (hour >= start && hour < end)
					inShift = true;
			}
			
			return inShift;
		}
		
		/**
		 * Shifts are ordered by start hour alone, and equals is the inherited identity test. Two
		 * different shifts with the same start therefore compare as 0 and would share one key in
		 * the per-shift maps.
		 */
		public int compareTo(Object o)
		{
			int result = 0;
			
			if (!equals(o))
			{
				if (start < ((Shift)o).start)
					result = -1;
				else if (start > ((Shift)o).start)
					result = 1;
			}
			
			return result;
		}
	}

	/**
	 * Sums loyalty figures over the current orders, optionally limited to one shift.
	 */
	public static Vector<String> getLoyaltyReport(Store store, OrderManager orderManager, Shift shift, int charsPerLine)
	{
		String line;
		/* SAMPLE REPORT
		LINE 1 LOYALTY SUMMARY:          
		
		LINE 3 Customer Visits:                  12
		LINE 4 Total Points Earned:             154
		LINE 5 Total Points Redeemed:            34
		LINE 6 Redemption Amount:            $23.01
		LINE 7 Customer Gross Sales:        $151.85
		LINE 8 Customer Net Sales:          $142.29
		*/

		Vector result = new Vector();
		StoreLoyaltyHistory storeLoyaltyHistory = new StoreLoyaltyHistory(store, store.getBatchId());
		CustomerOrder order;
		
		Enumeration o = orderManager.getOrders();
		while (o.hasMoreElements())
		{
			order = (CustomerOrder)o.nextElement();
			
			// Only orders with a customer attached count toward loyalty figures.
			if (order.getCustomer() == null)
		    	continue;
			
			// A null shift takes orders from any hour.
			if (shift == null || shift.isInShift(new Date(order.getLocalCreated())))
			{	
				// Each qualifying order counts as one visit, even for a returning customer.
				storeLoyaltyHistory.setCustomerVisits(storeLoyaltyHistory.getCustomerVisits() + 1);
				storeLoyaltyHistory.setPointsEarned(storeLoyaltyHistory.getPointsEarned() + store.getLoyalty().getPoints(order));
				storeLoyaltyHistory.setPointsRedeemed(storeLoyaltyHistory.getPointsRedeemed() + store.getLoyalty().getPointsRedeemed(order));
				storeLoyaltyHistory.setRedemptionAmount(storeLoyaltyHistory.getRedemptionAmount() + store.getLoyalty().getRedemptionAmount(order));
				storeLoyaltyHistory.setCustomerGrossSales(storeLoyaltyHistory.getCustomerGrossSales() + order.getTotalExcludingOtherIncome());	
				// Net sales are the same gross figure minus the order's tax.
				storeLoyaltyHistory.setCustomerNetSales(storeLoyaltyHistory.getCustomerNetSales() + order.getTotalExcludingOtherIncome() - order.getTax());	
			}
		}
		
		result.addElement(Formatter.rpad("LOYALTY SUMMARY:", ' ', charsPerLine));

		result.addElement(""); //Spacer	
		
		line = "Customer Visits: ";
		line += Formatter.lpad(Long.toString(storeLoyaltyHistory.getCustomerVisits()), ' ', charsPerLine - line.length());
		result.addElement(line);
		
		line = "Total Points Earned: ";
		line += Formatter.lpad(Long.toString(storeLoyaltyHistory.getPointsEarned()), ' ', charsPerLine - line.length());
		result.addElement(line);
		
		line = "Total Points Redeemed: ";
		line += Formatter.lpad(Long.toString(storeLoyaltyHistory.getPointsRedeemed()), ' ', charsPerLine - line.length());
		result.addElement(line);
		
		line = "Redemption Amount: ";
		line += Formatter.lpad(Formatter.formatAmount(storeLoyaltyHistory.getRedemptionAmount()), ' ', charsPerLine - line.length());
		result.addElement(line);
		
		line = "Customer Gross Sales: ";
		line += Formatter.lpad(Formatter.formatAmount(storeLoyaltyHistory.getCustomerGrossSales()), ' ', charsPerLine - line.length());
		result.addElement(line);
		
		line = "Customer Net Sales: ";
		line += Formatter.lpad(Formatter.formatAmount(storeLoyaltyHistory.getCustomerNetSales()), ' ', charsPerLine - line.length());
		result.addElement(line);
				
		return result;
	}

	/**
	 * Totals gross, per-tax and net sales over all current orders. from only labels the header and
	 * does not filter orders.
	 */
	public static Vector<String> getSalesStatusReport(Store store, OrderManager orderManager, Date from, int charsPerLine)
	{
		SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy - HH:mm:ss");

		Vector<String> result = new Vector<String>();
		TreeMap<String, Long> taxes = new TreeMap<String, Long>();
		long gross = 0;
		long net = 0;
		CustomerOrder order;
		
		result.addElement("--- SALES STATUS REPORT ---");
		result.addElement("");
		if (from != null)
			result.addElement("FROM: " + formatter.format(from));
		result.addElement("  TO: " + formatter.format(new Date()));
		result.addElement("");

		Enumeration o = orderManager.getOrders();
		while (o.hasMoreElements())
		{
			order = (CustomerOrder)o.nextElement();
			// Gross is net plus tax, so the separator below appears only when some order carried
			// tax.
			gross += order.getNetTotal() + order.getTax();
			net += order.getNetTotal();

			for (CustomerOrderTax tax : order.getTaxes())
			{
				// Labels join name and rate, so one tax at two rates gets two lines, sorted by
				// label.
				String taxLabel = tax.getName() + " (" + Formatter.formatPercentage(tax.getPercentage()) + "%)";

				Long amount = taxes.get(taxLabel);
				amount = (amount == null ? 0 : amount) + order.getTax(tax);
				taxes.put(taxLabel, amount);
			}
		}

		// Amount lines use the width less 14, a space, 12 for the amount and a trailing space.
		// Their digits then line up with the tax lines, whose 14-character field ends in ")".
		result.addElement(Formatter.rpad("GROSS SALES TOTAL", ' ', charsPerLine - 14) + " " + Formatter.lpad(Formatter.formatAmount(gross), ' ', 12) + " ");
		for (String label : taxes.keySet())
		{
			result.addElement(Formatter.rpad(Formatter.trunc(label, charsPerLine - 15), ' ', charsPerLine - 15) + " " + Formatter.lpad("(" + Formatter.formatAmount(taxes.get(label)) + ")", ' ', 14));
		}
		if (gross != net)
			result.addElement(Formatter.lpad("--------------", ' ', charsPerLine));
		result.addElement(Formatter.rpad("NET SALES TOTAL", ' ', charsPerLine - 14) + " " + Formatter.lpad(Formatter.formatAmount(net), ' ', 12) + " ");
		result.addElement("");
		result.addElement("------ END OF REPORT ------");

		return result;
	}

	public static Vector<String> getSalesByServerByGroupReport(Store store, OrderManager orderManager, Date from, Object recipeGroup, int charsPerLine)
	{
		SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy - HH:mm:ss");
		SimpleDateFormat clockInFormat = new SimpleDateFormat("hh:mm a");

		Vector<String> result = new Vector<String>();
		// As TreeMap keys, servers sort by User's natural ordering, so User must be comparable.
		TreeMap<User, Long> net = new TreeMap<User, Long>();
		TreeMap<User, Integer> quantity = new TreeMap<User, Integer>();
		CustomerOrder order;
		User owner;
		boolean moduleTimeAttendance = Boolean.parseBoolean(store.getParam("MODULE_TIME_ATTENDANCE"));

		result.addElement("--- SALES BY SERVER BY GROUP REPORT ---");
		result.addElement("");
		if (from != null)
			result.addElement("FROM: " + formatter.format(from));
		result.addElement("  TO: " + formatter.format(new Date()));
		result.addElement("");

		Enumeration o = orderManager.getOrders();
		while (o.hasMoreElements())
		{
			order = (CustomerOrder)o.nextElement();
			owner = (User)order.getOwner();
			RecipeGroup rg;

			for (MainSelection s : order.getActiveSelections())
			{
				// Deposits and delivery charges are not counted as sales of any group.
				if (s instanceof DepositSelection || s instanceof DeliveryChargeSelection)
					continue;
				// Selections with no recipe have no group and are left out.
				if (s.getRecipe() == null)
					continue;

				rg = (RecipeGroup)store.getRecipeGroup(s.getRecipe());
				// recipeGroup may be the RecipeGroup itself or a String matched against its group
				// code. It must not be null here, because equals is called on it.
				if (rg != null && (recipeGroup.equals(rg) || (recipeGroup instanceof String && ((String)recipeGroup).equals(rg.getGroup()))))
				{
					Long n = net.get(owner);
					Integer q = quantity.get(owner);
					net.put(owner, n == null ? s.getCharge() : n + s.getCharge());
					quantity.put(owner, q == null ? s.getQuantity() : q + s.getQuantity());
				}
			}
		}
		
		String line;
		if (moduleTimeAttendance)
			line = "SERVER               CLOCK IN QTY ";
		else
			line = "SERVER               QTY ";
		
		// The group column fills what the header leaves of 56 characters: 22 with the clock-in
		// column, 31 without.
		int recipeGroupColWidth = 56 - line.length();
		if (recipeGroup instanceof RecipeGroup)
			line += Formatter.lpad(((RecipeGroup)recipeGroup).getName(), ' ', recipeGroupColWidth);
		else if (recipeGroup instanceof String)
			line += Formatter.lpad((String)recipeGroup, ' ', recipeGroupColWidth);

		result.addElement(line);
		result.addElement("--------------------------------------------------------");
		
		for (User u : net.keySet())
		{
			Attendance attendance = null;

			if (moduleTimeAttendance)
			{
				attendance = store.getClockedInAttendance(u);
				
				// When the server is not clocked in, the attendance with the latest final start is
				// shown. An empty history leaves the clock-in column blank.
				if (attendance == null)
				{
					Vector a = store.getAttendanceVector(u);
					Enumeration e = a.elements();
					while (e.hasMoreElements())
					{
						Attendance current = (Attendance)e.nextElement();
						if (attendance == null || (attendance.getFinalStart().before(current.getFinalStart())))
							attendance = current;
					}
				}
			}
			
			result.addElement(Formatter.rpad(u.getName(), ' ', 20) + " " + (attendance == null ? (moduleTimeAttendance ? "        " : "") : clockInFormat.format(attendance.getFinalStart())) + " " + Formatter.lpad(quantity.get(u).toString(), ' ', 3) + " " + Formatter.lpad(Formatter.formatAmount(net.get(u)), ' ', recipeGroupColWidth));
		}
		
		result.addElement("");
		result.addElement("------ END OF REPORT ------");

		return result;
	}
	
	public static Vector<String> getPPAReport(Store store, OrderManager orderManager, Date from, Object recipeGroup, int charsPerLine)
	{
		SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy - HH:mm:ss");
		SimpleDateFormat clockInFormat = new SimpleDateFormat("hh:mm a");

		Vector<String> result = new Vector<String>();
		TreeMap<User, Long> net = new TreeMap<User, Long>();
		TreeMap<User, Integer> seats = new TreeMap<User, Integer>();
		
		TreeMap<Shift, TreeMap<User, Long>> netByShift = new TreeMap<Shift, TreeMap<User, Long>>();
		TreeMap<Shift, TreeMap<User, Integer>> seatsByShift = new TreeMap<Shift, TreeMap<User, Integer>>();

		Vector<Shift> shifts = getShifts(store);
		boolean moduleTimeAttendance = Boolean.parseBoolean(store.getParam("MODULE_TIME_ATTENDANCE"));

		ResourceBundle resource = ValvaZa.getResourceBundle();
		String all = resource.getString("ALL");

		result.addElement("--- PPA REPORT ---");
		result.addElement("");
		if (from != null)
			result.addElement("FROM: " + formatter.format(from));
		result.addElement("  TO: " + formatter.format(new Date()));
		result.addElement("");
		// A null group or the localized "ALL" word turns off the group filter and leaves out the
		// group heading.
		if (recipeGroup != null && !(recipeGroup.equals(all)))
		{
			result.addElement(recipeGroup.toString());
			result.addElement("");
		}

		Enumeration o = orderManager.getOrders();

		while (o.hasMoreElements())
		{
			CustomerOrder order = (CustomerOrder)o.nextElement();
			User owner = (User)order.getOwner();
			Integer seatCount = seats.get(owner);
			long userNet = 0;

			// Orders with no seats add nothing: no sales, no seats and no shift entry.
			if (order.getSeats() > 0)
			{
				for (MainSelection s : order.getActiveSelections())
				{
					if (s instanceof DepositSelection || s instanceof DeliveryChargeSelection)
						continue;

					boolean add = false;
					if (recipeGroup == null || recipeGroup.equals(all))
						add = true;
					else
					{
						RecipeGroup rg = (RecipeGroup)store.getRecipeGroup(s.getRecipe());
						if (rg != null && (recipeGroup.equals(rg) || (recipeGroup instanceof String && ((String)recipeGroup).equals(rg.getGroup()))))
							add = true;
					}

					if (add)
					{
						Long n = net.get(owner);
						net.put(owner, n == null ? s.getCharge() : n + s.getCharge());
						userNet += s.getCharge();
					}
				}

				// Seats are added for every seated order even when no selection matched the group
				// filter, so PPA divides filtered sales by all seats served.
				seats.put(owner, seatCount == null ? order.getSeats() : seatCount + order.getSeats());
				for (Shift s : shifts)
				{
					if (s.isInShift(new Date(order.getLocalCreated())))
					{
						TreeMap<User, Long> netByUser = netByShift.get(s);
						TreeMap<User, Integer> seatsByUser = seatsByShift.get(s);
						
						if (netByUser == null)
						{
							netByUser = new TreeMap<User, Long>();
							netByShift.put(s, netByUser);
						}
						if (seatsByUser == null)
						{
							seatsByUser = new TreeMap<User, Integer>();
							seatsByShift.put(s, seatsByUser);
						}
						
						Long currentNet = netByUser.get(owner);
						Integer currentSeats = seatsByUser.get(owner);
						
						// userNet may be 0 here, so a server with seated orders but no matching
						// selections still gets a shift row, though that server is absent from the
						// overall table.
						netByUser.put(owner, currentNet == null ? userNet : userNet + currentNet);
						seatsByUser.put(owner, currentSeats == null ? order.getSeats() : order.getSeats() + currentSeats);
						
						// An order counts toward the first shift in getShifts order that contains
						// it, so overlapping shifts never both receive it.
						break;
					}
				}

			}
		}

		String line;
		if (moduleTimeAttendance)
			line = "SERVER               CLOCK IN SEATS   NET SALES ";
		else
			line = "SERVER                        SEATS   NET SALES ";

		// Both header variants are 48 characters, which leaves 8 for the PPA column. Rows add up
		// to the same fixed 56: 20 + 1 + 8 + 1 + 5 + 1 + 11 + 1 + 8.
		int ppaColWidth = 56 - line.length();
		line += Formatter.lpad("PPA", ' ', ppaColWidth);

		result.addElement(line);
		result.addElement("--------------------------------------------------------");

		for (User u : net.keySet())
		{
			Attendance attendance = null;

			if (moduleTimeAttendance)
			{
				attendance = store.getClockedInAttendance(u);
				
				if (attendance == null)
				{
					Vector a = store.getAttendanceVector(u);
					Enumeration e = a.elements();
					while (e.hasMoreElements())
					{
						Attendance current = (Attendance)e.nextElement();
						if (attendance == null || (attendance.getFinalStart().before(current.getFinalStart())))
							attendance = current;
					}
				}
			}
			
			// Every server in net was also put into seats for the same seated order, so this
			// unboxing never meets a null.
			int seatCount = seats.get(u);
			if (seatCount > 0)
			{
				Long userNet = net.get(u);
				// The per-person average is sales over seats, rounded half up. For example, 2550
				// over 4 seats is 637.5, shown as 638.
				result.addElement(Formatter.rpad(u.getName(), ' ', 20) + " " +  (attendance == null ? "        " : clockInFormat.format(attendance.getFinalStart())) + " " + Formatter.lpad(Integer.toString(seatCount), ' ', 5) + " " + Formatter.lpad(Formatter.formatAmount(userNet), ' ', 11) + " " + Formatter.lpad(Formatter.formatAmount(Math.round(((double)userNet / seatCount))), ' ', ppaColWidth));
			}
		}
		
		for (Shift s : shifts)
		{
			if (netByShift.get(s) == null)
				continue;
			
			result.addElement(""); // line break
			result.addElement("");
			result.addElement(Formatter.center(s.name, ' ', 56));
			result.addElement("");
			
			// Shift tables have no clock-in column. The 29-character name column keeps SEATS where
			// the overall table has it.
			line = "SERVER                        SEATS   NET SALES ";

			ppaColWidth = 56 - line.length();
			line += Formatter.lpad("PPA", ' ', ppaColWidth);

			result.addElement(line);
			result.addElement("--------------------------------------------------------");
			
			for (User u : netByShift.get(s).keySet())
			{
				// netByShift and seatsByShift always receive the same shift and owner keys
				// together, so this lookup finds a value.
				int seatCount = seatsByShift.get(s).get(u);
				if (seatCount > 0)
				{
					Long userNet = netByShift.get(s).get(u);
					if (userNet != null)
					{
						result.addElement(Formatter.rpad(u.getName(), ' ', 29) + " " + Formatter.lpad(Integer.toString(seatCount), ' ', 5) + " " + Formatter.lpad(Formatter.formatAmount(userNet), ' ', 11) + " " + Formatter.lpad(Formatter.formatAmount(Math.round(((double)userNet / seatCount))), ' ', ppaColWidth));
					}
				}
			}
		}

		result.addElement("");
		result.addElement("------ END OF REPORT ------");

		return result;
	}

	public static Vector<String> getSalesByAreaReport(Store store, OrderManager orderManager, Date from, int charsPerLine)
	{
		SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy - HH:mm:ss");

		Vector<String> result = new Vector<String>();

		TreeMap areaRecipeGroups = new TreeMap();
		TreeMap areaCompTotals = new TreeMap();
		TreeMap areaDiscountTotals = new TreeMap();
		TreeMap areaNetTotals = new TreeMap();

		result.addElement("--- AREA REPORT ---");
		result.addElement("");
		if (from != null)
			result.addElement("FROM: " + formatter.format(from));
		result.addElement("  TO: " + formatter.format(new Date()));
		result.addElement("");
		
		Enumeration o = orderManager.getOrders();
		while (o.hasMoreElements())
		{
			CustomerOrder order = (CustomerOrder)o.nextElement();
			// Orders without an area are pooled under one label, and areas print in name order.
			String area = order.getArea() == null ? "No Area Assigned" : order.getArea().getName();

			TreeMap recipeGroups = (TreeMap)areaRecipeGroups.get(area);
			Long areaComp = (Long)areaCompTotals.get(area);
			Long areaDiscount = (Long)areaDiscountTotals.get(area);
			Long areaNet = (Long)areaNetTotals.get(area);

			// The group map is made before selections are read, so an area whose orders have no
			// active selections still prints with a zero subtotal.
			if (recipeGroups == null)
			{
				recipeGroups = new TreeMap();
				areaRecipeGroups.put(area, recipeGroups);
			}
			
			for (MainSelection s : order.getActiveSelections())
			{
				if (s instanceof DepositSelection || s instanceof DeliveryChargeSelection)
					continue;

				String group = CustomerOrder.getGroupName(store, s);
				Long recipeGroupTotal = (Long)recipeGroups.get(group);
				
				// order type -9 counts its selections as negative amounts
				long charge = order.getType() == -9 ? -s.getCharge() : s.getCharge();

				areaNet = (areaNet == null ? 0 : areaNet) + charge;
				areaNetTotals.put(area, areaNet);
				
				recipeGroups.put(group, recipeGroupTotal == null ? new Long(charge) : new Long(recipeGroupTotal + charge));
			}
			
			areaComp = (areaComp == null ? 0 : areaComp) + order.getNetCompTotal();
			areaDiscount = (areaDiscount == null ? 0 : areaDiscount) + order.getNetDiscountTotal();

			areaCompTotals.put(area, areaComp);
			areaDiscountTotals.put(area, areaDiscount);
		}

		Iterator recipeGroupsIter = areaRecipeGroups.keySet().iterator();
		while (recipeGroupsIter.hasNext())
		{
			String area = (String)recipeGroupsIter.next();
			TreeMap recipeGroups = (TreeMap)areaRecipeGroups.get(area);
			Long areaComp = (Long)areaCompTotals.get(area);
			Long areaDiscount = (Long)areaDiscountTotals.get(area);
			Long areaNet = (Long)areaNetTotals.get(area);
			long total = 0;

			result.addElement(Formatter.rpad(area, ' ', charsPerLine));
			
			Iterator iter = recipeGroups.keySet().iterator();
			while (iter.hasNext())
			{
				String recipeGroup = (String)iter.next();
				Long groupTotal = (Long)recipeGroups.get(recipeGroup);
				total += groupTotal;
				result.addElement(Formatter.rpad(Formatter.trunc("  " + recipeGroup + ":", charsPerLine - 14), ' ', charsPerLine - 14) + " " + Formatter.lpad(Formatter.formatAmount(groupTotal), ' ', 12) + " ");
			}
			
			result.addElement(Formatter.lpad("--------------", ' ', charsPerLine));
			result.addElement(Formatter.rpad(Formatter.trunc("  Sub Total:", charsPerLine - 14), ' ', charsPerLine - 14) + " " + Formatter.lpad(Formatter.formatAmount(total), ' ', 12) + " ");
			// Every listed area had at least one order, which set its comp and discount totals, so
			// these values are never null.
			result.addElement(Formatter.rpad(Formatter.trunc("  Comp Total:", charsPerLine - 15), ' ', charsPerLine - 15) + " " + Formatter.lpad("(" + Formatter.formatAmount(-areaComp) + ")", ' ', 14));
			result.addElement(Formatter.rpad(Formatter.trunc("  Discount Total:", charsPerLine - 15), ' ', charsPerLine - 15) + " " + Formatter.lpad("(" + Formatter.formatAmount(-areaDiscount) + ")", ' ', 14));
			result.addElement(Formatter.lpad("--------------", ' ', charsPerLine));
			// Comp and discount totals are added to the subtotal as stored but printed negated in
			// parentheses. If comp is -200 on a subtotal of 1000, the line shows (200) and net
			// sales show 800.
			result.addElement(Formatter.rpad(Formatter.trunc("  Net Sales:", charsPerLine - 14), ' ', charsPerLine - 14) + " " + Formatter.lpad(Formatter.formatAmount(total + areaComp + areaDiscount), ' ', 12) + " ");
			result.addElement("");
		}

		result.addElement("");
		result.addElement("------ END OF REPORT ------");

		return result;
	}
	
	
}
