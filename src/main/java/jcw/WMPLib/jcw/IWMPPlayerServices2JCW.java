/*
 * Extends the IWMPPlayerServices wrapper with one more method that passes a string through a
 * single vtbl call. Factories return null for a zero pointer or a null IUnknown. Otherwise they
 * build a wrapper through protected constructors, which forward to IWMPPlayerServicesJCW with
 * IWMPPlayerServices2.IID or with a caller's Guid. Inherited calls still pass
 * IWMPPlayerServices.IID to vtblCall.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPPlayerServices2;

/**
 * IWMPPlayerServices2JCW implements the IWMPPlayerServices2 interface by calling
 * the COM object through its vtbl.
 */
public class IWMPPlayerServices2JCW extends IWMPPlayerServicesJCW implements IWMPPlayerServices2 {

  public static IWMPPlayerServices2 getIWMPPlayerServices2FromComPtr(int comPtr, boolean bAddRef)
      throws ComJniException {
    return comPtr == 0 ? null : new IWMPPlayerServices2JCW(comPtr, bAddRef);
  }

  public static IWMPPlayerServices2 getIWMPPlayerServices2FromComPtr(int comPtr)
      throws ComJniException {
    return comPtr == 0 ? null : new IWMPPlayerServices2JCW(comPtr);
  }

  public static IWMPPlayerServices2 getIWMPPlayerServices2FromUnknown(IUnknown unk)
      throws ComJniException {
    return unk == null ? null : new IWMPPlayerServices2JCW(unk);
  }

  /**
   * Wraps an existing com ptr; releaseComPtr tells whether the given ptr is
   * released once it has been wrapped.
   */
  public static IWMPPlayerServices2 convertComPtrToIWMPPlayerServices2(int comPtr,
      boolean releaseComPtr) throws ComJniException {
    // Follows the same null rule as the other factories; the true argument lands in the ignored
    // useQI parameter.
    return comPtr == 0 ? null : new IWMPPlayerServices2JCW(comPtr, true, releaseComPtr);
  }

  /**
   * Unlike the one-argument constructor, this one passes no IID and leaves bAddRef to the
   * superclass as given.
   */
  protected IWMPPlayerServices2JCW(int comPtr, boolean bAddRef) throws ComJniException {
    super(comPtr, bAddRef);
  }

  protected IWMPPlayerServices2JCW(int comPtr) throws ComJniException {
    super(comPtr, IWMPPlayerServices2.IID);
  }

  protected IWMPPlayerServices2JCW(int comPtr, Guid guid) throws ComJniException {
    super(comPtr, guid);
  }

  protected IWMPPlayerServices2JCW(IUnknown unk) throws ComJniException {
    super(unk, IWMPPlayerServices2.IID);
  }

  protected IWMPPlayerServices2JCW(IUnknown unk, Guid guid) throws ComJniException {
    super(unk, guid);
  }

  /**
   * Wraps comPtr as IWMPPlayerServices2; useQI is not used.
   */
  protected IWMPPlayerServices2JCW(int comPtr, boolean useQI, boolean releaseComPtr)
      throws ComJniException {
    super(comPtr, IWMPPlayerServices2.IID, releaseComPtr);
  }

  protected IWMPPlayerServices2JCW(int comPtr, Guid iid, boolean releaseComPtr)
      throws ComJniException {
    super(comPtr, iid, releaseComPtr);
  }

  @Override
  public void setBackgroundProcessingPriority(String bstrPriority)
      throws ComJniException {
    Variant[] variants = new Variant[] {new Variant(bstrPriority, (short) 8, false),};
    // Offset 24 follows the 12, 16 and 20 used by IWMPPlayerServicesJCW, and this call names
    // IWMPPlayerServices2.IID instead of the parent's IID. The single input slot is released once
    // the call returns, and nothing is read back.
    vtblCall(24, variants, IWMPPlayerServices2.IID);
    for (int i = 0; i < variants.length; ++i) {
      variants[i].release();
    }
  }
}
