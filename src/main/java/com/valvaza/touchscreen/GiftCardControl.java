package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class is a JPanel containing the gift card controls: activating a gift
 * card, adding balance, getting the balance and (for admins) transferring the
 * balance.
 */
public class GiftCardControl extends JPanel {

    /* Private vars. */
    private JPanel title;
    private double maxWidth = 0;
    private double maxHeight = 0;
    private User user = null;

    /**
     * This is the constructor for this class.
     */
    public GiftCardControl(Store store, User user, Terminal node, ActionListener actionListener, int alignment, double width, double height, boolean isAdmin) {
        // The default font is Dialog, bold, 24 point.
        this(store, user, node, new Font("Dialog", Font.BOLD, 24), actionListener, alignment, width, height, isAdmin);
    }

    /**
     * This is the constructor for this class.
     */
    public GiftCardControl(Store store, User user, Terminal node, Font font, ActionListener actionListener, int alignment, double width, double height, boolean isAdmin) {
        /* Create the components. */
        initComponents(store, user, node, font, actionListener, alignment, width, height, isAdmin);
    }

    /**
     * This method initializes the components of this JPanel.
     */
    private void initComponents(Store store, User user, Terminal node, Font font, ActionListener actionListener, int alignment, double width, double height, boolean isAdmin) {
        // The bundle is used only for the title text.
        ResourceBundle rb = ValvaZa.getResourceBundle();
        JLabel titleLabel = new JLabel(rb.getString("MAIN_MENU_GIFT"));
        /* Create a vector of buttons. */
        Vector<Button> buttons = new Vector();
        Button button = null;
        /* Create a border layout. */
        BorderLayout layout = new BorderLayout();
        this.maxWidth = width;
        this.maxHeight = height;
        this.user = user;
        /* Create the title panel. */
        title = new JPanel();
        /* Set the vertical gap of the layout. */
        layout.setVgap(2);
        /* Set the layout to the border layout. */
        setLayout(layout);
        /* Set up and add the titles. */
        titleLabel.setFont(font);
        title.add(titleLabel);
        // The title's preferred height is subtracted from the given height for the button area.
        // For example, a height of 600 with a 40-pixel title leaves 560.
        add(title, BorderLayout.NORTH);
        /* Add the buttons to the vector. */
        button = new Button(this, "GIFT_CARD_ACTIVATE");
        button.setFont(font);
        button.setBackground(Color.GREEN);
        // In demo mode every gift card button is shown but disabled.
        button.setEnabled(!ValvaZa.isDemoMode());
        // All buttons share one listener, which has to tell them apart by their event.
        button.addActionListener(actionListener);
        buttons.add(button);
        button = new Button(this, "GIFT_CARD_ADD_BALANCE");
        button.setFont(font);
        button.setBackground(Color.GREEN);
        button.setEnabled(!ValvaZa.isDemoMode());
        button.addActionListener(actionListener);
        buttons.add(button);
        button = new Button(this, "GIFT_CARD_GET_BALANCE");
        button.setFont(font);
        button.setBackground(Color.GREEN);
        button.setEnabled(!ValvaZa.isDemoMode());
        button.addActionListener(actionListener);
        buttons.add(button);
        /*
         * Only add the transfer balance button to the menu if the isAdmin flag is enabled and
         * the payment terminal does not support this card type.
         */
        if (isAdmin) {
            // The transfer button is offered only to admins, and only when the terminal reports
            // type 4 as unsupported by the payment terminal for this store.
            if (!node.isSupportedByPaymentTerminal(store, 4)) {
                button = new Button(this, "GIFT_CARD_TRANSFER_BALANCE");
                button.setFont(font);
                button.setBackground(Color.GREEN);
                button.setEnabled(!ValvaZa.isDemoMode());
                button.addActionListener(actionListener);
                buttons.add(button);
            }
        }
        /* Create the button Panel. */
        add(new ButtonControl(buttons, font, alignment, width, height - title.getPreferredSize().getHeight()), BorderLayout.CENTER);
        /* Revalidate this JPanel. */
        revalidate();
    }

    /**
     * This method shows this GiftCardControl on the right panel of the main
     * form.
     */
    public static void showGiftCardControl(boolean isAdmin) {
        /*
         * Unless isAdmin is set, if the order's tab funds amount has been reached or exceeded,
         * do not allow the Stored Value option to be displayed.
         */
        if (isAdmin || Manager.getOrderManager().getOrder() == null || !Manager.getOrderManager().getOrder().isTabFundsThresholdReached(ValvaZa.getStore(), ValvaZa.getUser(), true, true)) {
            /* Get the ValvaZa instance. */
            ValvaZa rw = ValvaZa.getInstance();
            /* Create a GiftCardControl instance. */
            GiftCardControl controlObj = new GiftCardControl(ValvaZa.getStore(), ValvaZa.getUser(), ValvaZa.getTerminal(), new Font(Configuration.getFontName(), Font.BOLD,
                    Configuration.getFontSize()), rw, 1, rw.getRightPaneWidth(), ValvaZa.getUsableSize().getHeight(), isAdmin);
            /* Change the right hand panel to this panel. */
            rw.changeMainPanel(controlObj);
        }
    }
}
