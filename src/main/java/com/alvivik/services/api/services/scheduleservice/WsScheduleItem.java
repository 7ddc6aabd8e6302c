package com.alvivik.services.api.services.scheduleservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * 
 * 		Data class for web service to return schedule items.
 * 	
 * 
 * <p>Java class for wsScheduleItem complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="wsScheduleItem">
 *   &lt;complexContent>
 *     &lt;extension base="{http://services.alvivik.com/api/services/ScheduleService}dataScheduleItem">
 *       &lt;sequence>
 *         &lt;element name="in" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="out" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="weekEnd" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="weekStart" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wsScheduleItem", propOrder = {
    "in",
    "out",
    "weekEnd",
    "weekStart"
})
@XmlSeeAlso({
    // Makes JAXB bind WsScheduleItem2 whenever this type is bound. Entries in a
    // WsScheduleItemArray can then come back as WsScheduleItem2 via xsi:type.
    WsScheduleItem2 .class
})
public class WsScheduleItem
    extends DataScheduleItem
{

    // Each dateTime is optional. A null field leaves its element out, and an absent element leaves
    // the field null. On the wire the inherited DataScheduleItem ints come first, then these four
    // in propOrder. That order is the schema sequence, so it must not be changed.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar in;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar out;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar weekEnd;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar weekStart;

    /**
     * Gets the value of the in property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getIn() {
        return in;
    }

    /**
     * Sets the value of the in property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setIn(XMLGregorianCalendar value) {
        // The setters keep the caller's calendar object itself. XMLGregorianCalendar is mutable,
        // so later changes to that object show up in this item.
        this.in = value;
    }

    /**
     * Gets the value of the out property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getOut() {
        return out;
    }

    /**
     * Sets the value of the out property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setOut(XMLGregorianCalendar value) {
        this.out = value;
    }

    /**
     * Gets the value of the weekEnd property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getWeekEnd() {
        return weekEnd;
    }

    /**
     * Sets the value of the weekEnd property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setWeekEnd(XMLGregorianCalendar value) {
        this.weekEnd = value;
    }

    /**
     * Gets the value of the weekStart property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getWeekStart() {
        return weekStart;
    }

    /**
     * Sets the value of the weekStart property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setWeekStart(XMLGregorianCalendar value) {
        this.weekStart = value;
    }

}
