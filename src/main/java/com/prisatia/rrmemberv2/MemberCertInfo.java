package com.prisatia.rrmemberv2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MemberCertInfo complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="MemberCertInfo">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="sCertNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sCertDescription" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sCertIssuedDate" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sCertRedeemedDate" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sCertMailDate" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sCertExpirationDate" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MemberCertInfo", propOrder = {
        "sCertNumber",
        "sCertDescription",
        "sCertIssuedDate",
        "sCertRedeemedDate",
        "sCertMailDate",
        "sCertExpirationDate"
})
public class MemberCertInfo {

    // MemberCertInfo is a named type with no @XmlRootElement. It can appear only nested inside
    // another element and cannot be marshalled on its own as a document root. Field names are the
    // element names, and each must stay listed in propOrder. All six elements are optional
    // strings; a null field is omitted from the XML.
    protected String sCertNumber;
    protected String sCertDescription;
    // The issued, redeemed, mail and expiration dates are all xs:string. No ordering between them
    // is checked, for example expiry after issue, and no format is enforced, so they hold whatever
    // text the service sent.
    protected String sCertIssuedDate;
    // A missing redeemed date leaves this field null. An empty element gives an empty string
    // instead, and readers must treat the two cases separately.
    protected String sCertRedeemedDate;
    protected String sCertMailDate;
    protected String sCertExpirationDate;

    /**
     * Gets the value of the sCertNumber property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSCertNumber() {
        // This returns the certificate number exactly as received, with no trimming or
        // normalisation.
        return sCertNumber;
    }

    /**
     * Sets the value of the sCertNumber property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSCertNumber(String value) {
        this.sCertNumber = value;
    }

    /**
     * Gets the value of the sCertDescription property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSCertDescription() {
        return sCertDescription;
    }

    /**
     * Sets the value of the sCertDescription property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSCertDescription(String value) {
        this.sCertDescription = value;
    }

    /**
     * Gets the value of the sCertIssuedDate property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSCertIssuedDate() {
        return sCertIssuedDate;
    }

    /**
     * Sets the value of the sCertIssuedDate property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSCertIssuedDate(String value) {
        this.sCertIssuedDate = value;
    }

    /**
     * Gets the value of the sCertRedeemedDate property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSCertRedeemedDate() {
        return sCertRedeemedDate;
    }

    /**
     * Sets the value of the sCertRedeemedDate property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSCertRedeemedDate(String value) {
        this.sCertRedeemedDate = value;
    }

    /**
     * Gets the value of the sCertMailDate property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSCertMailDate() {
        return sCertMailDate;
    }

    /**
     * Sets the value of the sCertMailDate property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSCertMailDate(String value) {
        this.sCertMailDate = value;
    }

    /**
     * Gets the value of the sCertExpirationDate property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSCertExpirationDate() {
        return sCertExpirationDate;
    }

    /**
     * Sets the value of the sCertExpirationDate property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSCertExpirationDate(String value) {
        this.sCertExpirationDate = value;
    }

}
