/*
 * Lets callers walk libraries of one type: getCountByType gives how many there are, and
 * getLibraryByType fetches one of them by index.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

public interface IWMPLibraryServices extends IUnknown {
  /** GUID for IWMPLibraryServices interface. */
  public static final Guid IID =
    new Guid(0x39C2F8D5,(short)0x1CF2,(short)0x4D5E,
      new char[]{});

  public int getCountByType(int enumLibType) throws ComJniException;
  /**
   * Takes the same int type code as getCountByType, so the two calls are used together.
   */
  public IWMPLibrary getLibraryByType(int enumLibType, int lIndex)
    throws ComJniException;
}
