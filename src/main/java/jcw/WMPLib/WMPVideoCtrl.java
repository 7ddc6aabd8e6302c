/*
 * Wraps a COM pointer, raw int or IUnknown, as a video control object built on IWMPVideoCtrlJCW,
 * with static factories that return null for a zero pointer or a null IUnknown. It also keeps a
 * per-instance list of event handlers. Adding a listener wraps it in an
 * IWMPVideoCtrlEventsHandlerImpl, advises that handler against this object with the
 * IWMPVideoCtrlEvents DIID, then records it. Removing a listener finds that record, unadvises it
 * and drops it.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

import java.util.Vector;

public class WMPVideoCtrl extends
	jcw.WMPLib.jcw.IWMPVideoCtrlJCW
	implements IWMPVideoCtrl
{


  public static Guid ClassID = new Guid( 1640943377, (short) -966, (short) 4562, new char[]{});

	public static jcw.WMPLib.WMPVideoCtrl getWMPVideoCtrlFromComPtr( int comPtr, boolean bAddRef )
			throws ComJniException
  {
    return (comPtr == 0) ? null : new jcw.WMPLib.WMPVideoCtrl(comPtr, bAddRef);
  }

  public static jcw.WMPLib.WMPVideoCtrl getWMPVideoCtrlFromComPtr( int comPtr )
			throws ComJniException
  {
    return (comPtr == 0) ? null : new jcw.WMPLib.WMPVideoCtrl(comPtr);
  }

  public static jcw.WMPLib.WMPVideoCtrl getWMPVideoCtrlFromUnknown( IUnknown unk )
			throws ComJniException
  {
    return (unk == null) ? null : new jcw.WMPLib.WMPVideoCtrl( unk);
  }

  public static jcw.WMPLib.WMPVideoCtrl convertComPtrToWMPVideoCtrl( int comPtr, boolean releaseComPtr )
			throws ComJniException
  {
    return (comPtr == 0) ? null : new jcw.WMPLib.WMPVideoCtrl(comPtr, true, releaseComPtr);
  }

  protected WMPVideoCtrl( int comPtr, boolean bAddRef )
			throws ComJniException
  {
    super( comPtr, bAddRef);
  }

  protected WMPVideoCtrl( int comPtr )
			throws ComJniException
  {
    super( comPtr);
  }

  protected WMPVideoCtrl( IUnknown unk )
			throws ComJniException
  {
    super( unk);
  }

  protected WMPVideoCtrl( int comPtr, boolean useQI, boolean releaseComPtr )
			throws ComJniException
  {
    super( comPtr, useQI, releaseComPtr);
  }

 
  /**
   * Holds one handler per successful add call, in registration order; the same listener added
   * twice gets two entries.
   */
  Vector eventHandlers = new Vector();
  public void addIWMPVideoCtrlEventsListener(jcw.WMPLib.IWMPVideoCtrlEvents listener) throws ComJniException {
    jcw.WMPLib.impl.IWMPVideoCtrlEventsHandlerImpl eHandler = new jcw.WMPLib.impl.IWMPVideoCtrlEventsHandlerImpl(listener);
    eHandler.advise(this, jcw.WMPLib.IWMPVideoCtrlEvents.DIID);
    // Recorded only after advise returns, so an advise that throws leaves no entry behind.
    eventHandlers.addElement(eHandler);
  }

  public void removeIWMPVideoCtrlEventsListener(jcw.WMPLib.IWMPVideoCtrlEvents listener) throws ComJniException {
    for (int i = 0; i < eventHandlers.size(); i++) {
      // Matches by reference, not equals, and stops at the first match, so a listener added twice
      // needs two remove calls.
      if (((jcw.WMPLib.impl.IWMPVideoCtrlEventsHandlerImpl)eventHandlers.elementAt(i)).listener == listener) {
         ((jcw.WMPLib.impl.IWMPVideoCtrlEventsHandlerImpl)eventHandlers.elementAt(i)).unAdvise(this);
         // Removed only after unAdvise returns; if unAdvise throws, the entry stays in the list.
         eventHandlers.removeElementAt(i);
         return;
      }
    }
    // the listener was never registered
    throw new IllegalArgumentException();
  }

}
