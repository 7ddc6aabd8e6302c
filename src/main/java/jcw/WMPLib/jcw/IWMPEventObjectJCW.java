/*
 * Wraps a COM event object as an IWMPEventObject, exposing three element references, three
 * modifier flags, a settable key code, a button value and a set of coordinate and size values.
 * Factories and constructors follow the same pattern as the other wrappers. Each accessor builds
 * its Variants, calls vtblCall with IWMPEventObject.IID and its own number from 28 to 100 in steps
 * of 4, reads any result back, and then releases every Variant. Element results come back as raw
 * interface pointers that are detached and wrapped as IDispatch.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPEventObject;

public class IWMPEventObjectJCW extends IDispatchJCW implements IWMPEventObject, IDispatch {

  /**
   * Returns null for a zero pointer; otherwise bAddRef is forwarded to the base constructor.
   */
  public static IWMPEventObject getIWMPEventObjectFromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
    return (comPtr==0) ? null:new IWMPEventObjectJCW(comPtr,bAddRef);
  }
  public static IWMPEventObject getIWMPEventObjectFromComPtr(int comPtr) throws ComJniException {
    return (comPtr==0) ? null:new IWMPEventObjectJCW(comPtr);
  }
  public static IWMPEventObject getIWMPEventObjectFromUnknown(IUnknown unk) throws ComJniException {
    return (unk==null) ? null:new IWMPEventObjectJCW(unk);
  }
  /**
   * Null for a zero pointer, else a wrapper bound to IWMPEventObject.IID that carries the caller's
   * releaseComPtr flag.
   */
  public static IWMPEventObject convertComPtrToIWMPEventObject(int comPtr,boolean releaseComPtr) throws ComJniException {
    return (comPtr==0) ? null:new IWMPEventObjectJCW(comPtr,true,releaseComPtr);
  }

  /**
   * The constructors without a Guid argument fill in IWMPEventObject.IID, except this one, which
   * passes only the pointer and bAddRef.
   */
  protected IWMPEventObjectJCW(int comPtr, boolean bAddRef) throws ComJniException {
    super(comPtr,bAddRef);
  }
  protected IWMPEventObjectJCW(int comPtr) throws ComJniException {
    super(comPtr,IWMPEventObject.IID);
  }
  protected IWMPEventObjectJCW(int comPtr,Guid guid) throws ComJniException {
    super(comPtr,guid);
  }
  protected IWMPEventObjectJCW(IUnknown unk) throws ComJniException {
    super(unk,IWMPEventObject.IID);
  }
  protected IWMPEventObjectJCW(IUnknown unk,Guid guid) throws ComJniException {
    super(unk,guid);
  }
  protected IWMPEventObjectJCW(int comPtr,boolean useQI,boolean releaseComPtr) throws ComJniException {
    super(comPtr,IWMPEventObject.IID,releaseComPtr);
  }
  protected IWMPEventObjectJCW(int comPtr,Guid iid,boolean releaseComPtr) throws ComJniException {
    super(comPtr,iid,releaseComPtr);
  }

  public IDispatch getSrcElement()
  throws ComJniException
  {
    IDispatch result=(IDispatch)null;
    // The output slot for an interface result is built from a null IDispatch with the flag true.
    Variant[] args={
      new Variant(result,true)};
    vtblCall(28,args,IWMPEventObject.IID);
    // The pointer is detached before the release loop and wrapped by
    // IDispatchJCW.getIDispatchFromComPtr with bAddRef false, so a zero pointer yields null.
    result=(IDispatch)IDispatchJCW.getIDispatchFromComPtr(args[0].detachUnknownPtr(),false);
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
    return result;
  }
  public boolean getAltKey()
  throws ComJniException
  {
    boolean result=(boolean)false;
    // Boolean output Variants are built without a type code, unlike the int getters, which pass 3.
    Variant[] args={
      new Variant(result,true)};
    vtblCall(32,args,IWMPEventObject.IID);
    // The flag is read before the Variant is released below.
    result=(boolean)args[0].getBoolean();
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
    return result;
  }
  public boolean getCtrlKey()
  throws ComJniException
  {
    boolean result=(boolean)false;
    Variant[] args={
      new Variant(result,true)};
    vtblCall(36,args,IWMPEventObject.IID);
    result=(boolean)args[0].getBoolean();
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
    return result;
  }
  public boolean getShiftKey()
  throws ComJniException
  {
    boolean result=(boolean)false;
    Variant[] args={
      new Variant(result,true)};
    vtblCall(40,args,IWMPEventObject.IID);
    result=(boolean)args[0].getBoolean();
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
    return result;
  }
  public IDispatch getFromElement()
  throws ComJniException
  {
    IDispatch result=(IDispatch)null;
    // Same detach-and-wrap path as getSrcElement, using number 44.
    Variant[] args={
      new Variant(result,true)};
    vtblCall(44,args,IWMPEventObject.IID);
    result=(IDispatch)IDispatchJCW.getIDispatchFromComPtr(args[0].detachUnknownPtr(),false);
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
    return result;
  }
  public IDispatch getToElement()
  throws ComJniException
  {
    IDispatch result=(IDispatch)null;
    // Same detach-and-wrap path again, using number 48; a zero pointer returns null.
    Variant[] args={
      new Variant(result,true)};
    vtblCall(48,args,IWMPEventObject.IID);
    result=(IDispatch)IDispatchJCW.getIDispatchFromComPtr(args[0].detachUnknownPtr(),false);
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
    return result;
  }
  /**
   * This is the only setter in the class. keyCode goes in as an input Variant (flag false),
   * nothing is read back, and getKeyCode uses the next number, 56.
   */
  public void setKeyCode(int keyCode)
  throws ComJniException
  {
    Variant[] args={
      new Variant(keyCode,(short)3,false)};
    vtblCall(52,args,IWMPEventObject.IID);
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
  }
  public int getKeyCode()
  throws ComJniException
  {
    // Like every int getter here, the 0 only fills the output slot and is replaced by whatever
    // args[0] holds after the call.
    int result=(int)0;
    Variant[] args={
      new Variant(result,(short)3,true)};
    vtblCall(56,args,IWMPEventObject.IID);
    result=(int)args[0].getInt();
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
    return result;
  }
  public int getButton()
  throws ComJniException
  {
    int result=(int)0;
    Variant[] args={
      new Variant(result,(short)3,true)};
    vtblCall(60,args,IWMPEventObject.IID);
    result=(int)args[0].getInt();
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
    return result;
  }
  /**
   * The getters from here to getScreenHeight differ only in their vtblCall number, running 64
   * through 100 in steps of 4. Each returns the int written to args[0].
   */
  public int getX()
  throws ComJniException
  {
    int result=(int)0;
    Variant[] args={
      new Variant(result,(short)3,true)};
    vtblCall(64,args,IWMPEventObject.IID);
    result=(int)args[0].getInt();
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
    return result;
  }
  public int getY()
  throws ComJniException
  {
    int result=(int)0;
    Variant[] args={
      new Variant(result,(short)3,true)};
    vtblCall(68,args,IWMPEventObject.IID);
    result=(int)args[0].getInt();
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
    return result;
  }
  /**
   * Uses number 72, directly after getY's 68.
   */
  public int getClientX()
  throws ComJniException
  {
    int result=(int)0;
    Variant[] args={
      new Variant(result,(short)3,true)};
    vtblCall(72,args,IWMPEventObject.IID);
    result=(int)args[0].getInt();
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
    return result;
  }
  public int getClientY()
  throws ComJniException
  {
    int result=(int)0;
    Variant[] args={
      new Variant(result,(short)3,true)};
    vtblCall(76,args,IWMPEventObject.IID);
    result=(int)args[0].getInt();
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
    return result;
  }
  public int getOffsetX()
  throws ComJniException
  {
    int result=(int)0;
    Variant[] args={
      new Variant(result,(short)3,true)};
    vtblCall(80,args,IWMPEventObject.IID);
    result=(int)args[0].getInt();
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
    return result;
  }
  public int getOffsetY()
  throws ComJniException
  {
    int result=(int)0;
    Variant[] args={
      new Variant(result,(short)3,true)};
    vtblCall(84,args,IWMPEventObject.IID);
    result=(int)args[0].getInt();
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
    return result;
  }
  /**
   * Uses numbers 88 and, for getScreenY, 92.
   */
  public int getScreenX()
  throws ComJniException
  {
    int result=(int)0;
    Variant[] args={
      new Variant(result,(short)3,true)};
    vtblCall(88,args,IWMPEventObject.IID);
    result=(int)args[0].getInt();
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
    return result;
  }
  public int getScreenY()
  throws ComJniException
  {
    int result=(int)0;
    Variant[] args={
      new Variant(result,(short)3,true)};
    vtblCall(92,args,IWMPEventObject.IID);
    result=(int)args[0].getInt();
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
    return result;
  }
  /**
   * Uses numbers 96 and, for getScreenHeight, 100, the last number used in this class.
   */
  public int getScreenWidth()
  throws ComJniException
  {
    int result=(int)0;
    Variant[] args={
      new Variant(result,(short)3,true)};
    vtblCall(96,args,IWMPEventObject.IID);
    result=(int)args[0].getInt();
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
    return result;
  }
  public int getScreenHeight()
  throws ComJniException
  {
    int result=(int)0;
    Variant[] args={
      new Variant(result,(short)3,true)};
    // The Variant is read back before the release loop.
    vtblCall(100,args,IWMPEventObject.IID);
    result=(int)args[0].getInt();
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
    return result;
  }
}
