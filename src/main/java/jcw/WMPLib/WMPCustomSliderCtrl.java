/*
 * Wraps the custom slider COM object as a class implementing IWMPCustomSlider on the
 * IWMPCustomSliderJCW base. Static factories turn a zero pointer or a null IUnknown into null and
 * otherwise call protected constructors that forward everything to the base. Event listeners are
 * tracked through a Vector of handlers. Adding advises a new handler for the
 * IWMPCustomSliderCtrlEvents DIID on this object, and removing unadvises the first handler whose
 * listener is the same object, then deletes it.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

import java.util.Vector;

import jcw.WMPLib.impl.IWMPCustomSliderCtrlEventsHandlerImpl;
import jcw.WMPLib.jcw.IWMPCustomSliderJCW;

public class WMPCustomSliderCtrl extends IWMPCustomSliderJCW implements IWMPCustomSlider
{
	/*
	WMPCustomSliderCtrl object definition
	
		Common public interfaces:
			jcw.WMPLib.IWMPCustomSlider
	
	*/
	
	public static Guid ClassID = new Guid( 0x95F45AA3, (short) 0xED0A, (short) 0x11D2, new char[] {} );
	
	public static WMPCustomSliderCtrl getWMPCustomSliderCtrlFromComPtr( int comPtr, boolean bAddRef ) throws ComJniException
	{
		return (comPtr == 0) ? null : new WMPCustomSliderCtrl( comPtr, bAddRef );
	}
	
	public static WMPCustomSliderCtrl getWMPCustomSliderCtrlFromComPtr( int comPtr ) throws ComJniException
	{
		return (comPtr == 0) ? null : new WMPCustomSliderCtrl( comPtr );
	}
	
	public static WMPCustomSliderCtrl getWMPCustomSliderCtrlFromUnknown( IUnknown unk ) throws ComJniException
	{
		return (unk == null) ? null : new WMPCustomSliderCtrl( unk );
	}
	
	/**
	 * Fixes useQI at true and forwards releaseComPtr; both this and the other factories return
	 * null for a zero pointer before constructing anything.
	 */
	public static WMPCustomSliderCtrl convertComPtrToWMPCustomSliderCtrl( int comPtr, boolean releaseComPtr ) throws ComJniException
	{
		return (comPtr == 0) ? null : new WMPCustomSliderCtrl( comPtr, true, releaseComPtr );
	}
	
	protected WMPCustomSliderCtrl( int comPtr, boolean bAddRef ) throws ComJniException
	{
		super( comPtr, bAddRef );
	}
	
	protected WMPCustomSliderCtrl( int comPtr ) throws ComJniException
	{
		super( comPtr );
	}
	
	protected WMPCustomSliderCtrl( IUnknown unk ) throws ComJniException
	{
		super( unk );
	}
	
	protected WMPCustomSliderCtrl( int comPtr, boolean useQI, boolean releaseComPtr ) throws ComJniException
	{
		super( comPtr, useQI, releaseComPtr );
	}


	
	// Helper functions for Event Handling
	Vector eventHandlers = new Vector();
	
	public void addIWMPCustomSliderCtrlEventsListener( IWMPCustomSliderCtrlEvents listener ) throws ComJniException
	{
		IWMPCustomSliderCtrlEventsHandlerImpl eHandler = new IWMPCustomSliderCtrlEventsHandlerImpl( listener );
		eHandler.advise( this, IWMPCustomSliderCtrlEvents.DIID );
		// Appended only once advise has returned, so every element in the Vector is advised on
		// this object.
		eventHandlers.addElement( eHandler );
	}
	
	public void removeIWMPCustomSliderCtrlEventsListener( IWMPCustomSliderCtrlEvents listener ) throws ComJniException
	{
		// With the entries A, A, B, removing A unadvises and deletes only index 0, leaving A, B,
		// so one handler for A stays advised.
		for ( int i = 0 ; i < eventHandlers.size() ; i++ )
		{
			// check if listener is present
			if ( ((IWMPCustomSliderCtrlEventsHandlerImpl) eventHandlers.elementAt( i )).listener == listener )
			{
				// unAdvise Handler
				((IWMPCustomSliderCtrlEventsHandlerImpl) eventHandlers.elementAt( i )).unAdvise( this );
				// remove Handler
				eventHandlers.removeElementAt( i );
				return;
			}
		}
		
		// Thrown when the loop finds no handler for this listener, including on an empty Vector.
		throw new IllegalArgumentException();
	}
	
	
	
}
