/*
 * Collects the money totals of one deposit batch, either by folding in one cash-in/out record at a
 * time or by loading stored figures. add merges each record's per-tender totals into the shared
 * totals object and keeps running sums of interim deposits, petty cash and overage/shortage. It
 * also builds one ForeignCurrencyDeposit per extra currency in a sorted map. The derived getters
 * (cash, non-cash, credit and so on) are read back from those totals. Every mutator sets the
 * inherited updated flag so that callers can tell the record changed.
 */
package com.valvaza;

import com.d2asystems.db.SerializableAdapter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Set;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * With XmlAccessType.NONE, JAXB binds nothing unless it is annotated, and none of these members
 * are. With NON_NULL, Jackson leaves null properties out of its output, so userCashOutTotal is
 * missing from the JSON until a value is set.
 */
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CashInOutDeposit extends SerializableAdapter {
    /**
     * add reads its configuration switches from store, but only after a record reports a user
     * cash-out, because the && short-circuits. Those calls need store to be non-null.
     */
    protected Store store = null;
    protected long batchId = 0;
    /**
     * add replaces this reference with the result of each plus call, while setTotals changes the
     * same object in place through its setters.
     */
    protected CashInOut.CashInOutTotals totals = new CashInOut.CashInOutTotals();
    /**
     * Keyed by currency code. Because it is a TreeMap, getCurrencyCodes and JSON output list the
     * codes in sorted order.
     */
    protected TreeMap<String, ForeignCurrencyDeposit> foreignCurrencyDeposits = new TreeMap<>();
    /**
     * These three sums hold only the primary-currency figures. Foreign-currency amounts go into
     * the matching ForeignCurrencyDeposit instead.
     */
    protected long interimDeposits = 0;
    protected long pettyCash = 0;
    protected long overageShortage = 0;
    /**
     * Null means no user cash-out amount has been added. getCashTotalActivity counts null as 0.
     */
    protected Long userCashOutTotal = null;
    /**
     * Defaults to "USD". setCurrencyCode ignores null, so through that setter this field never
     * becomes null.
     */
    protected String currencyCode = "USD";

    /**
     * Leaves store null, batchId 0 and every total at zero.
     */
    protected CashInOutDeposit() {
    }

    public CashInOutDeposit(Store store, long batchId) {
        this.store = store;
        this.batchId = batchId;
    }

    /**
     * Used for an existing record identified by id. batchId stays 0 until setBatchId is called.
     */
    public CashInOutDeposit(long id, Store store) {
        this.store = store;
        this.id = id;
    }

    @JsonProperty
    public long getBatchId() {
        return batchId;
    }

    @JsonProperty
    public void setBatchId(long batchId) {
        // The flag is set only on a real change, so writing the same batch id again does not mark
        // the record updated.
        if(this.batchId != batchId) {
            this.batchId = batchId;
            updated = true;
        }
    }

    @JsonProperty
    public Long getUserCashOutTotal() {
        return userCashOutTotal;
    }

    @JsonProperty
    public void setUserCashOutTotal(Long userCashOutTotal) {
        // This is a null-aware inequality test. null to 5 flags a change, 5 to null flags a
        // change, and 5 to 5 does not, because two non-null values are compared with equals rather
        // than ==.
        if((this.userCashOutTotal == null && userCashOutTotal != null )|| (this.userCashOutTotal != null && userCashOutTotal == null) || (this.userCashOutTotal != null && userCashOutTotal != null && ! this.userCashOutTotal.equals(userCashOutTotal))) {
            this.userCashOutTotal = userCashOutTotal;
            updated = true;
        }
    }

    /**
     * Folds one cash-in/out record into this deposit. Calling it twice with the same record counts
     * that record twice, because nothing tracks which records were already added.
     */
    public void add(CashInOut cashInOut) {
        long interimDep, pc, os;

        // Interim deposits and petty cash are read in the record's own currency code, not in this
        // deposit's currencyCode.
        interimDep = cashInOut.getInterimDepositTotal(cashInOut.getCurrencyCode());
        pc = cashInOut.getPettyCashTotal(cashInOut.getCurrencyCode());
        // A positive result is an overage and a negative one a shortage. For example, a cash-out
        // amount of 10000 against a calculated 9800 adds +200.
        os = cashInOut.getCashOutAmount() - cashInOut.getCalculatedCashOutAmount();
        boolean isCashDrawerCashOut = cashInOut.isCashDrawerCashOut();
        // The record's totals are added first and then its adjustment totals. The cash-drawer flag
        // and its negation are passed as plus's two boolean arguments.
        totals = totals.plus(cashInOut.getCashInOutTotals(), isCashDrawerCashOut, !isCashDrawerCashOut);
        totals = totals.plus(cashInOut.getCashInOutAdjustmentTotals(), isCashDrawerCashOut, !isCashDrawerCashOut);
        // The user cash-out amount is added only when all three conditions hold: the record is a
        // user cash-out, CASH_OUT_USER_AUTO_PETTY_CASH is not "true", and
        // SHOW_USER_CASH_OUT_TOTAL_ON_DEPOSIT is "true". Boolean.parseBoolean returns false for
        // null or any other text, so a missing parameter counts as off.
        if (cashInOut.isUserCashOut() &&
                !Boolean.parseBoolean(store.getParam("CASH_OUT_USER_AUTO_PETTY_CASH")) &&
                Boolean.parseBoolean(store.getParam("SHOW_USER_CASH_OUT_TOTAL_ON_DEPOSIT"))) {
            // A null running total starts from 0. Two user cash-outs with cash due of 3000 and
            // 1500 leave 4500.
            this.userCashOutTotal = (this.userCashOutTotal == null ? 0 : this.userCashOutTotal) + cashInOut.getCashDue(Boolean.parseBoolean(store.getParam("PAY_OUT_NON_CASH_TIPS")), Boolean.parseBoolean(store.getParam("PAY_OUT_DELIVERY_CHARGES")));
        }
        this.interimDeposits += interimDep;
        this.pettyCash += pc;
        this.overageShortage += os;
        // Set unconditionally, even when every amount added was zero.
        updated = true;
        // Each extra currency on the record gets an entry in foreignCurrencyDeposits. The entry is
        // created the first time its code appears, so a currency can show up with all-zero
        // amounts.
        for(String code : cashInOut.getForeignCurrencyCodes()) {
            CashInOut.ForeignCurrencyCashOutTotals tendered = cashInOut.getForeignCurrencyTotals(code);
            Long adjustmentTendered = cashInOut.getAdjustmentForeignCurrencyTendered(code);
            ForeignCurrencyDeposit foreignCurrencyDeposit = foreignCurrencyDeposits.get(code);

            if (foreignCurrencyDeposit == null) {
                foreignCurrencyDeposit = new ForeignCurrencyDeposit();
                foreignCurrencyDeposits.put(code, foreignCurrencyDeposit);
            }

            interimDep = cashInOut.getInterimDepositTotal(code);
            pc = cashInOut.getPettyCashTotal(code);
            // When the record has no foreign totals for this code, overage/shortage counts as 0,
            // and cash tendered below also counts as 0.
            os = tendered == null ? 0 : tendered.getCashOutAmount() - tendered.getCalculatedCashOutAmount();
            // Adds the tendered cash and the adjustment tendered, treating each null as 0. For
            // example, 4000 tendered with an adjustment of -500 adds 3500.
            foreignCurrencyDeposit.cashTendered += ((tendered == null ? 0 : tendered.getCashTendered()) + (adjustmentTendered == null ? 0 : adjustmentTendered));
            foreignCurrencyDeposit.interimDeposits += interimDep;
            foreignCurrencyDeposit.pettyCash += pc;
            foreignCurrencyDeposit.overageShortage += os;
        }
    }

    /**
     * Overwrites, rather than adds to, every primary-currency total and the three running sums. It
     * does not touch userCashOutTotal, batchId, currencyCode or the foreign-currency map. Because
     * there are many long parameters of the same type, the argument order must match this list
     * exactly.
     */
    public void setTotals(
            long cashSubTotal,
            long cashGratuity,
            long cashGratuityInCashDrawer,
            long cashTip,
            long cashTipInCashDrawer,
            long nonCashSubTotal,
            long nonCashGratuity,
            long nonCashTip,
            long nonCashDiscountAmount,
            long creditSubTotal,
            long creditGratuity,
            long creditTip,
            long creditDiscountAmount,
            long extCreditSubTotal,
            long extCreditGratuity,
            long extCreditTip,
            long extCreditDiscountAmount,
            long debitSubTotal,
            long debitGratuity,
            long debitTip,
            long debitDiscountAmount,
            long extDebitSubTotal,
            long extDebitGratuity,
            long extDebitTip,
            long extDebitDiscountAmount,
            long couponSubTotal,
            long couponGratuity,
            long couponTip,
            long checkSubTotal,
            long checkGratuity,
            long checkTip,
            long giftSubTotal,
            long giftGratuity,
            long giftTip,
            long extGiftSubTotal,
            long extGiftGratuity,
            long extGiftTip,
            long billSubTotal,
            long billGratuity,
            long billTip,
            long roomChargeSubTotal,
            long roomChargeGratuity,
            long roomChargeTip,
            long onlineCreditSubTotal,
            long onlineCreditGratuity,
            long onlineCreditTip,
            long onlineCreditDiscountAmount,
            long playCardSubTotal,
            long playCardGratuity,
            long playCardTip,
            long otherSubTotal,
            long otherGratuity,
            long otherTip,
            long gratuityTaxAmount,
            long deliveryCharges,
            long interimDeposits,
            long pettyCash,
            long overageShortage
    ) {
        // These setters write into the existing totals object, so any other holder of that same
        // reference sees the new values.
        this.totals.setCashSubTotal(cashSubTotal);
        this.totals.setCashGratuity(cashGratuity);
        this.totals.setCashGratuityInCashDrawer(cashGratuityInCashDrawer);
        this.totals.setCashTip(cashTip);
        this.totals.setCashTipInCashDrawer(cashTipInCashDrawer);
        this.totals.setNonCashSubTotal(nonCashSubTotal);
        this.totals.setNonCashGratuity(nonCashGratuity);
        this.totals.setNonCashTip(nonCashTip);
        this.totals.setNonCashDiscountAmount(nonCashDiscountAmount);
        this.totals.setCreditSubTotal(creditSubTotal);
        this.totals.setCreditGratuity(creditGratuity);
        this.totals.setCreditTip(creditTip);
        this.totals.setCreditDiscountAmount(creditDiscountAmount);
        this.totals.setExtCreditSubTotal(extCreditSubTotal);
        this.totals.setExtCreditGratuity(extCreditGratuity);
        this.totals.setExtCreditTip(extCreditTip);
        this.totals.setExtCreditDiscountAmount(extCreditDiscountAmount);
        this.totals.setDebitSubTotal(debitSubTotal);
        this.totals.setDebitGratuity(debitGratuity);
        this.totals.setDebitTip(debitTip);
        this.totals.setDebitDiscountAmount(debitDiscountAmount);
        this.totals.setExtDebitSubTotal(extDebitSubTotal);
        this.totals.setExtDebitGratuity(extDebitGratuity);
        this.totals.setExtDebitTip(extDebitTip);
        this.totals.setExtDebitDiscountAmount(extDebitDiscountAmount);
        this.totals.setCouponSubTotal(couponSubTotal);
        this.totals.setCouponGratuity(couponGratuity);
        this.totals.setCouponTip(couponTip);
        this.totals.setCheckSubTotal(checkSubTotal);
        this.totals.setCheckGratuity(checkGratuity);
        this.totals.setCheckTip(checkTip);
        this.totals.setGiftSubTotal(giftSubTotal);
        this.totals.setGiftGratuity(giftGratuity);
        this.totals.setGiftTip(giftTip);
        this.totals.setExtGiftSubTotal(extGiftSubTotal);
        this.totals.setExtGiftGratuity(extGiftGratuity);
        this.totals.setExtGiftTip(extGiftTip);
        this.totals.setBillSubTotal(billSubTotal);
        this.totals.setBillGratuity(billGratuity);
        this.totals.setBillTip(billTip);
        this.totals.setRoomChargeSubTotal(roomChargeSubTotal);
        this.totals.setRoomChargeGratuity(roomChargeGratuity);
        this.totals.setRoomChargeTip(roomChargeTip);
        this.totals.setOnlineCreditSubTotal(onlineCreditSubTotal);
        this.totals.setOnlineCreditGratuity(onlineCreditGratuity);
        this.totals.setOnlineCreditTip(onlineCreditTip);
        this.totals.setOnlineCreditDiscountAmount(onlineCreditDiscountAmount);
        this.totals.setPlayCardSubTotal(playCardSubTotal);
        this.totals.setPlayCardGratuity(playCardGratuity);
        this.totals.setPlayCardTip(playCardTip);
        this.totals.setOtherSubTotal(otherSubTotal);
        this.totals.setOtherGratuity(otherGratuity);
        this.totals.setOtherTip(otherTip);
        this.totals.setGratuityTaxAmount(gratuityTaxAmount);
        this.totals.setDeliveryCharges(deliveryCharges);
        this.interimDeposits = interimDeposits;
        this.pettyCash = pettyCash;
        this.overageShortage = overageShortage;
        // Set even when every new value equals the old one.
        updated = true;
    }

    @JsonIgnore
    public long getCashSubTotal() {
        return totals.getCashSubTotal();
    }

    @JsonIgnore
    public long getCashGratuity() {
        return totals.getCashGratuity();
    }

    @JsonIgnore
    public long getCashGratuityInCashDrawer() {
        return totals.getCashGratuityInCashDrawer();
    }

    @JsonIgnore
    public long getCashTip() {
        return totals.getCashTip();
    }

    @JsonIgnore
    public long getCashTipInCashDrawer() {
        return totals.getCashTipInCashDrawer();
    }

    /**
     * Sums the subtotal with all four gratuity and tip parts, including the in-drawer ones. For
     * example, 50000 + 1000 + 200 + 800 + 0 gives 52000.
     */
    @JsonIgnore
    public long getCashTotal() {
        return getCashSubTotal()
                + getCashGratuity()
                + getCashGratuityInCashDrawer()
                + getCashTip()
                + getCashTipInCashDrawer();
    }

    /**
     * Adds petty cash and the user cash-out total, with null counted as 0, to the cash total. For
     * example, 52000 + 1500 + 4500 gives 58000.
     */
    @JsonIgnore
    public long getCashTotalActivity() {
        return getCashTotal()
                + getPettyCash()
                + (getUserCashOutTotal() == null ? 0 : getUserCashOutTotal());
    }

    /**
     * Adds overage/shortage to the activity figure. For example, 58000 + 200 gives 58200, and a
     * shortage of -300 would give 57700.
     */
    @JsonIgnore
    public long getCashTotalDeposit() {
        return getCashTotalActivity() + getOverageShortage();
    }

    @JsonIgnore
    public long getNonCashSubTotal() {
        return totals.getNonCashSubTotal();
    }

    @JsonIgnore
    public long getNonCashGratuity() {
        return totals.getNonCashGratuity();
    }

    @JsonIgnore
    public long getNonCashTip() {
        return totals.getNonCashTip();
    }

    @JsonIgnore
    public long getNonCashDiscountAmount() {
        return totals.getNonCashDiscountAmount();
    }

    /**
     * The discount amount is not part of this sum. The credit, ext-credit, debit, ext-debit and
     * online-credit totals below leave out their discounts in the same way.
     */
    @JsonIgnore
    public long getNonCashTotal() {
        return getNonCashSubTotal()
                + getNonCashGratuity()
                + getNonCashTip();
    }

    @JsonIgnore
   public long getCreditSubTotal() {
        return totals.getCreditSubTotal();
    }

    @JsonIgnore
    public long getCreditGratuity() {
        return totals.getCreditGratuity();
    }

    @JsonIgnore
    public long getCreditTip() {
        return totals.getCreditTip();
    }

    @JsonIgnore
    public long getCreditDiscountAmount() {
        return totals.getCreditDiscountAmount();
    }

    @JsonIgnore
    public long getCreditTotal() {
        return getCreditSubTotal()
                + getCreditGratuity()
                + getCreditTip();
    }

    @JsonIgnore
    public long getExtCreditSubTotal() {
        return totals.getExtCreditSubTotal();
    }

    @JsonIgnore
    public long getExtCreditGratuity() {
        return totals.getExtCreditGratuity();
    }

    @JsonIgnore
    public long getExtCreditTip() {
        return totals.getExtCreditTip();
    }

    @JsonIgnore
    public long getExtCreditDiscountAmount() {
        return totals.getExtCreditDiscountAmount();
    }

    @JsonIgnore
    public long getExtCreditTotal() {
        return getExtCreditSubTotal()
                + getExtCreditGratuity()
                + getExtCreditTip();
    }

    @JsonIgnore
    public long getDebitSubTotal() {
        return totals.getDebitSubTotal();
    }

    @JsonIgnore
    public long getDebitGratuity() {
        return totals.getDebitGratuity();
    }

    @JsonIgnore
    public long getDebitTip() {
        return totals.getDebitTip();
    }

    @JsonIgnore
    public long getDebitDiscountAmount() {
        return totals.getDebitDiscountAmount();
    }

    @JsonIgnore
    public long getDebitTotal() {
        return getDebitSubTotal()
                + getDebitGratuity()
                + getDebitTip();
    }

    @JsonIgnore
    public long getExtDebitSubTotal() {
        return totals.getExtDebitSubTotal();
    }

    @JsonIgnore
    public long getExtDebitGratuity() {
        return totals.getExtDebitGratuity();
    }

    @JsonIgnore
    public long getExtDebitTip() {
        return totals.getExtDebitTip();
    }

    @JsonIgnore
    public long getExtDebitDiscountAmount() {
        return totals.getExtDebitDiscountAmount();
    }

    @JsonIgnore
    public long getExtDebitTotal() {
        return getExtDebitSubTotal()
                + getExtDebitGratuity()
                + getExtDebitTip();
    }

    @JsonIgnore
    public long getCouponSubTotal() {
        return totals.getCouponSubTotal();
    }

    @JsonIgnore
    public long getCouponGratuity() {
        return totals.getCouponGratuity();
    }

    @JsonIgnore
    public long getCouponTip() {
        return totals.getCouponTip();
    }

    @JsonIgnore
    public long getCouponTotal() {
        return getCouponSubTotal()
                + getCouponGratuity()
                + getCouponTip();
    }

    @JsonIgnore
    public long getCheckSubTotal() {
        return totals.getCheckSubTotal();
    }

    @JsonIgnore
    public long getCheckGratuity() {
        return totals.getCheckGratuity();
    }

    @JsonIgnore
    public long getCheckTip() {
        return totals.getCheckTip();
    }

    @JsonIgnore
    public long getCheckTotal() {
        return getCheckSubTotal()
                + getCheckGratuity()
                + getCheckTip();
    }

    @JsonIgnore
    public long getGiftSubTotal() {
        return totals.getGiftSubTotal();
    }

    @JsonIgnore
    public long getGiftGratuity() {
        return totals.getGiftGratuity();
    }

    @JsonIgnore
    public long getGiftTip() {
        return totals.getGiftTip();
    }

    @JsonIgnore
    public long getGiftTotal() {
        return getGiftSubTotal()
                + getGiftGratuity()
                + getGiftTip();
    }

    @JsonIgnore
    public long getExtGiftSubTotal() {
        return totals.getExtGiftSubTotal();
    }

    @JsonIgnore
    public long getExtGiftGratuity() {
        return totals.getExtGiftGratuity();
    }

    @JsonIgnore
    public long getExtGiftTip() {
        return totals.getExtGiftTip();
    }

    @JsonIgnore
    public long getExtGiftTotal() {
        return getExtGiftSubTotal()
                + getExtGiftGratuity()
                + getExtGiftTip();
    }

    @JsonIgnore
    public long getBillSubTotal() {
        return totals.getBillSubTotal();
    }

    @JsonIgnore
    public long getBillGratuity() {
        return totals.getBillGratuity();
    }

    @JsonIgnore
    public long getBillTip() {
        return totals.getBillTip();
    }

    @JsonIgnore
    public long getBillTotal() {
        return getBillSubTotal()
                + getBillGratuity()
                + getBillTip();
    }

    @JsonIgnore
    public long getRoomChargeSubTotal() {
        return totals.getRoomChargeSubTotal();
    }

    @JsonIgnore
    public long getRoomChargeGratuity() {
        return totals.getRoomChargeGratuity();
    }

    @JsonIgnore
    public long getRoomChargeTip() {
        return totals.getRoomChargeTip();
    }

    @JsonIgnore
    public long getRoomChargeTotal() {
        return getRoomChargeSubTotal()
                + getRoomChargeGratuity()
                + getRoomChargeTip();
    }

    @JsonIgnore
    public long getOnlineCreditSubTotal() {
        return totals.getOnlineCreditSubTotal();
    }

    @JsonIgnore
    public long getOnlineCreditGratuity() {
        return totals.getOnlineCreditGratuity();
    }

    @JsonIgnore
    public long getOnlineCreditTip() {
        return totals.getOnlineCreditTip();
    }

    @JsonIgnore
    public long getOnlineCreditDiscountAmount() {
        return totals.getOnlineCreditDiscountAmount();
    }

    @JsonIgnore
    public long getOnlineCreditTotal() {
        return getOnlineCreditSubTotal()
                + getOnlineCreditGratuity()
                + getOnlineCreditTip();
    }

    @JsonIgnore
    public long getPlayCardSubTotal() {
        return totals.getPlayCardSubTotal();
    }

    @JsonIgnore
    public long getPlayCardGratuity() {
        return totals.getPlayCardGratuity();
    }

    @JsonIgnore
    public long getPlayCardTip() {
        return totals.getPlayCardTip();
    }

    @JsonIgnore
    public long getPlayCardTotal() {
        return getPlayCardSubTotal()
                + getPlayCardGratuity()
                + getPlayCardTip();
    }

    @JsonIgnore
    public long getOtherSubTotal() {
        return totals.getOtherSubTotal();
    }

    @JsonIgnore
    public long getOtherGratuity() {
        return totals.getOtherGratuity();
    }

    @JsonIgnore
    public long getOtherTip() {
        return totals.getOtherTip();
    }

    @JsonIgnore
    public long getOtherTotal() {
        return getOtherSubTotal()
                + getOtherGratuity()
                + getOtherTip();
    }

    /**
     * Neither the gratuity tax nor delivery charges is included in any of the totals computed
     * here.
     */
    @JsonIgnore
    public long getGratuityTaxAmount() {
        return totals.getGratuityTaxAmount();
    }

    @JsonIgnore
    public long getDeliveryCharges() {
        return totals.getDeliveryCharges();
    }

    /**
     * The three running sums have no individual setters. They change only through add or
     * setTotals.
     */
    @JsonProperty
    public long getInterimDeposits() {
        return interimDeposits;
    }

    @JsonProperty
    public long getPettyCash() {
        return pettyCash;
    }

    @JsonProperty
    public long getOverageShortage() {
        return overageShortage;
    }

    @JsonProperty
    public String getCurrencyCode() {
        return currencyCode;
    }

    @JsonProperty
    public void setCurrencyCode(String currencyCode) {
        if(currencyCode != null && !this.currencyCode.equals(currencyCode)) {
            this.currencyCode = currencyCode;
            updated = true;
        }
    }

    /**
     * Counts only entries in the foreign-currency map. The primary currencyCode is not one of its
     * keys unless a record listed it as a foreign code.
     */
    @JsonIgnore
    public int getCurrencyCodeCount() {
        return foreignCurrencyDeposits.size();
    }

    @JsonIgnore
    public Set<String> getCurrencyCodes() {
        // Returns the TreeMap's live key-set view. It follows later additions, and removing a code
        // through it removes that deposit without setting updated.
        return foreignCurrencyDeposits.keySet();
    }

    @JsonProperty
    public TreeMap<String, ForeignCurrencyDeposit> getForeignCurrencyDeposits() {
        // Returns the map itself, not a copy. Changes made through it do not set the updated flag.
        return foreignCurrencyDeposits;
    }

    public ForeignCurrencyDeposit getForeignCurrencyDeposit(String currencyCode) {
        // Returns null for a currency code that has no deposit entry.
        return foreignCurrencyDeposits.get(currencyCode);
    }

    /**
     * A null totals argument is ignored, so an entry cannot be removed this way. The extra
     * comparison of calculated cash-out amounts replaces the entry even when equals reports the
     * two as equal.
     */
    protected void setForeignCurrencyCashOutTotals(String currencyCode, ForeignCurrencyDeposit totals) {
        ForeignCurrencyDeposit existing = foreignCurrencyDeposits.get(currencyCode);
        if(totals != null && (existing == null || !existing.equals(totals) || existing.getCalculatedCashOutAmount() != totals.getCalculatedCashOutAmount())) {
            foreignCurrencyDeposits.put(currencyCode, totals);
            updated = true;
        }
    }

    /**
     * Builds a fresh deposit from stored figures. Any other inherited fields keep their default
     * values, and the result is then stored through setForeignCurrencyCashOutTotals, which sets
     * updated only on a change.
     */
    public void setForeignCurrencyDeposit(String currencyCode, long cashTendered, long interimDeposits, long pettyCash, long overageShortage) {
        ForeignCurrencyDeposit d = new ForeignCurrencyDeposit();
        d.setCashTendered(cashTendered);
        d.interimDeposits = interimDeposits;
        d.pettyCash = pettyCash;
        d.overageShortage = overageShortage;

        setForeignCurrencyCashOutTotals(currencyCode, d);
    }

    /**
     * Extends the foreign-currency cash-out totals with the same three running sums the outer
     * class keeps for the primary currency. add fills them directly.
     */
    public static class ForeignCurrencyDeposit extends CashInOut.ForeignCurrencyCashOutTotals {
        protected long interimDeposits = 0;
        protected long pettyCash = 0;
        protected long overageShortage = 0;

        public long getInterimDeposits() {
            return interimDeposits;
        }

        public long getPettyCash() {
            return pettyCash;
        }

        public long getOverageShortage() {
            return overageShortage;
        }

        @Override
        public boolean equals(Object o) {
            // Because && binds tighter than ||, the instanceof test runs before any cast. Equality
            // needs the inherited fields, as compared by super.equals, plus all three sums to
            // match.
            return this == o
                    || o instanceof ForeignCurrencyDeposit
                    && super.equals(o)
                    && interimDeposits == ((ForeignCurrencyDeposit) o).interimDeposits
                    && pettyCash == ((ForeignCurrencyDeposit) o).pettyCash
                    && overageShortage == ((ForeignCurrencyDeposit) o).overageShortage;
        }
    }
}
