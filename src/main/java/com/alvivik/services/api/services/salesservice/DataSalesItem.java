package com.alvivik.services.api.services.salesservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for dataSalesItem complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dataSalesItem", propOrder = {
    "catName",
    "clientId",
    "empId",
    "extId",
    "rvc",
    "rvcName",
    "salesCat",
    "storeNum",
    "ttl"
})
@XmlSeeAlso({
    // Listing the concrete subclasses lets the JAXB context bind them when only this abstract type
    // is referenced. A new subclass must be added here or it cannot be read or written.
    WsSalesItem.class,
    WsSalesItem3 .class
})
public abstract class DataSalesItem {

    // With FIELD access JAXB reads and writes these fields directly, not the accessors. Element
    // order comes from propOrder, so renaming a field means changing that list too.
    protected String catName;
    // The int fields read as 0 when their element is absent, so a missing value cannot be told
    // apart from an explicit zero.
    protected int clientId;
    protected int empId;
    protected int extId;
    protected int rvc;
    protected String rvcName;
    protected int salesCat;
    protected int storeNum;
    // ttl is a float and keeps only about seven significant digits. For example, 123456.78 is
    // stored as 123456.78125.
    protected float ttl;

    /**
     * Gets the value of the catName property.
     * 
     */
    public String getCatName() {
        return catName;
    }

    /**
     * Sets the value of the catName property.
     * 
     */
    public void setCatName(String value) {
        this.catName = value;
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
     * Gets the value of the empId property.
     * 
     */
    public int getEmpId() {
        return empId;
    }

    /**
     * Sets the value of the empId property.
     * 
     */
    public void setEmpId(int value) {
        this.empId = value;
    }

    /**
     * Gets the value of the extId property.
     * 
     */
    public int getExtId() {
        return extId;
    }

    /**
     * Sets the value of the extId property.
     * 
     */
    public void setExtId(int value) {
        this.extId = value;
    }

    /**
     * Gets the value of the rvc property.
     * 
     */
    public int getRvc() {
        return rvc;
    }

    /**
     * Sets the value of the rvc property.
     * 
     */
    public void setRvc(int value) {
        this.rvc = value;
    }

    /**
     * Gets the value of the rvcName property.
     * 
     */
    public String getRvcName() {
        return rvcName;
    }

    /**
     * Sets the value of the rvcName property.
     * 
     */
    public void setRvcName(String value) {
        this.rvcName = value;
    }

    /**
     * Gets the value of the salesCat property.
     * 
     */
    public int getSalesCat() {
        return salesCat;
    }

    /**
     * Sets the value of the salesCat property.
     * 
     */
    public void setSalesCat(int value) {
        this.salesCat = value;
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
     * Gets the value of the ttl property.
     * 
     */
    public float getTtl() {
        return ttl;
    }

    /**
     * Sets the value of the ttl property.
     * 
     */
    public void setTtl(float value) {
        this.ttl = value;
    }

}
