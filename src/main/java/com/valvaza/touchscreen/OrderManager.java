/*
 * Keeps this terminal's open orders in memory, tracks which orders, selections, discounts and
 * payments still have unsent local changes, and pushes those changes to the store server over
 * XML-RPC. It also pulls in changes that other terminals announce. A screen edits a cloned working
 * order obtained through setOrder, and writeOrder merges that copy back into the managed instance
 * through the serializers, with this manager registered as their write and delete listener. The
 * inherited collections such as updatedOrders, deletedSelections and payments hold what is still
 * to be sent, and a process pass queued by processLater drains them in a fixed sequence. Incoming
 * multicast events pass through fireEvent(EventObject) into orderQueue and are fetched on the next
 * pass. Locks nest as orderLock, then the per-remote-id write lock from orderSafe, then
 * collectionsLock, and initOrderManager must load the order files before orderManager.dat because
 * readExternal resolves entries against orders already held.
 */
package com.valvaza.touchscreen;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.EventObjectListener;
import com.d2asystems.util.ObjectSafe;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;
import com.valvaza.StoreNotOpenException;

import java.awt.Font;
import java.io.Externalizable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import com.d2asystems.db.DeleteVetoException;
import com.valvaza.OrderActivityLog;
import com.valvaza.rule.Rule;
import com.valvaza.Selection;
import java.io.IOException;
import java.net.MalformedURLException;
import java.sql.SQLException;
import org.apache.xmlrpc.XmlRpcException;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock;
import com.d2asystems.util.OS;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.TreeMap;
import com.d2asystems.net.EventObjectEncoderAdapter;
import com.d2asystems.net.SocketUtils;
import com.d2asystems.util.ChangeEventObject;
import com.d2asystems.util.DateUtils;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.UnknownHostException;
import com.valvaza.Announcer;
import com.valvaza.AnnouncerStatus;
import com.valvaza.touchscreen.alert.AlertManager;
import com.valvaza.layout.AreaLocation;

/**
 * Touchscreen-side manager built on the shared base manager, which holds the orders vector, the
 * remote-id indexes and the pending-change collections guarded by collectionsLock. Externalizable
 * persists only the pending state and the payment queue; the orders themselves are stored one file
 * per order by storeOrder. As an EventObjectListener it receives multicast change events from
 * other terminals.
 */
public class OrderManager extends com.valvaza.OrderManager
    implements Externalizable, EventObjectListener {

    /**
     * Receives an OrderManagerChangeEvent whose remote id names the changed order, or is null when
     * every order may have changed, as after batchIdChange.
     */
    public interface OrderManagerChangeListener {
        public void fireChange(EventObject e);
    }

    /**
     * Remote failures arrive as XmlRpcException text, so these class names are searched for in the
     * message to recognise a closed store or an order in use on another terminal.
     */
    private static String storeNotOpenExceptionClassName = new StoreNotOpenException().getClass().getName();
    private static String orderInUseExceptionClassName = new OrderInUseException().getClass().getName();

    /**
     * Milliseconds the background passes and addPayment wait for an order's write lock. When the
     * wait runs out the order is skipped until the next pass, or in addPayment the payment is
     * parked in paymentQueue.
     */
    private static int WRITE_LOCK_TIMEOUT = 500;

    /**
     * doTask counts 0 to 9 and asks for the full gateway check only when the counter is 0, so the
     * full check runs on one call in ten.
     */
    private static int CHECK_GATEWAY_EVERY_N_TH_TIME = 10;

    public static final int MAX_TRIES_BEFORE_MASTER_CHANGE = 5;

    /**
     * Evaluates to 19, the number of digits in Long.MAX_VALUE (9223372036854775807).
     */
    public static final int LONG_MAX_DIGITS = Long.toString(Long.MAX_VALUE).length();

    /**
     * Serialises generateOrderRemoteId and resetOrderRemoteId across all instances, since the
     * sequence and its file are shared statics.
     */
    private static final Object generateOrderRemoteIdLock = new Object();

    /**
     * Last order sequence number handed out. -1 means it has not yet been read back from
     * orderId.dat.
     */
    private static int lastOrderRemoteIdSeq = -1;

    private static final String orderRemoteIdSeqFilename = "orderId.dat";

    /**
     * Guards lastRunSuccessful and the restore of orders and manager state from disk.
     */
    protected ReentrantLock lock = new ReentrantLock();

    /**
     * Guards the working-order fields order, orderRemoteId and lastOrderRemoteId. It is taken
     * before any per-order lock, as in setOrder and mergeOrderChange.
     */
    protected ReentrantLock orderLock = new ReentrantLock();

    /**
     * Hands out one read/write lock per remote id. Writers of an order take its write lock, and
     * batchIdChange locks the whole safe at once.
     */
    protected ObjectSafe orderSafe = new ObjectSafe();

    /**
     * the current order the terminal is working on (for better or
     * worse...it can be null!)
     */
    protected CustomerOrder order = null;

    /**
     * the remote id of the current order
     */
    protected String orderRemoteId = "";

    /**
     * previously-selected order's remote Id
     */
    protected String lastOrderRemoteId = null;

    /**
     * Source of the store id and password for every OrderClient, of the batch id and of the store
     * parameters read throughout.
     */
    protected Store store = null;

    protected CustomerOrder currentOrder = null;

    protected StoreManager storeManager = null;

    protected MenuManager menuManager = null;

    /**
     * Starts true. A pass that throws no exception clears it, and an XML-RPC failure sets it only
     * when the message names StoreNotOpenException.
     */
    protected boolean forceCallProcess = true;

    /**
     * First transfer failure on an order this terminal masters during the current pass. While it
     * is set, the loops stop or skip master orders, and the pass rethrows it at the end.
     */
    protected Exception masterOrderException = null;
    
    protected ThreadPoolExecutor saveExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    protected int checkGatewayCounter = 0;

    protected boolean debug = false;

    /**
     * Time in milliseconds of the last "HTTPS hostname wrong" email, used to send at most one such
     * email every five minutes.
     */
    protected long lastHttpsHostnameWrong = 0;

    /**
     * Payments that addPayment could not attach because the order's write lock stayed busy.
     * processPaymentQueue retries them and writeExternal persists them with a dummy order.
     */
    protected final Vector<Payment> paymentQueue = new Vector<Payment>();

    /**
     * Maps a remote id to the host address that announced a newer version of it. processOrderQueue
     * fetches these, and isOrdersSynchronized requires the map to be empty.
     */
    protected final Hashtable<String, String> orderQueue = new Hashtable<String, String>();

    /**
     * Counts transfer failures per remote id for orders mastered elsewhere, until processFailure
     * reaches its threshold and considers taking over.
     */
    protected final Hashtable<String, Integer> failureQueue = new Hashtable<String, Integer>();

    /**
     * Remote ids that failed during the current pass. The pass clears it first, and the later
     * steps skip listed orders so that one unreachable order is not retried repeatedly within the
     * same pass.
     */
    protected final Vector<String> tried = new Vector<String>();

    /**
     * Screens that want to hear about changed orders. It is guarded by its own monitor for add and
     * remove.
     */
    protected final Vector<OrderManagerChangeListener> changeListeners = new Vector<OrderManagerChangeListener>();

    /**
     * Background task that fetches every order from one host, or from the store server URL when
     * the host address is null or empty. In demo mode it does nothing.
     */
    protected TaskExecutor taskExecutor = new TaskExecutor() {

        @Override
        public void workerRun(String hostAddress) throws Exception {
            if (ValvaZa.isDemoMode()) {
                return;
            }

            if (isDebug()) {
                System.out.println("***** Orders SYNCHRONIZE ALL: " + hostAddress + " *****");
            }

            try {
                // A new client per run, authenticated with the store id as text and the store
                // password.
                OrderClient orderClient =
                    new OrderClient(Long.toString(store.getId()), store.getPassword());
                orderClient.getOrdersByRemoteId(
                    hostAddress == null || hostAddress.equals("")? OrderClient.getUrl(store) : OrderClient.getUrl(hostAddress),
                        OrderManager.this,
                        store,
                        null,
                        ValvaZa.getTerminal());
            } catch (Exception e) {
                // The trace is printed here and the exception is rethrown, so the executor also
                // sees the run as failed.
                e.printStackTrace();
                throw e;
            }
        }
    };

    /**
     * Background task that checks every held order's master against the terminal network names
     * known to the store manager. The host name passed in is ignored.
     */
    protected TaskExecutor verifyOrderTaskExecutor = new TaskExecutor() {

        @Override
        public void workerRun(String hostName) throws Exception {

            if (ValvaZa.isDemoMode()) {
                return;
            }

            verifyOrders(storeManager.getTerminalNetworkNames());
        }

    };

    protected static final String filename = "orderManager.dat";

    /**
     * Names the worker so its thread can be told apart in dumps. The store is still null here.
     */
    public OrderManager() {
        taskExecutor.setName("OrderManagerTaskExecutor");
    }

    /**
     * The store must be set before initOrderManager, because loading compares each order's batch
     * id with the store's.
     */
    public OrderManager(Store s) {
        this();
        this.store = s;
    }

    /**
     * Order files are loaded first so that readExternal can look up the pending entries by remote
     * id. Entries whose order is not held are skipped.
     */
    public void initOrderManager() {
        getOrdersFromStorage();
        loadOrderManager();
    }

    /**
     * True when no announced remote change waits in orderQueue and the fetch executor has nothing
     * queued.
     */
    public boolean isOrdersSynchronized() {
        return orderQueue.isEmpty() && !taskExecutor.hasQueue();
    }

    /**
     * With USE_SYNCHRONIZE_ALL_ORDERS set, the store manager performs a full synchronisation and
     * its result is returned. Otherwise the local queues are checked, and while they are not empty
     * the status gets an error with the pending message, shown in a dialog when displayMessage is
     * true.
     */
    public boolean confirmIsOrdersSynchronized(boolean displayMessage, Status ps) {
        boolean bool = false;

        if (Boolean.parseBoolean(store.getParam("USE_SYNCHRONIZE_ALL_ORDERS"))) {
            bool = Manager.getStoreManager().synchronizeAllOrders(displayMessage, ps);
        } else {
            bool = isOrdersSynchronized();

            if (!bool) {
                ResourceBundle resource = ValvaZa.getResourceBundle();

                String message = resource.getString("ORDER_MANAGER_TASK_EXECUTOR_PENDING");

                if (displayMessage) {
                    OptionPane.showMessageDialog(ValvaZa.getInstance(), message,
                        new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getFontSize()),
                        new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getSystemButtonFontSize()),
                        resource.getString("ERROR"),
                        2,
                        40,
                        3);
                }

                ps.setError(true);
                ps.setMessage(message);
            }
        }

        return bool;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean bool) {
        this.debug = bool;
    }

    public ReentrantLock getLock() {
        return lock;
    }

    public ReentrantLock getOrderLock() {
        return orderLock;
    }

    public ObjectSafe getOrderSafe() {
        return orderSafe;
    }

    public CustomerOrder setOrder(CustomerOrder o) {
        return setOrder(o, true);
    }

    /**
     * Sets the working order under orderLock and the incoming order's read lock. A caller's stale
     * copy of a held order is swapped for the managed instance before cloning, so the working copy
     * starts from current data. Returns the new working order, which is a clone unless clone is
     * false, or null.
     */
    public CustomerOrder setOrder(CustomerOrder o, boolean clone) {
        CustomerOrder ret = null;
        ReentrantReadWriteLock.ReadLock readLock = null;

        orderLock.lock();

        try {
            if (o != null) {
                readLock = orderSafe.readLock(o.getRemoteId());
                readLock.lock();
            }

            try {
                // A different instance with a known remote id is replaced by the held one.
                // contains(o) compares the instance and contains(remoteId) compares the key.
                if (o != null && !contains(o) && contains(o.getRemoteId())) {
                    o = (CustomerOrder) getOrder(o.getRemoteId());

                    if (o == null) {
                        String msg = "CustomerOrder passed into setOrder was not found in the orderManager and is also not completely new";

                        System.out.println("***** OrderManager.setOrder FAILED: " + msg + " *****");
                        Manager.sendExceptionEmail(store.getExtendedName() + ": OrderManager.setOrder FAILED: " +
                            (ValvaZa.getTerminal() != null ? (ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")") : ""),
                            "",
                            new Exception(msg));
                        throw new RuntimeException(msg);
                    }
                }

                // Once lastOrderRemoteId has a value, it follows every switch away from a
                // different order. Before that it is first set only when the working order is
                // cleared. Example: working on A, then setOrder(null) stores A; later switching
                // from B to C stores B.
                if (lastOrderRemoteId != null) {
                    if (order != null && (o == null || !order.getRemoteId().equals(o.getRemoteId()))) {
                        lastOrderRemoteId = order.getRemoteId();
                    }
                } else if (o == null && order != null) {
                    lastOrderRemoteId = order.getRemoteId();
                }

                orderRemoteId = o == null ? "" : o.getRemoteId();
                // The clone keeps the managed instance apart from the screen's edits until
                // writeOrder merges them back.
                order = clone && o != null ? cloneOrder(o) : o;

                // make sure the cloned order's activitylogs are cleared
                if (clone && o != null) {
                    // writeOrder compares the working copy's log remote ids with the original's to
                    // detect new logs, and it re-adds the original's logs when it merges.
                    order.removeAllActivityLogs();
                }

                ret = order;
            } finally {
                if (readLock != null) {
                    readLock.unlock();
                }
            }
        } finally {
            orderLock.unlock();
        }

        return ret;
    }

    /**
     * Clears the working order's cache before handing it out.
     */
    public CustomerOrder getOrder() {
        orderLock.lock();

        try {
            if (order != null) {
                order.clearCache();
            }

            return order;
        } finally {
            orderLock.unlock();
        }
    }

    public String getOrderRemoteId() {
        orderLock.lock();

        try {
            return orderRemoteId;
        } finally {
            orderLock.unlock();
        }
    }

    public String getLastOrderRemoteId() {
        return lastOrderRemoteId;
    }

    /**
     * Decides under the order's write lock whether to refresh it from its master. It returns 3
     * without a remote call when the order has local changes to keep: new and mastered here, new
     * payments on a master order, or pending in the updated collections. Otherwise it returns the
     * server's answer for the order's date updated, and an answer of 1 removes the order here.
     * verifyOrders treats any result other than 1 as grounds to claim the order.
     */
    public int getOrder(CustomerOrder order) throws Exception {
        ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(order.getRemoteId());

        writeLock.lock();

        try {
            OrderClient orderClient =
                new OrderClient(Long.toString(store.getId()), store.getPassword());

            int ret = 0;

            if (order.isNew() && order.isMaster()) {
                ret = 3;
            } else if (order.containsNewPayments() && order.isMaster() || isUpdated(order)) {
                ret = 3;
            } else {
                ret = orderClient.getOrderByRemoteId(OrderClient.getUrl(store, order), this, store, order, order.getDateUpdated());

                if (ret == 1) {
                    removeOrder(order);
                }
            }

            return ret;
        } finally {
            writeLock.unlock();
        }
    }

    public boolean forceCallProcess() {
        return forceCallProcess;
    }

    /**
     * Written under lock, so a concurrent process pass and a reader see a consistent flag.
     */
    @Override
    public void setLastRunSuccessful(boolean bool) {
        lock.lock();

        try {
            lastRunSuccessful = bool;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean isUpdated() {
        return super.isUpdated() || paymentQueue.size() > 0;
    }

    public boolean isUpdated(boolean pendingMasterUpdatesOnly) {
        return isUpdated(null, pendingMasterUpdatesOnly);
    }

    /**
     * Scans updatedOrders, deletedOrders and the keys of the selection, discount and payment maps,
     * and stops at the first order that matches. Without a user and without the flag it falls back
     * to the overall check. Example: user U with pendingMasterUpdatesOnly true and a single
     * pending order owned by U that this terminal masters gives false, because master orders are
     * skipped.
     */
    public boolean isUpdated(User user, boolean pendingMasterUpdatesOnly) {
        if (user == null && !pendingMasterUpdatesOnly) {
            return isUpdated();
        }

        synchronized (collectionsLock) {
            boolean updated = false;

            Enumeration ordersEnum = updatedOrders.elements();
            CustomerOrder o = null;

            while (ordersEnum.hasMoreElements()) {
                o = (CustomerOrder) ordersEnum.nextElement();

                // With the flag set, orders mastered here do not count, so only pending changes on
                // orders mastered elsewhere are reported.
                if (pendingMasterUpdatesOnly && o.isMaster()) {
                    continue;
                }

                if (user == null || isAssociated(o, user)) {
                    updated = true;
                    break;
                }
            }

            if (!updated) {
                ordersEnum = deletedOrders.elements();

                while (ordersEnum.hasMoreElements()) {
                    o = (CustomerOrder) ordersEnum.nextElement();

                    if (pendingMasterUpdatesOnly && o.isMaster()) {
                        continue;
                    }

                    if (user == null || isAssociated(o, user)) {
                        updated = true;
                        break;
                    }
                }
            }

            if (!updated) {
                ordersEnum = deletedSelections.keys();

                while (ordersEnum.hasMoreElements()) {
                    o = (CustomerOrder) ordersEnum.nextElement();

                    if (pendingMasterUpdatesOnly && o.isMaster()) {
                        continue;
                    }

                    if (user == null || isAssociated(o, user)) {
                        updated = true;
                        break;
                    }
                }
            }

            if (!updated) {
                ordersEnum = updatedSelections.keys();

                while (ordersEnum.hasMoreElements()) {
                    o = (CustomerOrder) ordersEnum.nextElement();

                    if (pendingMasterUpdatesOnly && o.isMaster()) {
                        continue;
                    }

                    if (user == null || isAssociated(o, user)) {
                        updated = true;
                        break;
                    }
                }
            }

            if (!updated) {
                ordersEnum = deletedDiscounts.keys();

                while (ordersEnum.hasMoreElements()) {
                    o = (CustomerOrder) ordersEnum.nextElement();

                    if (pendingMasterUpdatesOnly && o.isMaster()) {
                        continue;
                    }

                    if (user == null || isAssociated(o, user)) {
                        updated = true;
                        break;
                    }
                }
            }

            if (!updated) {
                ordersEnum = updatedDiscounts.keys();

                while (ordersEnum.hasMoreElements()) {
                    o = (CustomerOrder) ordersEnum.nextElement();

                    if (pendingMasterUpdatesOnly && o.isMaster()) {
                        continue;
                    }

                    if (user == null || isAssociated(o, user)) {
                        updated = true;
                        break;
                    }
                }
            }

            if (!updated) {
                ordersEnum = payments.keys();

                while (ordersEnum.hasMoreElements()) {
                    o = (CustomerOrder) ordersEnum.nextElement();

                    if (pendingMasterUpdatesOnly && o.isMaster()) {
                        continue;
                    }

                    if (user == null || isAssociated(o, user)) {
                        updated = true;
                        break;
                    }
                }
            }

            return updated;
        }
    }

    /**
     * An order belongs to a user who owns it or who created any of its payments. Payments are
     * checked only when the owner does not match.
     */
    private boolean isAssociated(CustomerOrder o, User user) {
        boolean associated = false;

        if (o.getOwner() != null && o.getOwner().equals(user)) {
            associated = true;
        } else {
            Iterator iterator = o.getPayments().iterator();

            while (iterator.hasNext()) {
                com.valvaza.Payment p = (com.valvaza.Payment) iterator.next();

                if (p.getCreatedBy().equals(user)) {
                    associated = true;
                    break;
                }
            }
        }

        return associated;
    }

    public void setStoreManager(StoreManager storeManager) {
        this.storeManager = storeManager;
    }

    public StoreManager getStoreManager() {
        return storeManager;
    }

    public void setMenuManager(MenuManager menuManager) {
        this.menuManager = menuManager;
    }

    public MenuManager getMenuManager() {
        return menuManager;
    }

    /**
     * Builds an order created on this terminal. It gets a fresh sequence-based remote id, the
     * current batch, the tip and tax flags from store parameters, and mastership by this terminal.
     * Gratuity settings apply only with MODULE_GRATUITY and are parsed as integers, where a
     * missing parameter gives 0 and non-numeric text throws NumberFormatException. Registering
     * this manager on the serializer lets it observe the order's writes and deletes.
     */
    public CustomerOrder newOrder() {
        CustomerOrder o = new CustomerOrder(store);
        o.setLocalCreated();
        o.setRemoteId(generateOrderRemoteId(ValvaZa.getTerminal()));
        o.setBatchId(store.getBatchId());
        o.setTipAndGratuityAfterTax(Boolean.parseBoolean(store.getParam("TIP_AND_GRATUITY_AFTER_TAX")));
        o.setTipAndGratuityBeforeCompAndDisc(
            Boolean.parseBoolean(store.getParam("TIP_AND_GRATUITY_BEFORE_COMP_AND_DISC")));
        o.setMaster();
        o.setDateUpdated(new Date(1));
        o.setTaxOverride(Boolean.parseBoolean(store.getParam("TAX_OVERRIDE")));

        if (Boolean.parseBoolean(store.getParam("MODULE_GRATUITY"))) {
            o.setGratuityPercentage(
                store.getParam("GRATUITY") == null ? 0 : Integer.parseInt(store.getParam("GRATUITY")));
            o.setGratuityMinSeats(
                store.getParam("GRATUITY_MIN_SEATS") == null ? 0 : Integer.parseInt(store.getParam("GRATUITY_MIN_SEATS")));
        }

        o.getSerializer(Factory.getInstance()).addDeleteListener(this);
        o.getSerializer(Factory.getInstance()).addWriteListener(this);

        return o;
    }

    /**
     * Empty order meant to be filled from server data. The caller sets the master and remote id,
     * as processOrderQueue and the detail-change handler do.
     */
    public CustomerOrder newOrderFromServer() {
        CustomerOrder o = new CustomerOrder();
        o.setDateUpdated(new Date(1));
        o.getSerializer(Factory.getInstance()).addDeleteListener(this);
        o.getSerializer(Factory.getInstance()).addWriteListener(this);

        return o;
    }

    /**
     * Registers the selection's order as write listener before this manager, so the order hears of
     * the selection's writes. With generateRemoteId false the caller must supply the remote id, as
     * cloneSelection does when keeping ids.
     */
    public void initSelection(com.valvaza.MainSelection selection, boolean generateRemoteId) {
        selection.setLocalCreated();

        if (generateRemoteId) {
            selection.setRemoteId(StoreManager.generateRemoteId(ValvaZa.getTerminal()));
        }

        selection.getSerializer(Factory.getInstance()).addWriteListener(selection.getOrder());
        selection.getSerializer(Factory.getInstance()).addDeleteListener(this);

        selection.getSerializer(Factory.getInstance()).addWriteListener(this);
    }

    public CustomerOrderDiscount newDiscount(CustomerOrder order) {
        return newDiscount(order, true);
    }

    public CustomerOrderDiscount newDiscount(CustomerOrder order, boolean generateRemoteId) {
        CustomerOrderDiscount o = new CustomerOrderDiscount(order);

        return newDiscount(o, generateRemoteId);
    }

    public CustomerOrderDiscount newDiscount(CustomerOrderDiscount discount) {
        return newDiscount(discount, true);
    }

    /**
     * Same listener wiring as initSelection, applied to a discount. With generateRemoteId false
     * the existing remote id is kept.
     */
    public CustomerOrderDiscount newDiscount(CustomerOrderDiscount discount, boolean generateRemoteId) {
        if (generateRemoteId) {
            discount.setRemoteId(StoreManager.generateRemoteId(ValvaZa.getTerminal()));
        }

        discount.getSerializer(Factory.getInstance()).addWriteListener(discount.getOrder());
        discount.getSerializer(Factory.getInstance()).addDeleteListener(this);

        discount.getSerializer(Factory.getInstance()).addWriteListener(this);

        return discount;
    }

    public Payment newPayment(CustomerOrder order) {
        return newPayment(order, true);
    }

    /**
     * The payment is created against the order, and both the order and this manager listen to its
     * writes. clonePayment passes false because it copies the source's ids afterwards.
     */
    public Payment newPayment(CustomerOrder order, boolean generateRemoteId) {
        Payment payment = new Payment(order);

        if (generateRemoteId) {
            payment.setRemoteId(StoreManager.generateRemoteId(ValvaZa.getTerminal()));
        }

        payment.getSerializer(Factory.getInstance()).addWriteListener(order);
        payment.getSerializer(Factory.getInstance()).addDeleteListener(this);

        payment.getSerializer(Factory.getInstance()).addWriteListener(this);

        return payment;
    }

    /**
     * Looks the order up by database id. Lookup failures are printed and reported as not updated.
     */
    public boolean isUpdated(long id) {
        CustomerOrder o = null;

        try {
            o = (CustomerOrder) super.getOrder(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return o == null ? false : super.isUpdated(o);
    }

    /**
     * Same as the id variant but keyed by remote id; an unknown order gives false.
     */
    public boolean isUpdated(String remoteId) {
        CustomerOrder o = null;

        try {
            o = (CustomerOrder) super.getOrder(remoteId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return o == null ? false : super.isUpdated(o);
    }

    public CustomerOrder writeOrder(CustomerOrder order, OrderBackupManager orderBackupManager, User user, boolean fireEvent) throws Exception {
        return writeOrder(order, orderBackupManager, user, fireEvent, true);
    }


	/**
	 * Merges a screen's working copy back into the held order. Under the order's write lock and
	 * collectionsLock it carries ids and versions from the held instance, writes only what changed
	 * according to orderBackupManager, applies deletions, and then either swaps the working copy
	 * in as the managed instance or, when nothing changed, releases it and returns the held one.
	 * With setLastUpdated false, last-updated stamps are left as the caller set them, as
	 * mergeOrders does. After unlocking, changed state is saved and a process pass is queued.
	 */
	@SuppressWarnings("unchecked")
	public CustomerOrder writeOrder(CustomerOrder order, OrderBackupManager orderBackupManager, User user, boolean fireEvent, boolean setLastUpdated) throws Exception {
		boolean save = false;
		CustomerOrder originalOrder = null;
		Vector updatedSels = null;
		Vector updatedDiscs = null;

		ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(order.getRemoteId());
		order.clearCache();
		writeLock.lock();
		try {
			synchronized (collectionsLock) {
				boolean orderUpdated = false;
				// A working copy whose instance is the held order itself is treated like a
				// brand-new order below.
				originalOrder = (CustomerOrder) getOrder(order.getRemoteId());
				updatedSels = (originalOrder==null ? null : (Vector) updatedSelections.get(originalOrder));
				updatedDiscs = (originalOrder==null ? null : (Vector) updatedDiscounts.get(originalOrder));

				boolean orderPropertiesUpdated = orderBackupManager.isUpdated(order,false,false,true,true,true);
				
				boolean moduleLoyalty = Boolean.parseBoolean(store.getParam("MODULE_LOYALTY"));
				
				if (originalOrder==order)
					originalOrder = null;
				else if (originalOrder!=null) {
					// The copy inherits the server-side id, version and date so that its writes
					// update the existing record rather than creating a new one.
					order.setId(originalOrder.getId());
					if (setLastUpdated)
						order.setLastUpdated(originalOrder.getLastUpdated());
					order.setVersion(originalOrder.getVersion());
					order.setDateUpdated(originalOrder.getDateUpdated());
					
					// The customer's balance is first taken back to the state before this order,
					// and the last step re-adds the new order's points. Example: balance 100,
					// original earns 10 and redeems 4, giving 100 - 10 + 4 = 94; the edited order
					// earns 12 and redeems 4, giving 94 + 12 - 4 = 102. A separate customer
					// instance with the same id is adjusted the same way.
					if (moduleLoyalty && originalOrder.getCustomer()!=null) {
						int points = store.getLoyalty().getPoints(originalOrder);
						int pointsRedeemed = store.getLoyalty().getPointsRedeemed(originalOrder);
						originalOrder.getCustomer().setLoyaltyPoints(store, originalOrder.getCustomer().getLoyaltyPoints(store)-points+pointsRedeemed);
						if (order.getCustomer()!=null && (order.getCustomer().getId()==originalOrder.getCustomer().getId())) {
							if (order.getCustomer()!=originalOrder.getCustomer())
								order.getCustomer().setLoyaltyPoints(store, order.getCustomer().getLoyaltyPoints(store)-points+pointsRedeemed);
						}
					}
				}

				if (Boolean.parseBoolean(store.getParam("ANNOUNCER_SET_HOLD_BASED_ON_PREP_TIMES")))
					order.setHoldBasedOnPrepTimes();
				
				// The order record is written when it is new, already pending as updated, or
				// changed in its own properties according to the backup. Its last-updated stamp
				// moves only for new or property-changed orders.
				if (originalOrder==null || (updatedOrders!=null && updatedOrders.contains(originalOrder)) || orderPropertiesUpdated) {
					if (setLastUpdated && (originalOrder==null || orderPropertiesUpdated))
						order.setLastUpdated();
					order.getSerializer(Factory.getInstance()).write();
					orderUpdated = true;
				}
				// Each selection takes the held selection's id and stamp, and it is written when
				// it was already pending or the backup reports changes. The user is recorded as
				// its changer before the write.
				for (com.valvaza.MainSelection selection : order.getSelections()) {
					com.valvaza.MainSelection originalSelection = (originalOrder==null ? null : (com.valvaza.MainSelection) originalOrder.getSelection(selection.getRemoteId()));
					boolean selectionPropertiesUpdated = orderBackupManager.isUpdated(selection,true,true,true,true,true,true,true,true,true);
					if (originalSelection!=null) {
						if (setLastUpdated)
							selection.setLastUpdated(originalSelection.getLastUpdated());
						if (selection instanceof SettableId)
							((SettableId) selection).setId(originalSelection.getId());						
					}
					if ((updatedSels!=null && originalSelection!=null && updatedSels.contains(originalSelection)) || selectionPropertiesUpdated) {
						if (setLastUpdated && selectionPropertiesUpdated)
							selection.setLastUpdated();
						selection.setChangedBy(user);
						selection.getSerializer(Factory.getInstance()).write();
						orderUpdated = true;
					}
				}
				// Discounts follow the same rule as selections: ids and stamps are carried over,
				// and a write happens only when pending or changed.
				for (com.valvaza.CustomerOrderDiscount discount : order.getDiscounts()) {
					CustomerOrderDiscount originalDiscount = (CustomerOrderDiscount) (originalOrder==null ? null : originalOrder.getDiscount(discount.getRemoteId()));
					boolean discountPropertiesUpdated = orderBackupManager.isUpdated((CustomerOrderDiscount) discount);
					if (originalDiscount!=null) {
						if (setLastUpdated)
							discount.setLastUpdated(originalDiscount.getLastUpdated());
						((CustomerOrderDiscount) discount).setId(originalDiscount.getId());
					}
					if ((updatedDiscs!=null && originalDiscount!=null && updatedDiscs.contains(originalDiscount)) || discountPropertiesUpdated) {
						if (setLastUpdated && discountPropertiesUpdated)
							discount.setLastUpdated();
						discount.getSerializer(Factory.getInstance()).write();
						orderUpdated = true;
					}
				}
				// Payments only take over ids and stamps here. They are written by writePayment or
				// addPayment, or cloned further down when the copy lacks them.
				for (com.valvaza.Payment payment : order.getPayments()) {
					Payment originalPayment = (Payment) (originalOrder==null ? null : originalOrder.getPayment(payment.getRemoteId()));
					if (originalPayment!=null) {
						if (setLastUpdated)
							payment.setLastUpdated(originalPayment.getLastUpdated());
						((Payment) payment).setId(originalPayment.getId());
					}
				}
				// Selections the backup saw removed from the working copy are deleted. When the
				// held order still has that selection, that instance is detached and deleted
				// instead of the copy's.
				Enumeration deletedSelectionEnum = orderBackupManager.getDeletedMainSelections(order);
				while (deletedSelectionEnum.hasMoreElements()) {
					com.valvaza.MainSelection selection = (com.valvaza.MainSelection) deletedSelectionEnum.nextElement();
					try {
						selection.setChangedBy(user);
						// the held order's own copy goes, which that order holds (and vetoes) until now
						com.valvaza.MainSelection held = originalOrder == null ? null : (com.valvaza.MainSelection) originalOrder.getSelection(selection.getRemoteId());
						if (held != null) {
							originalOrder.remove(held);
							selection = held;
						}
						selection.getSerializer(Factory.getInstance()).delete();
						orderUpdated = true;
					}
					catch (DeleteVetoException dve) {
						dve.printStackTrace();
						Terminal terminal = ValvaZa.getTerminal();
						EmailManager emailManager = Manager.getEmailManager();
						System.out.println();
						System.out.println("************ DeleteVetoException ************");
						System.out.println("************ Current Order ************");
						System.out.println();
						order.print(ValvaZa.getResourceBundle(),store,this,System.out,"US",false,true);
						System.out.println("************************************************");
						Enumeration ordersEnum = getOrders();
						while (ordersEnum.hasMoreElements()) {
							CustomerOrder o = (CustomerOrder) ordersEnum.nextElement();
							if (o.contains(selection)) {
								System.out.println();
								o.print(ValvaZa.getResourceBundle(),store,this,System.out,"US",false,true);
							}
						}
						System.out.println("************************************************");
						System.out.println();
						if (terminal!=null && emailManager!=null) {
							emailManager.addEmail(Configuration.getExceptionEmail(), "", "", store.getExtendedName()+": DeleteVetoException on terminal: "+terminal.getName()+" (ID: "+terminal.getId()+")", "Log will be automatically send to the server");
							terminal.setRetrieveLog(true);
						}
						order.setDateUpdated(new Date(0));
					}
				}		
				
				// Removed discounts are deleted the same way, with the same veto handling.
				Enumeration deletedDiscountEnum = orderBackupManager.getDeletedDiscounts(order);
				while (deletedDiscountEnum.hasMoreElements()) {
					CustomerOrderDiscount discount = (CustomerOrderDiscount) deletedDiscountEnum.nextElement();
					try {
						discount.getSerializer(Factory.getInstance()).delete();
						orderUpdated = true;
					}
					catch (DeleteVetoException dve) {
						dve.printStackTrace();
						Terminal terminal = ValvaZa.getTerminal();
						EmailManager emailManager = Manager.getEmailManager();
						System.out.println();
						System.out.println("************ DeleteVetoException ************");
						System.out.println("************ Current Order ************");
						System.out.println();
						order.print(ValvaZa.getResourceBundle(),store,this,System.out,"US",false,true);
						System.out.println("************************************************");
						Enumeration ordersEnum = getOrders();
						while (ordersEnum.hasMoreElements()) {
							CustomerOrder o = (CustomerOrder) ordersEnum.nextElement();
							if (o.contains(discount)) {
								System.out.println();
								o.print(ValvaZa.getResourceBundle(),store,this,System.out,"US",false,true);
							}
						}
						System.out.println("************************************************");
						System.out.println();
						if (terminal!=null && emailManager!=null) {
							emailManager.addEmail(Configuration.getExceptionEmail(), "", "", store.getExtendedName()+": DeleteVetoException on terminal: "+terminal.getName()+" (ID: "+terminal.getId()+")", "Log will be automatically send to the server");
							terminal.setRetrieveLog(true);
						}
						order.setDateUpdated(new Date(0));
					}
				}				
				
				//Check activity logs
				Vector logsRemoteIds = new Vector();
				// Any log present in the copy but not in the held order is new and forces a write
				// of the order record.
				Enumeration logEnum = order.getActivityLogs();
				while (logEnum.hasMoreElements())
					logsRemoteIds.addElement(((OrderActivityLog) logEnum.nextElement()).getRemoteId());
				if (originalOrder!=null) {
					Enumeration originalLogEnum = originalOrder.getActivityLogs();
					while (originalLogEnum.hasMoreElements())
						logsRemoteIds.remove(((OrderActivityLog) originalLogEnum.nextElement()).getRemoteId());
				}
				if (logsRemoteIds.size()>0) {
					order.getSerializer(Factory.getInstance()).write();
					orderUpdated = true;
				}
				// Once anything was written, the version is stamped by this terminal. setVersion's
				// result is recorded as wasMaster on the merged order.
				if (orderUpdated) {
					boolean setVersion = order.setVersion(ValvaZa.getTerminal());
					if (originalOrder!=null) {
						// Deletions still pending on the held instance are replayed against the
						// new instance, because the held instance is about to be removed from the
						// manager.
						Vector deletedSels = (Vector) deletedSelections.get(originalOrder);
						if (deletedSels!=null) {
							Enumeration deletedSelsEnum = deletedSels.elements();
							while (deletedSelsEnum.hasMoreElements()) {
								com.valvaza.MainSelection selection = (com.valvaza.MainSelection) deletedSelsEnum.nextElement();
								selection.setOrder(order);
								selection.setParent(order);
								selection.getSerializer(Factory.getInstance()).delete();
							}
						}
						Vector deletedDiscs = (Vector) deletedDiscounts.get(originalOrder);
						if (deletedDiscs!=null) {
							Enumeration deletedDiscsEnum = deletedDiscs.elements();
							while (deletedDiscsEnum.hasMoreElements()) {
								CustomerOrderDiscount discount = (CustomerOrderDiscount) deletedDiscsEnum.nextElement();
								discount.setOrder(order);
								discount.getSerializer(Factory.getInstance()).delete();
							}
						}
						// Payments still queued for sending on the held instance are rewritten
						// through the copy's matching payments, so the pending entries follow the
						// new instance.
						Vector ps = (Vector) payments.get(originalOrder);
						if (ps!=null) {
							Enumeration paymentEnum = ps.elements();
							while (paymentEnum.hasMoreElements()) {
								Payment originalPayment = (Payment) paymentEnum.nextElement();
								Payment payment = (Payment) order.getPayment(originalPayment.getRemoteId());
								if (payment!=null)
									payment.getSerializer(Factory.getInstance()).write();
							}
						}

						// Payments the copy lacks are cloned in from the held order, so a payment
						// added elsewhere during editing is kept.
						for (com.valvaza.Payment originalPayment : originalOrder.getPayments()) {
							Payment payment = (Payment) order.getPayment(originalPayment.getRemoteId());
							if (payment==null) {
								payment = clonePayment(order,(Payment) originalPayment);
								payment.getSerializer(Factory.getInstance()).write();
							}
						}
						// The held order's logs and rules are merged into the copy. An existing
						// rule receives the held rule's parameters, and a missing one is cloned.
						Enumeration originalLogs = originalOrder.getActivityLogs();
						while (originalLogs.hasMoreElements())
							order.add((OrderActivityLog) originalLogs.nextElement());
						for (Rule r : originalOrder.getRules()) {
							Rule rule = order.getRule(r.getName());
							if (rule==null)
								rule = r.cloneRule();
							else {
								for (String key : r.getParamKeys()) {
									rule.addParam(key,r.getParam(key));
								}
							}
							order.add(rule);
						}
						order.setMaster(originalOrder.getMaster());
						order.setWasMaster(originalOrder.wasMaster()||setVersion);
						// The held instance leaves the manager and the copy becomes the managed
						// order, stored and announced by addOrder.
						removeOrder(originalOrder);
						// A closed order that still owes money is reopened and rewritten before it
						// is added.
						if (order.isClosed() && order.getBalanceDue()!=0) {
							order.reOpen();
							order.getSerializer(Factory.getInstance()).write();
						}
						addOrder(order,fireEvent);
					}
					else {
						order.setWasMaster(setVersion);
						if (order.isClosed() && order.getBalanceDue()!=0) {
							order.reOpen();
							order.getSerializer(Factory.getInstance()).write();
						}
						// A brand-new order is stored. The multicast event is sent only when
						// fireEvent is true, while listeners are told in every case.
						storeOrder(order);
						if (fireEvent)
							fireEvent(order);
						fireChange(order);
					}
					save = true;
				}
				else if (originalOrder!=null) {
					// Nothing changed, so the working copy is discarded and the caller gets the
					// held instance back.
					order.release();
					order = originalOrder;
				}
				
				if (moduleLoyalty && order.getCustomer()!=null) {
					order.getCustomer().setLoyaltyPoints(store, order.getCustomer().getLoyaltyPoints(store)+store.getLoyalty().getPoints(order)-store.getLoyalty().getPointsRedeemed(order));
				}			
				
			}
		}
		finally {
			writeLock.unlock();
		}
		if (save)
			saveOrderManager();
		processLater();
		return order;
	}

	public CustomerOrder writePayment(Payment payment) throws Exception {
		Vector p = new Vector();
		p.addElement(payment);
		return writePayment(p, true);
	}

	public CustomerOrder writePayment(Vector payments) throws Exception {
		return writePayment(payments, true);
	}

	public CustomerOrder writePayment(Payment payment, boolean setLastUpdated) throws Exception {
		Vector p = new Vector();
		p.addElement(payment);
		return writePayment(p, setLastUpdated);
	}

	/**
	 * Writes payments that all belong to the first payment's order, whose write lock is taken. The
	 * order must be held by this manager. Copies from a different instance are folded into the
	 * held order's matching payment, or cloned when it has none, and the passed payment is
	 * released. An empty vector does nothing and returns null.
	 */
	public CustomerOrder writePayment(Vector payments, boolean setLastUpdated) throws Exception {
		CustomerOrder originalOrder = null;
		if (payments.size()>0) {
			CustomerOrder o = (CustomerOrder) ((Payment) payments.elementAt(0)).getOrder();
			ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(o.getRemoteId());
			writeLock.lock();
			try {
				originalOrder = (CustomerOrder) getOrder(o.getRemoteId());
				Enumeration paymentEnum = payments.elements();
				while (paymentEnum.hasMoreElements()) {
					Payment p = (Payment) paymentEnum.nextElement();
					Payment payment = p;
					if (originalOrder!=o) {
						Payment originalPayment = (Payment) originalOrder.getPayment(p.getRemoteId());
						if (originalPayment==null) {
							payment = clonePayment(originalOrder,p);
						}
						else {
							payment = originalPayment;
							copyPaymentProperties(payment,p,true);
						}
						//remove old payment
						p.release();
					}
					if (setLastUpdated)
						payment.setLastUpdated();
					payment.getSerializer(Factory.getInstance()).write();
				}
				if (originalOrder!=o)
					o.release();
				// Taking the version marks this terminal as a former master, matching writeOrder.
				if (originalOrder.setVersion(ValvaZa.getTerminal()))
					originalOrder.setWasMaster(true);
				storeOrder(originalOrder);
				fireEvent(originalOrder);
				fireChange(originalOrder);
			}
			finally {
				writeLock.unlock();
			}
			saveOrderManager();
			processLater();
		}
		return originalOrder;
	}

	public CustomerOrder cloneOrder(CustomerOrder order) {
		return cloneOrder(order,true,true,true,true,true);
	}

	/**
	 * Taxes are copied first because cloneSelection resolves each tax by name on the clone's
	 * order. Without ids the clone gets a new remote id and creation time, which splitOrderBySeats
	 * relies on. Exceptions from adding a cloned payment are swallowed, leaving that payment out
	 * of the clone.
	 */
	public CustomerOrder cloneOrder(CustomerOrder order, boolean includingIds, boolean includingSelections, boolean includingDiscounts, boolean includingPayments, boolean includingRules) {
		CustomerOrder clone = (CustomerOrder) newOrderFromServer();
		for (com.valvaza.CustomerOrderTax tax : order.getTaxes()) {
			clone.add((CustomerOrderTax) tax.clone());
		}
		if (includingIds) {
			clone.setId(order.getId());
			clone.setRemoteId(order.getRemoteId());
			clone.setLocalCreated(order.getLocalCreated());
			clone.setExtOrderId(order.getExtOrderId());
		}
		else {
			clone.setRemoteId(generateOrderRemoteId(ValvaZa.getTerminal()));
			clone.setLocalCreated();
		}
		copyOrderProperties(clone,order);
		if (includingSelections) {
			for (com.valvaza.MainSelection s : order.getSelections()) {
				com.valvaza.MainSelection sel = cloneSelection(clone, s, includingIds);
				clone.add(sel);
			}
		}
		if (includingDiscounts) {
			for (com.valvaza.CustomerOrderDiscount discount : order.getDiscounts()) {
				CustomerOrderDiscount disc = (CustomerOrderDiscount) cloneDiscount(clone,(CustomerOrderDiscount) discount,includingIds);
				clone.add(disc);
			}
		}
		if (includingPayments) {
			for (com.valvaza.Payment payment : order.getPayments()) {
				Payment p = clonePayment(clone,(Payment) payment);
				try {
					clone.add(p);
				}
				catch (Exception e) {
				}
			}
		}
		if (includingRules) {
			for (Rule rule : order.getRules()) {
				Rule r = cloneRule(clone,rule);
				clone.add(r);
			}
		}
		return clone;
	}

	/**
	 * Copies header fields, a fresh customer copy carrying the same id, and a shallow clone of the
	 * activity log table. Close state is mirrored: a closed source sets the close date, and an
	 * open source reopens a closed destination. A failure to set the close date is printed and the
	 * remaining fields are still copied.
	 */
	public void copyOrderProperties(CustomerOrder destination, CustomerOrder source) {
		destination.setName(source.getName());
		destination.setDescription(source.getDescription());
		destination.setMaster(source.getMaster());
		destination.setWasMaster(source.wasMaster());
		destination.setBatchId(source.getBatchId());
		destination.setServer(source.getServer(),true);
		destination.setDriver(source.getDriver());
		destination.setDriverAssignedDate(source.getDriverAssignedDate());
		destination.setType(source.getType());
		destination.setSeats(source.getSeats());
		destination.setPhoneNumber(source.getPhoneNumber());
		destination.setAddress(source.getAddress());
		destination.setCity(source.getCity());
		destination.setState(source.getState());
		destination.setPostalCode(source.getPostalCode());
		destination.setTerminal(source.getTerminal());
		destination.setArea(source.getArea());
		destination.setAreaLocation(source.getAreaLocation());
		destination.setFloatingLocationX(source.getFloatingLocationX());
		destination.setFloatingLocationY(source.getFloatingLocationY());
		if (source.getCustomer()!=null) {
			Customer customer = new Customer(source.getCustomer().getId());
			copyCustomerProperties(customer,(Customer) source.getCustomer());
			destination.setCustomer(customer);
		}
		else
			destination.setCustomer(null);
		destination.setGratuityPercentage(source.getGratuityPercentage());
		destination.setGratuityMinSeats(source.getGratuityMinSeats());
		destination.setQuickSale(source.isQuickSale());
		destination.setTaxOverride(source.isTaxOverride());
		destination.setDateUpdated(source.getDateUpdated());
		destination.setLastUpdated(source.getLastUpdated());
		destination.setVersion(source.getVersion());
		destination.setDummy(source.isDummy());
		destination.activityLogs = (Hashtable) source.activityLogs.clone();
		if (source.getCloseDate()!=null) {
			try {
				destination.setCloseDate(source.getCloseDate());
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			if (destination.getCloseDate()!=null)
				destination.reOpen();
		}
		destination.setClearedDate(source.getClearedDate());
		destination.setLastPrinted(source.getLastPrinted());
		destination.setTipAndGratuityAfterTax(source.isTipAndGratuityAfterTax());
		destination.setTipAndGratuityBeforeCompAndDisc(source.isTipAndGratuityBeforeCompAndDisc());
	}

	/**
	 * Store-scoped customer values such as card data, comp percentage and loyalty points are read
	 * and written for this manager's store, so only that store's values are copied. Comps are
	 * added on top of any comps the clone already has.
	 */
	public void copyCustomerProperties(Customer clone, Customer customer) {
		clone.setName(customer.getName());
		clone.setDescription(customer.getDescription());
		clone.setTitle(customer.getTitle());
		clone.setFirstName(customer.getFirstName());
		clone.setMiddleInitial(customer.getMiddleInitial());
		clone.setLastName(customer.getLastName());
		clone.setEmailAddress(customer.getEmailAddress());
		clone.setHomeNumber(customer.getHomeNumber());
		clone.setCellNumber(customer.getCellNumber());
		clone.setDateOfBirth(customer.getDateOfBirth());
		clone.setAddress(customer.getAddress());
		clone.setCity(customer.getCity());
		clone.setState(customer.getState());
		clone.setPostalCode(customer.getPostalCode());
		clone.setLatitude(customer.getLatitude());
		clone.setLongitude(customer.getLongitude());
		clone.setPassword(customer.getPassword());
		clone.setTrack1(store,customer.getTrack1(store));
		clone.setTrack2(store,customer.getTrack2(store));
		clone.setTrack3(store,customer.getTrack3(store));
		clone.setCardNumber(store,customer.getCardNumber(store));
		clone.setNetOn(store,customer.getNetOn(store));
		clone.setDrivingDirections(store,customer.getDrivingDirections(store));
		clone.setCompPercentage(store,customer.getCompPercentage(store));
		clone.setOrders(store,customer.getOrders(store));
		clone.setDateCreated(customer.getDateCreated());
		clone.setMessage(store,customer.getMessage(store));
		clone.setLoyaltyPoints(store,customer.getLoyaltyPoints(store));
		clone.setFacebookUsername(customer.getFacebookUsername());
		clone.setFacebookUid(customer.getFacebookUid());
		Enumeration compsEnum = customer.getComps(store);
		while (compsEnum.hasMoreElements())
			clone.add(store,(Comp) compsEnum.nextElement());
	}

	public com.valvaza.MainSelection cloneSelection(CustomerOrder order, com.valvaza.MainSelection selection, boolean includingIds) {
		return this.cloneSelection(order, selection, includingIds, false);
	}

/**
 * Builds a copy of a main selection for the given order, including sides, exemptions and combo
 * members. Without ids, fresh remote ids come from initSelection. With
 * moveRemoteIdsToReferenceNumber, each copy records its source remote id as reference number,
 * which mergeOrders and splitOrderBySeats use to tie copies to their origin.
 */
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

      // The listener wiring is done before the copy steps, and with includingIds the generated id
      // is skipped and overwritten just below.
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
        clone.setReferenceNumber(selection.getRemoteId());
      }

      Enumeration defaultSidesEnum = selection.getDefaultSides();

      while (defaultSidesEnum.hasMoreElements())
        clone.addDefaultSide((Recipe)defaultSidesEnum.nextElement());

      Enumeration taxesEnum = selection.getExemptions();

      // Exemptions are rebound to the target order's tax of the same name.
      while (taxesEnum.hasMoreElements())
        clone.add(order.getTax(((CustomerOrderTax)taxesEnum.nextElement()).getName()));

      taxesEnum = selection.getDefaultExemptions();

      while (taxesEnum.hasMoreElements())
        clone.addDefault(order.getTax(((CustomerOrderTax)taxesEnum.nextElement()).getName()));

      // Each side becomes a new SideSelection on the target order. Its counts are set on the side
      // entry the clone creates when the side is added, so they must be copied after clone.add(c).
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
        	c.setRemoteId(StoreManager.generateRemoteId(ValvaZa.getTerminal()));
          c.setLocalCreated();
        }

        if (moveRemoteIdsToReferenceNumber)
        {
          c.setReferenceNumber(side.getSelection().getRemoteId());
        }

        clone.add(c);

        com.valvaza.MainSelection.Side clonedSide = clone.getSide(c);
        clonedSide.setDefaultCount(side.getDefaultCount());
        clonedSide.setExtraCount(side.getExtraCount());
      }

  		// Combo members are cloned recursively with the same flags and added to the combo clone.
  		if (selection instanceof ComboSelection)
      {
        ((ComboSelection)clone).setComboItem(((ComboSelection)selection).getComboItem());

        for (com.valvaza.MainSelection m : ((ComboSelection)selection).getSelections())
        {
          com.valvaza.MainSelection c = cloneSelection(order, m, includingIds, moveRemoteIdsToReferenceNumber);
          ((ComboSelection)clone).add(c);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // The email subject uses the store from ValvaZa, not this manager's store field.
      Manager.sendExceptionEmail(ValvaZa.getStore().getName() + ": cloneSelection: " + (ValvaZa.getTerminal() != null ? ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")" : ""), "", e);
    }

    return clone;
  }

  /**
   * Copies a selection's pricing and modification state onto an existing selection. Tax amounts
   * are matched by tax name on the clone's own order, and taxes that order lacks are skipped, so
   * the clone must already belong to its target order.
   */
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

      // Change types 1 and 2 remove the ingredient, differing in the flag passed. Types 3 and 4
      // add it quantity times. Example: type 3 with quantity 2 makes two add calls. When the
      // change's recipe is the clone's own recipe, the ingredient is added with a flag that is
      // true for type 4; otherwise the change's recipe is added at its charge.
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
        if (tax != null)
          clone.addTaxAmount(tax, change.getTaxAmount(t).longValue());
      }
    }

    // Each preparation charge is added with its amount, and then its per-tax amounts are added
    // against the same preparation.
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

  /**
   * newDiscount draws a fresh remote id only when ids are not kept. When they are kept,
   * copyDiscountProperties overwrites id and remote id with the source's.
   */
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

  /**
   * Builds the rule through its public no-argument constructor, then copies the name and
   * parameters. A failing construction is only printed.
   */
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

  /**
   * Parameters are added one by one, so keys the destination already holds are passed to addParam
   * again with the source's value.
   */
  public void copyRuleProperties(Rule destination, Rule source)
  {
    destination.setName(source.getName());

    for (String t : source.getParamKeys())
    {
      destination.addParam(t, source.getParam(t));
    }
  }

  /**
   * The clone is attached to the given order and keeps the source's id and remote id, so it stands
   * for the same payment on the server.
   */
  public Payment clonePayment(CustomerOrder order, Payment payment)
  {
    Payment p = newPayment(order, false);

    copyPaymentProperties(p, payment, true);

    return p;
  }

  /**
   * Copies payment, card and processor fields. The ids move only when includingIds is set, and the
   * last-updated stamp is copied in every case.
   */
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

	/**
	 * Saves the order to its own file. This happens only when it is new or its id is managed here,
	 * and never in demo mode. A missing server is mailed but does not stop the save. When saving
	 * fails the file is deleted, and the integration manager is notified whether or not the save
	 * worked.
	 */
	public void storeOrder(CustomerOrder order)
	{
    if (!ValvaZa.isDemoMode())
    {
      if (order.getServer() == null)
      {
        Manager.sendExceptionEmail(store.getExtendedName() + ": storeOrder server == null: " + (ValvaZa.getTerminal() != null ? ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")" : ""), "", new Exception("storeOrder server == null"));
      }

      try
      {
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

	/**
	 * Registers an order under its write lock. A non-new order from an earlier batch is removed
	 * instead. Example: order batch 41 with store batch 42 is dropped, while a new order from
	 * batch 41 is kept. The indexes are updated only when the instance is not already in orders,
	 * and then a master order's new parts are written. storeOrder, fireEvent and fireChange
	 * control persistence and announcements.
	 */
	public void addOrder(CustomerOrder order, boolean fireEvent, boolean fireChange, boolean storeOrder)
	{
    ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(order.getRemoteId());

    writeLock.lock();

    try
    {
      if (!order.isNew() && order.getBatchId() < store.getBatchId())
      {
        removeOrder(order);
        return;
      }

      boolean found = true;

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

        // Veto listeners let this manager refuse deletes of parts of an order it holds.
        order.getSerializer(Factory.getInstance()).addDeleteVetoListener(this);

        // Only the master writes new records. For a non-master order the master terminal creates
        // them.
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

  /**
   * Applies a payment that arrived for an order. If the order's write lock is free within the
   * timeout, the payment is written at once. Otherwise it is parked in paymentQueue with a veto
   * listener and retried by processPaymentQueue. Only a payment written directly triggers a save
   * of the manager state.
   */
  public void addPayment(Payment payment) throws Exception
  {
    boolean save = false;
    CustomerOrder o = (CustomerOrder)payment.getOrder();

    ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(o.getRemoteId());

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
            // An existing payment takes only processor results and amount fields from the incoming
            // one. Card data and creator are kept as held.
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
            // A payment the held order lacks is cloned onto it with the incoming ids.
            Payment p = clonePayment(originalOrder, payment);
            p.getSerializer(Factory.getInstance()).write();
          }

          storeOrder(originalOrder);
          // The incoming copy is released once its data lives in the held order.
          payment.release();

          fireEvent(originalOrder);
          fireChange(originalOrder);
        }
        else // order not held here, or held as this very instance: write only the payment
        {
          if (originalOrder == null) // not held here: mark it as a dummy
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
        if (!paymentQueue.contains(payment))
        {
          paymentQueue.addElement(payment);
          payment.getSerializer(Factory.getInstance()).addDeleteVetoListener(this);
        }
      }
    }

    if (save)
      saveOrderManager();
  }

  /**
   * Resolves the id to a remote id, then re-reads the order under that write lock because another
   * thread may have replaced the instance. Exceptions are swallowed.
   */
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

  /**
   * The lookup happens after locking, so the removed instance is the one current under the lock.
   */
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

	/**
	 * Removes the order from the base collections, both queues and its file. The lock is
	 * reentrant, so callers that already hold it can call this.
	 */
	protected void removeOrder(CustomerOrder order)
	{
    ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(order.getRemoteId());

    writeLock.lock();
    try
    {
      super.removeOrder(order);

      orderQueue.remove(order.getRemoteId());
      failureQueue.remove(order.getRemoteId());

      Storage.deleteObject(order.getFilename());
    }
    finally
    {
      writeLock.unlock();
    }
	}
  
  /**
   * Periodic job: a gateway check that is full on one call in ten, then a full synchronisation
   * pass, then an executor backlog check.
   */
  public void doTask() throws Exception
  {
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

	/**
	 * One background pass in a fixed sequence: incoming fetches and parked payments first, then
	 * new orders so their records exist before payments and edits are sent, and deleted orders
	 * last. Thread.yield between steps gives other threads a turn. A master failure recorded
	 * during the pass is thrown once the pass ends and is then cleared.
	 */
	public void synchronizeOrders() throws Exception
	{
    if (!ValvaZa.isDemoMode())
    {
      boolean exception = false;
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
        // A failing XML-RPC call keeps forceCallProcess set only if the message names
        // StoreNotOpenException.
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


	/**
	 * Same sequence as synchronizeOrders without yielding. It also records lastRunSuccessful, and
	 * a store-not-open message is shown in a dialog. The working order is skipped unless
	 * forceWorkingOrder is true.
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
				if (!exception) forceCallProcess = false;
			}
			if (masterOrderException != null) throw masterOrderException;
		}
	}

	/**
	 * Runs count passes back to back. An exception ends the remaining passes.
	 */
	public void process(int count, boolean forceWorkingOrder) throws Exception, MalformedURLException, IOException, XmlRpcException
	{
		for (int i=0; i<count; i++)
		{
			process(forceWorkingOrder);
		}
	}

	/**
	 * Sends an order's pending changes to its master. Nothing is sent while payments for the order
	 * are still pending, so payments reach the server first. A non-master order whose master
	 * proves unreachable is claimed before sending. Returns true only when the server accepted the
	 * write.
	 */
	private boolean modifyOrder(CustomerOrder order, TreeSet<String> setMasterIPs)
	{
		boolean clean = false;

		if (!hasPaymentsPending(order))
		{
			boolean isMaster = order.isMaster();
			if (!isMaster && setMaster(order, setMasterIPs)) order.setMaster(); // @must not call order.isMaster()

			// A new master order is sent by processOrders, and after a master failure the
			// remaining master orders wait. Orders mastered elsewhere are sent in either case.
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
					// An order in use elsewhere is not counted as a failure, but for a master
					// order it still stops the pass.
					if (getPosOrderInUseException(xe) == -1) processFailure(order);
					if (isMaster) masterOrderException = xe;
				}
			}
		}

		return clean;
	}

	/**
	 * Drops the order from every pending order, selection and discount collection, while its
	 * pending payments stay. If the order is no longer held it is removed completely.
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

	/**
	 * Drops one sent payment. The order's key goes once its list is empty, so payments.keys()
	 * lists only orders with work left.
	 */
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
					if (p.isEmpty()) payments.remove(order);
				}
			}
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Decides whether to claim an order mastered elsewhere whose version was taken by this
	 * terminal. It claims when the master host does not answer within 5 seconds. Unreachable hosts
	 * are remembered in setMasterIPs, so within one pass each host is probed once. Example: three
	 * orders from one dead host cost one 5-second probe. Lookup errors leave the order alone.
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

	/**
	 * Sends new orders to the server, newest position first, from a snapshot of orders so the
	 * vector can change meanwhile. The loop stops as soon as a master failure is recorded.
	 */
	private synchronized void processOrders(boolean forceWorkingOrder)
		throws InterruptedException
	{
		boolean save = false;

		OrderClient orderClient = new OrderClient(Long.toString(store.getId()), store.getPassword());

		Vector currentOrders = (Vector)orders.clone();
		int size = currentOrders.size();
		CustomerOrder o;
		TreeSet<String> setMasterIPs = new TreeSet<String>();
		for (int i=size-1; (i>=0) && (masterOrderException == null); i--)
		{
			o = (CustomerOrder)currentOrders.elementAt(i);
			boolean setMaster = o.isNew() && setMaster(o, setMasterIPs);
			// An order is skipped unless it is new and either mastered here or just claimed, or
			// when it is the working order and forceWorkingOrder is false. For skipped master
			// orders, new payments are still written locally.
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

					// Re-checked after reloading, because the instance may have changed or lost
					// mastership while waiting for the lock.
					if ((o != null) && o.isNew() && o.isMaster())
					{
						try
						{
							boolean forceCloseLater = o.isClosed();
							boolean removed = false;
							// A false answer from a call that succeeded means the server will not
							// take the order, so it is mailed with a full dump and dropped instead
							// of retried.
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
								removed = true;
							}
							else
							{
								// o is clean
								cleanOrder(o);
								// a closed order is closed again and queued as updated
								synchronized (collectionsLock)
								{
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
							// The failure entry is cleared on both branches; a removed order is not stored again.
							failureQueue.remove(o.getRemoteId());
							if (!removed) storeOrder(o);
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

		if (save) saveOrderManager();
	}

	/**
	 * Sends queued payments per order from a snapshot of the payments map. Tried orders and the
	 * working master order are skipped unless forced. A master order still new or blocked by a
	 * master failure waits, and continue inside the try still runs the finally, so the lock is
	 * released.
	 */
	private synchronized void processPayments(boolean forceWorkingOrder)
		throws InterruptedException
	{
		boolean save = false;

		OrderClient orderClient = new OrderClient(Long.toString(store.getId()), store.getPassword());
		
		Hashtable<CustomerOrder,Vector<Payment>> paymentsClone = (Hashtable<CustomerOrder,Vector<Payment>>)payments.clone();
		TreeSet<String> setMasterIPs = new TreeSet<String>();
		for (CustomerOrder o : paymentsClone.keySet())
		{
			String remoteId = o.getRemoteId();
			WriteLock writeLock = orderSafe.writeLock(remoteId);
			if (!tried.contains(remoteId) && (forceWorkingOrder || !orderRemoteId.equals(remoteId) || !o.isMaster())) // not working order
			{
				if (writeLock.tryLock(WRITE_LOCK_TIMEOUT,TimeUnit.MILLISECONDS))
				{
					try
					{
						boolean isMaster;
						// reload fresh order after achieved writeLock
						o = (CustomerOrder)getOrder(remoteId);
						if (o == null) continue; // removed meanwhile
						isMaster = o.isMaster();
						if (!isMaster && setMaster(o, setMasterIPs)) o.setMaster(); // @must not call order.isMaster()
						if ((o.isNew() || (masterOrderException != null)) && isMaster) continue; // master order new or master failed
						
						Vector<Payment> p = paymentsClone.get(o);
						if (p != null)
						{
							Vector<Payment> removable = new Vector<Payment>();
							p = (Vector<Payment>)p.clone();
							for (Payment payment : p)
							{
								try
								{
									// The order is stored after every attempt. Only payments the
									// server confirmed are collected for removal once the loop
									// ends.
									boolean processed = orderClient.writePayment(OrderClient.getUrl(store, o), this, store, payment);
									if (processed)
									{
										removable.addElement(payment);
										fireEvent(o);
										fireChange(o);
										failureQueue.remove(o.getRemoteId());
									}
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

	/**
	 * Sends orders pending as updated, newest position first. Each is reloaded under its write
	 * lock and must still be pending. A successful modifyOrder clears the order's pending entries
	 * and announces it.
	 */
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

	/**
	 * Sends orders with updated selections through modifyOrder, which sends all of an order's
	 * pending changes together. Master orders wait after a master failure. The finally saves state
	 * even when the pass throws.
	 */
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
			if (save) saveOrderManager();
		}
	}

	/**
	 * Same scheme for orders with deleted selections.
	 */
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

	/**
	 * Same scheme for orders with updated discounts.
	 */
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

	/**
	 * Same scheme for orders with deleted discounts, with the skip test and the lock attempt
	 * combined into one condition.
	 */
	private synchronized void processDeletedDiscounts(boolean forceWorkingOrder) throws InterruptedException {
		boolean save = false;

		Hashtable deletedDiscountsClone = (Hashtable) deletedDiscounts.clone();
		TreeSet<String> setMasterIPs = new TreeSet<String>();

		try {
			for (Enumeration ordersEnum = deletedDiscountsClone.keys(); ordersEnum.hasMoreElements();) {
				CustomerOrder o = (CustomerOrder) ordersEnum.nextElement();
				String remoteId = o.getRemoteId();

				ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(remoteId);
				if (!tried.contains(remoteId) && (forceWorkingOrder || !orderRemoteId.equals(remoteId) || !o.isMaster()) &&
					writeLock.tryLock(WRITE_LOCK_TIMEOUT, TimeUnit.MILLISECONDS))
				{
				try{
					o = (CustomerOrder) getOrder(remoteId);
					if (o != null && deletedDiscounts.containsKey(o) && (masterOrderException == null || !o.isMaster())) {
						if (modifyOrder(o, setMasterIPs)) {
							cleanOrder(o);

							fireEvent(o);
							fireChange(o);

							save = true;
						}
					}
				}finally{writeLock.unlock();}
				}
			}
		} finally {if (save) saveOrderManager();}
	}

	/**
	 * Sends deletions for orders pending as deleted, passing the order's server user, and removes
	 * them here once sent. Exceptions are not caught, so a failed delete ends the pass.
	 */
	private synchronized void processDeletedOrders(boolean forceWorkingOrder) throws MalformedURLException, IOException, XmlRpcException, InterruptedException {
		OrderClient orderClient = new OrderClient(Long.toString(store.getId()), store.getPassword());

		Vector deletedOrdersClone = (Vector) deletedOrders.clone();
		for (int i = deletedOrdersClone.size() - 1; i >= 0; i--) {
			CustomerOrder o = (CustomerOrder) deletedOrdersClone.elementAt(i);
			String remoteId = o.getRemoteId();

			ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(remoteId);
			if (!tried.contains(remoteId) && (forceWorkingOrder || !orderRemoteId.equals(remoteId) || !o.isMaster()) &&
				writeLock.tryLock(WRITE_LOCK_TIMEOUT, TimeUnit.MILLISECONDS))
			{
			try{
				o = (CustomerOrder) getOrder(remoteId);
				if (o != null && deletedOrders.contains(o)) {
					orderClient.deleteOrder(OrderClient.getUrl(store), store, o, (User) o.getServer());
		    		removeOrder(o);
				}
			}finally{writeLock.unlock();}
			}
		}
	}

	/**
	 * Retries parked payments from the end of the queue. addPayment may park a payment again by
	 * appending it, and the falling index keeps such a payment from being retried twice in one
	 * pass. Example: with three parked and the first retry still blocked, that payment returns to
	 * index 2 and the loop moves on to index 1.
	 */
	private synchronized void processPaymentQueue() throws Exception {
		synchronized (paymentQueue) {
			for (int i = paymentQueue.size() - 1; i >= 0; i--) {
				Payment payment = paymentQueue.elementAt(i);
				paymentQueue.remove(payment);
				addPayment(payment);
			}
		}
	}

	/**
	 * Fetches orders that other terminals announced. When more than one is queued, remote ids
	 * announced by the same host are folded into a single full fetch from that host. Example:
	 * {A→h1, B→h1, C→h2} becomes one processLater(h1) for A and B, while C is fetched on its own.
	 * An order whose lock is busy stays queued for the next pass.
	 */
	private synchronized void processOrderQueue() throws InterruptedException {
		Hashtable clone = (Hashtable) orderQueue.clone();
		Hashtable byIp = new Hashtable();

		//combine multiple pending changes by same IP into one
		if (clone.size() > 1) {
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
			if (writeLock.tryLock(WRITE_LOCK_TIMEOUT, TimeUnit.MILLISECONDS)) {
			try {
				o = (CustomerOrder) getOrder(remoteId);
				boolean newOrder = false;

				orderQueue.remove(remoteId);

				// An unknown order is created empty under the announcing master and added once
				// fetched, without a multicast echo.
				if (o == null) {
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
				// A failed fetch falls back to a full fetch from the announcing host.
				processLater(hostAddress);
			}finally{writeLock.unlock();}
			}
		}
	}


	/**
	 * Restores this OrderManager from the file orderManager.dat.
	 */
	private void loadOrderManager() {
		// Restores the pending state under lock. On macOS the canonical path is used. A missing or
		// unreadable file counts as a failure, and the backup is restored and loading is retried,
		// which ends once no backup remains or restoring fails.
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
				loadOrderManager();
			}
		}
		}finally{lock.unlock();}
	}

	/**
	 * Saves this OrderManager to a file called orderManager.dat
	 */
	private void saveOrderManager() {
		// Writes the pending state under collectionsLock, so the collections do not change
		// mid-write. The previous file is backed up first. On failure the backup is restored, a
		// notice is mailed and the state is dumped to standard output. Demo mode saves nothing.
		if (ValvaZa.isDemoMode()) return; // don't store demo manager

		synchronized (collectionsLock) {
			FileOutputStream out = null;
			BufferedOutputStream bout = null;
			ObjectOutputStream s = null;

			try {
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

	/**
	 * Shows the server's text after the exception class name. Example: "...
	 * com.valvaza.StoreNotOpenException Store closed" shows "Store closed". Returns whether the
	 * message named the exception.
	 */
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

	/**
	 * Returns the index of the first space after the class name, or -1 when the name is absent or
	 * nothing follows it.
	 */
	private int getPosStoreNotOpenException(XmlRpcException e) {
		int pos = e.getMessage().indexOf(storeNotOpenExceptionClassName);

		if (pos != -1) pos = e.getMessage().indexOf(" ", pos + storeNotOpenExceptionClassName.length());

		return pos;
	}

	private int getPosOrderInUseException(XmlRpcException e) {
		int pos = e.getMessage().indexOf(orderInUseExceptionClassName);

		if (pos != -1) pos = e.getMessage().indexOf(" ", pos + orderInUseExceptionClassName.length());

		return pos;
	}

	/**
	 * An order kept only for pending changes is removed once it is no longer in orders and has
	 * nothing pending.
	 */
	private void releaseIfNeeded(CustomerOrder order) {
		ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(order.getRemoteId());
		writeLock.lock();
		try{
			boolean remove;
			synchronized (collectionsLock) {
				remove = !orders.contains(order) && !isUpdated(order);
			}
			if (remove) removeOrder(order);
		}finally{writeLock.unlock();}
	}

	/**
	 * Retrieves any orders stored on the filesystem into the orderManager.
	 */
	private void getOrdersFromStorage() {
		// Loads every order_ file from the working directory. Dummy and unreadable orders are
		// deleted. Orders from the current batch are added without a multicast event and without
		// saving them again, and other batches are printed and deleted. If any file was found, a
		// synchronize-all request asks the other terminals to fetch everything from this host.
		lock.lock();
		try{
			File dir = new File(".");

			if (OS.isMacOS) dir = dir.getCanonicalFile();

			String[] files = dir.list(new OrderFilenameFilter()); // get a list of "order_*" files in the current working directory

			for (String file : files) {
				CustomerOrder o = restoreOrder(file);

				if (o != null && !o.isDummy()) {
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

			if (files.length > 0) fireSynchronizeAllEvent();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{lock.unlock();}
	}

	/**
	 * Deletes every order file, orderManager.dat and its backup. The order sequence file is kept.
	 */
	protected static void deleteOrdersFromStorage() {
		File dir = new File(".");

		if (OS.isMacOS) {try { dir = dir.getCanonicalFile();} catch (IOException io) {io.printStackTrace();}}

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
		// Reads one order and rewires listeners that are not part of the stored form: the order
		// listens for deletes of its selections, discounts and payments, and this manager listens
		// for writes and deletes. A missing file yields null and is left alone, while any other
		// error deletes the file.
		lock.lock();
		CustomerOrder o = null;

		try{
			try {
				o = (CustomerOrder) Storage.restoreObject(filename);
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

	/**
	 * Finds a payment by remote id, first through the payment index and then by scanning orders
	 * pending as deleted or updated. Returns null when nothing matches.
	 */
	protected Payment getPayment(String remoteId) {
		synchronized (collectionsLock) {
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

	/**
	 * Checks orders in sequence and stops at the first order holding a payment with that remote
	 * id.
	 */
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
	 * Matches by remote id, so a different instance of the same order also counts. Payments parked
	 * in paymentQueue count as pending too.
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
	 * Collects payments made on the given payment terminal across held orders, keyed by payment
	 * id. A repeated id keeps the last one seen.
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
		// The dump walks the pending collections in the same sequence as writeExternal. A failure
		// while printing one order is printed, and the dump continues.
		synchronized (collectionsLock) {
			out.println("************ DELETED ORDERS ************");
			for (Enumeration deletedOrdersEnum = deletedOrders.elements(); deletedOrdersEnum.hasMoreElements();) {
				CustomerOrder o = (CustomerOrder) deletedOrdersEnum.nextElement();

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

	/**
	 * Matches file names that start with "order_".
	 */
	private static class OrderFilenameFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			return (name.startsWith("order_"));
		}
	}


    /**
     * Unknown remote ids report false.
     */
    public boolean isMaster(String remoteId) {
        boolean isMaster = false;
        CustomerOrder o = (CustomerOrder)getOrder(remoteId);
        if (o!=null) isMaster = o.isMaster();
        return(isMaster);
    }
        /**
         * Routes multicast events. An order change with an empty remote id is a synchronize-all
         * request and triggers a full fetch from the sender; other order changes, detail changes
         * and store status changes are handled on the executor. A SynchronizeAllEvent is acted on
         * only when its source is an order or detail change.
         */
        public void fireEvent(EventObject event) {
        if ((Object)event instanceof EventObjectEncoder.CustomerOrderChangeEvent) {
            final EventObjectEncoder.CustomerOrderChangeEvent event_ = (EventObjectEncoder.CustomerOrderChangeEvent)(Object)event;
            CustomerOrder o = (CustomerOrder)event.getSource();
            if (o.getRemoteId().length()==0) {
                if (isDebug())  System.out.println("***** processLater from fireSynchronizeAllEvent (" + ((ChangeEventObject)event_).getHostAddress() + ") *****");
                processLater(((ChangeEventObject)event_).getHostAddress());
            } else {
                processCustomerOrderChangeEventLater(event_);
            }
        } else if ((Object)event instanceof EventObjectEncoder.CustomerOrderDetailChangeEvent) {
            processCustomerOrderDetailChangeLater((EventObjectEncoder.CustomerOrderDetailChangeEvent)(Object)event);
        } else if ((Object)event instanceof EventObjectEncoder.StoreStatusChangeEvent) {
            processStoreStatusChangeLater(((EventObjectEncoder.StoreStatusChange)event.getSource()));
        } else if ((Object)event instanceof EventObjectEncoderAdapter.SynchronizeAllEvent) {
            if (event.getSource() instanceof EventObjectEncoder.CustomerOrderChangeEvent || event.getSource() instanceof EventObjectEncoder.CustomerOrderDetailChangeEvent) {
                final ChangeEventObject event_ = (ChangeEventObject)(Object)event;
                if (isDebug()) System.out.println("***** processLater (" + event_.getHostAddress() + ") *****");
                processLater(event_.getHostAddress());
            }
        }
    }
    
    /**
     * Off the event thread, queues a fetch when the order is unknown here or when
     * checkMasterAndVersion finds the announced version newer or its master preferred. The actual
     * fetch happens in processOrderQueue.
     */
    private void processCustomerOrderChangeEventLater(final EventObjectEncoder.CustomerOrderChangeEvent event_) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                //handle customerOrder change...
                CustomerOrder o = (CustomerOrder)event_.getSource();
                
                ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(o.getRemoteId());
                writeLock.lock();
                try {   
                    CustomerOrder originalOrder = (CustomerOrder)getOrder(o.getRemoteId());

                    if (originalOrder == null || checkMasterAndVersion(originalOrder, o.getMaster(), o.getVersion(), o.getLatestElapsed(), o.getDateUpdated())) {
                        if (isDebug()) System.out.println("***** put in orderQueue (" + o.getRemoteId() + ", " + ((ChangeEventObject)event_).getHostAddress() + ", " + ((ChangeEventObject)event_).getDate() + ") *****");
                        orderQueue.put(o.getRemoteId(), ((ChangeEventObject)event_).getHostAddress());
                    }
                } finally {
                    writeLock.unlock();
                }
            }
        };
        execute(r, "processCustomerOrderChangeEventLater");
    }
    
        /**
         * Applies a detail change carried in the event itself. The payload vector holds the remote
         * id at position 26, the master at 27, the elapsed value at 29 and the version at 30.
         * Details replace local data only when the order has no local changes and checkPayments
         * finds every new local payment in the payload. An unknown order is created and added. Any
         * failure falls back to a full fetch from the sender.
         */
        private void processCustomerOrderDetailChangeLater(final EventObjectEncoder.CustomerOrderDetailChangeEvent event) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                //handle customerOrder change...
                Vector o = (Vector)event.getSource();
                String remoteId = (String)o.elementAt(26);
                System.out.println("OrderManager Handle CustomerOrderDetailChangeEvent RemoteId: " + remoteId);
                String hostAddress = ((ChangeEventObject)event).getHostAddress();                
                
                ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(remoteId);
                writeLock.lock();
                
                try {  
                    CustomerOrder originalOrder = (CustomerOrder)getOrder(remoteId);
                    
                    String master = (String)o.elementAt(27);
                    String version = (String)o.elementAt(30);
                    long latestElapsed = Long.parseLong((String)o.elementAt(29));
                    Date dateUpdated = (((ChangeEventObject)event).getDate());

                    if (originalOrder == null || checkMasterAndVersion(originalOrder, master, version, latestElapsed, dateUpdated)) {
                        CustomerOrder order = originalOrder;
                        boolean newOrder = false;
                        if (order == null) {
                            order = newOrderFromServer();
                            order.setMaster(master);
                            order.setRemoteId(remoteId);
                            newOrder = true;
                            System.out.println("OrderManager Handle CustomerOrderDetailChangeEvent NewOrder RemoteId: " + remoteId);
                        }
                        
                        //skip fetching details when this terminal holds local changes for the order
                        boolean updated = (order.isNew() && order.isMaster()) || (order.containsNewPayments() && order.isMaster()) || isUpdated(order);
                        if (!updated) {
                            OrderClient orderClient = new OrderClient(Long.toString(store.getId()), store.getPassword());
                            if (checkPayments(store, order, o) && orderClient.getOrderDetails(OrderManager.this, store, order, o)) {
                                System.out.println("OrderManager Handle CustomerOrderDetailChangeEvent StoreOrder RemoteId: " + remoteId);
                                storeOrder(order);
                                fireEvent(order);
                                fireChange(order);
                            }
                        }
                        if (newOrder) {
                            System.out.println("OrderManager Handle CustomerOrderDetailChangeEvent AddOrder RemoteId: " + remoteId);
                            addOrder(order, false);
                        } else {
                            fireChange(order);
                        }
                    }
                } catch(Exception ex) {
                    ex.printStackTrace();
                    processLater(hostAddress);
                } finally {
                    writeLock.unlock();
                }
            }
        };        
        execute(r, "processCustomerOrderDetailChangeLater");
    }

        /**
         * A store status change may carry a new batch, and old-batch orders are dropped off the
         * event thread.
         */
        private void processStoreStatusChangeLater(final EventObjectEncoder.StoreStatusChange status) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                batchIdChange(status.getBatchId());
            }
        };
        execute(r, "processStoreStatusChangeLater (OrderManager)");
    }
            /**
             * An order with no remote id, sent from this host's address, tells receivers to fetch
             * every order from this host.
             */
            public void fireSynchronizeAllEvent() {
        try {
            InetAddress localAddress = InetAddress.getLocalHost();
            //an order without remote id asks the receivers to synchronize everything
            Manager.getEventMultiCaster().fireEvent(new EventObjectEncoder.CustomerOrderChangeEvent(new CustomerOrder(), localAddress.getHostAddress(), new Date(0)));
        } catch (UnknownHostException uhe) { uhe.printStackTrace(); }
    }

        public void fireEvent(CustomerOrder order) {
        fireEvent(order, false);
    }

    /**
     * An order without a master is claimed by this host. The change is multicast only when forced
     * or when this host is the master, so only the master announces its orders. Pending store and
     * menu changes are announced along with it.
     */
    public void fireEvent(CustomerOrder order, boolean force) {
        try {
            InetAddress localAddress = InetAddress.getLocalHost();
            if (order.getMaster().length()==0) order.setMaster(localAddress.getHostAddress());
            if (force || order.getMaster().equals(localAddress.getHostAddress())) {
                if (isDebug()) System.out.println("***** CustomerOrderChangeEvent (" + order.getName() + ", " + order.getRemoteId() + ", " + order.getMaster() + ", " + order.getLatestElapsed() + ", " + order.getDateUpdated() + ", force: " + force + ") *****");
                Manager.getEventMultiCaster().fireEvent(new EventObjectEncoder.CustomerOrderChangeEvent(order, order.getMaster(), order.getDateUpdated()));
            }
            if (store.hasStoreChangesPending() && storeManager != null) {
                if (isDebug()) System.out.println("***** StoreChangeEvent (STORE_CHANGE_NOTIFY_PENDING) *****");
                storeManager.notifyPendingChange(order.getDateUpdated()); 
            }
            if (store.hasMenuChangesPending() && menuManager != null) {
                if (isDebug()) System.out.println("***** MenuChangeEvent (MENU_CHANGE_NOTIFY_PENDING) *****"); 
                menuManager.notifyPendingChange(order.getDateUpdated());
            }
        } catch (java.net.UnknownHostException uhe) { uhe.printStackTrace(); }
    }
        /**
         * Reads the sections in the sequence writeExternal wrote them: deleted orders, updated
         * orders, deleted selections, updated selections, deleted discounts, updated discounts,
         * payments and the payment queue. Entries for orders not held are read and dropped, so the
         * following sections stay aligned. A deleted order that is not held is rebuilt from its id
         * and server user.
         */
        @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        synchronized(collectionsLock) {
            int size = in.readInt();
             while (size-- > 0) {
                long id = in.readLong();
                long serverId = in.readLong();
                try {
                    CustomerOrder o = (CustomerOrder)super.getOrder(id);
                    if (o==null) {
                        o = new CustomerOrder(store, id);
                        o.setServer(store.getUser(serverId));
                    }
                    deletedOrders.addElement(o);
                } catch(Exception e) {}
            }

            size = in.readInt();
            while (size-- > 0) {
                String remoteId = (String)in.readObject();
                try {
                    CustomerOrder o = (CustomerOrder)super.getOrder(remoteId);
                    if (o!=null) updatedOrders.addElement(o);
                } catch(Exception e) {}
            }   

            size = in.readInt();
            while (size-- > 0) {
                String remoteId = (String)in.readObject();
                try {
                    CustomerOrder o = (CustomerOrder)super.getOrder(remoteId);
                    if (o!=null) {
                        Vector selections = deletedSelections.get(o);
                        if (selections==null) {
                            selections = new Vector();
                            deletedSelections.put(o, selections);
                        }
                        int s = in.readInt();
                        while (s-- > 0) {
                            // Deleted selections no longer exist on their order, so they are
                            // rebuilt from the stored id, changer and remote id.
                            MainSelection sel = new MainSelection(o);
                            sel.setId(in.readLong());
                            sel.setChangedBy(store.getUser(in.readLong()));
                            sel.setRemoteId((String)in.readObject());
                            sel.setParent(o);
                            selections.addElement(sel);
                        }
                    } else {
                        //unknown order: skip its entries
                        int s = in.readInt();
                        while (s-- > 0) {
                            in.readLong();
                            in.readLong();
                            in.readObject();
                        }
                    }
                } catch(Exception e) {}
            }    

            size = in.readInt();
            while (size-- > 0) {
                String remoteId = (String)in.readObject();
                try {
                    CustomerOrder o = (CustomerOrder)super.getOrder(remoteId);
                    if (o!=null) {
                        Vector selections = updatedSelections.get(o);
                        if (selections==null) {
                            selections = new Vector();
                            updatedSelections.put(o, selections);
                        }
                        int s = in.readInt();
                        while (s-- > 0) {
                            com.valvaza.MainSelection selection = (com.valvaza.MainSelection)o.getSelection((String)in.readObject());
                            if (selection!=null) selections.addElement(selection);
                        }
                    } else {
                        int s = in.readInt();
                        while (s-- > 0) {
                            in.readObject();
                        }
                    }
                } catch(Exception e) {}
            }

            size = in.readInt();
            while (size-- > 0) {
                String remoteId = (String)in.readObject();
                try {
                    CustomerOrder o = (CustomerOrder)super.getOrder(remoteId);
                    if (o!=null) {
                        Vector discounts = deletedDiscounts.get(o);
                        if (discounts==null) {
                            discounts = new Vector();
                            deletedDiscounts.put(o, discounts);
                        }
                        int s = in.readInt();
                        while (s-- > 0) {
                            CustomerOrderDiscount disc = new CustomerOrderDiscount(o);
                            disc.setId(in.readLong());
                            disc.setRemoteId((String)in.readObject());
                            discounts.addElement(disc);
                        }
                    } else {
                        int s = in.readInt();
                        while (s-- > 0) {
                            in.readLong();
                            in.readObject();
                        }
                    }
                } catch(Exception e) {}
            }

            size = in.readInt();
            while (size-- > 0) {
                String remoteId = (String)in.readObject();
                try {
                    CustomerOrder o = (CustomerOrder)super.getOrder(remoteId);
                    if (o!=null) {
                        Vector discounts = updatedDiscounts.get(o);
                        if (discounts==null) {
                            discounts = new Vector();
                            updatedDiscounts.put(o, discounts);
                        }
                        int s = in.readInt();
                        while (s-- > 0) {
                            CustomerOrderDiscount discount = (CustomerOrderDiscount)o.getDiscount((String)in.readObject());
                            if (discount!=null) discounts.addElement(discount);
                        }
                    } else {
                        int s = in.readInt();
                        while (s-- > 0) {
                            in.readObject();
                        }
                    }
                } catch(Exception e) {}
            }

            size = in.readInt();
            while (size-- > 0) {
                String remoteId = (String)in.readObject();
                try {
                    CustomerOrder o = (CustomerOrder)super.getOrder(remoteId);
                    if (o!=null) {
                        Vector p = payments.get(o);
                        if (p==null) {
                            p = new Vector();
                            payments.put(o, p);
                        }
                        int s = in.readInt();
                        while (s-- > 0) {
                            // Payments are resolved on the held order, duplicates are skipped, and
                            // the payment index is rebuilt as they are read.
                            Payment payment = (Payment)o.getPayment((String)in.readObject());
                            if (payment!=null && (!p.contains(payment))) {
                                p.addElement(payment);
                                orderRemoteIdsByPaymentRemoteId.put(payment.getRemoteId(), o.getRemoteId());
                            }
                        }
                    } else {
                        int s = in.readInt();
                        while (s-- > 0) {
                            in.readObject();
                        }
                    }
                } catch(Exception e) {}
            }

            size = in.readInt();
            while (size-- > 0) {
                // A queued payment's order may not be held, so a dummy order carries the id,
                // remote id and type written for it.
                CustomerOrder o = new CustomerOrder();        //dummy
                o.setId(in.readLong());
                o.setRemoteId((String)in.readObject());
                o.setType(in.readInt());
                o.setDummy(true);
                Payment payment = new Payment(o);
                payment.readExternal(in);
                paymentQueue.addElement(payment);
            }       
        }
    }

    /**
     * Writes the pending state as counts followed by entries. Orders are identified by remote id,
     * except deleted orders, which use the id and server user id. A missing server or changer is
     * written as -1.
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        synchronized(collectionsLock) {
            int size = deletedOrders.size(),i=0;
            out.writeInt(size);
            for (i = 0; i < size; i++) {
                CustomerOrder o = (CustomerOrder)deletedOrders.elementAt(i);
                out.writeLong(o.getId());
                out.writeLong(o.getServer()==null ? -1 : o.getServer().getId());
            }

            size = updatedOrders.size();
            out.writeInt(size);
            for (i = 0; i < size; i++) {
                out.writeObject(((CustomerOrder)updatedOrders.elementAt(i)).getRemoteId());
            }

            size = deletedSelections.size();
            out.writeInt(size);
            Enumeration deletedSelectionOrders = deletedSelections.keys();
            while (deletedSelectionOrders.hasMoreElements()) {
                CustomerOrder o = (CustomerOrder)deletedSelectionOrders.nextElement();
                Vector selections = (Vector)deletedSelections.get(o);
                out.writeObject(o.getRemoteId());
                size = selections.size();
                out.writeInt(size);
                for (i = 0; i < size; i++) {
                    com.valvaza.MainSelection selection = (com.valvaza.MainSelection)selections.elementAt(i);
                    out.writeLong(selection.getId());
                    out.writeLong(selection.getChangedBy()==null ? -1 : selection.getChangedBy().getId());
                    out.writeObject(selection.getRemoteId());
                }
            } 

            size = updatedSelections.size();
            out.writeInt(size);
            Enumeration updatedSelectionOrders = updatedSelections.keys();
            while (updatedSelectionOrders.hasMoreElements()) {
                CustomerOrder o = (CustomerOrder)updatedSelectionOrders.nextElement();
                Vector selections = (Vector)updatedSelections.get(o);
                out.writeObject(o.getRemoteId());
                size = selections.size();
                out.writeInt(size);
                if (size > 0) {
                    for (Enumeration s = selections.elements(); s.hasMoreElements();) {
                        com.valvaza.MainSelection selection = (com.valvaza.MainSelection)s.nextElement(); 
                        out.writeObject(selection.getRemoteId());
                    }
                }
            }             

            size = deletedDiscounts.size();
            out.writeInt(size);
            Enumeration deletedDiscountOrders = deletedDiscounts.keys();
            while (deletedDiscountOrders.hasMoreElements()) {
                CustomerOrder o = (CustomerOrder)deletedDiscountOrders.nextElement();
                Vector discounts = (Vector)deletedDiscounts.get(o);
                out.writeObject(o.getRemoteId());
                size = discounts.size();
                out.writeInt(size);
                for (i = 0; i < size; i++) {
                    CustomerOrderDiscount discount = (CustomerOrderDiscount)(CustomerOrderDiscount)discounts.elementAt(i);
                    out.writeLong(discount.getId());
                    out.writeObject(discount.getRemoteId());
                }
            } 

            size = updatedDiscounts.size();
            out.writeInt(size);
            Enumeration updatedDiscountOrders = updatedDiscounts.keys();
            while (updatedDiscountOrders.hasMoreElements()) {
                CustomerOrder o = (CustomerOrder)updatedDiscountOrders.nextElement();
                Vector discounts = (Vector)updatedDiscounts.get(o);
                out.writeObject(o.getRemoteId());
                size = discounts.size();
                out.writeInt(size);
                if (size > 0) {
                    for (Enumeration d = discounts.elements(); d.hasMoreElements();) {
                        CustomerOrderDiscount discount = (CustomerOrderDiscount)d.nextElement(); 
                        out.writeObject(discount.getRemoteId());
                    }
                }
            } 

            size = payments.size();
            out.writeInt(size);
            Enumeration paymentOrders = payments.keys();
            while (paymentOrders.hasMoreElements()) {
                CustomerOrder o = (CustomerOrder)paymentOrders.nextElement();
                Vector p = (Vector)payments.get(o);
                out.writeObject(o.getRemoteId());
                size = p.size();
                out.writeInt(size);
                if (size > 0) {
                    for (Enumeration ps = p.elements(); ps.hasMoreElements();) {
                        Payment payment = (Payment)ps.nextElement(); 
                        out.writeObject(payment.getRemoteId());
                    }
                }
            }     

            size = paymentQueue.size();
            out.writeInt(size);
            if (size > 0) {
                for (Enumeration p = paymentQueue.elements(); p.hasMoreElements();) {
                    Payment payment = (Payment)p.nextElement();
                    out.writeLong(payment.getOrder().getId());
                    out.writeObject(payment.getOrder().getRemoteId());
                    out.writeInt(payment.getOrder().getType());
                    payment.writeExternal(out);
                }
            }            
        }
    }

        /**
         * Records a failure on the order for the rest of the pass. For orders mastered elsewhere
         * it also counts failures: the first stores 2, so the count reaches 5 on the fourth
         * failure. Then, if this host has a valid address, it takes over when the order is not on
         * hold, or when the master has been silent for over 2.5 sleep intervals and its terminal
         * is unknown, unreachable within 5 seconds, or fails lookup. Example: a 2000 ms interval
         * needs 5000 ms of silence. The counter is cleared at the threshold either way.
         */
        private void processFailure(CustomerOrder order) {
        tried.addElement(order.getRemoteId());
        
        if (!order.isMaster()) {
            Integer tries = failureQueue.get(order.getRemoteId());
            if (tries== null) tries = 1;
            tries++;
            failureQueue.put(order.getRemoteId(), tries);
            if (tries >= 5) {
                try {
                    InetAddress localAddress = InetAddress.getLocalHost();
                    if (SocketUtils.isValidIP(localAddress.getHostAddress())) {
                        boolean setMaster = false; //decide whether or not to set master to localhost
                        if (!PrinterManager.isHold(store, ValvaZa.getTerminal(), order.getRemoteId(), true, true)) {
                            setMaster = true;
                        } else {
                            long masterLastEventTime = Manager.getEventReceiver().getLastEventTime(order.getMaster());
                        
                            if (DateUtils.getElapsed(masterLastEventTime) > Manager.getEventMultiCaster().getSleepInterval() * 2.5) {
                                try {
                                    Terminal terminal = StoreManager.getTerminal(store, order.getMaster());
                                    if (terminal == null) setMaster = true;
                                    else {
                                        InetAddress t =InetAddress.getByName(terminal.getNetworkName());
                                        if (!t.isReachable(5000)) setMaster = true;
                                    }
                                } catch(Exception e) {
                                    setMaster = true;
                                }
                            }
                        }
                        if (setMaster) {
                            if (isDebug()) System.out.println("***** MASTER CHANGED (processFailure) from " + order.getMaster() + " to " + localAddress.getHostAddress() + " (" + order.getName() + ", " + order.getRemoteId() + ") *****");
                            order.setMaster(localAddress.getHostAddress());
                            order.setVersion(ValvaZa.getTerminal());
                            order.setWasMaster(true);
                            // touchOrder rewrites the order and all its parts, so the new master
                            // holds complete pending writes before announcing itself.
                            touchOrder(order);
                            Manager.getEventMultiCaster().fireEvent(new EventObjectEncoder.CustomerOrderChangeEvent(order, localAddress.getHostAddress(), order.getDateUpdated()));
                        }
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
                failureQueue.remove(order.getRemoteId());
            }
        }
    }

	/**
	 * Mails "HTTPS hostname wrong" failures at most once per 300000 ms, which is five minutes.
	 */
	private void isHttpsHostnameWrong(IOException e) {
	if (e.getMessage() != null && e.getMessage().contains("HTTPS hostname wrong")) {
	    long now = new Date().getTime();
	    if (lastHttpsHostnameWrong < now - (5 * 60000)) {
	        lastHttpsHostnameWrong = now;
	        Manager.sendExceptionEmail(store.getExtendedName() + ": HTTPS hostname wrong: " + (ValvaZa.getTerminal() != null ? ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")" : ""), "", e);
	    }
	}
	}
	/**
	 * Queues a full fetch from one host on the fetch executor.
	 */
	public void processLater(final String hostAddress) {
	    taskExecutor.processLater(hostAddress);
	}
	public void processLater() {
	    processLater(1);
	}
	/**
	 * Queues count process passes as one task. Failures are printed only.
	 */
	public void processLater(final int count) {
	    taskExecutor.execute(new Runnable() {
	        public void run() {
	            try {
	                OrderManager.this.process(count);
	            }
	            catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	    });
	}
    /**
     * The event's source is the remote id, or "" when it is null, while getRemoteId returns the
     * value as given.
     */
    public static class OrderManagerChangeEvent extends EventObject {
        private String remoteId = null;
        public OrderManagerChangeEvent(String remoteId) {
            super(remoteId == null ? "" : remoteId);
            this.remoteId = remoteId;
        }
        public String getRemoteId() { return remoteId; }
    }
    /**
     * Adding the same listener twice keeps one entry.
     */
    public void addChangeListener(OrderManagerChangeListener listener) {
        synchronized (changeListeners) {
            if (!changeListeners.contains(listener)) changeListeners.addElement(listener);
        }
    }
    public boolean removeChangeListener(OrderManagerChangeListener listener) {
        synchronized (changeListeners) {
            return changeListeners.remove(listener);
        }
    }
    /**
     * Refreshes the remote-id and payment indexes for the order before listeners hear of it, so a
     * listener that looks the order up finds the current instance.
     */
    private void fireChange(CustomerOrder order) {
        if (order != null) {
            ordersByRemoteId.put(order.getRemoteId(), order);
            for (com.valvaza.Payment p: order.getPayments()) orderRemoteIdsByPaymentRemoteId.put(p.getRemoteId(), order.getRemoteId());
        } else {
            // A null order rebuilds both indexes for every order. Each one is re-fetched under its
            // own read lock, because the enumerated instance may be stale.
            // getOrders takes its snapshot under collectionsLock and releases it, so the per-order
            // lock is never requested while collectionsLock is held.
            Enumeration ordersEnum = getOrders();
            while (ordersEnum.hasMoreElements()) {
                CustomerOrder o = (CustomerOrder)ordersEnum.nextElement();
                ReentrantReadWriteLock.ReadLock readLock = orderSafe.readLock(o.getRemoteId());
                readLock.lock();
                try {
                    o = (CustomerOrder)getOrder(o.getRemoteId());
                    if (o != null) {
                        ordersByRemoteId.put(o.getRemoteId(), o);
                        for (com.valvaza.Payment p: o.getPayments()) orderRemoteIdsByPaymentRemoteId.put(p.getRemoteId(), o.getRemoteId());
                    }
                }
                finally {
                    readLock.unlock();
                }
            }
        }
        fireChange(order == null ? null : order.getRemoteId());
    }
    /**
     * Listeners run on the calling thread, in registration sequence.
     */
    public void fireChange(String remoteId) {
        Enumeration e = changeListeners.elements();
        while (e.hasMoreElements()) {
            ((OrderManagerChangeListener)e.nextElement()).fireChange(new OrderManagerChangeEvent(remoteId));
        }
    }
    /**
     * Moves every selection and discount of the source order into the destination and closes the
     * source. Both write locks are held, destination first. Open orders are required, and the
     * source must have no payments, otherwise a plain Exception is thrown. Both orders are cloned
     * and their backups take the clones, so writeOrder can see what changed. Selection copies keep
     * their source remote id as reference number, and authorisation requests, printer statuses,
     * rules and activity logs follow each selection.
     */
    public CustomerOrder mergeOrders(User user, Terminal terminal, User forcedBy, String destRemoteId, String sourceRemoteId) throws Exception {
        CustomerOrder destOrder = null;
        boolean saveStore = false;
        ReentrantReadWriteLock.WriteLock destWriteLock = orderSafe.writeLock(destRemoteId);
        destWriteLock.lock();
        try {
            ReentrantReadWriteLock.WriteLock sourceWriteLock = orderSafe.writeLock(sourceRemoteId);
            sourceWriteLock.lock();
            try {
                OrderBackupManager destBackup = new OrderBackupManager(store, this);
                OrderBackupManager sourceBackup = new OrderBackupManager(store, this);
                destOrder = (CustomerOrder)getOrder(destRemoteId);
                CustomerOrder sourceOrder = (CustomerOrder)getOrder(sourceRemoteId);
                if (destOrder == null || sourceOrder == null || destOrder.isClosed() || sourceOrder.isClosed() || sourceOrder.hasPayments()) throw new Exception();
                Vector selections = new Vector();
                Vector<com.valvaza.CustomerOrderDiscount> discounts = new Vector<com.valvaza.CustomerOrderDiscount>();
                Hashtable authRequests = new Hashtable();
                TreeSet<AnnouncerStatus> announcerStatus = new TreeSet<AnnouncerStatus>();
                destOrder = (CustomerOrder)cloneOrder(destOrder);
                sourceOrder = (CustomerOrder)cloneOrder(sourceOrder);
                destBackup.setOrder(destOrder);
                sourceBackup.setOrder(sourceOrder);
                // Seats add up. Example: 4 and 2 give 6.
                destOrder.setSeats(destOrder.getSeats() + sourceOrder.getSeats());
                Enumeration authRequestEnum = store.getAuthRequests("ORDER_REMOTE_ID", sourceOrder.getRemoteId());
                while (authRequestEnum.hasMoreElements()) {
                    AuthRequest authRequest = (AuthRequest)authRequestEnum.nextElement();
                    String selectionRemoteId = authRequest.getParam("SELECTION_REMOTE_ID");
                    if (selectionRemoteId != null) authRequests.put(selectionRemoteId, authRequest);
                }
                for (com.valvaza.MainSelection s: sourceOrder.getSelections()) selections.addElement(s);
                for (Enumeration s = selections.elements(); s.hasMoreElements(); ) {
                    com.valvaza.MainSelection selection = (com.valvaza.MainSelection)s.nextElement();
                    com.valvaza.MainSelection clone = cloneSelection(destOrder, selection, false, true);
                    AuthRequest authRequest = (AuthRequest)authRequests.get(selection.getRemoteId());
                    if (authRequest != null) {
                        authRequest.addParam("ORDER_REMOTE_ID", destOrder.getRemoteId());
                        authRequest.addParam("SELECTION_REMOTE_ID", clone.getRemoteId());
                        storeManager.fireEvent(authRequest);
                        saveStore = true;
                    }
                    // Statuses of enabled printers are copied for each cloned selection and
                    // registered together after the loop.
                    for (Announcer announcer: store.getAnnouncers()) if (announcer instanceof Printer && !(announcer.isDisabled())) announcerStatus.addAll(clone.copyReferencedAnnouncerStatus(store, announcer));
                    try {
                        for (Enumeration e = sourceOrder.getRules(selection).elements(); e.hasMoreElements(); ) {
                            Rule rule = (Rule)e.nextElement();
                            destOrder.add(rule.cloneRule(), clone);
                            sourceOrder.remove(rule, selection);
                        }
                    }
                    catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    sourceOrder.add(new OrderActivityLog(StoreManager.generateRemoteId(terminal), store, sourceOrder.getId(), terminal.getId(), user.getId(), forcedBy == null ? -1 : forcedBy.getId(), 10, selection.getQuantity(), 0, selection.getCharge(), 0, selection.getNameIncludingMultiplierAndPrefix(), destOrder.getName()));
                    sourceOrder.remove(selection);
                    selection.release();
                    destOrder.add(clone);
                    destOrder.add(new OrderActivityLog(StoreManager.generateRemoteId(terminal), store, destOrder.getId(), terminal.getId(), user.getId(), forcedBy == null ? -1 : forcedBy.getId(), 9, 0, clone.getQuantity(), 0, clone.getCharge(), clone.getNameIncludingMultiplierAndPrefix(), sourceOrder.getName()));
                }
                addAnnouncerStatus(announcerStatus, true);
                for (com.valvaza.CustomerOrderDiscount discount: sourceOrder.getDiscounts()) discounts.addElement(discount);
                for (com.valvaza.CustomerOrderDiscount discount: discounts) {
                    CustomerOrderDiscount clone = cloneDiscount(destOrder, (CustomerOrderDiscount)discount, false);
                    sourceOrder.remove(discount);
                    destOrder.add(clone);
                }
                // Example: merging "T2" into "T1" renames the source "T2 -> T1" before it is
                // closed.
                sourceOrder.setName(sourceOrder.getName() + " -> " + destOrder.getName());
                sourceOrder.close();
                AlertManager.sendOrderClosed(store, sourceOrder);
                ValvaZa.fireActivity(new ActivityEvent(12, sourceOrder));
                // Both writes pass setLastUpdated false, keeping the stamps carried by the clones.
                destOrder = (CustomerOrder)writeOrder(destOrder, destBackup, user, true, false);
                sourceOrder = (CustomerOrder)writeOrder(sourceOrder, sourceBackup, user, true, false);
                destBackup.release();
                sourceBackup.release();
            }
            finally {
                sourceWriteLock.unlock();
            }
        }
        finally {
            destWriteLock.unlock();
        }
        if (saveStore) Manager.getStoreManager().saveStoreLater();
        return destOrder;
    }
    /**
     * Hands each status to its printer or kitchen display, then sends one event for the whole set
     * when fireEvent is true and the set is not empty.
     */
    public void addAnnouncerStatus(TreeSet<AnnouncerStatus> announcerStatus, boolean fireEvent) {
        for (AnnouncerStatus as: announcerStatus) {
            if (as.getAnnouncer() instanceof Printer) ((Printer)as.getAnnouncer()).add(as, false);
            else if (as.getAnnouncer() instanceof KitchenDisplay) ((KitchenDisplay)as.getAnnouncer()).add(as, false, false);
        }
        if (fireEvent && !announcerStatus.isEmpty()) Manager.getStoreManager().fireEvent(announcerStatus);
    }
    /**
     * Writes the order, every selection, discount and payment, then stores the order and saves the
     * manager state. Exceptions reach the caller.
     */
    protected void touchOrder(CustomerOrder order) throws Exception {
        order.getSerializer(Factory.getInstance()).write();
        for (com.valvaza.MainSelection selection: order.getSelections()) selection.getSerializer(Factory.getInstance()).write();
        for (com.valvaza.CustomerOrderDiscount discount: order.getDiscounts()) discount.getSerializer(Factory.getInstance()).write();
        for (com.valvaza.Payment payment: order.getPayments()) payment.getSerializer(Factory.getInstance()).write();
        storeOrder(order);
        saveOrderManager();
    }
    /**
     * Claims every held order for this terminal and rewrites it, each under its own write lock.
     * The first exception ends the loop.
     */
    public void touchOrders() {
        try {
            Enumeration ordersEnum = getOrders();
            while (ordersEnum.hasMoreElements()) {
                CustomerOrder o = (CustomerOrder)ordersEnum.nextElement();
                ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(o.getRemoteId());
                writeLock.lock();
                try {
                    o = (CustomerOrder)getOrder(o.getRemoteId());
                    if (o != null) {
                        o.setMaster();
                        o.setWasMaster(true);
                        touchOrder(o);
                    }
                }
                finally {
                    writeLock.unlock();
                }
            }
      }
      catch (Exception e) {
          e.printStackTrace();
      }
    }
    /**
     * Claims every new order, runs one process pass, and returns true only if no new orders
     * remain. Otherwise the status carries the pending message, which is also shown when
     * displayMessage is true.
     */
    public boolean forceProcessNewOrders(boolean displayMessage, Status status) throws Exception, MalformedURLException, IOException, XmlRpcException {
        Enumeration ordersEnum = getOrders();
        while (ordersEnum.hasMoreElements()) {
            CustomerOrder o = (CustomerOrder)ordersEnum.nextElement();
            ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(o.getRemoteId());
            writeLock.lock();
            try {
                o = (CustomerOrder)getOrder(o.getRemoteId());
                if (o != null && o.isNew()) {
                    o.setMaster();
                    o.setWasMaster(true);
                    touchOrder(o);
                }
            }
            finally {
                writeLock.unlock();
            }
        }
        process();
        boolean containsNewOrders = containsNewOrders();
        if (containsNewOrders) {
            ResourceBundle resource = ValvaZa.getResourceBundle();
            String[] params = {ValvaZa.getTerminal().getNameAndArea()};
            String message = resource.getString("TERMINAL_HAS_UPDATES_PENDING", params);
            if (displayMessage) OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("ERROR"), 2, 40, 3);
            status.setError(true);
            status.setMessage(message);
        }
        return !containsNewOrders;
    }
    /**
     * Drops non-new orders whose batch is older than batchId while every order lock is held. The
     * entry for each dropped order is removed from orderSafe and its write lock unlocked. The
     * sequence is reset when no held order's remote id ends with this terminal's number and there
     * is no working order. Example: with number "03", "1203" counts as this terminal's, and after
     * a reset the next id starts at 1.
     */
    public void batchIdChange(long batchId) {
        System.out.println("batchIdChange");
        boolean fireChange = false;
        boolean remoteIdContainsTerminalNumber = false;
        orderSafe.lock();
        System.out.println("writeLocked all orders");
        try {
            Vector ordersClone = (Vector)orders.clone();
            for (int i = ordersClone.size() - 1; i >= 0; i--) {
                CustomerOrder o = (CustomerOrder)ordersClone.elementAt(i);
                String remoteId = o.getRemoteId();
                if (!o.isNew() && o.getBatchId() < batchId) {
                    try {
                        System.out.println("remove order: " + o.getRemoteId());
                        removeOrder(o);
                        fireChange = true;
                    }
                    finally {
                        System.out.println("remove writeLock");
                        orderSafe.remove(remoteId).writeLock().unlock();
                        System.out.println("removed writeLock");
                    }
                } else if (!remoteIdContainsTerminalNumber) remoteIdContainsTerminalNumber = o.getRemoteId().endsWith(ValvaZa.getTerminal().getNumberString());
            }
      }
      finally {
          System.out.println("unlock all orders");
          orderSafe.unlock();
          System.out.println("unlocked all orders");
      }
      System.out.println("lock order");
      orderLock.lock();
      System.out.println("locked order");
      try {
          if ((orders.isEmpty() || !remoteIdContainsTerminalNumber) && getOrder() == null) {
              System.out.println("before resetOrderRemoteId");
              resetOrderRemoteId();
              System.out.println("after resetOrderRemoteId");
          }
      }
      finally {
          System.out.println("unlock order");
          orderLock.unlock();
          System.out.println("unlocked order");
      }
      if (fireChange) fireChange((CustomerOrder)null);
    }
    /**
     * Rebases the screen's working order onto the held version. The held order becomes the new
     * working clone, and every selection or discount the screen changed is re-applied unless the
     * held counterpart has changed too; rules are merged. The old working copy is released.
     * Returns a fresh backup manager for the new working copy, which is empty when there was no
     * working order.
     */
    public OrderBackupManager mergeOrderChange(OrderBackupManager orderBackupManager) {
        OrderBackupManager newOrderBackupManager = new OrderBackupManager(store, this);
        CustomerOrder setOrder = null;
        if (this.order != null) {
            orderLock.lock();
            try {
                if (this.order != null) {
                    ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(this.order.getRemoteId());
                    writeLock.lock();
                    try {
                        CustomerOrder current = (CustomerOrder)getOrder(this.order.getRemoteId());
                        CustomerOrder guiOrder = this.order;
                        setOrder(current);
                        newOrderBackupManager.setOrder(this.order);
                        for (com.valvaza.MainSelection guiSelection: guiOrder.getSelections()) {
                            com.valvaza.MainSelection currentSelection = current == null ? null : (com.valvaza.MainSelection)current.getSelection(guiSelection.getRemoteId());
                            if (orderBackupManager.isUpdated(guiSelection, true, true, true, true, true, true, true, true, true) && (currentSelection == null || !orderBackupManager.isUpdated(currentSelection, true, true, true, true, true, true, true, true, true))) {
                                com.valvaza.MainSelection selection = (com.valvaza.MainSelection)this.order.getSelection(guiSelection.getRemoteId());
                                com.valvaza.MainSelection clone = cloneSelection(this.order, guiSelection, true);
                                if (selection != null) ValvaZa.removeSelection(this.order, selection, "");
                                ValvaZa.addSelection(this.order, clone);
                            }
                        }
                        for (com.valvaza.CustomerOrderDiscount guiDiscount: guiOrder.getDiscounts()) {
                            CustomerOrderDiscount currentDiscount = current == null ? null : (CustomerOrderDiscount)current.getDiscount(guiDiscount.getRemoteId());
                            if (orderBackupManager.isUpdated((CustomerOrderDiscount)guiDiscount) && (currentDiscount == null || !orderBackupManager.isUpdated(currentDiscount))) {
                                CustomerOrderDiscount discount = (CustomerOrderDiscount)this.order.getDiscount(guiDiscount.getRemoteId());
                                CustomerOrderDiscount clone = cloneDiscount(this.order, (CustomerOrderDiscount)guiDiscount, true);
                                if (discount != null) ValvaZa.removeDiscount(this.order, discount);
                                ValvaZa.addDiscount(this.order, clone);
                            }
                        }
                        for (Rule r: guiOrder.getRules()) {
                            Rule rule = (Rule)this.order.getRule(r.getName());
                            try {
                                if (rule == null) rule = r.cloneRule();
                                else for (String key: r.getParamKeys()) rule.addParam(key, r.getParam(key));
                                this.order.add(rule);
                            }
                            catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                        }
                        guiOrder.release();
                    }
                    finally {
                        writeLock.unlock();
                    }
                }
            }
            finally {
                orderLock.unlock();
            }
        }
        return newOrderBackupManager;
    }
    public TreeMap<Integer, CustomerOrder> splitOrderBySeats(CustomerOrder order) {
        return splitOrderBySeats(null, order);
    }
    /**
     * Splits an order into one new order per seat, keyed by seat in ascending order. Each part is
     * mastered here, has its own remote id, and carries the order's rules without its payments.
     * Selections are cloned with new ids, and keep their source remote id as reference number only
     * when origOrder holds them. Example: selections on seats 1, 2 and 1 give two orders, keyed 1
     * and 2.
     */
    public TreeMap<Integer, CustomerOrder> splitOrderBySeats(CustomerOrder origOrder, CustomerOrder order) {
        System.out.println("********** START splitOrderBySeats **********");
        TreeMap result = new TreeMap();
        if (order != null) {
            ResourceBundle resource = ValvaZa.getResourceBundle();
            boolean gratuity = order.getGratuitySuggested() != 0;
            for (com.valvaza.MainSelection selection : order.getSelections()) {
                Integer seat = selection.getSeat();
                CustomerOrder o = (CustomerOrder)result.get(seat);
                if (o == null) {
                    // Seats start at 1 for type -3 and at 0 otherwise. With a suggested gratuity,
                    // the minimum seats for gratuity drops to 0.
                    o = cloneOrder(order, false, false, false, false, true);
                    o.setName(order.getName() + "-" + resource.getString("SEAT") + ": " + seat);
                    System.out.println("Order: " + o.getName() + " (RemoteID: " + o.getRemoteId() + ")");
                    o.setTerminal(ValvaZa.getTerminal());
                    o.setSeats((o.getType() == -3 ? 1 : 0));
                    o.activityLogs.clear();
                    if (gratuity) o.setGratuityMinSeats(0);
                    o.setMaster();
                    result.put(seat, o);
                }
                com.valvaza.MainSelection clone = cloneSelection(o, selection, false, origOrder != null && origOrder.getSelection(selection.getRemoteId()) != null);
                try {
                    for (Enumeration e = order.getRules(selection).elements(); e.hasMoreElements(); ) {
                        Rule rule = (Rule)e.nextElement();
                        o.add(rule.cloneRule(), clone);
                    }
                }
                catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                o.add(clone);
            }
        }
        System.out.println("********** END splitOrderBySeats **********");
        return result;
    }
    /**
     * Fetches every order from the given URL, outside demo mode. Returns true whenever no
     * exception is thrown.
     */
    public boolean getOrdersByRemoteId(String url) throws Exception {
        if (!ValvaZa.isDemoMode()) {
            OrderClient orderClient = new OrderClient(Long.toString(store.getId()), store.getPassword());
            orderClient.getOrdersByRemoteId(url, this, store, null, ValvaZa.getTerminal());
        }
        return true;
    }
    public boolean getOnlineOrdersByRemoteId() throws Exception {
        return getOnlineOrdersByRemoteId(OrderClient.getServerUrl(store));
    }
    /**
     * Returns whether the server reported online orders new to this terminal. Demo mode gives
     * false.
     */
    public boolean getOnlineOrdersByRemoteId(String url) throws Exception {
        boolean newOrders = false;
        if (!ValvaZa.isDemoMode()) {
            OrderClient orderClient = new OrderClient(Long.toString(store.getId()), store.getPassword());
            newOrders = orderClient.getOnlineOrdersByRemoteId(url, this, store, null, ValvaZa.getTerminal());
        }
        return newOrders;
    }
    /**
     * ALL_ORDERS gives every order. With an area, ALL_AREA_ORDERS gives that area's orders, and
     * otherwise the user gets their own. A null result becomes an empty enumeration.
     */
    public Enumeration getOrdersByPermission(final User user, final Area area) {
        Enumeration o;
        if (user.isGranted("ALL_ORDERS")) o = getOrders();
        else if (area != null && user.isGranted("ALL_AREA_ORDERS")) o = getOrders(user, area);
        else o = getOrders(user);
        if (o == null) o = new Vector().elements();
        return o;
    }
    /**
     * Owners may handle their orders. Within the given area either permission suffices, and
     * elsewhere ALL_ORDERS is needed.
     */
    public boolean canHandleOrder(User user, Area area, CustomerOrder order) {
        boolean allowed = false;
        if (order.getOwner() != null && order.getOwner().equals(user)) {
            allowed = true;
        } else if (area != null && order.getArea().getId() == area.getId()) {
            Vector permissions = new Vector();
            permissions.addElement("ALL_ORDERS");
            permissions.addElement("ALL_AREA_ORDERS");
            if (ValvaZa.isGranted(user, permissions)) allowed = true;
        } else if (ValvaZa.isGranted(user, "ALL_ORDERS")) allowed = true;
        return allowed;
    }


	 /**
	  * Open orders on the given location, found under collectionsLock. Orders without a location
	  * never match.
	  */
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

	 /**
	  * Open orders whose name matches exactly.
	  */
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

	 /**
	  * Same filter as getOpenOrders(AreaLocation), applied to the orders the user may see.
	  */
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

	 /**
	  * Closed but not cleared orders on the location. The list stays empty unless
	  * SHOW_UNCLEARED_ORDERS is set.
	  */
	 public Vector<CustomerOrder> getUnclearedOrders(final AreaLocation areaLocation) {
		  Vector<CustomerOrder> result = new Vector<>();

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
					 // The change is mailed when the order is still mastered here after adopting
					 // the announced master.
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
	  * Returns the first open order with a payment on the given cash drawer, or null.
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

	 /**
	  * Orders of type -9 are left out, and the first other order with unadjusted tips gives true.
	  */
	 public boolean hasUnadjustedTips() {
		  boolean unadjustedTips = false;
		  for (com.valvaza.CustomerOrder o : orders) {
				if (o.getType() != -9 && !o.isTipAdjusted(store)) {
					 unadjustedTips = true;
					 break;
				}
		  }
		  return unadjustedTips;
	 }

	 /**
	  * Counts unadjusted payments rather than orders, with type -9 orders left out.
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

	 /**
	  * Passes the order and whether it is mastered here, and does nothing without an integration
	  * manager.
	  */
	 public void notifyIntegrationManager(final CustomerOrder order) {
		  if (Manager.getIntegrationManager() != null) {
				(Manager.getIntegrationManager()).add(order, order.isMaster());
		  }
	 }

	 /**
	  * Builds an order remote id as a sequence number followed by the terminal's number string.
	  * The first call continues from orderId.dat, or starts at 1 when the file is missing or
	  * unreadable. The sequence wraps from Integer.MAX_VALUE to 1, and ids still held here are
	  * skipped. Example: stored 41 and number "03" give "4203", and "4303" if "4203" is held.
	  * Without a terminal the id is "" and a notice is mailed.
	  */
	 public String generateOrderRemoteId(final Terminal terminal) {
		  synchronized (generateOrderRemoteIdLock) {
				String remoteId = "";
				if (terminal != null) {
					 int seq;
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

	 /**
	  * The next generated id uses sequence 1.
	  */
	 public void resetOrderRemoteId() {
		  synchronized (generateOrderRemoteIdLock) {
				lastOrderRemoteIdSeq = 0;
				try {
					 Storage.saveObject(Integer.valueOf(lastOrderRemoteIdSeq), "orderId.dat");
				}
				catch (Exception e) {
					 e.printStackTrace();
				}
		  }
	 }

	 /**
	  * Returns the remote id of the open order of the given type with the smallest creation time
	  * among those the user may see. A tie keeps the first found, and null is returned when none
	  * matches.
	  */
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
	  * Checks that every payment of an order with new payments appears in the payload's payment
	  * list, which is position 15, with each payment's remote id at position 24. Missing payments
	  * are written again, with a notice mailed when they are not already pending. Returns false if
	  * any were missing, which stops the detail update.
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

	 /**
	  * Claims any held order whose master is not among the known terminal hosts, unless its
	  * refresh from that master returns 1. Each change is mailed. Errors on one order are printed
	  * and the loop moves on.
	  */
	 public void verifyOrders(final TreeSet<String> terminalHostNames) {
		  Enumeration ordersEnum = getOrders();
		  while (ordersEnum.hasMoreElements()) {
				CustomerOrder o = (CustomerOrder) ordersEnum.nextElement();
				ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(o.getRemoteId());
				writeLock.lock();
				try {
					 o = (CustomerOrder) getOrder(o.getRemoteId());
					 if (o != null) {
						  if (!terminalHostNames.contains(o.getMaster())) {
								String currentMaster = o.getMaster();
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
		  taskExecutor.shutdown();
		  verifyOrderTaskExecutor.shutdown();
		  super.shutdown();
	 }

	 /**
	  * Mails a notice when the inherited executor holds more than 10 queued tasks.
	  */
	 private void checkExecutorStatus() {
		  if (executor.getQueue().size() > 10) {
				Manager.sendSystemEmail("Executor status (OrderManager) - " + store.getExtendedName() + ": " + (ValvaZa.getTerminal() != null ? ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")" : "") + " (Queue size: " + executor.getQueue().size() + ")", "");
		  }
	 }

	 /**
	  * Derives a name for another order at a location from the first open order there whose name
	  * starts with the given name. A numeric suffix after the last '-' is stripped, and the count
	  * of open orders is appended. Example: one open "Table 4" gives "Table 4-1". Without a
	  * location or a match, the name is returned unchanged.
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
}
