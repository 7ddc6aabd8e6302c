package com.prisatia.rrmemberv2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MemberSupplemental complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="MemberSupplemental">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="sSupplementalMemberNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MemberSupplemental", propOrder = {
        "sSupplementalMemberNumber"
})
public class MemberSupplemental {

    // This class has a single optional element. A null field omits it, and the field name doubles
    // as the element name listed in propOrder, so both must change together.
    protected String sSupplementalMemberNumber;

    /**
     * Gets the value of the sSupplementalMemberNumber property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSSupplementalMemberNumber() {
        // This returns the supplemental member number exactly as received.
        return sSupplementalMemberNumber;
    }

    /**
     * Sets the value of the sSupplementalMemberNumber property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSSupplementalMemberNumber(String value) {
        this.sSupplementalMemberNumber = value;
    }

}
