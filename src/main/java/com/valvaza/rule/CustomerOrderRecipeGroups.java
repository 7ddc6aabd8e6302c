/*
 * Keeps parent and child recipe group names, a quantity and order types as rule parameters, and
 * resolves the names to the store's recipe groups. Each list uses numbered keys from 1, such as
 * PARENT_NAME_1 and PARENT_NAME_2, and reading stops at the first missing number. Each setter
 * removes every key of its prefix under the params lock, then writes from 1 again.
 */
package com.valvaza.rule;

import com.valvaza.RecipeGroup;
import com.valvaza.Store;

import java.util.Vector;

public class CustomerOrderRecipeGroups extends Rule {

	public Vector<RecipeGroup> getParents(Store store) {
		int i = 1;
		Vector<RecipeGroup> parents = new Vector<RecipeGroup>();
		String name;
		do {
			// The post-increment reads key i and then advances, so the loop ends only at the first
			// missing key. A name the store does not know is skipped without ending the scan:
			// stored names A, X, B with X unknown give [A, B].
			name = getParam("PARENT_NAME_" + i++);

			if (name != null) {
				RecipeGroup parent = store.getRecipeGroup(name);

				if (parent != null) {
					parents.add(parent);
				}
			}
		} while (name != null);

		return parents;
	}

	public void setParents(Vector<RecipeGroup> parents) {
		synchronized (params) {
			int i = 1;
			for (String key : getParamKeys("PARENT_NAME_")) {
				removeParam(key);
			}
			for (RecipeGroup parent : parents) {
				addParam("PARENT_NAME_" + i++, parent.getName());
			}
		}
	}

	public Vector<RecipeGroup> getChildren(Store store) {
		int i = 1;
		Vector<RecipeGroup> children = new Vector<RecipeGroup>();
		String name;
		do {
			name = getParam("CHILD_NAME_" + i++);

			if (name != null) {
				RecipeGroup child = store.getRecipeGroup(name);

				if (child != null) {
					children.add(child);
				}
			}
		} while (name != null);

		return children;
	}

	public void setChildren(Vector<RecipeGroup> children) {
		synchronized (params) {
			int i = 1;
			for (String key : getParamKeys("CHILD_NAME_")) {
				removeParam(key);
			}
			for (RecipeGroup child : children) {
				addParam("CHILD_NAME_" + i++, child.getName());
			}
		}
	}

	public Integer getQuantity() {
		// Returns null when unset; otherwise the value is parsed, and non-numeric text throws
		// NumberFormatException.
		return (getParam("QUANTITY") == null) ? null : Integer.parseInt(getParam("QUANTITY"));
	}
	
	public void setQuantity(int quantity) {
		addParam("QUANTITY", Integer.toString(quantity));
	}

	public Vector<Integer> getOrderTypes() {
		Vector<Integer> orderTypes = new Vector<Integer>();
		int i = 1;
		String orderType = getParam("ORDER_TYPE_" + i);
		while (orderType != null) {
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
			for (Integer orderType : orderTypes) {
				addParam("ORDER_TYPE_" + i++, orderType.toString());
			}
		}
	}

}
