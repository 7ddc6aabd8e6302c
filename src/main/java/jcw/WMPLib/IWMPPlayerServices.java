/*
 * Declares a services interface on plain IUnknown rather than IDispatch. Its three calls activate
 * a UI plugin and select a task pane or point one at a URL with a friendly name.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

public interface IWMPPlayerServices extends IUnknown {
  public static final Guid IID = new Guid(486669275, (short) -21022,
      (short) 19597, new char[] {});

  public void activateUIPlugin(String plugin) throws ComJniException;

  public void setTaskPane(String taskPane) throws ComJniException;

  public void setTaskPaneURL(String taskPane, String url, String friendlyName)
      throws ComJniException;

}
