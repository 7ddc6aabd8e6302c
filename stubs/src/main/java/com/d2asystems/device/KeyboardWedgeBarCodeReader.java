// Stand-in for the maker's device library (com.d2asystems.device), written from its callers.
package com.d2asystems.device;

import java.util.Vector;

/**
 * A bar code scanner that types into the keyboard. Here no scanner is attached: it keeps its
 * listeners and the last bar code, and no read ever comes. An exclusive listener, while set, takes
 * the reads in place of the others.
 */
public class KeyboardWedgeBarCodeReader {

    protected final Vector<BarCodeReadListener> listeners = new Vector<BarCodeReadListener>();
    protected final Vector<CardReadListener> exclusiveListeners = new Vector<CardReadListener>();
    protected String barCode = null;

    public void addBarCodeReadListener(BarCodeReadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public void removeBarCodeReadListener(BarCodeReadListener listener) {
        listeners.remove(listener);
    }

    public void addExclusiveCardReadListener(CardReadListener listener) {
        exclusiveListeners.remove(listener);
        exclusiveListeners.addElement(listener);
    }

    public void removeExclusiveCardReadListener(CardReadListener listener) {
        exclusiveListeners.remove(listener);
    }

    public String getBarCode() {
        return barCode;
    }
}
