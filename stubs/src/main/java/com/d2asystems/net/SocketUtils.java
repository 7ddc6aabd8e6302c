// Replacement of the maker's library written from its callers.
package com.d2asystems.net;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Network helpers, and the UDP transport shared by the event bus, the master election and the file
 * replicator of this package.
 * <p>
 * A datagram for a channel ("kind") on a port is sent to the broadcast address of each network of
 * this machine at that port (the other machines of the store), and to 127.0.0.1 at every port a
 * receiver of the same kind on this machine has bound (listed as files in a directory under
 * java.io.tmpdir). So terminals on one machine reach each other whatever ports they are set to, and
 * a receiver whose port is taken binds a free one instead. A receiver drops the datagrams this
 * process sent and copies of one it has just had (the same datagram can come both ways).
 */
public class SocketUtils {

    private static final File LOCAL_PORTS_DIR = new File(System.getProperty("java.io.tmpdir"), "d2a-udp-ports");
    private static final long CACHE_MILLIS = 5000L;
    private static final long DUPLICATE_WINDOW_MILLIS = 2000L;

    private static DatagramSocket sender = null;
    private static final Map<DatagramSocket, File> registrations = new HashMap<DatagramSocket, File>();
    private static List<InetAddress> broadcastAddresses = null;
    private static List<InetAddress> localAddresses = null;
    private static long addressesRead = 0L;
    private static final Map<DatagramSocket, LinkedHashMap<Long, Long>> recent = new HashMap<DatagramSocket, LinkedHashMap<Long, Long>>();

    /**
     * The number of network connections in use: interfaces that are up, not loopback, not
     * point-to-point, not virtual, with an IPv4 address.
     */
    public static int getNetworkConnectionsCount() throws SocketException {
        int count = 0;
        Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
        while (e != null && e.hasMoreElements()) {
            NetworkInterface ni = e.nextElement();
            if (ni.isUp() && !ni.isLoopback() && !ni.isPointToPoint() && !ni.isVirtual()) {
                for (Enumeration<InetAddress> a = ni.getInetAddresses(); a.hasMoreElements(); ) {
                    if (a.nextElement() instanceof Inet4Address) {
                        count++;
                        break;
                    }
                }
            }
        }
        return count;
    }

    /**
     * True for an IPv4 address in dotted form that other machines can reach this one by: not
     * 0.0.0.0, not loopback (127.x.x.x), not self-assigned (169.254.x.x).
     */
    public static boolean isValidIP(String ip) {
        if (ip == null)
            return false;
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4)
            return false;
        int[] n = new int[4];
        for (int i = 0; i < 4; i++) {
            if (parts[i].length() == 0 || parts[i].length() > 3)
                return false;
            for (int j = 0; j < parts[i].length(); j++) {
                if (!Character.isDigit(parts[i].charAt(j)))
                    return false;
            }
            n[i] = Integer.parseInt(parts[i]);
            if (n[i] > 255)
                return false;
        }
        if (n[0] == 0 || n[0] == 127)
            return false;
        return !(n[0] == 169 && n[1] == 254);
    }

    /**
     * A receiving socket of kind on port (a free port when port is taken), listed so that
     * senders on this machine find it.
     */
    public static DatagramSocket openReceiver(String kind, int port) throws SocketException {
        DatagramSocket socket;
        try {
            socket = new DatagramSocket(port);
        } catch (BindException e) {
            socket = new DatagramSocket(0);
            System.out.println("UDP port " + port + " (" + kind + ") is in use; receiving on " + socket.getLocalPort());
        }
        try {
            LOCAL_PORTS_DIR.mkdirs();
            File file = new File(LOCAL_PORTS_DIR, kind + "." + socket.getLocalPort());
            file.createNewFile();
            file.deleteOnExit();
            synchronized (registrations) {
                registrations.put(socket, file);
            }
        } catch (IOException | SecurityException e) {
            System.out.println("Cannot list UDP port " + socket.getLocalPort() + " (" + kind + "): " + e);
        }
        return socket;
    }

    /**
     * Closes a socket of openReceiver and takes it off the list.
     */
    public static void closeReceiver(DatagramSocket socket) {
        if (socket == null)
            return;
        File file;
        synchronized (registrations) {
            file = registrations.remove(socket);
        }
        synchronized (recent) {
            recent.remove(socket);
        }
        if (file != null)
            file.delete();
        socket.close();
    }

    /**
     * Sends data to the receivers of kind: the broadcast addresses at port, and this machine's
     * receivers of kind at their ports.
     */
    public static void send(String kind, int port, byte[] data) throws IOException {
        DatagramSocket socket = getSender();
        IOException failure = null;
        int sent = 0;
        for (InetAddress address : getBroadcastAddresses()) {
            try {
                socket.send(new DatagramPacket(data, data.length, address, port));
                sent++;
            } catch (IOException e) {
                failure = e;
            }
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        for (int localPort : getLocalPorts(kind)) {
            try {
                socket.send(new DatagramPacket(data, data.length, loopback, localPort));
                sent++;
            } catch (IOException e) {
                failure = e;
            }
        }
        if (sent == 0 && failure != null)
            throw failure;
    }

    /**
     * Receives the next datagram that this process did not send and that is not a copy of one
     * just received.
     */
    public static void receive(DatagramSocket socket, DatagramPacket packet) throws IOException {
        byte[] buffer = packet.getData();
        while (true) {
            packet.setData(buffer);
            socket.receive(packet);
            if (isOwn(packet) || isDuplicate(socket, packet))
                continue;
            return;
        }
    }

    private static synchronized DatagramSocket getSender() throws SocketException {
        if (sender == null || sender.isClosed()) {
            sender = new DatagramSocket();
            sender.setBroadcast(true);
        }
        return sender;
    }

    private static boolean isOwn(DatagramPacket packet) {
        DatagramSocket s;
        synchronized (SocketUtils.class) {
            s = sender;
        }
        if (s == null || packet.getPort() != s.getLocalPort())
            return false;
        InetAddress address = packet.getAddress();
        return address.isLoopbackAddress() || getLocalAddresses().contains(address);
    }

    private static boolean isDuplicate(DatagramSocket socket, DatagramPacket packet) {
        CRC32 crc = new CRC32();
        crc.update(packet.getData(), packet.getOffset(), packet.getLength());
        int hash = Arrays.hashCode(Arrays.copyOfRange(packet.getData(), packet.getOffset(), packet.getOffset() + packet.getLength()));
        long key = (crc.getValue() << 32) ^ (hash & 0xffffffffL) ^ packet.getLength();
        long now = System.currentTimeMillis();
        synchronized (recent) {
            LinkedHashMap<Long, Long> seen = recent.get(socket);
            if (seen == null) {
                seen = new LinkedHashMap<Long, Long>();
                recent.put(socket, seen);
            }
            for (Iterator<Long> i = seen.values().iterator(); i.hasNext(); ) {
                if (now - i.next() > DUPLICATE_WINDOW_MILLIS)
                    i.remove();
                else
                    break;
            }
            if (seen.containsKey(key))
                return true;
            seen.put(key, now);
            return false;
        }
    }

    private static List<Integer> getLocalPorts(String kind) {
        List<Integer> ports = new ArrayList<Integer>();
        String[] names = LOCAL_PORTS_DIR.list();
        if (names == null)
            return ports;
        String prefix = kind + ".";
        for (String name : names) {
            if (name.startsWith(prefix)) {
                try {
                    ports.add(Integer.valueOf(name.substring(prefix.length())));
                } catch (NumberFormatException e) {
                    // not an entry
                }
            }
        }
        return ports;
    }

    private static synchronized List<InetAddress> getBroadcastAddresses() {
        readAddresses();
        return broadcastAddresses;
    }

    private static synchronized List<InetAddress> getLocalAddresses() {
        readAddresses();
        return localAddresses;
    }

    private static void readAddresses() {
        long now = System.currentTimeMillis();
        if (broadcastAddresses != null && now - addressesRead < CACHE_MILLIS)
            return;
        List<InetAddress> broadcast = new ArrayList<InetAddress>();
        List<InetAddress> local = new ArrayList<InetAddress>();
        try {
            Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
            while (e != null && e.hasMoreElements()) {
                NetworkInterface ni = e.nextElement();
                if (!ni.isUp())
                    continue;
                for (InterfaceAddress ia : ni.getInterfaceAddresses()) {
                    local.add(ia.getAddress());
                    if (!ni.isLoopback() && ia.getBroadcast() != null && !broadcast.contains(ia.getBroadcast()))
                        broadcast.add(ia.getBroadcast());
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        broadcastAddresses = broadcast;
        localAddresses = local;
        addressesRead = now;
    }

    /**
     * The address this machine is known by to the other terminals (the one put in change
     * events).
     */
    public static String getLocalHostAddress() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (IOException e) {
            return InetAddress.getLoopbackAddress().getHostAddress();
        }
    }
}
