package com.prisatia.rrtranautodisc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for VerifyPromotionInformation complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="VerifyPromotionInformation"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="Valid" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="Description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="ExpirationDate" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="RedeemedDate" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="AutoDiscount" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="AutoDiscountAmount" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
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
@XmlType(name = "VerifyPromotionInformation", propOrder = {
    "valid",
    "description",
    "expirationDate",
    "redeemedDate",
    "autoDiscount",
    "autoDiscountAmount",
    "issuedToMemberNumber",
    "errorOcurred"
})
public class VerifyPromotionInformation {

    // The element names are capitalised and the Java fields are not, so each field carries an
    // explicit name. propOrder lists the Java names.
    @XmlElement(name = "Valid")
    protected String valid;
    @XmlElement(name = "Description")
    protected String description;
    @XmlElement(name = "ExpirationDate")
    protected String expirationDate;
    @XmlElement(name = "RedeemedDate")
    protected String redeemedDate;
    // The discount fields are raw strings. Nothing parses them during unmarshalling, so invalid
    // text passes through unchanged.
    @XmlElement(name = "AutoDiscount")
    protected String autoDiscount;
    @XmlElement(name = "AutoDiscountAmount")
    protected String autoDiscountAmount;
    // This type has IssuedToMemberNumber but no IssuedToName, unlike VerifyCertificateInformation.
    // The propOrder reflects this, and adding a field requires adding it there too.
    @XmlElement(name = "IssuedToMemberNumber")
    protected String issuedToMemberNumber;
    // The element name must stay exactly as written. Unmarshalling matches by name, and a
    // different spelling would leave the field null.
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
        // This is the raw text from the response. No boolean conversion is done, and callers must
        // allow for null.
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
        // Converting the amount to a number is the caller's job. A null or non-numeric value fails
        // only at that point.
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
