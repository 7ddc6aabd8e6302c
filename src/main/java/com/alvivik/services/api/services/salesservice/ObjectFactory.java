package com.alvivik.services.api.services.salesservice;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.alvivik.services.api.services.salesservice package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * This name uses the same namespace as package-info and the XmlElementDecl below. If one
     * changes without the others, the Exception element no longer binds to its type.
     */
    private final static QName _Exception_QNAME = new QName("http://services.alvivik.com/api/services/SalesService", "Exception");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.alvivik.services.api.services.salesservice
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Exception }
     * 
     */
    public Exception createException() {
        // Each no-arg factory returns a new, empty instance with every field at its Java default:
        // null, 0 or false.
        return new Exception();
    }

    /**
     * Create an instance of {@link WsSalesItemArray }
     * 
     */
    public WsSalesItemArray createWsSalesItemArray() {
        return new WsSalesItemArray();
    }

    /**
     * Create an instance of {@link WsSalesCategory }
     * 
     */
    public WsSalesCategory createWsSalesCategory() {
        return new WsSalesCategory();
    }

    /**
     * Create an instance of {@link HsSimpleTime }
     * 
     */
    public HsSimpleTime createHsSimpleTime() {
        return new HsSimpleTime();
    }

    /**
     * Create an instance of {@link WsSalesItem3Array }
     * 
     */
    public WsSalesItem3Array createWsSalesItem3Array() {
        return new WsSalesItem3Array();
    }

    /**
     * Create an instance of {@link WsSalesCategoryArray }
     * 
     */
    public WsSalesCategoryArray createWsSalesCategoryArray() {
        return new WsSalesCategoryArray();
    }

    /**
     * Create an instance of {@link WsReturn }
     * 
     */
    public WsReturn createWsReturn() {
        return new WsReturn();
    }

    /**
     * Create an instance of {@link WsRevenueCenterArray }
     * 
     */
    public WsRevenueCenterArray createWsRevenueCenterArray() {
        return new WsRevenueCenterArray();
    }

    /**
     * Create an instance of {@link WsSalesItem }
     * 
     */
    public WsSalesItem createWsSalesItem() {
        return new WsSalesItem();
    }

    /**
     * Create an instance of {@link WsRevenueCenter }
     * 
     */
    public WsRevenueCenter createWsRevenueCenter() {
        return new WsRevenueCenter();
    }

    /**
     * Create an instance of {@link HsSimpleDate }
     * 
     */
    public HsSimpleDate createHsSimpleDate() {
        return new HsSimpleDate();
    }

    /**
     * Create an instance of {@link WsSalesItem3 }
     * 
     */
    public WsSalesItem3 createWsSalesItem3() {
        return new WsSalesItem3();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Exception }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://services.alvivik.com/api/services/SalesService", name = "Exception")
    public JAXBElement<Exception> createException(Exception value) {
        // The null scope makes Exception a global element. That lets it be marshalled on its own
        // as a fault body rather than only inside another type.
        return new JAXBElement<Exception>(_Exception_QNAME, Exception.class, null, value);
    }

}
