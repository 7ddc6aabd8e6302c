/*
 * Wraps a COM pointer as IWMPPlayer and exposes three boolean properties and one string property
 * as getter and setter pairs, each made as a single call through the object's vtbl. Static
 * factories turn a raw pointer or an IUnknown into a wrapper, or into null. They route to
 * protected constructors that hand the pointer, an IID and reference flags to IWMPCoreJCW. Every
 * accessor builds an array of Variant slots, calls vtblCall with its own offset and
 * IWMPPlayer.IID, reads any result slot, and then releases each slot.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPPlayer;

/**
 * IWMPPlayerJCW implements the IWMPPlayer interface by calling the COM object
 * through its vtbl.
 */
public class IWMPPlayerJCW extends IWMPCoreJCW implements IWMPPlayer {

  /**
   * Returns null for a zero pointer rather than wrapping it. Otherwise bAddRef goes unchanged to
   * the superclass and no IID is supplied, unlike the one-argument overload below.
   */
  public static IWMPPlayer getIWMPPlayerFromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
    return comPtr == 0 ? null : new IWMPPlayerJCW(comPtr, bAddRef);
  }

  /**
   * Unlike the overload above, this ties the wrapper to IWMPPlayer.IID through the constructor
   * that takes only the pointer.
   */
  public static IWMPPlayer getIWMPPlayerFromComPtr(int comPtr) throws ComJniException {
    return comPtr == 0 ? null : new IWMPPlayerJCW(comPtr);
  }

  /**
   * A null IUnknown gives null; otherwise the wrapper is built from the IUnknown together with
   * IWMPPlayer.IID.
   */
  public static IWMPPlayer getIWMPPlayerFromUnknown(IUnknown unk) throws ComJniException {
    return unk == null ? null : new IWMPPlayerJCW(unk);
  }

  /**
   * Wraps an existing com ptr; releaseComPtr tells whether the given ptr is
   * released once it has been wrapped.
   */
  public static IWMPPlayer convertComPtrToIWMPPlayer(int comPtr, boolean releaseComPtr)
      throws ComJniException {
    // Passes true into the constructor's ignored useQI parameter, so only releaseComPtr reaches
    // the superclass, along with IWMPPlayer.IID.
    return comPtr == 0 ? null : new IWMPPlayerJCW(comPtr, true, releaseComPtr);
  }

  protected IWMPPlayerJCW(int comPtr, boolean bAddRef) throws ComJniException {
    super(comPtr, bAddRef);
  }

  protected IWMPPlayerJCW(int comPtr) throws ComJniException {
    super(comPtr, IWMPPlayer.IID);
  }

  protected IWMPPlayerJCW(int comPtr, Guid guid) throws ComJniException {
    super(comPtr, guid);
  }

  protected IWMPPlayerJCW(IUnknown unk) throws ComJniException {
    super(unk, IWMPPlayer.IID);
  }

  protected IWMPPlayerJCW(IUnknown unk, Guid guid) throws ComJniException {
    super(unk, guid);
  }

  /**
   * Wraps comPtr as IWMPPlayer; useQI is not used.
   */
  protected IWMPPlayerJCW(int comPtr, boolean useQI, boolean releaseComPtr)
      throws ComJniException {
    super(comPtr, IWMPPlayer.IID, releaseComPtr);
  }

  protected IWMPPlayerJCW(int comPtr, Guid iid, boolean releaseComPtr)
      throws ComJniException {
    super(comPtr, iid, releaseComPtr);
  }

  @Override
  public boolean getEnabled()
      throws ComJniException {
    // The slot is built from a false placeholder with true as its flag, and that slot is the one
    // read back after the call. Its value is taken before the loop releases the slots.
    boolean rv = false;
    Variant[] variants = new Variant[] {new Variant(rv, true),};
    vtblCall(112, variants, IWMPPlayer.IID);
    rv = variants[0].getBoolean();
    for (int i = 0; i < variants.length; ++i) {
      variants[i].release();
    }
    return rv;
  }

  @Override
  public void setEnabled(boolean pbEnabled)
      throws ComJniException {
    Variant[] variants = new Variant[] {new Variant(pbEnabled, false),};
    // Offset 116 sits four past the getter's 112. Each boolean property here gets such an adjacent
    // pair: 120/124 for FullScreen and 128/132 for EnableContextMenu.
    vtblCall(116, variants, IWMPPlayer.IID);
    for (int i = 0; i < variants.length; ++i) {
      variants[i].release();
    }
  }

  @Override
  public boolean getFullScreen()
      throws ComJniException {
    boolean rv = false;
    Variant[] variants = new Variant[] {new Variant(rv, true),};
    vtblCall(120, variants, IWMPPlayer.IID);
    rv = variants[0].getBoolean();
    for (int i = 0; i < variants.length; ++i) {
      variants[i].release();
    }
    return rv;
  }

  @Override
  public void setFullScreen(boolean pbFullScreen)
      throws ComJniException {
    Variant[] variants = new Variant[] {new Variant(pbFullScreen, false),};
    vtblCall(124, variants, IWMPPlayer.IID);
    for (int i = 0; i < variants.length; ++i) {
      variants[i].release();
    }
  }

  @Override
  public boolean getEnableContextMenu()
      throws ComJniException {
    boolean rv = false;
    Variant[] variants = new Variant[] {new Variant(rv, true),};
    vtblCall(128, variants, IWMPPlayer.IID);
    rv = variants[0].getBoolean();
    for (int i = 0; i < variants.length; ++i) {
      variants[i].release();
    }
    return rv;
  }

  @Override
  public void setEnableContextMenu(boolean pbEnableContextMenu)
      throws ComJniException {
    Variant[] variants = new Variant[] {new Variant(pbEnableContextMenu, false),};
    vtblCall(132, variants, IWMPPlayer.IID);
    for (int i = 0; i < variants.length; ++i) {
      variants[i].release();
    }
  }

  @Override
  public void setUiMode(String pbstrMode)
      throws ComJniException {
    // For UiMode the setter comes first, at offset 136, and the getter follows at 140. The string
    // goes in as an input slot with type code 8 and flag false.
    Variant[] variants = new Variant[] {new Variant(pbstrMode, (short) 8, false),};
    vtblCall(136, variants, IWMPPlayer.IID);
    for (int i = 0; i < variants.length; ++i) {
      variants[i].release();
    }
  }

  @Override
  public String getUiMode()
      throws ComJniException {
    String rv = (String) null;
    Variant[] variants = new Variant[] {new Variant(rv, (short) 8, true),};
    vtblCall(140, variants, IWMPPlayer.IID);
    // getString on the single result slot gives the mode string, read before the release loop
    // below.
    rv = variants[0].getString();
    for (int i = 0; i < variants.length; ++i) {
      variants[i].release();
    }
    return rv;
  }
}
