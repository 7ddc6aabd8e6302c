// Replacement of the maker's library written from its callers.
package com.d2asystems.db;

import com.d2asystems.util.EventObject;

public interface DeleteListener {

    /**
     * The event's source was deleted; a Date as the event's data marks a soft delete (disabled on
     * that date).
     */
    void deleted(EventObject event);
}
