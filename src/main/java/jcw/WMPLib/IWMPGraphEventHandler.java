/*
 * Declares a dispatch interface whose methods all take an int graph as the first argument, which
 * identifies the graph, followed by the details of the event. Most methods only report a change
 * and return nothing. Some take boolean or int arrays that a handler can write into, and that is
 * how a decision such as cancel travels back to the caller.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

public interface IWMPGraphEventHandler extends IDispatch {
    public static final Guid IID = new Guid(1800735045, (short) 399, (short) 4563, new char[] {});

    void notifyGraphStateChange(int graph, int state) throws ComJniException;

    /**
     * It takes the same arguments as notifyGraphStateChange; only its name marks it as the
     * asynchronous variant.
     */
    void asyncNotifyGraphStateChange(int graph, int state) throws ComJniException;

    void notifyRateChange(int graph, double rate) throws ComJniException;

    void notifyPlaybackEnd(int graph, String url, int eventTime) throws ComJniException;

    void notifyStreamEnd(int graph) throws ComJniException;

    void notifyScriptCommand(int graph, String command, String param) throws ComJniException;

    void notifyEarlyScriptCommand(int graph, String command, String param, double time) throws ComJniException;

    void notifyMarkerHit(int graph, int marker) throws ComJniException;

    /**
     * Error details come as an int code, two int parameters, a description string and an IUnknown
     * context object whose type is not fixed here.
     */
    void notifyGraphError(int graph, int errorCode, int param1, int param2, String description, IUnknown context)
            throws ComJniException;

    /**
     * flags and cancel are arrays, and Java passes the array reference, so values the handler
     * writes into them reach the caller. user and password are plain Strings and cannot be passed
     * back this way.
     */
    void notifyAcquireCredentials(int graph, String url, String realm, String user, String password, int[] flags,
                                  boolean[] cancel) throws ComJniException;

    void notifyUntrustedLicense(int graph, String url, boolean[] cancel) throws ComJniException;

    /**
     * postData comes with a separate postDataLength int that states how many bytes the posted data
     * holds.
     */
    void notifyLicenseDialog(int graph, String url, String content, byte[] postData, int postDataLength, int result)
            throws ComJniException;

    void notifyNeedsIndividualization(int graph, boolean[] result) throws ComJniException;

    void notifyNewMetadata(int graph) throws ComJniException;

    void notifyNewMediaCaps(int graph) throws ComJniException;

    void notifyDisconnect(int graph, int result) throws ComJniException;

    void notifySave(int graph, int fileType, int result) throws ComJniException;

    void notifyDelayClose(int graph, boolean delay) throws ComJniException;

    void notifyDVD(int graph, int eventCode, int param1, int param2) throws ComJniException;

    void notifyRequestAppThreadAction(int graph, int action) throws ComJniException;

    void notifyPrerollReady(int graph) throws ComJniException;

    void notifyNewIcons(int graph) throws ComJniException;

    void notifyStepComplete(int graph) throws ComJniException;

    void notifyNewBitrate(int graph, int bitrate) throws ComJniException;

    /**
     * filterGraph arrives as an int rather than an object, and the pre-render call differs from
     * the post-render one only by the extra param3.
     */
    void notifyGraphCreationPreRender(int graph, int filterGraph, int param1, int param2, int param3)
            throws ComJniException;

    void notifyGraphCreationPostRender(int graph, int filterGraph, int param1, int param2) throws ComJniException;

    void notifyGraphUserEvent(int graph, int eventCode) throws ComJniException;

    void notifyRevocation(int graph, boolean[] cancel) throws ComJniException;

    /**
     * canceled and succeeded are separate arrays, which lets the handler report two independent
     * outcomes back to the caller.
     */
    void notifyNeedsWMGraphIndividualization(int graph, int window, int flags, boolean[] canceled,
                                             boolean[] succeeded) throws ComJniException;

    void notifyNeedsFullscreen(int graph) throws ComJniException;
}
