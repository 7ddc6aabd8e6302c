package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPMedia;
import jcw.WMPLib.IWMPPlaylist;

public class IWMPMediaJCW extends IDispatchJCW
                          implements IWMPMedia, IDispatch
{
  //-------------------------------------------------------------------------
  // getIWMPMediaFromComPtr
  //-------------------------------------------------------------------------
  /**
   *
   * @param comPtr int
   * @param bAddRef boolean
   * @throws ComJniException
   * @return IWMPMedia
   */
  public static IWMPMedia getIWMPMediaFromComPtr(int comPtr,boolean bAddRef)
    throws ComJniException
  {
    // IWMPMediaCollectionJCW.add passes false here for the pointer it detaches from its output
    // Variant. A zero pointer yields null, which add then returns unchanged, so callers of add
    // must test for null.
    return (comPtr==0) ? null : new IWMPMediaJCW(comPtr,bAddRef);
  }


  //-------------------------------------------------------------------------
  // getIWMPMediaFromComPtr
  //-------------------------------------------------------------------------
  /**
   * @param comPtr int
   * @throws ComJniException
   * @return IWMPMedia
   */
  public static IWMPMedia getIWMPMediaFromComPtr(int comPtr)
    throws ComJniException
  {
    // A zero comPtr yields null. Any other value is wrapped under IWMPMedia.IID.
    return (comPtr==0) ? null : new IWMPMediaJCW(comPtr);
  }


  //-------------------------------------------------------------------------
  // getIWMPMediaFromUnknown
  //-------------------------------------------------------------------------
  /**
   * @param unk IUnknown
   * @throws ComJniException
   * @return IWMPMedia
   */
  public static IWMPMedia getIWMPMediaFromUnknown(IUnknown unk)
    throws ComJniException
  {
    // A null unk yields null rather than a wrapper around nothing.
    return (unk==null) ? null : new IWMPMediaJCW(unk);
  }


  //-------------------------------------------------------------------------
  // convertComPtrToIWMPMedia
  //-------------------------------------------------------------------------
  /**
   *
   * @param comPtr int
   * @param releaseComPtr boolean
   * @throws ComJniException
   * @return IWMPMedia
   */
  public static IWMPMedia convertComPtrToIWMPMedia(int comPtr,boolean releaseComPtr)
    throws ComJniException
  {
    // A zero pointer gives null. Otherwise releaseComPtr reaches the base together with
    // IWMPMedia.IID through the constructor at 1084.
    return (comPtr==0) ? null : new IWMPMediaJCW(comPtr,true,releaseComPtr);
  }


  //-------------------------------------------------------------------------
  // Constructor
  //-------------------------------------------------------------------------
  /**
   * @param comPtr int
   * @param bAddRef boolean
   * @throws ComJniException
   */
  protected IWMPMediaJCW(int comPtr,boolean bAddRef)
    throws ComJniException
  {
    // Forwards bAddRef to IDispatchJCW with no IID, unlike the one-argument constructor, which
    // names IWMPMedia.IID.
    super(comPtr,bAddRef);
  }


  //-------------------------------------------------------------------------
  // Constructor
  //-------------------------------------------------------------------------
  /**
   * @param comPtr int
   * @throws ComJniException
   */
  protected IWMPMediaJCW(int comPtr)
    throws ComJniException
  {
    // IWMPMedia.IID is named here only when a caller gives a bare pointer. A subclass would go
    // through the (int, Guid) form to pass its own IID.
    super(comPtr,IWMPMedia.IID);
  }


  //-------------------------------------------------------------------------
  // Constructor
  //-------------------------------------------------------------------------
  /**
   * @param comPtr int
   * @param guid Guid
   * @throws ComJniException
   */
  protected IWMPMediaJCW(int comPtr,Guid guid)
    throws ComJniException
  {
    // Protected so that a subclass can supply its own IID, as IWMPMediaCollection2JCW does through
    // IWMPMediaCollectionJCW.
    super(comPtr,guid);
  }


  //-------------------------------------------------------------------------
  // Constructor
  //-------------------------------------------------------------------------
  /**
   * @param unk IUnknown
   * @throws ComJniException
   */
  protected IWMPMediaJCW(IUnknown unk)
    throws ComJniException
  {
    // Names IWMPMedia.IID for an IUnknown source.
    super(unk,IWMPMedia.IID);
  }


  //-------------------------------------------------------------------------
  // Constructor
  //-------------------------------------------------------------------------
  /**
   * @param unk IUnknown
   * @param guid Guid
   * @throws ComJniException
   */
  protected IWMPMediaJCW(IUnknown unk,Guid guid)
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
  protected IWMPMediaJCW(int comPtr,boolean useQI,boolean releaseComPtr)
    throws ComJniException
  {
    // Only IWMPMedia.IID and releaseComPtr reach the base.
    super(comPtr,IWMPMedia.IID,releaseComPtr);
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
  protected IWMPMediaJCW(int comPtr,Guid iid,boolean releaseComPtr)
    throws ComJniException
  {
    // Same role, for the form that also carries releaseComPtr.
    super(comPtr,iid,releaseComPtr);
  }


  //-------------------------------------------------------------------------
  // getIsIdentical
  //-------------------------------------------------------------------------
  /**
   *
   * @param pIWMPMedia IWMPMedia
   * @throws ComJniException
   * @return boolean
   */
  public boolean getIsIdentical(IWMPMedia pIWMPMedia)
    throws ComJniException
  {
    // Declare variables to pass to vtblCall
    boolean result=false;

    // Setup variant
    Variant vtblCallInfo[]={new Variant(pIWMPMedia,false),
                            new Variant(result,true)};

    // Call method
    vtblCall(28,vtblCallInfo,IWMPMedia.IID);

    // Prepare return result
    result = vtblCallInfo[1].getBoolean();

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}


    // Return result if available
    return result;
  }


  //-------------------------------------------------------------------------
  // getSourceURL
  //-------------------------------------------------------------------------
  /**
   *
   * @throws ComJniException
   * @return String
   */
  public String getSourceURL()
    throws ComJniException
  {
    // Declare variables to pass to vtblCall
    String result=null;

    // Setup variant
    Variant vtblCallInfo[]={new Variant(result,(short)8,true)};

    // Call method
    vtblCall(32,vtblCallInfo,IWMPMedia.IID);

    // Prepare return result
    result = vtblCallInfo[0].getString();

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}


    // Return result if available
    return result;
  }


  //-------------------------------------------------------------------------
  // getName
  //-------------------------------------------------------------------------
  /**
   *
   * @throws ComJniException
   * @return String
   */
  public String getName()
    throws ComJniException
  {
    // Declare variables to pass to vtblCall
    String result=null;

    // Setup variant
    Variant vtblCallInfo[]={new Variant(result,(short)8,true)};

    // Call method
    vtblCall(36,vtblCallInfo,IWMPMedia.IID);

    // Prepare return result
    result = vtblCallInfo[0].getString();

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}


    // Return result if available
    return result;
  }


  //-------------------------------------------------------------------------
  // setName
  //-------------------------------------------------------------------------
  /**
   *
   * @param pbstrName String
   * @throws ComJniException
   */
  public void setName(String pbstrName)
    throws ComJniException
  {
    // Setup variant
    Variant vtblCallInfo[]={new Variant(pbstrName,(short)8,false)};

    // Call method
    vtblCall(40,vtblCallInfo,IWMPMedia.IID);

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}

  }


  //-------------------------------------------------------------------------
  // getImageSourceWidth
  //-------------------------------------------------------------------------
  /**
   *
   * @throws ComJniException
   * @return int
   */
  public int getImageSourceWidth()
    throws ComJniException
  {
    // Declare variables to pass to vtblCall
    int result=0;

    // Setup variant
    Variant vtblCallInfo[]={new Variant(result,(short)3,true)};

    // Call method
    vtblCall(44,vtblCallInfo,IWMPMedia.IID);

    // Prepare return result
    result = vtblCallInfo[0].getInt();

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}


    // Return result if available
    return result;
  }


  //-------------------------------------------------------------------------
  // getImageSourceHeight
  //-------------------------------------------------------------------------
  /**
   *
   * @throws ComJniException
   * @return int
   */
  public int getImageSourceHeight()
    throws ComJniException
  {
    // Declare variables to pass to vtblCall
    int result=0;

    // Setup variant
    Variant vtblCallInfo[]={new Variant(result,(short)3,true)};

    // Call method
    vtblCall(48,vtblCallInfo,IWMPMedia.IID);

    // Prepare return result
    result = vtblCallInfo[0].getInt();

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}


    // Return result if available
    return result;
  }


  //-------------------------------------------------------------------------
  // getMarkerCount
  //-------------------------------------------------------------------------
  /**
   *
   * @throws ComJniException
   * @return int
   */
  public int getMarkerCount()
    throws ComJniException
  {
    // Declare variables to pass to vtblCall
    int result=0;

    // Setup variant
    Variant vtblCallInfo[]={new Variant(result,(short)3,true)};

    // Call method
    vtblCall(52,vtblCallInfo,IWMPMedia.IID);

    // Prepare return result
    result = vtblCallInfo[0].getInt();

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}


    // Return result if available
    return result;
  }


  //-------------------------------------------------------------------------
  // getMarkerTime
  //-------------------------------------------------------------------------
  /**
   *
   * @param MarkerNum int
   * @throws ComJniException
   * @return double
   */
  public double getMarkerTime(int MarkerNum)
    throws ComJniException
  {
    // Declare variables to pass to vtblCall
    double result=0;

    // Setup variant
    Variant vtblCallInfo[]={new Variant(MarkerNum,(short)3,false),
                            new Variant(result,(short)5,true)};

    // Call method
    vtblCall(56,vtblCallInfo,IWMPMedia.IID);

    // Prepare return result
    result = vtblCallInfo[1].getDouble();

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}


    // Return result if available
    return result;
  }


  //-------------------------------------------------------------------------
  // getMarkerName
  //-------------------------------------------------------------------------
  /**
   *
   * @param MarkerNum int
   * @throws ComJniException
   * @return String
   */
  public String getMarkerName(int MarkerNum)
    throws ComJniException
  {
    // Declare variables to pass to vtblCall
    String result=null;

    // Setup variant
    Variant vtblCallInfo[]={new Variant(MarkerNum,(short)3,false),
                            new Variant(result,(short)8,true)};

    // Call method
    vtblCall(60,vtblCallInfo,IWMPMedia.IID);

    // Prepare return result
    result = vtblCallInfo[1].getString();

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}


    // Return result if available
    return result;
  }


  //-------------------------------------------------------------------------
  // getDuration
  //-------------------------------------------------------------------------
  /**
   *
   * @throws ComJniException
   * @return double
   */
  public double getDuration()
    throws ComJniException
  {
    // Declare variables to pass to vtblCall
    double result=0;

    // Setup variant
    Variant vtblCallInfo[]={new Variant(result,(short)5,true)};

    // Call method
    vtblCall(64,vtblCallInfo,IWMPMedia.IID);

    // Prepare return result
    result = vtblCallInfo[0].getDouble();

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}


    // Return result if available
    return result;
  }


  //-------------------------------------------------------------------------
  // getDurationString
  //-------------------------------------------------------------------------
  /**
   *
   * @throws ComJniException
   * @return String
   */
  public String getDurationString()
    throws ComJniException
  {
    // Declare variables to pass to vtblCall
    String result=null;

    // Setup variant
    Variant vtblCallInfo[]={new Variant(result,(short)8,true)};

    // Call method
    vtblCall(68,vtblCallInfo,IWMPMedia.IID);

    // Prepare return result
    result = vtblCallInfo[0].getString();

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}


    // Return result if available
    return result;
  }


  //-------------------------------------------------------------------------
  // getAttributeCount
  //-------------------------------------------------------------------------
  /**
   *
   * @throws ComJniException
   * @return int
   */
  public int getAttributeCount()
    throws ComJniException
  {
    // Declare variables to pass to vtblCall
    int result=0;

    // Setup variant
    Variant vtblCallInfo[]={new Variant(result,(short)3,true)};

    // Call method
    vtblCall(72,vtblCallInfo,IWMPMedia.IID);

    // Prepare return result
    result = vtblCallInfo[0].getInt();

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}


    // Return result if available
    return result;
  }


  //-------------------------------------------------------------------------
  // getAttributeName
  //-------------------------------------------------------------------------
  /**
   *
   * @param lIndex int
   * @throws ComJniException
   * @return String
   */
  public String getAttributeName(int lIndex)
    throws ComJniException
  {
    // Declare variables to pass to vtblCall
    String result=null;

    // Setup variant
    Variant vtblCallInfo[]={new Variant(lIndex,(short)3,false),
                            new Variant(result,(short)8,true)};

    // Call method
    vtblCall(76,vtblCallInfo,IWMPMedia.IID);

    // Prepare return result
    result = vtblCallInfo[1].getString();

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}


    // Return result if available
    return result;
  }


  //-------------------------------------------------------------------------
  // getItemInfo
  //-------------------------------------------------------------------------
  /**
   *
   * @param bstrItemName String
   * @throws ComJniException
   * @return String
   */
  public String getItemInfo(String bstrItemName)
    throws ComJniException
  {
    // Declare variables to pass to vtblCall
    String result=null;

    // Setup variant
    Variant vtblCallInfo[]={new Variant(bstrItemName,(short)8,false),
                            new Variant(result,(short)8,true)};

    // Call method
    vtblCall(80,vtblCallInfo,IWMPMedia.IID);

    // Prepare return result
    result = vtblCallInfo[1].getString();

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}


    // Return result if available
    return result;
  }


  //-------------------------------------------------------------------------
  // setItemInfo
  //-------------------------------------------------------------------------
  /**
   *
   * @param bstrItemName String
   * @param bstrVal String
   * @throws ComJniException
   */
  public void setItemInfo(String bstrItemName, String bstrVal)
    throws ComJniException
  {
    // Setup variant
    Variant vtblCallInfo[]={new Variant(bstrItemName,(short)8,false),
                            new Variant(bstrVal,(short)8,false)};

    // Call method
    vtblCall(84,vtblCallInfo,IWMPMedia.IID);

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}

  }


  //-------------------------------------------------------------------------
  // getItemInfoByAtom
  //-------------------------------------------------------------------------
  /**
   *
   * @param lAtom int
   * @throws ComJniException
   * @return String
   */
  public String getItemInfoByAtom(int lAtom)
    throws ComJniException
  {
    // Declare variables to pass to vtblCall
    String result=null;

    // Setup variant
    Variant vtblCallInfo[]={new Variant(lAtom,(short)3,false),
                            new Variant(result,(short)8,true)};

    // Call method
    vtblCall(88,vtblCallInfo,IWMPMedia.IID);

    // Prepare return result
    result = vtblCallInfo[1].getString();

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}


    // Return result if available
    return result;
  }


  //-------------------------------------------------------------------------
  // isMemberOf
  //-------------------------------------------------------------------------
  /**
   *
   * @param pPlaylist IWMPPlaylist
   * @throws ComJniException
   * @return boolean
   */
  public boolean isMemberOf(IWMPPlaylist pPlaylist)
    throws ComJniException
  {
    // Declare variables to pass to vtblCall
    boolean result=false;

    // Setup variant
    Variant vtblCallInfo[]={new Variant(pPlaylist,false),
                            new Variant(result,true)};

    // Call method
    vtblCall(92,vtblCallInfo,IWMPMedia.IID);

    // Prepare return result
    result = vtblCallInfo[1].getBoolean();

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}


    // Return result if available
    return result;
  }


  //-------------------------------------------------------------------------
  // isReadOnlyItem
  //-------------------------------------------------------------------------
  /**
   *
   * @param bstrItemName String
   * @throws ComJniException
   * @return boolean
   */
  public boolean isReadOnlyItem(String bstrItemName)
    throws ComJniException
  {
    // Declare variables to pass to vtblCall
    boolean result=false;

    // Setup variant
    Variant vtblCallInfo[]={new Variant(bstrItemName,(short)8,false),
                            new Variant(result,true)};

    // Call method
    vtblCall(96,vtblCallInfo,IWMPMedia.IID);

    // Prepare return result
    result = vtblCallInfo[1].getBoolean();

    // Release all variants
    for (int i=0;i<vtblCallInfo.length;i++){vtblCallInfo[i].release();}


    // Return result if available
    return result;
  }


}
