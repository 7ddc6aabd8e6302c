package com.valvaza.touchscreen;

import com.d2asystems.device.CallData;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;

/**
 * XML-RPC client for the caller ID server.
 */
public class CallerIDClient extends XmlRpcClient {

	public static String getUrl(Store store) {
		return "http://" + store.getParam("CALLER_ID_HOST") + ":"
				+ Configuration.getXmlRpcPort() + "/RPC2";	
	}


	/**
	 * Any failure gives false: no connection, a timeout, a null reply or a non-Boolean reply.
	 */
	public boolean ping(String url) {
		boolean result = false;
		
		try {
			org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url,
					Configuration.getSocketConnectTimeout(),
					Configuration.getSocketReadTimeout());

			// Await a ping response from the server
			result = (Boolean)xmlrpc.execute("CallerID.ping", new Vector());
		} catch (Exception e) {
			// Don't do anything. Just return false
		}

		return result;
		
	}
	
	/**
	 * Fetches the current lines from the caller ID server.
	 * 
	 * @param url
	 * @return java.util.Vector list of CallData objects, one per line
	 */
	public Vector getCurrentLines(String url) throws MalformedURLException,
			IOException, XmlRpcException {
		
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url,
				Configuration.getSocketReadTimeout());

		Vector result = (Vector) xmlrpc.execute("CallerID.getCurrentLines",
				new Vector());

		Vector lines = new Vector();
		
		// Loop through row data and populate the lines with data
		Enumeration e = result.elements();
		while (e.hasMoreElements()) {
			// Each row is a positional vector. Indexes 0 to 10 are required, and their order must
			// match the server's. A missing element or a wrong type throws.
			Vector data = (Vector) e.nextElement();
			CallData callData = new CallData();
			callData.setId((String) data.elementAt(0));
			callData.setLineNum(((Integer) data.elementAt(1)).intValue());
			callData.setInboundOutbound((String) data.elementAt(2));
			callData.setStartEnd((String) data.elementAt(3));
			callData.setDuration(((Integer) data.elementAt(4)).intValue());
			callData.setRingType((String) data.elementAt(5));
			// The call date is sent as milliseconds in a string
			callData.setCallDate(new Date(Long.parseLong((String) data.elementAt(6))));
			callData.setPhone((String) data.elementAt(7));
			callData.setName((String) data.elementAt(8));
			callData.setNameMatch(((Boolean) data.elementAt(9)).booleanValue());
			callData.setProcessed(((Boolean) data.elementAt(10)).booleanValue());
			// The parent ID and extension are read only when the row has at least 13 elements.
			if (data.size() > 12) {
				callData.setParentId((String) data.elementAt(11));
				callData.setExtension((String) data.elementAt(12));
			}
			lines.addElement(callData);
		}
		
		return lines;
	}
	
}
