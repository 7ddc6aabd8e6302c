// Stand-in for the Java-COM bridge (com.inzoom.comjni): there is no COM on these machines.
package com.inzoom.comjni;

import com.inzoom.util.Guid;

public interface IUnknown {
	public static Guid IID = new Guid(0x00000000, (short)0x0000, (short)0x0000, new char[] {0xC0, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x46});
}
