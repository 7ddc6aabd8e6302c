/*
 * Builds a modal touchscreen dialog that totals cash and non-cash gratuities and tips per server
 * across the store's current orders, shows them in a scrolling table and can print them as a
 * receipt. showTipCalculator creates the dialog and then calls calculateTip, which locks the user,
 * checks for pending updates and order sync, and sums each order's per-server maps into five
 * shared map fields; the dialog is shown only if that succeeds. getCalcView rebuilds the table
 * from those maps whenever they change, and getLines reads the same maps to produce the printed
 * report. When the store does not take cash tips per order, an editable total cash tip field is
 * split across servers instead.
 */
package com.valvaza.touchscreen;

import com.d2asystems.device.EpsonT88;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Acts as the ActionListener for every button it creates; actionPerformed dispatches by comparing
 * the event source with each button field.
 */
public class TipCalculatorDialog extends javax.swing.JDialog implements ActionListener {

    private Font font = null;

    private ResourceBundle resource = ValvaZa.getResourceBundle();
    private Button cancelBtn = new Button(this, "CANCEL");
    /**
     * Stays null until initComponents creates it, which is why refreshButtons checks for null
     * before enabling it.
     */
    private Button editBtn = null;
    private Button printBtn = new Button(this, "PRINT");

    private Button upBtn = new Button(this);
    private Button downBtn = new Button(this);

    private JScrollPane calcView = new JScrollPane();
    /**
     * Replaced by a new Table on every getCalcView call; the scroll and edit handlers read this
     * field, so they always act on the current table.
     */
    private Table calcTable = null;

    private Store store = null;
    private User user = null;

    /**
     * Pixel width budget for the table; getCalcView gives each amount column its measured width
     * and leaves what remains to the server name column.
     */
    private double maxWidth = 0;

    /**
     * Its key set decides which servers appear, both as table rows and as printed lines, and as a
     * TreeMap it fixes their order; a server present only in one of the other maps is not listed.
     */
    private TreeMap<com.valvaza.User, Long> chargesByServer = new TreeMap<com.valvaza.User, Long>();
    /**
     * These maps hold summed long amounts in the units Formatter.formatAmount takes; every reader
     * treats a missing entry as zero.
     */
    private HashMap<com.valvaza.User, Long> cashGratuityByServer = new HashMap<com.valvaza.User, Long>();
    private HashMap<com.valvaza.User, Long> cashTipByServer = new HashMap<com.valvaza.User, Long>();
    private HashMap<com.valvaza.User, Long> nonCashTipByServer = new HashMap<com.valvaza.User, Long>();
    private HashMap<com.valvaza.User, Long> nonCashGratuityByServer = new HashMap<com.valvaza.User, Long>();

    /**
     * Boolean.parseBoolean yields false for a null or any value other than "true" (case ignored),
     * so the store parameter must be set explicitly to turn this on.
     */
    private boolean allowCashTip = false;

    /**
     * Convenience constructor using a bold 24-point Dialog font.
     */
    public TipCalculatorDialog(java.awt.Frame parent, boolean modal, User user, Store store, double menuWidth) {
        this(parent, modal, new Font("Dialog", Font.BOLD, 24), user, store, menuWidth);
    }

    public TipCalculatorDialog(java.awt.Frame parent, boolean modal, Font font, User user, Store store, double menuWidth) {
        super(parent, modal);
        initComponents(font, user, store, menuWidth);

    }

    /**
     * The arguments are stored before getCalcView runs because it reads font, user and maxWidth.
     * At this point chargesByServer is still empty, so the first table has no rows; calculateTip
     * fills the maps later and rebuilds the view.
     */
    private void initComponents(Font font, User user, Store store, double maxWidth) {
        this.font = font;
        this.store = store;
        this.user = user;
        this.maxWidth = maxWidth;

        // These components are assigned to the fields declared at the end of the class.
        buttonPanel = new javax.swing.JPanel();
        southPanel = new javax.swing.JPanel(new BorderLayout());
        totalCashTipPanel = new javax.swing.JPanel(new FlowLayout());
        totalCashTipLbl = new javax.swing.JLabel(resource.getString("TOTAL_CASH_TIPS") + ": ", SwingConstants.RIGHT);
        totalCashTip = new TextField();

        allowCashTip = Boolean.parseBoolean(store.getParam("ALLOW_CASH_TIP"));

        //Set up the main view
        getCalcView();

        getContentPane().setLayout(new java.awt.BorderLayout());
        addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        getContentPane().add(calcView, BorderLayout.CENTER);


        totalCashTipLbl.setFont(font);
        totalCashTip.setColumns(10);
        // The manual cash tip total starts at zero until the operator enters one.
        totalCashTip.setText(Formatter.formatAmount(0L));
        totalCashTip.setFont(font);
        totalCashTip.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                totalCashTipMouseClicked(evt);
            }
        });

        totalCashTipPanel.add(totalCashTipLbl);
        totalCashTipPanel.add(totalCashTip);

        buttonPanel.setLayout(new java.awt.FlowLayout());

        upBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_up.gif")));
        upBtn.setFont(font);
        upBtn.addActionListener(this);

        buttonPanel.add(upBtn);

        editBtn = new Button(this, "EDIT");
        editBtn.setFont(font);
        editBtn.setEnabled(false);
        editBtn.addActionListener(this);

        printBtn.setFont(font);
        // The maps are empty during construction, so printing starts disabled; getCalcView
        // re-evaluates this once totals exist.
        printBtn.setEnabled(chargesByServer.size() > 0);
        printBtn.addActionListener(this);

        buttonPanel.add(printBtn);

        cancelBtn.setFont(font);
        cancelBtn.addActionListener(this);

        buttonPanel.add(cancelBtn);

        downBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_down.gif")));
        downBtn.setFont(font);
        downBtn.addActionListener(this);

        buttonPanel.add(downBtn);

        southPanel.add(buttonPanel, BorderLayout.CENTER);
        // The manual cash tip total is offered only when per-order cash tips are off; when they
        // are on, calculateTip fills cashTipByServer from the orders instead.
        if (!allowCashTip) {
            southPanel.add(totalCashTipPanel, BorderLayout.WEST);
        }
        getContentPane().add(southPanel, BorderLayout.SOUTH);

        setResizable(false);
        // pack sizes the dialog from preferred sizes, including the scroll pane width that
        // getCalcView pins to maxWidth.
        pack();
    }

    /**
     * Opens an EditControl prefilled with the current total as a raw long and reads its text once
     * setVisible returns. Empty text counts as zero; text that is not a whole number makes
     * Long.parseLong throw. The entered amount replaces cashTipByServer entirely through
     * CustomerOrder.divideByServer over the current charges, rather than adding to it, and the
     * table is rebuilt to show the new split.
     */
    private void totalCashTipMouseClicked(java.awt.event.MouseEvent evt) {
        EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 3);

        editControl.setTitle(totalCashTipLbl.getText());
        editControl.setOverwrite(true);
        editControl.setText(Long.toString(Formatter.parseAmount(totalCashTip.getText())));
        editControl.setLocationRelativeTo(null);
        editControl.setVisible(true);
        editControl.dispose();
        totalCashTip.setText(Formatter.formatAmount(editControl.getText().length() == 0 ? 0L : Long.parseLong(editControl.getText())));
        cashTipByServer = CustomerOrder.divideByServer(chargesByServer, editControl.getText().length() == 0 ? 0L : Long.parseLong(editControl.getText()));
        getCalcView();

    }
    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {
        setVisible(false);
        dispose();
    }

    /**
     * Called from the mouse-release listener that getCalcView attaches to each new table.
     */
    public void handleCellSelection(JTable table) {
        refreshButtons(table);
    }

    /** Enables the edit button only when exactly one row is selected */
    public void refreshButtons(JTable table) {
        int[] selectedRows = table.getSelectedRows();

        if (editBtn != null) {
            editBtn.setEnabled(selectedRows.length == 1);
        }

    }

    /**
     * For print, the dialog is hidden and disposed first and the report is built afterwards;
     * dispose does not clear the map fields, so getLines still sees the totals.
     */
    public void actionPerformed(ActionEvent evt) {
        Object obj = evt.getSource();
        if (obj instanceof Button) {
            if (obj == upBtn) {
                calcTable.scrollUp(calcView.getViewport());
            } else if (obj == downBtn) {
                calcTable.scrollDown(calcView.getViewport());
            } else if (obj == cancelBtn) {
                setVisible(false);
                dispose();
            } else if (obj == editBtn) {
                editRecord();
            } else if (obj == printBtn) {
                setVisible(false);
                dispose();

                print(getLines());
            }
        }
    }

    private void editRecord() {
        CalculatorTableModel model = (CalculatorTableModel) calcTable.getModel();
        int[] selectedRows = calcTable.getSelectedRows();
        if (selectedRows.length == 1) {
        }
    }

    /**
     * Connects using the configured printer type and URL and sends the lines through
     * Receipt.print. Any exception from connecting or printing is logged and reported in a message
     * dialog. The finally block closes the connection whether or not connect succeeded.
     */
    private void print(Vector<String> lines) {
        EpsonT88 printer = new EpsonT88();
        PrinterConnection conn = new PrinterConnection();

        try {
            conn.connect(Configuration.getPrinterConnectionType(), Configuration.getPrinterUrl());
            Receipt.print(printer, conn.getOutputStream(), store, lines, 42, Configuration.getReceiptPrinterTrailingBlankLines());
        } catch (Exception e) {
            e.printStackTrace();
            OptionPane.showMessageDialog(this, resource.getString("PRINT_REPORT_ERROR"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                    new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("PRINT"),
                    0, 40, 3);

        } finally {
            try {
                conn.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

    }

    /**
     * Builds the plain-text report. Each server gets two lines: the name right-padded to 52
     * characters, then four amounts left-padded to 9 characters and a total padded to 11, each
     * followed by a space (4 × 10 + 12 = 52 characters), so the columns line up under the two
     * header rows.
     */
    private Vector<String> getLines() {
        Vector<String> lines = new Vector<String>();
        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy - HH:mm:ss");

        lines.addElement("------ TIP CALCULATOR ------");
        lines.addElement("");
        lines.addElement("DATE: " + formatter.format(new Date()));
        lines.addElement("");
        lines.addElement("----------------------------------------------------");
        lines.addElement("NAME    CASH              NON CASH            TOTAL ");
        lines.addElement(" GRATUITY       TIP  GRATUITY       TIP             ");
        lines.addElement("----------------------------------------------------");
        // Iterates in the TreeMap's key order, the same order the table uses. A missing amount
        // counts as zero in both its text and the total; for example, cash gratuity 200, no cash
        // tip, non-cash gratuity 0 and non-cash tip 350 give a total of 550.
        for (com.valvaza.User u : chargesByServer.keySet()) {

            Long cashGratuity = cashGratuityByServer.get(u);
            String cashGratuityStr = Formatter.formatAmount(cashGratuity == null ? 0 : cashGratuity);

            Long cashTip = cashTipByServer.get(u);
            String cashTipStr = Formatter.formatAmount(cashTip == null ? 0 : cashTip);

            Long nonCashGratuity = nonCashGratuityByServer.get(u);
            String nonCashGratuityStr = Formatter.formatAmount(nonCashGratuity == null ? 0 : nonCashGratuity);

            Long nonCashTip = nonCashTipByServer.get(u);
            String nonCashTipStr = Formatter.formatAmount(nonCashTip == null ? 0 : nonCashTip);


            long total = (cashGratuity == null ? 0 : cashGratuity) + (cashTip == null ? 0 : cashTip)
                    + (nonCashGratuity == null ? 0 : nonCashGratuity) + (nonCashTip == null ? 0 : nonCashTip);

            String totalStr = Formatter.formatAmount(total);

            lines.addElement(Formatter.rpad(u.getName(), ' ', 52));
            lines.addElement(Formatter.lpad(cashGratuityStr, ' ', 9) + " " + Formatter.lpad(cashTipStr, ' ', 9) + " "
                    + Formatter.lpad(nonCashGratuityStr, ' ', 9) + " " + Formatter.lpad(nonCashTipStr, ' ', 9) + " "
                    + Formatter.lpad(totalStr, ' ', 11) + " ");

        }
        lines.addElement("");
        lines.addElement("------ END ------");

        return lines;
    }

    /**
     *
     * CalculatorTableModel
     *
     */
    private class CalculatorTableModel extends AbstractTableModel {

        /**
         * Logical column ids. The columns vector maps each id to its view position through
         * indexOf, so reordering the adds in the constructor moves a column without touching
         * getValueAt or getColumnName.
         */
        public int SERVER_NAME_COLUMN = 0;
        public int CASH_GRATUITY_COLUMN = 1;
        public int CASH_TIP_COLUMN = 2;
        public int NON_CASH_GRATUITY_COLUMN = 3;
        public int NON_CASH_TIP_COLUMN = 4;
        public int TOTAL_COLUMN = 5;

        protected Vector<Integer> columns = new Vector<Integer>();
        protected Vector<com.valvaza.User> rows = new Vector<com.valvaza.User>();

        /**
         * Takes a snapshot of the server keys in sorted order; getCalcView builds a new model each
         * time the maps change, so the snapshot matches the data it is shown with.
         */
        public CalculatorTableModel(User user) {
            super();

            columns.add(SERVER_NAME_COLUMN);
            columns.add(CASH_GRATUITY_COLUMN);
            columns.add(CASH_TIP_COLUMN);
            columns.add(NON_CASH_GRATUITY_COLUMN);
            columns.add(NON_CASH_TIP_COLUMN);
            columns.add(TOTAL_COLUMN);
            rows.addAll(chargesByServer.keySet());

        }

        public int getColumnIndex(int column) {
            // Returns -1 for an id that is not in the vector; indexOf compares by equals, so the
            // boxed value matches the stored one.
            return columns.indexOf(new Integer(column));
        }

        public int getColumnCount() {
            return columns.size();
        }

        /**
         * The row count comes from the live map while values come from the rows snapshot;
         * getValueAt returns null for any index past the snapshot.
         */
        public int getRowCount() {
            return chargesByServer.size();
        }

        public Object getSourceAt(int rowIndex) {
            return rows.elementAt(rowIndex);
        }

        /**
         * Every amount cell is returned as an already formatted string. The total column
         * recomputes the sum of the four amounts, counting missing ones as zero, so it needs no
         * map of its own.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object obj = null;

            if (rows.size() > rowIndex) {
                User user = (User) rows.elementAt(rowIndex);

                if (columnIndex == getColumnIndex(SERVER_NAME_COLUMN)) {
                    obj = user.getName();
                } else if (columnIndex == getColumnIndex(CASH_GRATUITY_COLUMN)) {

                    Long cashGratuity = cashGratuityByServer.get(user);
                    obj = Formatter.formatAmount(cashGratuity == null ? 0 : cashGratuity);
                } else if (columnIndex == getColumnIndex(CASH_TIP_COLUMN)) {
                    Long cashTip = cashTipByServer.get(user);
                    obj = Formatter.formatAmount(cashTip == null ? 0 : cashTip);
                } else if (columnIndex == getColumnIndex(NON_CASH_GRATUITY_COLUMN)) {
                    Long nonCashGratuity = nonCashGratuityByServer.get(user);
                    obj = Formatter.formatAmount(nonCashGratuity == null ? 0 : nonCashGratuity);
                } else if (columnIndex == getColumnIndex(NON_CASH_TIP_COLUMN)) {
                    Long nonCashTip = nonCashTipByServer.get(user);
                    obj = Formatter.formatAmount(nonCashTip == null ? 0 : nonCashTip);
                } else if (columnIndex == getColumnIndex(TOTAL_COLUMN)) {
                    Long cashGratuity = cashGratuityByServer.get(user);
                    Long cashTip = cashTipByServer.get(user);
                    Long nonCashGratuity = nonCashGratuityByServer.get(user);
                    Long nonCashTip = nonCashTipByServer.get(user);

                    long total = cashGratuity == null ? 0 : cashGratuity;
                    total += cashTip == null ? 0 : cashTip;
                    total += nonCashGratuity == null ? 0 : nonCashGratuity;
                    total += nonCashTip == null ? 0 : nonCashTip;

                    obj = Formatter.formatAmount(total);
                }
            }
            return obj;
        }

        /**
         * Returns an empty header for a column index that maps to no known id.
         */
        public String getColumnName(int columnIndex) {
            String columnName = "";

            if (columnIndex == getColumnIndex(SERVER_NAME_COLUMN)) {
                columnName = resource.getString("SERVER");
            } else if (columnIndex == getColumnIndex(CASH_GRATUITY_COLUMN)) {
                columnName = resource.getString("CASH_GRATUITY");
            } else if (columnIndex == getColumnIndex(CASH_TIP_COLUMN)) {
                columnName = resource.getString("CASH_TIPS");
            } else if (columnIndex == getColumnIndex(NON_CASH_GRATUITY_COLUMN)) {
                columnName = resource.getString("NON_CASH_GRATUITY");
            } else if (columnIndex == getColumnIndex(NON_CASH_TIP_COLUMN)) {
                columnName = resource.getString("NON_CASH_TIPS");
            } else if (columnIndex == getColumnIndex(TOTAL_COLUMN)) {
                columnName = resource.getString("TOTAL");
            }

            return columnName;
        }
    }

    /**
     *
     * CalculatorRenderer
     *
     */
    private class CalculatorRenderer extends DefaultTableCellRenderer {

        protected Color defaultColor = null;
        protected Color color = null;
        protected int alignment = SwingConstants.LEFT;

        public CalculatorRenderer(int alignment) {
            super();

            this.alignment = alignment;

        }

        public CalculatorRenderer(int alignment, Color color) {
            this(alignment);

            // The renderer's background before the custom colour is applied is kept in
            // defaultColor.
            defaultColor = getBackground();
            this.color = color;

            setBackground(color);
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {

            Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            CalculatorTableModel model = (CalculatorTableModel) table.getModel();

            setBorder(noFocusBorder);
            if (comp instanceof JLabel) {
                ((JLabel) comp).setHorizontalAlignment(alignment);
            }

            if (isSelected) {
                comp.setBackground(table.getSelectionBackground());
            } else {
                comp.setBackground(table.getBackground());
            }

            return comp;
        }
    }

    /**
     * Rebuilds the model and table from the current maps and sizes the columns. Each amount column
     * gets the widest cell's preferred width plus a 20-pixel filler, and is at least the header
     * width plus 6. The budget is reduced by that width minus half the filler, and column 0, the
     * server name, receives the remainder. For example, with maxWidth 1000 and five amount columns
     * of 120 pixels each, the server column gets 1000 − 5 × 110 = 450.
     */
    private void getCalcView() {
        calcView.getVerticalScrollBar();

        CalculatorTableModel model = new CalculatorTableModel(user);

        int minButtonHeight = Configuration.getMinButtonHeight();
        int remainingCellWidth = (int) maxWidth;
        calcTable = new Table(model);
        calcTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        calcTable.setFont(font);
        // Rows are the larger of 1.1 × the font's line height and the configured minimum button
        // height; for example, a 30-pixel font height with a 40-pixel minimum gives 40.
        calcTable.setRowHeight((int) Math.max((getFontMetrics(font).getHeight() * 1.1), minButtonHeight));
        TableCellRenderer headerRenderer = calcTable.getTableHeader().getDefaultRenderer();

        // Printing is enabled whenever at least one server has charges.
        printBtn.setEnabled(chargesByServer.size() > 0);

        for (int col = 0; col < model.getColumnCount(); col++) {
            int headerWidth = 0;
            int cellWidth = 0;
            Component comp = null;
            TableColumn column = calcTable.getColumnModel().getColumn(col);
            int filler = 20;

            if (col != model.getColumnIndex(model.SERVER_NAME_COLUMN)) {

                if (col == model.getColumnIndex(model.CASH_GRATUITY_COLUMN) || col == model.getColumnIndex(model.CASH_TIP_COLUMN) ||
                        col == model.getColumnIndex(model.NON_CASH_GRATUITY_COLUMN) || col == model.getColumnIndex(model.NON_CASH_TIP_COLUMN) ||
                        col == model.getColumnIndex(model.TOTAL_COLUMN)) {
                    column.setCellRenderer(new CalculatorRenderer(SwingConstants.RIGHT));
                } else {
                    column.setCellRenderer(new CalculatorRenderer(SwingConstants.LEFT));
                }
                comp = headerRenderer.getTableCellRendererComponent(
                        null, column.getHeaderValue(),
                        false, false, 0, col);
                headerWidth = comp.getPreferredSize().width;

                for (int row = 0; row < model.getRowCount(); row++) {
                    // Each cell is measured through its column's renderer with its real value, so
                    // the width reflects the formatted amount text.
                    comp = calcTable.getCellRenderer(row, col).getTableCellRendererComponent(calcTable, model.getValueAt(row, col), false, false, 0, col);
                    cellWidth = Math.max((int) comp.getPreferredSize().width + filler, cellWidth);
                }

                cellWidth = Math.max(headerWidth + 6, cellWidth);
                remainingCellWidth -= cellWidth - filler / 2;

                column.setPreferredWidth(cellWidth);
            } else {
                column.setCellRenderer(new CalculatorRenderer(SwingConstants.LEFT));
            }
        }
        // This relies on the server name column sitting at view position 0, as the constructor's
        // column order places it.
        TableColumn column = calcTable.getColumnModel().getColumn(0);
        column.setPreferredWidth(remainingCellWidth);

        calcView.setViewportView(calcTable);

        // A new listener is attached to each new table, so selection changes keep reaching
        // refreshButtons after the view is rebuilt.
        MouseListener ml = new MouseAdapter() {

            public void mouseReleased(MouseEvent e) {
                handleCellSelection(calcTable);
            }
        };

        calcTable.addMouseListener(ml);
        // The scroll pane's width is fixed to the budget while its preferred height is kept.
        calcView.setPreferredSize(new Dimension((int) maxWidth, calcView.getPreferredSize().height));
        calcView.setMinimumSize(calcView.getPreferredSize());

    }

    /**
     * For example, "OK" becomes " OK ", while "PRINT" is returned unchanged.
     */
    private String getTitle(String label) {
        // If the label's length is < 5, pad it for final placement on a button
        String title = label;

        if (label.length() < 5) {
            title = " " + label + " ";
        }

        return title;
    }

    /**
     * Returns true only when the store is open, the user lock is obtained, no updates are pending,
     * orders are confirmed synchronized, and there are either no open orders or the operator picks
     * the first option of the confirmation. A closed store shows a message and returns false.
     * Amounts are added to whatever the maps already hold; showTipCalculator calls this once on a
     * fresh dialog, so the totals start from empty.
     */
    public boolean calculateTip(Store store, User user, OrderManager orderManager) {
        boolean calculated = false;

        if (store.isOpen()) {
            int fontSize = Configuration.getFontSize();
            int systemButtonFontSize = Configuration.getSystemButtonFontSize();
            Status status = new Status();
            // Lock the user while the totals are gathered
            if (Manager.getOneShotEventManager().lockUser(user, true, status)) {
              try {

                // Because of the short-circuit, the order sync check runs only when no updates are
                // pending.
                if (!Manager.getStoreManager().hasUpdatesPending(user, true, true, status) &&
                        Manager.getOrderManager().confirmIsOrdersSynchronized(true, status)) {

                    if (!orderManager.hasOpenOrders() || OptionPane.showConfirmDialog(ValvaZa.getInstance(),
                            resource.getString("OPEN_ORDERS_EXIST_CONFIRM"),
                            new Font("Dialog", Font.BOLD, fontSize),
                            new Font("Dialog", Font.BOLD, systemButtonFontSize),
                            resource.getString("CASH_OUT"),
                            0, 2, 40, 3) == 0) {

                        Enumeration e = orderManager.getOrders();

                        while (e.hasMoreElements()) {
                            CustomerOrder order = (CustomerOrder) e.nextElement();
                            // Takes the per-order write lock keyed by remote id and then
                            // re-fetches the order under it, so the totals are read from the
                            // manager's current copy rather than the enumerated one. The lock is
                            // released in finally even if a getter throws.
                            ReentrantReadWriteLock.WriteLock writeLock = orderManager.getOrderSafe().writeLock(order.getRemoteId());

                            writeLock.lock();
                            try {
                                order = (CustomerOrder) orderManager.getOrder(order.getRemoteId());

                                // All four per-server breakdowns for this order are derived from
                                // this one charges map, so they use the same set of servers.
                                TreeMap<com.valvaza.User, Long> currentChargesByServer = order.getChargesByServer();
                                addByServer(chargesByServer, currentChargesByServer);
                                // Per-order cash tips are collected only when the store allows
                                // them; otherwise the manual total field is the source of cash
                                // tips.
                                if (allowCashTip) {
                                    addByServer(cashTipByServer, order.getCashTipByServer(currentChargesByServer));
                                }
                                addByServer(cashGratuityByServer, order.getCashGratuityByServer(currentChargesByServer));
                                addByServer(nonCashTipByServer, order.getNonCashTipByServer(currentChargesByServer));
                                addByServer(nonCashGratuityByServer, order.getNonCashGratuityByServer(currentChargesByServer));

                            } finally {
                                writeLock.unlock();
                            }
                        }
                        // The table is rebuilt once, after every order has been summed.
                        getCalcView();
                        calculated = true;
                    }
                }

              } finally {
                // The user lock is released on every path out of the guarded block, including
                // exceptions.
                Manager.getOneShotEventManager().unLockUser(user);
              }

            }
        } else {
            OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("ORDERHANDLER_STORE_IS_CLOSED"),
                    new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                    new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("MESSAGE"),
                    1, 40, 3);

        }

        return calculated;
    }

    /**
     * Merges source into dest by adding values per server; for example, dest {A:100} merged with
     * source {A:50, B:20} becomes {A:150, B:20}. A null source value for a new key is stored as
     * null, while adding a null to an existing value throws when it is unboxed.
     */
    private void addByServer(Map<com.valvaza.User, Long> dest, Map<com.valvaza.User, Long> source) {
        for (com.valvaza.User u : source.keySet()) {
            Long sourceValue = source.get(u);
            Long destValue = dest.get(u);
            dest.put(u, destValue == null ? sourceValue : destValue + sourceValue);
        }

    }

    /**
     * Sizes the table to 95% of the usable screen width (for example, 1280 pixels gives 1216). The
     * dialog is shown only when calculateTip succeeds; because it is modal, setVisible blocks
     * until it closes, and it is then disposed on both paths.
     */
    public static void showTipCalculator() {

        ValvaZa valvaZa = ValvaZa.getInstance();
        TipCalculatorDialog dialog = new TipCalculatorDialog(valvaZa, true, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()),
                ValvaZa.getUser(), ValvaZa.getStore(), ValvaZa.getUsableSize().getWidth() * .95);

        dialog.setLocationRelativeTo(null);
        if (dialog.calculateTip(ValvaZa.getStore(), ValvaZa.getUser(), Manager.getOrderManager())) {

            dialog.setVisible(true);
        }

        dialog.dispose();

    }

    /**
     * These components are assigned in initComponents, not at their declaration.
     */
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel southPanel;
    private javax.swing.JPanel totalCashTipPanel;
    private javax.swing.JLabel totalCashTipLbl;
    private TextField totalCashTip;
}
