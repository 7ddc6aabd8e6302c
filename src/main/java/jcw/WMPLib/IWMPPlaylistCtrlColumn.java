/*
 * Declares the getters and setters for one column of a playlist control: its name, ID, resize mode
 * and width. Each call goes through the IDispatch interface and can fail with ComJniException.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPPlaylistCtrlColumn extends IDispatch {

	public static final Guid	IID	= new Guid(1675219727, (short) -20916,
											(short) 18040, new char[] {});

	public String getColumnName() throws ComJniException;

	public void setColumnName(String Param) throws ComJniException;

	public String getColumnID() throws ComJniException;

	public void setColumnID(String Param) throws ComJniException;

	public String getColumnResizeMode() throws ComJniException;

	public void setColumnResizeMode(String Param) throws ComJniException;

	public int getColumnWidth() throws ComJniException;

	public void setColumnWidth(int Param) throws ComJniException;
}
