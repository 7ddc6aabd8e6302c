package com.alvivik.services.api.services.empservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access binds the fields below, and propOrder fixes their element order. WsJob is the
 * concrete subtype that JAXB creates.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dataJob", propOrder = {
    "clientId",
    "defRate",
    "hsId",
    "jobName",
    "posId",
    "storeNum"
})
@XmlSeeAlso({
    WsJob.class
})
public abstract class DataJob {

    // clientId and storeNum are repeated here and in DataEmpJob and DataEmployee. Each class keeps
    // its own copy, with no shared base type.
    protected int clientId;
    // defRate is a primitive float: it is 0.0 when its element is absent and has the same rounding
    // limits as the wage fields.
    protected float defRate;
    protected int hsId;
    protected String jobName;
    protected int posId;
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
     * Gets the value of the defRate property.
     * 
     */
    public float getDefRate() {
        return defRate;
    }

    /**
     * Sets the value of the defRate property.
     * 
     */
    public void setDefRate(float value) {
        this.defRate = value;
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
     * Gets the value of the jobName property.
     * 
     */
    public String getJobName() {
        return jobName;
    }

    /**
     * Sets the value of the jobName property.
     * 
     */
    public void setJobName(String value) {
        this.jobName = value;
    }

    /**
     * Gets the value of the posId property.
     * 
     */
    public int getPosId() {
        return posId;
    }

    /**
     * Sets the value of the posId property.
     * 
     */
    public void setPosId(int value) {
        this.posId = value;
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
