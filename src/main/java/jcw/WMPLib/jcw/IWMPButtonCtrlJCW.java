/*
 * Wraps a COM button-control interface pointer so Java code can read and write its properties.
 * Static factories turn a raw pointer or an IUnknown into a wrapper, and return null for a zero
 * pointer or a null object. The protected constructors pass the pointer, the reference choice and
 * the interface IID up to IDispatchJCW. Every accessor follows one pattern: build a Variant array,
 * call vtblCall with a byte offset and IWMPButtonCtrl.IID, read any out value, then release each
 * Variant. Offsets start at 28 and rise by 4, with each getter directly followed by its setter.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPButtonCtrl;

/**
 * Java wrapper for the IWMPButtonCtrl COM interface. Each property accessor
 * calls the native method at the given vtable byte offset.
 */
public class IWMPButtonCtrlJCW
  extends IDispatchJCW
  implements IWMPButtonCtrl, IDispatch
{
  /**
   * Wraps an existing pointer, and bAddRef is handed to the superclass to decide whether the
   * wrapper takes its own reference. A zero pointer gives null rather than a wrapper around
   * nothing.
   */
  public static IWMPButtonCtrl getIWMPButtonCtrlFromComPtr(int comPtr, boolean bAddRef)
    throws ComJniException
  {
    return comPtr == 0 ? null : new IWMPButtonCtrlJCW(comPtr, bAddRef);
  }
  
  /**
   * Unlike the overload above, this one passes IWMPButtonCtrl.IID to the superclass instead of an
   * AddRef flag.
   */
  public static IWMPButtonCtrl getIWMPButtonCtrlFromComPtr(int comPtr)
    throws ComJniException
  {
    return comPtr == 0 ? null : new IWMPButtonCtrlJCW(comPtr);
  }
  
  /**
   * Builds the wrapper from an existing IUnknown together with this interface's IID, and null in
   * gives null out.
   */
  public static IWMPButtonCtrl getIWMPButtonCtrlFromUnknown(IUnknown unk)
    throws ComJniException
  {
    return unk == null ? null : new IWMPButtonCtrlJCW(unk);
  }
  
  /**
   * Passes true for useQI and forwards releaseComPtr to the three-argument constructor below.
   */
  public static IWMPButtonCtrl convertComPtrToIWMPButtonCtrl(int comPtr, boolean releaseComPtr)
    throws ComJniException
  {
    return comPtr == 0 ? null : new IWMPButtonCtrlJCW(comPtr, true, releaseComPtr);
  }
  
  protected IWMPButtonCtrlJCW(int comPtr, boolean bAddRef)
    throws ComJniException
  {
    super(comPtr, bAddRef);
  }
  
  protected IWMPButtonCtrlJCW(int comPtr)
    throws ComJniException
  {
    super(comPtr, IWMPButtonCtrl.IID);
  }
  
  protected IWMPButtonCtrlJCW(int comPtr, Guid guid)
    throws ComJniException
  {
    super(comPtr, guid);
  }
  
  protected IWMPButtonCtrlJCW(IUnknown unk)
    throws ComJniException
  {
    super(unk, IWMPButtonCtrl.IID);
  }
  
  protected IWMPButtonCtrlJCW(IUnknown unk, Guid guid)
    throws ComJniException
  {
    super(unk, guid);
  }
  
  /**
   * The useQI argument is not read here. The superclass always receives IWMPButtonCtrl.IID
   * together with releaseComPtr.
   */
  protected IWMPButtonCtrlJCW(int comPtr, boolean useQI, boolean releaseComPtr)
    throws ComJniException
  {
    super(comPtr, IWMPButtonCtrl.IID, releaseComPtr);
  }
  
  protected IWMPButtonCtrlJCW(int comPtr, Guid iid, boolean releaseComPtr)
    throws ComJniException
  {
    super(comPtr, iid, releaseComPtr);
  }
  
  /**
   * Offset 28 is slot 7 (28 / 4) with 4-byte pointers, the first slot after the three IUnknown and
   * four IDispatch methods. The single Variant is created by reference (true) so the native call
   * can write the string into it.
   */
  public String getImage()
    throws ComJniException
  {
    String result = (String)null;
    Variant[] args = { new Variant(result, (short)8, true) };
    vtblCall(28, args, IWMPButtonCtrl.IID);
    // The string is copied out before the loop below releases the Variant that holds it.
    result = args[0].getString();
    // Each Variant is released after its value is read, and this holds for every accessor in the
    // class.
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
    return result;
  }
  
  /**
   * The Variant is built with false, so pVal is passed by value. The setter uses the slot right
   * after its getter: 28 for the read, 32 for the write.
   */
  public void setImage(String pVal)
    throws ComJniException
  {
    Variant[] args = { new Variant(pVal, (short)8, false) };
    vtblCall(32, args, IWMPButtonCtrl.IID);
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
  }
  
  /**
   * Uses the same out-parameter pattern as getImage at offset 36. Each later property pair
   * advances the getter offset by 8.
   */
  public String getHoverImage()
    throws ComJniException
  {
    String result = (String)null;
    Variant[] args = { new Variant(result, (short)8, true) };
    vtblCall(36, args, IWMPButtonCtrl.IID);
    result = args[0].getString();
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
    return result;
  }
  
  public void setHoverImage(String pVal)
    throws ComJniException
  {
    Variant[] args = { new Variant(pVal, (short)8, false) };
    vtblCall(40, args, IWMPButtonCtrl.IID);
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
  }
  
  /**
   * For example, the down image pair sits at 44 and 48, which are slots 11 and 12.
   */
  public String getDownImage()
    throws ComJniException
  {
    String result = (String)null;
    Variant[] args = { new Variant(result, (short)8, true) };
    vtblCall(44, args, IWMPButtonCtrl.IID);
    result = args[0].getString();
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
    return result;
  }
  
  public void setDownImage(String pVal)
    throws ComJniException
  {
    Variant[] args = { new Variant(pVal, (short)8, false) };
    vtblCall(48, args, IWMPButtonCtrl.IID);
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
  }
  
  public String getDisabledImage()
    throws ComJniException
  {
    String result = (String)null;
    Variant[] args = { new Variant(result, (short)8, true) };
    vtblCall(52, args, IWMPButtonCtrl.IID);
    result = args[0].getString();
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
    return result;
  }
  
  public void setDisabledImage(String pVal)
    throws ComJniException
  {
    Variant[] args = { new Variant(pVal, (short)8, false) };
    vtblCall(56, args, IWMPButtonCtrl.IID);
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
  }
  
  public String getHoverDownImage()
    throws ComJniException
  {
    String result = (String)null;
    Variant[] args = { new Variant(result, (short)8, true) };
    vtblCall(60, args, IWMPButtonCtrl.IID);
    result = args[0].getString();
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
    return result;
  }
  
  public void setHoverDownImage(String pVal)
    throws ComJniException
  {
    Variant[] args = { new Variant(pVal, (short)8, false) };
    vtblCall(64, args, IWMPButtonCtrl.IID);
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
  }
  
  /**
   * Boolean properties use the Variant(boolean, byRef) constructor with no type code, and the out
   * value is read with getBoolean.
   */
  public boolean getTiled()
    throws ComJniException
  {
    boolean result = false;
    Variant[] args = { new Variant(result, true) };
    vtblCall(68, args, IWMPButtonCtrl.IID);
    result = args[0].getBoolean();
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
    return result;
  }
  
  /**
   * Writes the flag by value at offset 72, the slot after getTiled.
   */
  public void setTiled(boolean pVal)
    throws ComJniException
  {
    Variant[] args = { new Variant(pVal, false) };
    vtblCall(72, args, IWMPButtonCtrl.IID);
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
  }
  
  /**
   * This property is a string even though its name refers to a colour, so it follows the string
   * getter pattern at offset 76.
   */
  public String getTransparencyColor()
    throws ComJniException
  {
    String result = (String)null;
    Variant[] args = { new Variant(result, (short)8, true) };
    vtblCall(76, args, IWMPButtonCtrl.IID);
    result = args[0].getString();
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
    return result;
  }
  
  public void setTransparencyColor(String pVal)
    throws ComJniException
  {
    Variant[] args = { new Variant(pVal, (short)8, false) };
    vtblCall(80, args, IWMPButtonCtrl.IID);
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
  }
  
  /**
   * Same boolean out-parameter pattern as getTiled, at offset 84.
   */
  public boolean getDown()
    throws ComJniException
  {
    boolean result = false;
    Variant[] args = { new Variant(result, true) };
    vtblCall(84, args, IWMPButtonCtrl.IID);
    result = args[0].getBoolean();
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
    return result;
  }
  
  public void setDown(boolean pVal)
    throws ComJniException
  {
    Variant[] args = { new Variant(pVal, false) };
    vtblCall(88, args, IWMPButtonCtrl.IID);
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
  }
  
  /**
   * Offset 92 is slot 23, and setSticky follows at 96.
   */
  public boolean getSticky()
    throws ComJniException
  {
    boolean result = false;
    Variant[] args = { new Variant(result, true) };
    vtblCall(92, args, IWMPButtonCtrl.IID);
    result = args[0].getBoolean();
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
    return result;
  }
  
  public void setSticky(boolean pVal)
    throws ComJniException
  {
    Variant[] args = { new Variant(pVal, false) };
    vtblCall(96, args, IWMPButtonCtrl.IID);
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
  }
  
  /**
   * String getter at offset 100; the down tooltip pair follows at 108 and 112.
   */
  public String getUpToolTip()
    throws ComJniException
  {
    String result = (String)null;
    Variant[] args = { new Variant(result, (short)8, true) };
    vtblCall(100, args, IWMPButtonCtrl.IID);
    result = args[0].getString();
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
    return result;
  }
  
  public void setUpToolTip(String pVal)
    throws ComJniException
  {
    Variant[] args = { new Variant(pVal, (short)8, false) };
    vtblCall(104, args, IWMPButtonCtrl.IID);
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
  }
  
  public String getDownToolTip()
    throws ComJniException
  {
    String result = (String)null;
    Variant[] args = { new Variant(result, (short)8, true) };
    vtblCall(108, args, IWMPButtonCtrl.IID);
    result = args[0].getString();
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
    return result;
  }
  
  public void setDownToolTip(String pVal)
    throws ComJniException
  {
    Variant[] args = { new Variant(pVal, (short)8, false) };
    vtblCall(112, args, IWMPButtonCtrl.IID);
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
  }
  
  /**
   * This is the last pair, with getCursor at 116 and setCursor at 120 (slots 29 and 30).
   */
  public String getCursor()
    throws ComJniException
  {
    String result = (String)null;
    Variant[] args = { new Variant(result, (short)8, true) };
    vtblCall(116, args, IWMPButtonCtrl.IID);
    result = args[0].getString();
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
    return result;
  }
  
  public void setCursor(String pVal)
    throws ComJniException
  {
    Variant[] args = { new Variant(pVal, (short)8, false) };
    vtblCall(120, args, IWMPButtonCtrl.IID);
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
  }
}
