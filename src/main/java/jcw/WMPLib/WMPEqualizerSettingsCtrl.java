/*
 * Turns a raw COM pointer or IUnknown into a Java wrapper through static factories that filter out
 * zero and null inputs first. Each protected constructor only forwards its arguments to the
 * generated superclass. The superclass keeps the interface, so this class adds no fields or
 * behaviour of its own beyond the class identifier.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

import jcw.WMPLib.jcw.IWMPEqualizerSettingsCtrlJCW;

public class WMPEqualizerSettingsCtrl extends IWMPEqualizerSettingsCtrlJCW
implements IWMPEqualizerSettingsCtrl {

	public static Guid ClassID = new Guid(
			0x93eb32f5, (short) 0x87b1, (short)0x45ad, new char[] {}
		);

	/**
	 * Returns null for comPtr 0 without calling any constructor, and bAddRef goes to the
	 * superclass as given.
	 */
	public static WMPEqualizerSettingsCtrl getWMPEqualizerSettingsCtrlFromComPtr(
            int comPtr, boolean bAddRef)
    throws ComJniException {
		return (comPtr==0?null:new WMPEqualizerSettingsCtrl(comPtr, bAddRef));
	}

	public static WMPEqualizerSettingsCtrl getWMPEqualizerSettingsCtrlFromComPtr(int comPtr)
    throws ComJniException {
		return (comPtr==0?null:new WMPEqualizerSettingsCtrl(comPtr));
	}

	public static WMPEqualizerSettingsCtrl getWMPEqualizerSettingsCtrlFromUnknown(IUnknown unk)
    throws ComJniException {
		return (unk==null?null:new WMPEqualizerSettingsCtrl(unk));
	}

    /**
     * Calls the three-argument constructor with useQI always true; a zero pointer still produces
     * null.
     */
    public static WMPEqualizerSettingsCtrl convertComPtrToWMPEqualizerSettingsCtrl(int comPtr, boolean releaseComPtr)
    throws ComJniException {
    	return (comPtr==0?null:new WMPEqualizerSettingsCtrl(comPtr, true, releaseComPtr));
    }

	/**
	 * Protected so that instances come from the factories, which have already rejected a zero
	 * pointer.
	 */
	protected WMPEqualizerSettingsCtrl(int comPtr, boolean bAddRef) throws ComJniException {
		super(comPtr, bAddRef);
	}
	
	protected WMPEqualizerSettingsCtrl(int comPtr) throws ComJniException {
		super(comPtr);
	}
	
	protected WMPEqualizerSettingsCtrl(IUnknown unk) throws ComJniException {
		super(unk);
	}

    protected WMPEqualizerSettingsCtrl(int comPtr, boolean useQI, boolean releaseComPtr)
            throws ComJniException {
        super(comPtr, useQI, releaseComPtr);
    }

}
