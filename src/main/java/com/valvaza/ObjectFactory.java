/*
 * Declares lookups that resolve a store, or an object within a store, from boxed Long ids. Every
 * lookup other than getStore takes the store id first, then the object's own id.
 */
package com.valvaza;

public interface ObjectFactory {
    Store getStore(Long storeId);

    User getUser(Long storeId, Long userId);

    Terminal getTerminal(Long storeId, Long terminalId);

    CashDrawer getCashDrawer(Long storeId, Long cashDrawerId);

    PaymentTerminal getPaymentTerminal(Long storeId, Long paymentTerminalId);

    Area getArea(Long storeId, Long areaId);

    Recipe getRecipe(Long storeId, Long recipeId);

    Ingredient getIngredient(Long storeId, Long ingredientId);

    Preparation getPreparation(Long storeId, Long preparationId);

    Printer getPrinter(Long storeId, Long printerId);

    KitchenDisplay getKitchenDisplay(Long storeId, Long kitchenDisplayId);
}
