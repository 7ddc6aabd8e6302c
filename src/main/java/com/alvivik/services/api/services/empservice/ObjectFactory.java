package com.alvivik.services.api.services.empservice;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * XmlRegistry lets JAXB find the factory methods and element declarations in this class.
 * EmpService points here through XmlSeeAlso.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Exception is the only global element declared here. The other types appear only as typed
     * message parts or nested elements.
     */
    private final static QName _Exception_QNAME = new QName("http://services.alvivik.com/api/services/EmpService", "Exception");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.alvivik.services.api.services.empservice
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Exception }
     * 
     */
    public Exception createException() {
        return new Exception();
    }

    /**
     * Create an instance of {@link WsReturn }
     * 
     */
    public WsReturn createWsReturn() {
        return new WsReturn();
    }

    /**
     * Create an instance of {@link WsEmployee }
     * 
     */
    public WsEmployee createWsEmployee() {
        return new WsEmployee();
    }

    /**
     * Create an instance of {@link WsEmployeeArray }
     * 
     */
    public WsEmployeeArray createWsEmployeeArray() {
        return new WsEmployeeArray();
    }

    /**
     * Create an instance of {@link WsEmpJob }
     * 
     */
    public WsEmpJob createWsEmpJob() {
        return new WsEmpJob();
    }

    /**
     * Create an instance of {@link WsJobArray }
     * 
     */
    public WsJobArray createWsJobArray() {
        return new WsJobArray();
    }

    /**
     * Create an instance of {@link WsEmpJobArray }
     * 
     */
    public WsEmpJobArray createWsEmpJobArray() {
        return new WsEmpJobArray();
    }

    /**
     * Create an instance of {@link WsJob }
     * 
     */
    public WsJob createWsJob() {
        return new WsJob();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Exception }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://services.alvivik.com/api/services/EmpService", name = "Exception")
    public JAXBElement<Exception> createException(Exception value) {
        // A null scope makes this a global element. The wrapper supplies the element name that the
        // bare Exception type lacks, because that type has no XmlRootElement.
        return new JAXBElement<>(_Exception_QNAME, Exception.class, null, value);
    }

}
