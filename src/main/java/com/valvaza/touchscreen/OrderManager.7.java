package com.valvaza.touchscreen;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.EventObjectListener;
import com.d2asystems.util.ObjectSafe;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;
import com.valvaza.Announcer;
import com.valvaza.AnnouncerStatus;
import com.valvaza.OrderActivityLog;
import com.valvaza.rule.Rule;
import com.valvaza.touchscreen.alert.AlertManager;

import java.awt.Font;
import java.io.Externalizable;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.xmlrpc.XmlRpcException;

public class OrderManager extends com.valvaza.OrderManager implements Externalizable, EventObjectListener {
	protected ReentrantLock orderLock = new ReentrantLock();
	protected ObjectSafe orderSafe = new ObjectSafe();
	protected CustomerOrder order = null;
	protected Store store = null;
	protected StoreManager storeManager = null;
	protected long lastHttpsHostnameWrong = 0;
	private void isHttpsHostnameWrong(IOException e) {
	if (e.getMessage() != null && e.getMessage().contains("HTTPS hostname wrong")) {
	    long now = new Date().getTime();
	    // Mails at most once per five minutes, e.g. a second failure 4 minutes after the last one
	    // is only ignored.
	    if (lastHttpsHostnameWrong < now - (5 * 60000)) {
	        lastHttpsHostnameWrong = now;
	        Manager.sendExceptionEmail(store.getExtendedName() + ": HTTPS hostname wrong: " + (ValvaZa.getTerminal() != null ? ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")" : ""), "", e);
	    }
	}
	}
	public void processLater(final String hostAddress) {
	    taskExecutor.processLater(hostAddress);
	}
	public void processLater() {
	    processLater(1);
	}
	/**
	 * The work runs on the executor, so the caller does not wait. Exceptions are printed, not
	 * passed on.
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
    public static class OrderManagerChangeEvent extends EventObject {
        private String remoteId = null;
        public OrderManagerChangeEvent(String remoteId) {
            // The event source is never null; getRemoteId still returns the original value, which
            // may be null.
            super(remoteId == null ? "" : remoteId);
            this.remoteId = remoteId;
        }
        public String getRemoteId() { return remoteId; }
    }

    public interface OrderManagerChangeListener {
        public void fireChange(EventObject event);
    }
    protected final Vector<OrderManagerChangeListener> changeListeners = new Vector<OrderManagerChangeListener>();
    public void addChangeListener(OrderManagerChangeListener listener) {
        synchronized (changeListeners) {
            // The same listener added twice is registered once.
            if (!changeListeners.contains(listener)) changeListeners.addElement(listener);
        }
    }
    public boolean removeChangeListener(OrderManagerChangeListener listener) {
        synchronized (changeListeners) {
            return changeListeners.remove(listener);
        }
    }
    private void fireChange(CustomerOrder order) {
        if (order != null) {
            // Keeps the lookup by order remote id and the payment-to-order map current for this
            // one order.
            ordersByRemoteId.put(order.getRemoteId(), order);
            for (com.valvaza.Payment p: order.getPayments()) orderRemoteIdsByPaymentRemoteId.put(p.getRemoteId(), order.getRemoteId());
        } else {
            // A null order rebuilds both indexes for every order. Each one is re-fetched under its
            // own read lock, because the enumerated instance may be stale.
            synchronized (collectionsLock) {
                Enumeration ordersEnum = getOrders();
                while (ordersEnum.hasMoreElements()) {
                    CustomerOrder o = (CustomerOrder)ordersEnum.nextElement();
                    ReentrantReadWriteLock.ReadLock readLock = orderSafe.readLock(o.getRemoteId());
                    readLock.lock();
                    try {
                        o = (CustomerOrder)getOrder(o.getRemoteId());
                        ordersByRemoteId.put(o.getRemoteId(), o);
                        for (com.valvaza.Payment p: o.getPayments()) orderRemoteIdsByPaymentRemoteId.put(p.getRemoteId(), o.getRemoteId());
                    }
                    finally {
                        readLock.unlock();
                    }
                }
            }
        }
        fireChange(order == null ? null : order.getRemoteId());
    }
    public void fireChange(String remoteId) {
        Enumeration e = changeListeners.elements();
        while (e.hasMoreElements()) {
            ((OrderManagerChangeListener)e.nextElement()).fireChange(new OrderManagerChangeEvent(remoteId));
        }
    }
    public CustomerOrder mergeOrders(User user, Terminal terminal, User forcedBy, String destRemoteId, String sourceRemoteId) throws Exception {
        CustomerOrder destOrder = null;
        boolean saveStore = false;
        // Locks are always taken destination first, then source, and held until both orders are
        // written back. The store save is deferred until after both are released.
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
                // A missing, closed or already paid source, or a missing or closed destination,
                // aborts the merge before anything is changed.
                if (destOrder == null || sourceOrder == null || destOrder.isClosed() || sourceOrder.isClosed() || sourceOrder.hasPayments()) throw new Exception();
                Vector selections = new Vector();
                Vector<com.valvaza.CustomerOrderDiscount> discounts = new Vector<com.valvaza.CustomerOrderDiscount>();
                Hashtable authRequests = new Hashtable();
                TreeSet<AnnouncerStatus> announcerStatus = new TreeSet<AnnouncerStatus>();
                // All work happens on clones, so the stored orders stay as they were until
                // writeOrder replaces them. Each backup is given its clone so that writeOrder can
                // tell what changed.
                destOrder = (CustomerOrder)cloneOrder(destOrder);
                sourceOrder = (CustomerOrder)cloneOrder(sourceOrder);
                destBackup.setOrder(destOrder);
                sourceBackup.setOrder(sourceOrder);
                destOrder.setSeats(destOrder.getSeats() + sourceOrder.getSeats());
                Enumeration authRequestEnum = store.getAuthRequests("ORDER_REMOTE_ID", sourceOrder.getRemoteId());
                while (authRequestEnum.hasMoreElements()) {
                    AuthRequest authRequest = (AuthRequest)authRequestEnum.nextElement();
                    String selectionRemoteId = authRequest.getParam("SELECTION_REMOTE_ID");
                    if (selectionRemoteId != null) authRequests.put(selectionRemoteId, authRequest);
                }
                // The selections are copied into a separate Vector first, because the loop removes
                // each one from sourceOrder as it goes.
                for (com.valvaza.MainSelection s: sourceOrder.getSelections()) selections.addElement(s);
                for (Enumeration s = selections.elements(); s.hasMoreElements(); ) {
                    com.valvaza.MainSelection selection = (com.valvaza.MainSelection)s.nextElement();
                    com.valvaza.MainSelection clone = cloneSelection(destOrder, selection, false, true);
                    // An auth request tied to a moved selection is re-pointed at the destination
                    // order and at the clone's new remote id, then fired and the store marked for
                    // saving.
                    AuthRequest authRequest = (AuthRequest)authRequests.get(selection.getRemoteId());
                    if (authRequest != null) {
                        authRequest.addParam("ORDER_REMOTE_ID", destOrder.getRemoteId());
                        authRequest.addParam("SELECTION_REMOTE_ID", clone.getRemoteId());
                        storeManager.fireEvent(authRequest);
                        saveStore = true;
                    }
                    // Only enabled printers contribute. The statuses are gathered for all
                    // selections and added in one batch after the loop, so a single event fires.
                    for (Announcer announcer: store.getAnnouncers()) if (announcer instanceof Printer && !(announcer.isDisabled())) announcerStatus.addAll(clone.copyReferencedAnnouncerStatus(store, announcer));
                    try {
                        for (Enumeration e = sourceOrder.getRules(selection).elements(); e.hasMoreElements(); ) {
                            Rule rule = (Rule)e.nextElement();
                            destOrder.add(rule.cloneRule(), clone);
                            // Rules follow their selection: each is cloned onto the new selection
                            // and dropped from the old one.
                            sourceOrder.remove(rule, selection);
                        }
                    }
                    catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    // Paired log entries: the source entry puts quantity and charge in the first
                    // slot of each pair, and the destination entry puts them in the second.
                    sourceOrder.add(new OrderActivityLog(StoreManager.generateRemoteId(terminal), store, sourceOrder.getId(), terminal.getId(), user.getId(), forcedBy == null ? -1 : forcedBy.getId(), 10, selection.getQuantity(), 0, selection.getCharge(), 0, selection.getNameIncludingMultiplierAndPrefix(), destOrder.getName()));
                    sourceOrder.remove(selection);
                    selection.release();
                    destOrder.add(clone);
                    destOrder.add(new OrderActivityLog(StoreManager.generateRemoteId(terminal), store, sourceOrder.getId(), terminal.getId(), user.getId(), forcedBy == null ? -1 : forcedBy.getId(), 9, 0, clone.getQuantity(), 0, clone.getCharge(), clone.getNameIncludingMultiplierAndPrefix(), sourceOrder.getName()));
                }
                addAnnouncerStatus(announcerStatus, true);
                // Discounts are also copied first, since sourceOrder.remove alters the collection
                // being walked.
                for (com.valvaza.CustomerOrderDiscount discount: sourceOrder.getDiscounts()) discounts.addElement(discount);
                for (com.valvaza.CustomerOrderDiscount discount: discounts) {
                    CustomerOrderDiscount clone = cloneDiscount(destOrder, (CustomerOrderDiscount)discount, false);
                    sourceOrder.remove(discount);
                    destOrder.add(clone);
                }
                // The closed source keeps a trail of where it went, e.g. "Table 4" becomes "Table
                // 4 -> Table 7".
                sourceOrder.setName(sourceOrder.getName() + " -> " + destOrder.getName());
                sourceOrder.close();
                AlertManager.sendOrderClosed(store, sourceOrder);
                ValvaZa.fireActivity(new ActivityEvent(12, sourceOrder));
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
     * Printers and kitchen displays are fed the same way. One event covers the whole set, and none
     * fires for an empty set.
     */
    public void addAnnouncerStatus(TreeSet<AnnouncerStatus> announcerStatus, boolean fireEvent) {
        for (AnnouncerStatus as: announcerStatus) {
            if (as.getAnnouncer() instanceof Printer) ((Printer)as.getAnnouncer()).add(as, false);
            else if (as.getAnnouncer() instanceof KitchenDisplay) ((KitchenDisplay)as.getAnnouncer()).add(as, false, false);
        }
        if (fireEvent && !announcerStatus.isEmpty()) Manager.getStoreManager().fireEvent(announcerStatus);
    }
    /**
     * Callers hold the order's write lock. This rewrites the order and every selection, discount
     * and payment before storing it and saving the manager.
     */
    protected void touchOrder(CustomerOrder order) throws Exception {
        order.getSerializer(Factory.getInstance()).write();
        for (com.valvaza.MainSelection selection: order.getSelections()) selection.getSerializer(Factory.getInstance()).write();
        for (com.valvaza.CustomerOrderDiscount discount: order.getDiscounts()) discount.getSerializer(Factory.getInstance()).write();
        for (com.valvaza.Payment payment: order.getPayments()) payment.getSerializer(Factory.getInstance()).write();
        storeOrder(order);
        saveOrderManager();
    }
    public void touchOrders() {
        try {
            Enumeration ordersEnum = getOrders();
            while (ordersEnum.hasMoreElements()) {
                CustomerOrder o = (CustomerOrder)ordersEnum.nextElement();
                ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(o.getRemoteId());
                writeLock.lock();
                try {
                    // The order is re-fetched under the lock because the enumerated instance may
                    // be stale or already removed.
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
     * Returns true only if no new orders remain after processing. Otherwise the status gets the
     * pending-updates message as an error, and the dialog is shown only when asked.
     */
    public boolean forceProcessNewOrders(boolean displayMessage, Status status) throws Exception, MalformedURLException, IOException, XmlRpcException {
        Enumeration ordersEnum = getOrders();
        while (ordersEnum.hasMoreElements()) {
            CustomerOrder o = (CustomerOrder)ordersEnum.nextElement();
            ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(o.getRemoteId());
            writeLock.lock();
            try {
                o = (CustomerOrder)getOrder(o.getRemoteId());
                // Only orders still marked new are made master and rewritten.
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
    public void batchIdChange(long batchId) {
        System.out.println("batchIdChange");
        boolean fireChange = false;
        boolean remoteIdContainsTerminalNumber = false;
        // Every order is locked here, so nothing else can read or write while old orders are
        // dropped.
        orderSafe.lock();
        System.out.println("writeLocked all orders");
        try {
            // The loop walks a clone from the end because removeOrder changes orders itself.
            Vector ordersClone = (Vector)orders.clone();
            for (int i = ordersClone.size() - 1; i >= 0; i--) {
                CustomerOrder o = (CustomerOrder)ordersClone.elementAt(i);
                String remoteId = o.getRemoteId();
                // Only orders that are no longer new and belong to an earlier batch are dropped;
                // new orders are kept whatever their batch.
                if (!o.isNew() && o.getBatchId() < batchId) {
                    try {
                        System.out.println("remove order: " + o.getRemoteId());
                        removeOrder(o);
                        fireChange = true;
                    }
                    finally {
                        System.out.println("remove writeLock");
                        // The entry of a dropped order is taken out of orderSafe, and the write
                        // lock returned by that removal is released here, inside the all-orders
                        // lock.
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
          // The remote id counter is reset only when no kept order carries this terminal's number
          // (or none are kept) and no order is open.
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
      // A null order makes fireChange rebuild every index. It runs after all locks are released.
      if (fireChange) fireChange((CustomerOrder)null);
    }
    public OrderBackupManager mergeOrderChange(OrderBackupManager orderBackupManager) {
        OrderBackupManager newOrderBackupManager = new OrderBackupManager(store, this);
        CustomerOrder setOrder = null;
        // The null check is repeated inside orderLock because another thread may clear the order
        // in between.
        if (this.order != null) {
            orderLock.lock();
            try {
                if (this.order != null) {
                    ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(this.order.getRemoteId());
                    writeLock.lock();
                    try {
                        CustomerOrder current = (CustomerOrder)getOrder(this.order.getRemoteId());
                        // guiOrder is the edited copy. setOrder swaps in the stored version, and
                        // then only edits that are changed in the GUI copy and unchanged (or
                        // absent) in the stored copy are laid back on top.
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
                        // Rules are matched by name. For an existing rule, the GUI copy's
                        // parameters overwrite the stored ones key by key.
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
        // This backup tracks the merged order, not the one passed in. When there is no current
        // order it is returned without an order set.
        return newOrderBackupManager;
    }
    public TreeMap<Integer, CustomerOrder> splitOrderBySeats(CustomerOrder order) {
        return splitOrderBySeats(null, order);
    }
    /**
     * Builds one order per seat, keyed by seat number so the map iterates in seat order. A null
     * order gives an empty map.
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
                    o = cloneOrder(order, false, false, false, false, true);
                    // For example, order "Dinner" with seat 2 becomes "Dinner-<SEAT text>: 2".
                    o.setName(order.getName() + "-" + resource.getString("SEAT") + ": " + seat);
                    System.out.println("Order: " + o.getName() + " (RemoteID: " + o.getRemoteId() + ")");
                    o.setTerminal(ValvaZa.getTerminal());
                    o.setSeats((o.getType() == -3 ? 1 : 0));
                    o.activityLogs.clear();
                    // When gratuity is suggested, the minimum seat count is zeroed so each seat
                    // order can still get it.
                    if (gratuity) o.setGratuityMinSeats(0);
                    o.setMaster();
                    result.put(seat, o);
                }
                // The last argument is true only when origOrder already has this selection.
                com.valvaza.MainSelection clone = cloneSelection(order, selection, false, origOrder != null && origOrder.getSelection(selection.getRemoteId()) != null);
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
     * Always returns true. In demo mode nothing is fetched.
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
     * In demo mode nothing is fetched and false is returned.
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
     * Precedence is ALL_ORDERS, then ALL_AREA_ORDERS when an area is given, then the user's own
     * orders. Never returns null.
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
     * The owner may always handle the order. For an order in the given area either permission is
     * enough; elsewhere only ALL_ORDERS is. A non-owner call with an area needs the order to have
     * an area.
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
}
