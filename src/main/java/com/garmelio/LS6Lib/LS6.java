/*
 * Wraps a COM object for Java. Constructors either create a new instance from ClassID through
 * ComLib.coCreateInstance or wrap an existing pointer or IUnknown, and the static factories return
 * null for a zero pointer or null IUnknown. Each listener is wrapped in a _DLS6EventsHandlerImpl,
 * advised on this object with _DLS6Events.DIID, and kept in eventHandlers so the remove call can
 * find it and unadvise it.
 */
package com.garmelio.LS6Lib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.ComLib;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;
import com.garmelio.LS6Lib.impl._DLS6EventsHandlerImpl;
import com.garmelio.LS6Lib.jcw._DLS6JCW;

import java.util.Vector;

public class LS6 extends _DLS6JCW  implements  _DLS6 {
/**
 * Class GUID passed to coCreateInstance by the two creating constructors; its last eight bytes
 * match those of _DLS6.DIID and _DLS6Events.DIID, and only the first field differs.
 */
public static Guid ClassID = new Guid(0x785C818E, (short)0x3B27, (short)0x11D6, new char[] {0x85, 0xF9, 0x52, 0x54, 0x4C, 0x19, 0x4B, 0x3E});

  /**
   *   Static cast function from comptr to a LS6 java class
   *   This is not a checked cast, fails if the comptr is not a LS6
   **/
  public static LS6    getLS6FromComPtr(int comPtr, boolean bAddRef)    throws ComJniException
  {
    return  (comPtr == 0) ? null : new LS6(comPtr, bAddRef);
  }

  public static LS6    getLS6FromComPtr(int comPtr)    throws ComJniException
  {
    return  (comPtr == 0) ? null : new LS6(comPtr);
  }

  public static LS6    getLS6FromUnknown(IUnknown unk)    throws ComJniException
  {
    return  (unk == null) ? null : new LS6(unk);
  }

  public static LS6   convertComPtrToLS6(int comPtr, boolean releaseComPtr)  throws ComJniException
  {
    // Unlike the other factories, this one passes true for useQI and forwards releaseComPtr to the
    // three-argument constructor.
    return  (comPtr == 0) ? null : new LS6(comPtr, true, releaseComPtr);
  }

  protected LS6(int comPtr, boolean bAddRef)
    throws ComJniException
  {
    super(comPtr, bAddRef);
  }

  protected LS6(int comPtr)
    throws ComJniException
  {
    super(comPtr);
  }

  public LS6(IUnknown unk)
    throws ComJniException
  {
    super(unk);
  }

  protected LS6(int comPtr, boolean useQI, boolean releaseComPtr)
    throws ComJniException
  {
    super(comPtr, useQI, releaseComPtr);
  }

    /**
     * Both creating constructors request IDispatch.IID and pass false as the second superclass
     * argument, the same flag that the two-argument factory takes as bAddRef.
     */
    public LS6(short Context)
      throws ComJniException
    { super(ComLib.coCreateInstance(ClassID, IDispatch.IID, Context), false); }

    public LS6()
      throws ComJniException
    { super(ComLib.coCreateInstance(ClassID, IDispatch.IID), false); }


    /**
     * Holds one handler per successful add call, so a listener added twice has two entries.
     */
    Vector                  eventHandlers = new Vector();

    public void add_DLS6EventsListener(_DLS6Events listener)
      throws ComJniException
    {
      _DLS6EventsHandlerImpl  eHandler = new _DLS6EventsHandlerImpl(listener);
      // Advise runs before the handler is stored, so if it throws, the handler is never kept and
      // there is nothing to remove.
      eHandler.advise(this, _DLS6Events.DIID);
      eventHandlers.addElement(eHandler);
    }

    public void remove_DLS6EventsListener(_DLS6Events listener)
      throws ComJniException
    {
      int i;
      // Matches by reference (==, not equals) and stops at the first match, so one remove call
      // undoes only one of several registrations of the same listener.
      for (i = 0; i < eventHandlers.size(); i++) {
        if (((_DLS6EventsHandlerImpl)eventHandlers.elementAt(i)).listener == listener) break;
      }
      if (i < eventHandlers.size()) {
        ((_DLS6EventsHandlerImpl)eventHandlers.elementAt(i)).unAdvise(this);
        eventHandlers.removeElementAt(i);
      }
      else throw new IllegalArgumentException();
    }
}
