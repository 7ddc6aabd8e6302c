package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IAppDispatch;

/**
 * JCW derived IAppDispatch interface.
 */
public class IAppDispatchJCW 
	extends IDispatchJCW 
	implements IAppDispatch, IDispatch
{

	public static IAppDispatch getIAppDispatchFromComPtr(int comPtr, boolean bAddRef) 
		throws ComJniException 
    {
		// A zero pointer yields null rather than a wrapper, so callers must check the result
		// before use.
		return (comPtr == 0) ? null : new IAppDispatchJCW(comPtr, bAddRef);
    }
	
	public static IAppDispatch getIAppDispatchFromComPtr(int comPtr) 				
        throws ComJniException  
    {
		// Unlike the two-argument form, this form queries the pointer for IAppDispatch.IID.
		return (comPtr == 0) ? null : new IAppDispatchJCW(comPtr);
    }
    
    /**
     * Get an IAppDispatch instance from an IUnknown interface object that might be 
     * implemented by an IAppDispatch object.
     * Attempting to call this method with an IUnknown object that does not implement 
     * the IAppDispatch interface, or that otherwise cannot be cast to an IAppDispatch 
     * will result in an exeception.
     * 
     * @return A new IAppDispatch instance which supplies JCW Wrapper access to the 
     * ComJni/COM interface object.
     * 
     * @throws ComJniException if the argument object does not support the IAppDispatch interface 
     * or cannot be cast to an IAppDispatch.
     */
    public static IAppDispatch getIAppDispatchFromUnknown(IUnknown unk) 
    	throws ComJniException 
    {
        // A null IUnknown yields null, and no query is made.
        return (unk == null) ? null : new IAppDispatchJCW(unk);
    }

    /**
     * Convert ComPtr integer to a IAppDispatch object.
     * If releaseComPtr is true, the comPtr will be released in the constructor.
     */
    public static IAppDispatch convertComPtrToIAppDispatch(int comPtr, 
		boolean releaseComPtr)
        throws ComJniException  
    {
        // A zero pointer returns null before any constructor runs, so releaseComPtr has no effect
        // in that case.
        return (comPtr == 0) ? null : new IAppDispatchJCW(comPtr, true, releaseComPtr);
    }

	/** 
	 * Create an instance of IAppDispatchJCW object.
	 * 
	 * @param comPtr Com Interface Pointer Object.
	 * @param bAddRef Adds a reference to com interface pointer object if this value
	 * is set to true. The Wrapper must be released to call release. 
	 * 
	 * @exception ComJniException if AddRef fails or argument is not an IAppDispatch.
	 */
	protected IAppDispatchJCW(int comPtr, boolean bAddRef)  
		throws ComJniException 
    {
        // No IID is passed, so the pointer is wrapped without a QueryInterface. The caller must
        // pass a pointer that already is an IAppDispatch.
        super(comPtr, bAddRef);
    }
    
	/** 
	 * Create an instance of IAppDispatchJCW object.
	 * QueryInterfaces(IUnknown) for the IAppDispatch interface on the provided
	 * com pointer. 
	 * 
	 * @param comPtr Com Interface Pointer Object.
	 * 
	 * @exception ComJniException if QueryInterface fails or argument is not an IAppDispatch. 
	 */
	protected IAppDispatchJCW(int comPtr) 
		throws ComJniException 
    {
        // The IID is fixed to IAppDispatch.IID, the same IID every method below passes to
        // vtblCall.
        super(comPtr, IAppDispatch.IID);
    }

	/** 
	 * Create an instance of IAppDispatchJCW object.
	 * QueryInterfaces(IUnknown) for the specified interface IID on the provided
	 * com pointer. 
	 * 
	 * @param comPtr Com Interface Pointer Object.
	 * @param iid InterfaceIID to query the ptr object for.
	 * 
	 * @exception ComJniException if QueryInterface fails or argument is not an IAppDispatch. 
	 */
	protected IAppDispatchJCW(int comPtr,Guid iid) 
		throws ComJniException 
    {
        super(comPtr,iid);
    }

	/** 
	 * Create an instance of IAppDispatchJCW object from an IUnknown.
	 * QueryInterfaces(IUnknown) for the IAppDispatch interface on the provided
	 * com pointer. 
	 * 
	 * @param unk an Iunknown object.
	 * 
	 * @exception ComJniException if QueryInterface fails or the
	 * IUnknown is not wrapping an IAppDispatch. 
	 */
	protected IAppDispatchJCW(IUnknown unk) 
		throws ComJniException 
    {
        // A null unk never reaches here through getIAppDispatchFromUnknown, which returns null
        // first.
        super(unk, IAppDispatch.IID);
    }
    
	/** 
	 * Create an instance of IAppDispatchJCW object from an IUnknown.
	 * QueryInterfaces(IUnknown) for the specified interface IID on the provided
	 * com pointer. 
	 * 
	 * @param unk an Iunknown object.
	 * @param iid InterfaceIID to query the ptr object for.
	 * 
	 * @exception ComJniException if QueryInterface fails or argument is not an IAppDispatch. 
	 */
	protected IAppDispatchJCW(IUnknown unk, Guid iid) 
		throws ComJniException 
    {
        super(unk, iid);
    }

	/** 
	 * Create an instance of IAppDispatchJCW object for the IAppDispatch interface.
	 * 
	 * @param comPtr Com Interface Pointer Object.
	 * @param useQI Not used; the IAppDispatch IID is always passed on.
	 * @param releaseComPtr True if the com pointer should be released.
	 * 
	 * @exception ComJniException if QueryInterface fails or argument is not an IAppDispatch. 
	 */
	protected IAppDispatchJCW(int comPtr, boolean useQI, boolean releaseComPtr) 
		throws ComJniException 
    {
        super(comPtr, IAppDispatch.IID, releaseComPtr);
    }

	/**
	 * Create an instance of IAppDispatchJCW object for the specified interface IID.
	 * 
	 * @param comPtr Com Interface Pointer Object.
	 * @param iid IAppDispatch InterfaceIID to query ptr object for.
	 * @param releaseComPtr True if the com pointer should be released.
	 * 
	 * @exception ComJniException if QueryInterface fails or argument is not an IAppDispatch. 
	 */
	protected IAppDispatchJCW(int comPtr, Guid iid, boolean releaseComPtr) throws 
		ComJniException 
    {
        super(comPtr, iid, releaseComPtr);
    }

    /**
     * Method GetTitlebarVisible, member of interface IAppDispatch
     * 
     * @return boolean returns Place holder for transformed return value	
     * @throws ComJniException  
     */
    @Override
    public boolean getTitlebarVisible() 
    	throws ComJniException 
	{
    	// Slots 0 to 2 hold the IUnknown methods and slots 3 to 6 hold the IDispatch methods, so 7
    	// is the first IAppDispatch slot. Each slot is one 4-byte pointer, matching the int
    	// comPtr, so this call goes to byte offset 7*4 = 28. Every index in this class must follow
    	// the interface's declaration order. Inserting or reordering a method shifts every later
    	// offset.
    	final int methodIndex = 7;
		boolean rv = false;
		// The second constructor argument is true for the slot that receives the result and false
		// for values passed in.
		Variant[] args = {
			new Variant(rv, true), // Place holder for transformed return value	
		};
	
		// The offset is in bytes, not slots. Passing methodIndex alone would reach a different
		// vtable entry.
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		// The result must be read before the loop below releases the arguments, while the Variant
		// still holds it.
		rv = args[0].getBoolean();
	
		// Every argument Variant is released after the call, both result slots and inputs.
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
		return rv;
	}

    /**
     * Property  Set  TitlebarVisible, member of interface IAppDispatch
     *
     * @param pVal New property value. 
     * @throws ComJniException
     */
    @Override
    public void setTitlebarVisible(boolean pVal) 
    	throws ComJniException 
   	{
    	// A property put follows its get in the vtable, so each setter sits one slot after its
    	// getter: 8*4 = 32.
    	final int methodIndex = 8;
		Variant[] args =
		{
			new Variant(pVal, false),
		};
		
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
		
		// Input Variants are released too, even though nothing is read back from them.
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
	}

    /**
     * Method GetTitlebarAutoHide, member of interface IAppDispatch
     * 
     * @return boolean returns Place holder for transformed return value	
     * @throws ComJniException  
     */
    @Override
    public boolean getTitlebarAutoHide() 
    	throws ComJniException 
	{
    	final int methodIndex = 9;
		boolean rv = false;
		Variant[] args = {
			new Variant(rv, true), // Place holder for transformed return value	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		rv = args[0].getBoolean();
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
		return rv;
	}

    /**
     * Property  Set  TitlebarAutoHide, member of interface IAppDispatch
     *
     * @param pVal New property value. 
     * @throws ComJniException
     */
    @Override
    public void setTitlebarAutoHide(boolean pVal) 
    	throws ComJniException 
   	{
    	final int methodIndex = 10;
		Variant[] args =
		{
			new Variant(pVal, false),
		};
		
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
		
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
	}

    /**
     * Method GetCurrentTask, member of interface IAppDispatch
     * 
     * @return String returns Place holder for transformed return value	
     * @throws ComJniException  
     */
    @Override
    public String getCurrentTask() 
    	throws ComJniException 
	{
    	// The result slot is typed VT_BSTR explicitly, because the null placeholder carries no
    	// type of its own.
    	final int methodIndex = 11;
		String rv = null;
		Variant[] args = {
			new Variant(rv, Variant.VT_BSTR, true), // Place holder for transformed return value	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		// The string is read before the release loop frees the BSTR slot.
		rv = args[0].getString();
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
		return rv;
	}

    /**
     * Property  Set  CurrentTask, member of interface IAppDispatch
     *
     * @param pVal New property value. 
     * @throws ComJniException
     */
    @Override
    public void setCurrentTask(String pVal) 
    	throws ComJniException 
   	{
    	// The string goes in as a VT_BSTR input, with the flag set to false.
    	final int methodIndex = 12;
		Variant[] args =
		{
			new Variant(pVal, Variant.VT_BSTR, false),
		};
		
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
		
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
	}

    /**
     * Method GetSettingsVisible, member of interface IAppDispatch
     * 
     * @return boolean returns Place holder for transformed return value	
     * @throws ComJniException  
     */
    @Override
    public boolean getSettingsVisible() 
    	throws ComJniException 
	{
    	final int methodIndex = 13;
		boolean rv = false;
		Variant[] args = {
			new Variant(rv, true), // Place holder for transformed return value	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		rv = args[0].getBoolean();
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
		return rv;
	}

    /**
     * Property  Set  SettingsVisible, member of interface IAppDispatch
     *
     * @param pVal New property value. 
     * @throws ComJniException
     */
    @Override
    public void setSettingsVisible(boolean pVal) 
    	throws ComJniException 
   	{
    	final int methodIndex = 14;
		Variant[] args =
		{
			new Variant(pVal, false),
		};
		
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
		
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
	}

    /**
     * Method GetPlaylistVisible, member of interface IAppDispatch
     * 
     * @return boolean returns Place holder for transformed return value	
     * @throws ComJniException  
     */
    @Override
    public boolean getPlaylistVisible() 
    	throws ComJniException 
	{
    	final int methodIndex = 15;
		boolean rv = false;
		Variant[] args = {
			new Variant(rv, true), // Place holder for transformed return value	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		rv = args[0].getBoolean();
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
		return rv;
	}

    /**
     * Property  Set  PlaylistVisible, member of interface IAppDispatch
     *
     * @param pVal New property value. 
     * @throws ComJniException
     */
    @Override
    public void setPlaylistVisible(boolean pVal) 
    	throws ComJniException 
   	{
    	final int methodIndex = 16;
		Variant[] args =
		{
			new Variant(pVal, false),
		};
		
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
		
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
	}

    /**
     * Method GotoSkinMode, member of interface IAppDispatch
     * 
     * @throws ComJniException  
     */
    @Override
    public void gotoSkinMode() 
    	throws ComJniException 
	{
    	final int methodIndex = 17;
		// There are no arguments and no result. The empty array still goes through vtblCall, and
		// the release loop does nothing.
		Variant[] args = {
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
	}

    /**
     * Method NavigatePrevious, member of interface IAppDispatch
     * 
     * @throws ComJniException  
     */
    @Override
    public void navigatePrevious() 
    	throws ComJniException 
	{
    	final int methodIndex = 18;
		Variant[] args = {
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
	}

    /**
     * Method NavigateNext, member of interface IAppDispatch
     * 
     * @throws ComJniException  
     */
    @Override
    public void navigateNext() 
    	throws ComJniException 
	{
    	final int methodIndex = 19;
		Variant[] args = {
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
	}

    /**
     * Method GoFullScreen, member of interface IAppDispatch
     * 
     * @throws ComJniException  
     */
    @Override
    public void goFullScreen() 
    	throws ComJniException 
	{
    	final int methodIndex = 20;
		Variant[] args = {
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
	}

    /**
     * Method GetFullScreenEnabled, member of interface IAppDispatch
     * 
     * @return boolean returns Place holder for transformed return value	
     * @throws ComJniException  
     */
    @Override
    public boolean getFullScreenEnabled() 
    	throws ComJniException 
	{
    	// This is a read-only property with no setter, so the next method takes the very next
    	// slot, 22.
    	final int methodIndex = 21;
		boolean rv = false;
		Variant[] args = {
			new Variant(rv, true), // Place holder for transformed return value	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		rv = args[0].getBoolean();
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
		return rv;
	}

    /**
     * Method GetServiceLoginVisible, member of interface IAppDispatch
     * 
     * @return boolean returns Place holder for transformed return value	
     * @throws ComJniException  
     */
    @Override
    public boolean getServiceLoginVisible() 
    	throws ComJniException 
	{
    	final int methodIndex = 22;
		boolean rv = false;
		Variant[] args = {
			new Variant(rv, true), // Place holder for transformed return value	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		rv = args[0].getBoolean();
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
		return rv;
	}

    /**
     * Method GetServiceLoginSignedIn, member of interface IAppDispatch
     * 
     * @return boolean returns Place holder for transformed return value	
     * @throws ComJniException  
     */
    @Override
    public boolean getServiceLoginSignedIn() 
    	throws ComJniException 
	{
    	final int methodIndex = 23;
		boolean rv = false;
		Variant[] args = {
			new Variant(rv, true), // Place holder for transformed return value	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		rv = args[0].getBoolean();
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
		return rv;
	}

    /**
     * Method ServiceLogin, member of interface IAppDispatch
     * 
     * @throws ComJniException  
     */
    @Override
    public void serviceLogin() 
    	throws ComJniException 
	{
    	final int methodIndex = 24;
		Variant[] args = {
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
	}

    /**
     * Method ServiceLogout, member of interface IAppDispatch
     * 
     * @throws ComJniException  
     */
    @Override
    public void serviceLogout() 
    	throws ComJniException 
	{
    	final int methodIndex = 25;
		Variant[] args = {
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
	}

    /**
     * Method ServiceGetInfo, member of interface IAppDispatch
     * 
     * @param bstrItem 
     * @return Variant returns Place holder for transformed return value	
     * @throws ComJniException  
     */
    @Override
    public Variant getServiceGetInfo(String bstrItem) 
    	throws ComJniException 
	{
    	// The offset is 26*4 = 104, between ServiceLogout at 25 and GetNavigatePreviousEnabled at
    	// 27.
    	final int methodIndex = 26;
		Variant rv = new Variant();
		// The result slot is the last parameter, after the input string, so its index depends on
		// how many inputs come before it.
		Variant[] args = {
			new Variant(bstrItem, Variant.VT_BSTR, false), // transformed in argument	
			new Variant(rv, true), // Place holder for transformed return value	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		// The result is taken from args[1], the placeholder's position, before the loop releases
		// both arguments.
		rv = args[1].getVariant();
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
		return rv;
	}

    /**
     * Method GetNavigatePreviousEnabled, member of interface IAppDispatch
     * 
     * @return boolean returns Place holder for transformed return value	
     * @throws ComJniException  
     */
    @Override
    public boolean getNavigatePreviousEnabled() 
    	throws ComJniException 
	{
    	final int methodIndex = 27;
		boolean rv = false;
		Variant[] args = {
			new Variant(rv, true), // Place holder for transformed return value	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		rv = args[0].getBoolean();
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
		return rv;
	}

    /**
     * Method GetNavigateNextEnabled, member of interface IAppDispatch
     * 
     * @return boolean returns Place holder for transformed return value	
     * @throws ComJniException  
     */
    @Override
    public boolean getNavigateNextEnabled() 
    	throws ComJniException 
	{
    	final int methodIndex = 28;
		boolean rv = false;
		Variant[] args = {
			new Variant(rv, true), // Place holder for transformed return value	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		rv = args[0].getBoolean();
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
		return rv;
	}

    /**
     * Method NavigateToAddress, member of interface IAppDispatch
     * 
     * @param address 
     * @throws ComJniException  
     */
    @Override
    public void navigateToAddress(String address) 
    	throws ComJniException 
	{
    	// The address goes in as a VT_BSTR input, with no result slot.
    	final int methodIndex = 29;
		Variant[] args = {
			new Variant(address, Variant.VT_BSTR, false), // transformed in argument	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
	}

    /**
     * Method GetGlassEnabled, member of interface IAppDispatch
     * 
     * @return boolean returns Place holder for transformed return value	
     * @throws ComJniException  
     */
    @Override
    public boolean getGlassEnabled() 
    	throws ComJniException 
	{
    	final int methodIndex = 30;
		boolean rv = false;
		Variant[] args = {
			new Variant(rv, true), // Place holder for transformed return value	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		rv = args[0].getBoolean();
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
		return rv;
	}

    /**
     * Method GetInVistaPlus, member of interface IAppDispatch
     * 
     * @return boolean returns Place holder for transformed return value	
     * @throws ComJniException  
     */
    @Override
    public boolean getInVistaPlus() 
    	throws ComJniException 
	{
    	final int methodIndex = 31;
		boolean rv = false;
		Variant[] args = {
			new Variant(rv, true), // Place holder for transformed return value	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		rv = args[0].getBoolean();
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
		return rv;
	}

    /**
     * Method AdjustLeft, member of interface IAppDispatch
     * 
     * @param nDistance 
     * @throws ComJniException  
     */
    @Override
    public void adjustLeft(int nDistance) 
    	throws ComJniException 
	{
    	// nDistance goes in as a 32-bit VT_I4 value.
    	final int methodIndex = 32;
		Variant[] args = {
			new Variant(nDistance, Variant.VT_I4, false), // transformed in argument	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
	}

    /**
     * Method GetTaskbarVisible, member of interface IAppDispatch
     * 
     * @return boolean returns Place holder for transformed return value	
     * @throws ComJniException  
     */
    @Override
    public boolean getTaskbarVisible() 
    	throws ComJniException 
	{
    	final int methodIndex = 33;
		boolean rv = false;
		Variant[] args = {
			new Variant(rv, true), // Place holder for transformed return value	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		rv = args[0].getBoolean();
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
		return rv;
	}

    /**
     * Property  Set  TaskbarVisible, member of interface IAppDispatch
     *
     * @param pVal New property value. 
     * @throws ComJniException
     */
    @Override
    public void setTaskbarVisible(boolean pVal) 
    	throws ComJniException 
   	{
    	// This setter sits one slot after getTaskbarVisible at 33, giving 34*4 = 136.
    	final int methodIndex = 34;
		Variant[] args =
		{
			new Variant(pVal, false),
		};
		
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
		
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
	}

    /**
     * Method GetDPI, member of interface IAppDispatch
     * 
     * @return int returns Place holder for transformed return value	
     * @throws ComJniException  
     */
    @Override
    public int getDPI() 
    	throws ComJniException 
	{
    	// VT_I4 is given explicitly so the result slot holds a 32-bit integer. The offset is 35*4
    	// = 140.
    	final int methodIndex = 35;
		int rv = 0;
		Variant[] args = {
			new Variant(rv, Variant.VT_I4, true), // Place holder for transformed return value	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		// The value is read before the release loop runs.
		rv = args[0].getInt();
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
		return rv;
	}

    /**
     * Method GetPreviousEnabled, member of interface IAppDispatch
     * 
     * @return boolean returns Place holder for transformed return value	
     * @throws ComJniException  
     */
    @Override
    public boolean getPreviousEnabled() 
    	throws ComJniException 
	{
    	final int methodIndex = 36;
		boolean rv = false;
		Variant[] args = {
			new Variant(rv, true), // Place holder for transformed return value	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		rv = args[0].getBoolean();
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
		return rv;
	}

    /**
     * Method GetPlayLibraryItemEnabled, member of interface IAppDispatch
     * 
     * @return boolean returns Place holder for transformed return value	
     * @throws ComJniException  
     */
    @Override
    public boolean getPlayLibraryItemEnabled() 
    	throws ComJniException 
	{
    	final int methodIndex = 37;
		boolean rv = false;
		Variant[] args = {
			new Variant(rv, true), // Place holder for transformed return value	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		rv = args[0].getBoolean();
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
		return rv;
	}

    /**
     * Method Previous, member of interface IAppDispatch
     * 
     * @throws ComJniException  
     */
    @Override
    public void previous() 
    	throws ComJniException 
	{
    	// There are no arguments. The release loop does nothing, and only the slot offset 38*4 =
    	// 152 matters.
    	final int methodIndex = 38;
		Variant[] args = {
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
	}

    /**
     * Method GetTitlebarCurrentlyVisible, member of interface IAppDispatch
     * 
     * @return boolean returns Place holder for transformed return value	
     * @throws ComJniException  
     */
    @Override
    public boolean getTitlebarCurrentlyVisible() 
    	throws ComJniException 
	{
    	final int methodIndex = 39;
		boolean rv = false;
		Variant[] args = {
			new Variant(rv, true), // Place holder for transformed return value	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		rv = args[0].getBoolean();
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
		return rv;
	}

    /**
     * Method GetMenubarCurrentlyVisible, member of interface IAppDispatch
     * 
     * @return boolean returns Place holder for transformed return value	
     * @throws ComJniException  
     */
    @Override
    public boolean getMenubarCurrentlyVisible() 
    	throws ComJniException 
	{
    	final int methodIndex = 40;
		boolean rv = false;
		Variant[] args = {
			new Variant(rv, true), // Place holder for transformed return value	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		rv = args[0].getBoolean();
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
		return rv;
	}

    /**
     * Method GetBgPluginRunning, member of interface IAppDispatch
     * 
     * @return boolean returns Place holder for transformed return value	
     * @throws ComJniException  
     */
    @Override
    public boolean getBgPluginRunning() 
    	throws ComJniException 
	{
    	final int methodIndex = 41;
		boolean rv = false;
		Variant[] args = {
			new Variant(rv, true), // Place holder for transformed return value	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		rv = args[0].getBoolean();
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
		return rv;
	}

    /**
     * Method ConfigurePlugins, member of interface IAppDispatch
     * 
     * @param nType 
     * @throws ComJniException  
     */
    @Override
    public void configurePlugins(int nType) 
    	throws ComJniException 
	{
    	// nType goes in as a 32-bit VT_I4 value.
    	final int methodIndex = 42;
		Variant[] args = {
			new Variant(nType, Variant.VT_I4, false), // transformed in argument	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
	}

    /**
     * Method GetTimeString, member of interface IAppDispatch
     * 
     * @param dTime 
     * @return String returns Place holder for transformed return value	
     * @throws ComJniException  
     */
    @Override
    public String getTimeString(double dTime) 
    	throws ComJniException 
	{
    	final int methodIndex = 43;
		String rv = null;
		// dTime goes in as VT_R8 at args[0], and the BSTR result comes back at args[1].
		Variant[] args = {
			new Variant(dTime, Variant.VT_R8, false), // transformed in argument	
			new Variant(rv, Variant.VT_BSTR, true), // Place holder for transformed return value	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		// Index 1 must match the placeholder's position in args. Reading args[0] would return the
		// input instead.
		rv = args[1].getString();
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
		return rv;
	}

    /**
     * Method GetMaximized, member of interface IAppDispatch
     * 
     * @return boolean returns Place holder for transformed return value	
     * @throws ComJniException  
     */
    @Override
    public boolean getMaximized() 
    	throws ComJniException 
	{
    	final int methodIndex = 44;
		boolean rv = false;
		Variant[] args = {
			new Variant(rv, true), // Place holder for transformed return value	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		rv = args[0].getBoolean();
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
		return rv;
	}

    /**
     * Method GetTop, member of interface IAppDispatch
     * 
     * @return int returns Place holder for transformed return value	
     * @throws ComJniException  
     */
    @Override
    public int getTop() 
    	throws ComJniException 
	{
    	// Top, Left, Width and Height each have a get/put pair, so their slots run from 45 to 52
    	// in that order: 45*4 = 180.
    	final int methodIndex = 45;
		int rv = 0;
		Variant[] args = {
			new Variant(rv, Variant.VT_I4, true), // Place holder for transformed return value	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		rv = args[0].getInt();
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
		return rv;
	}

    /**
     * Property  Set  Top, member of interface IAppDispatch
     *
     * @param pVal New property value. 
     * @throws ComJniException
     */
    @Override
    public void setTop(int pVal) 
    	throws ComJniException 
   	{
    	// The put for Top follows its get at 45, giving 46*4 = 184.
    	final int methodIndex = 46;
		Variant[] args =
		{
			new Variant(pVal, Variant.VT_I4, false),
		};
		
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
		
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
	}

    /**
     * Method GetLeft, member of interface IAppDispatch
     * 
     * @return int returns Place holder for transformed return value	
     * @throws ComJniException  
     */
    @Override
    public int getLeft() 
    	throws ComJniException 
	{
    	final int methodIndex = 47;
		int rv = 0;
		Variant[] args = {
			new Variant(rv, Variant.VT_I4, true), // Place holder for transformed return value	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		rv = args[0].getInt();
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
		return rv;
	}

    /**
     * Property  Set  Left, member of interface IAppDispatch
     *
     * @param pVal New property value. 
     * @throws ComJniException
     */
    @Override
    public void setLeft(int pVal) 
    	throws ComJniException 
   	{
    	// The put for Left follows its get at 47, giving 48*4 = 192.
    	final int methodIndex = 48;
		Variant[] args =
		{
			new Variant(pVal, Variant.VT_I4, false),
		};
		
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
		
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
	}

    /**
     * Method GetWidth, member of interface IAppDispatch
     * 
     * @return int returns Place holder for transformed return value	
     * @throws ComJniException  
     */
    @Override
    public int getWidth() 
    	throws ComJniException 
	{
    	final int methodIndex = 49;
		int rv = 0;
		Variant[] args = {
			new Variant(rv, Variant.VT_I4, true), // Place holder for transformed return value	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		rv = args[0].getInt();
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
		return rv;
	}

    /**
     * Property  Set  Width, member of interface IAppDispatch
     *
     * @param pVal New property value. 
     * @throws ComJniException
     */
    @Override
    public void setWidth(int pVal) 
    	throws ComJniException 
   	{
    	// The put for Width follows its get at 49, giving 50*4 = 200.
    	final int methodIndex = 50;
		Variant[] args =
		{
			new Variant(pVal, Variant.VT_I4, false),
		};
		
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
		
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
	}

    /**
     * Method GetHeight, member of interface IAppDispatch
     * 
     * @return int returns Place holder for transformed return value	
     * @throws ComJniException  
     */
    @Override
    public int getHeight() 
    	throws ComJniException 
	{
    	final int methodIndex = 51;
		int rv = 0;
		Variant[] args = {
			new Variant(rv, Variant.VT_I4, true), // Place holder for transformed return value	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		rv = args[0].getInt();
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
		return rv;
	}

    /**
     * Property  Set  Height, member of interface IAppDispatch
     *
     * @param pVal New property value. 
     * @throws ComJniException
     */
    @Override
    public void setHeight(int pVal) 
    	throws ComJniException 
   	{
    	// The put for Height follows its get at 51, giving 52*4 = 208.
    	final int methodIndex = 52;
		Variant[] args =
		{
			new Variant(pVal, Variant.VT_I4, false),
		};
		
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
		
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
	}

    /**
     * Method SetWindowPos, member of interface IAppDispatch
     * 
     * @param lTop 
     * @param lLeft 
     * @param lWidth 
     * @param lHeight 
     * @throws ComJniException  
     */
    @Override
    public void setWindowPos(int lTop, int lLeft, int lWidth, int lHeight) 
    	throws ComJniException 
	{
    	// SetWindowPos comes right after the Height pair, at 53*4 = 212.
    	final int methodIndex = 53;
		// Arguments must stay in top, left, width, height order, because the callee takes them by
		// position and not by name.
		Variant[] args = {
			new Variant(lTop, Variant.VT_I4, false), // transformed in argument	
			new Variant(lLeft, Variant.VT_I4, false), // transformed in argument	
			new Variant(lWidth, Variant.VT_I4, false), // transformed in argument	
			new Variant(lHeight, Variant.VT_I4, false), // transformed in argument	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
	}

    /**
     * Method LogData, member of interface IAppDispatch
     * 
     * @param ID 
     * @param data 
     * @throws ComJniException  
     */
    @Override
    public void logData(String ID, String data) 
    	throws ComJniException 
	{
    	// ID precedes data. Both go in as BSTRs in parameter order.
    	final int methodIndex = 54;
		Variant[] args = {
			new Variant(ID, Variant.VT_BSTR, false), // transformed in argument	
			new Variant(data, Variant.VT_BSTR, false), // transformed in argument	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
	}

    /**
     * Method GetPowerPersonality, member of interface IAppDispatch
     * 
     * @return String returns Place holder for transformed return value	
     * @throws ComJniException  
     */
    @Override
    public String getPowerPersonality() 
    	throws ComJniException 
	{
    	// The result slot is typed VT_BSTR explicitly, and the string is read before release.
    	final int methodIndex = 55;
		String rv = null;
		Variant[] args = {
			new Variant(rv, Variant.VT_BSTR, true), // Place holder for transformed return value	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		rv = args[0].getString();
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
		return rv;
	}

    /**
     * Method NavigateNamespace, member of interface IAppDispatch
     * 
     * @param address 
     * @throws ComJniException  
     */
    @Override
    public void navigateNamespace(String address) 
    	throws ComJniException 
	{
    	// The address goes in as a VT_BSTR input, with no result slot.
    	final int methodIndex = 56;
		Variant[] args = {
			new Variant(address, Variant.VT_BSTR, false), // transformed in argument	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
	}

    /**
     * Method GetExclusiveService, member of interface IAppDispatch
     * 
     * @return String returns Place holder for transformed return value	
     * @throws ComJniException  
     */
    @Override
    public String getExclusiveService() 
    	throws ComJniException 
	{
    	// The result slot is typed VT_BSTR explicitly, and the string is read before release.
    	final int methodIndex = 57;
		String rv = null;
		Variant[] args = {
			new Variant(rv, Variant.VT_BSTR, true), // Place holder for transformed return value	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		rv = args[0].getString();
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
		return rv;
	}

    /**
     * Method SetWindowText, member of interface IAppDispatch
     * 
     * @param rhs 
     * @throws ComJniException  
     */
    @Override
    public void setWindowText(String rhs) 
    	throws ComJniException 
	{
    	// This is the last slot used by this class: 58*4 = 232.
    	final int methodIndex = 58;
		Variant[] args = {
			new Variant(rhs, Variant.VT_BSTR, false), // transformed in argument	
		};
	
		vtblCall(methodIndex*4, args, IAppDispatch.IID);
	
		for(int i = 0; i < args.length; i++)
		{
			args[i].release();
		}
	}

}// class IAppDispatchJCW
