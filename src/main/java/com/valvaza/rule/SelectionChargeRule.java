/*
 * Declares a selection rule that charges: item and menu membership checks, whether a selection is
 * charged, its charge with or without taxes, free-item taxability, and a per-order cache.
 */
package com.valvaza.rule;

import com.valvaza.CustomerOrder;
import com.valvaza.CustomerOrderTax;
import com.valvaza.Selection;

public interface SelectionChargeRule extends SelectionRule {

	public boolean contains(long itemId);

	public boolean containsMenu(long menuId);

	public boolean isApplied(Selection selection);

	public long getCharge(Selection selection, boolean applied);

	public long getCharge(Selection selection, boolean includeTaxes, CustomerOrderTax customerOrderTax);

	public boolean isFreeItemsTaxable();

	public void generateCache(CustomerOrder customerOrder);

	public void clearCache();

}
