package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IUPnPService_IWMPUPnPVariableControlDual;

/**
 * <p>Communication class for proxying the WMPLib.IUPnPService_IWMPUPnPVariableControlDual COM interface into Java.</p>
 */
public class IUPnPService_IWMPUPnPVariableControlDualJCW extends IDispatchJCW implements IUPnPService_IWMPUPnPVariableControlDual, IDispatch {
   /**
    * <p>Create a Java COM IUPnPService_IWMPUPnPVariableControlDual object from a given pointer to an instance of the native type.</p>
    * 
    * @param comPtr The pointer to the COM object
    * @param bAddRef If true, a reference is added to comPtr
    * @return The created instance or null if comPtr was 0
    * @throws ComJniException
    */
   public static IUPnPService_IWMPUPnPVariableControlDual getIUPnPService_IWMPUPnPVariableControlDualFromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
      // A zero comPtr yields null. With bAddRef false no reference is added, so the caller's own
      // reference must outlive this wrapper.
      return comPtr == 0 ? null : new IUPnPService_IWMPUPnPVariableControlDualJCW(comPtr, bAddRef);
   }

   /**
    * Wraps comPtr in an object with type IUPnPService_IWMPUPnPVariableControlDual, or returns null if comPtr is 0.
    * @see #getIUPnPService_IWMPUPnPVariableControlDualFromComPtr(int, boolean)
    */
   public static IUPnPService_IWMPUPnPVariableControlDual getIUPnPService_IWMPUPnPVariableControlDualFromComPtr(int comPtr) throws ComJniException {
      return comPtr == 0 ? null : new IUPnPService_IWMPUPnPVariableControlDualJCW(comPtr);
   }

   /**
    * Wraps unk in an object with type IUPnPService_IWMPUPnPVariableControlDual, or returns null if unk is null.
    * @see #getIUPnPService_IWMPUPnPVariableControlDualFromComPtr(int, boolean)
    */
   public static IUPnPService_IWMPUPnPVariableControlDual getIUPnPService_IWMPUPnPVariableControlDualFromUnknown(IUnknown unk) throws ComJniException {
      return unk == null ? null : new IUPnPService_IWMPUPnPVariableControlDualJCW(unk);
   }

   /**
    * <p>Create a Java COM IUPnPService_IWMPUPnPVariableControlDual object from a given pointer to an instance of the native type.</p>
    * 
    * @param comPtr The pointer to the COM object
    * @param releaseComPtr Whether the associated comPtr is to be released
    * @return The created instance or null if comPtr was 0
    * @throws ComJniException
    */
   public static IUPnPService_IWMPUPnPVariableControlDual convertComPtrToIUPnPService_IWMPUPnPVariableControlDual(int comPtr, boolean releaseComPtr) throws ComJniException {
      // The true passed as useQI is ignored, and the constructor always uses
      // IUPnPService_IWMPUPnPVariableControlDual.IID.
      return comPtr == 0 ? null : new IUPnPService_IWMPUPnPVariableControlDualJCW(comPtr, true, releaseComPtr);
   }

   /**
    * <p>Create a Java COM IUPnPService_IWMPUPnPVariableControlDual object from a given pointer to an instance of the native type.</p>
    * 
    * @param comPtr The pointer to the COM object
    * @param bAddRef If true, a reference is added to comPtr
    * @throws ComJniException
    */
   protected IUPnPService_IWMPUPnPVariableControlDualJCW(int comPtr, boolean bAddRef) throws ComJniException {
      // No IID is passed to the superclass here, unlike the single-argument overload, so comPtr
      // should already be of this interface.
      super(comPtr, bAddRef);
   }

   /**
    * <p>Create a Java COM IUPnPService_IWMPUPnPVariableControlDual object from a given pointer to an instance of the native type.</p>
    * 
    * @param comPtr The pointer to the COM object
    * @throws ComJniException
    */
   protected IUPnPService_IWMPUPnPVariableControlDualJCW(int comPtr) throws ComJniException {
      super(comPtr, IUPnPService_IWMPUPnPVariableControlDual.IID);
   }

   /**
    * <p>Create a Java COM IUPnPService_IWMPUPnPVariableControlDual object from a given pointer to an instance of the native type with
    * the given iid.</p>
    * 
    * @param comPtr The pointer to the COM object
    * @param guid the interface ID you want to QI the object for
    * @throws ComJniException
    */
   protected IUPnPService_IWMPUPnPVariableControlDualJCW(int comPtr, Guid guid) throws ComJniException {
      super(comPtr, guid);
   }

   /**
    * <p>Create a Java COM IUPnPService_IWMPUPnPVariableControlDual object from an IUnknown rather than the native COM type.</p>
    * 
    * @param unk The unknown object
    * @throws ComJniException
    */
   protected IUPnPService_IWMPUPnPVariableControlDualJCW(IUnknown unk) throws ComJniException {
      super(unk, IUPnPService_IWMPUPnPVariableControlDual.IID);
   }

   /**
    * <p>Create a Java COM IUPnPService_IWMPUPnPVariableControlDual object from an IUnknown rather than the native COM type
    * with the given iid.</p>
    * 
    * @param unk The unknown object
    * @param guid the interface ID you want to QI the object for
    * @throws ComJniException
    */
   protected IUPnPService_IWMPUPnPVariableControlDualJCW(IUnknown unk, Guid guid) throws ComJniException {
      super(unk, guid);
   }

   /**
    * <p>Create a Java COM IUPnPService_IWMPUPnPVariableControlDual object from a given pointer to an instance of the native type.</p>
    *
    * @param comPtr The pointer to the COM object
    * @param useQI Unused; the interface's own IID is always used.
    * @param releaseComPtr Whether the associated comPtr is to be released
    * @throws ComJniException
    */
   protected IUPnPService_IWMPUPnPVariableControlDualJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
      super(comPtr, IUPnPService_IWMPUPnPVariableControlDual.IID, releaseComPtr);
   }

   /**
    * <p>Create a Java IUPnPService_IWMPUPnPVariableControlDual object from a given pointer to an instance of the native type with
    * the given iid.</p>
    * 
    * @param comPtr The pointer to the COM object
    * @param iid The interface's iid to QI for.
    * @param releaseComPtr Whether the associated comPtr is to be released
    * @throws ComJniException
    */
   protected IUPnPService_IWMPUPnPVariableControlDualJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
      super(comPtr, iid, releaseComPtr);
   }

   /**
    * <p>Get the current percent value of this variable.</p>
    *
    * @return the current percent value
    */
   @Override
   public float getCurrentPercent() throws ComJniException {
      float pcurPercent = 0.0F;
      
      // The true flag turns the Variant into the slot the call writes its float into. The 0.0F
      // only seeds that slot and is overwritten.
      Variant[] vars = new Variant[] { new Variant(pcurPercent, true) };
      // Offsets in this class run from 28 to 80 in steps of 4, one per method in interface order.
      // 28 is 7 × 4, the slot after IUnknown's three and IDispatch's four methods at 4 bytes each.
      vtblCall(28, vars, IUPnPService_IWMPUPnPVariableControlDual.IID);
      // The value must be taken out before the release loop frees the Variant.
      pcurPercent = vars[0].getFloat();
      
      for (int i = 0; i < vars.length; ++i)
         vars[i].release();
      
      return pcurPercent;
   }

   /**
    * <p>Get the current user value of this variable.</p>
    *
    * @return the current user value
    */
   @Override
   public float getCurrentValue() throws ComJniException {
      float pcurValue = 0.0F;
      
      Variant[] vars = new Variant[] { new Variant(pcurValue, true) };
      vtblCall(32, vars, IUPnPService_IWMPUPnPVariableControlDual.IID);
      pcurValue = vars[0].getFloat();
      
      for (int i = 0; i < vars.length; ++i)
         vars[i].release();
      
      return pcurValue;
   }

   /**
    * <p>Get the unit of measure property string.</p>
    *
    * @return the unit of measure
    */
   @Override
   public String getUnitOfMeasure() throws ComJniException {
      String pUnitOfMeasure = (String)null;
      
      Variant[] vars = new Variant[] { new Variant(pUnitOfMeasure, (short) 8, true) };
      vtblCall(36, vars, IUPnPService_IWMPUPnPVariableControlDual.IID);
      pUnitOfMeasure = vars[0].getString();
      
      for (int i = 0; i < vars.length; ++i)
         vars[i].release();
      
      return pUnitOfMeasure;
   }

   /**
    * <p>Get the minimum user value property.</p>
    *
    * @return the minimum value
    */
   @Override
   public float getMinValue() throws ComJniException {
      float pMinValue = 0.0F;
      
      Variant[] vars = new Variant[] { new Variant(pMinValue, true) };
      vtblCall(40, vars, IUPnPService_IWMPUPnPVariableControlDual.IID);
      pMinValue = vars[0].getFloat();
      
      for (int i = 0; i < vars.length; ++i)
         vars[i].release();
      
      return pMinValue;
   }

   /**
    * <p>Get the maximum user value property.</p>
    *
    * @return the maximum value
    */
   @Override
   public float getMaxValue() throws ComJniException {
      float pMaxValue = 0.0F;
      
      Variant[] vars = new Variant[] { new Variant(pMaxValue, true) };
      vtblCall(44, vars, IUPnPService_IWMPUPnPVariableControlDual.IID);
      pMaxValue = vars[0].getFloat();
      
      for (int i = 0; i < vars.length; ++i)
         vars[i].release();
      
      return pMaxValue;
   }

   /**
    * <p>Get the number of steps.</p>
    *
    * @return the number of steps
    */
   @Override
   public int getNumberOfSteps() throws ComJniException {
      int pNumberOfSteps = 0;
      
      // 19 is VT_UI4, an unsigned 32-bit integer, which is read back through getInt into a signed
      // Java int.
      Variant[] vars = new Variant[] { new Variant(pNumberOfSteps, (short) 19, true) };
      vtblCall(48, vars, IUPnPService_IWMPUPnPVariableControlDual.IID);
      pNumberOfSteps = vars[0].getInt();
      
      for (int i = 0; i < vars.length; ++i)
         vars[i].release();
      
      return pNumberOfSteps;
   }

   /**
    * <p>Get the current percent value of this variable.</p>
    * 
    * @param pcurPercent On return, holds the current percent value.
    */
   @Override
   public void getCurrentPercent(float[] pcurPercent) throws ComJniException {
      // Only a one-element array is passed as a single by-reference float. Null, empty or longer
      // arrays are wrapped as a C-style array, and the check below must agree so results come back
      // the same way.
      Variant[] vars = new Variant[] { (pcurPercent != null && pcurPercent.length == 1) ? new Variant(pcurPercent[0], true) : Variant.wrapCStyleArray(pcurPercent) };
      // The array overloads use their own slots, 52 to 72, which follow the single-value getters
      // at 28 to 48.
      vtblCall(52, vars, IUPnPService_IWMPUPnPVariableControlDual.IID);
      if (pcurPercent == null || pcurPercent.length != 1) {
         // Copies each returned element back into the caller's array.
         vars[0].getCStyleArrayValues(pcurPercent);
      }
      else {
         pcurPercent[0] = vars[0].getFloat();
      }
      
      for (int i = 0; i < vars.length; ++i)
         vars[i].release();
   }

   /**
    * <p>Get the current user value of this variable.</p>
    * 
    * @param pcurValue On return, holds the user value.
    */
   @Override
   public void getCurrentValue(float[] pcurValue) throws ComJniException {
      Variant[] vars = new Variant[] { (pcurValue != null && pcurValue.length == 1) ? new Variant(pcurValue[0], true) : Variant.wrapCStyleArray(pcurValue) };
      vtblCall(56, vars, IUPnPService_IWMPUPnPVariableControlDual.IID);
      if (pcurValue == null || pcurValue.length != 1) {
         vars[0].getCStyleArrayValues(pcurValue);
      }
      else {
         pcurValue[0] = vars[0].getFloat();
      }
      
      for (int i = 0; i < vars.length; ++i)
         vars[i].release();
   }

   /**
    * <p>Get the unit of measure property string.</p>
    * 
    * @param pUnitOfMeasure On return, holds the unit of measure.
    */
   @Override
   public void getUnitOfMeasure(String[] pUnitOfMeasure) throws ComJniException {
      Variant[] vars = new Variant[] { (pUnitOfMeasure != null && pUnitOfMeasure.length == 1) ? new Variant(pUnitOfMeasure[0], (short) 8, true) : Variant.wrapCStyleArray(pUnitOfMeasure, (short) 8) };
      vtblCall(60, vars, IUPnPService_IWMPUPnPVariableControlDual.IID);
      if (pUnitOfMeasure == null || pUnitOfMeasure.length != 1) {
         vars[0].getCStyleArrayValues(pUnitOfMeasure);
      }
      else {
         pUnitOfMeasure[0] = vars[0].getString();
      }
      
      for (int i = 0; i < vars.length; ++i)
         vars[i].release();
   }

   /**
    * <p>Get the minimum user value property.</p>
    * 
    * @param pMinValue On return, holds the minimum value.
    */
   @Override
   public void getMinValue(float[] pMinValue) throws ComJniException {
      Variant[] vars = new Variant[] { (pMinValue != null && pMinValue.length == 1) ? new Variant(pMinValue[0], true) : Variant.wrapCStyleArray(pMinValue) };
      vtblCall(64, vars, IUPnPService_IWMPUPnPVariableControlDual.IID);
      if (pMinValue == null || pMinValue.length != 1) {
         vars[0].getCStyleArrayValues(pMinValue);
      }
      else {
         pMinValue[0] = vars[0].getFloat();
      }
      
      for (int i = 0; i < vars.length; ++i)
         vars[i].release();
   }

   /**
    * <p>Get the maximum user value property.</p>
    * 
    * @param pMaxValue On return, holds the maximum value.
    */
   @Override
   public void getMaxValue(float[] pMaxValue) throws ComJniException {
      Variant[] vars = new Variant[] { (pMaxValue != null && pMaxValue.length == 1) ? new Variant(pMaxValue[0], true) : Variant.wrapCStyleArray(pMaxValue) };
      vtblCall(68, vars, IUPnPService_IWMPUPnPVariableControlDual.IID);
      if (pMaxValue == null || pMaxValue.length != 1) {
         vars[0].getCStyleArrayValues(pMaxValue);
      }
      else {
         pMaxValue[0] = vars[0].getFloat();
      }
      
      for (int i = 0; i < vars.length; ++i)
         vars[i].release();
   }

   /**
    * <p>Get the number of steps.</p>
    * 
    * @param pNumberOfSteps On return, holds the number of steps.
    */
   @Override
   public void getNumberOfSteps(int[] pNumberOfSteps) throws ComJniException {
      // Same split as the float overloads, with VARTYPE 19 for both the single value and the
      // wrapped array.
      Variant[] vars = new Variant[] { (pNumberOfSteps != null && pNumberOfSteps.length == 1) ? new Variant(pNumberOfSteps[0], (short) 19, true) : Variant.wrapCStyleArray(pNumberOfSteps, (short) 19) };
      vtblCall(72, vars, IUPnPService_IWMPUPnPVariableControlDual.IID);
      if (pNumberOfSteps == null || pNumberOfSteps.length != 1) {
         vars[0].getCStyleArrayValues(pNumberOfSteps);
      }
      else {
         pNumberOfSteps[0] = vars[0].getInt();
      }
      
      for (int i = 0; i < vars.length; ++i)
         vars[i].release();
   }

   /**
    * <p>Set the current percent of this variable.</p>
    * 
    * @param newCurrentPercent the new current percent of this variable.
    */
   @Override
   public void setCurrentPercent(float newCurrentPercent) throws ComJniException {
      // The flag is false here, unlike in the getters, because nothing is read back from vars[0]
      // after the call.
      Variant[] vars = new Variant[] { new Variant(newCurrentPercent, false) };
      vtblCall(76, vars, IUPnPService_IWMPUPnPVariableControlDual.IID);
      
      for (int i = 0; i < vars.length; ++i)
         vars[i].release();
   }

   /**
    * <p>Set the user value of this variable.</p>
    * 
    * @param newCurrentValue the new user value of this variable.
    */
   @Override
   public void setCurrentValue(float newCurrentValue) throws ComJniException {
      // This is a by-value input like setCurrentPercent, and it uses the last slot, 80.
      Variant[] vars = new Variant[] { new Variant(newCurrentValue, false) };
      vtblCall(80, vars, IUPnPService_IWMPUPnPVariableControlDual.IID);
      
      for (int i = 0; i < vars.length; ++i)
         vars[i].release();
   }

}
