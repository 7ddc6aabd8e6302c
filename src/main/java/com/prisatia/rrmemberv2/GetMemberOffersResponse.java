package com.prisatia.rrmemberv2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <p/>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="GetMemberOffersResult" type="ReturnMemberOffers"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"getMemberOffersResult"})
@XmlRootElement(name = "GetMemberOffersResponse")
public class GetMemberOffersResponse {
    // required = true marks the element mandatory in the schema, but JAXB does not reject a
    // missing element on unmarshal by default, so this field can still be null.
    @XmlElement(name = "GetMemberOffersResult", required = true)
    protected ReturnMemberOffers getMemberOffersResult;

    /**
     * Gets the value of the getMemberOffersResult property.
     *
     * @return possible object is
     * {@link ReturnMemberOffers }
     */
    public ReturnMemberOffers getGetMemberOffersResult() {
        // Returns whatever was unmarshalled or set, which may be null.
        return getMemberOffersResult;
    }

    /**
     * Sets the value of the getMemberOffersResult property.
     *
     * @param value allowed object is
     *              {@link ReturnMemberOffers }
     */
    public void setGetMemberOffersResult(ReturnMemberOffers value) {
        this.getMemberOffersResult = value;
    }

}
