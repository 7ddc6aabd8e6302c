// Replacement of the maker's library written from its callers.
package com.d2asystems.net;

import com.d2asystems.util.ChangeEventObject;

import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;

/**
 * Sends change events to the EventReceivers of the other terminals (UDP, see SocketUtils). Each
 * event gets the next sequence number of its class name; every sleep interval a LastChangeEvent
 * tells the receivers the last numbers given, so they notice lost events (and that this terminal
 * is alive). Events are sent in order by the multicaster's thread once it is started, and at once
 * before that; a disabled multicaster sends nothing.
 */
public class EventMultiCaster implements Runnable {

    public static final int DEFAULT_PORT = 4450;
    public static final long DEFAULT_SLEEP_INTERVAL = 5000L;

    static final String KIND = "events";

    private final EventObjectEncoderAdapter encoder;
    private int port = DEFAULT_PORT;
    private final long sleepInterval = DEFAULT_SLEEP_INTERVAL;
    private volatile boolean enabled = true;
    private volatile boolean running = false;
    private Thread thread = null;
    private final LinkedList<ChangeEventObject> queue = new LinkedList<ChangeEventObject>();
    private final Hashtable<String, Long> lastSeqs = new Hashtable<String, Long>();

    public EventMultiCaster(EventObjectEncoderAdapter encoder) {
        this.encoder = encoder;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public long getSleepInterval() {
        return sleepInterval;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void start(String threadName) {
        if (running)
            return;
        running = true;
        thread = new Thread(this, threadName);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Stops the thread; events still queued are dropped.
     */
    public void shutdown() {
        synchronized (queue) {
            running = false;
            queue.clear();
            queue.notifyAll();
        }
    }

    public void fireEvent(ChangeEventObject event) {
        if (!enabled || event == null)
            return;
        synchronized (queue) {
            if (running) {
                queue.addLast(event);
                queue.notifyAll();
                return;
            }
        }
        send(event);
    }

    public void run() {
        long nextLastChange = System.currentTimeMillis();
        while (true) {
            ChangeEventObject event = null;
            boolean lastChange = false;
            synchronized (queue) {
                while (running && queue.isEmpty()) {
                    long wait = nextLastChange - System.currentTimeMillis();
                    if (wait <= 0) {
                        lastChange = true;
                        break;
                    }
                    try {
                        queue.wait(wait);
                    } catch (InterruptedException e) {
                        running = false;
                    }
                }
                if (!running)
                    break;
                if (!lastChange)
                    event = queue.removeFirst();
            }
            if (event != null) {
                send(event);
            } else {
                nextLastChange = System.currentTimeMillis() + Math.max(1L, sleepInterval);
                if (enabled) {
                    Hashtable<String, Long> seqs;
                    synchronized (lastSeqs) {
                        seqs = new Hashtable<String, Long>(lastSeqs);
                    }
                    send(new EventObjectEncoderAdapter.LastChangeEvent(seqs, SocketUtils.getLocalHostAddress(), new Date()));
                }
            }
        }
    }

    private void send(ChangeEventObject event) {
        try {
            String className = null;
            Long last = null;
            if (!(event instanceof EventObjectEncoderAdapter.LastChangeEvent)) {
                className = encoder.getClassName(event);
                synchronized (lastSeqs) {
                    last = lastSeqs.get(className);
                    long seq = last == null ? 1L : last.longValue() + 1L;
                    event.setSeq(seq);
                    lastSeqs.put(className, seq);
                }
            }
            byte[] data = encoder.encode(event);
            if (data != null) {
                SocketUtils.send(KIND, port, data);
            } else if (className != null) {
                // Not sent: the number is given again.
                synchronized (lastSeqs) {
                    if (last == null)
                        lastSeqs.remove(className);
                    else
                        lastSeqs.put(className, last);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
