/*
 * Builds the touchscreen panel for one side-item selection: a grey info banner at the top, then a
 * grid of action buttons, then the modifier buttons if the store shows modifiers inline. Every
 * button carries the selection and reports to one shared ActionListener, which decides what each
 * press does. All building happens once, in the constructor. showSideSelection creates a panel
 * with the application's font and sizes and swaps it in as the main panel.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;
import com.valvaza.Item;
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

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

/**
 * SideSelectionControl is a panel for showing a side item selection. This
 * control shows the buttons for changing quantity and performing an action on
 * the selection (e.g., modifying, adding notes, holding, etc.). It also shows a
 * control with all of the side item's buttons.
 * 
 */
public class SideSelectionControl extends JPanel {
  /**
   * The banner panel; its preferred height is subtracted when sizing the modifier grid.
   */
  private JPanel info; // Info panel
  /**
   * Holds the action-button grid in its NORTH slot and, when modifiers are shown, a separator and
   * the modifier grid below it.
   */
  private JPanel main;
  /**
   * Kept only so getSelection can return it to the listener or other callers.
   */
  private SideSelection selection = null;

  /**
   * Creates a SideSelectionControl to show the given side item selection.
   * 
   * @param store
   *          the store.
   * @param selection
   *          the side item selection to display.
   * @param font
   *          the font to be used for buttons.
   * @param listener
   *          the listener to be used for buttons.
   * @param maxWidth
   *          the maximum width to use.
   * @param maxHeight
   *          the maximum height to use.
   */
  public SideSelectionControl(Store store, SideSelection selection, Font font,
      ActionListener listener, double maxWidth, double maxHeight) {
    initComponents(store, selection, font, listener, maxWidth, maxHeight);
  }

  private void initComponents(Store store, SideSelection selection, Font font,
      ActionListener listener, double maxWidth, double maxHeight) {
    ResourceBundle resource = ValvaZa.getResourceBundle();
    Button button = null;
    Vector buttons = new Vector();
    boolean modifiable = false;
    JTextArea infoText = new JTextArea(resource.getString("SIDE_SELECTION_INFO"));
    BorderLayout layout = new BorderLayout();
    Menu menu = (Menu) store.getMenu(selection.getMenuId());
    Recipe recipe = (Recipe) selection.getRecipe();
    // Item is null when either the menu or the recipe is missing, which disables the "+" button
    // below.
    Item item = menu != null && recipe != null ? menu.getItem(recipe) : null;
    Color ingredientFontColor = store.getColor("INGREDIENT_FONT_COLOR");
    Color ingredientButtonColor = store.getColor("INGREDIENT_BUTTON_COLOR");
    Color quantityFontColor = store.getColor("QUANTITY_FONT_COLOR");
    Color quantityButtonColor = store.getColor("QUANTITY_BUTTON_COLOR");
    Color commentsFontColor = store.getColor("COMMENTS_FONT_COLOR");
    Color commentsButtonColor = store.getColor("COMMENTS_BUTTON_COLOR");
    boolean showModifiers = Boolean.parseBoolean(store.getParam("SHOW_MODIFIERS"));

    // Determine modifiability
    this.selection = selection;

    // Modifiability only sets whether the MODIFY button is enabled, and that button exists only
    // when modifiers are not shown inline, so the check is skipped otherwise. The three checks run
    // in order, and each runs only while nothing modifiable has been found.
    if (!showModifiers) {
      for (Enumeration prepGroups = store.getPreparationGroups(true); prepGroups.hasMoreElements();) {
        PreparationGroup prepGroup = (PreparationGroup) prepGroups.nextElement();
        if (!prepGroup.isDisabled()) {
          modifiable = true;

          break;
        }
      }

      if (!modifiable && recipe != null) {
        for (Enumeration prepGroups = recipe.getPreparationGroups(); prepGroups.hasMoreElements();) {
          PreparationGroup prepGroup = (PreparationGroup) prepGroups.nextElement();
          if (!prepGroup.isDisabled()) {
            modifiable = true;

            break;
          }
        }
      }

      if (!modifiable && recipe != null) {
        for (Iterator i = recipe.getIngredients().iterator(); i.hasNext();) {
          com.valvaza.Ingredient ingredient = (com.valvaza.Ingredient) i.next();
          if (!ingredient.isDisabled()) {
            // A required ingredient that cannot be modified offers nothing to change, so it does
            // not make the selection modifiable.
            if (!recipe.isRequired(ingredient) || recipe.isModifiable(ingredient)) {
              modifiable = true;

              break;
            }
          }
        }
      }
    }

    // Build panels
    info = new JPanel();
    main = new JPanel(new BorderLayout());

    layout.setVgap(2);
    setLayout(layout);

    infoText.setFont(new Font(font.getName(), Font.BOLD | Font.ITALIC, Configuration.getControlInfoFontSize()));
    infoText.setLineWrap(true);
    infoText.setWrapStyleWord(true);
    infoText.setBackground(new Color(0x99, 0x99, 0x99));
    // maxWidth is truncated to an int, and the height is fixed at 50 pixels whatever the text
    // length.
    infoText.setPreferredSize(new Dimension((int) maxWidth, 50));
    infoText.setMinimumSize(new Dimension((int) maxWidth, 50));

    info.setLayout(new GridLayout());
    info.setBackground(new Color(0x99, 0x99, 0x99));
    info.add(infoText);

    add(info, BorderLayout.NORTH);

    // Buttons first
    button = new Button("-", selection);
    button.setFont(font);
    button.setForeground((quantityFontColor == null) ? Color.BLACK : quantityFontColor);
    if (quantityButtonColor != null) {
      button.setBackground(quantityButtonColor);
    }
    button.addActionListener(listener);
    buttons.add(button);

    button = new Button("+", selection);
    button.setFont(font);
    button.setForeground((quantityFontColor == null) ? Color.BLACK : quantityFontColor);
    if (quantityButtonColor != null) {
      button.setBackground(quantityButtonColor);
    }
    button.addActionListener(listener);
    // Only adding is blocked when the item is missing or unavailable; "-" and "X" stay enabled so
    // the quantity can still be lowered or the side removed.
    button.setEnabled(item != null && item.isAvailable());
    buttons.add(button);

    button = new Button("X", selection);
    button.setFont(font);
    button.setForeground((quantityFontColor == null) ? Color.BLACK : quantityFontColor);
    if (quantityButtonColor != null) {
      button.setBackground(quantityButtonColor);
    }
    button.addActionListener(listener);
    buttons.add(button);

    if (!showModifiers) {
      button = new Button(selection, "MODIFY");
      button.setFont(font);
      button.setForeground((ingredientFontColor == null) ? Color.BLACK : ingredientFontColor);
      if (ingredientButtonColor != null) {
        button.setBackground(ingredientButtonColor);
      }
      button.setEnabled(modifiable);
      button.addActionListener(listener);
      buttons.add(button);
    }

    button = new Button(selection, "COMMENTS");
    button.setFont(font);
    button.setForeground((commentsFontColor == null) ? Color.BLACK : commentsFontColor);
    if (commentsButtonColor != null) {
      button.setBackground(commentsButtonColor);
    }
    button.addActionListener(listener);
    buttons.add(button);

    // The hold controls appear only when the fire/hold module is switched on.
    if (Boolean.parseBoolean(store.getParam("MODULE_FIRE_HOLD"))) {
      // The parent's backup selection gates both hold buttons below; a null backup places no limit
      // on them.
      Selection origSelection = ValvaZa.getOrderBackupManager().getBackupOrderSelection((MainSelection) selection
          .getParent());
      ToggleButton toggleButton;

      if (Boolean.parseBoolean(store.getParam("ANNOUNCER_DISABLE_TIMED_HOLD")) == false) {
        // The remaining hold is shown in whole minutes, rounded up. For example, 90000 ms gives
        // 1.5, which shows 2. An indefinite hold shows 0.
        QuantityToggleButton quantityToggleButton = new QuantityToggleButton(resource.getString("MIN"), selection,
            (selection.isIndefiniteHold()) ? 0 : (int) Math.ceil(selection.getRemainingHold() / 60000.0));

        quantityToggleButton.setShowQuantityOne(true);
        quantityToggleButton.setFont(font);
        quantityToggleButton.setIcon(new ImageIcon(getClass().getResource("images/hold.gif")));
        quantityToggleButton.addActionListener(listener);
        // The timed hold is locked while an indefinite hold is active, or when a backup exists
        // that was not on hold.
        quantityToggleButton.setEnabled((origSelection == null || origSelection.isHold()) && !selection.isIndefiniteHold());
        buttons.add(quantityToggleButton);
      }

      toggleButton = new ToggleButton("<html>&infin<html>", selection);
      toggleButton.setFont(font);
      toggleButton.setIcon(new ImageIcon(getClass().getResource("images/hold.gif")));
      toggleButton.setSelected(selection.isIndefiniteHold());
      // The indefinite-hold toggle is disabled only if a backup exists, the backup was not held,
      // and the current selection is not held, so a hold already placed can still be released.
      if (!selection.isHold() && origSelection != null && !origSelection.isHold()) {
        toggleButton.setEnabled(false);
      }
      toggleButton.addActionListener(listener);
      buttons.add(toggleButton);
    }

    button = new Button(selection, "INFO");
    button.setFont(font);
    button.addActionListener(listener);
    buttons.add(button);

    ButtonControl buttonControl = new ButtonControl(buttons, font, 0, maxWidth, 400);

    main.add(buttonControl, BorderLayout.NORTH);

    // Modify buttons
    if (showModifiers) {
      main.add(new JSeparator(), BorderLayout.CENTER);
      // The modifier grid gets whatever height is left. For example, with maxHeight 700, the
      // button area at 150 and the banner at 50, it gets 700 - 150 - 50 - 10 = 490. main's
      // preferred height must be read after the button grid and separator are added and before
      // this grid is added.
      main.add(ModifyControl.getButtonControl(store, selection, font, listener, 1, maxWidth,
          (maxHeight - main.getPreferredSize().getHeight() - info.getPreferredSize().getHeight()) - 10), BorderLayout.SOUTH);
    }

    add(main, BorderLayout.CENTER);
    // Asks Swing to lay the panel out again with all the children added above.
    revalidate();
  }

  /**
   * Gets the side item selection that this control is presently representing.
   * 
   * @return the side item selection for this control.
   */
  public SideSelection getSelection() {
    return selection;
  }

  /**
   * The application instance doubles as the ActionListener for every button. The height limit is
   * the full usable screen height, and the width limit is the right pane's width.
   */
  public static void showSideSelection(SideSelection side) {
	  ValvaZa valvaZa = ValvaZa.getInstance();
	  SideSelectionControl selectionControl = new SideSelectionControl(ValvaZa.getStore(), side, 
			  new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), 
			  valvaZa, valvaZa.getRightPaneWidth(), ValvaZa.getUsableSize().getHeight());
	  valvaZa.changeMainPanel(selectionControl);
  }
}
