/*
 * Touchscreen form of a comp that sets the id it is created with and shows itself as its name
 * followed by the formatted percentage, with a minus sign, in parentheses.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;

public class Comp extends com.valvaza.Comp
{
	//==========================================================================================================
	// CONSTRUCTORS
	//==========================================================================================================
	
	protected Comp(long id)
	{
		this.id = id;
	}
	
	//==========================================================================================================
	// METHODS
	//==========================================================================================================
	
	public String toString()
	{
		// For example, the name "Staff" and a percentage that formats as 10 give "Staff (-10%)".
		return this.name + " (-" + Formatter.formatPercentage(percentage) + "%)";
	}
}
