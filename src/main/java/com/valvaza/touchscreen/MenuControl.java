/*
 * Builds the touchscreen ordering panel for one store, choosing between two layouts. If any item
 * shortcut passes the disabled, validity and area filters, it shows a top bar, optional seat,
 * quantity and course rows, and a grid of item buttons. Otherwise it shows an info text and one
 * button per visible menu. Button clicks go to the caller's listener, except the INFO toggle,
 * which this panel handles itself. While INFO is selected, every item button is enabled; when it
 * is cleared, each button follows its item's availability.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;
import com.valvaza.Item;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class MenuControl extends JPanel implements ActionListener
{
	/**
	 * Built only in the shortcut layout; the seat and course panels are always built there but
	 * added only when their view flags are on.
	 */
	private JPanel seatPanel, coursePanel, quantity;
	private JPanel topBar, main, content;
	private ToggleButton infoBtn;
	/**
	 * Built only in the menu fallback layout, so it stays null when shortcuts are shown.
	 */
	private JPanel info;

	/**
	 * Holds only shortcut item buttons, so in the fallback layout it stays empty and
	 * refreshItemButtons does nothing.
	 */
	private Vector itemButtons = new Vector();
	private ButtonControl itemsButtonControl = null;

	public MenuControl(Store theStore, int theSeat, int theCourse, ActionListener theActionListener, int theLayout, double thePreferredWidth, double thePreferredHeight)
	{
		this(theStore, theSeat, theCourse, new Font("Dialog", Font.BOLD, 24), theActionListener, theLayout, thePreferredWidth, thePreferredHeight);
	}

	public MenuControl(Store theStore, int theSeat, int theCourse, Font theFont, ActionListener theActionListener, int theLayout, double thePreferredWidth, double thePreferredHeight)
	{
		initComponents(theStore, theSeat, theCourse, theFont, theActionListener, theLayout, thePreferredWidth, thePreferredHeight);
	}

	private void initComponents(Store theStore, int theSeat, int theCourse, Font theFont, ActionListener theActionListener, int theLayout, double thePreferredWidth, double thePreferredHeight)
	{
		ResourceBundle r = ValvaZa.getResourceBundle();
		Iterator shortcuts;
		Item shortcut;
		Menu child;
		Vector buttons = new Vector();
		BorderLayout layout = new BorderLayout();
		Color itemFontColor = theStore.getColor("ITEM_FONT_COLOR");
		Color itemButtonColor = theStore.getColor("ITEM_BUTTON_COLOR");

		// Any non-null value other than "ascending" (case-insensitive) sorts in reverse natural
		// order; a TreeSet also drops shortcuts that compare as equal.
		String autoSort = theStore.getParam("MENU_SHORTCUTS_AUTO_SORT");
		if (autoSort != null)
		{
			TreeSet set = null;
			if (autoSort.equalsIgnoreCase("ascending"))
				set = new TreeSet();
			else
				set = new TreeSet(Collections.reverseOrder());
			set.addAll(theStore.getItemShortcuts());
			shortcuts = set.iterator();
		}
		else
			shortcuts = theStore.getItemShortcuts().iterator();
		while (shortcuts.hasNext())
		{
			shortcut = (Item)shortcuts.next();
			child = ((Menu)theStore.getMenu(shortcut));
			// A shortcut appears only if its menu exists and is valid, and the terminal has no
			// area, or the menu names no areas, or the menu includes the terminal's area.
			if ((!shortcut.isDisabled()) && (child != null) && (child.isValid()) && ((ValvaZa.getTerminal().getArea() == null) || (child.getAreaCount() == 0) || (child.contains(ValvaZa.getTerminal().getArea()))))
			{
				ItemButton button = new ItemButton(theStore, shortcut, theFont, itemFontColor, itemButtonColor, theActionListener);
				buttons.add(button);
				itemButtons.add(button);
			}
		}
		if (buttons.size() != 0)
		{
			GridBagConstraints c = null;
			ButtonGroup b = new ButtonGroup();
			ToggleButton button_;
			Color quantityFontColor = theStore.getColor("QUANTITY_FONT_COLOR");
			Color quantityButtonColor = theStore.getColor("QUANTITY_BUTTON_COLOR");
			// new Boolean on a null or non-"true" string gives false, so a missing parameter hides
			// the row; all three rows also need a mode of 0 or more.
			boolean showQuantityButtons = (new Boolean(theStore.getParam("SHOW_QUANTITY_BUTTONS")).booleanValue()) && (ValvaZa.getInstance().getMode() >= 0);
			boolean seatView = (new Boolean(theStore.getParam("SEAT_VIEW")).booleanValue()) && (ValvaZa.getInstance().getMode() >= 0);
			boolean courseView = (new Boolean(theStore.getParam("COURSE_VIEW")).booleanValue()) && (ValvaZa.getInstance().getMode() >= 0);
			MenuBarControl menuBarControl = null;
			String s = theStore.getParam("MENU_SHORTCUTS_BUTTON_LAYOUT");
			// A non-empty value must be an integer, or Integer.parseInt throws; an empty or
			// missing value falls back to the caller's layout.
			int shortcutsButtonLayout = ((s == null) || (s.length() == 0)) ? theLayout : Integer.parseInt(s);

			topBar = new JPanel(new GridBagLayout());
			main = new JPanel(new BorderLayout());
			content = new JPanel(new BorderLayout());
			quantity = new JPanel(new FlowLayout());

			layout.setVgap(2);
			setLayout(layout);

			// The panel listens to INFO itself, so toggling it refreshes the item buttons.
			infoBtn = new ToggleButton(this, "INFO");
			infoBtn.setFont(theFont);
			infoBtn.addActionListener(this);
			c = new GridBagConstraints();
			c.fill = GridBagConstraints.BOTH;
			c.gridx = 1;
			c.gridy = 0;
			c.weightx = 0;
			c.weighty = 0;
			topBar.add(infoBtn, c);

			c = new GridBagConstraints();
			c.fill = GridBagConstraints.BOTH;
			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 1;
			c.weighty = 1;
			// The menu bar gets the full width minus the INFO button's width, so both fit on one
			// row, and its weight of 1 lets it take all the spare space.
			menuBarControl = new MenuBarControl(theStore, Configuration.getMenuBarRows(), -1, new Font(theFont.getName(), theFont.getStyle(), Configuration.getMenuBarFontSize()), theActionListener, thePreferredWidth - infoBtn.getPreferredSize().getWidth(), thePreferredHeight);
			topBar.add(menuBarControl, c);
			add(topBar, BorderLayout.NORTH);

			seatPanel = new SeatControl(theStore, theSeat, theFont, theActionListener);
			coursePanel = new CourseControl(theStore, theCourse, theFont, theActionListener);

			if (seatView)
				main.add(seatPanel, BorderLayout.NORTH);

			// Makes buttons 1 to 5 in one ButtonGroup, so only one stays selected, starting with
			// 1; each passes "QUANTITY" as its source object to the caller's listener.
			for (int i = 1; i < 6; i++)
			{
				button_ = new ToggleButton("  "+i+"  ", (Object)"QUANTITY");
				button_.setSelected(i == 1);
				button_.setFont(theFont);
				button_.setForeground(quantityFontColor == null ? Color.BLACK : quantityFontColor);
				if (quantityButtonColor != null)
					button_.setBackground(quantityButtonColor);
				button_.addActionListener(theActionListener);
				b.add(button_);
				quantity.add(button_);
			}
			if (showQuantityButtons)
				main.add(quantity, BorderLayout.CENTER);

			if (courseView)
				add(coursePanel, BorderLayout.SOUTH);

			revalidate();

			// The item grid gets the height left after the shown rows, less 10: with 600
			// preferred, an 80 menu bar, a 60 seat row, a 50 quantity row and no course row, it
			// gets 600-80-60-50-10 = 400.
			itemsButtonControl = new ButtonControl(buttons, theFont, shortcutsButtonLayout, thePreferredWidth, thePreferredHeight - menuBarControl.getPreferredSize().getHeight() - (seatView ? seatPanel.getPreferredSize().getHeight() : 0) - (courseView ? coursePanel.getPreferredSize().getHeight() : 0) - (showQuantityButtons ? quantity.getPreferredSize().getHeight() : 0) - 10);
			content.add(itemsButtonControl, BorderLayout.CENTER);
			main.add(content, BorderLayout.SOUTH);
			add(main, BorderLayout.CENTER);
			revalidate();

			itemsButtonControl.setSource(theStore);
		}
		else
		{
			Color fontColor = theStore.getColor("MENU_FONT_COLOR");
			Color buttonColor = theStore.getColor("MENU_BUTTON_COLOR");
			Button button;
			Menu menu;
			Enumeration menus;
			JTextArea text = new JTextArea(r.getString("MENU_INFO"));
			// Menus can be locked only when the mode is below 0 and the store enables
			// ENTERPRISE_SYNCH_LOCK_MENUS.
			boolean checkLocked = (ValvaZa.getInstance().getMode() < 0) && (new Boolean(theStore.getParam("ENTERPRISE_SYNCH_LOCK_MENUS")).booleanValue());

			info = new JPanel();

			layout.setVgap(2);
			setLayout(layout);

			text.setFont(new Font(theFont.getName(), Font.BOLD | Font.ITALIC, Configuration.getControlInfoFontSize()));
			text.setLineWrap(true);
			text.setWrapStyleWord(true);
			text.setBackground(new Color(153, 153, 153));
			text.setPreferredSize(new Dimension((int)thePreferredWidth, 50));

			text.setMinimumSize(new Dimension((int)thePreferredWidth, 50));
			info.setLayout(new GridLayout());
			info.setBackground(new Color(153, 153, 153));
			info.add(text);
			add(info, BorderLayout.NORTH);

			for (menus = theStore.getMenus(); menus.hasMoreElements(); )
			{
				menu = (Menu)menus.nextElement();
				if ((!menu.isDisabled()) && (menu.isValid()) && ((ValvaZa.getTerminal().getArea() == null) || (menu.getAreaCount() == 0) || (menu.contains(ValvaZa.getTerminal().getArea()))))
				{
					button = new Button(menu.getName(), menu);
					// A locked menu still gets a button, but it is disabled when the per-menu
					// parameter ENTERPRISE_SYNCH_MENU_<id> is true.
					boolean locked = (checkLocked) && (new Boolean(theStore.getParam("ENTERPRISE_SYNCH_MENU_" + menu.getId())).booleanValue());
					button.setFont(theFont);
					// A menu's own colors take priority over the store defaults; the text falls
					// back to black, and the background is left unchanged if neither color is set.
					button.setForeground(menu.hasFontColor() ? (new Color(menu.getFontColor())) : (fontColor == null ? Color.BLACK : fontColor));
					if (menu.hasBackgroundColor())
						button.setBackground(new Color(menu.getBackgroundColor()));
					else if (buttonColor != null)
						button.setBackground(buttonColor);
					button.addActionListener(theActionListener);
					buttons.add(button);
					if (locked)
						button.setEnabled(false);
				}
			}

			add(new ButtonControl(buttons, theFont, theLayout, thePreferredWidth, thePreferredHeight - info.getPreferredSize().getHeight() - 10), BorderLayout.CENTER);
		}

		revalidate();
	}

	/**
	 * Reads the INFO state and clears it in the same call, so a second call returns false; it is
	 * always false in the fallback layout.
	 */
	public boolean isInfoButtonSelected()
	{
		boolean selected = false;

		if (infoBtn != null)
		{
			selected = infoBtn.isSelected();
			infoBtn.setSelected(false);
		}

		return selected;
	}

	/**
	 * true enables every shortcut button; false enables each one only if its item reports being
	 * available.
	 */
	public void refreshItemButtons(boolean theValue)
	{
		for (Enumeration b = itemButtons.elements(); b.hasMoreElements(); )
		{
			Button button = (Button)b.nextElement();
			Item item = (Item)button.getSource();
			button.setEnabled(theValue ? true : item.isAvailable());
		}
	}

	public void actionPerformed(ActionEvent theEvent)
	{
		Object source = theEvent.getSource();

		if (source == infoBtn)
			refreshItemButtons(((ToggleButton)source).isSelected());
	}
}
