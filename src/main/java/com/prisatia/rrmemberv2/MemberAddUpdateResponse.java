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
 *         &lt;element name="MemberAddUpdateResult" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "memberAddUpdateResult"
})
@XmlRootElement(name = "MemberAddUpdateResponse")
public class MemberAddUpdateResponse {

    // The annotation maps the lowercase field to the capitalised element MemberAddUpdateResult.
    // Without it JAXB would expect <memberAddUpdateResult>, and the field would stay null on every
    // response. propOrder names the field, not the element.
    @XmlElement(name = "MemberAddUpdateResult")
    protected String memberAddUpdateResult;

    /**
     * Gets the value of the memberAddUpdateResult property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getMemberAddUpdateResult() {
        // The result is a plain string that this class does not interpret. It is null when the
        // response carried no result element.
        return memberAddUpdateResult;
    }

    /**
     * Sets the value of the memberAddUpdateResult property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setMemberAddUpdateResult(String value) {
        this.memberAddUpdateResult = value;
    }

}
