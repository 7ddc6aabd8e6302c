/*
 * Serves remote requests from terminals for one store's orders: it authenticates calls, returns
 * order snapshots keyed by remote id, and applies incoming order, selection, discount and payment
 * vectors whose meaning is fixed by element position. Read paths take each order's read lock from
 * the order manager's ObjectSafe. Write paths first check master ownership, then take the order's
 * write lock with a 250 ms wait, rebuild selections through getSelection and setMainSelection, and
 * persist through the order manager; those two methods call each other for sides and combo
 * contents. Order replies usually carry the store and menu update stamps, each followed by its
 * millisecond remainder. The ChangeMaster variants take over an order only when its current master
 * does not answer a ping.
 */
package com.valvaza.touchscreen;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.db.RemoteSerializableAdapter;
import com.d2asystems.db.Serializable;
import com.d2asystems.util.ObjectSafe;
import com.valvaza.OrderActivityLog;
import com.valvaza.OrderHandlerImpl;
import com.valvaza.Selection;
import com.valvaza.StoreNotOpenException;
import com.valvaza.rule.Rule;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Extends OrderHandlerImpl and uses its invoker, getOrder, getOrderDetails and set helpers; it
 * overrides getUser and newRule so that users and rule classes resolve to the touchscreen types.
 */
public class OrderHandler extends OrderHandlerImpl
{
	/**
	 * Milliseconds each write path waits for an order's write lock. When another request holds the
	 * lock longer than this, the write fails at once with OrderInUseException instead of queueing.
	 */
	private static final int ORDER_LOCK_WAIT_TIMEOUT = 250;

	/**
	 * The one store this handler serves. execute authenticates against its id and password, user
	 * lookups go through it, and its store and menu update stamps end most replies.
	 */
	protected Store store = null;
	protected Terminal terminal = null;
	/**
	 * Source of orders, of the per-order lock safe and of new orders, payments and discounts;
	 * writeOrder and writePayment persist through it.
	 */
	protected OrderManager orderManager = null;

	public OrderHandler(Store store, Terminal terminal, OrderManager orderManager)
	{
		this.store = store;
		this.terminal = terminal;
		this.orderManager = orderManager;
	}

	/**
	 * Casts to the touchscreen Store, so passing any other Store subclass fails with
	 * ClassCastException.
	 */
	@Override
	public com.valvaza.User getUser(com.valvaza.Store store, long userId)
	{
		return ((Store)store).getUser(userId);
	}

	/**
	 * Executes the remote request
	 */
	@Override
	public Object execute(String method, Vector params, String username, String password) throws Exception
	{
		// The username must be the store id in decimal and the password must equal the store's. A
		// non-numeric username throws NumberFormatException from parseLong, not the access-denied
		// exception. The inherited invoker dispatches the call by method name only after both
		// checks pass.
		Object result = null;
		if((store != null) && (store.getId() == Long.parseLong(username)) &&
			store.getPassword().equals(password))
			result = invoker.execute(method, params);
		else throw new Exception("Access denied");
		return result;
	}
	
	/**
	 * Collects full details of orders the caller does not already list in ordersParam and skips
	 * type -8. When userId resolves to a user, only that user's owned orders are kept; otherwise
	 * all are kept. The reply is [orders, removable, storeDate, storeMillis, menuDate,
	 * menuMillis], and removable stays empty here, unlike in the open-orders variant.
	 */
	private Vector getOrdersByRemoteId(String storeId, String userId,
		String terminalId, Vector ordersParam) throws Exception
	{
		Vector result = new Vector();

		Vector orders = new Vector();
		Vector removableOrders = new Vector();

		User user = store.getUser(Long.parseLong(userId));
		ObjectSafe orderSafe = orderManager.getOrderSafe();
		for(Enumeration e = orderManager.getOrders(); e.hasMoreElements();)
		{
			CustomerOrder order = (CustomerOrder)e.nextElement();
			String orderRemoteId = order.getRemoteId();
			if((order.getType() != -8) && (!ordersParam.contains(orderRemoteId)) &&
				(user == null || (order.getOwner() != null && order.getOwner().equals(user))))
			{
				// The enumerated order is read again by remote id under its read lock, so the
				// details come from the instance the manager holds at that moment. A null means
				// the order went away in between, and it is skipped.
				ReentrantReadWriteLock.ReadLock readLock = orderSafe.readLock(orderRemoteId);
				readLock.lock();
				try{
					order = (CustomerOrder)orderManager.getOrder(orderRemoteId);
					if(order != null)
						orders.addElement(getOrderDetails(store, order));
				}finally{
					readLock.unlock();
				}
			}
		}
		result.addElement(orders);
		result.addElement(removableOrders);
		result.addElement(store.getStoreDateUpdated());
		// The millisecond remainder travels beside each Date: for an epoch time of 5123 ms the
		// Integer is 123. writeCustomerOrder rebuilds a Date the same way by adding element 2 to
		// element 1.
		result.addElement(new Integer((int)(store.getStoreDateUpdated().getTime() % 1000)));
		result.addElement(store.getMenuDateUpdated());
		result.addElement(new Integer((int)(store.getMenuDateUpdated().getTime() % 1000)));
		return result;
	}
	
	/**
	 * Adds to the private scan the orders the caller already holds. ordersParam,
	 * ordersDateUpdated, ordersMillis, ordersLatestElapsed and ordersVersions are parallel, with
	 * index i describing one order, so all must be at least as long as ordersParam. An order's
	 * getOrder reply is appended only when its first element is true and its second vector is
	 * non-empty, which keeps unchanged orders out.
	 */
	public Vector getOrdersByRemoteId(String storeId, String userId,
		String terminalId, Vector ordersParam,
	    Vector ordersDateUpdated, Vector ordersMillis,
	    Vector ordersLatestElapsed, Vector ordersVersions) throws Exception
	{
		try
		{
			ObjectSafe orderSafe = orderManager.getOrderSafe();
			Vector result = getOrdersByRemoteId(storeId, userId, terminalId, ordersParam);
			Vector orders = (Vector)result.elementAt(0);
			for(int i = 0; i < ordersParam.size(); i++)
			{
				String orderRemoteId = (String)ordersParam.elementAt(i);
				Date dateUpdated = (Date)ordersDateUpdated.elementAt(i);
				int millis = ((Integer)ordersMillis.elementAt(i)).intValue();
				// Elapsed values arrive as decimal strings. A bad one aborts the whole request
				// through the rethrow below.
				long latestElapsed = Long.parseLong((String)ordersLatestElapsed.elementAt(i));
				String version = (String)ordersVersions.elementAt(i);

				// r stays empty when the order no longer exists, and the size check below then
				// skips it.
				Vector r = new Vector();
				ReentrantReadWriteLock.ReadLock readLock = orderSafe.readLock(orderRemoteId);
				readLock.lock();
				try{
					CustomerOrder order = (CustomerOrder)orderManager.getOrder(orderRemoteId);
					if(order != null)
						r = getOrder(store, order, dateUpdated, millis, latestElapsed, version);
				}finally{
					readLock.unlock();
				}
				if(r.size() > 0 && ((Boolean)r.elementAt(0)).booleanValue())
				{
					Vector o = (Vector)r.elementAt(1);
					if(o.size() != 0) orders.addElement(o);
				}
			}
			return result;
		}catch(Exception e)
		{
			// Errors are logged here and rethrown unchanged to the remote caller.
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Works like the scan above but keeps only open orders and filters by getServer instead of
	 * getOwner. removableOrders starts as a copy of the caller's ids, and each id still open here
	 * is struck out. What is left are ids the caller holds that are closed or absent: for ids [A,
	 * B, C] with A open, B closed and C gone, removable is [B, C].
	 */
	private Vector getOpenOrdersByRemoteId(String storeId, String userId,
		String terminalId, Vector ordersParam) throws Exception
	{
		Vector result = new Vector();

		Vector orders = new Vector();
		Vector removableOrders = (Vector)ordersParam.clone();

		User user = store.getUser(Long.parseLong(userId));
		ObjectSafe orderSafe = orderManager.getOrderSafe();
		for(Enumeration e = orderManager.getOrders(); e.hasMoreElements();)
		{
			CustomerOrder order = (CustomerOrder)e.nextElement();
			String orderRemoteId = order.getRemoteId();
			boolean found = ordersParam.contains(orderRemoteId);
			if((order.getType() != -8) && (!order.isClosed()) && (!found))
			{
				if(user == null || order.getServer().equals(user))
				{
					ReentrantReadWriteLock.ReadLock readLock = orderSafe.readLock(orderRemoteId);
					readLock.lock();
					try{
						order = (CustomerOrder)orderManager.getOrder(orderRemoteId);
						if(order != null)
							orders.addElement(getOrderDetails(store, order));
					}finally{
						readLock.unlock();
					}
				}
			}
			else if(found && !order.isClosed())
				removableOrders.remove(orderRemoteId);
		}
		result.addElement(orders);
		result.addElement(removableOrders);
		result.addElement(store.getStoreDateUpdated());
		result.addElement(new Integer((int)(store.getStoreDateUpdated().getTime() % 1000)));
		result.addElement(store.getMenuDateUpdated());
		result.addElement(new Integer((int)(store.getMenuDateUpdated().getTime() % 1000)));
		return result;
	}

	/**
	 * Uses the same parallel-vector contract as getOrdersByRemoteId. Orders the caller holds that
	 * have since closed get no update here; they appear in the removable list instead.
	 */
	public Vector getOpenOrdersByRemoteId(String storeId, String userId,
		String terminalId, Vector ordersParam,
		Vector ordersDateUpdated, Vector ordersMillis,
		Vector ordersLatestElapsed, Vector ordersVersions) throws Exception
	{
		try
		{
			ObjectSafe orderSafe = orderManager.getOrderSafe();
			Vector result = getOpenOrdersByRemoteId(storeId, userId, terminalId, ordersParam);
			Vector orders = (Vector)result.elementAt(0);
			for(int i = 0; i < ordersParam.size(); i++)
			{
				String orderRemoteId = (String)ordersParam.elementAt(i);
				Date dateUpdated = (Date)ordersDateUpdated.elementAt(i);
				int millis = ((Integer)ordersMillis.elementAt(i)).intValue();
				long latestElapsed = Long.parseLong((String)ordersLatestElapsed.elementAt(i));
				String version = (String)ordersVersions.elementAt(i);

				Vector r = new Vector();
				ReentrantReadWriteLock.ReadLock readLock = orderSafe.readLock(orderRemoteId);
				readLock.lock();
				try{
					CustomerOrder order = (CustomerOrder)orderManager.getOrder(orderRemoteId);
					if(order != null && !order.isClosed())
						r = getOrder(store, order, dateUpdated, millis, latestElapsed, version);
				}finally{
					readLock.unlock();
				}
				if(r.size() > 0 && ((Boolean)r.elementAt(0)).booleanValue())
				{
					Vector o = (Vector)r.elementAt(1);
					if(o.size() != 0) orders.addElement(o);
				}
			}
			return result;
		}catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Refreshes a single order. The read lock covers both building the getOrder reply and
	 * appending the stamps, and the finally releases it even when getOrder throws.
	 */
	public Vector getOrderByRemoteId(String storeId, String orderRemoteId,
		Date dateUpdated, int millis, String latestElapsed, String version) throws Exception
	{
		ObjectSafe orderSafe = orderManager.getOrderSafe();
		ReentrantReadWriteLock.ReadLock readLock = orderSafe.readLock(orderRemoteId);
		readLock.lock();
		try{
			CustomerOrder order = (CustomerOrder)orderManager.getOrder(orderRemoteId);
			Vector result = getOrder(store, order, dateUpdated, millis,
				Long.parseLong(latestElapsed), version);
			result.addElement(store.getStoreDateUpdated());
			result.addElement(new Integer((int)(store.getStoreDateUpdated().getTime() % 1000)));
			result.addElement(store.getMenuDateUpdated());
			result.addElement(new Integer((int)(store.getMenuDateUpdated().getTime() % 1000)));
			return result;
		}catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}finally{
			readLock.unlock();
		}
	}
	
	/**
	 * Builds an unconditional snapshot through the two-argument getOrder. Epoch dates and zero
	 * millis fill the four stamp slots, so the reply keeps the length and layout of the versioned
	 * overload.
	 */
	public Vector getOrderByRemoteId(String storeId, String remoteId) throws Exception
	{
		ObjectSafe orderSafe = orderManager.getOrderSafe();
		ReentrantReadWriteLock.ReadLock readLock = orderSafe.readLock(remoteId);
		readLock.lock();
		try{
			CustomerOrder order = (CustomerOrder)orderManager.getOrder(remoteId);
			Vector result = getOrder(store, order);
			
			result.addElement(new Date(0));
			result.addElement(new Integer(0));
			
			result.addElement(new Date(0));
			result.addElement(new Integer(0));
			return result;
		}catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}finally{
			readLock.unlock();
		}
	}

	/**
	 * Applies one order vector from a terminal and answers [id, message, storeDate, storeMillis,
	 * menuDate, menuMillis, details]. Positions read: 0 type, 1 and 2 date and millis, 3
	 * authorizing user, 14 selections, 16 close flag, 19 customer, 22 activity logs, 26 remote id,
	 * 27 master, 28 and 29 elapsed values, 30 version, 33 discounts, 34 wasMaster.
	 */
	public Vector writeCustomerOrder(Vector o) throws Exception
	{
		try
		{
			Vector result = new Vector();
			boolean partialFailure = false;
			boolean masterUpdated = false;
			boolean wasNew = false;
			StringBuffer message = new StringBuffer();
			String remoteId = (String)o.elementAt(26);
			// lastUpdated is derived from the sender's elapsed value. It decides below whether the
			// header fields override the stored order.
			long lastUpdated = RemoteSerializableAdapter.getLastUpdatedFromElapsed(
				Long.parseLong((String)o.elementAt(28)));
			long latestElapsed = Long.parseLong((String)o.elementAt(29));
			String version = (String)o.elementAt(30);
			String master = (o.size() > 27 ? (String)o.elementAt(27) : "");
			boolean wasMaster = (o.size() > 34 ? ((Boolean)o.elementAt(34)).booleanValue() : false);

			// This check runs before any lock is taken. A request that names a master is refused
			// when this node is not master of the order. WrongMasterException carries the locally
			// recorded master, or an empty string when the order is unknown here.
			if(master.length() != 0 && !orderManager.isMaster(remoteId))
			{
				CustomerOrder order = (CustomerOrder)orderManager.getOrder(remoteId);
				throw new WrongMasterException(order == null ? "" : order.getMaster());
			}
			
			ObjectSafe orderSafe = orderManager.getOrderSafe();
			CustomerOrder order = null;
			// Every change below happens under the order's write lock. If another request holds it
			// past 250 ms, the write is refused before anything is touched; otherwise the finally
			// at the end of the inner try releases it.
			ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(remoteId);
			if(!writeLock.tryLock(ORDER_LOCK_WAIT_TIMEOUT, TimeUnit.MILLISECONDS))
				throw new OrderInUseException();
			try{
				// The store state is checked inside the try, so the lock is still released when
				// the store is closed or closing.
				if(!store.isOpen())
					throw new StoreNotOpenException(ValvaZa.getResourceBundle().getString("ORDERHANDLER_STORE_IS_CLOSED"));
				else if(store.isClosing())
					throw new StoreNotOpenException(ValvaZa.getResourceBundle().getString("ORDERHANDLER_STORE_IS_CLOSING"));
	
				// Element 1 holds the Date and element 2 its milliseconds. A Date at 5000 ms plus
				// 250 gives 5250 ms.
				Date dateUpdated = new Date(((Date)o.elementAt(1)).getTime() +
					((Integer)o.elementAt(2)).intValue()); //type 2

				long authorizedBy = Long.parseLong((String)o.elementAt(3));
				User user = store.getUser(authorizedBy);
	
				long type = Long.parseLong((String)o.elementAt(0));
				Customer customer = null;

				OrderBackupManager orderBackupManager = new OrderBackupManager(store,orderManager);
				
				// An empty remote id always creates a new order. Otherwise an existing order is
				// looked up and passed through cloneOrder, and that result is what gets edited and
				// written.
				if(remoteId.length() > 0) order = (CustomerOrder)orderManager.getOrder(remoteId);
				if(order == null)
				{
					order = orderManager.newOrderFromServer();
					wasNew = true;
					
					//is master, but somehow doesn't exist in local order set
					if(remoteId.length() > 0 && master.length() != 0) partialFailure = true;
				}
				else order = orderManager.cloneOrder(order);
				
				orderBackupManager.setOrder(order);
				
				// masterUpdated can be set only when the caller named a master. isNewer compares
				// the caller's version, latest elapsed value and date with the local order, and a
				// true result leads to the "-1" reply with full details.
				masterUpdated = (master.length() == 0 ? false : order.isNewer(version, latestElapsed, dateUpdated));
				customer = (Customer)order.getCustomer();
				// Header fields and the customer are applied only when the incoming lastUpdated is
				// later than the stored one. A stale header is ignored, but selections, discounts
				// and logs below are still processed.
				if(lastUpdated > order.getLastUpdated())
				{
					if(o.size() > 19) //type 19
					{
						Vector c = (Vector)o.elementAt(19); //type 19
						long customerId = Long.parseLong((String)c.elementAt(0));
						String remoteCustomerId = (c.size() > 14 ? (String)c.elementAt(14) : "");
	
						// A customer vector holding only the id -1 clears the customer. One with
						// more elements updates the existing customer, or a fresh Customer when
						// there is none. Any other single-element vector leaves the customer as it
						// is.
						if(customerId == -1 && c.size() <= 1) customer = null;
						else if(c.size() > 1)
						{
							if(customer == null) customer = new Customer();
							if(lastUpdated > order.getLastUpdated())
								setCustomer(customer, (Store)store, c, false); //type 19
						}
					}
					// A closed order is reopened before the new header is written into it.
					if(order.isClosed())
					{
						System.out.println("RE-OPEN ORDER: " + order.getName() + " (Remote ID: " +
							order.getRemoteId() + ", ID: " + order.getId() + ")");
						order.reOpen();
					}
					setOrder(order, (Store)store, customer, o, "com.valvaza.touchscreen.CustomerOrderTax"); //type 0
				}
				// An order from another batch moves into the store's current batch. This counts as
				// a master update, so the caller gets the full reply.
				if(order.getBatchId() != store.getBatchId())
				{
					masterUpdated = true;
					order.setBatchId(store.getBatchId());
				}
	
				RetSelection retSelection = null;
				com.valvaza.MainSelection selection = null;
				// Each selection entry starts with an action: 0 or 1 adds or updates, 2 removes.
				// For main selections, getSelection decides again between add and update by remote
				// id.
				for(Enumeration e = ((Vector)o.elementAt(14)).elements(); e.hasMoreElements();) //type 14
				{
					Vector s = (Vector)e.nextElement();
					int action = ((Integer)s.elementAt(0)).intValue(); //type 0
					
					selection = null;
					if(action == 0 || action == 1) //add/update (auto)
					{
						// Entries of 28 elements lack the selection type at index 28. Appending 0
						// makes getSelectionClassname pick MainSelection.
						if(s.size() == 28) //type -1 //MAINSELECTION
							s.addElement(new Integer(0)); //type -1 //MAINSELECTION
						
						retSelection = getSelection(order, s); //type -1 //MAINSELECTION
						selection = (com.valvaza.MainSelection)retSelection.selection;
						
						// A null selection from getSelection counts as a partial failure. The
						// entry is skipped and processing continues.
						if(selection == null) partialFailure = true;
						else
						{
							if(retSelection.applyChanges)
							{
								if(order.isClosed())
								{
									System.out.println("RE-OPEN ORDER: " + order.getName() + " (Remote ID: " +
										order.getRemoteId() + ", ID: " + order.getId() + ")");
									order.reOpen();
								}
								// A positive quantity rebuilds taxes, sides and defaults and keeps
								// the selection in the order. Zero or less takes it out and
								// releases it.
								if(selection.getQuantity() > 0)
								{
									partialFailure = setMainSelection(
										selection, order, s) || partialFailure; //type -1 //MAINSELECTION

									order.add(selection);
								}
								else
								{
									order.remove(selection);
									selection.release();
								}
								// Selection messages are gathered into one newline-separated text
								// without repeats. Each message is cleared on its selection once
								// taken.
								if(selection.getMessage() != null && selection.getMessage().length() > 0 &&
									message.indexOf(selection.getMessage()) == -1)
								{
									if(message.length() > 0) message.append("\n");
									message.append(selection.getMessage());
									selection.setMessage(null);
								}
										
								// The changing user comes from element 23 when present and not -1,
								// otherwise from element 12.
								long changedByUserId = (s.size() > 23 ? Long.parseLong((String)s.elementAt(23)) : -1); //type -1 //MAINSELECTION
								User changedByUser = (changedByUserId == -1 ?
									store.getUser(Long.parseLong((String)s.elementAt(12))) :
									store.getUser(changedByUserId));
								selection.setChangedBy(changedByUser);
							}
						}
					}
					else if(action == 2) //remove (auto)
					{
						// Removal entries carry the remote id at index 3 and the changing user id
						// at index 2, where -1 records no user. An unknown remote id is ignored.
						selection = (com.valvaza.MainSelection)order.getSelection((String)s.get(3)); //type -1 //MAINSELECTION
						if(selection != null)
						{
							long changedByUserId = (s.size() > 2 ? Long.parseLong((String)s.elementAt(2)) : -1); //type -1 //MAINSELECTION
							User changedByUser = (changedByUserId == -1 ?
								null : store.getUser(changedByUserId));
							
							removeSelection(changedByUser, order, selection);
						}
					}
				}
	
				// Discount entries at index 33 are optional and are read only when the vector has
				// at least 34 elements. They use the same 0/1 and 2 actions as selections.
				if(o.size() > 33) // type 33
				{
					CustomerOrderDiscount discount = null;
					for(Enumeration e = ((Vector)o.elementAt(33)).elements(); e.hasMoreElements();) //type 33
					{
						Vector d = (Vector)e.nextElement();
						int action = ((Integer)d.elementAt(0)).intValue(); //type 0
						discount = null;
						if(action == 0 || action == 1) //add/update (auto)
						{
							RetDiscount retDiscount = getDiscount(order, action, d); //type 33
							discount = retDiscount.discount;
							if(discount == null) partialFailure = true;
							else
							{
								if(retDiscount.applyChanges)
								{
									if(order.isClosed())
									{
										System.out.println("RE-OPEN ORDER: " + order.getName() + " (Remote ID: " +
											order.getRemoteId() + ", ID: " + order.getId() + ")");
										order.reOpen();
									}
									order.add(discount);
								}
							}
						}
						else if(action == 2) //remove (auto)
						{
							// Discount removal looks the discount up by the remote id at index 2.
							// A missing discount is ignored.
							discount = (CustomerOrderDiscount)order.getDiscount((String)d.get(2)); //type 33
							if(discount != null) order.remove(discount);
						}
					}
				}
	
				// Each activity log is applied on its own. A failing log is printed and dropped
				// without aborting the rest of the write.
				if(o.size() > 22) //type 22
				{
					for(Enumeration e = ((Vector)o.elementAt(22)).elements(); e.hasMoreElements();) //type 22
					{
						Vector l = (Vector)e.nextElement();
						try
						{
							OrderActivityLog log = new OrderActivityLog(store);
							setOrderActivityLog(log, l);
							order.add(log);
						}catch(Exception exception)
						{
							exception.printStackTrace();
						}
					}
				}
	
				setOrderRules(order, o);
	
				// Runs after every selection, discount, log and rule change, and before the order
				// is closed and written.
				order.clearCache();
				
				// The close flag at index 16 is honoured only for orders that already existed. An
				// empty order has its seats set to 0 before closing. A failing close becomes a
				// partial failure with its message instead of aborting the write.
				if(!wasNew && ((Boolean)o.elementAt(16)).booleanValue()){ //type 16
					if(order.isEmpty()) order.setSeats(0);
					try{
						order.close();
					}catch(Exception e)
					{
						partialFailure = true;
						if(message.length() > 0) message.append("\n");
						message.append(e.getMessage());
					}
				}
				
				order.setUpdated(true);
				//write order   
				User oblTemp = null;
				// Persists the edited order with the backup manager prepared at setOrder. The
				// returned order replaces the local reference and is what the reply describes.
				order = orderManager.writeOrder(order, orderBackupManager, oblTemp, true, false);
				// When the caller reports it was master, the stored order is touched after
				// writing.
				if(wasMaster)
					orderManager.touchOrder(order);
				
				orderBackupManager.release();
				
				// A still-new order reports id "0"; otherwise the reply holds its id as a decimal
				// string.
				result.addElement(order.isNew() ? "0" : Long.toString(order.getId()));
				result.addElement(message.length() == 0 ? "" : message.toString());
				result.addElement(store.getStoreDateUpdated());
				result.addElement(new Integer((int)(store.getStoreDateUpdated().getTime() % 1000)));
				result.addElement(store.getMenuDateUpdated());
				result.addElement(new Integer((int)(store.getMenuDateUpdated().getTime() % 1000)));
				result.addElement(getOrderDetails(store, order));
			}catch(Exception e)
			{
				// A closed-store refusal is logged as one timestamped line and any other error
				// with a stack trace. Both are rethrown after the finally releases the lock.
				if(e instanceof StoreNotOpenException)
					System.out.println("ORDERHANDLER MESSAGE: (" + new SimpleDateFormat().format(new Date()) +
						"): " + e.getMessage());
				else e.printStackTrace();
				throw e;
			}finally
			{
				writeLock.unlock();
			}

			// The lock is already released here. A partial failure adds a localized notice to the
			// message.
			if(partialFailure)
			{
				if(message.length() > 0) message.append("\n");
				message.append(ValvaZa.getResourceBundle().getString("ORDERHANDLER_ORDER_MOD_DIFF_TERM"));
			}

			// A partial failure or master update replaces the normal reply with id "-1", the
			// message, fresh stamps and the current order details.
			if(partialFailure || masterUpdated)
			{
				result = new Vector();
				result.addElement("-1");
				result.addElement(message.length() == 0 ? "" : message.toString());
				result.addElement(store.getStoreDateUpdated());
				result.addElement(new Integer((int)(store.getStoreDateUpdated().getTime() % 1000)));
				result.addElement(store.getMenuDateUpdated());
				result.addElement(new Integer((int)(store.getMenuDateUpdated().getTime() % 1000)));
				if(order==null)
					System.out.println("OrderHandler writeCustomerOrder order==null");
				result.addElement(order==null?new Vector():getOrderDetails(store, order));
			}
			return result;
		}catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Writes through this node even when it is not yet master. If it already is master, this is a
	 * plain writeCustomerOrder. Otherwise it locks the order and pings the URL OrderClient derives
	 * for the order. It refuses with WrongMasterException when that master answers, and only when
	 * the ping fails does it mark the local order as master and write.
	 */
	public Vector writeCustomerOrderAndChangeMaster(Vector o) throws Exception
	{
		try
		{
			Vector result = new Vector();
			String remoteId = (String)o.elementAt(26);
			if(orderManager.isMaster(remoteId))
			{
				result = writeCustomerOrder(o);
			}
			else
			{
				ObjectSafe orderSafe = orderManager.getOrderSafe();
				ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(remoteId);
				if(!writeLock.tryLock(ORDER_LOCK_WAIT_TIMEOUT, TimeUnit.MILLISECONDS))
					throw new OrderInUseException();
				try
				{
					OrderClient orderClient =
						new OrderClient(Long.toString(store.getId()), store.getPassword());
					
					CustomerOrder order = (CustomerOrder)orderManager.getOrder(remoteId);
					String url = OrderClient.getUrl((Store)store, order);
	
					if(orderClient.ping(url)) throw new WrongMasterException(
						order ==null ? "" : order.getMaster());
					if(order != null) order.setMaster();
					// writeCustomerOrder locks the same remote id again on this thread.
					// ReentrantReadWriteLock write locks are reentrant, so the nested tryLock
					// succeeds when the safe returns the same lock for the id.
					result = writeCustomerOrder(o);
				}
				finally
				{
					writeLock.unlock();
				}
			}
			return result;
		}catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Resolves one selection vector against a parent and creates or updates the selection while
	 * adjusting recipe stock. The parent is a CustomerOrder or ComboSelection for main selections
	 * and a MainSelection for sides. Reads index 0 action, 1 id, 3 recipe id, 12 and 23 users, 22
	 * remote id, 26 elapsed value and 28 type. applyChanges in the returned pair tells whether
	 * incoming data was applied.
	 */
	protected RetSelection getSelection(Serializable parent, Vector s) throws
		InstantiationException, IllegalAccessException, ClassNotFoundException,
		NoSuchMethodException, InvocationTargetException, Exception
	{
		RetSelection retSelection = new RetSelection();
		Selection selection = null;
		int prevQuantity = 0;
		double prevMultiplierForCalculation = 0;
		String remoteId = (String)s.elementAt(22);
		long lastUpdated = RemoteSerializableAdapter.getLastUpdatedFromElapsed(
			Long.parseLong((String)s.elementAt(26)));
		
		int selectionType = ((Integer)s.elementAt(28)).intValue();
		String classname = getSelectionClassname(selectionType);
		int action = ((Integer)s.elementAt(0)).intValue(); 
		
		// For main selections the caller's action is overridden: an existing selection with this
		// remote id means update, and none means add. An empty remote id therefore always adds.
		if(isMainSelection(selectionType))
		{
			long selectionId = Long.parseLong((String)s.elementAt(1));
			if(remoteId.length() > 0)
			{
				if(parent instanceof CustomerOrder)
					selection = (Selection)((CustomerOrder)parent).getSelection(remoteId);
				else if(parent instanceof ComboSelection)
					selection = ((ComboSelection)parent).getMainSelection(remoteId);
			}
			if(selection != null) action = 1;
			else action = 0;
		}

		if(action == 0) //add (auto)
		{
			// The argument handed to the constructor is the parent order for main selections, the
			// combo's order inside a combo, and the parent main selection's order for sides.
			Class cParams[] = {com.valvaza.CustomerOrder.class}; 
			Object oParams[] = 
				{isMainSelection(selectionType) ? (parent instanceof CustomerOrder ? (CustomerOrder)parent :
					((ComboSelection)parent).getOrder()) :
					((com.valvaza.MainSelection)parent).getOrder()};

			// The selection class must have a public constructor taking a
			// com.valvaza.CustomerOrder. Side selections get the order of their parent main
			// selection.
			selection =  (Selection)Class.forName(classname).
				getConstructor(cParams).newInstance(oParams);

			// Only main selections go through the order manager's initSelection.
			if(isMainSelection(selectionType))
			{
				orderManager.initSelection((com.valvaza.MainSelection)selection, false);
			}
			long recipeId = Long.parseLong((String)s.elementAt(3));
			// A recipe id of -1 leaves the new selection without a recipe.
			if(recipeId != -1)
				selection.setRecipe(store.getRecipe(recipeId));
		}
		else //update (auto)
		{
			// Side selections are found by numeric id in the parent main selection. A side that is
			// not found yields a null selection in the result.
			if(!isMainSelection(selectionType))
			{
				long selectionId = Long.parseLong((String)s.elementAt(1));
				selection = ((com.valvaza.MainSelection)parent).getSelection(selectionId);
			}
			
			if(selection != null)
			{
				// Only newer data, any side selection, or anything inside a combo clears the
				// selection for rebuilding. The old quantity and multiplier are saved first so the
				// recipe adjustment below can undo them.
				if( ( lastUpdated > selection.getLastUpdated() ) ||
					( !(selection instanceof com.valvaza.MainSelection )) ||
					(parent instanceof ComboSelection)
										  )
				{
					retSelection.applyChanges = true;
					// Order(selection) should be revoked before getSelection().setQuantity etc.
					//The Order(selection) will be used to revoke this selection and its recipe.
					prevQuantity = selection.getQuantity();
					prevMultiplierForCalculation = selection.getMultiplierForCalculation();
	
					if(selection instanceof com.valvaza.MainSelection)
					{
						if(!(parent instanceof ComboSelection))
						{
							long changedByUserId = (s.size() > 23 ? Long.parseLong(
								(String)s.elementAt(23)) : -1); //type -1 //MAINSELECTION
							User changedByUser = (changedByUserId == -1 ?
								store.getUser(Long.parseLong((String)s.elementAt(12))) :
								store.getUser(changedByUserId));
						
							if(selection instanceof ComboSelection)
							{
								ComboSelection comboSelection = (ComboSelection)selection;
								for(com.valvaza.MainSelection main : comboSelection.getActiveSelections())
								{
									if(main.getRecipe() != null)
									{
										// For a top-level combo, stock already ordered for each
										// sub-selection is returned as -round(100 × quantity ×
										// multiplier × combo quantity). For quantity 2, multiplier
										// 1.5 and combo quantity 3, that is order(-900).
										main.getRecipe().order(-(int)Math.round(100 *
											main.getQuantity() *
											main.getMultiplierForCalculation() *
											comboSelection.getQuantity()));
									}
								}
							}
						}
						((com.valvaza.MainSelection)selection).removeAllExemptions();
						((com.valvaza.MainSelection)selection).removeAllDefaultExemptions();
					}
								
					// Changes and preparations are cleared so setSelection can rebuild them from
					// the vector.
					selection.removeAllChanges();
					selection.removeAllPreparations();
				}
			}
		}
		
		if(selection != null)
		{
			// This apply test is the one above plus lastUpdated == 0, so a lastUpdated of 0 always
			// applies.
			if( ( lastUpdated > selection.getLastUpdated() ) ||
				(lastUpdated==0)||
				( !(selection instanceof com.valvaza.MainSelection )) ||
				(parent instanceof ComboSelection)
								  )
			{
				retSelection.applyChanges = true;
				setSelection((Selection)selection, (Store)store, s); //type -1 //MAINSELECTION

				if(selection.getRecipe() != null && selection instanceof com.valvaza.MainSelection)
				{
					// Recipe stock is counted in hundredths. prev is the old amount, 0 inside a
					// combo or for a new selection; current is the new amount times the parent
					// combo quantity. Quantity 2 becoming 3 at multiplier 1.0 gives prev 200 and
					// current 300, so order(-200) then order(300), a net 100. Nothing is ordered
					// when the two are equal.
					int prev = parent instanceof ComboSelection ? 0 :(int)Math.round(100 * prevQuantity * prevMultiplierForCalculation);
					int parentQuantity = parent instanceof ComboSelection ? ((ComboSelection)parent).getQuantity() : 1;
					int current = (int)Math.round(100 * selection.getQuantity() *
						selection.getMultiplierForCalculation() * parentQuantity);

					int requested = current - prev;
					if(requested != 0)
					{
						selection.getRecipe().order(-prev);
						selection.getRecipe().order(current);
					}
				}
			}
		}
		retSelection.selection = selection;
		return retSelection;
	}
	
	/**
	 * Resolves a discount vector against a CustomerOrder parent. Index 1 is the id, where -1 means
	 * lookup by the remote id at index 7, and index 8 is the elapsed value. A found discount is
	 * always treated as an update. Otherwise action 0 creates one through the order manager, and
	 * action 1 returns a null discount.
	 */
	protected RetDiscount getDiscount(Serializable parent, int action, Vector d) throws
		InstantiationException, IllegalAccessException, ClassNotFoundException,
		NoSuchMethodException, InvocationTargetException, Exception
	{
		RetDiscount retDiscount = new RetDiscount();
		CustomerOrderDiscount discount = null;
		String remoteId = (String)d.elementAt(7); //type 33
		long lastUpdated = RemoteSerializableAdapter.getLastUpdatedFromElapsed(
			Long.parseLong((String)d.elementAt(8))); //type 33
		
		long id = Long.parseLong((String)d.elementAt(1)); //type 33
		if(id == -1)
		{
			if(remoteId.length() > 0)
				discount = (CustomerOrderDiscount)(CustomerOrderDiscount)
				((CustomerOrder)parent).getDiscount(remoteId);
		}
		else
		{
			discount = (CustomerOrderDiscount)(CustomerOrderDiscount)
				((CustomerOrder)parent).getDiscount(id);
		}
		
		if(discount != null) action = 1;

		if(action == 0) //add (auto)
		{
			discount = orderManager.newDiscount((CustomerOrder)parent);
		}
		else
		{
			if( discount != null )
			if( lastUpdated > discount.getLastUpdated() )
				retDiscount.applyChanges = true;
		}

		// Fields are written only when the incoming lastUpdated is later than the discount's own,
		// so a new discount is filled only if its stamp is older.
		if(discount != null)
		{
			if( lastUpdated > discount.getLastUpdated() )
			{
				retDiscount.applyChanges = true;
				setDiscount(discount, (Store)store, d); //type 33
			}
		}
		retDiscount.discount = discount;
		return retDiscount;
	}

	/**
	 * Applies one payment vector to an existing order and answers [true, "", paymentId, date,
	 * millis, storeDate, storeMillis, menuDate, menuMillis, details]. Errors raised after the lock
	 * is taken, including a closed store, are logged and turn the reply into [false]. The master
	 * check and a busy lock still throw. An unknown order yields an empty reply.
	 */
	public Vector writePayment(Vector p) throws Exception
	{
		try
		{
			Vector result = new Vector();
			String orderRemoteId = (String)p.elementAt(25);
			String master = (String)p.elementAt(30);
			ObjectSafe orderSafe = orderManager.getOrderSafe();
	
			// As in writeCustomerOrder, the master check runs before locking.
			if(master.length() != 0 && !orderManager.isMaster(orderRemoteId))
			{
				CustomerOrder order = (CustomerOrder)orderManager.getOrder(orderRemoteId);
				throw new WrongMasterException(order == null ? "" : order.getMaster());
			}
			ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(orderRemoteId);
			if(!writeLock.tryLock(ORDER_LOCK_WAIT_TIMEOUT, TimeUnit.MILLISECONDS))
				throw new OrderInUseException();
			
			try
			{
				if(store.isOpen() && !store.isClosing())
				{
					Long paymentType = Long.parseLong((String)p.elementAt(0));
					long voidBy = Long.parseLong((String)p.elementAt(3)); //type 3
					long terminalId = Long.parseLong((String)p.elementAt(13));
	
					// Indexes 20 and 21 carry the date and its millisecond part.
					Date dateUpdated = new Date(((Date)p.elementAt(20)).getTime() +
						((Integer)p.elementAt(21)).intValue()); //type 20, type 21
	
					Long authorizedBy = Long.parseLong((String)p.elementAt(18)); //type 18
	
					CustomerOrder order = null;
					Payment payment = null;
					long subTotal = Long.parseLong((String)p.elementAt(7));
					String remoteId = (String)p.elementAt(24); //type 24
					long lastUpdated = RemoteSerializableAdapter.getLastUpdatedFromElapsed(
						Long.parseLong((String)p.elementAt(27)));
					long orderLatestElapsed = Long.parseLong((String)p.elementAt(28));
					String orderVersion = (String)p.elementAt(29);
					
					boolean wasMaster = (p.size() > 32 ? ((Boolean)p.elementAt(32)).booleanValue() : false);
	
					if(orderRemoteId.length() > 0)
						order = (CustomerOrder)orderManager.getOrder(orderRemoteId);
					if(order != null){
						// Besides holding the per-order write lock, the work also synchronizes on
						// the order object itself.
						synchronized(order){
							// isNewer compares the version at index 29, the latest elapsed value
							// at 28 and the date from 20 and 21 against the order.
							boolean masterUpdated = order.isNewer(orderVersion, orderLatestElapsed, dateUpdated);
							if(remoteId.length() > 0)
								payment = (Payment)order.getPayment(remoteId);
							// An unknown or empty payment remote id creates a new payment on the
							// order.
							if(payment == null)
								payment = orderManager.newPayment(order);
									
							// The payment is applied when its data is newer or lastUpdated is 0.
							if(( lastUpdated>payment.getLastUpdated() )||(lastUpdated==0) )
							{
								// A closed order is reopened only when the payment's subtotal
								// changes or its void state flips; voidBy -1 means not void.
								// Reopening counts as a master update.
								if(order.isClosed()&&
									((payment.getSubTotal()!=subTotal)||
									((voidBy!=-1)&&(!payment.isVoid()))||
									((voidBy==-1)&&(payment.isVoid()))))
								{
									System.out.println("RE-OPEN ORDER: " + order.getName() + " (Remote ID: " +
											order.getRemoteId() + ", ID: " + order.getId() + ")");
									order.reOpen();
									masterUpdated = true;
								}
								setPayment(payment, (Store)store, order, p);
								// A missing creator defaults to the order owner, and terminal -1
								// falls back to the order's terminal. Both defaults count as
								// master updates.
								if(payment.getCreatedBy() == null)
								{
									payment.setCreatedBy(order.getOwner());
									masterUpdated = true;
								}
								if(terminalId != -1)
								{
									payment.setTerminal((Terminal)store.getTerminal(terminalId));
								}
								else
								{
									payment.setTerminal(order.getTerminal());
									masterUpdated = true;
								}
								// writePayment returns the stored order, which replaces the local
								// one for the reply.
								order = orderManager.writePayment(payment, false);
								if(wasMaster)
									orderManager.touchOrder(order);
							}
							// On a master update the reply carries the epoch date instead of the
							// order's update date.
							if(masterUpdated) dateUpdated = new Date(0);
							else dateUpdated = order.getDateUpdated();
							result.addElement(new Boolean(true));
							result.addElement("");
							result.addElement(Long.toString(payment.getId()));
							result.addElement(dateUpdated);
							result.addElement(new Integer((int)(dateUpdated.getTime() % 1000)));
							result.addElement(store.getStoreDateUpdated());
							result.addElement(new Integer((int)(store.getStoreDateUpdated().getTime() % 1000)));
							result.addElement(store.getMenuDateUpdated());
							result.addElement(new Integer((int)(store.getMenuDateUpdated().getTime() % 1000)));
		
							result.addElement(getOrderDetails(store, order));
						}
					}
				}
				else
				{
					if(!store.isOpen()) throw new StoreNotOpenException(
						ValvaZa.getResourceBundle().getString("ORDERHANDLER_STORE_IS_CLOSED"));
					else if(store.isClosing()) throw new StoreNotOpenException(
						ValvaZa.getResourceBundle().getString("ORDERHANDLER_STORE_IS_CLOSING"));
				}
			}catch(Exception e)
			{
				// The full payment vector is printed before the stack trace.
				System.out.println("ORDERHANDLER writePayment: " + p.toString());
				e.printStackTrace();
				result = new Vector();
				result.addElement(new Boolean(false));
			}
			finally
			{
				writeLock.unlock();
			}
	
			return result;
		}catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Follows the same takeover sequence as writeCustomerOrderAndChangeMaster, keyed by the order
	 * remote id at index 25 and ending in writePayment.
	 */
	public Vector writePaymentAndChangeMaster(Vector p) throws Exception
	{
		try
		{
			Vector result = new Vector();
			String orderRemoteId = (String)p.elementAt(25);
			if(orderManager.isMaster(orderRemoteId))
			{
				result = writePayment(p);
			}
			else
			{
				ObjectSafe orderSafe = orderManager.getOrderSafe();
				ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(orderRemoteId);
				if(!writeLock.tryLock(ORDER_LOCK_WAIT_TIMEOUT, TimeUnit.MILLISECONDS))
					throw new OrderInUseException();
				try
				{
					OrderClient orderClient =
						new OrderClient(Long.toString(store.getId()), store.getPassword());
	
					CustomerOrder order = (CustomerOrder)orderManager.getOrder(orderRemoteId);
					String url = OrderClient.getUrl((Store)store, order);
	
					if(orderClient.ping(url)) throw new WrongMasterException(
						order ==null ? "" : order.getMaster());
					if(order != null) order.setMaster();
					result = writePayment(p);
				}
				finally
				{
					writeLock.unlock();
				}
			}
			return result;
		}catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		
	}

	/**
	 * Copies the sides first so that removals do not change the collection being walked. Each side
	 * whose selection id is missing from sideIds is removed once per unit of quantity, three calls
	 * for quantity 3, and then released.
	 */
	protected void retainSides(com.valvaza.MainSelection selection, Vector sideIds) throws SQLException, DeleteVetoException
	{
		Vector sides = new Vector();
		for(com.valvaza.MainSelection.Side side : selection.getSides())
		{
			sides.addElement(side);
		}
		
		for(Enumeration e = sides.elements(); e.hasMoreElements();)
		{
			com.valvaza.MainSelection.Side side =
				(com.valvaza.MainSelection.Side)e.nextElement();
			if(!sideIds.contains(new Long(side.getSelection().getId())))
			{
				int quantity = side.getSelection().getQuantity();
				for(int i = 0; i < quantity; i++)
					selection.remove(side.getSelection());
				side.getSelection().release();
			}
		}
	}
	
	public boolean hasUpdatesPending()
	{
		return orderManager.isUpdated();
	}
	
	public boolean hasUpdatesPending(boolean pendingMasterUpdatesOnly)
	{
		return orderManager.isUpdated(pendingMasterUpdatesOnly);
	}
	
	/**
	 * An unknown user id yields false without asking the order manager.
	 */
	public boolean hasUpdatesPending(String userId, boolean pendingMasterUpdatesOnly)
	{
		boolean updatesPending = false;
		User user = store.getUser(Long.parseLong(userId));
		
		if(user!=null)
			updatesPending = orderManager.isUpdated(user, pendingMasterUpdatesOnly);
		return updatesPending;
	}
	
	/**
	 * Pairs the resolved selection with whether incoming data was applied. writeCustomerOrder
	 * adds, removes or collects messages only when applyChanges is true.
	 */
	private class RetSelection
	{
		Selection selection = null;
		boolean applyChanges = false;
	}
	
	/**
	 * Pairs discounts the same way. writeCustomerOrder adds the discount only when applyChanges is
	 * true.
	 */
	private class RetDiscount
	{
		CustomerOrderDiscount discount = null;
		boolean applyChanges = false;
	}
	
	/**
	 * Maps a selection type code to the class that getSelection instantiates. An unlisted code
	 * gives an empty name, which Class.forName rejects with ClassNotFoundException.
	 */
	public static String getSelectionClassname(int type)
	{
		String classname = "";
		if(type == 2){
			classname = "com.valvaza.touchscreen.GiftCardSelection";
		}
		if(type == 5){
			classname = "com.valvaza.touchscreen.DepositSelection";
		}else if(type == 3){
			classname = "com.valvaza.touchscreen.ComboSelection";
		}else if(type == 4){
			classname = "com.valvaza.touchscreen.DeliveryChargeSelection";
		}else if(type == 9){
			classname = "com.valvaza.touchscreen.OverageSelection";
		}else if(type == 10){
			classname = "com.valvaza.touchscreen.RoundingSelection";
		}else if(type == 6){
			classname = "com.valvaza.touchscreen.TimeBasedSelection";
		}else if(type == 7){
			classname = "com.valvaza.touchscreen.SacoaSelection";
		}else if(type == 11){
			classname = "com.valvaza.touchscreen.WineEmotionSelection";
		}else if(type == 8){
			classname = "com.valvaza.touchscreen.PercentageSelection";
		}else if(type == 0){
			classname = "com.valvaza.touchscreen.MainSelection";
		}else if(type == 1){
			classname = "com.valvaza.touchscreen.SideSelection";
		}
		return classname;
	}
	
	/**
	 * Rebuilds a main selection from its vector: taxes by name at index 18, sides at 19 as
	 * [defaultCount, extraCount, selection vector], default side recipe ids at 20, optional
	 * default taxes at 21, and for combos the sub-selections at 31. Returns true when any side or
	 * sub-selection could not be resolved.
	 */
	private boolean setMainSelection(com.valvaza.MainSelection selection, CustomerOrder order, Vector s) throws
		InstantiationException, IllegalAccessException, ClassNotFoundException,
		NoSuchMethodException, InvocationTargetException, SQLException, DeleteVetoException, Exception
	{
		boolean partialFailure = false;
		Vector sideIds = new Vector();

		for(Enumeration e = ((Vector)s.elementAt(18)).elements(); e.hasMoreElements();) //type -1 //MAINSELECTION
		{
			selection.add(order.getTax((String)e.nextElement()));
		}

		// This first pass collects the ids of sides the caller still lists. Id -1 marks a new side
		// and is not kept, so retainSides drops every existing side not named.
		for(Enumeration e = ((Vector)s.elementAt(19)).elements(); e.hasMoreElements();) //type -1 //MAINSELECTION
		{
			Vector side = (Vector)e.nextElement();
			Vector sel = (Vector)side.elementAt(2);
			Long id = new Long((String)sel.elementAt(1)); //type 1
			if(id.longValue() != -1) sideIds.addElement(id);
		}

		retainSides(selection, sideIds);
		
		for(Enumeration e = ((Vector)s.elementAt(19)).elements(); e.hasMoreElements();) //type -1 //MAINSELECTION
		{
			Vector side = (Vector)e.nextElement();
			Vector sel = (Vector)side.elementAt(2);
			// A 28-element side vector gets type 1 appended, which maps to SideSelection.
			if(sel.size() == 28) //type -1 //MAINSELECTION
				sel.addElement(new Integer(1)); //type -1 //MAINSELECTION
			RetSelection retSideSelection = getSelection(selection, sel);
			SideSelection sideSelection = (SideSelection)retSideSelection.selection;

			if(sideSelection == null) partialFailure = true;
			else
			{
				// A side already on the selection is reused, and only its counts are updated.
				if(selection.getSide(sideSelection) == null)
					selection.add(sideSelection);

				com.valvaza.MainSelection.Side selectionSide = selection.getSide(sideSelection);
				
				selectionSide.setDefaultCount((Integer)side.elementAt(0)); //type -1 //MAINSELECTION
				selectionSide.setExtraCount((Integer)side.elementAt(1)); //type -1 //MAINSELECTION
			}
		}

		for(Enumeration e = ((Vector)s.elementAt(20)).elements(); e.hasMoreElements();) //type -1 //MAINSELECTION
		{
			selection.addDefaultSide(store.getRecipe(
				Long.parseLong((String)e.nextElement())));
		}
		
		if( s.size() > 21 ) //type -1 //MAINSELECTION
		{
			for(Enumeration e = ((Vector)s.elementAt(21)).elements(); e.hasMoreElements();) //type -1 //MAINSELECTION
			{
				selection.addDefault(order.getTax((String)e.nextElement()));
			}
		}
		
		// Combo contents at index 31 are resolved with the combo as parent, recursing into
		// setMainSelection for each kept sub-selection. remoteIds records every resolved one.
		if(selection instanceof com.valvaza.ComboSelection && s.size() > 31) //type -1 //COMBOSELECTION
		{
			Vector remoteIds = new Vector();
			Vector removableSels = new Vector();
			for(Enumeration e = ((Vector)s.elementAt(31)).elements(); e.hasMoreElements();) //type -1
			{
				Vector m = (Vector)e.nextElement(); //type -1
				RetSelection retSelection = getSelection(selection, m);
				MainSelection main = (MainSelection)retSelection.selection;
	
				if(main != null)
				{
					remoteIds.addElement(main.getRemoteId()); //type 22
					if(main.getQuantity() > 0)
					{
						partialFailure = setMainSelection(
							main, order, m)||partialFailure; //type -1 //MAINSELECTION
						((ComboSelection) selection).add(main);
					}
					else
					{
						((ComboSelection) selection).remove(main);
						main.release();
					}
					// Sub-selection messages are merged onto the combo's message without repeats,
					// separated by newlines.
					if(main.getMessage() != null && main.getMessage().length() > 0 &&
						(selection.getMessage()==null||selection.getMessage().indexOf(main.getMessage()) == -1))
						{
							// messages are collected on the combo selection
							if((selection.getMessage()!=null)&&(selection.getMessage().length() > 0))
								selection.setMessage(selection.getMessage()+"\n");
							
							selection.setMessage(
								(selection.getMessage()==null?"":selection.getMessage())+main.getMessage());
						}
				}
			}

			// Active sub-selections the caller no longer sent are collected first, then removed
			// and released, so the removal does not change the collection being walked.
			for(com.valvaza.MainSelection main : ((ComboSelection) selection).getActiveSelections())
			{
				if(!remoteIds.contains(main.getRemoteId())) //type 22
					removableSels.addElement(main);
			}

			for(Enumeration f = removableSels.elements(); f.hasMoreElements();)
			{
				MainSelection main = (MainSelection)f.nextElement();
				((ComboSelection) selection).remove(main);
				main.release();
			}

		}
		
		return partialFailure;
	}

	/**
	 * Returns the selection's stock, -round(100 × quantity × multiplier), before removing and
	 * releasing it. For a combo, each sub-selection's stock is also returned, scaled by the combo
	 * quantity. The changing user is set last.
	 */
	protected void removeSelection(User changedByUser, CustomerOrder order, com.valvaza.MainSelection selection) throws Exception
	{
		if(selection.getRecipe() != null)
		{
			selection.getRecipe().order(-(int)Math.round(100 *
				selection.getQuantity() *
				selection.getMultiplierForCalculation()));
		}
		if(selection instanceof ComboSelection)
		{
			ComboSelection comboSelection = (ComboSelection)selection;
			for(com.valvaza.MainSelection main : comboSelection.getActiveSelections())
			{
				if(main.getRecipe() != null)
				{
					main.getRecipe().order(-(int)Math.round(100 *
						main.getQuantity() *
						main.getMultiplierForCalculation() *
						comboSelection.getQuantity()));
				}
			}
		} 

		order.remove(selection);
		selection.release();
		selection.setChangedBy(changedByUser);
	}

	/**
	 * Sends an order to the integration manager for printing when one exists. Returns false when
	 * there is no integration manager or no order with this remote id.
	 */
	public boolean integrationManagerPrint(String remoteId)
	{
		boolean processed = false;
		if(Manager.getIntegrationManager() != null)
		{
			ObjectSafe orderSafe = orderManager.getOrderSafe();
			ReentrantReadWriteLock.ReadLock readLock = orderSafe.readLock(remoteId);
			readLock.lock();
			try{
				CustomerOrder order = (CustomerOrder)orderManager.getOrder(remoteId);
				if(order != null)
				{
					Manager.getIntegrationManager().print(order);
					processed = true;
				}
			}finally{
			readLock.unlock();
			}
		}
		return processed;
	}
	
	/**
	 * StoreHandler.getRuleClassname names the rule class and Class.newInstance builds it, so each
	 * rule class needs an accessible no-argument constructor.
	 */
	@Override
	protected Rule newRule(int ruleType)
	throws ClassNotFoundException,
	InstantiationException,
	IllegalAccessException
	{
		String classname = StoreHandler.getRuleClassname(ruleType);
		return (Rule) Class.forName(classname).newInstance();
	}
}
