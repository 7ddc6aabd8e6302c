/*
 * Declares a second player interface on IWMPCore. It repeats IWMPPlayer's members instead of
 * extending it, and adds stretch-to-fit and windowless-video flags. Because it does not extend
 * IWMPPlayer, an IWMPPlayer2 reference cannot be passed where Java expects an IWMPPlayer.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.util.Guid;

public interface IWMPPlayer2 extends IWMPCore {
  public static final Guid IID = new Guid(241893841, (short) -11257,
      (short) 19589, new char[] {});

  public boolean getEnabled() throws ComJniException;

  public void setEnabled(boolean enabled) throws ComJniException;

  public boolean getFullScreen() throws ComJniException;

  public void setFullScreen(boolean fullScreen) throws ComJniException;

  public boolean getEnableContextMenu() throws ComJniException;

  public void setEnableContextMenu(boolean enableContextMenu) throws ComJniException;

  public void setUiMode(String uiMode) throws ComJniException;

  public String getUiMode() throws ComJniException;

  /**
   * Stretch-to-fit and windowless video are the two flags this interface adds, and both are
   * read-write.
   */
  public boolean getStretchToFit() throws ComJniException;

  public void setStretchToFit(boolean stretchToFit) throws ComJniException;

  public boolean getWindowlessVideo() throws ComJniException;

  public void setWindowlessVideo(boolean windowlessVideo) throws ComJniException;

}
