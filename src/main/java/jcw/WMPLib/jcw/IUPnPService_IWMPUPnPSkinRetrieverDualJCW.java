package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IUPnPService_IWMPUPnPSkinRetrieverDual;

/**
 * <p>Communication class for proxying the WMPLib.IUPnPService_IWMPUPnPSkinRetrieverDual COM interface into Java.</p>
 */
public class IUPnPService_IWMPUPnPSkinRetrieverDualJCW extends IDispatchJCW implements IUPnPService_IWMPUPnPSkinRetrieverDual, IDispatch {
   /**
    * <p>Create a Java COM IUPnPService_IWMPUPnPSkinRetrieverDual object from a given pointer to an instance of the native type.</p>
    * 
    * @param comPtr The pointer to the COM object
    * @param bAddRef If true, a reference is added to comPtr
    * @return The created instance or null if comPtr was 0
    * @throws ComJniException
    */
   public static IUPnPService_IWMPUPnPSkinRetrieverDual getIUPnPService_IWMPUPnPSkinRetrieverDualFromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
      // Returns null instead of wrapping a zero pointer. With bAddRef false no reference is added,
      // so the wrapper relies on the reference the caller already holds.
      return comPtr == 0 ? null : new IUPnPService_IWMPUPnPSkinRetrieverDualJCW(comPtr, bAddRef);
   }

   /**
    * Wraps comPtr in an object with type IUPnPService_IWMPUPnPSkinRetrieverDual, or returns null if comPtr is 0.
    * @see #getIUPnPService_IWMPUPnPSkinRetrieverDualFromComPtr(int, boolean)
    */
   public static IUPnPService_IWMPUPnPSkinRetrieverDual getIUPnPService_IWMPUPnPSkinRetrieverDualFromComPtr(int comPtr) throws ComJniException {
      // A zero pointer yields null; otherwise the pointer is bound through this interface's IID.
      return comPtr == 0 ? null : new IUPnPService_IWMPUPnPSkinRetrieverDualJCW(comPtr);
   }

   /**
    * Wraps unk in an object with type IUPnPService_IWMPUPnPSkinRetrieverDual, or returns null if unk is null.
    * @see #getIUPnPService_IWMPUPnPSkinRetrieverDualFromComPtr(int, boolean)
    */
   public static IUPnPService_IWMPUPnPSkinRetrieverDual getIUPnPService_IWMPUPnPSkinRetrieverDualFromUnknown(IUnknown unk) throws ComJniException {
      return unk == null ? null : new IUPnPService_IWMPUPnPSkinRetrieverDualJCW(unk);
   }

   /**
    * <p>Create a Java COM IUPnPService_IWMPUPnPSkinRetrieverDual object from a given pointer to an instance of the native type.</p>
    * 
    * @param comPtr The pointer to the COM object
    * @param releaseComPtr Whether the associated comPtr is to be released
    * @return The created instance or null if comPtr was 0
    * @throws ComJniException
    */
   public static IUPnPService_IWMPUPnPSkinRetrieverDual convertComPtrToIUPnPService_IWMPUPnPSkinRetrieverDual(int comPtr, boolean releaseComPtr) throws ComJniException {
      // The true passed here as useQI has no effect, because the chosen constructor always passes
      // this interface's own IID.
      return comPtr == 0 ? null : new IUPnPService_IWMPUPnPSkinRetrieverDualJCW(comPtr, true, releaseComPtr);
   }

   /**
    * <p>Create a Java COM IUPnPService_IWMPUPnPSkinRetrieverDual object from a given pointer to an instance of the native type.</p>
    * 
    * @param comPtr The pointer to the COM object
    * @param bAddRef If true, a reference is added to comPtr
    * @throws ComJniException
    */
   protected IUPnPService_IWMPUPnPSkinRetrieverDualJCW(int comPtr, boolean bAddRef) throws ComJniException {
      // Unlike the single-argument and Guid overloads, no IID is handed to the superclass here, so
      // comPtr should already be of this interface.
      super(comPtr, bAddRef);
   }

   /**
    * <p>Create a Java COM IUPnPService_IWMPUPnPSkinRetrieverDual object from a given pointer to an instance of the native type.</p>
    * 
    * @param comPtr The pointer to the COM object
    * @throws ComJniException
    */
   protected IUPnPService_IWMPUPnPSkinRetrieverDualJCW(int comPtr) throws ComJniException {
      super(comPtr, IUPnPService_IWMPUPnPSkinRetrieverDual.IID);
   }

   /**
    * <p>Create a Java COM IUPnPService_IWMPUPnPSkinRetrieverDual object from a given pointer to an instance of the native type with
    * the given iid.</p>
    * 
    * @param comPtr The pointer to the COM object
    * @param guid the interface ID you want to QI the object for
    * @throws ComJniException
    */
   protected IUPnPService_IWMPUPnPSkinRetrieverDualJCW(int comPtr, Guid guid) throws ComJniException {
      super(comPtr, guid);
   }

   /**
    * <p>Create a Java COM IUPnPService_IWMPUPnPSkinRetrieverDual object from an IUnknown rather than the native COM type.</p>
    * 
    * @param unk The unknown object
    * @throws ComJniException
    */
   protected IUPnPService_IWMPUPnPSkinRetrieverDualJCW(IUnknown unk) throws ComJniException {
      super(unk, IUPnPService_IWMPUPnPSkinRetrieverDual.IID);
   }

   /**
    * <p>Create a Java COM IUPnPService_IWMPUPnPSkinRetrieverDual object from an IUnknown rather than the native COM type
    * with the given iid.</p>
    * 
    * @param unk The unknown object
    * @param guid the interface ID you want to QI the object for
    * @throws ComJniException
    */
   protected IUPnPService_IWMPUPnPSkinRetrieverDualJCW(IUnknown unk, Guid guid) throws ComJniException {
      super(unk, guid);
   }

   /**
    * <p>Create a Java COM IUPnPService_IWMPUPnPSkinRetrieverDual object from a given pointer to an instance of the native type.</p>
    *
    * @param comPtr The pointer to the COM object
    * @param useQI Unused; the interface's own IID is always used.
    * @param releaseComPtr Whether the associated comPtr is to be released
    * @throws ComJniException
    */
   protected IUPnPService_IWMPUPnPSkinRetrieverDualJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
      super(comPtr, IUPnPService_IWMPUPnPSkinRetrieverDual.IID, releaseComPtr);
   }

   /**
    * <p>Create a Java IUPnPService_IWMPUPnPSkinRetrieverDual object from a given pointer to an instance of the native type with
    * the given iid.</p>
    * 
    * @param comPtr The pointer to the COM object
    * @param iid The interface's iid to QI for.
    * @param releaseComPtr Whether the associated comPtr is to be released
    * @throws ComJniException
    */
   protected IUPnPService_IWMPUPnPSkinRetrieverDualJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
      super(comPtr, iid, releaseComPtr);
   }

   /**
    * <p>Returns the URL from which the current skin can be downloaded.</p>
    *
    * @return the skin URL
    */
   @Override
   public String getSkinURL() throws ComJniException {
      String pbstrSkinURL = (String)null;
      
      // VARTYPE 8 is VT_BSTR, the COM string type. The true flag makes vars[0] the slot the call
      // fills and that is read back below; the null only seeds it.
      Variant[] vars = new Variant[] { new Variant(pbstrSkinURL, (short) 8, true) };
      // The offset must follow the interface's method order, so inserting or reordering methods
      // shifts every later offset.
      vtblCall(28, vars, IUPnPService_IWMPUPnPSkinRetrieverDual.IID);
      // The result must be read before the loop below releases the Variants.
      pbstrSkinURL = vars[0].getString();
      
      for (int i = 0; i < vars.length; ++i)
         vars[i].release();
      
      return pbstrSkinURL;
   }

   /**
    * <p>Reads the skin URL into the given array; a single-element array receives one value, any other array is
    * passed as a C-style array.</p>
    * 
    * @param ppbstrSkinURL On return, holds the skin URL.
    */
   @Override
   public void getSkinURL(String[] ppbstrSkinURL) throws ComJniException {
      // Only a single-element array is sent as one by-reference BSTR. A null, empty or longer
      // array goes through wrapCStyleArray, and the test below must match this one so the result
      // is read back the way it was sent.
      Variant[] vars = new Variant[] { (ppbstrSkinURL != null && ppbstrSkinURL.length == 1) ? new Variant(ppbstrSkinURL[0], (short) 8, true) : Variant.wrapCStyleArray(ppbstrSkinURL, (short) 8) };
      // This overload calls the same offset 28 used by getSkinURL().
      vtblCall(28, vars, IUPnPService_IWMPUPnPSkinRetrieverDual.IID);
      if (ppbstrSkinURL == null || ppbstrSkinURL.length != 1) {
         // Copies the returned values back into the caller's array.
         vars[0].getCStyleArrayValues(ppbstrSkinURL);
      }
      else {
         ppbstrSkinURL[0] = vars[0].getString();
      }
      
      for (int i = 0; i < vars.length; ++i)
         vars[i].release();
   }

}
