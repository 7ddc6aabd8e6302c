package com.alvivik.services.api.services.empservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wsEmployee", propOrder = {
    "dob",
    "hireDate",
    "termDate"
})
public class WsEmployee
    extends DataEmployee
{

    // dob, hireDate and termDate each keep date, time and zone. Any of them is null after
    // unmarshalling if its element is absent, unlike the int fields inherited from DataEmployee,
    // which fall back to 0.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar dob;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar hireDate;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar termDate;

    /**
     * Gets the value of the dob property.
     * 
     */
    public XMLGregorianCalendar getDob() {
        return dob;
    }

    /**
     * Sets the value of the dob property.
     * 
     */
    public void setDob(XMLGregorianCalendar value) {
        this.dob = value;
    }

    /**
     * Gets the value of the hireDate property.
     * 
     */
    public XMLGregorianCalendar getHireDate() {
        return hireDate;
    }

    /**
     * Sets the value of the hireDate property.
     * 
     */
    public void setHireDate(XMLGregorianCalendar value) {
        this.hireDate = value;
    }

    /**
     * Gets the value of the termDate property.
     * 
     */
    public XMLGregorianCalendar getTermDate() {
        return termDate;
    }

    /**
     * Sets the value of the termDate property.
     * 
     */
    public void setTermDate(XMLGregorianCalendar value) {
        this.termDate = value;
    }

}
