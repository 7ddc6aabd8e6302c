package com.alvivik.services.api.services.timecardservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for wsTimeCardTips complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="wsTimeCardTips">
 *   &lt;complexContent>
 *     &lt;extension base="{http://services.alvivik.com/api/services/TimeCardService}dataTimeCard">
 *       &lt;sequence>
 *         &lt;element name="businessDate" type="{http://services.alvivik.com/api/services/TimeCardService}hsSimpleDate" minOccurs="0"/>
 *         &lt;element name="clockIn" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="clockOut" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="declaredTips" type="{http://www.w3.org/2001/XMLSchema}float"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wsTimeCardTips", propOrder = {
    "businessDate",
    "clockIn",
    "clockOut",
    "declaredTips"
})
public class
    WsTimeCardTips
    extends DataTimeCard
{

    // This card type is used by getTimeCardsDeclaredTips and setTimeCardsDeclaredTips. Its
    // business date is an optional HsSimpleDate, matching WsTimeCard3 rather than WsTimeCard.
    protected HsSimpleDate businessDate;
    // clockIn and clockOut are optional dateTime values, and null leaves them out of the XML.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar clockIn;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar clockOut;
    // declaredTips is a required primitive float and is always written, so an unset value goes out
    // as 0. As a float it cannot hold most cent amounts exactly; for example, 12.10f is stored as
    // about 12.1000004.
    protected float declaredTips;

    /**
     * Gets the value of the businessDate property.
     * 
     * @return
     *     possible object is
     *     {@link HsSimpleDate }
     *     
     */
    public HsSimpleDate getBusinessDate() {
        return businessDate;
    }

    /**
     * Sets the value of the businessDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link HsSimpleDate }
     *     
     */
    public void setBusinessDate(HsSimpleDate value) {
        this.businessDate = value;
    }

    /**
     * Gets the value of the clockIn property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getClockIn() {
        return clockIn;
    }

    /**
     * Sets the value of the clockIn property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setClockIn(XMLGregorianCalendar value) {
        this.clockIn = value;
    }

    /**
     * Gets the value of the clockOut property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getClockOut() {
        return clockOut;
    }

    /**
     * Sets the value of the clockOut property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setClockOut(XMLGregorianCalendar value) {
        this.clockOut = value;
    }

    /**
     * Gets the value of the declaredTips property.
     * 
     */
    public float getDeclaredTips() {
        return declaredTips;
    }

    /**
     * Sets the value of the declaredTips property.
     * 
     */
    public void setDeclaredTips(float value) {
        this.declaredTips = value;
    }

}
