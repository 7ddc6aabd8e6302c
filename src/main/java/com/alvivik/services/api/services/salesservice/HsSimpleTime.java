package com.alvivik.services.api.services.salesservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for hsSimpleTime complex type.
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

    // amPm is a free string, and nothing here ties it or militaryTime to hours. Callers must keep
    // the three consistent themselves.
    protected String amPm;
    // The numeric parts have no range checks. When all are unset the time reads as 0:00:00, so an
    // absent time cannot be told apart from that value.
    protected int hours;
    protected boolean militaryTime;
    protected int minutes;
    protected int seconds;

    /**
     * Gets the value of the amPm property.
     * 
     */
    public String getAmPm() {
        return amPm;
    }

    /**
     * Sets the value of the amPm property.
     * 
     */
    public void setAmPm(String value) {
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
