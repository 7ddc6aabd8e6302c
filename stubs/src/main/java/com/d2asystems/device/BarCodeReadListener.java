// Stand-in for the maker's device library (com.d2asystems.device), written from its callers.
package com.d2asystems.device;

/**
 * Told of each bar code read; the event's source is the reader. A bar code listener can also take
 * a reader's reads exclusively, as a card read listener does.
 */
public interface BarCodeReadListener extends CardReadListener {
}
