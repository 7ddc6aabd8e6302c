package com.prisatia.rrmemberv2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <p/>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="sMerchantID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sMerchantRegionID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sMerchantLocationID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sTerminalID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sDate" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"sMerchantID", "sMerchantRegionID", "sMerchantLocationID", "sTerminalID", "sDate"})
@XmlRootElement(name = "EmailsModified")
public class EmailsModified {
    // With no @XmlElement, each field name is its XML element name. propOrder must list these
    // exact names in the schema's sequence order, or marshalling will fail.
    protected String sMerchantID;
    protected String sMerchantRegionID;
    protected String sMerchantLocationID;
    // The four ID fields are plain strings; none is parsed or checked for format here.
    protected String sTerminalID;
    // The date is a plain string; no date format is parsed or enforced here.
    protected String sDate;

    /**
     * Gets the value of the sMerchantID property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSMerchantID() {
        // Returns null when unset, since all five elements are optional.
        return sMerchantID;
    }

    /**
     * Sets the value of the sMerchantID property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSMerchantID(String value) {
        // Stores the value as given. A null value omits the element when marshalled.
        this.sMerchantID = value;
    }

    /**
     * Gets the value of the sMerchantRegionID property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSMerchantRegionID() {
        return sMerchantRegionID;
    }

    /**
     * Sets the value of the sMerchantRegionID property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSMerchantRegionID(String value) {
        this.sMerchantRegionID = value;
    }

    /**
     * Gets the value of the sMerchantLocationID property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSMerchantLocationID() {
        return sMerchantLocationID;
    }

    /**
     * Sets the value of the sMerchantLocationID property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSMerchantLocationID(String value) {
        this.sMerchantLocationID = value;
    }

    /**
     * Gets the value of the sTerminalID property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSTerminalID() {
        return sTerminalID;
    }

    /**
     * Sets the value of the sTerminalID property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSTerminalID(String value) {
        this.sTerminalID = value;
    }

    /**
     * Gets the value of the sDate property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSDate() {
        return sDate;
    }

    /**
     * Sets the value of the sDate property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSDate(String value) {
        // Any text is accepted, including an empty string, which is written as an empty element
        // rather than omitted.
        this.sDate = value;
    }

}
