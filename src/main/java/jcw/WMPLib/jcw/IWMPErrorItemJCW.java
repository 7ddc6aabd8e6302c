/*
 * Wraps a COM error-item object behind the IWMPErrorItem interface so Java code can read five
 * values from it. Static factories turn a raw pointer or an IUnknown into a wrapper, or return
 * null when there is nothing to wrap. Every getter follows one pattern: build an output Variant,
 * call vtblCall with a number and IWMPErrorItem.IID, read the value back, then release each
 * Variant.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPErrorItem;

public class IWMPErrorItemJCW extends IDispatchJCW implements IWMPErrorItem, IDispatch {

  /**
   * Returns null instead of a wrapper when comPtr is 0; otherwise bAddRef is handed unchanged to
   * the base constructor.
   */
  public static IWMPErrorItem getIWMPErrorItemFromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
    return (comPtr==0) ? null:new IWMPErrorItemJCW(comPtr,bAddRef);
  }
  public static IWMPErrorItem getIWMPErrorItemFromComPtr(int comPtr) throws ComJniException {
    return (comPtr==0) ? null:new IWMPErrorItemJCW(comPtr);
  }
  public static IWMPErrorItem getIWMPErrorItemFromUnknown(IUnknown unk) throws ComJniException {
    return (unk==null) ? null:new IWMPErrorItemJCW(unk);
  }
  /**
   * Null for a zero pointer, else a wrapper built with IWMPErrorItem.IID and the caller's
   * releaseComPtr flag.
   */
  public static IWMPErrorItem convertComPtrToIWMPErrorItem(int comPtr,boolean releaseComPtr) throws ComJniException {
    return (comPtr==0) ? null:new IWMPErrorItemJCW(comPtr,true,releaseComPtr);
  }

  /**
   * This is the only constructor without a Guid argument that passes no IID to the base; the other
   * Guid-free constructors supply IWMPErrorItem.IID.
   */
  protected IWMPErrorItemJCW(int comPtr, boolean bAddRef) throws ComJniException {
    super(comPtr,bAddRef);
  }
  protected IWMPErrorItemJCW(int comPtr) throws ComJniException {
    super(comPtr,IWMPErrorItem.IID);
  }
  /**
   * The Guid overloads forward a caller-chosen identifier unchanged.
   */
  protected IWMPErrorItemJCW(int comPtr,Guid guid) throws ComJniException {
    super(comPtr,guid);
  }
  protected IWMPErrorItemJCW(IUnknown unk) throws ComJniException {
    super(unk,IWMPErrorItem.IID);
  }
  protected IWMPErrorItemJCW(IUnknown unk,Guid guid) throws ComJniException {
    super(unk,guid);
  }
  protected IWMPErrorItemJCW(int comPtr,boolean useQI,boolean releaseComPtr) throws ComJniException {
    super(comPtr,IWMPErrorItem.IID,releaseComPtr);
  }
  protected IWMPErrorItemJCW(int comPtr,Guid iid,boolean releaseComPtr) throws ComJniException {
    super(comPtr,iid,releaseComPtr);
  }

  public int getErrorCode()
  throws ComJniException
  {
    int result=(int)0;
    // The true flag marks args[0] as the slot read back after the call. The int getters tag it
    // with type code 3 and the String getters with 8.
    Variant[] args={
      new Variant(result,(short)3,true)};
    // The vtblCall numbers in this class run 28, 32, 36, 40 and 44 in declaration order, one per
    // getter.
    vtblCall(28,args,IWMPErrorItem.IID);
    // The value is read before the loop below releases the Variant that holds it.
    result=(int)args[0].getInt();
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
    return result;
  }
  public String getErrorDescription()
  throws ComJniException
  {
    String result=(String)null;
    Variant[] args={
      new Variant(result,(short)8,true)};
    vtblCall(32,args,IWMPErrorItem.IID);
    result=(String)args[0].getString();
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
    return result;
  }
  public Variant getErrorContext()
  throws ComJniException
  {
    // This empty Variant only seeds the output slot; the method returns the Variant read back by
    // getVariant.
    Variant result= new Variant();
    Variant[] args={
      new Variant(result,true)};
    vtblCall(36,args,IWMPErrorItem.IID);
    result=(Variant)args[0].getVariant();
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
    return result;
  }
  public int getRemedy()
  throws ComJniException
  {
    int result=(int)0;
    Variant[] args={
      new Variant(result,(short)3,true)};
    vtblCall(40,args,IWMPErrorItem.IID);
    result=(int)args[0].getInt();
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
    return result;
  }
  public String getCustomUrl()
  throws ComJniException
  {
    String result=(String)null;
    Variant[] args={
      new Variant(result,(short)8,true)};
    vtblCall(44,args,IWMPErrorItem.IID);
    result=(String)args[0].getString();
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
    return result;
  }
}
