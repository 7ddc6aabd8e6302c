/*
 * Touchscreen role, built from an id and shown by its name.
 */
package com.valvaza.touchscreen;

public class Role extends com.valvaza.security.Role {

	protected Role(long id) {
		this.id = id;
	}

	public String toString() {
		return name;
	}
}
