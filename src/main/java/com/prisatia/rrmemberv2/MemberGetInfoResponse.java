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
 *         &lt;element name="MemberGetInfoResult" type="{http://tempuri.org/}ReturnMemberInformation"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "memberGetInfoResult"
})
@XmlRootElement(name = "MemberGetInfoResponse")
public class MemberGetInfoResponse {

    // Unlike the other result fields, this one is marked required, which matches the schema
    // fragment, where the element has no minOccurs 0. The annotation alone does not make
    // unmarshalling reject a missing element, so the field can still be null.
    @XmlElement(name = "MemberGetInfoResult", required = true)
    protected ReturnMemberInformation memberGetInfoResult;

    /**
     * Gets the value of the memberGetInfoResult property.
     *
     * @return possible object is
     * {@link ReturnMemberInformation }
     */
    public ReturnMemberInformation getMemberGetInfoResult() {
        // Check for null before use, because a response without the element leaves this unset.
        return memberGetInfoResult;
    }

    /**
     * Sets the value of the memberGetInfoResult property.
     *
     * @param value allowed object is
     *              {@link ReturnMemberInformation }
     */
    public void setMemberGetInfoResult(ReturnMemberInformation value) {
        this.memberGetInfoResult = value;
    }

}
