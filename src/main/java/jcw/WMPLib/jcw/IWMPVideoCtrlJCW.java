package jcw.WMPLib.jcw;

import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPVideoCtrl;

/**
 * Wraps a COM pointer to the IWMPVideoCtrl interface. Each method packs its arguments into
 * Variants and calls a fixed vtable slot, so offsets must follow the interface layout. Getter and
 * setter pairs do not always come in the same order.
 */
public class IWMPVideoCtrlJCW extends IDispatchJCW implements IWMPVideoCtrl, com.inzoom.comjni.IDispatch
{
  /**
   * Return a new IWMPVideoCtrlJCW object from the given COM pointer if the
   * pointer is not 0, null otherwise. Also do an addRef if necessary.
   * @param ptr AddRef interface control
   * @param bAddRef whether to do an AddRef.
   * @return IWMPVideoCtrl object
   */
  public static IWMPVideoCtrl getIWMPVideoCtrlFromComPtr(int ptr, boolean bAddRef) throws com.inzoom.comjni.ComJniException
  {
    // A zero pointer gives null, never a wrapper around address 0.
    return (ptr==0) ? null : new IWMPVideoCtrlJCW(ptr, bAddRef);
  }

  /**
   * Return a new IWMPVideoCtrlJCW object from the given COM pointer if the
   * pointer is not 0, null otherwise.
   * @param ptr AddRef interface control
   * @return IWMPVideoCtrl object
   */
  public static IWMPVideoCtrl getIWMPVideoCtrlFromComPtr(int ptr) throws com.inzoom.comjni.ComJniException
  {
    // Also returns null for a zero pointer. Otherwise the base class is given IWMPVideoCtrl.IID.
    return (ptr==0) ? null : new IWMPVideoCtrlJCW(ptr);
  }

  /**
   * Return a new IWMPVideoCtrlJCW object from the given IUnknown object
   * if it is not null, null otherwise.
   * @param pUnknown - type com.inzoom.comjni.IUnknown
   * @return IWMPVideoCtrl object
   */
  public static IWMPVideoCtrl getIWMPVideoCtrlFromUnknown(com.inzoom.comjni.IUnknown pUnknown) throws com.inzoom.comjni.ComJniException
  {
      // A null IUnknown gives null rather than a wrapper.
      return (pUnknown==null) ? null : new IWMPVideoCtrlJCW(pUnknown);
  }

  /**
   * Given a COM pointer where the object is of type
   * IWMPVideoCtrl, convert it to a IWMPVideoCtrl object.
   * @param ptr AddRef interface control
   * @param bRelease whether to release() the given pointer. It is used by event handlers.
   * @return IWMPVideoCtrl object control
   */
  public static IWMPVideoCtrl convertComPtrToIWMPVideoCtrl(int ptr, boolean bRelease) throws com.inzoom.comjni.ComJniException
  {
    // bRelease is passed on as releaseComPtr, so the caller decides whether ptr is released by the
    // wrapper.
    return (ptr==0) ? null : new IWMPVideoCtrlJCW(ptr, true, bRelease);
  }

  /**
   * This method constructs a control for which the caller does an addRef().
   * @param comPtr AddRef interface control
   * @param bAddRef whether to do an AddRef
   * @throws com.inzoom.comjni.ComJniException if fails to obtain required interface
   */
  protected IWMPVideoCtrlJCW(int comPtr, boolean bAddRef) throws com.inzoom.comjni.ComJniException
  {
    // Only this constructor passes no IID, so comPtr is wrapped as given.
    super(comPtr, bAddRef);
  }

  /**
   * This method constructs a control which calls QueryInterface()
   * and Release() on the COM pointer as it is released.
   * @param comPtr Dispatch interface control
   * @throws com.inzoom.comjni.ComJniException if fails to obtain required interface
   */
  protected IWMPVideoCtrlJCW(int comPtr) throws com.inzoom.comjni.ComJniException
  {
    // The IID names the interface the base class obtains from comPtr, and every call below uses
    // the same IID.
    super(comPtr, IWMPVideoCtrl.IID);
  }
  /**
   * This protected constructor should be used by subclass constructors.
   * @param comPtr interface pointer
   * @param iid IID of the interface
   * @throws com.inzoom.comjni.ComJniException if fails to obtain required interface
   */
  protected IWMPVideoCtrlJCW(int comPtr, Guid iid) throws com.inzoom.comjni.ComJniException
  {
    super(comPtr, iid);
  }
  /**
   * This method constructs a control for which the caller does an addRef().
   * @param controlComPtr AddRef interface control
   * @throws com.inzoom.comjni.ComJniException if fails to obtain required interface
   */
  protected IWMPVideoCtrlJCW(com.inzoom.comjni.IUnknown controlComPtr) throws com.inzoom.comjni.ComJniException
  {
    super(controlComPtr, IWMPVideoCtrl.IID);
  }

  /**
   * Lets a subclass supply its own IID for an IUnknown.
   */
  protected IWMPVideoCtrlJCW(com.inzoom.comjni.IUnknown comPtr, Guid iid) throws com.inzoom.comjni.ComJniException
  {
    super(comPtr, iid);
  }

  /**
   * This method constructs a control which calls QueryInterface()
   * and Release() on the COM pointer as it is released.
   * @param comPtr Dispatch interface control
   * @param useQI unused
   * @param releaseComPtr whether to Release() the passed COM pointer
   * @throws com.inzoom.comjni.ComJniException if fails to obtain required interface
   */
  protected IWMPVideoCtrlJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws com.inzoom.comjni.ComJniException
  {
    super(comPtr, IWMPVideoCtrl.IID, releaseComPtr);
  }

  /**
   * This protected constructor should be used by subclass constructors.
   * This constructor, if bReleaseComPtr is true, also frees the comPtr by calling Release().
   * @param comPtr interface pointer
   * @param iid IID of the interface
   * @param bReleaseComPtr whether to Release() the passed COM pointer
   * @throws com.inzoom.comjni.ComJniException if fails to obtain required interface
   */
  protected IWMPVideoCtrlJCW(int comPtr, Guid iid, boolean bReleaseComPtr) throws com.inzoom.comjni.ComJniException
  {
    super(comPtr, iid, bReleaseComPtr);
  }

/**
  * Sets the windowless mode

  * wireType = VT_BOOL; paramType=BOOL; param direction=[in]; operator = PROPERTYPUT; 
 */
  public void setWindowless(boolean pbClipped) throws com.inzoom.comjni.ComJniException
  {
    // pbClipped(1:wireType=VT_BOOL; paramType=BOOL; param direction=[in])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(pbClipped, false);

    // The boolean overload sets the VT_BOOL type, so no type code is passed. false marks the
    // parameter as in.
    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    // For Windowless the setter sits first, at slot 7 (7 * 4 = 28), and the getter at 32. Offsets
    // follow the interface layout, not a get-before-set rule.
    vtblCall(28, _v, IWMPVideoCtrl.IID);// VTBL order 7

    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

  }

/**
  * Returns the windowless mode state

  * wireType = VT_BOOL; paramType=BOOL; direction=[retval out]; 
 */
  public boolean getWindowless() throws com.inzoom.comjni.ComJniException
  {
    // false only seeds the out Variant. The value returned by the call replaces it.
    boolean rv = false;

    // pbClipped(5:wireType=VT_BOOL; paramType=BOOL; param direction=[out retval])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(rv, true);

    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    // Slot 8: 8 * 4 = 32.
    vtblCall(32, _v, IWMPVideoCtrl.IID);// VTBL order 8

    // Read the boolean before the loop releases the out Variant.
    rv = _v[0].getBoolean();
  
    // Every Variant is released after use, including the out slot already read.
    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

    return rv;
  }

/**
  * Sets the cursor

  * wireType = VT_BSTR; paramType=BSTR; param direction=[in]; operator = PROPERTYPUT; 
 */
  public void setCursor(String pbstrCursor) throws com.inzoom.comjni.ComJniException
  {
    // pbstrCursor(1:wireType=VT_BSTR; paramType=BSTR; param direction=[in])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(pbstrCursor, (short) 8, false);

    // Type code 8 is VT_BSTR. false marks the string as an in parameter.
    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    // Slot 9: 9 * 4 = 36. The cursor setter precedes its getter at 40.
    vtblCall(36, _v, IWMPVideoCtrl.IID);// VTBL order 9

    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

  }

/**
  * Gets the cursor

  * wireType = VT_BSTR; paramType=BSTR; direction=[retval out]; 
 */
  public String getCursor() throws com.inzoom.comjni.ComJniException
  {
    String rv = (String)null;

    // pbstrCursor(5:wireType=VT_BSTR; paramType=BSTR; param direction=[out retval])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(rv, (short) 8, true);

    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    vtblCall(40, _v, IWMPVideoCtrl.IID);// VTBL order 10

    // Copy the string out before the release loop.
    rv = _v[0].getString();
  
    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

    return rv;
  }

/**
  * Sets the background color

  * wireType = VT_BSTR; paramType=BSTR; param direction=[in]; operator = PROPERTYPUT; 
 */
  public void setBackgroundColor(String pbstrColor) throws com.inzoom.comjni.ComJniException
  {
    // pbstrColor(1:wireType=VT_BSTR; paramType=BSTR; param direction=[in])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(pbstrColor, (short) 8, false);

    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    // Slot 11: 11 * 4 = 44.
    vtblCall(44, _v, IWMPVideoCtrl.IID);// VTBL order 11

    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

  }

/**
  * Gets the background color

  * wireType = VT_BSTR; paramType=BSTR; direction=[retval out]; 
 */
  public String getBackgroundColor() throws com.inzoom.comjni.ComJniException
  {
    String rv = (String)null;

    // pbstrColor(5:wireType=VT_BSTR; paramType=BSTR; param direction=[out retval])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(rv, (short) 8, true);

    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    // Slot 12: 12 * 4 = 48.
    vtblCall(48, _v, IWMPVideoCtrl.IID);// VTBL order 12

    rv = _v[0].getString();
  
    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

    return rv;
  }

/**
  * Sets the videoresize mode to maintain aspect or stretch

  * wireType = VT_BOOL; paramType=BOOL; param direction=[in]; 
 */
  public void setMaintainAspectRatio(boolean pbMaintainAspectRatio) throws com.inzoom.comjni.ComJniException
  {
    // pbMaintainAspectRatio(1:wireType=VT_BOOL; paramType=BOOL; param direction=[in])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(pbMaintainAspectRatio, false);

    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    // Slot 13: 13 * 4 = 52. The matching getter is at 56.
    vtblCall(52, _v, IWMPVideoCtrl.IID);// VTBL order 13

    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

  }

/**
  * Gets the videoresize mode

  * wireType = VT_BOOL; paramType=BOOL; direction=[retval out]; 
 */
  public boolean getMaintainAspectRatio() throws com.inzoom.comjni.ComJniException
  {
    boolean rv = false;

    // pbMaintainAspectRatio(5:wireType=VT_BOOL; paramType=BOOL; param direction=[out retval])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(rv, true);

    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    vtblCall(56, _v, IWMPVideoCtrl.IID);// VTBL order 14

    rv = _v[0].getBoolean();
  
    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

    return rv;
  }

/**
  * Sets the Tooltip

  * wireType = VT_BSTR; paramType=BSTR; param direction=[in]; 
 */
  public void setToolTip(String bstrToolTip) throws com.inzoom.comjni.ComJniException
  {
    // bstrToolTip(1:wireType=VT_BSTR; paramType=BSTR; param direction=[in])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(bstrToolTip, (short) 8, false);

    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    // Slot 15: 15 * 4 = 60.
    vtblCall(60, _v, IWMPVideoCtrl.IID);// VTBL order 15

    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

  }

/**
  * Gets the Tooltip

  * wireType = VT_BSTR; paramType=BSTR; direction=[retval out]; 
 */
  public String getToolTip() throws com.inzoom.comjni.ComJniException
  {
    String rv = (String)null;

    // pbstrToolTip(5:wireType=VT_BSTR; paramType=BSTR; param direction=[out retval])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(rv, (short) 8, true);

    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    vtblCall(64, _v, IWMPVideoCtrl.IID);// VTBL order 16

    rv = _v[0].getString();
  
    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

    return rv;
  }

/**
  * Gets whether video is displayed in full-screen mode

  * wireType = VT_BOOL; paramType=BOOL; direction=[retval out]; 
 */
  public boolean getFullScreen() throws com.inzoom.comjni.ComJniException
  {
    // Here the getter comes first, at 68, and setFullScreen follows at 72. This is the reverse of
    // the earlier pairs in this class.
    boolean rv = false;

    // pbFullScreen(5:wireType=VT_BOOL; paramType=BOOL; param direction=[out retval])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(rv, true);

    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    // Slot 17: 17 * 4 = 68.
    vtblCall(68, _v, IWMPVideoCtrl.IID);// VTBL order 17

    rv = _v[0].getBoolean();
  
    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

    return rv;
  }

/**
  * Sets whether video is displayed in full-screen mode

  * wireType = VT_BOOL; paramType=BOOL; param direction=[in]; 
 */
  public void setFullScreen(boolean pbFullScreen) throws com.inzoom.comjni.ComJniException
  {
    // pbFullScreen(1:wireType=VT_BOOL; paramType=BOOL; param direction=[in])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(pbFullScreen, false);

    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    // Slot 18: 18 * 4 = 72.
    vtblCall(72, _v, IWMPVideoCtrl.IID);// VTBL order 18

    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

  }

/**
  * Sets the videoresize mode to shrink-to-fit

  * wireType = VT_BOOL; paramType=BOOL; param direction=[in]; 
 */
  public void setShrinkToFit(boolean pbShrinkToFit) throws com.inzoom.comjni.ComJniException
  {
    // pbShrinkToFit(1:wireType=VT_BOOL; paramType=BOOL; param direction=[in])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(pbShrinkToFit, false);

    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    // ShrinkToFit goes back to setter-first order: set at 76, get at 80.
    vtblCall(76, _v, IWMPVideoCtrl.IID);// VTBL order 19

    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

  }

/**
  * Gets the videoresize mode to shrink-to-fit

  * wireType = VT_BOOL; paramType=BOOL; direction=[retval out]; 
 */
  public boolean getShrinkToFit() throws com.inzoom.comjni.ComJniException
  {
    boolean rv = false;

    // pbShrinkToFit(5:wireType=VT_BOOL; paramType=BOOL; param direction=[out retval])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(rv, true);

    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    vtblCall(80, _v, IWMPVideoCtrl.IID);// VTBL order 20

    rv = _v[0].getBoolean();
  
    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

    return rv;
  }

/**
  * Sets the videoresize mode to stretch-to-fit

  * wireType = VT_BOOL; paramType=BOOL; param direction=[in]; 
 */
  public void setStretchToFit(boolean pbStretchToFit) throws com.inzoom.comjni.ComJniException
  {
    // pbStretchToFit(1:wireType=VT_BOOL; paramType=BOOL; param direction=[in])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(pbStretchToFit, false);

    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    // Slot 21: 21 * 4 = 84. The getter follows at 88.
    vtblCall(84, _v, IWMPVideoCtrl.IID);// VTBL order 21

    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

  }

/**
  * Gets the videoresize mode to stretch-to-fit

  * wireType = VT_BOOL; paramType=BOOL; direction=[retval out]; 
 */
  public boolean getStretchToFit() throws com.inzoom.comjni.ComJniException
  {
    boolean rv = false;

    // pbStretchToFit(5:wireType=VT_BOOL; paramType=BOOL; param direction=[out retval])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(rv, true);

    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    vtblCall(88, _v, IWMPVideoCtrl.IID);// VTBL order 22

    rv = _v[0].getBoolean();
  
    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

    return rv;
  }

/**
  * Sets the video zoom ratio

  * wireType = VT_I4; paramType=int; param direction=[in]; operator = PROPERTYPUT; 
 */
  public void setZoom(int pzoom) throws com.inzoom.comjni.ComJniException
  {
    // pzoom(1:wireType=VT_I4; paramType=int; param direction=[in])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(pzoom, (short) 3, false);

    // Type code 3 is VT_I4, carrying the int zoom value unchanged.
    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    // Slot 23: 23 * 4 = 92.
    vtblCall(92, _v, IWMPVideoCtrl.IID);// VTBL order 23

    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

  }

/**
  * Gets the video zoom ratio

  * wireType = VT_I4; paramType=int; direction=[retval out]; 
 */
  public int getZoom() throws com.inzoom.comjni.ComJniException
  {
    // 0 only seeds the out Variant and is replaced by the call's result.
    int rv = 0;

    // pzoom(5:wireType=VT_I4; paramType=int; param direction=[out retval])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(rv, (short) 3, true);

    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    // Slot 24: 24 * 4 = 96. This is the last IWMPVideoCtrl slot used here.
    vtblCall(96, _v, IWMPVideoCtrl.IID);// VTBL order 24

    // Read the int before the release loop.
    rv = _v[0].getInt();
  
    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

    return rv;
  }

}
