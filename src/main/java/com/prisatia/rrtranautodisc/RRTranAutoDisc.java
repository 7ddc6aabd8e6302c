/*
 * Builds JAX-WS client proxies for the RRTranAutoDisc SOAP service. A static initializer parses
 * the default WSDL address once and keeps either the URL or the error. The constructors without a
 * URL get that default through __getWsdlLocation, so a bad address only fails when one of them
 * runs. The other constructors use the URL, and optionally the service name, that the caller
 * passes. The port getters return RRTranAutoDiscSoap proxies for the port names RRTranAutoDiscSoap
 * or RRTranAutoDiscSoap12.
 */
package com.prisatia.rrtranautodisc;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "RRTranAutoDisc", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/", wsdlLocation = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx?WSDL")
public class RRTranAutoDisc
    extends Service
{

    /**
     * After static initialization exactly one of this and RRTRANAUTODISC_EXCEPTION is non-null.
     */
    private final static URL RRTRANAUTODISC_WSDL_LOCATION;
    private final static WebServiceException RRTRANAUTODISC_EXCEPTION;
    private final static QName RRTRANAUTODISC_QNAME = new QName("https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/", "RRTranAutoDisc");

    static {
        URL url = null;
        WebServiceException e = null;
        // MalformedURLException is checked and cannot leave a static initializer, so it is wrapped
        // and stored for later rather than failing class loading.
        try {
            url = new URL("https://data.prisatia.com/rrws/RRTranAutoDisc.asmx?WSDL");
        } catch (MalformedURLException ex) {
            e = new WebServiceException(ex);
        }
        RRTRANAUTODISC_WSDL_LOCATION = url;
        RRTRANAUTODISC_EXCEPTION = e;
    }

    /**
     * Throws the stored WebServiceException if the built-in WSDL address could not be parsed.
     */
    public RRTranAutoDisc() {
        super(__getWsdlLocation(), RRTRANAUTODISC_QNAME);
    }

    public RRTranAutoDisc(WebServiceFeature... features) {
        super(__getWsdlLocation(), RRTRANAUTODISC_QNAME, features);
    }

    /**
     * Ignores the stored address and its error, so this works even when the default URL failed.
     */
    public RRTranAutoDisc(URL wsdlLocation) {
        super(wsdlLocation, RRTRANAUTODISC_QNAME);
    }

    public RRTranAutoDisc(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, RRTRANAUTODISC_QNAME, features);
    }

    /**
     * The caller's service name replaces RRTRANAUTODISC_QNAME; it must name a service in the given
     * WSDL.
     */
    public RRTranAutoDisc(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public RRTranAutoDisc(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns RRTranAutoDiscSoap
     */
    @WebEndpoint(name = "RRTranAutoDiscSoap")
    public RRTranAutoDiscSoap getRRTranAutoDiscSoap() {
        return super.getPort(new QName("https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/", "RRTranAutoDiscSoap"), RRTranAutoDiscSoap.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns RRTranAutoDiscSoap
     */
    @WebEndpoint(name = "RRTranAutoDiscSoap")
    public RRTranAutoDiscSoap getRRTranAutoDiscSoap(WebServiceFeature... features) {
        return super.getPort(new QName("https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/", "RRTranAutoDiscSoap"), RRTranAutoDiscSoap.class, features);
    }

    /**
     * 
     * @return
     *     returns RRTranAutoDiscSoap
     */
    @WebEndpoint(name = "RRTranAutoDiscSoap12")
    public RRTranAutoDiscSoap getRRTranAutoDiscSoap12() {
        // Returns the same interface type as getRRTranAutoDiscSoap and differs only in the port
        // name it asks the Service for.
        return super.getPort(new QName("https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/", "RRTranAutoDiscSoap12"), RRTranAutoDiscSoap.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns RRTranAutoDiscSoap
     */
    @WebEndpoint(name = "RRTranAutoDiscSoap12")
    public RRTranAutoDiscSoap getRRTranAutoDiscSoap12(WebServiceFeature... features) {
        return super.getPort(new QName("https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/", "RRTranAutoDiscSoap12"), RRTranAutoDiscSoap.class, features);
    }

    /**
     * Rethrows the same stored exception instance on every call, because the field is static and
     * final.
     */
    private static URL __getWsdlLocation() {
        if (RRTRANAUTODISC_EXCEPTION!= null) {
            throw RRTRANAUTODISC_EXCEPTION;
        }
        return RRTRANAUTODISC_WSDL_LOCATION;
    }

}
