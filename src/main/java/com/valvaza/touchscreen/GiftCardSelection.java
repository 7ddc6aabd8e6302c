/*
 * Touchscreen gift card selection that adds externalization and id setting to the core class,
 * handing release and serialization to MainSelection's static helpers.
 */
package com.valvaza.touchscreen;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class GiftCardSelection
  extends com.valvaza.GiftCardSelection
  implements Externalizable, SettableId
{
  public GiftCardSelection(com.valvaza.CustomerOrder order)
  {
    super(order);
  }

  /**
   * An id of -1 is ignored, keeping the current id.
   */
  public void setId(long id)
  {
    if (id != -1L)
      this.id = id;
  }

  protected void setOrder(CustomerOrder order) {
    super.setOrder(order);
  }

  /**
   * Identity equality: two selections with the same contents are still distinct.
   */
  public boolean equals(Object o)
  {
    return (Object)this == o;
  }

  public void release()
  {
    MainSelection.release(this);
  }

  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    MainSelection.readExternal(this, in);
  }

  public void writeExternal(ObjectOutput out) throws IOException {
    MainSelection.writeExternal(this, out);
  }
}
