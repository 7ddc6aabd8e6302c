/*
 * Declares the root player object over IDispatch, which leads to most of the other wrappers here.
 * getControls, getSettings, getMediaCollection, getPlaylistCollection, getNetwork,
 * getCdromCollection, getClosedCaption and getError each return another interface. URL, current
 * media and current playlist are read-write properties; open and play state are int getters.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPCore extends IDispatch {

	public final static Guid IID = new Guid(0xd84cca99, (short) 0xcce2,
			(short) 0x11d2, new char[] {});

	public void close() throws ComJniException;

	public String getURL() throws ComJniException;

	public void setURL(String bstrURL) throws ComJniException;

	public int getOpenState() throws ComJniException;

	public int getPlayState() throws ComJniException;

	public IWMPControls getControls() throws ComJniException;

	public IWMPSettings getSettings() throws ComJniException;

	public IWMPMedia getCurrentMedia() throws ComJniException;

	public void setCurrentMedia(IWMPMedia ppMedia) throws ComJniException;

	public IWMPMediaCollection getMediaCollection() throws ComJniException;

	public IWMPPlaylistCollection getPlaylistCollection()
			throws ComJniException;

	public String getVersionInfo() throws ComJniException;

	public void launchURL(String bstrURL) throws ComJniException;

	public IWMPNetwork getNetwork() throws ComJniException;

	public IWMPPlaylist getCurrentPlaylist() throws ComJniException;

	public void setCurrentPlaylist(IWMPPlaylist ppPL) throws ComJniException;

	public IWMPCdromCollection getCdromCollection() throws ComJniException;

	public IWMPClosedCaption getClosedCaption() throws ComJniException;

	public boolean getIsOnline() throws ComJniException;

	public IWMPError getError() throws ComJniException;

	public String getStatus() throws ComJniException;

}
