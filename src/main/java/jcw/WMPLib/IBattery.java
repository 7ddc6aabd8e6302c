/*
 * Declares a COM interface that reports how many presets exist and returns any one of them by
 * index as a plain IDispatch.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IBattery extends IDispatch {
	public static final Guid IID = new Guid(-128480262, (short) -12913, (short) 19681, new char[] {});

	public int getPresetCount() throws ComJniException;

	public IDispatch getPreset(int index) throws ComJniException;

}
