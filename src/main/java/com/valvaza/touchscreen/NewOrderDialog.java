package com.valvaza.touchscreen;

import com.d2asystems.device.CardReadListener;
import com.d2asystems.device.MagneticCard;
import com.d2asystems.device.MagneticReader;
import com.d2asystems.host.CreditCard;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.ResourceBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Collects an order name, an optional seat count and an area. While open, it also takes card
 * swipes. A null from getOrderName means the dialog was cancelled or closed.
 */
public class NewOrderDialog extends JDialog implements CardReadListener
{
	private JLabel               seatsLabel;
	private TextField            seatsTextField;
	private JLabel               orderNameLabel;
	private TextField            orderNameTextField;
	private String               orderName;
	private int                  orderType;
	private JLabel               areaLabel;
	private JComboBox            area;
	private JPanel               buttonPanel;
	private JPanel               panel;
	private JPanel               bottomPanel = new JPanel(new BorderLayout());
	private Button               createBtn = new Button(this);
	private Button               cancelBtn = new Button(this);
	private JLabel               creditCardIcon = new JLabel();
	private Font                 font = null;
    private ResourceBundle       resource = ValvaZa.getResourceBundle();
    private String               buttonPrefix;
    private boolean              showSeats;
    private MagneticCard         magneticCard = null;
    private MagneticReader       cardReader = null;
    private String               originalOrderName = null;


	/** Constructor. */
    public NewOrderDialog(Frame parent, boolean modal, Store store, Terminal terminal, int orderType,
    		MagneticReader cardReader, ActionListener listener, double maxWidth, double maxHeight)
    {
        this(parent, modal, store, terminal, orderType, cardReader, new Font("Dialog", Font.BOLD, 24), listener, 0, maxWidth, maxHeight);
    }

	/** Constructor. */
    public NewOrderDialog(Frame parent, boolean modal, Store store, Terminal terminal, int orderType,
    		MagneticReader cardReader, Font font, ActionListener listener, double maxWidth, double maxHeight)
    {
        super(parent, modal);
        initComponents(store, terminal, orderType, cardReader, font, listener, 0, maxWidth, maxHeight);
    }

	/** Constructor. */
    public NewOrderDialog(Frame parent, boolean modal, Store store, Terminal terminal, int orderType,
    		MagneticReader cardReader, ActionListener listener, int buttonLayout, double maxWidth, double maxHeight)
    {
        this(parent, modal, store, terminal, orderType, cardReader, new Font("Dialog", Font.BOLD, 24), listener, buttonLayout, maxWidth, maxHeight);
    }

	/** Constructor. */
    public NewOrderDialog(Frame parent, boolean modal, Store store, Terminal terminal, int orderType,
    		MagneticReader cardReader, Font font, ActionListener listener, int buttonLayout, double maxWidth, double maxHeight)
    {
        super(parent, modal);
        
        // Initialize the components.
        initComponents(store, terminal, orderType, cardReader, font, listener, buttonLayout, maxWidth, maxHeight);
    }


	/** Initialize the components. */
    private void initComponents(Store store, Terminal terminal, int orderType, MagneticReader cardReader,
    		Font font, ActionListener listener, int buttonLayout, double maxWidth, double maxHeight)
    {
        Button button = null;
        int i = -1;
        int areaIndex = -1;
        ButtonGroup areaBtnGp = new ButtonGroup();
        Vector areas = new Vector();
        Enumeration areasEnum = store.getAreas();
        TreeMap sortedAreas = new TreeMap();
        Iterator sortedAreasIter = null;

        // Store the CardReader.
        if(cardReader != null)
        {
	        this.cardReader = cardReader;
	        // The exclusive listener must be removed in dispose, or the reader keeps delivering
	        // swipes to this dialog.
	        this.cardReader.addExclusiveCardReadListener(this);
        }

        // Determine if we should allow user to specify seats.
        showSeats = (Configuration.calculateSeats(store) == false && orderType == -3);

    	while(areasEnum.hasMoreElements())
        {
    		Area a = (Area)areasEnum.nextElement();
    		// The TreeMap keyed by name sorts areas alphabetically. An area with the same name as
    		// an earlier one replaces it.
    		if(!a.isDisabled()) sortedAreas.put(a.getName(), a);
        }

    	// Add the sorted Areas to the Vector.  The Vector will be used to fill the area combo box
    	// on the new order dialog.
    	sortedAreasIter = sortedAreas.values().iterator();
    	i = 0;
    	// The blank entry sits at index 0, so areas are counted from 1. If the terminal's area is
    	// second in name order, areaIndex is 2.
    	areas.addElement("");// blank may be used to indicate no Area
    	while(sortedAreasIter.hasNext())
    	{
    		Area a = (Area)sortedAreasIter.next();
    		areas.addElement(a);
    		i++;
    		if(a.equals(terminal.getArea())) areaIndex = i;
    	}

        // Initialize the controls.
        this.font = font;
        this.orderType = orderType;
        seatsLabel = new JLabel(resource.getString("SEATS") + ": ");
        // The field defaults to 2 when seats are shown. Hidden seat controls hold 0, so getSeats
        // returns 0.
        seatsTextField = new TextField(showSeats ? "2" : "0");// default to 2
        orderNameLabel = new JLabel(resource.getString("ORDER_NAME") + ": ");
        orderNameTextField = new TextField();
        areaLabel = new JLabel(resource.getString("AREA") + ": ");
        area = new JComboBox(areas.toArray());
        buttonPanel = new JPanel();
        panel = new JPanel();

        // Falls back to the blank entry when the terminal's area is disabled or not among the
        // store's areas.
        if(areas.size() > 0) area.setSelectedIndex((areaIndex >= 0 ? areaIndex : 0));

        getContentPane().setLayout(new GridBagLayout());
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                closeDialog(evt);
            }
        });

        // Set up the label panel.
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        seatsLabel.setFont(font);
        if(showSeats) panel.add(seatsLabel, gridBagConstraints);
        seatsTextField.setColumns(4);
        seatsTextField.setFont(font);
        seatsTextField.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                seatsTextFieldMouseClicked(evt);
            }
        });
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        if(showSeats) panel.add(seatsTextField, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        orderNameLabel.setFont(font);
        panel.add(orderNameLabel, gridBagConstraints);
        orderNameTextField.setColumns(20);
        orderNameTextField.setFont(font);
        orderNameTextField.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                orderNameTextFieldMouseClicked(evt);
            }
        });
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(orderNameTextField, gridBagConstraints);

        // If there are Areas, add the Area selector.
        if(areas.size() > 0)
        {
            areaLabel.setFont(font);
            panel.add(areaLabel, gridBagConstraints);
            area.setFont(font);
            gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
            panel.add(area, gridBagConstraints);
        }
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(panel, gridBagConstraints);

        // Set up the button panel
        buttonPanel.setLayout(new FlowLayout());
        createBtn.setKey("CREATE_ORDER");
        createBtn.setFont(font);
        createBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                createButtonActionPerformed(evt);
            }
        });
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        buttonPanel.add(createBtn, gridBagConstraints);
        cancelBtn.setKey("CANCEL");
        cancelBtn.setFont(font);
        cancelBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cancelButtonActionPerformed(evt);
            }
        });
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        buttonPanel.add(cancelBtn, gridBagConstraints);
        bottomPanel.add(buttonPanel, BorderLayout.CENTER);

        // Set up a panel for the creditCardIcon.
        creditCardIcon.setIcon(new ImageIcon(getClass().getResource("images/creditBlank.gif")));
        bottomPanel.add(creditCardIcon, BorderLayout.WEST);
        
        // Add the bottomPanel to the Dialog.
        getContentPane().add(bottomPanel, gridBagConstraints);

        setResizable(false);
        pack();
    }

    private void seatsTextFieldMouseClicked(MouseEvent evt)
    {
        // Display the EditControl.
        EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 1);
        editControl.setOverwrite(true);
        editControl.setTitle(resource.getString("ENTER_SEATS"));
        editControl.setText(seatsTextField.getText());
        editControl.setLocationRelativeTo(null);
        editControl.setVisible(true);
        editControl.dispose();
        seatsTextField.setText(editControl.getText());
    }

    private void orderNameTextFieldMouseClicked(MouseEvent evt)
    {
        // Display the EditControl.
        EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 0);
        editControl.setTitle(resource.getString("ENTER_ORDER_NAME"));
        editControl.setText(orderNameTextField.getText());
        editControl.setLocationRelativeTo(null);
        // Order names are limited to 25 characters in the editor.
        editControl.setMaxLength(25);
        editControl.setVisible(true);
        editControl.dispose();
        orderNameTextField.setText(editControl.getText());
    }

    private void createButtonActionPerformed(ActionEvent evt)
    {
        // Retrieve the information entered by the user.
    	orderName = orderNameTextField.getText();

        // Verify that the input is correct.
        if(checkInput())
        {
            // Close the dialog.
            setVisible(false);
            dispose();
        }
    }

    private void cancelButtonActionPerformed(ActionEvent evt)
    {
        // Set orderName to null to indicate canceled operation.
        orderName = null;
    	
        // Close the dialog.
        setVisible(false);
        dispose();
    }

    /** Close the dialog. */
    private void closeDialog(WindowEvent evt)
    {
        // Set orderName to null to indicate canceled operation.
        orderName = null;

        // Close the dialog.
        setVisible(false);
        dispose();
    }

    /** Retrieve the name entered by the user. */
    public String getOrderName()
    {
    	return orderName;
    }

    /** Set the orderName. */
    public void setOrderName(String name)
    {
    	// The original name is remembered so a valid swipe appends "-" and the cardholder name,
    	// and an invalid swipe restores it.
    	originalOrderName = name;
    	orderNameTextField.setText(name);
    }
    
    /** Retrieve the number of seats entered by the user. */
    public int getSeats()
    {
    	// Empty text counts as 0. Any other text must parse as an int.
    	return seatsTextField.getText().length() == 0 ? 0 : Integer.parseInt(seatsTextField.getText());
    }

    /** Set the number of seats. */
    public void setSeats(int seats)
    {
    	seatsTextField.setText(Integer.toString(seats));
    }
    
    /** Retrieve the selected Area. */
    public Area getArea()
    {
    	// The blank entry is not an Area, so it yields null, as does no selection.
    	Object selection = this.area.getItemAt(this.area.getSelectedIndex());
    	Area area = null;
    	
    	if(selection instanceof Area) area = (Area)selection;
    	
    	return area;
    }

    /** Set the Area enabled. */
    public void setAreaEnabled(boolean enabled)
    {
    	area.setEnabled(enabled);
    }
    
    /** Set the Area. */
    public void setArea(Area a)
    {
    	area.setSelectedItem(a);
    }
    
    // MagneticCard methods:
    
    /** Return the credit card number. */
    public String getCardNumber()
    {
    	// These card getters return null when no swipe has been read, or after a swipe failed
    	// reading or validation.
    	return magneticCard == null ? null : magneticCard.getAccountNumber();
    }

    /** Return the credit card expiration date. */
    public String getCardExpDate()
    {
    	return magneticCard == null ? null : magneticCard.getExpirationDateMMYY();
    }

    /** Return the credit card holder's name. */
    public String getCardholderName()
    {
    	return magneticCard == null ? null : magneticCard.getFormattedName();
    }
    
    /** Return the magnetic stripe data track one. */
    public String getTrack1()
    {
    	return magneticCard == null ? null : magneticCard.getTrackOneData();
    }

    /** Return the magnetic stripe data track two. */
    public String getTrack2()
    {
    	return magneticCard == null ? null : magneticCard.getTrackTwoData();
    }

    /** Return the magnetic stripe data track three. */
    public String getTrack3()
    {
    	return magneticCard == null ? null : magneticCard.getTrackThreeData();
    }
    
    /** Verify that user input was correct. */
    private boolean checkInput()
    {
    	boolean result = false;
    	
    	// For this order type, don't check the input.
    	if(orderType == -8) result = true;
    	else
    	{
	    	// Initialize local variables.
	        int fontSize = Configuration.getFontSize();
	        int systemButtonFontSize = Configuration.getSystemButtonFontSize();
	        
	        // Check the orderName.
	        if(orderName.length() != 0)
	        {
	            // Now check seats.
	        	if(showSeats && (seatsTextField.getText().length() == 0 || Integer.parseInt(seatsTextField.getText()) == 0))
	            {
	                // Inform user that they must enter seats.
	                OptionPane.showMessageDialog(this, 
	                        resource.getString("ENTER_SEATS"), 
	                        new Font("Dialog", Font.BOLD, fontSize),
	                        new Font("Dialog", Font.BOLD, systemButtonFontSize),
	                        resource.getString("MESSAGE"), 
	                        0,
	                        40,
	                        3);
	            }
	            // Input was correct.
	            else result = true;
	        }
	        else
	        {
	            // Inform user that they must enter an orderName.
	            OptionPane.showMessageDialog(this, 
	                    resource.getString("ENTER_ORDER_NAME"), 
	                    new Font("Dialog", Font.BOLD, fontSize),
	                    new Font("Dialog", Font.BOLD, systemButtonFontSize),
	                    resource.getString("MESSAGE"), 
	                    0,
	                    40,
	                    3);
	        }
    	}
    	
    	return result;
    }
    
    /** Read a card's data and verify the information. */
    public void read(EventObject event)
    {
    	// Retrieve the MagneticReader from the EventObject.
    	MagneticReader reader = (MagneticReader)event.getSource();
    	
    	try
    	{
       		// Initialize local variables.
	        int fontSize = Configuration.getFontSize();
	        int systemButtonFontSize = Configuration.getSystemButtonFontSize();
	        boolean inputVerified = true;
	        
	        // Load a MagneticCard with information from the MagneticReader.
	        magneticCard = new MagneticCard(reader);
	
	        // Check to see that the account number is valid.
	        if(magneticCard.getAccountNumber() == null ||
	        		magneticCard.getAccountNumber().length() < 6 ||
	        		!CreditCard.isValid(magneticCard.getAccountNumber()))
	        {
	        	inputVerified = false;
	
	        	// Display an invalid credit card number error message.
	            OptionPane.showMessageDialogUsingInvokeLater(this, 
	                    resource.getString("INVALID_CC_NUMBER"), 
	                    new Font("Dialog", Font.BOLD, fontSize),
	                    new Font("Dialog", Font.BOLD, systemButtonFontSize),
	                    resource.getString("PAYMENT"), 
	                    0,
	                    40,
	                    3);
	        }

	        // If the input was verified, check to see that the expiration date is valid.
	        if(inputVerified)
	        {
		        if(magneticCard.getExpirationDateMMYY() == null ||
		        		magneticCard.getExpirationDateMMYY().length() == 0 ||
		        		!CreditCard.isValidExpDateFormat(magneticCard.getExpirationDateMMYY()))
		        {
		        	inputVerified = false;
	
		        	// Display an invalid expiration date error message.
		            OptionPane.showMessageDialogUsingInvokeLater(this, 
		                    resource.getString("INVALID_EXP_DATE"), 
		                    new Font("Dialog", Font.BOLD, fontSize),
		                    new Font("Dialog", Font.BOLD, systemButtonFontSize),
		                    resource.getString("PAYMENT"), 
		                    0,
		                    40,
		                    3);
		        }
		        else if(CreditCard.isExpired(magneticCard.getExpirationDateMMYY()))
		        {
		        	inputVerified = false;
	
		        	// Display an expired credit card error message.
		            OptionPane.showMessageDialogUsingInvokeLater(this, 
	                    resource.getString("CC_EXPIRED"), 
	                    new Font("Dialog", Font.BOLD, fontSize),
	                    new Font("Dialog", Font.BOLD, systemButtonFontSize),
	                    resource.getString("PAYMENT"), 
	                    0,
	                    40,
	                    3);
		        }
	        }

	        // If the card is valid, display credit card icon and credit card name.
	        if(inputVerified)
	        {
		        // Swing changes are posted with invokeLater so that read may be called from any
		        // thread.
		        final String cardholderName = magneticCard.getFormattedName();
		        SwingUtilities.invokeLater(new Runnable()
		        {
					public void run()
					{
				        // Display the active credit card icon.
				        creditCardIcon.setIcon(new ImageIcon(getClass().getResource("images/credit.gif")));
	
				        // Display the card holder's name in the orderNameTextField.
				        orderNameTextField.setText(
				        		originalOrderName == null ?
				        				cardholderName :
				        				originalOrderName + "-" + cardholderName);
					}
		        });
	        }
	        // If the card is not valid, display blank credit card icon and restore the name.
	        else
	        {
		        magneticCard = null;
		        SwingUtilities.invokeLater(new Runnable()
		        {
					public void run()
					{
				        // Reset the icon.
				        creditCardIcon.setIcon(new ImageIcon(getClass().getResource("images/creditBlank.gif")));
	
				        // Restore the orderNameTextField.
				        orderNameTextField.setText(originalOrderName == null ? "" : originalOrderName);
					}
		        });
	        }
    	}
    	catch(Exception e)
    	{
    		// Set the magneticCard to null.
    		magneticCard = null;
    		
    		// Display a message if the data could not be read properly.
            OptionPane.showMessageDialogUsingInvokeLater(this, 
                    resource.getString("SWIPE_AGAIN"), 
                    new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                    new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                    resource.getString("CARD_READER"), 
                    0,
                    40,
                    3);
    	}
    }
    
    /** Dispose the dialog and remove the CardReadListener. */
    @Override
    public void dispose()
    {
    	// Remove the CardReadListener.
    	if(cardReader != null)
    	{
	    	cardReader.removeExclusiveCardReadListener(this);
	    	cardReader = null;
    	}
    	
    	// Call super to dispose the dialog.
    	super.dispose();
    }
}
