/*
 * Touchscreen schedule; its only addition is a constructor that sets the id.
 */
package com.valvaza.touchscreen;

public class Schedule extends com.valvaza.Schedule {

	protected Schedule(long id) {
		this.id = id;
	}
}
