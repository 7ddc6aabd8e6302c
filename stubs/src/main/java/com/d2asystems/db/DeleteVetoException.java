// Replacement of the maker's library written from its callers.
package com.d2asystems.db;

/**
 * Thrown by a DeleteVetoListener to stop a delete; the message says why.
 */
public class DeleteVetoException extends Exception {

    private final transient Object source;

    public DeleteVetoException(Object source, String message) {
        super(message);
        this.source = source;
    }

    /**
     * The object that refused the delete.
     */
    public Object getSource() {
        return source;
    }
}
