/*
 * Wraps a COM pointer as IWMPPlaylistCollection and makes vtbl calls with
 * IWMPPlaylistCollection.IID at offsets from 28 to 52. These calls pass playlist names or playlist
 * objects in, and get back playlists, playlist arrays or a boolean. Results come back in a Variant
 * slot flagged true. Pointer results are detached and wrapped by IWMPPlaylistJCW or
 * IWMPPlaylistArrayJCW, and the boolean from isDeleted is read directly. Factories map a zero
 * pointer or a null IUnknown to null, and the constructors forward the pointer and an IID or flags
 * to IDispatchJCW.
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
import jcw.WMPLib.IWMPPlaylistCollection;

/**
 * IWMPPlaylistCollectionJCW implements the IWMPPlaylistCollection interface by
 * calling the COM object through its vtbl.
 */
public class IWMPPlaylistCollectionJCW extends IDispatchJCW implements IWMPPlaylistCollection, IDispatch {

  public static IWMPPlaylistCollection getIWMPPlaylistCollectionFromComPtr(int comPtr,
      boolean bAddRef) throws ComJniException {
    // bAddRef is forwarded as is, and no IID is supplied on this path.
    return comPtr == 0 ? null : new IWMPPlaylistCollectionJCW(comPtr, bAddRef);
  }

  public static IWMPPlaylistCollection getIWMPPlaylistCollectionFromComPtr(int comPtr)
      throws ComJniException {
    return comPtr == 0 ? null : new IWMPPlaylistCollectionJCW(comPtr);
  }

  public static IWMPPlaylistCollection getIWMPPlaylistCollectionFromUnknown(IUnknown unk)
      throws ComJniException {
    return unk == null ? null : new IWMPPlaylistCollectionJCW(unk);
  }

  /**
   * Wraps an existing com ptr; releaseComPtr tells whether the given ptr is
   * released once it has been wrapped.
   */
  public static IWMPPlaylistCollection convertComPtrToIWMPPlaylistCollection(int comPtr,
      boolean releaseComPtr) throws ComJniException {
    // The true argument lands in the ignored useQI parameter, so IWMPPlaylistCollection.IID and
    // releaseComPtr are what reach IDispatchJCW.
    return comPtr == 0 ? null : new IWMPPlaylistCollectionJCW(comPtr, true, releaseComPtr);
  }

  protected IWMPPlaylistCollectionJCW(int comPtr, boolean bAddRef) throws ComJniException {
    super(comPtr, bAddRef);
  }

  protected IWMPPlaylistCollectionJCW(int comPtr) throws ComJniException {
    super(comPtr, IWMPPlaylistCollection.IID);
  }

  protected IWMPPlaylistCollectionJCW(int comPtr, Guid guid) throws ComJniException {
    super(comPtr, guid);
  }

  protected IWMPPlaylistCollectionJCW(IUnknown unk) throws ComJniException {
    super(unk, IWMPPlaylistCollection.IID);
  }

  protected IWMPPlaylistCollectionJCW(IUnknown unk, Guid guid) throws ComJniException {
    super(unk, guid);
  }

  /**
   * Wraps comPtr as IWMPPlaylistCollection; useQI is not used.
   */
  protected IWMPPlaylistCollectionJCW(int comPtr, boolean useQI, boolean releaseComPtr)
      throws ComJniException {
    super(comPtr, IWMPPlaylistCollection.IID, releaseComPtr);
  }

  protected IWMPPlaylistCollectionJCW(int comPtr, Guid iid, boolean releaseComPtr)
      throws ComJniException {
    super(comPtr, iid, releaseComPtr);
  }

  @Override
  public IWMPPlaylist newPlaylist(String bstrName)
      throws ComJniException {
    IWMPPlaylist rv = (IWMPPlaylist) null;
    // The name sits in slot 0 and the result in slot 1, and that index must match the slot
    // detachUnknownPtr reads below.
    Variant[] variants = new Variant[] {new Variant(bstrName, (short) 8, false), new Variant(rv, true),};
    vtblCall(28, variants, IWMPPlaylistCollection.IID);
    rv = IWMPPlaylistJCW.getIWMPPlaylistFromComPtr(variants[1].detachUnknownPtr(), false);
    for (int i = 0; i < variants.length; ++i) {
      variants[i].release();
    }
    return rv;
  }

  @Override
  public IWMPPlaylistArray getAll()
      throws ComJniException {
    IWMPPlaylistArray rv = (IWMPPlaylistArray) null;
    Variant[] variants = new Variant[] {new Variant(rv, true),};
    vtblCall(32, variants, IWMPPlaylistCollection.IID);
    // getAll has no inputs, so its result sits in slot 0. Wrapping goes through
    // IWMPPlaylistArrayJCW's factory with bAddRef false, which gives null when the detached
    // pointer is zero.
    rv = IWMPPlaylistArrayJCW.getIWMPPlaylistArrayFromComPtr(variants[0].detachUnknownPtr(), false);
    for (int i = 0; i < variants.length; ++i) {
      variants[i].release();
    }
    return rv;
  }

  @Override
  public IWMPPlaylistArray getByName(String bstrName)
      throws ComJniException {
    IWMPPlaylistArray rv = (IWMPPlaylistArray) null;
    Variant[] variants = new Variant[] {new Variant(bstrName, (short) 8, false), new Variant(rv, true),};
    vtblCall(36, variants, IWMPPlaylistCollection.IID);
    // The wrapping matches getAll, except that the result is in slot 1 because slot 0 holds the
    // name.
    rv = IWMPPlaylistArrayJCW.getIWMPPlaylistArrayFromComPtr(variants[1].detachUnknownPtr(), false);
    for (int i = 0; i < variants.length; ++i) {
      variants[i].release();
    }
    return rv;
  }

  @Override
  public void remove(IWMPPlaylist pItem)
      throws ComJniException {
    // The playlist object itself is wrapped in an input Variant with flag false. Nothing is read
    // back, so only the release loop follows the call.
    Variant[] variants = new Variant[] {new Variant(pItem, false),};
    vtblCall(40, variants, IWMPPlaylistCollection.IID);
    for (int i = 0; i < variants.length; ++i) {
      variants[i].release();
    }
  }

  @Override
  public void setDeleted(IWMPPlaylist pItem, boolean varfIsDeleted)
      throws ComJniException {
    // The slot order is playlist, then flag. Both are inputs built with false, so no result slot
    // exists.
    Variant[] variants = new Variant[] {new Variant(pItem, false), new Variant(varfIsDeleted, false),};
    vtblCall(44, variants, IWMPPlaylistCollection.IID);
    for (int i = 0; i < variants.length; ++i) {
      variants[i].release();
    }
  }

  @Override
  public boolean isDeleted(IWMPPlaylist pItem)
      throws ComJniException {
    boolean rv = false;
    Variant[] variants = new Variant[] {new Variant(pItem, false), new Variant(rv, true),};
    vtblCall(48, variants, IWMPPlaylistCollection.IID);
    // The boolean answer is in slot 1 and is read before the slots are released.
    rv = variants[1].getBoolean();
    for (int i = 0; i < variants.length; ++i) {
      variants[i].release();
    }
    return rv;
  }

  @Override
  public IWMPPlaylist importPlaylist(IWMPPlaylist pItem)
      throws ComJniException {
    IWMPPlaylist rv = (IWMPPlaylist) null;
    Variant[] variants = new Variant[] {new Variant(pItem, false), new Variant(rv, true),};
    vtblCall(52, variants, IWMPPlaylistCollection.IID);
    // A new IWMPPlaylistJCW wrapper is built for the pointer detached from slot 1; pItem serves
    // only as an input.
    rv = IWMPPlaylistJCW.getIWMPPlaylistFromComPtr(variants[1].detachUnknownPtr(), false);
    for (int i = 0; i < variants.length; ++i) {
      variants[i].release();
    }
    return rv;
  }
}
