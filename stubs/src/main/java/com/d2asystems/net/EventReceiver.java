// Replacement of the maker's library written from its callers.
package com.d2asystems.net;

import com.d2asystems.util.ChangeEventObject;
import com.d2asystems.util.EventObjectListener;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Receives the change events of the other terminals' EventMultiCasters on its port and passes
 * them to its listeners, on its own thread. It remembers when each host was last heard from and,
 * per sender and class name, the last sequence number: when numbers were skipped (events lost) it
 * first passes a SynchronizeAllEvent whose source is the latest event of that kind.
 */
public class EventReceiver implements Runnable {

    private final EventObjectEncoderAdapter encoder;
    private String name = "EventReceiver";
    private int port = EventMultiCaster.DEFAULT_PORT;
    private volatile boolean running = false;
    private volatile DatagramSocket socket = null;
    private Thread thread = null;
    private final Vector<EventObjectListener> listeners = new Vector<EventObjectListener>();
    private final Map<String, Long> lastEventTimes = new HashMap<String, Long>();
    private final Map<String, Long> lastSeqs = new HashMap<String, Long>();
    private final Map<String, ChangeEventObject> lastEvents = new HashMap<String, ChangeEventObject>();

    public EventReceiver(EventObjectEncoderAdapter encoder) {
        this.encoder = encoder;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void addEventObjectListener(EventObjectListener l) {
        if (l != null && !listeners.contains(l))
            listeners.addElement(l);
    }

    public void removeEventObjectListener(EventObjectListener l) {
        listeners.remove(l);
    }

    /**
     * The local time (ms) the last event from hostAddress came in, or null if none has.
     */
    public Long getLastEventTime(String hostAddress) {
        synchronized (lastEventTimes) {
            return lastEventTimes.get(hostAddress);
        }
    }

    public synchronized void start() {
        if (running)
            return;
        try {
            socket = SocketUtils.openReceiver(EventMultiCaster.KIND, port);
        } catch (SocketException e) {
            e.printStackTrace();
            return;
        }
        running = true;
        thread = new Thread(this, name);
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void shutdown() {
        running = false;
        SocketUtils.closeReceiver(socket);
    }

    /**
     * Opens the receiving socket anew (e.g. after a network change).
     */
    public synchronized void resetSocket() {
        if (!running)
            return;
        DatagramSocket old = socket;
        try {
            socket = SocketUtils.openReceiver(EventMultiCaster.KIND, port);
        } catch (SocketException e) {
            e.printStackTrace();
        }
        if (old != socket)
            SocketUtils.closeReceiver(old);
    }

    public void run() {
        DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
        while (running) {
            DatagramSocket s = socket;
            try {
                SocketUtils.receive(s, packet);
            } catch (IOException e) {
                if (running && s == socket) {
                    e.printStackTrace();
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException ie) {
                        return;
                    }
                }
                continue;
            }
            byte[] data = Arrays.copyOfRange(packet.getData(), packet.getOffset(), packet.getOffset() + packet.getLength());
            ChangeEventObject event = encoder.decode(data);
            if (event != null)
                received(packet.getAddress().getHostAddress() + ":" + packet.getPort(), event);
        }
    }

    private void received(String sender, ChangeEventObject event) {
        synchronized (lastEventTimes) {
            lastEventTimes.put(event.getHostAddress(), System.currentTimeMillis());
        }
        if (event instanceof EventObjectEncoderAdapter.LastChangeEvent) {
            Map<String, Long> seqs = ((EventObjectEncoderAdapter.LastChangeEvent) event).getLastSeqs();
            if (seqs != null) {
                for (Map.Entry<String, Long> entry : seqs.entrySet()) {
                    String key = sender + " " + entry.getKey();
                    ChangeEventObject missed = null;
                    synchronized (lastSeqs) {
                        Long last = lastSeqs.get(key);
                        if (last != null && entry.getValue() > last)
                            missed = lastEvents.get(key);
                        lastSeqs.put(key, entry.getValue());
                    }
                    if (missed != null)
                        deliver(new EventObjectEncoderAdapter.SynchronizeAllEvent(missed, event.getHostAddress(), new Date()));
                }
            }
        } else {
            String key = sender + " " + encoder.getClassName(event);
            boolean missed;
            synchronized (lastSeqs) {
                Long last = lastSeqs.get(key);
                missed = last != null && event.getSeq() > last + 1;
                lastSeqs.put(key, event.getSeq());
                lastEvents.put(key, event);
            }
            if (missed)
                deliver(new EventObjectEncoderAdapter.SynchronizeAllEvent(event, event.getHostAddress(), new Date()));
        }
        deliver(event);
    }

    private void deliver(ChangeEventObject event) {
        for (EventObjectListener l : new Vector<EventObjectListener>(listeners)) {
            try {
                l.fireEvent(event);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
