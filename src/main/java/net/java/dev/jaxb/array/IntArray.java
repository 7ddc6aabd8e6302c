package net.java.dev.jaxb.array;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for intArray complex type: an int[] sent as a list of item elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "intArray", propOrder = {
    "item"
})
public class IntArray {

    @XmlElement(nillable = true)
    protected List<Integer> item;

    public List<Integer> getItem() {
        if (item == null) {
            item = new ArrayList<Integer>();
        }
        return this.item;
    }

}
