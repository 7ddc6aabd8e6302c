/*
 * Declares a COM dispatch interface, bridged to Java through com.inzoom.comjni, for controlling a
 * host application window: title bar, task bar, playlist and settings panes, navigation,
 * full-screen mode, service sign-in and window geometry. Callers hold an implementation of this
 * interface, and each call crosses into the COM object, so every method declared here can fail
 * with ComJniException. Paired get/set methods form read-write properties, lone getters are
 * read-only, and the other void methods are actions.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

public interface IAppDispatch extends IDispatch {
	/**
	 * Interface identifier that pairs this Java interface with its COM counterpart when an object
	 * is queried for it, so it has to keep matching the identifier of that COM interface.
	 */
	public static final Guid IID = new Guid(-467892003, (short) 9060, (short) 20471, new char[] {});

	public boolean getTitlebarVisible() throws ComJniException;
	public void setTitlebarVisible(boolean visible) throws ComJniException;

	public boolean getTitlebarAutoHide() throws ComJniException;
	public void setTitlebarAutoHide(boolean autoHide) throws ComJniException;

	public String getCurrentTask() throws ComJniException;
	public void setCurrentTask(String task) throws ComJniException;

	public boolean getSettingsVisible() throws ComJniException;
	public void setSettingsVisible(boolean visible) throws ComJniException;

	public boolean getPlaylistVisible() throws ComJniException;
	public void setPlaylistVisible(boolean visible) throws ComJniException;

	public void gotoSkinMode() throws ComJniException;

	public void navigatePrevious() throws ComJniException;

	public void navigateNext() throws ComJniException;

	public void goFullScreen() throws ComJniException;

	public boolean getFullScreenEnabled() throws ComJniException;

	public boolean getServiceLoginVisible() throws ComJniException;

	public boolean getServiceLoginSignedIn() throws ComJniException;

	public void serviceLogin() throws ComJniException;

	public void serviceLogout() throws ComJniException;

	/**
	 * Looks up an item by name and returns it as a Variant, so the caller has to check the
	 * Variant's type before reading a value from it.
	 */
	public Variant getServiceGetInfo(String item) throws ComJniException;

	public boolean getNavigatePreviousEnabled() throws ComJniException;

	public boolean getNavigateNextEnabled() throws ComJniException;

	public void navigateToAddress(String address) throws ComJniException;

	public boolean getGlassEnabled() throws ComJniException;

	public boolean getInVistaPlus() throws ComJniException;

	public void adjustLeft(int offset) throws ComJniException;

	public boolean getTaskbarVisible() throws ComJniException;
	public void setTaskbarVisible(boolean visible) throws ComJniException;

	public int getDPI() throws ComJniException;

	public boolean getPreviousEnabled() throws ComJniException;

	public boolean getPlayLibraryItemEnabled() throws ComJniException;

	public void previous() throws ComJniException;

	public boolean getTitlebarCurrentlyVisible() throws ComJniException;

	public boolean getMenubarCurrentlyVisible() throws ComJniException;

	public boolean getBgPluginRunning() throws ComJniException;

	public void configurePlugins(int pluginType) throws ComJniException;

	/**
	 * Turns a numeric time into display text on the COM side, so Java callers do no formatting of
	 * their own.
	 */
	public String getTimeString(double time) throws ComJniException;

	public boolean getMaximized() throws ComJniException;

	public int getTop() throws ComJniException;
	public void setTop(int top) throws ComJniException;

	public int getLeft() throws ComJniException;
	public void setLeft(int left) throws ComJniException;

	public int getWidth() throws ComJniException;
	public void setWidth(int width) throws ComJniException;

	public int getHeight() throws ComJniException;
	public void setHeight(int height) throws ComJniException;

	/**
	 * Sets position and size in one call with arguments in the order top, left, width, height;
	 * swapping the first two gives the window the wrong coordinates.
	 */
	public void setWindowPos(int top, int left, int width, int height) throws ComJniException;

	public void logData(String id, String data) throws ComJniException;

	public String getPowerPersonality() throws ComJniException;

	public void navigateNamespace(String namespace) throws ComJniException;

	public String getExclusiveService() throws ComJniException;

	public void setWindowText(String text) throws ComJniException;

}
