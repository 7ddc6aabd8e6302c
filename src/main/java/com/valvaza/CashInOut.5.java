package com.valvaza;

import com.d2asystems.db.SerializableAdapter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(value=XmlAccessType.NONE)
@JsonInclude(value=JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(value={"store", "pettyCash"})
public class CashInOut
extends SerializableAdapter {
    // Shared instance compared against by equals in hasZeroTotals and hasAdjustments. Changing it
    // would change their results for every instance.
    public static final CashInOutTotals ZERO_TOTALS = new CashInOutTotals();
    protected Store store = null;
    protected User user = null;
    protected CashDrawer cashDrawer = null;
    protected Date cashInDate = null;
    protected CashInOutTotals totals = new CashInOutTotals();
    protected CashInOutTotals adjustmentTotals = new CashInOutTotals();
    protected CashInOutTotals selectionCreatorTotals = new CashInOutTotals();
    protected CashInOutTotals selectionCreatorAdjustmentTotals = new CashInOutTotals();
    // Selects which pair of totals, base plus adjustment, the getters and zero checks read.
    protected boolean gratuityAndTipBySelectionCreator = false;
    protected Hashtable<String, String> paymentsSubTotal = new Hashtable();
    protected Hashtable<String, String> paymentsGratuityAndTip = new Hashtable();
    protected TreeMap<String, Vector<CashInOutPettyCash>> pettyCash = new TreeMap();
    protected String tipPoolRemoteId = null;
    protected boolean tipPoolTimeBased = false;
    protected long creditCardDiscountRate = 0L;
    protected long onlineCreditCardDiscountRate = 0L;
    protected long debitCardDiscountRate = 0L;
    // Rebuilt by calculateTipPoolTotals and excluded from Java serialization.
    protected transient TipPool tipPool = null;
    protected transient TimeBasedTipPool timeBasedTipPool = null;

    // Accumulates this user's share of each order, by payment type, for charges between cashInDate
    // and endDate. endDate and store must not be null.
    public CalculatedCashInOutTotals calculateSelectionCreatorTotals(OrderManager orderManager, Vector<CustomerOrder> orders, Date endDate) {
        CalculatedCashInOutTotals tmpCalculatedTotals = new CalculatedCashInOutTotals();
        CashInOutTotals tmpTotals = tmpCalculatedTotals.cashInOutTotals;
        boolean payOutDeliveryCharge = Boolean.parseBoolean(this.store.getParam("PAY_OUT_DELIVERY_CHARGE"));
        // Source order: the given orders vector, then the order manager, then the store's orders.
        Enumeration o = orders == null ? (orderManager == null ? this.store.getOrders() : orderManager.getOrders()) : orders.elements();
        while (o.hasMoreElements()) {
            long gratuityTaxAmount;
            CustomerOrder order = (CustomerOrder)o.nextElement();
            // Orders created at or after endDate are left out.
            if (order.getLocalCreated() >= endDate.getTime()) continue;
            TreeMap<User, Long> chargesByServer = order.getChargesByServer(this.cashInDate, endDate);
            // Orders of type -9 contribute negated amounts to every total accumulated in the
            // switch and to the gratuity tax.
            int multiplier = order.getType() == -9 ? -1 : 1;
            // Orders where this user has no charges in the window are skipped entirely, delivery
            // charge included.
            if (!chargesByServer.containsKey(this.user)) continue;
            // Each payment type is handled once per order, because the per-server subtotal,
            // gratuity and tip below are looked up for the whole order by type. A second payment
            // of the same type would count them twice. The gratuity tax amount is also taken only
            // from the first payment of each type.
            Vector<Integer> paymentTypesProcessed = new Vector<Integer>();
            for (Payment payment : order.getPayments()) {
                Integer type = payment.getType();
                if (!paymentTypesProcessed.contains(type)) {
                    long subTotal = 0L;
                    long gratuity = 0L;
                    long tip = 0L;
                    gratuityTaxAmount = this.getGratuityTaxAmount(payment);
                    HashMap<User, Long> byServer = order.getSubTotalByServer(payment.getType(), chargesByServer);
                    // The gratuity tax is added even when this user has no subtotal for the type.
                    tmpTotals.setGratuityTaxAmount(tmpTotals.getGratuityTaxAmount() + (long)multiplier * gratuityTaxAmount);
                    if (byServer.get(this.user) != null) {
                        subTotal = byServer.get(this.user);
                    }
                    byServer = order.getGratuityByServer(payment.getType(), chargesByServer);
                    if (byServer.get(this.user) != null) {
                        gratuity = byServer.get(this.user);
                    }
                    byServer = order.getTipByServer(payment.getType(), chargesByServer);
                    if (byServer.get(this.user) != null) {
                        tip = byServer.get(this.user);
                    }
                    // Every type other than 1 feeds the non-cash totals, including types that have
                    // no case in the switch below.
                    if (payment.getType() != 1) {
                        tmpTotals.setNonCashSubTotal(tmpTotals.getNonCashSubTotal() + (long)multiplier * subTotal);
                        tmpTotals.setNonCashGratuity(tmpTotals.getNonCashGratuity() + (long)multiplier * gratuity);
                        tmpTotals.setNonCashTip(tmpTotals.getNonCashTip() + (long)multiplier * tip);
                    }
                    switch (payment.getType()) {
                        case 1: {
                            tmpTotals.setCashSubTotal(tmpTotals.getCashSubTotal() + (long)multiplier * subTotal);
                            // Cash gratuity and tip are split by whether the payment has a cash
                            // drawer. The cash subtotal above is counted in both cases.
                            if (payment.getCashDrawer() == null) {
                                tmpTotals.setCashGratuity(tmpTotals.getCashGratuity() + (long)multiplier * gratuity);
                                tmpTotals.setCashTip(tmpTotals.getCashTip() + (long)multiplier * tip);
                                break;
                            }
                            tmpTotals.setCashGratuityInCashDrawer(tmpTotals.getCashGratuityInCashDrawer() + (long)multiplier * gratuity);
                            tmpTotals.setCashTipInCashDrawer(tmpTotals.getCashTipInCashDrawer() + (long)multiplier * tip);
                            break;
                        }
                        case 2: {
                            tmpTotals.setCreditSubTotal(tmpTotals.getCreditSubTotal() + (long)multiplier * subTotal);
                            tmpTotals.setCreditGratuity(tmpTotals.getCreditGratuity() + (long)multiplier * gratuity);
                            tmpTotals.setCreditTip(tmpTotals.getCreditTip() + (long)multiplier * tip);
                            // The discount applies only to gratuity plus tip, never to the
                            // subtotal, and the rate is divided by 10000. For example, a rate of
                            // 250 with gratuity 1500 and tip 2500 gives round(4000 * 250 / 10000)
                            // = 100. The same amount is also added to the non-cash discount total.
                            tmpTotals.setCreditDiscountAmount(tmpTotals.getCreditDiscountAmount() + (long)multiplier * Math.round((double)(gratuity + tip) * (double)this.creditCardDiscountRate / 10000.0));
                            tmpTotals.setNonCashDiscountAmount(tmpTotals.getNonCashDiscountAmount() + (long)multiplier * Math.round((double)(gratuity + tip) * (double)this.creditCardDiscountRate / 10000.0));
                            break;
                        }
                        case 4: {
                            tmpTotals.setGiftSubTotal(tmpTotals.getGiftSubTotal() + (long)multiplier * subTotal);
                            tmpTotals.setGiftGratuity(tmpTotals.getGiftGratuity() + (long)multiplier * gratuity);
                            tmpTotals.setGiftTip(tmpTotals.getGiftTip() + (long)multiplier * tip);
                            break;
                        }
                        case 5: {
                            tmpTotals.setCouponSubTotal(tmpTotals.getCouponSubTotal() + (long)multiplier * subTotal);
                            tmpTotals.setCouponGratuity(tmpTotals.getCouponGratuity() + (long)multiplier * gratuity);
                            tmpTotals.setCouponTip(tmpTotals.getCouponTip() + (long)multiplier * tip);
                            break;
                        }
                        case 6: {
                            tmpTotals.setCheckSubTotal(tmpTotals.getCheckSubTotal() + (long)multiplier * subTotal);
                            tmpTotals.setCheckGratuity(tmpTotals.getCheckGratuity() + (long)multiplier * gratuity);
                            tmpTotals.setCheckTip(tmpTotals.getCheckTip() + (long)multiplier * tip);
                            break;
                        }
                        case 7: {
                            tmpTotals.setBillSubTotal(tmpTotals.getBillSubTotal() + (long)multiplier * subTotal);
                            tmpTotals.setBillGratuity(tmpTotals.getBillGratuity() + (long)multiplier * gratuity);
                            tmpTotals.setBillTip(tmpTotals.getBillTip() + (long)multiplier * tip);
                            break;
                        }
                        case 12: {
                            tmpTotals.setRoomChargeSubTotal(tmpTotals.getRoomChargeSubTotal() + (long)multiplier * subTotal);
                            tmpTotals.setRoomChargeGratuity(tmpTotals.getRoomChargeGratuity() + (long)multiplier * gratuity);
                            tmpTotals.setRoomChargeTip(tmpTotals.getRoomChargeTip() + (long)multiplier * tip);
                            break;
                        }
                        case 8: {
                            tmpTotals.setExtCreditSubTotal(tmpTotals.getExtCreditSubTotal() + (long)multiplier * subTotal);
                            tmpTotals.setExtCreditGratuity(tmpTotals.getExtCreditGratuity() + (long)multiplier * gratuity);
                            tmpTotals.setExtCreditTip(tmpTotals.getExtCreditTip() + (long)multiplier * tip);
                            tmpTotals.setExtCreditDiscountAmount(tmpTotals.getExtCreditDiscountAmount() + (long)multiplier * Math.round((double)(gratuity + tip) * (double)this.creditCardDiscountRate / 10000.0));
                            tmpTotals.setNonCashDiscountAmount(tmpTotals.getNonCashDiscountAmount() + (long)multiplier * Math.round((double)(gratuity + tip) * (double)this.creditCardDiscountRate / 10000.0));
                            break;
                        }
                        case 11: {
                            tmpTotals.setExtGiftSubTotal(tmpTotals.getExtGiftSubTotal() + (long)multiplier * subTotal);
                            tmpTotals.setExtGiftGratuity(tmpTotals.getExtGiftGratuity() + (long)multiplier * gratuity);
                            tmpTotals.setExtGiftTip(tmpTotals.getExtGiftTip() + (long)multiplier * tip);
                            break;
                        }
                        case 3: {
                            tmpTotals.setDebitSubTotal(tmpTotals.getDebitSubTotal() + (long)multiplier * subTotal);
                            tmpTotals.setDebitGratuity(tmpTotals.getDebitGratuity() + (long)multiplier * gratuity);
                            tmpTotals.setDebitTip(tmpTotals.getDebitTip() + (long)multiplier * tip);
                            // Types 3 and 9 use the debit rate, types 2 and 8 use the credit rate,
                            // and type 14 uses the online credit rate.
                            tmpTotals.setDebitDiscountAmount(tmpTotals.getDebitDiscountAmount() + (long)multiplier * Math.round((double)(gratuity + tip) * (double)this.debitCardDiscountRate / 10000.0));
                            tmpTotals.setNonCashDiscountAmount(tmpTotals.getNonCashDiscountAmount() + (long)multiplier * Math.round((double)(gratuity + tip) * (double)this.debitCardDiscountRate / 10000.0));
                            break;
                        }
                        case 9: {
                            tmpTotals.setExtDebitSubTotal(tmpTotals.getExtDebitSubTotal() + (long)multiplier * subTotal);
                            tmpTotals.setExtDebitGratuity(tmpTotals.getExtDebitGratuity() + (long)multiplier * gratuity);
                            tmpTotals.setExtDebitTip(tmpTotals.getExtDebitTip() + (long)multiplier * tip);
                            tmpTotals.setExtDebitDiscountAmount(tmpTotals.getExtDebitDiscountAmount() + (long)multiplier * Math.round((double)(gratuity + tip) * (double)this.debitCardDiscountRate / 10000.0));
                            tmpTotals.setNonCashDiscountAmount(tmpTotals.getNonCashDiscountAmount() + (long)multiplier * Math.round((double)(gratuity + tip) * (double)this.debitCardDiscountRate / 10000.0));
                            break;
                        }
                        case 14: {
                            tmpTotals.setOnlineCreditSubTotal(tmpTotals.getOnlineCreditSubTotal() + (long)multiplier * subTotal);
                            tmpTotals.setOnlineCreditGratuity(tmpTotals.getOnlineCreditGratuity() + (long)multiplier * gratuity);
                            tmpTotals.setOnlineCreditTip(tmpTotals.getOnlineCreditTip() + (long)multiplier * tip);
                            tmpTotals.setOnlineCreditDiscountAmount(tmpTotals.getOnlineCreditDiscountAmount() + (long)multiplier * Math.round((double)(gratuity + tip) * (double)this.onlineCreditCardDiscountRate / 10000.0));
                            tmpTotals.setNonCashDiscountAmount(tmpTotals.getNonCashDiscountAmount() + (long)multiplier * Math.round((double)(gratuity + tip) * (double)this.onlineCreditCardDiscountRate / 10000.0));
                            break;
                        }
                        case 13: {
                            tmpTotals.setOtherSubTotal(tmpTotals.getOtherSubTotal() + (long)multiplier * subTotal);
                            tmpTotals.setOtherGratuity(tmpTotals.getOtherGratuity() + (long)multiplier * gratuity);
                            tmpTotals.setOtherTip(tmpTotals.getOtherTip() + (long)multiplier * tip);
                            break;
                        }
                        case 15: {
                            tmpTotals.setPlayCardSubTotal(tmpTotals.getPlayCardSubTotal() + (long)multiplier * subTotal);
                            tmpTotals.setPlayCardGratuity(tmpTotals.getPlayCardGratuity() + (long)multiplier * gratuity);
                            tmpTotals.setPlayCardTip(tmpTotals.getPlayCardTip() + (long)multiplier * tip);
                            break;
                        }
                    }
                    paymentTypesProcessed.addElement(type);
                }
                // This check runs for every payment, including repeated types, and is outside the
                // once-per-type guard. The order's delivery charge is added only when this cash
                // in/out has no cash drawer, PAY_OUT_DELIVERY_CHARGE is "true", the payment is
                // eligible, the charge is nonzero and the order's owner equals this user. It is
                // not multiplied by the order sign.
                if (this.cashDrawer != null || !payOutDeliveryCharge || !this.isEligibleForOrderAndSeatCount(payment) || payment.getOrder().getDeliveryCharge(false) == 0L || payment.getOrder().getOwner() == null || !payment.getOrder().getOwner().equals(this.user)) continue;
                tmpTotals.setDeliveryCharges(tmpTotals.getDeliveryCharges() + payment.getOrder().getDeliveryCharge(false));
            }
        }
        return tmpCalculatedTotals;
    }

    public CalculatedCashInOutTotals calculateTipPoolTotals(Date endDate) {
        return this.calculateTipPoolTotals(null, null, null, null, endDate);
    }

    public CalculatedCashInOutTotals calculateTipPoolTotals(OrderManager orderManager, Date endDate) {
        return this.calculateTipPoolTotals(orderManager, null, null, null, endDate);
    }

    public CalculatedCashInOutTotals calculateTipPoolTotals(Hashtable<String, Payment> payments, Date endDate) {
        return this.calculateTipPoolTotals(null, payments, null, null, endDate);
    }

    public CalculatedCashInOutTotals calculateTipPoolTotals(Hashtable<String, Payment> payments, Vector<CustomerOrder> orders, Vector<CashInOut> tipPoolCashInOuts, Date endDate) {
        return this.calculateTipPoolTotals(null, payments, orders, tipPoolCashInOuts, endDate);
    }

    public CalculatedCashInOutTotals calculateTipPoolTotals(OrderManager orderManager, Hashtable<String, Payment> payments, Vector<CustomerOrder> orders, Vector<CashInOut> tipPoolCashInOuts, Date endDate) {
        CalculatedCashInOutTotals tmpCalculatedTotals = new CalculatedCashInOutTotals();
        // Without a tip pool id, the result is the empty totals of a new
        // CalculatedCashInOutTotals.
        if (this.tipPoolRemoteId != null && this.tipPoolRemoteId.length() > 0) {
            if (this.tipPoolTimeBased) {
                // Each call builds a new pool and replaces the previous transient one.
                this.timeBasedTipPool = new TimeBasedTipPool(orderManager, payments, orders, tipPoolCashInOuts, endDate);
                tmpCalculatedTotals.cashInOutTotals = this.timeBasedTipPool.getCashInOutTotals(this);
            } else {
                this.tipPool = new TipPool(orderManager, payments, orders, tipPoolCashInOuts, endDate);
                // The interval list for this cash in/out must exist in the pool, or the loop fails
                // on null.
                Vector<TipPoolInterval> tpis = this.tipPool.intervalsByCashInOut.get(this);
                for (TipPoolInterval tpi : tpis) {
                    CalculatedCashInOutTotals calculatedCashInOutTotals;
                    Date start;
                    CashInOutTotals cashInOutTotals;
                    CashInOutTotals intervalCashInOutTotals = new CashInOutTotals();
                    // For each cash in/out sharing the interval, its totals are divided across its
                    // own intervals by their total charges, and the portion keyed by this
                    // interval's start is kept.
                    for (CashInOut c : tpi.cashInOuts) {
                        calculatedCashInOutTotals = this.tipPool.totals.get(c);
                        cashInOutTotals = calculatedCashInOutTotals.cashInOutTotals;
                        TreeMap<Date, Long> currentIntervalTotals = new TreeMap<Date, Long>();
                        Vector<TipPoolInterval> currentTpis = this.tipPool.intervalsByCashInOut.get(c);
                        for (TipPoolInterval ctpi : currentTpis) {
                            start = ctpi.start;
                            currentIntervalTotals.put(start, this.tipPool.intervalTotalCharges.get(start));
                        }
                        intervalCashInOutTotals = intervalCashInOutTotals.plus(CashInOutTotals.divideByKey(cashInOutTotals, currentIntervalTotals, tpi.start));
                    }
                    // The interval's combined portion is then divided by user weight, and the part
                    // keyed by this user is added.
                    tmpCalculatedTotals.cashInOutTotals = tmpCalculatedTotals.cashInOutTotals.plus(CashInOutTotals.divideByKey(intervalCashInOutTotals, tpi.userWeights, this.user));
                }
                // The pool's grand cash tip is spread separately. It is split first by each
                // interval's share of total charges, then by user weight, and only for intervals
                // where this user has a weight.
                if (this.tipPool.tipPoolCashTipGrandTotal != 0L) {
                    CashInOutTotals cashInOutTotals;
                    for (Date start : this.tipPool.intervalTotalCharges.keySet()) {
                        TipPoolInterval tpi = this.tipPool.intervals.get(start);
                        if (!tpi.userWeights.containsKey(this.user)) continue;
                        cashInOutTotals = new CashInOutTotals();
                        cashInOutTotals.setCashTip(this.tipPool.tipPoolCashTipGrandTotal);
                        cashInOutTotals = CashInOutTotals.divideByKey(cashInOutTotals, this.tipPool.intervalTotalCharges, start);
                        tmpCalculatedTotals.cashInOutTotals = tmpCalculatedTotals.cashInOutTotals.plus(CashInOutTotals.divideByKey(cashInOutTotals, tpi.userWeights, this.user));
                    }
                }
            }
        }
        return tmpCalculatedTotals;
    }

    // Petty cash is grouped by currency code. An entry equal to one already present is ignored, so
    // the store is not told twice and updated is not set.
    public void add(CashInOutPettyCash pc) {
        Vector<CashInOutPettyCash> p = this.pettyCash.get(pc.getCurrencyCode());
        if (p == null) {
            p = new Vector();
            this.pettyCash.put(pc.getCurrencyCode(), p);
        }
        if (!p.contains(pc)) {
            p.addElement(pc);
            // A new entry without a cash drawer takes this one's drawer.
            if (pc.getCashDrawer() == null && this.getCashDrawer() != null) {
                pc.setCashDrawer(this.getCashDrawer());
            }
            this.store.addCashedOutPettyCash(pc, this);
            this.updated = true;
        }
    }

    public void removeAllPettyCash() {
        if (this.pettyCash.size() > 0) {
            for (Vector<CashInOutPettyCash> value : this.pettyCash.values()) {
                for (CashInOutPettyCash pc : value) {
                    this.store.removeCashedOutPettyCash(pc);
                }
            }
            this.pettyCash.clear();
            this.updated = true;
        }
    }

    public boolean contains(CashInOutPettyCash pc, String currencyCode) {
        Vector<CashInOutPettyCash> p = this.pettyCash.get(currencyCode);
        return p == null ? false : p.contains(pc);
    }

    public CashInOutPettyCash get(CashInOutPettyCash pc, String currencyCode) {
        Vector<CashInOutPettyCash> p = this.pettyCash.get(currencyCode);
        int pos = p == null ? -1 : p.indexOf(pc);
        // Returns the stored instance equal to pc, which may be a different object from pc.
        return pos == -1 ? null : this.pettyCash.get(currencyCode).elementAt(pos);
    }

    public Iterable<CashInOutPettyCash> getPettyCash(String currencyCode) {
        Vector<CashInOutPettyCash> pc = this.pettyCash.get(currencyCode);
        if (pc == null) {
            pc = new Vector();
        }
        // Returns a copy, so callers cannot change the stored list. An unknown currency gives an
        // empty list.
        return (Vector<CashInOutPettyCash>)pc.clone();
    }

    @JsonProperty(value="pettyCash")
    public Iterable<CashInOutPettyCash> getPettyCash() {
        Vector<CashInOutPettyCash> pc = new Vector<CashInOutPettyCash>();
        for (Vector<CashInOutPettyCash> value : this.pettyCash.values()) {
            pc.addAll(value);
        }
        return pc;
    }

    // Clearing the map here does not remove the old entries from the store, unlike
    // removeAllPettyCash. Each add below registers the entry with the store again.
    @JsonProperty(value="pettyCash")
    private void setPettyCash(Iterable<CashInOutPettyCash> pc) {
        this.pettyCash.clear();
        for (CashInOutPettyCash cashInOutPettyCash : pc) {
            this.add(cashInOutPettyCash);
        }
    }

    // Clears payments and petty cash, and for petty cash also removes each entry from the store.
    public void release() {
        this.removeAllPayments();
        this.removeAllPettyCash();
    }

    @JsonIgnore
    public boolean isEmpty() {
        // Totals are not considered here. An instance with nonzero totals but no payments or petty
        // cash counts as empty.
        return this.paymentsSubTotal.isEmpty() && this.paymentsGratuityAndTip.isEmpty() && this.pettyCash.isEmpty();
    }

    @JsonIgnore
    public boolean hasZeroTotals() {
        // Only the pair selected by gratuityAndTipBySelectionCreator is checked. The other pair
        // may hold nonzero values.
        return !this.gratuityAndTipBySelectionCreator && this.totals.equals(ZERO_TOTALS) && this.adjustmentTotals.equals(ZERO_TOTALS) || this.gratuityAndTipBySelectionCreator && this.selectionCreatorTotals.equals(ZERO_TOTALS) && this.selectionCreatorAdjustmentTotals.equals(ZERO_TOTALS);
    }

    @JsonIgnore
    public boolean hasAdjustments() {
        return !this.gratuityAndTipBySelectionCreator && !this.adjustmentTotals.equals(ZERO_TOTALS) || this.gratuityAndTipBySelectionCreator && !this.selectionCreatorAdjustmentTotals.equals(ZERO_TOTALS);
    }

    @JsonIgnore
    public long getCashSubTotal() {
        // Each getter returns base plus adjustment from the pair selected by
        // gratuityAndTipBySelectionCreator.
        return this.gratuityAndTipBySelectionCreator ? this.selectionCreatorTotals.getCashSubTotal() + this.selectionCreatorAdjustmentTotals.getCashSubTotal() : this.totals.getCashSubTotal() + this.adjustmentTotals.getCashSubTotal();
    }

    @JsonIgnore
    public long getCashGratuity() {
        return this.gratuityAndTipBySelectionCreator ? this.selectionCreatorTotals.getCashGratuity() + this.selectionCreatorAdjustmentTotals.getCashGratuity() : this.totals.getCashGratuity() + this.adjustmentTotals.getCashGratuity();
    }

    @JsonIgnore
    public long getCashGratuityInCashDrawer() {
        return this.gratuityAndTipBySelectionCreator ? this.selectionCreatorTotals.getCashGratuityInCashDrawer() + this.selectionCreatorAdjustmentTotals.getCashGratuityInCashDrawer() : this.totals.getCashGratuityInCashDrawer() + this.adjustmentTotals.getCashGratuityInCashDrawer();
    }

    @JsonIgnore
    public long getCashTip() {
        return this.gratuityAndTipBySelectionCreator ? this.selectionCreatorTotals.getCashTip() + this.selectionCreatorAdjustmentTotals.getCashTip() : this.totals.getCashTip() + this.adjustmentTotals.getCashTip();
    }
}
