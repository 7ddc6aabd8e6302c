/*
 * COM interface, built on IWMPExternalColors, that drives task panes by name: navigateTaskPaneURL
 * loads a URL with a title into a pane, and the selected pane can be set and read back.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.util.Guid;

public interface IWMPSubscriptionServiceLimited extends IWMPExternalColors
{
	public static final Guid IID = new Guid( 0x54DF358E, (short) 0xCF38, (short) 0x4010, new char[] {} );

	/* IWMPSubscriptionServiceLimited methods */
	public void navigateTaskPaneURL( String bstrTaskPane, String bstrTitle, String bstrURL ) throws ComJniException;
	public void setSelectedTaskPane( String bstrTaskPane ) throws ComJniException;
	public String getSelectedTaskPane() throws ComJniException;
}
