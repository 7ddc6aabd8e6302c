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
 *         &lt;element name="VerifyCertificateResult" type="{https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/}VerifyCertificateInformation"/&gt;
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
    "verifyCertificateResult"
})
@XmlRootElement(name = "VerifyCertificateResponse")
public class VerifyCertificateResponse {

    // required=true only marks the element as mandatory in the schema. JAXB does not validate on
    // unmarshalling unless a schema is set, so the field can still be null.
    @XmlElement(name = "VerifyCertificateResult", required = true)
    protected VerifyCertificateInformation verifyCertificateResult;

    /**
     * Gets the value of the verifyCertificateResult property.
     * 
     * @return
     *     possible object is
     *     {@link VerifyCertificateInformation }
     *     
     */
    public VerifyCertificateInformation getVerifyCertificateResult() {
        // JAX-WS unwraps this value as the return of verifyCertificate. A null here reaches the
        // caller as a null result.
        return verifyCertificateResult;
    }

    /**
     * Sets the value of the verifyCertificateResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link VerifyCertificateInformation }
     *     
     */
    public void setVerifyCertificateResult(VerifyCertificateInformation value) {
        this.verifyCertificateResult = value;
    }

}
