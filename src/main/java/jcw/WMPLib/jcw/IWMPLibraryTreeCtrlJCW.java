/*
 * Wraps the library tree-control interface on top of IDispatchJCW and reaches its members through
 * direct slot calls under IWMPLibraryTreeCtrl.IID. Most members come in getter/setter pairs over
 * one property, and each pair uses slot numbers four apart. The getter reads a Variant output slot
 * and the setter sends one input Variant. Colours, font style and face, filter and expand state
 * travel as strings, font size as an int and drop-down visibility as a boolean. The playlist and
 * selection getters return wrappers built through IWMPPlaylistJCW and IWMPMediaJCW from the
 * pointer detached from the output Variant.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPLibraryTreeCtrl;
import jcw.WMPLib.IWMPMedia;
import jcw.WMPLib.IWMPPlaylist;

public class IWMPLibraryTreeCtrlJCW
    extends IDispatchJCW
    implements IWMPLibraryTreeCtrl, IDispatch
{
  // conversion methods:

  public static IWMPLibraryTreeCtrl getIWMPLibraryTreeCtrlFromComPtr(int comPtr, boolean bAddRef)
      throws ComJniException
  {
    return comPtr == 0 ? null : new IWMPLibraryTreeCtrlJCW(comPtr, bAddRef);
  }

  public static IWMPLibraryTreeCtrl getIWMPLibraryTreeCtrlFromComPtr(int comPtr)
      throws ComJniException
  {
    return comPtr == 0 ? null : new IWMPLibraryTreeCtrlJCW(comPtr);
  }

  public static IWMPLibraryTreeCtrl getIWMPLibraryTreeCtrlFromUnknown(IUnknown unk)
      throws ComJniException
  {
    // A null input gives null. Unlike the pointer overloads, this form starts from an existing
    // IUnknown and names IWMPLibraryTreeCtrl.IID for the base.
    return unk == null ? null : new IWMPLibraryTreeCtrlJCW(unk);
  }

  public static IWMPLibraryTreeCtrl convertComPtrToIWMPLibraryTreeCtrl(int comPtr,
      boolean releaseComPtr)
      throws ComJniException
  {
    return comPtr == 0 ? null : new IWMPLibraryTreeCtrlJCW(comPtr, true, releaseComPtr);
  }

  // constructors:

  protected IWMPLibraryTreeCtrlJCW(int comPtr, boolean bAddRef)
      throws ComJniException
  {
    // bAddRef goes unchanged to IDispatchJCW. The other constructors pass an IID instead, either
    // this interface's or the one given.
    super(comPtr, bAddRef);
  }

  protected IWMPLibraryTreeCtrlJCW(int comPtr)
      throws ComJniException
  {
    super(comPtr, IWMPLibraryTreeCtrl.IID);
  }

  protected IWMPLibraryTreeCtrlJCW(int comPtr, Guid guid)
      throws ComJniException
  {
    super(comPtr, guid);
  }

  protected IWMPLibraryTreeCtrlJCW(IUnknown unk)
      throws ComJniException
  {
    super(unk, IWMPLibraryTreeCtrl.IID);
  }

  protected IWMPLibraryTreeCtrlJCW(IUnknown unk, Guid guid)
      throws ComJniException
  {
    super(unk, guid);
  }

  protected IWMPLibraryTreeCtrlJCW(int comPtr, boolean useQI, boolean releaseComPtr)
      throws ComJniException
  {
    // releaseComPtr passes through together with this interface's IID.
    // convertComPtrToIWMPLibraryTreeCtrl is the factory that reaches this constructor.
    super(comPtr, IWMPLibraryTreeCtrl.IID, releaseComPtr);
  }

  protected IWMPLibraryTreeCtrlJCW(int comPtr, Guid iid, boolean releaseComPtr)
      throws ComJniException
  {
    super(comPtr, iid, releaseComPtr);
  }

  // Invoke methods:

  @Override
  public boolean getDropDownVisible()
      throws ComJniException
  {
    boolean result = (boolean) false;
    // A getter and its setter sit on adjacent slots: this one uses 28 and setDropDownVisible uses
    // 32. The same step of four links every pair below.
    Variant[] args = new Variant[] {
        new Variant(result, true)
    };
    vtblCall(28, args, IWMPLibraryTreeCtrl.IID);
    result = args[0].getBoolean();
    for(int i = 0; i < args.length; i++)
      args[i].release();
    return result;
  }

  @Override
  public void setDropDownVisible(boolean pVal)
      throws ComJniException
  {
    // The flag false marks pVal as an input. Nothing is read back, yet the Variant is still
    // released after the call.
    Variant[] args = new Variant[] {
        new Variant(pVal, false)
    };
    vtblCall(32, args, IWMPLibraryTreeCtrl.IID);
    for(int i = 0; i < args.length; i++)
      args[i].release();
  }

  @Override
  public String getForegroundColor()
      throws ComJniException
  {
    String result = (String) null;
    // Strings use type code 8, both for this output slot and for the input of setForegroundColor.
    // The result is whatever getString finds in the slot after the call, which starts out seeded
    // with null.
    Variant[] args = new Variant[] {
        new Variant(result, (short) 8, true)
    };
    vtblCall(36, args, IWMPLibraryTreeCtrl.IID);
    result = args[0].getString();
    for(int i = 0; i < args.length; i++)
      args[i].release();
    return result;
  }

  @Override
  public void setForegroundColor(String pVal)
      throws ComJniException
  {
    // pVal is handed to the Variant as given, with no format or null check in this method.
    Variant[] args = new Variant[] {
        new Variant(pVal, (short) 8, false)
    };
    vtblCall(40, args, IWMPLibraryTreeCtrl.IID);
    for(int i = 0; i < args.length; i++)
      args[i].release();
  }

  @Override
  public String getBackgroundColor()
      throws ComJniException
  {
    String result = (String) null;
    Variant[] args = new Variant[] {
        new Variant(result, (short) 8, true)
    };
    vtblCall(44, args, IWMPLibraryTreeCtrl.IID);
    result = args[0].getString();
    for(int i = 0; i < args.length; i++)
      args[i].release();
    return result;
  }

  @Override
  public void setBackgroundColor(String pVal)
      throws ComJniException
  {
    Variant[] args = new Variant[] {
        new Variant(pVal, (short) 8, false)
    };
    vtblCall(48, args, IWMPLibraryTreeCtrl.IID);
    for(int i = 0; i < args.length; i++)
      args[i].release();
  }

  @Override
  public int getFontSize()
      throws ComJniException
  {
    int result = (int) 0;
    // Font size is the only int property of this control. It uses type code 3, like the int
    // arguments in the other wrappers.
    Variant[] args = new Variant[] {
        new Variant(result, (short) 3, true)
    };
    vtblCall(52, args, IWMPLibraryTreeCtrl.IID);
    result = args[0].getInt();
    for(int i = 0; i < args.length; i++)
      args[i].release();
    return result;
  }

  @Override
  public void setFontSize(int pVal)
      throws ComJniException
  {
    Variant[] args = new Variant[] {
        new Variant(pVal, (short) 3, false)
    };
    vtblCall(56, args, IWMPLibraryTreeCtrl.IID);
    for(int i = 0; i < args.length; i++)
      args[i].release();
  }

  @Override
  public String getFontStyle()
      throws ComJniException
  {
    String result = (String) null;
    Variant[] args = new Variant[] {
        new Variant(result, (short) 8, true)
    };
    vtblCall(60, args, IWMPLibraryTreeCtrl.IID);
    result = args[0].getString();
    for(int i = 0; i < args.length; i++)
      args[i].release();
    return result;
  }

  @Override
  public void setFontStyle(String pVal)
      throws ComJniException
  {
    Variant[] args = new Variant[] {
        new Variant(pVal, (short) 8, false)
    };
    vtblCall(64, args, IWMPLibraryTreeCtrl.IID);
    for(int i = 0; i < args.length; i++)
      args[i].release();
  }

  @Override
  public String getFontFace()
      throws ComJniException
  {
    String result = (String) null;
    Variant[] args = new Variant[] {
        new Variant(result, (short) 8, true)
    };
    vtblCall(68, args, IWMPLibraryTreeCtrl.IID);
    result = args[0].getString();
    for(int i = 0; i < args.length; i++)
      args[i].release();
    return result;
  }

  @Override
  public void setFontFace(String pVal)
      throws ComJniException
  {
    Variant[] args = new Variant[] {
        new Variant(pVal, (short) 8, false)
    };
    vtblCall(72, args, IWMPLibraryTreeCtrl.IID);
    for(int i = 0; i < args.length; i++)
      args[i].release();
  }

  @Override
  public String getFilter()
      throws ComJniException
  {
    String result = (String) null;
    Variant[] args = new Variant[] {
        new Variant(result, (short) 8, true)
    };
    vtblCall(76, args, IWMPLibraryTreeCtrl.IID);
    result = args[0].getString();
    for(int i = 0; i < args.length; i++)
      args[i].release();
    return result;
  }

  @Override
  public void setFilter(String pVal)
      throws ComJniException
  {
    Variant[] args = new Variant[] {
        new Variant(pVal, (short) 8, false)
    };
    vtblCall(80, args, IWMPLibraryTreeCtrl.IID);
    for(int i = 0; i < args.length; i++)
      args[i].release();
  }

  @Override
  public String getExpandState()
      throws ComJniException
  {
    String result = (String) null;
    // Expand state is exchanged as an opaque string, and this class neither parses nor checks it
    // in either direction.
    Variant[] args = new Variant[] {
        new Variant(result, (short) 8, true)
    };
    vtblCall(84, args, IWMPLibraryTreeCtrl.IID);
    result = args[0].getString();
    for(int i = 0; i < args.length; i++)
      args[i].release();
    return result;
  }

  @Override
  public void setExpandState(String pVal)
      throws ComJniException
  {
    Variant[] args = new Variant[] {
        new Variant(pVal, (short) 8, false)
    };
    vtblCall(88, args, IWMPLibraryTreeCtrl.IID);
    for(int i = 0; i < args.length; i++)
      args[i].release();
  }

  @Override
  public IWMPPlaylist getPlaylist()
      throws ComJniException
  {
    IWMPPlaylist result = (IWMPPlaylist) null;
    Variant[] args = new Variant[] {
        new Variant(result, true)
    };
    vtblCall(92, args, IWMPLibraryTreeCtrl.IID);
    // The returned pointer is detached from the output Variant before the release loop and wrapped
    // with bAddRef false, so the new IWMPPlaylist wrapper does not add a reference on top of the
    // one received.
    result = IWMPPlaylistJCW.getIWMPPlaylistFromComPtr(args[0].detachUnknownPtr(), false);
    for(int i = 0; i < args.length; i++)
      args[i].release();
    return result;
  }

  @Override
  public void setPlaylist(IWMPPlaylist ppPlaylist)
      throws ComJniException
  {
    // The playlist wrapper goes straight into an input Variant flagged false, the same way the
    // property setters pass their values.
    Variant[] args = new Variant[] {
        new Variant(ppPlaylist, false)
    };
    vtblCall(96, args, IWMPLibraryTreeCtrl.IID);
    for(int i = 0; i < args.length; i++)
      args[i].release();
  }

  @Override
  public IWMPPlaylist getSelectedPlaylist()
      throws ComJniException
  {
    IWMPPlaylist result = (IWMPPlaylist) null;
    Variant[] args = new Variant[] {
        new Variant(result, true)
    };
    vtblCall(100, args, IWMPLibraryTreeCtrl.IID);
    // Same detach-and-wrap step as getPlaylist, but it reads from slot 100, and this class has no
    // matching setter.
    result = IWMPPlaylistJCW.getIWMPPlaylistFromComPtr(args[0].detachUnknownPtr(), false);
    for(int i = 0; i < args.length; i++)
      args[i].release();
    return result;
  }

  @Override
  public IWMPMedia getSelectedMedia()
      throws ComJniException
  {
    IWMPMedia result = (IWMPMedia) null;
    Variant[] args = new Variant[] {
        new Variant(result, true)
    };
    vtblCall(104, args, IWMPLibraryTreeCtrl.IID);
    // Media comes back through IWMPMediaJCW instead of the playlist wrapper, again from the
    // detached pointer with bAddRef false.
    result = IWMPMediaJCW.getIWMPMediaFromComPtr(args[0].detachUnknownPtr(), false);
    for(int i = 0; i < args.length; i++)
      args[i].release();
    return result;
  }

}
