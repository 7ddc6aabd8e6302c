package com.prisatia.rrmemberv2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CustomField complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <p/>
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
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomField", propOrder = {"sFieldName", "sFieldValue"})
public class CustomField {
    // No @XmlElement is present, so these field names are the XML element names, and propOrder
    // must spell them the same way. Renaming a field changes the wire format.
    protected String sFieldName;
    protected String sFieldValue;

    /**
     * Gets the value of the sFieldName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSFieldName() {
        // Null when the element was absent; both elements have minOccurs 0.
        return sFieldName;
    }

    /**
     * Sets the value of the sFieldName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSFieldName(String value) {
        // Name and value are stored independently; nothing checks that both are set.
        this.sFieldName = value;
    }

    /**
     * Gets the value of the sFieldValue property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSFieldValue() {
        return sFieldValue;
    }

    /**
     * Sets the value of the sFieldValue property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSFieldValue(String value) {
        this.sFieldValue = value;
    }

}
