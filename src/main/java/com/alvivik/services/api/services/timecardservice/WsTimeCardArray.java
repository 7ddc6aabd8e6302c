package com.alvivik.services.api.services.timecardservice;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for wsTimeCardArray complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="wsTimeCardArray">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="item" type="{http://services.alvivik.com/api/services/TimeCardService}wsTimeCard" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wsTimeCardArray", propOrder = {
    "item"
})
public class
    WsTimeCardArray
{

    // Every card is written as a repeated element named item. Because of nillable, a null entry is
    // sent as a nil item rather than skipped, so readers may receive null entries.
    @XmlElement(nillable = true)
    protected List<WsTimeCard> item;

    /**
     * Gets the value of the item property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the item property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getItem().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link WsTimeCard }
     * 
     * 
     */
    public List<WsTimeCard> getItem() {
        // The list is created lazily, so this getter never returns null. An empty array and an
        // absent one read the same, and callers add cards to this live list.
        if (item == null) {
            item = new ArrayList<WsTimeCard>();
        }
        return this.item;
    }

}
