package com.alvivik.services.api.services.empservice;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wsEmpJobArray", propOrder = {
    "item"
})
public class WsEmpJobArray {

    // nillable lets an entry be sent as xsi:nil. An unmarshalled list can therefore hold null
    // entries, so check each one before use.
    @XmlElement(nillable = true)
    protected List<WsEmpJob> item;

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
     * {@link WsEmpJob }
     * 
     * 
     */
    public List<WsEmpJob> getItem() {
        // The list is created on first access, so callers never get null. An empty list and a
        // never-touched one serialise the same way, with no item elements.
        if (item == null) {
            item = new ArrayList<>();
        }
        return this.item;
    }

}
