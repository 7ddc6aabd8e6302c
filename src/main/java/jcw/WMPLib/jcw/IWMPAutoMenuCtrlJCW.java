package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPAutoMenuCtrl;

/**
 * <p>Communication class for proxying the WMPLib.IWMPAutoMenuCtrl COM interface into Java.</p>
 */
public class IWMPAutoMenuCtrlJCW extends IDispatchJCW implements IWMPAutoMenuCtrl, IDispatch {
   /**
    * <p>Create a Java COM IWMPAutoMenuCtrl object from a given pointer to an instance of the native type.</p>
    * 
    * @param comPtr The pointer to the COM object
    * @param bAddRef If true, a reference is added to comPtr
    * @return The created instance or null if comPtr was 0
    * @throws ComJniException
    */
   public static IWMPAutoMenuCtrl getIWMPAutoMenuCtrlFromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
      // A zero comPtr yields null. With bAddRef false the wrapper relies on the reference the
      // caller already holds.
      return comPtr == 0 ? null : new IWMPAutoMenuCtrlJCW(comPtr, bAddRef);
   }

   /**
    * Wraps comPtr in an object with type IWMPAutoMenuCtrl, or returns null if comPtr is 0.
    * @see #getIWMPAutoMenuCtrlFromComPtr(int, boolean)
    */
   public static IWMPAutoMenuCtrl getIWMPAutoMenuCtrlFromComPtr(int comPtr) throws ComJniException {
      return comPtr == 0 ? null : new IWMPAutoMenuCtrlJCW(comPtr);
   }

   /**
    * Wraps unk in an object with type IWMPAutoMenuCtrl, or returns null if unk is null.
    * @see #getIWMPAutoMenuCtrlFromComPtr(int, boolean)
    */
   public static IWMPAutoMenuCtrl getIWMPAutoMenuCtrlFromUnknown(IUnknown unk) throws ComJniException {
      return unk == null ? null : new IWMPAutoMenuCtrlJCW(unk);
   }

   /**
    * <p>Create a Java COM IWMPAutoMenuCtrl object from a given pointer to an instance of the native type.</p>
    * 
    * @param comPtr The pointer to the COM object
    * @param releaseComPtr Whether the associated comPtr is to be released
    * @return The created instance or null if comPtr was 0
    * @throws ComJniException
    */
   public static IWMPAutoMenuCtrl convertComPtrToIWMPAutoMenuCtrl(int comPtr, boolean releaseComPtr) throws ComJniException {
      // useQI is passed as true but ignored, and IWMPAutoMenuCtrl.IID is always used.
      return comPtr == 0 ? null : new IWMPAutoMenuCtrlJCW(comPtr, true, releaseComPtr);
   }

   /**
    * <p>Create a Java COM IWMPAutoMenuCtrl object from a given pointer to an instance of the native type.</p>
    * 
    * @param comPtr The pointer to the COM object
    * @param bAddRef If true, a reference is added to comPtr
    * @throws ComJniException
    */
   protected IWMPAutoMenuCtrlJCW(int comPtr, boolean bAddRef) throws ComJniException {
      // No IID is handed to the superclass here, so comPtr should already point at
      // IWMPAutoMenuCtrl.
      super(comPtr, bAddRef);
   }

   /**
    * <p>Create a Java COM IWMPAutoMenuCtrl object from a given pointer to an instance of the native type.</p>
    * 
    * @param comPtr The pointer to the COM object
    * @throws ComJniException
    */
   protected IWMPAutoMenuCtrlJCW(int comPtr) throws ComJniException {
      // Passes IWMPAutoMenuCtrl.IID so the superclass asks comPtr for this interface.
      super(comPtr, IWMPAutoMenuCtrl.IID);
   }

   /**
    * <p>Create a Java COM IWMPAutoMenuCtrl object from a given pointer to an instance of the native type with
    * the given iid.</p>
    * 
    * @param comPtr The pointer to the COM object
    * @param guid the interface ID you want to QI the object for
    * @throws ComJniException
    */
   protected IWMPAutoMenuCtrlJCW(int comPtr, Guid guid) throws ComJniException {
      super(comPtr, guid);
   }

   /**
    * <p>Create a Java COM IWMPAutoMenuCtrl object from an IUnknown rather than the native COM type.</p>
    * 
    * @param unk The unknown object
    * @throws ComJniException
    */
   protected IWMPAutoMenuCtrlJCW(IUnknown unk) throws ComJniException {
      super(unk, IWMPAutoMenuCtrl.IID);
   }

   /**
    * <p>Create a Java COM IWMPAutoMenuCtrl object from an IUnknown rather than the native COM type
    * with the given iid.</p>
    * 
    * @param unk The unknown object
    * @param guid the interface ID you want to QI the object for
    * @throws ComJniException
    */
   protected IWMPAutoMenuCtrlJCW(IUnknown unk, Guid guid) throws ComJniException {
      super(unk, guid);
   }

   /**
    * <p>Create a Java COM IWMPAutoMenuCtrl object from a given pointer to an instance of the native type.</p>
    *
    * @param comPtr The pointer to the COM object
    * @param useQI Unused; the interface's own IID is always used.
    * @param releaseComPtr Whether the associated comPtr is to be released
    * @throws ComJniException
    */
   protected IWMPAutoMenuCtrlJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
      super(comPtr, IWMPAutoMenuCtrl.IID, releaseComPtr);
   }

   /**
    * <p>Create a Java IWMPAutoMenuCtrl object from a given pointer to an instance of the native type with
    * the given iid.</p>
    * 
    * @param comPtr The pointer to the COM object
    * @param iid The interface's iid to QI for.
    * @param releaseComPtr Whether the associated comPtr is to be released
    * @throws ComJniException
    */
   protected IWMPAutoMenuCtrlJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
      super(comPtr, iid, releaseComPtr);
   }

   /**
    * <p>Shows the automenu.</p>
    *
    * @param newVal the value passed to the control.
    */
   @Override
   public void show(final String newVal) throws ComJniException {
      // 8 marks newVal as a BSTR. The flag is false because the string is only an input and
      // nothing is read back.
      Variant[] vars = new Variant[] { new Variant(newVal, (short) 8, false) };
      // Offset 28 is the first slot after the seven IUnknown and IDispatch methods, and it is the
      // only call this class makes.
      try {
         vtblCall(28, vars, IWMPAutoMenuCtrl.IID);
      
      } finally {
         // A fresh Variant is built per call, so it is released here once the call has returned or failed.
         for (int i = 0; i < vars.length; ++i)
            vars[i].release();
      }
   }

}
