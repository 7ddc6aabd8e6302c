/*
 * Touchscreen variant of the percentage selection. It adds an id setter that ignores -1 and uses
 * identity for equality. It hands release and Externalizable reading and writing to static
 * MainSelection helpers, passing itself, so those steps share their logic with other selection
 * types.
 */
package com.valvaza.touchscreen;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class PercentageSelection extends com.valvaza.PercentageSelection implements Externalizable, SettableId {
    public PercentageSelection(com.valvaza.CustomerOrder pOrder) {
        super(pOrder);
    }

    public void setId(long pID) {
        // Passing -1 leaves the current id unchanged.
        if (pID != -1) {
            id = pID;
        }
    }

    protected void setOrder(CustomerOrder pOrder) {
        super.setOrder(pOrder);
    }

    // **************************************************************************
    // Object methods
    // **************************************************************************
    public boolean equals(Object pObj) {
        // Equality is identity, so two selections with the same contents are still distinct, for
        // example in collections or when looking one up.
        return this == pObj;
    }

    // **************************************************************************
    // Releasable methods
    // **************************************************************************
    public void release() {
        MainSelection.release(this);
    }

    // **************************************************************************
    // java.io.Externalizable methods
    // **************************************************************************
    public void readExternal(ObjectInput pIn) throws IOException, ClassNotFoundException {
        MainSelection.readExternal(this, pIn);
    }

    public void writeExternal(ObjectOutput pOut) throws IOException {
        MainSelection.writeExternal(this, pOut);
    }
}
