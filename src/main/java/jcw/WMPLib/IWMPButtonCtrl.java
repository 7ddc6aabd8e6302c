/*
 * Declares a COM dispatch interface for a skinned button: an image for each state (normal, hover,
 * down, disabled, hover-down), tiling, a transparency colour, down and sticky flags, up and down
 * tool tips and a cursor. Every property is a read-write get/set pair that may throw
 * ComJniException.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPButtonCtrl extends IDispatch {
	public static final Guid IID = new Guid(-2027349168, (short) 3214, (short) 4563, new char[] {});

	public String getImage() throws ComJniException;
	public void setImage(String image) throws ComJniException;

	public String getHoverImage() throws ComJniException;
	public void setHoverImage(String image) throws ComJniException;

	public String getDownImage() throws ComJniException;
	public void setDownImage(String image) throws ComJniException;

	public String getDisabledImage() throws ComJniException;
	public void setDisabledImage(String image) throws ComJniException;

	public String getHoverDownImage() throws ComJniException;
	public void setHoverDownImage(String image) throws ComJniException;

	public boolean getTiled() throws ComJniException;
	public void setTiled(boolean tiled) throws ComJniException;

	/**
	 * The transparency colour is a string, so the COM object decides what text format it accepts.
	 */
	public String getTransparencyColor() throws ComJniException;
	public void setTransparencyColor(String color) throws ComJniException;

	public boolean getDown() throws ComJniException;
	public void setDown(boolean down) throws ComJniException;

	public boolean getSticky() throws ComJniException;
	public void setSticky(boolean sticky) throws ComJniException;

	public String getUpToolTip() throws ComJniException;
	public void setUpToolTip(String toolTip) throws ComJniException;

	public String getDownToolTip() throws ComJniException;
	public void setDownToolTip(String toolTip) throws ComJniException;

	public String getCursor() throws ComJniException;
	public void setCursor(String cursor) throws ComJniException;

}
