/*
 * A MainSelection subtype that adds nothing; its constructor hands the order up.
 */
package com.valvaza;

public class DepositSelection extends MainSelection {
    
    public DepositSelection(CustomerOrder order) {
        
        super(order);
    }
}
