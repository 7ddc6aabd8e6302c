/*
 * Attaches the rule's taxes as defaults to order selections, and takes them off again, for orders
 * whose type the rule lists; an empty list means any type. The one-argument apply walks every
 * active selection of the current order, the two-argument apply handles a single selection, and
 * remove undoes the whole-order apply. A selection is covered when it has no recipe, the store
 * returns no group for its recipe, or its group is among the rule's recipe groups. Each method
 * holds the order manager's lock for its whole body.
 */
package com.valvaza.touchscreen.rule;

import com.valvaza.CustomerOrder;
import com.valvaza.CustomerOrderTax;
import com.valvaza.MainItem;
import com.valvaza.MainSelection;
import com.valvaza.Menu;
import com.valvaza.RecipeGroup;
import com.valvaza.Store;
import com.valvaza.Tax;
import com.valvaza.touchscreen.Manager;
import com.valvaza.touchscreen.SettableId;

import java.util.Enumeration;
import java.util.Vector;

public class CustomerOrderTaxExempt extends com.valvaza.rule.CustomerOrderTaxExempt implements SettableId {

	public void setId(long id) {

		if (id != -1) {

			super.id = id;

		}
		
	}

	public void apply(Store store) {
		
		Manager.getOrderManager().getOrderLock().lock();
		
		try {
			
			CustomerOrder order = Manager.getOrderManager().getOrder();
			
			if (order != null) {
				
				Vector orderTypes = getOrderTypes();
				Vector recipeGroups = getRecipeGroups(store);
				
				if (orderTypes.isEmpty() || orderTypes.contains(new Integer(order.getType()))) {
					
					//get all taxes on rule
					for (Enumeration t = getTaxes(store).elements(); t.hasMoreElements(); ) {
						
						Tax tax = (Tax)t.nextElement();
						// The order's tax entry is found by the rule tax's name, and that entry,
						// not the rule's Tax, is what gets attached.
						CustomerOrderTax orderTax = order.getTax(tax.getName());

						//add tax to every active selection on order, skipping those in recipe groups not covered by the rule
						MainSelection[] selections = java.util.stream.StreamSupport.stream(order.getActiveSelections().spliterator(), false).toArray(MainSelection[]::new);

						for (int s = 0; s < selections.length; s++) {
							
							MainSelection sel = selections[s];

							RecipeGroup rg = (sel.getRecipe() == null ? null : store.getRecipeGroup(sel.getRecipe())); 
							
							// A null group counts as covered, so selections without a recipe also
							// get the tax.
							if (rg == null || recipeGroups.contains(rg)) {
								
								sel.addDefault(orderTax);
								
							}
							
						}
						
					}
					
				}
				
			}
			
		}
		
		finally {
			
			Manager.getOrderManager().getOrderLock().unlock();
			
		}
		
	}

	public void remove(Store store) {
		
		Manager.getOrderManager().getOrderLock().lock();
		
		try {
			
			CustomerOrder order = Manager.getOrderManager().getOrder();
			
			if (order != null) {
				
				Vector orderTypes = getOrderTypes();
				Vector recipeGroups = getRecipeGroups(store);
				
				if (orderTypes.isEmpty() || orderTypes.contains(new Integer(order.getType()))) {
					
					//get all taxes on rule
					for (Enumeration t = getTaxes(store).elements(); t.hasMoreElements(); ) {
						
						Tax tax = (Tax)t.nextElement();
						CustomerOrderTax orderTax = order.getTax(tax.getName());

						//remove tax from every selection on order that is not exempt from it
						MainSelection[] selections = java.util.stream.StreamSupport.stream(order.getActiveSelections().spliterator(), false).toArray(MainSelection[]::new);

						for (int s = 0; s < selections.length; s++) {
							
							MainSelection sel = selections[s];
							Menu menu = store.getMenu(sel.getMenuId());
							// The menu item is needed to read the item's own exemption; a
							// selection whose menu or recipe is missing has no item and is left
							// alone.
							MainItem item = (menu != null && sel.getRecipe() != null ? (MainItem)menu.getItem(sel.getRecipe()) : null);
							
							RecipeGroup rg = (sel.getRecipe() == null ? null : store.getRecipeGroup(sel.getRecipe())); 
							
							// Removal needs all three: a known item, an item not exempt from this
							// tax, and a covered recipe group. A selection failing any of these
							// keeps the tax.
							if (item != null && !item.isExempt(tax) && (rg == null || recipeGroups.contains(rg))) {
								
								sel.removeDefault(orderTax);
								
							}
							
						}
						
					}
					
				}
				
			}
			
		}
		
		finally {
			
			Manager.getOrderManager().getOrderLock().unlock();
			
		}
		
	}
	
	/**
	 * Applies the same order-type and recipe-group tests to one selection, attaching every rule
	 * tax when it is covered, instead of scanning the whole order.
	 */
	public void apply(Store store, MainSelection selection) {
		
		Manager.getOrderManager().getOrderLock().lock();
		
		try {
			
			CustomerOrder order = Manager.getOrderManager().getOrder();
			
			if (order != null) {
				
				Vector orderTypes = getOrderTypes();
				Vector recipeGroups = getRecipeGroups(store);
				
				if (orderTypes.isEmpty() || orderTypes.contains(new Integer(order.getType()))) {
					
					//get all taxes on rule
					for (Enumeration t = getTaxes(store).elements(); t.hasMoreElements(); ) {
						
						Tax tax = (Tax)t.nextElement();
						
						RecipeGroup rg = (selection.getRecipe() == null ? null : store.getRecipeGroup(selection.getRecipe())); 
						
						if (rg == null || recipeGroups.contains(rg)) {
							
							CustomerOrderTax orderTax = order.getTax(tax.getName());

							selection.addDefault(orderTax);
							
						}

					}
					
				}
				
			}
			
		}
		
		finally {
			
			Manager.getOrderManager().getOrderLock().unlock();
			
		}
		
	}
	
}
