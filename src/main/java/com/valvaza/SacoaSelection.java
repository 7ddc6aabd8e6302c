/*
 * A MainSelection subtype with no members beyond its order-taking constructor.
 */
package com.valvaza;

public class SacoaSelection extends MainSelection {
    
    public SacoaSelection(CustomerOrder order) {
        
        super(order);
    }
}
