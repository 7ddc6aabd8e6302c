package com.valvaza;

import com.d2asystems.db.SerializableAdapter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import java.util.Date;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * With XmlAccessType.NONE no field or property is bound to XML unless it is annotated itself. Null
 * properties are left out of JSON, and "store" and "pettyCash" are written first, in that order.
 */
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "store", "pettyCash" })
public class CashInOut extends SerializableAdapter {

    // Must be set before totals are calculated, because calculateTotals reads a store parameter
    // before anything else.
    protected Store store = null;

    // Delivery charges are only paid out for orders whose owner equals this user.
    protected User user = null;

    // --------------------------
    // * CASH DRAWER *
    // --------------------------

    protected CashDrawer cashDrawer = null;

    // Keyed by foreign currency code. The TreeMap keeps the codes sorted.
    protected TreeMap<String, ForeignCurrencyCashOutTotals> foreignCurrencyTotals = new TreeMap<String, ForeignCurrencyCashOutTotals>();

    // Remote ids of payments whose subtotal and change count toward cash. Only the keys are read
    // here.
    protected Hashtable<String, String> paymentsSubTotal = new Hashtable<String, String>();

    // Remote ids of payments whose gratuity, tip and gratuity tax are counted. An id may also be a
    // key of paymentsSubTotal.
    protected Hashtable<String, String> paymentsGratuityAndTip = new Hashtable<String, String>();

    // In hundredths of a percent, because it is divided by 10000.0. A rate of 250 on 1000 of
    // gratuity plus tip gives round(250000 / 10000.0) = 25.
    protected long creditCardDiscountRate = 0L;

    protected long onlineCreditCardDiscountRate = 0L;

    protected long debitCardDiscountRate = 0L;

    // Builds a fresh totals object from both payment sets and leaves this object's fields
    // unchanged. Payments that are null or void are skipped. Most amounts from a type -9 order are
    // negated, except change and delivery charges.
    protected CalculatedCashInOutTotals calculateTotals(OrderManager orderManager, Hashtable<String, Payment> payments)
    {
        CalculatedCashInOutTotals tmpCalculatedTotals = new CalculatedCashInOutTotals();
        CashInOutTotals tmpTotals = tmpCalculatedTotals.cashInOutTotals;

        // parseBoolean gives false for null or any value other than "true" in any case, so the
        // payout is off unless it is set.
        boolean payOutDeliveryCharge = Boolean.parseBoolean(store.getParam("PAY_OUT_DELIVERY_CHARGE"));

        for (String remoteId : paymentsSubTotal.keySet())
        {
            Payment payment = getPayment(orderManager, payments, paymentsSubTotal, remoteId);

            if (payment != null
                    && !payment.isVoid())
            {
                // Order type -9 reverses the sign of the amounts
                int multiplier = payment.getOrder().getType() == -9 ? -1 : 1;

                if (payment.getType() == 1)
                {
                    if (payment.getForeignCurrencyCode() == null)
                    { // Local Currency
                        // Only cash handled in the local currency adds to the cash subtotal. The
                        // cash-out amount also includes gratuity and tip. Example: subtotal 2000,
                        // gratuity 300 and tip 200 add 2000 and 2500. On a type -9 order they add
                        // -2000 and -2500.
                        tmpTotals.setCashSubTotal(tmpTotals.getCashSubTotal() + (multiplier * payment.getSubTotal()));
                        tmpTotals.setCalculatedCashOutAmount(tmpTotals.getCalculatedCashOutAmount() + (multiplier * (payment.getSubTotal() + payment.getGratuity() + payment.getTip())));
                    }
                    else
                    { // Foreign Currency
                        // Each currency gets its own totals, created the first time its code
                        // appears.
                        ForeignCurrencyCashOutTotals tmpForeignCurrencyCashOutTotals = tmpCalculatedTotals.foreignCurrencyTotals.get(payment.getForeignCurrencyCode());

                        if (tmpForeignCurrencyCashOutTotals == null)
                        {
                            tmpForeignCurrencyCashOutTotals = new ForeignCurrencyCashOutTotals();
                            tmpCalculatedTotals.foreignCurrencyTotals.put(payment.getForeignCurrencyCode(), tmpForeignCurrencyCashOutTotals);
                        }

                        tmpForeignCurrencyCashOutTotals.setCashTendered(tmpForeignCurrencyCashOutTotals.getCashTendered() + (multiplier * payment.getForeignCurrencyTendered()));
                        tmpForeignCurrencyCashOutTotals.setCalculatedCashOutAmount(tmpForeignCurrencyCashOutTotals.getCalculatedCashOutAmount() + (multiplier * payment.getForeignCurrencyTendered()));

                        // Change on a foreign currency payment is given back in local cash, so it
                        // lowers the local totals. It is not multiplied by the sign and is skipped
                        // for type -9 orders.
                        if ((payment.getChange() != 0)
                                && (payment.getOrder().getType() != -9))
                        {
                            tmpTotals.setCashSubTotal(tmpTotals.getCashSubTotal() - payment.getChange());
                            tmpTotals.setCalculatedCashOutAmount(tmpTotals.getCalculatedCashOutAmount() - payment.getChange());
                        }
                    }
                }
                else if ((payment.getChange() != 0)
                        && (payment.getOrder().getType() != -9))
                {
                    // Change given on a non-cash payment also comes out of local cash, under the
                    // same type -9 rule.
                    tmpTotals.setCashSubTotal(tmpTotals.getCashSubTotal() - payment.getChange());
                    tmpTotals.setCalculatedCashOutAmount(tmpTotals.getCalculatedCashOutAmount() - payment.getChange());
                }

                // Delivery charges are only paid out when no cash drawer is set, the store
                // parameter is on and the order belongs to this user. The amount is added without
                // the type -9 sign.
                if (cashDrawer == null
                        && payOutDeliveryCharge
                        && isEligibleForOrderAndSeatCount(payment)
                        && payment.getOrder().getDeliveryCharge(false) != 0
                        && payment.getOrder().getOwner() != null
                        && payment.getOrder().getOwner().equals(user))
                {
                    tmpTotals.setDeliveryCharges(tmpTotals.getDeliveryCharges() + payment.getOrder().getDeliveryCharge(false));
                }
            }
        }

        for (String remoteId : paymentsGratuityAndTip.keySet())
        {
            Payment payment = getPayment(orderManager, payments, paymentsGratuityAndTip, remoteId);
            
            if (payment != null
                    && !payment.isVoid())
            {
                int multiplier = payment.getOrder().getType() == -9 ? -1 : 1;
                // Gratuity tax is counted for every payment type, cash and non-cash.
                long gratuityTaxAmount = getGratuityTaxAmount(payment);
                
                tmpTotals.setGratuityTaxAmount(tmpTotals.getGratuityTaxAmount() + (multiplier * gratuityTaxAmount));
                
                if (payment.getType() == 1)
                {
                    // Cash gratuity and tip are split by whether the payment is tied to a cash
                    // drawer.
                    if (payment.getCashDrawer() == null)
                    {
                        tmpTotals.setCashGratuity(tmpTotals.getCashGratuity() + (multiplier * payment.getGratuity()));
                        tmpTotals.setCashTip(tmpTotals.getCashTip() + (multiplier * payment.getTip()));
                    }
                    else
                    {
                        tmpTotals.setCashGratuityInCashDrawer(tmpTotals.getCashGratuityInCashDrawer() + (multiplier * payment.getGratuity()));
                        tmpTotals.setCashTipInCashDrawer(tmpTotals.getCashTipInCashDrawer() + (multiplier * payment.getTip()));
                    }
                }
                else
                {
                    // These non-cash totals grow even for types the switch below ignores.
                    tmpTotals.setNonCashSubTotal(tmpTotals.getNonCashSubTotal() + (multiplier * payment.getSubTotal()));
                    tmpTotals.setNonCashGratuity(tmpTotals.getNonCashGratuity() + (multiplier * payment.getGratuity()));
                    tmpTotals.setNonCashTip(tmpTotals.getNonCashTip() + (multiplier * payment.getTip()));
                    
                    switch (payment.getType())
                    {
                        case 2:
                            tmpTotals.setCreditSubTotal(tmpTotals.getCreditSubTotal() + (multiplier * payment.getSubTotal()));
                            tmpTotals.setCreditGratuity(tmpTotals.getCreditGratuity() + (multiplier * payment.getGratuity()));
                            tmpTotals.setCreditTip(tmpTotals.getCreditTip() + (multiplier * payment.getTip()));
                            // The discount applies only to gratuity plus tip, never to the
                            // subtotal. The same rounded amount also goes into the non-cash
                            // discount total.
                            tmpTotals.setCreditDiscountAmount(tmpTotals.getCreditDiscountAmount() + (multiplier * Math.round((payment.getGratuity() + payment.getTip()) * creditCardDiscountRate / 10000.0)));
                            tmpTotals.setNonCashDiscountAmount(tmpTotals.getNonCashDiscountAmount() + (multiplier * Math.round((payment.getGratuity() + payment.getTip()) * creditCardDiscountRate / 10000.0)));
                            break;
                            
                        case 3:
                            tmpTotals.setDebitSubTotal(tmpTotals.getDebitSubTotal() + (multiplier * payment.getSubTotal()));
                            tmpTotals.setDebitGratuity(tmpTotals.getDebitGratuity() + (multiplier * payment.getGratuity()));
                            tmpTotals.setDebitTip(tmpTotals.getDebitTip() + (multiplier * payment.getTip()));
                            // Debit uses the debit rate, worked out the same way as for credit.
                            tmpTotals.setDebitDiscountAmount(tmpTotals.getDebitDiscountAmount() + (multiplier * Math.round((payment.getGratuity() + payment.getTip()) * debitCardDiscountRate / 10000.0)));
                            tmpTotals.setNonCashDiscountAmount(tmpTotals.getNonCashDiscountAmount() + (multiplier * Math.round((payment.getGratuity() + payment.getTip()) * debitCardDiscountRate / 10000.0)));
                            break;
                            
                        case 4:
                            tmpTotals.setGiftSubTotal(tmpTotals.getGiftSubTotal() + (multiplier * payment.getSubTotal()));
                            tmpTotals.setGiftGratuity(tmpTotals.getGiftGratuity() + (multiplier * payment.getGratuity()));
                            tmpTotals.setGiftTip(tmpTotals.getGiftTip() + (multiplier * payment.getTip()));
                            break;
                            
                        case 5:
                            tmpTotals.setCouponSubTotal(tmpTotals.getCouponSubTotal() + (multiplier * payment.getSubTotal()));
                            tmpTotals.setCouponGratuity(tmpTotals.getCouponGratuity() + (multiplier * payment.getGratuity()));
                            tmpTotals.setCouponTip(tmpTotals.getCouponTip() + (multiplier * payment.getTip()));
                            break;
                            
                        case 6:
                            tmpTotals.setCheckSubTotal(tmpTotals.getCheckSubTotal() + (multiplier * payment.getSubTotal()));
                            tmpTotals.setCheckGratuity(tmpTotals.getCheckGratuity() + (multiplier * payment.getGratuity()));
                            tmpTotals.setCheckTip(tmpTotals.getCheckTip() + (multiplier * payment.getTip()));
                            break;
                            
                        case 7:
                            tmpTotals.setBillSubTotal(tmpTotals.getBillSubTotal() + (multiplier * payment.getSubTotal()));
                            tmpTotals.setBillGratuity(tmpTotals.getBillGratuity() + (multiplier * payment.getGratuity()));
                            tmpTotals.setBillTip(tmpTotals.getBillTip() + (multiplier * payment.getTip()));
                            break;
                            
                        case 12:
                            tmpTotals.setRoomChargeSubTotal(tmpTotals.getRoomChargeSubTotal() + (multiplier * payment.getSubTotal()));
                            tmpTotals.setRoomChargeGratuity(tmpTotals.getRoomChargeGratuity() + (multiplier * payment.getGratuity()));
                            tmpTotals.setRoomChargeTip(tmpTotals.getRoomChargeTip() + (multiplier * payment.getTip()));
                            break;
                            
                        // External credit is discounted at the normal credit rate, not a separate
                        // one.
                        case 8:
                            tmpTotals.setExtCreditSubTotal(tmpTotals.getExtCreditSubTotal() + (multiplier * payment.getSubTotal()));
                            tmpTotals.setExtCreditGratuity(tmpTotals.getExtCreditGratuity() + (multiplier * payment.getGratuity()));
                            tmpTotals.setExtCreditTip(tmpTotals.getExtCreditTip() + (multiplier * payment.getTip()));
                            tmpTotals.setExtCreditDiscountAmount(tmpTotals.getExtCreditDiscountAmount() + (multiplier * Math.round((payment.getGratuity() + payment.getTip()) * creditCardDiscountRate / 10000.0)));
                            tmpTotals.setNonCashDiscountAmount(tmpTotals.getNonCashDiscountAmount() + (multiplier * Math.round((payment.getGratuity() + payment.getTip()) * creditCardDiscountRate / 10000.0)));
                            break;
                            
                        // External debit is discounted at the normal debit rate.
                        case 9:
                            tmpTotals.setExtDebitSubTotal(tmpTotals.getExtDebitSubTotal() + (multiplier * payment.getSubTotal()));
                            tmpTotals.setExtDebitGratuity(tmpTotals.getExtDebitGratuity() + (multiplier * payment.getGratuity()));
                            tmpTotals.setExtDebitTip(tmpTotals.getExtDebitTip() + (multiplier * payment.getTip()));
                            tmpTotals.setExtDebitDiscountAmount(tmpTotals.getExtDebitDiscountAmount() + (multiplier * Math.round((payment.getGratuity() + payment.getTip()) * debitCardDiscountRate / 10000.0)));
                            tmpTotals.setNonCashDiscountAmount(tmpTotals.getNonCashDiscountAmount() + (multiplier * Math.round((payment.getGratuity() + payment.getTip()) * debitCardDiscountRate / 10000.0)));
                            break;
                            
                        case 11:
                            tmpTotals.setExtGiftSubTotal(tmpTotals.getExtGiftSubTotal() + (multiplier * payment.getSubTotal()));
                            tmpTotals.setExtGiftGratuity(tmpTotals.getExtGiftGratuity() + (multiplier * payment.getGratuity()));
                            tmpTotals.setExtGiftTip(tmpTotals.getExtGiftTip() + (multiplier * payment.getTip()));
                            break;
                            
                        case 15:
                            tmpTotals.setPlayCardSubTotal(tmpTotals.getPlayCardSubTotal() + (multiplier * payment.getSubTotal()));
                            tmpTotals.setPlayCardGratuity(tmpTotals.getPlayCardGratuity() + (multiplier * payment.getGratuity()));
                            tmpTotals.setPlayCardTip(tmpTotals.getPlayCardTip() + (multiplier * payment.getTip()));
                            break;
                            
                        case 13:
                            tmpTotals.setOtherSubTotal(tmpTotals.getOtherSubTotal() + (multiplier * payment.getSubTotal()));
                            tmpTotals.setOtherGratuity(tmpTotals.getOtherGratuity() + (multiplier * payment.getGratuity()));
                            tmpTotals.setOtherTip(tmpTotals.getOtherTip() + (multiplier * payment.getTip()));
                            break;
                            
                        // Online credit has its own discount rate.
                        case 14:
                            tmpTotals.setOnlineCreditSubTotal(tmpTotals.getOnlineCreditSubTotal() + (multiplier * payment.getSubTotal()));
                            tmpTotals.setOnlineCreditGratuity(tmpTotals.getOnlineCreditGratuity() + (multiplier * payment.getGratuity()));
                            tmpTotals.setOnlineCreditTip(tmpTotals.getOnlineCreditTip() + (multiplier * payment.getTip()));
                            tmpTotals.setOnlineCreditDiscountAmount(tmpTotals.getOnlineCreditDiscountAmount() + (multiplier * Math.round((payment.getGratuity() + payment.getTip()) * onlineCreditCardDiscountRate / 10000.0)));
                            tmpTotals.setNonCashDiscountAmount(tmpTotals.getNonCashDiscountAmount() + (multiplier * Math.round((payment.getGratuity() + payment.getTip()) * onlineCreditCardDiscountRate / 10000.0)));
                            break;

                        // Other types add only to the non-cash totals above.
                        default: // Ignore
                            break;

                    }
                }

                // A payment also listed in paymentsSubTotal had its delivery charge added in the
                // first loop. It is skipped here so the charge is not counted twice.
                if (!paymentsSubTotal.containsKey(remoteId)
                        && cashDrawer == null
                        && payOutDeliveryCharge
                        && isEligibleForOrderAndSeatCount(payment)
                        && payment.getOrder().getDeliveryCharge(false) != 0
                        && payment.getOrder().getOwner() != null
                        && payment.getOrder().getOwner().equals(user))
                {
                    tmpTotals.setDeliveryCharges(tmpTotals.getDeliveryCharges() + payment.getOrder().getDeliveryCharge(false));
                }
            }
        }
        return tmpCalculatedTotals;
    }

    public CalculatedCashInOutTotals calculateSelectionCreatorTotals(Date endDate)
    {
        // Calculates without an order manager or order list; both are passed as null.
        return calculateSelectionCreatorTotals(null, null, endDate);
    }

    public CalculatedCashInOutTotals calculateSelectionCreatorTotals(OrderManager orderManager, Date endDate)
    {
        return calculateSelectionCreatorTotals(orderManager, null, endDate);
    }

    public CalculatedCashInOutTotals calculateSelectionCreatorTotals(Vector<CustomerOrder> orders, Date endDate)
    {
        return calculateSelectionCreatorTotals(null, orders, endDate);
    }
}
