/*
 * Builds the touchscreen panel for editing one main order selection. It has an info banner on top,
 * an optional seat control, a pad of action buttons, an optional course control, and, depending on
 * store parameters, a modifier pad or combo-group controls under the buttons. All layout is built
 * once by initComponents, which both constructors call. The buttons created here share the
 * caller's ActionListener. The "+" and duplicate buttons are kept in fields so
 * refreshIncrementButton can re-enable or disable them from the selection's availability after
 * construction. showMainSelection builds the control with the configured font and pane sizes and
 * installs it as the ValvaZa main panel.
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

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

/**
 * A MainSelectionControl object is a JPanel that contains an info text, a seats button pad, a buttons panel
 * and a course button pad.  The info text is displayed at the top of the JPanel, followed by the seats button pad
 * and the buttons panel.  The course button pad is displayed at the bottom.
 *
 */
public class MainSelectionControl extends JPanel {

	/**
	 * Holds the info text in the NORTH region; its preferred height is subtracted when sizing the
	 * modifier or combo pad.
	 */
	private JPanel info;

	/**
	 * Stacks the seat control (NORTH), the menuPanel (CENTER) and the course control (SOUTH), and
	 * fills the CENTER of this panel.
	 */
	private JPanel main;

	/**
	 * Holds the action button pad at NORTH and, when present, a separator at CENTER and a modifier
	 * or combo pad at SOUTH.
	 */
	private JPanel menuPanel;
	
	/**
	 * Always constructed, but added to main only when the SEAT_VIEW parameter is true.
	 */
	private JPanel seatPanel;
  
	/**
	 * Always constructed, but added to main only when the COURSE_VIEW parameter is true.
	 */
	private JPanel coursePanel;
	
	private Store store = null;

	private com.valvaza.MainSelection selection = null;
  
	/**
	 * The "+" button; it stays null for a WineEmotionSelection, which refreshIncrementButton
	 * accounts for.
	 */
	private Button increment = null;
 
	/**
	 * Like increment, null for a WineEmotionSelection, and enabled together with it.
	 */
	private Button duplicate = null;

	/**
	 * Constructs a new MainSelectionControl object.
	 * @param store the store.
	 * @param selection the selection.
	 * @param listener the button listener.
	 * @param maxWidth the maximum width of the ButtonPadControl.
	 * @param maxHeight the maximum height of the ButtonPadControl.
	 */
	public MainSelectionControl(Store store, com.valvaza.MainSelection selection, ActionListener listener, double maxWidth, double maxHeight) {
		// Falls back to a bold 24-point Dialog font for the buttons.
		this(store, selection, new Font("Dialog", Font.BOLD, 24), listener, maxWidth, maxHeight);
	}

	/**
	 * Constructs a new MainSelectionControl object.
	 * @param store the store.
	 * @param selection the selection.
	 * @param buttonFont The font for the buttons.
	 * @param listener the button listener.
	 * @param maxWidth the maximum width of the ButtonPadControl.
	 * @param maxHeight the maximum height of the ButtonPadControl.
	 */
	public MainSelectionControl(Store store, com.valvaza.MainSelection selection, Font buttonFont, ActionListener listener, double maxWidth, double maxHeight) {
		initComponents(store, selection, buttonFont, listener, maxWidth, maxHeight);
	}

	/**
	 * Steps run in order because later ones depend on earlier ones. The fields are set before the
	 * buttons that read them. The height left for the lower pads is read from main only after the
	 * seats, the button pad and the course control are inside it. refreshIncrementButton runs
	 * last, once increment and duplicate exist.
	 */
	private void initComponents(Store store, com.valvaza.MainSelection selection, Font buttonFont, ActionListener listener, double maxWidth, double maxHeight) {
		final ResourceBundle resource = ValvaZa.getResourceBundle();

		Button button = null;
		Vector buttons = new Vector();

		// Only computed when modifiers are not shown inline and the selection is not a combo; it
		// decides whether the MODIFY button is enabled.
		boolean modifiable = false;
		
		final JTextArea infoText = new JTextArea(resource.getString("MAIN_SELECTION_INFO"));

		final BorderLayout layout = new BorderLayout();

		// May be null; the additional-ingredient search and the SIDES button both check for that.
		final Menu menu = (Menu)store.getMenu(selection.getMenuId());

		final Recipe recipe = (Recipe)selection.getRecipe();
		
		// Any of these colors may be null, in which case each button uses black text and keeps its
		// default background.
		final Color sideFontColor = store.getColor("SIDE_ITEM_FONT_COLOR");
		
		final Color sideButtonColor = store.getColor("SIDE_ITEM_BUTTON_COLOR");
		
		final Color ingredientFontColor = store.getColor("INGREDIENT_FONT_COLOR");
		
		final Color ingredientButtonColor = store.getColor("INGREDIENT_BUTTON_COLOR");
		
		final Color compFontColor = store.getColor("COMP_FONT_COLOR");
		
		final Color compButtonColor = store.getColor("COMP_BUTTON_COLOR");
		
		final Color taxFontColor = store.getColor("TAX_FONT_COLOR");
		
		final Color taxButtonColor = store.getColor("TAX_BUTTON_COLOR");

		final Color quantityFontColor = store.getColor("QUANTITY_FONT_COLOR");
		
		final Color quantityButtonColor = store.getColor("QUANTITY_BUTTON_COLOR");

		final Color duplicateFontColor = store.getColor("DUPLICATE_FONT_COLOR");
		
		final Color duplicateButtonColor = store.getColor("DUPLICATE_BUTTON_COLOR");

		final Color commentsFontColor = store.getColor("COMMENTS_FONT_COLOR");
		final Color commentsButtonColor = store.getColor("COMMENTS_BUTTON_COLOR");
		
		final Color modifyPriceFontColor = store.getColor("MODIFY_PRICE_FONT_COLOR");
		final Color modifyPriceButtonColor = store.getColor("MODIFY_PRICE_BUTTON_COLOR");

		final Color redeemLoyaltyPointsFontColor = store.getColor("REDEEM_LOYALTY_POINTS_FONT_COLOR");
		final Color redeemLoyaltyPointsButtonColor = store.getColor("REDEEM_LOYALTY_POINTS_BUTTON_COLOR");
		final Color finalizeFontColor = store.getColor("FINALIZE_FONT_COLOR");
		final Color finalizeButtonColor = store.getColor("FINALIZE_BUTTON_COLOR");


		// Seat
		final boolean seatView = new Boolean(store.getParam("SEAT_VIEW"));
		// Course
		final boolean courseView = new Boolean(store.getParam("COURSE_VIEW"));
		
		boolean allTaxesExemptByDefault = true;

		final boolean isComboSelection = selection instanceof ComboSelection;
		
		final boolean showModifiers = Boolean.parseBoolean(store.getParam("SHOW_MODIFIERS"));
		final boolean moduleLoyalty = Boolean.parseBoolean(store.getParam("MODULE_LOYALTY"));
		
		// Number of selections in the order's group with this selection's remote id, or 0 without
		// one. A size above 1, for example 3, disables SIDES and hides MODIFY and the inline
		// modifier pad.
		final int selectionGroupSize = selection.hasSelectionGroupRemoteId() ? selection.getOrder().getSelectionGroup(selection.getSelectionGroupRemoteId()).size() : 0;
		
		// Stored here so refreshIncrementButton, called at the end and later, can read the
		// selection.
		this.selection = selection;
		this.store = store;
		
		// Looks for the first reason to allow modification and stops there. It checks an enabled
		// store-wide preparation group, then an enabled preparation group of the recipe, then an
		// enabled menu additional ingredient the recipe lacks, then an enabled recipe ingredient
		// that is optional or modifiable.
		if(!showModifiers && !isComboSelection) {
			for(Enumeration e = store.getPreparationGroups(true); e.hasMoreElements();) {
				final PreparationGroup group = (PreparationGroup)e.nextElement();
			
				if(!group.isDisabled()) {
					modifiable = true;
				
					break;
				}
			}
		
			if(!modifiable) {
				for(Enumeration e = selection.getRecipe().getPreparationGroups(); e.hasMoreElements();) {
					final PreparationGroup group = (PreparationGroup)e.nextElement();

					if(!group.isDisabled()) {
						modifiable = true;

						break;
					}
				}
			}

			if(!modifiable && menu != null) {
				for(Enumeration e = menu.getAdditionalIngredients(); e.hasMoreElements();) {
					final AdditionalIngredient addlIngredient = (AdditionalIngredient)e.nextElement();
					final Ingredient ingredient = addlIngredient.getIngredient();

					if(!addlIngredient.isDisabled() && !selection.getRecipe().contains(ingredient)) {
						modifiable = true;

						break;
					}
				}
			}
			if(!modifiable) {
				for(java.util.Iterator i = recipe.getIngredients().iterator(); i.hasNext();) {
					final com.valvaza.Ingredient ingredient = (com.valvaza.Ingredient)i.next();

					// An ingredient counts if it is not required or if it is modifiable; a
					// required ingredient that is not modifiable does not.
					if(!ingredient.isDisabled() && (!recipe.isRequired(ingredient) || recipe.isModifiable(ingredient))) {
						modifiable = true;
				
						break;
					}
				}
			}
		}

		// Create the panel
		info = new JPanel();
		main = new JPanel(new BorderLayout());
		menuPanel = new JPanel(new BorderLayout());

		// Leaves a 2-pixel gap between the info banner and the main panel.
		layout.setVgap(2);
		
		setLayout(layout);

		// Uses the button font's family in bold italic at the configured info size, on the same
		// gray background as its panel.
		infoText.setFont(new Font(buttonFont.getName(), Font.BOLD | Font.ITALIC, Configuration.getControlInfoFontSize()));
		infoText.setLineWrap(true);
		infoText.setWrapStyleWord(true);
		infoText.setBackground(new Color(153, 153, 153));
		// Fixes the banner at 50 pixels high across the full width.
		infoText.setPreferredSize(new Dimension((int)maxWidth, 50));
		infoText.setMinimumSize(new Dimension((int)maxWidth, 50));
		info.setLayout(new GridLayout());
		info.setBackground(new Color(153, 153, 153));
		info.add(infoText);

		add(info, BorderLayout.NORTH);

		// Both controls are built even when their view flag is off, so the fields are never null.
		seatPanel = new SeatControl(store, selection.getSeat(), buttonFont, listener);
		coursePanel = new CourseControl(store, selection.getCourse(), buttonFont, listener);

		if(seatView) {
			main.add(seatPanel, BorderLayout.NORTH);
		}
		
		// Create the buttons
		if(!(selection instanceof WineEmotionSelection)) {
			button = new Button("-", selection);
			button.setFont(buttonFont);
			button.setForeground(quantityFontColor == null ? Color.BLACK : quantityFontColor);
			if(quantityButtonColor != null) {
				button.setBackground(quantityButtonColor);
			}
			button.addActionListener(listener);
			buttons.add(button);

			// Kept in a field so its enabled state can be refreshed later.
			increment = new Button("+", selection);
			increment.setFont(buttonFont);
			increment.setForeground(quantityFontColor == null ? Color.BLACK : quantityFontColor);
			if(quantityButtonColor != null) {
				increment.setBackground(quantityButtonColor);
			}
			increment.addActionListener(listener);
			buttons.add(increment);

			button = new Button("X", selection);
			button.setFont(buttonFont);
			button.setForeground(quantityFontColor == null ? Color.BLACK : quantityFontColor);
			if(quantityButtonColor != null) {
				button.setBackground(quantityButtonColor);
			}
			button.addActionListener(listener);
			buttons.add(button);

			// "/" is added only when the SELECTION_MULTIPLIER parameter is true, and QUANTITY only
			// when SELECTION_QUANTITY is.
			if(Boolean.parseBoolean(store.getParam("SELECTION_MULTIPLIER"))) {
				button = new Button("/", selection);
				button.setFont(buttonFont);
				button.setForeground(quantityFontColor == null ? Color.BLACK : quantityFontColor);
				if(quantityButtonColor != null) {
					button.setBackground(quantityButtonColor);
				}
				button.addActionListener(listener);
				buttons.add(button);
			}
			
			if(Boolean.parseBoolean(store.getParam("SELECTION_QUANTITY"))) {
				button = new Button(selection, "QUANTITY");
				button.setFont(buttonFont);
				button.setForeground(quantityFontColor == null ? Color.BLACK : quantityFontColor);
				if(quantityButtonColor != null) {
					button.setBackground(quantityButtonColor);
				}
				button.addActionListener(listener);
				buttons.add(button);
			}

			duplicate = new Button(selection, "DUPLICATE");
			duplicate.setFont(buttonFont);
			duplicate.setForeground(duplicateFontColor == null ? Color.BLACK : duplicateFontColor);
			if(duplicateButtonColor != null) {
				duplicate.setBackground(duplicateButtonColor);
			}
			duplicate.addActionListener(listener);
			buttons.add(duplicate);
		}
		if(!isComboSelection) {
			button = new Button(selection, "SIDES");
			button.setFont(buttonFont);
			button.setForeground(sideFontColor == null ? Color.BLACK : sideFontColor);
			if(sideButtonColor != null) {
				button.setBackground(sideButtonColor);
			}
			// Enabled only when there is a menu, the selection is not grouped with others (size 1
			// or less), and the menu has at least one side item. A null menu or a group size of 2
			// gives a disabled button.
			button.setEnabled(menu == null ? false : selectionGroupSize > 1 ? false : menu.getSideItems().hasMoreElements());
			button.addActionListener(listener);
			buttons.add(button);
		}
		
		button = new Button(selection, "COMPLIMENTARY_BTN");
		button.setFont(buttonFont);
		button.setForeground(compFontColor == null ? Color.BLACK : compFontColor);
		if(compButtonColor != null) {
			button.setBackground(compButtonColor);
		}
		button.addActionListener(listener);
		buttons.add(button);

		button = new Button(selection, "TAX_EXEMPTION");
		button.setFont(buttonFont);
		button.setForeground(taxFontColor == null ? Color.BLACK : taxFontColor);
		if(taxButtonColor != null) {
			button.setBackground(taxButtonColor);
		}
		button.addActionListener(listener);
		
		// Enabled when at least one order tax is not exempt by default. An order with no taxes
		// leaves allTaxesExemptByDefault true, so the button is disabled.
		for(Iterator i = selection.getOrder().getTaxes().iterator(); i.hasNext();) {
			final com.valvaza.CustomerOrderTax tax = (com.valvaza.CustomerOrderTax)i.next();

			if(!selection.isExemptByDefault(tax)) {
				allTaxesExemptByDefault = false;

				break;
			}
		}

		button.setEnabled(!allTaxesExemptByDefault);
		buttons.add(button);

		if(!isComboSelection) {
			button = new Button(selection, "COMMENTS");
			button.setFont(buttonFont);
			button.setForeground(commentsFontColor == null ? Color.BLACK : commentsFontColor);
			if(commentsButtonColor != null) {
				button.setBackground(commentsButtonColor);
			}
			button.addActionListener(listener);
			buttons.add(button);
		}

		button = new Button(selection, "MODIFY_PRICE");
		button.setFont(buttonFont);
		button.setForeground(modifyPriceFontColor == null ? Color.BLACK : modifyPriceFontColor);
		if(modifyPriceButtonColor != null) {
			button.setBackground(modifyPriceButtonColor);
		}
		button.addActionListener(listener);
		buttons.add(button);

		// Shown only when modifiers are not inline, the selection is not a combo and not grouped;
		// it is enabled by the modifiable search above.
		if(!showModifiers && !isComboSelection && selectionGroupSize <= 1) {
			button = new Button(selection, "MODIFY");
			button.setFont(buttonFont);
			button.setForeground(ingredientFontColor == null ? Color.BLACK : ingredientFontColor);
			if(ingredientButtonColor != null) {
				button.setBackground(ingredientButtonColor);
			}
			button.setEnabled(modifiable);
			button.addActionListener(listener);
			buttons.add(button);
		}

		// Hidden for a selection that is already a redemption or sits inside a combo. It is
		// enabled only with the loyalty module on, no discounts on the order and no selection
		// group id.
		if(!selection.isLoyaltyRedemption() && !(selection.getParent() instanceof ComboSelection)) {
			button = new Button(selection, "REDEEM_LOYALTY_POINTS");
			button.setFont(buttonFont);
			button.setForeground(redeemLoyaltyPointsFontColor == null ? Color.BLACK : redeemLoyaltyPointsFontColor);
			if(redeemLoyaltyPointsButtonColor != null) {
				button.setBackground(redeemLoyaltyPointsButtonColor);
			}
			button.addActionListener(listener);
			button.setEnabled(moduleLoyalty && selection.getOrder().getDiscountCount() == 0 && !selection.hasSelectionGroupRemoteId());
			buttons.add(button);
		}

		if(selection instanceof com.valvaza.TimeBasedSelection) {
			button = new Button(selection, "FINALIZE");
			button.setFont(buttonFont);
			button.setForeground(finalizeFontColor == null ? Color.BLACK : finalizeFontColor);
			if(finalizeButtonColor != null) {
				button.setBackground(finalizeButtonColor);
			}
			button.addActionListener(listener);
			// Disabled once the time-based selection is finalized.
			button.setEnabled(!((com.valvaza.TimeBasedSelection)selection).isFinalized());
			buttons.add(button);
		}

		// origSelection is the backed-up copy of this selection, or null; it limits when the hold
		// buttons can be used.
		if(Boolean.parseBoolean(store.getParam("MODULE_FIRE_HOLD")) && !(selection instanceof WineEmotionSelection)) {
			final Selection origSelection = ValvaZa.getOrderBackupManager().getBackupOrderSelection(selection);
			
			if(!Boolean.parseBoolean(store.getParam("ANNOUNCER_DISABLE_TIMED_HOLD"))) {
				// Converts the remaining hold from milliseconds to whole minutes, rounding up:
				// 90000 ms gives 1.5, shown as 2. An indefinite hold shows 0.
				final QuantityToggleButton quantityToggleButton = new QuantityToggleButton(resource.getString("MIN"), selection, selection.isIndefiniteHold() ? 0 : (int)Math.ceil(selection.getRemainingHold() / 60000.0));
				quantityToggleButton.setShowQuantityOne(true);
				quantityToggleButton.setFont(buttonFont);
				quantityToggleButton.setIcon(new ImageIcon(getClass().getResource("images/hold.gif")));
				quantityToggleButton.addActionListener(listener);
				// The timed hold is usable when there is no backup or the backup is on hold, and
				// the hold is not indefinite.
				quantityToggleButton.setEnabled((origSelection == null || origSelection.isHold()) && !selection.isIndefiniteHold());
				buttons.add(quantityToggleButton);
			}

			final ToggleButton toggleButton = new ToggleButton("<html>&infin<html>", selection);
			toggleButton.setFont(buttonFont);
			toggleButton.setIcon(new ImageIcon(getClass().getResource("images/hold.gif")));
			toggleButton.setSelected(selection.isIndefiniteHold());
			// The infinite-hold toggle is disabled only when neither this selection nor its backup
			// is on hold.
			if(!selection.isHold() && origSelection != null && !origSelection.isHold())  {
				toggleButton.setEnabled(false);
			}
			toggleButton.addActionListener(listener);
			buttons.add(toggleButton);
		}
		
		button = new Button(selection, "INFO");
		button.setFont(buttonFont);
		button.addActionListener(listener);
		buttons.add(button);

		// Lays out the action buttons across the full width with a 400-pixel height limit.
		menuPanel.add(new ButtonControl(buttons, buttonFont, 0, maxWidth, 400), BorderLayout.NORTH);
		
		main.add(menuPanel, BorderLayout.CENTER);
		
		if(courseView) {
			main.add(coursePanel, BorderLayout.SOUTH);
		}
		
		// The height passed down is maxHeight minus the preferred heights of main and info, minus
		// 10. For example, 700 - 300 - 50 - 10 gives 340.
		if(showModifiers && !isComboSelection && selectionGroupSize <= 1) {
			 menuPanel.add(new JSeparator(), BorderLayout.CENTER);
			 menuPanel.add(ModifyControl.getButtonControl(store, selection, buttonFont, listener, 1, maxWidth, maxHeight - main.getPreferredSize().getHeight() - info.getPreferredSize().getHeight() - 10), BorderLayout.SOUTH);
		}

		// A combo with exactly one group shows that group inline, with auto-apply, when it has
		// more than one main item. With several groups, it shows one button per group that has
		// more than one main item, and nothing if none do.
		if(isComboSelection) {
			ComboSelection comboSelection = (ComboSelection)selection;
	  
			if(comboSelection.getComboItem() != null) {
				if(comboSelection.verifyComboItem(store)) {
					if(comboSelection.getComboItem().getComboGroupCount() == 1) {
						ComboGroup comboGroup = null;

						Enumeration e = comboSelection.getComboItem().getComboItemComboGroups();

						// Takes the first non-null combo group from the item's groups.
						while(e.hasMoreElements() && comboGroup == null) {
							comboGroup = (ComboGroup)((com.valvaza.ComboItem.ComboItemComboGroup)e.nextElement()).getComboGroup();
						}

						if(comboGroup != null && comboGroup.getComboGroupMainItemCount() > 1) {
							comboSelection = (ComboSelection)selection;

							ComboGroupControl comboGroupControl = new ComboGroupControl(store, comboGroup, comboSelection, buttonFont, listener, 1, maxWidth, maxHeight - main.getPreferredSize().getHeight() - info.getPreferredSize().getHeight() - 10, true);
							comboGroupControl.setAutoApply(true);
	     
							menuPanel.add(new JSeparator(), BorderLayout.CENTER);
							menuPanel.add(comboGroupControl, BorderLayout.SOUTH);
						}
					} else if(comboSelection.getComboItem().getComboGroupCount() > 1) {
						Vector comboGroupButtons = new Vector();
						Enumeration groupsEnum = comboSelection.getComboItem().getComboItemComboGroups();

						while(groupsEnum.hasMoreElements()) {
							com.valvaza.ComboItem.ComboItemComboGroup group = (com.valvaza.ComboItem.ComboItemComboGroup)groupsEnum.nextElement();
							
							if(group.getComboGroup().getComboGroupMainItemCount() > 1) {
								button = new Button(group.getComboGroup().getName(), group.getComboGroup());
								button.setFont(buttonFont);
								button.setForeground(sideFontColor == null ? Color.BLACK : sideFontColor);
								if(sideButtonColor != null) {
									button.setBackground(sideButtonColor);
								}
								button.addActionListener(listener);
								comboGroupButtons.add(button);
							}
						}
						
						if(comboGroupButtons.size() > 0) {
							menuPanel.add(new JSeparator(), BorderLayout.CENTER);
							menuPanel.add(new ButtonControl(comboGroupButtons, buttonFont, 1, maxWidth, maxHeight - main.getPreferredSize().getHeight() - info.getPreferredSize().getHeight() - 10), BorderLayout.SOUTH);
						}
					}
				} else {
					// Shown when verifyComboItem fails; no combo controls are added in that case.
					OptionPane.showMessageDialog(this, resource.getString("COMBO_ITEM_MODIFIED"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("MESSAGE"), 1, 40, 4);
				}
			}
		}

		// Add the main panel
		add(main, BorderLayout.CENTER);

		// Sets the "+" and duplicate buttons from the selection's availability now that both
		// exist.
		refreshIncrementButton();
		
		// Asks Swing to lay out the newly added children again.
		revalidate();
	}
	
	/**
	 * Can be called again after the selection changes. It does nothing for a WineEmotionSelection,
	 * whose increment and duplicate fields are null.
	 */
	public void refreshIncrementButton() {
		if(!(selection instanceof WineEmotionSelection)) {
			final boolean available = selection.isAvailable();

			increment.setEnabled(available);
			duplicate.setEnabled(available);
		}
	}
	
	public com.valvaza.MainSelection getSelection() {
		return selection;
	}
	
	/**
	 * Creates a control for the given selection and replaces the application's main panel with it.
	 */
	public static void showMainSelection(com.valvaza.MainSelection selection) {
		final ValvaZa valvaZa = ValvaZa.getInstance();
		// Uses the configured font and the right pane's width and usable height, and passes the
		// ValvaZa instance as the button listener.
		final MainSelectionControl selectionControl = new MainSelectionControl(ValvaZa.getStore(), selection, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), valvaZa, valvaZa.getRightPaneWidth(), ValvaZa.getUsableSize().getHeight());
		valvaZa.changeMainPanel(selectionControl);
	}
}
