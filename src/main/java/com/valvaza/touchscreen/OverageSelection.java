/*
 * Touchscreen form of the shared overage selection: it adds an id setter that ignores -1 and
 * equality by identity, and passes release and externalization to static MainSelection helpers.
 */
package com.valvaza.touchscreen;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class OverageSelection extends com.valvaza.OverageSelection implements Externalizable, SettableId {

    public OverageSelection(com.valvaza.CustomerOrder order) {
        super(order);
    }

    public void setId(long id) {
        // Passing -1 never overwrites an id that is already held.
        if (id != -1){
            this.id = id;
        }
    }

    protected void setOrder(CustomerOrder order) {
        super.setOrder(order);
    }

    /**
     * A selection is equal only to itself, never to another one holding the same data.
     */
    public boolean equals(Object o) {
        return (this == o);
    }

    public void release() {
        MainSelection.release(this);
    }

    //for Externalizable Interface
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        MainSelection.readExternal(this,in);
    }

    //for Externalizable Interface
    public void writeExternal(ObjectOutput out) throws IOException {
        MainSelection.writeExternal(this,out);
    }
}
