/*
 * Builds the panel for modifying a selection: a grey info strip naming the selection on top, with
 * a ButtonControl of modifier buttons filling the rest. getButtonControl adds buttons in a fixed
 * order. First come the recipe's enabled preparation groups, then the store's enabled preparation
 * groups, then recipe ingredients that are optional or modifiable. Last, for main selections, come
 * the menu's enabled additional ingredients that the recipe does not already contain. Each button
 * carries its source object and reports to the given listener. showModify creates the panel with
 * the configured font and swaps it into the main panel.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;
import com.valvaza.Selection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextArea;

public class ModifyControl extends JPanel {
    private JPanel info;
    private double maxWidth = 0.0;
    private double maxHeight = 0.0;
    private Selection selection = null;
  
    public ModifyControl(Store store, Selection selection, ActionListener listener, int buttonLayout, double maxWidth, double maxHeight) {
        // Delegates with a bold 24-point Dialog font as the default.
        this(store, selection, new Font("Dialog", Font.BOLD, 24), listener, buttonLayout, maxWidth, maxHeight);
    }

    public ModifyControl(Store store, Selection selection, Font font, ActionListener listener, int buttonLayout, double maxWidth, double maxHeight) {
        initComponents(store, selection, font, listener, buttonLayout, maxWidth, maxHeight);
    }
    
    private void initComponents(Store store, Selection selection, Font font, ActionListener listener, int buttonLayout, double maxWidth, double maxHeight) {
        ResourceBundle resource = ValvaZa.getResourceBundle();
        // The selection's name fills the placeholder in the PREPARATION_GROUP_INFO text.
        String[] params = { selection.getName() };
        BorderLayout layout = new BorderLayout();
        JTextArea infoText = new JTextArea(resource.getString("PREPARATION_GROUP_INFO", params));

        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.selection = selection;
        info = new JPanel();
        layout.setVgap(2);
        setLayout(layout);
        infoText.setFont(new Font(font.getName(), Font.BOLD | Font.ITALIC, Configuration.getControlInfoFontSize()));
        infoText.setLineWrap(true);
        infoText.setWrapStyleWord(true);
        infoText.setBackground(new Color(0x99,0x99,0x99));
        // The info strip is fixed at 50 pixels high and spans the full width.
        infoText.setPreferredSize(new Dimension((int)maxWidth, 50));
        infoText.setMinimumSize(new Dimension((int)maxWidth, 50));
        info.setLayout(new GridLayout());
        info.setBackground(new Color(0x99,0x99,0x99));
        info.add(infoText);
        add(info, BorderLayout.NORTH);
        // The buttons get the height left after the info strip and a 10-pixel margin. Example:
        // with maxHeight 700 and an info panel reporting 50, the ButtonControl gets 640.
        add(getButtonControl(store, selection, font, listener, buttonLayout, maxWidth, maxHeight - info.getPreferredSize().getHeight() - 10), BorderLayout.CENTER);
        revalidate();
    }
    
    public Selection getSelection() {
        return selection;
    }

    public static ButtonControl getButtonControl(Store store, Selection selection, Font font, ActionListener listener, int buttonLayout, double maxWidth, double maxHeight) {
        // Either value may be null. A null recipe skips the recipe groups and ingredients, and a
        // null menu skips the additional ingredients.
        Menu menu = (Menu)store.getMenu(selection.getMenuId());
        Recipe recipe = (Recipe)selection.getRecipe();
        Vector buttons = new Vector();
        BorderLayout layout = new BorderLayout();
        Vector prepGroups = new Vector();
        Iterator prepGroupsIter = null;
        // Any colour may be null when the store does not define it. Text then falls back to black
        // and the button keeps its default background.
        Color prepFontColor = store.getColor("PREP_GROUP_FONT_COLOR");
        Color prepButtonColor = store.getColor("PREP_GROUP_BUTTON_COLOR");
        Color addlIngredientFontColor = store.getColor("ADDITIONAL_INGREDIENT_FONT_COLOR");
        Color addlIngredientButtonColor = store.getColor("ADDITIONAL_INGREDIENT_BUTTON_COLOR");
        Color ingredientFontColor = store.getColor("INGREDIENT_FONT_COLOR");
        Color ingredientButtonColor = store.getColor("INGREDIENT_BUTTON_COLOR");

        // Add the preparation groups attached to the recipe first
        if (recipe != null) {
            Enumeration prepGroupsEnum = recipe.getPreparationGroups();
            while (prepGroupsEnum.hasMoreElements()) {
                PreparationGroup prepGroup = (PreparationGroup)prepGroupsEnum.nextElement();
                if (!prepGroup.isDisabled()) {
                    prepGroups.add(prepGroup);
                }
            }
        }

        // Then add the store's preparation groups
        Enumeration prepGroupsEnum = store.getPreparationGroups(true);
        while (prepGroupsEnum.hasMoreElements()) {
            PreparationGroup prepGroup = (PreparationGroup)prepGroupsEnum.nextElement();
            if (!prepGroup.isDisabled()) {
                prepGroups.add(prepGroup);
            }
        }

        // Create the buttons that represent the preparation groups
        prepGroupsIter = prepGroups.iterator();
        while (prepGroupsIter.hasNext()) {
            PreparationGroup prepGroup = (PreparationGroup)prepGroupsIter.next();
            // Each button keeps its PreparationGroup, Ingredient or AdditionalIngredient, so the
            // listener can tell what was pressed.
            Button button = new Button(prepGroup.getName(), prepGroup);
            button.setFont(font);
            button.setForeground(prepFontColor == null? Color.BLACK: prepFontColor);
            if (prepButtonColor != null) {
                button.setBackground(prepButtonColor);
            }
            button.addActionListener(listener);
            buttons.add(button);
        }

        // Add a button only if the ingredient is not required or is modifiable
        if (recipe != null) {
            for (com.valvaza.Ingredient ingredient: recipe.getIngredients()) {
                // Example: a required, non-modifiable ingredient gets no button. A required but
                // modifiable one does, and any non-required one does. Disabled ingredients never
                // get a button.
                if (!ingredient.isDisabled() && (!recipe.isRequired(ingredient) || recipe.isModifiable(ingredient))) {
                    Button button = new Button(ingredient.toString(), ingredient);
                    button.setFont(font);
                    button.setForeground(ingredientFontColor == null? Color.BLACK: ingredientFontColor);
                    if (ingredientButtonColor != null) {
                        button.setBackground(ingredientButtonColor);
                    }
                    button.addActionListener(listener);
                    buttons.add(button);
                }
            }
        }
        
        // Add a button only if additional ingredient is not already an ingredient
        if (selection instanceof com.valvaza.MainSelection && menu != null) {
            Enumeration itemsEnum = menu.getAdditionalIngredients();
            while (itemsEnum.hasMoreElements()) {
                AdditionalIngredient addlIngredient = (AdditionalIngredient)itemsEnum.nextElement();
                Ingredient ingredient = addlIngredient.getIngredient();
                // With no recipe, every enabled additional ingredient gets a button.
                if (!addlIngredient.isDisabled() && (recipe == null || !recipe.contains(ingredient))) {
                    Button button = new Button(addlIngredient.getName(), addlIngredient);
                    button.setFont(font);
                    button.setForeground(addlIngredientFontColor == null? Color.BLACK: addlIngredientFontColor);
                    if (addlIngredientButtonColor != null) {
                        button.setBackground(addlIngredientButtonColor);
                    }
                    button.addActionListener(listener);
                    buttons.add(button);
                }
            }
        }
        // Button order in the Vector follows the steps above, so preparation groups come before
        // ingredients.
        return new ButtonControl(buttons, font, buttonLayout, maxWidth, maxHeight);
    }
    
    public static void showModify(Selection selection) {
        ValvaZa valvaZa = ValvaZa.getInstance();
        // The ValvaZa instance is the listener for every button, with layout 1, the right pane's
        // width and the full usable height.
        ModifyControl modifyControl = new ModifyControl(
            ValvaZa.getStore(),
            selection,
            new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()),
            valvaZa,
            1,
            valvaZa.getRightPaneWidth(),
            ValvaZa.getUsableSize().getHeight());
        valvaZa.changeMainPanel(modifyControl);
    }

}
