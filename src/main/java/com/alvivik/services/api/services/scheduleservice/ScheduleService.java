/*
 * Declares the RPC-style SOAP contract that the proxy from
 * ScheduleServiceService.getScheduleService implements; each method is one operation whose
 * arguments travel as separately named parts and whose result comes back in the part named
 * "return". The schedule operations take a concept and store number plus a start and end, either
 * as XMLGregorianCalendar or as HsSimpleDate, and return the matching array wrapper; getShiftsV3
 * also sends three booleans and an IntArray of job codes. Four operations declare
 * Exception_Exception; sayHello and getLocations declare none.
 */
package com.alvivik.services.api.services.scheduleservice;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.datatype.XMLGregorianCalendar;

import net.java.dev.jaxb.array.IntArray;

/**
 * Listing both ObjectFactory classes puts the types and the Exception element declared through
 * them into the JAXB context for this interface, including IntArray from net.java.dev.jaxb.array.
 */
@WebService(targetNamespace = "http://services.alvivik.com/api/services/ScheduleService", name = "ScheduleService")
@XmlSeeAlso({com.alvivik.services.api.services.scheduleservice.ObjectFactory.class, net.java.dev.jaxb.array.ObjectFactory.class})
@SOAPBinding(style = SOAPBinding.Style.RPC)
public interface ScheduleService {

    // Takes no arguments and declares no checked exception; the string still arrives in the
    // "return" part.
    @WebResult(partName = "return")
    @WebMethod
    public String sayHello();

    /**
     * @throws Exception_Exception
     */
    @WebResult(partName = "return")
    @WebMethod
    public WsScheduleItem3Array getScheduleV3(
        @WebParam(name = "concept", partName = "concept")
        int concept,
        @WebParam(name = "storeNum", partName = "storeNum")
        int storeNum,
        @WebParam(name = "start", partName = "start")
        HsSimpleDate start,
        @WebParam(name = "end", partName = "end")
        HsSimpleDate end
    ) throws Exception_Exception;

    // Unlike the schedule operations this declares no Exception_Exception, so a fault from it can
    // never reach the caller as that checked exception.
    @WebResult(partName = "return")
    @WebMethod
    public DataLocationArray getLocations(
        @WebParam(name = "concept", partName = "concept")
        int concept,
        @WebParam(name = "storeNum", partName = "storeNum")
        int storeNum
    );

    /**
     * @throws Exception_Exception
     */
    @WebResult(partName = "return")
    @WebMethod
    public WsScheduleItemArray getSchedule(
        @WebParam(name = "concept", partName = "concept")
        int concept,
        @WebParam(name = "storeNum", partName = "storeNum")
        int storeNum,
        @WebParam(name = "start", partName = "start")
        XMLGregorianCalendar start,
        @WebParam(name = "end", partName = "end")
        XMLGregorianCalendar end
    ) throws Exception_Exception;

    /**
     * @throws Exception_Exception
     */
    @WebResult(partName = "return")
    @WebMethod
    public WsScheduleItem2Array getSchedule2(
        @WebParam(name = "concept", partName = "concept")
        int concept,
        @WebParam(name = "storeNum", partName = "storeNum")
        int storeNum,
        @WebParam(name = "start", partName = "start")
        XMLGregorianCalendar start,
        @WebParam(name = "end", partName = "end")
        XMLGregorianCalendar end
    ) throws Exception_Exception;

    /**
     * @throws Exception_Exception
     */
    @WebResult(partName = "return")
    @WebMethod
    public WsScheduleItem3Array getShiftsV3(
        @WebParam(name = "concept", partName = "concept")
        int concept,
        @WebParam(name = "storeNum", partName = "storeNum")
        int storeNum,
        @WebParam(name = "start", partName = "start")
        HsSimpleDate start,
        @WebParam(name = "end", partName = "end")
        HsSimpleDate end,
        @WebParam(name = "isHouse", partName = "isHouse")
        boolean isHouse,
        @WebParam(name = "isScheduled", partName = "isScheduled")
        boolean isScheduled,
        @WebParam(name = "isPosted", partName = "isPosted")
        boolean isPosted,
        @WebParam(name = "jobCodes", partName = "jobCodes")
        IntArray jobCodes
    ) throws Exception_Exception;
}
