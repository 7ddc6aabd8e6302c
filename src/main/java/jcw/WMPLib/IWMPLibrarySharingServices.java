/*
 * Reports two separate boolean states, whether the library is shared and whether sharing is
 * enabled, and asks for the library-sharing UI to be shown.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

public interface IWMPLibrarySharingServices extends IUnknown {
  /** GUID for IWMPLibrarySharingServices interface. */
  public static final Guid IID =
    new Guid(0x82CBA86B,(short)0x9F04,(short)0x474B,
      new char[]{});

  public boolean isLibraryShared() throws ComJniException;
  public boolean isLibrarySharingEnabled() throws ComJniException;
  /**
   * Returns nothing, so a caller learns of any change only by querying the two states again.
   */
  public void showLibrarySharing() throws ComJniException;
}
