package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

/**
 * COM dispatch interface for a video control, made of property getter and setter pairs. Windowless
 * mode, aspect-ratio keeping, full screen, shrink-to-fit and stretch-to-fit are booleans. Cursor,
 * background color and tooltip are strings.
 */
public interface IWMPVideoCtrl extends IDispatch
{
	public static final Guid IID = new Guid( 0x61CECF10, (short) 0xFC3A, (short) 0x11D2, new char[] {} );

	/* IWMPVideoCtrl methods */
	public void setWindowless( boolean pfWindowless ) throws ComJniException;
	public boolean getWindowless() throws ComJniException;
	public void setCursor( String rhs ) throws ComJniException;
	public String getCursor() throws ComJniException;
	public void setBackgroundColor( String rhs ) throws ComJniException;
	public String getBackgroundColor() throws ComJniException;
	public void setMaintainAspectRatio( boolean rhs ) throws ComJniException;
	public boolean getMaintainAspectRatio() throws ComJniException;
	public void setToolTip( String rhs ) throws ComJniException;
	public String getToolTip() throws ComJniException;
	public boolean getFullScreen() throws ComJniException;
	public void setFullScreen( boolean rhs ) throws ComJniException;
	public void setShrinkToFit( boolean rhs ) throws ComJniException;
	public boolean getShrinkToFit() throws ComJniException;
	public void setStretchToFit( boolean rhs ) throws ComJniException;
	public boolean getStretchToFit() throws ComJniException;
	/**
	 * Zoom is the only int property here; every other property of this control is a boolean or a
	 * string.
	 */
	public void setZoom( int rhs ) throws ComJniException;
	public int getZoom() throws ComJniException;
}
