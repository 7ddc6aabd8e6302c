package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

public abstract class Reports {

	public static class Shift implements Comparable {
		String name;
		int start;
		int end;
		Vector details = new Vector();

		public String toString() {
			return name;
		}

		/**
		 * start and end are hours of the day (0 to 23) in the default time zone, with end
		 * exclusive. When start >= end the shift runs past midnight: start 22, end 6 covers hours
		 * 22, 23 and 0 to 5. When start == end every hour is in the shift.
		 */
		public boolean isInShift(Date date) {
			boolean inShift = false;
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			if (start >= end) {
				if (hour >= start || hour < end)
					inShift = true;
			} else {
				if (hour >= start && hour < end)
					inShift = true;
			}
			return inShift;
		}

		/**
		 * Orders shifts by start hour only, so two different shifts with the same start compare as
		 * 0. equals is not overridden here, so only the same instance skips the cast. Any other
		 * object that is not a Shift throws ClassCastException.
		 */
		@Override
		public int compareTo(Object o) {
			int result = 0;
			if (!equals(o)) {
				if (start < ((Shift) o).start)
					result = -1;
				else if (start > ((Shift) o).start)
					result = 1;
			}
			return result;
		}
	}

	public static class RecipeGroupTotal {
		protected String name;
		protected int quantity;
		protected long total;
		protected long compTotal;

		public String getName() {
			return name;
		}

		public long getQuantity() {
			return quantity;
		}

		public long getTotal() {
			return total;
		}

		public long getCompTotal() {
			return compTotal;
		}
	}

	public static class OrderTotal {
		protected String name;
		protected int quantity;

		public String getName() {
			return name;
		}

		public int getQuantity() {
			return quantity;
		}

	}

	public static class PaymentTotal {
		protected int count;
		protected long subTotal;
		protected long gratuity;
		protected long tip;
		protected long total;
		protected String type;

		public int getCount() {
			return count;
		}

		public long getSubTotal() {
			return subTotal;
		}

		public long getGratuity() {
			return gratuity;
		}

		public long getTip() {
			return tip;
		}

		public long getTotal() {
			return total;
		}

		public String getType() {
			return type;
		}

	}

	public static class AreaTotal {
		protected int count;
		protected long subTotal;
		protected long gratuity;
		protected long tip;
		protected long total;
		protected String name;

		public int getCount() {
			return count;
		}

		public long getSubTotal() {
			return subTotal;
		}

		public long getGratuity() {
			return gratuity;
		}

		public long getTip() {
			return tip;
		}

		public long getTotal() {
			return total;
		}

		public String getName() {
			return name;
		}
	}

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

	public static class DiscountTotal {
		private String name;
		private int quantity;
		private long total;

		public String getName() {
			return name;
		}

		public int getQuantity() {
			return quantity;
		}

		public long getTotal() {
			return total;
		}

	}

	public static class CompTotal {
		private String name;
		private int quantity;
		private long total;

		public String getName() {
			return name;
		}

		public int getQuantity() {
			return quantity;
		}

		public long getTotal() {
			return total;
		}
	}

	/**
	 * A null shift takes every order. Scalar keys are seeded with 0L so that the unboxing
	 * additions below never see null. Map keys are order type, area name, tax label, group name,
	 * and discount or comp name.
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

		for (Enumeration orderEnum = orderManager.getOrders(); orderEnum.hasMoreElements();) {
			CustomerOrder order = (CustomerOrder) orderEnum.nextElement();

			if (shift != null && !shift.isInShift(new Date(order.getLocalCreated())))
				continue;
			else {

				Integer orderType = order.getType();
				OrderTotal orderTotal = (OrderTotal) orderTotals.get(orderType);
				// Payment totals nest three levels: order type, then payment type, then card type,
				// then one PaymentTotal.
				TreeMap pOrderTypeTotals = (TreeMap) paymentTotals.get(orderType);
				TreeMap pTypeTotals = null;
				PaymentTotal paymentTotal = null;
				String taxLabel;
				Long amount;
				String area = order.getArea() == null ? "No Area Assigned" : order.getArea().getName();
				AreaTotal areaTotal = (AreaTotal) areaTotals.get(area);
				TreeMap recipeGroups = (TreeMap) areaRecipeGroups.get(area);
				Long areaComp = ((Long) areaCompTotals.get(area));
				Long areaDiscount = (Long) areaDiscountTotals.get(area);
				Long areaNet = (Long) areaNetTotals.get(area);
				order.getTotal();

				seatCount += order.getSeats();
				orderCount++;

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

				if (pOrderTypeTotals == null) {
					pOrderTypeTotals = new TreeMap();
					paymentTotals.put(orderType, pOrderTypeTotals);
				}

				for (com.valvaza.Payment payment : order.getPayments()) {
					if (!payment.isVoid()) {
						pTypeTotals = (TreeMap) pOrderTypeTotals.get(payment.getType());

						if (pTypeTotals == null) {
							pTypeTotals = new TreeMap();
							pOrderTypeTotals.put(payment.getType(), pTypeTotals);
						}

						paymentTotal = (PaymentTotal) pTypeTotals.get(payment.getCardType());

						if (paymentTotal == null) {
							int pmtType = payment.getType();
							int cardType = payment.getCardType();
							String type = null;
							// only these payment types carry a card type in their label
							type = ((pmtType == 2 || pmtType == 8 || pmtType == 14) ? (cardType == 0 ? Payment.getLabel(pmtType, locale) : Payment.getLabel(pmtType, locale) + ": " + Payment.getCardTypeLabel(cardType)) : Payment.getLabel(pmtType, locale));

							paymentTotal = new PaymentTotal();
							paymentTotal.type = type;
							pTypeTotals.put(cardType, paymentTotal);
						}

						// Payment totals add every non-void payment with its sign as given,
						// refunds included. Only the area totals and cash back below are negated
						// for refunds.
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
							// Change on payment type 1 is left out of cash back.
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
						// The rate is in ten-thousandths and applies only to gratuity plus tip.
						// For example, gratuity 600 and tip 400 at rate 250 gives round(1000 * 250
						// / 10000) = 25. All three rates apply to every non-void payment whatever
						// its type.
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

				for (com.valvaza.CustomerOrderTax tax : order.getTaxes()) {
					// Taxes merge only when both the name and the formatted percentage match.
					// Amounts are added as returned, with no sign change for refunds.
					taxLabel = tax.getName() + " (" + Formatter.formatPercentage(tax.getPercentage()) + "%)";
					amount = (Long) taxTotals.get(taxLabel);
					amount = (amount == null ? 0L : amount.longValue()) + order.getTax(tax);
					taxTotals.put(taxLabel, amount);
				}

				for (com.valvaza.MainSelection selection : order.getActiveSelections()) {
					// Refund charges are negated here. The deposit and delivery comp and discount
					// sums below are added without a sign change.
					long charge = order.getType() == -9 ? -selection.getCharge() : selection.getCharge();

					if (selection instanceof com.valvaza.DepositSelection) {
						totals.put("DEPOSIT_TOTALS", (Long) totals.get("DEPOSIT_TOTALS") + charge);
						totals.put("DEPOSIT_COMP_TOTALS", (Long) totals.get("DEPOSIT_COMP_TOTALS") + selection.getComplimentaryAmount());
						totals.put("DEPOSIT_DISCOUNT_TOTALS", (Long) totals.get("DEPOSIT_DISCOUNT_TOTALS") + order.getSelectionDiscount(selection));
					} else if (selection instanceof com.valvaza.DeliveryChargeSelection) {
						totals.put("DELIVERY_CHARGE_TOTALS", (Long) totals.get("DELIVERY_CHARGE_TOTALS") + charge);
						totals.put("DELIVERY_CHARGE_COMP_TOTALS", (Long) totals.get("DELIVERY_CHARGE_COMP_TOTALS") + selection.getComplimentaryAmount());
						totals.put("DELIVERY_CHARGE_DISCOUNT_TOTALS", (Long) totals.get("DELIVERY_CHARGE_DISCOUNT_TOTALS") + order.getSelectionDiscount(selection));
					} else {
						// Only selections that are neither deposits nor delivery charges reach the
						// group, comp and area net totals.
						String group = CustomerOrder.getGroupName(store, selection);
						RecipeGroupTotal recipeGroupTotal = (RecipeGroupTotal) recipeGroupTotals.get(group);
						Long areaRecipeGroupTotal = (Long) recipeGroups.get(group);

						if (recipeGroupTotal == null) {
							recipeGroupTotal = new RecipeGroupTotal();
							recipeGroupTotal.name = group;
							recipeGroupTotals.put(group, recipeGroupTotal);
						}

						if (selection.isComplimentary()) {
							CompTotal compTotal = (CompTotal) compTotals.get(selection.getComplimentaryName());

							if (compTotal == null) {
								compTotal = new CompTotal();
								compTotal.name = selection.getComplimentaryName();
								compTotals.put(selection.getComplimentaryName(), compTotal);
							}

							// Per-name comp totals are not negated for refunds, while the group
							// compTotal below is.
							compTotal.quantity += selection.getQuantity();
							compTotal.total += selection.getComplimentaryAmount();
						}

						recipeGroupTotal.quantity += selection.getQuantity();
						recipeGroupTotal.total += charge;
						recipeGroupTotal.compTotal += order.getType() == -9 ? -selection.getComplimentaryAmount() : selection.getComplimentaryAmount();

						// areaNet is carried across selections of this order and written back
						// after each one, so later orders in the same area keep adding to it.
						areaNet = (areaNet == null ? 0L : areaNet.longValue()) + charge;
						areaNetTotals.put(area, areaNet);

						recipeGroups.put(group, areaRecipeGroupTotal == null ? charge : areaRecipeGroupTotal.longValue() + charge);
					}
				}

				for (com.valvaza.CustomerOrderDiscount discount : order.getDiscounts()) {
					DiscountTotal discountQuantityTotal = (DiscountTotal) discountTotals.get(discount.getName());

					if (discountQuantityTotal == null) {
						discountQuantityTotal = new DiscountTotal();
						discountQuantityTotal.name = discount.getName();
						discountTotals.put(discount.getName(), discountQuantityTotal);
					}
					// Counts one per discount line on the order, and the amount is not negated for
					// refunds.
					discountQuantityTotal.quantity++;
					discountQuantityTotal.total += discount.getAmount();
				}

				Long subTotal = (Long) totals.get("SUB_TOTAL");
				Long subTotalDineIn = (Long) totals.get("SUB_TOTAL_DINE_IN");
				Long taxTotal = (Long) totals.get("TAX_TOTAL");
				Long taxTotalDineIn = (Long) totals.get("TAX_TOTAL_DINE_IN");
				Long compTotal = (Long) totals.get("COMP_TOTAL");
				Long compTotalDineIn = (Long) totals.get("COMP_TOTAL_DINE_IN");
				Long discountTotal = (Long) totals.get("DISCOUNT_TOTAL");
				Long discountTotalDineIn = (Long) totals.get("DISCOUNT_TOTAL_DINE_IN");
				Long taxByAreaTotal = (Long) taxByAreaTotals.get(area);

				
				subTotal = (subTotal == null ? new Long(0) : subTotal.longValue()) + order.getNetTotal();
				taxTotal = (taxTotal == null ? new Long(0) : taxTotal.longValue()) + order.getTax();
				compTotal = (compTotal == null ? new Long(0) : compTotal.longValue()) + order.getNetCompTotal();
				discountTotal = (discountTotal == null ? new Long(0) : discountTotal.longValue()) + order.getNetDiscountTotal();

				// dine-in orders (type -3) are also totalled separately
				if (order.getType() == -3) {
					// The dine-in figures repeat the overall sums for type -3 orders only, so they
					// stay a subset of the overall totals.
					subTotalDineIn = (subTotalDineIn == null ? new Long(0) : subTotalDineIn.longValue()) + order.getNetTotal();
					taxTotalDineIn = (taxTotalDineIn == null ? new Long(0) : taxTotalDineIn.longValue()) + order.getTax();
					compTotalDineIn = (compTotalDineIn == null ? new Long(0) : compTotalDineIn.longValue()) + order.getNetCompTotal();
					discountTotalDineIn = (discountTotalDineIn == null ? new Long(0) : discountTotalDineIn.longValue()) + order.getNetDiscountTotal();
				}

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
		totals.put("CASH_BACK_TOTAL", cashBackTotal);
		totals.put("SEAT_COUNT", seatCount);
		totals.put("ORDER_COUNT", orderCount);
		totals.put("CREDIT_DISCOUNT_AMOUNT", creditDiscountAmount);
		totals.put("ONLINE_CREDIT_DISCOUNT_AMOUNT", onlineCreditDiscountAmount);
		totals.put("DEBIT_DISCOUNT_AMOUNT", debitDiscountAmount);
		return totals;
	}

	/**
	 * map holds key -> (price -> ItemTotal) and is read in key order. A group header is written
	 * whenever an item's group differs from the previous printed item. Items of one group should
	 * therefore sort together, or the header repeats.
	 */
	private static void populateItemsSold(TreeMap map, String title, Vector result, boolean showPricing) {
		Iterator iter = map.keySet().iterator();
		String currentGroup = null;
		String line;

		// The title is written whenever map is non-empty, even if every item later turns out to
		// have quantity 0.
		if (iter.hasNext())
			result.addElement(title);

		while (iter.hasNext()) {
			String key = (String) iter.next();
			TreeMap itemsByPrice = (TreeMap) map.get(key);

			for (Iterator iter2 = itemsByPrice.keySet().iterator(); iter2.hasNext();) {
				Long price = (Long) iter2.next();
				ItemTotal item = (ItemTotal) itemsByPrice.get(price);

				// Zero-quantity items are skipped and never open a group header.
				if (item.getQuantity() != 0) {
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

					// Each row is built from the right: amount 10, quantity 5, price 10, name 24,
					// with single spaces between. That gives 52 characters, matching the header
					// and the dashed rule. Without pricing, the price and amount columns stay
					// blank at the same width.
					line = Formatter.lpad(showPricing ? Formatter.formatAmount(item.getAmount()) : "", ' ', 10);
					line = Formatter.lpad(Integer.toString(item.getQuantity()), ' ', 5) + " " + line;
					line = Formatter.lpad(showPricing ? Formatter.formatAmount(item.getPrice()) : "", ' ', 10) + " " + line;
					line = Formatter.rpad(item.getName(), ' ', 24) + " " + line;
					result.addElement(line);
				}
			}
		}
		// The trailing blank line is added only if at least one item row was written.
		if (currentGroup != null)
			result.addElement("");
	}
}
