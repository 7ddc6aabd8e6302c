/*
 * Declares the COM interface for a preset with one read-write property, its title, which the
 * random and saved preset interfaces extend.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IBatteryPreset extends IDispatch {
	public static final Guid IID = new Guid(1086766567, (short) -25456, (short) 18900, new char[] {});

	public String getTitle() throws ComJniException;
	public void setTitle(String title) throws ComJniException;

}
