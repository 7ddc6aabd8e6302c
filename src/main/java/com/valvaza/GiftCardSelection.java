/*
 * A MainSelection subtype with no members of its own; it passes the order to super.
 */
package com.valvaza;

public class GiftCardSelection extends MainSelection {
    
    public GiftCardSelection(CustomerOrder order) {
        
        super(order);
    }
}
