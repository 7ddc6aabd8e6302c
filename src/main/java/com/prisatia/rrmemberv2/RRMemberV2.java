/*
 * Extends the JAX-WS Service to give out typed RRMemberV2Soap proxies for the member web service.
 * A static initialiser parses the built-in WSDL location once and keeps either the URL or the
 * failure. Only the constructors that take no URL read that stored result, through
 * __getWsdlLocation. Constructors given a URL ignore the stored result entirely. The port getters
 * return the same interface type and differ only in the port QName they request.
 */
package com.prisatia.rrmemberv2;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "RRMemberV2",
                  targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/", 
                  wsdlLocation = "https://data.prisatia.com/rrws/RRMemberV2.asmx?WSDL")
public class RRMemberV2
    extends Service {

    /**
     * After the static block, exactly one of this field and the exception below is non-null.
     */
    private final static URL RRMEMBERV2_WSDL_LOCATION;
    private final static WebServiceException RRMEMBERV2_EXCEPTION;
    private final static QName RRMEMBERV2_QNAME = new QName("https://data.prisatia.com/rrws/RRMemberV2.asmx/", "RRMemberV2");

    static {
        // Locals are used so that each static final field is assigned exactly once, whichever
        // branch runs.
        URL url = null;
        WebServiceException e = null;
        try {
            url = new URL("https://data.prisatia.com/rrws/RRMemberV2.asmx?WSDL");
        } catch (MalformedURLException ex) {
            // Wraps the checked MalformedURLException in an unchecked exception, so it can be
            // rethrown later from constructors that declare no checked exceptions.
            e = new WebServiceException(ex);
        }
        RRMEMBERV2_WSDL_LOCATION = url;
        RRMEMBERV2_EXCEPTION = e;
    }

    /**
     * Uses the built-in location and service name; if parsing failed, the stored exception is
     * thrown here before the superclass constructor runs.
     */
    public RRMemberV2() {
        super(__getWsdlLocation(), RRMEMBERV2_QNAME);
    }

    public RRMemberV2(WebServiceFeature... features) {
        super(__getWsdlLocation(), RRMEMBERV2_QNAME, features);
    }

    /**
     * A caller-supplied location bypasses the stored URL and exception, so this path works even
     * when the built-in one could not be parsed.
     */
    public RRMemberV2(URL wsdlLocation) {
        super(wsdlLocation, RRMEMBERV2_QNAME);
    }

    public RRMemberV2(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, RRMEMBERV2_QNAME, features);
    }

    /**
     * Lets the caller override the service QName as well as the location.
     */
    public RRMemberV2(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public RRMemberV2(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns RRMemberV2Soap
     */
    @WebEndpoint(name = "RRMemberV2Soap")
    public RRMemberV2Soap getRRMemberV2Soap() {
        // The port's local name picks which WSDL port backs the returned proxy.
        return super.getPort(new QName("https://data.prisatia.com/rrws/RRMemberV2.asmx/", "RRMemberV2Soap"), RRMemberV2Soap.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns RRMemberV2Soap
     */
    @WebEndpoint(name = "RRMemberV2Soap")
    public RRMemberV2Soap getRRMemberV2Soap(WebServiceFeature... features) {
        return super.getPort(new QName("https://data.prisatia.com/rrws/RRMemberV2.asmx/", "RRMemberV2Soap"), RRMemberV2Soap.class, features);
    }

    /**
     * 
     * @return
     *     returns RRMemberV2Soap
     */
    @WebEndpoint(name = "RRMemberV2Soap12")
    public RRMemberV2Soap getRRMemberV2Soap12() {
        // Requests a different port but returns the same RRMemberV2Soap interface as the getters
        // above.
        return super.getPort(new QName("https://data.prisatia.com/rrws/RRMemberV2.asmx/", "RRMemberV2Soap12"), RRMemberV2Soap.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns RRMemberV2Soap
     */
    @WebEndpoint(name = "RRMemberV2Soap12")
    public RRMemberV2Soap getRRMemberV2Soap12(WebServiceFeature... features) {
        return super.getPort(new QName("https://data.prisatia.com/rrws/RRMemberV2.asmx/", "RRMemberV2Soap12"), RRMemberV2Soap.class, features);
    }

    /**
     * Deferring the failure to construction time keeps class loading from breaking. Every later
     * no-URL construction then rethrows the same stored exception instance.
     */
    private static URL __getWsdlLocation() {
        if (RRMEMBERV2_EXCEPTION!= null) {
            throw RRMEMBERV2_EXCEPTION;
        }
        return RRMEMBERV2_WSDL_LOCATION;
    }

}
