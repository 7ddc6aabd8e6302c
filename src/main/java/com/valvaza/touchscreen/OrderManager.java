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

public class OrderManager extends com.valvaza.OrderManager
    implements Externalizable, EventObjectListener {

    public interface OrderManagerChangeListener {
        public void fireChange(EventObject e);
    }

    /**
     * An instance is created once at class load only to read its class name.
     */
    private static String storeNotOpenExceptionClassName = new StoreNotOpenException().getClass().getName();
    private static String orderInUseExceptionClassName = new OrderInUseException().getClass().getName();

    private static int WRITE_LOCK_TIMEOUT = 500;

    private static int CHECK_GATEWAY_EVERY_N_TH_TIME = 10;

    public static final int MAX_TRIES_BEFORE_MASTER_CHANGE = 5;

    /**
     * Long.MAX_VALUE is 9223372036854775807, so this is 19.
     */
    public static final int LONG_MAX_DIGITS = Long.toString(Long.MAX_VALUE).length();

    private static final Object generateOrderRemoteIdLock = new Object();

    /**
     * -1 means no sequence value has been read yet.
     */
    private static int lastOrderRemoteIdSeq = -1;

    private static final String orderRemoteIdSeqFilename = "orderId.dat";

    protected ReentrantLock lock = new ReentrantLock();

    protected ReentrantLock orderLock = new ReentrantLock();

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

    protected Store store = null;

    protected CustomerOrder currentOrder = null;

    protected StoreManager storeManager = null;

    protected MenuManager menuManager = null;

    protected boolean forceCallProcess = true;

    protected Exception masterOrderException = null;
    
    /**
     * One thread with an unbounded queue, so saves run one at a time in submission order and
     * submission never blocks.
     */
    protected ThreadPoolExecutor saveExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    protected int checkGatewayCounter = 0;

    protected boolean debug = false;

    protected long lastHttpsHostnameWrong = 0;

    protected final Vector<Payment> paymentQueue = new Vector<Payment>();

    protected final Hashtable<String, String> orderQueue = new Hashtable<String, String>();

    protected final Hashtable<String, Integer> failureQueue = new Hashtable<String, Integer>();

    protected final Vector<String> tried = new Vector<String>();

    protected final Vector<OrderManagerChangeListener> changeListeners = new Vector<OrderManagerChangeListener>();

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
                OrderClient orderClient =
                    new OrderClient(Long.toString(store.getId()), store.getPassword());
                // A null or empty host falls back to the store's own URL.
                orderClient.getOrdersByRemoteId(
                    hostAddress == null || hostAddress.equals("")? OrderClient.getUrl(store) : OrderClient.getUrl(hostAddress),
                        OrderManager.this,
                        store,
                        null,
                        ValvaZa.getTerminal());
            } catch (Exception e) {
                // The exception is rethrown after printing, so the executor still sees the run
                // fail.
                e.printStackTrace();
                throw e;
            }
        }
    };

    protected TaskExecutor verifyOrderTaskExecutor = new TaskExecutor() {

        @Override
        public void workerRun(String hostName) throws Exception {

            if (ValvaZa.isDemoMode()) {
                return;
            }

            // The host name is ignored; every terminal network name is verified on each run.
            verifyOrders(storeManager.getTerminalNetworkNames());
        }

    };

    protected static final String filename = "orderManager.dat";

    public OrderManager() {
        // The name is applied before any task can be queued through a constructor.
        taskExecutor.setName("OrderManagerTaskExecutor");
    }

    public OrderManager(Store s) {
        this();
        this.store = s;
    }

    public void initOrderManager() {
        getOrdersFromStorage();
        loadOrderManager();
    }

    public boolean isOrdersSynchronized() {
        // Synchronized only when no order sends are queued and the task executor has nothing
        // pending.
        return orderQueue.isEmpty() && !taskExecutor.hasQueue();
    }

    public boolean confirmIsOrdersSynchronized(boolean displayMessage, Status ps) {
        boolean bool = false;

        // When USE_SYNCHRONIZE_ALL_ORDERS is "true", a full synchronize replaces the local queue
        // check.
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

                // ps is marked with the error even when no dialog is shown, so callers must pass a
                // non-null Status.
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
     * Lock order is orderLock first, then the per-order read lock from orderSafe. Any code taking
     * both must use the same order or two threads can deadlock.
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
                // A different instance whose remote id is already managed is swapped for the
                // managed instance, so the terminal never works on a detached copy.
                if (o != null && !contains(o) && contains(o.getRemoteId())) {
                    o = (CustomerOrder) getOrder(o.getRemoteId());

                    // Reaching here means the id is known but no managed instance came back; the
                    // failure is emailed and then thrown, leaving the current order unchanged.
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

                // Until lastOrderRemoteId is first set, it is recorded only when the current order
                // is cleared to null. After that it follows every switch to an order with a
                // different remote id; reselecting the same id keeps it.
                if (lastOrderRemoteId != null) {
                    if (order != null && (o == null || !order.getRemoteId().equals(o.getRemoteId()))) {
                        lastOrderRemoteId = order.getRemoteId();
                    }
                } else if (o == null && order != null) {
                    lastOrderRemoteId = order.getRemoteId();
                }

                // An empty string, not null, marks "no current order" for getOrderRemoteId().
                orderRemoteId = o == null ? "" : o.getRemoteId();
                order = clone && o != null ? cloneOrder(o) : o;

                // make sure the cloned order's activitylogs are cleared
                if (clone && o != null) {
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

    public CustomerOrder getOrder() {
        orderLock.lock();

        try {
            if (order != null) {
                // The cache is cleared on every read, so callers see values recomputed from
                // current data.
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

    public int getOrder(CustomerOrder order) throws Exception {
        // The order's write lock is held across the network call, so setOrder on the same remote
        // id waits until the fetch finishes.
        ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(order.getRemoteId());

        writeLock.lock();

        try {
            OrderClient orderClient =
                new OrderClient(Long.toString(store.getId()), store.getPassword());

            int ret = 0;

            // A return of 3 skips the server fetch. This happens for a new master order, for a
            // master order with new payments, or for an order with pending local updates, so the
            // server copy cannot overwrite local changes.
            if (order.isNew() && order.isMaster()) {
                ret = 3;
            } else if (order.containsNewPayments() && order.isMaster() || isUpdated(order)) {
                ret = 3;
            } else {
                ret = orderClient.getOrderByRemoteId(OrderClient.getUrl(store, order), this, store, order, order.getDateUpdated());

                // A result of 1 from the server drops the order from this manager.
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

    @Override
    public void setLastRunSuccessful(boolean bool) {
        // lastRunSuccessful is written under the same lock other threads use to read it.
        lock.lock();

        try {
            lastRunSuccessful = bool;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean isUpdated() {
        // Queued payments count as pending updates even when the base manager has none.
        return super.isUpdated() || paymentQueue.size() > 0;
    }

    public boolean isUpdated(boolean pendingMasterUpdatesOnly) {
        return isUpdated(null, pendingMasterUpdatesOnly);
    }

    public boolean isUpdated(User user, boolean pendingMasterUpdatesOnly) {
        // With no user filter and all orders allowed, this reduces to the plain isUpdated().
        if (user == null && !pendingMasterUpdatesOnly) {
            return isUpdated();
        }

        // Each pending collection is scanned in turn under collectionsLock, stopping at the first
        // match. Master orders are skipped when pendingMasterUpdatesOnly is set, and a null user
        // matches any order.
        synchronized (collectionsLock) {
            boolean updated = false;

            Enumeration ordersEnum = updatedOrders.elements();
            CustomerOrder o = null;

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

            if (!updated) {
                // deletedOrders is read by value, like updatedOrders; the selection, discount and
                // payment tables below are keyed by their order.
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
     * The user counts as associated if they own the order or created any of its payments.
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

    public CustomerOrder newOrder() {
        CustomerOrder o = new CustomerOrder(store);
        o.setLocalCreated();
        o.setRemoteId(generateOrderRemoteId(ValvaZa.getTerminal()));
        o.setBatchId(store.getBatchId());
        // Boolean.parseBoolean returns false for a missing (null) parameter, so absent flags are
        // off.
        o.setTipAndGratuityAfterTax(Boolean.parseBoolean(store.getParam("TIP_AND_GRATUITY_AFTER_TAX")));
        o.setTipAndGratuityBeforeCompAndDisc(
            Boolean.parseBoolean(store.getParam("TIP_AND_GRATUITY_BEFORE_COMP_AND_DISC")));
        o.setMaster();
        // Epoch plus one millisecond, earlier than any real update time. getOrder(CustomerOrder)
        // sends this date to the server with the order.
        o.setDateUpdated(new Date(1));
        o.setTaxOverride(Boolean.parseBoolean(store.getParam("TAX_OVERRIDE")));

        // A missing GRATUITY or GRATUITY_MIN_SEATS gives 0. A non-numeric value makes
        // Integer.parseInt throw, and no order is returned.
        if (Boolean.parseBoolean(store.getParam("MODULE_GRATUITY"))) {
            o.setGratuityPercentage(
                store.getParam("GRATUITY") == null ? 0 : Integer.parseInt(store.getParam("GRATUITY")));
            o.setGratuityMinSeats(
                store.getParam("GRATUITY_MIN_SEATS") == null ? 0 : Integer.parseInt(store.getParam("GRATUITY_MIN_SEATS")));
        }

        // The order reports its writes and deletes to this manager.
        o.getSerializer(Factory.getInstance()).addDeleteListener(this);
        o.getSerializer(Factory.getInstance()).addWriteListener(this);

        return o;
    }

    /**
     * Unlike newOrder(), no store, remote id or master flag is set; these are expected from the
     * server data.
     */
    public CustomerOrder newOrderFromServer() {
        CustomerOrder o = new CustomerOrder();
        o.setDateUpdated(new Date(1));
        o.getSerializer(Factory.getInstance()).addDeleteListener(this);
        o.getSerializer(Factory.getInstance()).addWriteListener(this);

        return o;
    }

    public void initSelection(com.valvaza.MainSelection selection, boolean generateRemoteId) {
        selection.setLocalCreated();

        // Passing false keeps the remote id the selection already has.
        if (generateRemoteId) {
            selection.setRemoteId(StoreManager.generateRemoteId(ValvaZa.getTerminal()));
        }

        // Writes notify the owning order first and this manager second, in registration order.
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

    public CustomerOrderDiscount newDiscount(CustomerOrderDiscount discount, boolean generateRemoteId) {
        if (generateRemoteId) {
            discount.setRemoteId(StoreManager.generateRemoteId(ValvaZa.getTerminal()));
        }

        // Discount writes also reach the owning order, as with selections and payments.
        discount.getSerializer(Factory.getInstance()).addWriteListener(discount.getOrder());
        discount.getSerializer(Factory.getInstance()).addDeleteListener(this);

        discount.getSerializer(Factory.getInstance()).addWriteListener(this);

        return discount;
    }

    public Payment newPayment(CustomerOrder order) {
        return newPayment(order, true);
    }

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

    public boolean isUpdated(long id) {
        CustomerOrder o = null;

        // Lookup failures are printed and treated as "not updated", as is an unknown id.
        try {
            o = (CustomerOrder) super.getOrder(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return o == null ? false : super.isUpdated(o);
    }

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
}
