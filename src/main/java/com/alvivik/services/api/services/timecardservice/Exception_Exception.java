/*
 * Holds a fault detail object in a checked exception next to its message, so a catcher reads the
 * detail through getFaultInfo; the WebFault annotation maps it to the Exception fault element in
 * its namespace.
 */
package com.alvivik.services.api.services.timecardservice;

import javax.xml.ws.WebFault;

/**
 * The fault that TimeCardService's operations throw; its detail is the Exception complex type.
 */
@WebFault(name = "Exception", targetNamespace = "http://services.alvivik.com/api/services/TimeCardService")
public class Exception_Exception
    extends java.lang.Exception
{

    private com.alvivik.services.api.services.timecardservice.Exception faultInfo;

    /**
     * This constructor sets no cause, so getCause stays null unless initCause is called later.
     */
    public Exception_Exception(String message, com.alvivik.services.api.services.timecardservice.Exception faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public Exception_Exception(String message, com.alvivik.services.api.services.timecardservice.Exception faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public com.alvivik.services.api.services.timecardservice.Exception getFaultInfo() {
        return faultInfo;
    }

}
