/*
 * Builds a Swing panel for a rounding selection: a grey, word-wrapping text area at the top and,
 * below it, a ButtonControl holding a single "X" button created with the selection.
 * showRoundingSelection builds the control from the configured font, the right pane width and the
 * usable screen height, then swaps it in as the main panel. Button clicks go to the given
 * ActionListener, which on that path is the ValvaZa instance.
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

//
// Rotunding control panel...
//
public class RoundingSelectionControl extends JPanel
{
    //
    // Internal references...
    //
    private RoundingSelection selection = null;
    /**
     * Size limits from the constructor; maxWidth sets the width of both the info text and the
     * button area.
     */
    private double            maxWidth = 0.0;
    private double            maxHeight = 0.0;
    private JPanel            info;
    private JPanel            main;

    //
    // Constructors...
    //
    public RoundingSelectionControl(Store store, RoundingSelection selection, ActionListener actionListener, double maxWidth, double maxHeight)
    {
        // Uses a bold 24-point Dialog font when the caller gives none.
        this(store, selection, new Font("Dialog", Font.BOLD, 24), actionListener, maxWidth, maxHeight);
    }

    public RoundingSelectionControl(Store store, RoundingSelection selection, Font font, ActionListener actionListener, double maxWidth, double maxHeight)
    {
        this.initComponents(store, selection, font, actionListener, maxWidth, maxHeight);
    }

    //
    // Initialize internal components...
    //
    private void initComponents(Store store, RoundingSelection selection, Font font, ActionListener actionListener, double maxWidth, double maxHeight)
    {
        Button       button;
        // A raw Vector handed to ButtonControl; here it only ever holds the one "X" button.
        Vector       buttons = new Vector();
        JTextArea    infoText = new JTextArea("");
        BorderLayout layout = new BorderLayout();
        // Either store colour may be null; the button then gets black text and keeps its default
        // background.
        Color        quantityFontColor = store.getColor("QUANTITY_FONT_COLOR");
        Color        quantityButtonColor = store.getColor("QUANTITY_BUTTON_COLOR");

        // Get passed parameters...
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.selection = selection;

        // Create panels...
        this.info = new JPanel();
        this.main = new JPanel(new BorderLayout());

        //
        // Manually define the layout...
        //
        layout.setVgap(2);
        this.setLayout(layout);

        //
        // Configure info...
        //
        infoText.setFont(new Font(font.getName(), Font.BOLD | Font.ITALIC, Configuration.getControlInfoFontSize()));
        // Word wrapping together with the fixed 50-pixel height keeps long info text inside a
        // strip exactly maxWidth wide.
        infoText.setLineWrap(true);
        infoText.setWrapStyleWord(true);
        infoText.setBackground(new Color(153, 153, 153));
        infoText.setPreferredSize(new Dimension((int)maxWidth, 50));
        infoText.setMinimumSize(new Dimension((int)maxWidth, 50));
        this.info.setLayout(new GridLayout());
        this.info.setBackground(new Color(153, 153, 153));
        this.info.add(infoText);
        this.add(this.info, BorderLayout.NORTH);

        //
        // Configure no rounding button...
        //
        button = new Button("X", selection);
        button.setFont(font);
        button.setForeground((quantityFontColor == null) ? Color.BLACK : quantityFontColor);
        if (quantityButtonColor != null)
            button.setBackground(quantityButtonColor);
        button.addActionListener(actionListener);
        buttons.add(button);

        //
        // Add the main buttons...
        //
        this.main.add(new ButtonControl(buttons, font, 0, maxWidth, 400.0), BorderLayout.NORTH);
        this.add(this.main, BorderLayout.CENTER);

        //
        // All done...
        //
        this.revalidate();
    }

    /**
     * @return the selection
     */
    public RoundingSelection getSelection()
    {
        return selection;
    }

    public static void showRoundingSelection(RoundingSelection keyboardSelection)
    {
        ValvaZa               valvaZa = ValvaZa.getInstance();
        // The ValvaZa instance doubles as the action listener. The control fills the right pane
        // width and the usable screen height.
        RoundingSelectionControl roundingSelectionControl = new RoundingSelectionControl(ValvaZa.getStore(), keyboardSelection, 
                new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), valvaZa, valvaZa.getRightPaneWidth(), ValvaZa.getUsableSize().getHeight());

        // The new control replaces the current main panel of the ValvaZa window.
        valvaZa.changeMainPanel(roundingSelectionControl);
    }
}
