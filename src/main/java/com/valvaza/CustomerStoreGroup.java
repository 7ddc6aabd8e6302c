/*
 * Groups stores and blocks the deletion of any store that belongs to the group. Adding a store
 * registers the group as a delete-veto listener on that store's serializer, and removing it
 * unregisters, so listener registration follows the membership list. Deleting a member then throws
 * a DeleteVetoException with a localized message naming the store and the group.
 */
package com.valvaza;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.db.DeleteVetoListener;
import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.ResourceBundle;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Enumeration;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CustomerStoreGroup extends SerializableAdapter implements DeleteVetoListener {
 
  protected Vector<Store> stores = new Vector<Store>();
  
  
  public synchronized void add(Store store) {
    
    // Null and duplicates are ignored, so each store is listed and registered at most once.
    if (store != null && !stores.contains( store )) {
      stores.addElement( store );
      store.getSerializer().addDeleteVetoListener( this );
      updated = true; 
    }
  }
  
  public synchronized void remove(Store store) {

    if (stores.remove( store )) {
      store.getSerializer().removeDeleteVetoListener( this );
      updated = true; 
    }
  }
  
  public synchronized void removeAllStores() {
    
    if (stores.size() > 0) {
      for (Store s : stores) {
        // Listeners are removed before the list is emptied, so no store keeps vetoing for a group
        // it has left.
        s.getSerializer().removeDeleteVetoListener( this );
      }
      stores.removeAllElements();
      updated = true; 
    }
  }
  
  public boolean contains(Store store) {
    return stores.contains( store );
  }
    
  @JsonProperty
  public Vector<Store> getStores() {
    // Returns the live vector, not a copy; changing it directly skips listener registration.
    return this.stores;
  }
  
  @JsonIgnore
  public int getStoreCount() {
    return this.stores.size();
  }
  
  @JsonIgnore
  public String getStoreIds() {

    StringBuilder sb = new StringBuilder();

    // Builds a comma-separated id list: stores with ids 3 and 7 give "3,7", and no stores give an
    // empty string.
    for (Enumeration e = this.stores.elements(); e.hasMoreElements();)
    {
      Store s = (Store)e.nextElement();
      
      if (sb.length() > 0) {
        sb.append( "," );
      }
      sb.append( s.getId() );
    }
    
    return sb.toString();
  }

  @Override
  public void deleting(EventObject event) throws DeleteVetoException
  {
    Object obj = event.getSource();
    // Only a store still in this group is vetoed; events from any other source pass through.
    if ((obj instanceof Store) && stores.contains( obj ))
    {
      String[] parms = {((Store)obj).getName(), this.getName()};
      throw new DeleteVetoException(this, ResourceBundle.getInstance().getString("STORE_GROUP_STORE_X_IS_PART_OF_STORE_GROUP_Y", parms));
    }
  }
  
  

}
