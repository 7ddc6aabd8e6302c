/*
 * Declares the entry point for download collections: createDownloadCollection takes no arguments,
 * and getDownloadCollection fetches one by the same int type that IWMPDownloadCollection.getID
 * returns.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPDownloadManager extends IDispatch {

	public final static Guid IID = new Guid(0xe15e9ad1, (short) 0x8f20,
			(short) 0x4cc4, new char[] {});

	public IWMPDownloadCollection getDownloadCollection(int lID)
			throws ComJniException;

	public IWMPDownloadCollection createDownloadCollection()
			throws ComJniException;

}
