package com.valvaza.touchscreen;

/**
 * An object whose id is set from outside, e.g. after the server assigned it.
 */
public interface SettableId {

	void setId(long id);
}
