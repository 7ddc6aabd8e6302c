// Stand-in for the maker's device library (com.d2asystems.device), written from its callers.
package com.d2asystems.device;

/**
 * A magnetic stripe reader: the tracks of the last swipe, and the listener that takes the swipes.
 * Tracks are given as read, with their start and end sentinels.
 */
public interface MagneticReader {

    void addExclusiveCardReadListener(CardReadListener listener);

    void removeExclusiveCardReadListener(CardReadListener listener);

    String getTrack1();

    String getTrack2();

    String getTrack3();

    boolean isTrack1Available();

    boolean isTrack2Available();

    boolean isTrack3Available();
}
