// Stand-in for the Java-COM bridge's ActiveX host (com.inzoom.axjni): there is no COM on these machines.
package com.inzoom.axjni;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;

import java.awt.Canvas;

/**
 * An AWT component hosting an ActiveX control; the control can't be created here.
 */
public class ActiveX extends Canvas {
	public ActiveX(String progId) throws ComJniException {
		throw new ComJniException("COM is not available: cannot create " + progId);
	}

	public IUnknown getUnknown() throws ComJniException {
		throw new ComJniException("COM is not available");
	}

	public void release() {
	}
}
