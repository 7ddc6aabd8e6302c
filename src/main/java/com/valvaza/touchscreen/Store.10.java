package com.valvaza.touchscreen;
import com.d2asystems.net.Security;
import com.d2asystems.net.XmlHandlerAuthentication;
import com.d2asystems.util.DateUtils;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;
import com.valvaza.CashInOutPettyCash;
import java.awt.Font;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Store entity bean that is being used by this touch screen application.
 */
public class Store extends com.valvaza.Store implements SettableId,
        Security.TrustedHostNames, Security.KeyStoreManager, XmlHandlerAuthentication
{
    /**
     * Serves two purposes: its text is looked for in server error messages, and the string object
     * is the monitor in initKeyStoreManager. Because the field is static, one fetch at a time runs
     * across every Store instance, not just this one.
     */
    private static final String keyStoreManagerExceptionClassName =
            new Security.KeyStoreManagerException("").getClass().getName();

    protected Vector<Vector<String>> lastCloseReport = null;
    /**
     * The live credentials are transient, so Java serialization leaves them out. The old* copies
     * below are not transient and remain as fallbacks.
     */
    protected transient String keyStoreManagerPassword = null;
    /**
     * Volatile because initKeyStoreManager reads it without holding the lock.
     */
    protected transient volatile String keyStorePassword = null;
    protected transient String keyAlias = null;
    protected transient String keyPassword = null;

    /**
     * Returned by the getters whenever the matching live value is null. They are overwritten on
     * every successful fetch.
     */
    protected String oldKeyStorePassword = null;
    protected String oldKeyAlias = null;
    protected String oldKeyPassword = null;

    /**
     * Re-checks users who are already cashed out whose stored totals no longer match a fresh
     * calculation. If new activity exists beyond non-zero totals, or CASH_OUT_USER_AUTO_PETTY_CASH
     * is set, the user must cash out by hand and the method returns false. If only the totals
     * changed, a zero-amount cash-out is recorded automatically.
     */
    protected boolean autoCashOutChangedCashOuts(final User user, final Terminal terminal,
                                                 final boolean displayMessage, final Status status)
    {
        final ResourceBundle resource = ValvaZa.getResourceBundle();
        boolean completed = true;
        String message = null;

        synchronized (getCashInOutLock())
        {
            // Only users who were auto cashed out are recorded here. A user who needs a manual
            // cash-out is evaluated again for each of their records, and the message is rewritten
            // each time.
            final Vector checkedUsers = new Vector();
            boolean autoCashedOut = false;
            // parseBoolean yields false when the parameter is absent.
            final boolean cashOutUserAutoPettyCash =
                    Boolean.parseBoolean(getParam("CASH_OUT_USER_AUTO_PETTY_CASH"));

            for (final Enumeration e = getCashedOutCashInOut().elements(); e.hasMoreElements(); )
            {
                final CashInOut c = (CashInOut) e.nextElement();

                if (!checkedUsers.contains(c.getUser()))
                {
                    final com.valvaza.CashInOut.CalculatedCashInOutTotals t = c.calculateTotals(Manager.getOrderManager());
                    final com.valvaza.CashInOut.CalculatedCashInOutTotals calcSct = (c.isGratuityAndTipBySelectionCreator() ?
                            c.calculateSelectionCreatorTotals(Manager.getOrderManager(), c.getCashOutDate()) : null);
                    final com.valvaza.CashInOut.CashInOutTotals sct = calcSct == null ? null : calcSct.cashInOutTotals;

                    if (!c.getCalculatedTotals().equals(t) ||
                            (sct != null && !c.getCashInOutSelectionCreatorTotals().equals(sct)))
                    {
                        final CashInOut cio = new CashInOut(this, (User) c.getUser(), batchId);

                        try
                        {
                            cio.preCashOut(Manager.getOrderManager(), null);

                            // Every path that does not end in cashOut calls undoPreCashOut, so a
                            // preCashOut never stays applied to the store.
                            if (cio.isEmpty())
                            {
                                if (!cio.hasZeroTotals())
                                {
                                    if (cashOutUserAutoPettyCash)
                                    {
                                        final String[] p =
                                                new String[]{cio.getUser().getName()};
                                        message = resource.getString("CASH_OUT_USER", p);
                                        completed = false;
                                        cio.undoPreCashOut();
                                        status.setError(true);
                                        status.setMessage(message);
                                    }
                                    else
                                    {
                                        // Amount 0 because the fresh cash-out is empty. It only
                                        // brings the stored totals up to date.
                                        cio.cashOut(0, 0L, terminal, user, null);
                                        add(cio);
                                        // Boolean(String) is true only for "true" in any case; a
                                        // missing parameter gives false.
                                        cio.print(Manager.getOrderManager(), new Boolean(
                                                getParam("CASH_OUT_USER_PRINT_DETAILS")).booleanValue(), false, status);

                                        if (status.isError())
                                        {
                                            message = status.getMessage();
                                        }

                                        Manager.getStoreManager().fireEvent(cio);
                                        checkedUsers.addElement(c.getUser());
                                        autoCashedOut = true;
                                    }
                                }
                                else
                                {
                                    cio.undoPreCashOut();
                                }
                            }
                            else
                            {
                                final String[] p = new String[]{cio.getUser().getName()};
                                message = resource.getString("CASH_OUT_USER", p);
                                completed = false;
                                cio.undoPreCashOut();
                                status.setError(true);
                                status.setMessage(message);
                            }
                        }
                        catch (Exception exception)
                        {
                            cio.undoPreCashOut();
                        }
                    }
                }
            }

            if (autoCashedOut)
            {
                completed = (!Manager.getStoreManager().
                        writeCashInOutAndCheckPending(false, status)) && completed;

                if (status.isError())
                {
                    message = status.getMessage();
                }
            }
        }

        // Only the last message set in the loop is shown. The dialog comes after the synchronized
        // block, so the cash-in-out lock is not held while it is up.
        if (displayMessage && message != null)
        {
            OptionPane.showMessageDialog(ValvaZa.getInstance(), message,
                new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                resource.getString("CASH_OUT"), 0, 40, 3);
        }

        return completed;
    }

    protected boolean autoDeassignAllCashIns(final User user, final User forcedBy,
                                             final Terminal terminal,
                                             final CashDrawer cashDrawer,
                                             final User excludedUser,
                                             final boolean forceWrite,
                                             final boolean displayMessage,
                                             final Status status)
    {
        final ResourceBundle resource = ValvaZa.getResourceBundle();
        boolean completed = true;
        String message = null;

        synchronized (getCashInOutLock())
        {
            boolean autoCashedOut = false;

            if (isCashedIn(excludedUser, cashDrawer))
            {
                for (final Enumeration e = getCashedInCashInOut(cashDrawer).elements();
                    e.hasMoreElements(); )
                {
                    final CashInOut cio = (CashInOut) e.nextElement();

                    if (!cio.getUser().equals(excludedUser))
                    {
                        // forcedBy, when given, wins over user. The actor is passed as null when
                        // it is the cash-in's own user.
                        cio.deassignCashDrawer(terminal, (forcedBy == null ?
                                (user.equals(cio.getUser()) ?
                                null : user) : (forcedBy.equals(cio.getUser()) ?
                                null : forcedBy)));

                        add(cio);
                        Manager.getStoreManager().fireEvent(cio);
                        autoCashedOut = true;
                    }
                }
            }

            // Without forceWrite the deassignments stay in memory, and completed stays true.
            if (autoCashedOut && forceWrite)
            {
                completed = Manager.getStoreManager().
                    writeCashInOutAndCheckPending(false, status);

                if (status.isError())
                {
                    message = status.getMessage();
                }
            }
        }

        if (displayMessage && message != null)
        {
            OptionPane.showMessageDialog(ValvaZa.getInstance(), message,
                new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                resource.getString("ERROR"), 0, 40, 3);
        }

        return completed;
    }

    /**
     * Writes nothing. The caller must persist the changes when this returns true.
     */
    protected boolean autoDeassignUserCashIns(final User user, final Terminal terminal)
    {
        synchronized (getCashInOutLock())
        {
            boolean autoCashedOut = false;
            CashInOut cio;

            for (Enumeration e = getCashedInCashInOut(user).elements();
                 e.hasMoreElements(); )
            {
                cio = (CashInOut) e.nextElement();

                // Only deassign if the cash drawer has more than one cash-in
                if (getCashedInCashInOut(cio.getCashDrawer()).size() > 1)
                {
                    cio.deassignCashDrawer(terminal, null);
                    add(cio);
                    Manager.getStoreManager().fireEvent(cio);
                    autoCashedOut = true;
                }
            }

            return autoCashedOut;
        }
    }

    /**
     * Return users which have sub-totals, tip or gratuity to be cashed out or
     * whose cash-out totals have changed.
     */
    @SuppressWarnings("unchecked")
	public Vector getUsersNotCashedOut()
    {
        Vector userList = new Vector();
        CustomerOrder order;

        synchronized (getCashInOutLock())
        {
            // Get responsible users and receivers of gratuity and tip
            synchronized (Manager.getOrderManager().getCollectionsLock())
            {
                for (final Enumeration ordersEnum = Manager.getOrderManager().getOrders();
                    ordersEnum.hasMoreElements(); )
                {
                    order = (CustomerOrder) ordersEnum.nextElement();

                    for (com.valvaza.Payment p : order.getPayments())
                    {
                        // Sub-total
                        if (!isCashedOutSubTotal(p.getRemoteId()))
                        {
                            User u = (User) CashInOut.getResponsibleUserForSubTotal(this, p);

                            if (u != null && !userList.contains(u))
                            {
                            	userList.addElement(u);
                            }
                        }

                        // Gratuity and tip
                        if (!isCashedOutGratuityAndTip(p.getRemoteId()))
                        {
                            User u = (User) CashInOut.getReceiverOfGratuityAndTip(this, p);

                            if (!userList.contains(u))
                            {
                            	userList.addElement(u);
                            }
                        }
                    }
                }
            }

            // Get rest
            Vector modifiedUsers = new Vector();

            for (Enumeration e = getCashedOutCashInOut().elements(); e.hasMoreElements(); )
            {
                CashInOut c = (CashInOut) e.nextElement();

                // needsCashOut runs a full preCashOut, so it is tried only for users not already
                // listed.
                if (!userList.contains(c.getUser()) &&
                        !modifiedUsers.contains(c.getUser()) &&
                        needsCashOut((User) c.getUser()))
                {
                    modifiedUsers.addElement(c.getUser());
                }
            }

            // Add not cashed-out new users also
            userList.addAll(modifiedUsers);

            return userList;
        }
    }

    /**
     * Check if user needs to be cashed out.
     */
    public boolean needsCashOut(final User user)
    {
        synchronized (getCashInOutLock())
        {
            boolean needsCashOut = false;
            final CashInOut cio = new CashInOut(this, user, batchId);

            try
            {
                cio.preCashOut(Manager.getOrderManager(), null);
                // Either pending entries or non-zero totals count. The finally block undoes the
                // preCashOut, so this only probes, and it answers false when an exception occurs.
                needsCashOut = !cio.isEmpty() || !cio.hasZeroTotals();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                cio.undoPreCashOut();
            }

            return needsCashOut;
        }
    }

    /**
     * Check if the user may handle cash on the terminal, offering to assign
     * a cash drawer when needed.
     */
    public boolean allowCashHandling(final User user, final Terminal terminal)
    {
        // Assume everything works fine
        boolean allowCashHandling = true;
        // Mode 0, or the MODULE_CASH_IN_OUT parameter being off, lets cash handling through with
        // no checks. Mode 2 also refuses terminals without a cash drawer. Any other mode allows
        // them.
        int cashHandlingMode = 0;

        // Check cash-in-out settings for this store
        if (Boolean.parseBoolean(getParam("MODULE_CASH_IN_OUT")) &&
            ((cashHandlingMode = Configuration.getCashHandlingMode()) != 0))
        {
            ResourceBundle resource = ValvaZa.getResourceBundle();

            if (terminal.getCashDrawerCount() > 0)
            {
                // Is user individually and also terminal cashed-in?
                boolean isTerminalCashedIn;
                boolean isCashedIn = isCashedIn(user, terminal);

                if (!(isTerminalCashedIn = isCashedIn(terminal)))
                {
                    // Show CASH_IN_BEFORE_CASH_PAYMENTS
                    OptionPane.showMessageDialog(ValvaZa.getInstance(),
                        resource.getString("CASH_IN_BEFORE_CASH_PAYMENTS"),
                        new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                        new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                        resource.getString("PAYMENT"), 1, 40, 3);

                    // Not ok, cancel this very payment
                    allowCashHandling = false;
                }
                else if (!isCashedIn)
                {
                    // Warn user that a cash drawer needs to be assigned to current user.
                    if (OptionPane.showConfirmDialog(ValvaZa.getInstance(),
                        resource.getString("CASH_IN_BEFORE_CASH_PAYMENT_ASSIGN_CONFIRM"),
                        new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                        new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                        resource.getString("PAYMENT"), 0, 2, 40, 3) == 0
                        && ValvaZa.isGranted(user, "ASSIGN_CASH_DRAWER"))
                    {
                        // Assign a cash drawer
                        CashDrawer cashDrawer;
                        final Vector c = getCashedInCashDrawers(terminal);

                        // A single cashed-in drawer on the terminal is used without asking.
                        // Otherwise the user picks one.
                        if (c.size() == 1)
                        {
                            cashDrawer = (CashDrawer) c.elementAt(0);
                        }
                        else
                        {
                            cashDrawer = pickCashDrawer(c);
                        }

                        allowCashHandling = cashInCashDrawer(user, terminal, cashDrawer,
                            Manager.getOrderManager(), null, null, false, true, new Status());
                    }
                    else
                    {
                        allowCashHandling = false;
                    }
                }
            }
            else if (cashHandlingMode == 2)
            {
                // Inform that cash payments must be using a cash drawer
                OptionPane.showMessageDialog(ValvaZa.getInstance(),
                    resource.getString("CASH_PAYMENT_USE_CASH_DRAWER"),
                    new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                    new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                    resource.getString("PAYMENT"), 1, 40, 3);

                allowCashHandling = false;
            }
        }

        return allowCashHandling;
    }

    /**
     * Add tips and gratuity as paid out.
     */
    public void handleTipAndGratuityThroughPettyCash(final User user, final Terminal terminal,
                                                     final CashDrawer cashDrawer,
                                                     final long amount)
    {
        final ResourceBundle resource = ValvaZa.getResourceBundle();
        final String gratuityTip = resource.getString("GRATUITY_AND_OR_TIP_PETTY_CASH_TYPE");
        final CashInOutPettyCash pc = addPettyCash(cashDrawer, user, terminal,
            amount, "", gratuityTip, false, currencyCode);

        // Print?
        if (Boolean.parseBoolean(getParam("PRINT_PETTY_CASH_RECEIPT")))
        {
            ValvaZa.printPettyCash(pc);
        }
    }

    /**
     * Add tips and gratuity as paid out. If there is more than one
     * cash drawer assigned to the user display a dialog in order to
     * let the user choose the cash drawer in question.
     */
    @SuppressWarnings("unchecked")
    public CashDrawer handleTipAndGratuityThroughPettyCash(final User user,
                                                           final Terminal terminal,
                                                           final long amount)
    {
        // Returns null when the user has no cashed-in drawer on this terminal or none was picked.
        // In that case nothing is recorded.
        CashDrawer cashDrawer = null;
        final Vector c = getCashedInCashDrawers(user, terminal);

        if (c.size() > 0)
        {
            if (c.size() == 1)
            {
                cashDrawer = (CashDrawer) c.elementAt(0);
            }
            else
            {
                cashDrawer = pickCashDrawer(c);
            }

            if (cashDrawer != null)
            {
                handleTipAndGratuityThroughPettyCash(user, terminal, cashDrawer, amount);
            }
        }

        return cashDrawer;
    }

    /**
     * Add a petty cash. Make sure that it's date is unique by adding +1 sec.
     */
    public CashInOutPettyCash addPettyCash(final CashDrawer cashDrawer,
                                           final User user,
                                           final Terminal terminal,
                                           final long amount,
                                           final String note,
                                           final String type,
                                           final boolean interimDeposit,
                                           final String currencyCode)
    {
        // Dates are compared at whole-second precision. If the drawer already holds an identical
        // entry at that second, the date moves forward one second until it is unique. For example,
        // entries existing at 12:00:05 and 12:00:06 give 12:00:07.
        Date date = DateUtils.stripMillis(new Date());

        // Check date
        while (cashDrawer.contains(user, terminal, amount, note, date, batchId,
            type, interimDeposit, currencyCode))
        {
            date = new Date(date.getTime() + 1000L);
        }

        // Add petty cash to the cash drawer
        final CashInOutPettyCash pc = cashDrawer.add(user, terminal, amount, note, date, batchId,
            type, interimDeposit, currencyCode);

        Manager.getStoreManager().fireEvent(pc);
        // Interim deposits and ordinary petty cash fire different activity event codes.
        ValvaZa.fireActivity(new ActivityEvent(interimDeposit ? 37 : 36, pc));

        return pc;
    }

    public boolean hasDeliveryDrivers()
    {
        boolean found = false;

        // Only if delivery orders are supported
        if (isOrderTypeSupported(-2))
        {
            // Stops at the first enabled user holding DELIVERY_DRIVER. Disabled users are never
            // counted.
            for (final Enumeration e = users.elements();
                e.hasMoreElements() && (found == false); )
            {
                final User user = (User) e.nextElement();

                if (!user.isDisabled())
                {
                    found = user.isGranted("DELIVERY_DRIVER");
                }
            }
        }

        return found;
    }

    @SuppressWarnings("unchecked")
	public Vector getDeliveryDrivers()
    {
        final Vector drivers = new Vector();

        for (final Enumeration e = users.elements(); e.hasMoreElements(); )
        {
            final User user = (User) e.nextElement();

            if (!user.isDisabled() && user.isGranted("DELIVERY_DRIVER"))
            {
                drivers.add(user);
            }
        }

        return drivers;
    }

    public boolean hasWaitStaff()
    {
        synchronized (getAttendanceLock())
        {
            boolean found = false;

            // Stops at the first enabled wait-staff member.
            for (final Enumeration e = users.elements();
                e.hasMoreElements() && (found == false); )
            {
                final User user = (User) e.nextElement();

                if (!user.isDisabled())
                {
                    found = user.isWaitStaff(this);
                }
            }

            return found;
        }
    }

    @SuppressWarnings("unchecked")
	public Vector getWaitStaff()
    {
        synchronized (getAttendanceLock())
        {
            final Vector waitStaff = new Vector();

            for (final Enumeration e = users.elements(); e.hasMoreElements(); )
            {
                final User user = (User) e.nextElement();

                if (!user.isDisabled() && user.isWaitStaff(this))
                {
                    waitStaff.addElement(user);
                }
            }

            return waitStaff;
        }
    }

    public Vector<Vector<String>> getLastCloseReport()
    {
        return lastCloseReport;
    }

    public boolean clearLastCloseReport()
    {
        // Returns whether a report was present before clearing.
        boolean cleared = lastCloseReport != null;

        if (cleared)
        {
            synchronized (this)
            {
                lastCloseReport = null;
            }
        }

        return cleared;
    }

    @Override
    @SuppressWarnings("unchecked")
	public Enumeration getUsers()
    {
        return getStoreUsers();
    }

    /**
     * Counts drawers, not cash-ins, so a drawer shared by several users counts once.
     */
    public int cashedInCashDrawerCount()
    {
        int count = 0;

        for (final Enumeration e = getCashDrawers(); e.hasMoreElements(); )
        {
            final CashDrawer cashDrawer = (CashDrawer) e.nextElement();

            if (isCashedIn(cashDrawer))
            {
                count++;
            }
        }

        return count;
    }

    /**
     * Get the terminal with the given network name.
     */
    public Terminal getTerminal(final String networkName)
    {
        Terminal t = null;

        for (final Enumeration e = terminals.elements(); e.hasMoreElements(); )
        {
            final Terminal current = (Terminal) e.nextElement();

            // Matching ignores case and also accepts a stored name equal to the given name plus
            // ".local". For example, "till1" finds a terminal named "TILL1.local". Terminals
            // without a network name are skipped, and the first match wins.
            if (current.getNetworkName() != null && (current.getNetworkName().
                    equalsIgnoreCase(networkName) ||
                    current.getNetworkName().
                    equalsIgnoreCase(networkName + ".local")))
            {
                t = current;
                break;
            }
        }

        return t;
    }

    /**
     * Allow server to ask store if a host is trusted.
     */
    public boolean isTrustedHostName(final String hostName)
    {
        // With TRUST_ALL_HOST_NAMES set, every host is accepted. Otherwise a host is trusted only
        // if it matches a known terminal.
        boolean trustAllHostNames = Boolean.parseBoolean(getParam("TRUST_ALL_HOST_NAMES"));
        System.out.println("isTrustedHostName(" + hostName + ")");
        return (trustAllHostNames || getTerminal(hostName) != null);
    }

    /**
     * Check if security signatures are to be verified.
     */
    @Override
    public boolean verifySignature()
    {
        // parseBoolean is false for a missing parameter, so signatures are verified unless
        // IGNORE_SECURITY_SIGNATURE is explicitly "true".
        return !(Boolean.parseBoolean(getParam("IGNORE_SECURITY_SIGNATURE")));
    }

    /**
     * Check if a key store manager password or key store password is available.
     */
    @Override
    public boolean isAuthenticated()
    {
        return keyStoreManagerPassword != null || keyStorePassword != null;
    }

    /**
     * Allow client to send key store manager password to store.
     */
    @Override
    public void setKeyStoreManagerPassword(String password)
    {
        keyStoreManagerPassword = password;
    }

    /**
     * Allow server to get password to key store.
     */
    public String getKeyStorePassword() throws Security.KeyStoreManagerException
    {
        initKeyStoreManager();
        return (keyStorePassword == null ? oldKeyStorePassword : keyStorePassword);
    }

    /**
     * Allow server to get key store alias.
     */
    public String getKeyAlias() throws Security.KeyStoreManagerException
    {
        initKeyStoreManager();
        return (keyAlias == null ? oldKeyAlias : keyAlias);
    }

    /**
     * Allow server to get password to key.
     */
    @Override
    public String getKeyPassword() throws Security.KeyStoreManagerException
    {
        initKeyStoreManager();
        return (keyPassword == null ? oldKeyPassword : keyPassword);
    }

    /**
     * Get data related to key store management from the server.
     */
    private void initKeyStoreManager() throws Security.KeyStoreManagerException
    {
        // Double-checked lazy fetch. The outer test skips the lock once a key store password is
        // held, and keyStorePassword is volatile so that unsynchronized read sees a value written
        // by another thread. When the password is already set, no login or server call happens.
        if (keyStorePassword == null)
        {
            // Make sure no other thread access this while getting keys
            synchronized (keyStoreManagerExceptionClassName)
            {
                if (keyStorePassword == null)
                {
                    final ResourceBundle resource = ValvaZa.getResourceBundle();

                    // Never authenticated login?
                    if (keyStoreManagerPassword == null)
                    {
                        // Ask user to login
                        ValvaZa.checkAuthentication(this);

                        // Check again
                        if (isAuthenticated() == false)
                        {
                            throw new Security.KeyStoreManagerException(
                                resource.getString("STORE_NOT_AUTHENTICATED"));
                        }
                    }
                    else
                    {
                        // Communicate with server
                        final StoreClient storeClient =
                            new StoreClient(Long.toString(getId()), getPassword());

                        try
                        {
                            @SuppressWarnings("unchecked")
                            final Vector result =
                                storeClient.getKeyStoreManagerData(StoreClient.
                                    getServerUrl(this), this, keyStoreManagerPassword);

                            // Don't allow server to ask POS terminal again using key store manager
                            keyStoreManagerPassword = null;

                            // This might be null
                            keyStorePassword = (String) result.elementAt(0);
                            // The server result is positional: element 0 is the key store
                            // password, 1 the alias, 2 the key password.
                            keyAlias = (String) result.elementAt(1);
                            keyPassword = (String) result.elementAt(2);

                            // Keep as fallback values
                            oldKeyStorePassword = keyStorePassword;
                            oldKeyAlias = keyAlias;
                            oldKeyPassword = keyPassword;

                            // Persist store later
                            Manager.getStoreManager().saveStoreLater();
                        }
                        catch (IOException e)
                        {
                            // If the message contains the KeyStoreManagerException class name, the
                            // server refused the key store manager password. Any other text means
                            // communication failed. In the refused case nothing is thrown, and the
                            // getters go on with the old* values, which may be null.
                            int pos = e.getMessage().indexOf(keyStoreManagerExceptionClassName);
                            e.printStackTrace();

                            // Not able to get password?
                            if (pos != -1)
                            {
                                // Forget key store manager password (remove old)
                                keyStoreManagerPassword = null;

                                // Inform user that password might be wrong
                                OptionPane.showMessageDialog(ValvaZa.getInstance(),
                                    resource.getString("WRONG_PASSWORD"),
                                    new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                                    new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                                    resource.getString("MESSAGE"), 0, 40, 3);

                                // Ask user to login again
                                ValvaZa.checkAuthentication(this);
                            }
                            else if (oldKeyStorePassword == null || oldKeyAlias == null ||
                                    oldKeyPassword == null)
                            {
                                // No fallback values, report that server communication has failed
                                OptionPane.showMessageDialogUsingInvokeLater(ValvaZa.getInstance(),
                                    resource.getString("SERVER_COMM_ERROR"),
                                    new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                                    new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                                    resource.getString("MESSAGE"), 0, 40, 3);

                                throw new Security.KeyStoreManagerException(e.getMessage());
                            }
                        }
                        catch (XmlRpcException e)
                        {
                            int pos = e.getMessage().indexOf(keyStoreManagerExceptionClassName);
                            e.printStackTrace();

                            // Not able to get password?
                            if (pos != -1)
                            {
                                // Forget key store manager password (remove old)
                                keyStoreManagerPassword = null;

                                // Inform user that password might be wrong
                                OptionPane.showMessageDialog(ValvaZa.getInstance(),
                                    resource.getString("WRONG_PASSWORD"),
                                    new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                                    new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                                    resource.getString("MESSAGE"), 0, 40, 3);

                                // Ask user to login again
                                ValvaZa.checkAuthentication(this);
                            }
                            else if (oldKeyStorePassword == null || oldKeyAlias == null ||
                                    oldKeyPassword == null)
                            {
                                // No fallback values, report that server communication has failed
                                OptionPane.showMessageDialogUsingInvokeLater(ValvaZa.getInstance(),
                                    resource.getString("SERVER_COMM_ERROR"),
                                    new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                                    new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                                    resource.getString("MESSAGE"), 0, 40, 3);

                                throw new Security.KeyStoreManagerException(e.getMessage());
                            }
                        }
                    }
                }
            }
        }
    }

    public Role pickJobTitle(final User user)
    {
        Role role = null;
        // Without a comparator, TreeSet needs Role to be Comparable. It also drops duplicates and
        // gives the dialog a sorted list.
        final TreeSet jobTitles = new TreeSet();

        // Get all job titles of this user
        if (user.getSecurity() != null)
        {
            Role r;

            for (final Enumeration e = user.getSecurity().getRoles(); e.hasMoreElements(); )
            {
                r = (Role) e.nextElement();

                if (r.isJobTitle())
                {
                    jobTitles.add(r);
                }
            }
        }

        // Several job titles open a dialog. Exactly one is returned directly. No titles, or no
        // security, gives null.
        if (jobTitles.size() > 1)
        {
            final JobTitlesDialog dialog = new JobTitlesDialog(jobTitles,
                ValvaZa.getInstance(), true,
                new Font(Configuration.getFontName(), Font.BOLD,
                Configuration.getLargeFontSize()));
            dialog.setLocationRelativeTo(null);
            dialog.setVisible(true);
            dialog.dispose();

            // Get job title chosen by the user
            role = dialog.getJobTitle();
        }
        else if (jobTitles.size() == 1)
        {
            role = (Role) jobTitles.first();
        }

        return role;
    }

    /**
     * Get net sales made during the finalized time period.
     */
    public long getNetSales(final Attendance attendance)
    {
        long netSales = 0;
        CustomerOrder order;

        for (final Enumeration e = Manager.getOrderManager().getOrders(); e.hasMoreElements(); )
        {
            order = (CustomerOrder) e.nextElement();

            // Make sure that the order owner is correct and that the order was
            // created during the finalized interval
            if (order.getOwner() != null && order.getOwner().equals(attendance.getUser()) &&
                    order.getLocalCreated() >= attendance.getFinalStart().getTime())
            {
                // Add order total without tax
                netSales += order.getTotal() - order.getTax();
            }
        }

        return netSales;
    }
}
