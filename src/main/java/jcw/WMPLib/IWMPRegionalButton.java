package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPRegionalButton extends IDispatch {

	public static final Guid	IID	= new Guid(1490356146, (short) 9044,
											(short) 4563, new char[] {});

	public String getUpToolTip() throws ComJniException;

	/**
	 * 
	 * tooltipText
	 * 
	 * Sets/Retrieves the tool tip text that appears when hovering over the
	 * regional button in its non-depressed state.
	 */
	public void setUpToolTip(String Param) throws ComJniException;

	public String getDownToolTip() throws ComJniException;

	/**
	 * 
	 * tooltipText
	 * 
	 * Sets/Retrieves the tool tip text that appears when hovering over the
	 * regional button in its depressed state.
	 */
	public void setDownToolTip(String Param) throws ComJniException;

	public String getMappingColor() throws ComJniException;

	/**
	 * 
	 * colorSpec
	 * 
	 * Sets/Retrieves the color that the regional button image mapping is keyed on.
	 */
	public void setMappingColor(String Param) throws ComJniException;

	public boolean getEnabled() throws ComJniException;

	/**
	 * VARIANT_BOOL
	 * 
	 * If set to True, the regional button is enabled.
	 */
	public void setEnabled(boolean Param) throws ComJniException;

	public boolean getSticky() throws ComJniException;

	/**
	 * VARIANT_BOOL
	 * 
	 * If set to True, the regional button has a persistent depressed state.
	 */
	public void setSticky(boolean Param) throws ComJniException;

	public boolean getDown() throws ComJniException;

	/**
	 * VARIANT_BOOL
	 * 
	 * If set to True, the regional button will be displayed in a depressed state.
	 */
	public void setDown(boolean Param) throws ComJniException;

	public int getIndex() throws ComJniException;

	public boolean getTabStop() throws ComJniException;

	/**
	 * VARIANT_BOOL
	 * 
	 * If set to True, the button is included in the tab order.
	 */
	public void setTabStop(boolean Param) throws ComJniException;

	public String getCursor() throws ComJniException;

	/**
	 * 
	 * cursorID
	 * 
	 * Sets/Retrieves the cursor that is displayed when the cursor hovers over the
	 * regional button.
	 */
	public void setCursor(String Param) throws ComJniException;

	public void click() throws ComJniException;

	public String getAccName() throws ComJniException;

	public void setAccName(String Param) throws ComJniException;

	public String getAccDescription() throws ComJniException;

	public void setAccDescription(String Param) throws ComJniException;

	public String getAccKeyboardShortcut() throws ComJniException;

	public void setAccKeyboardShortcut(String Param) throws ComJniException;
}
