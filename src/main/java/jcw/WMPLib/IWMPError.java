/*
 * Exposes a queue of errors through the comjni bridge: getErrorCount gives the number of entries,
 * getItem returns one IWMPErrorItem by index, and clearErrorQueue empties the queue.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPError extends IDispatch {
    public static final Guid IID = new Guid(-1590833283, (short) 5291, (short) 19483, new char[] {});

    void clearErrorQueue() throws ComJniException;

    int getErrorCount() throws ComJniException;

    IWMPErrorItem getItem(int index) throws ComJniException;

    void webHelp() throws ComJniException;
}
