/*
 * Describes the Void transaction for the host message layer: name "Void", transaction code "05",
 * and empty field lists. So getFieldCount returns 0, getFields enumerates nothing, and isRequired
 * and isSeparated are false for any name.
 */
package com.valvaza.terminal.ingenico.telium;

import com.d2asystems.host.MetaData;

import java.util.Enumeration;
import java.util.Vector;

public class Void implements MetaData {

  private static final String name = "Void";
  private static final String transactionCode = "05";
  private static final Vector order = new Vector();
  private static final Vector required = new Vector();
  private static final Vector separated = new Vector();

  public String getName() { return(name); }

  public String getTransactionCode() { return(transactionCode); }

  /**
   * Every field reports precision 0.
   */
  public int getPrecision(String name) { return(0); }

  public int getFieldCount() { return(order.size()); }

  public Enumeration getFields() { return(order.elements()); }

  public boolean isRequired(String name) { return(required.contains(name)); }

  public boolean isSeparated(String name) { return(separated.contains(name)); }

}//end Void
