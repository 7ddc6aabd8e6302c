package com.valvaza.touchscreen;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.EventObjectListener;
import com.d2asystems.util.ObjectSafe;
import com.valvaza.layout.AreaLocation;
import java.io.Externalizable;
import java.util.Date;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class OrderManager extends com.valvaza.OrderManager implements Externalizable, EventObjectListener {


	 private static final Object generateOrderRemoteIdLock = new Object();
	 private static int lastOrderRemoteIdSeq = -1;

	 protected ObjectSafe orderSafe = new ObjectSafe();

	 protected Store store = null;
	 protected TaskExecutor verifyOrderTaskExecutor = new TaskExecutor() {
		  @Override
		  public void workerRun(String command) throws Exception {
				// Master verification is skipped entirely in demo mode.
				if (!ValvaZa.isDemoMode()) {
					 verifyOrders(storeManager.getTerminalNetworkNames());
				}
		  }
	 };


	 public Vector<CustomerOrder> getOpenOrders(final AreaLocation areaLocation) {
		  synchronized (collectionsLock) {
				Vector<CustomerOrder> ordersVector = new Vector<>();

				Enumeration e = orders.elements();
				while (e.hasMoreElements()) {
					 CustomerOrder o = (CustomerOrder) e.nextElement();
					 if (!o.isClosed() && o.getAreaLocation() != null && o.getAreaLocation().equals(areaLocation)) {
						  ordersVector.addElement(o);
					 }
				}
				return ordersVector;
		  }
	 }

	 public Vector<CustomerOrder> getOpenOrders(String name) {
		  synchronized (collectionsLock) {
				Vector<CustomerOrder> ordersVector = new Vector<>();

				Enumeration e = orders.elements();
				while (e.hasMoreElements()) {
					 CustomerOrder o = (CustomerOrder) e.nextElement();
					 if (!o.isClosed() && o.getName().equals(name)) {
						  ordersVector.addElement(o);
					 }
				}
				return ordersVector;
		  }
	 }

	 public Vector<CustomerOrder> getOpenOrdersByPermission(final User user, final Area area, final AreaLocation areaLocation) {
		  Vector<CustomerOrder> ordersVector = new Vector<>();
		  Enumeration oEnum = getOrdersByPermission(user, area);
		  while (oEnum.hasMoreElements()) {
				CustomerOrder o = (CustomerOrder) oEnum.nextElement();
				if (!o.isClosed() && o.getAreaLocation() != null && o.getAreaLocation().equals(areaLocation)) {
					 ordersVector.addElement(o);
				}
		  }
		  return ordersVector;
	 }

	 public Vector<CustomerOrder> getUnclearedOrders(final AreaLocation areaLocation) {
		  Vector<CustomerOrder> result = new Vector<>();

		  // parseBoolean treats a missing parameter as false, so no orders are returned unless it
		  // is set to "true".
		  if (Boolean.parseBoolean(store.getParam("SHOW_UNCLEARED_ORDERS"))) {
				synchronized (collectionsLock) {
					 Enumeration e = orders.elements();
					 while (e.hasMoreElements()) {
						  CustomerOrder o = (CustomerOrder) e.nextElement();
						  if (o.isClosed() && !o.isCleared() && o.getAreaLocation() != null && o.getAreaLocation().equals(areaLocation)) {
								result.addElement(o);
						  }
					 }
				}
		  }
		  return result;
	 }

	 /**
	  * Returns true only when the caller should synchronize the order. If the order reports being
	  * newer, a differing master just fires an event. If it is older, the given master is adopted.
	  * If neither, the lower master string wins.
	  */
	 public boolean checkMasterAndVersion(final CustomerOrder order, final String master, final String version, final long latestElapsed, final Date dateUpdated) {
		  boolean synchronize = false;
		  boolean differentMaster = !order.getMaster().equals(master);

		  if (order.isNewer(version, latestElapsed, dateUpdated)) {
				if (differentMaster) {
					 if (isDebug()) {
						  System.out.println("***** HAVE NEWER VERSION (" + order.getName() + ", " + order.getRemoteId() + ", " + order.getMaster() + ", " + order.getVersion() + ", " + order.getLatestElapsed() + ", " + order.getDateUpdated() + ", " + master + ", " + version + ", " + latestElapsed + ", " + dateUpdated + ") *****");
					 }
					 fireEvent(order, true);
				}
		  }
		  else if (order.isOlder(version, latestElapsed, dateUpdated)) {
				if (differentMaster) {
					 String currentMaster = order.getMaster();
					 if (isDebug()) {
						  System.out.println("***** MASTER CHANGED from " + currentMaster + " to " + master + " (" + order.getName() + ", " + order.getRemoteId() + ", " + order.getVersion() + ", " + order.getLatestElapsed() + ", " + order.getDateUpdated() + ", " + master + ", " + version + ", " + latestElapsed + ", " + dateUpdated + ") *****");
					 }
					 order.setMaster(master);
					 // The email is sent only when this terminal has just become the order's
					 // master.
					 if (order.isMaster()) {
						  Manager.sendExceptionEmail(store.getExtendedName() + ": OrderManager.checkMasterAndVersion isOlder: " + (ValvaZa.getTerminal() != null ? ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")" : ""),
											  "***** MASTER CHANGED from " + currentMaster + " to " + master + " (" + order.getName() + ", " + order.getRemoteId() + ", " + order.getVersion() + ", " + order.getLatestElapsed() + ", " + order.getDateUpdated() + ", " + master + ", " + version + ", " + latestElapsed + ", " + dateUpdated + ") *****",
											  new Exception()
						  );
					 }
				}
				synchronize = true;
		  }
		  else {
				if (master.compareTo(order.getMaster()) < 0) {
					 if (isDebug()) {
						  System.out.println("***** MASTER CHANGED (lowest IP) from " + order.getMaster() + " to " + master + " (" + order.getName() + ", " + order.getRemoteId() + ", " + order.getVersion() + ", " + order.getLatestElapsed() + ", " + order.getDateUpdated() + ", " + master + ", " + version + ", " + latestElapsed + ", " + dateUpdated + ") *****");
					 }
					 order.setMaster(master);
					 synchronize = true;
				}
		  }

		  return synchronize;
	 }

	 public boolean hasOpenOrders() {
		  synchronized (collectionsLock) {
				boolean openOrders = false;
				for (com.valvaza.CustomerOrder o : orders) {
					 if (!o.isClosed()) {
						  openOrders = true;
						  break;
					 }
				}
				return openOrders;
		  }
	 }

	 public boolean hasOpenOrders(final User user) {
		  synchronized (collectionsLock) {
				boolean openOrders = false;
				for (com.valvaza.CustomerOrder o : orders) {
					 if (o.getOwner() != null && o.getOwner().equals(user) && !o.isClosed()) {
						  openOrders = true;
						  break;
					 }
				}
				return openOrders;
		  }
	 }

	 /**
	  * Returns the first open order with a payment on this drawer, or null if there is none.
	  */
	 public CustomerOrder hasOpenOrders(final CashDrawer cashDrawer) {
		  synchronized (collectionsLock) {
				CustomerOrder openOrder = null;
				for (com.valvaza.CustomerOrder o : orders) {
					 if (!o.isClosed()) {
						  for (com.valvaza.Payment payment : o.getPayments()) {
								if (payment.getCashDrawer() != null && payment.getCashDrawer().equals(cashDrawer)) {
									 openOrder = (CustomerOrder) o;
									 break;
								}
						  }
					 }
					 if (openOrder != null) {
						  break;
					 }
				}
				return openOrder;
		  }
	 }

	 public boolean hasUnadjustedTips() {
		  boolean unadjustedTips = false;
		  for (com.valvaza.CustomerOrder o : orders) {
				// Orders of type -9 are never counted.
				if (o.getType() != -9 && !o.isTipAdjusted(store)) {
					 unadjustedTips = true;
					 break;
				}
		  }
		  return unadjustedTips;
	 }

	 /**
	  * Counts payments, not orders, so one order with two unadjusted payments adds 2.
	  */
	 public int getUnadjustedTipsCount() {
		  int unadjustedTipsCount = 0;
		  for (com.valvaza.CustomerOrder o : orders) {
				if (o.getType() != -9) {
					 for (com.valvaza.Payment payment : o.getPayments()) {
						  if (!payment.isTipAdjusted(store)) {
								unadjustedTipsCount++;
						  }
					 }
				}
		  }
		  return unadjustedTipsCount;
	 }

	 public void notifyIntegrationManager(final CustomerOrder order) {
		  if (Manager.getIntegrationManager() != null) {
				(Manager.getIntegrationManager()).add(order, order.isMaster());
		  }
	 }

	 /**
	  * Ids are the sequence number followed by the terminal's number string, so sequence 42 on a
	  * terminal whose number string is "03" gives "4203". A null terminal yields an empty id and a
	  * notification email.
	  */
	 public String generateOrderRemoteId(final Terminal terminal) {
		  synchronized (generateOrderRemoteIdLock) {
				String remoteId = "";
				if (terminal != null) {
					 int seq;
					 // -1 means nothing has been generated since startup, so the sequence resumes
					 // from the value saved in orderId.dat. A missing or unreadable file restarts
					 // it at 1.
					 if (lastOrderRemoteIdSeq == -1) {
						  try {
								seq = ((Integer) Storage.restoreObject("orderId.dat")).intValue() + 1;
						  }
						  catch (Exception e) {
								seq = 1;
						  }
					 }
					 else if (lastOrderRemoteIdSeq == Integer.MAX_VALUE) {
						  seq = 1;
					 }
					 else {
						  seq = lastOrderRemoteIdSeq + 1;
					 }
					 remoteId = Integer.toString(seq);
					 remoteId += terminal.getNumberString();
					 lastOrderRemoteIdSeq = seq;

					 // Skips ahead until the id is not held by an order already in memory, which
					 // matters after a wrap or a reset.
					 while (getOrder(remoteId) != null) {
						  if (lastOrderRemoteIdSeq == Integer.MAX_VALUE) {
								seq = 1;
						  }
						  else {
								seq = lastOrderRemoteIdSeq + 1;
						  }
						  remoteId = Integer.toString(seq);
						  remoteId += terminal.getNumberString();
						  lastOrderRemoteIdSeq = seq;
					 }

					 try {
						  // Saved after every generation so a restart continues past the last
						  // issued number. A failed save is only printed.
						  Storage.saveObject(Integer.valueOf(lastOrderRemoteIdSeq), "orderId.dat");
					 }
					 catch (Exception e) {
						  e.printStackTrace();
					 }
				}
				if (remoteId == null || remoteId.length() == 0) {
					 Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(), "", "", ValvaZa.getStore().getName() + ": orderRemoteId generation failed" + (terminal == null ? "" : ": " + terminal.getName() + " (ID: " + terminal.getId() + ")"), "");
				}
				return remoteId;
		  }
	 }

	 public void resetOrderRemoteId() {
		  synchronized (generateOrderRemoteIdLock) {
				// 0 is not the -1 "not loaded" marker, so the next generated id starts at sequence
				// 1 without reading the file.
				lastOrderRemoteIdSeq = 0;
				try {
					 Storage.saveObject(Integer.valueOf(lastOrderRemoteIdSeq), "orderId.dat");
				}
				catch (Exception e) {
					 e.printStackTrace();
				}
		  }
	 }

	 public String getOldestOpenOrderRemoteId(final User user, final Area area, final int orderType) {
		  String oldestRemoteId = null;
		  CustomerOrder oldest = null;

		  Enumeration ordersEnum = getOrdersByPermission(user, area);
		  while (ordersEnum.hasMoreElements()) {
				CustomerOrder o = (CustomerOrder) ordersEnum.nextElement();
				if (!o.isClosed() && o.getType() == orderType) {
					 if (oldest == null) {
						  oldest = o;
					 }
					 else if (oldest.getLocalCreated() > o.getLocalCreated()) {
						  oldest = o;
					 }
				}
		  }

		  if (oldest != null) {
				oldestRemoteId = oldest.getRemoteId();
		  }

		  return oldestRemoteId;
	 }

	 /**
	  * Returns false if any of the order's payments is missing from orderData. Each missing
	  * payment is written again, and an email is sent for it when it is not updated. Nothing is
	  * checked unless the order has new payments.
	  */
	 public boolean checkPayments(final Store store, final CustomerOrder order, final Vector orderData) {
		  boolean result = true;
		  if (order.containsNewPayments()) {
				// compose list of the order's payment remote ids
				Vector remoteIds = new Vector();
				for (com.valvaza.Payment p : order.getPayments()) {
					 remoteIds.addElement(p.getRemoteId());
				}
				// remove orderData payments from list
				Enumeration paymentsEnum = ((Vector) orderData.elementAt(15)).elements();
				while (paymentsEnum.hasMoreElements()) {
					 Vector p = (Vector) paymentsEnum.nextElement();
					 remoteIds.remove((String) p.elementAt(24));
				}
				// anything left in the list is not in the orderData
				if (remoteIds.size() > 0) {
					 // send a warning and write payments
					 Enumeration e = remoteIds.elements();
					 while (e.hasMoreElements()) {
						  Payment p = (Payment) order.getPayment((String) e.nextElement());
						  EmailManager emailManager = Manager.getEmailManager();
						  if (emailManager != null) {
								if (!isUpdated(p)) {
									 emailManager.addEmail(Configuration.getExceptionEmail(), "", "", store.getExtendedName() + ": checkPayments: " + (ValvaZa.getTerminal() != null ? ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")" : ""), order.getName() + "\nRemoteID: " + order.getRemoteId() + "\nID: " + order.getId() + "\nPayment RemoteID: " + p.getRemoteId() + "\nPayment ID: " + p.getId(), new Exception("checkPayments"));
								}
						  }
						  try {
								p.getSerializer(Factory.getInstance()).write();
						  }
						  catch (Exception ex) {
								ex.printStackTrace();
						  }
						  result = false;
					 }
				}
		  }
		  return result;
	 }

	 public void verifyOrders(final TreeSet<String> terminalHostNames) {
		  Enumeration ordersEnum = getOrders();
		  while (ordersEnum.hasMoreElements()) {
				CustomerOrder o = (CustomerOrder) ordersEnum.nextElement();
				// The per-remote-id write lock keeps other updates of the same order out while its
				// master is checked and reassigned.
				ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(o.getRemoteId());
				writeLock.lock();
				try {
					 // The order is looked up again because it may have been removed between
					 // enumeration and taking the lock.
					 o = (CustomerOrder) getOrder(o.getRemoteId());
					 if (o != null) {
						  if (!terminalHostNames.contains(o.getMaster())) {
								String currentMaster = o.getMaster();
								// The master is reassigned only when the current one is not among
								// the known terminal host names and getOrder(o) does not return 1.
								if (getOrder(o) != 1) {
									 o.setMaster();
									 if (isDebug()) {
										  System.out.println("***** MASTER CHANGED from " + currentMaster + " to " + o.getMaster() + " (" + o.getName() + ", " + o.getRemoteId() + ") *****");
									 }
									 Manager.sendExceptionEmail(store.getExtendedName() + ": OrderManager.verifyOrders MASTER CHANGED: " + (ValvaZa.getTerminal() != null ? ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")" : ""),
														 "***** MASTER CHANGED from " + currentMaster + " to " + o.getMaster() + " (" + o.getName() + ", " + o.getRemoteId() + ") *****",
														 new Exception()
									 );
								}
						  }
					 }
				}
				catch (Exception e) {
					 e.printStackTrace();
				}
				finally {
					 writeLock.unlock();
				}
		  }
	 }

	 @Override
	 public void shutdown() {
		  // Both local executors are stopped before the base class shuts down.
		  taskExecutor.shutdown();
		  verifyOrderTaskExecutor.shutdown();
		  super.shutdown();
	 }

	 private void checkExecutorStatus() {
		  if (executor.getQueue().size() > 10) {
				Manager.sendSystemEmail("Executor status (OrderManager) - " + store.getExtendedName() + ": " + (ValvaZa.getTerminal() != null ? ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")" : "") + " (Queue size: " + executor.getQueue().size() + ")", "");
		  }
	 }

	 /**
	  * Strips a trailing "-<number>" from the first open order at the location whose name starts
	  * with name, then appends the count of all open orders there. With "Table 5-2" and 3 open
	  * orders, this gives "Table 5-3". Without a match, name is returned unchanged.
	  */
	 public String getNextOrderName(final AreaLocation areaLocation, final String name) {
		  String n = name;
		  if (areaLocation != null) {
				Vector openOrdersOnLocation = getOpenOrders(areaLocation);
				for (Enumeration e = openOrdersOnLocation.elements(); e.hasMoreElements(); ) {
					 CustomerOrder o = (CustomerOrder) e.nextElement();
					 if (o.getName().startsWith(name)) {
						  n = o.getName();
						  int pos = n.lastIndexOf("-");
						  if (pos != -1 && pos < n.length()) {
								try {
									 Long.parseLong(n.substring(pos + 1));
									 n = n.substring(0, pos);
								}
								catch (NumberFormatException nfe) {
									 // order name does not contain an appended number
								}
						  }
						  n += "-" + openOrdersOnLocation.size();
						  break;
					 }
				}
		  }
		  return n;
	 }

	 public interface OrderManagerChangeListener {
		  public void fireChange(final EventObject event);
	 }
}
