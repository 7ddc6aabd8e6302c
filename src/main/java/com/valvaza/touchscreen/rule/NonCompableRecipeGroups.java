/*
 * Makes the inherited rule's id settable; an id of -1 leaves it unchanged.
 */
package com.valvaza.touchscreen.rule;

import com.valvaza.touchscreen.SettableId;

public class NonCompableRecipeGroups extends com.valvaza.rule.NonCompableRecipeGroups implements SettableId {

	public void setId(long id) {

		if (id != -1) {

			super.id = id;

		}
		
	}

}
