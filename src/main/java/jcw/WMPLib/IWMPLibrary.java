/*
 * Describes one media library through COM: its name, an int type code, and the media collection
 * that holds its items.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

public interface IWMPLibrary extends IUnknown {
  /** GUID for IWMPLibrary interface. */
  public static final Guid IID =
    new Guid(0x3DF47861,(short)0x7DF1,(short)0x4C1F,
      new char[]{});

  public String getName() throws ComJniException;
  public int getType() throws ComJniException;
  public IWMPMediaCollection getMediaCollection() throws ComJniException;
  /**
   * Comparison goes through the COM call, not through Java equals.
   */
  public boolean isIdentical(IWMPLibrary pLibrary) throws ComJniException;
}
