package com.prisatia.rrmemberv2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfMemberPurchaseInfo complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <p/>
 * <pre>
 * &lt;complexType name="ArrayOfMemberPurchaseInfo">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="MemberPurchaseInfo" type="MemberPurchaseInfo" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfMemberPurchaseInfo", propOrder = {"memberPurchaseInfo"})
public class ArrayOfMemberPurchaseInfo {
    // Every list entry becomes one MemberPurchaseInfo element, with no wrapper. A null list and an
    // empty list both marshal to zero elements.
    @XmlElement(name = "MemberPurchaseInfo")
    protected List<MemberPurchaseInfo> memberPurchaseInfo;

    /**
     * Gets the value of the memberPurchaseInfo property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the memberPurchaseInfo property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getMemberPurchaseInfo().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link MemberPurchaseInfo }
     *
     * @return List
     */
    public List<MemberPurchaseInfo> getMemberPurchaseInfo() {
        // The empty list is made on first use, so the getter never yields null.
        if (memberPurchaseInfo == null) {
            memberPurchaseInfo = new ArrayList<>();
        }
        // The returned list is the one this object holds; adding to it adds to the marshalled
        // output.
        return this.memberPurchaseInfo;
    }

}
