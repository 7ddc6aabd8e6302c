/*
 * Builds the touchscreen cash-management menu and routes each button press to the screen or dialog
 * it opens. Store parameters, the terminal's cash drawers, the user's grants and demo mode decide
 * which buttons appear and which are enabled. showCashManagement builds the panel from the
 * application's current store, user and terminal and puts it in the main area. initComponents
 * saves the user and store in fields that actionPerformed later reads for reports and the status
 * summary. The cash drawers, users, tip pooling and status actions first synchronize all orders
 * through the store manager and go on only when that call returns true.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class CashManagementControl extends JPanel implements ActionListener 
{
	/**
	 * Title bar holding the heading label; its preferred height is subtracted from the right pane
	 * height so the button grid gets only the space left below it.
	 */
	private JPanel  title;
	
    /** User that is using the control.   Note that this user is also used when
        doing reports. */
	private User user = null;
    
	/** The store in which the control is used. */
	private Store store = null;
    
    /**
       Creates a CashManagementControl with a 24 point Dialog Bold Font.
       @param store The store that the user is started in.
       @param buttonLayout The layout of the buttons.
       @param rightPaneWidth The width in pixels of the right pane.
       @param rightPaneHeight The height in pixels of the right pane.
     */
    public CashManagementControl(Store store, User user, Terminal terminal, int buttonLayout, double rightPaneWidth, double rightPaneHeight)
    {
        // Delegates to the full constructor with a 24 point bold Dialog font.
        this(store, user, terminal, new Font("Dialog", Font.BOLD, 24), buttonLayout, rightPaneWidth, rightPaneHeight);
    }

    /**
       Creates a CashManagerControl with a given user and font.
       @param store The store that the user is started in.
       @param buttonLayout The layout of the buttons.
       @param rightPaneWidth The width in pixels of the right pane.
       @param rightPaneHeight The height in pixels of the right pane.
     */
    public CashManagementControl(Store store, User user, Terminal terminal, Font font, int buttonLayout, double rightPaneWidth, double rightPaneHeight)
    {
        initComponents(store, user, terminal, font, buttonLayout, rightPaneWidth, rightPaneHeight);
    }

    /**
       Initializes components.
       @param store The store to get information from.
       @param font The font to draw with.
       @param buttonLayout The layout of the buttons.
       @param rightPaneWidth The width in pixels of the right pane.
       @param rightPaneHeight The height in pixels of the right pane.
     */
    private void initComponents(Store store, User user, Terminal terminal, Font font, int buttonLayout, double rightPaneWidth, double rightPaneHeight) 
    {
        ResourceBundle resource = ValvaZa.getResourceBundle();
        JLabel          label = new JLabel(resource.getString("CASH_MANAGEMENT"));
        Button         btn = null;
        // Buttons are collected here in the order they are created, then handed together to one
        // ButtonControl at the end of this method.
        Vector          buttons = new Vector();
        BorderLayout    layout = new BorderLayout();
        
        this.user = user;
        this.store = store;
        
        title = new JPanel();
        
        // Leaves a 2 pixel vertical gap between the title bar and the button area.
        layout.setVgap(2);
        setLayout(layout);
        
        // Create the Title Bar.
        label.setFont(font);
        title.add(label);
        add(title, BorderLayout.NORTH);
        
        // Available Buttons.
        
        // Safes button.
        if (store.getSafeCount() > 0 && java.lang.Boolean.parseBoolean(store.getParam("MODULE_SAFE")))
        {
            // Added only when the store has at least one safe and MODULE_SAFE parses as true.
            // Boolean.parseBoolean gives false for null or for any text other than "true" in any
            // case, so a missing parameter hides the button.
            btn = new Button(this, "SAFES");
            btn.setFont(font);
            btn.setBackground(Color.GREEN);
            btn.addActionListener(this);
            buttons.add(btn);
        }
        
        // Cash Drawers button.
        boolean addCashDrawersButton = false;
        // Shown when this terminal has a cash drawer, or when remote drawer management is on and
        // the store has at least one drawer. Otherwise a user granted
        // CASH_OUT_CASH_DRAWER_POSTPONED still sees it if any cashed-out record has a postponed
        // drawer cash-out. For example, a terminal with no drawers and remote management off shows
        // the button only through that postponed case.
        if (terminal.getCashDrawerCount() > 0 || (java.lang.Boolean.parseBoolean(store.getParam("ALLOW_REMOTE_CASH_DRAWER_MANAGEMENT")) && store.getCashDrawers().hasMoreElements()))
        {
            addCashDrawersButton = true;
        }
        else if (user.isGranted("CASH_OUT_CASH_DRAWER_POSTPONED"))
        {
            // Scans the cashed-out records and stops at the first postponed one, since one match
            // is enough to add the button.
            for (Iterator i = store.getCashedOutCashInOut().iterator(); i.hasNext(); ) 
            {
                com.valvaza.CashInOut cio = (com.valvaza.CashInOut)i.next();
                if (cio.isCashDrawerCashOutPostponed())
                {
                    addCashDrawersButton = true;
                    break;
                }
            }
        }
        if (addCashDrawersButton)
        {
            btn = new Button(this, "CASH_DRAWERS");
            btn.setFont(font);
            btn.setBackground(Color.GREEN);
            btn.addActionListener(this);
            buttons.add(btn);
        }

        // Users Button.
        if (!java.lang.Boolean.parseBoolean(store.getParam("NO_USER_CASH_OUTS")))
        {
            // Read once and used only to decide whether the USERS button is enabled.
            Vector nonCashedOutUsers = store.getUsersNotCashedOut();
            btn = new Button(this, "USERS");
            btn.setFont(font);
            btn.setBackground(Color.GREEN);
            // Enabled only outside demo mode, when at least one user is not cashed out, and when
            // this user may cash out others or is still in that list. A user without
            // CASH_OUT_OTHERS who has already cashed out gets a disabled button even while other
            // users remain.
            btn.setEnabled(!ValvaZa.isDemoMode() && !nonCashedOutUsers.isEmpty() && (user.isGranted("CASH_OUT_OTHERS") || nonCashedOutUsers.contains(user)));
            btn.addActionListener(this);
            buttons.add(btn);
        }
        
        
        // Tip Pooling only if module enabled.
        if (java.lang.Boolean.parseBoolean(store.getParam("MODULE_TIP_POOLING")))
        {
            btn = new Button(this, "TIP_POOLING");
            btn.setFont(font);
            btn.setBackground(Color.GREEN);
            btn.addActionListener(this);
            buttons.add(btn);
        }

        // Tip calculator.
        btn = new Button(this, "TIP_CALCULATOR");
        btn.setFont(font);
        btn.setBackground(Color.GREEN);
        btn.addActionListener(this);
        buttons.add(btn);
            
        // Reports.
        btn = new Button(this, "REPORTS");
        btn.setFont(font);
        btn.setBackground(Color.GREEN);
        // Reports is always added but is disabled in demo mode; STATUS below follows the same
        // rule.
        btn.setEnabled(!ValvaZa.isDemoMode());
        btn.addActionListener(this);
        buttons.add(btn);
        
        // Status
        btn = new Button(this, "STATUS");
        btn.setFont(font);
        btn.setBackground(Color.GREEN);
        btn.setEnabled(!ValvaZa.isDemoMode());
        btn.addActionListener(this);
        buttons.add(btn);
            
        // Add the button control and finish.
        add(new ButtonControl(buttons, font, buttonLayout, rightPaneWidth, rightPaneHeight - title.getPreferredSize().getHeight()), BorderLayout.CENTER);            
        // Revalidates after all children are added so the layout is computed with the title and
        // button grid in place.
        revalidate();
    }    
	
	/**
		Shows the cash management panel for the current user and store.
	 */
	public static void showCashManagement() 
    {
        ValvaZa valvaZa = ValvaZa.getInstance();

		// Uses the configured font name and size, button layout 1, the application's right pane
		// width and the usable screen height.
		CashManagementControl cashMgmt = new CashManagementControl(ValvaZa.getStore(), ValvaZa.getUser(), ValvaZa.getTerminal(), 
                                                                   new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()),
                                                                   1, valvaZa.getRightPaneWidth(), ValvaZa.getUsableSize().getHeight());
			
		// Replaces the application's main panel with the new control.
		valvaZa.changeMainPanel(cashMgmt);        
	}    
    
    /**
       Method that handles control buttons.
       @param event The event that the button causes.
     */
    public void actionPerformed(ActionEvent event) 
    {
        Object source = event.getSource();
        
        // Only Button sources are handled, and their string key picks the action; a button with a
        // null key does nothing.
        if (source instanceof Button)
        {
            Button btn = (Button)source;
            if (btn.getKey() != null)
            {
                if (btn.getKey().equals("SAFES"))
                {
                    SafeManagement.showSafeManagement();
                }
                else if (btn.getKey().equals("CASH_DRAWERS"))
                {
                    // If order synchronization returns false, drawer management is not opened and
                    // the press has no further effect.
                    if (Manager.getStoreManager().synchronizeAllOrders(true, new Status()))
                        CashDrawerManagement.showCashDrawerManagement();
                }
                else if (btn.getKey().equals("USERS"))
                {
                    if (Manager.getStoreManager().synchronizeAllOrders(true, new Status()))
                        UserCashManagement.showUserCashManagement();
                }
                else if (btn.getKey().equals("TIP_CALCULATOR"))
                {
                    // Opens without synchronizing orders first.
                    TipCalculatorDialog.showTipCalculator();                
                }
                else if (btn.getKey().equals("TIP_POOLING"))
                {
                    if (Manager.getStoreManager().synchronizeAllOrders(true, new Status()))
                        TipPooling.showTipPooling();      
                }
                else if (btn.getKey().equals("REPORTS"))
                {
                    // With NO_USER_CASH_OUTS true, this goes straight to the drawer cash-out
                    // dialog with the saved user and store instead of opening the reports panel.
                    if (Boolean.parseBoolean(store.getParam("NO_USER_CASH_OUTS")))
                    {
                        CashManagementReports.viewCashDrawerCashOuts(user, store);
                    }
                    else 
                    {
                        CashManagementReports.showCashManagementReports();
                    }
                }
                else if (btn.getKey().equals("STATUS"))
                {
                    if (Manager.getStoreManager().synchronizeAllOrders(true, new Status()))
                    {                    
                        // The text is built line by line: a fixed header, then three sections,
                        // each written only when its list is not empty.
                        Vector lines = new Vector();
                        lines.addElement("******************************************");
                        lines.addElement("***** CASH MANAGEMENT SYSTEM STATUS  *****");
                        lines.addElement("******************************************");
                        lines.addElement("");

                        // The three lists are filled first, so each section's heading is written
                        // only when it has at least one entry.
                        ArrayList<CashDrawer> cashedInCashDrawers = new ArrayList<CashDrawer>();
                        ArrayList<com.valvaza.CashInOut> postponedCashDrawerCashOuts = new ArrayList<com.valvaza.CashInOut>();
                        ArrayList<User> usersNotCashedOut = new ArrayList<User>();
                        Enumeration cds = store.getCashDrawers();
                        while(cds.hasMoreElements())
                        {
                            CashDrawer cd = (CashDrawer)cds.nextElement();
                            // Keeps only the drawers the store reports as cashed in.
                            if(store.isCashedIn(cd)) cashedInCashDrawers.add(cd);
                        }

                        for(Iterator i = store.getCashedOutCashInOut().iterator(); i.hasNext(); )
                        {
                            com.valvaza.CashInOut cio = (com.valvaza.CashInOut)i.next();
                            // Keeps the cashed-out records whose drawer cash-out was postponed.
                            if(cio.isCashDrawerCashOutPostponed()) postponedCashDrawerCashOuts.add(cio);
                        }

                        // Copies the store's users who are not cashed out into the typed list.
                        Enumeration us = store.getUsersNotCashedOut().elements();
                        while(us.hasMoreElements())
                        {
                            User u = (User)us.nextElement();
                            usersNotCashedOut.add(u);
                        }

                        if(!cashedInCashDrawers.isEmpty())
                        {
                            // Each section has a heading line, a 42-space spacer line, one line
                            // per entry padded with spaces to width 42, and an empty line at the
                            // end.
                            lines.addElement("Cashed In Drawers:                        ");
                            lines.addElement("                                          ");

                            for(CashDrawer cd : cashedInCashDrawers)
                            {
                                lines.addElement(com.d2asystems.util.Formatter.rpad(cd.getName(), ' ', 42));
                            }
                            lines.addElement("");
                        }

                        if(!postponedCashDrawerCashOuts.isEmpty())
                        {
                            lines.addElement("Postponed Cash Drawer Cash Outs:          ");
                            lines.addElement("                                          ");

                            for(com.valvaza.CashInOut cio : postponedCashDrawerCashOuts)
                            {
                                // Each entry combines the drawer name, " - " and the string form
                                // of the record's user.
                                lines.addElement(com.d2asystems.util.Formatter.rpad(cio.getCashDrawer().getName() + " - " + cio.getUser(), ' ', 42));
                            }
                            lines.addElement("");
                        }

                        if(!usersNotCashedOut.isEmpty())
                        {
                            lines.addElement("Users Not Cashed Out:                     ");
                            lines.addElement("                                          ");

                            // This loop variable shadows the user field, so inside the loop user
                            // means each listed user, not the one viewing the panel.
                            for(User user : usersNotCashedOut)
                            {
                                lines.addElement(com.d2asystems.util.Formatter.rpad(user.getName(), ' ', 42));
                            }
                            lines.addElement("");
                        }

                        TextAreaDialog d = new TextAreaDialog(ValvaZa.getInstance(), true, 
                                                              new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()),
                                                              store, lines, 60);
                        // Uses the localized SYSTEM_STATUS title; setLocationRelativeTo(null)
                        // centers the dialog on the screen.
                        d.setTitle(ValvaZa.getResourceBundle().getString("SYSTEM_STATUS"));
                        d.setLocationRelativeTo(null);
                        d.setVisible(true);
                        // Releases the dialog's window resources once setVisible returns.
                        d.dispose();  
                    }
                }
                
            }                
        }
    }
}
