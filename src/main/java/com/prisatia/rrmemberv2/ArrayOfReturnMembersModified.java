package com.prisatia.rrmemberv2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfReturnMembersModified complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <p/>
 * <pre>
 * &lt;complexType name="ArrayOfReturnMembersModified">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ReturnMembersModified" type="ReturnMembersModified" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfReturnMembersModified", propOrder = {"returnMembersModified"})
public class ArrayOfReturnMembersModified {
    // One ReturnMembersModified element is written per entry, with no wrapper. A null field and an
    // empty list marshal identically: no elements at all.
    @XmlElement(name = "ReturnMembersModified")
    protected List<ReturnMembersModified> returnMembersModified;

    /**
     * Gets the value of the returnMembersModified property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the returnMembersModified property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getReturnMembersModified().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link ReturnMembersModified }
     *
     * @return List
     */
    public List<ReturnMembersModified> getReturnMembersModified() {
        // Allocated on first access, so callers always get a list, even when unmarshalling found
        // no entries.
        if (returnMembersModified == null) {
            returnMembersModified = new ArrayList<>();
        }
        // Returns the live list held here, not a copy; additions and removals through it change
        // this object.
        return this.returnMembersModified;
    }

}
