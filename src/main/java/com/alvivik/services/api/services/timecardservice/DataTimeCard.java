package com.alvivik.services.api.services.timecardservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * shared DTO stuff between time cards and the tips variation
 *
 *
 * <p>Java class for dataTimeCard complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="dataTimeCard">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="breakMinutes" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="empPosId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="extId" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="hsId" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="jobExtId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="jobName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ovtHrs" type="{http://www.w3.org/2001/XMLSchema}float"/>
 *         &lt;element name="ovtMins" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="ovtTtl" type="{http://www.w3.org/2001/XMLSchema}float"/>
 *         &lt;element name="ovtWage" type="{http://www.w3.org/2001/XMLSchema}float"/>
 *         &lt;element name="regHrs" type="{http://www.w3.org/2001/XMLSchema}float"/>
 *         &lt;element name="regTtl" type="{http://www.w3.org/2001/XMLSchema}float"/>
 *         &lt;element name="regWage" type="{http://www.w3.org/2001/XMLSchema}float"/>
 *         &lt;element name="spcHrs" type="{http://www.w3.org/2001/XMLSchema}float"/>
 *         &lt;element name="spcTtl" type="{http://www.w3.org/2001/XMLSchema}float"/>
 *         &lt;element name="storeNum" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dataTimeCard", propOrder = {
    "breakMinutes",
    "empPosId",
    "extId",
    "hsId",
    "jobExtId",
    "jobName",
    "ovtHrs",
    "ovtMins",
    "ovtTtl",
    "ovtWage",
    "regHrs",
    "regTtl",
    "regWage",
    "spcHrs",
    "spcTtl",
    "storeNum"
})
@XmlSeeAlso({
    // The three concrete subclasses are listed here so that the JAXB context knows them even when
    // only this abstract type is referenced. Without this list, an element typed as the base could
    // not be turned back into a concrete card, because an abstract class cannot be instantiated.
    WsTimeCard.class,
    WsTimeCardTips.class,
    WsTimeCard3 .class
})
public abstract class
    DataTimeCard
{

    // FIELD access means JAXB reads and writes these fields directly and skips the setters, so
    // logic added to a setter will not run when a card is unmarshalled. Each field name is also
    // its XML element name, so renaming a field changes the wire format. Every field must stay
    // listed in propOrder, or creating the JAXB context fails.
    protected long breakMinutes;
    protected int empPosId;
    protected long extId;
    protected long hsId;
    protected int jobExtId;
    // jobName is the only optional element in this type. A null value leaves the element out of
    // the output.
    protected String jobName;
    // The hour, total and wage values are float, which cannot hold most decimal fractions exactly.
    // For example, 0.1f is stored as about 0.100000001, so adding many of them drifts away from
    // the exact decimal sum.
    protected float ovtHrs;
    // ovtMins is an int, while breakMinutes is a long. Keep the two types apart when copying one
    // into the other.
    protected int ovtMins;
    protected float ovtTtl;
    protected float ovtWage;
    protected float regHrs;
    protected float regTtl;
    protected float regWage;
    protected float spcHrs;
    protected float spcTtl;
    protected int storeNum;

    /**
     * Gets the value of the breakMinutes property.
     * 
     */
    public long getBreakMinutes() {
        return breakMinutes;
    }

    /**
     * Sets the value of the breakMinutes property.
     * 
     */
    public void setBreakMinutes(long value) {
        this.breakMinutes = value;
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
     * Gets the value of the extId property.
     * 
     */
    public long getExtId() {
        return extId;
    }

    /**
     * Sets the value of the extId property.
     * 
     */
    public void setExtId(long value) {
        this.extId = value;
    }

    /**
     * Gets the value of the hsId property.
     * 
     */
    public long getHsId() {
        return hsId;
    }

    /**
     * Sets the value of the hsId property.
     * 
     */
    public void setHsId(long value) {
        this.hsId = value;
    }

    /**
     * Gets the value of the jobExtId property.
     * 
     */
    public int getJobExtId() {
        return jobExtId;
    }

    /**
     * Sets the value of the jobExtId property.
     * 
     */
    public void setJobExtId(int value) {
        this.jobExtId = value;
    }

    /**
     * Gets the value of the jobName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getJobName() {
        return jobName;
    }

    /**
     * Sets the value of the jobName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setJobName(String value) {
        // Passing null removes jobName from the marshalled XML instead of writing an empty string.
        this.jobName = value;
    }

    /**
     * Gets the value of the ovtHrs property.
     * 
     */
    public float getOvtHrs() {
        return ovtHrs;
    }

    /**
     * Sets the value of the ovtHrs property.
     * 
     */
    public void setOvtHrs(float value) {
        this.ovtHrs = value;
    }

    /**
     * Gets the value of the ovtMins property.
     * 
     */
    public int getOvtMins() {
        return ovtMins;
    }

    /**
     * Sets the value of the ovtMins property.
     * 
     */
    public void setOvtMins(int value) {
        this.ovtMins = value;
    }

    /**
     * Gets the value of the ovtTtl property.
     * 
     */
    public float getOvtTtl() {
        return ovtTtl;
    }

    /**
     * Sets the value of the ovtTtl property.
     * 
     */
    public void setOvtTtl(float value) {
        this.ovtTtl = value;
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
     * Gets the value of the regHrs property.
     * 
     */
    public float getRegHrs() {
        return regHrs;
    }

    /**
     * Sets the value of the regHrs property.
     * 
     */
    public void setRegHrs(float value) {
        this.regHrs = value;
    }

    /**
     * Gets the value of the regTtl property.
     * 
     */
    public float getRegTtl() {
        return regTtl;
    }

    /**
     * Sets the value of the regTtl property.
     * 
     */
    public void setRegTtl(float value) {
        this.regTtl = value;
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
     * Gets the value of the spcHrs property.
     * 
     */
    public float getSpcHrs() {
        return spcHrs;
    }

    /**
     * Sets the value of the spcHrs property.
     * 
     */
    public void setSpcHrs(float value) {
        this.spcHrs = value;
    }

    /**
     * Gets the value of the spcTtl property.
     * 
     */
    public float getSpcTtl() {
        return spcTtl;
    }

    /**
     * Sets the value of the spcTtl property.
     * 
     */
    public void setSpcTtl(float value) {
        this.spcTtl = value;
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
