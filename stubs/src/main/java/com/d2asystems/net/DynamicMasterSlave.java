// Replacement of the maker's library written from its callers.
package com.d2asystems.net;

import com.d2asystems.util.EventObject;
import com.d2asystems.util.EventObjectListener;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

/**
 * Elects one master among the terminals of a store (UDP, see SocketUtils). Every terminal sends a
 * heart beat each second on the heart-beat port; a terminal that is not heard for PEER_TIMEOUT is
 * gone. A terminal that starts asks on the negotiation port, and the master answers with its heart
 * beat at once. When no live terminal claims to be master, the terminal running the longest claims
 * it (after PEER_TIMEOUT of its own start); if two claim it, the one running longer keeps it.
 * Master changes reach the master change listeners as MasterChangeEvents; fireReceiverResetEvent
 * sends a ReceiverResetEvent to the receiver reset listeners.
 */
public class DynamicMasterSlave implements Runnable {

    public static int MASTER_HEART_BEAT_PORT = 4451;
    public static int MASTER_NEGOTIATION_PORT = 4452;

    public static final long HEART_BEAT_INTERVAL = 1000L;
    public static final long PEER_TIMEOUT = 4000L;

    private static final String HEART_BEAT_KIND = "master-heart-beat";
    private static final String NEGOTIATION_KIND = "master-negotiation";
    private static final String PREFIX = "D2A-DMS";

    private int masterHeartBeatPort = MASTER_HEART_BEAT_PORT;
    private int masterNegotiationPort = MASTER_NEGOTIATION_PORT;
    private boolean debug = false;

    private final long nodeId = new Random().nextLong() & Long.MAX_VALUE;
    private long startTime = 0L;
    private long beat = 0L;
    private volatile boolean running = false;
    private DatagramSocket heartBeatSocket = null;
    private DatagramSocket negotiationSocket = null;
    private final Object beatMonitor = new Object();

    private final HashMap<Long, Peer> peers = new HashMap<Long, Peer>();
    private boolean master = false;
    private Peer masterPeer = null;
    private boolean masterKnown = false;

    private final Vector<EventObjectListener> masterChangeListeners = new Vector<EventObjectListener>();
    private final Vector<EventObjectListener> receiverResetListeners = new Vector<EventObjectListener>();

    public DynamicMasterSlave() {
    }

    public void setMasterHeartBeatPort(int port) {
        this.masterHeartBeatPort = port;
    }

    public int getMasterHearBeatPort() {
        return masterHeartBeatPort;
    }

    public void setMasterNegotiationPort(int port) {
        this.masterNegotiationPort = port;
    }

    public int getMasterNegotiationPort() {
        return masterNegotiationPort;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void addMasterChangeListener(EventObjectListener l) {
        if (l != null && !masterChangeListeners.contains(l))
            masterChangeListeners.addElement(l);
    }

    public void removeMasterChangeListener(EventObjectListener l) {
        masterChangeListeners.remove(l);
    }

    public void addReceiverResetListener(EventObjectListener l) {
        if (l != null && !receiverResetListeners.contains(l))
            receiverResetListeners.addElement(l);
    }

    /**
     * Tells the receiver reset listeners to open their receiving sockets anew.
     */
    public void fireReceiverResetEvent() {
        ReceiverResetEvent event = new ReceiverResetEvent(this);
        for (EventObjectListener l : new Vector<EventObjectListener>(receiverResetListeners))
            l.fireEvent(event);
    }

    public synchronized boolean isMaster() {
        return master;
    }

    /**
     * The address of the master terminal, or null while none is known.
     */
    public InetAddress getMaster() {
        String address;
        synchronized (this) {
            if (master)
                address = SocketUtils.getLocalHostAddress();
            else if (masterPeer != null)
                address = masterPeer.hostAddress;
            else
                return null;
        }
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            return null;
        }
    }

    /**
     * Starts taking part in the election.
     */
    public synchronized void start() {
        if (running)
            return;
        try {
            heartBeatSocket = SocketUtils.openReceiver(HEART_BEAT_KIND, masterHeartBeatPort);
            negotiationSocket = SocketUtils.openReceiver(NEGOTIATION_KIND, masterNegotiationPort);
        } catch (SocketException e) {
            e.printStackTrace();
            SocketUtils.closeReceiver(heartBeatSocket);
            heartBeatSocket = null;
            return;
        }
        running = true;
        startTime = System.currentTimeMillis();
        startThread(new Runnable() {
            public void run() {
                listen(heartBeatSocket);
            }
        }, "DynamicMasterSlave heart beat");
        startThread(new Runnable() {
            public void run() {
                listen(negotiationSocket);
            }
        }, "DynamicMasterSlave negotiation");
        startThread(this, "DynamicMasterSlave");
        send(NEGOTIATION_KIND, masterNegotiationPort, "ASK");
    }

    /**
     * Leaves the election.
     */
    public void shutdown() {
        synchronized (this) {
            running = false;
            notifyAll();
        }
        synchronized (beatMonitor) {
            beatMonitor.notifyAll();
        }
        SocketUtils.closeReceiver(heartBeatSocket);
        SocketUtils.closeReceiver(negotiationSocket);
    }

    /**
     * Waits until a master is known, at most a little more than PEER_TIMEOUT after start().
     */
    public synchronized void waitForMaster() {
        long end = System.currentTimeMillis() + PEER_TIMEOUT + 2 * HEART_BEAT_INTERVAL;
        while (running && !masterKnown) {
            long wait = end - System.currentTimeMillis();
            if (wait <= 0)
                break;
            try {
                wait(wait);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void run() {
        while (running) {
            send(HEART_BEAT_KIND, masterHeartBeatPort, "BEAT");
            elect();
            synchronized (beatMonitor) {
                try {
                    if (running)
                        beatMonitor.wait(HEART_BEAT_INTERVAL);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private void listen(DatagramSocket socket) {
        DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
        while (running) {
            try {
                SocketUtils.receive(socket, packet);
            } catch (IOException e) {
                if (running)
                    e.printStackTrace();
                return;
            }
            String[] f = new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8).split("\\|", -1);
            if (f.length != 7 || !PREFIX.equals(f[0]))
                continue;
            long id;
            try {
                id = Long.parseLong(f[2]);
                if (id == nodeId)
                    continue;
                Peer peer = new Peer(id, Long.parseLong(f[3]), f[4], "1".equals(f[5]));
                synchronized (this) {
                    peers.put(id, peer);
                }
            } catch (NumberFormatException e) {
                continue;
            }
            if ("ASK".equals(f[1]) && isMaster())
                send(HEART_BEAT_KIND, masterHeartBeatPort, "BEAT");
            elect();
        }
    }

    private void elect() {
        boolean changed;
        synchronized (this) {
            long now = System.currentTimeMillis();
            for (Iterator<Peer> i = peers.values().iterator(); i.hasNext(); ) {
                if (now - i.next().seen > PEER_TIMEOUT)
                    i.remove();
            }
            Peer bestMaster = null;
            boolean bestOverall = true;
            for (Peer p : peers.values()) {
                if (p.master && (bestMaster == null || p.ranksBefore(bestMaster.startTime, bestMaster.id)))
                    bestMaster = p;
                if (p.ranksBefore(startTime, nodeId))
                    bestOverall = false;
            }
            boolean newMaster;
            Peer newMasterPeer;
            if (master) {
                newMaster = bestMaster == null || !bestMaster.ranksBefore(startTime, nodeId);
                newMasterPeer = newMaster ? null : bestMaster;
            } else if (bestMaster != null) {
                newMaster = false;
                newMasterPeer = bestMaster;
            } else {
                newMaster = bestOverall && now - startTime >= PEER_TIMEOUT;
                newMasterPeer = null;
            }
            changed = newMaster != master || (newMasterPeer == null ? masterPeer != null : masterPeer == null || newMasterPeer.id != masterPeer.id);
            master = newMaster;
            masterPeer = newMasterPeer;
            if (master || masterPeer != null) {
                masterKnown = true;
                notifyAll();
            }
            if (changed && debug)
                System.out.println("DynamicMasterSlave: " + (master ? "this terminal is master" : masterPeer == null ? "no master" : "master is " + masterPeer.hostAddress));
        }
        if (changed) {
            if (master)
                send(HEART_BEAT_KIND, masterHeartBeatPort, "BEAT");
            MasterChangeEvent event = new MasterChangeEvent(this, getMaster());
            for (EventObjectListener l : new Vector<EventObjectListener>(masterChangeListeners))
                l.fireEvent(event);
        }
    }

    private void send(String kind, int port, String type) {
        String message;
        synchronized (this) {
            message = PREFIX + "|" + type + "|" + nodeId + "|" + startTime + "|" + SocketUtils.getLocalHostAddress() + "|" + (master ? "1" : "0") + "|" + (beat++);
        }
        try {
            SocketUtils.send(kind, port, message.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            if (debug)
                e.printStackTrace();
        }
    }

    private static void startThread(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }

    private static class Peer {
        final long id;
        final long startTime;
        final String hostAddress;
        final boolean master;
        final long seen = System.currentTimeMillis();

        Peer(long id, long startTime, String hostAddress, boolean master) {
            this.id = id;
            this.startTime = startTime;
            this.hostAddress = hostAddress;
            this.master = master;
        }

        /**
         * True when this peer comes before (startTime, id): it has run longer.
         */
        boolean ranksBefore(long otherStartTime, long otherId) {
            return startTime < otherStartTime || (startTime == otherStartTime && id < otherId);
        }
    }

    /**
     * The master changed; the data is the new master's address (null while none is known).
     */
    public static class MasterChangeEvent extends EventObject {

        public MasterChangeEvent(DynamicMasterSlave source, InetAddress master) {
            super(source, master);
        }

        public InetAddress getMaster() {
            return (InetAddress) getData();
        }
    }

    /**
     * Receiving sockets should be opened anew.
     */
    public static class ReceiverResetEvent extends EventObject {

        public ReceiverResetEvent(DynamicMasterSlave source) {
            super(source);
        }
    }
}
