package com.alvivik.services.api.services.scheduleservice;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *          locations
 *          
 * 
 * <p>Java class for dataLocationArray complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="dataLocationArray">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="item" type="{http://services.alvivik.com/api/services/ScheduleService}dataLocation" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dataLocationArray", propOrder = {
    "item"
})
public class DataLocationArray {

    // Marked nillable, so a null entry in the list goes out as an item element with xsi:nil="true"
    // instead of being dropped, and the other entries keep their positions.
    @XmlElement(nillable = true)
    protected List<DataLocation> item;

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
     * {@link DataLocation }
     * 
     * 
     */
    public List<DataLocation> getItem() {
        // The list is created on first access. Callers never get null, and a message with no item
        // elements still reads back as an empty list.
        if (item == null) {
            item = new ArrayList<DataLocation>();
        }
        return this.item;
    }

}
