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
 *         &lt;element name="EmailsModifiedResult" type="ArrayOfReturnEmailsModified" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"emailsModifiedResult"})
@XmlRootElement(name = "EmailsModifiedResponse")
public class EmailsModifiedResponse {
    // Optional (minOccurs 0), so this field stays null when the response lacks it. Unlike the list
    // getters, no empty default is created.
    @XmlElement(name = "EmailsModifiedResult")
    protected ArrayOfReturnEmailsModified emailsModifiedResult;

    /**
     * Gets the value of the emailsModifiedResult property.
     *
     * @return possible object is
     * {@link ArrayOfReturnEmailsModified }
     */
    public ArrayOfReturnEmailsModified getEmailsModifiedResult() {
        // May return null; check it before calling getReturnEmailsModified on the result.
        return emailsModifiedResult;
    }

    /**
     * Sets the value of the emailsModifiedResult property.
     *
     * @param value allowed object is
     *              {@link ArrayOfReturnEmailsModified }
     */
    public void setEmailsModifiedResult(ArrayOfReturnEmailsModified value) {
        this.emailsModifiedResult = value;
    }

}
