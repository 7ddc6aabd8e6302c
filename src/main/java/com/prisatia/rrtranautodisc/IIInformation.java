package com.prisatia.rrtranautodisc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for IIInformation complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="IIInformation">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="sMemberNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sMemberFirstName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sMemberLastName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sCurrentBalance" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sCertificateNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sExpirationDate" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sDescription" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IIInformation", propOrder = {
    "sMemberNumber",
    "sMemberFirstName",
    "sMemberLastName",
    "sCurrentBalance",
    "sCertificateNumber",
    "sExpirationDate",
    "sDescription"
})
public class IIInformation {

    // Each field maps to the element of the same name, in propOrder order. Every element is
    // optional, so any field may be null after unmarshalling and callers must check before using
    // it.
    protected String sMemberNumber;
    protected String sMemberFirstName;
    protected String sMemberLastName;
    // The balance arrives as a string and is not parsed here. Its format, sign and decimal places
    // are whatever the service sends, and any conversion error shows up only in the caller.
    protected String sCurrentBalance;
    // The certificate number is kept as text, never converted to a number, so leading zeros are
    // preserved.
    protected String sCertificateNumber;
    // The expiration date is plain text with no date parsing or format check. Comparing it against
    // another date is left to the caller.
    protected String sExpirationDate;
    protected String sDescription;

    /**
     * Gets the value of the sMemberNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSMemberNumber() {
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
     * Gets the value of the sMemberFirstName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSMemberFirstName() {
        return sMemberFirstName;
    }

    /**
     * Sets the value of the sMemberFirstName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSMemberFirstName(String value) {
        this.sMemberFirstName = value;
    }

    /**
     * Gets the value of the sMemberLastName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSMemberLastName() {
        return sMemberLastName;
    }

    /**
     * Sets the value of the sMemberLastName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSMemberLastName(String value) {
        this.sMemberLastName = value;
    }

    /**
     * Gets the value of the sCurrentBalance property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSCurrentBalance() {
        return sCurrentBalance;
    }

    /**
     * Sets the value of the sCurrentBalance property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSCurrentBalance(String value) {
        this.sCurrentBalance = value;
    }

    /**
     * Gets the value of the sCertificateNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSCertificateNumber() {
        return sCertificateNumber;
    }

    /**
     * Sets the value of the sCertificateNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSCertificateNumber(String value) {
        this.sCertificateNumber = value;
    }

    /**
     * Gets the value of the sExpirationDate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSExpirationDate() {
        return sExpirationDate;
    }

    /**
     * Sets the value of the sExpirationDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSExpirationDate(String value) {
        this.sExpirationDate = value;
    }

    /**
     * Gets the value of the sDescription property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSDescription() {
        return sDescription;
    }

    /**
     * Sets the value of the sDescription property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSDescription(String value) {
        this.sDescription = value;
    }

}
