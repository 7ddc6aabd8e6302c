package com.valvaza;

/**
 * A selection chosen as a side of a main selection.
 */
public class SideSelection extends Selection {
    
    public SideSelection(CustomerOrder order) {
        
        super(order);
    }
}
