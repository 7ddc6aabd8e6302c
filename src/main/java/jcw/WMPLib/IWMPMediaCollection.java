/*
 * Wraps the media library's collection. add imports an item by URL and returns it, and each getBy
 * method returns a playlist of items that match one attribute value. Items are taken out with
 * remove or marked with setDeleted, and isDeleted reads that mark back. getMediaAtom turns an
 * attribute name into the int atom used by IWMPMedia.getItemInfoByAtom.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPMediaCollection extends IDispatch {
  /** GUID for IWMPMediaCollection interface. */
  public static final Guid IID =
    new Guid(0x8363BC22,(short)0xB4B4,(short)0x4B19,
      new char[]{});

  public IWMPMedia add(String bstrURL) throws ComJniException;
  public IWMPPlaylist getAll() throws ComJniException;
  public IWMPPlaylist getByName(String bstrName) throws ComJniException;
  public IWMPPlaylist getByGenre(String bstrGenre) throws ComJniException;
  public IWMPPlaylist getByAuthor(String bstrAuthor) throws ComJniException;
  public IWMPPlaylist getByAlbum(String bstrAlbum) throws ComJniException;
  /**
   * The named getBy methods each fix one attribute, while this one takes the attribute name as a
   * string.
   */
  public IWMPPlaylist getByAttribute(String bstrAttribute, String bstrValue)
    throws ComJniException;
  public void remove(IWMPMedia pItem, boolean varfDeleteFile)
    throws ComJniException;
  /**
   * Returns the attribute's values as an IWMPStringCollection instead of as a playlist of items.
   */
  public IWMPStringCollection getAttributeStringCollection(
    String bstrAttribute, String bstrMediaType) throws ComJniException;
  public int getMediaAtom(String bstrItemName) throws ComJniException;
  public void setDeleted(IWMPMedia pItem, boolean varfIsDeleted)
    throws ComJniException;
  public boolean isDeleted(IWMPMedia pItem) throws ComJniException;
}
