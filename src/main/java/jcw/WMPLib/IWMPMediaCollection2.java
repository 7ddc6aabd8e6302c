/*
 * Adds query-based search to the media collection: createQuery makes an IWMPQuery, which
 * getPlaylistByQuery or getStringCollectionByQuery then runs with a media type, a sort attribute
 * and a sort direction.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.util.Guid;

public interface IWMPMediaCollection2 extends IWMPMediaCollection {
  /** GUID for IWMPMediaCollection2 interface. */
  public static final Guid IID =
    new Guid(0x8BA957F5,(short)0xFD8C,(short)0x4791,
      new char[]{});

  public IWMPQuery createQuery() throws ComJniException;
  public IWMPPlaylist getPlaylistByQuery(IWMPQuery pQuery, String bstrMediaType,
    String bstrSortAttribute, boolean varfSortAscending) throws ComJniException;
  public IWMPStringCollection getStringCollectionByQuery(String bstrAttribute,
    IWMPQuery pQuery, String bstrMediaType, String bstrSortAttribute,
    boolean varfSortAscending) throws ComJniException;
  /**
   * Like getByAttribute, but also limits results by a media type string.
   */
  public IWMPPlaylist getByAttributeAndMediaType(String bstrAttribute,
    String bstrValue, String bstrMediaType) throws ComJniException;
}
