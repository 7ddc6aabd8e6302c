package com.prisatia.rrtranautodisc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 		Use this class to define a single purchased product:
 *      ProductCode - product code
 *      ProductAmount - amount of the product purchased
 *      ProductQuantity - quantity of the product purchased
 * 
 * 
 * <p>Java class for MyTransaction complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="MyTransaction">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ProductCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ProductAmount" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ProductQuantity" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="oCustomField" type="{https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/}ArrayOfCustomField" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MyTransaction", propOrder = {
    "productCode",
    "productAmount",
    "productQuantity",
    "oCustomField"
})
public class MyTransaction {

    // These annotations keep the capitalised element names such as ProductCode while the Java
    // fields start in lower case. Removing them would change the element names on the wire.
    @XmlElement(name = "ProductCode")
    protected String productCode;
    // Amount and quantity are strings, so no numeric check, rounding or decimal formatting happens
    // here. For example, "2" and "2.00" both go out exactly as set.
    @XmlElement(name = "ProductAmount")
    protected String productAmount;
    @XmlElement(name = "ProductQuantity")
    protected String productQuantity;
    // This field has no @XmlElement, so its element name comes from the field name, oCustomField.
    // Renaming the field renames the element. A null value sends no custom fields for this line.
    protected ArrayOfCustomField oCustomField;

    /**
     * Gets the value of the productCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProductCode() {
        return productCode;
    }

    /**
     * Sets the value of the productCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProductCode(String value) {
        this.productCode = value;
    }

    /**
     * Gets the value of the productAmount property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProductAmount() {
        return productAmount;
    }

    /**
     * Sets the value of the productAmount property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProductAmount(String value) {
        this.productAmount = value;
    }

    /**
     * Gets the value of the productQuantity property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProductQuantity() {
        return productQuantity;
    }

    /**
     * Sets the value of the productQuantity property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProductQuantity(String value) {
        this.productQuantity = value;
    }

    /**
     * Gets the value of the oCustomField property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfCustomField }
     *     
     */
    public ArrayOfCustomField getOCustomField() {
        return oCustomField;
    }

    /**
     * Sets the value of the oCustomField property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfCustomField }
     *     
     */
    public void setOCustomField(ArrayOfCustomField value) {
        this.oCustomField = value;
    }

}
