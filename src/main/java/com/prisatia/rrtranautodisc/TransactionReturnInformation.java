package com.prisatia.rrtranautodisc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TransactionReturnInformation complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TransactionReturnInformation"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="sResponse" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="oIIFlag" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="oIIInformation" type="{https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/}ArrayOfIIInformation" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransactionReturnInformation", propOrder = {
    "sResponse",
    "oiiFlag",
    "oiiInformation"
})
public class TransactionReturnInformation {

    // Field access is used, so with no annotation the element name is the field name itself.
    // Renaming this field changes the element the class reads.
    protected String sResponse;
    // The Java field is oiiFlag but the element is oIIFlag. propOrder lists Java field names,
    // while this name attribute fixes the name on the wire. Removing it would bind a different
    // element and leave the field null.
    @XmlElement(name = "oIIFlag")
    protected String oiiFlag;
    // This carries the same explicit name for the same reason. Like the other two elements it is
    // optional, so the getter returns null when the response leaves it out.
    @XmlElement(name = "oIIInformation")
    protected ArrayOfIIInformation oiiInformation;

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

    /**
     * Gets the value of the oiiFlag property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOIIFlag() {
        return oiiFlag;
    }

    /**
     * Sets the value of the oiiFlag property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOIIFlag(String value) {
        this.oiiFlag = value;
    }

    /**
     * Gets the value of the oiiInformation property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfIIInformation }
     *     
     */
    public ArrayOfIIInformation getOIIInformation() {
        return oiiInformation;
    }

    /**
     * Sets the value of the oiiInformation property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfIIInformation }
     *     
     */
    public void setOIIInformation(ArrayOfIIInformation value) {
        this.oiiInformation = value;
    }

}
