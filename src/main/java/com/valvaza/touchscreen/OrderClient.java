/*
 * Exchanges orders and payments with a remote XML-RPC order service and turns the positional
 * Vector replies into live CustomerOrder objects. The read path sends the remote ids and versions
 * of known orders. It gets back changed orders as nested vectors, which getOrderDetails,
 * getSelection and getDiscount decode under per-remote-id locks taken from the order manager's
 * ObjectSafe. The write path (writeOrder, writePayment) encodes the same positional layouts and
 * then either reconciles master and version or resets the order to the server's copy. Most replies
 * also carry store and menu update dates that set the store's pending-changes flags. Menu data
 * missing locally is fetched through MenuClient, which raises a flag so that serializeStore
 * schedules one store save per call.
 */
package com.valvaza.touchscreen;

import com.d2asystems.db.RemoteSerializableAdapter;
import com.d2asystems.net.DynamicMasterSlave;
import com.d2asystems.util.ObjectSafe;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.StringUtils;
import com.valvaza.OrderActivityLog;
import com.valvaza.OrderHandlerImpl;
import com.valvaza.Selection;
import com.valvaza.StoreNotOpenException;
import com.valvaza.StoreUnavailableException;
import com.valvaza.rule.Rule;

import java.awt.Font;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.SwingUtilities;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Each remote call opens a client through the inherited getXmlRpcClient with a per-call read
 * timeout. Besides inherited state, an instance keeps only the serializeStore flag.
 */
public class OrderClient extends XmlRpcClient {
    /**
     * Results of the getOrderByRemoteId overload that sends a date. Not found means the server
     * reported an update but returned an empty order vector. Updated means it returned a non-empty
     * one, and not updated means it reported no change.
     */
    public static final int ORDER_NOT_FOUND = 1;
    public static final int ORDER_UPDATED = 2;
    public static final int ORDER_NOT_UPDATED = 3;

    /**
     * Fully qualified class names, taken from throwaway instances, that isFatal searches for
     * inside an XML-RPC fault message; a fault whose text names one of them is treated as
     * recoverable.
     */
    private static String storeNotOpenExceptionClassName = new StoreNotOpenException().getClass().getName();
    private static String storeUnavailableExceptionClassName = new StoreUnavailableException().getClass().getName();
    private static String sqlExceptionClassName = new SQLException().getClass().getName();
    /**
     * Set by getSelection whenever a recipe, ingredient or preparation had to be fetched from the
     * menu server. It is consumed by serializeStore(Store), which clears it and schedules a single
     * store save. Access goes through the synchronized accessors below.
     */
    protected boolean serializeStore = false;

    /**
     * Credentials go to the superclass; getSelection later reuses the inherited username and
     * password fields to build MenuClient instances for menu lookups.
     */
    public OrderClient(String username, String password) {
        super(username, password);
    }

    /**
     * Calls Order.ping with no parameters and the ordinary socket read timeout. Any exception is
     * swallowed and yields false: a timeout, an unreachable host, a non-Boolean reply that fails
     * the cast, or a null reply that fails unboxing. Callers therefore get only a reachable or
     * unreachable answer.
     */
    @SuppressWarnings("unchecked")
    public boolean ping(String url) {
        boolean result = false;

        try {
            org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
            Vector<Object> params = new Vector<>();

            result = (Boolean) xmlrpc.execute("Order.ping", params);
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * new Boolean(String) is true only for the text "true" in any letter case, so a missing
     * IGNORE_XML_RPC_FATAL_EXCEPTION parameter leaves the message check active. A message
     * containing "java.sql.SQLException: timeout" matches sqlExceptionClassName and returns false;
     * a message naming none of the three classes returns true.
     */
    public static boolean isFatal(Store store, XmlRpcException ex) {
        boolean fatal = true;
        boolean ignoreXmlRpcFatalException = new Boolean((String) store.getParam("IGNORE_XML_RPC_FATAL_EXCEPTION")).booleanValue();

        if (ignoreXmlRpcFatalException || (ex.getMessage().indexOf(storeNotOpenExceptionClassName) != -1) || ex.getMessage().indexOf(storeUnavailableExceptionClassName) != -1 || ex.getMessage().indexOf(sqlExceptionClassName) != -1) {
            fatal = false;
        }

        return fatal;
    }

    /**
     * The accessors are synchronized on this instance, so a flag raised by one thread's
     * getSelection is seen by another thread's serializeStore.
     */
    private synchronized void setSerializeStore(boolean f) {
        serializeStore = f;
    }

    private synchronized boolean getSerializeStore() {
        return serializeStore;
    }

    /**
     * Schedules a deferred store save only if menu data was fetched since the last save, then
     * clears the flag so later calls do not save again until another fetch happens. The nested
     * synchronized accessor calls reenter the monitor this method already holds.
     */
    private synchronized void serializeStore(Store store) {
        if (getSerializeStore()) {
            setSerializeStore(false);
            Manager.getStoreManager().saveStoreLater();
        }
    }

    /**
     * This wrapper and the two after it differ only in the remote method name passed to the shared
     * routine; the online variant also makes that routine report only online orders back to the
     * server.
     */
    @SuppressWarnings("unchecked")
	public boolean getOrdersByRemoteId(String url, OrderManager orderManager, Store store, User user, Terminal terminal) throws MalformedURLException,
	 IOException, XmlRpcException {
		return getOrdersByRemoteId(url, orderManager, store, user, terminal, "Order.getOrdersByRemoteId");
    }

    @SuppressWarnings("unchecked")
	public boolean getOnlineOrdersByRemoteId(String url, OrderManager orderManager, Store store, User user, Terminal terminal) throws MalformedURLException,
	 IOException, XmlRpcException {
		return getOrdersByRemoteId(url, orderManager, store, user, terminal, "Order.getOnlineOrdersByRemoteId");
    }

    @SuppressWarnings("unchecked")
	public boolean getOpenOrdersByRemoteId(String url, OrderManager orderManager, Store store, User user, Terminal terminal) throws MalformedURLException,
	 IOException, XmlRpcException {
		return getOrdersByRemoteId(url, orderManager, store, user, terminal, "Order.getOpenOrdersByRemoteId");
    }

    /**
     * Two-way sync of the local order list. The request holds the remote id, update date, its
     * milliseconds, latest elapsed value and version of each local order (or only this user's when
     * user is non-null), in five parallel vectors so that index i in each describes the same
     * order. The reply holds changed orders at 0, remote ids the server considers removable at 1,
     * and store and menu dates with their milliseconds at 2 to 5. Returns true only when at least
     * one order unknown locally was added.
     */
    @SuppressWarnings("unchecked")
	private boolean getOrdersByRemoteId(String url, OrderManager orderManager, Store store, User user, Terminal terminal, String method)
	 throws MalformedURLException, IOException, XmlRpcException {
		boolean newOrders = false;
		boolean serverUrl = isServerUrl(store, url);
		boolean fireChange = false;
		// When true, orders that are not online orders are left out of the request vectors, so the
		// server compares online orders only.
		boolean onlineOnly = method.equals("Order.getOnlineOrdersByRemoteId");
		Vector<Object> params = new Vector<>();
		Vector<Object> ordersParam = new Vector<Object>();
		Vector<Object> ordersDateUpdated = new Vector<Object>();
		Vector<Object> ordersMillis = new Vector<Object>();
		Vector<Object> ordersLatestElapsed = new Vector<Object>();
		Vector<Object> ordersVersions = new Vector<Object>();

		// Positional parameters: store id, user id or "-1" for all users, terminal id, then the
		// five per-order vectors. Those vectors are filled after being added, which works because
		// the same Vector objects are sent.
		params.addElement(Long.toString(store.getId()));
		params.addElement(user == null ? "-1" : Long.toString(user.getId()));
		params.addElement(Long.toString(terminal.getId()));
		params.addElement(ordersParam);
		params.addElement(ordersDateUpdated);
		params.addElement(ordersMillis);
		params.addElement(ordersLatestElapsed);
		params.addElement(ordersVersions);
		// Each enumerated order is re-read by remote id under that id's read lock, because the
		// enumerated object may meanwhile have been replaced or removed; in the latter case
		// getOrder yields null and the order is skipped.
		Enumeration ordersEnum = user == null ? orderManager.getOrders() : orderManager.getOrders(user);
		while (ordersEnum.hasMoreElements()) {
			CustomerOrder order = (CustomerOrder) ordersEnum.nextElement();
			ObjectSafe orderSafe = (ObjectSafe) orderManager.getOrderSafe();
			ReentrantReadWriteLock.ReadLock readLock = (ReentrantReadWriteLock.ReadLock) orderSafe.readLock(order
					.getRemoteId());

			readLock.lock();
			try {
				order = (CustomerOrder) orderManager.getOrder(order.getRemoteId());
				if (order != null) {
					if (!onlineOnly || order.isOnlineOrder()) {
						ordersParam.addElement(order.getRemoteId());
						ordersDateUpdated.addElement(order.getDateUpdated());
						// The date travels with its millisecond part as a separate int: a
						// getTime() of 5250 sends 250. Receivers add that int back to the Date
						// they get, as done below for every incoming date, so sub-second precision
						// survives a date that arrives at whole seconds.
						ordersMillis.addElement((int) (order.getDateUpdated().getTime() % 1000));
						ordersLatestElapsed.addElement(Long.toString(order.getLatestElapsed()));
						ordersVersions.addElement(order.getVersion());
					}
				}
			} finally {
				readLock.unlock();
			}
		}
		// Uses the order-handler read timeout rather than the ordinary one, since the server
		// compares every order listed in the request.
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketOrderHandlerReadTimeout());
		Vector<Object> result = (Vector<Object>) xmlrpc.execute(method, params);

		// Nothing in this block, including fireSynchronizeAllEvent, runs unless the server
		// returned changed orders or removable ids; the store and menu dates after it are
		// processed either way.
		if (((Vector) result.elementAt(0)).size() > 0 || ((Vector) result.elementAt(1)).size() > 0) {
			Enumeration<Vector<Object>> ordersEnum1 = ((Vector) result.elementAt(0)).elements();
			while (ordersEnum1.hasMoreElements()) {
				Vector<Object> o = ordersEnum1.nextElement();
				// Index 26 of an order vector is its remote id, the key for both the lock and the
				// manager lookup; getOrderDetails reads the same index.
				String orderRemoteId = (String) o.elementAt(26);

				ObjectSafe orderSafe = (ObjectSafe) orderManager.getOrderSafe();
				// The write lock is held while the order is compared and overwritten.
				// getOrderDetails asks for the write lock of the same remote id again; if the safe
				// hands back the same lock, the nested acquire succeeds because a
				// ReentrantReadWriteLock write lock can be reacquired by its holder.
				ReentrantReadWriteLock.WriteLock writeLock = (ReentrantReadWriteLock.WriteLock) orderSafe.writeLock(orderRemoteId);

				writeLock.lock();
				try {
					CustomerOrder order = (CustomerOrder) orderManager.getOrder(orderRemoteId);

					if (order != null) {
						// A local copy with unsent edits (isUpdated), or whose payments fail
						// checkPayments against the incoming vector, is not overwritten, so local
						// work is kept. Otherwise the server's copy replaces it through
						// getOrderDetails, and the order is re-added only if that call actually
						// copied the details.
						if (!orderManager.checkPayments(store, order, o) || orderManager.isUpdated(order)) {
							/*
							 * Update order master and version if this is not a server
							 */
							if (!serverUrl) {
								// Indexes 27 to 30 hold master, elapsed, latest elapsed and
								// version. Indexes 1 and 2 hold the update date and its
								// milliseconds, which are recombined before checkMasterAndVersion
								// compares them with the local order.
								long latestElapsed = Long.parseLong((String) o.elementAt(29));
								String version = (String) o.elementAt(30);
								Date dateUpdated = (Date) o.elementAt(1);
								String master = (String) o.elementAt(27);

								dateUpdated = new Date(dateUpdated.getTime()
										+ ((Integer) o.elementAt(2)).intValue());
				                orderManager.checkMasterAndVersion(order, master, version, latestElapsed, dateUpdated);
							}
						} else {
							if (getOrderDetails(orderManager, store, order, o)) {
								orderManager.addOrder(order);
							}
						}
					} else {
						// An order unknown locally is built fresh from the vector and added.
						// fireChange defers a single listener notification until every incoming
						// order has been processed, instead of one per order.
						order = orderManager.newOrderFromServer();
						getOrderDetails(orderManager, store, order, o);
						orderManager.addOrder(order, true, false, true);
						fireChange = true;
						newOrders = true;

						// The dialog is shown only on the server URL, for online orders, when
						// ONLINE_ORDERING_SHOW_DIALOG_ON_NEW_ORDER parses as true. It gets a
						// clone, so it does not read the live order that other threads lock and
						// update. It is built inside invokeLater because Swing components belong
						// on the event dispatch thread.
						if (serverUrl && order.isOnlineOrder() && Boolean.parseBoolean(store.getParam("ONLINE_ORDERING_SHOW_DIALOG_ON_NEW_ORDER"))) {
							final CustomerOrder clone = orderManager.cloneOrder(order);
							final Store s = store;
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									ResourceBundle resource = ValvaZa.getResourceBundle();
									OrderDialog d = new OrderDialog(ValvaZa.getInstance(), true, new Font(
											Configuration.getFontName(),
											Font.BOLD,
											Configuration.getFontSize()), s);
									d.setOrder(clone);
									d.setTitle(resource.getString("ORDER"));
									d.setLocationRelativeTo(null);
									d.setVisible(true);
									d.dispose();
								}
							});
						}
					}
				} finally {
					writeLock.unlock();
				}
			}
			if (fireChange) {
				orderManager.fireChange(null);
			}
			// A removable id is dropped only if, under its write lock, the manager still reports
			// no pending local update, checked both by id and on the order itself; an id whose
			// order is already gone is ignored.
			if (((Vector<?>) result.elementAt(1)).size() > 0) {
				ObjectSafe orderSafe = (ObjectSafe) orderManager.getOrderSafe();
				Enumeration ordersEnum2 = ((Vector<?>) result.elementAt(1)).elements();
				while (ordersEnum2.hasMoreElements()) {
					String remoteId = (String) ordersEnum2.nextElement();
					ReentrantReadWriteLock.WriteLock writeLock = (ReentrantReadWriteLock.WriteLock) orderSafe
							.writeLock(remoteId);

					writeLock.lock();
					try {
						// only remove those that still are not updated
						if (!orderManager.isUpdated(remoteId)) {
							CustomerOrder order = (CustomerOrder) orderManager.getOrder(remoteId);
							if (order != null && !orderManager.isUpdated(order)) {
								System.out.println("************ RET_REMOVABLE_ORDERS: " + remoteId
										+ " ************");

								orderManager.removeOrder(remoteId);
							}
						}
					} finally {
						writeLock.unlock();
					}
				}
			}

			// Runs only when talking to the configured server URL and only when the server
			// returned changed orders or removable ids.
			if (serverUrl) {
				orderManager.fireSynchronizeAllEvent();
			}
		}

		// Same date-plus-milliseconds pairs as above. The store and menu are flagged as having
		// changes pending when the server's date is strictly later than the local one; an equal
		// date clears the flag.
		Date storeDateUpdated = (Date) result.elementAt(2);
		Date menuDateUpdated = (Date) result.elementAt(4);

		storeDateUpdated = new Date(storeDateUpdated.getTime() + ((Integer) result.elementAt(3)).intValue());
		menuDateUpdated = new Date(menuDateUpdated.getTime() + ((Integer) result.elementAt(5)).intValue());

		store.setStoreChangesPending(storeDateUpdated.after(store.getStoreDateUpdated()));
		store.setMenuChangesPending(menuDateUpdated.after(store.getMenuDateUpdated()));

		// Saves the store once if any selection decoding during this call had to fetch menu data
		// from the menu server.
		serializeStore(store);

		return newOrders;
	}

	/**
	 * Refreshes one order. The server gets the local update date with its milliseconds, the latest
	 * elapsed value and the version, so it can tell whether it has something newer. Reply index 0
	 * says whether an update exists and index 1 holds the order vector. ORDER_UPDATED is returned
	 * whenever a non-empty vector came back, even if checkPayments or getOrderDetails left the
	 * local order unchanged.
	 */
	@SuppressWarnings("unchecked")
	public int getOrderByRemoteId(String url, OrderManager orderManager, Store store, CustomerOrder order,
			Date dateUpdated) throws MalformedURLException, IOException, XmlRpcException {
		Vector<Object> params = new Vector<Object>();
		int ret = ORDER_NOT_FOUND;

		params.addElement(Long.toString(store.getId()));
		params.addElement(order.getRemoteId());
		params.addElement(dateUpdated);
		params.addElement(new Integer((int) (dateUpdated.getTime() % 1000)));
		params.addElement(Long.toString(order.getLatestElapsed()));
		params.addElement(order.getVersion());

		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector<Object> result = (Vector<Object>) xmlrpc.execute("Order.getOrderByRemoteId", params);

		Boolean update = (Boolean) result.elementAt(0);

		/* An update was made on CMS */
		if (update.booleanValue()) {
			Vector<Object> o = (Vector<Object>) result.elementAt(1);

			if (o.size() != 0) {
				ret = ORDER_UPDATED;
				// The order is re-added only when its payments pass checkPayments and
				// getOrderDetails actually replaced the details; && stops before decoding when the
				// payment check fails.
				if (orderManager.checkPayments(store, order, o) && getOrderDetails(orderManager, store, order, o)) {
					orderManager.addOrder(order);
				}
			}
		} else {
			ret = ORDER_NOT_UPDATED;
		}

		Date storeDateUpdated = (Date) result.elementAt(2);
		Date menuDateUpdated = (Date) result.elementAt(4);

		storeDateUpdated = new Date(storeDateUpdated.getTime() + ((Integer) result.elementAt(3)).intValue());
		menuDateUpdated = new Date(menuDateUpdated.getTime() + ((Integer) result.elementAt(5)).intValue());

		store.setStoreChangesPending(storeDateUpdated.after(store.getStoreDateUpdated()));
		store.setMenuChangesPending(menuDateUpdated.after(store.getMenuDateUpdated()));

		serializeStore(store);

		return ret;
	}

	/**
	 * Variant that sends only the store id and remote id, with the same reply handling. It returns
	 * true when the server reports no update or sends a non-empty order, and false only when it
	 * reports an update with an empty vector.
	 */
	@SuppressWarnings("unchecked")
	public boolean getOrderByRemoteId(String url, OrderManager orderManager, Store store, CustomerOrder order)
			throws MalformedURLException,
			IOException, XmlRpcException {
		Vector<Object> params = new Vector<Object>();
		boolean found = false;

		params.addElement(Long.toString(store.getId()));
		params.addElement(order.getRemoteId());

		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector<Object> result = (Vector<Object>) xmlrpc.execute("Order.getOrderByRemoteId", params);

		Boolean update = (Boolean) result.elementAt(0);

		/* An update was made on CMS */
		if (update.booleanValue()) {
			Vector<Object> o = (Vector<Object>) result.elementAt(1);

			if (o.size() != 0) {
				found = true;
				if (orderManager.checkPayments(store, order, o) && getOrderDetails(orderManager, store, order, o)) {
					orderManager.addOrder(order);
				}
			}
		} else {
			found = true;
		}

		Date storeDateUpdated = (Date) result.elementAt(2);
		Date menuDateUpdated = (Date) result.elementAt(4);

		storeDateUpdated = new Date(storeDateUpdated.getTime() + ((Integer) result.elementAt(3)).intValue());
		menuDateUpdated = new Date(menuDateUpdated.getTime() + ((Integer) result.elementAt(5)).intValue());

		store.setStoreChangesPending(storeDateUpdated.after(store.getStoreDateUpdated()));
		store.setMenuChangesPending(menuDateUpdated.after(store.getMenuDateUpdated()));

		serializeStore(store);

		return found;
	}

	/**
	 * Both wrappers fetch the order before or after currentOrderId for the given customer, as a
	 * new CustomerOrder that is not added to the manager.
	 */
	@SuppressWarnings("unchecked")
	public CustomerOrder getPreviousOrder(String url, OrderManager orderManager, Store store, long customerId,
			long currentOrderId) throws MalformedURLException, IOException, XmlRpcException {
		return getPreviousNextOrder(url, orderManager, store, customerId, currentOrderId, true);
	}

	@SuppressWarnings("unchecked")
	public CustomerOrder getNextOrder(String url, OrderManager orderManager, Store store, long customerId,
			long currentOrderId) throws MalformedURLException, IOException, XmlRpcException {
		return getPreviousNextOrder(url, orderManager, store, customerId, currentOrderId, false);
	}

	/**
	 * The prev flag selects the remote method. An empty reply returns null and leaves the store
	 * flags and the deferred save untouched. A non-empty order vector is decoded into a fresh
	 * server order; if getOrderDetails declines to copy it, the half-built order is released and
	 * null is returned.
	 */
	@SuppressWarnings("unchecked")
	private CustomerOrder getPreviousNextOrder(String url, OrderManager orderManager, Store store, long customerId,
			long currentOrderId, boolean prev) throws MalformedURLException, IOException, XmlRpcException {
		CustomerOrder order = null;
		Vector<Object> params = new Vector<Object>();

		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(customerId));
		params.addElement(Long.toString(currentOrderId));

		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector<Object> result = (Vector<Object>) xmlrpc.execute(prev ? "Order.getPreviousOrder"
				: "Order.getNextOrder", params);

		if (result.size() > 0) {
			Boolean update = (Boolean) result.elementAt(0);

			/* An update was made on CMS */
			if (update.booleanValue()) {
				Vector<Object> o = (Vector<Object>) result.elementAt(1);

				if (o.size() != 0) {
					order = orderManager.newOrderFromServer();
					if (!getOrderDetails(orderManager, store, order, o)) {
						order.release();
						order = null;
					}
				}
			}

			Date storeDateUpdated = (Date) result.elementAt(2);
			Date menuDateUpdated = (Date) result.elementAt(4);

			storeDateUpdated = new Date(storeDateUpdated.getTime() + ((Integer) result.elementAt(3)).intValue());
			menuDateUpdated = new Date(menuDateUpdated.getTime() + ((Integer) result.elementAt(5)).intValue());

			store.setStoreChangesPending(storeDateUpdated.after(store.getStoreDateUpdated()));
			store.setMenuChangesPending(menuDateUpdated.after(store.getMenuDateUpdated()));

			serializeStore(store);
		}

		return order;
	}

	/**
	 * Looks up an archived order by batch id and remote id. Handled like getPreviousNextOrder, it
	 * returns a detached order or null.
	 */
	@SuppressWarnings("unchecked")
	public CustomerOrder getArchivedOrderByRemoteId(String url, OrderManager orderManager, Store store, long batchId,
			String remoteId) throws MalformedURLException, IOException, XmlRpcException {
		CustomerOrder order = null;
		Vector<Object> params = new Vector<Object>();

		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(batchId));
		params.addElement(remoteId);

		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector<Object> result = (Vector<Object>) xmlrpc.execute("Order.getArchivedOrderByRemoteId", params);

		if (result.size() > 0) {
			Boolean update = (Boolean) result.elementAt(0);

			/* An update was made on CMS */
			if (update.booleanValue()) {
				Vector<Object> o = (Vector<Object>) result.elementAt(1);

				if (o.size() != 0) {
					order = orderManager.newOrderFromServer();
					if (!getOrderDetails(orderManager, store, order, o)) {
						order.release();
						order = null;
                    }
				}
			}

			Date storeDateUpdated = (Date) result.elementAt(2);
			Date menuDateUpdated = (Date) result.elementAt(4);

			storeDateUpdated = new Date(storeDateUpdated.getTime() + ((Integer) result.elementAt(3)).intValue());
			menuDateUpdated = new Date(menuDateUpdated.getTime() + ((Integer) result.elementAt(5)).intValue());

			store.setStoreChangesPending(storeDateUpdated.after(store.getStoreDateUpdated()));
			store.setMenuChangesPending(menuDateUpdated.after(store.getMenuDateUpdated()));

			serializeStore(store);
		}

		return order;
	}

	/**
	 * Same handling as getArchivedOrderByRemoteId, but keyed by the order id alone.
	 */
	@SuppressWarnings("unchecked")
	public CustomerOrder getArchivedOrderById(String url, OrderManager orderManager, Store store, long id)
			throws MalformedURLException,
			IOException, XmlRpcException {
		CustomerOrder order = null;
		Vector<Object> params = new Vector<Object>();

		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(id));

		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector<Object> result = (Vector<Object>) xmlrpc.execute("Order.getArchivedOrderById", params);

		if (result.size() > 0) {
			Boolean update = (Boolean) result.elementAt(0);

			/* An update was made on CMS */
			if (update.booleanValue()) {
				Vector<Object> o = (Vector<Object>) result.elementAt(1);

				if (o.size() != 0) {
					order = orderManager.newOrderFromServer();
					if (!getOrderDetails(orderManager, store, order, o)) {
						order.release();
						order = null;
					}
				}
			}

			Date storeDateUpdated = (Date) result.elementAt(2);
			Date menuDateUpdated = (Date) result.elementAt(4);

			storeDateUpdated = new Date(storeDateUpdated.getTime() + ((Integer) result.elementAt(3)).intValue());
			menuDateUpdated = new Date(menuDateUpdated.getTime() + ((Integer) result.elementAt(5)).intValue());

			store.setStoreChangesPending(storeDateUpdated.after(store.getStoreDateUpdated()));
			store.setMenuChangesPending(menuDateUpdated.after(store.getMenuDateUpdated()));

			serializeStore(store);
		}

		return order;
	}

	/**
	 * Decodes an order vector into order under the write lock for its remote id. When the local
	 * order is not older than the incoming version, latest elapsed and date, and the manager
	 * already holds that remote id, only server-assigned ids are copied onto new local objects and
	 * false is returned. Otherwise the order is released and rebuilt field by field, returning
	 * true. The positions read here are the ones writeOrder builds.
	 */
	@SuppressWarnings("unchecked")
	protected boolean getOrderDetails(OrderManager orderManager, Store store, CustomerOrder order, Vector o)
			throws MalformedURLException,
			IOException, XmlRpcException {
		boolean gotDetails = false;

		ObjectSafe orderSafe = (ObjectSafe) orderManager.getOrderSafe();
		String remoteId = (String) o.elementAt(26);
		ReentrantReadWriteLock.WriteLock writeLock = (ReentrantReadWriteLock.WriteLock) orderSafe
				.writeLock(remoteId);

		writeLock.lock();
		try {
			long latestElapsed = Long.parseLong((String) o.elementAt(29));
			String version = (String) o.elementAt(30);
			Date dateUpdated = (Date) o.elementAt(1);
			int type = ((Integer) o.elementAt(5)).intValue();

			// Recombines date and milliseconds: a received time of 5000 with index 2 holding 250
			// gives 5250.
			dateUpdated = new Date(dateUpdated.getTime() + ((Integer) o.elementAt(2)).intValue());

			// The light path needs both tests. An order whose remote id the manager does not
			// contain is always fully rebuilt, even when it is not older.
			if (!order.isOlder(version, latestElapsed, dateUpdated) && orderManager.contains(remoteId)) {
				// Only take over the ids of new selections and payments
				long orderId = Long.parseLong((String) o.elementAt(0));

				// A new order takes the server's id unless the server sent -1; an order that
				// already has an id keeps it.
				if (order.isNew() && orderId != -1)
					order.setId(orderId);

				// Selections are matched by the remote id at index 22 of each selection vector;
				// only a new selection that implements SettableId takes the server's id from index
				// 1, and -1 is skipped.
				Enumeration selectionsEnum = ((Vector) o.elementAt(14)).elements();
				while (selectionsEnum.hasMoreElements()) {
					Vector s = (Vector) selectionsEnum.nextElement();
					long selectionId = Long.parseLong((String) s.elementAt(1));

					if (selectionId != -1) {
						com.valvaza.MainSelection selection = (com.valvaza.MainSelection) order
								.getSelection((String) s.elementAt(22));

						if (selection != null && selection.isNew() && selection instanceof SettableId)
							((SettableId) selection).setId(selectionId);
					}
				}

				// Payments are matched by the remote id at index 24; only new payments take the id
				// at index 0, and -1 is skipped.
				Enumeration paymentsEnum = ((Vector) o.elementAt(15)).elements();
				while (paymentsEnum.hasMoreElements()) {
					Vector p = (Vector) paymentsEnum.nextElement();
					long paymentId = Long.parseLong((String) p.elementAt(0));

					if (paymentId != -1) {
						Payment payment = (Payment) order.getPayment((String) p.elementAt(24));

						if (payment != null && payment.isNew())
							payment.setId(paymentId);
					}
				}
			} else {
				OrderBackupManager orderBackupManager = null;

				// Online orders get a backup manager when ONLINE_ORDERS_HOST resolves to this
				// machine's local address; it is run after the rebuild. If getLocalHost or
				// getByName throws UnknownHostException, an IOException, the method exits, and the
				// finally block still releases the lock.
				if (CustomerOrder.isOnlineOrder(type)) {
					String host = store.getParam("ONLINE_ORDERS_HOST");
					InetAddress localAddress = InetAddress.getLocalHost();
					InetAddress address = InetAddress.getByName(host);

					if (localAddress.getHostAddress().equals(address.getHostAddress())) {
						orderBackupManager = new OrderBackupManager(store, orderManager);
						orderBackupManager.setOrder(order);
					}
				}

				// gotDetails is set before any parsing, but an exception thrown further down skips
				// the return, so callers only ever see true once the full rebuild has completed.
				gotDetails = true;
				order.release();
				order.setId(Long.parseLong((String) o.elementAt(0)));
				order.setDateUpdated(dateUpdated);
				order.setServer(store.getUser(Long.parseLong((String) o.elementAt(3))));

				// Driver data sits past the fixed part of the vector and is read only when
				// present. A driver id of "-1" clears both the driver and its assigned date. The
				// date at 36 needs a vector of at least 37 entries.
				if (o.size() > 35) {
					if (((String) o.elementAt(35)).equals("-1")) {
						order.setDriver(null);
						order.setDriverAssignedDate(null);
					} else {
						order.setDriver(store.getUser(Long.parseLong((String) o.elementAt(35))));
						if (o.size() > 36)
							order.setDriverAssignedDate((Date) o.elementAt(36));
					}
				}

				// "-1" means no area, the same sentinel writeOrder sends for a null area.
				if (((String) o.elementAt(4)).equals("-1")) {
					order.setArea(null);
				} else {
					order.setArea((Area) store.getArea(Long.parseLong((String) o.elementAt(4))));
				}

				// Index 19 is the customer vector; a single "-1" entry means no customer. Its
				// layout mirrors the one writeOrder builds: id, name parts, contact and address
				// fields, then store-scoped values. The later positions are guarded by size checks
				// because they may be absent.
				Vector<Object> c = (Vector<Object>) o.elementAt(19);

				if (c.size() == 1 && ((String) c.elementAt(0)).equals("-1")) {
					order.setCustomer(null);
				} else {
					Customer customer = new Customer(Long.parseLong((String) c.elementAt(0)));
					customer.setName((String) c.elementAt(1));
					customer.setFirstName((String) c.elementAt(2));
					customer.setMiddleInitial((String) c.elementAt(3));
					customer.setLastName((String) c.elementAt(4));
					customer.setDescription((String) c.elementAt(5));
					customer.setEmailAddress((String) c.elementAt(6));
					customer.setHomeNumber((String) c.elementAt(7));
					customer.setCellNumber((String) c.elementAt(8));
					customer.setAddress((String) c.elementAt(9));
					customer.setCity((String) c.elementAt(10));
					customer.setState((String) c.elementAt(11));
					customer.setPostalCode((String) c.elementAt(12));
					customer.setNetOn(store, ((Integer) c.elementAt(13)).intValue());
					// Index 14 is not read
					customer.setTrack1(store, ((byte[]) c.elementAt(15)));
					customer.setTrack2(store, ((byte[]) c.elementAt(16)));
					customer.setTrack3(store, ((byte[]) c.elementAt(17)));
					customer.setCardNumber(store, ((String) c.elementAt(18)));
					customer.setDrivingDirections(store, ((String) c.elementAt(19)));
					// Comp percentage arrives as a numeric string, while orders at 21 and loyalty
					// points at 25 arrive as Integer objects. Each cast must match what the server
					// sends, or a ClassCastException aborts the decode.
					customer.setCompPercentage(store, Integer.parseInt((String) c.elementAt(20)));
					if (c.size() > 21)
						customer.setOrders(store, (Integer) c.elementAt(21));
					if (c.size() > 22)
						customer.setDateCreated(new Date(Long.parseLong((String) c.elementAt(22))));
					if (c.size() > 23)
						customer.setMessage(store, (String) c.elementAt(23));
					if (c.size() > 24) {
						long dateOfBirth = Long.parseLong((String) c.elementAt(24));
						customer.setDateOfBirth(dateOfBirth == -1 ? null : new Date(dateOfBirth));
					}
					if (c.size() > 25)
						customer.setLoyaltyPoints(store, (Integer) c.elementAt(25));
					if (c.size() > 26) {
						// Comp ids that the store does not know are skipped instead of failing the
						// decode.
						Enumeration compsEnum = ((Vector) c.elementAt(26)).elements();
						while (compsEnum.hasMoreElements()) {
							long compId = Long.parseLong((String) compsEnum.nextElement());
							Comp comp = (Comp) store.getComp(compId);
							if (comp != null)
								customer.add(store, comp);
						}
					}
					// Positions 27 to 31 are read together under the single check for 31, so a
					// vector of 30 entries skips all five; 32 and 33 are likewise read as a pair.
					if (c.size() > 31) {
						customer.setFacebookUsername((String) c.elementAt(27));
						customer.setFacebookUid(Long.parseLong((String) c.elementAt(28)));
						customer.setSubscribe(store, (Boolean) c.elementAt(29));
						customer.setUnsubscribe(store, (Boolean) c.elementAt(30));
						long dateLastLogin = Long.parseLong((String) c.elementAt(31));
						customer.setDateLastLogin(dateLastLogin == -1 ? null : new Date(dateLastLogin));
					}
					if (c.size() > 33) {
						customer.setLatitude((String) c.elementAt(32));
						customer.setLongitude((String) c.elementAt(33));
					}
					customer.resetUpdated();
					order.setCustomer(customer);
				}

				order.setType(type);
				order.setName((String) o.elementAt(6));
				order.setSeats(((Integer) o.elementAt(7)).intValue());
				order.setAddress((String) o.elementAt(8));
				order.setCity((String) o.elementAt(9));
				order.setState((String) o.elementAt(10));
				order.setPostalCode((String) o.elementAt(11));
				order.setPhoneNumber((String) o.elementAt(12));
				order.setTerminal(store.getTerminal(Long.parseLong((String) o.elementAt(17))));
				order.setGratuityPercentage(((Integer) o.elementAt(20)).intValue());
				order.setGratuityMinSeats(((Integer) o.elementAt(21)).intValue());
				long areaLocationId = Long.parseLong((String) o.elementAt(23));
				Integer floatingLocationX = (Integer) o.elementAt(24);
				Integer floatingLocationY = (Integer) o.elementAt(25);
				order.setAreaLocation(areaLocationId == -1 ? null : store.getAreaLocation(areaLocationId));
				// -1 at index 23, 24 or 25 means no area location or floating coordinate and
				// becomes null; writeOrder encodes null the same way.
				order.setFloatingLocationX(floatingLocationX.intValue() == -1 ? null : floatingLocationX);
				order.setFloatingLocationY(floatingLocationY.intValue() == -1 ? null : floatingLocationY);
				order.setRemoteId(remoteId);
				order.setMaster((String) o.elementAt(27));
				// Index 28 is an elapsed value, turned into a last-updated time by
				// RemoteSerializableAdapter; latest elapsed and version at 29 and 30 were read at
				// the top.
				order.setLastUpdated(RemoteSerializableAdapter
						.getLastUpdatedFromElapsed(Long.parseLong((String) o.elementAt(28))));
				order.setVersion(version);
				order.setBatchId(Long.parseLong((String) o.elementAt(31)));
				order.setLocalCreated(Long.parseLong((String) o.elementAt(32)));
				// Quick sale at 37 and tax override at 38 fall back to false when the vector is
				// too short to hold them.
				order.setQuickSale(o.size() > 37 ? (Boolean) o.elementAt(37) : false);
				order.setTaxOverride(o.size() > 38 ? (Boolean) o.elementAt(38) : false);
				if (o.size() > 40) {
					long clearedDate = Long.parseLong((String) o.elementAt(40));
					if (clearedDate != -1)
						order.setClearedDate(new Date(clearedDate));
				}
				if (o.size() > 41) {
					long lastPrinted = Long.parseLong((String) o.elementAt(41));
					if (lastPrinted != -1)
						order.setLastPrinted(new Date(lastPrinted));
				}
				// Both tip flags depend on index 43, so a vector of exactly 43 entries sets
				// neither.
				if (o.size() > 43) {
					order.setTipAndGratuityAfterTax((Boolean) o.elementAt(42));
					order.setTipAndGratuityBeforeCompAndDisc((Boolean) o.elementAt(43));
				}
				if (o.size() > 44)
					order.setExtOrderId((String) o.elementAt(44));
				if (o.size() > 45)
					order.setDescription((String) o.elementAt(45));
				// Index 16 carries the closed state. Close failures are printed and the rebuild
				// continues; an open state reopens a locally closed order.
				if (((Boolean) o.elementAt(16)).booleanValue()) {
					try {
						order.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if (order.isClosed())
						order.reOpen();
				}

				// Taxes are added before selections because getSelection looks order taxes up by
				// name through getTax, both for ingredient and preparation tax amounts and for a
				// main selection's tax lists. Each tax vector holds name, type, a percentage as a
				// string and a rounding method, then two optional flags.
				Enumeration taxesEnum = ((Vector<?>) o.elementAt(13)).elements();
				while (taxesEnum.hasMoreElements()) {
					Vector t = (Vector) taxesEnum.nextElement();
					CustomerOrderTax tax = new CustomerOrderTax();

					tax.setName((String) t.elementAt(0));
					tax.setType(((Integer) t.elementAt(1)).intValue());
					tax.setPercentage(Integer.parseInt((String) t.elementAt(2)));
					tax.setRoundingMethod(((Integer) t.elementAt(3)).intValue());
					if (t.size() > 4)
						tax.setBeforeLoyalty((Boolean) t.elementAt(4));
					if (t.size() > 5)
						tax.setTaxGratuity((Boolean) t.elementAt(5));
					order.add(tax);
				}

				com.valvaza.MainSelection selection = null;
				Enumeration selectionsEnum = ((Vector) o.elementAt(14)).elements();
				while (selectionsEnum.hasMoreElements()) {
					Vector s = (Vector) selectionsEnum.nextElement();
					// getSelection returns null when reflection fails to construct the selection;
					// those entries are skipped.
					selection = (com.valvaza.MainSelection) getSelection(store, order, orderManager, s);
					if (selection != null)
						order.add(selection);
				}

				// Discount vectors sit at index 33; a vector without that position yields no
				// discounts. Each one is decoded by getDiscount and added.
				Vector discounts = o.size() > 33 ? (Vector<Object>) o.elementAt(33) : new Vector<Object>();
				CustomerOrderDiscount discount = null;
				Enumeration discountsEnum = discounts.elements();
				while (discountsEnum.hasMoreElements()) {
					Vector d = (Vector) discountsEnum.nextElement();

					discount = getDiscount(store, order, orderManager, d);
					order.add(discount);
				}

				// Each payment vector uses the layout writePayment sends. Positions such as the
				// order id at 18, the order date at 20 or the version at 29 are not read here. The
				// manual flag at 22 is used only as a fallback for the entry mode.
				Enumeration paymentsEnum = ((Vector<?>) o.elementAt(15)).elements();
				while (paymentsEnum.hasMoreElements()) {
					Vector p = (Vector) paymentsEnum.nextElement();
					Payment payment = orderManager.newPayment(order, false);
					long voidBy = Long.parseLong((String) p.elementAt(3));

					payment.setId(Long.parseLong((String) p.elementAt(0)));
					payment.setName((String) p.elementAt(1));
					payment.setType(((Integer) p.elementAt(2)).intValue());
					payment.setVoidBy(voidBy == -1 ? null : store.getUser(voidBy));
					payment.setCreatedBy(store.getUser(Long.parseLong((String) p.elementAt(4))));
					payment.setNumber((String) p.elementAt(5));
					payment.setExpDate((String) p.elementAt(6));
					payment.setSubTotal(Long.parseLong((String) p.elementAt(7)));
					payment.setTip(Long.parseLong((String) p.elementAt(8)));
					payment.setApproval((String) p.elementAt(9));
					payment.setPayrollTip(((Boolean) p.elementAt(10)).booleanValue());
					payment.setResponseCode((String) p.elementAt(11));
					payment.setReferenceNumber((String) p.elementAt(12));
					payment.setTerminal((Terminal) store.getTerminal(Long.parseLong((String) p.elementAt(13))));
					payment.setCardType(((Integer) p.elementAt(14)).intValue());
					payment.setGratuity(Long.parseLong((String) p.elementAt(23)));
					payment.setRemoteId((String) p.elementAt(24));
					payment.setChange(Long.parseLong((String) p.elementAt(26)));
					// Balance at 39 is optional, and an empty string means none: "1500" gives
					// 1500L, while "" or a shorter vector gives null.
					if (p.size() > 39) {
						String balance = (String) p.elementAt(39);
						if (balance.length() > 0)
							payment.setBalance(new Long(balance));
						else
							payment.setBalance(null);
					} else {
						payment.setBalance(null);
					}
					payment
							.setLastUpdated(RemoteSerializableAdapter.getLastUpdatedFromElapsed(Long
									.parseLong((String) p.elementAt(27))));
					if (p.size() > 31) {
						long cashDrawerId = Long.parseLong((String) p.elementAt(31));
						payment.setCashDrawer(cashDrawerId == -1 ? null : store.getCashDrawer(cashDrawerId));
					}
					if (p.size() > 33)
						payment.setHostData((String) p.elementAt(33));
					// The foreign currency group is read only when index 38 exists and the code at
					// 34 is non-empty; otherwise the foreign fields are not set.
					if (p.size() > 38) {
						String currencyCode = (String) p.elementAt(34);
						if (currencyCode.length() > 0) {
							payment.setForeignCurrencyCode((String) p.elementAt(34));
							payment.setForeignCurrencySubTotal(Long.parseLong((String) p.elementAt(35)));
							payment.setForeignCurrencyGratuity(Long.parseLong((String) p.elementAt(36)));
							payment.setForeignCurrencyTip(Long.parseLong((String) p.elementAt(37)));
							payment.setForeignCurrencyTendered(Long.parseLong((String) p.elementAt(38)));
						}
					}
					// An empty captured byte array is stored as null; writePayment sends null as
					// an empty array, so the two directions match.
					if (p.size() > 41) {
						payment.setCaptured(((byte[]) p.elementAt(40)).length == 0 ? null : (byte[]) p
								.elementAt(40));
						payment.setMimeType((String) p.elementAt(41));
					}
					if (p.size() > 42) {
						long paymentTerminalId = Long.parseLong((String) p.elementAt(42));
						payment.setPaymentTerminal(paymentTerminalId == -1 ? null : store
								.getPaymentTerminal(paymentTerminalId));
					}
					// Without index 43, the entry mode is derived from the manual flag at 22: true
					// gives 1 and false gives 0.
					if (p.size() > 43) {
						payment.setCardEntryMode(((Integer) p.elementAt(43)).intValue());
					} else {
						payment.setCardEntryMode(((Boolean) p.elementAt(22)).booleanValue() ? 1 : 0);
					}
					order.add(payment);
				}

				// Each rule vector is name, type and a list of name/value parameter pairs. A rule
				// already on the order with that name is reused; otherwise one is instantiated
				// from the class name StoreHandler maps the type to. Any failure for one rule is
				// printed and the loop moves on.
				if (o.size() > 39) {
					Enumeration rulesEnum = ((Vector<?>) o.elementAt(39)).elements();
					while (rulesEnum.hasMoreElements()) {
						try {
							Vector r = (Vector) rulesEnum.nextElement();
							String name = (String) r.elementAt(0);
							Rule rule = order.getRule(name);

							if (rule == null) {
								try {
									int ruleType = ((Integer) r.elementAt(1)).intValue();
									String classname = StoreHandler.getRuleClassname(ruleType);

									rule = (Rule) Class.forName(classname).newInstance();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							rule.setName((String) r.elementAt(0));
							Enumeration e = ((Vector<?>) r.elementAt(2)).elements();
							while (e.hasMoreElements()) {
								Vector p = (Vector) e.nextElement();
								rule.addParam((String) p.elementAt(0), (String) p.elementAt(1));
							}
							order.add(rule);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				order.resetUpdated();

				if (orderBackupManager != null) {
					// Run the printer manager for the online order on a clone
                    final CustomerOrder clone = orderManager.cloneOrder(order, true, true, true, true, true);
                    final OrderBackupManager backup = orderBackupManager;
                    SwingUtilities.invokeLater(new Runnable() {
                       public void run() {
                           ValvaZa.runPrinterManager(clone, backup, null, true);
                       }
					});
				}
			}

			// Runs on both paths, so every decode clears the wasMaster flag that writeOrder and
			// writePayment send back to the server.
			order.setWasMaster(false);
		} finally {
			writeLock.unlock();
		}

		return gotDetails;
	}

    /**
     * Builds a main, side or combo selection from a selection vector, recursing for sides and
     * combo members. The class comes from OrderHandler's mapping of the type at index 28 and is
     * constructed reflectively with the order as its only argument. Reflection failures are
     * printed and the selection built so far is returned, or null when construction failed. Parse
     * and cast errors propagate to the caller.
     */
    @SuppressWarnings("unchecked")
	private Selection getSelection(Store store, CustomerOrder order, OrderManager orderManager, Vector s)
            throws MalformedURLException, IOException, XmlRpcException {
        Selection selection = null;

        try {
            int selectionType = ((Integer) s.elementAt(28)).intValue();
            String classname = OrderHandler.getSelectionClassname(selectionType);
            Class[] cParams = { com.valvaza.CustomerOrder.class };
            Object[] oParams = { order };
            Recipe recipe = null;

            selection = (Selection) Class.forName(classname).getConstructor(cParams).newInstance(oParams);

            // Recipe id at index 3, with -1 for none. A recipe missing from the store is fetched
            // from the menu server, and the store is marked for saving at the end of the calling
            // sync method.
            if (Long.parseLong((String) s.elementAt(3)) != -1) {
                recipe = (Recipe) store.getRecipe(Long.parseLong((String) s.elementAt(3)));
                if (recipe == null) {
                    MenuClient menuClient = new MenuClient(username, password);

                    recipe = menuClient.getRecipe(MenuClient.getUrl(store), store, Long
                            .parseLong((String) s.elementAt(3)), false);
                    setSerializeStore(true);
                }
            }

            // Main selections are initialised by the manager and take the id at index 1 when they
            // implement SettableId. Every other type is cast to SideSelection, so a type that is
            // neither throws a ClassCastException that is not caught here.
            if (OrderHandler.isMainSelection(selectionType)) {
                orderManager.initSelection((com.valvaza.MainSelection) selection, false);
                if (selection instanceof SettableId) {
                    ((SettableId) selection).setId(Long.parseLong((String) s.elementAt(1)));
                }
            } else {
                selection.getSerializer(Factory.getInstance());
                ((SideSelection) selection).setId(Long.parseLong((String) s.elementAt(1)));
            }

            selection.setRemoteId((String) s.elementAt(22));
            selection.setDescription((String) s.elementAt(2));
            selection.setRecipe(recipe);
            // Optional trailing fields fall back when the vector is too short: the reference id to
            // -1 and the reference number to an empty string.
            selection.setRefId(s.size() > 30 ? Long.parseLong((String) s.elementAt(30)) : -1);
            selection.setMenuId(Long.parseLong((String) s.elementAt(4)));
            selection.setName((String) s.elementAt(5));
            selection.setPrice(Long.parseLong((String) s.elementAt(6)));
            selection.setAdditionPrice(Long.parseLong((String) s.elementAt(7)));
            selection.setSideCount(((Integer) s.elementAt(8)).intValue());
            selection.setSeat(((Integer) s.elementAt(9)).intValue());
            selection.setCourse(((Integer) s.elementAt(10)).intValue());
            selection.setQuantity(((Integer) s.elementAt(11)).intValue());
            selection.setMultiplier(((Integer) s.elementAt(25)).intValue());
            selection
                    .setLastUpdated(RemoteSerializableAdapter
                            .getLastUpdatedFromElapsed(Long.parseLong((String) s.elementAt(26))));
            if (s.size() > 27)
                selection.setLocalCreated(Long.parseLong((String) s.elementAt(27)));
            selection.setReferenceNumber(s.size() > 29 ? (String) s.elementAt(29) : "");
            selection.setOrderedBy(store.getUser(Long.parseLong((String) s.elementAt(12))));

            // An empty comp name at index 13 clears every comp field. Otherwise the comping user
            // at 15 may be -1 for none, and the comp id at 34 is set only when present.
            if (((String) s.elementAt(13)).length() == 0) {
                selection.setComplimentaryId(-1);
                selection.setComplimentaryName("");
                selection.setComplimentaryPercentage(0);
                selection.setComplimentaryBy(null);
                selection.setComplimentaryDescription("");
            } else {
                long compUserId = Long.parseLong((String) s.elementAt(15));
                User compUser = compUserId == -1 ? null : store.getUser(compUserId);

                if (s.size() > 34)
                    selection.setComplimentaryId(Long.parseLong((String) s.elementAt(34)));
                selection.setComplimentaryName((String) s.elementAt(13));
                selection.setComplimentaryPercentage(Integer.parseInt((String) s.elementAt(14)));
                selection.setComplimentaryBy(compUser);
                selection.setComplimentaryDescription((String) s.elementAt(24));
            }

            // Each ingredient change is ingredient id, change type, charge, quantity, recipe id
            // and an optional map of tax name to amount. Missing ingredients or recipes are
            // fetched from the menu server, as for the selection's own recipe.
            Enumeration changesEnum = ((Vector) s.elementAt(16)).elements();
            while (changesEnum.hasMoreElements()) {
                Vector changes = (Vector) changesEnum.nextElement();
                Ingredient ingredient = (Ingredient) store.getIngredient(Long.parseLong((String) changes.elementAt(0)));

                int type = ((Integer) changes.elementAt(1)).intValue();
                int quantity = ((Integer) changes.elementAt(3)).intValue();
                long charge = Long.parseLong((String) changes.elementAt(2));
                long recipeId = Long.parseLong((String) changes.elementAt(4));
                Recipe r = (Recipe) store.getRecipe(recipeId);

                if (ingredient == null) {
                    MenuClient menuClient = new MenuClient(username, password);

                    ingredient = menuClient.getIngredient(MenuClient.getUrl(store), store, Long
                            .parseLong((String) changes.elementAt(0)));
                    setSerializeStore(true);
                }

                if (r == null) {
                    MenuClient menuClient = new MenuClient(username, password);

                    r = menuClient.getRecipe(MenuClient.getUrl(store), store, recipeId, true);
                    setSerializeStore(true);
                }

                // Types 1 and 2 remove the ingredient, passing false or true. Types 3 and 4 add
                // quantity times: the ingredient when the change's recipe equals the selection's
                // recipe (flag true only for type 4), otherwise the change's recipe at its charge.
                // For example, type 4 with quantity 2 on the selection's own recipe calls
                // add(ingredient, true) twice; any other type only records taxes.
                switch (type) {
                case 1:
                    selection.remove(ingredient, false);
                    break;
                case 2:
                    selection.remove(ingredient, true);
                    break;
                case 3:
                case 4:
                    for (int i = 0; i < quantity; i++) {
                        if (recipe != null && recipe.equals(r)) {
                            selection.add(ingredient, type == 4);
                        } else {
                            selection.add(r, charge);
                        }
                    }
                    break;
                }

                // Tax amounts are attached only for tax names the order already has, and unknown
                // names are skipped; the amounts arrive as numeric strings.
                if (changes.size() > 5) {
                    Hashtable taxes = (Hashtable) changes.elementAt(5);
                    Iterator iter = taxes.keySet().iterator();

                    while (iter.hasNext()) {
                        String t = (String) iter.next();
                        CustomerOrderTax tax = (CustomerOrderTax) selection.getOrder().getTax(t);

                        if (tax != null)
                            selection.addTaxAmount(ingredient, tax, Long.parseLong((String) taxes.get(t)));
                    }
                }
            }

            // Each preparation is id, charge and an optional tax map, handled like the ingredient
            // changes above, including the fetch of a missing preparation.
            Enumeration prepsEnum = ((Vector) s.elementAt(17)).elements();
            while (prepsEnum.hasMoreElements()) {
                Vector pc = (Vector) prepsEnum.nextElement();
                long prepId = Long.parseLong((String) pc.elementAt(0));
                Preparation prep = (Preparation) store.getPreparation(prepId);
                long charge = Long.parseLong((String) pc.elementAt(1));

                if (prep == null) {
                    MenuClient menuClient = new MenuClient(username, password);

                    prep = menuClient.getPreparation(MenuClient.getUrl(store), store, prepId);
                    setSerializeStore(true);
                }

                selection.add(prep, charge);

                if (pc.size() > 2) {
                    Hashtable taxes = (Hashtable) pc.elementAt(2);
                    Iterator iter = taxes.keySet().iterator();

                    while (iter.hasNext()) {
                        String t = (String) iter.next();
                        CustomerOrderTax tax = (CustomerOrderTax) selection.getOrder().getTax(t);

                        if (tax != null)
                            selection.addTaxAmount(prep, tax, Long.parseLong((String) taxes.get(t)));
					}
				}
            }

            if (s.size() > 32) {
                long loyaltyUserId = Long.parseLong((String) s.elementAt(32));
                User loyaltyUser = loyaltyUserId == -1 ? null : store.getUser(loyaltyUserId);

                selection.setLoyaltyBy(loyaltyUser);
            }

            // Only main selections carry tax names at 18, sides at 19, default side recipe ids at
            // 20 and default tax names at 21. Each side vector is default count, extra count and
            // the nested side selection vector; that vector is decoded recursively and then found
            // again with getSide so its counts can be set.
            if (selection instanceof com.valvaza.MainSelection) {
                com.valvaza.MainSelection mainSelection = (com.valvaza.MainSelection) selection;
                SideSelection sideSelection = null;

                Enumeration taxesEnum = ((Vector) s.elementAt(18)).elements();
                while (taxesEnum.hasMoreElements()) {
                    mainSelection.add(order.getTax((String) taxesEnum.nextElement()));
                }

                Enumeration sidesEnum = ((Vector) s.elementAt(19)).elements();
                while (sidesEnum.hasMoreElements()) {
                    Vector side = (Vector) sidesEnum.nextElement();
                    Vector sel = (Vector) side.elementAt(2);

                    sideSelection = (SideSelection) getSelection(store, order, orderManager, sel);
                    if (sideSelection != null) {
                        mainSelection.add(sideSelection);
                        com.valvaza.MainSelection.Side selectionSide = mainSelection.getSide(sideSelection);

                        selectionSide.setDefaultCount(((Integer) side.elementAt(0)).intValue());
                        selectionSide.setExtraCount(((Integer) side.elementAt(1)).intValue());
                    }
                }

                Enumeration defaultSidesEnum = ((Vector) s.elementAt(20)).elements();
                while (defaultSidesEnum.hasMoreElements()) {
                    long recipeId = Long.parseLong((String) defaultSidesEnum.nextElement());
                    Recipe r = (Recipe) store.getRecipe(recipeId);

                    if (r == null) {
                        MenuClient menuClient = new MenuClient(username, password);

                        r = menuClient.getRecipe(MenuClient.getUrl(store), store, recipeId, false);
                        setSerializeStore(true);
                    }

                    mainSelection.addDefaultSide(r);
                }

                Enumeration taxesEnum1 = ((Vector) s.elementAt(21)).elements();
                while (taxesEnum1.hasMoreElements()) {
                    mainSelection.addDefault(order.getTax((String) taxesEnum1.nextElement()));
                }

                // Combo members at index 31 are full main selection vectors, decoded recursively
                // with the same method and skipped when null.
                if (selection instanceof com.valvaza.ComboSelection && s.size() > 31) {
                    Enumeration mainSelsEnum = ((Vector) s.elementAt(31)).elements();
                    while (mainSelsEnum.hasMoreElements()) {
                        com.valvaza.MainSelection main = (com.valvaza.MainSelection) getSelection(store, order,
                                orderManager, (Vector) mainSelsEnum.nextElement());

                        if (main != null) {
                            ((ComboSelection) selection).add(main);
                        }
                    }
                }

                if (s.size() > 33) {
                    mainSelection.setSelectionGroupRemoteId((String) s.elementAt(33));
                }
            }

            // Index 37 gates three fields: the two tax maps at 35 and 36, passed to
            // OrderHandlerImpl.setTaxes, and combine sides, where -1 becomes null.
            if (s.size() > 37) {
                int combineSides = ((Integer) s.elementAt(37)).intValue();

                OrderHandlerImpl.setTaxes(selection, (Hashtable) s.elementAt(35), (Hashtable) s.elementAt(36));
                selection.setCombineSides(combineSides == -1 ? null : new Integer(combineSides));
            }
            // Hold at 38 is epoch milliseconds or -1 for none. Set charge at 39 is a number in a
            // string; an empty string or null gives null.
            if (s.size() > 38) {
                long hold = Long.parseLong((String) s.elementAt(38));
                selection.setHold(hold == -1 ? null : new Date(hold), false);
            }
            if (s.size() > 39) {
                String setCharge = (String) s.elementAt(39);
                selection.setSetCharge(setCharge != null && !setCharge.isEmpty() ? Long.valueOf(Long.parseLong(setCharge)) : null);
            }
        } catch (InstantiationException ie) {
            ie.printStackTrace();
        } catch (IllegalAccessException iae) {
            iae.printStackTrace();
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
        } catch (NoSuchMethodException nsme) {
            nsme.printStackTrace();
        } catch (InvocationTargetException ite) {
            ite.printStackTrace();
        }

        return selection;
    }

    /**
     * Decodes a discount vector in the layout getDiscountDetails produces; index 0, the new,
     * existing or deleted marker, is not read. Users at 5 and 6 use -1 for none, and loyalty
     * points at 9 are read only when present.
     */
    private CustomerOrderDiscount getDiscount(Store store, CustomerOrder order, OrderManager orderManager, Vector s)
            throws MalformedURLException, IOException, XmlRpcException {
        CustomerOrderDiscount discount = null;

        discount = orderManager.newDiscount(order, false);
        discount.setId(Long.parseLong((String) s.elementAt(1)));
        discount.setRemoteId((String) s.elementAt(7));
        discount.setDescription((String) s.elementAt(3));
        discount.setName((String) s.elementAt(2));
        discount.setAmount(Long.parseLong((String) s.elementAt(4)));
        if (s.size() > 9)
            discount.setLoyaltyPointsNeeded((Integer) s.elementAt(9));
        discount.setLastUpdated(RemoteSerializableAdapter.getLastUpdatedFromElapsed(Long.parseLong((String) s
                .elementAt(8))));

        long discById = Long.parseLong((String) s.elementAt(5));
        User discByUser = (discById == -1 ? null : store.getUser(discById));
        discount.setDiscBy(discByUser);

        long discAuthById = Long.parseLong((String) s.elementAt(6));
        User discAuth = (discAuthById == -1 ? null : store.getUser(discAuthById));
        discount.setAuthBy(discAuth);

        return discount;
    }

    /**
     * This wrapper and writeOrderAndChangeMaster differ only in the remote method name passed to
     * the shared writer.
     */
    public boolean writeOrder(String url, OrderManager orderManager, Store store, CustomerOrder order,
            Vector deletedSelections, Vector updatedSelections, Vector deletedDiscounts, Vector updatedDiscounts)
            throws MalformedURLException, IOException, XmlRpcException {
        return writeOrder(url, orderManager, store, order, deletedSelections, updatedSelections, deletedDiscounts,
                updatedDiscounts, "Order.writeCustomerOrder");
    }

    public boolean writeOrderAndChangeMaster(String url, OrderManager orderManager, Store store, CustomerOrder order,
            Vector deletedSelections, Vector updatedSelections, Vector deletedDiscounts, Vector updatedDiscounts)
            throws MalformedURLException, IOException, XmlRpcException {
        return writeOrder(url, orderManager, store, order, deletedSelections, updatedSelections, deletedDiscounts,
                updatedDiscounts, "Order.writeCustomerOrderAndChangeMaster");
    }

    /**
     * Sends an order with its changes and applies the reply. The order vector uses the positions
     * getOrderDetails reads: header fields 0 to 12, taxes at 13, selections at 14, an empty vector
     * at the payment slot 15 and closed at 16. Terminal, store, customer, gratuity, activity log,
     * location, bookkeeping, discounts, driver, flags, rules and dates follow up to 45. Returns
     * true when the reply id is not -1 or an order vector comes back.
     */
    @SuppressWarnings("unchecked")
    public boolean writeOrder(String url, OrderManager orderManager, Store store, CustomerOrder order,
            Vector deletedSelections, Vector<com.valvaza.MainSelection> updatedSelections, Vector<CustomerOrderDiscount> deletedDiscounts,
            Vector<CustomerOrderDiscount> updatedDiscounts, String method) throws MalformedURLException, IOException, XmlRpcException {
        try
        {
            boolean serverUrl = isServerUrl(store, url);
            Vector<Object> params = new Vector<Object>();
            Vector<Object> orderParam = new Vector<Object>();
            Vector<Object> taxes = new Vector<Object>();
            Vector<Object> selections = new Vector<Object>();
            Vector<Object> discounts = new Vector<Object>();
            Vector<Object> orderActivityLog = new Vector<Object>();
            Vector<Object> rules = new Vector<Object>();
            boolean wroteOrder = false;

            order.getTotal();

            params.addElement(orderParam);
            orderParam.addElement(Long.toString(order.getId()));
            orderParam.addElement(order.getDateUpdated());
            // The same date plus separate milliseconds convention is used for every date exchanged
            // with the server.
            orderParam.addElement(new Integer((int) (order.getDateUpdated().getTime() % 1000)));
            orderParam.addElement(Long.toString(order.getServer().getId()));
            orderParam.addElement(order.getArea() == null ? "-1" : Long.toString(order.getArea().getId()));
            orderParam.addElement(new Integer(order.getType()));
            orderParam.addElement(order.getName());
            orderParam.addElement(new Integer(order.getSeats()));
            orderParam.addElement(order.getAddress() == null ? "" : order.getAddress());
            orderParam.addElement(order.getCity() == null ? "" : order.getCity());
            orderParam.addElement(order.getState() == null ? "" : order.getState());
            orderParam.addElement(order.getPostalCode() == null ? "" : order.getPostalCode());
            orderParam.addElement(order.getPhoneNumber() == null ? "" : order.getPhoneNumber());

            // Tax definitions are sent only for a new order; for an existing order the taxes
            // vector stays empty.
            if (order.isNew()) {
                for (com.valvaza.CustomerOrderTax tax : order.getTaxes()) {
                    Vector t = new Vector();

                    t.addElement(tax.getName());
                    t.addElement(new Integer(tax.getType()));
                    t.addElement(Integer.toString(tax.getPercentage()));
                    t.addElement(new Integer(tax.getRoundingMethod()));
                    t.addElement(new Boolean(tax.isBeforeLoyalty()));
                    t.addElement(new Boolean(tax.isTaxGratuity()));
                    taxes.addElement(t);
                }
            }

            // Deleted selections go first as short vectors flagged 2, holding id, changing user or
            // -1, and remote id; full selection vectors follow.
            if (deletedSelections != null) {
                Enumeration deletedSelectionsEnum = deletedSelections.elements();
                while (deletedSelectionsEnum.hasMoreElements()) {
                    com.valvaza.MainSelection selection = (com.valvaza.MainSelection) deletedSelectionsEnum.nextElement();
                    Vector s = new Vector();
                    s.addElement(new Integer(2));
                    s.addElement(Long.toString(selection.getId()));
                    s.addElement(selection.getChangedBy() == null ? "-1" : Long.toString(selection.getChangedBy()
                            .getId()));
                    s.addElement(selection.getRemoteId());
                    selections.addElement(s);
                }
            }

            // A new order sent to the server URL sends all its selections; otherwise only the
            // updated list is sent. && binds tighter than ||, so the test reads (new and server
            // URL) or (updated list non-empty).
            if (order.isNew() && serverUrl || updatedSelections != null && updatedSelections.size() > 0) {
                for (com.valvaza.MainSelection s : order.isNew() && serverUrl ? order.getSelections()
                        : updatedSelections) {
                    selections.addElement(OrderHandlerImpl.getSelectionDetails(s));
                }
            }

            // Discounts follow the same rule. getDiscountDetails flags each one 0 when new and 1
            // otherwise, and the deleted ones appended below are flagged 2.
            if (order.isNew() && serverUrl || updatedDiscounts != null && updatedDiscounts.size() > 0) {
                for (com.valvaza.CustomerOrderDiscount discount : order.isNew() && serverUrl ? order.getDiscounts()
                        : updatedDiscounts) {
                    discounts.addElement(getDiscountDetails((CustomerOrderDiscount) discount));
                }
            }

            if (deletedDiscounts != null) {
                Enumeration deletedDiscountsEnum = deletedDiscounts.elements();
                while (deletedDiscountsEnum.hasMoreElements()) {
                    CustomerOrderDiscount discount = (CustomerOrderDiscount) deletedDiscountsEnum.nextElement();
                    Vector d = new Vector();
                    d.addElement(new Integer(2));
                    d.addElement(Long.toString(discount.getId()));
                    d.addElement(discount.getRemoteId());
                    discounts.addElement(d);
                }
            }

            // The vector at 15 is left empty because payments are not sent with the order;
            // getOrderDetails reads payments from that slot in replies.
            orderParam.addElement(taxes);
            orderParam.addElement(selections);
            orderParam.addElement(new Vector<Object>());
            orderParam.addElement(new Boolean(order.isClosed()));
            orderParam.addElement(Long.toString(order.getTerminal().getId()));
            orderParam.addElement(Long.toString(store.getId()));

            // The customer vector mirrors the layout getOrderDetails decodes, including the remote
            // id at 14. Null strings become empty, missing tracks become empty byte arrays, and
            // absent dates become "-1". The comps vector is added before it is filled, which works
            // because the reference is sent.
            if (order.getCustomer() != null) {
                Customer customer = (Customer) order.getCustomer();
                Vector c = new Vector();
                Vector comps = new Vector();
                byte[] track = null;

                c.addElement(Long.toString(customer.getId()));
                c.addElement(StringUtils.getNonNullValue(customer.getName()));
                c.addElement(StringUtils.getNonNullValue(customer.getFirstName()));
                c.addElement(StringUtils.getNonNullValue(customer.getMiddleInitial()));
                c.addElement(StringUtils.getNonNullValue(customer.getLastName()));
                c.addElement(StringUtils.getNonNullValue(customer.getDescription()));
                c.addElement(StringUtils.getNonNullValue(customer.getEmailAddress()));
                c.addElement(StringUtils.getNonNullValue(customer.getHomeNumber()));
                c.addElement(StringUtils.getNonNullValue(customer.getCellNumber()));
                c.addElement(StringUtils.getNonNullValue(customer.getAddress()));
                c.addElement(StringUtils.getNonNullValue(customer.getCity()));
                c.addElement(StringUtils.getNonNullValue(customer.getState()));
                c.addElement(StringUtils.getNonNullValue(customer.getPostalCode()));
                c.addElement(new Integer(customer.getNetOn(store)));
                c.addElement(customer.getRemoteId());
                track = (byte[]) customer.getTrack1(store);
                c.addElement(track == null ? new byte[0] : track);
                track = (byte[]) customer.getTrack2(store);
                c.addElement(track == null ? new byte[0] : track);
                track = (byte[]) customer.getTrack3(store);
                c.addElement(track == null ? new byte[0] : track);
                c.addElement(StringUtils.getNonNullValue(customer.getCardNumber(store)));
                c.addElement(StringUtils.getNonNullValue(customer.getDrivingDirections(store)));
                c.addElement(Integer.toString(customer.getCompPercentage(store)));
                c.addElement(new Integer(customer.getOrders(store)));
                c.addElement(Long.toString(customer.getDateCreated().getTime()));
                c.addElement(StringUtils.getNonNullValue(customer.getMessage(store)));
                c.addElement(customer.getDateOfBirth() == null ? "-1" : Long.toString(customer.getDateOfBirth()
                        .getTime()));
                c.addElement(new Integer(customer.getLoyaltyPoints(store)));
                c.addElement(comps);
                Enumeration compsEnum = customer.getComps(store);
                while (compsEnum.hasMoreElements())
                    comps.addElement(Long.toString(((Comp) compsEnum.nextElement()).getId()));
                c.addElement(StringUtils.getNonNullValue(customer.getFacebookUsername()));
                c.addElement(Long.toString(customer.getFacebookUid()));
                c.addElement(new Boolean(customer.isSubscribe(store)));
                c.addElement(new Boolean(customer.isUnsubscribe(store)));
                c.addElement(customer.getDateLastLogin() == null ? "-1" : Long.toString(customer.getDateLastLogin()
                        .getTime()));
                c.addElement(StringUtils.getNonNullValue(customer.getLatitude()));
                c.addElement(StringUtils.getNonNullValue(customer.getLongitude()));
                orderParam.addElement(c);
            } else {
                Vector c = new Vector();

                // A null customer is sent as a one-entry vector holding "-1", which the reader
                // maps back to no customer.
                c.addElement("-1");
                orderParam.addElement(c);
            }

            orderParam.addElement(new Integer(order.getGratuityPercentage()));
            orderParam.addElement(new Integer(order.getGratuityMinSeats()));

            // Every activity log still on the order is sent; they are removed only after the
            // server's reply shows the write succeeded.
            Enumeration logsEnum = order.getActivityLogs();
            while (logsEnum.hasMoreElements()) {
                OrderActivityLog log = (OrderActivityLog) logsEnum.nextElement();
                Vector l = new Vector();

                l.addElement(Long.toString(log.getTerminalId()));
                l.addElement(Long.toString(log.getUserId()));
                l.addElement(Long.toString(log.getForcedById()));
                l.addElement(new Integer(log.getAction()));
                l.addElement(new Integer(log.getOldQuantity()));
                l.addElement(new Integer(log.getNewQuantity()));
                l.addElement(log.getName());
                l.addElement(Long.toString(log.getOldPrice()));
                l.addElement(log.getDescription());
                l.addElement(Long.toString(log.getNewPrice()));
                l.addElement(log.getRemoteId());
                l.addElement(Long.toString(log.getDateCreated().getTime()));

                orderActivityLog.addElement(l);
            }
            orderParam.addElement(orderActivityLog);
            orderParam.addElement(order.getAreaLocation() == null ? "-1" : Long
                    .toString(order.getAreaLocation().getId()));
            orderParam.addElement(order.getFloatingLocationX() == null ? new Integer(-1) : order
                    .getFloatingLocationX());
            orderParam.addElement(order.getFloatingLocationY() == null ? new Integer(-1) : order
                    .getFloatingLocationY());
            orderParam.addElement(order.getRemoteId());
            orderParam.addElement(order.getMaster());
            orderParam.addElement(Long.toString(order.getElapsed()));
            orderParam.addElement(Long.toString(order.getLatestElapsed()));
            orderParam.addElement(order.getVersion());
            orderParam.addElement(Long.toString(order.getBatchId()));
            orderParam.addElement(Long.toString(order.getLocalCreated()));
            orderParam.addElement(discounts);
            orderParam.addElement(new Boolean(order.wasMaster()));
            orderParam.addElement(order.getDriver() == null ? "-1" : Long.toString(order.getDriver().getId()));
            // A missing driver assigned date is sent as Date(0), since this position always
            // carries a Date.
            orderParam.addElement(order.getDriverAssignedDate() == null ? new Date(0) : order.getDriverAssignedDate());
            orderParam.addElement(new Boolean(order.isQuickSale()));
            orderParam.addElement(new Boolean(order.isTaxOverride()));

            orderParam.addElement(rules);

            orderParam.addElement(order.getClearedDate() == null ? "-1" : Long.toString(order.getClearedDate()
                    .getTime()));
            // Last printed date
            orderParam.addElement(order.getLastPrinted() == null ? "-1" : Long.toString(order.getLastPrinted()
                    .getTime()));
            orderParam.addElement(new Boolean(order.isTipAndGratuityAfterTax()));
            orderParam.addElement(new Boolean(order.isTipAndGratuityBeforeCompAndDisc()));
            orderParam.addElement(StringUtils.getNonNullValue(order.getExtOrderId()));
            orderParam.addElement(StringUtils.getNonNullValue(order.getDescription()));

            // Rules are filled after the vector was placed at index 39 of orderParam; they are
            // still sent because orderParam holds the reference.
            for (Rule rule : order.getRules())
                rules.addElement(OrderHandlerImpl.getRuleDetails(rule));

            org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
            Vector<Object> result = (Vector<Object>) xmlrpc.execute(method, params);

            // Reply layout: the new id at 0, a message at 1, store and menu dates with
            // milliseconds at 2 to 5, and optionally the server's copy of the order at 6.
            long id = Long.parseLong((String) result.elementAt(0));
            String message = (String) result.elementAt(1);
            Date storeDateUpdated = (Date) result.elementAt(2);
            Date menuDateUpdated = (Date) result.elementAt(4);
            Vector o = result.size() > 6 ? (Vector) result.elementAt(6) : new Vector();
            boolean setDateUpdated = false;

            storeDateUpdated = new Date(storeDateUpdated.getTime() + ((Integer) result.elementAt(3)).intValue());
            menuDateUpdated = new Date(menuDateUpdated.getTime() + ((Integer) result.elementAt(5)).intValue());

            store.setStoreChangesPending(storeDateUpdated.after(store.getStoreDateUpdated()));
            store.setMenuChangesPending(menuDateUpdated.after(store.getMenuDateUpdated()));

            // -1 means the write was not applied. Otherwise the sent activity logs are removed so
            // they do not go out again with the next write.
            if (id != -1) {
                order.isNew();
                // An id of 0 keeps the current order id
                if (id != 0) {
                    order.setId(id);
                }

                order.removeAllActivityLogs();
                setDateUpdated = true;
                wroteOrder = true;
            }

            // A returned order vector carries the server's copy: its id is taken, the order
            // cleaned and the logs dropped. With new payments or pending updates still local, only
            // master and version are reconciled, and only away from the server URL. Otherwise the
            // order is reset to the server's copy, and the date below is skipped because
            // getOrderDetails already set it.
            if (o.size() != 0) {
                order.setId(Long.parseLong((String) o.elementAt(0)));
                orderManager.cleanOrder(order);
                order.removeAllActivityLogs();

                if (order.containsNewPayments() || orderManager.isUpdated(order)) {
                    // Only master and version are checked when this is not the server url
                    if (!serverUrl) {
                        long latestElapsed = Long.parseLong((String) o.elementAt(29));
                        String version = (String) o.elementAt(30);
                        Date dateUpdated = (Date) o.elementAt(1);
                        String master = (String) o.elementAt(27);

                        dateUpdated = new Date(dateUpdated.getTime() + ((Integer) o.elementAt(2)).intValue());
                        orderManager.checkMasterAndVersion(order, master, version, latestElapsed, dateUpdated);
                    }
                } else {
                    // Reset the order to the returned values
                    getOrderDetails(orderManager, store, order, o);
                    setDateUpdated = false;
                }
                wroteOrder = true;

                // Applies the server's date plus milliseconds: a date of 5000 with 250 at index 2
                // sets 5250.
                if (setDateUpdated) {
                    order.setDateUpdated((Date) o.elementAt(1));
                    order.setDateUpdated(new Date(order.getDateUpdated().getTime() + ((Integer) o.elementAt(2)).intValue()));
                }
            }

            // A non-empty message is shown as an error dialog naming the order, scheduled on the
            // event thread; the write result is still returned.
            if (message != null && message.length() > 0) {
                ResourceBundle resource = ValvaZa.getResourceBundle();

                OptionPane.showMessageDialogUsingInvokeLater(ValvaZa.getInstance(),
                        order.getName() + ": " + message,
                        new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                        new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                        resource.getString("ERROR"),
                        0, 40, 8);
            }

            return wroteOrder;
        } catch (MalformedURLException ex) {
            System.out.println("URL: " + url);
            throw ex;
        } catch (IOException ex) {
            System.out.println("URL: " + url);
            throw ex;
        } catch (XmlRpcException ex) {
            System.out.println("URL: " + url);
            throw ex;
        }
    }

    /**
     * Encodes a discount in the layout getDiscount reads, with 0 at index 0 for a new discount and
     * 1 otherwise. A null user becomes "-1" and a null description an empty string.
     */
    private Vector getDiscountDetails(CustomerOrderDiscount discount) {
        Vector d = new Vector();

        if (discount.isNew())
            d.addElement(new Integer(0));
        else
            d.addElement(new Integer(1));
        d.addElement(Long.toString(discount.getId()));
        d.addElement(discount.getName());
        d.addElement(discount.getDescription() == null ? "" : discount.getDescription());
        d.addElement(Long.toString(discount.getAmount()));
        d.addElement(discount.getDiscBy() == null ? "-1" : Long.toString(discount.getDiscBy().getId()));
        d.addElement(discount.getAuthBy() == null ? "-1" : Long.toString(discount.getAuthBy().getId()));
        d.addElement(discount.getRemoteId());
        d.addElement(Long.toString(discount.getElapsed()));
        d.addElement(new Integer(discount.getLoyaltyPointsNeeded()));

        return d;
    }

    /**
     * Asks the server to delete the order, identified by store id, order id and user id, and
     * returns its Boolean reply; a null reply would fail on unboxing.
     */
    @SuppressWarnings("unchecked")
	public boolean deleteOrder(String url, Store store, CustomerOrder order, User user) throws MalformedURLException,
			IOException, XmlRpcException {
		Vector<Object> params = new Vector<Object>();

		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(order.getId()));
		params.addElement(Long.toString(user.getId()));

		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());

		return (Boolean) xmlrpc.execute("Order.deleteOrder", params);
	}

	/**
	 * This wrapper and writePaymentAndChangeMaster differ only in the remote method name passed to
	 * the shared writer.
	 */
	public boolean writePayment(String url, OrderManager orderManager, Store store, Payment p)
	 throws MalformedURLException, IOException, XmlRpcException {
		return writePayment(url, orderManager, store, p, "Order.writePayment");
	}

	public boolean writePaymentAndChangeMaster(String url, OrderManager orderManager, Store store, Payment p)
	 throws MalformedURLException, IOException, XmlRpcException {
		return writePayment(url, orderManager, store, p, "Order.writePaymentAndChangeMaster");
	}

	/**
	 * Sends one payment in the layout getOrderDetails reads for payments, including the order id,
	 * store, order date, order remote id, latest elapsed, version and master. The reply carries
	 * processed at 0, the payment id at 2, the order date at 3 and 4, store and menu dates at 5 to
	 * 8, and optionally the order vector at 9.
	 */
	@SuppressWarnings("unchecked")
	public boolean writePayment(String url, OrderManager orderManager, Store store, Payment p, String method)
	 throws MalformedURLException, IOException, XmlRpcException {
		try
		{
			Vector<Object> params = new Vector<Object>();
			Vector<Object> paymentParam = new Vector<Object>();
			Payment payment = p;
			CustomerOrder order = (CustomerOrder) payment.getOrder();

			params.addElement(paymentParam);
			paymentParam.addElement(Long.toString(payment.getId()));
			// When PARSE_PAYMENT_NAME parses as true, everything but letters, digits and spaces is
			// stripped, so "Gift #2" becomes "Gift 2".
			if (Boolean.parseBoolean(store.getParam("PARSE_PAYMENT_NAME"))) {
				paymentParam.addElement(payment.getName() == null ? "" : payment.getName().replaceAll("[^a-zA-Z 0-9]", ""));
			} else {
				paymentParam.addElement(payment.getName() == null ? "" : payment.getName());
			}
			paymentParam.addElement(new Integer(payment.getType()));
			paymentParam.addElement(payment.getVoidBy() == null ? "-1" : Long.toString(payment.getVoidBy()
					.getId()));
			paymentParam.addElement(payment.getCreatedBy() == null ? "-1" : Long.toString(payment.getCreatedBy()
					.getId()));
			// For payment types 2, 3, 8, 9 and 10, a number that is null or already contains '*'
			// is sent as is; any other number is replaced by getLast4Digits, so only the last four
			// digits are sent.
			if (payment.getType() == 2
					|| payment.getType() == 3
					|| payment.getType() == 8
					|| payment.getType() == 9
					|| payment.getType() == 10) {
				if (payment.getNumber() == null || payment.getNumber().contains("*"))
					paymentParam.addElement(payment.getNumber() == null ? "" : payment.getNumber());
				else
					paymentParam.addElement(payment.getLast4Digits() == null ? "" : payment.getLast4Digits());
			} else {
				paymentParam.addElement(payment.getNumber() == null ? "" : payment.getNumber());
			}
			paymentParam.addElement(payment.getExpDate() == null ? "" : payment.getExpDate());
			paymentParam.addElement(Long.toString(payment.getSubTotal()));
			paymentParam.addElement(Long.toString(payment.getTip()));
			paymentParam.addElement(payment.getApproval() == null ? "" : payment.getApproval());
			paymentParam.addElement(new Boolean(payment.isPayrollTip()));
			paymentParam.addElement(payment.getResponseCode() == null ? "" : payment.getResponseCode());
			paymentParam.addElement(payment.getReferenceNumber() == null ? "" : payment.getReferenceNumber());
			paymentParam.addElement(payment.getTerminal() == null ? "-1" : Long
					.toString(payment.getTerminal().getId()));
			paymentParam.addElement(new Integer(payment.getCardType()));
			// Three empty byte arrays fill positions 15 to 17, which getOrderDetails does not
			// read.
			paymentParam.addElement(new byte[0]);
			paymentParam.addElement(new byte[0]);
			paymentParam.addElement(new byte[0]);
			paymentParam.addElement(Long.toString(order.getId()));
			paymentParam.addElement(Long.toString(store.getId()));
			paymentParam.addElement(order.getDateUpdated());
			paymentParam.addElement(new Integer((int) (order.getDateUpdated().getTime() % 1000)));
			paymentParam.addElement(new Boolean(payment.isManual()));
			paymentParam.addElement(Long.toString(payment.getGratuity()));
			paymentParam.addElement(payment.getRemoteId());
			paymentParam.addElement(order.getRemoteId());
			paymentParam.addElement(Long.toString(payment.getChange()));
			paymentParam.addElement(Long.toString(payment.getElapsed()));
			paymentParam.addElement(Long.toString(order.getLatestElapsed()));
			paymentParam.addElement(order.getVersion());
			paymentParam.addElement(order.getMaster());
			paymentParam.addElement(payment.getCashDrawer() == null ? "-1" : Long.toString(payment
					.getCashDrawer().getId()));
			paymentParam.addElement(new Boolean(order.wasMaster()));
			paymentParam.addElement(payment.getHostData() == null ? "" : payment.getHostData());
			paymentParam.addElement(payment.getForeignCurrencyCode() == null ? "" : payment
					.getForeignCurrencyCode());
			paymentParam.addElement(Long.toString(payment.getForeignCurrencySubTotal()));
			paymentParam.addElement(Long.toString(payment.getForeignCurrencyGratuity()));
			paymentParam.addElement(Long.toString(payment.getForeignCurrencyTip()));
			paymentParam.addElement(Long.toString(payment.getForeignCurrencyTendered()));
			paymentParam.addElement(payment.getBalance() == null ? "" : payment.getBalance().toString());
			paymentParam.addElement(payment.getCaptured() == null ? new byte[0] : payment.getCaptured());
			paymentParam.addElement(payment.getMimeType() == null ? "" : payment.getMimeType());
			paymentParam.addElement(payment.getPaymentTerminal() == null ? "-1" : Long.toString(payment
					.getPaymentTerminal().getId()));
			paymentParam.addElement(payment.getCardEntryMode());

			org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
			Vector<Object> result = (Vector<Object>) xmlrpc.execute(method, params);
			boolean processed = ((Boolean) result.elementAt(0)).booleanValue();

			// Nothing on the order or the store changes when the server does not process the
			// payment.
			if (processed) {
				boolean setDateUpdated = true;
				Vector o = result.size() > 9 ? (Vector) result.elementAt(9) : new Vector();
				Date storeDateUpdated = (Date) result.elementAt(5);
				Date menuDateUpdated = (Date) result.elementAt(7);

				storeDateUpdated = new Date(storeDateUpdated.getTime() + ((Integer) result.elementAt(6)).intValue());
				menuDateUpdated = new Date(menuDateUpdated.getTime() + ((Integer) result.elementAt(8)).intValue());

				store.setStoreChangesPending(storeDateUpdated.after(store.getStoreDateUpdated()));
				store.setMenuChangesPending(menuDateUpdated.after(store.getMenuDateUpdated()));

				payment.setId(Long.parseLong((String) result.elementAt(2)));
				// Handled as in writeOrder: with a returned order, the payment is cleaned, then
				// either master and version are reconciled or the order is reset to the server's
				// copy, which skips the date update.
				if (o.size() != 0) {
					boolean serverUrl = isServerUrl(store, url);

					orderManager.cleanPayment(order, payment);

	                if (order.containsNewPayments() || orderManager.isUpdated(order)) {
	                	// Only master and version are checked when this is not the server url
	                	if (!serverUrl) {
	                		long latestElapsed = Long.parseLong((String) o.elementAt(29));
							String version = (String) o.elementAt(30);
							Date dateUpdated = (Date) o.elementAt(1);
							String master = (String) o.elementAt(27);

							dateUpdated = new Date(dateUpdated.getTime() + ((Integer) o.elementAt(2)).intValue());
							orderManager.checkMasterAndVersion(order, master, version, latestElapsed, dateUpdated);
	                	}
	                } else {
	                	getOrderDetails(orderManager, store, order, o);
	                	setDateUpdated = false;
	                }
				}
				// The order date comes from the reply's indexes 3 and 4 here, not from the order
				// vector as in writeOrder.
				if (setDateUpdated) {
					order.setDateUpdated((Date) result.elementAt(3));
					order.setDateUpdated(new Date(order.getDateUpdated().getTime() + ((Integer) result.elementAt(4)).intValue()));
				}
			}

			return processed;
		} catch (MalformedURLException ex) {
			System.out.println("URL: " + url);
			throw ex;
		} catch (IOException ex) {
			System.out.println("URL: " + url);
			throw ex;
		} catch (XmlRpcException ex) {
			System.out.println("URL: " + url);
			throw ex;
		}
	}

	/**
	 * The three hasUpdatesPending overloads call the same remote method and differ only in what
	 * they send: nothing, the master-only flag, or a user id followed by that flag.
	 */
	@SuppressWarnings("unchecked")
	public boolean hasUpdatesPending(String url) throws MalformedURLException, IOException, XmlRpcException {
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector<Object> params = new Vector<Object>();

		return ((Boolean) xmlrpc.execute("Order.hasUpdatesPending", params)).booleanValue();
	}

	@SuppressWarnings("unchecked")
	public boolean hasUpdatesPending(String url, boolean pendingMasterUpdatesOnly) throws MalformedURLException,
	 IOException, XmlRpcException {
		Vector<Object> params = new Vector<Object>();

		params.addElement(new Boolean(pendingMasterUpdatesOnly));

		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());

		return ((Boolean) xmlrpc.execute("Order.hasUpdatesPending", params)).booleanValue();
	}

	@SuppressWarnings("unchecked")
	public boolean hasUpdatesPending(String url, User user, boolean pendingMasterUpdatesOnly)
			throws MalformedURLException, IOException, XmlRpcException {
		Vector<Object> params = new Vector<Object>();

		params.addElement(Long.toString(user.getId()));
		params.addElement(new Boolean(pendingMasterUpdatesOnly));

		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());

		return ((Boolean) xmlrpc.execute("Order.hasUpdatesPending", params)).booleanValue();
	}

	/**
	 * Returns the configured ORDER_HANDLER_URL parameter as stored, scheme included.
	 */
	public static String getServerUrl(Store store) {
		return (String) store.getParam("ORDER_HANDLER_URL");
	}

	public static boolean isServerUrl(Store store, String url) {
		String serverUrl = getServerUrl(store);
		int pos = serverUrl.indexOf("://");

		if (pos != -1)
			serverUrl = serverUrl.substring(pos);

		pos = url.indexOf("://");

		return serverUrl.equals(pos == -1 ? url : url.substring(pos));
	}

	public static String getUrl(Store store) {
		String url = "";
		DynamicMasterSlave dynamicMasterSlave = Manager.getDynamicMasterSlave();
		InetAddress master = dynamicMasterSlave.getMaster();

		if (dynamicMasterSlave.isMaster() || master == null) {
			url = (String) store.getParam("ORDER_HANDLER_URL");
		} else {
			url = "http://" + master.getHostAddress() + ":" + Configuration.getXmlRpcPort() + "/RPC2";
		}

		return url;
	}

	/**
	 * order.getMaster() holds a host address. The configured URL is used when that address is
	 * null, empty or this machine's (or there is no order), or when the local address cannot be found.
	 */
	public static String getUrl(Store store, CustomerOrder order) {
		String url = "";
		String master = order == null ? null : order.getMaster();
		String localHostAddress = null;

		// A failure to resolve the local host leaves localHostAddress null, which selects the
		// configured URL.
		try {
			InetAddress localAddress = InetAddress.getLocalHost();
			localHostAddress = localAddress.getHostAddress();
		} catch (UnknownHostException e) {
		}
		if (localHostAddress == null || master == null || master.length() == 0 || master.equals(localHostAddress)) {
			url = (String) store.getParam("ORDER_HANDLER_URL");
		} else {
			url = "http://" + order.getMaster() + ":" + Configuration.getXmlRpcPort() + "/RPC2";
		}

		return url;
	}

	/**
	 * Builds the endpoint for any host with the configured port, in the same form the other getUrl
	 * methods produce.
	 */
	public static String getUrl(String hostAddress) {
		return "http://" + hostAddress + ":" + Configuration.getXmlRpcPort() + "/RPC2";
	}
}
