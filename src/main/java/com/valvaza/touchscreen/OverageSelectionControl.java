/*
 * Builds the panel shown for an overage selection. A grey, word-wrapped info text area sits across
 * the top, and below it a ButtonControl holds a single "X" button that carries the selection and
 * reports to the supplied listener. showOverageSelection builds one with the configured font and
 * the ValvaZa instance as listener, then swaps it in as the main panel.
 */
package com.valvaza.touchscreen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextArea;

public class OverageSelectionControl extends JPanel {
    private JPanel info; // info text
    private JPanel main; // Buttons

    private OverageSelection selection = null;
    private double maxWidth = 0;
    private double maxHeight = 0;

    public OverageSelectionControl(Store store, OverageSelection selection, ActionListener l, double maxWidth, double maxHeight) {
        // The default font is bold Dialog at 24 pt.
        this(store, selection, new Font("Dialog", Font.BOLD, 24), l, maxWidth, maxHeight);
    }

    public OverageSelectionControl(Store store, OverageSelection selection, Font font, ActionListener l, double maxWidth, double maxHeight) {
        initComponents(store, selection, font, l, maxWidth, maxHeight);
    }

    private void initComponents(Store store, OverageSelection selection, Font font, ActionListener l, double maxWidth, double maxHeight) {
        Button button = null;
        Vector buttons = new Vector();
        JTextArea infoText = new JTextArea("");
        BorderLayout layout = new BorderLayout();
        // Either store colour may be null. The foreground then falls back to black, and the
        // background is left at the button's default.
        Color quantityFontColor = store.getColor("QUANTITY_FONT_COLOR");
        Color quantityButtonColor = store.getColor("QUANTITY_BUTTON_COLOR");

        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.selection = selection;
        info = new JPanel();
        main = new JPanel(new BorderLayout());

        layout.setVgap(2);
        setLayout(layout);

        infoText.setFont(new Font(font.getName(), Font.BOLD | Font.ITALIC, Configuration.getControlInfoFontSize()));
        infoText.setLineWrap(true);
        infoText.setWrapStyleWord(true);
        infoText.setBackground(new Color(153, 153, 153));
        // The info area spans the full width at a fixed 50 px height.
        infoText.setPreferredSize(new Dimension((int)maxWidth, 50));
        infoText.setMinimumSize(new Dimension((int)maxWidth, 50));
        info.setLayout(new GridLayout());
        info.setBackground(new Color(153, 153, 153));


        info.add(infoText);
        add(info, BorderLayout.NORTH);

	// The button's source is the selection itself, so the listener can get the selection back from
	// the clicked button.
	button = new Button("X", selection);
	button.setFont(font);
	button.setForeground(quantityFontColor == null ? Color.BLACK : quantityFontColor);
	if (quantityButtonColor != null)
	    button.setBackground(quantityButtonColor);
	button.addActionListener(l);
	buttons.add(button);

	// The ButtonControl gets the full width and the fixed height value 400, not maxHeight.
	main.add(new ButtonControl(buttons, font, 0, maxWidth, 400), BorderLayout.NORTH); 
        
        add(main, BorderLayout.CENTER);
        // Triggers a new layout pass now that the children have been added.
        revalidate();
    }

    public OverageSelection getSelection() {
        return selection;
    }

    public static void showOverageSelection(OverageSelection selection) {
        ValvaZa valvaZa = ValvaZa.getInstance();
        // Sized to the right pane width and the usable screen height, with the ValvaZa instance
        // as the listener.
        OverageSelectionControl overageSelectionControl = new OverageSelectionControl(ValvaZa.getStore(), selection, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), valvaZa, valvaZa.getRightPaneWidth(), ValvaZa.getUsableSize().getHeight());

        valvaZa.changeMainPanel(overageSelectionControl);
    }
}
