package com.valvaza.touchscreen;
import com.d2asystems.net.Security;
import com.d2asystems.net.XmlHandlerAuthentication;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;
import com.valvaza.CashInOutPettyCash;
import com.valvaza.terminal.TerminalClient;
import com.valvaza.touchscreen.terminal.CloseBatchDialog;
import java.awt.Font;
import java.io.IOException;
import java.util.Enumeration;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;

public class Store extends com.valvaza.Store implements SettableId, Security.TrustedHostNames, Security.KeyStoreManager, XmlHandlerAuthentication {
    public static boolean checkTerminalsReachable = true;

    /**
     * Reconciles the local payments of one payment terminal with the server's reference lists,
     * closes the terminal batch, and then reports the close to the server. Errors are written to
     * status. A null tc or demo mode returns without touching status. displayMessage decides
     * whether dialogs are shown and which permission check applies.
     */
    public boolean closePaymentTerminal(User user,
                                        Terminal terminal,
                                        TerminalClient tc,
                                        boolean displayMessage,
                                        Status status,
                                        boolean checkForOpenOrders,
                                        boolean force) {
        ResourceBundle resource = ValvaZa.getResourceBundle();
        boolean ret = false;
        int fontSize = Configuration.getFontSize();
        int systemButtonFontSize = Configuration.getSystemButtonFontSize();
        if (tc != null) {
            // With displayMessage the grant is checked through ValvaZa, otherwise directly on
            // the user. Both check CLOSE_STORE.
            if (displayMessage
                    ? ValvaZa.isGranted(user, "CLOSE_STORE")
                    : user.isGranted("CLOSE_STORE")) {
                if (!ValvaZa.isDemoMode()) {
                    // This flag is static, so resetting it affects every Store instance.
                    checkTerminalsReachable = true;
                    try {
                        StoreClient storeClient = new StoreClient(Long.toString(getId()), getPassword());
                        getBatchId();
                        // Orders are processed before the synchronization checks, so those checks
                        // see the latest local order state.
                        Manager.getOrderManager().process();
                        System.out.println("check synchronization");
                        // These checks short-circuit in order, so orders are synchronized before
                        // the confirm dialog appears, and the user is asked only once every sync
                        // step passes. A confirm result other than 0 ends the method with no
                        // status change.
                        if (!Manager.getStoreManager().hasUpdatesPending(displayMessage, status)
                                && !Manager.getStoreManager().hasUpdatesPending(displayMessage, status)
                                && Manager.getOrderManager().confirmIsOrdersSynchronized(displayMessage, status)
                                && Manager.getStoreManager().synchronizeAllOrders(displayMessage, status)
                                && (!displayMessage || OptionPane.showConfirmDialog(ValvaZa.getInstance(),
                                resource.getString("CLOSE_PAYMENT_TERMINAL_CONFIRM"),
                                new Font("Dialog", Font.BOLD, fontSize),
                                new Font("Dialog", Font.BOLD, systemButtonFontSize),
                                resource.getString("CLOSE"), 0, 2, 40, 3) == 0)) {
                            System.out.println("checked synchronization");
                            TreeMap<Long, com.valvaza.Payment> payments = Manager.getOrderManager().getPayments((PaymentTerminal) tc.getPaymentTerminal());
                            try {
                                // With force both server lists stay null, and every later use of
                                // refs or settledRefs is guarded by force, so a forced close sends
                                // all local payments without comparing them to the server.
                                Vector refs = force ? null : storeClient.getPaymentRefs(StoreClient.getServerUrl(this), this, (PaymentTerminal) tc.getPaymentTerminal());
                                Vector settledRefs = force ? null : storeClient.getSettledPaymentRefs(StoreClient.getServerUrl(this), this, (PaymentTerminal) tc.getPaymentTerminal());
                                // The !force test must come first, because refs is null when
                                // forcing. Element 0 of the server reply is a Boolean, and false
                                // stops the close with OPEN_ORDERS_CONFIRM when checkForOpenOrders
                                // is set.
                                if (!force && checkForOpenOrders && !(Boolean) refs.elementAt(0)) {
                                    String message = resource.getString("OPEN_ORDERS_CONFIRM");
                                    if (displayMessage) {
                                        OptionPane.showMessageDialog(
                                                ValvaZa.getInstance(),
                                                message,
                                                new Font("Dialog", Font.BOLD, fontSize),
                                                new Font("Dialog", Font.BOLD, systemButtonFontSize),
                                                resource.getString("CLOSE_PAYMENT_TERMINAL"),
                                                0,
                                                40,
                                                3);
                                    }
                                    status.setError(true);
                                    status.setMessage(message);
                                } else {
                                    // The server lists are read as parallel vectors indexed alike:
                                    // element 1 holds reference numbers, element 2 totals as
                                    // decimal strings, and element 3 payment ids as strings that
                                    // must parse as long keys of payments.
                                    int refCount = refs == null ? 0 : ((Vector) refs.elementAt(1)).size();
                                    int settledRefCount = settledRefs == null ? 0 : ((Vector) settledRefs.elementAt(1)).size();
                                    TreeSet<String> ids = force ? null : new TreeSet<>((Vector) refs.elementAt(3));
                                    TreeSet<String> settledIds = force ? null : new TreeSet<>((Vector) settledRefs.elementAt(3));

                                    // The local payment count must equal unsettled plus settled
                                    // server references. For example, 5 local payments pass
                                    // against 3 unsettled and 2 settled, but fail against 3 and 1.
                                    if (!force && payments.size() != (refCount + settledRefCount)) {
                                        String message = "Not all reference numbers found";
                                        System.out.println("Server Refs:         " + (Vector) refs.elementAt(1));
                                        System.out.println("Server Settled Refs: " + (Vector) settledRefs.elementAt(1));
                                        System.out.println("Terminal Refs:       " + payments.keySet());
                                        if (displayMessage) {
                                            OptionPane.showMessageDialog(
                                                    ValvaZa.getInstance(),
                                                    message,
                                                    new Font("Dialog", Font.BOLD, fontSize),
                                                    new Font("Dialog", Font.BOLD, systemButtonFontSize),
                                                    resource.getString("CLOSE_PAYMENT_TERMINAL"),
                                                    0,
                                                    40,
                                                    3);
                                        }
                                        status.setError(true);
                                        status.setMessage(message);
                                    } else {
                                        boolean process = true;
                                        if (!force) {
                                            for (int i = 0; i < refCount; i++) {
                                                String ref = (String) ((Vector) refs.elementAt(1)).elementAt(i);
                                                long total = Long.parseLong((String) ((Vector) refs.elementAt(2)).elementAt(i));
                                                String id = (String) ((Vector) refs.elementAt(3)).elementAt(i);
                                                // A server id that is not a key of payments, or
                                                // whose total differs by any amount, stops the check
                                                // at that reference, and only that first failure is
                                                // reported in status.
                                                com.valvaza.Payment payment = payments.get(Long.parseLong(id));
                                                if (payment == null) {
                                                    System.out.println("Ref " + ref + " not found");
                                                    status.setError(true);
                                                    status.setMessage("Ref " + ref + " not found");
                                                    process = false;
                                                    break;
                                                } else if (payment.getTotal() != total) {
                                                    System.out.println("Ref " + ref + " total mismatch: " + Formatter.formatAmount(total) + " - " + Formatter.formatAmount(payment.getTotal()));
                                                    status.setError(true);
                                                    status.setMessage("Ref " + ref + " total mismatch: " + Formatter.formatAmount(total) + " - " + Formatter.formatAmount(payment.getTotal()));
                                                    process = false;
                                                    break;
                                                } else {
                                                    ids.remove(id);
                                                }
                                            }
                                            for (int i = 0; i < settledRefCount; i++) {
                                                String ref = (String) ((Vector) settledRefs.elementAt(1)).elementAt(i);
                                                long total = Long.parseLong((String) ((Vector) settledRefs.elementAt(2)).elementAt(i));
                                                String id = (String) ((Vector) settledRefs.elementAt(3)).elementAt(i);
                                                com.valvaza.Payment payment = payments.get(Long.parseLong(id));
                                                if (payment == null) {
                                                    System.out.println("Ref " + ref + " not found");
                                                    status.setError(true);
                                                    status.setMessage("Ref " + ref + " not found");
                                                    process = false;
                                                    break;
                                                } else if (payment.getTotal() != total) {
                                                    System.out.println("Ref " + ref + " total mismatch: " + Formatter.formatAmount(total) + " - " + Formatter.formatAmount(payment.getTotal()));
                                                    status.setError(true);
                                                    status.setMessage("Ref " + ref + " total mismatch: " + Formatter.formatAmount(total) + " - " + Formatter.formatAmount(payment.getTotal()));
                                                    process = false;
                                                    break;
                                                } else {
                                                    settledIds.remove(id);
                                                    // Settled payments are dropped from payments here,
                                                    // so the batch built below holds only payments the
                                                    // server still lists as unsettled. Unsettled matches
                                                    // stay in the map.
                                                    payments.remove(Long.parseLong(id));
                                                }
                                            }
                                        }
                                        // The close goes ahead only if every server id was matched
                                        // and removed. Both sets are null when forcing, which
                                        // skips this check.
                                        if ((ids != null && !ids.isEmpty()) || (settledIds != null && !settledIds.isEmpty())) {
                                            status.setError(true);
                                            status.setMessage("Not all payments found: " + ids + " - " + settledIds);
                                            process = false;
                                        }

                                        if (process) {
                                            System.out.println("closePaymentTerminal");
                                            // The batch is keyed by reference number in sorted
                                            // order. Two payments with the same reference number
                                            // would leave only the last one in the map.
                                            TreeMap<String, com.valvaza.Payment> p = new TreeMap<>();
                                            for (com.valvaza.Payment payment : payments.values())
                                                p.put(payment.getReferenceNumber(), payment);
                                            Status s = null;
                                            if (displayMessage) {
                                                CloseBatchDialog dialog = new CloseBatchDialog(
                                                        ValvaZa.getInstance(),
                                                        true,
                                                        this,
                                                        terminal,
                                                        tc,
                                                        p,
                                                        force,
                                                        new Font("Dialog", Font.BOLD, Configuration.getLargeFontSize()));
                                                dialog.setTitle(resource.getString("CLOSE_PAYMENT_TERMINAL"));
                                                dialog.setLocationRelativeTo(null);
                                                dialog.setVisible(true);
                                                dialog.dispose();
                                                s = dialog.getStatus();
                                            } else {
                                                s = (force ? tc.forceCloseBatch(this, terminal, p) : tc.closeBatch(this, terminal, p));
                                            }
                                            // A null status from the dialog or the terminal client
                                            // counts as a failed batch close.
                                            if (s != null && s.isSuccess()) {
                                                System.out.println("closedPaymentTerminal");
                                                // The server is told the terminal is closed only
                                                // after the batch close succeeded, and the call runs
                                                // while holding this store's monitor.
                                                synchronized (this) {
                                                    try {
                                                        System.out.println("close");
                                                        storeClient.closePaymentTerminal(StoreClient.getServerUrl(this), this, user, (PaymentTerminal) tc.getPaymentTerminal());
                                                        System.out.println("closed");
                                                    } catch (IOException | XmlRpcException e) {
                                                        String message = resource.getString("SERVER_COMM_ERROR");
                                                        Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(),
                                                                "",
                                                                "",
                                                                getName() + ": closePaymentTerminal failed: " + terminal.getName() + " (ID: " + terminal.getId() + ")",
                                                                "",
                                                                e);
                                                        e.printStackTrace();
                                                        if (displayMessage) {
                                                            OptionPane.showMessageDialog(
                                                                    ValvaZa.getInstance(),
                                                                    message,
                                                                    new Font("Dialog", Font.BOLD, fontSize),
                                                                    new Font("Dialog", Font.BOLD, systemButtonFontSize),
                                                                    resource.getString("CLOSE_PAYMENT_TERMINAL"),
                                                                    0,
                                                                    40,
                                                                    3);
                                                        }
                                                        status.setError(true);
                                                        status.setMessage(message);
                                                        status.setException(e);
                                                    }
                                                }
                                            } else {
                                                // An empty or missing message from the batch close
                                                // is replaced by a fixed text, so the email, dialog
                                                // and status never show a blank error.
                                                String message = s != null && s.getMessage() != null && !s.getMessage().isEmpty() ? s.getMessage() : "Call to closeBatch returned false";
                                                System.out.println(message);
                                                Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(),
                                                        "",
                                                        "",
                                                        getName() + ": Call to closeBatch returned false: " + terminal.getName() + " (ID: " + terminal.getId() + ")",
                                                        "");
                                                if (displayMessage) {
                                                    OptionPane.showMessageDialog(
                                                            ValvaZa.getInstance(),
                                                            message,
                                                            new Font("Dialog", Font.BOLD, fontSize),
                                                            new Font("Dialog", Font.BOLD, systemButtonFontSize),
                                                            resource.getString("CLOSE_PAYMENT_TERMINAL"),
                                                            0,
                                                            40,
                                                            3);
                                                }
                                                status.setError(true);
                                                status.setMessage(message);
                                            }
                                        } else if (displayMessage && status.getMessage() != null && !status.getMessage().isEmpty()) {
                                            OptionPane.showMessageDialog(
                                                    ValvaZa.getInstance(),
                                                    status.getMessage(),
                                                    new Font("Dialog", Font.BOLD, fontSize),
                                                    new Font("Dialog", Font.BOLD, systemButtonFontSize),
                                                    resource.getString("CLOSE_PAYMENT_TERMINAL"),
                                                    0,
                                                    40,
                                                    3);
                                        }
                                    }
                                }
                            } catch (IOException | XmlRpcException e) {
                                String message = resource.getString("SERVER_COMM_ERROR");
                                Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(),
                                        "",
                                        "",
                                        getName() + ": closeStore failed in closeBatch: " + terminal.getName() + " (ID: " + terminal.getId() + ")",
                                        "",
                                        e);
                                e.printStackTrace();
                                if (displayMessage) {
                                    OptionPane.showMessageDialog(
                                            ValvaZa.getInstance(),
                                            message,
                                            new Font("Dialog", Font.BOLD, fontSize),
                                            new Font("Dialog", Font.BOLD, systemButtonFontSize),
                                            resource.getString("CLOSE_PAYMENT_TERMINAL"),
                                            0,
                                            40,
                                            3);
                                }
                                status.setError(true);
                                status.setMessage(message);
                                status.setException(e);
                            }
                        }
                    } catch (XmlRpcException xe) {
                        Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(),
                                "",
                                "",
                                getName() + ": closeStore failed: " + terminal.getName() + " (ID: " + terminal.getId() + ")",
                                "",
                                xe);
                        xe.printStackTrace();
                        // Whether a server error is fatal is decided by OrderClient. A fatal error
                        // goes to fatalException instead of the dialog, but status is set in both
                        // cases.
                        if (OrderClient.isFatal(this, xe))
                            Manager.fatalException(this, terminal, xe);
                        else if (displayMessage) {
                            OptionPane.showMessageDialog(
                                    ValvaZa.getInstance(),
                                    resource.getString("SERVER_COMM_ERROR"),
                                    new Font("Dialog", Font.BOLD, fontSize),
                                    new Font("Dialog", Font.BOLD, systemButtonFontSize),
                                    resource.getString("CLOSE_PAYMENT_TERMINAL"),
                                    0,
                                    40,
                                    3);
                        }
                        status.setError(true);
                        status.setMessage(resource.getString("SERVER_COMM_ERROR"));
                        status.setException(xe);
                    } catch (NullPointerException npe) {
                        Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(),
                                "",
                                "",
                                getName() + ": closeStore failed: " + terminal.getName() + " (ID: " + terminal.getId() + ")",
                                "",
                                npe);
                        npe.printStackTrace();
                        Manager.fatalException(this, terminal, npe);
                    } catch (Exception e) {
                        String message = resource.getString("SERVER_COMM_ERROR");
                        Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(),
                                "",
                                "",
                                getName() + ": closeStore failed: " + terminal.getName() + " (ID: " + terminal.getId() + ")",
                                "",
                                e);
                        e.printStackTrace();
                        if (displayMessage) {
                            OptionPane.showMessageDialog(
                                    ValvaZa.getInstance(),
                                    message,
                                    new Font("Dialog", Font.BOLD, fontSize),
                                    new Font("Dialog", Font.BOLD, systemButtonFontSize),
                                    resource.getString("CLOSE_PAYMENT_TERMINAL"),
                                    0,
                                    40,
                                    3);
                        }
                        status.setError(true);
                        status.setMessage(message);
                        status.setException(e);
                    }
                }
            } else {
                status.setError(true);
                status.setMessage(resource.getString("UNAUTHORIZED"));
            }
        }
        return ret;
    }

    public boolean hasAttendancePending() {
        boolean hasAttendancePending = false;
        synchronized (getAttendanceLock()) {
            Enumeration e = getAttendance();
            while (e.hasMoreElements()) {
                Attendance a = (Attendance) e.nextElement();
                // New and updated attendance records both count as pending. The scan stops at the
                // first one.
                if (a.isNew() || a.isUpdated()) {
                    hasAttendancePending = true;
                    break;
                }
            }
        }
        return hasAttendancePending;
    }

    public boolean hasSafeDepositWithdrawalPending() {
        boolean hasSafeDepositWithdrawalPending = false;
        synchronized (getSafeLock()) {
            Enumeration e = getSafes();
            while (e.hasMoreElements()) {
                Safe safe = (Safe) e.nextElement();
                Enumeration dw = safe.getDepositWithdrawals().elements();
                while (dw.hasMoreElements()) {
                    com.valvaza.Safe.DepositWithdrawal depositWithdrawal = (com.valvaza.Safe.DepositWithdrawal) dw.nextElement();
                    // A deposit or withdrawal counts as pending only when it is new and its safe
                    // is also marked updated.
                    if (safe.isUpdated()
                            && depositWithdrawal.isNew()) {
                        hasSafeDepositWithdrawalPending = true;
                        break;
                    }
                }
                // The inner break leaves only the deposit loop, so this check stops the scan of
                // the remaining safes.
                if (hasSafeDepositWithdrawalPending)
                    break;
            }
        }
        return hasSafeDepositWithdrawalPending;
    }

    public boolean hasCashInOutsPending() {
        boolean hasCashInOutsPending = false;
        Enumeration e = cashDrawers.elements();
        while (e.hasMoreElements()
                && !hasCashInOutsPending) {
            CashDrawer cashDrawer = (CashDrawer) e.nextElement();
            // Each drawer's petty cash is read while holding that drawer's monitor. The break
            // leaves only the petty-cash loop, and the while condition then stops the scan of
            // further drawers.
            synchronized (cashDrawer) {
                for (CashInOutPettyCash pc : cashDrawer.getPettyCash()) {
                    if (pc.isUpdated()) {
                        hasCashInOutsPending = true;
                        break;
                    }
                }
            }
        }
        // The store-level cash-in-out list is checked under its lock only when no drawer already
        // has a pending petty-cash change.
        if (!hasCashInOutsPending) {
            synchronized (getCashInOutLock()) {
                e = cashInOut.elements();
                while (e.hasMoreElements()) {
                    CashInOut c = (CashInOut) e.nextElement();
                    if (c.isNew()
                            || c.isUpdated()) {
                        hasCashInOutsPending = true;
                        break;
                    }
                }
            }
        }
        return hasCashInOutsPending;
    }

    /**
     * Reports whether every drawer, tip pool and payment has been cashed out. Each failing check
     * overwrites status and message, so the last failure found is the one shown. The dialog is
     * shown after both locks are released.
     */
    public boolean isStoreCashedOut(User user, Terminal terminal, boolean displayMessage, Status status) {
        ResourceBundle resource = ValvaZa.getResourceBundle();
        String message = null;
        boolean cashedOut = true;
        // The cash-in-out lock is always taken before the order collections lock. Other code that
        // takes both must use the same order to avoid a deadlock.
        synchronized (getCashInOutLock()) {
            synchronized (Manager.getOrderManager().getCollectionsLock()) {
                // Boolean.parseBoolean gives false for a missing parameter or any text other than
                // "true" in any case, so user cash-outs are checked unless the parameter says
                // true.
                boolean noUserCashOuts = Boolean.parseBoolean(getParam("NO_USER_CASH_OUTS"));
                // Any cashed-in drawer fails the check. The loop ends after the first one because
                // cashedOut becomes false.
                for (Enumeration e = getCashedInCashInOut().elements(); e.hasMoreElements()
                        && cashedOut; ) {
                    CashInOut cio = (CashInOut) e.nextElement();
                    message = resource.getString("CASH_OUT_CASH_DRAWER", new String[]{cio.getCashDrawer().getName()});
                    status.setError(true);
                    status.setMessage(message);
                    cashedOut = false;
                }
                // This check runs even after a drawer failure, so an active tip pool replaces the
                // drawer message.
                if (getActiveTipPools().size() > 0) {
                    message = resource.getString("CASH_OUT_POOL", new String[]{(String) getActiveTipPools().elements().nextElement()});
                    status.setError(true);
                    status.setMessage(message);
                    cashedOut = false;
                }
                for (Enumeration e = Manager.getOrderManager().getOrders(); e.hasMoreElements()
                        && cashedOut; ) {
                    CustomerOrder order = (CustomerOrder) e.nextElement();
                    for (com.valvaza.Payment p : order.getPayments()) {
                        // A payment whose subtotal is not cashed out names its cash drawer when it
                        // has one. Otherwise it names the responsible user, but only when user
                        // cash-outs are in use.
                        if (!isCashedOutSubTotal(p.getRemoteId())) {
                            if (p.getCashDrawer() != null) {
                                message = resource.getString("CASH_OUT_CASH_DRAWER", new String[]{p.getCashDrawer().getName()});
                                status.setError(true);
                                status.setMessage(message);
                                cashedOut = false;
                                break;
                            } else if (!noUserCashOuts) {
                                message = resource.getString("CASH_OUT_USER", new String[]{CashInOut.getResponsibleUserForSubTotal(this, p).getName()});
                                status.setError(true);
                                status.setMessage(message);
                                cashedOut = false;
                                break;
                            }
                        }
                        // Gratuity and tip are checked separately from the subtotal, and only
                        // while nothing has failed yet.
                        if (cashedOut && !noUserCashOuts && !isCashedOutGratuityAndTip(p.getRemoteId())) {
                            message = resource.getString("CASH_OUT_USER", new String[]{CashInOut.getReceiverOfGratuityAndTip(this, p).getName()});
                            status.setError(true);
                            status.setMessage(message);
                            cashedOut = false;
                            // This break leaves only the payment loop. The order loop then stops
                            // through its cashedOut condition.
                            break;
                        }
                    }
                }
                // Changed cash-outs are processed only when every earlier check passed. Their
                // error message, if any, is shown as the result.
                if (cashedOut && !noUserCashOuts) {
                    cashedOut = autoCashOutChangedCashOuts(user, terminal, false, status);
                    if (status.isError()) {
                        message = status.getMessage();
                    }
                }
            }
        }
        if (displayMessage && message != null) {
            OptionPane.showMessageDialog(
                    ValvaZa.getInstance(),
                    message,
                    new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                    new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                    resource.getString("CASH_OUT"),
                    0,
                    40,
                    3);
        }
        return cashedOut;
    }

}
