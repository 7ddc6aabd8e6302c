package com.prisatia.rrmemberv2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfMemberSupplemental complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <p/>
 * <pre>
 * &lt;complexType name="ArrayOfMemberSupplemental">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="MemberSupplemental" type="MemberSupplemental" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfMemberSupplemental", propOrder = {"memberSupplemental"})
public class ArrayOfMemberSupplemental {
    // MemberSupplemental is written once per entry with no enclosing wrapper element. Null and
    // empty lists both produce no elements on marshal.
    @XmlElement(name = "MemberSupplemental")
    protected List<MemberSupplemental> memberSupplemental;

    /**
     * Gets the value of the memberSupplemental property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the memberSupplemental property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getMemberSupplemental().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link MemberSupplemental }
     *
     * @return List
     */
    public List<MemberSupplemental> getMemberSupplemental() {
        // Lazily allocated on first call, so an object with no entries still returns a usable
        // empty list.
        if (memberSupplemental == null) {
            memberSupplemental = new ArrayList<>();
        }
        // Returns the same list each time; modifications by the caller are kept.
        return this.memberSupplemental;
    }

}
