/*
 * Runs the store's configured rules against the current order, looking each kind up from the store
 * by its class name and casting the results to the matching class in this package. applyDefaults
 * and removeDefaults run the default-item, percentage and tax rules as a group, apply handles one
 * new selection, and isSendable gates sending the order. Every pass catches and prints any
 * exception, so a failing rule ends that pass without the exception reaching the caller.
 */
package com.valvaza.touchscreen.rule;

import com.d2asystems.util.Status;
import com.valvaza.MainSelection;
import com.valvaza.touchscreen.Store;

import java.util.Enumeration;
import java.util.Vector;

public class RuleManager {

	public  static void applyDefaults(Store store) {
		
		// Tax defaults run last, so any selections the two item steps add are already on the order
		// when taxes are attached.
		applyCustomerOrderDefaultItem(store);
		applyPercentageDefaultItem(store);
		applyCustomerOrderTaxExempt(store);
		
	}

	/**
	 * Only the percentage and tax rules have a remove step; items added by default-item rules stay
	 * on the order.
	 */
	public  static void removeDefaults(Store store) {
		
		removeCustomerOrderTaxExempt(store);
		removePercentageDefaultItem(store);
		
	}

	public static void apply(Store store, MainSelection selection) {

		applyCustomerOrderTaxExempt(store, selection);
		
	}
	
	public static void applyCustomerOrderDefaultItem(Store store) {
		
		try {
			
			// The string must name this package's class, since each element is cast to it; if the
			// store returns another type, the cast throws and the catch ends the pass.
			Vector rules = store.getRules("com.valvaza.touchscreen.rule.CustomerOrderDefaultItem");

			for (Enumeration e = rules.elements(); e.hasMoreElements(); ) {
				
				CustomerOrderDefaultItem rule = (CustomerOrderDefaultItem)e.nextElement();
				
				rule.apply(store);
				
			}
			 
		}
		
		catch (Exception e) { e.printStackTrace(); }
		
	}
	
	public static void applyPercentageDefaultItem(Store store) {
		
		try {
			
			Vector rules = store.getRules("com.valvaza.touchscreen.rule.PercentageDefaultItem");

			for (Enumeration e = rules.elements(); e.hasMoreElements(); ) {
				
				PercentageDefaultItem rule = (PercentageDefaultItem)e.nextElement();
				
				rule.apply(store);
				
			}
			 
		}
		
		catch (Exception e) { e.printStackTrace(); }
		
	}
	
	public static void removePercentageDefaultItem(Store store) {
		
		try {
			
			Vector rules = store.getRules("com.valvaza.touchscreen.rule.PercentageDefaultItem");

			for (Enumeration e = rules.elements(); e.hasMoreElements(); ) {
				
				PercentageDefaultItem rule = (PercentageDefaultItem)e.nextElement();
				
				rule.remove(store);
				
			}
			 
		}
		
		catch (Exception e) { e.printStackTrace(); }
		
	}
	
	public static void applyCustomerOrderTaxExempt(Store store) {
		
		try {
			
			Vector rules = store.getRules("com.valvaza.touchscreen.rule.CustomerOrderTaxExempt");

			for (Enumeration e = rules.elements(); e.hasMoreElements(); ) {
				
				CustomerOrderTaxExempt rule = (CustomerOrderTaxExempt)e.nextElement();
				
				rule.apply(store);
				
			}
			 
		}
		
		catch (Exception e) { e.printStackTrace(); }
		
	}

	public static void removeCustomerOrderTaxExempt(Store store) {
		
		try {
			
			Vector rules = store.getRules("com.valvaza.touchscreen.rule.CustomerOrderTaxExempt");

			for (Enumeration e = rules.elements(); e.hasMoreElements(); ) {
				
				CustomerOrderTaxExempt rule = (CustomerOrderTaxExempt)e.nextElement();
				
				rule.remove(store);
				
			}
			 
		}
		
		catch (Exception e) { e.printStackTrace(); }
		
	}
	
	public static void applyCustomerOrderTaxExempt(Store store, MainSelection selection) {
		
		try {
			
			Vector rules = store.getRules("com.valvaza.touchscreen.rule.CustomerOrderTaxExempt");

			for (Enumeration e = rules.elements(); e.hasMoreElements(); ) {
				
				CustomerOrderTaxExempt rule = (CustomerOrderTaxExempt)e.nextElement();
				
				rule.apply(store, selection);
				
			}
			 
		}
		
		catch (Exception e) { e.printStackTrace(); }
		
	}
	
	public static boolean isSendable(Store store, Status status) {
		
		return isSendableCustomerOrderGroupRule(store, status);
		
	}
	
	/**
	 * Stops at the first failing rule, so the status holds only that rule's message.
	 */
	public static boolean isSendableCustomerOrderGroupRule(Store store, Status status) {
		
		boolean isSendable = true;
		
		try {
			
			Vector rules = store.getRules("com.valvaza.touchscreen.rule.CustomerOrderRecipeGroups");

			for (Enumeration e = rules.elements(); e.hasMoreElements(); ) {
				
				CustomerOrderRecipeGroups rule = (CustomerOrderRecipeGroups)e.nextElement();
				
				if (!rule.isSendable(store, status)) {
					
					isSendable = false;
					break;
					
				}
				
			}
			 
		}
		
		catch (Exception e) { e.printStackTrace(); }
		
		// If a rule throws, the result gathered so far is returned, which is true unless an
		// earlier rule failed.
		return isSendable;
		
	}
	
}
