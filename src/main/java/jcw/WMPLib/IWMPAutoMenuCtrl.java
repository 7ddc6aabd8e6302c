/*
 * Declares a COM interface with a single action that shows a menu chosen by its string name.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPAutoMenuCtrl extends IDispatch {
	public static final Guid IID = new Guid(449920523, (short) 20282, (short) 16863, new char[] {});

	public void show(String menuName) throws ComJniException;

}
