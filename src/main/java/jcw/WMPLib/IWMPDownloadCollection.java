/*
 * Declares a download list over IDispatch with an int ID, a count, an indexed item getter,
 * removeItem by index and clear. startDownload takes a source URL and a destination path. Both
 * item and startDownload return IWMPDownloadItem2.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPDownloadCollection extends IDispatch {

	public final static Guid IID = new Guid(0x0a319c7f, (short) 0x85f9,
			(short) 0x436c, new char[] {});

	public int getID() throws ComJniException;

	public int getCount() throws ComJniException;

	public IWMPDownloadItem2 item(int lIndex) throws ComJniException;

	public IWMPDownloadItem2 startDownload(String bstrSourceURL,
			String bstrDestinationPath) throws ComJniException;

	public void removeItem(int lIndex) throws ComJniException;

	public void clear() throws ComJniException;

}
