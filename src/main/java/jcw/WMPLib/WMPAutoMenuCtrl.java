/*
 * Wraps the auto-menu control COM object as a Java class that implements IWMPAutoMenuCtrl on top
 * of the IWMPAutoMenuCtrlJCW base, and publishes a ClassID. Each static factory returns null for a
 * zero pointer or a null IUnknown. Otherwise it calls the protected constructor with the same
 * arguments, which forwards them unchanged to the base class.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

import jcw.WMPLib.jcw.IWMPAutoMenuCtrlJCW;

public class WMPAutoMenuCtrl extends IWMPAutoMenuCtrlJCW implements IWMPAutoMenuCtrl
{
	/*
	WMPAutoMenuCtrl object definition
	
		Common public interfaces:
			jcw.WMPLib.IWMPAutoMenuCtrl
	
	*/
	
	public static Guid ClassID = new Guid( 0x6B28F900, (short) 0x8D64, (short) 0x4B80, new char[] {} );
	
	/**
	 * bAddRef goes straight to the base constructor; the one-argument overload below leaves that
	 * choice to the base class's default.
	 */
	public static WMPAutoMenuCtrl getWMPAutoMenuCtrlFromComPtr( int comPtr, boolean bAddRef ) throws ComJniException
	{
		return (comPtr == 0) ? null : new WMPAutoMenuCtrl( comPtr, bAddRef );
	}
	
	public static WMPAutoMenuCtrl getWMPAutoMenuCtrlFromComPtr( int comPtr ) throws ComJniException
	{
		return (comPtr == 0) ? null : new WMPAutoMenuCtrl( comPtr );
	}
	
	public static WMPAutoMenuCtrl getWMPAutoMenuCtrlFromUnknown( IUnknown unk ) throws ComJniException
	{
		return (unk == null) ? null : new WMPAutoMenuCtrl( unk );
	}
	
	/**
	 * The only factory that uses the three-argument constructor: it always passes true as useQI
	 * and forwards releaseComPtr as given.
	 */
	public static WMPAutoMenuCtrl convertComPtrToWMPAutoMenuCtrl( int comPtr, boolean releaseComPtr ) throws ComJniException
	{
		return (comPtr == 0) ? null : new WMPAutoMenuCtrl( comPtr, true, releaseComPtr );
	}
	
	protected WMPAutoMenuCtrl( int comPtr, boolean bAddRef ) throws ComJniException
	{
		super( comPtr, bAddRef );
	}
	
	protected WMPAutoMenuCtrl( int comPtr ) throws ComJniException
	{
		super( comPtr );
	}
	
	protected WMPAutoMenuCtrl( IUnknown unk ) throws ComJniException
	{
		super( unk );
	}
	
	protected WMPAutoMenuCtrl( int comPtr, boolean useQI, boolean releaseComPtr ) throws ComJniException
	{
		super( comPtr, useQI, releaseComPtr );
	}

}
