// Stand-in for the maker's client library (com.d2asystems.client), written from its callers.
package com.d2asystems.client;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A request that writes itself to the connection of the host it goes to.
 */
public abstract class Request {

    public abstract void write(OutputStream out) throws IOException;
}
