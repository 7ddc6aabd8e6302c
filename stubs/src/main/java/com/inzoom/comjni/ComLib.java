// Stand-in for the Java-COM bridge (com.inzoom.comjni): there is no COM on these machines.
package com.inzoom.comjni;

import com.inzoom.util.Guid;

public class ComLib {
	public static int coCreateInstance(Guid clsid, Guid iid) throws ComJniException {
		throw new ComJniException("COM is not available: cannot create " + clsid);
	}

	public static int coCreateInstance(Guid clsid, Guid iid, short context) throws ComJniException {
		return coCreateInstance(clsid, iid);
	}
}
