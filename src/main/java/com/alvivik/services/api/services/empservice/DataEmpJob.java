package com.alvivik.services.api.services.empservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * With FIELD access JAXB reads and writes these protected fields directly, not the getters and
 * setters. Renaming a field therefore renames its XML element, and its entry in propOrder must be
 * renamed too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dataEmpJob", propOrder = {
    "clientId",
    "hsEmpId",
    "hsJobId",
    "ovtWage",
    "posEmpId",
    "posJobId",
    "primary",
    "regWage",
    "storeNum"
})
@XmlSeeAlso({
    // This class is abstract, so XmlSeeAlso registers WsEmpJob as the concrete type that is
    // actually created when reading XML.
    WsEmpJob.class
})
public abstract class DataEmpJob {

    // These are all primitives, so an element missing from the XML leaves 0, 0.0 or false. That
    // cannot be told apart from a value that was sent explicitly.
    protected int clientId;
    protected int hsEmpId;
    protected int hsJobId;
    // Wages are float, which stores most cent amounts only approximately; for example 12.10 is
    // held as about 12.1000003.
    protected float ovtWage;
    protected int posEmpId;
    protected int posJobId;
    protected boolean primary;
    protected float regWage;
    protected int storeNum;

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
     * Gets the value of the hsEmpId property.
     * 
     */
    public int getHsEmpId() {
        return hsEmpId;
    }

    /**
     * Sets the value of the hsEmpId property.
     * 
     */
    public void setHsEmpId(int value) {
        this.hsEmpId = value;
    }

    /**
     * Gets the value of the hsJobId property.
     * 
     */
    public int getHsJobId() {
        return hsJobId;
    }

    /**
     * Sets the value of the hsJobId property.
     * 
     */
    public void setHsJobId(int value) {
        this.hsJobId = value;
    }

    /**
     * Gets the value of the ovtWage property.
     * 
     */
    public float getOvtWage() {
        return ovtWage;
    }

    /**
     * Sets the value of the ovtWage property.
     * 
     */
    public void setOvtWage(float value) {
        this.ovtWage = value;
    }

    /**
     * Gets the value of the posEmpId property.
     * 
     */
    public int getPosEmpId() {
        return posEmpId;
    }

    /**
     * Sets the value of the posEmpId property.
     * 
     */
    public void setPosEmpId(int value) {
        this.posEmpId = value;
    }

    /**
     * Gets the value of the posJobId property.
     * 
     */
    public int getPosJobId() {
        return posJobId;
    }

    /**
     * Sets the value of the posJobId property.
     * 
     */
    public void setPosJobId(int value) {
        this.posJobId = value;
    }

    /**
     * Gets the value of the primary property.
     * 
     */
    public boolean isPrimary() {
        return primary;
    }

    /**
     * Sets the value of the primary property.
     * 
     */
    public void setPrimary(boolean value) {
        this.primary = value;
    }

    /**
     * Gets the value of the regWage property.
     * 
     */
    public float getRegWage() {
        return regWage;
    }

    /**
     * Sets the value of the regWage property.
     * 
     */
    public void setRegWage(float value) {
        this.regWage = value;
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

}
