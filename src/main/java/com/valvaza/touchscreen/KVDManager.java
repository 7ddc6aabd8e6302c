/*
 * Keeps the orders that one kitchen display shows, and the orders it has bumped, in step with
 * order-manager changes. Each set is held twice: a table keyed by order remote id and a vector
 * that gives display order. The two must change together under the shared lock. Order-manager
 * events come in through fireChange(EventObject), which creates, updates, returns from bumped or
 * drops a ManagedOrder. It then notifies KVDChangeListener objects and schedules a save.
 * ManagedOrder keeps cloned copies of an order, its deleted selections and its paged display
 * tables. KVDAnnouncerStatus reconciles announcer status levels with current quantities, and
 * OrderHeader draws the Swing header for one order.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.EventObject;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;
import com.valvaza.Announcer;
import com.valvaza.AnnouncerStatus;
import com.valvaza.Selection;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.MouseListener;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The order-manager listener role is filled by fireChange(EventObject). The lock, taskExecutor,
 * saveManager, saveManagerLater, loadManager and shutdown used here are not declared in this
 * class, so they come from TaskManager.
 */
public class KVDManager extends TaskManager implements OrderManager.OrderManagerChangeListener {
	/**
	 * Every save and load call in this class passes this name, including the constructor,
	 * setBatchId, bump, recall and the order change handler.
	 */
	public final static String FILENAME = "KVDManager.dat";

	//Latest refresh time for when an order needs to be refreshed, maps refresh time to a set of remoteIds.
	protected final TreeMap<Date, TreeSet<String>> refresh = new TreeMap<Date, TreeSet<String>>();


	protected Store store = null;
	protected Terminal terminal = null;
	protected KitchenDisplay kitchenDisplay = null;
	/**
	 * managedOrders and managedOrdersVector hold the same ManagedOrder objects. The table gives
	 * lookup by order remote id and the vector gives screen order. The add and remove methods
	 * update both together.
	 */
	protected final Hashtable<String, ManagedOrder> managedOrders = new Hashtable<String, ManagedOrder>();
	protected final Hashtable<String, NameChange> nameChangeOrders = new Hashtable<String, NameChange>();
	protected final Vector<ManagedOrder> managedOrdersVector = new Vector<ManagedOrder>();
	protected final Vector<KVDChangeListener> changeListeners = new Vector<KVDChangeListener>();
	/**
	 * This is the same table-and-vector pairing, for bumped orders. bump inserts at index 0, so
	 * the vector runs from the most recent bump backwards, and recall() takes element 0.
	 */
	protected final Hashtable<String, ManagedOrder> bumpedOrders = new Hashtable<String, ManagedOrder>();
	protected final Vector<ManagedOrder> bumpedOrdersVector = new Vector<ManagedOrder>();
	protected boolean initialized = false;
	/**
	 * The value is -1 until setBatchId runs. Any later change of value releases every managed and
	 * bumped order.
	 */
	protected long batchId = -1;
	protected boolean bumpSupport = true;
	protected boolean areaSupport = true;
	
	/**
	 * The three references are assigned before loadManager because ManagedOrder code reads store
	 * and kitchenDisplay.
	 */
	public KVDManager(Store store, Terminal terminal, KitchenDisplay kitchenDisplay) {
		this.store = store;
		this.terminal = terminal;
		this.kitchenDisplay = kitchenDisplay;

		//Restore the saved managed and bumped orders
		loadManager(KVDManager.FILENAME);
	}

	public KitchenDisplay getKitchenDisplay() {
		return kitchenDisplay;
	}

	/**
	 * No extra order is passed, so only the orders already in managedOrdersVector are examined.
	 */
	public KVDAnnouncerStatus getKVDAnnouncerStatus(boolean ignoreHold) {
		return getKVDAnnouncerStatus(null, ignoreHold);
	}

	/**
	 * Building a KVDAnnouncerStatus has side effects. Its constructor adds new status records to
	 * the kitchen display and fires them to the store manager. The change handler therefore calls
	 * this and discards the result.
	 */
	public KVDAnnouncerStatus getKVDAnnouncerStatus(ManagedOrder mo, boolean ignoreHold) {
		KVDAnnouncerStatus status = null;
		synchronized (lock) {
			status = new KVDAnnouncerStatus(mo, ignoreHold);
		}
		return status;
	}

	/**
	 * Returns the remote ids filed under hold times that are strictly before now, and removes
	 * those entries so each is handed out only once. Example: entries 10:00 {A} and 10:05 {A, B}.
	 * A call at 10:03 returns [A] and keeps 10:05. A call at 10:06 returns [A, B]. When nothing is
	 * due the result is an empty list, never null.
	 */
	public ArrayList<String> refresh() {
		ArrayList<String> remoteIds = null;
		synchronized (refresh) {
			remoteIds = new ArrayList<String>();
			if (refresh.isEmpty() == false) {
				Date now = new Date();
				if (refresh.firstKey().before(now)) {
					while (refresh.isEmpty() == false && refresh.firstKey().before(now)) {
						remoteIds.addAll(refresh.firstEntry().getValue());
						refresh.remove(refresh.firstKey());
					}
				}
			}
		}
		return remoteIds;
	}
	
	/**
	 * If every active selection of this order has status 3, 4 or 5 and the order just before it
	 * does not, the order moves forward to the first position in the vector that lacks those
	 * statuses. Example: [A(5), B(1), C(3)]. For C, B lacks the statuses, the scan stops at B
	 * (index 1), and the result is [A, C, B]. Index 0, or an order not in the vector, gives no
	 * move. The method takes no lock itself.
	 */
	public boolean moveReadyManagedOrder(ManagedOrder managedOrder) {
		boolean moved = false;
		if (managedOrder.hasStatus(3, 4, 5)) {
			int index = managedOrdersVector.indexOf(managedOrder);
			ManagedOrder mo = index <= 0 ? null : managedOrdersVector.elementAt(index - 1);
			if (mo != null && mo.hasStatus(3, 4, 5) == false) {
				//The previous order is not ready, in this case this order belongs in front of that one.
				for (int i = 0; i < managedOrdersVector.size(); i++) {
					mo = managedOrdersVector.elementAt(i);
					if (mo.hasStatus(3, 4, 5) == false) {
						// Removing before inserting is fine here because i is always below index.
						// The element at index-1 already lacks the statuses, so the scan stops at
						// or before it.
						managedOrdersVector.remove(index);
						managedOrdersVector.insertElementAt(managedOrder, i);
						moved = true;
						break;
					}
				}
			}
		}
		return moved;
	}

	/**
	 * Moves the order back past the run of orders right behind it that have status 3, 4 or 5,
	 * stopping before the first one that does not. Example: [A, B(3), C(4), D(1)]. For A, the scan
	 * finds D at 3, A is removed, and A is reinserted at 2, giving [B, C, A, D]. The inserted
	 * index is i-1 because removing A shifted the later elements left by one.
	 */
	public boolean moveBehindReadyManagedOrder(ManagedOrder managedOrder) {
		boolean moved = false;
		int index = managedOrdersVector.indexOf(managedOrder);
		ManagedOrder mo = index < 0 || index == managedOrdersVector.size() - 1 ? null : managedOrdersVector.elementAt(index + 1);
		if (mo != null && mo.hasStatus(3, 4, 5)) {
			//The next order is ready, in this case this order belongs behind that one.
			for (int i = index + 1; i < managedOrdersVector.size(); i++) {
				mo = managedOrdersVector.elementAt(i);
				if (mo.hasStatus(3, 4, 5) == false) {
					managedOrdersVector.remove(index);
					managedOrdersVector.insertElementAt(managedOrder, i - 1);
					moved = true;
					break;
				}
			}
			if (moved == false) {
				//All orders are ready, ended up at the end of the list.
				managedOrdersVector.remove(index);
				// After the removal, size() is the last free position, so this insert appends the
				// order.
				managedOrdersVector.insertElementAt(managedOrder, managedOrdersVector.size());
				moved = true;
			}
		}
		return moved;
	}

	/**
	 * ManagedOrder.refresh clears each order's cached tables, so getOrderTables rebuilds them on
	 * the next call. Bumped orders are left alone.
	 */
	public void clearOrderTables() {
		synchronized (lock) {
			for (Enumeration e = managedOrdersVector.elements(); e.hasMoreElements();) {
				ManagedOrder managedOrder = (ManagedOrder)e.nextElement();
				managedOrder.refresh();
			}
		}
	}

	/**
	 * An order matches if the selection is in its current copy, its original copy or its deleted
	 * copies. Managed orders are listed first, then bumped orders. The same selection may turn up
	 * in several orders.
	 */
	public Vector<ManagedOrder> getManagedOrBumpedOrders(String selectionRemoteId) {
		Vector<ManagedOrder> mos = new Vector<ManagedOrder>();
		synchronized (lock) {
			for (Enumeration e = managedOrdersVector.elements(); e.hasMoreElements();) {
				ManagedOrder managedOrder = (ManagedOrder)e.nextElement();
				if (managedOrder.containsSelection(selectionRemoteId)) {
					mos.addElement(managedOrder);
				}
			}
			for (Enumeration e = bumpedOrdersVector.elements(); e.hasMoreElements();) {
				ManagedOrder managedOrder = (ManagedOrder)e.nextElement();
				if (managedOrder.containsSelection(selectionRemoteId)) {
					mos.addElement(managedOrder);
				}
			}
		}
		return mos;
	}

	/**
	 * This uses each order's history of selection ids, not its current contents. When more than
	 * one order claims the id, those that no longer hold it currently forget it in their history
	 * and their deleted copies. They are still included in the vector this call returns.
	 */
	public Vector<ManagedOrder> getManagedOrBumpedWasPartOfOrder(String selectionRemoteId) {
		Vector<ManagedOrder> mos = new Vector<ManagedOrder>();
		synchronized (lock) {
			for (Enumeration e = managedOrdersVector.elements(); e.hasMoreElements();) {
				ManagedOrder managedOrder = (ManagedOrder)e.nextElement();
				if (managedOrder.wasPartOfOrder(selectionRemoteId)) {
					mos.addElement(managedOrder);
				}
			}
			for (Enumeration e = bumpedOrdersVector.elements(); e.hasMoreElements();) {
				ManagedOrder managedOrder = (ManagedOrder)e.nextElement();
				if (managedOrder.wasPartOfOrder(selectionRemoteId)) {
					mos.addElement(managedOrder);
				}
			}
			if (mos.size() > 1) {
				//Selection was removed from one order and added to another, forget it in the orders that no longer contain it
				for (ManagedOrder mo : mos) {
					if (mo.containsSelectionCurrently(selectionRemoteId) == false) {
						mo.removeWasPartOfOrder(selectionRemoteId);
						mo.removeDeleted(selectionRemoteId);
					}
				}
			}
		}
		return mos;
	}

	/**
	 * Searches managed orders only, not bumped ones. The first order whose name matches is
	 * returned, or null if none matches.
	 */
	public ManagedOrder getManagedOrderByOrderName(String orderName) {
		ManagedOrder managedOrder = null;
		synchronized (lock) {
			for (Enumeration e = managedOrdersVector.elements(); e.hasMoreElements();) {
				ManagedOrder mo = (ManagedOrder)e.nextElement();
				if (mo.order.getName().equals(orderName)) {
					managedOrder = mo;
					break;
				}
			}
		}
		return managedOrder;
	}

	/**
	 * Runs later on taskExecutor, not on the caller's thread. A repeated id does nothing. A new id
	 * releases every order, is saved at once through saveManager rather than saveManagerLater, and
	 * is announced with a change event carrying null. Exceptions are printed and swallowed.
	 */
	public void setBatchId(final long batchId) {
		taskExecutor.execute(new Runnable() {
			public void run() {
				try {
					synchronized (lock) {
						if (KVDManager.this.batchId != batchId) {
							release();
							KVDManager.this.batchId = batchId;
							saveManager(KVDManager.FILENAME);
							fireChange((ManagedOrder)null);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Each ManagedOrder releases its cloned orders and deleted copies before the tables and
	 * vectors are emptied, so no stale half of a pair is left behind.
	 */
	public void release() {
		synchronized (lock) {
			for (Iterator iter = managedOrders.values().iterator(); iter.hasNext();) {
				((ManagedOrder)iter.next()).release();
			}
			managedOrders.clear();
			managedOrdersVector.clear();
			for (Iterator iter = bumpedOrders.values().iterator(); iter.hasNext();) {
				((ManagedOrder)iter.next()).release();
			}
			bumpedOrders.clear();
			bumpedOrdersVector.clear();
		}
	}

	/**
	 * Only managed orders are checked; bumped orders return false.
	 */
	public boolean contains(String remoteId) {
		synchronized (lock) {
			return managedOrders.containsKey(remoteId);
		}
	}

	/**
	 * Takes the order out of both managed structures without releasing it, so bump can hand the
	 * same object on to the bumped lists.
	 */
	public boolean remove(String remoteId) {
		synchronized (lock) {
			boolean removed = false;
			ManagedOrder managedOrder = managedOrders.remove(remoteId);
			if (managedOrder != null) {
				managedOrdersVector.remove(managedOrder);
				removed = true;
			}
			return removed;
		}
	}

	/**
	 * With markRecalled, the order's selections are marked with status 5 before removal; recall
	 * passes true. The change handler passes false when an updated bumped order comes back or
	 * leaves this display.
	 */
	public boolean removeFromBumped(String remoteId, boolean markRecalled) {
		synchronized (lock) {
			boolean removed = false;
			ManagedOrder managedOrder = bumpedOrders.remove(remoteId);
			if (managedOrder != null) {
				if (markRecalled) {
					markStatus(managedOrder, 5);
				}
				bumpedOrdersVector.remove(managedOrder);
				removed = true;
			}
			return removed;
		}
	}
	
	private void add(ManagedOrder managedOrder) {
		add(managedOrder, -1);
	}
	
	/**
	 * An index of -1 appends. Any other index inserts at that position; recall uses 0 to put the
	 * order at the top.
	 */
	private void add(ManagedOrder managedOrder, int index) {
		synchronized (lock) {
			managedOrders.put(managedOrder.getOrder().getRemoteId(), managedOrder);
			if (index == -1) {
				managedOrdersVector.addElement(managedOrder);
			} else {
				managedOrdersVector.insertElementAt(managedOrder, index);
			}
		}
	}

	private void addToBumped(ManagedOrder managedOrder) {
		addToBumped(managedOrder, -1);
	}
	
	/**
	 * Besides storing the order, this marks its non-held selections with status 4 and fires the
	 * resulting statuses. Every route into the bumped lists, including restore from file,
	 * therefore records status 4 on the kitchen display.
	 */
	private void addToBumped(ManagedOrder managedOrder, int index) {
		synchronized (lock) {
			bumpedOrders.put(managedOrder.getOrder().getRemoteId(), managedOrder);
			if (index == -1) {
				bumpedOrdersVector.addElement(managedOrder);
			} else {
				bumpedOrdersVector.insertElementAt(managedOrder, index);
			}
			markStatus(managedOrder, 4);
		}
	}

	/**
	 * Selections on hold are skipped. The store manager gets a single event with all marks made
	 * for the order, and only when at least one mark was stored.
	 */
	private void markStatus(ManagedOrder managedOrder, int status) {
		TreeSet<AnnouncerStatus> marked = new TreeSet<AnnouncerStatus>();
		for (com.valvaza.MainSelection main : managedOrder.getOrder().getActiveSelections()) {
			if (main.isHold() == false) {
				marked.addAll(markStatus(kitchenDisplay, main, status));
			}
		}
		if (marked.isEmpty() == false) {
			Manager.getStoreManager().fireEvent(marked);
		}
	}

	/**
	 * Marks the selection itself through the Selection overload, then recurses into combo
	 * sub-selections and active sides, so each nested selection gets its own marks.
	 */
	private TreeSet<AnnouncerStatus> markStatus(KitchenDisplay kitchenDisplay, com.valvaza.MainSelection selection, int status) {
		TreeSet<AnnouncerStatus> marked = markStatus(kitchenDisplay, (Selection)selection, status);
		if (selection instanceof ComboSelection) {
			for (com.valvaza.MainSelection s : ((ComboSelection)selection).getActiveSelections()) {
				marked.addAll(markStatus(kitchenDisplay, s, status));
			}
		}
		for (com.valvaza.MainSelection.Side side : selection.getActiveSides()) {
			marked.addAll(markStatus(kitchenDisplay, side.getSelection(), status));
		}
		return marked;
	}

	/**
	 * For a selection handled by this display, every level whose latest status may move to the new
	 * one gets a new record with that status. Any quantity the levels do not yet cover gets a new
	 * level. Example: level 0 has quantity 2 and voided 0, level 1 has quantity 1 and voided 1,
	 * and the absolute quantity is 3. quantityMarked = 2 + 0 = 2 < 3, so a level 2 mark of
	 * quantity 1 is added under the store's batch id.
	 */
	private TreeSet<AnnouncerStatus> markStatus(KitchenDisplay kitchenDisplay, Selection selection, int status) {
		TreeSet<AnnouncerStatus> marked = new TreeSet<AnnouncerStatus>();
		int currentStatus = kitchenDisplay.getAnnouncerStatus(selection);
		int maxLevel = 0;
		int quantityMarked = 0;
		// Plain selections must belong to the display in the two-argument form; combos may match
		// either form. The overall current status must also allow the new status before any level
		// is looked at.
		if ((kitchenDisplay.belongsToAnnouncer(selection, false) || selection instanceof ComboSelection && kitchenDisplay.belongsToAnnouncer(selection)) && AnnouncerStatus.isValidNextStatus(currentStatus, status)) {
			int absoluteQuantity = selection.getAbsoluteQuantity();
			for (Integer level : kitchenDisplay.getAnnouncerStatusLevels(selection)) {
				AnnouncerStatus as = kitchenDisplay.getLatestAnnouncerStatus(selection, level.intValue());
				// A level whose latest status cannot move to the new one gets no record, but it
				// still counts toward quantityMarked below.
				if (as.isValidNextStatus(status)) {
					AnnouncerStatus mark = new AnnouncerStatus(as.getBatchId(), kitchenDisplay, selection.getRemoteId(), status, level, as.getQuantity(), as.getVoided());
					// Only records that kitchenDisplay.add accepts are returned, and so only those
					// are fired later.
					if (kitchenDisplay.add(mark, false, false)) {
						marked.add(mark);
					}
				}
				quantityMarked += as.getQuantity() - as.getVoided();
				// maxLevel ends as the last level in the set's iteration order, and any additional
				// quantity is placed one level above it.
				maxLevel = level.intValue();
			}
			if (quantityMarked < absoluteQuantity) {
				//Addititions to the order
				AnnouncerStatus mark = new AnnouncerStatus(store.getBatchId(), kitchenDisplay, selection.getRemoteId(), status, maxLevel + 1, absoluteQuantity - quantityMarked, 0);
				if (kitchenDisplay.add(mark, false, false)) {
					marked.add(mark);
				}
			}
		}
		return marked;
	}

	/**
	 * Returns the live vector itself, so callers see later reorderings and removals made by this
	 * manager.
	 */
	public Vector<ManagedOrder> getManagedOrders() {
		return managedOrdersVector;
	}

	public ManagedOrder getManagedOrder(String remoteId) {
		return managedOrders.get(remoteId);
	}

	public int getManagedOrdersCount() {
		return managedOrdersVector.size();
	}

	/**
	 * Average in milliseconds from display to bump, over bumped orders that have both times,
	 * truncated by integer division. It is 0 when no order qualifies. Example: orders shown for
	 * 60000 ms and 120000 ms give 90000.
	 */
	public long getAverageTimePerOrder() {
		long count = 0;
		long elapsed = 0;
		synchronized (lock) {
			for (Enumeration e = bumpedOrdersVector.elements(); e.hasMoreElements();) {
				ManagedOrder managedOrder = (ManagedOrder)e.nextElement();
				if (managedOrder.wasBumped() && managedOrder.getDisplayed() != null) {
					//It was at least displayed once...
					count++;
					elapsed += managedOrder.wasBumped.getTime() - managedOrder.getDisplayed().getTime();
				}
			}
		}
		return count == 0 ? 0 : elapsed / count;
	}

	/**
	 * Only sets initialized to true, so every call returns true.
	 */
	protected boolean initialize(String filename, String pendingOrdersFilename) {
		synchronized (lock) {
			if (initialized == false) {
				initialized = true;
			}
		}
		return initialized;
	}

	protected void uninitialize() {
		if (initialized) {
			try {
				initialized = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The initialized flag is cleared before the superclass shutdown runs.
	 */
	public void shutdown() {
		uninitialize();
		super.shutdown();
	}

	public void doTask() throws Exception {
	}

	/**
	 * The store's extended name and the terminal's name and id are added to the text so the report
	 * identifies which display it came from.
	 */
	public void notifyThreadFailed(String text) {
		sendExceptionEmail(text + " - " + store.getExtendedName() + ": " + terminal.getName() + " (ID: " + terminal.getId() + ")", "", new Exception());
	}

	public boolean hasBumpedOrders() {
		return bumpedOrdersVector.size() > 0;
	}

	public boolean isBumped(ManagedOrder managedOrder) {
		return bumpedOrdersVector.contains(managedOrder);
	}

	public ManagedOrder getBumpedOrder(String remoteId) {
		return bumpedOrders.get(remoteId);
	}

	public int getBumpedOrdersCount() {
		return bumpedOrdersVector.size();
	}

	/**
	 * Enumerates the table, not the vector, so the order of results is not the bump order kept by
	 * bumpedOrdersVector.
	 */
	public Enumeration getBumpedOrders() {
		return bumpedOrders.elements();
	}

	/**
	 * Moves the order out of the managed lists to the front of the bumped lists. An order already
	 * in the bumped vector is left as it is and no event fires. Listeners are called after the
	 * lock is released.
	 */
	protected void bump(ManagedOrder managedOrder) {
		boolean fireChange = false;
		synchronized (lock) {
			if (bumpedOrdersVector.contains(managedOrder) == false) {
				remove(managedOrder.getOrder().getRemoteId());
				addToBumped(managedOrder, 0);
				saveManagerLater(FILENAME);
				fireChange = true;
			}
		}
		if (fireChange) {
			fireChange(managedOrder);
		}
	}

	/**
	 * Takes the most recent bump (index 0, since bump inserts there) and puts it at the top of the
	 * managed list. Its selections are marked with status 5. Returns null when nothing is bumped.
	 */
	protected ManagedOrder recall() {
		ManagedOrder managedOrder = null;
		boolean fireChange = false;
		synchronized (lock) {
			if (bumpedOrdersVector.size() > 0) {
				managedOrder = (ManagedOrder)bumpedOrdersVector.firstElement();
				add(managedOrder, 0);
				removeFromBumped(managedOrder.getOrder().getRemoteId(), true);
				saveManagerLater(FILENAME);
				fireChange = true;
			}
		}
		if (fireChange) {
			fireChange(managedOrder);
		}
		return managedOrder;
	}

	/**
	 * Works like recall(), but for the bumped order with the given id. Returns null when that id
	 * is not bumped.
	 */
	protected ManagedOrder recall(String remoteId) {
		ManagedOrder managedOrder;
		boolean fireChange = false;
		synchronized (lock) {
			managedOrder = (ManagedOrder)bumpedOrders.get(remoteId);
			if (managedOrder != null) {
				add(managedOrder, 0);
				removeFromBumped(managedOrder.getOrder().getRemoteId(), true);
				saveManagerLater(FILENAME);
				fireChange = true;
			}
		}
		if (fireChange) {
			fireChange(managedOrder);
		}
		return managedOrder;
	}

	/**
	 * A listener that is already registered is not added a second time.
	 */
	public void addChangeListener(KVDChangeListener listener) {
		synchronized (changeListeners) {
			if (changeListeners.contains(listener) == false) {
				changeListeners.addElement(listener);
			}
		}
	}

	public boolean removeChangeListener(KVDChangeListener listener) {
		synchronized (changeListeners) {
			return changeListeners.remove(listener);
		}
	}

	/**
	 * Each listener gets its own event object, and listeners run on the caller's thread.
	 */
	public void fireChange(ManagedOrder managedOrder) {
		for (Enumeration e = changeListeners.elements(); e.hasMoreElements();) {
			((KVDChangeListener)e.nextElement()).fireChange(new KVDChangeEvent(managedOrder));
		}
	}

	/**
	 * Wrapping the status in KVDAnnouncerStatusChangeEvent lets listeners tell this case apart by
	 * type. getManagedOrder on that event returns null.
	 */
	public void fireChange(AnnouncerStatus as) {
		for (Enumeration e = changeListeners.elements(); e.hasMoreElements();) {
			((KVDChangeListener)e.nextElement()).fireChange(new KVDAnnouncerStatusChangeEvent(as));
		}
	}

	/**
	 * Reads the layout that writeExternal produces: a count and that many managed orders, a count
	 * and that many bumped orders, then the batch id. Entries are appended to whatever is already
	 * held. Because bumped orders go through addToBumped, status 4 is marked on them again.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		synchronized (lock) {
			for (int size = in.readInt(); size > 0; size--) {
				ManagedOrder managedOrder = new ManagedOrder();
				managedOrder.readExternal(in);
				add(managedOrder);
			}
			for (int size = in.readInt(); size > 0; size--) {
				ManagedOrder managedOrder = new ManagedOrder();
				managedOrder.readExternal(in);
				addToBumped(managedOrder);
			}
			batchId = in.readLong();
		}
	}
	
	/**
	 * The vectors, not the tables, are written, so each list keeps its order across a save and
	 * restore.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		synchronized (lock) {
			int size = managedOrdersVector.size();
			out.writeInt(size);
			if (size > 0) {
				for (ManagedOrder managedOrder : managedOrdersVector) {
					managedOrder.writeExternal(out);
				}
			}
			size = bumpedOrdersVector.size();
			out.writeInt(size);
			if (size > 0) {
				for (ManagedOrder managedOrder : bumpedOrdersVector) {
					managedOrder.writeExternal(out);
				}
			}
			out.writeLong(batchId);
		}
	}
	
	/**
	 * With a remote id, only that order is updated, under the order's read lock. A null id replays
	 * the event for every order in the order manager. Afterwards it beeps if the managed list went
	 * from empty to non-empty. It also beeps if an order was added and TS_KVD_BEEP_ON_NEW_ORDER is
	 * set.
	 */
	public void fireChange(EventObject event) {
		if (event instanceof OrderManager.OrderManagerChangeEvent) {
			boolean wasEmpty = managedOrdersVector.isEmpty();
			boolean added = false;
			String remoteId = ((OrderManager.OrderManagerChangeEvent)event).getRemoteId();
			if (remoteId != null) {
				// The read lock is held through the whole update and released in finally. Writers
				// on that order are therefore kept out while it is cloned and compared.
				ReentrantReadWriteLock.ReadLock readLock = Manager.getOrderManager().getOrderSafe().readLock(remoteId);
				readLock.lock();
				try {
					CustomerOrder order = (CustomerOrder)Manager.getOrderManager().getOrder(remoteId);
					if (order != null) {
						boolean fireChange = false;
						boolean save = false;
						// Each hold time of the order files the order id under that time, so
						// refresh() returns it once the time passes. Repeats collapse because each
						// value is a set.
						synchronized (refresh) {
							TreeSet<Date> hold = order.getHold();
							if (hold.isEmpty() == false) {
								for (Date d : hold) {
									TreeSet<String> remoteIds = refresh.get(d);
									if (remoteIds == null) {
										remoteIds = new TreeSet<String>();
										refresh.put(d, remoteIds);
									}
									remoteIds.add(order.getRemoteId());
								}
							}
						}
						ManagedOrder managedOrder;
						synchronized (lock) {
							// There are three cases: the order is managed, the order is bumped, or
							// it is neither.
							managedOrder = managedOrders.get(remoteId);
							if (managedOrder == null) {
								if (bumpedOrders.containsKey(remoteId)) {
									//Order was bumped, but may be updated, if so put it back into the managed orders list
									managedOrder = bumpedOrders.get(remoteId);
									// change folds the new version into the ManagedOrder,
									// recording deleted quantities, before statuses are
									// recomputed.
									managedOrder.change(order);
									// Called for its side effect: this order is not in
									// managedOrdersVector, so it is passed in to have its statuses
									// reconciled too.
									getKVDAnnouncerStatus(managedOrder, Configuration.getBooleanParam("TS_KVD_IGNORE_HOLD"));
									// The order stays with this display only if its type is
									// supported and it belongs to the display. In addition, its
									// terminal must have no area, or the display must have no
									// areas, or the display must contain that area.
									if (kitchenDisplay.isOrderTypeSupported(order.getType()) && kitchenDisplay.belongsToAnnouncer(order) && (order.getTerminal().getArea() == null || kitchenDisplay.getAreaCount() == 0 || kitchenDisplay.contains(order.getTerminal().getArea()))) {
										// If every active selection still has status 4, held ones
										// included, the order stays bumped. bump(false) then drops
										// the deleted copies, replaces the original copy with a
										// clone and restamps the bump time. The outer bump leaves
										// the lists alone because the order is already bumped.
										if (managedOrder.hasStatus(false, 4)) {
											managedOrder.bump(false);
										} else if (Configuration.getBooleanParam("TS_KVD_SELECTION_BUMPING") || getKitchenDisplay().isHoldAll(store, order) == false) {
											add(managedOrder);
											removeFromBumped(remoteId, false);
											added = true;
											fireChange = true;
										}
										save = true;
									} else {
										// The order no longer belongs here, so it leaves the
										// bumped lists without being released.
										removeFromBumped(remoteId, false);
										fireChange = true;
										save = true;
									}
								} else if (kitchenDisplay.isOrderTypeSupported(order.getType()) && kitchenDisplay.belongsToAnnouncer(order) && (order.getTerminal().getArea() == null || kitchenDisplay.getAreaCount() == 0 || kitchenDisplay.contains(order.getTerminal().getArea()))) {
									managedOrder = new ManagedOrder(order);
									getKVDAnnouncerStatus(managedOrder, Configuration.getBooleanParam("TS_KVD_IGNORE_HOLD"));
									// A new order whose selections all already have status 4 goes
									// straight to the bumped lists.
									if (managedOrder.hasStatus(false, 4)) {
										// addToBumped runs first so that bump(false) finds the
										// order already bumped and does not move it again.
										addToBumped(managedOrder);
										managedOrder.bump(false);
									} else if (Configuration.getBooleanParam("TS_KVD_SELECTION_BUMPING") || getKitchenDisplay().isHoldAll(store, order) == false) {
										add(managedOrder);
										added = true;
									}
									fireChange = true;
									save = true;
								}
							} else {
								managedOrder.change(order);
								// Only order type and area are rechecked for an already managed
								// order; belongsToAnnouncer is not. Its statuses are covered
								// because it is already in managedOrdersVector.
								getKVDAnnouncerStatus(Configuration.getBooleanParam("TS_KVD_IGNORE_HOLD"));
								if (kitchenDisplay.isOrderTypeSupported(order.getType()) && (order.getTerminal().getArea() == null || kitchenDisplay.getAreaCount() == 0 || kitchenDisplay.contains(order.getTerminal().getArea()))) {
									fireChange = true;
									save = true;
								} else {
									// The order no longer fits this display, so it leaves the
									// managed lists without being released.
									remove(remoteId);
									fireChange = true;
									save = true;
								}
							}
						}
						// Listeners and the delayed save run after lock is released, but still
						// inside the order's read lock.
						if (fireChange) {
							fireChange(managedOrder);
						}
						if (save) {
							saveManagerLater(FILENAME);
						}
					}
				} finally {
					readLock.unlock();
				}
			} else {
				//A change on store level, all orders affected...
				for (Enumeration o = Manager.getOrderManager().getOrders(); o.hasMoreElements();) {
					CustomerOrder order = (CustomerOrder)o.nextElement();
					// Each order is sent back through this same method as its own event, so the
					// single-order path does the work.
					fireChange(new OrderManager.OrderManagerChangeEvent(order.getRemoteId()));
				}
			}
			if ((wasEmpty && managedOrdersVector.isEmpty() == false) || (added && Configuration.getBooleanParam("TS_KVD_BEEP_ON_NEW_ORDER"))) {
				Toolkit.getDefaultToolkit().beep();
			}
		}
	}

	/**
	 * One order as a kitchen display sees it. order is the current clone. origOrder is a clone
	 * taken when the order was first managed or last bumped, and the display tables compare
	 * against it. deleted holds copies of removed selections or removed quantity. remoteIds keeps
	 * every selection id ever seen, and remoteIdsFromSplit keeps those that came from a split.
	 */
	public class ManagedOrder implements Externalizable, Comparable {
		protected final Vector<Selection> deleted = new Vector<Selection>();
		protected CustomerOrder origOrder = null;
		protected CustomerOrder order = null;
		protected final Vector<Table> orderTables = new Vector<Table>();
		protected OrderBackupManager orderTablesBackupManager = null;
		/**
		 * Set when the object is created or restored from file. It is the start point for the
		 * header's elapsed time and for getAverageTimePerOrder.
		 */
		protected Date displayed = new Date();
		protected int view = 0;
		/**
		 * Stays null until bump stamps it. wasBumped() and the header's blinking test it.
		 */
		protected Date wasBumped = null;
		protected TreeSet<String> remoteIdsFromSplit = new TreeSet<String>();
		protected TreeSet<String> remoteIds = new TreeSet<String>();

		/**
		 * Leaves all order fields null; readExternal fills them in.
		 */
		public ManagedOrder() {
		}

		/**
		 * The order is cloned twice, so origOrder and order are separate objects that can be
		 * released on their own. Ids are recorded only for active selections.
		 */
		public ManagedOrder(CustomerOrder order) {
			setOrigOrder(Manager.getOrderManager().cloneOrder(order));
			this.order = Manager.getOrderManager().cloneOrder(order);
			for (com.valvaza.MainSelection selection : order.getActiveSelections()) {
				addSelectionWasPartOfOrder(selection);
				if (selection.isFromSplitOrder()) {
					addSelectionFromSplitOrder(selection);
				}
			}
		}

		/**
		 * ignoreHold defaults to true, so held selections that lack the status do not make the
		 * answer false.
		 */
		public boolean hasStatus(Integer... status) {
			return hasStatus(true, Arrays.asList(status));
		}

		public boolean hasStatus(boolean ignoreHold, Integer... status) {
			return hasStatus(ignoreHold, Arrays.asList(status));
		}

		/**
		 * True when every active main selection, with its sides and sub-selections, has one of the
		 * statuses. With ignoreHold, a held selection that misses them is skipped. An order with
		 * no active selections returns true.
		 */
		public boolean hasStatus(boolean ignoreHold, List<Integer> status) {
			boolean hasStatus = true;
			for (com.valvaza.MainSelection main : order.getActiveSelections()) {
				if (hasStatus(main, status) == false) {
					if (ignoreHold == false || main.isHold() == false) {
						hasStatus = false;
						break;
					}
				}
			}
			return hasStatus;
		}

		public boolean hasStatus(Selection selection, Integer... status) {
			return hasStatus(selection, Arrays.asList(status));
		}

		/**
		 * A selection that does not belong to this display counts as having the status. Otherwise
		 * its own status must be in the list, and so must that of each active side of a main and
		 * each active sub-selection of a combo.
		 */
		public boolean hasStatus(Selection selection, List<Integer> status) {
			boolean hasStatus = getKitchenDisplay().belongsToAnnouncer(selection, false) == false || status.contains(selection.getAnnouncerStatus(store, getKitchenDisplay()));
			if (hasStatus && selection instanceof MainSelection) {
				for (com.valvaza.MainSelection.Side side : ((com.valvaza.MainSelection)selection).getActiveSides()) {
					if (hasStatus(side.getSelection(), status) == false) {
						hasStatus = false;
						break;
					}
				}
			}
			if (hasStatus && selection instanceof ComboSelection) {
				for (com.valvaza.MainSelection main : ((ComboSelection)selection).getActiveSelections()) {
					if (hasStatus(main, status) == false) {
						hasStatus = false;
						break;
					}
				}
			}
			return hasStatus;
		}
		
		public Date getDisplayed() {
			return displayed;
		}
		
		public boolean containsSelectionDeleted(String remoteId) {
			boolean found = false;
			for (Enumeration e = deleted.elements(); e.hasMoreElements();) {
				if (((Selection)e.nextElement()).getRemoteId().equals(remoteId)) {
					found = true;
					break;
				}
			}
			return found;
		}
		
		public boolean containsSelectionOriginally(String remoteId) {
			return origOrder.contains(remoteId);
		}

		public boolean containsSelectionCurrently(String remoteId) {
			return order.contains(remoteId);
		}

		/**
		 * The current copy is checked first, then the original copy, then the deleted copies. The
		 * first match ends the search.
		 */
		public boolean containsSelection(String remoteId) {
			boolean found = containsSelectionCurrently(remoteId);
			if (found == false) {
				found = containsSelectionOriginally(remoteId);
			}
			if (found == false) {
				found = containsSelectionDeleted(remoteId);
			}
			return found;
		}

		public Selection getSelectionDeleted(String remoteId) {
			Selection sel = null;
			for (Enumeration e = deleted.elements(); e.hasMoreElements();) {
				Selection s = (Selection)e.nextElement();
				if (s.getRemoteId().equals(remoteId)) {
					sel = s;
					break;
				}
			}
			return sel;
		}
		
		public Selection getSelectionOriginally(String remoteId) {
			return origOrder.getSelection(remoteId);
		}

		public Selection getSelectionCurrently(String remoteId) {
			return order.getSelection(remoteId);
		}

		/**
		 * Lookup follows the same order as containsSelection, so a selection still in the order is
		 * returned with its current data.
		 */
		public Selection getSelection(String remoteId) {
			Selection sel = getSelectionCurrently(remoteId);
			if (sel == null) {
				sel = getSelectionOriginally(remoteId);
			}
			if (sel == null) {
				sel = getSelectionDeleted(remoteId);
			}
			return sel;
		}

		/**
		 * Compares the new version against the previous this.order. Every selection id is added to
		 * the history, a quantity drop adds a deleted copy, and wholly removed selections are
		 * copied into deleted. this.order is then replaced by a clone and the tables are cleared.
		 * origOrder is not changed here.
		 */
		public void change(CustomerOrder order) {
			synchronized (lock) {
				OrderBackupManager orderBackupManager = new OrderBackupManager(store, Manager.getOrderManager());
				orderBackupManager.setOrder(this.order);
				// This is taken before this.order is replaced, because the backup manager compares
				// against the previous copy.
				Vector currentDeleted = orderBackupManager.getDeletedSelectionsVector(order);
				for (com.valvaza.MainSelection selection : order.getSelections()) {
					addSelectionWasPartOfOrder(selection);
					checkDeleted(selection, orderBackupManager);
				}
				Enumeration d = currentDeleted.elements();
				while (d.hasMoreElements()) {
					Selection selection = (Selection)d.nextElement();
					// Only removed selections that the previous copy knows about are recorded.
					Selection sel = orderBackupManager.getBackupOrderSelection(selection);
					if (sel != null) {
						// A removed selection whose parent selection was also removed is skipped,
						// so only the parent is recorded.
						if ((selection.getParent() instanceof Selection) == false || currentDeleted.contains(selection.getParent()) == false) {
							addDeleted(sel);
						}
					}
				}
				if (this.order != null) {
					this.order.release();
				}
				this.order = Manager.getOrderManager().cloneOrder(order);
				orderBackupManager.release();
				orderTables.clear();
			}
		}

		/**
		 * Walks the active sub-selections of combos and all sides of mains, including inactive
		 * ones, recording each id.
		 */
		private void addSelectionFromSplitOrder(Selection selection) {
			remoteIdsFromSplit.add(selection.getRemoteId());
			if (selection instanceof ComboSelection) {
				for (com.valvaza.MainSelection main : ((ComboSelection)selection).getActiveSelections()) {
					addSelectionFromSplitOrder(main);
				}
			} else if (selection instanceof MainSelection) {
				for (com.valvaza.MainSelection.Side side : ((MainSelection)selection).getSides()) {
					addSelectionFromSplitOrder(side.getSelection());
				}
			}
		}

		public boolean isFromSplitOrder(String remoteId) {
			return remoteIdsFromSplit.contains(remoteId);
		}

		public boolean removeIsFromSplitOrder(String remoteId) {
			return remoteIdsFromSplit.remove(remoteId);
		}

		/**
		 * Ids are only ever added here. Only removeWasPartOfOrder drops one, so the set keeps ids
		 * of selections long gone from the order.
		 */
		private void addSelectionWasPartOfOrder(Selection selection) {
			remoteIds.add(selection.getRemoteId());
			if (selection instanceof ComboSelection) {
				for (com.valvaza.MainSelection main : ((ComboSelection)selection).getActiveSelections()) {
					addSelectionWasPartOfOrder(main);
				}
			} else if (selection instanceof MainSelection) {
				for (com.valvaza.MainSelection.Side side : ((MainSelection)selection).getSides()) {
					addSelectionWasPartOfOrder(side.getSelection());
				}
			}
		}

		public boolean wasPartOfOrder(String remoteId) {
			return remoteIds.contains(remoteId);
		}

		public boolean removeWasPartOfOrder(String remoteId) {
			return remoteIds.remove(remoteId);
		}

		/**
		 * Handles a selection on this display whose only change from the previous copy is its
		 * quantity. A drop adds a deleted copy holding just the removed amount. Example: 5 before
		 * and 3 now gives quantity = -2, so a deleted copy with quantity 2 is stored. Increases
		 * record nothing here. When the selection itself recorded nothing, its active sides and
		 * combo sub-selections are checked the same way.
		 */
		protected boolean checkDeleted(Selection selection, OrderBackupManager orderBackupManager) {
			synchronized (lock) {
				boolean deleted = false;
				if (kitchenDisplay.belongsToAnnouncer(selection)) {
					Selection origSelection = orderBackupManager.getBackupOrderSelection(selection);
					// A null origSelection means the selection is new, so nothing is recorded for
					// it here.
					boolean quantityChangeOnly = origSelection != null && selection.getAbsoluteQuantity() != origSelection.getAbsoluteQuantity() && selection.isEquivalent(origSelection, false, false, false, false, false, false, true, true, false);
					if (quantityChangeOnly) {
						int quantity = selection.getAbsoluteQuantity() - origSelection.getAbsoluteQuantity();
						if (quantity < 0) {
							// addDeleted first copies the full current quantity, and the next line
							// replaces it with the amount removed.
							Selection deletedSel = addDeleted(selection);
							deletedSel.setQuantity(-quantity);
							deleted = true;
						}
					}
				}
				if (deleted == false) {
					if (selection instanceof com.valvaza.MainSelection) {
						for (com.valvaza.MainSelection.Side side : ((com.valvaza.MainSelection)selection).getActiveSides()) {
							checkDeleted(side.getSelection(), orderBackupManager);
						}
					}
					if (selection instanceof ComboSelection) {
						for (com.valvaza.MainSelection m : ((ComboSelection)selection).getActiveSelections()) {
							checkDeleted(m, orderBackupManager);
						}
					}
				}
				return deleted;
			}
		}
		
		/**
		 * Main selections are cloned through the order manager. Side selections are copied into a
		 * new SideSelection that keeps the same remote id. The copy's group id is cleared and its
		 * quantity set to the source's absolute quantity. Copies are built against the current
		 * this.order.
		 */
		protected Selection addDeleted(Selection sel) {
			synchronized (lock) {
				Selection newSelection = null;
				if (sel instanceof com.valvaza.MainSelection) {
					newSelection = Manager.getOrderManager().cloneSelection(order, (com.valvaza.MainSelection)sel, true);
				} else if (sel instanceof SideSelection) {
					newSelection = new SideSelection(order);
					Manager.getOrderManager().cloneSelection(newSelection, sel);
					newSelection.setRemoteId(sel.getRemoteId());
				}
				newSelection.setSelectionGroupRemoteId(null);
				newSelection.setQuantity(sel.getAbsoluteQuantity());
				deleted.addElement(newSelection);
				return newSelection;
			}
		}

		/**
		 * Decides whether a new version of a bumped order changes anything this display cares
		 * about. First the whole order is compared with most checks off. If that finds nothing,
		 * each selection on this display is compared. A changed selection counts if it existed
		 * before, or if it is new and held by no other managed or bumped order. A new split item
		 * whose referenced selection was deleted does not count.
		 */
		public boolean isBumpedOrderUpdated(CustomerOrder o) {
			synchronized (lock) {
				boolean isUpdated = false;
				OrderBackupManager orderBackupManager = new OrderBackupManager(store, Manager.getOrderManager());
				//Use the terminal and quick sale setting of the managed order so these are not seen as changes.
				o.setTerminal(order.getTerminal());
				o.setQuickSale(order.isQuickSale());
				orderBackupManager.setOrder(order);
				isUpdated = orderBackupManager.isUpdated(o, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false);
				if (isUpdated == false) {
					for (com.valvaza.MainSelection selection : o.getSelections()) {
						if (kitchenDisplay.belongsToAnnouncer(selection)) {
							if (orderBackupManager.isUpdated(selection, false, false, false, true, false, false, false, false, true)) {
								Selection sel = orderBackupManager.getBackupOrderSelection(selection);
								if (sel == null) {
									//The selection was not in the order before (RemoteId and OID)
									Vector mos = getManagedOrBumpedOrders(selection.getRemoteId());
									// A new selection that another order already holds has moved
									// between orders, so it does not count as an update.
									if (mos.isEmpty() || (mos.size() == 1 && mos.firstElement() == this)) {
										//The selection is not part of any other active or bumped order, it's new.
										long multiplier = selection.getMultiplier();
										// A multiplier other than 100 together with a non-empty
										// reference number, with no order holding the selection,
										// is checked as a possible split item.
										if (multiplier != 100 && (selection.getReferenceNumber() != null && selection.getReferenceNumber().length() > 0) && mos.isEmpty()) {
											//Selection is part of a split order, check why it was removed...
											boolean isSplitItem = false;
											Vector<com.valvaza.MainSelection> deleted = orderBackupManager.getDeletedMainSelectionsVector(o);
											for (com.valvaza.MainSelection m : deleted) {
												// The selection counts as a split item when a
												// deleted main selection's remote id equals its
												// reference number.
												if (m.getRemoteId().equals(selection.getReferenceNumber())) {
													isSplitItem = true;
													break;
												}
											}
											if (isSplitItem == false) {
												isUpdated = true;
												break;
											}
										} else {
											isUpdated = true;
											break;
										}
									}
								} else {
									isUpdated = true;
									break;
								}
							}
						}
					}
				}
				orderBackupManager.release();
				System.out.println("isBumpedOrderUpdated: " + isUpdated + " (Order: " + o.getName() + ", ID: " + o.getId() + ")");
				return isUpdated;
			}
		}
		
		/**
		 * Drops and releases only the first deleted copy with this id.
		 */
		public void removeDeleted(String selectionRemoteId) {
			synchronized (lock) {
				Selection remove = null;
				for (Selection sel : deleted) {
					if (selectionRemoteId.equals(sel.getRemoteId())) {
						remove = sel;
						break;
					}
				}
				if (remove != null) {
					deleted.remove(remove);
					remove.release();
				}
			}
		}
		
		public void releaseDeleted() {
			synchronized (lock) {
				for (Enumeration e = deleted.elements(); e.hasMoreElements();) {
					((Selection)e.nextElement()).release();
				}
				deleted.clear();
			}
		}

		/**
		 * Releases the deleted copies, origOrder with its backup manager, and order. Afterwards
		 * order and origOrder are both null.
		 */
		public void release() {
			synchronized (lock) {
				releaseDeleted();
				orderTables.clear();
				setOrigOrder(null);
				if (order != null) {
					order.release();
				}
				order = null;
			}
		}
		
		/**
		 * origOrder and orderTablesBackupManager are handled as a pair. The old ones are released
		 * first. A non-null order then gets a new backup manager based on it, which the tables and
		 * printing on bump compare against. Passing null only clears them.
		 */
		private void setOrigOrder(CustomerOrder o) {
			if (origOrder != null) {
				origOrder.release();
				origOrder = null;
			}
			if (orderTablesBackupManager != null) {
				orderTablesBackupManager.release();
				orderTablesBackupManager = null;
			}
			orderTables.clear();
			if (o != null) {
				origOrder = o;
				orderTablesBackupManager = new OrderBackupManager(store, Manager.getOrderManager());
				orderTablesBackupManager.setOrder(origOrder);
			}
		}

		public CustomerOrder getOrigOrder() {
			return origOrder;
		}
		
		/**
		 * Detaches the selection from whichever parent holds it in origOrder, releases it, and
		 * points the backup manager at the changed origOrder.
		 */
		public void removeFromOrigOrder(String selectionRemoteId) {
			if (origOrder != null) {
				Selection sel = origOrder.getSelection(selectionRemoteId, true);
				if (sel.getParent() instanceof CustomerOrder) {
					origOrder.remove((com.valvaza.MainSelection)sel);
				} else if (sel.getParent() instanceof com.valvaza.MainSelection) {
					((com.valvaza.MainSelection)sel.getParent()).remove(sel);
				} else if (sel.getParent() instanceof com.valvaza.ComboSelection) {
					((com.valvaza.ComboSelection)sel.getParent()).remove(sel);
				}
				sel.release();
			}
			if (orderTablesBackupManager != null) {
				orderTablesBackupManager.setOrder(origOrder);
			}
		}
		
		public CustomerOrder getOrder() {
			return order;
		}

		public boolean wasBumped() {
			return wasBumped != null;
		}

		/**
		 * True only when the order is in the bumped vector and every non-held selection has status
		 * 4.
		 */
		public boolean isBumped() {
			return KVDManager.this.isBumped(this) && hasStatus(4);
		}

		/**
		 * With checkPrintOnBump and TS_KVD_PRINT_ON_BUMP set, the order is printed by a
		 * changes-only printer built from this display's areas, order areas, recipes and order
		 * types. In every case, the deleted copies and tables are then cleared, origOrder is
		 * replaced by a clone of the current order, the order moves to the bumped lists, and
		 * wasBumped is stamped.
		 */
		public void bump(boolean checkPrintOnBump) {
			synchronized (lock) {
				if (checkPrintOnBump && Configuration.getBooleanParam("TS_KVD_PRINT_ON_BUMP")) {
					//Print order
					Vector<Announcer> announcers = new Vector<Announcer>();
					OrderBackupManager orderBackupManager = this.orderTablesBackupManager;
					boolean releaseBackup = false;
					Printer printer = new Printer(-1L);
					printer.setName(kitchenDisplay.getName());	
					printer.setChangesOnly(true);
					for (com.valvaza.Area area : kitchenDisplay.getAreas()) {
						printer.add(area);
					}
					for (com.valvaza.Area area : kitchenDisplay.getOrderAreas()) {
						printer.addOrderArea(area);
					}
					for (com.valvaza.Recipe recipe : kitchenDisplay.getRecipes()) {
						printer.add(recipe);
					}
					for (Integer type : kitchenDisplay.getOrderTypes()) {
						printer.addOrderType(type);
					}
					if (orderTablesBackupManager.isUpdated(order, true, false, false, false, false) == false) {
						//Create blank order so all items show up
						CustomerOrder o = Manager.getOrderManager().newOrder();
						orderBackupManager = new OrderBackupManager(store, Manager.getOrderManager());
						orderBackupManager.setOrder(o);
						o.release();
						// This temporary manager, unlike orderTablesBackupManager, belongs to this
						// call and is released after printing. The blank order itself was already
						// released once the manager had been set to it.
						releaseBackup = true;
					}
					announcers.add(printer);
					ValvaZa.runPrinterManager(order, terminal, orderBackupManager, announcers, false, ValvaZa.getCurrentControl() instanceof KVDControl ? false : true, new Status(), false);
					if (releaseBackup) {
						//Using blank order, release
						orderBackupManager.release();
					}
				}
				releaseDeleted();
				orderTables.clear();
				// Releasing the old base and its backup manager first means the new clone gets a
				// fresh manager.
				setOrigOrder(null);
				if (order != null) {
					setOrigOrder(Manager.getOrderManager().cloneOrder(order));
				}
				// The outer bump does nothing when the order is already bumped, so bumping it
				// again only refreshes its base copy and time.
				KVDManager.this.bump(this);
				wasBumped = new Date();
			}
		}

		/**
		 * Each active main selection that has status 3, including its sides and sub-selections, is
		 * marked with status 4; held selections are not skipped. These marks are not fired to the
		 * store manager, unlike markStatus(ManagedOrder, int). The return value says whether the
		 * order moved, not whether anything was marked.
		 */
		public boolean bumpReadyItemsOnly() {
			synchronized (lock) {
				boolean moved = false;
				boolean bumped = false;
				for (com.valvaza.MainSelection main : order.getActiveSelections()) {
					if (hasStatus(main, 3)) {
						markStatus(kitchenDisplay, main, 4);
						bumped = true;
					}
				}
				if (bumped) {
					orderTables.clear();
					// The move happens only when something was marked and
					// TS_KVD_MOVE_ORDER_WHEN_READY is set. It uses moveBehindReadyManagedOrder,
					// which takes no lock of its own but runs inside this method's lock.
					if (Configuration.getBooleanParam("TS_KVD_MOVE_ORDER_WHEN_READY")) {
						if (moveBehindReadyManagedOrder(this)) {
							moved = true;
						}
					}
				}
				return moved;
			}
		}

		/**
		 * Changing the view clears the cached tables, so the next getOrderTables call builds them
		 * in the new layout.
		 */
		public void toggleView() {
			synchronized (lock) {
				view = CustomerOrder.CustomerOrderTableModel.toggleView(view);
				refresh();
			}
		}
		
		public int getView() {
			return view;
		}
		
		/**
		 * Delegates to CustomerOrder's own ordering of the two current copies.
		 */
		public int compareTo(Object o) {
			synchronized (lock) {
				return getOrder().compareTo(((ManagedOrder)o).getOrder());
			}
		}
		
		/**
		 * Forces the tables to be built if none are cached.
		 */
		public int getOrderTableCount(int maxWidth, int maxHeight) {
			synchronized (lock) {
				return getOrderTables(maxWidth, maxHeight).size();
			}
		}
		
		/**
		 * Built only when no tables are cached. One table covers the whole order, and its rows are
		 * then cut into pages that fit maxHeight, each a filtered table over the same model.
		 * Changed sizes apply only after a clear. Example: row height 20, header 30, maxHeight 232
		 * gives (232-30-2)/20 = 10 rows per page. 25 rows then make 2 + 1 = 3 pages. An empty
		 * model still yields one page.
		 */
		public Vector<Table> getOrderTables(int maxWidth, int maxHeight) {
			synchronized (lock) {
				if (orderTables.isEmpty()) {
					boolean seatView = Boolean.parseBoolean(store.getParam("SEAT_VIEW"));
					boolean courseView = Boolean.parseBoolean(store.getParam("COURSE_VIEW"));
					int fontSize = Configuration.getKVDOrderFontSize();
					boolean fontBold = Configuration.getKVDOrderFontBold();
					Font f = new Font("Dialog", fontBold ? Font.BOLD : Font.PLAIN, fontSize);
					// The last argument is whether every non-held selection has status 5.
					Table orderTable = order.getTable(store, orderTablesBackupManager, f, ValvaZa.getInstance().getFontMetrics(f), maxWidth, seatView, courseView, view, true, kitchenDisplay, deleted, hasStatus(new Integer[]{5}));
					CustomerOrder.CustomerOrderTableModel model = (CustomerOrder.CustomerOrderTableModel)orderTable.getModel();
					// A row height of 0 would make the division below fail, so it falls back to
					// one row per page.
					int managedOrderMaxRows = orderTable.getRowHeight() == 0 ? 1 : (maxHeight - orderTable.getTableHeader().getPreferredSize().height - 2) / orderTable.getRowHeight();
					int tableCount = model.getRowCount() == 0 ? 1 : (model.getRowCount() / managedOrderMaxRows) + (model.getRowCount() % managedOrderMaxRows > 0 ? 1 : 0);
					for (int i = 1; i <= tableCount; i++) {
						// Page i starts at row (i-1) * rows per page; for example, page 3 with 10
						// rows per page starts at row 20.
						CustomerOrder.CustomerOrderTableModelRowFilter filter = new CustomerOrder.CustomerOrderTableModelRowFilter(model, ((i - 1) * managedOrderMaxRows), managedOrderMaxRows);
						Table table = order.getTable(filter, store, orderTablesBackupManager, kitchenDisplay, f, ValvaZa.getInstance().getFontMetrics(f), maxWidth, true);
						table.setSelectionBackground(Color.BLUE);
						orderTables.addElement(table);
					}
				}
				return orderTables;
			}
		}
		
		/**
		 * A new Swing panel is built on every call, showing the order's state at that moment.
		 */
		public OrderHeader getOrderHeader() {
			synchronized (lock) {
				return new OrderHeader(this);
			}
		}
		
		public void refresh() {
			synchronized (lock) {
				orderTables.clear();				
			}
		}
		
		/**
		 * Mirrors writeExternal field by field. origOrder goes through setOrigOrder so its backup
		 * manager is rebuilt. Deleted selections are rebuilt by reflection, using the constructor
		 * that takes a CustomerOrder and the stored class name. Reflection errors are printed
		 * rather than thrown. This method synchronizes on this object, not on lock.
		 */
		public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
			synchronized (this) {
				CustomerOrder o = new CustomerOrder(store, -1L);
				o.readExternal(in);
				setOrigOrder(o);
				order = new CustomerOrder(store, -1L);
				order.readExternal(in);
				displayed = (Date)in.readObject();
				view = in.readInt();
				wasBumped = (Date)in.readObject();
				remoteIdsFromSplit = (TreeSet)in.readObject();
				remoteIds = (TreeSet)in.readObject();
				for (int size = in.readInt(); size > 0; size--) {
					try {
						String classname = (String)in.readObject();
						Class[] cParams = new Class[]{com.valvaza.CustomerOrder.class};
						Object[] oParams = new Object[]{order};
						// The new selection is bound to the just-read current order, just as
						// addDeleted builds copies against this.order.
						Selection selection = (Selection)Class.forName(classname).getConstructor(cParams).newInstance(oParams);
						if (selection instanceof ComboSelection) {
							((ComboSelection)selection).readExternal(in);
						} else if (selection instanceof MainSelection) {
							((MainSelection)selection).readExternal(in);
						} else if (selection instanceof SideSelection) {
							((SideSelection)selection).readExternal(in);
						}
						deleted.addElement(selection);
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		/**
		 * The field order must match readExternal exactly. The class name goes before each deleted
		 * selection so the reader can construct the right type. Both origOrder and order must be
		 * non-null.
		 */
		public void writeExternal(ObjectOutput out) throws IOException {
			synchronized (this) {
				origOrder.writeExternal(out);
				order.writeExternal(out);
				out.writeObject(displayed);
				out.writeInt(view);
				out.writeObject(wasBumped);
				out.writeObject(remoteIdsFromSplit);
				out.writeObject(remoteIds);
				int size = deleted.size();
				out.writeInt(size);
				if (size > 0) {
					for (Enumeration e = deleted.elements(); e.hasMoreElements();) {
						Selection sel = (Selection)e.nextElement();
						out.writeObject(sel.getClass().getName());
						if (sel instanceof ComboSelection) {
							((ComboSelection)sel).writeExternal(out);
						} else if (sel instanceof MainSelection) {
							((MainSelection)sel).writeExternal(out);
						} else if (sel instanceof SideSelection) {
							((SideSelection)sel).writeExternal(out);
						}
					}
				}
			}
		}
	}

	class NameChange {
		String oldName;
		String newName;

		NameChange(String oldName, String newName) {
			this.oldName = oldName;
			this.newName = newName;
		}
	}

	/**
	 * The event's source is the enclosing manager. The order may be null, as setBatchId sends it.
	 */
	public class KVDChangeEvent extends EventObject {
		private ManagedOrder managedOrder = null;

		public KVDChangeEvent() {
			super(KVDManager.this);
		}

		public KVDChangeEvent(ManagedOrder managedOrder) {
			this();
			this.managedOrder = managedOrder;
		}

		public ManagedOrder getManagedOrder() {
			return managedOrder;
		}
	}

	public class KVDAnnouncerStatusChangeEvent extends KVDChangeEvent {
		private AnnouncerStatus announcerStatus = null;

		public KVDAnnouncerStatusChangeEvent() {
			super();
		}

		public KVDAnnouncerStatusChangeEvent(AnnouncerStatus announcerStatus) {
			this();
			this.announcerStatus = announcerStatus;
		}

		public AnnouncerStatus getAnnouncerStatus() {
			return announcerStatus;
		}
	}

	/**
	 * Formats milliseconds as [h:]mm:ss. The hour part is left off when it is zero, and leftover
	 * milliseconds are dropped. Zero or negative input gives 0:00. Example: 3725000 ms gives hours
	 * 1 and a remainder of 125000, which gives minutes 2 and seconds 5, so the text is 1:02:05.
	 * 65000 ms gives 01:05.
	 */
	public static String getElapsedText(long elapsed) {
		String text;
		if (elapsed > 0) {
			long remainder = elapsed % (3600 * 1000);
			long hours = (elapsed - remainder) / (3600 * 1000);
			elapsed = remainder;
			remainder = elapsed % (60 * 1000);
			long minutes = (elapsed - remainder) / (60 * 1000);
			elapsed = remainder;
			remainder = elapsed % 1000;
			long seconds = (elapsed - remainder) / 1000;
			text = (hours > 0 ? hours + ":" : "") + (minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
		} else {
			text = "0:00";
		}
		return text;
	}
	
	/**
	 * A header with no order never builds the dependency row, so this is the height of the
	 * one-line layout.
	 */
	public int getOrderHeaderHeight() {
		return new OrderHeader(null).getPreferredSize().height;
	}
	
	/**
	 * Header panel for one order, with the name at the left, type-owner-terminal in the middle and
	 * elapsed time at the right. With several displays and TS_KVD_SHOW_DEPENDENCIES, a second row
	 * shows one circle per other enabled display, filled when that display also handles the order.
	 * Background colors show selection and rush blinking.
	 */
	public class OrderHeader extends JPanel {
		private JPanel main = null;
		private JPanel dependenciesPanel = new JPanel();
		private ManagedOrder managedOrder = null;
		private final JLabel orderLabel = new JLabel();
		private final JLabel elapsedTime = new JLabel();
		private final JLabel serverStation = new JLabel();
		private final ArrayList<JLabel> dependencies = new ArrayList<JLabel>();
		
		public OrderHeader(ManagedOrder managedOrder) {
			boolean showDependencies = store.getKitchenDisplaysCount() > 1 && Configuration.getBooleanParam("TS_KVD_SHOW_DEPENDENCIES") && managedOrder != null;
			int fontSize = Configuration.getKVDOrderHeaderFontSize();
			boolean fontBold = Configuration.getKVDOrderHeaderFontBold();
			Font font = new Font("Dialog", fontBold ? Font.BOLD : Font.PLAIN, fontSize);
			this.managedOrder = managedOrder;
			
			// Three columns separated by 2-pixel gaps, and two rows. The second row is used only
			// when dependencies are shown.
			double[][] size = new double[][] { {TableLayout.PREFERRED, 2, TableLayout.FILL, 2, TableLayout.PREFERRED}, {TableLayout.FILL, TableLayout.PREFERRED} };
			main = new JPanel();
			setLayout(new BorderLayout());
			add(main, BorderLayout.CENTER);
			main.setLayout(new TableLayout(size));
			orderLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			orderLabel.setFont(font);
			elapsedTime.setFont(font);
			serverStation.setFont(font);
			refresh();
			main.add(orderLabel, "0,0");
			if (showDependencies) {
				ResourceBundle resource = ResourceBundle.getInstance();
				TableLayout tableLayout = null;
				double[][] dependenciesSize = new double[][] { {2, 2}, {1, TableLayout.PREFERRED, 1} };
				tableLayout = new TableLayout(dependenciesSize);
				dependenciesPanel.setLayout(tableLayout);
				int column = 1;
				for (com.valvaza.KitchenDisplay kd : store.getKitchenDisplays()) {
					if (kd.isDisabled() == false && kd.equals(kitchenDisplay) == false) {
						JLabel label = new JLabel(resource.getString(kd.belongsToAnnouncer(managedOrder.getOrder()) ? "FILLED_CIRCLE" : "CIRCLE"));
						label.setFont(font);
						// Each label gets its own inserted column. The first is FILL and the rest
						// are PREFERRED.
						tableLayout.insertColumn(column, column == 1 ? TableLayout.FILL : TableLayout.PREFERRED);
						dependenciesPanel.add(label, column + ",1,l,t");
						dependencies.add(label);
						column++;
					}
				}
				main.add(dependenciesPanel, "0,1,3,1,l,c");
				main.add(serverStation, "2,0,4,0,r,c");
				main.add(elapsedTime, "4,1");
			} else {
				main.add(serverStation, "2,0,c,c");
				main.add(elapsedTime, "4,0");
			}
			setSelected(false);
		}
		
		/**
		 * Listeners go to the inner panel, which fills the whole header in BorderLayout.CENTER, so
		 * clicks anywhere on it reach them. getMouseListeners reports the same panel's listeners.
		 */
		public void addMouseListener(MouseListener mouseListener) {
			main.addMouseListener(mouseListener);
		}
		
		public MouseListener[] getMouseListeners() {
			return main.getMouseListeners();
		}
		
		/**
		 * Selected headers get a blue background with white text, and others get cyan with black.
		 * The blink method relies on the cyan value.
		 */
		public void setSelected(boolean selected) {
			if (selected) {
				this.main.setBackground(Color.BLUE);
				dependenciesPanel.setBackground(Color.BLUE);
				orderLabel.setForeground(Color.WHITE);
				elapsedTime.setForeground(Color.WHITE);
				serverStation.setForeground(Color.WHITE);
				for (JLabel label : dependencies) {
					label.setForeground(Color.WHITE);
				}
			} else {
				this.main.setBackground(Color.CYAN);
				dependenciesPanel.setBackground(Color.CYAN);
				orderLabel.setForeground(Color.BLACK);
				elapsedTime.setForeground(Color.BLACK);
				serverStation.setForeground(Color.BLACK);
				for (JLabel label : dependencies) {
					label.setForeground(Color.BLACK);
				}
			}
			revalidate();
		}
		
		public void refresh() {
			long elapsed = new Date().getTime() - (managedOrder == null ? 0 : managedOrder.getDisplayed().getTime());
			elapsedTime.setText(getElapsedText(elapsed));
			orderLabel.setText(managedOrder == null ? " " : managedOrder.getOrder().getName());
			// Shows the abbreviated order type, the owner's first name (empty when there is no
			// owner) and the terminal name, joined by hyphens.
			serverStation.setText(managedOrder == null ? " " : CustomerOrder.getAbbreviatedLabel(managedOrder.getOrder().getType()) + "-" + (managedOrder.getOrder().getOwner() != null ? managedOrder.getOrder().getOwner().getFirstName() : "") + "-" + managedOrder.getOrder().getTerminal().getName());
			revalidate();
		}
		
		/**
		 * Once an order that has not been bumped has been shown longer than rushTimeout ms, each
		 * call swaps the background between cyan and white, so repeated calls make it blink. A
		 * selected (blue) header is left unchanged. The header's order must not be null.
		 */
		public void blink(long rushTimeout) {
			if (managedOrder.wasBumped() == false) {
				long elapsed = new Date().getTime() - managedOrder.getDisplayed().getTime();
				if (elapsed > rushTimeout) {
					if (main.getBackground().equals(Color.CYAN)) {
						main.setBackground(Color.WHITE);
						dependenciesPanel.setBackground(Color.WHITE);
					} else if (main.getBackground().equals(Color.WHITE)) {
						main.setBackground(Color.CYAN);
						dependenciesPanel.setBackground(Color.CYAN);
					}
				}
				revalidate();
			}
		}
		
		public CustomerOrder getOrder() {
			return managedOrder.getOrder();
		}
	}
	
	/**
	 * Built entirely in its constructor from every managed order plus an optional extra order.
	 * Building it also brings the kitchen display's status records into line with current
	 * quantities. First levels are created, removed or deleted quantity is voided, and added
	 * quantity gets new levels. Every record so created is fired once. statuses then holds, in
	 * AnnouncerStatusComparator order, the records used for color coding.
	 */
	public class KVDAnnouncerStatus {
		protected final Vector<Selection> selections = new Vector<Selection>();
		protected final TreeMap<String, Selection> selectionsByRemoteId = new TreeMap<String, Selection>();
		protected final TreeSet<AnnouncerStatus> statuses = new TreeSet<AnnouncerStatus>(new KVDManager.AnnouncerStatusComparator());

		private KVDAnnouncerStatus(ManagedOrder mo, boolean ignoreHold) {
			TreeSet<AnnouncerStatus> announcerStatus = populateAnnouncerStatus(mo, ignoreHold);
			if (announcerStatus.isEmpty() == false) {
				//New level(s) of announcer status was generated.
				Manager.getStoreManager().fireEvent(announcerStatus);
			}
		}

		public boolean addStatus(Selection selection, AnnouncerStatus as) {
			//Do not include statuses of combos themselves, only the sub selections have to be color coded!
			return selection instanceof ComboSelection ? false : statuses.add(as);
		}
		
		/**
		 * Indexes the selection, the active sub-selections of combos and all sides of mains, so
		 * later checks can tell whether a deleted copy is still active somewhere.
		 */
		private void addSelection(Selection selection) {
			selectionsByRemoteId.put(selection.getRemoteId(), selection);
			if (selection instanceof ComboSelection) {
				for (com.valvaza.MainSelection main : ((ComboSelection)selection).getActiveSelections()) {
					addSelection(main);
				}
			} else if (selection instanceof MainSelection) {
				for (com.valvaza.MainSelection.Side side : ((MainSelection)selection).getSides()) {
					addSelection(side.getSelection());
				}
			}
		}

		/**
		 * Collects the active main selections and deleted copies of mo and of every managed order.
		 * All active ids are indexed before any deleted copy is processed, so a deleted copy of a
		 * selection still active anywhere is skipped. Active selections are reconciled before
		 * deleted ones.
		 */
		private TreeSet<AnnouncerStatus> populateAnnouncerStatus(ManagedOrder mo, boolean ignoreHold) {
			TreeSet<AnnouncerStatus> announcerStatus = new TreeSet<AnnouncerStatus>();
			Vector<Selection> deleted = new Vector<Selection>();
			if (mo != null) {
				for (com.valvaza.MainSelection selection : mo.getOrder().getActiveSelections()) {
					selections.add(selection);
				}
				deleted.addAll(mo.deleted);
			}
			for (ManagedOrder managedOrder : managedOrdersVector) {
				for (com.valvaza.MainSelection selection : managedOrder.getOrder().getActiveSelections()) {
					selections.add(selection);
				}
				deleted.addAll(managedOrder.deleted);
			}
			for (Selection selection : selections) {
				addSelection(selection);
			}
			announcerStatus.addAll(populateAnnouncerStatus(selections, ignoreHold, false));
			if (deleted != null && deleted.size() > 0) {
				for (Selection selection : deleted) {
					// For a deleted combo, only its sub-selections are processed, and each only if
					// it is not active.
					if (selection instanceof ComboSelection) {
						for (com.valvaza.MainSelection main : ((ComboSelection)selection).getActiveSelections()) {
							//Don't process if that selection is also still active in the order
							if (selectionsByRemoteId.containsKey(main.getRemoteId()) == false) {
								announcerStatus.addAll(populateAnnouncerStatus(main, ignoreHold, true));
							}
						}
					} else {
						//Don't process if that selection is also still active in the order
						if (selectionsByRemoteId.containsKey(selection.getRemoteId()) == false) {
							announcerStatus.addAll(populateAnnouncerStatus(selection, ignoreHold, true));
						}
					}
				}
			}
			return announcerStatus;
		}

		private TreeSet<AnnouncerStatus> populateAnnouncerStatus(Iterable<? extends Selection> selections, boolean ignoreHold, boolean deleted) {
			TreeSet<AnnouncerStatus> announcerStatus = new TreeSet<AnnouncerStatus>();
			for (Selection selection : selections) {
				announcerStatus.addAll(populateAnnouncerStatus(selection, ignoreHold, deleted));
			}
			return announcerStatus;
		}
		
		/**
		 * For a selection on this display that is not held (or when ignoreHold is set), the
		 * current quantity (0 when deleted) is compared with the sum of quantity minus voided over
		 * its latest status per level. The levels are then adjusted from highest to lowest. Sides
		 * and combo sub-selections are processed afterwards, whether or not the selection itself
		 * qualified.
		 */
		private TreeSet<AnnouncerStatus> populateAnnouncerStatus(Selection selection, boolean ignoreHold, boolean deleted) {
			TreeSet<AnnouncerStatus> announcerStatus = new TreeSet<AnnouncerStatus>();
			if ((getKitchenDisplay().belongsToAnnouncer(selection, false) || selection instanceof ComboSelection && getKitchenDisplay().belongsToAnnouncer(selection)) && (ignoreHold || (selection.isHold() == false))) {
				boolean isSplitItem = selection.isSplitItem();
				selectionsByRemoteId.put(selection.getRemoteId(), selection);
				int currentQuantity = deleted ? 0 : selection.getAbsoluteQuantity();
				int totalQuantityMinusVoided = 0;
				// With no level-0 record yet, a split item copies the referenced selection's
				// statuses. Otherwise, unless the selection is deleted, a level-0 record with
				// status 1 and the full quantity is created. A deleted selection gets no level 0.
				if (getKitchenDisplay().getAnnouncerStatus(selection, 0) == null) {
					int status = 1;
					if (isSplitItem) {
						//In case of a split order, status 0 wasn't executed, execute it now.
						TreeSet<AnnouncerStatus> copiedReferencedStatus = selection.copyReferencedAnnouncerStatus(store, getKitchenDisplay());
						for (AnnouncerStatus as : copiedReferencedStatus) {
							getKitchenDisplay().add(as, false, true);
						}
						announcerStatus.addAll(copiedReferencedStatus);
					} else if (deleted == false) {
						AnnouncerStatus as = new AnnouncerStatus(store.getBatchId(), getKitchenDisplay(), selection.getRemoteId(), status, 0, currentQuantity, 0);
						getKitchenDisplay().add(as, false, true);
						announcerStatus.add(as);
					}
				}
				for (AnnouncerStatus as : getKitchenDisplay().getLatestAnnouncerStatus(selection)) {
					totalQuantityMinusVoided += as.getQuantity() - as.getVoided();
				}
				// The highest level comes first, so a reduction voids the newest additions before
				// older ones. Example: level 0 has quantity 3 and level 1 has quantity 2, with a
				// current quantity of 4. The total is 5, so level 1 gets 1 voided and the total
				// drops to 4. Level 0 then matches and is kept.
				for (Integer level : getKitchenDisplay().getAnnouncerStatusLevels(selection).descendingSet()) {
					AnnouncerStatus as = getKitchenDisplay().getLatestAnnouncerStatus(selection, level);
					// A deleted selection voids each level in full and keeps the level's original
					// creation time.
					if (deleted && as.getQuantity() != as.getVoided()) {
						//Deleted selection, void the whole level
						AnnouncerStatus newStatus = new AnnouncerStatus(as.getBatchId(), as.getAnnouncer(), as.getSelectionRemoteId(), as.getStatus(), as.getLevel(), as.getQuantity(), as.getQuantity(), new Date(as.getOrigLocalCreated()));
						getKitchenDisplay().add(newStatus, false, true);
						announcerStatus.add(newStatus);
						// Voided levels with status 4 are recorded and fired but not color coded.
						if (as.getStatus() != 4) {
							addStatus(selection, newStatus);
						}
					} else if (currentQuantity < totalQuantityMinusVoided) {
						// Levels of a deleted selection that are already fully voided arrive here
						// and need no change.
						if (deleted) {
							//Already taken care of...
						} else {
							if (as.getQuantity() > as.getVoided()) {
								int remaining = as.getQuantity() - as.getVoided();
								int toBeVoided = totalQuantityMinusVoided - currentQuantity;
								// Voiding is capped at what this level still holds, and the rest
								// carries over to lower levels through the reduced total.
								if (toBeVoided > remaining) {
									toBeVoided = remaining;
								}
								AnnouncerStatus newStatus = new AnnouncerStatus(as.getBatchId(), as.getAnnouncer(), as.getSelectionRemoteId(), as.getStatus(), as.getLevel(), as.getQuantity(), as.getVoided() + toBeVoided, new Date(as.getOrigLocalCreated()));
								totalQuantityMinusVoided -= toBeVoided;
								getKitchenDisplay().add(newStatus, false, true);
								announcerStatus.add(newStatus);
								addStatus(selection, newStatus);
							} else {
								//This status was already fully voided.
								addStatus(selection, as);
							}
						}
					} else if (currentQuantity > totalQuantityMinusVoided) {
						getManagedOrder(selection.getOrder().getRemoteId());
						//Status belongs to this announcer, addition to the order
						AnnouncerStatus newStatus = new AnnouncerStatus(as.getBatchId(), as.getAnnouncer(), as.getSelectionRemoteId(), 1, getKitchenDisplay().getAnnouncerStatusMaxLevel(as.getSelectionRemoteId()) + 1, currentQuantity - totalQuantityMinusVoided, 0);
						totalQuantityMinusVoided = currentQuantity;
						getKitchenDisplay().add(newStatus, false, true);
						announcerStatus.add(newStatus);
						addStatus(selection, newStatus);
					} else {
						//This status is still valid, add...
						if (as.getStatus() != 4) {
							//Bumped statuses are not color coded.
							addStatus(selection, as);
						}
					}
				}
			}
			if (selection instanceof MainSelection) {
				MainSelection main = (MainSelection)selection;
				for (com.valvaza.MainSelection.Side side : main.getSides()) {
					announcerStatus.addAll(populateAnnouncerStatus(side.getSelection(), ignoreHold, deleted));
				}
			}
			if (selection instanceof ComboSelection) {
				announcerStatus.addAll(populateAnnouncerStatus(((ComboSelection)selection).getActiveSelections(), ignoreHold, deleted));
			}
			return announcerStatus;
		}

		public Selection getSelection(String selectionRemoteId) {
			return selectionsByRemoteId.get(selectionRemoteId);
		}

		public TreeSet<AnnouncerStatus> getStatuses() {
			return statuses;
		}
	}
	
	/**
	 * Status 5 records sort first, and a status 2 record sorts before a status 1 record. Otherwise
	 * records of one announcer sort by original creation time, remote id, level, status, quantity,
	 * voided count and local creation time. Records of different announcers sort by announcer.
	 * Ties then go to batch id and finally hash codes. Equal records compare as 0.
	 */
	protected static class AnnouncerStatusComparator implements Comparator<AnnouncerStatus> {
		public int compare(AnnouncerStatus as1, AnnouncerStatus as2) {
			int result = 0;
			if (as1.equals(as2) == false) {
				if (as1.getStatus() == 5 && as2.getStatus() != 5) {
					result = -1;
				} else if (as1.getStatus() != 5 && as2.getStatus() == 5) {
					result = 1;
				} else if (as1.getStatus() == 2 && as2.getStatus() == 1) {
					result = -1;
				} else if (as1.getStatus() == 1 && as2.getStatus() == 2) {
					result = 1;
				} else {
					if (as1.getAnnouncer().equals(as2.getAnnouncer())) {
						result = new Long(as1.getOrigLocalCreated()).compareTo(new Long(as2.getOrigLocalCreated()));
						if (result == 0) {
							result = as1.getSelectionRemoteId().compareTo(as2.getSelectionRemoteId());
							if (result == 0) {
								result = new Integer(as1.getLevel()).compareTo(new Integer(as2.getLevel()));
								if (result == 0) {
									result = new Integer(as1.getStatus()).compareTo(new Integer(as2.getStatus()));
									if (result == 0) {
										result = new Integer(as1.getQuantity()).compareTo(new Integer(as2.getQuantity()));
										if (result == 0) {
											result = new Integer(as1.getVoided()).compareTo(new Integer(as2.getVoided()));
											if (result == 0) {
												result = new Long(as1.getLocalCreated()).compareTo(new Long(as2.getLocalCreated()));
											}
										}
									}
								}
							}
						}
					} else {
						result = as1.getAnnouncer().compareTo(as2.getAnnouncer());
					}
					if (result == 0) {
						result = new Long(as1.getBatchId()).compareTo(new Long(as2.getBatchId()));
						if (result == 0) {
							result = new Integer(as2.hashCode()).compareTo(new Integer(as2.hashCode()));
						}
					}
				}
				if (result == 0) {
					result = new Integer(as1.hashCode()).compareTo(new Integer(as2.hashCode()));
				}
			}
			return result;
		}
	}

	/**
	 * Receives the events sent by this manager's fireChange methods. The parameter is the general
	 * EventObject, so a listener checks whether it got a KVDChangeEvent or a
	 * KVDAnnouncerStatusChangeEvent.
	 */
	public interface KVDChangeListener {
		public void fireChange(EventObject event);
	}
}
