package com.prisatia.rrtranautodisc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This has the same layout as AddTransaction but without promotions and certificates. Because
 * access is by field, propOrder and the field names fix the element order and names on the wire.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
"sMerchantID",
"sMerchantRegionID",
"sMerchantLocationID",
"sTerminalID",
"sMemberNumber",
"dtPurchaseDate",
"sEmployeeID",
"sPurchases"
})
@XmlRootElement(name = "AddVoid")
public class AddVoid {

// All fields are optional strings, and a null one is left out when marshalling. Nothing here
// requires a void to name a merchant, a member or a purchase date.
protected String sMerchantID;
protected String sMerchantRegionID;
protected String sMerchantLocationID;
protected String sTerminalID;
protected String sMemberNumber;
// dtPurchaseDate is plain text with no date parsing. The value is sent exactly as given.
protected String dtPurchaseDate;
protected String sEmployeeID;
// The purchase lines go into the wrapper's list. A null wrapper sends no sPurchases element at
// all.
protected ArrayOfMyTransaction sPurchases;

/**
 * Gets the value of the sMerchantID property.
 * 
 * @return
 *     possible object is
 *     {@link String }
 *     
 */
public String getSMerchantID() {
    return sMerchantID;
}

/**
 * Sets the value of the sMerchantID property.
 * 
 * @param value
 *     allowed object is
 *     {@link String }
 *     
 */
public void setSMerchantID(String value) {
    this.sMerchantID = value;
}

/**
 * Gets the value of the sMerchantRegionID property.
 * 
 * @return
 *     possible object is
 *     {@link String }
 *     
 */
public String getSMerchantRegionID() {
    return sMerchantRegionID;
}

/**
 * Sets the value of the sMerchantRegionID property.
 * 
 * @param value
 *     allowed object is
 *     {@link String }
 *     
 */
public void setSMerchantRegionID(String value) {
    this.sMerchantRegionID = value;
}

/**
 * Gets the value of the sMerchantLocationID property.
 * 
 * @return
 *     possible object is
 *     {@link String }
 *     
 */
public String getSMerchantLocationID() {
    return sMerchantLocationID;
}

/**
 * Sets the value of the sMerchantLocationID property.
 * 
 * @param value
 *     allowed object is
 *     {@link String }
 *     
 */
public void setSMerchantLocationID(String value) {
    this.sMerchantLocationID = value;
}

/**
 * Gets the value of the sTerminalID property.
 * 
 * @return
 *     possible object is
 *     {@link String }
 *     
 */
public String getSTerminalID() {
    return sTerminalID;
}

/**
 * Sets the value of the sTerminalID property.
 * 
 * @param value
 *     allowed object is
 *     {@link String }
 *     
 */
public void setSTerminalID(String value) {
    this.sTerminalID = value;
}

/**
 * Gets the value of the sMemberNumber property.
 * 
 * @return
 *     possible object is
 *     {@link String }
 *     
 */
public String getSMemberNumber() {
    return sMemberNumber;
}

/**
 * Sets the value of the sMemberNumber property.
 * 
 * @param value
 *     allowed object is
 *     {@link String }
 *     
 */
public void setSMemberNumber(String value) {
    this.sMemberNumber = value;
}

/**
 * Gets the value of the dtPurchaseDate property.
 * 
 * @return
 *     possible object is
 *     {@link String }
 *     
 */
public String getDtPurchaseDate() {
    return dtPurchaseDate;
}

/**
 * Sets the value of the dtPurchaseDate property.
 * 
 * @param value
 *     allowed object is
 *     {@link String }
 *     
 */
public void setDtPurchaseDate(String value) {
    this.dtPurchaseDate = value;
}

/**
 * Gets the value of the sEmployeeID property.
 * 
 * @return
 *     possible object is
 *     {@link String }
 *     
 */
public String getSEmployeeID() {
    return sEmployeeID;
}

/**
 * Sets the value of the sEmployeeID property.
 * 
 * @param value
 *     allowed object is
 *     {@link String }
 *     
 */
public void setSEmployeeID(String value) {
    this.sEmployeeID = value;
}

/**
 * Gets the value of the sPurchases property.
 * 
 * @return
 *     possible object is
 *     {@link ArrayOfMyTransaction }
 *     
 */
public ArrayOfMyTransaction getSPurchases() {
    return sPurchases;
}

/**
 * Sets the value of the sPurchases property.
 * 
 * @param value
 *     allowed object is
 *     {@link ArrayOfMyTransaction }
 *     
 */
public void setSPurchases(ArrayOfMyTransaction value) {
    this.sPurchases = value;
}

}
