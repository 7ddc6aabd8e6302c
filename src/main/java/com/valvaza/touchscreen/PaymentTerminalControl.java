/*
 * Builds the payment-terminal screen: a title at the top and, below it, a ButtonControl of action
 * buttons. Which buttons appear depends on whether the store has payment terminals, on what Client
 * reports this store and terminal support, and on whether the user is granted CLOSE_STORE. The
 * panel is its own ActionListener. actionPerformed dispatches on the button key, calls
 * stopSessionTimer first and goes on only if that returns true, and then opens a modal dialog,
 * sends a reset or asks the store to close terminals. showPaymentTerminal builds the panel from
 * the application's current store, user and terminal and makes it the main panel.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;
import com.valvaza.terminal.TerminalClient;
import com.valvaza.touchscreen.terminal.Client;
import com.valvaza.touchscreen.terminal.CloseAllDialog;
import com.valvaza.touchscreen.terminal.RegisterDialog;
import com.valvaza.touchscreen.terminal.UnregisterDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PaymentTerminalControl extends JPanel implements ActionListener {
    private JPanel title;
    private Store store = null;
    private Terminal terminal = null;
    private User user = null;
    private Font font = null;

    public PaymentTerminalControl(Store pStore, User pUser, Terminal pTerminal, Font pFont, int pButtonLayout, double maxWidth, double maxHeight) {
        initComponents(pStore, pUser, pTerminal, pFont, pButtonLayout, maxWidth, maxHeight);
    }

    private void initComponents(Store pStore, User pUser, Terminal pTerminal, Font pFont, int pButtonLayout, double maxWidth, double maxHeight) {
        ResourceBundle rb = ValvaZa.getResourceBundle();
        JLabel title_l = new JLabel(rb.getString("PAYMENT_TERMINAL")); // $NON-NLS-1$
        Vector btns = new Vector();
        Button btn = null;
        BorderLayout layout = new BorderLayout();
        // These fields are stored before any button is built because actionPerformed reads store,
        // terminal, user and font later, when a button is pressed.
        store = pStore;
        terminal = pTerminal;
        user = pUser;
        font = pFont;
        title = new JPanel();
        layout.setVgap(2);
        setLayout(layout);
        title_l.setFont(font);
        title.add(title_l);
        add(title, BorderLayout.NORTH);
        // When the count is 0 no button is created, but the ButtonControl further down is still
        // added, with an empty vector.
        if (store.getPaymentTerminalCount(true) > 0) {
            boolean supportPaymentTerminal = Client.supportsPaymentTerminal(store, terminal);
            boolean supportRegister = Client.supportsRegister(store, terminal);
            boolean supportUnregister = Client.supportsUnregister(store, terminal);
            boolean supportReset = Client.supportsReset(store, terminal);
            // The icon is looked up relative to this class's package, and every button gets an
            // ImageIcon built from this same URL.
            URL img = getClass().getResource("images/emv_chip.gif"); // $NON-NLS-1$
            if (supportRegister) {
                btn = new Button(this, "REGISTER_PAYMENT_TERMINAL"); // $NON-NLS-1$
                btn.setFont(font);
                btn.setHorizontalAlignment(JButton.LEFT);
                btn.setIcon(new ImageIcon(img));
                btn.setBackground(Color.GREEN);
                btn.addActionListener(this);
                btns.add(btn);
            }
            if (supportUnregister) {
                btn = new Button(this, "UNREGISTER_PAYMENT_TERMINAL"); // $NON-NLS-1$
                btn.setFont(font);
                btn.setHorizontalAlignment(JButton.LEFT);
                btn.setIcon(new ImageIcon(img));
                btn.setBackground(Color.GREEN);
                btn.addActionListener(this);
                btns.add(btn);
            }
            if (supportReset) {
                btn = new Button(this, "RESET_PAYMENT_TERMINAL"); // $NON-NLS-1$
                btn.setFont(font);
                btn.setHorizontalAlignment(JButton.LEFT);
                btn.setIcon(new ImageIcon(img));
                btn.setBackground(Color.GREEN);
                btn.addActionListener(this);
                btns.add(btn);
            }
            // Close and force-close always appear together, and only when the terminal supports
            // payment terminals and the user holds CLOSE_STORE.
            if (supportPaymentTerminal && user.isGranted("CLOSE_STORE")) { // $NON-NLS-1$
                btn = new Button(this, "CLOSE_PAYMENT_TERMINAL"); // $NON-NLS-1$
                btn.setFont(font);
                btn.setHorizontalAlignment(JButton.LEFT);
                btn.setIcon(new ImageIcon(img));
                btn.setBackground(Color.GREEN);
                btn.addActionListener(this);
                btns.add(btn);
                btn = new Button(this, "FORCE_CLOSE_PAYMENT_TERMINAL"); // $NON-NLS-1$
                btn.setFont(font);
                btn.setHorizontalAlignment(JButton.LEFT);
                btn.setIcon(new ImageIcon(img));
                btn.setBackground(Color.GREEN);
                btn.addActionListener(this);
                btns.add(btn);
                // CLOSE_ALL also needs more than one terminal. With a count of 1 the user sees two
                // close buttons; with a count of 2 the user sees three.
                if (store.getPaymentTerminalCount(true) > 1) {
                    btn = new Button(this, "CLOSE_ALL"); // $NON-NLS-1$
                    btn.setFont(font);
                    btn.setHorizontalAlignment(JButton.LEFT);
                    btn.setIcon(new ImageIcon(img));
                    btn.setBackground(Color.GREEN);
                    btn.addActionListener(this);
                    btns.add(btn);
                }
            }
        }
        // The buttons get whatever height is left below the title. For example, maxHeight 700 with
        // a title preferred height of 30 gives the ButtonControl 670.
        double usableHeight = maxHeight;
        double titleHeight = title.getPreferredSize().getHeight();
        add(new ButtonControl(btns, font, pButtonLayout, maxWidth, (usableHeight - titleHeight)), BorderLayout.CENTER);
        this.revalidate();
    }

    public static void showPaymentTerminal() {
        ValvaZa mainFrame = ValvaZa.getInstance();
        // This passes button layout 1 and a bold font built from Configuration; the width is the
        // main frame's right pane width.
        PaymentTerminalControl c = new PaymentTerminalControl(ValvaZa.getStore(), ValvaZa.getUser(), ValvaZa.getTerminal(), new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), 1, mainFrame.getRightPaneWidth(), ValvaZa.getUsableSize().getHeight());
        mainFrame.changeMainPanel(c);
    }

    /**
     * Every branch runs inside the try, so an exception from a dialog, a reset or a close is
     * printed instead of propagating to the caller. A button without a key, or with a key not
     * listed here, does nothing.
     */
    public void actionPerformed(ActionEvent pEvt) {
        try {
            Object src = pEvt.getSource();
            if (src instanceof Button) {
                Button btn = (Button) src;
                ResourceBundle rb = ValvaZa.getResourceBundle();
                if ((btn.getKey() != null) && btn.getKey().equals("REGISTER_PAYMENT_TERMINAL")) { // $NON-NLS-1$
                    // Each branch is gated on stopSessionTimer: when it returns false the button
                    // press is dropped silently.
                    boolean continueAuth = ValvaZa.getInstance().stopSessionTimer();
                    if (continueAuth) {
                        JDialog dlg = new RegisterDialog(ValvaZa.getInstance(), true, store, terminal, new Font("Dialog", Font.BOLD, Configuration.getLargeFontSize())); // $NON-NLS-1$
                        dlg.setTitle(rb.getString("REGISTER_PAYMENT_TERMINAL")); // $NON-NLS-1$
                        dlg.setLocationRelativeTo(null);
                        // The dialog is created modal, so setVisible blocks until the user closes
                        // it, and dispose then releases its window resources.
                        dlg.setVisible(true);
                        dlg.dispose();
                    }
                } else if ((btn.getKey() != null) && btn.getKey().equals("UNREGISTER_PAYMENT_TERMINAL")) { // $NON-NLS-1$
                    boolean continueAuth = ValvaZa.getInstance().stopSessionTimer();
                    if (continueAuth) {
                        JDialog dlg = new UnregisterDialog(ValvaZa.getInstance(), true, store, terminal, new Font("Dialog", Font.BOLD, Configuration.getLargeFontSize())); // $NON-NLS-1$
                        dlg.setTitle(rb.getString("UNREGISTER_PAYMENT_TERMINAL")); // $NON-NLS-1$
                        dlg.setLocationRelativeTo(null);
                        dlg.setVisible(true);
                        dlg.dispose();
                    }
                } else if ((btn.getKey() != null) && btn.getKey().equals("RESET_PAYMENT_TERMINAL")) { // $NON-NLS-1$
                    boolean continueAuth = ValvaZa.getInstance().stopSessionTimer();
                    if (continueAuth) {
                        TerminalClient client = Manager.getTerminalClient();
                        // Reset is sent only when a terminal client exists and reset is
                        // supported for this store and terminal; otherwise the
                        // button has no effect.
                        if ((client != null) && Client.supportsReset(store, terminal)) {
                            client.reset(store, terminal);
                        }
                    }
                } else if ((btn.getKey() != null) && btn.getKey().equals("CLOSE_PAYMENT_TERMINAL")) { // $NON-NLS-1$
                    boolean continueAuth = ValvaZa.getInstance().stopSessionTimer();
                    if (continueAuth) {
                        // The only difference from the force-close branch below is the last
                        // argument, false here and true there.
                        store.closePaymentTerminal(user, terminal, true, new Status(), true, false);
                    }
                } else if ((btn.getKey() != null) && btn.getKey().equals("FORCE_CLOSE_PAYMENT_TERMINAL")) { // $NON-NLS-1$
                    boolean continueAuth = ValvaZa.getInstance().stopSessionTimer();
                    if (continueAuth) {
                        store.closePaymentTerminal(user, terminal, true, new Status(), true, true);
                    }
                } else if ((btn.getKey() != null) && btn.getKey().equals("CLOSE_ALL")) { // $NON-NLS-1$
                    boolean continueAuth = ValvaZa.getInstance().stopSessionTimer();
                    if (continueAuth) {
                        // Closing goes ahead only when the confirm dialog returns 0; any other
                        // result leaves everything unchanged.
                        if (OptionPane.showConfirmDialog(ValvaZa.getInstance(), rb.getString("CLOSE_ALL_PAYMENT_TERMINALS_CONFIRM"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), rb.getString("CLOSE"), 0, 2, 40, 3) == 0) { // $NON-NLS-1$;
                            // While any order is still open, the user gets a message and nothing
                            // is closed; the CloseAllDialog opens only when there are no open
                            // orders.
                            if (Manager.getOrderManager().hasOpenOrders()) {
                                OptionPane.showMessageDialog(ValvaZa.getInstance(), rb.getString("OPEN_ORDERS_CONFIRM"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), rb.getString("CLOSE_PAYMENT_TERMINAL"), 0, 40, 3); // $NON-NLS-1$ // $NON-NLS-2$
                            } else {
                                // Unlike the register and unregister dialogs, this one uses the
                                // panel's own font rather than the large font size.
                                CloseAllDialog dlg = new CloseAllDialog(store, Manager.getOrderManager(), ValvaZa.getInstance(), true, font);
                                dlg.setTitle(rb.getString("CLOSE_PAYMENT_TERMINAL")); // $NON-NLS-1$
                                dlg.setLocationRelativeTo(null);
                                dlg.setVisible(true);
                                dlg.dispose();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
