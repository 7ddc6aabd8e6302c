/*
 * Declares a COM interface for a disc drive: its drive specifier, a playlist returned as
 * IWMPPlaylist, and an eject action.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPCdrom extends IDispatch {
	public static final Guid IID = new Guid(-810848616, (short) -30928, (short) 4563, new char[] {});

	public String getDriveSpecifier() throws ComJniException;

	public IWMPPlaylist getPlaylist() throws ComJniException;

	public void eject() throws ComJniException;

}
