/*
 * A MainSelection built from a customer order.
 */
package com.valvaza;

public class DeliveryChargeSelection extends MainSelection {
    
    public DeliveryChargeSelection(CustomerOrder order) {
        
        super(order);
    }
}
