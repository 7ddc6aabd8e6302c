/*
 * Declares a COM dispatch interface for disc burning and device sync status: the selected drive or
 * device, device counts, names and space figures, plus calls such as buyContent, hideBasket,
 * logData and formatTime. The Burn_ and Sync_ prefixes group the members, and only the selected
 * drive and the selected device are writable.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPNowDoingDispatch extends IDispatch {
  public static final Guid IID = new Guid(707661219, (short) 6650,
      (short) 20354, new char[] {});

  public void buyContent() throws ComJniException;

  public void hideBasket() throws ComJniException;

  public int getDPI() throws ComJniException;

  public String getMode() throws ComJniException;

  public void setBurn_selectedDrive(int drive) throws ComJniException;

  public int getBurn_selectedDrive() throws ComJniException;

  public int getSync_selectedDevice() throws ComJniException;

  public void setSync_selectedDevice(int device) throws ComJniException;

  public int getBurn_numDiscsSpanned() throws ComJniException;

  /**
   * Returns a bare IDispatch rather than a typed playlist, so callers must query or cast the
   * result themselves.
   */
  public IDispatch getEditPlaylist() throws ComJniException;

  public String getBurn_mediaType() throws ComJniException;

  public String getBurn_contentType() throws ComJniException;

  public int getBurn_freeSpace() throws ComJniException;

  public int getBurn_totalSpace() throws ComJniException;

  public String getBurn_driveName() throws ComJniException;

  public int getBurn_numDevices() throws ComJniException;

  public int getBurn_spaceToUse() throws ComJniException;

  public int getSync_spaceToUse() throws ComJniException;

  public int getSync_spaceUsed() throws ComJniException;

  public int getSync_totalSpace() throws ComJniException;

  public String getSync_deviceName() throws ComJniException;

  public int getSync_numDevices() throws ComJniException;

  public String getSync_oemName() throws ComJniException;

  public void logData(String id, String data) throws ComJniException;

  /**
   * Turns an int time into display text. The COM side decides the unit and the format.
   */
  public String formatTime(int time) throws ComJniException;

}
