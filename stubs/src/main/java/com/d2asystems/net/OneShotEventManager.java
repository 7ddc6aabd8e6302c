// Replacement of the maker's library written from its callers.
package com.d2asystems.net;

import com.d2asystems.util.EventObject;
import com.d2asystems.util.EventObjectListener;
import com.d2asystems.util.OneShotChangeEventObject;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Announces a state that holds only while it is repeated (e.g. a lock): after start() the event is
 * sent again every sleep interval until shutdown(). It listens to the receiver for the monitored
 * event classes of the other terminals and remembers when each (class, source) was last heard, so
 * wasReceived tells whether such a state is still being announced.
 */
public abstract class OneShotEventManager implements EventObjectListener, Runnable {

    public static final long DEFAULT_SLEEP_INTERVAL = 1000L;

    protected EventMultiCaster eventMultiCaster;
    protected EventReceiver eventReceiver;

    private final long sleepInterval = DEFAULT_SLEEP_INTERVAL;
    private final HashSet<String> monitoredEvents = new HashSet<String>();
    private final HashMap<String, HashMap<Object, Long>> received = new HashMap<String, HashMap<Object, Long>>();
    private volatile OneShotChangeEventObject event = null;
    private Thread thread = null;
    private final Object monitor = new Object();

    public OneShotEventManager(EventMultiCaster eventMultiCaster, EventReceiver eventReceiver) {
        this.eventMultiCaster = eventMultiCaster;
        this.eventReceiver = eventReceiver;
        if (eventReceiver != null)
            eventReceiver.addEventObjectListener(this);
    }

    public long getSleepInterval() {
        return sleepInterval;
    }

    public void addMonitoredEvent(String className) {
        synchronized (received) {
            monitoredEvents.add(className);
        }
    }

    /**
     * Starts sending event now and every sleep interval; an event being sent is replaced.
     */
    public void start(String threadName, OneShotChangeEventObject event) {
        synchronized (monitor) {
            this.event = event;
            if (thread == null || !thread.isAlive()) {
                thread = new Thread(this, threadName);
                thread.setDaemon(true);
                thread.start();
            } else {
                monitor.notifyAll();
            }
        }
    }

    /**
     * Stops sending.
     */
    public void shutdown() {
        synchronized (monitor) {
            event = null;
            monitor.notifyAll();
        }
    }

    /**
     * Stops listening to the receiver.
     */
    public void release() {
        if (eventReceiver != null)
            eventReceiver.removeEventObjectListener(this);
    }

    public void run() {
        while (true) {
            OneShotChangeEventObject current;
            synchronized (monitor) {
                current = event;
                if (current == null) {
                    thread = null;
                    return;
                }
            }
            if (eventMultiCaster != null)
                eventMultiCaster.fireEvent(current);
            synchronized (monitor) {
                if (event == current) {
                    try {
                        monitor.wait(Math.max(1L, sleepInterval));
                    } catch (InterruptedException e) {
                        thread = null;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Remembers when a monitored event was heard, by class name and source.
     */
    public void fireEvent(EventObject eventObject) {
        String className = eventObject.getClass().getName();
        synchronized (received) {
            if (!monitoredEvents.contains(className))
                return;
            HashMap<Object, Long> sources = received.get(className);
            if (sources == null) {
                sources = new HashMap<Object, Long>();
                received.put(className, sources);
            }
            sources.put(eventObject.getSource(), System.currentTimeMillis());
        }
    }

    /**
     * True when an event of className with this source was heard within the last threshold ms.
     */
    public boolean wasReceived(String className, Object source, long threshold) {
        long now = System.currentTimeMillis();
        synchronized (received) {
            HashMap<Object, Long> sources = received.get(className);
            if (sources == null)
                return false;
            Long time = sources.get(source);
            return time != null && now - time.longValue() <= threshold;
        }
    }
}
