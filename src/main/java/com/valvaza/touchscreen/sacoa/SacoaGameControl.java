/*
 * Lets the user browse Sacoa game functions as a tree and run a chosen one. functionIds is a stack
 * of opened function ids: populateButtons requests the unscoped list when the stack is empty, or
 * the children of the id on top, and rebuilds the central ButtonControl from the reply's
 * gameFunction elements. actionPerformed pushes an id when a function with children is pressed,
 * pops one on the back button, and returns to SacoaControl when the stack is already empty. A
 * function without children is sent through executeGameFunction, and server errors, warnings and
 * exceptions are shown in dialogs.
 */
package com.valvaza.touchscreen.sacoa;

import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.XmlUtils;
import com.valvaza.touchscreen.Button;
import com.valvaza.touchscreen.ButtonControl;
import com.valvaza.touchscreen.Configuration;
import com.valvaza.touchscreen.OptionPane;
import com.valvaza.touchscreen.ValvaZa;
import com.valvaza.touchscreen.Store;
import com.valvaza.touchscreen.User;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SacoaGameControl extends JPanel implements ActionListener {

	/**
	 * Top strip that holds the back button followed by the logo.
	 */
	private JPanel buttonPanel = new JPanel(new FlowLayout());
	private double maxWidth = 0;
	private double maxHeight = 0;
	
	private Store store = null;
	private User user = null;
	private Font font = null;
	private int buttonLayout = 1;
	/**
	 * Path of opened functions with the innermost on top; empty means the unscoped list is shown.
	 */
	private Stack<Long> functionIds = new Stack<Long>();
	/**
	 * The grid currently in CENTER, kept so that populateButtons can remove it before adding the
	 * next one.
	 */
	private ButtonControl buttonControl = null;
	/**
	 * Handled by this panel itself and matched by identity in actionPerformed.
	 */
	private Button backBtn = new Button(this);

	public SacoaGameControl(Store store, User user, ActionListener listener, int buttonLayout, double maxWidth, double maxHeight) {
		this(store, user, new Font("Dialog", Font.BOLD, 24), listener, buttonLayout, maxWidth, maxHeight);
	}

	public SacoaGameControl(Store store, User user, Font font, ActionListener listener, int buttonLayout, double maxWidth, double maxHeight) {
		initComponents(store, user, font, listener, buttonLayout, maxWidth, maxHeight);
	}

	private void initComponents(Store store, User user, Font font, ActionListener listener, int buttonLayout, double maxWidth, double maxHeight) {
		
		BorderLayout layout = new BorderLayout();
		JLabel sacoaIcon = new JLabel();
		URL iconUrl = getClass().getResource("images/sacoa_logo.png");

		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;

		this.store = store;
		this.user = user;
		this.font = font;
		this.buttonLayout = buttonLayout;
		this.buttonControl = buttonControl;
		
		layout.setVgap(2);
		setLayout(layout);

		sacoaIcon.setIcon(new ImageIcon(iconUrl));

		backBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_left.gif")));
		backBtn.setFont(font);
		backBtn.addActionListener(this);
		
		buttonPanel.add(backBtn);
		buttonPanel.add(sacoaIcon);
		
		add(buttonPanel, BorderLayout.NORTH);

		// The first load runs during construction, so building the panel already makes a network
		// request, and with the stack empty it fetches the unscoped list.
		populateButtons();

	}
	
	public void populateButtons() {
		
		ResourceBundle resource = ValvaZa.getResourceBundle();
		Document document = null;
		Element root = null;
		Vector<Button> buttons = new Vector<Button>();
		Button button = null;
		SacoaClient sacoaClient = new SacoaClient(store);
		
		try {

			// peek leaves the id on the stack; only the back button removes it.
			document = functionIds.isEmpty() ? sacoaClient.getGameFunctions() : sacoaClient.getGameFunctions(functionIds.peek());
	    	root = document.getDocumentElement();
	    	
	    	// A root with any other name shows nothing and leaves the grid empty.
	    	if(root.getNodeName().equals("sacoaResponse")) {
			
	    		// Only one branch runs, because success is checked before error and warning.
	    		if(XmlUtils.getElement(root, "success") != null) {
	    			
	    			Vector<Element> gameFunctions = XmlUtils.getChildElements(root, "gameFunction");
	    			Enumeration<Element> e = gameFunctions.elements();

	    			while(e.hasMoreElements()) {

	    				Element gameFunction = (Element) e.nextElement();
	    				
	    				// The whole gameFunction element travels with the button, so
	    				// actionPerformed can later read its functionId and hasChildren without
	    				// another request.
	    				button = new Button(XmlUtils.getChildValue(gameFunction, "functionName"), gameFunction);
	    				button.setFont(font);
	    				button.setBackground(Color.GREEN);
	    				button.setEnabled(!ValvaZa.isDemoMode());
	    				button.addActionListener(this);
	    				buttons.add(button);
	    			}
	    		}
	    		else if(XmlUtils.getElement(root, "error") != null) {
	    			// On an error or warning no buttons are added, so the rebuilt grid is empty
	    			// while the back button still lets the user leave.
	    			OptionPane.showMessageDialog(this, 
							   XmlUtils.getChildValue(root, "error"), 
		 						   new Font("Dialog", Font.BOLD, Configuration.getFontSize()), 
		 						   new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), 
		 						   resource.getString("SACOA_GAME_FUNCTIONS"),
		 						   JOptionPane.ERROR_MESSAGE, 40, 10);
	    		}
	    		else if(XmlUtils.getElement(root, "warning") != null) {
	    			OptionPane.showMessageDialog(this, 
							   XmlUtils.getChildValue(root, "warning"), 
		 						   new Font("Dialog", Font.BOLD, Configuration.getFontSize()), 
		 						   new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), 
		 						   resource.getString("SACOA_GAME_FUNCTIONS"),
		 						   JOptionPane.WARNING_MESSAGE, 40, 10);
	    		}
	    	}
	    					
		} catch(Exception e) {
    		// Any exception thrown by getXML, such as a timeout or a validation failure, ends up
    		// here and also leaves the grid empty.
    		e.printStackTrace();
    		OptionPane.showMessageDialog(this, 
						   e.getMessage(), 
						   new Font("Dialog", Font.BOLD, Configuration.getFontSize()), 
						   new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), 
						   resource.getString("SACOA"), 
						   JOptionPane.ERROR_MESSAGE, 40, 3);
    	}

		// drop the previous button set so it does not stay over the new one
		if(buttonControl != null) remove(buttonControl);
		// Runs after success and failure alike, so a failed reload never leaves the previous
		// level's buttons on screen.
		buttonControl = new ButtonControl(buttons, font, buttonLayout, maxWidth, maxHeight);
		add(buttonControl, BorderLayout.CENTER);
		// Lays out the swapped grid; without this the new buttons may not appear until something
		// else triggers a layout.
		revalidate();
	}
	
	public void actionPerformed(ActionEvent e) {
		
		// backBtn is also a Button, so it must be tested before the instanceof branch, which would
		// otherwise treat it as a game function.
		if(e.getSource() == backBtn) {
			// Example: after opening function 7 and then 12, the stack is [7, 12]; back pops to
			// [7] and reloads 7's children, back again reloads the unscoped list, and a third back
			// leaves for SacoaControl.
			if(functionIds.empty()) SacoaControl.showSacoaControl();
			else {
				functionIds.pop();
				populateButtons();
			}
		}
		else if(e.getSource() instanceof Button) {

			Button button = (Button) e.getSource();
			Element gameFunction = (Element) button.getSource();
			// parseBoolean gives false for a missing value or anything other than true in any
			// case, so such a function is executed rather than opened.
			boolean hasChildren = Boolean.parseBoolean(XmlUtils.getValue(gameFunction, "hasChildren"));

			if(hasChildren) {
				// functionId must be a decimal number, otherwise the Long conversion throws
				// NumberFormatException out of this handler.
				functionIds.push(new Long(XmlUtils.getValue(gameFunction, "functionId")));
				populateButtons();
			}
			else {
				executeGameFunction(Long.parseLong(XmlUtils.getValue(gameFunction, "functionId")));
			}
		}
	}
	
	/**
	 * Sends the request with the current user and ValvaZa's terminal; the button list is not
	 * reloaded afterwards, so the user stays on the same level.
	 */
	public void executeGameFunction(long functionId) {
		
		ResourceBundle resource = ValvaZa.getResourceBundle();
		Document document = null;
		Element root = null;
		SacoaClient sacoaClient = new SacoaClient(store);
		
		try {

			document = sacoaClient.executeGameFunction(functionId, user, ValvaZa.getTerminal());
	    	root = document.getDocumentElement();
	    	
	    	if(root.getNodeName().equals("sacoaResponse")) {
			
	    		if(XmlUtils.getElement(root, "success") != null) {
	    			
	    			String message = XmlUtils.getValue(root, "success");
	    			
	    			// A success without text passes silently, and only a non-empty message opens a
	    			// dialog.
	    			if(message != null && message.length() > 0) {
		    			OptionPane.showMessageDialog(this, 
								   message, 
			 						   new Font("Dialog", Font.BOLD, Configuration.getFontSize()), 
			 						   new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), 
			 						   resource.getString("SACOA"), 
		 							   JOptionPane.INFORMATION_MESSAGE, 40, 3);
	    			}
	    		}
	    		else if(XmlUtils.getElement(root, "error") != null) {
	    			OptionPane.showMessageDialog(this, 
	    					XmlUtils.getChildValue(root, "error"), 
		 						   new Font("Dialog", Font.BOLD, Configuration.getFontSize()), 
		 						   new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), 
		 						   resource.getString("SACOA"), 
		 						   JOptionPane.ERROR_MESSAGE, 40, 3);
	    		}
	    		else if(XmlUtils.getElement(root, "warning") != null) {
	    			OptionPane.showMessageDialog(this, 
	    					XmlUtils.getChildValue(root, "warning"), 
		 						   new Font("Dialog", Font.BOLD, Configuration.getFontSize()), 
		 						   new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), 
		 						   resource.getString("SACOA"), 
		 						   JOptionPane.WARNING_MESSAGE, 40, 3);
	    		}
	    	}
	    					
		} catch(Exception e) {
    		e.printStackTrace();
    		OptionPane.showMessageDialog(this, 
						   e.getMessage(), 
						   new Font("Dialog", Font.BOLD, Configuration.getFontSize()), 
						   new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), 
						   resource.getString("SACOA"), 
						   JOptionPane.ERROR_MESSAGE, 40, 3);
    	}
	}
	
	/**
	 * Builds a new control on each call, so browsing always restarts from the unscoped list with
	 * an empty stack.
	 */
	public static void showSacoaGameControl() {

		ValvaZa valvaZa = ValvaZa.getInstance();
		SacoaGameControl sacoaGameControl = new SacoaGameControl(com.valvaza.touchscreen.ValvaZa.getStore(), 
																com.valvaza.touchscreen.ValvaZa.getUser(), 
																new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), 
																valvaZa, 1, valvaZa.getRightPaneWidth(), com.valvaza.touchscreen.ValvaZa.getUsableSize().getHeight());

		valvaZa.changeMainPanel(sacoaGameControl);
	}

}
