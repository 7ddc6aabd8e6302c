/*
 * Wraps a native COM interface pointer so Java code can read and set the properties of a regional
 * button control and reach its child buttons. Static factories turn a raw pointer or an IUnknown
 * into a wrapper, or return null for a zero pointer or null object. The protected constructors
 * hand the pointer and an interface id on to IDispatchJCW. Every accessor follows one pattern:
 * pack any inputs and an empty result slot into a Variant array, make a vtblCall against
 * IWMPRegionalButtonCtrl.IID at a fixed slot number, copy the result out, then release every
 * Variant.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPRegionalButtonCtrl;

/**
 * Serves both as the IWMPRegionalButtonCtrl implementation and as a plain IDispatch, inheriting
 * the call machinery from IDispatchJCW. Every constructor is protected, so outside code gets
 * instances only through the static factories.
 */
public class IWMPRegionalButtonCtrlJCW extends IDispatchJCW implements IWMPRegionalButtonCtrl, IDispatch {
   /**
    * Lets the caller choose through bAddRef whether the superclass adds a reference. A zero
    * pointer yields null instead of a wrapper, so callers must null-check the result.
    */
   public static IWMPRegionalButtonCtrl getIWMPRegionalButtonCtrlFromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
      return comPtr == 0 ? null : new IWMPRegionalButtonCtrlJCW(comPtr, bAddRef);
   }

   /**
    * Zero gives null. Otherwise the pointer is handed on with this interface's IID, unlike the
    * two-argument form, which passes no IID at all.
    */
   public static IWMPRegionalButtonCtrl getIWMPRegionalButtonCtrlFromComPtr(int comPtr) throws ComJniException {
      return comPtr == 0 ? null : new IWMPRegionalButtonCtrlJCW(comPtr);
   }

   /**
    * Builds the wrapper from an existing IUnknown paired with this interface's IID; a null
    * argument returns null.
    */
   public static IWMPRegionalButtonCtrl getIWMPRegionalButtonCtrlFromUnknown(IUnknown unk) throws ComJniException {
      return unk == null ? null : new IWMPRegionalButtonCtrlJCW(unk);
   }

   /**
    * Reaches the three-argument constructor, which forwards comPtr, IWMPRegionalButtonCtrl.IID and
    * releaseComPtr to the superclass; zero yields null.
    */
   public static IWMPRegionalButtonCtrl convertComPtrToIWMPRegionalButtonCtrl(int comPtr, boolean releaseComPtr) throws ComJniException {
      return comPtr == 0 ? null : new IWMPRegionalButtonCtrlJCW(comPtr, true, releaseComPtr);
   }

   /**
    * Forwards only the pointer and the add-reference choice; no interface id is supplied on this
    * path.
    */
   protected IWMPRegionalButtonCtrlJCW(int comPtr, boolean bAddRef) throws ComJniException {
      super(comPtr, bAddRef);
   }

   protected IWMPRegionalButtonCtrlJCW(int comPtr) throws ComJniException {
      super(comPtr, IWMPRegionalButtonCtrl.IID);
   }

   /**
    * The id given here goes only to the superclass. The accessors below still pass
    * IWMPRegionalButtonCtrl.IID on every vtblCall.
    */
   protected IWMPRegionalButtonCtrlJCW(int comPtr, Guid guid) throws ComJniException {
      super(comPtr, guid);
   }

   protected IWMPRegionalButtonCtrlJCW(IUnknown unk) throws ComJniException {
      super(unk, IWMPRegionalButtonCtrl.IID);
   }

   /**
    * Same as the IUnknown constructor above, but with a caller-chosen id in place of this
    * interface's IID.
    */
   protected IWMPRegionalButtonCtrlJCW(IUnknown unk, Guid guid) throws ComJniException {
      super(unk, guid);
   }

   protected IWMPRegionalButtonCtrlJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
      super(comPtr, IWMPRegionalButtonCtrl.IID, releaseComPtr);
   }

   /**
    * The caller's iid and releaseComPtr both go to the superclass unchanged.
    */
   protected IWMPRegionalButtonCtrlJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
      super(comPtr, iid, releaseComPtr);
   }

   /**
    * The Variant starts from a null string, and its trailing flag true marks it as the slot the
    * native call fills. The value is copied into result before the loop releases the Variant.
    */
   public String getImage() throws ComJniException {
      String result = (String)null;
      Variant[] variants = new Variant[]{new Variant(result, (short)8, true)};
      // Slot numbers begin at 28 and rise by 4 for each method in declaration order, and each
      // getter sits just before its setter (here 28, then 32). Inserting a method into the
      // sequence shifts every later number.
      this.vtblCall(28, variants, IWMPRegionalButtonCtrl.IID);
      result = variants[0].getString();

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

      return result;
   }

   /**
    * The string goes in with the trailing flag false, marking it as input. Nothing is read back,
    * and the Variant is released straight after the call.
    */
   public void setImage(String pVal) throws ComJniException {
      Variant[] variants = new Variant[]{new Variant(pVal, (short)8, false)};
      this.vtblCall(32, variants, IWMPRegionalButtonCtrl.IID);

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

   }

   /**
    * Slot 36; the same fill, copy and release sequence as getImage.
    */
   public String getHoverImage() throws ComJniException {
      String result = (String)null;
      Variant[] variants = new Variant[]{new Variant(result, (short)8, true)};
      this.vtblCall(36, variants, IWMPRegionalButtonCtrl.IID);
      result = variants[0].getString();

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

      return result;
   }

   /**
    * Slot 40, the setter paired with getHoverImage.
    */
   public void setHoverImage(String pVal) throws ComJniException {
      Variant[] variants = new Variant[]{new Variant(pVal, (short)8, false)};
      this.vtblCall(40, variants, IWMPRegionalButtonCtrl.IID);

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

   }

   /**
    * Slot 44; the result is read from variants[0], the only element.
    */
   public String getDownImage() throws ComJniException {
      String result = (String)null;
      Variant[] variants = new Variant[]{new Variant(result, (short)8, true)};
      this.vtblCall(44, variants, IWMPRegionalButtonCtrl.IID);
      result = variants[0].getString();

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

      return result;
   }

   /**
    * Slot 48; input-only, so there is no result to copy.
    */
   public void setDownImage(String pVal) throws ComJniException {
      Variant[] variants = new Variant[]{new Variant(pVal, (short)8, false)};
      this.vtblCall(48, variants, IWMPRegionalButtonCtrl.IID);

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

   }

   /**
    * Slot 52; the null placeholder is replaced by whatever string the native call stores.
    */
   public String getHoverDownImage() throws ComJniException {
      String result = (String)null;
      Variant[] variants = new Variant[]{new Variant(result, (short)8, true)};
      this.vtblCall(52, variants, IWMPRegionalButtonCtrl.IID);
      result = variants[0].getString();

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

      return result;
   }

   /**
    * Slot 56, the setter paired with getHoverDownImage.
    */
   public void setHoverDownImage(String pVal) throws ComJniException {
      Variant[] variants = new Variant[]{new Variant(pVal, (short)8, false)};
      this.vtblCall(56, variants, IWMPRegionalButtonCtrl.IID);

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

   }

   /**
    * Slot 60; read, copy and release as in the other string getters.
    */
   public String getHoverHoverImage() throws ComJniException {
      String result = (String)null;
      Variant[] variants = new Variant[]{new Variant(result, (short)8, true)};
      this.vtblCall(60, variants, IWMPRegionalButtonCtrl.IID);
      result = variants[0].getString();

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

      return result;
   }

   /**
    * Slot 64; pVal is sent as an input string.
    */
   public void setHoverHoverImage(String pVal) throws ComJniException {
      Variant[] variants = new Variant[]{new Variant(pVal, (short)8, false)};
      this.vtblCall(64, variants, IWMPRegionalButtonCtrl.IID);

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

   }

   /**
    * Slot 68; returns the stored string as-is.
    */
   public String getDisabledImage() throws ComJniException {
      String result = (String)null;
      Variant[] variants = new Variant[]{new Variant(result, (short)8, true)};
      this.vtblCall(68, variants, IWMPRegionalButtonCtrl.IID);
      result = variants[0].getString();

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

      return result;
   }

   /**
    * Slot 72, the setter paired with getDisabledImage.
    */
   public void setDisabledImage(String pVal) throws ComJniException {
      Variant[] variants = new Variant[]{new Variant(pVal, (short)8, false)};
      this.vtblCall(72, variants, IWMPRegionalButtonCtrl.IID);

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

   }

   /**
    * Slot 76; the same string-getter pattern.
    */
   public String getMappingImage() throws ComJniException {
      String result = (String)null;
      Variant[] variants = new Variant[]{new Variant(result, (short)8, true)};
      this.vtblCall(76, variants, IWMPRegionalButtonCtrl.IID);
      result = variants[0].getString();

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

      return result;
   }

   /**
    * Slot 80; input-only string.
    */
   public void setMappingImage(String pVal) throws ComJniException {
      Variant[] variants = new Variant[]{new Variant(pVal, (short)8, false)};
      this.vtblCall(80, variants, IWMPRegionalButtonCtrl.IID);

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

   }

   /**
    * The colour travels as a string with the same type code as the image properties, so Java does
    * no parsing of it here. Slot 84.
    */
   public String getTransparencyColor() throws ComJniException {
      String result = (String)null;
      Variant[] variants = new Variant[]{new Variant(result, (short)8, true)};
      this.vtblCall(84, variants, IWMPRegionalButtonCtrl.IID);
      result = variants[0].getString();

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

      return result;
   }

   /**
    * Slot 88; the colour string is passed through unchanged.
    */
   public void setTransparencyColor(String pVal) throws ComJniException {
      Variant[] variants = new Variant[]{new Variant(pVal, (short)8, false)};
      this.vtblCall(88, variants, IWMPRegionalButtonCtrl.IID);

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

   }

   /**
    * Slot 92; the cursor is also exchanged as a string.
    */
   public String getCursor() throws ComJniException {
      String result = (String)null;
      Variant[] variants = new Variant[]{new Variant(result, (short)8, true)};
      this.vtblCall(92, variants, IWMPRegionalButtonCtrl.IID);
      result = variants[0].getString();

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

      return result;
   }

   /**
    * Slot 96; pVal goes in as input only.
    */
   public void setCursor(String pVal) throws ComJniException {
      Variant[] variants = new Variant[]{new Variant(pVal, (short)8, false)};
      this.vtblCall(96, variants, IWMPRegionalButtonCtrl.IID);

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

   }

   /**
    * Boolean values use the two-argument Variant constructor with no explicit type code. The
    * initial false is only a placeholder, and getBoolean replaces it after the call.
    */
   public boolean getShowBackground() throws ComJniException {
      boolean result = false;
      Variant[] variants = new Variant[]{new Variant(result, true)};
      this.vtblCall(100, variants, IWMPRegionalButtonCtrl.IID);
      result = variants[0].getBoolean();

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

      return result;
   }

   /**
    * Slot 104; the boolean goes in with the flag false, as input.
    */
   public void setShowBackground(boolean pVal) throws ComJniException {
      Variant[] variants = new Variant[]{new Variant(pVal, false)};
      this.vtblCall(104, variants, IWMPRegionalButtonCtrl.IID);

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

   }

   /**
    * Slot 108; the same boolean-getter pattern as getShowBackground.
    */
   public boolean getRadio() throws ComJniException {
      boolean result = false;
      Variant[] variants = new Variant[]{new Variant(result, true)};
      this.vtblCall(108, variants, IWMPRegionalButtonCtrl.IID);
      result = variants[0].getBoolean();

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

      return result;
   }

   /**
    * Slot 112; input-only boolean.
    */
   public void setRadio(boolean pVal) throws ComJniException {
      Variant[] variants = new Variant[]{new Variant(pVal, false)};
      this.vtblCall(112, variants, IWMPRegionalButtonCtrl.IID);

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

   }

   /**
    * The int slot carries an explicit type code, different from the one used for strings. The
    * starting 0 is overwritten by getInt. This property is read-only, so the next slot, 120, goes
    * to createButton rather than to a setter.
    */
   public int getButtonCount() throws ComJniException {
      int result = 0;
      Variant[] variants = new Variant[]{new Variant(result, (short)3, true)};
      this.vtblCall(116, variants, IWMPRegionalButtonCtrl.IID);
      result = variants[0].getInt();

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

      return result;
   }

   /**
    * The native call returns an interface pointer in the result Variant. detachUnknownPtr takes
    * that pointer out of the Variant, and the wrapper is built with bAddRef false, so it keeps the
    * returned reference instead of adding another. Once detached, the pointer is no longer held by
    * the Variant that the loop releases.
    */
   public IDispatch createButton() throws ComJniException {
      IDispatch result = (IDispatch)null;
      Variant[] variants = new Variant[]{new Variant(result, true)};
      this.vtblCall(120, variants, IWMPRegionalButtonCtrl.IID);
      result = IDispatchJCW.getIDispatchFromComPtr(variants[0].detachUnknownPtr(), false);

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

      return result;
   }

   /**
    * nButton goes in first as an input int and the result slot comes second, so the pointer is
    * detached from variants[1], not variants[0]. Ownership then passes to the new wrapper as in
    * createButton.
    */
   public IDispatch getButton(int nButton) throws ComJniException {
      IDispatch result = (IDispatch)null;
      Variant[] variants = new Variant[]{new Variant(nButton, (short)3, false), new Variant(result, true)};
      this.vtblCall(124, variants, IWMPRegionalButtonCtrl.IID);
      result = IDispatchJCW.getIDispatchFromComPtr(variants[1].detachUnknownPtr(), false);

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

      return result;
   }

   /**
    * Sends the index as the sole input and expects no result, so nothing is read back before the
    * release loop.
    */
   public void click(int nButton) throws ComJniException {
      Variant[] variants = new Variant[]{new Variant(nButton, (short)3, false)};
      this.vtblCall(128, variants, IWMPRegionalButtonCtrl.IID);

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

   }

   /**
    * Floats use the two-argument Variant constructor, as booleans do. The 0.0F is a placeholder
    * that getFloat replaces.
    */
   public float getHueShift() throws ComJniException {
      float result = 0.0F;
      Variant[] variants = new Variant[]{new Variant(result, true)};
      this.vtblCall(132, variants, IWMPRegionalButtonCtrl.IID);
      result = variants[0].getFloat();

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

      return result;
   }

   /**
    * Slot 136; the float goes in as input only.
    */
   public void setHueShift(float pVal) throws ComJniException {
      Variant[] variants = new Variant[]{new Variant(pVal, false)};
      this.vtblCall(136, variants, IWMPRegionalButtonCtrl.IID);

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

   }

   /**
    * Slot 140; the same float-getter pattern as getHueShift.
    */
   public float getSaturation() throws ComJniException {
      float result = 0.0F;
      Variant[] variants = new Variant[]{new Variant(result, true)};
      this.vtblCall(140, variants, IWMPRegionalButtonCtrl.IID);
      result = variants[0].getFloat();

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

      return result;
   }

   /**
    * Slot 144, the last slot in this interface; input-only float.
    */
   public void setSaturation(float pVal) throws ComJniException {
      Variant[] variants = new Variant[]{new Variant(pVal, false)};
      this.vtblCall(144, variants, IWMPRegionalButtonCtrl.IID);

      for(int i = 0; i < variants.length; ++i) {
         variants[i].release();
      }

   }
}
