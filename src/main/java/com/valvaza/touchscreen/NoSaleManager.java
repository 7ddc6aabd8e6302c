/*
 * Queues no-sale records and pushes them to the server through StoreClient, keeping the queue in a
 * file between runs. addNoSale appends a record under lock, saves the queue and resumes the task.
 * doTask and process both go through processNoSales, which sends records newest first, drops each
 * one once its write returns, saves in a finally block and suspends the task when the queue is
 * empty. The noSales Vector is the shared state, and every access to it holds lock. readExternal
 * and writeExternal define the file layout: an int count followed by each record's fields.
 */
package com.valvaza.touchscreen;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;

public class NoSaleManager extends TaskManager {
	/**
	 * Loaded in the constructor and written by every save, so queued records survive a restart.
	 */
	protected static final String FILENAME = "noSaleManager.dat";

	// Attributes

	// The store object
	protected Store store = null;

	// History of no-sales that still have to be pushed to the server
	protected Vector noSales = new Vector();

	// Constructors

	public NoSaleManager(Store store) {
		this.store = store;
		// Restores the queue from the same file name that addNoSale and processNoSales save to.
		loadManager(FILENAME);
	}

	// Generic public methods

	public void addNoSale(long userId, long forcedById, Date date, long terminalId, long cashDrawerId) {
		synchronized (lock) {
			noSales.addElement(new NoSale(userId, forcedById, date, terminalId, cashDrawerId));
			// The record is on disk before resume lets the task try to send it, so a crash in
			// between does not lose it.
			saveManager(FILENAME);
			resume();
		}
	}

	// Implementation of abstract methods

	public void doTask() throws Exception {
		processNoSales();
	}

	public void notifyThreadFailed(String trueClassName) {
		// Send custom exception email
		sendExceptionEmail(
			trueClassName
			+ " - "
			+ store.getExtendedName() +
			": " +
			(ValvaZa.getTerminal() != null ? ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")" : ""),
			"",
			new Exception());
	}

	/**
	 * Each catch rethrows the exception unchanged, so callers see exactly what processNoSales
	 * threw, raised while lock is held.
	 */
	public void process() throws Exception, MalformedURLException, IOException, XmlRpcException {
		synchronized (lock) {
			try {
				processNoSales();
			} catch (MalformedURLException me) {
				throw me;
			} catch (IOException ioe) {
				throw ioe;
			} catch (XmlRpcException xe) {
				throw xe;
			} catch (Exception e) {
				throw e;
			}
		}
	}

	private void processNoSales() throws MalformedURLException, IOException, XmlRpcException {
		// Push all no-sales in the history
		synchronized (lock) {
			int size = 0;

			size = noSales.size();
			// With an empty queue no URL is looked up and no client is built, so there is no
			// server traffic.
			if (size > 0) {
				try {
					String url = StoreClient.getServerUrl(store);
					StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());

					// Walks from the last index down, so removing element i never shifts the
					// indexes still to be visited; with 3 records it sends index 2, then 1, then
					// 0.
					for (int i = (size - 1); i >= 0; i--) {
						NoSale noSale = (NoSale)noSales.elementAt(i);
						storeClient.writeNoSale(
							url,
							noSale.getUserId(),
							noSale.getForcedById(),
							noSale.getDate(),
							noSale.getTerminalId(),
							noSale.getCashDrawerId()
						);
						// Removal happens only after writeNoSale returns, so if a write throws,
						// that record and all older ones stay queued for the next pass.
						noSales.remove(noSale);
					}
				} finally {
					// Saves even when a write fails, so records already sent are not sent again
					// after a restart.
					saveManager(FILENAME);
				}
			}

			// Also reached when the queue started empty, which puts an idle task back to sleep.
			if (noSales.size() == 0) {
				suspend();
			}
		}
	}

	// Implementation of Externalizable interface

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		synchronized (lock) {
			int size = 0;
	
			// Reads the count first and then that many records; a count of zero or below reads
			// none, and the records are appended to any already queued.
			size = in.readInt();
			for (; size > 0; size--) {
				NoSale noSale = new NoSale();
				noSale.readExternal(in);
				noSales.addElement(noSale);
			}
		}
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		synchronized (lock) {
			int size = 0;
	
			size = noSales.size();
			// The count goes first, matching the order readExternal expects.
			out.writeInt(size);
			if (size > 0) {
				Enumeration e = noSales.elements();
				while (e.hasMoreElements()) {
					NoSale noSale = (NoSale)e.nextElement();
					noSale.writeExternal(out);
				}
			}
		}
	}

	// Helper class

	public class NoSale implements Externalizable {
		protected long userId = 0;
		protected long forcedById = 0;
		protected Date date = null;
		protected long terminalId = 0;
		protected long cashDrawerId = 0;

		public NoSale() { }

		public NoSale(long userId, long forcedById, Date date, long terminalId, long cashDrawerId) {
			this.userId = userId;
			this.forcedById = forcedById;
			this.date = date;
			this.terminalId = terminalId;
			this.cashDrawerId = cashDrawerId;
		}

		public long getUserId() {
			return userId;
		}

		public void setUserId(long userId) {
			this.userId = userId;
		}

		public long getForcedById() {
			return forcedById;
		}

		public void setForcedById(long forcedById) {
			this.forcedById = forcedById;
		}

		public long getTerminalId() {
			return terminalId;
		}

		public void setTerminalId(long terminalId) {
			this.terminalId = terminalId;
		}

		public long getCashDrawerId() {
			return cashDrawerId;
		}

		public void setCashDrawerId(long cashDrawerId) {
			this.cashDrawerId = cashDrawerId;
		}

		public Date getDate() {
			return date;
		}

		public void setDate(Date date) {
			this.date = date;
		}

		// Implementation of Externalizable interface

		public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
			// Field order must match writeExternal exactly; the date travels as an object and may
			// be null.
			userId = in.readLong();
			forcedById = in.readLong();
			date = (Date)in.readObject();
			terminalId = in.readLong();
			cashDrawerId = in.readLong();
		}

		public void writeExternal(ObjectOutput out) throws IOException {
			out.writeLong(userId);
			out.writeLong(forcedById);
			out.writeObject(date);
			out.writeLong(terminalId);
			out.writeLong(cashDrawerId);
		}
	}
}
