package com.alvivik.services.api.services.salesservice;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for wsSalesItemArray complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wsSalesItemArray", propOrder = {
    "item"
})
public class WsSalesItemArray {

    // Because entries are nillable, the unmarshalled list can hold null elements, so check each
    // item before use.
    @XmlElement(nillable = true)
    protected List<WsSalesItem> item;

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
     * {@link WsSalesItem }
     * 
     * 
     */
    public List<WsSalesItem> getItem() {
        // The list is created lazily, so getItem never returns null. An absent element and an
        // empty list look the same, and items added here are marshalled.
        if (item == null) {
            item = new ArrayList<WsSalesItem>();
        }
        return this.item;
    }

}
