package com.prisatia.rrmemberv2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access binds the fields directly, so the XML element names are the field names exactly as
 * written, and the getters and setters play no part in marshalling. Each name in propOrder must
 * match a field, and the elements are written in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sMerchantID",
    "sMerchantRegionID",
    "sMerchantLocationID",
    "sTerminalID",
    "sDate"
})
@XmlRootElement(name = "MembersModified")
public class MembersModified {

    // No field carries @XmlElement, so renaming any field also renames its element on the wire. A
    // field left null is left out of the marshalled request.
    protected String sMerchantID;
    protected String sMerchantRegionID;
    protected String sMerchantLocationID;
    protected String sTerminalID;
    // The date travels as a plain String. Nothing here parses, checks or formats it, so the caller
    // must supply whatever text the service expects.
    protected String sDate;

    /**
     * Gets the value of the sMerchantID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSMerchantID() {
        return sMerchantID;
    }

    /**
     * Sets the value of the sMerchantID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSMerchantID(String value) {
        this.sMerchantID = value;
    }

    /**
     * Gets the value of the sMerchantRegionID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSMerchantRegionID() {
        return sMerchantRegionID;
    }

    /**
     * Sets the value of the sMerchantRegionID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSMerchantRegionID(String value) {
        this.sMerchantRegionID = value;
    }

    /**
     * Gets the value of the sMerchantLocationID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSMerchantLocationID() {
        return sMerchantLocationID;
    }

    /**
     * Sets the value of the sMerchantLocationID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSMerchantLocationID(String value) {
        this.sMerchantLocationID = value;
    }

    /**
     * Gets the value of the sTerminalID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSTerminalID() {
        return sTerminalID;
    }

    /**
     * Sets the value of the sTerminalID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSTerminalID(String value) {
        this.sTerminalID = value;
    }

    /**
     * Gets the value of the sDate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSDate() {
        return sDate;
    }

    /**
     * Sets the value of the sDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSDate(String value) {
        this.sDate = value;
    }

}
