// Replacement of the maker's library written from its callers.
package com.d2asystems.net;

import java.net.Socket;

/**
 * Serves one accepted connection (run() is called on a thread of the ServerSocketManager).
 */
public abstract class ClientSocketHandler implements Runnable {

    protected Socket socket;

    public ClientSocketHandler(Socket socket) {
        this.socket = socket;
    }
}
