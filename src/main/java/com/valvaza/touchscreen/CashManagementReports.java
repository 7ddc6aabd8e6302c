package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Reports submenu with buttons for cash drawer, user and tip pooling cash-out reports. The Back
 * button is handled by the listener passed in, not by this panel.
 */
public class CashManagementReports extends JPanel implements ActionListener 
{
	private JPanel  title;
    
    /** Buttons to go back, view cash drawers and view users. */
	private Button  backBtn = null, cashDrawersBtn = null, usersBtn = null;

    /** Button to view tip pooling information. */
    private Button tipPoolingBtn = null;
    
    /** The width allowed for the panel in pixels. */
    private double maxWidth = 0;

    /** The height allowed for the panel in pixels. */
    private double maxHeight = 0;
    
    /** The store of which the reports are for. */
	private Store store = null;
        
    /** The user who is viewing the reports. */
	private User user = null;
    
    /**
       Creates a CashManagementReports Control with a 24 point Dialog Bold Font.
       @param listener ActionListener for Back Button.
       @param buttonLayout The layout of the buttons.
       @param rightPaneWidth The width of the right pane in pixels.
       @param rightPaneHeight The height of the right pane in pixels.
     */
    public CashManagementReports(Store store, User user, ActionListener listener, int buttonLayout, double rightPaneWidth, double rightPaneHeight)
    {
        // Default font is 24 point Dialog Bold.
        this(store, user, new Font("Dialog", Font.BOLD, 24), listener, buttonLayout, rightPaneWidth, rightPaneHeight);
    }
    
    /**
       Creates a CashManagement Control with a given font and user.
       @param store The store to get information from.
       @param user The user to view reports for.
       @param font The font to draw text with.
       @param listener ActionListener for Back Button.
       @param buttonLayout The layout of the buttons.
       @param rightPaneWidth The width of the right pane in pixels.
       @param rightPaneHeight The height of the right pane in pixels.
     */
    public CashManagementReports(Store store, User user, Font font, ActionListener listener, int buttonLayout, double rightPaneWidth, double rightPaneHeight)
    {
        initComponents(store, user, font, listener, buttonLayout, rightPaneWidth, rightPaneHeight);
    }
    
    /**
       Initializes components.
       @param store The store to get information from.
       @param user The user to view reports for.
       @param font The font to draw with.
       @param listener ActionListener for the Back Button.
       @param buttonLayout The layout of the buttons.
       @param rightPaneWidth The width of the right pane in pixels.
       @param rightPaneHeight The height of the right pane in pixels.
     */
    private void initComponents(Store store, User user, Font font, ActionListener listener, int buttonLayout, double rightPaneWidth, double rightPaneHeight) 
    {
        ResourceBundle resource = ValvaZa.getResourceBundle();
        JLabel          label = new JLabel(resource.getString("REPORTS"));
        Vector          buttons = new Vector();
        BorderLayout    layout = new BorderLayout();

        // maxWidth and maxHeight keep the pane size given at construction.
        this.maxWidth = rightPaneWidth;
        this.maxHeight = rightPaneHeight;
        this.store = store;
        this.user = user;

        title = new JPanel();

        layout.setVgap(2);
        setLayout(layout);

        // Create the Title Bar.
        label.setFont(font);
        backBtn = new Button(this);
        backBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_left.gif")));
        backBtn.setFont(font);
        // Back goes to the caller's listener, so the caller decides where Back leads.
        backBtn.addActionListener(listener);
        title.add(backBtn);
        title.add(label);
        add(title, BorderLayout.NORTH);

        // Available Buttons
        
        // Cash Drawers Button only if the store has cash drawers.
        if (store.getCashDrawers().hasMoreElements())
        {
            cashDrawersBtn = new Button(this, "CASH_DRAWERS");
            cashDrawersBtn.setFont(font);
            cashDrawersBtn.setBackground(Color.GREEN);
            cashDrawersBtn.addActionListener(this);
            buttons.add(cashDrawersBtn);
        }
        
        // Users Button
        usersBtn = new Button(this, "USERS");
        usersBtn.setFont(font);
        usersBtn.setBackground(Color.GREEN);
        usersBtn.addActionListener(this);
        buttons.add(usersBtn);
        
        // Tip Pooling only if module enabled.
        if (new Boolean(store.getParam("MODULE_TIP_POOLING")).booleanValue())
        {
            tipPoolingBtn = new Button(this, "TIP_POOLING");
            tipPoolingBtn.setFont(font);
            tipPoolingBtn.setBackground(Color.GREEN);
            tipPoolingBtn.addActionListener(this);
            buttons.add(tipPoolingBtn);
        }
        
        // Add the button control and finish.
        add(new ButtonControl(buttons, font, buttonLayout, rightPaneWidth, rightPaneHeight - title.getPreferredSize().getHeight()), BorderLayout.CENTER);
        
        revalidate();
    }    
    
    /**
       Method that is called when cash management option is selected.
       @param event The event that caused the method.
     */
    public void actionPerformed(ActionEvent event)
    {
        // Show the cash drawers control.
        if (event.getSource() == cashDrawersBtn)
        {
            // Without the view permission, nothing happens.
            if (ValvaZa.isGranted(user, "CASH_OUT_CASH_DRAWER_VIEW"))
            {
                CashManagementReports.viewCashDrawerCashOuts(user, store);
            }
        }
        // Show the users control.
        else if (event.getSource() == usersBtn)
        {
            Vector permissions = new Vector();
            permissions.addElement("CASH_OUT_USER_VIEW");
            permissions.addElement("CASH_OUT_USER_VIEW_NO_OPEN_ORDERS");
            // The same two view permissions gate both the users report and the tip pooling report.
            if (ValvaZa.isGranted(user, permissions))
            {
                CashManagementReports.viewUserCashOuts(user, store);
            }
        }
        else
        if (event.getSource() == tipPoolingBtn)
        {
            Vector permissions = new Vector();
            permissions.addElement("CASH_OUT_USER_VIEW");
            permissions.addElement("CASH_OUT_USER_VIEW_NO_OPEN_ORDERS");
            if (ValvaZa.isGranted(user, permissions))
            {
                // Tip pooling reuses the users report in tip-pool-only mode.
                CashManagementReports.viewUserCashOuts(user, store, true);
            }
        }
    }
    
	/**
		Method that gets the cash drawer information and displays it.
     */
	public static void viewCashDrawerCashOuts(User user, Store store) 
	{
        // Cash in/out records are synchronized first; the dialog is shown only when this returns
        // true.
        if(Manager.getStoreManager().synchronizeAllCashInOut(true, new Status()))
        {
            CashDrawerCashOutsDialog dialog = new CashDrawerCashOutsDialog(ValvaZa.getInstance(), true, 
                                                                           new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), user, store,
                                                                           0.95 * ValvaZa.getUsableSize().getWidth());
            dialog.setLocationRelativeTo(null);
            dialog.setTitle(ValvaZa.getResourceBundle().getString("CASH_DRAWERS"));    
            dialog.setVisible(true);
            dialog.dispose();            
        }
    }
    
    /**
       Method to get the user information and display it.
     */
	public static void viewUserCashOuts(User user, Store store) 
	{
        viewUserCashOuts(user, store, false);
    }
    
    /**
       Method to get user information and display it.
       @param tipPoolOnly True if viewing tip pooling.
     */
    public static void viewUserCashOuts(User user, Store store, boolean tipPoolOnly)
    {
        if(Manager.getStoreManager().synchronizeAllCashInOut(true, new Status()))
        {        
            UserCashOutsDialog dialog = null;
            if (tipPoolOnly)
            {
                // The tip-pool variant is given the store's cashed-out tip pool records
                // explicitly; the other variant is not.
                dialog = new UserCashOutsDialog(ValvaZa.getInstance(), true, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), user, store, store.getCashedOutTipPoolCashInOut(), 0.95 * ValvaZa.getUsableSize().getWidth());
            }
            else     
            {
                dialog = new UserCashOutsDialog(ValvaZa.getInstance(), true, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), user, store, 0.95 * ValvaZa.getUsableSize().getWidth());
            }
            dialog.setLocationRelativeTo(null);
            dialog.setTitle(ValvaZa.getResourceBundle().getString("USERS"));    
            dialog.setVisible(true);
            dialog.dispose();
        }
    }
    
	/**
		Shows the cash management reports panel.
	 */
	public static void showCashManagementReports() 
	{
        ValvaZa valvaZa = ValvaZa.getInstance();
		CashManagementReports reports = new CashManagementReports(ValvaZa.getStore(), ValvaZa.getUser(), 
                                                                  new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()),
                                                                  valvaZa, 1, valvaZa.getRightPaneWidth(), ValvaZa.getUsableSize().getHeight());
        valvaZa.changeMainPanel(reports);
	}    
}
