/*
 * Touchscreen form of a time based selection that serializes and releases itself through the
 * static helpers on MainSelection, reports no charge until finalized and compares by identity
 * only.
 */
package com.valvaza.touchscreen;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class TimeBasedSelection extends com.valvaza.TimeBasedSelection implements Externalizable, SettableId {

    public TimeBasedSelection (com.valvaza.CustomerOrder order) {
        super(order);
    }

    public void setId(long id) {
        // An id of -1 is ignored, so the current id stays in place.
        if(id != -1L) {
            this.id = id;
        }
    }

    protected void setOrder(CustomerOrder order) {
        super.setOrder(order);
    }

    /**
     *  Override to only return a price if the selection is finalized
     */
    public long getCharge(long p, boolean ignoreLoyaltyBy, boolean checkRules, com.valvaza.CustomerOrderTax tax){
        // Before the selection is finalized any price query gets 0; afterwards the base class
        // computes the charge.
        return isFinalized() ? super.getCharge(p, ignoreLoyaltyBy, checkRules, tax) : 0;
    }


    public boolean equals(Object obj) {
        // Two selections are equal only when they are the same object, whatever their field
        // values.
        return this == obj;
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        MainSelection.writeExternal(this, out);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        MainSelection.readExternal(this, in);

    }

    public void release () {
        MainSelection.release(this);
    }


}
