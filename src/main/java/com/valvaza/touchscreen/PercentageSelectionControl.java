/*
 * Builds the panel for a single percentage selection: at the top, a gray word-wrapped text area
 * showing the localized selection name; below it, a ButtonControl holding one "X" button that is
 * given the selection. Clicks go to the supplied ActionListener. showPercentageSelection passes
 * the main frame as that listener, together with its pane width and usable height, and makes the
 * panel the main panel. getSelection returns the selection the panel was built for.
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

public class PercentageSelectionControl extends JPanel {
    private JPanel info;
    private JPanel main;
    private PercentageSelection selection = null;
    private double maxWidth = 0.0;
    private double maxHeight = 0.0;

    public PercentageSelectionControl(Store pStore, PercentageSelection pSelection, ActionListener pActionListener, double maxWidth, double maxHeight) {
        this(pStore, pSelection, new Font("Dialog", Font.BOLD, 24), pActionListener, maxWidth, maxHeight); // $NON-NLS-1$;
    }

    public PercentageSelectionControl(Store pStore, PercentageSelection pSelection, Font pFont, ActionListener pActionListener, double maxWidth, double maxHeight) {
        initComponents(pStore, pSelection, pFont, pActionListener, maxWidth, maxHeight);
    }

    private void initComponents(Store pStore, PercentageSelection pSelection, Font pFont, ActionListener pActionListener, double maxWidth, double maxHeight) {
        ResourceBundle rb = ValvaZa.getResourceBundle();
        Button btn = null;
        Vector btns = new Vector();
        // The selection's name is used as the resource key, not shown as it is.
        JTextArea msg_ta = new JTextArea(rb.getString(pSelection.getName()));
        BorderLayout layout = new BorderLayout();
        Color btnFGColor = pStore.getColor("QUANTITY_FONT_COLOR"); // $NON-NLS-1$
        Color btnBGColor = pStore.getColor("QUANTITY_BUTTON_COLOR"); // $NON-NLS-1$
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        selection = pSelection;
        info = new JPanel();
        main = new JPanel(new BorderLayout());
        layout.setVgap(2);
        setLayout(layout);
        msg_ta.setFont(new Font(pFont.getName(), Font.BOLD | Font.ITALIC, Configuration.getControlInfoFontSize()));
        msg_ta.setLineWrap(true);
        msg_ta.setWrapStyleWord(true);
        msg_ta.setBackground(new Color(153, 153, 153));
        // The info area is fixed at 50 pixels high, with maxWidth truncated to int, so it spans
        // the pane's width.
        msg_ta.setPreferredSize(new Dimension((int) maxWidth, 50));
        msg_ta.setMinimumSize(new Dimension((int) maxWidth, 50));
        info.setLayout(new GridLayout());
        info.setBackground(new Color(153, 153, 153));
        info.add(msg_ta);
        add(info, BorderLayout.NORTH);
        btn = new Button("X", pSelection);
        btn.setFont(pFont);
        // If the store defines no font color, the text falls back to black; if it defines no
        // background color, the button keeps its default background.
        btn.setForeground(btnFGColor == null ? Color.BLACK : btnFGColor);
        if (btnBGColor != null) {
            btn.setBackground(btnBGColor);
        }
        btn.addActionListener(pActionListener);
        btns.add(btn);
        // This uses a fixed height of 400 and button layout 0, whatever maxHeight is. Placing it
        // NORTH inside main keeps the buttons at their preferred height instead of stretching
        // them.
        main.add(new ButtonControl(btns, pFont, 0, maxWidth, 400), BorderLayout.NORTH);
        add(main, BorderLayout.CENTER);
        this.revalidate();
    }

    public PercentageSelection getSelection() {
        return selection;
    }

    public static void showPercentageSelection(PercentageSelection pSelection) {
        ValvaZa mainFrame = ValvaZa.getInstance();
        PercentageSelectionControl c = new PercentageSelectionControl(ValvaZa.getStore(), pSelection, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), mainFrame, mainFrame.getRightPaneWidth(), ValvaZa.getUsableSize().getHeight());
        mainFrame.changeMainPanel(c);
    }
}
