package com.valvaza;

import com.d2asystems.db.SerializableAdapter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import java.util.Date;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * With XmlAccessType.NONE, JAXB binds no field or getter unless it is annotated. NON_NULL keeps
 * null fields such as an unset cash-out date out of the JSON.
 */
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"store", "pettyCash"})
public class CashInOut extends SerializableAdapter {
	
	protected CashDrawer cashDrawer = null;
	// Zero means no cash-out, and -1 marks a home-currency cash-out that was postponed. Both this
	// field and the two fields after it take part in the cash-out checks at the end of the class.
	protected int cashOutCount = 0;
	protected Date cashOutDate = null;
	// The four totals start as empty objects rather than null, so the getters can add them without
	// null checks. Replacing any of them with null breaks every getter that reads it.
	protected CashInOutTotals totals = new CashInOutTotals();
	protected CashInOutTotals adjustmentTotals = new CashInOutTotals();
	protected CashInOutTotals selectionCreatorTotals = new CashInOutTotals();
	protected CashInOutTotals selectionCreatorAdjustmentTotals = new CashInOutTotals();
	// Keyed by currency code and kept sorted by the TreeMap. The home currency is expected to live
	// in the fields above, not in this map.
	protected TreeMap<String, ForeignCurrencyCashOutTotals> foreignCurrencyTotals = new TreeMap<String, ForeignCurrencyCashOutTotals>();
	// When true, every getter reads the selection-creator totals instead of the regular totals.
	protected boolean gratuityAndTipBySelectionCreator = false;
	// Defaults to "USD". The postponement check calls equals on this field, so it must not be
	// null.
	protected String currencyCode = "USD";
	
	// Each total sums the regular and adjustment totals, taken per selection creator when
	// gratuity and tip are attributed to the selection creator.
	@JsonIgnore
	public long getCashTipInCashDrawer() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getCashTipInCashDrawer()
				+ selectionCreatorAdjustmentTotals.getCashTipInCashDrawer()
				: totals.getCashTipInCashDrawer() + adjustmentTotals.getCashTipInCashDrawer();
	}
	
	// The derived totals carry @JsonIgnore so Jackson does not write them out as properties. They
	// are recomputed from the stored totals on every call and are never stored.
	@JsonIgnore
	public long getCashTotal() {
		// Unlike the other tender totals, cash adds the gratuity and tip held in the cash drawer
		// on top of its own gratuity and tip. For example, subtotal 1000, gratuity 100, drawer
		// gratuity 50, tip 200 and drawer tip 25 give 1375. Each part already goes through the
		// selection-creator switch, so the total follows the same flag.
		return getCashSubTotal() + getCashGratuity() + getCashGratuityInCashDrawer() + getCashTip()
				+ getCashTipInCashDrawer();
	}
	
	@JsonIgnore
	public long getNonCashSubTotal() {
		// The flag picks one whole pair of totals, the regular pair or the selection-creator pair,
		// and never mixes them. Adjustment totals are always added to the regular totals of the
		// chosen pair. Every tender getter below follows this same rule, so a new getter must do
		// the same or its figures will disagree with the others.
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getNonCashSubTotal() + selectionCreatorAdjustmentTotals.getNonCashSubTotal()
				: totals.getNonCashSubTotal() + adjustmentTotals.getNonCashSubTotal();
	}
	
	@JsonIgnore
	public long getNonCashGratuity() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getNonCashGratuity() + selectionCreatorAdjustmentTotals.getNonCashGratuity()
				: totals.getNonCashGratuity() + adjustmentTotals.getNonCashGratuity();
	}
	
	@JsonIgnore
	public long getNonCashTip() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getNonCashTip() + selectionCreatorAdjustmentTotals.getNonCashTip()
				: totals.getNonCashTip() + adjustmentTotals.getNonCashTip();
	}
	
	// Discount amounts are reported on their own and feed none of the tender totals, so changing a
	// discount leaves getNonCashTotal unchanged.
	@JsonIgnore
	public long getNonCashDiscountAmount() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getNonCashDiscountAmount()
				+ selectionCreatorAdjustmentTotals.getNonCashDiscountAmount()
				: totals.getNonCashDiscountAmount() + adjustmentTotals.getNonCashDiscountAmount();
	}
	
	@JsonIgnore
	public long getNonCashTotal() {
		// Tender totals are subtotal plus gratuity plus tip, and the discount amount is never
		// added. For example, subtotal 1000, gratuity 150 and tip 200 give 1350 whatever the
		// discount. The same holds for every tender total below, and all sums are plain long
		// additions that wrap silently on overflow.
		return getNonCashSubTotal() + getNonCashGratuity() + getNonCashTip();
	}
	
	@JsonIgnore
	public long getCreditSubTotal() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getCreditSubTotal() + selectionCreatorAdjustmentTotals.getCreditSubTotal()
				: totals.getCreditSubTotal() + adjustmentTotals.getCreditSubTotal();
	}
	
	@JsonIgnore
	public long getCreditGratuity() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getCreditGratuity() + selectionCreatorAdjustmentTotals.getCreditGratuity()
				: totals.getCreditGratuity() + adjustmentTotals.getCreditGratuity();
	}
	
	@JsonIgnore
	public long getCreditTip() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getCreditTip() + selectionCreatorAdjustmentTotals.getCreditTip()
				: totals.getCreditTip() + adjustmentTotals.getCreditTip();
	}
	
	@JsonIgnore
	public long getCreditDiscountAmount() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getCreditDiscountAmount()
				+ selectionCreatorAdjustmentTotals.getCreditDiscountAmount()
				: totals.getCreditDiscountAmount() + adjustmentTotals.getCreditDiscountAmount();
	}
	
	@JsonIgnore
	public long getCreditTotal() {
		return getCreditSubTotal() + getCreditGratuity() + getCreditTip();
	}
	
	@JsonIgnore
	public long getExtCreditSubTotal() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getExtCreditSubTotal()
				+ selectionCreatorAdjustmentTotals.getExtCreditSubTotal()
				: totals.getExtCreditSubTotal() + adjustmentTotals.getExtCreditSubTotal();
	}
	
	@JsonIgnore
	public long getExtCreditGratuity() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getExtCreditGratuity()
				+ selectionCreatorAdjustmentTotals.getExtCreditGratuity()
				: totals.getExtCreditGratuity() + adjustmentTotals.getExtCreditGratuity();
	}
	
	@JsonIgnore
	public long getExtCreditTip() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getExtCreditTip() + selectionCreatorAdjustmentTotals.getExtCreditTip()
				: totals.getExtCreditTip() + adjustmentTotals.getExtCreditTip();
	}
	
	@JsonIgnore
	public long getExtCreditDiscountAmount() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getExtCreditDiscountAmount()
				+ selectionCreatorAdjustmentTotals.getExtCreditDiscountAmount()
				: totals.getExtCreditDiscountAmount() + adjustmentTotals.getExtCreditDiscountAmount();
	}
	
	@JsonIgnore
	public long getExtCreditTotal() {
		return getExtCreditSubTotal() + getExtCreditGratuity() + getExtCreditTip();
	}
	
	@JsonIgnore
	public long getDebitSubTotal() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getDebitSubTotal() + selectionCreatorAdjustmentTotals.getDebitSubTotal()
				: totals.getDebitSubTotal() + adjustmentTotals.getDebitSubTotal();
	}
	
	@JsonIgnore
	public long getDebitGratuity() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getDebitGratuity() + selectionCreatorAdjustmentTotals.getDebitGratuity()
				: totals.getDebitGratuity() + adjustmentTotals.getDebitGratuity();
	}
	
	@JsonIgnore
	public long getDebitTip() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getDebitTip() + selectionCreatorAdjustmentTotals.getDebitTip()
				: totals.getDebitTip() + adjustmentTotals.getDebitTip();
	}
	
	@JsonIgnore
	public long getDebitDiscountAmount() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getDebitDiscountAmount()
				+ selectionCreatorAdjustmentTotals.getDebitDiscountAmount()
				: totals.getDebitDiscountAmount() + adjustmentTotals.getDebitDiscountAmount();
	}
	
	@JsonIgnore
	public long getDebitTotal() {
		return getDebitSubTotal() + getDebitGratuity() + getDebitTip();
	}
	
	@JsonIgnore
	public long getExtDebitSubTotal() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getExtDebitSubTotal() + selectionCreatorAdjustmentTotals.getExtDebitSubTotal()
				: totals.getExtDebitSubTotal() + adjustmentTotals.getExtDebitSubTotal();
	}
	
	@JsonIgnore
	public long getExtDebitGratuity() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getExtDebitGratuity() + selectionCreatorAdjustmentTotals.getExtDebitGratuity()
				: totals.getExtDebitGratuity() + adjustmentTotals.getExtDebitGratuity();
	}
	
	@JsonIgnore
	public long getExtDebitTip() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getExtDebitTip() + selectionCreatorAdjustmentTotals.getExtDebitTip()
				: totals.getExtDebitTip() + adjustmentTotals.getExtDebitTip();
	}
	
	@JsonIgnore
	public long getExtDebitDiscountAmount() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getExtDebitDiscountAmount()
				+ selectionCreatorAdjustmentTotals.getExtDebitDiscountAmount()
				: totals.getExtDebitDiscountAmount() + adjustmentTotals.getExtDebitDiscountAmount();
	}
	
	@JsonIgnore
	public long getExtDebitTotal() {
		return getExtDebitSubTotal() + getExtDebitGratuity() + getExtDebitTip();
	}
	
	@JsonIgnore
	public long getCouponSubTotal() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getCouponSubTotal() + selectionCreatorAdjustmentTotals.getCouponSubTotal()
				: totals.getCouponSubTotal() + adjustmentTotals.getCouponSubTotal();
	}
	
	@JsonIgnore
	public long getCouponGratuity() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getCouponGratuity() + selectionCreatorAdjustmentTotals.getCouponGratuity()
				: totals.getCouponGratuity() + adjustmentTotals.getCouponGratuity();
	}
	
	@JsonIgnore
	public long getCouponTip() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getCouponTip() + selectionCreatorAdjustmentTotals.getCouponTip()
				: totals.getCouponTip() + adjustmentTotals.getCouponTip();
	}
	
	@JsonIgnore
	public long getCouponTotal() {
		return getCouponSubTotal() + getCouponGratuity() + getCouponTip();
	}
	
	@JsonIgnore
	public long getCheckSubTotal() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getCheckSubTotal() + selectionCreatorAdjustmentTotals.getCheckSubTotal()
				: totals.getCheckSubTotal() + adjustmentTotals.getCheckSubTotal();
	}
	
	@JsonIgnore
	public long getCheckGratuity() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getCheckGratuity() + selectionCreatorAdjustmentTotals.getCheckGratuity()
				: totals.getCheckGratuity() + adjustmentTotals.getCheckGratuity();
	}
	
	@JsonIgnore
	public long getCheckTip() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getCheckTip() + selectionCreatorAdjustmentTotals.getCheckTip()
				: totals.getCheckTip() + adjustmentTotals.getCheckTip();
	}
	
	@JsonIgnore
	public long getCheckTotal() {
		return getCheckSubTotal() + getCheckGratuity() + getCheckTip();
	}
	
	@JsonIgnore
	public long getGiftSubTotal() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getGiftSubTotal() + selectionCreatorAdjustmentTotals.getGiftSubTotal()
				: totals.getGiftSubTotal() + adjustmentTotals.getGiftSubTotal();
	}
	
	@JsonIgnore
	public long getGiftGratuity() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getGiftGratuity() + selectionCreatorAdjustmentTotals.getGiftGratuity()
				: totals.getGiftGratuity() + adjustmentTotals.getGiftGratuity();
	}
	
	@JsonIgnore
	public long getGiftTip() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getGiftTip() + selectionCreatorAdjustmentTotals.getGiftTip()
				: totals.getGiftTip() + adjustmentTotals.getGiftTip();
	}
	
	@JsonIgnore
	public long getGiftTotal() {
		return getGiftSubTotal() + getGiftGratuity() + getGiftTip();
	}
	
	@JsonIgnore
	public long getExtGiftSubTotal() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getExtGiftSubTotal() + selectionCreatorAdjustmentTotals.getExtGiftSubTotal()
				: totals.getExtGiftSubTotal() + adjustmentTotals.getExtGiftSubTotal();
	}
	
	@JsonIgnore
	public long getExtGiftGratuity() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getExtGiftGratuity() + selectionCreatorAdjustmentTotals.getExtGiftGratuity()
				: totals.getExtGiftGratuity() + adjustmentTotals.getExtGiftGratuity();
	}
	
	@JsonIgnore
	public long getExtGiftTip() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getExtGiftTip() + selectionCreatorAdjustmentTotals.getExtGiftTip()
				: totals.getExtGiftTip() + adjustmentTotals.getExtGiftTip();
	}
	
	@JsonIgnore
	public long getExtGiftTotal() {
		return getExtGiftSubTotal() + getExtGiftGratuity() + getExtGiftTip();
	}
	
	@JsonIgnore
	public long getBillSubTotal() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getBillSubTotal() + selectionCreatorAdjustmentTotals.getBillSubTotal()
				: totals.getBillSubTotal() + adjustmentTotals.getBillSubTotal();
	}
	
	@JsonIgnore
	public long getBillGratuity() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getBillGratuity() + selectionCreatorAdjustmentTotals.getBillGratuity()
				: totals.getBillGratuity() + adjustmentTotals.getBillGratuity();
	}
	
	@JsonIgnore
	public long getBillTip() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getBillTip() + selectionCreatorAdjustmentTotals.getBillTip()
				: totals.getBillTip() + adjustmentTotals.getBillTip();
	}
	
	@JsonIgnore
	public long getBillTotal() {
		return getBillSubTotal() + getBillGratuity() + getBillTip();
	}
	
	@JsonIgnore
	public long getRoomChargeSubTotal() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getRoomChargeSubTotal()
				+ selectionCreatorAdjustmentTotals.getRoomChargeSubTotal()
				: totals.getRoomChargeSubTotal() + adjustmentTotals.getRoomChargeSubTotal();
	}
	
	@JsonIgnore
	public long getRoomChargeGratuity() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getRoomChargeGratuity()
				+ selectionCreatorAdjustmentTotals.getRoomChargeGratuity()
				: totals.getRoomChargeGratuity() + adjustmentTotals.getRoomChargeGratuity();
	}
	
	@JsonIgnore
	public long getRoomChargeTip() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getRoomChargeTip() + selectionCreatorAdjustmentTotals.getRoomChargeTip()
				: totals.getRoomChargeTip() + adjustmentTotals.getRoomChargeTip();
	}
	
	@JsonIgnore
	public long getRoomChargeTotal() {
		return getRoomChargeSubTotal() + getRoomChargeGratuity() + getRoomChargeTip();
	}
	
	@JsonIgnore
	public long getOnlineCreditSubTotal() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getOnlineCreditSubTotal()
				+ selectionCreatorAdjustmentTotals.getOnlineCreditSubTotal()
				: totals.getOnlineCreditSubTotal() + adjustmentTotals.getOnlineCreditSubTotal();
	}
	
	@JsonIgnore
	public long getOnlineCreditGratuity() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getOnlineCreditGratuity()
				+ selectionCreatorAdjustmentTotals.getOnlineCreditGratuity()
				: totals.getOnlineCreditGratuity() + adjustmentTotals.getOnlineCreditGratuity();
	}
	
	@JsonIgnore
	public long getOnlineCreditTip() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getOnlineCreditTip() + selectionCreatorAdjustmentTotals.getOnlineCreditTip()
				: totals.getOnlineCreditTip() + adjustmentTotals.getOnlineCreditTip();
	}
	
	@JsonIgnore
	public long getOnlineCreditDiscountAmount() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getOnlineCreditDiscountAmount()
				+ selectionCreatorAdjustmentTotals.getOnlineCreditDiscountAmount()
				: totals.getOnlineCreditDiscountAmount() + adjustmentTotals.getOnlineCreditDiscountAmount();
	}
	
	@JsonIgnore
	public long getOnlineCreditTotal() {
		return getOnlineCreditSubTotal() + getOnlineCreditGratuity() + getOnlineCreditTip();
	}
	
	@JsonIgnore
	public long getPlayCardSubTotal() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getPlayCardSubTotal() + selectionCreatorAdjustmentTotals.getPlayCardSubTotal()
				: totals.getPlayCardSubTotal() + adjustmentTotals.getPlayCardSubTotal();
	}
	
	@JsonIgnore
	public long getPlayCardGratuity() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getPlayCardGratuity() + selectionCreatorAdjustmentTotals.getPlayCardGratuity()
				: totals.getPlayCardGratuity() + adjustmentTotals.getPlayCardGratuity();
	}
	
	@JsonIgnore
	public long getPlayCardTip() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getPlayCardTip() + selectionCreatorAdjustmentTotals.getPlayCardTip()
				: totals.getPlayCardTip() + adjustmentTotals.getPlayCardTip();
	}
	
	@JsonIgnore
	public long getPlayCardTotal() {
		return getPlayCardSubTotal() + getPlayCardGratuity() + getPlayCardTip();
	}
	
	@JsonIgnore
	public long getOtherSubTotal() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getOtherSubTotal() + selectionCreatorAdjustmentTotals.getOtherSubTotal()
				: totals.getOtherSubTotal() + adjustmentTotals.getOtherSubTotal();
	}
	
	@JsonIgnore
	public long getOtherGratuity() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getOtherGratuity() + selectionCreatorAdjustmentTotals.getOtherGratuity()
				: totals.getOtherGratuity() + adjustmentTotals.getOtherGratuity();
	}
	
	@JsonIgnore
	public long getOtherTip() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getOtherTip() + selectionCreatorAdjustmentTotals.getOtherTip()
				: totals.getOtherTip() + adjustmentTotals.getOtherTip();
	}
	
	@JsonIgnore
	public long getOtherTotal() {
		return getOtherSubTotal() + getOtherGratuity() + getOtherTip();
	}
	
	// Gratuity tax and delivery charges are switched by the same flag as the tender totals, even
	// though they are neither gratuity nor tip themselves.
	@JsonIgnore
	public long getGratuityTaxAmount() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getGratuityTaxAmount()
				+ selectionCreatorAdjustmentTotals.getGratuityTaxAmount()
				: totals.getGratuityTaxAmount() + adjustmentTotals.getGratuityTaxAmount();
	}
	
	@JsonIgnore
	public long getDeliveryCharges() {
		return gratuityAndTipBySelectionCreator
				? selectionCreatorTotals.getDeliveryCharges() + selectionCreatorAdjustmentTotals.getDeliveryCharges()
				: totals.getDeliveryCharges() + adjustmentTotals.getDeliveryCharges();
	}
	
	@JsonIgnore
	public boolean isCashDrawerCashOut() {
		// Any nonzero count passes, so a postponed cash-out with count -1 also counts as a
		// cash-out here. Only the home-currency counter is consulted; the foreign currency totals
		// play no part.
		return cashOutDate != null && cashDrawer != null && cashOutCount != 0;
	}
	
	// A cash-out count of -1 marks a postponed cash-out in the home currency;
	// other currencies are looked up in the foreign currency totals.
	public boolean isCashDrawerCashOutPostponed(String currencyCode) {
		boolean postponed = false;
		if (cashOutDate != null && cashDrawer != null) {
			// A home-currency code whose cash-out count is not -1 still falls through to the
			// foreign currency lookup, which returns false unless the map happens to hold an entry
			// under the home code. A null code fails the equals test and then reaches the TreeMap
			// lookup, which throws NullPointerException under natural ordering.
			if (this.currencyCode.equals(currencyCode) && cashOutCount == -1) {
				postponed = true;
			} else {
				ForeignCurrencyCashOutTotals fct = foreignCurrencyTotals.get(currencyCode);
				// A currency with no entry in the map counts as not postponed rather than as an
				// error.
				postponed = fct == null ? false : fct.isCashDrawerCashOutPostponed();
			}
		}
		return postponed;
	}
	
}
