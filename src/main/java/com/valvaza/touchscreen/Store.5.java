package com.valvaza.touchscreen;

import com.d2asystems.client.tidel.ParametersResponse;
import com.d2asystems.net.Security;
import com.d2asystems.net.XmlHandlerAuthentication;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;
import java.awt.Font;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

public class Store extends com.valvaza.Store implements SettableId, Security.TrustedHostNames, Security.KeyStoreManager, XmlHandlerAuthentication {

    /**
     * Cash out a postponed cash drawer.
     * @param user The user who is cashing out.
     * @param status The object used to report the status.
     * @return true if the cash drawer was cashed out.
     */
    public boolean cashOutPostponedCashDrawer(CashInOut cashInOut, User user, Terminal terminal, OrderManager orderManager, User forcedBy, TreeMap<Long, Integer> cashOutBreakDown, int count, boolean confirm, boolean displayMessage, Status status) {
        boolean cashedOut = false;
        ResourceBundle resource = ValvaZa.getResourceBundle();
        int fontSize = Configuration.getFontSize();
        int systemButtonFontSize = Configuration.getSystemButtonFontSize();
        if (isOpen()) {
            if (Manager.getOneShotEventManager().lockUser(user, displayMessage, status)) {
                // The confirmation is asked only when both displayMessage and confirm are set. A
                // return of 0 proceeds.
                if (!displayMessage || !confirm || OptionPane.showConfirmDialog(ValvaZa.getInstance(), resource.getString("CASH_OUT_CONFIRM"), new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("CASH_OUT"), 0, 2, 40, 3) == 0) {
                    BreakDownDialogAdapter dialog = null;
                    Hashtable foreignCurrencyCashOutCounts = new Hashtable();
                    Hashtable foreignCurrencyCashOutAmounts = new Hashtable();
                    TreeMap<String, TreeMap<Long, Integer>> foreignCurrencyCashOutBreakDowns = new TreeMap<String, TreeMap<Long, Integer>>();
                    Safe safe = null;
                    // The device path runs only when it is configured and the caller gave no
                    // breakdown. A caller's breakdown always takes the manual path without
                    // dialogs.
                    if (Configuration.useTidel() && cashOutBreakDown == null) {
                        // When nothing is expected, the device is not contacted and the cash out
                        // proceeds with an empty breakdown.
                        if (cashInOut.getCalculatedCashOutAmount() > 0) {
                            TidelManager tidelManager = new TidelManager(this, ValvaZa.getTerminal(), Configuration.getTidelHost(), Configuration.getTidelPort());
                            ParametersResponse parameters = tidelManager.getParameters();
                            if (parameters != null) {
                                cashOutBreakDown = new TreeMap<Long, Integer>();
                                // Coins are counted by hand only when the device has a drop chute
                                // and no coin acceptor. That dialog's total is passed to the
                                // deposit; without the dialog the deposit is given 0.
                                if (!parameters.hasCoinAcceptor() && parameters.hasDropChute()) {
                                    dialog = BreakDownDialogAdapter.getInstance(this.currencyCode, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getSystemButtonFontSize()), this, user, null, null, true);
                                    dialog.setMismatchAllowed(Boolean.parseBoolean(this.getParam("CASH_OUT_MISMATCH_ALLOWED")));
                                    dialog.setVerifyAmount(user.isGranted("CASH_OUT_CASH_DRAWER_VIEW"));
                                    dialog.setTitle(resource.getString("CASH") + " (" + this.currencyCode + ")");
                                    dialog.setLocationRelativeTo(null);
                                    dialog.setVisible(true);
                                    dialog.dispose();
                                    if (dialog.isCancelled()) {
                                        // Cancelling skips the cash out, but the user lock is
                                        // still released below.
                                        cashInOut = null;
                                    }
                                }
                                if (cashInOut != null) {
                                    TreeMap<String, TreeMap<Long, Integer>> breakDown = tidelManager.deposit(dialog == null ? 0L : dialog.getCashTotal(), true);
                                    // The "coinDrop" entry is not a currency. The manually counted
                                    // coins from the dialog are merged into the drawer breakdown,
                                    // and the entry is removed so the loop below does not record
                                    // it as a foreign currency.
                                    if (dialog != null && breakDown != null && breakDown.get("coinDrop") != null) {
                                        cashOutBreakDown.putAll(dialog.getCashBreakDown());
                                        breakDown.remove("coinDrop");
                                    }
                                    if (breakDown != null) {
                                        for (String cc : breakDown.keySet()) {
                                            TreeMap<Long, Integer> bd = breakDown.get(cc);
                                            // The entry for the drawer's own currency becomes the
                                            // main breakdown. Every other currency is recorded as
                                            // a foreign cash out with a count of 1 and the total
                                            // of its breakdown.
                                            if (cc.equals(cashInOut.getCurrencyCode())) {
                                                cashOutBreakDown = bd;
                                                continue;
                                            }
                                            foreignCurrencyCashOutCounts.put(cc, 1);
                                            foreignCurrencyCashOutAmounts.put(cc, CashInOut.getBreakDownTotal(bd));
                                            foreignCurrencyCashOutBreakDowns.put(cc, bd);
                                        }
                                    } else {
                                        // With no deposit result, the cash out is abandoned.
                                        cashInOut = null;
                                    }
                                }
                            }
                        } else {
                            cashOutBreakDown = new TreeMap<Long, Integer>();
                        }
                    } else {
                        if (cashOutBreakDown == null) {
                            dialog = BreakDownDialogAdapter.getInstance(this.currencyCode, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getSystemButtonFontSize()), this, user, cashInOut, Long.valueOf(cashInOut.getCalculatedCashOutAmount()));
                            dialog.setMismatchAllowed(Boolean.parseBoolean(this.getParam("CASH_OUT_MISMATCH_ALLOWED")));
                            dialog.setVerifyAmount(user.isGranted("CASH_OUT_CASH_DRAWER_VIEW"));
                            dialog.setTitle(resource.getString("CASH") + " (" + this.currencyCode + ")");
                            dialog.setLocationRelativeTo(null);
                            dialog.setVisible(true);
                            dialog.dispose();
                            if (dialog.isCancelled()) {
                                cashInOut = null;
                            }
                        }
                        // Foreign currency dialogs appear only when no breakdown was passed in and
                        // the main dialog was not cancelled. The expected amount is 0 for a
                        // currency with no totals.
                        if (cashInOut != null && cashOutBreakDown == null && this.getStoreHistoryForeignCurrencyCodeCount() > 0) {
                            for (String code : this.getStoreHistoryForeignCurrencyCodes()) {
                                com.valvaza.CashInOut.ForeignCurrencyCashOutTotals fct = cashInOut.getForeignCurrencyTotals(code);
                                BreakDownDialogAdapter d = BreakDownDialogAdapter.getInstance(code, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getSystemButtonFontSize()), this, user, cashInOut, Long.valueOf(fct == null ? 0L : fct.getCalculatedCashOutAmount()));
                                d.setMismatchAllowed(Boolean.parseBoolean(this.getParam("CASH_OUT_MISMATCH_ALLOWED")));
                                d.setVerifyAmount(user.isGranted("CASH_OUT_CASH_DRAWER_VIEW"));
                                d.setTitle(resource.getString("CASH") + " (" + code + ")");
                                d.setLocationRelativeTo(null);
                                d.setVisible(true);
                                d.dispose();
                                if (d.isCancelled()) {
                                    cashInOut = null;
                                    // Cancelling any one currency abandons the whole cash out,
                                    // including currencies already counted.
                                    break;
                                }
                                foreignCurrencyCashOutCounts.put(code, d.getCount());
                                foreignCurrencyCashOutAmounts.put(code, d.getCashTotal());
                                foreignCurrencyCashOutBreakDowns.put(code, d.getCashBreakDown());
                            }
                        }
                        try {
                            // The safe is looked up only on the non-device path. A failed lookup
                            // abandons the cash out and reports the error. A null safe means no
                            // safe hand-off.
                            safe = this.getCashDrawerCashOutSafe();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            cashInOut = null;
                            if (displayMessage) {
                                OptionPane.showMessageDialog(ValvaZa.getInstance(), e.getMessage(), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 1, 40, 3);
                            }
                            status.setError(true);
                            status.setMessage(e.getMessage());
                            status.setException(e);
                        }
                    }
                    if (cashInOut != null) {
                        String message = null;
                        // All changes to cash in/out records are made under this store-wide lock.
                        Object object = this.getCashInOutLock();
                        synchronized (object) {
                            try {
                                // Every foreign currency in the store history gets a cash out,
                                // even one with no dialog or device entry. A missing value becomes
                                // a zero count, a zero amount and an empty breakdown.
                                if (this.getStoreHistoryForeignCurrencyCodeCount() > 0) {
                                    for (String code : this.getStoreHistoryForeignCurrencyCodes()) {
                                        Integer foreignCurrencyCashOutCount = (Integer)foreignCurrencyCashOutCounts.get(code);
                                        Long foreignCurrencyCashOutAmount = (Long)foreignCurrencyCashOutAmounts.get(code);
                                        TreeMap<Long, Integer> foreignCurrencyCashOutBreakDown = foreignCurrencyCashOutBreakDowns.get(code);
                                        cashInOut.cashOutForeignCurrency(code, foreignCurrencyCashOutCount == null ? 0 : foreignCurrencyCashOutCount.intValue(), foreignCurrencyCashOutAmount == null ? 0L : foreignCurrencyCashOutAmount.longValue(), foreignCurrencyCashOutBreakDown == null ? new TreeMap<Long, Integer>() : foreignCurrencyCashOutBreakDown);
                                    }
                                }
                                // The count is 1 for the device path, the dialog's count when the
                                // dialog supplied the breakdown, and the caller's count when the
                                // caller supplied it. The amount is the dialog total or the total
                                // of the given breakdown.
                                cashInOut.cashOut(Configuration.useTidel() ? 1 : (cashOutBreakDown == null ? dialog.getCount() : count), cashOutBreakDown == null ? dialog.getCashTotal() : CashInOut.getBreakDownTotal(cashOutBreakDown), terminal, forcedBy, cashOutBreakDown == null ? dialog.getCashBreakDown() : cashOutBreakDown);
                                Manager.getStoreManager().saveStoreLater();
                                // The report is printed and the record is put in the status only
                                // when the user or the forcing user holds the view permission.
                                // Otherwise the status carries no record.
                                if (user.isGranted("CASH_OUT_CASH_DRAWER_VIEW") || forcedBy != null && forcedBy.isGranted("CASH_OUT_CASH_DRAWER_VIEW")) {
                                    if (displayMessage) {
                                        cashInOut.printCashDrawerReport(orderManager, Boolean.parseBoolean(this.getParam("CASH_OUT_DRAWER_PRINT_DETAILS")), false, status);
                                        // A failed report print is kept to show to the user, but
                                        // it does not undo the cash out. The method still returns
                                        // true while the status holds the error.
                                        if (status.isError()) {
                                            message = status.getMessage();
                                        }
                                    }
                                    status.setStatus(cashInOut);
                                }
                                if (safe != null) {
                                    // The safe records the forcing user when there is one,
                                    // otherwise the cashing-out user.
                                    safe.handleCashDrawerCashOut(this, terminal, forcedBy == null ? user : forcedBy, cashInOut);
                                }
                                Manager.getStoreManager().fireEvent(cashInOut);
                                ValvaZa.fireActivity(new ActivityEvent(26, cashInOut));
                                cashedOut = true;
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                message = e.getMessage();
                                status.setError(true);
                                status.setMessage(e.getMessage());
                                status.setException(e);
                            }
                        }
                        // The message is shown after the lock is released, so the modal dialog
                        // never holds the cash in/out lock.
                        if (displayMessage && message != null) {
                            OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 0, 40, 3);
                        }
                    }
                }
                // This is reached on every path that took the lock, including a declined or
                // cancelled cash out.
                Manager.getOneShotEventManager().unLockUser(user);
            }
        } else {
            String message = resource.getString("ORDERHANDLER_STORE_IS_CLOSED");
            if (displayMessage) {
                OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("CASH_OUT"), 1, 40, 3);
            }
            status.setError(true);
            status.setMessage(message);
        }
        return cashedOut;
    }

    /**
     * Deassign a Cash Drawer.
     * @param user The user who is deassigned.
     * @param cashDrawer The cash drawer.
     * @param status The object used to report the status.
     * @return true if the user was deassigned from the cash drawer.
     */
    public boolean deassignCashDrawer(User user, Terminal terminal, CashDrawer cashDrawer, OrderManager orderManager, User forcedBy, boolean displayMessage, Status status) {
        boolean cashedOut = false;
        if (isOpen()) {
            ResourceBundle resource = ValvaZa.getResourceBundle();
            if (Manager.getOneShotEventManager().lockCashDrawer(cashDrawer, displayMessage, status)) {
                // Short-circuits in order: pending updates, order sync, cash in/out sync, then
                // confirmation. The confirmation is shown even when displayMessage is false.
                if (!Manager.getStoreManager().hasUpdatesPending(user, true, displayMessage, status) && Manager.getOrderManager().confirmIsOrdersSynchronized(displayMessage, status) && Manager.getStoreManager().synchronizeAllCashInOut(displayMessage, status) && OptionPane.showConfirmDialog(ValvaZa.getInstance(), resource.getString("DEASSIGN_USER_CONFIRM"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 0, 2, 40, 3) == 0) {
                    Object object = this.getCashInOutLock();
                    synchronized (object) {
                        CashInOut cio = (CashInOut)this.getCashedInCashInOut(user, cashDrawer);
                        // Only deassign when another user stays on the drawer
                        if (cio != null && this.getCashedInCashInOut(cashDrawer).size() > 1) {
                            cio.deassignCashDrawer(terminal, forcedBy);
                            this.add(cio);
                            Manager.getStoreManager().saveStoreLater();
                            Manager.getStoreManager().fireEvent(cio);
                            cashedOut = true;
                            ValvaZa.fireActivity(new ActivityEvent(39, cio));
                        }
                    }
                }
                Manager.getOneShotEventManager().unLockCashDrawer(cashDrawer);
            }
        } else {
            ResourceBundle resource = ValvaZa.getResourceBundle();
            // The closed-store message is always shown here, and the status is left untouched.
            OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("ORDERHANDLER_STORE_IS_CLOSED"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("MESSAGE"), 1, 40, 3);
        }
        return cashedOut;
    }

    /**
     * Compute the expected cash out amount of a cash drawer without keeping the pre cash out.
     * @return the calculated amount, or null if nothing is cashed in on the drawer.
     */
    public Long getCalculatedCashOutAmount(CashDrawer cashDrawer, OrderManager orderManager) {
        Long calculatedCashOutAmount = null;
        Object object = this.getCashInOutLock();
        synchronized (object) {
            CashInOut cio = null;
            Vector v = this.getCashedInCashInOut(cashDrawer);
            // Only the first cashed-in record on the drawer is used for the amount.
            if (v.size() > 0) {
                cio = (CashInOut)v.elementAt(0);
            }
            if (cio != null) {
                try {
                    cio.preCashOut(Manager.getOrderManager(), cashDrawer);
                    calculatedCashOutAmount = cio.getCalculatedCashOutAmount();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    // The pre cash out is always undone, even on failure, so the drawer is not
                    // left pre-cashed-out. An exception leaves the result null.
                    cio.undoPreCashOut();
                }
            }
        }
        return calculatedCashOutAmount;
    }

    /**
     * Add a user to a tip pool.
     * @param user The user who is added.
     * @param terminal The terminal where the user was added.
     * @param tipPoolRemoteId The remote id of the tip pool.
     * @param tipPoolName The Tip Pool's name.
     * @return true if the user was added.
     */
    public boolean tipPoolAddUser(User user, Terminal terminal, String tipPoolRemoteId, String tipPoolName, int tipPoolWeight, OrderManager orderManager, User forcedBy) {
        boolean addedUser = false;
        boolean process = false;
        if (isOpen()) {
            ResourceBundle resource = ValvaZa.getResourceBundle();
            // Lock and sync failures are reported only through this local status, which the caller
            // never sees.
            Status status = new Status();
            if (Manager.getOneShotEventManager().lockUser(user, true, status)) {
                if (Manager.getStoreManager().synchronizeAllCashInOut(true, status)) {
                    String message = null;
                    Object object = this.getCashInOutLock();
                    synchronized (object) {
                        CashInOut currentTipPool = (CashInOut)this.getCashedInTipPoolCashInOut(user);
                        if (currentTipPool == null) {
                            Vector cashInOuts = this.getTipPoolCashInOut(tipPoolRemoteId);
                            Vector cashedInCashInOuts = this.getCashedInTipPoolCashInOut(tipPoolRemoteId);
                            // An existing pool can be joined only while at least one member is
                            // still cashed in. A new remote id needs a pool name not already in
                            // use.
                            if (cashInOuts.size() > 0) {
                                if (cashedInCashInOuts.size() > 0) {
                                    process = true;
                                } else {
                                    message = resource.getString("TIP_POOL_ALREADY_CASHED_OUT");
                                }
                            } else if (!this.isTipPool(tipPoolName)) {
                                process = true;
                            } else {
                                message = resource.getString("TIP_POOL_NAME_ALREADY_EXISTS");
                            }
                        } else {
                            // A user belongs to at most one cashed-in tip pool at a time.
                            String[] p = new String[]{currentTipPool.getTipPoolName()};
                            message = resource.getString("ALREADY_PART_OF_TIP_POOL_X", p);
                        }
                    }
                    if (message != null) {
                        OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("TIP_POOL"), 0, 40, 3);
                    }
                }
                if (process) {
                    CashInOut cio = new CashInOut(this, user, this.batchId);
                    cio.tipPoolAddUser(terminal, forcedBy, tipPoolRemoteId, tipPoolName, tipPoolWeight, new Date());
                    ValvaZa.fireActivity(new ActivityEvent(49, cio));
                    this.add(cio);
                    Manager.getStoreManager().saveStoreLater();
                    addedUser = true;
                }
                Manager.getOneShotEventManager().unLockUser(user);
            }
        } else {
            ResourceBundle resource = ValvaZa.getResourceBundle();
            OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("ORDERHANDLER_STORE_IS_CLOSED"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("MESSAGE"), 1, 40, 3);
        }
        return addedUser;
    }

    /**
     * Add a user to a time based tip pool.
     * @param attendance The Attendance.
     * @param terminal The terminal where the user was added.
     * @return true if the user was added.
     */
    public boolean tipPoolTimeBasedAddUser(Attendance attendance, Terminal terminal, OrderManager orderManager) {
        // This overload always shows messages.
        return this.tipPoolTimeBasedAddUser(attendance, terminal, orderManager, true);
    }

    /**
     * Add a user to a time based tip pool.
     * @param attendance The Attendance.
     * @param terminal The terminal where the user was added.
     * @param displayMessage Show a message.
     * @return true if the user was added.
     */
    public boolean tipPoolTimeBasedAddUser(Attendance attendance, Terminal terminal, OrderManager orderManager, boolean displayMessage) {
        boolean addedUser = false;
        if (this.isOpen()) {
            ResourceBundle resource = ValvaZa.getResourceBundle();
            User user = (User)attendance.getUser();
            User forcedBy = (User)attendance.getStartForcedBy();
            String message = null;
            Object object = this.getCashInOutLock();
            synchronized (object) {
                CashInOut currentTipPool = (CashInOut)this.getCashedInTipPoolCashInOut(user);
                if (currentTipPool == null) {
                    String remoteId = null;
                    String tipPoolName = this.name;
                    int pools = 1;
                    // Find an open tip pool named after the store, numbering the name when a pool is cashed out
                    do {
                        Vector cashInOuts;
                        if ((cashInOuts = this.getTipPoolCashInOutByName(tipPoolName)).size() > 0) {
                            remoteId = ((CashInOut)cashInOuts.firstElement()).getTipPoolRemoteId();
                            if (!this.isTipPoolCashedOut(remoteId)) continue;
                            remoteId = null;
                            tipPoolName = this.name + " " + ++pools;
                            continue;
                        }
                        remoteId = StoreManager.generateRemoteId(terminal);
                    } while (remoteId == null);
                    CashInOut cio = new CashInOut(this, user, this.batchId);
                    // The weight is always 0 here. The pool start is the attendance's final start,
                    // or now if there is none.
                    cio.tipPoolAddUser(terminal, forcedBy, remoteId, tipPoolName, 0, attendance.getFinalStart() == null ? new Date() : attendance.getFinalStart());
                    cio.setAttendanceRemoteId(attendance.getRemoteId());
                    if (attendance.getRole() != null) {
                        cio.setTipPoolTimeBasedGroup(attendance.getRole().getName());
                    }
                    ValvaZa.fireActivity(new ActivityEvent(49, cio));
                    // All records under this name are moved to the chosen remote id, so one name
                    // maps to one pool. The new record already carries that id.
                    this.fixDuplicateTipPoolName(tipPoolName, remoteId);
                    this.add(cio);
                    Manager.getStoreManager().fireEvent(cio);
                    Manager.getStoreManager().saveStoreLater();
                    addedUser = true;
                } else if (displayMessage) {
                    String[] p = new String[]{currentTipPool.getTipPoolName()};
                    message = resource.getString("ALREADY_PART_OF_TIP_POOL_X", p);
                }
            }
            if (displayMessage && message != null) {
                OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("TIP_POOL"), 0, 40, 3);
            }
        } else if (displayMessage) {
            ResourceBundle resource = ValvaZa.getResourceBundle();
            OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("ORDERHANDLER_STORE_IS_CLOSED"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("MESSAGE"), 1, 40, 3);
        }
        return addedUser;
    }

    private void fixDuplicateTipPoolName(String tipPoolName, String remoteId) {
        Enumeration e = this.getTipPoolCashInOutByName(tipPoolName).elements();
        while (e.hasMoreElements()) {
            CashInOut cio = (CashInOut)e.nextElement();
            // Records already on the remote id are left alone and fire no event. Each record that
            // is changed fires one.
            if (cio.getTipPoolRemoteId().equals(remoteId)) continue;
            cio.setTipPoolRemoteId(remoteId);
            Manager.getStoreManager().fireEvent(cio);
        }
    }
}
