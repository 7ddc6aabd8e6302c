/*
 * Describes the Zero Gift Card Balance transaction with code "61". It declares fields 001 and 003
 * in that order, both separated and only 001 required.
 */
package com.valvaza.terminal.ingenico.telium;

import com.d2asystems.host.MetaData;

import java.util.Enumeration;
import java.util.Vector;

public class ZeroGiftCardBalance implements MetaData {

  private static final String name = "Zero Gift Card Balance";
  private static final String transactionCode = "61";
  private static final Vector order = new Vector();
  private static final Vector required = new Vector();
  private static final Vector separated = new Vector();

  static {
    order.addElement("001");
    // Being absent from required makes isRequired("003") false while it still appears in order and
    // separated.
    order.addElement("003");//Optional

    separated.addElement("001");
    separated.addElement("003");//Optional

    required.addElement("001");
  }

  public String getName() { return(name); }

  public String getTransactionCode() { return(transactionCode); }

  public int getPrecision(String name) { return(0); }

  public int getFieldCount() { return(order.size()); }

  public Enumeration getFields() { return(order.elements()); }

  public boolean isRequired(String name) { return(required.contains(name)); }

  public boolean isSeparated(String name) { return(separated.contains(name)); }

}//end ZeroGiftCardBalance
