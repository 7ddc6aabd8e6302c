/*
 * A Swing panel that shows one customer's record, lets the operator edit it through modal editor
 * dialogs, and writes the edits back into the Customer object when Save passes validation.
 * Customers can be swapped in by the search dialog, a magnetic card swipe or a bar code scan; each
 * path loads a Customer and then calls refresh, which copies its values into the fields. Card
 * track bytes, map coordinates and the current customer are kept in fields between these steps and
 * are read again at save time. Server lookups go through StoreClient, and a single background
 * thread loads the profile picture. Once the panel is finished with, release must be called to
 * unregister the reader listeners and stop that thread.
 */
package com.valvaza.touchscreen;

import com.d2asystems.device.BarCodeReadListener;
import com.d2asystems.device.CallData;
import com.d2asystems.device.CardReadListener;
import com.d2asystems.device.KeyboardWedgeBarCodeReader;
import com.d2asystems.device.MagneticReader;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.ResourceBundle;

import info.clearthought.layout.TableLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Displays and edits the details of a customer.
 */
public class CustomerDetailControl extends javax.swing.JPanel implements ActionListener, MouseListener, BarCodeReadListener, CardReadListener, ReleasableControl {
    /**
     * The mode is used only by save validation and getMode: delivery and take-out modes also
     * require a phone number and at least one address field, while the other modes do not.
     */
    public static final int ORDER_MODE = 1;
    public static final int ADMIN_MODE = 2;
    public static final int ORDER_DELIVERY_MODE = 3;
    public static final int ORDER_TAKE_OUT_MODE = 4;

    private javax.swing.JPanel main;
    private javax.swing.JLabel nameLbl;
    private javax.swing.JLabel facebookIconLbl;
    private javax.swing.JLabel customerIconLbl;
    private javax.swing.JLabel firstNameLbl;
    private javax.swing.JLabel middleInitialLbl;
    private javax.swing.JLabel lastNameLbl;
    private javax.swing.JLabel descriptionLbl;
    private javax.swing.JLabel directionsLbl;
    private javax.swing.JLabel homeNumberLbl;
    private javax.swing.JLabel cellNumberLbl;
    private javax.swing.JLabel addressLbl;
    private javax.swing.JLabel cityLbl;
    private javax.swing.JLabel stateLbl;
    private javax.swing.JLabel zipLbl;
    private javax.swing.JLabel emailAddressLbl;
    private javax.swing.JLabel dateOfBirthLbl;
    private javax.swing.JLabel customerTrackInfoLbl;
    private javax.swing.JLabel cardNumberLbl;
    private javax.swing.JLabel customerSinceLbl;
    private TextField name;
    private TextField facebookUsername;
    private TextField firstName;
    private TextField middleInitial;
    private TextField lastName;
    private javax.swing.JTextArea description;
    private TextField emailAddress;
    private DateControl dateOfBirth;
    private TextField homeNumber;
    private TextField cellNumber;
    private TextField address;
    private TextField city;
    private TextField state;
    private TextField zip;
    private javax.swing.JTextArea directions;
    private javax.swing.JCheckBox billable;
    private javax.swing.JCheckBox subscribe;
    private TextField cardNumber;
    private TextField customerTrackInfo;
    /**
     * Raw card track bytes staged for the next save. resetTracks and refresh keep all three
     * non-null, using empty arrays when a track is absent, and setCustomerTrack and
     * setCustomerTrackInfo read their lengths without null checks.
     */
    private byte[] track1;
    private byte[] track2;
    private byte[] track3;
    /**
     * One of the *_MODE constants, fixed at construction.
     */
    private int mode;

    private Button resetBtn = null;
    private Button saveBtn = null;
    private Button searchBtn = null;
    private Button cancelBtn = null;
    private Button getDirectionsBtn = null;
    private Button getMapBtn = null;
    private Button clearBtn = null;
    private Button ordersBtn = null;
    private Button messageBtn = null;
    private Button loyaltyBtn = null;
    private java.awt.Font font = null;
    private Store store = null;
    private User user = null;
    private Customer customer = null;
    /**
     * Map coordinates held apart from the customer until save. Null means unknown, and save then
     * leaves the customer's stored coordinates as they were. Editing any address field to a new
     * value sets both to null.
     */
    private String latitude = null;
    private String longitude = null;
    /**
     * Passed in by the caller, returned unchanged by getCallData, and not otherwise read here.
     */
    private CallData callData = null;

    /**
     * Kept only when the constructor received a non-null reader. release sets it back to null
     * after unregistering this panel.
     */
    private MagneticReader cardReader = null;
    private KeyboardWedgeBarCodeReader barCodeReader = null;

    /**
     * Receives the Save event only after validation passes, so it can read getCustomer. It also
     * receives the Cancel button's events directly, and those never reach actionPerformed here.
     */
    private ActionListener listener = null;

    private final ResourceBundle resource = ValvaZa.getResourceBundle();
    
    /**
     * A single worker thread runs the profile-picture loads one at a time, away from the Swing
     * event thread and in the order they were submitted. release shuts it down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Creates the customer detail panel.
     */
    public CustomerDetailControl(Store store, User user, Customer customer, CallData callData, boolean allowReset, MagneticReader cardReader, KeyboardWedgeBarCodeReader barCodeReader, ActionListener listener, int mode, java.awt.Font font,
                                 double maxWidth) {
        // The customer must not be null: building the panel formats its creation date, and refresh
        // reads it field by field.
        initComponents(store, user, customer, callData, allowReset, cardReader, barCodeReader, listener, mode, font, maxWidth);
    }

    /**
     * Builds every component, fills it from the customer through refresh, lays it out, and
     * registers with the readers last. Registering last means a swipe or scan can only arrive once
     * the fields it updates already exist.
     */
    private void initComponents(Store store, User user, Customer customer, CallData callData, boolean allowReset, MagneticReader cardReader, KeyboardWedgeBarCodeReader barCodeReader, ActionListener listener, int mode, java.awt.Font font,
                                double maxWidth) {
        final JPanel facebookPanel = new JPanel(new java.awt.BorderLayout());
        final Vector buttons = new Vector();
        final java.awt.BorderLayout layout = new java.awt.BorderLayout();
        final int gridy = 0;
        final javax.swing.JScrollPane descriptionView = new javax.swing.JScrollPane();
        final javax.swing.JScrollPane directionsView = new javax.swing.JScrollPane();
        final java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("MM/dd/yyyy");
        this.font = font;
        this.store = store;
        this.user = user;
        this.customer = customer;
        this.callData = callData;
        this.listener = listener;
        this.mode = mode;
        main = new javax.swing.JPanel();
        saveBtn = new Button(this, "SAVE");
        searchBtn = new Button(this, "SEARCH");
        resetBtn = new Button(this, "RESET");
        ordersBtn = new Button(resource.getString("ORDERS"), this);
        messageBtn = new Button(this, "MESSAGE");
        loyaltyBtn = new Button(this, "LOYALTY");
        cancelBtn = new Button(this, "CANCEL");
        getDirectionsBtn = new Button(this, "GET_DIRECTIONS");
        getMapBtn = new Button(this, "GET_MAP");
        nameLbl = new javax.swing.JLabel(resource.getString("NAME") + ": ");
        facebookIconLbl = new javax.swing.JLabel();
        customerIconLbl = new javax.swing.JLabel();
        final java.net.URL iconUrl = getClass().getResource("images/f_logo.jpg");
        final javax.swing.ImageIcon icon = new javax.swing.ImageIcon(iconUrl);
        facebookIconLbl.setIcon(icon);
        nameLbl.setFont(font);
        firstNameLbl = new javax.swing.JLabel(resource.getString("FIRST_NAME") + ": ");
        firstNameLbl.setFont(font);
        middleInitialLbl = new javax.swing.JLabel(resource.getString("MIDDLE_INITIAL") + ": ");
        middleInitialLbl.setFont(font);
        lastNameLbl = new javax.swing.JLabel(resource.getString("LAST_NAME") + ": ");
        lastNameLbl.setFont(font);
        descriptionLbl = new javax.swing.JLabel(resource.getString("DESCRIPTION") + ": ");
        descriptionLbl.setFont(font);
        emailAddressLbl = new javax.swing.JLabel(resource.getString("EMAIL_ADDRESS") + ": ");
        emailAddressLbl.setFont(font);
        dateOfBirthLbl = new javax.swing.JLabel(resource.getString("DATE_OF_BIRTH") + ": ");
        dateOfBirthLbl.setFont(font);
        homeNumberLbl = new javax.swing.JLabel(resource.getString("HOME_NUMBER") + ": ");
        homeNumberLbl.setFont(font);
        cellNumberLbl = new javax.swing.JLabel(resource.getString("CELL_NUMBER") + ": ");
        cellNumberLbl.setFont(font);
        addressLbl = new javax.swing.JLabel(resource.getString("ADDRESS") + ": ");
        addressLbl.setFont(font);
        cityLbl = new javax.swing.JLabel(resource.getString("CITY") + ": ");
        cityLbl.setFont(font);
        stateLbl = new javax.swing.JLabel(resource.getString("STATE") + ": ");
        stateLbl.setFont(font);
        zipLbl = new javax.swing.JLabel(resource.getString("ZIP") + ": ");
        zipLbl.setFont(font);
        directionsLbl = new javax.swing.JLabel(resource.getString("DIRECTIONS") + ": ");
        directionsLbl.setFont(font);
        customerTrackInfoLbl = new javax.swing.JLabel(resource.getString("TRACK_INFO") + ": ");
        customerTrackInfoLbl.setFont(font);
        cardNumberLbl = new javax.swing.JLabel(resource.getString("CARD_NUMBER") + ": ");
        cardNumberLbl.setFont(font);
        // Formats the creation date as month/day/year. refresh formats it again each time a
        // different customer is loaded.
        customerSinceLbl = new javax.swing.JLabel(resource.getString("CUSTOMER_SINCE") + ": " + format.format(customer.getDateCreated()));
        customerSinceLbl.setFont(font);
        name = new TextField(nameLbl);
        name.setFont(font);
        name.addMouseListener(this);
        firstName = new TextField(firstNameLbl);
        firstName.setFont(font);
        firstName.setColumns(10);
        firstName.addMouseListener(this);
        middleInitial = new TextField(middleInitialLbl);
        middleInitial.setFont(font);
        middleInitial.addMouseListener(this);
        lastName = new TextField(lastNameLbl);
        lastName.setFont(font);
        lastName.addMouseListener(this);
        lastName.setColumns(10);
        description = new javax.swing.JTextArea();
        description.setFont(font);
        // Description and directions are not editable in place, so the description text changes
        // only through the editor dialog that textAreaMouseClicked opens.
        description.setEditable(false);
        description.setLineWrap(true);
        description.setWrapStyleWord(true);
        description.setColumns(20);
        description.setRows(2);
        description.addMouseListener(this);
        descriptionView.setViewportView(description);
        emailAddress = new TextField(emailAddressLbl);
        emailAddress.setFont(font);
        emailAddress.addMouseListener(this);
        dateOfBirth = new DateControl(customer.getDateOfBirth(), font, this);
        homeNumber = new TextField(homeNumberLbl);
        homeNumber.setFont(font);
        homeNumber.addMouseListener(this);
        cellNumber = new TextField(cellNumberLbl);
        cellNumber.setFont(font);
        cellNumber.addMouseListener(this);
        address = new TextField(addressLbl);
        address.setFont(font);
        address.addMouseListener(this);
        city = new TextField(cityLbl);
        city.setFont(font);
        city.setColumns(10);
        city.addMouseListener(this);
        state = new TextField(stateLbl);
        state.setFont(font);
        state.addMouseListener(this);
        zip = new TextField(zipLbl);
        zip.setFont(font);
        zip.addMouseListener(this);
        directions = new javax.swing.JTextArea();
        directions.setFont(font);
        directions.setEditable(false);
        directions.setLineWrap(true);
        directions.setWrapStyleWord(true);
        directions.setColumns(20);
        directions.setRows(3);
        directionsView.setViewportView(directions);
        billable = new javax.swing.JCheckBox(" " + resource.getString("BILLABLE"));
        billable.setFont(font);
        billable.setFocusPainted(false);
        billable.addActionListener(this);
        subscribe = new javax.swing.JCheckBox(" " + resource.getString("SUBSCRIBE"));
        subscribe.setFont(font);
        subscribe.setFocusPainted(false);
        subscribe.addActionListener(this);
        // Subscribing is offered only when the customer has not unsubscribed at this store and has
        // a non-empty email address. refresh and email edits re-check the same rule.
        subscribe.setEnabled(!customer.isUnsubscribe(store) && customer.getEmailAddress() != null && customer.getEmailAddress().length() > 0);
        // The Facebook username field uses the icon label as its caption. That label has no text,
        // so the editor opened for this field gets an empty title.
        facebookUsername = new TextField(facebookIconLbl);
        facebookUsername.setFont(font);
        facebookUsername.addMouseListener(this);
        // The tracks must be non-null before refresh runs, because refresh calls
        // setCustomerTrackInfo.
        resetTracks();
        customerTrackInfo = new TextField(customerTrackInfoLbl);
        customerTrackInfo.setFont(font);
        // The track info and card number fields get their own click handlers instead of this
        // panel's mouseClicked, so a card swipe or bar code scan can fill them.
        customerTrackInfo.addMouseListener(new MouseAdapter() {
                                               @Override
                                               public void mouseClicked(MouseEvent evt) {
                                                   customerTrackInfoMouseClicked(evt);
                                               }
                                           });

        cardNumber = new TextField(cardNumberLbl);
        cardNumber.setFont(font);
        cardNumber.addMouseListener(new MouseAdapter() {
                                        @Override
                                        public void mouseClicked(MouseEvent evt) {
                                            customerCardNumberMouseClicked(evt);
                                        }
                                    });
        clearBtn = new Button(this, "CLEAR");
        clearBtn.setFont(font);
        clearBtn.addActionListener(this);
        loyaltyBtn.setFont(font);
        loyaltyBtn.addActionListener(this);
        // refresh needs all fields and buttons created first, since it sets their text and enabled
        // state.
        refresh();
        layout.setVgap(2);
        setLayout(layout);
        facebookIconLbl.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        facebookPanel.add(customerIconLbl, java.awt.BorderLayout.WEST);
        facebookPanel.add(facebookIconLbl, java.awt.BorderLayout.EAST);
        // In TableLayout, -2 means the preferred size of the row or column. Column 0 is a 20-pixel
        // left margin, row 0 a 10-pixel top margin, and the last column and row are 5-pixel
        // margins.
        final double pref = -2;
        final double fill = -1;
        final double[][] size = {{20, pref, pref, pref, pref, pref, pref, 5},
            {10, pref, pref, pref, pref, pref, pref, pref, pref, pref, pref, pref, 5}
        };
        final TableLayout mainTableLayout = new TableLayout(size);
        mainTableLayout.setVGap(5);
        mainTableLayout.setHGap(5);
        main.setLayout(mainTableLayout);
        // Each constraint reads first column, first row, last column, last row, then horizontal
        // and vertical alignment. Here the label sits right-aligned in column 1, and the name
        // field on the next line spans columns 2 through 6.
        main.add(nameLbl, "1,1,1,1,R,C");
        main.add(name, "2,1,6,1");
        main.add(firstNameLbl, "1,2,1,2,R,C");
        main.add(firstName, "2,2,2,2");
        main.add(middleInitialLbl, "3,2,3,2,R,C");
        main.add(middleInitial, "4,2,4,2");
        main.add(lastNameLbl, "5,2,5,2,R,C");
        main.add(lastName, "6,2,6,2");
        main.add(descriptionLbl, "1,3,1,3,R,C");
        main.add(descriptionView, "2,3,6,3");
        main.add(addressLbl, "1,4,1,4,R,C");
        main.add(address, "2,4,6,4");
        main.add(cityLbl, "1,5,1,5,R,C");
        main.add(city, "2,5,2,5");
        main.add(stateLbl, "3,5,3,5,R,C");
        main.add(state, "4,5,4,5");
        main.add(zipLbl, "5,5,5,5,R,C");
        main.add(zip, "6,5,6,5");
        main.add(emailAddressLbl, "1,7,1,7,R,C");
        main.add(emailAddress, "2,7,3,7");
        main.add(dateOfBirthLbl, "4,7,4,7,R,C");
        main.add(dateOfBirth, "5,7,6,7");
        main.add(homeNumberLbl, "1,8,1,8,R,C");
        main.add(homeNumber, "2,8,3,8");
        main.add(cellNumberLbl, "4,8,4,8,R,C");
        main.add(cellNumber, "5,8,6,8");
        main.add(customerTrackInfoLbl, "1,9,1,9,R,C");
        main.add(customerTrackInfo, "2,9,2,9");
        main.add(clearBtn, "3,9,3,9");
        main.add(cardNumberLbl, "4,9,4,9,R,C");
        main.add(cardNumber, "5,9,6,9");
        main.add(subscribe, "2,10");
        // The billable box is shown only when the store has a net-on setting. It is still created
        // and filled by refresh, and save still reads it when hidden.
        if (store.getParam("CUSTOMER_CREATION_NET_ON") != null) {
            main.add(billable, "3,10");
        }
        main.add(customerSinceLbl, "4,10,6,10,R,C");
        main.add(facebookPanel, "1,11,1,11,R,C");
        main.add(facebookUsername, "2,11,4,11");
        main.add(loyaltyBtn, "6,11,6,11");
        add(main, java.awt.BorderLayout.CENTER);
        saveBtn.setFont(font);
        saveBtn.addActionListener(this);
        buttons.addElement(saveBtn);
        searchBtn.setFont(font);
        searchBtn.addActionListener(this);
        buttons.addElement(searchBtn);
        // Without allowReset the Reset button is never wired, so its branch in actionPerformed
        // cannot be reached.
        if (allowReset) {
            resetBtn.setFont(font);
            resetBtn.addActionListener(this);
            buttons.addElement(resetBtn);
        }
        ordersBtn.setFont(font);
        ordersBtn.addActionListener(this);
        buttons.addElement(ordersBtn);
        messageBtn.setFont(font);
        messageBtn.addActionListener(this);
        buttons.addElement(messageBtn);
        cancelBtn.setFont(font);
        // Cancel is wired to the outer listener, not to this panel, so cancelling changes no
        // customer data here.
        cancelBtn.addActionListener(listener);
        buttons.addElement(cancelBtn);
        getDirectionsBtn.setFont(font);
        getDirectionsBtn.addActionListener(this);
        getMapBtn.setFont(font);
        getMapBtn.addActionListener(this);
        buttons.addElement(getDirectionsBtn);
        buttons.addElement(getMapBtn);
        // The bottom row shows the buttons in the order they were added: Save, Search, optional
        // Reset, Orders, Message, Cancel, Directions and Map.
        add(new ButtonControl(buttons, font, 0, maxWidth, 100.00), java.awt.BorderLayout.SOUTH);
        revalidate();
        // Registers as the card reader's exclusive listener and as a bar code listener. The
        // references are stored so release can unregister the same objects later.
        if (cardReader != null) {
            this.cardReader = cardReader;
            cardReader.addExclusiveCardReadListener(this);
        }
        if (barCodeReader != null) {
            this.barCodeReader = barCodeReader;
            barCodeReader.addBarCodeReadListener(this);
        }
    }

    /**
     * Reader callbacks pass the lookup to searchCustomerLater. A bar code starts a search by code;
     * a swipe starts a search by tracks, unless the event data is an Exception, in which case the
     * user is asked to swipe again.
     */
    public void read(EventObject event) {
        Object evtSource = event.getSource();
        if (evtSource instanceof KeyboardWedgeBarCodeReader) {
            final KeyboardWedgeBarCodeReader reader = (KeyboardWedgeBarCodeReader)evtSource;
            searchCustomerLater(reader.getBarCode());
        } else if (evtSource instanceof MagneticReader) {
            final Object evtData = event.getData();
            if (evtData instanceof Exception) {
                // This uses the invokeLater variant of the message dialog because the read
                // callback is not assumed to run on the Swing event thread.
                OptionPane.showMessageDialogUsingInvokeLater(this, resource.getString("SWIPE_AGAIN"), new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getFontSize()), new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration
                                                             .getSystemButtonFontSize()), resource.getString("CARD_READER"), 0, 40, 3);
            } else {
                searchCustomerLater((MagneticReader)evtSource);
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Save checks the rules in a fixed order and shows only the first one that fails. An empty
        // name fails first. In delivery or take-out mode, no phone numbers fails next. In any
        // mode, a record with no phone, no track data and no card number fails. Last, delivery or
        // take-out needs at least one of address, city, state or zip. For example, in admin mode a
        // card number alone is enough, but in delivery mode the same record fails on the missing
        // phone.
        if (actionEvent.getSource() == saveBtn) {
            boolean verified = true;
            // With the name field empty, the name is built from the first name, middle initial and
            // last name fields. For example "Ann", "B", "Lee" give "Ann B Lee"; "Ann", "", "Lee"
            // give "Ann Lee"; and "", "", "Lee" give "Lee" after the trim.
            final String newName = (name.getText().length() == 0 ? (firstName.getText() +
                                                                ' ' + (middleInitial.getText().length() == 0?"":middleInitial.getText() + ' ') + lastName.getText()).trim() : name.getText());
            if (newName.length() == 0) {
                OptionPane.showMessageDialog(CustomerDetailControl.this, resource.getString("NAME_MISSING"), new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getFontSize()), new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration
                                             .getSystemButtonFontSize()), resource.getString("ASSOCIATE_CUSTOMER"), 0, 40, 3);
                verified = false;
            } else if ((mode == ORDER_DELIVERY_MODE || mode == ORDER_TAKE_OUT_MODE) && homeNumber.getText().length() == 0 && cellNumber.getText().length() == 0) {
                OptionPane.showMessageDialog(CustomerDetailControl.this, resource.getString("PHONE_NUMBER_MISSING"), new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getFontSize()), new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration
                                             .getSystemButtonFontSize()), resource.getString("ASSOCIATE_CUSTOMER"), 0, 40, 3);
                verified = false;
            } else if (homeNumber.getText().length() == 0 && cellNumber.getText().length() == 0 && (track1 == null || track1.length == 0) && (track2 == null || track2.length == 0) && (track3 == null || track3.length == 0) && cardNumber.getText().length() ==
                       0) {
                OptionPane.showMessageDialog(CustomerDetailControl.this, resource.getString("PHONE_NUMBER_MISSING"), new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getFontSize()), new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration
                                             .getSystemButtonFontSize()), resource.getString("ASSOCIATE_CUSTOMER"), 0, 40, 3);
                verified = false;
            } else if ((mode == ORDER_DELIVERY_MODE || mode == ORDER_TAKE_OUT_MODE) && address.getText().length() == 0 && city.getText().length() == 0 && state.getText().length() == 0 && zip.getText().length() == 0) {
                OptionPane.showMessageDialog(CustomerDetailControl.this, resource.getString("ADDRESS_FIELDS_MISSING"), new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getFontSize()), new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration
                                             .getSystemButtonFontSize()), resource.getString("ASSOCIATE_CUSTOMER"), 0, 40, 3);
                verified = false;
            }

            // A null customer, which is what Reset leaves, skips copying the fields, so the
            // listener receives the Save event with getCustomer returning null.
            if (verified && customer != null) {
                customer.setName(newName);
                customer.setFirstName(firstName.getText());
                customer.setMiddleInitial(middleInitial.getText());
                customer.setLastName(lastName.getText());
                customer.setDescription(description.getText());
                customer.setEmailAddress(emailAddress.getText());
                customer.setHomeNumber(homeNumber.getText());
                customer.setCellNumber(cellNumber.getText());
                customer.setDrivingDirections(store, directions.getText());
                // Staged tracks are written even when unchanged. A null track is saved as an empty
                // array.
                customer.setTrack1(store, ((track1 == null) ? new byte[0] : track1));
                customer.setTrack2(store, ((track2 == null) ? new byte[0] : track2));
                customer.setTrack3(store, ((track3 == null) ? new byte[0] : track3));
                customer.setCardNumber(store, cardNumber.getText());
                customer.setAddress(address.getText());
                customer.setCity(city.getText());
                customer.setState(state.getText());
                customer.setPostalCode(zip.getText());
                if (latitude != null) {
                    customer.setLatitude(latitude);
                }
                if (longitude != null) {
                    customer.setLongitude(longitude);
                }
                // If the box is checked and the customer's net-on value is 0, the store's value is
                // applied, and that setting must parse as an integer. If the box is checked and
                // net-on is already non-zero, the value is kept. If the box is unchecked, net-on
                // becomes 0. For example, with the box hidden and a stored net-on of 30, refresh
                // checks the box and save keeps 30.
                if (billable.isSelected() && customer.getNetOn(store) == 0 && store.getParam("CUSTOMER_CREATION_NET_ON") != null) {
                    customer.setNetOn(store, Integer.parseInt(store.getParam("CUSTOMER_CREATION_NET_ON")));
                } else if (!billable.isSelected()) {
                    customer.setNetOn(store, 0);
                }
                customer.setDateOfBirth(dateOfBirth.getDate());
                // Runs after the new date of birth is set, so the check uses the edited date.
                customer.checkBirthday();
                customer.setFacebookUsername(facebookUsername.getText());
                customer.setSubscribe(store, subscribe.isSelected());
            }
            if (verified) {
                // The outer listener gets the original Save event only when validation passed. On
                // failure the panel stays open with the user's edits in place.
                listener.actionPerformed(actionEvent);
            }
        } else if (actionEvent.getSource() == searchBtn) {
            searchCustomer();
        } else if (actionEvent.getSource() == resetBtn) {
            // Reset drops the current customer and then clicks Save, so the same validation runs
            // and the listener is told to proceed with no customer.
            customer = null;
            saveBtn.doClick();
        } else if (actionEvent.getSource() == getDirectionsBtn) {
            // A null result, for example when the dialog is closed without a route, leaves the
            // current directions unchanged.
            final String result = GoogleMapDialog.showDirections(store, user, address.getText(), city.getText(), state.getText(), zip.getText());
            if (result != null) {
                directions.setText(result);
            }
        } else if (actionEvent.getSource() == getMapBtn) {
            // The map dialog is asked to fetch directions only when none are entered yet, and only
            // then are directions copied back. Its coordinates are always taken when the dialog
            // returns, replacing any earlier ones.
            final boolean getDirections = directions.getText().length() == 0;
            final GoogleMapDialog dialog = GoogleMapDialog.showMap(store, user, address.getText(), city.getText(), state.getText(), zip.getText(), latitude, longitude, false, getDirections);
            if (dialog != null) {
                if (getDirections) {
                    directions.setText((dialog.getDirections() == null?"":dialog.getDirections()));
                }
                latitude = dialog.getLatitude();
                longitude = dialog.getLongitude();
            }
        } else if (actionEvent.getSource() == billable) {
            // The click has already flipped the box. Users without the SET_BILLABLE right get it
            // flipped back, so the visible state does not change.
            if (!ValvaZa.isGranted(user, "SET_BILLABLE")) {
                billable.setSelected(!billable.isSelected());
            }
        } else if (actionEvent.getSource() == clearBtn) {
            // Clearing wipes only the staged tracks and the masked display. The customer keeps its
            // stored tracks until the next save writes the empty arrays.
            if (ValvaZa.isGranted(user, "SET_CUSTOMER_TRACK_INFO")) {
                resetTracks();
                setCustomerTrackInfo();
            }
        } else if (actionEvent.getSource() == ordersBtn) {
            final OrderDialog d = new OrderDialog(ValvaZa.getInstance(), true, new java.awt.Font(Configuration.getFontName(), java.awt.Font.BOLD, Configuration.getFontSize()), store);
            // Orders is disabled by refresh for new customers, so this runs only for a customer
            // that already has an id.
            d.setCustomer(customer.getId());
            d.setTitle(resource.getString("ORDERS"));
            d.setLocationRelativeTo(null);
            d.setVisible(true);
            d.dispose();
        } else if (actionEvent.getSource() == messageBtn) {
            final EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 0);
            editControl.setTitle(messageBtn.getText());
            // A null stored message starts the editor empty. Whatever text the editor returns, up
            // to 1000 characters, is written back right away without waiting for Save.
            editControl.setText(customer.getMessage(store) == null ? "" : customer.getMessage(store));
            editControl.setMaxLength(1000);
            editControl.setLocationRelativeTo(null);
            editControl.setVisible(true);
            editControl.dispose();
            customer.setMessage(store, editControl.getText());
        } else if (actionEvent.getSource() == loyaltyBtn) {
            try {
                final StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
                // A null result shows nothing. Either communication exception shows the same
                // server error message.
                final Vector lines = storeClient.getLoyaltyPromotionReport(StoreClient.getServerUrl(store), store, customer.getId(), 42);
                if (lines != null) {
                    final TextAreaDialog dialog = new TextAreaDialog(ValvaZa.getInstance(), true, font, store, lines, 60);
                    dialog.setTitle("");
                    dialog.setLocationRelativeTo(null);
                    dialog.setVisible(true);
                    dialog.dispose();
                }
            } catch (IOException ioEx) {
                ioEx.printStackTrace();
                OptionPane.showMessageDialog(CustomerDetailControl.this, resource.getString("SERVER_COMM_ERROR"), new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getFontSize()), new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getSystemButtonFontSize()), resource
                                             .getString("PRINT"), 0, 40, 3);
            } catch (XmlRpcException xEx) {
                xEx.printStackTrace();
                OptionPane.showMessageDialog(CustomerDetailControl.this, resource.getString("SERVER_COMM_ERROR"), new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getFontSize()), new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getSystemButtonFontSize()), resource
                                             .getString("PRINT"), 0, 40, 3);
            }
        }
    }

    /**
     * Every plain field is edited through a modal editor titled with the field's caption label,
     * which TextField.getSource returns. Disabled fields ignore clicks, which is how refresh's
     * enable flags make a record read-only. Home, cell and card number open the editor with mode 1
     * instead of 0.
     */
    private void textFieldMouseClicked(java.awt.event.MouseEvent evt) {
        final TextField textField = (TextField)evt.getSource();
        if (textField.isEnabled()) {
            final JLabel label = (JLabel)textField.getSource();
            int m = 0;
            final String origValue = textField.getText();
            if (textField == customerTrackInfo) {
                if (!ValvaZa.isGranted(user, "SET_CUSTOMER_TRACK_INFO")) {
                    return;
                }
            }
            if (textField == homeNumber || textField == cellNumber || textField == cardNumber) {
                m = 1;
            }
            final EditControl editControl = new EditControl(ValvaZa.getInstance(), true, m);
            if (textField == middleInitial) {
                // The middle initial is limited to one character, matching how save joins it into
                // the name.
                editControl.setMaxLength(1);
            }
            editControl.setTitle(label.getText());
            editControl.setText(textField.getText());
            editControl.setLocationRelativeTo(null);
            editControl.setVisible(true);
            editControl.dispose();
            textField.setText(editControl.getText());
            // An edited email can make subscribing available or unavailable at once. A null
            // customer skips the unsubscribe check.
            if (textField == emailAddress) {
                subscribe.setEnabled(((customer == null || !customer.isUnsubscribe(store)) && emailAddress.getText().length() > 0));
            } else if (textField == address || textField == city || textField == state || textField == zip) {
                // Changing any address part to a new value clears the coordinates, so save does
                // not store a position for the old address. Reopening the editor and leaving the
                // text unchanged keeps them.
                if (!textField.getText().equals(origValue)) {
                    latitude = longitude = null;
                }
            }
        }
    }

    /**
     * Only the description is registered for clicks. The text returned from the editor is limited
     * to 250 characters.
     */
    private void textAreaMouseClicked(java.awt.event.MouseEvent evt) {
        final javax.swing.JTextArea textArea = (javax.swing.JTextArea)evt.getSource();
        if (textArea.isEnabled()) {
            final EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 0);
            if (textArea == this.description) {
                editControl.setTitle(descriptionLbl.getText());
            }
            editControl.setText(textArea.getText());
            editControl.setMaxLength(250);
            editControl.setLocationRelativeTo(null);
            editControl.setVisible(true);
            editControl.dispose();
            textArea.setText(editControl.getText());
        }
    }

    /**
     * Requires the SET_CUSTOMER_TRACK_INFO right. If the swiped card already belongs to another
     * customer, a message names that customer and the staged tracks stay as they were. If the card
     * belongs to no one, its tracks are staged and checked by setCustomerTrack, and a card number
     * may be derived from it.
     */
    protected void customerTrackInfoMouseClicked(java.awt.event.MouseEvent evt) {
        if (ValvaZa.isGranted(user, "SET_CUSTOMER_TRACK_INFO")) {
            final SwipeCardDialog dialog = new SwipeCardDialog(ValvaZa.getInstance(), true, cardReader, new java.awt.Font(Configuration.getFontName(), java.awt.Font.BOLD, Configuration.getFontSize()));
            dialog.setTitle(resource.getString("SWIPE_CARD"));
            dialog.setLocationRelativeTo(null);
            dialog.setVisible(true);
            dialog.dispose();
            final MagneticReader eventCardReader = (MagneticReader)dialog.getEventReader();
            if (eventCardReader != null) {
                // The lookup is silent here, so no "not found" message appears while a new card is
                // being associated.
                final Customer c = retrieveCustomer(eventCardReader, false);
                if (c == null) {
                    String number = null;
                    // Tracks are cleared first so that tracks missing from this swipe do not keep
                    // bytes from an earlier swipe.
                    resetTracks();
                    if (eventCardReader.isTrack1Available()) {
                        // The card number comes from the first available track, with its first and
                        // last characters removed when it is longer than two. For example, a
                        // seven-character track "X12345Y" gives "12345".
                        number = (eventCardReader.getTrack1().length() > 2 ? eventCardReader.getTrack1().substring(1, eventCardReader.getTrack1().length() - 1) : eventCardReader.getTrack1());
                        track1 = (eventCardReader.isTrack1Available() ? eventCardReader.getTrack1().getBytes() : new byte[0]);
                    }
                    if (eventCardReader.isTrack2Available()) {
                        if (number == null) {
                            number = (eventCardReader.getTrack2().length() > 2 ? eventCardReader.getTrack2().substring(1, eventCardReader.getTrack2().length() - 1) : eventCardReader.getTrack2());
                        }
                        track2 = (eventCardReader.isTrack2Available() ? eventCardReader.getTrack2().getBytes() : new byte[0]);
                    }
                    if (eventCardReader.isTrack3Available()) {
                        if (number == null) {
                            number = (eventCardReader.getTrack3().length() > 2 ? eventCardReader.getTrack3().substring(1, eventCardReader.getTrack3().length() - 1) : eventCardReader.getTrack3());
                        }
                        track3 = (eventCardReader.isTrack3Available() ? eventCardReader.getTrack3().getBytes() : new byte[0]);
                    }
                    // setCustomerTrack may clear the tracks again if the configured search method
                    // lacks a track it needs or the card matches another customer, so the masked
                    // display is set after it.
                    setCustomerTrack();
                    setCustomerTrackInfo();
                    // Only a non-empty, all-digit number is used. The name is replaced only when
                    // it currently equals the card number, for example when both are empty or the
                    // name was set from an earlier card.
                    if (number != null && number.length() > 0 && number.matches("[0-9]*")) {
                        if (cardNumber.getText().equals(name.getText())) {
                            name.setText(number);
                        }
                        cardNumber.setText(number);
                    }
                } else if (c.getId() != customer.getId()) {
                    final String[] params = {c.getName()};
                    OptionPane.showMessageDialog(CustomerDetailControl.this, resource.getString("CUSTOMER_CARD_ALREADY_ASSOCIATED", params), new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getFontSize()), new java.awt.Font("Dialog",
                                                 java.awt.Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("MAIN_MENU_CUSTOMER_SETUP"), 2, 40, 3);
                }
            }
        }
    }

    /**
     * With a bar code reader attached, the card number comes from a scan dialog. Without one, the
     * field opens the usual editor.
     */
    protected void customerCardNumberMouseClicked(java.awt.event.MouseEvent evt) {
        if (barCodeReader != null) {
            // The panel stops listening while the dialog is open, so the scan is not also handled
            // by read as a customer search. It starts listening again as soon as the dialog
            // closes.
            barCodeReader.removeBarCodeReadListener(this);
            ScanBarCodeDialog dialog = new ScanBarCodeDialog(ValvaZa.getInstance(), true, barCodeReader, new java.awt.Font(Configuration.getFontName(), java.awt.Font.BOLD, Configuration.getFontSize()));
            dialog.setTitle(resource.getString("SCAN_BAR_CODE"));
            dialog.setLocationRelativeTo(null);
            dialog.setVisible(true);
            dialog.dispose();
            barCodeReader.addBarCodeReadListener(this);
            if (dialog.getBarCode() != null) {
                // A code that already belongs to exactly one customer is refused with a message
                // naming that customer. Otherwise the code is taken as the card number.
                final Customer c = retrieveCustomer(dialog.getBarCode());
                if (c == null) {
                    cardNumber.setText(dialog.getBarCode());
                } else {
                    final String[] params = {c.getName()};
                    OptionPane.showMessageDialog(CustomerDetailControl.this, resource.getString("CUSTOMER_NUMBER_ALREADY_ASSOCIATED", params), new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getFontSize()), new java.awt.Font("Dialog",
                                                 java.awt.Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("MAIN_MENU_CUSTOMER_SETUP"), 2, 40, 3);
                }
            }
        } else {
            textFieldMouseClicked(evt);
        }
    }

    @Override
    public void mouseClicked(MouseEvent evt) {
        // The track info and card number fields do not register this listener, so their clicks are
        // handled by their own adapters.
        if (evt.getSource() instanceof TextField) {
            textFieldMouseClicked(evt);
        }
        if (evt.getSource() instanceof javax.swing.JTextArea) {
            textAreaMouseClicked(evt);
        }
    }

    @Override
    public void mouseEntered(MouseEvent mouseEvent) {
    }

    @Override
    public void mouseExited(MouseEvent mouseEvent) {
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
    }

    @Override
    public void mouseReleased(MouseEvent mouseEvent) {
    }

    /**
     * Moves the lookup and its dialogs onto the Swing event thread, whichever thread delivered the
     * reader event.
     */
    private void searchCustomerLater(MagneticReader reader) {
        final MagneticReader pReader = reader;
        SwingUtilities.invokeLater(new Runnable() {
                                       public void run() {
                                           searchCustomer(pReader);
                                       }
                                   });
    }

    private void searchCustomerLater(String barCode) {
        final String pBarCode = barCode;
        SwingUtilities.invokeLater(new Runnable() {
                                       public void run() {
                                           searchCustomer(pBarCode);
                                       }
                                   });
    }

    /**
     * Opens the search dialog. Unless it is cancelled, the chosen id is turned into a Customer by
     * processCustomer, so an id of -1 becomes a new customer. Loading replaces the current
     * customer and discards any unsaved edits in the fields.
     */
    private void searchCustomer() {
        final Vector methods = new Vector();
        methods.addElement(2);
        methods.addElement(1);
        methods.addElement(3);
        final CustomerDialog customerDialog = new CustomerDialog(ValvaZa.getInstance(), true, store, methods, cardReader, -1, null, null, font, 0.95 * ValvaZa.getUsableSize().getWidth());
        customerDialog.setLocationRelativeTo(CustomerDetailControl.this);
        customerDialog.setVisible(true);
        customerDialog.dispose();
        if (!customerDialog.isCancelled()) {
            final Customer c = processCustomer(customerDialog.getCustomerId());
            if (c != null) {
                customer = c;
                refresh();
            }
        }
    }

    /**
     * A swipe that matches no customer shows a message and keeps the current customer and its
     * unsaved edits.
     */
    private void searchCustomer(MagneticReader reader) {
        final Customer c = retrieveCustomer(reader, true);
        if (c != null) {
            customer = c;
            refresh();
        }
    }

    /**
     * Returns null when there is no reader, no readable track, no match, or any exception. With
     * showDialog false, every failure is silent apart from the printed stack trace. Missing tracks
     * are sent as empty arrays, and a match is reloaded by id through processCustomer.
     */
    private Customer retrieveCustomer(MagneticReader reader, boolean showDialog) {
        Customer c = null;
        if (reader != null) {
            try {
                if (reader.isTrack1Available() || reader.isTrack2Available() || reader.isTrack3Available()) {
                    final StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
                    // The search method comes from configuration and defaults to 0.
                    // setCustomerTrack reads the same setting.
                    final int searchMethod = Configuration.getIntegerParam("CUSTOMER_TRACK_SEARCH_METHOD", 0);
                    final byte[] t1 = (reader.isTrack1Available() ? reader.getTrack1().getBytes() : new byte[0]);
                    final byte[] t2 = (reader.isTrack2Available() ? reader.getTrack2().getBytes() : new byte[0]);
                    final byte[] t3 = (reader.isTrack3Available() ? reader.getTrack3().getBytes() : new byte[0]);
                    final Customer foundCustomer = storeClient.getCustomer(StoreClient.getServerUrl(ValvaZa.getStore()), ValvaZa.getStore(), t1, t2, t3, searchMethod);
                    if (foundCustomer != null) {
                        c = processCustomer(foundCustomer.getId());
                    }
                    if (c == null && showDialog) {
                        OptionPane.showMessageDialog(CustomerDetailControl.this, resource.getString("NO_CUSTOMER_FOUND"), new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getFontSize()), new java.awt.Font("Dialog", java.awt
                                                     .Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("SEARCH_CUSTOMER"), 2, 40, 3);
                    }
                } else if (showDialog) {
                    OptionPane.showMessageDialog(CustomerDetailControl.this, resource.getString("SWIPE_AGAIN"), new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getFontSize()), new java.awt.Font("Dialog", java.awt.Font.BOLD,
                                                 Configuration.getSystemButtonFontSize()), resource.getString("SEARCH_CUSTOMER"), 0, 40, 3);
                }

            } catch (Exception ioEx) {
                ioEx.printStackTrace();
                if (showDialog) {
                    OptionPane.showMessageDialog(CustomerDetailControl.this, resource.getString("SERVER_COMM_ERROR"), new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getFontSize()), new java.awt.Font("Dialog", java.awt.Font.BOLD,
                                                 Configuration.getSystemButtonFontSize()), resource.getString("SEARCH_CUSTOMER"), 0, 40, 3);
                }
            }
        }
        return c;
    }

    /**
     * Applies a bar code lookup. After a server error, the user first sees the communication error
     * from retrieveCustomer and then the not-found message here.
     */
    private void searchCustomer(String barCode) {
        final Customer c = retrieveCustomer(barCode);
        if (c == null) {
            OptionPane.showMessageDialog(CustomerDetailControl.this, resource.getString("NO_CUSTOMER_FOUND"), new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getFontSize()), new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration
                                         .getSystemButtonFontSize()), resource.getString("SEARCH_CUSTOMER"), 2, 40, 3);

        } else {
            customer = c;
            refresh();
        }
    }

    /**
     * Accepts only a single match. Zero or several customers with the same code both return null,
     * so an ambiguous code is treated like an unknown one.
     */
    private Customer retrieveCustomer(String barCode) {
        Customer c = null;
        try {
            final StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
            final java.util.Vector customers = storeClient.getCustomers(StoreClient.getServerUrl(ValvaZa.getStore()), ValvaZa.getStore(), 3, barCode);
            if (customers.size() == 1) {
                c = processCustomer(((Customer)customers.firstElement()).getId());
            }
        } catch (Exception e) {
            e.printStackTrace();

            OptionPane.showMessageDialog(CustomerDetailControl.this, resource.getString("SERVER_COMM_ERROR"), new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getFontSize()), new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration
                                         .getSystemButtonFontSize()), resource.getString("SEARCH_CUSTOMER"), 0, 40, 3);
        }
        return c;
    }

    /**
     * An id of -1 means a new customer, prefilled with the store's city, state and postal code.
     * Any other id is loaded through Customer.getCustomer.
     */
    private Customer processCustomer(long customerId) {
        Customer c = null;
        if (customerId != -1) {
            c = Customer.getCustomer(store, customerId);
        } else {
            c = new Customer();
            c.setCity(store.getCity());
            c.setState(store.getState());
            c.setPostalCode(store.getPostalCode());
        }
        return c;
    }

    public Customer getCustomer() {
        return customer;
    }

    public int getMode() {
        return mode;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Checks that the staged tracks include what the configured search method needs, then asks the
     * server who owns them. The tracks are cleared when the check fails, when another customer
     * already owns them, or on any exception. When nobody owns them and there is no current
     * customer, a new Customer is created.
     */
    private void setCustomerTrack() {
        boolean resetTracks = false;
        try {
            final StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
            final int searchMethod = Configuration.getIntegerParam("CUSTOMER_TRACK_SEARCH_METHOD", 0);
            boolean validated = true;
            // the digits of the search method name the tracks it searches by
            switch (searchMethod) {
            case 1:
                if (track1.length == 0) {
                    validated = false;
                }
                break;

            case 2:
                if (track2.length == 0) {
                    validated = false;
                }
                break;

            case 3:
                if (track3.length == 0) {
                    validated = false;
                }
                break;

            // The two-digit methods need at least one of the two tracks they name. For example,
            // method 12 passes with only track 2 present and fails only when tracks 1 and 2 are
            // both empty.
            case 12:
                if (track1.length == 0 && track2.length == 0) {
                    validated = false;
                }
                break;

            case 13:
                if (track1.length == 0 && track3.length == 0) {
                    validated = false;
                }
                break;
            case 23:
                if (track2.length == 0 && track3.length == 0) {
                    validated = false;
                }
                break;
            case 0:
            case 123:
                if (track1.length == 0 && track2.length == 0 && track3.length == 0) {
                    validated = false;
                }
                break;
            // Any other configured value is treated as invalid and reported as missing track info.
            default:
                validated = false;
            }
            if (validated) {
                final Customer foundCustomer = storeClient.getCustomer(StoreClient.getServerUrl(ValvaZa.getStore()), ValvaZa.getStore(), track1, track2, track3, searchMethod);
                if (foundCustomer == null) {
                    if (customer == null) {
                        customer = new Customer();
                    }
                } else if (customer == null || foundCustomer.getId() != customer.getId()) {
                    resetTracks = true;
                    final String[] params = {foundCustomer.getName()};
                    OptionPane.showMessageDialog(CustomerDetailControl.this, resource.getString("DUP_CUSTOMER_FOUND", params), new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getFontSize()), new java.awt.Font("Dialog", java
                                                 .awt.Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("ASSOCIATE_CUSTOMER"), 2, 40, 3);
                }
            } else {
                resetTracks = true;
                OptionPane.showMessageDialog(CustomerDetailControl.this, resource.getString("MISSING_TRACK_INFO"), new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getFontSize()), new java.awt.Font("Dialog", java.awt.Font.BOLD,
                                             Configuration.getSystemButtonFontSize()), resource.getString("ASSOCIATE_CUSTOMER"), 2, 40, 3);
            }
        } catch (Exception e) {
            resetTracks = true;
            e.printStackTrace();
            OptionPane.showMessageDialog(CustomerDetailControl.this, resource.getString("SERVER_COMM_ERROR"), new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getFontSize()), new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration
                                         .getSystemButtonFontSize()), resource.getString("ASSOCIATE_CUSTOMER"), 0, 40, 3);
        }
        if (resetTracks) {
            resetTracks();
        }
    }

    /**
     * Copies every value from the current customer into the fields, so the customer must not be
     * null. Fields are editable only for a new customer or a user with MODIFY_CUSTOMER, and never
     * once the customer has a last-login date. Coordinates and staged tracks are replaced, so
     * unsaved edits are lost.
     */
    public void refresh() {
        final java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("MM/dd/yyyy");
        final boolean enabled = (customer.isNew() || user.isGranted("MODIFY_CUSTOMER"));
        name.setText(customer.getName() == null ? "" : customer.getName());
        name.setEnabled(enabled && customer.getDateLastLogin() == null);
        firstName.setText((customer.getFirstName() == null ? "" : customer.getFirstName()));
        firstName.setEnabled(enabled && customer.getDateLastLogin() == null);
        middleInitial.setText((customer.getMiddleInitial() == null ? "" : customer.getMiddleInitial()));
        middleInitial.setEnabled(enabled && customer.getDateLastLogin() == null);
        lastName.setText((customer.getLastName() == null ? "" : customer.getLastName()));
        lastName.setEnabled(enabled && customer.getDateLastLogin() == null);
        description.setText(customer.getDescription() == null ? "" : customer.getDescription());
        description.setEnabled(enabled && customer.getDateLastLogin() == null);
        emailAddress.setText((customer.getEmailAddress() == null) ? "" : customer.getEmailAddress());
        emailAddress.setEnabled(enabled && customer.getDateLastLogin() == null);
        homeNumber.setText((customer.getHomeNumber() == null) ? "" : customer.getHomeNumber());
        homeNumber.setEnabled(enabled && customer.getDateLastLogin() == null);
        cellNumber.setText((customer.getCellNumber() == null) ? "" : customer.getCellNumber());
        cellNumber.setEnabled(enabled && customer.getDateLastLogin() == null);
        address.setText(customer.getAddress() == null ? "" : customer.getAddress());
        address.setEnabled(enabled && customer.getDateLastLogin() == null);
        city.setText(customer.getCity() == null ? "" : customer.getCity());
        city.setEnabled(enabled && customer.getDateLastLogin() == null);
        state.setText(customer.getState() == null ? "" : customer.getState());
        state.setEnabled(enabled && customer.getDateLastLogin() == null);
        zip.setText(customer.getPostalCode() == null ? "" : customer.getPostalCode());
        zip.setEnabled(enabled && customer.getDateLastLogin() == null);
        latitude = customer.getLatitude();
        longitude = customer.getLongitude();
        billable.setSelected(customer.getNetOn(store) != 0);
        // Null tracks become empty arrays, which keeps the non-null rule that the track checks
        // depend on.
        track1 = (customer.getTrack1(store) == null ? new byte[0] : customer.getTrack1(store));
        track2 = (customer.getTrack2(store) == null ? new byte[0] : customer.getTrack2(store));
        track3 = (customer.getTrack3(store) == null ? new byte[0] : customer.getTrack3(store));
        setCustomerTrackInfo();
        cardNumber.setText(customer.getCardNumber(store) == null ? "" : customer.getCardNumber(store));
        directions.setText(customer.getDrivingDirections(store) == null ? "" : customer.getDrivingDirections(store));
        // The order count is shown on the button itself. New customers have the button disabled.
        ordersBtn.setText(resource.getString("ORDERS") + " (" + customer.getOrders(store) + ")");
        ordersBtn.setEnabled(!customer.isNew());
        customerSinceLbl.setText(resource.getString("CUSTOMER_SINCE") + ": " + format.format(customer.getDateCreated()));
        dateOfBirth.setDate(customer.getDateOfBirth());
        dateOfBirth.setEnabled(enabled && customer.getDateLastLogin() == null);
        // This uses the email text just set above, so it follows the same rule as the constructor
        // and email edits.
        subscribe.setEnabled(!customer.isUnsubscribe(store) && emailAddress.getText().length() > 0);
        subscribe.setSelected(customer.isSubscribe(store));
        facebookUsername.setText(customer.getFacebookUsername());
        facebookUsername.setEnabled(enabled && customer.getDateLastLogin() == null);
        customer.checkMessage(store);
        customer.checkBirthday();
        //refresh Facebook icon
        if (customer.getFacebookUid() != 0 && customer.getFacebookUsername() != null && customer.getFacebookUsername().length() > 0) {
            executor.execute(new FacebookWorker(customer.getFacebookUsername(), customerIconLbl));
        } else {
            //reset Facebook icon
            customerIconLbl.setIcon(null);
        }
    }

    /**
     * Masks the tracks: the field shows only whether any track bytes are staged, never their
     * contents.
     */
    private void setCustomerTrackInfo() {
        if (track1.length <= 0 && track2.length <= 0 && track3.length <= 0) {
            customerTrackInfo.setText("");
        } else {
            customerTrackInfo.setText("****");
        }
    }

    /**
     * Empty arrays rather than null, so length checks elsewhere stay valid.
     */
    private void resetTracks() {
        track1 = new byte[0];
        track2 = new byte[0];
        track3 = new byte[0];
    }

    /**
     * Unregisters from both readers and stops the picture thread. A picture load that is already
     * running may still finish and set its icon.
     */
    @Override
    public void release() {
        if (cardReader != null) {
            cardReader.removeExclusiveCardReadListener(this);
            cardReader = null;
        }
        if (barCodeReader != null) {
            barCodeReader.removeBarCodeReadListener(this);
            barCodeReader = null;
        }
        executor.shutdown();
    }

    public CallData getCallData() {
        return callData;
    }
    
    /**
     * Lets the owner open the search dialog as if Search had been pressed.
     */
    public void searchBtnDoClick() {
        searchBtn.doClick();
    }

    /**
     * Loads a Facebook profile picture into a label in the background.
     */
    class FacebookWorker implements Runnable {
        private String username = null;
        private javax.swing.JLabel label = null;

        public FacebookWorker(String username, javax.swing.JLabel label) {
            this.username = username;
            this.label = label;
        }

        @Override
        public void run() {
            try {
                // The icon is created on the worker thread. Only the setIcon call is handed to the
                // Swing event thread. Any exception is printed and the label keeps its previous
                // icon.
                final java.net.URL iconUrl = new java.net.URL("http://graph.facebook.com/" + username + "/picture");
                final javax.swing.ImageIcon icon = new javax.swing.ImageIcon(iconUrl);
                SwingUtilities.invokeLater(new Runnable() {
                                               public void run() {
                                                   label.setIcon(icon);
                                               }
                                           });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    
    /**
     * Shows the panel without opening the search dialog.
     */
    public static void showCustomerDetail(Customer customer, CallData callData, boolean allowReset, int mode) {
        showCustomerDetail(customer, callData, allowReset, mode, false);
    }
    
    /**
     * Builds the panel from the application's store, user, readers and configured font, with the
     * main window as listener, and makes it the window's content. With search set, the search
     * dialog opens right away on top of it.
     */
    public static void showCustomerDetail(Customer customer, CallData callData, boolean allowReset, int mode, boolean search) {
        final ValvaZa valvaZa = ValvaZa.getInstance();
        final CustomerDetailControl customerDetailControl = new CustomerDetailControl(ValvaZa.getStore(), ValvaZa.getUser(), customer, callData, allowReset, ValvaZa.getCardReader(), ValvaZa.getBarCodeReader(), valvaZa, mode, new java.awt.Font(Configuration
                .getFontName(), java.awt.Font.BOLD, Configuration.getFontSize()), ValvaZa.getUsableSize().getWidth());
        valvaZa.changeWindowPanel(customerDetailControl);
        if (search) {
            customerDetailControl.searchBtnDoClick();
        }
    }

}
