// Stand-in for the Java-COM bridge's ActiveX host (com.inzoom.axjni): there is no COM on these machines.
package com.inzoom.axjni;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

import javax.swing.JPanel;

/**
 * A Swing component hosting an ActiveX control; the control can't be created here.
 */
public class JActiveX extends JPanel {
	public JActiveX(Guid clsid) throws ComJniException {
		throw new ComJniException("COM is not available: cannot create " + clsid);
	}

	public IUnknown getUnknown() throws ComJniException {
		throw new ComJniException("COM is not available");
	}

	public void release() {
	}
}
