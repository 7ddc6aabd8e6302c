// Stand-in for the maker's device library (com.d2asystems.device), written from its callers.
package com.d2asystems.device;

/**
 * A card track that doesn't have the expected format.
 */
public class CardTrackException extends Exception {

    public CardTrackException(String message) {
        super(message);
    }
}
