/*
 * Touchscreen side item, built from an id and shown by its name. Setting a different addition
 * price marks it updated; an equal price leaves the flag alone.
 */
package com.valvaza.touchscreen;

public class SideItem extends com.valvaza.SideItem {

	protected SideItem(long id) {
		this.id = id;
	}

	public void setAdditionPrice(long additionPrice) {
		if (this.additionPrice != additionPrice) {
			this.additionPrice = additionPrice;
			updated = true;
		}
	}

	public String toString() {
		return name;
	}
}
