// Replacement of the maker's library written from its callers.
// Stand-in for the caller ID device handler: there is no caller ID unit to read from here. Calls
// passed to process() (e.g. by a telephony web hook) are kept by line and announced to listeners.
package com.d2asystems.util;

import com.d2asystems.device.CallData;

import java.util.HashMap;
import java.util.Vector;

public class CallerIDHandler {

    private final HashMap<Integer, CallData> calls = new HashMap<Integer, CallData>();
    private final Vector<CallerIdChangeListener> listeners = new Vector<CallerIdChangeListener>();
    private int maxLineNumber = 0;

    /**
     * The latest call on line (1-based), or null.
     */
    public synchronized CallData getCallData(int line) {
        return calls.get(line);
    }

    /**
     * The highest line number a call came in on.
     */
    public synchronized int getMaxLineNumber() {
        return maxLineNumber;
    }

    /**
     * Keeps call as the latest call on its line and tells the listeners. A call that comes without
     * a line (line 0, as from a telephony server's web hook) takes the line of its call id, else
     * the first line with no call or an ended one ("E").
     */
    public void process(CallData call) {
        synchronized (this) {
            if (call.getLineNum() == 0)
                call.setLineNum(lineOf(call));
            calls.put(call.getLineNum(), call);
            maxLineNumber = Math.max(maxLineNumber, call.getLineNum());
        }
        CalledIdChangeEvent event = new CalledIdChangeEvent(this);
        for (CallerIdChangeListener l : new Vector<CallerIdChangeListener>(listeners))
            l.fireChange(event);
    }

    private int lineOf(CallData call) {
        for (Integer line : calls.keySet())
            if (call.getId() != null && call.getId().equals(calls.get(line).getId()))
                return line;
        int line = 1;
        while (calls.containsKey(line) && !"E".equals(calls.get(line).getStartEnd()))
            line++;
        return line;
    }

    /**
     * No device socket here; nothing to reset.
     */
    public void resetReceiverSocket() {
    }

    public void addCallerIdChangeListener(CallerIdChangeListener l) {
        if (l != null && !listeners.contains(l))
            listeners.addElement(l);
    }

    public void removeCallerIdChangeListener(CallerIdChangeListener l) {
        listeners.remove(l);
    }

    /**
     * A call changed; the source is the handler.
     */
    public static class CalledIdChangeEvent extends EventObject {

        public CalledIdChangeEvent(CallerIDHandler source) {
            super(source);
        }
    }

    public interface CallerIdChangeListener {

        void fireChange(EventObject event);
    }
}
