/*
 * Declares a single download over IDispatch: source URL, int size, type string, int progress and
 * int state are read-only, alongside pause, resume and cancel commands. IWMPDownloadCollection
 * hands out the IWMPDownloadItem2 subtype rather than this base.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPDownloadItem extends IDispatch {

	public final static Guid IID = new Guid(0xc9470e8e, (short) 0x3f6b,
			(short) 0x46a9, new char[] {});

	public String getSourceURL() throws ComJniException;

	public int getSize() throws ComJniException;

	public String getType() throws ComJniException;

	public int getProgress() throws ComJniException;

	public int getDownloadState() throws ComJniException;

	public void pause() throws ComJniException;

	public void resume() throws ComJniException;

	public void cancel() throws ComJniException;

}
