/*
 * Wraps a COM pointer as IWMPPlayerServices, sending three string-taking commands through vtbl
 * calls made with IWMPPlayerServices.IID. Static factories map a zero pointer or a null IUnknown
 * to null. Otherwise they call protected constructors that pass the pointer, an IID and reference
 * flags up to IUnknownJCW. Each command packs its strings into input Variant slots, makes one
 * vtblCall and then releases every slot; none reads a result. IWMPPlayerServices2JCW subclasses
 * this class and adds a method at the next offset.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IUnknownJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPPlayerServices;

/**
 * IWMPPlayerServicesJCW implements the IWMPPlayerServices interface by calling
 * the COM object through its vtbl.
 */
public class IWMPPlayerServicesJCW extends IUnknownJCW implements IWMPPlayerServices, IUnknown {

  public static IWMPPlayerServices getIWMPPlayerServicesFromComPtr(int comPtr, boolean bAddRef)
      throws ComJniException {
    // bAddRef goes to IUnknownJCW unchanged, and no IID is given on this path.
    return comPtr == 0 ? null : new IWMPPlayerServicesJCW(comPtr, bAddRef);
  }

  public static IWMPPlayerServices getIWMPPlayerServicesFromComPtr(int comPtr)
      throws ComJniException {
    // This path goes through the constructor that pairs the pointer with IWMPPlayerServices.IID.
    return comPtr == 0 ? null : new IWMPPlayerServicesJCW(comPtr);
  }

  public static IWMPPlayerServices getIWMPPlayerServicesFromUnknown(IUnknown unk)
      throws ComJniException {
    return unk == null ? null : new IWMPPlayerServicesJCW(unk);
  }

  /**
   * Wraps an existing com ptr; releaseComPtr tells whether the given ptr is
   * released once it has been wrapped.
   */
  public static IWMPPlayerServices convertComPtrToIWMPPlayerServices(int comPtr,
      boolean releaseComPtr) throws ComJniException {
    // The true argument fills the useQI parameter, which that constructor drops, so only
    // releaseComPtr and IWMPPlayerServices.IID reach the superclass.
    return comPtr == 0 ? null : new IWMPPlayerServicesJCW(comPtr, true, releaseComPtr);
  }

  protected IWMPPlayerServicesJCW(int comPtr, boolean bAddRef) throws ComJniException {
    super(comPtr, bAddRef);
  }

  protected IWMPPlayerServicesJCW(int comPtr) throws ComJniException {
    super(comPtr, IWMPPlayerServices.IID);
  }

  protected IWMPPlayerServicesJCW(int comPtr, Guid guid) throws ComJniException {
    super(comPtr, guid);
  }

  protected IWMPPlayerServicesJCW(IUnknown unk) throws ComJniException {
    super(unk, IWMPPlayerServices.IID);
  }

  protected IWMPPlayerServicesJCW(IUnknown unk, Guid guid) throws ComJniException {
    super(unk, guid);
  }

  /**
   * Wraps comPtr as IWMPPlayerServices; useQI is not used.
   */
  protected IWMPPlayerServicesJCW(int comPtr, boolean useQI, boolean releaseComPtr)
      throws ComJniException {
    super(comPtr, IWMPPlayerServices.IID, releaseComPtr);
  }

  protected IWMPPlayerServicesJCW(int comPtr, Guid iid, boolean releaseComPtr)
      throws ComJniException {
    super(comPtr, iid, releaseComPtr);
  }

  @Override
  public void activateUIPlugin(String bstrPlugin)
      throws ComJniException {
    Variant[] variants = new Variant[] {new Variant(bstrPlugin, (short) 8, false),};
    // The three methods here use offsets 12, 16 and 20 in turn, and the subclass continues at 24.
    vtblCall(12, variants, IWMPPlayerServices.IID);
    for (int i = 0; i < variants.length; ++i) {
      variants[i].release();
    }
  }

  @Override
  public void setTaskPane(String bstrTaskPane)
      throws ComJniException {
    Variant[] variants = new Variant[] {new Variant(bstrTaskPane, (short) 8, false),};
    vtblCall(16, variants, IWMPPlayerServices.IID);
    for (int i = 0; i < variants.length; ++i) {
      variants[i].release();
    }
  }

  @Override
  public void setTaskPaneURL(String bstrTaskPane, String bstrURL, String bstrFriendlyName)
      throws ComJniException {
    // The slots follow the parameter order of task pane, URL and friendly name. Reordering them
    // changes which string reaches which argument of the call.
    Variant[] variants =
        new Variant[] {new Variant(bstrTaskPane, (short) 8, false), new Variant(bstrURL,
                                                                                (short) 8, false),
            new Variant(bstrFriendlyName, (short) 8, false),};
    vtblCall(20, variants, IWMPPlayerServices.IID);
    for (int i = 0; i < variants.length; ++i) {
      variants[i].release();
    }
  }
}
