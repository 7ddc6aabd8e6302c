/*
 * Holds tax names, order types and recipe group names as numbered rule parameters, and resolves
 * them against the store's taxes and recipe groups. Numbering starts at 1 and reading stops at the
 * first gap. Each setter clears every key of its prefix under the params lock, then writes from 1,
 * which keeps the numbers contiguous.
 */
package com.valvaza.rule;

import com.valvaza.RecipeGroup;
import com.valvaza.Store;
import com.valvaza.Tax;

import java.util.Enumeration;
import java.util.Vector;

public class CustomerOrderTaxExempt extends Rule {

	public Vector<Tax> getTaxes(Store store) {
		Vector<Tax> taxes = new Vector<Tax>();
		int i = 1;
		Vector taxNames = new Vector();

		String taxName = getParam("TAX_NAME_" + i);
		while (taxName != null) {
			taxNames.addElement(taxName);
			i++;  
			taxName = getParam("TAX_NAME_" + i);
		}

		if (!taxNames.isEmpty()) {
			for (Enumeration e = store.getTaxes(); e.hasMoreElements();) {
				Tax tax = (Tax)e.nextElement();
				// Matching is by name, so results come in the store's tax order and a stored name
				// with no tax is dropped. Two store taxes that share a name would both be
				// included.
				if (taxNames.contains(tax.getName())) {
					taxes.addElement(tax);
				}
			}
		}
		return taxes;
	}

	public void setTaxes(Vector<Tax> taxes) {
		synchronized (params) {
			int i = 1;
			for (String key : getParamKeys("TAX_NAME_")) {
				removeParam(key);
			}
			for (Enumeration e = taxes.elements(); e.hasMoreElements();) {
				Tax tax = (Tax)e.nextElement();
				addParam("TAX_NAME_" + i++, tax.getName());
			}
		}
	}

	public Vector<Integer> getOrderTypes() {
		Vector<Integer> orderTypes = new Vector<Integer>();
		int i = 1;
		String orderType = getParam("ORDER_TYPE_" + i);
		while (orderType != null) {
			// A stored value that is not an integer makes this throw NumberFormatException.
			orderTypes.addElement(new Integer(orderType));
			i++;
			orderType = getParam("ORDER_TYPE_" + i);
		}
		return orderTypes;
	}

	public void setOrderTypes(Vector<Integer> orderTypes) {
		synchronized (params) {
			int i = 1;
			for (String key : getParamKeys("ORDER_TYPE_")) {
				removeParam(key);
			}
			for (Enumeration e = orderTypes.elements(); e.hasMoreElements();) {
				Integer orderType = (Integer)e.nextElement();
				addParam("ORDER_TYPE_" + i++, orderType.toString());
			}
		}
	}

	public Vector<RecipeGroup> getRecipeGroups(Store store) {
		Vector<RecipeGroup> recipeGroups = new Vector<RecipeGroup>();
		int i = 1;
		Vector recipeGroupNames = new Vector();

		String recipeGroupName = getParam("RECIPE_GROUP_" + i);
		while (recipeGroupName != null) {
			recipeGroupNames.addElement(recipeGroupName);
			i++;  
			recipeGroupName = getParam("RECIPE_GROUP_" + i);
		}

		// Unlike getTaxes, there is no empty check here. With no stored names the scan finds no
		// matches and returns an empty vector.
		for (Enumeration e = store.getRecipeGroups(); e.hasMoreElements();) {
			RecipeGroup recipeGroup = (RecipeGroup)e.nextElement();
			if (recipeGroupNames.contains(recipeGroup.getName())) {
				recipeGroups.addElement(recipeGroup);
			}
		}

		return recipeGroups;
	}

	public void setRecipeGroups(Vector<RecipeGroup> recipeGroups) {
		synchronized (params) {
			int i = 1;
			for (String key : getParamKeys("RECIPE_GROUP_")) {
				removeParam(key);
			}
			for (Enumeration e = recipeGroups.elements(); e.hasMoreElements();) {
				RecipeGroup recipeGroup = (RecipeGroup)e.nextElement();
				addParam("RECIPE_GROUP_" + i++, recipeGroup.getName());
			}
		}
	}
	
}
