/*
 * A read-only view of a text entry in media metadata, giving its description and its text as
 * strings through COM calls.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPMetadataText extends IDispatch {
  /** GUID for IWMPMetadataText interface. */
  public static final Guid IID =
    new Guid(0x769A72DB,(short)0x13D2,(short)0x45E2,
      new char[]{});

  public String getDescription() throws ComJniException;
  public String getText() throws ComJniException;
}
