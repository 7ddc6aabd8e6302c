package com.prisatia.rrmemberv2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfReturnMemberNumbers complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <p/>
 * <pre>
 * &lt;complexType name="ArrayOfReturnMemberNumbers">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ReturnMemberNumbers" type="ReturnMemberNumbers" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfReturnMemberNumbers", propOrder = {"returnMemberNumbers"})
public class ArrayOfReturnMemberNumbers {
    // ReturnMemberNumbers repeats once per entry with no wrapper element; a null field and an
    // empty list both marshal to no elements.
    @XmlElement(name = "ReturnMemberNumbers")
    protected List<ReturnMemberNumbers> returnMemberNumbers;

    /**
     * Gets the value of the returnMemberNumbers property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the returnMemberNumbers property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getReturnMemberNumbers().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link ReturnMemberNumbers }
     *
     * @return List
     */
    public List<ReturnMemberNumbers> getReturnMemberNumbers() {
        // The first call allocates an empty list, so a response with no entries still gives a list
        // rather than null.
        if (returnMemberNumbers == null) {
            returnMemberNumbers = new ArrayList<>();
        }
        // The caller receives the stored list, and any change made to it persists in this object.
        return this.returnMemberNumbers;
    }

}
