// Replacement of the maker's library written from its callers.
package com.d2asystems.util;

import com.d2asystems.net.SocketUtils;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.xmlrpc.WebServer;
import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcHandler;

/**
 * Keeps the files of a directory (the "archive" param of init) the same on every terminal: the
 * master announces each file (name and modification time) on the replicator port (UDP, see
 * SocketUtils) when it changes and every ANNOUNCE_INTERVAL; a terminal that is not master and
 * lacks that version fetches the file from the master over XML-RPC (a handler added to the given
 * WebServer, reached on the master's XML-RPC port).
 */
public class FileReplicator implements Runnable {

    public static final long SCAN_INTERVAL = 1000L;
    public static final long ANNOUNCE_INTERVAL = 10000L;

    private static final String KIND = "file-replicator";
    private static final String PREFIX = "D2A-FR";

    private final WebServer webServer;
    private final int xmlRpcPort;
    private final int replicatorPort;
    private File archive = new File(".");
    private volatile boolean master = false;
    private volatile boolean running = false;
    private String name = null;
    private DatagramSocket socket = null;
    private final HashMap<String, Long> announced = new HashMap<String, Long>();
    private long lastAnnounceAll = 0L;
    private long counter = 0L;
    private final Object monitor = new Object();

    public FileReplicator(WebServer webServer, int xmlRpcPort, int replicatorPort) {
        this.webServer = webServer;
        this.xmlRpcPort = xmlRpcPort;
        this.replicatorPort = replicatorPort;
    }

    /**
     * Params: "archive" (the directory) and "master" ("true"/"false").
     */
    public void init(TreeMap params) {
        Object dir = params.get("archive");
        if (dir != null)
            archive = new File(dir.toString());
        Object m = params.get("master");
        if (m != null)
            setMaster(Boolean.parseBoolean(m.toString()));
    }

    public void setMaster(boolean master) {
        this.master = master;
        synchronized (monitor) {
            announced.clear();
            monitor.notifyAll();
        }
    }

    /**
     * Starts replicating under name (masters and slaves must use the same name).
     */
    public synchronized void start(String name) {
        if (running)
            return;
        this.name = name;
        try {
            socket = SocketUtils.openReceiver(KIND, replicatorPort);
        } catch (SocketException e) {
            e.printStackTrace();
            return;
        }
        if (webServer != null)
            webServer.addHandler(getHandlerName(), new Handler());
        running = true;
        Thread sender = new Thread(this, "FileReplicator " + name);
        sender.setDaemon(true);
        sender.start();
        Thread receiver = new Thread(new Runnable() {
            public void run() {
                receive();
            }
        }, "FileReplicator receiver " + name);
        receiver.setDaemon(true);
        receiver.start();
    }

    public synchronized void shutdown() {
        if (!running)
            return;
        running = false;
        synchronized (monitor) {
            monitor.notifyAll();
        }
        if (webServer != null)
            webServer.removeHandler(getHandlerName());
        SocketUtils.closeReceiver(socket);
    }

    private String getHandlerName() {
        return "FileReplicator_" + name;
    }

    /**
     * The master's side: announce new and changed files.
     */
    public void run() {
        while (running) {
            if (master)
                announce();
            synchronized (monitor) {
                try {
                    if (running)
                        monitor.wait(SCAN_INTERVAL);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private void announce() {
        File[] files = archive.listFiles();
        if (files == null)
            return;
        long now = System.currentTimeMillis();
        boolean all = now - lastAnnounceAll >= ANNOUNCE_INTERVAL;
        if (all)
            lastAnnounceAll = now;
        for (File file : files) {
            if (!file.isFile())
                continue;
            long modified = file.lastModified();
            Long last;
            synchronized (monitor) {
                last = announced.put(file.getName(), modified);
            }
            if (all || last == null || last.longValue() != modified) {
                String notice = PREFIX + "|" + name + "|" + xmlRpcPort + "|" + file.getName() + "|" + modified + "|" + (counter++);
                try {
                    SocketUtils.send(KIND, replicatorPort, notice.getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The other side: fetch announced files this terminal does not have in that version.
     */
    private void receive() {
        DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
        while (running) {
            try {
                SocketUtils.receive(socket, packet);
            } catch (IOException e) {
                if (running)
                    e.printStackTrace();
                return;
            }
            String[] f = new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8).split("\\|", -1);
            if (master || f.length != 6 || !PREFIX.equals(f[0]) || !f[1].equals(name) || !isPlainName(f[3]))
                continue;
            try {
                int port = Integer.parseInt(f[2]);
                long modified = Long.parseLong(f[4]);
                File file = new File(archive, f[3]);
                if (file.isFile() && file.lastModified() == modified)
                    continue;
                fetch("http://" + packet.getAddress().getHostAddress() + ":" + port + "/RPC2", file, modified);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void fetch(String url, File file, long modified) throws Exception {
        Vector<Object> params = new Vector<Object>();
        params.addElement(file.getName());
        Object data = new XmlRpcClient(url).execute(getHandlerName() + ".getFile", params);
        if (!(data instanceof byte[]))
            throw new IOException("No file " + file.getName() + " from " + url);
        archive.mkdirs();
        File temp = new File(archive, file.getName() + ".replicating");
        Files.write(temp.toPath(), (byte[]) data);
        temp.setLastModified(modified);
        Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        file.setLastModified(modified);
    }

    private static boolean isPlainName(String name) {
        return name.length() > 0 && !name.equals(".") && !name.equals("..") && name.indexOf('/') == -1 && name.indexOf('\\') == -1;
    }

    /**
     * Serves the archive's files over XML-RPC: getFile(name) returns the file's bytes.
     */
    public class Handler implements XmlRpcHandler {

        public Object execute(String method, Vector params) throws Exception {
            // The server passes the whole name, handler name included.
            if (!method.substring(method.lastIndexOf('.') + 1).equals("getFile") || params.size() != 1 || !isPlainName(String.valueOf(params.elementAt(0))))
                throw new Exception("Unknown request " + method);
            File file = new File(archive, String.valueOf(params.elementAt(0)));
            if (!file.isFile())
                throw new Exception("No file " + file.getName());
            return Files.readAllBytes(file.toPath());
        }
    }
}
