/*
 * Builds the tax exemption picker: an information text at the top naming the order or selection,
 * and beneath it one button per order tax plus a final NONE button, all sharing one
 * ActionListener. When built for a selection, taxes the selection already exempts are left out.
 * The static showTax entry point builds one for a whole order and puts it into the main window
 * panel.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextArea;

public class TaxControl extends JPanel {
    private JPanel info = null;
    /**
     * Kept only so the listener can read back, through getSource, which object the picker was
     * opened for.
     */
    private Object source = null;

    public TaxControl(Store store, Object source, com.valvaza.MainSelection selection, ActionListener action, int fillStretchKeys, double availableWidth, double availableHeight) {
        // Defaults to a bold 24 point Dialog font.
        this(store, source, selection, new Font("Dialog",Font.BOLD,24), action, fillStretchKeys, availableWidth, availableHeight) ;
    }

    public TaxControl(Store store, Object source, com.valvaza.MainSelection selection, Font font, ActionListener action, int fillStretchKeys, double availableWidth, double availableHeight) {
        // The selection's order is cast to the touchscreen CustomerOrder, and the selection name
        // fills the info text.
        initComponents(store, source, (CustomerOrder)selection.getOrder(), selection, selection.getName(), font, action, fillStretchKeys, availableWidth, availableHeight);
    }

    public TaxControl(Store store, Object source, CustomerOrder customerOrder, Font font, ActionListener action, int fillStretchKeys, double availableWidth, double availableHeight) {
        // No selection here, so no tax is filtered out and the order name fills the info text.
        initComponents(store, source, customerOrder, null, customerOrder.getName(), font, action, fillStretchKeys, availableWidth, availableHeight) ;
    }

    private void initComponents(Store store, Object source, CustomerOrder customerOrder
                                ,com.valvaza.MainSelection selection
                                ,String infoText, Font font, ActionListener action, int fillStretchKeys, double availableWidth, double availableHeight) {

        ResourceBundle resource = ValvaZa.getResourceBundle();

        JTextArea infoTextAreaText = new JTextArea(resource.getString("TAX_EXEMPTION_INFO", new String[]{infoText}));

        Vector buttons = new Vector();

        BorderLayout borderLayout = new BorderLayout();

        Color fontColor = store.getColor("TAX_FONT_COLOR");
        // A missing TAX_FONT_COLOR falls back to black; a missing TAX_BUTTON_COLOR just leaves
        // each button with its default background.
        fontColor = fontColor == null ? Color.BLACK : fontColor;

        Color buttonColor = store.getColor("TAX_BUTTON_COLOR");

        this.source = source;

        info = new JPanel();

        borderLayout.setVgap(2);
        this.setLayout(borderLayout);

        // BOLD plus ITALIC gives the bold italic style; only the font name is taken from the
        // passed font, the size comes from configuration.
        infoTextAreaText.setFont(new Font(font.getName(), Font.BOLD + Font.ITALIC, Configuration.getControlInfoFontSize()));
        infoTextAreaText.setLineWrap(true);
        infoTextAreaText.setWrapStyleWord(true);
        infoTextAreaText.setBackground(new Color(153, 153, 153));
        infoTextAreaText.setPreferredSize(new Dimension((int)availableWidth, 50));
        infoTextAreaText.setMinimumSize(new Dimension((int)availableWidth, 50));
        info.setLayout(new GridLayout());
        info.setBackground(new Color(153, 153, 153));
        info.add(infoTextAreaText);
        this.add(info,BorderLayout.NORTH);

        for (com.valvaza.CustomerOrderTax tax : customerOrder.getTaxes()) {
            // A null selection means the whole order, so every tax gets a button.
            if(selection == null || ! selection.isExempt(tax)) {
                Button button = new Button(tax.toString(), tax);
                button.setFont(font);
                button.setForeground(fontColor);
                if (buttonColor != null) {
                    button.setBackground(buttonColor);
                }
                button.addActionListener(action);
                buttons.add(button);
            }
        }

        // Always added after the tax buttons, so the picker has at least one button even when the
        // order has no taxes or every tax is exempt.
        CustomerOrderTax t = new CustomerOrderTax();
        t.setName(resource.getString("NONE"));
        Button button = new Button(t, "NONE");
        button.setFont(font);
        button.setForeground(fontColor);
        if (buttonColor != null) {
            button.setBackground(buttonColor);
        }
        button.addActionListener(action);
        buttons.add(button);


        // The button area gets the height left after the info row; for example 700 available and
        // an info row preferring 50 leaves 650 for the buttons.
        ButtonControl buttonControl = new ButtonControl(buttons, font, fillStretchKeys, availableWidth, availableHeight-info.getPreferredSize().getHeight());
        this.add(buttonControl, BorderLayout.CENTER);

        this.revalidate();
    }

    public Object getSource() {
        return source;
    }

    /**
     * The source is kept for the listener to read through getSource. The ValvaZa instance
     * handles the button actions.
     */
    public static void showTax(CustomerOrder customerOrder, Object source) {
        ValvaZa valvaZa = ValvaZa.getInstance();
        TaxControl taxControl = new TaxControl(ValvaZa.getStore(),
                source, customerOrder,
                new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()),
                valvaZa, 1, valvaZa.getRightPaneWidth(), ValvaZa.getUsableSize().getHeight());
        // The ValvaZa instance is both the action listener and the owner of the main panel, so
        // button presses come back to the same object that shows the picker.
        valvaZa.changeMainPanel(taxControl);
    }

}
