/*
 * Wraps a COM interface pointer as a Java IWMPNowDoingDispatch, so each method becomes one vtable
 * call made through vtblCall with IWMPNowDoingDispatch.IID. Factory methods return null for a zero
 * pointer or a null IUnknown. Otherwise they build a wrapper through protected constructors that
 * hand the pointer, an ID and reference flags to IDispatchJCW. Accessors pack inputs and a result
 * slot into a Variant array, call a fixed offset, copy out the result and release every Variant,
 * while buyContent and hideBasket send an empty array. getEditPlaylist alone returns a COM object,
 * wrapping the pointer it detaches from its result Variant.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPNowDoingDispatch;

/**
 * Offsets run from 28 to 124 in steps of 4 in declaration order. The two selection pairs differ in
 * order: setBurn_selectedDrive at 44 comes before its getter at 48, while getSync_selectedDevice
 * at 52 comes before its setter at 56.
 */
public class IWMPNowDoingDispatchJCW extends IDispatchJCW implements
   IWMPNowDoingDispatch, IDispatch {

   /**
    * A zero comPtr gives null; otherwise bAddRef goes unchanged to the base constructor, which
    * gets no IID on this path.
    */
   public static IWMPNowDoingDispatch getIWMPNowDoingDispatchFromComPtr(int
      comPtr, boolean bAddRef) throws ComJniException {
      if (comPtr == 0) return null;
      return new IWMPNowDoingDispatchJCW(comPtr, bAddRef);
   }

   public static IWMPNowDoingDispatch getIWMPNowDoingDispatchFromComPtr(int
      comPtr) throws ComJniException {
      if (comPtr == 0) return null;
      return new IWMPNowDoingDispatchJCW(comPtr);
   }

   /**
    * Null in, null out; otherwise the wrapper is built with IWMPNowDoingDispatch.IID.
    */
   public static IWMPNowDoingDispatch getIWMPNowDoingDispatchFromUnknown(
      IUnknown unk) throws ComJniException {
      if (unk == null) return null;
      return new IWMPNowDoingDispatchJCW(unk);
   }

   /**
    * Forwards releaseComPtr, along with IWMPNowDoingDispatch.IID, to the three-argument base
    * constructor; a zero pointer gives null.
    */
   public static IWMPNowDoingDispatch convertComPtrToIWMPNowDoingDispatch(int
      comPtr, boolean releaseComPtr) throws ComJniException {
      if (comPtr == 0) return null;
      return new IWMPNowDoingDispatchJCW(comPtr, true, releaseComPtr);
   }

   protected IWMPNowDoingDispatchJCW(int comPtr, boolean bAddRef) throws
      ComJniException {
      super(comPtr, bAddRef);
   }

   protected IWMPNowDoingDispatchJCW(int comPtr) throws ComJniException {
      super(comPtr, IWMPNowDoingDispatch.IID);
   }

   /**
    * Lets a subclass choose the interface ID instead of IWMPNowDoingDispatch.IID.
    */
   protected IWMPNowDoingDispatchJCW(int comPtr, Guid guid) throws ComJniException {
      super(comPtr, guid);
   }

   protected IWMPNowDoingDispatchJCW(IUnknown unk) throws ComJniException {
      super(unk, IWMPNowDoingDispatch.IID);
   }

   protected IWMPNowDoingDispatchJCW(IUnknown unk, Guid guid) throws
      ComJniException {
      super(unk, guid);
   }

   protected IWMPNowDoingDispatchJCW(int comPtr, boolean useQI, boolean
      releaseComPtr) throws ComJniException {
      super(comPtr, IWMPNowDoingDispatch.IID, releaseComPtr);
   }

   protected IWMPNowDoingDispatchJCW(int comPtr, Guid iid, boolean
      releaseComPtr) throws ComJniException {
      super(comPtr, iid, releaseComPtr);
   }


   /**
    * Takes no arguments and returns no result, so the Variant array is empty and the release loop
    * does nothing; only vtblCall at offset 28 has any effect.
    */
   public void buyContent() throws ComJniException {
      Variant[] variants = {};
      vtblCall(28, variants, IWMPNowDoingDispatch.IID);
      for (int i = 0; i < variants.length; i++) variants[i].release();
   }

   public void hideBasket() throws ComJniException {
      Variant[] variants = {};
      vtblCall(32, variants, IWMPNowDoingDispatch.IID);
      for (int i = 0; i < variants.length; i++) variants[i].release();
   }

   /**
    * Single int slot: built from 0 with type code 3 and the flag true, filled by the call, and
    * read with getInt before the release loop frees it.
    */
   public int getDPI() throws ComJniException {
      int result = 0;
      Variant[] variants = {
         new Variant(result, (short) 3, true)
      };
      vtblCall(36, variants, IWMPNowDoingDispatch.IID);
      result = variants[0].getInt();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   /**
    * String slot with type code 8, starting from a null String and read with getString after the
    * call.
    */
   public String getMode() throws ComJniException {
      String result = (String) null;
      Variant[] variants = {
         new Variant(result, (short) 8, true)
      };
      vtblCall(40, variants, IWMPNowDoingDispatch.IID);
      result = variants[0].getString();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   /**
    * Setter form: the int is sent with the flag false and nothing is read back.
    */
   public void setBurn_selectedDrive(int pVal) throws ComJniException {
      Variant[] variants = {
         new Variant(pVal, (short) 3, false)
      };
      vtblCall(44, variants, IWMPNowDoingDispatch.IID);
      for (int i = 0; i < variants.length; i++) variants[i].release();
   }

   public int getBurn_selectedDrive() throws ComJniException {
      int result = 0;
      Variant[] variants = {
         new Variant(result, (short) 3, true)
      };
      vtblCall(48, variants, IWMPNowDoingDispatch.IID);
      result = variants[0].getInt();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   public int getSync_selectedDevice() throws ComJniException {
      int result = 0;
      Variant[] variants = {
         new Variant(result, (short) 3, true)
      };
      vtblCall(52, variants, IWMPNowDoingDispatch.IID);
      result = variants[0].getInt();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   public void setSync_selectedDevice(int pVal) throws ComJniException {
      Variant[] variants = {
         new Variant(pVal, (short) 3, false)
      };
      vtblCall(56, variants, IWMPNowDoingDispatch.IID);
      for (int i = 0; i < variants.length; i++) variants[i].release();
   }

   public int getBurn_numDiscsSpanned() throws ComJniException {
      int result = 0;
      Variant[] variants = {
         new Variant(result, (short) 3, true)
      };
      vtblCall(60, variants, IWMPNowDoingDispatch.IID);
      result = variants[0].getInt();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   /**
    * Object result: the slot is a Variant made from a null IDispatch with the flag true, and it
    * has no type code, unlike the int and string slots.
    */
   public IDispatch getEditPlaylist() throws ComJniException {
      IDispatch result = (IDispatch) null;
      Variant[] variants = {
         new Variant(result, true)
      };
      vtblCall(64, variants, IWMPNowDoingDispatch.IID);
      // The pointer is taken out with detachUnknownPtr before the release loop runs. It is then
      // wrapped with false as the second argument, the position bAddRef takes in this file's own
      // two-argument factory.
      result = IDispatchJCW.getIDispatchFromComPtr(variants[0].detachUnknownPtr(), false);
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   public String getBurn_mediaType() throws ComJniException {
      String result = (String) null;
      Variant[] variants = {
         new Variant(result, (short) 8, true)
      };
      vtblCall(68, variants, IWMPNowDoingDispatch.IID);
      result = variants[0].getString();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   public String getBurn_contentType() throws ComJniException {
      String result = (String) null;
      Variant[] variants = {
         new Variant(result, (short) 8, true)
      };
      vtblCall(72, variants, IWMPNowDoingDispatch.IID);
      result = variants[0].getString();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   /**
    * Returns the int exactly as read; Java does no scaling or checking on this or the other space
    * values.
    */
   public int getBurn_freeSpace() throws ComJniException {
      int result = 0;
      Variant[] variants = {
         new Variant(result, (short) 3, true)
      };
      vtblCall(76, variants, IWMPNowDoingDispatch.IID);
      result = variants[0].getInt();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   public int getBurn_totalSpace() throws ComJniException {
      int result = 0;
      Variant[] variants = {
         new Variant(result, (short) 3, true)
      };
      vtblCall(80, variants, IWMPNowDoingDispatch.IID);
      result = variants[0].getInt();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   public String getBurn_driveName() throws ComJniException {
      String result = (String) null;
      Variant[] variants = {
         new Variant(result, (short) 8, true)
      };
      vtblCall(84, variants, IWMPNowDoingDispatch.IID);
      result = variants[0].getString();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   public int getBurn_numDevices() throws ComJniException {
      int result = 0;
      Variant[] variants = {
         new Variant(result, (short) 3, true)
      };
      vtblCall(88, variants, IWMPNowDoingDispatch.IID);
      result = variants[0].getInt();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   public int getBurn_spaceToUse() throws ComJniException {
      int result = 0;
      Variant[] variants = {
         new Variant(result, (short) 3, true)
      };
      vtblCall(92, variants, IWMPNowDoingDispatch.IID);
      result = variants[0].getInt();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   public int getSync_spaceToUse() throws ComJniException {
      int result = 0;
      Variant[] variants = {
         new Variant(result, (short) 3, true)
      };
      vtblCall(96, variants, IWMPNowDoingDispatch.IID);
      result = variants[0].getInt();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   public int getSync_spaceUsed() throws ComJniException {
      int result = 0;
      Variant[] variants = {
         new Variant(result, (short) 3, true)
      };
      vtblCall(100, variants, IWMPNowDoingDispatch.IID);
      result = variants[0].getInt();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   public int getSync_totalSpace() throws ComJniException {
      int result = 0;
      Variant[] variants = {
         new Variant(result, (short) 3, true)
      };
      vtblCall(104, variants, IWMPNowDoingDispatch.IID);
      result = variants[0].getInt();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   /**
    * Same string pattern as getMode, at offset 108.
    */
   public String getSync_deviceName() throws ComJniException {
      String result = (String) null;
      Variant[] variants = {
         new Variant(result, (short) 8, true)
      };
      vtblCall(108, variants, IWMPNowDoingDispatch.IID);
      result = variants[0].getString();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   public int getSync_numDevices() throws ComJniException {
      int result = 0;
      Variant[] variants = {
         new Variant(result, (short) 3, true)
      };
      vtblCall(112, variants, IWMPNowDoingDispatch.IID);
      result = variants[0].getInt();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   public String getSync_oemName() throws ComJniException {
      String result = (String) null;
      Variant[] variants = {
         new Variant(result, (short) 8, true)
      };
      vtblCall(116, variants, IWMPNowDoingDispatch.IID);
      result = variants[0].getString();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   /**
    * Both strings are inputs, ID at index 0 and data at index 1, and nothing is returned.
    */
   public void logData(String ID, String data) throws ComJniException {
      Variant[] variants = {
         new Variant(ID, (short) 8, false),
         new Variant(data, (short) 8, false)
      };
      vtblCall(120, variants, IWMPNowDoingDispatch.IID);
      for (int i = 0; i < variants.length; i++) variants[i].release();
   }

   /**
    * Input int at index 0 and result string at index 1, so the read comes from variants[1].
    * Example: for a value of 90, the method returns whatever string the call writes into index 1,
    * since no formatting happens in Java.
    */
   public String formatTime(int value) throws ComJniException {
      String result = (String) null;
      Variant[] variants = {
         new Variant(value, (short) 3, false),
         new Variant(result, (short) 8, true)
      };
      vtblCall(124, variants, IWMPNowDoingDispatch.IID);
      result = variants[1].getString();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }
}
