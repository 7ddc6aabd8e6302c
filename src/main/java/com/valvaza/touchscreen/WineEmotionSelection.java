package com.valvaza.touchscreen;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * this class extends the WineEmotionSelection WSI class in order to assign id of the selection
 * created on the Touchscreen side.
 */
public class WineEmotionSelection extends com.valvaza.WineEmotionSelection implements Externalizable, SettableId {

    /**
     * Creates a selection for the given order.
     *
     * @param order         the order this selection belongs to
     */
    public WineEmotionSelection(com.valvaza.CustomerOrder order) {
        super(order);
    }

    // SettableId implementation
    @Override
    public void setId(long id) {
        // -1 is ignored, so an id that was already assigned is not overwritten.
        if (id != -1) {
            this.id = id;
        }
    }

    protected void setOrder(CustomerOrder order) {
        super.setOrder(order);
    }

    /**
     * Identity equality: two selections with equal fields are still distinct entries in an order.
     */
    public boolean equals(Object o) {
        return this == o;
    }

    public void release() {
        MainSelection.release(this);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Serialization is delegated to MainSelection so this type uses the same stored format.
        MainSelection.readExternal(this, in);
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        MainSelection.writeExternal(this, out);
    }
}
