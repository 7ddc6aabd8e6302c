package com.valvaza;

/**
 * A menu item offered as a side of main items.
 */
public class SideItem extends Item
{
	public SideItem()
	{
	}
}
