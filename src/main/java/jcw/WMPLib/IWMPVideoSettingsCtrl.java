/*
 * COM dispatch interface for video picture settings. Brightness, contrast, hue and saturation are
 * int properties, each with a getter and a setter. reset takes no arguments and returns nothing,
 * leaving its effect to the COM object.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPVideoSettingsCtrl extends IDispatch
{
	public static final Guid IID = new Guid( 0x7EC23DA, (short) 0xEF73, (short) 0x4BDE, new char[] {} );

	/* IWMPVideoSettingsCtrl methods */
	public int getBrightness() throws ComJniException;
	public void setBrightness( int lMod ) throws ComJniException;
	public int getContrast() throws ComJniException;
	public void setContrast( int lMod ) throws ComJniException;
	public int getHue() throws ComJniException;
	public void setHue( int lMod ) throws ComJniException;
	public int getSaturation() throws ComJniException;
	public void setSaturation( int lMod ) throws ComJniException;
	public void reset() throws ComJniException;
}
