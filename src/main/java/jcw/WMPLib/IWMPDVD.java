/*
 * Declares DVD navigation over IDispatch: an availability check by item string, a domain string
 * getter, and four argument-free commands. IWMPCore2.getDvd returns this type.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPDVD extends IDispatch {

	public final static Guid IID = new Guid(0x8da61686, (short) 0x4668,
			(short) 0x4a5c, new char[] {});

	public boolean getIsAvailable(String bstrItem) throws ComJniException;

	public String getDomain() throws ComJniException;

	public void topMenu() throws ComJniException;

	public void titleMenu() throws ComJniException;

	public void back() throws ComJniException;

	public void resume() throws ComJniException;

}
