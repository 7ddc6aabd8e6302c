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
 *         &lt;element name="sMemberNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"sMerchantID", "sMerchantRegionID", "sMerchantLocationID", "sTerminalID",
        "sMemberNumber"})
@XmlRootElement(name = "GetMemberOffers")
public class GetMemberOffers {
    // Field names double as element names because no @XmlElement renames them. propOrder must
    // match these names exactly and keep the schema's sequence order.
    protected String sMerchantID;
    protected String sMerchantRegionID;
    protected String sMerchantLocationID;
    // The ID fields are plain strings; none is parsed or checked for format here.
    protected String sTerminalID;
    // The member number is held as a string, so leading zeros and non-digit characters are kept as
    // given.
    protected String sMemberNumber;

    /**
     * Gets the value of the sMerchantID property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSMerchantID() {
        // Returns null when unset, since every element of this request is optional.
        return sMerchantID;
    }

    /**
     * Sets the value of the sMerchantID property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSMerchantID(String value) {
        // Stores the value unchanged. A null value leaves the element out when marshalled.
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
     * Gets the value of the sMemberNumber property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSMemberNumber() {
        return sMemberNumber;
    }

    /**
     * Sets the value of the sMemberNumber property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSMemberNumber(String value) {
        // An empty string is written as an empty element, whereas null omits the element entirely.
        this.sMemberNumber = value;
    }

}
