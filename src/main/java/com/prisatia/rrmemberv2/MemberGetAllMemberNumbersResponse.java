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
 *         &lt;element name="MemberGetAllMemberNumbersResult" type="{http://tempuri.org/}ArrayOfReturnMemberNumbers" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "memberGetAllMemberNumbersResult"
})
@XmlRootElement(name = "MemberGetAllMemberNumbersResponse")
public class MemberGetAllMemberNumbersResponse {

    // The annotation maps the field to the capitalised MemberGetAllMemberNumbersResult element.
    // The result is an ArrayOfReturnMemberNumbers wrapper, not a list.
    @XmlElement(name = "MemberGetAllMemberNumbersResult")
    protected ArrayOfReturnMemberNumbers memberGetAllMemberNumbersResult;

    /**
     * Gets the value of the memberGetAllMemberNumbersResult property.
     *
     * @return possible object is
     * {@link ArrayOfReturnMemberNumbers }
     */
    public ArrayOfReturnMemberNumbers getMemberGetAllMemberNumbersResult() {
        // This returns null when the response had no result element. That case differs from an
        // empty wrapper, so check for null before reading the wrapper's contents.
        return memberGetAllMemberNumbersResult;
    }

    /**
     * Sets the value of the memberGetAllMemberNumbersResult property.
     *
     * @param value allowed object is
     *              {@link ArrayOfReturnMemberNumbers }
     */
    public void setMemberGetAllMemberNumbersResult(ArrayOfReturnMemberNumbers value) {
        this.memberGetAllMemberNumbersResult = value;
    }

}
