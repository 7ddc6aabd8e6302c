// Replacement of the maker's library written from its callers.
package com.d2asystems.db;

import com.d2asystems.util.EventObject;

public interface WriteListener {

    /**
     * The event's source was written.
     */
    void written(EventObject event);
}
