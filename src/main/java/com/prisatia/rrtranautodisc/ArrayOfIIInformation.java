package com.prisatia.rrtranautodisc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfIIInformation complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfIIInformation">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="IIInformation" type="{https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/}IIInformation" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfIIInformation", propOrder = {
    "iiInformation"
})
public class ArrayOfIIInformation {

    // Each entry becomes one IIInformation element inside this type. A null or empty list writes
    // none, and after unmarshalling the list keeps the order of the elements received.
    @XmlElement(name = "IIInformation")
    protected List<IIInformation> iiInformation;

    /**
     * Gets the value of the iiInformation property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the iiInformation property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getIIInformation().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link IIInformation }
     * 
     * 
     */
    public List<IIInformation> getIIInformation() {
        // The list is created lazily, so this never returns null. With no setter, entries are
        // added to the returned list itself.
        if (iiInformation == null) {
            iiInformation = new ArrayList<IIInformation>();
        }
        return this.iiInformation;
    }

}
