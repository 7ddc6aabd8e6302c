package com.alvivik.services.api.services.scheduleservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 		Data class for web service to return schedule items.
 * 	
 * 
 * <p>Java class for wsScheduleItem2 complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="wsScheduleItem2">
 *   &lt;complexContent>
 *     &lt;extension base="{http://services.alvivik.com/api/services/ScheduleService}wsScheduleItem">
 *       &lt;sequence>
 *         &lt;element name="locationId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="ovtMinutes" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="ovtRate" type="{http://www.w3.org/2001/XMLSchema}float"/>
 *         &lt;element name="payRate" type="{http://www.w3.org/2001/XMLSchema}float"/>
 *         &lt;element name="regMinutes" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="scheduleId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="specialPay" type="{http://www.w3.org/2001/XMLSchema}float"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wsScheduleItem2", propOrder = {
    "locationId",
    "ovtMinutes",
    "ovtRate",
    "payRate",
    "regMinutes",
    "scheduleId",
    "specialPay"
})
public class WsScheduleItem2
    extends WsScheduleItem
{

    // These follow the inherited DataScheduleItem and WsScheduleItem elements on the wire, in this
    // propOrder. The order is the schema sequence, so reordering the fields or the list breaks
    // against the other side.
    protected int locationId;
    // Minutes are whole ints. An unset value is 0, which cannot be told apart from zero minutes.
    protected int ovtMinutes;
    // The rates and specialPay are float, with about 7 significant digits, and many decimals are
    // not exact. For example, 12.35f is held as 12.350000381469727. Round before comparing or
    // totalling.
    protected float ovtRate;
    protected float payRate;
    protected int regMinutes;
    protected int scheduleId;
    protected float specialPay;

    /**
     * Gets the value of the locationId property.
     * 
     */
    public int getLocationId() {
        return locationId;
    }

    /**
     * Sets the value of the locationId property.
     * 
     */
    public void setLocationId(int value) {
        this.locationId = value;
    }

    /**
     * Gets the value of the ovtMinutes property.
     * 
     */
    public int getOvtMinutes() {
        return ovtMinutes;
    }

    /**
     * Sets the value of the ovtMinutes property.
     * 
     */
    public void setOvtMinutes(int value) {
        this.ovtMinutes = value;
    }

    /**
     * Gets the value of the ovtRate property.
     * 
     */
    public float getOvtRate() {
        return ovtRate;
    }

    /**
     * Sets the value of the ovtRate property.
     * 
     */
    public void setOvtRate(float value) {
        this.ovtRate = value;
    }

    /**
     * Gets the value of the payRate property.
     * 
     */
    public float getPayRate() {
        return payRate;
    }

    /**
     * Sets the value of the payRate property.
     * 
     */
    public void setPayRate(float value) {
        this.payRate = value;
    }

    /**
     * Gets the value of the regMinutes property.
     * 
     */
    public int getRegMinutes() {
        return regMinutes;
    }

    /**
     * Sets the value of the regMinutes property.
     * 
     */
    public void setRegMinutes(int value) {
        this.regMinutes = value;
    }

    /**
     * Gets the value of the scheduleId property.
     * 
     */
    public int getScheduleId() {
        return scheduleId;
    }

    /**
     * Sets the value of the scheduleId property.
     * 
     */
    public void setScheduleId(int value) {
        this.scheduleId = value;
    }

    /**
     * Gets the value of the specialPay property.
     * 
     */
    public float getSpecialPay() {
        return specialPay;
    }

    /**
     * Sets the value of the specialPay property.
     * 
     */
    public void setSpecialPay(float value) {
        this.specialPay = value;
    }

}
