package com.alvivik.services.api.services.empservice;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wsEmployeeArray", propOrder = {
    "item"
})
public class WsEmployeeArray {

    // Because of nillable, entries may arrive as null after unmarshalling, so check each
    // WsEmployee before reading its fields.
    @XmlElement(nillable = true)
    protected List<WsEmployee> item;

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
     * {@link WsEmployee }
     * 
     * 
     */
    public List<WsEmployee> getItem() {
        // Creating the list here means getItem never returns null. Leaving it empty sends no item
        // elements at all.
        if (item == null) {
            item = new ArrayList<>();
        }
        return this.item;
    }

}
