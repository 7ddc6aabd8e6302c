/*
 * Wraps a COM edit-control interface pointer as a Java IWMPEditCtrl, so Java code can read and
 * write its text, border, colors, font, limit and selection settings. Static factories turn a raw
 * int pointer or an IUnknown into a wrapper, returning null when given 0 or null, and leave setup
 * to the IDispatchJCW constructors. Every property and operation method builds an array of
 * Variants in the native argument order and calls vtblCall with a fixed offset and
 * IWMPEditCtrl.IID. It then reads any output slot back and releases every Variant before
 * returning.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPEditCtrl;

/**
 * Declares no fields of its own; the wrapped pointer is handed to IDispatchJCW in each
 * constructor, and every call goes through the inherited vtblCall.
 */
public class IWMPEditCtrlJCW extends IDispatchJCW implements IWMPEditCtrl, IDispatch
	{
	// Factory methods for obtaining IWMPEditCtrl instances.
	
	public static IWMPEditCtrl getIWMPEditCtrlFromComPtr(int pIWMPEditCtrl, boolean fAddRefItReally) throws ComJniException
		{
		// A zero pointer yields null rather than a wrapper, so callers must check the result;
		// fAddRefItReally is passed unchanged to the two-argument constructor and on to
		// IDispatchJCW.
		return (pIWMPEditCtrl == 0 ? null : new IWMPEditCtrlJCW(pIWMPEditCtrl, fAddRefItReally));
		}
	
	public static IWMPEditCtrl getIWMPEditCtrlFromComPtr(int pIWMPEditCtrl) throws ComJniException
		{
		// Uses the one-argument constructor, which pairs the pointer with IWMPEditCtrl.IID before
		// passing it up.
		return (pIWMPEditCtrl == 0 ? null : new IWMPEditCtrlJCW(pIWMPEditCtrl));
		}
	
	public static IWMPEditCtrl getIWMPEditCtrlFromUnknown(IUnknown pIWMPEditCtrlSrc) throws ComJniException
		{
		// A null source gives null; otherwise the wrapper is built from the IUnknown together with
		// this interface's IID.
		return (pIWMPEditCtrlSrc == null ? null : new IWMPEditCtrlJCW(pIWMPEditCtrlSrc));
		}
	
	public static IWMPEditCtrl convertComPtrToIWMPEditCtrl(int pSrcIWMPEditCtrl, boolean fReleaseSrc) throws ComJniException
		{
		// The caller's fReleaseSrc reaches IDispatchJCW through the three-argument constructor,
		// together with IWMPEditCtrl.IID.
		return (pSrcIWMPEditCtrl == 0 ? null : new IWMPEditCtrlJCW(pSrcIWMPEditCtrl, true, fReleaseSrc));
		}
	
	// Protected constructors.
	
	protected IWMPEditCtrlJCW(int pIWMPEditCtrl, boolean fAddRefItReally) throws ComJniException
		{
		super(pIWMPEditCtrl, fAddRefItReally);
		}
	
	protected IWMPEditCtrlJCW(int pIDispatch) throws ComJniException
		{
		// Although the parameter is named for IDispatch, the pointer is paired with
		// IWMPEditCtrl.IID, the same IID every vtblCall below passes.
		super(pIDispatch, IWMPEditCtrl.IID);
		}
	
	protected IWMPEditCtrlJCW(int pIUnknown, Guid iid) throws ComJniException
		{
		super(pIUnknown, iid);
		}
	
	protected IWMPEditCtrlJCW(IUnknown unk) throws ComJniException
		{
		super(unk, IWMPEditCtrl.IID);
		}
	
	protected IWMPEditCtrlJCW(IUnknown unk, Guid iid) throws ComJniException
		{
		super(unk, iid);
		}

	protected IWMPEditCtrlJCW(int pIWMPEditCtrl, boolean useQI, boolean fReleaseSrc) throws ComJniException
		{
		super(pIWMPEditCtrl, IWMPEditCtrl.IID, fReleaseSrc);
		}
	
	protected IWMPEditCtrlJCW(int pIUnknown, Guid iidOfIface, boolean fReleaseSrc) throws ComJniException
		{
		// Takes the IID from the caller instead of fixing it to IWMPEditCtrl.IID, while still
		// forwarding fReleaseSrc.
		super(pIUnknown, iidOfIface, fReleaseSrc);
		}
	
	// Each accessor marshals its arguments into Variants and calls the
	// interface method at the given vtable byte offset.
	
	@Override
	public String getValue() throws ComJniException
		{
		String pVal = null;
		// The slot whose value is read back after the call is built with true; the initial null is
		// only a starting value, and the result comes from getString on that same slot.
		Variant TypeDef[] = new Variant[]
			{
			new Variant(pVal, (short) 8, true)
			};
		// Offsets step by 4, from 28 here to 152 in getLineFromChar, each used by exactly one
		// method; a wrong offset would call a different method of the same interface.
		vtblCall(28, TypeDef, IWMPEditCtrl.IID);
		pVal = TypeDef[0].getString();
		// The string is copied out of TypeDef[0] before this loop, because the Variants are
		// released here and are not read again.
		for (int i = 0; i < TypeDef.length; i++)
			TypeDef[i].release();
		return pVal;
		}
	
	@Override
	public void setValue(String pVal) throws ComJniException
		{
		// Input slots are built with false and are not read after the call; String arguments use
		// type code 8, the same code the getters pass.
		Variant TypeDef[] = new Variant[]
			{
			new Variant(pVal, (short) 8, false)
			}; 
		vtblCall(32, TypeDef, IWMPEditCtrl.IID);
		for (int i = 0; i < TypeDef.length; i++)
			TypeDef[i].release();
		}
	
	@Override
	public boolean getBorder() throws ComJniException
		{
		// The false start value is a placeholder; the method returns whatever getBoolean reads
		// from TypeDef[0] after the call.
		boolean pVal = false;
		Variant TypeDef[] = new Variant[]
			{
			new Variant(pVal, true)
			};
		// Each getter and setter pair sits at adjacent offsets, 36 and 40 for the border flag, so
		// a setter's offset is its getter's plus 4 through the text limit pair at 116 and 120.
		vtblCall(36, TypeDef, IWMPEditCtrl.IID);
		pVal = TypeDef[0].getBoolean();
		for (int i = 0; i < TypeDef.length; i++)
			TypeDef[i].release();
		return pVal;
		}
	
	@Override
	public void setBorder(boolean pVal) throws ComJniException
		{
		// Boolean Variants are built without a type code argument, unlike the String and int ones;
		// only the flag differs between getter and setter.
		Variant TypeDef[] = new Variant[]
			{
			new Variant(pVal, false)
			}; 
		vtblCall(40, TypeDef, IWMPEditCtrl.IID);
		for (int i = 0; i < TypeDef.length; i++)
			TypeDef[i].release();
		}
	
	@Override
	public String getJustification() throws ComJniException
		{
		String pVal = null;
		Variant TypeDef[] = new Variant[]
			{
			new Variant(pVal, (short) 8, true)
			};
		vtblCall(44, TypeDef, IWMPEditCtrl.IID);
		pVal = TypeDef[0].getString();
		for (int i = 0; i < TypeDef.length; i++)
			TypeDef[i].release();
		return pVal;
		}
	
	@Override
	public void setJustification(String pVal) throws ComJniException
		{
		Variant TypeDef[] = new Variant[]
			{
			new Variant(pVal, (short) 8, false)
			}; 
		vtblCall(48, TypeDef, IWMPEditCtrl.IID);
		for (int i = 0; i < TypeDef.length; i++)
			TypeDef[i].release();
		}
	
	@Override
	public String getEditStyle() throws ComJniException
		{
		String pVal = null;
		Variant TypeDef[] = new Variant[]
			{
			new Variant(pVal, (short) 8, true)
			};
		// Same string-getter layout as getValue, differing only in the offset, so a new string
		// property needs just a new offset and nothing else changed.
		vtblCall(52, TypeDef, IWMPEditCtrl.IID);
		pVal = TypeDef[0].getString();
		for (int i = 0; i < TypeDef.length; i++)
			TypeDef[i].release();
		return pVal;
		}
	
	@Override
	public void setEditStyle(String pVal) throws ComJniException
		{
		Variant TypeDef[] = new Variant[]
			{
			new Variant(pVal, (short) 8, false)
			}; 
		vtblCall(56, TypeDef, IWMPEditCtrl.IID);
		for (int i = 0; i < TypeDef.length; i++)
			TypeDef[i].release();
		}
	
	@Override
	public boolean getWordWrap() throws ComJniException
		{
		boolean pVal = false;
		Variant TypeDef[] = new Variant[]
			{
			new Variant(pVal, true)
			};
		vtblCall(60, TypeDef, IWMPEditCtrl.IID);
		pVal = TypeDef[0].getBoolean();
		for (int i = 0; i < TypeDef.length; i++)
			TypeDef[i].release();
		return pVal;
		}
	
	@Override
	public void setWordWrap(boolean pVal) throws ComJniException
		{
		Variant TypeDef[] = new Variant[]
			{
			new Variant(pVal, false)
			}; 
		vtblCall(64, TypeDef, IWMPEditCtrl.IID);
		for (int i = 0; i < TypeDef.length; i++)
			TypeDef[i].release();
		}
	
	@Override
	public boolean getReadOnly() throws ComJniException
		{
		boolean pVal = false;
		Variant TypeDef[] = new Variant[]
			{
			new Variant(pVal, true)
			};
		vtblCall(68, TypeDef, IWMPEditCtrl.IID);
		pVal = TypeDef[0].getBoolean();
		for (int i = 0; i < TypeDef.length; i++)
			TypeDef[i].release();
		return pVal;
		}
	
	@Override
	public void setReadOnly(boolean pVal) throws ComJniException
		{
		Variant TypeDef[] = new Variant[]
			{
			new Variant(pVal, false)
			}; 
		vtblCall(72, TypeDef, IWMPEditCtrl.IID);
		for (int i = 0; i < TypeDef.length; i++)
			TypeDef[i].release();
		}
	
	@Override
	public String getForegroundColor() throws ComJniException
		{
		String pVal = null;
		Variant TypeDef[] = new Variant[]
			{
			new Variant(pVal, (short) 8, true)
			};
		vtblCall(76, TypeDef, IWMPEditCtrl.IID);
		pVal = TypeDef[0].getString();
		for (int i = 0; i < TypeDef.length; i++)
			TypeDef[i].release();
		return pVal;
		}
	
	@Override
	public void setForegroundColor(String pVal) throws ComJniException
		{
		Variant TypeDef[] = new Variant[]
			{
			new Variant(pVal, (short) 8, false)
			}; 
		vtblCall(80, TypeDef, IWMPEditCtrl.IID);
		for (int i = 0; i < TypeDef.length; i++)
			TypeDef[i].release();
		}
	
	@Override
	public String getBackgroundColor() throws ComJniException
		{
		String pVal = null;
		Variant TypeDef[] = new Variant[]
			{
			new Variant(pVal, (short) 8, true)
			};
		vtblCall(84, TypeDef, IWMPEditCtrl.IID);
		pVal = TypeDef[0].getString();
		for (int i = 0; i < TypeDef.length; i++)
			TypeDef[i].release();
		return pVal;
		}
	
	@Override
	public void setBackgroundColor(String pVal) throws ComJniException
		{
		Variant TypeDef[] = new Variant[]
			{
			new Variant(pVal, (short) 8, false)
			}; 
		vtblCall(88, TypeDef, IWMPEditCtrl.IID);
		for (int i = 0; i < TypeDef.length; i++)
			TypeDef[i].release();
		}
	
	@Override
	public int getFontSize() throws ComJniException
		{
		// Integer values use type code 3 and are read back with getInt from the single output
		// slot.
		int pVal = 0;
		Variant TypeDef[] = new Variant[]
			{
			new Variant(pVal, (short) 3, true)
			};
		vtblCall(92, TypeDef, IWMPEditCtrl.IID);
		pVal = TypeDef[0].getInt();
		for (int i = 0; i < TypeDef.length; i++)
			TypeDef[i].release();
		return pVal;
		}
	
	@Override
	public void setFontSize(int pVal) throws ComJniException
		{
		Variant TypeDef[] = new Variant[]
			{
			new Variant(pVal, (short) 3, false)
			}; 
		vtblCall(96, TypeDef, IWMPEditCtrl.IID);
		for (int i = 0; i < TypeDef.length; i++)
			TypeDef[i].release();
		}
	
	@Override
	public String getFontStyle() throws ComJniException
		{
		String pVal = null;
		Variant TypeDef[] = new Variant[]
			{
			new Variant(pVal, (short) 8, true)
			};
		vtblCall(100, TypeDef, IWMPEditCtrl.IID);
		pVal = TypeDef[0].getString();
		for (int i = 0; i < TypeDef.length; i++)
			TypeDef[i].release();
		return pVal;
		}
	
	@Override
	public void setFontStyle(String pVal) throws ComJniException
		{
		Variant TypeDef[] = new Variant[]
			{
			new Variant(pVal, (short) 8, false)
			}; 
		vtblCall(104, TypeDef, IWMPEditCtrl.IID);
		for (int i = 0; i < TypeDef.length; i++)
			TypeDef[i].release();
		}
	
	@Override
	public String getFontFace() throws ComJniException
		{
		String pVal = null;
		Variant TypeDef[] = new Variant[]
			{
			new Variant(pVal, (short) 8, true)
			};
		vtblCall(108, TypeDef, IWMPEditCtrl.IID);
		pVal = TypeDef[0].getString();
		for (int i = 0; i < TypeDef.length; i++)
			TypeDef[i].release();
		return pVal;
		}
	
	@Override
	public void setFontFace(String pVal) throws ComJniException
		{
		Variant TypeDef[] = new Variant[]
			{
			new Variant(pVal, (short) 8, false)
			}; 
		vtblCall(112, TypeDef, IWMPEditCtrl.IID);
		for (int i = 0; i < TypeDef.length; i++)
			TypeDef[i].release();
		}
	
	@Override
	public int getTextLimit() throws ComJniException
		{
		int pVal = 0;
		Variant TypeDef[] = new Variant[]
			{
			new Variant(pVal, (short) 3, true)
			};
		// The text limit follows the same int getter layout as the font size, at offset 116 with
		// its setter at 120.
		vtblCall(116, TypeDef, IWMPEditCtrl.IID);
		pVal = TypeDef[0].getInt();
		for (int i = 0; i < TypeDef.length; i++)
			TypeDef[i].release();
		return pVal;
		}
	
	@Override
	public void setTextLimit(int pVal) throws ComJniException
		{
		Variant TypeDef[] = new Variant[]
			{
			new Variant(pVal, (short) 3, false)
			}; 
		vtblCall(120, TypeDef, IWMPEditCtrl.IID);
		for (int i = 0; i < TypeDef.length; i++)
			TypeDef[i].release();
		}
	
	@Override
	public int getLineCount() throws ComJniException
		{
		int pVal = 0;
		Variant TypeDef[] = new Variant[]
			{
			new Variant(pVal, (short) 3, true)
			};
		// The line count has no setter, so the next offset, 128, belongs to getLine rather than to
		// a setter.
		vtblCall(124, TypeDef, IWMPEditCtrl.IID);
		pVal = TypeDef[0].getInt();
		for (int i = 0; i < TypeDef.length; i++)
			TypeDef[i].release();
		return pVal;
		}
	
	@Override
	public String getLine(int nIndex) throws ComJniException
		{
		String pbstrLine = null;
		// Argument order matters: the input index goes in slot 0 and the output string in slot 1,
		// which is why the result is read from TypeDef[1]; for example getLine(2) sends 2 in the
		// first slot and returns the string written into the second.
		Variant TypeDef[] = new Variant[]
			{
			new Variant(nIndex, (short) 3, false),
			new Variant(pbstrLine, (short) 8, true)
			};
		vtblCall(128, TypeDef, IWMPEditCtrl.IID);
		pbstrLine = TypeDef[1].getString();
		for (int i = 0; i < TypeDef.length; i++)
			TypeDef[i].release();
		return pbstrLine;
		}
	
	@Override
	public int getSelectionStart() throws ComJniException
		{
		int pVal = 0;
		Variant TypeDef[] = new Variant[]
			{
			new Variant(pVal, (short) 3, true)
			};
		vtblCall(132, TypeDef, IWMPEditCtrl.IID);
		pVal = TypeDef[0].getInt();
		for (int i = 0; i < TypeDef.length; i++)
			TypeDef[i].release();
		return pVal;
		}
	
	@Override
	public int getSelectionEnd() throws ComJniException
		{
		int pVal = 0;
		Variant TypeDef[] = new Variant[]
			{
			new Variant(pVal, (short) 3, true)
			};
		vtblCall(136, TypeDef, IWMPEditCtrl.IID);
		pVal = TypeDef[0].getInt();
		for (int i = 0; i < TypeDef.length; i++)
			TypeDef[i].release();
		return pVal;
		}
	
	@Override
	public void setSelection(int nStart, int nEnd) throws ComJniException
		{
		// nStart must come before nEnd; swapping the two Variants would send the positions to the
		// native method in reverse order.
		Variant TypeDef[] = new Variant[]
			{
			new Variant(nStart, (short) 3, false),
			new Variant(nEnd, (short) 3, false)
			}; 
		vtblCall(140, TypeDef, IWMPEditCtrl.IID);
		for (int i = 0; i < TypeDef.length; i++)
			TypeDef[i].release();
		}
	
	@Override
	public void replaceSelection(String newVal) throws ComJniException
		{
		// The replacement text travels as a single input String Variant; nothing is read back, so
		// the method returns nothing.
		Variant TypeDef[] = new Variant[]
			{
			new Variant(newVal, (short) 8, false)
			}; 
		vtblCall(144, TypeDef, IWMPEditCtrl.IID);
		for (int i = 0; i < TypeDef.length; i++)
			TypeDef[i].release();
		}
	
	@Override
	public int getLineIndex(int nIndex) throws ComJniException
		{
		int pnStart = 0;
		// Same two-slot layout as getLine: the index goes in slot 0 and the int written into slot
		// 1 is the returned value.
		Variant TypeDef[] = new Variant[]
			{
			new Variant(nIndex, (short) 3, false),
			new Variant(pnStart, (short) 3, true)
			};
		vtblCall(148, TypeDef, IWMPEditCtrl.IID);
		pnStart = TypeDef[1].getInt();
		for (int i = 0; i < TypeDef.length; i++)
			TypeDef[i].release();
		return pnStart;
		}
	
	@Override
	public int getLineFromChar(int nPosition) throws ComJniException
		{
		int pnLine = 0;
		// Mirrors getLineIndex at the next offset, 152: the position is the input slot and the int
		// read from TypeDef[1] is returned.
		Variant TypeDef[] = new Variant[]
			{
			new Variant(nPosition, (short) 3, false),
			new Variant(pnLine, (short) 3, true)
			};
		vtblCall(152, TypeDef, IWMPEditCtrl.IID);
		pnLine = TypeDef[1].getInt();
		for (int i = 0; i < TypeDef.length; i++)
			TypeDef[i].release();
		return pnLine;
		}
	}
