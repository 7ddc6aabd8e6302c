package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPMenuCtrl;

/**
 *   Wrapper class for Java side presentations
 *   of IWMPMenuCtrl COM interface
 */

public class IWMPMenuCtrlJCW extends IDispatchJCW implements IWMPMenuCtrl, IDispatch
{

	/**
	 *   Creates Java COM object: IWMPMenuCtrlJCW
 	 *
     *  @param   com_ptr        int: COM pointer
     *  @param   bCheckType     boolean: optional adding reference to COM object
	 *  @return  new Java COM object
	 */

    public static IWMPMenuCtrl getIWMPMenuCtrlFromComPtr (int com_ptr, boolean bCheckType) throws ComJniException
    {
        // A zero pointer gives null instead of a wrapper, so callers must check the result.
        // bCheckType is handed to the constructor as its bAddRef flag.
        return (com_ptr == 0) ? null : new IWMPMenuCtrlJCW (com_ptr, bCheckType);
    }

	/**
	 *   Creates Java COM object: IWMPMenuCtrlJCW
 	 *
     *  @param   com_ptr        int: COM pointer
	 *  @return  new Java COM object
	 */

    public static IWMPMenuCtrl getIWMPMenuCtrlFromComPtr (int com_ptr) throws ComJniException
    {
        return (com_ptr == 0) ? null : new IWMPMenuCtrlJCW (com_ptr);
    }

	/**
	 *   Creates Java COM object: IWMPMenuCtrlJCW
 	 *
     *  @param   iunk           IUnknown: IUnknown interface as an object
	 *  @return  new Java COM object
	 */

    public static IWMPMenuCtrl getIWMPMenuCtrlFromUnknown (IUnknown iunk) throws ComJniException
    {
        return (iunk == null) ? null : new IWMPMenuCtrlJCW (iunk);
    }

	/**
	 *   Creates Java COM object: IWMPMenuCtrlJCW
 	 *
     *  @param   com_ptr        int: COM pointer
     *  @param   releaseComPtr  boolean: optinal releasing COM pointer
	 *  @return  new Java COM object
	 */

    public static IWMPMenuCtrl convertComPtrToIWMPMenuCtrl (int com_ptr, boolean releaseComPtr) throws ComJniException
    {
        // The true here fills useQI, which that constructor ignores. The wrapper is always bound
        // to IWMPMenuCtrl.IID, and releaseComPtr is passed on unchanged.
        return (com_ptr == 0) ? null : new IWMPMenuCtrlJCW (com_ptr, true, releaseComPtr);
    }

	/**
	 *   Constructs new wrapper object
     *
     *  @param   com_ptr        int: COM pointer
     *  @param   bAddRef        boolean: optinal adding reference to COM object
     */

	protected IWMPMenuCtrlJCW (int com_ptr, boolean bAddRef) throws ComJniException
    {
        super (com_ptr, bAddRef);
	}

	/**
	 *   Constructs new wrapper object
     *
     *  @param   com_ptr        int: COM pointer
     */

	protected IWMPMenuCtrlJCW (int com_ptr) throws ComJniException
    {
        super (com_ptr, IWMPMenuCtrl.IID);
	}

	/**
	 *   Constructs new wrapper object
     *
     *  @param   com_ptr        int: COM pointer
     *  @param   iid            Guid: IID of COM interface
     */

	protected IWMPMenuCtrlJCW (int com_ptr, Guid iid) throws ComJniException
    {
        super (com_ptr, iid);
	}

	/**
	 *   Constructs new wrapper object
     *
     *  @param   iunk           IUnknown: IUnknown interface as an object
     */

	protected IWMPMenuCtrlJCW (IUnknown iunk) throws ComJniException
    {
        super (iunk, IWMPMenuCtrl.IID);
	}

	/**
	 *   Constructs new wrapper object
     *
     *  @param   iunk           IUnknown: IUnknown interface as an object
     *  @param   iid            Guid: IID of COM interface
     */

	protected IWMPMenuCtrlJCW (IUnknown iunk, Guid iid) throws ComJniException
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

	protected IWMPMenuCtrlJCW (int com_ptr, boolean useQI, boolean releaseComPtr) throws ComJniException
    {
        super (com_ptr, IWMPMenuCtrl.IID, releaseComPtr);
	}

	/**
	 *   Constructs new wrapper object
     *
     *  @param   com_ptr        int: COM pointer
     *  @param   iid            Guid: IID of COM interface
     *  @param   releaseComPtr  boolean: optinal releasing COM pointer
     */

	protected IWMPMenuCtrlJCW (int com_ptr, Guid iid, boolean releaseComPtr) throws ComJniException
    {
        super (com_ptr, iid, releaseComPtr);
	}

	/**
	 *   Performs the deleteAllItems action
	 */

	@Override
	public void deleteAllItems () throws ComJniException
	{
		// This call takes no arguments, so the array is empty and the release loop below does
		// nothing.
		Variant [] pvars = new Variant [0];
		// Offsets go up by 4 per method, in the interface's method order, starting at 28. 28 is 7
		// × 4: it skips the three IUnknown entries and the four IDispatch entries, with 4-byte
		// slots as the int pointer implies. Adding or reordering a method moves every later
		// offset.
		vtblCall (28, pvars, IWMPMenuCtrl.IID);
		for (int i = 0; i < pvars.length; i ++)
			pvars[i].release ();
	}
	/**
	 *   Performs the appendItem action
	 */

	@Override
	public void appendItem (int nID, String bstrItem) throws ComJniException
	{
		Variant [] pvars = new Variant [2];
		// Type code 3 is VT_I4 and 8 is VT_BSTR. false marks an input value. The array order must
		// match the COM parameter order: the ID first, then the text.
		pvars[0] = new Variant (nID, (short) 3, false);
		pvars[1] = new Variant (bstrItem, (short) 8, false);
		vtblCall (32, pvars, IWMPMenuCtrl.IID);
		// Each Variant is released once after the call, including inputs the callee only read.
		for (int i = 0; i < pvars.length; i ++)
			pvars[i].release ();
	}

	/**
	 *   Performs the appendSeparator action
	 */

	@Override
	public void appendSeparator () throws ComJniException
	{
		Variant [] pvars = new Variant [0];
		vtblCall (36, pvars, IWMPMenuCtrl.IID);
		for (int i = 0; i < pvars.length; i ++)
			pvars[i].release ();
	}

	/**
	 *   Performs the enableItem action
	 */

	@Override
	public void enableItem (int nID, boolean bEnable) throws ComJniException
	{
		Variant [] pvars = new Variant [2];
		pvars[0] = new Variant (nID, (short) 3, false);
		// The boolean Variant constructor chooses its own type code. The item ID still comes
		// first.
		pvars[1] = new Variant (bEnable, false);

		vtblCall (40, pvars, IWMPMenuCtrl.IID);
		for (int i = 0; i < pvars.length; i ++)
			pvars[i].release ();	
	}

	/**
	 *   Performs the checkItem action
	 */

	@Override
	public void checkItem (int nID, boolean bChecked) throws ComJniException
	{
		Variant [] pvars = new Variant [2];
		pvars[0] = new Variant (nID, (short) 3, false);
		pvars[1] = new Variant (bChecked, false);
		vtblCall (44, pvars, IWMPMenuCtrl.IID);
		for (int i = 0; i < pvars.length; i ++)
			pvars[i].release ();
	}

	/**
	 *   Performs the checkRadioItem action
	 */

	@Override
	public void checkRadioItem (int nID, boolean bChecked) throws ComJniException
	{
		Variant [] pvars = new Variant [2];
		pvars[0] = new Variant (nID, (short) 3, false);
		pvars[1] = new Variant (bChecked, false);
		vtblCall (48, pvars, IWMPMenuCtrl.IID);
		for (int i = 0; i < pvars.length; i ++)
			pvars[i].release ();
	}

	/**
	 *   Retrieves the showFlags attribute value
	 */

	@Override
	public int  getShowFlags () throws ComJniException
	{
		int pVal = 0;
        Variant [] pvars = new Variant [1];
		// true marks an out slot. The 0 is only a placeholder, and the callee's value is read back
		// once vtblCall returns.
		pvars[0] = new Variant (pVal, (short) 3, true);
		vtblCall (52, pvars, IWMPMenuCtrl.IID);
		// Read the result before the loop below releases the Variant that holds it.
		pVal = pvars[0].getInt ();
		for (int i = 0; i < pvars.length; i ++)
			pvars[i].release ();
		return pVal;
	}

	/**
	 *   Sets the showFlags attribute value
	 */

	@Override
	public void setShowFlags (int pVal) throws ComJniException
	{
		Variant [] pvars = new Variant [1];
		// The setter sits at the next offset after the getter (52 for get, 56 for put), since a
		// property's get and put are adjacent.
		pvars[0] = new Variant (pVal, (short) 3, false);
		vtblCall (56, pvars, IWMPMenuCtrl.IID);
		for (int i = 0; i < pvars.length; i ++)
			pvars[i].release ();
	}

	/**
	 *   Performs the show action
	 */

	@Override
	public int  show () throws ComJniException
	{
		int pValRetID = 0;
        Variant [] pvars = new Variant [1];
		// This is the same out-slot pattern as getShowFlags. The returned ID is valid only after
		// the call.
		pvars[0] = new Variant (pValRetID, (short) 3, true);
		vtblCall (60, pvars, IWMPMenuCtrl.IID);
		pValRetID = pvars[0].getInt ();
		for (int i = 0; i < pvars.length; i ++)
			pvars[i].release ();
		return pValRetID;
	}

	/**
	 *   Performs the showEx action
	 */

	@Override
	public void showEx (int fOptions) throws ComJniException
	{
		Variant [] pvars = new Variant [1];
		pvars[0] = new Variant (fOptions, (short) 3, false);
		vtblCall (64, pvars, IWMPMenuCtrl.IID);
		for (int i = 0; i < pvars.length; i ++)
			pvars[i].release ();
	}

}   //  class IWMPMenuCtrlJCW
