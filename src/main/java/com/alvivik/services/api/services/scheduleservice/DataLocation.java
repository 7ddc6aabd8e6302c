/*
 * A JAXB bean for the dataLocation XML type; with field access, locationId and name bind to child
 * elements in that order.
 */
package com.alvivik.services.api.services.scheduleservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for dataLocation complex type: one location that getLocations returns.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dataLocation", propOrder = {
    "locationId",
    "name"
})
public class DataLocation {

    // Being a primitive int, it reads 0 when it has never been set.
    protected int locationId;
    protected String name;

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int value) {
        this.locationId = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
