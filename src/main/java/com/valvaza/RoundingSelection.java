/*
 * A MainSelection kind that adds no fields or behaviour of its own.
 */
package com.valvaza;

public class RoundingSelection extends MainSelection {
    
    public RoundingSelection(CustomerOrder order) {
        
        super(order);
    }
}
