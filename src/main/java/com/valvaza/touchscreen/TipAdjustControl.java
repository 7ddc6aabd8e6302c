package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
 * This class is responsible for the tip adjust control interface.
 */
public class TipAdjustControl extends JPanel implements ActionListener {
    /**
     * Constant use to specify that all tips
     * within the area are to be shown.
     */
    public static final int TIP_ADJUST_ALL = 0;

    /**
     * Constant use to specify that tips are to be shown
     * on a per user basis.
     */
    public static final int TIP_ADJUST_BY_USER = 1;

    /**
     * Constant use to specify that tips are to be shown
     * on a per terminal basis.
     */
    public static final int TIP_ADJUST_BY_TERMINAL = 2;

    /**
     * Constant use to specify that tips are to be shown
     * on a per order basis.
     */
    public static final int TIP_ADJUST_BY_ORDER = 3;

    /**
     * Constant use to specify that a tip is to be selected by
     * payment approval code.
     */
    public static final int TIP_ADJUST_BY_PAYMENT_APPROVAL_CODE = 4;

    /**
     * Constant use to specify that a tip is to be selected by
     * payment reference number.
     */
    public static final int TIP_ADJUST_BY_PAYMENT_REF_NUM = 5;

    // The Info panel.
    private JPanel info = null;

    // The menu panel.
    private JPanel menu = null;
    // All Radio button.
    private JRadioButton all = null;

    // By user radio button.
    private JRadioButton byUser = null;

    // By terminal radio button.
    private JRadioButton byTerminal = null;

    // By order radio button.
    private JRadioButton byOrder = null;

    // By payment approval code radio button.
    private JRadioButton byPaymentApprovalCode = null;

    // By payment reference number radio button.
    private JRadioButton byPaymentRefNum = null;

    // Unadjusted tips only check box.
    private JCheckBox unadjustedOnly = null;

    // List of users.
    private JComboBox users = null;

    // List of terminals.
    private JComboBox terminals = null;

    /**
     * The payment approval code. This will
     * be used to return tips based on a
     * payment approval code.
     *
     * @see #getTipsByPaymentApprovalCode
     */
    private TextField paymentApprovalCode = null;

    /**
     * The payment reference number. This will
     * be used to return tips based on a
     * payment reference number.
     *
     * @see #getTipsByPaymentRefNum
     */
    private TextField paymentRefNum = null;

    // The go button. This will launch tip adjust functionality.
    private Button goBtn = null;

    // The font used for this interface.
    private Font font = null;

    // The resource bundle used by the class.
    private ResourceBundle resource = ValvaZa.getResourceBundle();

    // The current user.
    private User user = null;

    // The current store.
    private Store store = null;

    /**
     * Whether or not the current user has the ALL_ORDERS
     * permission.
     */
    private boolean allOrders = false;

    /**
     * Whether or not the current user has the ALL_AREA_ORDERS
     * permission.
     */
    private boolean allAreaOrders = false;

    /**
     * Constructor - This creates a tip adjust interface.
     * The default font (BOLD/24pt) is used.
     *
     * @param store    The current store.
     * @param user     The current user.
     * @param listener The action listener.
     * @param maxWidth The max width of the panel.
     * @see #TIP_ADJUST_BY_USER
     * @see #TIP_ADJUST_BY_TERMINAL
     * @see #TIP_ADJUST_BY_ORDER
     * @see #TIP_ADJUST_BY_PAYMENT_APPROVAL_CODE
     * @see #TIP_ADJUST_BY_PAYMENT_REF_NUM
     */
    public TipAdjustControl(Store store, User user, ActionListener listener,
                            double maxWidth) {
        // Defaults to a bold 24pt Dialog font.
        this(store, user, new Font("Dialog", Font.BOLD, 24), listener, maxWidth);
    }

    /**
     * Constructor - This creates a tip adjust interface
     * using the specified font and action listener.
     *
     * @param store    The current store.
     * @param user     The current user.
     * @param font     The font to use in this interface.
     * @param listener The action listener.
     * @param maxWidth The max width of the panel.
     * @see #TIP_ADJUST_BY_USER
     * @see #TIP_ADJUST_BY_TERMINAL
     * @see #TIP_ADJUST_BY_ORDER
     * @see #TIP_ADJUST_BY_PAYMENT_APPROVAL_CODE
     * @see #TIP_ADJUST_BY_PAYMENT_REF_NUM
     */
    public TipAdjustControl(Store store, User user, Font font,
                            ActionListener listener, double maxWidth) {
        initComponents(store, user, font, listener, maxWidth);
    }

    // Initialize the components on the panel.
    private void initComponents(Store store, User user, Font font,
                                ActionListener listener, double maxWidth) {
        JTextArea infoText = new JTextArea(resource.getString("TIP_ADJUST_INFO"));
        Vector buttons = new Vector();
        BorderLayout layout = new BorderLayout();
        GridLayout menuLayout = new GridLayout();
        // The button group.
        ButtonGroup optionGroup = new ButtonGroup();
        // The temp JPanel used to created a menu option.
        JPanel menuOption = null;
        // Keyed by toString so the lists show sorted by display text; two users with the same text
        // collapse to the last one put.
        TreeMap orderedUsers = new TreeMap();
        Iterator usersIter = null;
        TreeMap orderedTerminals = new TreeMap();
        Iterator terminalsIter = null;

        allOrders = user.isGranted("ALL_ORDERS");
        allAreaOrders = user.isGranted("ALL_AREA_ORDERS");

        // Create the components.
        all = new JRadioButton(resource.getString("ALL"));
        byUser = new JRadioButton(resource.getString("BY_USER") + ": ");
        byTerminal = new JRadioButton(resource.getString("BY_TERMINAL") + ": ");
        byOrder = new JRadioButton(resource.getString("BY_ORDER"));
        byPaymentApprovalCode = new JRadioButton(resource.getString("BY_PAYMENT") + ": ");
        byPaymentRefNum = new JRadioButton(resource.getString("BY_PAYMENT_REF_NUM") + ": ");
        users = new JComboBox();
        terminals = new JComboBox();
        paymentApprovalCode = new TextField();
        paymentRefNum = new TextField();
        goBtn = new Button(this, "GO");

        this.font = font;
        this.user = user;
        this.store = store;

        // Create the panels.
        info = new JPanel();
        menu = new JPanel();

        layout.setVgap(2);

        setLayout(layout);

        // Create the info panel.
        infoText.setFont(new Font(font.getName(), Font.BOLD | Font.ITALIC,
                Configuration.getControlInfoFontSize()));
        infoText.setLineWrap(true);
        infoText.setWrapStyleWord(true);
        infoText.setBackground(new Color(153, 153, 153));
        // The width is truncated to whole pixels, and the height is fixed at 50.
        infoText.setPreferredSize(new Dimension((int) maxWidth, 50));
        infoText.setMinimumSize(new Dimension((int) maxWidth, 50));
        info.setLayout(new GridLayout());
        info.setBackground(new Color(153, 153, 153));
        info.add(infoText);
        add(info, BorderLayout.NORTH);

        // Create the menu.
        menuLayout.setColumns(1);
        // One row per option: all, user, terminal, order, approval code, reference number and the
        // unadjusted-only box. Adding an option means raising this count.
        menuLayout.setRows(7);
        menuLayout.setHgap(2);
        menuLayout.setVgap(2);
        menu.setLayout(menuLayout);
        menu.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        optionGroup.add(all);
        optionGroup.add(byUser);
        optionGroup.add(byTerminal);
        optionGroup.add(byOrder);
        optionGroup.add(byPaymentApprovalCode);
        optionGroup.add(byPaymentRefNum);

        // Create the menu options.

        // All option.
        menuOption = new JPanel(new BorderLayout());
        all.setFont(font);
        all.addActionListener(this);
        // No option starts selected; getMethod treats that as TIP_ADJUST_ALL.
        all.setSelected(false);
        menuOption.add(all, BorderLayout.WEST);
        menu.add(menuOption);

        // By user option.
        menuOption = new JPanel(new BorderLayout());
        byUser.setFont(font);
        byUser.addActionListener(this);
        menuOption.add(byUser, BorderLayout.WEST);
        // Add the store users.
        Enumeration usersEnum = store.getUsers();

        while (usersEnum.hasMoreElements()) {
            User u = (User) usersEnum.nextElement();

            // Disabled users are left out of the list.
            if (!u.isDisabled()) {
                orderedUsers.put(u.toString(), u);
            }
        }

        usersIter = orderedUsers.keySet().iterator();

        while (usersIter.hasNext()) {
            users.addItem(orderedUsers.get(usersIter.next()));
        }

        // The combo boxes use a font 1.25 times larger, rounded; the default 24pt gives 30pt and
        // 18pt gives 23pt.
        users.setFont(new Font(font.getName(), font.getStyle(),
                (int) Math.round(font.getSize() * 1.25)));
        // Registered only after the list is filled, so the first added item becomes selected
        // without firing into actionPerformed; the setSelectedItem call below does fire, which
        // selects the by-user radio for restricted users.
        users.addActionListener(this);

        // Users holding neither ALL_ORDERS nor ALL_AREA_ORDERS are locked to themselves; the
        // permissions are read once at construction, so later grants need a new control.
        if ((allOrders == false) && (allAreaOrders == false)) {
            users.setSelectedItem(user);
            users.setEnabled(false);
        }

        menuOption.add(users, BorderLayout.CENTER);
        menu.add(menuOption);

        // By terminal option.
        menuOption = new JPanel(new BorderLayout());
        byTerminal.setFont(font);
        byTerminal.addActionListener(this);
        menuOption.add(byTerminal, BorderLayout.WEST);
        // Add the store terminals.
        Enumeration terminalsEnum = store.getTerminals();

        while (terminalsEnum.hasMoreElements()) {
            Terminal terminal = (Terminal) terminalsEnum.nextElement();
            // Terminals with the same display text collapse to the last one put.
            orderedTerminals.put(terminal.toString(), terminal);
        }

        terminalsIter = orderedTerminals.keySet().iterator();

        while (terminalsIter.hasNext()) {
            terminals.addItem(orderedTerminals.get(terminalsIter.next()));
        }

        terminals.setFont(new Font(font.getName(), font.getStyle(),
                (int) Math.round(font.getSize() * 1.25)));
        // Added after filling for the same reason as the user list: populating must not select the
        // by-terminal radio.
        terminals.addActionListener(this);
        menuOption.add(terminals, BorderLayout.CENTER);
        menu.add(menuOption);

        // By order option.
        menuOption = new JPanel(new BorderLayout());
        byOrder.setFont(font);
        byOrder.addActionListener(this);
        menuOption.add(byOrder, BorderLayout.WEST);
        menu.add(menuOption);

        // By payment approval code option.
        menuOption = new JPanel(new BorderLayout());
        byPaymentApprovalCode.setFont(font);
        byPaymentApprovalCode.addActionListener(this);
        menuOption.add(byPaymentApprovalCode, BorderLayout.WEST);
        paymentApprovalCode.setColumns(6);
        paymentApprovalCode.setFont(font);
        paymentApprovalCode.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                TextField textField = (TextField) evt.getSource();
                EditControl editControl = new EditControl(ValvaZa.getInstance(), true,
                        0);
                editControl.setOverwrite(true);
                editControl.setTitle(resource.getString("ENTER_APPROVAL_CODE"));
                editControl.setText(textField.getText());
                editControl.setLocationRelativeTo(null);
                editControl.setVisible(true);

                editControl.dispose();
                textField.setText(editControl.getText());
                // setSelected does not fire an action event, so the unadjusted-only box keeps its
                // current state; the approval-code lookup ignores it anyway.
                byPaymentApprovalCode.setSelected(true);
            }
        });
        menuOption.add(paymentApprovalCode, BorderLayout.CENTER);
        menu.add(menuOption);

        // By payment reference number option.
        menuOption = new JPanel(new BorderLayout());
        byPaymentRefNum.setFont(font);
        byPaymentRefNum.addActionListener(this);
        menuOption.add(byPaymentRefNum, BorderLayout.WEST);
        paymentRefNum.setColumns(6);
        paymentRefNum.setFont(font);
        paymentRefNum.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                TextField textField = (TextField) evt.getSource();
                EditControl editControl = new EditControl(ValvaZa.getInstance(), true,
                        1);
                editControl.setOverwrite(true);
                editControl.setTitle(resource.getString("ENTER_REF_NUM"));
                editControl.setText(textField.getText());
                editControl.setLocationRelativeTo(null);
                editControl.setVisible(true);

                editControl.dispose();
                textField.setText(editControl.getText());
                // As with the approval code, selecting programmatically leaves the unadjusted-only
                // box unchanged.
                byPaymentRefNum.setSelected(true);
            }
        });
        menuOption.add(paymentRefNum, BorderLayout.CENTER);
        menu.add(menuOption);

        // Unadjusted only check box option.
        menuOption = new JPanel(new BorderLayout());
        unadjustedOnly = new JCheckBox(resource.getString("UNADJUSTED_ONLY"));
        unadjustedOnly.setFont(font);
        menuOption.add(unadjustedOnly, BorderLayout.EAST);
        menu.add(menuOption);

        add(menu, BorderLayout.CENTER);

        // Create the GO button panel.
        goBtn.setFont(font);
        // The GO button reports to the caller's listener, not to this panel, so the caller decides
        // when to read getMethod and the lookups.
        goBtn.addActionListener(listener);
        buttons.addElement(goBtn);

        add(new ButtonControl(buttons, font, 0,
                maxWidth, 100.0), BorderLayout.SOUTH);

        revalidate();
    }

    /**
     * Process user actions.
     *
     * @param actionEvent The action event.
     */
    public void actionPerformed(ActionEvent actionEvent) {
        // Selecting from a list also selects its radio, so choosing a user or terminal is enough
        // to pick that method.
        if (actionEvent.getSource() instanceof JComboBox) {
            if (actionEvent.getSource() == users) {
                byUser.setSelected(true);
            } else if (actionEvent.getSource() == terminals) {
                byTerminal.setSelected(true);
            }
        } else if (actionEvent.getSource() instanceof JRadioButton) {
            // These two lookups never read the unadjusted-only box, so it is cleared and disabled
            // to match; the reference-number lookup reads it only when no reference is entered.
            if (actionEvent.getSource() == byOrder ||
                actionEvent.getSource() == byPaymentApprovalCode) {
                unadjustedOnly.setSelected(false);
                unadjustedOnly.setEnabled(false);
            } else {
                unadjustedOnly.setEnabled(true);
            }
        }
    }

    /**
     * Get the selected tip adjust method.
     *
     * @return The tip adjust method.
     */
    public int getMethod() {
        // With no radio selected, which is the state after construction for users allowed to pick,
        // the method falls back to all tips.
        int method = TIP_ADJUST_ALL;

        if (all.isSelected()) {
            method = TIP_ADJUST_ALL;
        } else if (byUser.isSelected()) {
            method = TIP_ADJUST_BY_USER;
        } else if (byTerminal.isSelected()) {
            method = TIP_ADJUST_BY_TERMINAL;
        } else if (byOrder.isSelected()) {
            method = TIP_ADJUST_BY_ORDER;
        } else if (byPaymentApprovalCode.isSelected()) {
            method = TIP_ADJUST_BY_PAYMENT_APPROVAL_CODE;
        } else if (byPaymentRefNum.isSelected()) {
            method = TIP_ADJUST_BY_PAYMENT_REF_NUM;
        }

        return method;
    }

    /**
     * Get the selected user.
     *
     * @return The user.
     * @see User
     */
    public User getUser() {
        return (User) users.getSelectedItem();
    }

    /**
     * Get the selected terminal.
     *
     * @return The selected terminal.
     * @see Terminal
     */
    public Terminal getTerminal() {
        return (Terminal) terminals.getSelectedItem();
    }

    /**
     * Get the payment approval code passed in
     * by the cashier.
     *
     * @return The passed in payment approval code.
     */
    public String getPaymentApprovalCode() {
        return paymentApprovalCode.getText();
    }

    /**
     * Get the payment reference number passed in
     * by the cashier.
     *
     * @return The passed in payment reference number.
     */
    public String getPaymentRefNum() {
        return paymentRefNum.getText();
    }

    /**
     * Get the order remote id's.
     *
     * @param orderManager The order manager to use.
     * @return The tip adjust order remote id's.
     */
    public Vector<String> getTipAdjustOrderRemoteIds(OrderManager orderManager) {
        // The order remote id's.
        Vector<String> orderRemoteIds = null;

        switch (getMethod()) {
            case TIP_ADJUST_ALL:
                orderRemoteIds = getAllTips(orderManager);
                break;
            case TIP_ADJUST_BY_USER:
                orderRemoteIds = getTipsByUser(orderManager);
                break;
            case TIP_ADJUST_BY_TERMINAL:
                orderRemoteIds = getTipsByTerminal(orderManager);
                break;
            case TIP_ADJUST_BY_ORDER:
                orderRemoteIds = getTipsByOrder(orderManager);
                break;
            case TIP_ADJUST_BY_PAYMENT_APPROVAL_CODE:
                orderRemoteIds = getTipsByPaymentApprovalCode(orderManager);
                break;
            case TIP_ADJUST_BY_PAYMENT_REF_NUM:
                orderRemoteIds = getTipsByPaymentRefNum(orderManager);
                break;
        }

        return orderRemoteIds;
    }

    /**
     * Get all the tips for a given area.
     *
     * @param orderManager The order manager to use.
     * @return A vector of the tips.
     */
    public Vector<String> getAllTips(OrderManager orderManager) {
        TreeMap orderedOrders = new TreeMap();
        Iterator ordersIter = null;
        Vector<String> orderRemoteIds = new Vector<String>();

        Enumeration ordersEnum = orderManager.getOrdersByPermission(user,
                (Area) ValvaZa.getTerminal().getArea());

        while (ordersEnum.hasMoreElements()) {
            CustomerOrder order = (CustomerOrder) ordersEnum.nextElement();

            // Only closed orders with at least one payment qualify; with the box ticked, orders
            // already tip-adjusted for this store are dropped.
            if ((order.getPaymentCount() > 0) && (order.isClosed()) &&
                ((unadjustedOnly.isSelected() == false) ||
                 (order.isTipAdjusted(store) == false))) {
                // The upper-cased name gives a case-insensitive sort by order name, and the
                // appended remote id keeps orders sharing a name from overwriting each other in
                // the map; "smith" with id 42 becomes "SMITH" plus ten spaces plus "42".
                String name = order.getName().toUpperCase() + "          " +
                        order.getRemoteId();

                orderedOrders.put(name, order.getRemoteId());
            }
        }

        // Values come out in key order, so the returned ids follow the sorted names.
        ordersIter = orderedOrders.values().iterator();

        while (ordersIter.hasNext()) {
            orderRemoteIds.addElement((String) ordersIter.next());
        }

        return orderRemoteIds;
    }

    /**
     * Get a user's tips.
     *
     * @param orderManager The order manager to use.
     * @return A vector of the tips.
     */
    public Vector<String> getTipsByUser(OrderManager orderManager) {
        TreeMap orderedOrders = new TreeMap();
        Iterator ordersIter = null;
        Vector<String> orderRemoteIds = new Vector<String>();
        User user = getUser();

        // Like the other lookups this walks only the orders the current user is allowed by
        // permission and area, and the owner match narrows it to the selected user.
        Enumeration ordersEnum = orderManager.getOrdersByPermission(this.user,
                (Area) ValvaZa.getTerminal().getArea());

        while (ordersEnum.hasMoreElements()) {
            CustomerOrder order = (CustomerOrder) ordersEnum.nextElement();

            // Orders without an owner are skipped rather than compared.
            if ((order.getPaymentCount() > 0) && (order.isClosed()) &&
                (order.getOwner() != null) &&
                (order.getOwner().getId() == user.getId()) &&
                ((unadjustedOnly.isSelected() == false) ||
                 (order.isTipAdjusted(store) == false))) {
                String name = order.getName().toUpperCase() + "          " +
                        order.getRemoteId();

                orderedOrders.put(name, order.getRemoteId());
            }
        }

        ordersIter = orderedOrders.values().iterator();

        while (ordersIter.hasNext()) {
            orderRemoteIds.addElement((String) ordersIter.next());
        }

        return orderRemoteIds;
    }

    /**
     * Get a terminal's tips.
     *
     * @param orderManager The order manager to use.
     * @return A vector of the tips.
     */
    public Vector<String> getTipsByTerminal(OrderManager orderManager) {
        TreeMap orderedOrders = new TreeMap();
        Iterator ordersIter = null;
        Vector<String> orderRemoteIds = new Vector<String>();
        Terminal terminal = getTerminal();

        Enumeration ordersEnum = orderManager.getOrdersByPermission(user,
                (Area) ValvaZa.getTerminal().getArea());

        while (ordersEnum.hasMoreElements()) {
            CustomerOrder order = (CustomerOrder) ordersEnum.nextElement();

            // Matched by terminal id, not by object identity.
            if ((order.getPaymentCount() > 0) && (order.isClosed()) &&
                (order.getTerminal().getId() == terminal.getId()) &&
                ((unadjustedOnly.isSelected() == false) ||
                 (order.isTipAdjusted(store) == false))) {
                String name = order.getName().toUpperCase() + "          " +
                        order.getRemoteId();

                orderedOrders.put(name, order.getRemoteId());
            }
        }

        ordersIter = orderedOrders.values().iterator();

        while (ordersIter.hasNext()) {
            orderRemoteIds.addElement((String) ordersIter.next());
        }

        return orderRemoteIds;
    }

    /**
     * Get an order's tip.
     *
     * @param orderManager The order manager to use.
     * @return A vector of the tips.
     */
    public Vector<String> getTipsByOrder(OrderManager orderManager) {
        Vector<String> orderRemoteIds = null;
        Vector orders = new Vector();
        CustomerOrder order = null;

        int fontSize = Configuration.getFontSize();
        int systemButtonFontSize = Configuration.getSystemButtonFontSize();

        Enumeration ordersEnum = orderManager.getOrdersByPermission(user,
                (Area) ValvaZa.getTerminal().getArea());

        while (ordersEnum.hasMoreElements()) {
            CustomerOrder o = (CustomerOrder) ordersEnum.nextElement();
            if ((o.getPaymentCount() > 0) && (o.isClosed())) {
                orders.addElement(o);
            }
        }

        // Pick the order.
        order = Store.pickOrder(orders, true);

        if (order != null) {
            orderRemoteIds = new Vector<String>();
            orderRemoteIds.addElement(order.getRemoteId());
        }

        return orderRemoteIds;
    }

    /**
     * Get a tip based on payment approval code.
     *
     * @param orderManager The order manager to use.
     * @return A vector of the tips.
     */
    public Vector<String> getTipsByPaymentApprovalCode(OrderManager orderManager) {
        TreeMap orderedOrders = new TreeMap();
        Iterator ordersIter = null;
        Vector<String> orderRemoteIds = null;
        String paymentApprovalCode = getPaymentApprovalCode();
        int fontSize = Configuration.getFontSize();
        int systemButtonFontSize = Configuration.getSystemButtonFontSize();

        // An empty approval code prompts the cashier and returns null, unlike the reference-number
        // lookup, which treats empty as "list all".
        if (paymentApprovalCode.length() == 0) {
            OptionPane.showMessageDialog(this,
                    resource.getString("ENTER_APPROVAL_CODE"),
                    new Font("Dialog", Font.BOLD, fontSize),
                    new Font("Dialog", Font.BOLD, systemButtonFontSize),
                    resource.getString("TIPS"),
                    0,
                    40, 3);
        } else {
            orderRemoteIds = new Vector<String>();
            Enumeration ordersEnum = orderManager.getOrdersByPermission(user,
                    (Area) ValvaZa.getTerminal().getArea());

            while (ordersEnum.hasMoreElements()) {
                CustomerOrder order = (CustomerOrder) ordersEnum.nextElement();

                if ((order.getPaymentCount() > 0) && (order.isClosed())) {
                    // Stop at the first matching payment so an order is added once even when
                    // several of its payments carry the code.
                    for (com.valvaza.Payment payment : order.getPayments()) {
                        if ((payment.getApproval() != null) &&
                            (payment.getApproval().equals(paymentApprovalCode))) {
                            String name = order.getName().toUpperCase() + "          " +
                                order.getRemoteId();

                            orderedOrders.put(name, order.getRemoteId());
                            break;
                        }
                    }
                }
            }

            ordersIter = orderedOrders.values().iterator();

            while (ordersIter.hasNext()) {
                orderRemoteIds.addElement((String) ordersIter.next());
            }
        }

        return orderRemoteIds;
    }

    /**
     * Get a tip based on payment reference number.
     *
     * @param orderManager The order manager to use.
     * @return A vector of the tips.
     */
    public Vector<String> getTipsByPaymentRefNum(OrderManager orderManager) {
        Vector<String> orderRemoteIds = new Vector<String>();
        String paymentRefNum = getPaymentRefNum();
        int fontSize = Configuration.getFontSize();
        int systemButtonFontSize = Configuration.getSystemButtonFontSize();

        // A non-empty reference number gives exact matches in the order the manager enumerates
        // them, unsorted and ignoring the unadjusted-only box; an empty one lists every closed,
        // paid order with a numeric reference, sorted by that reference.
        if (paymentRefNum.length() != 0) {
            Enumeration ordersEnum = orderManager.getOrdersByPermission(user,
                    (Area) ValvaZa.getTerminal().getArea());


            while (ordersEnum.hasMoreElements()) {
                CustomerOrder order = (CustomerOrder) ordersEnum.nextElement();

                if ((order.getPaymentCount() > 0) && (order.isClosed())) {
                    // Stop at the first matching payment so the order's id is added only once.
                    for (com.valvaza.Payment payment : order.getPayments()) {
                        if ((payment.getReferenceNumber() != null) &&
                            (payment.getReferenceNumber().equals(paymentRefNum))) {
                            orderRemoteIds.addElement(order.getRemoteId());
                            break;
                        }
                    }
                }
            }
        } else {
            TreeMap orderedOrders = new TreeMap();
            Iterator ordersIter = null;
            String lastAddedRemoteId = null;

            Enumeration ordersEnum = orderManager
                    .getOrdersByPermission(user, (Area) ValvaZa.getTerminal().getArea());

            while (ordersEnum.hasMoreElements()) {
                CustomerOrder order = (CustomerOrder) ordersEnum.nextElement();

                if ((order.getPaymentCount() > 0) && (order.isClosed()) &&
                        ((unadjustedOnly.isSelected() == false) ||
                                (order.isTipAdjusted(store) == false))) {
                    // Keyed by the numeric value of the reference number, so the list sorts
                    // numerically ("9" before "10") and references that are equal as numbers, such
                    // as "00123" and "123", share one key; only the last order put under a key is
                    // kept.
                    for (com.valvaza.Payment payment : order.getPayments()) {
                        if ((payment.getReferenceNumber() != null) &&
                                (payment.getReferenceNumber().length() > 0) &&
                                ((lastAddedRemoteId == null) ||
                                (lastAddedRemoteId != order.getRemoteId()))) {
                            try {
                                orderedOrders.put(new Long(payment.getReferenceNumber()),
                                    order.getRemoteId());
                                lastAddedRemoteId = order.getRemoteId();
                            } catch (NumberFormatException nfe) { }
                        }
                    }
                }
            }

            ordersIter = orderedOrders.values().iterator();

            while (ordersIter.hasNext()) {
                orderRemoteIds.addElement((String) ordersIter.next());
            }
        }

        return orderRemoteIds;
    }

    /**
     * Load the tip adjust control interface.
     */
    public static void showTipAdjust() {
        ValvaZa valvaZa = ValvaZa.getInstance();
        TipAdjustControl tipAdjustControl = new TipAdjustControl(
                ValvaZa.getStore(), ValvaZa.getUser(),
                new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()),
                valvaZa, valvaZa.getRightPaneWidth());

        // The panel replaces the main panel, and the application instance receives the GO action.
        valvaZa.changeMainPanel(tipAdjustControl);
    }
}
