/*
 * Wraps a COM dispatch pointer so Java code can drive a list box control through its vtable.
 * Static factories turn a raw int pointer or an IUnknown into a wrapper, returning null for a zero
 * pointer or a null unknown. The protected constructors pass the pointer, an interface ID and
 * reference flags on to IDispatchJCW. Every interface method follows one sequence: pack the
 * arguments into a Variant array, call vtblCall with a fixed offset and IWMPListBoxCtrl.IID, read
 * any output slot, then release every Variant. Offsets run from 28 to 172, rising by 4 per method
 * in declaration order.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPListBoxCtrl;

/**
 * Used to define properties and methods for a list box object.
 */
public class IWMPListBoxCtrlJCW extends IDispatchJCW implements IWMPListBoxCtrl, IDispatch {

    /**
     * Passes bAddRef through unchanged and supplies no interface ID, unlike the one-argument
     * overload below. A zero pointer gives null, so callers must null-check the result before use.
     */
    public static IWMPListBoxCtrl getIWMPListBoxCtrlFromComPtr(int comPtr, boolean bAddRef) throws ComJniException {
        return comPtr == 0 ? null : new IWMPListBoxCtrlJCW(comPtr, bAddRef);
    }

    /**
     * Hands IWMPListBoxCtrl.IID to the superclass together with the pointer, in place of an
     * add-ref flag. Zero still yields null.
     */
    public static IWMPListBoxCtrl getIWMPListBoxCtrlFromComPtr(int comPtr) throws ComJniException {
        return comPtr == 0 ? null : new IWMPListBoxCtrlJCW(comPtr);
    }

    /**
     * Starts from an object that is already wrapped and pairs it with this interface's IID. A null
     * unknown returns null rather than throwing.
     */
    public static IWMPListBoxCtrl getIWMPListBoxCtrlFromUnknown(IUnknown unk) throws ComJniException {
        return unk == null ? null : new IWMPListBoxCtrlJCW(unk);
    }

    /**
     * Lets the caller decide whether the raw pointer's own reference is released. releaseComPtr is
     * forwarded with this interface's IID to the three-argument superclass constructor, and zero
     * maps to null.
     */
    public static IWMPListBoxCtrl convertComPtrToIWMPListBoxCtrl(int comPtr, boolean releaseComPtr) throws ComJniException {
        return comPtr == 0 ? null : new IWMPListBoxCtrlJCW(comPtr, true, releaseComPtr);
    }

    protected IWMPListBoxCtrlJCW(int comPtr, boolean bAddRef) throws ComJniException {
        super(comPtr, bAddRef);
    }

    protected IWMPListBoxCtrlJCW(int comPtr) throws ComJniException {
        super(comPtr, IWMPListBoxCtrl.IID);
    }

    protected IWMPListBoxCtrlJCW(int comPtr, Guid guid) throws ComJniException {
        super(comPtr, guid);
    }

    protected IWMPListBoxCtrlJCW(IUnknown unk) throws ComJniException {
        super(unk, IWMPListBoxCtrl.IID);
    }

    protected IWMPListBoxCtrlJCW(IUnknown unk, Guid guid) throws ComJniException {
        super(unk, guid);
    }

    /**
     * Pairs comPtr and releaseComPtr with IWMPListBoxCtrl.IID for the superclass, so the IID is
     * fixed here rather than chosen by the caller.
     */
    protected IWMPListBoxCtrlJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException {
		super(comPtr, IWMPListBoxCtrl.IID, releaseComPtr);
	}

	protected IWMPListBoxCtrlJCW(int comPtr, Guid iid, boolean releaseComPtr) throws ComJniException {
		super(comPtr, iid, releaseComPtr);
	}

      /**
       * Sets the getter pattern shared by the int properties: one output slot seeded with 0,
       * filled by the call at offset 28, then read back. The paired setter uses the next offset,
       * 32.
       */
      @Override
      public int getSelectedItem() throws ComJniException {
        int rv = 0;
        // The slot built with true is the one read back after the call, while input slots are
        // built with false. Type code 3 goes with every int slot in this class and 8 with every
        // String slot.
        Variant[] variants =  {
           new Variant(rv, (short) 3, true)
        };

        vtblCall(28, variants, IWMPListBoxCtrl.IID);

        // Return the value
        rv = variants[0].getInt();

        // Release comes after the read, so the returned int is already a plain Java value and no
        // longer depends on the Variant.
        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }

        return rv;
     }

      @Override
      public void setSelectedItem(int pnPos) throws ComJniException {

        Variant[] variants =  {
           new Variant(pnPos, (short) 3, false)
        };

        vtblCall(32, variants, IWMPListBoxCtrl.IID);

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }
     }

      /**
       * Boolean properties use the two-argument Variant constructor, which takes no type code. The
       * getter at 36 and the setter at 40 follow the same true/false slot convention as the int
       * pair.
       */
      @Override
      public boolean getSorted() throws ComJniException {
        boolean rv = false;
        Variant[] variants =  {
           new Variant(rv, true)
        };

        vtblCall(36, variants, IWMPListBoxCtrl.IID);

        // Return the value
        rv = variants[0].getBoolean();

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }

        return rv;
     }

      @Override
      public void setSorted(boolean pVal) throws ComJniException {

        Variant[] variants =  {
           new Variant(pVal, false)
        };

        vtblCall(40, variants, IWMPListBoxCtrl.IID);

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }
     }

      /**
       * Uses the same boolean shape as getSorted, at offset 44, with setMultiselect at 48.
       * getReadOnly and setReadOnly repeat it at 52 and 56.
       */
      @Override
      public boolean getMultiselect() throws ComJniException {
        boolean rv = false;
        Variant[] variants =  {
           new Variant(rv, true)
        };

        vtblCall(44, variants, IWMPListBoxCtrl.IID);

        // Return the value
        rv = variants[0].getBoolean();

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }

        return rv;
     }

      @Override
      public void setMultiselect(boolean pVal) throws ComJniException {

        Variant[] variants =  {
           new Variant(pVal, false)
        };

        vtblCall(48, variants, IWMPListBoxCtrl.IID);

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }
     }

      @Override
      public boolean getReadOnly() throws ComJniException {
        boolean rv = false;
        Variant[] variants =  {
           new Variant(rv, true)
        };

        vtblCall(52, variants, IWMPListBoxCtrl.IID);

        // Return the value
        rv = variants[0].getBoolean();

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }

        return rv;
     }

      @Override
      public void setReadOnly(boolean pVal) throws ComJniException {

        Variant[] variants =  {
           new Variant(pVal, false)
        };

        vtblCall(56, variants, IWMPListBoxCtrl.IID);

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }
     }

      /**
       * String getters seed the output slot with null and type code 8. The value is taken with
       * getString before the slots are released. The setter is at 64, and the background pair
       * follows at 68 and 72.
       */
      @Override
      public String getForegroundColor() throws ComJniException {
        String rv = (null);
        Variant[] variants =  {
           new Variant(rv, (short) 8, true)
        };

        vtblCall(60, variants, IWMPListBoxCtrl.IID);

        // Return the value
        rv = variants[0].getString();

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }

        return rv;
     }

      @Override
      public void setForegroundColor(String pVal) throws ComJniException {

        Variant[] variants =  {
           new Variant(pVal, (short) 8, false)
        };

        vtblCall(64, variants, IWMPListBoxCtrl.IID);

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }
     }

      @Override
      public String getBackgroundColor() throws ComJniException {
        String rv = (null);
        Variant[] variants =  {
           new Variant(rv, (short) 8, true)
        };

        vtblCall(68, variants, IWMPListBoxCtrl.IID);

        // Return the value
        rv = variants[0].getString();

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }

        return rv;
     }

      @Override
      public void setBackgroundColor(String pVal) throws ComJniException {

        Variant[] variants =  {
           new Variant(pVal, (short) 8, false)
        };

        vtblCall(72, variants, IWMPListBoxCtrl.IID);

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }
     }

      /**
       * Has the same int getter shape as getSelectedItem, at offset 76 with its setter at 80. The
       * font style and face string pairs follow at 84/88 and 92/96.
       */
      @Override
      public int getFontSize() throws ComJniException {
        int rv = 0;
        Variant[] variants =  {
           new Variant(rv, (short) 3, true)
        };

        vtblCall(76, variants, IWMPListBoxCtrl.IID);

        // Return the value
        rv = variants[0].getInt();

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }

        return rv;
     }

      @Override
      public void setFontSize(int pVal) throws ComJniException {

        Variant[] variants =  {
           new Variant(pVal, (short) 3, false)
        };

        vtblCall(80, variants, IWMPListBoxCtrl.IID);

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }
     }

      @Override
      public String getFontStyle() throws ComJniException {
        String rv = (null);
        Variant[] variants =  {
           new Variant(rv, (short) 8, true)
        };

        vtblCall(84, variants, IWMPListBoxCtrl.IID);

        // Return the value
        rv = variants[0].getString();

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }

        return rv;
     }

      @Override
      public void setFontStyle(String pVal) throws ComJniException {

        Variant[] variants =  {
           new Variant(pVal, (short) 8, false)
        };

        vtblCall(88, variants, IWMPListBoxCtrl.IID);

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }
     }

      @Override
      public String getFontFace() throws ComJniException {
        String rv = (null);
        Variant[] variants =  {
           new Variant(rv, (short) 8, true)
        };

        vtblCall(92, variants, IWMPListBoxCtrl.IID);

        // Return the value
        rv = variants[0].getString();

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }

        return rv;
     }

      @Override
      public void setFontFace(String pVal) throws ComJniException {

        Variant[] variants =  {
           new Variant(pVal, (short) 8, false)
        };

        vtblCall(96, variants, IWMPListBoxCtrl.IID);

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }
     }

      /**
       * Has no setter in this wrapper. Offset 100 is followed directly by getFirstVisibleItem at
       * 104.
       */
      @Override
      public int getItemCount() throws ComJniException {
        int rv = 0;
        Variant[] variants =  {
           new Variant(rv, (short) 3, true)
        };

        vtblCall(100, variants, IWMPListBoxCtrl.IID);

        // Return the value
        rv = variants[0].getInt();

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }

        return rv;
     }

      @Override
      public int getFirstVisibleItem() throws ComJniException {
        int rv = 0;
        Variant[] variants =  {
           new Variant(rv, (short) 3, true)
        };

        vtblCall(104, variants, IWMPListBoxCtrl.IID);

        // Return the value
        rv = variants[0].getInt();

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }

        return rv;
     }

      @Override
      public void setFirstVisibleItem(int pVal) throws ComJniException {

        Variant[] variants =  {
           new Variant(pVal, (short) 3, false)
        };

        vtblCall(108, variants, IWMPListBoxCtrl.IID);

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }
     }

      /**
       * Has no getter here. Offset 112 sits between setFirstVisibleItem at 108 and getFocusItem at
       * 116.
       */
      @Override
      public void setPopUp(boolean rhs) throws ComJniException {

        Variant[] variants =  {
           new Variant(rhs, false)
        };

        vtblCall(112, variants, IWMPListBoxCtrl.IID);

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }
     }

      @Override
      public int getFocusItem() throws ComJniException {
        int rv = 0;
        Variant[] variants =  {
           new Variant(rv, (short) 3, true)
        };

        vtblCall(116, variants, IWMPListBoxCtrl.IID);

        // Return the value
        rv = variants[0].getInt();

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }

        return rv;
     }

      @Override
      public void setFocusItem(int pVal) throws ComJniException {

        Variant[] variants =  {
           new Variant(pVal, (short) 3, false)
        };

        vtblCall(120, variants, IWMPListBoxCtrl.IID);

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }
     }

      @Override
      public boolean getBorder() throws ComJniException {
        boolean rv = false;
        Variant[] variants =  {
           new Variant(rv, true)
        };

        vtblCall(124, variants, IWMPListBoxCtrl.IID);

        // Return the value
        rv = variants[0].getBoolean();

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }

        return rv;
     }

      @Override
      public void setBorder(boolean pVal) throws ComJniException {

        Variant[] variants =  {
           new Variant(pVal, false)
        };

        vtblCall(128, variants, IWMPListBoxCtrl.IID);

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }
     }

      /**
       * Mixes an input and an output. nPos is slot 0, built with false, and the string result is
       * read from slot 1, so the index passed to getString must match the output's position in the
       * array.
       */
      @Override
      public String getItem(int nPos) throws ComJniException {
        String rv = (null);
        Variant[] variants =  {
           new Variant(nPos, (short) 3, false),
           new Variant(rv, (short) 8, true)
        };

        vtblCall(132, variants, IWMPListBoxCtrl.IID);

        // Return the value
        rv = variants[1].getString();

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }

        return rv;
     }

      /**
       * Places both slots in parameter order, position first and text second. Both are inputs, so
       * nothing is read back after the call at 136.
       */
      @Override
      public void insertItem(int nPos, String newVal) throws ComJniException {

        Variant[] variants =  {
           new Variant(nPos, (short) 3, false),
           new Variant(newVal, (short) 8, false)
        };

        vtblCall(136, variants, IWMPListBoxCtrl.IID);

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }
     }

      /**
       * Passes a single string input at offset 140, with no position slot, unlike insertItem.
       */
      @Override
      public void appendItem(String newVal) throws ComJniException {

        Variant[] variants =  {
           new Variant(newVal, (short) 8, false)
        };

        vtblCall(140, variants, IWMPListBoxCtrl.IID);

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }
     }

      /**
       * Has the same two-input shape as insertItem, sent to offset 144.
       */
      @Override
      public void replaceItem(int nPos, String newVal) throws ComJniException {

        Variant[] variants =  {
           new Variant(nPos, (short) 3, false),
           new Variant(newVal, (short) 8, false)
        };

        vtblCall(144, variants, IWMPListBoxCtrl.IID);

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }
     }

      /**
       * Sends a single int input to offset 148.
       */
      @Override
      public void deleteItem(int nPos) throws ComJniException {

        Variant[] variants =  {
           new Variant(nPos, (short) 3, false)
        };

        vtblCall(148, variants, IWMPListBoxCtrl.IID);

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }
     }

      /**
       * Takes no arguments, so an empty array is passed to offset 152 and the release loop runs
       * zero times.
       */
      @Override
      public void deleteAll() throws ComJniException {

        Variant[] variants =  new Variant[0];

        vtblCall(152, variants, IWMPListBoxCtrl.IID);

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }
     }

      /**
       * Builds three slots: the start index, the search string, and the int result at index 2. The
       * result slot is the only one built with true and the only one read.
       */
      @Override
      public int findItem(int nStartIndex, String newVal) throws ComJniException {
        int rv = 0;
        Variant[] variants =  {
           new Variant(nStartIndex, (short) 3, false),
           new Variant(newVal, (short) 8, false),
           new Variant(rv, (short) 3, true)
        };

        vtblCall(156, variants, IWMPListBoxCtrl.IID);

        // Return the value
        rv = variants[2].getInt();

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }

        return rv;
     }

      /**
       * Reads the result from slot 1, after the start index in slot 0.
       */
      @Override
      public int getNextSelectedItem(int nStartIndex) throws ComJniException {
        int rv = 0;
        Variant[] variants =  {
           new Variant(nStartIndex, (short) 3, false),
           new Variant(rv, (short) 3, true)
        };

        vtblCall(160, variants, IWMPListBoxCtrl.IID);

        // Return the value
        rv = variants[1].getInt();

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }

        return rv;
     }

      /**
       * Mixes an int and a boolean input. The boolean uses the untyped two-argument constructor,
       * like the other boolean slots.
       */
      @Override
      public void setSelectedState(int nPos, boolean vbSelected) throws ComJniException {

        Variant[] variants =  {
           new Variant(nPos, (short) 3, false),
           new Variant(vbSelected, false)
        };

        vtblCall(164, variants, IWMPListBoxCtrl.IID);

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }
     }

      /**
       * Takes no arguments, like deleteAll, so it passes an empty array to offset 168.
       */
      @Override
      public void show() throws ComJniException {

        Variant[] variants =  new Variant[0];

        vtblCall(168, variants, IWMPListBoxCtrl.IID);

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }
     }

      /**
       * Uses the last offset in the interface, 172, with an empty argument array.
       */
      @Override
      public void dismiss() throws ComJniException {

        Variant[] variants =  new Variant[0];

        vtblCall(172, variants, IWMPListBoxCtrl.IID);

        for(int i = 0 ; i < variants.length ; ++ i) {
           variants[i].release();
        }
     }

}
