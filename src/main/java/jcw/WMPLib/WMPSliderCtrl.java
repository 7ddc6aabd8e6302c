/*
 * Wraps a COM object and forwards its events to Java listeners. Each add call creates a handler
 * for the listener, advises it on this object with the event interface's DIID, and keeps it in a
 * vector. A remove call locates the handler by listener identity, unadvises it and deletes it. The
 * factories return null for a zero pointer or a null IUnknown and otherwise pass everything to the
 * generated superclass.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

import java.util.Vector;

import jcw.WMPLib.impl.IWMPSliderCtrlEventsHandlerImpl;
import jcw.WMPLib.jcw.IWMPSliderCtrlJCW;

public class WMPSliderCtrl extends IWMPSliderCtrlJCW
implements IWMPSliderCtrl {

	public static Guid ClassID = new Guid(
			0xf2bf2c90, (short) 0x405f, (short)0x11d3, new char[] {}
		);

	public static WMPSliderCtrl getWMPSliderCtrlFromComPtr(
            int comPtr, boolean bAddRef)
    throws ComJniException {
		return (comPtr==0?null:new WMPSliderCtrl(comPtr, bAddRef));
	}

	public static WMPSliderCtrl getWMPSliderCtrlFromComPtr(int comPtr)
    throws ComJniException {
		return (comPtr==0?null:new WMPSliderCtrl(comPtr));
	}

	public static WMPSliderCtrl getWMPSliderCtrlFromUnknown(IUnknown unk)
    throws ComJniException {
		return (unk==null?null:new WMPSliderCtrl(unk));
	}

    /**
     * Fixes useQI to true; a zero pointer still returns null.
     */
    public static WMPSliderCtrl convertComPtrToWMPSliderCtrl(int comPtr, boolean releaseComPtr)
    throws ComJniException {
    	return (comPtr==0?null:new WMPSliderCtrl(comPtr, true, releaseComPtr));
    }

	protected WMPSliderCtrl(int comPtr, boolean bAddRef) throws ComJniException {
		super(comPtr, bAddRef);
	}
	
	protected WMPSliderCtrl(int comPtr) throws ComJniException {
		super(comPtr);
	}
	
	protected WMPSliderCtrl(IUnknown unk) throws ComJniException {
		super(unk);
	}

    protected WMPSliderCtrl(int comPtr, boolean useQI, boolean releaseComPtr)
            throws ComJniException {
        super(comPtr, useQI, releaseComPtr);
    }

	/**
	 * Contains one handler per add call that completed, so adding the same listener twice produces
	 * two advised handlers.
	 */
	Vector eventHandlers = new Vector();

	public void addIWMPSliderCtrlEventsListener(IWMPSliderCtrlEvents listener)
	throws ComJniException {
		IWMPSliderCtrlEventsHandlerImpl eHandler =
			new IWMPSliderCtrlEventsHandlerImpl(listener);
		// The handler is stored only after advise succeeds, so a failure here leaves the vector as
		// it was.
		eHandler.advise(this, IWMPSliderCtrlEvents.DIID);
		eventHandlers.addElement(eHandler);
	}

	public void removeIWMPSliderCtrlEventsListener(IWMPSliderCtrlEvents listener)
	throws ComJniException {
		// Scans in add order and matches by reference, so only the earliest handler for a listener
		// is removed per call.
		for (int i=0; i<eventHandlers.size(); i++) {
			// unAdvise comes before removeElementAt, so if unAdvise throws, the entry is kept.
			if (((IWMPSliderCtrlEventsHandlerImpl)eventHandlers.elementAt(i)).listener==
				listener) {
				((IWMPSliderCtrlEventsHandlerImpl)eventHandlers.elementAt(i)).unAdvise(this);
				eventHandlers.removeElementAt(i);
				return;
			}
		}
		// Thrown when no stored handler holds this exact listener object, including when nothing
		// has been added.
		throw new IllegalArgumentException();
	}

}
