/*
 * Creates Java wrappers for a COM pointer or IUnknown through static factories. Zero pointers and
 * null IUnknown values become null, and any other input goes through a protected constructor that
 * forwards its arguments to the generated superclass. The class keeps no fields beyond its class
 * identifier.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

import jcw.WMPLib.jcw.IWMPPlaylistCtrlJCW;

public class WMPPlaylistCtrl extends IWMPPlaylistCtrlJCW
implements IWMPPlaylistCtrl {

	public static Guid ClassID = new Guid(
			0x5f9cfd93, (short) 0x8cad, (short)0x11d3, new char[] {}
		);

	/**
	 * Returns null when comPtr is 0; otherwise bAddRef is passed through to the superclass
	 * constructor.
	 */
	public static WMPPlaylistCtrl getWMPPlaylistCtrlFromComPtr(
            int comPtr, boolean bAddRef)
    throws ComJniException {
		return (comPtr==0?null:new WMPPlaylistCtrl(comPtr, bAddRef));
	}

	public static WMPPlaylistCtrl getWMPPlaylistCtrlFromComPtr(int comPtr)
    throws ComJniException {
		return (comPtr==0?null:new WMPPlaylistCtrl(comPtr));
	}

	public static WMPPlaylistCtrl getWMPPlaylistCtrlFromUnknown(IUnknown unk)
    throws ComJniException {
		return (unk==null?null:new WMPPlaylistCtrl(unk));
	}

    /**
     * Always supplies true for useQI, which leaves only releaseComPtr as the caller's choice.
     */
    public static WMPPlaylistCtrl convertComPtrToWMPPlaylistCtrl(int comPtr, boolean releaseComPtr)
    throws ComJniException {
    	return (comPtr==0?null:new WMPPlaylistCtrl(comPtr, true, releaseComPtr));
    }

	protected WMPPlaylistCtrl(int comPtr, boolean bAddRef) throws ComJniException {
		super(comPtr, bAddRef);
	}
	
	protected WMPPlaylistCtrl(int comPtr) throws ComJniException {
		super(comPtr);
	}
	
	protected WMPPlaylistCtrl(IUnknown unk) throws ComJniException {
		super(unk);
	}

    protected WMPPlaylistCtrl(int comPtr, boolean useQI, boolean releaseComPtr)
            throws ComJniException {
        super(comPtr, useQI, releaseComPtr);
    }

}
