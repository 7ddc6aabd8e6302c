/*
 * Declares a set of notification methods as a COM interface derived directly from IUnknown rather
 * than IDispatch, unlike most interfaces in this package. Every method returns void and receives
 * the new state, change code, item or input details as arguments, so an implementation learns of
 * changes through these calls. The calls cover open and play state, streams and buffering,
 * playlists and the media collection, mode and domain changes, and mouse and keyboard input.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

public interface IWMPEvents extends IUnknown {
    public static final Guid IID = new Guid(430334587, (short) -9570, (short) 18369, new char[] {});

    /**
     * The new state is a bare int; the interface defines no constants for it, so handlers compare
     * it against the codes the sender uses.
     */
    void openStateChange(int newState) throws ComJniException;

    void playStateChange(int newState) throws ComJniException;

    void audioLanguageChange(int languageId) throws ComJniException;

    void statusChange() throws ComJniException;

    void scriptCommand(String type, String param) throws ComJniException;

    void newStream() throws ComJniException;

    void disconnect(int result) throws ComJniException;

    /**
     * A single boolean separates the start of buffering from its end, so one callback handles
     * both.
     */
    void buffering(boolean start) throws ComJniException;

    void error() throws ComJniException;

    void warning(int warningType, int param, String description) throws ComJniException;

    void endOfStream(int result) throws ComJniException;

    /**
     * Both the old and the new position are passed as doubles, so a handler can work out the size
     * of a jump without keeping its own copy of the position.
     */
    void positionChange(double oldPosition, double newPosition) throws ComJniException;

    void markerHit(int markerNumber) throws ComJniException;

    void durationUnitChange(int newDurationUnit) throws ComJniException;

    void cdromMediaChange(int cdromNumber) throws ComJniException;

    /**
     * Playlist and media arguments arrive as plain IDispatch, so a handler has to convert them to
     * a more specific interface before it can call typed methods.
     */
    void playlistChange(IDispatch playlist, int change) throws ComJniException;

    void currentPlaylistChange(int change) throws ComJniException;

    void currentPlaylistItemAvailable(String itemName) throws ComJniException;

    void mediaChange(IDispatch item) throws ComJniException;

    void currentMediaItemAvailable(String itemName) throws ComJniException;

    void currentItemChange(IDispatch media) throws ComJniException;

    void mediaCollectionChange() throws ComJniException;

    void mediaCollectionAttributeStringAdded(String attributeName, String attributeValue) throws ComJniException;

    void mediaCollectionAttributeStringRemoved(String attributeName, String attributeValue) throws ComJniException;

    /**
     * The changed-attribute callback passes both the old and the new value, while the added and
     * removed callbacks pass only a single value.
     */
    void mediaCollectionAttributeStringChanged(String attributeName, String oldValue, String newValue) throws ComJniException;

    void playlistCollectionChange() throws ComJniException;

    void playlistCollectionPlaylistAdded(String playlistName) throws ComJniException;

    void playlistCollectionPlaylistRemoved(String playlistName) throws ComJniException;

    void playlistCollectionPlaylistSetAsDeleted(String playlistName, boolean deleted) throws ComJniException;

    void modeChange(String modeName, boolean newValue) throws ComJniException;

    void mediaError(IDispatch media) throws ComJniException;

    void openPlaylistSwitch(IDispatch item) throws ComJniException;

    void domainChange(String domain) throws ComJniException;

    void switchedToPlayerApplication() throws ComJniException;

    void switchedToControl() throws ComJniException;

    void playerDockedStateChange() throws ComJniException;

    void playerReconnect() throws ComJniException;

    /**
     * Mouse callbacks share one shape: the button and shiftState as shorts and the position as int
     * x and y.
     */
    void click(short button, short shiftState, int x, int y) throws ComJniException;

    void doubleClick(short button, short shiftState, int x, int y) throws ComJniException;

    void keyDown(short keyCode, short shiftState) throws ComJniException;

    /**
     * keyPress receives only a character code, while keyDown and keyUp also pass the shift state.
     */
    void keyPress(short keyAscii) throws ComJniException;

    void keyUp(short keyCode, short shiftState) throws ComJniException;

    void mouseDown(short button, short shiftState, int x, int y) throws ComJniException;

    void mouseMove(short button, short shiftState, int x, int y) throws ComJniException;

    void mouseUp(short button, short shiftState, int x, int y) throws ComJniException;
}
