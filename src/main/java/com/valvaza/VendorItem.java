package com.valvaza;

import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.util.Measurement;

/**
 * Purchase data linking a vendor's pack to an ingredient. These setters neither validate values
 * nor raise an updated flag, unlike User's.
 */
public class VendorItem extends SerializableAdapter {

	protected Ingredient ingredient;
	protected Measurement orderSize;
	protected long unitPrice;
	protected int measurement; // measurement used to purchase vendor item
	protected int unit; // unit used to purchase vendor item
	protected long size; // size used to purchase vendor item
	/**
	 * The yield applies to the recipe ingredient, not to the purchased size.
	 */
	protected int yield; // yield of recipe ingredient

	public Ingredient getIngredient() {
		return ingredient;
	}

	public void setIngredient(Ingredient ingredient) {
		this.ingredient = ingredient;
	}

	public Measurement getOrderSize() {
		return orderSize;
	}

	public void setOrderSize(Measurement orderSize) {
		this.orderSize = orderSize;
	}

	public long getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(long unitPrice) {
		this.unitPrice = unitPrice;
	}

	/**
	 * @return the measurement
	 */
	public int getMeasurement() {
		return measurement;
	}

	/**
	 * @param measurement the measurement to set
	 */
	public void setMeasurement(int measurement) {
		this.measurement = measurement;
	}

	/**
	 * @return the unit
	 */
	public int getUnit() {
		return unit;
	}

	/**
	 * @param unit the unit to set
	 */
	public void setUnit(int unit) {
		this.unit = unit;
	}

	/**
	 * @return the size
	 */
	public long getSize() {
		return size;
	}

	/**
	 * @param size the size to set
	 */
	public void setSize(long size) {
		this.size = size;
	}

	/**
	 * @return the yield
	 */
	public int getYield() {
		return yield;
	}

	/**
	 * @param yield the yield to set
	 */
	public void setYield(int yield) {
		this.yield = yield;
	}
}
