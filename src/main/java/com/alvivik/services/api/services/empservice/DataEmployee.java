package com.alvivik.services.api.services.empservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access binds the fields below directly. propOrder fixes the order of the serialized
 * elements and must name every bound field exactly, or building the JAXB context fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dataEmployee", propOrder = {
    "address",
    "address2",
    "altId",
    "city",
    "clientId",
    "email",
    "empNum",
    "fName",
    "hsId",
    "lName",
    "mobile",
    "nName",
    "phone",
    "state",
    "status",
    "storeNum",
    "zipCode"
})
@XmlSeeAlso({
    // DataEmployee is abstract; WsEmployee is the concrete subtype that JAXB creates.
    WsEmployee.class
})
public abstract class DataEmployee {

    // String fields stay null when their element is absent. The int fields default to 0, so a
    // missing altId, empNum, hsId, status or storeNum reads the same as an explicit 0.
    protected String address;
    protected String address2;
    protected int altId;
    protected String city;
    protected int clientId;
    protected String email;
    protected int empNum;
    // Without this name the element would be called fName after the field. The annotation keeps it
    // as FName, matching the getFName property; changing it changes the element exchanged with the
    // service.
    @XmlElement(name = "FName")
    protected String fName;
    protected int hsId;
    // LName follows the same naming as FName. propOrder still lists the field name lName, not the
    // element name.
    @XmlElement(name = "LName")
    protected String lName;
    protected String mobile;
    @XmlElement(name = "NName")
    protected String nName;
    protected String phone;
    protected String state;
    // status is a plain int code; nothing in this class defines or checks its values.
    protected int status;
    protected int storeNum;
    protected String zipCode;

    /**
     * Gets the value of the address property.
     * 
     */
    public String getAddress() {
        return address;
    }

    /**
     * Sets the value of the address property.
     * 
     */
    public void setAddress(String value) {
        this.address = value;
    }

    /**
     * Gets the value of the address2 property.
     * 
     */
    public String getAddress2() {
        return address2;
    }

    /**
     * Sets the value of the address2 property.
     * 
     */
    public void setAddress2(String value) {
        this.address2 = value;
    }

    /**
     * Gets the value of the altId property.
     * 
     */
    public int getAltId() {
        return altId;
    }

    /**
     * Sets the value of the altId property.
     * 
     */
    public void setAltId(int value) {
        this.altId = value;
    }

    /**
     * Gets the value of the city property.
     * 
     */
    public String getCity() {
        return city;
    }

    /**
     * Sets the value of the city property.
     * 
     */
    public void setCity(String value) {
        this.city = value;
    }

    /**
     * Gets the value of the clientId property.
     * 
     */
    public int getClientId() {
        return clientId;
    }

    /**
     * Sets the value of the clientId property.
     * 
     */
    public void setClientId(int value) {
        this.clientId = value;
    }

    /**
     * Gets the value of the email property.
     * 
     */
    public String getEmail() {
        return email;
    }

    /**
     * Sets the value of the email property.
     * 
     */
    public void setEmail(String value) {
        this.email = value;
    }

    /**
     * Gets the value of the empNum property.
     * 
     */
    public int getEmpNum() {
        return empNum;
    }

    /**
     * Sets the value of the empNum property.
     * 
     */
    public void setEmpNum(int value) {
        this.empNum = value;
    }

    /**
     * Gets the value of the fName property.
     * 
     */
    public String getFName() {
        return fName;
    }

    /**
     * Sets the value of the fName property.
     * 
     */
    public void setFName(String value) {
        this.fName = value;
    }

    /**
     * Gets the value of the hsId property.
     * 
     */
    public int getHsId() {
        return hsId;
    }

    /**
     * Sets the value of the hsId property.
     * 
     */
    public void setHsId(int value) {
        this.hsId = value;
    }

    /**
     * Gets the value of the lName property.
     * 
     */
    public String getLName() {
        return lName;
    }

    /**
     * Sets the value of the lName property.
     * 
     */
    public void setLName(String value) {
        this.lName = value;
    }

    /**
     * Gets the value of the mobile property.
     * 
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * Sets the value of the mobile property.
     * 
     */
    public void setMobile(String value) {
        this.mobile = value;
    }

    /**
     * Gets the value of the nName property.
     * 
     */
    public String getNName() {
        return nName;
    }

    /**
     * Sets the value of the nName property.
     * 
     */
    public void setNName(String value) {
        this.nName = value;
    }

    /**
     * Gets the value of the phone property.
     * 
     */
    public String getPhone() {
        return phone;
    }

    /**
     * Sets the value of the phone property.
     * 
     */
    public void setPhone(String value) {
        this.phone = value;
    }

    /**
     * Gets the value of the state property.
     * 
     */
    public String getState() {
        return state;
    }

    /**
     * Sets the value of the state property.
     * 
     */
    public void setState(String value) {
        this.state = value;
    }

    /**
     * Gets the value of the status property.
     * 
     */
    public int getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     */
    public void setStatus(int value) {
        this.status = value;
    }

    /**
     * Gets the value of the storeNum property.
     * 
     */
    public int getStoreNum() {
        return storeNum;
    }

    /**
     * Sets the value of the storeNum property.
     * 
     */
    public void setStoreNum(int value) {
        this.storeNum = value;
    }

    /**
     * Gets the value of the zipCode property.
     * 
     */
    public String getZipCode() {
        return zipCode;
    }

    /**
     * Sets the value of the zipCode property.
     * 
     */
    public void setZipCode(String value) {
        this.zipCode = value;
    }

}
