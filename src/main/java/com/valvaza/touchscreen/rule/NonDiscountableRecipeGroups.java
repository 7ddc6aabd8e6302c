/*
 * Makes the inherited rule's id settable.
 */
package com.valvaza.touchscreen.rule;

import com.valvaza.touchscreen.SettableId;

public class NonDiscountableRecipeGroups extends com.valvaza.rule.NonDiscountableRecipeGroups implements SettableId {

	public void setId(long id) {

		// A -1 leaves the current id as it was.
		if (id != -1) {

			super.id = id;

		}
		
	}

}
