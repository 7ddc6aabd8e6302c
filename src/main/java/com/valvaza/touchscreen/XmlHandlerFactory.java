/*
 * Each call returns a new XmlHandler bound to the given socket.
 */
package com.valvaza.touchscreen;

import com.d2asystems.net.ClientSocketHandler;
import com.d2asystems.net.ClientSocketHandlerFactory;

import java.net.Socket;

public class XmlHandlerFactory implements ClientSocketHandlerFactory {

    public ClientSocketHandler newHandler(Socket socket) {
        return new XmlHandler(socket);
    }
}
