/*
 * Exposes a version string and a light colour value as text, and takes an IDispatch object through
 * setOnColorChange to act as a colour-change handler.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPExternal extends IDispatch {
    public static final Guid IID = new Guid(-489921652, (short) -724, (short) 16539, new char[] {});

    String getVersion() throws ComJniException;

    String getAppColorLight() throws ComJniException;

    void setOnColorChange(IDispatch handler) throws ComJniException;
}
