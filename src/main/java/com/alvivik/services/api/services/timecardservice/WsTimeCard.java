package com.alvivik.services.api.services.timecardservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for wsTimeCard complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="wsTimeCard">
 *   &lt;complexContent>
 *     &lt;extension base="{http://services.alvivik.com/api/services/TimeCardService}dataTimeCard">
 *       &lt;sequence>
 *         &lt;element name="businessDate" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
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
@XmlType(name = "wsTimeCard", propOrder = {
    "businessDate",
    "clockIn",
    "clockOut"
})
public class
    WsTimeCard
    extends DataTimeCard
{

    // businessDate is a full dateTime here, while WsTimeCard3 and WsTimeCardTips use HsSimpleDate.
    // The schema requires it, but nothing in this class enforces that, and a null value simply
    // omits the element.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar businessDate;
    // clockIn and clockOut are optional, and null omits them. An XMLGregorianCalendar may have no
    // timezone set, and it is sent exactly as given.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar clockIn;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar clockOut;

    /**
     * Gets the value of the businessDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getBusinessDate() {
        return businessDate;
    }

    /**
     * Sets the value of the businessDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setBusinessDate(XMLGregorianCalendar value) {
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
