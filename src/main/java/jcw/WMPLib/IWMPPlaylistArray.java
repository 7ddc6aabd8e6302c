/*
 * Declares an indexed list of playlists with no methods to change it: getCount gives its size and
 * item returns the playlist at an index.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPPlaylistArray extends IDispatch {
  public static final Guid IID = new Guid(1737755072, (short) -26121,
      (short) 4563, new char[] {});

  public int getCount() throws ComJniException;

  public IWMPPlaylist item(int index) throws ComJniException;

}
