/*
 * Creates client proxies for EmpService. A static initializer parses the fixed WSDL address once,
 * when the class loads, and stores either the URL or the resulting WebServiceException. The
 * constructors that take no URL fetch the default through __getWsdlLocation, so a stored parse
 * failure is thrown only when such an instance is built. The constructors that take a URL skip the
 * default entirely. getEmpService then asks the base Service for a port typed to the EmpService
 * interface.
 */
package com.alvivik.services.api.services.empservice;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "EmpServiceService", targetNamespace = "http://services.alvivik.com/api/services/EmpService", wsdlLocation = "http://services.alvivik.com/api/services/EmpService?wsdl")
public class EmpServiceService
    extends Service
{

    /**
     * After the static block, exactly one of this field and EMPSERVICESERVICE_EXCEPTION is
     * non-null.
     */
    private final static URL EMPSERVICESERVICE_WSDL_LOCATION;
    private final static WebServiceException EMPSERVICESERVICE_EXCEPTION;
    private final static QName EMPSERVICESERVICE_QNAME = new QName("http://services.alvivik.com/api/services/EmpService", "EmpServiceService");

    static {
        URL url = null;
        WebServiceException e = null;
        // The failure is caught here so that class loading does not fail. This keeps the
        // constructors that pass their own URL usable even if the default address were malformed.
        try {
            url = new URL("http://services.alvivik.com/api/services/EmpService?wsdl");
        } catch (MalformedURLException ex) {
            e = new WebServiceException(ex);
        }
        EMPSERVICESERVICE_WSDL_LOCATION = url;
        EMPSERVICESERVICE_EXCEPTION = e;
    }

    public EmpServiceService() {
        // __getWsdlLocation runs before the superclass constructor, so a stored parse failure
        // stops construction here.
        super(__getWsdlLocation(), EMPSERVICESERVICE_QNAME);
    }

    public EmpServiceService(WebServiceFeature... features) {
        super(__getWsdlLocation(), EMPSERVICESERVICE_QNAME, features);
    }

    public EmpServiceService(URL wsdlLocation) {
        super(wsdlLocation, EMPSERVICESERVICE_QNAME);
    }

    public EmpServiceService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, EMPSERVICESERVICE_QNAME, features);
    }

    public EmpServiceService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public EmpServiceService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns EmpService
     */
    @WebEndpoint(name = "EmpService")
    public EmpService getEmpService() {
        // The namespace and local part must name the port declared in the WSDL, or the base
        // Service cannot resolve the port.
        return super.getPort(new QName("http://services.alvivik.com/api/services/EmpService", "EmpService"), EmpService.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns EmpService
     */
    @WebEndpoint(name = "EmpService")
    public EmpService getEmpService(WebServiceFeature... features) {
        return super.getPort(new QName("http://services.alvivik.com/api/services/EmpService", "EmpService"), EmpService.class, features);
    }

    /**
     * Every call rethrows the same stored exception instance.
     */
    private static URL __getWsdlLocation() {
        if (EMPSERVICESERVICE_EXCEPTION!= null) {
            throw EMPSERVICESERVICE_EXCEPTION;
        }
        return EMPSERVICESERVICE_WSDL_LOCATION;
    }

}
