package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPPlaylistCtrl extends IDispatch {

	public static final Guid	IID	= new Guid(1604124050, (short) -29523,
											(short) 4563, new char[] {});

	public IWMPPlaylist getPlaylist() throws ComJniException;

	public void setPlaylist(IWMPPlaylist Param) throws ComJniException;

	public String getColumns() throws ComJniException;

	/**
	 * 
	 * columnIDs
	 * 
	 * Sets the active column IDs in the playlist control.
	 */
	public void setColumns(String Param) throws ComJniException;

	/**
	 * 
	 * Retrieves the count of active columns in the playlist control.
	 */
	public int getColumnCount() throws ComJniException;

	public String getColumnOrder() throws ComJniException;

	/**
	 * 
	 * columnIDs
	 * 
	 * Sets the order of the columns in the playlist control.
	 */
	public void setColumnOrder(String Param) throws ComJniException;

	public boolean getColumnsVisible() throws ComJniException;

	/**
	 * VARIANT_BOOL
	 * 
	 * The column header band will be visible if this is set to True.
	 */
	public void setColumnsVisible(boolean Param) throws ComJniException;

	public boolean getDropDownVisible() throws ComJniException;

	/**
	 * VARIANT_BOOL
	 * 
	 * The playlist selector control will be visible if this is set to True.
	 */
	public void setDropDownVisible(boolean Param) throws ComJniException;

	public boolean getPlaylistItemsVisible() throws ComJniException;

	/**
	 * VARIANT_BOOL
	 * 
	 * The playlist items band will be visible if this is set to True.
	 */
	public void setPlaylistItemsVisible(boolean Param) throws ComJniException;

	public boolean getCheckboxesVisible() throws ComJniException;

	/**
	 * VARIANT_BOOL
	 * 
	 * Checked state check boxes for the playlist items will be visible if this
	 * is set to True.
	 */
	public void setCheckboxesVisible(boolean Param) throws ComJniException;

	public String getBackgroundColor() throws ComJniException;

	/**
	 * 
	 * colorSpec
	 * 
	 * Sets/Retrieves the playlist background surface color expressed in
	 * colorSpec.
	 */
	public void setBackgroundColor(String Param) throws ComJniException;

	public String getForegroundColor() throws ComJniException;

	/**
	 * 
	 * colorSpec
	 * 
	 * Sets/Retrieves the playlist foreground surface color expressed in
	 * colorSpec.
	 */
	public void setForegroundColor(String Param) throws ComJniException;

	public String getDisabledItemColor() throws ComJniException;

	/**
	 * 
	 * colorSpec
	 * 
	 * Sets/Retrieves the playlist disabled item color expressed in colorSpec.
	 */
	public void setDisabledItemColor(String Param) throws ComJniException;

	public String getItemPlayingColor() throws ComJniException;

	/**
	 * 
	 * colorSpec
	 * 
	 * Sets/Retrieves the playlist playing item color expressed in colorSpec.
	 */
	public void setItemPlayingColor(String Param) throws ComJniException;

	public String getItemPlayingBackgroundColor() throws ComJniException;

	/**
	 * 
	 * colorSpec
	 * 
	 * Sets/Retrieves the playlist playing item background surface color
	 * expressed in colorSpec.
	 */
	public void setItemPlayingBackgroundColor(String Param) throws ComJniException;

	public String getBackgroundImage() throws ComJniException;

	/**
	 * BSTR
	 * 
	 * url
	 * 
	 * Sets the background image for the playlist.
	 */
	public void setBackgroundImage(String Param) throws ComJniException;

	public boolean getAllowItemEditing() throws ComJniException;

	/**
	 * VARIANT_BOOL
	 * 
	 * If set to True, in place editing of items in the playlist control will be
	 * allowed.
	 */
	public void setAllowItemEditing(boolean Param) throws ComJniException;

	public boolean getAllowColumnSorting() throws ComJniException;

	/**
	 * VARIANT_BOOL
	 * 
	 * If set to True, the user can sort playlist items by column(s) clicking on
	 * the columns in the header band.
	 */
	public void setAllowColumnSorting(boolean Param) throws ComJniException;

	public String getDropDownList() throws ComJniException;

	public void setDropDownList(String Param) throws ComJniException;

	public String getDropDownToolTip() throws ComJniException;

	/**
	 * BSTR
	 * 
	 * tooltip
	 * 
	 * Set the text of the tool tip that appears when hovering over the dropdown
	 * control for the playlist control.
	 */
	public void setDropDownToolTip(String Param) throws ComJniException;

	public boolean getCopying() throws ComJniException;

	/**
	 * VARIANT_BOOL
	 * 
	 * Sets the copy state for the selected playlist items.
	 */
	public void setCopying(boolean Param) throws ComJniException;

	/**
	 * Performs a Windows Copy command using the currently selected playlist
	 * items row(s).
	 */
	public void copy() throws ComJniException;

	/**
	 * Aborts a copy in progress.
	 */
	public void abortCopy() throws ComJniException;

	public void deleteSelected() throws ComJniException;

	/**
	 * Deletes currently selected media items from library.
	 */
	public void deleteSelectedFromLibrary() throws ComJniException;

	public void moveSelectedUp() throws ComJniException;

	public void moveSelectedDown() throws ComJniException;

	/**
	 * Adds selected item from the playlist control to the given playlist.
	 */
	public void addSelectedToPlaylist(IWMPPlaylist playlist) throws ComJniException;

	/**
	 * Searches for the next selected item after the given index.
	 */
	public int getNextSelectedItem(int Param) throws ComJniException;

	/**
	 * Searches for the next checked item after the given index.
	 */
	public int getNextCheckedItem(int Param) throws ComJniException;

	/**
	 * index, value
	 * 
	 * Sets whether a cell is selected or not.
	 */
	public void setSelectedState(int index, boolean value) throws ComJniException;

	/**
	 * index, value
	 * 
	 * Sets whether a cell is checked or not.
	 */
	public void setCheckedState(int index, boolean value) throws ComJniException;

	public void sortColumn(int Param) throws ComJniException;

	public void setColumnResizeMode(int index, String mode) throws ComJniException;

	public void setColumnWidth(int index, int width) throws ComJniException;

	public String getItemErrorColor() throws ComJniException;

	public void setItemErrorColor(String Param) throws ComJniException;

	public int getItemCount() throws ComJniException;

	public IWMPMedia getItemMedia(int index) throws ComJniException;

	public IWMPPlaylist getItemPlaylist(int index) throws ComJniException;

	public int getNextSelectedItem2(int startRow) throws ComJniException;

	public int getNextCheckedItem2(int startRow) throws ComJniException;

	public void setSelectedState2(int index, boolean value) throws ComJniException;

	public void setCheckedState2(int index, boolean value) throws ComJniException;

	public String getLeftStatus() throws ComJniException;

	public void setLeftStatus(String Param) throws ComJniException;

	public String getRightStatus() throws ComJniException;

	public void setRightStatus(String Param) throws ComJniException;

	public boolean getEditButtonVisible() throws ComJniException;

	public void setEditButtonVisible(boolean Param) throws ComJniException;

	public String getDropDownImage() throws ComJniException;

	/**
	 * BSTR
	 * 
	 * url
	 * 
	 * HTTP or file path to the image to be used as the dropdown icon
	 */
	public void setDropDownImage(String Param) throws ComJniException;

	public String getDropDownBackgroundImage() throws ComJniException;

	/**
	 * BSTR
	 * 
	 * url
	 * 
	 * HTTP or file path to the dropdown list's background image.
	 */
	public void setDropDownBackgroundImage(String Param) throws ComJniException;

	public float getHueShift() throws ComJniException;

	public void setHueShift(float Param) throws ComJniException;

	public float getSaturation() throws ComJniException;

	public void setSaturation(float Param) throws ComJniException;

	public String getStatusColor() throws ComJniException;

	/**
	 * 
	 * colorSpec
	 * 
	 * Sets/Retrieves the playlist status bar item color expressed in colorSpec.
	 */
	public void setStatusColor(String Param) throws ComJniException;

	public boolean getToolbarVisible() throws ComJniException;

	/**
	 * VARIANT_BOOL
	 * 
	 * The playlist toolbar will be visible if this is set to True.
	 */
	public void setToolbarVisible(boolean Param) throws ComJniException;

	public String getItemSelectedColor() throws ComJniException;

	/**
	 * 
	 * colorSpec
	 * 
	 * Sets/Retrieves the playlist selected item color expressed in colorSpec.
	 */
	public void setItemSelectedColor(String Param) throws ComJniException;

	public String getItemSelectedFocusLostColor() throws ComJniException;

	/**
	 * 
	 * colorSpec
	 * 
	 * Sets/Retrieves the playlist selected item color when the control loses
	 * focus, expressed in colorSpec.
	 */
	public void setItemSelectedFocusLostColor(String Param) throws ComJniException;

	public String getItemSelectedBackgroundColor() throws ComJniException;

	/**
	 * 
	 * colorSpec
	 * 
	 * Sets/Retrieves the playlist selected item background surface color
	 * expressed in colorSpec.
	 */
	public void setItemSelectedBackgroundColor(String Param) throws ComJniException;

	public String getItemSelectedBackgroundFocusLostColor() throws ComJniException;

	/**
	 * 
	 * colorSpec
	 * 
	 * Sets/Retrieves the playlist selected item background surface color when
	 * the control loses focus, expressed in colorSpec.
	 */
	public void setItemSelectedBackgroundFocusLostColor(String Param) throws ComJniException;

	public String getBackgroundSplitColor() throws ComJniException;

	/**
	 * 
	 * colorSpec
	 * 
	 * Sets/Retrieves the playlist background split color expressed in colorSpec.
	 */
	public void setBackgroundSplitColor(String Param) throws ComJniException;

	public String getStatusTextColor() throws ComJniException;

	/**
	 * 
	 * colorSpec
	 * 
	 * Sets/Retrieves the playlist status text color expressed in colorSpec.
	 */
	public void setStatusTextColor(String Param) throws ComJniException;
}
