/*
 * Adds one call to the limited subscription-service interface, returning a download-manager
 * object; like every call here, it can throw ComJniException.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.util.Guid;

public interface IWMPSubscriptionServiceExternal extends IWMPSubscriptionServiceLimited
{
	public static final Guid IID = new Guid( 0x2E922378, (short) 0xEE70, (short) 0x4CEB, new char[] {} );

	/* IWMPSubscriptionServiceExternal methods */
	public IWMPDownloadManager getDownloadManager() throws ComJniException;
}
