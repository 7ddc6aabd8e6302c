/*
 * Adds property-change notification to the base payment terminal so that screens can react when
 * its parameters change. Listeners register once each; fireParamsChange wraps the terminal's
 * parameter update date in a PARAMS_CHANGE event, and firePropertyChange delivers that event to a
 * snapshot of the listener list. The listener vector is transient, so it can be null after
 * deserialization, and getPropertyChangeListeners recreates it when needed.
 */
package com.valvaza.touchscreen;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

public class PaymentTerminal extends com.valvaza.PaymentTerminal {
    public static final String PARAMS_CHANGE = "PARAMS_CHANGE"; // $NON-NLS-1$
    protected transient Vector propertyChangeListeners = new Vector();

    protected PaymentTerminal(long pID) {
        super();
        id = pID;
    }

    private synchronized Vector getPropertyChangeListeners() {
        if (propertyChangeListeners == null) {
            propertyChangeListeners = new java.util.Vector();
        }
        return propertyChangeListeners;
    }

    public String toString() {
        return getName();
    }

    protected void removeAllParams() {
        params.clear();
    }

    public void resetUpdated() {
        updated = false;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (!getPropertyChangeListeners().contains(listener)) {
            // The field is safe to use directly here because the contains call above has just made
            // sure it is not null; a listener that is already registered is not added a second
            // time.
            propertyChangeListeners.addElement(listener);
        }
    }

    public void firePropertyChange(PropertyChangeEvent evt) {
        // Iterating over a clone means that a listener which adds or removes listeners while it is
        // being notified cannot disturb this loop.
        Vector v = (Vector) getPropertyChangeListeners().clone();
        for (Enumeration e = v.elements(); e.hasMoreElements();) {
            PropertyChangeListener listener = (PropertyChangeListener) e.nextElement();
            listener.propertyChange(evt);
        }
    }

    public void fireParamsChange() {
        firePropertyChange(new PropertyChangeEvent(this, PARAMS_CHANGE, null, getParamDateUpdated()));
    }
}
