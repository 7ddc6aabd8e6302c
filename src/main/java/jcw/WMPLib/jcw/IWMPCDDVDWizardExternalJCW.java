/*
 * Wraps a COM interface pointer for a wizard's external object and forwards each Java call to a
 * native vtable slot. The class extends IWMPExternalColorsJCW, so its own offsets begin at 60
 * (slot 15), above the slots at offsets 0 to 56 that the inherited interfaces take. Factories
 * return null for a zero pointer or a null IUnknown and otherwise pass the IID or the AddRef
 * choice up. Each method packs its arguments into a Variant array in parameter order, calls
 * vtblCall, reads any out value and then releases every Variant.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPCDDVDWizardExternal;

/**
 * Java wrapper for the IWMPCDDVDWizardExternal COM interface. Each method
 * calls the native method at the given vtable byte offset.
 */
public class IWMPCDDVDWizardExternalJCW
  extends IWMPExternalColorsJCW
  implements IWMPCDDVDWizardExternal
{
  public static IWMPCDDVDWizardExternal getIWMPCDDVDWizardExternalFromComPtr(int comPtr, boolean bAddRef)
    throws ComJniException
  {
    return comPtr == 0 ? null : new IWMPCDDVDWizardExternalJCW(comPtr, bAddRef);
  }
  
  public static IWMPCDDVDWizardExternal getIWMPCDDVDWizardExternalFromComPtr(int comPtr)
    throws ComJniException
  {
    return comPtr == 0 ? null : new IWMPCDDVDWizardExternalJCW(comPtr);
  }
  
  public static IWMPCDDVDWizardExternal getIWMPCDDVDWizardExternalFromUnknown(IUnknown unk)
    throws ComJniException
  {
    return unk == null ? null : new IWMPCDDVDWizardExternalJCW(unk);
  }
  
  /**
   * Passes true for useQI, but the constructor it reaches forwards only the IID and releaseComPtr.
   */
  public static IWMPCDDVDWizardExternal convertComPtrToIWMPCDDVDWizardExternal(int comPtr, boolean releaseComPtr)
    throws ComJniException
  {
    return comPtr == 0 ? null : new IWMPCDDVDWizardExternalJCW(comPtr, true, releaseComPtr);
  }
  
  protected IWMPCDDVDWizardExternalJCW(int comPtr, boolean bAddRef)
    throws ComJniException
  {
    super(comPtr, bAddRef);
  }
  
  protected IWMPCDDVDWizardExternalJCW(int comPtr)
    throws ComJniException
  {
    super(comPtr, IWMPCDDVDWizardExternal.IID);
  }
  
  protected IWMPCDDVDWizardExternalJCW(int comPtr, Guid guid)
    throws ComJniException
  {
    super(comPtr, guid);
  }
  
  protected IWMPCDDVDWizardExternalJCW(IUnknown unk)
    throws ComJniException
  {
    super(unk, IWMPCDDVDWizardExternal.IID);
  }
  
  protected IWMPCDDVDWizardExternalJCW(IUnknown unk, Guid guid)
    throws ComJniException
  {
    super(unk, guid);
  }
  
  protected IWMPCDDVDWizardExternalJCW(int comPtr, boolean useQI, boolean releaseComPtr)
    throws ComJniException
  {
    super(comPtr, IWMPCDDVDWizardExternal.IID, releaseComPtr);
  }
  
  protected IWMPCDDVDWizardExternalJCW(int comPtr, Guid iid, boolean releaseComPtr)
    throws ComJniException
  {
    super(comPtr, iid, releaseComPtr);
  }
  
  /**
   * Both strings go in by value, in parameter order, to the native method at offset 60.
   */
  public void writeNames(String bstrTOC, String bstrMetadata)
    throws ComJniException
  {
    Variant[] args = { new Variant(bstrTOC, (short)8, false), new Variant(bstrMetadata, (short)8, false) };
    vtblCall(60, args, IWMPCDDVDWizardExternal.IID);
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
  }
  
  /**
   * The argument array is empty, so the release loop runs zero times.
   */
  public void returnToMainTask()
    throws ComJniException
  {
    Variant[] args = new Variant[0];
    vtblCall(64, args, IWMPCDDVDWizardExternal.IID);
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
  }
  
  /**
   * Four by-value arguments in declared order: type as an int Variant, two strings, then the
   * boolean.
   */
  public void writeNamesEx(int type, String bstrTypeId, String bstrMetadata, boolean fRenameRegroupFiles)
    throws ComJniException
  {
    Variant[] args = { new Variant(type, (short)3, false), new Variant(bstrTypeId, (short)8, false), new Variant(bstrMetadata, (short)8, false), new Variant(fRenameRegroupFiles, false) };
    vtblCall(68, args, IWMPCDDVDWizardExternal.IID);
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
  }
  
  /**
   * The request ID is args[0], passed by value, and the result is the by-reference args[1], so the
   * string is read from index 1, not 0.
   */
  public String getMDQByRequestID(String bstrRequestID)
    throws ComJniException
  {
    String result = (String)null;
    Variant[] args = { new Variant(bstrRequestID, (short)8, false), new Variant(result, (short)8, true) };
    vtblCall(72, args, IWMPCDDVDWizardExternal.IID);
    result = args[1].getString();
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
    return result;
  }
  
  public void editMetadata()
    throws ComJniException
  {
    Variant[] args = new Variant[0];
    vtblCall(76, args, IWMPCDDVDWizardExternal.IID);
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
  }
  
  /**
   * The Variant starts as false and is passed by reference, so the native call at offset 80
   * overwrites it.
   */
  public boolean isMetadataAvailableForEdit()
    throws ComJniException
  {
    boolean result = false;
    Variant[] args = { new Variant(result, true) };
    vtblCall(80, args, IWMPCDDVDWizardExternal.IID);
    result = args[0].getBoolean();
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
    return result;
  }
  
  /**
   * Five strings are passed by value in declared order. They all share one type, so swapping two
   * of them would send the wrong field to the native call with no error.
   */
  public void buyCD(String bstrTitle, String bstrArtist, String bstrAlbum, String bstrUFID, String bstrWMID)
    throws ComJniException
  {
    Variant[] args = { new Variant(bstrTitle, (short)8, false), new Variant(bstrArtist, (short)8, false), new Variant(bstrAlbum, (short)8, false), new Variant(bstrUFID, (short)8, false), new Variant(bstrWMID, (short)8, false) };
    vtblCall(84, args, IWMPCDDVDWizardExternal.IID);
    for (int i = 0; i < args.length; i++) {
      args[i].release();
    }
  }
}
