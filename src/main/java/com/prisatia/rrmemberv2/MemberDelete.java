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
 *         &lt;element name="sMemberNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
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
        "sMemberNumber"
})
@XmlRootElement(name = "MemberDelete")
public class MemberDelete {

    // Field access binds these fields directly, and each field name is the element name. Keep the
    // names and the propOrder list in step. The first four fields match the identifying fields of
    // the other request classes.
    protected String sMerchantID;
    protected String sMerchantRegionID;
    protected String sMerchantLocationID;
    protected String sTerminalID;
    // The member number is optional in the schema, and nothing here rejects a null. A null leaves
    // the element out of the delete request entirely rather than sending an empty value.
    protected String sMemberNumber;

    /**
     * Gets the value of the sMerchantID property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSMerchantID() {
        // The getters play no part in binding under field access.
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
        // The value is stored as given, with no blank or null check.
        this.sMemberNumber = value;
    }

}
