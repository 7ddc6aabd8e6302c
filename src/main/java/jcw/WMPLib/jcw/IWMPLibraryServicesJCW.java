/*
 * Java-side wrapper for the library-services COM interface. Static factories turn a raw interface
 * pointer or an IUnknown into an instance, and return null for a zero pointer or a null input. The
 * two call methods forward to the native object through vtblCall on the pointer held by the
 * IUnknownJCW base. Each call packs its arguments into a Variant array, marks the output slot,
 * invokes the method slot under IWMPLibraryServices.IID, reads the result back and then releases
 * every Variant. getLibraryByType hands back another wrapper, so library objects pass from here
 * into IWMPLibraryJCW.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IUnknownJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPLibrary;
import jcw.WMPLib.IWMPLibraryServices;

public class IWMPLibraryServicesJCW
    extends IUnknownJCW
    implements IWMPLibraryServices, IUnknown
{
  // conversion methods:

  public static IWMPLibraryServices getIWMPLibraryServicesFromComPtr(int comPtr, boolean bAddRef)
      throws ComJniException
  {
    // bAddRef is passed straight to the base constructor, and a zero pointer yields null instead
    // of a wrapper.
    return comPtr == 0 ? null : new IWMPLibraryServicesJCW(comPtr, bAddRef);
  }

  public static IWMPLibraryServices getIWMPLibraryServicesFromComPtr(int comPtr)
      throws ComJniException
  {
    return comPtr == 0 ? null : new IWMPLibraryServicesJCW(comPtr);
  }

  public static IWMPLibraryServices getIWMPLibraryServicesFromUnknown(IUnknown unk)
      throws ComJniException
  {
    return unk == null ? null : new IWMPLibraryServicesJCW(unk);
  }

  public static IWMPLibraryServices convertComPtrToIWMPLibraryServices(int comPtr,
      boolean releaseComPtr)
      throws ComJniException
  {
    // Unlike the overloads above, this path gives the base the interface IID together with
    // releaseComPtr, so the caller's flag decides how the base treats the pointer it is given.
    return comPtr == 0 ? null : new IWMPLibraryServicesJCW(comPtr, true, releaseComPtr);
  }

  // constructors:

  protected IWMPLibraryServicesJCW(int comPtr, boolean bAddRef)
      throws ComJniException
  {
    super(comPtr, bAddRef);
  }

  protected IWMPLibraryServicesJCW(int comPtr)
      throws ComJniException
  {
    super(comPtr, IWMPLibraryServices.IID);
  }

  protected IWMPLibraryServicesJCW(int comPtr, Guid guid)
      throws ComJniException
  {
    super(comPtr, guid);
  }

  protected IWMPLibraryServicesJCW(IUnknown unk)
      throws ComJniException
  {
    super(unk, IWMPLibraryServices.IID);
  }

  protected IWMPLibraryServicesJCW(IUnknown unk, Guid guid)
      throws ComJniException
  {
    super(unk, guid);
  }

  protected IWMPLibraryServicesJCW(int comPtr, boolean useQI, boolean releaseComPtr)
      throws ComJniException
  {
    super(comPtr, IWMPLibraryServices.IID, releaseComPtr);
  }

  protected IWMPLibraryServicesJCW(int comPtr, Guid iid, boolean releaseComPtr)
      throws ComJniException
  {
    super(comPtr, iid, releaseComPtr);
  }

  // Invoke methods:

  @Override
  public int getCountByType(int wmplt)
      throws ComJniException
  {
    int result = (int) 0;
    // The second Variant, flagged true, is the output slot that receives the count. wmplt goes in
    // as an input flagged false. Both are tagged with type code 3, the code every int argument in
    // these wrappers uses.
    Variant[] args = new Variant[] {
        new Variant(wmplt, (short) 3, false),
        new Variant(result, (short) 3, true)
    };
    vtblCall(12, args, IWMPLibraryServices.IID);
    result = args[1].getInt();
    for(int i = 0; i < args.length; i++)
      args[i].release();
    return result;
  }

  @Override
  public IWMPLibrary getLibraryByType(int wmplt, int lIndex)
      throws ComJniException
  {
    IWMPLibrary result = (IWMPLibrary) null;
    Variant[] args = new Variant[] {
        new Variant(wmplt, (short) 3, false),
        new Variant(lIndex, (short) 3, false),
        new Variant(result, true)
    };
    vtblCall(16, args, IWMPLibraryServices.IID);
    // The pointer is detached from the output Variant before the release loop and wrapped with
    // bAddRef false, so the returned wrapper does not add a reference of its own.
    result = IWMPLibraryJCW.getIWMPLibraryFromComPtr(args[2].detachUnknownPtr(), false);
    for(int i = 0; i < args.length; i++)
      args[i].release();
    return result;
  }

}
