/*
 * Stores one default item id, a list of area ids and a list of order types as string rule
 * parameters, and turns them back into store objects. Lists use numbered keys starting at 1, such
 * as AREA_ID_1 and AREA_ID_2. The getters read upward until the first missing number. The setters
 * remove every key with the prefix and then write again from 1, so these methods never leave gaps.
 */
package com.valvaza.rule;

import com.valvaza.Area;
import com.valvaza.MainItem;
import com.valvaza.Store;

import java.util.Enumeration;
import java.util.Vector;

public class CustomerOrderDefaultItem extends Rule {

	public MainItem getDefaultItem(Store store) {
		String itemId = getParam("DEFAULT_ITEM_ID");
		// Returns null when no id is stored; a non-numeric value makes Long.parseLong throw
		// NumberFormatException.
		return (itemId == null) ? null : (MainItem)store.getItem(Long.parseLong(itemId));
	}

	public void setDefaultItem(MainItem item) {
		addParam("DEFAULT_ITEM_ID", Long.toString(item.getId()));
	}

	public Vector<Area> getAreas(Store store) {
		Vector<Area> areas = new Vector<Area>();
		int i = 1;
		Vector areaIds = new Vector();

		String areaId = getParam("AREA_ID_" + i);
		while (areaId != null) {
			areaIds.addElement(areaId);
			i++;
			areaId = getParam("AREA_ID_" + i);
		}

		if (!areaIds.isEmpty()) {
			for (Enumeration e = store.getAreas(); e.hasMoreElements();) {
				Area area = (Area)e.nextElement();
				// Ids are compared as decimal strings, so the result follows the store's area
				// order, not the stored order. A stored id with no matching area is dropped
				// without notice.
				if (areaIds.contains(Long.toString(area.getId()))) {
					areas.addElement(area);
				}
			}
		}
		return areas;
	}

	public void setAreas(Vector<Area> areas) {
		synchronized (params) {
			int i = 1;
			for (String key : getParamKeys("AREA_ID_")) {
				removeParam(key);
			}
			for (Enumeration e = areas.elements(); e.hasMoreElements();) {
				Area area = (Area)e.nextElement();
				addParam("AREA_ID_" + i++, Long.toString(area.getId()));
			}
		}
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
			for (Enumeration e = orderTypes.elements(); e.hasMoreElements();) {
				Integer orderType = (Integer)e.nextElement();
				addParam("ORDER_TYPE_" + i++, orderType.toString());
			}
		}
	}

}
