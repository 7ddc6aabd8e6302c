package com.valvaza.layout;

import java.applet.Applet;

/**
 *
 * An applet front end to AreaEditor for creating and
 * editing Areas.
 *
 */
 
public class AreaEditorApplet extends Applet {
	
	/** Initializes the Applet */
  public void init() {
        // Parameters missing from the applet tag arrive as null. The editor opens in its own
        // frame, not inside the applet.
        new AreaEditor (getParameter("AUTHENTICATE_HANDLER_URL"), 
                getParameter("STORE_HANDLER_URL"), 
                getParameter("LANGUAGE"),
                getParameter("EMAIL_ADDRESS")).show();
  }  
}
