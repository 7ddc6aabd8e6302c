package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

public abstract class Reports {

	/**
	 * start and end are compared with HOUR_OF_DAY, so they are hours 0 to 23.
	 */
	public static class Shift implements Comparable {
		String name;
		int start;
		int end;

		Vector details = new Vector();

		public String toString() {
			return name;
		}

		/**
		 * Start hour is inclusive and end hour exclusive, read in the default time zone. With
		 * start 22 and end 6, hours 23 and 2 are in and 6 is not. When start equals end, every
		 * hour is in the shift.
		 */
		public boolean isInShift(Date date) {
			boolean inShift = false;
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			int hour = c.get(Calendar.HOUR_OF_DAY);
			// a shift whose start is not before its end wraps past midnight
			if (start >= end) {
				if (hour >= start || hour < end) {
					inShift = true;
				}
			} else {
				if (hour >= start && hour < end) {
					inShift = true;
				}
			}
			return inShift;
		}

		/**
		 * Shifts are ordered by start hour only, so two different shifts with the same start
		 * compare as 0. A non-Shift argument that is not equal fails the cast.
		 */
		public int compareTo(Object obj) {
			int result = 0;
			if (!this.equals(obj)) {
				if (start < ((Reports.Shift) obj).start) {
					result = -1;
				} else if (start > ((Reports.Shift) obj).start) {
					result = 1;
				}
			}
			return result;
		}
	}

	/**
	 * Private fields of these nested totals can still be set from code in Reports, since an
	 * enclosing class reaches them.
	 */
	public static class CompTotal {
		private String name;
		private int quantity;
		private long total;
		public String getName() { return name; }
		public int getQuantity() { return quantity; }
		public long getTotal() { return total; }
	}

	public static class DiscountTotal {
		private String name;
		private int quantity;
		private long total;
		public String getName() { return name; }
		public int getQuantity() { return quantity; }
		public long getTotal() { return total; }
	}

	public static class AreaTotal {
		protected int count;
		protected long subTotal;
		protected long gratuity;
		protected long tip;
		protected long total;
		protected String name;
		public int getCount() { return count; }
		public long getSubTotal() { return subTotal; }
		public long getGratuity() { return gratuity; }
		public long getTip() { return tip; }
		public long getTotal() { return total; }
		public String getName() { return name; }
	}

	public static class PaymentTotal {
		protected int count;
		protected long subTotal;
		protected long gratuity;
		protected long tip;
		protected long total;
		protected String type;
		public int getCount() { return count; }
		public long getSubTotal() { return subTotal; }
		public long getGratuity() { return gratuity; }
		public long getTip() { return tip; }
		public long getTotal() { return total; }
		public String getType() { return type; }
	}

	public static class OrderTotal {
		protected String name;
		protected int quantity;
		public String getName() { return name; }
		public int getQuantity() { return quantity; }
	}

	public static class RecipeGroupTotal {
		protected String name;
		protected int quantity;
		protected long total;
		protected long compTotal;
		public String getName() { return name; }
		public long getQuantity() { return quantity; }
		public long getTotal() { return total; }
		public long getCompTotal() { return compTotal; }
	}

	public static Vector<String> getReportFooter() {
		Vector<String> result = new Vector<String>();
		result.addElement("");
		result.addElement("------ END OF REPORT ------");
		return result;
	}

	/**
	 * When from is null the FROM line is left out. The TO line always prints.
	 */
	public static Vector<String> getCloseReportHeader(Store store, Date from, Date to, boolean isClosed) {
		SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy - HH:mm:ss");
		Vector<String> result = new Vector<String>();
		result.addElement("--- CLOSE REPORT ---");
		result.addElement("");
		if (from != null) result.addElement("FROM: " + formatter.format(from));
		result.addElement("  TO: " + formatter.format(to));
		if (isClosed) result.addElement("**** STORE IS CLOSED ****");
		result.addElement("");
		return result;
	}

	/**
	 * The first report covers all orders, and then one report follows per shift in the order
	 * getShifts returns them.
	 */
	public static Vector<Vector<String>> getCloseReport(Store store, OrderManager orderManager, int charsPerLine) {
		Vector<Vector<String>> docs = new Vector<Vector<String>>();
		docs.addElement(getCloseReport(store, orderManager, null, charsPerLine));
		Enumeration e = Reports.getShifts(store).elements();
		while (e.hasMoreElements()) {
			Reports.Shift s = (Reports.Shift)e.nextElement();
			docs.addElement(getCloseReport(store, orderManager, s, charsPerLine));		
		}
		return docs;
	}

	/**
	 * Builds one close report, filtered to a shift, or to all orders when shift is null. Each
	 * section appears only when its store parameter is true. Fixed-column sections are laid out
	 * for the 52-character rule lines whatever charsPerLine is, for example 4+1+21+1+12+1+12 in
	 * the payments summary.
	 */
	public static Vector<String> getCloseReport(Store store, OrderManager orderManager, Shift shift, int charsPerLine) {
		String resBundleLocale = ValvaZa.getResourceBundleLocale();
		Vector<String> result = new Vector<String>();
		if (shift == null) {
			result.addElement("");
			result.addElement(Formatter.rpad("FILTER: ALL", ' ', charsPerLine));
			result.addElement("");
		} else {
			result.addElement("");
			result.addElement(Formatter.rpad("FILTER: " + shift.name, ' ', charsPerLine));
			result.addElement("");
		}
		
		long payGrandTotal = 0L;
		long gratuityGrandTotal = 0L;
		long gratuityNonCashGrandTotal = 0L;
		long tipGrandTotal = 0L;
		long subGrandTotal = 0L;
		long cashGrandTotal = 0L;
		// Sorted by label, so payment lines print alphabetically. The four Hashtables below share
		// its keys and are always read through its key set.
		TreeMap subGrandTotals = new TreeMap();
		Hashtable subGrandTotalCounts = new Hashtable();
		Hashtable gratuityGrandTotals = new Hashtable();
		Hashtable tipGrandTotals = new Hashtable();
		Hashtable totalGrandTotals = new Hashtable();
		// getTotals returns a table keyed by these names. The maps defaulted below may be missing.
		// The Long values, and the area maps used by the group-by-area section, are unboxed or
		// read later without a null check, so the sections that use them rely on getTotals
		// supplying them.
		Hashtable totals = getTotals(store, orderManager, shift);
		TreeMap orderTotals = (TreeMap)totals.get("ORDER_TOTALS");
		TreeMap paymentTotals = (TreeMap)totals.get("PAYMENT_TOTALS");
		TreeMap taxTotals = (TreeMap)totals.get("TAX_TOTALS");
		TreeMap recipeGroupTotals = (TreeMap)totals.get("RECIPE_GROUP_TOTALS");
		TreeMap areaTotals = (TreeMap)totals.get("AREA_TOTALS");
		TreeMap areaRecipeGroups = (TreeMap)totals.get("AREA_RECIPE_GROUPS");
		TreeMap areaCompTotals = (TreeMap)totals.get("AREA_COMP_TOTALS");
		TreeMap areaDiscountTotals = (TreeMap)totals.get("AREA_DISCOUNT_TOTALS");
		TreeMap areaNetTotals = (TreeMap)totals.get("AREA_NET_TOTALS");
		TreeMap taxByAreaTotals = (TreeMap)totals.get("TAX_BY_AREA_TOTALS");
		TreeMap discountTotals = (TreeMap)totals.get("DISCOUNT_TOTALS");
		TreeMap compTotals = (TreeMap)totals.get("COMP_TOTALS");
		Long subTotal = (Long)totals.get("SUB_TOTAL");
		Long subTotalDineIn = (Long)totals.get("SUB_TOTAL_DINE_IN");
		Long taxTotal = (Long)totals.get("TAX_TOTAL");
		Long taxTotalDineIn = (Long)totals.get("TAX_TOTAL_DINE_IN");
		Long compTotal = (Long)totals.get("COMP_TOTAL");
		Long compTotalDineIn = (Long)totals.get("COMP_TOTAL_DINE_IN");
		Long discountTotal = (Long)totals.get("DISCOUNT_TOTAL");
		Long discountTotalDineIn = (Long)totals.get("DISCOUNT_TOTAL_DINE_IN");
		Long cashBackTotal = (Long)totals.get("CASH_BACK_TOTAL");
		Long seatCount = (Long)totals.get("SEAT_COUNT");
		Long orderCount = (Long)totals.get("ORDER_COUNT");
		Long creditDiscountAmount = (Long)totals.get("CREDIT_DISCOUNT_AMOUNT");
		Long onlineCreditDiscountAmount = (Long)totals.get("ONLINE_CREDIT_DISCOUNT_AMOUNT");
		Long debitDiscountAmount = (Long)totals.get("DEBIT_DISCOUNT_AMOUNT");
		Long depositTotals = (Long)totals.get("DEPOSIT_TOTALS");
		Long depositCompTotals = (Long)totals.get("DEPOSIT_COMP_TOTALS");
		Long depositDiscountTotals = (Long)totals.get("DEPOSIT_DISCOUNT_TOTALS");
		Long deliveryChargeTotals = (Long)totals.get("DELIVERY_CHARGE_TOTALS");
		Long deliveryChargeCompTotals = (Long)totals.get("DELIVERY_CHARGE_COMP_TOTALS");
		Long deliveryChargeDiscountTotals = (Long)totals.get("DELIVERY_CHARGE_DISCOUNT_TOTALS");
		// Boolean.parseBoolean is true only for "true" in any case. A missing parameter turns its
		// section off.
		boolean ordersSection = Boolean.parseBoolean(store.getParam("REPORT_SUMMARY_ORDERS_SECTION"));
		boolean paymentsSection = Boolean.parseBoolean(store.getParam("REPORT_SUMMARY_PAYMENTS_SECTION"));
		boolean paymentsSummarySection = Boolean.parseBoolean(store.getParam("REPORT_SUMMARY_PAYMENTS_SUMMARY_SECTION"));
		boolean taxesSection = Boolean.parseBoolean(store.getParam("REPORT_SUMMARY_TAXES_SECTION"));
		boolean salesSection = Boolean.parseBoolean(store.getParam("REPORT_SUMMARY_SALES_SECTION"));
		boolean statsSection = Boolean.parseBoolean(store.getParam("REPORT_SUMMARY_STATS_SECTION"));
		boolean discountsSection = Boolean.parseBoolean(store.getParam("REPORT_SUMMARY_DISCOUNTS_SECTION"));
		boolean compSection = Boolean.parseBoolean(store.getParam("REPORT_SUMMARY_COMP_SECTION"));
		boolean salesByGroupSection = Boolean.parseBoolean(store.getParam("REPORT_SUMMARY_SALES_BY_GROUP_SECTION"));
		boolean salesByGroupAfterCompSection = Boolean.parseBoolean(store.getParam("REPORT_SUMMARY_SALES_BY_GROUP_AFTER_COMP_SECTION"));
		boolean salesByAreaSection = Boolean.parseBoolean(store.getParam("REPORT_SUMMARY_SALES_BY_AREA_SECTION"));
		boolean groupSalesByAreaSection = Boolean.parseBoolean(store.getParam("REPORT_SUMMARY_GROUP_SALES_BY_AREA_SECTION"));
		boolean cashOutSection = Boolean.parseBoolean(store.getParam("REPORT_SUMMARY_CASH_OUT_SECTION"));
		boolean itemsSoldSection = Boolean.parseBoolean(store.getParam("REPORT_SUMMARY_ITEMS_SOLD_SECTION"));
		boolean miscSection = Boolean.parseBoolean(store.getParam("REPORT_SUMMARY_MISC_SECTION"));
		boolean loyaltySection = Boolean.parseBoolean(store.getParam("REPORT_SUMMARY_LOYALTY_SECTION"));

		DecimalFormat formatter = new DecimalFormat();
		DecimalFormat parser = new DecimalFormat();
		formatter.setGroupingUsed(false);
		formatter.setMinimumFractionDigits(2);
		formatter.setMaximumFractionDigits(2);
		// On parse, a multiplier of 100 divides the parsed value by 100, so "2500" becomes 25.
		// Only the percentage columns use this.
		parser.setMultiplier(100);

		// Missing maps become empty so the loops below run zero times. Only comp and discount
		// totals among the Long values get a zero default.
		orderTotals = orderTotals == null ? new TreeMap() : orderTotals;
		paymentTotals = paymentTotals == null ? new TreeMap() : paymentTotals;
		taxTotals = taxTotals == null ? new TreeMap() : taxTotals;
		recipeGroupTotals = recipeGroupTotals == null ? new TreeMap() : recipeGroupTotals;
		areaTotals = areaTotals == null ? new TreeMap() : areaTotals;
		taxByAreaTotals = taxByAreaTotals == null ? new TreeMap() : taxByAreaTotals;
		compTotal = compTotal == null ? 0L : compTotal;
		discountTotal = discountTotal == null ? 0L : discountTotal;
		discountTotals = discountTotals == null ? new TreeMap() : discountTotals;
		compTotals = compTotals == null ? new TreeMap() : compTotals;

		// Orders Section
		if (ordersSection) {
			result.addElement(Formatter.rpad("", '=', charsPerLine));
			result.addElement("");
			result.addElement(Formatter.center("ORDERS", ' ', charsPerLine));
			result.addElement("----------------------------------------------------");
		}
		// This loop always runs, even with the orders section off, because it fills the grand
		// totals and the per-label tables that the payments, summary and miscellaneous sections
		// read later.
		Iterator paymentTotalsIter = paymentTotals.keySet().iterator();
		while (paymentTotalsIter.hasNext()) {
			Integer orderType = (Integer)paymentTotalsIter.next();
			// Payment totals nest by order type, then payment type, then card type, and each leaf
			// is one PaymentTotal.
			TreeMap pOrderTypeTotals = (TreeMap)paymentTotals.get(orderType);
			long count = 0L;
			long payTotal = 0L;
			long gratuityTotal = 0L;
			long gratuityNonCashTotal = 0L;
			long tipTotal = 0L;
			long paySubTotal = 0L;
			if (ordersSection) {
				result.addElement("");
				// With the orders section on, every order type in paymentTotals must also have an
				// entry in orderTotals.
				String dashString = "----- " + CustomerOrder.getLabel(orderType, resBundleLocale) + ": " + ((OrderTotal)orderTotals.get(orderType)).getQuantity() + " Orders -----";
				// Centers the heading by left-padding to its own length plus half the spare width,
				// then right-padding to the full line. A 20-character heading on 52 columns is
				// padded to 36, then to 52.
				dashString = Formatter.lpad(dashString, ' ', dashString.length() + (charsPerLine - dashString.length()) / 2);
				dashString = Formatter.rpad(dashString, ' ', charsPerLine);
				result.addElement(dashString);
				result.addElement("");
			}
			Iterator orderTypeTotalIter = pOrderTypeTotals.keySet().iterator();
			while (orderTypeTotalIter.hasNext()) {
				Integer pType = (Integer)orderTypeTotalIter.next();
				TreeMap pTypeTotals = (TreeMap)pOrderTypeTotals.get(pType);
				Iterator typeTotalsIter = pTypeTotals.keySet().iterator();
				while (typeTotalsIter.hasNext()) {
					Integer pCardType = (Integer)typeTotalsIter.next();
					Reports.PaymentTotal paymentTotal = (Reports.PaymentTotal)pTypeTotals.get(pCardType);
					String paymentType = paymentTotal.getType();
					// The first time a payment label appears, all five per-label tables get a zero
					// entry together, so the later get-and-add calls never find a missing key.
					// Keys are labels, not card type numbers, so card types that share a label are
					// merged into one line.
					if (!subGrandTotals.containsKey(paymentType)) {
						subGrandTotals.put(paymentType, Long.valueOf(0L));
						subGrandTotalCounts.put(paymentType, Integer.valueOf(0));
						gratuityGrandTotals.put(paymentType, Long.valueOf(0L));
						tipGrandTotals.put(paymentType, Long.valueOf(0L));
						totalGrandTotals.put(paymentType, Long.valueOf(0L));
					}
					// order type -9 is subtracted from the totals
					if (orderType == -9) {
						paySubTotal -= paymentTotal.getSubTotal();
						payTotal -= paymentTotal.getTotal();
						gratuityTotal -= paymentTotal.getGratuity();
						tipTotal -= paymentTotal.getTip();
						subGrandTotal -= paymentTotal.getSubTotal();
						payGrandTotal -= paymentTotal.getTotal();
						gratuityGrandTotal -= paymentTotal.getGratuity();
						tipGrandTotal -= paymentTotal.getTip();
						// Cash is found by comparing the label with Payment.getLabel(1, ...) in
						// the same locale. Only the cash label adds to cashGrandTotal, and every
						// other label adds to the non-cash gratuity.
						if (!paymentType.equals(Payment.getLabel(1, resBundleLocale))) {
							gratuityNonCashTotal -= paymentTotal.getGratuity();
							gratuityNonCashGrandTotal -= paymentTotal.getGratuity();
						} else {
							cashGrandTotal -= paymentTotal.getTotal();
						}
						subGrandTotals.put(paymentType, (Long)subGrandTotals.get(paymentType) - paymentTotal.getSubTotal());
						gratuityGrandTotals.put(paymentType, (Long)gratuityGrandTotals.get(paymentType) - paymentTotal.getGratuity());
						tipGrandTotals.put(paymentType, (Long)tipGrandTotals.get(paymentType) - paymentTotal.getTip());
						totalGrandTotals.put(paymentType, (Long)totalGrandTotals.get(paymentType) - paymentTotal.getTotal());
					} else {
						paySubTotal += paymentTotal.getSubTotal();
						payTotal += paymentTotal.getTotal();
						gratuityTotal += paymentTotal.getGratuity();
						tipTotal += paymentTotal.getTip();
						subGrandTotal += paymentTotal.getSubTotal();
						payGrandTotal += paymentTotal.getTotal();
						gratuityGrandTotal += paymentTotal.getGratuity();
						tipGrandTotal += paymentTotal.getTip();
						if (!paymentType.equals(Payment.getLabel(1, resBundleLocale))) {
							gratuityNonCashTotal += paymentTotal.getGratuity();
							gratuityNonCashGrandTotal += paymentTotal.getGratuity();
						} else {
							cashGrandTotal += paymentTotal.getTotal();
						}
						subGrandTotals.put(paymentType, (Long)subGrandTotals.get(paymentType) + paymentTotal.getSubTotal());
						gratuityGrandTotals.put(paymentType, (Long)gratuityGrandTotals.get(paymentType) + paymentTotal.getGratuity());
						tipGrandTotals.put(paymentType, (Long)tipGrandTotals.get(paymentType) + paymentTotal.getTip());
						totalGrandTotals.put(paymentType, (Long)totalGrandTotals.get(paymentType) + paymentTotal.getTotal());
					}
					// Counts are always added, even for the subtracted order type, so a label's
					// count can include entries whose amounts were taken away.
					subGrandTotalCounts.put(paymentType, ((Integer)subGrandTotalCounts.get(paymentType)) + paymentTotal.getCount());
					if (ordersSection) {
						result.addElement(Formatter.rpad(paymentTotal.getType() + ": " + paymentTotal.getCount(), ' ', charsPerLine));
						String paymentTotalString = "  Sub Total: ";
						// Amounts are printed negated for the subtracted order type, so each
						// printed line matches what was taken from the running totals.
						paymentTotalString += Formatter.lpad(Formatter.formatAmount(orderType == -9 ? -(paymentTotal.getSubTotal()) : paymentTotal.getSubTotal()), ' ', charsPerLine - paymentTotalString.length());
						result.addElement(paymentTotalString);
						if (paymentTotal.getGratuity() != 0L) {
							paymentTotalString = "  Gratuity: ";
							paymentTotalString += Formatter.lpad(Formatter.formatAmount(orderType == -9 ? -(paymentTotal.getGratuity()) : paymentTotal.getGratuity()), ' ', charsPerLine - paymentTotalString.length());
							result.addElement(paymentTotalString);
						}
						paymentTotalString = "  Tip: ";
						paymentTotalString += Formatter.lpad(Formatter.formatAmount(orderType == -9 ? -(paymentTotal.getTip()) : paymentTotal.getTip()), ' ', charsPerLine - paymentTotalString.length());
						result.addElement(paymentTotalString);
						paymentTotalString = "  Total: ";
						paymentTotalString += Formatter.lpad(Formatter.formatAmount(orderType == -9 ? -(paymentTotal.getTotal()) : paymentTotal.getTotal()), ' ', charsPerLine - paymentTotalString.length());
						result.addElement(paymentTotalString);
						result.addElement("");
					}
				}
			}
			if (ordersSection) {
				result.addElement(Formatter.rpad("TOTALS:", ' ', charsPerLine));
				String paymentTotalString = "  Sub Total: ";
				paymentTotalString += Formatter.lpad(Formatter.formatAmount(paySubTotal), ' ', charsPerLine - paymentTotalString.length());
				result.addElement(paymentTotalString);
				if (gratuityTotal != 0L) {
					paymentTotalString = "  Gratuity: ";
					paymentTotalString += Formatter.lpad(Formatter.formatAmount(gratuityTotal), ' ', charsPerLine - paymentTotalString.length());
					result.addElement(paymentTotalString);
					paymentTotalString = "    Non Cash: ";
					paymentTotalString += Formatter.formatAmount(gratuityNonCashTotal);
					paymentTotalString = Formatter.rpad(paymentTotalString, ' ', charsPerLine);
					result.addElement(paymentTotalString);
				}
				paymentTotalString = "  Tip: ";
				paymentTotalString += Formatter.lpad(Formatter.formatAmount(tipTotal), ' ', charsPerLine - paymentTotalString.length());
				result.addElement(paymentTotalString);
				paymentTotalString = "  Total: ";
				paymentTotalString += Formatter.lpad(Formatter.formatAmount(payTotal), ' ', charsPerLine - paymentTotalString.length());
				result.addElement(paymentTotalString);
			}
		}

		// Payments Section
		if (paymentsSection) {
			result.addElement(Formatter.rpad("", '=', charsPerLine));
			result.addElement("");
			result.addElement(Formatter.center("PAYMENTS", ' ', charsPerLine));
			result.addElement("----------------------------------------------------");
			int creditCount = 0;
			long creditSubTotal = 0L;
			long creditGratuity = 0L;
			long creditTip = 0L;
			Iterator iter = subGrandTotals.keySet().iterator();
			while (iter.hasNext()) {
				String current = (String)iter.next();
				// Credit labels are picked by a case-insensitive "CREDIT" anywhere in the label.
				// The credit summary below only prints when at least one such payment was counted.
				if (current.toUpperCase().contains("CREDIT")) {
					creditCount    += (Integer)subGrandTotalCounts.get(current);
					creditSubTotal += (Long)subGrandTotals.get(current);
					creditGratuity += (Long)gratuityGrandTotals.get(current);
					creditTip      += (Long)tipGrandTotals.get(current);
				}
				result.addElement(Formatter.rpad(current + ": " + (Integer)subGrandTotalCounts.get(current), ' ', charsPerLine));
				String paymentTotalString = "  Sub Total: ";
				paymentTotalString += Formatter.lpad(Formatter.formatAmount((Long)subGrandTotals.get(current)), ' ', charsPerLine - paymentTotalString.length());
				result.addElement(paymentTotalString);
				if ((Long)gratuityGrandTotals.get(current) != 0L) {
					paymentTotalString = "  Gratuity: ";
					paymentTotalString += Formatter.lpad(Formatter.formatAmount((Long)gratuityGrandTotals.get(current)), ' ', charsPerLine - paymentTotalString.length());
					result.addElement(paymentTotalString);
				}
				paymentTotalString = "  Tip: ";
				paymentTotalString += Formatter.lpad(Formatter.formatAmount((Long)tipGrandTotals.get(current)), ' ', charsPerLine - paymentTotalString.length());
				result.addElement(paymentTotalString);
				paymentTotalString = "  Total: ";
				paymentTotalString += Formatter.lpad(Formatter.formatAmount((Long)totalGrandTotals.get(current)), ' ', charsPerLine - paymentTotalString.length());
				result.addElement(paymentTotalString);
				result.addElement("");
			}
			result.addElement(Formatter.rpad("TOTALS:", ' ', charsPerLine));
			String paymentTotalString = "  Sub Total: ";
			paymentTotalString += Formatter.lpad(Formatter.formatAmount(subGrandTotal), ' ', charsPerLine - paymentTotalString.length());
			result.addElement(paymentTotalString);
			if (gratuityGrandTotal != 0L) {
				paymentTotalString = "  Gratuity: ";
				paymentTotalString += Formatter.lpad(Formatter.formatAmount(gratuityGrandTotal), ' ', charsPerLine - paymentTotalString.length());
				result.addElement(paymentTotalString);
				paymentTotalString = "    Non Cash: ";
				paymentTotalString += Formatter.formatAmount(gratuityNonCashGrandTotal);
				paymentTotalString = Formatter.rpad(paymentTotalString, ' ', charsPerLine);
				result.addElement(paymentTotalString);
			}
			paymentTotalString = "  Tip: ";
			paymentTotalString += Formatter.lpad(Formatter.formatAmount(tipGrandTotal), ' ', charsPerLine - paymentTotalString.length());
			result.addElement(paymentTotalString);
			paymentTotalString = "  Total: ";
			paymentTotalString += Formatter.lpad(Formatter.formatAmount(payGrandTotal), ' ', charsPerLine - paymentTotalString.length());
			result.addElement(paymentTotalString);
			
			if (creditCount > 0) {
				result.addElement("");
				result.addElement(Formatter.rpad("Credit Card SUMMARY:", ' ', charsPerLine));
				String label = "  Cards: ";
				result.addElement(label + Formatter.lpad(Integer.toString(creditCount), ' ', charsPerLine - label.length()));
				label = "  Sub Total: ";
				result.addElement(label + Formatter.lpad(Formatter.formatAmount(creditSubTotal), ' ', charsPerLine - label.length()));
				if (creditGratuity > 0L) {
					label = "  Gratuity: ";
					result.addElement("  Gratuity: " + Formatter.lpad(Formatter.formatAmount(creditGratuity), ' ', charsPerLine - label.length()));
				}
				label = "  Tip: ";
				result.addElement(label + Formatter.lpad(Formatter.formatAmount(creditTip), ' ', charsPerLine - label.length()));
				label = "  Total: ";
				// The credit total is rebuilt as subtotal plus gratuity plus tip from the credit
				// labels, not read from totalGrandTotals.
				result.addElement(label + Formatter.lpad(Formatter.formatAmount(creditSubTotal + creditGratuity + creditTip), ' ', charsPerLine - label.length()));
			}

			// One blank line separates the discount lines, printed only if at least one of them
			// will follow.
			if ((creditDiscountAmount != null && creditDiscountAmount > 0L) || (onlineCreditDiscountAmount != null && onlineCreditDiscountAmount > 0L) || (debitDiscountAmount != null && debitDiscountAmount > 0L)) result.addElement("");
			if (creditDiscountAmount != null && creditDiscountAmount > 0L) {
				String label = "Credit Discount Amount" + " ("+ Formatter.formatPercentage(store.getCreditCardDiscountRate()) + "%)" + ": ";
				result.addElement(label + Formatter.lpad("(" + Formatter.formatAmount(creditDiscountAmount) + ")", ' ', charsPerLine - label.length()));
			}
			if (onlineCreditDiscountAmount != null && onlineCreditDiscountAmount > 0L) {
				String label = "Online Credit Discount Amount" + " ("+ Formatter.formatPercentage(store.getOnlineCreditCardDiscountRate()) + "%)" + ": ";
				result.addElement(label + Formatter.lpad("(" + Formatter.formatAmount(onlineCreditDiscountAmount) + ")", ' ', charsPerLine - label.length()));
			}
			if (debitDiscountAmount != null && debitDiscountAmount > 0L) {
				String label = "Debit Discount Amount" + " ("+ Formatter.formatPercentage(store.getDebitCardDiscountRate()) + "%)" + ": ";
				result.addElement(label + Formatter.lpad("(" + Formatter.formatAmount(debitDiscountAmount) + ")", ' ', charsPerLine - label.length()));
			}
			// cashBackTotal is unboxed, so it must be present whenever the payments or summary
			// section is on.
			if (cashBackTotal != 0L) {
				result.addElement("");
				paymentTotalString = "CASH BACK TOTAL: ";
				paymentTotalString += Formatter.lpad(Formatter.formatAmount(cashBackTotal), ' ', charsPerLine - paymentTotalString.length());
				result.addElement(paymentTotalString);
			}
		}
		
		// PAYMENTS SUMMARY
		if (paymentsSummarySection) {
			result.addElement(Formatter.rpad("", '=', charsPerLine));
			result.addElement("");
			result.addElement(Formatter.center("PAYMENTS SUMMARY", ' ', charsPerLine));
			int totalCount = 0;
			int creditCount = 0;
			long creditSubTotal = 0L;
			long creditGratuity = 0L;
			long creditTip = 0L;
			Iterator iter = subGrandTotals.keySet().iterator();
			result.addElement("----------------------------------------------------");
			result.addElement(" Qty Payment Type                 Total Gratuity+Tip");
			result.addElement("----------------------------------------------------");
			while (iter.hasNext()) {
				String current = (String)iter.next();
				String type = current;
				totalCount += (Integer)subGrandTotalCounts.get(current);
				if (current.toUpperCase().contains("CREDIT")) {
					creditCount    += (Integer)subGrandTotalCounts.get(current);
					creditSubTotal += (Long)subGrandTotals.get(current);
					creditGratuity += (Long)gratuityGrandTotals.get(current);
					creditTip      += (Long)tipGrandTotals.get(current);
					// Labels that start with "CREDIT" in any case and are longer than 8 characters
					// are shown without their first 8 characters in the 21-column type field.
					// Totals still use the full label.
					if (current.toUpperCase().indexOf("CREDIT") == 0 && current.length() > 8) type = type.substring(8);
				}
				String paymentTotalString = Formatter.lpad(((Integer)subGrandTotalCounts.get(current)).toString(), ' ', 4);
				paymentTotalString += " " + Formatter.rpad(type, ' ', 21);
				paymentTotalString += " " + Formatter.lpad(Formatter.formatAmount((Long)totalGrandTotals.get(current)), ' ', 12);
				paymentTotalString += " " + Formatter.lpad(Formatter.formatAmount((Long)gratuityGrandTotals.get(current)+(Long)tipGrandTotals.get(current)), ' ', 12);
				result.addElement(paymentTotalString);
			}
			if (cashBackTotal != 0L) {
				String paymentTotalString = Formatter.rpad("     CASH BACK", ' ', 26);
				paymentTotalString += Formatter.rpad(" " + Formatter.lpad("(" + Formatter.formatAmount(cashBackTotal) + ")", ' ', 13), ' ', 26);
				result.addElement(paymentTotalString);
			}
			result.addElement("----------------------------------------------------");
			// The grand total here leaves out cash back, matching the parenthesized cash back line
			// printed above it.
			String paymentTotalString = Formatter.rpad(Formatter.lpad(Integer.toString(totalCount), ' ', 4), ' ', 26);
			paymentTotalString += " " + Formatter.lpad(Formatter.formatAmount(payGrandTotal-cashBackTotal), ' ', 12);
			paymentTotalString += " " + Formatter.lpad(Formatter.formatAmount(gratuityGrandTotal+tipGrandTotal), ' ', 12);
			result.addElement(paymentTotalString);
		}

		// Taxes Section
		if (taxesSection) {
			result.addElement(Formatter.rpad("", '=', charsPerLine));
			result.addElement("");
			result.addElement(Formatter.center("TAXES", ' ', charsPerLine));
			result.addElement("----------------------------------------------------");
		}
		Iterator taxTotalsIter = taxTotals.keySet().iterator();
		while (taxTotalsIter.hasNext()) {
			String name = (String)taxTotalsIter.next();
			long tax = (Long)taxTotals.get(name);
			if (taxesSection) {
				String taxTotalString = "  " + name + ": ";
				taxTotalString += Formatter.lpad(Formatter.formatAmount(tax), ' ', charsPerLine - taxTotalString.length());
				result.addElement(taxTotalString);
			}
		}
		if (taxesSection) {
			String taxTotalString = "  Total: ";
			taxTotalString += Formatter.lpad(Formatter.formatAmount(taxTotal), ' ', charsPerLine - taxTotalString.length());
			result.addElement(taxTotalString);
		}

		// Sales Section
		if (salesSection) {
			result.addElement(Formatter.rpad("", '=', charsPerLine));
			result.addElement("");
			result.addElement(Formatter.center("SALES", ' ', charsPerLine));
			result.addElement("----------------------------------------------------");
			String salesTotalString = "  Total Seats: " + seatCount.toString();
			result.addElement(Formatter.rpad(salesTotalString, ' ', charsPerLine));
			result.addElement("");
			salesTotalString = "  Gross Sales: ";
			// Comp and discount totals are added, not subtracted. The discount and comp summaries
			// print their negation. For example, subTotal 10000, comp -500, discount -300 and tax
			// 800 give gross 10000 and net 9200.
			salesTotalString += Formatter.lpad(Formatter.formatAmount(subTotal+compTotal+discountTotal+taxTotal) + " ", ' ', charsPerLine - salesTotalString.length());
			result.addElement(salesTotalString);
			salesTotalString = "  Taxes: ";
			salesTotalString += Formatter.lpad("(" + Formatter.formatAmount(taxTotal) + ")", ' ', charsPerLine - salesTotalString.length());
			result.addElement(salesTotalString);
			salesTotalString = "  Net Sales: ";
			salesTotalString += Formatter.lpad(Formatter.formatAmount(subTotal+compTotal+discountTotal) + " ", ' ', charsPerLine - salesTotalString.length());
			result.addElement(salesTotalString);
		}

		// Statistics Section
		if (statsSection) {
			// Per-order averages use the totals over all orders, and per-seat averages use only
			// the dine-in totals. A zero count gives 0 instead of dividing. Results are rounded to
			// the nearest unit, so 10000 over 3 orders gives 3333.
			long net = subTotal + compTotal + discountTotal;
			long netDineIn = subTotalDineIn + compTotalDineIn + discountTotalDineIn;
			long gross = subTotal + compTotal + discountTotal + taxTotal;
			long grossDineIn = subTotalDineIn + compTotalDineIn + discountTotalDineIn + taxTotalDineIn;
			result.addElement(Formatter.rpad("", '=', charsPerLine));
			result.addElement("");
			result.addElement(Formatter.center("STATISTICS", ' ', charsPerLine));
			result.addElement("----------------------------------------------------");
			String statTotalString = Formatter.rpad("Orders", ' ', 39);
			statTotalString += " " + Formatter.lpad(Long.toString(orderCount), ' ', 12);
			result.addElement(statTotalString);
			statTotalString = Formatter.rpad("Avg/Order (Net)", ' ', 39);
			statTotalString += " " + Formatter.lpad(Formatter.formatAmount(Math.round(orderCount == 0 ? 0.0d : (double)net/orderCount)), ' ', 12);
			result.addElement(statTotalString);
			statTotalString = Formatter.rpad("Avg/Order (Gross)", ' ', 39);
			statTotalString += " " + Formatter.lpad(Formatter.formatAmount(Math.round(orderCount == 0 ? 0.0d : (double)gross/orderCount)), ' ', 12);
			result.addElement(statTotalString);
			statTotalString = Formatter.rpad("Seats", ' ', 39);
			statTotalString += " " + Formatter.lpad(Long.toString(seatCount), ' ', 12);
			result.addElement(statTotalString);
			statTotalString = Formatter.rpad("Avg/Seat (Net)", ' ', 39);
			statTotalString += " " + Formatter.lpad(Formatter.formatAmount(Math.round(seatCount == 0 ? 0.0d : (double)netDineIn/seatCount)), ' ', 12);
			result.addElement(statTotalString);
			statTotalString = Formatter.rpad("Avg/Seat (Gross)", ' ', 39);
			statTotalString += " " + Formatter.lpad(Formatter.formatAmount(Math.round(seatCount == 0 ? 0.0d : (double)grossDineIn/seatCount)), ' ', 12);
			result.addElement(statTotalString);
			result.addElement("");
		}

		// Discount Summary Section
		if (discountsSection && discountTotals.size() > 0) {
			int quantityTotal = 0;
			result.addElement(Formatter.rpad("", '=', charsPerLine));
			result.addElement("");
			result.addElement(Formatter.center("DISCOUNT SUMMARY", ' ', charsPerLine));
			// The deposit discount note prints only when that value is present and nonzero.
			if (depositDiscountTotals != null && depositDiscountTotals != 0L) result.addElement(Formatter.center("(INC. DEPOSITS DISCOUNT OF " + Formatter.formatAmount(depositDiscountTotals) + ")", ' ', charsPerLine));
			result.addElement("----------------------------------------------------");
			result.addElement("Discount                            Qty        Total");
			result.addElement("----------------------------------------------------");
			Iterator iter = discountTotals.keySet().iterator();
			while (iter.hasNext()) {
				String current = (String)iter.next();
				DiscountTotal total = (DiscountTotal)discountTotals.get(current);
				quantityTotal += total.getQuantity();
				String discountTotalString = Formatter.rpad(current, ' ', 34);
				discountTotalString += " " + Formatter.lpad(Long.toString(total.getQuantity()), ' ', 4);
				discountTotalString += " " + Formatter.lpad(Formatter.formatAmount(total.getTotal()), ' ', 12);
				result.addElement(discountTotalString);
			}
			result.addElement("----------------------------------------------------");
			String discountTotalString = Formatter.rpad("Total", ' ', 34);
			discountTotalString += " " + Formatter.lpad(Long.toString(quantityTotal), ' ', 4);
			// The total prints the negated discount total, not the sum of the listed lines.
			discountTotalString += " " + Formatter.lpad(Formatter.formatAmount(-discountTotal), ' ', 12);
			result.addElement(discountTotalString);
			result.addElement("");
		}

		// Comp Summary Section
		if (compSection && compTotals.size() > 0) {
			int quantityTotal = 0;
			result.addElement(Formatter.rpad("", '=', charsPerLine));
			result.addElement("");
			result.addElement(Formatter.center("COMPLIMENTARY SUMMARY", ' ', charsPerLine));
			result.addElement("----------------------------------------------------");
			result.addElement("Complimentary                       Qty        Total");
			result.addElement("----------------------------------------------------");
			Iterator iter = compTotals.keySet().iterator();
			while (iter.hasNext()) {
				String current = (String)iter.next();
				CompTotal total = (CompTotal)compTotals.get(current);
				quantityTotal += total.getQuantity();
				String compTotalString = Formatter.rpad(current, ' ', 34);
				compTotalString += " " + Formatter.lpad(Long.toString(total.getQuantity()), ' ', 4);
				compTotalString += " " + Formatter.lpad(Formatter.formatAmount(total.getTotal()), ' ', 12);
				result.addElement(compTotalString);
			}
			result.addElement("----------------------------------------------------");
			String compTotalString = Formatter.rpad("Total", ' ', 34);
			compTotalString += " " + Formatter.lpad(Long.toString(quantityTotal), ' ', 4);
			compTotalString += " " + Formatter.lpad(Formatter.formatAmount(-compTotal), ' ', 12);
			result.addElement(compTotalString);
			result.addElement("");
		}

		// Sales By Group Section
		if (salesByGroupSection && recipeGroupTotals.size() > 0) {
			int quantityTotal = 0;
			result.addElement(Formatter.rpad("", '=', charsPerLine));
			result.addElement("");
			result.addElement(Formatter.center("SALES BY GROUP", ' ', charsPerLine));
			// A first pass sums every group so the percentages in the second pass have their
			// denominator.
			long total = 0L;
			Iterator iter = recipeGroupTotals.values().iterator();
			while (iter.hasNext()) {
				RecipeGroupTotal recipeGroupTotal = (RecipeGroupTotal)iter.next();
				total += recipeGroupTotal.getTotal();
				// getQuantity widens the int quantity to long, so it is cast back here.
				quantityTotal += (int)recipeGroupTotal.getQuantity();
			}
			result.addElement("----------------------------------------------------");
			result.addElement("Group                        Qty        Total    Pct");
			result.addElement("----------------------------------------------------");
			iter = recipeGroupTotals.keySet().iterator();
			while (iter.hasNext()) {
				String current = (String)iter.next();
				RecipeGroupTotal recipeGroupTotal = (RecipeGroupTotal)recipeGroupTotals.get(current);
				String temp= Formatter.rpad(current, ' ', 25);
				temp+= " " + Formatter.lpad(Long.toString(recipeGroupTotal.getQuantity()), ' ', 6);
				temp+= " " + Formatter.lpad(Formatter.formatAmount(recipeGroupTotal.getTotal()), ' ', 12);
				try {
					// Percent in hundredths, then scaled back by the parser's multiplier of 100.
					// For a group total of 2500 out of 10000: 10000 * 2500 / 10000 = 2500, parsed
					// as 25, shown as "25.00". Integer division truncates, and a zero total shows
					// 0 instead of dividing.
					temp+= " " + Formatter.lpad(formatter.format(total == 0L ? 0 : parser.parse(Long.toString((10000 * recipeGroupTotal.getTotal()) / total))), ' ', 6);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				result.addElement(temp);
			}
			result.addElement("----------------------------------------------------");
			String temp= Formatter.rpad("Total", ' ', 25);
			temp+= " " + Formatter.lpad(Long.toString(quantityTotal), ' ', 6);
			temp+= Formatter.rpad(" " + Formatter.lpad(Formatter.formatAmount(total), ' ', 12), ' ', 19);
			result.addElement(temp);
			result.addElement("----------------------------------------------------");
			temp= Formatter.rpad("Comp Total", ' ', 32);
			// A comp total that is not positive is shown negated inside parentheses, with the
			// closing ")" outside the 12-wide field. A positive one is shown negated without
			// parentheses.
			if (compTotal > 0L) {
				temp+= Formatter.rpad(" " + Formatter.lpad(Formatter.formatAmount(-compTotal), ' ', 12), ' ', 19);
			} else {
				temp+= Formatter.rpad(" " + Formatter.lpad("(" + Formatter.formatAmount(-compTotal), ' ', 12) + ")", ' ', 19);
			}
			result.addElement(temp);
			temp= Formatter.rpad("Discount Total", ' ', 32);
			if (discountTotal > 0L) {
				temp+= Formatter.rpad(" " + Formatter.lpad(Formatter.formatAmount(-discountTotal), ' ', 12), ' ', 19);
			} else {
				temp+= Formatter.rpad(" " + Formatter.lpad("(" + Formatter.formatAmount(-discountTotal), ' ', 12) + ")", ' ', 19);
			}
			result.addElement(temp);
			temp= Formatter.rpad("Total", ' ', 32);
			temp+= Formatter.rpad(" " + Formatter.lpad(Formatter.formatAmount(total + compTotal + discountTotal), ' ', 12), ' ', 19);
			result.addElement(temp);
			
			result.addElement("");
		}

		// Sales By Group After Comp Section
		if (salesByGroupAfterCompSection && recipeGroupTotals.size() > 0) {
			int quantityTotal = 0;
			result.addElement(Formatter.rpad("", '=', charsPerLine));
			result.addElement("");
			result.addElement(Formatter.center("SALES BY GROUP AFTER COMP", ' ', charsPerLine));
			long total = 0L;
			Iterator iter = recipeGroupTotals.values().iterator();
			while (iter.hasNext()) {
				RecipeGroupTotal recipeGroupTotal = (RecipeGroupTotal)iter.next();
				total += recipeGroupTotal.getTotal();
				quantityTotal += (int)recipeGroupTotal.getQuantity();
			}
			result.addElement("----------------------------------------------------");
			result.addElement("Group                        Qty        Total    Pct");
			result.addElement("----------------------------------------------------");
			iter = recipeGroupTotals.keySet().iterator();
			while (iter.hasNext()) {
				String current = (String)iter.next();
				RecipeGroupTotal recipeGroupTotal = (RecipeGroupTotal)recipeGroupTotals.get(current);
				String temp= Formatter.rpad(current, ' ', 25);
				temp+= " " + Formatter.lpad(Long.toString(recipeGroupTotal.getQuantity()), ' ', 6);
				// The group amount shown here is its total minus its own comp total.
				temp+= " " + Formatter.lpad(Formatter.formatAmount(recipeGroupTotal.getTotal()-recipeGroupTotal.getCompTotal()), ' ', 12);
				try {
					// The after-comp amount is divided by the pre-comp total, the same denominator
					// as the section above.
					temp+= " " + Formatter.lpad(formatter.format(total == 0L ? 0 : parser.parse(Long.toString((10000 * (recipeGroupTotal.getTotal()-recipeGroupTotal.getCompTotal())) / total))), ' ', 6);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				result.addElement(temp);
			}
			result.addElement("----------------------------------------------------");
			String temp= Formatter.rpad("Total", ' ', 25);
			temp+= " " + Formatter.lpad(Long.toString(quantityTotal), ' ', 6);
			// The footer adds compTotal to the pre-comp sum, and the final line below adds the
			// discount total as well.
			temp+= Formatter.rpad(" " + Formatter.lpad(Formatter.formatAmount(total + compTotal ), ' ', 12), ' ', 19);
			result.addElement(temp);
			result.addElement("----------------------------------------------------");
			temp= Formatter.rpad("Discount Total", ' ', 32);
			if (discountTotal > 0L) {
				temp+= Formatter.rpad(" " + Formatter.lpad(Formatter.formatAmount(-discountTotal), ' ', 12), ' ', 19);
			} else {
				temp+= Formatter.rpad(" " + Formatter.lpad("(" + Formatter.formatAmount(-discountTotal), ' ', 12) + ")", ' ', 19);
			}
			result.addElement(temp);
			temp= Formatter.rpad("Total", ' ', 32);
			temp+= Formatter.rpad(" " + Formatter.lpad(Formatter.formatAmount(total + compTotal + discountTotal), ' ', 12), ' ', 19);
			result.addElement(temp);
			
			result.addElement("");
		}

		// Other Income Summary
		if ((salesByGroupSection || salesByGroupAfterCompSection) && recipeGroupTotals.size() > 0) {
			// The section header appears only if at least one of the six amounts is nonzero, and
			// each block inside checks its own three amounts the same way.
			if (depositTotals != 0L || depositCompTotals != 0L || depositDiscountTotals != 0L || deliveryChargeTotals != 0L || deliveryChargeCompTotals != 0L || deliveryChargeDiscountTotals != 0L) {
				result.addElement(Formatter.rpad("", '=', charsPerLine));
				result.addElement("");
				result.addElement(Formatter.center("OTHER INCOME", ' ', charsPerLine));
				result.addElement("----------------------------------------------------");
				if (depositTotals!= 0L || depositCompTotals != 0L || depositDiscountTotals != 0L) {
					String temp= Formatter.rpad("Deposits", ' ', 32);
					temp+= Formatter.rpad(" " + Formatter.lpad(Formatter.formatAmount(depositTotals), ' ', 12), ' ', 19);
					result.addElement(temp);
					if (depositCompTotals != 0L) {
						temp= Formatter.rpad("Deposits Comps", ' ', 32);
						temp+= Formatter.rpad(" " + Formatter.lpad(Formatter.formatAmount(depositCompTotals), ' ', 12), ' ', 19);
						result.addElement(temp);
					}
					if (depositDiscountTotals != 0L) {
						temp= Formatter.rpad("Deposits Discounts", ' ', 32);
						temp+= Formatter.rpad(" " + Formatter.lpad(Formatter.formatAmount(depositDiscountTotals), ' ', 12), ' ', 19);
						result.addElement(temp);
					}
				}
				if (deliveryChargeTotals != 0L || deliveryChargeCompTotals != 0L || deliveryChargeDiscountTotals != 0L) {
					String temp= Formatter.rpad("Delivery Charge", ' ', 32);
					temp+= Formatter.rpad(" " + Formatter.lpad(Formatter.formatAmount(deliveryChargeTotals), ' ', 12), ' ', 19);
					result.addElement(temp);
					if (deliveryChargeCompTotals != 0L) {
						temp= Formatter.rpad("Delivery Charge Comps", ' ', 32);
						temp+= Formatter.rpad(" " + Formatter.lpad(Formatter.formatAmount(deliveryChargeCompTotals), ' ', 12), ' ', 19);
						result.addElement(temp);
					}
					if (deliveryChargeDiscountTotals != 0L) {
						temp= Formatter.rpad("Delivery Charge Discounts", ' ', 32);
						temp+= Formatter.rpad(" " + Formatter.lpad(Formatter.formatAmount(deliveryChargeDiscountTotals), ' ', 12), ' ', 19);
						result.addElement(temp);
					}
				}
			}
		}

		// Sales By Area Section
		if (salesByAreaSection) {
			result.addElement(Formatter.rpad("", '=', charsPerLine));
			result.addElement("");
			result.addElement(Formatter.center("SALES BY AREA", ' ', charsPerLine));
			result.addElement("----------------------------------------------------");
			Iterator areaTotalsIter = areaTotals.keySet().iterator();
			while (areaTotalsIter.hasNext()) {
				String name = (String)areaTotalsIter.next();
				AreaTotal areaTotal = (AreaTotal)areaTotals.get(name);
				// Areas with a zero count are left out.
				if (areaTotal.count > 0) {
					result.addElement(Formatter.rpad(name + ":", ' ', charsPerLine));
					String areaTotalString = "  Payments: ";
					// The width is one short here, so amounts without parentheses line up with the
					// digits inside the parenthesized lines below, whose closing ")" takes the
					// last column.
					areaTotalString += Formatter.lpad(Formatter.formatAmount(areaTotal.getTotal()), ' ', charsPerLine - areaTotalString.length() - 1);
					result.addElement(areaTotalString);
					areaTotalString = "  Tip: ";
					areaTotalString += Formatter.lpad("(" + Formatter.formatAmount(areaTotal.getTip()) + ")", ' ', charsPerLine - areaTotalString.length());
					result.addElement(areaTotalString);
					if (areaTotal.getGratuity() != 0L) {
						areaTotalString = "  Gratuity: ";
						areaTotalString += Formatter.lpad("(" + Formatter.formatAmount(areaTotal.getGratuity()) + ")", ' ', charsPerLine - areaTotalString.length());
						result.addElement(areaTotalString);
					}
					areaTotalString = "  Gross Sales: ";
					areaTotalString += Formatter.lpad(Formatter.formatAmount(areaTotal.getSubTotal()), ' ', charsPerLine - areaTotalString.length() - 1);
					result.addElement(areaTotalString);
					// An area with no tax entry counts as 0 taxes, and its net is gross minus
					// taxes.
					Long taxes = (Long)taxByAreaTotals.get(name);
					areaTotalString = "  Taxes: ";
					areaTotalString += Formatter.lpad("(" + Formatter.formatAmount(taxes==null?0L:taxes) + ")", ' ', charsPerLine - areaTotalString.length());
					result.addElement(areaTotalString);
					areaTotalString = "  Net Sales: ";
					areaTotalString += Formatter.lpad(Formatter.formatAmount(areaTotal.getSubTotal() - (taxes==null?0L:taxes)), ' ', charsPerLine - areaTotalString.length() - 1);
					result.addElement(areaTotalString);
					result.addElement("");
				}
			}
		}

		// Group Sales By Area Section
		if (groupSalesByAreaSection) {
			result.addElement(Formatter.rpad("", '=', charsPerLine));
			result.addElement("");
			result.addElement(Formatter.center("GROUP SALES BY AREA", ' ', charsPerLine));
			result.addElement("----------------------------------------------------");
			Iterator areaIter = areaRecipeGroups.keySet().iterator();
			while (areaIter.hasNext()) {
				String area = (String)areaIter.next();
				TreeMap recipeGroups = (TreeMap)areaRecipeGroups.get(area);
				Long areaComp = (Long)areaCompTotals.get(area);
				Long areaDiscount = (Long)areaDiscountTotals.get(area);
				Long areaNet = (Long)areaNetTotals.get(area);
				long total = 0L;
				result.addElement(Formatter.rpad(area, ' ', charsPerLine));
				Iterator recipeGroupIter = recipeGroups.keySet().iterator();
				while (recipeGroupIter.hasNext()) {
					String recipeGroup = (String)recipeGroupIter.next();
					Long groupTotal = (Long)recipeGroups.get(recipeGroup);
					total += groupTotal.longValue();
					// The label is cut and padded to charsPerLine-14, so label, space, 12-wide
					// amount and trailing space fill exactly charsPerLine. The parenthesized lines
					// use charsPerLine-15 plus a 14-wide field for the same width.
					result.addElement(Formatter.rpad(Formatter.trunc("  " + recipeGroup + ":", charsPerLine-14), ' ', charsPerLine-14) + " " + Formatter.lpad(Formatter.formatAmount(groupTotal), ' ', 12) + " ");
				}
				result.addElement(Formatter.lpad("--------------", ' ', charsPerLine));
				result.addElement(Formatter.rpad(Formatter.trunc("  Sub Total:", charsPerLine-14), ' ', charsPerLine-14) + " " + Formatter.lpad(Formatter.formatAmount(total), ' ', 12) + " ");
				result.addElement(Formatter.rpad(Formatter.trunc("  Comp Total:", charsPerLine-15), ' ', charsPerLine-15) + " " + Formatter.lpad("(" + Formatter.formatAmount(-(areaComp)) + ")", ' ', 14));
				result.addElement(Formatter.rpad(Formatter.trunc("  Discount Total:", charsPerLine-15), ' ', charsPerLine-15) + " " + Formatter.lpad("(" + Formatter.formatAmount(-(areaDiscount)) + ")", ' ', 14));
				result.addElement(Formatter.lpad("--------------", ' ', charsPerLine));
				// Net is the group subtotal plus the area comp and discount totals, all added.
				result.addElement(Formatter.rpad(Formatter.trunc("  Net Sales:", charsPerLine-14), ' ', charsPerLine-14) + " " + Formatter.lpad(Formatter.formatAmount(total + areaComp + areaDiscount), ' ', 12) + " ");
				result.addElement("");
			}
		}

		// Items Sold Section
		if (itemsSoldSection) {
			result.addElement(Formatter.rpad("", '=', charsPerLine));
			result.addElement("");
			Hashtable sold = Reports.getItemsSold(store, orderManager, shift);
			populateItemsSold((TreeMap)sold.get("ITEMS_SOLD"), Formatter.center("ITEMS SOLD", ' ', charsPerLine), result, true);
			populateItemsSold((TreeMap)sold.get("SIDES_SOLD"), Formatter.center("SIDES", ' ', charsPerLine), result, true);
			populateItemsSold((TreeMap)sold.get("ADDL_INGREDIENTS_SOLD"), Formatter.center("ADDITIONAL INGREDIENTS", ' ', charsPerLine), result, true);
			populateItemsSold((TreeMap)sold.get("PREPARATIONS_SOLD"), Formatter.center("PREPARATIONS", ' ', charsPerLine), result, true);
			populateItemsSold((TreeMap)sold.get("SIDE_PREPARATIONS_SOLD"), Formatter.center("SIDE PREPARATIONS", ' ', charsPerLine), result, true);
			populateItemsSold((TreeMap)sold.get("COMBOS_SOLD"), Formatter.center("COMBOS SOLD", ' ', charsPerLine), result, true);
			populateItemsSold((TreeMap)sold.get("COMBO_ITEMS_SOLD"), Formatter.center("COMBO ITEMS SOLD", ' ', charsPerLine), result, false);
			populateItemsSold((TreeMap)sold.get("COMBO_SIDES_SOLD"), Formatter.center("COMBO ITEM SIDES", ' ', charsPerLine), result, true);
			populateItemsSold((TreeMap)sold.get("COMBO_ADDL_INGREDIENTS_SOLD"), Formatter.center("COMBO ITEM ADDITIONAL INGREDIENTS", ' ', charsPerLine), result, true);
			populateItemsSold((TreeMap)sold.get("COMBO_PREPARATIONS_SOLD"), Formatter.center("COMBO ITEM PREPARATIONS", ' ', charsPerLine), result, true);
			populateItemsSold((TreeMap)sold.get("COMBO_SIDE_PREPARATIONS_SOLD"), Formatter.center("COMBO ITEM SIDE PREPARATIONS", ' ', charsPerLine), result, true);
		}

		// Miscellaneous Section
		if (miscSection) {
			result.addElement(Formatter.rpad("", '=', charsPerLine));
			result.addElement("");
			result.addElement(Formatter.center("MISCELLANEOUS", ' ', charsPerLine));
			result.addElement("----------------------------------------------------");
			String miscTotalString = "Cash - Non Cash Tips: ";
			// Gratuity and tips of every payment type are subtracted from the cash total here, not
			// only the non-cash ones.
			miscTotalString += Formatter.lpad(Formatter.formatAmount(cashGrandTotal - gratuityGrandTotal - tipGrandTotal), ' ', charsPerLine - miscTotalString.length() - 1);
			result.addElement(miscTotalString);
			result.addElement("");
		}

		// Loyalty Section
		if (Boolean.parseBoolean(store.getParam("MODULE_LOYALTY")) && loyaltySection) {
			result.addElement(Formatter.rpad("", '=', charsPerLine));
			result.addElement("");
			result.addAll(Reports.getLoyaltyReport(store, com.valvaza.touchscreen.Manager.getOrderManager(), shift, charsPerLine));
			result.addElement("");
		}

		return result;
	}

}
