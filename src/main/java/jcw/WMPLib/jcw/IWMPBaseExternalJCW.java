package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPBaseExternal;

/**
 * <p>Communication class for proxying the WMPLib.IWMPBaseExternal COM interface into Java.</p>
 */
public class IWMPBaseExternalJCW extends IWMPExternalJCW implements IWMPBaseExternal {
   /**
    * <p>Create a Java COM IWMPBaseExternal object from a given pointer to an instance of the native type.</p>
    * 
    * @param comPtr The pointer to the COM object
    * @param bAddRef If true, a reference is added to comPtr
    * @return The created instance or null if comPtr was 0
    * @throws ComJniException
    */
   public static IWMPBaseExternal getIWMPBaseExternalFromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
      // A zero comPtr yields null. With bAddRef false no reference is added for this wrapper.
      return comPtr == 0 ? null : new IWMPBaseExternalJCW(comPtr, bAddRef);
   }

   /**
    * Wraps comPtr in an object with type IWMPBaseExternal, or returns null if comPtr is 0.
    * @see #getIWMPBaseExternalFromComPtr(int, boolean)
    */
   public static IWMPBaseExternal getIWMPBaseExternalFromComPtr(int comPtr) throws ComJniException {
      return comPtr == 0 ? null : new IWMPBaseExternalJCW(comPtr);
   }

   /**
    * Wraps unk in an object with type IWMPBaseExternal, or returns null if unk is null.
    * @see #getIWMPBaseExternalFromComPtr(int, boolean)
    */
   public static IWMPBaseExternal getIWMPBaseExternalFromUnknown(IUnknown unk) throws ComJniException {
      // A null unk yields null rather than a wrapper.
      return unk == null ? null : new IWMPBaseExternalJCW(unk);
   }

   /**
    * <p>Create a Java COM IWMPBaseExternal object from a given pointer to an instance of the native type.</p>
    * 
    * @param comPtr The pointer to the COM object
    * @param releaseComPtr Whether the associated comPtr is to be released
    * @return The created instance or null if comPtr was 0
    * @throws ComJniException
    */
   public static IWMPBaseExternal convertComPtrToIWMPBaseExternal(int comPtr, boolean releaseComPtr) throws ComJniException {
      // The true passed as useQI is ignored, and IWMPBaseExternal.IID is always used.
      return comPtr == 0 ? null : new IWMPBaseExternalJCW(comPtr, true, releaseComPtr);
   }

   /**
    * <p>Create a Java COM IWMPBaseExternal object from a given pointer to an instance of the native type.</p>
    * 
    * @param comPtr The pointer to the COM object
    * @param bAddRef If true, a reference is added to comPtr
    * @throws ComJniException
    */
   protected IWMPBaseExternalJCW(int comPtr, boolean bAddRef) throws ComJniException {
      // No IID is passed on here, so comPtr should already be of IWMPBaseExternal.
      super(comPtr, bAddRef);
   }

   /**
    * <p>Create a Java COM IWMPBaseExternal object from a given pointer to an instance of the native type.</p>
    * 
    * @param comPtr The pointer to the COM object
    * @throws ComJniException
    */
   protected IWMPBaseExternalJCW(int comPtr) throws ComJniException {
      // This class declares no calls of its own. All of them are inherited from IWMPExternalJCW,
      // which here receives IWMPBaseExternal's IID.
      super(comPtr, IWMPBaseExternal.IID);
   }

   /**
    * <p>Create a Java COM IWMPBaseExternal object from a given pointer to an instance of the native type with
    * the given iid.</p>
    * 
    * @param comPtr The pointer to the COM object
    * @param guid the interface ID you want to QI the object for
    * @throws ComJniException
    */
   protected IWMPBaseExternalJCW(int comPtr, Guid guid) throws ComJniException {
      super(comPtr, guid);
   }

   /**
    * <p>Create a Java COM IWMPBaseExternal object from an IUnknown rather than the native COM type.</p>
    * 
    * @param unk The unknown object
    * @throws ComJniException
    */
   protected IWMPBaseExternalJCW(IUnknown unk) throws ComJniException {
      // Asks unk for IWMPBaseExternal.IID, so the inherited calls go through that interface.
      super(unk, IWMPBaseExternal.IID);
   }

   /**
    * <p>Create a Java COM IWMPBaseExternal object from an IUnknown rather than the native COM type
    * with the given iid.</p>
    * 
    * @param unk The unknown object
    * @param guid the interface ID you want to QI the object for
    * @throws ComJniException
    */
   protected IWMPBaseExternalJCW(IUnknown unk, Guid guid) throws ComJniException {
      super(unk, guid);
   }

   /**
    * <p>Create a Java COM IWMPBaseExternal object from a given pointer to an instance of the native type.</p>
    *
    * @param comPtr The pointer to the COM object
    * @param useQI Unused; the interface's own IID is always used.
    * @param releaseComPtr Whether the associated comPtr is to be released
    * @throws ComJniException
    */
   protected IWMPBaseExternalJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
      // The useQI flag is dropped, and only IWMPBaseExternal.IID reaches the superclass.
      super(comPtr, IWMPBaseExternal.IID, releaseComPtr);
   }

   /**
    * <p>Create a Java IWMPBaseExternal object from a given pointer to an instance of the native type with
    * the given iid.</p>
    * 
    * @param comPtr The pointer to the COM object
    * @param iid The interface's iid to QI for.
    * @param releaseComPtr Whether the associated comPtr is to be released
    * @throws ComJniException
    */
   protected IWMPBaseExternalJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
      super(comPtr, iid, releaseComPtr);
   }

}
