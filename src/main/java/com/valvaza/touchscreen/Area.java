/*
 * Touchscreen area built from an id, shown by its name.
 */
package com.valvaza.touchscreen;

public class Area extends com.valvaza.Area {

	protected Area(long id) {
		this.id = id;
	}

	public String toString() {
		return name;
	}
}
