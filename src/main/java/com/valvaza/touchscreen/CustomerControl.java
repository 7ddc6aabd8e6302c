/*
 * Builds a touchscreen customer search panel with a row of search-method toggles, a prefix field
 * filled from an on-screen number pad or an edit dialog, Search and optional New buttons, a
 * results table with scroll arrows, and OK/Cancel buttons. A search either sends the selected
 * method id and prefix text through a StoreClient or sends the swiped card's tracks, then fills
 * the table with a CustomerTableModel and sizes each column to its content. OK, Cancel and New go
 * to the caller's listener, which then reads getCustomerId and getCustomerName; scroll, search,
 * method and keypad actions are handled here. When a card reader is given, the panel registers as
 * its exclusive listener until release() is called. The StringBuffer text holds the keypad input
 * that is mirrored into the prefix field.
 */
package com.valvaza.touchscreen;

import com.d2asystems.device.CallData;
import com.d2asystems.device.CardReadListener;
import com.d2asystems.device.MagneticReader;
import com.d2asystems.util.EventObject;

import info.clearthought.layout.TableLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A generic customer search screen.
 *
 */
public class CustomerControl extends JPanel implements ActionListener, CardReadListener, ReleasableControl {
    /**
     * Top-row panel that holds the read-only info text across both layout columns.
     */
    private javax.swing.JPanel info;

    private javax.swing.JPanel main;

    /**
     * Holds the search text that getCustomers sends and getPrefix returns; it is written by keypad
     * actions, by the EditControl dialog, or by the default prefix or caller phone.
     */
    private com.valvaza.touchscreen.TextField prefix;

    private com.valvaza.touchscreen.Button searchBtn;

    private com.valvaza.touchscreen.Button newBtn;

    private com.valvaza.touchscreen.Button okBtn;

    /**
     * Scrolls the results viewport up; it is created at field initialisation, while most other
     * buttons are created in initComponents.
     */
    private com.valvaza.touchscreen.Button upBtn = new Button(this);

    private com.valvaza.touchscreen.Button downBtn = new Button(this);

    private com.valvaza.touchscreen.Button cancelBtn;

    /**
     * Makes the method toggles mutually exclusive, so getSelectedMethod normally finds at most one
     * selected button.
     */
    private javax.swing.ButtonGroup methodGroup = new javax.swing.ButtonGroup();

    private com.valvaza.touchscreen.ToggleButton methodPhoneBtn = null;

    private com.valvaza.touchscreen.ToggleButton methodNameBtn = null;

    private com.valvaza.touchscreen.ToggleButton methodCardNumberBtn = null;

    /**
     * Holds only the toggles whose ids appear in the methods vector, in that order;
     * getSelectedMethod scans this list.
     */
    private java.util.Vector methodButtons = new java.util.Vector();

    private java.awt.Font font = null;

    private com.d2asystems.util.ResourceBundle resource = ValvaZa.getResourceBundle();

    private com.valvaza.touchscreen.Store store = null;

    private java.util.Vector methods = new java.util.Vector();

    /**
     * Set to null by release(), so a second release() call does nothing.
     */
    private com.d2asystems.device.MagneticReader cardReader = null;

    private com.valvaza.touchscreen.NumPad numPad = null;

    /**
     * Keypad input buffer. Text placed in prefix by EditControl or by the defaults is not copied
     * here, so the next keypad digit replaces the field with the buffer's contents.
     */
    private StringBuffer text = new StringBuffer();

    private javax.swing.JScrollPane customerView = new javax.swing.JScrollPane();

    /**
     * Results table whose model is replaced on each search that returns customers.
     */
    private com.valvaza.touchscreen.Table customers = new com.valvaza.touchscreen.Table();

    /**
     * Creates new default CustomerControl.
     *
     * @param store Store
     * @param methods Vector
     * @param cardReader MagneticReader
     * @param defaultMethod int
     * @param defaultPrefix String
     * @param callData CallData
     * @param listener ActionListener
     * @param maxWidth double
     */
    public CustomerControl(Store store,
        java.util.Vector methods,
        MagneticReader cardReader,
        int defaultMethod,
        String defaultPrefix,
        CallData callData,
        ActionListener listener,
        double maxWidth) {
        // Delegates using a default bold 24-point Dialog font.
        this(store,
            methods,
            cardReader,
            defaultMethod,
            defaultPrefix,
            callData,
            new java.awt.Font("Dialog",
                Font.BOLD,
                24),
            listener,
            maxWidth);
    }

    /**
     * Overloaded constructor for CustomerControl.
     *
     * @param store Store
     * @param methods Vector
     * @param cardReader MagneticReader
     * @param defaultMethod int
     * @param defaultPrefix String
     * @param callData CallData
     * @param font Font
     * @param listener ActionListener
     * @param maxWidth double
     */
    public CustomerControl(Store store,
        java.util.Vector methods,
        MagneticReader cardReader,
        int defaultMethod,
        String defaultPrefix,
        CallData callData,
        Font font,
        ActionListener listener,
        double maxWidth) {
        // Delegates with the New button enabled.
        this(store,
            methods,
            cardReader,
            defaultMethod,
            defaultPrefix,
            callData,
            font,
            listener,
            true,
            maxWidth);
    }

    /**
     * Creates new CustomerControl.
     *
     * @param store Store
     * @param methods Vector
     * @param cardReader MagneticReader
     * @param defaultMethod int
     * @param defaultPrefix String
     * @param callData CallData
     * @param font Font
     * @param listener ActionListener
     * @param newButton boolean
     * @param maxWidth double
     */
    public CustomerControl(Store store,
        java.util.Vector methods,
        MagneticReader cardReader,
        int defaultMethod,
        String defaultPrefix,
        CallData callData,
        Font font,
        ActionListener listener,
        boolean newButton,
        double maxWidth) {
        /*
         * Initialize all components.
         */
        initComponents(store,
            methods,
            cardReader,
            defaultMethod,
            defaultPrefix,
            callData,
            font,
            listener,
            newButton,
            maxWidth);
    }

    /**
     * Initializes the components of this control.
     *
     * @param store Store
     * @param methods Vector
     * @param cardReader MagneticReader
     * @param defaultMethod int
     * @param defaultPrefix String
     * @param callData CallData
     * @param font Font
     * @param listener ActionListener
     * @param newButton boolean
     * @param maxWidth double
     */
    private void initComponents(Store store,
        java.util.Vector methods,
        MagneticReader cardReader,
        int defaultMethod,
        String defaultPrefix,
        CallData callData,
        Font font,
        ActionListener listener,
        boolean newButton,
        double maxWidth) {
        JTextArea infoText = new JTextArea(resource.getString("CUSTOMER_INFO"));
        // The outer layout has two preferred-width columns, and its rows are inserted one by one
        // as each section is added.
        TableLayout theLayout = new TableLayout();
        // Cell counters for the method and search sub-panels; they are reset to zero before the
        // search panel is filled.
        int sTmpCol = 0;
        int eTmpCol = 0;
        int sTmpRow = 0;
        int eTmpRow = 0;
        // sRow and eRow track the current outer row for the "col1,row1,col2,row2" constraint
        // strings.
        int sRow = 0;
        int eRow = 0;
        double pref = TableLayout.PREFERRED;
        double fill = TableLayout.FILL;
        java.util.Vector buttons = new java.util.Vector();
        JPanel searchPanel = new JPanel();
        JPanel methodPanel = new JPanel();
        java.awt.Font orderDetailFont = null;

        // Toggle to click at the end of setup; it starts as the first recognised method and can be
        // overridden by defaultMethod.
        ToggleButton selectedButton = null;

        // Set only when defaultMethod is 1, 2 or 3, and it gates the automatic search at the end
        // of setup.
        boolean validDefault = false;

        this.store = store;
        this.methods = methods;
        this.cardReader = cardReader;
        this.font = font;
        // Keeps the family of the given font but takes the bold flag and size from Configuration;
        // used for the table text and its row height.
        orderDetailFont = new java.awt.Font(font.getName(),
            Configuration.getOrderDetailFontBold() ? Font.BOLD : Font.PLAIN,
            Configuration.getOrderDetailFontSize());
        info = new JPanel();
        main = new JPanel();
        prefix = new TextField();

        theLayout.setVGap(2);

        // Only the columns are preset; rows start empty and insertRow adds each one.
        double[][] size = {
            {pref, pref}, {pref}};
        theLayout.setColumn(size[0]);

        setLayout(theLayout);

        infoText.setFont(new java.awt.Font(font.getName(),
                Font.BOLD | Font.ITALIC,
                Configuration.getControlInfoFontSize()));
        infoText.setLineWrap(true);
        infoText.setWrapStyleWord(true);
        infoText.setBackground(new java.awt.Color(153,
                153,
                153));
        infoText.setEditable(false);

        info.setLayout(new java.awt.GridLayout());
        info.setBackground(new java.awt.Color(153,
                153,
                153));
        info.add(infoText);
        // A row is inserted at eRow and both counters are post-incremented, so the info panel goes
        // in "0,0,1,0" and the next section lands in row 1.
        theLayout.insertRow(eRow,
            pref);
        add(info,
            "0," + sRow++ + "," + "1" + "," + eRow++);

        // A single-row layout that gains one preferred column for each method button accepted
        // below.
        TableLayout methodPanelLayout = new TableLayout();

        methodPanelLayout.setRow(new double[] {
                pref});

        methodPanelLayout.setVGap(2);

        methodPanelLayout.setHGap(2);

        methodPanel.setLayout(methodPanelLayout);

        // Search method ids: 1 = name, 2 = phone, 3 = card number.
        methodPhoneBtn = new ToggleButton(resource.getString("SEARCH_BY_PHONE"),
                new Integer(2));

        methodNameBtn = new ToggleButton(resource.getString("SEARCH_BY_NAME"),
                new Integer(1));

        methodCardNumberBtn = new ToggleButton(resource.getString("SEARCH_BY_CARD_NUMBER"),
                new Integer(3));

        boolean first = true;

        Enumeration eMethods = methods.elements();

        while (eMethods.hasMoreElements()) {
            // Each element must be an Integer, otherwise the cast throws ClassCastException; ids
            // other than 1, 2 and 3 leave currToggleButton null and are skipped.
            int method = ((Integer) eMethods.nextElement()).intValue();
            ToggleButton currToggleButton = null;

            switch (method) {
                case 1:
                    currToggleButton = methodNameBtn;

                    break;

                case 2:
                    currToggleButton = methodPhoneBtn;

                    break;

                case 3:
                    currToggleButton = methodCardNumberBtn;

                    break;
            }

            if (currToggleButton != null) {
                currToggleButton.setFont(font);
                currToggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
                currToggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
                currToggleButton.addActionListener(this);
                methodGroup.add(currToggleButton);
                methodButtons.addElement(currToggleButton);
                // A column is inserted before each add. For example, methods [2, 1] place the
                // phone toggle in "0,0,0,0" and the name toggle in "1,0,1,0".
                methodPanelLayout.insertColumn(eTmpCol,
                    pref);
                methodPanel.add(currToggleButton,
                    sTmpCol++ + "," + "0" + "," + eTmpCol++ + "," + "0");

                if (first) {
                    first = false;
                    selectedButton = currToggleButton;
                }
            }
        }

        // A defaultMethod of 1 to 3 picks its button even when that id is absent from methods; any
        // other value keeps the first listed method and leaves validDefault false.
        if (defaultMethod == 2) {
            selectedButton = methodPhoneBtn;
            validDefault = true;
        } else if (defaultMethod == 1) {
            selectedButton = methodNameBtn;
            validDefault = true;
        } else if (defaultMethod == 3) {
            selectedButton = methodCardNumberBtn;
            validDefault = true;
        }

        sTmpCol = 0;
        eTmpCol = 0;
        sTmpRow = 0;
        eTmpRow = 0;
        theLayout.insertRow(eRow,
            pref);
        add(methodPanel,
            "0," + sRow++ + "," + "1" + "," + eRow++);

        prefix.setFont(font);
        prefix.setColumns(20);
        // Clicking the field may open a text-entry dialog, depending on the selected method; see
        // textFieldMouseClicked.
        prefix.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    textFieldMouseClicked(evt);
                }
            });

        customers.setFont(orderDetailFont);
        // Row height is 10% above the font height, truncated; a 20-pixel font height gives
        // 22-pixel rows.
        customers.setRowHeight((int) (getFontMetrics(orderDetailFont).getHeight() *
            1.1));

        searchBtn = new Button(this,
                "SEARCH");
        searchBtn.setFont(font);
        // Search is handled by this panel, while New goes straight to the caller's listener.
        searchBtn.addActionListener(this);

        newBtn = new Button(this,
                "NEW");
        newBtn.setFont(font);
        newBtn.addActionListener(listener);

        {

            // Three preferred columns: prefix at 0, Search at 1, and column 2 left empty unless
            // the New button is added.
            double[][] searchPanelSize = {
                {pref, pref, pref}, {
                    pref}
            };
            TableLayout searchPanelLayout = new TableLayout(searchPanelSize);
            searchPanelLayout.setVGap(2);
            searchPanelLayout.setHGap(2);

            searchPanel.setLayout(searchPanelLayout);
            searchPanel.add(prefix,
                sTmpCol++ + "," + sTmpRow + "," + eTmpCol++ + "," + eTmpRow);
            searchPanel.add(searchBtn,
                sTmpCol++ + "," + sTmpRow + "," + eTmpCol++ + "," + eTmpRow);

            if (newButton) {
                // At this point sTmpCol is 2, so a fourth column is inserted at index 2 and New is
                // placed there.
                searchPanelLayout.insertColumn(sTmpCol,
                    pref);
                searchPanel.add(newBtn,
                    sTmpCol++ + "," + sTmpRow + "," + eTmpCol++ + "," + eTmpRow);
            }
        }

        theLayout.insertRow(eRow,
            pref);

        add(searchPanel,
            "0," + sRow++ + "," + "1" + "," + eRow++);

        // Starts with an empty model so the table can be shown before any search.
        customers.setModel(new CustomerTableModel(store,
                new java.util.Vector()));
        customers.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        customerView.setViewportView(customers);

        // A touch release on the table enables OK, because touching is how the user picks a row.
        MouseListener releaseListener = new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    okBtn.setEnabled(true);
                }
            };

        customers.addMouseListener(releaseListener);

        theLayout.insertRow(eRow,
            pref);
        // The table takes column 0 and the number pad column 1 of the same row; the row counters
        // only advance afterwards, at sRow++ and eRow++.
        add(customerView,
            "0," + sRow + "," + "0" + "," + eRow);

        numPad = new NumPad(new java.awt.Font("Dialog",
                    Font.BOLD,
                    Configuration.getNumpadFontSize()));
        numPad.setEnterText(resource.getString("SEARCH"));
        numPad.addActionListener(this);
        // The extra "L, C" in the TableLayout constraint aligns the pad left horizontally and
        // centred vertically in its cell.
        add(numPad,
            "1," + sRow + "," + "1" + "," + eRow + "," + "L, C");

        // The table is given whatever width the number pad leaves; for example, maxWidth 800 and a
        // 300-pixel pad give 500. The minimum size is set to match so the layout cannot shrink it.
        customerView.setPreferredSize(new Dimension((int) maxWidth -
                numPad.getPreferredSize().width,
                customerView.getPreferredSize().height));
        customerView.setMinimumSize(customerView.getPreferredSize());

        sRow++;
        eRow++;

        okBtn = new Button(this,
                "OK");
        cancelBtn = new Button(this,
                "CANCEL");

        upBtn.setIcon(new ImageIcon(getClass()
                                        .getResource("images/arrow_up.gif")));
        upBtn.setFont(font);
        upBtn.addActionListener(this);
        buttons.add(upBtn);

        okBtn.setFont(font);
        okBtn.addActionListener(listener);
        // OK stays disabled until a row is picked by touch or selected automatically.
        okBtn.setEnabled(false);
        buttons.addElement(okBtn);

        cancelBtn.setFont(font);
        cancelBtn.addActionListener(listener);
        buttons.addElement(cancelBtn);

        downBtn.setIcon(new ImageIcon(getClass()
                                          .getResource("images/arrow_down.gif")));
        downBtn.setFont(font);
        downBtn.addActionListener(this);
        buttons.add(downBtn);

        theLayout.insertRow(eRow,
            pref);
        // The button strip in column 0 holds up, OK, Cancel and down in that order.
        add(new ButtonControl(buttons,
                font,
                0,
                400.0,
                400.0),
            "0," + sRow++ + "," + "0" + "," + eRow++);

        if (selectedButton != null) {
            // doClick runs the toggle branch of actionPerformed, which sets the keypad state and
            // clears the prefix; this must happen before the default prefix is filled in below, or
            // that text would be wiped.
            selectedButton.doClick();
        }

        revalidate();

        // Card swipes reach read() only after this registration; release() undoes it.
        if (cardReader != null) {
            cardReader.addExclusiveCardReadListener(this);
        }

        // An automatic search runs only for a valid defaultMethod. A non-empty defaultPrefix takes
        // precedence; otherwise the caller's phone number is used, and only for method 2. Passing
        // true means a single match is selected and OK is clicked.
        if (validDefault) {
            if ((defaultPrefix != null) && (defaultPrefix.length() > 0)) {
                prefix.setText(defaultPrefix);
                getCustomers(null,
                    true);
            } else if ((callData != null) &&
                (defaultMethod == 2) &&
                (callData.getPhone() != null) && (callData.getPhone().length() > 0)) {
                prefix.setText(callData.getPhone());
                getCustomers(null,
                    true);
            }
        }
    }

    /**
     * Handles when the mouse is clicked on the prefix.
     *
     * @param evt MouseEvent
     */
    private void textFieldMouseClicked(MouseEvent evt) {
        // Only method 1 (name) maps to an edit mode, here 0; other methods leave the field to the
        // number pad.
        TextField textField = (TextField) evt.getSource();
        Integer selectedMethod = getSelectedMethod();

        if (selectedMethod != null) {
            Integer mode = null;

            switch (selectedMethod.intValue()) {
                case 1:
                    mode = new Integer(0);

                    break;
            }

            if (mode != null) {
                EditControl editControl = new EditControl(ValvaZa.getInstance(),
                        true,
                        mode.intValue());

                // The field's current text seeds the dialog, and the edited text is read back
                // after dispose and written to the field.
                editControl.setText(textField.getText());

                // Center the dialog.
                editControl.setLocationRelativeTo(null);

                editControl.setVisible(true);
                editControl.dispose();

                textField.setText(editControl.getText());
            }
        }
    }

    /**
     * Returns a String object representing the selected prefix.
     *
     * @return String
     */
    public String getPrefix() {
        return prefix.getText();
    }

    /**
     * Returns an Integer object representing the selected search
     * mode.
     *
     * @return Integer
     */
    private Integer getSelectedMethod() {
        // Returns the Integer id of the last selected toggle in the list, or null when none is
        // selected or no methods were accepted.
        Integer selectedMethod = null;
        Enumeration eButtons = methodButtons.elements();

        while (eButtons.hasMoreElements()) {
            ToggleButton toggleButton = (ToggleButton) eButtons.nextElement();

            if (toggleButton.isSelected()) {
                selectedMethod = (Integer) toggleButton.getSource();
            }
        }

        return selectedMethod;
    }

    /**
     * Reads the magnetic card when detected. Used by CardReader
     * interface method.
     *
     * @param event EventObject
     */
    public void read(EventObject event) {
        // Only events from a MagneticReader are handled; read errors arrive as Exception data and
        // prompt another swipe.
        Object evtSource = event.getSource();

        if (evtSource instanceof MagneticReader) {
            Object evtData = event.getData();

            if (evtData instanceof Exception) {
                OptionPane.showMessageDialogUsingInvokeLater(this,
                    resource.getString("SWIPE_AGAIN"),
                    new Font("Dialog",
                        Font.BOLD,
                        Configuration.getFontSize()),
                    new Font("Dialog",
                        Font.BOLD,
                        Configuration.getSystemButtonFontSize()),
                    resource.getString("CARD_READER"),
                    0,
                    40,
                    3);
            } else {
                // The search is queued on the Swing event thread, so the table update and dialogs
                // run there. autoSelectIfOne is false, but a non-null reader still makes
                // getCustomers select the first row.
                getCustomersLater((MagneticReader) evtSource,
                    false);
            }
        }
    }

    /**
     * Handles the actions on all the ButtonControl buttons.
     *
     * @param actionEvent ActionEvent
     */
    public void actionPerformed(ActionEvent actionEvent) {
        // Buttons are matched by identity first, then any ToggleButton, then keypad commands. OK,
        // Cancel and New are not registered here.
        if (actionEvent.getSource() == upBtn) {
            customers.scrollUp(customerView.getViewport());
        } else if (actionEvent.getSource() == downBtn) {
            customers.scrollDown(customerView.getViewport());
        } else if (actionEvent.getSource() == searchBtn) {
            getCustomers(null,
                false);
        } else if (actionEvent.getSource() instanceof ToggleButton) {
            // A toggle's getSource returns the Integer method id it was built with.
            int method = ((Integer) ((ToggleButton) actionEvent.getSource()).getSource()).intValue();

            // The keypad is re-enabled for every method and disabled only for name search, which
            // uses the EditControl dialog.
            numPad.setEnabled(true);

            switch (method) {
                case 1:
                    numPad.setEnabled(false);

                    break;
            }

            // Switching methods clears both the buffer and the field, so text from one method is
            // never searched under another.
            text.setLength(0);
            prefix.setText("");
        } //Numpad operations
        else if (actionEvent.getActionCommand().length() == 1) {
            text.append(actionEvent.getActionCommand());
            prefix.setText(text.toString());
        } else if (actionEvent.getActionCommand()
                                  .equals("backspace")) {
            // A backspace on an empty buffer changes nothing.
            if (text.length() > 0) {
                text.setLength(text.length() - 1);
                prefix.setText(text.toString());
            }
        } else if (actionEvent.getActionCommand()
                                  .equals("clear")) {
            text.setLength(0);
            prefix.setText(text.toString());
        } else if (actionEvent.getActionCommand()
                                  .equals("enter")) {
            // The keypad's enter key, labelled with the search text, runs the same typed search as
            // the Search button.
            getCustomers(null,
                false);
        }
    }

    /**
     * Gets the matching customer records for the selected
     * criteria. The getting of the customers is done AFTER the
     * event has been sent to the event queue.
     *
     * @param reader MagneticReader
     * @param autoSelectIfOne boolean
     */
    private void getCustomersLater(final MagneticReader reader, final boolean autoSelectIfOne) {
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    getCustomers(reader,
                        autoSelectIfOne);
                }
            });
    }

    /**
     * Gets the matching customer records for the selected
     * criteria.
     *
     * @param reader MagneticReader
     * @param autoSelectIfOne boolean
     *
     * @return Vector
     */
    private Vector getCustomers(MagneticReader reader, boolean autoSelectIfOne) {
        // A new client is built for each search from the store id and password.
        StoreClient storeClient = new StoreClient(Long.toString(store.getId()),
                store.getPassword());
        java.util.Vector customerList = null;
        Integer selectedMethod = null;
        // Separates "no search was made" (no method selected, or no track read) from "search found
        // nothing", so the not-found message appears only in the second case.
        boolean searched = false;

        try {
            // A null reader means a typed search that uses the selected method id and the prefix
            // text; with no method selected, the list stays null and nothing is shown.
            if (reader == null) {
                selectedMethod = getSelectedMethod();

                if (selectedMethod != null) {
                    customerList = storeClient.getCustomers(StoreClient.getServerUrl(ValvaZa.getStore()),
                            ValvaZa.getStore(),
                            selectedMethod.intValue(),
                            prefix.getText());

                    searched = true;
                }
            } else {
                // The card path starts with an empty list, so a missing customer leads to the
                // not-found message.
                customerList = new java.util.Vector();

                if (reader.isTrack1Available() || reader.isTrack2Available() ||
                        reader.isTrack3Available()) {
                    // The track search mode comes from configuration and defaults to 0; missing
                    // tracks are sent as empty byte arrays, and present ones are encoded with the
                    // platform default charset.
                    int searchMethod = Configuration.getIntegerParam("CUSTOMER_TRACK_SEARCH_METHOD",
                            0);
                    byte[] track1 = (reader.isTrack1Available() ? reader.getTrack1().getBytes() : new byte[0]);
                    byte[] track2 = (reader.isTrack2Available() ? reader.getTrack2().getBytes() : new byte[0]);
                    byte[] track3 = (reader.isTrack3Available() ? reader.getTrack3().getBytes() : new byte[0]);
                    Customer customer = storeClient.getCustomer(StoreClient.getServerUrl(ValvaZa.getStore()),
                            ValvaZa.getStore(),
                            track1,
                            track2,
                            track3,
                            searchMethod);

                    if (customer != null) {
                        customerList.addElement(customer);
                    }

                    searched = true;
                } else {
                    // No track was available, so the user is asked to swipe again and searched
                    // stays false.
                    OptionPane.showMessageDialog(this,
                        resource.getString("SWIPE_AGAIN"),
                        new Font("Dialog",
                            Font.BOLD,
                            Configuration.getFontSize()),
                        new Font("Dialog",
                            Font.BOLD,
                            Configuration.getSystemButtonFontSize()),
                        resource.getString("SEARCH_CUSTOMER"),
                        0,
                        40,
                        3);
                }
            }

            // Any non-empty result replaces the model; auto-resize is switched off so the
            // preferred widths set below take effect.
            if ((customerList != null) && (customerList.size() > 0)) {
                CustomerTableModel model = new CustomerTableModel(store,
                        customerList);
                TableColumn column = null;
                Component comp = null;
                int headerWidth = 0;
                int cellWidth = 0;
                TableCellRenderer headerRenderer = customers.getTableHeader().getDefaultRenderer();

                customers.setModel(model);
                customers.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

                // Start by resizing the columns according to the preferred
                // width of the contents.  Iterate through the columns.
                for (int col = 0; col < model.getColumnCount(); col++) {
                    cellWidth = 0;

                    column = customers.getColumnModel()
                                          .getColumn(col);

                    // Determine the width of the header.
                    comp = headerRenderer.getTableCellRendererComponent(null,
                            column.getHeaderValue(),
                            false,
                            false,
                            0,
                            col);

                    /*
                     * Header width is the minimum width of the
                     * column.
                     */
                    headerWidth = comp.getPreferredSize().width;

                    //For each column, iterate through
                    // all rows to find the preferred width.
                    for (int row = 0; row < model.getRowCount(); row++) {
                        // A column's width is the widest cell plus 8, but never less than its
                        // header; cells of 60 and 90 with a 110 header give 110, and with a 95
                        // header give 98.
                        comp = customers.getCellRenderer(row,
                                col)
                                            .getTableCellRendererComponent(customers,
                                model.getValueAt(row,
                                    col),
                                false,
                                false,
                                0,
                                col);

                        // 8 is for total side spacing.
                        cellWidth = (int) Math.max((comp.getPreferredSize().width +
                                8),
                                cellWidth);
                    }

                    //The width of this column is the larger of
                    // the width of the header and the column.
                    cellWidth = (int) Math.max(headerWidth,
                            cellWidth);

                    /*
                     * Set the width for the column, even if it
                     * means increasing the width of one of the
                     * previous columns.
                     */
                    column.setPreferredWidth(cellWidth);
                }

                // A card search always selects the first row and clicks OK, which hands control to
                // the caller's listener; a typed search does so only when autoSelectIfOne is true
                // and exactly one customer matched.
                if ((reader != null) ||
                        (autoSelectIfOne && (customerList.size() == 1))) {
                    customers.setRowSelectionInterval(0,
                        0);
                    okBtn.setEnabled(true);
                    okBtn.doClick();
                } else {
                    okBtn.setEnabled(false);
                }
            } else if (searched) {
                OptionPane.showMessageDialog(this,
                    resource.getString("NO_CUSTOMER_FOUND"),
                    new Font("Dialog",
                        Font.BOLD,
                        Configuration.getFontSize()),
                    new Font("Dialog",
                        Font.BOLD,
                        Configuration.getSystemButtonFontSize()),
                    resource.getString("SEARCH_CUSTOMER"),
                    2,
                    40,
                    3);
            }
        } catch (Exception e) {
            // Any exception in the search or table update is printed and shown as a server
            // communication error; the returned list is then whatever was assigned before the
            // failure.
            e.printStackTrace();
            OptionPane.showMessageDialog(this,
                resource.getString("SERVER_COMM_ERROR"),
                new Font("Dialog",
                    Font.BOLD,
                    Configuration.getFontSize()),
                new Font("Dialog",
                    Font.BOLD,
                    Configuration.getSystemButtonFontSize()),
                resource.getString("ASSOCIATE_USER"),
                0,
                40,
                3);
        }

        return customerList;
    }

    /**
     * Returns the id of the selected customer.
     *
     * @return long
     */
    public long getCustomerId() {
        // Returns -1 when no row is selected.
        long id = -1;

        if (customers.getSelectedRow() != -1) {
            Customer customer = ((CustomerTableModel) customers.getModel()).getCustomerAt(customers.getSelectedRow());
            id = customer.getId();
        }

        return id;
    }

    /**
     * Returns the name of the selected customer.
     *
     * @return String
     */
    public String getCustomerName() {
        // Returns an empty string when no row is selected.
        String name = "";

        if (customers.getSelectedRow() != -1) {
            Customer customer = ((CustomerTableModel) customers.getModel()).getCustomerAt(customers.getSelectedRow());
            name = customer.getName();
        }

        return name;
    }

    /**
     * Releases any resources held.
     */
    public void release() {
        // Removes the exclusive registration made during setup and clears the reference, so
        // repeated calls are harmless.
        if (cardReader != null) {
            cardReader.removeExclusiveCardReadListener(this);
            cardReader = null;
        }
    }
}
