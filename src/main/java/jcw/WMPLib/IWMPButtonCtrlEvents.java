/*
 * Declares the event sink for button clicks, identified by its dispatch interface ID.
 */
package jcw.WMPLib;

import com.inzoom.util.Guid;

public interface IWMPButtonCtrlEvents {
	public static final Guid DIID = new Guid(-1156055049, (short) 5778, (short) 17749, new char[] {});

	public int onclick();

}
