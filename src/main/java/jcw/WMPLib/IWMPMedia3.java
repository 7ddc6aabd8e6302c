/*
 * Adds attribute access filtered by type and language to the media item: getAttributeCountByType
 * gives a count, and getItemInfoByType returns the value at an index as a COM Variant rather than
 * a String.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

public interface IWMPMedia3 extends IWMPMedia2 {
  /** GUID for IWMPMedia3 interface. */
  public static final Guid IID =
    new Guid(0xF118EFC7,(short)0xF03A,(short)0x4FB4,
      new char[]{});

  public int getAttributeCountByType(String bstrType, String bstrLanguage)
    throws ComJniException;
  public Variant getItemInfoByType(String bstrType, String bstrLanguage,
    int lIndex) throws ComJniException;
}
