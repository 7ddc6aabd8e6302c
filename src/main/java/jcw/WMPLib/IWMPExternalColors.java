/*
 * Extends IWMPExternal with more colour getters: medium and dark shades, and the button highlight,
 * shadow and hover face. All of them are returned as strings, like getAppColorLight.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.util.Guid;

public interface IWMPExternalColors extends IWMPExternal {
    public static final Guid IID = new Guid(-787689985, (short) 18221, (short) 18828, new char[] {});

    String getAppColorMedium() throws ComJniException;

    String getAppColorDark() throws ComJniException;

    String getAppColorButtonHighlight() throws ComJniException;

    String getAppColorButtonShadow() throws ComJniException;

    String getAppColorButtonHoverFace() throws ComJniException;
}
