/*
 * Holds one tax rule's settings (a type code, a whole-number percentage, a rounding method and two
 * flags) and exposes them to JSON through its annotated getters and setters, while XML binding
 * maps nothing unless annotated. Each setter also sets the inherited updated field. equals
 * compares name and settings, and clone copies them into a fresh instance.
 */
package com.valvaza;

import com.d2asystems.db.SerializableAdapter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class TaxAdapter extends SerializableAdapter implements Cloneable {

    /**
     * Type codes for the type field; TAX_CUSTOM equals the default type value of -1.
     */
    public static final int TAX_CUSTOM = -1;
    public static final int TAX_RESORT = 1;
    public static final int TAX_CITY = 2;
    public static final int TAX_COUNTY = 3;
    public static final int TAX_STATE = 4;
    public static final int TAX_PROVINCE = 5;
    public static final int TAX_COUNTRY = 6;

    /**
     * Codes for roundingMethod.
     */
    public static final int TAX_ROUNDING_METHOD_FLOOR = 1;
    public static final int TAX_ROUNDING_METHOD_ROUND = 2;
    public static final int TAX_ROUNDING_METHOD_CEIL = 3;

    protected int percentage = 0;
    protected int type = -1;
    /**
     * New instances round by ceiling until setRoundingMethod changes it.
     */
    protected int roundingMethod = TAX_ROUNDING_METHOD_CEIL;
    protected boolean beforeLoyalty = false;
    protected boolean taxGratuity = false;

    @JsonProperty
    public void setType(int type) {
        this.type = type;
        updated = true;
    }

    @JsonProperty
    public void setPercentage(int percentage) {
        this.percentage = percentage;
        updated = true;
    }

    @JsonProperty
    public void setRoundingMethod(int roundingMethod) {
        this.roundingMethod = roundingMethod;
        updated = true;
    }

    @JsonProperty
    public void setBeforeLoyalty(boolean beforeLoyalty) {
        this.beforeLoyalty = beforeLoyalty;
        updated = true;
    }

    @JsonProperty
    public void setTaxGratuity(boolean taxGratuity) {
        // Unlike the other setters, this sets updated only when the value actually changes, so
        // passing the current value leaves updated as it was.
        if (this.taxGratuity != taxGratuity) {
            this.taxGratuity = taxGratuity;
            updated = true;
        }
    }

    @JsonProperty
    public int getType() {
        return type;
    }

    @JsonProperty
    public int getPercentage() {
        return percentage;
    }

    @JsonProperty
    public int getRoundingMethod() {
        return roundingMethod;
    }

    @JsonProperty
    public boolean isBeforeLoyalty() {
        return beforeLoyalty;
    }

    @JsonProperty
    public boolean isTaxGratuity() {
        return taxGratuity;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        boolean equal = false;
        if (!(o instanceof TaxAdapter)) {
            equal = false;
        } else {
            // Names match when both are null or when name.equals holds; the cast works because o
            // is known to be a TaxAdapter here.
            boolean nameEqual = name == null
                    ? (((SerializableAdapter) o).getName() == null ? true : false)
                    : name.equals(((SerializableAdapter) o).getName());
            // Type is not compared, so two taxes differing only in type code count as equal.
            if (o instanceof TaxAdapter && nameEqual &&
                    ((TaxAdapter) o).getPercentage() == percentage &&
                    ((TaxAdapter) o).getRoundingMethod() == roundingMethod &&
                    ((TaxAdapter) o).isBeforeLoyalty() == beforeLoyalty &&
                    ((TaxAdapter) o).isTaxGratuity() == taxGratuity)
                equal = true;
        }
        return equal;
    }

    @Override
    public Object clone() {
        // Builds a new instance instead of calling super.clone, copying name, description and the
        // five settings; updated is not copied.
        TaxAdapter obj = new TaxAdapter();
        obj.name = name;
        obj.description = description;
        obj.percentage = percentage;
        obj.type = type;
        obj.roundingMethod = roundingMethod;
        obj.beforeLoyalty = beforeLoyalty;
        obj.taxGratuity = taxGratuity;
        return obj;
    }

}
