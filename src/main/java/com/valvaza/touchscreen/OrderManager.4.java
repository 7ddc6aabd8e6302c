package com.valvaza.touchscreen;
import com.d2asystems.util.EventObjectListener;
import com.d2asystems.util.ObjectSafe;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Touchscreen order manager that pushes queued orders, payments, modified orders, selections and
 * discounts through OrderClient. Each order is guarded by a write lock from orderSafe, keyed by
 * its remote id, and every step works on a snapshot of the shared collection.
 */
public class OrderManager
	extends    com.valvaza.OrderManager
	implements Externalizable, EventObjectListener
{
	/**
	 * Milliseconds to wait for an order's write lock. An order still locked after this wait is
	 * skipped this run and picked up on a later one.
	 */
	private static int WRITE_LOCK_TIMEOUT = 500;

	protected ObjectSafe orderSafe = new ObjectSafe();

	protected String orderRemoteId = "";
	protected Store store = null;
	protected boolean forceCallProcess = true;
	/**
	 * Set when sending a master order fails. While it is set, later steps skip master orders, and
	 * process rethrows it after all steps have run.
	 */
	protected Exception masterOrderException = null;

	protected final Hashtable<String,Integer> failureQueue = new Hashtable<String,Integer>();
	/**
	 * Cleared at the start of each run. The payment, update, selection and discount steps skip any
	 * remote id it contains.
	 */
	protected final Vector<String> tried = new Vector<String>();

	/**
	 * Does nothing in demo mode. processOrders runs before the other steps because those steps
	 * skip master orders that are still new.
	 */
	public void process(boolean forceWorkingOrder) throws Exception, MalformedURLException, IOException, XmlRpcException
	{
		if (!ValvaZa.isDemoMode())
		{
			boolean exception = false;

			tried.clear();

			try
			{
				processOrderQueue();
				processPaymentQueue();

				processOrders(forceWorkingOrder);
				processPayments(forceWorkingOrder);
				processUpdatedOrders(forceWorkingOrder);
				processUpdatedSelections(forceWorkingOrder);
				processDeletedSelections(forceWorkingOrder);
				processUpdatedDiscounts(forceWorkingOrder);
				processDeletedDiscounts(forceWorkingOrder);
				processDeletedOrders(forceWorkingOrder);

				setLastRunSuccessful(true);
			}
			catch (MalformedURLException me)
			{
				exception = true;
				setLastRunSuccessful(false);
				throw me;
			}
			catch (IOException ioe)
			{
				exception = true;
				setLastRunSuccessful(false);
				throw ioe;
			}
			catch (XmlRpcException xe)
			{
				// Only an XML-RPC failure changes forceCallProcess here; other failures leave it
				// as it was.
				forceCallProcess = displayStoreNotOpenException(xe);
				exception = true;
				setLastRunSuccessful(false);
				throw xe;
			}
			catch (Exception e)
			{
				exception = true;
				setLastRunSuccessful(false);
				throw e;
			}
			finally
			{
				// forceCallProcess is cleared only after every step completed without throwing.
				if (!exception) forceCallProcess = false;
			}
			// A master failure caught inside a step surfaces here. By now the run has been marked
			// successful and forceCallProcess is already false.
			if (masterOrderException != null) throw masterOrderException;
		}
	}

	/**
	 * Stops at the first exception. A count of zero or less does nothing.
	 */
	public void process(int count, boolean forceWorkingOrder) throws Exception, MalformedURLException, IOException, XmlRpcException
	{
		for (int i=0; i<count; i++)
		{
			process(forceWorkingOrder);
		}
	}

	/**
	 * Returns true only when writeOrder returned true. An order with payments pending is left
	 * untouched and returns false.
	 */
	private boolean modifyOrder(CustomerOrder order, TreeSet<String> setMasterIPs)
	{
		boolean clean = false;

		if (!hasPaymentsPending(order))
		{
			// Captured before any takeover, so an order promoted on the next line is still sent
			// while new, and its failures are not recorded as master failures.
			boolean isMaster = order.isMaster();
			if (!isMaster && setMaster(order, setMasterIPs)) order.setMaster(); // @must not call order.isMaster()

			// Non-master orders are always sent. Master orders are sent only once they are no
			// longer new and no master failure has been recorded.
			if ((!order.isNew() && (masterOrderException == null)) || !isMaster)
			{
				try
				{
					OrderClient orderClient = new OrderClient(Long.toString(store.getId()), store.getPassword());

					if (orderClient.writeOrder(OrderClient.getUrl(store, order), this, store, order,
							deletedSelections.get(order),
							updatedSelections.get(order),
							deletedDiscounts.get(order),
							updatedDiscounts.get(order))) clean = true;
					// The call itself went through, so the failure entry is dropped and the order
					// stored even when writeOrder returned false.
					failureQueue.remove(order.getRemoteId());
					storeOrder(order);
				} catch (MalformedURLException me) {
					processFailure(order);
					if (isMaster) masterOrderException = me;
				} catch (IOException ioe) {
					processFailure(order);
					isHttpsHostnameWrong(ioe);
					if (isMaster) masterOrderException = ioe;
				} catch (XmlRpcException xe) {
					// processFailure is skipped when getPosOrderInUseException returns anything
					// but -1. A master still records the exception.
					if (getPosOrderInUseException(xe) == -1) processFailure(order);
					if (isMaster) masterOrderException = xe;
				}
			}
		}

		return clean;
	}

	/**
	 * Lock order is the order's write lock first, then collectionsLock, the same order the process
	 * steps use.
	 */
	protected void cleanOrder(CustomerOrder order)
	{
		WriteLock writeLock = orderSafe.writeLock(order.getRemoteId());
		writeLock.lock();
		try
		{
			synchronized (collectionsLock) {
				updatedOrders.remove(order);
				deletedSelections.remove(order);
				updatedSelections.remove(order);
				deletedDiscounts.remove(order);
				updatedDiscounts.remove(order);
				releaseIfNeeded(order);
			}
		} finally {
			writeLock.unlock();
		}
	}

	protected void cleanPayment(CustomerOrder order, Payment payment) {
		WriteLock writeLock = orderSafe.writeLock(order.getRemoteId());
		writeLock.lock();
		try
		{
			synchronized (collectionsLock) {
				Vector p = payments.get(order);
				if (p != null)
				{
					p.remove(payment);
					// Keeps the payments table limited to orders that still have queued payments.
					if (p.isEmpty()) payments.remove(order);
				}
			}
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * True only for a non-master order whose version id is this terminal's id and whose master
	 * host did not answer within 5000 ms. A host already found unreachable in this pass counts
	 * without probing again. Any lookup error gives false.
	 */
	private boolean setMaster(CustomerOrder order, TreeSet<String> setMasterIPs) {
		boolean setMaster = false;
		
		if (!order.isMaster() && (order.getVersionId() == ValvaZa.getTerminal().getId())) {
			if (setMasterIPs.contains(order.getMaster())) { // already tried to reach that IP, skip it!
				setMaster = true;
			} else {
				try {
					InetAddress address = InetAddress.getByName(order.getMaster());
					if (!address.isReachable(5000)) { // could not reach that IP, kill it!
						setMaster = true;
						setMasterIPs.add(order.getMaster());
					}
				} catch (Exception e) {} // @ignore
			}
		}
		
		return setMaster;
	}

	private synchronized void processOrders(boolean forceWorkingOrder)
		throws InterruptedException
	{
		boolean save = false;

		OrderClient orderClient = new OrderClient(Long.toString(store.getId()), store.getPassword());

		// Walks a snapshot from last to first, and stops as soon as a master failure is recorded.
		Vector currentOrders = (Vector)orders.clone();
		int size = currentOrders.size();
		CustomerOrder o;
		TreeSet<String> setMasterIPs = new TreeSet<String>();
		for (int i=size-1; (i>=0) && (masterOrderException == null); i--)
		{
			o = (CustomerOrder)currentOrders.elementAt(i);
			boolean setMaster = o.isNew() && setMaster(o, setMasterIPs);
			// Only new master orders, or orders being taken over, are written below. The working
			// order is also routed here unless forceWorkingOrder is set. These orders only get
			// their new payments serialized locally.
			if (!setMaster && !(o.isNew() && o.isMaster()) || !forceWorkingOrder && orderRemoteId.equals(o.getRemoteId()))
			{
				if (o.containsNewPayments() && o.isMaster()) // update payments if something changed
				{
					String remoteId = o.getRemoteId();
					WriteLock writeLock = orderSafe.writeLock(remoteId);
					if (writeLock.tryLock(WRITE_LOCK_TIMEOUT,TimeUnit.MILLISECONDS)) // do not try to lock until the test above
					{
						try
						{
							// reload fresh order after achieved writeLock
							o = (CustomerOrder)getOrder(remoteId);
							// The order may have been removed or changed while waiting for the
							// lock, so every condition is checked again.
							if ((o != null) && o.containsNewPayments() && o.isMaster())
							{
								for (com.valvaza.Payment p : o.getPayments())
								{
									if (p.isNew())
									{
										p.getSerializer(Factory.getInstance()).write();
									}
								}
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						finally
						{
							writeLock.unlock();
						}
					}
				}
				continue;
			}

			String remoteId = o.getRemoteId();
			WriteLock writeLock = orderSafe.writeLock(remoteId);
			if (writeLock.tryLock(WRITE_LOCK_TIMEOUT,TimeUnit.MILLISECONDS)) // do not try to lock until the test above
			{
				try
				{
					// reload fresh order after achieved writeLock
					o = (CustomerOrder)getOrder(remoteId);

					if (o != null && setMaster) o.setMaster();

					if ((o != null) && o.isNew() && o.isMaster())
					{
						try
						{
							// Read before writeOrder because cleanOrder and the write change the
							// order's state.
							boolean forceCloseLater = o.isClosed();
							// A false result means the server answered but refused the order.
							// Retrying cannot help, so it is reported and removed.
							if (!orderClient.writeOrder(OrderClient.getUrl(store, o), this, store, o, null, null, null, null))
							{
								// delete the order since it will never allow it to be written!
								ByteArrayOutputStream orderData = new ByteArrayOutputStream();
								o.print(ValvaZa.getResourceBundle(), store, this, new PrintStream(orderData), "US", false,true);
								System.out.println("************ ORDER COULD NOT BE WRITTEN, EVEN THOUGH XMLRPC CALL WORKED. RETRYING WON'T CHANGE THAT, THEREFORE GOT RID OF THE ORDER ************");
								Manager.sendExceptionEmail(store.getExtendedName() + ": ORDER COULD NOT BE WRITTEN: " +
									(ValvaZa.getTerminal() != null ? ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")" : ""),
									"************ ORDER COULD NOT BE WRITTEN, EVEN THOUGH XMLRPC CALL WORKED. RETRYING WON'T CHANGE THAT, THEREFORE GOT RID OF THE ORDER ************\n\n" + o.getName() + ", " + o.getRemoteId() + "\n\n" + orderData.toString(),
									new Exception());
								removeOrder(o);
							}
							else
							{
								// o is clean
								cleanOrder(o);
								// a closed order is closed again and queued as updated
								synchronized (collectionsLock)
								{
									// A closed order is closed again and queued as updated, so its
									// closing is sent by processUpdatedOrders.
									if (forceCloseLater)
									{
										try
										{
											o.close();
											if (!updatedOrders.contains(o)) updatedOrders.addElement(o);
										}
										catch (Exception e)
										{
											e.printStackTrace();
										}
									}
								}
								if (!forceCloseLater) o.resetUpdated();// do not reset updated if order is closed for real
								fireEvent(o);
								fireChange(o);
							}
							// Runs on both branches, including after removeOrder.
							failureQueue.remove(o.getRemoteId());
							storeOrder(o);
							save = true;
						} catch (MalformedURLException me) {
							processFailure(o);
							masterOrderException = me;
						} catch (IOException ioe) {
							processFailure(o);
							isHttpsHostnameWrong(ioe);
							masterOrderException = ioe;
						} catch (XmlRpcException xe) {
							if (getPosOrderInUseException(xe) == -1) processFailure(o);
							masterOrderException = xe;
						}
					}
				}
				finally
				{
					writeLock.unlock();
				}
			}
		}

		// Saved once per step, and only if something changed.
		if (save) saveOrderManager();
	}

	private synchronized void processPayments(boolean forceWorkingOrder)
		throws InterruptedException
	{
		boolean save = false;

		OrderClient orderClient = new OrderClient(Long.toString(store.getId()), store.getPassword());
		
		// A shallow copy, so its payment vectors are the live ones that cleanPayment edits.
		Hashtable<CustomerOrder,Vector<Payment>> paymentsClone = (Hashtable<CustomerOrder,Vector<Payment>>)payments.clone();
		TreeSet<String> setMasterIPs = new TreeSet<String>();
		for (CustomerOrder o : paymentsClone.keySet())
		{
			String remoteId = o.getRemoteId();
			WriteLock writeLock = orderSafe.writeLock(remoteId);
			// A working order is skipped only when it is a master and forceWorkingOrder is false.
			if (!tried.contains(remoteId) && (forceWorkingOrder || !orderRemoteId.equals(remoteId) || !o.isMaster())) // not working order
			{
				if (writeLock.tryLock(WRITE_LOCK_TIMEOUT,TimeUnit.MILLISECONDS))
				{
					try
					{
						boolean isMaster;
						// reload fresh order after achieved writeLock
						o = (CustomerOrder)getOrder(remoteId);
						isMaster = o.isMaster();
						if (!isMaster && setMaster(o, setMasterIPs)) o.setMaster(); // @must not call order.isMaster()
						// continue still releases the lock through the finally block.
						if ((o.isNew() || (masterOrderException != null)) && isMaster) continue; // master order new or master failed
						
						Vector<Payment> p = paymentsClone.get(o);
						if (p != null)
						{
							Vector<Payment> removable = new Vector<Payment>();
							// Copied so the live vector can be changed by cleanPayment while this
							// list is walked.
							p = (Vector<Payment>)p.clone();
							for (Payment payment : p)
							{
								try
								{
									boolean processed = orderClient.writePayment(OrderClient.getUrl(store, o), this, store, payment);
									if (processed)
									{
										removable.addElement(payment);
										fireEvent(o);
										fireChange(o);
										failureQueue.remove(o.getRemoteId());
									}
									// Stored even when the payment was not processed. A failed
									// payment does not stop the remaining ones.
									storeOrder(o);
									save = true;
								}
								catch (MalformedURLException me)
								{
									processFailure(o);

									if (isMaster) masterOrderException = me;
								}
								catch (IOException ioe)
								{
									processFailure(o);

									if (isMaster) masterOrderException = ioe;
								}
								catch (XmlRpcException xe)
								{
									if (getPosOrderInUseException(xe) == -1) processFailure(o);

									if (isMaster) masterOrderException = xe;
								}
							}

							// remove the processed payments from the payment queue
							for (Payment payment : removable)
							{
								cleanPayment(o, payment);
								p.remove(payment);
							}
							// Release happens only once every payment in this batch went through.
							if (p.isEmpty())
							{
								releaseIfNeeded(o);
							}
						}
					}
					finally
					{
						writeLock.unlock();
					}
				}
			}
		}

		if (save) saveOrderManager();
	}

	private synchronized void processUpdatedOrders(boolean forceWorkingOrder)
		throws InterruptedException
	{
		boolean save = false;

		Vector updatedOrdersClone = (Vector)updatedOrders.clone();
		int size = updatedOrdersClone.size();

		CustomerOrder o;
		TreeSet<String> setMasterIPs = new TreeSet<String>();
		for(int i=size-1; i>=0; i--)
		{
			o = (CustomerOrder)updatedOrdersClone.elementAt(i);
			String remoteId = o.getRemoteId();
			WriteLock writeLock = orderSafe.writeLock(remoteId);
			if (!tried.contains(remoteId) && (forceWorkingOrder || !orderRemoteId.equals(remoteId) || !o.isMaster())) // not working order
			{
				if (writeLock.tryLock(WRITE_LOCK_TIMEOUT,TimeUnit.MILLISECONDS))
				{
					try
					{
						// reload fresh order after achieved writeLock
						o = (CustomerOrder)getOrder(remoteId);
						// Acts only if the order is still queued. Another thread may have cleaned
						// it meanwhile.
						if ((o != null) && updatedOrders.contains(o))
						{
							if ((masterOrderException != null) && o.isMaster()) continue; // master failed
							if (o.isUpdated())
							{
								// try to send the order over XML-RPC
								if (modifyOrder(o, setMasterIPs))
								{
									// o is clean
									cleanOrder(o);
									fireEvent(o);
									fireChange(o);
									save = true;
								}
							}
							else
							{
								// we have an updated order we should not have
								try
								{
									ByteArrayOutputStream orderData = new ByteArrayOutputStream();
									o.print(ValvaZa.getResourceBundle(), store, this, new PrintStream(orderData), "US", false,true);
									System.out.println("***** OrderManager.processUpdatedOrders o.isUpdated == false (" + o.getName() + ", " + o.getRemoteId() + ") *****");
									o.print(ValvaZa.getResourceBundle(), store, this, System.out, "US", false,true);
									Manager.sendExceptionEmail(store.getExtendedName() + ": OrderManager.processUpdatedOrders o.isUpdated == false: " +
										(ValvaZa.getTerminal() != null ? ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")" : ""),
										o.getName() + ", " + o.getRemoteId() + "\n\n" + orderData.toString(),
										new Exception());
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								synchronized (collectionsLock)
								{
									updatedOrders.remove(o);
								}
								releaseIfNeeded(o);
								save = true;
							}
						}
						else // updatedOrders cleaned or order null
						{
							try
							{
								ByteArrayOutputStream orderData = new ByteArrayOutputStream();
								o.print(ValvaZa.getResourceBundle(), store, this, new PrintStream(orderData), "US", false,true);
								System.out.println("***** OrderManager.processUpdatedOrders " + (o == null ? "o == null" : "!updatedOrders.contains(o)") + " (" + o.getName() + ", " + o.getRemoteId() + ") *****");
								o.print(ValvaZa.getResourceBundle(), store, this, System.out, "US", false,true);
								Manager.sendExceptionEmail(store.getExtendedName() + ": OrderManager.processUpdatedOrders " + (o == null ? "o == null" : "!updatedOrders.contains(o)") + " " +
									(ValvaZa.getTerminal() != null ? ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")" : ""),
									o.getName() + ", " + o.getRemoteId() + "\n\n" + orderData.toString(),
									new Exception());
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}

							// fall back to the order from the snapshot
							o = (CustomerOrder)updatedOrdersClone.elementAt(i);
							if (o.isNew() && o.isMaster())
							{
								// a new master order without total is dropped from updatedOrders
								if (o.getTotal() == 0)
								{
									synchronized (collectionsLock)
									{
										updatedOrders.remove(o);
									}
									releaseIfNeeded(o);
									save = true;
								}
							}
						}
					}
					finally
					{
						writeLock.unlock();
					}
				}
			}
		}

		if (save) saveOrderManager();
	}

	private synchronized void processUpdatedSelections(boolean forceWorkingOrder)
		throws InterruptedException
	{
		boolean save = false;

		Hashtable updatedSelectionsClone = (Hashtable)updatedSelections.clone();
		TreeSet<String> setMasterIPs = new TreeSet<String>();

		try
		{
			for (Enumeration ordersEnum = updatedSelectionsClone.keys(); ordersEnum.hasMoreElements(); )
			{
				CustomerOrder o = (CustomerOrder)ordersEnum.nextElement();
				String remoteId = o.getRemoteId();
				WriteLock writeLock = orderSafe.writeLock(remoteId);
				if (!tried.contains(remoteId) && (forceWorkingOrder || !orderRemoteId.equals(remoteId) || !o.isMaster())) // not working order
				{
					if (writeLock.tryLock(WRITE_LOCK_TIMEOUT,TimeUnit.MILLISECONDS))
					{
						try
						{
							// reload fresh order after achieved writeLock
							o = (CustomerOrder)getOrder(remoteId);
							// modifyOrder is evaluated last, so nothing is sent unless the order
							// is still queued and no master failure blocks it.
							if ((o != null) && updatedSelections.containsKey(o) && !((masterOrderException != null) && o.isMaster()) && modifyOrder(o, setMasterIPs))
							{
								cleanOrder(o);
								fireEvent(o);
								fireChange(o);
								save = true;
							}
						} finally {
							writeLock.unlock();
						}
					}
				}
			}
		} finally {
			// Saves in finally, so work already done is persisted even if tryLock is interrupted.
			if (save) saveOrderManager();
		}
	}

	private synchronized void processDeletedSelections(boolean forceWorkingOrder)
		throws InterruptedException
	{
		boolean save = false;

		Hashtable deletedSelectionsClone = (Hashtable)deletedSelections.clone();
		TreeSet<String> setMasterIPs = new TreeSet<String>();

		try
		{
			for (Enumeration ordersEnum = deletedSelectionsClone.keys(); ordersEnum.hasMoreElements(); )
			{
				CustomerOrder o = (CustomerOrder)ordersEnum.nextElement();
				String remoteId = o.getRemoteId();
				WriteLock writeLock = orderSafe.writeLock(remoteId);
				if (!tried.contains(remoteId) && (forceWorkingOrder || !orderRemoteId.equals(remoteId) || !o.isMaster())) // not working order
				{
					if (writeLock.tryLock(WRITE_LOCK_TIMEOUT,TimeUnit.MILLISECONDS))
					{
						try
						{
							// reload fresh order after achieved writeLock
							o = (CustomerOrder)getOrder(remoteId);
							if ((o != null) && deletedSelections.containsKey(o) && !((masterOrderException != null) && o.isMaster()) && modifyOrder(o, setMasterIPs))
							{
								cleanOrder(o);
								fireEvent(o);
								fireChange(o);
								save = true;
							}
						} finally {
							writeLock.unlock();
						}
					}
				}
			}
		} finally {
			if (save) saveOrderManager();
		}
	}

	private synchronized void processUpdatedDiscounts(boolean forceWorkingOrder)
		throws InterruptedException
	{
		boolean save = false;

		Hashtable updatedDiscountsClone = (Hashtable)updatedDiscounts.clone();
		TreeSet<String> setMasterIPs = new TreeSet<String>();

		try
		{
			for (Enumeration ordersEnum = updatedDiscountsClone.keys(); ordersEnum.hasMoreElements(); )
			{
				CustomerOrder o = (CustomerOrder)ordersEnum.nextElement();
				String remoteId = o.getRemoteId();
				WriteLock writeLock = orderSafe.writeLock(remoteId);
				if (!tried.contains(remoteId) && (forceWorkingOrder || !orderRemoteId.equals(remoteId) || !o.isMaster())) // not working order
				{
					if (writeLock.tryLock(WRITE_LOCK_TIMEOUT,TimeUnit.MILLISECONDS))
					{
						try
						{
							// reload fresh order after achieved writeLock
							o = (CustomerOrder)getOrder(remoteId);
							if ((o != null) && updatedDiscounts.containsKey(o) && !((masterOrderException != null) && o.isMaster()) && modifyOrder(o, setMasterIPs))
							{
								cleanOrder(o);
								fireEvent(o);
								fireChange(o);
								save = true;
							}
						}
						finally
						{
							writeLock.unlock();
						}
					}
				}
			}
		}
		finally
		{
			if (save) saveOrderManager();
		}
	}
	}
