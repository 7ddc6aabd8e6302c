package com.prisatia.rrtranautodisc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="VerifyPromotionResult" type="{https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/}VerifyPromotionInformation"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "verifyPromotionResult"
})
@XmlRootElement(name = "VerifyPromotionResponse")
public class VerifyPromotionResponse {

    // required=true is a schema marker only. Without schema validation the element may still be
    // missing, leaving this field null.
    @XmlElement(name = "VerifyPromotionResult", required = true)
    protected VerifyPromotionInformation verifyPromotionResult;

    /**
     * Gets the value of the verifyPromotionResult property.
     * 
     * @return
     *     possible object is
     *     {@link VerifyPromotionInformation }
     *     
     */
    public VerifyPromotionInformation getVerifyPromotionResult() {
        // JAX-WS returns this value from verifyPromotion after unwrapping the response. A null
        // here becomes a null result for the caller.
        return verifyPromotionResult;
    }

    /**
     * Sets the value of the verifyPromotionResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link VerifyPromotionInformation }
     *     
     */
    public void setVerifyPromotionResult(VerifyPromotionInformation value) {
        this.verifyPromotionResult = value;
    }

}
