/*
 * Declares a COM interface with a single value, a skin URL, which can be read as a return value or
 * through an array argument.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IUPnPService_IWMPUPnPSkinRetrieverDual extends IDispatch {
	public static final Guid IID = new Guid(-1401670104, (short) -26851, (short) 19486, new char[] {});

	public String getSkinURL() throws ComJniException;

	public void getSkinURL(String[] skinUrl) throws ComJniException;

}
