package com.alvivik.services.api.services.scheduleservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 		Schedule Objects
 * 	
 * 
 * <p>Java class for dataScheduleItem complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="dataScheduleItem">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="empHSId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="empPosId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="jobHsId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="jobPosId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dataScheduleItem", propOrder = {
    "empHSId",
    "empPosId",
    "jobHsId",
    "jobPosId"
})
@XmlSeeAlso({
    // Listing the subclasses makes JAXB bind them whenever this abstract type is bound. An element
    // of this type can then be read back as its concrete class through xsi:type.
    WsScheduleItem3 .class,
    WsScheduleItem.class
})
public abstract class DataScheduleItem {

    // All four are required in the schema and held as primitive ints. A value never set is sent as
    // 0, and an absent value reads back as 0, so 0 and missing look the same.
    protected int empHSId;
    protected int empPosId;
    protected int jobHsId;
    protected int jobPosId;

    /**
     * Gets the value of the empHSId property.
     * 
     */
    public int getEmpHSId() {
        return empHSId;
    }

    /**
     * Sets the value of the empHSId property.
     * 
     */
    public void setEmpHSId(int value) {
        this.empHSId = value;
    }

    /**
     * Gets the value of the empPosId property.
     * 
     */
    public int getEmpPosId() {
        return empPosId;
    }

    /**
     * Sets the value of the empPosId property.
     * 
     */
    public void setEmpPosId(int value) {
        this.empPosId = value;
    }

    /**
     * Gets the value of the jobHsId property.
     * 
     */
    public int getJobHsId() {
        return jobHsId;
    }

    /**
     * Sets the value of the jobHsId property.
     * 
     */
    public void setJobHsId(int value) {
        this.jobHsId = value;
    }

    /**
     * Gets the value of the jobPosId property.
     * 
     */
    public int getJobPosId() {
        return jobPosId;
    }

    /**
     * Sets the value of the jobPosId property.
     * 
     */
    public void setJobPosId(int value) {
        this.jobPosId = value;
    }

}
