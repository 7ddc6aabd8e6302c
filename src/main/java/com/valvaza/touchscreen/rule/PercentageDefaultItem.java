/*
 * Keeps a named percentage line on the current order. Apply adds one when the order has none with
 * the rule's name and the order's area and type match the rule, with empty lists matching all.
 * Remove takes that line off and releases it, and both methods work under the order manager's
 * lock.
 */
package com.valvaza.touchscreen.rule;

import com.valvaza.Area;
import com.valvaza.touchscreen.CustomerOrder;
import com.valvaza.touchscreen.Manager;
import com.valvaza.touchscreen.PercentageSelection;
import com.valvaza.touchscreen.ValvaZa;
import com.valvaza.touchscreen.SettableId;
import com.valvaza.touchscreen.Store;

import java.util.Vector;

public class PercentageDefaultItem extends com.valvaza.rule.PercentageDefaultItem implements SettableId {

	public void setId(long id) {

		if (id != -1) {

			super.id = id;

		}
		
	}

	public void apply(Store store) {

		Manager.getOrderManager().getOrderLock().lock();
		
		try {
			
			CustomerOrder order = Manager.getOrderManager().getOrder();
			
			// The rule's name identifies its line, so repeated applies add at most one.
			if (order != null && !order.containsPercentageSelection(getName())) {
				
				Vector<Area> areas = getAreas(store);
				Vector<Integer> orderTypes = getOrderTypes();
				
				if ((areas.isEmpty() || (order.getArea() != null && areas.contains(order.getArea())))
						&& (orderTypes.isEmpty() || orderTypes.contains(new Integer(order.getType())))) {

					PercentageSelection sel = new PercentageSelection(order);
					// initSelection runs first, so the name, user, seat, percentage and rounding
					// set below are applied after it.
					Manager.getOrderManager().initSelection(sel, true);
					sel.setName(getName());
					sel.setOrderedBy(ValvaZa.getUser());
					sel.setSeat(0);
					sel.setPercentage(getPercentage());
					sel.setRoundingMethod(getRoundingMethod());
					order.add(sel);

				}
				
			}
			
		}
		
		finally {
			
			Manager.getOrderManager().getOrderLock().unlock();
			
		}
		
	}

	public void remove(com.valvaza.Store store) {

		Manager.getOrderManager().getOrderLock().lock();
		
		try {
			
			com.valvaza.CustomerOrder order = Manager.getOrderManager().getOrder();
			
			if (order != null && order.containsPercentageSelection(getName())) {
				
				com.valvaza.PercentageSelection sel = order.getPercentageSelection(getName());
				// The selection is detached from the order before release is called on it.
				order.remove(sel);
				sel.release();
				
			}
			
		}
		
		finally {
			
			Manager.getOrderManager().getOrderLock().unlock();
			
		}
		
	}
	
}
