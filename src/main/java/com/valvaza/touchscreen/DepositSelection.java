/*
 * Touchscreen version of com.valvaza.DepositSelection. It adds an id setter, identity-based
 * equality and Externalizable support. Release, reading and writing are each handed to static
 * helpers in MainSelection, which receive this object.
 */
package com.valvaza.touchscreen;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Deposit Selection
 *
 */
public class DepositSelection extends com.valvaza.DepositSelection implements Externalizable, SettableId {
    
    /**
     * Constructor
     */
    public DepositSelection(com.valvaza.CustomerOrder order) {
        super(order);
    }
    
    /**
     * Set Id
     */
    public void setId(long id) {
        // An id of -1 is ignored, and the current id is kept.
        if(id != -1) this.id = id;
    }
    
    /**
     * Set Order
     */
    protected void setOrder(CustomerOrder order) {
        super.setOrder(order);
    }
    
    /**
     * Equals
     */
    public boolean equals(Object obj) {
        // Equality is identity, so two selections with the same contents are not equal.
        return (this == obj);
    }
    
    /**
     * Release
     */
    public void release() {
        MainSelection.release(this);
    }
    
    /**
     * Read External
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Reading is handed entirely to MainSelection, and writeExternal below does the same for
        // writing.
        MainSelection.readExternal(this, in);
    }
    
    /**
     * Write External
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        MainSelection.writeExternal(this, out);
    }
}
