package com.valvaza.touchscreen;

import com.d2asystems.db.SerializableAdapter;

/**
 * toString supplies the text a JComboBox shows for each reason.
 */
public class ShrinkageReason extends SerializableAdapter implements SettableId {

    /**
     * Instantiates the reason.
     */
    public ShrinkageReason() {
        super();
    }

    protected ShrinkageReason(long id) {
        super();
        this.id = id;
    }

    /**
     * -1 is ignored, so the id given by the constructor or set earlier stays.
     */
    public void setId(long id) {
        if (id != -1)
            this.id = id;
    }

    /**
     * The name of the reason.
     * @return The name.
     */
    public String toString() {
        return name;
    }

}
