/*
 * Gives a preset its own interface identifier and adds nothing to IBatteryPreset.
 */
package jcw.WMPLib;

import com.inzoom.util.Guid;

public interface IBatteryRandomPreset extends IBatteryPreset {
	public static final Guid IID = new Guid(-128045723, (short) 8317, (short) 18651, new char[] {});

}
