/*
 * Wraps a COM dispatch pointer and exposes two getters for strings plus a setter that hands an
 * IDispatch object to the COM side. Each getter builds an output string Variant, makes a vtblCall
 * by offset against IWMPExternal.IID, copies the result, and releases every Variant.
 * IWMPExternalColorsJCW extends this class and continues its vtable offsets from 40.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPExternal;

public class IWMPExternalJCW extends IDispatchJCW implements IWMPExternal, IDispatch {
  /**
   * Each factory returns null for a zero pointer or a null IUnknown instead of building a wrapper,
   * so callers must check the result.
   */
  public static IWMPExternal getIWMPExternalFromComPtr(int peer, boolean bAddRef) throws ComJniException {
    return (peer == 0 ? null : new IWMPExternalJCW(peer, bAddRef));
  }
  public static IWMPExternal getIWMPExternalFromComPtr(int peer) throws ComJniException {
    return (peer == 0 ? null : new IWMPExternalJCW(peer));
  }
  public static IWMPExternal getIWMPExternalFromUnknown(IUnknown peer) throws ComJniException {
    return (peer == null ? null : new IWMPExternalJCW(peer));
  }
  public static IWMPExternal convertComPtrToIWMPExternal(int ptr, boolean bComPtrTakenOver) throws ComJniException {
    return (ptr == 0 ? null : new IWMPExternalJCW(ptr, true, bComPtrTakenOver));
  }

  protected IWMPExternalJCW(int p, boolean bAddRef) throws ComJniException {
    super(p, bAddRef);
  }
  protected IWMPExternalJCW(int p) throws ComJniException {
    super(p, IWMPExternal.IID);
  }
  protected IWMPExternalJCW(int p, Guid iid) throws ComJniException {
    super(p, iid);
  }
  protected IWMPExternalJCW(IUnknown p) throws ComJniException {
    super(p, IWMPExternal.IID);
  }
  protected IWMPExternalJCW(IUnknown p, Guid iid) throws ComJniException {
    super(p, iid);
  }
  protected IWMPExternalJCW(int p, boolean useQI, boolean bComPtrTakenOver) throws ComJniException {
    super(p, IWMPExternal.IID, bComPtrTakenOver);
  }
  protected IWMPExternalJCW(int p, Guid iid, boolean bComPtrTakenOver) throws ComJniException {
    super(p, iid, bComPtrTakenOver);
  }

  // get_version
  @Override
  public String getVersion() throws ComJniException {
    String bstr = (String)null;
    Variant[] args={new Variant(bstr, (short) 8, true)};
    // 28 is the first slot after the dispatch methods reached through IDispatchJCW; this
    // interface's other two members follow at 32 and 36.
    vtblCall(28, args, IWMPExternal.IID);
    bstr=args[0].getString();
    for (int i=0; i<args.length; i++) { args[i].release(); };
    return bstr;
  }
  // get_appColorLight
  @Override
  public String getAppColorLight() throws ComJniException {
    String bstr = (String)null;
    Variant[] args={new Variant(bstr, (short) 8, true)};
    vtblCall(32, args, IWMPExternal.IID);
    bstr=args[0].getString();
    for (int i=0; i<args.length; i++) { args[i].release(); };
    return bstr;
  }
  // put_onColorChange
  @Override
  public void setOnColorChange(IDispatch rhs) throws ComJniException {
    // rhs goes in as an input Variant (flag false), so nothing is read back after the call, and
    // the array is released straight away.
    Variant[] args={new Variant(rhs, false)};
    vtblCall(36, args, IWMPExternal.IID);
    for (int i=0; i<args.length; i++) { args[i].release(); };
  }

}
