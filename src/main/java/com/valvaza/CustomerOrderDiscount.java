/*
 * Represents a discount applied to a customer order: an amount, the loyalty points it needs, and
 * the users who gave and authorized it. In JSON these users appear only as ids, through private
 * accessors. Reading JSON resolves each id back to a User for the store held in the current
 * thread's ThreadContext, so that context must be set during deserialization. isEquivalent
 * compares two discounts by content, and copy fills one from a Discount template.
 */
package com.valvaza;

import com.d2asystems.db.RemoteSerializableAdapter;
import com.d2asystems.util.StringUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.valvaza.rest.ThreadContext;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CustomerOrderDiscount extends RemoteSerializableAdapter {

  protected long amount = 0;
  /**
   * -1 is the unset default; its setter flags updated only on a change, while setAmount always
   * flags.
   */
  protected int loyaltyPointsNeeded = -1;
  protected User discBy = null;
  protected User authBy = null;
 
  /** Optional link to the order */
  protected CustomerOrder order = null;
 
  public CustomerOrderDiscount() {
    
  }
  
  public CustomerOrderDiscount(CustomerOrder order) {
    this.order = order;
  }
  
  @JsonProperty
  public void setAmount(long amount) {
    this.amount = amount;
    this.updated = true;
  }

  
  @JsonProperty
  public long getAmount() {
    return this.amount;
  }
  
  @JsonProperty
  public int getLoyaltyPointsNeeded(){
    return loyaltyPointsNeeded;
  }
  
  @JsonProperty
  public void setLoyaltyPointsNeeded(int loyaltyPointsNeeded){
    if(this.loyaltyPointsNeeded != loyaltyPointsNeeded){
      this.loyaltyPointsNeeded = loyaltyPointsNeeded;
      updated = true;
    }
  }
  
  @JsonIgnore
  public void setDiscBy(User user) {
    this.discBy = user;
    this.updated = true;
  }
  
  @JsonIgnore
  public User getDiscBy() {
    return this.discBy;
  }
  
  @JsonIgnore
  public void setAuthBy(User user) {
    this.authBy = user;
    this.updated = true;
  }
  
  @JsonIgnore
  public User getAuthBy() {
    return this.authBy;
  }
  
  /**
   * Shares the JSON name of the ignored getDiscBy, so output carries the user's id, or omits the
   * field under NON_NULL when no user is set.
   */
  @JsonProperty("discBy")
  private Long getDiscById() {
    return (this.discBy == null ? null : this.discBy.getId());
  }
  
  @JsonProperty("discBy")
  private void setDiscById(Long id) {
    // Null clears the user; otherwise the id is looked up through ObjectFactoryImpl with the store
    // id of the current ThreadContext.
    setDiscBy((id == null ? null : ObjectFactoryImpl.getInstance().getUser(ThreadContext.get().getStoreId(), id)));
  }
  
  @JsonProperty("authBy")
  private Long getAuthById() {
    return (this.authBy == null ? null : this.authBy.getId());
  }
  
  @JsonProperty("authBy")
  private void setAuthById(Long id) {
    setAuthBy((id == null ? null : ObjectFactoryImpl.getInstance().getUser(ThreadContext.get().getStoreId(), id)));
  }
    
  
  /**
   * Link a discount to the order.
   * 
   * @param order
   */
  protected void setOrder(CustomerOrder order) {
    this.order = order;
    this.updated = true;
  }
  
  public CustomerOrder getOrder() {
    return this.order;
  }
   
  /** Compare if items are equivalent */
  public boolean isEquivalent(Object obj) {
    
    boolean equivalent = false;
    
    // isInstance on this runtime class accepts the same class or a subclass; anything else,
    // including null, is not equivalent.
    if (this.getClass().isInstance( obj )) {
      CustomerOrderDiscount disc = (CustomerOrderDiscount)obj;
      // Names and descriptions are compared after getNonNullValue, so null is treated as that
      // replacement value; users are compared by reference, so two distinct User objects never
      // match; loyalty points and the linked order are not compared.
      equivalent = (
        StringUtils.getNonNullValue( this.name ).equals( StringUtils.getNonNullValue( disc.getName()) ) &&
        amount == disc.getAmount() &&
        discBy == disc.getDiscBy() &&
        authBy == disc.getAuthBy() &&
        StringUtils.getNonNullValue( this.description ).equals( StringUtils.getNonNullValue( disc.getDescription()) )
      );
    } else {
      equivalent = false;
    }
     
    return equivalent;
  }
  
  
  /**
   * Copy a discount settings to the current order discount
   * 
   * @param discount
   */public void copy(Discount discount, User discBy, User authBy) {
    // Writes the fields directly, so unlike the setters it leaves the updated flag untouched.
    this.name = discount.getName();
    this.description = discount.getDescription();
    this.amount = discount.getAmount(); 
    this.discBy = discBy;  
    this.authBy = authBy;
  }

}
