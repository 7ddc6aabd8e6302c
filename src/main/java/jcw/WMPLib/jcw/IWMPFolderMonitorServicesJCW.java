/*
 * Wraps a COM interface pointer whose methods take folder strings and int indexes and return int
 * and string values. The constructors build on IUnknownJCW rather than the dispatch wrapper, so
 * the vtable offsets start at 12 and rise by 4 up to 52. Each method packs its inputs and outputs
 * into a Variant array, calls vtblCall with IWMPFolderMonitorServices.IID, reads any output back,
 * and then releases every Variant. The static factories return null for a zero pointer or a null
 * IUnknown.
 */
package jcw.WMPLib.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IUnknownJCW;
import com.inzoom.util.Guid;

import jcw.WMPLib.IWMPFolderMonitorServices;

public class IWMPFolderMonitorServicesJCW extends IUnknownJCW implements IWMPFolderMonitorServices, IUnknown {
  /**
   * A zero peer yields null rather than a wrapper; bAddRef is handed to IUnknownJCW unchanged.
   */
  public static IWMPFolderMonitorServices getIWMPFolderMonitorServicesFromComPtr(int peer, boolean bAddRef) throws ComJniException {
    return (peer == 0 ? null : new IWMPFolderMonitorServicesJCW(peer, bAddRef));
  }
  public static IWMPFolderMonitorServices getIWMPFolderMonitorServicesFromComPtr(int peer) throws ComJniException {
    return (peer == 0 ? null : new IWMPFolderMonitorServicesJCW(peer));
  }
  public static IWMPFolderMonitorServices getIWMPFolderMonitorServicesFromUnknown(IUnknown peer) throws ComJniException {
    return (peer == null ? null : new IWMPFolderMonitorServicesJCW(peer));
  }
  public static IWMPFolderMonitorServices convertComPtrToIWMPFolderMonitorServices(int ptr, boolean bComPtrTakenOver) throws ComJniException {
    return (ptr == 0 ? null : new IWMPFolderMonitorServicesJCW(ptr, true, bComPtrTakenOver));
  }
 
  protected IWMPFolderMonitorServicesJCW(int p, boolean bAddRef) throws ComJniException {
    super(p, bAddRef);
  }
  protected IWMPFolderMonitorServicesJCW(int p) throws ComJniException {
    // Constructors given no Guid bind the wrapper to IWMPFolderMonitorServices.IID.
    super(p, IWMPFolderMonitorServices.IID);
  }
  protected IWMPFolderMonitorServicesJCW(int p, Guid iid) throws ComJniException {
    super(p, iid);
  }
  protected IWMPFolderMonitorServicesJCW(IUnknown p) throws ComJniException {
    super(p, IWMPFolderMonitorServices.IID);
  }
  protected IWMPFolderMonitorServicesJCW(IUnknown p, Guid iid) throws ComJniException {
    super(p, iid);
  }
  protected IWMPFolderMonitorServicesJCW(int p, boolean useQI, boolean bComPtrTakenOver) throws ComJniException {
    super(p, IWMPFolderMonitorServices.IID, bComPtrTakenOver);
  }
  protected IWMPFolderMonitorServicesJCW(int p, Guid iid, boolean bComPtrTakenOver) throws ComJniException {
    super(p, iid, bComPtrTakenOver);
  }

  // get_count
  @Override
  public int getCount() throws ComJniException {
    int l = 0;
    // Type code 3 with the output flag true gives an int slot, and the call writes the count into
    // it.
    Variant[] args={new Variant(l, (short) 3, true)};
    // 12 follows the three IUnknown slots at 0, 4 and 8, so this is the first method of the
    // interface.
    vtblCall(12, args, IWMPFolderMonitorServices.IID);
    l=args[0].getInt();
    for (int i=0; i<args.length; i++) { args[i].release(); };
    return l;
  }
  // get_item
  @Override
  public String item(int lIndex) throws ComJniException {
    String bstrFolder = (String)null;
    // The index goes in as an input Variant and the folder string comes back in the second
    // Variant, so the result is read from args[1] rather than args[0].
    Variant[] args={new Variant(lIndex, (short) 3, false), new Variant(bstrFolder, (short) 8, true)};
    vtblCall(16, args, IWMPFolderMonitorServices.IID);
    bstrFolder=args[1].getString();
    for (int i=0; i<args.length; i++) { args[i].release(); };
    return bstrFolder;
  }
  // add
  @Override
  public void add(String bstrFolder) throws ComJniException {
    // The folder string is an input here (flag false), so nothing is read back after the call.
    Variant[] args={new Variant(bstrFolder, (short) 8, false)};
    vtblCall(20, args, IWMPFolderMonitorServices.IID);
    for (int i=0; i<args.length; i++) { args[i].release(); };
  }
  // remove
  @Override
  public void remove(int lIndex) throws ComJniException {
    Variant[] args={new Variant(lIndex, (short) 3, false)};
    vtblCall(24, args, IWMPFolderMonitorServices.IID);
    for (int i=0; i<args.length; i++) { args[i].release(); };
  }
  // get_scanState
  @Override
  public int getScanState() throws ComJniException {
    int plScanState = 0;
    Variant[] args={new Variant(plScanState, (short) 3, true)};
    vtblCall(28, args, IWMPFolderMonitorServices.IID);
    // This getter reads its result with toInt, while the other int getters here use getInt.
    plScanState=args[0].toInt();
    for (int i=0; i<args.length; i++) { args[i].release(); };
    return plScanState;
  }
  // get_currentFolder
  @Override
  public String getCurrentFolder() throws ComJniException {
    String pbstrFolder = (String)null;
    Variant[] args={new Variant(pbstrFolder, (short) 8, true)};
    vtblCall(32, args, IWMPFolderMonitorServices.IID);
    pbstrFolder=args[0].getString();
    for (int i=0; i<args.length; i++) { args[i].release(); };
    return pbstrFolder;
  }
  // get_scannedFilesCount
  @Override
  public int getScannedFilesCount() throws ComJniException {
    int plCount = 0;
    Variant[] args={new Variant(plCount, (short) 3, true)};
    vtblCall(36, args, IWMPFolderMonitorServices.IID);
    plCount=args[0].getInt();
    for (int i=0; i<args.length; i++) { args[i].release(); };
    return plCount;
  }
  // get_addedFilesCount
  @Override
  public int getAddedFilesCount() throws ComJniException {
    int plCount = 0;
    Variant[] args={new Variant(plCount, (short) 3, true)};
    vtblCall(40, args, IWMPFolderMonitorServices.IID);
    plCount=args[0].getInt();
    for (int i=0; i<args.length; i++) { args[i].release(); };
    return plCount;
  }
  // get_updateProgress
  @Override
  public int getUpdateProgress() throws ComJniException {
    int plProgress = 0;
    Variant[] args={new Variant(plProgress, (short) 3, true)};
    vtblCall(44, args, IWMPFolderMonitorServices.IID);
    plProgress=args[0].getInt();
    for (int i=0; i<args.length; i++) { args[i].release(); };
    return plProgress;
  }
  // startScan
  @Override
  public void startScan() throws ComJniException {
    // The call takes no arguments, so an empty array is passed and the release loop below does
    // nothing.
    Variant[] args=new Variant[0];
    vtblCall(48, args, IWMPFolderMonitorServices.IID);
    for (int i=0; i<args.length; i++) { args[i].release(); };
  }
  // stopScan
  @Override
  public void stopScan() throws ComJniException {
    Variant[] args=new Variant[0];
    vtblCall(52, args, IWMPFolderMonitorServices.IID);
    for (int i=0; i<args.length; i++) { args[i].release(); };
  }

}
