/*
 * Serves a store's terminals over RPC: it sends open orders back as positional Vectors, applies
 * incoming order, selection, discount and payment snapshots to the database, and deletes orders.
 * Most public methods look the store up with System.getInstance(), take s.lock(store, 250) and
 * release that key in a finally block. The write paths first lock the INVENTORY_MASTER store when
 * it differs from the order's store, then the store itself, and run their writes in one JDBC
 * transaction. Responses end with the store and menu update dates, each followed by its
 * millisecond remainder. preHandleRequest and postHandleRequest wrap each request to echo both
 * bodies while a store's debug counter is positive.
 */
package com.valvaza.rpc;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.db.RemoteSerializableAdapter;
import com.d2asystems.db.Serializable;
import com.d2asystems.util.ResourceBundle;
import com.valvaza.ComboSelection;
import com.valvaza.Customer;
import com.valvaza.CustomerActivityLog;
import com.valvaza.CustomerOrder;
import com.valvaza.CustomerOrderDiscount;
import com.valvaza.MainSelection;
import com.valvaza.OrderActivityLog;
import com.valvaza.OrderHandlerImpl;
import com.valvaza.Payment;
import com.valvaza.Selection;
import com.valvaza.SideSelection;
import com.valvaza.Store;
import com.valvaza.StoreNotOpenException;
import com.valvaza.Terminal;
import com.valvaza.User;
import com.valvaza.mysql.InventoryTracker;
import com.valvaza.mysql.SerializerAdapter;
import com.valvaza.prisatia.PrisaTia;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Field mapping is done by inherited helpers (the five-argument setOrder, setSelection,
 * setDiscount, setPayment, setCustomer, setOrderRules, getOrderDetails and the getOrder(store,
 * ...) overloads). This class adds locking, transactions, timestamp reconciliation and inventory
 * and loyalty bookkeeping around them.
 */
public class OrderHandler extends OrderHandlerImpl {

	/**
	 * The username is read as the numeric store id and the password must equal the store's stored
	 * password. On a match the caller's address is saved as the store's WAN IP. Only while
	 * getOrderHandlerDebugCount() is above zero is the request body buffered and printed. A
	 * non-numeric username throws NumberFormatException, which is printed, and the original stream
	 * is returned untouched.
	 */
	public InputStream preHandleRequest(String username, String password, String remoteAddr, InputStream in) {
		InputStream inputStream = in;
		try {
			long storeId = Long.parseLong(username);
			if (storeId != -1 && com.valvaza.mysql.System.getInstance().isLoaded(storeId)) {
				Store store = com.valvaza.mysql.System.getInstance().getStore(storeId);
				if (store != null && store.getPassword().equals(password)) {
					store.setWanIP(remoteAddr);
					if (store.getOrderHandlerDebugCount() > 0) {
						ByteArrayOutputStream buffer = new ByteArrayOutputStream();
						byte[] buf = new byte[8192];
						int len = 0;
						BufferedInputStream in2 = new BufferedInputStream(in);
						while ((len = in2.read(buf, 0, buf.length)) > 0) buffer.write(buf, 0, len);
						buffer.flush();

						System.out.println("********** " + store.getExtendedName() + " (ID: " + store.getId() + ", THREAD: " + Thread.currentThread().getName() + ") **********");
						System.out.println("********** ORDER_HANDLER_LOG REQUEST **********");
						System.out.println(new String(buffer.toByteArray(), "UTF8"));
						System.out.println("********************");
						// The incoming stream has just been read to the end, so the caller gets
						// this in-memory copy instead. Handing back `in` here would leave the
						// request handler with an empty body.
						inputStream = new ByteArrayInputStream(buffer.toByteArray());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is the original stream in every case except the debug branch.
		return inputStream;
	}

	/**
	 * Pairs with preHandleRequest and performs the only decrement of the debug counter. A counter
	 * of 2 therefore logs two request and response pairs before logging stops. The response bytes
	 * are decoded as UTF-8 purely for printing.
	 */
	public void postHandleRequest(String username, String password, byte[] result) {
		try {
			long storeId = Long.parseLong(username);
			if (storeId != -1 && com.valvaza.mysql.System.getInstance().isLoaded(storeId)) {
				Store store = com.valvaza.mysql.System.getInstance().getStore(storeId);
				if (store != null && store.getPassword().equals(password) && store.getOrderHandlerDebugCount() > 0) {
					store.setOrderHandlerDebugCount(store.getOrderHandlerDebugCount() - 1);

					System.out.println("********** " + store.getExtendedName() + " (ID: " + store.getId() + ", THREAD: " + Thread.currentThread().getName() + ") **********");
					System.out.println("********** ORDER_HANDLER_LOG RESPONSE **********");
					System.out.println(new String(result, "UTF8"));
					System.out.println("********************");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * The store argument is not consulted; the user is looked up globally by id. An SQLException
	 * is printed and null is returned.
	 */
	public User getUser(Store store, long userId) {
		User user = null;
		try {
			user = com.valvaza.mysql.System.getInstance().getUser(userId);
		} 
		catch (SQLException e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * ordersParam lists the order ids, as decimal strings, that the terminal already holds. Result
	 * layout: [details of orders the terminal lacks, ids it should drop, store date, store millis,
	 * menu date, menu millis]. An order is sent only if it is not petty cash, is open and is not
	 * already held. When a user is given, the order must also be owned by that user. A null user
	 * applies no owner filter.
	 */
	public Vector getOrders(String storeId, String userId, String terminalId, Vector ordersParam) throws Exception {
		com.valvaza.mysql.System s = com.valvaza.mysql.System.getInstance();
		Store store = s.getStore(Long.parseLong(storeId));
		Object key = s.lock(store, 250);
		try {
			Vector result = new Vector();
			Vector orders = new Vector();
			// Starts as every id the terminal holds. Ids that still match an open order are taken
			// out below, so only ids of closed or vanished orders remain. Example: the terminal
			// holds "5" and "7", order 5 is open and order 7 is closed, so ["7"] is returned.
			Vector removableOrders = (Vector)ordersParam.clone();
			User user = s.getUser(Long.parseLong(userId));
			Terminal terminal = store.getTerminal(Long.parseLong(terminalId));
			s.refreshed(terminal);
			for (Enumeration e = store.getOrders();e.hasMoreElements();) {
				CustomerOrder order = (CustomerOrder)e.nextElement();
				String orderId = Long.toString(order.getId());
				// With a user set, an order with no owner counts as foreign and is skipped.
				// Already-held orders enter this branch too, so their details are never resent
				// here.
				if (order.getType() == CustomerOrder.TYPE_PETTY_CASH || order.isClosed() || ordersParam.contains(orderId) || (user == null ? false : (order.getOwner() == null ? true : !order.getOwner().equals(user)))) {
					// Removes an id from the removable list only when the terminal holds it and
					// the order is still open.
					if (ordersParam.contains(orderId) && (order.isClosed() ? false : !order.isClosed())) removableOrders.remove(orderId);
				} else {
					orders.addElement(getOrderDetails(store, order));
				} 
			} 
			result.addElement(orders);
			result.addElement(removableOrders);
			result.addElement((java.util.Date)store.getStoreDateUpdated());
			// The date goes out together with its milliseconds (getTime() % 1000) as a separate
			// Integer. The same pairing is read back in writeCustomerOrder, which adds o[2] to
			// o[1]. Example: time 1700000000123 gives 123.
			result.addElement(new Integer((int)(store.getStoreDateUpdated().getTime() % 1000L)));
			result.addElement((java.util.Date)store.getMenuDateUpdated());
			result.addElement(new Integer((int)(store.getMenuDateUpdated().getTime() % 1000L)));
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			s.release(store, key);
		} 
	}
	/**
	 * Extends the four-argument form with a change check on each order the terminal already holds.
	 * ordersDateUpdated and ordersMillis run parallel to ordersParam and must have at least as
	 * many elements, or elementAt throws. Details of held orders changed on the server are
	 * appended to result[0].
	 */
	public Vector getOrders(String storeId, String userId, String terminalId, Vector ordersParam, Vector ordersDateUpdated, Vector ordersMillis) throws Exception {
		com.valvaza.mysql.System s = com.valvaza.mysql.System.getInstance();
		Store store = s.getStore(Long.parseLong(storeId));
		Object key = s.lock(store, 250);
		try {
			try {
				Vector result = getOrders(storeId, userId, terminalId, ordersParam);
				Vector orders = (Vector)result.elementAt(0);
				for (int i = 0;i < ordersParam.size();i++) {
					String orderId = (String)ordersParam.elementAt(i);
					java.util.Date dateUpdated = (java.util.Date)ordersDateUpdated.elementAt(i);
					int millis = ((Integer)ordersMillis.elementAt(i)).intValue();
					Vector r = getOrder(storeId, orderId, dateUpdated, millis);
					// Element 0 of getOrder's reply is true when the order changed or is gone.
					// Only a non-empty element 1 (a changed open order) is appended; gone orders
					// are reported through the removable list instead.
					if (((Boolean)r.elementAt(0)).booleanValue()) {
						Vector o = (Vector)r.elementAt(1);
						if (o.size() != 0) {
							orders.addElement(o);
						}
					}
				} 
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} 
		} finally {
			s.release(store, key);
		} 
	}
	/**
	 * Reply: [flag, details, store date, millis, menu date, millis]. A missing, closed or
	 * petty-cash order gives true with empty details. A server copy not newer than the client's
	 * gives false with empty details. Otherwise the reply is true with full details.
	 */
	public Vector getOrder(String storeId, String orderId, java.util.Date dateUpdated, int millis) throws Exception {
		com.valvaza.mysql.System s = com.valvaza.mysql.System.getInstance();
		Store store = s.getStore(Long.parseLong(storeId));
		Object key = s.lock(store, 250);
		try {
			Vector result = new Vector();
			CustomerOrder order = store.getOrder(Long.parseLong(orderId));
			if (order == null || order.isClosed() || order.getType() == CustomerOrder.TYPE_PETTY_CASH) {
				result.addElement(new Boolean(true));
				result.addElement(new Vector());
			} else {
				java.util.Date orderDateUpdated = order.getDateUpdated();
				// Rebuilds the client's exact instant. Example: a date at 10:00:00.000 with millis
				// 250 becomes 10:00:00.250. A server update at 10:00:00.250 is then equal, so the
				// flag is false.
				dateUpdated = new java.util.Date(dateUpdated.getTime() + millis);
				if (orderDateUpdated.getTime() == dateUpdated.getTime() || orderDateUpdated.before(dateUpdated)) {
					result.addElement(new Boolean(false));
					result.addElement(new Vector());
				} else {
					result.addElement(new Boolean(true));
					result.addElement(getOrderDetails(store, order));
				} 
			} 
			result.addElement((java.util.Date)store.getStoreDateUpdated());
			result.addElement(new Integer((int)(store.getStoreDateUpdated().getTime() % 1000L)));
			result.addElement((java.util.Date)store.getMenuDateUpdated());
			result.addElement(new Integer((int)(store.getMenuDateUpdated().getTime() % 1000L)));
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			s.release(store, key);
		} 
	}

	/**
	 * Uses the inherited getOrder(store, order) and appends the four timestamp elements. A missing
	 * id reaches that helper as a null order.
	 */
	public Vector getOrder(String storeId, String orderId) throws Exception {
			com.valvaza.mysql.System s = com.valvaza.mysql.System.getInstance();
			Store store = s.getStore(Long.parseLong(storeId));
			Object key = s.lock(store, 250);
		try {
				CustomerOrder order = store.getOrder(Long.parseLong(orderId));
				Vector result = getOrder(store, order);
				result.addElement((java.util.Date)store.getStoreDateUpdated());
				result.addElement(new Integer((int)(store.getStoreDateUpdated().getTime() % 1000L)));
				result.addElement((java.util.Date)store.getMenuDateUpdated());
				result.addElement(new Integer((int)(store.getMenuDateUpdated().getTime() % 1000L)));
				return result;

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			s.release(store, key);
		}
	}


	/**
	 * Matches orders by remote id rather than database id. Unlike getOrders, closed orders are not
	 * filtered out, and the removable list is always returned empty. A null user includes every
	 * non-petty-cash order. With a user, unowned orders are excluded.
	 */
	public Vector getOrdersByRemoteId(String storeId, String userId, String terminalId, Vector ordersParam) throws Exception {
		com.valvaza.mysql.System s = com.valvaza.mysql.System.getInstance();
		Store store = s.getStore(Long.parseLong(storeId));
		Object key = s.lock(store, 250);
		try {
			Vector result = new Vector();
			Vector orders = new Vector();
			Vector removableOrders = new Vector();
			User user = s.getUser(Long.parseLong(userId));
			Terminal terminal = store.getTerminal(Long.parseLong(terminalId));
			s.refreshed(terminal);
			for (Enumeration e = store.getOrders();e.hasMoreElements();) {
				CustomerOrder order = (CustomerOrder)e.nextElement();
				String orderRemoteId = order.getRemoteId();
				boolean found = ordersParam.contains(orderRemoteId);
				if (order.getType() != CustomerOrder.TYPE_PETTY_CASH && !found && (user == null ? true : (order.getOwner() == null ? false : order.getOwner().equals(user)))) {
					orders.addElement(getOrderDetails(store, order));
				}
			} 
			result.addElement(orders);
			result.addElement(removableOrders);
			result.addElement((java.util.Date)store.getStoreDateUpdated());
			result.addElement(new Integer((int)(store.getStoreDateUpdated().getTime() % 1000L)));
			result.addElement((java.util.Date)store.getMenuDateUpdated());
			result.addElement(new Integer((int)(store.getMenuDateUpdated().getTime() % 1000L)));
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			s.release(store, key);
		} 
	}
	/**
	 * Refresh variant keyed by remote id. The four extra vectors are read at the same index as
	 * ordersParam, with latestElapsed given as a decimal string. A remote id with no order yields
	 * an empty r; the size check skips it before element 0 is read. Changed orders come from the
	 * inherited six-argument getOrder.
	 */
	public Vector getOrdersByRemoteId(String storeId, String userId, String terminalId, Vector ordersParam, Vector ordersDateUpdated, Vector ordersMillis, Vector ordersLatestElapsed, Vector ordersVersions) throws Exception {
		com.valvaza.mysql.System s = com.valvaza.mysql.System.getInstance();
		Store store = s.getStore(Long.parseLong(storeId));
		Object key = s.lock(store, 250);
		try {
			try {
				Vector result = getOrdersByRemoteId(storeId, userId, terminalId, ordersParam);
				Vector orders = (Vector)result.elementAt(0);
				for (int i = 0;i < ordersParam.size();i++) {
					String orderRemoteId = (String)ordersParam.elementAt(i);
					java.util.Date dateUpdated = (java.util.Date)ordersDateUpdated.elementAt(i);
					int millis = ((Integer)ordersMillis.elementAt(i)).intValue();
					long latestElapsed = Long.parseLong((String)ordersLatestElapsed.elementAt(i));
					String version = (String)ordersVersions.elementAt(i);
					CustomerOrder order = store.getOrder(orderRemoteId);
					Vector r = order == null ? new Vector() : getOrder(store, order, dateUpdated, millis, latestElapsed, version);
					if (r.size() > 0 && ((Boolean)r.elementAt(0)).booleanValue()) {
						Vector o = (Vector)r.elementAt(1);
						if (o.size() != 0) {
							orders.addElement(o);
						}
					}
				} 
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} 
		} finally {
			s.release(store, key);
		} 
	}
	/**
	 * Same as getOrdersByRemoteId but restricted to orders whose isOnlineOrder() is true. There is
	 * no petty-cash or closed check here.
	 */
	public Vector getOnlineOrdersByRemoteId(String storeId, String userId, String terminalId, Vector ordersParam) throws Exception {
		com.valvaza.mysql.System s = com.valvaza.mysql.System.getInstance();
		Store store = s.getStore(Long.parseLong(storeId));
		Object key = s.lock(store, 250);
		try {
			Vector result = new Vector();
			Vector orders = new Vector();
			Vector removableOrders = new Vector();
			User user = s.getUser(Long.parseLong(userId));
			Terminal terminal = store.getTerminal(Long.parseLong(terminalId));
			s.refreshed(terminal);
			for (Enumeration e = store.getOrders();e.hasMoreElements();) {
				CustomerOrder order = (CustomerOrder)e.nextElement();
				String orderRemoteId = order.getRemoteId();
				boolean found = ordersParam.contains(orderRemoteId);
				if (!found && order.isOnlineOrder() && (user == null ? true : (order.getOwner() == null ? false : order.getOwner().equals(user)))) {
					orders.addElement(getOrderDetails(store, order));
				}
			} 
			result.addElement(orders);
			result.addElement(removableOrders);
			result.addElement((java.util.Date)store.getStoreDateUpdated());
			result.addElement(new Integer((int)(store.getStoreDateUpdated().getTime() % 1000L)));
			result.addElement((java.util.Date)store.getMenuDateUpdated());
			result.addElement(new Integer((int)(store.getMenuDateUpdated().getTime() % 1000L)));
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			s.release(store, key);
		} 
	}
	/**
	 * Refresh variant of the online list. It has the same per-index contract as the other
	 * remote-id refresh method, and no closed or online check is applied to the held orders.
	 */
	public Vector getOnlineOrdersByRemoteId(String storeId, String userId, String terminalId, Vector ordersParam, Vector ordersDateUpdated, Vector ordersMillis, Vector ordersLatestElapsed, Vector ordersVersions) throws Exception {
		com.valvaza.mysql.System s = com.valvaza.mysql.System.getInstance();
		Store store = s.getStore(Long.parseLong(storeId));
		Object key = s.lock(store, 250);
		try {
			try {
				Vector result = getOnlineOrdersByRemoteId(storeId, userId, terminalId, ordersParam);
				Vector orders = (Vector)result.elementAt(0);
				for (int i = 0;i < ordersParam.size();i++) {
					String orderRemoteId = (String)ordersParam.elementAt(i);
					java.util.Date dateUpdated = (java.util.Date)ordersDateUpdated.elementAt(i);
					int millis = ((Integer)ordersMillis.elementAt(i)).intValue();
					long latestElapsed = Long.parseLong((String)ordersLatestElapsed.elementAt(i));
					String version = (String)ordersVersions.elementAt(i);
					CustomerOrder order = store.getOrder(orderRemoteId);
					Vector r = order == null ? new Vector() : getOrder(store, order, dateUpdated, millis, latestElapsed, version);
					if (r.size() > 0 && ((Boolean)r.elementAt(0)).booleanValue()) {
						Vector o = (Vector)r.elementAt(1);
						if (o.size() != 0) {
							orders.addElement(o);
						}
					}
				} 
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} 
		} finally {
			s.release(store, key);
		} 
	}
	/**
	 * Remote-id counterpart of getOrders: it sends open, non-petty-cash orders the terminal lacks,
	 * subject to the owner filter. It returns the remote ids the terminal holds that no longer
	 * match an open order as removable.
	 */
	public Vector getOpenOrdersByRemoteId(String storeId, String userId, String terminalId, Vector ordersParam) throws Exception {
		com.valvaza.mysql.System s = com.valvaza.mysql.System.getInstance();
		Store store = s.getStore(Long.parseLong(storeId));
		Object key = s.lock(store, 250);
		try {
			Vector result = new Vector();
			Vector orders = new Vector();
			Vector removableOrders = (Vector)ordersParam.clone();
			User user = s.getUser(Long.parseLong(userId));
			Terminal terminal = store.getTerminal(Long.parseLong(terminalId));
			s.refreshed(terminal);
			for (Enumeration e = store.getOrders();e.hasMoreElements();) {
				CustomerOrder order = (CustomerOrder)e.nextElement();
				String orderRemoteId = order.getRemoteId();
				boolean found = ordersParam.contains(orderRemoteId);
				if (order.getType() == CustomerOrder.TYPE_PETTY_CASH || order.isClosed() || found || (user == null ? false : (order.getOwner() == null ? true : !order.getOwner().equals(user)))) {
					if (found && (order.isClosed() ? false : !order.isClosed())) removableOrders.remove(orderRemoteId);
				} else {
					orders.addElement(getOrderDetails(store, order));
				} 
			} 
			result.addElement(orders);
			result.addElement(removableOrders);
			result.addElement((java.util.Date)store.getStoreDateUpdated());
			result.addElement(new Integer((int)(store.getStoreDateUpdated().getTime() % 1000L)));
			result.addElement((java.util.Date)store.getMenuDateUpdated());
			result.addElement(new Integer((int)(store.getMenuDateUpdated().getTime() % 1000L)));
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			s.release(store, key);
		} 
	}
	/**
	 * Refresh variant that also skips closed orders. A held order closed on the server is
	 * therefore never resent as changed; it appears only in the removable list.
	 */
	public Vector getOpenOrdersByRemoteId(String storeId, String userId, String terminalId, Vector ordersParam, Vector ordersDateUpdated, Vector ordersMillis, Vector ordersLatestElapsed, Vector ordersVersions) throws Exception {
		com.valvaza.mysql.System s = com.valvaza.mysql.System.getInstance();
		Store store = s.getStore(Long.parseLong(storeId));
		Object key = s.lock(store, 250);
		try {
			try {
				Vector result = getOpenOrdersByRemoteId(storeId, userId, terminalId, ordersParam);
				Vector orders = (Vector)result.elementAt(0);
				for (int i = 0;i < ordersParam.size();i++) {
					String orderRemoteId = (String)ordersParam.elementAt(i);
					java.util.Date dateUpdated = (java.util.Date)ordersDateUpdated.elementAt(i);
					int millis = ((Integer)ordersMillis.elementAt(i)).intValue();
					long latestElapsed = Long.parseLong((String)ordersLatestElapsed.elementAt(i));
					String version = (String)ordersVersions.elementAt(i);
					CustomerOrder order = store.getOrder(orderRemoteId);
					Vector r = order == null || order.isClosed() ? new Vector() : getOrder(store, order, dateUpdated, millis, latestElapsed, version);
					if (r.size() > 0 && ((Boolean)r.elementAt(0)).booleanValue()) {
						Vector o = (Vector)r.elementAt(1);
						if (o.size() != 0) {
							orders.addElement(o);
						}
					}
				} 
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} 
		} finally {
			s.release(store, key);
		} 
	}
	/**
	 * latestElapsed arrives as a string; a non-numeric value throws NumberFormatException, which
	 * is printed and rethrown after the lock is released.
	 */
	public Vector getOrderByRemoteId(String storeId, String orderRemoteId, java.util.Date dateUpdated, int millis, String latestElapsed, String version) throws Exception {
		com.valvaza.mysql.System s = com.valvaza.mysql.System.getInstance();
		Store store = s.getStore(Long.parseLong(storeId));
		Object key = s.lock(store, 250);
		try {
			CustomerOrder order = store.getOrder(orderRemoteId);
			Vector result = getOrder(store, order, dateUpdated, millis, Long.parseLong(latestElapsed), version);
			result.addElement((java.util.Date)store.getStoreDateUpdated());
			result.addElement(new Integer((int)(store.getStoreDateUpdated().getTime() % 1000L)));
			result.addElement((java.util.Date)store.getMenuDateUpdated());
			result.addElement(new Integer((int)(store.getMenuDateUpdated().getTime() % 1000L)));
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			s.release(store, key);
		} 
	}
	/**
	 * Reply shape is the inherited getOrder(store, order) result plus the four timestamp elements.
	 */
	public Vector getOrderByRemoteId(String storeId, String orderRemoteId) throws Exception {
		com.valvaza.mysql.System s = com.valvaza.mysql.System.getInstance();
		Store store = s.getStore(Long.parseLong(storeId));
		Object key = s.lock(store, 250);
		try {
			CustomerOrder order = store.getOrder(orderRemoteId);
			Vector result = getOrder(store, order);
			result.addElement((java.util.Date)store.getStoreDateUpdated());
			result.addElement(new Integer((int)(store.getStoreDateUpdated().getTime() % 1000L)));
			result.addElement((java.util.Date)store.getMenuDateUpdated());
			result.addElement(new Integer((int)(store.getMenuDateUpdated().getTime() % 1000L)));
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			s.release(store, key);
		}
	} 
	public Vector getPreviousOrder(String storeId, String customerId, String currentOrderId) throws Exception { return getPreviousNextOrder(storeId, customerId, currentOrderId, true); }
	public Vector getNextOrder(String storeId, String customerId, String currentOrderId) throws Exception { return getPreviousNextOrder(storeId, customerId, currentOrderId, false); }
	/**
	 * The previous or next order id for the customer comes from System; -1 means there is none and
	 * yields an empty Vector. The order is loaded with retrieveOrder and released in the inner
	 * finally even if building the reply throws. Callers always receive a Vector, never null.
	 */
	private Vector getPreviousNextOrder(String storeId, String customerId, String currentOrderId, boolean prev) throws Exception {
			Vector result = null;
			com.valvaza.mysql.System s = com.valvaza.mysql.System.getInstance();
			Store store = s.getStore(Long.parseLong(storeId));
		try {
				long orderId = prev ? s.getPreviousOrderId(store, Long.parseLong(customerId), Long.parseLong(currentOrderId)) : s.getNextOrderId(store, Long.parseLong(customerId), Long.parseLong(currentOrderId));
				CustomerOrder order = orderId == -1 ? null : s.retrieveOrder(store, orderId);
			if (order != null) {
				try {
					result = getOrder(store, order);
					result.addElement((java.util.Date)store.getStoreDateUpdated());
					result.addElement(new Integer((int)(store.getStoreDateUpdated().getTime() % 1000L)));
					result.addElement((java.util.Date)store.getMenuDateUpdated());
					result.addElement(new Integer((int)(store.getMenuDateUpdated().getTime() % 1000L)));

				} finally {
					order.release();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return result == null ? new Vector() : result;

	}

	


	/**
	 * A null or empty remoteId skips the lookup and returns an empty Vector. batchId is parsed
	 * only when a remoteId is present. The retrieved order is released after its details are
	 * built.
	 */
	public Vector getArchivedOrderByRemoteId(String storeId, String batchId, String remoteId) throws Exception {
		Vector result = null;
		com.valvaza.mysql.System s = com.valvaza.mysql.System.getInstance();
		Store store = s.getStore(Long.parseLong(storeId));
		try {
			CustomerOrder order = remoteId == null || remoteId.length() == 0 ? null : s.retrieveOrder(store, Long.parseLong(batchId), remoteId);
			if (order != null) {
				try {
					result = getOrder(store, order);
					result.addElement((java.util.Date)store.getStoreDateUpdated());
					result.addElement(new Integer((int)(store.getStoreDateUpdated().getTime() % 1000L)));
					result.addElement((java.util.Date)store.getMenuDateUpdated());
					result.addElement(new Integer((int)(store.getMenuDateUpdated().getTime() % 1000L)));
				} finally {
					order.release();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return result == null ? new Vector() : result;
	}

	/**
	 * Loads an order by database id through retrieveOrder, with the same empty-Vector and release
	 * handling as getArchivedOrderByRemoteId.
	 */
	public Vector getArchivedOrderById(String storeId, String id) throws Exception {
			Vector result = null;
		com.valvaza.mysql.System s = com.valvaza.mysql.System.getInstance();
		Store store = s.getStore(Long.parseLong(storeId));
		try {
			CustomerOrder order = id == null || id.length() == 0 ? null : s.retrieveOrder(store, Long.parseLong(id));
			if (order != null) {
				try {
					result = getOrder(store, order);
					result.addElement((java.util.Date)store.getStoreDateUpdated());
					result.addElement(new Integer((int)(store.getStoreDateUpdated().getTime() % 1000L)));
					result.addElement((java.util.Date)store.getMenuDateUpdated());
					result.addElement(new Integer((int)(store.getMenuDateUpdated().getTime() % 1000L)));
				} finally {
					order.release();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return result == null ? new Vector() : result;
	}
	/**
	 * Applies a terminal's order snapshot in one transaction: customer o[19], order fields,
	 * selections o[14], discounts o[33], activity logs o[22], rules and the close flag o[16]. The
	 * store id is o[18]. The reply is [order id, message, store date, millis, menu date, millis,
	 * details]. If a selection or discount could not be resolved, the server copy was newer, or
	 * the master differs, the reply is rebuilt with id "-1" and fresh details. Any exception rolls
	 * back, reloads the store and is rethrown.
	 */
	public Vector writeCustomerOrder(Vector o) throws Exception {
		Vector result = new Vector();
		boolean partialFailure = false;
		boolean serverUpdated = false;
		boolean masterChanged = false;
		boolean wasNew = false;
		boolean discountsChanged = false;
		StringBuffer message = new StringBuffer();
		com.valvaza.mysql.System s = com.valvaza.mysql.System.getInstance();
		Store store = s.getStore(Long.parseLong((String)o.elementAt(18)));
		CustomerOrder order = null;
		// Without an INVENTORY_MASTER parameter the id is -1. An id different from this store's id
		// causes that store to be fetched and locked first.
		long inventoryMasterId = store.getParam("INVENTORY_MASTER") == null ? -1 : Long.parseLong(store.getParam("INVENTORY_MASTER"));
		Store inventoryMasterStore = null;
		Object inventoryMasterKey = null;
		HashMap<String,Long> oldMainSelectionRecipeGroupAmounts = null;
		HashMap<String,Long> newMainSelectionRecipeGroupAmounts = null;
		Customer incomingCustomer = null;
		Customer oldCustomer = null;
		boolean oldHasPrisaTiaDiscount = false;
		// The master store is locked before the order's store and released last in the outermost
		// finally. deleteOrder takes the two locks in the same order.
		if (inventoryMasterId != store.getId()) {
			inventoryMasterStore = s.getStore(inventoryMasterId);
			if (inventoryMasterStore != null) inventoryMasterKey = s.lock(inventoryMasterStore, 250);
		}
		try {
		Object key = s.lock(store, 250);
		try {
			// Open and closing checks run before any connection is taken. The
			// StoreNotOpenException is logged as a single line at the outer catch and then
			// rethrown.
			if (!store.isOpen()) {
				throw new StoreNotOpenException(ResourceBundle.getDefaultInstance().getString("ORDERHANDLER_STORE_IS_CLOSED"));
			}
			if (store.isClosing()) {
				throw new StoreNotOpenException(ResourceBundle.getDefaultInstance().getString("ORDERHANDLER_STORE_IS_CLOSING"));
			}
			Connection conn = SerializerAdapter.getConnection();
			try {
				// Autocommit is off, so every write below is committed together by conn.commit()
				// or undone by the rollback.
				conn.setAutoCommit(false);
				java.util.Date dateUpdated = new java.util.Date(((java.util.Date)o.elementAt(1)).getTime() + ((Integer)o.elementAt(2)).intValue());
				long orderId = Long.parseLong((String)o.elementAt(0));
				Customer customer = null;
				CustomerActivityLog customerLog = null;
				// The remote id at o[26] is the only way an order is matched here. An empty or
				// absent one leaves order null, and the reply becomes "-1" with empty details.
				String remoteId = o.size() > 26 ? (String)o.elementAt(26) : "";
				// lastUpdated is 0 when o has no element 28. Every timestamp check below treats 0
				// as "apply regardless".
				long lastUpdated = o.size() > 28 ? RemoteSerializableAdapter.getLastUpdatedFromElapsed(Long.parseLong((String)o.elementAt(28))) : 0;
				if (remoteId.length() > 0) {
					order = store.getOrder(remoteId);
					if (order == null) {
						// An unknown remote id starts a new order. wasNew later stops a brand-new
						// order from being closed in the same call.
						order = new CustomerOrder();
						wasNew = true;
					}
				}
				if (order != null) {
					// Writers also synchronize on the order object; writePayment does the same.
					synchronized(order) {
						// New orders and orders the terminal sent with id -1 never count as
						// server-updated. Otherwise the flag is set when the server copy changed
						// after the client's date.
						serverUpdated = order.isNew() || orderId == -1 ? false : order.getDateUpdated().after(dateUpdated);
						customer = order.getCustomer();
						// The master comparison needs element 27 and an existing order; new orders
						// never set masterChanged.
						masterChanged = order.isNew() ? false : (o.size() > 27 ? !((String)o.elementAt(27)).equals(order.getMaster()) : false);
						// The order's current customer is reloaded and its loyalty effect for this
						// order is undone with decrement. increment at the end reapplies it for
						// whichever customer the order ends up with. The activity log captures the
						// points before and after the decrement.
						if (customer != null) {
							customer = s.getCustomer(conn, store, customer.getId());
							if (customer != null) {
								order.setCustomer(customer);
								customerLog = new CustomerActivityLog("", store, customer, order, 1, customer.getLoyaltyPoints(store), 0, order.getName(), "");
								customer.decrement(order, store);
								customer.getSerializer(store).write(conn);
								customerLog.setNewPoints(customer.getLoyaltyPoints(store));
							}
						} 
					
							// Customer and order-level fields are applied only when the client's
							// copy is newer or carries no timestamp. Selections, discounts and
							// logs further down are processed either way.
							if (lastUpdated > order.getLastUpdated() || lastUpdated == 0) {
						
								// Customer vector c: c[0] id, c[14] remote id, c[6] email, c[18]
								// card number. A write lock keyed by the id string serialises
								// concurrent edits of the same customer; every new customer shares
								// the key "-1".
								if (o.size() > 19) {
									Vector c = (Vector)o.elementAt(19);
									long id = Long.parseLong((String)c.elementAt(0));
									String rId = c.size() > 14 ? (String)c.elementAt(14) : "";
									Customer existingCustomer = null;
									ReentrantReadWriteLock.WriteLock customerLock = Customer.getCustomerSafe().writeLock(Long.toString(id));
									customerLock.lock();
									try {
										// A vector of more than one element carries a full record.
										// A one-element vector carries only an id: -1 detaches the
										// customer, and any other id loads that customer.
										if (c.size() > 1) {
											String email = (String)c.elementAt(6);
											String cardNumber = (String)c.elementAt(18);
											// Lookup order: database id; else remote id; else
											// elements 1, 7 and 8 passed to s.getCustomer.
											if (id != -1) customer = s.getCustomer(conn, store, id); 
											else {
												if (rId.length() > 0) customer = s.getCustomer(conn, store, rId); 
												if (customer == null) customer = s.getCustomer(conn, store, (String)c.elementAt(1), (String)c.elementAt(7), (String)c.elementAt(8));
											}
											// When the email or card number differs from the
											// resolved customer's, another customer holding it is
											// looked up. If one exists, the incoming fields are
											// not applied and that customer is attached instead.
											if (email.length() > 0 && (customer == null ? true : (customer.getEmailAddress() == null ? true : !customer.getEmailAddress().equals(email)))) existingCustomer = s.getCustomerByEmail(conn, email); 
											if (existingCustomer == null && cardNumber.length() > 0 && (customer == null ? true : (customer.getCardNumber(store) == null ? true : !customer.getCardNumber(store).equals(cardNumber)))) existingCustomer = s.getCustomerByCardNumber(conn, store, cardNumber); 
											if (customer == null && existingCustomer == null) {
												customer = new Customer();
											}
											// Incoming fields are applied through the inherited
											// setCustomer. When PrisaTia is enabled for the store
											// and a card number is present, the customer is also
											// passed to PrisaTia; NoRetry is printed and ignored,
											// and any other exception aborts the transaction.
											if (customer != null && existingCustomer == null) {
												boolean customerIsNew = customer.isNew();
												setCustomer(customer, store, c, true);
												if (PrisaTia.usePrisaTia(store)) {
													if (customer.getCardNumber(store) != null && customer.getCardNumber(store).length() > 0) {
														try {
															PrisaTia.setCustomer(store, customer);
														}
														catch (PrisaTia.NoRetry nr) {
															nr.printStackTrace();
														}
													}
												}
												customer.getSerializer(store).write(conn);
												// Only a customer that was new before this call
												// receives the store's activation points. The points
												// are recorded in an activity log and set as current
												// and lifetime points, and the customer is written
												// again.
												if (customerIsNew && store.getLoyalty().getActivationPoints() != 0) {
													CustomerActivityLog log = new CustomerActivityLog("", store.getId(), customer.getId(), -1, "", 4, 0, store.getLoyalty().getActivationPoints(), "", "");
													log.getSerializer(store).write(conn);
													customer.setLoyaltyPoints(store, store.getLoyalty().getActivationPoints());
													customer.setLifetimeLoyaltyPoints(store, store.getLoyalty().getActivationPoints());
													customer.setDateLastLoyalty(store, new java.util.Date());
													customer.getSerializer(store).write(conn);
												}
											} 
											else if (existingCustomer != null) {
												// re-save the existing customer through a fresh serializer
												existingCustomer.resetSerializer();
												existingCustomer.getSerializer(store).write(conn);
												customer = existingCustomer;
											}
										} 
										else if (id == -1) { 
												customer = null;
										} 
										else { 
												if (customer == null || customer.getId() != id) customer = s.getCustomer(conn, store, id); 
										} 
									} finally {
										customerLock.unlock();
									}
								}

								// When PrisaTia is enabled and a customer is involved, the old
								// transactions, old customer and discount state are captured
								// before setOrder changes the order. They are compared with the
								// new state near the end.
								if ((order.getCustomer() != null || customer != null) && PrisaTia.usePrisaTia(store)) {
								oldMainSelectionRecipeGroupAmounts = PrisaTia.getTransactions(store, order);
								oldCustomer = order.getCustomer();
								incomingCustomer = customer;
								oldHasPrisaTiaDiscount = PrisaTia.hasPrisaTiaDiscount(store, order);				
								}

								setOrder(conn, order, store, customer, o, "com.valvaza.CustomerOrderTax");
								// Client edits to a closed order reopen it on the server; a
								// console line records each reopen.
								if (order.isClosed()) {
									System.out.println("RE-OPEN ORDER (STORE: " + store.getExtendedName() + " (ID: " + store.getId() + ") " + new SimpleDateFormat().format(new java.util.Date()) + "): " + order.getName() + " (Remote ID: " + order.getRemoteId() + ", ID: " + order.getId() + ")");
									order.reOpen();
								}
							}
						

						// Moving the order into the store's current batch marks it server-updated
						// only when o has more than 31 elements.
						if (order.getBatchId() != store.getBatchId()) {
							serverUpdated = serverUpdated || o.size() > 31;
							order.setBatchId(store.getBatchId());
						} 
						// localCreated is normalized when it falls before the store opened or
						// after dateCreated. Example: with opened at 09:00 and created at 10:00, a
						// value of 08:00 becomes 09:00 and 11:00 becomes 10:00. A value of 0 falls
						// before opening and becomes 10:00, the created time.
						if (order.getLocalCreated() < store.getOpenedOn().getTime() || order.getLocalCreated() > order.getDateCreated().getTime()) {
							serverUpdated = serverUpdated || o.size() > 32;
							order.setLocalCreated(order.getLocalCreated() == 0 || order.getLocalCreated() > order.getDateCreated().getTime() ? order.getDateCreated().getTime() : store.getOpenedOn().getTime());
						} 
						// A new order is inserted before its selections and logs, since the log
						// rows below take order.getId().
						if (order.isNew()) {
							order.getSerializer(store).write(conn);
						}
						Vector deletedSelections = new Vector();
						// Each selection entry starts with an action: 0 or 1 create or update
						// through getSelection, and 2 deletes.
						for (Enumeration e = ((Vector)o.elementAt(14)).elements();e.hasMoreElements();) {
							Vector s2 = (Vector)e.nextElement();
							int action = ((Integer)s2.elementAt(0)).intValue();
							MainSelection selection = null;
							if (action == 0 || action == 1) {
								boolean addedLocal_created = false;
								// Shorter payloads are padded to the 29 elements getSelection
								// reads. The string "0" fills index 27 and type 0 (MainSelection)
								// fills index 28. A padded entry has its localCreated set to its
								// dateCreated.
								if (s2.size() == 27) {
									addedLocal_created = true;
									s2.addElement("0");
								}
								if (s2.size() == 28) {
									s2.addElement(new Integer(0));

								}
								RetSelection retSelection = getSelection(conn, store, order, s2);
								selection = (MainSelection)retSelection.selection;
								if (selection != null) {
										 
									if (addedLocal_created) {
										selection.setLocalCreated(selection.getDateCreated().getTime());
									}
									
									// After padding, s2 always has more than 27 elements, so a
									// normalization here also marks the order server-updated.
									if (selection.getLocalCreated() < store.getOpenedOn().getTime() || selection.getLocalCreated() > selection.getDateCreated().getTime()) {
										serverUpdated = serverUpdated || s2.size() > 27;
										selection.setLocalCreated(selection.getLocalCreated() == 0 || selection.getLocalCreated() > selection.getDateCreated().getTime() ? selection.getDateCreated().getTime() : store.getOpenedOn().getTime());
									} 
									// applyChanges is false when the stored selection is newer
									// than the client's; such an entry is left unchanged apart
									// from the localCreated normalization.
									if (retSelection.applyChanges) {
										if (order.isClosed()) {
											System.out.println("RE-OPEN ORDER (STORE: " + store.getExtendedName() + " (ID: " + store.getId() + ") " + new SimpleDateFormat().format(new java.util.Date()) + "): " + order.getName() + " (Remote ID: " + order.getRemoteId() + ", ID: " + order.getId() + ")");
										order.reOpen();
										} 
										
										// A positive quantity rebuilds taxes, sides and combo
										// children, then writes the selection and books inventory.
										// The sign is +1, or -1 for refund orders. Combo children
										// are booked with the combo's quantity, so a combo of 3
										// books 3 per child (or -3 on refunds). The user is taken
										// from s2[23], or from s2[12] when that element is absent
										// or -1.
										if (selection.getQuantity() > 0) {
											partialFailure = setMainSelection(conn, selection, store, order, s2) ? true : partialFailure;
											selection.setUpdated(true);
											selection.getSerializer(store).write(conn);
											order.add(selection);
											long selChangedByUserId = s2.size() > 23 ? Long.parseLong((String)s2.elementAt(23)) : -1;
											User selChangedByUser = selChangedByUserId == -1 ? s.getUser(Long.parseLong((String)s2.elementAt(12))) : s.getUser(selChangedByUserId);
											InventoryTracker.decrement(conn, store, selChangedByUser, selection, order.getType() == CustomerOrder.TYPE_REFUND ? -1 : 1);								
											if (order.getCustomer() != null) {
												order.getCustomer().loyaltyPromotionsAddSelection(conn, store, selection);
											}

											if (selection instanceof ComboSelection) {
												ComboSelection comboSelection = (ComboSelection)selection;
												for (MainSelection sub : comboSelection.getActiveSelections()) {
													InventoryTracker.decrement(conn, store, selChangedByUser, sub, order.getType() == CustomerOrder.TYPE_REFUND ? -1 * comboSelection.getQuantity() : comboSelection.getQuantity());
												}
											}

										}
										else {
											 removeAll(conn, store, selection);
											 order.remove(selection);

											 deletedSelections.addElement(selection);
										}
										
										// Each distinct selection message is added once,
										// newline-separated, and then cleared on the selection.
										if (selection.getMessage() != null && selection.getMessage().length() > 0 && message.indexOf(selection.getMessage()) == -1) {
											if (message.length() > 0) message.append("\n");
											message.append(selection.getMessage());
											selection.setMessage(null);
										}
									}
								}
								else {
									partialFailure = true;
								}
							} 
							else if (action == 2) {
								if (s2.size() > 3) selection = (MainSelection)order.getSelection((String)s2.get(3));
								if (selection == null) selection = (MainSelection)order.getSelection(Long.parseLong((String)s2.get(1)));
								if (selection != null) {
									long changedByUserId = s2.size() > 2 ? Long.parseLong((String)s2.elementAt(2)) : -1;
									User changedByUser = changedByUserId == -1 ? null : s.getUser(changedByUserId);
									removeSelection(conn, store, changedByUser, order, selection);
									deletedSelections.addElement(selection);
								}
							}
						} 

						// Deleted selection rows are removed only after the order row has been
						// written without them; deleteOrder follows the same order.
						if (!deletedSelections.isEmpty()) {
							order.getSerializer(store).write(conn);
							for (Enumeration e = deletedSelections.elements();e.hasMoreElements();) {
								MainSelection selection = (MainSelection)e.nextElement();
								selection.getSerializer(store).delete(conn);
							}
						}
						
						// Any discount entry sets discountsChanged, which later forces every
						// active selection to be rewritten.
						if (o.size() > 33) {
							for (Enumeration e = ((Vector)o.elementAt(33)).elements();e.hasMoreElements();) {
								Vector d = (Vector)e.nextElement();
								int action = ((Integer)d.elementAt(0)).intValue();
								CustomerOrderDiscount discount = null;
								discountsChanged = true;
								if (action == 0 || action == 1) {
									RetDiscount retDiscount = getDiscount(conn, store, order, action, d);
									discount = retDiscount.discount;
									if (discount != null) {
										if (retDiscount.applyChanges) {
											if (order.isClosed()) {
												System.out.println("RE-OPEN ORDER (STORE: " + store.getExtendedName() + " (ID: " + store.getId() + ") " + new SimpleDateFormat().format(new java.util.Date()) + "): " + order.getName() + " (Remote ID: " + order.getRemoteId() + ", ID: " + order.getId() + ")");
												order.reOpen();
											}
											discount.getSerializer(store, order).write(conn);
											order.add(discount);
										}
									}
									else partialFailure = true;
								} 
								else if (action == 2) {
									// Lookup is by remote id d[2], then id d[1]. removeDiscount
									// may refund loyalty points and returns null once it has
									// written its own log.
									discount = order.getDiscount((String)d.get(2));
									if (discount == null) discount = order.getDiscount(Long.parseLong((String)d.get(1)));
									if (discount != null) customerLog = removeDiscount(conn, store, order, discount, customerLog);										
								} 
							} 
						}
						
						// Each order activity log is written on its own. A failing entry is
						// printed and skipped rather than aborting the write.
						if (o.size() > 22) {
							for (Enumeration e = ((Vector)o.elementAt(22)).elements();e.hasMoreElements();) {
								Vector l = (Vector)e.nextElement();
								try {
									OrderActivityLog log = new OrderActivityLog(store);
									setOrderActivityLog(log, l);
									log.setOrderId(order.getId());
									log.getSerializer(store).write(conn);
								} 
								catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}
						setOrderRules(order, o);
						
						// Closing applies only to orders that already existed and were sent with a
						// real id. o[16] is unboxed, so it must be a non-null Boolean. An empty
						// order is set to 0 seats first. A close failure adds its message and sets
						// partialFailure, but the rest of the write still commits.
						if (!wasNew && orderId != -1) {
								if ((Boolean)o.elementAt(16)) {
									// force empty orders to seats=0 on close
									if (order.isEmpty()) order.setSeats(0);
									try {
										order.close();
									}
									catch (Exception ex2) {
										partialFailure = true;
										if (message.length() > 0) message.append("\n");
										message.append(ex2.getMessage());
									}
								}
							}
						order.clearCache();
						order.setUpdated(true);
						order.getSerializer(store).write(conn);
						// When any discount changed, or the order has discounts, rules or a
						// percentage selection, every active selection is marked updated and
						// written again after the order.
						if (discountsChanged || order.getDiscountCount() > 0 || order.getRuleCount() > 0 || order.hasPercentageSelection()) {
							for (MainSelection sel : order.getActiveSelections()) {
								sel.setUpdated(true);
								sel.getSerializer(store).write(conn);
							}
						}
						// Reapplies loyalty for the final customer. If the pending log belongs to
						// a previous customer, that log is saved when its points moved and a fresh
						// one is started. Example: the old customer dropped from 100 to 90, so
						// that log is written, and a new log tracks the new customer's increment.
						if (customer != null) {
							if (customerLog == null) {
								customerLog = new CustomerActivityLog("", store, customer, order, 1, customer.getLoyaltyPoints(store), 0, order.getName(), "");
							} else if (customerLog.getCustomerId() != customer.getId()) {
								if (customerLog.getOldPoints() != customerLog.getNewPoints()) {
									customerLog.getSerializer(store).write(conn);
								}
								customerLog = new CustomerActivityLog("", store, customer, order, 1, customer.getLoyaltyPoints(store), 0, order.getName(), "");
							}
							customer.increment(order, store);
							customer.getSerializer(store).write(conn);
							customerLog.setNewPoints(customer.getLoyaltyPoints(store));
							if (customerLog.getOldPoints() != customerLog.getNewPoints()) {
								customerLog.getSerializer(store).write(conn);
							}
						} else if (customerLog != null && customerLog.getOldPoints() != customerLog.getNewPoints()) {
							customerLog.getSerializer(store).write(conn);
						}

						// hasAddedPrisaTiaDiscount is true only when the order had no PrisaTia
						// discount before this write and has one now.
						if ((oldCustomer != null || incomingCustomer != null) && PrisaTia.usePrisaTia(store)) {
							boolean hasAddedPrisaTiaDiscount = oldHasPrisaTiaDiscount ? false : PrisaTia.hasPrisaTiaDiscount(store, order);
							newMainSelectionRecipeGroupAmounts = PrisaTia.getTransactions(store, order);
							PrisaTia.writeOrder(store, order, oldCustomer, incomingCustomer, oldMainSelectionRecipeGroupAmounts, newMainSelectionRecipeGroupAmounts, hasAddedPrisaTiaDiscount);
						}
							
						result.addElement(Long.toString(order.getId()));
						result.addElement(message.length() == 0 ? "" : message.toString());
						result.addElement((java.util.Date)store.getStoreDateUpdated());
						result.addElement(new Integer((int)(store.getStoreDateUpdated().getTime() % 1000L)));
						result.addElement((java.util.Date)store.getMenuDateUpdated());
						result.addElement(new Integer((int)(store.getMenuDateUpdated().getTime() % 1000L)));
						result.addElement(getOrderDetails(store, order));
					}
				} else {
					// Reached when no remote id was supplied. Nothing about the order is written,
					// and the transaction still commits.
					result.addElement("-1");
					result.addElement(message.length() == 0 ? "" : message.toString());
					result.addElement((java.util.Date)store.getStoreDateUpdated());
					result.addElement(new Integer((int)(store.getStoreDateUpdated().getTime() % 1000L)));
					result.addElement((java.util.Date)store.getMenuDateUpdated());
					result.addElement(new Integer((int)(store.getMenuDateUpdated().getTime() % 1000L)));
					result.addElement(new Vector());
				}
				conn.commit();
		} catch (Exception e) {
				System.out.println("Order Error for remoteId: " + (o.size() > 26 ? (String)o.elementAt(26) : ""));	
				System.out.println("Order name: " + (String)o.elementAt(6));
				try {
					conn.rollback();
					s.reload(store);
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
				throw e;
			} finally {
				conn.close();
			}
		} catch (Exception e) {
			// A closed or closing store is logged as a short message; any other exception gets a
			// stack trace. Both are rethrown.
			if (e instanceof StoreNotOpenException) {
				System.out.println("ORDERHANDLER MESSAGE (STORE: " + store.getExtendedName() + " (ID: " + store.getId() + ")): (" + new SimpleDateFormat().format(new java.util.Date()) + "): " + e.getMessage());
			} else {
				e.printStackTrace();
			}
			throw e;
		} finally {
			s.release(store, key);
		}

		// The partial-failure text comes from the store's locale bundle, unlike the closed-store
		// messages, which use the default bundle.
		if (partialFailure) {
			if (message.length() > 0) message.append("\n");
			message.append(ResourceBundle.getInstance(store.getLocale()).getString("ORDERHANDLER_ORDER_MOD_DIFF_TERM"));
		}

		// Any of the three flags replaces the normal reply with "-1" and the server's current
		// details.
		if (partialFailure || serverUpdated || masterChanged) {
			result = new Vector();
			result.addElement("-1");
			result.addElement(message.length() == 0 ? "" : message.toString());
			result.addElement((java.util.Date)store.getStoreDateUpdated());
			result.addElement(new Integer((int)(store.getStoreDateUpdated().getTime() % 1000L)));
			result.addElement((java.util.Date)store.getMenuDateUpdated());
			result.addElement(new Integer((int)(store.getMenuDateUpdated().getTime() % 1000L)));
			if (order == null) System.out.println("OrderHandler writeCustomerOrder order==null (" + store.getExtendedName() + ")");
			result.addElement(order == null ? new Vector() : getOrderDetails(store, order));
		}
		}
		finally {
			if (inventoryMasterStore != null && inventoryMasterKey != null) {
				s.release(inventoryMasterStore, inventoryMasterKey);
			}
		}


		return result;
	}
	/**
	 * Reverses everything a live selection booked, then detaches it from the order. Its row is
	 * left for the caller to delete. The recipe amount is 100 x quantity x multiplier, rounded.
	 * Example: quantity 2 with multiplier 1.5 gives order(-300). Inventory is booked with -1, or
	 * +1 on refund orders, and loyalty promotions for the selection are removed. Combo children
	 * are reversed scaled by the combo's quantity, and sides and nested selections are removed.
	 */
	protected void removeSelection(Connection conn, Store store, User changedByUser, CustomerOrder order, MainSelection selection) throws Exception {
				if (selection.getRecipe() != null) {
					selection.getRecipe().order(-1 * (int)Math.round(100 * selection.getQuantity() * selection.getMultiplierForCalculation()));
					selection.getRecipe().getSerializer(store).write(conn); 
				} 
				InventoryTracker.decrement(conn, store, changedByUser, selection, order.getType() == CustomerOrder.TYPE_REFUND ? 1 : -1);
				if (order.getCustomer() != null) {
					order.getCustomer().loyaltyPromotionsRemoveSelection(conn, store, selection); 
				}
				
				if (selection instanceof ComboSelection) {
					ComboSelection comboSelection = (ComboSelection)selection;
					for (MainSelection sub : comboSelection.getActiveSelections()) {
						InventoryTracker.decrement(conn, store, changedByUser, sub, order.getType() == CustomerOrder.TYPE_REFUND ? 1 * comboSelection.getQuantity() : -1 * comboSelection.getQuantity());
						if (sub.getRecipe() != null) {
							sub.getRecipe().order(-1 * (int)Math.round(100 * sub.getQuantity() * sub.getMultiplierForCalculation() * comboSelection.getQuantity()));
						}
						removeAll(conn, store, sub);
					}
				}
				removeAll(conn, store, selection);
				order.remove(selection);
	
	}

	/**
	 * Only discounts that cost loyalty points (needed not -1) on an order with a customer refund
	 * points. Example: 50 points plus 200 needed gives 250. That log is written immediately and
	 * null is returned; otherwise the incoming log is passed back. The discount is then removed,
	 * the order rewritten and the discount row deleted.
	 */
	protected CustomerActivityLog removeDiscount(Connection conn, Store store, CustomerOrder order, CustomerOrderDiscount discount, CustomerActivityLog customerLog) throws Exception {
		if (discount.getLoyaltyPointsNeeded() != -1 && order.getCustomer() != null) {
			if (customerLog == null) {
				customerLog = new CustomerActivityLog("", store, order.getCustomer(), order, 1, order.getCustomer().getLoyaltyPoints(store), 0, order.getName(), discount.getName());
			} else if (customerLog.getCustomerId() != order.getCustomer().getId()) {
				if (customerLog.getOldPoints() != customerLog.getNewPoints()) {
					customerLog.getSerializer(store).write(conn);
				}
				customerLog = new CustomerActivityLog("", store, order.getCustomer(), order, 1, order.getCustomer().getLoyaltyPoints(store), 0, order.getName(), discount.getName());
			}
			order.getCustomer().setLoyaltyPoints(store, order.getCustomer().getLoyaltyPoints(store) + discount.getLoyaltyPointsNeeded());
			order.getCustomer().getSerializer(store).write(conn);
			customerLog.setDescription(discount.getName());
			customerLog.setNewPoints(order.getCustomer().getLoyaltyPoints(store));
			customerLog.getSerializer(store).write(conn);
			customerLog = null;
		} 
		order.remove(discount);
		order.getSerializer(store).write(conn);
		discount.getSerializer(store, order).delete(conn);
		return customerLog;
	}
	/**
	 * Resolves one incoming selection vector against its parent, which is an order, a combo or,
	 * for sides, a main selection. Main types are matched by remote id s[22]; sides by id s[1].
	 * The action argument is overwritten: 0 when nothing matched and a new instance is built, 1
	 * otherwise. For an existing selection with newer input, its inventory, loyalty and recipe
	 * effects are undone and its details cleared. setSelection then refills it and the recipe
	 * difference is booked.
	 */
	protected RetSelection getSelection(Connection conn, Store store, Serializable parent, Vector s) throws InstantiationException, IllegalAccessException, ClassNotFoundException, NoSuchMethodException, InvocationTargetException, SQLException, Exception {
		com.valvaza.mysql.System s2 = com.valvaza.mysql.System.getInstance();
		RetSelection retSelection = new RetSelection();
		Selection selection = null;
		int prevQuantity = 0;
		double prevMultiplierForCalculation = 0;
		String remoteId = s.size() > 22 ? (String)s.elementAt(22) : "";
		// Element 26 is optional; without it lastUpdated is 0, which always applies. Element 28
		// must be present, which is why callers pad shorter vectors.
		long lastUpdated = s.size() > 26 ? RemoteSerializableAdapter.getLastUpdatedFromElapsed(Long.parseLong((String)s.elementAt(26))) : 0;
		int selectionType = ((Integer)s.elementAt(28)).intValue();
		String classname = getSelectionClassname(selectionType);		
		int action = ((Integer)s.elementAt(0)).intValue();
		
		if (isMainSelection(selectionType)) {
			if (remoteId.length() > 0) {
				if (parent instanceof CustomerOrder) selection = ((CustomerOrder)parent).getSelection(remoteId);
				else if (parent instanceof ComboSelection) selection = ((ComboSelection)parent).getMainSelection(remoteId);
			}
		} 
		else {
			selection = ((MainSelection)parent).getSelection(Long.parseLong((String)s.elementAt(1)));
		} 
		action = selection == null ? 0 : 1;
		if (action == 0) {
			
			Class[] cParams = {CustomerOrder.class};
			// The new selection's constructor gets the owning order: the parent order, the combo's
			// order, or the order of the main selection a side belongs to.
			Object [] oParams = new Object [] {
					isMainSelection(selectionType) 
						? (parent instanceof CustomerOrder ? (CustomerOrder)parent : ((ComboSelection)parent).getOrder()) 
						: ((MainSelection)parent).getOrder()
				};
			// The class needs a public constructor taking a CustomerOrder. An unmapped type gives
			// an empty class name, so Class.forName throws and the whole write rolls back. s[3]
			// names a recipe id, or -1 for none.
			selection = ((Selection)Class.forName(classname).getConstructor(cParams).newInstance(oParams)); 
			if (Long.parseLong((String)s.elementAt(3)) != -1) {
				selection.setRecipe(store.getRecipe(Long.parseLong((String)s.elementAt(3))));
			}
		} 
		else if (lastUpdated > selection.getLastUpdated() || lastUpdated == 0 || !(selection instanceof MainSelection) || parent instanceof ComboSelection) {
			retSelection.applyChanges = true;
			prevQuantity = selection.getQuantity();
			prevMultiplierForCalculation = selection.getMultiplierForCalculation();
			if (selection instanceof MainSelection) { 
				if (!(parent instanceof ComboSelection)) {
					// Only top-level mains reverse inventory and loyalty here; a combo child's
					// bookings are reversed through its parent combo's loop.
					long selChangedByUserId = s.size() > 23 ? Long.parseLong((String)s.elementAt(23)) : -1;
					User selChangedByUser = selChangedByUserId == -1 ? s2.getUser(Long.parseLong((String)s.elementAt(12))) : s2.getUser(selChangedByUserId);
					InventoryTracker.decrement(conn, store, selChangedByUser, (MainSelection)selection, selection.getOrder().getType() == CustomerOrder.TYPE_REFUND ? 1 : -1);
					if (selection.getOrder().getCustomer() != null) {
						selection.getOrder().getCustomer().loyaltyPromotionsRemoveSelection(conn, store, selection);
					}
					if (selection instanceof ComboSelection) {
						ComboSelection comboSelection = (ComboSelection)selection;
						for (MainSelection sub : comboSelection.getActiveSelections()) {
							InventoryTracker.decrement(conn, store, selChangedByUser, sub, sub.getOrder().getType() == CustomerOrder.TYPE_REFUND ? 1 * comboSelection.getQuantity() : -1 * comboSelection.getQuantity());
							if (sub.getRecipe() != null) {
								sub.getRecipe().order(-1 * (int)Math.round(100 * sub.getQuantity() * sub.getMultiplierForCalculation() * comboSelection.getQuantity()));
							}
						}
					}
				}
				((MainSelection)selection).removeAllExemptions();
				((MainSelection)selection).removeAllDefaultExemptions();
			}
			selection.removeAllChanges();
			selection.removeAllPreparations();
		} 
		
		if (selection != null && (lastUpdated > selection.getLastUpdated() || lastUpdated == 0 || !(selection instanceof MainSelection) || parent instanceof ComboSelection)) {
			retSelection.applyChanges = true;
			setSelection(selection, store, s);
			// Books the recipe change as a difference. prev is 100 x previous quantity x previous
			// multiplier (0 inside a combo); current also multiplies by the combo's quantity.
			// Example: 1 x 1.0 becomes 3 x 1.0, so prev is 100 and current 300; order(-100) and
			// order(300) run and the recipe is written. A difference of zero writes nothing.
			if (selection.getRecipe() != null && selection instanceof MainSelection) {
				int prev = parent instanceof ComboSelection ? 0 : (int)Math.round(100 * prevQuantity * prevMultiplierForCalculation);
				int parentQuantity = parent instanceof ComboSelection ? ((ComboSelection)parent).getQuantity() : 1;
				int current = (int)Math.round(100 * selection.getQuantity() * selection.getMultiplierForCalculation() * parentQuantity);
				int requested = current - prev;
				if (requested != 0) {
					selection.getRecipe().order(-1 * prev);
					selection.getRecipe().order(current);
					selection.getRecipe().getSerializer(store).write(conn);
				}
			}
		}
		retSelection.selection = selection;
		return retSelection;
	}
	/**
	 * Lookup is by id d[1], or by remote id d[7] when that id is -1. A match forces action 1. A
	 * miss with action 0 constructs a new discount; a miss with action 1 returns null, which the
	 * caller counts as a partial failure. d[8] is required and parsed as the elapsed-time stamp.
	 * Fields are applied only when the client's copy is newer or untimed.
	 */
	protected RetDiscount getDiscount(Connection conn, Store store, Serializable parent, int action, Vector d) throws InstantiationException, IllegalAccessException, ClassNotFoundException, NoSuchMethodException, InvocationTargetException, SQLException, Exception {
		RetDiscount retDiscount = new RetDiscount();
		CustomerOrderDiscount discount = null;
		String remoteId = (String)d.elementAt(7);
		long lastUpdated = RemoteSerializableAdapter.getLastUpdatedFromElapsed(Long.parseLong((String)d.elementAt(8)));
		long id = Long.parseLong((String)d.elementAt(1));
		if (id == -1) {
			if (remoteId.length() > 0) discount = ((CustomerOrder)parent).getDiscount(remoteId);
		} 
		else discount = ((CustomerOrder)parent).getDiscount(id);
		if (discount != null) action = 1;
		if (action == 0) {
			Class[] cParams = {CustomerOrder.class};
			Object [] oParams = new Object [] {(CustomerOrder)parent};
			discount = (CustomerOrderDiscount)Class.forName("com.valvaza.CustomerOrderDiscount").getConstructor(cParams).newInstance(oParams); 
		} 
		else if (discount != null && (lastUpdated > discount.getLastUpdated() || lastUpdated == 0)) retDiscount.applyChanges = true;
		if (discount != null && (lastUpdated > discount.getLastUpdated() || lastUpdated == 0)) {
			retDiscount.applyChanges = true;
			setDiscount(discount, store, d);
		}
		retDiscount.discount = discount;
		return retDiscount;
	}
	/**
	 * Uses the same lock order and transaction pattern as writeCustomerOrder. A missing order id
	 * still commits and returns true. Any exception is printed and false is returned, never
	 * thrown.
	 */
	public boolean deleteOrder(String storeId, String orderId, String userId) {
		boolean deleted = false;
		com.valvaza.mysql.System s = com.valvaza.mysql.System.getInstance();
		try {
			Store store = s.getStore(Long.parseLong(storeId));
			long inventoryMasterId = store.getParam("INVENTORY_MASTER") == null ? -1 : Long.parseLong(store.getParam("INVENTORY_MASTER"));
			Store inventoryMasterStore = null;
			Object inventoryMasterKey = null;
			if (inventoryMasterId != store.getId()) {
				inventoryMasterStore = s.getStore(inventoryMasterId);
				if (inventoryMasterStore != null) inventoryMasterKey = s.lock(inventoryMasterStore, 250);
			}
			try {
				Object key = s.lock(store, 250);
				try {
					Connection conn = SerializerAdapter.getConnection();
					try {
						conn.setAutoCommit(false);
						CustomerOrder order = store.getOrder(Long.parseLong(orderId));
						User user = s.getUser(Long.parseLong(userId));
						if (order != null) {
							Vector<MainSelection> selections = new Vector<MainSelection>();
							Vector<CustomerOrderDiscount> discounts = new Vector<CustomerOrderDiscount>();
							// Selections and discounts are copied first so the removal loops do
							// not change the collections they walk. Each group is detached and the
							// order written before their rows are deleted, and the order row is
							// deleted last.
							for (MainSelection sel : order.getSelections()) selections.addElement(sel);
							for (MainSelection sel : selections) order.remove(sel);
							order.getSerializer(store).write(conn);
							for (MainSelection sel : selections) removeSelection(conn, store, user, order, sel);
							order.getSerializer(store).write(conn);
							for (MainSelection sel : selections) sel.getSerializer(store).delete(conn);
							for (CustomerOrderDiscount d : order.getDiscounts()) discounts.addElement(d);
							for (CustomerOrderDiscount d : discounts) order.remove(d);
							order.getSerializer(store).write(conn);
							for (CustomerOrderDiscount d : discounts) d.getSerializer(store, order).delete(conn);
							order.getSerializer(store).delete(conn);
						}
						deleted = true;
						conn.commit();
					} catch (Exception e) {
						try {
							conn.rollback();
							s.reload(store);
						} catch (SQLException ex) {
							ex.printStackTrace();
						}
						throw e;
					} finally {
						conn.close();
					}
				} catch (Exception e) {
					throw e;
				} finally {
					s.release(store, key);
				}
			} finally {
				if (inventoryMasterStore != null && inventoryMasterKey != null) {
					s.release(inventoryMasterStore, inventoryMasterKey);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deleted;
	}
	/**
	 * Pairs the resolved selection with whether the incoming data were applied. false means the
	 * stored copy was newer and was left alone.
	 */
	private class RetSelection {
		Selection selection = null;
		boolean applyChanges = false;
	}
	private class RetDiscount {
		CustomerOrderDiscount discount = null;
		boolean applyChanges = false;
	}

	/**
	 * Maps a selection type code to the class that getSelection instantiates. Any unmapped code
	 * returns "".
	 */
	public static String getSelectionClassname(int selectionType) {
		String classname = "";
		if (selectionType == 2) classname = "com.valvaza.GiftCardSelection";
		else if (selectionType == 5) classname = "com.valvaza.DepositSelection";
		else if (selectionType == 3) classname = "com.valvaza.ComboSelection";
		else if (selectionType == 4) classname = "com.valvaza.DeliveryChargeSelection";
		else if (selectionType == 9) classname = "com.valvaza.OverageSelection";
		else if (selectionType == 10) classname = "com.valvaza.RoundingSelection";
		else if (selectionType == 6) classname = "com.valvaza.TimeBasedSelection";
		else if (selectionType == 7) classname = "com.valvaza.SacoaSelection";
		else if (selectionType == 8) classname = "com.valvaza.PercentageSelection";
		else if (selectionType == 11) classname = "com.valvaza.WineEmotionSelection";
		else if (selectionType == 0) classname = "com.valvaza.MainSelection";
		else if (selectionType == 1) classname = "com.valvaza.SideSelection";
		return classname;
	}
	/**
	 * Rebuilds a main selection's taxes (s[18]), sides (s[19]), default sides (s[20]), optional
	 * default taxes (s[21]) and, for combos, its children (s[31]). Each side entry is [default
	 * count, extra count, side vector]. Returns true when any side or nested selection could not
	 * be resolved.
	 */
	private boolean setMainSelection(Connection conn, MainSelection selection, Store store, CustomerOrder order, Vector s) throws InstantiationException, IllegalAccessException, ClassNotFoundException, NoSuchMethodException, InvocationTargetException, SQLException, DeleteVetoException, Exception { 
		boolean partialFailure = false;
		Vector sideIds = new Vector();
		for (Enumeration e = ((Vector)s.elementAt(18)).elements(); e.hasMoreElements(); ) {
			selection.add(order.getTax((String)e.nextElement()));
		} 
		if (!selection.isNew()) {
			for (Enumeration e = ((Vector)s.elementAt(19)).elements();e.hasMoreElements();) {
				Vector s2 = (Vector)e.nextElement();
				Vector s3 = (Vector)s2.elementAt(2);
				// Sides sent with id -1 are new, so they are not in the retain list; existing
				// sides missing from the list are removed by retainSides.
				Long id = new Long((String)s3.elementAt(1));
				if (id.longValue() != -1) sideIds.addElement(id);
			}
			retainSides(conn, store, selection, sideIds);
		}
		for (Enumeration e = ((Vector)s.elementAt(19)).elements();e.hasMoreElements();) {
			Vector s2 = (Vector)e.nextElement();
			Vector s3 = (Vector)s2.elementAt(2);
			// Side vectors are padded to 29 elements; type 1 maps to SideSelection in
			// getSelectionClassname.
			if (s3.size() == 27) {
				s3.addElement("0");
			}
			if (s3.size() == 28) {
				s3.addElement(new Integer(1));
			}
			RetSelection retSideSelection = getSelection(conn, store, selection, s3);
			SideSelection sideSelection = (SideSelection)retSideSelection.selection;
			if (sideSelection != null) {
				sideSelection.getSerializer(store).write(conn);
				// A side is attached only if not already present, then its default and extra
				// counts are overwritten from the entry.
				if (selection.getSide(sideSelection) == null) selection.add(sideSelection);
				MainSelection.Side selectionSide = selection.getSide(sideSelection);
				selectionSide.setDefaultCount(((Integer)s2.elementAt(0)).intValue());
				selectionSide.setExtraCount(((Integer)s2.elementAt(1)).intValue());
			} 
			else partialFailure = true;
		} 
		// The loop body sits in the update clause: each element is a recipe id added as a default
		// side.
		for (Enumeration e = ((Vector)s.elementAt(20)).elements();e.hasMoreElements(); selection.addDefaultSide(store.getRecipe(Long.parseLong((String)e.nextElement())))); 
		if (s.size() > 21) for (Enumeration e = ((Vector)s.elementAt(21)).elements();e.hasMoreElements(); selection.addDefault(order.getTax((String)e.nextElement()))); 
		// Combo children are replaced as a whole. Each child is resolved with the combo as parent
		// and handled recursively, and its remote id is recorded. Children with no remote id in
		// the payload are then removed, deleted and released. Example: stored A, B and C with a
		// payload of A and C removes B. Child messages are merged into the combo's message without
		// duplicates.
		if (selection instanceof ComboSelection && s.size() > 31) {
			Vector remoteIds = new Vector();
			Vector removableSels = new Vector();
			for (Enumeration e = ((Vector)s.elementAt(31)).elements();e.hasMoreElements();) {
				Vector m = (Vector)e.nextElement();
				RetSelection retSelection = getSelection(conn, store, selection, m);
				MainSelection main = (MainSelection)retSelection.selection;
				if (main != null) {
					remoteIds.addElement(main.getRemoteId());
					if (main.getQuantity() > 0) {
						partialFailure = setMainSelection(conn, main, store, order, m) ? true : partialFailure;
						main.setUpdated(true);
						main.getSerializer(store).write(conn);
						((ComboSelection)selection).add(main);
					}
					else {
						removeAll(conn, store, main);
						((ComboSelection)selection).remove(main);
						((ComboSelection)selection).getSerializer(store).write(conn);
						main.getSerializer(store).delete(conn);
						main.release();
					}
					if (main.getMessage() != null && main.getMessage().length() > 0 && (selection.getMessage() == null || selection.getMessage().indexOf(main.getMessage()) == -1)) {
						if (selection.getMessage() != null && selection.getMessage().length() > 0) selection.setMessage(selection.getMessage() + "\n");
						selection.setMessage((selection.getMessage() == null ? "" : selection.getMessage()) + main.getMessage());
					}
				}
			}
			MainSelection main = null;
			for (MainSelection comboMain : ((ComboSelection)selection).getSelections()) {
				if (!remoteIds.contains(comboMain.getRemoteId())) removableSels.addElement(comboMain);
			}
			for (Enumeration e = removableSels.elements();e.hasMoreElements();) {
				main = (MainSelection)e.nextElement();
				removeAll(conn, store, main);
				((ComboSelection)selection).remove(main);
				((ComboSelection)selection).getSerializer(store).write(conn);
				main.getSerializer(store).delete(conn);
				main.release();
			}
		}
		return partialFailure;
	}

	/**
	 * modifiedCustomer is true when a customer is added, removed or swapped. Promotions are
	 * removed for the old customer before the inherited setOrder runs. They are added afterwards
	 * for whichever customer the order then holds.
	 */
	protected void setOrder(Connection conn, CustomerOrder order, Store store, Customer customer, Vector o, String customerOrderTaxClassName) throws SQLException {
		boolean modifiedCustomer = (order.getCustomer() == null && customer != null) || (order.getCustomer() != null && customer == null) || (order.getCustomer() != null && customer != null && order.getCustomer().getId() != customer.getId());
		if (modifiedCustomer && order.getCustomer() != null) order.getCustomer().loyaltyPromotionsRemoveOrder(conn, store, order); 
		setOrder(order, store, customer, o, customerOrderTaxClassName);
		if (modifiedCustomer && order.getCustomer() != null) order.getCustomer().loyaltyPromotionsAddOrder(conn, store, order);
	}

	/**
	 * Applies one payment: p[19] store, p[25] order remote id, p[24] payment remote id, p[3]
	 * void-by (-1 when not void), p[7] subtotal. Reply: [true, "", payment id, order date, millis,
	 * store date, millis, menu date, millis, details]. Any exception yields [false]. An unknown
	 * order sends a mail and leaves the reply empty.
	 */
	public Vector writePayment(Vector p) {
		Vector result = new Vector();
		com.valvaza.mysql.System s = com.valvaza.mysql.System.getInstance();
		Store store = null;
		Object key = null;
		try {
			store = s.getStore(Long.parseLong((String)p.elementAt(19)));
			key = s.lock(store, 250);
			try {
				if (!store.isOpen() || store.isClosing()) {
					if (!store.isOpen()) {
						throw new StoreNotOpenException(ResourceBundle.getDefaultInstance().getString("ORDERHANDLER_STORE_IS_CLOSED"));
					}
					else {
						throw new StoreNotOpenException(ResourceBundle.getDefaultInstance().getString("ORDERHANDLER_STORE_IS_CLOSING"));
					}
				}
				Connection conn = SerializerAdapter.getConnection();
				try {
					conn.setAutoCommit(false);
					long remotePaymentId = Long.parseLong((String)p.elementAt(0));
					long voidBy = Long.parseLong((String)p.elementAt(3));
					long terminalId = Long.parseLong((String)p.elementAt(13));
					java.util.Date dateUpdated = new java.util.Date(((java.util.Date)p.elementAt(20)).getTime() + ((Integer)p.elementAt(21)).intValue());
					long batchId = Long.parseLong((String)p.elementAt(18));
					CustomerOrder order = null;
					Payment payment = null;
					long subTotal = Long.parseLong((String)p.elementAt(7));
					String remoteId = p.size() > 24 ? (String)p.elementAt(24) : "";
					String orderRemoteId = p.size() > 25 ? (String)p.elementAt(25) : "";
					long lastUpdated = p.size() > 27 ? RemoteSerializableAdapter.getLastUpdatedFromElapsed(Long.parseLong((String)p.elementAt(27))) : 0;
					String orderVersion = p.size() > 29 ? (String)p.elementAt(29) : null;
					String orderMaster = p.size() > 30 ? (String)p.elementAt(30) : null;
					if (orderRemoteId.length() > 0) order = store.getOrder(orderRemoteId);
					if (order != null) {
						synchronized(order) {
							boolean serverUpdated = order.getDateUpdated().after(dateUpdated);
							if (remoteId.length() > 0) payment = order.getPayment(remoteId);
							if (payment == null) payment = new Payment();
							// Payment fields are applied only when the client's copy is newer or
							// untimed; otherwise the stored payment is reported back unchanged.
							if (lastUpdated > payment.getLastUpdated() || lastUpdated == 0) {
								// A closed order reopens when the payment is new, its subtotal
								// differs, or its void state differs. Example: a stored 1000 and
								// an incoming 1200 reopen the order and mark it server-updated.
								if (order.isClosed() && (payment.isNew() || payment.getSubTotal() != subTotal || (voidBy != -1 ? !payment.isVoid() : payment.isVoid()))) {
									System.out.println("RE-OPEN ORDER (STORE: " + store.getExtendedName() + " (ID: " + store.getId() + ") " + new SimpleDateFormat().format(new java.util.Date()) + "): " + order.getName() + " (Remote ID: " + order.getRemoteId() + ", ID: " + order.getId() + ")");
									order.reOpen();
									order.getSerializer(store).write(conn);
									serverUpdated = true;
								} 
								// Version p[29] and master p[30] are optional and written onto the
								// order only when present.
								if (orderVersion != null || orderMaster != null) {
									if (orderVersion != null) order.setVersion(orderVersion);
									if (orderMaster != null) order.setMaster(orderMaster);
									order.getSerializer(store).write(conn);
								} 
								setPayment(payment, store, order, p);
								// Defaults filled in on the server, such as the creator taken from
								// the order's owner or the terminal taken from the order, mark the
								// reply as server-updated.
								if (payment.getCreatedBy() == null) {
									payment.setCreatedBy(order.getOwner());
									serverUpdated = true;
								} 
								if (terminalId != -1) { payment.setTerminal(store.getTerminal(terminalId)); }
								else {
									payment.setTerminal(order.getTerminal());
									serverUpdated = true;
								} 
								payment.getSerializer(store, order).write(conn);
								// After the payment is written, a closed order left with a nonzero
								// balance due is reopened.
								if (order.isClosed() && order.getBalanceDue() != 0) {
									System.out.println("RE-OPEN ORDER (STORE: " + store.getExtendedName() + " (ID: " + store.getId() + ") " + new SimpleDateFormat().format(new java.util.Date()) + "): " + order.getName() + " (Remote ID: " + order.getRemoteId() + ", ID: " + order.getId() + ")");
									order.reOpen();
									order.getSerializer(store).write(conn);
									serverUpdated = true;
								}
							}
							result.addElement(new Boolean(true));
							result.addElement("");
							result.addElement(Long.toString(payment.getId()));
							// When server-updated, Date(0) with millis 0 is returned in place of
							// the order's update date.
							if (serverUpdated) dateUpdated = new java.util.Date(0); 
							else dateUpdated = order.getDateUpdated();
							result.addElement(dateUpdated);
							result.addElement(new Integer((int)(dateUpdated.getTime() % 1000L)));
							result.addElement((java.util.Date)store.getStoreDateUpdated());
							result.addElement(new Integer((int)(store.getStoreDateUpdated().getTime() % 1000L)));
							result.addElement((java.util.Date)store.getMenuDateUpdated());
							result.addElement(new Integer((int)(store.getMenuDateUpdated().getTime() % 1000L)));
							result.addElement(getOrderDetails(store, order));
						}
					} else { 
						// No exception is thrown here, so the transaction commits and the caller
						// gets an empty reply rather than [false].
						s.sendMail(ResourceBundle.getDefaultInstance().getString("SUPPORT_EMAIL"), ResourceBundle.getDefaultInstance().getString("EXCEPTION_EMAIL"), null, null, store.getExtendedName() + ": OrderHandler.writePayment: order not found remoteId: " + orderRemoteId + " on terminal: " + terminalId, "", new java.util.Date());
					}
					conn.commit();
				} catch (Exception e) {
					try {
						conn.rollback();
						s.reload(store);
					} catch (SQLException ex) {
						ex.printStackTrace();
					}
					throw e;
				} finally {
					conn.close();
				} 
			} catch (Exception e) {
				throw e;
			} finally {
				s.release(store, key);
			} 
		} 
		catch (Exception e) {
			// A null key means the failure came before the store lock was taken, so only the
			// message is printed. After the lock, the payment vector and stack trace are printed
			// too.
			if (e instanceof StoreNotOpenException) {
				System.out.println("ORDERHANDLER MESSAGE: (" + new SimpleDateFormat().format(new java.util.Date()) + "): " + e.getMessage());
			} else if (key == null) {
				System.out.println("ORDERHANDLER MESSAGE: (" + new SimpleDateFormat().format(new java.util.Date()) + "): " + e.getMessage());
			} else {
				System.out.println("ORDERHANDLER writePayment: " + p.toString());
				e.printStackTrace();
			} 
			result = new Vector();
			result.addElement(new Boolean(false));
		} 
		return result;
	}

	/**
	 * Clears a selection's sides and, for combos, its nested selections. The selection itself
	 * stays attached to its parent.
	 */
	protected void removeAll(Connection conn, Store store, MainSelection selection) throws SQLException, DeleteVetoException {
		removeAllSides(conn, store, selection);
		if (selection instanceof ComboSelection) {
			removeAllMainSelections(conn, store, (ComboSelection)selection);
		} 
	}
	/**
	 * Sides are snapshotted, detached and the owning selection written before the side rows are
	 * deleted.
	 */
	protected void removeAllSides(Connection conn, Store store, MainSelection selection) throws SQLException, DeleteVetoException {
		Vector sides = new Vector();
		for (MainSelection.Side side : selection.getSides()) {
			sides.addElement(side);
		}
		selection.removeAllSides();
		selection.getSerializer(store).write(conn);
		MainSelection.Side side = null;
		for (Enumeration e = sides.elements();e.hasMoreElements();) {
			side = (MainSelection.Side)e.nextElement();
			side.getSelection().getSerializer(store).delete(conn);
		} 
	}
	/**
	 * sideIds holds Long values, so contains compares by value. remove is called once per unit of
	 * quantity. Example: a side of quantity 3 not in the list is removed three times, then the
	 * selection is written and the side row deleted.
	 */
	protected void retainSides(Connection conn, Store store, MainSelection selection, Vector sideIds) throws SQLException, DeleteVetoException {
		Vector sides = new Vector();
		for (MainSelection.Side side : selection.getSides()) {
			sides.addElement(side);
		} 
		MainSelection.Side side = null;
		for (Enumeration e = sides.elements();e.hasMoreElements();) {
			side = (MainSelection.Side)e.nextElement();
			if (!sideIds.contains(new Long(side.getSelection().getId()))) {
				int quantity = side.getSelection().getQuantity();
				for (int i = 0;i < quantity;i++) selection.remove(side.getSelection());
				selection.getSerializer(store).write(conn);
				side.getSelection().getSerializer(store).delete(conn);
			}
		} 
	}
	/**
	 * Nested selections are detached and the combo written before their rows are deleted.
	 */
	protected void removeAllMainSelections(Connection conn, Store store, ComboSelection selection) throws SQLException, DeleteVetoException {
		Vector selections = new Vector();
		for (MainSelection main : selection.getSelections()) {
			selections.addElement(main);
		}
		selection.removeAllMainSelections();
		selection.getSerializer(store).write(conn);
		MainSelection m = null;
		for (Enumeration e = selections.elements();e.hasMoreElements();) {
			m = (MainSelection)e.nextElement();
			m.getSerializer(store).delete(conn);
		}
	}

}
