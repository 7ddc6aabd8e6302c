package com.alvivik.services.api.services.scheduleservice;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 		wrapper class for List serialization for SOAP
 * 	
 * 
 * <p>Java class for wsScheduleItem2Array complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="wsScheduleItem2Array">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="item" type="{http://services.alvivik.com/api/services/ScheduleService}wsScheduleItem2" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wsScheduleItem2Array", propOrder = {
    "item"
})
public class WsScheduleItem2Array {

    // Marked nillable, so a null entry is sent as an item element with xsi:nil="true" and not
    // skipped. List positions are therefore kept on the wire.
    @XmlElement(nillable = true)
    protected List<WsScheduleItem2> item;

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
     * {@link WsScheduleItem2 }
     * 
     * 
     */
    public List<WsScheduleItem2> getItem() {
        // Created lazily, so the getter never returns null. A response with no items reads back as
        // an empty list.
        if (item == null) {
            item = new ArrayList<WsScheduleItem2>();
        }
        return this.item;
    }

}
