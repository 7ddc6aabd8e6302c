package com.valvaza;

import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.util.Measurement;

/**
 * One line of a purchase order: a quantity of an ingredient bought in packs of orderSize at
 * unitPrice each.
 */
public class PurchaseOrderItem extends SerializableAdapter {

	protected Ingredient ingredient;
	protected Measurement orderSize;
	protected int quantity;
	protected long unitPrice;
	protected int yield; // yield of recipe ingredient

	public PurchaseOrderItem(Ingredient ingredient, String description, Measurement orderSize,
		int quantity, long unitPrice, int yield) {

		this.ingredient = ingredient;
		this.description = description;
		this.orderSize = orderSize;
		this.quantity = quantity;
		this.unitPrice = unitPrice;
		this.yield = yield;
	}

	public Ingredient getIngredient() {
		return ingredient;
	}

	/**
	 * The quantity times the unit price; 4 at 250 gives 1000.
	 */
	public long getCharge() {
		return quantity * unitPrice;
	}
}
