/*
 * Wraps a COM pointer, raw int or IUnknown, as a player object built on IWMPPlayer4JCW, and can
 * also create a new instance itself. The two public constructors call ComLib.coCreateInstance with
 * ClassID and the IWMPPlayer4 IID, one of them also with a context value. Listeners for
 * _WMPOCXEvents are tracked as in the video control wrapper. Each add wraps, advises and records a
 * handler, and each remove unadvises and drops the first handler holding that exact listener.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.ComLib;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

import java.util.Vector;

public class WindowsMediaPlayer extends
	jcw.WMPLib.jcw.IWMPPlayer4JCW
	implements IWMPPlayer4
{


  /**
   * Read by both public constructors at the moment they run, so the object they create depends on
   * this field's value at that time.
   */
  public static Guid ClassID = new Guid( 1811229266, (short) 14666, (short) 4563, new char[]{});

	public static jcw.WMPLib.WindowsMediaPlayer getWindowsMediaPlayerFromComPtr( int comPtr, boolean bAddRef )
			throws ComJniException
  {
    return (comPtr == 0) ? null : new jcw.WMPLib.WindowsMediaPlayer(comPtr, bAddRef);
  }

  public static jcw.WMPLib.WindowsMediaPlayer getWindowsMediaPlayerFromComPtr( int comPtr )
			throws ComJniException
  {
    return (comPtr == 0) ? null : new jcw.WMPLib.WindowsMediaPlayer(comPtr);
  }

  public static jcw.WMPLib.WindowsMediaPlayer getWindowsMediaPlayerFromUnknown( IUnknown unk )
			throws ComJniException
  {
    return (unk == null) ? null : new jcw.WMPLib.WindowsMediaPlayer( unk);
  }

  public static jcw.WMPLib.WindowsMediaPlayer convertComPtrToWindowsMediaPlayer( int comPtr, boolean releaseComPtr )
			throws ComJniException
  {
    return (comPtr == 0) ? null : new jcw.WMPLib.WindowsMediaPlayer(comPtr, true, releaseComPtr);
  }

  protected WindowsMediaPlayer( int comPtr, boolean bAddRef )
			throws ComJniException
  {
    super( comPtr, bAddRef);
  }

  protected WindowsMediaPlayer( int comPtr )
			throws ComJniException
  {
    super( comPtr);
  }

  protected WindowsMediaPlayer( IUnknown unk )
			throws ComJniException
  {
    super( unk);
  }

  protected WindowsMediaPlayer( int comPtr, boolean useQI, boolean releaseComPtr )
			throws ComJniException
  {
    super( comPtr, useQI, releaseComPtr);
  }

 
  public WindowsMediaPlayer( short Context )
			throws ComJniException
  {
    // The returned pointer goes to the same superclass constructor that the (comPtr, bAddRef) form
    // uses, here always with false.
    super( (ComLib.coCreateInstance( ClassID, IWMPPlayer4.IID, Context)), false);
  }

  public WindowsMediaPlayer()
			throws ComJniException
  {
    super( (ComLib.coCreateInstance( ClassID, IWMPPlayer4.IID)), false);
  }


  Vector eventHandlers = new Vector();
  public void add_WMPOCXEventsListener(jcw.WMPLib._WMPOCXEvents listener) throws ComJniException {
    jcw.WMPLib.impl._WMPOCXEventsHandlerImpl eHandler = new jcw.WMPLib.impl._WMPOCXEventsHandlerImpl(listener);
    eHandler.advise(this, jcw.WMPLib._WMPOCXEvents.DIID);
    eventHandlers.addElement(eHandler);
  }

  public void remove_WMPOCXEventsListener(jcw.WMPLib._WMPOCXEvents listener) throws ComJniException {
    for (int i = 0; i < eventHandlers.size(); i++) {
      // Compares by reference and stops at the first match, so each duplicate registration needs
      // its own remove call.
      if (((jcw.WMPLib.impl._WMPOCXEventsHandlerImpl)eventHandlers.elementAt(i)).listener == listener) {
         ((jcw.WMPLib.impl._WMPOCXEventsHandlerImpl)eventHandlers.elementAt(i)).unAdvise(this);
         eventHandlers.removeElementAt(i);
         return;
      }
    }
    // the listener was never registered
    throw new IllegalArgumentException();
  }

}
