package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPMedia;
import jcw.WMPLib.IWMPMediaCollection;
import jcw.WMPLib.IWMPPlaylist;
import jcw.WMPLib.IWMPStringCollection;

public class IWMPMediaCollectionJCW extends IDispatchJCW
                                    implements IWMPMediaCollection, IDispatch
{
  //-------------------------------------------------------------------------
  // getIWMPMediaCollectionFromComPtr
  //-------------------------------------------------------------------------
  /**
   *
   * @param comPtr int
   * @param bAddRef boolean
   * @throws ComJniException
   * @return IWMPMediaCollection
   */
  public static IWMPMediaCollection getIWMPMediaCollectionFromComPtr(int comPtr,boolean bAddRef)
    throws ComJniException
  {
    // A zero comPtr yields null instead of a wrapper, so callers must test the result. bAddRef is
    // passed through unchanged.
    return (comPtr==0) ? null : new IWMPMediaCollectionJCW(comPtr,bAddRef);
  }


  //-------------------------------------------------------------------------
  // getIWMPMediaCollectionFromComPtr
  //-------------------------------------------------------------------------
  /**
   * @param comPtr int
   * @throws ComJniException
   * @return IWMPMediaCollection
   */
  public static IWMPMediaCollection getIWMPMediaCollectionFromComPtr(int comPtr)
    throws ComJniException
  {
    // A zero comPtr yields null. Any other value is wrapped under IWMPMediaCollection.IID.
    return (comPtr==0) ? null : new IWMPMediaCollectionJCW(comPtr);
  }


  //-------------------------------------------------------------------------
  // getIWMPMediaCollectionFromUnknown
  //-------------------------------------------------------------------------
  /**
   * @param unk IUnknown
   * @throws ComJniException
   * @return IWMPMediaCollection
   */
  public static IWMPMediaCollection getIWMPMediaCollectionFromUnknown(IUnknown unk)
    throws ComJniException
  {
    // A null unk yields null rather than a wrapper around nothing.
    return (unk==null) ? null : new IWMPMediaCollectionJCW(unk);
  }


  //-------------------------------------------------------------------------
  // convertComPtrToIWMPMediaCollection
  //-------------------------------------------------------------------------
  /**
   *
   * @param comPtr int
   * @param releaseComPtr boolean
   * @throws ComJniException
   * @return IWMPMediaCollection
   */
  public static IWMPMediaCollection convertComPtrToIWMPMediaCollection(int comPtr,boolean releaseComPtr)
    throws ComJniException
  {
    // A zero pointer gives null. Otherwise releaseComPtr reaches the base together with
    // IWMPMediaCollection.IID through the constructor at 506.
    return (comPtr==0) ? null : new IWMPMediaCollectionJCW(comPtr,true,releaseComPtr);
  }


  //-------------------------------------------------------------------------
  // Constructor
  //-------------------------------------------------------------------------
  /**
   * @param comPtr int
   * @param bAddRef boolean
   * @throws ComJniException
   */
  protected IWMPMediaCollectionJCW(int comPtr,boolean bAddRef)
    throws ComJniException
  {
    // Forwards bAddRef to IDispatchJCW with no IID. IWMPMediaCollection2JCW(int, boolean) also
    // arrives here, so both wrappers share this path.
    super(comPtr,bAddRef);
  }


  //-------------------------------------------------------------------------
  // Constructor
  //-------------------------------------------------------------------------
  /**
   * @param comPtr int
   * @throws ComJniException
   */
  protected IWMPMediaCollectionJCW(int comPtr)
    throws ComJniException
  {
    // IWMPMediaCollection.IID is named only when a caller gives a bare pointer. The subclass skips
    // this constructor and uses the (int, Guid) one instead.
    super(comPtr,IWMPMediaCollection.IID);
  }


  //-------------------------------------------------------------------------
  // Constructor
  //-------------------------------------------------------------------------
  /**
   * @param comPtr int
   * @param guid Guid
   * @throws ComJniException
   */
  protected IWMPMediaCollectionJCW(int comPtr,Guid guid)
    throws ComJniException
  {
    // IWMPMediaCollection2JCW's one-argument constructor passes its own IID through here. Removing
    // this overload or ignoring guid would make that subclass wrap the wrong interface.
    super(comPtr,guid);
  }


  //-------------------------------------------------------------------------
  // Constructor
  //-------------------------------------------------------------------------
  /**
   * @param unk IUnknown
   * @throws ComJniException
   */
  protected IWMPMediaCollectionJCW(IUnknown unk)
    throws ComJniException
  {
    // Names IWMPMediaCollection.IID for an IUnknown source. The subclass bypasses this and uses
    // the (IUnknown, Guid) form.
    super(unk,IWMPMediaCollection.IID);
  }


  //-------------------------------------------------------------------------
  // Constructor
  //-------------------------------------------------------------------------
  /**
   * @param unk IUnknown
   * @param guid Guid
   * @throws ComJniException
   */
  protected IWMPMediaCollectionJCW(IUnknown unk,Guid guid)
    throws ComJniException
  {
    // Reached from IWMPMediaCollection2JCW(IUnknown), which supplies IWMPMediaCollection2.IID in
    // place of this class's IID.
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
  protected IWMPMediaCollectionJCW(int comPtr,boolean useQI,boolean releaseComPtr)
    throws ComJniException
  {
    // Only IWMPMediaCollection.IID and releaseComPtr reach the base; the subclass goes through the
    // (int, Guid, boolean) form instead.
    super(comPtr,IWMPMediaCollection.IID,releaseComPtr);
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
  protected IWMPMediaCollectionJCW(int comPtr,Guid iid,boolean releaseComPtr)
    throws ComJniException
  {
    // Reached from IWMPMediaCollection2JCW's constructor taking releaseComPtr, which passes its
    // own IID. The guid argument must therefore be honoured as given.
    super(comPtr,iid,releaseComPtr);
  }


  //-------------------------------------------------------------------------
  // add
  //-------------------------------------------------------------------------
  /**
   *
   * @param bstrURL String
   * @throws ComJniException
   * @return IWMPMedia
   */
  public IWMPMedia add(String bstrURL)
    throws ComJniException
  {
    // Declare variables to pass to vtblCall
    IWMPMedia result=null;

    // Setup variant
    Variant vtblCallInfo[]={new Variant(bstrURL,(short)8,false),
                            new Variant(result,true)};

    // Call method
    vtblCall(28,vtblCallInfo,IWMPMediaCollection.IID);

    // Prepare return result (only need to do this for IUnknown derived objects and arrays)
    result=IWMPMediaJCW.getIWMPMediaFromComPtr(vtblCallInfo[1].detachUnknownPtr(),false);

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}


    // Return result if available
    return result;
  }


  //-------------------------------------------------------------------------
  // getAll
  //-------------------------------------------------------------------------
  /**
   *
   * @throws ComJniException
   * @return IWMPPlaylist
   */
  public IWMPPlaylist getAll()
    throws ComJniException
  {
    // Declare variables to pass to vtblCall
    IWMPPlaylist result=null;

    // Setup variant
    Variant vtblCallInfo[]={new Variant(result,true)};

    // Call method
    vtblCall(32,vtblCallInfo,IWMPMediaCollection.IID);

    // Prepare return result (only need to do this for IUnknown derived objects and arrays)
    result=IWMPPlaylistJCW.getIWMPPlaylistFromComPtr(vtblCallInfo[0].detachUnknownPtr(),false);

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}


    // Return result if available
    return result;
  }


  //-------------------------------------------------------------------------
  // getByName
  //-------------------------------------------------------------------------
  /**
   *
   * @param bstrName String
   * @throws ComJniException
   * @return IWMPPlaylist
   */
  public IWMPPlaylist getByName(String bstrName)
    throws ComJniException
  {
    // Declare variables to pass to vtblCall
    IWMPPlaylist result=null;

    // Setup variant
    Variant vtblCallInfo[]={new Variant(bstrName,(short)8,false),
                            new Variant(result,true)};

    // Call method
    vtblCall(36,vtblCallInfo,IWMPMediaCollection.IID);

    // Prepare return result (only need to do this for IUnknown derived objects and arrays)
    result=IWMPPlaylistJCW.getIWMPPlaylistFromComPtr(vtblCallInfo[1].detachUnknownPtr(),false);

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}


    // Return result if available
    return result;
  }


  //-------------------------------------------------------------------------
  // getByGenre
  //-------------------------------------------------------------------------
  /**
   *
   * @param bstrGenre String
   * @throws ComJniException
   * @return IWMPPlaylist
   */
  public IWMPPlaylist getByGenre(String bstrGenre)
    throws ComJniException
  {
    // Declare variables to pass to vtblCall
    IWMPPlaylist result=null;

    // Setup variant
    Variant vtblCallInfo[]={new Variant(bstrGenre,(short)8,false),
                            new Variant(result,true)};

    // Call method
    vtblCall(40,vtblCallInfo,IWMPMediaCollection.IID);

    // Prepare return result (only need to do this for IUnknown derived objects and arrays)
    result=IWMPPlaylistJCW.getIWMPPlaylistFromComPtr(vtblCallInfo[1].detachUnknownPtr(),false);

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}


    // Return result if available
    return result;
  }


  //-------------------------------------------------------------------------
  // getByAuthor
  //-------------------------------------------------------------------------
  /**
   *
   * @param bstrAuthor String
   * @throws ComJniException
   * @return IWMPPlaylist
   */
  public IWMPPlaylist getByAuthor(String bstrAuthor)
    throws ComJniException
  {
    // Declare variables to pass to vtblCall
    IWMPPlaylist result=null;

    // Setup variant
    Variant vtblCallInfo[]={new Variant(bstrAuthor,(short)8,false),
                            new Variant(result,true)};

    // Call method
    vtblCall(44,vtblCallInfo,IWMPMediaCollection.IID);

    // Prepare return result (only need to do this for IUnknown derived objects and arrays)
    result=IWMPPlaylistJCW.getIWMPPlaylistFromComPtr(vtblCallInfo[1].detachUnknownPtr(),false);

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}


    // Return result if available
    return result;
  }


  //-------------------------------------------------------------------------
  // getByAlbum
  //-------------------------------------------------------------------------
  /**
   *
   * @param bstrAlbum String
   * @throws ComJniException
   * @return IWMPPlaylist
   */
  public IWMPPlaylist getByAlbum(String bstrAlbum)
    throws ComJniException
  {
    // Declare variables to pass to vtblCall
    IWMPPlaylist result=null;

    // Setup variant
    Variant vtblCallInfo[]={new Variant(bstrAlbum,(short)8,false),
                            new Variant(result,true)};

    // Call method
    vtblCall(48,vtblCallInfo,IWMPMediaCollection.IID);

    // Prepare return result (only need to do this for IUnknown derived objects and arrays)
    result=IWMPPlaylistJCW.getIWMPPlaylistFromComPtr(vtblCallInfo[1].detachUnknownPtr(),false);

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}


    // Return result if available
    return result;
  }


  //-------------------------------------------------------------------------
  // getByAttribute
  //-------------------------------------------------------------------------
  /**
   *
   * @param bstrAttribute String
   * @param bstrValue String
   * @throws ComJniException
   * @return IWMPPlaylist
   */
  public IWMPPlaylist getByAttribute(String bstrAttribute, String bstrValue)
    throws ComJniException
  {
    // Declare variables to pass to vtblCall
    IWMPPlaylist result=null;

    // Setup variant
    Variant vtblCallInfo[]={new Variant(bstrAttribute,(short)8,false),
                            new Variant(bstrValue,(short)8,false),
                            new Variant(result,true)};

    // Call method
    vtblCall(52,vtblCallInfo,IWMPMediaCollection.IID);

    // Prepare return result (only need to do this for IUnknown derived objects and arrays)
    result=IWMPPlaylistJCW.getIWMPPlaylistFromComPtr(vtblCallInfo[2].detachUnknownPtr(),false);

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}


    // Return result if available
    return result;
  }


  //-------------------------------------------------------------------------
  // remove
  //-------------------------------------------------------------------------
  /**
   *
   * @param pItem IWMPMedia
   * @param varfDeleteFile boolean
   * @throws ComJniException
   */
  public void remove(IWMPMedia pItem, boolean varfDeleteFile)
    throws ComJniException
  {
    // Setup variant
    Variant vtblCallInfo[]={new Variant(pItem,false),
                            new Variant(varfDeleteFile,false)};

    // Call method
    vtblCall(56,vtblCallInfo,IWMPMediaCollection.IID);

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}

  }


  //-------------------------------------------------------------------------
  // getAttributeStringCollection
  //-------------------------------------------------------------------------
  /**
   *
   * @param bstrAttribute String
   * @param bstrMediaType String
   * @throws ComJniException
   * @return IWMPStringCollection
   */
  public IWMPStringCollection getAttributeStringCollection(String bstrAttribute, String bstrMediaType)
    throws ComJniException
  {
    // Declare variables to pass to vtblCall
    IWMPStringCollection result=null;

    // Setup variant
    Variant vtblCallInfo[]={new Variant(bstrAttribute,(short)8,false),
                            new Variant(bstrMediaType,(short)8,false),
                            new Variant(result,true)};

    // Call method
    vtblCall(60,vtblCallInfo,IWMPMediaCollection.IID);

    // Prepare return result (only need to do this for IUnknown derived objects and arrays)
    result=IWMPStringCollectionJCW.getIWMPStringCollectionFromComPtr(vtblCallInfo[2].detachUnknownPtr(),false);

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}


    // Return result if available
    return result;
  }


  //-------------------------------------------------------------------------
  // getMediaAtom
  //-------------------------------------------------------------------------
  /**
   *
   * @param bstrItemName String
   * @throws ComJniException
   * @return int
   */
  public int getMediaAtom(String bstrItemName)
    throws ComJniException
  {
    // Declare variables to pass to vtblCall
    int result=0;

    // Setup variant
    Variant vtblCallInfo[]={new Variant(bstrItemName,(short)8,false),
                            new Variant(result,(short)3,true)};

    // Call method
    vtblCall(64,vtblCallInfo,IWMPMediaCollection.IID);

    // Prepare return result
    result = vtblCallInfo[1].getInt();

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}


    // Return result if available
    return result;
  }


  //-------------------------------------------------------------------------
  // setDeleted
  //-------------------------------------------------------------------------
  /**
   *
   * @param pItem IWMPMedia
   * @param varfIsDeleted boolean
   * @throws ComJniException
   */
  public void setDeleted(IWMPMedia pItem, boolean varfIsDeleted)
    throws ComJniException
  {
    // Setup variant
    Variant vtblCallInfo[]={new Variant(pItem,false),
                            new Variant(varfIsDeleted,false)};

    // Call method
    vtblCall(68,vtblCallInfo,IWMPMediaCollection.IID);

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}

  }


  //-------------------------------------------------------------------------
  // isDeleted
  //-------------------------------------------------------------------------
  /**
   *
   * @param pItem IWMPMedia
   * @throws ComJniException
   * @return boolean
   */
  public boolean isDeleted(IWMPMedia pItem)
    throws ComJniException
  {
    // Declare variables to pass to vtblCall
    boolean result=false;

    // Setup variant
    Variant vtblCallInfo[]={new Variant(pItem,false),
                            new Variant(result,true)};

    // Call method
    vtblCall(72,vtblCallInfo,IWMPMediaCollection.IID);

    // Prepare return result
    result = vtblCallInfo[1].getBoolean();

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}


    // Return result if available
    return result;
  }


}
