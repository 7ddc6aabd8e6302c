/*
 * Extends IWMPCore with one getter that returns the IWMPDVD wrapper.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.util.Guid;

public interface IWMPCore2 extends IWMPCore {

	public final static Guid IID = new Guid(0xbc17e5b7, (short) 0x7561,
			(short) 0x4c18, new char[] {});

	public IWMPDVD getDvd() throws ComJniException;

}
