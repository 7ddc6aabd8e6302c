/*
 * Builds the touchscreen panel for a DeliveryChargeSelection: a grey, word-wrapped banner across
 * the top and a block of buttons below it. Every button reports to the single ActionListener
 * passed in. The static showDeliveryChargeSelection builds the panel with the configured font and
 * screen sizes, then makes it the main panel of the ValvaZa instance. Customer buttons appear only
 * when the store's MODULE_CUSTOMER_ACCOUNTS parameter is true. The directions and map buttons also
 * need a customer on the selection's order. The panel keeps the selection so that the listener can
 * read it back through getSelection.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Delivery Charge Selection Control
 *
 */
public class DeliveryChargeSelectionControl extends JPanel {
	/**
	 * Holds the banner text area and sits in the NORTH slot of this panel.
	 */
	private JPanel info;
	private JPanel main;
	/**
	 * The selection this panel was built for, returned unchanged by getSelection.
	 */
	private DeliveryChargeSelection selection = null;
	private double maxWidth = 0;
	private double maxHeight = 0;
	/**
	 * Set only when customer accounts are enabled, and null otherwise.
	 */
	private Button customerBtn;
	/**
	 * Set only when customer accounts are enabled and the order has a customer, so it can be null
	 * even when customerBtn is not.
	 */
	private Button getDirectionsBtn;
	private Button getMapBtn;
	
    /**
     * Constructor
     */
    public DeliveryChargeSelectionControl(Store store, DeliveryChargeSelection selection, ActionListener listener, double maxWidth, double maxHeight) {
        // Falls back to a bold 24-point Dialog font when the caller gives none.
        this(store, selection, new Font("Dialog", Font.BOLD, 24), listener, maxWidth, maxHeight);
    }
    
    /**
     * Constructor
     */
    public DeliveryChargeSelectionControl(Store store, DeliveryChargeSelection selection, Font font, ActionListener listener, double maxWidth, double maxHeight) {
        initComponents(store, selection, font, listener, maxWidth, maxHeight);
    }
    
    // Initialize Components
    private void initComponents(Store store, DeliveryChargeSelection selection, Font font, ActionListener listener, double maxWidth, double maxHeight) {
    	ResourceBundle resource = ValvaZa.getResourceBundle();
        Button button = null;
        Vector buttons = new Vector();
        JTextArea infoText = new JTextArea(resource.getString("DELIVERY_CHARGE"));
        BorderLayout layout = new BorderLayout();
        // Any of these store colours may be null, and the button setup below falls back to
        // defaults in that case.
        Color compFontColor = store.getColor("COMP_FONT_COLOR");
        Color compButtonColor = store.getColor("COMP_BUTTON_COLOR");
        Color quantityFontColor = store.getColor("QUANTITY_FONT_COLOR");
        Color quantityButtonColor = store.getColor("QUANTITY_BUTTON_COLOR");
        // Boolean.parseBoolean gives false for a missing (null) parameter or any text other than
        // "true" in any letter case, so customer buttons are off unless the parameter is set to
        // true.
        boolean customerAccounts = Boolean.parseBoolean(store.getParam("MODULE_CUSTOMER_ACCOUNTS"));
        
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.selection = selection;
        this.info = new JPanel();
        this.main = new JPanel(new BorderLayout());
        // Leaves a 2-pixel vertical gap between the banner and the button area.
        layout.setVgap(2);
        this.setLayout(layout);
        
        // Create Info Text
        infoText.setFont(new Font(font.getName(), Font.BOLD | Font.ITALIC, Configuration.getControlInfoFontSize()));
        infoText.setLineWrap(true);
        infoText.setWrapStyleWord(true);
        infoText.setBackground(new Color(0x99, 0x99, 0x99));
        // The width is truncated to whole pixels and the height is fixed at 50, so long text wraps
        // inside that box.
        infoText.setPreferredSize(new Dimension((int) maxWidth, 50));
        infoText.setMinimumSize(new Dimension((int) maxWidth, 50));
        // A GridLayout with no arguments has a single cell, so the text area fills the whole
        // banner.
        this.info.setLayout(new GridLayout());
		this.info.setBackground(new Color(0x99, 0x99, 0x99));
        this.info.add(infoText);
        this.add(this.info, BorderLayout.NORTH);
        
        // Create Buttons
		button = new Button("X", selection);
		button.setFont(font);
		// Uses black text when the store defines no colour, and leaves the background at its
		// default when the button colour is null.
		button.setForeground(quantityFontColor == null ? Color.BLACK : quantityFontColor);
		if(quantityButtonColor != null) button.setBackground(quantityButtonColor);
		button.addActionListener(listener);
		buttons.add(button);
		
		button = new Button(selection, "COMPLIMENTARY_BTN");
		button.setFont(font);
		button.setForeground(compFontColor == null ? Color.BLACK : compFontColor);
		if(compButtonColor != null) button.setBackground(compButtonColor);
		button.addActionListener(listener);
		buttons.add(button);
		
		if(customerAccounts) {
			// The directions and map buttons are only useful with a customer on the order, so they
			// are skipped when there is none.
			if(selection.getOrder().getCustomer() != null) {
				this.getDirectionsBtn = new Button(selection, "GET_DIRECTIONS");
				this.getDirectionsBtn.setFont(font);
				this.getDirectionsBtn.addActionListener(listener);
				buttons.addElement(this.getDirectionsBtn);
				
				this.getMapBtn = new Button(selection, "GET_MAP");
				this.getMapBtn.setFont(font);
				this.getMapBtn.addActionListener(listener);
				buttons.addElement(this.getMapBtn);
			}
			
			// The customer button is added whenever accounts are enabled, even when no customer is
			// attached yet.
			this.customerBtn = new Button(selection, "CUSTOMER");
			this.customerBtn.setFont(font);
			this.customerBtn.addActionListener(listener);
			buttons.addElement(this.customerBtn);
		}
		
        // Buttons reach ButtonControl in a fixed order: X, complimentary, then directions, map and
        // customer when they are present.
        this.main.add(new ButtonControl(buttons, font, 0, maxWidth, 400.0), BorderLayout.NORTH);
        this.add(this.main, BorderLayout.CENTER);
        // Asks Swing to lay the panel out again now that its children have been added.
        this.revalidate();
    }
    
    /**
     * Get Selection
     */
    public DeliveryChargeSelection getSelection() {
        return this.selection;
    }
    
    /**
     * Show Delivery Charge Selection
     */
    public static void showDeliveryChargeSelection(DeliveryChargeSelection selection) {
    	// The ValvaZa instance handles every button's actions and also hosts the panel this
    	// control replaces.
    	ValvaZa valvaZa = ValvaZa.getInstance();
        
        // The ValvaZa instance is both the listener and the host. The width comes from its right
        // pane and the height from the usable screen size.
        DeliveryChargeSelectionControl deliveryChargeSelectionControl = new DeliveryChargeSelectionControl(
            ValvaZa.getStore(), 
            selection,
            new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()),
            valvaZa,
            valvaZa.getRightPaneWidth(),
            ValvaZa.getUsableSize().getHeight());
        // Puts the new control in place of the current main panel.
        valvaZa.changeMainPanel(deliveryChargeSelectionControl);
    }
}
