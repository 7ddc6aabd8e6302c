/*
 * Shows a clock-in or clock-out screen where an employee identifies by card swipe, fingerprint or
 * number pad. After any of these, the panel presses its own clock button so the outside listener
 * handles the result. Login state such as the password field, employee number, user and card data
 * comes from LoginControl. The card reader and the biometric Identification are started in
 * initComponents and must be given back through release. Start and stop of Identification are
 * guarded by this object's lock, because they are toggled from the build code, the force button
 * and release.
 */
package com.valvaza.touchscreen;

import com.d2asystems.device.MagneticReader;
import com.d2asystems.util.EventObject;
import com.valvaza.touchscreen.digitalpersona.Identification;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

/**
 * Adds clock-in/out buttons, card and fingerprint input, and a force option to the login panel.
 */
public class ClockInOutControl extends LoginControl
{
	/**
	 * Protected constant for subclasses. This class does not read it itself.
	 */
	protected static final String USERNAME = "USERNAME";
	
	protected JLabel  date;
	
	protected Button  clockInOut     = null;
	protected Button  forceBtn       = null;	
	protected Button  cancelBtn      = null;
	
	protected boolean clockIn        = false;
	protected boolean force          = false;
	
	protected NumPad  numPad         = null;
	/**
	 * True only while Identification is running, so release stops it only if it is running.
	 */
	protected boolean identificationStarted  = false;
	
	public ClockInOutControl(Store store, MagneticReader cardReader, boolean clockIn, boolean force, ActionListener listener)
	{
		this(store, cardReader, clockIn, force, new Font("Dialog", Font.BOLD, 24), listener);
	}
		
	/**
	 * Sets clockIn before initComponents runs, because the labels and button commands are chosen
	 * from it.
	 */
	public ClockInOutControl(Store store, MagneticReader cardReader, boolean clockIn, boolean force, Font font, ActionListener listener)
	{
	    this.clockIn = clockIn;
	    this.force   = force;
	    
		initComponents(store, cardReader, font, listener);
	}
	
	protected void initComponents(Store store, MagneticReader cardReader, Font font, ActionListener listener)
	{
		GridBagConstraints  constraints;
		SimpleDateFormat    formatter;
		
		try
		{
			// The configured pattern may be invalid; in that case the locale's default date format
			// is used instead of failing.
			formatter = new SimpleDateFormat(Configuration.getDateFormat());
		}
		catch(Exception e)
		{
			formatter = new SimpleDateFormat();
		}
		
		/////////////////////////////////////////////////////////////////////////////////
		//
		// GET READY TO USE THE CARD READER
		//
		/////////////////////////////////////////////////////////////////////////////////

    	if (cardReader != null)
    	{
    	    this.cardReader = cardReader;
        	
        	// The panel registers itself as the exclusive listener, so swipes reach read() until
        	// release removes it.
        	cardReader.addExclusiveCardReadListener(this);        		
    	}
		
		if (ValvaZa.getBiometricReader() != null)
		{
			// Taken under the same lock that the force button and release use to stop and restart
			// it.
			synchronized (this)
			{
				identification = new Identification(store, ValvaZa.getBiometricReader(), this);
				identification.start();
				identificationStarted = true;
			}
		}
		
		/////////////////////////////////////////////////////////////////////////////////
		//
		// INITIALIZE COMPONENTS
		//
		/////////////////////////////////////////////////////////////////////////////////
		
		this.store    = store;
		this.font     = font;
		this.listener = listener;
		
		// Shows the action and the moment the screen was built; the time is not refreshed
		// afterwards.
		date  = new JLabel(resource.getString(clockIn ? "CLOCK_IN" : "CLOCK_OUT")+": "+formatter.format(new Date()));
		
		password  = new JPasswordField();

		clockInOut = new Button(this, clockIn ? "CLOCK_IN" : "CLOCK_OUT");
		// Boolean parsing yields true only for the text "true" in any case; a missing param gives
		// false and disables the number pad.
		employeeNumberLogin = new Boolean(store.getParam("EMPLOYEE_NUMBER_LOGIN")).booleanValue();
		addMouseListener(this);
				
		date.setFont(new Font("Dialog", Font.BOLD, 48));
		
		setLayout(new GridBagLayout());
	
		constraints = new GridBagConstraints();
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.insets    = new Insets(10, 10, 10, 10);
		add(date, constraints);
		
	    password.setEditable(false);
	    password.setBackground(Color.WHITE);
		
	    Font numPadFont = new Font("Dialog", Font.BOLD, Configuration.getNumpadFontSize());
	    
	    numPad = new NumPad(numPadFont, false);
	    numPad.addActionListener(this);
	    numPad.setEnabled(employeeNumberLogin);
	    password.setFont(numPadFont);
	    
	    constraints = new GridBagConstraints();
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.fill      = GridBagConstraints.BOTH;
		constraints.insets    = new Insets(5, 5, 5, 5);
	    add(password, constraints);
	    add(numPad, constraints);
		
		/////////////////////////////////////////////////////////////////////////////////
		//
		// SETUP BUTTON PANEL
		//
		/////////////////////////////////////////////////////////////////////////////////
		
	    constraints = new GridBagConstraints();
		constraints.insets = new Insets(5, 5, 5, 5);
		
		JPanel buttonPanel = new JPanel();
		JPanel innerButtonPanel = new JPanel();
		
		buttonPanel.setLayout(new BorderLayout());
		innerButtonPanel.setLayout(new GridBagLayout());
		
	    constraints.gridwidth = 1;
	    clockInOut.setFont(font);
	    clockInOut.addActionListener(listener);
	    innerButtonPanel.add(clockInOut, constraints);	    
		
	    // Created for both modes but placed on screen only when clocking in; it is handled here,
	    // not by the outside listener.
	    forceBtn = new Button(this, clockIn ? "CLOCK_IN_FORCE" : "CLOCK_OUT_FORCE");
	    forceBtn.setFont(font);
	    forceBtn.addActionListener(this);
	    
	    if(clockIn)
	    	innerButtonPanel.add(forceBtn, constraints);
	    
	    // Cancel and the clock button report straight to the outside listener.
	    cancelBtn = new Button(this, "CANCEL");
	    cancelBtn.setFont(font);
	    cancelBtn.addActionListener(listener);
	    constraints.gridwidth = GridBagConstraints.REMAINDER;
	    innerButtonPanel.add(cancelBtn, constraints);
	    
	    buttonPanel.add(innerButtonPanel, BorderLayout.CENTER);
	    
		constraints.fill = GridBagConstraints.BOTH;
		add(buttonPanel, constraints);		
	}
	
	/**
	 * Does nothing when the panel is clicked; the panel is its own mouse listener.
	 */
	public void mouseClicked(MouseEvent evt){}
	
    /**
     * Called by the card reader on a swipe. Only track 1 data is used; a swipe without it is
     * ignored without any message.
     */
    public void read(EventObject evt)
    {
        MagneticReader reader = (MagneticReader) evt.getSource();
        
        try
        {
            if (reader.isTrack1Available())
            {
                track1Data = reader.getTrack1();

                // The UI changes run on the Swing thread. Typed digits are cleared so the card
                // data alone identifies the employee, then the clock button is clicked.
                SwingUtilities.invokeLater
                (
                    new Runnable()
                    {
                        public void run()
                        {
                            password.setText("");
                            
                            employeeNumber.setLength(0);
                            updateEmployeeNumber();

                            clockInOut.doClick();
                        }
                    }
                );
            }
        }
        catch(Exception e)
        {
            // A failed read shows the SWIPE_AGAIN message without blocking the reader's thread.
            OptionPane.showMessageDialogUsingInvokeLater
            (
                this,
                resource.getString("SWIPE_AGAIN"),
                new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                resource.getString("CARD_READER"),
                0,
                40,
                3
            );
        }
    }
	
	/**
	 * Handles three cases: a fingerprint match from Identification, which comes as a User source
	 * with command FMD; the force button; and everything else, which LoginControl handles.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		if(identification != null && evt.getSource() instanceof User && evt.getActionCommand().equals("FMD"))
		{
			final User u = (User) evt.getSource();
			
			SwingUtilities.invokeLater
			(
				new Runnable()
				{
					public void run()
					{
						// Recording the user on the Swing thread before the click lets the
						// listener find the matched employee.
						user = u;
						password.setText("");
						
						employeeNumber.setLength(0);
						updateEmployeeNumber();

						clockInOut.doClick();
					}
				}
			);			
		}
		else if (evt.getSource() == forceBtn)
		{
		    // Fingerprint matching is paused while the listener handles the forced action. It is
		    // restarted in finally, so an exception from the listener cannot leave it stopped.
		    synchronized (this)
		    {
		        if (identification != null)
		        {
		            identification.stop();
		            identificationStarted = false;
		        }		        
		    }
		    
		    try
		    {
                listener.actionPerformed(evt);
		    }
		    finally
		    {
		        synchronized (this)
		        {
		            if (identification != null)
		            {
		                identification.start();
		                identificationStarted = true;
		            }	            
	            }
		    }
		}
        else super.actionPerformed(evt);
	}
	
	/**
	 * Must be called when the panel is discarded. It removes the card listener and stops
	 * Identification only if it is running, so a second call does nothing.
	 */
	public void release()
	{
	    if (cardReader != null)
	    {    	
            cardReader.removeExclusiveCardReadListener(this);
            cardReader = null;
	    }
	    
		synchronized (this)
		{
			if (identification != null)
			{
				if (identificationStarted)
					identification.stop();
				
				identification = null;
			}
		}
	}
}
