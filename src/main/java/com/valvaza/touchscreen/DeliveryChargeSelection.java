/*
 * Touchscreen delivery-charge selection that passes release and both directions of serialization
 * to static helpers in MainSelection, so its stored form is whatever those helpers write and read.
 */
package com.valvaza.touchscreen;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class DeliveryChargeSelection extends com.valvaza.DeliveryChargeSelection implements Externalizable, SettableId {

    public DeliveryChargeSelection(com.valvaza.CustomerOrder order)
    {
        super(order);
    }

    public void setId(long id)
    {
        // An id of -1 means no id and leaves the current one unchanged.
        if(id != -1) this.id = id;
    }

    protected void setOrder(CustomerOrder order)
    {
        super.setOrder(order);
    }

    @Override
    public boolean equals(Object o)
    {
        // Equality is identity, so two selections with the same fields are still distinct.
        return this == o;
    }

    public void release()
    {
        MainSelection.release(this);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        MainSelection.readExternal(this, in);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        MainSelection.writeExternal(this, out);
    }
}
