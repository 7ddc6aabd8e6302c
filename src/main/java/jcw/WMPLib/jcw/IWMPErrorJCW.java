/*
 * Wraps a COM error object as an IWMPError, using the same factory and constructor set as the item
 * wrapper. Each method calls vtblCall with IWMPError.IID and its own number from 28 to 40.
 * getErrorCount reads back an int and getItem reads back an item wrapper. clearErrorQueue and
 * webHelp pass no arguments and return nothing. Every method releases its Variants after the call.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPError;
import jcw.WMPLib.IWMPErrorItem;

public class IWMPErrorJCW extends IDispatchJCW implements IWMPError, IDispatch {

  /**
   * A zero pointer gives null; any other value is wrapped, with bAddRef forwarded to the base
   * constructor.
   */
  public static IWMPError getIWMPErrorFromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
    return (comPtr==0) ? null:new IWMPErrorJCW(comPtr,bAddRef);
  }
  public static IWMPError getIWMPErrorFromComPtr(int comPtr) throws ComJniException {
    return (comPtr==0) ? null:new IWMPErrorJCW(comPtr);
  }
  public static IWMPError getIWMPErrorFromUnknown(IUnknown unk) throws ComJniException {
    return (unk==null) ? null:new IWMPErrorJCW(unk);
  }
  /**
   * Null for a zero pointer, else a wrapper bound to IWMPError.IID with the caller's releaseComPtr
   * flag.
   */
  public static IWMPError convertComPtrToIWMPError(int comPtr,boolean releaseComPtr) throws ComJniException {
    return (comPtr==0) ? null:new IWMPErrorJCW(comPtr,true,releaseComPtr);
  }

  protected IWMPErrorJCW(int comPtr, boolean bAddRef) throws ComJniException {
    super(comPtr,bAddRef);
  }
  protected IWMPErrorJCW(int comPtr) throws ComJniException {
    super(comPtr,IWMPError.IID);
  }
  protected IWMPErrorJCW(int comPtr,Guid guid) throws ComJniException {
    super(comPtr,guid);
  }
  protected IWMPErrorJCW(IUnknown unk) throws ComJniException {
    super(unk,IWMPError.IID);
  }
  protected IWMPErrorJCW(IUnknown unk,Guid guid) throws ComJniException {
    super(unk,guid);
  }
  protected IWMPErrorJCW(int comPtr,boolean useQI,boolean releaseComPtr) throws ComJniException {
    super(comPtr,IWMPError.IID,releaseComPtr);
  }
  protected IWMPErrorJCW(int comPtr,Guid iid,boolean releaseComPtr) throws ComJniException {
    super(comPtr,iid,releaseComPtr);
  }

  public void clearErrorQueue()
  throws ComJniException
  {
    // With no arguments, the release loop below runs zero times.
    Variant[] args={};
    vtblCall(28,args,IWMPError.IID);
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
  }
  public int getErrorCount()
  throws ComJniException
  {
    int result=(int)0;
    Variant[] args={
      new Variant(result,(short)3,true)};
    vtblCall(32,args,IWMPError.IID);
    result=(int)args[0].getInt();
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
    return result;
  }
  public IWMPErrorItem getItem(int dwIndex)
  throws ComJniException
  {
    IWMPErrorItem result=(IWMPErrorItem)null;
    // dwIndex goes in as an input Variant (flag false), ahead of the output slot that receives the
    // item.
    Variant[] args={
      new Variant(dwIndex,(short)3,false),
      new Variant(result,true)};
    vtblCall(36,args,IWMPError.IID);
    // The pointer is detached from args[1] before the release loop and wrapped with bAddRef false.
    // A zero pointer makes getItem return null rather than a wrapper.
    result=(IWMPErrorItem)IWMPErrorItemJCW.getIWMPErrorItemFromComPtr(args[1].detachUnknownPtr(),false);
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
    return result;
  }
  public void webHelp()
  throws ComJniException
  {
    Variant[] args={};
    vtblCall(40,args,IWMPError.IID);
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
  }
}
