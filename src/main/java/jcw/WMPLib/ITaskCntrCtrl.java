/*
 * Declares a COM interface holding a current container as a read-write IUnknown property, with an
 * activate action.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

public interface ITaskCntrCtrl extends IDispatch {
	public static final Guid IID = new Guid(-1994478159, (short) 7237, (short) 18608, new char[] {});

	public IUnknown getCurrentContainer() throws ComJniException;
	public void setCurrentContainer(IUnknown container) throws ComJniException;

	public void activate() throws ComJniException;

}
