package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPMediaCollection2;
import jcw.WMPLib.IWMPPlaylist;
import jcw.WMPLib.IWMPQuery;
import jcw.WMPLib.IWMPStringCollection;

/**
 * Extends IWMPMediaCollectionJCW, whose calls use vtblCall numbers 28 to 72. The four calls here
 * continue that run in steps of 4 (76, 80, 84, 88), so they must stay in this order and must not
 * overlap the parent's range. Each call passes IWMPMediaCollection2.IID, not the parent's IID. In
 * every call the single output Variant is built with true and placed last, so its index equals the
 * number of inputs. For example, getPlaylistByQuery has four inputs and reads index 4, and
 * getStringCollectionByQuery has five and reads index 5. The output pointer is detached and handed
 * to the matching factory with false before the loop that releases every Variant, including the
 * output one.
 */
public class IWMPMediaCollection2JCW extends IWMPMediaCollectionJCW
                                     implements IWMPMediaCollection2
{
  //-------------------------------------------------------------------------
  // getIWMPMediaCollection2FromComPtr
  //-------------------------------------------------------------------------
  /**
   *
   * @param comPtr int
   * @param bAddRef boolean
   * @throws ComJniException
   * @return IWMPMediaCollection2
   */
  public static IWMPMediaCollection2 getIWMPMediaCollection2FromComPtr(int comPtr,boolean bAddRef)
    throws ComJniException
  {
    // A zero comPtr yields null instead of a wrapper, so callers must test the result. bAddRef is
    // passed through unchanged.
    return (comPtr==0) ? null : new IWMPMediaCollection2JCW(comPtr,bAddRef);
  }


  //-------------------------------------------------------------------------
  // getIWMPMediaCollection2FromComPtr
  //-------------------------------------------------------------------------
  /**
   * @param comPtr int
   * @throws ComJniException
   * @return IWMPMediaCollection2
   */
  public static IWMPMediaCollection2 getIWMPMediaCollection2FromComPtr(int comPtr)
    throws ComJniException
  {
    // A zero comPtr yields null. Any other value is wrapped under IWMPMediaCollection2.IID.
    return (comPtr==0) ? null : new IWMPMediaCollection2JCW(comPtr);
  }


  //-------------------------------------------------------------------------
  // getIWMPMediaCollection2FromUnknown
  //-------------------------------------------------------------------------
  /**
   * @param unk IUnknown
   * @throws ComJniException
   * @return IWMPMediaCollection2
   */
  public static IWMPMediaCollection2 getIWMPMediaCollection2FromUnknown(IUnknown unk)
    throws ComJniException
  {
    // A null unk yields null rather than a wrapper around nothing.
    return (unk==null) ? null : new IWMPMediaCollection2JCW(unk);
  }


  //-------------------------------------------------------------------------
  // convertComPtrToIWMPMediaCollection2
  //-------------------------------------------------------------------------
  /**
   *
   * @param comPtr int
   * @param releaseComPtr boolean
   * @throws ComJniException
   * @return IWMPMediaCollection2
   */
  public static IWMPMediaCollection2 convertComPtrToIWMPMediaCollection2(int comPtr,boolean releaseComPtr)
    throws ComJniException
  {
    // A zero pointer gives null. Otherwise releaseComPtr reaches the parent together with
    // IWMPMediaCollection2.IID through the constructor at 166.
    return (comPtr==0) ? null : new IWMPMediaCollection2JCW(comPtr,true,releaseComPtr);
  }


  //-------------------------------------------------------------------------
  // Constructor
  //-------------------------------------------------------------------------
  /**
   * @param comPtr int
   * @param bAddRef boolean
   * @throws ComJniException
   */
  protected IWMPMediaCollection2JCW(int comPtr,boolean bAddRef)
    throws ComJniException
  {
    // Forwards bAddRef to the parent with no IID at all, unlike the one-argument constructor,
    // which names IWMPMediaCollection2.IID.
    super(comPtr,bAddRef);
  }


  //-------------------------------------------------------------------------
  // Constructor
  //-------------------------------------------------------------------------
  /**
   * @param comPtr int
   * @throws ComJniException
   */
  protected IWMPMediaCollection2JCW(int comPtr)
    throws ComJniException
  {
    // Goes to IWMPMediaCollectionJCW(int, Guid) and names this interface's IID, so the parent's
    // own IID default is never used for this class.
    super(comPtr,IWMPMediaCollection2.IID);
  }


  //-------------------------------------------------------------------------
  // Constructor
  //-------------------------------------------------------------------------
  /**
   * @param comPtr int
   * @param guid Guid
   * @throws ComJniException
   */
  protected IWMPMediaCollection2JCW(int comPtr,Guid guid)
    throws ComJniException
  {
    // Protected so that a subclass can supply its own IID, as this class does with its parent.
    super(comPtr,guid);
  }


  //-------------------------------------------------------------------------
  // Constructor
  //-------------------------------------------------------------------------
  /**
   * @param unk IUnknown
   * @throws ComJniException
   */
  protected IWMPMediaCollection2JCW(IUnknown unk)
    throws ComJniException
  {
    // Goes to the parent's (IUnknown, Guid) constructor with IWMPMediaCollection2.IID, not to its
    // one-argument form.
    super(unk,IWMPMediaCollection2.IID);
  }


  //-------------------------------------------------------------------------
  // Constructor
  //-------------------------------------------------------------------------
  /**
   * @param unk IUnknown
   * @param guid Guid
   * @throws ComJniException
   */
  protected IWMPMediaCollection2JCW(IUnknown unk,Guid guid)
    throws ComJniException
  {
    // Same role as the (int, Guid) form, for an IUnknown source.
    super(unk,guid);
  }


  //-------------------------------------------------------------------------
  // Constructor
  //-------------------------------------------------------------------------
  /**
   * @param comPtr int
   * @param useQI boolean
   * @param releaseComPtr boolean
   * @throws ComJniException
   */
  protected IWMPMediaCollection2JCW(int comPtr,boolean useQI,boolean releaseComPtr)
    throws ComJniException
  {
    // Goes to IWMPMediaCollectionJCW(int, Guid, boolean), which is how this interface's IID
    // replaces the parent's when releaseComPtr is given.
    super(comPtr,IWMPMediaCollection2.IID,releaseComPtr);
  }


  //-------------------------------------------------------------------------
  // Constructor
  //-------------------------------------------------------------------------
  /**
   * @param comPtr int
   * @param iid Guid
   * @param releaseComPtr boolean
   * @throws ComJniException
   */
  protected IWMPMediaCollection2JCW(int comPtr,Guid iid,boolean releaseComPtr)
    throws ComJniException
  {
    // Same role, for the form that also carries releaseComPtr.
    super(comPtr,iid,releaseComPtr);
  }


  //-------------------------------------------------------------------------
  // createQuery
  //-------------------------------------------------------------------------
  /**
   *
   * @throws ComJniException
   * @return IWMPQuery
   */
  public IWMPQuery createQuery()
    throws ComJniException
  {
    // Declare variables to pass to vtblCall
    IWMPQuery result=null;

    // Setup variant
    Variant vtblCallInfo[]={new Variant(result,true)};

    // Call method
    vtblCall(76,vtblCallInfo,IWMPMediaCollection2.IID);

    // Prepare return result (only need to do this for IUnknown derived objects and arrays)
    result=IWMPQueryJCW.getIWMPQueryFromComPtr(vtblCallInfo[0].detachUnknownPtr(),false);

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}


    // Return result if available
    return result;
  }


  //-------------------------------------------------------------------------
  // getPlaylistByQuery
  //-------------------------------------------------------------------------
  /**
   *
   * @param pQuery IWMPQuery
   * @param bstrMediaType String
   * @param bstrSortAttribute String
   * @param fSortAscending boolean
   * @throws ComJniException
   * @return IWMPPlaylist
   */
  public IWMPPlaylist getPlaylistByQuery(IWMPQuery pQuery, String bstrMediaType, String bstrSortAttribute, boolean fSortAscending)
    throws ComJniException
  {
    // Declare variables to pass to vtblCall
    IWMPPlaylist result=null;

    // Setup variant
    Variant vtblCallInfo[]={new Variant(pQuery,false),
                            new Variant(bstrMediaType,(short)8,false),
                            new Variant(bstrSortAttribute,(short)8,false),
                            new Variant(fSortAscending,false),
                            new Variant(result,true)};

    // Call method
    vtblCall(80,vtblCallInfo,IWMPMediaCollection2.IID);

    // Prepare return result (only need to do this for IUnknown derived objects and arrays)
    result=IWMPPlaylistJCW.getIWMPPlaylistFromComPtr(vtblCallInfo[4].detachUnknownPtr(),false);

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}


    // Return result if available
    return result;
  }


  //-------------------------------------------------------------------------
  // getStringCollectionByQuery
  //-------------------------------------------------------------------------
  /**
   *
   * @param bstrAttribute String
   * @param pQuery IWMPQuery
   * @param bstrMediaType String
   * @param bstrSortAttribute String
   * @param fSortAscending boolean
   * @throws ComJniException
   * @return IWMPStringCollection
   */
  public IWMPStringCollection getStringCollectionByQuery(String bstrAttribute, IWMPQuery pQuery, String bstrMediaType, String bstrSortAttribute, boolean fSortAscending)
    throws ComJniException
  {
    // Declare variables to pass to vtblCall
    IWMPStringCollection result=null;

    // Setup variant
    Variant vtblCallInfo[]={new Variant(bstrAttribute,(short)8,false),
                            new Variant(pQuery,false),
                            new Variant(bstrMediaType,(short)8,false),
                            new Variant(bstrSortAttribute,(short)8,false),
                            new Variant(fSortAscending,false),
                            new Variant(result,true)};

    // Call method
    vtblCall(84,vtblCallInfo,IWMPMediaCollection2.IID);

    // Prepare return result (only need to do this for IUnknown derived objects and arrays)
    result=IWMPStringCollectionJCW.getIWMPStringCollectionFromComPtr(vtblCallInfo[5].detachUnknownPtr(),false);

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}


    // Return result if available
    return result;
  }


  //-------------------------------------------------------------------------
  // getByAttributeAndMediaType
  //-------------------------------------------------------------------------
  /**
   *
   * @param bstrAttribute String
   * @param bstrValue String
   * @param bstrMediaType String
   * @throws ComJniException
   * @return IWMPPlaylist
   */
  public IWMPPlaylist getByAttributeAndMediaType(String bstrAttribute, String bstrValue, String bstrMediaType)
    throws ComJniException
  {
    // Declare variables to pass to vtblCall
    IWMPPlaylist result=null;

    // Setup variant
    Variant vtblCallInfo[]={new Variant(bstrAttribute,(short)8,false),
                            new Variant(bstrValue,(short)8,false),
                            new Variant(bstrMediaType,(short)8,false),
                            new Variant(result,true)};

    // Call method
    vtblCall(88,vtblCallInfo,IWMPMediaCollection2.IID);

    // Prepare return result (only need to do this for IUnknown derived objects and arrays)
    result=IWMPPlaylistJCW.getIWMPPlaylistFromComPtr(vtblCallInfo[3].detachUnknownPtr(),false);

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}


    // Return result if available
    return result;
  }


}
