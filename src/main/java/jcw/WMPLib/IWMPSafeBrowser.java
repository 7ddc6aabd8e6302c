/*
 * Declares a browser pane driven over IDispatch. It loads a URL or a special page, shows SAMI text
 * or lyrics, and navigates back, forward, stop and refresh. It also reports status, pending
 * downloads, busy state, secure lock state and the base or full URL.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPSafeBrowser extends IDispatch {

	public static final Guid	IID	= new Guid(-276364413, (short) -31829,
											(short) 20137, new char[] {});

	public String getURL() throws ComJniException;

	public void setURL(String Param) throws ComJniException;

	public int getStatus() throws ComJniException;

	public int getPendingDownloads() throws ComJniException;

	public void showSAMIText(String text) throws ComJniException;

	public void showLyrics(String text) throws ComJniException;

	public void loadSpecialPage(String url) throws ComJniException;

	public void goBack() throws ComJniException;

	public void goForward() throws ComJniException;

	public void stop() throws ComJniException;

	public void refresh() throws ComJniException;

	/**
	 * Returns the base URL without any query string.
	 */
	public String getBaseURL() throws ComJniException;

	/**
	 * Returns the full URL.
	 */
	public String getFullURL() throws ComJniException;

	/**
	 * The secure lock state comes back as an int, unlike getBusy, which returns a boolean.
	 */
	public int getSecureLock() throws ComJniException;

	public boolean getBusy() throws ComJniException;

	public void showCert() throws ComJniException;
}
