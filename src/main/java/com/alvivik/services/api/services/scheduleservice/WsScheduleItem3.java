package com.alvivik.services.api.services.scheduleservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 		Data class for web service to return schedule items.
 * 	
 * 
 * <p>Java class for wsScheduleItem3 complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="wsScheduleItem3">
 *   &lt;complexContent>
 *     &lt;extension base="{http://services.alvivik.com/api/services/ScheduleService}dataScheduleItem">
 *       &lt;sequence>
 *         &lt;element name="inDate" type="{http://services.alvivik.com/api/services/ScheduleService}hsSimpleDate" minOccurs="0"/>
 *         &lt;element name="inTime" type="{http://services.alvivik.com/api/services/ScheduleService}hsSimpleTime" minOccurs="0"/>
 *         &lt;element name="locationId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="outDate" type="{http://services.alvivik.com/api/services/ScheduleService}hsSimpleDate" minOccurs="0"/>
 *         &lt;element name="outTime" type="{http://services.alvivik.com/api/services/ScheduleService}hsSimpleTime" minOccurs="0"/>
 *         &lt;element name="ovtMinutes" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="ovtRate" type="{http://www.w3.org/2001/XMLSchema}float"/>
 *         &lt;element name="payRate" type="{http://www.w3.org/2001/XMLSchema}float"/>
 *         &lt;element name="regMinutes" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="scheduleId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="specialPay" type="{http://www.w3.org/2001/XMLSchema}float"/>
 *         &lt;element name="weekEnd" type="{http://services.alvivik.com/api/services/ScheduleService}hsSimpleDate" minOccurs="0"/>
 *         &lt;element name="weekStart" type="{http://services.alvivik.com/api/services/ScheduleService}hsSimpleDate" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wsScheduleItem3", propOrder = {
    "inDate",
    "inTime",
    "locationId",
    "outDate",
    "outTime",
    "ovtMinutes",
    "ovtRate",
    "payRate",
    "regMinutes",
    "scheduleId",
    "specialPay",
    "weekEnd",
    "weekStart"
})
public class WsScheduleItem3
    extends DataScheduleItem
{

    // Extends DataScheduleItem, not WsScheduleItem, so a WsScheduleItem3 is not a WsScheduleItem.
    // It carries the same pay fields as WsScheduleItem2, but uses HsSimpleDate and HsSimpleTime
    // instead of XMLGregorianCalendar. On the wire the four inherited ints come first, then these
    // fields in propOrder, which is the schema sequence.
    protected HsSimpleDate inDate;
    // inDate, inTime, outDate and outTime are each optional on their own. A reader must handle a
    // date present with its time null, and the reverse.
    protected HsSimpleTime inTime;
    // Required in the schema: an unset locationId is sent as 0.
    protected int locationId;
    protected HsSimpleDate outDate;
    protected HsSimpleTime outTime;
    // Minutes are int, with 0 both for none and for unset.
    protected int ovtMinutes;
    // Float fields hold about 7 significant digits. For example, 12.35f is stored as
    // 12.350000381469727, so round before comparing amounts.
    protected float ovtRate;
    protected float payRate;
    protected int regMinutes;
    protected int scheduleId;
    protected float specialPay;
    // Optional: a null weekEnd or weekStart leaves the element out, and an absent element reads
    // back as null.
    protected HsSimpleDate weekEnd;
    protected HsSimpleDate weekStart;

    /**
     * Gets the value of the inDate property.
     * 
     * @return
     *     possible object is
     *     {@link HsSimpleDate }
     *     
     */
    public HsSimpleDate getInDate() {
        return inDate;
    }

    /**
     * Sets the value of the inDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link HsSimpleDate }
     *     
     */
    public void setInDate(HsSimpleDate value) {
        // The setters store the object passed in, not a copy. An HsSimpleDate or HsSimpleTime
        // shared by several items changes in all of them when one is modified.
        this.inDate = value;
    }

    /**
     * Gets the value of the inTime property.
     * 
     * @return
     *     possible object is
     *     {@link HsSimpleTime }
     *     
     */
    public HsSimpleTime getInTime() {
        return inTime;
    }

    /**
     * Sets the value of the inTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link HsSimpleTime }
     *     
     */
    public void setInTime(HsSimpleTime value) {
        this.inTime = value;
    }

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
     * Gets the value of the outDate property.
     * 
     * @return
     *     possible object is
     *     {@link HsSimpleDate }
     *     
     */
    public HsSimpleDate getOutDate() {
        return outDate;
    }

    /**
     * Sets the value of the outDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link HsSimpleDate }
     *     
     */
    public void setOutDate(HsSimpleDate value) {
        this.outDate = value;
    }

    /**
     * Gets the value of the outTime property.
     * 
     * @return
     *     possible object is
     *     {@link HsSimpleTime }
     *     
     */
    public HsSimpleTime getOutTime() {
        return outTime;
    }

    /**
     * Sets the value of the outTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link HsSimpleTime }
     *     
     */
    public void setOutTime(HsSimpleTime value) {
        this.outTime = value;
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

    /**
     * Gets the value of the weekEnd property.
     * 
     * @return
     *     possible object is
     *     {@link HsSimpleDate }
     *     
     */
    public HsSimpleDate getWeekEnd() {
        return weekEnd;
    }

    /**
     * Sets the value of the weekEnd property.
     * 
     * @param value
     *     allowed object is
     *     {@link HsSimpleDate }
     *     
     */
    public void setWeekEnd(HsSimpleDate value) {
        this.weekEnd = value;
    }

    /**
     * Gets the value of the weekStart property.
     * 
     * @return
     *     possible object is
     *     {@link HsSimpleDate }
     *     
     */
    public HsSimpleDate getWeekStart() {
        return weekStart;
    }

    /**
     * Sets the value of the weekStart property.
     * 
     * @param value
     *     allowed object is
     *     {@link HsSimpleDate }
     *     
     */
    public void setWeekStart(HsSimpleDate value) {
        this.weekStart = value;
    }

}
