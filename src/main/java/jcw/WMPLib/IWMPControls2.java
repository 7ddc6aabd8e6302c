/*
 * Extends IWMPControls with a single step method that takes an int; every other control is
 * inherited unchanged.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.util.Guid;

public interface IWMPControls2 extends IWMPControls {

	public final static Guid IID = new Guid(0x6f030d25, (short) 0x890, (short) 0x480f,
			new char[] {});

	public void step(int lStep) throws ComJniException;

}
