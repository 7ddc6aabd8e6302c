package com.valvaza;

import com.d2asystems.db.SerializableAdapter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Holds three sets of cash in/out totals plus per-currency foreign totals. Every setter raises the
 * inherited updated flag only when the stored value actually changes, and none of them clears it.
 * With XmlAccessType.NONE, JAXB binds only annotated members, and no member here carries a JAXB
 * annotation. NON_NULL makes Jackson omit any property whose value is null.
 */
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"store", "pettyCash"})
public class CashInOut extends SerializableAdapter
{

    // Each totals field starts as an empty CashInOutTotals, and the setters below never store
    // null.
    protected CashInOutTotals adjustmentTotals = new CashInOutTotals();
    protected CashInOutTotals selectionCreatorTotals = new CashInOutTotals();
    protected CashInOutTotals selectionCreatorAdjustmentTotals = new CashInOutTotals();

    // Keyed by currency code. TreeMap keeps the keys in natural String order, so iteration and
    // serialized output always come out in the same order. Nothing in this class adds or removes
    // entries.
    protected TreeMap<String, ForeignCurrencyCashOutTotals> foreignCurrencyTotals = new TreeMap<String, ForeignCurrencyCashOutTotals>();

    // Builds a new CashInOutTotals from the arguments and passes it to the object overload, so
    // every field is replaced and none is merged with earlier values. All parameters are long and
    // positional, so swapping two of them still compiles. Callers must follow this exact order,
    // which matches the order of the setter calls below.
    public void setCashInOutTotals(long cashSubTotal, long cashGratuity, long cashGratuityInCashDrawer,
                                   long cashTip, long cashTipInCashDrawer, long nonCashSubTotal, long nonCashGratuity,
                                   long nonCashTip, long nonCashDiscountAmount, long creditSubTotal,
                                   long creditGratuity, long creditTip, long creditDiscountAmount,
                                   long extCreditSubTotal, long extCreditGratuity, long extCreditTip,
                                   long extCreditDiscountAmount, long debitSubTotal, long debitGratuity,
                                   long debitTip, long debitDiscountAmount, long extDebitSubTotal,
                                   long extDebitGratuity, long extDebitTip, long extDebitDiscountAmount,
                                   long couponSubTotal, long couponGratuity, long couponTip, long checkSubTotal,
                                   long checkGratuity, long checkTip, long giftSubTotal, long giftGratuity,
                                   long giftTip, long extGiftSubTotal, long extGiftGratuity, long extGiftTip,
                                   long billSubTotal, long billGratuity, long billTip, long roomChargeSubTotal,
                                   long roomChargeGratuity, long roomChargeTip, long onlineCreditSubTotal,
                                   long onlineCreditGratuity, long onlineCreditTip, long onlineCreditDiscountAmount,
                                   long playCardSubTotal, long playCardGratuity, long playCardTip, long otherSubTotal,
                                   long otherGratuity, long otherTip,  long gratuityTaxAmount, long deliveryCharges,
                                   long calculatedCashOutAmount)
    {
        CashInOutTotals totals = new CashInOutTotals();

        totals.setCashSubTotal(cashSubTotal);
        totals.setCashGratuity(cashGratuity);
        totals.setCashGratuityInCashDrawer(cashGratuityInCashDrawer);
        totals.setCashTip(cashTip);
        totals.setCashTipInCashDrawer(cashTipInCashDrawer);
        totals.setNonCashSubTotal(nonCashSubTotal);
        totals.setNonCashGratuity(nonCashGratuity);
        totals.setNonCashTip(nonCashTip);
        totals.setNonCashDiscountAmount(nonCashDiscountAmount);
        totals.setCreditSubTotal(creditSubTotal);
        totals.setCreditGratuity(creditGratuity);
        totals.setCreditTip(creditTip);
        totals.setCreditDiscountAmount(creditDiscountAmount);
        totals.setExtCreditSubTotal(extCreditSubTotal);
        totals.setExtCreditGratuity(extCreditGratuity);
        totals.setExtCreditTip(extCreditTip);
        totals.setExtCreditDiscountAmount(extCreditDiscountAmount);
        totals.setDebitSubTotal(debitSubTotal);
        totals.setDebitGratuity(debitGratuity);
        totals.setDebitTip(debitTip);
        totals.setDebitDiscountAmount(debitDiscountAmount);
        totals.setExtDebitSubTotal(extDebitSubTotal);
        totals.setExtDebitGratuity(extDebitGratuity);
        totals.setExtDebitTip(extDebitTip);
        totals.setExtDebitDiscountAmount(extDebitDiscountAmount);
        totals.setCouponSubTotal(couponSubTotal);
        totals.setCouponGratuity(couponGratuity);
        totals.setCouponTip(couponTip);
        totals.setCheckSubTotal(checkSubTotal);
        totals.setCheckGratuity(checkGratuity);
        totals.setCheckTip(checkTip);
        totals.setGiftSubTotal(giftSubTotal);
        totals.setGiftGratuity(giftGratuity);
        totals.setGiftTip(giftTip);
        totals.setExtGiftSubTotal(extGiftSubTotal);
        totals.setExtGiftGratuity(extGiftGratuity);
        totals.setExtGiftTip(extGiftTip);
        totals.setBillSubTotal(billSubTotal);
        totals.setBillGratuity(billGratuity);
        totals.setBillTip(billTip);
        totals.setRoomChargeSubTotal(roomChargeSubTotal);
        totals.setRoomChargeGratuity(roomChargeGratuity);
        totals.setRoomChargeTip(roomChargeTip);
        totals.setOnlineCreditSubTotal(onlineCreditSubTotal);
        totals.setOnlineCreditGratuity(onlineCreditGratuity);
        totals.setOnlineCreditTip(onlineCreditTip);
        totals.setOnlineCreditDiscountAmount(onlineCreditDiscountAmount);
        totals.setPlayCardSubTotal(playCardSubTotal);
        totals.setPlayCardGratuity(playCardGratuity);
        totals.setPlayCardTip(playCardTip);
        totals.setOtherSubTotal(otherSubTotal);
        totals.setOtherGratuity(otherGratuity);
        totals.setOtherTip(otherTip);
        totals.setGratuityTaxAmount(gratuityTaxAmount);
        totals.setDeliveryCharges(deliveryCharges);
        // Only this overload and the selection creator overload set the calculated cash out
        // amount. The two adjustment overloads leave it at its starting value.
        totals.setCalculatedCashOutAmount(calculatedCashOutAmount);

        // The single CashInOutTotals argument selects the object overload rather than this one.
        setCashInOutTotals(totals);
    }

    // Returns the stored instance itself. Changing its fields directly bypasses the equality check
    // in the setter and leaves the updated flag as it was.
    @JsonProperty
    public CashInOutTotals getCashInOutAdjustmentTotals()
    {
        return adjustmentTotals;
    }

    // This method is protected, but @JsonProperty lets Jackson call it when reading JSON. A null
    // argument is ignored and the current totals stay in place. If the new totals are equal to the
    // stored ones, the stored instance is kept and the argument is discarded, so a caller cannot
    // rely on its own object becoming the field.
    @JsonProperty
    protected void setCashInOutAdjustmentTotals(CashInOutTotals adjustmentTotals)
    {
        boolean isUpdated = false;
        if (adjustmentTotals != null)
        {
            // The field starts non-null and this setter never stores null. This branch only runs
            // if code with access to the protected field has set it to null.
            if (this.adjustmentTotals == null)
            {
                isUpdated = true;
                this.adjustmentTotals = adjustmentTotals;
            }
            else if (!this.adjustmentTotals.equals(adjustmentTotals))
            {
                isUpdated = true;
                this.adjustmentTotals = adjustmentTotals;
            }

            // Unlike the selection creator setter, there is no separate check of the calculated
            // cash out amount here. A difference that equals() does not see is therefore neither
            // stored nor flagged.
            if (isUpdated)
                updated = true;
        }
    }

    // Uses the same positional layout as setCashInOutTotals, minus calculatedCashOutAmount. That
    // field keeps whatever a new CashInOutTotals starts with, so the adjustment totals built here
    // never carry a calculated amount of their own.
    public void setCashInOutAdjustmentTotals(long cashSubTotal, long cashGratuity, long cashGratuityInCashDrawer,
                                             long cashTip, long cashTipInCashDrawer, long nonCashSubTotal, long nonCashGratuity,
                                             long nonCashTip, long nonCashDiscountAmount, long creditSubTotal,
                                             long creditGratuity, long creditTip, long creditDiscountAmount,
                                             long extCreditSubTotal, long extCreditGratuity, long extCreditTip,
                                             long extCreditDiscountAmount, long debitSubTotal, long debitGratuity,
                                             long debitTip, long debitDiscountAmount, long extDebitSubTotal,
                                             long extDebitGratuity, long extDebitTip, long extDebitDiscountAmount,
                                             long couponSubTotal, long couponGratuity, long couponTip, long checkSubTotal,
                                             long checkGratuity, long checkTip, long giftSubTotal, long giftGratuity,
                                             long giftTip, long extGiftSubTotal, long extGiftGratuity, long extGiftTip,
                                             long billSubTotal, long billGratuity, long billTip, long roomChargeSubTotal,
                                             long roomChargeGratuity, long roomChargeTip, long onlineCreditSubTotal,
                                             long onlineCreditGratuity, long onlineCreditTip, long onlineCreditDiscountAmount,
                                             long playCardSubTotal, long playCardGratuity, long playCardTip, long otherSubTotal,
                                             long otherGratuity, long otherTip,  long gratuityTaxAmount, long deliveryCharges)
    {
        CashInOutTotals totals = new CashInOutTotals();

        totals.setCashSubTotal(cashSubTotal);
        totals.setCashGratuity(cashGratuity);
        totals.setCashGratuityInCashDrawer(cashGratuityInCashDrawer);
        totals.setCashTip(cashTip);
        totals.setCashTipInCashDrawer(cashTipInCashDrawer);
        totals.setNonCashSubTotal(nonCashSubTotal);
        totals.setNonCashGratuity(nonCashGratuity);
        totals.setNonCashTip(nonCashTip);
        totals.setNonCashDiscountAmount(nonCashDiscountAmount);
        totals.setCreditSubTotal(creditSubTotal);
        totals.setCreditGratuity(creditGratuity);
        totals.setCreditTip(creditTip);
        totals.setCreditDiscountAmount(creditDiscountAmount);
        totals.setExtCreditSubTotal(extCreditSubTotal);
        totals.setExtCreditGratuity(extCreditGratuity);
        totals.setExtCreditTip(extCreditTip);
        totals.setExtCreditDiscountAmount(extCreditDiscountAmount);
        totals.setDebitSubTotal(debitSubTotal);
        totals.setDebitGratuity(debitGratuity);
        totals.setDebitTip(debitTip);
        totals.setDebitDiscountAmount(debitDiscountAmount);
        totals.setExtDebitSubTotal(extDebitSubTotal);
        totals.setExtDebitGratuity(extDebitGratuity);
        totals.setExtDebitTip(extDebitTip);
        totals.setExtDebitDiscountAmount(extDebitDiscountAmount);
        totals.setCouponSubTotal(couponSubTotal);
        totals.setCouponGratuity(couponGratuity);
        totals.setCouponTip(couponTip);
        totals.setCheckSubTotal(checkSubTotal);
        totals.setCheckGratuity(checkGratuity);
        totals.setCheckTip(checkTip);
        totals.setGiftSubTotal(giftSubTotal);
        totals.setGiftGratuity(giftGratuity);
        totals.setGiftTip(giftTip);
        totals.setExtGiftSubTotal(extGiftSubTotal);
        totals.setExtGiftGratuity(extGiftGratuity);
        totals.setExtGiftTip(extGiftTip);
        totals.setBillSubTotal(billSubTotal);
        totals.setBillGratuity(billGratuity);
        totals.setBillTip(billTip);
        totals.setRoomChargeSubTotal(roomChargeSubTotal);
        totals.setRoomChargeGratuity(roomChargeGratuity);
        totals.setRoomChargeTip(roomChargeTip);
        totals.setOnlineCreditSubTotal(onlineCreditSubTotal);
        totals.setOnlineCreditGratuity(onlineCreditGratuity);
        totals.setOnlineCreditTip(onlineCreditTip);
        totals.setOnlineCreditDiscountAmount(onlineCreditDiscountAmount);
        totals.setPlayCardSubTotal(playCardSubTotal);
        totals.setPlayCardGratuity(playCardGratuity);
        totals.setPlayCardTip(playCardTip);
        totals.setOtherSubTotal(otherSubTotal);
        totals.setOtherGratuity(otherGratuity);
        totals.setOtherTip(otherTip);
        totals.setGratuityTaxAmount(gratuityTaxAmount);
        totals.setDeliveryCharges(deliveryCharges);

        setCashInOutAdjustmentTotals(totals);
    }

    // Returns the live instance, as the adjustment getter does. Edits made through it skip the
    // calculated cash out amount check below.
    @JsonProperty
    public CashInOutTotals getCashInOutSelectionCreatorTotals()
    {
        return selectionCreatorTotals;
    }

    // Three cases record a change here: no stored totals, totals that differ by equals(), or
    // totals that are equal but carry a different calculated cash out amount. For example, if the
    // stored and new totals match in every other field but hold 1500 and 1200 as calculated
    // amounts, the new object replaces the stored one and the updated flag is raised. With 1500 on
    // both sides, the stored instance is kept and nothing is flagged.
    @JsonProperty
    protected void setCashInOutSelectionCreatorTotals(CashInOutTotals selectionCreatorTotals)
    {
        boolean isUpdated = false;
        if (selectionCreatorTotals != null)
        {
            if (this.selectionCreatorTotals == null)
            {
                isUpdated = true;
                this.selectionCreatorTotals = selectionCreatorTotals;
            }
            else if (!this.selectionCreatorTotals.equals(selectionCreatorTotals))
            {
                isUpdated = true;
                this.selectionCreatorTotals = selectionCreatorTotals;
            }
            // equals() ignores the calculated cash out amount, so compare it separately
            else if (this.selectionCreatorTotals.getCalculatedCashOutAmount() != selectionCreatorTotals.getCalculatedCashOutAmount())
            {
                isUpdated = true;
                this.selectionCreatorTotals = selectionCreatorTotals;
            }

            if (isUpdated)
                updated = true;
        }
    }

    // calculatedCashOutAmount is the last argument and ends up in the field that the object
    // overload compares separately. Passing it in a different position would silently shift every
    // other amount.
    public void setCashInOutSelectionCreatorTotals(long cashSubTotal, long cashGratuity, long cashGratuityInCashDrawer,
                                                   long cashTip, long cashTipInCashDrawer, long nonCashSubTotal, long nonCashGratuity,
                                                   long nonCashTip, long nonCashDiscountAmount, long creditSubTotal,
                                                   long creditGratuity, long creditTip, long creditDiscountAmount,
                                                   long extCreditSubTotal, long extCreditGratuity, long extCreditTip,
                                                   long extCreditDiscountAmount, long debitSubTotal, long debitGratuity,
                                                   long debitTip, long debitDiscountAmount, long extDebitSubTotal,
                                                   long extDebitGratuity, long extDebitTip, long extDebitDiscountAmount,
                                                   long couponSubTotal, long couponGratuity, long couponTip, long checkSubTotal,
                                                   long checkGratuity, long checkTip, long giftSubTotal, long giftGratuity,
                                                   long giftTip, long extGiftSubTotal, long extGiftGratuity, long extGiftTip,
                                                   long billSubTotal, long billGratuity, long billTip, long roomChargeSubTotal,
                                                   long roomChargeGratuity, long roomChargeTip, long onlineCreditSubTotal,
                                                   long onlineCreditGratuity, long onlineCreditTip, long onlineCreditDiscountAmount,
                                                   long playCardSubTotal, long playCardGratuity, long playCardTip, long otherSubTotal,
                                                   long otherGratuity, long otherTip,  long gratuityTaxAmount, long deliveryCharges,
                                                   long calculatedCashOutAmount)
    {
        CashInOutTotals totals = new CashInOutTotals();

        totals.setCashSubTotal(cashSubTotal);
        totals.setCashGratuity(cashGratuity);
        totals.setCashGratuityInCashDrawer(cashGratuityInCashDrawer);
        totals.setCashTip(cashTip);
        totals.setCashTipInCashDrawer(cashTipInCashDrawer);
        totals.setNonCashSubTotal(nonCashSubTotal);
        totals.setNonCashGratuity(nonCashGratuity);
        totals.setNonCashTip(nonCashTip);
        totals.setNonCashDiscountAmount(nonCashDiscountAmount);
        totals.setCreditSubTotal(creditSubTotal);
        totals.setCreditGratuity(creditGratuity);
        totals.setCreditTip(creditTip);
        totals.setCreditDiscountAmount(creditDiscountAmount);
        totals.setExtCreditSubTotal(extCreditSubTotal);
        totals.setExtCreditGratuity(extCreditGratuity);
        totals.setExtCreditTip(extCreditTip);
        totals.setExtCreditDiscountAmount(extCreditDiscountAmount);
        totals.setDebitSubTotal(debitSubTotal);
        totals.setDebitGratuity(debitGratuity);
        totals.setDebitTip(debitTip);
        totals.setDebitDiscountAmount(debitDiscountAmount);
        totals.setExtDebitSubTotal(extDebitSubTotal);
        totals.setExtDebitGratuity(extDebitGratuity);
        totals.setExtDebitTip(extDebitTip);
        totals.setExtDebitDiscountAmount(extDebitDiscountAmount);
        totals.setCouponSubTotal(couponSubTotal);
        totals.setCouponGratuity(couponGratuity);
        totals.setCouponTip(couponTip);
        totals.setCheckSubTotal(checkSubTotal);
        totals.setCheckGratuity(checkGratuity);
        totals.setCheckTip(checkTip);
        totals.setGiftSubTotal(giftSubTotal);
        totals.setGiftGratuity(giftGratuity);
        totals.setGiftTip(giftTip);
        totals.setExtGiftSubTotal(extGiftSubTotal);
        totals.setExtGiftGratuity(extGiftGratuity);
        totals.setExtGiftTip(extGiftTip);
        totals.setBillSubTotal(billSubTotal);
        totals.setBillGratuity(billGratuity);
        totals.setBillTip(billTip);
        totals.setRoomChargeSubTotal(roomChargeSubTotal);
        totals.setRoomChargeGratuity(roomChargeGratuity);
        totals.setRoomChargeTip(roomChargeTip);
        totals.setOnlineCreditSubTotal(onlineCreditSubTotal);
        totals.setOnlineCreditGratuity(onlineCreditGratuity);
        totals.setOnlineCreditTip(onlineCreditTip);
        totals.setOnlineCreditDiscountAmount(onlineCreditDiscountAmount);
        totals.setPlayCardSubTotal(playCardSubTotal);
        totals.setPlayCardGratuity(playCardGratuity);
        totals.setPlayCardTip(playCardTip);
        totals.setOtherSubTotal(otherSubTotal);
        totals.setOtherGratuity(otherGratuity);
        totals.setOtherTip(otherTip);
        totals.setGratuityTaxAmount(gratuityTaxAmount);
        totals.setDeliveryCharges(deliveryCharges);
        // This is the value that the object setter compares on its own when equals() reports no
        // difference.
        totals.setCalculatedCashOutAmount(calculatedCashOutAmount);

        setCashInOutSelectionCreatorTotals(totals);
    }

    @JsonProperty
    public CashInOutTotals getCashInOutSelectionCreatorAdjustmentTotals()
    {
        return selectionCreatorAdjustmentTotals;
    }

    // Follows the same rules as the adjustment setter: a null argument is ignored, equal totals
    // keep the stored instance, and the calculated cash out amount gets no separate check.
    @JsonProperty
    protected void setCashInOutSelectionCreatorAdjustmentTotals(CashInOutTotals selectionCreatorAdjustmentTotals)
    {
        boolean isUpdated = false;
        if (selectionCreatorAdjustmentTotals != null)
        {
            // This branch is reachable only if the field was set to null outside these setters,
            // because it starts non-null and null is never stored here.
            if (this.selectionCreatorAdjustmentTotals == null)
            {
                isUpdated = true;
                this.selectionCreatorAdjustmentTotals = selectionCreatorAdjustmentTotals;
            }
            else if (!this.selectionCreatorAdjustmentTotals.equals(selectionCreatorAdjustmentTotals))
            {
                isUpdated = true;
                this.selectionCreatorAdjustmentTotals = selectionCreatorAdjustmentTotals;
            }

            if (isUpdated)
                updated = true;
        }
    }

    // Like the adjustment overload, this has no calculatedCashOutAmount parameter. The totals
    // built here therefore keep the starting value of a new CashInOutTotals for that field.
    public void setCashInOutSelectionCreatorAdjustmentTotals(long cashSubTotal, long cashGratuity, long cashGratuityInCashDrawer,
                                                             long cashTip, long cashTipInCashDrawer, long nonCashSubTotal, long nonCashGratuity,
                                                             long nonCashTip, long nonCashDiscountAmount, long creditSubTotal,
                                                             long creditGratuity, long creditTip, long creditDiscountAmount,
                                                             long extCreditSubTotal, long extCreditGratuity, long extCreditTip,
                                                             long extCreditDiscountAmount, long debitSubTotal, long debitGratuity,
                                                             long debitTip, long debitDiscountAmount, long extDebitSubTotal,
                                                             long extDebitGratuity, long extDebitTip, long extDebitDiscountAmount,
                                                             long couponSubTotal, long couponGratuity, long couponTip, long checkSubTotal,
                                                             long checkGratuity, long checkTip, long giftSubTotal, long giftGratuity,
                                                             long giftTip, long extGiftSubTotal, long extGiftGratuity, long extGiftTip,
                                                             long billSubTotal, long billGratuity, long billTip, long roomChargeSubTotal,
                                                             long roomChargeGratuity, long roomChargeTip, long onlineCreditSubTotal,
                                                             long onlineCreditGratuity, long onlineCreditTip, long onlineCreditDiscountAmount,
                                                             long playCardSubTotal, long playCardGratuity, long playCardTip, long otherSubTotal,
                                                             long otherGratuity, long otherTip,  long gratuityTaxAmount, long deliveryCharges)
    {
        CashInOutTotals totals = new CashInOutTotals();

        totals.setCashSubTotal(cashSubTotal);
        totals.setCashGratuity(cashGratuity);
        totals.setCashGratuityInCashDrawer(cashGratuityInCashDrawer);
        totals.setCashTip(cashTip);
        totals.setCashTipInCashDrawer(cashTipInCashDrawer);
        totals.setNonCashSubTotal(nonCashSubTotal);
        totals.setNonCashGratuity(nonCashGratuity);
        totals.setNonCashTip(nonCashTip);
        totals.setNonCashDiscountAmount(nonCashDiscountAmount);
        totals.setCreditSubTotal(creditSubTotal);
        totals.setCreditGratuity(creditGratuity);
        totals.setCreditTip(creditTip);
        totals.setCreditDiscountAmount(creditDiscountAmount);
        totals.setExtCreditSubTotal(extCreditSubTotal);
        totals.setExtCreditGratuity(extCreditGratuity);
        totals.setExtCreditTip(extCreditTip);
        totals.setExtCreditDiscountAmount(extCreditDiscountAmount);
        totals.setDebitSubTotal(debitSubTotal);
        totals.setDebitGratuity(debitGratuity);
        totals.setDebitTip(debitTip);
        totals.setDebitDiscountAmount(debitDiscountAmount);
        totals.setExtDebitSubTotal(extDebitSubTotal);
        totals.setExtDebitGratuity(extDebitGratuity);
        totals.setExtDebitTip(extDebitTip);
        totals.setExtDebitDiscountAmount(extDebitDiscountAmount);
        totals.setCouponSubTotal(couponSubTotal);
        totals.setCouponGratuity(couponGratuity);
        totals.setCouponTip(couponTip);
        totals.setCheckSubTotal(checkSubTotal);
        totals.setCheckGratuity(checkGratuity);
        totals.setCheckTip(checkTip);
        totals.setGiftSubTotal(giftSubTotal);
        totals.setGiftGratuity(giftGratuity);
        totals.setGiftTip(giftTip);
        totals.setExtGiftSubTotal(extGiftSubTotal);
        totals.setExtGiftGratuity(extGiftGratuity);
        totals.setExtGiftTip(extGiftTip);
        totals.setBillSubTotal(billSubTotal);
        totals.setBillGratuity(billGratuity);
        totals.setBillTip(billTip);
        totals.setRoomChargeSubTotal(roomChargeSubTotal);
        totals.setRoomChargeGratuity(roomChargeGratuity);
        totals.setRoomChargeTip(roomChargeTip);
        totals.setOnlineCreditSubTotal(onlineCreditSubTotal);
        totals.setOnlineCreditGratuity(onlineCreditGratuity);
        totals.setOnlineCreditTip(onlineCreditTip);
        totals.setOnlineCreditDiscountAmount(onlineCreditDiscountAmount);
        totals.setPlayCardSubTotal(playCardSubTotal);
        totals.setPlayCardGratuity(playCardGratuity);
        totals.setPlayCardTip(playCardTip);
        totals.setOtherSubTotal(otherSubTotal);
        totals.setOtherGratuity(otherGratuity);
        totals.setOtherTip(otherTip);
        totals.setGratuityTaxAmount(gratuityTaxAmount);
        totals.setDeliveryCharges(deliveryCharges);

        setCashInOutSelectionCreatorAdjustmentTotals(totals);
    }

    // Returns the live map, not a copy. Entries put into or removed from it change this object
    // without raising the updated flag.
    @JsonProperty
    public TreeMap<String, ForeignCurrencyCashOutTotals> getForeignCurrencyTotals()
    {
        return foreignCurrencyTotals;
    }

    // Returns null when there is no entry for the code. A null code throws NullPointerException,
    // because a TreeMap with natural ordering cannot compare a null key.
    public ForeignCurrencyCashOutTotals getForeignCurrencyTotals(String currencyCode)
    {
        return foreignCurrencyTotals.get(currencyCode);
    }

}
