/*
 * Touchscreen panel that lists the store's active tip pools and lets the user add, edit or cash
 * out one selected pool. initComponents builds a title bar with a back button, the pool list and a
 * button row, and shrinks the list so the panel fits the height it is given. refresh enables the
 * buttons from the list selection, the user's grants and the store's parameters, and
 * actionPerformed runs after every list or button event. Cash out checks grants, open orders and
 * clocked-in members, asks for confirmation and optionally a cash tip total, then cashes out each
 * member or the whole time-based pool before the list is reloaded. showTipPooling builds the panel
 * from the application's current store, user and terminal and shows it as the main panel.
 */
package com.valvaza.touchscreen;

import com.d2asystems.db.RemoteSerializableAdapter;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The panel is its own listener for the list and for the add, edit and cash-out buttons; the back
 * button reports to the parent listener instead, so actionPerformed never sees its clicks.
 */
public class TipPooling extends JPanel implements ActionListener {
    private Button backBtn = null;
    private Button addBtn = null;
    private Button editBtn = null;
    private Button cashOutBtn = null;
    private Font font = null;
    private Store store = null;
    private User user = null;
    private Terminal terminal = null;
    private JPanel title;
    private final ResourceBundle resource = ValvaZa.getResourceBundle();
    private ListControl poolList = null;
    /**
     * Map from pool remote id to pool name, both cast to String by getPools, and replaced each
     * time getPools runs.
     */
    private Hashtable pools = null;
    /**
     * Kept so that the pool dialogs opened later are sized to the same width as this panel.
     */
    private double maxWidth = 0.0D;

    public TipPooling(Store store, User user, Terminal terminal, Font font, ActionListener parent,
        double maxWidth, double maxHeight) {
        initComponents(store, user, terminal, font, parent, maxWidth, maxHeight);
    }

    private void initComponents(Store store, User user, Terminal terminal, Font font,
        ActionListener parent, double maxWidth, double maxHeight) {
        JLabel label = new JLabel(resource.getString("TIP_POOLING"));
        Vector buttons = new Vector();
        BorderLayout layout = new BorderLayout();
        title = new JPanel();
        layout.setVgap(2);
        setLayout(layout);
        label.setFont(font);
        backBtn = new Button(this);
        backBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_left.gif")));
        backBtn.setFont(font);
        // Back goes straight to the parent; the cash-out path also presses it with doClick when no
        // active pools remain.
        backBtn.addActionListener(parent);
        title.add(backBtn);
        title.add(label);
        add(title, BorderLayout.NORTH);
        this.font = font;
        this.store = store;
        this.user = user;
        this.terminal = terminal;
        this.maxWidth = maxWidth;
        layout.setVgap(2);
        setLayout(layout);
        addBtn = new Button(this, "TIP_POOLING_ADD_POOL");
        addBtn.setFont(font);
        addBtn.addActionListener(this);
        buttons.addElement(addBtn);
        editBtn = new Button(this, "TIP_POOLING_EDIT_POOL");
        editBtn.setFont(font);
        editBtn.addActionListener(this);
        buttons.addElement(editBtn);
        cashOutBtn = new Button(this, "CASH_OUT");
        cashOutBtn.setFont(font);
        cashOutBtn.addActionListener(this);
        buttons.addElement(cashOutBtn);
        // The list is filled once here and only rebuilt later through setData with a fresh set
        // from getPools.
        poolList = new ListControl(font, getPools().iterator(), false);
        poolList.addActionListener(this);
        poolList.setColumnName(resource.getString("TIP_POOL"));
        add(poolList, BorderLayout.CENTER);
        add(new ButtonControl(buttons, font, 0, maxWidth, 200), BorderLayout.SOUTH);
        // If the panel is taller than allowed, only the list gives up the excess; for example a
        // preferred height of 700 with maxHeight 600 takes 100 pixels off the list's preferred
        // height.
        if(getPreferredSize().getHeight() > maxHeight) {
            Dimension dimension = poolList.getPreferredSize();
            poolList.setPreferredSize(new Dimension(dimension.width,
                dimension.height - (int)(getPreferredSize().getHeight() - maxHeight)));
        }
        // Sets the first button states from the list's current selection before the panel is laid
        // out again.
        refresh();
        revalidate();
    }

    /**
     * Recomputes which buttons can be pressed; it must run after every selection change or list
     * reload, since the button states are never updated anywhere else.
     */
    private void refresh() {
        Vector selected = poolList.getSelected();
        int size = selected.size();
        boolean canAdd = user.isGranted("ADD_TIP_POOL");
        boolean canCashOut = user.isGranted("CASH_OUT_TIP_POOL")
            || user.isGranted("CASH_OUT_TIP_POOL_NO_OPEN_ORDERS");
        // Adding needs the ADD_TIP_POOL grant and the store parameter TIP_POOL_TIME_BASED not set
        // to true; parseBoolean gives false for null or any text other than "true" in any case, so
        // a missing parameter leaves adding allowed.
        addBtn.setEnabled(canAdd && !Boolean.parseBoolean(store.getParam("TIP_POOL_TIME_BASED")));
        
        // Edit needs exactly one selected pool, the add grant, and that pool not being time based.
        if (size == 1) {
            String selectedPoolRemoteId = ((RemoteSerializableAdapter)selected.elementAt(0)).getRemoteId();
            editBtn.setEnabled(size == 1 && canAdd && !store.isTimeBasedTipPool(selectedPoolRemoteId));
        } else {
            editBtn.setEnabled(false);
        }
        // Cash out needs exactly one selected pool and either of the two cash-out grants.
        cashOutBtn.setEnabled(size == 1 && canCashOut);
    }

    /**
     * Reloads the active pools from the store and wraps each id and name pair in a Pool, collected
     * in a TreeSet so the list receives them in the set's sorted order.
     */
    private TreeSet getPools() {
        pools = store.getActiveTipPools();
        Iterator iter = pools.keySet().iterator();
        TreeSet p = new TreeSet();
        while(iter.hasNext()) {
            String remoteId = (String)iter.next();
            p.add(new Pool(remoteId, (String)pools.get(remoteId)));
        }
        return (p);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // A selection change in the list only updates which buttons are enabled.
        if (event.getSource() == poolList) {
            refresh();
        } else if(event.getSource() == addBtn) {
            // A new pool gets a freshly generated remote id; after the dialog is shown and
            // disposed the list is rebuilt from the store so a saved pool appears.
            TipPoolDialog d = new TipPoolDialog(ValvaZa.getInstance(), true, font, user, store,
                terminal, StoreManager.generateRemoteId(terminal), maxWidth);
            d.setTitle(resource.getString("TIP_POOL"));
            d.setLocationRelativeTo(null);
            d.setVisible(true);
            d.dispose();
            poolList.setData(getPools().iterator());
            refresh();

        } else if(event.getSource() == editBtn) {
            Vector selected = poolList.getSelected();
            // The grant is checked again here rather than relying on the button being enabled.
            if(selected.size() > 0 && ValvaZa.isGranted(user, "ADD_TIP_POOL")) {
                String selectedPoolRemoteId = ((RemoteSerializableAdapter)selected.elementAt(0)).getRemoteId();
                String poolName = ((RemoteSerializableAdapter)selected.elementAt(0)).getName();
                TipPoolDialog d = new TipPoolDialog(ValvaZa.getInstance(), true, font, user, store,
                    terminal, selectedPoolRemoteId, maxWidth);
                d.setTitle(resource.getString("TIP_POOL"));
                d.setLocationRelativeTo(null);
                d.setVisible(true);
                d.dispose();
                // The list is rebuilt only when the name read back from the dialog differs from
                // the selected name, since the entries show nothing but the name.
                if(!poolName.equals(d.getTipPoolName())) {
                    poolList.setData(getPools().iterator());
                }
                refresh();
            }
        } else if (event.getSource() == cashOutBtn) {
            Vector selected = poolList.getSelected();

            if (selected.size() > 0) {
                // Set only once cash-out processing finishes without an exception, and it decides
                // whether the list is reloaded below.
                boolean refresh = false;

                ValvaZa.resetForcedBy();

                if (selected.size() == 1) {
                    String selectedPoolRemoteId = ((RemoteSerializableAdapter)selected.elementAt(0)).getRemoteId();
                    // The full grant allows cash out outright; the no-open-orders grant only sets
                    // isGranted to true after every pool member has been checked for open orders.
                    boolean isGranted = user.isGranted("CASH_OUT_TIP_POOL");
                    long tipPoolCashTipGrandTotal = store.getTipPoolCashTipGrandTotal(selectedPoolRemoteId);
                    boolean isTimeBasedTipPool = store.isTimeBasedTipPool(selectedPoolRemoteId);

                    if (!isGranted && user.isGranted("CASH_OUT_TIP_POOL_NO_OPEN_ORDERS")) {
                        boolean openOrders = false;
                        // Verify no orders for users in pool
                        for (Enumeration e = store.getTipPoolUsers(selectedPoolRemoteId).elements(); e.hasMoreElements() && !openOrders; ) {
                            User u = (User)e.nextElement();
                            if (Manager.getOrderManager().hasOpenOrders(u)) {
                                openOrders = true;
                            }
                        }

                        // With open orders the user is told and isGranted stays false, so none of
                        // the later steps run.
                        if (openOrders) {
                            OptionPane.showMessageDialog(this,
                            resource.getString("OPEN_ORDERS_CONFIRM"),
                            new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                            new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                            resource.getString("CASH_OUT"),
                            1,
                            40,
                            3);
                        } else {
                            isGranted = true;
                        }
                    }

                    // A time-based pool cannot be cashed out while any of its members is still
                    // clocked in; those attendance records are shown, then checked again, and any
                    // still clocked in block the cash out.
                    if (isGranted && isTimeBasedTipPool) {
                        // Check if anyone is clocked in
                        Vector needsClockOut = getTimeBasedTipPoolClockedInAttendance(selectedPoolRemoteId);

                        if (needsClockOut.size() > 0) {
                            OptionPane.showMessageDialog(this,
                            resource.getString("CASH_OUT_TIME_BASED_POOL_CLOCK_OUT_USERS"),
                            new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                            new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                            resource.getString("CASH_OUT"),
                            0,
                            40,
                            3);

                            ValvaZa.getInstance().viewAttendance(needsClockOut, true);
                            if (getTimeBasedTipPoolClockedInAttendance(selectedPoolRemoteId).size() > 0) {
                                isGranted = false;
                            }
                        }
                    }

                    // When cash tips were already reported for the pool, their total is shown as a
                    // formatted amount before the confirmation.
                    if (isGranted && tipPoolCashTipGrandTotal > 0) {
                        String[] params={Formatter.formatAmount(tipPoolCashTipGrandTotal)};
                        OptionPane.showMessageDialog(this,
                        resource.getString("TIP_POOL_CASH_TIP_REPORTED_SO_FAR", params),
                        new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                        new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                        resource.getString("CASH_OUT"),
                        1, 40,
                        3);
                    }

                    // Processing continues only when the confirmation dialog returns 0.
                    if (isGranted && OptionPane.showConfirmDialog(ValvaZa.getInstance(),
                    resource.getString("CASH_OUT_CONFIRM"),
                    new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                    new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                    resource.getString("CASH_OUT"),
                    0, 2,
                    40, 3) == 0) {

                        EditControl editControl = null;
                        boolean setTipPoolCashTipTotal = false;
                        boolean process = true;
                        
                        // When the store parameter ALLOW_CASH_TIP is not true, the user is asked
                        // for a single cash tip total for the pool, starting from "0" in overwrite
                        // mode.
                        if (!Boolean.parseBoolean(store.getParam("ALLOW_CASH_TIP"))) {
                            // show a dialog used to collect the cash tip total
                            editControl = new EditControl(ValvaZa.getInstance(), true,
                                3);
                            editControl.setTitle(resource.getString("TIP_POOL_CASH_TIP_TOTAL"));
                            editControl.setOverwrite(true);
                            editControl.setText("0");
                            editControl.setLocationRelativeTo(null);
                            editControl.setVisible(true);
                            editControl.dispose();

                            setTipPoolCashTipTotal = true;
                        }

                        try {
                            // The result may be a Safe, a CashDrawer or something else; in the
                            // last case both safe and cashDrawer stay null.
                            Object safeOrCashDrawer = store.isUserCashOutHandledThroughSafeOrCashDrawer(
                                terminal, user, null, true);
                            Safe safe = (safeOrCashDrawer instanceof Safe) ? (Safe)safeOrCashDrawer : null;
                            CashDrawer cashDrawer = (safeOrCashDrawer instanceof CashDrawer) ? (CashDrawer)safeOrCashDrawer : null;

                            if (process) {
                                // A pool that is not time based is cashed out member by member,
                                // using the cash-in records of the pool.
                                if (!isTimeBasedTipPool) {
                                    TreeMap<String, Long> depositWithdrawalByCurrencyCode = new TreeMap<>();

                                    // Cash out employees in pool
                                    for (Enumeration e = store.getCashedInTipPoolCashInOut(selectedPoolRemoteId).elements(); e.hasMoreElements(); ) {
                                        CashInOut cashInOut = (CashInOut)e.nextElement();
                                        // The entered total goes to the first record only; for
                                        // example with 50 entered and three members, the first
                                        // gets 50 and the other two get 0. Text that is not a
                                        // whole number makes parseLong throw, which the outer
                                        // catch handles, leaving the list unrefreshed.
                                        long tipPoolCashTipTotal = 0;

                                        // only set the tip pool cash tip total once for the pool
                                        if (setTipPoolCashTipTotal && editControl != null) {
                                            // we only want to set the tip pool cashTipTotal once
                                            setTipPoolCashTipTotal = false;
                                            // allow an empty entry here, it will assume a zero (0) tipTotal
                                            tipPoolCashTipTotal = (editControl.getText().length() == 0) ? 0 : Long.parseLong(editControl.getText());
                                        }

                                        if (!store.cashOutTipPoolUser(cashInOut, user, terminal, cashDrawer,
                                        Manager.getOrderManager(), (isGranted) ? null : ValvaZa.getForcedBy(),
                                        user, tipPoolCashTipTotal, false, true, true, new Status())) {
                                            // A failed member cash out stops the loop, so later
                                            // members are skipped, yet members already processed
                                            // still reach the safe deposit and refresh is still
                                            // set.
                                            break;
                                        }

                                        // Adds this member's amounts to the running totals kept
                                        // per currency code, which are deposited into the safe
                                        // after the loop.
                                        Safe.plus(store, cashInOut, depositWithdrawalByCurrencyCode);
                                    }

                                    if (safe != null) {
                                        safe.addDepositWithdrawal(store, terminal, user, null,
                                        depositWithdrawalByCurrencyCode);
                                    }
                                } else {
                                    // Time based pool cash out
                                    long tipPoolCashTipTotal = 0;

                                    // allow an empty entry here, it will assume a zero (0) tipTotal
                                    if (setTipPoolCashTipTotal && editControl != null) {
                                        // For a time-based pool the whole entered total is passed
                                        // once to the pool-wide cash out.
                                        tipPoolCashTipTotal = (editControl.getText().length() == 0) ? 0 : Long.parseLong(editControl.getText());
                                    }

                                    store.cashOutTimeBasedTipPool(selectedPoolRemoteId, user,
                                    terminal, safe, cashDrawer, tipPoolCashTipTotal, true,
                                    true, new Status());

                                    // After the time-based cash out, the pool's cash due report is
                                    // printed.
                                    Vector doc = new Vector();
                                    doc.addElement(Reports.getTipPoolCashDueTotalReport(store,
                                    selectedPoolRemoteId, 42));
                                    TextAreaDialog.print(this, store, doc);
                                }
                                refresh = true;
                            }
                        } catch (Exception e) {
                            // Any failure is only printed; refresh stays false, so the list and
                            // buttons keep their old state.
                            e.printStackTrace();
                        }
                    }
                }

                // When no active pools remain, the back button is pressed to leave this panel;
                // otherwise the list is rebuilt and the buttons recomputed.
                if (refresh) {
                    TreeSet p = getPools();
                    if (p.isEmpty()) {
                        backBtn.doClick();
                    } else {
                        poolList.setData(p.iterator());
                        refresh();
                    }
                }
            }
        }
    }

    /**
     * Returns the clocked-in attendance records whose user matches, by User.equals, the user of
     * any cash-in record in the pool, each record added once even if several cash-in records match
     * it; an empty result means nobody in the pool is clocked in.
     */
    private Vector getTimeBasedTipPoolClockedInAttendance(String tipPoolRemoteId) {
        Vector attendance = store.getClockedInAttendanceRecords();
        Vector cashInOuts = store.getTipPoolCashInOut(tipPoolRemoteId);

        Vector needsClockOut = new Vector();
        for (Enumeration ae = attendance.elements(); ae.hasMoreElements(); ) {
            Attendance a = (Attendance)ae.nextElement();
            for (Enumeration ce = cashInOuts.elements(); ce.hasMoreElements(); ) {
                CashInOut c = (CashInOut)ce.nextElement();
                if (a.getUser().equals(c.getUser())) {
                    if (!needsClockOut.contains(a)) {
                        needsClockOut.addElement(a);
                    }
                }
            }
        }

        return(needsClockOut);
    }


    /**
     * List entry that sets the remoteId and name fields it inherits, so the selection handlers can
     * read them back through getRemoteId and getName.
     */
    private class Pool extends RemoteSerializableAdapter {
        public Pool(String remoteId, String name) {
            this.remoteId = remoteId;
            this.name = name;
        }
    }

    // Creates the tip pooling panel and shows it as the main panel
    public static void showTipPooling() {
        ValvaZa valvaZa = ValvaZa.getInstance();
        // The application itself is passed as the parent listener, so the back button is handled
        // by it; the width comes from the right pane and the height from the usable screen size.
        TipPooling tipPooling = new TipPooling(ValvaZa.getStore(), ValvaZa.getUser(),
            ValvaZa.getTerminal(),
            new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()),
            valvaZa, valvaZa.getRightPaneWidth(), ValvaZa.getUsableSize().getHeight());
        valvaZa.changeMainPanel(tipPooling);
    }
}
