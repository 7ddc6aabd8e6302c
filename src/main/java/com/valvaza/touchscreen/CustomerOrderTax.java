/*
 * Touchscreen tax entry presented as a tax exemption: clone copies its tax settings into a new
 * object, and toString labels it as an exemption followed by its name.
 */
package com.valvaza.touchscreen;

import com.fasterxml.jackson.annotation.JsonInclude;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.NONE) @JsonInclude(JsonInclude.Include.NON_NULL)
public class CustomerOrderTax extends com.valvaza.CustomerOrderTax
{
    public CustomerOrderTax()
    {
    }

    public CustomerOrderTax(long id)
    {
        this.id = id;
    }

    public Object clone()
    {
        // The copy is built with the no-argument constructor, so its id is not copied and stays at
        // its default.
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

    @Override
    public String toString()
    {
        return ValvaZa.getResourceBundle().getString("TAX_EXEMPTION") + " (" + name + ")";
    }
}
