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
 *         &lt;element name="MemberDeleteResult" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "memberDeleteResult"
})
@XmlRootElement(name = "MemberDeleteResponse")
public class MemberDeleteResponse {

    // The annotation maps the lowercase field to the capitalised MemberDeleteResult element.
    // Dropping it changes the expected name, and the result would always read as null.
    @XmlElement(name = "MemberDeleteResult")
    protected String memberDeleteResult;

    /**
     * Gets the value of the memberDeleteResult property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getMemberDeleteResult() {
        // The result is a plain string, null when the response had no result element.
        return memberDeleteResult;
    }

    /**
     * Sets the value of the memberDeleteResult property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setMemberDeleteResult(String value) {
        this.memberDeleteResult = value;
    }

}
