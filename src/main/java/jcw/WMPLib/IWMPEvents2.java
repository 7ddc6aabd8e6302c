/*
 * Adds sync-device notifications on top of IWMPEvents. Each new callback receives the affected
 * IWMPSyncDevice as its first argument, followed by a status, a state, a result code or the media
 * item that failed, so one handler can serve several devices.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPEvents2 extends IWMPEvents {
    public static final Guid IID = new Guid(511050234, (short) 18410, (short) 16647, new char[] {});

    void deviceConnect(IWMPSyncDevice device) throws ComJniException;

    void deviceDisconnect(IWMPSyncDevice device) throws ComJniException;

    void deviceStatusChange(IWMPSyncDevice device, int newStatus) throws ComJniException;

    void deviceSyncStateChange(IWMPSyncDevice device, int newState) throws ComJniException;

    void deviceSyncError(IWMPSyncDevice device, IDispatch media) throws ComJniException;

    void createPartnershipComplete(IWMPSyncDevice device, int result) throws ComJniException;
}
