/*
 * Dialog that collects a customer, an amount and a reference for a deposit. The customer comes
 * either from a CustomerDialog search or from a card swiped on the magnetic reader. The dialog
 * registers as that reader's exclusive listener until dispose unregisters it. In activate mode,
 * search is disabled, the amount may be zero, and an unknown card's tracks are kept, with the name
 * taken from one of them. OK closes only with a non-empty name and, outside activate mode, a
 * positive amount. Swipes arrive in read and are handed to the Swing event queue before the
 * customer lookup runs.
 */
package com.valvaza.touchscreen;

import com.d2asystems.device.CardReadListener;
import com.d2asystems.device.MagneticReader;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;

import info.clearthought.layout.TableLayout;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Deposit Dialog
 *
 */
public class DepositDialog extends JDialog implements CardReadListener, ActionListener {
    private JLabel customerLbl;
    private TextField customerName;
    private JLabel amountLbl;
    private TextField amount;
    private JLabel referenceLbl;
    private TextField reference;
    private JPanel buttonPanel;
    private Button searchBtn = new Button(this, "SEARCH");
    private Button okBtn = new Button(this, "OK");
    private Button cancelBtn = new Button(this, "CANCEL");
    private Font font = null;
    private ResourceBundle resource = ValvaZa.getResourceBundle();
    private Store store = null;
    /**
     * -1 means no customer has been chosen, and setCustomer(null) resets it to -1.
     */
    private long customerId = -1;
    private MagneticReader cardReader = null;
    /**
     * The track fields are filled only by an activate-mode swipe that matches no customer, and are
     * cleared on each new swipe lookup.
     */
    private String track1 = null;
    private String track2 = null;
    private String track3 = null;
    /**
     * Stays true unless OK passes validation, so cancel, the window close and a failed OK all
     * leave it true.
     */
    private boolean cancelled = true;
    private boolean activate = false;
    
    /**
     * Constructor
     */
    public DepositDialog(Frame parent, boolean modal, Store store, MagneticReader cardReader, Font font) {
        super(parent, modal);
        initComponents(store, cardReader, font);
    }
    
    /**
     * Set Activate
     */
    public void setActivate(boolean activate) {
    	// In activate mode the search button is disabled, and clicking the name field opens manual
    	// number entry instead (see the name field's mouse listener).
    	this.activate = activate;
    	this.searchBtn.setEnabled(!activate);
    }
    
    /**
     * Is Activate
     */
    public boolean isActivate() {
    	return this.activate;
    }
    
    /**
     * Set Customer
     */
    public void setCustomer(Customer customer) {
    	// A null customer clears both the id and the shown name.
    	if(customer != null) {
    		this.customerId = customer.getId();
    		this.customerName.setText(customer.getName());
    	}
    	
    	else {
    		this.customerId = -1;
    		this.customerName.setText("");
    	}
    }
    
    // Initialize Components
    private void initComponents(Store store, MagneticReader cardReader, Font font) {
    	// Alternates 5-pixel gap columns and rows with preferred-size ones, so components sit only
    	// at odd indices: columns 1, 3 and 5, and rows 1, 3, 5 and 7.
    	double[][] size = {{5.0, TableLayout.PREFERRED, 5.0, TableLayout.PREFERRED, 5.0, TableLayout.PREFERRED, 5.0}, 
    					   {5.0, TableLayout.PREFERRED, 5.0, TableLayout.PREFERRED, 5.0, TableLayout.PREFERRED, 5.0,
    					   	TableLayout.PREFERRED, 5.0}};
        
        this.font = font;
        this.store = store;
        this.cardReader = cardReader;
        this.customerLbl = new JLabel(this.resource.getString("CUSTOMER") + ": ");
        this.customerName = new TextField("");
        this.amountLbl = new JLabel(this.resource.getString("AMOUNT") + ": ", javax.swing.SwingConstants.RIGHT);
        this.amount = new TextField();
        this.referenceLbl = new JLabel(this.resource.getString("REFERENCE") + ": ", javax.swing.SwingConstants.RIGHT);
        this.reference = new TextField();
        this.buttonPanel = new JPanel();
        getContentPane().setLayout(new TableLayout(size));
        
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });
        
        this.customerLbl.setFont(font);
        this.customerName.setColumns(20);
        this.customerName.setFont(font);
        this.customerName.addMouseListener(new MouseAdapter() {
        	public void mouseClicked(MouseEvent evt) {
        		// Outside activate mode a click opens the customer search. In activate mode only
        		// users granted ACTIVATE_DEPOSIT_MANUAL may type a number, and customerId is left
        		// as it was.
        		if(!activate) searchCustomer(DepositDialog.this.cardReader, true);
        		
        		else {
        			if(ValvaZa.isGranted(ValvaZa.getUser(), "ACTIVATE_DEPOSIT_MANUAL")) {
        				customerName.setText(Input.getNumericText(null, null, resource.getString("NUMBER")));
        			}
        		}
        	}
        });
        this.searchBtn.setFont(font);
        this.searchBtn.addActionListener(this);
        // The constraint strings read column, row, horizontal alignment, vertical alignment. The
        // four-number form used further down spans from the first cell to the second.
        getContentPane().add(this.customerLbl, "1,1,C,C");
        getContentPane().add(this.customerName, "3,1,L,C");
        getContentPane().add(this.searchBtn, "5,1,L,C");
        
        this.amountLbl.setFont(font);
        this.amount.setColumns(10);
        // The amount starts as the formatted value of zero, so the OK check rejects it until it is
        // edited, except in activate mode.
        this.amount.setText(Formatter.formatAmount(0L));
        this.amount.setFont(font);
        this.amount.addMouseListener(new MouseAdapter() {
        	public void mouseClicked(MouseEvent evt) {
        		amountMouseClicked(evt);
        	}
        });
        getContentPane().add(this.amountLbl, "1,3,C,C");
        getContentPane().add(this.amount, "3,3,5,3,L,C");
        
        this.referenceLbl.setFont(font);
        this.reference.setColumns(20);
        this.reference.setFont(font);
        this.reference.addMouseListener(new MouseAdapter() {
        	public void mouseClicked(MouseEvent evt) {
        		referenceMouseClicked(evt);
        	}
        });
        getContentPane().add(this.referenceLbl, "1,5,C,C");
        getContentPane().add(this.reference, "3,5,5,5,L,C");
        
        this.buttonPanel.setLayout(new FlowLayout());
        this.okBtn.setFont(font);
        this.okBtn.addActionListener(this);
        this.buttonPanel.add(this.okBtn);
        this.cancelBtn.setFont(font);
        this.cancelBtn.addActionListener(this);
        this.buttonPanel.add(this.cancelBtn);
        getContentPane().add(this.buttonPanel, "1,7,5,7,C,C");
        
        setResizable(false);
        pack();
        
        // Registered as the reader's only listener after the layout is built, and released in
        // dispose.
        if(cardReader != null) cardReader.addExclusiveCardReadListener(this);
    }
    
    private void amountMouseClicked(MouseEvent evt) {
    	EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 3);
    	editControl.setTitle(this.amountLbl.getText());
    	editControl.setOverwrite(true);
    	// The editor shows the raw long from parseAmount, not the formatted text. If parseAmount
    	// yields 1250, the editor shows 1250.
    	editControl.setText(Long.toString(Formatter.parseAmount(this.amount.getText())));
    	editControl.setLocationRelativeTo(null);
    	editControl.setVisible(true);
    	editControl.dispose();
    	// An empty edit becomes 0. Otherwise the digits are parsed back and reformatted.
    	this.amount.setText(Formatter.formatAmount(editControl.getText().length() == 0 ? 0L : Long.parseLong(editControl.getText())));
    }
    
    private void referenceMouseClicked(MouseEvent evt) {
    	EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 0);
    	editControl.setTitle(this.referenceLbl.getText());
    	editControl.setOverwrite(true);
    	editControl.setText(this.reference.getText());
    	// The reference is capped at 30 characters.
    	editControl.setMaxLength(30);
    	editControl.setLocationRelativeTo(null);
    	editControl.setVisible(true);
    	editControl.dispose();
    	this.reference.setText(editControl.getText());
    }
    
    // Action Performed
    public void actionPerformed(ActionEvent event) {
    	if(event.getSource() == this.searchBtn) {
    		searchCustomer(this.cardReader, true);
    	}
    	
    	else if(event.getSource() == this.okBtn) {
    		// The name is checked first, and the positive-amount rule is skipped in activate mode.
    		if(this.customerName.getText().length() > 0) {
    			if(this.amount != null && Formatter.parseAmount(this.amount.getText()) <= 0 && !this.activate) {
		    		OptionPane.showMessageDialog(
						this,
						this.resource.getString("AMOUNT_GREATER_THAN_ZERO"),
						new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
						new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
						this.resource.getString("GIFT"),
						1,
						40,
						3);
    			}
    			
    			else {
	    			// This is the only place cancelled becomes false, so the getters report values
	    			// only after a valid OK.
	    			this.cancelled = false;
	    			setVisible(false);
					dispose();
    			}
    		}
    		
    		else {
	    		OptionPane.showMessageDialog(
					this,
					this.resource.getString("INVALID_NUMBER"),
					new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
					new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
					this.resource.getString("GIFT"),
					0,
					40,
					3);
    		}
    	}
    	
    	else if(event.getSource() == this.cancelBtn) {
    		// Cancel leaves cancelled true, so getAmount returns 0.
    		setVisible(false);
			dispose();
    	}
    }
    
    private void closeDialog(WindowEvent evt) {
		setVisible(false);
        dispose();
    }
    
    /**
     * Is Cancelled
     */
    public boolean isCancelled() {
    	return this.cancelled;
    }
    
    /**
     * Read
     */
    public void read(EventObject event) {
    	// Only events from a MagneticReader are handled. An exception in the data means a bad
    	// swipe and shows SWIPE_AGAIN, and any other data starts a deferred lookup.
    	Object evtSource = event.getSource();
    	
    	if(evtSource instanceof MagneticReader) {
    		Object evtData = event.getData();
    		
    		if(evtData instanceof Exception) {
    			OptionPane.showMessageDialogUsingInvokeLater(
    				this,
    				this.resource.getString("SWIPE_AGAIN"),
    				new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
    				new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
    				this.resource.getString("CARD_READER"),
    				0,
    				40,
    				3);
    		}
    		
    		else {
    			searchCustomerLater((MagneticReader) evtSource);
    		}
    	}
    }
    
    /**
     * Dispose
     */
    public void dispose() {
    	// Unregisters the exclusive listener and clears the field, so a second dispose call skips
    	// this step and only runs super.dispose.
    	if(this.cardReader != null) {
    		this.cardReader.removeExclusiveCardReadListener(this);
    		this.cardReader = null;
    	}
    	
    	super.dispose();
    }
    
    /**
     * Set Enabled Amount
     */
    public void setEnabledAmount(boolean enable) {
    	if(this.amount != null) this.amount.setEnabled(enable);
    }
    
    /**
     * Set Amount
     */
    public void setAmount(long amount) {
    	if(this.amount != null) this.amount.setText(Formatter.formatAmount(amount));
    }
    
    /**
     * Get Amount
     */
    public long getAmount() {
    	long result = 0;
    	
    	// Returns 0 whenever the dialog was not confirmed with OK.
    	if(!this.cancelled && this.amount != null) {
    		result = Formatter.parseAmount(this.amount.getText());
    	}
    	
    	return result;
    }
    
    /**
     * Get Customer Id
     */
    public long getCustomerId() {
    	return this.customerId;
    }
    
    /**
     * Get Customer Name
     */
    public String getCustomerName() {
    	return this.customerName.getText();
    }
    
    /**
     * Get Reference
     */
    public String getReference() {
    	return this.reference.getText();
    }
    
    /**
     * Get Track 1
     */
    public String getTrack1() {
    	return this.track1;
    }
    
    /**
     * Get Track 2
     */
    public String getTrack2() {
    	return this.track2;
    }
    
    /**
     * Get Track 3
     */
    public String getTrack3() {
    	return this.track3;
    }
    
    // Search Customer
    private void searchCustomer(MagneticReader reader, boolean dialog) {
    	// With dialog true, the user searches interactively in a CustomerDialog that is 95% of the
    	// usable width. With dialog false, the swiped tracks are sent to the store server.
    	if(dialog) {
    		Vector methods = new Vector();
    		methods.addElement(new Integer(2));
    		methods.addElement(new Integer(1));
    		methods.addElement(new Integer(3));
    		
    		CustomerDialog customerDialog = new CustomerDialog(ValvaZa.getInstance(), true, this.store, methods, this.cardReader, -1, null, null, this.font,
    			false, ValvaZa.getUsableSize().getWidth() * 0.95);
    		customerDialog.setLocationRelativeTo(this);
    		customerDialog.setVisible(true);
    		customerDialog.dispose();
    		
    		// A cancelled search leaves the current customer unchanged.
    		if(!customerDialog.isCancelled()) {
    			this.customerId = customerDialog.getCustomerId();
    			this.customerName.setText(customerDialog.getCustomerName());
    		}
    	}
    	
    	else {
	    	try {
				// A swipe with no readable track shows SWIPE_AGAIN and returns before any server
				// call.
				if(!reader.isTrack1Available() && !reader.isTrack2Available() && !reader.isTrack3Available()) {
					OptionPane.showMessageDialog(
						ValvaZa.getInstance(),
						this.resource.getString("SWIPE_AGAIN"),
						new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
						new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
						this.resource.getString("SEARCH_CUSTOMER"),
						0,
						40,
						3);
					return;
				}
				
				StoreClient storeClient = new StoreClient(Long.toString(this.store.getId()), this.store.getPassword());
				// The search method comes from configuration and defaults to 0.
				int searchMethod = Configuration.getIntegerParam("CUSTOMER_TRACK_SEARCH_METHOD", 0);
				// Missing tracks are sent as empty byte arrays. String.getBytes() uses the
				// platform default charset.
				byte[] t1 = (reader.isTrack1Available() ? reader.getTrack1().getBytes() : new byte[0]);
				byte[] t2 = (reader.isTrack2Available() ? reader.getTrack2().getBytes() : new byte[0]);
				byte[] t3 = (reader.isTrack3Available() ? reader.getTrack3().getBytes() : new byte[0]);
				Customer customer = storeClient.getCustomer(StoreClient.getServerUrl(ValvaZa.getStore()), ValvaZa.getStore(), t1, t2, t3, searchMethod);
				// Clears tracks from any earlier swipe, so they are only set again when this swipe
				// fills them.
				this.track1 = this.track2 = this.track3 = null;
				
				if(customer == null) {
				    if(this.activate) {
				    	String name = null;
				    	
				    	if(reader.isTrack1Available()) {
				    		// The name comes from the first available track, in the order 1, 2, 3,
				    		// with its first and last characters dropped when it is longer than
				    		// two. For example, xABCy gives ABC, while a two-character track is
				    		// kept whole. Every available track is still stored.
				    		name = (reader.getTrack1().length() > 2 ? reader.getTrack1().substring(1, reader.getTrack1().length() - 1) : reader.getTrack1());
				    		this.track1 = reader.getTrack1();
				    	}
				    	
				    	if(reader.isTrack2Available()) {
				    		if(name == null) {
				    			name = (reader.getTrack2().length() > 2 ? reader.getTrack2().substring(1, reader.getTrack2().length() - 1) : reader.getTrack2());
				    		}
				    		
				    		this.track2 = reader.getTrack2();
				    	}
				    	
				    	if(reader.isTrack3Available()) {
				    		if(name == null) {
				    			name = (reader.getTrack3().length() > 2 ? reader.getTrack3().substring(1, reader.getTrack3().length() - 1) : reader.getTrack3());
				    		}
				    		
				    		this.track3 = reader.getTrack3();
				    	}
				    	
				    	// customerId is not changed here, so it keeps its previous value, which
				    	// may be -1.
				    	if(name != null) this.customerName.setText(name);
				    }
				    
				    else {
			    		OptionPane.showMessageDialog(
							this,
							this.resource.getString("NO_CUSTOMER_FOUND"),
							new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
							new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
							this.resource.getString("SEARCH_CUSTOMER"),
							2,
							40,
							3);
				    }
				}
				
				else {
					this.customerId = customer.getId();
					this.customerName.setText(customer.getName());
				}
			} catch (Exception e) {
				e.printStackTrace();
    			OptionPane.showMessageDialog(
    				this,
    				this.resource.getString("SERVER_COMM_ERROR"),
    				new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
    				new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
    				this.resource.getString("SEARCH_CUSTOMER"),
    				0,
    				40,
    				3);
			}
    	}
    }
    
    // Search Customer Later
    private void searchCustomerLater(final MagneticReader reader) {
    	// Defers the lookup to the Swing event thread, so its dialogs and text updates run there
    	// whatever thread delivered the swipe.
    	SwingUtilities.invokeLater(new Runnable() {
    		public void run() {
    			searchCustomer(reader, false);
    		}
    	});
    }
}
