/*
 * Extends IWMPCore2 with two factories that build objects from strings: an IWMPPlaylist from a
 * name and URL, and an IWMPMedia from a URL alone.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.util.Guid;

public interface IWMPCore3 extends IWMPCore2 {

	public final static Guid IID = new Guid(0x7587c667, (short) 0x628f,
			(short) 0x499f, new char[] {});

	public IWMPPlaylist newPlaylist(String bstrName, String bstrURL)
			throws ComJniException;

	public IWMPMedia newMedia(String bstrURL) throws ComJniException;

}
