package com.valvaza.touchscreen;
import com.d2asystems.util.Formatter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

public class CashInOut extends com.valvaza.CashInOut implements SettableId, com.valvaza.touchscreen.Displayable
{
    protected int charsPerLineSmall = 56;

    /**
     * Groups the non-cash payments by type and card type and writes a summary table of counts and amounts.
     */
    protected void getPaymentTotalsReport(OrderManager orderManager,
                                          Hashtable<String, String> payments,
                                          Vector<String> result) {
        String locale = ValvaZa.getResourceBundleLocale();

        // Both map levels are TreeMaps, so rows come out sorted by label and card type, whatever
        // the Hashtable order.
        TreeMap<String, TreeMap<String, Vector<Payment>>> treeMap = new TreeMap<String, TreeMap<String, Vector<Payment>>>();
        String creditCardType = Payment.getLabel(2, locale);
        String extCreditCardType = Payment.getLabel(8, locale);
        String onlineCreditCardType = Payment.getLabel(14, locale);
        String debitCardType = Payment.getLabel(3, locale);
        String extDebitCardType = Payment.getLabel(9, locale);

        result.addElement("NON CASH PAYMENT SUMMARY:");
        result.addElement("");
        result.addElement("TYPE                  #  SUB TOTAL   GRATUITY        TIP");
        result.addElement("--------------------------------------------------------");

        Payment payment;
        for (Enumeration e = payments.keys(); e.hasMoreElements();) {
            String remoteId = (String)e.nextElement();
            payment = orderManager.getPayment(remoteId);

            boolean process = true;
            // Void payments and payments of type 1 never reach the summary, whatever their owner
            // or creator.
            if (!payment.isVoid() && payment.getType() != 1) {
                // An order with no owner falls to the else branch. For the user's own orders, a
                // payment counts if paymentsByOrderCreator is set or the user created it. For
                // other orders, it counts only when the flag is clear and the user created it.
                if (payment.getOrder().getOwner() != null && payment.getOrder().getOwner().equals(user)) {
                    if (!paymentsByOrderCreator && !payment.getCreatedBy().equals(user)) {
                        process = false;
                    }
                } else {
                    if (paymentsByOrderCreator || !payment.getCreatedBy().equals(user)) {
                        process = false;
                    }
                }

                if (process) {
                    String type = Payment.getLabel(payment.getType(), locale);
                    String cardType = Payment.getCardTypeLabel(payment.getCardType());

                    TreeMap<String, Vector<Payment>> cardTypeMap = treeMap.get(type);
                    if (cardTypeMap == null) {
                        cardTypeMap = new TreeMap<String, Vector<Payment>>();
                        treeMap.put(type, cardTypeMap);
                    }

                    Vector<Payment> v = cardTypeMap.get(cardType);
                    if (v == null) {
                        v = new Vector<Payment>();
                        cardTypeMap.put(cardType, v);
                    }

                    v.addElement(payment);
                }
            }
        }

        for (String type : treeMap.keySet()) {
            TreeMap<String, Vector<Payment>> cardTypeMap = treeMap.get(type);
            // Card types are recognised by comparing localized labels, so the five labels above
            // must be built with the same locale as the keys.
            boolean card = type.equals(creditCardType)
                    || type.equals(extCreditCardType)
                    || type.equals(onlineCreditCardType)
                    || type.equals(debitCardType)
                    || type.equals(extDebitCardType);
            if (card) {
                int count = 0;
                for (Vector<Payment> value : cardTypeMap.values()) {
                    count += value.size();
                }
                result.addElement(Formatter.rpad(type + " (Count: " + count + ")", ' ', charsPerLineSmall));
            }
            for (String cardType : cardTypeMap.keySet()) {
                // A non-card type prints one row per card type, each with the same type label.
                String label = card ? " " + cardType : type;
                Vector<Payment> v = cardTypeMap.get(cardType);

                int countTotal = 0;
                long subTotal = 0;
                long gratuityTotal = 0;
                long tipTotal = 0;

                for (Payment payment2 : v) {
                    countTotal++;
                    // payments of orders of type -9 are deducted from the amounts
                    if (payment2.getOrder().getType() == -9)
                    {
                        // Payments on orders of type -9 subtract from the amounts but still add to
                        // the count. For example, 10.00 plus a 3.00 payment on such an order gives
                        // a count of 2 and a subtotal of 7.00.
                        subTotal -= payment2.getSubTotal();
                        gratuityTotal -= payment2.getGratuity();
                        tipTotal -= payment2.getTip();
                    }
                    else
                    {
                        subTotal += payment2.getSubTotal();
                        gratuityTotal += payment2.getGratuity();
                        tipTotal += payment2.getTip();
                    }
                }

                // The column widths 17+1+5+1+10+1+10+1+10 add up to 56, matching charsPerLineSmall
                // and the header rule.
                result.addElement(Formatter.rpad(label, ' ', 17) + " " + Formatter.lpad(Integer.toString(countTotal), ' ', 5) + " " + Formatter.lpad(Formatter.formatAmount(subTotal), ' ', 10) + " " + Formatter.lpad(Formatter.formatAmount(gratuityTotal), ' ', 10) + " " + Formatter.lpad(Formatter.formatAmount(tipTotal), ' ', 10));
            }
        }
    }
}
