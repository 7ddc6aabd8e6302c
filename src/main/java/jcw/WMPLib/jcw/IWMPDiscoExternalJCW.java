package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPDiscoExternal;

/**
 * The <code>IWMPDiscoExternalJCW</code> is the implementation for the <code>IWMPDiscoExternal</code> object.
 * @see      jcw.WMPLib.IWMPDiscoExternal
 */
public class IWMPDiscoExternalJCW extends IWMPSubscriptionServiceExternalJCW implements IWMPDiscoExternal
{

    /**
     * Wraps an existing ComPtr.
     * @param comPtr the ComPtr of the IWMPDiscoExternal to store in the returned object.
     * @param bAddRef If true, addRef this pointer, otherwise, do not.
     * @return the wrapper, or null if comPtr is 0.
     */
    public static IWMPDiscoExternal getIWMPDiscoExternalFromComPtr( /*inref*/ int comPtr, /*inref*/ boolean bAddRef) throws ComJniException {
        // A zero pointer yields null rather than a wrapper.
        if (comPtr == 0)
            return null;
        // With bAddRef false the wrapper takes over the caller's reference; with true it adds its
        // own.
        return (IWMPDiscoExternal) new IWMPDiscoExternalJCW(comPtr, bAddRef);
    }
 
    /**
     * Wraps an existing ComPtr, querying it for the IWMPDiscoExternal interface.
     * @param comPtr the ComPtr of the IWMPDiscoExternal to store in the returned object.
     * @return the wrapper, or null if comPtr is 0.
     */
    public static IWMPDiscoExternal getIWMPDiscoExternalFromComPtr( /*inref*/ int comPtr) throws ComJniException {
        if (comPtr == 0)
            return null;
        // The pointer is queried for IWMPDiscoExternal.IID rather than wrapped as given.
        return (IWMPDiscoExternal) new IWMPDiscoExternalJCW(comPtr);
    }
 
    /**
     * Get a IWMPDiscoExternal pointer from an IUnknown.
     * @param unk The IUnknown that you want to convert to an IWMPDiscoExternal.
     * @return An IWMPDiscoExternal object, the Java wrapper for a IWMPDiscoExternal pointer, or null if unk is null.
     */
    public static IWMPDiscoExternal getIWMPDiscoExternalFromUnknown( /*inref*/ IUnknown unk) throws ComJniException {
        if (unk == null)
            return null;
        // A null IUnknown yields null instead of an exception.
        return (IWMPDiscoExternal) new IWMPDiscoExternalJCW(unk);
    }
            
    /**
     * Convert a ComPtr to the IWMPDiscoExternal interface before returning it.
     * @param comPtr The ComPtr pointing at an interface that is to be converted to an IWMPDiscoExternal interface.
     * @param releaseComPtr true if comPtr is to be released after its QI is called.
     * @return A Java wrapper for the ComPtr with type IWMPDiscoExternal, or null if comPtr is 0.
     */
    public static IWMPDiscoExternal convertComPtrToIWMPDiscoExternal(int comPtr, boolean releaseComPtr) throws ComJniException {
        if (comPtr == 0)
            return null;
        // releaseComPtr decides whether the input pointer is released after the query; pass true
        // only when handing over the caller's reference.
        return new IWMPDiscoExternalJCW(comPtr, true /*useQI*/, releaseComPtr);
    }


    /**
     * Protected constructor so only the get<iface> functions above can create new wrappers.
     * @param comPtr   ComPtr to wrap.
     * @param bAddRef  If true, addRef this pointer.
     */
    protected IWMPDiscoExternalJCW(int comPtr, boolean bAddRef) throws ComJniException {
        // Construction goes through IWMPSubscriptionServiceExternalJCW, so the methods of that
        // class stay available on this wrapper.
        super(comPtr, bAddRef);
    }

    /**
     * Protected constructor so only the get<iface> functions above can create new wrappers.
     * @param comPtr   ComPtr to wrap as an IWMPDiscoExternal.
     */
    protected IWMPDiscoExternalJCW(int comPtr) throws ComJniException
    {
        super(comPtr, IWMPDiscoExternal.IID);
    }
        
    /**
     * Protected constructor so only the get<iface> functions above can create new wrappers.
     * @param comPtr   ComPtr to wrap.
     * @param guid     IID to QI for.
     */
    protected IWMPDiscoExternalJCW(int comPtr, Guid guid) throws ComJniException
    {
        super(comPtr, guid);
    }
        
	/**
	 * Protected constructor so only the get<iface> functions above can create new wrappers.
	 * @param unk IUnknown to wrap as an IWMPDiscoExternal.
	 */
    protected IWMPDiscoExternalJCW(IUnknown unk) throws ComJniException {
        super(unk, IWMPDiscoExternal.IID);
    }

	/**
	 * Protected constructor so only the get<iface> functions above can create new wrappers.
	 * @param unk IUnknown to wrap.
	 * @param guid     IID to QI for.
	 */
    protected IWMPDiscoExternalJCW(IUnknown unk, Guid guid) throws ComJniException {
        super(unk, guid);
    }
        
	/**
	 * Protected constructor so only the get<iface> functions above can create new wrappers.
	 * @param comPtr     The ComPtr to some interface or object.
	 * @param useQI      If true then QI is called.
	 * @param releaseOnQI     If QI is called, release the input ComPtr (for convertComPtrToFoo)
	 */
    protected IWMPDiscoExternalJCW(int comPtr, boolean useQI, boolean releaseOnQI) throws ComJniException {
        super(comPtr, IWMPDiscoExternal.IID, releaseOnQI);
    }

	/**
	 * Protected constructor so only the get<iface> functions above can create new wrappers.
	 * @param comPtr     The ComPtr to some interface or object.
	 * @param iid     IID to QI for.
	 * @param releaseOnQI     If QI is called, release the input ComPtr (for convertComPtrToFoo)
	 */
    protected IWMPDiscoExternalJCW(int comPtr, Guid iid, boolean releaseOnQI) throws ComJniException {
        super(comPtr, iid, releaseOnQI);
    }

    // Attributes
    @Override
    public void setOnLoginChange(/*inref*/ IDispatch rhs) throws ComJniException
    {
        // Marshall in and out parameters to the call.
        Variant[] args = 
        {
           new Variant(rhs, false)
        };
       
        // Offsets start at 76 because the lower slots belong to the inherited interface. Each
        // method here adds 4, so inserting or reordering a method shifts every later offset.
        vtblCall(76, args, IWMPDiscoExternal.IID);

        for (int i = 0; i < args.length; i++)
            args[i].release();

    }
    
    @Override
    public boolean getUserLoggedIn() throws ComJniException
    {
        // retVal only gives the out Variant its boolean type; its value is replaced by the call.
        boolean retVal = false;
        Variant[] args = 
        {
           new Variant(retVal, true)
        };
       
        vtblCall(80, args, IWMPDiscoExternal.IID);
        // Read before the release loop, which releases the Variant holding the result.
        retVal = (boolean) args[0].getBoolean();

        for (int i = 0; i < args.length; i++)
            args[i].release();

        return retVal;
    }
    

    // Operations
    @Override
    public void attemptLogin() throws ComJniException
    {
       // Marshall in and out parameters to the call.
       Variant[] args = 
       {
       };
       
       vtblCall(84, args, IWMPDiscoExternal.IID);

       for (int i = 0; i < args.length; i++)
           args[i].release();

    }
    
    @Override
    public String getAccountType() throws ComJniException
    {
        // The null string only fixes the out Variant's type as VT_BSTR (8).
        String retVal = (String) null;
        Variant[] args = 
        {
           new Variant(retVal, (short) 8, true)
        };
       
        vtblCall(88, args, IWMPDiscoExternal.IID);
        // Read before the release loop, which releases the Variant holding the returned string.
        retVal = (String) args[0].getString();

        for (int i = 0; i < args.length; i++)
            args[i].release();

        return retVal;
    }
    
    @Override
    public void setOnViewChange(/*inref*/ IDispatch rhs) throws ComJniException
    {
       // Marshall in and out parameters to the call.
       Variant[] args = 
       {
          new Variant(rhs, false)
       };
       
       // Slot 92 sits directly after getAccountType at 88; callback setters share the same
       // single-input layout.
       vtblCall(92, args, IWMPDiscoExternal.IID);

       for (int i = 0; i < args.length; i++)
           args[i].release();

    }
    
    @Override
    public void changeView(/*inref*/ String bstrLibraryLocationType, /*inref*/ String bstrLibraryLocationID, /*inref*/ String bstrFilter, /*inref*/ String bstrViewParams) throws ComJniException
    {
       // Marshall in and out parameters to the call.
       Variant[] args = 
       {
          new Variant(bstrLibraryLocationType, (short) 8, false),
          new Variant(bstrLibraryLocationID, (short) 8, false),
          new Variant(bstrFilter, (short) 8, false),
          new Variant(bstrViewParams, (short) 8, false)
       };
       
       // All four inputs are strings, so swapping two arguments here or at a call site compiles
       // and sends values to the wrong COM parameters. The order must match the declared parameter
       // order.
       vtblCall(96, args, IWMPDiscoExternal.IID);

       for (int i = 0; i < args.length; i++)
           args[i].release();

    }
    
    @Override
    public void changeViewOnlineList(/*inref*/ String bstrLibraryLocationType, /*inref*/ String bstrLibraryLocationID, /*inref*/ String bstrParams, /*inref*/ String bstrFriendlyName, /*inref*/ String bstrListType, /*inref*/ String bstrViewMode) throws ComJniException
    {
       // Marshall in and out parameters to the call.
       Variant[] args = 
       {
          new Variant(bstrLibraryLocationType, (short) 8, false),
          new Variant(bstrLibraryLocationID, (short) 8, false),
          new Variant(bstrParams, (short) 8, false),
          new Variant(bstrFriendlyName, (short) 8, false),
          new Variant(bstrListType, (short) 8, false),
          new Variant(bstrViewMode, (short) 8, false)
       };
       
       // Six string inputs in declared order. As with changeView, a swapped pair compiles but
       // reaches the wrong parameter.
       vtblCall(100, args, IWMPDiscoExternal.IID);

       for (int i = 0; i < args.length; i++)
           args[i].release();

    }
    
    @Override
    public String getLibraryLocationType() throws ComJniException
    {
        String retVal = (String) null;
        Variant[] args = 
        {
           new Variant(retVal, (short) 8, true)
        };
       
        // Each getter from here to 128 uses the same out-only BSTR layout with its own slot, 4
        // apart.
        vtblCall(104, args, IWMPDiscoExternal.IID);
        retVal = (String) args[0].getString();

        for (int i = 0; i < args.length; i++)
            args[i].release();

        return retVal;
    }
    
    @Override
    public String getLibraryLocationID() throws ComJniException
    {
        String retVal = (String) null;
        Variant[] args = 
        {
           new Variant(retVal, (short) 8, true)
        };
       
        vtblCall(108, args, IWMPDiscoExternal.IID);
        retVal = (String) args[0].getString();

        for (int i = 0; i < args.length; i++)
            args[i].release();

        return retVal;
    }
    
    @Override
    public String getSelectedItemType() throws ComJniException
    {
        String retVal = (String) null;
        Variant[] args = 
        {
           new Variant(retVal, (short) 8, true)
        };
       
        vtblCall(112, args, IWMPDiscoExternal.IID);
        retVal = (String) args[0].getString();

        for (int i = 0; i < args.length; i++)
            args[i].release();

        return retVal;
    }
    
    @Override
    public String getSelectedItemID() throws ComJniException
    {
        String retVal = (String) null;
        Variant[] args = 
        {
           new Variant(retVal, (short) 8, true)
        };
       
        vtblCall(116, args, IWMPDiscoExternal.IID);
        retVal = (String) args[0].getString();

        for (int i = 0; i < args.length; i++)
            args[i].release();

        return retVal;
    }
    
    @Override
    public String getFilter() throws ComJniException
    {
        String retVal = (String) null;
        Variant[] args = 
        {
           new Variant(retVal, (short) 8, true)
        };
       
        vtblCall(120, args, IWMPDiscoExternal.IID);
        retVal = (String) args[0].getString();

        for (int i = 0; i < args.length; i++)
            args[i].release();

        return retVal;
    }
    
    @Override
    public String getTask() throws ComJniException
    {
        String retVal = (String) null;
        Variant[] args = 
        {
           new Variant(retVal, (short) 8, true)
        };
       
        vtblCall(124, args, IWMPDiscoExternal.IID);
        retVal = (String) args[0].getString();

        for (int i = 0; i < args.length; i++)
            args[i].release();

        return retVal;
    }
    
    @Override
    public String getViewParameters() throws ComJniException
    {
        String retVal = (String) null;
        Variant[] args = 
        {
           new Variant(retVal, (short) 8, true)
        };
       
        vtblCall(128, args, IWMPDiscoExternal.IID);
        retVal = (String) args[0].getString();

        for (int i = 0; i < args.length; i++)
            args[i].release();

        return retVal;
    }
    

    // Operations
    @Override
    public void cancelNavigate() throws ComJniException
    {
       // Marshall in and out parameters to the call.
       Variant[] args = 
       {
       };
       
       // An empty argument array makes the release loop a no-op; the call still goes through slot
       // 132.
       vtblCall(132, args, IWMPDiscoExternal.IID);

       for (int i = 0; i < args.length; i++)
           args[i].release();

    }
    
    @Override
    public void showPopup(/*in<VT_I4>*/ int lPopupIndex, /*inref*/ String bstrParameters) throws ComJniException
    {
       // Marshall in and out parameters to the call.
       Variant[] args = 
       {
          new Variant(lPopupIndex, (short) 3, false),
          new Variant(bstrParameters, (short) 8, false)
       };
       
       // lPopupIndex is sent as VT_I4 (3), a 32-bit signed integer that matches Java int, so no
       // narrowing or range check takes place.
       vtblCall(136, args, IWMPDiscoExternal.IID);

       for (int i = 0; i < args.length; i++)
           args[i].release();

    }
    
    @Override
    public void addToBasket(/*inref*/ String bstrViewType, /*inref*/ String bstrViewIDs) throws ComJniException
    {
       // Marshall in and out parameters to the call.
       Variant[] args = 
       {
          new Variant(bstrViewType, (short) 8, false),
          new Variant(bstrViewIDs, (short) 8, false)
       };
       
       // View type comes first, then the IDs. addToBasket, download and buy share this two-string
       // shape and differ only in slot (140, 152, 156).
       vtblCall(140, args, IWMPDiscoExternal.IID);

       for (int i = 0; i < args.length; i++)
           args[i].release();

    }
    
    @Override
    public String getBasketTitle() throws ComJniException
    {
        String retVal = (String) null;
        Variant[] args = 
        {
           new Variant(retVal, (short) 8, true)
        };
       
        vtblCall(144, args, IWMPDiscoExternal.IID);
        retVal = (String) args[0].getString();

        for (int i = 0; i < args.length; i++)
            args[i].release();

        return retVal;
    }
    

    // Operations
    @Override
    public void play(/*inref*/ String bstrLibraryLocationType, /*inref*/ String bstrLibraryLocationIDs) throws ComJniException
    {
       // Marshall in and out parameters to the call.
       Variant[] args = 
       {
          new Variant(bstrLibraryLocationType, (short) 8, false),
          new Variant(bstrLibraryLocationIDs, (short) 8, false)
       };
       
       vtblCall(148, args, IWMPDiscoExternal.IID);

       for (int i = 0; i < args.length; i++)
           args[i].release();

    }
    
    @Override
    public void download(/*inref*/ String bstrViewType, /*inref*/ String bstrViewIDs) throws ComJniException
    {
       // Marshall in and out parameters to the call.
       Variant[] args = 
       {
          new Variant(bstrViewType, (short) 8, false),
          new Variant(bstrViewIDs, (short) 8, false)
       };
       
       vtblCall(152, args, IWMPDiscoExternal.IID);

       for (int i = 0; i < args.length; i++)
           args[i].release();

    }
    
    @Override
    public void buy(/*inref*/ String bstrViewType, /*inref*/ String bstrViewIDs) throws ComJniException
    {
       // Marshall in and out parameters to the call.
       Variant[] args = 
       {
          new Variant(bstrViewType, (short) 8, false),
          new Variant(bstrViewIDs, (short) 8, false)
       };
       
       vtblCall(156, args, IWMPDiscoExternal.IID);

       for (int i = 0; i < args.length; i++)
           args[i].release();

    }
    
    @Override
    public void saveCurrentViewToLibrary(/*inref*/ String bstrFriendlyListType, /*in<VT_BOOL>*/ boolean fDynamic) throws ComJniException
    {
       // Marshall in and out parameters to the call.
       Variant[] args = 
       {
          new Variant(bstrFriendlyListType, (short) 8, false),
          new Variant(fDynamic, false)
       };
       
       // fDynamic is marshalled as a boolean input after the string; its position must stay
       // second.
       vtblCall(160, args, IWMPDiscoExternal.IID);

       for (int i = 0; i < args.length; i++)
           args[i].release();

    }
    


    // Authentication
    @Override
    public void authenticate(/*in<VT_I4>*/ int lAuthenticationIndex) throws ComJniException
    {
       // Marshall in and out parameters to the call.
       Variant[] args = 
       {
          new Variant(lAuthenticationIndex, (short) 3, false)
       };
       
       // The index is sent as VT_I4 (3), unchecked on this side.
       vtblCall(164, args, IWMPDiscoExternal.IID);

       for (int i = 0; i < args.length; i++)
           args[i].release();

    }
    

    // SendMessage
    @Override
    public void sendMessage(/*inref*/ String bstrMsg, /*inref*/ String bstrParam) throws ComJniException
    {
       // Marshall in and out parameters to the call.
       Variant[] args = 
       {
          new Variant(bstrMsg, (short) 8, false),
          new Variant(bstrParam, (short) 8, false)
       };
       
       vtblCall(168, args, IWMPDiscoExternal.IID);

       for (int i = 0; i < args.length; i++)
           args[i].release();

    }
    
    @Override
    public void setOnSendMessageComplete(/*inref*/ IDispatch rhs) throws ComJniException
    {
       // Marshall in and out parameters to the call.
       Variant[] args = 
       {
          new Variant(rhs, false)
       };
       
       // Slot 172 follows sendMessage at 168.
       vtblCall(172, args, IWMPDiscoExternal.IID);

       for (int i = 0; i < args.length; i++)
           args[i].release();

    }
    


    // IE history
    @Override
    public void setIgnoreIEHistory(/*in<VT_BOOL>*/ boolean rhs) throws ComJniException
    {
       // Marshall in and out parameters to the call.
       Variant[] args = 
       {
          new Variant(rhs, false)
       };
       
       // A boolean input setter, slot 176.
       vtblCall(176, args, IWMPDiscoExternal.IID);

       for (int i = 0; i < args.length; i++)
           args[i].release();

    }
    
    @Override
    public boolean getPluginRunning() throws ComJniException
    {
        boolean retVal = false;
        Variant[] args = 
        {
           new Variant(retVal, true)
        };
       
        vtblCall(180, args, IWMPDiscoExternal.IID);
        // Read before the release loop, which releases the Variant holding the result.
        retVal = (boolean) args[0].getBoolean();

        for (int i = 0; i < args.length; i++)
            args[i].release();

        return retVal;
    }
    
    @Override
    public boolean getTemplateBeingDisplayedInLocalLibrary() throws ComJniException
    {
        boolean retVal = false;
        Variant[] args = 
        {
           new Variant(retVal, true)
        };
       
        vtblCall(184, args, IWMPDiscoExternal.IID);
        retVal = (boolean) args[0].getBoolean();

        for (int i = 0; i < args.length; i++)
            args[i].release();

        return retVal;
    }
    

    // Error callbacks
    @Override
    public void setOnChangeViewError(/*inref*/ IDispatch rhs) throws ComJniException
    {
       // Marshall in and out parameters to the call.
       Variant[] args = 
       {
          new Variant(rhs, false)
       };
       
       vtblCall(188, args, IWMPDiscoExternal.IID);

       for (int i = 0; i < args.length; i++)
           args[i].release();

    }
    
    @Override
    public void setOnChangeViewOnlineListError(/*inref*/ IDispatch rhs) throws ComJniException
    {
       // Marshall in and out parameters to the call.
       Variant[] args = 
       {
          new Variant(rhs, false)
       };
       
       // Slot 192 is the last one in this interface. A method added after it must use 196.
       vtblCall(192, args, IWMPDiscoExternal.IID);

       for (int i = 0; i < args.length; i++)
           args[i].release();

    }
    
}
