/*
 * Pairs a message with a fault detail object in a checked exception; getFaultInfo returns the
 * detail, and the WebFault annotation ties the class to the Exception fault element of the
 * namespace given there.
 */
package com.alvivik.services.api.services.scheduleservice;

import javax.xml.ws.WebFault;

/**
 * The fault that ScheduleService's operations throw; its detail is the Exception complex type.
 */
@WebFault(name = "Exception", targetNamespace = "http://services.alvivik.com/api/services/ScheduleService")
public class Exception_Exception
    extends java.lang.Exception
{

    private com.alvivik.services.api.services.scheduleservice.Exception faultInfo;

    public Exception_Exception(String message, com.alvivik.services.api.services.scheduleservice.Exception faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public Exception_Exception(String message, com.alvivik.services.api.services.scheduleservice.Exception faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * Returns the same detail reference that was handed to the constructor, not a copy.
     */
    public com.alvivik.services.api.services.scheduleservice.Exception getFaultInfo() {
        return faultInfo;
    }

}
