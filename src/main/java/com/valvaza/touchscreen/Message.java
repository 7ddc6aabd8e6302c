/*
 * Touchscreen message; its only addition is a constructor that sets the id.
 */
package com.valvaza.touchscreen;

public class Message extends com.valvaza.Message {

	protected Message(long id) {
		this.id = id;
	}
}
