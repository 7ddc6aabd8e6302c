/*
 * Declares the player interface on IWMPCore, adding enabled, full-screen and context-menu flags
 * and a UI mode string, all readable and writable. The later player interfaces here repeat these
 * members instead of extending this one.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.util.Guid;

public interface IWMPPlayer extends IWMPCore {
  public static final Guid IID = new Guid(1811229263, (short) 14666,
      (short) 4563, new char[] {});

  public boolean getEnabled() throws ComJniException;

  public void setEnabled(boolean enabled) throws ComJniException;

  public boolean getFullScreen() throws ComJniException;

  public void setFullScreen(boolean fullScreen) throws ComJniException;

  public boolean getEnableContextMenu() throws ComJniException;

  public void setEnableContextMenu(boolean enableContextMenu) throws ComJniException;

  /**
   * The UI mode is a free String, and the COM side decides which values are valid.
   */
  public void setUiMode(String uiMode) throws ComJniException;

  public String getUiMode() throws ComJniException;

}
