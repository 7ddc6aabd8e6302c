package com.prisatia.rrtranautodisc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfMyTransaction complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfMyTransaction">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="MyTransaction" type="{https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/}MyTransaction" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfMyTransaction", propOrder = {
    "myTransaction"
})
public class ArrayOfMyTransaction {

    // Each entry is written as one MyTransaction element inside the wrapper, in list order. A null
    // or empty list writes no product lines.
    @XmlElement(name = "MyTransaction")
    protected List<MyTransaction> myTransaction;

    /**
     * Gets the value of the myTransaction property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the myTransaction property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMyTransaction().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MyTransaction }
     * 
     * 
     */
    public List<MyTransaction> getMyTransaction() {
        // The list is created on first use and returned live. Adding to it changes what the owning
        // request sends, and no setter exists to replace it.
        if (myTransaction == null) {
            myTransaction = new ArrayList<MyTransaction>();
        }
        return this.myTransaction;
    }

}
