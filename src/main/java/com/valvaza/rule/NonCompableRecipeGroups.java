/*
 * Stores recipe group names as numbered rule parameters RECIPE_GROUP_1, RECIPE_GROUP_2 and so on,
 * and resolves them to the store's recipe groups by name. Reading stops at the first missing
 * number. setRecipeGroups clears every such key under the params lock and rewrites them from 1.
 */
package com.valvaza.rule;

import com.valvaza.RecipeGroup;
import com.valvaza.Store;

import java.util.Enumeration;
import java.util.Vector;

public class NonCompableRecipeGroups extends Rule {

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

		// The result keeps the store's order, not the stored order, and drops any name the store
		// lacks.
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
