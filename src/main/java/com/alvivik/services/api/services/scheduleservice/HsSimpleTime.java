package com.alvivik.services.api.services.scheduleservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for hsSimpleTime complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="hsSimpleTime">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="amPm" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="hours" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="militaryTime" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="minutes" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="seconds" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "hsSimpleTime", propOrder = {
    "amPm",
    "hours",
    "militaryTime",
    "minutes",
    "seconds"
})
public class HsSimpleTime {

    // Only amPm is optional. The int and boolean fields are required and default to 0 and false
    // when unset.
    protected String amPm;
    protected int hours;
    // The setters do no cross-checking. hours, amPm and militaryTime are stored independently, so
    // callers must keep them consistent with each other themselves.
    protected boolean militaryTime;
    protected int minutes;
    protected int seconds;

    /**
     * Gets the value of the amPm property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAmPm() {
        return amPm;
    }

    /**
     * Sets the value of the amPm property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAmPm(String value) {
        // Passing null leaves the amPm element out of the message.
        this.amPm = value;
    }

    /**
     * Gets the value of the hours property.
     * 
     */
    public int getHours() {
        return hours;
    }

    /**
     * Sets the value of the hours property.
     * 
     */
    public void setHours(int value) {
        this.hours = value;
    }

    /**
     * Gets the value of the militaryTime property.
     * 
     */
    public boolean isMilitaryTime() {
        return militaryTime;
    }

    /**
     * Sets the value of the militaryTime property.
     * 
     */
    public void setMilitaryTime(boolean value) {
        this.militaryTime = value;
    }

    /**
     * Gets the value of the minutes property.
     * 
     */
    public int getMinutes() {
        return minutes;
    }

    /**
     * Sets the value of the minutes property.
     * 
     */
    public void setMinutes(int value) {
        this.minutes = value;
    }

    /**
     * Gets the value of the seconds property.
     * 
     */
    public int getSeconds() {
        return seconds;
    }

    /**
     * Sets the value of the seconds property.
     * 
     */
    public void setSeconds(int value) {
        this.seconds = value;
    }

}
