/*
 * Tracks the contents of a safe per currency as counts of each unit value, plus the list of
 * deposit and withdrawal records that changed them. Adding a record merges its counts into the
 * running breakdown and appends it; an equal record already present is returned instead and the
 * totals stay unchanged. The init methods load a breakdown or a record without that merge, and
 * empty adds a reset record holding the negated counts so the currency's breakdown drops to
 * nothing. Changes raise the inherited updated flag.
 */
package com.valvaza;

import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.util.DateUtils;
import com.d2asystems.util.EventObject;

import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

public class Safe extends SerializableAdapter {

	protected boolean useBreakDown = true;	
	/**
	 * Currency code to (unit value to count); a unit whose count reaches zero is removed rather
	 * than stored as 0.
	 */
	protected TreeMap<String, TreeMap<Long, Integer>> breakDown = new TreeMap<String, TreeMap<Long, Integer>>();
	
	protected Vector<DepositWithdrawal> depositWithdrawals = new Vector<DepositWithdrawal>();

	public boolean useBreakDown() {
		return useBreakDown;
	}
	
	public void setUseBreakDown(boolean useBreakDown) {
		if (this.useBreakDown != useBreakDown) {
			this.useBreakDown = useBreakDown;
			updated = true;
		}
	}
	
	public Set<String> getCurrencyCodes() {
		// Returns the TreeMap's live key view, so it reflects later currencies added through a
		// deposit or initBreakDown.
		return breakDown.keySet();
	}
	
	public TreeMap<Long, Integer> getBreakDown(String currencyCode) {
		// The currency must already have a breakdown, since the lookup result is cloned directly;
		// the clone lets callers edit without touching the safe's totals.
		return (TreeMap<Long, Integer>) breakDown.get(currencyCode).clone();
	}

	public boolean isBreakDownEmpty() {
		return breakDown.isEmpty();
	}	
	
	public void initBreakDown(String currencyCode, TreeMap<Long, Integer> breakDown) {
		// Replaces the currency's counts outright and records no deposit or withdrawal.
		this.breakDown.put(currencyCode, breakDown);
		updated = true;
	}	
	
	public DepositWithdrawal initDepositWithdrawal(String currencyCode, Terminal terminal, User user, User forcedBy, boolean reset, Date dateCreated, TreeMap<Long, Integer> breakDown) {
		DepositWithdrawal dw = new DepositWithdrawal(currencyCode, terminal, user, forcedBy, reset, dateCreated);
		dw.setBreakDown(breakDown);
		// Stores the record without merging its counts into the breakdown, unlike
		// addDepositWithdrawal.
		if (!depositWithdrawals.contains(dw)) {
			depositWithdrawals.addElement(dw);
			updated = true;
		}
		return dw;
	}
	
	
	/** Add an amount, split into units of 100 and units of 1
	 * @param currencyCode
	 * @param terminal
	 * @param user
	 * @param forcedBy
	 * @param reset
	 * @param amount
	 * @return
	 */
	public DepositWithdrawal addDepositWithdrawal(String currencyCode, Terminal terminal, User user, User forcedBy, boolean reset, long amount) {
		TreeMap<Long, Integer> breakDown = new TreeMap<Long, Integer>();
		// The amount is split into hundreds and remainder: 1234 gives 12 units of 100 and 34 units
		// of 1; -1234 gives -12 and -34, since Java's remainder keeps the sign.
		breakDown.put(100L, (int)((amount - (amount % 100L))/100L));
		breakDown.put(1L, (int)(amount % 100L));
		return addDepositWithdrawal(currencyCode, terminal, user, forcedBy, reset, new Date(), breakDown);
	}
	
	
	public DepositWithdrawal addDepositWithdrawal(String currencyCode, Terminal terminal, User user, User forcedBy, boolean reset, TreeMap<Long, Integer> breakDown) {
		return addDepositWithdrawal(currencyCode, terminal, user, forcedBy, reset, new Date(), breakDown);
	}

	public DepositWithdrawal addDepositWithdrawal(String currencyCode, Terminal terminal, User user, User forcedBy, boolean reset, Date dateCreated, TreeMap<Long, Integer> breakDown) {
		DepositWithdrawal dw = new DepositWithdrawal(currencyCode, terminal, user, forcedBy, reset, dateCreated);
		dw.setBreakDown(breakDown);
		dw = addDepositWithdrawal(dw);
		return dw;
	}
	
	private DepositWithdrawal addDepositWithdrawal(DepositWithdrawal depositWithdrawal) {
		
		DepositWithdrawal dw = depositWithdrawal;
		
		// Vector.contains uses DepositWithdrawal.equals, so a record with the same fields (id
		// excluded) counts as already present even when it is a different object.
		if (!depositWithdrawals.contains(depositWithdrawal)) {
			TreeMap<Long, Integer> bd = (TreeMap<Long, Integer>)breakDown.get(depositWithdrawal.getCurrencyCode());
			if (bd == null) {
				bd = new TreeMap<Long, Integer>();
				breakDown.put(depositWithdrawal.getCurrencyCode(), bd);
			}
			
			// Merges counts unit by unit: existing {100:5} plus {100:-5, 1:3} becomes {1:3}, the
			// 100 entry being dropped because it reached zero.
			for (Long amount : depositWithdrawal.getBreakDown().keySet()) {
				int count = (Integer)depositWithdrawal.getBreakDown().get(amount);
				Integer currentCount = bd.get(amount);
				int newCount = (currentCount == null ? 0 : currentCount.intValue()) + count;
				
				if (newCount != 0) {
					bd.put(amount, newCount);
				} else { //Actual 0 so remove it.
					bd.remove(amount);
				}
			}
		
			depositWithdrawals.addElement(depositWithdrawal);
			updated = true;
		} else {
			// Returns the stored equal record so callers get the instance that is in the list, not
			// the duplicate they passed in.
			dw = (DepositWithdrawal)depositWithdrawals.elementAt(depositWithdrawals.indexOf(dw));
		}
		
		return dw;
	}
	
	public boolean removeDepositWithdrawal(DepositWithdrawal depositWithdrawal) {
		boolean removed = false;
		// Removing a record does not reverse its counts in the breakdown.
		if (depositWithdrawals.remove(depositWithdrawal)) {
			removed = true;
			updated = true;
		}
		return removed;
	}
	
	public int getDepositWithdrawalCount() {
		return depositWithdrawals.size();
	}

	public Vector<DepositWithdrawal> getDepositWithdrawals() {
		// Returns the live list, so callers' changes bypass the updated flag.
		return depositWithdrawals;
	}
	
	public void clearDepositWithdrawals() {
		// Clears the history only; the per-currency breakdown is left as is.
		depositWithdrawals.clear();
		updated = true;
	}
	
	public void clearDepositWithdrawals(Date before) {
		Iterator iter = depositWithdrawals.iterator();
		
		while (iter.hasNext()) {
			DepositWithdrawal dw = (DepositWithdrawal)iter.next();
			// Strictly earlier records are dropped; one created exactly at the cutoff is kept.
			if (dw.getDateCreated().before(before)) {
				iter.remove();
				updated = true;
			}
		}
	}

	public boolean hasNewDepositWithdrawals() {
		boolean found = false;
		Enumeration e = depositWithdrawals.elements();
		// Stops at the first record whose id is still -1.
		while (e.hasMoreElements() && !found) {
			found = ((DepositWithdrawal)e.nextElement()).isNew();
		}
		return found;
	}

	public long getTotal(String currencyCode) {
		long total = 0;
		
		// The currency must have a breakdown; each unit value times its count is summed, so
		// {100:12, 1:34} totals 1234.
		TreeMap<Long, Integer> bd = (TreeMap<Long, Integer>)breakDown.get(currencyCode);
		for (Long amount : bd.keySet()) {
			Integer count = (Integer)bd.get(amount);
			
			total += amount * count.intValue();
		}
		
		return total;
	}
	
	public TreeMap<Long, Integer> multiply(int multiplier, TreeMap<Long, Integer> breakDown) {
		TreeMap<Long, Integer> result = new TreeMap<Long, Integer>();
		
		for (Long amount : breakDown.keySet()) {
			Integer count = (Integer)breakDown.get(amount);
			// Builds a new map; -1 with {100:12, 1:34} gives {100:-12, 1:-34}.
			result.put(amount, multiplier * count.intValue());
		}
			
		return result;
	}

	public DepositWithdrawal empty(String currencyCode, Terminal terminal, User user, User forcedBy) {
		// Adds a reset record of the negated counts, which the merge brings to zero and removes,
		// leaving the currency's map empty but still present.
		return addDepositWithdrawal(currencyCode, terminal, user, forcedBy, true, multiply(-1, breakDown.get(currencyCode)));
	}
	
	public void empty(Terminal terminal, User user, User forcedBy) {
		// The nested calls only change the inner maps of existing currencies, so the outer key set
		// being iterated is not structurally modified.
		for (Iterator iter = breakDown.keySet().iterator(); iter.hasNext(); ) { 
			empty((String)iter.next(), terminal, user, forcedBy);
		}
	}

	@Override
	public void deleted(EventObject event) {
		if (event.getSource() == this) {
			// A Date in the event is kept as the disabled and last-updated time; otherwise the
			// object is reset to look new, with fresh dates and id -1.
			if (event.getData() != null && event.getData() instanceof Date) {
				disabled = (Date)event.getData();
				dateUpdated = (Date)event.getData();
			} else {
				Date date = new Date();
				dateCreated = date;
				dateUpdated = date;
				id = -1L;
			}
			updated = false;
		}
	}

	/**
	 * One change to the safe for a currency, with its own unit breakdown; being an inner class,
	 * each record belongs to the Safe that created it.
	 */
	public class DepositWithdrawal implements Serializable {
		
		/**
		 * -1 marks a record that has no id yet, which isNew and hasNewDepositWithdrawals read.
		 */
		protected long id = -1;
		protected TreeMap<Long, Integer> breakDown = new TreeMap<Long, Integer>();
		protected String currencyCode = "USD";
		protected Terminal terminal = null;
		protected User user = null;
		protected User forcedBy = null;
		protected boolean reset = false;
		protected Date dateCreated = null;
		
		public DepositWithdrawal(String currencyCode, Terminal terminal, User user, User forcedBy, boolean reset) {
			this(currencyCode, terminal, user, forcedBy, reset, new Date());
		}

		public DepositWithdrawal(String currencyCode, Terminal terminal, User user, User forcedBy, boolean reset, Date dateCreated) {
			this.currencyCode = currencyCode;
			this.terminal = terminal;
			this.user = user;
			this.forcedBy = forcedBy;
			this.reset = reset;
			this.dateCreated = DateUtils.stripMillis(dateCreated);
		}
		
		public boolean isNew() {
			return id == -1;
		}
		
		public long getId() {
			return id;
		}

		public void setId(long id) {
			// A -1 argument is ignored, so once set the id cannot be returned to the new state
			// through this setter.
			if (id != -1) {
				this.id = id;
			}
		}
		
		public Safe getSafe() {
			return Safe.this;
		}
		
		public String getCurrencyCode() {
			return currencyCode;
		}
		
		public Terminal getTerminal() {
			return terminal;
		}
		
		public TreeMap<Long, Integer> getBreakDown() {
			// Returns a copy so callers cannot change the counts the safe merged.
			return (TreeMap<Long, Integer>)breakDown.clone();
		}
		
		public User getUser() {
			return user;
		}
		
		public User getForcedBy() {
			return forcedBy;
		}
		
		public boolean isReset() {
			return reset;
		}
		
		public Date getDateCreated() {
			return dateCreated;
		}
		
		public long getTotal() {
			long total = 0;
			
			for (Long amount : breakDown.keySet()) {
				Integer count = (Integer)breakDown.get(amount);
				
				total += amount * count.intValue();
			}
			
			return total;
		}

		protected void setBreakDown(TreeMap<Long, Integer> breakDown) {
			// Null or empty maps are ignored, keeping the current breakdown; otherwise the
			// caller's map object itself is stored, not a copy.
			if (breakDown != null && breakDown.size() > 0 && (this.breakDown == null || !this.breakDown.equals(breakDown))) {
				this.breakDown = breakDown;
			}
		}		
		
		public void addBreakDown(long amount, int count) {
			// Replaces any existing count for that unit value rather than adding to it.
			breakDown.put(new Long(amount), new Integer(count));
		}
		
		public void clearBreakDown() {
			breakDown.clear();
		}
		
		@Override
		public boolean equals(Object o) {
			
			// Compares every field except id, so a stored and an unstored record with the same
			// contents are equal; terminal, user and dateCreated on this record must be non-null,
			// while forcedBy may be null on both sides.
			return this == o || o != null && (this.getClass().isInstance(o) || o.getClass().isInstance(this)) &&
				 this.breakDown.equals(((DepositWithdrawal)o).breakDown) && 
				 this.currencyCode.equals(((DepositWithdrawal)o).currencyCode) && 
				 this.terminal.equals(((DepositWithdrawal)o).terminal) && 
				 this.user.equals(((DepositWithdrawal)o).user) && 
				 (this.forcedBy == null && ((DepositWithdrawal)o).forcedBy == null || this.forcedBy != null && ((DepositWithdrawal)o).forcedBy != null && this.forcedBy.equals(((DepositWithdrawal)o).forcedBy)) && 
				 this.reset == ((DepositWithdrawal)o).reset && 
				 this.dateCreated.equals(((DepositWithdrawal)o).dateCreated);
				
		}
		
	}
	
}
