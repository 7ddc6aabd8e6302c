/*
 * Touchscreen preparation group, built from an id and shown by its name.
 */
package com.valvaza.touchscreen;

public class PreparationGroup extends com.valvaza.PreparationGroup {

	protected PreparationGroup(long id) {
		this.id = id;
	}

	public String toString() {
		return name;
	}
}
