// Stand-in for the Java-COM bridge's ActiveX host (com.inzoom.axjni): there is no COM on these machines.
package com.inzoom.axjni;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.ComLib;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

import javax.swing.JPanel;

/**
 * A Swing component hosting an ActiveX control; only a control installed here (see ComLib) can
 * be created.
 */
public class JActiveX extends JPanel {
	private IUnknown control;

	public JActiveX(Guid clsid) throws ComJniException {
		control = ComLib.createInstance(clsid);
	}

	public IUnknown getUnknown() throws ComJniException {
		if (control == null) throw new ComJniException("the control is released");
		return control;
	}

	public void release() {
		control = null;
	}
}
