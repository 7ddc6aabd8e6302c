// Replacement of the maker's library written from its callers.
package com.d2asystems.net;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Accepts connections on a TCP port and serves each with a handler from the factory, on at most
 * maxThreads threads at once (0: as many as needed).
 */
public class ServerSocketManager implements Runnable {

    private final int port;
    private final int maxThreads;
    private final ClientSocketHandlerFactory factory;
    private volatile boolean running = false;
    private ServerSocket serverSocket = null;
    private ExecutorService executor = null;

    public ServerSocketManager(int port, int maxThreads, ClientSocketHandlerFactory factory) {
        this.port = port;
        this.maxThreads = maxThreads;
        this.factory = factory;
    }

    public synchronized void start() {
        if (running)
            return;
        try {
            serverSocket = new ServerSocket(port);
        } catch (IOException e) {
            System.out.println("ServerSocketManager: cannot listen on port " + port + ": " + e);
            return;
        }
        executor = maxThreads > 0 ? Executors.newFixedThreadPool(maxThreads) : Executors.newCachedThreadPool();
        running = true;
        Thread thread = new Thread(this, "ServerSocketManager " + port);
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void shutdown() {
        running = false;
        try {
            if (serverSocket != null)
                serverSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (executor != null)
            executor.shutdown();
    }

    public void run() {
        while (running) {
            Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                if (running)
                    e.printStackTrace();
                continue;
            }
            try {
                executor.execute(factory.newHandler(socket));
            } catch (RuntimeException e) {
                e.printStackTrace();
                try {
                    socket.close();
                } catch (IOException ioe) {
                }
            }
        }
    }
}
