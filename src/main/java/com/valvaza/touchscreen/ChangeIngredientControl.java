/*
 * Builds the touchscreen panel for changing one ingredient of a selection and offers only the
 * change buttons that fit the ingredient's current state. Explanatory text sits at the top and the
 * ingredient name in the middle. The buttons are laid out by a ButtonControl at the bottom, which
 * gets the height left after the other two parts. Every button forwards its action to the listener
 * passed in, so the listener decides what each choice does; the panel itself keeps only the
 * selection for later lookup.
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

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class ChangeIngredientControl extends JPanel
{
    private JPanel info;
    private JPanel title;

    private double  maxWidth    = 0.0;
    private double  maxHeight   = 0.0;
    private Selection  selection = null;

    /**
     * Delegates with a bold 24-point Dialog font as the default.
     */
    public ChangeIngredientControl(Store store, Selection selection, Ingredient ingredient, ActionListener listener, int maxItemsInRow, double maxWidth, double maxHeight)
    {
        this(store, selection, ingredient, new Font("Dialog", Font.BOLD, 24), listener, maxItemsInRow, maxWidth, maxHeight);
    }

    public ChangeIngredientControl(Store store, Selection selection, Ingredient ingredient, Font font, ActionListener listener, int maxItemsInRow, double maxWidth, double maxHeight)
    {
        initComponents(store, selection, ingredient, font, listener, maxItemsInRow, maxWidth, maxHeight);
    }

	/**
	 * Stores the sizes and selection first, then builds the info and title panels before the
	 * button area. The button area's height is derived from their preferred sizes, so that order
	 * matters.
	 */
	private void initComponents(Store store, Selection selection, Ingredient ingredient, Font font, ActionListener listener, int maxItemsInRow, double maxWidth, double maxHeight)
	{
		ResourceBundle res        = ValvaZa.getResourceBundle();
		JLabel         title1     = new JLabel(ingredient.toString());
		Button         button     = null;
		JTextArea      infoText   = new JTextArea(res.getString("CHANGE_INGREDIENT_INFO"));
		Vector         buttons    = new Vector();
		BorderLayout   layout     = new BorderLayout();
		// Read once here and compared below against 0, 1 and 4, each of which hides one button.
		int            changeType = selection.getChangeType(ingredient);
		Color          font_color = store.getColor("CHANGE_INGREDIENT_FONT_COLOR");
		Color          btn_color  = store.getColor("CHANGE_INGREDIENT_BUTTON_COLOR");
		
		this.maxWidth  = maxWidth;
		this.maxHeight = maxHeight;
		this.selection = selection;

		info  = new JPanel();
		title = new JPanel();

		layout.setVgap(2);
		setLayout(layout);

		infoText.setFont(new Font(font.getName(), Font.BOLD | Font.ITALIC, Configuration.getControlInfoFontSize()));
		infoText.setLineWrap(true);
		infoText.setWrapStyleWord(true);
		infoText.setBackground(new Color(153, 153, 153));
		// The fixed 50-pixel height is what the info panel reports, and that height is later
		// subtracted from maxHeight.
		infoText.setPreferredSize(new Dimension((int) maxWidth, 50));
		infoText.setMinimumSize(new Dimension((int) maxWidth, 50));
		info.setLayout(new GridLayout());
		info.setBackground(new Color(153, 153, 153));
		info.add(infoText);
		add(info, BorderLayout.NORTH);

		title1.setFont(font);
		title.add(title1);
		add(title, BorderLayout.CENTER);

		// An ingredient that is part of the recipe gets up to three change buttons. Any other
		// ingredient, one that was added, gets only REMOVE.
		if (selection.getRecipe() != null && selection.getRecipe().contains(ingredient))
		{
			// NO_CHANGE is hidden when the change type is 0.
			if (changeType != 0)
			{
				button = new Button(ingredient,"NO_CHANGE");
				button.setFont(font);
				button.setForeground((font_color != null) ? font_color : Color.BLACK);
				if (btn_color != null)
					button.setBackground(btn_color);
				button.addActionListener(listener);
				buttons.add(button);
			}

			// CHANGE_NONE is hidden when the change type is 1, and also when the recipe marks the
			// ingredient as required, so a required ingredient can never be dropped.
			if (changeType != 1 && !selection.getRecipe().isRequired(ingredient))
			{
				button = new Button(ingredient,"CHANGE_NONE");
				button.setFont(font);
				button.setForeground((font_color != null) ? font_color : Color.BLACK);
				if (btn_color != null)
					button.setBackground(btn_color);
				button.addActionListener(listener);
				buttons.add(button);
			}

			// CHANGE_ON_THE_SIDE is hidden when the change type is 4. For example, change type 1
			// on a recipe ingredient leaves NO_CHANGE and CHANGE_ON_THE_SIDE.
			if (changeType != 4)
			{
				button = new Button(ingredient,"CHANGE_ON_THE_SIDE");
				button.setFont(font);
				button.setForeground((font_color != null) ? font_color : Color.BLACK);
				if (btn_color != null)
					button.setBackground(btn_color);
				button.addActionListener(listener);
				buttons.add(button);
			}
		}
		else
		{
			button = new Button(ingredient,"REMOVE");
			button.setFont(font);
			button.setForeground((font_color != null) ? font_color : Color.BLACK);
			if (btn_color != null)
				button.setBackground(btn_color);
			button.addActionListener(listener);
			buttons.add(button);
		}

		// The buttons get the height that remains. With maxHeight 700, an info panel of 50 and a
		// title of 30, ButtonControl is given 620.
		add(new ButtonControl(buttons,
		                      font,
		                      maxItemsInRow,
		                      maxWidth,
		                      maxHeight - info.getPreferredSize().getHeight() - title.getPreferredSize().getHeight()),
			BorderLayout.SOUTH);

		revalidate();
	}

    /**
     * Returns the selection the panel was built for, so the listener can tell which selection a
     * button belongs to.
     */
    public Selection getSelection()
    {
        return selection;
    }

    /**
     * Shows the control with one button per row, sized to the right pane and the usable screen
     * height, and ValvaZa receives the button actions.
     */
    public static void showChangeIngredient(Selection selection, Ingredient ingredient)
    {
        ValvaZa                 valvaza  = ValvaZa.getInstance();
        ChangeIngredientControl   control    = new ChangeIngredientControl(
                                                 ValvaZa.getStore(),
                                                 selection,
                                                 ingredient,
                                                 new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()),
                                                 valvaza,
                                                 1,
                                                 valvaza.getRightPaneWidth(),
                                                 ValvaZa.getUsableSize().getHeight());

        valvaza.changeMainPanel(control);
    }
}
