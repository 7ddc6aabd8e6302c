package com.alvivik.services.api.services.scheduleservice;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.alvivik.services.api.services.scheduleservice package.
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

    private final static QName _Exception_QNAME = new QName("http://services.alvivik.com/api/services/ScheduleService", "Exception");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package:
     * com.alvivik.services.api.services.scheduleservice
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Exception }
     * 
     */
    public Exception createException() {
        // Each no-argument create method returns a new, empty instance. JAXB reads this registry
        // when it builds a context, and that is how these classes become known to it.
        return new Exception();
    }

    /**
     * Create an instance of {@link WsScheduleItem2 }
     * 
     */
    public WsScheduleItem2 createWsScheduleItem2() {
        return new WsScheduleItem2();
    }

    /**
     * Create an instance of {@link WsScheduleItem3 }
     * 
     */
    public WsScheduleItem3 createWsScheduleItem3() {
        return new WsScheduleItem3();
    }

    /**
     * Create an instance of {@link WsScheduleItem2Array }
     * 
     */
    public WsScheduleItem2Array createWsScheduleItem2Array() {
        return new WsScheduleItem2Array();
    }

    /**
     * Create an instance of {@link WsScheduleItem3Array }
     * 
     */
    public WsScheduleItem3Array createWsScheduleItem3Array() {
        return new WsScheduleItem3Array();
    }

    /**
     * Create an instance of {@link WsScheduleItem }
     * 
     */
    public WsScheduleItem createWsScheduleItem() {
        return new WsScheduleItem();
    }

    /**
     * Create an instance of {@link DataLocation }
     * 
     */
    public DataLocation createDataLocation() {
        return new DataLocation();
    }

    /**
     * Create an instance of {@link HsSimpleTime }
     * 
     */
    public HsSimpleTime createHsSimpleTime() {
        return new HsSimpleTime();
    }

    /**
     * Create an instance of {@link DataLocationArray }
     * 
     */
    public DataLocationArray createDataLocationArray() {
        return new DataLocationArray();
    }

    /**
     * Create an instance of {@link WsScheduleItemArray }
     * 
     */
    public WsScheduleItemArray createWsScheduleItemArray() {
        return new WsScheduleItemArray();
    }

    /**
     * Create an instance of {@link HsSimpleDate }
     * 
     */
    public HsSimpleDate createHsSimpleDate() {
        return new HsSimpleDate();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Exception }
     * {@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://services.alvivik.com/api/services/ScheduleService", name = "Exception")
    public JAXBElement<Exception> createException(Exception value) {
        // A null scope marks a global element. The wrapper supplies an element name that the bare
        // class lacks, because it carries @XmlType but no @XmlRootElement.
        return new JAXBElement<Exception>(_Exception_QNAME, Exception.class, null, value);
    }

}
