/*
 * Touchscreen main item, built from an id and shown by its name.
 */
package com.valvaza.touchscreen;

public class MainItem extends com.valvaza.MainItem {

	protected MainItem(long id) {
		this.id = id;
	}

	public String toString() {
		return name;
	}
}
