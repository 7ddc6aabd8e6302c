/*
 * Declares a COM dispatch interface over the stored playlists, which creates, lists, looks up by
 * name, removes, imports and marks playlists deleted. getAll and getByName both return an
 * IWMPPlaylistArray rather than a single playlist, so callers must check its count.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPPlaylistCollection extends IDispatch {
  public static final Guid IID = new Guid(278999575, (short) 9127,
      (short) 17307, new char[] {});

  public IWMPPlaylist newPlaylist(String name) throws ComJniException;

  public IWMPPlaylistArray getAll() throws ComJniException;

  public IWMPPlaylistArray getByName(String name) throws ComJniException;

  public void remove(IWMPPlaylist playlist) throws ComJniException;

  /**
   * setDeleted and isDeleted write and read a deleted mark that is kept apart from remove.
   */
  public void setDeleted(IWMPPlaylist playlist, boolean deleted)
      throws ComJniException;

  public boolean isDeleted(IWMPPlaylist playlist) throws ComJniException;

  public IWMPPlaylist importPlaylist(IWMPPlaylist playlist) throws ComJniException;

}
