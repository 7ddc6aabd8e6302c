package com.alvivik.services.api.services.timecardservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for wsTimeCard3 complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="wsTimeCard3">
 *   &lt;complexContent>
 *     &lt;extension base="{http://services.alvivik.com/api/services/TimeCardService}dataTimeCard">
 *       &lt;sequence>
 *         &lt;element name="businessDate" type="{http://services.alvivik.com/api/services/TimeCardService}hsSimpleDate" minOccurs="0"/>
 *         &lt;element name="clockIn" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="clockOut" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wsTimeCard3", propOrder = {
    "businessDate",
    "clockIn",
    "clockOut"
})
public class
    WsTimeCard3
    extends DataTimeCard
{

    // The business date here is an HsSimpleDate with no time or zone, and it is optional. This
    // card type is returned by getTimeCards and sent by setTimeCardsV3.
    protected HsSimpleDate businessDate;
    // clockIn and clockOut remain full dateTime values and are optional. They follow businessDate
    // and come after the inherited elements.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar clockIn;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar clockOut;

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

}
