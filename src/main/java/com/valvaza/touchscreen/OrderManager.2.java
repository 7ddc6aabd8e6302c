package com.valvaza.touchscreen;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.util.EventObjectListener;
import com.d2asystems.util.ObjectSafe;
import com.valvaza.OrderActivityLog;
import com.valvaza.rule.Rule;
import java.io.Externalizable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Touchscreen order store. Each order is guarded by a per-remote-id write lock from orderSafe, and
 * shared collections by collectionsLock, always taken in that order.
 */
public class OrderManager extends com.valvaza.OrderManager implements Externalizable, EventObjectListener {
	protected ObjectSafe orderSafe = new ObjectSafe();
	protected Store store = null;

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
				originalOrder = (CustomerOrder) getOrder(order.getRemoteId());
				updatedSels = (originalOrder==null ? null : (Vector) updatedSelections.get(originalOrder));
				updatedDiscs = (originalOrder==null ? null : (Vector) updatedDiscounts.get(originalOrder));

				boolean orderPropertiesUpdated = orderBackupManager.isUpdated(order,false,false,true,true,true);
				
				boolean moduleLoyalty = Boolean.parseBoolean(store.getParam("MODULE_LOYALTY"));
				
				// When the caller passes the held instance itself, it is treated as new: the order
				// row is always written and storeOrder is used instead of remove and add.
				if (originalOrder==order)
					originalOrder = null;
				else if (originalOrder!=null) {
					// Id, version and dateUpdated come from the stored copy, so the serializer
					// updates the existing record instead of inserting another.
					order.setId(originalOrder.getId());
					if (setLastUpdated)
						order.setLastUpdated(originalOrder.getLastUpdated());
					order.setVersion(originalOrder.getVersion());
					order.setDateUpdated(originalOrder.getDateUpdated());
					
					// Takes the original order's loyalty effect off the customer; the end of the
					// method adds back the effect of whichever order survives. For example, a
					// balance of 100 with 10 earned and 4 redeemed becomes 94; if the new order
					// earns 12 and redeems 4, the balance ends at 102.
					if (moduleLoyalty && originalOrder.getCustomer()!=null) {
						int points = store.getLoyalty().getPoints(originalOrder);
						int pointsRedeemed = store.getLoyalty().getPointsRedeemed(originalOrder);
						originalOrder.getCustomer().setLoyaltyPoints(store, originalOrder.getCustomer().getLoyaltyPoints(store)-points+pointsRedeemed);
						if (order.getCustomer()!=null && (order.getCustomer().getId()==originalOrder.getCustomer().getId())) {
							// A distinct customer object with the same id gets the same
							// adjustment. When it is the same object, it was already adjusted
							// above.
							if (order.getCustomer()!=originalOrder.getCustomer())
								order.getCustomer().setLoyaltyPoints(store, order.getCustomer().getLoyaltyPoints(store)-points+pointsRedeemed);
						}
					}
				}

				if (Boolean.parseBoolean(store.getParam("ANNOUNCER_SET_HOLD_BASED_ON_PREP_TIMES")))
					order.setHoldBasedOnPrepTimes();
				
				// The order row is written when it is new, queued in updatedOrders, or changed.
				// The lastUpdated stamp is refreshed only for new or changed orders, not for ones
				// that were only queued.
				if (originalOrder==null || (updatedOrders!=null && updatedOrders.contains(originalOrder)) || orderPropertiesUpdated) {
					if (setLastUpdated && (originalOrder==null || orderPropertiesUpdated))
						order.setLastUpdated();
					order.getSerializer(Factory.getInstance()).write();
					orderUpdated = true;
				}
				for (com.valvaza.MainSelection selection : order.getSelections()) {
					com.valvaza.MainSelection originalSelection = (originalOrder==null ? null : (com.valvaza.MainSelection) originalOrder.getSelection(selection.getRemoteId()));
					boolean selectionPropertiesUpdated = orderBackupManager.isUpdated(selection,true,true,true,true,true,true,true,true,true);
					// Ids are copied before any write, so an unchanged selection keeps its record
					// and a changed one updates it.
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
				// Payments only take over ids and timestamps here. They are written further down,
				// once the order is known to have changed.
				for (com.valvaza.Payment payment : order.getPayments()) {
					Payment originalPayment = (Payment) (originalOrder==null ? null : originalOrder.getPayment(payment.getRemoteId()));
					if (originalPayment!=null) {
						if (setLastUpdated)
							payment.setLastUpdated(originalPayment.getLastUpdated());
						((Payment) payment).setId(originalPayment.getId());
					}
				}
				Enumeration deletedSelectionEnum = orderBackupManager.getDeletedMainSelections(order);
				while (deletedSelectionEnum.hasMoreElements()) {
					com.valvaza.MainSelection selection = (com.valvaza.MainSelection) deletedSelectionEnum.nextElement();
					// A veto only logs diagnostics and requests the terminal log; remaining
					// deletions still run.
					try {
						selection.setChangedBy(user);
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
						// The order's dateUpdated is reset to the epoch (time 0) after a veto.
						order.setDateUpdated(new Date(0));
					}
				}		
				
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
				if (orderUpdated) {
					// The boolean returned by setVersion is what feeds wasMaster below.
					boolean setVersion = order.setVersion(ValvaZa.getTerminal());
					if (originalOrder!=null) {
						// Deletions queued against the old instance are replayed on the new one.
						// Each item is re-parented to the new order first.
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
						// Payments queued as pending on the original are rewritten from the new
						// order's copy. Ones the new order lacks are skipped here and handled by
						// the next loop.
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

						// Payments held only by the original are cloned into the new order and
						// written, so replacing an order never drops a payment.
						for (com.valvaza.Payment originalPayment : originalOrder.getPayments()) {
							Payment payment = (Payment) order.getPayment(originalPayment.getRemoteId());
							if (payment==null) {
								payment = clonePayment(order,(Payment) originalPayment);
								payment.getSerializer(Factory.getInstance()).write();
							}
						}
						// The original's activity logs are merged into the new order.
						Enumeration originalLogs = originalOrder.getActivityLogs();
						while (originalLogs.hasMoreElements())
							order.add((OrderActivityLog) originalLogs.nextElement());
						// Rules missing from the new order are cloned over. For rules on both, the
						// original's parameter values overwrite matching keys.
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
						// wasMaster stays true once set on the original.
						order.setWasMaster(originalOrder.wasMaster()||setVersion);
						// The original must be removed before the new instance is added under the
						// same remote id.
						removeOrder(originalOrder);
						// A closed order that still has a balance due is reopened and its row
						// rewritten before it is stored.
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
						storeOrder(order);
						if (fireEvent)
							fireEvent(order);
						fireChange(order);
					}
					save = true;
				}
				else if (originalOrder!=null) {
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
		// Save runs only when something was written. processLater runs on every call.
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
	 * Writes payments into the held copy of their order. All payments are assumed to belong to the
	 * order of the first one. An empty vector takes no lock and returns null.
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
					// The payment belongs to a stale copy of the order. It is merged into the held
					// order, either cloned in or copied onto the matching payment.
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
				// The stale order copy is released once all its payments are merged.
				if (originalOrder!=o)
					o.release();
				if (originalOrder.setVersion(ValvaZa.getTerminal()))
					originalOrder.setWasMaster(true);
				// The order is re-stored and events fire on every call, even if no payment
				// differed.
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
	 * Taxes are always copied, whatever the flags. Without ids the clone gets a fresh remote id
	 * and creation time, and selections and discounts are cloned without ids too.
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
	 * Copies order-level fields only. Selections, discounts, payments, rules and taxes are left to
	 * the caller.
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
			// The customer is copied into a new object with the same id. This is why writeOrder
			// can see two distinct customer objects sharing one id.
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
		// Hashtable.clone is shallow: the table is new, but the log entries are shared with the
		// source.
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
			// An open source reopens a closed destination. A null close date is never written
			// directly.
			if (destination.getCloseDate()!=null)
				destination.reOpen();
		}
		destination.setClearedDate(source.getClearedDate());
		destination.setLastPrinted(source.getLastPrinted());
		destination.setTipAndGratuityAfterTax(source.isTipAndGratuityAfterTax());
		destination.setTipAndGratuityBeforeCompAndDisc(source.isTipAndGratuityBeforeCompAndDisc());
	}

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
		// Comps are added on top of any the clone already holds; existing ones are not cleared.
		Enumeration compsEnum = customer.getComps(store);
		while (compsEnum.hasMoreElements())
			clone.add(store,(Comp) compsEnum.nextElement());
	}

	public com.valvaza.MainSelection cloneSelection(CustomerOrder order, com.valvaza.MainSelection selection, boolean includingIds) {
		return this.cloneSelection(order, selection, includingIds, false);
	}
}
