/*
 * Wraps a COM pointer, given as a raw int or an IUnknown, in a Java object whose methods come from
 * IWMPVideoSettingsCtrlJCW. The static methods return null for a zero pointer or a null IUnknown.
 * Otherwise they call a protected constructor that passes its arguments unchanged to the
 * superclass.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

public class WMPVideoSettingsCtrl extends
	jcw.WMPLib.jcw.IWMPVideoSettingsCtrlJCW
	implements IWMPVideoSettingsCtrl
{


  /**
   * Static but not final, unlike the DIID constants of the event interfaces, which are implicitly
   * final as interface fields.
   */
  public static Guid ClassID = new Guid( -1367606530, (short) -9016, (short) 19059, new char[]{});

	public static jcw.WMPLib.WMPVideoSettingsCtrl getWMPVideoSettingsCtrlFromComPtr( int comPtr, boolean bAddRef )
			throws ComJniException
  {
    return (comPtr == 0) ? null : new jcw.WMPLib.WMPVideoSettingsCtrl(comPtr, bAddRef);
  }

  public static jcw.WMPLib.WMPVideoSettingsCtrl getWMPVideoSettingsCtrlFromComPtr( int comPtr )
			throws ComJniException
  {
    // The single-argument form leaves reference handling to the superclass's one-argument
    // constructor.
    return (comPtr == 0) ? null : new jcw.WMPLib.WMPVideoSettingsCtrl(comPtr);
  }

  public static jcw.WMPLib.WMPVideoSettingsCtrl getWMPVideoSettingsCtrlFromUnknown( IUnknown unk )
			throws ComJniException
  {
    return (unk == null) ? null : new jcw.WMPLib.WMPVideoSettingsCtrl( unk);
  }

  public static jcw.WMPLib.WMPVideoSettingsCtrl convertComPtrToWMPVideoSettingsCtrl( int comPtr, boolean releaseComPtr )
			throws ComJniException
  {
    return (comPtr == 0) ? null : new jcw.WMPLib.WMPVideoSettingsCtrl(comPtr, true, releaseComPtr);
  }

  protected WMPVideoSettingsCtrl( int comPtr, boolean bAddRef )
			throws ComJniException
  {
    super( comPtr, bAddRef);
  }

  protected WMPVideoSettingsCtrl( int comPtr )
			throws ComJniException
  {
    super( comPtr);
  }

  protected WMPVideoSettingsCtrl( IUnknown unk )
			throws ComJniException
  {
    super( unk);
  }

  protected WMPVideoSettingsCtrl( int comPtr, boolean useQI, boolean releaseComPtr )
			throws ComJniException
  {
    super( comPtr, useQI, releaseComPtr);
  }

 
}
