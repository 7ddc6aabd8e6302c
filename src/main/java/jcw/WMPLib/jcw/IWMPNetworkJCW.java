/*
 * Wraps a COM interface pointer as a Java IWMPNetwork object, so each getter or setter becomes one
 * call through the pointer's vtable. Static factories turn a raw pointer or an IUnknown into a
 * wrapper, returning null for a zero pointer or a null object. The protected constructors pass the
 * pointer, an interface ID and reference flags on to IDispatchJCW. Every accessor follows one
 * pattern: pack arguments into a Variant array, call vtblCall with a fixed offset and
 * IWMPNetwork.IID, read any result from its Variant, then release all Variants. The class declares
 * no fields, so any state lives in IDispatchJCW.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPNetwork;

/**
 * Each vtblCall offset is a literal inside its method, rising by 4 in declaration order from 28 in
 * getBandWidth to 136 in getFramesSkipped. A getter and setter for the same property take
 * consecutive offsets, getter first, as in getBufferingTime at 60 and setBufferingTime at 64.
 */
public class IWMPNetworkJCW extends IDispatchJCW implements IWMPNetwork, IDispatch {

   /**
    * Returns null instead of a wrapper when comPtr is 0, so callers must check for null. bAddRef
    * goes unchanged to the base constructor, and this path gives the base class no IID.
    */
   public static IWMPNetwork getIWMPNetworkFromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
      if (comPtr == 0) return null;
      return new IWMPNetworkJCW(comPtr, bAddRef);
   }

   /**
    * Unlike the two-argument form, this builds through the constructor that passes IWMPNetwork.IID
    * to the base class.
    */
   public static IWMPNetwork getIWMPNetworkFromComPtr(int comPtr) throws ComJniException {
      if (comPtr == 0) return null;
      return new IWMPNetworkJCW(comPtr);
   }

   /**
    * A null IUnknown yields null; otherwise the wrapper is built from it with IWMPNetwork.IID.
    */
   public static IWMPNetwork getIWMPNetworkFromUnknown(IUnknown unk) throws ComJniException {
      if (unk == null) return null;
      return new IWMPNetworkJCW(unk);
   }

   /**
    * Passes true as useQI and forwards releaseComPtr to the base constructor together with
    * IWMPNetwork.IID; a zero pointer again gives null.
    */
   public static IWMPNetwork convertComPtrToIWMPNetwork(int comPtr, boolean
      releaseComPtr) throws ComJniException {
      if (comPtr == 0) return null;
      return new IWMPNetworkJCW(comPtr, true, releaseComPtr);
   }

   /**
    * Only constructor that takes bAddRef, and the only one that hands the base class no interface
    * ID.
    */
   protected IWMPNetworkJCW(int comPtr, boolean bAddRef) throws ComJniException {
      super(comPtr, bAddRef);
   }

   protected IWMPNetworkJCW(int comPtr) throws ComJniException {
      super(comPtr, IWMPNetwork.IID);
   }

   /**
    * Lets a subclass supply an interface ID other than IWMPNetwork.IID.
    */
   protected IWMPNetworkJCW(int comPtr, Guid guid) throws ComJniException {
      super(comPtr, guid);
   }

   protected IWMPNetworkJCW(IUnknown unk) throws ComJniException {
      super(unk, IWMPNetwork.IID);
   }

   protected IWMPNetworkJCW(IUnknown unk, Guid guid) throws ComJniException {
      super(unk, guid);
   }

   /**
    * Used by convertComPtrToIWMPNetwork; releaseComPtr is passed through as given.
    */
   protected IWMPNetworkJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
      super(comPtr, IWMPNetwork.IID, releaseComPtr);
   }

   protected IWMPNetworkJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
      super(comPtr, iid, releaseComPtr);
   }


   /**
    * Single-slot getter pattern: the Variant starts from result 0 with type code 3 and the flag
    * true, vtblCall fills it, and getInt reads it before the array is released. Example: if the
    * call stores 5000 in the slot, getInt returns 5000 and so does the method.
    */
   public int getBandWidth() throws ComJniException {
      int result = 0;
      Variant[] variants = {
         new Variant(result, (short) 3, true)
      };
      vtblCall(28, variants, IWMPNetwork.IID);
      result = variants[0].getInt();
      // Releases every Variant in the array only after the result has been copied out; here the
      // array holds one.
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   public int getRecoveredPackets() throws ComJniException {
      int result = 0;
      Variant[] variants = {
         new Variant(result, (short) 3, true)
      };
      vtblCall(32, variants, IWMPNetwork.IID);
      result = variants[0].getInt();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   /**
    * Same pattern with type code 8 and getString; the slot starts from a null String, so the
    * method returns whatever getString yields after the call.
    */
   public String getSourceProtocol() throws ComJniException {
      String result = (String) null;
      Variant[] variants = {
         new Variant(result, (short) 8, true)
      };
      vtblCall(36, variants, IWMPNetwork.IID);
      result = variants[0].getString();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   public int getReceivedPackets() throws ComJniException {
      int result = 0;
      Variant[] variants = {
         new Variant(result, (short) 3, true)
      };
      vtblCall(40, variants, IWMPNetwork.IID);
      result = variants[0].getInt();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   public int getLostPackets() throws ComJniException {
      int result = 0;
      Variant[] variants = {
         new Variant(result, (short) 3, true)
      };
      vtblCall(44, variants, IWMPNetwork.IID);
      result = variants[0].getInt();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   public int getReceptionQuality() throws ComJniException {
      int result = 0;
      Variant[] variants = {
         new Variant(result, (short) 3, true)
      };
      vtblCall(48, variants, IWMPNetwork.IID);
      result = variants[0].getInt();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   public int getBufferingCount() throws ComJniException {
      int result = 0;
      Variant[] variants = {
         new Variant(result, (short) 3, true)
      };
      vtblCall(52, variants, IWMPNetwork.IID);
      result = variants[0].getInt();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   public int getBufferingProgress() throws ComJniException {
      int result = 0;
      Variant[] variants = {
         new Variant(result, (short) 3, true)
      };
      vtblCall(56, variants, IWMPNetwork.IID);
      result = variants[0].getInt();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   public int getBufferingTime() throws ComJniException {
      int result = 0;
      Variant[] variants = {
         new Variant(result, (short) 3, true)
      };
      vtblCall(60, variants, IWMPNetwork.IID);
      result = variants[0].getInt();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   /**
    * Setter form: the value goes in with the flag false and nothing is read back, so the array is
    * released right after the call.
    */
   public void setBufferingTime(int plBufferingTime) throws ComJniException {
      Variant[] variants = {
         new Variant(plBufferingTime, (short) 3, false)
      };
      vtblCall(64, variants, IWMPNetwork.IID);
      for (int i = 0; i < variants.length; i++) variants[i].release();
   }

   public int getFrameRate() throws ComJniException {
      int result = 0;
      Variant[] variants = {
         new Variant(result, (short) 3, true)
      };
      vtblCall(68, variants, IWMPNetwork.IID);
      result = variants[0].getInt();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   public int getMaxBitRate() throws ComJniException {
      int result = 0;
      Variant[] variants = {
         new Variant(result, (short) 3, true)
      };
      vtblCall(72, variants, IWMPNetwork.IID);
      result = variants[0].getInt();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   public int getBitRate() throws ComJniException {
      int result = 0;
      Variant[] variants = {
         new Variant(result, (short) 3, true)
      };
      vtblCall(76, variants, IWMPNetwork.IID);
      result = variants[0].getInt();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   /**
    * Two-slot form: the protocol string sits at index 0 as an input and the result at index 1, so
    * the read uses variants[1]. Reordering the array would change which slot is read. Each proxy
    * getter and setter below takes the same protocol string first.
    */
   public int getProxySettings(String bstrProtocol) throws
      ComJniException {
      int result = 0;
      Variant[] variants = {
         new Variant(bstrProtocol, (short) 8, false),
         new Variant(result, (short) 3, true)
      };
      vtblCall(80, variants, IWMPNetwork.IID);
      result = variants[1].getInt();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   /**
    * Both Variants are inputs with the flag false, protocol first and setting second; offset 84
    * follows getProxySettings at 80.
    */
   public void setProxySettings(String bstrProtocol, int lProxySetting) throws
      ComJniException {
      Variant[] variants = {
         new Variant(bstrProtocol, (short) 8, false),
         new Variant(lProxySetting, (short) 3, false)
      };
      vtblCall(84, variants, IWMPNetwork.IID);
      for (int i = 0; i < variants.length; i++) variants[i].release();
   }

   /**
    * Returns the string written into index 1; the protocol at index 0 is only sent.
    */
   public String getProxyName(String bstrProtocol) throws
      ComJniException {
      String result = (String) null;
      Variant[] variants = {
         new Variant(bstrProtocol, (short) 8, false),
         new Variant(result, (short) 8, true)
      };
      vtblCall(88, variants, IWMPNetwork.IID);
      result = variants[1].getString();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   public void setProxyName(String bstrProtocol, String bstrProxyName) throws
      ComJniException {
      Variant[] variants = {
         new Variant(bstrProtocol, (short) 8, false),
         new Variant(bstrProxyName, (short) 8, false)
      };
      vtblCall(92, variants, IWMPNetwork.IID);
      for (int i = 0; i < variants.length; i++) variants[i].release();
   }

   /**
    * Same two-slot layout as getProxySettings, read with getInt from index 1.
    */
   public int getProxyPort(String bstrProtocol) throws
      ComJniException {
      int result = 0;
      Variant[] variants = {
         new Variant(bstrProtocol, (short) 8, false),
         new Variant(result, (short) 3, true)
      };
      vtblCall(96, variants, IWMPNetwork.IID);
      result = variants[1].getInt();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   public void setProxyPort(String bstrProtocol, int lProxyPort) throws
      ComJniException {
      Variant[] variants = {
         new Variant(bstrProtocol, (short) 8, false),
         new Variant(lProxyPort, (short) 3, false)
      };
      vtblCall(100, variants, IWMPNetwork.IID);
      for (int i = 0; i < variants.length; i++) variants[i].release();
   }

   /**
    * Same layout as getProxyName, at offset 104, paired with the setter at 108.
    */
   public String getProxyExceptionList(String bstrProtocol) throws
      ComJniException {
      String result = (String) null;
      Variant[] variants = {
         new Variant(bstrProtocol, (short) 8, false),
         new Variant(result, (short) 8, true)
      };
      vtblCall(104, variants, IWMPNetwork.IID);
      result = variants[1].getString();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   public void setProxyExceptionList(String bstrProtocol,
      String pbstrExceptionList) throws ComJniException {
      Variant[] variants = {
         new Variant(bstrProtocol, (short) 8, false),
         new Variant(pbstrExceptionList, (short) 8, false)
      };
      vtblCall(108, variants, IWMPNetwork.IID);
      for (int i = 0; i < variants.length; i++) variants[i].release();
   }

   /**
    * Boolean slots use the Variant constructor without a type code and are read with getBoolean.
    * The result starts as false and is replaced by what the call writes into index 1.
    */
   public boolean getProxyBypassForLocal(String bstrProtocol) throws
      ComJniException {
      boolean result = false;
      Variant[] variants = {
         new Variant(bstrProtocol, (short) 8, false),
         new Variant(result, true)
      };
      vtblCall(112, variants, IWMPNetwork.IID);
      result = variants[1].getBoolean();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   /**
    * The boolean is sent as an input with the flag false, after the protocol string.
    */
   public void setProxyBypassForLocal(String bstrProtocol,
      boolean fBypassForLocal) throws ComJniException {
      Variant[] variants = {
         new Variant(bstrProtocol, (short) 8, false),
         new Variant(fBypassForLocal, false)
      };
      vtblCall(116, variants, IWMPNetwork.IID);
      for (int i = 0; i < variants.length; i++) variants[i].release();
   }

   public int getMaxBandwidth() throws ComJniException {
      int result = 0;
      Variant[] variants = {
         new Variant(result, (short) 3, true)
      };
      vtblCall(120, variants, IWMPNetwork.IID);
      result = variants[0].getInt();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   /**
    * Pairs with getMaxBandwidth, reading at 120 and writing at 124; the int is sent as given, with
    * no range check in Java.
    */
   public void setMaxBandwidth(int lMaxBandwidth) throws ComJniException {
      Variant[] variants = {
         new Variant(lMaxBandwidth, (short) 3, false)
      };
      vtblCall(124, variants, IWMPNetwork.IID);
      for (int i = 0; i < variants.length; i++) variants[i].release();
   }

   public int getDownloadProgress() throws ComJniException {
      int result = 0;
      Variant[] variants = {
         new Variant(result, (short) 3, true)
      };
      vtblCall(128, variants, IWMPNetwork.IID);
      result = variants[0].getInt();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   public int getEncodedFrameRate() throws ComJniException {
      int result = 0;
      Variant[] variants = {
         new Variant(result, (short) 3, true)
      };
      vtblCall(132, variants, IWMPNetwork.IID);
      result = variants[0].getInt();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

   /**
    * Last accessor, at offset 136, following the single-slot int pattern.
    */
   public int getFramesSkipped() throws ComJniException {
      int result = 0;
      Variant[] variants = {
         new Variant(result, (short) 3, true)
      };
      vtblCall(136, variants, IWMPNetwork.IID);
      result = variants[0].getInt();
      for (int i = 0; i < variants.length; i++) variants[i].release();
      return result;
   }

}
