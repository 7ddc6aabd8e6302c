package com.prisatia.rrmemberv2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfMemberCertInfo complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <p/>
 * <pre>
 * &lt;complexType name="ArrayOfMemberCertInfo">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="MemberCertInfo" type="MemberCertInfo" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfMemberCertInfo", propOrder = {"memberCertInfo"})
public class ArrayOfMemberCertInfo {
    // One MemberCertInfo element per list entry, no wrapper. A null field and an empty list
    // produce the same output: no elements.
    @XmlElement(name = "MemberCertInfo")
    protected List<MemberCertInfo> memberCertInfo;

    /**
     * Gets the value of the memberCertInfo property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the memberCertInfo property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getMemberCertInfo().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link MemberCertInfo }
     *
     * @return List
     */
    public List<MemberCertInfo> getMemberCertInfo() {
        // Lazy creation means the getter never returns null, even when nothing was unmarshalled.
        if (memberCertInfo == null) {
            memberCertInfo = new ArrayList<>();
        }
        // The live list is handed out; changes to it are changes to this object.
        return this.memberCertInfo;
    }

}
