package com.valvaza.touchscreen;

import com.valvaza.touchscreen.sacoa.SacoaClient;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;

/**
 * A MenuBarControl object is a JPanel that contains menu buttons.
 *
 */
public class MenuBarControl extends ButtonBarControl {

	/**
	 * Constructs a new MenuBarControl object.
	 * @param store the store.
	 * @param maxRows the maximum number of rows.
	 * @param maxCols the maximum number of columns.
	 * @param listener the driver's ActionListener.
	 * @param maxWidth the maximum width of the MenuBarControl.
	 * @param maxHeight the maximum height of the MenuBarControl.
	 */
	public MenuBarControl(Store store, int maxRows, int maxCols, ActionListener listener, double maxWidth, double maxHeight) {    
		this(store, null, maxRows, maxCols, listener , maxWidth, maxHeight);
	}

	/**
	 * Constructs a new MenuBarControl object.
	 * @param store the store.
	 * @param menu The menu button to mark as selected.
	 * @param maxRows the maximum number of rows.
	 * @param maxCols the maximum number of columns.
	 * @param listener the driver's ActionListener.
	 * @param maxWidth the maximum width of the MenuBarControl.
	 * @param maxHeight the maximum height of the MenuBarControl.
	 */
	public MenuBarControl(Store store, Menu menu, int maxRows, int maxCols, ActionListener listener, double maxWidth, double maxHeight) {    
		this(store, menu, maxRows, maxCols, new Font("Dialog", Font.BOLD, 24), listener , maxWidth, maxHeight);
	}
	
	/**
	 * Constructs a new MenuBarControl object.
	 * @param store the store.
	 * @param maxRows the maximum number of rows.
	 * @param maxCols the maximum number of columns.
	 * @param buttonFont the font to be used on the Buttons.
	 * @param listener the driver's ActionListener.
	 * @param maxWidth the maximum width of the MenuBarControl.
	 * @param maxHeight the maximum height of the MenuBarControl.
	 */
	public MenuBarControl(Store store, int maxRows, int maxCols, Font buttonFont, ActionListener listener, double maxWidth, double maxHeight) {    
		this(store, null, maxRows, maxCols, buttonFont, listener, maxWidth, maxHeight);
	}
	
	/**
	 * Constructs a new MenuBarControl object.
	 * @param store the store.
	 * @param menu The menu button to mark as selected.
	 * @param maxRows the maximum number of rows.
	 * @param maxCols the maximum number of columns.
	 * @param buttonFont the font to be used on the Buttons.
	 * @param listener the driver's ActionListener.
	 * @param maxWidth the maximum width of the MenuBarControl.
	 * @param maxHeight the maximum height of the MenuBarControl.
	 */
	public MenuBarControl(Store store, Menu menu, int maxRows, int maxCols, Font buttonFont, ActionListener listener, double maxWidth, double maxHeight) {    
		initComponents(store, menu, maxRows, maxCols, buttonFont, listener , maxWidth, maxHeight);
	}

	protected void initComponents(Store store, Menu menu, int maxRows, int maxCols, Font buttonFont, ActionListener listener, double maxWidth, double maxHeight) {
		final Vector buttons = new Vector();

		final Color fontColor = store.getColor("MENU_FONT_COLOR");

		final Color buttonColor = store.getColor("MENU_BUTTON_COLOR");
		
		final Date now = new Date();
		
		final ButtonGroup group = new ButtonGroup();

		ToggleButton selectedButton = null;
		
		// Menu locks are only checked when the terminal mode is negative. In any other mode no
		// menu is locked.
		final boolean checkLocked = ValvaZa.getInstance().getMode() < 0 ? new Boolean(store.getParam("ENTERPRISE_SYNCH_LOCK_MENUS")) : false;

		ToggleButton button = null;
		
		// Create the buttons
		if(Boolean.parseBoolean(store.getParam("MODULE_SACOA"))) {
			// The SACOA button comes first and shares the ButtonGroup with the menus, so selecting
			// it clears any selected menu.
			button = new ToggleButton("", new SacoaClient(store));
			button.setIcon(new ImageIcon(getClass().getResource("sacoa/images/sacoa_logo_small.png")));
			button.setFont(buttonFont);
			button.setForeground(fontColor == null ? Color.BLACK : fontColor);

			if(buttonColor != null) {
				button.setBackground(buttonColor);
			}
		    
			button.addActionListener(listener);

			buttons.add(button);
			
			group.add(button);
		}

		// A menu is listed only if it is enabled and valid at the single instant captured in now.
		// It must also pass the area check: the terminal has no area, the menu names no areas, or
		// the menu includes the terminal's area.
		for(final Enumeration e = store.getMenus(); e.hasMoreElements();) {
			final Menu m = (Menu)e.nextElement();
			
			if(!m.isDisabled() && m.isValid(now) && (ValvaZa.getTerminal().getArea() == null || m.getAreaCount() == 0 || m.contains(ValvaZa.getTerminal().getArea()))) {
				// Each menu is locked by its own parameter, ENTERPRISE_SYNCH_MENU_ followed by the
				// menu id.
				final boolean locked = checkLocked ? new Boolean(store.getParam("ENTERPRISE_SYNCH_MENU_" + m.getId())) : false;
				
				button = new ToggleButton(m.getName(), m);
				button.setFont(buttonFont);
				// The menu's own colors take precedence. Without them the font falls back to the
				// store color, then black, and the background to the store color or the default.
				button.setForeground(m.hasFontColor() ? new Color(m.getFontColor()) : fontColor == null ? Color.BLACK : fontColor);
				
				if(m.hasBackgroundColor()) {
					button.setBackground(new Color(m.getBackgroundColor()));
				} else if(buttonColor != null) {
					button.setBackground(buttonColor);
				}
				
				button.addActionListener(listener);

				buttons.add(button);
				
				group.add(button);
				
				// A locked menu is shown disabled and is never marked selected, even if it is the
				// requested menu. Menus are matched by identity, not by id.
				if(locked) {
					button.setEnabled(false);
				} else if(menu == m) {
					button.setSelected(true);

					selectedButton = button;
				}
			}
		}

		super.initComponents(buttons, maxRows, maxCols, buttonFont, maxWidth, maxHeight);

		if(selectedButton != null) {
			// Paging only exists after super.initComponents has laid out the buttons. The bar then
			// turns to the page holding the selected menu.
			setCurrentPage(selectedButton);
		}
	}
}
