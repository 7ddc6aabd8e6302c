package com.prisatia.rrmemberv2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ReturnMemberNumbers complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ReturnMemberNumbers">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="MemberNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="MemberStatus" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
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
@XmlType(name = "ReturnMemberNumbers", propOrder = {
    "memberNumber",
    "memberStatus",
    "supplementalMemberNumbers"
})
public class ReturnMemberNumbers {

    // These element names are capitalised, unlike the s-prefixed ones in ReturnMemberInformation,
    // so each field needs @XmlElement. Without it JAXB would expect "memberNumber" and leave the
    // field null. propOrder still lists the lowercase field names.
    @XmlElement(name = "MemberNumber")
    protected String memberNumber;
    @XmlElement(name = "MemberStatus")
    protected String memberStatus;
    // Same element name and type as in ReturnMemberInformation; null when the response leaves it
    // out.
    @XmlElement(name = "SupplementalMemberNumbers")
    protected ArrayOfMemberSupplemental supplementalMemberNumbers;

    /**
     * Gets the value of the memberNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMemberNumber() {
        // Null when MemberNumber was absent; an empty element gives an empty string.
        return memberNumber;
    }

    /**
     * Sets the value of the memberNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMemberNumber(String value) {
        this.memberNumber = value;
    }

    /**
     * Gets the value of the memberStatus property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMemberStatus() {
        // Status is plain text with no fixed set of values enforced here.
        return memberStatus;
    }

    /**
     * Sets the value of the memberStatus property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMemberStatus(String value) {
        this.memberStatus = value;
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
