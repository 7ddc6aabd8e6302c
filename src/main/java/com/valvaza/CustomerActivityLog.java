/*
 * Records one loyalty-points event for a customer at a store: the action code, the point balance
 * before and after, and a referenced object given by id and name. The convenience constructor
 * fills that reference from an order. The static getActionLabel overloads turn an action code into
 * a localized label, taken from the default resource bundle or from the bundle for a named locale.
 */
package com.valvaza;

import com.d2asystems.db.RemoteSerializableAdapter;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.StringUtils;

public class CustomerActivityLog extends RemoteSerializableAdapter {
  
  /**
   * Action codes stored in action; getActionLabel looks each one up under a resource key spelled
   * the same as the constant.
   */
  public static final int LOYALTY_EARN_POINTS = 1;
  public static final int LOYALTY_REDEEM_POINTS = 2;
  public static final int LOYALTY_POINTS_EXPIRATION = 3;
  public static final int LOYALTY_ACTIVATION_POINTS = 4;
  public static final int LOYALTY_DOB_POINTS = 6;
  public static final int LOYALTY_ACCOUNT_ANNIVERSARY_POINTS = 7;
  public static final int LOYALTY_PROMOTION_POINTS = 8;
  public static final int LOYALTY_ALLOWANCE = 9;
  
  /**
   * Ids and the action default to -1 when unset; oldPoints and newPoints default to zero.
   */
  private long storeId = -1;
  private long customerId = -1;
  private String refName = null;
  private long refId = -1;
  private int action = -1;
  private int oldPoints = 0;
  private int newPoints = 0;
  
  public CustomerActivityLog(){}
  
  public CustomerActivityLog(String remoteId, Store store, Customer customer, CustomerOrder order, int action, int oldPoints, int newPoints, String name, String description){
    // Store, customer and order must all be non-null; the order supplies both the reference id and
    // the reference name.
    this(remoteId, store.getId(), customer.getId(), order.getId(), order.getName(), action, oldPoints, newPoints, name, description);
  }
  
  public CustomerActivityLog(String remoteId, long storeId, long customerId, long refId, String refName, int action, int oldPoints, int newPoints, String name, String description){
    super();
    
    // remoteId is an inherited field set directly; name and description go through the inherited
    // setters, with a null description first replaced by StringUtils.getNonNullValue.
    this.remoteId = remoteId;
    this.storeId = storeId;
    this.customerId = customerId;
    this.refName = refName;
    this.refId = refId;
    this.action = action;
    this.oldPoints = oldPoints;
    this.newPoints = newPoints;
    setName(name);
    setDescription(StringUtils.getNonNullValue(description));
  }

  public long getStoreId(){
    return storeId;
  }

  public void setStoreId(long storeId){
    this.storeId = storeId;
  }

  public long getCustomerId(){
    return customerId;
  }

  public void setCustomerId(long customerId){
    this.customerId = customerId;
  }

  public String getRefName(){
    return refName;
  }

  public void setRefName(String refName){
    this.refName = refName;
  }

  public long getRefId(){
    return refId;
  }

  public void setRefId(long refId){
    this.refId = refId;
  }

  public int getAction(){
    return action;
  }

  public void setAction(int action){
    this.action = action;
  }

  public int getOldPoints(){
    return oldPoints;
  }

  public void setOldPoints(int oldPoints){
    this.oldPoints = oldPoints;
  }

  public int getNewPoints(){
    return newPoints;
  }

  public void setNewPoints(int newPoints){
    this.newPoints = newPoints;
  }
  
  public static String getActionLabel(int action){
    // Uses the default resource bundle instance.
    ResourceBundle resource = ResourceBundle.getInstance();    
    return getActionLabel(action, resource);
  }
  
  public static String getActionLabel(int action, String locale){
    // Same lookup, made against the bundle for the given locale string.
    ResourceBundle resource = ResourceBundle.getInstance(locale);
    return getActionLabel(action, resource);
  }
  
  private static String getActionLabel(int action, ResourceBundle resource){
    // UNKNOWN is the starting label, so any code outside the listed constants, such as the unset
    // -1 or 5, returns it.
    String label = (resource.getString("UNKNOWN"));
    
    switch(action){
      case LOYALTY_EARN_POINTS:
        label = (resource.getString("LOYALTY_EARN_POINTS"));
        break;
      case LOYALTY_REDEEM_POINTS:
        label = (resource.getString("LOYALTY_REDEEM_POINTS"));
        break;
      case LOYALTY_POINTS_EXPIRATION:
        label = (resource.getString("LOYALTY_POINTS_EXPIRATION"));
        break;
      case LOYALTY_ACTIVATION_POINTS:
        label = (resource.getString("LOYALTY_ACTIVATION_POINTS"));
        break;
      case LOYALTY_DOB_POINTS:
        label = (resource.getString("LOYALTY_DOB_POINTS"));
        break;
      case LOYALTY_ACCOUNT_ANNIVERSARY_POINTS:
        label = (resource.getString("LOYALTY_ACCOUNT_ANNIVERSARY_POINTS"));
        break;
      case LOYALTY_PROMOTION_POINTS:
        label = (resource.getString("LOYALTY_PROMOTION_POINTS"));
        break;
      case LOYALTY_ALLOWANCE:
        label = (resource.getString("LOYALTY_ALLOWANCE"));
        break;
    }
    
    return label;
  }
}
