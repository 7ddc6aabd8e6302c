/*
 * Adds the rule's default menu item to the current order when the order lacks it and matches the
 * rule's areas and order types. An empty list matches every order, while an order with no area
 * fails a non-empty area list. All order access happens under the order manager's lock, released
 * in finally, and setId ignores -1.
 */
package com.valvaza.touchscreen.rule;

import com.valvaza.Area;
import com.valvaza.CustomerOrder;
import com.valvaza.MainItem;
import com.valvaza.Store;
import com.valvaza.touchscreen.Manager;
import com.valvaza.touchscreen.ValvaZa;
import com.valvaza.touchscreen.SettableId;

import java.util.Vector;

public class CustomerOrderDefaultItem extends com.valvaza.rule.CustomerOrderDefaultItem implements SettableId {

	public void setId(long id) {

		if (id != -1) {

			super.id = id;

		}
		
	}

	public void apply(Store store) {

		MainItem item = getDefaultItem(store);
		
		if (item != null) {
			
			Manager.getOrderManager().getOrderLock().lock();

			try {
				
				CustomerOrder order = Manager.getOrderManager().getOrder();
				
				// Checking by menu id keeps repeated runs from adding the item twice.
				if (order != null && !order.containsMenuId(item.getId())) {
					
					Vector<Area> areas = getAreas(store);
					Vector<Integer> orderTypes = getOrderTypes();
					
					if ((areas.isEmpty() || (order.getArea() != null && areas.contains(order.getArea())))
							&& (orderTypes.isEmpty() || orderTypes.contains(new Integer(order.getType())))) {

						ValvaZa.getInstance().handleItem(item);
					
					}
					
				}
				
			}
			
			finally {
				
				Manager.getOrderManager().getOrderLock().unlock();

			}
			
		}
		
	}
	
}
