package com.valvaza.touchscreen;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;

import info.clearthought.layout.TableLayout;

import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CashInOut extends com.valvaza.CashInOut implements SettableId, Displayable{
	protected Date preCashOutDate = null;
	protected Boolean newPaymentsExist = null;
	protected String newPaymentRemoteId = null;
	protected Boolean hasUnadjustedTips = null;
	protected int unadjustedTipsCount = 0;

	public void cashOut (int cashOutCount, long cashOutAmount, com.valvaza.Terminal cashOutTerminal, com.valvaza.User cashOutForcedBy, TreeMap<Long, Integer>cashOutBreakDown){
		cashOut(cashOutCount, cashOutAmount, cashOutTerminal, cashOutForcedBy, cashOutBreakDown, null);
	}

	public void cashOut (int cashOutCount, long cashOutAmount, com.valvaza.Terminal cashOutTerminal, com.valvaza.User cashOutForcedBy, TreeMap<Long, Integer>cashOutBreakDown, Date cashOutDate){
		// Cash-out requires a prior preCashOut unless the drawer's cash-out is postponed. The date
		// preCashOut saved is used when no explicit date is passed, and it is cleared afterwards,
		// so each cashOut needs its own preCashOut.
		if (preCashOutDate == null && ! isCashDrawerCashOutPostponed())
			throw new RuntimeException("cashOut was called without calling preCashOut");
		super.cashOut(cashOutCount, cashOutAmount, cashOutTerminal, cashOutForcedBy, cashOutBreakDown, cashOutDate == null ? preCashOutDate : cashOutDate);
		preCashOutDate = null;
	}

	public void markCashOutTimeBasedTipPool (com.valvaza.Terminal cashOutTerminal, com.valvaza.User cashOutForcedBy, Date cashOutDate) {
		// Records a cash-out with zero count, zero amount and no breakdown, and skips the
		// preCashOut check.
		super.cashOut(0, 0L, cashOutTerminal, cashOutForcedBy, null, cashOutDate);
		preCashOutDate = null;
	}

	public void cashOutForeignCurrency (String currencyCode, int cashOutCount, long cashOutAmount, TreeMap<Long, Integer> cashOutBreakDown) throws Exception {
		if (preCashOutDate == null && ! isCashDrawerCashOutPostponed())
			throw new Exception("cashOut was called without calling preCashOut");
		
		// Unlike cashOut, this leaves preCashOutDate set, so it can run once per currency before
		// the final cashOut.
		super.cashOutForeignCurrency(currencyCode, cashOutCount, cashOutAmount, cashOutBreakDown);
	}

	public void deassignCashDrawer (Terminal terminal, User forcedBy) {
		super.cashOut(0, 0L, terminal, forcedBy, null, new Date());
		preCashOutDate = null;
	}
	
	/**
	 * Stops at the first new payment found. Each order is read under its own read lock, which the
	 * finally block releases even if the lookup throws.
	 */
	protected void checkForNewPayments (OrderManager orderManager) {
		Hashtable<String, String> payments = getPaymentsHashtable();
		newPaymentsExist = false;
		newPaymentRemoteId = null;
		Enumeration p = payments.keys();
		while (p.hasMoreElements()){
			String remoteId = (String)p.nextElement();
			String remoteOrderId = payments.get(remoteId);
			ReentrantReadWriteLock.ReadLock readLock = orderManager.getOrderSafe().readLock(remoteOrderId);
			readLock.lock();
			try {
				CustomerOrder order = (CustomerOrder)orderManager.getOrder(remoteOrderId);
				Payment payment = (Payment)order.getPayment(remoteId);
				if (payment.isNew()){
					newPaymentsExist = true;
					newPaymentRemoteId = remoteId;
					break;
				}
			}
			finally {
				readLock.unlock();
			}
		}
	}

	/**
	 * This unboxes the cached flag, so a check must have run first through isWritable or
	 * checkForNewPayments.
	 */
	public boolean getNewPaymentsExist () {
		return newPaymentsExist;
	}

	public String getNewPaymentRemoteId () {
		return newPaymentRemoteId;
	}

	protected void checkForUnadjustedTips (OrderManager orderManager) {
		Hashtable<String, String> payments = getPaymentsHashtable();
		hasUnadjustedTips = false;
		unadjustedTipsCount = 0;
		Enumeration p = payments.keys();
		while (p.hasMoreElements()){
			String remoteId = (String)p.nextElement();
			String remoteOrderId = payments.get(remoteId);
			ReentrantReadWriteLock.ReadLock readLock = orderManager.getOrderSafe().readLock(remoteOrderId);
			readLock.lock();
			try {
				CustomerOrder order = (CustomerOrder)orderManager.getOrder(remoteOrderId);
				Payment payment = (Payment)order.getPayment(remoteId);
				// Orders of type -9 are never counted.
				if (order.getType() != -9 && !payment.isTipAdjusted(store)){
					hasUnadjustedTips = true;
					unadjustedTipsCount++;
				}
			}
			finally {
				readLock.unlock();
			}
		}
	}

	public boolean isWritable (OrderManager orderManager) {
		// After cash-out, this re-checks on every call until a check finds no new payments. A
		// false result is cached and never re-checked.
		if (cashOutDate != null && (newPaymentsExist == null || newPaymentsExist)){
			checkForNewPayments(orderManager);
		}
		// Not writable between preCashOut and cashOut. If there is no cash-out date, the check
		// short-circuits before the flag can be null.
		return preCashOutDate == null && (cashOutDate == null || (! newPaymentsExist));
	}

	public boolean hasUnadjustedTips (OrderManager orderManager) {
		// Computed once and cached. No code here refreshes it.
		if (hasUnadjustedTips == null)
			checkForUnadjustedTips(orderManager);
		return hasUnadjustedTips;
	}

	public int getUnadjustedTipsCount (OrderManager orderManager) {
		if (hasUnadjustedTips == null)
			checkForUnadjustedTips(orderManager);
		return unadjustedTipsCount;
	}

	class Sales {
		public long gross = 0;
		public long tax = 0;
	}

	protected transient JComponent component = null;
	protected transient JLabel cashDrawerLbl = null;
	protected transient JLabel serverLbl = null;
	protected transient JLabel cashInLbl = null;
	protected transient JLabel cashOutLbl = null;
	public JComponent getComponent () {
		ResourceBundle resource = ValvaZa.getResourceBundle();
		// Widgets are built only once and are transient, so they are not serialized. Their texts
		// are refreshed on every call.
		if (component == null) {
			// Each column and row has 5-pixel margins and a 1-pixel gap. The four labels occupy
			// cells (1,1), (3,1), (1,3) and (3,3).
			double[][] size =
			{ {5, TableLayout.PREFERRED, 1, TableLayout.FILL, 5},
			{5, TableLayout.FILL, 1, TableLayout.PREFERRED, 5} };
			cashDrawerLbl = new JLabel();
			serverLbl = new JLabel();
			cashInLbl = new JLabel();
			cashOutLbl = new JLabel();
			JPanel panel = new JPanel(new TableLayout(size));
			component = panel;
			cashDrawerLbl.setFont(new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()));
			serverLbl.setFont(new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()));
			// This uses integer two-thirds of the base size, so 16 becomes 10.
			cashInLbl.setFont(new Font(Configuration.getFontName(), Font.PLAIN, 2 * Configuration.getFontSize() / 3));
			cashOutLbl.setFont(new Font(Configuration.getFontName(), Font.PLAIN, 2 * Configuration.getFontSize() / 3));
			panel.add(cashDrawerLbl, "1,1,l,t");
			panel.add(serverLbl, "3,1,r,t");
			panel.add(cashInLbl, "1,3,l,t");
			panel.add(cashOutLbl, "3,3,r,t");
		}

		cashDrawerLbl.setText(cashDrawer == null ? "" : getCashDrawer().getName() + (isCashDrawerCashOutPostponed() ? " (" + resource.getString("POSTPONED") + ")" : ""));
		serverLbl.setText(resource.getString("SERVER") + ": " + getUser().getName());
		if (cashDrawer == null || getCashInDate() == null)
			cashInLbl.setText("");
		else {
			// The original cash-in date is shown when one exists.
			Date originalCashInDate = getOriginalCashInDate(store);
			cashInLbl.setText(resource.getString("CASH_IN") + ": " + Formatter.formatDate(originalCashInDate == null ? getCashInDate() : originalCashInDate));
		}
		cashOutLbl.setText(resource.getString("CASH_OUT") + ": " + (getCashOutDate () == null ? "" : Formatter.formatDate(getCashOutDate ())));
		return component;
	}
	
	public boolean handlesEvent (MouseEvent ev, Point point) {
		return false;
	}
	
	public void handleEvent (MouseEvent ev, Point point) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
