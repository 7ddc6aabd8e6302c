package com.alvivik.services.api.services.empservice;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wsJobArray", propOrder = {
    "item"
})
public class WsJobArray {

    // An entry may be written as xsi:nil, so lists read back from the service can contain null
    // WsJob entries.
    @XmlElement(nillable = true)
    protected List<WsJob> item;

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
     * {@link WsJob }
     * 
     * 
     */
    public List<WsJob> getItem() {
        // The list is created lazily and shared live, so adding through getItem changes what is
        // serialised.
        if (item == null) {
            item = new ArrayList<>();
        }
        return this.item;
    }

}
