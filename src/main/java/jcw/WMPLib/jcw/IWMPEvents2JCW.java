/*
 * Extends the IWMPEvents wrapper with six calls that each take an IWMPSyncDevice, some with a
 * status value, a result code or a second object. Factories and constructors follow the same
 * pattern as the other wrappers but pass IWMPEvents2.IID. Each method packs its arguments as input
 * Variants, calls vtblCall with IWMPEvents2.IID and a number from 192 to 212, reads nothing back,
 * and releases every Variant.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPEvents2;
import jcw.WMPLib.IWMPSyncDevice;

public class IWMPEvents2JCW extends IWMPEventsJCW implements IWMPEvents2 {

  /**
   * A zero pointer gives null; otherwise bAddRef goes unchanged to the IWMPEventsJCW constructor.
   */
  public static IWMPEvents2 getIWMPEvents2FromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
    return (comPtr==0) ? null:new IWMPEvents2JCW(comPtr,bAddRef);
  }
  public static IWMPEvents2 getIWMPEvents2FromComPtr(int comPtr) throws ComJniException {
    return (comPtr==0) ? null:new IWMPEvents2JCW(comPtr);
  }
  public static IWMPEvents2 getIWMPEvents2FromUnknown(IUnknown unk) throws ComJniException {
    return (unk==null) ? null:new IWMPEvents2JCW(unk);
  }
  /**
   * Null for a zero pointer, else a wrapper bound to IWMPEvents2.IID with the caller's
   * releaseComPtr flag.
   */
  public static IWMPEvents2 convertComPtrToIWMPEvents2(int comPtr,boolean releaseComPtr) throws ComJniException {
    return (comPtr==0) ? null:new IWMPEvents2JCW(comPtr,true,releaseComPtr);
  }

  protected IWMPEvents2JCW(int comPtr, boolean bAddRef) throws ComJniException {
    super(comPtr,bAddRef);
  }
  /**
   * The constructors without a Guid argument hand IWMPEvents2.IID, not the parent's identifier, to
   * IWMPEventsJCW.
   */
  protected IWMPEvents2JCW(int comPtr) throws ComJniException {
    super(comPtr,IWMPEvents2.IID);
  }
  protected IWMPEvents2JCW(int comPtr,Guid guid) throws ComJniException {
    super(comPtr,guid);
  }
  protected IWMPEvents2JCW(IUnknown unk) throws ComJniException {
    super(unk,IWMPEvents2.IID);
  }
  protected IWMPEvents2JCW(IUnknown unk,Guid guid) throws ComJniException {
    super(unk,guid);
  }
  protected IWMPEvents2JCW(int comPtr,boolean useQI,boolean releaseComPtr) throws ComJniException {
    super(comPtr,IWMPEvents2.IID,releaseComPtr);
  }
  protected IWMPEvents2JCW(int comPtr,Guid iid,boolean releaseComPtr) throws ComJniException {
    super(comPtr,iid,releaseComPtr);
  }

  public void deviceConnect(IWMPSyncDevice pDevice)
  throws ComJniException
  {
    // The device goes in as an input Variant (flag false); no output slot is built because the
    // method returns nothing.
    Variant[] args={
      new Variant(pDevice,false)};
    // The numbers run 192, 196, 200, 204, 208 and 212 across the six methods in declaration order.
    vtblCall(192,args,IWMPEvents2.IID);
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
  }
  public void deviceDisconnect(IWMPSyncDevice pDevice)
  throws ComJniException
  {
    Variant[] args={
      new Variant(pDevice,false)};
    vtblCall(196,args,IWMPEvents2.IID);
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
  }
  public void deviceStatusChange(IWMPSyncDevice pDevice, int NewStatus)
  throws ComJniException
  {
    Variant[] args={
      new Variant(pDevice,false),
      new Variant(NewStatus,(short)3,false)};
    vtblCall(200,args,IWMPEvents2.IID);
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
  }
  public void deviceSyncStateChange(IWMPSyncDevice pDevice, int NewState)
  throws ComJniException
  {
    Variant[] args={
      new Variant(pDevice,false),
      new Variant(NewState,(short)3,false)};
    vtblCall(204,args,IWMPEvents2.IID);
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
  }
  public void deviceSyncError(IWMPSyncDevice pDevice, IDispatch pMedia)
  throws ComJniException
  {
    // Both objects go in as input Variants, and the release loop below releases both after the
    // call.
    Variant[] args={
      new Variant(pDevice,false),
      new Variant(pMedia,false)};
    vtblCall(208,args,IWMPEvents2.IID);
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
  }
  public void createPartnershipComplete(IWMPSyncDevice pDevice, int hrResult)
  throws ComJniException
  {
    // hrResult is tagged with type code 25, unlike the int status arguments, which use 3.
    Variant[] args={
      new Variant(pDevice,false),
      new Variant(hrResult,(short)25,false)};
    vtblCall(212,args,IWMPEvents2.IID);
    for (int i=0;i<args.length;i++) {
      args[i].release();
    }
  }
}
