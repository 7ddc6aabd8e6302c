/*
 * Tracks locks on users, on the whole system and on cash drawers, shared between hosts through
 * lock and unlock events. A lock call hands a lock event to the base class through start, then
 * asks the store manager whether anyone who matters is logged in. It then either records the lock
 * as held by this host or backs out through the matching unlock method. fireEvent updates the
 * locked lists from incoming events. The isXLocked checks treat an entry as live only while
 * wasReceived reports its event within threshold, and drop it otherwise. Every public method is
 * synchronized on the instance.
 */
package com.valvaza.touchscreen;

import com.d2asystems.net.EventMultiCaster;
import com.d2asystems.net.EventReceiver;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.OneShotChangeEventObject;
import com.d2asystems.util.Status;

import java.net.InetAddress;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class OneShotEventManager extends com.d2asystems.net.OneShotEventManager {
	/**
	 * Throwaway events are built once to obtain the class names used as keys for addMonitoredEvent
	 * and wasReceived.
	 */
	private static String lockUserEventClassName = new EventObjectEncoder.LockUserEvent(new Object(),"",null).getClass().getName();
	private static String lockSystemEventClassName = new EventObjectEncoder.LockSystemEvent(new Object(),"",null).getClass().getName();
	private static String lockCashDrawerEventClassName = new EventObjectEncoder.LockCashDrawerEvent(new Object(),"",null).getClass().getName();

	/**
	 * Set once at construction; with a sleep interval of 1000 ms this gives 3000 ms, and
	 * setThreshold replaces it.
	 */
	protected long threshold = getSleepInterval() * 3L; // Default value of threshold is 3 times the sleep interval

	// Keep track of locked items
	protected Vector lockedUsers = new Vector();
	protected boolean lockedSystem = false;
	protected Vector lockedCashDrawers = new Vector();

	// Locks taken by this host itself
	private User heldUser = null;
	/**
	 * This host holds at most one user and one cash drawer at a time.
	 */
	private CashDrawer heldCashDrawer = null;

	public OneShotEventManager(EventMultiCaster eventMultiCaster, EventReceiver eventReceiver) {
		super(eventMultiCaster, eventReceiver);

		// Monitor the lock events
		addMonitoredEvent(lockUserEventClassName);
		addMonitoredEvent(lockSystemEventClassName);
		addMonitoredEvent(lockCashDrawerEventClassName);
	}

	public void start(OneShotChangeEventObject oneShotChangeEventObject) {
		super.start("OneShotEventManager", oneShotChangeEventObject);
	}

	public long getThreshold() {
		return threshold;
	}

	public void setThreshold(long threshold) {
		this.threshold = threshold;
	}

	public synchronized void fireEvent(EventObject eventObject) {
		if (eventObject instanceof EventObjectEncoder.LockUserEvent) {
			User user = (User)eventObject.getSource();
			// A user logged in on this host is never recorded as locked by another host's event.
			if (!lockedUsers.contains(user) && !ValvaZa.isLoggedIn(user)) {
				lockedUsers.addElement(user);
			}
		} else if (eventObject instanceof EventObjectEncoder.UnLockUserEvent) {
			lockedUsers.remove((User)eventObject.getSource());
		} else if (eventObject instanceof EventObjectEncoder.LockSystemEvent) {
			if (!lockedSystem && !ValvaZa.isLoggedIn()) {
				lockedSystem = true;
			}
		} else if (eventObject instanceof EventObjectEncoder.UnLockSystemEvent) {
			if (lockedSystem) {
				lockedSystem = false;
			}
		} else if (eventObject instanceof EventObjectEncoder.LockCashDrawerEvent) {
			CashDrawer cashDrawer = (CashDrawer)eventObject.getSource();
			// A drawer is recorded as locked if it is not on this terminal, or if nobody is logged
			// in here.
			if (!lockedCashDrawers.contains(cashDrawer) && (!ValvaZa.getTerminal().contains(cashDrawer) || !ValvaZa.isLoggedIn())) {
				lockedCashDrawers.addElement(cashDrawer);
			}
		} else if (eventObject instanceof EventObjectEncoder.UnLockCashDrawerEvent) {
			lockedCashDrawers.remove((CashDrawer)eventObject.getSource());
		}
		// The base class receives every event after the local lists are updated.
		super.fireEvent(eventObject);
	}

	// User locking methods

	public synchronized boolean lockUser(User user, boolean showLoggedIn, Status status) {
		boolean locked = false;

		try {
			InetAddress localhost = InetAddress.getLocalHost();
			EventObjectEncoder.LockUserEvent lockUserEvent = new EventObjectEncoder.LockUserEvent(user, localhost.getHostAddress(), new Date());
			// Three cases: a new lock when the user is neither held here nor locked elsewhere, a
			// refresh when already held here, and otherwise false because another host holds the
			// user.
			if (!user.equals(heldUser) && !isUserLocked(user)) {
				start(lockUserEvent);
				if (!Manager.getStoreManager().isLoggedIn(user, showLoggedIn, status)) {
					lockedUsers.addElement(user);
					heldUser = user;
					locked = true;
				} else {
					lockUserEvent = null;
					// heldUser is not yet this user, so unLockUser only shuts down and broadcasts
					// the unlock.
					unLockUser(user);
				}
			} else if (user.equals(heldUser)) {
				start(lockUserEvent);
				locked = true;
			}
		} catch (Exception e) {
			// A failure such as getLocalHost throwing leaves the result false.
			e.printStackTrace();
		}
		return locked;
	}

	public synchronized void unLockUser(User user) {
		shutdown();
		// The list entry is removed only for the user this host holds; other entries are left to
		// unlock events and isUserLocked.
		if (user.equals(heldUser)) {
			heldUser = null;
			lockedUsers.remove(user);
		}
		try {
			InetAddress localhost = InetAddress.getLocalHost();
			eventMultiCaster.fireEvent(new EventObjectEncoder.UnLockUserEvent(user, localhost.getHostAddress(), new Date()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized boolean isUserLocked(User user) {
		boolean locked = false;

		// An entry with no lock event from wasReceived within threshold is stale and is removed,
		// so it no longer blocks lockUser.
		if (lockedUsers.contains(user) && wasReceived(lockUserEventClassName, user, threshold)) {
			locked = true;
		} else {
			// Cleanup when we should not be locked anymore
			lockedUsers.remove(user);
		}
		return locked;
	}

	// System locking methods

	public synchronized boolean lockSystem(boolean showLoggedIn, Status status) {
		try {
			InetAddress localhost = InetAddress.getLocalHost();
			// Boolean.TRUE serves as the shared source for the system lock, matched later in
			// isSystemLocked.
			EventObjectEncoder.LockSystemEvent lockSystemEvent = new EventObjectEncoder.LockSystemEvent(Boolean.TRUE, localhost.getHostAddress(), new Date());
			// Unlike the user and drawer locks, no held or already-locked check comes first; if an
			// exception is thrown, the returned value is lockedSystem as it already stood.
			start(lockSystemEvent);
			if (!Manager.getStoreManager().isAnybodyLoggedIn(showLoggedIn, status)) {
				lockedSystem = true;
			} else {
				lockedSystem = false;
				// The lock failed, send an unlock message
				lockSystemEvent = null;
				unLockSystem();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lockedSystem;
	}

	public synchronized void unLockSystem() {
		shutdown();
		try {
			InetAddress localhost = InetAddress.getLocalHost();
			eventMultiCaster.fireEvent(new EventObjectEncoder.UnLockSystemEvent(Boolean.TRUE, localhost.getHostAddress(), new Date()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized boolean isSystemLocked() {
		boolean locked = false;

		if (lockedSystem && wasReceived(lockSystemEventClassName, Boolean.TRUE, threshold)) {
			locked = true;
		} else {
			// Cleanup when we should not be locked anymore
			lockedSystem = false;
		}
		return locked;
	}

	// CashDrawer locking methods

	public synchronized boolean lockCashDrawer(CashDrawer cashDrawer, boolean showLoggedIn, Status status) {
		boolean locked = false;

		try {
			InetAddress localhost = InetAddress.getLocalHost();
			EventObjectEncoder.LockCashDrawerEvent lockCashDrawerEvent = new EventObjectEncoder.LockCashDrawerEvent(cashDrawer, localhost.getHostAddress(), new Date());
			if (!cashDrawer.equals(heldCashDrawer) && !isCashDrawerLocked(cashDrawer)) {
				start(lockCashDrawerEvent);
				// Only logins on terminals that contain this drawer block the lock.
				Vector terminals = new Vector();
				Enumeration e = ValvaZa.getStore().getTerminals();
				while (e.hasMoreElements()) {
					Terminal terminal = (Terminal)e.nextElement();
					if (terminal.contains(cashDrawer)) {
						terminals.addElement(terminal);
					}
				}
				if (!Manager.getStoreManager().isAnybodyLoggedIn(terminals.elements(), showLoggedIn, status)) {
					lockedCashDrawers.addElement(cashDrawer);
					heldCashDrawer = cashDrawer;
					locked = true;
				} else {
					lockCashDrawerEvent = null;
					unLockCashDrawer(cashDrawer);
				}
			} else if (cashDrawer.equals(heldCashDrawer)) {
				start(lockCashDrawerEvent);
				locked = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return locked;
	}

	public synchronized void unLockCashDrawer(CashDrawer cashDrawer) {
		shutdown();
		// As with users, only the drawer this host holds is cleared locally before the unlock is
		// broadcast.
		if (cashDrawer.equals(heldCashDrawer)) {
			heldCashDrawer = null;
			lockedCashDrawers.remove(cashDrawer);
		}
		try {
			InetAddress localhost = InetAddress.getLocalHost();
			eventMultiCaster.fireEvent(new EventObjectEncoder.UnLockCashDrawerEvent(cashDrawer, localhost.getHostAddress(), new Date()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized boolean isCashDrawerLocked(CashDrawer cashDrawer) {
		boolean locked = false;

		// The same staleness rule as isUserLocked applies, keyed by the drawer as the event
		// source.
		if (lockedCashDrawers.contains(cashDrawer) && wasReceived(lockCashDrawerEventClassName, cashDrawer, threshold)) {
			locked = true;
		} else {
			// Cleanup when we should not be locked anymore
			lockedCashDrawers.remove(cashDrawer);
		}
		return locked;
	}
}
