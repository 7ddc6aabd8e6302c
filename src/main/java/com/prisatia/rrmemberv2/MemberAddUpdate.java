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
 *         &lt;element name="sType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sMemberNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sFirstName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sLastName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sAddress1" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sAddress2" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sCity" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sState" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sZip" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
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
 *         &lt;element name="oAdditionalMember" type="{http://tempuri.org/}ArrayOfAdditionalMember" minOccurs="0"/>
 *         &lt;element name="oCustomField" type="{http://tempuri.org/}ArrayOfCustomField" minOccurs="0"/>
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
        "sType",
        "sMemberNumber",
        "sFirstName",
        "sLastName",
        "sAddress1",
        "sAddress2",
        "sCity",
        "sState",
        "sZip",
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
        "oAdditionalMember",
        "oCustomField"
})
@XmlRootElement(name = "MemberAddUpdate")
public class MemberAddUpdate {

    // JAXB binds the fields directly here because of field access, so unmarshalling never calls
    // the setters below. Any check or conversion added to a setter is skipped when a request is
    // read from XML. None of these fields carries @XmlElement, so each field name is also the
    // element name on the wire, with the same case. Renaming a field renames the element, and the
    // new name must replace the old one in propOrder, which must list every bound field exactly
    // once or creating the JAXB context fails. Element order in the output follows propOrder, not
    // the order of the declarations here.
    protected String sMerchantID;
    // Every element in this type is optional (minOccurs 0). A null field is left out of the
    // marshalled XML, while an empty string is written as an empty element. The two are not the
    // same to a reader of the message.
    protected String sMerchantRegionID;
    // The merchant, region, location and terminal fields recur with the same element names in
    // MemberChangeMemberNumbers, MemberDelete, MemberGetAllMemberNumbers and MemberGetInfo. Each
    // class holds its own copy, so a change to one of these names has to be made in every class.
    protected String sMerchantLocationID;
    protected String sTerminalID;
    // This sType is separate from MemberPurchaseInfo.sType. Nothing here limits its values; the
    // string is sent as given.
    protected String sType;
    // The member number is a string, so leading zeros and non-digit characters are kept exactly as
    // set.
    protected String sMemberNumber;
    protected String sFirstName;
    protected String sLastName;
    protected String sAddress1;
    protected String sAddress2;
    protected String sCity;
    protected String sState;
    protected String sZip;
    protected String sCountry;
    protected String sHomePhoneAreaCode;
    protected String sHomePhoneNumber;
    // The opt-in flags are strings, not booleans. This class accepts any text for them and applies
    // no default, so an unset flag is simply absent from the request.
    protected String sHomePhoneOPTIN;
    protected String sMobilePhoneAreaCode;
    protected String sMobilePhoneNumber;
    // Same rule as the other opt-in flags: free text, and the element is omitted when null.
    protected String sMobilePhoneSMSOPTIN;
    protected String sEmail;
    protected String sEmailOPTIN;
    // Birthday and anniversary are xs:string rather than xs:date. No parsing or format check
    // happens on either side of this class, so the caller owns the date format.
    protected String sBirthday;
    protected String sAnniversary;
    // A null wrapper drops the oAdditionalMember element entirely. An empty
    // ArrayOfAdditionalMember still writes an empty element, so the two cases reach the service
    // differently.
    protected ArrayOfAdditionalMember oAdditionalMember;
    // Same null-versus-empty rule as oAdditionalMember applies to the custom field wrapper.
    protected ArrayOfCustomField oCustomField;

    /**
     * Gets the value of the sMerchantID property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSMerchantID() {
        // With field access the getters take no part in binding, so the capital S in the method
        // names does not create a second property named SMerchantID.
        return sMerchantID;
    }

    /**
     * Sets the value of the sMerchantID property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSMerchantID(String value) {
        // No null or blank check is made here. Passing null clears the field, so the element is
        // left out on the next marshal.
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
     * Gets the value of the sType property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSType() {
        return sType;
    }

    /**
     * Sets the value of the sType property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSType(String value) {
        this.sType = value;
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
        this.sMemberNumber = value;
    }

    /**
     * Gets the value of the sFirstName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSFirstName() {
        return sFirstName;
    }

    /**
     * Sets the value of the sFirstName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSFirstName(String value) {
        this.sFirstName = value;
    }

    /**
     * Gets the value of the sLastName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSLastName() {
        return sLastName;
    }

    /**
     * Sets the value of the sLastName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSLastName(String value) {
        this.sLastName = value;
    }

    /**
     * Gets the value of the sAddress1 property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSAddress1() {
        return sAddress1;
    }

    /**
     * Sets the value of the sAddress1 property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSAddress1(String value) {
        this.sAddress1 = value;
    }

    /**
     * Gets the value of the sAddress2 property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSAddress2() {
        return sAddress2;
    }

    /**
     * Sets the value of the sAddress2 property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSAddress2(String value) {
        this.sAddress2 = value;
    }

    /**
     * Gets the value of the sCity property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSCity() {
        return sCity;
    }

    /**
     * Sets the value of the sCity property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSCity(String value) {
        this.sCity = value;
    }

    /**
     * Gets the value of the sState property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSState() {
        return sState;
    }

    /**
     * Sets the value of the sState property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSState(String value) {
        this.sState = value;
    }

    /**
     * Gets the value of the sZip property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSZip() {
        return sZip;
    }

    /**
     * Sets the value of the sZip property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSZip(String value) {
        this.sZip = value;
    }

    /**
     * Gets the value of the sCountry property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSCountry() {
        return sCountry;
    }

    /**
     * Sets the value of the sCountry property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSCountry(String value) {
        this.sCountry = value;
    }

    /**
     * Gets the value of the sHomePhoneAreaCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSHomePhoneAreaCode() {
        return sHomePhoneAreaCode;
    }

    /**
     * Sets the value of the sHomePhoneAreaCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSHomePhoneAreaCode(String value) {
        this.sHomePhoneAreaCode = value;
    }

    /**
     * Gets the value of the sHomePhoneNumber property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSHomePhoneNumber() {
        return sHomePhoneNumber;
    }

    /**
     * Sets the value of the sHomePhoneNumber property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSHomePhoneNumber(String value) {
        this.sHomePhoneNumber = value;
    }

    /**
     * Gets the value of the sHomePhoneOPTIN property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSHomePhoneOPTIN() {
        return sHomePhoneOPTIN;
    }

    /**
     * Sets the value of the sHomePhoneOPTIN property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSHomePhoneOPTIN(String value) {
        this.sHomePhoneOPTIN = value;
    }

    /**
     * Gets the value of the sMobilePhoneAreaCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSMobilePhoneAreaCode() {
        return sMobilePhoneAreaCode;
    }

    /**
     * Sets the value of the sMobilePhoneAreaCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSMobilePhoneAreaCode(String value) {
        this.sMobilePhoneAreaCode = value;
    }

    /**
     * Gets the value of the sMobilePhoneNumber property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSMobilePhoneNumber() {
        return sMobilePhoneNumber;
    }

    /**
     * Sets the value of the sMobilePhoneNumber property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSMobilePhoneNumber(String value) {
        this.sMobilePhoneNumber = value;
    }

    /**
     * Gets the value of the sMobilePhoneSMSOPTIN property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSMobilePhoneSMSOPTIN() {
        return sMobilePhoneSMSOPTIN;
    }

    /**
     * Sets the value of the sMobilePhoneSMSOPTIN property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSMobilePhoneSMSOPTIN(String value) {
        this.sMobilePhoneSMSOPTIN = value;
    }

    /**
     * Gets the value of the sEmail property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSEmail() {
        return sEmail;
    }

    /**
     * Sets the value of the sEmail property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSEmail(String value) {
        this.sEmail = value;
    }

    /**
     * Gets the value of the sEmailOPTIN property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSEmailOPTIN() {
        return sEmailOPTIN;
    }

    /**
     * Sets the value of the sEmailOPTIN property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSEmailOPTIN(String value) {
        this.sEmailOPTIN = value;
    }

    /**
     * Gets the value of the sBirthday property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSBirthday() {
        return sBirthday;
    }

    /**
     * Sets the value of the sBirthday property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSBirthday(String value) {
        this.sBirthday = value;
    }

    /**
     * Gets the value of the sAnniversary property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSAnniversary() {
        return sAnniversary;
    }

    /**
     * Sets the value of the sAnniversary property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSAnniversary(String value) {
        this.sAnniversary = value;
    }

    /**
     * Gets the value of the oAdditionalMember property.
     *
     * @return possible object is
     * {@link ArrayOfAdditionalMember }
     */
    public ArrayOfAdditionalMember getOAdditionalMember() {
        // This returns the stored wrapper itself rather than a copy. Changes made through it alter
        // this request.
        return oAdditionalMember;
    }

    /**
     * Sets the value of the oAdditionalMember property.
     *
     * @param value allowed object is
     *              {@link ArrayOfAdditionalMember }
     */
    public void setOAdditionalMember(ArrayOfAdditionalMember value) {
        // The wrapper is stored by reference. Later changes made through the caller's object show
        // up in this request.
        this.oAdditionalMember = value;
    }

    /**
     * Gets the value of the oCustomField property.
     *
     * @return possible object is
     * {@link ArrayOfCustomField }
     */
    public ArrayOfCustomField getOCustomField() {
        return oCustomField;
    }

    /**
     * Sets the value of the oCustomField property.
     *
     * @param value allowed object is
     *              {@link ArrayOfCustomField }
     */
    public void setOCustomField(ArrayOfCustomField value) {
        this.oCustomField = value;
    }

}
