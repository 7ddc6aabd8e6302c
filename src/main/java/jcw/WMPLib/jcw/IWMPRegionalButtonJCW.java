/*
 * Wraps a native COM pointer to a single regional button, exposing its tooltips, mapping colour,
 * state flags, cursor, index and accessibility strings, plus a click action. Factories return null
 * for a zero pointer or null IUnknown; otherwise the pointer and IWMPRegionalButton.IID go to
 * IDispatchJCW. Each accessor packs a Variant array, calls vtblCall at a fixed slot against
 * IWMPRegionalButton.IID, copies out any result and releases the Variants. Slots again begin at 28
 * and rise by 4. These numbers overlap those of the control wrapper, but they are paired with a
 * different IID.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPRegionalButton;

/**
 * Implements IWMPRegionalButton and IDispatch over IDispatchJCW. Its constructors are protected,
 * so instances come from the static factories.
 */
public class IWMPRegionalButtonJCW extends IDispatchJCW implements IWMPRegionalButton, IDispatch {
   /**
    * bAddRef decides whether the superclass adds a reference; a zero pointer returns null.
    */
   public static IWMPRegionalButton getIWMPRegionalButtonFromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
      return comPtr == 0 ? null : new IWMPRegionalButtonJCW(comPtr, bAddRef);
   }

   /**
    * Zero gives null; otherwise the pointer is paired with IWMPRegionalButton.IID.
    */
   public static IWMPRegionalButton getIWMPRegionalButtonFromComPtr(int comPtr) throws ComJniException {
      return comPtr == 0 ? null : new IWMPRegionalButtonJCW(comPtr);
   }

   /**
    * A null IUnknown returns null; otherwise it is paired with this interface's IID.
    */
   public static IWMPRegionalButton getIWMPRegionalButtonFromUnknown(IUnknown unk) throws ComJniException {
      return unk == null ? null : new IWMPRegionalButtonJCW(unk);
   }

   /**
    * Reaches the three-argument constructor, which forwards comPtr, IWMPRegionalButton.IID and
    * releaseComPtr.
    */
   public static IWMPRegionalButton convertComPtrToIWMPRegionalButton(int comPtr, boolean releaseComPtr) throws ComJniException {
      return comPtr == 0 ? null : new IWMPRegionalButtonJCW(comPtr, true, releaseComPtr);
   }

   protected IWMPRegionalButtonJCW(int comPtr, boolean bAddRef) throws ComJniException {
      super(comPtr, bAddRef);
   }

   protected IWMPRegionalButtonJCW(int comPtr) throws ComJniException {
      super(comPtr, IWMPRegionalButton.IID);
   }

   /**
    * A caller-supplied id goes to the superclass only; the accessors still call with
    * IWMPRegionalButton.IID.
    */
   protected IWMPRegionalButtonJCW(int comPtr, Guid guid) throws ComJniException {
      super(comPtr, guid);
   }

   protected IWMPRegionalButtonJCW(IUnknown unk) throws ComJniException {
      super(unk, IWMPRegionalButton.IID);
   }

   protected IWMPRegionalButtonJCW(IUnknown unk, Guid guid) throws ComJniException {
      super(unk, guid);
   }

   protected IWMPRegionalButtonJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
      super(comPtr, IWMPRegionalButton.IID, releaseComPtr);
   }

   /**
    * Both iid and releaseComPtr go to the superclass unchanged.
    */
   protected IWMPRegionalButtonJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
      super(comPtr, iid, releaseComPtr);
   }

   /**
    * The null string is a placeholder that the native call fills, since the flag true marks the
    * output slot. It is copied out before the Variant is released.
    */
   public String getUpToolTip() throws ComJniException {
      String result = (String)null;
      Variant[] variants = new Variant[]{new Variant(result, (short)8, true)};
      // First slot of this interface. Each getter is followed by its setter four slots later.
      this.vtblCall(28, variants, IWMPRegionalButton.IID);
      result = variants[0].getString();

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

      return result;
   }

   /**
    * The tooltip goes in with the flag false, as input; nothing is read back.
    */
   public void setUpToolTip(String pVal) throws ComJniException {
      Variant[] variants = new Variant[]{new Variant(pVal, (short)8, false)};
      this.vtblCall(32, variants, IWMPRegionalButton.IID);

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

   }

   /**
    * Slot 36; the same read, copy and release sequence as getUpToolTip.
    */
   public String getDownToolTip() throws ComJniException {
      String result = (String)null;
      Variant[] variants = new Variant[]{new Variant(result, (short)8, true)};
      this.vtblCall(36, variants, IWMPRegionalButton.IID);
      result = variants[0].getString();

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

      return result;
   }

   public void setDownToolTip(String pVal) throws ComJniException {
      Variant[] variants = new Variant[]{new Variant(pVal, (short)8, false)};
      this.vtblCall(40, variants, IWMPRegionalButton.IID);

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

   }

   /**
    * The colour is exchanged as a string, with no parsing on the Java side. Slot 44.
    */
   public String getMappingColor() throws ComJniException {
      String result = (String)null;
      Variant[] variants = new Variant[]{new Variant(result, (short)8, true)};
      this.vtblCall(44, variants, IWMPRegionalButton.IID);
      result = variants[0].getString();

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

      return result;
   }

   /**
    * Slot 48; input-only string.
    */
   public void setMappingColor(String pVal) throws ComJniException {
      Variant[] variants = new Variant[]{new Variant(pVal, (short)8, false)};
      this.vtblCall(48, variants, IWMPRegionalButton.IID);

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

   }

   /**
    * Booleans use the two-argument Variant constructor. The initial false is replaced by
    * getBoolean.
    */
   public boolean getEnabled() throws ComJniException {
      boolean result = false;
      Variant[] variants = new Variant[]{new Variant(result, true)};
      this.vtblCall(52, variants, IWMPRegionalButton.IID);
      result = variants[0].getBoolean();

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

      return result;
   }

   /**
    * Slot 56; the boolean is sent as input.
    */
   public void setEnabled(boolean pVal) throws ComJniException {
      Variant[] variants = new Variant[]{new Variant(pVal, false)};
      this.vtblCall(56, variants, IWMPRegionalButton.IID);

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

   }

   /**
    * Slot 60; the same boolean-getter pattern as getEnabled.
    */
   public boolean getSticky() throws ComJniException {
      boolean result = false;
      Variant[] variants = new Variant[]{new Variant(result, true)};
      this.vtblCall(60, variants, IWMPRegionalButton.IID);
      result = variants[0].getBoolean();

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

      return result;
   }

   public void setSticky(boolean pVal) throws ComJniException {
      Variant[] variants = new Variant[]{new Variant(pVal, false)};
      this.vtblCall(64, variants, IWMPRegionalButton.IID);

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

   }

   /**
    * Slot 68; returns the state the native call reports.
    */
   public boolean getDown() throws ComJniException {
      boolean result = false;
      Variant[] variants = new Variant[]{new Variant(result, true)};
      this.vtblCall(68, variants, IWMPRegionalButton.IID);
      result = variants[0].getBoolean();

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

      return result;
   }

   /**
    * Slot 72; the new state goes in as input only.
    */
   public void setDown(boolean pVal) throws ComJniException {
      Variant[] variants = new Variant[]{new Variant(pVal, false)};
      this.vtblCall(72, variants, IWMPRegionalButton.IID);

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

   }

   /**
    * The int result uses an explicit type code, and 0 is only a placeholder. Index has no setter,
    * so the next slot, 80, belongs to getTabStop.
    */
   public int getIndex() throws ComJniException {
      int result = 0;
      Variant[] variants = new Variant[]{new Variant(result, (short)3, true)};
      this.vtblCall(76, variants, IWMPRegionalButton.IID);
      result = variants[0].getInt();

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

      return result;
   }

   /**
    * Slot 80; boolean read, copied out, then released.
    */
   public boolean getTabStop() throws ComJniException {
      boolean result = false;
      Variant[] variants = new Variant[]{new Variant(result, true)};
      this.vtblCall(80, variants, IWMPRegionalButton.IID);
      result = variants[0].getBoolean();

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

      return result;
   }

   public void setTabStop(boolean pVal) throws ComJniException {
      Variant[] variants = new Variant[]{new Variant(pVal, false)};
      this.vtblCall(84, variants, IWMPRegionalButton.IID);

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

   }

   /**
    * Slot 88; the cursor is exchanged as a string.
    */
   public String getCursor() throws ComJniException {
      String result = (String)null;
      Variant[] variants = new Variant[]{new Variant(result, (short)8, true)};
      this.vtblCall(88, variants, IWMPRegionalButton.IID);
      result = variants[0].getString();

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

      return result;
   }

   public void setCursor(String pVal) throws ComJniException {
      Variant[] variants = new Variant[]{new Variant(pVal, (short)8, false)};
      this.vtblCall(92, variants, IWMPRegionalButton.IID);

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

   }

   /**
    * The argument array is empty, so the release loop runs zero times even though it comes before
    * vtblCall. The call at slot 96 sends no arguments and reads nothing back.
    */
   public void click() throws ComJniException {
      Variant[] variants = new Variant[0];

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

      this.vtblCall(96, variants, IWMPRegionalButton.IID);
   }

   /**
    * Slot 100; the accessibility name comes back as a string placeholder filled by the call.
    */
   public String getAccName() throws ComJniException {
      String result = (String)null;
      Variant[] variants = new Variant[]{new Variant(result, (short)8, true)};
      this.vtblCall(100, variants, IWMPRegionalButton.IID);
      result = variants[0].getString();

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

      return result;
   }

   /**
    * Slot 104; pszName goes in as input only.
    */
   public void setAccName(String pszName) throws ComJniException {
      Variant[] variants = new Variant[]{new Variant(pszName, (short)8, false)};
      this.vtblCall(104, variants, IWMPRegionalButton.IID);

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

   }

   /**
    * Slot 108; the same string-getter pattern.
    */
   public String getAccDescription() throws ComJniException {
      String result = (String)null;
      Variant[] variants = new Variant[]{new Variant(result, (short)8, true)};
      this.vtblCall(108, variants, IWMPRegionalButton.IID);
      result = variants[0].getString();

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

      return result;
   }

   /**
    * Slot 112; the description is passed through unchanged.
    */
   public void setAccDescription(String pszDescription) throws ComJniException {
      Variant[] variants = new Variant[]{new Variant(pszDescription, (short)8, false)};
      this.vtblCall(112, variants, IWMPRegionalButton.IID);

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

   }

   /**
    * Slot 116; the shortcut is read as a string, not decoded here.
    */
   public String getAccKeyboardShortcut() throws ComJniException {
      String result = (String)null;
      Variant[] variants = new Variant[]{new Variant(result, (short)8, true)};
      this.vtblCall(116, variants, IWMPRegionalButton.IID);
      result = variants[0].getString();

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

      return result;
   }

   /**
    * Slot 120, the last slot in this interface; pszShortcut is input only.
    */
   public void setAccKeyboardShortcut(String pszShortcut) throws ComJniException {
      Variant[] variants = new Variant[]{new Variant(pszShortcut, (short)8, false)};
      this.vtblCall(120, variants, IWMPRegionalButton.IID);

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

   }
}
