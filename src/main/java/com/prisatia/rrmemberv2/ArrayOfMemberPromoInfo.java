package com.prisatia.rrmemberv2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfMemberPromoInfo complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <p/>
 * <pre>
 * &lt;complexType name="ArrayOfMemberPromoInfo">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="MemberPromoInfo" type="MemberPromoInfo" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfMemberPromoInfo", propOrder = {"memberPromoInfo"})
public class ArrayOfMemberPromoInfo {
    // MemberPromoInfo repeats once per entry with no wrapper element; an empty list and a null
    // field both marshal to no elements.
    @XmlElement(name = "MemberPromoInfo")
    protected List<MemberPromoInfo> memberPromoInfo;

    /**
     * Gets the value of the memberPromoInfo property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the memberPromoInfo property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getMemberPromoInfo().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link MemberPromoInfo }
     *
     * @return List
     */
    public List<MemberPromoInfo> getMemberPromoInfo() {
        // Allocated on first access, so callers can add without a null check.
        if (memberPromoInfo == null) {
            memberPromoInfo = new ArrayList<>();
        }
        // Returns the stored list, not a snapshot, so edits by the caller persist here.
        return this.memberPromoInfo;
    }

}
