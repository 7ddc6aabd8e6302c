package com.valvaza.touchscreen;
import com.d2asystems.net.EventObjectEncoderAdapter;
import com.d2asystems.net.SocketUtils;
import com.d2asystems.util.ChangeEventObject;
import com.d2asystems.util.DateUtils;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.EventObjectListener;
import com.d2asystems.util.ObjectSafe;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Touchscreen-side order manager. It reacts to order events multicast by other terminals, applies
 * them under a per-order write lock, and takes over an order whose master terminal stops
 * answering.
 */
public class OrderManager extends com.valvaza.OrderManager implements Externalizable, EventObjectListener {
    
    protected ReentrantLock lock = new ReentrantLock();
    protected ObjectSafe orderSafe = new ObjectSafe();
    
    protected CustomerOrder order = null;
    protected Store store = null;

    protected StoreManager storeManager = null;
    protected MenuManager menuManager = null;

    protected final Vector<Payment> paymentQueue = new Vector<Payment>();
    /**
     * Maps an order remote id to the host address it should be fetched from. A later event for the
     * same order replaces the earlier host.
     */
    protected final Hashtable<String, String> orderQueue = new Hashtable<String, String>();
    /**
     * Maps an order remote id to its failure count. It only ever holds orders this terminal is not
     * master of.
     */
    protected final Hashtable<String, Integer> failureQueue = new Hashtable<String, Integer>();
    /**
     * Every remote id passed to processFailure is added here, whether or not it is master.
     */
    protected final Vector<String> tried = new Vector<String>();
    /**
     * Returns false when the remote id matches no known order.
     */
    public boolean isMaster(String remoteId) {
        boolean isMaster = false;
        CustomerOrder o = (CustomerOrder)getOrder(remoteId);
        if (o!=null) isMaster = o.isMaster();
        return(isMaster);
    }
        public void fireEvent(EventObject event) {
        if ((Object)event instanceof EventObjectEncoder.CustomerOrderChangeEvent) {
            final EventObjectEncoder.CustomerOrderChangeEvent event_ = (EventObjectEncoder.CustomerOrderChangeEvent)(Object)event;
            CustomerOrder o = (CustomerOrder)event.getSource();
            // An order with an empty remote id is the request sent by fireSynchronizeAllEvent. The
            // sender's host is scheduled for a full resync instead of a single order update.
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
            // A synchronize-all event is acted on only when its source is an order or order detail
            // change. Other synchronize-all sources are ignored here.
            if (event.getSource() instanceof EventObjectEncoder.CustomerOrderChangeEvent || event.getSource() instanceof EventObjectEncoder.CustomerOrderDetailChangeEvent) {
                final ChangeEventObject event_ = (ChangeEventObject)(Object)event;
                if (isDebug()) System.out.println("***** processLater (" + event_.getHostAddress() + ") *****");
                processLater(event_.getHostAddress());
            }
        }
    }
    
    private void processCustomerOrderChangeEventLater(final EventObjectEncoder.CustomerOrderChangeEvent event_) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                //handle customerOrder change...
                CustomerOrder o = (CustomerOrder)event_.getSource();
                
                // The write lock is per remote id. Events for different orders can run in
                // parallel, while events for the same order run one at a time.
                ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(o.getRemoteId());
                writeLock.lock();
                try {   
                    CustomerOrder originalOrder = (CustomerOrder)getOrder(o.getRemoteId());

                    // An unknown order is always queued. A known one is queued only when
                    // checkMasterAndVersion accepts the incoming master, version, elapsed time and
                    // update date.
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
    
        private void processCustomerOrderDetailChangeLater(final EventObjectEncoder.CustomerOrderDetailChangeEvent event) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                //handle customerOrder change...
                Vector o = (Vector)event.getSource();
                // The detail vector is read by position. Index 26 is the remote id, 27 the master,
                // 29 the latest elapsed value as a decimal string, and 30 the version.
                String remoteId = (String)o.elementAt(26);
                System.out.println("OrderManager Handle CustomerOrderDetailChangeEvent RemoteId: " + remoteId);
                String hostAddress = ((ChangeEventObject)event).getHostAddress();                
                
                ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(remoteId);
                writeLock.lock();
                
                try {  
                    CustomerOrder originalOrder = (CustomerOrder)getOrder(remoteId);
                    
                    String master = (String)o.elementAt(27);
                    String version = (String)o.elementAt(30);
                    // A non-numeric value here throws NumberFormatException. The catch below turns
                    // it into a resync of the sending host.
                    long latestElapsed = Long.parseLong((String)o.elementAt(29));
                    Date dateUpdated = (((ChangeEventObject)event).getDate());

                    if (originalOrder == null || checkMasterAndVersion(originalOrder, master, version, latestElapsed, dateUpdated)) {
                        CustomerOrder order = originalOrder;
                        boolean newOrder = false;
                        // An order not yet known locally is built from the event's master and
                        // remote id. It is only registered through addOrder after the detail fetch
                        // step.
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
                            // checkPayments runs first. The details are fetched only when it
                            // returns true, and the order is stored and rebroadcast only when both
                            // succeed.
                            if (checkPayments(store, order, o) && orderClient.getOrderDetails(OrderManager.this, store, order, o)) {
                                System.out.println("OrderManager Handle CustomerOrderDetailChangeEvent StoreOrder RemoteId: " + remoteId);
                                storeOrder(order);
                                fireEvent(order);
                                fireChange(order);
                            }
                        }
                        if (newOrder) {
                            System.out.println("OrderManager Handle CustomerOrderDetailChangeEvent AddOrder RemoteId: " + remoteId);
                            // New orders are added here even when the details were not stored
                            // above.
                            addOrder(order, false);
                        } else {
                            fireChange(order);
                        }
                    }
                } catch(Exception ex) {
                    // Any failure while applying the event falls back to a full resync with the
                    // host that sent it.
                    ex.printStackTrace();
                    processLater(hostAddress);
                } finally {
                    writeLock.unlock();
                }
            }
        };        
        execute(r, "processCustomerOrderDetailChangeLater");
    }

        private void processStoreStatusChangeLater(final EventObjectEncoder.StoreStatusChange status) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                batchIdChange(status.getBatchId());
            }
        };
        execute(r, "processStoreStatusChangeLater (OrderManager)");
    }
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

    public void fireEvent(CustomerOrder order, boolean force) {
        try {
            InetAddress localAddress = InetAddress.getLocalHost();
            // An order with no master is claimed by this terminal before the check below, so it is
            // always broadcast.
            if (order.getMaster().length()==0) order.setMaster(localAddress.getHostAddress());
            // Only the master broadcasts its order, unless force is set. This keeps non-master
            // terminals from echoing changes back.
            if (force || order.getMaster().equals(localAddress.getHostAddress())) {
                if (isDebug()) System.out.println("***** CustomerOrderChangeEvent (" + order.getName() + ", " + order.getRemoteId() + ", " + order.getMaster() + ", " + order.getLatestElapsed() + ", " + order.getDateUpdated() + ", force: " + force + ") *****");
                Manager.getEventMultiCaster().fireEvent(new EventObjectEncoder.CustomerOrderChangeEvent(order, order.getMaster(), order.getDateUpdated()));
            }
            // Pending store and menu changes are pushed along with the order, using the order's
            // update date. Both are skipped when the matching manager is not set.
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
        @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        synchronized(collectionsLock) {
            int size = in.readInt();
             while (size-- > 0) {
                long id = in.readLong();
                try {
                    // A deleted order that is no longer in memory is rebuilt from its id, and its
                    // server is looked up from the stored user id.
                    CustomerOrder o = (CustomerOrder)super.getOrder(id);
                    if (o==null) {
                        o = new CustomerOrder(store, id);
                        o.setServer(store.getUser(in.readLong()));
                    }
                    deletedOrders.addElement(o);
                } catch(Exception e) {}
            }

            size = in.readInt();
            while (size-- > 0) {
                String remoteId = (String)in.readObject();
                try {
                    CustomerOrder o = (CustomerOrder)super.getOrder(remoteId);
                    // Updated orders are restored by remote id only. Remote ids with no loaded
                    // order are dropped.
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
                            // Updated selections are looked up by remote id in the loaded order.
                            // Ones no longer present are dropped.
                            com.valvaza.MainSelection selection = (com.valvaza.MainSelection)o.getSelection((String)in.readObject());
                            if (selection!=null) selections.addElement(selection);
                        }
                    } else {
                        // Updated selections, discounts and payments are written as one remote id
                        // per entry, so an unknown order skips one object each.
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
                        // Each deleted discount entry is a long id followed by a remote id object.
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
                            Payment payment = (Payment)o.getPayment((String)in.readObject());
                            // A payment already in the list is not added twice. Each restored
                            // payment also maps its remote id back to its order's remote id.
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
                // Queued payments need an owning order to be read into. A dummy order is built
                // from the id, remote id and type written before each payment.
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

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // Holds the same lock as readExternal so the collections cannot change while their counts
        // and entries are written.
        synchronized(collectionsLock) {
            int size = deletedOrders.size(),i=0;
            out.writeInt(size);
            for (i = 0; i < size; i++) {
                CustomerOrder o = (CustomerOrder)deletedOrders.elementAt(i);
                out.writeLong(o.getId());
                // An order without a server is written as -1.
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
                    // A selection without a changedBy user is written as -1.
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
                    // Each deleted discount is written as its id followed by its remote id, the
                    // layout readExternal expects.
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
                    // The order's id, remote id and type are written ahead of each payment so
                    // readExternal can rebuild a dummy owner for it.
                    out.writeLong(payment.getOrder().getId());
                    out.writeObject(payment.getOrder().getRemoteId());
                    out.writeInt(payment.getOrder().getType());
                    payment.writeExternal(out);
                }
            }            
        }
    }

        /**
         * Counts failures on orders owned by another terminal. After enough of them, this terminal
         * may make itself master of the order.
         */
        private void processFailure(CustomerOrder order) {
        tried.addElement(order.getRemoteId());
        
        if (!order.isMaster()) {
            Integer tries = failureQueue.get(order.getRemoteId());
            // A missing count starts at 1 and is incremented right away. So the first failure
            // stores 2, and the 5 below is reached on the fourth failure (2, 3, 4, 5).
            if (tries== null) tries = 1;
            tries++;
            failureQueue.put(order.getRemoteId(), tries);
            if (tries >= 5) {
                try {
                    InetAddress localAddress = InetAddress.getLocalHost();
                    // Takeover is only tried when the local host has a valid IP, because that
                    // address becomes the new master.
                    if (SocketUtils.isValidIP(localAddress.getHostAddress())) {
                        boolean setMaster = false; //decide whether or not to set master to localhost
                        // An order not on hold for this terminal is taken over at once. A held
                        // order is taken over only when its master looks gone.
                        if (!PrinterManager.isHold(store, ValvaZa.getTerminal(), order.getRemoteId(), true, true)) {
                            setMaster = true;
                        } else {
                            long masterLastEventTime = Manager.getEventReceiver().getLastEventTime(order.getMaster());
                        
                            // The master counts as silent after no event for more than 2.5 sleep
                            // intervals. For example, an interval of 2000 gives a limit of 5000.
                            if (DateUtils.getElapsed(masterLastEventTime) > Manager.getEventMultiCaster().getSleepInterval() * 2.5) {
                                try {
                                    Terminal terminal = StoreManager.getTerminal(store, order.getMaster());
                                    if (terminal == null) setMaster = true;
                                    else {
                                        InetAddress t =InetAddress.getByName(terminal.getNetworkName());
                                        // The master must answer a reachability check within 5000
                                        // ms, or it is replaced.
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
                            // The order is touched before the broadcast so the event carries a
                            // fresh update date and version.
                            touchOrder(order);
                            Manager.getEventMultiCaster().fireEvent(new EventObjectEncoder.CustomerOrderChangeEvent(order, localAddress.getHostAddress(), order.getDateUpdated()));
                        }
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
                // The count is cleared once it reaches 5, whether or not takeover happened. A
                // later failure starts counting again from 2.
                failureQueue.remove(order.getRemoteId());
            }
        }
    }
}
