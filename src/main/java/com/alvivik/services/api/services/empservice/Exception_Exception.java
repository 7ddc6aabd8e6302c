/*
 * Wraps a fault detail object in a checked exception, keeping the message for the Throwable and
 * the detail for getFaultInfo; the WebFault annotation maps it to the Exception fault element of
 * the namespace given there.
 */
package com.alvivik.services.api.services.empservice;

import javax.xml.ws.WebFault;

/**
 * The fault that EmpService's operations throw; its detail is the Exception complex type.
 */
@WebFault(name = "Exception", targetNamespace = "http://services.alvivik.com/api/services/EmpService")
public class Exception_Exception
    extends java.lang.Exception
{

    /**
     * Assigned only by the constructors and never changed afterwards; it may be null if null was
     * passed in.
     */
    private com.alvivik.services.api.services.empservice.Exception faultInfo;

    public Exception_Exception(String message, com.alvivik.services.api.services.empservice.Exception faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public Exception_Exception(String message, com.alvivik.services.api.services.empservice.Exception faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public com.alvivik.services.api.services.empservice.Exception getFaultInfo() {
        return faultInfo;
    }

}
