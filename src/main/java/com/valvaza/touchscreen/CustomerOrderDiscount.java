/*
 * Touchscreen order discount that adds id handling, a display string and hand-written binary
 * serialization to the shared discount type. writeExternal and readExternal must keep the same
 * field order: id, remote id, name, description, amount, loyalty points, discounting user id,
 * authorizing user id and last-updated time. Users are written as ids, with -1 for none, and
 * looked up again in the store on read.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.NONE) @JsonInclude(JsonInclude.Include.NON_NULL)
public class CustomerOrderDiscount extends com.valvaza.CustomerOrderDiscount implements Externalizable, SettableId
{
  protected CustomerOrderDiscount()
  {
	  
  }

  public CustomerOrderDiscount(CustomerOrder order)
  {
    super(order);
  }

  public void setId(long id)
  {
    // An id of -1 is ignored, so passing that marker keeps the current id.
    if (id != -1) this.id = id;
  }

  @JsonIgnore
  protected void setOrder(CustomerOrder order)
  {
    super.setOrder(order);
  }

  public String toStringWithoutAmount()
  {
    return getName();
  }

  @Override
  public String toString()
  {
    return toStringWithoutAmount() + " (-" + Formatter.formatAmount(getAmount()) + ")";
  }

  @Override
  public boolean equals(Object o)
  {
    // Equality is identity: two discounts with the same fields are still different, so anything
    // comparing with equals matches only the same instance.
    return this == o;
  }

  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
  {
    long discById = -1, authById = -1, orderedById = -1;

    id = in.readLong();
    remoteId = (String) in.readObject();
    name = (String) in.readObject();
    description = (String) in.readObject();
    amount = in.readLong();
    loyaltyPointsNeeded = in.readInt();

    discById = in.readLong();
    // A -1 id means no user was written; any other id is resolved through the store, so the store
    // must already hold its users when this runs.
    if (discById != -1) setDiscBy(ValvaZa.getStore().getUser(discById));
    authById = in.readLong();
    if (authById != -1) setAuthBy(ValvaZa.getStore().getUser(authById));
    lastUpdated = in.readLong();
  }

  public void writeExternal(ObjectOutput out) throws IOException
  {
    out.writeLong(id);
    out.writeObject(remoteId);
    out.writeObject(name);
    // A null description is written as an empty string and therefore reads back as empty, not
    // null.
    out.writeObject(description == null ? "" : description);
    out.writeLong(amount);
    out.writeInt(loyaltyPointsNeeded);
    out.writeLong(discBy == null ? -1 : discBy.getId());
    out.writeLong(authBy == null ? -1 : authBy.getId());
    out.writeLong(lastUpdated);
  }
}
