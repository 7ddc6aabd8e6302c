/*
 * An order-level tax record that can be compared, cloned and filled from a Tax. Two records are
 * equal when the other is a CustomerOrderTax with the same name, percentage, rounding method and
 * before-loyalty and gratuity flags. Description and type play no part in equality.
 */
package com.valvaza;

import com.d2asystems.db.SerializableAdapter;
import com.fasterxml.jackson.annotation.JsonInclude;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CustomerOrderTax extends TaxAdapter {

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        boolean equal = false;
        if (o != null) {
            // Names match when both are null or when they are equal strings.
            boolean nameEqual = (this.name == null) ? (((SerializableAdapter) o).getName() == null) : this.name.equals(((SerializableAdapter) o).getName());
            if ((o instanceof CustomerOrderTax) && (nameEqual) && (((CustomerOrderTax) o).getPercentage() == this.percentage)) {
                equal = (((CustomerOrderTax) o).getRoundingMethod() == this.roundingMethod) && (((CustomerOrderTax) o).isBeforeLoyalty() == this.beforeLoyalty) && (((CustomerOrderTax) o).isTaxGratuity() == this.taxGratuity);
            } 
        }
        return equal;
    }

    @Override
    public Object clone() {
        // The clone is a fresh instance that gets only these tax settings; any other inherited
        // state keeps its default.
        CustomerOrderTax obj = new CustomerOrderTax();

        obj.name = this.name;
        obj.description = this.description;
        obj.percentage = this.percentage;
        obj.type = this.type;
        obj.roundingMethod = this.roundingMethod;
        obj.beforeLoyalty = this.beforeLoyalty;
        obj.taxGratuity = this.taxGratuity;
        return obj;
    }

    /**
     * Copies the same seven settings as clone, taking them from a Tax.
     */
    public void copy(Tax tax) {
        this.name = tax.getName();
        this.description = tax.getDescription();
        this.percentage = tax.getPercentage();
        this.type = tax.getType();
        this.roundingMethod = tax.getRoundingMethod();
        this.beforeLoyalty = tax.isBeforeLoyalty();
        this.taxGratuity = tax.isTaxGratuity();
    }
}
