/*
 * Builds a touchscreen panel that acts on several selected main selections of one order table at
 * once. It offers seat and course pickers, quantity minus, plus and remove buttons, complimentary
 * and tax-exemption buttons and, when the fire-hold module is on, timed and indefinite hold
 * controls. Most buttons send their clicks straight to the listener passed in. The plus button and
 * the hold controls go through this panel's actionPerformed instead: it runs stock and comp-limit
 * checks before passing the click on, or it edits holds while holding the order manager's lock.
 * After a hold change the static showMultiMainSelectionControl builds a fresh instance from the
 * current order and passes it to changeMainPanel.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;
import com.valvaza.Selection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class MultiMainSelectionControl extends JPanel implements ActionListener {

    private JPanel info, main, menuPanel;
    private SeatControl seatPanel;
    private CourseControl coursePanel;
    private Store store = null;
    private User user = null;
    private CustomerOrder order = null;
    private CustomerOrder.CustomerOrderTable orderTable = null;
    private final ResourceBundle resource = ValvaZa.getResourceBundle();
    /**
     * Kept so that actionPerformed can tell clicks on the plus button apart from other events.
     */
    private Button increment = null;
    /**
     * Receives the clicks that are passed on; showMultiMainSelectionControl supplies the ValvaZa
     * instance here.
     */
    private ActionListener listener = null;

    public MultiMainSelectionControl(Store store, User user, CustomerOrder order, CustomerOrder.CustomerOrderTable orderTable, Font font, ActionListener listener, double width, double height) {
        initComponents(store, user, order, orderTable, font, listener, width, height);
    }

    /**
     * Reads store colours and view flags, stores the arguments in fields and lays out an info
     * banner above a central panel. That panel holds the optional seat picker, the button grid and
     * the optional course picker. Any colour lookup may give null, and each use below falls back
     * to black text or leaves the default background.
     */
    private void initComponents(Store store, User user, CustomerOrder order, CustomerOrder.CustomerOrderTable orderTable, Font font, ActionListener listener, double width, double height) {
        java.util.Vector buttons = new java.util.Vector();
        JTextArea infoText = new JTextArea(resource.getString("RECIPE_GROUP_INFO"));
        BorderLayout layout = new BorderLayout();
        Color compFontColor = store.getColor("COMP_FONT_COLOR"),
            compButtonColor = store.getColor("COMP_BUTTON_COLOR"),
            taxFontColor = store.getColor("TAX_FONT_COLOR"),
            taxButtonColor = store.getColor("TAX_BUTTON_COLOR"),
            quantityFontColor = store.getColor("QUANTITY_FONT_COLOR"),
            quantityButtonColor = store.getColor("QUANTITY_BUTTON_COLOR");
        // Boolean.parseBoolean gives false for a missing parameter, so both views stay hidden
        // unless the store sets them to "true".
        boolean seatView = Boolean.parseBoolean(store.getParam("SEAT_VIEW")), courseView = Boolean.parseBoolean(store.getParam("COURSE_VIEW"));
        Button button;
        Integer seat = null, course = null;

        this.orderTable = orderTable;
        this.store = store;
        this.user = user;
        this.order = order;
        this.listener = listener;
        this.info = new JPanel();
        this.main = new JPanel(new BorderLayout());
        this.menuPanel = new JPanel(new BorderLayout());

        layout.setVgap(2);
        setLayout(layout);

        infoText.setFont(new Font(font.getName(), Font.BOLD | Font.ITALIC, Configuration.getControlInfoFontSize()));
        infoText.setLineWrap(true);
        infoText.setWrapStyleWord(true);
        infoText.setBackground(new Color(153, 153, 153));
        infoText.setPreferredSize(new Dimension((int) width, 50));
        infoText.setMinimumSize(new Dimension((int) width, 50));

        info.setLayout(new GridLayout());
        info.setBackground(new Color(153, 153, 153));
        info.add(infoText);
        add(info, BorderLayout.NORTH);

        // a seat or course of -1 means the selections differ
        Vector<com.valvaza.MainSelection> selections = orderTable.getSelectedMainSelections();
        // Reduces the selections to one common seat and course. For example, seats 2, 2, 3 give 2,
        // then 2, then -1, and the value stays -1 for the rest of the loop.
        for (com.valvaza.MainSelection selection : selections) {
            if (seat == null) {
                seat = selection.getSeat();
            } else if (seat != selection.getSeat()) {
                seat = -1;
            }
            if (course == null) {
                course = selection.getCourse();
            } else if (course != selection.getCourse()) {
                course = -1;
            }
        }
        // With no selected selections, seat and course stay null and both pickers also get -1.
        seatPanel = new SeatControl(store, seat == null ? -1 : seat, font, listener);
        coursePanel = new CourseControl(store, course == null ? -1 : course, font, listener);

        if (seatView) {
            this.main.add(seatPanel, BorderLayout.NORTH);
        }

        // The minus button goes straight to the outside listener. The plus button below is wired
        // to this panel instead, so allowDuplicate and allowAdditionalComp can block it.
        button = new Button("-", orderTable);
        button.setFont(font);
        button.setForeground(quantityFontColor == null ? Color.BLACK : quantityFontColor);
        if (null != quantityButtonColor) {
            button.setBackground(quantityButtonColor);
        }
        button.addActionListener(listener);
        buttons.add(button);

        this.increment = new Button("+", orderTable);
        this.increment.setFont(font);
        this.increment.setForeground(quantityFontColor == null ? Color.BLACK : quantityFontColor);
        if (null != quantityButtonColor) {
            this.increment.setBackground(quantityButtonColor);
        }
        this.increment.addActionListener(this);
        buttons.add(this.increment);

        button = new Button("X", orderTable);
        button.setFont(font);
        button.setForeground(quantityFontColor == null ? Color.BLACK : quantityFontColor);
        if (null != quantityButtonColor) {
            button.setBackground(quantityButtonColor);
        }
        button.addActionListener(listener);
        buttons.add(button);

        button = new Button(orderTable, "COMPLIMENTARY_BTN");
        button.setFont(font);
        button.setForeground(compFontColor == null ? Color.BLACK : compFontColor);
        if (null != compButtonColor) {
            button.setBackground(compButtonColor);
        }
        button.addActionListener(listener);
        buttons.add(button);

        button = new Button(orderTable, "TAX_EXEMPTION");
        button.setFont(font);
        button.setForeground(taxFontColor == null ? Color.BLACK : taxFontColor);
        if (null != taxButtonColor) {
            button.setBackground(taxButtonColor);
        }
        button.addActionListener(listener);
        // The tax-exemption button is enabled as soon as any selection is not exempt by default
        // from any order tax. With no taxes or no selections the flag stays true and the button is
        // disabled.
        boolean allTaxesExemptByDefault = true;
        for (com.valvaza.CustomerOrderTax tax : order.getTaxes()) {
            for (com.valvaza.MainSelection sel : orderTable.getSelectedMainSelections()) {
                if (!sel.isExemptByDefault(tax)) {
                    allTaxesExemptByDefault = false;
                    break;
                }
            }
            if (!allTaxesExemptByDefault) {
                break;
            }
        }
        button.setEnabled(!allTaxesExemptByDefault);
        buttons.add(button);

        if (Boolean.parseBoolean(store.getParam("MODULE_FIRE_HOLD"))) { // fire hold
            // isIndefiniteHold stays true only if every selection is on indefinite hold. Any
            // indefinite selection, or any selection whose backup copy exists and is not held,
            // turns off the timed-hold button. Any unheld selection whose backup is also unheld
            // disables the indefinite button.
            boolean isIndefiniteHold = true, quantityButtonEnabled = true, indefiniteButtonDisabled = false;
            int maxRemainingHold = 0;
            for (com.valvaza.MainSelection selection : selections) {
                Selection origSelection = ValvaZa.getOrderBackupManager().getBackupOrderSelection(selection);
                if (!selection.isIndefiniteHold()) {
                    isIndefiniteHold = false;
                }
                quantityButtonEnabled = quantityButtonEnabled && (origSelection == null || origSelection.isHold()) && !selection.isIndefiniteHold();
                indefiniteButtonDisabled = indefiniteButtonDisabled || (!selection.isHold() && origSelection != null && !origSelection.isHold());
                // Remaining hold is converted from milliseconds to whole minutes, rounded up, and
                // the largest value is kept. For example, 90000 ms gives ceil(1.5) = 2. Indefinite
                // holds count as 0.
                maxRemainingHold = Math.max(maxRemainingHold, selection.isIndefiniteHold() ? 0 : (int) Math.ceil(selection.getRemainingHold() / 60000.0));
            }
            if (!Boolean.parseBoolean(store.getParam("ANNOUNCER_DISABLE_TIMED_HOLD"))) {
                // The timed-hold control is created only when timed holds are not turned off. It
                // starts at 0 when all selections are on indefinite hold.
                QuantityToggleButton quantityToggleButton = new QuantityToggleButton(resource.getString("MIN"), orderTable, isIndefiniteHold ? 0 : maxRemainingHold);
                quantityToggleButton.setShowQuantityOne(true);
                quantityToggleButton.setFont(font);
                quantityToggleButton.setIcon(new ImageIcon(getClass().getResource("images/hold.gif")));
                quantityToggleButton.addActionListener(this);
                quantityToggleButton.setEnabled(quantityButtonEnabled);
                buttons.add(quantityToggleButton);
            }
            ToggleButton toggleButton = new ToggleButton("<html>&infin<html>", orderTable);
            toggleButton.setFont(font);
            toggleButton.setIcon(new ImageIcon(getClass().getResource("images/hold.gif")));
            toggleButton.setSelected(isIndefiniteHold);
            if (indefiniteButtonDisabled) {
                toggleButton.setEnabled(false);
            }
            toggleButton.addActionListener(this);
            buttons.add(toggleButton);
        }

        this.menuPanel.add(new ButtonControl(buttons, font, 0, width, 400), BorderLayout.NORTH);
        this.main.add(this.menuPanel, BorderLayout.CENTER);

        if (courseView) {
            this.main.add(coursePanel, BorderLayout.SOUTH);
        }

        add(main, BorderLayout.CENTER);

        // The component tree was built after construction started, so layout is recomputed.
        revalidate();
    }

    /**
     * Turns indefinite hold on or off for every selected selection, depending on the toggle state.
     * The button's getSource holds the order table it was built with.
     */
    private void handleOrderTable(ToggleButton button) {
        CustomerOrder.CustomerOrderTable customerOrderTable = (CustomerOrder.CustomerOrderTable) button.getSource();

        // The order lock is held across the edits and the rebuild, and it is released in finally
        // even if one of them throws.
        Manager.getOrderManager().getOrderLock().lock();
        try {
            CustomerOrder order = Manager.getOrderManager().getOrder();
            Vector<com.valvaza.MainSelection> selections = customerOrderTable.getSelectedMainSelections();
            for (com.valvaza.MainSelection sel : selections) {
                // Looks up the selection by remote id in the order manager's current order, so the
                // edit is made on that order's object.
                sel = (com.valvaza.MainSelection) order.getSelection(sel.getRemoteId());
                if (button.isSelected()) {
                    Selection origSelection = ValvaZa.getOrderBackupManager().getBackupOrderSelection(sel);
                    // Indefinite hold is set only when there is no backup copy or the backup copy
                    // was held. Otherwise the toggle is disabled and that selection is left
                    // unchanged.
                    if (origSelection == null || origSelection.isHold()) {
                        sel.setIndefiniteHold();
                    } else {
                        button.setEnabled(false);
                    }
                } else {
                    // Turning the toggle off changes only selections on indefinite hold. They get
                    // no time when timed holds are off, the ANNOUNCER_HOLD_DEFAULT value when it
                    // is set and not empty, and 60000 otherwise.
                    if (sel.isIndefiniteHold()) {
                        if (Boolean.parseBoolean(store.getParam("ANNOUNCER_DISABLE_TIMED_HOLD"))) {
                            sel.setHold(null);
                        } else if (store.getParam("ANNOUNCER_HOLD_DEFAULT") != null
                                && !store.getParam("ANNOUNCER_HOLD_DEFAULT").isEmpty()) {
                            sel.setHold(Integer.parseInt(store.getParam("ANNOUNCER_HOLD_DEFAULT")));
                        } else {
                            sel.setHold(60000);
                        }
                    }
                }
            }
            ValvaZa.getInstance().refreshOrderView(customerOrderTable.getSelectedMainSelections());
            // Rebuilds the panel so the hold flags computed in initComponents match the new state.
            showMultiMainSelectionControl(order, customerOrderTable);
            ValvaZa.getInstance().refreshMenuButtons();
        } finally {
            Manager.getOrderManager().getOrderLock().unlock();
        }
    }

    private void handleSelection(QuantityToggleButton button) {
        CustomerOrder.CustomerOrderTable customerOrderTable = (CustomerOrder.CustomerOrderTable) button.getSource();

        Manager.getOrderManager().getOrderLock().lock();
        try {
            CustomerOrder order = Manager.getOrderManager().getOrder();
            Vector<com.valvaza.MainSelection> selections = customerOrderTable.getSelectedMainSelections();
            for (com.valvaza.MainSelection sel : selections) {
                sel = (com.valvaza.MainSelection) order.getSelection(sel.getRemoteId());
                // The control's quantity is in minutes and holds are stored in milliseconds. For
                // example, 5 becomes 300000.
                sel.setHold(button.getQuantity() * 60000);
            }
            ValvaZa.getInstance().refreshOrderView(customerOrderTable.getSelectedMainSelections());
            showMultiMainSelectionControl(order, customerOrderTable);
            ValvaZa.getInstance().refreshMenuButtons();
        } finally {
            Manager.getOrderManager().getOrderLock().unlock();
        }
    }

    /**
     * Checks that one more of each selected item could be added. Selections that share a
     * selection-group remote id are checked only once, through the first of them. A disabled or
     * invalid menu shows a dialog and blocks the addition. Recipes that are short on stock are
     * collected and reported together in a single dialog.
     */
    public boolean allowDuplicate() {
        boolean allow = true;

        Hashtable<com.valvaza.Recipe, Integer> recipeCount = new Hashtable<com.valvaza.Recipe, Integer>();
        java.util.Vector unavailable = new java.util.Vector(),
            groupsProcessed = new java.util.Vector();
        for (com.valvaza.MainSelection sel : orderTable.getSelectedMainSelections()) {
            Menu selMenu = (Menu) store.getMenu(sel.getMenuId());
            boolean process = false;

            if (!sel.hasSelectionGroupRemoteId()
                || !groupsProcessed.contains(sel.getSelectionGroupRemoteId())) {
                if (sel.hasSelectionGroupRemoteId()) {
                    groupsProcessed.addElement(sel.getSelectionGroupRemoteId());
                }
                process = true;
            }

            if (process) {
                if (null != selMenu
                    && (selMenu.isDisabled()
                    || !selMenu.isValid())) {
                    OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("ITEM_MENU_INVALID"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), "", 1, 40, 3);
                    allow = false;
                }
                if (allow) {
                    if (null != sel.getRecipe()) {
                        // The first time a recipe is seen, isAvailable decides. Later times
                        // compare getAvailable with (count + 1) * 100. For example, a recipe
                        // already counted once with 150 available gives 150 < 200, so it is
                        // reported.
                        Integer count = (Integer) recipeCount.get(sel.getRecipe());
                        if (null != count) {
                            Integer avail = sel.getAvailable();

                            if (null != avail) {
                                if (avail < (count + 1) * 100) {
                                    if (!unavailable.contains(sel.getRecipe())) {
                                        unavailable.addElement(sel.getRecipe());
                                    }
                                }
                            }
                            recipeCount.put(sel.getRecipe(), count + 1);
                        } else {
                            if (!sel.isAvailable()) {
                                if (!unavailable.contains(sel.getRecipe())) {
                                    unavailable.addElement(sel.getRecipe());
                                }
                            }
                            recipeCount.put(sel.getRecipe(), 1);
                        }
                    }
                }
            }
        }

        if (allow) {
            if (unavailable.size() > 0) {
                StringBuilder msg = new StringBuilder();

                // Builds the message with one out-of-stock line per recipe, joined by newlines.
                for (Enumeration e = unavailable.elements(); e.hasMoreElements();) {
                    Recipe recipe = (Recipe) e.nextElement();
                    String[] params = {recipe.getName()};

                    if (msg.length() > 0) {
                        msg.append("\n");
                    }
                    msg.append(resource.getString("ORDERHANDLER_X_OUT_OF_STOCK", params));
                }
                OptionPane.showMessageDialog(ValvaZa.getInstance(), msg.toString(), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), "", 1, 40, 2 + unavailable.size());
                allow = false;
            }
        }

        return allow;
    }

    /**
     * When the user has a comp limit (-1 means none) and the order already has comps, adds one of
     * each selected item to a cloned order. It measures how much the comp total changes and adds
     * that change to the user's current comp and discount total. For example, with a limit of
     * 5000, a current total of 4000, an old comp of 1000 and a new comp of 2500, the total becomes
     * 5500, which shows the dialog. A new comp of 2000 gives exactly 5000, which passes.
     */
    private boolean allowAdditionalComp() {
        boolean allow = true;

        long maxComp = user.getMaxComp();
        if (maxComp != -1) {
            OrderManager orderManager = Manager.getOrderManager();
            long compAndDiscountTotal = orderManager.getCompAndDiscountTotal(user, orderManager.getOrder());
            boolean grantedExceedMaxComp = user.isGranted("EXCEED_USER_MAX_COMP");
            long originalTotal = -order.getCompTotal();
            long newTotal = 0;

            if (originalTotal != 0 && !grantedExceedMaxComp) {
                // The clone takes the trial quantity changes so the real order is untouched, and
                // it is released in finally.
                CustomerOrder clone = orderManager.cloneOrder(order);
                try {
                    for (com.valvaza.MainSelection sel : orderTable.getSelectedMainSelections()) {
                        com.valvaza.MainSelection cloneSel = (com.valvaza.MainSelection) clone.getSelection(sel.getRemoteId());
                        cloneSel.setQuantity(cloneSel.getQuantity() + 1);
                    }

                    newTotal = -clone.getCompTotal();
                } finally {
                    clone.release();
                }

                compAndDiscountTotal += (newTotal - originalTotal);
                if (compAndDiscountTotal > maxComp && !grantedExceedMaxComp) {
                    String[] params = new String[]{Formatter.formatAmount(maxComp)};
                    OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("USER_MAX_COMP_OF_X_REACHED", params), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("COMPLIMENTARY"), 1, 40, 3);
                    // After the warning, the addition goes ahead only if ValvaZa.isGranted returns
                    // true for this user.
                    if (!ValvaZa.isGranted(this.user, "EXCEED_USER_MAX_COMP")) {
                        allow = false;
                    }
                }
            }
        }

        return allow;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == this.increment) {
            if (allowDuplicate() && allowAdditionalComp()) {
                this.listener.actionPerformed(evt);
            }
        } else if (evt.getSource() instanceof ToggleButton) {
            handleOrderTable((ToggleButton) evt.getSource());
        } else if (evt.getSource() instanceof Button) {
            Button button = (Button) evt.getSource();
            // Timed-hold events arrive from a Button whose getSource returns the
            // QuantityToggleButton, so that inner control is unwrapped before handling.
            if (button.getSource() instanceof QuantityToggleButton) {
                handleSelection((QuantityToggleButton) button.getSource());
            }
        }
    }

    /**
     * Builds a new panel for the current store and user, sized to the right pane and the usable
     * height, and swaps it in as the main panel.
     */
    public static void showMultiMainSelectionControl(CustomerOrder order, CustomerOrder.CustomerOrderTable orderTable) {
        ValvaZa valvaZa = ValvaZa.getInstance();
        MultiMainSelectionControl multiMainSelectionControl = new MultiMainSelectionControl(ValvaZa.getStore(), ValvaZa.getUser(), order, orderTable, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), valvaZa, valvaZa.getRightPaneWidth(), ValvaZa.getUsableSize().getHeight());
        valvaZa.changeMainPanel(multiMainSelectionControl);
    }
}
