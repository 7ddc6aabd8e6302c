// Stand-in for the maker's device library (com.d2asystems.device), written from its callers.
package com.d2asystems.device;

import java.util.Vector;

/**
 * A magnetic stripe reader with no device behind it: it keeps its listeners, and no swipe ever
 * comes. The last listener added takes the swipes until it is removed.
 */
public class MagneticReaderAdapter implements MagneticReader {

    protected final Vector<CardReadListener> exclusiveListeners = new Vector<CardReadListener>();
    protected String track1 = null;
    protected String track2 = null;
    protected String track3 = null;

    public void addExclusiveCardReadListener(CardReadListener listener) {
        exclusiveListeners.remove(listener);
        exclusiveListeners.addElement(listener);
    }

    public void removeExclusiveCardReadListener(CardReadListener listener) {
        exclusiveListeners.remove(listener);
    }

    public String getTrack1() {
        return track1;
    }

    public String getTrack2() {
        return track2;
    }

    public String getTrack3() {
        return track3;
    }

    public boolean isTrack1Available() {
        return track1 != null && track1.length() > 0;
    }

    public boolean isTrack2Available() {
        return track2 != null && track2.length() > 0;
    }

    public boolean isTrack3Available() {
        return track3 != null && track3.length() > 0;
    }
}
