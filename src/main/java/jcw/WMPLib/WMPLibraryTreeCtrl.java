/*
 * Converts a COM pointer or IUnknown into a typed Java wrapper. The static factories return null
 * for a zero pointer or a null IUnknown and otherwise construct an instance. Each constructor
 * passes its arguments unchanged to the generated superclass, which holds the interface.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

import jcw.WMPLib.jcw.IWMPLibraryTreeCtrlJCW;

public class WMPLibraryTreeCtrl extends IWMPLibraryTreeCtrlJCW
implements IWMPLibraryTreeCtrl {

	public static Guid ClassID = new Guid(
			0xd9de732a, (short) 0xaee9, (short)0x4503, new char[] {}
		);

	/**
	 * When comPtr is 0, no object is created and the caller receives null; bAddRef is forwarded as
	 * given.
	 */
	public static WMPLibraryTreeCtrl getWMPLibraryTreeCtrlFromComPtr(
            int comPtr, boolean bAddRef)
    throws ComJniException {
		return (comPtr==0?null:new WMPLibraryTreeCtrl(comPtr, bAddRef));
	}

	public static WMPLibraryTreeCtrl getWMPLibraryTreeCtrlFromComPtr(int comPtr)
    throws ComJniException {
		return (comPtr==0?null:new WMPLibraryTreeCtrl(comPtr));
	}

	public static WMPLibraryTreeCtrl getWMPLibraryTreeCtrlFromUnknown(IUnknown unk)
    throws ComJniException {
		return (unk==null?null:new WMPLibraryTreeCtrl(unk));
	}

    /**
     * Like the other factories, this returns null for a zero pointer, but it always sends useQI as
     * true to the constructor.
     */
    public static WMPLibraryTreeCtrl convertComPtrToWMPLibraryTreeCtrl(int comPtr, boolean releaseComPtr)
    throws ComJniException {
    	return (comPtr==0?null:new WMPLibraryTreeCtrl(comPtr, true, releaseComPtr));
    }

	protected WMPLibraryTreeCtrl(int comPtr, boolean bAddRef) throws ComJniException {
		super(comPtr, bAddRef);
	}
	
	protected WMPLibraryTreeCtrl(int comPtr) throws ComJniException {
		super(comPtr);
	}
	
	protected WMPLibraryTreeCtrl(IUnknown unk) throws ComJniException {
		super(unk);
	}

    protected WMPLibraryTreeCtrl(int comPtr, boolean useQI, boolean releaseComPtr)
            throws ComJniException {
        super(comPtr, useQI, releaseComPtr);
    }

}
