package com.valvaza.touchscreen;
import com.d2asystems.util.EventObjectListener;
import com.d2asystems.util.OS;
import com.d2asystems.util.ObjectSafe;
import com.d2asystems.util.ResourceBundle;
import com.valvaza.StoreNotOpenException;

import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.xmlrpc.XmlRpcException;

@SuppressWarnings("rawtypes")
public class OrderManager extends com.valvaza.OrderManager implements Externalizable, EventObjectListener {

	/**
	 * Class names searched for in XmlRpcException message text to recognise server-side
	 * exceptions.
	 */
	private static String storeNotOpenExceptionClassName = new StoreNotOpenException().getClass().getName();
	private static String orderInUseExceptionClassName = new OrderInUseException().getClass().getName();

	// how long to wait for the write lock of an order before skipping it
	private static int WRITE_LOCK_TIMEOUT = 500; //ms

	protected ReentrantLock lock = new ReentrantLock(); //ensure only 1 of the core methods can be called at once
	protected ObjectSafe orderSafe = new ObjectSafe(); //thread safe access to master orders
	protected String orderRemoteId = "";

	protected Store store = null;
	protected Exception masterOrderException = null;
	protected final Vector<Payment> paymentQueue = new Vector<Payment>();
	protected final Hashtable<String, String> orderQueue = new Hashtable<String, String>(); // orders queued (remoteId, IP) to sync

	/**
	 * Remote ids listed here are skipped by the deleted-order and deleted-discount passes.
	 */
	protected final Vector<String> tried = new Vector<String>();

	private synchronized void processDeletedDiscounts(boolean forceWorkingOrder) throws InterruptedException {
		boolean save = false;

		// Enumerate a snapshot, since cleanOrder can change deletedDiscounts during the loop.
		Hashtable deletedDiscountsClone = (Hashtable) deletedDiscounts.clone();
		TreeSet<String> setMasterIPs = new TreeSet<String>();

		try {
			for (Enumeration ordersEnum = deletedDiscountsClone.keys(); ordersEnum.hasMoreElements();) {
				CustomerOrder o = (CustomerOrder) ordersEnum.nextElement();
				String remoteId = o.getRemoteId();

				ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(remoteId);
				// Proceeds only for orders not in tried, only if the order is not both the working
				// order and master (unless forced), and only if its write lock is obtained within
				// WRITE_LOCK_TIMEOUT. Otherwise the order stays in deletedDiscounts for a later
				// pass; unlock is reached only after a successful tryLock.
				if (!tried.contains(remoteId) && (forceWorkingOrder || !orderRemoteId.equals(remoteId) || !o.isMaster()) &&
					writeLock.tryLock(WRITE_LOCK_TIMEOUT, TimeUnit.MILLISECONDS))
				{
				try{
					// Re-read the order under its write lock, because the snapshot entry may have
					// been replaced or cleaned since the clone was taken.
					o = (CustomerOrder) getOrder(remoteId);
					if (o != null && deletedDiscounts.containsKey(o) && (masterOrderException == null || !o.isMaster())) {
						if (modifyOrder(o, setMasterIPs)) {
							cleanOrder(o);

							fireEvent(o);
							fireChange(o);

							// Saving is deferred to the finally block, so it happens once per
							// pass, even when a later order throws.
							save = true;
						}
					}
				}finally{writeLock.unlock();}
				}
			}
		} finally {if (save) saveOrderManager();}
	}

	private synchronized void processDeletedOrders(boolean forceWorkingOrder) throws MalformedURLException, IOException, XmlRpcException, InterruptedException {
		OrderClient orderClient = new OrderClient(Long.toString(store.getId()), store.getPassword());

		Vector deletedOrdersClone = (Vector) deletedOrders.clone();
		for (int i = deletedOrdersClone.size() - 1; i >= 0; i--) {
			CustomerOrder o = (CustomerOrder) deletedOrdersClone.elementAt(i);
			String remoteId = o.getRemoteId();

			ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(remoteId);
			// Same skip rules as for deleted discounts; an order that is skipped or whose lock
			// times out stays in deletedOrders for the next pass.
			if (!tried.contains(remoteId) && (forceWorkingOrder || !orderRemoteId.equals(remoteId) || !o.isMaster()) &&
				writeLock.tryLock(WRITE_LOCK_TIMEOUT, TimeUnit.MILLISECONDS))
			{
			try{
				o = (CustomerOrder) getOrder(remoteId);
				if (o != null && deletedOrders.contains(o)) {
					// The order is removed locally only after the server delete returns; an
					// exception ends the whole pass and leaves this and all earlier-indexed orders
					// queued.
					orderClient.deleteOrder(OrderClient.getUrl(store), store, o, (User) o.getServer());
		    		removeOrder(o);
				}
			}finally{writeLock.unlock();}
			}
		}
	}

	private synchronized void processPaymentQueue() throws Exception {
		synchronized (paymentQueue) {
			for (int i = paymentQueue.size() - 1; i >= 0; i--) {
				Payment payment = paymentQueue.elementAt(i);
				// Removed from the queue before addPayment, so a payment whose addPayment throws
				// is no longer queued; the remaining earlier-indexed payments stay queued.
				paymentQueue.remove(payment);
				addPayment(payment);
			}
		}
	}

	private synchronized void processOrderQueue() throws InterruptedException {
		// Work on a copy so entries can be removed from orderQueue while enumerating.
		Hashtable clone = (Hashtable) orderQueue.clone();
		Hashtable byIp = new Hashtable();

		//combine multiple pending changes by same IP into one
		if (clone.size() > 1) {
			// Group queued remote ids by host, e.g. {A→ip1, B→ip1, C→ip2} gives ip1→[A,B] and
			// ip2→[C]. A and B are dropped and ip1 gets one processLater; C is still fetched on
			// its own below.
			for (Enumeration e = clone.keys(); e.hasMoreElements();) {
				String remoteId = (String) e.nextElement();
				String hostAddress = (String) clone.get(remoteId);

				Vector remoteIds = (Vector) byIp.get(hostAddress);
				if (remoteIds == null) {
					remoteIds = new Vector();
					byIp.put(hostAddress, remoteIds);
				}
				remoteIds.addElement(remoteId);
			}

			for (Enumeration e = byIp.keys(); e.hasMoreElements();) {
				String hostAddress = (String) e.nextElement();
				Vector remoteIds = (Vector) byIp.get(hostAddress);

				if (remoteIds.size() > 1) {
					if (isDebug()) System.out.println("***** Combined "+remoteIds.size()+" pending changes into one processLater ("+hostAddress+") *****");
					for (Enumeration r = remoteIds.elements(); r.hasMoreElements();) {
						String remoteId = (String) r.nextElement();
						orderQueue.remove(remoteId);
						clone.remove(remoteId);
					}
					processLater(hostAddress);
				}
			}
		}

		for (Enumeration e = clone.keys(); e.hasMoreElements();) {
			String remoteId = (String) e.nextElement();
			String hostAddress = (String) clone.get(remoteId);
			CustomerOrder o;

			ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(remoteId);
			// If the lock is not obtained, the entry stays in orderQueue and is retried on the
			// next pass.
			if (writeLock.tryLock(WRITE_LOCK_TIMEOUT, TimeUnit.MILLISECONDS)) {
			try {
				o = (CustomerOrder) getOrder(remoteId);
				boolean newOrder = false;

				// Dequeued before fetching; on failure the catch below requeues the work through
				// processLater for the same host instead.
				orderQueue.remove(remoteId);

				if (o == null) {
					// Unknown remote id: build an empty order owned by the sending host, fill it
					// from the server with getOrder(o), and add it as new. Known orders only fire
					// a change.
					o = newOrderFromServer();
					o.setMaster(hostAddress);
					o.setRemoteId(remoteId);

					newOrder = true;
				}

				getOrder(o);

				if (newOrder) addOrder(o, false);
				else fireChange(o);
			} catch (Exception ex) {
				ex.printStackTrace();
				processLater(hostAddress);
			}finally{writeLock.unlock();}
			}
		}
	}


	/**
	 * Restores this OrderManager from the file orderManager.dat.
	 */
	private void loadOrderManager() {
		// A missing file also counts as a failure, so a backup is restored whenever one exists.
		boolean exception = false;

		lock.lock();
		try{
		FileInputStream in = null;
		BufferedInputStream bin = null;
		ObjectInputStream s = null;

		try {
			if (OS.isMacOS) in = new FileInputStream(new File("orderManager.dat").getCanonicalPath());
			else in = new FileInputStream("orderManager.dat");
			bin = new BufferedInputStream(in);
			s = new ObjectInputStream(bin);
			readExternal(s);
		} catch (FileNotFoundException fnfe) {exception  = true;}
		catch (Exception e) {e.printStackTrace(); exception  = true;}
		finally {
			try {
				if (s != null) s.close();
				if (bin != null) bin.close();
				if (in != null) in.close();
			}catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}

		//Since the file could not be read, restore from backup if we have one
		if (exception && Storage.hasBackup("orderManager.dat")) {
			if (Storage.restoreBackup("orderManager.dat")) {
				// The lock is reentrant, so the recursive load after restoring the backup can take
				// it again.
				loadOrderManager();
			}
		}
		}finally{lock.unlock();}
	}

	/**
	 * Saves this OrderManager to a file called orderManager.dat
	 */
	private void saveOrderManager() {
		if (ValvaZa.isDemoMode()) return; // don't store demo manager

		// Holding collectionsLock keeps the collections unchanged while writeExternal runs.
		synchronized (collectionsLock) {
			FileOutputStream out = null;
			BufferedOutputStream bout = null;
			ObjectOutputStream s = null;

			try {
				// Back up the current file before overwriting it, so the catch below can roll back
				// a partial write.
				Storage.backup("orderManager.dat");

				if (OS.isMacOS) out = new FileOutputStream(new File("orderManager.dat").getCanonicalPath());
				else out = new FileOutputStream("orderManager.dat");
				bout = new BufferedOutputStream(out);
				s = new ObjectOutputStream(bout);
				writeExternal(s);
				s.flush();
			} catch (Exception e) {
				Storage.restoreBackup("orderManager.dat");

				Manager.sendExceptionEmail(store.getExtendedName() + ": OrderManagerSaver FAILED: " +
					           (ValvaZa.getTerminal() != null? ValvaZa.getTerminal().getName() + " (ID: "+ValvaZa.getTerminal().getId()+")" : ""), "", e);

				System.out.println();
				System.out.println("************ OrderManagerSaver FAILED ************");
				System.out.println();
				print(System.out);
				System.out.println("************************************************");
				System.out.println();
			} finally {
				if (s != null) { try {s.close();} catch (Exception e) {} }
				if (bout != null) { try {bout.close();} catch (Exception e) {} }
				if (out != null) { try {out.close();} catch (Exception e) {} }
			}
		}
	}

	private boolean displayStoreNotOpenException(XmlRpcException e) {
		int pos = getPosStoreNotOpenException(e);

		if (pos != -1) {
			ResourceBundle resource = ValvaZa.getResourceBundle();
			OptionPane.showMessageDialogUsingInvokeLater(ValvaZa.getInstance(),
					e.getMessage().substring(pos+1).trim(), new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
					new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
					resource.getString("ERROR"), 0, 40, 3);
		}

		return pos != -1;
	}

	private int getPosStoreNotOpenException(XmlRpcException e) {
		// Returns the index of the first space after the exception class name, or -1. For
		// "...StoreNotOpenException Store closed" the dialog shows "Store closed". A class name
		// with no following space also gives -1.
		int pos = e.getMessage().indexOf(storeNotOpenExceptionClassName);

		if (pos != -1) pos = e.getMessage().indexOf(" ", pos + storeNotOpenExceptionClassName.length());

		return pos;
	}

	private int getPosOrderInUseException(XmlRpcException e) {
		int pos = e.getMessage().indexOf(orderInUseExceptionClassName);

		if (pos != -1) pos = e.getMessage().indexOf(" ", pos + orderInUseExceptionClassName.length());

		return pos;
	}

	private void releaseIfNeeded(CustomerOrder order) {
		ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(order.getRemoteId());
		// Blocks until the lock is free, unlike the timed tryLock used in the processing passes.
		writeLock.lock();
		try{
			boolean remove;
			synchronized (collectionsLock) {
				// Removed only when the order is neither in orders nor pending as updated; both
				// are checked under collectionsLock.
				remove = !orders.contains(order) && !isUpdated(order);
			}
			if (remove) removeOrder(order);
		}finally{writeLock.unlock();}
	}

	/**
	 * Retrieves any orders stored on the filesystem into the orderManager.
	 */
	private void getOrdersFromStorage() {
		lock.lock();
		try{
			File dir = new File(".");

			if (OS.isMacOS) dir = dir.getCanonicalFile();

			String[] files = dir.list(new OrderFilenameFilter()); // get a list of "order_*" files in the current working directory

			for (String file : files) {
				CustomerOrder o = restoreOrder(file);

				// Null (unreadable or missing) and dummy orders have their file deleted.
				if (o != null && !o.isDummy()) {
					// Orders from another batch are printed to the console and their file is
					// deleted instead of being loaded.
					if (o.getBatchId() == store.getBatchId()) addOrder(o, false, true, false); // order can still be used (from the same batch)
					else {
						try {
							String subject = "OrderManager.getOrdersFromStorage() wrong batchID (order batchID: " + o.getBatchId() + ", store batchID: " + store.getBatchId() + ")";
							ByteArrayOutputStream orderData = new ByteArrayOutputStream();
							o.print(ValvaZa.getResourceBundle(), store, this, new PrintStream(orderData), "US", false, true);

							System.out.println("***** " + subject + " *****");
							o.print(ValvaZa.getResourceBundle(), store, this, System.out, "US", false, true);

							Storage.deleteObject(file); // remove the wrong batch file with the wrong batchId
						} catch (Exception e) {e.printStackTrace();}
					}
				} else {Storage.deleteObject(file);}
			}

			// Fired whenever any order file existed, even if every one was discarded.
			if (files.length > 0) fireSynchronizeAllEvent();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{lock.unlock();}
	}

	protected static void deleteOrdersFromStorage() {
		File dir = new File(".");

		if (OS.isMacOS) {try { dir = dir.getCanonicalFile();} catch (IOException io) {io.printStackTrace();}}

		// Lists files in the working directory; the manager file and its backup are deleted as
		// well.
		String[] files = dir.list(new OrderFilenameFilter()); // get a list of "order_*" files in the current working directory

		for (String file : files) {
			try { Storage.deleteObject(file); } catch (Exception e) { e.printStackTrace(); }
		}

		Storage.deleteObject("orderManager.dat"); // delete the orderManager.dat
		Storage.deleteBackup("orderManager.dat"); // delete the orderManager.dat backup
	}

	/**
	 * Restores a CustomerOrder referenced by the file name.
	 * @param filename the file where the order is serialized.
	 * @return the deserialized CustomerOrder.
	 */
	private CustomerOrder restoreOrder(String filename) {
		lock.lock();
		CustomerOrder o = null;

		try{
			try {
				o = (CustomerOrder) Storage.restoreObject(filename);
				// Listeners are registered on the order and on each selection, discount and
				// payment; children also report deletes to their order.
				o.getSerializer(Factory.getInstance()).addDeleteListener(this);
				o.getSerializer(Factory.getInstance()).addWriteListener(this);

				for (com.valvaza.MainSelection selection : o.getSelections()) {
					selection.getSerializer(Factory.getInstance()).addDeleteListener(o);
					selection.getSerializer(Factory.getInstance()).addDeleteListener(this);
					selection.getSerializer(Factory.getInstance()).addWriteListener(this);
				}

				for (com.valvaza.CustomerOrderDiscount discount : o.getDiscounts()) {
					discount.getSerializer(Factory.getInstance()).addDeleteListener(o);
					discount.getSerializer(Factory.getInstance()).addDeleteListener(this);
					discount.getSerializer(Factory.getInstance()).addWriteListener(this);
				}

				for (com.valvaza.Payment payment : o.getPayments()) {
					payment.getSerializer(Factory.getInstance()).addDeleteListener(o);
					payment.getSerializer(Factory.getInstance()).addDeleteListener(this);
					payment.getSerializer(Factory.getInstance()).addWriteListener(this);
				}
			} catch (java.io.FileNotFoundException e) {
				// do nothing
			} catch (Exception e) {
				e.printStackTrace();
				o = null;
				Storage.deleteObject(filename);
			}

			return o;
		}finally{lock.unlock();}
	}

	protected Payment getPayment(String remoteId) {
		synchronized (collectionsLock) {
			// Fast path through the payment index; otherwise search the pending collections in
			// this fixed order, first match wins.
			String oRemoteId = (String) orderRemoteIdsByPaymentRemoteId.get(remoteId);
			Payment found = null;

			if (oRemoteId != null) {
				CustomerOrder o = (CustomerOrder) getOrder(oRemoteId);

				found = (Payment) o.getPayment(remoteId);
			}

			if (found == null) found = getPayment(deletedOrders.elements(), remoteId);
			if (found == null) found = getPayment(updatedOrders.elements(), remoteId);
			if (found == null) found = getPayment(deletedSelections.keys(), remoteId);
			if (found == null) found = getPayment(updatedSelections.keys(), remoteId);
			if (found == null) found = getPayment(deletedDiscounts.keys(), remoteId);
			if (found == null) found = getPayment(updatedDiscounts.keys(), remoteId);

			return found;
		}
	}

	private Payment getPayment(Enumeration ordersEnum, String remoteId) {
		Payment payment = null;

		for (; payment == null && ordersEnum.hasMoreElements();) {
			CustomerOrder o = (CustomerOrder) ordersEnum.nextElement();

			for (com.valvaza.Payment p : o.getPayments()) {
				if (p.getRemoteId().equals(remoteId)) {
					payment = (Payment) p;
					break;
				}
			}
		}

		return payment;
	}


	/**
	 * Matches by remote id, not identity; the two locks are taken one after the other, never
	 * nested.
	 */
	private boolean hasPaymentsPending(CustomerOrder order) {
		boolean found = false;
		synchronized (collectionsLock) {
			for (Enumeration ordersEnum = payments.keys(); ordersEnum.hasMoreElements();) {
				CustomerOrder o = (CustomerOrder) ordersEnum.nextElement();
				if (o.getRemoteId().equals(order.getRemoteId())) {
					found = true;
					break;
				}
			}
		}

		if (!found) {
			synchronized (paymentQueue) {
				for (Enumeration queued = paymentQueue.elements(); queued.hasMoreElements();) {
					Payment payment = (Payment) queued.nextElement();
					if (payment.getOrder().getRemoteId().equals(order.getRemoteId())) {
						found = true;
						break;
					}
				}
			}
		}

		return found;
	}

	/**
	 * Keyed by payment id, so the result is sorted by id, and a repeated id keeps the last payment
	 * seen. paymentTerminal must not be null.
	 */
	public TreeMap<Long, com.valvaza.Payment> getPayments(PaymentTerminal paymentTerminal) {
		synchronized (collectionsLock) {
			TreeMap<Long, com.valvaza.Payment> result = new TreeMap<Long, com.valvaza.Payment>();

			for (com.valvaza.CustomerOrder o : orders) {
				for (com.valvaza.Payment payment : o.getPayments()) {
					if (payment.getPaymentTerminal() != null && paymentTerminal.equals(payment.getPaymentTerminal())) {
						result.put(payment.getId(), payment);
					}
				}
			}

			return result;
		}
	}

	/**
	 * Prints the virtual state of this OrderManager to the provided Stream
	 */
	public void print(PrintStream out) {
		synchronized (collectionsLock) {
			out.println("************ DELETED ORDERS ************");
			for (Enumeration deletedOrdersEnum = deletedOrders.elements(); deletedOrdersEnum.hasMoreElements();) {
				CustomerOrder o = (CustomerOrder) deletedOrdersEnum.nextElement();

				// Each order prints in its own try, so one failing order does not cut the dump
				// short.
				try{ o.print(ValvaZa.getResourceBundle(), store, this, out, "US", false, true); }catch (Exception e) { e.printStackTrace(); }

				out.println();
			}

			out.println("************ UPDATED ORDERS ************");
			for (Enumeration updatedOrdersEnum = updatedOrders.elements(); updatedOrdersEnum.hasMoreElements();) {
				CustomerOrder o = (CustomerOrder) updatedOrdersEnum.nextElement();
				try{
				o.print(ValvaZa.getResourceBundle(), store, this, out, "US", false, true);
				}catch (Exception e) { e.printStackTrace(); }
				out.println();
			}

			out.println("************ DELETED SELECTIONS ************");
			for (Enumeration deletedSelectionsEnum = deletedSelections.keys(); deletedSelectionsEnum.hasMoreElements();) {
				CustomerOrder o = (CustomerOrder) deletedSelectionsEnum.nextElement();
				try{
				o.print(ValvaZa.getResourceBundle(), store, this, out, "US", false, true);
				}catch (Exception e) { e.printStackTrace(); }
				out.println();
			}

			out.println("************ UPDATED SELECTIONS ************");
			for (Enumeration updatedSelectionsEnum = updatedSelections.keys(); updatedSelectionsEnum.hasMoreElements();) {
				CustomerOrder o = (CustomerOrder) updatedSelectionsEnum.nextElement();
				try{
				o.print(ValvaZa.getResourceBundle(), store, this, out, "US", false, true);
				}catch (Exception e) { e.printStackTrace(); }
				out.println();
			}

			out.println("************ DELETED DISCOUNTS ************");
			for (Enumeration deletedDiscountsEnum = deletedDiscounts.keys(); deletedDiscountsEnum.hasMoreElements();) {
				CustomerOrder o = (CustomerOrder) deletedDiscountsEnum.nextElement();
				try{
				o.print(ValvaZa.getResourceBundle(), store, this, out, "US", false, true);
				}catch (Exception e) { e.printStackTrace(); }
				out.println();
			}

			out.println("************ UPDATED DISCOUNTS ************");
			for (Enumeration updatedDiscountsEnum = updatedDiscounts.keys(); updatedDiscountsEnum.hasMoreElements();) {
				CustomerOrder o = (CustomerOrder) updatedDiscountsEnum.nextElement();
				try{
				o.print(ValvaZa.getResourceBundle(), store, this, out, "US", false, true);
				}catch (Exception e) { e.printStackTrace(); }
				out.println();
			}

			out.println("************ PAYMENTS ************");
			for (Enumeration paymentsEnum = payments.keys(); paymentsEnum.hasMoreElements();) {
				CustomerOrder o = (CustomerOrder) paymentsEnum.nextElement();
				try{
				o.print(ValvaZa.getResourceBundle(), store, this, out, "US", false, true);
				}catch (Exception e) { e.printStackTrace(); }
				out.println();
			}
		}
	}

	private static class OrderFilenameFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			return (name.startsWith("order_"));
		}
	}
}
