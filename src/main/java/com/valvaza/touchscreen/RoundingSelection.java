/*
 * Touchscreen-side rounding selection that adds id setting, identity equality and externalization
 * on top of com.valvaza.RoundingSelection, passing release and serialization to MainSelection's
 * static helpers.
 */
package com.valvaza.touchscreen;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

//
// Rounding selection...
//
public class RoundingSelection extends com.valvaza.RoundingSelection implements Externalizable, SettableId
{
    //
    // Constructors...
    //
    public RoundingSelection(com.valvaza.CustomerOrder order)
    {
        super(order);
    }

    //
    // SettableId implementation...
    //
    @Override
	public void setId(long id)
    {
        // An id of -1 is ignored, so the current id is kept.
        if (id != -1)
            this.id = id;
    }

    protected void setOrder(CustomerOrder order)
    {
        super.setOrder(order);
    }

    @Override
	public boolean equals(Object obj)
    {
        // Equality is by reference only, so two selections holding the same data still count as
        // different.
        return this == obj;
    }

    //
    // Release selection method...
    //
    @Override
	public void release()
    {
        MainSelection.release(this);
    }

    //
    // Externalizable implementation...
    //
    @Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        MainSelection.readExternal(this, in);
    }

    @Override
	public void writeExternal(ObjectOutput out) throws IOException
    {
        MainSelection.writeExternal(this, out);
    }
}
