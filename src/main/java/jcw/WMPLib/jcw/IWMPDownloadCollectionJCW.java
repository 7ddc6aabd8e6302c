package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPDownloadCollection;
import jcw.WMPLib.IWMPDownloadItem2;

/**
 * The <code>IWMPDownloadCollectionJCW</code> is the implementation for the <code>IWMPDownloadCollection</code> object.
 * @see      jcw.WMPLib.IWMPDownloadCollection
 */
public class IWMPDownloadCollectionJCW extends IDispatchJCW implements IWMPDownloadCollection, IDispatch
{

    /**
     * Wraps an existing ComPtr.
     * @param comPtr the ComPtr of the IWMPDownloadCollection to store in the returned object.
     * @param bAddRef If true, addRef this pointer, otherwise, do not.
     * @return the wrapper, or null if comPtr is 0.
     */
    public static IWMPDownloadCollection getIWMPDownloadCollectionFromComPtr( /*inref*/ int comPtr, /*inref*/ boolean bAddRef) throws ComJniException {
        if (comPtr == 0)
            return null;
        return (IWMPDownloadCollection) new IWMPDownloadCollectionJCW(comPtr, bAddRef);
    }
 
    /**
     * Wraps an existing ComPtr, querying it for the IWMPDownloadCollection interface.
     * @param comPtr the ComPtr of the IWMPDownloadCollection to store in the returned object.
     * @return the wrapper, or null if comPtr is 0.
     */
    public static IWMPDownloadCollection getIWMPDownloadCollectionFromComPtr( /*inref*/ int comPtr) throws ComJniException {
        if (comPtr == 0)
            return null;
        return (IWMPDownloadCollection) new IWMPDownloadCollectionJCW(comPtr);
    }
 
    /**
     * Get a IWMPDownloadCollection pointer from an IUnknown.
     * @param unk The IUnknown that you want to convert to an IWMPDownloadCollection.
     * @return An IWMPDownloadCollection object, the Java wrapper for a IWMPDownloadCollection pointer, or null if unk is null.
     */
    public static IWMPDownloadCollection getIWMPDownloadCollectionFromUnknown( /*inref*/ IUnknown unk) throws ComJniException {
        if (unk == null)
            return null;
        return (IWMPDownloadCollection) new IWMPDownloadCollectionJCW(unk);
    }
            
    /**
     * Convert a ComPtr to the IWMPDownloadCollection interface before returning it.
     * @param comPtr The ComPtr pointing at an interface that is to be converted to an IWMPDownloadCollection interface.
     * @param releaseComPtr true if comPtr is to be released after its QI is called.
     * @return A Java wrapper for the ComPtr with type IWMPDownloadCollection, or null if comPtr is 0.
     */
    public static IWMPDownloadCollection convertComPtrToIWMPDownloadCollection(int comPtr, boolean releaseComPtr) throws ComJniException {
        if (comPtr == 0)
            return null;
        return new IWMPDownloadCollectionJCW(comPtr, true /*useQI*/, releaseComPtr);
    }


    /**
     * Protected constructor so only the get<iface> functions above can create new wrappers.
     * @param comPtr   ComPtr to wrap.
     * @param bAddRef  If true, addRef this pointer.
     */
    protected IWMPDownloadCollectionJCW(int comPtr, boolean bAddRef) throws ComJniException {
        super(comPtr, bAddRef);
    }

    /**
     * Protected constructor so only the get<iface> functions above can create new wrappers.
     * @param comPtr   ComPtr to wrap as an IWMPDownloadCollection.
     */
    protected IWMPDownloadCollectionJCW(int comPtr) throws ComJniException
    {
        super(comPtr, IWMPDownloadCollection.IID);
    }
        
    /**
     * Protected constructor so only the get<iface> functions above can create new wrappers.
     * @param comPtr   ComPtr to wrap.
     * @param guid     IID to QI for.
     */
    protected IWMPDownloadCollectionJCW(int comPtr, Guid guid) throws ComJniException
    {
        super(comPtr, guid);
    }
        
	/**
	 * Protected constructor so only the get<iface> functions above can create new wrappers.
	 * @param unk IUnknown to wrap as an IWMPDownloadCollection.
	 */
    protected IWMPDownloadCollectionJCW(IUnknown unk) throws ComJniException {
        super(unk, IWMPDownloadCollection.IID);
    }

	/**
	 * Protected constructor so only the get<iface> functions above can create new wrappers.
	 * @param unk IUnknown to wrap.
	 * @param guid     IID to QI for.
	 */
    protected IWMPDownloadCollectionJCW(IUnknown unk, Guid guid) throws ComJniException {
        super(unk, guid);
    }
        
	/**
	 * Protected constructor so only the get<iface> functions above can create new wrappers.
	 * @param comPtr     The ComPtr to some interface or object.
	 * @param useQI      If true then QI is called.
	 * @param releaseOnQI     If QI is called, release the input ComPtr (for convertComPtrToFoo)
	 */
    protected IWMPDownloadCollectionJCW(int comPtr, boolean useQI, boolean releaseOnQI) throws ComJniException {
        super(comPtr, IWMPDownloadCollection.IID, releaseOnQI);
    }

	/**
	 * Protected constructor so only the get<iface> functions above can create new wrappers.
	 * @param comPtr     The ComPtr to some interface or object.
	 * @param iid     IID to QI for.
	 * @param releaseOnQI     If QI is called, release the input ComPtr (for convertComPtrToFoo)
	 */
    protected IWMPDownloadCollectionJCW(int comPtr, Guid iid, boolean releaseOnQI) throws ComJniException {
        super(comPtr, iid, releaseOnQI);
    }

    // Attributes
    @Override
    public int getID() throws ComJniException
    {
        // retVal only gives the out Variant its VT_I4 (3) type; the call overwrites the 0.
        int retVal = 0;
        Variant[] args = 
        {
           new Variant(retVal, (short) 3, true)
        };
       
        // The class extends IDispatchJCW directly, so slots again start at 28, right after the
        // seven IUnknown and IDispatch entries.
        vtblCall(28, args, IWMPDownloadCollection.IID);
        // Read before the release loop, which releases the Variant holding the result.
        retVal = (int) args[0].getInt();

        for (int i = 0; i < args.length; i++)
            args[i].release();

        return retVal;
    }
    
    @Override
    public int getCount() throws ComJniException
    {
        int retVal = 0;
        Variant[] args = 
        {
           new Variant(retVal, (short) 3, true)
        };
       
        vtblCall(32, args, IWMPDownloadCollection.IID);
        // Read before release for the same reason as getID.
        retVal = (int) args[0].getInt();

        for (int i = 0; i < args.length; i++)
            args[i].release();

        return retVal;
    }
    

    // Operations
    @Override
    public IWMPDownloadItem2 item(/*in<VT_I4>*/ int lItem) throws ComJniException
    {
        // The index is sent as VT_I4 (3). It is not checked against getCount here, so an
        // out-of-range value is left to the callee.
        IWMPDownloadItem2 retVal = (IWMPDownloadItem2) null;
        Variant[] args = 
        {
           new Variant(lItem, (short) 3, false),
           new Variant(retVal, true)
        };
       
        vtblCall(36, args, IWMPDownloadCollection.IID);
        // The pointer is detached before the release loop, so releasing args[1] does not drop it.
        // bAddRef false lets the wrapper take over the returned reference without adding a second
        // one. A zero pointer yields null.
        retVal = (IWMPDownloadItem2) IWMPDownloadItem2JCW.getIWMPDownloadItem2FromComPtr(args[1].detachUnknownPtr(), false /*bAddRef*/);

        for (int i = 0; i < args.length; i++)
            args[i].release();

        return retVal;
    }
    
    @Override
    public IWMPDownloadItem2 startDownload(/*inref*/ String bstrSourceURL, /*inref*/ String bstrType) throws ComJniException
    {
        IWMPDownloadItem2 retVal = (IWMPDownloadItem2) null;
        Variant[] args = 
        {
           new Variant(bstrSourceURL, (short) 8, false),
           new Variant(bstrType, (short) 8, false),
           new Variant(retVal, true)
        };
       
        // The source URL and the type are both strings, so their order must match the COM
        // parameters; the result slot is third.
        vtblCall(40, args, IWMPDownloadCollection.IID);
        // Same hand-over as item: detached from args[2] and wrapped without an extra AddRef. A
        // zero pointer yields null.
        retVal = (IWMPDownloadItem2) IWMPDownloadItem2JCW.getIWMPDownloadItem2FromComPtr(args[2].detachUnknownPtr(), false /*bAddRef*/);

        for (int i = 0; i < args.length; i++)
            args[i].release();

        return retVal;
    }
    

    @Override
    public void removeItem(/*in<VT_I4>*/ int lItem) throws ComJniException
    {
       // Marshall in and out parameters to the call.
       Variant[] args = 
       {
          new Variant(lItem, (short) 3, false)
       };
       
       // The index goes as VT_I4 (3), with no range check on this side.
       vtblCall(44, args, IWMPDownloadCollection.IID);

       for (int i = 0; i < args.length; i++)
           args[i].release();

    }
    

    @Override
    public void clear() throws ComJniException
    {
       // Marshall in and out parameters to the call.
       Variant[] args = 
       {
       };
       
       // An empty argument array makes the release loop a no-op; slot 48 follows removeItem at 44.
       vtblCall(48, args, IWMPDownloadCollection.IID);

       for (int i = 0; i < args.length; i++)
           args[i].release();

    }
    
}
