package com.prisatia.rrmemberv2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ReturnMemberOffers complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ReturnMemberOffers">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="lMemberCertInfo" type="{https://data.prisatia.com/rrws/RRMemberV2.asmx/}ArrayOfMemberCertInfo" minOccurs="0"/>
 *         &lt;element name="lMemberPromoInfo" type="{https://data.prisatia.com/rrws/RRMemberV2.asmx/}ArrayOfMemberPromoInfo" minOccurs="0"/>
 *         &lt;element name="lMemberPromoInfoOTH" type="{https://data.prisatia.com/rrws/RRMemberV2.asmx/}ArrayOfMemberPromoInfo" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReturnMemberOffers", propOrder = {
    "lMemberCertInfo",
    "lMemberPromoInfo",
    "lMemberPromoInfoOTH"
})
public class ReturnMemberOffers {

    // The field names match the element names exactly, including the lowercase l prefix, so no
    // @XmlElement is needed. Renaming a field renames its element and must be mirrored in
    // propOrder.
    protected ArrayOfMemberCertInfo lMemberCertInfo;
    protected ArrayOfMemberPromoInfo lMemberPromoInfo;
    // This field has the same type as lMemberPromoInfo, so only the element name tells the two
    // apart. Mixing up the names would silently swap their contents.
    protected ArrayOfMemberPromoInfo lMemberPromoInfoOTH;

    /**
     * Gets the value of the lMemberCertInfo property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfMemberCertInfo }
     *     
     */
    public ArrayOfMemberCertInfo getLMemberCertInfo() {
        return lMemberCertInfo;
    }

    /**
     * Sets the value of the lMemberCertInfo property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfMemberCertInfo }
     *     
     */
    public void setLMemberCertInfo(ArrayOfMemberCertInfo value) {
        this.lMemberCertInfo = value;
    }

    /**
     * Gets the value of the lMemberPromoInfo property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfMemberPromoInfo }
     *     
     */
    public ArrayOfMemberPromoInfo getLMemberPromoInfo() {
        return lMemberPromoInfo;
    }

    /**
     * Sets the value of the lMemberPromoInfo property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfMemberPromoInfo }
     *     
     */
    public void setLMemberPromoInfo(ArrayOfMemberPromoInfo value) {
        this.lMemberPromoInfo = value;
    }

    /**
     * Gets the value of the lMemberPromoInfoOTH property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfMemberPromoInfo }
     *     
     */
    public ArrayOfMemberPromoInfo getLMemberPromoInfoOTH() {
        // Returns the stored reference; null when lMemberPromoInfoOTH was absent.
        return lMemberPromoInfoOTH;
    }

    /**
     * Sets the value of the lMemberPromoInfoOTH property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfMemberPromoInfo }
     *     
     */
    public void setLMemberPromoInfoOTH(ArrayOfMemberPromoInfo value) {
        // Keeps the given reference; null removes the element when marshalling.
        this.lMemberPromoInfoOTH = value;
    }

}
