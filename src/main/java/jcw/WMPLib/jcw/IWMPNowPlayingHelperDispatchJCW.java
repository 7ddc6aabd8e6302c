/*
 * Wraps a native COM object behind the IWMPNowPlayingHelperDispatch Java interface so that Java
 * code can call its methods through the comjni bridge. The static factories turn a raw interface
 * pointer or an IUnknown into a wrapper. They return null for a zero pointer or a null object, and
 * otherwise go through the protected constructors into IDispatchJCW, which holds the native state.
 * Every interface method follows one pattern: build a Variant array with inputs first and at most
 * one result slot last, pass it to vtblCall with a method number and the interface IID, read the
 * result from that slot, then release every Variant. The method numbers rise by 4 in declaration
 * order, from 28 to 228, and each method passes its own distinct number.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.comjni.jcw.IUnknownJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPNowPlayingHelperDispatch;

/**
 * Declares no fields of its own, so all pointer and reference handling comes from IDispatchJCW.
 * Every constructor is protected, so outside code obtains instances through the static factories
 * below or through a subclass.
 */
public class IWMPNowPlayingHelperDispatchJCW extends IDispatchJCW implements IWMPNowPlayingHelperDispatch, IDispatch
{
    /**
     * A zero iComPtr yields null instead of a wrapper, so callers must check the result. Otherwise
     * bAddRef is forwarded unchanged to the two-argument base constructor, which receives no IID.
     */
    public static IWMPNowPlayingHelperDispatch getIWMPNowPlayingHelperDispatchFromComPtr(int iComPtr, boolean bAddRef) throws ComJniException
    {
        return iComPtr != 0 ? 
               new IWMPNowPlayingHelperDispatchJCW(iComPtr, bAddRef) : 
               null;
    }

    /**
     * Follows the same null-on-zero rule as the overload above. This path reaches the constructor
     * that passes IWMPNowPlayingHelperDispatch.IID to the base class in place of an add-ref flag.
     */
    public static IWMPNowPlayingHelperDispatch getIWMPNowPlayingHelperDispatchFromComPtr(int iComPtr) throws ComJniException
    {
        return iComPtr != 0 ? 
               new IWMPNowPlayingHelperDispatchJCW(iComPtr) : 
               null;
    }

    /**
     * A null IUnknown gives null and no constructor runs. Otherwise the wrapper is built from the
     * existing object using this interface's IID.
     */
    public static IWMPNowPlayingHelperDispatch getIWMPNowPlayingHelperDispatchFromUnknown(IUnknown oUnknown) throws ComJniException
    {
        return oUnknown != null ?
               new IWMPNowPlayingHelperDispatchJCW(oUnknown) :
               null;
    }

    /**
     * Goes through the three-argument constructor with true as bUseQI and forwards bReleaseComPtr
     * to the base class together with the interface IID. A zero pointer again yields null.
     */
    public static IWMPNowPlayingHelperDispatch convertComPtrToIWMPNowPlayingHelperDispatch(int iComPtr, boolean bReleaseComPtr) throws ComJniException
    {
        return iComPtr != 0 ? 
               new IWMPNowPlayingHelperDispatchJCW(iComPtr, true, bReleaseComPtr) : 
               null;
    }

    /**
     * The only int-pointer constructor that passes no IID, so the base class receives just the
     * pointer and the add-ref flag.
     */
    protected IWMPNowPlayingHelperDispatchJCW(int iComPtr, boolean bAddRef) throws ComJniException
    {
        super(iComPtr, bAddRef);
    }

    /**
     * Fixes the IID to IWMPNowPlayingHelperDispatch.IID. The Guid overload below accepts any IID
     * instead.
     */
    protected IWMPNowPlayingHelperDispatchJCW(int iComPtr) throws ComJniException
    {
        super(iComPtr, IWMPNowPlayingHelperDispatch.IID);
    }

    /**
     * Same as the constructor above, but the caller chooses the IID handed to IDispatchJCW.
     */
    protected IWMPNowPlayingHelperDispatchJCW(int iComPtr, Guid iid) throws ComJniException
    {
        super(iComPtr, iid);
    }

    /**
     * IUnknown counterpart of the int constructor, likewise fixed to this interface's IID.
     */
    protected IWMPNowPlayingHelperDispatchJCW(IUnknown oUnknown) throws ComJniException
    {
        super(oUnknown, IWMPNowPlayingHelperDispatch.IID);
    }

    protected IWMPNowPlayingHelperDispatchJCW(IUnknown oUnknown, Guid iid) throws ComJniException
    {
        super(oUnknown, iid);
    }

    /**
     * convertComPtrToIWMPNowPlayingHelperDispatch calls this constructor. It hands the interface
     * IID and bReleaseComPtr to the three-argument base constructor.
     */
    protected IWMPNowPlayingHelperDispatchJCW(int iComPtr, boolean bUseQI, boolean bReleaseComPtr) throws ComJniException
    {
        super(iComPtr, IWMPNowPlayingHelperDispatch.IID, bReleaseComPtr);
    }

    protected IWMPNowPlayingHelperDispatchJCW(int iComPtr, Guid iid, boolean bReleaseComPtr) throws ComJniException
    {
        super(iComPtr, iid, bReleaseComPtr);
    }

    /**
     * Takes one string id and returns one string. The result slot is index 1, just after the
     * single input, and vtblCall uses method number 28.
     */
    public String getViewFriendlyName(String szViewId) throws ComJniException
    {
        // Local variables
        String szRetVal = (String)null;
        // Array order is the argument order given to vtblCall: inputs from index 0 up, then the
        // result slot last. With one input, the result therefore sits at index 1.
        Variant[] aVariants = new Variant[2];
        // Type code 8 is used here and for every other string slot in this class. The true flag
        // marks the slot that is read back after the call, and the null String is only its
        // starting content.
        aVariants[1] = new Variant(szRetVal, (short) 8, true);
        aVariants[0] = new Variant(szViewId, (short) 8, false);

        // Function call
        this.vtblCall(28, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        szRetVal = aVariants[1].getString();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        // The String was read out of the Variant before the release loop ran, so returning it does
        // not touch any released Variant.
        return szRetVal;
    }

    /**
     * Same layout as getViewFriendlyName but with an int result slot. That slot uses type code 3,
     * is read with getInt and is called with method number 32.
     */
    public int getViewPresetCount(String szViewId) throws ComJniException
    {
        // Local variables
        int nRetVal = 0;
        Variant[] aVariants = new Variant[2];
        // Int slots in this class all use type code 3. The starting value 0 is what the slot holds
        // before vtblCall runs.
        aVariants[1] = new Variant(nRetVal, (short) 3, true);
        aVariants[0] = new Variant(szViewId, (short) 8, false);

        // Function call
        this.vtblCall(32, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        nRetVal = aVariants[1].getInt();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return nRetVal;
    }

    /**
     * Two inputs and one result, so the array has three slots and the result index equals the
     * input count. For example, getViewPresetName("a", 2) sends "a" at index 0 and 2 at index 1,
     * then reads the string from aVariants[2].
     */
    public String getViewPresetName(String szViewId, int nPresetIndex) throws ComJniException
    {
        // Local variables
        String szRetVal = (String)null;
        Variant[] aVariants = new Variant[3];
        aVariants[2] = new Variant(szRetVal, (short) 8, true);
        aVariants[0] = new Variant(szViewId, (short) 8, false);
        // The slots are assigned out of index order. Only the indices decide argument positions,
        // not the order of these statements.
        aVariants[1] = new Variant(nPresetIndex, (short) 3, false);

        // Function call
        this.vtblCall(36, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        szRetVal = aVariants[2].getString();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return szRetVal;
    }

    /**
     * Mirrors getViewFriendlyName with an effect id in place of a view id and method number 40 in
     * place of 28.
     */
    public String getEffectFriendlyName(String szEffectId) throws ComJniException
    {
        // Local variables
        String szRetVal = (String)null;
        Variant[] aVariants = new Variant[2];
        aVariants[1] = new Variant(szRetVal, (short) 8, true);
        aVariants[0] = new Variant(szEffectId, (short) 8, false);

        // Function call
        this.vtblCall(40, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        szRetVal = aVariants[1].getString();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return szRetVal;
    }

    public String getEffectPresetName(String szEffectId, int nPresetIndex) throws ComJniException
    {
        // Local variables
        String szRetVal = (String)null;
        // Same three-slot layout as getViewPresetName, with the result at index 2 and method
        // number 44.
        Variant[] aVariants = new Variant[3];
        aVariants[2] = new Variant(szRetVal, (short) 8, true);
        aVariants[0] = new Variant(szEffectId, (short) 8, false);
        aVariants[1] = new Variant(nPresetIndex, (short) 3, false);

        // Function call
        this.vtblCall(44, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        szRetVal = aVariants[2].getString();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return szRetVal;
    }

    /**
     * Boolean input at index 0 and string result at index 1, with method number 48.
     */
    public String resolveDisplayView(boolean bSafe) throws ComJniException
    {
        // Local variables
        String szRetVal = (String)null;
        Variant[] aVariants = new Variant[2];
        aVariants[1] = new Variant(szRetVal, (short) 8, true);
        // Booleans use the two-argument Variant constructor with no type code. This holds both for
        // inputs such as bSafe and for boolean result slots.
        aVariants[0] = new Variant(bSafe, false);

        // Function call
        this.vtblCall(48, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        szRetVal = aVariants[1].getString();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return szRetVal;
    }

    /**
     * String id in at index 0. The boolean result comes back from index 1 through getBoolean, with
     * method number 52.
     */
    public boolean isValidDisplayView(String szViewId) throws ComJniException
    {
        // Local variables
        boolean bRetVal = false;
        Variant[] aVariants = new Variant[2];
        aVariants[1] = new Variant(bRetVal, true);
        aVariants[0] = new Variant(szViewId, (short) 8, false);

        // Function call
        this.vtblCall(52, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        bRetVal = aVariants[1].getBoolean();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return bRetVal;
    }

    public String getSkinFile() throws ComJniException
    {
        // Local variables
        String szRetVal = (String)null;
        // With no inputs the array has length 1 and the result sits at index 0. Every no-argument
        // getter below uses this layout.
        Variant[] aVariants = new Variant[1];
        aVariants[0] = new Variant(szRetVal, (short) 8, true);

        // Function call
        this.vtblCall(56, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        szRetVal = aVariants[0].getString();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return szRetVal;
    }

    /**
     * Single boolean result slot, read with getBoolean after the call with method number 60.
     */
    public boolean getCaptionsAvailable() throws ComJniException
    {
        // Local variables
        boolean bRetVal = false;
        Variant[] aVariants = new Variant[1];
        aVariants[0] = new Variant(bRetVal, true);

        // Function call
        this.vtblCall(60, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        bRetVal = aVariants[0].getBoolean();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return bRetVal;
    }

    /**
     * Single int result slot read with getInt, using method number 64.
     */
    public int getLinkAvailable() throws ComJniException
    {
        // Local variables
        int nRetVal = 0;
        Variant[] aVariants = new Variant[1];
        aVariants[0] = new Variant(nRetVal, (short) 3, true);

        // Function call
        this.vtblCall(64, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        nRetVal = aVariants[0].getInt();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return nRetVal;
    }

    /**
     * Getter half of a pair with setLinkRequest. The getter uses 68 and the setter the next
     * number, 72, the getter-then-setter order every pair in this class follows.
     */
    public int getLinkRequest() throws ComJniException
    {
        // Local variables
        int nRetVal = 0;
        Variant[] aVariants = new Variant[1];
        aVariants[0] = new Variant(nRetVal, (short) 3, true);

        // Function call
        this.vtblCall(68, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        nRetVal = aVariants[0].getInt();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return nRetVal;
    }

    /**
     * Setters build one input slot with the out flag false and read nothing back. The release loop
     * still runs over that single slot.
     */
    public void setLinkRequest(int _pVal) throws ComJniException
    {
        // Local variables
        Variant[] aVariants = new Variant[1];
        aVariants[0] = new Variant(_pVal, (short) 3, false);

        // Function call
        this.vtblCall(72, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
    }

    /**
     * String getter paired with setLinkRequestParams, using numbers 76 and 80.
     */
    public String getLinkRequestParams() throws ComJniException
    {
        // Local variables
        String szRetVal = (String)null;
        Variant[] aVariants = new Variant[1];
        aVariants[0] = new Variant(szRetVal, (short) 8, true);

        // Function call
        this.vtblCall(76, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        szRetVal = aVariants[0].getString();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return szRetVal;
    }

    /**
     * String setter that sends _pVal as the only argument, a type code 8 slot without the out
     * flag.
     */
    public void setLinkRequestParams(String _pVal) throws ComJniException
    {
        // Local variables
        Variant[] aVariants = new Variant[1];
        aVariants[0] = new Variant(_pVal, (short) 8, false);

        // Function call
        this.vtblCall(80, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
    }

    /**
     * Boolean input at index 0 and int result at index 1, called with method number 84.
     */
    public int getCurrentArtID(boolean bLargeArt) throws ComJniException
    {
        // Local variables
        int nRetVal = 0;
        Variant[] aVariants = new Variant[2];
        aVariants[1] = new Variant(nRetVal, (short) 3, true);
        aVariants[0] = new Variant(bLargeArt, false);

        // Function call
        this.vtblCall(84, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        nRetVal = aVariants[1].getInt();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return nRetVal;
    }

    /**
     * A double input and a string result, with the result at index 1 and method number 88.
     */
    public String getTimeString(double dTime) throws ComJniException
    {
        // Local variables
        String szRetVal = (String)null;
        Variant[] aVariants = new Variant[2];
        aVariants[1] = new Variant(szRetVal, (short) 8, true);
        // Doubles use type code 5, here and in both sendLink slots.
        aVariants[0] = new Variant(dTime, (short) 5, false);

        // Function call
        this.vtblCall(88, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        szRetVal = aVariants[1].getString();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return szRetVal;
    }

    /**
     * String in at index 0 and string out at index 1, using method number 92.
     */
    public String getCurrentScriptCommand(String szType) throws ComJniException
    {
        // Local variables
        String szRetVal = (String)null;
        Variant[] aVariants = new Variant[2];
        aVariants[1] = new Variant(szRetVal, (short) 8, true);
        aVariants[0] = new Variant(szType, (short) 8, false);

        // Function call
        this.vtblCall(92, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        szRetVal = aVariants[1].getString();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return szRetVal;
    }

    /**
     * Four input slots in parameter order and none flagged as output, so nothing is read back
     * after the call with number 96. Width and height use type code 3, and the two flags use the
     * boolean constructor.
     */
    public void calcLayout(int nWidth, int nHeight, boolean bCaptions, boolean bBanner) throws ComJniException
    {
        // Local variables
        Variant[] aVariants = new Variant[4];
        aVariants[0] = new Variant(nWidth, (short) 3, false);
        aVariants[1] = new Variant(nHeight, (short) 3, false);
        aVariants[2] = new Variant(bCaptions, false);
        aVariants[3] = new Variant(bBanner, false);

        // Function call
        this.vtblCall(96, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
    }

    /**
     * Int in at index 0 and int out at index 1, using method number 100.
     */
    public int getLayoutSize(int nProp) throws ComJniException
    {
        // Local variables
        int nRetVal = 0;
        Variant[] aVariants = new Variant[2];
        aVariants[1] = new Variant(nRetVal, (short) 3, true);
        aVariants[0] = new Variant(nProp, (short) 3, false);

        // Function call
        this.vtblCall(100, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        nRetVal = aVariants[1].getInt();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return nRetVal;
    }

    /**
     * Returns a wrapped COM object rather than a value. After the call, the pointer is taken from
     * the result slot with detachUnknownPtr and wrapped by IDispatchJCW.getIDispatchFromComPtr
     * with false as the add-ref flag. This happens before the release loop, so the wrapper is
     * built before the slot is released.
     */
    public IDispatch getRootPlaylist(IDispatch piPlaylist) throws ComJniException
    {
        // Local variables
        IDispatch oRetVal = (IDispatch)null;
        Variant[] aVariants = new Variant[2];
        // The result slot starts from a null IDispatch and uses the object Variant constructor
        // with the out flag true.
        aVariants[1] = new Variant(oRetVal, true);
        // The input object is passed in through the object Variant constructor with the out flag
        // false, so it is not read back.
        aVariants[0] = new Variant(piPlaylist, false);

        // Function call
        this.vtblCall(104, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        oRetVal = IDispatchJCW.getIDispatchFromComPtr(aVariants[1].detachUnknownPtr(), false);
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return oRetVal;
    }

    /**
     * No-argument string getter using method number 108.
     */
    public String getHTMLViewURL() throws ComJniException
    {
        // Local variables
        String szRetVal = (String)null;
        Variant[] aVariants = new Variant[1];
        aVariants[0] = new Variant(szRetVal, (short) 8, true);

        // Function call
        this.vtblCall(108, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        szRetVal = aVariants[0].getString();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return szRetVal;
    }

    /**
     * No-argument boolean getter using method number 112.
     */
    public boolean getCanSendLink() throws ComJniException
    {
        // Local variables
        boolean bRetVal = false;
        Variant[] aVariants = new Variant[1];
        aVariants[0] = new Variant(bRetVal, true);

        // Function call
        this.vtblCall(112, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        bRetVal = aVariants[0].getBoolean();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return bRetVal;
    }

    /**
     * Two double inputs and no result. For example, sendLink(1.5, 4.0) puts 1.5 at index 0 and 4.0
     * at index 1, both with type code 5, and calls number 116.
     */
    public void sendLink(double dStartTime, double dEndTime) throws ComJniException
    {
        // Local variables
        Variant[] aVariants = new Variant[2];
        aVariants[0] = new Variant(dStartTime, (short) 5, false);
        aVariants[1] = new Variant(dEndTime, (short) 5, false);

        // Function call
        this.vtblCall(116, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
    }

    /**
     * Follows the same pattern as getRootPlaylist, but the detached pointer is wrapped through
     * IUnknownJCW.getIUnknownFromComPtr with add-ref false. Here the result is the only slot, at
     * index 0, and the method number is 120.
     */
    public IUnknown getEditObj() throws ComJniException
    {
        // Local variables
        IUnknown oRetVal = (IUnknown)null;
        Variant[] aVariants = new Variant[1];
        aVariants[0] = new Variant(oRetVal, true);

        // Function call
        this.vtblCall(120, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        oRetVal = IUnknownJCW.getIUnknownFromComPtr(aVariants[0].detachUnknownPtr(), false);
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return oRetVal;
    }

    /**
     * Setter counterpart to getEditObj using number 124. The object goes in through the object
     * Variant constructor without the out flag.
     */
    public void setEditObj(IUnknown _ppVal) throws ComJniException
    {
        // Local variables
        Variant[] aVariants = new Variant[1];
        aVariants[0] = new Variant(_ppVal, false);

        // Function call
        this.vtblCall(124, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
    }

    /**
     * Status id in at index 0 and string out at index 1, using method number 128.
     */
    public String getStatusString(String szStatusId) throws ComJniException
    {
        // Local variables
        String szRetVal = (String)null;
        Variant[] aVariants = new Variant[2];
        aVariants[1] = new Variant(szRetVal, (short) 8, true);
        aVariants[0] = new Variant(szStatusId, (short) 8, false);

        // Function call
        this.vtblCall(128, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        szRetVal = aVariants[1].getString();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return szRetVal;
    }

    /**
     * The three int status getters that follow share this exact layout, a string id in and an int
     * out at index 1. They differ only in method number: 132 here, then 136 and 140.
     */
    public int getStatusPct(String szStatusId) throws ComJniException
    {
        // Local variables
        int nRetVal = 0;
        Variant[] aVariants = new Variant[2];
        aVariants[1] = new Variant(nRetVal, (short) 3, true);
        aVariants[0] = new Variant(szStatusId, (short) 8, false);

        // Function call
        this.vtblCall(132, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        nRetVal = aVariants[1].getInt();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return nRetVal;
    }

    /**
     * Same layout as getStatusPct, using method number 136.
     */
    public int getStatusResult(String szStatusId) throws ComJniException
    {
        // Local variables
        int nRetVal = 0;
        Variant[] aVariants = new Variant[2];
        aVariants[1] = new Variant(nRetVal, (short) 3, true);
        aVariants[0] = new Variant(szStatusId, (short) 8, false);

        // Function call
        this.vtblCall(136, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        nRetVal = aVariants[1].getInt();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return nRetVal;
    }

    /**
     * Same layout as getStatusPct, using method number 140.
     */
    public int getStatusIcon(String szStatusId) throws ComJniException
    {
        // Local variables
        int nRetVal = 0;
        Variant[] aVariants = new Variant[2];
        aVariants[1] = new Variant(nRetVal, (short) 3, true);
        aVariants[0] = new Variant(szStatusId, (short) 8, false);

        // Function call
        this.vtblCall(140, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        nRetVal = aVariants[1].getInt();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return nRetVal;
    }

    /**
     * No-argument string getter using method number 144.
     */
    public String getStatusIdList() throws ComJniException
    {
        // Local variables
        String szRetVal = (String)null;
        Variant[] aVariants = new Variant[1];
        aVariants[0] = new Variant(szRetVal, (short) 8, true);

        // Function call
        this.vtblCall(144, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        szRetVal = aVariants[0].getString();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return szRetVal;
    }

    /**
     * No-argument string getter using method number 148.
     */
    public String getNotificationString() throws ComJniException
    {
        // Local variables
        String szRetVal = (String)null;
        Variant[] aVariants = new Variant[1];
        aVariants[0] = new Variant(szRetVal, (short) 8, true);

        // Function call
        this.vtblCall(148, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        szRetVal = aVariants[0].getString();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return szRetVal;
    }

    /**
     * String getter paired with setHtmlViewBaseURL, using numbers 152 and 156.
     */
    public String getHtmlViewBaseURL() throws ComJniException
    {
        // Local variables
        String szRetVal = (String)null;
        Variant[] aVariants = new Variant[1];
        aVariants[0] = new Variant(szRetVal, (short) 8, true);

        // Function call
        this.vtblCall(152, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        szRetVal = aVariants[0].getString();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return szRetVal;
    }

    /**
     * Sends _pVal as the only argument, a string slot without the out flag.
     */
    public void setHtmlViewBaseURL(String _pVal) throws ComJniException
    {
        // Local variables
        Variant[] aVariants = new Variant[1];
        aVariants[0] = new Variant(_pVal, (short) 8, false);

        // Function call
        this.vtblCall(156, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
    }

    /**
     * String getter paired with setHtmlViewFullURL, using numbers 160 and 164.
     */
    public String getHtmlViewFullURL() throws ComJniException
    {
        // Local variables
        String szRetVal = (String)null;
        Variant[] aVariants = new Variant[1];
        aVariants[0] = new Variant(szRetVal, (short) 8, true);

        // Function call
        this.vtblCall(160, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        szRetVal = aVariants[0].getString();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return szRetVal;
    }

    /**
     * Sends _pVal as the only argument, a string slot without the out flag.
     */
    public void setHtmlViewFullURL(String _pVal) throws ComJniException
    {
        // Local variables
        Variant[] aVariants = new Variant[1];
        aVariants[0] = new Variant(_pVal, (short) 8, false);

        // Function call
        this.vtblCall(164, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
    }

    /**
     * Int getter paired with setHtmlViewSecureLock, using numbers 168 and 172.
     */
    public int getHtmlViewSecureLock() throws ComJniException
    {
        // Local variables
        int nRetVal = 0;
        Variant[] aVariants = new Variant[1];
        aVariants[0] = new Variant(nRetVal, (short) 3, true);

        // Function call
        this.vtblCall(168, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        nRetVal = aVariants[0].getInt();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return nRetVal;
    }

    /**
     * Sends one int slot with type code 3 and no out flag.
     */
    public void setHtmlViewSecureLock(int _pVal) throws ComJniException
    {
        // Local variables
        Variant[] aVariants = new Variant[1];
        aVariants[0] = new Variant(_pVal, (short) 3, false);

        // Function call
        this.vtblCall(172, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
    }

    /**
     * Boolean getter paired with setHtmlViewBusy, using numbers 176 and 180.
     */
    public boolean getHtmlViewBusy() throws ComJniException
    {
        // Local variables
        boolean bRetVal = false;
        Variant[] aVariants = new Variant[1];
        aVariants[0] = new Variant(bRetVal, true);

        // Function call
        this.vtblCall(176, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        bRetVal = aVariants[0].getBoolean();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return bRetVal;
    }

    /**
     * Sends one boolean slot built without a type code.
     */
    public void setHtmlViewBusy(boolean _pVal) throws ComJniException
    {
        // Local variables
        Variant[] aVariants = new Variant[1];
        aVariants[0] = new Variant(_pVal, false);

        // Function call
        this.vtblCall(180, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
    }

    /**
     * Boolean getter paired with setHtmlViewShowCert, using numbers 184 and 188.
     */
    public boolean getHtmlViewShowCert() throws ComJniException
    {
        // Local variables
        boolean bRetVal = false;
        Variant[] aVariants = new Variant[1];
        aVariants[0] = new Variant(bRetVal, true);

        // Function call
        this.vtblCall(184, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        bRetVal = aVariants[0].getBoolean();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return bRetVal;
    }

    public void setHtmlViewShowCert(boolean _pVal) throws ComJniException
    {
        // Local variables
        Variant[] aVariants = new Variant[1];
        aVariants[0] = new Variant(_pVal, false);

        // Function call
        this.vtblCall(188, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
    }

    /**
     * Boolean getter paired with setPreviousEnabled, using numbers 192 and 196.
     */
    public boolean getPreviousEnabled() throws ComJniException
    {
        // Local variables
        boolean bRetVal = false;
        Variant[] aVariants = new Variant[1];
        aVariants[0] = new Variant(bRetVal, true);

        // Function call
        this.vtblCall(192, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        bRetVal = aVariants[0].getBoolean();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return bRetVal;
    }

    public void setPreviousEnabled(boolean _pVal) throws ComJniException
    {
        // Local variables
        Variant[] aVariants = new Variant[1];
        aVariants[0] = new Variant(_pVal, false);

        // Function call
        this.vtblCall(196, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
    }

    /**
     * Boolean getter paired with setDoPreviousNow, using numbers 200 and 204.
     */
    public boolean getDoPreviousNow() throws ComJniException
    {
        // Local variables
        boolean bRetVal = false;
        Variant[] aVariants = new Variant[1];
        aVariants[0] = new Variant(bRetVal, true);

        // Function call
        this.vtblCall(200, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        bRetVal = aVariants[0].getBoolean();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return bRetVal;
    }

    public void setDoPreviousNow(boolean _pVal) throws ComJniException
    {
        // Local variables
        Variant[] aVariants = new Variant[1];
        aVariants[0] = new Variant(_pVal, false);

        // Function call
        this.vtblCall(204, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
    }

    /**
     * No-argument int getter using method number 208. It has no matching setter in this class.
     */
    public int getDPI() throws ComJniException
    {
        // Local variables
        int nRetVal = 0;
        Variant[] aVariants = new Variant[1];
        aVariants[0] = new Variant(nRetVal, (short) 3, true);

        // Function call
        this.vtblCall(208, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        nRetVal = aVariants[0].getInt();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return nRetVal;
    }

    /**
     * Takes and returns nothing, so the array is empty and the release loop body never runs.
     * vtblCall still receives the empty array and number 212.
     */
    public void clearColors() throws ComJniException
    {
        // Local variables
        Variant[] aVariants = new Variant[0];

        // Function call
        this.vtblCall(212, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
    }

    /**
     * String getter paired with setLastMessage, using numbers 216 and 220.
     */
    public String getLastMessage() throws ComJniException
    {
        // Local variables
        String szRetVal = (String)null;
        Variant[] aVariants = new Variant[1];
        aVariants[0] = new Variant(szRetVal, (short) 8, true);

        // Function call
        this.vtblCall(216, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        szRetVal = aVariants[0].getString();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return szRetVal;
    }

    public void setLastMessage(String _pVal) throws ComJniException
    {
        // Local variables
        Variant[] aVariants = new Variant[1];
        aVariants[0] = new Variant(_pVal, (short) 8, false);

        // Function call
        this.vtblCall(220, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
    }

    /**
     * No-argument boolean getter using method number 224.
     */
    public boolean getInVistaPlus() throws ComJniException
    {
        // Local variables
        boolean bRetVal = false;
        Variant[] aVariants = new Variant[1];
        aVariants[0] = new Variant(bRetVal, true);

        // Function call
        this.vtblCall(224, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        bRetVal = aVariants[0].getBoolean();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return bRetVal;
    }

    /**
     * Last method, with the highest number, 228. It is a no-argument boolean getter read from
     * index 0.
     */
    public boolean getIsBidi() throws ComJniException
    {
        // Local variables
        boolean bRetVal = false;
        Variant[] aVariants = new Variant[1];
        aVariants[0] = new Variant(bRetVal, true);

        // Function call
        this.vtblCall(228, aVariants, IWMPNowPlayingHelperDispatch.IID);

        // Return 
        bRetVal = aVariants[0].getBoolean();
        
        // Object released
        for(int iIndex = 0;iIndex < aVariants.length;iIndex++)
            aVariants[iIndex].release();
        return bRetVal;
    }
}
