/*
 * Keeps a percentage, a rounding method code, area ids and order types as rule parameters. The two
 * integers are stored under single keys. Areas and order types use numbered keys from 1, read up
 * to the first gap; their setters remove every key of the prefix under the params lock before
 * writing.
 */
package com.valvaza.rule;

import com.valvaza.Area;
import com.valvaza.Store;

import java.util.Enumeration;
import java.util.Vector;

public class PercentageDefaultItem extends Rule {

	public int getPercentage() {
		// When the value is unset, Integer.parseInt(null) throws NumberFormatException, so the
		// percentage must be set before it is read. The rounding method behaves the same way.
		return Integer.parseInt(getParam("PERCENTAGE"));
	}

	public void setPercentage(int percentage) {
		addParam("PERCENTAGE", Integer.toString(percentage));
	}

	public int getRoundingMethod() {
		return Integer.parseInt(getParam("ROUNDING_METHOD"));
	}

	public void setRoundingMethod(int roundingMethod) {
		addParam("ROUNDING_METHOD", Integer.toString(roundingMethod));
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
				// Stored ids are matched against Long.toString of each store area id. The result
				// follows store order, and unknown ids are dropped.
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
