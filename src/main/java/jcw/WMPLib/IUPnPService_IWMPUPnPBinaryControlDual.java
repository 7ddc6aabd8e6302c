/*
 * Declares a COM interface for a two-state control whose state is a read-write string, with setOn
 * and setOff actions that switch it directly.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IUPnPService_IWMPUPnPBinaryControlDual extends IDispatch {
	public static final Guid IID = new Guid(2091719972, (short) -4627, (short) 18426, new char[] {});

	public String getCurrentState() throws ComJniException;
	public void setCurrentState(String state) throws ComJniException;

	public void setOn() throws ComJniException;

	public void setOff() throws ComJniException;

}
