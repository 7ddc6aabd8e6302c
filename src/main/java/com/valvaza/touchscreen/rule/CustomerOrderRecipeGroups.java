/*
 * Decides whether the current order may be sent by checking that selections in the child recipe
 * groups keep pace with those in the parent groups, at the rule's quantity per parent. On a
 * shortfall it returns false and writes an error flag and a localized message into the given
 * status; otherwise the status is left untouched and true is returned. The order is read under the
 * order manager's lock.
 */
package com.valvaza.touchscreen.rule;

import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;
import com.valvaza.CustomerOrder;
import com.valvaza.RecipeGroup;
import com.valvaza.Store;
import com.valvaza.touchscreen.Manager;
import com.valvaza.touchscreen.ValvaZa;
import com.valvaza.touchscreen.SettableId;

import java.util.Enumeration;
import java.util.Vector;

public class CustomerOrderRecipeGroups extends com.valvaza.rule.CustomerOrderRecipeGroups implements SettableId {

	public void setId(long id) {
		
		if (id != -1) {
			
			super.id = id;
			
		}
		
	}

	public boolean isSendable(Store store, Status status) {
		
		boolean isSendable = true;
		
		Vector parents = getParents(store);
		Vector children = getChildren(store);
		
		if (parent != null && !children.isEmpty()) {
			
			Manager.getOrderManager().getOrderLock().lock();
	
			try {
	
				CustomerOrder order = Manager.getOrderManager().getOrder();
				
				if (order != null) {

					// There is no empty-list shortcut here, so the rule only checks orders whose
					// type is listed.
					if (getOrderTypes().contains(new Integer(order.getType()))) {
						
						int quantity = getQuantity();
						
						int parentQuantity = 0;
						int childQuantity = 0;
						
						for (Enumeration e = parents.elements(); e.hasMoreElements(); ) {
							
							RecipeGroup rg = (RecipeGroup)e.nextElement();
							
							parentQuantity += order.getSelectionQuantity(rg);
							
						}
						
						for (Enumeration e = children.elements(); e.hasMoreElements(); ) {
							
							RecipeGroup rg = (RecipeGroup)e.nextElement();
							
							childQuantity += order.getSelectionQuantity(rg);
							
						}
						
						// Example: quantity 2 with 3 parent selections and 5 child selections
						// gives 5 < 6, so the order is held back; 6 or more children would pass.
						if (childQuantity < (quantity * parentQuantity)) {
							
							ResourceBundle resource = ValvaZa.getResourceBundle();
							
							StringBuilder p = new StringBuilder();
							StringBuilder c = new StringBuilder();
							
							// Group names are joined with "/" for the message, so parents A and B
							// become "A/B".
							for (Enumeration e = parents.elements(); e.hasMoreElements(); ) {
								
								RecipeGroup rg = (RecipeGroup)e.nextElement();

								if (p.length() > 0) {
									
									p.append("/");
									
								}
								
								p.append(rg.getName());
								
							}
							
							for (Enumeration e = children.elements(); e.hasMoreElements(); ) {
								
								RecipeGroup rg = (RecipeGroup)e.nextElement();
								
								if (c.length() > 0) {
									
									c.append("/");
									
								}
								
								c.append(rg.getName());
								
							}
							
							// The message arguments are the parent names, the required count per
							// parent, then the child names.
							String[] params = { p.toString(), Integer.toString(quantity), c.toString() };

							isSendable = false;
							status.setError(true);
							status.setMessage(resource.getString("FOR_EACH_PARENT_YOU_NEED_X_OF_CHILD", params));
							
						}

					}
					
				}
				
			}
			
			finally {
				
				Manager.getOrderManager().getOrderLock().unlock();
				
			}
			
		}
		
		return isSendable;
		
	}
	
}
