/*
 * A read-only view of a picture in media metadata: MIME type, picture type, description and URL,
 * each returned as a string by its own COM call.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPMetadataPicture extends IDispatch {
  /** GUID for IWMPMetadataPicture interface. */
  public static final Guid IID =
    new Guid(0x5C29BBE0,(short)0xF87D,(short)0x4C45,
      new char[]{});

  public String getMimeType() throws ComJniException;
  public String getPictureType() throws ComJniException;
  public String getDescription() throws ComJniException;
  public String getURL() throws ComJniException;
}
