/*
 * Declares an indexed collection of IWMPCdrom objects over IDispatch. getCount gives the size,
 * item fetches an entry by int index, and getByDriveSpecifier fetches one by a string instead.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPCdromCollection extends IDispatch {

	public final static Guid IID = new Guid(0xee4c8fe2, (short) 0x34b2,
			(short) 0x11d3, new char[] {});

	public int getCount() throws ComJniException;

	public IWMPCdrom item(int lIndex) throws ComJniException;

	public IWMPCdrom getByDriveSpecifier(String bstrDriveSpecifier)
			throws ComJniException;

}
