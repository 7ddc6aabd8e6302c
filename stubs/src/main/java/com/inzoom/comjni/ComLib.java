// Stand-in for the Java-COM bridge (com.inzoom.comjni): there is no COM on these machines.
package com.inzoom.comjni;

import com.inzoom.util.Guid;

import java.util.Map;

public class ComLib {
	/**
	 * The COM classes installed on this machine, as the registry lists them: class id -> the
	 * stand-in that serves it. Any other class can't be created.
	 */
	private static final Map<String, String> INSTALLED = Map.of("{785C818E-3B27-11D6-85F9-52544C194B3E}", "com.garmelio.standin.LS6Control");

	/**
	 * A new object of the installed class.
	 */
	public static IUnknown createInstance(Guid clsid) throws ComJniException {
		String standIn = INSTALLED.get(clsid.toString());
		if (standIn == null) throw new ComJniException("COM is not available: cannot create " + clsid);
		try {
			return (IUnknown)Class.forName(standIn).getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new ComJniException("cannot create " + clsid + ": " + e);
		}
	}

	public static int coCreateInstance(Guid clsid, Guid iid) throws ComJniException {
		throw new ComJniException("COM is not available: cannot create " + clsid);
	}

	public static int coCreateInstance(Guid clsid, Guid iid, short context) throws ComJniException {
		return coCreateInstance(clsid, iid);
	}
}
