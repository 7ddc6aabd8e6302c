/*
 * Builds the touchscreen panel for one main selection inside a combo: a grey info banner on top
 * and a row of action buttons below it. When the SHOW_MODIFIERS parameter is off, initComponents
 * first decides whether the item can be modified at all. It then creates Sides, Comments, an
 * optional Modify button, optional hold controls and Info, each wired to the caller's listener.
 * When SHOW_MODIFIERS is on, the buttons from ModifyControl appear under the row in place of a
 * Modify button. showComboSelectionMainSelection builds the panel with configured sizes, uses the
 * application as the listener, and makes the panel the main panel.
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

public class ComboSelectionMainSelectionControl extends JPanel
{
	//==========================================================================================================
	// VARIABLES
	//==========================================================================================================
	
	private JPanel info;
	/**
	 * Wraps menuPanel in its centre and is added as this panel's centre.
	 */
	private JPanel main;
	/**
	 * Holds the button row on top and, when modifiers are shown, a separator and the modifier
	 * buttons beneath it.
	 */
	private JPanel menuPanel;
	
	/**
	 * References passed at construction; the getters return the two selections.
	 */
	private Store store = null;
	private ComboSelection comboSelection = null;
	private MainSelection selection = null;
	
	private double maxWidth = 0;
	private double maxHeight = 0;
	
	//==========================================================================================================
	// CONSTRUCTORS
	//==========================================================================================================
	
	public ComboSelectionMainSelectionControl(Store store, ComboSelection comboSelection, MainSelection selection,
			ActionListener listener, double maxWidth, double maxHeight)
	{
		// Falls back to a bold 24-point Dialog font when the caller gives none.
		this(store, comboSelection, selection, new Font("Dialog", Font.BOLD, 24), listener, maxWidth, maxHeight);
	}
	
	public ComboSelectionMainSelectionControl(Store store, ComboSelection comboSelection, MainSelection selection, Font font,
			ActionListener listener, double maxWidth, double maxHeight)
	{
		initComponents(store, comboSelection, selection, font, listener, maxWidth, maxHeight);
	}
	
	//==========================================================================================================
	// METHODS
	//==========================================================================================================
	
	private void initComponents(Store store, ComboSelection comboSelection, MainSelection selection, Font font,
			ActionListener listener, double maxWidth, double maxHeight)
	{
		ResourceBundle resource = ValvaZa.getResourceBundle();
		Button button = null;
		Vector buttons = new Vector();
		boolean modifiable = false;
		JTextArea infoText = new JTextArea(resource.getString("MAIN_SELECTION_INFO"));		
		BorderLayout layout = new BorderLayout();
		// The menu may be null; then Sides is disabled and the menu's additional ingredients are
		// not checked.
		Menu menu = (Menu)store.getMenu(selection.getMenuId());
		Recipe recipe = (Recipe)selection.getRecipe();
		Color sideFontColor = (Color)store.getColor("SIDE_ITEM_FONT_COLOR");
		Color sideButtonColor = (Color)store.getColor("SIDE_ITEM_BUTTON_COLOR");
		Color ingredientFontColor = (Color)store.getColor("INGREDIENT_FONT_COLOR");
		Color ingredientButtonColor = (Color)store.getColor("INGREDIENT_BUTTON_COLOR");
		Color commentsFontColor = (Color)store.getColor("COMMENTS_FONT_COLOR");
		Color commentsButtonColor = (Color)store.getColor("COMMENTS_BUTTON_COLOR");
		// True only for the text "true" in any case; a missing parameter counts as false.
		boolean showModifiers = new Boolean(store.getParam("SHOW_MODIFIERS")).booleanValue();
		
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.selection = selection;
		this.comboSelection = comboSelection;
		this.store = store;
		
		if(!showModifiers)
		{
			// modifiable turns true at the first enabled entry found. The checks go through the
			// store's preparation groups, then the recipe's groups, then menu additional
			// ingredients not already in the recipe, then recipe ingredients. Each later check
			// runs only while modifiable is still false.
			Enumeration prepGroupsEnum = store.getPreparationGroups(true);
			PreparationGroup prepGroup = null;
	
			while(prepGroupsEnum.hasMoreElements())
			{
				prepGroup = (PreparationGroup)prepGroupsEnum.nextElement();
	
				if(!prepGroup.isDisabled())
				{
					modifiable = true;
	
					break;
				}
			}
	
			if(!modifiable)
			{
				Enumeration prepGroupsEnum1 = selection.getRecipe().getPreparationGroups();
				
				while(prepGroupsEnum1.hasMoreElements())
				{
					prepGroup = (PreparationGroup)prepGroupsEnum1.nextElement();
					
					if(!prepGroup.isDisabled())
					{
						modifiable = true;
						
						break;
					}
				}
			}
	
			if(!modifiable && menu != null)
			{
				for (Enumeration itemsEnum = menu.getAdditionalIngredients(); itemsEnum.hasMoreElements();)
				{
					AdditionalIngredient addlIngredient = (AdditionalIngredient) itemsEnum.nextElement();
					Ingredient ingredient = addlIngredient.getIngredient();
	
					if(!addlIngredient.isDisabled())
					{
						// An additional ingredient already in the recipe does not count.
						if(!selection.getRecipe().contains(ingredient))
						{
							modifiable = true;
	
							break;
						}
					}
				}
			}
	
			if(!modifiable)
			{
				for (Iterator i = recipe.getIngredients().iterator(); i.hasNext();)
				{
					com.valvaza.Ingredient ingredient = (com.valvaza.Ingredient) i.next();
	
					if(!ingredient.isDisabled())
					{
						// An enabled ingredient counts when it is not required or is marked
						// modifiable.
						if(!recipe.isRequired(ingredient) || recipe.isModifiable(ingredient))
						{
							modifiable = true;
	
							break;
						}
					}
				}
			}
	
			if(menu != null)
			{
				for (Enumeration itemsEnum = menu.getAdditionalIngredients(); itemsEnum.hasMoreElements();)
				{
					AdditionalIngredient addlIngredient = (AdditionalIngredient) itemsEnum.nextElement();
					Ingredient ingredient = addlIngredient.getIngredient();
	
					if(!addlIngredient.isDisabled())
					{
						if(!selection.getRecipe().contains(ingredient))
						{
							break;
						}
					}
				}
			}
		}

		info = new JPanel();
		main = new JPanel(new BorderLayout());
		menuPanel = new JPanel(new BorderLayout());
		
		layout.setVgap(2);
		setLayout(layout);
		
		// The banner takes only the font family from the button font, with a configured size in
		// bold italic.
		infoText.setFont(new Font(font.getName(), Font.BOLD | Font.ITALIC, Configuration.getControlInfoFontSize()));
		infoText.setLineWrap(true);
		infoText.setWrapStyleWord(true);
		infoText.setBackground(new Color(153, 153, 153));
		// A fixed 50 pixel height at full width keeps the banner's preferred height known for the
		// sizing below.
		infoText.setPreferredSize(new Dimension((int)maxWidth, 50));
		infoText.setMinimumSize(new Dimension((int)maxWidth, 50));
		
		info.setLayout(new GridLayout());
		info.setBackground(new Color(153, 153, 153));
		info.add(infoText);
		add(info, BorderLayout.NORTH);
		
		// Each button carries the selection and a command word, and is added to the row in this
		// order.
		button = new Button(selection, "SIDES");
		button.setFont(font);
		button.setForeground(sideFontColor == null ? Color.BLACK : sideFontColor);
		
		if(sideButtonColor != null)
			button.setBackground(sideButtonColor);
		
		// Sides is enabled only when a menu exists and has at least one side item.
		button.setEnabled(menu == null ? false : menu.getSideItems().hasMoreElements());
		button.addActionListener(listener);
		buttons.add(button);
		button = new Button(selection, "COMMENTS");
		button.setFont(font);
		button.setForeground(commentsFontColor == null ? Color.BLACK : commentsFontColor);
		
		if(commentsButtonColor != null)
		{
			button.setBackground(commentsButtonColor);
		}
		
		// Comments is always enabled.
		button.addActionListener(listener);
		buttons.add(button);
		
		if(!showModifiers)
		{
			button = new Button(selection, "MODIFY");	
			button.setFont(font);
			button.setForeground(ingredientFontColor == null ? Color.BLACK : ingredientFontColor);
			
			if(ingredientButtonColor != null)
			{
				button.setBackground(ingredientButtonColor);
			}
			
			// Modify stays disabled when none of the checks above found an enabled entry.
			button.setEnabled(modifiable);
			button.addActionListener(listener);
			buttons.add(button);
		}
		
		//Hold controls
		if(Boolean.parseBoolean(store.getParam("MODULE_FIRE_HOLD")))
		{
			// The backed-up copy of this selection, when one exists, limits the hold buttons below
			// whenever that copy is not on hold.
			Selection origSelection = ValvaZa.getOrderBackupManager().getBackupOrderSelection(selection);
			QuantityToggleButton quantityToggleButton = null;
			
			if(!Boolean.parseBoolean(store.getParam("ANNOUNCER_DISABLE_TIMED_HOLD")))
			{
				// Shows the remaining hold rounded up to whole minutes, or 0 for an indefinite
				// hold; for example, 90000 ms remaining gives ceil(1.5) = 2.
				quantityToggleButton = new QuantityToggleButton(resource.getString("MIN"), selection,
				(selection.isIndefiniteHold() ? 0 : (int)Math.ceil(selection.getRemainingHold() / 60000.0)));
				quantityToggleButton.setShowQuantityOne(true);
				quantityToggleButton.setFont(font);
				quantityToggleButton.setIcon(new ImageIcon(getClass().getResource("images/hold.gif")));
				quantityToggleButton.addActionListener(listener);
				// Disabled when the backup copy exists and is not on hold; otherwise enabled
				// unless the hold is indefinite.
				quantityToggleButton.setEnabled((origSelection != null && !origSelection.isHold()) ? false :
					!selection.isIndefiniteHold());
				buttons.add(quantityToggleButton);
			}
			
			// Toggle for an indefinite hold, shown selected when one is already set.
			ToggleButton toggleButton = new ToggleButton("<html>&infin<html>", selection);
			toggleButton.setFont(font);
			toggleButton.setIcon(new ImageIcon(getClass().getResource("images/hold.gif")));
			toggleButton.setSelected(selection.isIndefiniteHold());
			
			// Disabled only when neither this selection nor its existing backup copy is on hold.
			if(!selection.isHold())
			{
				if(origSelection != null && !origSelection.isHold())
				{
					toggleButton.setEnabled(false);
				}
			}
			
			toggleButton.addActionListener(listener);
			buttons.add(toggleButton);
		}
		
		button = new Button(selection, "INFO");
		button.setFont(font);
		button.addActionListener(listener);
		buttons.add(button);

		// The button row gets a fixed height of 400 pixels rather than the space remaining.
		menuPanel.add(new ButtonControl(buttons, font, 0, maxWidth,
			400), BorderLayout.NORTH);		

		main.add(menuPanel, BorderLayout.CENTER);
		
		if(showModifiers)
		{
			//Separator between the two control panes
			menuPanel.add(new JSeparator(), BorderLayout.CENTER);
			
			// The modifier buttons get the height left after main's and the banner's preferred
			// heights and a 10 pixel margin. Main is measured after the button row was added, so
			// the row's height is subtracted too.
			menuPanel.add(ModifyControl.getButtonControl(store, selection, font, listener, 1,
				maxWidth, maxHeight - main.getPreferredSize().getHeight() - info.getPreferredSize().getHeight()-10), BorderLayout.SOUTH);
		}
		
		add(main, BorderLayout.CENTER);
		revalidate();		
	}
	
	public MainSelection getSelection()
	{
		return selection;
	}
	
	public ComboSelection getComboSelection()
	{
		return comboSelection;
	}
	
	public static void showComboSelectionMainSelection(ComboSelection comboSelection, MainSelection selection)
	{
		ValvaZa valvaZa = ValvaZa.getInstance();
		ComboSelectionMainSelectionControl selectionControl = new ComboSelectionMainSelectionControl(ValvaZa.getStore(),
			comboSelection, selection, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), valvaZa,
			valvaZa.getRightPaneWidth(), ValvaZa.getUsableSize().getHeight());
		
		valvaZa.changeMainPanel(selectionControl);
	}
}
