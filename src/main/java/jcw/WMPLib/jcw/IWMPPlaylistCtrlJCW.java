/*
 * Wraps a COM playlist-control interface pointer so Java callers can drive it through the
 * IWMPPlaylistCtrl interface, with IDispatchJCW doing the native calls. Static factories turn a
 * raw pointer or an IUnknown into a wrapper, and the protected constructors pass the pointer, an
 * interface id and reference-count flags on to the base class. Each interface method packs its
 * parameters into a Variant array, marking each slot as in or out. It then calls vtblCall with a
 * fixed id and IWMPPlaylistCtrl.IID, copies any result out of the array and releases every
 * Variant. The ids rise by 4 from each method to the next in declaration order, starting at 28.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.Variant;

import jcw.WMPLib.IWMPMedia;
import jcw.WMPLib.IWMPPlaylist;
import jcw.WMPLib.IWMPPlaylistCtrl;

// ** CLASS ************************************************************************************************************

public class IWMPPlaylistCtrlJCW extends com.inzoom.comjni.jcw.IDispatchJCW implements IWMPPlaylistCtrl, com.inzoom.comjni.IDispatch
{
	// ** METHODS **********************************************************************************************************
	
	public static IWMPPlaylistCtrl getIWMPPlaylistCtrlFromComPtr(int comPtr, boolean bAddRef) throws ComJniException
	{
		// A zero pointer stands for no object, so the factory returns null instead of building a
		// wrapper around nothing.
		if (comPtr == 0)
		{
			return null;
		}
		else
		{
			// bAddRef is passed through unchanged, and this path gives the base class no interface
			// id, unlike the one-argument factory below.
			return new IWMPPlaylistCtrlJCW(comPtr, bAddRef);
		}
	}

	/**
	 * Follows the same zero-to-null rule, but the wrapper is built through the constructor that
	 * supplies IWMPPlaylistCtrl.IID and no reference flag.
	 */
	public static IWMPPlaylistCtrl getIWMPPlaylistCtrlFromComPtr(int comPtr) throws ComJniException
	{
		if (comPtr == 0)
		{
			return null;
		}
		else
		{
			return new IWMPPlaylistCtrlJCW(comPtr);
		}
	}
	
	/**
	 * Wraps an object already held as an IUnknown; a null reference gives null rather than a
	 * wrapper.
	 */
	public static IWMPPlaylistCtrl getIWMPPlaylistCtrlFromUnknown(com.inzoom.comjni.IUnknown unk) throws ComJniException
	{
		if (unk == null)
		{
			return null;
		}
		else
		{
			// The IUnknown is paired with IWMPPlaylistCtrl.IID in the base constructor.
			return new IWMPPlaylistCtrlJCW(unk);
		}
	}

	/**
	 * Used when the caller also chooses whether the incoming pointer is released afterwards; zero
	 * still maps to null.
	 */
	public static IWMPPlaylistCtrl convertComPtrToIWMPPlaylistCtrl(int comPtr, boolean releaseComPtr) throws ComJniException
	{
		if (comPtr == 0)
		{
			return null;
		}
		else
		{
			// The literal true selects the constructor whose second parameter is a boolean, so
			// IWMPPlaylistCtrl.IID and releaseComPtr are what reach the base class.
			return new IWMPPlaylistCtrlJCW(comPtr, true, releaseComPtr);
		}
	}

	/**
	 * Pointer-plus-flag form behind the two-argument factory; no interface id is handed to the
	 * base class on this path.
	 */
	protected IWMPPlaylistCtrlJCW(int comPtr, boolean bAddRef) throws ComJniException
	{
		super(comPtr, bAddRef);
	}
	
	/**
	 * Supplies IWMPPlaylistCtrl.IID as the interface id for a bare pointer.
	 */
	protected IWMPPlaylistCtrlJCW(int comPtr) throws ComJniException
	{
		super(comPtr, IWMPPlaylistCtrl.IID);
	}
	
	/**
	 * Lets a subclass or caller wrap the pointer under an interface id other than
	 * IWMPPlaylistCtrl.IID.
	 */
	protected IWMPPlaylistCtrlJCW(int comPtr, com.inzoom.util.Guid guid) throws ComJniException
	{
		super(comPtr, guid);
	}

	/**
	 * Supplies IWMPPlaylistCtrl.IID when starting from an IUnknown.
	 */
	protected IWMPPlaylistCtrlJCW(com.inzoom.comjni.IUnknown unk) throws ComJniException
	{
		super(unk, IWMPPlaylistCtrl.IID);
	}

	/**
	 * IUnknown form with a caller-chosen interface id.
	 */
	protected IWMPPlaylistCtrlJCW(com.inzoom.comjni.IUnknown unk, com.inzoom.util.Guid guid) throws ComJniException
	{
		super(unk, guid);
	}

	/**
	 * Passes comPtr, the fixed IWMPPlaylistCtrl.IID and releaseComPtr to the three-argument base
	 * constructor.
	 */
	protected IWMPPlaylistCtrlJCW(int comPtr, boolean useQI, boolean releaseComPtr) throws ComJniException
	{
		super(comPtr, IWMPPlaylistCtrl.IID, releaseComPtr);
	}
	
	/**
	 * Same three-argument base call, with the interface id chosen by the caller.
	 */
	protected IWMPPlaylistCtrlJCW(int comPtr, com.inzoom.util.Guid iid, boolean releaseComPtr) throws ComJniException
	{
		super(comPtr, iid, releaseComPtr);
	}



	// ** METHODS **********************************************************************************************************

	
	@Override
	public IWMPPlaylist getPlaylist() throws ComJniException
	{
		// Declared with the interface type so that Java overload resolution picks the Variant
		// constructor for an object value when the out slot is built below.
		IWMPPlaylist result = (IWMPPlaylist)null;

		// One slot. The true flag, matching the out marker, means the call writes into it.
		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, true) // IWMPPlaylist
		};

		// 28 is the lowest id in the class. A method's id is 28 plus 4 times its position, so
		// setPlaylist gets 32 and getColumnCount, at position 4, gets 28 + 16 = 44.
		super.vtblCall(/* id:         */28, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		// The returned pointer is detached from the Variant before the release loop runs, then
		// wrapped by IWMPPlaylistJCW's factory with false passed as the add-reference flag.
		result = (IWMPPlaylist)(jcw.WMPLib.jcw.IWMPPlaylistJCW.getIWMPPlaylistFromComPtr(args[0].detachUnknownPtr(),false)); // IWMPPlaylist
	 
		// Runs only after the result has been read, because the value lives in these Variants
		// until they are released.
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 32, paired with getPlaylist at 28. The playlist travels as one in slot, and nothing is
	 * read back.
	 */
	@Override
	public void setPlaylist(IWMPPlaylist ppdispPlaylist) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(ppdispPlaylist, false) // IWMPPlaylist
		};

		super.vtblCall(/* id:         */32, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Type code 8 is the COM VT_BSTR string type. The out slot therefore holds a string, which
	 * getString turns into a Java String after call id 36.
	 */
	@Override
	public String getColumns() throws ComJniException
	{
		String result = (String)null;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, (short) 8, true) // String
		};

		super.vtblCall(/* id:         */36, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		// Whatever string the call left in the slot is copied into Java before the Variant is
		// released.
		result = (String)(args[0].getString()); // String
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 40. Sends the column string as an in slot with code 8, the same code getColumns reads
	 * back.
	 */
	@Override
	public void setColumns(String pbstrColumns) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pbstrColumns, (short) 8, false) // String
		};

		super.vtblCall(/* id:         */40, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Type code 3 is the COM VT_I4 32-bit signed integer, matching Java int. The 0 only seeds the
	 * out slot and is replaced from args[0] after call id 44.
	 */
	@Override
	public int getColumnCount() throws ComJniException
	{
		int result = 0;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, (short) 3, true) // int
		};

		super.vtblCall(/* id:         */44, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result =         (int)(args[0].getInt()); // int
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 48. Reads a string out through a code 8 slot, like getColumns.
	 */
	@Override
	public String getColumnOrder() throws ComJniException
	{
		String result = (String)null;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, (short) 8, true) // String
		};

		super.vtblCall(/* id:         */48, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result = (String)(args[0].getString()); // String
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 52, the setter paired with getColumnOrder's 48.
	 */
	@Override
	public void setColumnOrder(String pbstrColumnOrder) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pbstrColumnOrder, (short) 8, false) // String
		};

		super.vtblCall(/* id:         */52, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * The boolean out slot takes no type code, so the Variant overload is chosen from the Java
	 * boolean type. The answer is read with getBoolean after id 56.
	 */
	@Override
	public boolean getColumnsVisible() throws ComJniException
	{
		boolean result = false;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, true) // boolean
		};

		super.vtblCall(/* id:         */56, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result =         (boolean)(args[0].getBoolean()); // boolean
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 60. The boolean goes in through the code-less overload and is marked input by false.
	 */
	@Override
	public void setColumnsVisible(boolean pVal) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pVal, false) // boolean
		};

		super.vtblCall(/* id:         */60, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 64. Boolean out slot, read back with getBoolean.
	 */
	@Override
	public boolean getDropDownVisible() throws ComJniException
	{
		boolean result = false;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, true) // boolean
		};

		super.vtblCall(/* id:         */64, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result =         (boolean)(args[0].getBoolean()); // boolean
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 68, the setter matching getDropDownVisible.
	 */
	@Override
	public void setDropDownVisible(boolean pVal) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pVal, false) // boolean
		};

		super.vtblCall(/* id:         */68, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 72. Single boolean out slot.
	 */
	@Override
	public boolean getPlaylistItemsVisible() throws ComJniException
	{
		boolean result = false;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, true) // boolean
		};

		super.vtblCall(/* id:         */72, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result =         (boolean)(args[0].getBoolean()); // boolean
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 76. Single boolean in slot.
	 */
	@Override
	public void setPlaylistItemsVisible(boolean pVal) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pVal, false) // boolean
		};

		super.vtblCall(/* id:         */76, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 80. Boolean getter, the same pattern as the other visibility flags.
	 */
	@Override
	public boolean getCheckboxesVisible() throws ComJniException
	{
		boolean result = false;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, true) // boolean
		};

		super.vtblCall(/* id:         */80, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result =         (boolean)(args[0].getBoolean()); // boolean
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 84, paired setter for the checkbox flag.
	 */
	@Override
	public void setCheckboxesVisible(boolean pVal) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pVal, false) // boolean
		};

		super.vtblCall(/* id:         */84, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 88. The colour comes back as a string through a code 8 out slot, with no parsing on the
	 * Java side.
	 */
	@Override
	public String getBackgroundColor() throws ComJniException
	{
		String result = (String)null;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, (short) 8, true) // String
		};

		super.vtblCall(/* id:         */88, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result = (String)(args[0].getString()); // String
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 92. The colour string is passed through as given, in a code 8 in slot.
	 */
	@Override
	public void setBackgroundColor(String pbstrColor) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pbstrColor, (short) 8, false) // String
		};

		super.vtblCall(/* id:         */92, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 96. String getter.
	 */
	@Override
	public String getForegroundColor() throws ComJniException
	{
		String result = (String)null;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, (short) 8, true) // String
		};

		super.vtblCall(/* id:         */96, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result = (String)(args[0].getString()); // String
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 100. String setter paired with id 96.
	 */
	@Override
	public void setForegroundColor(String pbstrColor) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pbstrColor, (short) 8, false) // String
		};

		super.vtblCall(/* id:         */100, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 104. String out slot, read with getString.
	 */
	@Override
	public String getDisabledItemColor() throws ComJniException
	{
		String result = (String)null;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, (short) 8, true) // String
		};

		super.vtblCall(/* id:         */104, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result = (String)(args[0].getString()); // String
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 108. String in slot.
	 */
	@Override
	public void setDisabledItemColor(String pbstrColor) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pbstrColor, (short) 8, false) // String
		};

		super.vtblCall(/* id:         */108, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 112. String getter.
	 */
	@Override
	public String getItemPlayingColor() throws ComJniException
	{
		String result = (String)null;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, (short) 8, true) // String
		};

		super.vtblCall(/* id:         */112, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result = (String)(args[0].getString()); // String
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 116. String setter.
	 */
	@Override
	public void setItemPlayingColor(String pbstrColor) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pbstrColor, (short) 8, false) // String
		};

		super.vtblCall(/* id:         */116, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 120. String getter.
	 */
	@Override
	public String getItemPlayingBackgroundColor() throws ComJniException
	{
		String result = (String)null;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, (short) 8, true) // String
		};

		super.vtblCall(/* id:         */120, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result = (String)(args[0].getString()); // String
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 124. String setter.
	 */
	@Override
	public void setItemPlayingBackgroundColor(String pbstrBackgroundColor) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pbstrBackgroundColor, (short) 8, false) // String
		};

		super.vtblCall(/* id:         */124, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 128. Returns the image setting as a plain string.
	 */
	@Override
	public String getBackgroundImage() throws ComJniException
	{
		String result = (String)null;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, (short) 8, true) // String
		};

		super.vtblCall(/* id:         */128, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result = (String)(args[0].getString()); // String
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 132. Sends the image string unchanged.
	 */
	@Override
	public void setBackgroundImage(String pbstrImage) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pbstrImage, (short) 8, false) // String
		};

		super.vtblCall(/* id:         */132, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 136. Boolean getter.
	 */
	@Override
	public boolean getAllowItemEditing() throws ComJniException
	{
		boolean result = false;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, true) // boolean
		};

		super.vtblCall(/* id:         */136, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result =         (boolean)(args[0].getBoolean()); // boolean
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 140. Boolean setter.
	 */
	@Override
	public void setAllowItemEditing(boolean pVal) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pVal, false) // boolean
		};

		super.vtblCall(/* id:         */140, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 144. Boolean getter.
	 */
	@Override
	public boolean getAllowColumnSorting() throws ComJniException
	{
		boolean result = false;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, true) // boolean
		};

		super.vtblCall(/* id:         */144, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result =         (boolean)(args[0].getBoolean()); // boolean
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 148. Boolean setter.
	 */
	@Override
	public void setAllowColumnSorting(boolean pVal) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pVal, false) // boolean
		};

		super.vtblCall(/* id:         */148, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 152. The list comes back as a single string, not a Java collection.
	 */
	@Override
	public String getDropDownList() throws ComJniException
	{
		String result = (String)null;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, (short) 8, true) // String
		};

		super.vtblCall(/* id:         */152, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result = (String)(args[0].getString()); // String
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 156. Sends the list as one string.
	 */
	@Override
	public void setDropDownList(String pbstrList) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pbstrList, (short) 8, false) // String
		};

		super.vtblCall(/* id:         */156, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 160. String getter.
	 */
	@Override
	public String getDropDownToolTip() throws ComJniException
	{
		String result = (String)null;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, (short) 8, true) // String
		};

		super.vtblCall(/* id:         */160, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result = (String)(args[0].getString()); // String
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 164. String setter.
	 */
	@Override
	public void setDropDownToolTip(String pbstrToolTip) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pbstrToolTip, (short) 8, false) // String
		};

		super.vtblCall(/* id:         */164, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 168. Boolean getter.
	 */
	@Override
	public boolean getCopying() throws ComJniException
	{
		boolean result = false;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, true) // boolean
		};

		super.vtblCall(/* id:         */168, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result =         (boolean)(args[0].getBoolean()); // boolean
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 172. Boolean setter.
	 */
	@Override
	public void setCopying(boolean pVal) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pVal, false) // boolean
		};

		super.vtblCall(/* id:         */172, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 176 takes no arguments, so the array is empty and the release loop runs zero times. The
	 * loop is kept so every method ends the same way.
	 */
	@Override
	public void copy() throws ComJniException
	{
		Variant []args = new Variant[]
		{
		};

		super.vtblCall(/* id:         */176, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 180. Argument-free call like copy.
	 */
	@Override
	public void abortCopy() throws ComJniException
	{
		Variant []args = new Variant[]
		{
		};

		super.vtblCall(/* id:         */180, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 184. Argument-free call that acts on whatever the control has selected.
	 */
	@Override
	public void deleteSelected() throws ComJniException
	{
		Variant []args = new Variant[]
		{
		};

		super.vtblCall(/* id:         */184, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 188. Argument-free call.
	 */
	@Override
	public void deleteSelectedFromLibrary() throws ComJniException
	{
		Variant []args = new Variant[]
		{
		};

		super.vtblCall(/* id:         */188, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 192. Argument-free call.
	 */
	@Override
	public void moveSelectedUp() throws ComJniException
	{
		Variant []args = new Variant[]
		{
		};

		super.vtblCall(/* id:         */192, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 196. Argument-free call.
	 */
	@Override
	public void moveSelectedDown() throws ComJniException
	{
		Variant []args = new Variant[]
		{
		};

		super.vtblCall(/* id:         */196, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 200. The target playlist is passed as an in slot through the object overload of Variant.
	 */
	@Override
	public void addSelectedToPlaylist(IWMPPlaylist pdispPlaylist) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pdispPlaylist, false) // IWMPPlaylist
		};

		super.vtblCall(/* id:         */200, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 204 uses two slots. args[0] carries nStartIndex in and args[1] receives the answer, so
	 * the result is read from index 1, not 0.
	 */
	@Override
	public int getNextSelectedItem(int nStartIndex) throws ComJniException
	{
		int result = 0;

		Variant []args = new Variant[]
		{
			/*in*/ new Variant(nStartIndex, (short) 3, false), // int
			/*out*/ new Variant(result, (short) 3, true) // int
		};

		super.vtblCall(/* id:         */204, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		// Index 1 because slot 0 holds the input.
		result =         (int)(args[1].getInt()); // int
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 208. Same in-then-out layout as getNextSelectedItem, with the result again taken from
	 * args[1].
	 */
	@Override
	public int getNextCheckedItem(int nStartIndex) throws ComJniException
	{
		int result = 0;

		Variant []args = new Variant[]
		{
			/*in*/ new Variant(nStartIndex, (short) 3, false), // int
			/*out*/ new Variant(result, (short) 3, true) // int
		};

		super.vtblCall(/* id:         */208, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result =         (int)(args[1].getInt()); // int
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 212. Both slots are inputs, sent in parameter order: the index as code 3, then the
	 * boolean through its code-less overload.
	 */
	@Override
	public void setSelectedState(int nIndex, boolean vbSelected) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(nIndex, (short) 3, false), // int
			/*in*/ new Variant(vbSelected, false) // boolean
		};

		super.vtblCall(/* id:         */212, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 216. Same two-input layout as setSelectedState.
	 */
	@Override
	public void setCheckedState(int nIndex, boolean vbChecked) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(nIndex, (short) 3, false), // int
			/*in*/ new Variant(vbChecked, false) // boolean
		};

		super.vtblCall(/* id:         */216, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 220. Sends a single code 3 index.
	 */
	@Override
	public void sortColumn(int nIndex) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(nIndex, (short) 3, false) // int
		};

		super.vtblCall(/* id:         */220, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 224. Sends an int index (code 3) followed by a string (code 8), in that order.
	 */
	@Override
	public void setColumnResizeMode(int nIndex, String newMode) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(nIndex, (short) 3, false), // int
			/*in*/ new Variant(newMode, (short) 8, false) // String
		};

		super.vtblCall(/* id:         */224, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 228. Sends two code 3 ints, the index first and then the width.
	 */
	@Override
	public void setColumnWidth(int nIndex, int nWidth) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(nIndex, (short) 3, false), // int
			/*in*/ new Variant(nWidth, (short) 3, false) // int
		};

		super.vtblCall(/* id:         */228, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 232. String getter.
	 */
	@Override
	public String getItemErrorColor() throws ComJniException
	{
		String result = (String)null;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, (short) 8, true) // String
		};

		super.vtblCall(/* id:         */232, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result = (String)(args[0].getString()); // String
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 236. String setter.
	 */
	@Override
	public void setItemErrorColor(String pbstrColor) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pbstrColor, (short) 8, false) // String
		};

		super.vtblCall(/* id:         */236, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 240. The count returns through a code 3 out slot, starting from 0 until the call writes
	 * it.
	 */
	@Override
	public int getItemCount() throws ComJniException
	{
		int result = 0;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, (short) 3, true) // int
		};

		super.vtblCall(/* id:         */240, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result =         (int)(args[0].getInt()); // int
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 244. The index goes in at args[0] and the media pointer comes out at args[1]. That
	 * pointer is detached and wrapped by IWMPMediaJCW's factory with false for the add-reference
	 * flag.
	 */
	@Override
	public IWMPMedia getItemMedia(int nIndex) throws ComJniException
	{
		IWMPMedia result = (IWMPMedia)null;

		Variant []args = new Variant[]
		{
			/*in*/ new Variant(nIndex, (short) 3, false), // int
			/*out*/ new Variant(result, true) // IWMPMedia
		};

		super.vtblCall(/* id:         */244, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		// Detaching happens before the release loop below touches args[1].
		result = (IWMPMedia)(jcw.WMPLib.jcw.IWMPMediaJCW.getIWMPMediaFromComPtr(args[1].detachUnknownPtr(),false)); // IWMPMedia
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 248. Same layout as getItemMedia, but the out pointer is wrapped through
	 * IWMPPlaylistJCW's factory.
	 */
	@Override
	public IWMPPlaylist getItemPlaylist(int nIndex) throws ComJniException
	{
		IWMPPlaylist result = (IWMPPlaylist)null;

		Variant []args = new Variant[]
		{
			/*in*/ new Variant(nIndex, (short) 3, false), // int
			/*out*/ new Variant(result, true) // IWMPPlaylist
		};

		super.vtblCall(/* id:         */248, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result = (IWMPPlaylist)(jcw.WMPLib.jcw.IWMPPlaylistJCW.getIWMPPlaylistFromComPtr(args[1].detachUnknownPtr(),false)); // IWMPPlaylist
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 252. Marshals exactly like getNextSelectedItem but calls a different entry, so the two
	 * are not interchangeable.
	 */
	@Override
	public int getNextSelectedItem2(int nStartIndex) throws ComJniException
	{
		int result = 0;

		Variant []args = new Variant[]
		{
			/*in*/ new Variant(nStartIndex, (short) 3, false), // int
			/*out*/ new Variant(result, (short) 3, true) // int
		};

		super.vtblCall(/* id:         */252, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result =         (int)(args[1].getInt()); // int
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 256. Same in-then-out layout, with the result read from args[1].
	 */
	@Override
	public int getNextCheckedItem2(int nStartIndex) throws ComJniException
	{
		int result = 0;

		Variant []args = new Variant[]
		{
			/*in*/ new Variant(nStartIndex, (short) 3, false), // int
			/*out*/ new Variant(result, (short) 3, true) // int
		};

		super.vtblCall(/* id:         */256, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result =         (int)(args[1].getInt()); // int
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 260. Two inputs, an int then a boolean.
	 */
	@Override
	public void setSelectedState2(int nIndex, boolean vbSelected) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(nIndex, (short) 3, false), // int
			/*in*/ new Variant(vbSelected, false) // boolean
		};

		super.vtblCall(/* id:         */260, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 264. Two inputs, an int then a boolean.
	 */
	@Override
	public void setCheckedState2(int nIndex, boolean vbChecked) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(nIndex, (short) 3, false), // int
			/*in*/ new Variant(vbChecked, false) // boolean
		};

		super.vtblCall(/* id:         */264, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 268. String getter.
	 */
	@Override
	public String getLeftStatus() throws ComJniException
	{
		String result = (String)null;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, (short) 8, true) // String
		};

		super.vtblCall(/* id:         */268, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result = (String)(args[0].getString()); // String
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 272. String setter.
	 */
	@Override
	public void setLeftStatus(String pbstrStatus) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pbstrStatus, (short) 8, false) // String
		};

		super.vtblCall(/* id:         */272, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 276. String getter.
	 */
	@Override
	public String getRightStatus() throws ComJniException
	{
		String result = (String)null;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, (short) 8, true) // String
		};

		super.vtblCall(/* id:         */276, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result = (String)(args[0].getString()); // String
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 280. String setter.
	 */
	@Override
	public void setRightStatus(String pbstrStatus) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pbstrStatus, (short) 8, false) // String
		};

		super.vtblCall(/* id:         */280, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 284. Boolean getter.
	 */
	@Override
	public boolean getEditButtonVisible() throws ComJniException
	{
		boolean result = false;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, true) // boolean
		};

		super.vtblCall(/* id:         */284, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result =         (boolean)(args[0].getBoolean()); // boolean
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 288. Boolean setter.
	 */
	@Override
	public void setEditButtonVisible(boolean pVal) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pVal, false) // boolean
		};

		super.vtblCall(/* id:         */288, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 292. String getter.
	 */
	@Override
	public String getDropDownImage() throws ComJniException
	{
		String result = (String)null;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, (short) 8, true) // String
		};

		super.vtblCall(/* id:         */292, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result = (String)(args[0].getString()); // String
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 296. String setter.
	 */
	@Override
	public void setDropDownImage(String pbstrImage) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pbstrImage, (short) 8, false) // String
		};

		super.vtblCall(/* id:         */296, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 300. String getter.
	 */
	@Override
	public String getDropDownBackgroundImage() throws ComJniException
	{
		String result = (String)null;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, (short) 8, true) // String
		};

		super.vtblCall(/* id:         */300, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result = (String)(args[0].getString()); // String
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 304. String setter.
	 */
	@Override
	public void setDropDownBackgroundImage(String pbstrImage) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pbstrImage, (short) 8, false) // String
		};

		super.vtblCall(/* id:         */304, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 308. The float out slot has no type code, so the float overload of Variant is chosen, and
	 * the value is read back with getFloat.
	 */
	@Override
	public float getHueShift() throws ComJniException
	{
		float result = 0;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, true) // float
		};

		super.vtblCall(/* id:         */308, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result =         (float)(args[0].getFloat()); // float
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 312. Float in slot through the code-less overload.
	 */
	@Override
	public void setHueShift(float pVal) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pVal, false) // float
		};

		super.vtblCall(/* id:         */312, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 316. Float getter like getHueShift.
	 */
	@Override
	public float getSaturation() throws ComJniException
	{
		float result = 0;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, true) // float
		};

		super.vtblCall(/* id:         */316, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result =         (float)(args[0].getFloat()); // float
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 320. Float setter.
	 */
	@Override
	public void setSaturation(float pVal) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pVal, false) // float
		};

		super.vtblCall(/* id:         */320, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 324. String getter.
	 */
	@Override
	public String getStatusColor() throws ComJniException
	{
		String result = (String)null;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, (short) 8, true) // String
		};

		super.vtblCall(/* id:         */324, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result = (String)(args[0].getString()); // String
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 328. String setter.
	 */
	@Override
	public void setStatusColor(String pbstrColor) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pbstrColor, (short) 8, false) // String
		};

		super.vtblCall(/* id:         */328, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 332. Boolean getter.
	 */
	@Override
	public boolean getToolbarVisible() throws ComJniException
	{
		boolean result = false;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, true) // boolean
		};

		super.vtblCall(/* id:         */332, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result =         (boolean)(args[0].getBoolean()); // boolean
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 336. Boolean setter.
	 */
	@Override
	public void setToolbarVisible(boolean pVal) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pVal, false) // boolean
		};

		super.vtblCall(/* id:         */336, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 340. String getter.
	 */
	@Override
	public String getItemSelectedColor() throws ComJniException
	{
		String result = (String)null;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, (short) 8, true) // String
		};

		super.vtblCall(/* id:         */340, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result = (String)(args[0].getString()); // String
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 344. String setter.
	 */
	@Override
	public void setItemSelectedColor(String pbstrColor) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pbstrColor, (short) 8, false) // String
		};

		super.vtblCall(/* id:         */344, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 348. String getter.
	 */
	@Override
	public String getItemSelectedFocusLostColor() throws ComJniException
	{
		String result = (String)null;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, (short) 8, true) // String
		};

		super.vtblCall(/* id:         */348, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result = (String)(args[0].getString()); // String
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 352. String setter.
	 */
	@Override
	public void setItemSelectedFocusLostColor(String pbstrFocusLostColor) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pbstrFocusLostColor, (short) 8, false) // String
		};

		super.vtblCall(/* id:         */352, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 356. String getter.
	 */
	@Override
	public String getItemSelectedBackgroundColor() throws ComJniException
	{
		String result = (String)null;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, (short) 8, true) // String
		};

		super.vtblCall(/* id:         */356, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result = (String)(args[0].getString()); // String
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 360. String setter.
	 */
	@Override
	public void setItemSelectedBackgroundColor(String pbstrColor) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pbstrColor, (short) 8, false) // String
		};

		super.vtblCall(/* id:         */360, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 364. String getter.
	 */
	@Override
	public String getItemSelectedBackgroundFocusLostColor() throws ComJniException
	{
		String result = (String)null;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, (short) 8, true) // String
		};

		super.vtblCall(/* id:         */364, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result = (String)(args[0].getString()); // String
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 368. String setter.
	 */
	@Override
	public void setItemSelectedBackgroundFocusLostColor(String pbstrFocusLostColor) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pbstrFocusLostColor, (short) 8, false) // String
		};

		super.vtblCall(/* id:         */368, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 372. String getter.
	 */
	@Override
	public String getBackgroundSplitColor() throws ComJniException
	{
		String result = (String)null;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, (short) 8, true) // String
		};

		super.vtblCall(/* id:         */372, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result = (String)(args[0].getString()); // String
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 376. String setter.
	 */
	@Override
	public void setBackgroundSplitColor(String pbstrColor) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pbstrColor, (short) 8, false) // String
		};

		super.vtblCall(/* id:         */376, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}
	 
	
	/**
	 * Id 380. String getter.
	 */
	@Override
	public String getStatusTextColor() throws ComJniException
	{
		String result = (String)null;

		Variant []args = new Variant[]
		{
			/*out*/ new Variant(result, (short) 8, true) // String
		};

		super.vtblCall(/* id:         */380, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		result = (String)(args[0].getString()); // String
	 
		for (int i = 0; i < args.length; ++i) args[i].release();
		return result;
	}
	 
	
	/**
	 * Id 384 is the highest id in the class, so a method added after this one would continue at
	 * 388.
	 */
	@Override
	public void setStatusTextColor(String pbstrColor) throws ComJniException
	{
		Variant []args = new Variant[]
		{
			/*in*/ new Variant(pbstrColor, (short) 8, false) // String
		};

		super.vtblCall(/* id:         */384, 
					   /* args:       */args, 
					   /* iidFuncMem: */IWMPPlaylistCtrl.IID);

		for (int i = 0; i < args.length; ++i) args[i].release();
	}

}
