/*
 * Touchscreen discount, built from an id and shown by its name.
 */
package com.valvaza.touchscreen;

public class Discount extends com.valvaza.Discount {

	protected Discount(long id) {
		this.id = id;
	}

	public String toString() {
		return name;
	}
}
