package com.prisatia.rrmemberv2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MemberPromoInfo complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="MemberPromoInfo">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="PromoCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="PromoDescription" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="PromoBeginDate" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="PromoExpirationDate" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="PromoSource" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MemberPromoInfo", propOrder = {
        "promoCode",
        "promoDescription",
        "promoBeginDate",
        "promoExpirationDate",
        "promoSource"
})
public class MemberPromoInfo {

    // Unlike the s-prefixed classes, these fields are lowercase and use @XmlElement to map to
    // capitalised element names such as PromoCode. Removing an annotation changes the expected
    // element name, and that field would stay null. propOrder lists the field names, not the
    // element names.
    @XmlElement(name = "PromoCode")
    protected String promoCode;
    @XmlElement(name = "PromoDescription")
    protected String promoDescription;
    // The begin and expiration dates are xs:string. No format or ordering between them is checked.
    @XmlElement(name = "PromoBeginDate")
    protected String promoBeginDate;
    @XmlElement(name = "PromoExpirationDate")
    protected String promoExpirationDate;
    // The promo source is free text that this class does not interpret.
    @XmlElement(name = "PromoSource")
    protected String promoSource;

    /**
     * Gets the value of the promoCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getPromoCode() {
        // This returns the promo code as received, null when the element was absent.
        return promoCode;
    }

    /**
     * Sets the value of the promoCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setPromoCode(String value) {
        this.promoCode = value;
    }

    /**
     * Gets the value of the promoDescription property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getPromoDescription() {
        return promoDescription;
    }

    /**
     * Sets the value of the promoDescription property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setPromoDescription(String value) {
        this.promoDescription = value;
    }

    /**
     * Gets the value of the promoBeginDate property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getPromoBeginDate() {
        return promoBeginDate;
    }

    /**
     * Sets the value of the promoBeginDate property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setPromoBeginDate(String value) {
        this.promoBeginDate = value;
    }

    /**
     * Gets the value of the promoExpirationDate property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getPromoExpirationDate() {
        return promoExpirationDate;
    }

    /**
     * Sets the value of the promoExpirationDate property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setPromoExpirationDate(String value) {
        this.promoExpirationDate = value;
    }

    /**
     * Gets the value of the promoSource property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getPromoSource() {
        return promoSource;
    }

    /**
     * Sets the value of the promoSource property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setPromoSource(String value) {
        this.promoSource = value;
    }

}
