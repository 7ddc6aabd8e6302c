/*
 * Builds the Sacoa entry screen: a panel with the Sacoa logo on top and a ButtonControl in the
 * center holding a game-functions button and a card-admin button. Both buttons send their clicks
 * to the ActionListener passed in and are disabled in demo mode. showSacoaControl creates the
 * panel with the configured font, sets the ValvaZa instance as listener and swaps the panel into
 * the main window.
 */
package com.valvaza.touchscreen.sacoa;

import com.valvaza.touchscreen.Button;
import com.valvaza.touchscreen.ButtonControl;
import com.valvaza.touchscreen.Configuration;
import com.valvaza.touchscreen.ValvaZa;
import com.valvaza.touchscreen.Store;
import com.valvaza.touchscreen.User;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SacoaControl extends JPanel {

    private double maxWidth = 0;
    private double maxHeight = 0;

    private User user = null;

    /**
     * Uses a bold 24-point Dialog font when the caller supplies none.
     */
    public SacoaControl(Store store, User user, ActionListener listener, int buttonLayout, double maxWidth, double maxHeight) {
        this(store, user, new Font("Dialog", Font.BOLD, 24), listener, buttonLayout, maxWidth, maxHeight);
    }

    public SacoaControl(Store store, User user, Font font, ActionListener listener, int buttonLayout, double maxWidth, double maxHeight) {
        initComponents(store, user, font, listener, buttonLayout, maxWidth, maxHeight);
    }

    private void initComponents(Store store, User user, Font font, ActionListener listener, int buttonLayout, double maxWidth, double maxHeight) {

        ValvaZa.getResourceBundle();
        Vector<Button> buttons = new Vector<Button>();
        Button button = null;
        BorderLayout layout = new BorderLayout();
        JPanel top = new JPanel(new FlowLayout());
        JLabel sacoaIcon = new JLabel();
        // The path is resolved relative to this class's package, so images/sacoa_logo.png must sit
        // beside the class on the classpath.
        URL iconUrl = getClass().getResource("images/sacoa_logo.png");

        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;

        this.user = user;

        layout.setVgap(2);
        setLayout(layout);

        // sacoa logo
        sacoaIcon.setIcon(new ImageIcon(iconUrl));
        top.add(sacoaIcon);

        // game functions button
        button = new Button(this, "SACOA_GAME_FUNCTIONS");
        button.setFont(font);
        button.setBackground(Color.GREEN);
        // Enablement is decided once, when the button is built; the panel does not check demo mode
        // again afterwards.
        button.setEnabled(!ValvaZa.isDemoMode());
        button.addActionListener(listener);
        buttons.add(button);

        // Card admin button
        button = new Button(this, "SACOA_CARD_ADMIN_FUNCTIONS");
        button.setFont(font);
        button.setBackground(Color.GREEN);
        button.setEnabled(!ValvaZa.isDemoMode());
        button.addActionListener(listener);
        buttons.add(button);

        // The logo goes NORTH and the button grid CENTER, with the vertical gap of 2 set above
        // between them.
        add(top, BorderLayout.NORTH);
        add(new ButtonControl(buttons, font, buttonLayout, maxWidth, maxHeight), BorderLayout.CENTER);

        revalidate();
    }

    /**
     * Passes the ValvaZa instance as listener, so it handles both button clicks, and sizes the
     * grid to the right pane width and the usable screen height.
     */
    public static void showSacoaControl() {

        ValvaZa valvaZa = ValvaZa.getInstance();
        SacoaControl sacoaControl = new SacoaControl(com.valvaza.touchscreen.ValvaZa.getStore(),
                com.valvaza.touchscreen.ValvaZa.getUser(),
                new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()),
                valvaZa, 1, valvaZa.getRightPaneWidth(), com.valvaza.touchscreen.ValvaZa.getUsableSize().getHeight());

        valvaZa.changeMainPanel(sacoaControl);
    }
}
