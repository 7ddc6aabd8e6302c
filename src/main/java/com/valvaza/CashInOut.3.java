package com.valvaza;

import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.util.EventObject;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import java.util.Date;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"store", "pettyCash"})
public class CashInOut extends SerializableAdapter {

    protected String currencyCode = "USD";

    protected Store store = null;
    protected User user = null;
    protected CashDrawer cashDrawer = null;
    protected Date cashInDate = null;
    // Breakdowns map a denomination in minor units to a count.
    protected TreeMap<Long, Integer> cashInBreakDown = new TreeMap<Long, Integer>();
    protected Date cashOutDate = null;
    // The outer key is the currency code. The primary currency uses currencyCode.
    protected TreeMap<String, TreeMap<Long, Integer>> cashOutBreakDown = new TreeMap<String, TreeMap<Long, Integer>>();
    protected CashInOutTotals totals = new CashInOutTotals();
    protected CashInOutTotals adjustmentTotals = new CashInOutTotals();
    protected CashInOutTotals selectionCreatorTotals = new CashInOutTotals();
    protected CashInOutTotals selectionCreatorAdjustmentTotals = new CashInOutTotals();

    protected TreeMap<String, ForeignCurrencyCashOutTotals> foreignCurrencyTotals = new TreeMap<String, ForeignCurrencyCashOutTotals>();

    protected void setForeignCurrencyCashOutTotals(String currencyCode, ForeignCurrencyCashOutTotals totals) {
        // updated is set only when the entry is new or differs by equals, so re-sending the same
        // totals does not mark the record as changed.
        if (totals != null && (foreignCurrencyTotals.get(currencyCode) == null || !foreignCurrencyTotals.get(currencyCode).equals(totals))) {
            foreignCurrencyTotals.put(currencyCode, totals);
            updated = true;
        }
    }

    @JsonProperty
    protected void setForeignCurrencyCashOutTotals(TreeMap<String, ForeignCurrencyCashOutTotals> totals) {
        // A null map is ignored and the current one kept.
        if (totals != null && (this.foreignCurrencyTotals == null || !this.foreignCurrencyTotals.equals(totals))) {
            this.foreignCurrencyTotals = totals;
            updated = true;
        }
    }

    public void setForeignCurrencyCashOutTotals(String currencyCode, long cashTendered
            , long calculatedCashOutAmount
            , int cashOutCount
            , long cashOutAmount) {
        // A fresh totals object goes through the equality-checked setter, so identical values
        // leave updated untouched.
        ForeignCurrencyCashOutTotals t = new ForeignCurrencyCashOutTotals();
        t.setCashTendered(cashTendered);
        t.setCalculatedCashOutAmount(calculatedCashOutAmount);
        t.setCashOutCount(cashOutCount);
        t.setCashOutAmount(cashOutAmount);
        setForeignCurrencyCashOutTotals(currencyCode, t);
    }

    protected TreeMap<String, Long> adjustmentForeignCurrencyTendered = new TreeMap<String, Long>();

    @JsonProperty
    public TreeMap<String, Long> getAdjustmentForeignCurrencyTendered() {
        return adjustmentForeignCurrencyTendered;
    }

    public Long getAdjustmentForeignCurrencyTendered(String currencyCode) {
        return adjustmentForeignCurrencyTendered.get(currencyCode);
    }

    @JsonProperty
    protected void setAdjustmentForeignCurrencyTendered(TreeMap<String, Long> tendered) {
        if (tendered != null && (this.adjustmentForeignCurrencyTendered == null || !this.adjustmentForeignCurrencyTendered.equals(tendered))) {
            this.adjustmentForeignCurrencyTendered = tendered;
            updated = true;
        }
    }

    public void setAdjustmentForeignCurrencyTendered(String currencyCode, long cashTendered) {
        Long t = adjustmentForeignCurrencyTendered.get(currencyCode);
        // The value is stored and flagged only when absent or different.
        if (t == null || t.longValue() != cashTendered) {
            adjustmentForeignCurrencyTendered.put(currencyCode, cashTendered);
            updated = true;
        }
    }

    @JsonProperty
    public CalculatedCashInOutTotals getCalculatedTotals() {
        // Built anew on every call from the current totals, so it always reflects the latest
        // values.
        CalculatedCashInOutTotals t = new CalculatedCashInOutTotals(totals, foreignCurrencyTotals);
        return t;
    }

    protected boolean paymentsByOrderCreator = true;

    @JsonProperty
    public boolean isPaymentsByOrderCreator() {
        return paymentsByOrderCreator;
    }

    @JsonProperty
    public void setPaymentsByOrderCreator(boolean paymentsByOrderCreator) {
        if (this.paymentsByOrderCreator != paymentsByOrderCreator) {
            this.paymentsByOrderCreator = paymentsByOrderCreator;
            updated = true;
        }
    }

    protected boolean gratuityAndTipBySelectionCreator = false;

    @JsonProperty
    public boolean isGratuityAndTipBySelectionCreator() {
        return gratuityAndTipBySelectionCreator;
    }

    @JsonProperty
    public void setGratuityAndTipBySelectionCreator(boolean gratuityAndTipBySelectionCreator) {
        if (this.gratuityAndTipBySelectionCreator != gratuityAndTipBySelectionCreator) {
            this.gratuityAndTipBySelectionCreator = gratuityAndTipBySelectionCreator;
            updated = true;
        }
    }

    //map of orders
    //key is payment remote id
    //value is order remote id
    protected Hashtable<String, String> paymentsSubTotal = new Hashtable<String, String>();
    protected Hashtable<String, String> paymentsGratuityAndTip = new Hashtable<String, String>();

    public void add(Payment payment) {
        addPaymentSubTotal(payment);
        addPaymentGratuityAndTip(payment);
    }

    public boolean addPaymentSubTotal(Payment payment) {
        boolean added = false;
        if (payment != null) {
            if (isResponsibleForSubTotal(payment)) {
                // A payment already held is not added twice, and the store is informed only on the
                // first add.
                if (!paymentsSubTotal.containsKey(payment.getRemoteId())) {
                    paymentsSubTotal.put(payment.getRemoteId(), payment.getOrder().getRemoteId());
                    store.addCashedOutSubTotal(payment.getRemoteId(), this);
                    updated = true;
                    added = true;
                }
            }
        }
        return added;
    }

    public boolean addPaymentSubTotal(String remoteId, String orderRemoteId) {
        return addPaymentSubTotal(remoteId, orderRemoteId, true);
    }

    // With informStore false, only this record's map changes and the store is not told.
    public boolean addPaymentSubTotal(String remoteId, String orderRemoteId, boolean informStore) {
        boolean added = false;
        if (!paymentsSubTotal.containsKey(remoteId)) {
            paymentsSubTotal.put(remoteId, orderRemoteId);
            if (informStore) {
                store.addCashedOutSubTotal(remoteId, this);
            }
            updated = true;
            added = true;
        }
        return added;
    }

    public boolean addPaymentGratuityAndTip(Payment payment) {
        boolean added = false;
        if (payment != null) {
            if (receivesGratuityAndTip(payment)) {
                if (!paymentsGratuityAndTip.containsKey(payment.getRemoteId())) {
                    paymentsGratuityAndTip.put(payment.getRemoteId(), payment.getOrder().getRemoteId());
                    store.addCashedOutGratuityAndTip(payment.getRemoteId(), this);
                    updated = true;
                    added = true;
                }
            }
        }
        return added;
    }

    public boolean addPaymentGratuityAndTip(String remoteId, String orderRemoteId) {
        return addPaymentGratuityAndTip(remoteId, orderRemoteId, true);
    }

    public boolean addPaymentGratuityAndTip(String remoteId, String orderRemoteId, boolean informStore) {
        boolean added = false;
        if (!paymentsGratuityAndTip.containsKey(remoteId)) {
            paymentsGratuityAndTip.put(remoteId, orderRemoteId);
            if (informStore) {
                store.addCashedOutGratuityAndTip(remoteId, this);
            }
            updated = true;
            added = true;
        }
        return added;
    }

    public void remove(Payment payment) {
        removePaymentSubTotal(payment);
        removePaymentGratuityAndTip(payment);
    }

    public boolean removePaymentSubTotal(Payment payment) {
        boolean removed = false;
        if (paymentsSubTotal.remove(payment.getRemoteId()) != null) {
            store.removeCashedOutSubTotal(payment.getRemoteId());
            updated = true;
            removed = true;
        }
        return removed;
    }

    public boolean removePaymentGratuityAndTip(Payment payment) {
        boolean removed = false;
        if (paymentsGratuityAndTip.remove(payment.getRemoteId()) != null) {
            store.removeCashedOutGratuityAndTip(payment.getRemoteId());
            updated = true;
            removed = true;
        }
        return removed;
    }

    @JsonIgnore
    public Iterable<String> getPayments() {
        return getPaymentsHashtable().keySet();
    }

    @JsonIgnore
    public Iterable<String> getPaymentsSubTotal() {
        // Iterates a cloned snapshot, so adding or removing payments during iteration does not
        // disturb the caller.
        return ((Hashtable<String, String>) paymentsSubTotal.clone()).keySet();
    }

    @JsonIgnore
    public Iterable<String> getPaymentsGratuityAndTip() {
        return ((Hashtable<String, String>) paymentsGratuityAndTip.clone()).keySet();
    }

    @JsonIgnore
    public Hashtable<String, String> getPaymentsHashtable() {
        Hashtable<String, String> payments = (Hashtable<String, String>) paymentsSubTotal.clone();
        // Gratuity entries are added over the subtotal entries, so a payment held in both maps
        // appears once.
        payments.putAll(paymentsGratuityAndTip);
        return payments;
    }

    public boolean paymentsSubTotalContains(Payment payment) {
        return paymentsSubTotal.containsKey(payment.getRemoteId());
    }

    public boolean paymentsSubTotalContains(String remoteId) {
        return paymentsSubTotal.containsKey(remoteId);
    }

    public boolean paymentsGratuityAndTipContains(Payment payment) {
        return paymentsGratuityAndTip.containsKey(payment.getRemoteId());
    }

    public boolean paymentsGratuityAndTipContains(String remoteId) {
        return paymentsGratuityAndTip.containsKey(remoteId);
    }

    // Each payment is removed from the store's index before the local map is cleared. updated is
    // set only when a map held entries.
    public void removeAllPayments() {
        if (paymentsSubTotal.size() > 0) {
            for (String paymentRemoteId : paymentsSubTotal.keySet()) {
                store.removeCashedOutSubTotal(paymentRemoteId);
            }
            paymentsSubTotal.clear();
            updated = true;
        }
        if (paymentsGratuityAndTip.size() > 0) {
            for (String paymentRemoteId : paymentsGratuityAndTip.keySet()) {
                store.removeCashedOutGratuityAndTip(paymentRemoteId);
            }
            paymentsGratuityAndTip.clear();
            updated = true;
        }
    }

    protected TreeMap<String, Vector<CashInOutPettyCash>> pettyCash = new TreeMap<String, Vector<CashInOutPettyCash>>();

    protected boolean cashInBreakDownSerialized = true;
    protected boolean cashOutBreakDownSerialized = true;
    protected boolean cashOutRecoverShortageBreakDownSerialized = true;

    @Override
    public void written(EventObject event) {
        super.written(event);
        // Flags are reset only when this object itself was written, not on events from other
        // sources.
        if (event.getSource().equals(this)) {
            cashInBreakDownSerialized = true;
            cashOutBreakDownSerialized = true;
            cashOutRecoverShortageBreakDownSerialized = true;
            // Petty cash entries are marked as written together with this record.
            for (Vector<CashInOutPettyCash> value : pettyCash.values()) {
                for (CashInOutPettyCash pc : value) {
                    pc.setUpdated(false);
                }
            }
        }
    }

    public void cashIn(CashDrawer cashDrawer
            , long cashInAmount
            , Terminal cashInTerminal
            , User cashInForcedBy
            , TreeMap<Long, Integer> cashInBreakDown) {
        // A record is cashed in only once. Later calls are ignored while cashInDate is set.
        if (cashInDate == null) {
            setCashDrawer(cashDrawer);
            setCashInAmount(cashInAmount);
            setCashInTerminal(cashInTerminal);
            setCashInBreakDown(cashInBreakDown);
            setCashInDate(new Date());
            setCashInForcedBy(cashInForcedBy);
        }
    }

    public void tipPoolAddUser(Terminal cashInTerminal
            , User cashInForcedBy
            , String tipPoolRemoteId
            , String tipPoolName
            , int tipPoolWeight
            , Date cashInDate) {
        // This shares the cashInDate guard with cashIn, so a record takes either a cash in or a
        // tip pool entry, not both.
        if (this.cashInDate == null) {
            setCashInTerminal(cashInTerminal);
            setCashInDate(cashInDate);
            setCashInForcedBy(cashInForcedBy);
            setTipPoolRemoteId(tipPoolRemoteId);
            setTipPoolName(tipPoolName);
            setTipPoolWeight(tipPoolWeight);
        }
    }

    public void cashOut(int cashOutCount
            , long cashOutAmount
            , Terminal cashOutTerminal
            , User cashOutForcedBy
            , TreeMap<Long, Integer> cashOutBreakDown) {
        cashOut(cashOutCount, cashOutAmount, cashOutTerminal, cashOutForcedBy, cashOutBreakDown, new Date());
    }

    public void cashOut(int cashOutCount
            , long cashOutAmount
            , Terminal cashOutTerminal
            , User cashOutForcedBy
            , TreeMap<Long, Integer> cashOutBreakDown
            , Date cashOutDate) {
        // A cash out runs only once, unless the drawer cash out is postponed, in which case it may
        // be repeated and overwrites the earlier values.
        if (this.cashOutDate == null || isCashDrawerCashOutPostponed()) {
            setCashOutCount(cashOutCount);
            // With no counted cash out, the calculated amount is forced to zero so no expected
            // amount remains.
            if (cashOutCount == 0) {
                totals.setCalculatedCashOutAmount(0);
            }
            setCashOutAmount(cashOutAmount);
            setCashOutTerminal(cashOutTerminal);
            setCashOutForcedBy(cashOutForcedBy);
            setCashOutBreakDown(currencyCode, cashOutBreakDown);
            if (cashDrawer != null
                    && cashOutCount > 0
                    && Boolean.parseBoolean(store.getParam("CASH_OUT_DRAWER_RECOVER_SHORTAGE"))) {
                //check if there is a difference between the calculated cash out amount and the counted break down
                //if diff > 0 populate the recover shortage break down
                long calculatedCashOutAmount = getCalculatedCashOutAmount();
                // The shortage is the calculated amount minus the counted breakdown. Only a
                // positive shortage is recorded, split into 100-unit and 1-unit entries: a diff of
                // 1234 becomes 12 of 100 and 34 of 1.
                long diff = calculatedCashOutAmount - getBreakDownTotal(cashOutBreakDown);
                if (diff > 0) {
                    //hundreds in cents
                    addCashOutRecoverShortageBreakDown(currencyCode, 100, (int) (diff - diff % 100) / 100);
                    //units in cents
                    addCashOutRecoverShortageBreakDown(currencyCode, 1, (int) (diff % 100));
                }
                // Each foreign currency is checked the same way. A currency with no counted
                // breakdown counts as zero, so its whole calculated amount becomes the shortage.
                for (String code : getForeignCurrencyCodes()) {
                    TreeMap<Long, Integer> cashOutBD = getCashOutBreakDown(code);
                    calculatedCashOutAmount = getCalculatedCashOutAmount(code);
                    diff = calculatedCashOutAmount - (cashOutBD == null ? 0 : getBreakDownTotal(cashOutBD));
                    if (diff > 0) {
                        //hundreds in cents
                        addCashOutRecoverShortageBreakDown(code, 100, (int) (diff - diff % 100) / 100);
                        //units in cents
                        addCashOutRecoverShortageBreakDown(code, 1, (int) (diff % 100));
                    }
                }
            }
            // The date is set last, so the guard above stays open if any earlier step throws.
            setCashOutDate(cashOutDate);
        }
    }

    public void cashOutForeignCurrency(String currencyCode, int cashOutCount
            , long cashOutAmount
            , TreeMap<Long, Integer> cashOutBreakDown) throws Exception {
        // The entry is created on demand and changed in place, bypassing the equality check in the
        // setter.
        ForeignCurrencyCashOutTotals fct = foreignCurrencyTotals.get(currencyCode);
        if (fct == null) {
            fct = new ForeignCurrencyCashOutTotals();
            foreignCurrencyTotals.put(currencyCode, fct);
        }
        fct.setCashOutCount(cashOutCount);
        fct.setCashOutAmount(cashOutAmount);
        setCashOutBreakDown(currencyCode, cashOutBreakDown);
    }

    // Amounts are in minor units. When gratuity and tip go to the selection creator, that
    // creator's drawer gratuity and tip are deducted from the full cash subtotal instead of the
    // main totals' ones. Adjustment totals are always added on top.
    public long getCashDue(boolean payOutNonCashTips, boolean payOutDeliveryCharges) {
        long cashDue;
        if (gratuityAndTipBySelectionCreator) {
            cashDue = totals.getCashSubTotal()
                    - selectionCreatorTotals.getCashGratuityInCashDrawer()
                    - selectionCreatorTotals.getCashTipInCashDrawer()
                    + adjustmentTotals.getCashSubTotal()
                    - selectionCreatorAdjustmentTotals.getCashGratuityInCashDrawer()
                    - selectionCreatorAdjustmentTotals.getCashTipInCashDrawer();
            // Non-cash gratuity and tip are paid out of the drawer and so reduce the cash due.
            // Non-cash discounts are added back.
            if (payOutNonCashTips) {
                cashDue = cashDue
                        - (selectionCreatorTotals.getNonCashGratuity()
                        + selectionCreatorAdjustmentTotals.getNonCashGratuity()
                        + selectionCreatorTotals.getNonCashTip()
                        + selectionCreatorAdjustmentTotals.getNonCashTip())
                        + selectionCreatorTotals.getNonCashDiscountAmount()
                        + selectionCreatorAdjustmentTotals.getNonCashDiscountAmount();
            }
            if (payOutDeliveryCharges) {
                cashDue = cashDue
                        - selectionCreatorTotals.getDeliveryCharges()
                        - selectionCreatorAdjustmentTotals.getDeliveryCharges();
            }
        } else {
            cashDue = totals.getCashSubTotal()
                    - totals.getCashGratuityInCashDrawer()
                    - totals.getCashTipInCashDrawer()
                    + adjustmentTotals.getCashSubTotal()
                    - adjustmentTotals.getCashGratuityInCashDrawer()
                    - adjustmentTotals.getCashTipInCashDrawer();
            if (payOutNonCashTips) {
                cashDue = cashDue
                        - (totals.getNonCashGratuity()
                        + adjustmentTotals.getNonCashGratuity()
                        + totals.getNonCashTip()
                        + adjustmentTotals.getNonCashTip())
                        + totals.getNonCashDiscountAmount()
                        + adjustmentTotals.getNonCashDiscountAmount();
            }
            if (payOutDeliveryCharges) {
                cashDue = cashDue
                        - totals.getDeliveryCharges()
                        - adjustmentTotals.getDeliveryCharges();
            }
        }
        if (isRoundCashDue()) {
            // Rounds to the nearest multiple of 100 minor units. Math.round takes halves toward
            // positive infinity, so 1249 becomes 1200, 1250 becomes 1300 and -1250 becomes -1200.
            cashDue = 100 * (long) Math.round(cashDue / 100.);
        }
        return cashDue;
    }

    public boolean isResponsibleForSubTotal(Payment payment) {
        // A payment tied to a drawer belongs only to the record holding that same drawer. A
        // drawer-less payment falls to the order owner or the payment creator, depending on
        // paymentsByOrderCreator.
        return (payment.getCashDrawer() != null && cashDrawer != null && payment.getCashDrawer().equals(cashDrawer))
                || (payment.getCashDrawer() == null
                && ((paymentsByOrderCreator && payment.getOrder().getOwner() != null && payment.getOrder().getOwner().equals(user))
                || (!paymentsByOrderCreator && payment.getCreatedBy().equals(user)))
                );
    }

    // This reads the store parameter, not the instance flag. It returns null for payments tied to
    // a drawer, since those are assigned by drawer.
    public static User getResponsibleUserForSubTotal(Store store, Payment payment) {
        User responsibleUser = null;
        if (payment.getCashDrawer() == null) {
            if (Boolean.parseBoolean(store.getParam("PAYMENTS_BY_ORDER_CREATOR"))) {
                responsibleUser = payment.getOrder().getOwner();
            } else {
                responsibleUser = payment.getCreatedBy();
            }
        }
        return responsibleUser;
    }

    // Unlike the subtotal rule, the payment's drawer is ignored here, so a user can receive
    // gratuity and tip for payments taken on any drawer.
    public boolean receivesGratuityAndTip(Payment payment) {
        return ((paymentsByOrderCreator && payment.getOrder().getOwner() != null && payment.getOrder().getOwner().equals(user))
                || (!paymentsByOrderCreator && payment.getCreatedBy().equals(user))
                );
    }

    public static User getReceiverOfGratuityAndTip(Store store, Payment payment) {
        User receiver;
        if (Boolean.parseBoolean(store.getParam("PAYMENTS_BY_ORDER_CREATOR"))) {
            receiver = payment.getOrder().getOwner();
        } else {
            receiver = payment.getCreatedBy();
        }
        return receiver;
    }

    // Lookup order is order manager, then the given table, then the store. With an order manager,
    // an unknown order yields null without falling back.
    protected Payment getPayment(OrderManager orderManager, Hashtable<String, Payment> payments, Hashtable<String, String> source, String remoteId) {
        String orderRemoteId = source.get(remoteId);
        Payment payment;
        if (orderManager != null) {
            CustomerOrder order = orderManager.getOrder(orderRemoteId);
            payment = (order == null ? null : order.getPayment(remoteId));
        } else if (payments != null) {
            payment = payments.get(remoteId);
        } else {
            payment = store.getPayment(remoteId);
        }
        return payment;
    }

    public CalculatedCashInOutTotals calculateTotals(OrderManager orderManager) {
        return calculateTotals(orderManager, null);
    }

    public CalculatedCashInOutTotals calculateTotals(Hashtable<String, Payment> payments) {
        return calculateTotals(null, payments);
    }

    public CalculatedCashInOutTotals calculateTotals() {
        return calculateTotals(null, null);
    }

}
