/*
 * Gives access to the details of one input event over the comjni bridge. The source, from and to
 * elements come back as generic IDispatch objects that callers have to convert before using typed
 * methods. Modifier keys arrive as booleans, and the pointer position as int pairs in several
 * coordinate spaces.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPEventObject extends IDispatch {
    public static final Guid IID = new Guid(1525726913, (short) 18090, (short) 4563, new char[] {});

    IDispatch getSrcElement() throws ComJniException;

    boolean getAltKey() throws ComJniException;

    boolean getCtrlKey() throws ComJniException;

    boolean getShiftKey() throws ComJniException;

    IDispatch getFromElement() throws ComJniException;

    IDispatch getToElement() throws ComJniException;

    /**
     * setKeyCode is the only setter, so the key code is the one event detail a caller can change.
     */
    void setKeyCode(int keyCode) throws ComJniException;

    int getKeyCode() throws ComJniException;

    int getButton() throws ComJniException;

    int getX() throws ComJniException;

    int getY() throws ComJniException;

    int getClientX() throws ComJniException;

    int getClientY() throws ComJniException;

    int getOffsetX() throws ComJniException;

    int getOffsetY() throws ComJniException;

    int getScreenX() throws ComJniException;

    int getScreenY() throws ComJniException;

    int getScreenWidth() throws ComJniException;

    int getScreenHeight() throws ComJniException;
}
