package com.alvivik.services.api.services.timecardservice;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the com.alvivik.services.api.services.timecardservice package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * This name must match the namespace and local name in the XmlElementDecl on
     * createException(Exception) and the package namespace. If they differ, an incoming Exception
     * element is not recognised.
     */
    private final static QName _Exception_QNAME = new QName("http://services.alvivik.com/api/services/TimeCardService", "Exception");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.alvivik.services.api.services.timecardservice
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Exception }
     * 
     */
    public Exception createException() {
        // The no-argument factory methods only call public constructors. They exist so JAXB can
        // find every type in this package through this registry.
        return new Exception();
    }

    /**
     * Create an instance of {@link WsTimeCard3Array }
     * 
     */
    public WsTimeCard3Array createWsTimeCard3Array() {
        return new WsTimeCard3Array();
    }

    /**
     * Create an instance of {@link WsTimeCard }
     * 
     */
    public WsTimeCard createWsTimeCard() {
        return new WsTimeCard();
    }

    /**
     * Create an instance of {@link WsReturn }
     * 
     */
    public WsReturn createWsReturn() {
        return new WsReturn();
    }

    /**
     * Create an instance of {@link WsTimeCardTipsArray }
     * 
     */
    public WsTimeCardTipsArray createWsTimeCardTipsArray() {
        return new WsTimeCardTipsArray();
    }

    /**
     * Create an instance of {@link WsTimeCardTips }
     * 
     */
    public WsTimeCardTips createWsTimeCardTips() {
        return new WsTimeCardTips();
    }

    /**
     * Create an instance of {@link WsTimeCardArray }
     * 
     */
    public WsTimeCardArray createWsTimeCardArray() {
        return new WsTimeCardArray();
    }

    /**
     * Create an instance of {@link WsTimeCard3 }
     * 
     */
    public WsTimeCard3 createWsTimeCard3() {
        return new WsTimeCard3();
    }

    /**
     * Create an instance of {@link HsSimpleDate }
     * 
     */
    public HsSimpleDate createHsSimpleDate() {
        return new HsSimpleDate();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Exception }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://services.alvivik.com/api/services/TimeCardService", name = "Exception")
    public JAXBElement<Exception> createException(Exception value) {
        // Exception has no XmlRootElement, so it can only be marshalled as a top-level element
        // inside this JAXBElement wrapper. The null scope makes it a global element, not one local
        // to another type.
        return new JAXBElement<Exception>(_Exception_QNAME, Exception.class, null, value);
    }

}
