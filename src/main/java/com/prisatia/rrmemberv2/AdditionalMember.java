package com.prisatia.rrmemberv2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AdditionalMember complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <p/>
 * <pre>
 * &lt;complexType name="AdditionalMember">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="sAFirstName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sALastName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sABirthday" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sAEmail" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sAEmailOPTIN" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sAMobilePhoneAreaCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sAMobilePhoneNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sAMobilePhoneSMSOPTIN" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sARequestCard" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdditionalMember", propOrder = {"saFirstName", "saLastName", "saBirthday", "saEmail", "saEmailOPTIN",
        "saMobilePhoneAreaCode", "saMobilePhoneNumber", "saMobilePhoneSMSOPTIN", "saRequestCard"})
public class AdditionalMember {
    // The XML names start with capital "sA" while the fields use "sa". This explicit name keeps
    // the wire format fixed, and propOrder must list the Java field names, not these.
    @XmlElement(name = "sAFirstName")
    protected String saFirstName;
    // The element name differs from the field name only in case, so it must stay explicit.
    @XmlElement(name = "sALastName")
    protected String saLastName;
    // The birthday is a plain string; no date format is parsed or checked here.
    @XmlElement(name = "sABirthday")
    protected String saBirthday;
    @XmlElement(name = "sAEmail")
    protected String saEmail;
    // The email opt-in flag is a string, not a boolean, and is passed through exactly as given.
    @XmlElement(name = "sAEmailOPTIN")
    protected String saEmailOPTIN;
    // Area code and number are separate elements; nothing here joins or validates them.
    @XmlElement(name = "sAMobilePhoneAreaCode")
    protected String saMobilePhoneAreaCode;
    @XmlElement(name = "sAMobilePhoneNumber")
    protected String saMobilePhoneNumber;
    // The SMS opt-in flag is a string, and its value is passed through unchanged.
    @XmlElement(name = "sAMobilePhoneSMSOPTIN")
    protected String saMobilePhoneSMSOPTIN;
    // The card request flag is also a string, not a boolean.
    @XmlElement(name = "sARequestCard")
    protected String saRequestCard;

    /**
     * Gets the value of the saFirstName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSAFirstName() {
        // Null when the element was absent on unmarshal; every element here has minOccurs 0.
        return saFirstName;
    }

    /**
     * Sets the value of the saFirstName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSAFirstName(String value) {
        // Stores the reference as given. With field access, a null value leaves the element out
        // when marshalled.
        this.saFirstName = value;
    }

    /**
     * Gets the value of the saLastName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSALastName() {
        return saLastName;
    }

    /**
     * Sets the value of the saLastName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSALastName(String value) {
        this.saLastName = value;
    }

    /**
     * Gets the value of the saBirthday property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSABirthday() {
        return saBirthday;
    }

    /**
     * Sets the value of the saBirthday property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSABirthday(String value) {
        this.saBirthday = value;
    }

    /**
     * Gets the value of the saEmail property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSAEmail() {
        return saEmail;
    }

    /**
     * Sets the value of the saEmail property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSAEmail(String value) {
        this.saEmail = value;
    }

    /**
     * Gets the value of the saEmailOPTIN property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSAEmailOPTIN() {
        return saEmailOPTIN;
    }

    /**
     * Sets the value of the saEmailOPTIN property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSAEmailOPTIN(String value) {
        this.saEmailOPTIN = value;
    }

    /**
     * Gets the value of the saMobilePhoneAreaCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSAMobilePhoneAreaCode() {
        return saMobilePhoneAreaCode;
    }

    /**
     * Sets the value of the saMobilePhoneAreaCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSAMobilePhoneAreaCode(String value) {
        this.saMobilePhoneAreaCode = value;
    }

    /**
     * Gets the value of the saMobilePhoneNumber property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSAMobilePhoneNumber() {
        return saMobilePhoneNumber;
    }

    /**
     * Sets the value of the saMobilePhoneNumber property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSAMobilePhoneNumber(String value) {
        this.saMobilePhoneNumber = value;
    }

    /**
     * Gets the value of the saMobilePhoneSMSOPTIN property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSAMobilePhoneSMSOPTIN() {
        return saMobilePhoneSMSOPTIN;
    }

    /**
     * Sets the value of the saMobilePhoneSMSOPTIN property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSAMobilePhoneSMSOPTIN(String value) {
        this.saMobilePhoneSMSOPTIN = value;
    }

    /**
     * Gets the value of the saRequestCard property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSARequestCard() {
        return saRequestCard;
    }

    /**
     * Sets the value of the saRequestCard property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSARequestCard(String value) {
        this.saRequestCard = value;
    }

}
