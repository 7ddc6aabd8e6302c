package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;
import com.valvaza.Item;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Side item picker for one main selection. With grouped side buttons each item gets a quantity
 * toggle and several can be picked. Otherwise one click picks a single item and applies it at
 * once.
 */
public class SideItemControl extends javax.swing.JPanel implements ActionListener {

    private javax.swing.JPanel info;
    private javax.swing.JPanel title;
    private javax.swing.JPanel main;
    private javax.swing.JPanel controlButtons;
    private ToggleButton infoBtn;
    private Vector buttons = new Vector();
    private double maxWidth = 0, maxHeight = 0;
    private boolean autoApply = false;
    private boolean autoApplyAfterEachSelection = false;
    private ActionListener listener = null;
    private com.valvaza.MainSelection selection = null;
    private Menu menu = null;
    private Button apply = null;
    private Button done = null;
    private Vector origItems = new Vector();
    private SideItem selectedItem = null;

    /**
     * Creates new form SideItemControl
     * @param store The store.
     * @param selection Selected item.
     * @param listener The main listener.
     * @param buttonLayout Button layout.
     * @param maxWidth The maximum width of the button control.
     * @param maxHeight The maximum height of the button control.
     */
    public SideItemControl(Store store, User user, Menu menu, com.valvaza.MainSelection selection, ActionListener listener, int buttonLayout, double maxWidth, double maxHeight) {
        this(store, user, menu, selection, new Font(Font.DIALOG, Font.BOLD, 24), listener, buttonLayout, maxWidth, maxHeight);
    }

    /**
     * Creates new form SideItemControl
     * @param store The store.
     * @param selection Selected item.
     * @param font The font to use.
     * @param listener The main listener.
     * @param buttonLayout Button layout.
     * @param maxWidth The maximum width of the button control.
     * @param maxHeight The maximum height of the button control.
     */
    public SideItemControl(Store store,
                           User user,
                           Menu menu,
                           com.valvaza.MainSelection selection,
                           java.awt.Font font,
                           ActionListener listener,
                           int buttonLayout,
                           double maxWidth,
                           double maxHeight) {
        initComponents(store, user, menu, selection, font, listener, buttonLayout, maxWidth, maxHeight);
    }

    private void initComponents(Store store,
                                User user,
                                Menu menu,
                                com.valvaza.MainSelection selection,
                                java.awt.Font font,
                                ActionListener listener,
                                int buttonLayout,
                                double maxWidth,
                                double maxHeight) {
        ResourceBundle resource = ValvaZa.getResourceBundle();
        JTextArea infoText = new JTextArea(resource.getString("SIDE_ITEM_INFO"));
        String[] params = {Integer.toString(selection.getSideCount())};
        JLabel label = new JLabel(resource.getString("SIDE_ITEMS_INCLUDED", params));
        BorderLayout layout = new BorderLayout();
        java.awt.Color fontColor = store.getColor("SIDE_ITEM_FONT_COLOR");
        java.awt.Color buttonColor = store.getColor("SIDE_ITEM_BUTTON_COLOR");

        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.listener = listener;
        this.selection = selection;
        this.menu = menu;

        info = new javax.swing.JPanel();
        title = new javax.swing.JPanel();
        main = new javax.swing.JPanel(new BorderLayout());

        layout.setVgap(2);
        setLayout(layout);

        infoBtn = new ToggleButton(this, "INFO");
        infoBtn.setFont(font);

        infoText.setFont(new Font(font.getName(), Font.BOLD | Font.ITALIC, Configuration.getControlInfoFontSize()));
        infoText.setLineWrap(true);
        infoText.setWrapStyleWord(true);
        infoText.setBackground(new java.awt.Color(153, 153, 153));
        // The width leaves room for the info button plus 20 pixels. For example, maxWidth 400 and
        // a button 80 wide give 300.
        infoText.setPreferredSize(new java.awt.Dimension((int) (maxWidth - infoBtn.getPreferredSize().getWidth()) - 20, 50));
        infoText.setMinimumSize(new java.awt.Dimension((int) (maxWidth - infoBtn.getPreferredSize().getWidth()) - 20, 50));
        // These should be store colors or a configuration setting, at least.
        info.setLayout(new java.awt.BorderLayout());
        info.setBackground(new java.awt.Color(153, 153, 153));
        info.add(infoText, java.awt.BorderLayout.WEST);
        info.add(infoBtn, java.awt.BorderLayout.EAST);
        add(info, BorderLayout.NORTH);

        label.setFont(font);

        title.add(label);
        main.add(title, BorderLayout.NORTH);
        //Side Items themselves
        Enumeration itemsEnum = menu.getSideItems();
        while (itemsEnum.hasMoreElements()) {
            SideItem item = (SideItem) itemsEnum.nextElement();
            // Disabled items get no button, so they never appear in any selection.
            if (!item.isDisabled()) {
                if (menu.isGroupSideButtons()) {
                    com.valvaza.MainSelection.Side side = selection.getSide(item);
                    int quantity = (side == null) ? 0 : side.getSelection().getQuantity();
                    QuantityToggleButton button = new QuantityToggleButton(item.getName(), item, quantity);
                    // Remembers the sides already on the selection when the panel opened.
                    // getUnselectedItems() uses this to report the ones the user deselected.
                    if (quantity > 0) {
                        origItems.addElement(item);
                    }
                    button.setFont(font);
                    button.setForeground((fontColor != null) ? fontColor : java.awt.Color.BLACK);
                    button.setAvailable(item.getAvailable());
                    // The multiplier is in hundredths. A multiplier of 0.5 with absolute quantity
                    // 3 gives round(150.0) = 150.
                    button.setMultiplier((int) Math.round(100.0 * selection.getMultiplierForCalculation() * selection.getAbsoluteQuantity()));

                    if (buttonColor != null) {
                        button.setBackground(buttonColor);
                    }
                    button.addActionListener(this);
                    buttons.add(button);
                } else {
                    ItemButton button = new ItemButton(store, item, font, (fontColor != null) ? fontColor : java.awt.Color.BLACK, buttonColor, this);
                    button.setFont(font);
                    button.setForeground((fontColor != null) ? fontColor : java.awt.Color.BLACK);
                    buttons.add(button);
                }
            }
        }
        controlButtons = new JPanel(new FlowLayout());
        // apply and done share the same label key and listener, and the listener tells them apart
        // with isDone(). Only one of them sits in controlButtons at a time.
        apply = new Button(this, "APPLY_SIDE_ITEMS");
        apply.setFont(font);
        apply.addActionListener(listener);
        apply.setForeground((fontColor != null) ? fontColor : java.awt.Color.BLACK);
        if (buttonColor != null) {
            apply.setBackground(buttonColor);
        }
        if (menu.isGroupSideButtons()) {
            controlButtons.add(apply);
        }
        done = new Button(this, "APPLY_SIDE_ITEMS");
        done.setFont(font);
        done.addActionListener(listener);
        done.setForeground((fontColor != null) ? fontColor : java.awt.Color.BLACK);
        if (buttonColor != null) {
            done.setBackground(buttonColor);
        }
        if (!menu.isGroupSideButtons()) {
            controlButtons.add(done);
        }
        // Height left for the item buttons is maxHeight minus the info, title, twice the apply
        // height and 10. For example, 700 - 50 - 30 - 2*40 - 10 = 530.
        main.add(new ButtonControl(buttons, font, buttonLayout, maxWidth, maxHeight - info.getPreferredSize().getHeight() - title.getPreferredSize().getHeight() - 2 * apply.getPreferredSize().getHeight() - 10), BorderLayout.CENTER);
        main.add(controlButtons, BorderLayout.SOUTH);

        add(main, BorderLayout.CENTER);

        revalidate();
    }

    /**
     * Returns true, if the info button is selected.
     * @return True, if the info button is selected.
     */
    public boolean isInfoButtonSelected() {
        // Reading the state also clears the toggle, so a second call returns false.
        boolean selected = infoBtn.isSelected();
        infoBtn.setSelected(false);
        return selected;
    }

    /**
     * Refreshes all buttons on the page.
     * This method will typically be called after the info button has been pressed.
     * @param enableAll True if the call is made while showing info.
     */
    public void refreshItemButtons(boolean enableAll) {
        // Entries are QuantityToggleButtons in grouped mode and item buttons otherwise.
        Enumeration buttonsEnum = buttons.elements();
        while (buttonsEnum.hasMoreElements()) {
            Object button = buttonsEnum.nextElement();
            Item item = (Item) ((button instanceof QuantityToggleButton) ? ((QuantityToggleButton) button).getSource() : ((Button) button).getSource());
            ((java.awt.Component) button).setEnabled(enableAll || item.isAvailable());
        }
    }

    public void actionPerformed(ActionEvent evt) {
        Object obj = evt.getSource();
        // Info mode takes precedence. While the info toggle is on, item clicks go to the main
        // listener and no selection logic runs.
        if (obj == infoBtn) {
            refreshItemButtons(((ToggleButton) obj).isSelected());
        } else if (infoBtn.isSelected()) {
            listener.actionPerformed(evt);
        } else if (menu.isGroupSideButtons()) {
            // After each pick, done fires once the total quantity equals the side count, and apply
            // fires otherwise.
            if (autoApplyAfterEachSelection) {
                if (selection.getSideCount() == getSelectionCount()) {
                    done.doClick();
                } else {
                    apply.doClick();
                }
            } else {
                if (autoApply) {
                    // Auto apply fires only when the total exactly equals the side count, not when
                    // it is below or above it.
                    if (selection.getSideCount() == getSelectionCount()) {
                        apply.doClick();
                    }
                }
            }
        } else {
            // In non-grouped mode the clicked item becomes the single selection and is applied at
            // once.
            selectedItem = (SideItem) ((Button) obj).getSource();
            apply.doClick();
        }
    }

    /**
     * If auto apply is set to true, the selection is applied automatically once the number of selected side items reaches the side count.
     * @param autoApply True in case auto apply is true.
     */
    public void setAutoApply(boolean autoApply) {
        this.autoApply = autoApply;
    }

    /**
     * If auto apply after each selection is set to true, the selection is applied after every selected side item and the done button replaces the apply button.
     * @param autoApplyAfterEachSelection True in case auto apply after each selection is true.
     */
    public void setAutoApplyAfterEachSelection(boolean autoApplyAfterEachSelection) {
        this.autoApplyAfterEachSelection = autoApplyAfterEachSelection;
        // In grouped mode this swaps apply for done. Non-grouped mode always shows done, so
        // nothing changes there.
        if (menu.isGroupSideButtons()) {
            if (autoApplyAfterEachSelection) {
                controlButtons.remove(apply);
                controlButtons.add(done);
            } else {
                controlButtons.add(apply);
                controlButtons.remove(done);
            }
        }
    }

    public boolean isAutoApplyAfterEachSelection() {
        return autoApplyAfterEachSelection;
    }

    /**
     * Returns true if the given button is the done button.
     * @param button The button.
     * @return True if the given button is the done button.
     */
    public boolean isDone(Button button) {
        return button == done;
    }

    public Menu getMenu() {
        return menu;
    }

    public com.valvaza.MainSelection getSelection() {
        return selection;
    }

    /**
     * Sums the quantities across all toggles, so 2 of one side and 1 of another give 3. Valid in
     * grouped mode only.
     */
    private int getSelectionCount() {
        int count = 0;
        Enumeration buttonsEnum = buttons.elements();
        while (buttonsEnum.hasMoreElements()) {
            count += ((QuantityToggleButton) buttonsEnum.nextElement()).getQuantity();
        }
        return count;
    }

    /**
     * Returns all unselected items.
     * @return All unselected items.
     */
    public Vector getUnselectedItems() {
        Vector items = null;
        if (menu.isGroupSideButtons()) {
            // Cloned so that removeAll leaves origItems intact. Non-grouped mode always returns an
            // empty vector.
            items = (Vector) origItems.clone();
            items.removeAll(getSelectedItems());
        } else {
            items = new Vector();
        }
        return items;
    }

    /**
     * Returns all selected items.
     * @return All selected items.
     */
    public Vector getSelectedItems() {
        Vector items = new Vector();
        if (menu.isGroupSideButtons()) {
            Enumeration buttonsEnum = buttons.elements();
            while (buttonsEnum.hasMoreElements()) {
                QuantityToggleButton button = (QuantityToggleButton) buttonsEnum.nextElement();
                if (button.getQuantity() > 0) {
                    items.addElement(button.getSource());
                }
            }
        } else {
            if (selectedItem != null) {
                items.addElement(selectedItem);
            }
        }
        return items;
    }

    /**
     * Returns all selected items and their quantities.
     * @return All selected items and their quantities.
     */
    public Hashtable getSelectedItemQuantities() {
        Hashtable quantities = new Hashtable();
        if (menu.isGroupSideButtons()) {
            Enumeration buttonsEnum = buttons.elements();
            while (buttonsEnum.hasMoreElements()) {
                QuantityToggleButton button = (QuantityToggleButton) buttonsEnum.nextElement();
                if (button.getQuantity() > 0) {
                    quantities.put(button.getSource(), new Integer(button.getQuantity()));
                }
            }
        } else {
            if (selectedItem != null) {
                // Non-grouped mode has at most one item, always with quantity 1. The table is
                // empty if nothing has been clicked yet.
                quantities.put(selectedItem, new Integer(1));
            }
        }
        return quantities;
    }

    /**
     * Show side items in due time and record changes.
     * @param menu The menu.
     * @param selection The target selection.
     */
    public static void showSideItem(Menu menu, com.valvaza.MainSelection selection) {
        showSideItem(menu, selection, Configuration.isSidesAutoApply());
    }

    /**
     * Show side items in due time and record changes.
     * @param menu The menu.
     * @param selection The target selection.
     * @param autoApply True in case auto apply is true.
     */
    public static void showSideItem(Menu menu, com.valvaza.MainSelection selection, boolean autoApply) {
        // Uses button layout 1, the right pane width and the usable screen height, with the
        // ValvaZa instance as listener. The new panel then replaces the main panel.
        ValvaZa rw = ValvaZa.getInstance();
        // Show side items panel
        SideItemControl sideItemControl = new SideItemControl(ValvaZa.getStore(),
                ValvaZa.getUser(),
                menu,
                selection,
                new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()),
                rw,
                1,
                rw.getRightPaneWidth(),
                ValvaZa.getUsableSize().getHeight());
        sideItemControl.setAutoApply(autoApply);
        sideItemControl.setAutoApplyAfterEachSelection(Configuration.isSidesAutoApplyAfterEachSelection());
        rw.changeMainPanel(sideItemControl);
    }
}
