package com.prisatia.rrtranautodisc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 		Use this structure to define a custom field,
 * 		a pair of field name and field value.
 * 
 * 
 * <p>Java class for CustomField complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="CustomField">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="sFieldName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sFieldValue" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomField", propOrder = {
    "sFieldName",
    "sFieldValue"
})
public class CustomField {

    // A name and value pair sent as two optional strings. Nothing here ties a value to a known
    // name or rejects the same name appearing twice in one list.
    protected String sFieldName;
    protected String sFieldValue;

    /**
     * Gets the value of the sFieldName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSFieldName() {
        return sFieldName;
    }

    /**
     * Sets the value of the sFieldName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSFieldName(String value) {
        // Either part may be null, and a null part is then left out. A pair can therefore go out
        // with a name but no value.
        this.sFieldName = value;
    }

    /**
     * Gets the value of the sFieldValue property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSFieldValue() {
        return sFieldValue;
    }

    /**
     * Sets the value of the sFieldValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSFieldValue(String value) {
        this.sFieldValue = value;
    }

}
