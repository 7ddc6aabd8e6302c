package com.valvaza;

import com.d2asystems.db.SerializableAdapter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "store", "pettyCash" })
public class CashInOut extends SerializableAdapter {

	protected Store store = null;

	// Null drawer is what separates user sessions from drawer sessions in every check below.
	protected CashDrawer cashDrawer = null;
	protected java.util.Date cashInDate = null;

	/**
	 * type of cash out 
	 * 0 = by cash drawer deassignment
	 */
	protected int cashOutCount = 0;
	protected java.util.Date cashOutDate = null;
	// Sorted by currency code, so iteration runs in code order.
	protected java.util.TreeMap<String, java.util.TreeMap<Long, Integer>> cashOutBreakDown = new java.util.TreeMap<String, java.util.TreeMap<Long, Integer>>();
	protected java.util.TreeMap<String, java.util.TreeMap<Long, Integer>> cashOutRecoverShortageBreakDown = new java.util.TreeMap<String, java.util.TreeMap<Long, Integer>>();
	
	// Keys count toward getForeignCurrencyCodes unless they equal currencyCode.
	protected java.util.TreeMap<String, ForeignCurrencyCashOutTotals> foreignCurrencyTotals = new java.util.TreeMap<String, ForeignCurrencyCashOutTotals>();
	// Keys count toward getForeignCurrencyCodes unless they equal currencyCode.
	protected java.util.TreeMap<String, Long> adjustmentForeignCurrencyTendered = new java.util.TreeMap<String, Long>();
	
	// Keyed by currency code. Every key counts toward getForeignCurrencyCodes unless it equals
	// currencyCode.
	protected java.util.TreeMap<String, java.util.Vector<CashInOutPettyCash>> pettyCash = new java.util.TreeMap<String, java.util.Vector<CashInOutPettyCash>>();

	// Reports a drawer cash-out as postponed. It is false unless both a cash-out date and a cash
	// drawer are set. A cashOutCount of -1 marks it postponed outright. Otherwise it is postponed
	// as soon as any one of the store's currencies reports postponed.
	@JsonIgnore
	public boolean isCashDrawerCashOutPostponed() {
		boolean retVal = false;
		if (this.cashOutDate != null && this.cashDrawer != null) {
			// -1 is treated as a postponed marker, separate from the 0 documented for
			// deassignment, so the per-currency check is skipped.
			if (this.cashOutCount != -1) {
				// Only reached when cashOutCount is not -1. Here store must be non-null, or this
				// loop throws a NullPointerException.
				for (String curr : this.store.getCurrencyCodes()) {
					if (this.isCashDrawerCashOutPostponed(curr)) {
						retVal = true;
						break;
					}
				}
			} else {
				retVal = true;
			}
		}
		return retVal;
	}
	
	
	// Cash-out count 0 with a drawer is the deassignment case named in the cashOutCount doc.
	@JsonIgnore
	public boolean isCashDrawerDeassignment() {
		return ((this.cashOutDate != null) && (this.cashDrawer != null) && (this.cashOutCount == 0));
	}
	
	// A cash-out with no drawer belongs to a user, not a drawer. The tip pool checks rely on the
	// same drawer-null test.
	@JsonIgnore
	public boolean isUserCashOut() {
		return ((this.cashOutDate != null) && (this.cashDrawer == null));
	}
	
	//
	// Tip pool
	//
	protected java.lang.String tipPoolRemoteId = null;
	protected java.lang.String tipPoolName = null;
	protected long tipPoolCashTipTotal = 0;
	protected int tipPoolWeight = 0;
	protected boolean tipPoolTimeBased = false;
	protected java.lang.String tipPoolTimeBasedGroup = null;

	@JsonProperty
	public java.lang.String getTipPoolRemoteId() {
		return tipPoolRemoteId;
	}

	// Null is ignored, so this setter cannot clear the id. Only a real change sets updated, so
	// re-sending the same value leaves it untouched.
	@JsonProperty
	public void setTipPoolRemoteId(java.lang.String tipPoolRemoteId) {
		if ((tipPoolRemoteId != null)
				&& ((this.tipPoolRemoteId == null) || !this.tipPoolRemoteId
						.equals(tipPoolRemoteId))) {
			this.tipPoolRemoteId = tipPoolRemoteId;
			updated = true;
		}
	}

	@JsonProperty
	public java.lang.String getTipPoolName() {
		return tipPoolName;
	}

	@JsonProperty
	public void setTipPoolName(java.lang.String tipPoolName) {
		if ((tipPoolName != null)
				&& ((this.tipPoolName == null) || !this.tipPoolName
						.equals(tipPoolName))) {
			this.tipPoolName = tipPoolName;
			updated = true;
		}
	}

	@JsonProperty
	public long getTipPoolCashTipTotal() {
		return tipPoolCashTipTotal;
	}

	@JsonProperty
	public void setTipPoolCashTipTotal(long tipPoolCashTipTotal) {
		if (this.tipPoolCashTipTotal != tipPoolCashTipTotal) {
			this.tipPoolCashTipTotal = tipPoolCashTipTotal;
			updated = true;
		}
	}

	@JsonProperty
	public int getTipPoolWeight() {
		return tipPoolWeight;
	}

	@JsonProperty
	public void setTipPoolWeight(int tipPoolWeight) {
		if (this.tipPoolWeight != tipPoolWeight) {
			this.tipPoolWeight = tipPoolWeight;
			updated = true;
		}
	}

	@JsonProperty
	public boolean isTipPoolTimeBased() {
		return tipPoolTimeBased;
	}
	
	// Only a user session (no drawer) with a non-empty tip pool id can be active. It is active
	// while not cashed out. After cash-out it stays active only when it is time based and its
	// weight is still 0.
	@JsonIgnore
	public boolean isActiveTipPool() {
		return ((this.cashDrawer == null) && 
				(this.tipPoolRemoteId != null) && (this.tipPoolRemoteId.length() > 0) &&
				((this.cashOutDate == null) || (this.tipPoolWeight == 0 && this.tipPoolTimeBased)));
	}

	@JsonProperty
	public void setTipPoolTimeBased(boolean tipPoolTimeBased) {
		if (this.tipPoolTimeBased != tipPoolTimeBased) {
			this.tipPoolTimeBased = tipPoolTimeBased;
			updated = true;
		}
	}

	@JsonProperty
	public java.lang.String getTipPoolTimeBasedGroup() {
		return tipPoolTimeBasedGroup;
	}

	@JsonProperty
	public void setTipPoolTimeBasedGroup(java.lang.String tipPoolTimeBasedGroup) {
		if ((tipPoolTimeBasedGroup != null)
				&& ((this.tipPoolTimeBasedGroup == null) || !this.tipPoolTimeBasedGroup
						.equals(tipPoolTimeBasedGroup))) {
			this.tipPoolTimeBasedGroup = tipPoolTimeBasedGroup;
			updated = true;
		}
	}

	// Unlike isActiveTipPool, this ignores the drawer and the cash-out state. An empty id counts
	// as no pool.
	@JsonIgnore
	public boolean hasTipPool() {
		return ((this.tipPoolRemoteId != null) && (this.tipPoolRemoteId.length() > 0));
	}

	// This is an interval overlap test with strict bounds at both ends. A session with no cash-out
	// date stays open-ended. Example: cashed in 10:00 and out 14:00 against a window from 14:00 to
	// 18:00 is not part of it, because 14:00 is not after 14:00. A session with no cash-in date is
	// never part of a pool.
	public boolean isPartOfTipPool(java.util.Date start, java.util.Date end) {
		return ((this.cashInDate != null) && this.cashInDate.before(end)
				&& ((this.cashOutDate == null) || this.cashOutDate.after(start)));
	}

	protected long creditCardDiscountRate = 0;

	@JsonProperty
	public long getCreditCardDiscountRate() {
		return creditCardDiscountRate;
	}

	@JsonProperty
	public void setCreditCardDiscountRate(long creditCardDiscountRate) {
		if (this.creditCardDiscountRate != creditCardDiscountRate) {
			this.creditCardDiscountRate = creditCardDiscountRate;
			updated = true;
		}
	}

	protected long onlineCreditCardDiscountRate = 0;

	@JsonProperty
	public long getOnlineCreditCardDiscountRate() {
		return onlineCreditCardDiscountRate;
	}

	@JsonProperty
	public void setOnlineCreditCardDiscountRate(long onlineCreditCardDiscountRate) {
		if (this.onlineCreditCardDiscountRate != onlineCreditCardDiscountRate) {
			this.onlineCreditCardDiscountRate = onlineCreditCardDiscountRate;
			updated = true;
		}
	}

	protected long debitCardDiscountRate = 0;

	@JsonProperty
	public long getDebitCardDiscountRate() {
		return debitCardDiscountRate;
	}

	@JsonProperty
	public void setDebitCardDiscountRate(long debitCardDiscountRate) {
		if (this.debitCardDiscountRate != debitCardDiscountRate) {
			this.debitCardDiscountRate = debitCardDiscountRate;
			updated = true;
		}
	}

	
	// The default code is never listed among the foreign currency codes.
	protected String currencyCode = "USD";

	@JsonProperty
	public String getCurrencyCode() {
		return currencyCode;
	}

	// A null argument is ignored. This keeps currencyCode non-null, which the equals call relies
	// on. Only a different code sets updated.
	@JsonProperty
	public void setCurrencyCode(String currencyCode) {
		if ((currencyCode != null) && !this.currencyCode.equals(currencyCode)) {
			this.currencyCode = currencyCode;
			updated = true;
		}
	}

	// Returns a new sorted set, so changing it leaves the maps untouched. It joins the currency
	// keys of the totals, adjustment and petty cash maps and drops the session's own currency.
	// Keys of the cash-out breakdown maps are not included. Example: totals {EUR}, adjustments
	// {CAD, USD} and petty cash {USD} with currencyCode USD give {CAD, EUR}.
	@JsonProperty
	public java.util.Set<String> getForeignCurrencyCodes() {
		java.util.Set<String> currencyCodes = new java.util.TreeSet<String>(this.foreignCurrencyTotals.keySet());
		currencyCodes.addAll(this.adjustmentForeignCurrencyTendered.keySet());
		currencyCodes.addAll(this.pettyCash.keySet());
		currencyCodes.remove(this.currencyCode);
		return currencyCodes;
	}

	@JsonIgnore
	public java.util.Set<String> getCashOutBreakDownCurrencyCodes() {
		return this.cashOutBreakDown.keySet();
	}

	@JsonIgnore
	public java.util.Set<String> getCashOutRecoverShortageBreakDownCurrencyCodes() {
		return this.cashOutRecoverShortageBreakDown.keySet();
	}
	
	@JsonIgnore
	public java.util.Set<String> getPettyCashCurrencyCodes() {
		return this.pettyCash.keySet();
	}

	// Returns false when the order has no payments or every payment is void. Matching uses equals,
	// not identity.
	public static boolean isEligibleForOrderAndSeatCount(Payment payment) {
		boolean eligible = false;
		// only the first non-void payment of the order counts
		for (Payment p : payment.getOrder().getPayments()) {
			if (!p.isVoid()) {
				eligible = payment.equals(p);
				break;
			}
		}
		return eligible;
	}

	// Returns the order's suggested gratuity tax only for the first non-void payment carrying a
	// gratuity, so the tax is counted once per order. Example: payments A (void, gratuity 5), B
	// (gratuity 3), C (gratuity 2) give the tax to B and 0 to A and C. Returns 0 in these cases: a
	// void payment, zero gratuity, an order without taxed gratuity, or a suggested tax of 0.
	public static long getGratuityTaxAmount(Payment payment) {
		boolean match = false;
		long gratuityTaxAmount = 0;
		if (!payment.isVoid() && (payment.getGratuity() != 0) && payment.getOrder().isTaxGratuity()) {
			gratuityTaxAmount = payment.getOrder().getGratuitySuggestedTax();
			if (gratuityTaxAmount != 0) {
				// the gratuity tax goes to the first non-void payment with a gratuity
				for (Payment p : payment.getOrder().getPayments()) {
					if (!p.isVoid() && (p.getGratuity() != 0)) {
						match = payment.equals(p);
						break;
					}
				}
			}
		}
		return match ? gratuityTaxAmount : 0;
	}
	
	protected boolean roundCashDue = false;
	
	@JsonProperty
	public boolean isRoundCashDue() {
		return roundCashDue;
	}

	@JsonProperty
	public void setRoundCashDue(boolean roundCashDue) {
		if (this.roundCashDue != roundCashDue) {
			this.roundCashDue = roundCashDue;
			updated = true;
		}
	}

	// Plain value holder. Unlike the outer class, its setters assign unconditionally and never
	// touch a change flag.
	@XmlAccessorType(XmlAccessType.NONE)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public static class CashInOutTotals implements java.io.Serializable {

		protected long cashSubTotal = 0;

		@JsonProperty
		public long getCashSubTotal() {
			return cashSubTotal;
		}

		@JsonProperty
		public void setCashSubTotal(long cashSubTotal) {
			this.cashSubTotal = cashSubTotal;
		}

		protected long cashGratuity = 0;

		@JsonProperty
		public long getCashGratuity() {
			return cashGratuity;
		}

		@JsonProperty
		public void setCashGratuity(long cashGratuity) {
			this.cashGratuity = cashGratuity;
		}

		protected long cashGratuityInCashDrawer = 0;

		@JsonProperty
		public long getCashGratuityInCashDrawer() {
			return cashGratuityInCashDrawer;
		}

		@JsonProperty
		public void setCashGratuityInCashDrawer(long cashGratuityInCashDrawer) {
			this.cashGratuityInCashDrawer = cashGratuityInCashDrawer;
		}

		protected long cashTip = 0;

		@JsonProperty
		public long getCashTip() {
			return cashTip;
		}

		@JsonProperty
		public void setCashTip(long cashTip) {
			this.cashTip = cashTip;
		}

		protected long cashTipInCashDrawer = 0;

		@JsonProperty
		public long getCashTipInCashDrawer() {
			return cashTipInCashDrawer;
		}

		@JsonProperty
		public void setCashTipInCashDrawer(long cashTipInCashDrawer) {
			this.cashTipInCashDrawer = cashTipInCashDrawer;
		}

		protected long nonCashSubTotal = 0;

		@JsonProperty
		public long getNonCashSubTotal() {
			return nonCashSubTotal;
		}

		@JsonProperty
		public void setNonCashSubTotal(long nonCashSubTotal) {
			this.nonCashSubTotal = nonCashSubTotal;
		}

		protected long nonCashGratuity = 0;

		@JsonProperty
		public long getNonCashGratuity() {
			return nonCashGratuity;
		}

		@JsonProperty
		public void setNonCashGratuity(long nonCashGratuity) {
			this.nonCashGratuity = nonCashGratuity;
		}

		protected long nonCashTip = 0;

		@JsonProperty
		public long getNonCashTip() {
			return nonCashTip;
		}

		@JsonProperty
		public void setNonCashTip(long nonCashTip) {
			this.nonCashTip = nonCashTip;
		}

		protected long nonCashDiscountAmount = 0;

		@JsonProperty
		public long getNonCashDiscountAmount() {
			return nonCashDiscountAmount;
		}

		@JsonProperty
		public void setNonCashDiscountAmount(long nonCashDiscountAmount) {
			this.nonCashDiscountAmount = nonCashDiscountAmount;
		}

		protected long creditSubTotal = 0;

		@JsonProperty
		public long getCreditSubTotal() {
			return creditSubTotal;
		}

		@JsonProperty
		public void setCreditSubTotal(long creditSubTotal) {
			this.creditSubTotal = creditSubTotal;
		}

		protected long creditGratuity = 0;

		@JsonProperty
		public long getCreditGratuity() {
			return creditGratuity;
		}

		@JsonProperty
		public void setCreditGratuity(long creditGratuity) {
			this.creditGratuity = creditGratuity;
		}

		protected long creditTip = 0;

		@JsonProperty
		public long getCreditTip() {
			return creditTip;
		}

		@JsonProperty
		public void setCreditTip(long creditTip) {
			this.creditTip = creditTip;
		}

		protected long creditDiscountAmount = 0;

		@JsonProperty
		public long getCreditDiscountAmount() {
			return creditDiscountAmount;
		}

		@JsonProperty
		public void setCreditDiscountAmount(long creditDiscountAmount) {
			this.creditDiscountAmount = creditDiscountAmount;
		}

		protected long extCreditSubTotal = 0;

		@JsonProperty
		public long getExtCreditSubTotal() {
			return extCreditSubTotal;
		}

		@JsonProperty
		public void setExtCreditSubTotal(long extCreditSubTotal) {
			this.extCreditSubTotal = extCreditSubTotal;
		}

		protected long extCreditGratuity = 0;

		@JsonProperty
		public long getExtCreditGratuity() {
			return extCreditGratuity;
		}

		@JsonProperty
		public void setExtCreditGratuity(long extCreditGratuity) {
			this.extCreditGratuity = extCreditGratuity;
		}

		protected long extCreditTip = 0;

		@JsonProperty
		public long getExtCreditTip() {
			return extCreditTip;
		}

		@JsonProperty
		public void setExtCreditTip(long extCreditTip) {
			this.extCreditTip = extCreditTip;
		}

		protected long extCreditDiscountAmount = 0;

		@JsonProperty
		public long getExtCreditDiscountAmount() {
			return extCreditDiscountAmount;
		}

		@JsonProperty
		public void setExtCreditDiscountAmount(long extCreditDiscountAmount) {
			this.extCreditDiscountAmount = extCreditDiscountAmount;
		}

		protected long debitSubTotal = 0;

		@JsonProperty
		public long getDebitSubTotal() {
			return debitSubTotal;
		}

		@JsonProperty
		public void setDebitSubTotal(long debitSubTotal) {
			this.debitSubTotal = debitSubTotal;
		}

		protected long debitGratuity = 0;

		@JsonProperty
		public long getDebitGratuity() {
			return debitGratuity;
		}

		@JsonProperty
		public void setDebitGratuity(long debitGratuity) {
			this.debitGratuity = debitGratuity;
		}

		protected long debitTip = 0;

		@JsonProperty
		public long getDebitTip() {
			return debitTip;
		}

		@JsonProperty
		public void setDebitTip(long debitTip) {
			this.debitTip = debitTip;
		}

		protected long debitDiscountAmount = 0;

		@JsonProperty
		public long getDebitDiscountAmount() {
			return debitDiscountAmount;
		}

		@JsonProperty
		public void setDebitDiscountAmount(long debitDiscountAmount) {
			this.debitDiscountAmount = debitDiscountAmount;
		}

		protected long extDebitSubTotal = 0;

		@JsonProperty
		public long getExtDebitSubTotal() {
			return extDebitSubTotal;
		}

		@JsonProperty
		public void setExtDebitSubTotal(long extDebitSubTotal) {
			this.extDebitSubTotal = extDebitSubTotal;
		}

		protected long extDebitGratuity = 0;

		@JsonProperty
		public long getExtDebitGratuity() {
			return extDebitGratuity;
		}

		@JsonProperty
		public void setExtDebitGratuity(long extDebitGratuity) {
			this.extDebitGratuity = extDebitGratuity;
		}

		protected long extDebitTip = 0;

		@JsonProperty
		public long getExtDebitTip() {
			return extDebitTip;
		}

		@JsonProperty
		public void setExtDebitTip(long extDebitTip) {
			this.extDebitTip = extDebitTip;
		}

		protected long extDebitDiscountAmount = 0;

		@JsonProperty
		public long getExtDebitDiscountAmount() {
			return extDebitDiscountAmount;
		}

		@JsonProperty
		public void setExtDebitDiscountAmount(long extDebitDiscountAmount) {
			this.extDebitDiscountAmount = extDebitDiscountAmount;
		}

		protected long couponSubTotal = 0;

		@JsonProperty
		public long getCouponSubTotal() {
			return couponSubTotal;
		}

		@JsonProperty
		public void setCouponSubTotal(long couponSubTotal) {
			this.couponSubTotal = couponSubTotal;
		}

		protected long couponGratuity = 0;

		@JsonProperty
		public long getCouponGratuity() {
			return couponGratuity;
		}

		@JsonProperty
		public void setCouponGratuity(long couponGratuity) {
			this.couponGratuity = couponGratuity;
		}

		protected long couponTip = 0;

		@JsonProperty
		public long getCouponTip() {
			return couponTip;
		}

		@JsonProperty
		public void setCouponTip(long couponTip) {
			this.couponTip = couponTip;
		}

		protected long checkSubTotal = 0;

		@JsonProperty
		public long getCheckSubTotal() {
			return checkSubTotal;
		}

		@JsonProperty
		public void setCheckSubTotal(long checkSubTotal) {
			this.checkSubTotal = checkSubTotal;
		}

		protected long checkGratuity = 0;

		@JsonProperty
		public long getCheckGratuity() {
			return checkGratuity;
		}

		@JsonProperty
		public void setCheckGratuity(long checkGratuity) {
			this.checkGratuity = checkGratuity;
		}

		protected long checkTip = 0;

		@JsonProperty
		public long getCheckTip() {
			return checkTip;
		}

		@JsonProperty
		public void setCheckTip(long checkTip) {
			this.checkTip = checkTip;
		}

		protected long giftSubTotal = 0;

		@JsonProperty
		public long getGiftSubTotal() {
			return giftSubTotal;
		}

		@JsonProperty
		public void setGiftSubTotal(long giftSubTotal) {
			this.giftSubTotal = giftSubTotal;
		}

		protected long giftGratuity = 0;

		@JsonProperty
		public long getGiftGratuity() {
			return giftGratuity;
		}

		@JsonProperty
		public void setGiftGratuity(long giftGratuity) {
			this.giftGratuity = giftGratuity;
		}

		protected long giftTip = 0;

		@JsonProperty
		public long getGiftTip() {
			return giftTip;
		}

		@JsonProperty
		public void setGiftTip(long giftTip) {
			this.giftTip = giftTip;
		}

		protected long extGiftSubTotal = 0;

		@JsonProperty
		public long getExtGiftSubTotal() {
			return extGiftSubTotal;
		}

		@JsonProperty
		public void setExtGiftSubTotal(long extGiftSubTotal) {
			this.extGiftSubTotal = extGiftSubTotal;
		}

		protected long extGiftGratuity = 0;

		@JsonProperty
		public long getExtGiftGratuity() {
			return extGiftGratuity;
		}

		@JsonProperty
		public void setExtGiftGratuity(long extGiftGratuity) {
			this.extGiftGratuity = extGiftGratuity;
		}

		protected long extGiftTip = 0;

		@JsonProperty
		public long getExtGiftTip() {
			return extGiftTip;
		}

		@JsonProperty
		public void setExtGiftTip(long extGiftTip) {
			this.extGiftTip = extGiftTip;
		}

		protected long billSubTotal = 0;

		@JsonProperty
		public long getBillSubTotal() {
			return billSubTotal;
		}

		@JsonProperty
		public void setBillSubTotal(long billSubTotal) {
			this.billSubTotal = billSubTotal;
		}

		protected long billGratuity = 0;

		@JsonProperty
		public long getBillGratuity() {
			return billGratuity;
		}

		@JsonProperty
		public void setBillGratuity(long billGratuity) {
			this.billGratuity = billGratuity;
		}

		protected long billTip = 0;

		@JsonProperty
		public long getBillTip() {
			return billTip;
		}

		@JsonProperty
		public void setBillTip(long billTip) {
			this.billTip = billTip;
		}

		protected long roomChargeSubTotal = 0;

		@JsonProperty
		public long getRoomChargeSubTotal() {
			return roomChargeSubTotal;
		}

		protected long roomChargeGratuity = 0;

		protected long roomChargeTip = 0;

		protected long onlineCreditSubTotal = 0;

		protected long onlineCreditGratuity = 0;

		protected long onlineCreditTip = 0;

		protected long onlineCreditDiscountAmount = 0;

		protected long playCardSubTotal = 0;

		protected long playCardGratuity = 0;

		protected long playCardTip = 0;

		protected long otherSubTotal = 0;

		protected long otherGratuity = 0;

		protected long otherTip = 0;

		protected long gratuityTaxAmount = 0;

		protected long deliveryCharges = 0;

		protected long calculatedCashOutAmount = 0;
	}
}
