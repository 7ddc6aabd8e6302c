package com.prisatia.rrmemberv2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ReturnMembersModified complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ReturnMembersModified">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="sMemberNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sFirstName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sLastName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sAddress1" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sAddress2" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sCity" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sState" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sZIPPostalCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sCountry" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sMailHoldFlag" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sMemberStatus" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="AddressModifiedDate" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="SupplementalMemberNumbers" type="{https://data.prisatia.com/rrws/RRMemberV2.asmx/}ArrayOfMemberSupplemental" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReturnMembersModified", propOrder = {
    "sMemberNumber",
    "sFirstName",
    "sLastName",
    "sAddress1",
    "sAddress2",
    "sCity",
    "sState",
    "szipPostalCode",
    "sCountry",
    "sMailHoldFlag",
    "sMemberStatus",
    "addressModifiedDate",
    "supplementalMemberNumbers"
})
public class ReturnMembersModified {

    // Field access applies here too: JAXB binds the fields directly and any field is null when its
    // element is missing. Several fields share names and types with ReturnMemberInformation, but
    // this class stands alone. A change made in one class is therefore not carried into the other.
    protected String sMemberNumber;
    protected String sFirstName;
    protected String sLastName;
    protected String sAddress1;
    protected String sAddress2;
    protected String sCity;
    protected String sState;
    // Needed for the same reason as in ReturnMemberInformation: the default name "szipPostalCode"
    // would not match "sZIPPostalCode". propOrder uses the field name, so a rename must change
    // both.
    @XmlElement(name = "sZIPPostalCode")
    protected String szipPostalCode;
    protected String sCountry;
    // Kept as text; no value is checked or converted.
    protected String sMailHoldFlag;
    protected String sMemberStatus;
    // Capitalised element name, so the override is required. The schema types it as xs:string, so
    // the date arrives as unparsed text and its format is not checked here.
    @XmlElement(name = "AddressModifiedDate")
    protected String addressModifiedDate;
    // Capitalised element name with the same type as in ReturnMemberInformation; null when absent.
    @XmlElement(name = "SupplementalMemberNumbers")
    protected ArrayOfMemberSupplemental supplementalMemberNumbers;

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
     * Gets the value of the sFirstName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSFirstName() {
        return sFirstName;
    }

    /**
     * Sets the value of the sFirstName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSFirstName(String value) {
        this.sFirstName = value;
    }

    /**
     * Gets the value of the sLastName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSLastName() {
        return sLastName;
    }

    /**
     * Sets the value of the sLastName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSLastName(String value) {
        this.sLastName = value;
    }

    /**
     * Gets the value of the sAddress1 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSAddress1() {
        return sAddress1;
    }

    /**
     * Sets the value of the sAddress1 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSAddress1(String value) {
        this.sAddress1 = value;
    }

    /**
     * Gets the value of the sAddress2 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSAddress2() {
        return sAddress2;
    }

    /**
     * Sets the value of the sAddress2 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSAddress2(String value) {
        this.sAddress2 = value;
    }

    /**
     * Gets the value of the sCity property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSCity() {
        return sCity;
    }

    /**
     * Sets the value of the sCity property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSCity(String value) {
        this.sCity = value;
    }

    /**
     * Gets the value of the sState property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSState() {
        return sState;
    }

    /**
     * Sets the value of the sState property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSState(String value) {
        this.sState = value;
    }

    /**
     * Gets the value of the szipPostalCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSZIPPostalCode() {
        // The accessor follows the XML spelling while the field uses szipPostalCode. JAXB does not
        // call it under field access, so renaming it does not change the XML.
        return szipPostalCode;
    }

    /**
     * Sets the value of the szipPostalCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSZIPPostalCode(String value) {
        // Stores the value unchanged; null leaves sZIPPostalCode out of marshalled output.
        this.szipPostalCode = value;
    }

    /**
     * Gets the value of the sCountry property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSCountry() {
        return sCountry;
    }

    /**
     * Sets the value of the sCountry property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSCountry(String value) {
        this.sCountry = value;
    }

    /**
     * Gets the value of the sMailHoldFlag property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSMailHoldFlag() {
        return sMailHoldFlag;
    }

    /**
     * Sets the value of the sMailHoldFlag property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSMailHoldFlag(String value) {
        this.sMailHoldFlag = value;
    }

    /**
     * Gets the value of the sMemberStatus property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSMemberStatus() {
        return sMemberStatus;
    }

    /**
     * Sets the value of the sMemberStatus property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSMemberStatus(String value) {
        this.sMemberStatus = value;
    }

    /**
     * Gets the value of the addressModifiedDate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAddressModifiedDate() {
        // Returns the raw date text, or null when AddressModifiedDate was absent. Parsing, if
        // needed, is up to the caller.
        return addressModifiedDate;
    }

    /**
     * Sets the value of the addressModifiedDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAddressModifiedDate(String value) {
        // No format check is made, so any text is accepted and written back out as given.
        this.addressModifiedDate = value;
    }

    /**
     * Gets the value of the supplementalMemberNumbers property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfMemberSupplemental }
     *     
     */
    public ArrayOfMemberSupplemental getSupplementalMemberNumbers() {
        // Returns the stored reference itself, not a copy.
        return supplementalMemberNumbers;
    }

    /**
     * Sets the value of the supplementalMemberNumbers property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfMemberSupplemental }
     *     
     */
    public void setSupplementalMemberNumbers(ArrayOfMemberSupplemental value) {
        this.supplementalMemberNumbers = value;
    }

}
