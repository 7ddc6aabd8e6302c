/*
 * A MainSelection for a customer order, adding nothing of its own.
 */
package com.valvaza;

public class WineEmotionSelection extends MainSelection {
    
    public WineEmotionSelection(CustomerOrder order) {
        
        super(order);
    }
}
