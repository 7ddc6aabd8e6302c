/*
 * Builds the administration menu as a title over a ButtonControl of buttons, each added only when
 * its module parameter is on and the user holds the matching permission. All the work runs once in
 * initComponents, called from the constructors. Every button forwards clicks to the one supplied
 * ActionListener, and the order of the adds sets the order of the vector handed to ButtonControl.
 * Many buttons are shown but disabled while ValvaZa reports demo mode. showAdmin builds the panel
 * for the current user and store and installs it as the main panel.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;
import com.valvaza.touchscreen.terminal.Client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class AdminControl extends JPanel
{
    private JPanel title;

    private double maxWidth = 0;
    private double maxHeight = 0;
    private User user = null;

    public AdminControl(Store store, User user, ActionListener l, int orientation, double maxWidth, double maxHeight)
    {
            this(store, user, new Font("Dialog", Font.BOLD, 24), l, orientation, maxWidth, maxHeight);
    }

    public AdminControl(Store store, User user, Font font, ActionListener l, int orientation, double maxWidth, double maxHeight)
    {
            initComponents(store, user, font, l, orientation, maxWidth, maxHeight);
    }

    private void initComponents(Store store, User user, Font font, ActionListener l, int orientation, double maxWidth, double maxHeight)
    {
        ResourceBundle rb = ValvaZa.getResourceBundle();
        JLabel titleText = new JLabel(rb.getString("MAIN_MENU_ADMIN"));
        Profile.getInstance();
        Vector buttons = new Vector();
        Button newButton = null;
        BorderLayout bl = new BorderLayout();
        // Looked up once so the open and close store buttons can both carry its icon; when it is
        // null they show no icon.
        AuthRequest closeStoreAuthRequest = (AuthRequest)store.getAuthRequestByPermission("CLOSE_STORE");
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.user = user;

        title = new JPanel();

        bl.setVgap(2);

        setLayout(bl);

        titleText.setFont(font);

        title.add(titleText);

        add(title, BorderLayout.NORTH);

    	// Tips, reports and broadcast messages are added for every user regardless of permissions,
    	// and are disabled in demo mode.
    	newButton = new Button(this,"MAIN_MENU_TIPS");
    	newButton.setFont(font);
    	newButton.setBackground(Color.GREEN);
    	newButton.setEnabled(! ValvaZa.isDemoMode());
        newButton.addActionListener(l);
        buttons.add(newButton);

        newButton = new Button(this,"MAIN_MENU_REPORTS");
        newButton.setFont(font);
        newButton.setBackground(Color.GREEN);
        newButton.setEnabled(! ValvaZa.isDemoMode());
        newButton.addActionListener(l);
        buttons.add(newButton);

        newButton = new Button(this,"BROADCAST_MESSAGES");
        newButton.setFont(font);
        newButton.setBackground(Color.GREEN);
        newButton.setEnabled(! ValvaZa.isDemoMode());
        newButton.addActionListener(l);
        buttons.add(newButton);

        // Boolean.parseBoolean yields true only for a case-insensitive "true", so a missing or
        // differently spelled parameter hides the module's buttons. Cash management, unlike most
        // buttons here, stays enabled in demo mode.
        if(Boolean.parseBoolean(store.getParam("MODULE_CASH_IN_OUT")))
        {
            newButton = new Button(this,"CASH_MANAGEMENT");
            newButton.setFont(font);
            newButton.setBackground(Color.GREEN);
            newButton.addActionListener(l);
            buttons.add(newButton);
        }

        // The CLOSE_STORE permission governs both open and close store. Close is enabled only when
        // the store is open and demo mode is off, while open does not check the store state.
        if(user.isGranted("CLOSE_STORE")) {

            newButton = new Button(this,"MAIN_MENU_OPEN_STORE");
            newButton.setFont(font);
            newButton.setBackground(Color.GREEN);
            newButton.setEnabled(! ValvaZa.isDemoMode());

            if (closeStoreAuthRequest != null) {
                newButton.setIcon(closeStoreAuthRequest.getImageIcon());
            }

            newButton.addActionListener(l);
            buttons.add(newButton);

            newButton = new Button(this,"MAIN_MENU_CLOSE_STORE");
            newButton.setFont(font);
            newButton.setBackground(Color.GREEN);
            newButton.setEnabled(! ValvaZa.isDemoMode() &&  store.isOpen());

            if (closeStoreAuthRequest != null) {
                newButton.setIcon(closeStoreAuthRequest.getImageIcon());
            }

            newButton.addActionListener(l);
            buttons.add(newButton);
        }

        // The two order history buttons need only ALL_ORDERS and stay enabled in demo mode.
        if (user.isGranted("ALL_ORDERS")) {
            newButton = new Button(this,"ITEMS_ORDERED");
            newButton.setFont(font);
            newButton.setBackground(Color.GREEN);
            newButton.addActionListener(l);
            buttons.add(newButton);

            newButton = new Button(this,"ARCHIVED_ORDERS");
            newButton.setFont(font);
            newButton.setBackground(Color.GREEN);
            newButton.addActionListener(l);
            buttons.add(newButton);
        }

        if(user.isGranted("HANDLE_AUTH_REQUEST")) {
            newButton = new Button(this,"AUTH_REQUEST");
            newButton.setFont(font);
            newButton.setBackground(Color.GREEN);
            newButton.addActionListener(l);
            buttons.add(newButton);
        }

        if(user.isGranted("MODIFY_PRICING")) {
            newButton = new Button(this,"PRICING");
            newButton.setFont(font);
            newButton.setBackground(Color.GREEN);
            newButton.setEnabled(! ValvaZa.isDemoMode());
            newButton.addActionListener(l);
            buttons.add(newButton);
        }

        if(user.isGranted("MODIFY_AVAILABILITY")) {
		    newButton = new Button(this,"AVAILABILITY");
		    newButton.setFont(font);
            newButton.setBackground(Color.GREEN);
            newButton.setEnabled(! ValvaZa.isDemoMode());
            newButton.addActionListener(l);
            buttons.add(newButton);
        }

        // Bar codes need both the module switch and the permission; either one alone leaves the
        // button out.
        if(Boolean.parseBoolean(store.getParam("MODULE_BAR_CODE")) && user.isGranted("MODIFY_BAR_CODE")) {
            newButton = new Button(this,"BAR_CODES");
            newButton.setFont(font);
            newButton.setBackground(Color.GREEN);
            newButton.setEnabled(! ValvaZa.isDemoMode());
            newButton.addActionListener(l);
            buttons.add(newButton);
        }

        if(Boolean.parseBoolean(store.getParam("MODULE_INVENTORY")) && user.isGranted("RECONCILE_INVENTORY"))
        {
            // A missing INVENTORY_MASTER becomes -1. A value Long.parseLong cannot read throws
            // NumberFormatException out of the constructor.
            long masterId = store.getParam("INVENTORY_MASTER") == null ? -1 : Long.parseLong(store.getParam("INVENTORY_MASTER"));

            /*
             * Shrink is only offered when no inventory master is configured
             */
            if (masterId == -1)
            {
		        newButton = new Button(this,"SHRINK");
		        newButton.setFont(font);
	            newButton.setBackground(Color.GREEN);
	            newButton.setEnabled(! ValvaZa.isDemoMode());
	            newButton.addActionListener(l);
	            buttons.add(newButton);
            }
        }

        if(user.isGranted("SETUP")) {
            newButton = new Button(this,"MAIN_MENU_SETUP");
            newButton.setFont(font);
            newButton.setBackground(Color.GREEN);
            newButton.setEnabled(! ValvaZa.isDemoMode());
            newButton.addActionListener(l);
            buttons.add(newButton);
        }

        if(Boolean.parseBoolean(store.getParam("MODULE_CUSTOMER_ACCOUNTS")) && user.isGranted("CUSTOMER_SETUP")) {
        	newButton = new Button(this,"MAIN_MENU_CUSTOMER_SETUP");
        	newButton.setFont(font);
            newButton.setBackground(Color.GREEN);
            newButton.setEnabled(! ValvaZa.isDemoMode());
            newButton.addActionListener(l);
            buttons.add(newButton);
        }

        if(Boolean.parseBoolean(store.getParam("MODULE_TIME_ATTENDANCE")) && user.isGranted("VIEW_ATTENDANCE")) {
            newButton = new Button(this,"ATTENDANCE");
            newButton.setFont(font);
            newButton.setBackground(Color.GREEN);
            newButton.setEnabled(! ValvaZa.isDemoMode());
            newButton.addActionListener(l);
            buttons.add(newButton);
        }

        if (user.isGranted("VIEW_PHONEBOOK")) {
            newButton = new Button(this,"PHONEBOOK");
            newButton.setFont(font);
            newButton.setBackground(Color.GREEN);
            newButton.addActionListener(l);
            buttons.add(newButton);
        }

        // The toggle starts selected only when the profile's DEMO_MODE entry is a Boolean true; a
        // missing entry leaves it unselected.
        if(user.isGranted("SWITCH_DEMO_MODE")) {
	        Boolean demoMode = (Boolean)Profile.getInstance().get("DEMO_MODE");
	        ToggleButton newToggleButton = new ToggleButton(this,"DEMO_MODE");
       		newToggleButton.setFont(font);
			newToggleButton.setBackground(Color.GREEN);
	        newToggleButton.setSelected((demoMode != null && demoMode.booleanValue()));
	        newToggleButton.addActionListener(l);
	        buttons.add(newToggleButton);
        }

        if(user.isGranted("ENABLE_DISABLE_TERMINAL")) {
            // getResource resolves this path relative to this class's package and returns null
            // when no such resource exists.
            URL tsIconUrl = getClass().getResource("images/touchscreen.gif");

            newButton = new Button(this,"TERMINAL_DISABLE");
            newButton.setFont(font);
            newButton.setHorizontalAlignment(SwingConstants.LEFT);
            newButton.setIcon(new ImageIcon(tsIconUrl));
            newButton.setBackground(Color.GREEN);
            newButton.setEnabled(! ValvaZa.isDemoMode());
            newButton.addActionListener(l);
            buttons.add(newButton);
        }

        // System status is offered to every user and never disabled.
        newButton = new Button(this,"SYSTEM_STATUS");
        newButton.setFont(font);
        newButton.setBackground(Color.GREEN);
        newButton.addActionListener(l);
        buttons.add(newButton);

        // Shown only when Client reports that this store and terminal support a payment terminal.
        if(Client.supportsPaymentTerminal(store, ValvaZa.getTerminal())) {

            URL emvChipIconUrl = getClass().getResource("images/emv_chip.gif");

        	newButton = new Button(this,"PAYMENT_TERMINAL");
            newButton.setFont(font);
            newButton.setBackground(Color.GREEN);
            newButton.setIcon(new ImageIcon(emvChipIconUrl));
            newButton.addActionListener(l);
            buttons.add(newButton);
        }

        if(Boolean.parseBoolean(store.getParam("MODULE_SACOA"))) {
        	newButton = new Button(this,"SACOA");
        	// The text is cleared so the button shows only the logo image.
        	newButton.setText("");
        	newButton.setIcon(new ImageIcon(getClass().getResource("sacoa/images/sacoa_logo_small.png")));
        	newButton.setFont(font);
            newButton.setBackground(Color.GREEN);
            newButton.addActionListener(l);
            buttons.add(newButton);
        }

        if (Boolean.parseBoolean(store.getParam("VALVAZA_GC"))) {
	        // Unlike the resource-key buttons above, this button and the test buttons below pass a
	        // literal string first. This is the constructor form AdditionalIngredientControl uses
	        // with a display name.
	        newButton = new Button("GARBAGE COLLECTOR", this);
	        newButton.setFont(font);
	        newButton.setBackground(Color.GREEN);
	        newButton.addActionListener(l);
	        buttons.add(newButton);
        }

        // Bulk test actions, offered only when VALVAZA_TESTING is true.
        if (Boolean.parseBoolean(store.getParam("VALVAZA_TESTING"))) {

            newButton = new Button("CREATE TEST ORDERS", this);
            newButton.setFont(font);
            newButton.setBackground(Color.GREEN);
            newButton.addActionListener(l);
            buttons.add(newButton);

            newButton = new Button("CLOSE ALL WITH CASH", this);
            newButton.setFont(font);
            newButton.setBackground(Color.GREEN);
            newButton.addActionListener(l);
            buttons.add(newButton);

            newButton = new Button("CLOSE ALL WITH EXT CREDIT", this);
            newButton.setFont(font);
            newButton.setBackground(Color.GREEN);
            newButton.addActionListener(l);
            buttons.add(newButton);

            newButton = new Button("KVD", this);
            newButton.setFont(font);
            newButton.setBackground(Color.GREEN);
            newButton.addActionListener(l);
            buttons.add(newButton);
        }

        // The button area gets maxHeight minus the title's preferred height: with 700 and a
        // 30-pixel title it gets 670.
        add(new ButtonControl(buttons, font, orientation, maxWidth, maxHeight - title.getPreferredSize().getHeight()), BorderLayout.CENTER);

        revalidate();
    }

    public static void showAdmin()
    {
        ValvaZa rw = ValvaZa.getInstance();
        // Uses the running ValvaZa as listener for every button, orientation 1, the right pane
        // width, the usable screen height and the configured font made bold.
        AdminControl adminControl = new AdminControl(ValvaZa.getStore(), ValvaZa.getUser(), new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), rw, 1, rw.getRightPaneWidth(), ValvaZa.getUsableSize().getHeight());

        rw.changeMainPanel(adminControl);
    }
}
