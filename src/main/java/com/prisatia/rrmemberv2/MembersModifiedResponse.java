package com.prisatia.rrmemberv2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "membersModifiedResult"
})
@XmlRootElement(name = "MembersModifiedResponse")
public class MembersModifiedResponse {

    // Maps the capitalised element in the response to this lower-case field. It stays null if the
    // response has no MembersModifiedResult element.
    @XmlElement(name = "MembersModifiedResult")
    protected ArrayOfReturnMembersModified membersModifiedResult;

    /**
     * Gets the value of the membersModifiedResult property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfReturnMembersModified }
     *     
     */
    public ArrayOfReturnMembersModified getMembersModifiedResult() {
        return membersModifiedResult;
    }

    /**
     * Sets the value of the membersModifiedResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfReturnMembersModified }
     *     
     */
    public void setMembersModifiedResult(ArrayOfReturnMembersModified value) {
        this.membersModifiedResult = value;
    }

}
