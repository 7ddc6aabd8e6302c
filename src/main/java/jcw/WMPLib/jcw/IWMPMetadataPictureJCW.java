package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPMetadataPicture;

/**
 *   Wrapper class for Java side presentations
 *   of IWMPMetadataPicture COM interface
 */

public class IWMPMetadataPictureJCW extends IDispatchJCW implements IWMPMetadataPicture, IDispatch
{

	/**
	 *   Creates Java COM object: IWMPMetadataPictureJCW
 	 *
     *  @param   com_ptr        int: COM pointer
     *  @param   bCheckType     boolean: optional adding reference to COM object
	 *  @return  new Java COM object
	 */

    public static IWMPMetadataPicture getIWMPMetadataPictureFromComPtr (int com_ptr, boolean bCheckType) throws ComJniException
    {
        // A zero pointer gives null instead of a wrapper. bCheckType is passed on as the
        // constructor's bAddRef flag.
        return (com_ptr == 0) ? null : new IWMPMetadataPictureJCW (com_ptr, bCheckType);
    }

	/**
	 *   Creates Java COM object: IWMPMetadataPictureJCW
 	 *
     *  @param   com_ptr        int: COM pointer
	 *  @return  new Java COM object
	 */

    public static IWMPMetadataPicture getIWMPMetadataPictureFromComPtr (int com_ptr) throws ComJniException
    {
        return (com_ptr == 0) ? null : new IWMPMetadataPictureJCW (com_ptr);
    }

	/**
	 *   Creates Java COM object: IWMPMetadataPictureJCW
 	 *
     *  @param   iunk           IUnknown: IUnknown interface as an object
	 *  @return  new Java COM object
	 */

    public static IWMPMetadataPicture getIWMPMetadataPictureFromUnknown (IUnknown iunk) throws ComJniException
    {
        return (iunk == null) ? null : new IWMPMetadataPictureJCW (iunk);
    }

	/**
	 *   Creates Java COM object: IWMPMetadataPictureJCW
 	 *
     *  @param   com_ptr        int: COM pointer
     *  @param   releaseComPtr  boolean: optinal releasing COM pointer
	 *  @return  new Java COM object
	 */

    public static IWMPMetadataPicture convertComPtrToIWMPMetadataPicture (int com_ptr, boolean releaseComPtr) throws ComJniException
    {
        // The true fills useQI, which is ignored. The wrapper always uses IWMPMetadataPicture.IID.
        return (com_ptr == 0) ? null : new IWMPMetadataPictureJCW (com_ptr, true, releaseComPtr);
    }

	/**
	 *   Constructs new wrapper object
     *
     *  @param   com_ptr        int: COM pointer
     *  @param   bAddRef        boolean: optinal adding reference to COM object
     */

	protected IWMPMetadataPictureJCW (int com_ptr, boolean bAddRef) throws ComJniException
    {
        super (com_ptr, bAddRef);
	}

	/**
	 *   Constructs new wrapper object
     *
     *  @param   com_ptr        int: COM pointer
     */

	protected IWMPMetadataPictureJCW (int com_ptr) throws ComJniException
    {
        super (com_ptr, IWMPMetadataPicture.IID);
	}

	/**
	 *   Constructs new wrapper object
     *
     *  @param   com_ptr        int: COM pointer
     *  @param   iid            Guid: IID of COM interface
     */

	protected IWMPMetadataPictureJCW (int com_ptr, Guid iid) throws ComJniException
    {
        super (com_ptr, iid);
	}

	/**
	 *   Constructs new wrapper object
     *
     *  @param   iunk           IUnknown: IUnknown interface as an object
     */

	protected IWMPMetadataPictureJCW (IUnknown iunk) throws ComJniException
    {
        super (iunk, IWMPMetadataPicture.IID);
	}

	/**
	 *   Constructs new wrapper object
     *
     *  @param   iunk           IUnknown: IUnknown interface as an object
     *  @param   iid            Guid: IID of COM interface
     */

	protected IWMPMetadataPictureJCW (IUnknown iunk, Guid iid) throws ComJniException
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

	protected IWMPMetadataPictureJCW (int com_ptr, boolean useQI, boolean releaseComPtr) throws ComJniException
    {
        super (com_ptr, IWMPMetadataPicture.IID, releaseComPtr);
	}

	/**
	 *   Constructs new wrapper object
     *
     *  @param   com_ptr        int: COM pointer
     *  @param   iid            Guid: IID of COM interface
     *  @param   releaseComPtr  boolean: optinal releasing COM pointer
     */

	protected IWMPMetadataPictureJCW (int com_ptr, Guid iid, boolean releaseComPtr) throws ComJniException
    {
        super (com_ptr, iid, releaseComPtr);
	}

	/**
	 *   Retrieves the mimeType attribute value
	 */

	@Override
	public String getMimeType () throws ComJniException
	{
		String bstrType = (String) null;
        Variant [] pvars = new Variant [1];
		// true makes this an out slot of type 8 (VT_BSTR). The null String only supplies the type
		// and is replaced by the callee's value.
		pvars[0] = new Variant (bstrType, (short) 8, true);
		// Offsets restart at 28 because they are slots of IWMPMetadataPicture after the seven
		// IUnknown and IDispatch entries. They rise by 4 per getter: mimeType 28, pictureType 32,
		// description 36, URL 40.
		vtblCall (28, pvars, IWMPMetadataPicture.IID);
		// Copy the string out before the loop releases the Variant that holds it.
		bstrType = pvars[0].getString ();
		for (int i = 0; i < pvars.length; i ++)
			pvars[i].release ();
		return bstrType;
	}

	/**
	 *   Retrieves the pictureType attribute value
	 */

	@Override
	public String getPictureType () throws ComJniException
	{
		String bstrPicType = (String) null;
        Variant [] pvars = new Variant [1];
		pvars[0] = new Variant (bstrPicType, (short) 8, true);
		vtblCall (32, pvars, IWMPMetadataPicture.IID);
		bstrPicType = pvars[0].getString ();
		for (int i = 0; i < pvars.length; i ++)
			pvars[i].release ();
		return bstrPicType;
	}

	/**
	 *   Retrieves the description attribute value
	 */

	@Override
	public String getDescription () throws ComJniException
	{
		String bstrDescription = (String) null;
        Variant [] pvars = new Variant [1];
		pvars[0] = new Variant (bstrDescription, (short) 8, true);
		vtblCall (36, pvars, IWMPMetadataPicture.IID);
		bstrDescription = pvars[0].getString ();
		for (int i = 0; i < pvars.length; i ++)
			pvars[i].release ();
		return bstrDescription;
	}

	/**
	 *   Retrieves the URL attribute value
	 */

	@Override
	public String getURL () throws ComJniException
	{
		String bstrURL = (String) null;
        Variant [] pvars = new Variant [1];
		pvars[0] = new Variant (bstrURL, (short) 8, true);
		// URL is the last getter here, at 28 + 3 × 4 = 40. A new method added before it would
		// shift this offset.
		vtblCall (40, pvars, IWMPMetadataPicture.IID);
		bstrURL = pvars[0].getString ();
		for (int i = 0; i < pvars.length; i ++)
			pvars[i].release ();
		return bstrURL;
	}

}   //  class IWMPMetadataPictureJCW
