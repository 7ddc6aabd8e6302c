package com.valvaza.touchscreen;

import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;

/**
 * An AreaBarControl object is a JPanel that contains area buttons: first an "all areas" button
 * whose source is null, then one button per enabled area whose source is the Area.
 *
 */
public class AreaBarControl extends ButtonBarControl {

	/**
	 * Constructs a new AreaBarControl object.
	 * @param store the store.
	 * @param area The area button to mark as selected, or null for all areas.
	 * @param maxRows the maximum number of rows.
	 * @param maxCols the maximum number of columns.
	 * @param buttonFont the font to be used on the Buttons.
	 * @param listener the driver's ActionListener.
	 * @param maxWidth the maximum width of the AreaBarControl.
	 * @param maxHeight the maximum height of the AreaBarControl.
	 */
	public AreaBarControl(Store store, Area area, int maxRows, int maxCols, Font buttonFont, ActionListener listener, double maxWidth, double maxHeight) {
		initComponents(store, area, maxRows, maxCols, buttonFont, listener, maxWidth, maxHeight);
	}

	protected void initComponents(Store store, Area area, int maxRows, int maxCols, Font buttonFont, ActionListener listener, double maxWidth, double maxHeight) {
		final Vector buttons = new Vector();

		final ButtonGroup group = new ButtonGroup();

		ToggleButton button = new ToggleButton((Object)null, "ALL");
		button.setFont(buttonFont);
		button.addActionListener(listener);
		buttons.add(button);
		group.add(button);

		ToggleButton selectedButton = button;

		for (Enumeration e = store.getAreas(); e.hasMoreElements();) {
			final Area a = (Area)e.nextElement();

			if (!a.isDisabled()) {
				button = new ToggleButton(a.getName(), a);
				button.setFont(buttonFont);
				button.addActionListener(listener);
				buttons.add(button);
				group.add(button);

				if (a.equals(area)) {
					selectedButton = button;
				}
			}
		}

		selectedButton.setSelected(true);

		super.initComponents(buttons, maxRows, maxCols, buttonFont, maxWidth, maxHeight);

		// The bar turns to the page holding the selected area.
		setCurrentPage(selectedButton);
	}
}
