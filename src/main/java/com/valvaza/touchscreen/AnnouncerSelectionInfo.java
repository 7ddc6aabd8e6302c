/*
 * Info record for an announcer and a selection under a parent. It adds a quantity and a bumped
 * flag, both set only in the constructor and read through getters, while the parent, announcer and
 * selection go to the Info constructor.
 */
package com.valvaza.touchscreen;

import com.d2asystems.db.Serializable;
import com.valvaza.Announcer;
import com.valvaza.Info;
import com.valvaza.Selection;

public class AnnouncerSelectionInfo extends Info {

	protected int quantity;
	protected boolean bumped;

	public AnnouncerSelectionInfo(Serializable parent, Announcer announcer, Selection selection, int quantity, boolean bumped)
	{
		super(parent, announcer, selection);

		this.quantity = quantity;
		this.bumped = bumped;
	}

	public int getQuantity() {
		return quantity;
	}

	public boolean isBumped() {
		return bumped;
	}
}
