/*
 * Shows customer orders in a scrolling single-selection table inside a dialog, with scroll arrows,
 * an optional pair of search buttons and Cancel. The constructor builds and packs everything
 * through initComponents. The dialog closes when the user releases the mouse on the table, presses
 * Enter or 5 in the table, presses Escape or E, enters an order id, or clicks any button other
 * than the arrows and search by name. Afterwards the caller reads getOrder for the row left
 * selected, or getOrderId for a typed id. Search by name swaps in a new table built over the same
 * stored order list with a name filter.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

public class OrdersDialog extends JDialog implements ActionListener {
    private JPanel buttonPanel;

    private Vector<CustomerOrder> orders = null;    //kept for search by name
    private Store store = null;
    private User user = null;
    private OrderManager orderManager = null;
    /**
     * Full width given to the scroll pane; the table itself gets this width minus the vertical
     * scroll bar's preferred width.
     */
    private double maxWidth = 0;
    private Font font = null;

    private final ResourceBundle resource = ValvaZa.getResourceBundle();
    private final Button cancelBtn = new Button(this, "CANCEL");
    private final Button searchByIdBtn = new Button(this, "SEARCH_BY_ID");
    private final Button searchByNameBtn = new Button(this, "SEARCH_BY_NAME");
    private final Button upBtn = new Button(this);
    private final Button downBtn = new Button(this);
    private final JScrollPane ordersView = new JScrollPane();
    private Table ordersTable = null;

    /**
     * Stays -1 unless search by id parses a number from the entry dialog, so -1 reads as no id
     * entered.
     */
    private long orderId = -1;

    public OrdersDialog(Frame parent, boolean modal, Font font, OrderManager orderManager, User user, Store store, Vector<CustomerOrder> orders, double maxWidth, boolean search) {
        super(parent, modal);
        initComponents(font, orderManager, user, store, orders, maxWidth, search);
    }

    private void initComponents(Font font, OrderManager orderManager, User user, Store store, Vector<CustomerOrder> orders, double maxWidth, boolean search) {
        JScrollBar scrollBar = ordersView.getVerticalScrollBar();
        // The first model uses AllOrdersFilter; only search by name later replaces it with a
        // filtered model.
        OrderControl.OrdersTableModel model = new OrderControl.OrdersTableModel(orders, orderManager, store, user, true, true, new OrderControl.OrdersTableModel.AllOrdersFilter());

        // By default show all orders
        this.orders = orders;
        this.store = store;
        this.user = user;
        this.orderManager = orderManager;
        this.maxWidth = maxWidth;
        this.font = font;

        buttonPanel = new JPanel();
        // Subtracting the scroll bar keeps the table plus bar within maxWidth, e.g. maxWidth 800
        // and a 17 px bar give a 783 px table.
        ordersTable = OrderControl.getTable(
            font, getFontMetrics(font),
            (int)maxWidth - (int)Math.round(scrollBar.getPreferredSize().getWidth()), model
        );

        ordersView.setViewportView(ordersTable);
        ordersTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // If a mouse clicks anywhere on the table, trigger dialog close
        MouseListener ml = new MouseAdapter() {
            // Closing on release leaves the selection made by the table's own press handling in
            // place, so getOrder returns the tapped row.
            public void mouseReleased(MouseEvent e) {
                handleCellSelection(e);
            }
        };

        ordersTable.addMouseListener(ml);

        // take perferred size from jscrollPane, resize width
        ordersView.setPreferredSize(new Dimension((int)maxWidth, ordersView.getPreferredSize().height));
        // Pinning the minimum to the preferred size keeps the layout from shrinking the table
        // view.
        ordersView.setMinimumSize(ordersView.getPreferredSize());

        getContentPane().setLayout(new BorderLayout());
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        // show the Orders Grid
        getContentPane().add(ordersView, BorderLayout.CENTER);
        // Button panel
        buttonPanel.setLayout(new FlowLayout());
        upBtn.setIcon(new ImageIcon(getClass( ).getResource("images/arrow_up.gif")));
        upBtn.setFont(font);
        upBtn.addActionListener(this);
        buttonPanel.add(upBtn);
        // open up add'l buttons if SEARCH Call
        if(search){
            searchByIdBtn.setFont(font);
            searchByIdBtn.addActionListener(this);
            buttonPanel.add(searchByIdBtn);
            searchByNameBtn.setFont(font);
            searchByNameBtn.addActionListener(this);
            buttonPanel.add(searchByNameBtn);
        }
        cancelBtn.setFont(font);
        cancelBtn.addActionListener(this);
        buttonPanel.add(cancelBtn);    

        // bind Escape & E Keys as interrupts
        KeyStroke escapeKeyStroke  = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        KeyStroke eKeyStroke  = KeyStroke.getKeyStroke(KeyEvent.VK_E, 0, false);
        Action escapeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                cancelBtn.doClick(); // Top Level Cancel
            }
        };

        // Escape and E work anywhere in the window and go through cancelBtn, so they also clear
        // the selection and getOrder returns null.
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "ESCAPE");
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(eKeyStroke, "ESCAPE");
        this.getRootPane().getActionMap().put("ESCAPE", escapeAction);
        
        // bind ENTER & 5 Keys as MODAL Dialog return interrupts
        KeyStroke enterKeyStroke  = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
        KeyStroke fiveKeyStroke  = KeyStroke.getKeyStroke(KeyEvent.VK_5, 0, false);
        Action enterAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                OrdersDialog.this.setVisible(false);
                OrdersDialog.this.dispose();
            }
        };

        // Enter and 5 are bound only while the table has focus and close without clearing the
        // selection, so the highlighted row becomes the result.
        ordersTable.getInputMap(JComponent.WHEN_FOCUSED ).put(enterKeyStroke, "ENTER");
        ordersTable.getInputMap(JComponent.WHEN_FOCUSED ).put(fiveKeyStroke, "ENTER");
        ordersTable.getActionMap().put("ENTER", enterAction);

        // Added after Cancel, so the panel ends with Cancel followed by the down arrow.
        downBtn.setIcon(new ImageIcon(getClass( ).getResource("images/arrow_down.gif")));
        downBtn.setFont(font);
        downBtn.addActionListener(this);
        buttonPanel.add(downBtn);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        setResizable(false);
        pack();
    }

    private void closeDialog(WindowEvent evt) {
        setVisible(false);
        dispose();
    }

    public long getOrderId() {
        return orderId;
    }

    /**
     * Reads through whichever table is current, including one swapped in by search by name;
     * returns null when no row is selected, for example after Cancel cleared it.
     */
    public CustomerOrder getOrder() {
        int rowIndex = ordersTable.getSelectedRow();
        return (rowIndex == -1) ? null : (CustomerOrder)((OrderControl.OrdersTableModel)ordersTable.getModel()).getSourceAt(rowIndex);
    }

    /**
     * The mouse event is ignored; any release on the table closes the dialog.
     */
    public void handleCellSelection(MouseEvent e) {
        setVisible(false);
        dispose();
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        Object obj = evt.getSource();

        // deal w/dup/similar button Ids ensure instanceofButton
        if (obj instanceof Button) {
            // The arrows delegate scrolling to the table, passing the viewport it sits in.
            if (obj == upBtn)
                ordersTable.scrollUp(ordersView.getViewport());
            else if (obj == downBtn)
                ordersTable.scrollDown(ordersView.getViewport());
            else if (obj == searchByIdBtn) {
                // The entry dialog is shown and its text read after it is disposed. Long.parseLong
                // throws NumberFormatException if the text is not a whole number, and nothing here
                // catches it.
                EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 1);
                editControl.setOverwrite(true);
                editControl.setTitle(resource.getString("ORDER"));
                // center on screen
                editControl.setLocationRelativeTo(null);
                editControl.setVisible(true);
                editControl.dispose();
                if (editControl.getText().length() > 0) {
                    orderId = Long.parseLong(editControl.getText());
                    // close once an order id was entered
                    if (orderId != -1) {
                        setVisible(false);
                        dispose();
                    }
                }
            } 
            else if (obj == searchByNameBtn) {
                EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 0);
                editControl.setOverwrite(true);
                editControl.setTitle(resource.getString("ORDER"));
                editControl.setLocationRelativeTo(null);
                editControl.setVisible(true);
                editControl.dispose();
                // An empty entry leaves the current table and filter untouched.
                if (editControl.getText().length() > 0) {
                    JScrollBar scrollBar = ordersView.getVerticalScrollBar();
                    OrderControl.OrdersTableModel model = new OrderControl.OrdersTableModel(orders, orderManager, store, user, true, true, new OrderControl.OrdersTableModel.OrderNameFilter(editControl.getText()));
                    // The Enter action is taken from the old table before the field is replaced,
                    // so the new table closes the dialog the same way.
                    Action enterAction = ordersTable.getActionMap().get("ENTER");
                    // The old table is dropped from the viewport along with its listeners, so the
                    // key bindings and mouse listener are rebuilt on the new one below.
                    ordersTable = OrderControl.getTable(font, getFontMetrics(font), (int)maxWidth - (int)Math.round(scrollBar.getPreferredSize().getWidth()), model);
                    ordersTable.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "ENTER");
                    ordersTable.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_5, 0, false), "ENTER");
                    ordersTable.getActionMap().put("ENTER", enterAction);
                    ordersView.setViewportView(ordersTable);
                    ordersTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                    // If a mouse clicks anywhere on the table, trigger dialog close
                    MouseListener ml = new MouseAdapter() {
                        public void mouseReleased(MouseEvent e) {
                            handleCellSelection(e);
                        }
                    };
                    ordersTable.addMouseListener(ml);
                    // take perferred size from jscrollPane, resize width
                    ordersView.setPreferredSize(new Dimension((int)maxWidth, ordersView.getPreferredSize().height));
                    ordersView.setMinimumSize(ordersView.getPreferredSize());
                }
            }       
            else if (obj == cancelBtn) {
                // Clearing the selection makes getOrder return null, which marks the dialog as
                // cancelled for the caller.
                ordersTable.clearSelection();
                setVisible(false);
                dispose();
            } 
            else {
                // Buttons inserted through addButton land here and close the dialog the same way
                // as Cancel.
                ordersTable.clearSelection();
                setVisible(false);
                dispose();
            }
        }
    }

    // Adds an extra button in front of the last two buttons
    public void addButton(Button button) {
        button.setFont(font);
        button.addActionListener(this);
        buttonPanel.add(button, buttonPanel.getComponentCount() - 2);
    }
}
