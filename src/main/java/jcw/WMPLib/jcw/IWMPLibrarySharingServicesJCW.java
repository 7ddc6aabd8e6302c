/*
 * Wraps the library-sharing COM interface with the same set of factories and constructors as the
 * other wrappers, and exposes two boolean queries and one action. Each method builds a Variant
 * array, calls the native method slot through vtblCall under IWMPLibrarySharingServices.IID on the
 * pointer kept by the IUnknownJCW base, copies out any result and releases the Variants. Nothing
 * in this class orders the queries and showLibrarySharing, and nothing caches their answers.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IUnknownJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPLibrarySharingServices;

public class IWMPLibrarySharingServicesJCW
    extends IUnknownJCW
    implements IWMPLibrarySharingServices, IUnknown
{
  // conversion methods:

  public static IWMPLibrarySharingServices getIWMPLibrarySharingServicesFromComPtr(int comPtr,
      boolean bAddRef)
      throws ComJniException
  {
    return comPtr == 0 ? null : new IWMPLibrarySharingServicesJCW(comPtr, bAddRef);
  }

  public static IWMPLibrarySharingServices getIWMPLibrarySharingServicesFromComPtr(int comPtr)
      throws ComJniException
  {
    return comPtr == 0 ? null : new IWMPLibrarySharingServicesJCW(comPtr);
  }

  public static IWMPLibrarySharingServices getIWMPLibrarySharingServicesFromUnknown(IUnknown unk)
      throws ComJniException
  {
    // A null IUnknown gives null; otherwise the base receives unk together with the interface IID.
    return unk == null ? null : new IWMPLibrarySharingServicesJCW(unk);
  }

  public static IWMPLibrarySharingServices convertComPtrToIWMPLibrarySharingServices(int comPtr,
      boolean releaseComPtr)
      throws ComJniException
  {
    return comPtr == 0 ? null : new IWMPLibrarySharingServicesJCW(comPtr, true, releaseComPtr);
  }

  // constructors:

  protected IWMPLibrarySharingServicesJCW(int comPtr, boolean bAddRef)
      throws ComJniException
  {
    super(comPtr, bAddRef);
  }

  protected IWMPLibrarySharingServicesJCW(int comPtr)
      throws ComJniException
  {
    super(comPtr, IWMPLibrarySharingServices.IID);
  }

  protected IWMPLibrarySharingServicesJCW(int comPtr, Guid guid)
      throws ComJniException
  {
    super(comPtr, guid);
  }

  protected IWMPLibrarySharingServicesJCW(IUnknown unk)
      throws ComJniException
  {
    super(unk, IWMPLibrarySharingServices.IID);
  }

  protected IWMPLibrarySharingServicesJCW(IUnknown unk, Guid guid)
      throws ComJniException
  {
    super(unk, guid);
  }

  protected IWMPLibrarySharingServicesJCW(int comPtr, boolean useQI, boolean releaseComPtr)
      throws ComJniException
  {
    super(comPtr, IWMPLibrarySharingServices.IID, releaseComPtr);
  }

  protected IWMPLibrarySharingServicesJCW(int comPtr, Guid iid, boolean releaseComPtr)
      throws ComJniException
  {
    super(comPtr, iid, releaseComPtr);
  }

  // Invoke methods:

  @Override
  public boolean isLibraryShared()
      throws ComJniException
  {
    boolean result = (boolean) false;
    // The single Variant is the output slot, flagged true and seeded with false. getBoolean reads
    // whatever the native call left in it.
    Variant[] args = new Variant[] {
        new Variant(result, true)
    };
    vtblCall(12, args, IWMPLibrarySharingServices.IID);
    result = args[0].getBoolean();
    for(int i = 0; i < args.length; i++)
      args[i].release();
    return result;
  }

  @Override
  public boolean isLibrarySharingEnabled()
      throws ComJniException
  {
    boolean result = (boolean) false;
    Variant[] args = new Variant[] {
        new Variant(result, true)
    };
    // Same shape as isLibraryShared, but slot 16 instead of 12, so the two queries differ only in
    // which native method is reached.
    vtblCall(16, args, IWMPLibrarySharingServices.IID);
    result = args[0].getBoolean();
    for(int i = 0; i < args.length; i++)
      args[i].release();
    return result;
  }

  @Override
  public void showLibrarySharing()
      throws ComJniException
  {
    // There are no arguments and no result. The array is empty, so vtblCall has nothing to marshal
    // and the release loop below does no work.
    Variant[] args = new Variant[] {
    };
    vtblCall(20, args, IWMPLibrarySharingServices.IID);
    for(int i = 0; i < args.length; i++)
      args[i].release();
  }

}
