package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPEffectsCtrl;

/**
 * An implementation of the <code>jcw.WMPLib.IWMPEffectsCtrl</code> interface.
 * By default, the release method will be called when a ComPtr stored in the
 * object is no longer needed. To change this behavior, use one of the
 * constructors which gives you the control you need.
 * <p>
 * This implementation of IWMPEffectsCtrl does not buffer any of the interface
 * methods. Each time a method is called, a call will be made through the COM/JNI
 * layer to the underlying ActiveX COM object. For methods calls with [out]
 * parameters, the results will only be found by looking at the value returned
 * from the method call.
 *
 */
public class IWMPEffectsCtrlJCW
    extends    IDispatchJCW
    implements IWMPEffectsCtrl, IDispatch
{
  //--------------------------------------------------------------------------
  // Static Public Methods
  //--------------------------------------------------------------------------

  /**
   * Given a COM Pointer to a jcw.WMPLib.IWMPEffectsCtrl and a boolean specifying
   * whether a reference to the interface should be added, create an
   * IWMPEffectsCtrl object and return it.
   *
   * @param comPtr		    The COM Pointer for the underlying object.
   * @param addReference	If <CODE>true</CODE>, the underlying object's
   *                      reference count should be incremented since another
   *                      reference to the object will be maintained after this
   *                      method returns.
   *
   * @return					An object representing the underlying object which
   * 								supports a jcw.WMPLib.IWMPEffectsCtrl interface.
   *
   * @throws					com.inzoom.comjni.ComJniException thrown if an error occurs
   * 								in querying for this IUnknown pointer.
   */
  public static IWMPEffectsCtrl getIWMPEffectsCtrlFromComPtr(int comPtr, boolean addReference)
	  throws ComJniException
  {
    // A zero pointer yields null rather than a wrapper. The constructors require a non-null COM
    // pointer, so this check keeps a zero from ever reaching them.
    return comPtr == 0 ? null : new IWMPEffectsCtrlJCW(comPtr, addReference);
  }

  /**
   * Given a COM Pointer to a jcw.WMPLib.IWMPEffectsCtrl, create an
   * IWMPEffectsCtrl object and return it. A reference to the interface will be
   * added.
   *
   * @param comPtr		    The COM Pointer for the underlying object.
   *
   * @return					An object representing the underlying object which
   * 								supports an jcw.WMPLib.IWMPEffectsCtrl interface.
   *
   * @throws					com.inzoom.comjni.ComJniException thrown if an error occurs.
   */
  public static IWMPEffectsCtrl getIWMPEffectsCtrlFromComPtr(int comPtr)
	  throws ComJniException
  {
    // A zero pointer yields null here too, so callers must check the result instead of catching an
    // exception.
    return comPtr == 0 ? null : new IWMPEffectsCtrlJCW(comPtr);
  }

  /**
   * Given an IUnknown object representing the underlying object, create an
   * IWMPEffectsCtrl object and return it. No reference will be added and the
   * underlying reference will be release when the object is no longer needed.
   *
   * @param unk				An IUnknown representing the underlying object which
   * 								supports a jcw.WMPLib.IWMPEffectsCtrl interface.
   *
   * @return					An object representing the underlying object which
   * 								supports a jcw.WMPLib.IWMPEffectsCtrl interface.
   *
   * @throws					com.inzoom.comjni.ComJniException thrown if an error occurs.
   */
  public static IWMPEffectsCtrl getIWMPEffectsCtrlFromUnknown(IUnknown unk)
	  throws ComJniException
  {
    // A null IUnknown yields null rather than a wrapper, keeping the constructor's non-null
    // precondition.
    return unk == null ? null : new IWMPEffectsCtrlJCW(unk);
  }

  /**
   * Given a COM Pointer to a jcw.WMPLib.IWMPEffectsCtrl and a boolean specifying
   * whether or not to release the IUnknown pointer afterwards, create an
   * IWMPEffectsCtrl object using the given COM Pointer and return it.
   *
   * @param comPtr				The COM Pointer for the underlying object.
   * @param releaseComPtr Specifies whether or not to decrement the reference
   *                      count of the COM Pointer when it is no longer needed.
   *
   * @return							An object representing the underlying object which
   * 											supports an jcw.WMPLib.IWMPEffectsCtrl interface.
   *
   * @throws							com.inzoom.comjni.ComJniException thrown if an error occurs
   * 											in querying for this IUnknown pointer.
   */
  public static IWMPEffectsCtrl convertComPtrToIWMPEffectsCtrl(int comPtr, 
                                                               boolean releaseComPtr)
	  throws ComJniException
  {
    // The true fills the useQI slot only to select the three-argument constructor. That
    // constructor ignores it and always binds the IWMPEffectsCtrl IID.
    return comPtr == 0 ? null
                       : new IWMPEffectsCtrlJCW(comPtr, true, releaseComPtr);
  }

  //--------------------------------------------------------------------------
  // Constructors
  //--------------------------------------------------------------------------

  /**
   * Constructor. Only protected for subclasses.
   *
   * @pre - the underlying Com Pointer is not <CODE>null</CODE>.
   *
   * @param comPtr          The ComPtr for the underlying object.
   * @param addReference		If <CODE>true</CODE>, the underlying object's
   *                      reference count should be incremented since another
   *                      reference to the object will be maintained after this
   *                      method returns.
   */
  protected IWMPEffectsCtrlJCW(int comPtr,  boolean addReference)
	  throws ComJniException
  {
    super(comPtr, addReference);
  }

  /**
   * Constructor for IWMPEffectsCtrl.
   *
   * @pre - the underlying Com Pointer is not <CODE>null</CODE>.
   *
   * @param comPtr          The ComPtr for the underlying object.
   */
  protected IWMPEffectsCtrlJCW(int comPtr) throws ComJniException
  {
    // Binds the pointer to the IWMPEffectsCtrl IID. A subclass that needs another IID uses the
    // (int, Guid) constructor instead.
    super(comPtr, IWMPEffectsCtrl.IID);
  }

  /**
   * Given a ComPtr, construct an IWMPEffectsCtrl object using the
   * given ComPtr and the given IID. This constructor is provided to allow
   * subclasses of this class to supply the ClassID of the ComPtr.
   *
   * @pre - the given ComPtr is not <CODE>null</CODE>.
   *
   * @param comPtr          The ComPtr for the underlying object.
   * @param iid             The IID for the ComPtr.
   */
  protected IWMPEffectsCtrlJCW(int comPtr, Guid iid)
	  throws ComJniException
  {
    super(comPtr, iid);
  }

  /**
   * Given a IUnknown that represents the COM Object, construct an
   * IWMPEffectsCtrl object using the given IUnknown. This means that no
   * reference should be added, and the underlying reference will be released
   * when this object is no longer needed.
   *
   * @pre - the given IUnknown is not <CODE>null</CODE>.
   *
   * @param unk             IUnknown for the underlying object.
   */
  protected IWMPEffectsCtrlJCW(IUnknown unk) throws ComJniException
  {
    // Binds the IUnknown to the IWMPEffectsCtrl IID. Subclasses pass their own IID through the
    // (IUnknown, Guid) constructor.
    super(unk, IWMPEffectsCtrl.IID);
  }

  /**
   * Given a IUnknown that represents the COM Object, construct an
   * IWMPEffectsCtrl object using the given IUnknown. This means that no
   * reference should be added, and the underlying reference will be released
   * when this object is no longer needed. This constructor is provided to allow
   * subclasses of this class to supply the ClassID of the ComPtr.
   *
   * @pre - the given IUnknown is not <CODE>null</CODE>.
   *
   * @param unk             IUnknown for the underlying object.
   * @param iid             The IID for the object.
   */
  protected IWMPEffectsCtrlJCW(IUnknown unk, Guid iid) throws ComJniException
  {
    super(unk, iid);
  }

  /**
   * Given a COM Pointer to the underlying object and a boolean specifying
   * whether or not to release the IUnknown pointer afterwards, construct an
   * IWMPEffectsCtrl object using the given COM Pointer and the
   * IWMPEffectsCtrl IID.
   *
   * @pre  -      The COM Pointer is not <CODE>null</CODE>.
   *
   * @param comPtr	      The COM Pointer for the underlying object.
   * @param useQI         Not used; only distinguishes this constructor.
   * @param releaseComPtr Whether or not the COM Pointer should be released
   *                      when it is no longer needed.
   */
  protected IWMPEffectsCtrlJCW(int comPtr, boolean useQI, boolean releaseComPtr)
	  throws ComJniException
  {
    // useQI is never read. Only comPtr and releaseComPtr reach the superclass, together with the
    // fixed IWMPEffectsCtrl IID.
    super(comPtr, IWMPEffectsCtrl.IID, releaseComPtr);
  }

  /**
   * Given a COM Pointer to the underlying object, a specification of an IID and
   * a boolean specifying whether or not to release the IUnknown pointer
   * afterwards, construct a IWMPEffectsCtrl object using the given COM Pointer.
   * This constructor is provided so subclasses of this class can specify which
   * IID should be associated with the object.
   *
   * @pre  -      The COM Pointer is not <CODE>null</CODE>.
   *
   * @param comPtr	      The COM Pointer for the underlying object.
   * @param iid           The IID for the object.
   * @param releaseComPtr Whether or not the COM Pointer should be exclusively
   *                      controlled by the new object such that it will be
   *                      released when it is no longer needed. If the object
   *                      being constructed is already controlling the COM
   *                      pointer, this parameter should be set to false.
   */
  protected IWMPEffectsCtrlJCW(int comPtr, Guid iid, boolean releaseComPtr)
	  throws ComJniException
  {
    super(comPtr, iid, releaseComPtr);
  }

  //--------------------------------------------------------------------------
  // Public Methods
  //--------------------------------------------------------------------------

  /**
   * Returns value from the underlying object for specifying whether the playback
   * window is windowed or full screen.
   *
   * @return TRUE if the playback window is windowed, or FALSE if the playback
   *         window is full screen.
   *
   */
  @Override
  public boolean getWindowed() throws ComJniException
  {
    // The initial value only gives the out Variant its boolean type. It is overwritten from the
    // Variant after the call.
    boolean result = false;

    // The boolean true marks the Variant as an out parameter. The setters pass false for their in
    // parameters.
    Variant [] ptrs =
    {
	    new Variant(result, true) // BOOL [out, retval]
	  };

    // The vtblCall offsets rise by 4 per method in interface order. 28 is 7 × 4, the first slot
    // after the three IUnknown and four IDispatch methods. Each getter and its setter sit 4 apart,
    // so reordering or renumbering any call dispatches to the wrong native method.
    vtblCall(28, ptrs, IWMPEffectsCtrl.IID);

    // The value is copied out before the loop below releases the Variants. Swapping these two
    // steps would read from a released Variant.
    result = ptrs[0].getBoolean();

    // Every Variant in the array is released after the call, the out Variant included. The
    // returned Java value is independent of it.
    for(int i = 0; i < ptrs.length; ++i)
	    ptrs[i].release();
  
    return result;
  }

  /**
   * Sets a value on the underlying object specifying whether the playback window
   * is windowed or full screen.
   *
   * @param pVal - TRUE to set the playback window to windowed mode, or FALSE to
   *               set the playback window to full screen mode.
   *
   */
  @Override
  public void setWindowed(boolean pVal) throws ComJniException
  {
    Variant [] ptrs =
    {
	    new Variant(pVal, false) // IN [in]
	  };

    // 32 is the slot right after the getter at 28, so get and put of the same property stay
    // adjacent.
    vtblCall(32, ptrs, IWMPEffectsCtrl.IID);

    for(int i = 0; i < ptrs.length; ++i)
	    ptrs[i].release();
  }

  /**
   * Returns a value from the underlying object specifying whether all
   * effects are allowed.
   *
   * @return the allowAll value of the underlying object.
   *
   */
  @Override
  public boolean getAllowAll() throws ComJniException
  {
    // Only types the out Variant. The value returned comes from the Variant after the call.
    boolean result = false;

    Variant [] ptrs =
    {
	    new Variant(result, true) // BOOL [out, retval]
	  };

    vtblCall(36, ptrs, IWMPEffectsCtrl.IID);

    result = ptrs[0].getBoolean();

    for(int i = 0; i < ptrs.length; ++i)
	    ptrs[i].release();
  
    return result;
  }

  /**
   * Sets a value on the underlying object specifying whether all effects are
   * allowed.
   *
   * @param pVal - the allowAll value to set.
   *
   */
  @Override
  public void setAllowAll(boolean pVal) throws ComJniException
  {
    Variant [] ptrs =
    {
	    new Variant(pVal, false) // IN [in]
	  };

    // The setter at 40 follows its getter at 36, like the other property pairs.
    vtblCall(40, ptrs, IWMPEffectsCtrl.IID);

    for(int i = 0; i < ptrs.length; ++i)
	    ptrs[i].release();
  }


  /**
   * Sets the current effect type on the underlying object.
   *
   * @param pVal - the current effect type.
   *
   */
  @Override
  public void setCurrentEffectType(String pVal) throws ComJniException
  {
    // Type code 8 is VT_BSTR, so the Java string crosses the COM boundary as a BSTR.
    Variant [] ptrs =
    {
	    new Variant(pVal, (short)8, false) // BSTR [in]
	  };

    vtblCall(44, ptrs, IWMPEffectsCtrl.IID);

    for(int i = 0; i < ptrs.length; ++i)
	    ptrs[i].release();
  }

  /**
   * Returns the current effect type from the underlying object.
   *
   * @return the current effect type.
   *
   */
  @Override
  public String getCurrentEffectType() throws ComJniException
  {
    // The cast on null selects the String overload of the Variant constructor. A bare null would
    // be ambiguous among the overloads.
    String result = (String) null;

    Variant [] ptrs =
    {
	    new Variant(result, (short)8, true) // BSTR [out, retval]
	  };

    vtblCall(48, ptrs, IWMPEffectsCtrl.IID);

    // The string is read before release, as in the boolean getters.
    result = ptrs[0].getString();

    for(int i = 0; i < ptrs.length; ++i)
	    ptrs[i].release();
  
    return result;
  }

  /**
   * Returns the current effect title from the underlying object.
   *
   * @return the current effect title.
   *
   */
  @Override
  public String getCurrentEffectTitle() throws ComJniException
  {
    String result = (String) null;

    Variant [] ptrs =
    {
	    new Variant(result, (short)8, true) // BSTR [out, retval]
	  };

    vtblCall(52, ptrs, IWMPEffectsCtrl.IID);

    result = ptrs[0].getString();

    for(int i = 0; i < ptrs.length; ++i)
	    ptrs[i].release();
  
    return result;
  }

  /**
   * Moves to the next visual effect type on the underlying object.
   *
   */
  @Override
  public void next() throws ComJniException
  {
    // There are no parameters, so the array is empty and the release loop below runs zero times.
    Variant [] ptrs =
    {
	  };

    vtblCall(56, ptrs, IWMPEffectsCtrl.IID);

    for(int i = 0; i < ptrs.length; ++i)
	    ptrs[i].release();
  }

  /**
   * Moves to the previous visual effect type on the underlying object.
   *
   */
  @Override
  public void previous() throws ComJniException
  {
    Variant [] ptrs =
    {
	  };

    vtblCall(60, ptrs, IWMPEffectsCtrl.IID);

    for(int i = 0; i < ptrs.length; ++i)
	    ptrs[i].release();
  }

  /**
   * Launches the Settings page on the underlying object, if one exists, for the
   * current visual effect.
   *
   */
  @Override
  public void settings() throws ComJniException
  {
    Variant [] ptrs =
    {
	  };

    vtblCall(64, ptrs, IWMPEffectsCtrl.IID);

    for(int i = 0; i < ptrs.length; ++i)
	    ptrs[i].release();
  }

  /**
   * Returns the current effect from the underlying object.
   *
   * @return The current effect IDispatch interface.
   *
   */
  @Override
  public IDispatch getCurrentEffect() throws ComJniException
  {
    // The cast on null selects the IDispatch overload of the Variant constructor.
    IDispatch result = (IDispatch) null;

    Variant [] ptrs =
    {
	    new Variant(result, true) // PUNK [out, retval]
	  };

    vtblCall(68, ptrs, IWMPEffectsCtrl.IID);

    // The pointer is detached from the Variant before the release loop, and the wrapper takes it
    // with addReference false. The reference from the out parameter is adopted once rather than
    // counted again.
    result = getIDispatchFromComPtr(ptrs[0].detachUnknownPtr(), false);

    for(int i = 0; i < ptrs.length; ++i)
	    ptrs[i].release();
  
    return result;
  }

  /**
   * Sets the current effect on the underlying object.
   *
   * @param effect The current effect IDispatch interface.
   *
   */
  @Override
  public void setCurrentEffect(IDispatch effect) throws ComJniException
  {
    // The false marks effect as an in parameter. The Variant holding it is released after the call
    // like the others.
    Variant [] ptrs =
    {
	    new Variant(effect, false) // PUNK [in]
	  };

    vtblCall(72, ptrs, IWMPEffectsCtrl.IID);

    for(int i = 0; i < ptrs.length; ++i)
	    ptrs[i].release();
  }

  /**
   * Moves to the next visual effect on the underlying object.
   *
   */
  @Override
  public void nextEffect() throws ComJniException
  {
    Variant [] ptrs =
    {
	  };

    vtblCall(76, ptrs, IWMPEffectsCtrl.IID);

    for(int i = 0; i < ptrs.length; ++i)
	    ptrs[i].release();
  }

  /**
   * Moves to the previous visual effect on the underlying object.
   *
   */
  @Override
  public void previousEffect() throws ComJniException
  {
    Variant [] ptrs =
    {
	  };

    vtblCall(80, ptrs, IWMPEffectsCtrl.IID);

    for(int i = 0; i < ptrs.length; ++i)
	    ptrs[i].release();
  }

  /**
   * Moves to the next visual effect preset on the underlying object.
   *
   */
  @Override
  public void nextPreset() throws ComJniException
  {
    Variant [] ptrs =
    {
	  };

    vtblCall(84, ptrs, IWMPEffectsCtrl.IID);

    for(int i = 0; i < ptrs.length; ++i)
	    ptrs[i].release();
  }

  /**
   * Moves to the previous visual effect preset on the underlying object.
   *
   */
  @Override
  public void previousPreset() throws ComJniException
  {
    Variant [] ptrs =
    {
	  };

    vtblCall(88, ptrs, IWMPEffectsCtrl.IID);

    for(int i = 0; i < ptrs.length; ++i)
	    ptrs[i].release();
  }

  /**
   * Returns the current preset index of the current visual effect from the
   * underlying component.
   *
   * @return the current preset index.
   *
   */
  @Override
  public int getCurrentPreset() throws ComJniException
  {
    // Only types the out Variant. The index returned comes from the Variant.
    int result = 0;

    // Type code 3 is VT_I4, a 32-bit signed integer matching Java int.
    Variant [] ptrs =
    {
	    new Variant(result, (short)3, true) // int [out, retval]
	  };

    vtblCall(92, ptrs, IWMPEffectsCtrl.IID);

    result = ptrs[0].getInt();

    for(int i = 0; i < ptrs.length; ++i)
	    ptrs[i].release();
  
    return result;
  }

  /**
   * Sets the preset index of the current visual effect on the underlying
   * component. The number of presets can be obtained with
   * getCurrentEffectPresetCount.
   *
   * @param pVal - the preset index to be set.
   *
   */
  @Override
  public void setCurrentPreset(int pVal) throws ComJniException
  {
    // The preset index travels as VT_I4. This wrapper does no range check, so any int reaches the
    // underlying object.
    Variant [] ptrs =
    {
	    new Variant(pVal, (short)3, false) // IN [in]
	  };

    vtblCall(96, ptrs, IWMPEffectsCtrl.IID);

    for(int i = 0; i < ptrs.length; ++i)
	    ptrs[i].release();
  }

  /**
   * Returns the current preset title from the underlying component.
   *
   * @return a string of the current preset title.
   *
   */
  @Override
  public String getCurrentPresetTitle() throws ComJniException
  {
    String result = (String) null;

    Variant [] ptrs =
    {
	    new Variant(result, (short)8, true) // BSTR [out, retval]
	  };

    // 100 lies between the preset setter at 96 and the preset count at 104. The numbering stays
    // contiguous across the interface.
    vtblCall(100, ptrs, IWMPEffectsCtrl.IID);

    result = ptrs[0].getString();

    for(int i = 0; i < ptrs.length; ++i)
	    ptrs[i].release();
  
    return result;
  }

  /**
   * Returns the number of presets for the current effect on the underlying
   * component.
   *
   * @return the number of presets.
   *
   */
  @Override
  public int getCurrentEffectPresetCount() throws ComJniException
  {
    int result = 0;

    // The count comes back as VT_I4, type code 3, and is read with getInt.
    Variant [] ptrs =
    {
	    new Variant(result, (short)3, true) // int [out, retval]
	  };

    vtblCall(104, ptrs, IWMPEffectsCtrl.IID);

    result = ptrs[0].getInt();

    for(int i = 0; i < ptrs.length; ++i)
	    ptrs[i].release();
  
    return result;
  }

  /**
   * Returns whether the player is in full-screen mode.
   *
   * @return TRUE if full-screen mode is on, FALSE if windowed mode is on.
   */
  @Override
  public boolean getFullScreen() throws ComJniException
  {
    boolean result = false;

    Variant [] ptrs =
    {
	    new Variant(result, true) // BOOL [out, retval]
	  };

    // 108 and 112 form the full-screen get and put pair, separate from the windowed pair at 28 and
    // 32.
    vtblCall(108, ptrs, IWMPEffectsCtrl.IID);

    result = ptrs[0].getBoolean();

    for(int i = 0; i < ptrs.length; ++i)
	    ptrs[i].release();
  
    return result;
  }

  /**
   * Switches the player into and out of full-screen mode.
   *
   * @param pbFullScreen FALSE to turn on windowed mode, and TRUE to turn on
   *                     full-screen mode.
   *
   */
  @Override
  public void setFullScreen(boolean pbFullScreen) throws ComJniException
  {
    Variant [] ptrs =
    {
	    new Variant(pbFullScreen, false) // IN [in]
	  };

    vtblCall(112, ptrs, IWMPEffectsCtrl.IID);

    for(int i = 0; i < ptrs.length; ++i)
	    ptrs[i].release();
  }

  /**
   * Returns whether the current effect can be viewed full-screen.
   *
   * @return TRUE if the current effect can go full-screen, FALSE otherwise.
   *
   */
  @Override
  public boolean getEffectCanGoFullScreen() throws ComJniException
  {
    boolean result = false;

    Variant [] ptrs =
    {
	    new Variant(result, true) // BOOL [out, retval]
	  };

    // 116 and 120 are read-only properties, so no setter slot sits between them.
    vtblCall(116, ptrs, IWMPEffectsCtrl.IID);

    result = ptrs[0].getBoolean();

    for(int i = 0; i < ptrs.length; ++i)
	    ptrs[i].release();
  
    return result;
  }

  /**
   * Returns whether the current effect has a property page to display.
   *
   * @return TRUE if a property page exists for the current effect, FALSE
   *         otherwise.
   *
   */
  @Override
  public boolean getEffectHasPropertyPage() throws ComJniException
  {
    boolean result = false;

    Variant [] ptrs =
    {
	    new Variant(result, true) // BOOL [out, retval]
	  };

    vtblCall(120, ptrs, IWMPEffectsCtrl.IID);

    result = ptrs[0].getBoolean();

    for(int i = 0; i < ptrs.length; ++i)
	    ptrs[i].release();
  
    return result;
  }

  /**
   * Returns the number of effects in the underlying component.
   *
   * @return The number of effects from the control.
   *
   */
  @Override
  public int getEffectCount() throws ComJniException
  {
    int result = 0;

    Variant [] ptrs =
    {
	    new Variant(result, (short)3, true) // int [out, retval]
	  };

    // The effect count at 124 comes back as VT_I4, type code 3.
    vtblCall(124, ptrs, IWMPEffectsCtrl.IID);

    result = ptrs[0].getInt();

    for(int i = 0; i < ptrs.length; ++i)
	    ptrs[i].release();
  
    return result;
  }

  /**
   * Returns the title of the given index from the list of effects from the
   * underlying component.
   *
   * @param index The index of the entry to retrieve.
   *
   * @return A string of the title.
   *
   */
  @Override
  public String getEffectTitle(int index) throws ComJniException
  {
    String result = (String) null;

    // Parameters follow the interface order: the in index first, the out retval last. The result
    // therefore sits in ptrs[1], not ptrs[0].
    Variant [] ptrs =
    {
	    new Variant(index, (short)3, false), // IN [in]
	    new Variant(result, (short)8, true) // BSTR [out, retval]
	  };

    vtblCall(128, ptrs, IWMPEffectsCtrl.IID);

    // The index Variant at ptrs[0] is input only, so the title is read from ptrs[1].
    result = ptrs[1].getString();

    for(int i = 0; i < ptrs.length; ++i)
	    ptrs[i].release();
  
    return result;
  }

  /**
   * Returns the type string of the given index from the list of effects from
   * the underlying component.
   *
   * @param index The index of the effect to retrieve.
   *
   * @return A string of the effect type.
   *
   */
  @Override
  public String getEffectType(int index) throws ComJniException
  {
    String result = (String) null;

    // Same layout as getEffectTitle: index in ptrs[0], result in ptrs[1].
    Variant [] ptrs =
    {
	    new Variant(index, (short)3, false), // IN [in]
	    new Variant(result, (short)8, true) // BSTR [out, retval]
	  };

    // 132 follows the title lookup at 128. Both take the same index argument.
    vtblCall(132, ptrs, IWMPEffectsCtrl.IID);

    // The type string comes from the out Variant at ptrs[1], read before the loop releases both
    // Variants.
    result = ptrs[1].getString();

    for(int i = 0; i < ptrs.length; ++i)
	    ptrs[i].release();
  
    return result;
  }
}
