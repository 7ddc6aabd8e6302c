/*
 * Extends IWMPSubscriptionServiceExternal with login, view navigation, list, basket, purchase and
 * messaging operations, most keyed by a pair of strings for type and id. Callbacks are registered
 * through setOn methods that take an IDispatch, which is why IDispatch is imported even though it
 * is not the supertype. Each operation stands alone, with no declared order of calls.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPDiscoExternal extends IWMPSubscriptionServiceExternal {

	public final static Guid IID = new Guid(0xa915cea2, (short) 0x72df,
			(short) 0x41e1, new char[] {});

	/**
	 * This callback and every other setOn property are write-only: no getter reads a registered
	 * IDispatch back.
	 */
	public void setOnLoginChange(IDispatch value) throws ComJniException;

	public boolean getUserLoggedIn() throws ComJniException;

	public void attemptLogin() throws ComJniException;

	public String getAccountType() throws ComJniException;

	public void setOnViewChange(IDispatch value) throws ComJniException;

	/**
	 * Four strings describe the target view, while changeViewOnlineList below takes six;
	 * setOnChangeViewError and setOnChangeViewOnlineListError register separate callbacks named
	 * for each.
	 */
	public void changeView(String viewInfoType, String libraryViewSIDType,
			String libraryViewSID, String viewParameters)
			throws ComJniException;

	public void changeViewOnlineList(String templateInfoType,
			String listHeaderSIDType, String listHeaderSID,
			String listItemParentSIDType, String listItemParentSID,
			String viewModeParameters) throws ComJniException;

	/**
	 * These seven getters expose the location, selection, filter, task and view parameters as
	 * strings, with no setters.
	 */
	public String getLibraryLocationType() throws ComJniException;

	public String getLibraryLocationID() throws ComJniException;

	public String getSelectedItemType() throws ComJniException;

	public String getSelectedItemID() throws ComJniException;

	public String getFilter() throws ComJniException;

	public String getTask() throws ComJniException;

	public String getViewParameters() throws ComJniException;

	public void cancelNavigate() throws ComJniException;

	public void showPopup(int pop, String bstrID) throws ComJniException;

	/**
	 * addToBasket, play, download and buy share the same two-string signature of a template info
	 * type and an item SID.
	 */
	public void addToBasket(String bstrTemplateInfoType, String bstrItemSID)
			throws ComJniException;

	public String getBasketTitle() throws ComJniException;

	public void play(String bstrTemplateInfoType, String bstrItemSID)
			throws ComJniException;

	public void download(String bstrTemplateInfoType, String bstrItemSID)
			throws ComJniException;

	public void buy(String bstrTemplateInfoType, String bstrItemSID)
			throws ComJniException;

	public void saveCurrentViewToLibrary(String bstrDefaultListName,
			boolean bUniqueSID) throws ComJniException;

	/**
	 * The prompt choice travels as a plain int, so any enum meaning is carried by the value alone.
	 */
	public void authenticate(int eLoginPrompt) throws ComJniException;

	public void sendMessage(String bstrNickName, String bstrMessage)
			throws ComJniException;

	public void setOnSendMessageComplete(IDispatch pValue)
			throws ComJniException;

	public void setIgnoreIEHistory(boolean bIgnore) throws ComJniException;

	public boolean getPluginRunning() throws ComJniException;

	public boolean getTemplateBeingDisplayedInLocalLibrary()
			throws ComJniException;

	public void setOnChangeViewError(IDispatch value) throws ComJniException;

	public void setOnChangeViewOnlineListError(IDispatch value)
			throws ComJniException;

}
