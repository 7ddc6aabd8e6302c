package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPMetadataText;

/**
 *   Wrapper class for Java side presentations
 *   of IWMPMetadataText COM interface
 */

public class IWMPMetadataTextJCW extends IDispatchJCW implements IWMPMetadataText, IDispatch
{

	/**
	 *   Creates Java COM object: IWMPMetadataTextJCW
 	 *
     *  @param   com_ptr        int: COM pointer
     *  @param   bCheckType     boolean: optional adding reference to COM object
	 *  @return  new Java COM object
	 */

    public static IWMPMetadataText getIWMPMetadataTextFromComPtr (int com_ptr, boolean bCheckType) throws ComJniException
    {
        // A zero pointer gives null, not a wrapper. The flag reaches the constructor as bAddRef.
        return (com_ptr == 0) ? null : new IWMPMetadataTextJCW (com_ptr, bCheckType);
    }

	/**
	 *   Creates Java COM object: IWMPMetadataTextJCW
 	 *
     *  @param   com_ptr        int: COM pointer
	 *  @return  new Java COM object
	 */

    public static IWMPMetadataText getIWMPMetadataTextFromComPtr (int com_ptr) throws ComJniException
    {
        return (com_ptr == 0) ? null : new IWMPMetadataTextJCW (com_ptr);
    }

	/**
	 *   Creates Java COM object: IWMPMetadataTextJCW
 	 *
     *  @param   iunk           IUnknown: IUnknown interface as an object
	 *  @return  new Java COM object
	 */

    public static IWMPMetadataText getIWMPMetadataTextFromUnknown (IUnknown iunk) throws ComJniException
    {
        // A null IUnknown gives null. Otherwise the wrapper is built for IWMPMetadataText.IID.
        return (iunk == null) ? null : new IWMPMetadataTextJCW (iunk);
    }

	/**
	 *   Creates Java COM object: IWMPMetadataTextJCW
 	 *
     *  @param   com_ptr        int: COM pointer
     *  @param   releaseComPtr  boolean: optinal releasing COM pointer
	 *  @return  new Java COM object
	 */

    public static IWMPMetadataText convertComPtrToIWMPMetadataText (int com_ptr, boolean releaseComPtr) throws ComJniException
    {
        // useQI receives true but is ignored. The wrapper is always tied to IWMPMetadataText.IID.
        return (com_ptr == 0) ? null : new IWMPMetadataTextJCW (com_ptr, true, releaseComPtr);
    }

	/**
	 *   Constructs new wrapper object
     *
     *  @param   com_ptr        int: COM pointer
     *  @param   bAddRef        boolean: optinal adding reference to COM object
     */

	protected IWMPMetadataTextJCW (int com_ptr, boolean bAddRef) throws ComJniException
    {
        super (com_ptr, bAddRef);
	}

	/**
	 *   Constructs new wrapper object
     *
     *  @param   com_ptr        int: COM pointer
     */

	protected IWMPMetadataTextJCW (int com_ptr) throws ComJniException
    {
        super (com_ptr, IWMPMetadataText.IID);
	}

	/**
	 *   Constructs new wrapper object
     *
     *  @param   com_ptr        int: COM pointer
     *  @param   iid            Guid: IID of COM interface
     */

	protected IWMPMetadataTextJCW (int com_ptr, Guid iid) throws ComJniException
    {
        super (com_ptr, iid);
	}

	/**
	 *   Constructs new wrapper object
     *
     *  @param   iunk           IUnknown: IUnknown interface as an object
     */

	protected IWMPMetadataTextJCW (IUnknown iunk) throws ComJniException
    {
        super (iunk, IWMPMetadataText.IID);
	}

	/**
	 *   Constructs new wrapper object
     *
     *  @param   iunk           IUnknown: IUnknown interface as an object
     *  @param   iid            Guid: IID of COM interface
     */

	protected IWMPMetadataTextJCW (IUnknown iunk, Guid iid) throws ComJniException
    {
        super (iunk, iid);
	}

	/**
	 *   Constructs new wrapper object
     *
     *  @param   com_ptr        int: COM pointer
     *  @param   useQI          boolean: not used; the interface ID is always used
     *  @param   releaseComPtr  boolean: optinal releasing COM pointer
     */

	protected IWMPMetadataTextJCW (int com_ptr, boolean useQI, boolean releaseComPtr) throws ComJniException
    {
        super (com_ptr, IWMPMetadataText.IID, releaseComPtr);
	}

	/**
	 *   Constructs new wrapper object
     *
     *  @param   com_ptr        int: COM pointer
     *  @param   iid            Guid: IID of COM interface
     *  @param   releaseComPtr  boolean: optinal releasing COM pointer
     */

	protected IWMPMetadataTextJCW (int com_ptr, Guid iid, boolean releaseComPtr) throws ComJniException
    {
        super (com_ptr, iid, releaseComPtr);
	}

	/**
	 *   Retrieves the description attribute value
	 */

	@Override
	public String getDescription () throws ComJniException
	{
		String bstrDescription = (String) null;
        Variant [] pvars = new Variant [1];
		// true marks an out BSTR slot. The null String is only a placeholder that fixes the type.
		pvars[0] = new Variant (bstrDescription, (short) 8, true);
		// Offsets here belong to IWMPMetadataText and start at 28, so they match
		// IWMPMetadataPicture's numbers but reach different methods. The interface IID passed with
		// each call selects which one is meant.
		vtblCall (28, pvars, IWMPMetadataText.IID);
		// Read the string before the release loop frees the Variant.
		bstrDescription = pvars[0].getString ();
		for (int i = 0; i < pvars.length; i ++)
			pvars[i].release ();
		return bstrDescription;
	}

	/**
	 *   Retrieves the text attribute value
	 */

	@Override
	public String getText () throws ComJniException
	{
		String bstrText = (String) null;
        Variant [] pvars = new Variant [1];
		pvars[0] = new Variant (bstrText, (short) 8, true);
		// text is the second getter, at 28 + 4 = 32.
		vtblCall (32, pvars, IWMPMetadataText.IID);
		bstrText = pvars[0].getString ();
		for (int i = 0; i < pvars.length; i ++)
			pvars[i].release ();
		return bstrText;
	}

}   //  class IWMPMetadataTextJCW
