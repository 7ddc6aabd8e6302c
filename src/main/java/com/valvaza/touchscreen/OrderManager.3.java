package com.valvaza.touchscreen;
import com.d2asystems.util.EventObjectListener;
import com.d2asystems.util.ObjectSafe;
import com.d2asystems.util.ResourceBundle;
import com.valvaza.Selection;
import com.valvaza.rule.Rule;
import java.io.Externalizable;
import java.io.IOException;
import java.net.MalformedURLException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.xmlrpc.XmlRpcException;

public class OrderManager extends com.valvaza.OrderManager implements Externalizable, EventObjectListener
{
  private static int WRITE_LOCK_TIMEOUT = 500;
  private static int CHECK_GATEWAY_EVERY_N_TH_TIME = 10;

  protected ObjectSafe	orderSafe		= new ObjectSafe();

	protected Store store = null;
  protected boolean forceCallProcess = true;

  protected Exception masterOrderException = null;

  protected int checkGatewayCounter = 0;

  protected final Vector<Payment> paymentQueue = new Vector<Payment>();
  protected final Hashtable<String,String> orderQueue = new Hashtable<String,String>();
  protected final Hashtable<String, Integer> failureQueue = new Hashtable<String, Integer>();
  protected final Vector<String> tried = new Vector<String>();

public com.valvaza.MainSelection cloneSelection(CustomerOrder order, com.valvaza.MainSelection selection, boolean includingIds, boolean moveRemoteIdsToReferenceNumber)
  {
    com.valvaza.MainSelection clone = null;

    try
    {
      Class[] cParams = { com.valvaza.CustomerOrder.class };
      Object[] oParams = { order };

      // The clone is built by reflection from the source's runtime class, which needs a public
      // constructor taking a com.valvaza.CustomerOrder. Because clone is assigned before the
      // copying steps, an exception after construction returns a partly filled clone. An exception
      // during construction returns null. Either way the error is only printed and mailed.
      clone = 	(com.valvaza.MainSelection)Class.forName(selection.getClass().getName()).
              getConstructor(cParams).
              newInstance(oParams);

      initSelection(clone, !includingIds);

      cloneSelection(clone, selection);

      clone.setChangedBy(selection.getChangedBy());
      clone.setSelectionGroupRemoteId(selection.getSelectionGroupRemoteId());

  		if (includingIds)
      {
        if (clone instanceof SettableId)
          ((SettableId)clone).setId(selection.getId());
        clone.setRemoteId(selection.getRemoteId());
        clone.setLocalCreated(selection.getLocalCreated());
      }
      else
      {
        clone.setLocalCreated();
      }

      if (moveRemoteIdsToReferenceNumber)
      {
        // The source remote id is copied into the reference number. With includingIds also true,
        // the clone keeps the same remote id as well.
        clone.setReferenceNumber(selection.getRemoteId());
      }

      Enumeration defaultSidesEnum = selection.getDefaultSides();

      while (defaultSidesEnum.hasMoreElements())
        clone.addDefaultSide((Recipe)defaultSidesEnum.nextElement());

      Enumeration taxesEnum = selection.getExemptions();

      // Exemptions are mapped by name onto the target order's tax objects rather than reusing the
      // source order's.
      while (taxesEnum.hasMoreElements())
        clone.add(order.getTax(((CustomerOrderTax)taxesEnum.nextElement()).getName()));

      taxesEnum = selection.getDefaultExemptions();

      while (taxesEnum.hasMoreElements())
        clone.addDefault(order.getTax(((CustomerOrderTax)taxesEnum.nextElement()).getName()));

      for (com.valvaza.MainSelection.Side side : selection.getSides())
      {
        SideSelection c = new SideSelection(order);
        c.getSerializer(Factory.getInstance());

        cloneSelection(c, side.getSelection());

        if (includingIds)
  			{
          c.setId(side.getSelection().getId());
  				c.setRemoteId(side.getSelection().getRemoteId());
          c.setLocalCreated(side.getSelection().getLocalCreated());
        }
        else
        {
        	// Without ids, each side gets a fresh remote id from the current terminal.
        	c.setRemoteId(StoreManager.generateRemoteId(ValvaZa.getTerminal()));
          c.setLocalCreated();
        }

        if (moveRemoteIdsToReferenceNumber)
        {
          c.setReferenceNumber(side.getSelection().getRemoteId());
        }

        clone.add(c);

        // The counts are set on the side entry created by add(c), so they must follow that call.
        com.valvaza.MainSelection.Side clonedSide = clone.getSide(c);
        clonedSide.setDefaultCount(side.getDefaultCount());
        clonedSide.setExtraCount(side.getExtraCount());
      }

  		if (selection instanceof ComboSelection)
      {
        ((ComboSelection)clone).setComboItem(((ComboSelection)selection).getComboItem());

        for (com.valvaza.MainSelection m : ((ComboSelection)selection).getSelections())
        {
          // Nested selections are cloned recursively with the same flags.
          com.valvaza.MainSelection c = cloneSelection(order, m, includingIds, moveRemoteIdsToReferenceNumber);
          ((ComboSelection)clone).add(c);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Manager.sendExceptionEmail(ValvaZa.getStore().getName() + ": cloneSelection: " + (ValvaZa.getTerminal() != null ? ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")" : ""), "", e);
    }

    return clone;
  }

  public void cloneSelection(Selection clone, Selection selection)
  {
    clone.setRecipe(selection.getRecipe());
    clone.setRefId(selection.getRefId());
    clone.setMenuId(selection.getMenuId());
    clone.setName(selection.getName());
    clone.setDescription(selection.getDescription());
    clone.setPrice(selection.getPrice());
    clone.setAdditionPrice(selection.getAdditionPrice());
    clone.setSetCharge(selection.getSetCharge());
    clone.setSideCount(selection.getSideCount());
    clone.setSeat(selection.getSeat());
    clone.setCourse(selection.getCourse());
    clone.setQuantity(selection.getQuantity());
    clone.setMultiplier(selection.getMultiplier());
    clone.setOrderedBy(selection.getOrderedBy());
    clone.setComplimentaryId(selection.getComplimentaryId());
    clone.setComplimentaryName(selection.getComplimentaryName());
    clone.setComplimentaryPercentage(selection.getComplimentaryPercentage());
    clone.setComplimentaryBy(selection.getComplimentaryBy());
    clone.setComplimentaryDescription(selection.getComplimentaryDescription());
    clone.setLoyaltyBy(selection.getLoyaltyBy());
    clone.setLastUpdated(selection.getLastUpdated());
    clone.setReferenceNumber(selection.getReferenceNumber());

    CustomerOrderTax t = null, tax = null;
    Iterator iter = selection.getTaxAmounts().iterator();

    while (iter.hasNext())
    {
      t = (CustomerOrderTax)iter.next();
      tax = (CustomerOrderTax)clone.getOrder().getTax(t.getName());

      // Taxes are matched by name against the clone's order; a tax that order lacks is skipped.
      if (tax != null)
        clone.addTaxAmount(tax, selection.getTaxAmount(t).longValue());
    }

    iter = selection.getAdditionTaxAmounts().iterator();

    while (iter.hasNext())
    {
      t = (CustomerOrderTax)iter.next();
      tax = (CustomerOrderTax)clone.getOrder().getTax(t.getName());

      if (tax != null)
        clone.addAdditionTaxAmount(tax, selection.getAdditionTaxAmount(t));
    }

    Selection.Change change = null;
    int i, type, quantity;
    long charge;
    Recipe recipe;

    for (com.valvaza.Ingredient ingredient : selection.getChangedIngredients())
    {
      change = selection.getChange(ingredient);

      type = change.getType();
      quantity = change.getQuantity();
      charge = change.getCharge();
      recipe = (Recipe)change.getRecipe();
      iter = change.getTaxAmounts().iterator();

      // Types 1 and 2 remove the ingredient, passing false and true. Types 3 and 4 add it quantity
      // times, so zero or a negative quantity adds nothing; type 4 passes true. When the change's
      // recipe is not the clone's own recipe, that recipe is added with its charge instead. Any
      // other type copies only the taxes below.
      switch (type)
      {
        case 1:
          clone.remove(ingredient, false);
          break;
        case 2:
          clone.remove(ingredient, true);
          break;
        case 3:
        case 4:
          for (i = 0; i < quantity; i++)
          {
            if (clone.getRecipe() != null && clone.getRecipe().equals(recipe))
              clone.add(ingredient, type == 4);
            else
              clone.add(recipe, charge);
          }
          break;
        default:
          break;
      }

      while (iter.hasNext())
      {
        t = (CustomerOrderTax)iter.next();
        tax = (CustomerOrderTax)clone.getOrder().getTax(t.getName());
        clone.addTaxAmount(tax, change.getTaxAmount(tax).longValue());
      }
    }

    for (Selection.PreparationCharge pc : selection.getPreparationCharges())
    {
      iter = pc.getTaxAmounts().iterator();
      clone.add(pc.getPreparation(), pc.getCharge());

      while (iter.hasNext())
      {
        t = (CustomerOrderTax)iter.next();
        tax = (CustomerOrderTax)clone.getOrder().getTax(t.getName());

        if (tax != null)
          clone.addTaxAmount(pc.getPreparation(), tax, pc.getTaxAmount(t).longValue());
      }
    }

    clone.setCombineSides(selection.getCombineSides());
    clone.setHold(selection.getHold(), false);
  }

  public CustomerOrderDiscount cloneDiscount(CustomerOrder order, CustomerOrderDiscount discount, boolean includingIds)
  {
    CustomerOrderDiscount d = newDiscount(order, !includingIds);

    copyDiscountProperties(d, discount, includingIds);

    return d;
  }

  public void copyDiscountProperties(CustomerOrderDiscount destination, CustomerOrderDiscount source, boolean includingIds)
  {
	  if (includingIds)
    {
      destination.setId(source.getId());
    	destination.setRemoteId(source.getRemoteId());
    }

    destination.setName(source.getName());
    destination.setDescription(source.getDescription());
    destination.setAmount(source.getAmount());
    destination.setLoyaltyPointsNeeded(source.getLoyaltyPointsNeeded());
    destination.setDiscBy(source.getDiscBy());
    destination.setAuthBy(source.getAuthBy());
  }

  public Rule cloneRule(CustomerOrder order, Rule rule)
  {
    Rule r = null;

    try
    {
      r = (Rule)rule.getClass().newInstance();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    copyRuleProperties(r, rule);

    return r;
  }

  public void copyRuleProperties(Rule destination, Rule source)
  {
    destination.setName(source.getName());

    for (String t : source.getParamKeys())
    {
      destination.addParam(t, source.getParam(t));
    }
  }

  public Payment clonePayment(CustomerOrder order, Payment payment)
  {
    // A cloned payment always keeps the source's id and remote id.
    Payment p = newPayment(order, false);

    copyPaymentProperties(p, payment, true);

    return p;
  }

  public void copyPaymentProperties(Payment destination, Payment source, boolean includingIds)
  {
    if (includingIds)
    {
      destination.setId(source.getId());
	  	destination.setRemoteId(source.getRemoteId());
    }

    destination.setName(source.getName());
    destination.setVoidBy(source.getVoidBy());
    destination.setCreatedBy(source.getCreatedBy());
    destination.setType(source.getType());
    destination.setCardType(source.getCardType());
    destination.setTrack1(source.getTrack1());
    destination.setTrack2(source.getTrack2());
    destination.setTrack3(source.getTrack3());
    destination.setSubTotal(source.getSubTotal());
    destination.setGratuity(source.getGratuity());
    destination.setTip(source.getTip());
    destination.setChange(source.getChange());
    destination.setBalance(source.getBalance());
    destination.setForeignCurrencyCode(source.getForeignCurrencyCode());
    destination.setForeignCurrencySubTotal(source.getForeignCurrencySubTotal());
    destination.setForeignCurrencyGratuity(source.getForeignCurrencyGratuity());
    destination.setForeignCurrencyTip(source.getForeignCurrencyTip());
    destination.setForeignCurrencyTendered(source.getForeignCurrencyTendered());
    destination.setApproval(source.getApproval());
    destination.setNumber(source.getNumber());
    destination.setExpDate(source.getExpDate());
    destination.setCardSecurityCode(source.getCardSecurityCode());
    destination.setCardSecurityCodeConf(source.getCardSecurityCodeConf());
    destination.setZipCode(source.getZipCode());
    destination.setReferenceNumber(source.getReferenceNumber());
    destination.setHostData(source.getHostData());
    destination.setCaptured(source.getCaptured());
    destination.setMimeType(source.getMimeType());
    destination.setResponseCode(source.getResponseCode());
    destination.setResponseMsg(source.getResponseMsg());
    destination.setPayrollTip(source.isPayrollTip());
    destination.setTerminal(source.getTerminal());
    destination.setCashDrawer(source.getCashDrawer());
    destination.setPaymentTerminal(source.getPaymentTerminal());
    destination.setCardEntryMode(source.getCardEntryMode());
    destination.setLastUpdated(source.getLastUpdated());
  }

	public void storeOrder(CustomerOrder order)
	{
    // In demo mode nothing is saved and the integration manager is not notified.
    if (!ValvaZa.isDemoMode())
    {
      // A missing server is only reported; the order is still stored.
      if (order.getServer() == null)
      {
        Manager.sendExceptionEmail(store.getExtendedName() + ": storeOrder server == null: " + (ValvaZa.getTerminal() != null ? ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")" : ""), "", new Exception("storeOrder server == null"));
      }

      try
      {
        // Only new or managed orders are written. If writing fails, the file is deleted so no
        // partial copy stays on disk, and the integration manager is still notified below.
        if (order.isNew() || isManaged(order.getId()))
          Storage.saveObject(order, order.getFilename());
      }
      catch (Exception e)
      {
        ResourceBundle resource = ValvaZa.getResourceBundle();

        e.printStackTrace();
        Storage.deleteObject(order.getFilename());
        Manager.sendExceptionEmail(store.getExtendedName() + ": " + resource.getString("STORE_ORDER_ERROR") + ": " + (ValvaZa.getTerminal() != null ? ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")" : ""), "", e);
      }

      notifyIntegrationManager(order);
    }
	}

  public void addOrder(CustomerOrder order)
  {
    addOrder(order, true, true, true);
  }

  public void addOrder(CustomerOrder order, boolean fireEvent)
  {
    addOrder(order, fireEvent, true, true);
  }

	public void addOrder(CustomerOrder order, boolean fireEvent, boolean fireChange, boolean storeOrder)
	{
    ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(order.getRemoteId());

    writeLock.lock();

    try
    {
      // An order that is not new and belongs to an earlier batch than the store's is removed
      // instead of added. The return still passes through finally, so the lock is released.
      if (!order.isNew() && order.getBatchId() < store.getBatchId())
      {
        removeOrder(order);
        return;
      }

      boolean found = true;

      // Membership is tested and updated in one block under collectionsLock. Of two adds of an
      // equal order, only one sees found == false and goes on to register listeners and write.
      synchronized (collectionsLock)
      {
        if (!orders.contains(order))
        {
          found = false;
          orders.addElement(order);

          ordersByRemoteId.put(order.getRemoteId(), order);

          for (com.valvaza.Payment p : order.getPayments())
          {
            orderRemoteIdsByPaymentRemoteId.put(p.getRemoteId(), order.getRemoteId());
          }
        }
      }

      if (!found)
      {
        boolean isMaster = order.isMaster();

        order.getSerializer(Factory.getInstance()).addDeleteVetoListener(this);

        // Only a master writes new records. A failed write is printed and skipped, so the
        // remaining selections, discounts and payments are still handled.
        if (order.isNew() && isMaster)
        {
          try
          {
            order.getSerializer(Factory.getInstance()).write();
          }
          catch (SQLException e)
          {
            e.printStackTrace();
          }
        }

        for (com.valvaza.MainSelection selection : order.getSelections())
        {
          selection.getSerializer(Factory.getInstance()).addDeleteVetoListener(this);

          if (selection.isNew() && isMaster)
          {
            try
            {
              selection.getSerializer(Factory.getInstance()).write();
            }
            catch (SQLException e)
            {
              e.printStackTrace();
            }
          }
        }

        for (com.valvaza.CustomerOrderDiscount discount : order.getDiscounts())
        {
          discount.getSerializer(Factory.getInstance()).addDeleteVetoListener(this);

          if (discount.isNew() && isMaster)
          {
            try
            {
              discount.getSerializer(Factory.getInstance()).write();
            }
            catch (SQLException e)
            {
              e.printStackTrace();
            }
          }
        }

        for (com.valvaza.Payment payment : order.getPayments())
        {
          payment.getSerializer(Factory.getInstance()).addDeleteVetoListener(this);

          if (payment.isNew() && isMaster)
          {
            try
            {
              payment.getSerializer(Factory.getInstance()).write();
            }
            catch (SQLException e)
            {
              e.printStackTrace();
            }
          }
        }
      }

      if (storeOrder)
        storeOrder(order);

      if (fireEvent)
        fireEvent(order);

      if (fireChange)
        fireChange(order);
    }
    finally
    {
      writeLock.unlock();
    }
	}

  public void addPayment(Payment payment) throws Exception
  {
    boolean save = false;
    CustomerOrder o = (CustomerOrder)payment.getOrder();

    ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(o.getRemoteId());

    // Waits at most WRITE_LOCK_TIMEOUT ms (500) for this order's lock. On timeout the payment is
    // only put in paymentQueue and save stays false, so saveOrderManager is not called.
    if (writeLock.tryLock(WRITE_LOCK_TIMEOUT, TimeUnit.MILLISECONDS))
    {
      try
      {
        CustomerOrder originalOrder = (CustomerOrder)getOrder(o.getRemoteId());

        if (originalOrder != null && originalOrder != o) // we have the entire order, write it straight away
        {
          Payment originalPayment = (Payment)originalOrder.getPayment(payment.getRemoteId());

          if (originalPayment != null)
          {
            originalPayment.setReferenceNumber(payment.getReferenceNumber());
            originalPayment.setHostData(payment.getHostData());
            originalPayment.setCaptured(payment.getCaptured());
	
            originalPayment.setMimeType(payment.getMimeType());
            originalPayment.setPaymentTerminal(payment.getPaymentTerminal());
            originalPayment.setApproval(payment.getApproval());
            originalPayment.setTip(payment.getTip());
            originalPayment.setGratuity(payment.getGratuity());
            originalPayment.setChange(payment.getChange());
            originalPayment.setBalance(payment.getBalance());

            originalPayment.getSerializer(Factory.getInstance()).write();
          }
          else
          {
            // A payment that the held order does not have yet is copied into it with the same ids
            // and written.
            Payment p = clonePayment(originalOrder, payment);
            p.getSerializer(Factory.getInstance()).write();
          }

          storeOrder(originalOrder);
          // The incoming payment is released only after its data has been copied and the held
          // order stored.
          payment.release();

          fireEvent(originalOrder);
          fireChange(originalOrder);
        }
        else // order not held here: mark it as a dummy and write only the payment
        {
          ((CustomerOrder)payment.getOrder()).setDummy(true);

          payment.getSerializer(Factory.getInstance()).write();

          storeOrder((CustomerOrder)payment.getOrder());

          fireEvent((CustomerOrder)payment.getOrder());
          fireChange((CustomerOrder)payment.getOrder());
        }

        save = true;
      }
      finally
      {
        writeLock.unlock();
      }
    }
    else
    {
      synchronized (paymentQueue)
      {
        // The contains() check keeps one entry per payment, so repeated timeouts do not queue the
        // same payment twice.
        if (!paymentQueue.contains(payment))
        {
          paymentQueue.addElement(payment);
          payment.getSerializer(Factory.getInstance()).addDeleteVetoListener(this);
        }
      }
    }

    // saveOrderManager runs after the lock is released, and only when the payment was written.
    if (save)
      saveOrderManager();
  }

  @Override
	protected void removeOrder(long orderId)
	{
    try
    {
      CustomerOrder o = (CustomerOrder)super.getOrder(orderId);

      if (o != null)
      {
        ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(o.getRemoteId());

        writeLock.lock();
        try
        {
          // The order is looked up again by remote id once the lock is held, since it may have
          // been removed between the first lookup and taking the lock.
          o = (CustomerOrder)getOrder(o.getRemoteId());

          if (o != null)
            removeOrder(o);
        }
        finally
        {
          writeLock.unlock();
        }
      }
    }
    catch (Exception e)
    {
    }
	}

  @Override
	protected void removeOrder(String orderRemoteId)
	{
    ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(orderRemoteId);

    writeLock.lock();

    try
    {
      CustomerOrder o = (CustomerOrder)super.getOrder(orderRemoteId);

      if (o != null)
        removeOrder(o);
    }
    finally
    {
      writeLock.unlock();
    }
	}

	protected void removeOrder(CustomerOrder order)
	{
    // Callers such as addOrder and removeOrder(String) already hold a write lock when they call
    // this. ReentrantReadWriteLock lets the same thread take a write lock it already holds again,
    // as long as orderSafe hands out the same lock for the same remote id.
    ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(order.getRemoteId());

    writeLock.lock();
    try
    {
      super.removeOrder(order);

      // Dropping the remote id from both queues keeps later sync passes from retrying an order
      // that is gone.
      orderQueue.remove(order.getRemoteId());
      failureQueue.remove(order.getRemoteId());

      Storage.deleteObject(order.getFilename());
    }
    finally
    {
      writeLock.unlock();
    }
	}
  
  public void doTask() throws Exception
  {
  	// Passes true on the first call of each cycle: with the constant at 10, that is calls 1, 11,
  	// 21 and so on.
  	ValvaZa.hasValidIP(checkGatewayCounter == 0);

  	checkGatewayCounter++;

  	if (checkGatewayCounter == CHECK_GATEWAY_EVERY_N_TH_TIME)
  		checkGatewayCounter = 0;

    synchronizeOrders();

    checkExecutorStatus();
  }

  public void notifyThreadFailed(String text)
  {
    Manager.sendExceptionEmail(text + " - " + store.getExtendedName() + ": " + (ValvaZa.getTerminal() != null ? ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")" : ""), "", new Exception());
  }

	public void synchronizeOrders() throws Exception
	{
    if (!ValvaZa.isDemoMode())
    {
      boolean exception = false;
      // The tried list is emptied at the start of every pass.
      tried.clear();

      try
      {
        processOrderQueue();
        Thread.yield();

        processPaymentQueue();
        Thread.yield();

        processOrders(false);
        Thread.yield();

        processPayments(false);
        Thread.yield();

        processUpdatedOrders(false);
        Thread.yield();

        processUpdatedSelections(false);
        Thread.yield();

        processDeletedSelections(false);
        Thread.yield();

        processUpdatedDiscounts(false);
        Thread.yield();

        processDeletedDiscounts(false);
        Thread.yield();

        processDeletedOrders(false);
      }
      catch (XmlRpcException xe)
      {
        // forceCallProcess becomes true only when the XML-RPC error is recognised as the
        // store-not-open case (anything but -1). Other exceptions leave it unchanged, and a clean
        // pass clears it in the finally below.
        forceCallProcess = getPosStoreNotOpenException(xe) != -1;
        exception = true;

        throw xe;
      }
      catch (Exception e)
      {
        exception = true;

        throw e;
      }
      finally
      {
        if (!exception)
          forceCallProcess = false;
      }

      try
      {
        // A master-order error is rethrown only after a pass that finished without exception. The
        // finally clears it, so it surfaces once. If an earlier step threw, this block is never
        // reached and the error waits for the next clean pass.
        if (masterOrderException != null)
          throw masterOrderException;
      }
      finally
      {
        masterOrderException = null;
      }
    }
	}

	public void process() throws Exception, MalformedURLException, IOException, XmlRpcException
  {
    process(1, false);
  }

  public void process(int count) throws Exception, MalformedURLException, IOException, XmlRpcException
  {
    process(count, false);
  }
}
