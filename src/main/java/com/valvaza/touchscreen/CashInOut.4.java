package com.valvaza.touchscreen;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.StringUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

public class CashInOut extends com.valvaza.CashInOut implements SettableId, Displayable
{
    /**
     * This is the end of the cash-out window while cashOutDate is still null.
     */
    protected Date preCashOutDate = null;
    /**
     * Sales lines use 42 chars; payment lines use 56.
     */
    protected int charsPerLine = 42;
    protected int charsPerLineSmall = 56;

    /**
     * This method appends the user's cash-out report to result. It adds a payments section and/or
     * a sales section, and optionally an indirect tip guide. Lines already in result are kept
     * above it.
     */
    protected void getReport(OrderManager om, Hashtable<String, String> orderCashOutObjs, Vector<String> result, 
                             boolean showPayments, 
                             boolean showSales)
    {
        String locale = ValvaZa.getResourceBundleLocale();
        int origSize = result.size();

        TreeMap regular = new TreeMap();
        TreeMap forOther = new TreeMap();
        TreeMap byOther = new TreeMap();
        Payment payment;
        CustomerOrder order;
        boolean showTenderedAndChange = false;
        long charges, total;
        String type;
        Integer oc;
        Long oa;

        Hashtable selectionCreatorPercentage = new Hashtable();

        long totalSales = 0;
        long totalTax = 0;
        int totalOrders = 0;
        long totalOrderAmount = 0;
        int totalSeats = 0 ;
        long totalComps = 0;
        long totalDiscounts = 0;
        TreeMap orderTypeOrderCount = new TreeMap();
        TreeMap orderTypeOrderAmount = new TreeMap();       
        
        TreeMap groupTotals = new TreeMap();
        TreeMap parentGroupTotals = new TreeMap();
        boolean afterTax = false;
        boolean beforeCompAndDisc = false;

        TreeSet orderPayments;
        TreeMap treeMap;
        User server;

        // In this mode, figures come from each order's per-server split, not from the payments the
        // user took. Order counts and seats are not collected, so the Seats and order-type lines
        // are left out of the sales section.
        if (gratuityAndTipBySelectionCreator) {
            HashMap serverTotals;
            HashMap serverOrderTaxes;

            TreeMap serverPayments;
            Long taxAmount;
            String orderRemoteId;

            Enumeration e = om.getOrders();
            while (e.hasMoreElements()) {
                order = (CustomerOrder)e.nextElement();

                // In this mode, orders are bounded only by the end of the cash-out window.
                // getChargesByServer narrows the charges to the span from cashInDate to that end.
                if((cashOutDate != null && order.getLocalCreated() < cashOutDate.getTime()) || 
                   (preCashOutDate != null && order.getLocalCreated() < preCashOutDate.getTime())) 
                {
                    // preCashOutDate stands in as the window end while no cash-out date is set.
                    serverPayments = order.getChargesByServer(cashInDate, cashOutDate==null?preCashOutDate:cashOutDate);
                    orderRemoteId = order.getRemoteId();

                    if (serverPayments.containsKey(user)) {
                        charges = ((Long)serverPayments.get(user)).longValue();

                        serverTotals = order.getTotalByServer(serverPayments);
                        total = ((Long)serverTotals.get(user)).longValue();

                        TreeMap serverComps = order.getCompsByServer(cashInDate, cashOutDate==null?preCashOutDate:cashOutDate);

                        // A server with no comps or discounts on the order has no entry; null is
                        // added as 0 below.
                        Long compsAmount = (Long)serverComps.get(user);
                        serverTotals = order.getDiscountByServer(serverPayments);
                        Long discountAmount = (Long)serverTotals.get(user);

                        serverOrderTaxes = order.getTaxByServer(serverPayments);
                        taxAmount = (Long)serverOrderTaxes.get(user);

                        selectionCreatorPercentage.put(
                                                         orderRemoteId,
                                                         new Long((long)Math.round((double) (10000.0 * charges) / order.getSubTotal())));

                        totalSales += total;
                        totalComps += compsAmount == null ? 0 : compsAmount.longValue();
                        totalDiscounts += discountAmount == null ? 0 : discountAmount.longValue();
                        totalTax += taxAmount == null ? 0 : taxAmount.longValue();

                        getGroupTotals(groupTotals, parentGroupTotals, order);

                        // The flags are OR-ed across orders, so one order with after-tax tips
                        // turns the whole heading to GROSS.
                        afterTax = afterTax || order.isTipAndGratuityAfterTax();
                        beforeCompAndDisc = beforeCompAndDisc || order.isTipAndGratuityBeforeCompAndDisc();
                        
                        com.valvaza.Payment orderPayment;
                        for (Iterator it = order.getPayments().iterator(); it.hasNext(); ){
                            orderPayment = (com.valvaza.Payment)it.next();
                            if (!orderPayment.isVoid()){
                                if (orderPayment.getChange() != 0 && orderPayment.getType() != 1 ||
                                   orderPayment.getForeignCurrencyCode() != null) {
                                    showTenderedAndChange = true;
                                }
                                // In this mode, every non-void payment on a qualifying order goes
                                // to the regular bucket, whoever created it.
                                orderPayments = (TreeSet)regular.get(orderRemoteId);
                                if (orderPayments == null) {
                                    orderPayments = new TreeSet();
                                    regular.put(orderRemoteId, orderPayments);
                                }
                                orderPayments.add((Payment)orderPayment);
                            }
                        }
                        
                    }
                }
            }
            
        } else {
            Date previousUserCashOutDate = store.getPreviousUserCashOutDate(user, cashOutDate==null?preCashOutDate:cashOutDate);
            Enumeration e = om.getOrders();
            while (e.hasMoreElements()) {
                order = (CustomerOrder)e.nextElement();
                    
                // only orders created after the previous cash out and before this one
                if ((previousUserCashOutDate != null && order.getLocalCreated() < previousUserCashOutDate.getTime()) ||
                       ((cashOutDate == null || order.getLocalCreated() >= cashOutDate.getTime()) &&
                       (preCashOutDate == null || order.getLocalCreated() >= preCashOutDate.getTime()))){
                    continue;
                }

                // Only closed, non-empty orders owned by this user with no payments are counted
                // here. Orders with payments are counted through their payments below, so no order
                // is counted by both loops.
                if (order.getOwner() != null && order.getOwner().equals(user) && !order.isEmpty() && order.isClosed()){
                    if(!order.hasPayments()) {
                        type = CustomerOrder.getLabel(order.getType(), locale);
                        oc = (Integer) orderTypeOrderCount.get(type);
                        oa = (Long) orderTypeOrderAmount.get(type);
                        // Order amounts in the sales section exclude tax.
                        long orderTotal = (order.getTotal() - order.getTax());
                        orderTypeOrderCount.put(type, oc == null ? 1 : oc.intValue() + 1);
                        orderTypeOrderAmount.put(type, oa == null ? orderTotal : oa.longValue() + orderTotal);
                        totalOrders++;
                        totalOrderAmount += orderTotal;
                        totalSeats += order.getSeats();
                        totalComps += order.getCompTotal();
                        totalDiscounts += order.getDiscountTotal();
                    }
                }
            }

            // Only the keys are used, as payment ids; the values are not read.
            Enumeration paymentIds = orderCashOutObjs.keys();
            while (paymentIds.hasMoreElements()) {
                String paymentId = (String)paymentIds.nextElement();
                payment = om.getPayment(paymentId);

                // These flags are read before the void check, so voided payments also decide the
                // group-sales heading.
                afterTax = afterTax || payment.getOrder().isTipAndGratuityAfterTax();
                beforeCompAndDisc = beforeCompAndDisc || payment.getOrder().isTipAndGratuityBeforeCompAndDisc();
                
                if(!payment.isVoid()) {
                    String orderRemoteId = payment.getOrder().getRemoteId();

                    // && binds tighter than ||. Change on a payment of type other than 1, or any
                    // foreign currency payment, turns on the tendered and change columns.
                    if (payment.getChange() != 0 && payment.getType() != 1 ||
                       payment.getForeignCurrencyCode()!=null) {
                        showTenderedAndChange = true;
                    }

                     // Payments are split into three buckets. forOther holds payments on orders
                     // owned by someone else or by nobody. regular holds payments on the user's
                     // own orders that the user created. byOther holds payments on the user's own
                     // orders created by someone else.
                     if ((payment.getOrder().getOwner() == null)
                         || (!payment.getOrder().getOwner().equals(user))) { 
                        server = (User)payment.getOrder().getOwner();
                        treeMap = (TreeMap)forOther.get(server);
                        if (treeMap == null) {
                            treeMap = new TreeMap();
                            forOther.put(server, treeMap);
                        }
                        orderPayments = (TreeSet)treeMap.get(orderRemoteId);
                        if (orderPayments == null) {
                            orderPayments = new TreeSet();
                            treeMap.put(orderRemoteId, orderPayments);
                        }
                        orderPayments.add(payment);
                        // Sales from other users' orders count toward this user only when credit
                        // goes to the payment creator and this user created the payment.
                        if(!paymentsByOrderCreator && payment.getCreatedBy().equals(user)) {
                            // Payments on orders of type -9 reduce gross sales instead of adding
                            // to it.
                            if(payment.getOrder().getType() == -9) {
                                totalSales -= payment.getSubTotal();
                            } else {
                                totalSales += payment.getSubTotal();
                            }
                            // This loop visits an order once per payment, so order-level figures
                            // (count, seats, comps, discounts, tax) go through this check.
                            if(isEligibleForOrderAndSeatCount(payment)) {
                                type = CustomerOrder.getLabel(payment.getOrder().getType(), locale);
                                oc = (Integer) orderTypeOrderCount.get(type);
                                oa = (Long) orderTypeOrderAmount.get(type);
                                long orderTotal = payment.getOrder().getTotal() - payment.getOrder().getTax();
                                orderTypeOrderCount.put(type, oc == null ? 1 : oc.intValue() + 1);
                                orderTypeOrderAmount.put(type, oa == null ? orderTotal : oa.longValue() + orderTotal);
                                totalOrders++;
                                getGroupTotals(groupTotals, parentGroupTotals, (CustomerOrder)payment.getOrder());
                                totalOrderAmount += orderTotal;
                                totalSeats += payment.getOrder().getSeats();
                                totalComps += payment.getOrder().getCompTotal();
                                totalDiscounts += payment.getOrder().getDiscountTotal();
                                totalTax += payment.getOrder().getTax();
                            }
                        }
                    } else if (payment.getCreatedBy().equals(user)){
                        orderPayments = (TreeSet)regular.get(orderRemoteId);
                        if (orderPayments == null) {
                            orderPayments = new TreeSet();
                            regular.put(orderRemoteId, orderPayments);
                        }
                        orderPayments.add(payment);
                        if(payment.getOrder().getType() == -9) {
                            totalSales -= payment.getSubTotal();
                        } else {
                            totalSales += payment.getSubTotal();
                        }
                       if(isEligibleForOrderAndSeatCount(payment)) {
                            type = CustomerOrder.getLabel(payment.getOrder().getType(), locale);
                            oc = (Integer) orderTypeOrderCount.get(type);
                            oa = (Long) orderTypeOrderAmount.get(type);
                            long orderTotal = payment.getOrder().getTotal() - payment.getOrder().getTax();
                            orderTypeOrderCount.put(type, oc == null ? 1 : oc.intValue() + 1);
                            orderTypeOrderAmount.put(type, oa == null ? orderTotal : oa.longValue() + orderTotal);
                            totalOrders++;
                            getGroupTotals(groupTotals, parentGroupTotals, (CustomerOrder)payment.getOrder());
                            totalOrderAmount += orderTotal;
                            totalSeats += payment.getOrder().getSeats();
                            totalComps += payment.getOrder().getCompTotal();
                            totalDiscounts += payment.getOrder().getDiscountTotal();
                            totalTax += payment.getOrder().getTax();
                        }
                    
                    } else {
                            treeMap = (TreeMap)byOther.get(payment.getCreatedBy());
                            if (treeMap == null) {
                                treeMap = new TreeMap();
                                byOther.put(payment.getCreatedBy(), treeMap);
                            }
                            orderPayments = (TreeSet)treeMap.get(orderRemoteId);
                            if (orderPayments == null) {
                                orderPayments = new TreeSet();
                                treeMap.put(orderRemoteId, orderPayments);
                            }
                            orderPayments.add(payment);
                        // When credit goes to the order creator, payments others took on this
                        // user's orders still count as this user's sales.
                        if (paymentsByOrderCreator){
                            if(payment.getOrder().getType() == -9) {
                                totalSales -= payment.getSubTotal();
                            } else {
                                totalSales += payment.getSubTotal();
                            }
                            if(isEligibleForOrderAndSeatCount(payment)) {
                                type = CustomerOrder.getLabel(payment.getOrder().getType(), locale);
                                oc = (Integer) orderTypeOrderCount.get(type);
                                oa = (Long) orderTypeOrderAmount.get(type);
                                long orderTotal = payment.getOrder().getTotal() - payment.getOrder().getTax();
                                orderTypeOrderCount.put(type, oc == null ? 1 : oc.intValue() + 1);
                                orderTypeOrderAmount.put(type, oa == null ? orderTotal : oa.longValue() + orderTotal);
                                totalOrders++;
                                getGroupTotals(groupTotals, parentGroupTotals, (CustomerOrder)payment.getOrder());
                                totalOrderAmount += orderTotal;
                                totalSeats += payment.getOrder().getSeats();
                                totalComps += payment.getOrder().getCompTotal();
                                totalDiscounts += payment.getOrder().getDiscountTotal();
                                totalTax += payment.getOrder().getTax();
                            }
                        }    
                    }
                }
            }
        }

        // Payment details print in a fixed order: the user's own first, then one block per other
        // order owner, then one block per other payment creator. Each block follows TreeMap key
        // order.
        if (showPayments) {
            getPaymentDetails(regular, selectionCreatorPercentage, result);            
            for (Iterator it = forOther.keySet().iterator(); it.hasNext(); ) {
                com.valvaza.User other = (com.valvaza.User) it.next();
                treeMap = (TreeMap)forOther.get(other);
                result.addElement(Formatter.center("For " + other.getName(), ' ', charsPerLineSmall));
                getPaymentDetails(treeMap, selectionCreatorPercentage, result);
            }
            
            for (Iterator it = byOther.keySet().iterator(); it.hasNext(); ) {
                com.valvaza.User other = (com.valvaza.User) it.next();            
                treeMap = (TreeMap)byOther.get(other);
                result.addElement(Formatter.center("By " + other.getName(), ' ', charsPerLineSmall));
                getPaymentDetails(treeMap, selectionCreatorPercentage, result);
            }
            
            // The headers are inserted above the payment lines already appended, starting at the
            // size the vector had on entry, so they land right after any earlier content. Each
            // insert bumps origSize so the next header goes below it; reordering these calls
            // reorders the printed header.
            result.insertElementAt("PAYMENTS:", origSize++);
            result.insertElementAt("", origSize++);
            if(gratuityAndTipBySelectionCreator) {
                // In selection-creator mode there is an extra % column for the share computed
                // above.
                result.insertElementAt("ORDER ID   TYPE           % SUB TOTAL GRATUITY      TIP ", origSize++);            
                if(showTenderedAndChange) {
                    result.insertElementAt("                               TENDERED   CHANGE        ", origSize++);
                }
                result.insertElementAt("--------------------------------------------------------", origSize++);
            } else {
                result.insertElementAt("ORDER ID   TYPE           SUB TOTAL  GRATUITY       TIP ", origSize++);
                if(showTenderedAndChange) {
                    result.insertElementAt("                               TENDERED   CHANGE        ", origSize++);
                }
                result.insertElementAt("--------------------------------------------------------", origSize++);
            }
        }

        if(showSales) {
            long groupTotal;

            // The separator is printed only when a payments section comes before it.
            if(showPayments) {
                result.addElement(Formatter.rpad("", '=', charsPerLine));
                result.addElement("");
            }
            result.addElement("SALES" + (gratuityAndTipBySelectionCreator ? " (proportional)" : "") + ":");
                result.addElement("");
            if(!gratuityAndTipBySelectionCreator) {
                String line = "Seats:";
                // The count is right-aligned to half the line width and the amount to the full
                // width. With 42 chars, "Seats:" is padded so the count ends at column 21.
                line = line + Formatter.lpad(Integer.toString(totalSeats), ' ', charsPerLine/2 - line.length());
                result.addElement(line);
                   
                for( Iterator it = orderTypeOrderCount.keySet().iterator(); it.hasNext(); ) {
                    type = (String) it.next();
                    line = type + ":";
                    line = line + Formatter.lpad(orderTypeOrderCount.get(type).toString(), ' ', charsPerLine/2 - line.length());
                    line = line + Formatter.lpad(Formatter.formatAmount(((Long)orderTypeOrderAmount.get(type)).longValue()), ' ', charsPerLine - line.length());
                    result.addElement(line);
                 }
                line = "Total Orders:";
                line = line + Formatter.lpad(Integer.toString(totalOrders), ' ', charsPerLine/2 - line.length());
                line = line + Formatter.lpad(Formatter.formatAmount(totalOrderAmount), ' ', charsPerLine - line.length());
                result.addElement(line);
                result.addElement("");
            }
            String line = "Total Comps:";
            line = line + Formatter.lpad(Formatter.formatAmount(totalComps), ' ', charsPerLine - line.length());
            result.addElement(line);
            line = "Total Discounts:";
            line = line + Formatter.lpad(Formatter.formatAmount(totalDiscounts), ' ', charsPerLine - line.length());
            result.addElement(line);
            line = "Gross Sales:";
            line = line + Formatter.lpad(Formatter.formatAmount(totalSales), ' ', charsPerLine - line.length());
            result.addElement(line);
            line = "Tax:";
            line = line + Formatter.lpad(Formatter.formatAmount(totalTax), ' ', charsPerLine - line.length());
            result.addElement(line);
            line = "Net Sales:";
            // Net Sales is gross sales minus tax.
            line = line + Formatter.lpad(Formatter.formatAmount(totalSales - totalTax), ' ', charsPerLine - line.length());
            result.addElement(line);
                
            if (groupTotals.size() > 0){
                result.addElement(Formatter.rpad("", '=', charsPerLine));
                result.addElement("");
                result.addElement((afterTax?"GROSS":"NET") + " GROUP SALES" +
                                     (gratuityAndTipBySelectionCreator ? " (proportional)" : ""));
                result.addElement((beforeCompAndDisc? "BEFORE" : "AFTER") + " COMPS AND DISCOUNTS:");
                result.addElement("");
                result.addElement("GROUP                                TOTAL");
                result.addElement("------------------------------------------");            
                
                for( Iterator it = groupTotals.keySet().iterator(); it.hasNext(); ) {
                    type = (String) it.next();
                    groupTotal = ((Long)groupTotals.get(type)).longValue();
                    line = type;
                    line = line + Formatter.lpad(Formatter.formatAmount(groupTotal), ' ', charsPerLine - line.length());
                    result.addElement(line);
                }
            }
            
            // A single parent group would only repeat the total, so this section needs at least
            // two, while the group section needs just one.
            if (parentGroupTotals.size() > 1){
                result.addElement(Formatter.rpad("", '=', charsPerLine));
                result.addElement("");
                result.addElement((afterTax?"GROSS":"NET") + " PARENT GROUP SALES" +
                                     (gratuityAndTipBySelectionCreator ? " (proportional)" : ""));
                result.addElement((beforeCompAndDisc? "BEFORE" : "AFTER") + " COMPS AND DISCOUNTS:");
                result.addElement("");
                result.addElement("PARENT GROUP                         TOTAL");
                result.addElement("------------------------------------------");
    
                for( Iterator it = parentGroupTotals.keySet().iterator(); it.hasNext(); ) {
                    type = (String) it.next();
                    groupTotal = ((Long)parentGroupTotals.get(type)).longValue();
                    line = type;
                    line = line + Formatter.lpad(Formatter.formatAmount(groupTotal), ' ', charsPerLine - line.length());
                    result.addElement(line);
                }
            }
        }
                
        // guide to help split tip between various parent groups
        
        if(!Boolean.parseBoolean(store.getParam("CASH_OUT_USER_SHOW_INDIRECT_TIP_GUIDE")) ||
           !(showSales || showPayments)) {
            return;
        }
        
        ArrayList groups1;
        ArrayList groups2;
        ArrayList groups3;
        ArrayList groups4;
        ArrayList groups5;
        ArrayList groups6;
        
        String amount1, amount2, amount3, amount4, amount5, amount6;
        long total1, total2, total3, total4, total5, total6;
        // A missing percentage means 0, which hides that column. A value that is not a whole
        // number throws NumberFormatException.
        long percentage1 = store.getParam("INDIRECT_TIP_GUIDE_PERCENTAGE_1") == null ? 0 : Long.parseLong(store.getParam("INDIRECT_TIP_GUIDE_PERCENTAGE_1"));
        long percentage2 = store.getParam("INDIRECT_TIP_GUIDE_PERCENTAGE_2") == null ? 0 : Long.parseLong(store.getParam("INDIRECT_TIP_GUIDE_PERCENTAGE_2"));
        long percentage3 = store.getParam("INDIRECT_TIP_GUIDE_PERCENTAGE_3") == null ? 0 : Long.parseLong(store.getParam("INDIRECT_TIP_GUIDE_PERCENTAGE_3"));
        long percentage4 = store.getParam("INDIRECT_TIP_GUIDE_PERCENTAGE_4") == null ? 0 : Long.parseLong(store.getParam("INDIRECT_TIP_GUIDE_PERCENTAGE_4"));
        long percentage5 = store.getParam("INDIRECT_TIP_GUIDE_PERCENTAGE_5") == null ? 0 : Long.parseLong(store.getParam("INDIRECT_TIP_GUIDE_PERCENTAGE_5"));
        long percentage6 = store.getParam("INDIRECT_TIP_GUIDE_PERCENTAGE_6") == null ? 0 : Long.parseLong(store.getParam("INDIRECT_TIP_GUIDE_PERCENTAGE_6"));

        groups1 = StringUtils.split(store.getParam("INDIRECT_TIP_GUIDE_PARENT_GROUP_1"), ",");
        groups2 = StringUtils.split(store.getParam("INDIRECT_TIP_GUIDE_PARENT_GROUP_2"), ",");
        groups3 = StringUtils.split(store.getParam("INDIRECT_TIP_GUIDE_PARENT_GROUP_3"), ",");
        groups4 = StringUtils.split(store.getParam("INDIRECT_TIP_GUIDE_PARENT_GROUP_4"), ",");
        groups5 = StringUtils.split(store.getParam("INDIRECT_TIP_GUIDE_PARENT_GROUP_5"), ",");
        groups6 = StringUtils.split(store.getParam("INDIRECT_TIP_GUIDE_PARENT_GROUP_6"), ",");

        total1 = getTotal(parentGroupTotals, groups1, totalSales, totalTax);
        total2 = getTotal(parentGroupTotals, groups2, totalSales, totalTax);
        total3 = getTotal(parentGroupTotals, groups3, totalSales, totalTax);
        total4 = getTotal(parentGroupTotals, groups4, totalSales, totalTax);
        total5 = getTotal(parentGroupTotals, groups5, totalSales, totalTax);
        total6 = getTotal(parentGroupTotals, groups6, totalSales, totalTax);
        
        // Percentages are in hundredths of a percent, hence the division by 10000. For example,
        // percentage 1500 on a total of 20000 gives 3000.
        amount1 = Formatter.formatAmount((long) Math.round(percentage1 * total1 / 10000.0));
        amount2 = Formatter.formatAmount((long) Math.round(percentage2 * total2 / 10000.0));
        amount3 = Formatter.formatAmount((long) Math.round(percentage3 * total3 / 10000.0));
        amount4 = Formatter.formatAmount((long) Math.round(percentage4 * total4 / 10000.0));
        amount5 = Formatter.formatAmount((long) Math.round(percentage5 * total5 / 10000.0));
        amount6 = Formatter.formatAmount((long) Math.round(percentage6 * total6 / 10000.0));
    
        // The guide is printed in rows of three columns. A row is printed only when one of its
        // three percentages is non-zero.
        if(percentage1 != 0 || percentage2 != 0 || percentage3 != 0 || 
           percentage4 != 0 || percentage5 != 0 || percentage6 != 0) {
            // add indirect tip
            result.addElement(Formatter.rpad("", '=', charsPerLine));
            result.addElement("");
            result.addElement("INDIRECT TIP GUIDE:");
            result.addElement("");
            
            if(percentage1 != 0 || percentage2 != 0|| percentage3 != 0) {
                addParentGroupsPercentages(result, percentage1, percentage2, percentage3);
                // A null group list marks a column whose percentage is 0.
                addParentGroupsHeader(result, percentage1 == 0 ? null : groups1, percentage2 == 0 ? null : groups2, percentage3 == 0 ? null : groups3);
                result.addElement("------------------------------------------");
                // Zero columns print blank but keep their 14-char width, so the other columns stay
                // aligned.
                result.addElement(Formatter.rpad(percentage1 == 0 ? "" : amount1, ' ', 14) + Formatter.rpad(percentage2 == 0 ? "" : amount2, ' ', 14) + Formatter.rpad(percentage3 == 0 ? "" : amount3, ' ', 14));
                result.addElement("");
            }
            
            if(percentage4 != 0 || percentage5 != 0 || percentage6 != 0) {
                addParentGroupsPercentages(result, percentage4, percentage5, percentage6);
                addParentGroupsHeader(result, percentage4 == 0 ? null : groups4, percentage5 == 0 ? null : groups5, percentage6 == 0 ? null : groups6);
                result.addElement("------------------------------------------");
                result.addElement(Formatter.rpad(percentage4 == 0 ? "" : amount4, ' ', 14) + Formatter.rpad(percentage5 == 0 ? "" : amount5, ' ', 14) + Formatter.rpad(percentage6 == 0 ? "" : amount6, ' ', 14));
                result.addElement("");
            }
        }
    }

    
}
