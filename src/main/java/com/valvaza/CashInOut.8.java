package com.valvaza;

import com.d2asystems.db.SerializableAdapter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Only members carrying explicit JAXB annotations are bound to XML, so the JSON accessors have no
 * XML form unless annotated for it as well. Null properties are left out of JSON output, and
 * "store" and "pettyCash" come first when present.
 */
@XmlAccessorType( XmlAccessType.NONE )
@JsonInclude( JsonInclude.Include.NON_NULL )
@JsonPropertyOrder( { "store", "pettyCash" } )
public class CashInOut extends SerializableAdapter
{

	// Per-tender running amounts, each a long defaulting to 0. Because primitives are never null,
	// NON_NULL never drops any of them, so zero amounts are still written to JSON.
	@XmlAccessorType( XmlAccessType.NONE )
	@JsonInclude( JsonInclude.Include.NON_NULL )
	public static class CashInOutTotals implements Serializable
	{
		/**
		 * Every field from here to deliveryCharges takes part in both plus() and minus(). A new
		 * amount must be added to both, or combined results leave it at 0 and the value is lost.
		 */
		protected long cashSubTotal = 0;
		protected long cashGratuity = 0;
		protected long cashGratuityInCashDrawer = 0;
		protected long cashTip = 0;
		protected long cashTipInCashDrawer = 0;
		protected long nonCashSubTotal = 0;
		protected long nonCashGratuity = 0;
		protected long nonCashTip = 0;
		protected long nonCashDiscountAmount = 0;
		protected long creditSubTotal = 0;
		protected long creditGratuity = 0;
		protected long creditTip = 0;
		protected long creditDiscountAmount = 0;
		protected long extCreditSubTotal = 0;
		protected long extCreditGratuity = 0;
		protected long extCreditTip = 0;
		protected long extCreditDiscountAmount = 0;
		protected long debitSubTotal = 0;
		protected long debitGratuity = 0;
		protected long debitTip = 0;
		protected long debitDiscountAmount = 0;
		protected long extDebitSubTotal = 0;
		protected long extDebitGratuity = 0;
		protected long extDebitTip = 0;
		protected long extDebitDiscountAmount = 0;
		protected long couponSubTotal = 0;
		protected long couponGratuity = 0;
		protected long couponTip = 0;
		protected long checkSubTotal = 0;
		protected long checkGratuity = 0;
		protected long checkTip = 0;
		protected long giftSubTotal = 0;
		protected long giftGratuity = 0;
		protected long giftTip = 0;
		protected long extGiftSubTotal = 0;
		protected long extGiftGratuity = 0;
		protected long extGiftTip = 0;
		protected long billSubTotal = 0;
		protected long billGratuity = 0;
		protected long billTip = 0;
		protected long roomChargeSubTotal = 0;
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

		// Not carried over by plus() and minus()
		protected long calculatedCashOutAmount = 0;

		/**
		 * Jackson reads and writes these annotated accessors. The fields are protected and carry
		 * no annotation of their own.
		 */
		@JsonProperty
		public void setRoomChargeSubTotal(long roomChargeSubTotal) {
			this.roomChargeSubTotal = roomChargeSubTotal;
		}

		@JsonProperty
		public long getRoomChargeGratuity() {
			return roomChargeGratuity;
		}

		@JsonProperty
		public void setRoomChargeGratuity(long roomChargeGratuity) {
			this.roomChargeGratuity = roomChargeGratuity;
		}

		@JsonProperty
		public long getRoomChargeTip() {
			return roomChargeTip;
		}

		@JsonProperty
		public void setRoomChargeTip(long roomChargeTip) {
			this.roomChargeTip = roomChargeTip;
		}

		@JsonProperty
		public long getOnlineCreditSubTotal() {
			return onlineCreditSubTotal;
		}

		@JsonProperty
		public void setOnlineCreditSubTotal(long onlineCreditSubTotal) {
			this.onlineCreditSubTotal = onlineCreditSubTotal;
		}

		@JsonProperty
		public long getOnlineCreditGratuity() {
			return onlineCreditGratuity;
		}

		@JsonProperty
		public void setOnlineCreditGratuity(long onlineCreditGratuity) {
			this.onlineCreditGratuity = onlineCreditGratuity;
		}

		@JsonProperty
		public long getOnlineCreditTip() {
			return onlineCreditTip;
		}

		@JsonProperty
		public void setOnlineCreditTip(long onlineCreditTip) {
			this.onlineCreditTip = onlineCreditTip;
		}

		@JsonProperty
		public long getOnlineCreditDiscountAmount() {
			return onlineCreditDiscountAmount;
		}

		@JsonProperty
		public void setOnlineCreditDiscountAmount(long onlineCreditDiscountAmount) {
			this.onlineCreditDiscountAmount = onlineCreditDiscountAmount;
		}

		@JsonProperty
		public long getPlayCardSubTotal() {
			return playCardSubTotal;
		}

		@JsonProperty
		public void setPlayCardSubTotal(long playCardSubTotal) {
			this.playCardSubTotal = playCardSubTotal;
		}

		@JsonProperty
		public long getPlayCardGratuity() {
			return playCardGratuity;
		}

		@JsonProperty
		public void setPlayCardGratuity(long playCardGratuity) {
			this.playCardGratuity = playCardGratuity;
		}

		@JsonProperty
		public long getPlayCardTip() {
			return playCardTip;
		}

		@JsonProperty
		public void setPlayCardTip(long playCardTip) {
			this.playCardTip = playCardTip;
		}

		@JsonProperty
		public long getOtherSubTotal() {
			return otherSubTotal;
		}

		@JsonProperty
		public void setOtherSubTotal(long otherSubTotal) {
			this.otherSubTotal = otherSubTotal;
		}

		@JsonProperty
		public long getOtherGratuity() {
			return otherGratuity;
		}

		@JsonProperty
		public void setOtherGratuity(long otherGratuity) {
			this.otherGratuity = otherGratuity;
		}

		@JsonProperty
		public long getOtherTip() {
			return otherTip;
		}

		@JsonProperty
		public void setOtherTip(long otherTip) {
			this.otherTip = otherTip;
		}

		@JsonProperty
		public long getGratuityTaxAmount() {
			return gratuityTaxAmount;
		}

		@JsonProperty
		public void setGratuityTaxAmount(long gratuityTaxAmount) {
			this.gratuityTaxAmount = gratuityTaxAmount;
		}

		@JsonProperty
		public long getDeliveryCharges() {
			return deliveryCharges;
		}

		@JsonProperty
		public void setDeliveryCharges(long deliveryCharges) {
			this.deliveryCharges = deliveryCharges;
		}

		/**
		 * This value survives a JSON round trip, but results of plus() and minus() always start
		 * with 0 here. Set it again after combining totals.
		 */
		@JsonProperty
		public long getCalculatedCashOutAmount() {
			return calculatedCashOutAmount;
		}

		@JsonProperty
		public void setCalculatedCashOutAmount(long calculatedCashOutAmount) {
			this.calculatedCashOutAmount = calculatedCashOutAmount;
		}

		/**
		 * Shorthand for minus(totals, true, true): every field, cash ones included, is subtracted.
		 */
		public CashInOutTotals minus(CashInOutTotals totals)
		{
			return minus(totals, true, true);
		}		
		
		/**
		 * Returns a new instance; neither this nor totals is changed. A null totals throws
		 * NullPointerException even with both flags false, because the non-cash fields always read
		 * it. Results may go negative; nothing clamps them, and long arithmetic wraps on overflow
		 * without error.
		 */
		public CashInOutTotals minus(CashInOutTotals totals, boolean consideringCash, boolean consideringCashInCashDrawer)
		{
			CashInOutTotals t = new CashInOutTotals();
			// consideringCash covers only cash subtotal, gratuity and tip; when it is false they
			// keep this object's value. Example: cashTip 500 minus 200 gives 300 when true, 500
			// when false.
			t.setCashSubTotal(this.cashSubTotal - (consideringCash ? totals.getCashSubTotal(): 0));
			t.setCashGratuity(this.cashGratuity - (consideringCash ? totals.getCashGratuity(): 0));
			// The in-drawer amounts follow their own flag, independent of consideringCash. Cash
			// can be subtracted while the drawer share is left as is, or the reverse.
			t.setCashGratuityInCashDrawer(this.cashGratuityInCashDrawer - (consideringCashInCashDrawer ? totals.getCashGratuityInCashDrawer(): 0));
			t.setCashTip(this.cashTip - (consideringCash ? totals.getCashTip(): 0));
			t.setCashTipInCashDrawer(this.cashTipInCashDrawer - (consideringCashInCashDrawer ? totals.getCashTipInCashDrawer(): 0));
			// From here on every field is subtracted unconditionally, whatever the flags.
			t.setNonCashSubTotal(this.nonCashSubTotal - totals.getNonCashSubTotal());
			t.setNonCashGratuity(this.nonCashGratuity - totals.getNonCashGratuity());
			t.setNonCashTip(this.nonCashTip - totals.getNonCashTip());
			t.setNonCashDiscountAmount(this.nonCashDiscountAmount - totals.getNonCashDiscountAmount());
			t.setCreditSubTotal(this.creditSubTotal - totals.getCreditSubTotal());
			t.setCreditGratuity(this.creditGratuity - totals.getCreditGratuity());
			t.setCreditTip(this.creditTip - totals.getCreditTip());
			t.setCreditDiscountAmount(this.creditDiscountAmount - totals.getCreditDiscountAmount());
			t.setExtCreditSubTotal(this.extCreditSubTotal - totals.getExtCreditSubTotal());
			t.setExtCreditGratuity(this.extCreditGratuity - totals.getExtCreditGratuity());
			t.setExtCreditTip(this.extCreditTip - totals.getExtCreditTip());
			t.setExtCreditDiscountAmount(this.extCreditDiscountAmount - totals.getExtCreditDiscountAmount());
			t.setDebitSubTotal(this.debitSubTotal - totals.getDebitSubTotal());
			t.setDebitGratuity(this.debitGratuity - totals.getDebitGratuity());
			t.setDebitTip(this.debitTip - totals.getDebitTip());
			t.setDebitDiscountAmount(this.debitDiscountAmount - totals.getDebitDiscountAmount());
			t.setExtDebitSubTotal(this.extDebitSubTotal - totals.getExtDebitSubTotal());
			t.setExtDebitGratuity(this.extDebitGratuity - totals.getExtDebitGratuity());
			t.setExtDebitTip(this.extDebitTip - totals.getExtDebitTip());
			t.setExtDebitDiscountAmount(this.extDebitDiscountAmount - totals.getExtDebitDiscountAmount());
			t.setCouponSubTotal(this.couponSubTotal - totals.getCouponSubTotal());
			t.setCouponGratuity(this.couponGratuity - totals.getCouponGratuity());
			t.setCouponTip(this.couponTip - totals.getCouponTip());
			t.setCheckSubTotal(this.checkSubTotal - totals.getCheckSubTotal());
			t.setCheckGratuity(this.checkGratuity - totals.getCheckGratuity());
			t.setCheckTip(this.checkTip - totals.getCheckTip());
			t.setGiftSubTotal(this.giftSubTotal - totals.getGiftSubTotal());
			t.setGiftGratuity(this.giftGratuity - totals.getGiftGratuity());
			t.setGiftTip(this.giftTip - totals.getGiftTip());
			t.setExtGiftSubTotal(this.extGiftSubTotal - totals.getExtGiftSubTotal());
			t.setExtGiftGratuity(this.extGiftGratuity - totals.getExtGiftGratuity());
			t.setExtGiftTip(this.extGiftTip - totals.getExtGiftTip());
			t.setBillSubTotal(this.billSubTotal - totals.getBillSubTotal());
			t.setBillGratuity(this.billGratuity - totals.getBillGratuity());
			t.setBillTip(this.billTip - totals.getBillTip());
			t.setRoomChargeSubTotal(this.roomChargeSubTotal - totals.getRoomChargeSubTotal());
			t.setRoomChargeGratuity(this.roomChargeGratuity - totals.getRoomChargeGratuity());
			t.setRoomChargeTip(this.roomChargeTip - totals.getRoomChargeTip());
			t.setOnlineCreditSubTotal(this.onlineCreditSubTotal - totals.getOnlineCreditSubTotal());
			t.setOnlineCreditGratuity(this.onlineCreditGratuity - totals.getOnlineCreditGratuity());
			t.setOnlineCreditTip(this.onlineCreditTip - totals.getOnlineCreditTip());
			t.setOnlineCreditDiscountAmount(this.onlineCreditDiscountAmount - totals.getOnlineCreditDiscountAmount());
			t.setPlayCardSubTotal(this.playCardSubTotal - totals.getPlayCardSubTotal());
			t.setPlayCardGratuity(this.playCardGratuity - totals.getPlayCardGratuity());
			t.setPlayCardTip(this.playCardTip - totals.getPlayCardTip());
			t.setOtherSubTotal(this.otherSubTotal - totals.getOtherSubTotal());
			t.setOtherGratuity(this.otherGratuity - totals.getOtherGratuity());
			t.setOtherTip(this.otherTip - totals.getOtherTip());
			t.setGratuityTaxAmount(this.gratuityTaxAmount - totals.getGratuityTaxAmount());
			t.setDeliveryCharges(this.deliveryCharges - totals.getDeliveryCharges());
			return t;
		}

		/**
		 * Shorthand for plus(totals, true, true): every field, cash ones included, is added.
		 */
		public CashInOutTotals plus(CashInOutTotals totals)
		{
			return plus(totals, true, true);
		}
		
		/**
		 * Mirror of minus(): a new instance, the same flag rules, and the same
		 * NullPointerException on a null totals. Example: cashGratuityInCashDrawer 300 plus 100
		 * gives 400, or 300 when consideringCashInCashDrawer is false, while cashGratuity is still
		 * summed if consideringCash is true.
		 */
		public CashInOutTotals plus(CashInOutTotals totals, boolean consideringCash, boolean consideringCashInCashDrawer)
		{
			CashInOutTotals t = new CashInOutTotals();
			t.setCashSubTotal(this.cashSubTotal + (consideringCash ? totals.getCashSubTotal() : 0));
			t.setCashGratuity(this.cashGratuity + (consideringCash ? totals.getCashGratuity() : 0));
			t.setCashGratuityInCashDrawer(this.cashGratuityInCashDrawer + (consideringCashInCashDrawer ? totals.getCashGratuityInCashDrawer() : 0));
			t.setCashTip(this.cashTip + (consideringCash ? totals.getCashTip() : 0));
			t.setCashTipInCashDrawer(this.cashTipInCashDrawer + (consideringCashInCashDrawer ? totals.getCashTipInCashDrawer() : 0));
			// Like minus(), every field from here on is combined regardless of the flags.
			t.setNonCashSubTotal(this.nonCashSubTotal + totals.getNonCashSubTotal());
			t.setNonCashGratuity(this.nonCashGratuity + totals.getNonCashGratuity());
			t.setNonCashTip(this.nonCashTip + totals.getNonCashTip());
			t.setNonCashDiscountAmount(this.nonCashDiscountAmount + totals.getNonCashDiscountAmount());
			t.setCreditSubTotal(this.creditSubTotal + totals.getCreditSubTotal());
			t.setCreditGratuity(this.creditGratuity + totals.getCreditGratuity());
			t.setCreditTip(this.creditTip + totals.getCreditTip());
			t.setCreditDiscountAmount(this.creditDiscountAmount + totals.getCreditDiscountAmount());
			t.setExtCreditSubTotal(this.extCreditSubTotal + totals.getExtCreditSubTotal());
			t.setExtCreditGratuity(this.extCreditGratuity + totals.getExtCreditGratuity());
			t.setExtCreditTip(this.extCreditTip + totals.getExtCreditTip());
			t.setExtCreditDiscountAmount(this.extCreditDiscountAmount + totals.getExtCreditDiscountAmount());
			t.setDebitSubTotal(this.debitSubTotal + totals.getDebitSubTotal());
			t.setDebitGratuity(this.debitGratuity + totals.getDebitGratuity());
			t.setDebitTip(this.debitTip + totals.getDebitTip());
			t.setDebitDiscountAmount(this.debitDiscountAmount + totals.getDebitDiscountAmount());
			t.setExtDebitSubTotal(this.extDebitSubTotal + totals.getExtDebitSubTotal());
			t.setExtDebitGratuity(this.extDebitGratuity + totals.getExtDebitGratuity());
			t.setExtDebitTip(this.extDebitTip + totals.getExtDebitTip());
			t.setExtDebitDiscountAmount(this.extDebitDiscountAmount + totals.getExtDebitDiscountAmount());
			t.setCouponSubTotal(this.couponSubTotal + totals.getCouponSubTotal());
			t.setCouponGratuity(this.couponGratuity + totals.getCouponGratuity());
			t.setCouponTip(this.couponTip + totals.getCouponTip());
			t.setCheckSubTotal(this.checkSubTotal + totals.getCheckSubTotal());
			t.setCheckGratuity(this.checkGratuity + totals.getCheckGratuity());
			t.setCheckTip(this.checkTip + totals.getCheckTip());
			t.setGiftSubTotal(this.giftSubTotal + totals.getGiftSubTotal());
			t.setGiftGratuity(this.giftGratuity + totals.getGiftGratuity());
			t.setGiftTip(this.giftTip + totals.getGiftTip());
			t.setExtGiftSubTotal(this.extGiftSubTotal + totals.getExtGiftSubTotal());
			t.setExtGiftGratuity(this.extGiftGratuity + totals.getExtGiftGratuity());
			t.setExtGiftTip(this.extGiftTip + totals.getExtGiftTip());
			t.setBillSubTotal(this.billSubTotal + totals.getBillSubTotal());
			t.setBillGratuity(this.billGratuity + totals.getBillGratuity());
			t.setBillTip(this.billTip + totals.getBillTip());
			t.setRoomChargeSubTotal(this.roomChargeSubTotal + totals.getRoomChargeSubTotal());
			t.setRoomChargeGratuity(this.roomChargeGratuity + totals.getRoomChargeGratuity());
			t.setRoomChargeTip(this.roomChargeTip + totals.getRoomChargeTip());
			t.setOnlineCreditSubTotal(this.onlineCreditSubTotal + totals.getOnlineCreditSubTotal());
			t.setOnlineCreditGratuity(this.onlineCreditGratuity + totals.getOnlineCreditGratuity());
			t.setOnlineCreditTip(this.onlineCreditTip + totals.getOnlineCreditTip());
			t.setOnlineCreditDiscountAmount(this.onlineCreditDiscountAmount + totals.getOnlineCreditDiscountAmount());
			t.setPlayCardSubTotal(this.playCardSubTotal + totals.getPlayCardSubTotal());
			t.setPlayCardGratuity(this.playCardGratuity + totals.getPlayCardGratuity());
			t.setPlayCardTip(this.playCardTip + totals.getPlayCardTip());
			t.setOtherSubTotal(this.otherSubTotal + totals.getOtherSubTotal());
			t.setOtherGratuity(this.otherGratuity + totals.getOtherGratuity());
			t.setOtherTip(this.otherTip + totals.getOtherTip());
			t.setGratuityTaxAmount(this.gratuityTaxAmount + totals.getGratuityTaxAmount());
			t.setDeliveryCharges(this.deliveryCharges + totals.getDeliveryCharges());
			return t;
		}
	}
}
