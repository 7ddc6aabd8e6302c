/*
 * Declares the SOAP operations of the remote time card service as a Java interface; callers get an
 * implementation as a proxy from TimeCardServiceService.getTimeCardService and never implement it
 * themselves. Besides sayHello, each operation takes a concept number, a store number and a start
 * and end date. The read operations return arrays of WsTimeCard3 or WsTimeCardTips records, and
 * the write operations send such an array and get back a WsReturn with success and failure counts
 * and error strings. setTimeCards differs from the other writes: its records are WsTimeCard and
 * its range is given as XMLGregorianCalendar values rather than HsSimpleDate. Every operation
 * except sayHello declares Exception_Exception for a fault the service reports.
 */
package com.alvivik.services.api.services.timecardservice;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The name and target namespace must match the port type in the service description, or getPort
 * cannot bind this interface. RPC style sends each argument as its own part, named by its
 * partName, inside an element named after the operation, so renaming a partName changes the
 * message on the wire.
 */
@WebService(name = "TimeCardService", targetNamespace = "http://services.alvivik.com/api/services/TimeCardService")
@SOAPBinding(style = SOAPBinding.Style.RPC)
@XmlSeeAlso({
    // Brings every class that ObjectFactory creates, and its Exception element declaration, into
    // the JAXB context built for this interface, so those types can be marshalled and unmarshalled
    // in requests, results and faults.
    ObjectFactory.class
})
public interface TimeCardService {


    /**
     * 
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(partName = "return")
    public String sayHello();

    /**
     * 
     * @param concept
     * @param storeNum
     * @param start
     * @param end
     * @return
     *     returns com.alvivik.services.api.services.timecardservice.WsTimeCardTipsArray
     * @throws Exception_Exception
     */
    @WebMethod
    @WebResult(partName = "return")
    public WsTimeCardTipsArray getTimeCardsDeclaredTips(
        @WebParam(name = "concept", partName = "concept")
        int concept,
        @WebParam(name = "storeNum", partName = "storeNum")
        int storeNum,
        @WebParam(name = "start", partName = "start")
        HsSimpleDate start,
        @WebParam(name = "end", partName = "end")
        HsSimpleDate end)
        throws Exception_Exception
    ;

    /**
     * 
     * @param concept
     * @param storeNum
     * @param start
     * @param end
     * @return
     *     returns com.alvivik.services.api.services.timecardservice.WsTimeCard3Array
     * @throws Exception_Exception
     */
    @WebMethod
    @WebResult(partName = "return")
    public WsTimeCard3Array getTimeCards(
        @WebParam(name = "concept", partName = "concept")
        int concept,
        @WebParam(name = "storeNum", partName = "storeNum")
        int storeNum,
        @WebParam(name = "start", partName = "start")
        HsSimpleDate start,
        @WebParam(name = "end", partName = "end")
        HsSimpleDate end)
        throws Exception_Exception
    ;

    /**
     * 
     * @param concept
     * @param storeNum
     * @param cards
     * @param start
     * @param end
     * @return
     *     returns com.alvivik.services.api.services.timecardservice.WsReturn
     * @throws Exception_Exception
     */
    @WebMethod
    @WebResult(partName = "return")
    public WsReturn setTimeCards(
        @WebParam(name = "concept", partName = "concept")
        int concept,
        @WebParam(name = "storeNum", partName = "storeNum")
        int storeNum,
        @WebParam(name = "cards", partName = "cards")
        WsTimeCardArray cards,
        @WebParam(name = "start", partName = "start")
        XMLGregorianCalendar start,
        @WebParam(name = "end", partName = "end")
        XMLGregorianCalendar end)
        throws Exception_Exception
    ;

    /**
     * Sets time cards with the additional declaredTips field
     * 
     * @param concept
     * @param storeNum
     * @param cards
     * @param start
     * @param end
     * @return
     *     returns com.alvivik.services.api.services.timecardservice.WsReturn
     * @throws Exception_Exception
     */
    @WebMethod
    @WebResult(partName = "return")
    public WsReturn setTimeCardsDeclaredTips(
        @WebParam(name = "concept", partName = "concept")
        int concept,
        @WebParam(name = "storeNum", partName = "storeNum")
        int storeNum,
        @WebParam(name = "cards", partName = "cards")
        WsTimeCardTipsArray cards,
        @WebParam(name = "start", partName = "start")
        HsSimpleDate start,
        @WebParam(name = "end", partName = "end")
        HsSimpleDate end)
        throws Exception_Exception
    ;

    /**
     * 
     * @param concept
     * @param storeNum
     * @param cards
     * @param start
     * @param end
     * @return
     *     returns com.alvivik.services.api.services.timecardservice.WsReturn
     * @throws Exception_Exception
     */
    @WebMethod
    @WebResult(partName = "return")
    public WsReturn setTimeCardsV3(
        @WebParam(name = "concept", partName = "concept")
        int concept,
        @WebParam(name = "storeNum", partName = "storeNum")
        int storeNum,
        @WebParam(name = "cards", partName = "cards")
        WsTimeCard3Array cards,
        @WebParam(name = "start", partName = "start")
        HsSimpleDate start,
        @WebParam(name = "end", partName = "end")
        HsSimpleDate end)
        throws Exception_Exception
    ;

}
