package com.valvaza;

/**
 * Loyalty figures of one store over one batch: customer visits, points earned and redeemed, the
 * redemption amount and the customers' gross and net sales. Amounts are in cents. The counters
 * start at zero and are plain values that the caller adds to.
 */
public class StoreLoyaltyHistory {

	protected Store store = null;
	protected long batchId = -1;
	protected int customerVisits = 0;
	protected int pointsEarned = 0;
	protected int pointsRedeemed = 0;
	protected long redemptionAmount = 0;
	protected long customerGrossSales = 0;
	protected long customerNetSales = 0;

	public StoreLoyaltyHistory(Store store, long batchId) {
		this.store = store;
		this.batchId = batchId;
	}

	public int getCustomerVisits() {
		return customerVisits;
	}

	public void setCustomerVisits(int customerVisits) {
		this.customerVisits = customerVisits;
	}

	public int getPointsEarned() {
		return pointsEarned;
	}

	public void setPointsEarned(int pointsEarned) {
		this.pointsEarned = pointsEarned;
	}

	public int getPointsRedeemed() {
		return pointsRedeemed;
	}

	public void setPointsRedeemed(int pointsRedeemed) {
		this.pointsRedeemed = pointsRedeemed;
	}

	public long getRedemptionAmount() {
		return redemptionAmount;
	}

	public void setRedemptionAmount(long redemptionAmount) {
		this.redemptionAmount = redemptionAmount;
	}

	public long getCustomerGrossSales() {
		return customerGrossSales;
	}

	public void setCustomerGrossSales(long customerGrossSales) {
		this.customerGrossSales = customerGrossSales;
	}

	public long getCustomerNetSales() {
		return customerNetSales;
	}

	public void setCustomerNetSales(long customerNetSales) {
		this.customerNetSales = customerNetSales;
	}
}
