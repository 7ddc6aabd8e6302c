/*
 * Declares the remote operations of the sales SOAP service, which client code calls through the
 * proxy returned by SalesItemServiceService.getSalesService. With RPC binding, each parameter
 * travels as a named message part, and the return value travels as the part named return. Revenue
 * centers and sales categories are looked up by concept and store number. Sales items are read or
 * written for a store over a start/end range. The older write operation takes WsSalesItemArray
 * with XMLGregorianCalendar bounds, while the V3 operations use WsSalesItem3Array and HsSimpleDate
 * bounds. Server-side failures surface as Exception_Exception, except on sayHello, which declares
 * none.
 */
package com.alvivik.services.api.services.salesservice;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The name and namespace must match the port type in the WSDL that SalesItemServiceService loads,
 * or binding the proxy fails.
 */
@WebService(name = "SalesService", targetNamespace = "http://services.alvivik.com/api/services/SalesService")
@SOAPBinding(style = SOAPBinding.Style.RPC)
@XmlSeeAlso({
    // Referencing the factory pulls its types and its Exception element declaration into the JAXB
    // context, so faults and every payload class can be marshalled.
    ObjectFactory.class
})
public interface SalesService {


    /**
     * 
     * @param storeNum
     * @param concept
     * @return
     *     returns com.alvivik.services.api.services.salesservice.WsRevenueCenterArray
     * @throws Exception_Exception
     */
    @WebMethod
    @WebResult(partName = "return")
    public WsRevenueCenterArray getRVCs(
        @WebParam(name = "concept", partName = "concept")
        int concept,
        @WebParam(name = "storeNum", partName = "storeNum")
        int storeNum)
        throws Exception_Exception
    ;

    /**
     * 
     * @param storeNum
     * @param concept
     * @param start
     * @param end
     * @return
     *     returns com.alvivik.services.api.services.salesservice.WsSalesItem3Array
     * @throws Exception_Exception
     */
    @WebMethod
    @WebResult(partName = "return")
    public WsSalesItem3Array getSalesItemsV3(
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
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(partName = "return")
    public String sayHello();

    /**
     * 
     * @param storeNum
     * @param concept
     * @param start
     * @param sales
     * @param end
     * @return
     *     returns com.alvivik.services.api.services.salesservice.WsReturn
     * @throws Exception_Exception
     */
    @WebMethod
    @WebResult(partName = "return")
    public WsReturn setSalesItems(
        @WebParam(name = "concept", partName = "concept")
        int concept,
        @WebParam(name = "storeNum", partName = "storeNum")
        int storeNum,
        @WebParam(name = "sales", partName = "sales")
        WsSalesItemArray sales,
        @WebParam(name = "start", partName = "start")
        XMLGregorianCalendar start,
        @WebParam(name = "end", partName = "end")
        XMLGregorianCalendar end)
        throws Exception_Exception
    ;

    /**
     * 
     * @param storeNum
     * @param concept
     * @param start
     * @param sales
     * @param end
     * @return
     *     returns com.alvivik.services.api.services.salesservice.WsReturn
     * @throws Exception_Exception
     */
    @WebMethod
    @WebResult(partName = "return")
    public WsReturn setSalesItemsV3(
        @WebParam(name = "concept", partName = "concept")
        int concept,
        @WebParam(name = "storeNum", partName = "storeNum")
        int storeNum,
        @WebParam(name = "sales", partName = "sales")
        WsSalesItem3Array sales,
        @WebParam(name = "start", partName = "start")
        HsSimpleDate start,
        @WebParam(name = "end", partName = "end")
        HsSimpleDate end)
        throws Exception_Exception
    ;

    /**
     * 
     * @param storeNum
     * @param concept
     * @return
     *     returns com.alvivik.services.api.services.salesservice.WsSalesCategoryArray
     * @throws Exception_Exception
     */
    @WebMethod
    @WebResult(partName = "return")
    public WsSalesCategoryArray getSalesCats(
        @WebParam(name = "concept", partName = "concept")
        int concept,
        @WebParam(name = "storeNum", partName = "storeNum")
        int storeNum)
        throws Exception_Exception
    ;

}
