/*
 * Wraps a CustomerOrderTax in an Info with its parent and selection, and shows the wrapped tax's
 * text.
 */
package com.valvaza;

import com.d2asystems.db.Serializable;

public class CustomerOrderTaxInfo extends Info {
  
  protected CustomerOrderTax customerOrderTax = null;
  
  public CustomerOrderTaxInfo(Serializable parent, Selection selection, CustomerOrderTax customerOrderTax) {
    // This form passes no announcer.
    this(parent, null, selection, customerOrderTax);
  }
  
  public CustomerOrderTaxInfo(Serializable parent, Announcer announcer, Selection selection, CustomerOrderTax customerOrderTax) {
    super(parent, announcer, selection);
    
    this.customerOrderTax = customerOrderTax;
  }
  
  public CustomerOrderTax getCustomerOrderTax() {
    return this.customerOrderTax;
  }
  
  public String toString() {
    // Needs a non-null tax, since the text is taken from it directly.
    return this.customerOrderTax.toString();
  }
}
