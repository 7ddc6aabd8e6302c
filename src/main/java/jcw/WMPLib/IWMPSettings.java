package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPSettings extends IDispatch {

	public static final Guid	IID	= new Guid(-1861955157, (short) -32567,
											(short) 20461, new char[] {});

	public boolean getIsAvailable(String bstrItem) throws ComJniException;

	public boolean getAutoStart() throws ComJniException;

	/**
	 * VARIANT_BOOL
	 * 
	 * If VARIANT_TRUE, then media will begin playing as soon as it is loaded.
	 */
	public void setAutoStart(boolean Param) throws ComJniException;

	public String getBaseURL() throws ComJniException;

	/**
	 * BSTR
	 * 
	 * bstrBaseUrl
	 * 
	 * Sets the base URL of playlist entries, to be used for relative URL
	 * references.
	 */
	public void setBaseURL(String Param) throws ComJniException;

	public String getDefaultFrame() throws ComJniException;

	/**
	 * BSTR
	 * 
	 * bstrFrame
	 * 
	 * Gets/Sets the frame ID to use when invoking URL's.
	 */
	public void setDefaultFrame(String Param) throws ComJniException;

	public boolean getInvokeURLs() throws ComJniException;

	/**
	 * VARIANT_BOOL
	 * 
	 * If VARIANT_TRUE, then URLs will be invoked when they are clicked.
	 */
	public void setInvokeURLs(boolean Param) throws ComJniException;

	public boolean getMute() throws ComJniException;

	/**
	 * VARIANT_BOOL
	 * 
	 * Whether playback is muted.
	 */
	public void setMute(boolean Param) throws ComJniException;

	public int getPlayCount() throws ComJniException;

	/**
	 * long
	 * 
	 * plCount
	 * 
	 * Gets/Sets the number of times a media item should be played.
	 */
	public void setPlayCount(int Param) throws ComJniException;

	public double getRate() throws ComJniException;

	/**
	 * double
	 * 
	 * Get/set the rate of the player.
	 */
	public void setRate(double Param) throws ComJniException;

	public int getBalance() throws ComJniException;

	/**
	 * long
	 * 
	 * lBalance
	 * 
	 * Gets/Sets the right-left balance of audio playback.
	 */
	public void setBalance(int Param) throws ComJniException;

	public int getVolume() throws ComJniException;

	/**
	 * long
	 * 
	 * lVolume
	 * 
	 * Gets/Sets the volume level for audio playback.
	 */
	public void setVolume(int Param) throws ComJniException;

	public boolean getMode(String bstrMode) throws ComJniException;

	/**
	 * VARIANT_BOOL
	 * 
	 * bstrMode, vbMode
	 * 
	 * Set the value for a string-specified mode.
	 */
	public void setMode(String bstrMode, boolean vbMode) throws ComJniException;

	public boolean getEnableErrorDialogs() throws ComJniException;

	/**
	 * VARIANT_BOOL
	 * 
	 * Get/Set the error dialog flag on the player. When set to VARIANT_FALSE, then
	 * error dialogs are suppressed.
	 */
	public void setEnableErrorDialogs(boolean Param) throws ComJniException;
}
