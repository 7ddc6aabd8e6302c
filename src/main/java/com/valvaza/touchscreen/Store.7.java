package com.valvaza.touchscreen;
import com.d2asystems.net.Security;
import com.d2asystems.net.XmlHandlerAuthentication;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;
import com.valvaza.StoreAlreadyOpenException;
import com.valvaza.touchscreen.alert.AlertManager;
import java.awt.Font;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class Store extends com.valvaza.Store implements SettableId, Security.TrustedHostNames, Security.KeyStoreManager, XmlHandlerAuthentication {
    /**
     * Set to false when terminals are unreachable, so the next openStore call skips the
     * reachability check once; each attempt that gets past the check resets it to true.
     */
    public static boolean checkTerminalsReachable = true;
    protected String lastClosingMessage = null;

    public boolean markCashOutTimeBasedTipPool(CashInOut cashInOut, User cashedOutTo, Terminal terminal, OrderManager orderManager, User safeCashedOutTo, User cashedOutBy, java.util.Date cashOutDate) {
        boolean cashedOut = false;
        if ( isOpen() ) {
            // All changes to cash in/out entries are serialized on this lock.
            synchronized ( getCashInOutLock() ) {
                try {
                    // If preCashOut throws, its partial work is undone and the entry is dropped,
                    // so nothing is added or fired and the method returns false.
                    cashInOut.preCashOut(orderManager, null, 0L);
                } catch (Exception e) {
                    e.printStackTrace();
                    cashInOut.undoPreCashOut();
                    cashInOut = null;
                }
                if ( cashInOut != null ) {
                    cashInOut.markCashOutTimeBasedTipPool(terminal, safeCashedOutTo, cashOutDate);
                    add(cashInOut);
                    fixDuplicateTipPoolName(cashInOut.getTipPoolName(), cashInOut.getTipPoolRemoteId());
                    Manager.getStoreManager().fireEvent(cashInOut);
                    ValvaZa.fireActivity(new ActivityEvent(27, cashInOut));
                    Manager.getStoreManager().saveStoreLater();
                    cashedOut = true;
                }
            }
        } else {
            ResourceBundle resource = ValvaZa.getResourceBundle();
            OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("ORDERHANDLER_STORE_IS_CLOSED"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("MESSAGE"), 1, 40, 3);
        }
        return cashedOut;
    }

    public void cashOutTimeBasedTipPool(String tipPoolRemoteId, User cashedOutTo, Terminal terminal, Safe safe, CashDrawer cashDrawer, long cashTips, boolean handleTaxes, boolean interceptException, Status status) {
        if ( !Manager.getStoreManager().hasUpdatesPending(true, interceptException, status) &&
             Manager.getOrderManager().confirmIsOrdersSynchronized(interceptException, status) &&
             Manager.getStoreManager().synchronizeAllCashInOut(interceptException, status) ) {
            for ( Enumeration e = getTipPoolCashInOut(tipPoolRemoteId).elements(); e.hasMoreElements(); ) {
                CashInOut cio = (CashInOut)e.nextElement();
                if ( cio.isActiveTipPool() ) {
                    // Pending updates and synchronization were already checked once for the whole
                    // pool above, so the per-entry checks are turned off.
                    if ( reCashOutTimeBasedTipPool(cio, cashedOutTo, terminal, cashDrawer, Manager.getOrderManager(), cashTips, true, interceptException, status, false, false) ) {
                        // Cash tips go only to the first entry that re-cashes out successfully;
                        // later entries of the pool get zero, so the amount is counted once.
                        cashTips = 0;
                    } else {
                        // Stops at the first failure and leaves the remaining entries of the pool
                        // untouched; the safe handling below still runs.
                        break;
                    }
                }
            }
            if ( safe != null ) {
                safe.handleTipPoolCashOut(this, terminal, cashedOutTo, tipPoolRemoteId);
            }
        }
    }

    private boolean reCashOutTimeBasedTipPool(CashInOut cashInOut, User cashedOutTo, Terminal terminal, CashDrawer cashDrawer, OrderManager orderManager, long cashTips, boolean handleTaxes, boolean interceptException, Status status, boolean checkPending, boolean checkSynchronization) {
        boolean cashedOut = false;
        //Lock user
        if ( Manager.getOneShotEventManager().lockUser((User)cashInOut.getUser(), interceptException, status) == true ) {
            if ( (checkPending == false ||
                  Manager.getStoreManager().hasUpdatesPending((User)cashInOut.getUser(), true, interceptException, status) == false) &&
                 (checkSynchronization == false ||
                  (Manager.getOrderManager().confirmIsOrdersSynchronized(interceptException, status) &&
                   Manager.getStoreManager().synchronizeAllCashInOut(interceptException, status))) ) {
                String message = null;
                synchronized ( getCashInOutLock() ) {
                    try {
                        boolean process = true;
                        cashInOut.reCashOutTimeBasedTipPool(orderManager, cashTips);
                        if ( cashDrawer != null ) {
                            process = cashDrawer.handleUserCashOut(this, terminal, cashedOutTo, cashInOut, false, status);
                            if ( status.isError() ) {
                                message = status.getMessage();
                            }
                        }
                        if ( process ) {
                            // A weight of zero is treated as unset and filled from the role of the
                            // time-based group. A null group is looked up as "", and a missing
                            // role keeps the weight at zero.
                            if ( cashInOut.getTipPoolWeight() == 0 ) {
                                String group = cashInOut.getTipPoolTimeBasedGroup() == null ? "" : cashInOut.getTipPoolTimeBasedGroup();
                                Role role = (Role)getRole(group);
                                cashInOut.setTipPoolWeight(role == null ? 0 : role.getTipWeight());
                            }
                            Manager.getStoreManager().saveStoreLater();
                            if ( handleTaxes ) {
                                // A print error replaces any message set by the cash drawer step,
                                // so only the last error is shown.
                                cashInOut.print(orderManager, Boolean.parseBoolean(getParam("CASH_OUT_USER_PRINT_DETAILS")), false, status);
                                if ( status.isError() ) {
                                    message = status.getMessage();
                                }
                            }
                            Manager.getStoreManager().fireEvent(cashInOut);
                            ValvaZa.fireActivity(new ActivityEvent(27, cashInOut));
                            cashedOut = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The dialog is shown after the cash lock is released, so a modal wait does not
                // block other cash in/out work.
                if ( interceptException && message != null ) {
                    ResourceBundle resource = ValvaZa.getResourceBundle();
                    OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 0, 40, 3);
                }
            }
            // Attendance is updated only after a successful re-cash-out, and outside the cash
            // lock.
            if ( cashedOut ) {
                updateAttendanceDetails(cashInOut);
            }
            Manager.getOneShotEventManager().unLockUser((User)cashInOut.getUser());
        } else {
            ResourceBundle resource = ValvaZa.getResourceBundle();
            OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("ORDERHANDLER_STORE_IS_CLOSED"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("MESSAGE"), 1, 40, 3);
        }
        return cashedOut;
    }

    public void renameTipPool(String tipPoolRemoteId, String tipPoolName) {
        synchronized ( getCashInOutLock() ) {
            String originalTipPoolName = "";
            CashInOut cio = null;
            Enumeration e = getTipPoolCashInOut(tipPoolRemoteId).elements();
            while ( e.hasMoreElements() ) {
                cio = (CashInOut)e.nextElement();
                cio.setTipPoolName(tipPoolName);
                Manager.getStoreManager().fireEvent(cio);
            }
            // cio stays null only when the pool has no entries. Otherwise the activity is fired
            // and the store saved once, using the last entry.
            if ( cio != null ) {
                ValvaZa.fireActivity(new ActivityEvent(50, cio, originalTipPoolName));
                Manager.getStoreManager().saveStoreLater();
            }
        }
    }

    public boolean openStore(User user, Terminal terminal, boolean interceptException, Status status) {
        ResourceBundle resource = ValvaZa.getResourceBundle();
        int fontSize = Configuration.getFontSize();
        int systemButtonFontSize = Configuration.getSystemButtonFontSize();
        boolean opened = false;

        // Opening the store requires the CLOSE_STORE right.
        if ( interceptException ? ValvaZa.isGranted(user, "CLOSE_STORE") : user.isGranted("CLOSE_STORE" ) ) {
            // In demo mode nothing is opened, yet success is reported.
            if ( ValvaZa.isDemoMode() == false ) {
                if ( checkTerminalsReachable == false || Manager.getStoreManager().terminalsReachable(interceptException, status) ) {
                    Date date = new Date();
                    String param;
                    boolean openBatch = false;
                    boolean cashInOutModule = Boolean.parseBoolean(getParam("MODULE_CASH_IN_OUT"));
                    // A missing parameter counts as 0. A non-numeric value throws
                    // NumberFormatException out of this method, because the parse is outside the
                    // try below.
                    long creditCardDiscountRate = (param = getParam("CREDIT_CARD_DISCOUNT_RATE")) == null ? 0 : Long.parseLong(param);
                    long onlineCreditCardDiscountRate = (param = getParam("ONLINE_CREDIT_CARD_DISCOUNT_RATE")) == null ? 0 : Long.parseLong(param);
                    long debitCardDiscountRate = (param = getParam("DEBIT_CARD_DISCOUNT_RATE")) == null ? 0 : Long.parseLong(param);
                    Hashtable<String,String> exchangeRates = new Hashtable<String,String>();
                    Long exchangeRate;
                    // Reset here so a skipped reachability check applies to one retry only.
                    checkTerminalsReachable = true;
                    // Exchange rates are collected only when the store is not yet open.
                    if ( isOpen() == false && getForeignCurrencyCodeCount() > 0 ) {
                        for ( final String code : getForeignCurrencyCodes() ) {
                            exchangeRate = getExchangeRate(code);
                            if ( interceptException ) {
                                EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 4);
                                editControl.setTitle(resource.getString("EXCHANGE_RATE")+": "+code);
                                editControl.setOverwrite(true);
                                editControl.setText(Long.toString(exchangeRate.longValue()));
                                editControl.setLocationRelativeTo(null);
                                editControl.setVisible(true);
                                editControl.dispose();
                                exchangeRates.put(code, editControl.getText());
                                // The edited text is parsed outside the try, so a non-numeric
                                // entry throws out of openStore before the store is opened.
                                addStoreHistoryForeignCurrencyCode(code, Long.parseLong(editControl.getText()));
                            } else {
                                exchangeRates.put(code, Long.toString(exchangeRate.longValue()));
                                addStoreHistoryForeignCurrencyCode(code, exchangeRate);
                            }
                        }
                    }
                    try {
                        open(user, terminal, date, creditCardDiscountRate, onlineCreditCardDiscountRate, debitCardDiscountRate, exchangeRates);
                        System.out.println("openStore: StoreManager.fireEvent(store)");
                        // Listeners are told the store opened before the manager processes the
                        // open and before the store is saved.
                        StoreManager.fireEvent(this);
                        Manager.getStoreManager().processOpenStore(user, terminal, date, creditCardDiscountRate, onlineCreditCardDiscountRate, debitCardDiscountRate, exchangeRates);
                        openBatch = true;
                        // A fresh open drops the previous closing report and message.
                        clearLastCloseReport();
                        lastClosingMessage = null;
                        Manager.getStoreManager().saveStoreLater();
                        AlertManager.sendStoreOpened(this, user, terminal, date);
                        ValvaZa.fireActivity(new ActivityEvent(28, this));
                        if ( interceptException ) {
                            OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("STORE_OPENED"), new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("MAIN_MENU_OPEN_STORE"), 1, 40, 3);
                        }
                        status.setMessage(resource.getString("STORE_OPENED"));
                        opened = true;
                    } catch( StoreAlreadyOpenException saoe ) {
                        if ( interceptException ) {
                            OptionPane.showMessageDialog(ValvaZa.getInstance(), saoe.getMessage(), new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("MAIN_MENU_OPEN_STORE"), 1, 40, 3);
                        }
                        status.setError(true);
                        status.setMessage(saoe.getMessage());
                        status.setException(saoe);
                        // A store that was already open still gets its payment batch opened. Any
                        // other failure skips the batch.
                        openBatch = true;
                    }
                    catch (Exception e) {
                        if ( interceptException ) {
                            OptionPane.showMessageDialog(ValvaZa.getInstance(), e.getMessage(), new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("MAIN_MENU_OPEN_STORE"), 0, 40, 3);
                        }
                        status.setError(true);
                        status.setMessage(e.getMessage());
                        status.setException(e);
                    }
                    // A batch failure marks the status as an error and replaces its message, yet
                    // opened stays true if the store itself opened.
                    if ( openBatch ) {
                        try {
                            PaymentClient p = new PaymentClient();
                            p.openBatch(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if ( interceptException ) {
                                OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("PAYMENT_HANDLER_COMM_ERROR"), new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("MAIN_MENU_OPEN_STORE"), 0, 40, 3);
                            }
                            status.setError(true);
                            status.setMessage(resource.getString("PAYMENT_HANDLER_COMM_ERROR"));
                            status.setException(e);
                            String url = PaymentClient.getPaymentTypeUrl(this, 2);
                            if ( url != null && url.length() > 0 ) {
                                String ip = null;
                                System.out.println("******************************");
                                System.out.println("Open Store Failure: URL="+url);
                                // Diagnose whether the payment host is reachable at all
                                try {
                                    URL u = new URL(url);
                                    InetAddress inetAddress = InetAddress.getByName(u.getHost());
                                    ip = inetAddress.getHostAddress();
                                    System.out.println("IP="+ip+", Port="+u.getPort());
                                    System.out.println("Attempting to connect using socket.connect(), timeout="+Configuration.getSocketConnectTimeout());
                                    try (Socket socket = new Socket()) {
                                        socket.connect(new InetSocketAddress(ip, u.getPort()), Configuration.getSocketConnectTimeout());
                                        System.out.println("socket.connect() successful!!");
                                    }
                                } catch (IOException exc) {
                                    exc.printStackTrace();
                                }
                                System.out.println("******************************");
                                // The email is queued whether or not the socket connect succeeded;
                                // the IP shows N/A when the host did not resolve.
                                Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(), "", "", getName()+": Open Store failed."+(terminal == null ? "" : ": "+terminal.getName()+" (ID: "+terminal.getId()+")"), "URL="+url+", IP="+(ip == null ? "N/A" : ip));
                            }
                        }
                    }
                    // Automatic cash-in happens only for a terminal with exactly one drawer.
                    // isOpen is checked again because the open above may have failed.
                    if ( cashInOutModule && Boolean.parseBoolean(getParam("CASH_OUT_AT_CLOSING")) && isOpen() && terminal.getCashDrawerCount() == 1 && isCashedIn(terminal) == false ) {
                        cashInCashDrawer(user, terminal, (CashDrawer)terminal.getCashDrawers().nextElement(), Manager.getOrderManager(), null, null, false, interceptException, status);
                    }
                } else {
                    // The next openStore call will bypass the reachability check, letting a user
                    // open anyway on a second try.
                    checkTerminalsReachable = false;
                }
            } else {
                if ( interceptException ) {
                    OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("STORE_OPENED"), new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("MAIN_MENU_OPEN_STORE"), 1, 40, 3);
                }
                status.setMessage(resource.getString("STORE_OPENED"));
                opened = true;
            }
        } else {
            status.setError(true);
            status.setMessage(resource.getString("UNAUTHORIZED"));
        }
        return opened;
    }
}
