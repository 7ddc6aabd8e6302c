/*
 * Extends the limited subscription-service interface with a single call that passes a URL to the
 * COM object's playMedia method.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.util.Guid;

public interface IWMPSubscriptionServicePlayMedia extends IWMPSubscriptionServiceLimited
{
	public static final Guid IID = new Guid( 0x5F0248C1, (short) 0x62B3, (short) 0x42D7, new char[] {} );

	/* IWMPSubscriptionServicePlayMedia methods */
	public void playMedia( String bstrURL ) throws ComJniException;
}
