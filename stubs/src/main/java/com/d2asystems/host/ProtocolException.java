// Stand-in for the maker's payment host library (com.d2asystems.host), written from its callers.
package com.d2asystems.host;

/**
 * An exchange that doesn't follow the terminal protocol.
 */
public class ProtocolException extends Exception {

    public ProtocolException() {
        super();
    }

    public ProtocolException(String message) {
        super(message);
    }
}
