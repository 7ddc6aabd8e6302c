/*
 * Sends XML handler email requests to the touchscreen EmailManager, passing the XML_EMAIL resource
 * string as the first argument and null for the next two.
 */
package com.valvaza.touchscreen;

public class XmlHandlerEmailManager implements com.d2asystems.net.XmlHandlerEmailManager {

    /**
     * Does nothing when Manager.getEmailManager() returns null, so the message is dropped.
     */
    public void addEmail(String strSubject, String strMessage) {
        com.valvaza.touchscreen.EmailManager emailManager = Manager.getEmailManager();
        if (emailManager != null) {
            emailManager.addEmail(ValvaZa.getResourceBundle().getString("XML_EMAIL"), null, null, strSubject, strMessage);
        }
    }

    /**
     * Same as the two-argument form, but also forwards the exception to the email manager.
     */
    public void addEmail(String strSubject, String strMessage, Exception e) {
        com.valvaza.touchscreen.EmailManager emailManager = Manager.getEmailManager();
        if (emailManager != null) {
            emailManager.addEmail(ValvaZa.getResourceBundle().getString("XML_EMAIL"), null, null, strSubject, strMessage, e);
        }
    }
}
