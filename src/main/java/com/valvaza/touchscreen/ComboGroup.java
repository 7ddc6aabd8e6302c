/*
 * Lets touchscreen code create a combo group from its id alone.
 */
package com.valvaza.touchscreen;

public class ComboGroup extends com.valvaza.ComboGroup
{
	protected ComboGroup(long id)
    {
    	this.id = id;
    }
}
