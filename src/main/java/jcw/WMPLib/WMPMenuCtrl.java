/*
 * Provides typed Java wrappers for a COM pointer or IUnknown. Each factory maps a zero or null
 * input to null and otherwise calls a protected constructor that passes its arguments straight to
 * the generated superclass. This class keeps no state of its own.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

import jcw.WMPLib.jcw.IWMPMenuCtrlJCW;

public class WMPMenuCtrl extends IWMPMenuCtrlJCW implements IWMPMenuCtrl {

	public static Guid ClassID = new Guid(
			0xbab3768b, (short) 0x8883, (short)0x4aec, new char[] {}
		);

	/**
	 * For a nonzero comPtr, bAddRef reaches the superclass unchanged; for 0, the method returns
	 * null.
	 */
	public static WMPMenuCtrl getWMPMenuCtrlFromComPtr(int comPtr, boolean bAddRef)
    throws ComJniException {
		return (comPtr==0?null:new WMPMenuCtrl(comPtr, bAddRef));
	}

	public static WMPMenuCtrl getWMPMenuCtrlFromComPtr(int comPtr)
    throws ComJniException {
		return (comPtr==0?null:new WMPMenuCtrl(comPtr));
	}

	public static WMPMenuCtrl getWMPMenuCtrlFromUnknown(IUnknown unk)
    throws ComJniException {
		return (unk==null?null:new WMPMenuCtrl(unk));
	}

    /**
     * Differs from the other pointer factories only in fixing useQI to true for the constructor it
     * calls.
     */
    public static WMPMenuCtrl convertComPtrToWMPMenuCtrl(int comPtr, boolean releaseComPtr)
    throws ComJniException {
    	return (comPtr==0?null:new WMPMenuCtrl(comPtr, true, releaseComPtr));
    }

	protected WMPMenuCtrl(int comPtr, boolean bAddRef) throws ComJniException {
		super(comPtr, bAddRef);
	}
	
	protected WMPMenuCtrl(int comPtr) throws ComJniException {
		super(comPtr);
	}
	
	protected WMPMenuCtrl(IUnknown unk) throws ComJniException {
		super(unk);
	}

    protected WMPMenuCtrl(int comPtr, boolean useQI, boolean releaseComPtr)
            throws ComJniException {
        super(comPtr, useQI, releaseComPtr);
    }

}
