package com.prisatia.rrmemberv2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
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
 *         &lt;element name="MemberChangeMemberNumbersResult" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "memberChangeMemberNumbersResult"
})
@XmlRootElement(name = "MemberChangeMemberNumbersResponse")
public class MemberChangeMemberNumbersResponse {

    // The annotation maps this lowercase field to the capitalised MemberChangeMemberNumbersResult
    // element. Without it JAXB would look for a lowercase element name, and the result would
    // always be null.
    @XmlElement(name = "MemberChangeMemberNumbersResult")
    protected String memberChangeMemberNumbersResult;

    /**
     * Gets the value of the memberChangeMemberNumbersResult property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getMemberChangeMemberNumbersResult() {
        // The result is a string that this class does not interpret. It is null when the element
        // is absent.
        return memberChangeMemberNumbersResult;
    }

    /**
     * Sets the value of the memberChangeMemberNumbersResult property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setMemberChangeMemberNumbersResult(String value) {
        this.memberChangeMemberNumbersResult = value;
    }

}
