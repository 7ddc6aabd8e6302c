/*
 * Subclass of com.valvaza.AdditionalIngredient that can be created with a given id, reports its
 * recipe's first ingredient or null when there is none, and prints as its name.
 */
package com.valvaza.touchscreen;

public class AdditionalIngredient extends com.valvaza.AdditionalIngredient
{
    protected AdditionalIngredient(long id)
    {
        super();
        this.id = id;
    }

	public Ingredient getIngredient()
	{
		Ingredient ingredient = null;

		if (recipe.getIngredientCount() > 0) {
			ingredient = (Ingredient)recipe.getIngredients().iterator().next();
		}

		return ingredient;
	}

	public String toString()
	{
		return name;
	}
}
