// Stand-in for the maker's device library (com.d2asystems.device), written from its callers.
package com.d2asystems.device;

import com.d2asystems.util.EventObject;

import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.Vector;

/**
 * A magnetic stripe reader of the keyboard-wedge kind: a swipe comes as typed text, the tracks one
 * after the other with their sentinels ("%...?" track 1, ";...?" track 2, ";...?" or "+...?"
 * track 3) and Enter. Text typed from a "%" to Enter in the program's windows is taken as a swipe,
 * and swipe() takes one as text. The last listener added takes the swipes until it is removed.
 */
public class MagneticReaderAdapter implements MagneticReader {

    protected final Vector<CardReadListener> exclusiveListeners = new Vector<CardReadListener>();
    protected String track1 = null;
    protected String track2 = null;
    protected String track3 = null;
    private StringBuilder typed = null;

    public MagneticReaderAdapter() {
        if (!GraphicsEnvironment.isHeadless()) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this::keyTyped);
        }
    }

    /**
     * Keeps the keys of a swipe from the windows, from its "%" to Enter.
     */
    private boolean keyTyped(KeyEvent e) {
        if (e.getID() != KeyEvent.KEY_TYPED) {
            return typed != null;
        }
        if (typed == null && e.getKeyChar() == '%') {
            typed = new StringBuilder();
        }
        if (typed == null) {
            return false;
        }
        if (e.getKeyChar() == '\n' || e.getKeyChar() == '\r') {
            String swiped = typed.toString();
            typed = null;
            swipe(swiped);
        } else {
            typed.append(e.getKeyChar());
        }
        return true;
    }

    /**
     * Reads the tracks from the text of a swipe and tells the listener that takes the swipes.
     */
    public void swipe(String text) {
        track1 = null;
        track2 = null;
        track3 = null;
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('?', start);
            String track = text.substring(start, end == -1 ? text.length() : end + 1);
            if (track.startsWith("%")) {
                track1 = track;
            } else if (track.startsWith(";") && track2 == null) {
                track2 = track;
            } else {
                track3 = track;
            }
            start = end == -1 ? text.length() : end + 1;
        }
        CardReadListener listener = exclusiveListeners.isEmpty() ? null : exclusiveListeners.lastElement();
        if (listener != null) {
            listener.read(new EventObject(this));
        }
    }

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
