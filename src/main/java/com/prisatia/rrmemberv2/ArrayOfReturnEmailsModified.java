package com.prisatia.rrmemberv2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfReturnEmailsModified complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <p/>
 * <pre>
 * &lt;complexType name="ArrayOfReturnEmailsModified">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ReturnEmailsModified" type="ReturnEmailsModified" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfReturnEmailsModified", propOrder = {"returnEmailsModified"})
public class ArrayOfReturnEmailsModified {
    // Each ReturnEmailsModified entry becomes its own repeated element with no wrapper. Whether
    // the field is null or the list is empty, nothing is written.
    @XmlElement(name = "ReturnEmailsModified")
    protected List<ReturnEmailsModified> returnEmailsModified;

    /**
     * Gets the value of the returnEmailsModified property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the returnEmailsModified property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getReturnEmailsModified().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link ReturnEmailsModified }
     *
     * @return List
     */
    public List<ReturnEmailsModified> getReturnEmailsModified() {
        // The list is created on first access, so the getter never returns null, even for a
        // response without entries.
        if (returnEmailsModified == null) {
            returnEmailsModified = new ArrayList<>();
        }
        // Hands out the held list itself; edits through it change this object directly.
        return this.returnEmailsModified;
    }

}
