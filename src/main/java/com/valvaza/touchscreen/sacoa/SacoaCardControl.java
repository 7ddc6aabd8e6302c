/*
 * Builds a touchscreen panel for browsing a tree of card functions fetched from a SacoaClient and
 * running them against cards held in a SacoaCardsControl. populateButtons fetches the functions
 * for the level on top of the functionIds stack and turns each cardFunction element into a button.
 * actionPerformed then pushes an id to go down a level, pops it on back, or, for a leaf function,
 * checks permission, gathers card input through prompts and asks for an amount and a quantity.
 * executeCardFunction sends the request, and when not in admin mode adds one order selection per
 * result while holding the order lock. The admin flag, fixed at construction, picks the function
 * set, the target of back at the root and whether the order is touched.
 */
package com.valvaza.touchscreen.sacoa;

import com.d2asystems.device.MagneticReader;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.XmlUtils;
import com.valvaza.CustomerOrderTax;
import com.valvaza.touchscreen.ActivityEvent;
import com.valvaza.touchscreen.Button;
import com.valvaza.touchscreen.ButtonControl;
import com.valvaza.touchscreen.Configuration;
import com.valvaza.touchscreen.CustomerOrder;
import com.valvaza.touchscreen.EditControl;
import com.valvaza.touchscreen.HtmlViewer;
import com.valvaza.touchscreen.Manager;
import com.valvaza.touchscreen.OptionPane;
import com.valvaza.touchscreen.OrderManager;
import com.valvaza.touchscreen.ReleasableControl;
import com.valvaza.touchscreen.ValvaZa;
import com.valvaza.touchscreen.SacoaSelection;
import com.valvaza.touchscreen.Store;
import com.valvaza.touchscreen.User;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The panel puts the card list in its west region and a main area in the center; the main area
 * holds the back button row above a grid of function buttons, and this panel listens to every
 * button it creates.
 */
public class SacoaCardControl extends JPanel implements ActionListener, ReleasableControl {
    /**
     * The main area is rebuilt on every populateButtons call: it is cleared, then given
     * buttonPanel at the north and a fresh ButtonControl in the center.
     */
    private JPanel main = new JPanel(new BorderLayout());
    private JPanel buttonPanel = new JPanel(new FlowLayout());
    /**
     * Space given at construction; the button grid gets what is left after the card list's
     * preferred width and the back row's height plus 10.
     */
    private double maxWidth = 0.0;
    private double maxHeight = 0.0;
    
    private Store store = null;
    private User user = null;
    private Font font = null;
    /**
     * Handed unchanged to each ButtonControl built in populateButtons.
     */
    private int buttonLayout = 1;
    
    /**
     * Path of Long function ids from the root to the level shown; empty means the root, and the
     * top is the parent whose children are listed.
     */
    private Stack functionIds = new Stack();
    private ButtonControl buttonControl = null;
    private Button backBtn = new Button(this);
    /**
     * Holds the swiped or manually entered cards and the current selection; it is created once and
     * read by populateButtons for sizing, by actionPerformed for prompts and by
     * executeCardFunction, and release passes through to it.
     */
    private SacoaCardsControl cardsControl = null;
    private ResourceBundle resource = ValvaZa.getResourceBundle();
    /**
     * Chooses admin or sale functions, where back leads at the root, and whether successful
     * results are added to the customer order.
     */
    private boolean admin = false;
    
    /**
     * Creates a new instance of SacoaCardControl
     */
    public SacoaCardControl(Store store, User user, MagneticReader cardReader, boolean admin, ActionListener listener, int buttonLayout, double width, double height) {
        // Supplies a bold 24-point Dialog font when the caller gives none.
        this(store, user, new Font("Dialog", Font.BOLD, 24), cardReader, admin, listener, buttonLayout, width, height);
    }
    
    /** Creates a new instance of SacoaCardControl */
    public SacoaCardControl(Store store, User user, Font font, MagneticReader cardReader, boolean admin, ActionListener listener, int buttonLayout, double width, double height) {
        initComponents(store, user, font, cardReader, admin, listener, buttonLayout, width, height);
    }
    
    /**
     * cardsControl must exist before populateButtons runs, because the grid width is taken from
     * its preferred width. The back button is added to buttonPanel only here; later rebuilds
     * re-add the same panel.
     */
    private void initComponents(Store store, User user, Font font, MagneticReader cardReader, boolean admin, ActionListener listener, int buttonLayout, double width, double height) {
        BorderLayout borderLayout = new BorderLayout();
        this.maxWidth = width;
        this.maxHeight = height;
        this.store = store;
        this.user = user;
        this.font = font;
        this.admin = admin;
        
        //  Setup SACOA Cards control.
        cardsControl = new SacoaCardsControl(store, cardReader);
        
        // Set a vertical gap between all controls
        borderLayout.setVgap(2);
        setLayout(borderLayout);
        
        backBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_left.gif")));
        backBtn.setFont(font);
        backBtn.addActionListener(this);          
        buttonPanel.add(backBtn);
        
        add(main, BorderLayout.CENTER);
        // The first fetch happens during construction, so a server error shows its dialog while
        // the panel is being built.
        populateButtons();
        
        add(cardsControl, BorderLayout.WEST);
    }
    
    /**
     * Fetches one level of functions and rebuilds the grid. On an error, a warning or an exception
     * the button list stays empty, so an empty grid is still shown below the back button and the
     * user can go back.
     */
    public void populateButtons() {
        ResourceBundle resource = ValvaZa.getResourceBundle();
        Vector buttons = new Vector();
        Button button = null;
        SacoaClient result = new SacoaClient(store);
        
        // Without clearing, the previous ButtonControl would stay in the center region beside the
        // new one.
        main.removeAll();
        
        main.add(buttonPanel, BorderLayout.NORTH);
        try {
            // Exactly one of four calls runs: admin or sale functions, either at the root or under
            // the id on top of the stack. The id stays on the stack, so a later back tap pops it
            // and returns to the parent level.
            Document doc = admin ? (functionIds.isEmpty() ? result.getCardAdminFunctions() : result.getCardAdminFunctions(((Long)functionIds.peek()).longValue()))
                : (functionIds.isEmpty() ? result.getCardSaleFunctions() : result.getCardSaleFunctions(((Long)functionIds.peek()).longValue())) ;
            Element docElement = doc.getDocumentElement();
            Element element = null;
            Vector list = null;
            // Any other root element is skipped without a message and yields no buttons. Success
            // is tested first, so a response holding both success and error shows only the
            // buttons.
            if (docElement.getNodeName().equals("sacoaResponse")) {
                if (XmlUtils.getElement(docElement, "success") != null) {
                    list = XmlUtils.getChildElements(docElement, "cardFunction");
                    Enumeration e = list.elements();
                    while (e.hasMoreElements()) {
                        element = (Element)e.nextElement();
                        // The button keeps its cardFunction element as its source; actionPerformed
                        // reads hasChildren, functionId, permission and prompts back from it.
                        button = new Button(XmlUtils.getChildValue(element, "functionName"), element);
                        button.setFont(font);
                        button.setBackground(Color.GREEN);
                        button.setEnabled(!ValvaZa.isDemoMode()); // Disable this button in demo mode
                        button.addActionListener(this);
                        buttons.add(button);
                    }
                } else if (XmlUtils.getElement(docElement, "error") != null) {
                    OptionPane.showMessageDialog(this, XmlUtils.getChildValue(docElement, "error"),
                            new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("SACOA"), JOptionPane.ERROR_MESSAGE, 40, 10);
                } else if (XmlUtils.getElement(docElement, "warning") != null) {
                    OptionPane.showMessageDialog(this, XmlUtils.getChildValue(docElement, "warning"),
                            new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("SACOA"), JOptionPane.WARNING_MESSAGE, 40, 10);                
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            OptionPane.showMessageDialog(this, e.getMessage(),
                    new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("SACOA"), JOptionPane.ERROR_MESSAGE, 40, 3);
        }
        
        // Example: maxWidth 800, card list 250 wide, back row 60 high and maxHeight 600 give a
        // grid of 550 by 530.
        buttonControl = new ButtonControl( buttons, font, buttonLayout, maxWidth - cardsControl.getPreferredSize().getWidth(), maxHeight - buttonPanel.getPreferredSize().getHeight() - 10);
        main.add(buttonControl, BorderLayout.CENTER);
        
        // Needed so the layout picks up the children just replaced.
        this.revalidate();
    }
    
    /**
     * Three paths: back pops a level or leaves the panel, a function with children opens its
     * level, and a leaf function is run after permission and card checks.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == backBtn) {
            // At the root, back leaves this panel: admin mode returns to the SACOA control, sale
            // mode to the main menu.
            if (functionIds.empty()) {
                if (admin){
                    SacoaControl.showSacoaControl();
                }else {
                    ValvaZa.getInstance().showMenu();
                }
            } else {
                // Example: a stack of [3, 7] becomes [3], and the rebuild shows the children of
                // function 3.
                functionIds.pop();
                populateButtons();
            }
        } else if (e.getSource() instanceof Button) {
            Element function = null;
            Button button = null;
            
            button = (Button)e.getSource();
            function = (Element)button.getSource();
            
            // parseBoolean yields false for a missing value or anything but "true" in any case, so
            // a function without hasChildren is run as a leaf.
            boolean hasChildren = Boolean.parseBoolean(XmlUtils.getValue(function, "hasChildren"));
            
            if (hasChildren) {
                // Pushed before the rebuild so populateButtons peeks this id and lists its
                // children.
                functionIds.push(new Long(XmlUtils.getValue(function, "functionId")));
                
                populateButtons();
            } else {
                //Go execute the function.
                boolean execute = false;
                
                Vector cardPrompts = null;
                Element cardPrompt = null;
                
                String permission = XmlUtils.getValue(function, "permission");
                boolean promptForPermission = Boolean.parseBoolean(XmlUtils.getValue(function, "promptForPermission"));
                
                // An empty or absent permission always passes. Otherwise it passes through
                // ValvaZa.isGranted when promptForPermission is set, or through the user's own
                // grant.
                if (permission == null || permission.length() == 0 || (promptForPermission && ValvaZa.isGranted(user, permission)) ||
                user.isGranted(permission)) {
                    //There is permission, continue.
                    cardPrompts = XmlUtils.getChildElements(function, "cardPrompt");
                    
                    // One CardInput per prompt, each carrying a label, the selected cards and the
                    // range flag.
                    Vector<SacoaClient.CardInput> cardInput = new Vector<SacoaClient.CardInput>();
                    
                    //Ask for a card swipe if there are no cards yet
                    if (!cardsControl.hasCards()) {
                        // The result of the swipe is not checked here; each prompt branch below
                        // checks the selection itself.
                        cardsControl.swipeCard();
                    }
                    
                    // With no prompts and nothing selected, execute stays false and the tap ends
                    // without any message.
                    if (cardPrompts.size() == 0) {
                        //No prompts: use the selected cards with an empty label
                        if (cardsControl.getSelectedCards().size() > 0) {
                            SacoaClient.CardInput ci = new SacoaClient.CardInput("", cardsControl.getSelectedCards(), cardsControl.isRange());
                            cardInput.addElement(ci);
                            execute = true;
                        }
                        
                    } else if (cardPrompts.size() == 1) {
                        //If the cardCount is specifed, then needs to be exactly that count, otherwise
                        //accept either...
                        
                        
                        cardPrompt = (Element)cardPrompts.firstElement();
                        boolean manualEntry = Boolean.parseBoolean(XmlUtils.getValue(cardPrompt, "manualEntry"));
                        String cardCount = XmlUtils.getValue(cardPrompt, "cardCount");
                        Vector selectedCards = cardsControl.getSelectedCards();
                        // Manual cards are rejected before the count is looked at, so a wrong
                        // count with manual cards reports only the manual-entry message.
                        if (!manualEntry && cardsControl.hasManualCardsSelected()) {
                            OptionPane.showMessageDialog(this, this.resource.getString("SACOA_NO_MANUAL_ENTRY_ALLOWED"),
                                    new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), this.resource.getString("SACOA"), JOptionPane.ERROR_MESSAGE, 40, 3);
                        } else if (selectedCards.size() > 0 && (cardCount == null || cardCount.length() == 0 || Integer.parseInt(cardCount) == selectedCards.size())) {
                            SacoaClient.CardInput ci = new SacoaClient.CardInput(XmlUtils.getValue(cardPrompt, "cardLabel"), selectedCards, cardsControl.isRange());
                            cardInput.addElement(ci);
                            execute = true;
                        } else if (selectedCards.size() > 0 && cardCount != null && Integer.parseInt(cardCount) != selectedCards.size()) {
                            // With nothing selected none of these branches runs, so no message is
                            // shown and nothing is executed.
                            if (Integer.parseInt(cardCount) == 1) {
                                //Under cardCount should be exactly 1 card
                                OptionPane.showMessageDialog(this, this.resource.getString("SACOA_PLEASE_SELECT_ONE_CARD"),
                                        new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), this.resource.getString("SACOA"), JOptionPane.ERROR_MESSAGE, 40, 3);
                            } else {
                                //cardCount is more than 1, should be exactly that many...
                                String[] params = {cardCount};
                                // The required count is substituted into the message text.
                                OptionPane.showMessageDialog(this, this.resource.getString("SACOA_PLEASE_SELECT_X_CARDS", params),
                                        new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), this.resource.getString("SACOA"), JOptionPane.ERROR_MESSAGE, 40, 3);
                                
                            }
                        }
                    } else {
                        //Several prompts: show a prompt dialog for each one and collect
                        //the selected cards under its label.
                        boolean cancelled = false;
                        
                        Enumeration c = cardPrompts.elements();
                        while (c.hasMoreElements()) {
                            // Widened to 500 while its prompt dialog is shown, then restored below
                            // with setDefaultWidth and re-added to the west region of this panel.
                            cardsControl.setWidth(500);
                            cardPrompt = (Element)c.nextElement();
                            String label = XmlUtils.getValue(cardPrompt, "cardLabel");
                            String cardCount = XmlUtils.getValue(cardPrompt, "cardCount");
                            boolean manualEntry = Boolean.parseBoolean(XmlUtils.getValue(cardPrompt, "manualEntry"));
                            // A missing or empty cardCount is passed as -1.
                            SacoaCardPromptDialog dialog = new SacoaCardPromptDialog(ValvaZa.getInstance(), true, store, cardsControl, label, (cardCount == null || cardCount.length() == 0 ? -1 : Integer.parseInt(cardCount)));
                            // Cleared before the dialog opens, so each prompt's CardInput holds
                            // only the cards picked for that prompt.
                            cardsControl.clearSelection();
                            dialog.setManualEntry(manualEntry);
                            dialog.setLocationRelativeTo(null);
                            // The dialog's cancel state is read right after this call, so the code
                            // relies on setVisible returning only once the dialog is closed.
                            dialog.setVisible(true);
                            dialog.dispose();
                            dialog.setManualEntry(true); // Reset manual entry back to true
                            cardsControl.setDefaultWidth();
                            this.add(cardsControl, BorderLayout.WEST);
                            cardsControl.revalidate();
                            // A cancel at any prompt drops the inputs gathered for earlier
                            // prompts, and nothing is executed.
                            if (dialog.isCancelled()) {
                                //Not executing
                                cancelled = true;
                                break;
                            }
                            // Takes the selection and range flag as they stand after this prompt's
                            // dialog.
                            SacoaClient.CardInput ci = new SacoaClient.CardInput(label, cardsControl.getSelectedCards(), cardsControl.isRange());
                            cardInput.addElement(ci);
                        }
                        
                        if (!cancelled) {
                            execute = true;
                        }
                    }
                    
                    if (execute) {
                        boolean needsAmount = Boolean.parseBoolean(XmlUtils.getValue(function, "needsAmount"));
                        boolean needsQuantity = Boolean.parseBoolean(XmlUtils.getValue(function, "needsQuantity"));
                        // -1 is what executeCardFunction receives when the function did not ask
                        // for an amount or a quantity.
                        long amount = -1;
                        int quantity = -1;
                        
                        if (needsAmount) {
                            //Must prompt for amount
                            ResourceBundle resource = ValvaZa.getResourceBundle();
                            EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 3);
                            editControl.setTitle(resource.getString("AMOUNT") + ": ");
                            editControl.setOverwrite(true);
                            editControl.setMinLength(1);
                            editControl.setLocationRelativeTo(null);
                            editControl.setVisible(true);
                            editControl.dispose();
                            // The entered text is parsed as a long and passed on unchanged.
                            amount = Long.parseLong(editControl.getText());
                        }
                        if (needsQuantity) {
                            //Must prompt for quantity
                            ResourceBundle resource = ValvaZa.getResourceBundle();
                            EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 1);
                            editControl.setTitle(resource.getString("QUANTITY") + ": ");
                            editControl.setOverwrite(true);
                            // Starts at 1; with a maximum length of 4 the largest quantity that
                            // can be typed is 9999.
                            editControl.setText("1");
                            editControl.setMinLength(1);
                            editControl.setMaxLength(4);
                            editControl.setLocationRelativeTo(null);
                            editControl.setVisible(true);
                            editControl.dispose();
                            quantity = Integer.parseInt(editControl.getText());
                        }
                        
                        // The functionId is read again from the element rather than from the
                        // stack, since leaf functions are never pushed.
                        executeCardFunction(Long.parseLong(XmlUtils.getValue(function, "functionId")), cardInput, amount, quantity);
                    }
                    // Without permission the button tap is ignored.
                } //end function permission check
            }
        }
    }

    /**
     * Sends the function with the collected input and, on success, records each result and shows
     * the returned message and HTML. If a second swipe attempt still leaves no cards, it returns
     * without a request or a message.
     */
    public void executeCardFunction(long functionId, Vector<SacoaClient.CardInput> cardInput, long amount, int quantity) {
        ResourceBundle resource = ValvaZa.getResourceBundle();
        SacoaClient result = new SacoaClient(store);
                            
        if (!cardsControl.hasCards()) {
            cardsControl.swipeCard();
        }
        
        if (cardsControl.hasCards()) {
            try {
                // The request carries the user and terminal from ValvaZa along with the card
                // input, amount and quantity.
                Document doc = result.executeCardFunction(functionId, user, ValvaZa.getTerminal(), cardInput, amount, quantity, false);
                Element docElement = doc.getDocumentElement();
                if (docElement.getNodeName().equals("sacoaResponse")) {
                    String message;
                    String html;
                    if (XmlUtils.getElement(docElement, "success") != null) {
                        //Print our message box with this.
                        message = XmlUtils.getValue(docElement, "success");
                        html = XmlUtils.getValue(docElement, "displayHtml");
                        
                        if (!admin){
                            OrderManager orderManager = Manager.getOrderManager();
                            // The lock covers reading the order, adding every selection and the
                            // refresh; finally releases it even when a value fails to parse, and
                            // that exception then reaches the catch below.
                            orderManager.getOrderLock().lock();
                            try {
                                CustomerOrder order = orderManager.getOrder();
                                SacoaSelection sel;
                                
                                // One order selection is made per cardFunctionResult; two results
                                // add two selections.
                                Vector cardFunctionResults = XmlUtils.getChildElements(docElement, "cardFunctionResult");
                                Enumeration e = cardFunctionResults.elements();
                                while (e.hasMoreElements()) {
                                    Element cardFunctionResult = (Element)e.nextElement();

                                    sel = new SacoaSelection(order);
                                    Element card = XmlUtils.getElement(cardFunctionResult, "card");
    
                                    // Initialize the selection for the order
                                    Manager.getOrderManager().initSelection(sel, true);
    
                                    // Mark the selection as tax exempt if applicable by adding the order taxes as defaults.
                                    if (Boolean.parseBoolean(store.getParam("SACOA_TAX_EXEMPT"))){
                                        // Only a SACOA_TAX_EXEMPT value of "true", in any case,
                                        // reaches this loop; a missing param parses as false.
                                        for (CustomerOrderTax tax : order.getTaxes()) {
                                            sel.addDefault(tax);
                                        }
                                    }
    
                                    sel.setName(XmlUtils.getValue(cardFunctionResult, "name"));
                                    // Price and quantity come from the result's amount and
                                    // quantity, parsed as long and int.
                                    sel.setPrice(Long.parseLong(XmlUtils.getValue(cardFunctionResult, "amount")));
                                    sel.setQuantity(Integer.parseInt(XmlUtils.getValue(cardFunctionResult, "quantity")));
                                    sel.setOrderedBy(user);
                                    sel.setSeat(0);
                                    // The function id becomes the reference id and the card number
                                    // the description.
                                    sel.setRefId(functionId);
                                    sel.setDescription(XmlUtils.getValue(card, "cardNumber"));
                                    // The activity is fired with the selection's quantity before
                                    // the selection is added to the order.
                                    ValvaZa.fireActivity(new ActivityEvent(9, sel, new Integer(sel.getQuantity())));
                                    order.add(sel);
    
                                } //end while e
                            
                                
                                // Refreshed once after all results are added, not per selection.
                                ValvaZa.getInstance().refreshOrderView(true);
                            } finally {
                                orderManager.getOrderLock().unlock();
                            }                            
                        }
                                                               
                        // A missing or empty message skips the dialog, and the HTML can still be
                        // shown.
                        if (message != null && message.length() > 0) {
                            OptionPane.showMessageDialog(this, message,
                                    new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("SACOA"), JOptionPane.INFORMATION_MESSAGE, 40, 3);                            
                        }
                    
                        if (html != null && html.length() > 0) {
                            // Example: a usable size of 1000 by 700 gives a viewer of 950 by 560.
                            HtmlViewer dialog = new HtmlViewer(ValvaZa.getInstance(), true, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), store, html, 0.95 * ValvaZa.getUsableSize().getWidth(), 0.8 * ValvaZa.getUsableSize().getHeight());
                            dialog.setTitle(resource.getString("MESSAGES"));
                            dialog.setLocationRelativeTo(null);
                            dialog.setVisible(true);
                            dialog.dispose();
                        }
                    } else if (XmlUtils.getElement(docElement, "error") != null) {
                        // Error and warning responses change nothing in the order; only their text
                        // is shown.
                        OptionPane.showMessageDialog(this, XmlUtils.getChildValue(docElement, "error"),
                                new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("SACOA"), JOptionPane.ERROR_MESSAGE, 40, 3);
                    } else if (XmlUtils.getElement(docElement, "warning") != null) {
                        OptionPane.showMessageDialog(this, XmlUtils.getChildValue(docElement, "warning"),
                                new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("SACOA"), JOptionPane.WARNING_MESSAGE, 40, 3);
                    }
                }
            } catch (Exception e) {
                // Catches failures from the request and from parsing; the message of the exception
                // is what the user sees.
                e.printStackTrace();
                OptionPane.showMessageDialog(this, e.getMessage(),
                        new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("SACOA"), JOptionPane.ERROR_MESSAGE, 40, 3);
            }
           
        }
    }

    /**
     * Passes release to the card list when it exists.
     */
    public void release() {
        if (cardsControl != null) {
            cardsControl.release();
        }
    }
    
    /**
     * Opens sale mode: store, user and card reader come from ValvaZa, the width is the right pane
     * width and the height the usable screen height, and the new panel replaces the main panel.
     */
    public static void showSacoaCardSaleControl() {
        ValvaZa valvaZa = ValvaZa.getInstance();
        SacoaCardControl sacoaCardControl = new SacoaCardControl(ValvaZa.getStore(), ValvaZa.getUser(), new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), ValvaZa.getCardReader(), false, valvaZa, 1, valvaZa.getRightPaneWidth(), ValvaZa.getUsableSize().getHeight());
        valvaZa.changeMainPanel(sacoaCardControl);
    }
    
    /**
     * Same as the sale entry point but with admin set, so admin functions are fetched and back at
     * the root returns to the SACOA control.
     */
    public static void showSacoaCardAdminControl() {
        ValvaZa valvaZa = ValvaZa.getInstance();
        SacoaCardControl sacoaCardControl = new SacoaCardControl(ValvaZa.getStore(), ValvaZa.getUser(), new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), ValvaZa.getCardReader(), true, valvaZa, 1, valvaZa.getRightPaneWidth(), ValvaZa.getUsableSize().getHeight());
        valvaZa.changeMainPanel(sacoaCardControl);
    }
    
}
