/*
 * A touchscreen payment type that extends the base payment with on-screen naming, receipt
 * printing, cash-drawer handling and hand-written stream serialization. After a payment is taken,
 * postProcessPayment stores it through the order manager under the order's write lock, fires
 * activity events and moves tips through petty cash. It then prints receipts and, for quick sales,
 * the order, then auto-closes the order or moves the screen to the next step. The print overloads
 * all funnel into the ten-argument print, which picks a printer connection, may open a drawer and
 * prints the merchant and customer copies. readExternal and writeExternal must keep the same field
 * order.
 */
package com.valvaza.touchscreen;

import com.d2asystems.device.EpsonT88;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;

import java.awt.Font;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class Payment extends com.valvaza.Payment implements Externalizable, SettableId {
    /**
     * Leaves the order unset; setOrder must attach one before order-dependent methods such as
     * postProcessPayment are used.
     */
    protected Payment() {
        super();
    }

    public Payment(CustomerOrder order) {
        this.order = order;
    }

    /**
     * An id of -1 is ignored and the current id is kept, so callers can pass -1 to mean "no id
     * assigned".
     */
    public void setId(long id) {
        if (id != -1) {
            this.id = id;
        }
    }

    protected void setOrder(CustomerOrder order) {
        this.order = order;
    }

    public String toString() {
        return "";
    }

    /**
     * Equality is by identity, so two instances carrying the same id or remote id are unequal.
     */
    public boolean equals(Object o) {
        return this == o;
    }    

    /**
     * Builds the short label shown for this payment, chosen by its type code; the locale only
     * matters for the label-based types. For example, type 2 with name "Bob" and a masked number
     * "****1234" gives "Bob-CC: ****1234".
     */
    public String getPaymentName(String locale) {
        int type = getType();

        String paymentName;

        // @formatter:off
        switch (type) {
            case 2: //CREDIT
            case 8: //X CREDIT
            case 10: //TAB
                String cc = null;
                if (type == 2) {
                    cc = "CC: ";
                } else if (type == 8) {
                    cc = "X CC: ";
                } else if (type == 10) {
                    cc = "TAB: ";
                }
                // An unmasked number is shortened to its last four digits; a masked one is shown as is
                cc += number != null && !number.contains("*") ? getLast4Digits() : number;
                
                // A non-empty payment name is put in front with a dash; an empty or null name
                // leaves just the card text.
                if (this.getName() != null && this.getName().length() != 0)
                    paymentName = this.getName()+"-"+cc;
                else
                    paymentName = cc;
                break;
            case 3: //DEBIT
            case 9: //X DEBIT
                // Debit types follow the same masking rule as credit: type 9 gets the "X DB: "
                // prefix, type 3 gets "DB: ", and a name is prefixed the same way.
                String db = (type == 9 ? "X DB: ": "DB: ") 
                                                    + ( number != null && !number.contains("*") ? getLast4Digits(): number);
                    if (this.getName() != null && this.getName().length() != 0)
                        paymentName = this.getName()+"-"+db;
                    else
                        paymentName = db;
                break;
            case 1:
            case 7:
            case 13:
            case 4:
            case 5:
            case 14:
            case 11:
            case 12:
            case 6:
            case 15:
                // These types use the localized label in upper case, followed by ": name" only
                // when a name is set; with no name the result is just the label.
                paymentName = getLabel(type, locale).toUpperCase() + (getName() != null && getName().length() != 0 ? ": "+getName(): "");
                break;
            // Any type code not listed gets an empty label.
            default:
                paymentName = "";
        }
        // @formatter:on
        
        return paymentName;
    }

    /**
     * Returns false only when the payment subtotal is below the store's
     * MINIMUM_AMOUNT_MERCHANT_COPY. With the parameter "500" and a subtotal of 350 the copy is
     * skipped; with no parameter the threshold is -1, so any subtotal of -1 or more still prints.
     */
    public boolean printMerchantCopy(Store store) {
        boolean merchantCopy = true;
        // A parameter that is present but not a number makes Long.parseLong throw
        // NumberFormatException out of this method.
        long minimumAmountMerchantCopy  = store.getParam("MINIMUM_AMOUNT_MERCHANT_COPY") == null ? -1 : Long.parseLong(store.getParam("MINIMUM_AMOUNT_MERCHANT_COPY"));
        if(getSubTotal() < minimumAmountMerchantCopy) {
            merchantCopy = false;
        }            
        return merchantCopy;
    }


    /**
     * Maps a menu choice to copy flags: 0 customer, 1 merchant, 2 both, 3 cancel. Any other value
     * sets neither copy but is not treated as cancel.
     */
    public void print(Store store, Terminal terminal, User user, int option) {
        boolean printMerchant = false;
        boolean printCustomer = false;
        boolean cancel = false;
        switch (option) {
            case 0: // customer copy
                printMerchant = false;
                printCustomer = true;
                break;
            case 1: // merchant copy
                printMerchant = true;
                printCustomer = false;
                break;
            case 2: // both copies
                printMerchant = true;
                printCustomer = true;
                break;
            case 3: // cancel
                printMerchant = false;
                printCustomer = false;
                cancel = true;
                break;
        }

        if (!cancel) {
            // Passed as a reprint with openDrawer false, so no confirmation prompt appears. A
            // drawer can still open if the terminal setting that opens it for each payment is on.
            print(store, terminal, user, printMerchant, printCustomer, false, true);
        }
    }
    
    /**
     * Uses the configured printer and keeps prompts enabled.
     */
    public void print(Store store, Terminal terminal, User user, boolean merchantCopy,
        boolean customerCopy, boolean openDrawer, boolean reprint) {
            print(store, terminal, user, merchantCopy, customerCopy, openDrawer, reprint, false, null, null);
    }

    /**
     * Same as above but lets the caller suppress the confirmation and error dialogs.
     */
    public void print(Store store, Terminal terminal, User user, boolean merchantCopy,
                    boolean customerCopy, boolean openDrawer, boolean reprint, boolean noPrompts) {
        print(store, terminal, user, merchantCopy, customerCopy, openDrawer, reprint, noPrompts, null, null);
    }
    
    /**
     * Prints the requested copies and may open a cash drawer over a single printer connection.
     * Prompts are shown only when noPrompts is false. The explicit connection type and URL are
     * used only when both are given.
     */
    public void print(Store store, Terminal terminal, User user, boolean merchantCopy,
            boolean customerCopy, boolean openDrawer, boolean reprint, boolean noPrompts, 
            String printerConnType, String printerUrl) {
                ResourceBundle resource = ValvaZa.getResourceBundle();
                boolean promptForReceipt = store.promptForReceipt(getType());
                final boolean cashInOutModule = Boolean.parseBoolean(store.getParam("MODULE_CASH_IN_OUT"));
        
                // The confirmation is asked only for a first print of at least one copy, and only
                // when the store wants a prompt for this payment type.
                if (!noPrompts && (merchantCopy || customerCopy) && !reprint && promptForReceipt) {
                    if (OptionPane.showConfirmDialog(ValvaZa.getInstance(),
                                    resource.getString("PRINT_PAYMENT_CONFIRM"), new Font(Font.DIALOG, Font.BOLD,
                                                    Configuration.getFontSize()), new Font(Font.DIALOG, Font.BOLD,
                                                                    Configuration.getSystemButtonFontSize()), resource.getString("PAYMENT"),
                                                                    0, 2, 40, 3) == 1) {
                        // Declining drops both copies but does not affect whether the drawer
                        // opens.
                        merchantCopy = false;
                        customerCopy = false;
                }
        }
                
        // Because && binds before ||, the terminal setting TS_CASH_DRAWER_OPEN_FOR_EACH_PAYMENT
        // forces the drawer open even when the caller passed false. Otherwise the drawer opens
        // only if requested and the store opens for this type. With the cash-in/out module on, the
        // payment must also name a drawer.
        openDrawer = openDrawer && (store.openDrawer(getType()) && (!cashInOutModule || this.getCashDrawer() != null)) 
               || Configuration.getBooleanParam(terminal, store, "TS_CASH_DRAWER_OPEN_FOR_EACH_PAYMENT");
               
        // Nothing is connected when there is neither a copy to print nor a drawer to open.
        if (merchantCopy || customerCopy || openDrawer) {
            EpsonT88 printer = new EpsonT88();

            PrinterConnection conn = new PrinterConnection();
            try {
                if(printerConnType != null && printerUrl != null) {
                    conn.connect(printerConnType, printerUrl);
                } else {
                    conn.connect(Configuration.getPrinterConnectionType(), Configuration.getPrinterUrl());
                }
                OutputStream out = conn.getOutputStream();
                
                // Even after openDrawer is decided, a drawer command is sent only if the
                // cash-in/out module or the terminal's TS_CASH_DRAWER setting is on.
                if (openDrawer && (cashInOutModule || Configuration.getBooleanParam(terminal,store, "TS_CASH_DRAWER"))) {
                    boolean checkNoSalePermForOpenDrawer = Boolean.parseBoolean(store.getParam("CHECK_NO_SALE_PERMISSION"));
                    // When CHECK_NO_SALE_PERMISSION is on, a user without NO_SALE gets no drawer
                    // opened, but receipts still print.
                    if((checkNoSalePermForOpenDrawer) && !(user.isGranted("NO_SALE"))) {
                        // User is not allowed to open the drawer
                    } else if(this.getCashDrawer() != null) { 
                        // Cash drawer was selected for payment
                        com.valvaza.Terminal.TerminalCashDrawer tc = terminal.getTerminalCashDrawer(this.getCashDrawer());
                        // The terminal's drawer entry is used only when its URL is exactly one
                        // character; that character is passed as the drawer selector. Any other
                        // URL opens nothing.
                        if(tc != null && tc.getUrl() != null && tc.getUrl().length() == 1) {
                            printer.escape(out, '@');
                            printer.escape(out, '@');                   
                            printer.openDrawer(out, tc.getUrl().charAt(0));
                        }
                    } else {
                            // No drawer selected: open the printer's default drawer
                            printer.escape(out, '@');
                            printer.escape(out, '@');                   
                            printer.openDrawer(out);
                    }   
                }
                
                // The merchant copy goes out before the customer copy on the same stream; the
                // boolean true marks it as the merchant copy.
                if (merchantCopy) {
                    Receipt.printPayment(printer, out, store, this, Configuration.getReceiptPrinterCharsPerLine(),
                                    Configuration.getReceiptPrinterTrailingBlankLines(), true, reprint);
                }

                if (customerCopy) {
                    Receipt.printPayment(printer, out, store, this, Configuration.getReceiptPrinterCharsPerLine(),
                                    Configuration.getReceiptPrinterTrailingBlankLines(), false, reprint);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while connecting or printing is logged; the user sees a dialog only
                // when prompts are allowed.
                if (!noPrompts) {
                    OptionPane.showMessageDialog(ValvaZa.getInstance(),
                                    resource.getString("PRINT_RECEIPT_ERROR"), new Font(Font.DIALOG, Font.BOLD,
                                                    Configuration.getFontSize()), new Font(Font.DIALOG, Font.BOLD,
                                                                    Configuration.getSystemButtonFontSize()), resource.getString("PRINT"),
                                                                    0, 40, 3);
                }
            } finally {
                try {
                    // The connection is closed in all cases, and a failure to close is only
                    // logged.
                    conn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Finishes a payment: stores it, updates the order name for some types, fires events, settles
     * tips through petty cash, prints and may auto-close. insideOrder selects the interactive path
     * that also shows cash back, updates the display and moves the screen. The other path is a
     * silent one that keeps everything under the lock and shows no dialogs. split counts the
     * payments still expected, and splitTotal is passed on to the next one.
     */
    public static void postProcessPayment(Store store, final Terminal terminal, final User user, Payment p,
        OrderBackupManager orderBackupManager, boolean insideOrder, int splitTotal, int split) {
        CustomerOrder order = (CustomerOrder) p.getOrder();
        boolean printedPayment = false;
        
        // The lock is looked up by the order's remote id before any branch, so p must already be
        // attached to an order.
        ReentrantReadWriteLock.WriteLock writeLock = Manager.getOrderManager().getOrderSafe().writeLock(order.getRemoteId());
        if (insideOrder) {
            writeLock.lock();
            try {
                boolean creditAuthOnly = p.getType() == 10;
                
                // The order returned by the write replaces the local reference and becomes the
                // order manager's current order.
                order = Manager.getOrderManager().setOrder(writePayment(p));
                
                // p is replaced by the payment instance held in the stored order, matched by
                // remote id, so later steps work on the stored copy.
                p = (Payment) order.getPayment(p.getRemoteId());
                orderBackupManager.setOrder(order);
                // For type 10 or 12 with a non-blank name, the name goes onto the order. With no
                // area location it replaces the order name; otherwise it is appended, so order
                // "T5" and payment "Bob" give "T5-Bob". The order is then written again.
                if ((creditAuthOnly || p.getType() == 12)
                                && p.getName() != null && p.getName().trim().length() > 0) {
    
                    if (order.getAreaLocation() == null) {
                        order.setName(p.getName());
                    } else {
                        order.setName(order.getName() + "-" + p.getName());
                    }
    
                    order = Manager.getOrderManager().setOrder(CustomerOrder.writeOrder(store, terminal, user, order, orderBackupManager, false, true));
                    orderBackupManager.setOrder(order);
                }
    
                // Event 20 fires for every payment; 22 and 23 fire only when a tip or gratuity is
                // non-zero.
                ValvaZa.fireActivity(new ActivityEvent(20, p));
                if (p.getTip() != 0) {
                    ValvaZa.fireActivity(new ActivityEvent(22, p));
                }
                if (p.getGratuity() != 0) {
                    ValvaZa.fireActivity(new ActivityEvent(23, p));
                }
            } finally {
                // The lock is released here, so the petty cash, display, printing and dialog steps
                // below run without holding it.
                writeLock.unlock();
            }
            
            // Tip and gratuity go through petty cash only when their sum is positive and both
            // store switches are on.
            if (p.getTip() + p.getGratuity() > 0
                            && Boolean.parseBoolean(store.getParam("MODULE_CASH_IN_OUT"))
                            && Boolean.parseBoolean(store.getParam("TIP_AND_GRATUITY_THROUGH_PETTY_CASH"))) {
                long amount = p.getTip() + p.getGratuity();
                // The amount is negated unless the order type is -9; a tip of 200 with a gratuity
                // of 100 becomes -300.
                if (p.getOrder().getType() != -9) {
                    amount = -amount;
                }
                
                // With no drawer on the payment, the store chooses one and returns it; that
                // returned drawer, if any, is the one opened below.
                CashDrawer cashDrawer = (CashDrawer)p.getCashDrawer();
                if(cashDrawer == null) {
                    cashDrawer = store.handleTipAndGratuityThroughPettyCash(user, terminal, amount);
                }
                else {
                    store.handleTipAndGratuityThroughPettyCash(user, terminal, cashDrawer, amount);
                }
                
                if(cashDrawer != null && Boolean.parseBoolean(store.getParam("TIP_AND_GRATUITY_THROUGH_PETTY_CASH_OPEN_DRAWER"))) {
                    cashDrawer.openDrawer(terminal);
                }
            }
            
            Display.displayPayment(ValvaZa.getDisplay(), store, p);
    
            // Receipts are printed here only for types other than 10, 11 and 12 that are not
            // external credit or debit. The payment must also have no payment terminal, or one
            // that cannot print.
            if (!Configuration.isExtCredit(store, p.getType()) && !Configuration.isExtDebit(p.getType())
                            && p.getType() != 11 && p.getType() != 12
                            && p.getType() != 10
                            && (p.getPaymentTerminal() == null || !p.getPaymentTerminal().supportsPrint())) {
                
                // A merchant copy needs both the minimum amount check and the store's per-type
                // setting. openDrawer is true and reprint false, so the confirmation prompt can
                // appear.
                p.print(store, terminal, user, p.printMerchantCopy(store) && store.merchantReceipt(p.getType()), 
                                store.customerReceipt(p.getType()), true, false);
                printedPayment = true;
            }
            
            // For quick sales other than type 1, the order itself is printed unless
            // QS_DO_NOT_PRINT_CUSTOMER_RECEIPT is on. It is also skipped when a payment receipt
            // was printed and PRINT_CUSTOMER_COPY_ORDER_DETAILS is on.
            if (order.isQuickSale()
                            && p.getType() != 1
                            && (!printedPayment || !Boolean.parseBoolean(store.getParam(
                                            "PRINT_CUSTOMER_COPY_ORDER_DETAILS")))
                            && !Boolean.parseBoolean(store.getParam("QS_DO_NOT_PRINT_CUSTOMER_RECEIPT"))) {
                // The lock is taken again only around printing and rewriting the order; the order
                // is rewritten only when print returns true.
                writeLock.lock();
                try {
                    if(order.print(store, terminal, user, false, false, true, ValvaZa.getOrderDetailView())) {
                        order = Manager.getOrderManager().setOrder(CustomerOrder.writeOrder(store, terminal, user, order, orderBackupManager, false, true));
                        orderBackupManager.setOrder(order);
                    }
                } finally {
                    writeLock.unlock();
                }
            }
            
            cashBackInfo(p);
            CashDrawer.isCashLimitReached(store, p, true);
            // An auto-closing quick sale moves to the home or area layout when one order at a time
            // is set. Otherwise it moves to the next order, passing -10 when the order type is
            // -10. Other orders may ask for confirmation first.
            if (order.autoClose(store)) {
                if (order.isQuickSale()) {
                    if (CustomerOrder.processCloseOrder(store, terminal, user, orderBackupManager)) {
                        if (insideOrder) {
                            boolean quickSaleOneOrderAtATime = Boolean.parseBoolean(store
                                            .getParam("QS_ONE_ORDER_AT_A_TIME"));
                            if (quickSaleOneOrderAtATime) {
                                ValvaZa.getInstance().initHomeOrAreaLayout((Area) order.getArea());
                            } else if (order.getType() == -10) {
                                ValvaZa.getInstance().nextOrder(-10);
                            } else {
                                ValvaZa.getInstance().nextOrder();
                            }
                        }
                    }
                } else {
                    // When confirmation is required and the dialog returns anything but 0, the
                    // order stays open and payment details are shown. A failed close also falls
                    // back to payment details.
                    if (order.autoCloseConfirm(store) && OptionPane.showConfirmDialog(ValvaZa.getInstance(),
                                    ResourceBundle.getInstance().getString("ORDER_PAID_CONFIRM"), new Font(
                                                    Font.DIALOG, Font.BOLD, Configuration.getFontSize()), new Font(
                                                    Font.DIALOG, Font.BOLD, Configuration.getSystemButtonFontSize()),
                                                    ResourceBundle.getInstance().getString("CLOSE_ORDER"), 0,
                                                    1, 40, 3) != 0) {
                        ValvaZa.getInstance().paymentDetails(false, false, false);
                    } else {
                        Area area = (Area) order.getArea();
                        if (CustomerOrder.processCloseOrder(store, terminal, user, orderBackupManager)) {
                            ValvaZa.getInstance().initHomeOrAreaLayout(area);
                        } else {
                            ValvaZa.getInstance().paymentDetails(false, false, false);
                        }
                    }
                }
            } else {
                // When the order stays open, a split count above 1 starts the next split payment
                // with one fewer remaining: split 3 calls newPayment(splitTotal, 2). A split of 1
                // returns to payment details.
                if (split != 1) {
                    ValvaZa.getInstance().newPayment(splitTotal, split - 1);
                } else {
                    ValvaZa.getInstance().paymentDetails(false, false, false);
                }
            }
        } else {
            // Silent path: the whole sequence runs under the write lock, and printing passes
            // noPrompts so no dialog appears. There is no display update, cash-back message or
            // screen change.
            writeLock.lock();
            try {
                boolean creditAuthOnly = p.getType() == 10;
                // The later path passes a null backup manager, so one is built here from the store
                // and order manager.
                if (orderBackupManager == null) {
                    orderBackupManager = new OrderBackupManager(store, Manager.getOrderManager());
                }
                // The order manager's clone of the payment is what gets written, and p then points
                // to the stored instance.
                p = Manager.getOrderManager().clonePayment(order, p);
                order = writePayment(p);
                p = (Payment) order.getPayment(p.getRemoteId());
                orderBackupManager.setOrder(order);
                if ((creditAuthOnly || p.getType() == 12)
                                && p.getName() != null && p.getName().trim().length() > 0) {
    
                    if (order.getAreaLocation() == null) {
                        order.setName(p.getName());
                    } else {
                        order.setName(order.getName() + "-" + p.getName());
                    }
    
                    // Unlike the interactive path, the rewritten order is not stored back into the
                    // order manager.
                    CustomerOrder.writeOrder(store, terminal, user, order, orderBackupManager, false, true);
                }
    
                ValvaZa.fireActivity(new ActivityEvent(20, p));
                if (p.getTip() != 0) {
                    ValvaZa.fireActivity(new ActivityEvent(22, p));
                }
                if (p.getGratuity() != 0) {
                    ValvaZa.fireActivity(new ActivityEvent(23, p));
                }
                
                if (p.getTip() + p.getGratuity() > 0
                                && Boolean.parseBoolean(store.getParam("MODULE_CASH_IN_OUT"))
                                && Boolean.parseBoolean(store.getParam("TIP_AND_GRATUITY_THROUGH_PETTY_CASH"))) {
                    long amount = p.getTip() + p.getGratuity();
                    if (p.getOrder().getType() != -9) {
                        amount = -amount;
                    }
                    
                    CashDrawer cashDrawer = (CashDrawer)p.getCashDrawer();
                    if(cashDrawer == null) {
                        cashDrawer = store.handleTipAndGratuityThroughPettyCash(user, terminal, amount);
                    }
                    else {
                        store.handleTipAndGratuityThroughPettyCash(user, terminal, cashDrawer, amount);
                    }
                    
                    if(cashDrawer != null && Boolean.parseBoolean(store.getParam("TIP_AND_GRATUITY_THROUGH_PETTY_CASH_OPEN_DRAWER"))) {
                        cashDrawer.openDrawer(terminal);
                    }
                }
                
                if (!Configuration.isExtCredit(store, p.getType()) && !Configuration.isExtDebit(p.getType())
                                && p.getType() != 11 && p.getType() != 12
                                && p.getType() != 10
                                && (p.getPaymentTerminal() == null || !p.getPaymentTerminal().supportsPrint())) {
                                
                    // The final true is noPrompts, so neither the confirmation nor the error
                    // dialog can appear here.
                    p.print(store, terminal, user, p.printMerchantCopy(store) && store.merchantReceipt(p.getType()), 
                                    store.customerReceipt(p.getType()), true, false, true);
                    printedPayment = true;
                }
                
                if (order.isQuickSale()
                                && p.getType() != 1
                                && (!printedPayment || !Boolean.parseBoolean(store
                                                .getParam("PRINT_CUSTOMER_COPY_ORDER_DETAILS")))
                                && !Boolean.parseBoolean(store.getParam("QS_DO_NOT_PRINT_CUSTOMER_RECEIPT"))) {
                    // The write lock is already held, and ReentrantReadWriteLock's write lock is
                    // reentrant, so this inner unlock leaves the outer hold in place until the
                    // final unlock.
                    writeLock.lock();
                    try {
                        if (order.print(store, terminal, user, false, false, true, ValvaZa.getOrderDetailView())) {
                            CustomerOrder.writeOrder(store, terminal, user, order, orderBackupManager, false, true);
                        }
                    } finally {
                        writeLock.unlock();
                    }
                }
                
                if (order.autoClose(store)) {
                    // Closing uses the overload that takes the order explicitly, and no screen
                    // change follows.
                    CustomerOrder.processCloseOrder(store, terminal, user, order, orderBackupManager);
                }
            } finally {
                writeLock.unlock();
            }
        }
    }
    
    /**
     * Defers the silent post-processing to the Swing event dispatch thread. Any exception is
     * caught and logged there so it does not reach the event loop.
     */
    public static void postProcessPaymentLater(final Store store, final Terminal terminal, final User user, final Payment p) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    postProcessPayment(store, terminal, user, p, null, false, 0, 1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the change due after a cash-type payment, using the order manager's current order
     * rather than the payment's own order.
     */
    public static void cashBackInfo(Payment p) {
        ResourceBundle resource = ValvaZa.getResourceBundle();
        int largeFontSize = Configuration.getLargeFontSize();
        int systemButtonFontSize = Configuration.getSystemButtonFontSize();
        
        // Tendered cash is total plus change: a total of 1500 with change of 500 shows 2000
        // tendered.
        long cashTendered = p.getTotal() + p.getChange();
        
        CustomerOrder order = Manager.getOrderManager().getOrder();
        
        // Types 2, 4, 12 and 15 show no change message, and orders of type -9 show none either.
        if (p.getChange() > 0 && p.getType() != 2 && p.getType() != 4
                        && p.getType() != 12 && p.getType() != 15) {
            if (order.getType() != -9) {
                long previousAmountDue = getPreviousAmountDue(p);
                long change = p.getChange();
                
                // When the order has a suggested gratuity, the message gets a fifth value for the
                // gratuity between the total and the change.
                if (order.getGratuitySuggested() != 0) {
                
                    String[] params = new String[] {
                                    resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(cashTendered),
                                    resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(previousAmountDue),
                                    resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(p.getTotal()),
                                    resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(p.getGratuity()),
                                    resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(change) };
                
                    OptionPane.showMessageDialog(
                                    ValvaZa.getInstance(),
                                    resource.getString("CASH_BACK_GRATUITY_CONFIRM", params),
                                    new Font(Font.DIALOG, Font.BOLD, largeFontSize),
                                    new Font(Font.DIALOG, Font.BOLD, systemButtonFontSize),
                                    resource.getString("PAYMENT"),
                                    1,
                                    30,
                                    8);
                } else {
                
                    String[] params = new String[] {
                                    resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(cashTendered),
                                    resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(previousAmountDue),
                                    resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(p.getTotal()),
                                    resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(change) };
                
                    OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("CASH_BACK_CONFIRM",
                                    params), new Font(Font.DIALOG, Font.BOLD, largeFontSize), new Font(Font.DIALOG,
                                    Font.BOLD, systemButtonFontSize), resource.getString("PAYMENT"),
                                    1, 30, 8);
                }
            }
        } else if (order.getType() == -9 && p.getType() == 1) {
            // This branch is reached only when the first test fails. A type 1 payment on a type -9
            // order shows the refund message only when its change is zero or less; the message
            // carries the payment total.
            String[] params = new String[] {
                            resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(p.getTotal()) };
            OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("REFUND_CASH_BACK_CONFIRM",
                            params), new Font(Font.DIALOG, Font.BOLD, largeFontSize), new Font(Font.DIALOG, Font.BOLD,
                            systemButtonFontSize), resource.getString("PAYMENT"), 1,
                            30, 8);
        }
    }

    /**
     * Rebuilds the amount due before this payment by adding its subtotal and gratuity back to the
     * current order's balance. For example, a balance of 0, subtotal 1500 and gratuity 200 give
     * 1700.
     */
    public static long getPreviousAmountDue(Payment p) {
        CustomerOrder order = Manager.getOrderManager().getOrder();
        return order.getBalanceDue() + p.getSubTotal() + p.getGratuity();
    }

    /**
     * Wraps a single payment in a one-element vector for the batch write.
     */
    public static CustomerOrder writePayment(Payment payment) {
        Vector payments = new Vector();
        payments.addElement(payment);

        return writePayment(payments);
    }

    /**
     * A failed write is thrown on to the caller, unchecked, rather than answered with null.
     */
    public static CustomerOrder writePayment(Vector payments) {
        // The returned order is whatever the order manager's write produced.
        CustomerOrder result = null;

        try {
             result = Manager.getOrderManager().writePayment(payments);
        } catch (Exception ex) {
            throw new RuntimeException("Payment write failed", ex);
        }

        return result;
    }

    /**
     * Reads fields in exactly the order writeExternal writes them. Linked objects arrive as ids
     * and are resolved against the store, so the store must be loaded before reading.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        id = in.readLong();
        remoteId = (String) in.readObject();
        lastUpdated = in.readLong();
        
        // The terminal id is looked up directly, while later ids are looked up only when they are
        // not -1.
        terminal = ValvaZa.getStore().getTerminal(in.readLong());

        name = (String) in.readObject();

        type = in.readInt();
        cardType = in.readInt();
        setSubTotal(in.readLong());
        setGratuity(in.readLong());
        setTip(in.readLong());
        setChange(in.readLong());
        // The balance is read as an object so that a null balance survives the round trip.
        setBalance((Long) in.readObject());
        setForeignCurrencyCode((String) in.readObject());
        setForeignCurrencySubTotal(in.readLong());
        setForeignCurrencyGratuity(in.readLong());
        setForeignCurrencyTip(in.readLong());
        setForeignCurrencyTendered(in.readLong());
        number = (String) in.readObject();
        expDate = (String) in.readObject();
        approval = (String) in.readObject();
        referenceNumber = (String) in.readObject();
        hostData = (String) in.readObject();
        captured = (byte[]) in.readObject();
        mimeType = (String) in.readObject();
        
        // An id of -1 means none; in that case the lookup is skipped and the field is left
        // unchanged.
        long voidById = in.readLong();
        if(voidById != -1) {
            voidBy = ValvaZa.getStore().getUser(voidById);
        }
        
        long createdById = in.readLong();
        if(createdById != -1) {
            createdBy = ValvaZa.getStore().getUser(createdById);
        }
        
        payrollTip = in.readBoolean();
        cardEntryMode = in.readInt();
        
        long cashDrawerId = in.readLong();
        if(cashDrawerId != -1) {
            cashDrawer = (CashDrawer)ValvaZa.getStore().getCashDrawer(cashDrawerId);
        }
        
        long paymentTerminalId = in.readLong();
        if(paymentTerminalId != -1) {
            paymentTerminal = (PaymentTerminal)ValvaZa.getStore().getPaymentTerminal(paymentTerminalId);
        }
    }

    /**
     * Object references are written as their ids, with -1 for null. Any change to this order must
     * be mirrored in readExternal.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeLong(id);
        out.writeObject(remoteId);
        out.writeLong(lastUpdated);
        
        // The order this payment belongs to is not written.
        out.writeLong(terminal == null ? -1 : terminal.getId());

        out.writeObject(name);

        out.writeInt(type);
        out.writeInt(cardType);
        out.writeLong(getSubTotal());
        out.writeLong(getGratuity());
        out.writeLong(getTip());
        out.writeLong(getChange());
        out.writeObject(getBalance());
        out.writeObject(getForeignCurrencyCode());
        out.writeLong(getForeignCurrencySubTotal());
        out.writeLong(getForeignCurrencyGratuity());
        out.writeLong(getForeignCurrencyTip());
        out.writeLong(getForeignCurrencyTendered());
        out.writeObject(number);
        out.writeObject(expDate);
        out.writeObject(approval);
        out.writeObject(referenceNumber);
        out.writeObject(hostData);
        out.writeObject(captured);
        out.writeObject(mimeType);
        
        out.writeLong(voidBy == null ? -1 : voidBy.getId());
        out.writeLong(createdBy == null ? -1 : createdBy.getId());
        
        out.writeBoolean(payrollTip);
        out.writeInt(cardEntryMode);

        out.writeLong(cashDrawer == null ? -1 : cashDrawer.getId());
        out.writeLong(paymentTerminal == null ? -1 : paymentTerminal.getId());
    }
}
