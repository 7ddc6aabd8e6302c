package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel listing cash drawers with Cash In, Users, Petty Cash and Cash Out buttons for the selected
 * drawer. Only Users and list selection are handled here; the other buttons go to the supplied
 * listener, which can read the selection through getCashDrawer.
 */
public class CashOutUsersControl extends JPanel implements ActionListener 
{
	private JPanel  title;

	/** Buttons that can be pressed to do various operations. */
	private Button  cashInBtn = null, usersBtn = null, pettyCashBtn = null, cashOutBtn = null;

    /** Font used to display text. */
	private Font    font = null;

    /** Store in which information is being displayed. */
	private Store   store = null;

    /** The user that is logged in. */
	private User    user = null;

    /** The terminal used for login. */
	private Terminal    terminal = null;

    /** The cash drawer selected. */
 	private CashDrawer  cashDrawer = null;
    
    /** The resources that will be used. */
    private ResourceBundle resource = ValvaZa.getResourceBundle();

    /** Control that is a list of all cash drawers. */
 	private ListControl cashDrawerList = null;
    
    /** The maximum display width. */
    private double maxWidth = 0;
	
    /**
       Creates CashOutUsersControl with a 24 point Dialog Bold Font.
       @param listener ActionListener used by control.
       @param maxWidth The maximum display width in pixels.
     */
    public CashOutUsersControl(Store store, User user, Terminal terminal, ActionListener listener, double maxWidth)
    {
        // Default font is 24 point Dialog Bold.
        this(store, user, terminal, listener, new Font("Dialog", Font.BOLD, 24), maxWidth);
    }
    
    /**
       Creates CashOutUsersControl with given Store, User, and Font.
       @param store The store to get information from.
       @param user The user to pay out.
       @param terminal The terminal to get information from.
       @param listener ActionListener used by control.
       @param font Font to display text with.
       @param maxWidth The maximum display width in pixels.
     */
    public CashOutUsersControl(Store store, User user, Terminal terminal, ActionListener listener, Font font, double maxWidth)
    {
        initComponents(store, user, terminal, listener, font, maxWidth);
    }
    
    /**
       Initializes components.
       @param store The store to get information from.
       @param user The user to pay out.
       @param terminal The terminal to get information from.
       @param listener ActionListener used by control.
       @param font Font used to display text.
       @param maxWidth The maximum display width in pixels.
     */
    private void initComponents(Store store, User user, Terminal terminal, ActionListener listener, Font font, double maxWidth)
    {
        JLabel          label = new JLabel(resource.getString("CASH_DRAWERS"));
        Vector          buttons = new Vector();
        BorderLayout    layout = new BorderLayout();
        // A TreeSet without a comparator orders drawers by their natural ordering, so CashDrawer
        // must be comparable. Drawers that compare equal are kept only once.
        TreeSet         cashDrawers = new TreeSet();
        // With remote management, every store drawer is listed; otherwise only this terminal's
        // drawers.
        boolean         allowRemoteCashDrawerManagement = new Boolean(store.getParam("ALLOW_REMOTE_CASH_DRAWER_MANAGEMENT")).booleanValue();
        
        title = new JPanel();
        
        layout.setVgap(2);
        setLayout(layout);
        
        // Create the Title Bar.
        label.setFont(font);
        title.add(label);
        add(title, BorderLayout.NORTH);
        
        // The first cash drawer is selected initially.
        for (Enumeration e = allowRemoteCashDrawerManagement ? store.getCashDrawers() : terminal.getCashDrawers(); e.hasMoreElements(); )
        {
            CashDrawer cashDrawer = (CashDrawer)e.nextElement();
            // The initial selection is the first drawer enumerated, not the first in sorted order.
            // With no drawers, cashDrawer stays null and refresh disables every button.
            if (cashDrawers.size() == 0)
            {
                this.cashDrawer = cashDrawer;
            }
            cashDrawers.add(cashDrawer);
        }
        this.font = font;
        this.store = store;
        this.user = user;
        this.terminal = terminal;
        this.maxWidth = maxWidth;
        
        layout.setVgap(2);
        setLayout(layout);
        
        cashInBtn = new Button(this, "CASH_IN");
        cashInBtn.setFont(font);
        // Cash In, Petty Cash and Cash Out are handled by the supplied listener, not by this
        // panel.
        cashInBtn.addActionListener(listener);
        buttons.addElement(cashInBtn);
        usersBtn = new Button(this, "USERS");
        usersBtn.setFont(font);
        usersBtn.addActionListener(this);
        buttons.addElement(usersBtn);
        pettyCashBtn = new Button(this, "PETTY_CASH");
        pettyCashBtn.setFont(font);
        pettyCashBtn.addActionListener(listener);
        buttons.addElement(pettyCashBtn);
        cashOutBtn = new Button(this, "CASH_OUT");
        cashOutBtn.setFont(font);
        cashOutBtn.addActionListener(listener);
        buttons.addElement(cashOutBtn);
        
        cashDrawerList = new ListControl(font, cashDrawers.iterator(), false);
        cashDrawerList.addActionListener(this);
        cashDrawerList.setColumnName(resource.getString("CASH_DRAWER"));
        // Preselects the list only when a drawer exists.
        if (this.cashDrawer != null)
        {
            cashDrawerList.setSelected(cashDrawer);
        }
            
        add(cashDrawerList, BorderLayout.CENTER);
            
        // Button layout 0 with a fixed button area height of 100 pixels.
        add(new ButtonControl(buttons, font, 0, maxWidth, 100.0), BorderLayout.SOUTH);
        // refresh needs the buttons and store assigned above, so it must stay after them.
        refresh();
        
        revalidate();
    }
    
    /**
       Method that refreshes the control information and limits the enable status of the 
       buttons.
     */
    private void refresh()
    {
        if (this.cashDrawer == null)
        {
            cashInBtn.setEnabled(false);
            usersBtn.setEnabled(false);
            pettyCashBtn.setEnabled(false);
            cashOutBtn.setEnabled(false);
        }
        else
        {
            boolean isCashedIn = store.isCashedIn(this.cashDrawer);
            cashInBtn.setEnabled(!isCashedIn);
            usersBtn.setEnabled(isCashedIn);
            pettyCashBtn.setEnabled(isCashedIn);
            cashOutBtn.setEnabled(isCashedIn);
        }
    }
    
    /**
       Method called by buttons.
       @param event Event that caused action.
     */
    public void actionPerformed(ActionEvent event) 
    {
        if (event.getSource() == cashDrawerList)
        {
            Vector selected = cashDrawerList.getSelected();
            // An empty selection keeps the previously selected drawer.
            if (selected.size() > 0)
            {
                this.cashDrawer = (CashDrawer)selected.elementAt(0);
                refresh();
            }
        }
        else if (event.getSource() == usersBtn)
        {
            CashDrawerUsersDialog d = new CashDrawerUsersDialog(ValvaZa.getInstance(), true, this.font, this.user, this.store, this.terminal, this.cashDrawer, this.maxWidth);
            d.setTitle(resource.getString("USERS") + " - " + this.cashDrawer.getName());
            d.setLocationRelativeTo(null);
            d.setVisible(true);
            d.dispose();
            // The cashed-in state is read again after the dialog closes.
            refresh();
        }
    }
    
    /**
       Finds out what cash drawer is marked by this panel.
       @return the cash drawer selected by the panel.
     */
    public CashDrawer getCashDrawer()
    {
        return this.cashDrawer;
    }    
}
