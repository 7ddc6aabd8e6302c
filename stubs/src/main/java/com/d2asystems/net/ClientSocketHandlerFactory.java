// Replacement of the maker's library written from its callers.
package com.d2asystems.net;

import java.net.Socket;

public interface ClientSocketHandlerFactory {

    ClientSocketHandler newHandler(Socket socket);
}
