/*
 * Declares a COM dispatch interface that mostly reads branding data for a service: names, button,
 * menu and accessibility texts, URLs for images and pages, and player colours. A few members
 * change state or act: the selected pane, the navigation properties, the selected task, and
 * building media parameters from a media object and a URL. Colours and URLs come back as strings,
 * so the caller has to parse them.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

public interface IWMPBrandDispatch extends IDispatch {
	public static final Guid IID = new Guid(-1732574508, (short) -4748, (short) 17356, new char[] {});

	public String getFullServiceName() throws ComJniException;

	public String getFriendlyName() throws ComJniException;

	public String getGuideButtonText() throws ComJniException;

	public String getGuideButtonTip() throws ComJniException;

	public String getGuideMenuText() throws ComJniException;

	public String getGuideAccText() throws ComJniException;

	public String getTask1ButtonText() throws ComJniException;

	public String getTask1ButtonTip() throws ComJniException;

	public String getTask1MenuText() throws ComJniException;

	public String getTask1AccText() throws ComJniException;

	public String getGuideUrl() throws ComJniException;

	public String getTask1Url() throws ComJniException;

	public String getImageLargeUrl() throws ComJniException;

	public String getImageSmallUrl() throws ComJniException;

	public String getImageMenuUrl() throws ComJniException;

	public String getInfoCenterUrl() throws ComJniException;

	public String getAlbumInfoUrl() throws ComJniException;

	public String getBuyCDUrl() throws ComJniException;

	public String getHtmlViewUrl() throws ComJniException;

	public String getNavigateUrl() throws ComJniException;

	public String getCookieUrl() throws ComJniException;

	public String getDownloadStatusUrl() throws ComJniException;

	public String getColorPlayer() throws ComJniException;

	public String getColorPlayerText() throws ComJniException;

	public int getNavigateDispid() throws ComJniException;

	public String getNavigateParams() throws ComJniException;

	public String getNavigatePane() throws ComJniException;

	public String getSelectedPane() throws ComJniException;
	public void setSelectedPane(String pane) throws ComJniException;

	/**
	 * Takes a pane, a dispatch ID and a parameter string in one call, the same three kinds of
	 * value that getNavigatePane, getNavigateDispid and getNavigateParams return.
	 */
	public void setNavigateProps(String pane, int dispid, String params) throws ComJniException;

	public String getMediaParams(IUnknown media, String url) throws ComJniException;

	public void setSelectedTask(int task) throws ComJniException;

	public boolean getContentPartnerSelected() throws ComJniException;

}
