/*
 * Declares the remote operations that a JAX-WS proxy for the employee service exposes. Three
 * operations read the jobs, employee-job assignments or employees for a concept and store number,
 * two write employees or assignments back, and one returns a greeting string. The binding is RPC
 * style, so each parameter and the result travel as separately named message parts instead of one
 * wrapped document element. Read calls return array wrappers whose item lists JAXB fills. Write
 * calls take those same wrappers and answer with a WsReturn that carries success and fail counts
 * plus error strings. Every operation except sayHello declares Exception_Exception.
 */
package com.alvivik.services.api.services.empservice;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * The target namespace and the name here must match the QNames that EmpServiceService passes to
 * getPort. Listing ObjectFactory puts the factory's types and its Exception element declaration
 * into the JAXB context built for this interface.
 */
@WebService(targetNamespace = "http://services.alvivik.com/api/services/EmpService", name = "EmpService")
@XmlSeeAlso({ObjectFactory.class})
@SOAPBinding(style = SOAPBinding.Style.RPC)
public interface EmpService {


	    /**
     *
     * @param concept
     * @param storeNum
     * @return
     *     returns com.alvivik.services.api.services.empservice.WsEmpJobArray
     * @throws Exception_Exception
     */
    @WebMethod
    @WebResult(partName = "return")
    public WsEmpJobArray getEmpJobs(
        @WebParam(name = "concept", partName = "concept")
        int concept,
        @WebParam(name = "storeNum", partName = "storeNum")
        int storeNum)
        throws Exception_Exception
    ;

    /**
     *
     * @param concept
     * @param storeNum
     * @return
     *     returns com.alvivik.services.api.services.empservice.WsJobArray
     * @throws Exception_Exception
     */
    @WebMethod
    @WebResult(partName = "return")
    public WsJobArray getStoreJobs(
        @WebParam(name = "concept", partName = "concept")
        int concept,
        @WebParam(name = "storeNum", partName = "storeNum")
        int storeNum)
        throws Exception_Exception
    ;

    /**
     *
     * @param concept
     * @param activeOnly
     * @param storeNum
     * @return
     *     returns com.alvivik.services.api.services.empservice.WsEmployeeArray
     * @throws Exception_Exception
     */
    @WebMethod
    @WebResult(partName = "return")
    public WsEmployeeArray getStoreEmployees(
        @WebParam(name = "concept", partName = "concept")
        int concept,
        @WebParam(name = "storeNum", partName = "storeNum")
        int storeNum,
        @WebParam(name = "activeOnly", partName = "activeOnly")
        boolean activeOnly)
        throws Exception_Exception
    ;

    /**
     *
     * @param jobs
     * @param concept
     * @param storeNum
     * @return
     *     returns com.alvivik.services.api.services.empservice.WsReturn
     * @throws Exception_Exception
     */
    @WebMethod
    @WebResult(partName = "return")
    public WsReturn setEmpJobs(
        @WebParam(name = "concept", partName = "concept")
        int concept,
        @WebParam(name = "storeNum", partName = "storeNum")
        int storeNum,
        @WebParam(name = "jobs", partName = "jobs")
        WsEmpJobArray jobs)
        throws Exception_Exception
    ;

    /**
     *
     * @param emps
     * @param concept
     * @param storeNum
     * @return
     *     returns com.alvivik.services.api.services.empservice.WsReturn
     * @throws Exception_Exception
     */
    @WebMethod
    @WebResult(partName = "return")
    public WsReturn setEmps(
        @WebParam(name = "concept", partName = "concept")
        int concept,
        @WebParam(name = "storeNum", partName = "storeNum")
        int storeNum,
        @WebParam(name = "emps", partName = "emps")
        WsEmployeeArray emps)
        throws Exception_Exception
    ;

    /**
     *
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(partName = "return")
    public String sayHello()
    ;

}
