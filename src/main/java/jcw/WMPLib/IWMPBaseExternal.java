/*
 * Extends IWMPExternal under its own interface identifier without adding methods.
 */
package jcw.WMPLib;

import com.inzoom.util.Guid;

public interface IWMPBaseExternal extends IWMPExternal {
	public static final Guid IID = new Guid(-132437415, (short) 700, (short) 16387, new char[] {});

}
