package com.prisatia.rrtranautodisc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AddVoidReturnInformation complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AddVoidReturnInformation">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="sResponse" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddVoidReturnInformation", propOrder = {
    "sResponse"
})
public class AddVoidReturnInformation {

    // This single string is the entire result of a void. Nothing here parses or interprets it, and
    // it is null when the service omits the element.
    protected String sResponse;

    /**
     * Gets the value of the sResponse property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSResponse() {
        return sResponse;
    }

    /**
     * Sets the value of the sResponse property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSResponse(String value) {
        this.sResponse = value;
    }

}
