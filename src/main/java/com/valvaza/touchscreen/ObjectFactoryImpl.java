/*
 * Overrides the base factory's lookups so each one resolves its object from ValvaZa.getStore(),
 * passing only the object ID through.
 */
package com.valvaza.touchscreen;

/**
 * A touchscreen holds a single store, so every lookup ignores storeId and reads from
 * ValvaZa.getStore().
 */
public class ObjectFactoryImpl extends com.valvaza.ObjectFactoryImpl {
	public com.valvaza.Store getStore(Long storeId) {
		return ValvaZa.getStore();
	}

	public com.valvaza.User getUser(Long storeId, Long userId) {
		// longValue unboxes the ID, so a null userId throws NullPointerException before the store
		// is asked; getTerminal, getRecipe, getIngredient and getPreparation behave the same way.
		return ValvaZa.getStore().getUser(userId.longValue());
	}

	public com.valvaza.Terminal getTerminal(Long storeId, Long terminalId) {
		return ValvaZa.getStore().getTerminal(terminalId.longValue());
	}

	public com.valvaza.CashDrawer getCashDrawer(Long storeId, Long cashDrawerId) {
		// The ID is passed as a Long without unboxing, as in getArea, getPrinter and
		// getKitchenDisplay.
		return ValvaZa.getStore().getCashDrawer(cashDrawerId);
	}

	public com.valvaza.Area getArea(Long storeId, Long areaId) {
		return ValvaZa.getStore().getArea(areaId);
	}

	public com.valvaza.Recipe getRecipe(Long storeId, Long recipeId) {
		return ValvaZa.getStore().getRecipe(recipeId.longValue());
	}

	public com.valvaza.Ingredient getIngredient(Long storeId, Long ingredientId) {
		return ValvaZa.getStore().getIngredient(ingredientId.longValue());
	}

	public com.valvaza.Preparation getPreparation(Long storeId, Long preparationId) {
		return ValvaZa.getStore().getPreparation(preparationId.longValue());
	}

	public com.valvaza.Printer getPrinter(Long storeId, Long printerId) {
		return ValvaZa.getStore().getPrinter(printerId);
	}

	public com.valvaza.KitchenDisplay getKitchenDisplay(Long storeId, Long kitchenDisplayId) {
		return ValvaZa.getStore().getKitchenDisplay(kitchenDisplayId);
	}
}
