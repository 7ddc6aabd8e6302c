/*
 * Acts as the JAX-WS client entry point for the sales SOAP service. A static initializer builds
 * the built-in WSDL URL once. If that fails, it stores the failure as a WebServiceException
 * instead of breaking class loading. Constructors that take no URL fetch the location through
 * __getWsdlLocation, which rethrows that stored failure. Once constructed, getSalesService asks
 * the underlying Service for a proxy typed to the SalesService interface, bound to the
 * SalesService port.
 */
package com.alvivik.services.api.services.salesservice;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "SalesItemServiceService", targetNamespace = "http://services.alvivik.com/api/services/SalesService", wsdlLocation = "http://services.alvivik.com/api/services/SalesService?wsdl")
public class SalesItemServiceService
    extends Service
{

    /**
     * Holds the parsed WSDL URL, or null when its construction threw.
     */
    private final static URL SALESITEMSERVICESERVICE_WSDL_LOCATION;
    /**
     * Non-null only when the URL was malformed; it is thrown later so the error appears when a
     * client is built, not when the class loads.
     */
    private final static WebServiceException SALESITEMSERVICESERVICE_EXCEPTION;
    private final static QName SALESITEMSERVICESERVICE_QNAME = new QName("http://services.alvivik.com/api/services/SalesService", "SalesItemServiceService");

    static {
        // Locals are used because each static final field may be assigned exactly once, after the
        // try/catch decides which of the two holds a value.
        URL url = null;
        WebServiceException e = null;
        try {
            url = new URL("http://services.alvivik.com/api/services/SalesService?wsdl");
        } catch (MalformedURLException ex) {
            e = new WebServiceException(ex);
        }
        SALESITEMSERVICESERVICE_WSDL_LOCATION = url;
        SALESITEMSERVICESERVICE_EXCEPTION = e;
    }

    /**
     * Uses the built-in WSDL location and service name, so it throws the stored exception if that
     * URL failed to parse.
     */
    public SalesItemServiceService() {
        super(__getWsdlLocation(), SALESITEMSERVICESERVICE_QNAME);
    }

    public SalesItemServiceService(WebServiceFeature... features) {
        super(__getWsdlLocation(), SALESITEMSERVICESERVICE_QNAME, features);
    }

    public SalesItemServiceService(URL wsdlLocation) {
        super(wsdlLocation, SALESITEMSERVICESERVICE_QNAME);
    }

    public SalesItemServiceService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SALESITEMSERVICESERVICE_QNAME, features);
    }

    /**
     * The caller supplies both the WSDL and the service QName, bypassing the built-in values
     * entirely.
     */
    public SalesItemServiceService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public SalesItemServiceService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns SalesService
     */
    @WebEndpoint(name = "SalesService")
    public SalesService getSalesService() {
        // The QName must match a port in the loaded WSDL, or getPort fails at runtime.
        return super.getPort(new QName("http://services.alvivik.com/api/services/SalesService", "SalesService"), SalesService.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns SalesService
     */
    @WebEndpoint(name = "SalesService")
    public SalesService getSalesService(WebServiceFeature... features) {
        return super.getPort(new QName("http://services.alvivik.com/api/services/SalesService", "SalesService"), SalesService.class, features);
    }

    /**
     * Every call that finds a stored failure rethrows the same exception instance.
     */
    private static URL __getWsdlLocation() {
        if (SALESITEMSERVICESERVICE_EXCEPTION!= null) {
            throw SALESITEMSERVICESERVICE_EXCEPTION;
        }
        return SALESITEMSERVICESERVICE_WSDL_LOCATION;
    }

}
