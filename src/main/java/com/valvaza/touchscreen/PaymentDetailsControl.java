/*
 * Builds a touchscreen panel that shows one order's payments and lets staff change amounts,
 * gratuities and tips before handing the result to a supplied listener. The left side of a fixed
 * split pane shows the order label and ID, the order table and a totals panel. The right side
 * shows an info text, a TableLayout grid with three rows per payment plus a totals row and an
 * amount-due row, and a button bar. Clicking an editable field opens an EditControl; the value is
 * checked, written into the field and the row total, and then refreshTotals recomputes the sums
 * and the amount due and enables Update. Commit and navigation buttons pass through
 * actionPerformed, which blocks invalid zero-amount edits or asks before discarding edits. The
 * getters read the edited values back by remote id.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * Handles its own commit and navigation buttons in actionPerformed; the print, void, increment and
 * New buttons are wired straight to the supplied listener instead.
 */
public class PaymentDetailsControl extends JPanel implements java.awt.event.ActionListener {
    private javax.swing.JPanel info;
    private javax.swing.JPanel main;
    private javax.swing.JPanel buttons;
    private javax.swing.JSplitPane splitPane;
    private javax.swing.JPanel leftPanel;
    private javax.swing.JPanel rightPanel;
    private Button previousBtn;
    private Button nextBtn;
    private Button updateBtn;
    private Button sendBtn;
    private Button closeBtn;
    private Button logoutBtn;
    private Button cancelBtn;

    /**
     * The four vectors hold the field of each non-void payment, appended together, so index i in
     * each vector belongs to the same payment; refreshTotals sums them, and the getters search
     * them by remote id.
     */
    private final Vector amounts = new Vector();
    private final Vector gratuities = new Vector();
    private final Vector tips = new Vector();
    private final Vector totals = new Vector();

    /**
     * These are display-only summary fields that refreshTotals refills; amountDue is also read
     * back by amountMouseClicked as the outstanding balance.
     */
    private final TextField totalAmount = new TextField();
    private final TextField totalGratuity = new TextField();
    private final TextField totalTip = new TextField();
    private final TextField grandTotal = new TextField();
    private final TextField amountDue = new TextField();
    private Store store = null;
    private Terminal terminal = null;
    private User user = null;
    private CustomerOrder order = null;
    private final ResourceBundle resource = ValvaZa.getResourceBundle();
    private Table orderTable = null;
    /**
     * Passed unchanged to order.getTable when the order view is generated.
     */
    private int orderDetailView = 0;
    private boolean gratuityModule = false;

    /**
     * Gets the events that actionPerformed lets through, and gets clicks from the buttons wired to
     * it directly.
     */
    private java.awt.event.ActionListener listener = null;

    public PaymentDetailsControl(Store store, Terminal terminal, User user, CustomerOrder order, int orderDetailView, Font font, ActionListener listener, double maxWidth, boolean tipAdjustOnly, boolean canTipAdjust, boolean hasPrevious) {
        initComponents(store, terminal, user, order, orderDetailView, font, listener, maxWidth, tipAdjustOnly, canTipAdjust, hasPrevious);
    }

    /**
     * Builds the whole panel in one pass, and the order of steps matters. Context fields are
     * stored before generateOrderView reads order, store and orderDetailView. The split pane is
     * sized and its divider placed before the order table takes its width from the divider. Every
     * payment field is in the vectors before refreshTotals runs.
     */
    private void initComponents(Store store, Terminal terminal, User user, CustomerOrder order, int orderDetailView, Font font, ActionListener listener, double maxWidth, boolean tipAdjustOnly, boolean canTipAdjust, boolean hasPrevious) {
        String locale = ValvaZa.getResourceBundleLocale(user);

        JTextArea infoText = new JTextArea(resource.getString("PAYMENT_DETAILS_INFO"));
        int detailFontSize = Configuration.getPaymentDetailFontSize();
        boolean detailFontBold = Configuration.getPaymentDetailFontBold();

        BorderLayout layout = new BorderLayout();
        JScrollPane scroller = new JScrollPane();
        Button newBtn = new Button(this, "NEW");
        updateBtn = new Button(this, "UPDATE");
        URL previousIconUrl = this.getClass().getResource("images/arrow_left.gif");
        URL nextIconUrl = this.getClass().getResource("images/arrow_right.gif");
        previousBtn = new Button(this, "PREVIOUS");
        nextBtn = new Button(this, "NEXT");
        // In tip-adjust mode this button reads CANCEL, otherwise ORDER_DETAILS; either way it goes
        // through the discard check in actionPerformed.
        cancelBtn = new Button(this, tipAdjustOnly ? "CANCEL" : "ORDER_DETAILS");
        sendBtn = new Button(this, "ORDER_MENU_DONE");
        closeBtn = new Button(this, "ORDER_MENU_CLOSE");
        logoutBtn = new Button(this, "MAIN_MENU_LOGOUT");

        javax.swing.JLabel totalsLbl = new javax.swing.JLabel(resource.getString("TOTALS") + ": ", SwingConstants.RIGHT);
        javax.swing.JLabel amountDueLbl = new javax.swing.JLabel(resource.getString("AMOUNT_DUE") + ": ", SwingConstants.RIGHT);
        javax.swing.JLabel actionLbl = new javax.swing.JLabel(resource.getString("ACTION") + "  ");
        javax.swing.JLabel amountLbl = new javax.swing.JLabel(resource.getString("AMOUNT"));
        javax.swing.JLabel gratuityLbl = new javax.swing.JLabel(resource.getString("GRATUITY"));
        javax.swing.JLabel tipLbl = new javax.swing.JLabel(resource.getString("TIP"));
        javax.swing.JLabel totalLbl = new javax.swing.JLabel(resource.getString("TOTAL"));

        // Percentage of the full width given to the left side; it is used for the divider and for
        // the button-bar width check.
        int splitPanePos = Configuration.getPaymentDetailSplitPanePos();

        JLabel orderLabel = new JLabel(order.toString());
        JPanel orderInfoPanel = new JPanel(new java.awt.BorderLayout());
        // Boolean.parseBoolean gives false for a missing (null) parameter or any text other than
        // "true" in any case, so cash tips stay locked unless the store enables them.
        boolean allowCashTip = Boolean.parseBoolean(store.getParam("ALLOW_CASH_TIP"));

        // Read once here; the gratuity field can be edited only when the gratuity is not a tax
        // gratuity or no gratuity is suggested.
        boolean isTaxGratuity = order.isTaxGratuity();
        long gratuitySuggested = order.getGratuitySuggested();

        this.store = store;
        this.terminal = terminal;
        this.user = user;
        this.order = order;
        this.orderDetailView = orderDetailView;
        this.listener = listener;

        // Decides between the two column layouts and whether gratuity fields appear at all; a
        // missing parameter means no gratuity columns.
        gratuityModule = Boolean.parseBoolean(store.getParam("MODULE_GRATUITY"));

        int count = 0;

        // In TableLayout, -1 means fill the remaining space and -2 means preferred size; border
        // and filler are fixed pixel sizes, used for the black separator lines and the gaps.
        double border = 1, filler = 2, f = -1, p = -2;
        // Seven template rows plus three inserted per payment; this is used only for the length of
        // the two vertical border lines. For example, 2 payments give 13 rows, so the lines span
        // rows 0 to 12.
        int rows = 7 + (3 * order.getPaymentCount());

        // Template rows: 0 top line, 1 header, 2 gap line, 3 totals, 4 gap line, 5 amount due, 6
        // bottom line. Payment rows are inserted from index 2, which pushes rows 2 to 6 down.
        double[] sizeRows = {border, p, filler, p, filler, p, border};
        // Columns: 0 border, 1 increment button, 2 print, 3 void, then amount at 5, gratuity at 7,
        // tip at 9 and total at 11, with filler gaps between them, 12 fill and 13 border.
        double[] sizeColsWithGratuity = {border, p, p, p, filler, p, filler, p, filler, p, filler, p, f, border};
        // Without gratuity, the gratuity column and its gap are dropped, so tip moves to 7, total
        // to 9, and the right border to 11.
        double[] sizeColsWithoutGratuity = {border, p, p, p, filler, p, filler, p, filler, p, f, border};

        // TableLayout takes the column sizes first and the row sizes second.
        double[][] size = {(gratuityModule ? sizeColsWithGratuity : sizeColsWithoutGratuity), sizeRows}; // Columns and rows
        // 13 with gratuity or 11 without; this is the right border column and the end column of
        // every full-width line.
        int lastColIndex = size[0].length - 1;

        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

        // Sizing the width first lets the proportional divider location become pixels; for
        // example, maxWidth 1000 and a position of 40 put the divider at 400, which
        // generateOrderView later reads.
        splitPane.setSize((int) maxWidth, getSize().height);
        splitPane.setDividerLocation(splitPanePos / 100.0);
        // Disabling the split pane keeps the divider where it was placed.
        splitPane.setEnabled(false);

        leftPanel = new JPanel(new java.awt.GridBagLayout());
        rightPanel = new JPanel(new java.awt.BorderLayout());

        splitPane.setLeftComponent(leftPanel);
        splitPane.setRightComponent(rightPanel);

        // The summary fields are disabled so they only display, with their text shown in red.
        totalAmount.setEnabled(false);
        totalAmount.setColumns(6);
        totalAmount.setFont(font);
        totalAmount.setDisabledTextColor(Color.RED);

        totalGratuity.setEnabled(false);
        totalGratuity.setColumns(6);
        totalGratuity.setFont(font);
        totalGratuity.setDisabledTextColor(Color.RED);

        totalTip.setEnabled(false);
        totalTip.setColumns(6);
        totalTip.setFont(font);
        totalTip.setDisabledTextColor(Color.RED);

        grandTotal.setEnabled(false);
        grandTotal.setColumns(6);
        grandTotal.setFont(font);
        grandTotal.setDisabledTextColor(Color.RED);

        amountDue.setEnabled(false);
        amountDue.setColumns(6);
        amountDue.setFont(font);
        amountDue.setDisabledTextColor(Color.RED);

        info = new javax.swing.JPanel();
        main = new javax.swing.JPanel();
        buttons = new javax.swing.JPanel(new java.awt.FlowLayout());

        layout.setVgap(2);

        setLayout(layout);

        infoText.setFont(new java.awt.Font(font.getName(), java.awt.Font.BOLD | java.awt.Font.ITALIC, Configuration.getControlInfoFontSize()));
        infoText.setLineWrap(true);
        infoText.setWrapStyleWord(true);
        infoText.setBackground(new java.awt.Color(153, 153, 153));
        infoText.setPreferredSize(new java.awt.Dimension((int) maxWidth, 50));
        infoText.setMinimumSize(new java.awt.Dimension((int) maxWidth, 50));

        info.setLayout(new GridLayout());
        info.setBackground(new java.awt.Color(153, 153, 153));
        info.add(infoText);

        rightPanel.add(info, java.awt.BorderLayout.NORTH);

        totalsLbl.setFont(font);
        actionLbl.setFont(font);
        amountLbl.setFont(font);
        gratuityLbl.setFont(font);
        tipLbl.setFont(font);
        totalLbl.setFont(font);

        TableLayout tableLayout = new TableLayout(size);

        main.setLayout(tableLayout);

        JPanel blackLine = new JPanel();

        blackLine.setBackground(Color.BLACK);
        // A "col1,row1,col2,row2" constraint, so this line fills the whole top border row.
        main.add(blackLine, "0,0," + lastColIndex + ",0");

        // The action header spans columns 2 to 4, over print, void and the gap, aligned right;
        // column 1 is left for the increment button.
        main.add(actionLbl, "2,1,4,1,r,c");
        main.add(amountLbl, "5,1,l,c");

        // Header columns match the columns each payment's fields use below.
        if (gratuityModule) {
            main.add(gratuityLbl, "7,1,l,c");
            main.add(tipLbl, "9,1,l,c");
            main.add(totalLbl, "11,1,l,c");
        } else {
            main.add(tipLbl, "7,1,l,c");
            main.add(totalLbl, "9,1,l,c");
        }

        // Each payment is cast to this package's Payment, whose terminal, cash drawer and name
        // accessors are used below.
        for (com.valvaza.Payment pay : order.getPayments()) {
            Payment payment = (Payment) pay;
            // The label is the payment name; for type 1 with a foreign currency code it adds the
            // foreign amount tendered, and it adds the reference number when that is not empty.
            javax.swing.JLabel paymentName = new javax.swing.JLabel(payment.getPaymentName(locale) + (payment.getType() == 1 ? payment.getForeignCurrencyCode() != null ? " - " + resource.getString("TENDERED") + " (" + payment.getForeignCurrencyCode() + "): " + Formatter.formatAmount(payment.getForeignCurrencyTendered()) : "" : "") + (payment.getReferenceNumber() != null && payment.getReferenceNumber().length() > 0 ? " (" + resource.getString("REF_NUM") + ": " + payment.getReferenceNumber() + ")" : ""));
            Button voidBtn = new Button(payment, "VOID");
            Button printBtn = new Button("", payment);
            URL printIconUrl = this.getClass().getResource("images/print-ico.gif");
            // The amount, gratuity and tip fields carry the payment as their source, which the
            // click handlers and getters read back through getSource; the total field has no
            // payment.
            TextField amount = new TextField(Formatter.formatAmount(payment.getSubTotal()), payment);
            TextField gratuity = new TextField(Formatter.formatAmount(payment.getGratuity()), payment);
            TextField tip = new TextField(Formatter.formatAmount(payment.getTip()), payment);
            final TextField total = new TextField(Formatter.formatAmount(payment.getTotal()));
            // Tip adjustment needs the caller's permission, a type other than 4, 5 or 6, and
            // either no payment terminal or one that supports tip adjust.
            boolean allowTipAdjust = canTipAdjust && payment.getType() != 4 && payment.getType() != 5 && payment.getType() != 6 && (payment.getPaymentTerminal() == null || payment.getPaymentTerminal().supportsTipAdjust());

            int fillerIndex = 2 + (3 * count), firstLineIndex = 3 + (3 * count), secondLineIndex = 4 + (3 * count);

            // Type 4 is allowed again when the store's PAYMENT_GIFT_URL is set and not empty,
            // whatever the terminal supports.
            if (canTipAdjust && !allowTipAdjust && payment.getType() == 4) {
                allowTipAdjust = store.getParam("PAYMENT_GIFT_URL") != null && store.getParam("PAYMENT_GIFT_URL").length() > 0;
            }

            // Each insert shifts the later template rows down; because each payment's rows go
            // directly below the previous ones, components already placed keep their positions.
            tableLayout.insertRow(fillerIndex, filler);
            tableLayout.insertRow(firstLineIndex, p);
            tableLayout.insertRow(secondLineIndex, p);

            blackLine = new JPanel();

            blackLine.setBackground(Color.BLACK);
            main.add(blackLine, "0," + fillerIndex + "," + lastColIndex + "," + fillerIndex);

            printBtn.setIcon(new javax.swing.ImageIcon(printIconUrl));
            printBtn.addActionListener(listener);

            voidBtn.setFont(font);
            voidBtn.setEnabled(!payment.isVoid() && !tipAdjustOnly);
            voidBtn.addActionListener(listener);

            amount.setEnabled(false);
            amount.setColumns(6);
            amount.setFont(font);
            amount.setOpaque(false);

            total.setOpaque(false);

            // A void payment or order type -9 locks both fields. Otherwise allowTipAdjust decides,
            // and inside that branch gratuity and tip are decided separately. Only fields given a
            // mouse listener become editable.
            if (payment.isVoid()) {
                gratuity.setEnabled(false);
                gratuity.setOpaque(false);
                tip.setEnabled(false);
                tip.setOpaque(false);
            } else if (order.getType() == -9) {
                gratuity.setEnabled(false);
                gratuity.setOpaque(false);
                tip.setEnabled(false);
                tip.setOpaque(false);
            } else if (allowTipAdjust) {
                // Gratuity can be edited only with the gratuity module on and either no tax
                // gratuity or no suggested gratuity.
                if (gratuityModule && (!isTaxGratuity || gratuitySuggested == 0)) {
                    // The listener captures the other fields of the same row so that the handler
                    // can recompute that row's total.
                    gratuity.addMouseListener(new MouseAdapter() {
                        public void mouseClicked(MouseEvent evt) {
                            gratuityMouseClicked(evt, amount, tip, total);
                        }
                    });
                } else {
                    gratuity.setEnabled(false);
                    gratuity.setOpaque(false);
                }

                // A tip on a type 1 payment also needs ALLOW_CASH_TIP.
                if ((payment.getType() != 1 || allowCashTip)) {
                    tip.addMouseListener(new MouseAdapter() {
                        public void mouseClicked(MouseEvent evt) {
                            tipMouseClicked(evt, amount, gratuity, total);
                        }
                    });
                } else {
                    tip.setEnabled(false);
                    tip.setOpaque(false);
                }

            } else {
                gratuity.setEnabled(false);
                gratuity.setOpaque(false);
                tip.setEnabled(false);
                tip.setOpaque(false);
            }

            // Only non-void payments take part in the totals and the modification checks
            if (!payment.isVoid()) {
                // Because void payments are never added, their values stay out of the totals,
                // isModified and the commit checks, and the getters fall back to the stored values
                // for them.
                amounts.addElement(amount);
                gratuities.addElement(gratuity);
                tips.addElement(tip);
                totals.addElement(total);
            }

            gratuity.setColumns(6);
            gratuity.setFont(font);
            tip.setColumns(6);
            tip.setFont(font);

            // The row total is display-only; the click handlers rewrite it from the three fields.
            total.setEnabled(false);
            total.setColumns(6);
            total.setFont(font);

            paymentName.setFont(font);
            // The name takes its own row across columns 1 to the last, above the field row.
            main.add(paymentName, "1," + firstLineIndex + "," + lastColIndex + "," + firstLineIndex + ",l,c");

            // For type 10 the amount starts at zero instead of the subtotal and can be clicked
            // unless void; the name is red italic and printing is off. isModified counts any
            // nonzero amount here as a change.
            if (payment.getType() == 10) {
                final java.awt.Font italic = new java.awt.Font(font.getName(), font.getStyle() | java.awt.Font.ITALIC, font.getSize());

                // The increment button appears only outside tip-adjust mode and when a credit
                // handler exists that supports incremental auth; it goes in column 1 of the field
                // row.
                if (!tipAdjustOnly && ValvaZa.getInstance().getCreditPaymentHandler() != null && ValvaZa.getInstance().getCreditPaymentHandler().supportsIncrementalAuth()) {
                    Button incrementBtn = new Button(" + ", payment);
                    incrementBtn.addActionListener(listener);
                    incrementBtn.setFont(font);
                    incrementBtn.setEnabled(!payment.isVoid());
                    main.add(incrementBtn, "1," + secondLineIndex);
                }

                paymentName.setFont(italic);
                paymentName.setForeground(Color.RED);
                printBtn.setEnabled(false);
                amount.setText(Formatter.formatAmount(0));
                if (!payment.isVoid()) {
                    amount.setEnabled(true);
                    amount.setOpaque(true);
                    amount.addMouseListener(new MouseAdapter() {
                        public void mouseClicked(MouseEvent evt) {
                            amountMouseClicked(evt, gratuity, tip, total);
                        }
                    });
                }
            }

            // A payment terminal that prints but cannot reprint disables the print button.
            if (payment.getPaymentTerminal() != null && payment.getPaymentTerminal().supportsPrint() && !payment.getPaymentTerminal().supportsReprint()) {
                printBtn.setEnabled(false);
            }

            main.add(printBtn, "2," + secondLineIndex);

            // The void button is placed only in normal mode, in column 3, and is enabled for
            // non-void payments.
            if (!tipAdjustOnly) {
                voidBtn.setEnabled(!payment.isVoid());
                main.add(voidBtn, "3," + secondLineIndex);
            }

            main.add(amount, "5," + secondLineIndex);

            if (gratuityModule) {
                main.add(gratuity, "7," + secondLineIndex);
                main.add(tip, "9," + secondLineIndex);
                main.add(total, "11," + secondLineIndex);
            } else {
                main.add(tip, "7," + secondLineIndex);
                main.add(total, "9," + secondLineIndex);
            }

            count++;
        }

        totalsLbl.setFont(font);
        amountDueLbl.setFont(font);

        // After the loop, count is the number of payments placed, so the trailing rows sit at
        // template indices 2 to 6 shifted by 3 per payment.
        int fillerIndex = 2 + (3 * count), lineIndex = 3 + (3 * count);

        blackLine = new JPanel();

        blackLine.setBackground(Color.BLACK);
        main.add(blackLine, "0," + fillerIndex + "," + lastColIndex + "," + fillerIndex);

        // The totals label spans columns 1 to 4, aligned right against totalAmount in column 5.
        main.add(totalsLbl, "1," + lineIndex + ",4," + lineIndex + ",r,c");
        main.add(totalAmount, "5," + lineIndex);

        if (gratuityModule) {
            main.add(totalGratuity, "7," + lineIndex);
            main.add(totalTip, "9," + lineIndex);
            main.add(grandTotal, "11," + lineIndex);
        } else {
            main.add(totalTip, "7," + lineIndex);
            main.add(grandTotal, "9," + lineIndex);
        }

        // The amount-due row sits two rows below the totals row, after a gap line.
        fillerIndex = 4 + (3 * count);
        lineIndex = 5 + (3 * count);

        blackLine = new JPanel();

        blackLine.setBackground(Color.BLACK);
        main.add(blackLine, "0," + fillerIndex + "," + lastColIndex + "," + fillerIndex);

        main.add(amountDueLbl, "1," + lineIndex + ",3," + lineIndex + ",r,c");
        main.add(amountDue, "5," + lineIndex);

        // The bottom border line is the last row, 6 + 3n.
        lineIndex = 6 + (3 * count);

        blackLine = new JPanel();

        blackLine.setBackground(Color.BLACK);
        main.add(blackLine, "0," + lineIndex + "," + lastColIndex + "," + lineIndex);

        blackLine = new JPanel();

        blackLine.setBackground(Color.BLACK);
        // The left border runs down column 0 over every row, and the next line draws the right
        // border in the last column.
        main.add(blackLine, "0,0,0," + (rows - 1));

        blackLine = new JPanel();

        blackLine.setBackground(Color.BLACK);
        main.add(blackLine, lastColIndex + ",0," + lastColIndex + "," + (rows - 1));

        // Fills the summary fields and the amount due from the values as loaded; it depends on the
        // vectors being complete.
        refreshTotals();

        main.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        scroller.setViewportView(main);

        rightPanel.add(scroller, java.awt.BorderLayout.CENTER);

        // Normal mode shows New, Update, Order details, Done, Close and Logout. Tip-adjust mode
        // shows Previous, Update (with a next arrow), Next, Cancel and a disabled Close.
        if (!tipAdjustOnly) {
            newBtn.setFont(font);
            // New goes straight to the listener and skips the discard and zero-amount checks.
            newBtn.addActionListener(listener);
            buttons.add(newBtn);
        } else {
            previousBtn.setFont(font);
            previousBtn.addActionListener(this);
            previousBtn.setIcon(new javax.swing.ImageIcon(previousIconUrl));
            previousBtn.setText("");
            // Previous follows hasPrevious; Next is always enabled.
            previousBtn.setEnabled(hasPrevious);
            buttons.add(previousBtn);
        }

        updateBtn.setFont(font);
        updateBtn.addActionListener(this);
        // Update starts disabled; the click handlers enable it once a value actually changes.
        updateBtn.setEnabled(false);

        // In tip-adjust mode Update carries the next arrow, with its text before the icon.
        if (tipAdjustOnly) {
            updateBtn.setIcon(new javax.swing.ImageIcon(nextIconUrl));
            updateBtn.setHorizontalTextPosition(SwingConstants.LEADING);
        }

        buttons.add(updateBtn);

        if (tipAdjustOnly) {
            nextBtn.setFont(font);
            nextBtn.addActionListener(this);
            nextBtn.setIcon(new javax.swing.ImageIcon(nextIconUrl));
            nextBtn.setText("");
            buttons.add(nextBtn);
        }

        cancelBtn.setFont(font);
        cancelBtn.addActionListener(this);
        buttons.add(cancelBtn);

        if (!tipAdjustOnly) {
            sendBtn.setFont(font);
            sendBtn.addActionListener(this);
            buttons.add(sendBtn);
        }

        closeBtn.setFont(font);
        // Close is enabled only in normal mode and when order.allowClose agrees;
        // amountMouseClicked can later change this.
        closeBtn.setEnabled(!tipAdjustOnly && order.allowClose(store));
        closeBtn.addActionListener(this);
        buttons.add(closeBtn);

        if (!tipAdjustOnly) {
            logoutBtn.setFont(font);
            logoutBtn.addActionListener(this);
            buttons.add(logoutBtn);
        }

        // The right side is maxWidth × (100 − pos) / 100 wide; for example, 1000 and 40 give 600.
        // A wider bar gets double height so the FlowLayout has room to wrap to a second row.
        if (buttons.getPreferredSize().width > maxWidth * (100 - splitPanePos) / 100.0) {
            buttons.setPreferredSize(new Dimension(buttons.getPreferredSize().width, 2 * buttons.getPreferredSize().height));
        }

        rightPanel.add(buttons, java.awt.BorderLayout.SOUTH);

        orderLabel.setFont(new java.awt.Font(font.getName(), detailFontBold ? java.awt.Font.BOLD : java.awt.Font.PLAIN, detailFontSize));

        orderInfoPanel.add(orderLabel, java.awt.BorderLayout.CENTER);

        // The order ID appears only for orders that are not new.
        if (!order.isNew()) {
            JLabel orderId = new JLabel(resource.getString("ORDER_ID") + ": " + order.getId());

            orderId.setFont(new java.awt.Font(font.getName(), detailFontBold ? java.awt.Font.BOLD : java.awt.Font.PLAIN, detailFontSize));
            orderInfoPanel.add(orderId, java.awt.BorderLayout.SOUTH);
        }

        // Left column grid: row 0 has the label and ID, rows 1 and 2 the order table, row 3 the
        // totals panel, and row 4 the demo panel in demo mode.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();

        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.gridheight = 1;
        leftPanel.add(orderInfoPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // Only the order table gets weight, so it takes all the extra space.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.gridheight = 2;

        leftPanel.add(generateOrderView(new java.awt.Font(font.getName(), detailFontBold ? java.awt.Font.BOLD : java.awt.Font.PLAIN, detailFontSize)), gridBagConstraints);


        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.gridheight = 1;

        // The totals panel font is 80% of the detail size, truncated; for example, 15 becomes 12.
        final CustomerOrderTotalsPanel totalsPanel = new CustomerOrderTotalsPanel(store, order, new java.awt.Font(font.getName(), detailFontBold ? java.awt.Font.BOLD : java.awt.Font.PLAIN, (int) (0.8 * detailFontSize)), true);

        totalsPanel.calculateTotals();
        leftPanel.add(totalsPanel, gridBagConstraints);

        if (ValvaZa.isDemoMode()) {
            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 4;
            gridBagConstraints.weightx = 0.0;
            gridBagConstraints.weighty = 0.0;
            gridBagConstraints.gridheight = 1;

            leftPanel.add(ValvaZa.getDemoPanel(), gridBagConstraints);
        }

        add(splitPane, java.awt.BorderLayout.CENTER);
        // Revalidate so the layout is redone after the split pane is attached.
        revalidate();
    }

    /**
     * Returns the edited amount from the field whose payment has the same remote id. If no field
     * matches, such as for a void payment, it returns the payment's stored subtotal. For type 10
     * the field starts at 0.
     */
    public long getSubTotal(Payment payment) {
        long subTotal = payment.getSubTotal();
        TextField textField;

        for (java.util.Enumeration t = amounts.elements(); t.hasMoreElements(); ) {
            textField = (TextField) t.nextElement();

            if (payment.getRemoteId().equals(((Payment) textField.getSource()).getRemoteId())) {
                subTotal = Formatter.parseAmount(textField.getText());
                break;
            }
        }

        return subTotal;
    }

    /**
     * Same lookup as getSubTotal, over the gratuity fields, falling back to the stored gratuity.
     */
    public long getGratuity(Payment payment) {
        long gratuity = payment.getGratuity();
        TextField textField;

        for (java.util.Enumeration t = gratuities.elements(); t.hasMoreElements(); ) {
            textField = (TextField) t.nextElement();

            if (payment.getRemoteId().equals(((Payment) textField.getSource()).getRemoteId())) {
                gratuity = Formatter.parseAmount(textField.getText());
                break;
            }
        }

        return gratuity;
    }

    /**
     * Same lookup over the tip fields, falling back to the stored tip.
     */
    public long getTip(Payment payment) {
        long tip = payment.getTip();
        TextField textField;

        for (java.util.Enumeration t = tips.elements(); t.hasMoreElements(); ) {
            textField = (TextField) t.nextElement();

            if (payment.getRemoteId().equals(((Payment) textField.getSource()).getRemoteId())) {
                tip = Formatter.parseAmount(textField.getText());
                break;
            }
        }

        return tip;
    }

    public CustomerOrder getOrder() {
        return order;
    }

    /**
     * For a payment with a cash drawer, three checks in turn can refuse the edit with a message;
     * only when none applies does the gratuity editor open.
     */
    private void gratuityMouseClicked(MouseEvent evt, TextField amountTextField, TextField tipTextField, TextField total) {
        TextField textField = (TextField) evt.getSource();
        Payment payment = (Payment) textField.getSource();

        long oldAmount = Formatter.parseAmount(textField.getText());

        // First, the payment's subtotal is already cashed out; the message names the drawer and
        // the payment's terminal.
        if (payment.getCashDrawer() != null && store.isCashedOutSubTotal(payment.getRemoteId())) {
            String[] params = {payment.getCashDrawer().getName(), payment.getTerminal().getName()};
            OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("CANNOT_ADJUST_PAYMENT_ALREADY_CASHED_OUT_X_ON_Y", params), new Font(Font.DIALOG, Font.BOLD, Configuration.getFontSize()), new Font(Font.DIALOG, Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("PAYMENT"), 1, 40, 4);
        } else if (payment.getCashDrawer() != null && !terminal.contains(payment.getCashDrawer())) {
            Vector terminals = store.getTerminals(payment.getCashDrawer());

            if (terminals.size() > 0) {
                String[] params = {((Terminal) terminals.elementAt(0)).getName()};

                OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("USE_TERMINAL_X_TO_ADJUST_PAYMENT", params), new Font(Font.DIALOG, Font.BOLD, Configuration.getFontSize()), new Font(Font.DIALOG, Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("PAYMENT"), 1, 40, 3);
            }
        } else if (payment.getCashDrawer() != null && terminal.contains(payment.getCashDrawer()) && store.getCashedInCashInOut(user, payment.getCashDrawer()) == null) {
            String[] params = {payment.getCashDrawer().getName()};

            OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("CANNOT_ADJUST_PAYMENT_NOT_ASSIGNED_TO_CASH_DRAWER_X", params), new Font(Font.DIALOG, Font.BOLD, Configuration.getFontSize()), new Font(Font.DIALOG, Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("PAYMENT"), 1, 40, 3);
        } else {
            // The editor is filled with the field's current value, and its text is read after it
            // is shown and disposed.
            EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 3);

            editControl.setOverwrite(true);
            editControl.setTitle(resource.getString("ENTER_GRATUITY"));
            editControl.setText(Long.toString(oldAmount));
            editControl.setLocationRelativeTo(null);
            editControl.setVisible(true);
            editControl.dispose();

            // Long.parseLong throws NumberFormatException if the text is empty or not a number.
            long amount = Long.parseLong(editControl.getText());

            // The gratuity can be kept or lowered but not raised above the stored original; for
            // example, with 500 stored, 300 is accepted and 600 gets a message naming 500. Because
            // the limit is the stored value, restoring it after a cut is still accepted.
            if (amount <= payment.getGratuity()) {
                textField.setText(Formatter.formatAmount(amount));
                // The row total is rebuilt from the current amount, the new gratuity and the
                // current tip.
                total.setText(Formatter.formatAmount(Formatter.parseAmount(amountTextField.getText()) + amount + Formatter.parseAmount(tipTextField.getText())));
                refreshTotals();

                if (amount != oldAmount) {
                    updateBtn.setEnabled(true);

                    // Enabling Update and opening the drawer on this terminal happen only when the
                    // value really changed.
                    if (payment.getCashDrawer() != null) {
                        ((CashDrawer) payment.getCashDrawer()).openDrawer(terminal);
                    }
                }
            } else {
                String[] params = {resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(payment.getGratuity())};
                OptionPane.showMessageDialog(this, resource.getString("EXCEEDED_ORIGINAL_GRATUITY", params), new Font(Font.DIALOG, Font.BOLD, Configuration.getFontSize()), new Font(Font.DIALOG, Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("PAYMENT"), 1, 40, 4);
            }
        }
    }

    /**
     * Uses the same cash-drawer checks as gratuityMouseClicked; only the check on the entered
     * value differs.
     */
    private void tipMouseClicked(MouseEvent evt, TextField amountTextField, TextField gratuityTextField, TextField total) {
        TextField textField = (TextField) evt.getSource();
        Payment payment = (Payment) textField.getSource();

        long oldAmount = Formatter.parseAmount(textField.getText());

        if (payment.getCashDrawer() != null && store.isCashedOutSubTotal(payment.getRemoteId())) {
            String[] params = {payment.getCashDrawer().getName(), payment.getTerminal().getName()};

            OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("CANNOT_ADJUST_PAYMENT_ALREADY_CASHED_OUT_X_ON_Y", params), new Font(Font.DIALOG, Font.BOLD, Configuration.getFontSize()), new Font(Font.DIALOG, Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("PAYMENT"), 1, 40, 4);
        } else if (payment.getCashDrawer() != null && !terminal.contains(payment.getCashDrawer())) {
            Vector terminals = store.getTerminals(payment.getCashDrawer());

            if (terminals.size() > 0) {
                String[] params = {((Terminal) terminals.elementAt(0)).getName()};

                OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("USE_TERMINAL_X_TO_ADJUST_PAYMENT", params), new Font(Font.DIALOG, Font.BOLD, Configuration.getFontSize()), new Font(Font.DIALOG, Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("PAYMENT"), 1, 40, 3);
            }
        } else if (payment.getCashDrawer() != null && terminal.contains(payment.getCashDrawer()) && store.getCashedInCashInOut(user, payment.getCashDrawer()) == null) {
            String[] params = {payment.getCashDrawer().getName()};

            OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("CANNOT_ADJUST_PAYMENT_NOT_ASSIGNED_TO_CASH_DRAWER_X", params), new Font(Font.DIALOG, Font.BOLD, Configuration.getFontSize()), new Font(Font.DIALOG, Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("PAYMENT"), 1, 40, 3);
        } else {
            EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 3);

            editControl.setOverwrite(true);
            editControl.setTitle(resource.getString("ENTER_TIP"));
            editControl.setText(Long.toString(oldAmount));
            editControl.setLocationRelativeTo(null);
            editControl.setVisible(true);
            editControl.dispose();

            // The tip has no cap from the stored tip; only validateTipAmount limits it, and the
            // row total is then rebuilt from the three fields.
            long tipAmount = Long.parseLong(editControl.getText());
            long paymentAmount = Formatter.parseAmount(amountTextField.getText());
            long gratuityAmount = Formatter.parseAmount(gratuityTextField.getText());
            if (validateTipAmount(paymentAmount, tipAmount)) {
                textField.setText(Formatter.formatAmount(tipAmount));
                total.setText(Formatter.formatAmount(paymentAmount + gratuityAmount + tipAmount));
                refreshTotals();

                if (tipAmount != oldAmount) {
                    updateBtn.setEnabled(true);

                    if (payment.getCashDrawer() != null) {
                        ((CashDrawer) payment.getCashDrawer()).openDrawer(terminal);
                    }
                }
            }
        }
    }

    /**
     * Returns false only when the hard threshold is exceeded and the override permission is
     * missing.
     */
    private boolean validateTipAmount(long paymentAmount, long tipAmount) {
        boolean validated = true;
        boolean validate = true;
        // Both parameters default to 0, which turns that check off.
        int tipPercentageValidation = Configuration.getIntegerParam(null, store, "PAYMENT_TIP_PERCENTAGE_VALIDATION", 0);
        int tipPercentageThreshold = Configuration.getIntegerParam(null, store, "PAYMENT_TIP_PERCENTAGE_THRESHOLD", 0);

		/* Do tip percentage threshold validation and check the user is overriding it if using it */
        if (tipPercentageThreshold > 0) {
            // For example, a payment of 2000 with threshold 25 allows 500. A tip of 600 shows a
            // message and is rejected unless OVERRIDE_TIP_PERCENTAGE_THRESHOLD is granted; either
            // way the softer check is skipped, so only one message appears.
            long maxTipAllowed = Math.round(paymentAmount * tipPercentageThreshold / 100.0);

            if (tipAmount > maxTipAllowed) {
                String[] params = {resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(tipAmount), tipPercentageThreshold + "%"};
                OptionPane.showMessageDialog(this, resource.getString("EXCEEDED_TIP_PERCENTAGE", params), new Font(Font.DIALOG, Font.BOLD, Configuration.getFontSize()), new Font(Font.DIALOG, Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("PAYMENT"), 2, 40, 4);
                if (!ValvaZa.getInstance().isGranted("OVERRIDE_TIP_PERCENTAGE_THRESHOLD")) {
                    validated = false;
                }
                validate = false;
            }
        }


		/* Do tip percentage validation */
        if (validate && tipPercentageValidation > 0) {
            // This is a soft check: going over shows the message but the tip is still accepted.
            // For example, 2000 at 18 expects at most 360.
            long maxTipExpected = Math.round(paymentAmount * tipPercentageValidation / 100.0);

            if (tipAmount > maxTipExpected) {
                String[] params = {resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(tipAmount), tipPercentageValidation + "%"};
                OptionPane.showMessageDialog(this, resource.getString("EXCEEDED_TIP_PERCENTAGE", params), new Font(Font.DIALOG, Font.BOLD, Configuration.getFontSize()), new Font(Font.DIALOG, Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("PAYMENT"), 2, 40, 4);
            }
        }
        return validated;
    }

    /**
     * Handles the editable amount fields of type 10 payments; unlike the tip and gratuity
     * handlers, it does no cash drawer checks and opens no drawer.
     */
    private void amountMouseClicked(MouseEvent evt, TextField gratuityTextField, TextField tipTextField, TextField total) {
        TextField textField = (TextField) evt.getSource();

        final long oldAmount = Formatter.parseAmount(textField.getText());
        // The balance open to this field is the current amount due plus what the field already
        // holds; for example, due 300 with the field at 900 gives 1200.
        long balanceDue = Formatter.parseAmount(amountDue.getText()) + oldAmount;

        final int fontSize = Configuration.getFontSize();
        final int systemButtonFontSize = Configuration.getSystemButtonFontSize();

        EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 3);

        editControl.setOverwrite(true);
        editControl.setTitle(resource.getString("ENTER_AMOUNT"));
        // Filled with the old amount, or with the balance (clamped at zero) when the field is
        // zero.
        editControl.setText(Long.toString(oldAmount == 0 ? (balanceDue < 0 ? 0 : balanceDue) : oldAmount));
        editControl.setLocationRelativeTo(null);
        editControl.setVisible(true);
        editControl.dispose();

        long amount = Long.parseLong(editControl.getText());

        // Accepted only when the balance is not negative and the amount does not exceed it;
        // otherwise a message names the balance.
        if (balanceDue >= 0 && amount <= balanceDue) {
            long paidGratuity = Formatter.parseAmount(totalGratuity.getText());
            long gratuitySuggested = order.getGratuitySuggested();
            // The part of the balance not owed as suggested gratuity; any entry above it is split
            // off into the gratuity field. For example, balance 1200, suggested 200 and paid
            // gratuity 0 give 1000, so entering 1100 sets amount 1000 and gratuity 100,
            // overwriting the gratuity field.
            long dueWithoutGratuity = (balanceDue - (gratuitySuggested - paidGratuity));

            if (amount > dueWithoutGratuity) {
                textField.setText(Formatter.formatAmount(dueWithoutGratuity));
                gratuityTextField.setText(Formatter.formatAmount(amount - dueWithoutGratuity));
            } else {
                textField.setText(Formatter.formatAmount(amount));
            }

            total.setText(Formatter.formatAmount(Formatter.parseAmount(textField.getText()) + Formatter.parseAmount(gratuityTextField.getText()) + Formatter.parseAmount(tipTextField.getText())));
            refreshTotals();

            if (amount != oldAmount) {
                updateBtn.setEnabled(true);
            }

            // Close is enabled only when the entered amount equals the whole balance.
            closeBtn.setEnabled((amount == balanceDue));
        } else {
            String[] params = {resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(balanceDue)};
            OptionPane.showMessageDialog(this, resource.getString("AMOUNT_GREAT_THAN_DUE", params), new Font(Font.DIALOG, Font.BOLD, fontSize), new Font(Font.DIALOG, Font.BOLD, systemButtonFontSize), resource.getString("PAYMENT"), 0, 40, 3);
        }
    }

    /**
     * Sums each vector into its summary field, then computes the amount due from the order total,
     * the positive part of the gratuity still due, and the entered amounts.
     */
    private void refreshTotals() {
        long amountsTotal = 0, gratuitiesTotal = 0, tipsTotal = 0, total = 0;
        final long gratuitySuggested = order.getGratuitySuggested();
        TextField textField;

        for (java.util.Enumeration e = amounts.elements(); e.hasMoreElements(); ) {
            textField = (TextField) e.nextElement();
            amountsTotal += Formatter.parseAmount(textField.getText());
        }

        totalAmount.setText(Formatter.formatAmount(amountsTotal));

        for (java.util.Enumeration e = gratuities.elements(); e.hasMoreElements(); ) {
            textField = (TextField) e.nextElement();
            gratuitiesTotal += Formatter.parseAmount(textField.getText());
        }

        totalGratuity.setText(Formatter.formatAmount(gratuitiesTotal));

        for (java.util.Enumeration e = tips.elements(); e.hasMoreElements(); ) {
            textField = (TextField) e.nextElement();
            tipsTotal += Formatter.parseAmount(textField.getText());
        }

        totalTip.setText(Formatter.formatAmount(tipsTotal));

        for (java.util.Enumeration e = totals.elements(); e.hasMoreElements(); ) {
            textField = (TextField) e.nextElement();
            total += Formatter.parseAmount(textField.getText());
        }

        grandTotal.setText(Formatter.formatAmount(total));

        // For other orders, the gratuity due is the suggested gratuity minus the gratuities
        // entered; for type -9 it is the negated sum of both. Only a positive gratuity due is
        // added.
        final long gratuityDue = order.getType() == -9 ? -(gratuitySuggested + gratuitiesTotal) : (gratuitySuggested - gratuitiesTotal);

        if (order.getType() == -9) {
            // For type -9 the order total enters negated.
            amountDue.setText(Formatter.formatAmount(-order.getTotal() + (gratuityDue <= 0 ? 0 : gratuityDue) - amountsTotal));
        } else {
            // For example, total 5000, suggested 750, gratuities 500 and amounts 4000 give a
            // gratuity due of 250 and an amount due of 1250; gratuities of 900 give 0 and 1000.
            amountDue.setText(Formatter.formatAmount(order.getTotal() + (gratuityDue <= 0 ? 0 : gratuityDue) - amountsTotal));
        }
    }

    public JScrollPane generateOrderView(Font font) {
        JScrollPane orderView = new JScrollPane();
        JScrollBar scrollBar = orderView.getVerticalScrollBar();

        // The table width is the divider location minus the divider size minus the scrollbar
        // width; for example, 400 − 10 − 17 = 373 px. This needs splitPane already built and
        // placed by initComponents.
        orderTable = order.getTable(store, font, getFontMetrics(font), splitPane.getDividerLocation() - splitPane.getDividerSize() - (int) Math.round(scrollBar.getPreferredSize().getWidth()), false, false, orderDetailView, false);
        orderView.setViewportView(orderTable);
        orderTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        return orderView;
    }

    /**
     * Only Update, Done, Close, Logout, Previous, Next and Cancel are handled here; events from
     * other sources are ignored.
     */
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();

        // Commit buttons first check zero-amount payments whose gratuity or tip was edited.
        if (source == updateBtn || source == sendBtn || source == closeBtn || source == logoutBtn) {
			/* Check zero-amount payments whose gratuity or tip was modified */
            String[] params = {resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(0)};
            boolean allZero = false;
            boolean modifiedZeroAmountTab = false;
            TextField textField;

            // Because of the breaks, the first payment that qualifies decides the outcome.
            for (Enumeration t = amounts.elements(); t.hasMoreElements(); ) {
                textField = (TextField) t.nextElement();

                Payment payment = (Payment) textField.getSource();

                long subTotal = Formatter.parseAmount(textField.getText());
                long gratuity = getGratuity(payment);
                long tip = getTip(payment);

                // Only rows with a zero amount whose gratuity or tip differs from the stored value
                // count.
                if (subTotal == 0) {
                    if (payment.getGratuity() != gratuity || payment.getTip() != tip) {
                        // A zero amount with both gratuity and tip cleared is refused with a
                        // message, and nothing is forwarded.
                        if (gratuity == 0 && tip == 0) {
                            allZero = true;
                            break;
                        }

                        // A type 10 row with a zero amount and an edited gratuity or tip needs
                        // confirmation.
                        if (payment.getType() == 10) {
                            modifiedZeroAmountTab = true;
                            break;
                        }
                    }
                }
            }

            if (allZero) {
                OptionPane.showMessageDialog(this, resource.getString("ENTER_ONE_AMOUNT"), new Font(Font.DIALOG, Font.BOLD, Configuration.getFontSize()), new Font(Font.DIALOG, Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("PAYMENT"), 0, 40, 3);
                return;
            }

            // Only an answer of 0 lets the commit go on.
            if (modifiedZeroAmountTab && OptionPane.showConfirmDialog(this, resource.getString("FINALIZE_AMOUNT_ZERO", params), new Font(Font.DIALOG, Font.BOLD, Configuration.getFontSize()), new Font(Font.DIALOG, Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("PAYMENT"), 0, 2, 40, 3) != 0) {
                return;
            }

            // The same event is passed on, so the listener sees which button was pressed.
            listener.actionPerformed(event);
        } else if (source == previousBtn || source == nextBtn || source == cancelBtn) {
            // Navigation passes through when nothing changed, or when the discard confirmation
            // returns 0.
            if (!isModified() || OptionPane.showConfirmDialog(this, resource.getString("CONFIRM_DISCARD_MODIFIED_PAYMENTS"), new Font(Font.DIALOG, Font.BOLD, Configuration.getFontSize()), new Font(Font.DIALOG, Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("PAYMENT"), 0, 2, 40, 3) == 0) {
                listener.actionPerformed(event);
            }
        }
    }

    /**
     * Reports whether any non-void payment differs from its stored values.
     */
    private boolean isModified() {
        boolean modified = false;
        TextField textField;

        for (Enumeration t = amounts.elements(); t.hasMoreElements(); ) {
            textField = (TextField) t.nextElement();

            Payment payment = (Payment) textField.getSource();

            long subTotal = Formatter.parseAmount(textField.getText());
            long gratuity = getGratuity(payment);
            long tip = getTip(payment);

            // A nonzero type 10 amount counts as a change because those fields start at 0. Other
            // amounts cannot be edited, so for them only gratuity and tip are compared.
            if ((payment.getType() == 10 && subTotal != 0) || (payment.getGratuity() != gratuity || payment.getTip() != tip)) {
                modified = true;
                break;
            }
        }

        return modified;
    }

    /**
     * Holds the order manager's lock while the panel is built from the current order and installed
     * as the window panel.
     */
    public static void showPaymentDetails(boolean tipAdjustOnly, boolean hasPrevious, int orderDetailView) {
        Manager.getOrderManager().getOrderLock().lock();
        try {
            ValvaZa valvaZa = ValvaZa.getInstance();
            // Tip adjustment is always allowed in tip-adjust mode and otherwise needs
            // ORDER_TIP_ADJUST; the application instance acts as the listener.
            PaymentDetailsControl paymentDetailsControl = new PaymentDetailsControl(ValvaZa.getStore(), ValvaZa.getTerminal(), ValvaZa.getUser(), Manager.getOrderManager().getOrder(), orderDetailView, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), valvaZa, ValvaZa.getUsableSize().getWidth(), tipAdjustOnly, tipAdjustOnly || ValvaZa.getUser().isGranted("ORDER_TIP_ADJUST"), hasPrevious);
            valvaZa.changeWindowPanel(paymentDetailsControl);
        } finally {
            Manager.getOrderManager().getOrderLock().unlock();
        }
    }
}
