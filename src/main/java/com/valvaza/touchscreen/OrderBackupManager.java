package com.valvaza.touchscreen;

import com.valvaza.Selection;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Keeps a clone of an order, taken by setOrder, and tells what changed in the order since then.
 * Selections, discounts and payments are matched with their backups by remote id. One with no
 * backup is new and counts as updated, so with no backup set everything counts as updated.
 *
 * The selection flags are those of Selection.isEquivalent: comp, tax, price, quantity, ordered by,
 * loyalty by, seat, course and hold.
 */
public class OrderBackupManager {

	protected Store store;
	protected OrderManager orderManager;
	protected CustomerOrder backupOrder = null;

	public OrderBackupManager(Store store, OrderManager orderManager) {
		this.store = store;
		this.orderManager = orderManager;
	}

	/**
	 * Replaces the backup with a clone of the order; null leaves no backup.
	 */
	public synchronized void setOrder(CustomerOrder order) {
		release();
		if (order != null) {
			backupOrder = orderManager.cloneOrder(order);
		}
	}

	public synchronized boolean isOrderSet() {
		return backupOrder != null;
	}

	public synchronized CustomerOrder getBackupOrder() {
		return backupOrder;
	}

	public synchronized void release() {
		if (backupOrder != null) {
			backupOrder.release();
			backupOrder = null;
		}
	}

	/**
	 * The backup of the selection at any depth (sides and combo members included), or null.
	 */
	public synchronized Selection getBackupOrderSelection(Selection selection) {
		return backupOrder == null ? null : backupOrder.getSelection(selection.getRemoteId(), true);
	}

	public synchronized boolean isUpdated(Selection selection, boolean checkComp, boolean checkTax, boolean checkPrice, boolean checkQuantity, boolean checkOrderedBy, boolean checkLoyaltyBy, boolean checkSeat, boolean checkCourse, boolean checkHold) {
		Selection backup = getBackupOrderSelection(selection);
		return backup == null || !selection.isEquivalent(backup, checkComp, checkTax, checkPrice, checkQuantity, checkOrderedBy, checkLoyaltyBy, checkSeat, checkCourse, checkHold);
	}

	public synchronized boolean isUpdated(com.valvaza.CustomerOrderDiscount discount) {
		com.valvaza.CustomerOrderDiscount backup = backupOrder == null ? null : backupOrder.getDiscount(discount.getRemoteId());
		return backup == null || !discount.isEquivalent(backup);
	}

	/**
	 * Whether the order changed in the checked parts. Selections are compared in full, deleted ones
	 * included; properties are the order's own fields (name, type, seats, server, driver, customer,
	 * address, area, table, terminal, quick sale, gratuity, close and print state).
	 */
	public synchronized boolean isUpdated(com.valvaza.CustomerOrder order, boolean checkSelections, boolean checkDiscounts, boolean checkRules, boolean checkTaxes, boolean checkProperties) {
		if (backupOrder == null) {
			return true;
		}
		return (checkSelections && isSelectionsUpdated(order, true, true, true, true, true, true, true, true, true))
			|| (checkDiscounts && isDiscountsUpdated(order))
			|| (checkRules && isRulesUpdated(order))
			|| (checkTaxes && isTaxesUpdated(order))
			|| (checkProperties && isPropertiesUpdated(order));
	}

	/**
	 * Whether the order changed in the checked parts. The terminal and the quick sale flag are
	 * always compared. checkSelections compares the selections, deleted ones included, under the
	 * nine selection flags that follow it.
	 */
	public synchronized boolean isUpdated(com.valvaza.CustomerOrder order, boolean checkSelections, boolean checkComp, boolean checkTax, boolean checkPrice, boolean checkQuantity, boolean checkOrderedBy, boolean checkLoyaltyBy, boolean checkSeat, boolean checkCourse, boolean checkHold,
			boolean checkName, boolean checkType, boolean checkSeats, boolean checkDiscounts, boolean checkPayments, boolean checkTaxes, boolean checkServer, boolean checkDriver) {
		if (backupOrder == null) {
			return true;
		}
		return !equal(order.getTerminal(), backupOrder.getTerminal())
			|| order.isQuickSale() != backupOrder.isQuickSale()
			|| (checkSelections && isSelectionsUpdated(order, checkComp, checkTax, checkPrice, checkQuantity, checkOrderedBy, checkLoyaltyBy, checkSeat, checkCourse, checkHold))
			|| (checkName && !equal(order.getName(), backupOrder.getName()))
			|| (checkType && order.getType() != backupOrder.getType())
			|| (checkSeats && order.getSeats() != backupOrder.getSeats())
			|| (checkDiscounts && isDiscountsUpdated(order))
			|| (checkPayments && isPaymentsUpdated(order))
			|| (checkTaxes && isTaxesUpdated(order))
			|| (checkServer && !equal(order.getServer(), backupOrder.getServer()))
			|| (checkDriver && !equal(order.getDriver(), backupOrder.getDriver()));
	}

	/**
	 * The selections of the backup, at any depth, that the order no longer holds.
	 */
	public synchronized Vector<Selection> getDeletedSelectionsVector(com.valvaza.CustomerOrder order) {
		Vector<Selection> deleted = new Vector<Selection>();
		if (backupOrder != null) {
			Vector<Selection> backups = new Vector<Selection>();
			for (com.valvaza.MainSelection selection : backupOrder.getSelections()) {
				addSelections(backups, selection);
			}
			for (Selection selection : backups) {
				if (order.getSelection(selection.getRemoteId(), true) == null) {
					deleted.addElement(selection);
				}
			}
		}
		return deleted;
	}

	/**
	 * The main selections of the backup that the order no longer holds.
	 */
	public synchronized Vector<com.valvaza.MainSelection> getDeletedMainSelectionsVector(com.valvaza.CustomerOrder order) {
		Vector<com.valvaza.MainSelection> deleted = new Vector<com.valvaza.MainSelection>();
		if (backupOrder != null) {
			for (com.valvaza.MainSelection selection : backupOrder.getSelections()) {
				if (order.getSelection(selection.getRemoteId()) == null) {
					deleted.addElement(selection);
				}
			}
		}
		return deleted;
	}

	public Enumeration getDeletedMainSelections(com.valvaza.CustomerOrder order) {
		return getDeletedMainSelectionsVector(order).elements();
	}

	/**
	 * The discounts of the backup that the order no longer holds.
	 */
	public synchronized Enumeration getDeletedDiscounts(com.valvaza.CustomerOrder order) {
		Vector<com.valvaza.CustomerOrderDiscount> deleted = new Vector<com.valvaza.CustomerOrderDiscount>();
		if (backupOrder != null) {
			for (com.valvaza.CustomerOrderDiscount discount : backupOrder.getDiscounts()) {
				if (order.getDiscount(discount.getRemoteId()) == null) {
					deleted.addElement(discount);
				}
			}
		}
		return deleted.elements();
	}

	protected void addSelections(Vector<Selection> selections, com.valvaza.MainSelection selection) {
		selections.addElement(selection);
		for (com.valvaza.MainSelection.Side side : selection.getSides()) {
			selections.addElement(side.getSelection());
		}
		if (selection instanceof com.valvaza.ComboSelection) {
			for (com.valvaza.MainSelection member : ((com.valvaza.ComboSelection) selection).getSelections()) {
				addSelections(selections, member);
			}
		}
	}

	protected boolean isSelectionsUpdated(com.valvaza.CustomerOrder order, boolean checkComp, boolean checkTax, boolean checkPrice, boolean checkQuantity, boolean checkOrderedBy, boolean checkLoyaltyBy, boolean checkSeat, boolean checkCourse, boolean checkHold) {
		for (com.valvaza.MainSelection selection : order.getSelections()) {
			if (isUpdated(selection, checkComp, checkTax, checkPrice, checkQuantity, checkOrderedBy, checkLoyaltyBy, checkSeat, checkCourse, checkHold)) {
				return true;
			}
		}
		return !getDeletedMainSelectionsVector(order).isEmpty();
	}

	protected boolean isDiscountsUpdated(com.valvaza.CustomerOrder order) {
		for (com.valvaza.CustomerOrderDiscount discount : order.getDiscounts()) {
			if (isUpdated(discount)) {
				return true;
			}
		}
		return getDeletedDiscounts(order).hasMoreElements();
	}

	protected boolean isPaymentsUpdated(com.valvaza.CustomerOrder order) {
		if (order.getPaymentCount() != backupOrder.getPaymentCount()) {
			return true;
		}
		for (com.valvaza.Payment payment : order.getPayments()) {
			com.valvaza.Payment backup = backupOrder.getPayment(payment.getRemoteId());
			if (backup == null || !payment.isEquivalent(backup)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Rules are matched by name and compared parameter by parameter.
	 */
	protected boolean isRulesUpdated(com.valvaza.CustomerOrder order) {
		if (order.getRuleCount() != backupOrder.getRuleCount()) {
			return true;
		}
		for (com.valvaza.rule.Rule rule : order.getRules()) {
			com.valvaza.rule.Rule backup = backupOrder.getRule(rule.getName());
			if (backup == null || !rule.getParamKeys().equals(backup.getParamKeys())) {
				return true;
			}
			for (String key : rule.getParamKeys()) {
				if (!equal(rule.getParam(key), backup.getParam(key))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Taxes are compared with CustomerOrderTax.equals (name, percentage and rounding), plus the
	 * order's tax override.
	 */
	protected boolean isTaxesUpdated(com.valvaza.CustomerOrder order) {
		if (order.isTaxOverride() != backupOrder.isTaxOverride() || order.getTaxCount() != backupOrder.getTaxCount()) {
			return true;
		}
		for (com.valvaza.CustomerOrderTax tax : order.getTaxes()) {
			boolean found = false;
			for (com.valvaza.CustomerOrderTax backup : backupOrder.getTaxes()) {
				if (tax.equals(backup)) {
					found = true;
					break;
				}
			}
			if (!found) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The order's own fields, as copied by OrderManager.copyOrderProperties, less the bookkeeping
	 * ones (master, version, update dates, batch, activity logs).
	 */
	protected boolean isPropertiesUpdated(com.valvaza.CustomerOrder order) {
		com.valvaza.CustomerOrder b = backupOrder;
		return !equal(order.getName(), b.getName())
			|| !equal(order.getDescription(), b.getDescription())
			|| order.getType() != b.getType()
			|| order.getSeats() != b.getSeats()
			|| !equal(order.getServer(), b.getServer())
			|| !equal(order.getDriver(), b.getDriver())
			|| !equal(order.getDriverAssignedDate(), b.getDriverAssignedDate())
			|| !equal(order.getPhoneNumber(), b.getPhoneNumber())
			|| !equal(order.getAddress(), b.getAddress())
			|| !equal(order.getCity(), b.getCity())
			|| !equal(order.getState(), b.getState())
			|| !equal(order.getPostalCode(), b.getPostalCode())
			|| !equal(order.getTerminal(), b.getTerminal())
			|| !equal(order.getArea(), b.getArea())
			|| !equal(order.getAreaLocation(), b.getAreaLocation())
			|| !equal(order.getFloatingLocationX(), b.getFloatingLocationX())
			|| !equal(order.getFloatingLocationY(), b.getFloatingLocationY())
			|| (order.getCustomer() == null ? -1 : order.getCustomer().getId()) != (b.getCustomer() == null ? -1 : b.getCustomer().getId())
			|| order.getGratuityPercentage() != b.getGratuityPercentage()
			|| order.getGratuityMinSeats() != b.getGratuityMinSeats()
			|| order.isQuickSale() != b.isQuickSale()
			|| !equal(order.getCloseDate(), b.getCloseDate())
			|| !equal(order.getClearedDate(), b.getClearedDate())
			|| !equal(order.getLastPrinted(), b.getLastPrinted())
			|| order.isTipAndGratuityAfterTax() != b.isTipAndGratuityAfterTax()
			|| order.isTipAndGratuityBeforeCompAndDisc() != b.isTipAndGratuityBeforeCompAndDisc();
	}

	protected static boolean equal(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
