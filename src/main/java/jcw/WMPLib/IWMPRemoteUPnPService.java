/*
 * Declares a remote UPnP service. It can register and unregister event sinks by state variable
 * name and invoke a named action, passing dispatch objects for inputs, outputs and completion. It
 * also reports its ID, type identifier and last transport status.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

public interface IWMPRemoteUPnPService extends IDispatch {

	public static final Guid	IID	= new Guid(400940131, (short) -7530,
											(short) 20190, new char[] {});

	/**
	 * Pairs with unregisterEvent, which needs only the same state variable name to undo the
	 * registration.
	 */
	public void registerEvent(String bstrStateVarName, IDispatch dispEvents)
			throws ComJniException;

	public void unregisterEvent(String bstrStateVarName) throws ComJniException;

	public String iD() throws ComJniException;

	public void invokeAction(String bstrActionName, IDispatch inParameters,
			IDispatch outParameters, IDispatch completionHandler)
			throws ComJniException;

	public int lastTransportStatus() throws ComJniException;

	/**
	 * bstrName
	 * 
	 * Queries the state variable with the given name.
	 */
	public Variant queryStateVariable(String bstrName) throws ComJniException;

	public String serviceTypeIdentifier() throws ComJniException;
}
