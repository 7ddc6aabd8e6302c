/*
 * Extends the media item with getError, which returns an IWMPErrorItem for this item.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.util.Guid;

public interface IWMPMedia2 extends IWMPMedia {
  /** GUID for IWMPMedia2 interface. */
  public static final Guid IID =
    new Guid(0xAB7C88BB,(short)0x143E,(short)0x4EA4,
      new char[]{});

  public IWMPErrorItem getError() throws ComJniException;
}
