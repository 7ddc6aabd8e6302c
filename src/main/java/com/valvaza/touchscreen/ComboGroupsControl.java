/*
 * Builds the touchscreen panel that lists the groups of a combo selection's combo item as buttons,
 * below a grey wrapped info banner. Both constructors lead to initComponents. It reads the button
 * colours from the store, makes one Button per combo group, wires each to the caller's listener
 * and hands the list to a ButtonControl sized to the space left under the banner. showComboGroups
 * builds the panel with the configured font and screen sizes, uses the application instance as the
 * listener, and swaps the panel in as the main panel.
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
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextArea;

public class ComboGroupsControl extends JPanel
{
	//==========================================================================================================
	// VARIABLES
	//==========================================================================================================
	
	private JPanel info;
	/**
	 * Size limits given at construction, kept for the life of the panel.
	 */
	private double maxWidth = 0;
	private double maxHeight = 0;
	
	/**
	 * Selection whose combo item supplies the groups; getSelection returns it.
	 */
	private ComboSelection selection = null;
	
	//==========================================================================================================
	// CONSTRUCTORS
	//==========================================================================================================

	public ComboGroupsControl(Store store, ComboSelection selection, ActionListener listener, int buttonLayout,
			double maxWidth, double maxHeight)
	{
		// Falls back to a bold 24-point Dialog font when the caller gives none.
		this(store, selection, new Font("Dialog", Font.BOLD, 24), listener, buttonLayout, maxWidth, maxHeight);
	}

	public ComboGroupsControl(Store store, ComboSelection selection, Font font, ActionListener listener, int buttonLayout,
			double maxWidth, double maxHeight)
	{
		initComponents(store, selection, font, listener, buttonLayout, maxWidth, maxHeight);
	}
	
	//==========================================================================================================
	// METHODS
	//==========================================================================================================
	
	private void initComponents(Store store, ComboSelection selection, Font font, ActionListener listener, int buttonLayout,
			double maxWidth, double maxHeight)
	{
		ResourceBundle resource = ValvaZa.getResourceBundle();
					
		// The selection's name fills the single placeholder of the COMBO_GROUPS_INFO text.
		String[] params = {selection.getName()};
		
		JTextArea infoText = new JTextArea(resource.getString("COMBO_GROUPS_INFO", params));
		Vector buttons = new Vector();
		BorderLayout layout = new BorderLayout();
		Button button = null;
		TreeMap groupMap = new TreeMap();
		Iterator prepGroupsIter = null;
		// Either colour may be null: a null font colour becomes black, and a null button colour
		// leaves the button's default background.
		Color fontColor = (Color)store.getColor("SIDE_ITEM_FONT_COLOR");
		Color buttonColor = (Color)store.getColor("SIDE_ITEM_BUTTON_COLOR");

		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.selection = selection;
		
		info = new JPanel();
		
		layout.setVgap(2);
		setLayout(layout);
		
		// The banner takes only the font family from the button font; its size comes from the
		// configuration and its style is bold italic.
		infoText.setFont(new Font(font.getName(), Font.BOLD | Font.ITALIC, Configuration.getControlInfoFontSize()));
		infoText.setLineWrap(true);
		infoText.setWrapStyleWord(true);
		infoText.setBackground(new Color(153, 153, 153));
		// A fixed 50 pixel height at full width gives the banner a known preferred height before
		// the button area below it is sized.
		infoText.setPreferredSize(new Dimension((int)maxWidth, 50));		
		infoText.setMinimumSize(new Dimension((int)maxWidth, 50));
		
		info.setLayout(new GridLayout());
		info.setBackground(new Color(153, 153, 153));
		info.add(infoText);
		add(info, BorderLayout.NORTH);

		// With no combo item the list stays empty, and an empty ButtonControl is still added.
		if(selection.getComboItem() != null)
		{
			//Display all groups contained in the combo item
			Enumeration groupsEnum = selection.getComboItem().getComboItemComboGroups();
	
			while(groupsEnum.hasMoreElements())
			{
				com.valvaza.ComboItem.ComboItemComboGroup group =
					(com.valvaza.ComboItem.ComboItemComboGroup)groupsEnum.nextElement();
				
				// Each button carries its ComboGroup along with the group name as its label.
				button = new Button(group.getComboGroup().getName(), group.getComboGroup());
				button.setFont(font);
				button.setForeground(fontColor == null ? Color.BLACK : fontColor);
				
				if(buttonColor != null)
				{
					button.setBackground(buttonColor);
				}
				
				button.addActionListener(listener);
				buttons.add(button);
			}
		}
		
		// The button area gets the height left after the banner's preferred height and a 10 pixel
		// margin; for example, maxHeight 700 with the 50 pixel banner leaves 640.
		add(new ButtonControl(buttons, font, buttonLayout, maxWidth, maxHeight
			- info.getPreferredSize().getHeight()-10), BorderLayout.CENTER);
		// Lays the panel out again now that all children are added.
		revalidate();
	}
	
	public ComboSelection getSelection()
	{
		return selection;
	}
	
	public static void showComboGroups(ComboSelection selection)
	{
		ValvaZa valvaZa = ValvaZa.getInstance();
		// The application instance is the listener, and the width and height come from the right
		// pane and the usable screen size.
		ComboGroupsControl comboGroupsControl =
			new ComboGroupsControl(ValvaZa.getStore(), selection,	new Font(Configuration.getFontName(),
			Font.BOLD, Configuration.getFontSize()), valvaZa, 1, valvaZa.getRightPaneWidth(),
			ValvaZa.getUsableSize().getHeight());
		
		valvaZa.changeMainPanel(comboGroupsControl);
	}
}
