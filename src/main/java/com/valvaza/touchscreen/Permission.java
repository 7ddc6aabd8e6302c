/*
 * Touchscreen permission; its only addition is a constructor that sets the id.
 */
package com.valvaza.touchscreen;

public class Permission extends com.valvaza.security.Permission {

	protected Permission(long id) {
		this.id = id;
	}
}
