/*
 * Records a deposit that a user took for a customer, with its amount, the balance still available
 * and a void marker. Setting voidBy voids the deposit. After that getAvailable reports zero, while
 * the stored balance stays as it was.
 */
package com.valvaza;

import com.d2asystems.db.SerializableAdapter;

public class Deposit extends SerializableAdapter {
  protected int type = 6;
  protected long amount = 0;      //amount of this deposit
  protected long available = 0;   //amount still available; reported as 0 once voided
  protected String account = null;
  protected String approval = null; //approval code
  protected String reference = null;    
  
  protected User receivedBy = null;    
  protected User voidBy = null;
  protected Customer customer;
  
  
  public Deposit(User receivedBy, Customer customer) { 
    // Amount and available both start at zero, so the first setAmount call sets available to the
    // full amount.
    this.receivedBy = receivedBy;
    this.customer = customer;
  }
  
  public Customer getCustomer(){ return customer; } 
  public User getReceivedBy(){ return receivedBy; }
  public void setType(int type){ this.type = type; }
  public int getType(){ return type; }
  
  /*
   * Changes the amount and shifts available by the same difference
   */
  public void setAmount(long amount){ 
    // Shifts available by the change in amount: with amount 100 and 40 available, setting 150
    // leaves 90 available and setting 80 leaves 20.
    this.available -= this.amount - amount;
    this.amount = amount; 
    updated = true; 
  }
  public long getAmount(){ return amount; }
  public void setAvailable(long available){ this.available = available; updated = true; }
  public void setVoidBy(User manager){ this.voidBy = manager; updated = true; }
  public long getAvailable(){ return (voidBy == null) ? available : 0; }
  public void setAccount(String account){ this.account = account; updated = true; }
  public String getAccount(){ return account; }
  public void setReference(String reference){ this.reference = reference; updated = true; }
  public String getReference(){ return reference; }  
  public void setApproval(String approval){ this.approval = approval; updated = true; }
  public String getApproval(){ return approval; }  
  public User getVoidBy(){ return voidBy; }
  /**
   * Void means a voiding user is set; setting voidBy back to null makes the deposit count as not
   * void again.
   */
  public boolean isVoid(){ return (voidBy != null); }
}
