/*
 * Declares playback control over IDispatch. It has argument-free transport commands, a double
 * position that can be read and written with a string form for reading, and the current media item
 * and int marker as properties. playItem takes the same IWMPMedia type that getCurrentItem
 * returns.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPControls extends IDispatch {

	public final static Guid IID = new Guid(0x74c09e02, (short) 0xf828,
			(short) 0x11d2, new char[] {});

	public boolean getIsAvailable(String bstrItem) throws ComJniException;

	public void play() throws ComJniException;

	public void stop() throws ComJniException;

	public void pause() throws ComJniException;

	public void fastForward() throws ComJniException;

	public void fastReverse() throws ComJniException;

	public double getCurrentPosition() throws ComJniException;

	/**
	 * Position is a double here, while IWMPControls3 adds a separate string timecode property for
	 * the same position.
	 */
	public void setCurrentPosition(double pdCurrentPosition)
			throws ComJniException;

	public String getCurrentPositionString() throws ComJniException;

	public void next() throws ComJniException;

	public void previous() throws ComJniException;

	public IWMPMedia getCurrentItem() throws ComJniException;

	public void setCurrentItem(IWMPMedia ppIWMPMedia) throws ComJniException;

	public int getCurrentMarker() throws ComJniException;

	public void setCurrentMarker(int plMarker) throws ComJniException;

	public void playItem(IWMPMedia pIWMPMedia) throws ComJniException;

}
