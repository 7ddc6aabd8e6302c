/*
 * Declares the player interface on IWMPCore3 with IWMPPlayer3's members repeated, plus a remote
 * flag, access to the hosting player application, and openPlayer. getPlayerApplication is the link
 * from here to IWMPPlayerApplication, whose calls switch between that application and the control.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.util.Guid;

public interface IWMPPlayer4 extends IWMPCore3 {
  public static final Guid IID = new Guid(1816755554, (short) -30439,
      (short) 16700, new char[] {});

  public boolean getEnabled() throws ComJniException;

  public void setEnabled(boolean enabled) throws ComJniException;

  public boolean getFullScreen() throws ComJniException;

  public void setFullScreen(boolean fullScreen) throws ComJniException;

  public boolean getEnableContextMenu() throws ComJniException;

  public void setEnableContextMenu(boolean enableContextMenu) throws ComJniException;

  public void setUiMode(String uiMode) throws ComJniException;

  public String getUiMode() throws ComJniException;

  public boolean getStretchToFit() throws ComJniException;

  public void setStretchToFit(boolean stretchToFit) throws ComJniException;

  public boolean getWindowlessVideo() throws ComJniException;

  public void setWindowlessVideo(boolean windowlessVideo) throws ComJniException;

  /**
   * Read-only, with no matching setter.
   */
  public boolean getIsRemote() throws ComJniException;

  public IWMPPlayerApplication getPlayerApplication() throws ComJniException;

  /**
   * Takes a URL string and returns nothing, so ComJniException is its only declared failure
   * signal.
   */
  public void openPlayer(String url) throws ComJniException;

}
