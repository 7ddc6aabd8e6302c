package com.valvaza.touchscreen;

import com.d2asystems.device.EpsonT88;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.ObjectSafe;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;
import com.d2asystems.util.StringUtils;
import com.valvaza.Announcer;
import com.valvaza.AnnouncerStatus;
import com.valvaza.Item;
import com.valvaza.Selection;
import com.valvaza.touchscreen.AnnouncerManager.ManagedOrder.AnnouncerOrder;
import com.valvaza.touchscreen.AnnouncerManager.ManagedOrder.AnnouncerOrder.AnnouncerItem;

import java.io.Externalizable;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class PrinterManager extends AnnouncerManager implements Externalizable, OrderManager.OrderManagerChangeListener {

	/**
	 * method to return the lock object
	 */
	public Object getLock() {
		// The lock is static, so every PrinterManager in the process prints through a single
		// monitor.
		return lock;
	}
	
	/**
	 * Used to synchronize Kitchen Printer connections.
	 */
	private static final Object lock = new Object();
	
	/**
	 * Reason codes carried by AnnouncerException. PRINTED_LOCAL is raised after a successful local
	 * print, so it is a warning rather than a failure.
	 */
	public static final int EXCEPTION_REASON_PRINTED_LOCAL = 0;
	public static final int EXCEPTION_REASON_PRINTING_FAILED = 1;
	
	public static final String FILENAME = "printerManager.dat";
	public static final String PENDING_ORDERS_FILENAME = "printerManagerPendingOrders.dat";

	/**
	 * Set of orders that have printers with timed holds.
	 */
	protected final TreeSet<String> onHoldOrders = new TreeSet<String>();
	
	public PrinterManager(Store store, Terminal terminal) {
		super(store, terminal);
		
		bumpSupport = false;
	}
	
	/**
	 * Check the hold status of the changed order when the order manager changes, or of all
	 * orders when the change is a batch update.
	 */
	@Override
	public void fireChange(EventObject event) {
		// Other event types are ignored.
		if (event instanceof OrderManager.OrderManagerChangeEvent) {
			String remoteId = ((OrderManager.OrderManagerChangeEvent) event).getRemoteId();
			if (remoteId != null)
				checkOnHoldOrders(remoteId);
			else {
				// if the remote ID is null, then this is a batch update,
				// so check the hold status of every order
				for (Enumeration<?> o = Manager.getOrderManager().getOrders(); o.hasMoreElements(); ) {
					CustomerOrder order = (CustomerOrder) o.nextElement();
					
					checkOnHoldOrders(order.getRemoteId());
				}
			}
		}
	}
	
	public boolean checkOnHoldOrders(String remoteId) {
		// forceCheck is true while the order is already in the set, so an order stays under watch
		// even after containsHold() turns false and leaves the set once no printer has unannounced
		// quantity.
		boolean onHold;
		synchronized (onHoldOrders) {
			onHold = onHoldOrders.contains(remoteId);
		}
		boolean add = isHold(store, terminal, remoteId, false, onHold);
		
		// The hold check above runs under the order's read lock. The set itself is only changed
		// while holding its monitor.
		synchronized (onHoldOrders) {
			if (add)
				onHoldOrders.add(remoteId);
			else
				onHoldOrders.remove(remoteId);
		}
		
		return add;
	}

	/**
	 * Check an order for hold times on sub-announcers
	 * 
	 * @param orderRemoteId
	 * @param ignoreMaster - if true, check the order even if it is not a master order
	 * @param forceCheck - if true, check for hold times even if the order is not marked as having holds
	 * @return - true if the order has holds on sub printers, false otherwise.
	 */
	public static boolean isHold(Store store, Terminal terminal, String orderRemoteId, boolean ignoreMaster, boolean forceCheck) {
		boolean isHold = false;
		
    	ObjectSafe orderSafe = Manager.getOrderManager().getOrderSafe();

    	ReentrantReadWriteLock.ReadLock readLock = orderSafe.readLock(orderRemoteId);
    	readLock.lock();
		try {
			CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder(orderRemoteId);
			
			// Orders of type -9 or -8, or missing orders, never count as held.
			if (order == null || order.getType() == -9 || order.getType() == -8)
				return isHold;
			
			if (forceCheck || order.containsHold()) {
				// available printers
		        if (ignoreMaster || order.isMaster()) {
		        	for (Iterator<?> i = store.getPrinters().iterator(); i.hasNext(); ) {
		        		com.valvaza.Printer printer = (com.valvaza.Printer) i.next();
		        		
		        		if (!printer.announce(terminal, order, true) || !printer.belongsToAnnouncer(order))
		        			continue;
		        		
		        		// check hold times and compare announcer quantity to ordered quantity
	        			for (Iterator<?> j = order.getActiveSelections().iterator(); j.hasNext(); ) {
	    					com.valvaza.MainSelection s = (com.valvaza.MainSelection) j.next();
	    					if (!printer.belongsToAnnouncer(s))
	    						continue;
	    					
	    					// A hold exists when more has been ordered than this printer has been
	    					// told about. For example, 3 ordered with 2 announced keeps the order
	    					// on hold.
	    					if (s.getAbsoluteQuantity() > s.getAnnouncerQuantity(printer)) {
	        					isHold = true;
	        					break;
	    					}
		        		}
	        			
	        			if (isHold)
	        				break;
		        	}
				}
			}
		} finally {
			readLock.unlock();
		}
        
        return isHold;
	}
	
	/*
	 * On every interval, check to see if any orders have timed holds.
	 */
	@Override
	public void doTask() throws Exception {
		// if timed holds are disabled, there is nothing to do.
		if (!Boolean.parseBoolean(store.getParam("ANNOUNCER_DISABLE_TIMED_HOLD"))) {
			super.doTask();
			
			// run the orders on hold through the printer manager again
			
			// we need to hold onto this when running through the printer manager, since the onHoldOrders
			// set can be updated if hold status changes
			TreeSet<String> orders;
			synchronized (onHoldOrders) {
				// Iterate a copy, because checkOnHoldOrders below adds to and removes from
				// onHoldOrders while this loop runs.
				orders = new TreeSet<String> (onHoldOrders);
			}
			
			for (String remoteId : orders) {
				ObjectSafe orderSafe = Manager.getOrderManager().getOrderSafe();

				// The lock is taken before the try so that the finally only unlocks a lock that
				// was actually acquired.
				ReentrantReadWriteLock.ReadLock readLock = orderSafe.readLock(remoteId);
				readLock.lock();
				try {
					CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder(remoteId);
					
					if (order != null && order.isMaster()) {
						// The master order is printed as a whole, with a backup made before
						// runValvaZa's printer manager is called.
						order = (CustomerOrder) Manager.getOrderManager().getOrder(order.getRemoteId());

						// back up the order before printing
						OrderBackupManager orderBackupManager = new OrderBackupManager(store, Manager.getOrderManager());
						
						orderBackupManager.setOrder(order);

						ValvaZa.runPrinterManager(order, terminal, orderBackupManager, null, false, false, new Status(), true);
						
						System.out.println("ValvaZa.runPrinterManager finished for order: " + order.getName() + " (RemoteID: " + order.getRemoteId() + ")");
						
						// clean up
						orderBackupManager.release();
					}
				} catch (Exception e) {
					// log the exception. continue processing remaining orders
					e.printStackTrace();
				} finally {
					readLock.unlock();
				}
				
				// update timed hold orders set
				checkOnHoldOrders(remoteId);
			}
		}
	}

	public Hashtable<Announcer, Integer> processOrder(final CustomerOrder order, final OrderBackupManager orderBackupManager,
			final Iterable<? extends Announcer> announcerIter, final boolean force) {
		// only one print job at a time, synchronized on the shared lock object
		synchronized (getLock()) {
			// A fresh worker per job picks up the current store parameters, and it keeps its
			// printer and connection state from leaking into other jobs.
			return processOrder(order, orderBackupManager, announcerIter, new AnnouncerWorker(), force);
		}
	}
	
	public Hashtable<Announcer, Integer> processKitchenInstructions(final CustomerOrder order, 
			final Iterable<? extends Announcer> announcerIter) {
		return processKitchenInstructions(order, announcerIter, new AnnouncerWorker());
	}
	
	/**
	 * Holds per-ticket state (printer, conn, out) in fields, which is why the announce methods are
	 * synchronized on the worker.
	 */
	class AnnouncerWorker
		extends AnnouncerManager.AnnouncerWorker {
		
		protected ResourceBundle resource = null;
		protected Printer printer = null;
		protected EpsonT88 epsonT88 = null;
		protected PrinterConnection conn = null;
		protected OutputStream out = null;
		
		protected boolean mainSelectionColor = false;
		protected boolean sideSelectionColor = false;
		protected boolean preparationColor = false;
		protected boolean changeColor = false;
		protected boolean descriptionColor = false;
		protected boolean recipeDescriptionColor = false;
		protected boolean voidColor = false;
		
		protected boolean useVoid = false;
		protected boolean alphabetizeItems = false;
		protected boolean showRecipeDescription = false;
		
		public AnnouncerWorker() {
			super();
			
			this.resource = ResourceBundle.getInstance(store.getAnnouncerLocale());
			this.epsonT88 = new EpsonT88();
			
			this.mainSelectionColor = Boolean.parseBoolean(store.getParam("MAIN_SEL_COLOR"));
			this.sideSelectionColor = Boolean.parseBoolean(store.getParam("SIDE_COLOR"));
			this.preparationColor = Boolean.parseBoolean(store.getParam("PREP_COLOR"));
			this.changeColor = Boolean.parseBoolean(store.getParam("CHANGE_COLOR"));
			this.descriptionColor = Boolean.parseBoolean(store.getParam("DESC_COLOR"));
			this.recipeDescriptionColor = Boolean.parseBoolean(store.getParam("RECIPE_DESC_COLOR"));
			this.voidColor = Boolean.parseBoolean(store.getParam("VOID_COLOR"));
			this.useVoid = Boolean.parseBoolean(store.getParam("KITCHEN_PRINTER_USE_VOID"));
			this.alphabetizeItems = Boolean.parseBoolean(store.getParam("ANNOUNCER_ALPHABETIZE_ITEMS"));
			this.showRecipeDescription = Boolean.parseBoolean(store.getParam("ANNOUNCER_SHOW_RECIPE_DESCRIPTION"));
		}
		
		public boolean needsPrinting(AnnouncerOrder announcerOrder, boolean hideDeleted) {
			// A pending name change always forces a ticket, even when there are no items to print.
			boolean needsPrinting = nameChangeOrders.containsKey(announcerOrder.getOrder().getRemoteId());

			if (!needsPrinting && announcerOrder.getAnnouncerItems().size() > 0) {
				for (Enumeration<?> e = announcerOrder.getAnnouncerItems().elements(); e.hasMoreElements() && !needsPrinting; ) {
					AnnouncerItem announcerItem = (AnnouncerItem) e.nextElement();
					
					// Status 0 items never trigger printing. Status 3 items are ignored when
					// hideDeleted is set.
					if (announcerItem.getStatus() != 0 && !(hideDeleted && announcerItem.getStatus() == 3)
							&& needsPrinting(announcerOrder, announcerItem)) {
						needsPrinting = true;
						break;
					}
					
					for (Enumeration<?> a = announcerItem.getAnnouncerItems().elements(); a.hasMoreElements() && !needsPrinting; ) {
						AnnouncerItem ai = (AnnouncerItem) a.nextElement();
						
						if (ai.getStatus() == 0 || (hideDeleted && ai.getStatus() == 3))
							continue;
						
						if (needsPrinting(announcerOrder, ai)) {
							needsPrinting = true;
							break;
						}
					}
				}
			}
			
			return needsPrinting;
		}
		
		public boolean needsPrinting(AnnouncerOrder announcerOrder, AnnouncerItem announcerItem) {
			// Items are filtered out only when the announcer is both new-items-only and
			// changes-only. In that case, items with status 3 or 2 are skipped.
			return !announcerOrder.getAnnouncer().isNewItemsOnly() || !announcerOrder.getAnnouncer().isChangesOnly() || 
				   (announcerItem.getStatus() != 3 && announcerItem.getStatus() != 2);
		}
		
		@Override
		public synchronized void announce(ManagedOrder managedOrder, 
				                          AnnouncerOrder announcerOrder, 
				                          boolean seatView, boolean courseView, boolean hideDeleted, boolean showComboName, boolean showComboAbsoluteQuantities, boolean showComboAllItems, 
				                          boolean force) throws Exception {
			
			// Nothing is sent and no connection is opened when no item qualifies, so nothing is
			// marked announced.
			if (!needsPrinting(announcerOrder, hideDeleted))
				return;
			
			// Announcers handled by this worker must be Printer instances.
			Printer p = (Printer) announcerOrder.getAnnouncer();
			
			// special case for local printing
			// if the printer id is -1 -- then we know we need to print locally
			boolean printLocal = p.getId() == -1;
	
			try {
				// Fallback order is the target printer, then each enabled backup in turn, then the
				// terminal's local printer. Items are marked announced after the first success.
				announce(p, null, managedOrder, announcerOrder, seatView, courseView, hideDeleted, showComboName, showComboAbsoluteQuantities, showComboAllItems, force, printLocal);
				
				markAnnounced(announcerOrder);
				return;
			} catch (Exception e) {
				// we tried printing to the specified printer, no go, try any backup printers
				printLocal = true;
				
				for (Enumeration<?> backupPrintersEnum = p.getBackupPrinters(); backupPrintersEnum.hasMoreElements(); ) {
					Printer backupPrinter = (Printer) backupPrintersEnum.nextElement();
	
					if (backupPrinter.isDisabled())
						continue;
					
					try {
						announce(backupPrinter, p, managedOrder, announcerOrder, seatView, courseView, hideDeleted, showComboName, showComboAbsoluteQuantities, showComboAllItems, force, false);
						
						markAnnounced(announcerOrder);
						
						printLocal = false;
						break;
					} catch (Exception ex) {
						// if printing to the backup failed, print to the next backup
						ex.printStackTrace();
					}
				}
				
				// if we get to this point and printLocal is true, all backup printing failed.
				// print to the local printer
				if (printLocal) {
					// print any exceptions to the error log
					e.printStackTrace();
					
					try {
						// Passing p with printLocal true prints the failure notice naming p on the
						// local printer. The notice is left out when p is itself the local printer
						// (id -1).
						announce(p, null, managedOrder, announcerOrder, seatView, courseView, hideDeleted, showComboName, showComboAbsoluteQuantities, showComboAllItems, force, true);
						
						markAnnounced(announcerOrder);
					} catch (Exception ex) {
						ex.printStackTrace();
						
						// local printing failed too
						throw new AnnouncerException(EXCEPTION_REASON_PRINTING_FAILED);
					}
					
					// by throwing this exception, the caller of this method will print the warning
					// that we had to resort to local printing, even though the local is considered
					// to be a success.
					throw new AnnouncerException(EXCEPTION_REASON_PRINTED_LOCAL);
				}
			}
		}
		
		private void markAnnounced(AnnouncerOrder announcerOrder) {
			// mark all items that were marked for change as announced
			TreeSet<AnnouncerStatus> marked = new TreeSet<AnnouncerStatus>();
			
			for (AnnouncerItem announcerItem : announcerOrder.getAnnouncerItems()) {
				marked.addAll(markAnnounced((Printer) announcerOrder.getAnnouncer(), announcerItem));
			}
			
			if (!marked.isEmpty())
				Manager.getStoreManager().fireEvent(marked);
		}
		
		private TreeSet<AnnouncerStatus> markAnnounced(Printer printer, AnnouncerItem announcerItem) {
			TreeSet<AnnouncerStatus> marked = new TreeSet<AnnouncerStatus>();
			
			marked.addAll(markAnnounced(printer, announcerItem.getSelection()));
			
			for (AnnouncerItem ai : announcerItem.getAnnouncerItems()) {
				marked.addAll(markAnnounced(printer, ai.getSelection()));
			}
			
			// Equivalent selections are marked as well. Remote ids that no longer resolve in the
			// order are skipped.
			for (String remoteId : announcerItem.getEquivalentRemoteIds()) {
				Selection selection = announcerItem.getSelection().getOrder().getSelection(remoteId);
				
				if (selection != null)
					marked.addAll(markAnnounced(printer, selection));
			}
			
			return marked;
		}
		
		private TreeSet<AnnouncerStatus> markAnnounced(Printer printer, Selection selection) {
			TreeSet<AnnouncerStatus> marked = new TreeSet<AnnouncerStatus>();
			
			AnnouncerStatus as = printer.getLatestAnnouncerStatus(selection, 0);
			// A new status is written only when the printer has none for this selection or the
			// quantity has changed since the last one, so reprints add no duplicate entries.
			if (as == null || as.getQuantity() != selection.getAbsoluteQuantity()) {
				AnnouncerStatus mark = new AnnouncerStatus(store.getBatchId(),
						printer,
						selection.getRemoteId(),
						1,
						0,
						selection.getAbsoluteQuantity(),
						0);
				
				if (printer.add(mark, false)) {					
					marked.add(mark);
				}
			}
			
			return marked;
		}

		protected synchronized void announce(Printer printer, Printer parentPrinter,
				ManagedOrder managedOrder,
				AnnouncerOrder announcerOrder,
				boolean seatView, boolean courseView, boolean hideDeleted, boolean showComboName, boolean showComboAbsoluteQuantities, boolean showComboAllItems, 
				boolean force,
				boolean printLocal)
			throws Exception {
			
			CustomerOrder order = managedOrder.getOrder();
			
			// if using printer URLs, only print the header on first printer and the footer on the last
			boolean groupByUrl = Boolean.parseBoolean(store.getParam("KITCHEN_PRINTERS_GROUP_BY_URL"));
			// Line numbering starts at 0 for each ticket.
			short seqNo = 0;

			try {
				// Stored in the field because the helper methods write through this.printer and
				// this.out.
				this.printer = printer;
				conn = new PrinterConnection();
				
				if (printLocal) {
					conn.connect(Configuration.getPrinterConnectionType(), Configuration.getPrinterUrl());
				} else {
					conn.connect(getConnType(printer), getConnURL(printer));
				}
				
				out = conn.getOutputStream();

				// if this is a backup, print a warning
				if (printLocal) {
					epsonT88.escape(out, '@');
					epsonT88.escape(out, '@');
					
					// check if we need to change codepages
					if (printer.getCharSet() != null)
						epsonT88.escape(out, 'R', printer.getCharSet().intValue());
					
					epsonT88.escape(out, 'a', 1);
					epsonT88.escape(out, 'M', 0);
					
					if (printer.getId() != -1) {
						String message1[] = { printer.getName() };
						epsonT88.writeLine(out, resource.getString("KITCHEN_PRINTER_FAILURE_LINE_1", message1));
						epsonT88.writeLine(out, resource.getString("KITCHEN_PRINTER_FAILURE_LINE_2", message1));
						epsonT88.writeLine(out);
					}
				} else {
					// if this printer is a backup for another printer, print a warning
					if (parentPrinter != null) {
						// initialize epson and select the font
						epsonT88.escape(out, '@');
						epsonT88.escape(out, '@');
						
						// check if we need to change codepages
						if (printer.getCharSet() != null)
							epsonT88.escape(out, 'R', printer.getCharSet().intValue());
						
						epsonT88.escape(out, 'a', 1);
						
						String[] message1 = { parentPrinter.getName() };
						String[] message2 = { printer.getName() };
						
						epsonT88.escape(out, 'M', 0);
						epsonT88.writeLine(out, resource.getString("BACKUP_PRINTER_LINE_1"));
						epsonT88.writeLine(out, resource.getString("BACKUP_PRINTER_LINE_2", message2));
						epsonT88.writeLine(out, resource.getString("BACKUP_PRINTER_LINE_3", message1));
						epsonT88.writeLine(out, resource.getString("BACKUP_PRINTER_LINE_4", message1));
						epsonT88.writeLine(out);
					}
				}
				
				// print order type to a separate printer header
				if (!printer.isAnnounceIndividually() && (!groupByUrl || managedOrder.isFirstAnnouncer(printer)))
					printHeader(epsonT88, out, printer, !groupByUrl, new Date(), order);
				
				// advance paper and print printer name if using printer URL grouping
				if (groupByUrl) {
					epsonT88.writeLine(out);
					epsonT88.escape(out, 'a', 0);
					epsonT88.escape(out, '!', 32);
					epsonT88.writeLine(out, printer.getName());
					epsonT88.escape(out, '!', 0);
					epsonT88.writeLine(out);
				}
				
				// Recipe-group grouping takes precedence over the seat and course views.
				if (announcerOrder.getAnnouncer().getGroupBy() == Announcer.GROUP_BY_RECIPE_GROUP
						|| announcerOrder.getAnnouncer().getGroupBy() == Announcer.GROUP_BY_RECIPE_GROUP_GROUP) {
					processAnnouncerItemsByRecipeGroup(managedOrder, announcerOrder, announcerOrder.getAnnouncerItems(), seqNo, seatView, courseView, hideDeleted, showComboName, showComboAbsoluteQuantities, showComboAllItems, force);
				} else if (seatView && courseView) {
					processAnnouncerItemsByCourseAndSeat(managedOrder, announcerOrder, announcerOrder.getAnnouncerItems(), seqNo, seatView, courseView, hideDeleted, showComboName, showComboAbsoluteQuantities, showComboAllItems, force);
				} else if (courseView) {
					processAnnouncerItemsByCourse(managedOrder, announcerOrder, announcerOrder.getAnnouncerItems(), seqNo, seatView, courseView, hideDeleted, showComboName, showComboAbsoluteQuantities, showComboAllItems, force);
				} else if (seatView) {
					processAnnouncerItemsBySeat(managedOrder, announcerOrder, announcerOrder.getAnnouncerItems(), seqNo, seatView, courseView, hideDeleted, showComboName, showComboAbsoluteQuantities, showComboAllItems, force);
				} else {
					announce(managedOrder, announcerOrder, announcerOrder.getAnnouncerItems(), seqNo, seatView, courseView, hideDeleted, showComboName, showComboAbsoluteQuantities, showComboAllItems, force);
				}
	
				if (managedOrder.getOrder().getDiscountCount() > 0 && Boolean.parseBoolean(printer.getParam("SHOW_DISCOUNTS"))) {
					for (com.valvaza.CustomerOrderDiscount discount : managedOrder.getOrder().getDiscounts())
						epsonT88.writeLine(out, discount.toString());
				}
				
				// print items associated with another printer/announcer
				for (Announcer dependent : parentPrinter == null ? printer.getDependentAnnouncers() : parentPrinter.getDependentAnnouncers()) {
					AnnouncerOrder dependentAnnouncerOrder = managedOrder.get(dependent);
					if (dependentAnnouncerOrder != null && needsPrinting(dependentAnnouncerOrder, hideDeleted)) {
						int boldMode = printer.getChangesPrintMode();
						String[] message = { dependent.getName() };
						
						epsonT88.writeLine(out);
						epsonT88.escape(out, 'a', 1);
						epsonT88.escape(out, 'M', 0);
						epsonT88.escape(out, '!', boldMode);
						epsonT88.escape(out, 'E', 1);
						epsonT88.escape(out, 'r', 1);
						epsonT88.writeLine(out, resource.getString("ITEMS_SENT_TO_X", message));
					}
				}
				
				// print name in footer
				if (Boolean.parseBoolean(store.getParam("KITCHEN_PRINTER_ORDER_NAME_IN_FOOTER"))) {
					NameChange nameChange = (NameChange) nameChangeOrders.get(order.getRemoteId());
					
			        epsonT88.escape(out, 'a', 1);
					epsonT88.escape(out, '!', 16);
					epsonT88.escape(out, 'E', 1);
					
					epsonT88.writeLine(out);

					if (nameChange != null) {
						String parms[] = { nameChange.oldName, nameChange.newName };
						String msg = resource.getString("TABLE_MOVED_TO", parms);
						epsonT88.writeLine(out, msg);
					}
					
					epsonT88.writeLine(out, getOrderName(resource, order));
				}
				
				// print order type kitchen message in footer
				if (!printer.isLabelPrinter() && Boolean.parseBoolean(store.getParam("KITCHEN_PRINTER_MSG_IN_FOOTER"))
						&& (!groupByUrl || managedOrder.isLastAnnouncer(printer))) {
					// print order type kitchen message if present
					String msg = getOrderTypeKitchenMessage(order);
					if (!StringUtils.isEmpty(msg)) {
						epsonT88.escape(out, 'a', 1);
						epsonT88.escape(out, 'M', 0);
						epsonT88.escape(out, '!', 16);
						epsonT88.escape(out, 'E', 1);
						epsonT88.writeLine(out);
						epsonT88.writeLine(out, msg);
					}
				}
			} catch (Throwable e) {
				// Ends the partial ticket and closes the connection before rethrowing, so the next
				// fallback attempt opens its own connection. Errors raised here are discarded.
				if (conn != null) {
	  				try {
						// if this is a label printer with dynamic tear-off,
						// don't eject the entire page just the label.
						if (printer.isLabelPrinter() && printer.getTrailingBlankLines() == -1)
							epsonT88.paperFeedToNextStartingPosition(out);
						else if (!groupByUrl || managedOrder.isLastAnnouncer(printer)) {
		  					epsonT88.writeLine(out);
		  					// The number of blank lines comes from the printer's
		  					// trailing-blank-lines setting.
		  					epsonT88.escape(out, 'd', printer.getTrailingBlankLines());
		  					epsonT88.paperFeed(out);
	  					}
	  					
	  					if (Boolean.parseBoolean(store.getParam("KITCHEN_PRINTER_ANNUNCIATORS"))) {
							epsonT88.openDrawer(out, '0');
	  					}
					} catch (Exception ex) {
						// ignore it. if an exception gets thrown here, we want the 
						// original exception handled by the caller
					} finally {
						conn.close();
						conn = null;
					}
				}
				
				// throw the original exception
				throw e;
			}
			
			// print new blank lines and written paperFeed commands, then close the connection
			if (conn != null) {
				try {
					// if this is a label printer with dynamic tear-off,
					// don't eject the entire page just the label.
					if (printer.isLabelPrinter() && printer.getTrailingBlankLines() == -1)
						epsonT88.paperFeedToNextStartingPosition(out);
					else if (!groupByUrl || managedOrder.isLastAnnouncer(printer)) {
	  					epsonT88.writeLine(out);
	  					epsonT88.escape(out, 'd', printer.getTrailingBlankLines());
	  					epsonT88.paperFeed(out);
					}
					
					if (Boolean.parseBoolean(store.getParam("KITCHEN_PRINTER_ANNUNCIATORS"))) {
						epsonT88.openDrawer(out, '0');
					}
				} catch (Exception e) {
					// ignore it.
				} finally {
					conn.close();
					conn = null;
				}
			}
		}
		
		/**
		 * Write a vector of announcer items to the printer.
		 * 
		 * @return -- the number of items announced
		 * @throws Exception
		 */
		@Override
		public synchronized short announce(ManagedOrder managedOrder, AnnouncerOrder announcerOrder, Vector<AnnouncerItem> announcerItems, 
				short seqNo, boolean seatView, boolean courseView, boolean hideDeleted, boolean showComboName, boolean showComboAbsoluteQuantities, boolean showComboAllItems, boolean force) 
				throws Exception {
			return announce(managedOrder, announcerOrder, null, announcerItems, seqNo, seatView, courseView, hideDeleted, showComboName, showComboAbsoluteQuantities, showComboAllItems, force);
		}
		
		/**
		 * Write an announcer from a vector of announcer items to the printer.
		 * 
		 * @param managedOrder
		 * @param announcerOrder
		 * @param group
		 * @param announcerItems
		 * @param seqNo
		 * @param seatView
		 * @param courseView
		 * @param hideDeleted
		 * @param showComboName
		 * @param showComboAbsoluteQuantities
		 * @param showComboAllItems
		 * @param force
		 * @return
		 * @throws Exception
		 */
		@Override
		public synchronized short announce(ManagedOrder managedOrder, 
										   AnnouncerOrder announcerOrder, 
										   String group, 
										   Vector<AnnouncerItem> announcerItems, 
										   short seqNo, 
										   boolean seatView, boolean courseView, boolean hideDeleted, boolean showComboName, boolean showComboAbsoluteQuantities, boolean showComboAllItems, 
										   boolean force) 
			throws Exception {
			
			// Counts the lines emitted, including group, course and seat banners. Callers add it
			// to seqNo to number what they print next.
			short announced = 0;
			int seat = -1;
			int course = -1;
			// The alphabetized copy changes only the print order. The unsorted announcerItems are
			// still used for the label sequence numbers.
			Vector<?> items = announcerItems;
			boolean announcedGroup = false;
	
			// vector to put alphabetized items if required
			if (alphabetizeItems)
				items = AnnouncerManager.alphabetizeItems(announcerItems);
			
			for (Enumeration<?> e = items.elements(); e.hasMoreElements(); ) {
				AnnouncerItem announcerItem = (AnnouncerItem) e.nextElement();
				
				AnnouncerItem parent = announcerItem.getParent();
				int parentQuantity = parent == null ? 0 : parent.getQuantity();
				
				if (printer.isAnnounceIndividually()) {
					// Resetting seat and course makes every individually printed ticket repeat its
					// own banner.
					seat = -1;
					course = -1;
	
					printHeader(epsonT88, out, printer, true, new Date(), announcerOrder.getOrder(), announcerItems, announcerItem);
				}
				
				if (!announcerOrder.getAnnouncer().isNewItemsOnly() || !announcerOrder.getAnnouncer().isChangesOnly() || needsPrinting(announcerOrder, announcerItem)) {
					if (!announcedGroup && group != null && group.length() > 0) {
						epsonT88.escape(out, '!', 0);
						epsonT88.escape(out, 'r', 0);
						epsonT88.escape(out, 'E', 0);
						epsonT88.escape(out, 'a', 1);
		
						epsonT88.writeLine(out, "****** " + group + " ******");
						announced++;
						announcedGroup = true;
					}
					
					// Banners are printed only for top-level items on non-label printers. The
					// course view wins over the seat view when both are on.
					if (!printer.isLabelPrinter() && announcerItem.getParent() == null) {
						if (courseView) {
							if (announcerItem.getSelection().getCourse() != course) {
								course = announcerItem.getSelection().getCourse();
		
								epsonT88.escape(out, '!', 0);
								epsonT88.escape(out, 'r', 0);
								epsonT88.escape(out, 'E', 0);
								epsonT88.escape(out, 'a', 1);
		
								epsonT88.writeLine(out, "****** " + resource.getString("COURSE") + ": " + course + " ******");
		
								announced++;
							}
						} else if (seatView && announcerItem.getSelection().getSeat() != seat) {
							seat = announcerItem.getSelection().getSeat();
	
							epsonT88.escape(out, '!', 0);
							epsonT88.escape(out, 'r', 0);
							epsonT88.escape(out, 'E', 0);
							epsonT88.escape(out, 'a', 1);
	
							epsonT88.writeLine(out, "****** " + resource.getString("SEAT") + ": " + seat + " ******");
	
							announced++;
						}
					}
					
					int announceQuantity = announcerItem.getQuantity();
						
					if (announcerItem.getSelection() instanceof ComboSelection) {
						if (showComboName) {
							announceSelection(announcerItem.getSelection(), announcerOrder, announcerItem, announceQuantity, (short) (seqNo + announced), seatView, courseView, hideDeleted);
							announced++;
						} else if (announcerItem.isQuantityChangeOnly() && announcerItem.getStatus() != 3) {
							// the combo name is not printed, so mark the combo's items as new
							AnnouncerManager.setStatus(announcerItem.getAnnouncerItems(), 1);
						}
						
						// The children are printed recursively. Their count is added so that
						// sequence numbers continue after the combo line.
						announced += announce(managedOrder, announcerOrder, announcerItem.getAnnouncerItems(), (short) (seqNo + announced), seatView, courseView, hideDeleted, showComboName, showComboAbsoluteQuantities, showComboAllItems, force);
						
						if (showComboName) {
							int charsPerLine = setSelectionFontProperties(announcerItem.getSelection(), announcerItem);
							// A full line of '*' closes the block that the centered combo name
							// opens.
							epsonT88.writeLine(out, Formatter.rpad("", '*', charsPerLine));
						}
					} else {
						if (parent != null)
							if (showComboName && !showComboAbsoluteQuantities)
								announceQuantity = announcerItem.getQuantity() / parentQuantity;
						
						announceSelection(announcerItem.getSelection(), announcerOrder, announcerItem, announceQuantity, (short) (seqNo + announced), seatView, courseView, hideDeleted);
						announced++;
					}
				}
				
				// A cut is made only between items. The last item's feed comes from the caller's
				// trailing feed.
				if (printer.isAnnounceIndividually() && e.hasMoreElements()) {
					// if this is a label printer with dynamic tear-off,
					// don't eject the entire page just the label.
					if (printer.isLabelPrinter() && printer.getTrailingBlankLines() == -1)
						epsonT88.paperFeedToNextStartingPosition(out);
					else {
						epsonT88.writeLine(out);
						epsonT88.escape(out, 'd', printer.getTrailingBlankLines());
						epsonT88.paperFeed(out);
					}
				}
			}
	
			// Adds a blank line after a group banner, except on individually announced tickets.
			if (announcedGroup && !printer.isAnnounceIndividually()) {
				epsonT88.writeLine(out);
				announced++;
			}
	
			return announced;
		}

		private int setSelectionFontProperties(Selection selection, AnnouncerItem announcerItem)
			throws Exception {
			int boldMode = printer.getChangesPrintMode();
			
			int color = 0;
			int charsPerLine = printer.getCharsPerLine();
			
			if (selection instanceof com.valvaza.MainSelection)
				color = mainSelectionColor ? 1 : 0;
			else if (selection instanceof com.valvaza.SideSelection)
				color = sideSelectionColor ? 1 : 0;
			
			// align the item name to the left
			epsonT88.escape(out, 'a', 0);
			
			// reset regular font
			epsonT88.escape(out, 'M', 0);
			
			// set bold font for deleted/added/changed items
			if (announcerItem.getStatus() == 3 || 
				announcerItem.getStatus() == 1 ||
				announcerItem.getStatus() == 2) {
				// Bit 0x20 of the changes print mode means double width and 0x10 means double
				// height. The same bits make up the '!' values 32, 16 and 48 used elsewhere.
				boolean doubleWidth = (boldMode & 0x20) > 0;
				boolean doubleHeight = (boldMode & 0x10) > 0;
				
				// font is double width or height (for code pages 936 and 950), halve the characters to print to avoid wrapping
				epsonT88.escape(out, '!', boldMode);
				epsonT88.escape(out, 'E', 1);
				
				if (doubleWidth || (doubleHeight && (epsonT88.isCharSet936() || epsonT88.isCharSet950()))) {
					// For example, 42 characters per line becomes 21 at double width.
					charsPerLine /= 2;
				}
			} else {
				epsonT88.escape(out, '!', 0);
				epsonT88.escape(out, 'E', 0);
			}
			
			// Status 3 uses the void color. Main and side selections use their own color flag, and
			// any other selection type uses color 0.
			if (announcerItem.getStatus() == 3)
				epsonT88.escape(out, 'r', voidColor ? 1 : 0);
			else
				epsonT88.escape(out, 'r', color);
			
			return charsPerLine;
		}
		
		/**
		 * Write an announcer selection to the printer.
		 * 
		 * @param selection
		 * @param announcerOrder
		 * @param announcerItem
		 * @param quantity
		 * @param seqNo
		 * @param seatView
		 * @param courseView
		 * @param hideDeleted
		 * @return -- true if the selection was printed, false otherwise. 
		 * @throws Exception
		 */
		protected boolean announceSelection(Selection selection, 
											AnnouncerOrder announcerOrder, 
											AnnouncerItem announcerItem, 
											int quantity, short seqNo, 
											boolean seatView, boolean courseView, boolean hideDeleted) 
			throws Exception {
			String name, addlText;
			boolean announced = false;
			
			if (announcerItem.getStatus() == 3 && hideDeleted)
				return announced;
			
			boolean changesOnly = announcerOrder.getAnnouncer().isChangesOnly();
			boolean isCombo = selection instanceof ComboSelection;
			
			boolean seatPrefix = Boolean.parseBoolean(store.getParam("KITCHEN_PRINTER_PRINT_ITEM_SEAT_PREFIX"));
			
			if (announcerItem.getStatus() == 3) {
				// Prefix layout. Status 3 with quantity 2 prints "X-2-" (or "-2-" when
				// changesOnly). With the seat prefix, seat 4 prints "X-S4-" for quantity 1 and
				// "X-S4-3-" for quantity 3. Non-deleted items on changes-only, non-label printers
				// get "+".
				addlText = 
					(useVoid ? resource.getString("VOID").toUpperCase() : changesOnly ? "" : "X") + "-" +
					(seatPrefix ? "S" + selection.getSeat() + (Math.abs(quantity) == 1 ? "" : "-" + Math.abs(quantity)) : Math.abs(quantity)) + "-";

			} else
				addlText = 
					(changesOnly && !printer.isLabelPrinter() ? "+" : "") +
					(seatPrefix ? "S" + selection.getSeat() + (Math.abs(quantity) == 1 ? "" : "-" + Math.abs(quantity)) : Math.abs(quantity)) + "-";

			int charsPerLine = setSelectionFontProperties(selection, announcerItem);
			
			if (isCombo) {
				// The combo name is centered in the width left after the prefix, so prefix and
				// name together fill exactly one line.
				name = Formatter.center(" " + selection.getAnnouncerNameIncludingMultiplierAndPrefix() + " ", '*', charsPerLine - addlText.length());
			} else {
				// The seat suffix appears only when both views are on, because course banners then
				// replace seat banners.
				name = selection.getAnnouncerNameIncludingMultiplierAndPrefix() + (seatView && courseView ? " (#" + selection.getSeat() + ")" : "");
			}
			
			// write quantity and item name. bold deleted/added/changed items
			epsonT88.writeLine(out, addlText + name);
			
			// if there is a prompt for price associated with this item, print the charge
			if (selection instanceof com.valvaza.MainSelection 
					&& selection.getRecipe() != null 
					&& selection.getMenuId() != -1) {
				Menu menu = (Menu) store.getMenu(selection.getMenuId());
				
				Item item = menu == null ? null : menu.getItem(selection.getRecipe());
				
				if (item != null 
						&& item.promptForPrice()) {
					epsonT88.writeLine(out, Formatter.center("*** " + resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(selection.getCharge()) + " ***", ' ', charsPerLine));
				}
			}
			
			announceSelectionProperties(selection, announcerOrder, seqNo, (short) 0);
			
			announced = true;
			
			return announced;
		}
		
		/**
		 * Write the properties of the selection to the printer.
		 * This includes:
		 *     Complimentary name and amount
		 *     Recipe and selection descriptions
		 *     Preparations
		 *     Ingredient changes
		 *     For MainSelection:
		 *        Sides with their descriptions, preparations and ingredient changes
		 * 
		 * @param selection
		 * @param announcerOrder
		 * @param seqNo
		 * @param modSeqNo
		 * @throws Exception
		 */
		protected void announceSelectionProperties(Selection selection, AnnouncerOrder announcerOrder, short seqNo, short modSeqNo) 
			throws Exception {
			
			// Double-width tickets indent 3 spaces instead of 5 (sides 4 instead of 6, side
			// details 5 instead of 8), keeping more text on the halved line.
			boolean doubleWidth = (printer.getChangesPrintMode() & 0x20) > 0;
			
			if (printer.isLabelPrinter()) {
				epsonT88.escape(out, 'M', 1);
				epsonT88.escape(out, 'E', 0);
			}
			
			if (selection.isComplimentary() && Boolean.parseBoolean(printer.getParam("SHOW_COMPS"))) {
				epsonT88.writeLine(out, (doubleWidth ? "   " : "     ") + selection.getComplimentaryName() + " (-" + Formatter.formatAmount(selection.getComplimentaryAmount()) + ")");
			}

			if (showRecipeDescription && selection.getRecipe() != null && selection.getRecipe().getDescription() != null
				&& selection.getRecipe().getDescription().length() > 0) {
				epsonT88.escape(out, 'r', recipeDescriptionColor ? 1 : 0);
				epsonT88.writeLine(out, (doubleWidth ? "   " : "     ") + selection.getRecipe().getDescription());
			}

			if (selection.getDescription() != null && selection.getDescription().length() > 0) {
				epsonT88.escape(out, 'r', descriptionColor ? 1 : 0);
				epsonT88.writeLine(out, (doubleWidth ? "   " : "     ") + "*" + selection.getDescription());
			}
			
			// attempt to print preparations on a single line
			if (printer.isLabelPrinter()) {
				// label printer, print preparations lengthwise
				StringBuilder preps = new StringBuilder();
				
				for (com.valvaza.Preparation prep : selection.getPreparations()) { 
					// Prefix preparations are not listed as separate lines.
					if (!prep.isPrefix()) {
						// if a preparation is really long do not try and print it on the same line
						if (prep.getAnnouncerName().length() > 57) {
							epsonT88.escape(out, 'r', preparationColor ? 1 : 0);
							epsonT88.writeLine(out, prep.getAnnouncerName().substring(0, 57));
							
							if (preps.length() > 0)
								preps.append(", ");
							
							preps.append(prep.getAnnouncerName().substring(57));
							
							continue;
						}
						
						if (preps.length() > 0)
							preps.append(", ");
						
						// The buffered line is flushed when adding this preparation would pass 57
						// characters. The ", " separator is already counted at this point.
						if (preps.length() + prep.getAnnouncerName().length() > 57) {
							epsonT88.escape(out, 'r', preparationColor ? 1 : 0);
							epsonT88.writeLine(out, preps.toString());
							preps.setLength(0);
						}
	
						preps.append(prep.getAnnouncerName());
					}
				}
	
				if (preps.length() > 0) {
					epsonT88.escape(out, 'r', preparationColor ? 1 : 0);
					epsonT88.writeLine(out, preps.toString());
				}
			} else {
				for (com.valvaza.Preparation prep : selection.getPreparations()) { 
					if (!prep.isPrefix()) {
						epsonT88.escape(out, 'r', preparationColor ? 1 : 0);
						epsonT88.writeLine(out, (doubleWidth ? "   " : "     ") + prep.getAnnouncerName());
					}
				}
			}
			
			// default selection ingredient changes
			
			for (com.valvaza.Ingredient ingredient : selection.getChangedIngredients()) {
				// Ingredients with change type 0 are not printed.
				if (selection.getChangeType(ingredient) == 0)
					continue;
				
				epsonT88.escape(out, 'r', changeColor ? 1 : 0);
				epsonT88.writeLine(out, (doubleWidth ? "   " : "     ") + AnnouncerManager.toString(store, selection, (Ingredient) ingredient, (Recipe) selection.getRecipe(ingredient)));
			}
			
			// special handling for main selections
			
			if (selection instanceof MainSelection) {
				// The parameter is read at most once per selection, and only when the selection
				// has active sides.
				Boolean checkSideRecipe = null; // don't get param unless we need it.
				
				// default selection sides
				for (com.valvaza.MainSelection.Side side : ((MainSelection) selection).getActiveSides()) {
					SideSelection sel = (SideSelection) side.getSelection();
					
					if (checkSideRecipe == null)
						checkSideRecipe = Boolean.parseBoolean(store.getParam("KITCHEN_PRINTER_CHECK_SIDE_RECIPE"));
					
					// When KITCHEN_PRINTER_CHECK_SIDE_RECIPE is on, only sides that belong to this
					// announcer are printed.
					if (!checkSideRecipe || announcerOrder.getAnnouncer().belongsToAnnouncer(sel)) {
						epsonT88.escape(out, 'r', sideSelectionColor ? 1 : 0);
						// A side quantity of 1 prints no quantity prefix.
						epsonT88.writeLine(out, (doubleWidth ? "    " : "      ") + (sel.getQuantity() == 1 ? "" : sel.getQuantity() + "-") + sel.getAnnouncerNameIncludingPrefix());
	
						if (sel.getDescription() != null && sel.getDescription().length() > 0) {
							epsonT88.escape(out, 'r', descriptionColor ? 1 : 0);
							epsonT88.writeLine(out, (doubleWidth ? "     " : "        ") + "*" + sel.getDescription());
						}
	
						// side preparations
						for (com.valvaza.Preparation prep : sel.getPreparations()) { 
							if (!prep.isPrefix()) {
								epsonT88.escape(out, 'r', preparationColor ? 1 : 0);
								epsonT88.writeLine(out, (doubleWidth ? "     " : "        ") + prep.getAnnouncerName());
							}
						}
	
						// side ingredient changes
						for (com.valvaza.Ingredient ingredient : sel.getChangedIngredients()) {
							int type = sel.getChangeType(ingredient);
							
							if (type == 0)
								continue;
							
							epsonT88.escape(out, 'r', changeColor ? 1 : 0);
							epsonT88.writeLine(out, (doubleWidth ? "     " : "        ") + AnnouncerManager.toString(store, sel, (Ingredient) ingredient, (Recipe) sel.getRecipe(ingredient)));
						}
					}
				}
			}
		}
		
		private String getConnType(com.valvaza.Printer printer) {
			String connType = "";
			
			// Types 1 to 4 map to a connection type and the printer URL. Any other type gives
			// empty strings for both.
			switch(printer.getType()) {
				case 1:
					connType = "COM";
					break;
					
				case 2:
					connType = "LPT";
					break;
							
				case 3:
					connType = "TCP/IP";
					break;
					
				case 4:
					connType = "LDP";
					break;
					
				default:
					break;
			}

			return connType;
		}
		
		private String getConnURL(com.valvaza.Printer printer) {
			String connURL = "";
			
			switch(printer.getType()) {
				case 1:
				case 2:
				case 3:
				case 4:
					connURL = printer.getURL();
					break;
							
				default:
					break;
			}

			return connURL;
		}
		
		/**
		 * Print special kitchen instructions
		 * 
		 * @param announcer
		 * @param kitchenInstructions
		 * @param order
		 * @throws Exception
		 */

		@Override
		public synchronized void announce(Announcer announcer, Vector<AnnouncerManager.KitchenInstruction> kitchenInstructions, 
				CustomerOrder order)
			throws Exception {
			Printer p = (Printer) announcer;
			
			try {
				announce(p, null, kitchenInstructions, order, false);
				return;
			} catch (Exception e) {
				// we tried printing to the specified printer, no go, try any backup printers
				boolean printLocal = true;
				
				for (Enumeration<?> backupPrintersEnum = p.getBackupPrinters(); backupPrintersEnum.hasMoreElements(); ) {
					Printer backupPrinter = (Printer) backupPrintersEnum.nextElement();
	
					if (backupPrinter.isDisabled())
						continue;
					
					try {
						announce(backupPrinter, p, kitchenInstructions, order, false);
						
						printLocal = false;
						break;
					} catch (Exception ex) {
						// if printing to the backup failed, print to the next backup
					}
				}
				
				// if we get to this point and printLocal is true, all backup printing failed.
				// print to the local printer
				if (printLocal) {
					// Unlike order tickets, a local success rethrows the original failure. A local
					// failure propagates its own exception. Failures on backup printers are not
					// logged.
					announce(p, null, kitchenInstructions, order, true);
					
					throw e;
				}
			}
		}
		
		/**
		 * Print the kitchen instructions
		 * 
		 * @param kitchenInstructions
		 * @param order
		 * @throws Exception
		 */
		protected void announce(Printer printer, Printer parentPrinter, Vector<KitchenInstruction> kitchenInstructions, CustomerOrder order, boolean printLocal) 
			throws Exception {
			boolean doubleWidth = (printer.getChangesPrintMode() & 0x20) > 0;
			boolean doubleHeight = (printer.getChangesPrintMode() & 0x10) > 0;
			
			try {
				this.printer = printer;	
				conn = new PrinterConnection();
				
				if (printLocal)
					conn.connect(Configuration.getPrinterConnectionType(), Configuration.getPrinterUrl());
				else
					conn.connect(getConnType(printer), getConnURL(printer));
				
				out = conn.getOutputStream();
				
				// if this is a backup, print a warning
				if (printLocal) {					
					epsonT88.escape(out, '@');
					epsonT88.escape(out, '@');
					
					// check if we need to change codepages
					if (printer.getCharSet() != null)
						epsonT88.escape(out, 'R', printer.getCharSet().intValue());
					
					epsonT88.escape(out, 'a', 1);
					epsonT88.escape(out, 'M', 0);
					
					String[] message1 = { printer.getName() };
					epsonT88.writeLine(out, resource.getString("KITCHEN_PRINTER_FAILURE_LINE_1", message1));
					epsonT88.writeLine(out, resource.getString("KITCHEN_PRINTER_FAILURE_LINE_2", message1));
					epsonT88.writeLine(out);
				} else {
					// if this printer is a backup, print a warning
					if (parentPrinter != null) {
						// initialize epson and select the font
						epsonT88.escape(out, '@');
						epsonT88.escape(out, '@');
						
						// check if we need to change codepages
						if (printer.getCharSet() != null)
							epsonT88.escape(out, 'R', printer.getCharSet().intValue());
						
						epsonT88.escape(out, 'a', 1);
						
						String[] message1 = { parentPrinter.getName() };
						String[] message2 = { printer.getName() };
						
						epsonT88.escape(out, 'M', 0);
						epsonT88.writeLine(out, resource.getString("BACKUP_PRINTER_LINE_1"));
						epsonT88.writeLine(out, resource.getString("BACKUP_PRINTER_LINE_2", message2));
						epsonT88.writeLine(out, resource.getString("BACKUP_PRINTER_LINE_3", message1));
						epsonT88.writeLine(out, resource.getString("BACKUP_PRINTER_LINE_4", message1));
						epsonT88.writeLine(out);
					}
				}
				
				// print the order header
				printHeader(epsonT88, out, printer, true, new Date(), order);
				
				epsonT88.escape(out, '!', printer.getChangesPrintMode());
				epsonT88.escape(out, 'a', 1);
				epsonT88.escape(out, 'E', 1);
			
				// print the header
				epsonT88.writeLine(out, Formatter.center(" " + resource.getString("KITCHEN_INSTRUCTIONS") + " ", '*', 
						!doubleWidth && !(doubleHeight && (epsonT88.isCharSet936() || epsonT88.isCharSet950())) ? printer.getCharsPerLine() : printer.getCharsPerLine() / 2));
	
				// print the instructions
				for (Enumeration<?> e = kitchenInstructions.elements(); e.hasMoreElements(); ) {
					KitchenInstruction k = (KitchenInstruction) e.nextElement();
					
					// A backup printer selects instructions by the original printer, so it prints
					// the same set that printer would have.
					if (k.contains(parentPrinter == null ? printer : parentPrinter)) {
						epsonT88.escape(out, 'E', k.isBold() ? 1 : 0);
						epsonT88.writeLine(out, k.getInstruction());
					}
				}
				
				// print the footer
				epsonT88.escape(out, 'E', 1);
				epsonT88.writeLine(out, Formatter.center(" " + resource.getString("KITCHEN_INSTRUCTIONS") + " ", '*', 
					!doubleWidth && !(doubleHeight && (epsonT88.isCharSet936() || epsonT88.isCharSet950())) ? printer.getCharsPerLine() : printer.getCharsPerLine() / 2));
				
				epsonT88.escape(out, 'E', 0);
			} catch (Throwable e) {
				if (conn != null) {
	  				try {
						epsonT88.writeLine(out);
						epsonT88.escape(out, 'd', printer.getTrailingBlankLines());
						epsonT88.paperFeed(out);
						
						if (Boolean.parseBoolean(store.getParam("KITCHEN_PRINTER_ANNUNCIATORS"))) {
							epsonT88.openDrawer(out, '0');
	  					}
					} catch (IOException ex) {
						// ignore it.
					} finally {
						conn.close();
						conn = null;
					}
				}
				
				// throw the original exception
				throw e;
			}
			
			// print new blank lines and written paperFeed commands, then close the connection
			if (conn != null) {
				try {
					epsonT88.writeLine(out);
					epsonT88.escape(out, 'd', printer.getTrailingBlankLines());
					epsonT88.paperFeed(out);
					
					if (Boolean.parseBoolean(store.getParam("KITCHEN_PRINTER_ANNUNCIATORS"))) {
						epsonT88.openDrawer(out, '0');
					}
				} catch (IOException e) {
					// ignore it.
				} finally {
					conn.close();
					conn = null;
				}
			}
		}
	}
	
	/**
	 * Get the position/sequence number of this item in the set
	 * 
	 * @param p
	 * @param announcerItems
	 * @param announcerItem
	 * @return
	 */
	private String getItemSequence(Printer p, Vector<AnnouncerItem> announcerItems, AnnouncerItem announcerItem) {
		// Returns a 1-based position and a total among the items that belong to p. For example, B
		// in A, B, C gives "[2-3]". An item that is not found gets position equal to the total.
		boolean found = false;
		
		int x = 0;
		int y = 0;
		
		for (AnnouncerItem ai : announcerItems) {
			if (p.belongsToAnnouncer(ai.getSelection())) {
				if (!found)
					x++;

				if (ai.equals(announcerItem))
					found = true;

				y++;
			}
		}
		
		return "[" + x + "-" + y + "]";
	}
	
	/**
	 * Print header for the item status report to the printer.
	 * 
	 * @param printer
	 * @param out
	 * @param printPrinterName
	 * @param date
	 * @param order
	 * @throws IOException
	 */
	protected void printHeader(EpsonT88 printer, OutputStream out, Printer p, boolean printPrinterName, Date date, CustomerOrder order)
	 	throws IOException {
		printHeader(printer, out, p, printPrinterName, date, order, null, null);
	}
	
	/**
	 * Print header for the item status report to the printer.
	 * 
	 * @param printer
	 * @param out
	 * @param printPrinterName
	 * @param date
	 * @param order
	 * @param announcerItems
	 * @param announcerItem
	 * @throws IOException
	 */
	protected void printHeader(EpsonT88 printer, OutputStream out, Printer p, boolean printPrinterName, Date date, CustomerOrder order, Vector<AnnouncerItem> announcerItems, AnnouncerItem announcerItem)
		throws IOException {
		
		String locale = store.getAnnouncerLocale();
		ResourceBundle resource = ResourceBundle.getInstance(locale);
		
		String kitchenMsg = getOrderTypeKitchenMessage(order);
		
		// The header resets the printer and reapplies the code page, because it can start a fresh
		// ticket on any connection.
		printer.escape(out, '@');
		printer.escape(out, '@');
		
		// check if we need to change codepages
		if (p.getCharSet() != null)
			printer.escape(out, 'R', p.getCharSet().intValue());
		
		// Leading blank lines are printed only for positive settings.
		if (p.getLeadingBlankLines() > 0) {
			for (int i = 0; i < p.getLeadingBlankLines(); i++) {
				printer.writeLine(out);
			}
		}
		
		if (p.isLabelPrinter()) {
			// label the order type and the position of the item for identification
			String line = " " + CustomerOrder.getLabel(order.getType(), locale) + " " + getItemSequence(p, announcerItems, announcerItem);
			// The order name is padded so the type and sequence end flush right. For example, a
			// 40-character line with a 10-character suffix pads the name to 30.
			line = Formatter.rpad(order.getName(), ' ', p.getCharsPerLine() - line.length()) + line;

			printer.escape(out, 'M', 0);
			printer.escape(out, '!', 128);
			printer.writeLine(out, line);
		} else {
		    SimpleDateFormat dateFormatter;
		    
		    // A missing or invalid configured pattern falls back to the default SimpleDateFormat
		    // pattern, so the header still prints.
		    try {
		    	dateFormatter = new SimpleDateFormat(Configuration.getDateFormat());
		    } catch (Exception e) {
		    	dateFormatter = new SimpleDateFormat();
		    }
	
		    printer.escape(out, 'a', 1);
			printer.escape(out, 'M', 0);
		    printer.writeLine(out, "ACMEPOS" + (date != null ? " (" + dateFormatter.format(date) + ")" : ""));
		    if (date != null && Boolean.parseBoolean(store.getParam("KITCHEN_PRINTER_PRINT_LARGE_TIME"))) {
			    SimpleDateFormat timeFormatter;
			    
			    try {
			    	timeFormatter = new SimpleDateFormat(Configuration.getTimeFormat());
			    } catch (Exception e) {
			    	timeFormatter = new SimpleDateFormat();
			    }
		    	printer.escape(out, 'E', 1);
				// 48 sets both the 0x20 and 0x10 bits, so the time prints at double width and
				// double height.
				printer.escape(out, '!', 48);
				printer.writeLine(out, timeFormatter.format(date));
		    	printer.escape(out, 'E', 0);	    			
		    	printer.escape(out, '!', 0);	    			
		    }
		    printer.writeLine(out);
		    
		    // print the printer name in double-width font
		    if (printPrinterName) {
			    printer.escape(out, '!', 32);
				printer.writeLine(out, p.getName());
			    printer.escape(out, '!', 0);
				printer.writeLine(out);
		    }
		    
			// The order name and the kitchen message are printed either here or in the footer,
			// never both, according to the matching store parameters.
			if (!Boolean.parseBoolean(store.getParam("KITCHEN_PRINTER_ORDER_NAME_IN_FOOTER"))) {
				NameChange nameChange = (NameChange) nameChangeOrders.get(order.getRemoteId());
				
				printer.escape(out, '!', 16);
				printer.escape(out, 'E', 1);
	
				if (nameChange != null) {
					String parms[] = { nameChange.oldName, nameChange.newName };
					String msg = resource.getString("TABLE_MOVED_TO", parms);
					printer.writeLine(out, msg);
				}
				
				printer.writeLine(out, getOrderName(resource, order));
			}
			
			if (!StringUtils.isEmpty(kitchenMsg) && !Boolean.parseBoolean(store.getParam("KITCHEN_PRINTER_MSG_IN_FOOTER"))) {
				printer.escape(out, '!', 16);
				printer.escape(out, 'E', 1);
				printer.writeLine(out, kitchenMsg);
				printer.escape(out, 'E', 0);
				printer.writeLine(out);
			}
	
			printer.escape(out, '!', 0);
		    printer.escape(out, 'E', 0);
			
			// if this is demo mode, print the demo heading
		    if (ValvaZa.isDemoMode()) {
		    	printer.escape(out, '!', 48);
		    	printer.writeLine(out, "**** " + resource.getString("DEMO").toUpperCase() + " ****");
		    	printer.escape(out, '!', 0);
		    	printer.writeLine(out);
		    }
	
		    printer.escape(out, 'a', 0);
	
		    printer.escape(out, 'M', 0);
		    printer.escape(out, 'E', 0);
			
		    // The header requires the order to have a server.
		    printer.writeLine(out, resource.getString("SERVER") + ": " + order.getServer().getFirstName());
			
			if (order.getDriver() != null)
				printer.writeLine(out, resource.getString("DRIVER") + ": " + order.getDriver().getFirstName());
		    
		    printer.escape(out, '!', 16);
		    printer.escape(out, 'E', 1);
		    printer.escape(out, 'r', getOrderTypeKitchenColorCode(order));
		    printer.writeLine(out, resource.getString("ORDER_TYPE") + ": " + CustomerOrder.getLabel(order.getType(), locale));
	
		    printer.escape(out, 'r', 0);
			
		    printer.escape(out, '!', 0);
		    printer.escape(out, 'E', 0);
		    printer.writeLine(out);
		}
	}
	
	private String getOrderName(ResourceBundle resource, CustomerOrder order) {
		// Seats are appended only for type -3, the type mapped to DINE_IN_KITCHEN_MSG, unless
		// KITCHEN_PRINTER_DO_NOT_PRINT_SEATS is set.
		return order.getName() + (order.getType() == -3 && !Boolean.parseBoolean(store.getParam("KITCHEN_PRINTER_DO_NOT_PRINT_SEATS")) ? " ("  + resource.getString("SEATS") + ": " + order.getSeats() + ")" : "");
	}
	
	/**
	 * lookup kitchen message based on the order type
	 * 
	 * @param order
	 * @return
	 */
	protected String getOrderTypeKitchenMessage(CustomerOrder order) {
		String message = null;
		
		// Each pair of types shares one message parameter. Other types return null, which callers
		// treat as "no message".
		switch(order.getType()) {
			case -105:
			case -3:
				message = store.getParam("DINE_IN_KITCHEN_MSG");
				break;
				
			case -104:
			case -12:
				message = store.getParam("PICK_UP_KITCHEN_MSG");
				break;
				
			case -100:
			case -1:
				message = store.getParam("TAKE_OUT_KITCHEN_MSG");
				break;
			
			case -10:
				message = store.getParam("DRIVE_THRU_KITCHEN_MSG");
				break;
				
			case -101:
			case -2:
				message = store.getParam("DELIVERY_KITCHEN_MSG");
				break;

			case -103:
			case -11:
				message = store.getParam("CATERING_KITCHEN_MSG");
				break;
				
			default:
				break;
		}
		
		return message;
	}
	
	protected int getOrderTypeKitchenColorCode(CustomerOrder order) {
		String colorCodeStr = null;
		int colorCode;
		
		switch(order.getType()) {
			case -105:
			case -3:
				colorCodeStr = store.getParam("DINE_IN_KITCHEN_COLOR");
				break;
				
			case -104:
			case -12:
				colorCodeStr = store.getParam("PICK_UP_KITCHEN_COLOR");
				break;
				
			case -100:
			case -1:
				colorCodeStr = store.getParam("TAKE_OUT_KITCHEN_COLOR");
				break;

			case -10:
				colorCodeStr = store.getParam("DRIVE_THRU_KITCHEN_COLOR");
				break;
				
			case -101:
			case -2:
				colorCodeStr = store.getParam("DELIVERY_KITCHEN_COLOR");
				break;

			case -103:
			case -11:
				colorCodeStr = store.getParam("CATERING_KITCHEN_COLOR");
				break;
				
			default:
				break;
		}
		
		try {
			// A missing, empty or non-numeric parameter gives color 0.
			colorCode = StringUtils.isEmpty(colorCodeStr) ? 0 : Integer.parseInt(colorCodeStr);
		} catch (NumberFormatException e) {
			colorCode = 0;
		}
		
		return colorCode;
	}
}
