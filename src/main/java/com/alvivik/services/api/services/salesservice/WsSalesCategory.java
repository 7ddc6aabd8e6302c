package com.alvivik.services.api.services.salesservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for wsSalesCategory complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wsSalesCategory", propOrder = {
    "extId",
    "groupLevel",
    "salesCategoryName"
})
public class WsSalesCategory {

    // All three fields map straight to elements. extId and groupLevel read as 0 and false when
    // absent, while salesCategoryName stays null.
    protected int extId;
    protected boolean groupLevel;
    protected String salesCategoryName;

    /**
     * Gets the value of the extId property.
     * 
     */
    public int getExtId() {
        return extId;
    }

    /**
     * Sets the value of the extId property.
     * 
     */
    public void setExtId(int value) {
        this.extId = value;
    }

    /**
     * Gets the value of the groupLevel property.
     * 
     */
    public boolean isGroupLevel() {
        return groupLevel;
    }

    /**
     * Sets the value of the groupLevel property.
     * 
     */
    public void setGroupLevel(boolean value) {
        this.groupLevel = value;
    }

    /**
     * Gets the value of the salesCategoryName property.
     * 
     */
    public String getSalesCategoryName() {
        return salesCategoryName;
    }

    /**
     * Sets the value of the salesCategoryName property.
     * 
     */
    public void setSalesCategoryName(String value) {
        this.salesCategoryName = value;
    }

}
