/*
 * Adds a string lookup, getItemInfo, to IWMPDownloadItem; IWMPDownloadCollection returns this
 * subtype from both item and startDownload.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.util.Guid;

public interface IWMPDownloadItem2 extends IWMPDownloadItem {

	public final static Guid IID = new Guid(0x9fbb3336, (short) 0x6da3,
			(short) 0x479d, new char[] {});

	public String getItemInfo(String bstrItemName) throws ComJniException;

}
