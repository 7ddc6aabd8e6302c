/*
 * Adds a dateTime field to the employee-job fields inherited from DataEmpJob. JAXB writes the
 * subclass element after the inherited ones.
 */
package com.alvivik.services.api.services.empservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wsEmpJob", propOrder = {
    "date"
})
public class WsEmpJob
    extends DataEmpJob
{

    // Serialized as xs:dateTime. It stays null until it is set.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar date;

    /**
     * Gets the value of the date property.
     * 
     */
    public XMLGregorianCalendar getDate() {
        return date;
    }

    /**
     * Sets the value of the date property.
     * 
     */
    public void setDate(XMLGregorianCalendar value) {
        this.date = value;
    }

}
