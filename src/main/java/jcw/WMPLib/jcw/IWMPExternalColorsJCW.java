/*
 * Wraps a COM interface pointer so Java callers can read five application color strings. Each
 * getter follows the same path: it builds a one-element Variant array holding an output string,
 * makes an inherited vtblCall at a fixed offset against IWMPExternalColors.IID, copies the string
 * out, and releases the array. The static factories map a zero pointer or a null IUnknown to null.
 * Otherwise they pick one of the protected constructors, and every constructor defers to
 * IWMPExternalJCW.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPExternalColors;

public class IWMPExternalColorsJCW extends IWMPExternalJCW implements IWMPExternalColors {
  public static IWMPExternalColors getIWMPExternalColorsFromComPtr(int peer, boolean bAddRef) throws ComJniException {
    return (peer == 0 ? null : new IWMPExternalColorsJCW(peer, bAddRef));
  }
  public static IWMPExternalColors getIWMPExternalColorsFromComPtr(int peer) throws ComJniException {
    return (peer == 0 ? null : new IWMPExternalColorsJCW(peer));
  }
  public static IWMPExternalColors getIWMPExternalColorsFromUnknown(IUnknown peer) throws ComJniException {
    return (peer == null ? null : new IWMPExternalColorsJCW(peer));
  }
  /**
   * Passes bComPtrTakenOver and this interface's IID on to the superclass; the middle true only
   * selects the matching constructor signature.
   */
  public static IWMPExternalColors convertComPtrToIWMPExternalColors(int ptr, boolean bComPtrTakenOver) throws ComJniException {
    return (ptr == 0 ? null : new IWMPExternalColorsJCW(ptr, true, bComPtrTakenOver));
  }
 
  protected IWMPExternalColorsJCW(int p, boolean bAddRef) throws ComJniException {
    super(p, bAddRef);
  }
  /**
   * Constructors given no Guid bind the wrapper to IWMPExternalColors.IID.
   */
  protected IWMPExternalColorsJCW(int p) throws ComJniException {
    super(p, IWMPExternalColors.IID);
  }
  protected IWMPExternalColorsJCW(int p, Guid iid) throws ComJniException {
    super(p, iid);
  }
  protected IWMPExternalColorsJCW(IUnknown p) throws ComJniException {
    super(p, IWMPExternalColors.IID);
  }
  protected IWMPExternalColorsJCW(IUnknown p, Guid iid) throws ComJniException {
    super(p, iid);
  }
  protected IWMPExternalColorsJCW(int p, boolean useQI, boolean bComPtrTakenOver) throws ComJniException {
    super(p, IWMPExternalColors.IID, bComPtrTakenOver);
  }
  protected IWMPExternalColorsJCW(int p, Guid iid, boolean bComPtrTakenOver) throws ComJniException {
    super(p, iid, bComPtrTakenOver);
  }

  // get_AppColorMedium
  @Override
  public String getAppColorMedium() throws ComJniException {
    String bstr = (String)null;
    // The true flag makes this Variant an output slot that the COM call fills with a string; the
    // local starts as null.
    Variant[] args={new Variant(bstr, (short) 8, true)};
    // Offsets rise in steps of 4 and pick up after the 28, 32 and 36 used by IWMPExternalJCW, so
    // 40 is the first slot of this interface.
    vtblCall(40, args, IWMPExternalColors.IID);
    bstr=args[0].getString();
    // The string is copied out above before every Variant in the array is released here, so the
    // result never depends on a released Variant.
    for (int i=0; i<args.length; i++) { args[i].release(); };
    return bstr;
  }
  // get_AppColorDark
  @Override
  public String getAppColorDark() throws ComJniException {
    String bstr = (String)null;
    Variant[] args={new Variant(bstr, (short) 8, true)};
    vtblCall(44, args, IWMPExternalColors.IID);
    bstr=args[0].getString();
    for (int i=0; i<args.length; i++) { args[i].release(); };
    return bstr;
  }
  // get_AppColorButtonHighlight
  @Override
  public String getAppColorButtonHighlight() throws ComJniException {
    String bstr = (String)null;
    Variant[] args={new Variant(bstr, (short) 8, true)};
    vtblCall(48, args, IWMPExternalColors.IID);
    bstr=args[0].getString();
    for (int i=0; i<args.length; i++) { args[i].release(); };
    return bstr;
  }
  // get_AppColorButtonShadow
  @Override
  public String getAppColorButtonShadow() throws ComJniException {
    String bstr = (String)null;
    Variant[] args={new Variant(bstr, (short) 8, true)};
    vtblCall(52, args, IWMPExternalColors.IID);
    bstr=args[0].getString();
    for (int i=0; i<args.length; i++) { args[i].release(); };
    return bstr;
  }
  // get_AppColorButtonHoverFace
  @Override
  public String getAppColorButtonHoverFace() throws ComJniException {
    String bstr = (String)null;
    Variant[] args={new Variant(bstr, (short) 8, true)};
    // The fifth getter of this interface sits at 40 + 4 × 4 = 56.
    vtblCall(56, args, IWMPExternalColors.IID);
    bstr=args[0].getString();
    for (int i=0; i<args.length; i++) { args[i].release(); };
    return bstr;
  }

}
