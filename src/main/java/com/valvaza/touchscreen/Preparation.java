/*
 * Touchscreen preparation, built empty or from an id, shown by its name.
 */
package com.valvaza.touchscreen;

public class Preparation extends com.valvaza.Preparation {

	public Preparation() {
	}

	protected Preparation(long id) {
		this.id = id;
	}

	public String toString() {
		return name;
	}
}
