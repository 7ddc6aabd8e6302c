package com.prisatia.rrmemberv2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ReturnEmailsModified complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReturnEmailsModified", propOrder = {
    "sMemberNumber",
    "sEmail",
    "sEmailOPTIN",
    "emailModifiedDate"
})
public class ReturnEmailsModified {

    // With FIELD access, JAXB binds these fields directly, and each XML element name defaults to
    // the field name. Renaming a field therefore renames its element, so the element would no
    // longer match the response and would be left null.
    protected String sMemberNumber;
    protected String sEmail;
    protected String sEmailOPTIN;
    // The explicit name is needed because the element is capitalised while the field is not.
    // propOrder above lists field names, so it keeps the lower-case spelling.
    @XmlElement(name = "EmailModifiedDate")
    protected String emailModifiedDate;

    /**
     * Gets the value of the sMemberNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSMemberNumber() {
        // Returns null when the response omitted the element.
        return sMemberNumber;
    }

    /**
     * Sets the value of the sMemberNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSMemberNumber(String value) {
        this.sMemberNumber = value;
    }

    /**
     * Gets the value of the sEmail property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSEmail() {
        return sEmail;
    }

    /**
     * Sets the value of the sEmail property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSEmail(String value) {
        this.sEmail = value;
    }

    /**
     * Gets the value of the sEmailOPTIN property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSEmailOPTIN() {
        return sEmailOPTIN;
    }

    /**
     * Sets the value of the sEmailOPTIN property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSEmailOPTIN(String value) {
        this.sEmailOPTIN = value;
    }

    /**
     * Gets the value of the emailModifiedDate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEmailModifiedDate() {
        // Kept as the raw String from the response; no date parsing happens here.
        return emailModifiedDate;
    }

    /**
     * Sets the value of the emailModifiedDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEmailModifiedDate(String value) {
        // Stored as given, with no validation.
        this.emailModifiedDate = value;
    }

}
