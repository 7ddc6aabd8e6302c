/*
 * Wraps a COM pointer, given as a raw int or as an IUnknown, in a Java object whose methods come
 * from IWMPTextCtrlJCW. The four static methods turn a zero pointer or a null IUnknown into null.
 * Otherwise they call one of four protected constructors, which hand their arguments unchanged to
 * the superclass.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

public class WMPTextCtrl extends
	jcw.WMPLib.jcw.IWMPTextCtrlJCW
	implements IWMPTextCtrl
{


  /**
   * Static but not final, unlike the DIID constants of the event interfaces, which are implicitly
   * final.
   */
  public static Guid ClassID = new Guid( -572911570, (short) 3607, (short) 4563, new char[]{});

	public static jcw.WMPLib.WMPTextCtrl getWMPTextCtrlFromComPtr( int comPtr, boolean bAddRef )
			throws ComJniException
  {
    return (comPtr == 0) ? null : new jcw.WMPLib.WMPTextCtrl(comPtr, bAddRef);
  }

  public static jcw.WMPLib.WMPTextCtrl getWMPTextCtrlFromComPtr( int comPtr )
			throws ComJniException
  {
    return (comPtr == 0) ? null : new jcw.WMPLib.WMPTextCtrl(comPtr);
  }

  public static jcw.WMPLib.WMPTextCtrl getWMPTextCtrlFromUnknown( IUnknown unk )
			throws ComJniException
  {
    return (unk == null) ? null : new jcw.WMPLib.WMPTextCtrl( unk);
  }

  public static jcw.WMPLib.WMPTextCtrl convertComPtrToWMPTextCtrl( int comPtr, boolean releaseComPtr )
			throws ComJniException
  {
    // Passes true as useQI and forwards releaseComPtr as given; how either flag is applied is left
    // to the superclass constructor.
    return (comPtr == 0) ? null : new jcw.WMPLib.WMPTextCtrl(comPtr, true, releaseComPtr);
  }

  protected WMPTextCtrl( int comPtr, boolean bAddRef )
			throws ComJniException
  {
    super( comPtr, bAddRef);
  }

  protected WMPTextCtrl( int comPtr )
			throws ComJniException
  {
    super( comPtr);
  }

  protected WMPTextCtrl( IUnknown unk )
			throws ComJniException
  {
    super( unk);
  }

  protected WMPTextCtrl( int comPtr, boolean useQI, boolean releaseComPtr )
			throws ComJniException
  {
    super( comPtr, useQI, releaseComPtr);
  }

 
}
