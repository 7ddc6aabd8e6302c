package com.prisatia.rrmemberv2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ReturnMemberInformation complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ReturnMemberInformation">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="sMemberNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sResponse" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sFirstName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sLastName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sAddress1" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sAddress2" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sCity" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sState" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sZIPPostalCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sCountry" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sHomePhoneAreaCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sHomePhoneNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sHomePhoneOPTIN" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sMobilePhoneAreaCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sMobilePhoneNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sMobilePhoneSMSOPTIN" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sEmail" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sEmailOPTIN" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sBirthday" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sAnniversary" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="oCustomField" type="{https://data.prisatia.com/rrws/RRMemberV2.asmx/}ArrayOfCustomField" minOccurs="0"/>
 *         &lt;element name="sCurrentBalance" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sLifetimePoints" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sLifeTimeDollars" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sMailHoldFlag" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sMemberStatus" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="MemberCertInformation" type="{https://data.prisatia.com/rrws/RRMemberV2.asmx/}ArrayOfMemberCertInfo" minOccurs="0"/>
 *         &lt;element name="MemberPurchaseInformation" type="{https://data.prisatia.com/rrws/RRMemberV2.asmx/}ArrayOfMemberPurchaseInfo" minOccurs="0"/>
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
@XmlType(name = "ReturnMemberInformation", propOrder = {
    "sMemberNumber",
    "sResponse",
    "sFirstName",
    "sLastName",
    "sAddress1",
    "sAddress2",
    "sCity",
    "sState",
    "szipPostalCode",
    "sCountry",
    "sHomePhoneAreaCode",
    "sHomePhoneNumber",
    "sHomePhoneOPTIN",
    "sMobilePhoneAreaCode",
    "sMobilePhoneNumber",
    "sMobilePhoneSMSOPTIN",
    "sEmail",
    "sEmailOPTIN",
    "sBirthday",
    "sAnniversary",
    "oCustomField",
    "sCurrentBalance",
    "sLifetimePoints",
    "sLifeTimeDollars",
    "sMailHoldFlag",
    "sMemberStatus",
    "memberCertInformation",
    "memberPurchaseInformation",
    "supplementalMemberNumbers"
})
public class ReturnMemberInformation {

    // With field access, JAXB reads and writes these fields directly and ignores the getters and
    // setters below. Each field's name becomes its element name unless @XmlElement overrides it.
    // Every element is minOccurs="0", so a field is null when the response leaves that element
    // out, and an empty element gives an empty string instead. On marshalling, a null field writes
    // no element at all.
    protected String sMemberNumber;
    protected String sResponse;
    protected String sFirstName;
    protected String sLastName;
    protected String sAddress1;
    protected String sAddress2;
    protected String sCity;
    protected String sState;
    // Without this name the element would default to "szipPostalCode", which does not match
    // "sZIPPostalCode" because XML names are case-sensitive. The value would then be lost on
    // unmarshal and written under the wrong name on marshal. propOrder lists the Java field name,
    // so a rename must change both places together.
    @XmlElement(name = "sZIPPostalCode")
    protected String szipPostalCode;
    protected String sCountry;
    protected String sHomePhoneAreaCode;
    protected String sHomePhoneNumber;
    // The opt-in fields here, for mobile SMS and for email, are typed xs:string rather than
    // boolean, so no conversion takes place. Callers get the exact text the response carried, and
    // must handle null and empty text themselves.
    protected String sHomePhoneOPTIN;
    protected String sMobilePhoneAreaCode;
    protected String sMobilePhoneNumber;
    protected String sMobilePhoneSMSOPTIN;
    protected String sEmail;
    protected String sEmailOPTIN;
    // sBirthday and sAnniversary are plain strings, not dates. No format is checked or parsed
    // here, so whatever text arrives is kept as is.
    protected String sBirthday;
    protected String sAnniversary;
    // The element name comes from the field name, so renaming this field also renames the wire
    // element and must be mirrored in propOrder. Null means the element was absent.
    protected ArrayOfCustomField oCustomField;
    // sCurrentBalance, sLifetimePoints and sLifeTimeDollars are xs:string, so they arrive as raw
    // text. Turning them into numbers is up to the caller, which must cope with null, empty or
    // non-numeric text.
    protected String sCurrentBalance;
    protected String sLifetimePoints;
    protected String sLifeTimeDollars;
    // Kept as text like the other flags; no value is checked or converted.
    protected String sMailHoldFlag;
    protected String sMemberStatus;
    // The schema names for the last three elements start with a capital letter, while Java field
    // names start lowercase. Without this annotation JAXB would look for "memberCertInformation",
    // find nothing, and leave the field null.
    @XmlElement(name = "MemberCertInformation")
    protected ArrayOfMemberCertInfo memberCertInformation;
    // Capitalised element name, for the same reason as the field above.
    @XmlElement(name = "MemberPurchaseInformation")
    protected ArrayOfMemberPurchaseInfo memberPurchaseInformation;
    // Capitalised element name, for the same reason again. The same element and type also appear
    // in ReturnMemberNumbers and ReturnMembersModified.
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
        // Returns null when the response had no sMemberNumber element.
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
        // Stores the value unchanged, with no trimming or validation. Passing null makes the
        // marshaller leave the element out.
        this.sMemberNumber = value;
    }

    /**
     * Gets the value of the sResponse property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSResponse() {
        return sResponse;
    }

    /**
     * Sets the value of the sResponse property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSResponse(String value) {
        this.sResponse = value;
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
        // The accessor name follows the XML spelling while the field uses szipPostalCode. Under
        // field access JAXB never calls this, so renaming it affects only Java callers, not the
        // XML.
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
        // Stores the value unchanged; null drops sZIPPostalCode from marshalled output.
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
     * Gets the value of the sHomePhoneAreaCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSHomePhoneAreaCode() {
        return sHomePhoneAreaCode;
    }

    /**
     * Sets the value of the sHomePhoneAreaCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSHomePhoneAreaCode(String value) {
        this.sHomePhoneAreaCode = value;
    }

    /**
     * Gets the value of the sHomePhoneNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSHomePhoneNumber() {
        return sHomePhoneNumber;
    }

    /**
     * Sets the value of the sHomePhoneNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSHomePhoneNumber(String value) {
        this.sHomePhoneNumber = value;
    }

    /**
     * Gets the value of the sHomePhoneOPTIN property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSHomePhoneOPTIN() {
        return sHomePhoneOPTIN;
    }

    /**
     * Sets the value of the sHomePhoneOPTIN property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSHomePhoneOPTIN(String value) {
        this.sHomePhoneOPTIN = value;
    }

    /**
     * Gets the value of the sMobilePhoneAreaCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSMobilePhoneAreaCode() {
        return sMobilePhoneAreaCode;
    }

    /**
     * Sets the value of the sMobilePhoneAreaCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSMobilePhoneAreaCode(String value) {
        this.sMobilePhoneAreaCode = value;
    }

    /**
     * Gets the value of the sMobilePhoneNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSMobilePhoneNumber() {
        return sMobilePhoneNumber;
    }

    /**
     * Sets the value of the sMobilePhoneNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSMobilePhoneNumber(String value) {
        this.sMobilePhoneNumber = value;
    }

    /**
     * Gets the value of the sMobilePhoneSMSOPTIN property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSMobilePhoneSMSOPTIN() {
        return sMobilePhoneSMSOPTIN;
    }

    /**
     * Sets the value of the sMobilePhoneSMSOPTIN property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSMobilePhoneSMSOPTIN(String value) {
        this.sMobilePhoneSMSOPTIN = value;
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
     * Gets the value of the sBirthday property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSBirthday() {
        return sBirthday;
    }

    /**
     * Sets the value of the sBirthday property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSBirthday(String value) {
        this.sBirthday = value;
    }

    /**
     * Gets the value of the sAnniversary property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSAnniversary() {
        return sAnniversary;
    }

    /**
     * Sets the value of the sAnniversary property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSAnniversary(String value) {
        this.sAnniversary = value;
    }

    /**
     * Gets the value of the oCustomField property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfCustomField }
     *     
     */
    public ArrayOfCustomField getOCustomField() {
        // Returns the stored reference itself, so changes made through it show up in this object.
        return oCustomField;
    }

    /**
     * Sets the value of the oCustomField property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfCustomField }
     *     
     */
    public void setOCustomField(ArrayOfCustomField value) {
        // Keeps the given reference rather than a copy, so the caller and this object share it
        // afterwards.
        this.oCustomField = value;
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
        // Raw balance text; null if absent, and not guaranteed to be numeric.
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
     * Gets the value of the sLifetimePoints property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSLifetimePoints() {
        return sLifetimePoints;
    }

    /**
     * Sets the value of the sLifetimePoints property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSLifetimePoints(String value) {
        this.sLifetimePoints = value;
    }

    /**
     * Gets the value of the sLifeTimeDollars property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSLifeTimeDollars() {
        return sLifeTimeDollars;
    }

    /**
     * Sets the value of the sLifeTimeDollars property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSLifeTimeDollars(String value) {
        this.sLifeTimeDollars = value;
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
     * Gets the value of the memberCertInformation property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfMemberCertInfo }
     *     
     */
    public ArrayOfMemberCertInfo getMemberCertInformation() {
        // Returns the stored reference; null when MemberCertInformation was absent.
        return memberCertInformation;
    }

    /**
     * Sets the value of the memberCertInformation property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfMemberCertInfo }
     *     
     */
    public void setMemberCertInformation(ArrayOfMemberCertInfo value) {
        this.memberCertInformation = value;
    }

    /**
     * Gets the value of the memberPurchaseInformation property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfMemberPurchaseInfo }
     *     
     */
    public ArrayOfMemberPurchaseInfo getMemberPurchaseInformation() {
        // Returns the stored reference; null when MemberPurchaseInformation was absent.
        return memberPurchaseInformation;
    }

    /**
     * Sets the value of the memberPurchaseInformation property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfMemberPurchaseInfo }
     *     
     */
    public void setMemberPurchaseInformation(ArrayOfMemberPurchaseInfo value) {
        this.memberPurchaseInformation = value;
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
        // Returns the stored reference; null when SupplementalMemberNumbers was absent.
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
