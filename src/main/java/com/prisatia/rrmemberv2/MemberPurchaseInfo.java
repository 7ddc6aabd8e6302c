package com.prisatia.rrmemberv2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MemberPurchaseInfo complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="MemberPurchaseInfo">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="sPurchaseDate" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sPurchaseAmount" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sPointsTotal" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sPointsBonus" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sPointsPurchase" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MemberPurchaseInfo", propOrder = {
        "sPurchaseDate",
        "sPurchaseAmount",
        "sPointsTotal",
        "sPointsBonus",
        "sPointsPurchase",
        "sType"
})
public class MemberPurchaseInfo {

    // MemberPurchaseInfo is a named type with no root element, so it only appears nested in
    // another message. Field names are the element names and must match propOrder.
    protected String sPurchaseDate;
    // The amount and the three points fields are strings, not numbers. A value such as "12.50"
    // stays text, and nothing here parses or adds the points. In particular, nothing checks that
    // sPointsTotal equals bonus plus purchase, so any sum must be parsed and computed by the
    // caller.
    protected String sPurchaseAmount;
    protected String sPointsTotal;
    protected String sPointsBonus;
    protected String sPointsPurchase;
    // This sType is unrelated to MemberAddUpdate.sType; the two only share an element name.
    protected String sType;

    /**
     * Gets the value of the sPurchaseDate property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSPurchaseDate() {
        // The purchase date is returned as the raw string from the message.
        return sPurchaseDate;
    }

    /**
     * Sets the value of the sPurchaseDate property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSPurchaseDate(String value) {
        this.sPurchaseDate = value;
    }

    /**
     * Gets the value of the sPurchaseAmount property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSPurchaseAmount() {
        return sPurchaseAmount;
    }

    /**
     * Sets the value of the sPurchaseAmount property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSPurchaseAmount(String value) {
        this.sPurchaseAmount = value;
    }

    /**
     * Gets the value of the sPointsTotal property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSPointsTotal() {
        return sPointsTotal;
    }

    /**
     * Sets the value of the sPointsTotal property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSPointsTotal(String value) {
        this.sPointsTotal = value;
    }

    /**
     * Gets the value of the sPointsBonus property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSPointsBonus() {
        return sPointsBonus;
    }

    /**
     * Sets the value of the sPointsBonus property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSPointsBonus(String value) {
        this.sPointsBonus = value;
    }

    /**
     * Gets the value of the sPointsPurchase property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSPointsPurchase() {
        return sPointsPurchase;
    }

    /**
     * Sets the value of the sPointsPurchase property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSPointsPurchase(String value) {
        this.sPointsPurchase = value;
    }

    /**
     * Gets the value of the sType property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSType() {
        return sType;
    }

    /**
     * Sets the value of the sType property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSType(String value) {
        this.sType = value;
    }

}
