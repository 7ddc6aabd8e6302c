/*
 * Builds client proxies for the time card service from a fixed service description location. The
 * static initializer parses that location once when the class loads. If parsing fails it keeps the
 * error instead of failing class loading, and only the constructors that use the built-in location
 * rethrow it. Constructors given their own URL skip that check. getTimeCardService then asks the
 * base Service for a proxy bound to the TimeCardService port.
 */
package com.alvivik.services.api.services.timecardservice;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "TimeCardServiceService", targetNamespace = "http://services.alvivik.com/api/services/TimeCardService", wsdlLocation = "http://services.alvivik.com/api/services/TimeCardService?wsdl")
public class
    TimeCardServiceService
    extends Service
{

    /**
     * After static initialization exactly one of these two is non-null: the parsed URL, or the
     * exception from parsing it.
     */
    private final static URL TIMECARDSERVICESERVICE_WSDL_LOCATION;
    private final static WebServiceException TIMECARDSERVICESERVICE_EXCEPTION;
    private final static QName TIMECARDSERVICESERVICE_QNAME = new QName("http://services.alvivik.com/api/services/TimeCardService", "TimeCardServiceService");

    static {
        URL url = null;
        WebServiceException e = null;
        try {
            url = new URL("http://services.alvivik.com/api/services/TimeCardService?wsdl");
        } catch (MalformedURLException ex) {
            // Wrapping the error here defers the failure to construction time, so loading the
            // class does not end in an ExceptionInInitializerError.
            e = new WebServiceException(ex);
        }
        TIMECARDSERVICESERVICE_WSDL_LOCATION = url;
        TIMECARDSERVICESERVICE_EXCEPTION = e;
    }

    public TimeCardServiceService() {
        super(__getWsdlLocation(), TIMECARDSERVICESERVICE_QNAME);
    }

    public TimeCardServiceService(WebServiceFeature... features) {
        super(__getWsdlLocation(), TIMECARDSERVICESERVICE_QNAME, features);
    }

    /**
     * Uses the caller's URL directly, so this works even when the built-in location failed to
     * parse.
     */
    public TimeCardServiceService(URL wsdlLocation) {
        super(wsdlLocation, TIMECARDSERVICESERVICE_QNAME);
    }

    public TimeCardServiceService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, TIMECARDSERVICESERVICE_QNAME, features);
    }

    public TimeCardServiceService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public TimeCardServiceService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns TimeCardService
     */
    @WebEndpoint(name = "TimeCardService")
    public TimeCardService getTimeCardService() {
        // The port name must match a port in the service description; the returned proxy
        // implements TimeCardService.
        return super.getPort(new QName("http://services.alvivik.com/api/services/TimeCardService", "TimeCardService"), TimeCardService.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns TimeCardService
     */
    @WebEndpoint(name = "TimeCardService")
    public TimeCardService getTimeCardService(WebServiceFeature... features) {
        // Features given here override their defaults on this proxy only.
        return super.getPort(new QName("http://services.alvivik.com/api/services/TimeCardService", "TimeCardService"), TimeCardService.class, features);
    }

    private static URL __getWsdlLocation() {
        // Each call rethrows the same stored exception instance.
        if (TIMECARDSERVICESERVICE_EXCEPTION!= null) {
            throw TIMECARDSERVICESERVICE_EXCEPTION;
        }
        return TIMECARDSERVICESERVICE_WSDL_LOCATION;
    }

}
