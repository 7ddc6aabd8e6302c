/*
 * Checks whether each configured device and service can be reached and shows the result as one
 * green or red button per item in a touchscreen dialog. initComponents builds the buttons and lays
 * out the dialog, then calls test(). test() starts a SwingWorker whose doTests hands every
 * TestButton to a ten-thread executor. Each button's run() performs the check that fits its source
 * type, recolours itself, advances the progress bar and calls checkTestFinshed. checkTestFinshed
 * sets the shared testFinished flag back to true once all buttons report finished. While that flag
 * is false, test(), button clicks and label updates are ignored; afterwards a click retests one
 * item, and OK or closing the window cancels the worker, disposes the dialog and shuts down the
 * executor.
 */
package com.valvaza.touchscreen;

import com.d2asystems.device.EpsonT88;
import com.d2asystems.util.DateUtils;
import com.d2asystems.util.OS;
import com.d2asystems.util.ResourceBundle;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

/**
 * Serves as the ActionListener for every device and service button, so actionPerformed handles
 * single-item retests, while OK, TEST and REFRESH get their own anonymous listeners.
 */
public class SystemStatusDialog extends JDialog implements ActionListener {

    private Store store;  // Store object
    private OrderManager orderManager;
    /**
     * Assigned by the test() call at the end of initComponents, so it is set before OK or window
     * closing can reach cancel().
     */
    private SwingWorker testsWorker;
    /**
     * True while no full pass is running; doTests sets it false and checkTestFinshed restores it
     * once every button is finished. It gates test(), actionPerformed and setCurrentTest, and it
     * is read and written from executor threads.
     */
    private boolean testFinished = true;
    /**
     * A single space rather than empty text gives the label a line of height while idle.
     */
    private final JLabel currentTest = new JLabel(" ");
    private final JPanel progressBarPanel = new JPanel(new BorderLayout());
    private final JProgressBar progressBar = new JProgressBar();
    private final JPanel buttonPanel = new JPanel();
    /**
     * These three are TestButtons too, but they are never added to buttons, so they are never
     * tested, counted in the progress bar or routed to actionPerformed.
     */
    private final Button okBtn = new TestButton(this, "OK");
    private final Button testBtn = new TestButton(this, "TEST");
    private final Button reloadBtn = new TestButton(this, "REFRESH");
    private final ResourceBundle resource = ValvaZa.getResourceBundle();
    /**
     * Device and service buttons in display order; its size becomes the progress bar maximum and
     * doTests submits each entry.
     */
    private final Vector<TestButton> buttons = new Vector<>();
    /**
     * Holds only the host part of STORE_HANDLER_URL once initComponents strips scheme, path and
     * port; stays null when the parameter is unset.
     */
    private String serverAddress = null;
    private final JLabel titleLabel = new JLabel();
    /**
     * Button checks run here, at most ten at once; shut down when the dialog is closed.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(10);

    /**
     * Creates a new system status dialog.
     */
    public SystemStatusDialog(Store store, OrderManager orderManager, Frame parent, boolean modal) {
        // Delegates with a bold 24-point Dialog font, used for the title and every button.
        this(store, orderManager, parent, modal, new Font(Font.DIALOG, Font.BOLD, 24));
    }

    /**
     * Creates a new system status dialog.
     */
    public SystemStatusDialog(Store store, OrderManager orderManager, Frame parent, boolean modal, Font font) {
        super(parent, modal);
        initComponents(store, orderManager, font);
    }

    /**
     * Adds buttons in a fixed order: server host, kitchen displays, store printers, receipt
     * printer, the three handlers, optional payment and gift handlers, other terminals, payment
     * terminals. progressBar's maximum must be set only after all of them are added, and the first
     * pass starts last.
     */
    private void initComponents(Store store, OrderManager orderManager, Font font) {
        URL printIconUrl = getClass().getResource("images/print-ico.gif");
        URL tsIconUrl = getClass().getResource("images/touchscreen.gif");
        URL emvChipIconUrl = getClass().getResource("images/emv_chip.gif");

        // The receipt printer is built from Configuration settings below rather than taken from
        // the store's printer list.
        Printer receiptPrinter = new Printer(-1);

        // Columns are 5-pixel margins around a filling middle; rows are margins around two
        // preferred-height rows, holding the title in cell 1,1 and the button grid in cell 1,3.
        double [][] size = { {5, TableLayout.FILL, 5}, {5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5} };
        JPanel main = new JPanel(new TableLayout(size));

        this.store = store;
        this.orderManager = orderManager;

        getContentPane().setLayout(new BorderLayout());

        // Closing from the window frame follows the same steps as OK: cancel, hide, dispose, shut
        // down the executor.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        buttonPanel.setLayout(new FlowLayout());

        okBtn.setFont(font);
        okBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(okBtn);
        // Escape, Enter, 5 and E are all bound to one action that clicks OK whenever the dialog's
        // window has focus.
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        KeyStroke enterKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
        KeyStroke fiveKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_5, 0, false);
        KeyStroke eKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_E, 0, false);
        Action enterAction = new AbstractAction() { public void actionPerformed(ActionEvent e) { okBtn.doClick(); } };
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "ENTER");
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(enterKeyStroke, "ENTER");
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(fiveKeyStroke, "ENTER");
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(eKeyStroke, "ENTER");
        getRootPane().getActionMap().put("ENTER", enterAction);

        testBtn.setFont(font);
        testBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                testButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(testBtn);
        reloadBtn.setFont(font);
        reloadBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                reloadButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(reloadBtn);

        serverAddress = store.getParam("STORE_HANDLER_URL");
        if (serverAddress != null)
        {
            int pos = serverAddress.indexOf("://");
            if (pos != -1)
            {
                serverAddress = serverAddress.substring(pos + 3);
            }

            pos = serverAddress.indexOf("/");
            if (pos != -1)
            {
                serverAddress = serverAddress.substring(0, pos);
            }

            pos = serverAddress.indexOf(":");
            if (pos != -1)
            {
                serverAddress = serverAddress.substring(0, pos);
            }
            // The host string itself is the source, so run() and actionPerformed take their String
            // branch for this button.
            TestButton button = new TestButton(serverAddress);
            button.setFont(font);
            button.setBackground(Color.RED);
            button.addActionListener(this);
            buttons.add(button);
        }

        // Only displays whose URL contains ':' get a button; run() later pings the text before
        // that colon as the host.
        for (com.valvaza.KitchenDisplay kitchenDisplay: store.getKitchenDisplays())
        {
            String url = kitchenDisplay.getURL();
            int pos = url.indexOf(":");

            if (pos != -1)
            {
                TestButton button = new TestButton(kitchenDisplay.getName(), kitchenDisplay);
                button.setFont(font);
                button.setBackground(Color.RED);
                button.addActionListener(this);
                buttons.add(button);
            }
        }

        // Configured printers are listed before the receipt printer.
        for (com.valvaza.Printer printer: store.getPrinters()) {
            TestButton button = new TestButton(printer.getName(), printer);
            button.setHorizontalAlignment(SwingConstants.LEFT);

            button.setIcon(new ImageIcon(printIconUrl));
            button.setFont(font);
            button.setBackground(Color.RED);
            button.addActionListener(this);
            buttons.add(button);
        }

        receiptPrinter.setName(resource.getString("RECEIPT_PRINTER"));
        // The configured connection string becomes a type number, e.g. 'COM1' starts with COM and
        // gives 1, which getConnType(Printer) turns back into 'COM' when connecting.
        receiptPrinter.setType(getConnType(Configuration.getPrinterConnectionType()));
        receiptPrinter.setURL(Configuration.getPrinterUrl());
        receiptPrinter.setTrailingBlankLines(Configuration.getReceiptPrinterTrailingBlankLines());

        TestButton button = new TestButton(receiptPrinter.getName(), receiptPrinter);
        button.setHorizontalAlignment(SwingConstants.LEFT);

        button.setIcon(new ImageIcon(printIconUrl));
        button.setFont(font);
        button.setBackground(Color.RED);
        button.addActionListener(this);
        buttons.add(button);

        // Handler buttons
        button = new TestButton("StoreHandler (ID: " + store.getBatchId() + ")", new StoreClient(Long.toString(store.getId()), store.getPassword()));
        button.setFont(font);
        button.setBackground(Color.RED);
        button.addActionListener(this);
        buttons.add(button);

        // Each handler client gets the store ID and password; run() pings each one against a URL
        // derived from the store.
        button = new TestButton("MenuHandler", new MenuClient(Long.toString(store.getId()), store.getPassword()));
        button.setFont(font);
        button.setBackground(Color.RED);
        button.addActionListener(this);
        buttons.add(button);

        button = new TestButton("OrderHandler", new OrderClient(Long.toString(store.getId()), store.getPassword()));
        button.setFont(font);
        button.setBackground(Color.RED);
        button.addActionListener(this);
        buttons.add(button);

        // Add the button for the PaymentHandler if there is a URL configured for PAYMENT_CREDIT:
        if (store.getParam("PAYMENT_CREDIT_URL") != null) {
            // Added whenever the parameter exists, even if it is empty, unlike the gift check
            // below, which also requires a non-empty value.
            button = new TestButton("PaymentHandler", new PaymentClient());
            button.setFont(font);
            button.setBackground(Color.RED);
            button.addActionListener(this);
            buttons.add(button);
        }

        // Add the button for the GiftHandler if there is a non-empty URL configured for PAYMENT_GIFT:
        if ((store.getParam("PAYMENT_GIFT_URL") != null) && (store.getParam("PAYMENT_GIFT_URL").length() > 0)) {
            // Uses the same PaymentClient type as PaymentHandler; run() tells the two apart only
            // by the button text, so both labels must stay exactly 'PaymentHandler' and
            // 'GiftHandler'.
            button = new TestButton("GiftHandler", new PaymentClient());
            button.setFont(font);
            button.setBackground(Color.RED);
            button.addActionListener(this);
            buttons.add(button);
        }

        for (Enumeration t = store.getTerminals(); t.hasMoreElements();)
        {
            Terminal terminal = (Terminal) t.nextElement();
            String networkName = terminal.getNetworkName();

            // Skips this machine's own terminal, terminals without a network name and disabled
            // terminals.
            if (!(terminal.equals( ValvaZa.getTerminal()) || networkName == null || networkName.length() <= 0) && !terminal.isDisabled()) {

                // The label carries the terminal name, a MASTER tag and the age of its last UDP
                // event; run() rebuilds it on every check.
                button = new TestButton(getTerminalButtonText(terminal), terminal);
                button.setHorizontalAlignment(SwingConstants.LEFT);

                button.setIcon(new ImageIcon(tsIconUrl));
                button.setFont(font);
                button.setBackground(Color.RED);
                button.addActionListener(this);
                buttons.add(button);
            }
        }

        for (com.valvaza.PaymentTerminal paymentTerminal: store.getPaymentTerminals(true)) {
            if (!paymentTerminal.isDisabled()) {

                button = new TestButton(paymentTerminal.getName(), paymentTerminal);
                button.setHorizontalAlignment(SwingConstants.LEFT);

                button.setIcon(new ImageIcon(emvChipIconUrl));
                button.setFont(font);
                button.setBackground(Color.RED);
                button.addActionListener(this);
                buttons.add(button);
            }
        }

        // During a full pass each finished check raises the value by one, so the bar is full when
        // every button has run.
        progressBar.setMaximum(buttons.size());

        progressBarPanel.add(currentTest, BorderLayout.NORTH);
        progressBarPanel.add(progressBar, BorderLayout.CENTER);

        titleLabel.setFont(font);
        setTitleLabel();

        main.add(titleLabel, "1,1,C,C");
        // ButtonControl is given the parent's width and the parent's height minus the progress
        // panel, button panel and title heights and a further 115 pixels.
        main.add(new ButtonControl(buttons, font, 1, getParent().getWidth(), getParent().getHeight() - progressBarPanel.getPreferredSize().getHeight()
                - buttonPanel.getPreferredSize().getHeight() - titleLabel.getPreferredSize().getHeight() - 115), "1,3,C,C");

        getContentPane().add(main, BorderLayout.NORTH);
        getContentPane().add(progressBarPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Widens the bottom panel to at least half the parent's width while keeping its own
        // preferred height.
        buttonPanel.setPreferredSize(new Dimension(Math.max((int) getContentPane().getPreferredSize().getWidth(), getParent().getWidth() / 2), (int) buttonPanel.getPreferredSize().getHeight()));
        setResizable(false);
        pack();
        // testFinished is still true at this point, so test() does create the worker and the first
        // pass starts as soon as the dialog is built.
        test();
    }

    /**
     * Resolves the network name to find the last UDP event time for that address and whether it is
     * the current master. If the name does not resolve, both extras are left out. An elapsed time
     * above 1000000 ms is shown as '>1000000'.
     */
    private String getTerminalButtonText(Terminal terminal) {
        Long lastEvent = null;
        Boolean isMaster = false;

        try {
            InetAddress address = InetAddress.getByName(terminal.getNetworkName());

            lastEvent = Manager.getEventReceiver().getLastEventTime(address.getHostAddress());
            isMaster = address.equals(Manager.getDynamicMasterSlave().getMaster());
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        long elapsed = lastEvent == null ? 0 : DateUtils.getElapsed(lastEvent);

        return "<html>"
                + terminal.getName()
                + (isMaster ? " (MASTER)" : "")
                + (lastEvent == null ? "" : "<br><font size=-2>UDP: " + (elapsed > 1000000 ? ">1000000" : elapsed) + " ms.</font>" )
                + "</html>";
    }

    /**
     * If the local host cannot be resolved, the title keeps its previous text.
     */
    private void setTitleLabel() {
        try {
            InetAddress localAddress = InetAddress.getLocalHost();

            titleLabel.setText(ValvaZa.getTerminal().getName() + " (IP: " + localAddress.getHostAddress() + ")");
        } catch (UnknownHostException ignore) {
        }
    }

    /**
     * Does nothing while a pass is running, so repeated TEST presses cannot overlap passes. The
     * worker only calls doTests, which returns as soon as all tasks are submitted; done() adds
     * nothing.
     */
    private void test() {
        if (testFinished)
        {
            testsWorker = new SwingWorker<String, Void>() {
                public String doInBackground() {
                    return doTests();
                }

                protected void done() {
                }
            };
            testsWorker.execute();
        }
    }

    /**
     * cancel only affects the SwingWorker; shutdown accepts no new tasks but lets
     * already-submitted button checks run to completion.
     */
    private void okButtonActionPerformed(ActionEvent  evt) {
        cancel();
        setVisible(false);
        dispose();
        executor.shutdown();
    }

    private void reloadButtonActionPerformed(ActionEvent  evt) {
        // REFRESH hands the store to the application's reload and does not rerun the checks in
        // this dialog.
        ValvaZa.getInstance().reload(store);
    }

    private void testButtonActionPerformed(ActionEvent evt) {
        // Call the method where the tests are performed
        test();
    }

    private void closeDialog(WindowEvent evt) {
        cancel();

        setVisible(false);
        dispose();
        executor.shutdown();
    }

    /**
     * Runs a series of tests on the buttons and updates their states accordingly.
     *
     * This method removes lock files, updates the title label,
     * resets the progress bar, and submits each button's test to the executor.
     *
     * @return A string "Done" once all tests have been submitted.
     */

    String doTests() {
        // The label is cleared while testFinished is still true, because setCurrentTest ignores
        // every update once the flag goes false.
        setCurrentTest(" ");
        OS.removeLockFiles();
        setTitleLabel();
        resetProgressBar();
        // From here until the last button's run() calls checkTestFinshed, actionPerformed and
        // test() do nothing.
        testFinished = false;

        // Execute the test for each button.
        for (TestButton button: buttons) {
            // All flags are cleared before any task is submitted. Otherwise a check that finishes
            // early could still see stale true flags left from the previous pass on buttons that
            // have not run yet, and end the pass too soon.
            button.setFinished(false);
        }
        for (TestButton button: buttons) {
            executor.execute(button);
        }
        return "Done";
    }

    /**
     * Synchronized on the dialog because executor threads call these concurrently; without the
     * lock, the read-then-set in incrementProgressBar could lose counts.
     */
    public synchronized void resetProgressBar() {
        setCurrentTest(" ");
        progressBar.setValue(0);
    }

    public synchronized void incrementProgressBar() {
        // Caps at the maximum: with 8 buttons, a value already at 8 stays at 8 instead of going to
        // 9.
        progressBar.setValue(progressBar.getValue() == progressBar.getMaximum() ? progressBar.getMaximum() : progressBar.getValue() + 1);
    }

    public synchronized void maxProgressBar() {
        progressBar.setValue(progressBar.getMaximum());
    }

    public void cancel() {
        testsWorker.cancel(true);
    }

    /**
     * Acts only when no full pass is running. A passed printer prints a full test page and a
     * passed host opens the web view, both on the event thread; any other passed button reruns its
     * check on the executor. A failed button first shows a message naming the unreachable item,
     * then reruns its check.
     */
    public void actionPerformed(ActionEvent  event) {
        if (testFinished)
        {
            Object source = event.getSource();

            if (source instanceof TestButton) {
                boolean passed = ((TestButton) source).isPassed();
                Object btnSrc = ((TestButton) source).getSource();
                int fontSize = Configuration.getFontSize();
                int systemButtonFontSize = Configuration.getSystemButtonFontSize();

                // Clears bar and label before the single retest; because testFinished is true,
                // run() then jumps the bar straight to full.
                resetProgressBar();
                if (passed)
                {
                    if (btnSrc instanceof Printer)
                    {
                        ((TestButton) source).setBackground(test((Printer) ((TestButton) source).getSource(), false) ? Color.GREEN : Color.RED);
                    }
                    else if (btnSrc instanceof String) {
                        ((TestButton) source).setBackground(test((String) btnSrc, false) ? Color.GREEN : Color.RED);
                    }
                    else
                    {
                        executor.execute((TestButton) source);
                    }

                } else {
                    String param;

                    // Names the item in the message: printers and payment terminals add their URL
                    // or IP in brackets, terminals give only their name, and anything else uses
                    // the button text.
                    if (btnSrc instanceof Printer) {
                        param = ((Printer) btnSrc).getName() + " (" + ((Printer) btnSrc).getURL() + ")";
                    } else if (btnSrc instanceof Terminal) {
                        param = ((Terminal) btnSrc).getName();
                    } else if (btnSrc instanceof PaymentTerminal) {
                        param = ((PaymentTerminal) btnSrc).getName() + " (" + ((PaymentTerminal) btnSrc).getIp() + ")";
                    } else {
                        param = ((TestButton) source).getText();
                    }
                    String [] params = { param };

                    OptionPane.showMessageDialog(this, resource.getString("UNREACHABLE", params), new Font(Font.DIALOG, Font.BOLD, fontSize), new Font(Font.DIALOG, Font.BOLD, systemButtonFontSize), resource.getString("SYSTEM_STATUS"), 0, 40, 3);

                    executor.execute((TestButton) source);
                }

                // For the OrderHandler button a second message follows, choosing its text from
                // orderManager.isUpdated(), whatever the test outcome.
                if (btnSrc instanceof OrderClient) {
                    OptionPane.showMessageDialog(this, resource.getString(orderManager.isUpdated() ? "ORDER_MANAGER_STATUS_PENDING" : "ORDER_MANAGER_STATUS_NOT_PENDING"), new Font(Font.DIALOG, Font.BOLD, fontSize), new Font(Font.DIALOG, Font.BOLD, systemButtonFontSize), resource.getString("SYSTEM_STATUS"), 0, 40, 3);
                }
            }
        }
    }

    /**
     * Opens a connection of the printer's type to its URL; with connOnly true, that alone is the
     * test. Otherwise a test page is printed. The result is true only if neither connecting nor
     * printing threw, and the connection is closed in every case.
     */
    private boolean test(Printer p, boolean connOnly) {
        EpsonT88 printer = new EpsonT88();
        PrinterConnection conn = new PrinterConnection();
        boolean result = false;

        setCurrentTest(p.getName() + " (" + p.getURL() + ")");

        try {
            conn.connect(getConnType(p), getConnURL(p));

            if (!connOnly)
            {
                OutputStream out = conn.getOutputStream();

                try {

                    // ESC @ initialises the printer and is sent twice; ESC a 1 centres the text
                    // and ESC M 0 selects the first character font.
                    printer.escape(out, '@');
                    printer.escape(out, '@');
                    printer.escape(out, 'a', 1);        // Centered
                    printer.escape(out, 'M', 0);
                    printer.writeLine(out, "ACMEPOS");
                    printer.writeLine(out, p.getName());
                    printer.writeLine(out);
                    printer.writeLine(out, "**************************");
                    printer.writeLine(out, "********** TEST **********");
                    printer.writeLine(out, "**************************");
                    printer.writeLine(out);
                } finally {
                    try
                    {
                        // Label printers whose trailing blank lines are -1 feed to the next label
                        // start; all others print one more line, feed the configured number of
                        // lines with ESC d, then feed paper.
                        if (p.isLabelPrinter() && p.getTrailingBlankLines() == -1)
                        {
                            printer.paperFeedToNextStartingPosition(out);
                        }
                        else
                        {
                            printer.writeLine(out);
                            printer.escape(out, 'd', p.getTrailingBlankLines());
                            printer.paperFeed(out);
                        }
                        // IOExceptions during the feed are only logged and do not change the
                        // result; an exception from the page body still reaches the outer catch
                        // after this block runs.
                        out.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            result = true;
        } catch (Exception e) {
            // The error dialog appears only for an explicit print test; a connection-only check
            // fails without a message.
            if (!connOnly)
            {
                e.printStackTrace();
                int fontSize = Configuration.getFontSize();
                int systemButtonFontSize = Configuration.getSystemButtonFontSize();
                OptionPane.showMessageDialog(this, resource.getString("PRINT_TEST_ERROR"), new Font(Font.DIALOG, Font.BOLD, fontSize), new Font(Font.DIALOG, Font.BOLD, systemButtonFontSize), resource.getString("SYSTEM_STATUS"), 0, 40, 3);
            }
        } finally {
            try {
                conn.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Only a single retest, where testFinished is true, jumps the bar to full here; during a
        // pass run() advances it instead.
        if (testFinished && result) {
            maxProgressBar();
        }

        return result;
    }

    /**
     * With connOnly false and a user granted EXIT_APPLICATION, first opens a modal web view of the
     * server over HTTPS, or of a meeting page when a meeting ID is configured; the reachability
     * check starts only after that dialog closes. The result is whether the host answers within
     * 5000 ms, and any IOException, an unknown host included, gives false.
     */
    private boolean test(String server, boolean connOnly) {
        boolean result = false;

        setCurrentTest(server);

        if (!connOnly && ValvaZa.getUser() != null && ValvaZa.getUser().isGranted("EXIT_APPLICATION")) {
            String goToMeetingId = Configuration.getParam(ValvaZa.getTerminal(), store, "TS_GOTOMEETING_ID");
            String url = "https://" + server;

            if (goToMeetingId != null && goToMeetingId.length() > 0) {
                url = "https://www2.gotomeeting.com/join/" + goToMeetingId;
            }
            WebViewDialog dialog = new WebViewDialog(ValvaZa.getInstance(), true, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), ValvaZa.getUsableSize().getWidth());
            dialog.setTitle(server);
            // The web view covers 95% of the usable area, e.g. 1216 by 760 pixels for 1280 by 800.
            dialog.setSize((int) (0.95 * ValvaZa.getUsableSize().getWidth()), (int) (0.95 * ValvaZa.getUsableSize().getHeight()));
            dialog.setLocationRelativeTo(null);
            dialog.disableGoButton(true);
            dialog.loadUrl(url);
            dialog.setVisible(true);
            dialog.dispose();
        }

        try {
            InetAddress inetAddress = InetAddress.getByName(server);

            result = inetAddress.isReachable(5000);
            if (testFinished && result) {
                maxProgressBar();
            }
        } catch (IOException e) { }

        return result;
    }

    /**
     * Turns the numeric type into the name passed to PrinterConnection.connect: 1 COM, 2 LPT, 3
     * TCP/IP, 4 LDP, anything else Other.
     */
    private String getConnType(com.valvaza.Printer printer) {
        String connType;

        switch (printer.getType()) {
            case 1:
            {
                connType = "COM";
                break;
            }
            case 2:
            {
                connType = "LPT";
                break;
            }
            case 3:
            {
                connType = "TCP/IP";
                break;
            }
            case 4:
            {
                connType = "LDP";
                break;
            }
            default:
            {
                connType = "Other";
                break;
            }
        }
        return connType;
    }

    /**
     * Reverses the mapping above, using prefix matches for COM and LPT so names such as COM2 or
     * LPT1 give 1 and 2. TCP/IP and LDP must match exactly, and anything else gives 5, which the
     * method above reports as Other.
     */
    private int getConnType(String connType) {
        int type;

        if (connType.startsWith("COM")) {
            type = 1;
        } else if (connType.equals("TCP/IP")) {
            type = 3;
        } else if (connType.equals("LDP")) {
            type = 4;
        } else if (connType.startsWith("LPT")) {
            type = 2;
        } else {
            type = 5;
        }
        return type;
    }

    /**
     * Types 1 to 5 use the printer's URL; any other type yields an empty string.
     */
    private String getConnURL(com.valvaza.Printer printer) {
        String connURL = "";

        switch (printer.getType()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5: {
                connURL = printer.getURL();
                break;
            }
        }
        return connURL;
    }

    /**
     * Runs at the end of every button check, possibly from several executor threads at once.
     * Whichever check sees every flag true sets testFinished and so ends the pass; the loop stops
     * at the first unfinished button.
     */
    public boolean checkTestFinshed() {
        boolean isFinished = true;

        for (TestButton button: buttons)
        {
            if (!button.isFinished()) {
                isFinished = false;
                break;
            }
        }
        testFinished = isFinished;
        return isFinished;
    }

    /**
     * Updates are dropped during a full pass, so the label keeps the blank text doTests set until
     * the pass ends.
     */
    public void setCurrentTest(String text) {
        if (testFinished) {
            currentTest.setText(text);
        }
    }

    /**
     * Runs its own check when executed: the source passed to the constructor decides what is
     * checked, and finished and passed report the outcome to checkTestFinshed and actionPerformed.
     */
    private class TestButton extends Button implements Runnable {
        protected boolean finished = false;
        protected boolean passed = false;

        public TestButton(Object source) {
            super(source);
        }

        public TestButton(String text) {
            super(text);
        }

        public TestButton(String text, Object source) {
            super(text, source);
        }

        public TestButton(Object source, String key) {
            super(source, key);
        }

        /**
         * Picks the check from the source's type and sets passed. A source matching none of the
         * branches leaves passed false, so the button turns red.
         */
        public void run()
        {
            Object source = getSource();
            // Cleared first, so a rerun starts from failure and any branch that never sets passed
            // counts as failed.
            passed = false;

            if (source instanceof Printer) {
                Printer printer = (Printer) source;
                String url = printer.getURL();
                int pos = url.indexOf(":");

                setCurrentTest(printer.getName() + " (" + printer.getURL() + ")");
                if (pos != -1) {
                    url = url.substring(0, pos);
                }
                // connOnly true only opens and closes the connection and prints nothing.
                passed = test((Printer) source, true);
            } else if (source instanceof KitchenDisplay) {
                KitchenDisplay kitchenDisplay = (KitchenDisplay) source;
                String url = kitchenDisplay.getURL();
                int pos = url.indexOf(":");

                setCurrentTest(kitchenDisplay.getName() + " (" + kitchenDisplay.getURL() + ")");
                if (pos != -1) {
                    url = url.substring(0, pos);
                }
                try {
                    // The text before the first ':' is used as the host; for host:9000 it pings
                    // host, waiting up to 5000 ms.
                    InetAddress inetAddress = InetAddress.getByName(url);

                    passed = inetAddress.isReachable(5000);
                } catch (IOException e) { }
            } else if (source instanceof String) {
                setCurrentTest((String) source);
                passed = test((String) source, true);
            } else if (source instanceof StoreClient) {
                setCurrentTest(getText());
                passed = ((StoreClient) source).ping(StoreClient.getUrl(store));
            } else if (source instanceof MenuClient) {
                setCurrentTest(getText());
                passed = ((MenuClient) source).ping(MenuClient.getUrl(store));
            } else if (source instanceof OrderClient) {
                setCurrentTest(getText());
                // The order fetch is part of the check, but its failure is only logged; the ping
                // alone decides passed.
                try {
                    orderManager.getOrdersByRemoteId(OrderClient.getServerUrl(store));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                passed = ((OrderClient) source).ping(OrderClient.getUrl(store));
            } else if (source instanceof PaymentClient) {
                // Note: Test the button text to determine whether the source is a Payment or Gift Handler:
                int paymentType = -1;
                // Maps the button text to the type number used to look up the handler URL and
                // name; any other text leaves -1, skips the check and leaves passed false.
                switch (getText()) {
                    case "PaymentHandler":
                        paymentType = 2;
                        break;
                    case "GiftHandler":
                        paymentType = 4;
                        break;
                }

                // This should never happen, but just to be safe...
                if (paymentType != -1) {

                    String url = PaymentClient.getPaymentTypeUrl(store, paymentType);
                    String handlerName = PaymentClient.getHandlerName(paymentType);

                    setCurrentTest(getText());
                    passed = ((PaymentClient) source).ping(url, handlerName);
                    // On failure with a URL present, logs the resolved IP and port and tries a raw
                    // socket connect with the configured timeout, for diagnosis only; the outcome
                    // never changes passed. URL.getPort returns -1 when no port is given, which
                    // InetSocketAddress rejects with IllegalArgumentException, hence the combined
                    // catch.
                    if (!isPassed()) {
                        if (url != null && url.length() > 0) {
                            System.out.println("**********************************************");
                            System.out.println("System Status " + handlerName + " Handler Failure: URL=" + url);
                            try {
                                URL u = new URL(url);
                                InetAddress inetAddress = InetAddress.getByName(u.getHost());
                                String ipAddress = inetAddress.getHostAddress();
                                System.out.println("IP=" + ipAddress + ", Port=" + u.getPort());
                                System.out.println("Attempting to connect using socket.connect(), timeout=" + Configuration.getSocketConnectTimeout());
                                try (Socket socket = new Socket()) {
                                    socket.connect(new java.net.InetSocketAddress(ipAddress, u.getPort()), Configuration.getSocketConnectTimeout());
                                    System.out.println("socket.connect() successful!!");
                                }
                            } catch (IOException | IllegalArgumentException exc) {
                                exc.printStackTrace();
                            }
                            System.out.println("**********************************************");
                        }
                    }
                }
            } else if (source instanceof Terminal) {
                // Pings the other terminal's store service at an address built from its network
                // name, using this store's ID and password.
                StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
                String networkName = ((Terminal) source).getNetworkName();

                // Rebuilds the label first, so the UDP age and MASTER tag shown are current as of
                // this check.
                setText(getTerminalButtonText((Terminal) source));

                setCurrentTest(((Terminal) source).getName());
                passed = storeClient.ping(StoreClient.getUrl(networkName));
            } else if (source instanceof PaymentTerminal) {
                Socket socket = null;

                setCurrentTest(getText());
                try {
                    socket = new Socket();
                    // Passes when a TCP connection to the payment terminal's IP and port opens
                    // within 5000 ms; the socket is closed right afterwards either way.
                    socket.connect(new InetSocketAddress(((PaymentTerminal) source).getIp(), ((PaymentTerminal) source).getPort()), 5000); // Timeout after 5 seconds

                    passed = socket.isConnected();
                } catch (IOException ignore) { }
                finally {
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }

            // Runs after the check whatever the source type. checkTestFinshed must come last,
            // after this button's finished flag is set, or the last check of a pass would not see
            // itself as done.
            setBackground(isPassed() ? Color.GREEN : Color.RED);
            setFinished(true);
            // During a pass each button adds one step; on a single retest the bar goes straight to
            // full.
            if (testFinished) {
                maxProgressBar();
            } else {
                incrementProgressBar();
            }
            checkTestFinshed();
        }

        public boolean isFinished() {
            return finished;
        }

        public void setFinished(boolean finished) {
            this.finished = finished;
        }

        public boolean isPassed() {
            return passed;
        }
    }
}
