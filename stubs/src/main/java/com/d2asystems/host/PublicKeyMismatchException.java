// Stand-in for the maker's payment host library (com.d2asystems.host), written from its callers.
package com.d2asystems.host;

/**
 * The payment host signed with another public key than the one held here. Its class name is also
 * sent as text to tell the other side of the mismatch.
 */
public class PublicKeyMismatchException extends Exception {

    public PublicKeyMismatchException() {
        super();
    }
}
