/*
 * Keeps delete-veto listeners that are a Selection, CustomerOrder or Payment in a separate
 * transient list, and passes all other listeners to the base adapter. On a delete, fireDeleting
 * tells that list first and then the base class's listeners. A DeleteVetoException thrown by any
 * listener stops the delete before the remaining listeners are told.
 */
package com.valvaza.touchscreen;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.db.DeleteVetoListener;
import com.d2asystems.db.Serializable;
import com.d2asystems.util.EventObject;
import com.valvaza.Selection;

import java.util.Enumeration;
import java.util.Vector;

public class SerializerAdapter extends com.d2asystems.db.SerializerAdapter
{
  /**
   * Transient, so it is not serialized. After deserialization it is null until getTVetoListeners
   * creates it again.
   */
  private transient Vector tVetoListeners;

  public SerializerAdapter(Serializable serializable)
  {
    super(serializable);
  }

  private synchronized Vector getTVetoListeners()
  {
    if (tVetoListeners == null)
      tVetoListeners = new Vector();

    return tVetoListeners;
  }

  public synchronized void addDeleteVetoListener(DeleteVetoListener l)
  {
    if (l instanceof Selection || l instanceof com.valvaza.CustomerOrder || l instanceof com.valvaza.Payment)
    {
      // A null listener fails every instanceof test, so it goes to the base class. A listener
      // already in the list is not added twice.
      if (l != null && !getTVetoListeners().contains(l))
        tVetoListeners.addElement(l);
    }
    else
    {
      super.addDeleteVetoListener(l);
    }
  }

  public synchronized void removeDeleteVetoListener(DeleteVetoListener l)
  {
    if (l instanceof Selection || l instanceof com.valvaza.CustomerOrder || l instanceof com.valvaza.Payment)
    {
      getTVetoListeners().remove(l);
    }
    else
    {
      super.deleteVetoListeners.remove(l);
    }
  }

  protected synchronized void fireDeleting()
          throws DeleteVetoException
  {
    if (!getTVetoListeners().isEmpty())
    {
      EventObject event = new EventObject(serializable);

      // Iterating a clone lets listeners add or remove themselves during the loop. A veto thrown
      // here skips the base class's listeners.
      for (Enumeration l = ((Vector) tVetoListeners.clone()).elements();
           l.hasMoreElements(); )
      {
        DeleteVetoListener listener = (DeleteVetoListener) l.nextElement();
        listener.deleting(event);
      }
    }

    super.fireDeleting();
  }

}
