// Replacement of the maker's library written from its callers.
package com.d2asystems.util;

/**
 * Receives events from an event source (event bus, master election, ...).
 */
public interface EventObjectListener {

    void fireEvent(EventObject event);
}
