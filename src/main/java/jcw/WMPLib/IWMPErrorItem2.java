/*
 * Extends IWMPErrorItem with one extra int, getCondition, under its own interface identifier.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.util.Guid;

public interface IWMPErrorItem2 extends IWMPErrorItem {
    public static final Guid IID = new Guid(-144912704, (short) -14724, (short) 18268, new char[] {});

    int getCondition() throws ComJniException;
}
