/*
 * Wraps a COM interface pointer for CD burning and maps each Java method onto a native vtable
 * slot. The class extends IUnknownJCW rather than IDispatchJCW, so its first method sits at offset
 * 12 (slot 3), right after the three IUnknown methods. Each method passes inputs by value,
 * receives any result through a by-reference Variant and releases every Variant before returning.
 * The playlist getter wraps the returned pointer with IWMPPlaylistJCW, and the static factories
 * return null instead of wrapping a zero pointer or a null IUnknown.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IUnknownJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPCdromBurn;
import jcw.WMPLib.IWMPPlaylist;

/**
 * Java wrapper for the IWMPCdromBurn COM interface. Each method calls the
 * native method at the given vtable byte offset.
 */
public class IWMPCdromBurnJCW
  extends IUnknownJCW
  implements IWMPCdromBurn, IUnknown
{
  public static IWMPCdromBurn getIWMPCdromBurnFromComPtr(int comPtr, boolean bAddRef)
    throws ComJniException
  {
    return comPtr == 0 ? null : new IWMPCdromBurnJCW(comPtr, bAddRef);
  }
  
  public static IWMPCdromBurn getIWMPCdromBurnFromComPtr(int comPtr)
    throws ComJniException
  {
    return comPtr == 0 ? null : new IWMPCdromBurnJCW(comPtr);
  }
  
  public static IWMPCdromBurn getIWMPCdromBurnFromUnknown(IUnknown unk)
    throws ComJniException
  {
    return unk == null ? null : new IWMPCdromBurnJCW(unk);
  }
  
  /**
   * Goes through the constructor that forwards releaseComPtr and IWMPCdromBurn.IID, and the true
   * passed for useQI is not read there.
   */
  public static IWMPCdromBurn convertComPtrToIWMPCdromBurn(int comPtr, boolean releaseComPtr)
    throws ComJniException
  {
    return comPtr == 0 ? null : new IWMPCdromBurnJCW(comPtr, true, releaseComPtr);
  }
  
  protected IWMPCdromBurnJCW(int comPtr, boolean bAddRef)
    throws ComJniException
  {
    super(comPtr, bAddRef);
  }
  
  protected IWMPCdromBurnJCW(int comPtr)
    throws ComJniException
  {
    super(comPtr, IWMPCdromBurn.IID);
  }
  
  protected IWMPCdromBurnJCW(int comPtr, Guid guid)
    throws ComJniException
  {
    super(comPtr, guid);
  }
  
  protected IWMPCdromBurnJCW(IUnknown unk)
    throws ComJniException
  {
    super(unk, IWMPCdromBurn.IID);
  }
  
  protected IWMPCdromBurnJCW(IUnknown unk, Guid guid)
    throws ComJniException
  {
    super(unk, guid);
  }
  
  protected IWMPCdromBurnJCW(int comPtr, boolean useQI, boolean releaseComPtr)
    throws ComJniException
  {
    super(comPtr, IWMPCdromBurn.IID, releaseComPtr);
  }
  
  protected IWMPCdromBurnJCW(int comPtr, Guid iid, boolean releaseComPtr)
    throws ComJniException
  {
    super(comPtr, iid, releaseComPtr);
  }
  
  /**
   * Offset 12 is slot 3, the first after QueryInterface, AddRef and Release. bstrItem goes in at
   * args[0] and the boolean result comes back in args[1].
   */
  public boolean isAvailable(String bstrItem)
    throws ComJniException
  {
    boolean result = false;
    Variant[] args = { new Variant(bstrItem, (short)8, false), new Variant(result, true) };
    vtblCall(12, args, IWMPCdromBurn.IID);
    result = args[1].getBoolean();
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
    return result;
  }
  
  /**
   * Same layout as isAvailable: the input string is at index 0 and the by-reference result string
   * is read from index 1.
   */
  public String getItemInfo(String bstrItem)
    throws ComJniException
  {
    String result = (String)null;
    Variant[] args = { new Variant(bstrItem, (short)8, false), new Variant(result, (short)8, true) };
    vtblCall(16, args, IWMPCdromBurn.IID);
    result = args[1].getString();
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
    return result;
  }
  
  public String getLabel()
    throws ComJniException
  {
    String result = (String)null;
    Variant[] args = { new Variant(result, (short)8, true) };
    vtblCall(20, args, IWMPCdromBurn.IID);
    result = args[0].getString();
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
    return result;
  }
  
  /**
   * Writes the label by value at offset 24, the slot after getLabel.
   */
  public void setLabel(String pbstrLabel)
    throws ComJniException
  {
    Variant[] args = { new Variant(pbstrLabel, (short)8, false) };
    vtblCall(24, args, IWMPCdromBurn.IID);
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
  }
  
  /**
   * Int results are created with the type code shown, by reference, and read back with toInt after
   * the call at offset 28.
   */
  public int getBurnFormat()
    throws ComJniException
  {
    int result = 0;
    Variant[] args = { new Variant(result, (short)3, true) };
    vtblCall(28, args, IWMPCdromBurn.IID);
    result = args[0].toInt();
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
    return result;
  }
  
  public void setBurnFormat(int pwmpbf)
    throws ComJniException
  {
    Variant[] args = { new Variant(pwmpbf, (short)3, false) };
    vtblCall(32, args, IWMPCdromBurn.IID);
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
  }
  
  /**
   * Detaches the interface pointer from the out Variant and wraps it with bAddRef false, so the
   * wrapper takes that reference instead of adding another. A zero pointer gives null from the
   * factory.
   */
  public IWMPPlaylist getBurnPlaylist()
    throws ComJniException
  {
    IWMPPlaylist playlist = (IWMPPlaylist)null;
    Variant[] args = { new Variant(playlist, true) };
    vtblCall(36, args, IWMPCdromBurn.IID);
    playlist = IWMPPlaylistJCW.getIWMPPlaylistFromComPtr(args[0].detachUnknownPtr(), false);
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
    return playlist;
  }
  
  /**
   * The playlist object is placed in the Variant by value and sent to offset 40. The class keeps
   * no field for it.
   */
  public void setBurnPlaylist(IWMPPlaylist ppPlaylist)
    throws ComJniException
  {
    Variant[] args = { new Variant(ppPlaylist, false) };
    vtblCall(40, args, IWMPCdromBurn.IID);
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
  }
  
  /**
   * No arguments, so only the offset, 44, tells the native side which method is meant.
   */
  public void refreshStatus()
    throws ComJniException
  {
    Variant[] args = new Variant[0];
    vtblCall(44, args, IWMPCdromBurn.IID);
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
  }
  
  public int getBurnState()
    throws ComJniException
  {
    int result = 0;
    Variant[] args = { new Variant(result, (short)3, true) };
    vtblCall(48, args, IWMPCdromBurn.IID);
    result = args[0].toInt();
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
    return result;
  }
  
  /**
   * Progress comes back as an int through the same by-reference pattern at offset 52.
   */
  public int getBurnProgress()
    throws ComJniException
  {
    int result = 0;
    Variant[] args = { new Variant(result, (short)3, true) };
    vtblCall(52, args, IWMPCdromBurn.IID);
    result = args[0].getInt();
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
    return result;
  }
  
  /**
   * startBurn, stopBurn and erase all take no arguments and differ only in offset: 56, 60 and 64.
   */
  public void startBurn()
    throws ComJniException
  {
    Variant[] args = new Variant[0];
    vtblCall(56, args, IWMPCdromBurn.IID);
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
  }
  
  public void stopBurn()
    throws ComJniException
  {
    Variant[] args = new Variant[0];
    vtblCall(60, args, IWMPCdromBurn.IID);
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
  }
  
  public void erase()
    throws ComJniException
  {
    Variant[] args = new Variant[0];
    vtblCall(64, args, IWMPCdromBurn.IID);
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
  }
}
