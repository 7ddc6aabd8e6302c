package com.valvaza;

import com.d2asystems.util.Measurement;

public class InventoryChangeEvent {

    /**
     * Reason codes are negative. The reason field is a long, so these int constants widen when
     * passed in.
     */
    public static final int REASON_USAGE        = -1;
    public static final int REASON_PO           = -2;
    public static final int REASON_ADJUSTMENT   = -3;

    /**
     * All fields are transient, so Java serialization of an event skips them and they come back
     * null or zero.
     */
    protected transient Ingredient source;  // The ingredient that changed
    protected transient User user;          // The user that made the change
    protected transient String description; // A description of the change
    protected transient long reason;        // The REASON relating to the change
    protected transient Measurement oldValue; // The qty that it was changed from
    protected transient Measurement newValue; // The qty that it was changed to
    /**
     * Held as an untyped Object. Callers must know its real type before casting it.
     */
    protected transient Object connection;
    
    public InventoryChangeEvent(Ingredient source, User user, long reason, String description, Measurement oldValue, Measurement newValue, Object connection) {
        this.source = source;
        this.description = description;
        this.user = user;
        this.reason = reason;
        this.newValue = newValue;
        this.oldValue = oldValue;
        this.connection = connection;
    }

    /** Returns source ingredient. */
    public Ingredient getIngredient() {
        return this.source;
    }

    /** Returns the connection associated with the change. */
    public Object getConnection() {
        return this.connection;
    }

    /** Returns the description of the change */
    public String getDescription() {
        return this.description;
    }

    /** Returns the reason for the change */
    public long getReason() {
        return this.reason;
    }
    
    /** Returns the user that made the change. */
    public User getUser() {
        return this.user;
    }

    /** Returns the old value of the change */
    public Measurement getOldValue() {
        return this.oldValue;
    }

    /** Returns the new value of the change */
    public Measurement getNewValue() {
        return this.newValue;
    }

    @Override
    public String toString() {
        return this.getClass().getName() + "[source=" + source + "]";
    }
}
