package com.valvaza;

/**
 * A menu item that adds an ingredient to a selection.
 */
public class AdditionalIngredient extends Item
{
	public AdditionalIngredient()
	{
	}
}
