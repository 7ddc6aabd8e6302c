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
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="sMerchantID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sMerchantRegionID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sMerchantLocationID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sTerminalID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sMemberNumberOLD" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sMemberNumberNew" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "sMerchantID",
        "sMerchantRegionID",
        "sMerchantLocationID",
        "sTerminalID",
        "sMemberNumberOLD",
        "sMemberNumberNew"
})
@XmlRootElement(name = "MemberChangeMemberNumbers")
public class MemberChangeMemberNumbers {

    // Field access binds these fields directly, so the setters are not called during
    // unmarshalling. Field names are the element names and must match the propOrder entries.
    protected String sMerchantID;
    protected String sMerchantRegionID;
    protected String sMerchantLocationID;
    protected String sTerminalID;
    // The element names are case-sensitive and differ in style: sMemberNumberOLD is all capitals
    // and sMemberNumberNew is not. Renaming either field to "fix" the case changes the wire name
    // and breaks the propOrder entry.
    protected String sMemberNumberOLD;
    // Nothing here requires both numbers to be set or checks that they differ. A null field is
    // left out of the request.
    protected String sMemberNumberNew;

    /**
     * Gets the value of the sMerchantID property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSMerchantID() {
        return sMerchantID;
    }

    /**
     * Sets the value of the sMerchantID property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSMerchantID(String value) {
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
     * Gets the value of the sMemberNumberOLD property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSMemberNumberOLD() {
        // The getter names follow the field case, so OLD is capitalised here too.
        return sMemberNumberOLD;
    }

    /**
     * Sets the value of the sMemberNumberOLD property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSMemberNumberOLD(String value) {
        this.sMemberNumberOLD = value;
    }

    /**
     * Gets the value of the sMemberNumberNew property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSMemberNumberNew() {
        return sMemberNumberNew;
    }

    /**
     * Sets the value of the sMemberNumberNew property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSMemberNumberNew(String value) {
        // The value is stored as given, with no check against sMemberNumberOLD.
        this.sMemberNumberNew = value;
    }

}
