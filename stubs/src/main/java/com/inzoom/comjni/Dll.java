// Stand-in for the Java-COM bridge (com.inzoom.comjni): there is no COM on these machines.
package com.inzoom.comjni;

import java.io.File;

/**
 * The bridge's native library. It is never present here, so callers that check for its file skip it.
 */
public class Dll {
	public static String getPath() {
		return new File(System.getProperty("user.dir"), "comjni.dll").getPath();
	}

	public static void runRoyaltyFree(long key) {
		throw new UnsatisfiedLinkError("the bridge's native library is not loaded: " + getPath());
	}
}
