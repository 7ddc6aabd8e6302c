package jcw.WMPLib.jcw;

import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPTheme;

/**
 * Wraps a COM pointer to the IWMPTheme interface. Each method packs its arguments into an array of
 * Variants and calls a vtable slot directly, so slot offsets and argument order must match the
 * interface layout exactly.
 */
public class IWMPThemeJCW extends IDispatchJCW implements IWMPTheme, com.inzoom.comjni.IDispatch
{
  /**
   * Return a new IWMPThemeJCW object from the given COM pointer if the
   * pointer is not 0, null otherwise. Also do an addRef if necessary.
   * @param ptr AddRef interface control
   * @param bAddRef whether to do an AddRef.
   * @return IWMPTheme object
   */
  public static IWMPTheme getIWMPThemeFromComPtr(int ptr, boolean bAddRef) throws com.inzoom.comjni.ComJniException
  {
    // A zero pointer gives null rather than a wrapper, so callers must check the result before
    // use.
    return (ptr==0) ? null : new IWMPThemeJCW(ptr, bAddRef);
  }

  /**
   * Return a new IWMPThemeJCW object from the given COM pointer if the
   * pointer is not 0, null otherwise.
   * @param ptr AddRef interface control
   * @return IWMPTheme object
   */
  public static IWMPTheme getIWMPThemeFromComPtr(int ptr) throws com.inzoom.comjni.ComJniException
  {
    // Also returns null for a zero pointer. Otherwise the base class is given IWMPTheme.IID for
    // the pointer.
    return (ptr==0) ? null : new IWMPThemeJCW(ptr);
  }

  /**
   * Return a new IWMPThemeJCW object from the given IUnknown object
   * if it is not null, null otherwise.
   * @param pUnknown - type com.inzoom.comjni.IUnknown
   * @return IWMPTheme object
   */
  public static IWMPTheme getIWMPThemeFromUnknown(com.inzoom.comjni.IUnknown pUnknown) throws com.inzoom.comjni.ComJniException
  {
      // A null IUnknown gives null instead of throwing.
      return (pUnknown==null) ? null : new IWMPThemeJCW(pUnknown);
  }

  /**
   * Given a COM pointer where the object is of type
   * IWMPTheme, convert it to a IWMPTheme object.
   * @param ptr AddRef interface control
   * @param bRelease whether to release() the given pointer. It is used by event handlers.
   * @return IWMPTheme object control
   */
  public static IWMPTheme convertComPtrToIWMPTheme(int ptr, boolean bRelease) throws com.inzoom.comjni.ComJniException
  {
    // bRelease is passed on as the constructor's releaseComPtr flag, so the caller chooses whether
    // the wrapper releases ptr.
    return (ptr==0) ? null : new IWMPThemeJCW(ptr, true, bRelease);
  }

  /**
   * This method constructs a control for which the caller does an addRef().
   * @param comPtr AddRef interface control
   * @param bAddRef whether to do an AddRef
   * @throws com.inzoom.comjni.ComJniException if fails to obtain required interface
   */
  protected IWMPThemeJCW(int comPtr, boolean bAddRef) throws com.inzoom.comjni.ComJniException
  {
    // Unlike every other constructor here, this one passes no IID, so the pointer is wrapped as
    // given.
    super(comPtr, bAddRef);
  }

  /**
   * This method constructs a control which calls QueryInterface()
   * and Release() on the COM pointer as it is released.
   * @param comPtr Dispatch interface control
   * @throws com.inzoom.comjni.ComJniException if fails to obtain required interface
   */
  protected IWMPThemeJCW(int comPtr) throws com.inzoom.comjni.ComJniException
  {
    // The IID tells the base class which interface to obtain from comPtr. Every vtblCall below
    // names the same IID.
    super(comPtr, IWMPTheme.IID);
  }
  /**
   * This protected constructor should be used by subclass constructors.
   * @param comPtr interface pointer
   * @param iid IID of the interface
   * @throws com.inzoom.comjni.ComJniException if fails to obtain required interface
   */
  protected IWMPThemeJCW(int comPtr, Guid iid) throws com.inzoom.comjni.ComJniException
  {
    super(comPtr, iid);
  }
  /**
   * This method constructs a control for which the caller does an addRef().
   * @param controlComPtr AddRef interface control
   * @throws com.inzoom.comjni.ComJniException if fails to obtain required interface
   */
  protected IWMPThemeJCW(com.inzoom.comjni.IUnknown controlComPtr) throws com.inzoom.comjni.ComJniException
  {
    super(controlComPtr, IWMPTheme.IID);
  }

  /**
   * Same as the IUnknown constructor above, but a subclass may name its own IID.
   */
  protected IWMPThemeJCW(com.inzoom.comjni.IUnknown comPtr, Guid iid) throws com.inzoom.comjni.ComJniException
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
  protected IWMPThemeJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws com.inzoom.comjni.ComJniException
  {
    super(comPtr, IWMPTheme.IID, releaseComPtr);
  }

  /**
   * This protected constructor should be used by subclass constructors.
   * This constructor, if bReleaseComPtr is true, also frees the comPtr by calling Release().
   * @param comPtr interface pointer
   * @param iid IID of the interface
   * @param bReleaseComPtr whether to Release() the passed COM pointer
   * @throws com.inzoom.comjni.ComJniException if fails to obtain required interface
   */
  protected IWMPThemeJCW(int comPtr, Guid iid, boolean bReleaseComPtr) throws com.inzoom.comjni.ComJniException
  {
    super(comPtr, iid, bReleaseComPtr);
  }

/**
  * Get/Set title.

  * wireType = VT_BSTR; paramType=BSTR; direction=[retval out]; 
 */
  public String getTitle() throws com.inzoom.comjni.ComJniException
  {
    // null only gives the out Variant its starting value. The value returned by the call replaces
    // it.
    String rv = (String)null;

    // pVal(5:wireType=VT_BSTR; paramType=BSTR; direction=[retval out])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(rv, (short) 8, true);

    // Array positions follow the COM parameter order. Here the single slot holds the [retval out]
    // value.
    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    // The first argument is a byte offset into the vtable: slot 7 times 4 bytes per 32-bit pointer
    // gives 28. Slots 0 to 6 belong to IUnknown and IDispatch, so slot 7 is the first IWMPTheme
    // method, and each later method adds 4.
    vtblCall(28, _v, IWMPTheme.IID);// VTBL order 7

    // Copy the string out before the loop below releases every Variant, including this out slot.
    rv = _v[0].getString();
  
    // Every Variant is released, in and out alike, once its value has been read.
    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

    return rv;
  }

/**
  * Get/Set version.

  * wireType = VT_R4; paramType=float; direction=[retval out]; 
 */
  public float getVersion() throws com.inzoom.comjni.ComJniException
  {
    // The float overload sets the Variant type (VT_R4), so no type code is passed. The string
    // methods pass 8, which is VT_BSTR.
    float rv = 0;

    // pVal(5:wireType=VT_R4; paramType=float; direction=[retval out])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(rv, true);

    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    // Slot 8: 8 * 4 = 32.
    vtblCall(32, _v, IWMPTheme.IID);// VTBL order 8

    // Read the float before the release loop.
    rv = _v[0].getFloat();
  
    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

    return rv;
  }

/**
  * Get/Set authorVersion.

  * wireType = VT_BSTR; paramType=BSTR; direction=[retval out]; 
 */
  public String getAuthorVersion() throws com.inzoom.comjni.ComJniException
  {
    String rv = (String)null;

    // pVal(5:wireType=VT_BSTR; paramType=BSTR; direction=[retval out])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(rv, (short) 8, true);

    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    // Slot 9: 9 * 4 = 36.
    vtblCall(36, _v, IWMPTheme.IID);// VTBL order 9

    rv = _v[0].getString();
  
    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

    return rv;
  }

/**
  * Get/Set author.

  * wireType = VT_BSTR; paramType=BSTR; direction=[retval out]; 
 */
  public String getAuthor() throws com.inzoom.comjni.ComJniException
  {
    String rv = (String)null;

    // pVal(5:wireType=VT_BSTR; paramType=BSTR; direction=[retval out])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(rv, (short) 8, true);

    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    vtblCall(40, _v, IWMPTheme.IID);// VTBL order 10

    rv = _v[0].getString();
  
    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

    return rv;
  }

/**
  * Get/Set copyright.

  * wireType = VT_BSTR; paramType=BSTR; direction=[retval out]; 
 */
  public String getCopyright() throws com.inzoom.comjni.ComJniException
  {
    String rv = (String)null;

    // pVal(5:wireType=VT_BSTR; paramType=BSTR; direction=[retval out])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(rv, (short) 8, true);

    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    // Slot 11: 11 * 4 = 44.
    vtblCall(44, _v, IWMPTheme.IID);// VTBL order 11

    rv = _v[0].getString();
  
    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

    return rv;
  }

/**
  * Get/Set currentViewID.

  * wireType = VT_BSTR; paramType=BSTR; direction=[retval out]; 
 */
  public String getCurrentViewID() throws com.inzoom.comjni.ComJniException
  {
    String rv = (String)null;

    // pVal(5:wireType=VT_BSTR; paramType=BSTR; direction=[retval out])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(rv, (short) 8, true);

    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    // The getter for currentViewID is at 48, and its PROPERTYPUT follows at 52. The pair must stay
    // in adjacent slots in this order.
    vtblCall(48, _v, IWMPTheme.IID);// VTBL order 12

    rv = _v[0].getString();
  
    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

    return rv;
  }

/**
  * Get/Set currentViewID.

  * wireType = VT_BSTR; paramType=BSTR; param direction=[in]; operator = PROPERTYPUT; 
 */
  public void setCurrentViewID(String pVal) throws com.inzoom.comjni.ComJniException
  {
    // pVal(1:wireType=VT_BSTR; paramType=BSTR; param direction=[in])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(pVal, (short) 8, false);

    // The false flag marks an in parameter. Nothing is read back from this Variant after the call.
    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    // Slot 13: 13 * 4 = 52.
    vtblCall(52, _v, IWMPTheme.IID);// VTBL order 13

    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

  }

/**
  * Show error dialog

 */
  public void showErrorDialog() throws com.inzoom.comjni.ComJniException
  {
    // The method takes no arguments, so an empty array is passed and the release loop below does
    // nothing.
    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[0];

    // Slot 14: 14 * 4 = 56.
    vtblCall(56, _v, IWMPTheme.IID);// VTBL order 14

    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

  }

/**
  * Log a string.

  * wireType = VT_BSTR; paramType=BSTR; param direction=[in]; 
 */
  public void logString(String stringVal) throws com.inzoom.comjni.ComJniException
  {
    // stringVal(1:wireType=VT_BSTR; paramType=BSTR; param direction=[in])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(stringVal, (short) 8, false);

    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    // Slot 15: 15 * 4 = 60.
    vtblCall(60, _v, IWMPTheme.IID);// VTBL order 15

    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

  }

/**
  * Open a view.

  * wireType = VT_BSTR; paramType=BSTR; param direction=[in]; 
 */
  public void openView(String viewID) throws com.inzoom.comjni.ComJniException
  {
    // viewID(1:wireType=VT_BSTR; paramType=BSTR; param direction=[in])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(viewID, (short) 8, false);

    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    vtblCall(64, _v, IWMPTheme.IID);// VTBL order 16

    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

  }

/**
  * Open a view at a relative x/y position.

  * wireType = VT_BSTR; paramType=BSTR; param direction=[in]; 
 */
  public void openViewRelative(String viewID, int x, int y) throws com.inzoom.comjni.ComJniException
  {
    // viewID(1:wireType=VT_BSTR; paramType=BSTR; param direction=[in])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(viewID, (short) 8, false);
    // x(2:wireType=VT_I4; paramType=int; param direction=[in])
    com.inzoom.comjni.Variant v1 = new com.inzoom.comjni.Variant(x, (short) 3, false);
    // y(3:wireType=VT_I4; paramType=int; param direction=[in])
    com.inzoom.comjni.Variant v2 = new com.inzoom.comjni.Variant(y, (short) 3, false);

    // Three in slots in declared order: viewID first, then x and y as VT_I4 (code 3). Swapping
    // positions 1 and 2 would swap the coordinates on the COM side.
    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[3];
    _v[0] = v0;
    _v[1] = v1;
    _v[2] = v2;

    // Slot 17: 17 * 4 = 68.
    vtblCall(68, _v, IWMPTheme.IID);// VTBL order 17

    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

  }

/**
  * Close a view.

  * wireType = VT_BSTR; paramType=BSTR; param direction=[in]; 
 */
  public void closeView(String viewID) throws com.inzoom.comjni.ComJniException
  {
    // viewID(1:wireType=VT_BSTR; paramType=BSTR; param direction=[in])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(viewID, (short) 8, false);

    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    vtblCall(72, _v, IWMPTheme.IID);// VTBL order 18

    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

  }

/**
  * Open a dialog.

  * wireType = VT_BSTR; paramType=BSTR; direction=[retval out]; 
 */
  public String openDialog(String dialogType, String parameters) throws com.inzoom.comjni.ComJniException
  {
    // The result comes from the third COM parameter, not a separate return value.
    String rv = (String)null;

    // dialogType(1:wireType=VT_BSTR; paramType=BSTR; param direction=[in])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(dialogType, (short) 8, false);
    // parameters(2:wireType=VT_BSTR; paramType=BSTR; param direction=[in])
    com.inzoom.comjni.Variant v1 = new com.inzoom.comjni.Variant(parameters, (short) 8, false);
    // returnParameters(3:wireType=VT_BSTR; paramType=BSTR; param direction=[out retval])
    com.inzoom.comjni.Variant v2 = new com.inzoom.comjni.Variant(rv, (short) 8, true);

    // The two in strings fill indices 0 and 1. The [out retval] Variant must stay last, at index
    // 2.
    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[3];
    _v[0] = v0;
    _v[1] = v1;
    _v[2] = v2;

    vtblCall(76, _v, IWMPTheme.IID);// VTBL order 19

    // Index 2 must match the position of the out Variant in the array above.
    rv = _v[2].getString();
  
    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

    return rv;
  }

/**
  * Load a string.

  * wireType = VT_BSTR; paramType=BSTR; direction=[retval out]; 
 */
  public String loadString(String bstrString) throws com.inzoom.comjni.ComJniException
  {
    String rv = (String)null;

    // bstrString(1:wireType=VT_BSTR; paramType=BSTR; param direction=[in])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(bstrString, (short) 8, false);
    // loadedString(2:wireType=VT_BSTR; paramType=BSTR; param direction=[out retval])
    com.inzoom.comjni.Variant v1 = new com.inzoom.comjni.Variant(rv, (short) 8, true);

    // bstrString goes in at index 0, and the loaded string comes back at index 1.
    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[2];
    _v[0] = v0;
    _v[1] = v1;

    vtblCall(80, _v, IWMPTheme.IID);// VTBL order 20

    // Read index 1, the out slot, before the release loop.
    rv = _v[1].getString();
  
    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

    return rv;
  }

/**
  * Load a preference.

  * wireType = VT_BSTR; paramType=BSTR; direction=[retval out]; 
 */
  public String loadPreference(String bstrName) throws com.inzoom.comjni.ComJniException
  {
    String rv = (String)null;

    // bstrName(1:wireType=VT_BSTR; paramType=BSTR; param direction=[in])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(bstrName, (short) 8, false);
    // bstrValue(2:wireType=VT_BSTR; paramType=BSTR; param direction=[out retval])
    com.inzoom.comjni.Variant v1 = new com.inzoom.comjni.Variant(rv, (short) 8, true);

    // The preference name goes in at index 0. The stored value comes back at index 1.
    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[2];
    _v[0] = v0;
    _v[1] = v1;

    vtblCall(84, _v, IWMPTheme.IID);// VTBL order 21

    rv = _v[1].getString();
  
    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

    return rv;
  }

/**
  * Save a preference.

  * wireType = VT_BSTR; paramType=BSTR; param direction=[in]; 
 */
  public void savePreference(String bstrName, String bstrValue) throws com.inzoom.comjni.ComJniException
  {
    // bstrName(1:wireType=VT_BSTR; paramType=BSTR; param direction=[in])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(bstrName, (short) 8, false);
    // bstrValue(2:wireType=VT_BSTR; paramType=BSTR; param direction=[in])
    com.inzoom.comjni.Variant v1 = new com.inzoom.comjni.Variant(bstrValue, (short) 8, false);

    // Name first, then value, matching the COM parameter order. Swapping them would store the name
    // under the value.
    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[2];
    _v[0] = v0;
    _v[1] = v1;

    vtblCall(88, _v, IWMPTheme.IID);// VTBL order 22

    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

  }

/**
  * Play a sound file.

  * wireType = VT_BSTR; paramType=BSTR; param direction=[in]; 
 */
  public void playSound(String bstrFilename) throws com.inzoom.comjni.ComJniException
  {
    // bstrFilename(1:wireType=VT_BSTR; paramType=BSTR; param direction=[in])
    com.inzoom.comjni.Variant v0 = new com.inzoom.comjni.Variant(bstrFilename, (short) 8, false);

    com.inzoom.comjni.Variant[] _v = new com.inzoom.comjni.Variant[1];
    _v[0] = v0;

    // Slot 23: 23 * 4 = 92. This is the last IWMPTheme slot used here.
    vtblCall(92, _v, IWMPTheme.IID);// VTBL order 23

    for (int i=0; i<_v.length; i++)
    {
      _v[i].release();
    }

  }

}
