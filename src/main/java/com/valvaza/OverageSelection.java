/*
 * A MainSelection subtype that only forwards its order to the superclass constructor.
 */
package com.valvaza;

public class OverageSelection extends MainSelection {
    
    public OverageSelection(CustomerOrder order) {
        
        super(order);
    }
}
