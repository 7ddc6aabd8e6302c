package jcw.WMPLib.jcw;

import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPVideoSettingsCtrl;

/**
 * Wraps a COM pointer to the IWMPVideoSettingsCtrl interface. Each property takes two adjacent
 * vtable slots, getter first. For property n, counting from 0, the getter is at offset 28 + 8n:
 * saturation, n = 3, gets at 52 and sets at 56.
 */
public class IWMPVideoSettingsCtrlJCW extends IDispatchJCW implements IWMPVideoSettingsCtrl, com.inzoom.comjni.IDispatch
{
  /**
   * Return a new IWMPVideoSettingsCtrlJCW object from the given COM pointer if the
   * pointer is not 0, null otherwise. Also do an addRef if necessary.
   * @param ptr AddRef interface control
   * @param bAddRef whether to do an AddRef.
   * @return IWMPVideoSettingsCtrl object
   */
  public static IWMPVideoSettingsCtrl getIWMPVideoSettingsCtrlFromComPtr(int ptr, boolean bAddRef) throws com.inzoom.comjni.ComJniException
  {
    // A zero pointer gives null, never a wrapper.
    return (ptr==0) ? null : new IWMPVideoSettingsCtrlJCW(ptr, bAddRef);
  }

  /**
   * Return a new IWMPVideoSettingsCtrlJCW object from the given COM pointer if the
   * pointer is not 0, null otherwise.
   * @param ptr AddRef interface control
   * @return IWMPVideoSettingsCtrl object
   */
  public static IWMPVideoSettingsCtrl getIWMPVideoSettingsCtrlFromComPtr(int ptr) throws com.inzoom.comjni.ComJniException
  {
    return (ptr==0) ? null : new IWMPVideoSettingsCtrlJCW(ptr);
  }

  /**
   * Return a new IWMPVideoSettingsCtrlJCW object from the given IUnknown object
   * if it is not null, null otherwise.
   * @param pUnknown - type com.inzoom.comjni.IUnknown
   * @return IWMPVideoSettingsCtrl object
   */
  public static IWMPVideoSettingsCtrl getIWMPVideoSettingsCtrlFromUnknown(com.inzoom.comjni.IUnknown pUnknown) throws com.inzoom.comjni.ComJniException
  {
      // A null IUnknown gives null.
      return (pUnknown==null) ? null : new IWMPVideoSettingsCtrlJCW(pUnknown);
  }

  /**
   * Given a COM pointer where the object is of type
   * IWMPVideoSettingsCtrl, convert it to a IWMPVideoSettingsCtrl object.
   * @param ptr AddRef interface control
   * @param bRelease whether to release() the given pointer. It is used by event handlers.
   * @return IWMPVideoSettingsCtrl object control
   */
  public static IWMPVideoSettingsCtrl convertComPtrToIWMPVideoSettingsCtrl(int ptr, boolean bRelease) throws com.inzoom.comjni.ComJniException
  {
    // bRelease is passed on as releaseComPtr and decides whether the wrapper releases ptr.
    return (ptr==0) ? null : new IWMPVideoSettingsCtrlJCW(ptr, true, bRelease);
  }

  /**
   * This method constructs a control for which the caller does an addRef().
   * @param comPtr AddRef interface control
   * @param bAddRef whether to do an AddRef
   * @throws com.inzoom.comjni.ComJniException if fails to obtain required interface
   */
  protected IWMPVideoSettingsCtrlJCW(int comPtr, boolean bAddRef) throws com.inzoom.comjni.ComJniException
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
  protected IWMPVideoSettingsCtrlJCW(int comPtr) throws com.inzoom.comjni.ComJniException
  {
    // The IID tells the base class which interface to obtain, and every call below uses it.
    super(comPtr, IWMPVideoSettingsCtrl.IID);
  }
  /**
   * This protected constructor should be used by subclass constructors.
   * @param comPtr interface pointer
   * @param iid IID of the interface
   * @throws com.inzoom.comjni.ComJniException if fails to obtain required interface
   */
  protected IWMPVideoSettingsCtrlJCW(int comPtr, Guid iid) throws com.inzoom.comjni.ComJniException
  {
    super(comPtr, iid);
  }
  /**
   * This method constructs a control for which the caller does an addRef().
   * @param controlComPtr AddRef interface control
   * @throws com.inzoom.comjni.ComJniException if fails to obtain required interface
   */
  protected IWMPVideoSettingsCtrlJCW(com.inzoom.comjni.IUnknown controlComPtr) throws com.inzoom.comjni.ComJniException
  {
    super(controlComPtr, IWMPVideoSettingsCtrl.IID);
  }

  protected IWMPVideoSettingsCtrlJCW(com.inzoom.comjni.IUnknown comPtr, Guid iid) throws com.inzoom.comjni.ComJniException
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
  protected IWMPVideoSettingsCtrlJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws com.inzoom.comjni.ComJniException
  {
    super(comPtr, IWMPVideoSettingsCtrl.IID, releaseComPtr);
  }

  /**
   * This protected constructor should be used by subclass constructors.
   * This constructor, if bReleaseComPtr is true, also frees the comPtr by calling Release().
   * @param comPtr interface pointer
   * @param iid IID of the interface
   * @param bReleaseComPtr whether to Release() the passed COM pointer
   * @throws com.inzoom.comjni.ComJniException if fails to obtain required interface
   */
  protected IWMPVideoSettingsCtrlJCW(int comPtr, Guid iid, boolean bReleaseComPtr) throws com.inzoom.comjni.ComJniException
  {
    super(comPtr, iid, bReleaseComPtr);
  }

/**
  * Gets the brightness value

  * wireType = VT_I4; paramType=int; direction=[retval out]; 
 */
  public int getBrightness() throws com.inzoom.comjni.ComJniException
  {
    // 0 only seeds the out Variant and is replaced by the result.
    int rv = 0;

    // pVal(5:wireType=VT_I4; paramType=int; direction=[retval out])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(rv, (short) 3, true);

    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    // Slot 7, the first after IUnknown and IDispatch: 7 * 4 = 28.
    vtblCall(28, _v, IWMPVideoSettingsCtrl.IID);// VTBL order 7

    // Read the int before the loop releases the out Variant.
    rv = _v[0].getInt();
  
    // Every Variant is released after use, including the out slot already read.
    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

    return rv;
  }

/**
  * Sets the brightness value

  * wireType = VT_I4; paramType=int; param direction=[in]; operator = PROPERTYPUT; 
 */
  public void setBrightness(int pVal) throws com.inzoom.comjni.ComJniException
  {
    // pVal(1:wireType=VT_I4; paramType=int; param direction=[in])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(pVal, (short) 3, false);

    // The false flag marks an in parameter. Nothing is read back.
    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    // Setter for brightness, one slot after its getter: 8 * 4 = 32.
    vtblCall(32, _v, IWMPVideoSettingsCtrl.IID);// VTBL order 8

    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

  }

/**
  * Gets the contrast value

  * wireType = VT_I4; paramType=int; direction=[retval out]; 
 */
  public int getContrast() throws com.inzoom.comjni.ComJniException
  {
    int rv = 0;

    // pVal(5:wireType=VT_I4; paramType=int; direction=[retval out])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(rv, (short) 3, true);

    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    // Contrast, n = 1: 28 + 8 = 36.
    vtblCall(36, _v, IWMPVideoSettingsCtrl.IID);// VTBL order 9

    rv = _v[0].getInt();
  
    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

    return rv;
  }

/**
  * Sets the contrast value

  * wireType = VT_I4; paramType=int; param direction=[in]; operator = PROPERTYPUT; 
 */
  public void setContrast(int pVal) throws com.inzoom.comjni.ComJniException
  {
    // pVal(1:wireType=VT_I4; paramType=int; param direction=[in])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(pVal, (short) 3, false);

    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    vtblCall(40, _v, IWMPVideoSettingsCtrl.IID);// VTBL order 10

    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

  }

/**
  * Gets the hue value

  * wireType = VT_I4; paramType=int; direction=[retval out]; 
 */
  public int getHue() throws com.inzoom.comjni.ComJniException
  {
    int rv = 0;

    // pVal(5:wireType=VT_I4; paramType=int; direction=[retval out])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(rv, (short) 3, true);

    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    // Hue, n = 2: 28 + 16 = 44.
    vtblCall(44, _v, IWMPVideoSettingsCtrl.IID);// VTBL order 11

    rv = _v[0].getInt();
  
    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

    return rv;
  }

/**
  * Sets the hue value

  * wireType = VT_I4; paramType=int; param direction=[in]; operator = PROPERTYPUT; 
 */
  public void setHue(int pVal) throws com.inzoom.comjni.ComJniException
  {
    // pVal(1:wireType=VT_I4; paramType=int; param direction=[in])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(pVal, (short) 3, false);

    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    // Hue setter: 44 + 4 = 48.
    vtblCall(48, _v, IWMPVideoSettingsCtrl.IID);// VTBL order 12

    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

  }

/**
  * Gets the saturation value

  * wireType = VT_I4; paramType=int; direction=[retval out]; 
 */
  public int getSaturation() throws com.inzoom.comjni.ComJniException
  {
    int rv = 0;

    // pVal(5:wireType=VT_I4; paramType=int; direction=[retval out])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(rv, (short) 3, true);

    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    // Saturation, n = 3: 28 + 24 = 52.
    vtblCall(52, _v, IWMPVideoSettingsCtrl.IID);// VTBL order 13

    rv = _v[0].getInt();
  
    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

    return rv;
  }

/**
  * Sets the saturation value

  * wireType = VT_I4; paramType=int; param direction=[in]; operator = PROPERTYPUT; 
 */
  public void setSaturation(int pVal) throws com.inzoom.comjni.ComJniException
  {
    // pVal(1:wireType=VT_I4; paramType=int; param direction=[in])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(pVal, (short) 3, false);

    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    vtblCall(56, _v, IWMPVideoSettingsCtrl.IID);// VTBL order 14

    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

  }

/**
  * Resets the values

 */
  public void reset() throws com.inzoom.comjni.ComJniException
  {
    // reset takes no arguments. The empty array makes the release loop below do nothing.
    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[0];

    // Slot 15, right after the last property pair: 15 * 4 = 60.
    vtblCall(60, _v, IWMPVideoSettingsCtrl.IID);// VTBL order 15

    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

  }

}
