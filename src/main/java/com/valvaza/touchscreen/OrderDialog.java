/*
 * Shows one order at a time in a fixed-size dialog. The dialog has a header of labels, a
 * scrollable table of the order's lines, a totals panel, and a row of touch buttons. An order
 * arrives through setCustomer, setOrder or setRemoteId, which fetch it from the order server or
 * take it from the order manager. Each of these entry points then calls refreshOrderView, which
 * rebuilds the header, table and totals from the current order. The order being shown is released
 * whenever an entry point replaces it and when the dialog closes. The print buttons write the
 * receipt or the payment slips to the configured receipt printer.
 */
package com.valvaza.touchscreen;

import com.d2asystems.device.EpsonT88;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.StringUtils;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class OrderDialog extends javax.swing.JDialog implements ActionListener {

    /**
     * Created and filled in initComponents with the seven navigation and action buttons, in the
     * order left, up, print, print payment, OK, down, right.
     */
    private JPanel buttonPanel = null;

    private final Button okBtn = new Button(this, "OK");
    private final Button printBtn = new Button(this, "PRINT");
    private final Button printPaymentBtn = new Button(this, "PRINT_PAYMENT");

    /**
     * The arrow buttons have icons but no text: up and down scroll the order table, and left and
     * right step to the customer's previous or next order.
     */
    private final Button upBtn = new Button(this);
    private final Button downBtn = new Button(this);
    private final Button leftBtn = new Button(this);
    private final Button rightBtn = new Button(this);

    private Font font = null;

    private final ResourceBundle resource = ValvaZa.getResourceBundle();

    private Store store = null;

    private final JPanel orderPanel = new JPanel();

    /**
     * Detail mode passed to order.getTable and cycled by the VIEW button, skipping mode 2. Print
     * sends true for its detail flag only when this is 1.
     */
    private int orderDetailView = 0;

    /**
     * Only refreshOrderView assigns orderView and orderTable, so scrollUp and scrollDown depend on
     * an order having been shown first.
     */
    private JScrollPane orderView = null;
    private final JPanel orderInfoPanel = new JPanel();
    private JLabel orderLabel = null;
    private JLabel orderOpenedLabel = null;
    private JLabel orderClosedLabel = null;
    private JLabel orderServerLabel = null;
    private JLabel orderDriverLabel = null;
    /**
     * Recreated on every refresh, so actionPerformed matches the click against the button that is
     * currently in the header.
     */
    private Button orderViewBtn = null;
    private ImageIcon orderCustomerIcon = null;
    private Table orderTable = null;

    /**
     * Replaced on every refresh. The old panel is removed from the content pane first, so only one
     * panel ever sits in row 2.
     */
    private CustomerOrderTotalsPanel totalsPanel = null;

    /**
     * The order on screen. It is released before it is replaced or when the dialog closes.
     */
    private CustomerOrder order = null;

    /**
     * -1 means no customer is being browsed, and getPreviousNextOrder then does nothing. batchId
     * and remoteId below are used only by getOrderByRemoteId.
     */
    private long customerId = -1;
    private long batchId = -1;
    private String remoteId = null;


    /**
     * Creates new form OrderDialog
     */
    public OrderDialog(java.awt.Frame parent, boolean modal, Font font, Store store) {
        super(parent, modal);
        initComponents(font, store);
    }

    /**
     * The content pane has one column and four rows: header, order table (takes the spare height),
     * totals, buttons. Row 2 stays empty until refreshOrderView adds a totals panel.
     */
    private void initComponents(Font font, Store store) {//GEN-BEGIN:initComponents
        // <editor-fold>

        double[][] size = {{TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED}};
        // Header columns: customer icon, order labels (stretching), 5-pixel gap, server and driver
        // labels, 5-pixel gap, VIEW button. The header has three rows.
        double[][] infoSize = {{TableLayout.PREFERRED, TableLayout.FILL, 5.0, TableLayout.PREFERRED, 5.0, TableLayout.PREFERRED}, {TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED}};

        // The dialog is half the usable width and 80% of the usable height. For example, 1280x1024
        // gives 640 wide and 819 high (819.2 rounded).
        int width = (int) Math.round(0.5 * ValvaZa.getUsableSize().width);
        int height = (int) Math.round(0.8 * ValvaZa.getUsableSize().height);

        int gridy = 0;

        this.font = font;

        this.store = store;

        buttonPanel = new JPanel();

        // Minimum and preferred sizes are both set so that pack() lands on this exact size, and
        // setResizable(false) keeps it there.
        setMinimumSize(new Dimension(width, height));
        setPreferredSize(new Dimension(width, height));
        getContentPane().setLayout(new TableLayout(size));

        // Closing from the window frame goes through closeDialog, so the order is released just as
        // it is by OK.
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });


        orderInfoPanel.setLayout(new TableLayout(infoSize));

        orderPanel.setLayout(new GridLayout());

        buttonPanel.setLayout(new FlowLayout());

        // add navigation and action buttons
        leftBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_left.gif")));
        leftBtn.setFont(font);
        leftBtn.addActionListener(this);
        buttonPanel.add(leftBtn);

        upBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_up.gif")));
        upBtn.setFont(font);
        upBtn.addActionListener(this);
        buttonPanel.add(upBtn);

        printBtn.setFont(font);
        printBtn.addActionListener(this);
        buttonPanel.add(printBtn);

        printPaymentBtn.setFont(font);
        printPaymentBtn.addActionListener(this);
        buttonPanel.add(printPaymentBtn);

        okBtn.setFont(font);
        okBtn.addActionListener(this);
        buttonPanel.add(okBtn);

        downBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_down.gif")));
        downBtn.setFont(font);
        downBtn.addActionListener(this);
        buttonPanel.add(downBtn);

        rightBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_right.gif")));
        rightBtn.setFont(font);
        rightBtn.addActionListener(this);
        buttonPanel.add(rightBtn);


        // Row 2 is skipped here on purpose; refreshOrderView places the totals panel there.
        getContentPane().add(orderInfoPanel, "0,0");
        getContentPane().add(orderPanel, "0,1");
        getContentPane().add(buttonPanel, "0,3");

        setResizable(false);
        pack();
    }// </editor-fold>//GEN-END:initComponents


    /**
     * Does nothing when no order is loaded. Otherwise it rebuilds the scroll pane, table, header
     * labels, VIEW button and totals panel from scratch, so it can be called again after any
     * change of order or detail mode.
     */
    public void refreshOrderView() {
        if (order != null) {
            orderView = new JScrollPane();

            // Open and close times are shown as month/day/year with a 12-hour clock and an AM/PM
            // marker.
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm a");

            Font orderDetailFont = new Font(Configuration.getFontName(), (Configuration.getOrderDetailFontBold() ? Font.BOLD : Font.PLAIN), Configuration.getOrderDetailFontSize());

            // Boolean.parseBoolean gives false for anything other than "true" (case ignored), so
            // an unset store parameter turns the seat or course view off.
            boolean seatView = Boolean.parseBoolean(store.getParam("SEAT_VIEW"));
            boolean courseView = Boolean.parseBoolean(store.getParam("COURSE_VIEW"));

            JScrollBar scrollBar = orderView.getVerticalScrollBar();

            // The table is given the dialog width minus the vertical scroll bar's preferred width,
            // so its rows fit beside the bar. For example, 640 pixels and a 20-pixel bar leave
            // 620.
            orderTable = order.getTable(store, null, orderDetailFont, getFontMetrics(orderDetailFont), (int) Math.round(0.5 * ValvaZa.getUsableSize().width - scrollBar.getPreferredSize().getWidth()), seatView, courseView, orderDetailView, true);

            int row = 0;

            // The labels are new objects on each refresh, so the old ones must be removed before
            // the new ones are added to the same cells.
            orderInfoPanel.removeAll();

            orderLabel = new JLabel(order.toString());
            orderLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 0, 0));
            orderLabel.setFont(new Font(font.getName(), (Configuration.getOrderDetailFontBold() ? Font.BOLD : Font.PLAIN), Configuration.getOrderDetailFontSize()));

            orderOpenedLabel = new JLabel(resource.getString("OPENED_ON") + ": " + format.format(new Date(order.getLocalCreated())));
            orderOpenedLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 0, 0));
            // Secondary header lines use half the detail font size, rounded. For example, size 15
            // gives 7.5, which rounds to 8.
            orderOpenedLabel.setFont(new Font(font.getName(), (Configuration.getOrderDetailFontBold() ? Font.BOLD : Font.PLAIN), (int) Math.round(0.5 * Configuration.getOrderDetailFontSize())));

            if (order.getCloseDate() != null) {
                orderClosedLabel = new JLabel(resource.getString("CLOSED_ON") + ": " + format.format(order.getCloseDate()));
                orderClosedLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 0, 0));
                orderClosedLabel.setFont(new Font(font.getName(), (Configuration.getOrderDetailFontBold() ? Font.BOLD : Font.PLAIN), (int) Math.round(0.5 * Configuration.getOrderDetailFontSize())));
            }

            if (order.getServer() != null) {
                orderServerLabel = new JLabel(resource.getString("SERVER") + ": " + order.getServer().getFirstName());
                orderServerLabel.setFont(new Font(font.getName(), (Configuration.getOrderDetailFontBold() ? Font.BOLD : Font.PLAIN), (int) Math.round(0.5 * Configuration.getOrderDetailFontSize())));
            }

            if (order.getDriver() != null) {
                orderDriverLabel = new JLabel(resource.getString("DRIVER") + ": " + order.getDriver().getFirstName());
                orderDriverLabel.setFont(new Font(font.getName(), (Configuration.getOrderDetailFontBold() ? Font.BOLD : Font.PLAIN), (int) Math.round(0.5 * Configuration.getOrderDetailFontSize())));
            }

            orderViewBtn = new Button(this, "VIEW");
            orderViewBtn.setFont(new Font(font.getName(), Font.BOLD, Configuration.getSystemButtonFontSize()));
            orderViewBtn.addActionListener(this);


            // The customer icon fills cell 0,0 only for orders that have a customer; otherwise
            // that column collapses to zero width.
            if (order.getCustomer() != null) {
                JLabel icon = new JLabel();
                URL customerIconUrl = getClass().getResource("images/customer.gif");
                orderCustomerIcon = new ImageIcon(customerIconUrl);
                icon.setIcon(orderCustomerIcon);
                orderInfoPanel.add(icon, "0,0");
            }

            orderInfoPanel.add(orderLabel, "1,0");
            orderInfoPanel.add(orderOpenedLabel, "1,1");
            if (order.getCloseDate() != null) {
                orderInfoPanel.add(orderClosedLabel, "1,2");
            }
            if (order.getServer() != null) {
                // "r,c" right-aligns the server and driver labels and centres them vertically in
                // column 3.
                orderInfoPanel.add(orderServerLabel, "3,1,r,c");
            }
            if (order.getDriver() != null) {
                orderInfoPanel.add(orderDriverLabel, "3,2,r,c");
            }
            // The VIEW button spans column 5 across all three header rows.
            orderInfoPanel.add(orderViewBtn, "5,0,5,2");

            orderInfoPanel.repaint();

            orderView.setViewportView(orderTable);
            orderTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            orderLabel.setText(order.toString());

            // The new scroll pane replaces the old one in the grid panel. revalidate is needed so
            // the layout picks up the swapped child.
            orderPanel.removeAll();
            orderPanel.add(orderView);
            orderPanel.revalidate();

            // The earlier totals panel is removed before the new one is added to "0,2"; otherwise
            // both would occupy the same cell.
            if (totalsPanel != null) {
                getContentPane().remove(totalsPanel);
            }
            totalsPanel = new CustomerOrderTotalsPanel(store, order, new Font(font.getName(), Font.BOLD, Configuration.getTotalsFontSize()));
            totalsPanel.setOrder(order);
            totalsPanel.calculateTotals();

            totalsPanel.revalidate();
            getContentPane().add(totalsPanel, "0,2");
        }
    }


    /**
     * Clicks are dispatched by object identity against the dialog's own buttons. Events from any
     * other source are ignored.
     */
    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
        if (source instanceof Button) {
            if (source == upBtn) {
                scrollUp();
            } else if (source == downBtn) {
                scrollDown();
            } else if (source == leftBtn) {
                getPreviousOrder();
            } else if (source == rightBtn) {
                getNextOrder();
            } else if (source == printBtn) {
                print();
            } else if (source == printPaymentBtn) {
                printPayment();
            } else if (source == okBtn) {
                // Same teardown as closeDialog: release the order, hide the dialog, then dispose
                // it.
                if (order != null) {
                    order.release();
                }
                setVisible(false);
                dispose();
            } else if (source == orderViewBtn) {
                // After the mode changes, the view is rebuilt so the table and header reflect the
                // new mode.
                orderDetailView = CustomerOrder.CustomerOrderTableModel.toggleView(orderDetailView);
                // view 2 is skipped in this dialog
                if (orderDetailView == 2) {
                    orderDetailView = CustomerOrder.CustomerOrderTableModel.toggleView(orderDetailView);
                }

                refreshOrderView();
            }
        }
    }


    private void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
        if (order != null) {
            order.release();
        }
        setVisible(false);
        dispose();
    }//GEN-LAST:event_closeDialog

    /**
     * Scrolling is delegated to the table, which moves the given viewport.
     */
    public void scrollUp() {
        orderTable.scrollUp(orderView.getViewport());
    }

    public void scrollDown() {
        orderTable.scrollDown(orderView.getViewport());
    }

    /**
     * Prints the full receipt for the current order, and does nothing when no order is loaded.
     */
    public void print() {
        if (order != null) {
            // Directions are printed by default. The user is asked only when the store enables the
            // prompt, the order has a customer, and that customer's directions are non-empty;
            // answer 0 means print them.
            boolean printDirections = true;

            EpsonT88 printer = new EpsonT88();

            PrinterConnection conn = new PrinterConnection();

            if (Boolean.parseBoolean(store.getParam("PROMPT_FOR_DIRECTIONS_ON_RECEIPT")) && (order.getCustomer() != null) && (StringUtils.getNonNullValue(order.getCustomer().getDrivingDirections(store)).length() > 0)) {
                printDirections = OptionPane.showConfirmDialog(this, resource.getString("PRINT_DIRECTIONS_CONFIRM"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("PRINT"), 0, 2, 40, 3) == 0;
            }

            // Any failure, whether in connecting or in printing, shows an error dialog. The
            // finally block closes the connection in every case.
            try {
                conn.connect(Configuration.getPrinterConnectionType(), Configuration.getPrinterUrl());

                OutputStream out = conn.getOutputStream();
                Receipt.print(printer, out, store, order, true, false, true, orderDetailView == 1, Configuration.getReceiptPrinterCharsPerLine(), Configuration.getReceiptPrinterTrailingBlankLines(), printDirections);
            } catch (Exception e) {
                e.printStackTrace();
                OptionPane.showMessageDialog(this, resource.getString("PRINT_RECEIPT_ERROR"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("PRINT"), 0, 40, 3);
            } finally {
                try {
                    conn.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Prints a slip for every payment on the order. The chosen option selects merchant copies,
     * customer copies or both.
     */
    public void printPayment() {
        if (order != null) {
            boolean printMerchant = false;
            boolean printCustomer = false;
            boolean cancel = false;

            String[] options = new String[]{resource.getString("CUSTOMER_COPY"), resource.getString("MERCHANT_COPY"), resource.getString("BOTH"), resource.getString("CANCEL")};

            // Option indexes follow the options array: 0 customer, 1 merchant, 2 both, 3 cancel.
            // Any other return value leaves both flags false, so the loop prints nothing.
            switch (OptionPane.showOptionDialog(this, resource.getString("RECEIPT_TYPE_CONFIRM"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("PRINT_RECEIPT"), 1, null, options, resource.getString("BOTH"), 40, 3)) {
                case 0:
                    printMerchant = false;
                    printCustomer = true;
                    break;
                case 1:
                    printMerchant = true;
                    printCustomer = false;
                    break;
                case 2:
                    printMerchant = true;
                    printCustomer = true;
                    break;
                case 3:
                    printMerchant = false;
                    printCustomer = false;
                    cancel = true;
                    break;
            }

            if (!cancel) {
                EpsonT88 printer = new EpsonT88();

                PrinterConnection conn = new PrinterConnection();

                try {
                    conn.connect(Configuration.getPrinterConnectionType(), Configuration.getPrinterUrl());

                    OutputStream out = conn.getOutputStream();
                    // For each payment the merchant copy is printed before the customer copy. Each
                    // payment is cast to the touchscreen Payment type that Receipt.printPayment
                    // takes.
                    for (com.valvaza.Payment payment : order.getPayments()) {
                        if (printMerchant) {
                            Receipt.printPayment(printer, out, store, (Payment) payment, Configuration.getReceiptPrinterCharsPerLine(), Configuration.getReceiptPrinterTrailingBlankLines(), true, true);
                        }
                        if (printCustomer) {
                            Receipt.printPayment(printer, out, store, (Payment) payment, Configuration.getReceiptPrinterCharsPerLine(), Configuration.getReceiptPrinterTrailingBlankLines(), false, true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    OptionPane.showMessageDialog(this, resource.getString("PRINT_RECEIPT_ERROR"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("PRINT"), 0, 40, 3);
                } finally {
                    try {
                        conn.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Starts browsing a customer's orders. The previous lookup is made with no current order,
     * which the server answers with the latest one.
     */
    public void setCustomer(long customerId) {
        if (order != null) {
            order.release();
            order = null;
        }

        this.customerId = customerId;

        // load the most recent order; there is no next order at this point
        getPreviousOrder();

        // This must come after the lookup, because getPreviousNextOrder re-enables both arrows
        // before it fetches.
        rightBtn.setEnabled(false);
    }


    /**
     * Clearing customerId makes left and right do nothing. If the server returns no order, nothing
     * is shown and order stays null. Both arrows are disabled whatever the outcome.
     */
    public void setOrder(long orderId) {
        if (order != null) {
            order.release();
            order = null;
        }

        customerId = -1;

        try {
            OrderClient orderClient = new OrderClient(Long.toString(store.getId()), store.getPassword());
            CustomerOrder newOrder = orderClient.getArchivedOrderById(OrderClient.getServerUrl(store), Manager.getOrderManager(), store, orderId);
            if (newOrder != null) {
                order = newOrder;
                refreshOrderView();
            }
        } catch (Exception e) {
            e.printStackTrace();
            OptionPane.showMessageDialog(this, resource.getString("SERVER_COMM_ERROR"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("SEARCH_CUSTOMER"), 0, 40, 3);
        }

        leftBtn.setEnabled(false);
        rightBtn.setEnabled(false);
    }


    /**
     * Shows the order returned by the order manager's cloneOrder rather than the passed instance.
     * Release on close therefore applies to that returned object.
     */
    public void setOrder(CustomerOrder customerOrder) {
        if (order != null) {
            order.release();
            order = null;
        }

        customerId = -1;

        order = Manager.getOrderManager().cloneOrder(customerOrder);
        refreshOrderView();
        leftBtn.setEnabled(false);
        rightBtn.setEnabled(false);
    }


    private void getPreviousOrder() {
        getPreviousNextOrder(true);
    }

    private void getNextOrder() {
        getPreviousNextOrder(false);
    }

    /**
     * Works only while a customer is being browsed. Both arrows are enabled first; when the server
     * has no order in the requested direction, only that arrow is disabled and the current order
     * stays shown. On a server error, both arrows stay enabled.
     */
    private void getPreviousNextOrder(boolean prev) {
        if (customerId != -1) {
            leftBtn.setEnabled(true);
            rightBtn.setEnabled(true);

            try {
                OrderClient orderClient = new OrderClient(Long.toString(store.getId()), store.getPassword());
                // -1 stands for "no current order" when nothing has been loaded yet.
                long currentOrderId = order == null ? -1 : order.getId();
                CustomerOrder newOrder = prev ? orderClient.getPreviousOrder(OrderClient.getServerUrl(store), Manager.getOrderManager(), store, customerId, order == null ? -1 : order.getId()) : orderClient.getNextOrder(OrderClient.getServerUrl(store), Manager.getOrderManager(), store, customerId, currentOrderId);
                if (newOrder != null) {
                    // The old order is released only once a replacement has arrived, so a failed
                    // step leaves the current order intact.
                    if (order != null) {
                        order.release();
                    }

                    order = newOrder;

                    refreshOrderView();
                } else {
                    if (prev) {
                        leftBtn.setEnabled(false);
                    } else {
                        rightBtn.setEnabled(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                OptionPane.showMessageDialog(this, resource.getString("SERVER_COMM_ERROR"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("SEARCH_CUSTOMER"), 0, 40, 3);
            }
        }
    }

    /**
     * Loads an archived order by batch and remote id, and returns whether one was found. Previous
     * and next stepping are disabled because the order is not tied to a browsed customer.
     */
    public boolean setRemoteId(long batchId, String remoteId) {
        if (order != null) {
            order.release();
            order = null;
        }

        this.batchId = batchId;
        this.remoteId = remoteId;

        boolean found = getOrderByRemoteId();

        rightBtn.setEnabled(false);
        leftBtn.setEnabled(false);

        return found;
    }

    /**
     * Returns false without any lookup when remoteId is null. It returns true only when the server
     * returns an order, which then replaces the current one and is shown. A missing order and a
     * server error each show their own message dialog.
     */
    private boolean getOrderByRemoteId() {
        boolean found = false;

        if (remoteId != null) {
            leftBtn.setEnabled(false);
            rightBtn.setEnabled(false);

            try {
                OrderClient orderClient = new OrderClient(Long.toString(store.getId()), store.getPassword());
                long currentOrderId = order == null ? -1 : order.getId();
                CustomerOrder newOrder = orderClient.getArchivedOrderByRemoteId(OrderClient.getServerUrl(store), Manager.getOrderManager(), store, batchId, remoteId);
                if (newOrder != null) {
                    if (order != null) {
                        order.release();
                    }

                    order = newOrder;

                    found = true;

                    refreshOrderView();
                } else {
                    OptionPane.showMessageDialog(this, resource.getString("ORDER_NOT_FOUND"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("ORDER"), 1, 40, 3);
                }
            } catch (Exception e) {
                e.printStackTrace();
                OptionPane.showMessageDialog(this, resource.getString("SERVER_COMM_ERROR"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("ORDER"), 0, 40, 3);
            }
        }

        return found;
    }
}
