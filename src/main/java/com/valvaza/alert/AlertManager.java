/*
 * Looks up a store's AlertOnlineOrderCreated alerts by class name and sends each one whose user is
 * absent or not disabled. An exception from the lookup or from any send ends the loop for the
 * remaining alerts and is only printed.
 */
package com.valvaza.alert;

import com.valvaza.CustomerOrder;
import com.valvaza.Store;

import java.util.Enumeration;
import java.util.Vector;

public class AlertManager {
	
	public static void sendOnlineOrderCreated(Store _store, CustomerOrder _order) {
		try {
			Vector alerts = _store.getAlerts("com.valvaza.alert.AlertOnlineOrderCreated");
			for (Enumeration e = alerts.elements(); e.hasMoreElements();) {
				AlertOnlineOrderCreated aooc = (AlertOnlineOrderCreated) e.nextElement();
				if (aooc.getUser() == null || !aooc.getUser().isDisabled()) {
					aooc.send(_store, _order);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
}
