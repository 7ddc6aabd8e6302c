/*
 * Builds the point-of-sale text reports as Vectors of fixed-width lines: close, deposit, tip pool,
 * loyalty, sales, server, payment list, attendance and demo reports, plus one HTML hourly sales
 * page. Most builders walk the orders of an OrderManager and filter them by a Shift, an owner or a
 * date. They add signed amounts into TreeMaps, Hashtables or plain sums, then format
 * label-and-amount rows with Formatter's padding helpers against charsPerLine or fixed column
 * widths. The close report relies on getTotals for one pass of figures and on getItemsSold and the
 * populate helpers for item tables. Shifts are read from store parameters by getShifts and ordered
 * by start hour, and type -9 orders are counted with negated amounts in many of the sums.
 */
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
import com.valvaza.CashInOutDeposit;
import com.d2asystems.util.ResourceBundle;
import com.valvaza.CustomerOrderTax;
import com.valvaza.DeliveryChargeSelection;
import com.valvaza.DepositSelection;
import com.valvaza.MainSelection;
import com.valvaza.StoreLoyaltyHistory;
import com.valvaza.Selection;
import java.util.TreeSet;

/**
 * Declared abstract and holding only static methods and nested types, so it acts as a namespace of
 * report builders and cannot be instantiated directly; no static field keeps state between calls,
 * and every builder creates its result from scratch.
 */
public abstract class Reports {

	/**
	 * A named range of whole hours, built from store parameters by getShifts and used as a filter
	 * by the close, loyalty, items-sold and PPA reports. It is Comparable by start hour only, so
	 * sorted sets and maps keyed by Shift list the earliest-starting shift first.
	 */
	public static class Shift implements Comparable {
		/**
		 * Printed in the FILTER line of a close report and as the heading of each PPA shift table;
		 * getShifts stores ? here when the name parameter is missing.
		 */
		String name;
		/**
		 * Hour of day at which the shift begins, inclusive; isInShift compares it with
		 * Calendar.HOUR_OF_DAY, which runs from 0 to 23.
		 */
		int start;
		/**
		 * Hour of day at which the shift ends, exclusive; a value not greater than start makes the
		 * shift run past midnight.
		 */
		int end;

		Vector details = new Vector();

		public String toString() {
			return name;
		}

		/**
		 * Reads the hour of date and tests it against start (inclusive) and end (exclusive).
		 * Example with start 22 and end 6: hour 23 and hour 3 are inside, hour 12 is outside. With
		 * start 9 and end 17, hour 16 is inside and hour 17 is outside, so 16:59 still counts
		 * because minutes are ignored. When start equals end, the wrap test hour >= start || hour
		 * < end matches every hour, so such a shift covers the whole day.
		 */
		public boolean isInShift(Date date) {
			boolean inShift = false;
			// Calendar.getInstance uses the default time zone and locale, so the hour is the one
			// shown on the machine's local clock for that instant.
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
		 * Orders shifts by start hour only. Two distinct shifts with the same start compare as 0,
		 * so a TreeSet or TreeMap keyed by Shift keeps just one of them. equals is the inherited
		 * identity test, so the early 0 result fires only for the same object. The cast throws
		 * ClassCastException when obj is not a Shift.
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
	 * Per complimentary-name accumulator filled by getTotals: quantity sums the selection
	 * quantities and total sums the complimentary amounts, both added as returned, without the
	 * type -9 sign flip used for charges.
	 */
	public static class CompTotal {
		private String name;
		private int quantity;
		private long total;
		public String getName() { return name; }
		public int getQuantity() { return quantity; }
		public long getTotal() { return total; }
	}

	/**
	 * Per discount-name accumulator filled by getTotals: quantity rises by one for each discount
	 * entry on an order that carries the name, not per item, and total sums the entries' amounts.
	 */
	public static class DiscountTotal {
		private String name;
		private int quantity;
		private long total;
		public String getName() { return name; }
		public int getQuantity() { return quantity; }
		public long getTotal() { return total; }
	}

	/**
	 * Per-area payment sums built by getTotals from non-void payments. count rises by one per
	 * payment and falls by one per payment of a type -9 order, and the amounts follow the same
	 * sign, so an area can end with a count of zero or less.
	 */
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

	/**
	 * Sums for one combination of order type, payment type and card type; type holds the printed
	 * label. getTotals adds every non-void payment unsigned, and getCloseReport decides whether to
	 * add or subtract the figures depending on the order type under which the entry is stored.
	 */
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

	/**
	 * Order count per order type, read only for the count in each Orders section heading; name is
	 * the localized order-type label.
	 */
	public static class OrderTotal {
		protected String name;
		protected int quantity;
		public String getName() { return name; }
		public int getQuantity() { return quantity; }
	}

	/**
	 * Per-group sales built by getTotals: total sums selection charges and compTotal sums
	 * complimentary amounts, both negated for type -9 orders, while quantity sums raw selection
	 * quantities. getQuantity widens the int quantity to long.
	 */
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

	/**
	 * Returns a new two-line footer, a blank line then the end marker, so each caller can append
	 * it without sharing a Vector with another report.
	 */
	public static Vector<String> getReportFooter() {
		Vector<String> result = new Vector<String>();
		result.addElement("");
		result.addElement("------ END OF REPORT ------");
		return result;
	}

	/**
	 * Builds the close report title block. from is optional and its FROM line is left out when
	 * null, while to is always formatted, so a null to cannot pass through this method. The closed
	 * flag adds one banner line, and dates use the pattern month abbreviation, day, year, then
	 * 24-hour time.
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
	 * Produces one close-report document for all orders (shift null) followed by one document per
	 * configured shift, in getShifts order of ascending start hour. Each call filters on its own,
	 * so an order whose creation hour lies in two overlapping shifts appears in both shift
	 * documents as well as in the unfiltered one.
	 */
	public static Vector<Vector<String>> getCloseReport(Store store, OrderManager orderManager, int charsPerLine) {
		Vector<Vector<String>> docs = new Vector<Vector<String>>();
		docs.addElement(getCloseReport(store, orderManager, null, charsPerLine));
		// getShifts re-reads the shift parameters from the store on each call, so a parameter
		// change shows up in the next report.
		Enumeration e = Reports.getShifts(store).elements();
		while (e.hasMoreElements()) {
			Reports.Shift s = (Reports.Shift)e.nextElement();
			docs.addElement(getCloseReport(store, orderManager, s, charsPerLine));		
		}
		return docs;
	}

	/**
	 * Builds the body of one close report from a single getTotals pass filtered by shift. Each
	 * section is switched on by a REPORT_SUMMARY_* store parameter, and Boolean.parseBoolean
	 * returns false for null, so a missing parameter hides its section. The Orders loop runs even
	 * when its section is hidden, because it also fills the per-label grand totals that the
	 * Payments, Payments Summary and Miscellaneous sections print. The returned lines hold neither
	 * the header from getCloseReportHeader nor the footer from getReportFooter.
	 */
	public static Vector<String> getCloseReport(Store store, OrderManager orderManager, Shift shift, int charsPerLine) {
		String resBundleLocale = ValvaZa.getResourceBundleLocale();
		Vector<String> result = new Vector<String>();
		// A null shift means no filtering and prints FILTER: ALL; otherwise the shift name is
		// shown, each padded to charsPerLine between blank lines.
		if (shift == null) {
			result.addElement("");
			result.addElement(Formatter.rpad("FILTER: ALL", ' ', charsPerLine));
			result.addElement("");
		} else {
			result.addElement("");
			result.addElement(Formatter.rpad("FILTER: " + shift.name, ' ', charsPerLine));
			result.addElement("");
		}
		
		// Grand totals across all order types, filled by the Orders loop. payGrandTotal and its
		// siblings add or subtract each PaymentTotal according to its order type,
		// gratuityNonCashGrandTotal collects gratuity of every label other than the type 1 label,
		// and cashGrandTotal collects the total of that label.
		long payGrandTotal = 0L;
		long gratuityGrandTotal = 0L;
		long gratuityNonCashGrandTotal = 0L;
		long tipGrandTotal = 0L;
		long subGrandTotal = 0L;
		long cashGrandTotal = 0L;
		// subGrandTotals is a TreeMap, so the Payments sections list labels alphabetically; the
		// four Hashtables are keyed by the same labels and are seeded together with it, so a label
		// present in one is present in all five.
		TreeMap subGrandTotals = new TreeMap();
		Hashtable subGrandTotalCounts = new Hashtable();
		Hashtable gratuityGrandTotals = new Hashtable();
		Hashtable tipGrandTotals = new Hashtable();
		Hashtable totalGrandTotals = new Hashtable();
		// getTotals stores every key read below, maps and Long sums alike, so the casts receive
		// real objects; the defaults a few lines down cover the maps and the comp and discount
		// totals.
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
		// Each switch is true only when the parameter text equals true ignoring case, which is how
		// Boolean.parseBoolean reads a String.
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

		// formatter prints exactly two decimals without grouping; parser has multiplier 100, and
		// DecimalFormat divides by the multiplier when parsing. Together they turn a basis-point
		// count such as 2468 into the text 24.68 in the percentage column of the Sales By Group
		// sections.
		DecimalFormat formatter = new DecimalFormat();
		DecimalFormat parser = new DecimalFormat();
		formatter.setGroupingUsed(false);
		formatter.setMinimumFractionDigits(2);
		formatter.setMaximumFractionDigits(2);
		parser.setMultiplier(100);

		// Empty-map defaults keep the loops below from dereferencing null; subTotal, taxTotal,
		// seatCount, orderCount, cashBackTotal and the dine-in Longs get no default here and are
		// unboxed later, relying on getTotals having stored them.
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
			// Each section opens with a rule of = characters as wide as charsPerLine, a blank line
			// and a centred title.
			result.addElement(Formatter.rpad("", '=', charsPerLine));
			result.addElement("");
			result.addElement(Formatter.center("ORDERS", ' ', charsPerLine));
			result.addElement("----------------------------------------------------");
		}
		// Walks order types in ascending numeric key order. For each type it keeps per-type sums
		// for that type's TOTALS block and also feeds the grand totals and per-label maps, so this
		// loop has to run before any later section reads them, whether or not ordersSection is on.
		Iterator paymentTotalsIter = paymentTotals.keySet().iterator();
		while (paymentTotalsIter.hasNext()) {
			Integer orderType = (Integer)paymentTotalsIter.next();
			TreeMap pOrderTypeTotals = (TreeMap)paymentTotals.get(orderType);
			long count = 0L;
			long payTotal = 0L;
			long gratuityTotal = 0L;
			long gratuityNonCashTotal = 0L;
			long tipTotal = 0L;
			long paySubTotal = 0L;
			if (ordersSection) {
				result.addElement("");
				// The heading shows the order-type label and its order count. The lookup finds an
				// OrderTotal because getTotals creates one for every counted order type, the same
				// orders that get a paymentTotals entry.
				String dashString = "----- " + CustomerOrder.getLabel(orderType, resBundleLocale) + ": " + ((OrderTotal)orderTotals.get(orderType)).getQuantity() + " Orders -----";
				// Centres the heading by padding it to its own length plus half of the free space,
				// then padding it to charsPerLine. Example: a 30-character heading on a 42-column
				// line is padded to a width of 30 + (42 - 30) / 2 = 36, then to 42; integer
				// division drops the odd column.
				dashString = Formatter.lpad(dashString, ' ', dashString.length() + (charsPerLine - dashString.length()) / 2);
				dashString = Formatter.rpad(dashString, ' ', charsPerLine);
				result.addElement(dashString);
				result.addElement("");
			}
			// Nested maps below this order type: payment type, then card type, each a TreeMap, so
			// rows come out in ascending numeric order of the two types.
			Iterator orderTypeTotalIter = pOrderTypeTotals.keySet().iterator();
			while (orderTypeTotalIter.hasNext()) {
				Integer pType = (Integer)orderTypeTotalIter.next();
				TreeMap pTypeTotals = (TreeMap)pOrderTypeTotals.get(pType);
				Iterator typeTotalsIter = pTypeTotals.keySet().iterator();
				while (typeTotalsIter.hasNext()) {
					Integer pCardType = (Integer)typeTotalsIter.next();
					Reports.PaymentTotal paymentTotal = (Reports.PaymentTotal)pTypeTotals.get(pCardType);
					String paymentType = paymentTotal.getType();
					// The first sighting of a label seeds all five per-label maps with zero, so
					// the read-modify-write updates below never unbox null. Entries from different
					// card types or order types that share a label merge into the same per-label
					// figures.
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
						// The label of payment type 1 separates the cash total from the non-cash
						// gratuity. The test compares labels, so it matches because getTotals
						// builds the label of a type 1 payment with the same Payment.getLabel call
						// and the same resource bundle locale.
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
						// Other order types add the same figures. Example: a label with subtotal
						// 1000, gratuity 150 and tip 200 raises paySubTotal by 1000, tipTotal by
						// 200 and the label's gratuity entry by 150; the same figures stored under
						// a type -9 order lower them by those amounts.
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
					// The count is added for both signs, so a label's count includes payments of
					// type -9 orders even though their amounts are subtracted.
					subGrandTotalCounts.put(paymentType, ((Integer)subGrandTotalCounts.get(paymentType)) + paymentTotal.getCount());
					if (ordersSection) {
						result.addElement(Formatter.rpad(paymentTotal.getType() + ": " + paymentTotal.getCount(), ' ', charsPerLine));
						String paymentTotalString = "  Sub Total: ";
						// Printed per-payment figures are negated for type -9 rows so each row
						// carries the sign used in the sums. The amount field is charsPerLine
						// minus the label length, so label plus amount fill one line.
						paymentTotalString += Formatter.lpad(Formatter.formatAmount(orderType == -9 ? -(paymentTotal.getSubTotal()) : paymentTotal.getSubTotal()), ' ', charsPerLine - paymentTotalString.length());
						result.addElement(paymentTotalString);
						// The Gratuity line is left out when the figure is zero, while Tip and
						// Total are always printed.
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
			// The per-type TOTALS block prints the signed sums built in the loop above; Gratuity
			// and its Non Cash breakdown appear only when this type's gratuity sum is nonzero.
			if (ordersSection) {
				result.addElement(Formatter.rpad("TOTALS:", ' ', charsPerLine));
				String paymentTotalString = "  Sub Total: ";
				paymentTotalString += Formatter.lpad(Formatter.formatAmount(paySubTotal), ' ', charsPerLine - paymentTotalString.length());
				result.addElement(paymentTotalString);
				if (gratuityTotal != 0L) {
					paymentTotalString = "  Gratuity: ";
					paymentTotalString += Formatter.lpad(Formatter.formatAmount(gratuityTotal), ' ', charsPerLine - paymentTotalString.length());
					result.addElement(paymentTotalString);
					// The non-cash line gets no padded amount field: the amount follows the label
					// directly and the whole line is then padded to charsPerLine, so it reads as
					// an indented note under Gratuity.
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
			// Prints one block per payment label from the grand-total maps, so figures of one
			// label from different order types are combined here, with type -9 figures already
			// subtracted.
			result.addElement(Formatter.rpad("", '=', charsPerLine));
			result.addElement("");
			result.addElement(Formatter.center("PAYMENTS", ' ', charsPerLine));
			result.addElement("----------------------------------------------------");
			int creditCount = 0;
			long creditSubTotal = 0L;
			long creditGratuity = 0L;
			long creditTip = 0L;
			// Labels are visited alphabetically. Any label whose uppercase form contains CREDIT
			// also feeds the Credit Card summary, so the summary merges every card type and
			// payment type whose label has that word.
			Iterator iter = subGrandTotals.keySet().iterator();
			while (iter.hasNext()) {
				String current = (String)iter.next();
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
			// The grand TOTALS block prints the sums of all order types, each type -9 payment
			// subtracted, with the non-cash gratuity note shown only when total gratuity is
			// nonzero.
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
			
			// The credit summary appears only when at least one credit-labelled payment was
			// counted. Its Total is recomputed as subtotal plus gratuity plus tip rather than read
			// from totalGrandTotals, and its Gratuity line appears only when the summed gratuity
			// is positive.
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
				result.addElement(label + Formatter.lpad(Formatter.formatAmount(creditSubTotal + creditGratuity + creditTip), ' ', charsPerLine - label.length()));
			}

			// One blank spacer precedes the discount-amount lines, and only when at least one of
			// the three amounts is positive; each amount is then shown in parentheses next to its
			// store rate passed through Formatter.formatPercentage.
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
			// cashBackTotal is the change that getTotals summed over payments whose type is not 1,
			// with type -9 orders subtracting; a zero total hides the line.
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
			// Recomputed from the grand-total maps independently of the Payments section, so this
			// summary prints the same figures when that section is off; totalCount sums the
			// per-label counts for the footer row.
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
					// Labels that start with CREDIT and are longer than 8 characters lose their
					// first 8 characters to fit the 21-column type field; for example a label
					// Credit: House prints as House.
					if (current.toUpperCase().indexOf("CREDIT") == 0 && current.length() > 8) type = type.substring(8);
				}
				// Row layout: count in 4 columns, type in 21, total in 12, gratuity plus tip in
				// 12, joined by single spaces: 4 + 1 + 21 + 1 + 12 + 1 + 12 = 52 characters, the
				// width of the heading and rules.
				String paymentTotalString = Formatter.lpad(((Integer)subGrandTotalCounts.get(current)).toString(), ' ', 4);
				paymentTotalString += " " + Formatter.rpad(type, ' ', 21);
				paymentTotalString += " " + Formatter.lpad(Formatter.formatAmount((Long)totalGrandTotals.get(current)), ' ', 12);
				paymentTotalString += " " + Formatter.lpad(Formatter.formatAmount((Long)gratuityGrandTotals.get(current)+(Long)tipGrandTotals.get(current)), ' ', 12);
				result.addElement(paymentTotalString);
			}
			// Cash back appears in parentheses and is taken off the footer total, which prints
			// payGrandTotal - cashBackTotal; for example 50000 - 1200 prints from 48800.
			if (cashBackTotal != 0L) {
				String paymentTotalString = Formatter.rpad("     CASH BACK", ' ', 26);
				paymentTotalString += Formatter.rpad(" " + Formatter.lpad("(" + Formatter.formatAmount(cashBackTotal) + ")", ' ', 13), ' ', 26);
				result.addElement(paymentTotalString);
			}
			result.addElement("----------------------------------------------------");
			// Footer: the total count right-aligned in 4 columns and padded to 26, then the net
			// payment total and gratuity plus tip in 12-column fields, matching the row layout
			// above.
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
		// The tax map is walked even when the section is hidden, but lines are added only when it
		// is shown; labels combine tax name and percentage and come out in TreeMap alphabetical
		// order.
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
		// The Total line prints TAX_TOTAL, which getTotals sums from order.getTax() per order, not
		// the sum of the rows above.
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
			// seatCount sums getSeats over every order getTotals counted for this filter, whatever
			// the order type.
			String salesTotalString = "  Total Seats: " + seatCount.toString();
			result.addElement(Formatter.rpad(salesTotalString, ' ', charsPerLine));
			result.addElement("");
			salesTotalString = "  Gross Sales: ";
			// Gross Sales is subTotal + compTotal + discountTotal + taxTotal, and Net Sales leaves
			// out the tax. Example with subTotal 10000, compTotal 300, discountTotal 0 and
			// taxTotal 800: gross prints from 11100 and net from 10300. Plain amounts get a
			// trailing space so their digits line up with the bracketed tax amount.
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
			// Net and gross cover every counted order, while the per-seat figures use the dine-in
			// totals that getTotals keeps for type -3 orders, divided by the seatCount of all
			// counted orders.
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
			// Averages are rounded to the nearest whole unit with Math.round and print 0 when the
			// divisor is 0. Example: net 12345 over 4 orders gives 3086.25, printed from 3086.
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
			// The deposit note is added only when deposit selections carried a nonzero discount,
			// telling the reader that the figures include it.
			if (depositDiscountTotals != null && depositDiscountTotals != 0L) result.addElement(Formatter.center("(INC. DEPOSITS DISCOUNT OF " + Formatter.formatAmount(depositDiscountTotals) + ")", ' ', charsPerLine));
			result.addElement("----------------------------------------------------");
			result.addElement("Discount                            Qty        Total");
			result.addElement("----------------------------------------------------");
			Iterator iter = discountTotals.keySet().iterator();
			while (iter.hasNext()) {
				String current = (String)iter.next();
				DiscountTotal total = (DiscountTotal)discountTotals.get(current);
				// quantityTotal sums the per-name counts, but the Total amount prints the negated
				// DISCOUNT_TOTAL, which comes from order net discount totals rather than from the
				// rows listed above.
				quantityTotal += total.getQuantity();
				// Row layout: name in 34 columns, quantity in 4 and amount in 12, joined by single
				// spaces for 52 characters.
				String discountTotalString = Formatter.rpad(current, ' ', 34);
				discountTotalString += " " + Formatter.lpad(Long.toString(total.getQuantity()), ' ', 4);
				discountTotalString += " " + Formatter.lpad(Formatter.formatAmount(total.getTotal()), ' ', 12);
				result.addElement(discountTotalString);
			}
			result.addElement("----------------------------------------------------");
			String discountTotalString = Formatter.rpad("Total", ' ', 34);
			discountTotalString += " " + Formatter.lpad(Long.toString(quantityTotal), ' ', 4);
			discountTotalString += " " + Formatter.lpad(Formatter.formatAmount(-discountTotal), ' ', 12);
			result.addElement(discountTotalString);
			result.addElement("");
		}

		// Comp Summary Section
		if (compSection && compTotals.size() > 0) {
			// Same layout as the discount summary; rows come from CompTotal entries keyed by
			// complimentary name, and the Total amount prints the negated COMP_TOTAL instead of
			// summing the rows.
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
			// Two passes over the groups: the first sums every group's total and quantity so the
			// second can print each group's share of the overall total.
			int quantityTotal = 0;
			result.addElement(Formatter.rpad("", '=', charsPerLine));
			result.addElement("");
			result.addElement(Formatter.center("SALES BY GROUP", ' ', charsPerLine));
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
				temp+= " " + Formatter.lpad(Formatter.formatAmount(recipeGroupTotal.getTotal()), ' ', 12);
				try {
					// Percentage of the overall total with two decimals, cut to whole basis points
					// first. Example: a group with 1234 out of 5000 gives 10000 * 1234 / 5000 =
					// 2468 after integer division, parser turns that into 24.68 and formatter
					// prints 24.68. A zero overall total prints 0.00. A ParseException is printed
					// to the error stream and the row is added without its percent column.
					temp+= " " + Formatter.lpad(formatter.format(total == 0L ? 0 : parser.parse(Long.toString((10000 * recipeGroupTotal.getTotal()) / total))), ' ', 6);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				result.addElement(temp);
			}
			result.addElement("----------------------------------------------------");
			// The Total row pads its amount field to 19 so the percent column stays blank.
			String temp= Formatter.rpad("Total", ' ', 25);
			temp+= " " + Formatter.lpad(Long.toString(quantityTotal), ' ', 6);
			temp+= Formatter.rpad(" " + Formatter.lpad(Formatter.formatAmount(total), ' ', 12), ' ', 19);
			result.addElement(temp);
			result.addElement("----------------------------------------------------");
			temp= Formatter.rpad("Comp Total", ' ', 32);
			// A positive comp total prints its negation plainly; otherwise the negation is printed
			// with an opening parenthesis inside the 12-column field and the closing one just
			// after it, then padded to 19.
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
			// The final total is the group sum plus the comp and discount totals: with groups
			// summing to 6000, comp 300 and discount 0 it prints from 6300.
			temp+= Formatter.rpad(" " + Formatter.lpad(Formatter.formatAmount(total + compTotal + discountTotal), ' ', 12), ' ', 19);
			result.addElement(temp);
			
			result.addElement("");
		}

		// Sales By Group After Comp Section
		if (salesByGroupAfterCompSection && recipeGroupTotals.size() > 0) {
			// Rows subtract each group's compTotal from its total, but the percentages still
			// divide by the sum of totals before comps. Example: a group with total 2000 and comp
			// 500, among groups summing to 8000, prints 1500 and 10000 * 1500 / 8000 = 1875, shown
			// as 18.75.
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
				temp+= " " + Formatter.lpad(Formatter.formatAmount(recipeGroupTotal.getTotal()-recipeGroupTotal.getCompTotal()), ' ', 12);
				try {
					temp+= " " + Formatter.lpad(formatter.format(total == 0L ? 0 : parser.parse(Long.toString((10000 * (recipeGroupTotal.getTotal()-recipeGroupTotal.getCompTotal())) / total))), ' ', 6);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				result.addElement(temp);
			}
			result.addElement("----------------------------------------------------");
			String temp= Formatter.rpad("Total", ' ', 25);
			temp+= " " + Formatter.lpad(Long.toString(quantityTotal), ' ', 6);
			// The Total row adds the store-wide COMP_TOTAL to the pre-comp group sum rather than
			// subtracting the per-group compTotal values used in the rows.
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
			// Other Income appears only alongside a sales-by-group section with at least one
			// group, and only when at least one deposit or delivery charge figure is nonzero. Each
			// block prints its charge total whenever the block shows, and its comp and discount
			// lines only when those are nonzero.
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
				// Areas whose payment count is zero or negative are skipped; type -9 payments
				// lower the count, so an area with only such payments is hidden.
				if (areaTotal.count > 0) {
					result.addElement(Formatter.rpad(name + ":", ' ', charsPerLine));
					String areaTotalString = "  Payments: ";
					// Plain amounts are padded one column short of the line so their last digit
					// lines up with the last digit of the bracketed Tip, Gratuity and Taxes
					// amounts, whose closing parenthesis takes the final column.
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
					// Area tax comes from TAX_BY_AREA_TOTALS, a missing entry counts as 0, and Net
					// Sales is Gross Sales minus that tax; for example 41740 - 2740 prints from
					// 39000.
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
			// Uses the per-area group charges, comps and discounts gathered by getTotals. Every
			// area key there also has comp and discount entries, because getTotals writes both for
			// each order it counts, so the unboxing below finds values.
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
					// The group label is truncated and padded to charsPerLine - 14, then a space,
					// a 12-column amount and a trailing space, so the amount ends one column
					// before the edge where the bracketed comp and discount lines place their
					// closing parenthesis.
					result.addElement(Formatter.rpad(Formatter.trunc("  " + recipeGroup + ":", charsPerLine-14), ' ', charsPerLine-14) + " " + Formatter.lpad(Formatter.formatAmount(groupTotal), ' ', 12) + " ");
				}
				result.addElement(Formatter.lpad("--------------", ' ', charsPerLine));
				result.addElement(Formatter.rpad(Formatter.trunc("  Sub Total:", charsPerLine-14), ' ', charsPerLine-14) + " " + Formatter.lpad(Formatter.formatAmount(total), ' ', 12) + " ");
				result.addElement(Formatter.rpad(Formatter.trunc("  Comp Total:", charsPerLine-15), ' ', charsPerLine-15) + " " + Formatter.lpad("(" + Formatter.formatAmount(-(areaComp)) + ")", ' ', 14));
				result.addElement(Formatter.rpad(Formatter.trunc("  Discount Total:", charsPerLine-15), ' ', charsPerLine-15) + " " + Formatter.lpad("(" + Formatter.formatAmount(-(areaDiscount)) + ")", ' ', 14));
				result.addElement(Formatter.lpad("--------------", ' ', charsPerLine));
				// Net Sales for the area is the group sum plus the area's comp and discount
				// totals.
				result.addElement(Formatter.rpad(Formatter.trunc("  Net Sales:", charsPerLine-14), ' ', charsPerLine-14) + " " + Formatter.lpad(Formatter.formatAmount(total + areaComp + areaDiscount), ' ', 12) + " ");
				result.addElement("");
			}
		}

		// Items Sold Section
		if (itemsSoldSection) {
			result.addElement(Formatter.rpad("", '=', charsPerLine));
			result.addElement("");
			// Item tables come from a separate pass over the orders through getItemsSold, using
			// the same shift filter as getTotals.
			Hashtable sold = Reports.getItemsSold(store, orderManager, shift);
			populateItemsSold((TreeMap)sold.get("ITEMS_SOLD"), Formatter.center("ITEMS SOLD", ' ', charsPerLine), result, true);
			populateItemsSold((TreeMap)sold.get("SIDES_SOLD"), Formatter.center("SIDES", ' ', charsPerLine), result, true);
			populateItemsSold((TreeMap)sold.get("ADDL_INGREDIENTS_SOLD"), Formatter.center("ADDITIONAL INGREDIENTS", ' ', charsPerLine), result, true);
			populateItemsSold((TreeMap)sold.get("PREPARATIONS_SOLD"), Formatter.center("PREPARATIONS", ' ', charsPerLine), result, true);
			populateItemsSold((TreeMap)sold.get("SIDE_PREPARATIONS_SOLD"), Formatter.center("SIDE PREPARATIONS", ' ', charsPerLine), result, true);
			populateItemsSold((TreeMap)sold.get("COMBOS_SOLD"), Formatter.center("COMBOS SOLD", ' ', charsPerLine), result, true);
			// Combo items are listed without price or amount columns, since their pricing is
			// carried by the combo rows above; every other category shows pricing.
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
			// The type 1 label's net payment total minus all gratuity and tips. Example: cash
			// 150000, gratuity 2000 and tips 5000 print from 143000. Plain amount padded one
			// column short like the area lines.
			miscTotalString += Formatter.lpad(Formatter.formatAmount(cashGrandTotal - gratuityGrandTotal - tipGrandTotal), ' ', charsPerLine - miscTotalString.length() - 1);
			result.addElement(miscTotalString);
			result.addElement("");
		}

		// Loyalty Section
		if (Boolean.parseBoolean(store.getParam("MODULE_LOYALTY")) && loyaltySection) {
			result.addElement(Formatter.rpad("", '=', charsPerLine));
			result.addElement("");
			// Requires both the loyalty module parameter and the section parameter. The loyalty
			// figures come from Manager.getOrderManager() rather than from the orderManager
			// argument, with the same shift filter.
			result.addAll(Reports.getLoyaltyReport(store, com.valvaza.touchscreen.Manager.getOrderManager(), shift, charsPerLine));
			result.addElement("");
		}

		return result;
	}


	// Generates deposit report.  Returns Vector of String.
	public static Vector<String> getDepositReport(Store store, int charsPerLine)
	{
		// Builds the deposit report for the store's current batch. Every cash in/out entry is fed
		// into one CashInOutDeposit, whose getters supply all figures. Each payment category block
		// appears only when its subtotal, gratuity or tip is nonzero, and a single combined
		// non-cash block is printed at the end only when no category block was printed.
		Vector<String> deposit = new Vector<String>();
		String s = null;
		boolean showNonCashTotals = true;
		boolean cashOutMismatchAllowed = Boolean.parseBoolean(store.getParam("CASH_OUT_MISMATCH_ALLOWED"));

		// All entries of the batch are added before any figure is read, so each getter below sees
		// the whole batch.
		CashInOutDeposit cashInOutDeposit = new CashInOutDeposit(store, store.getBatchId());
		Enumeration e = store.getCashInOut();
		while (e.hasMoreElements())
		{
			CashInOut cashInOut = (CashInOut) e.nextElement();
			cashInOutDeposit.add(cashInOut);
		}
		
		deposit.addElement(Formatter.rpad("DEPOSIT:", ' ', charsPerLine));
		deposit.addElement("");

		s = "Payments in Cash Drawer(s): ";
		s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCashTotal()), ' ', charsPerLine - s.length());
		deposit.addElement(s);
		s = "Petty Cash: ";
		s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getPettyCash()), ' ', charsPerLine - s.length());
		deposit.addElement(s);
		// The user cash-out line is left out when the getter returns null, so the value is a boxed
		// number rather than a primitive.
		if (cashInOutDeposit.getUserCashOutTotal() != null)
		{
			s = "User Cash Outs: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getUserCashOutTotal().longValue()), ' ', charsPerLine - s.length());
			deposit.addElement(s);
		}

		deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
		s = "Cash Activity/Deposit: ";
		s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCashTotalActivity()), ' ', charsPerLine - s.length());
		deposit.addElement(s);

		// Overage/shortage and the resulting cash deposit appear when CASH_OUT_MISMATCH_ALLOWED is
		// true or when the figure is nonzero; otherwise the activity line is the last cash line.
		if (cashOutMismatchAllowed || cashInOutDeposit.getOverageShortage() != 0)
		{
			s = "Overage/Shortage: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getOverageShortage()), ' ', charsPerLine - s.length());
			deposit.addElement(s);
			deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
			s = "Cash Deposit: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCashTotalDeposit()), ' ', charsPerLine - s.length());
			deposit.addElement(s);
			deposit.addElement(Formatter.rpad("(inc. Overage/Shortage)", ' ', charsPerLine));
		}
		
		// Every category block follows one pattern: sales at full width, gratuity and tip indented
		// and ending six columns early so they read as sub-items, then their sum and the category
		// deposit total below a rule.
		if (cashInOutDeposit.getCreditSubTotal() != 0 ||
				cashInOutDeposit.getCreditGratuity() != 0 ||
				cashInOutDeposit.getCreditTip() != 0)
		{
			// Any printed category turns off the combined non-cash block at the end.
			showNonCashTotals = false;
			deposit.addElement("");

			s = "Credit Card Sales: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCreditSubTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			s = "  Credit Card Gratuity: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCreditGratuity()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);

			s = "  Credit Card Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCreditTip()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);
			
			s = "Credit Card Gratuity + Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCreditGratuity() + cashInOutDeposit.getCreditTip()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
			s = "Total Credit Card Deposit: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCreditTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);			
		}

		if (cashInOutDeposit.getExtCreditSubTotal() != 0 ||
				cashInOutDeposit.getExtCreditGratuity() != 0 ||
				cashInOutDeposit.getExtCreditTip() != 0)
		{
			showNonCashTotals = false;
			deposit.addElement("");

			s = "Ext Credit Card Sales: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getExtCreditSubTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			s = "  Ext Credit Card Gratuity: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getExtCreditGratuity()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);

			s = "  Ext Credit Card Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getExtCreditTip()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);
			
			s = "Ext Credit Card Gratuity + Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getExtCreditGratuity() + cashInOutDeposit.getExtCreditTip()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
			s = "Total Ext Credit Card Deposit: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getExtCreditTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);			
		}

		if (cashInOutDeposit.getDebitSubTotal() != 0 ||
				cashInOutDeposit.getDebitGratuity() != 0 ||
				cashInOutDeposit.getDebitTip() != 0)
		{
			showNonCashTotals = false;
			deposit.addElement("");

			s = "Debit Card Sales: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getDebitSubTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			s = "  Debit Card Gratuity: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getDebitGratuity()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);

			s = "  Debit Card Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getDebitTip()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);
			
			s = "Debit Card Gratuity + Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getDebitGratuity() + cashInOutDeposit.getDebitTip()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
			s = "Total Debit Card Deposit: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getDebitTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);			
		}				

		if (cashInOutDeposit.getExtDebitSubTotal() != 0 ||
				cashInOutDeposit.getExtDebitGratuity() != 0 ||
				cashInOutDeposit.getExtDebitTip() != 0)
		{
			showNonCashTotals = false;
			deposit.addElement("");

			s = "Ext Debit Card Sales: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getExtDebitSubTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			s = "  Ext Debit Card Gratuity: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getExtDebitGratuity()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);

			s = "  Ext Debit Card Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getExtDebitTip()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);
			
			s = "Ext Debit Card Gratuity + Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getExtDebitGratuity() + cashInOutDeposit.getExtDebitTip()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
			s = "Total Ext Debit Card Deposit: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getExtDebitTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);			
		}

		if (cashInOutDeposit.getCouponSubTotal() != 0 ||
				cashInOutDeposit.getCouponGratuity() != 0 ||
				cashInOutDeposit.getCouponTip() != 0)
		{
			showNonCashTotals = false;
			deposit.addElement("");

			s = "Coupon Sales: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCouponSubTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			s = "  Coupon Gratuity: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCouponGratuity()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);

			s = "  Coupon Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCouponTip()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);
			
			s = "Coupon Gratuity + Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCouponGratuity() + cashInOutDeposit.getCouponTip()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
			s = "Total Coupon Deposit: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCouponTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);			
		}				

		if (cashInOutDeposit.getCheckSubTotal() != 0 ||
				cashInOutDeposit.getCheckGratuity() != 0 ||
				cashInOutDeposit.getCheckTip() != 0)
		{
			showNonCashTotals = false;
			deposit.addElement("");

			s = "Check Sales: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCheckSubTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			s = "  Check Gratuity: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCheckGratuity()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);

			s = "  Check Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCheckTip()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);
			
			s = "Check Gratuity + Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCheckGratuity() + cashInOutDeposit.getCheckTip()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
			s = "Total Check Deposit: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCheckTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);			
		}				

		if (cashInOutDeposit.getGiftSubTotal() != 0 ||
				cashInOutDeposit.getGiftGratuity() != 0 ||
				cashInOutDeposit.getGiftTip() != 0)
		{
			showNonCashTotals = false;
			deposit.addElement("");

			s = "Gift Card Sales: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getGiftSubTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			s = "  Gift Card Gratuity: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getGiftGratuity()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);

			s = "  Gift Card Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getGiftTip()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);
			
			s = "Gift Card Gratuity + Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getGiftGratuity() + cashInOutDeposit.getGiftTip()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
			s = "Total Gift Card Deposit: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getGiftTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);			
		}				

		if (cashInOutDeposit.getExtGiftSubTotal() != 0 ||
				cashInOutDeposit.getExtGiftGratuity() != 0 ||
				cashInOutDeposit.getExtGiftTip() != 0)
		{
			showNonCashTotals = false;
			deposit.addElement("");

			s = "Ext Gift Card Sales: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getExtGiftSubTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			s = "  Ext Gift Card Gratuity: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getExtGiftGratuity()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);

			s = "  Ext Gift Card Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getExtGiftTip()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);
			
			s = "Ext Gift Card Gratuity + Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getExtGiftGratuity() + cashInOutDeposit.getExtGiftTip()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
			s = "Total Ext Gift Card Deposit: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getExtGiftTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);			
		}

		if (cashInOutDeposit.getBillSubTotal() != 0 ||
				cashInOutDeposit.getBillGratuity() != 0 ||
				cashInOutDeposit.getBillTip() != 0)
		{
			showNonCashTotals = false;
			deposit.addElement("");

			s = "Bill Sales: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getBillSubTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			s = "  Bill Gratuity: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getBillGratuity()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);

			s = "  Bill Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getBillTip()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);
			
			s = "Bill Gratuity + Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getBillGratuity() + cashInOutDeposit.getBillTip()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
			s = "Total Bill Deposit: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getBillTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);			
		}				

		if (cashInOutDeposit.getRoomChargeSubTotal() != 0 ||
				cashInOutDeposit.getRoomChargeGratuity() != 0 ||
				cashInOutDeposit.getRoomChargeTip() != 0)
		{
			showNonCashTotals = false;
			deposit.addElement("");

			s = "Room Charge Sales: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getRoomChargeSubTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			s = "  Room Charge Gratuity: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getRoomChargeGratuity()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);

			s = "  Room Charge Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getRoomChargeTip()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);
			
			s = "Room Charge Gratuity + Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getRoomChargeGratuity() + cashInOutDeposit.getRoomChargeTip()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
			s = "Total Room Charge Deposit: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getRoomChargeTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);			
		}				

		if (cashInOutDeposit.getOnlineCreditSubTotal() != 0 ||
				cashInOutDeposit.getOnlineCreditGratuity() != 0 ||
				cashInOutDeposit.getOnlineCreditTip() != 0)
		{
			showNonCashTotals = false;
			deposit.addElement("");

			s = "Online Credit Sales: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getOnlineCreditSubTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			s = "  Online Credit Gratuity: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getOnlineCreditGratuity()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);

			s = "  Online Credit Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getOnlineCreditTip()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);
			
			s = "Online Credit Gratuity + Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getOnlineCreditGratuity() + cashInOutDeposit.getOnlineCreditTip()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
			s = "Total Online Credit Deposit: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getOnlineCreditTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);			
		}				

		if (cashInOutDeposit.getOtherSubTotal() != 0 ||
				cashInOutDeposit.getOtherGratuity() != 0 ||
				cashInOutDeposit.getOtherTip() != 0)
		{
			showNonCashTotals = false;
			deposit.addElement("");

			s = "Other Sales: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getOtherSubTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			s = "  Other Gratuity: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getOtherGratuity()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);

			s = "  Other Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getOtherTip()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);
			
			s = "Other Gratuity + Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getOtherGratuity() + cashInOutDeposit.getOtherTip()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
			s = "Total Other Deposit: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getOtherTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);			
		}				
				
		// Reached only when every category above had zero subtotal, gratuity and tip; the combined
		// block then reports all non-cash payments at once.
		if (showNonCashTotals)
		{
			deposit.addElement("");
	
			s = "Non Cash Sales: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getNonCashSubTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			s = "  Non Cash Gratuity: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getNonCashGratuity()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);

			s = "  Non Cash Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getNonCashTip()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);
	
			s = "Non Cash Gratuity + Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getNonCashGratuity() + cashInOutDeposit.getNonCashTip()), ' ', charsPerLine - s.length());
			deposit.addElement(s);
				
			deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
			s = "Total Non Cash Deposit: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getNonCashTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);			
		}
						
		// Each foreign currency gets its own block. The activity line is computed here as tendered
		// plus petty cash, and the deposit line adds the overage/shortage: tendered 10000, petty
		// cash -500 and overage 25 print from 9525.
		if (cashInOutDeposit.getCurrencyCodeCount() > 0)
		{
			for (String currencyCode : cashInOutDeposit.getCurrencyCodes())
			{
				CashInOutDeposit.ForeignCurrencyDeposit fcd = cashInOutDeposit.getForeignCurrencyDeposit(currencyCode);
				deposit.addElement("");
				deposit.addElement("");
				deposit.addElement(Formatter.rpad("FOREIGN CURRENCY: " + currencyCode, ' ', charsPerLine));
				deposit.addElement("");
				
				s = "Cash Tendered: ";
				s += Formatter.lpad(Formatter.formatAmount(fcd.getCashTendered()), ' ', charsPerLine - s.length());
				deposit.addElement(s);

				s = "Petty Cash: ";
				s += Formatter.lpad(Formatter.formatAmount(fcd.getPettyCash()), ' ', charsPerLine - s.length());
				deposit.addElement(s);

				deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
				s = "Cash Activity/Deposit: ";
				s += Formatter.lpad(Formatter.formatAmount(fcd.getCashTendered() + fcd.getPettyCash()), ' ', charsPerLine - s.length());
				deposit.addElement(s);

				// Same visibility rule as the base-currency overage block above.
				if (cashOutMismatchAllowed || fcd.getOverageShortage() != 0)
				{
					s = "Overage/Shortage: ";
					s += Formatter.lpad(Formatter.formatAmount(fcd.getOverageShortage()), ' ', charsPerLine - s.length());
					deposit.addElement(s);
					deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
					s = "Cash Deposit: ";
					s += Formatter.lpad(Formatter.formatAmount(fcd.getCashTendered() + fcd.getPettyCash() + fcd.getOverageShortage()), ' ', charsPerLine - s.length());
					deposit.addElement(s);
					deposit.addElement(Formatter.rpad("(inc. Overage/Shortage)", ' ', charsPerLine));
				}

			} // for each currency code
		} // currency code count > 0

		
		return deposit;
	}

	/*
	 * Report builders that format sales, tip pool, loyalty and server figures as text lines.
	 */
		
	public static Vector<String> getTipPoolCashDueTotalReport(Store store, String tipPoolRemoteId, int charsPerLine)
	{
		// Lists the cash due per code for one tip pool, as computed by the store with the
		// PAY_OUT_NON_CASH_TIPS and PAY_OUT_DELIVERY_CHARGES switches; codes print in TreeMap
		// order, one line each.
		ResourceBundle resource = ValvaZa.getResourceBundle();

		Vector result = new Vector();

		boolean payOutNonCashTips = Boolean.parseBoolean(store.getParam("PAY_OUT_NON_CASH_TIPS"));
		boolean payOutDeliveryCharges = Boolean.parseBoolean(store.getParam("PAY_OUT_DELIVERY_CHARGES"));

		TreeMap<String, Long> totals = store.getTipPoolCashDueTotal(tipPoolRemoteId, payOutNonCashTips, payOutDeliveryCharges);	
		Iterator iter = totals.keySet().iterator();

		// The pool name comes from the first cash in/out entry of the pool; with no entries the
		// name stays empty and the line shows only the label.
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
			// Unboxing assumes the store's map holds a value for each of its keys.
			long total = totals.get(code);
			
			String line = "TOTAL CASH DUE (" + code + "): ";
			line += Formatter.lpad(Formatter.formatAmount(total), ' ', charsPerLine - line.length());
			result.addElement(line);
		}

		result.addElement("");
		result.addElement("");
		result.addElement("------ END OF REPORT ------");

		return result;
	}

	/**
	 * Accumulates loyalty figures into a StoreLoyaltyHistory created for the store and its batch
	 * id, then prints six label-and-value lines. Orders without a customer are skipped, and a
	 * non-null shift keeps only orders whose local creation hour falls in it.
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
			
			if (order.getCustomer() == null)
		    	continue;
			
			// Shift membership uses the order's local creation time in milliseconds, turned into a
			// Date for isInShift.
			if (shift == null || shift.isInShift(new Date(order.getLocalCreated())))
			{	
				storeLoyaltyHistory.setCustomerVisits(storeLoyaltyHistory.getCustomerVisits() + 1);
				// Points, redemptions and redemption amounts come from the store's loyalty object
				// per order. Gross adds the total excluding other income, and net subtracts the
				// order tax from it: a total of 10500 with tax 700 adds 10500 to gross and 9800 to
				// net.
				storeLoyaltyHistory.setPointsEarned(storeLoyaltyHistory.getPointsEarned() + store.getLoyalty().getPoints(order));
				storeLoyaltyHistory.setPointsRedeemed(storeLoyaltyHistory.getPointsRedeemed() + store.getLoyalty().getPointsRedeemed(order));
				storeLoyaltyHistory.setRedemptionAmount(storeLoyaltyHistory.getRedemptionAmount() + store.getLoyalty().getRedemptionAmount(order));
				storeLoyaltyHistory.setCustomerGrossSales(storeLoyaltyHistory.getCustomerGrossSales() + order.getTotalExcludingOtherIncome());	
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
	 * Summarises gross sales, each tax and net sales over every order in orderManager. from only
	 * sets the FROM line; the orders are not filtered by it. Gross adds net total plus tax per
	 * order, and type -9 orders get no sign change here.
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
			gross += order.getNetTotal() + order.getTax();
			net += order.getNetTotal();

			// Taxes are grouped by name plus formatted percentage, so one tax name at two rates
			// yields two lines, each summed with order.getTax(tax).
			for (CustomerOrderTax tax : order.getTaxes())
			{
				String taxLabel = tax.getName() + " (" + Formatter.formatPercentage(tax.getPercentage()) + "%)";

				Long amount = taxes.get(taxLabel);
				amount = (amount == null ? 0 : amount) + order.getTax(tax);
				taxes.put(taxLabel, amount);
			}
		}

		result.addElement(Formatter.rpad("GROSS SALES TOTAL", ' ', charsPerLine - 14) + " " + Formatter.lpad(Formatter.formatAmount(gross), ' ', 12) + " ");
		for (String label : taxes.keySet())
		{
			// Tax labels are truncated to charsPerLine - 15 to leave room for the 14-character
			// bracketed amount.
			result.addElement(Formatter.rpad(Formatter.trunc(label, charsPerLine - 15), ' ', charsPerLine - 15) + " " + Formatter.lpad("(" + Formatter.formatAmount(taxes.get(label)) + ")", ' ', 14));
		}
		// The rule before the net line is drawn only when tax made gross differ from net.
		if (gross != net)
			result.addElement(Formatter.lpad("--------------", ' ', charsPerLine));
		result.addElement(Formatter.rpad("NET SALES TOTAL", ' ', charsPerLine - 14) + " " + Formatter.lpad(Formatter.formatAmount(net), ' ', 12) + " ");
		result.addElement("");
		result.addElement("------ END OF REPORT ------");

		return result;
	}

	/**
	 * Net sales and quantity per server for one recipe group. recipeGroup may be a RecipeGroup
	 * matched with equals, or a String matched against rg.getGroup(). Orders with no owner,
	 * deposit and delivery charge selections, and selections with no recipe are skipped. Results
	 * are keyed by User in TreeMaps, so User must be comparable.
	 */
	public static Vector<String> getSalesByServerByGroupReport(Store store, OrderManager orderManager, Date from, Object recipeGroup, int charsPerLine)
	{
		SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy - HH:mm:ss");
		SimpleDateFormat clockInFormat = new SimpleDateFormat("hh:mm a");

		Vector<String> result = new Vector<String>();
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
			if (owner == null)
				continue;
			RecipeGroup rg;

			for (MainSelection s : order.getActiveSelections())
			{
				if (s instanceof DepositSelection || s instanceof DeliveryChargeSelection)
					continue;
				if (s.getRecipe() == null)
					continue;

				rg = (RecipeGroup)store.getRecipeGroup(s.getRecipe());
				// A null recipe group for the recipe leaves the selection out.
				if (rg != null && (recipeGroup.equals(rg) || (recipeGroup instanceof String && ((String)recipeGroup).equals(rg.getGroup()))))
				{
					Long n = net.get(owner);
					Integer q = quantity.get(owner);
					// The first matching selection seeds the server's entries; later ones add
					// charge and quantity. Charges are summed as returned, with no type -9 sign
					// change in this report.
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
		
		// The amount column takes what is left of 56 characters after the header; with the
		// 34-character attendance header it is 56 - 34 = 22 wide.
		int recipeGroupColWidth = 56 - line.length();
		if (recipeGroup instanceof RecipeGroup)
			line += Formatter.lpad(((RecipeGroup)recipeGroup).getName(), ' ', recipeGroupColWidth);
		else if (recipeGroup instanceof String)
			line += Formatter.lpad((String)recipeGroup, ' ', recipeGroupColWidth);

		result.addElement(line);
		result.addElement("--------------------------------------------------------");
		
		// Only servers with at least one matching selection appear, since net gets an entry only
		// then.
		for (User u : net.keySet())
		{
			Attendance attendance = null;

			if (moduleTimeAttendance)
			{
				// With time attendance on, the clock-in shown is the current clocked-in
				// attendance, or failing that the attendance with the latest final start.
				attendance = store.getClockedInAttendance(u);
				
				if (attendance == null)
				{
					Vector a = store.getAttendanceVector(u);
					Enumeration e = a.elements();
					while (e.hasMoreElements())
					{
						Attendance current = (Attendance)e.nextElement();
						// The candidate is replaced whenever its final start is before the current
						// entry's, so the latest start wins.
						if (attendance == null || (attendance.getFinalStart().before(current.getFinalStart())))
							attendance = current;
					}
				}
			}
			
			// Without time attendance the clock-in column is empty; with it and no attendance
			// found, eight spaces stand in for the hh:mm a time so the columns stay aligned.
			result.addElement(Formatter.rpad(u.getName(), ' ', 20) + " " + (attendance == null ? (moduleTimeAttendance ? "        " : "") : clockInFormat.format(attendance.getFinalStart())) + " " + Formatter.lpad(quantity.get(u).toString(), ' ', 3) + " " + Formatter.lpad(Formatter.formatAmount(net.get(u)), ' ', recipeGroupColWidth));
		}
		
		result.addElement("");
		result.addElement("------ END OF REPORT ------");

		return result;
	}
	
	/**
	 * Per-person average: net sales per seat for each server, overall and per shift. Only orders
	 * with an owner and more than zero seats count. Their seats always count, while net includes
	 * only selections passing the group filter; null or the localized ALL label means no group
	 * filter.
	 */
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
		// A specific group choice is echoed under the dates; null or the localized ALL label
		// prints nothing.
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
			if (owner == null)
				continue;
			Integer seatCount = seats.get(owner);
			long userNet = 0;

			// Orders with zero seats add neither net nor seats, even when they have selections.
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

				// Seats are added for every seated order of the owner, even when no selection
				// matched the group filter.
				seats.put(owner, seatCount == null ? order.getSeats() : seatCount + order.getSeats());
				// An order goes to the first shift, in ascending start order from getShifts, whose
				// hours contain its local creation time; the break keeps it out of overlapping
				// later shifts.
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
						
						// userNet holds only this order's matching net, so each shift's figures
						// build up order by order.
						netByUser.put(owner, currentNet == null ? userNet : userNet + currentNet);
						seatsByUser.put(owner, currentSeats == null ? order.getSeats() : order.getSeats() + currentSeats);
						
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

		// With the headers used here the fixed part is 48 characters, leaving 56 - 48 = 8 for the
		// PPA column; the rows add up to 56 the same way.
		int ppaColWidth = 56 - line.length();
		line += Formatter.lpad("PPA", ' ', ppaColWidth);

		result.addElement(line);
		result.addElement("--------------------------------------------------------");

		// Servers appear only when net holds an entry, which needs at least one counted selection;
		// seats of other servers are not printed.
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
			
			// Every user in net also has a seats entry, since both are written for the same seated
			// order.
			int seatCount = seats.get(u);
			if (seatCount > 0)
			{
				Long userNet = net.get(u);
				// PPA is net divided by seats, rounded: 5000 over 3 seats gives 1666.67, printed
				// from 1667.
				result.addElement(Formatter.rpad(u.getName(), ' ', 20) + " " +  (attendance == null ? "        " : clockInFormat.format(attendance.getFinalStart())) + " " + Formatter.lpad(Integer.toString(seatCount), ' ', 5) + " " + Formatter.lpad(Formatter.formatAmount(userNet), ' ', 11) + " " + Formatter.lpad(Formatter.formatAmount(Math.round(((double)userNet / seatCount))), ' ', ppaColWidth));
			}
		}
		
		// Shift tables follow getShifts order and leave out shifts with no counted orders.
		for (Shift s : shifts)
		{
			if (netByShift.get(s) == null)
				continue;
			
			result.addElement(""); // line break
			result.addElement("");
			result.addElement(Formatter.center(s.name, ' ', 56));
			result.addElement("");
			
			line = "SERVER                        SEATS   NET SALES ";

			ppaColWidth = 56 - line.length();
			line += Formatter.lpad("PPA", ' ', ppaColWidth);

			result.addElement(line);
			result.addElement("--------------------------------------------------------");
			
			for (User u : netByShift.get(s).keySet())
			{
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

	/**
	 * Per-area group sales over every order, without shift or date filtering; from only sets the
	 * FROM line. Type -9 orders add negated charges. Each area's comp and discount figures come
	 * from the orders' net comp and discount totals.
	 */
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
			// Orders without an area are grouped under a fixed placeholder name.
			String area = order.getArea() == null ? "No Area Assigned" : order.getArea().getName();

			TreeMap recipeGroups = (TreeMap)areaRecipeGroups.get(area);
			Long areaComp = (Long)areaCompTotals.get(area);
			Long areaDiscount = (Long)areaDiscountTotals.get(area);
			Long areaNet = (Long)areaNetTotals.get(area);

			if (recipeGroups == null)
			{
				// The area's group map is created even when the order has no countable selections,
				// so the area still prints with a zero subtotal.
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
			
			// Comp and discount use order-level net totals and take no type -9 sign here, unlike
			// the selection charges above.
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
				// Row layout matches the close report's group-by-area lines: label to charsPerLine
				// - 14, a space, a 12-column amount and a trailing space.
				result.addElement(Formatter.rpad(Formatter.trunc("  " + recipeGroup + ":", charsPerLine - 14), ' ', charsPerLine - 14) + " " + Formatter.lpad(Formatter.formatAmount(groupTotal), ' ', 12) + " ");
			}
			
			result.addElement(Formatter.lpad("--------------", ' ', charsPerLine));
			result.addElement(Formatter.rpad(Formatter.trunc("  Sub Total:", charsPerLine - 14), ' ', charsPerLine - 14) + " " + Formatter.lpad(Formatter.formatAmount(total), ' ', 12) + " ");
			result.addElement(Formatter.rpad(Formatter.trunc("  Comp Total:", charsPerLine - 15), ' ', charsPerLine - 15) + " " + Formatter.lpad("(" + Formatter.formatAmount(-areaComp) + ")", ' ', 14));
			result.addElement(Formatter.rpad(Formatter.trunc("  Discount Total:", charsPerLine - 15), ' ', charsPerLine - 15) + " " + Formatter.lpad("(" + Formatter.formatAmount(-areaDiscount) + ")", ' ', 14));
			result.addElement(Formatter.lpad("--------------", ' ', charsPerLine));
			// Net Sales is the group subtotal plus the area comp and area discount figures.
			result.addElement(Formatter.rpad(Formatter.trunc("  Net Sales:", charsPerLine - 14), ' ', charsPerLine - 14) + " " + Formatter.lpad(Formatter.formatAmount(total + areaComp + areaDiscount), ' ', 12) + " ");
			result.addElement("");
		}

		result.addElement("");
		result.addElement("------ END OF REPORT ------");

		return result;
	}


	/**
	 * Lists payments of types 2, 8, 3, 9 and 7 for every order, open orders marked (*); clockin
	 * only sets the FROM line. An order prints a heading just before its first listed payment, so
	 * orders without such payments leave no trace.
	 */
	public static Vector<String> getPaymentListReport(Store store, OrderManager om, java.util.Date clockin, int charsPerLine)
	{
		String locale = ValvaZa.getResourceBundleLocale();
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy - HH:mm:ss");

		Vector<String> report = new Vector<String>();
		TreeMap breakdown = new TreeMap();

		report.addElement("------ PAYMENT LIST REPORT ------");
		report.addElement("");

		if(clockin != null)
			report.addElement("FROM: " + sdf.format(clockin));
		report.addElement("  TO: " + sdf.format(new Date()));

		report.addElement("");

		report.addElement("OPEN (*) AND CLOSED ORDERS");

		long tip = 0;
		long gratuity = 0;
		long tipGratuity = 0;
		long total = 0;

		report.addElement("");
		report.addElement("----------------------------------------------------");
		report.addElement("NAME           ORDER ID   REF NUM                   ");
		report.addElement("TYPE        SUB TOTAL       TIP  GRATUITY     TOTAL ");
		report.addElement("----------------------------------------------------");


		// list the payments of every order
		Enumeration co = om.getOrders();
		while(co.hasMoreElements()) {
			CustomerOrder order = (CustomerOrder)co.nextElement();
			boolean firstTime = true;
			for(com.valvaza.Payment paid : order.getPayments()) {

				// skip payment types that don't belong in this list
				if(paid.getType() != 2 && paid.getType() != 8 
						&& paid.getType() != 3 && paid.getType() != 9
						&& paid.getType() != 7)
					continue;

				// make name based on whether it's opened (*)
				String name = order.isClosed() ? Formatter.trunc(order.getName(), 14) : Formatter.trunc(order.getName(), 11) + "(*)";

				// see if refund
				boolean isrefund = order.getType() == -9;

				// Figures of type -9 orders are shown negated; 0 - x gives the same value as -x.
				long tmpSubTotal = isrefund ? 0 - paid.getSubTotal() : paid.getSubTotal();
				long tmpGratuity = isrefund ? 0 - paid.getGratuity() : paid.getGratuity();
				long tmpTip = isrefund ? 0 - paid.getTip() : paid.getTip();
				long tmpTotal = isrefund ? 0 - paid.getTotal() : paid.getTotal();

				// determine description
				String description;
				if(paid.getType() == 2 || paid.getType() == 8) {

					// Types 2 and 8 append the card type label when the card type is nonzero;
					// other listed types show only the payment label.
					description = (paid.getCardType() == 0) ? Payment.getLabel(paid.getType(), locale) : Payment.getLabel(paid.getType(), locale) + ": " + Payment.getCardTypeLabel(paid.getCardType());
				}
				else
					description = Payment.getLabel(paid.getType(), locale);

				// get string values
				String subTotalStr = Formatter.formatAmount(tmpSubTotal);
				String tipStr = Formatter.formatAmount(tmpTip);
				String gratuityStr = Formatter.formatAmount(tmpGratuity);
				// A voided payment keeps its subtotal, tip and gratuity columns but shows the void
				// marker in place of a total.
				String totalStr = paid.isVoid() ? "**VOIDED**" : Formatter.formatAmount(tmpTotal);

				if(firstTime) {
					firstTime = false;
					report.addElement("");
					// The order heading carries the reference number of the order's first listed
					// payment only; later payments of the same order print just their own row.
					report.addElement(Formatter.rpad(name, ' ', 14) + " " + Formatter.rpad(Long.toString(order.getId()), ' ', 10) + " " + Formatter.rpad(paid.getReferenceNumber(), ' ', 26));
				}

				// Row layout: description in 11, then subtotal, tip, gratuity and total in 9
				// columns each, joined by single spaces.
				report.addElement(Formatter.rpad(description, ' ', 11) + " " + Formatter.lpad(subTotalStr, ' ', 9) + " " + Formatter.lpad(tipStr, ' ', 9) + " " + Formatter.lpad(gratuityStr, ' ', 9) + " " + Formatter.lpad(totalStr, ' ', 9));
			}
		}

		report.addElement("");
		report.addElement("------ END OF REPORT ------");

		return report;
	}
	/**
	 * Lists a server's orders since clockin and their non-void payments, with tip, gratuity and
	 * total sums. The subtitle says since last open when clockin is null or equals the store's
	 * opened time, since last clockin when it equals the start of the first attendance entry, and
	 * since custom date otherwise. Orders created before clockin, or owned by someone else, are
	 * skipped.
	 */
	public static Vector<String> getServerDetailReport(Store store, OrderManager om, User server, java.util.Date clockin, int charsPerLine)
	{
		String locale = ValvaZa.getResourceBundleLocale();
		SimpleDateFormat inSdf = new SimpleDateFormat("MM/dd/yy HH:mma");
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy - HH:mm:ss");

		Vector<String> report = new Vector<String>();
		Vector<String> paymentsSection = new Vector<String>();
		TreeMap breakdown = new TreeMap();

		Vector attendance = store.getAttendanceVector(server);
		// The first element of the attendance vector is taken as the last clock-in; an empty
		// vector leaves lastClockin null.
		Date lastClockin = (attendance.size() > 0) ? ((Attendance)attendance.elementAt(0)).getFinalStart() : null;

		report.addElement("------ SERVER DETAIL REPORT ------");
		if(clockin == null || clockin.equals(store.getOpenedOn())) {
			report.addElement("-------- SINCE LAST OPEN ---------");
		}
		else if(lastClockin != null && clockin.equals(lastClockin)) {
			report.addElement("------- SINCE LAST CLOCKIN -------");
		}
		else {
			report.addElement("-------- SINCE CUSTOM DATE -------");
		}
		report.addElement("");

		if(clockin != null)
			report.addElement("FROM: " + sdf.format(clockin));
		report.addElement("  TO: " + sdf.format(new Date()));

		report.addElement("");
		report.addElement("Server: " + server.getName());
		report.addElement("");

		report.addElement("OPEN (*) AND CLOSED ORDERS");

		long tip = 0;
		long gratuity = 0;
		long tipGratuity = 0;
		long total = 0;

		report.addElement("");

		report.addElement("NAME           ID         TIME                 TOTAL");
		report.addElement("----------------------------------------------------");

		// figure out the total paid
		Enumeration co = om.getOrders();
		while(co.hasMoreElements()) {
			CustomerOrder order = (CustomerOrder)co.nextElement();
			if(order.getOwner() == null || !order.getOwner().equals(server) || (clockin != null && clockin.after(new java.util.Date(order.getLocalCreated()))))
				continue;			

			// Order rows show the order total, whichever of its payments are void.
			report.addElement(Formatter.rpad(Formatter.rpad(order.getName(), ' ', 14) + " " + Formatter.rpad(Long.toString(order.getId()), ' ', 10) + " " + inSdf.format(new java.util.Date(order.getLocalCreated())) + " " + Formatter.lpad(Formatter.formatAmount(order.getTotal()), ' ', 9), ' ', 52));

			for(com.valvaza.Payment paid : order.getPayments()) {

				if(paid.isVoid()) continue;

				// Payment rows are collected separately and appended after the order list, so each
				// table stays in one block.
				paymentsSection.addElement(Formatter.rpad(Long.toString(order.getId()), ' ', 10) + " " + Formatter.rpad(Payment.getLabel(paid.getType(), locale), ' ', 11) + " " + Formatter.lpad(Formatter.formatAmount(paid.getTip()), ' ', 9) + " " + Formatter.lpad(Formatter.formatAmount(paid.getGratuity()), ' ', 9) + " " + Formatter.lpad(Formatter.formatAmount(paid.getTotal()), ' ', 9));

				// Sums leave out void payments because of the continue above, and take no type -9
				// sign.
				tip += paid.getTip();
				gratuity += paid.getGratuity();
				tipGratuity += (paid.getTip() + paid.getGratuity());

				total += paid.getTotal();
			}
		}

		report.addElement("");
		report.addElement("");
		report.addElement("PAYMENTS");
		report.addElement("");
		report.addElement("ORDER ID   TYPE              TIP  GRATUITY     TOTAL");
		report.addElement("----------------------------------------------------");

		report.addAll(paymentsSection);

		report.addElement("");
		report.addElement("Total Tip            " +  Formatter.lpad(Formatter.formatAmount(tip), ' ', 12));
		report.addElement("Total Gratuity       " +  Formatter.lpad(Formatter.formatAmount(gratuity), ' ', 12));
		report.addElement("Total Tip + Gratuity " +  Formatter.lpad(Formatter.formatAmount(tipGratuity), ' ', 12));
		report.addElement("Payment Total        " +  Formatter.lpad(Formatter.formatAmount(total), ' ', 12));

		report.addElement("");
		report.addElement("------ END OF REPORT ------");

		return report;
	}

	/**
	 * Same filters and subtitle rules as the server detail report, but only non-void payments of
	 * type 2 are listed, with reference number, last four digits and card type label.
	 */
	public static Vector<String> getServerCreditCardReport(Store store, OrderManager om, User server, java.util.Date clockin, int charsPerLine)
	{
		String locale = ValvaZa.getResourceBundleLocale();
		SimpleDateFormat inSdf = new SimpleDateFormat("MM/dd/yy HH:mma");
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy - HH:mm:ss");

		Vector<String> report = new Vector<String>();
		Vector<String> paymentsSection = new Vector<String>();
		TreeMap breakdown = new TreeMap();

		Vector attendance = store.getAttendanceVector(server);
		Date lastClockin = (attendance.size() > 0) ? ((Attendance)attendance.elementAt(0)).getFinalStart() : null;

		report.addElement("------ SERVER CREDIT CARD REPORT ------");
		if(clockin == null || clockin.equals(store.getOpenedOn())) {
			report.addElement("-------- SINCE LAST OPEN ---------");
		}
		else if(lastClockin != null && clockin.equals(lastClockin)) {
			report.addElement("------- SINCE LAST CLOCKIN -------");
		}
		else {
			report.addElement("-------- SINCE CUSTOM DATE -------");
		}
		report.addElement("");

		if(clockin != null)
			report.addElement("FROM: " + sdf.format(clockin));
		report.addElement("  TO: " + sdf.format(new Date()));

		report.addElement("");
		report.addElement("Server: " + server.getName());
		report.addElement("");

		long tip = 0;
		long gratuity = 0;
		long tipGratuity = 0;
		long total = 0;

		// figure out the total paid
		Enumeration co = om.getOrders();
		while(co.hasMoreElements()) {
			CustomerOrder order = (CustomerOrder)co.nextElement();
			if(order.getOwner() == null || !order.getOwner().equals(server) || (clockin != null && clockin.after(new java.util.Date(order.getLocalCreated()))))
				continue;			

			for(com.valvaza.Payment paid : order.getPayments()) {

				if(paid.getType() != 2 || paid.isVoid()) continue;

				// Row layout: reference 8, last four 4, card type 10, tip 8, gratuity 8, total 9,
				// joined by single spaces.
				paymentsSection.addElement(Formatter.rpad(paid.getReferenceNumber(), ' ', 8) + " " + Formatter.lpad(paid.getLast4Digits(), ' ', 4) + " " + Formatter.rpad(Payment.getCardTypeLabel(paid.getCardType(), locale), ' ', 10) + " " + Formatter.lpad(Formatter.formatAmount(paid.getTip()), ' ', 8) + " " + Formatter.lpad(Formatter.formatAmount(paid.getGratuity()), ' ', 8) + " " + Formatter.lpad(Formatter.formatAmount(paid.getTotal()), ' ', 9));

				tip += paid.getTip();
				gratuity += paid.getGratuity();
				tipGratuity += (paid.getTip() + paid.getGratuity());

				total += paid.getTotal();
			}
		}

		report.addElement("REF#    LAST4       TYPE      TIP GRATUITY     TOTAL");
		report.addElement("----------------------------------------------------");

		report.addAll(paymentsSection);

		report.addElement("");
		report.addElement("Total Tip            " +  Formatter.lpad(Formatter.formatAmount(tip), ' ', 12));
		report.addElement("Total Gratuity       " +  Formatter.lpad(Formatter.formatAmount(gratuity), ' ', 12));
		report.addElement("Total Tip + Gratuity " +  Formatter.lpad(Formatter.formatAmount(tipGratuity), ' ', 12));
		report.addElement("Payment Total        " +  Formatter.lpad(Formatter.formatAmount(total), ' ', 12));

		report.addElement("");
		report.addElement("------ END OF REPORT ------");

		return report;
	}

	/**
	 * One row of an items-sold table: price is the unit price after the multiplier, while quantity
	 * and amount are signed sums merged across selections that share group, name and unit price.
	 */
	public static class ItemTotal {
		private String group;
		private String name;
		private long price;
		private int quantity;
		private long amount;

		public String getGroup() {
			return group;
		}

		public String getName() {
			return name;
		}

		public long getPrice() {
			return price;
		}

		public int getQuantity() {
			return quantity;
		}

		public long getAmount() {
			return amount;
		}
	}

	/**
	 * Single pass over the orders, optionally limited to a shift, that fills every map and sum the
	 * close report reads and returns them in one Hashtable under fixed string keys. Payment
	 * figures are stored unsigned per order type, payment type and card type, while area,
	 * selection and discount-rate figures take the type -9 sign here. Scalar totals are seeded
	 * with 0L so callers can unbox them.
	 */
	private static Hashtable getTotals(Store store, OrderManager orderManager, Shift shift) {

		String locale = ValvaZa.getResourceBundleLocale();
		Hashtable totals = new Hashtable();
		TreeMap orderTotals = new TreeMap();
		TreeMap paymentTotals = new TreeMap();
		TreeMap taxTotals = new TreeMap();
		TreeMap recipeGroupTotals = new TreeMap();
		TreeMap areaTotals = new TreeMap();
		TreeMap areaRecipeGroups = new TreeMap();
		TreeMap areaCompTotals = new TreeMap();
		TreeMap areaDiscountTotals = new TreeMap();
		TreeMap areaNetTotals = new TreeMap();
		TreeMap taxByAreaTotals = new TreeMap();
		TreeMap discountTotals = new TreeMap();
		TreeMap compTotals = new TreeMap();
		
		long cashBackTotal = 0;
		long seatCount = 0;
		long orderCount = 0;
		long creditDiscountAmount = 0;
		long onlineCreditDiscountAmount = 0;
		long debitDiscountAmount = 0;


		// The maps are stored before the loop and filled in place, so the Hashtable already refers
		// to their final contents.
		totals.put("ORDER_TOTALS", orderTotals);
		totals.put("PAYMENT_TOTALS", paymentTotals);
		totals.put("TAX_TOTALS", taxTotals);
		totals.put("RECIPE_GROUP_TOTALS", recipeGroupTotals);
		totals.put("AREA_TOTALS", areaTotals);
		totals.put("AREA_RECIPE_GROUPS", areaRecipeGroups);
		totals.put("AREA_COMP_TOTALS", areaCompTotals);
		totals.put("AREA_DISCOUNT_TOTALS", areaDiscountTotals);
		totals.put("AREA_NET_TOTALS", areaNetTotals);
		totals.put("TAX_BY_AREA_TOTALS", taxByAreaTotals);
		totals.put("DISCOUNT_TOTALS", discountTotals);
		totals.put("COMP_TOTALS", compTotals);
		totals.put("DEPOSIT_TOTALS", 0L);
		totals.put("DEPOSIT_COMP_TOTALS", 0L);
		totals.put("DEPOSIT_DISCOUNT_TOTALS", 0L);
		totals.put("DELIVERY_CHARGE_TOTALS", 0L);
		totals.put("DELIVERY_CHARGE_COMP_TOTALS", 0L);
		totals.put("DELIVERY_CHARGE_DISCOUNT_TOTALS", 0L);
		totals.put("SUB_TOTAL", 0L);
		totals.put("SUB_TOTAL_DINE_IN", 0L);
		totals.put("TAX_TOTAL", 0L);
		totals.put("TAX_TOTAL_DINE_IN", 0L);
		totals.put("COMP_TOTAL", 0L);
		totals.put("COMP_TOTAL_DINE_IN", 0L);
		totals.put("DISCOUNT_TOTAL", 0L);
		totals.put("DISCOUNT_TOTAL_DINE_IN", 0L);

		// The shift filter uses local creation time; a null shift counts every order.
		for (Enumeration orderEnum = orderManager.getOrders(); orderEnum.hasMoreElements();) {
			CustomerOrder order = (CustomerOrder) orderEnum.nextElement();

			if (shift != null && !shift.isInShift(new Date(order.getLocalCreated())))
				continue;
			else {

				// An Integer key keeps order types in numeric order in orderTotals and
				// paymentTotals.
				Integer orderType = order.getType();
				OrderTotal orderTotal = (OrderTotal) orderTotals.get(orderType);
				TreeMap pOrderTypeTotals = (TreeMap) paymentTotals.get(orderType);
				TreeMap pTypeTotals = null;
				PaymentTotal paymentTotal = null;
				String taxLabel;
				Long amount;
				// Orders without an area are grouped under a fixed placeholder name.
				String area = order.getArea() == null ? "No Area Assigned" : order.getArea().getName();
				AreaTotal areaTotal = (AreaTotal) areaTotals.get(area);
				TreeMap recipeGroups = (TreeMap) areaRecipeGroups.get(area);
				Long areaComp = ((Long) areaCompTotals.get(area));
				Long areaDiscount = (Long) areaDiscountTotals.get(area);
				Long areaNet = (Long) areaNetTotals.get(area);
				order.getTotal();

				// Every counted order adds its seats and one to the order count, whatever its
				// type.
				seatCount += order.getSeats();
				orderCount++;

				// The OrderTotal gets the localized label on first sight of the order type.
				if (orderTotal == null) {
					orderTotal = new OrderTotal();
					orderTotal.name = CustomerOrder.getLabel(order.getType(), locale);
					orderTotals.put(orderType, orderTotal);
				}

				orderTotal.quantity++;

				if (areaTotal == null) {
					areaTotal = new AreaTotal();
					areaTotal.name = area;
					areaTotals.put(area, areaTotal);
				}

				if (recipeGroups == null) {
					recipeGroups = new TreeMap();
					areaRecipeGroups.put(area, recipeGroups);
				}

				// paymentTotals gets an entry for every counted order type, even one whose
				// payments are all void, so getCloseReport still prints its heading.
				if (pOrderTypeTotals == null) {
					pOrderTypeTotals = new TreeMap();
					paymentTotals.put(orderType, pOrderTypeTotals);
				}

				// Void payments are ignored entirely, for payment, area, cash back and
				// discount-rate figures alike.
				for (com.valvaza.Payment payment : order.getPayments()) {
					if (!payment.isVoid()) {
						pTypeTotals = (TreeMap) pOrderTypeTotals.get(payment.getType());

						if (pTypeTotals == null) {
							pTypeTotals = new TreeMap();
							pOrderTypeTotals.put(payment.getType(), pTypeTotals);
						}

						paymentTotal = (PaymentTotal) pTypeTotals.get(payment.getCardType());

						if (paymentTotal == null) {
							// The PaymentTotal is created the first time this combination of order
							// type, payment type and card type appears, and its label is computed
							// once then.
							int pmtType = payment.getType();
							int cardType = payment.getCardType();
							String type = null;
							// only these payment types carry a card type in their label
							type = ((pmtType == 2 || pmtType == 8 || pmtType == 14) ? (cardType == 0 ? Payment.getLabel(pmtType, locale) : Payment.getLabel(pmtType, locale) + ": " + Payment.getCardTypeLabel(cardType)) : Payment.getLabel(pmtType, locale));

							paymentTotal = new PaymentTotal();
							paymentTotal.type = type;
							pTypeTotals.put(cardType, paymentTotal);
						}

						// Payment figures accumulate unsigned; getCloseReport applies the type -9
						// sign when reading them back.
						paymentTotal.count++;
						paymentTotal.subTotal += payment.getSubTotal();
						paymentTotal.total += payment.getTotal();
						paymentTotal.gratuity += payment.getGratuity();
						paymentTotal.tip += payment.getTip();

						// refund orders (type -9) are subtracted
						if (order.getType() == -9) {
							areaTotal.count--;
							areaTotal.subTotal -= payment.getSubTotal();
							areaTotal.total -= payment.getTotal();
							areaTotal.gratuity -= payment.getGratuity();
							areaTotal.tip -= payment.getTip();
							// Change counts toward cash back only for payment types other than 1.
							if (payment.getType() != 1)
								cashBackTotal -= payment.getChange();
						} else {
							areaTotal.count++;
							areaTotal.subTotal += payment.getSubTotal();
							areaTotal.total += payment.getTotal();
							areaTotal.gratuity += payment.getGratuity();
							areaTotal.tip += payment.getTip();
							if (payment.getType() != 1)
								cashBackTotal += payment.getChange();
						}
						// Each nonzero store rate takes its share of gratuity plus tip on every
						// payment, whatever the payment type: (gratuity + tip) * rate / 10000.0,
						// rounded. Example: gratuity 500 and tip 1500 at rate 350 give 2000 * 350
						// / 10000 = 70.
						if (store.getCreditCardDiscountRate() != 0) {
							if (order.getType() == -9) {
								creditDiscountAmount -= Math.round((payment.getGratuity() + payment.getTip()) * store.getCreditCardDiscountRate() / 10000.0);
							} else {
								creditDiscountAmount += Math.round((payment.getGratuity() + payment.getTip()) * store.getCreditCardDiscountRate() / 10000.0);
							}
						}
						if (store.getOnlineCreditCardDiscountRate() != 0) {
							if (order.getType() == -9) {
								onlineCreditDiscountAmount -= Math.round((payment.getGratuity() + payment.getTip()) * store.getOnlineCreditCardDiscountRate() / 10000.0);
							} else {
								onlineCreditDiscountAmount += Math.round((payment.getGratuity() + payment.getTip()) * store.getOnlineCreditCardDiscountRate() / 10000.0);
							}
						}
						if (store.getDebitCardDiscountRate() != 0) {
							if (order.getType() == -9) {
								debitDiscountAmount -= Math.round((payment.getGratuity() + payment.getTip()) * store.getDebitCardDiscountRate() / 10000.0);
							} else {
								debitDiscountAmount += Math.round((payment.getGratuity() + payment.getTip()) * store.getDebitCardDiscountRate() / 10000.0);
							}
						}
					}
				}

				// Tax labels combine name and percentage; order.getTax(tax) is summed without the
				// type -9 sign.
				for (com.valvaza.CustomerOrderTax tax : order.getTaxes()) {
					taxLabel = tax.getName() + " (" + Formatter.formatPercentage(tax.getPercentage()) + "%)";
					amount = (Long) taxTotals.get(taxLabel);
					amount = (amount == null ? 0L : amount.longValue()) + order.getTax(tax);
					taxTotals.put(taxLabel, amount);
				}

				for (com.valvaza.MainSelection selection : order.getActiveSelections()) {
					// Charges are negated for type -9 orders; the comp and discount amounts of
					// deposits and delivery charges are added as returned.
					long charge = order.getType() == -9 ? -selection.getCharge() : selection.getCharge();

					// Deposit and delivery charge selections skip the group totals and feed only
					// the six other-income sums.
					if (selection instanceof com.valvaza.DepositSelection) {
						totals.put("DEPOSIT_TOTALS", (Long) totals.get("DEPOSIT_TOTALS") + charge);
						totals.put("DEPOSIT_COMP_TOTALS", (Long) totals.get("DEPOSIT_COMP_TOTALS") + selection.getComplimentaryAmount());
						totals.put("DEPOSIT_DISCOUNT_TOTALS", (Long) totals.get("DEPOSIT_DISCOUNT_TOTALS") + order.getSelectionDiscount(selection));
					} else if (selection instanceof com.valvaza.DeliveryChargeSelection) {
						totals.put("DELIVERY_CHARGE_TOTALS", (Long) totals.get("DELIVERY_CHARGE_TOTALS") + charge);
						totals.put("DELIVERY_CHARGE_COMP_TOTALS", (Long) totals.get("DELIVERY_CHARGE_COMP_TOTALS") + selection.getComplimentaryAmount());
						totals.put("DELIVERY_CHARGE_DISCOUNT_TOTALS", (Long) totals.get("DELIVERY_CHARGE_DISCOUNT_TOTALS") + order.getSelectionDiscount(selection));
					} else {
						// Regular selections feed the group totals, the comp summary, the area's
						// net and the area's per-group totals.
						String group = CustomerOrder.getGroupName(store, selection);
						RecipeGroupTotal recipeGroupTotal = (RecipeGroupTotal) recipeGroupTotals.get(group);
						Long areaRecipeGroupTotal = (Long) recipeGroups.get(group);

						if (recipeGroupTotal == null) {
							recipeGroupTotal = new RecipeGroupTotal();
							recipeGroupTotal.name = group;
							recipeGroupTotals.put(group, recipeGroupTotal);
						}

						// Comp entries are keyed by complimentary name and add the selection
						// quantity and complimentary amount unsigned.
						if (selection.isComplimentary()) {
							CompTotal compTotal = (CompTotal) compTotals.get(selection.getComplimentaryName());

							if (compTotal == null) {
								compTotal = new CompTotal();
								compTotal.name = selection.getComplimentaryName();
								compTotals.put(selection.getComplimentaryName(), compTotal);
							}

							compTotal.quantity += selection.getQuantity();
							compTotal.total += selection.getComplimentaryAmount();
						}

						// Group quantity is the raw selection quantity, while total and compTotal
						// take the type -9 sign.
						recipeGroupTotal.quantity += selection.getQuantity();
						recipeGroupTotal.total += charge;
						recipeGroupTotal.compTotal += order.getType() == -9 ? -selection.getComplimentaryAmount() : selection.getComplimentaryAmount();

						areaNet = (areaNet == null ? 0L : areaNet.longValue()) + charge;
						areaNetTotals.put(area, areaNet);

						// Per-area group totals use the same signed charge as the store-wide group
						// totals.
						recipeGroups.put(group, areaRecipeGroupTotal == null ? charge : areaRecipeGroupTotal.longValue() + charge);
					}
				}

				// Each discount entry on the order counts once toward its name's quantity.
				for (com.valvaza.CustomerOrderDiscount discount : order.getDiscounts()) {
					DiscountTotal discountQuantityTotal = (DiscountTotal) discountTotals.get(discount.getName());

					if (discountQuantityTotal == null) {
						discountQuantityTotal = new DiscountTotal();
						discountQuantityTotal.name = discount.getName();
						discountTotals.put(discount.getName(), discountQuantityTotal);
					}
					discountQuantityTotal.quantity++;
					discountQuantityTotal.total += discount.getAmount();
				}

				// The scalar totals are read from the Hashtable, updated and written back for each
				// order; the keys were seeded with 0L before the loop.
				Long subTotal = (Long) totals.get("SUB_TOTAL");
				Long subTotalDineIn = (Long) totals.get("SUB_TOTAL_DINE_IN");
				Long taxTotal = (Long) totals.get("TAX_TOTAL");
				Long taxTotalDineIn = (Long) totals.get("TAX_TOTAL_DINE_IN");
				Long compTotal = (Long) totals.get("COMP_TOTAL");
				Long compTotalDineIn = (Long) totals.get("COMP_TOTAL_DINE_IN");
				Long discountTotal = (Long) totals.get("DISCOUNT_TOTAL");
				Long discountTotalDineIn = (Long) totals.get("DISCOUNT_TOTAL_DINE_IN");
				Long taxByAreaTotal = (Long) taxByAreaTotals.get(area);

				
				// Sub, tax, comp and discount totals come from the order's net figures and take no
				// type -9 sign here.
				subTotal = (subTotal == null ? new Long(0) : subTotal.longValue()) + order.getNetTotal();
				taxTotal = (taxTotal == null ? new Long(0) : taxTotal.longValue()) + order.getTax();
				compTotal = (compTotal == null ? new Long(0) : compTotal.longValue()) + order.getNetCompTotal();
				discountTotal = (discountTotal == null ? new Long(0) : discountTotal.longValue()) + order.getNetDiscountTotal();

				// dine-in orders (type -3) are also totalled separately
				if (order.getType() == -3) {
					// Only type -3 orders feed the dine-in totals that the per-seat averages use.
					subTotalDineIn = (subTotalDineIn == null ? new Long(0) : subTotalDineIn.longValue()) + order.getNetTotal();
					taxTotalDineIn = (taxTotalDineIn == null ? new Long(0) : taxTotalDineIn.longValue()) + order.getTax();
					compTotalDineIn = (compTotalDineIn == null ? new Long(0) : compTotalDineIn.longValue()) + order.getNetCompTotal();
					discountTotalDineIn = (discountTotalDineIn == null ? new Long(0) : discountTotalDineIn.longValue()) + order.getNetDiscountTotal();
				}

				// Area tax, comp and discount are updated for every counted order, so every area
				// key in AREA_RECIPE_GROUPS also has comp, discount and tax entries.
				taxByAreaTotal = (taxByAreaTotal == null ? new Long(0) : taxByAreaTotal.longValue()) + order.getTax();

				areaComp = (areaComp == null ? new Long(0) : areaComp.longValue()) + order.getNetCompTotal();
				areaDiscount = (areaDiscount == null ? new Long(0) : areaDiscount.longValue()) + order.getNetDiscountTotal();

				areaCompTotals.put(area, areaComp);
				areaDiscountTotals.put(area, areaDiscount);

				totals.put("SUB_TOTAL", subTotal == null ? new Long(0) : subTotal);
				totals.put("SUB_TOTAL_DINE_IN", subTotalDineIn == null ? new Long(0) : subTotalDineIn);
				totals.put("TAX_TOTAL", taxTotal == null ? new Long(0) : taxTotal);
				totals.put("TAX_TOTAL_DINE_IN", taxTotalDineIn == null ? new Long(0) : taxTotalDineIn);
				totals.put("COMP_TOTAL", compTotal == null ? new Long(0) : compTotal);
				totals.put("COMP_TOTAL_DINE_IN", compTotalDineIn == null ? new Long(0) : compTotalDineIn);
				totals.put("DISCOUNT_TOTAL", discountTotal == null ? new Long(0) : discountTotal);
				totals.put("DISCOUNT_TOTAL_DINE_IN", discountTotalDineIn == null ? new Long(0) : discountTotalDineIn);

				taxByAreaTotals.put(area, taxByAreaTotal);
			}
		}
		// The primitive running sums are boxed into the Hashtable only after the loop.
		totals.put("CASH_BACK_TOTAL", cashBackTotal);
		totals.put("SEAT_COUNT", seatCount);
		totals.put("ORDER_COUNT", orderCount);
		totals.put("CREDIT_DISCOUNT_AMOUNT", creditDiscountAmount);
		totals.put("ONLINE_CREDIT_DISCOUNT_AMOUNT", onlineCreditDiscountAmount);
		totals.put("DEBIT_DISCOUNT_AMOUNT", debitDiscountAmount);
		return totals;
	}

	/**
	 * Appends one items-sold table: the title when the map has any key, then for each group,name
	 * key and each unit price a row of name, price, quantity and amount. A group heading with
	 * column titles is printed whenever an item's group differs from the last printed group, and
	 * rows with zero quantity are skipped. showPricing false blanks the price and amount columns.
	 */
	private static void populateItemsSold(TreeMap map, String title, Vector result, boolean showPricing) {
		Iterator iter = map.keySet().iterator();
		String currentGroup = null;
		String line;

		// The title is printed when the map has any key, even if every row later has zero quantity
		// and no group heading follows.
		if (iter.hasNext())
			result.addElement(title);

		while (iter.hasNext()) {
			String key = (String) iter.next();
			TreeMap itemsByPrice = (TreeMap) map.get(key);

			for (Iterator iter2 = itemsByPrice.keySet().iterator(); iter2.hasNext();) {
				Long price = (Long) iter2.next();
				ItemTotal item = (ItemTotal) itemsByPrice.get(price);

				if (item.getQuantity() != 0) {
					// The first printed item, or a change of group, starts a new heading block.
					if (currentGroup == null || !currentGroup.equals(item.group)) {
						currentGroup = item.group;
						result.addElement("");
						result.addElement(item.group);
						result.addElement("");
						if (showPricing)
							result.addElement("ITEM                          PRICE     #     AMOUNT");
						else
							result.addElement("ITEM                                    #           ");
						result.addElement("----------------------------------------------------");
					}

					// The row is built right to left: amount in 10, quantity in 5, price in 10,
					// name in 24, joined by single spaces for 52 characters.
					line = Formatter.lpad(showPricing ? Formatter.formatAmount(item.getAmount()) : "", ' ', 10);
					line = Formatter.lpad(Integer.toString(item.getQuantity()), ' ', 5) + " " + line;
					line = Formatter.lpad(showPricing ? Formatter.formatAmount(item.getPrice()) : "", ' ', 10) + " " + line;
					line = Formatter.rpad(item.getName(), ' ', 24) + " " + line;
					result.addElement(line);
				}
			}
		}
		// A closing blank line follows only when at least one row was printed.
		if (currentGroup != null)
			result.addElement("");
	}

    public static Hashtable getItemsSold(Store store, OrderManager orderManager, Shift shift)
    {
        // Fills eleven category maps, each keyed by group,name then by unit price, from the active
        // selections of orders in the shift, or all orders when shift is null. Deposits and
        // delivery charges are left out. A combo is recorded in the combo map with its details in
        // the combo-prefixed maps, and each of its own active selections goes to the combo items
        // map with those same combo-prefixed detail maps.
        Hashtable itemsHashtable = new Hashtable();
        TreeMap itemsSold = new TreeMap();
        TreeMap combosSold = new TreeMap();
        TreeMap comboItemsSold = new TreeMap();
        TreeMap sidesSold = new TreeMap();
        TreeMap comboSidesSold = new TreeMap();
        TreeMap addlIngredientsSold = new TreeMap();
        TreeMap comboAddlIngredientsSold = new TreeMap();
        TreeMap preparationsSold = new TreeMap();
        TreeMap comboPreparationsSold = new TreeMap();
        TreeMap sidePreparationsSold = new TreeMap();
        TreeMap comboSidePreparationsSold = new TreeMap();

        long total = 0L;
        Vector results = new Vector();

        itemsHashtable.put("ITEMS_SOLD", itemsSold);
        itemsHashtable.put("COMBOS_SOLD", combosSold);
        itemsHashtable.put("COMBO_ITEMS_SOLD", comboItemsSold);
        itemsHashtable.put("SIDES_SOLD", sidesSold);
        itemsHashtable.put("COMBO_SIDES_SOLD", comboSidesSold);
        itemsHashtable.put("ADDL_INGREDIENTS_SOLD", addlIngredientsSold);
        itemsHashtable.put("COMBO_ADDL_INGREDIENTS_SOLD", comboAddlIngredientsSold);
        itemsHashtable.put("PREPARATIONS_SOLD", preparationsSold);
        itemsHashtable.put("COMBO_PREPARATIONS_SOLD", comboPreparationsSold);
        itemsHashtable.put("SIDE_PREPARATIONS_SOLD", sidePreparationsSold);
        itemsHashtable.put("COMBO_SIDE_PREPARATIONS_SOLD", comboSidePreparationsSold);

        for (Enumeration orderEnumeration = orderManager.getOrders(); orderEnumeration.hasMoreElements();)
        {
            CustomerOrder order = (CustomerOrder) orderEnumeration.nextElement();
            // Shift membership uses the order's local creation time, as in getTotals.
            if ((shift == null) || (shift.isInShift(new Date(order.getLocalCreated()))))
            {
                for (com.valvaza.MainSelection selection : order.getActiveSelections())
                {
                    if ((!(selection instanceof com.valvaza.DepositSelection)) && (!(selection instanceof com.valvaza.DeliveryChargeSelection)))
                    {
                        // A combo's own row and its inner selections go to combo maps, so they
                        // never mix with items sold on their own.
                        if ((selection instanceof com.valvaza.ComboSelection))
                        {
                            total += populateMainSelectionInfo(selection, combosSold, comboSidesSold, comboAddlIngredientsSold, comboPreparationsSold, comboSidePreparationsSold, store);
                            for (com.valvaza.MainSelection comboSel : ((ComboSelection) selection).getActiveSelections())
                            {
                                total += populateMainSelectionInfo(comboSel, comboItemsSold, comboSidesSold, comboAddlIngredientsSold, comboPreparationsSold, comboSidePreparationsSold, store);
                            }
                        }
                        else
                        {
                            total += populateMainSelectionInfo(selection, itemsSold, sidesSold, addlIngredientsSold, preparationsSold, sidePreparationsSold, store);
                        }
                    }
                }
            }
        }

        return itemsHashtable;
    }

    public static Vector<String> getAttendanceReport(Store store, boolean showDisabledUsers)
    {
        // Lists every attendance entry in the TreeSet order of Attendance, skipping disabled users
        // unless showDisabledUsers is set, on fixed 42-character lines. Each entry prints name and
        // start date, then either tips and end date or a blank line when it has no end.
        Vector<String> retVal = new Vector<String>();

        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy - HH:mm:ss");
        int charsPerLine = 42;

        // Copying into a TreeSet orders entries by Attendance's own comparison and drops entries
        // that compare equal.
        TreeSet<Attendance> allAttendance = new TreeSet<Attendance>((Vector) store.getAttendanceVector());

        retVal.addElement("------ ATTENDANCE ------");
        retVal.addElement("");
        retVal.addElement("DATE: " + formatter.format(new Date()));
        retVal.addElement("");

        String line;
        for (Attendance attendance : allAttendance)
        {
            if ((!attendance.getUser().isDisabled()) || (showDisabledUsers))
            {
                line = " " + Formatter.formatDate(attendance.getFinalStart());
                // The name is padded to 42 minus the date part, so the date ends at column 42.
                line = Formatter.rpad(attendance.getUser().getName(), ' ', charsPerLine - line.length()) + line;
                retVal.addElement(line);

                // An attendance without a final end gets a blank line instead of tips.
                if (attendance.getFinalEnd() != null)
                {
                    // Tips shown are cash plus non-cash tips of the finished attendance.
                    String tips = "  Tips: " + Formatter.formatAmount(attendance.getCashTips() + attendance.getNonCashTips());
                    String endDate = Formatter.formatDate(attendance.getFinalEnd());
                    retVal.addElement(Formatter.rpad(tips, ' ', charsPerLine - endDate.length()) + endDate);
                }
                else
                {
                    retVal.addElement("");
                }
            }
        }
        retVal.addElement("");
        retVal.addElement("------ END ------");

        return retVal;
    }


    private static long populateMainSelectionInfo(com.valvaza.MainSelection selection, TreeMap<String, TreeMap<Long, ItemTotal>> itemsSold, TreeMap<String, TreeMap<Long, ItemTotal>> sidesSold, TreeMap<String, TreeMap<Long, ItemTotal>> addlIngredientsSold, TreeMap<String, TreeMap<Long, ItemTotal>> preparationsSold, TreeMap<String, TreeMap<Long, ItemTotal>> sidePreparationsSold, Store store)
    {
        // Records one selection in itemsSold and its sides, ingredients and preparations in the
        // other maps, returning the sum of the signed amounts. Unit price is ceil(multiplier *
        // price) and amount is ceil(multiplier * price * absolute quantity), both before the type
        // -9 sign, so amount need not equal price times quantity: multiplier 0.5, price 799 and
        // quantity 3 give price ceil(399.5) = 400 but amount ceil(1198.5) = 1199.
        long total = 0L;

        String group = CustomerOrder.getGroupName(store, selection);
        String multiplier = selection.getMultiplierToString();
        String key = group;
        ItemTotal item = new ItemTotal();

        item.group = group;
        // A non-null multiplier text prefixes the name, so one item sold with different
        // multipliers lands on separate keys.
        item.name = ((multiplier != null ? new StringBuilder(String.valueOf(multiplier)).append(" ").toString() : "") + selection.getName());

        item.price = ((long) Math.ceil(selection.getMultiplierForCalculation() * selection.getPrice()));
        item.quantity = (((selection.getOrder().getType() == -9 ? -1 : 1) * selection.getAbsoluteQuantity()));
        item.amount = (((selection.getOrder().getType() == -9 ? -1 : 1) * (long)Math.ceil(selection.getMultiplierForCalculation()*selection.getPrice()*selection.getAbsoluteQuantity())));

        total += item.amount;

        // The key is group, comma, display name; the inner map splits rows by unit price, so one
        // name at two prices prints as two rows.
        key = key + "," + item.name;

        TreeMap itemsByPrice = (TreeMap)itemsSold.get(key);

        if (itemsByPrice == null)
        {
            itemsByPrice = new TreeMap();
            itemsSold.put(key, itemsByPrice);
        }

        // Merging adds quantity and amount into the first ItemTotal stored for that price, and the
        // new object is dropped.
        ItemTotal existingItem = (ItemTotal)itemsByPrice.get(item.price);
        if (existingItem == null)
        {
            itemsByPrice.put(item.price, item);
        }
        else
        {
            existingItem.quantity += item.quantity;
            existingItem.amount += item.amount;
        }

        // Detail rows are recorded after the main row, and their amounts are added to the returned
        // total.
        total+=populateSideInfo(selection, sidesSold, sidePreparationsSold, store);
        total+=populateAddlIngredientsSold(selection, addlIngredientsSold, store);
        total+=populatePreparationsSold(selection, preparationsSold, store);

        return total;
    }

    private static long populateSideInfo(com.valvaza.MainSelection selection, TreeMap<String, TreeMap<Long, ItemTotal>> sidesSold, TreeMap<String, TreeMap<Long, ItemTotal>> sidePreparationsSold, Store store)
    {
        // For each active side, up to three rows: Default (price 0, quantity absolute quantity *
        // default count), Included (priced at the side's addition price, quantity the side
        // quantity minus default and extra counts) and Extra (priced at the side's price, quantity
        // absolute quantity * extra count). Example: parent quantity 2 and side quantity 3 with
        // default 1 and extra 1 give 2 default, 2 included and 2 extra. Side preparations go to
        // sidePreparationsSold.
        long total = 0L;
        for (com.valvaza.MainSelection.Side side : selection.getActiveSides())
        {
            // The side's group is its own recipe group name, or Non Grouped when the side has no
            // recipe or no group.
            RecipeGroup recipeGroup = side.getSelection().getRecipe() == null ? null : (RecipeGroup)store.getRecipeGroup(side.getSelection().getRecipe());
            String group = recipeGroup == null ? "Non Grouped" : recipeGroup.getName();
            String multiplier = side.getSelection().getMultiplierToString();

            // Default sides carry price and amount 0, so they add nothing to the returned total.
            if (side.getDefaultCount() != 0)
            {
                ItemTotal sideItem = new ItemTotal();
                sideItem.group = group;
                sideItem.name = ((multiplier != null ? new StringBuilder(String.valueOf(multiplier)).append(" ").toString() : "") + side.getSelection().getName() + " (Default)");
                sideItem.price = 0L;
                sideItem.quantity = (((side.getSelection().getOrder().getType() == -9 ? -1 : 1) * selection.getAbsoluteQuantity() * side.getDefaultCount()));
                sideItem.amount = 0L;

                String key = group + "," + sideItem.name;

                total += sideItem.amount;

                TreeMap itemsByPrice = (TreeMap)sidesSold.get(key);

                if (itemsByPrice == null)
                {
                    itemsByPrice = new TreeMap();
                    sidesSold.put(key, itemsByPrice);
                }

                ItemTotal existingItem = (ItemTotal)itemsByPrice.get(sideItem.price);
                if (existingItem == null)
                {
                    itemsByPrice.put(sideItem.price, sideItem);
                }
                else
                {
                    existingItem.quantity += sideItem.quantity;
                    existingItem.amount += sideItem.amount;
                }
            }

            // Included count is side quantity - extra - default; no row is written when that is
            // zero.
            if (side.getSelection().getQuantity() - side.getDefaultCount() - side.getExtraCount() != 0)
            {
                ItemTotal sideItem = new ItemTotal();
                sideItem.group = group;
                sideItem.name = ((multiplier != null ? new StringBuilder(String.valueOf(multiplier)).append(" ").toString() : "") + side.getSelection().getName() + " (Included)");
                // The multiplier comes from the parent selection, while the price comes from the
                // side's addition price.
                sideItem.price = ((long)Math.ceil(selection.getMultiplierForCalculation() * side.getSelection().getAdditionPrice()));
                sideItem.quantity = (((side.getSelection().getOrder().getType() == -9 ? -1 : 1) * selection.getAbsoluteQuantity() * (side.getSelection().getQuantity() - side.getExtraCount() - side.getDefaultCount())));
                // sign is applied once, on the unsigned quantity
                sideItem.amount = (((side.getSelection().getOrder().getType() == -9 ? -1 : 1) * (long)Math.ceil(selection.getMultiplierForCalculation() * side.getSelection().getAdditionPrice() * selection.getAbsoluteQuantity() * (side.getSelection().getQuantity() - side.getExtraCount() - side.getDefaultCount()))));

                String key = group + "," + sideItem.name;

                total += sideItem.amount;

                TreeMap itemsByPrice = (TreeMap)sidesSold.get(key);

                if (itemsByPrice == null)
                {
                    itemsByPrice = new TreeMap();
                    sidesSold.put(key, itemsByPrice);
                }

                ItemTotal existingItem = (ItemTotal)itemsByPrice.get(sideItem.price);
                if (existingItem == null)
                {
                    itemsByPrice.put(sideItem.price, sideItem);
                }
                else
                {
                    existingItem.quantity += sideItem.quantity;
                    existingItem.amount += sideItem.amount;
                }
            }

            // Extra sides are priced at the side's own price, times the parent's multiplier and
            // absolute quantity.
            if (side.getExtraCount() != 0)
            {
                ItemTotal sideItem = new ItemTotal();
                sideItem.group = group;
                sideItem.name = ((multiplier != null ? new StringBuilder(String.valueOf(multiplier)).append(" ").toString() : "") + side.getSelection().getName() + " (Extra)");
                sideItem.price = ((long)Math.ceil(selection.getMultiplierForCalculation() * side.getSelection().getPrice()));
                sideItem.quantity = (((side.getSelection().getOrder().getType() == -9 ? -1 : 1) * selection.getAbsoluteQuantity() * side.getExtraCount()));
                sideItem.amount = (((side.getSelection().getOrder().getType() == -9 ? -1 : 1) * (long)Math.ceil(selection.getMultiplierForCalculation()*side.getSelection().getPrice()*selection.getAbsoluteQuantity()*side.getExtraCount())));

                String key = group + "," + sideItem.name;

                total += sideItem.amount;

                TreeMap itemsByPrice = (TreeMap)sidesSold.get(key);
                if (itemsByPrice == null)
                {
                    itemsByPrice = new TreeMap();
                    sidesSold.put(key, itemsByPrice);
                }

                ItemTotal existingItem = (ItemTotal)itemsByPrice.get(sideItem.price);

                if (existingItem == null)
                {
                    itemsByPrice.put(sideItem.price, sideItem);
                }
                else
                {
                    existingItem.quantity += sideItem.quantity;
                    existingItem.amount += sideItem.amount;
                }
            }

            // Preparations of the side are recorded under the side's selection, in the
            // side-preparation map.
            total+=populatePreparationsSold(side.getSelection(), sidePreparationsSold, store);
        }

        return total;
    }

    private static long populateAddlIngredientsSold(com.valvaza.MainSelection selection, TreeMap<String, TreeMap<Long, ItemTotal>> addlIngredientsSold, Store store)
    {
        // One row per change on the selection, grouped under the selection's recipe group.
        // Quantity is absolute quantity * change quantity and amount is ceil(multiplier * charge *
        // both quantities), signed for type -9. Example: charge 100, multiplier 1, selection
        // quantity 2 and change quantity 2 give price 100, quantity 4 and amount 400.
        long total = 0L;
        for (Selection.Change change : selection.getChanges())
        {
            // The group is recomputed for each change from the selection's recipe, so all of a
            // selection's changes share its group.
            RecipeGroup recipeGroup = selection.getRecipe() == null ? null : (RecipeGroup)store.getRecipeGroup(selection.getRecipe());
            String group = recipeGroup == null ? "Non Grouped" : recipeGroup.getName();
            String multiplier = selection.getMultiplierToString();
            ItemTotal item = new ItemTotal();

            item.group = group;
            item.name = ((multiplier != null ? new StringBuilder(String.valueOf(multiplier)).append(" ").toString() : "") + change.getIngredient().getName());
            item.price = ((long)Math.ceil(selection.getMultiplierForCalculation() * change.getCharge()));
            item.quantity = (((selection.getOrder().getType() == -9 ? -1 : 1) * selection.getAbsoluteQuantity() * change.getQuantity()));
            item.amount = (((selection.getOrder().getType() == -9 ? -1 : 1) * (long)Math.ceil(selection.getMultiplierForCalculation() * change.getCharge() * selection.getAbsoluteQuantity() * change.getQuantity())));

            String key = group + "," + item.name;

            total += item.amount;

            TreeMap itemsByPrice = (TreeMap)addlIngredientsSold.get(key);

            if (itemsByPrice == null)
            {
                itemsByPrice = new TreeMap();
                addlIngredientsSold.put(key, itemsByPrice);
            }

            ItemTotal existingItem = (ItemTotal)itemsByPrice.get(item.price);
            if (existingItem == null)
            {
                itemsByPrice.put(item.price, item);
            }
            else
            {
                existingItem.quantity += item.quantity;
                existingItem.amount += item.amount;
            }
        }

        return total;
    }

    private static long populatePreparationsSold(Selection selection, TreeMap<String, TreeMap<Long, ItemTotal>> preparationsSold, Store store)
    {
        // One row per preparation charge, grouped under the selection's recipe group; quantity is
        // the selection's absolute quantity, and price and amount use ceil with the selection's
        // multiplier before the type -9 sign.
        long total = 0L;
        for (Selection.PreparationCharge preparationCharge : selection.getPreparationCharges())
        {
            RecipeGroup recipeGroup = selection.getRecipe() == null ? null : (RecipeGroup)store.getRecipeGroup(selection.getRecipe());
            String group = recipeGroup == null ? "Non Grouped" : recipeGroup.getName();

            String multiplier = selection.getMultiplierToString();
            ItemTotal item = new ItemTotal();

            item.group = group;
            item.name = ((multiplier != null ? new StringBuilder(String.valueOf(multiplier)).append(" ").toString() : "") + preparationCharge.getPreparation().getName());
            item.price = ((long)Math.ceil(selection.getMultiplierForCalculation() * preparationCharge.getCharge()));
            item.quantity = (((selection.getOrder().getType() == -9 ? -1 : 1) * selection.getAbsoluteQuantity()));
            item.amount = (((selection.getOrder().getType() == -9 ? -1 : 1) * (long)Math.ceil(selection.getMultiplierForCalculation() * preparationCharge.getCharge() * selection.getAbsoluteQuantity())));

            String key = group + "," + item.name;

            total += item.amount;

            TreeMap itemsByPrice = (TreeMap)preparationsSold.get(key);
            if (itemsByPrice == null)
            {
                itemsByPrice = new TreeMap();
                preparationsSold.put(key, itemsByPrice);
            }

            ItemTotal existingItem = (ItemTotal)itemsByPrice.get(item.price);
            if (existingItem == null)
            {
                itemsByPrice.put(item.price, item);
            }
            else
            {
                existingItem.quantity += item.quantity;
                existingItem.amount += item.amount;
            }
        }

        return total;
    }

    public static Vector<Shift> getShifts(com.valvaza.Store store)
    {
        // Reads shifts from store parameters: each key starting with SHIFT_ID_ holds an id, and
        // SHIFT_START_ and SHIFT_END_ with that id must both be set for the shift to load. A
        // missing name becomes ?, non-numeric hours make Integer.parseInt throw
        // NumberFormatException, and the TreeSet sorts shifts by start hour and keeps one shift
        // per start hour.
        TreeSet<Shift> retSet = new TreeSet<Shift>();

        for (String key : store.getParamKeys("SHIFT_ID_"))
        {
            String id = store.getParam(key);
            // Both hour parameters are checked before parsing, so an id without them is skipped
            // rather than failing.
            if ((store.getParam("SHIFT_START_" + id) != null) && (store.getParam("SHIFT_END_" + id) != null))
            {
                Shift shift = new Shift();

                shift.name = store.getParam("SHIFT_NAME_" + id);
                shift.start = Integer.parseInt(store.getParam("SHIFT_START_" + id));
                shift.end = Integer.parseInt(store.getParam("SHIFT_END_" + id));

                if (shift.name == null)
                {
                    shift.name = "?";
                }

                retSet.add(shift);
            }

        }

        // The Vector keeps the TreeSet's ascending start order, which the close and PPA reports
        // rely on for their shift sequence.
        return new Vector<Shift>(retSet);
    }

    public static Vector<String> getDemoCashOutReport()
    {
        // Returns fixed demo text for the cash in/out report; only the two dates and the current
        // user's name change between calls, and nothing is read from a store or order manager.
        Vector<String> retVal = new Vector<String>();

        retVal.addElement("*********************************************");
        retVal.addElement("**************** DEMO MODE  *****************");
        retVal.addElement("*********************************************");
        retVal.addElement("");

        retVal.addElement("--- CASH IN/OUT REPORT ---");
        retVal.addElement("");
        retVal.addElement("FROM: " + Formatter.formatDate(new Date()));
        retVal.addElement("  TO: " + Formatter.formatDate(new Date()));
        retVal.addElement("");
        // Calls getName on ValvaZa.getUser(), so a current user has to be set when this runs.
        retVal.addElement(ValvaZa.getUser().getName());
        retVal.addElement("Cash Drawer: CD1");
        retVal.addElement("==========================================");
        retVal.addElement("");
        retVal.addElement("CASH IN BREAK DOWN:");
        retVal.addElement("");
        retVal.addElement("10   x      0.01 =                    0.10");
        retVal.addElement("5    x      0.05 =                    0.25");
        retVal.addElement("5    x      0.10 =                    0.50");
        retVal.addElement("14   x      0.25 =                    3.50");
        retVal.addElement("10   x      1.00 =                   10.00");
        retVal.addElement("2    x      5.00 =                   10.00");
        retVal.addElement("3    x     10.00 =                   30.00");
        retVal.addElement("5    x     20.00 =                  100.00");
        retVal.addElement("");
        retVal.addElement("                       Total:       154.35");
        retVal.addElement("");
        retVal.addElement("==========================================");
        retVal.addElement("");
        retVal.addElement("PAYMENTS:");
        retVal.addElement("");
        retVal.addElement("ORDER ID   TYPE        SUB TOTAL  GRATUITY       TIP ");
        retVal.addElement("-----------------------------------------------------");
        retVal.addElement("28631      Cash            42.80*     0.00      0.00 ");
        retVal.addElement("28637      Cash            64.20*     0.00      0.00 ");
        retVal.addElement("28666      Cash             2.14*     0.00      0.00 ");
        retVal.addElement("28679      Cash             5.35*     0.00      0.00 ");
        retVal.addElement("");
        retVal.addElement("==========================================");
        retVal.addElement("");
        retVal.addElement("PETTY CASH:");
        retVal.addElement("");
        retVal.addElement("SERVER                                   DATE     AMOUNT");
        retVal.addElement("  TYPE: NOTE                                            ");
        retVal.addElement("--------------------------------------------------------");
        retVal.addElement("Acme Corp              Jan 16 2009 - 11:32:43      -2.67");
        retVal.addElement("  User Cash Out: Server 1                               ");
        retVal.addElement("Acme Corp              Jan 16 2009 - 11:33:07     -25.89");
        retVal.addElement("  User Cash Out: Server 2                               ");
        retVal.addElement("                                              __________");
        retVal.addElement("                                     Total:       -28.56");
        retVal.addElement("");
        retVal.addElement("==========================================");
        retVal.addElement("");
        retVal.addElement("        Total Order Payments:       114.49");
        retVal.addElement("      Total Interim Deposits:         0.00");
        retVal.addElement("            Total Petty Cash:       -28.56");
        retVal.addElement("                                __________");
        retVal.addElement("              Total Activity:        85.93");
        retVal.addElement("");
        retVal.addElement("==========================================");
        retVal.addElement("");
        retVal.addElement("Cash Out BREAK DOWN:                      ");
        retVal.addElement("");
        retVal.addElement("            Calculated Total:       240.28");
        retVal.addElement("");
        retVal.addElement("5    x      0.05 =                    0.25");
        retVal.addElement("10   x      0.10 =                    1.00");
        retVal.addElement("4    x      0.25 =                    1.00");
        retVal.addElement("8    x      1.00 =                    8.00");
        retVal.addElement("20   x      5.00 =                  100.00");
        retVal.addElement("9    x     10.00 =                   90.00");
        retVal.addElement("2    x     20.00 =                   40.00");
        retVal.addElement("");
        retVal.addElement("           Total (Counts: 4):       240.25");
        retVal.addElement("            Calculated Total:       240.28");
        retVal.addElement("                                __________");
        retVal.addElement("                    Shortage:         0.03");
        retVal.addElement("");
        retVal.addElement("");
        retVal.addElement("------ END OF REPORT ------");

        return retVal;
    }


	/**
	 * View Cash Out 
	 */
	public static Vector<String> getDemoViewCashOutReport() {
		// Preview form of the demo cash in/out text: the same fixed sections as the demo cash-out
		// report up to the calculated total, with a preview banner, one date line and no count
		// breakdown or shortage lines.
		Vector<String>data = new Vector<String>();

		// Demo banner
		data.addElement("*********************************************");
		data.addElement("**************** DEMO MODE  *****************");
		data.addElement("*********************************************");
		data.addElement("");
		data.addElement("*********************************************");
		data.addElement("********* CASH IN/OUT PREVIEW ONLY  *********");
		data.addElement("*********************************************");
		data.addElement("");
		
		data.addElement("--- CASH IN/OUT REPORT ---");
		data.addElement("");

		data.addElement(Formatter.formatDate(new Date()));
		data.addElement("");

		// Cashier
		data.addElement(ValvaZa.getUser().getName());
		
		// Cash Drawer
		data.addElement("Cash Drawer: CD1");
		
		// Table Layout
		data.addElement("==========================================");
		data.addElement("");
		
		// Cash In Break Down
		data.addElement("CASH IN BREAK DOWN:");
		data.addElement("");

		data.addElement("10   x      0.01 =                    0.10");
		data.addElement("5    x      0.05 =                    0.25");
		data.addElement("5    x      0.10 =                    0.50");
		data.addElement("14   x      0.25 =                    3.50");
		data.addElement("10   x      1.00 =                   10.00");
		data.addElement("2    x      5.00 =                   10.00");
		data.addElement("3    x     10.00 =                   30.00");
		data.addElement("5    x     20.00 =                  100.00");
				
		data.addElement("");
		data.addElement("                       Total:       154.35");
		
		
		// Table Layout
		data.addElement("");
		data.addElement("==========================================");
		data.addElement("");
		
		data.addElement("PAYMENTS:");
		data.addElement("");

		data.addElement("ORDER ID   TYPE        SUB TOTAL  GRATUITY       TIP ");
		data.addElement("-----------------------------------------------------");
		data.addElement("28631      Cash            42.80*     0.00      0.00 ");
		data.addElement("28637      Cash            64.20*     0.00      0.00 ");
		data.addElement("28666      Cash             2.14*     0.00      0.00 ");
		data.addElement("28679      Cash             5.35*     0.00      0.00 ");
		
		// Table Layout
		data.addElement("");
		data.addElement("==========================================");
		data.addElement("");

		// Petty Cash
		data.addElement("PETTY CASH:");
		data.addElement("");

		data.addElement("SERVER                                   DATE     AMOUNT");
		data.addElement("  TYPE: NOTE                                            ");
		data.addElement("--------------------------------------------------------");

		data.addElement("Demo Corp              Jan 16 2009 - 11:32:43      -2.67");
		data.addElement("  User Cash Out: Server 1                               ");
		data.addElement("Demo Corp              Jan 16 2009 - 11:33:07     -25.89");
		data.addElement("  User Cash Out: Server 2                               ");
		data.addElement("                                              __________");
		data.addElement("                                     Total:       -28.56");

		// Table Layout
		data.addElement("");
		data.addElement("==========================================");
		data.addElement("");

		// Totals
		data.addElement("        Total Order Payments:       114.49");
		data.addElement("      Total Interim Deposits:         0.00");
		data.addElement("            Total Petty Cash:       -28.56");
		data.addElement("                                __________");
		
		data.addElement("              Total Activity:        85.93");
				
		// Table Layout
		data.addElement("");
		data.addElement("==========================================");
		data.addElement("");
		
		// Cash Out Break Down
		data.addElement("Cash Out BREAK DOWN:                      ");
		data.addElement("");

		data.addElement("            Calculated Total:       240.28");
		
		data.addElement("");
		data.addElement("");
		data.addElement("");
		data.addElement("------ END OF REPORT ------");

		return data;
	}

	/**
	 * Demo Close
	 */
	public static Vector<String> getDemoCloseReport() {

		// Fixed demo close report text; only the FROM and TO lines use the current time, and both
		// show the moment of the call.
		Vector<String>data = new Vector<String>();

		// Demo Report
		data.addElement("*********************************************");
		data.addElement("**************** DEMO MODE  *****************");
		data.addElement("*********************************************");
		data.addElement("");
		data.addElement("--- CLOSE REPORT ---");
		data.addElement("");
		
		// From
		data.addElement("FROM: " + Formatter.formatDate(new Date()));

		// To		
		data.addElement("  TO: " + Formatter.formatDate(new Date()));

		// Table Layout
		data.addElement("");
		data.addElement("==========================================");
		data.addElement("");
	
		// Orders Header
		data.addElement("ORDERS:                                   ");
	
		// Orders
		data.addElement("");
		data.addElement("      ----- Dine-In: 7 Orders -----       ");
		data.addElement("");
		data.addElement("Cash: 6                                   ");
		data.addElement("  Sub Total:                         50.30");
		data.addElement("  Tip:                                0.00");
		data.addElement("  Total:                             50.30");
		data.addElement("");
		data.addElement("TOTALS:                                   ");
		data.addElement("  Sub Total:                         50.30");
		data.addElement("  Tip:                                0.00");
		data.addElement("  Total:                             50.30");

		// Orders
		data.addElement("");
		data.addElement("      ----- Delivery: 3 Orders -----      ");
		data.addElement("");

		data.addElement("Cash: 3                                   ");
		data.addElement("  Sub Total:                         22.50");
		data.addElement("  Tip:                                0.00");
		data.addElement("  Total:                             22.50");
		data.addElement("");
		data.addElement("TOTALS:                                   ");
		data.addElement("  Sub Total:                         22.50");
		data.addElement("  Tip:                                0.00");
		data.addElement("  Total:                             22.50");
	
		// Orders
		data.addElement("");
		data.addElement("     ----- Take Out: 118 Orders -----     ");
		data.addElement("");
		data.addElement("Cash: 96                                  ");
		data.addElement("  Sub Total:                      1,492.96");
		data.addElement("  Tip:                                0.00");
		data.addElement("  Total:                          1,492.96");
		data.addElement("");
		data.addElement("Ext Credit: 9                             ");
		data.addElement("  Sub Total:                        168.47");
		data.addElement("  Tip:                               28.56");
		data.addElement("  Total:                            197.03");
		data.addElement("");
		data.addElement("TOTALS:                                   ");
		data.addElement("  Sub Total:                      1,661.43");
		data.addElement("  Tip:                               28.56");
		data.addElement("  Total:                          1,689.99");
	
		// Table Layout
		data.addElement("==========================================");
		data.addElement("");
		
		// Payments
		data.addElement("PAYMENTS:                                 ");
		data.addElement("");

		data.addElement("Ext Credit: 9                             ");
		data.addElement("  Sub Total:                        168.47");
		data.addElement("  Tip:                               28.56");
		data.addElement("  Total:                            197.03");
		data.addElement("");

		data.addElement("Cash: 105                                 ");
		data.addElement("  Sub Total:                      1,565.76");
		data.addElement("  Tip:                                0.00");
		data.addElement("  Total:                          1,565.76");
		data.addElement("");
		
		data.addElement("TOTALS:                                   ");
		data.addElement("  Sub Total:                      1,734.23");
		data.addElement("  Tip:                               28.56");
		data.addElement("  Total:                          1,762.79");

		// Payments Summary 
		data.addElement("");
		data.addElement("Credit Card SUMMARY:                      ");
		data.addElement("  Cards:                                 9");
		data.addElement("  Sub Total:                        168.47");
		data.addElement("  Tip:                               28.56");
		data.addElement("  Total:                            197.03");
		
	    data.addElement("==========================================");
	    data.addElement("");
		
	    // Taxes
	    data.addElement("TAXES:                                    ");
	    data.addElement("");

	    // Taxes
	    data.addElement("  Florida State (6.00%):            103.56");
	    data.addElement("  More Tax (1.00%):                  17.55");
	    data.addElement("  Total:                            121.11");
	
		// Table Layout
		data.addElement("==========================================");
		data.addElement("");
		
		// Sales
		data.addElement("SALES:                                    ");
		
		data.addElement("");
		data.addElement("  Total Seats: 79                         ");
		data.addElement("");
		
		data.addElement("  Gross Sales:                   1,858.56 ");
		data.addElement("  Taxes:                          (121.11)");
		data.addElement("  Net Sales:                     1,737.45 ");
	
		// Table Layout
		data.addElement("==========================================");
		data.addElement("");

		// Sales by group
		data.addElement("SALES BY GROUP:                           ");
		
		data.addElement("");
		
		// Display Group totals

		data.addElement("  Beverage:                         622.72");
		data.addElement("  Combo:                            590.50");
		data.addElement("  Delivery Charge:                   15.00");
		data.addElement("  Food:                             530.83");
		data.addElement("");
		data.addElement("  Sub Total:                      1,759.05");
		data.addElement("  Comp Total:                        21.60");
		data.addElement("  Discount Total:                     0.00");
		data.addElement("  Total:                          1,737.45");
			
		// Table Layout
		data.addElement("==========================================");
		data.addElement("");
		
		data.addElement("SALES BY AREA:                            ");
		data.addElement("");
		
		data.addElement("main:                                     ");
		data.addElement("  Payments:                      1,721.05");
		data.addElement("  Tip:                             (28.56)");
		data.addElement("  Gross Sales:                   1,692.49");
		data.addElement("  Taxes:                          (118.37)");
		data.addElement("  Net Sales:                     1,574.12");

		data.addElement("");
		data.addElement("test:                                     ");
		data.addElement("  Payments:                         41.74");
		data.addElement("  Tip:                              (0.00)");
		data.addElement("  Gross Sales:                      41.74");
		data.addElement("  Taxes:                            (2.74)");
		data.addElement("  Net Sales:                        39.00");
		
		// Table Layout
		data.addElement("");
		data.addElement("==========================================");
		data.addElement("");

		// Group Sales by area
		data.addElement("GROUP SALES BY AREA:                      ");
				
		data.addElement("");
		data.addElement("main                                      ");
		
		data.addElement("  Beverage:                        593.72 ");
		data.addElement("  Combo:                           560.50 ");
		data.addElement("  Delivery Charge:                  15.00 ");
		data.addElement("  Food:                            530.83 ");
		data.addElement("                            --------------");
		data.addElement("  Sub Total:                     1,700.05 ");
		data.addElement("  Comp Total:                       (1.60)");
		data.addElement("  Discount Total:                   (0.00)");
		data.addElement("                            --------------");
		data.addElement("  Net Sales:                     1,698.45 ");
		data.addElement("");

		data.addElement("test                                      ");

		// Display Group totals
		data.addElement("  Beverage:                         29.00 ");
		data.addElement("  Combo:                            30.00 ");
		data.addElement("                            --------------");
		data.addElement("  Sub Total:                        59.00 ");
		data.addElement("  Comp Total:                      (20.00)");
		data.addElement("  Discount Total:                   (0.00)");
		data.addElement("                            --------------");
		data.addElement("  Net Sales:                        39.00 ");
			
		// Table Layout
		data.addElement("");
		data.addElement("==========================================");
		data.addElement("");

		// Items Sold		
		data.addElement("ITEMS SOLD:                               ");

	    data.addElement("");
	    data.addElement("Beverage");
	    data.addElement("");

	    data.addElement("ITEM                          PRICE     #     AMOUNT" );
	    data.addElement("----------------------------------------------------" );

	    data.addElement("AmberBock Draft                1.88     4       7.52" );
	    data.addElement("Apple juice                    2.00     1       2.00" );
	    data.addElement("Coke                           2.00   146     292.00" );
	    data.addElement("Diet Coke                      2.00    80     160.00" );
	    data.addElement("Espresso                       1.50     1       1.50" );
	    data.addElement("Ice Tea                        2.00     1       2.00" );
	    data.addElement("Milk                           1.50    18      27.00" );
	    data.addElement("Orange                         2.00    22      44.00" );
	    data.addElement("Pink Lemonade                  2.00     7      14.00" );
	    data.addElement("Root Beer                      1.50     1       1.50" );
	    data.addElement("Spring Water                   2.00     3       6.00" );
	    data.addElement("Sprite                         2.00    29      58.00" );
		
		data.addElement("");
	    data.addElement("Delivery Charge");
	    data.addElement("");

	    data.addElement("ITEM                          PRICE     #     AMOUNT" );
	    data.addElement("----------------------------------------------------" );

	    data.addElement("Delivery Charge                5.00     3      15.00" );

		data.addElement("");
	    data.addElement("Food");
	    data.addElement("");

	    data.addElement("ITEM                          PRICE     #     AMOUNT" );
	    data.addElement("----------------------------------------------------" );

	    data.addElement("BBQ Cheeseburger               7.99    15     119.85" );
	    data.addElement("Cheeseburger                   6.50    20     130.00" );
	    data.addElement("Drums (10 pc) (App)            8.99     2      17.98" );
	    data.addElement("Patty Melt                     7.95     3      23.85" );
	    data.addElement("Vegetarian Sandwich            7.95    22     174.90" );
	    data.addElement("recipe with ing                2.00     7      14.00" );
	    data.addElement("test2                          1.00    10      10.00" );
	    data.addElement("test2                          5.00     1       5.00" );
	    data.addElement("tuna salad wrap                7.45     4      29.80" );

		// Sides
		data.addElement("");
		data.addElement("SIDES:                                    ");
		
	    data.addElement("");
	    data.addElement("Food");
	    data.addElement("");

	    data.addElement("ITEM                          PRICE     #     AMOUNT" );
	    data.addElement("----------------------------------------------------" );

	    data.addElement("Asparagus (Included)           0.00     1       0.00" );
	    data.addElement("French Fries (Default)         0.00    38       0.00" );
	    data.addElement("Sauteed Spinach (Include       0.50     3       1.50" );
	    data.addElement("Steamed Vegetables (Incl       0.00     1       0.00" );

		data.addElement("");
		data.addElement("ADDITIONAL INGREDIENTS:                   ");
		
	    data.addElement("");
	    data.addElement("Food");
	    data.addElement("");

	    data.addElement("ITEM                          PRICE     #     AMOUNT" );
	    data.addElement("----------------------------------------------------" );

	    data.addElement("Blackened Grouper              3.95     1       3.95" );

		data.addElement("");
		data.addElement("PREPARATIONS:                             ");
		
	    data.addElement("");
	    data.addElement("Beverage");
	    data.addElement("");

	    data.addElement("ITEM                          PRICE     #     AMOUNT" );
	    data.addElement("----------------------------------------------------" );

	    data.addElement("Cherry                         0.00     2       0.00" );
	    data.addElement("Lemon                          0.00     6       0.00" );
	    data.addElement("Lemon                          0.40    13       5.20" );
	    data.addElement("Lime                           0.50     4       2.00" );

	    data.addElement("");
	    data.addElement("Food");
	    data.addElement("");

	    data.addElement("ITEM                          PRICE     #     AMOUNT" );
	    data.addElement("----------------------------------------------------" );

	    data.addElement("Add Cheese                     0.00     1       0.00" );
	    data.addElement("Add Chocolate Syrup            0.00    10       0.00" );
	    data.addElement("Add Mayo                       0.00     1       0.00" );
	    data.addElement("American Cheese                0.00    13       0.00" );
	    data.addElement("Blue Cheese                    0.00     7       0.00" );
	    data.addElement("Medium                         0.00    28       0.00" );
	    data.addElement("Medium Rare                    0.00     1       0.00" );
	    data.addElement("Medium Well                    0.00     1       0.00" );
	    data.addElement("No Salsa                       0.00     3       0.00" );
	    data.addElement("Normal                         0.00     3       0.00" );
	    data.addElement("Rare                           0.00    15       0.00" );
	
		data.addElement("");
		data.addElement("SIDE PREPARATIONS:                        ");

		data.addElement("");
	    data.addElement("Food");
	    data.addElement("");

	    data.addElement("ITEM                          PRICE     #     AMOUNT" );
	    data.addElement("----------------------------------------------------" );

	    data.addElement("Salt                           0.00    38       0.00" );

		data.addElement("");
		data.addElement("COMBOS SOLD:                              ");
		
	    data.addElement("");
	    data.addElement("Combo");
	    data.addElement("");

	    data.addElement("ITEM                          PRICE     #     AMOUNT" );
	    data.addElement("----------------------------------------------------" );
	 
	    data.addElement("addl price                     0.00     4       0.00" );
	    data.addElement("sides combo                   10.00    25     250.00" );
	    data.addElement("test                           5.00     6      30.00" );
	    data.addElement("test combo                    10.00    24     240.00" );

		data.addElement("");
		data.addElement("COMBO ITEMS SOLD:                         ");
		
	    data.addElement("");
	    data.addElement("Beverage");
	    data.addElement("");

	    data.addElement("ITEM                                    #           " );
	    data.addElement("----------------------------------------------------" );

	    data.addElement("AmberBock Draft                        33           " );
	    data.addElement("Budweiser Draft                        20           " );
	    data.addElement("Coke                                   25           " );
	    data.addElement("Foster's Draft                         19           " );
	
	    data.addElement("");
	    data.addElement("Food");
	    data.addElement("");

	    data.addElement("ITEM                                    #           " );
	    data.addElement("----------------------------------------------------" );

	    data.addElement("Chicken Quesadilla (App)                2           " );
	    data.addElement("Dougout Surf n' Turf                   43           " );
	    data.addElement("Jalapeno Poppers (App)                  2           " );
	    data.addElement("Pork Chops                              7           " );
	    data.addElement("Salmon Oscar                           24           " );

		data.addElement("");
		data.addElement("COMBO ITEM SIDES:                         ");
			
	    data.addElement("");
	    data.addElement("Food");
	    data.addElement("");

	    data.addElement("ITEM                          PRICE     #     AMOUNT" );
	    data.addElement("----------------------------------------------------" );

	    data.addElement("Dugout Rice (Included)         0.00     2       0.00" );
	    data.addElement("French Fries (Default)         0.00     9       0.00" );
	    data.addElement("French Fries (Included)        0.00     1       0.00" );
	    data.addElement("Garlic Smashed Potatoes        0.00     9       0.00" );
	    data.addElement("Garlic Smashed Potatoes        0.00    57       0.00" );
	    data.addElement("Sauteed Spinach (Default       0.00     2       0.00" );
	    data.addElement("Sauteed Spinach (Include       0.50     1       0.50" );
	    data.addElement("Steamed Vegetables (Defa       0.00     9       0.00" );
	    data.addElement("Steamed Vegetables (Incl       0.00    49       0.00" );
 
		data.addElement("");
		data.addElement("COMBO ITEM ADDITIONAL INGREDIENTS:        ");

		data.addElement("");
	    data.addElement("Food");
	    data.addElement("");

	    data.addElement("ITEM                          PRICE     #     AMOUNT" );
	    data.addElement("----------------------------------------------------" );

	    data.addElement("Bacon                          1.00     1       1.00" );

		data.addElement("");
		data.addElement("COMBO ITEM PREPARATIONS:                  ");

		data.addElement("");
	    data.addElement("Beverage");
	    data.addElement("");

	    data.addElement("ITEM                          PRICE     #     AMOUNT" );
	    data.addElement("----------------------------------------------------" );

	    data.addElement("Cherry                         0.00     1       0.00" );
	    data.addElement("Lemon                          0.00     4       0.00" );
	    data.addElement("Lime                           0.00     4       0.00" );

	    data.addElement("");
	    data.addElement("Food");
	    data.addElement("");

	    data.addElement("ITEM                          PRICE     #     AMOUNT" );
	    data.addElement("----------------------------------------------------" );

	    data.addElement("Medium                         0.00    10       0.00" );
	    data.addElement("Medium Rare                    0.00    33       0.00" );
	    data.addElement("Mint                           0.00     1       0.00" );
	    data.addElement("Olives                         0.00     2       0.00" );

		data.addElement("");
		data.addElement("COMBO ITEM SIDE PREPARATIONS:             ");

		data.addElement("");
	    data.addElement("Food");
	    data.addElement("");

	    data.addElement("ITEM                          PRICE     #     AMOUNT" );
	    data.addElement("----------------------------------------------------" );
	 
	    data.addElement("Crispy                         0.00     7       0.00" );
	    data.addElement("Salt                           0.00     3       0.00" );
		
		// Divider
		data.addElement("");
		data.addElement("==========================================");
		data.addElement("");

		// Miscellaneous
		data.addElement("MISCELLANEOUS:                            ");
		data.addElement("");

		data.addElement("Cash - Non Cash Tips:            1,537.20");

		data.addElement("");
		data.addElement("");
		data.addElement("------ END OF REPORT ------");
		data.addElement("");
		
		return data;
	}	


	/**
	 * Per-hour bucket for getHourlySalesReport: orderCount and seats follow the hour the order was
	 * created, while itemCount, amount and comp follow the hour each selection was created.
	 */
	static public class HourlySales {
		int hour;
		int orderCount;
		int itemCount;
		int seats;
		long amount;
		long comp;
	}

	/**
	 * Builds the hourly sales report as HTML, grouping orders and their selections by the hour they were created.
	 */
	static public java.lang.StringBuffer getHourlySalesReport(
			Store store,
			OrderManager orderManager) {

		// Builds an HTML page over every order, bucketed by hour of day in a TreeMap so rows run
		// from the earliest hour. Orders and seats go by the order's creation hour and selections
		// by their own local creation hour, so one order can touch two rows. Deposits and delivery
		// charges are left out, and type -9 orders negate amount, comp and selection discount.
		java.lang.StringBuffer sb = new java.lang.StringBuffer();

		java.util.TreeMap sales = new java.util.TreeMap(); 
		long max = 0;
		long netSales = 0;
		long discount = 0;
		java.util.Enumeration orders = orderManager.getOrders();
		while(orders.hasMoreElements()) {
			CustomerOrder order = (CustomerOrder)orders.nextElement();

			java.util.Calendar orderCreated = java.util.Calendar.getInstance();
			orderCreated.setTime(order.getDateCreated());
			// Order buckets use getDateCreated, while selection buckets below use getLocalCreated.
			Integer hourOrderCreated = orderCreated.get(java.util.Calendar.HOUR_OF_DAY);

			HourlySales sale = (HourlySales) sales.get(hourOrderCreated);
			if (sale == null) {
				sale = new HourlySales();
				sales.put(hourOrderCreated, sale);
			}
			sale.hour = hourOrderCreated;
			sale.seats += order.getSeats();
			sale.orderCount++;

			for (com.valvaza.MainSelection ms : order.getActiveSelections()) {

				if (ms instanceof com.valvaza.DepositSelection ||
						ms instanceof com.valvaza.DeliveryChargeSelection) continue;

				java.util.Calendar selCreated = java.util.Calendar.getInstance();
				selCreated.setTime(new java.util.Date(ms.getLocalCreated()));
				Integer hourSelCreated = selCreated.get(java.util.Calendar.HOUR_OF_DAY);

				long amount = order.getType() == -9?-ms.getCharge():ms.getCharge();
				long comp = order.getType() == -9?-ms.getComplimentaryAmount():ms.getComplimentaryAmount();
				sale = (HourlySales) sales.get(hourSelCreated);
				if (sale == null) {
					sale = new HourlySales();
					sales.put(hourSelCreated, sale);
				}
				sale.hour = hourSelCreated;
				sale.amount += amount;
				sale.comp += comp;
				sale.itemCount++;
				// netSales sums amount minus comp over all selections; discount is kept apart and
				// subtracted only in the final Net Sales row.
				netSales += amount - comp;
				discount += order.getType() == -9?-order.getSelectionDiscount(ms):order.getSelectionDiscount(ms);

				// max holds the largest bucket net reached at any point while adding, which scales
				// the bars below.
				if (sale.amount-sale.comp > max) {
					max = sale.amount-sale.comp;
				}
			}
		}

		sb.append("<HTML>");
		sb.append("<HEAD>");
		sb.append("<META http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">");
		sb.append("<TITLE>Tablepoint</TITLE>");
		sb.append("<LINK HREF=\"http://secure.tablepoint.example/tablepoint.css\" REL=\"stylesheet\" TYPE=\"text/css\">");
		sb.append("</HEAD>");
		sb.append("<BODY>");
		sb.append("<TABLE CELLPADDING=0 CELLSPACING=0 valign=top width=700 border=\"0\">");
		sb.append("<TR>");
		sb.append("<TD>");
		sb.append("<TABLE width=\"100%\">");
		sb.append("<TR>");
		sb.append("<TD align=\"left\"><font size=7><strong>Hourly Sales</strong></font></TD>");
		sb.append("</TR>");
		sb.append("</TABLE>");
		sb.append("</TD>");
		sb.append("</TR>");
		sb.append("<TR><TD HEIGHT=30></TD></TR>");
		sb.append("<TR>");
		sb.append("<TD>");
		sb.append("<TABLE width=100% align=\"center\">");
		sb.append("<TR>");
		sb.append("<TD width=\"1%\"><b><u>Hour</u></b></TD>");
		sb.append("<TD align=\"right\"><b><u>Orders</u></b></TD>");
		sb.append("<TD align=\"right\"><b><u>Seats</u></b></TD>");
		sb.append("<TD align=\"right\"><b><u>Items</u></b></TD>");
		sb.append("<TD align=\"right\" nowrap><b><u>Amount</u></b></TD>");
		sb.append("<TD align=\"right\" nowrap><b><u>Comp</u></b></TD>");
		sb.append("<TD colspan=\"2\" align=\"right\" nowrap><b><u>Net Sales</u></b></TD>");
		sb.append("<TD></TD>");
		sb.append("</TR>");
		
		java.util.Iterator iter = sales.values().iterator();
		while (iter.hasNext()) {
			HourlySales sale = (HourlySales) iter.next();
			// Bar width is the hour's net as a share of max, scaled to 600: an hour with net 3000
			// when max is 12000 gets 3000 / 12000 * 600 = 150. A zero width is drawn as width 1
			// with no content.
			int barSize = (int)((float)(sale.amount-sale.comp)/max*600); 
			sb.append("<TR>");
			sb.append("<TD align=\"right\">"+sale.hour+":00</TD>");
			sb.append("<TD align=\"right\">"+sale.orderCount+"</TD>");
			sb.append("<TD align=\"right\">"+sale.seats+"</TD>");
			sb.append("<TD align=\"right\">"+sale.itemCount+"</TD>");
			sb.append("<TD align=\"right\">"+Formatter.formatAmount(sale.amount)+"</TD>");
			sb.append("<TD align=\"right\">"+Formatter.formatAmount(sale.comp)+"</TD>");
			sb.append("<TD colspan=\"2\" align=\"right\">"+Formatter.formatAmount(sale.amount-sale.comp)+"</TD>");
			sb.append("<TD><div style=\"float: left; background-color: blue; color: white; width:"+(barSize==0?1:barSize)+"; visibility:visible\">"+(barSize==0?"":"&nbsp;")+"</div></TD>");
			sb.append("</TR>");
		}
		
		sb.append("<TR>");
		sb.append("<TD colspan=\"7\" align=\"right\">&nbsp;</TD>");
		sb.append("<TD align=\"right\"><HR></TD>");
		sb.append("</TR>");

		sb.append("<TR>");
		sb.append("<TD colspan=\"6\" align=\"right\">&nbsp;</TD>");
		sb.append("<TD nowrap>Sub Total</TD>");
		// The Sub Total row prints netSales, the sum of amount minus comp across all hours.
		sb.append("<TD align=\"right\">"+Formatter.formatAmount(netSales)+"</TD>");
		sb.append("</TR>");
		
		sb.append("<TR>");
		sb.append("<TD colspan=\"6\" align=\"right\">&nbsp;</TD>");
		sb.append("<TD nowrap>Discount Total</TD>");
		sb.append("<TD align=\"right\">"+Formatter.formatAmount(discount)+"</TD>");
		sb.append("</TR>");
		
		sb.append("<TR>");
		sb.append("<TD colspan=\"7\" align=\"right\">&nbsp;</TD>");
		sb.append("<TD align=\"right\"><HR></TD>");
		sb.append("</TR>");

		sb.append("<TR>");
		sb.append("<TD colspan=\"6\" align=\"right\">&nbsp;</TD>");
		sb.append("<TD width=\"1%\" nowrap>Net Sales</TD>");
		// Net Sales is netSales minus the signed discount total.
		sb.append("<TD width=\"1%\" align=\"right\">"+Formatter.formatAmount(netSales - discount)+"</TD>");
		sb.append("</TR>");
		
		sb.append("</TABLE>");
		sb.append("</TD>");
		sb.append("</TR>");
		sb.append("<TR><TD HEIGHT=30></TD></TR>");
		sb.append("</TABLE>");
		sb.append("</BODY>");
		sb.append("</HTML>");
		return sb;
	}

}
