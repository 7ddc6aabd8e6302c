/*
 * Creates JAX-WS client proxies for the ScheduleService port. The built-in WSDL URL is parsed once
 * in a static initializer, and a parse failure is stored rather than thrown. Constructors without
 * a URL argument rethrow that stored failure through __getWsdlLocation when an instance is
 * created, while constructors taking a URL skip the check. getScheduleService then returns a
 * ScheduleService proxy bound to a fixed port name.
 */
package com.alvivik.services.api.services.scheduleservice;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "ScheduleServiceService", 
                  wsdlLocation = "http://services.alvivik.com/api/services/ScheduleService?wsdl",
                  targetNamespace = "http://services.alvivik.com/api/services/ScheduleService") 
public class ScheduleServiceService extends Service {

    /**
     * Holds null exactly when the exception field below is non-null, since both come from the same
     * try/catch.
     */
    private final static URL SCHEDULESERVICESERVICE_WSDL_LOCATION;
    private final static WebServiceException SCHEDULESERVICESERVICE_EXCEPTION;
    private final static QName SCHEDULESERVICESERVICE_QNAME = new QName("http://services.alvivik.com/api/services/ScheduleService", "ScheduleServiceService");

    static {
        // Locals are used because a static final field may be assigned only once; the try/catch
        // decides which of the two holds a value.
        URL url = null;
        WebServiceException e = null;
        try {
            url = new URL("http://services.alvivik.com/api/services/ScheduleService?wsdl");
        } catch (MalformedURLException ex) {
            // Wrapping in the unchecked WebServiceException lets the failure be rethrown later
            // without a throws clause.
            e = new WebServiceException(ex);
        }
        SCHEDULESERVICESERVICE_WSDL_LOCATION = url;
        SCHEDULESERVICESERVICE_EXCEPTION = e;
    }

    /**
     * Uses the built-in WSDL location and service name; throws the stored WebServiceException if
     * that URL could not be parsed.
     */
    public ScheduleServiceService() {
        super(__getWsdlLocation(), SCHEDULESERVICESERVICE_QNAME);
    }

    public ScheduleServiceService(WebServiceFeature ... features) {
        super(__getWsdlLocation(), SCHEDULESERVICESERVICE_QNAME, features);
    }

    public ScheduleServiceService(URL wsdlLocation) {
        super(wsdlLocation, SCHEDULESERVICESERVICE_QNAME);
    }

    public ScheduleServiceService(URL wsdlLocation, WebServiceFeature ... features) {
        super(wsdlLocation, SCHEDULESERVICESERVICE_QNAME, features);
    }

    /**
     * Caller supplies both location and service name, so neither goes through __getWsdlLocation.
     */
    public ScheduleServiceService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public ScheduleServiceService(URL wsdlLocation, QName serviceName, WebServiceFeature ... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns ScheduleService
     */
    @WebEndpoint(name = "ScheduleService")
    public ScheduleService getScheduleService() {
        // Each call builds a fresh port QName and asks the Service for a new ScheduleService
        // proxy.
        return super.getPort(new QName("http://services.alvivik.com/api/services/ScheduleService", "ScheduleService"), ScheduleService.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns ScheduleService
     */
    @WebEndpoint(name = "ScheduleService")
    public ScheduleService getScheduleService(WebServiceFeature... features) {
        return super.getPort(new QName("http://services.alvivik.com/api/services/ScheduleService", "ScheduleService"), ScheduleService.class, features);
    }

    /**
     * Deferring the throw to here keeps class loading from failing; only the no-URL constructors
     * reach this check.
     */
    private static URL __getWsdlLocation() {
        if (SCHEDULESERVICESERVICE_EXCEPTION!= null) {
            throw SCHEDULESERVICESERVICE_EXCEPTION;
        }
        return SCHEDULESERVICESERVICE_WSDL_LOCATION;
    }

}
