package com.prisatia.rrmemberv2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfAdditionalMember complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <p/>
 * <pre>
 * &lt;complexType name="ArrayOfAdditionalMember">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="AdditionalMember" type="AdditionalMember" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfAdditionalMember", propOrder = {"additionalMember"})
public class ArrayOfAdditionalMember {
    // Each entry is its own repeated AdditionalMember element with no wrapper. An empty list and a
    // null field both marshal to no elements at all.
    @XmlElement(name = "AdditionalMember")
    protected List<AdditionalMember> additionalMember;

    /**
     * Gets the value of the additionalMember property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the additionalMember property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getAdditionalMember().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link AdditionalMember }
     *
     * @return List
     */
    public List<AdditionalMember> getAdditionalMember() {
        // Created lazily, so callers never see null even when the XML held no entries.
        if (additionalMember == null) {
            additionalMember = new ArrayList<>();
        }
        // Returns the stored list itself; adding to or removing from it changes this object.
        return this.additionalMember;
    }

}
