/*
 * Describes one error entry as returned by IWMPError.getItem: an int code, a text description, an
 * int remedy and a custom URL string. The context comes back as a comjni Variant, so its type can
 * vary.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

public interface IWMPErrorItem extends IDispatch {
    public static final Guid IID = new Guid(907331142, (short) 15163, (short) 19943, new char[] {});

    int getErrorCode() throws ComJniException;

    String getErrorDescription() throws ComJniException;

    Variant getErrorContext() throws ComJniException;

    int getRemedy() throws ComJniException;

    String getCustomUrl() throws ComJniException;
}
