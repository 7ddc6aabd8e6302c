package com.valvaza;

import com.d2asystems.db.DeleteListener;
import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.db.DeleteVetoListener;
import com.d2asystems.db.WriteListener;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.ResourceBundle;
import com.valvaza.layout.AreaLocation;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the orders a terminal works with and what has changed in them since they were last sent:
 * the writes and deletes of orders, selections, discounts and payments that the manager hears as
 * their serializers' listener. The pending tables are keyed by the order the change belongs to.
 * All collections are guarded by collectionsLock.
 */
public class OrderManager extends TaskManager implements DeleteVetoListener, DeleteListener, WriteListener {

	protected final Object collectionsLock = new Object();

	protected final Vector<CustomerOrder> orders = new Vector<CustomerOrder>();
	protected final Hashtable<String, CustomerOrder> ordersByRemoteId = new Hashtable<String, CustomerOrder>();
	protected final Hashtable<String, String> orderRemoteIdsByPaymentRemoteId = new Hashtable<String, String>();

	protected final Vector<CustomerOrder> updatedOrders = new Vector<CustomerOrder>();
	protected final Vector<CustomerOrder> deletedOrders = new Vector<CustomerOrder>();
	protected final Hashtable<CustomerOrder, Vector> updatedSelections = new Hashtable<CustomerOrder, Vector>();
	protected final Hashtable<CustomerOrder, Vector> deletedSelections = new Hashtable<CustomerOrder, Vector>();
	protected final Hashtable<CustomerOrder, Vector> updatedDiscounts = new Hashtable<CustomerOrder, Vector>();
	protected final Hashtable<CustomerOrder, Vector> deletedDiscounts = new Hashtable<CustomerOrder, Vector>();
	protected final Hashtable<CustomerOrder, Vector> payments = new Hashtable<CustomerOrder, Vector>();

	public OrderManager() {
		super();
	}

	public Object getCollectionsLock() {
		return collectionsLock;
	}

	/**
	 * A copy, so the orders can change while it is enumerated.
	 */
	public Enumeration getOrders() {
		synchronized (collectionsLock) {
			return new Vector<CustomerOrder>(orders).elements();
		}
	}

	/**
	 * The orders the user owns.
	 */
	public Enumeration getOrders(User user) {
		return getOrders(user, null);
	}

	/**
	 * The orders the user owns and, when an area is given, the other orders of that area.
	 */
	public Enumeration getOrders(User user, Area area) {
		synchronized (collectionsLock) {
			Vector<CustomerOrder> result = new Vector<CustomerOrder>();
			for (CustomerOrder o : orders) {
				if ((o.getOwner() != null && o.getOwner().equals(user)) ||
					(area != null && o.getArea() != null && o.getArea().getId() == area.getId())) {
					result.addElement(o);
				}
			}
			return result.elements();
		}
	}

	public CustomerOrder getOrder(long id) {
		synchronized (collectionsLock) {
			CustomerOrder order = null;
			for (CustomerOrder o : orders) {
				if (o.getId() == id) {
					order = o;
					break;
				}
			}
			return order;
		}
	}

	/**
	 * Looked up through ordersByRemoteId; an order whose entry there is missing or stale is found
	 * by going through the orders.
	 */
	public CustomerOrder getOrder(String remoteId) {
		synchronized (collectionsLock) {
			CustomerOrder order = remoteId == null ? null : ordersByRemoteId.get(remoteId);
			if (order == null || !orders.contains(order) || !remoteId.equals(order.getRemoteId())) {
				order = null;
				for (CustomerOrder o : orders) {
					if (o.getRemoteId().equals(remoteId)) {
						order = o;
						break;
					}
				}
			}
			return order;
		}
	}

	/**
	 * The first open order at the location, or null.
	 */
	public CustomerOrder getOrder(AreaLocation areaLocation) {
		synchronized (collectionsLock) {
			CustomerOrder order = null;
			for (CustomerOrder o : orders) {
				if (!o.isClosed() && o.getAreaLocation() != null && o.getAreaLocation().equals(areaLocation)) {
					order = o;
					break;
				}
			}
			return order;
		}
	}

	public boolean contains(CustomerOrder order) {
		synchronized (collectionsLock) {
			return orders.contains(order);
		}
	}

	public boolean contains(String remoteId) {
		return getOrder(remoteId) != null;
	}

	public boolean isManaged(long id) {
		return getOrder(id) != null;
	}

	public boolean containsNewOrders() {
		synchronized (collectionsLock) {
			boolean found = false;
			for (CustomerOrder o : orders) {
				if (o.isNew()) {
					found = true;
					break;
				}
			}
			return found;
		}
	}

	/**
	 * What the user has comped and discounted on all orders, the given order standing in for the
	 * held order of the same remote id.
	 */
	public long getCompAndDiscountTotal(User user, CustomerOrder order) {
		long total = 0;
		Vector<CustomerOrder> all;
		synchronized (collectionsLock) {
			all = new Vector<CustomerOrder>(orders);
		}
		if (order != null) {
			CustomerOrder held = getOrder(order.getRemoteId());
			if (held != null) all.remove(held);
			all.addElement(order);
		}
		for (CustomerOrder o : all) {
			for (MainSelection s : o.getActiveSelections()) {
				if (s.getComplimentaryBy() != null && s.getComplimentaryBy().equals(user)) {
					total += s.getComplimentaryAmount();
				}
			}
			for (CustomerOrderDiscount d : o.getDiscounts()) {
				if (d.getDiscBy() != null && d.getDiscBy().equals(user)) {
					total += d.getAmount();
				}
			}
		}
		return total;
	}

	public Vector getDeletedDiscount(CustomerOrder order) {
		synchronized (collectionsLock) {
			return deletedDiscounts.get(order);
		}
	}

	/**
	 * True while any change waits to be sent.
	 */
	public boolean isUpdated() {
		synchronized (collectionsLock) {
			return !updatedOrders.isEmpty() || !deletedOrders.isEmpty() ||
				!updatedSelections.isEmpty() || !deletedSelections.isEmpty() ||
				!updatedDiscounts.isEmpty() || !deletedDiscounts.isEmpty() ||
				!payments.isEmpty();
		}
	}

	public boolean isUpdated(CustomerOrder order) {
		synchronized (collectionsLock) {
			return updatedOrders.contains(order) || deletedOrders.contains(order) ||
				updatedSelections.containsKey(order) || deletedSelections.containsKey(order) ||
				updatedDiscounts.containsKey(order) || deletedDiscounts.containsKey(order) ||
				payments.containsKey(order);
		}
	}

	public boolean isUpdated(MainSelection selection) {
		return isPending(updatedSelections, selection.getOrder(), selection);
	}

	public boolean isUpdated(CustomerOrderDiscount discount) {
		return isPending(updatedDiscounts, discount.getOrder(), discount);
	}

	public boolean isUpdated(Payment payment) {
		return isPending(payments, payment.getOrder(), payment);
	}

	private boolean isPending(Hashtable<CustomerOrder, Vector> table, CustomerOrder order, Object obj) {
		synchronized (collectionsLock) {
			Vector v = order == null ? null : table.get(order);
			return v != null && v.contains(obj);
		}
	}

	private void addPending(Hashtable<CustomerOrder, Vector> table, CustomerOrder order, Object obj) {
		if (order != null) {
			Vector v = table.get(order);
			if (v == null) {
				v = new Vector();
				table.put(order, v);
			}
			if (!v.contains(obj)) {
				v.addElement(obj);
			}
		}
	}

	private void removePending(Hashtable<CustomerOrder, Vector> table, CustomerOrder order, Object obj) {
		Vector v = order == null ? null : table.get(order);
		if (v != null) {
			v.remove(obj);
			if (v.isEmpty()) {
				table.remove(order);
			}
		}
	}

	protected void removeOrder(long id) {
		CustomerOrder order = getOrder(id);
		if (order != null) {
			removeOrder(order);
		}
	}

	protected void removeOrder(String remoteId) {
		CustomerOrder order = getOrder(remoteId);
		if (order != null) {
			removeOrder(order);
		}
	}

	/**
	 * Drops the order, its pending changes and the delete vetoes held on it and its parts.
	 */
	protected void removeOrder(CustomerOrder order) {
		synchronized (collectionsLock) {
			orders.remove(order);
			if (ordersByRemoteId.get(order.getRemoteId()) == order) {
				ordersByRemoteId.remove(order.getRemoteId());
			}
			for (Payment p : order.getPayments()) {
				orderRemoteIdsByPaymentRemoteId.remove(p.getRemoteId());
			}
			updatedOrders.remove(order);
			deletedOrders.remove(order);
			updatedSelections.remove(order);
			deletedSelections.remove(order);
			updatedDiscounts.remove(order);
			deletedDiscounts.remove(order);
			payments.remove(order);
		}
		order.getSerializer().removeDeleteVetoListener(this);
		for (MainSelection s : order.getSelections()) {
			s.getSerializer().removeDeleteVetoListener(this);
		}
		for (CustomerOrderDiscount d : order.getDiscounts()) {
			d.getSerializer().removeDeleteVetoListener(this);
		}
		for (Payment p : order.getPayments()) {
			p.getSerializer().removeDeleteVetoListener(this);
		}
	}

	/**
	 * A written order, selection, discount or payment waits to be sent; a written order that is
	 * not held yet (a new one) is held from then on.
	 */
	public void written(EventObject event) {
		Object obj = event.getSource();
		synchronized (collectionsLock) {
			if (obj instanceof CustomerOrder) {
				CustomerOrder order = (CustomerOrder) obj;
				if (getOrder(order.getRemoteId()) == null) {
					orders.addElement(order);
					ordersByRemoteId.put(order.getRemoteId(), order);
				}
				if (!updatedOrders.contains(obj)) {
					updatedOrders.addElement((CustomerOrder) obj);
				}
			} else if (obj instanceof MainSelection) {
				addPending(updatedSelections, ((MainSelection) obj).getOrder(), obj);
			} else if (obj instanceof CustomerOrderDiscount) {
				addPending(updatedDiscounts, ((CustomerOrderDiscount) obj).getOrder(), obj);
			} else if (obj instanceof Payment) {
				Payment payment = (Payment) obj;
				addPending(payments, payment.getOrder(), payment);
				if (payment.getOrder() != null) {
					orderRemoteIdsByPaymentRemoteId.put(payment.getRemoteId(), payment.getOrder().getRemoteId());
				}
			}
		}
	}

	/**
	 * A deleted order, selection or discount waits to be sent as deleted instead of updated; a
	 * deleted payment is no longer sent.
	 */
	public void deleted(EventObject event) {
		Object obj = event.getSource();
		synchronized (collectionsLock) {
			if (obj instanceof CustomerOrder) {
				updatedOrders.remove(obj);
				if (!deletedOrders.contains(obj)) {
					deletedOrders.addElement((CustomerOrder) obj);
				}
			} else if (obj instanceof MainSelection) {
				removePending(updatedSelections, ((MainSelection) obj).getOrder(), obj);
				addPending(deletedSelections, ((MainSelection) obj).getOrder(), obj);
			} else if (obj instanceof CustomerOrderDiscount) {
				removePending(updatedDiscounts, ((CustomerOrderDiscount) obj).getOrder(), obj);
				addPending(deletedDiscounts, ((CustomerOrderDiscount) obj).getOrder(), obj);
			} else if (obj instanceof Payment) {
				removePending(payments, ((Payment) obj).getOrder(), obj);
			}
		}
	}

	/**
	 * Vetoes deleting an order whose payments wait to be sent, and a selection, discount or
	 * payment that a held order still holds.
	 */
	public void deleting(EventObject event) throws DeleteVetoException {
		Object obj = event.getSource();
		synchronized (collectionsLock) {
			if (obj instanceof CustomerOrder && payments.containsKey(obj)) {
				throw veto(obj, ((CustomerOrder) obj).getName(), Resources.ORDERMANAGER_ORDER_X_IS_PART_OF_ORDERMANAGER);
			}
			if (obj instanceof MainSelection) {
				CustomerOrder o = ((MainSelection) obj).getOrder();
				if (o != null && orders.contains(o) && o.getSelection(((MainSelection) obj).getRemoteId()) == obj) {
					throw veto(obj, ((MainSelection) obj).getName(), Resources.ORDERMANAGER_SELECTION_X_IS_PART_OF_ORDERMANAGER);
				}
			}
			if (obj instanceof CustomerOrderDiscount) {
				CustomerOrder o = ((CustomerOrderDiscount) obj).getOrder();
				if (o != null && orders.contains(o) && o.getDiscount(((CustomerOrderDiscount) obj).getRemoteId()) == obj) {
					throw veto(obj, ((CustomerOrderDiscount) obj).getName(), Resources.ORDERMANAGER_DISCOUNT_X_IS_PART_OF_ORDERMANAGER);
				}
			}
			if (obj instanceof Payment) {
				CustomerOrder o = ((Payment) obj).getOrder();
				if (o != null && orders.contains(o) && o.getPayment(((Payment) obj).getRemoteId()) == obj) {
					throw veto(obj, ((Payment) obj).getName(), Resources.ORDERMANAGER_PAYMENT_X_IS_PART_OF_ORDERMANAGER);
				}
			}
		}
	}

	private DeleteVetoException veto(Object source, String name, String key) {
		String[] parms = { name };
		return new DeleteVetoException(source, ResourceBundle.getInstance().getString(key, parms));
	}
}
