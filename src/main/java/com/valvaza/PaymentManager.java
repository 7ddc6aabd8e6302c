/*
 * Keeps a list of payments and vetoes deletion of any payment it holds, or of any customer order
 * that one of its payments belongs to. Adding a payment registers this manager as a delete-veto
 * listener on both the payment's serializer and its order's serializer. Removing it unregisters
 * both, so listener registration follows list membership. isUpdated only reports whether the list
 * is non-empty.
 */
package com.valvaza;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.db.DeleteVetoListener;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.ResourceBundle;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public abstract class PaymentManager extends com.d2asystems.util.TaskManager implements DeleteVetoListener {

	protected Vector payments;

	public PaymentManager() {
		super();

		payments = new Vector();
	}

	public boolean isUpdated() {
		return payments.size() > 0;
	}

	public Enumeration getPayments() {
		return payments.elements();
	}

	/**
	 * Walks from the end so that removing a match does not shift the next unvisited element, and
	 * every payment with this id is removed.
	 */
	protected void removePayment(long paymentId) {
		for(int i = payments.size() - 1;i >= 0;i--) {
			Payment payment = (Payment)payments.elementAt(i);
			if (payment.getId() == paymentId)
				removePayment(payment);
		}
	}

	protected void removePayment(Payment payment) {
		payments.remove(payment);
		payment.getSerializer().removeDeleteVetoListener(this);
		payment.getOrder().getSerializer().removeDeleteVetoListener(this);
	}

	public void addPayment(Payment payment) {
		// A payment already in the list is skipped, so the listeners are never registered twice
		// for it.
		if (!payments.contains(payment)) {
			payments.addElement(payment);
			payment.getSerializer().addDeleteVetoListener(this);
			payment.getOrder().getSerializer().addDeleteVetoListener(this);
		}
	}

	public void deleting(EventObject event) throws DeleteVetoException {
		Object obj = event.getSource();

		if (obj instanceof Payment) {
			if (payments.contains(obj)) {
				String parms[] = { ((Payment)obj).getName() };
				throw new DeleteVetoException((Payment)obj, ResourceBundle.getInstance().getString("PAYMENTMANAGER_PAYMENT_X_IS_PART_OF_PAYMENTMANAGER", parms));
			}
		}
		else if (obj instanceof CustomerOrder) {
			boolean found = false;
			for(Iterator iter = payments.iterator();iter.hasNext();) {
				Payment payment = (Payment)iter.next();
				// Orders are compared by reference, so only the exact order object a held payment
				// points to is vetoed.
				if (payment.getOrder() == obj) {
					found = true;
					break;
				}
			}
			if (found) {
				String parms[] = { ((CustomerOrder)obj).getName() };
				throw new DeleteVetoException((CustomerOrder)obj, ResourceBundle.getInstance().getString("PAYMENTMANAGER_CUSTOMER_ORDER_X_IS_PART_OF_PAYMENTMANAGER", parms));
			}
		}
	}
}
