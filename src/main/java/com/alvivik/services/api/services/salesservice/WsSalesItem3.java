package com.alvivik.services.api.services.salesservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for wsSalesItem3 complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wsSalesItem3", propOrder = {
    "businessDate",
    "transDate",
    "transTime"
})
public class WsSalesItem3
    extends DataSalesItem
{

    // The inherited DataSalesItem elements come first on the wire. The dates and time are split
    // into HsSimpleDate and HsSimpleTime, which hold no timezone. A null field is left out of the
    // output.
    protected HsSimpleDate businessDate;
    protected HsSimpleDate transDate;
    protected HsSimpleTime transTime;

    /**
     * Gets the value of the businessDate property.
     * 
     */
    public HsSimpleDate getBusinessDate() {
        return businessDate;
    }

    /**
     * Sets the value of the businessDate property.
     * 
     */
    public void setBusinessDate(HsSimpleDate value) {
        this.businessDate = value;
    }

    /**
     * Gets the value of the transDate property.
     * 
     */
    public HsSimpleDate getTransDate() {
        return transDate;
    }

    /**
     * Sets the value of the transDate property.
     * 
     */
    public void setTransDate(HsSimpleDate value) {
        this.transDate = value;
    }

    /**
     * Gets the value of the transTime property.
     * 
     */
    public HsSimpleTime getTransTime() {
        return transTime;
    }

    /**
     * Sets the value of the transTime property.
     * 
     */
    public void setTransTime(HsSimpleTime value) {
        this.transTime = value;
    }

}
