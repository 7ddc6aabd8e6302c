// Stand-in for the maker's payment host library (com.d2asystems.host), written from its callers.
package com.d2asystems.host;

/**
 * The terminal refused (NAK) the message sent.
 */
public class NAKException extends Exception {

    public NAKException() {
        super();
    }

    public NAKException(String message) {
        super(message);
    }
}
