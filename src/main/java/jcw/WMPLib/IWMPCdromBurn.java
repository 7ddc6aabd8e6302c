/*
 * Declares a burn contract on top of IUnknown. Callers set a label, an int burn format and an
 * IWMPPlaylist through paired getters and setters, then start or stop the burn and read its state
 * and progress back as ints. Every method can throw ComJniException, so each call can fail on its
 * own.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

public interface IWMPCdromBurn extends IUnknown {

	public final static Guid IID = new Guid(0xbd94dbeb, (short) 0x417f,
			(short) 0x4928, new char[] {});

	public boolean isAvailable(String bstrItem) throws ComJniException;

	public String getItemInfo(String bstrItemName) throws ComJniException;

	public String getLabel() throws ComJniException;

	public void setLabel(String pbstrLabel) throws ComJniException;

	public int getBurnFormat() throws ComJniException;

	public void setBurnFormat(int lBurnFormat) throws ComJniException;

	public IWMPPlaylist getBurnPlaylist() throws ComJniException;

	public void setBurnPlaylist(IWMPPlaylist pBurnPlaylist)
			throws ComJniException;

	public void refreshStatus() throws ComJniException;

	public int getBurnState() throws ComJniException;

	public int getBurnProgress() throws ComJniException;

	public void startBurn() throws ComJniException;

	public void stopBurn() throws ComJniException;

	public void erase() throws ComJniException;

}
