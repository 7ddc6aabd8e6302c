// Replacement of the maker's library written from its callers.
package com.d2asystems.db;

import com.d2asystems.util.EventObject;

public interface DeleteVetoListener {

    /**
     * Called before the event's source is deleted; throwing stops the delete.
     */
    void deleting(EventObject event) throws DeleteVetoException;
}
