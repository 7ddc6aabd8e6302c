/*
 * Builds the display text for one ingredient change on a selection. It starts from the
 * ingredient's plain or announcer name, adds a change-type word from the resource bundle, then
 * prefixes the quantity and appends the formatted charge.
 */
package com.valvaza;

import com.d2asystems.util.Formatter;

public class ChangeInfo extends Info {

	private Ingredient ingredient = null;
	private Recipe recipe = null;
	private com.d2asystems.util.ResourceBundle resource = null;

	/**
	 * Passes a null announcer, so toString uses getName rather than getAnnouncerName.
	 */
	public ChangeInfo(com.d2asystems.util.ResourceBundle resource, com.d2asystems.db.Serializable	parent
		, Selection selection, Ingredient ingredient, Recipe recipe) {

		this(resource, parent, null, selection, ingredient, recipe);
	}

	public ChangeInfo(com.d2asystems.util.ResourceBundle resource, com.d2asystems.db.Serializable parent, Announcer announcer
		, Selection selection, Ingredient ingredient, Recipe recipe) {

		super(parent, announcer, selection);
		this.resource = resource;
		this.ingredient = ingredient;
		this.recipe = recipe;
	}

	public Ingredient getIngredient() {

		return ingredient;
	}

	public String toString() {

		String change = (announcer == null) ? ingredient.getName() : ingredient.getAnnouncerName();
		long charge = selection.getCharge(ingredient);
		int quantity = selection.getQuantity(ingredient);

		// Only an ingredient in the selection's recipe gets a modifier. Types 1 to 3 add a prefix,
		// 4 adds a suffix, and any other value leaves the name bare. Otherwise a non-null recipe's
		// name replaces the ingredient name.
		if (selection.getRecipe() != null && selection.getRecipe().contains(ingredient)) {
			switch (selection.getChangeType(ingredient)) {
				case 1:
					change = resource.getString("CHANGE_NONE") + " " + change;
					break;
				case 2:
					change = resource.getString("CHANGE_LIGHT") + " " + change;
					break;
				case 3:
					change = resource.getString("CHANGE_EXTRA") + " " + change;
					break;
				case 4:
					change = change + " " + resource.getString("CHANGE_ON_THE_SIDE");
					break;
			}
		} else if (recipe != null) {
			change = (announcer == null) ? recipe.getName() : recipe.getAnnouncerName();
		}
		// For example, quantity 2 with charge 50 on "Onion" gives "2 - Onion (" followed by
		// Formatter.formatAmount(50) and ")". A quantity of 1 and a charge of 0 add nothing.
		if (quantity > 1) {
			change = quantity + " - " + change;
		}
		if (charge != 0) {
			change += " (" + Formatter.formatAmount(charge) + ")";
		}
		return change;
	}
}
