/*
 * Prices an order line as a percentage of the order subtotal that excludes percentage selections.
 * It reuses the inherited menuId field to hold the percentage and refId to hold the rounding
 * method.
 */
package com.valvaza;

public class PercentageSelection extends MainSelection {

	public static final int ROUNDING_METHOD_FLOOR = 1;
	public static final int ROUNDING_METHOD_ROUND = 2;
	public static final int ROUNDING_METHOD_CEIL = 3;

	public PercentageSelection(CustomerOrder order) {
		super(order);
	}

	public long getPrice() {
		long price = 0;
		double p = 0;
		p = order.getType() == -9 ? -order.getSubTotalExcludingPercentageSelection() : order.getSubTotalExcludingPercentageSelection();
		p *= getPercentage();
		// The percentage is in hundredths of a percent: 1500 on a subtotal of 2000 gives
		// 2000*1500/10000 = 300. A result of 12.5 would round to 13, floor to 12 and ceil to 13,
		// and an unknown rounding method leaves the price at 0.
		p /= 10000;
		switch (getRoundingMethod()) {
			case ROUNDING_METHOD_ROUND: {
				price = Math.round(p);
				break;
			}
			case ROUNDING_METHOD_FLOOR: {
				price = (long)Math.floor(p);
				break;
			}
			case ROUNDING_METHOD_CEIL: {
				price = (long)Math.ceil(p);
				break;
			}
		}
		return price;
	}

	public int getPercentage() {
		return (int)menuId;
	}

	public void setPercentage(int percentage) {
		if (menuId != percentage) {
			menuId = percentage;
			updated = true;
		}
	}

	public int getRoundingMethod() {
		return (int)refId;
	}

	public void setRoundingMethod(int roundingMethod) {
		if (refId != roundingMethod) {
			refId = roundingMethod;
			updated = true;
		}
	}
}
