package com.prisatia.rrtranautodisc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for VerifyCertificateInformation complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="VerifyCertificateInformation"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="Valid" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="Description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="ExpirationDate" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="RedeemedDate" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="AutoDiscount" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="AutoDiscountAmount" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="IssuedToName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="IssuedToMemberNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="ErrorOcurred" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VerifyCertificateInformation", propOrder = {
    "valid",
    "description",
    "expirationDate",
    "redeemedDate",
    "autoDiscount",
    "autoDiscountAmount",
    "issuedToName",
    "issuedToMemberNumber",
    "errorOcurred"
})
public class VerifyCertificateInformation {

    // The schema uses capitalised element names while the Java fields start lower-case. Every
    // field therefore needs an explicit name here, and propOrder refers to the Java names, not the
    // XML ones.
    @XmlElement(name = "Valid")
    protected String valid;
    @XmlElement(name = "Description")
    protected String description;
    @XmlElement(name = "ExpirationDate")
    protected String expirationDate;
    @XmlElement(name = "RedeemedDate")
    protected String redeemedDate;
    // AutoDiscount and AutoDiscountAmount are both plain strings. No numeric or flag parsing
    // happens during unmarshalling, so a malformed value arrives unchanged instead of failing.
    @XmlElement(name = "AutoDiscount")
    protected String autoDiscount;
    @XmlElement(name = "AutoDiscountAmount")
    protected String autoDiscountAmount;
    // IssuedToName is present here but not in VerifyPromotionInformation. Code shared between the
    // two result types cannot rely on it.
    @XmlElement(name = "IssuedToName")
    protected String issuedToName;
    @XmlElement(name = "IssuedToMemberNumber")
    protected String issuedToMemberNumber;
    // The name must be kept exactly as written. Unmarshalling matches elements by name, so any
    // other spelling would leave this field null even when the service reports an error.
    @XmlElement(name = "ErrorOcurred")
    protected String errorOcurred;

    /**
     * Gets the value of the valid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValid() {
        // This returns the raw text. Nothing converts it to a boolean, so callers compare strings
        // and must handle null.
        return valid;
    }

    /**
     * Sets the value of the valid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setValid(String value) {
        this.valid = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the expirationDate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExpirationDate() {
        // Dates come back as unparsed strings. Any date handling, and the null case, is left to
        // the caller.
        return expirationDate;
    }

    /**
     * Sets the value of the expirationDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExpirationDate(String value) {
        this.expirationDate = value;
    }

    /**
     * Gets the value of the redeemedDate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRedeemedDate() {
        return redeemedDate;
    }

    /**
     * Sets the value of the redeemedDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRedeemedDate(String value) {
        this.redeemedDate = value;
    }

    /**
     * Gets the value of the autoDiscount property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAutoDiscount() {
        return autoDiscount;
    }

    /**
     * Sets the value of the autoDiscount property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAutoDiscount(String value) {
        this.autoDiscount = value;
    }

    /**
     * Gets the value of the autoDiscountAmount property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAutoDiscountAmount() {
        // Parsing this into a number is left to the caller. A null or non-numeric value will only
        // fail there, not here.
        return autoDiscountAmount;
    }

    /**
     * Sets the value of the autoDiscountAmount property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAutoDiscountAmount(String value) {
        this.autoDiscountAmount = value;
    }

    /**
     * Gets the value of the issuedToName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIssuedToName() {
        return issuedToName;
    }

    /**
     * Sets the value of the issuedToName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIssuedToName(String value) {
        this.issuedToName = value;
    }

    /**
     * Gets the value of the issuedToMemberNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIssuedToMemberNumber() {
        return issuedToMemberNumber;
    }

    /**
     * Sets the value of the issuedToMemberNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIssuedToMemberNumber(String value) {
        this.issuedToMemberNumber = value;
    }

    /**
     * Gets the value of the errorOcurred property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getErrorOcurred() {
        // A non-null value here does not stop the other fields from being populated. Callers
        // decide how to combine it with Valid.
        return errorOcurred;
    }

    /**
     * Sets the value of the errorOcurred property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setErrorOcurred(String value) {
        this.errorOcurred = value;
    }

}
