/*
 * Gives a preset its own interface identifier and adds nothing to IBatteryPreset.
 */
package jcw.WMPLib;

import com.inzoom.util.Guid;

public interface IBatterySavedPreset extends IBatteryPreset {
	public static final Guid IID = new Guid(-2022804984, (short) 370, (short) 20155, new char[] {});

}
