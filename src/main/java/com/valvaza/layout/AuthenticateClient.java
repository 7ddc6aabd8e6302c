/*
 * Calls two XML-RPC methods on a server at a URL given per call. ping turns any failure into
 * false. authenticate passes its exceptions to the caller.
 */
package com.valvaza.layout;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;

public class AuthenticateClient
{
	public boolean ping(String url)
	{
		boolean result = false;
		
		try
		{
			XmlRpcClient  xmlrpc = new XmlRpcClient(url);

			// Any exception, including a non-Boolean reply failing the cast, is caught and leaves
			// result false.
			result = ((Boolean) xmlrpc.execute("Authenticate.ping", new Vector())).booleanValue();
		}
		catch (Exception e)
		{
		}
		
		return result;
	}

	public Vector authenticate(String url, String emailAddress, String password, String permission) throws MalformedURLException, IOException, XmlRpcException
	{
		// Arguments are sent positionally: email address, password, then permission.
		Vector  params = new Vector();

		params.addElement(emailAddress);
		params.addElement(password);
		params.addElement(permission);
		
		XmlRpcClient  xmlrpc = new XmlRpcClient(url);

		return (Vector) xmlrpc.execute("Authenticate.authenticate", params);
	}
}
