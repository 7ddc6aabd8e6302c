// Stand-in for the maker's device library (com.d2asystems.device), written from its callers.
package com.d2asystems.device;

import com.d2asystems.util.EventObject;

/**
 * Told of each card swipe; the event's source is the reader.
 */
public interface CardReadListener {

    void read(EventObject event);
}
