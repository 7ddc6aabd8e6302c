// Stand-in for the maker's payment host library (com.d2asystems.host), written from its callers.
package com.d2asystems.host;

/**
 * The terminal ended the exchange (EOT) before a response came.
 */
public class EOTException extends Exception {

    public EOTException() {
        super();
    }

    public EOTException(String message) {
        super(message);
    }
}
