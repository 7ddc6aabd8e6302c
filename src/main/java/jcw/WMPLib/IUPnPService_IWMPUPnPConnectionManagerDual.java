/*
 * Declares the COM dual interface for a UPnP Connection Manager service: getters for its state
 * variables, plus actions that list protocol info, prepare and complete connections and describe
 * current ones. The action methods return void. Their inputs are plain values and their results
 * come back through array arguments that the caller supplies and reads after the call.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IUPnPService_IWMPUPnPConnectionManagerDual extends IDispatch {
	public static final Guid IID = new Guid(452204135, (short) 21548, (short) 17130, new char[] {});

	public String getSourceProtocolInfo() throws ComJniException;

	public String getSinkProtocolInfo() throws ComJniException;

	public String getCurrentConnectionIDs() throws ComJniException;

	public String getA_ARG_TYPE_ConnectionStatus() throws ComJniException;

	public String getA_ARG_TYPE_ConnectionManager() throws ComJniException;

	public String getA_ARG_TYPE_Direction() throws ComJniException;

	public String getA_ARG_TYPE_ProtocolInfo() throws ComJniException;

	public int getA_ARG_TYPE_ConnectionID() throws ComJniException;

	public int getA_ARG_TYPE_AVTransportID() throws ComJniException;

	public int getA_ARG_TYPE_RcsID() throws ComJniException;

	public void getProtocolInfo(String[] source, String[] sink) throws ComJniException;

	/**
	 * The first four arguments are inputs; the new connection ID, AV transport ID and rendering
	 * control ID come back through the three int arrays.
	 */
	public void prepareForConnection(String remoteProtocolInfo, String peerConnectionManager, int peerConnectionId, String direction, int[] connectionId, int[] avTransportId, int[] rcsId) throws ComJniException;

	public void connectionComplete(int connectionId) throws ComJniException;

	public void getCurrentConnectionIDs(String[] connectionIds) throws ComJniException;

	public void getCurrentConnectionInfo(int connectionId, int[] rcsId, int[] avTransportId, String[] protocolInfo, String[] peerConnectionManager, int[] peerConnectionId, String[] direction, String[] status) throws ComJniException;

}
