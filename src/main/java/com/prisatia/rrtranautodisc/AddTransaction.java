package com.prisatia.rrtranautodisc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="sMerchantID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sMerchantRegionID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sMerchantLocationID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sTerminalID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sMemberNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="dtPurchaseDate" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sEmployeeID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sPurchases" type="{https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/}ArrayOfMyTransaction" minOccurs="0"/>
 *         &lt;element name="sPromotions" type="{https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/}ArrayOfString" minOccurs="0"/>
 *         &lt;element name="sCertificates" type="{https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/}ArrayOfString" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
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
    "sPurchases",
    "sPromotions",
    "sCertificates"
})
@XmlRootElement(name = "AddTransaction")
public class AddTransaction {

    // Access is by field, so JAXB reads and writes these fields directly, not the getters. Each
    // field name is also its XML element name, and propOrder fixes the order of the elements in
    // the message. Renaming or reordering a field changes what is sent.
    protected String sMerchantID;
    // Every element is optional (minOccurs 0). A field left null is not written at all, so nothing
    // here makes sure a merchant, terminal or member is given before the request goes out.
    protected String sMerchantRegionID;
    protected String sMerchantLocationID;
    protected String sTerminalID;
    protected String sMemberNumber;
    // The schema types dtPurchaseDate as a plain string, not a date. No format is checked or
    // converted here, and the text is sent exactly as set.
    protected String dtPurchaseDate;
    protected String sEmployeeID;
    // The purchases are held in a wrapper object. The product lines live in its list, which is
    // reached through getMyTransaction(). A null wrapper sends no sPurchases element, while an
    // empty wrapper sends an empty one.
    protected ArrayOfMyTransaction sPurchases;
    // Promotions and certificates each use an ArrayOfString wrapper. The same rule applies: null
    // leaves the element out, and a non-null wrapper is written even when its list is empty.
    protected ArrayOfString sPromotions;
    protected ArrayOfString sCertificates;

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
        // Setters store the value without checking it. Passing null removes the element from the
        // next request that is marshalled.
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
        // Only the reference is stored. Later changes made to the wrapper's list still show up in
        // this request.
        this.sPurchases = value;
    }

    /**
     * Gets the value of the sPromotions property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfString }
     *     
     */
    public ArrayOfString getSPromotions() {
        return sPromotions;
    }

    /**
     * Sets the value of the sPromotions property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfString }
     *     
     */
    public void setSPromotions(ArrayOfString value) {
        this.sPromotions = value;
    }

    /**
     * Gets the value of the sCertificates property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfString }
     *     
     */
    public ArrayOfString getSCertificates() {
        return sCertificates;
    }

    /**
     * Sets the value of the sCertificates property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfString }
     *     
     */
    public void setSCertificates(ArrayOfString value) {
        this.sCertificates = value;
    }

}
