/*
 * Builds a touchscreen panel that offers the additional ingredients of a selection's menu as
 * buttons beneath a gray explanatory text. All construction happens once in initComponents, which
 * both constructors call. The buttons are collected into a vector and laid out by a ButtonControl
 * that fills the space left under the text. Clicks go straight to the supplied ActionListener. The
 * static showAdditionalIngredient builds an instance sized to the right pane and installs it as
 * the main panel.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextArea;

@SuppressWarnings("serial")
public class AdditionalIngredientControl extends JPanel
{
    private JPanel info;

    /**
     * Copies of the size limits; initComponents sizes everything from its own parameters, not from
     * these fields.
     */
    private double maxWidth = 0;
    private double maxHeight = 0;

    public AdditionalIngredientControl(Store store, com.valvaza.MainSelection mainSelection, ActionListener l, int orientation, double maxWidth, double maxHeight)
    {
            this(store, mainSelection, new Font("Dialog", Font.BOLD, 24), l, orientation, maxWidth, maxHeight);
    }

    public AdditionalIngredientControl(Store store, com.valvaza.MainSelection mainSelection, Font font, ActionListener l, int orientation, double maxWidth, double maxHeight)
    {
            initComponents(store, mainSelection, font, l, orientation, maxWidth, maxHeight);
    }

    private void initComponents(Store store, com.valvaza.MainSelection mainSelection, Font font, ActionListener l, int orientation, double maxWidth, double maxHeight)
    {
        ResourceBundle rb = ValvaZa.getResourceBundle();
        JTextArea infoText = new JTextArea(rb.getString("ADDITIONAL_INGREDIENT_INFO"));
        Vector buttons = new Vector();
        BorderLayout bl = new BorderLayout();
        // When the store has no menu for the selection's menu id, the loop below is skipped and
        // ButtonControl receives an empty vector, so only the info text shows.
        Menu selMenu = (Menu)store.getMenu(mainSelection.getMenuId());

        Color fontColor = store.getColor("ADDITIONAL_INGREDIENT_FONT_COLOR");
        Color buttonColor = store.getColor("ADDITIONAL_INGREDIENT_BUTTON_COLOR");

        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;

        info = new JPanel();

        bl.setVgap(2);

        setLayout(bl);

        // Keeps the caller's font family but forces bold italic at the configured info size,
        // independent of the button font size.
        infoText.setFont(new Font(font.getName(), Font.BOLD | Font.ITALIC, Configuration.getControlInfoFontSize()));
        infoText.setLineWrap(true);
        infoText.setWrapStyleWord(true);
        infoText.setBackground(new Color(153,153,153));
        // Fixes the text area at the full width and 50 pixels tall; the height left for buttons is
        // later computed from the info panel's preferred size.
        infoText.setPreferredSize(new Dimension((int)maxWidth, 50));
        infoText.setMinimumSize(new Dimension((int)maxWidth, 50));

        info.setLayout(new GridLayout());
        info.setBackground(new Color(153,153,153));

        info.add(infoText);

        add(info, BorderLayout.NORTH);

        if (selMenu != null )
        {
            Enumeration addlIngEnum = selMenu.getAdditionalIngredients();
            Button btn;

            while (addlIngEnum.hasMoreElements())
            {
                AdditionalIngredient addlIngredient = (AdditionalIngredient)addlIngEnum.nextElement();

                // getIngredient returns the recipe's first ingredient, or null when the recipe has
                // none; this value is what the recipe check below compares against.
                Ingredient ingredient = addlIngredient.getIngredient();

                /*
                 * Don't display additional ingredients that are disabled or existing ingredients already on the recipe
                 */
                if (addlIngredient.isDisabled() == false &&
                    (mainSelection.getRecipe() == null || mainSelection.getRecipe().contains(ingredient) == false) )
                {
                    // The AdditionalIngredient object is handed to the Button alongside its
                    // display name.
                    btn = new Button(addlIngredient.getName(), addlIngredient);

                    btn.setFont(font);
                    // Without a configured font color the text is black; without a button color
                    // the background keeps its default.
                    btn.setForeground(fontColor == null ? Color.BLACK : fontColor);
                    if (buttonColor != null) {btn.setBackground(buttonColor);}
                    btn.addActionListener(l);

                    buttons.add(btn);
                }
            }
        }

        // The button area gets what is left after the info panel and the 2-pixel vertical gap:
        // with maxHeight 700 and an info height of 50 it gets 700 - 50 - 2 = 648.
        add(new ButtonControl(buttons, font, orientation, maxWidth, maxHeight - info.getPreferredSize().getHeight() - 2 ), BorderLayout.CENTER);

        revalidate();
    }

    /**
     * Builds the panel with the configured font, orientation 1, the right pane width and the
     * usable screen height, then makes it the main panel. ValvaZa itself receives the button
     * clicks.
     */
    public static void showAdditionalIngredient(com.valvaza.MainSelection ms)
    {
        ValvaZa rw = ValvaZa.getInstance();
        AdditionalIngredientControl additionalIngredientControl = new AdditionalIngredientControl(ValvaZa.getStore(), ms, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), rw, 1, rw.getRightPaneWidth(), ValvaZa.getUsableSize().getHeight());

        rw.changeMainPanel(additionalIngredientControl);
    }
}
