/*
 * Extends IWMPEvents2 with callbacks for ripping and burning, library connect and disconnect,
 * folder scanning and collection edits. The rip and burn callbacks pass the IWMPCdromRip or
 * IWMPCdromBurn object that raised them, so one handler can tell several sources apart. Media and
 * collections arrive as generic IDispatch objects.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPEvents3 extends IWMPEvents2 {
    public static final Guid IID = new Guid(525353584, (short) -22933, (short) 16931, new char[] {});

    void cdromRipStateChange(IWMPCdromRip cdromRip, int ripState) throws ComJniException;

    void cdromRipMediaError(IWMPCdromRip cdromRip, IDispatch media) throws ComJniException;

    void cdromBurnStateChange(IWMPCdromBurn cdromBurn, int burnState) throws ComJniException;

    void cdromBurnMediaError(IWMPCdromBurn cdromBurn, IDispatch media) throws ComJniException;

    void cdromBurnError(IWMPCdromBurn cdromBurn, int error) throws ComJniException;

    void libraryConnect(IWMPLibrary library) throws ComJniException;

    void libraryDisconnect(IWMPLibrary library) throws ComJniException;

    void folderScanStateChange(int state) throws ComJniException;

    /**
     * A change code comes with itemIndex, so the handler knows which entry of the collection was
     * affected and not only that something changed.
     */
    void stringCollectionChange(IDispatch collection, int change, int itemIndex) throws ComJniException;

    void mediaCollectionMediaAdded(IDispatch media) throws ComJniException;

    void mediaCollectionMediaRemoved(IDispatch media) throws ComJniException;
}
