/*
 * Declares calls that hand back strings and a dispatch object through array out parameters instead
 * of return values, on an IUnknown-based interface.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

public interface IWMPRemoteMediaServices extends IUnknown {

	public static final Guid	IID	= new Guid(-877058233, (short) 29727,
											(short) 17662, new char[] {});

	/**
	 * The caller passes an array and reads the result from it after the call returns. The same
	 * pattern applies to every method below.
	 */
	public void getServiceType(String[] pbstrType) throws ComJniException;

	public void getApplicationName(String[] pbstrName) throws ComJniException;

	/**
	 * pbstrName, ppDispatch
	 * 
	 * Retrieves a scriptable object and its name through the out parameters.
	 */
	public void getScriptableObject(String[] pbstrName,
			IDispatch[] ppDispatch) throws ComJniException;

	public void getCustomUIMode(String[] pbstrFile) throws ComJniException;
}
