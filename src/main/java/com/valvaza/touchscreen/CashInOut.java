package com.valvaza.touchscreen;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;
import com.valvaza.CashInOutPettyCash;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;

@SuppressWarnings("serial")
public class CashInOut extends com.valvaza.CashInOut implements SettableId, Displayable {

	protected Date 	preCashOutDate 	= null;

	protected Boolean newPaymentsExist		= null;
	protected String newPaymentRemoteId		= null;

	protected Boolean hasUnadjustedTips		= null;
	protected int unadjustedTipsCount		= 0;

	/**
	 * Width of the main report lines; charsPerLineSmall is the width of the petty cash rows.
	 */
	protected int charsPerLine			= 42;
	protected int charsPerLineSmall		= 56;

	/**
	 * Swing components are transient so they are left out when this object is serialized.
	 */
	protected transient JComponent component 	= null;

	protected transient JLabel cashDrawerLbl 	= null;
	protected transient JLabel serverLbl 		= null;

	protected transient JLabel cashInLbl 		= null;
	protected transient JLabel cashOutLbl 		= null;


	protected CashInOut() {
		super();
	}

	public CashInOut(Store store, User user, long batchId) {
		super(store, user, batchId);
	}

	public CashInOut(Store store, User user, long batchId, long id) {
		this(store, user, batchId);
		// The id is assigned directly, so the -1 filter in setId does not apply here.
		this.id 	= id;
	}

	@Override
	public void setId(long id) {
		// An id of -1 is ignored, so an assigned id is never overwritten by that value.
		if (id != -1) this.id = id;
	}

	@Override
	public void setDisabled(Date disabled) {
		// Allow setting disabled null
		if ((disabled != null && this.disabled == null) ||
				(disabled == null && this.disabled != null)) {
			this.disabled = disabled;
			updated = true;
		}
	}

	@Override
	public void setDateUpdated(Date dateUpdated) {
		if (dateUpdated != null) {
			if (this.dateUpdated == null || !this.dateUpdated.equals(dateUpdated)) {
				this.dateUpdated = dateUpdated;
			}
		}
	}

	@Override
	public boolean equals(Object o) {
		return this == o;
	}

	public void resetUpdated() {
		updated = false;
	}

	public Vector<String> getCashDrawerReport(OrderManager orderManager, boolean details) {
		// The whole report is built under the store's cash in/out lock, so the totals, petty cash
		// and breakdowns come from one consistent state.
		synchronized (store.getCashInOutLock()) {
			ResourceBundle resource = ValvaZa.getResourceBundle();
			Vector<String> result = new Vector<String>();
			Hashtable<String, String> payments = getPaymentsHashtable();
			long pettyCashTotal = getPettyCashTotal(currencyCode);
			long interimDepositTotal = getInterimDepositTotal(currencyCode);
			Vector<String> cashInBreakDown = getCashBreakDownString(true);
			Vector<String> cashOutBreakDown = getCashBreakDownString(false);
			Date originalCashInDate = getOriginalCashInDate(store);


			/***************** START BUILDING REPORT HERE ********************/
			result.addElement("--- CASH IN/OUT REPORT ---");
			result.addElement("");
			// The original cash in date takes precedence when known. Without a cash out date, a
			// single unlabeled date line is written.
			if (cashInDate != null && cashOutDate != null) {
				result.addElement("FROM: " + Formatter.formatDate(originalCashInDate == null ? cashInDate : originalCashInDate));
				result.addElement("  TO: " + Formatter.formatDate(cashOutDate));
			} else if (cashInDate != null) {
				result.addElement(Formatter.formatDate(originalCashInDate == null ? cashInDate : originalCashInDate));
			}
			result.addElement("");
			result.addElement(user.getName());
			if (cashDrawer != null) {
				result.addElement(resource.getString("CASH_DRAWER") + ": " + cashDrawer.getName());
			}
			if (cashOutTerminal != null) {
				result.addElement(resource.getString("TERMINAL") + ": " + cashOutTerminal.getName());
			}

			if (cashInBreakDown.size() > 0) {
				result.addElement(Formatter.rpad("", '=', charsPerLine));
				result.addElement("");

				result.addAll(cashInBreakDown);

				result.addElement("");
			}

			// Without details, no separator is written before the payment lines, and getReport is
			// still called with details set to false.
			if (payments.size() > 0) {
				if (details) {
					result.addElement(Formatter.rpad("", '=', charsPerLine));
					result.addElement("");
				}

				getReport(orderManager, payments, result, details, false);

				if (details) result.addElement("");
			}
			// Petty cash sections appear only when the main currency has at least one entry; each
			// sub-list prints its header only once its first matching entry is seen.
			if (pettyCash.get(currencyCode) != null && pettyCash.get(currencyCode).size() > 0)  {
				boolean showHeader = true;
				
				// ****************** INTERIM DEPOSITS ************************
				try {
					// This pass and the next write only to standard output and add nothing to the
					// returned report; an exception is printed and the report build continues.
					Enumeration<CashInOutPettyCash> e = pettyCash.get(currencyCode).elements();

					while (e.hasMoreElements()) {
						CashInOutPettyCash pc = e.nextElement();
						if (pc.isInterimDeposit()) {
							if (showHeader) {
								showHeader = false;
						
								System.out.println("***************** INTERIM DEPOSITS: ********************");
								System.out.println("");
								System.out.println("SERVER                                   DATE     AMOUNT");
								System.out.println("  TYPE: NOTE                                            ");
								System.out.println("--------------------------------------------------------");
							}
									
							// Columns are 22 + 1 + 22 + 1 + 10 = 56 characters, matching
							// charsPerLineSmall.
							System.out.println(
								Formatter.rpad(pc.getUser() == null ? "null" : pc.getUser().getName(), ' ', 22) + " " +
								Formatter.lpad(Formatter.formatDate(pc.getDate()), ' ', 22) + " " +
								Formatter.lpad(Formatter.formatAmount(pc.getAmount()), ' ', 10));
							System.out.println(
								Formatter.rpad(Formatter.trunc("  " + pc.getType() + (pc.getType().length() == 0 ? "" : ": ") +
								pc.getNote(), charsPerLineSmall), ' ', charsPerLineSmall));
							System.out.println("Terminal: " + (pc.getTerminal() == null ? "null" : pc.getTerminal().getName() + " Batch ID: " + pc.getBatchId()));
						}
					}

					if (!showHeader) {
						System.out.println("");
						// The amount is right-aligned in 12 characters, and the whole line is then
						// right-aligned to the row width.
						System.out.println(Formatter.lpad("Total: " +
								Formatter.lpad(Formatter.formatAmount(interimDepositTotal), ' ', 12), ' ', charsPerLineSmall));
						System.out.println("");
						System.out.println("********************************************************");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				showHeader = true;
				try {
					Enumeration<CashInOutPettyCash> e = pettyCash.get(currencyCode).elements();

					while (e.hasMoreElements()) {
						CashInOutPettyCash pc = e.nextElement();
						if (!pc.isInterimDeposit()) {
							if (showHeader) {
								showHeader = false;
						
								System.out.println("********************* PETTY CASH: **********************");
								System.out.println("");
								System.out.println("SERVER                                   DATE     AMOUNT");
								System.out.println("  TYPE: NOTE                                            ");
								System.out.println("--------------------------------------------------------");
							}
									
							System.out.println(
								Formatter.rpad(pc.getUser() == null ? "null" : pc.getUser().getName(), ' ', 22) + " " +
								Formatter.lpad(Formatter.formatDate(pc.getDate()), ' ', 22) + " " +
								Formatter.lpad(Formatter.formatAmount(pc.getAmount()), ' ', 10));
							System.out.println(
								Formatter.rpad(Formatter.trunc("  " + pc.getType() + (pc.getType().length() == 0 ? "" : ": ") +
								pc.getNote(), charsPerLineSmall), ' ', charsPerLineSmall));
							System.out.println("Terminal: " + (pc.getTerminal() == null ? "null" : pc.getTerminal().getName() + " Batch ID: " + pc.getBatchId()));
						}
					}

					if (!showHeader) {
						System.out.println("");
						System.out.println(Formatter.lpad("Total: " +
								Formatter.lpad(Formatter.formatAmount(pettyCashTotal), ' ', 12), ' ', charsPerLineSmall));
						System.out.println("");
						System.out.println("********************************************************");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}


				// Copying into a TreeSet prints the entries in their natural order rather than
				// insertion order; entries that compare as equal appear only once.
				TreeSet<CashInOutPettyCash> treeSet = new TreeSet<CashInOutPettyCash>(pettyCash.get(currencyCode));

				showHeader = true;
				for (CashInOutPettyCash pc : treeSet) {
					if (pc.isInterimDeposit()) {
						if (showHeader) {
							showHeader = false;

							result.addElement(Formatter.rpad("", '=', charsPerLine));
							result.addElement("");
							result.addElement("INTERIM DEPOSITS:");
							result.addElement("");
							result.addElement("SERVER                                   DATE     AMOUNT");
							result.addElement("  NOTE                                                  ");
							result.addElement("--------------------------------------------------------");
						}

						result.addElement(
							Formatter.rpad(pc.getUser().getName(), ' ', 22) + " " +
							Formatter.lpad(Formatter.formatDate(pc.getDate()), ' ', 22) + " " +
							Formatter.lpad(Formatter.formatAmount(pc.getAmount()), ' ', 10));
						result.addElement(
							Formatter.rpad(Formatter.trunc("  " + pc.getType() + (pc.getType().length() == 0 ? "" : ": ") + pc.getNote(), charsPerLineSmall), ' ', charsPerLineSmall));
					}
				}

				if (!showHeader) {
					result.addElement(Formatter.lpad("__________", ' ', charsPerLineSmall));
					result.addElement(Formatter.lpad("Total: " +
							Formatter.lpad(Formatter.formatAmount(interimDepositTotal), ' ', 12), ' ', charsPerLineSmall));
					result.addElement("");
				}

				showHeader = true;
				for (CashInOutPettyCash pc : treeSet) {
					if (!pc.isInterimDeposit()) {
						if (showHeader) {
							showHeader = false;

							result.addElement(Formatter.rpad("", '=', charsPerLine));
							result.addElement("");
							result.addElement("PETTY CASH:");
							result.addElement("");
							result.addElement("SERVER                                   DATE     AMOUNT");
							result.addElement("  TYPE: NOTE                                            ");
							result.addElement("--------------------------------------------------------");
						}

						result.addElement(
							Formatter.rpad(pc.getUser().getName(), ' ', 22) + " " +
							Formatter.lpad(Formatter.formatDate(pc.getDate()), ' ', 22) + " " +
							Formatter.lpad(Formatter.formatAmount(pc.getAmount()), ' ', 10));
						result.addElement(
							Formatter.rpad(Formatter.trunc("  " + pc.getType() + (pc.getType().length() == 0 ? "" : ": ") + pc.getNote(), charsPerLineSmall), ' ', charsPerLineSmall));
					}
				}

				if (!showHeader) {
					result.addElement(Formatter.lpad("__________", ' ', charsPerLineSmall));
					result.addElement(Formatter.lpad("Total: " +
							Formatter.lpad(Formatter.formatAmount(pettyCashTotal), ' ', 12), ' ', charsPerLineSmall));
					result.addElement("");
				}
			}

			// The summary is shown when there are payments or when cashOutCount is non-zero, even
			// if the payments table is empty.
			if (payments.size() > 0 || cashOutCount != 0) {
					result.addElement(Formatter.rpad("", '=', charsPerLine));
					result.addElement("");
					result.addElement(
							Formatter.lpad("Total Order Payments: " +
							Formatter.lpad(Formatter.formatAmount(getCalculatedCashOutAmount() - getCashInAmount() - interimDepositTotal - pettyCashTotal), ' ', 12), ' ', charsPerLine));
					result.addElement(
							Formatter.lpad("Total Interim Deposits: " +
							Formatter.lpad(Formatter.formatAmount(interimDepositTotal), ' ', 12), ' ', charsPerLine));
					result.addElement(
							Formatter.lpad("Total Petty Cash: " +
							Formatter.lpad(Formatter.formatAmount(pettyCashTotal), ' ', 12), ' ', charsPerLine));
					result.addElement(Formatter.lpad("__________", ' ', charsPerLine));
					// Total Activity excludes only the cash in, so it equals the three lines above
					// added together (15000 + 10000 + 5000 = 30000 in the same example).
					result.addElement(
							Formatter.lpad("Total Activity: " +
							Formatter.lpad(Formatter.formatAmount(getCalculatedCashOutAmount() - getCashInAmount()), ' ', 12), ' ', charsPerLine));
					result.addElement("");
			}

			if (cashOutBreakDown != null && cashOutBreakDown.size() > 0) {
				result.addElement(Formatter.rpad("", '=', charsPerLine));
				result.addElement("");

				result.addAll(cashOutBreakDown);

				result.addElement("");
			} else if (payments.size() > 0) {
				result.addElement(Formatter.rpad("", '=', charsPerLine));
				result.addElement("");
				result.addElement(
						Formatter.rpad(resource.getString("CASH_OUT").toUpperCase() + " BREAK DOWN"
								+ (isCashDrawerCashOutPostponed() ? " (" + resource.getString("POSTPONED").toUpperCase() + ")" : "")
								+ ":", ' ', charsPerLine));
				result.addElement("");
				result.addElement(
						Formatter.lpad("Calculated Total: " +
								Formatter.lpad(Formatter.formatAmount(getCalculatedCashOutAmount()), ' ', 12), ' ', charsPerLine));
				result.addElement("");
			}

			// Build foreign currency reports
			if (getForeignCurrencyCodes().size() > 0) {
				for (String code : getForeignCurrencyCodes()) {
					ForeignCurrencyCashOutTotals foreignCurrencyTotals = getForeignCurrencyTotals(code);

					// These totals are reused per foreign currency; the main currency sections
					// have already been written, so overwriting them is harmless here.
					interimDepositTotal = getInterimDepositTotal(code);
					pettyCashTotal = getPettyCashTotal(code);

					result.addElement(Formatter.rpad("", '=', charsPerLine));
					result.addElement("");
					result.addElement(Formatter.rpad("FOREIGN CURRENCY (" + code + "):", ' ', charsPerLine));
					result.addElement("");
					result.addElement(
							Formatter.lpad("Tendered: " +
							Formatter.lpad(Formatter.formatAmount(foreignCurrencyTotals.getCashTendered()), ' ', 12), ' ', charsPerLine));
					result.addElement(
							Formatter.lpad("Total Interim Deposits: " +
							Formatter.lpad(Formatter.formatAmount(interimDepositTotal), ' ', 12), ' ', charsPerLine));
					result.addElement(
							Formatter.lpad("Total Petty Cash: " +
							Formatter.lpad(Formatter.formatAmount(pettyCashTotal), ' ', 12), ' ', charsPerLine));
					result.addElement(Formatter.lpad("__________", ' ', charsPerLine));
					result.addElement(
							Formatter.lpad("Total Activity: " +
							Formatter.lpad(Formatter.formatAmount(foreignCurrencyTotals.getCalculatedCashOutAmount()), ' ', 12), ' ', charsPerLine));
					result.addElement("");

					cashOutBreakDown = getCashOutBreakDownString(code);
					if (cashOutBreakDown != null && cashOutBreakDown.size() > 0) {
						result.addElement(Formatter.rpad("", '=', charsPerLine));
						result.addElement("");

						result.addAll(cashOutBreakDown);

						result.addElement("");
					} else if (payments.size() > 0) {
						result.addElement(Formatter.rpad("", '=', charsPerLine));
						result.addElement("");
						result.addElement(
								Formatter.rpad(resource.getString("CASH_OUT").toUpperCase() + " BREAK DOWN"
										+ (foreignCurrencyTotals.isCashDrawerCashOutPostponed() ? " (" + resource.getString("POSTPONED").toUpperCase() + ")" : "")
										+ ":", ' ', charsPerLine));
						result.addElement("");
						result.addElement(
								Formatter.lpad("Calculated Total: " +
										Formatter.lpad(Formatter.formatAmount(foreignCurrencyTotals.getCalculatedCashOutAmount()), ' ', 12), ' ', charsPerLine));
						result.addElement("");
					}
				}
			}

			result.addElement("");
			result.addElement("");
			result.addElement("------ END OF REPORT ------");

			return result;
		}
	}

	public Vector<String> getCashDrawerRecoverShortageReport() {
		synchronized (store.getCashInOutLock()) {
			ResourceBundle resource = ValvaZa.getResourceBundle();
			Vector<String> result = new Vector<String>();
			Date originalCashInDate = getOriginalCashInDate(store);

			boolean recoveredShortage = false;
			
			
			/***************** START BUILDING REPORT HERE ********************/
			result.addElement("-- CASH IN/OUT REPORT --");
			result.addElement("--- RECOVER SHORTAGE ---");
			result.addElement("");
			if (cashInDate != null && cashOutDate != null) {
				result.addElement("FROM: " + Formatter.formatDate(originalCashInDate == null ? cashInDate : originalCashInDate));
				result.addElement("  TO: " + Formatter.formatDate(cashOutDate));
			} else if (cashInDate != null) {
				result.addElement(Formatter.formatDate(originalCashInDate == null ? cashInDate : originalCashInDate));
			}
			result.addElement("");
			result.addElement(user.getName());
			if (cashDrawer != null) {
				result.addElement(resource.getString("CASH_DRAWER") + ": " + cashDrawer.getName());
			}
			if (cashOutTerminal != null) {
				result.addElement(resource.getString("TERMINAL") + ": " + cashOutTerminal.getName());
			}

			// Only the main currency and the foreign currencies with a non-empty shortage
			// breakdown add a line.
			TreeMap<Long, Integer> breakDown = getCashOutRecoverShortageBreakDown(currencyCode);
			result.addElement("");
			if (!breakDown.isEmpty()) {
					result.addElement(
							Formatter.lpad("Recover Shortage: " +
							Formatter.lpad(Formatter.formatAmount(getBreakDownTotal(breakDown)), ' ', 12), ' ', charsPerLine));
					recoveredShortage = true;
			}

			// Build foreign currency reports
			for (String code : getForeignCurrencyCodes()) {
				breakDown = getCashOutRecoverShortageBreakDown(code);

				if (breakDown != null && !breakDown.isEmpty()) {
					result.addElement(
							Formatter.lpad("Recover Shortage (" + code + "): " +
							Formatter.lpad(Formatter.formatAmount(getBreakDownTotal(breakDown)), ' ', 12), ' ', charsPerLine));
					recoveredShortage = true;
				}
			}
			result.addElement("");
			result.addElement("");
			result.addElement("------ END OF REPORT ------");

			// When no currency recovered a shortage, an empty vector is returned instead of a
			// report containing only headers.
			if (!recoveredShortage) {
				result.clear();
			}
			return result;
		}
	}

}
