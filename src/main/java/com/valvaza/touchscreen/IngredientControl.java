/*
 * Builds the panel for choosing a recipe's ingredients. A grey, word-wrapped hint text sits at the
 * top, and a ButtonControl below holds one button per eligible ingredient. Each button sends its
 * clicks to the supplied ActionListener. getSelection returns the recipe selection the panel was
 * built from, so that listener can read it. showIngredient builds the panel with ValvaZa as the
 * listener and makes it the main panel.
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
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextArea;

public class IngredientControl extends JPanel {

  private JPanel info;
  private double maxWidth = 0;
  private double maxHeight = 0;

  private Selection selection = null;



  public IngredientControl(Store store,Selection recipeSelection,ActionListener actionListener,int position,double maxWidth, double maxHeight) {
    this(store,recipeSelection,new Font("Dialog",Font.BOLD,24),actionListener,position,maxWidth, maxHeight);
  }
  
  public IngredientControl(Store store,Selection recipeSelection,Font font,ActionListener actionListener,int position,double maxWidth,double maxHeight) {
    super();
    initComponents(store,recipeSelection,font,actionListener,position,maxWidth, maxHeight);
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents(Store store,Selection recipeSelection,Font font,ActionListener actionListener,int position,double maxWidth, double maxHeight) {
    ResourceBundle resource = ValvaZa.getResourceBundle();
    JTextArea infoLabel = new JTextArea(resource.getString("INGREDIENT_INFO"));
    Vector buttons = new Vector();
    BorderLayout layout = new BorderLayout();
    // The selection's recipe must be the touchscreen Recipe subtype, or this cast throws
    // ClassCastException.
    Recipe recipe = (Recipe) recipeSelection.getRecipe();
    // Either store colour may be null. A null font colour falls back to black, and a null button
    // colour leaves the button's default background.
    Color fontColor = store.getColor("INGREDIENT_FONT_COLOR");
    Color buttonColor = store.getColor("INGREDIENT_BUTTON_COLOR");

    this.maxWidth = maxWidth;
    this.maxHeight = maxHeight;
    this.selection = recipeSelection;
    info = new JPanel();
    layout.setVgap(2);
    setLayout(layout);

//    Info
    infoLabel.setFont(new Font(font.getName(),Font.BOLD | Font.ITALIC,Configuration.getControlInfoFontSize()));
    infoLabel.setLineWrap(true);
    infoLabel.setWrapStyleWord(true);
    infoLabel.setBackground(new Color(153,153,153  ));
    infoLabel.setPreferredSize(new Dimension(528,50));
    infoLabel.setMinimumSize(new Dimension(528,50));
    // The hint's width follows maxWidth while its height stays at 50 pixels.
    infoLabel.setPreferredSize(new Dimension((int)maxWidth,50));
    infoLabel.setMinimumSize(new Dimension((int)maxWidth,50));
    info.setLayout(new GridLayout());
    info.setBackground(new Color(153,153,153));
    info.add(infoLabel);
    add(info,BorderLayout.NORTH);

// Ingredients
    for(com.valvaza.Ingredient ingredient : recipe.getIngredients() ) {
      // Disabled ingredients are always skipped. An enabled ingredient is shown if it is optional,
      // or if it is required but modifiable. A required ingredient that cannot be modified is
      // hidden.
      if (!ingredient.isDisabled() && (!recipe.isRequired(ingredient) || recipe.isModifiable(ingredient))) {
        // The label comes from the ingredient's toString, and the ingredient itself is passed to
        // the button along with it.
        Button button = new Button(ingredient.toString(),ingredient);
        button.setFont(font);
        button.setForeground(fontColor == null ? Color.BLACK : fontColor);

        if (buttonColor!=null ) {
          button.setBackground(buttonColor);
        }
        button.addActionListener(actionListener);
        buttons.add(button);
      }
    }
    // The buttons get the height left below the hint. For example, a maxHeight of 700 with a
    // 50-pixel hint panel leaves 650.
    add(new ButtonControl(buttons,font,position,maxWidth,(maxHeight-info.getPreferredSize().getHeight())),BorderLayout.CENTER);
    revalidate();
  }

  public Selection getSelection() {
    return selection;
  }

  public static void showIngredient(Selection recipeSelection) {
    ValvaZa valvaZa = ValvaZa.getInstance();
    // ValvaZa itself handles the button clicks. The panel uses position 1, the right pane width
    // and the full usable height.
    IngredientControl ingredientControl = new IngredientControl(ValvaZa.getStore(),recipeSelection,new Font(Configuration.getFontName(),Font.BOLD,Configuration.getFontSize()),valvaZa,1,valvaZa.getRightPaneWidth(),ValvaZa.getUsableSize().getHeight());
    // Replaces whatever main panel ValvaZa showed before with this ingredient panel.
    valvaZa.changeMainPanel(ingredientControl);
  }
}
