/*
 * Wraps a COM pointer as IWMPPlaylistArray, exposing only a count and indexed access to playlists.
 * Factories return null for a zero pointer or a null IUnknown and otherwise forward to
 * IDispatchJCW with IWMPPlaylistArray.IID or a given Guid. getCount reads an int result slot, and
 * item turns a returned pointer into an IWMPPlaylist wrapper through IWMPPlaylistJCW.
 * IWMPPlaylistCollectionJCW uses this class's factory to wrap the arrays it gets back.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPPlaylist;
import jcw.WMPLib.IWMPPlaylistArray;

/**
 * IWMPPlaylistArrayJCW implements the IWMPPlaylistArray interface by calling
 * the COM object through its vtbl.
 */
public class IWMPPlaylistArrayJCW extends IDispatchJCW implements IWMPPlaylistArray, IDispatch {

  public static IWMPPlaylistArray getIWMPPlaylistArrayFromComPtr(int comPtr, boolean bAddRef)
      throws ComJniException {
    // A zero pointer gives null. The collection wrapper calls this with false after detaching a
    // returned pointer, so a zero result comes back to its callers as null.
    return comPtr == 0 ? null : new IWMPPlaylistArrayJCW(comPtr, bAddRef);
  }

  public static IWMPPlaylistArray getIWMPPlaylistArrayFromComPtr(int comPtr)
      throws ComJniException {
    return comPtr == 0 ? null : new IWMPPlaylistArrayJCW(comPtr);
  }

  public static IWMPPlaylistArray getIWMPPlaylistArrayFromUnknown(IUnknown unk)
      throws ComJniException {
    return unk == null ? null : new IWMPPlaylistArrayJCW(unk);
  }

  /**
   * Wraps an existing com ptr; releaseComPtr tells whether the given ptr is
   * released once it has been wrapped.
   */
  public static IWMPPlaylistArray convertComPtrToIWMPPlaylistArray(int comPtr,
      boolean releaseComPtr) throws ComJniException {
    return comPtr == 0 ? null : new IWMPPlaylistArrayJCW(comPtr, true, releaseComPtr);
  }

  protected IWMPPlaylistArrayJCW(int comPtr, boolean bAddRef) throws ComJniException {
    super(comPtr, bAddRef);
  }

  protected IWMPPlaylistArrayJCW(int comPtr) throws ComJniException {
    super(comPtr, IWMPPlaylistArray.IID);
  }

  protected IWMPPlaylistArrayJCW(int comPtr, Guid guid) throws ComJniException {
    super(comPtr, guid);
  }

  protected IWMPPlaylistArrayJCW(IUnknown unk) throws ComJniException {
    super(unk, IWMPPlaylistArray.IID);
  }

  protected IWMPPlaylistArrayJCW(IUnknown unk, Guid guid) throws ComJniException {
    super(unk, guid);
  }

  /**
   * Wraps comPtr as IWMPPlaylistArray; useQI is not used.
   */
  protected IWMPPlaylistArrayJCW(int comPtr, boolean useQI, boolean releaseComPtr)
      throws ComJniException {
    super(comPtr, IWMPPlaylistArray.IID, releaseComPtr);
  }

  protected IWMPPlaylistArrayJCW(int comPtr, Guid iid, boolean releaseComPtr)
      throws ComJniException {
    super(comPtr, iid, releaseComPtr);
  }

  @Override
  public int getCount()
      throws ComJniException {
    int rv = 0;
    // The int result slot is built with type code 3 and flag true; getInt reads it before the
    // release loop.
    Variant[] variants = new Variant[] {new Variant(rv, (short) 3, true),};
    vtblCall(28, variants, IWMPPlaylistArray.IID);
    rv = variants[0].getInt();
    for (int i = 0; i < variants.length; ++i) {
      variants[i].release();
    }
    return rv;
  }

  @Override
  public IWMPPlaylist item(int lIndex)
      throws ComJniException {
    IWMPPlaylist rv = (IWMPPlaylist) null;
    // The index goes in the first slot and the result in the second, which is why the pointer is
    // detached from variants[1]. The index is passed as given, with no range check made here.
    Variant[] variants = new Variant[] {new Variant(lIndex, (short) 3, false), new Variant(rv, true),};
    vtblCall(32, variants, IWMPPlaylistArray.IID);
    // The pointer is detached before the loop releases the slots, then handed to IWMPPlaylistJCW
    // with bAddRef false.
    rv = IWMPPlaylistJCW.getIWMPPlaylistFromComPtr(variants[1].detachUnknownPtr(), false);
    for (int i = 0; i < variants.length; ++i) {
      variants[i].release();
    }
    return rv;
  }
}
