/*
 * Extends the shared cash-in/out record with the touchscreen side of a cash out. It builds text
 * reports for a user's or a cash drawer's cash out, prints them on the receipt printer, runs the
 * pre-cash-out step that claims payments and stores totals, and supplies a small panel for lists.
 * The call order is preCashOut, which stamps preCashOutDate and fills totals and adjustments, then
 * cashOut or cashOutForeignCurrency, which pass the stamp to the parent and clear it;
 * undoPreCashOut rolls back an unfinished pre cash out. Report builders recompute the stored
 * totals and print each difference beside the stored figure. Report methods hold the store's
 * cash-in/out lock, and payment scans take each order's read lock.
 */
package com.valvaza.touchscreen;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;
import com.valvaza.CashInOutPettyCash;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import com.d2asystems.util.StringUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import com.d2asystems.device.EpsonT88;
import com.d2asystems.util.Status;
import java.awt.Font;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import info.clearthought.layout.TableLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import javax.swing.JPanel;

/**
 * Two kinds of state live here. The nullable Boolean flags are lazily computed and stay null until
 * a check or preCashOut fills them. The Swing fields are transient, so default serialization
 * leaves them out and getComponent builds them again when first asked.
 */
@SuppressWarnings("serial")
public class CashInOut extends com.valvaza.CashInOut implements SettableId, Displayable {

	/**
	 * Set by preCashOut and non-null only until cashOut, markCashOutTimeBasedTipPool,
	 * deassignCashDrawer or undoPreCashOut clears it. While it is set, isWritable returns false,
	 * and the report code uses it as the period end when no real cash-out date exists yet.
	 */
	protected Date 	preCashOutDate 	= null;

	/**
	 * Three-state flag: null means not yet checked. preCashOut starts it at FALSE and raises it
	 * when a claimed payment reports isNew. isWritable rescans while the record is cashed out and
	 * the flag is null or TRUE.
	 */
	protected Boolean newPaymentsExist		= null;
	/**
	 * Remote id of the first new payment that checkForNewPayments met. It stays null when no new
	 * payment was found or when no check has run since the last reset.
	 */
	protected String newPaymentRemoteId		= null;

	/**
	 * Null until checked. hasUnadjustedTips and getUnadjustedTipsCount fill it lazily through
	 * checkForUnadjustedTips, while preCashOut and undoPreCashOut set it directly to FALSE before
	 * their own work.
	 */
	protected Boolean hasUnadjustedTips		= null;
	/**
	 * Count paired with hasUnadjustedTips. It is reset to zero each time the flag is recomputed,
	 * so it never carries counts over from an earlier scan.
	 */
	protected int unadjustedTipsCount		= 0;

	/**
	 * Width of the main report lines. Separators, totals and right-aligned amounts are padded to
	 * it. The print methods also pass 42 as the printer line width.
	 */
	protected int charsPerLine			= 42;
	/**
	 * Width of the wider tables: payment details, petty cash, the non-cash summary and the tip
	 * pool listing. Their fixed columns add up to 56, for example 10+1+10+1+13+1+9+1+9+1 in a
	 * payment detail row.
	 */
	protected int charsPerLineSmall		= 56;

	/**
	 * Panel built once by getComponent and reused. Because it is transient it is dropped on
	 * serialization, and the next getComponent call builds a fresh panel.
	 */
	protected transient JComponent component 	= null;

	/**
	 * Created together with component, so they are non-null whenever component is. getComponent
	 * rewrites their text on every call.
	 */
	protected transient JLabel cashDrawerLbl 	= null;
	protected transient JLabel serverLbl 		= null;

	/**
	 * Smaller-font labels for the cash-in and cash-out dates, placed in the bottom row of the
	 * panel.
	 */
	protected transient JLabel cashInLbl 		= null;
	protected transient JLabel cashOutLbl 		= null;


	/**
	 * Protected no-argument constructor. Every field keeps the parent's or the declared defaults.
	 */
	protected CashInOut() {
		super();
	}

	/**
	 * Builds a record for the given store, user and batch. The id keeps the parent's default until
	 * setId or the four-argument constructor sets it.
	 */
	public CashInOut(Store store, User user, long batchId) {
		super(store, user, batchId);
	}

	/**
	 * Same as the three-argument form, but it also writes the id field directly, so the -1 check
	 * in setId does not apply here.
	 */
	public CashInOut(Store store, User user, long batchId, long id) {
		this(store, user, batchId);
		this.id 	= id;
	}

	/**
	 * Ignores -1, so a caller passing -1 keeps the current id. Any other value replaces it,
	 * including 0 or other negative numbers such as -2.
	 */
	@Override
	public void setId(long id) {
		if (id != -1) this.id = id;
	}

	/**
	 * Acts only when the null-ness of the date flips. Null to a date disables and a date to null
	 * enables, and both raise the updated flag. Replacing one non-null date with another is
	 * ignored and leaves updated unchanged.
	 */
	@Override
	public void setDisabled(Date disabled) {
		// Allow setting disabled null
		if ((disabled != null && this.disabled == null) ||
				(disabled == null && this.disabled != null)) {
			this.disabled = disabled;
			updated = true;
		}
	}

	/**
	 * Null is ignored and an equal date is skipped, so the last stored timestamp stays. Unlike
	 * setDisabled, this setter never raises the updated flag.
	 */
	@Override
	public void setDateUpdated(Date dateUpdated) {
		if (dateUpdated != null) {
			if (this.dateUpdated == null || !this.dateUpdated.equals(dateUpdated)) {
				this.dateUpdated = dateUpdated;
			}
		}
	}

	/**
	 * Identity only: two records with the same id are still unequal. The loops in preCashOut and
	 * reCashOutTimeBasedTipPool skip the current record with the same test, c != this.
	 */
	@Override
	public boolean equals(Object o) {
		return this == o;
	}

	/**
	 * Clears the flag that setDisabled raises, so the next change in disabled state can be
	 * detected again.
	 */
	public void resetUpdated() {
		updated = false;
	}

	/**
	 * Lines come in this order: a header with period, user, drawer and terminal; the cash-in break
	 * down; payments; interim deposits and petty cash; totals; the cash-out break down; and a
	 * summary per foreign currency. The details flag decides whether payment rows appear and are
	 * framed by separators. The store's cash-in/out lock is held throughout, so all values are
	 * read from one state.
	 */
	public Vector<String> getCashDrawerReport(OrderManager orderManager, boolean details) {
		synchronized (store.getCashInOutLock()) {
			ResourceBundle resource = ValvaZa.getResourceBundle();
			Vector<String> result = new Vector<String>();
			// Claimed payments keyed by payment remote id. The value is the order remote id, as
			// checkForNewPayments reads it.
			Hashtable<String, String> payments = getPaymentsHashtable();
			// Home-currency amounts only. The foreign-currency section near the end reassigns
			// these locals for each code.
			long pettyCashTotal = getPettyCashTotal(currencyCode);
			long interimDepositTotal = getInterimDepositTotal(currencyCode);
			// Both break downs are built before any line is written. The cash-out one is empty
			// while cashOutCount is zero.
			Vector<String> cashInBreakDown = getCashBreakDownString(true);
			Vector<String> cashOutBreakDown = getCashBreakDownString(false);
			// Date the drawer was first cashed in, as the store reports it. When it is null the
			// header falls back to this record's cashInDate.
			Date originalCashInDate = getOriginalCashInDate(store);


			/***************** START BUILDING REPORT HERE ********************/
			result.addElement("--- CASH IN/OUT REPORT ---");
			result.addElement("");
			// With both dates a FROM/TO pair is printed; with only a cash-in date, a single date;
			// with neither, no date line at all.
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

			// getCashBreakDownString always returns at least its title and total for a cash in, so
			// this section is always present.
			if (cashInBreakDown.size() > 0) {
				result.addElement(Formatter.rpad("", '=', charsPerLine));
				result.addElement("");

				result.addAll(cashInBreakDown);

				result.addElement("");
			}

			// With details false, getReport is called with showPayments and showSales both false.
			// Its indirect tip guide then returns early, so nothing is appended and only the
			// surrounding blank lines are skipped.
			if (payments.size() > 0) {
				if (details) {
					result.addElement(Formatter.rpad("", '=', charsPerLine));
					result.addElement("");
				}

				getReport(orderManager, payments, result, details, false);

				if (details) result.addElement("");
			}
			// Interim deposits and petty cash share one list per currency. isInterimDeposit picks
			// the section for each entry.
			if (pettyCash.get(currencyCode) != null && pettyCash.get(currencyCode).size() > 0)  {
				boolean showHeader = true;
				
				// ****************** INTERIM DEPOSITS ************************
				try {
					// Writes the interim deposit listing to standard output, not to the report.
					// Any exception is printed and swallowed, so the report still builds.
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
									
							// Columns are 22 + 1 + 22 + 1 + 10 wide. A missing user or terminal
							// prints the text null instead of stopping the listing.
							System.out.println(
								Formatter.rpad(pc.getUser() == null ? "null" : pc.getUser().getName(), ' ', 22) + " " +
								Formatter.lpad(Formatter.formatDate(pc.getDate()), ' ', 22) + " " +
								Formatter.lpad(Formatter.formatAmount(pc.getAmount()), ' ', 10));
							// Type and note share one line, and an empty type drops the colon:
							// type empty with note x gives two spaces and x. The text is cut to 56
							// and then padded to 56.
							System.out.println(
								Formatter.rpad(Formatter.trunc("  " + pc.getType() + (pc.getType().length() == 0 ? "" : ": ") +
								pc.getNote(), charsPerLineSmall), ' ', charsPerLineSmall));
							System.out.println("Terminal: " + (pc.getTerminal() == null ? "null" : pc.getTerminal().getName() + " Batch ID: " + pc.getBatchId()));
						}
					}

					if (!showHeader) {
						System.out.println("");
						System.out.println(Formatter.lpad("Total: " +
								Formatter.lpad(Formatter.formatAmount(interimDepositTotal), ' ', 12), ' ', charsPerLineSmall));
						System.out.println("");
						System.out.println("********************************************************");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Second console pass over the same list, this time for entries that are not
				// interim deposits.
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


				// The TreeSet sorts entries by their natural order and keeps one of any entries
				// that compare equal. The report sections below follow this order, while the
				// console passes above follow the list order.
				TreeSet<CashInOutPettyCash> treeSet = new TreeSet<CashInOutPettyCash>(pettyCash.get(currencyCode));

				showHeader = true;
				// Interim deposits come first. The header lines are added once, before the first
				// matching entry, tracked by showHeader.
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

						// Unlike the console pass, this line reads the user's name directly, so
						// each interim deposit listed here needs a user.
						result.addElement(
							Formatter.rpad(pc.getUser().getName(), ' ', 22) + " " +
							Formatter.lpad(Formatter.formatDate(pc.getDate()), ' ', 22) + " " +
							Formatter.lpad(Formatter.formatAmount(pc.getAmount()), ' ', 10));
						result.addElement(
							Formatter.rpad(Formatter.trunc("  " + pc.getType() + (pc.getType().length() == 0 ? "" : ": ") + pc.getNote(), charsPerLineSmall), ' ', charsPerLineSmall));
					}
				}

				// showHeader is false only if at least one entry was written, so the total line
				// follows. With no matching entry the whole section is left out.
				if (!showHeader) {
					result.addElement(Formatter.lpad("__________", ' ', charsPerLineSmall));
					result.addElement(Formatter.lpad("Total: " +
							Formatter.lpad(Formatter.formatAmount(interimDepositTotal), ' ', 12), ' ', charsPerLineSmall));
					result.addElement("");
				}

				// Same pass for petty cash entries, closed by the petty cash total.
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

			// Totals appear when there are payments or the drawer was counted. Order payments are
			// backed out of the calculated amount: calculated 63000, cash in 10000, interim 2000
			// and petty cash 1000 give 50000 for orders and 53000 total activity. preCashOut adds
			// the same three amounts for drawer records.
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
					result.addElement(
							Formatter.lpad("Total Activity: " +
							Formatter.lpad(Formatter.formatAmount(getCalculatedCashOutAmount() - getCashInAmount()), ' ', 12), ' ', charsPerLine));
					result.addElement("");
			}

			// A counted cash out shows its break down. If nothing was counted but payments exist,
			// only the calculated total is shown, with a postponed mark when the drawer cash out
			// is postponed.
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
				// Each foreign currency gets tendered, interim, petty cash and activity lines. The
				// reused locals hold that currency's values from here on.
				for (String code : getForeignCurrencyCodes()) {
					ForeignCurrencyCashOutTotals foreignCurrencyTotals = getForeignCurrencyTotals(code);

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

					// Counted break down for this currency. Without one, the calculated total is
					// shown instead, as for the home currency.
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

	/**
	 * Reports only cash put back against a shortage, one line per currency. If no currency has a
	 * recovery break down, the list is cleared, and printCashDrawerRecoverShortageReport then
	 * prints nothing because it checks for an empty list.
	 */
	public Vector<String> getCashDrawerRecoverShortageReport() {
		synchronized (store.getCashInOutLock()) {
			ResourceBundle resource = ValvaZa.getResourceBundle();
			Vector<String> result = new Vector<String>();
			Date originalCashInDate = getOriginalCashInDate(store);

			// Set when any currency has a non-empty recovery break down. At the end it decides
			// whether the built lines are kept or cleared.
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

			// Map of denomination to count for the cash put back. getBreakDownTotal sums it for
			// the printed amount.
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
				// Same recovery line for each foreign currency, labelled with its code.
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

			// Without any recovery the header alone would be misleading, so the caller receives an
			// empty list.
			if (!recoveredShortage) {
				result.clear();
			}
			return result;
		}
	}

  /**
   * Builds the cash-out report lines, covering the cash, non-cash, discount,
   * delivery and dues sections.
   */
  public Vector<String> getReport(OrderManager orderManager, boolean details) {
    // Holds the store's cash-in/out lock for the whole build, so the stored and the recomputed
    // totals come from the same state.
    synchronized (store.getCashInOutLock()) {
      ResourceBundle resource = ValvaZa.getResourceBundle();
      Vector<String> result = new Vector<>();

      Hashtable<String, String> payments = getPaymentsHashtable();
      // Recomputes totals to compare with those stored at cash out. In selection-creator mode the
      // recomputation needs a cash-out date, and the zero totals are used before one exists.
      // Otherwise calculateTotals runs over this record's payments.
      CalculatedCashInOutTotals calcT = gratuityAndTipBySelectionCreator ? cashOutDate == null ? ZERO_CALCULATED_TOTALS : calculateSelectionCreatorTotals(orderManager, cashOutDate) : calculateTotals(orderManager);
      CashInOutTotals t = calcT.cashInOutTotals;
      TreeMap<String, ForeignCurrencyCashOutTotals> foreignCurrencyT = calcT.foreignCurrencyTotals;
      // Recomputed minus stored, per field. A stored cash tip of 1000 recomputed as 1300 gives
      // 300, printed as (+300) beside the stored figure.
      CashInOutTotals diff = t.minus(gratuityAndTipBySelectionCreator ? selectionCreatorTotals : totals);
      // True only when the record is cashed out and the recomputed totals differ from the stored
      // ones, or when the foreign-currency totals differ. The difference columns below print only
      // while it is true.
      boolean totalsChanged = (cashOutDate != null && (gratuityAndTipBySelectionCreator ? !selectionCreatorTotals.equals(t) : !totals.equals(t))) || !foreignCurrencyT.equals(foreignCurrencyTotals);
      // Boolean.parseBoolean returns true only for the text true in any case, so a missing or
      // other value counts as false.
      boolean payOutNonCashTips = Boolean.parseBoolean(store.getParam("PAY_OUT_NON_CASH_TIPS"));
      boolean payOutDeliveryCharges = Boolean.parseBoolean(store.getParam("PAY_OUT_DELIVERY_CHARGES"));

      // With a tip pool, tips and gratuities come from the pool. The user's tip and gratuity
      // fields are zeroed, the pool's subtotals are zeroed, and the two are added, so subtotals
      // stay the user's own. The difference and the change flag are then recomputed from the
      // merged totals, here from the main totals only.
      if (tipPoolRemoteId != null && tipPoolRemoteId.length() > 0) {
        CalculatedCashInOutTotals calcTipPoolTotals = cashOutDate == null ? ZERO_CALCULATED_TOTALS : calculateTipPoolTotals(orderManager, cashOutDate);
        CashInOutTotals calculatedTipPoolTotals = calcTipPoolTotals.cashInOutTotals;
        CashInOutTotals.resetTipAndGratuity(t);
        CashInOutTotals.resetSubTotals(calculatedTipPoolTotals);
        t = t.plus(calculatedTipPoolTotals);
        diff = t.minus(gratuityAndTipBySelectionCreator ? selectionCreatorTotals : totals);
        totalsChanged = cashOutDate != null && (gratuityAndTipBySelectionCreator ? !selectionCreatorTotals.equals(t) : !totals.equals(t));
      }

      result.addElement("--- CASH OUT REPORT ---");
      result.addElement("");
      if (cashOutDate != null)
        result.addElement(Formatter.formatDate(cashOutDate));
      result.addElement("");
      result.addElement(user.getName());
      if (cashDrawer != null)
        result.addElement(resource.getString("CASH_DRAWER") + ": " + cashDrawer.getName());
      if (cashOutTerminal != null)
        result.addElement(resource.getString("TERMINAL") + ": " + cashOutTerminal.getName());
      if (tipPoolRemoteId != null && tipPoolRemoteId.length() > 0)
        result.addElement(resource.getString("TIP_POOL") + ": " + getTipPoolName());
      result.addElement("");

      // Banner shown when the recomputed totals no longer match those stored at cash out.
      if (totalsChanged) {
        result.addElement("*********************************************");
        result.addElement("*** PAYMENTS WERE MODIFIED AFTER CASH OUT ***");
        result.addElement("*********************************************");
        result.addElement("");
      }

      // The banner follows hasAdjustments. preCashOut builds the adjustment totals from the user's
      // other cash-in/outs.
      if (hasAdjustments()) {
        result.addElement("*********************************************");
        result.addElement("***  CASH OUT CONTAINS ADJUSTMENT(S) OF   ***");
        result.addElement("***  PAYMENTS FROM PREVIOUS CASH OUT(S)   ***");
        result.addElement("*********************************************");
        result.addElement("");
      }

      // Selection-creator mode builds the payment section even without claimed payments, because
      // in that mode getReport finds payments through the orders.
      if (payments.size() > 0 || gratuityAndTipBySelectionCreator) {

        result.addElement(Formatter.rpad("", '=', charsPerLine));
        result.addElement("");
        // Payment rows depend on details, and the sales section on the CASH_OUT_USER_SHOW_SALES
        // parameter.
        getReport(orderManager, payments, result, details, Boolean.parseBoolean(store.getParam("CASH_OUT_USER_SHOW_SALES")));

        // && binds tighter than ||, so the summary shows when the parameter is true and payments
        // exist, or always in selection-creator mode.
        if (Boolean.parseBoolean(store.getParam("CASH_OUT_USER_SHOW_NON_CASH_PAYMENT_SUMMARY")) && payments.size() > 0 || gratuityAndTipBySelectionCreator) {

          // show non-cash payment summary
          result.addElement(Formatter.rpad("", '=', charsPerLine));
          result.addElement("");
          getPaymentTotalsReport(orderManager, payments, result);
        }
      }

      // Before cash out, the pre-cash-out stamp serves as the end date of the tip pool period.
      getTipPoolReport(orderManager, cashOutDate == null ? preCashOutDate : cashOutDate, result);

      result.addElement(Formatter.rpad("", '=', charsPerLine));
      result.addElement("");
      result.addElement("CASH OUT TOTALS:");
      result.addElement("");
      result.addElement(Formatter.rpad("", '-', charsPerLine));
      result.addElement("CASH:");

      // Each line is a 16-character label, an optional 12-wide difference, and the amount padded
      // to the rest of the line. With charsPerLine 42 the amount gets width 26, or 14 after a
      // difference.
      String line = "Sub Total:      ";
      long d;
      if (totalsChanged && diff.getCashSubTotal() != 0) {
        d = diff.getCashSubTotal();
        // A positive difference gets a plus sign inside the bracket. A negative one gets only the
        // bracket, and its sign comes from formatAmount.
        line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 12);
      }
      // The width is measured after the optional difference was appended, so the amount always
      // ends at the same column.
      line += Formatter.lpad(Formatter.formatAmount(getCashSubTotal()), ' ', charsPerLine - line.length());
      result.addElement(line);

      line = "Gratuity:       ";
      if (totalsChanged && diff.getCashGratuity() != 0) {
        d = diff.getCashGratuity();
        line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 12);
      }
      line += Formatter.lpad(Formatter.formatAmount(getCashGratuity()), ' ', charsPerLine - line.length());
      result.addElement(line);

      // In-drawer lines appear only when there is an amount now or a change in it. The label is
      // split over two lines to fit the 16-character label column.
      if (getCashGratuityInCashDrawer() != 0 || totalsChanged && diff.getCashGratuityInCashDrawer() != 0) {
        line = Formatter.rpad("Gratuity In     ", ' ', charsPerLine);
        result.addElement(line);
        line = "Cash Drawer:    ";
        if (totalsChanged && diff.getCashGratuityInCashDrawer() != 0) {
          d = diff.getCashGratuityInCashDrawer();
          line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 12);
        }
        line += Formatter.lpad(Formatter.formatAmount(getCashGratuityInCashDrawer()), ' ', charsPerLine - line.length());
        result.addElement(line);
      }

      line = "Tip:            ";
      if (totalsChanged && diff.getCashTip() != 0) {
        d = diff.getCashTip();
        line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 12);
      }
      line += Formatter.lpad(Formatter.formatAmount(getCashTip()), ' ', charsPerLine - line.length());
      result.addElement(line);

      if (getCashTipInCashDrawer() != 0 || totalsChanged && diff.getCashTipInCashDrawer() != 0) {
        line = Formatter.rpad("Tip In          ", ' ', charsPerLine);
        result.addElement(line);
        line = "Cash Drawer:    ";
        if (totalsChanged && diff.getCashTipInCashDrawer() != 0) {
          d = diff.getCashTipInCashDrawer();
          line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 12);
        }
        line += Formatter.lpad(Formatter.formatAmount(getCashTipInCashDrawer()), ' ', charsPerLine - line.length());
        result.addElement(line);
      }

      // The total's difference sums all five cash fields shown above, including the in-drawer
      // ones.
      line = "Total:          ";
      if (totalsChanged) {
        d = diff.getCashSubTotal() + diff.getCashGratuity() + diff.getCashGratuityInCashDrawer() + diff.getCashTip() + diff.getCashTipInCashDrawer();
        if (d != 0)
          line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 12);
      }
      line += Formatter.lpad(Formatter.formatAmount(getCashTotal()), ' ', charsPerLine - line.length());
      result.addElement(line);

      result.addElement("");
      // Cash tips and gratuities together, including the parts left in the drawer.
      line = "Gratuity + Tip: ";
      if (totalsChanged) {
        d = diff.getCashGratuity() + diff.getCashGratuityInCashDrawer() + diff.getCashTip() + diff.getCashTipInCashDrawer();
        if (d != 0)
          line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 12);
      }
      line += Formatter.lpad(Formatter.formatAmount(getCashGratuity() + getCashGratuityInCashDrawer() + getCashTip() + getCashTipInCashDrawer()), ' ', charsPerLine - line.length());
      result.addElement(line);
      result.addElement("");

      result.addElement(Formatter.rpad("", '-', charsPerLine));
      // Non-cash block with the same layout but three fields and no in-drawer split.
      result.addElement("NON CASH:");

      line = "Sub Total:      ";
      if (totalsChanged && diff.getNonCashSubTotal() != 0) {
        d = diff.getNonCashSubTotal();
        line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 12);
      }
      line += Formatter.lpad(Formatter.formatAmount(getNonCashSubTotal()), ' ', charsPerLine - line.length());
      result.addElement(line);

      line = "Gratuity:       ";
      if (totalsChanged && diff.getNonCashGratuity() != 0) {
        d = diff.getNonCashGratuity();
        line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 12);
      }
      line += Formatter.lpad(Formatter.formatAmount(getNonCashGratuity()), ' ', charsPerLine - line.length());
      result.addElement(line);

      line = "Tip:            ";
      if (totalsChanged && diff.getNonCashTip() != 0) {
        d = diff.getNonCashTip();
        line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 12);
      }
      line += Formatter.lpad(Formatter.formatAmount(getNonCashTip()), ' ', charsPerLine - line.length());
      result.addElement(line);

      line = "Total:          ";
      if (totalsChanged) {
        d = diff.getNonCashSubTotal() + diff.getNonCashGratuity() + diff.getNonCashTip();
        if (d != 0)
          line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 12);
      }
      line += Formatter.lpad(Formatter.formatAmount(getNonCashTotal()), ' ', charsPerLine - line.length());
      result.addElement(line);

      result.addElement("");
      line = "Gratuity + Tip: ";
      if (totalsChanged) {
        d = diff.getNonCashGratuity() + diff.getNonCashTip();
        if (d != 0)
          line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 12);
      }
      line += Formatter.lpad(Formatter.formatAmount(getNonCashGratuity() + getNonCashTip()), ' ', charsPerLine - line.length());
      result.addElement(line);
      result.addElement("");

      // Grand tip and gratuity line across cash and non-cash payments.
      result.addElement(Formatter.rpad("", '-', charsPerLine));
      result.addElement(Formatter.rpad("Total", ' ', charsPerLine));

      line = "Gratuity + Tip: ";
      if (totalsChanged) {
        d = diff.getNonCashGratuity() + diff.getNonCashTip() + diff.getCashGratuity() + diff.getCashGratuityInCashDrawer() + diff.getCashTip() + diff.getCashTipInCashDrawer();
        if (d != 0)
          line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 12);
      }
      line += Formatter.lpad(Formatter.formatAmount(getNonCashGratuity() + getNonCashTip() + getCashGratuity() + getCashGratuityInCashDrawer() + getCashTip() + getCashTipInCashDrawer()), ' ', charsPerLine - line.length());
      result.addElement(line);
      // Card fee lines appear only for rates that are set. The label carries the rate, and the
      // difference column here is 10 wide instead of 12.
      if (getCreditCardDiscountRate() != 0) {
        line = "CC Disc. (" + Formatter.formatPercentage(getCreditCardDiscountRate()) + "%): ";
        if (totalsChanged) {
          d = diff.getCreditDiscountAmount() + diff.getExtCreditDiscountAmount();
          if (d != 0)
            line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 10);
        }
        line += Formatter.lpad(Formatter.formatAmount(getCreditDiscountAmount() + getExtCreditDiscountAmount()), ' ', charsPerLine - line.length());
        result.addElement(line);
      }
      if (getOnlineCreditCardDiscountRate() != 0) {
        line = Formatter.rpad("Online", ' ', charsPerLine);
        result.addElement(line);
        line = "CC Disc. (" + Formatter.formatPercentage(getOnlineCreditCardDiscountRate()) + "%): ";
        if (totalsChanged) {
          d = diff.getOnlineCreditDiscountAmount();
          if (d != 0)
            line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 10);
        }
        line += Formatter.lpad(Formatter.formatAmount(getOnlineCreditDiscountAmount()), ' ', charsPerLine - line.length());
        result.addElement(line);
      }
      if (getDebitCardDiscountRate() != 0) {
        line = "DC Disc. (" + Formatter.formatPercentage(getDebitCardDiscountRate()) + "%): ";
        if (totalsChanged) {
          d = diff.getDebitDiscountAmount() + diff.getExtDebitDiscountAmount();
          if (d != 0)
            line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 10);
        }
        line += Formatter.lpad(Formatter.formatAmount(getDebitDiscountAmount() + getExtDebitDiscountAmount()), ' ', charsPerLine - line.length());
        result.addElement(line);
      }
      // Net line: all tips and gratuities minus all five card discount amounts. For example, 5000
      // in tips and gratuities with 150 in discounts prints 4850.
      if (getCreditCardDiscountRate() != 0 || getOnlineCreditCardDiscountRate() != 0 || getDebitCardDiscountRate() != 0) {
        result.addElement("");
        result.addElement(Formatter.rpad("Net", ' ', charsPerLine));
        line = "Gratuity + Tip: ";
        if (totalsChanged) {
          // The difference uses the same formula on the diff values, so its sign follows whether
          // the net grew or shrank.
          d = diff.getNonCashGratuity() + diff.getNonCashTip() + diff.getCashGratuity() + diff.getCashGratuityInCashDrawer() + diff.getCashTip() + diff.getCashTipInCashDrawer() -
              (diff.getCreditDiscountAmount() + diff.getExtCreditDiscountAmount() + diff.getOnlineCreditDiscountAmount() + diff.getDebitDiscountAmount() + diff.getExtDebitDiscountAmount());
          if (d != 0)
            line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 12);
        }
        line += Formatter.lpad(Formatter.formatAmount(getNonCashGratuity() + getNonCashTip() + getCashGratuity() + getCashGratuityInCashDrawer() + getCashTip() + getCashTipInCashDrawer() - (getCreditDiscountAmount() + getExtCreditDiscountAmount() + getOnlineCreditDiscountAmount() + getDebitDiscountAmount() + getExtDebitDiscountAmount())), ' ', charsPerLine - line.length());
        result.addElement(line);
      }
      // The line shows when there are delivery charges now or a recomputed change. The bracket
      // itself still needs totalsChanged.
      if (getDeliveryCharges() != 0 || diff.getDeliveryCharges() != 0) {
        line = "Delivery Charges: ";
        if (totalsChanged) {
          d = diff.getDeliveryCharges();
          if (d != 0)
            line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 10);
        }
        line += Formatter.lpad(Formatter.formatAmount(getDeliveryCharges()), ' ', charsPerLine - line.length());
        result.addElement(line);
      }

      result.addElement(Formatter.rpad("", '=', charsPerLine));
      result.addElement("");
      result.addElement("DUES:");
      result.addElement("");

      // The tip pool cash line shows when ALLOW_CASH_TIP is not true and either this record is in
      // a tip pool, or the user has tip-pool cash-in/outs and there is cash gratuity or tip now or
      // as a change. The same test decides below whether that amount comes off the due.
      if ((tipPoolRemoteId != null && tipPoolRemoteId.length() > 0 || store.getTipPoolCashInOut(user).size() > 0 && (diff.getCashGratuity() + diff.getCashTip() != 0 || getCashGratuity() + getCashTip() != 0)) && !Boolean.parseBoolean(store.getParam("ALLOW_CASH_TIP"))) {
        line = "Tip Pool Cash:  ";
        if (totalsChanged) {
          d = diff.getCashGratuity() + diff.getCashTip();
          if (d != 0)
            line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 12);
        }
        line += Formatter.lpad(Formatter.formatAmount(getCashGratuity() + getCashTip()), ' ', charsPerLine - line.length());
        result.addElement(line);
      }

      // The difference is built from the diff: cash subtotal, minus net non-cash tips when
      // PAY_OUT_NON_CASH_TIPS is true, minus delivery charges when PAY_OUT_DELIVERY_CHARGES is
      // true.
      line = "Net Cash Due:   ";
      if (totalsChanged) {
        d = diff.getCashSubTotal();
        // Net non-cash tips are non-cash gratuity and tip minus all five card discount amounts.
        // Without the parameter, nothing is subtracted.
        d -= payOutNonCashTips ? diff.getNonCashGratuity() + diff.getNonCashTip() - (diff.getCreditDiscountAmount() + diff.getExtCreditDiscountAmount() + diff.getOnlineCreditDiscountAmount() + diff.getDebitDiscountAmount() + diff.getExtDebitDiscountAmount()) : 0;
        d -= payOutDeliveryCharges ? diff.getDeliveryCharges() : 0;
        if (d != 0)
          line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 12);
      }
      line += Formatter.lpad(Formatter.formatAmount(getCashDue(payOutNonCashTips, payOutDeliveryCharges)), ' ', charsPerLine - line.length());
      result.addElement(line);

      result.addElement("");

      // When the tip pool cash line applies, cash gratuity and tip are subtracted from the due. A
      // due of 8000 with 3000 in cash gratuity and tip becomes 5000.
      long due = getCashDue(payOutNonCashTips, payOutDeliveryCharges);
      if ((tipPoolRemoteId != null && tipPoolRemoteId.length() > 0 || store.getTipPoolCashInOut(user).size() > 0 && (diff.getCashGratuity() + diff.getCashTip() != 0 || getCashGratuity() + getCashTip() != 0)) && !Boolean.parseBoolean(store.getParam("ALLOW_CASH_TIP")))
        due -= getCashGratuity() + getCashTip();

      // The sign picks the side: positive is owed to the store, zero or negative to the employee.
      // The amount prints without sign, so a due of -1200 reads Due to EMPLOYEE 1200.
      if (due <= 0)
        line = "Due to EMPLOYEE: ";
      else
        line = "Due to STORE:    ";
      if (totalsChanged) {
        // Same rules applied to the diff values. The column is 11 wide because this label is 17
        // characters long.
        d = diff.getCashSubTotal() - (payOutNonCashTips ? diff.getNonCashGratuity() + diff.getNonCashTip() - (diff.getCreditDiscountAmount() + diff.getExtCreditDiscountAmount() + diff.getOnlineCreditDiscountAmount() + diff.getDebitDiscountAmount() + diff.getExtDebitDiscountAmount()) : 0) - (payOutDeliveryCharges ? diff.getDeliveryCharges() : 0);
        if ((tipPoolRemoteId != null && tipPoolRemoteId.length() > 0 || store.getTipPoolCashInOut(user).size() > 0 && (diff.getCashGratuity() + diff.getCashTip() != 0 || getCashGratuity() + getCashTip() != 0)) && !Boolean.parseBoolean(store.getParam("ALLOW_CASH_TIP")))
          d -= diff.getCashGratuity() + diff.getCashTip();

        if (d != 0)
          line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 11);
      }
      line += Formatter.lpad(Formatter.formatAmount(Math.abs(due)), ' ', charsPerLine - line.length());
      result.addElement(line);

      // For each foreign code, the due is the cash tendered stored for it. Missing recomputed
      // totals count as zero, so the difference can still be formed.
      for (String code : getForeignCurrencyCodes()) {
        ForeignCurrencyCashOutTotals foreignCurrencyTotals = getForeignCurrencyTotals(code);
        ForeignCurrencyCashOutTotals calcFct = foreignCurrencyT.get(code);
        if (calcFct == null)
          calcFct = ZERO_FOREIGN_CURRENCY_TOTALS;
        ForeignCurrencyCashOutTotals foreignCurrencyDiff = calcFct.minus(foreignCurrencyTotals);
        // No stored totals for the code gives a due of 0, which prints on the employee side.
        due = foreignCurrencyTotals == null ? 0 : foreignCurrencyTotals.getCashTendered();
        if (due <= 0)
          line = "Due to EMPL (" + code + "):  ";
        else
          line = "Due to STORE (" + code + "): ";
        if (totalsChanged) {
          // The difference column is 8 wide here because the currency code lengthens the label.
          d = foreignCurrencyDiff == null ? 0 : foreignCurrencyDiff.getCashTendered();
          if (d != 0)
            line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 8);
        }
        line += Formatter.lpad(Formatter.formatAmount(due), ' ', charsPerLine - line.length());
        result.addElement(line);
      }

      result.addElement(Formatter.rpad("", '=', charsPerLine));
      // Footer text from the store is wrapped to the line width and followed by a signature line
      // of underscores. Without a footer, both are left out.
      String footer = store.getParam("CASH_OUT_USER_FOOTER");
      if (footer != null && footer.length() > 0) {
        result.addElement("");
        result.addElement("");
        result.addAll(Formatter.wrap(footer, charsPerLine));
        result.addElement("");
        result.addElement("");
        result.addElement(Formatter.rpad(resource.getString("SIGNATURE") + ": ", '_', charsPerLine));
      }
      result.addElement("");
      result.addElement("");
      result.addElement("------ END OF REPORT ------");

      return result;
    }
  }

    /**
     * Groups the non-cash payments by type and card type and writes a summary table of counts and amounts.
     */
    protected void getPaymentTotalsReport(OrderManager orderManager,
                                          Hashtable<String, String> payments,
                                          Vector<String> result) {
        // Counts only payments that are not void and not of type 1. If the order belongs to this
        // user, a payment counts when payments go by order creator or the user created it. If the
        // order has another owner or none, it counts only when payments go by payment creator and
        // the user created it.
        String locale = ValvaZa.getResourceBundleLocale();

        // Payment type label, then card type label, then payments. TreeMap keys keep both levels
        // sorted by label text.
        TreeMap<String, TreeMap<String, Vector<Payment>>> treeMap = new TreeMap<String, TreeMap<String, Vector<Payment>>>();
        // Labels of types 2, 8, 14, 3 and 9 in the current locale. A type whose label matches one
        // of these gets a count header and indented card-type rows.
        String creditCardType = Payment.getLabel(2, locale);
        String extCreditCardType = Payment.getLabel(8, locale);
        String onlineCreditCardType = Payment.getLabel(14, locale);
        String debitCardType = Payment.getLabel(3, locale);
        String extDebitCardType = Payment.getLabel(9, locale);

        result.addElement("NON CASH PAYMENT SUMMARY:");
        result.addElement("");
        result.addElement("TYPE                  #  SUB TOTAL   GRATUITY        TIP");
        result.addElement("--------------------------------------------------------");

        Payment payment;
        for (Enumeration e = payments.keys(); e.hasMoreElements();) {
            String remoteId = (String)e.nextElement();
            // The result is used without a null check, so each claimed id must resolve to a
            // payment.
            payment = orderManager.getPayment(remoteId);

            boolean process = true;
            if (!payment.isVoid() && payment.getType() != 1) {
                if (payment.getOrder().getOwner() != null && payment.getOrder().getOwner().equals(user)) {
                    if (!paymentsByOrderCreator && !payment.getCreatedBy().equals(user)) {
                        process = false;
                    }
                } else {
                    if (paymentsByOrderCreator || !payment.getCreatedBy().equals(user)) {
                        process = false;
                    }
                }

                if (process) {
                    String type = Payment.getLabel(payment.getType(), locale);
                    String cardType = Payment.getCardTypeLabel(payment.getCardType());

                    TreeMap<String, Vector<Payment>> cardTypeMap = treeMap.get(type);
                    if (cardTypeMap == null) {
                        cardTypeMap = new TreeMap<String, Vector<Payment>>();
                        treeMap.put(type, cardTypeMap);
                    }

                    Vector<Payment> v = cardTypeMap.get(cardType);
                    if (v == null) {
                        v = new Vector<Payment>();
                        cardTypeMap.put(cardType, v);
                    }

                    v.addElement(payment);
                }
            }
        }

        for (String type : treeMap.keySet()) {
            TreeMap<String, Vector<Payment>> cardTypeMap = treeMap.get(type);
            boolean card = type.equals(creditCardType)
                    || type.equals(extCreditCardType)
                    || type.equals(onlineCreditCardType)
                    || type.equals(debitCardType)
                    || type.equals(extDebitCardType);
            // The header count covers all card types under the payment type. Three payments of one
            // card type and two of another give Count: 5.
            if (card) {
                int count = 0;
                for (Vector<Payment> value : cardTypeMap.values()) {
                    count += value.size();
                }
                result.addElement(Formatter.rpad(type + " (Count: " + count + ")", ' ', charsPerLineSmall));
            }
            for (String cardType : cardTypeMap.keySet()) {
                // Card-type rows are indented under their header. Other types print the type label
                // itself.
                String label = card ? " " + cardType : type;
                Vector<Payment> v = cardTypeMap.get(cardType);

                int countTotal = 0;
                long subTotal = 0;
                long gratuityTotal = 0;
                long tipTotal = 0;

                // Refund-order payments add to the count, but their amounts are subtracted. A
                // payment of 2000 and a refund of 500 give count 2 and subtotal 1500.
                for (Payment payment2 : v) {
                    countTotal++;
                    // payments of orders of type -9 are deducted from the amounts
                    if (payment2.getOrder().getType() == CustomerOrder.TYPE_REFUND)
                    {
                        subTotal -= payment2.getSubTotal();
                        gratuityTotal -= payment2.getGratuity();
                        tipTotal -= payment2.getTip();
                    }
                    else
                    {
                        subTotal += payment2.getSubTotal();
                        gratuityTotal += payment2.getGratuity();
                        tipTotal += payment2.getTip();
                    }
                }

                // Columns of 17+1+5+1+10+1+10+1+10 make 56, matching the header above.
                result.addElement(Formatter.rpad(label, ' ', 17) + " " + Formatter.lpad(Integer.toString(countTotal), ' ', 5) + " " + Formatter.lpad(Formatter.formatAmount(subTotal), ' ', 10) + " " + Formatter.lpad(Formatter.formatAmount(gratuityTotal), ' ', 10) + " " + Formatter.lpad(Formatter.formatAmount(tipTotal), ' ', 10));
            }
        }
    }

    /**
     * Sorts payments into three groups and sums sales figures, then writes the payment list, the
     * sales section and the indirect tip guide into result. regular holds the user's own payments
     * on the user's own orders, forOther payments on orders owned by someone else or nobody, and
     * byOther others' payments on the user's orders. Each maps order remote id to a TreeSet of
     * payments. Selection-creator mode reads payments from orders and fills only regular.
     */
    protected void getReport(OrderManager om, Hashtable<String, String> orderCashOutObjs, Vector<String> result, 
                             boolean showPayments, 
                             boolean showSales)
    {
        String locale = ValvaZa.getResourceBundleLocale();
        // The column headers are inserted at this position afterwards. Whether the tendered header
        // line is needed is known only once every payment has been seen.
        int origSize = result.size();

        TreeMap regular = new TreeMap();
        // A TreeMap on natural order cannot take a null key, and ownerless orders use null here.
        // This comparator puts null first and compares owners by their own compareTo.
        TreeMap forOther = new TreeMap(new Comparator() {
            public int compare(Object a, Object b) {
                // Orders with no owner sort first, under a null key.
                if (a == null || b == null) return a == b ? 0 : (a == null ? -1 : 1);
                return ((Comparable) a).compareTo(b);
            }
        });
        TreeMap byOther = new TreeMap();
        Payment payment;
        CustomerOrder order;
        boolean showTenderedAndChange = false;
        long charges, total;
        String type;
        Integer oc;
        Long oa;

        // Order remote id to the user's share of the order subtotal, in hundredths of a percent.
        // It is filled only in selection-creator mode.
        Hashtable selectionCreatorPercentage = new Hashtable();

        long totalSales = 0;
        long totalTax = 0;
        int totalOrders = 0;
        long totalOrderAmount = 0;
        int totalSeats = 0 ;
        long totalComps = 0;
        long totalDiscounts = 0;
        TreeMap orderTypeOrderCount = new TreeMap();
        TreeMap orderTypeOrderAmount = new TreeMap();       
        
        TreeMap groupTotals = new TreeMap();
        TreeMap parentGroupTotals = new TreeMap();
        boolean afterTax = false;
        boolean beforeCompAndDisc = false;

        TreeSet orderPayments;
        TreeMap treeMap;
        User server;

        // Selection-creator mode scans every order created before the cash-out date or the
        // pre-cash-out stamp. It keeps orders in which this user has charges in the period.
        if (gratuityAndTipBySelectionCreator) {
            HashMap serverTotals;
            HashMap serverOrderTaxes;

            TreeMap serverPayments;
            Long taxAmount;
            String orderRemoteId;

            Enumeration e = om.getOrders();
            while (e.hasMoreElements()) {
                order = (CustomerOrder)e.nextElement();

                if((cashOutDate != null && order.getLocalCreated() < cashOutDate.getTime()) || 
                   (preCashOutDate != null && order.getLocalCreated() < preCashOutDate.getTime())) 
                {
                    // Charges per server between cash in and the cash-out date, or the
                    // pre-cash-out stamp before cash out.
                    serverPayments = order.getChargesByServer(cashInDate, cashOutDate==null?preCashOutDate:cashOutDate);
                    orderRemoteId = order.getRemoteId();

                    if (serverPayments.containsKey(user)) {
                        charges = ((Long)serverPayments.get(user)).longValue();

                        serverTotals = order.getTotalByServer(serverPayments);
                        total = ((Long)serverTotals.get(user)).longValue();

                        TreeMap serverComps = order.getCompsByServer(cashInDate, cashOutDate==null?preCashOutDate:cashOutDate);

                        Long compsAmount = (Long)serverComps.get(user);
                        serverTotals = order.getDiscountByServer(serverPayments);
                        Long discountAmount = (Long)serverTotals.get(user);

                        serverOrderTaxes = order.getTaxByServer(serverPayments);
                        taxAmount = (Long)serverOrderTaxes.get(user);

                        // Share in hundredths of a percent, rounded: charges 2500 on a subtotal of
                        // 10000 give 2500, and 1 of 3 gives 3333.
                        selectionCreatorPercentage.put(
                                                         orderRemoteId,
                                                         new Long((long)Math.round((double) (10000.0 * charges) / order.getSubTotal())));

                        totalSales += total;
                        totalComps += compsAmount == null ? 0 : compsAmount.longValue();
                        totalDiscounts += discountAmount == null ? 0 : discountAmount.longValue();
                        totalTax += taxAmount == null ? 0 : taxAmount.longValue();

                        getGroupTotals(groupTotals, parentGroupTotals, order);

                        // A single order with tips after tax, or before comps and discounts,
                        // switches the group-sales titles for the whole report.
                        afterTax = afterTax || order.isTipAndGratuityAfterTax();
                        beforeCompAndDisc = beforeCompAndDisc || order.isTipAndGratuityBeforeCompAndDisc();
                        
                        com.valvaza.Payment orderPayment;
                        for (Iterator it = order.getPayments().iterator(); it.hasNext(); ){
                            orderPayment = (com.valvaza.Payment)it.next();
                            if (!orderPayment.isVoid()){
                                // The tendered line is needed when any payment not of type 1 gave
                                // change, or when any payment was in a foreign currency.
                                if (orderPayment.getChange() != 0 && orderPayment.getType() != 1 ||
                                   orderPayment.getForeignCurrencyCode() != null) {
                                    showTenderedAndChange = true;
                                }
                                // Every non-void payment of the order is added, not only the
                                // user's. The percentage column then shows the user's share.
                                orderPayments = (TreeSet)regular.get(orderRemoteId);
                                if (orderPayments == null) {
                                    orderPayments = new TreeSet();
                                    regular.put(orderRemoteId, orderPayments);
                                }
                                orderPayments.add((Payment)orderPayment);
                            }
                        }
                        
                    }
                }
            }
            
        } else {
            // Standard mode first counts the user's closed orders that have no payments. It then
            // sorts the claimed payments into the three groups.
            Date previousUserCashOutDate = store.getPreviousUserCashOutDate(user, cashOutDate==null?preCashOutDate:cashOutDate);
            Enumeration e = om.getOrders();
            while (e.hasMoreElements()) {
                order = (CustomerOrder)e.nextElement();
                    
                // only orders created after the previous cash out and before this one
                if ((previousUserCashOutDate != null && order.getLocalCreated() < previousUserCashOutDate.getTime()) ||
                       ((cashOutDate == null || order.getLocalCreated() >= cashOutDate.getTime()) &&
                       (preCashOutDate == null || order.getLocalCreated() >= preCashOutDate.getTime()))){
                    continue;
                }

                // Only closed, non-empty orders owned by this user and without payments are
                // counted here. Orders with payments are counted through their payments below.
                if (order.getOwner() != null && order.getOwner().equals(user) && !order.isEmpty() && order.isClosed()){
                    if(!order.hasPayments()) {
                        type = CustomerOrder.getLabel(order.getType(), locale);
                        oc = (Integer) orderTypeOrderCount.get(type);
                        oa = (Long) orderTypeOrderAmount.get(type);
                        // The order amount excludes tax: a total of 1100 with tax 100 adds 1000.
                        long orderTotal = (order.getTotal() - order.getTax());
                        orderTypeOrderCount.put(type, oc == null ? 1 : oc.intValue() + 1);
                        orderTypeOrderAmount.put(type, oa == null ? orderTotal : oa.longValue() + orderTotal);
                        totalOrders++;
                        totalOrderAmount += orderTotal;
                        totalSeats += order.getSeats();
                        totalComps += order.getCompTotal();
                        totalDiscounts += order.getDiscountTotal();
                    }
                }
            }

            Enumeration paymentIds = orderCashOutObjs.keys();
            while (paymentIds.hasMoreElements()) {
                String paymentId = (String)paymentIds.nextElement();
                payment = om.getPayment(paymentId);

                // These flags are read before the void check, so void payments can also switch the
                // group-sales titles.
                afterTax = afterTax || payment.getOrder().isTipAndGratuityAfterTax();
                beforeCompAndDisc = beforeCompAndDisc || payment.getOrder().isTipAndGratuityBeforeCompAndDisc();
                
                if(!payment.isVoid()) {
                    String orderRemoteId = payment.getOrder().getRemoteId();

                    if (payment.getChange() != 0 && payment.getType() != 1 ||
                       payment.getForeignCurrencyCode()!=null) {
                        showTenderedAndChange = true;
                    }

                     // The order is owned by someone else or nobody. The payment is listed under
                     // that owner and counts toward sales only when payments go by payment creator
                     // and this user took it.
                     if ((payment.getOrder().getOwner() == null)
                         || (!payment.getOrder().getOwner().equals(user))) { 
                        server = (User)payment.getOrder().getOwner();
                        treeMap = (TreeMap)forOther.get(server);
                        if (treeMap == null) {
                            treeMap = new TreeMap();
                            forOther.put(server, treeMap);
                        }
                        orderPayments = (TreeSet)treeMap.get(orderRemoteId);
                        if (orderPayments == null) {
                            orderPayments = new TreeSet();
                            treeMap.put(orderRemoteId, orderPayments);
                        }
                        orderPayments.add(payment);
                        // Refund-order subtotals are subtracted, as in the other two branches.
                        if(!paymentsByOrderCreator && payment.getCreatedBy().equals(user)) {
                            if(payment.getOrder().getType() == CustomerOrder.TYPE_REFUND) {
                                totalSales -= payment.getSubTotal();
                            } else {
                                totalSales += payment.getSubTotal();
                            }
                            // isEligibleForOrderAndSeatCount decides whether this payment also
                            // counts its order, seats, comps, discounts, tax and group totals.
                            // Sales always receive the payment subtotal.
                            if(isEligibleForOrderAndSeatCount(payment)) {
                                type = CustomerOrder.getLabel(payment.getOrder().getType(), locale);
                                oc = (Integer) orderTypeOrderCount.get(type);
                                oa = (Long) orderTypeOrderAmount.get(type);
                                long orderTotal = payment.getOrder().getTotal() - payment.getOrder().getTax();
                                orderTypeOrderCount.put(type, oc == null ? 1 : oc.intValue() + 1);
                                orderTypeOrderAmount.put(type, oa == null ? orderTotal : oa.longValue() + orderTotal);
                                totalOrders++;
                                getGroupTotals(groupTotals, parentGroupTotals, (CustomerOrder)payment.getOrder());
                                totalOrderAmount += orderTotal;
                                totalSeats += payment.getOrder().getSeats();
                                totalComps += payment.getOrder().getCompTotal();
                                totalDiscounts += payment.getOrder().getDiscountTotal();
                                totalTax += payment.getOrder().getTax();
                            }
                        }
                    } else if (payment.getCreatedBy().equals(user)){
                        // Own order and own payment: always listed and always counted toward
                        // sales.
                        orderPayments = (TreeSet)regular.get(orderRemoteId);
                        if (orderPayments == null) {
                            orderPayments = new TreeSet();
                            regular.put(orderRemoteId, orderPayments);
                        }
                        orderPayments.add(payment);
                        if(payment.getOrder().getType() == CustomerOrder.TYPE_REFUND) {
                            totalSales -= payment.getSubTotal();
                        } else {
                            totalSales += payment.getSubTotal();
                        }
                       if(isEligibleForOrderAndSeatCount(payment)) {
                            type = CustomerOrder.getLabel(payment.getOrder().getType(), locale);
                            oc = (Integer) orderTypeOrderCount.get(type);
                            oa = (Long) orderTypeOrderAmount.get(type);
                            long orderTotal = payment.getOrder().getTotal() - payment.getOrder().getTax();
                            orderTypeOrderCount.put(type, oc == null ? 1 : oc.intValue() + 1);
                            orderTypeOrderAmount.put(type, oa == null ? orderTotal : oa.longValue() + orderTotal);
                            totalOrders++;
                            getGroupTotals(groupTotals, parentGroupTotals, (CustomerOrder)payment.getOrder());
                            totalOrderAmount += orderTotal;
                            totalSeats += payment.getOrder().getSeats();
                            totalComps += payment.getOrder().getCompTotal();
                            totalDiscounts += payment.getOrder().getDiscountTotal();
                            totalTax += payment.getOrder().getTax();
                        }
                    
                    } else {
                            // Own order, but another user's payment: listed under its creator.
                            treeMap = (TreeMap)byOther.get(payment.getCreatedBy());
                            if (treeMap == null) {
                                treeMap = new TreeMap();
                                byOther.put(payment.getCreatedBy(), treeMap);
                            }
                            orderPayments = (TreeSet)treeMap.get(orderRemoteId);
                            if (orderPayments == null) {
                                orderPayments = new TreeSet();
                                treeMap.put(orderRemoteId, orderPayments);
                            }
                            orderPayments.add(payment);
                        // Counts toward this user's sales only when payments go by order creator.
                        if (paymentsByOrderCreator){
                            if(payment.getOrder().getType() == CustomerOrder.TYPE_REFUND) {
                                totalSales -= payment.getSubTotal();
                            } else {
                                totalSales += payment.getSubTotal();
                            }
                            if(isEligibleForOrderAndSeatCount(payment)) {
                                type = CustomerOrder.getLabel(payment.getOrder().getType(), locale);
                                oc = (Integer) orderTypeOrderCount.get(type);
                                oa = (Long) orderTypeOrderAmount.get(type);
                                long orderTotal = payment.getOrder().getTotal() - payment.getOrder().getTax();
                                orderTypeOrderCount.put(type, oc == null ? 1 : oc.intValue() + 1);
                                orderTypeOrderAmount.put(type, oa == null ? orderTotal : oa.longValue() + orderTotal);
                                totalOrders++;
                                getGroupTotals(groupTotals, parentGroupTotals, (CustomerOrder)payment.getOrder());
                                totalOrderAmount += orderTotal;
                                totalSeats += payment.getOrder().getSeats();
                                totalComps += payment.getOrder().getCompTotal();
                                totalDiscounts += payment.getOrder().getDiscountTotal();
                                totalTax += payment.getOrder().getTax();
                            }
                        }    
                    }
                }
            }
        }

        // Payment rows come in this order: own orders first, then each other owner with a For
        // heading, then each other creator with a By heading. Ownerless orders sort first under
        // the null key and get no heading.
        if (showPayments) {
            getPaymentDetails(regular, selectionCreatorPercentage, result);            
            for (Iterator it = forOther.keySet().iterator(); it.hasNext(); ) {
                com.valvaza.User other = (com.valvaza.User) it.next();
                treeMap = (TreeMap)forOther.get(other);
                if (other != null)
                    result.addElement(Formatter.center("For " + other.getName(), ' ', charsPerLineSmall));
                getPaymentDetails(treeMap, selectionCreatorPercentage, result);
            }
            
            for (Iterator it = byOther.keySet().iterator(); it.hasNext(); ) {
                com.valvaza.User other = (com.valvaza.User) it.next();            
                treeMap = (TreeMap)byOther.get(other);
                result.addElement(Formatter.center("By " + other.getName(), ' ', charsPerLineSmall));
                getPaymentDetails(treeMap, selectionCreatorPercentage, result);
            }
            
            // Headers go in at the saved position, and each insert moves the position on, so they
            // stay in order above the rows.
            result.insertElementAt("PAYMENTS:", origSize++);
            result.insertElementAt("", origSize++);
            if(gratuityAndTipBySelectionCreator) {
                result.insertElementAt("ORDER ID   TYPE           % SUB TOTAL GRATUITY      TIP ", origSize++);            
                if(showTenderedAndChange) {
                    result.insertElementAt("                               TENDERED   CHANGE        ", origSize++);
                }
                result.insertElementAt("--------------------------------------------------------", origSize++);
            } else {
                result.insertElementAt("ORDER ID   TYPE           SUB TOTAL  GRATUITY       TIP ", origSize++);
                if(showTenderedAndChange) {
                    result.insertElementAt("                               TENDERED   CHANGE        ", origSize++);
                }
                result.insertElementAt("--------------------------------------------------------", origSize++);
            }
        }

        // In selection-creator mode the seat and order counts are left out, and only the
        // proportional money totals are shown.
        if(showSales) {
            long groupTotal;

            if(showPayments) {
                result.addElement(Formatter.rpad("", '=', charsPerLine));
                result.addElement("");
            }
            result.addElement("SALES" + (gratuityAndTipBySelectionCreator ? " (proportional)" : "") + ":");
                result.addElement("");
            if(!gratuityAndTipBySelectionCreator) {
                String line = "Seats:";
                // Counts end at half width, 21 with 42, and amounts end at the full line width.
                line = line + Formatter.lpad(Integer.toString(totalSeats), ' ', charsPerLine/2 - line.length());
                result.addElement(line);
                   
                for( Iterator it = orderTypeOrderCount.keySet().iterator(); it.hasNext(); ) {
                    type = (String) it.next();
                    line = type + ":";
                    line = line + Formatter.lpad(orderTypeOrderCount.get(type).toString(), ' ', charsPerLine/2 - line.length());
                    line = line + Formatter.lpad(Formatter.formatAmount(((Long)orderTypeOrderAmount.get(type)).longValue()), ' ', charsPerLine - line.length());
                    result.addElement(line);
                 }
                line = "Total Orders:";
                line = line + Formatter.lpad(Integer.toString(totalOrders), ' ', charsPerLine/2 - line.length());
                line = line + Formatter.lpad(Formatter.formatAmount(totalOrderAmount), ' ', charsPerLine - line.length());
                result.addElement(line);
                result.addElement("");
            }
            String line = "Total Comps:";
            line = line + Formatter.lpad(Formatter.formatAmount(totalComps), ' ', charsPerLine - line.length());
            result.addElement(line);
            line = "Total Discounts:";
            line = line + Formatter.lpad(Formatter.formatAmount(totalDiscounts), ' ', charsPerLine - line.length());
            result.addElement(line);
            line = "Gross Sales:";
            line = line + Formatter.lpad(Formatter.formatAmount(totalSales), ' ', charsPerLine - line.length());
            result.addElement(line);
            line = "Tax:";
            line = line + Formatter.lpad(Formatter.formatAmount(totalTax), ' ', charsPerLine - line.length());
            result.addElement(line);
            line = "Net Sales:";
            // Net sales is gross minus tax: 12000 gross with 1000 tax gives 11000.
            line = line + Formatter.lpad(Formatter.formatAmount(totalSales - totalTax), ' ', charsPerLine - line.length());
            result.addElement(line);
                
            if (groupTotals.size() > 0){
                result.addElement(Formatter.rpad("", '=', charsPerLine));
                result.addElement("");
                // The GROSS or NET title follows afterTax, set when any counted order takes tips
                // after tax.
                result.addElement((afterTax?"GROSS":"NET") + " GROUP SALES" +
                                     (gratuityAndTipBySelectionCreator ? " (proportional)" : ""));
                result.addElement((beforeCompAndDisc? "BEFORE" : "AFTER") + " COMPS AND DISCOUNTS:");
                result.addElement("");
                result.addElement("GROUP                                TOTAL");
                result.addElement("------------------------------------------");            
                
                for( Iterator it = groupTotals.keySet().iterator(); it.hasNext(); ) {
                    type = (String) it.next();
                    groupTotal = ((Long)groupTotals.get(type)).longValue();
                    line = type;
                    line = line + Formatter.lpad(Formatter.formatAmount(groupTotal), ' ', charsPerLine - line.length());
                    result.addElement(line);
                }
            }
            
            // Parent groups are printed only when there are at least two of them.
            if (parentGroupTotals.size() > 1){
                result.addElement(Formatter.rpad("", '=', charsPerLine));
                result.addElement("");
                result.addElement((afterTax?"GROSS":"NET") + " PARENT GROUP SALES" +
                                     (gratuityAndTipBySelectionCreator ? " (proportional)" : ""));
                result.addElement((beforeCompAndDisc? "BEFORE" : "AFTER") + " COMPS AND DISCOUNTS:");
                result.addElement("");
                result.addElement("PARENT GROUP                         TOTAL");
                result.addElement("------------------------------------------");
    
                for( Iterator it = parentGroupTotals.keySet().iterator(); it.hasNext(); ) {
                    type = (String) it.next();
                    groupTotal = ((Long)parentGroupTotals.get(type)).longValue();
                    line = type;
                    line = line + Formatter.lpad(Formatter.formatAmount(groupTotal), ' ', charsPerLine - line.length());
                    result.addElement(line);
                }
            }
        }
                
        // guide to help split tip between various parent groups
        
        if(!Boolean.parseBoolean(store.getParam("CASH_OUT_USER_SHOW_INDIRECT_TIP_GUIDE")) ||
           !(showSales || showPayments)) {
            // Leaves when the CASH_OUT_USER_SHOW_INDIRECT_TIP_GUIDE parameter is not true or
            // neither section was requested.
            return;
        }
        
        ArrayList groups1;
        ArrayList groups2;
        ArrayList groups3;
        ArrayList groups4;
        ArrayList groups5;
        ArrayList groups6;
        
        String amount1, amount2, amount3, amount4, amount5, amount6;
        long total1, total2, total3, total4, total5, total6;
        // Percentages are in hundredths of a percent, matching the 10000 divisor below. A missing
        // parameter gives 0, which hides its column; a non-numeric one makes Long.parseLong throw
        // NumberFormatException.
        long percentage1 = store.getParam("INDIRECT_TIP_GUIDE_PERCENTAGE_1") == null ? 0 : Long.parseLong(store.getParam("INDIRECT_TIP_GUIDE_PERCENTAGE_1"));
        long percentage2 = store.getParam("INDIRECT_TIP_GUIDE_PERCENTAGE_2") == null ? 0 : Long.parseLong(store.getParam("INDIRECT_TIP_GUIDE_PERCENTAGE_2"));
        long percentage3 = store.getParam("INDIRECT_TIP_GUIDE_PERCENTAGE_3") == null ? 0 : Long.parseLong(store.getParam("INDIRECT_TIP_GUIDE_PERCENTAGE_3"));
        long percentage4 = store.getParam("INDIRECT_TIP_GUIDE_PERCENTAGE_4") == null ? 0 : Long.parseLong(store.getParam("INDIRECT_TIP_GUIDE_PERCENTAGE_4"));
        long percentage5 = store.getParam("INDIRECT_TIP_GUIDE_PERCENTAGE_5") == null ? 0 : Long.parseLong(store.getParam("INDIRECT_TIP_GUIDE_PERCENTAGE_5"));
        long percentage6 = store.getParam("INDIRECT_TIP_GUIDE_PERCENTAGE_6") == null ? 0 : Long.parseLong(store.getParam("INDIRECT_TIP_GUIDE_PERCENTAGE_6"));

        // Each list comes from a comma-separated parameter. An empty list makes getTotal use net
        // sales.
        groups1 = StringUtils.split(store.getParam("INDIRECT_TIP_GUIDE_PARENT_GROUP_1"), ",");
        groups2 = StringUtils.split(store.getParam("INDIRECT_TIP_GUIDE_PARENT_GROUP_2"), ",");
        groups3 = StringUtils.split(store.getParam("INDIRECT_TIP_GUIDE_PARENT_GROUP_3"), ",");
        groups4 = StringUtils.split(store.getParam("INDIRECT_TIP_GUIDE_PARENT_GROUP_4"), ",");
        groups5 = StringUtils.split(store.getParam("INDIRECT_TIP_GUIDE_PARENT_GROUP_5"), ",");
        groups6 = StringUtils.split(store.getParam("INDIRECT_TIP_GUIDE_PARENT_GROUP_6"), ",");

        total1 = getTotal(parentGroupTotals, groups1, totalSales, totalTax);
        total2 = getTotal(parentGroupTotals, groups2, totalSales, totalTax);
        total3 = getTotal(parentGroupTotals, groups3, totalSales, totalTax);
        total4 = getTotal(parentGroupTotals, groups4, totalSales, totalTax);
        total5 = getTotal(parentGroupTotals, groups5, totalSales, totalTax);
        total6 = getTotal(parentGroupTotals, groups6, totalSales, totalTax);
        
        // Rounded share: a percentage of 1500 on a total of 20000 gives 3000.
        amount1 = Formatter.formatAmount((long) Math.round(percentage1 * total1 / 10000.0));
        amount2 = Formatter.formatAmount((long) Math.round(percentage2 * total2 / 10000.0));
        amount3 = Formatter.formatAmount((long) Math.round(percentage3 * total3 / 10000.0));
        amount4 = Formatter.formatAmount((long) Math.round(percentage4 * total4 / 10000.0));
        amount5 = Formatter.formatAmount((long) Math.round(percentage5 * total5 / 10000.0));
        amount6 = Formatter.formatAmount((long) Math.round(percentage6 * total6 / 10000.0));
    
        // The guide prints only when at least one percentage is set, in up to two blocks of three
        // 14-wide columns.
        if(percentage1 != 0 || percentage2 != 0 || percentage3 != 0 || 
           percentage4 != 0 || percentage5 != 0 || percentage6 != 0) {
            // add indirect tip
            result.addElement(Formatter.rpad("", '=', charsPerLine));
            result.addElement("");
            result.addElement("INDIRECT TIP GUIDE:");
            result.addElement("");
            
            if(percentage1 != 0 || percentage2 != 0|| percentage3 != 0) {
                addParentGroupsPercentages(result, percentage1, percentage2, percentage3);
                // A zero percentage passes null, so its column stays blank in the header rows as
                // well.
                addParentGroupsHeader(result, percentage1 == 0 ? null : groups1, percentage2 == 0 ? null : groups2, percentage3 == 0 ? null : groups3);
                result.addElement("------------------------------------------");
                result.addElement(Formatter.rpad(percentage1 == 0 ? "" : amount1, ' ', 14) + Formatter.rpad(percentage2 == 0 ? "" : amount2, ' ', 14) + Formatter.rpad(percentage3 == 0 ? "" : amount3, ' ', 14));
                result.addElement("");
            }
            
            if(percentage4 != 0 || percentage5 != 0 || percentage6 != 0) {
                addParentGroupsPercentages(result, percentage4, percentage5, percentage6);
                addParentGroupsHeader(result, percentage4 == 0 ? null : groups4, percentage5 == 0 ? null : groups5, percentage6 == 0 ? null : groups6);
                result.addElement("------------------------------------------");
                result.addElement(Formatter.rpad(percentage4 == 0 ? "" : amount4, ' ', 14) + Formatter.rpad(percentage5 == 0 ? "" : amount5, ' ', 14) + Formatter.rpad(percentage6 == 0 ? "" : amount6, ' ', 14));
                result.addElement("");
            }
        }
    }

	/**
	 * Gross sales and tax pair returned by getSales.
	 */
	class Sales {
		public long gross = 0, tax = 0;
	}
	
	/**
	 * Sums the named parent groups and counts unknown names as 0. An empty list stands for all
	 * sales minus tax. Groups at 3000 and 2000 plus one unknown name give 5000.
	 */
	private long getTotal(TreeMap<String, Long> parentGroupTotals,
			ArrayList<String> parentGroups, long totalSales, long totalTax) {
		long total = 0;
		
		if (parentGroups.isEmpty()) {
			total = totalSales - totalTax; 
		} else {
			for (String name : parentGroups) {
				total += parentGroupTotals.get(name) == null ? 
						0 : parentGroupTotals.get(name);
			}
		}
		
		return total;
	}
	
	/**
	 * One row of up to three percentages in 14-wide columns. A zero percentage leaves its column
	 * blank.
	 */
	private void addParentGroupsPercentages(final Vector<String> result, 
			long percentage1, long percentage2, long percentage3) {
		final String indirectTipGuidePercentage1 = Formatter.formatPercentage(percentage1) + "%";
		final String indirectTipGuidePercentage2 = Formatter.formatPercentage(percentage2) + "%";
		final String indirectTipGuidePercentage3 = Formatter.formatPercentage(percentage3) + "%";

		result.addElement(Formatter.rpad(percentage1 == 0 ? "" : indirectTipGuidePercentage1, ' ', 14) +
				Formatter.rpad(percentage2 == 0 ? "" : indirectTipGuidePercentage2, ' ', 14) +
				Formatter.rpad(percentage3  == 0 ? "" : indirectTipGuidePercentage3, ' ', 14));
	}
	
	/**
	 * Writes group names below each percentage, one per row. A null list takes no rows, an empty
	 * list takes one row showing Total, and otherwise there is one row per name. Lists of sizes 2,
	 * empty and null give 2 rows: first name, Total, blank; then second name, blank, blank.
	 */
	private void addParentGroupsHeader(final Vector<String> result, 
			final ArrayList<String> parentGroups1, final ArrayList<String> parentGroups2, 
			final ArrayList<String> parentGroups3) {
		final int size = Math.max(parentGroups1 == null ? 0 : Math.max(1, parentGroups1.size()), 
				Math.max(parentGroups2 == null ? 0 : Math.max(1, parentGroups2.size()), 
					parentGroups3 == null ? 0 : Math.max(1, parentGroups3.size())));
		
		for (int i = 0; i < size; i++) {
			result.addElement(Formatter.rpad(parentGroups1 == null ? "" : 
					parentGroups1.isEmpty() ? (i == 0 ? "Total":""):i < parentGroups1.size() ? 
							parentGroups1.get(i) : "", ' ', 14) +
				Formatter.rpad(parentGroups2 == null ? "" : parentGroups2.isEmpty() ? (i == 0 ? 
						"Total":""):i < parentGroups2.size() ? parentGroups2.get(i) : "", ' ', 14) +
				Formatter.rpad(parentGroups3 == null ? "" : parentGroups3.isEmpty() ? (i == 0 ? 
						"Total":""):i < parentGroups3.size() ? parentGroups3.get(i) : "", ' ', 14));
		}
	}
	
	/**
	 * Adds tip pool details only for records in a tip pool. A time-based pool lists each member's
	 * cash-in to cash-out span and weight. Any other pool lists its intervals with net sales and
	 * each member's weight.
	 */
	protected void getTipPoolReport(OrderManager orderManager, Date endDate, Vector<String> result) {
		Iterator<Date> iter;
		Date start;
		com.valvaza.CashInOut.TipPoolInterval tpi;
		Iterator<com.valvaza.User> userIter;
		com.valvaza.User u;
		String line;
		
		if (tipPoolRemoteId != null && tipPoolRemoteId.length() > 0) {
			if (isTipPoolTimeBased()) { // time based tip pool report
		        // The pattern hh:mma gives a 12-hour time with an AM/PM marker, such as 02:30PM,
		        // which fills the 7-wide column.
		        SimpleDateFormat dateFormatter = new SimpleDateFormat("hh:mma");
				Role role;	
				String group;
				
		        result.addElement(Formatter.rpad("", '=', charsPerLine));
		        result.addElement("");
		        result.addElement("TIP POOL DETAILS:");
		        result.addElement("");
		        result.addElement("START   - END     USER                            WEIGHT");
		        result.addElement("--------------------------------------------------------");
		        
		        for (com.valvaza.CashInOut c:store.getTipPoolCashInOut(tipPoolRemoteId)) {
		        	group = c.getTipPoolTimeBasedGroup() == null ? "" : 
		        				c.getTipPoolTimeBasedGroup();
		        	// A zero weight falls back to the tip weight of the role named by the member's
		        	// time-based group. A set weight, or a role that is not found, keeps the
		        	// member's own value.
		        	role = c.getTipPoolWeight() == 0 ? (Role)store.getRole(group) : null;
		        	
		        	int tipPoolWeight = c.getTipPoolWeight() == 0 && role != null ? 
		        			role.getTipWeight() : c.getTipPoolWeight();
		        		        	
		            result.addElement(Formatter.lpad(dateFormatter.format(c.getCashInDate()),' ',7) +
		            		" - " + Formatter.lpad(dateFormatter.format(c.getCashOutDate()), ' ',7) + " " +
		            		Formatter.rpad(c.getUser().getName(), ' ', 31) + " " +
		            		Formatter.lpad(Integer.toString(tipPoolWeight), ' ', 6));
		        }
			} else { // time interval based tip pool report
		        // The pool is built on first use with the given end date and kept in tipPool, so
		        // later calls reuse the same intervals.
		        if (tipPool == null)
		        	tipPool = new com.valvaza.CashInOut.TipPool(orderManager, null, null, null, endDate);
		        
		        SimpleDateFormat dateFormatter = new SimpleDateFormat("hh:mma");
		        
		        result.addElement(Formatter.rpad("", '=', charsPerLine));
		        result.addElement("");
		        result.addElement("TIP POOL DETAILS:");
		        result.addElement("");
		        result.addElement("START   - END                                  NET SALES");
		        result.addElement("  USER                                WEIGHT            ");
		        result.addElement("--------------------------------------------------------");
		 
		        iter = tipPool.intervals.keySet().iterator();
		        while (iter.hasNext()) {
		            start = iter.next();
		            tpi = tipPool.intervals.get(start);
		            result.addElement(Formatter.lpad(dateFormatter.format(tpi.start),' ',7) +
		            		" - " + Formatter.lpad(dateFormatter.format(tpi.end), ' ',7) + " " +
		            		Formatter.lpad(Formatter.formatAmount(getTotal(tpi.totalsByServer)),' ',38));
		            userIter = tpi.userWeights.keySet().iterator();
		            while (userIter.hasNext()) {
		                u = userIter.next();
		                line = "  " + u.getName();
		                // Trailing spaces after the weight push it left, so it sits under the
		                // WEIGHT header rather than at the line end.
		                line += Formatter.lpad(Long.toString(tpi.userWeights.get(u)) + "            ", ' ', charsPerLineSmall - line.length());
		                result.addElement(line);
		            }
		        }
			}
		}
	}
	
	/**
	 * Sums the subtotals of this record's non-void payments that belong to the user: by order
	 * owner when payments go by order creator, otherwise by payment creator. Refunds subtract. Tax
	 * is added only for payments eligible for order counting.
	 */
	protected Sales getSales(OrderManager orderManager) {
		Sales sales = new Sales();
		Enumeration e = getPaymentsHashtable().keys();
		Payment payment;
		
		while (e.hasMoreElements()) {
			payment = orderManager.getPayment((String)e.nextElement());
			
			if (!payment.isVoid() && 
					(
							(paymentsByOrderCreator && payment.getOrder().getOwner() != null 
									&& payment.getOrder().getOwner().equals(user)) || 
							(!paymentsByOrderCreator && payment.getCreatedBy().equals(user))
					)
			   ) {
				// order type -9 is a refund
				if (payment.getOrder().getType() == CustomerOrder.TYPE_REFUND)
					sales.gross -= payment.getSubTotal();
				else
					sales.gross += payment.getSubTotal();
				// Tax is counted only for payments whose order counts, mirroring the order counts
				// in getReport.
				if (isEligibleForOrderAndSeatCount(payment)) {
					payment.getOrder().getTotal();
					sales.tax += payment.getOrder().getTax();
				}
			}
		}
		
		return sales;
	}
	
	/**
	 * Adds each active selection's amount to its recipe group and to that group's parent. In
	 * selection-creator mode only selections this user ordered count.
	 */
	protected void getGroupTotals(TreeMap<String, Long> groupTotals, 
			TreeMap<String, Long> parentGroupTotals, CustomerOrder order) {
		Iterator<com.valvaza.MainSelection> iter;
		com.valvaza.MainSelection s;
		Long total;
		long selTotal;
		String group, parent;
		RecipeGroup recipeGroup;
		
		iter = order.getActiveSelections().iterator();
		while (iter.hasNext()) {
			s = iter.next();
			
			//update charge totals
			if (gratuityAndTipBySelectionCreator && !s.getOrderedBy().equals(user))
				continue;
			
			group = CustomerOrder.getGroupName(store, s);
			recipeGroup = (RecipeGroup)store.getRecipeGroup(group);
			// parent is null when the group has no recipe group. Such selections still count at
			// group level but add nothing to a parent.
			parent = recipeGroup == null ? null : recipeGroup.getGroup();
			total = groupTotals.get(group);
			// The amount is the charge, made negative for refunds, minus comps and the selection's
			// discount unless tips are taken before comps and discounts, plus the selection's tax
			// when tips are taken after tax. Charge 1000, comp 100, discount 50 and tax 80 with
			// after-tax give 930.
			selTotal = (order.getType() == CustomerOrder.TYPE_REFUND ? -1 : 1) * s.getCharge() -
				(!order.isTipAndGratuityBeforeCompAndDisc() ? 
						s.getComplimentaryAmount() + order.getSelectionDiscount(s) : 0) +
				(order.isTipAndGratuityAfterTax() ? // add in correct tax
						s.getTax(!order.isTipAndGratuityBeforeCompAndDisc()) : 0);
			
			groupTotals.put(group, total == null ? selTotal : (total.longValue() + selTotal));
		
			// update the parent group totals
			if (parent != null) {
				total = parentGroupTotals.get(parent);
				parentGroupTotals.put(parent, total == null ? selTotal : (total.longValue() + selTotal));
			}
		}		
	}
	
	/**
	 * One row per payment, ordered by order id and then by the TreeSet order, followed by a
	 * tendered/change row where needed. In selection-creator mode the percentage is looked up by
	 * order id and unboxed. Every order in regular got a percentage when it was added, and the
	 * other groups stay empty in that mode.
	 */
	protected void getPaymentDetails(TreeMap<String, TreeSet<Payment>> p, 
			Hashtable<String, Long> creatorPercentage, Vector<String> result) {
		Payment payment;
		TreeSet<Payment> treeSet;
		Iterator<Payment> paymentIter;
		Iterator<String> iter;
		String orderRemoteId;
		
		iter = p.keySet().iterator();
		while (iter.hasNext()) {
			orderRemoteId = iter.next();
			treeSet = p.get(orderRemoteId);
			paymentIter = treeSet.iterator();
			while (paymentIter.hasNext()) {
				payment = paymentIter.next();
				
				if (gratuityAndTipBySelectionCreator)
					result.addElement(getPaymentDetail(payment, creatorPercentage.get(orderRemoteId)));
				else
					result.addElement(getPaymentDetail(payment));
				
				// Same test that set showTenderedAndChange in getReport, so the extra header line
				// appears exactly when such rows exist.
				if ((payment.getChange() != 0 && payment.getType() != 1) || payment.getForeignCurrencyCode() != null)
					result.addElement(getPaymentTenderedAndChangeDetail(payment));
				
			}
		}
	}
	
	/**
	 * Fixed-width row with order id, type, subtotal, gratuity and tip, each amount followed by a
	 * star or a space. Refund amounts print negated. The subtotal is starred only for type 1
	 * payments without foreign currency that this record is responsible for. Gratuity and tip are
	 * starred when the record receives them, or when a cash drawer cash out is responsible for the
	 * subtotal. Zero amounts never get a star.
	 */
	protected String getPaymentDetail(Payment payment) {
		String locale = ValvaZa.getResourceBundleLocale();
		String type = Payment.getLabel(payment.getType(), locale);
		boolean refund = payment.getOrder().getType() == CustomerOrder.TYPE_REFUND;
		boolean isResponsibleForSubTotal =  
			payment.getType() == 1 && payment.getForeignCurrencyCode() == null &&
			paymentsSubTotalContains(payment) && isResponsibleForSubTotal(payment);
		boolean receivesGratuityAndTip = 
			paymentsGratuityAndTipContains(payment) && receivesGratuityAndTip(payment);
		boolean markGratuityAndTip = receivesGratuityAndTip || 
			(isCashDrawerCashOut() && isResponsibleForSubTotal);
		
		return Formatter.rpad(Long.toString(payment.getOrder().getId()),' ',10) + " " +
			   Formatter.rpad(type, ' ', 10) + " " +
			   Formatter.lpad(Formatter.formatAmount(refund ? -payment.getSubTotal() : payment.getSubTotal()),' ',13) +
			   (payment.getSubTotal() == 0 || !isResponsibleForSubTotal ? " ":"*") +
			   Formatter.lpad(Formatter.formatAmount(refund ? -payment.getGratuity() : payment.getGratuity()),' ',9) +
			   (payment.getGratuity() == 0 || !markGratuityAndTip ? " ":"*") +
			   Formatter.lpad(Formatter.formatAmount(refund ? -payment.getTip() : payment.getTip()),' ',9) +
			   (payment.getTip() == 0 || !markGratuityAndTip  ? " ":"*");
	}
	
	/**
	 * Selection-creator variant with a 6-wide percentage column. The amount columns shrink to 8 so
	 * the row stays at 56.
	 */
	protected String getPaymentDetail(Payment payment, long selectionCreatorPercentage) {
		String locale = ValvaZa.getResourceBundleLocale();
		String type = Payment.getLabel(payment.getType(), locale);
		boolean refund = payment.getOrder().getType() == CustomerOrder.TYPE_REFUND;
		boolean isResponsibleForSubTotal =  
			payment.getType() == 1 && payment.getForeignCurrencyCode() == null &&
			paymentsSubTotalContains(payment) && isResponsibleForSubTotal(payment);
		boolean receivesGratuityAndTip = 
			paymentsGratuityAndTipContains(payment) && receivesGratuityAndTip(payment);
		boolean markGratuityAndTip = receivesGratuityAndTip || 
			(isCashDrawerCashOut() && isResponsibleForSubTotal);

		return Formatter.rpad(Long.toString(payment.getOrder().getId()),' ',10) + " " +
			Formatter.rpad(type, ' ', 10) + " " +
			Formatter.lpad(Formatter.formatPercentage(
					selectionCreatorPercentage),' ',6) +  " " +
			Formatter.lpad(Formatter.formatAmount(refund ? -payment.getSubTotal() : 
				payment.getSubTotal()),' ',8) +
			(payment.getSubTotal() == 0 || !isResponsibleForSubTotal ? " ":"*") +
			Formatter.lpad(Formatter.formatAmount(refund ? -payment.getGratuity() : 
				payment.getGratuity()),' ',8) +
			(payment.getGratuity() == 0 || !markGratuityAndTip ? " ":"*") +
			Formatter.lpad(Formatter.formatAmount(refund ? -payment.getTip() : 
				payment.getTip()),' ',8) +
			(payment.getTip() == 0 || !markGratuityAndTip  ? " ":"*");
	}

	/**
	 * Second line under a payment. For the home currency it shows only the change. For a foreign
	 * currency it shows the code, the foreign amount tendered and the change. Here the tendered
	 * star follows responsibility even when the amount is zero.
	 */
	protected String getPaymentTenderedAndChangeDetail(Payment payment) {
		String line;
		boolean isResponsible = paymentsSubTotalContains(payment) && 
			isResponsibleForSubTotal(payment);
		
		if (payment.getForeignCurrencyCode() == null)
			line = Formatter.rpad(Formatter.lpad(Formatter.formatAmount(payment.getChange()), ' ', 44) +
					(payment.getChange() == 0 || !isResponsible ? " ":"*"), ' ', charsPerLineSmall);
		else
			line = Formatter.rpad(Formatter.lpad("", ' ', 11) +
					Formatter.rpad(payment.getForeignCurrencyCode(), ' ', 10) +
					Formatter.lpad(Formatter.formatAmount(payment.getForeignCurrencyTendered()), ' ', 18) +
					(isResponsible ? "*":" ") +
					Formatter.lpad(Formatter.formatAmount(payment.getChange()), ' ', 8) +
					(payment.getChange() == 0 || !isResponsible ? " ":"*"), ' ', charsPerLineSmall);

		return line;
	}
	
    /**
     * Prints the cash-out report to the printer named in Configuration.
     */
    public void print(OrderManager orderManager, boolean details, boolean displayMessage, Status status) {
    	print(orderManager, details, Configuration.getPrinterConnectionType(), 
    			Configuration.getPrinterUrl(), displayMessage, status);
    }
    
    /**
     * Builds the report first and connects only when it has lines. A failure is logged, optionally
     * shown in a dialog, and recorded in status with its exception. The connection is closed in
     * every case, and a failing close is only logged.
     */
    public void print(OrderManager orderManager, boolean details, String printerConnectionType, 
    		String printerUrl, boolean displayMessage, Status status) {
    	final ResourceBundle resource = ValvaZa.getResourceBundle();

    	EpsonT88 printer = new EpsonT88();
    	PrinterConnection conn = new PrinterConnection();
        Vector<String> result = getReport(orderManager, details);
    	
        if (result.size() > 0) {
            try {
                conn.connect(printerConnectionType, printerUrl);
                Receipt.print(printer, conn.getOutputStream(), (Store)store, result, 
                		42, Configuration.getReceiptPrinterTrailingBlankLines());
            } catch (Exception e) {
                e.printStackTrace();
                if (displayMessage)
                	OptionPane.showMessageDialog(ValvaZa.getInstance(),
                		resource.getString("PRINT_REPORT_ERROR"),
                		new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                		new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                    	resource.getString("PRINT"),
                		0, 40, 3);
                status.setError(true);
                status.setMessage(resource.getString("PRINT_REPORT_ERROR"));
                status.setException(e);
            } finally {
            	try { conn.close(); } catch(IOException e) { e.printStackTrace(); }
            }
        }
    }
    
    /**
     * Same flow for the cash drawer report, always to the configured printer. On failure, status
     * gets the error flag and message but no exception.
     */
    public void printCashDrawerReport(OrderManager orderManager, boolean details, boolean displayMessage, Status status) {
    	final ResourceBundle resource = ValvaZa.getResourceBundle();
    	
    	EpsonT88 printer = new EpsonT88();
    	PrinterConnection conn = new PrinterConnection();
        Vector<String> result = getCashDrawerReport(orderManager, details);
    	
        if (result.size() > 0) {
            try {
                conn.connect(Configuration.getPrinterConnectionType(), Configuration.getPrinterUrl());
                Receipt.print(printer, conn.getOutputStream(), (Store)store, result, 
                		42, Configuration.getReceiptPrinterTrailingBlankLines());
            } catch (Exception e) {
                e.printStackTrace();
                if (displayMessage)
                	OptionPane.showMessageDialog(ValvaZa.getInstance(),
                		resource.getString("PRINT_REPORT_ERROR"),
                		new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                		new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                    	resource.getString("PRINT"),
                		0, 40, 3);
                status.setError(true);
                status.setMessage(resource.getString("PRINT_REPORT_ERROR"));
            } finally {
            	try { conn.close(); } catch(IOException e) { e.printStackTrace(); }
            }
        }
    }
    
    /**
     * The recover-shortage report comes back empty when nothing was recovered, so in that case no
     * connection is opened and nothing prints.
     */
    public void printCashDrawerRecoverShortageReport(boolean displayMessage, Status status) {
    	final ResourceBundle resource = ValvaZa.getResourceBundle();

    	EpsonT88 printer = new EpsonT88();
    	PrinterConnection conn = new PrinterConnection();
        Vector<String> result = getCashDrawerRecoverShortageReport();
    	
        if (result.size() > 0) {
            try {
                conn.connect(Configuration.getPrinterConnectionType(), Configuration.getPrinterUrl());
                Receipt.print(printer, conn.getOutputStream(), (Store)store, result, 
                		42, Configuration.getReceiptPrinterTrailingBlankLines());
            } catch (Exception e) {
                e.printStackTrace();
                if (displayMessage)
                	OptionPane.showMessageDialog(ValvaZa.getInstance(),
                		resource.getString("PRINT_REPORT_ERROR"),
                		new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                		new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                    	resource.getString("PRINT"),
                		0, 40, 3);
                status.setError(true);
                status.setMessage(resource.getString("PRINT_REPORT_ERROR"));
            } finally {
            	try { conn.close(); } catch(IOException e) { e.printStackTrace(); }
            }
        }
    }
    
	/**
	 * Break down in the record's own currency.
	 */
	public Vector<String> getCashBreakDownString(boolean cashIn) {
		return getCashBreakDownString(currencyCode, cashIn);
	}
	
	/**
	 * Counted cash-out break down for any currency code.
	 */
	public Vector<String> getCashOutBreakDownString(String currencyCode) {
		return getCashBreakDownString(currencyCode, false);
	}
	
	/**
	 * Returns a title, one line per denomination and the totals. A cash out with cashOutCount 0
	 * returns an empty list, and the callers then show the calculated total instead. For a cash
	 * out, the counted total is compared with the calculated amount, and any shortage, overage or
	 * recovered shortage is shown.
	 */
	public Vector<String> getCashBreakDownString(String currencyCode, boolean cashIn) {
		final Vector<String> result = new Vector<String>();
		
		if (cashIn || cashOutCount > 0) {
			final ResourceBundle resource = ValvaZa.getResourceBundle();
			TreeMap<Long, Integer> cashBreakDown;
			
			// A cash in has one break down. A cash out keeps one per currency, and the one for
			// this code may be missing, in which case only the totals are written.
			cashBreakDown = cashIn ? cashInBreakDown : cashOutBreakDown.get(currencyCode);
			long total = 0;
			int charsPerLine;
			int count;
			Long amount;
			String line;
			
			result.addElement(resource.getString(cashIn ? "CASH_IN" : "CASH_OUT").toUpperCase() + " BREAK DOWN:");
			result.addElement("");
			
			if (cashBreakDown != null) {
				// This local shadows the field of the same name. The total lines read the field
				// through this.charsPerLine.
				charsPerLine = 42;
				
				for (Long a : cashBreakDown.keySet()) {
					amount = a;
					count = cashBreakDown.get(amount);
					// count is an int and amount a Long, so the product is computed as a long: 3 x
					// 500 adds 1500.
					total += count * amount;
					line = Formatter.rpad(Integer.toString(count), ' ', 5);
					line += "x";
					line += Formatter.lpad(Formatter.formatAmount(amount), ' ', 10) + " = ";
					line += Formatter.lpad(Formatter.formatAmount(count * amount), ' ', charsPerLine - line.length());
					result.addElement(line);
				}
			
				result.addElement("");
			}
			
			if (cashIn) {
				result.addElement(
						Formatter.lpad("Total: " + Formatter.lpad(Formatter.formatAmount(total), ' ', 12), ' ', this.charsPerLine));
			} else {
				// The home currency uses the main calculated amount, and foreign codes use their
				// own.
				long calculatedCashOutAmount = this.currencyCode.equals(currencyCode) ? 
						getCalculatedCashOutAmount() : getCalculatedCashOutAmount(currencyCode);
				// Calculated minus counted: 10000 against 9500 gives 500 and prints Shortage 500;
				// against 10200 it gives -200 and prints Overage 200.
				long diff = calculatedCashOutAmount - total;
	
				result.addElement(Formatter.lpad("Total (Counts: " + cashOutCount + "): " + 
						Formatter.lpad(Formatter.formatAmount(total), ' ', 12), ' ', this.charsPerLine));
				
				if (diff != 0) {
					result.addElement(Formatter.lpad("Calculated Total: " +
							Formatter.lpad(Formatter.formatAmount(calculatedCashOutAmount), ' ', 12), ' ', this.charsPerLine));
					result.addElement(Formatter.lpad("__________", ' ', this.charsPerLine));
					result.addElement(Formatter.lpad((diff > 0 ? "Shortage" : "Overage") + ": " +
							Formatter.lpad(Formatter.formatAmount(Math.abs(diff)), ' ', 12), ' ', this.charsPerLine));
					
					// Recover Shortage
					if (diff > 0) {
						// Only a shortage looks for a recovery break down. When one exists, the
						// recovered amount and the calculated total follow.
						TreeMap<Long, Integer> breakDown = getCashOutRecoverShortageBreakDown(currencyCode);
						
						if (breakDown != null && !breakDown.isEmpty()) {
							result.addElement(Formatter.lpad("Recovered Shortage" +
									(this.currencyCode.equals(currencyCode) ? ": " : " (" + currencyCode + "): ") +
									Formatter.lpad(Formatter.formatAmount(getBreakDownTotal(breakDown)), ' ', 12), ' ', this.charsPerLine));
							result.addElement(Formatter.lpad("Total: " +
									Formatter.lpad(Formatter.formatAmount(calculatedCashOutAmount), ' ', 12), ' ', this.charsPerLine));
						}
					}
				}
			}
		}
		
		return result;
	}

    /**
     * Runs the pre cash out in temporary mode.
     */
	private Date tempPreCashOut(OrderManager orderManager, CashDrawer cashOutCashDrawer) throws Exception {
		// Pre cash out with no tip pool cash tips and temporary set to true. That skips the step
		// that pre-cashes-out the other tip pool members, so calling it from preCashOut does not
		// recurse.
		return preCashOut(orderManager, cashOutCashDrawer, 0L, true);
	}
	
	/**
	 * Pre cash out with a tip pool cash tip total of 0, not temporary.
	 */
	public Date preCashOut(OrderManager orderManager, CashDrawer cashOutCashDrawer) throws Exception {
		return preCashOut(orderManager, cashOutCashDrawer, 0L, false);
	}
	
	/**
	 * Pre cash out that records the given tip pool cash tip total, not temporary.
	 */
	public Date preCashOut(OrderManager orderManager, CashDrawer cashOutCashDrawer, long tipPoolCashTipTotal) throws Exception {
		return preCashOut(orderManager, cashOutCashDrawer, tipPoolCashTipTotal, false);
	}

	
	/**
	 * Claims payments and petty cash for this record, stamps preCashOutDate, and stores totals,
	 * adjustments and foreign totals. A second call while the stamp is set does nothing and
	 * returns the same date. A call after cashOut throws.
	 */
	public Date preCashOut (final OrderManager orderManager, final CashDrawer cashOutCashDrawer, final long tipPoolCashTipTotal, final boolean temporary) throws Exception
	{
		if (preCashOutDate == null)
		{
			if (cashOutDate != null)
			{
				throw new Exception("preCashOut was called after calling cashOut");
			}
			// The parent's release runs before the flags and claims are rebuilt. undoPreCashOut
			// calls the same method when rolling back.
			release();
			preCashOutDate = new Date();
			// The flags start at FALSE, not null, so they count as checked. The scan below raises
			// them.
			newPaymentsExist = Boolean.FALSE;
			hasUnadjustedTips = Boolean.FALSE;
			unadjustedTipsCount = 0;
			setTipPoolCashTipTotal(tipPoolCashTipTotal);
			
			for (Enumeration e = orderManager.getOrders(); e.hasMoreElements(); )
			{
				CustomerOrder order = (CustomerOrder)e.nextElement();
				
				// Each order is locked for reading and fetched again once locked, so the scan
				// reads the order object as it is under the lock.
				final ReentrantReadWriteLock.ReadLock lock = orderManager.getOrderSafe().readLock(order.getRemoteId());
				lock.lock();
				try
				{
					// The lock is released in the finally block even if reading a payment throws.
					order = (CustomerOrder)orderManager.getOrder(order.getRemoteId());
					
					for (com.valvaza.Payment payment: order.getPayments())
					{
						if ((payment.getType() == 10) && !payment.isVoid()) //type 10 payments are skipped unless void
						{
							continue;
						}
						if (((cashOutCashDrawer == null) && (payment.getCashDrawer() == null)) || ((cashOutCashDrawer != null) && (payment.getCashDrawer() != null) && payment.getCashDrawer().equals(cashOutCashDrawer))) //payments of this cash drawer
						{
							// A payment belongs here when both drawers are null, or both are set
							// and equal. Subtotals already cashed out elsewhere in the store are
							// skipped.
							if (!store.isCashedOutSubTotal(payment.getRemoteId()))
							{
								// A new payment raises the flag only when addPaymentSubTotal
								// returns true for it.
								if (addPaymentSubTotal(payment))
								{
									if (payment.isNew())
									{
										newPaymentsExist = Boolean.TRUE;
									}
								}
							}
						}
						if (cashOutCashDrawer == null) //gratuity & tip only without a cash drawer
						{
							if (!store.isCashedOutGratuityAndTip(payment.getRemoteId()))
							{
								if (addPaymentGratuityAndTip(payment))
								{
									if (payment.isNew())
									{
										newPaymentsExist = Boolean.TRUE;
									}
									// Orders of type -9 never count as having unadjusted tips.
									// Every other claimed payment whose tip is not adjusted adds
									// one to the count.
									if ((order.getType() != -9) && (!payment.isTipAdjusted(store)))
									{
										hasUnadjustedTips = Boolean.TRUE;
										++unadjustedTipsCount;
									}
								}
							}
						}
					}
				}
				finally
				{
					lock.unlock();
				}
			}
			
			// A cash drawer also claims its petty cash entries not yet cashed out in the store.
			if (cashOutCashDrawer != null)
			{
				for (CashInOutPettyCash pc: cashOutCashDrawer.getPettyCash())
				{
					if (!store.isCashedOutPettyCash(pc))
					{
						add(pc);
					}
				}
			}
			
			final CalculatedCashInOutTotals calcTotals = calculateTotals(orderManager);
			final CashInOutTotals calculatedTotals = calcTotals.cashInOutTotals;
			// For a drawer, the calculated cash-out amount also includes interim deposits, petty
			// cash and the cash-in amount: 50000 + 2000 + 1000 + 10000 = 63000.
			// getCashDrawerReport subtracts the same three to get the order payments back.
			if (cashOutCashDrawer != null)
			{
				calculatedTotals.setCalculatedCashOutAmount(calculatedTotals.getCalculatedCashOutAmount() + getInterimDepositTotal(currencyCode) + getPettyCashTotal(currencyCode) + cashInAmount);
			}
			// Stored totals are replaced, and the adjustment totals are reset before the loop
			// below adds into them.
			setCashInOutTotals(calculatedTotals);
			//clear adjustments
			setCashInOutAdjustmentTotals(new CashInOutTotals());
			//foreign currency
			setForeignCurrencyCashOutTotals(calcTotals.foreignCurrencyTotals);
			// Each foreign code gets totals, created when missing, whose calculated amount adds
			// that currency's interim deposits and petty cash.
			for (String code: getForeignCurrencyCodes())
			{
				com.valvaza.CashInOut.ForeignCurrencyCashOutTotals fct = getForeignCurrencyTotals(code);
				if (fct == null)
				{
					fct = new com.valvaza.CashInOut.ForeignCurrencyCashOutTotals();
					foreignCurrencyTotals.put(code, fct);
				}
				fct.setCalculatedCashOutAmount(getCalculatedCashOutAmount(code) + getInterimDepositTotal(code) + getPettyCashTotal(code));
			}
			//clear foreign tendered
			setAdjustmentForeignCurrencyTendered(new TreeMap<String, Long>());
			
			if (isGratuityAndTipBySelectionCreator() && (cashOutCashDrawer == null)) //gratuity & tip by selection creator, without a cash drawer
			{
				if (cashInDate == null) //no cash-in date yet: start from the user's last cash-out
				{
					final Date maxUserCashOutDate = store.getMaxUserCashOutDate(user);
					if (maxUserCashOutDate != null)
					{
						setCashInDate(maxUserCashOutDate);
					}
				}
		
				// Selection-creator totals run up to the pre-cash-out stamp.
				final CalculatedCashInOutTotals calcSelectionCreatorTotals = calculateSelectionCreatorTotals(orderManager, preCashOutDate);
				final CashInOutTotals calculatedSelectionCreatorTotals = calcSelectionCreatorTotals.cashInOutTotals;
				setCashInOutSelectionCreatorTotals(calculatedSelectionCreatorTotals);
				setCashInOutSelectionCreatorAdjustmentTotals(new CashInOutTotals()); //clear adjustments
			}
			//tip pool users totals
			Vector<com.valvaza.CashInOut> cashedInTipPoolCashInOut = null;
			// Unless temporary, the other cashed-in members of the pool are pre-cashed-out before
			// calculateTipPoolTotals runs, and they are undone at the end of this method.
			if ((tipPoolRemoteId != null) && (tipPoolRemoteId.length() > 0))
			{
				if (!temporary)
				{
					cashedInTipPoolCashInOut = store.getCashedInTipPoolCashInOut(tipPoolRemoteId);
					if (cashedInTipPoolCashInOut.size() > 0)
					{
						//temporarily pre-cash-out the other tip pool members
						for (Enumeration<com.valvaza.CashInOut> e = cashedInTipPoolCashInOut.elements(); e.hasMoreElements();)
						{
							final CashInOut c = (CashInOut)e.nextElement();
							// This record is skipped, because its own stamp is already set and a
							// call on it would return at once.
							if (c != this)
							{
								c.tempPreCashOut(orderManager, cashOutCashDrawer);
							}
						}
					}
				}
				//calculate tip pool totals
				final CalculatedCashInOutTotals calcTipPoolTotals = calculateTipPoolTotals(orderManager, preCashOutDate);
				final CashInOutTotals calculatedTipPoolTotals = calcTipPoolTotals.cashInOutTotals;
				//take tip and gratuity from the tip pool, subtotals from the user's own totals
				CashInOutTotals.resetTipAndGratuity(totals);
				CashInOutTotals.resetTipAndGratuity(selectionCreatorTotals);
				CashInOutTotals.resetSubTotals(calculatedTipPoolTotals);
				//add to totals
				setCashInOutTotals(totals.plus(calculatedTipPoolTotals));
				setCashInOutSelectionCreatorTotals(selectionCreatorTotals.plus(calculatedTipPoolTotals));
			}
			//adjustments from the user's other cash-in-outs
			if (cashOutCashDrawer == null) //exclude other cash drawers
			{
				// For each of the user's other records without a drawer, the totals are
				// recomputed, and the change since they were stored (stored totals plus their
				// adjustments) is added here. Stored cash tip 1000 with adjustment 200, recomputed
				// as 1500, adds 300.
				for (Enumeration e = store.getCashInOut(user).elements(); e.hasMoreElements(); )
				{
					final CashInOut c = (CashInOut)e.nextElement();
					if ((c != this) && (c.getCashDrawer() == null)) //skip this one and those of cash drawers
					{
						//recalculate totals of the other cash-in-out
						CalculatedCashInOutTotals calcT = c.calculateTotals(orderManager);
						// If that record is in a tip pool, its totals are merged with the pool
						// share first, the same way as for this record.
						CashInOutTotals t = calcT.cashInOutTotals;
						//add tip pool totals to current totals
						if ((c.getTipPoolRemoteId() != null) && (c.getTipPoolRemoteId().length() > 0))
						{
							//calculate tip pool totals
							final CalculatedCashInOutTotals calcTpt = c.calculateTipPoolTotals(orderManager, c.getCashOutDate());
							final CashInOutTotals tpt = calcTpt.cashInOutTotals;
							//take tip and gratuity from the tip pool, subtotals from the user's own totals
							CashInOutTotals.resetTipAndGratuity(t);
							CashInOutTotals.resetSubTotals(tpt);
							t = t.plus(tpt);
						}
						//add differences to adjustment totals
						adjustmentTotals.setCashSubTotal(adjustmentTotals.getCashSubTotal() + t.getCashSubTotal() - (c.totals.getCashSubTotal() + c.adjustmentTotals.getCashSubTotal()));
						adjustmentTotals.setCashGratuity(adjustmentTotals.getCashGratuity() + t.getCashGratuity() - (c.totals.getCashGratuity() + c.adjustmentTotals.getCashGratuity()));
						adjustmentTotals.setCashGratuityInCashDrawer(adjustmentTotals.getCashGratuityInCashDrawer() + t.getCashGratuityInCashDrawer() - (c.totals.getCashGratuityInCashDrawer() + c.adjustmentTotals.getCashGratuityInCashDrawer()));
						adjustmentTotals.setCashTip(adjustmentTotals.getCashTip() + t.getCashTip() - (c.totals.getCashTip() + c.adjustmentTotals.getCashTip()));
						adjustmentTotals.setCashTipInCashDrawer(adjustmentTotals.getCashTipInCashDrawer() + t.getCashTipInCashDrawer() - (c.totals.getCashTipInCashDrawer() + c.adjustmentTotals.getCashTipInCashDrawer()));
						adjustmentTotals.setNonCashSubTotal(adjustmentTotals.getNonCashSubTotal() + t.getNonCashSubTotal() - (c.totals.getNonCashSubTotal() + c.adjustmentTotals.getNonCashSubTotal()));
						adjustmentTotals.setNonCashGratuity(adjustmentTotals.getNonCashGratuity() + t.getNonCashGratuity() - (c.totals.getNonCashGratuity() + c.adjustmentTotals.getNonCashGratuity()));
						adjustmentTotals.setNonCashTip(adjustmentTotals.getNonCashTip() + t.getNonCashTip() - (c.totals.getNonCashTip() + c.adjustmentTotals.getNonCashTip()));
						adjustmentTotals.setNonCashDiscountAmount(adjustmentTotals.getNonCashDiscountAmount() + t.getNonCashDiscountAmount() - (c.totals.getNonCashDiscountAmount() + c.adjustmentTotals.getNonCashDiscountAmount()));
						adjustmentTotals.setCreditSubTotal(adjustmentTotals.getCreditSubTotal() + t.getCreditSubTotal() - (c.totals.getCreditSubTotal() + c.adjustmentTotals.getCreditSubTotal()));
						adjustmentTotals.setCreditGratuity(adjustmentTotals.getCreditGratuity() + t.getCreditGratuity() - (c.totals.getCreditGratuity() + c.adjustmentTotals.getCreditGratuity()));
						adjustmentTotals.setCreditTip(adjustmentTotals.getCreditTip() + t.getCreditTip() - (c.totals.getCreditTip() + c.adjustmentTotals.getCreditTip()));
						adjustmentTotals.setCreditDiscountAmount(adjustmentTotals.getCreditDiscountAmount() + t.getCreditDiscountAmount() - (c.totals.getCreditDiscountAmount() + c.adjustmentTotals.getCreditDiscountAmount()));
						adjustmentTotals.setExtCreditSubTotal(adjustmentTotals.getExtCreditSubTotal() + t.getExtCreditSubTotal() - (c.totals.getExtCreditSubTotal() + c.adjustmentTotals.getExtCreditSubTotal()));
						adjustmentTotals.setExtCreditGratuity(adjustmentTotals.getExtCreditGratuity() + t.getExtCreditGratuity() - (c.totals.getExtCreditGratuity() + c.adjustmentTotals.getExtCreditGratuity()));
						adjustmentTotals.setExtCreditTip(adjustmentTotals.getExtCreditTip() + t.getExtCreditTip() - (c.totals.getExtCreditTip() + c.adjustmentTotals.getExtCreditTip()));
						adjustmentTotals.setExtCreditDiscountAmount(adjustmentTotals.getExtCreditDiscountAmount() + t.getExtCreditDiscountAmount() - (c.totals.getExtCreditDiscountAmount() + c.adjustmentTotals.getExtCreditDiscountAmount()));
						adjustmentTotals.setDebitSubTotal(adjustmentTotals.getDebitSubTotal() + t.getDebitSubTotal() - (c.totals.getDebitSubTotal() + c.adjustmentTotals.getDebitSubTotal()));
						adjustmentTotals.setDebitGratuity(adjustmentTotals.getDebitGratuity() + t.getDebitGratuity() - (c.totals.getDebitGratuity() + c.adjustmentTotals.getDebitGratuity()));
						adjustmentTotals.setDebitTip(adjustmentTotals.getDebitTip() + t.getDebitTip() - (c.totals.getDebitTip() + c.adjustmentTotals.getDebitTip()));
						adjustmentTotals.setDebitDiscountAmount(adjustmentTotals.getDebitDiscountAmount() + t.getDebitDiscountAmount() - (c.totals.getDebitDiscountAmount() + c.adjustmentTotals.getDebitDiscountAmount()));
						adjustmentTotals.setExtDebitSubTotal(adjustmentTotals.getExtDebitSubTotal() + t.getExtDebitSubTotal() - (c.totals.getExtDebitSubTotal() + c.adjustmentTotals.getExtDebitSubTotal()));
						adjustmentTotals.setExtDebitGratuity(adjustmentTotals.getExtDebitGratuity() + t.getExtDebitGratuity() - (c.totals.getExtDebitGratuity() + c.adjustmentTotals.getExtDebitGratuity()));
						adjustmentTotals.setExtDebitTip(adjustmentTotals.getExtDebitTip() + t.getExtDebitTip() - (c.totals.getExtDebitTip() + c.adjustmentTotals.getExtDebitTip()));
						adjustmentTotals.setExtDebitDiscountAmount(adjustmentTotals.getExtDebitDiscountAmount() + t.getExtDebitDiscountAmount() - (c.totals.getExtDebitDiscountAmount() + c.adjustmentTotals.getExtDebitDiscountAmount()));
						adjustmentTotals.setCouponSubTotal(adjustmentTotals.getCouponSubTotal() + t.getCouponSubTotal() - (c.totals.getCouponSubTotal() + c.adjustmentTotals.getCouponSubTotal()));
						adjustmentTotals.setCouponGratuity(adjustmentTotals.getCouponGratuity() + t.getCouponGratuity() - (c.totals.getCouponGratuity() + c.adjustmentTotals.getCouponGratuity()));
						adjustmentTotals.setCouponTip(adjustmentTotals.getCouponTip() + t.getCouponTip() - (c.totals.getCouponTip() + c.adjustmentTotals.getCouponTip()));
						adjustmentTotals.setCheckSubTotal(adjustmentTotals.getCheckSubTotal() + t.getCheckSubTotal() - (c.totals.getCheckSubTotal() + c.adjustmentTotals.getCheckSubTotal()));
						adjustmentTotals.setCheckGratuity(adjustmentTotals.getCheckGratuity() + t.getCheckGratuity() - (c.totals.getCheckGratuity() + c.adjustmentTotals.getCheckGratuity()));
						adjustmentTotals.setCheckTip(adjustmentTotals.getCheckTip() + t.getCheckTip() - (c.totals.getCheckTip() + c.adjustmentTotals.getCheckTip()));
						adjustmentTotals.setGiftSubTotal(adjustmentTotals.getGiftSubTotal() + t.getGiftSubTotal() - (c.totals.getGiftSubTotal() + c.adjustmentTotals.getGiftSubTotal()));
						adjustmentTotals.setGiftGratuity(adjustmentTotals.getGiftGratuity() + t.getGiftGratuity() - (c.totals.getGiftGratuity() + c.adjustmentTotals.getGiftGratuity()));
						adjustmentTotals.setGiftTip(adjustmentTotals.getGiftTip() + t.getGiftTip() - (c.totals.getGiftTip() + c.adjustmentTotals.getGiftTip()));
						adjustmentTotals.setExtGiftSubTotal(adjustmentTotals.getExtGiftSubTotal() + t.getExtGiftSubTotal() - (c.totals.getExtGiftSubTotal() + c.adjustmentTotals.getExtGiftSubTotal()));
						adjustmentTotals.setExtGiftGratuity(adjustmentTotals.getExtGiftGratuity() + t.getExtGiftGratuity() - (c.totals.getExtGiftGratuity() + c.adjustmentTotals.getExtGiftGratuity()));
						adjustmentTotals.setExtGiftTip(adjustmentTotals.getExtGiftTip() + t.getExtGiftTip() - (c.totals.getExtGiftTip() + c.adjustmentTotals.getExtGiftTip()));
						adjustmentTotals.setBillSubTotal(adjustmentTotals.getBillSubTotal() + t.getBillSubTotal() - (c.totals.getBillSubTotal() + c.adjustmentTotals.getBillSubTotal()));
						adjustmentTotals.setBillGratuity(adjustmentTotals.getBillGratuity() + t.getBillGratuity() - (c.totals.getBillGratuity() + c.adjustmentTotals.getBillGratuity()));
						adjustmentTotals.setBillTip(adjustmentTotals.getBillTip() + t.getBillTip() - (c.totals.getBillTip() + c.adjustmentTotals.getBillTip()));
						adjustmentTotals.setRoomChargeSubTotal(adjustmentTotals.getRoomChargeSubTotal() + t.getRoomChargeSubTotal() - (c.totals.getRoomChargeSubTotal() + c.adjustmentTotals.getRoomChargeSubTotal()));
						adjustmentTotals.setRoomChargeGratuity(adjustmentTotals.getRoomChargeGratuity() + t.getRoomChargeGratuity() - (c.totals.getRoomChargeGratuity() + c.adjustmentTotals.getRoomChargeGratuity()));
						adjustmentTotals.setRoomChargeTip(adjustmentTotals.getRoomChargeTip() + t.getRoomChargeTip() - (c.totals.getRoomChargeTip() + c.adjustmentTotals.getRoomChargeTip()));
						adjustmentTotals.setOnlineCreditSubTotal(adjustmentTotals.getOnlineCreditSubTotal() + t.getOnlineCreditSubTotal() - (c.totals.getOnlineCreditSubTotal() + c.adjustmentTotals.getOnlineCreditSubTotal()));
						adjustmentTotals.setOnlineCreditGratuity(adjustmentTotals.getOnlineCreditGratuity() + t.getOnlineCreditGratuity() - (c.totals.getOnlineCreditGratuity() + c.adjustmentTotals.getOnlineCreditGratuity()));
						adjustmentTotals.setOnlineCreditTip(adjustmentTotals.getOnlineCreditTip() + t.getOnlineCreditTip() - (c.totals.getOnlineCreditTip() + c.adjustmentTotals.getOnlineCreditTip()));
						adjustmentTotals.setOnlineCreditDiscountAmount(adjustmentTotals.getOnlineCreditDiscountAmount() + t.getOnlineCreditDiscountAmount() - (c.totals.getOnlineCreditDiscountAmount() + c.adjustmentTotals.getOnlineCreditDiscountAmount()));
						adjustmentTotals.setPlayCardSubTotal(adjustmentTotals.getPlayCardSubTotal() + t.getPlayCardSubTotal() - (c.totals.getPlayCardSubTotal() + c.adjustmentTotals.getPlayCardSubTotal()));
						adjustmentTotals.setPlayCardGratuity(adjustmentTotals.getPlayCardGratuity() + t.getPlayCardGratuity() - (c.totals.getPlayCardGratuity() + c.adjustmentTotals.getPlayCardGratuity()));
						adjustmentTotals.setPlayCardTip(adjustmentTotals.getPlayCardTip() + t.getPlayCardTip() - (c.totals.getPlayCardTip() + c.adjustmentTotals.getPlayCardTip()));
						adjustmentTotals.setOtherSubTotal(adjustmentTotals.getOtherSubTotal() + t.getOtherSubTotal() - (c.totals.getOtherSubTotal() + c.adjustmentTotals.getOtherSubTotal()));
						adjustmentTotals.setOtherGratuity(adjustmentTotals.getOtherGratuity() + t.getOtherGratuity() - (c.totals.getOtherGratuity() + c.adjustmentTotals.getOtherGratuity()));
						adjustmentTotals.setOtherTip(adjustmentTotals.getOtherTip() + t.getOtherTip() - (c.totals.getOtherTip() + c.adjustmentTotals.getOtherTip()));
						adjustmentTotals.setGratuityTaxAmount(adjustmentTotals.getGratuityTaxAmount() + t.getGratuityTaxAmount() - (c.totals.getGratuityTaxAmount() + c.adjustmentTotals.getGratuityTaxAmount()));
						adjustmentTotals.setDeliveryCharges(adjustmentTotals.getDeliveryCharges() + t.getDeliveryCharges() - (c.totals.getDeliveryCharges() + c.adjustmentTotals.getDeliveryCharges()));
						
						//foreign currency
						for (String code: c.getForeignCurrencyCodes())
						{
							// Foreign tendered follows the same rule per code. The sum is stored
							// only when it is non-zero.
							final com.valvaza.CashInOut.ForeignCurrencyCashOutTotals cFct = c.foreignCurrencyTotals.get(code);
							final Long cAdjustmentT = c.adjustmentForeignCurrencyTendered.get(code);
							Long adjustmentT = adjustmentForeignCurrencyTendered.get(code);
							com.valvaza.CashInOut.ForeignCurrencyCashOutTotals fct = calcT.foreignCurrencyTotals.get(code);
							if (fct == null)
							{
								fct = new com.valvaza.CashInOut.ForeignCurrencyCashOutTotals();
							}
							//add foreign currency totals for other cash ins/out
							adjustmentT = new Long((adjustmentT == null ? 0L : adjustmentT.longValue()) + (fct == null ? 0L : fct.getCashTendered()) - ((cFct == null ? 0L: cFct.getCashTendered()) + (cAdjustmentT == null ? 0L : cAdjustmentT.longValue())));
							// When it sums to zero, the map is left unchanged, so a code with no
							// change gets no entry.
							if (adjustmentT.longValue() != 0L)
							{
								adjustmentForeignCurrencyTendered.put(code, adjustmentT);
							}
						}
						
						//gratuity & tip by selection
						if (isGratuityAndTipBySelectionCreator() && c.isUserCashOut())
						{
							// In selection-creator mode only user cash outs are compared, with
							// totals recomputed up to that record's own cash-out date.
							final CalculatedCashInOutTotals calcSct = c.calculateSelectionCreatorTotals(orderManager, c.getCashOutDate());
							CashInOutTotals sct = calcSct.cashInOutTotals;
							//add tip pool totals to current totals
							if ((c.getTipPoolRemoteId() != null) && (c.getTipPoolRemoteId().length() > 0))
							{
								//calculate tip pool totals
								final CalculatedCashInOutTotals calcTpt = c.calculateTipPoolTotals(orderManager, c.getCashOutDate());
								final CashInOutTotals tpt = calcTpt.cashInOutTotals;
								//take tip and gratuity from the tip pool, subtotals from the user's own totals
								CashInOutTotals.resetTipAndGratuity(sct);
								CashInOutTotals.resetSubTotals(tpt);
								sct = sct.plus(tpt);
							}
							//add differences to adjustment totals
							selectionCreatorAdjustmentTotals.setCashSubTotal(selectionCreatorAdjustmentTotals.getCashSubTotal() + sct.getCashSubTotal() - (c.selectionCreatorTotals.getCashSubTotal() + c.selectionCreatorAdjustmentTotals.getCashSubTotal()));
							selectionCreatorAdjustmentTotals.setCashGratuity(selectionCreatorAdjustmentTotals.getCashGratuity() + sct.getCashGratuity() - (c.selectionCreatorTotals.getCashGratuity() + c.selectionCreatorAdjustmentTotals.getCashGratuity()));
							selectionCreatorAdjustmentTotals.setCashGratuityInCashDrawer(selectionCreatorAdjustmentTotals.getCashGratuityInCashDrawer() + sct.getCashGratuityInCashDrawer() - (c.selectionCreatorTotals.getCashGratuityInCashDrawer() + c.selectionCreatorAdjustmentTotals.getCashGratuityInCashDrawer()));
							selectionCreatorAdjustmentTotals.setCashTip(selectionCreatorAdjustmentTotals.getCashTip() + sct.getCashTip() - (c.selectionCreatorTotals.getCashTip() + c.selectionCreatorAdjustmentTotals.getCashTip()));
							selectionCreatorAdjustmentTotals.setCashTipInCashDrawer(selectionCreatorAdjustmentTotals.getCashTipInCashDrawer() + sct.getCashTipInCashDrawer() - (c.selectionCreatorTotals.getCashTipInCashDrawer() + c.selectionCreatorAdjustmentTotals.getCashTipInCashDrawer()));
							selectionCreatorAdjustmentTotals.setNonCashSubTotal(selectionCreatorAdjustmentTotals.getNonCashSubTotal() + sct.getNonCashSubTotal() - (c.selectionCreatorTotals.getNonCashSubTotal() + c.selectionCreatorAdjustmentTotals.getNonCashSubTotal()));
							selectionCreatorAdjustmentTotals.setNonCashGratuity(selectionCreatorAdjustmentTotals.getNonCashGratuity() + sct.getNonCashGratuity() - (c.selectionCreatorTotals.getNonCashGratuity() + c.selectionCreatorAdjustmentTotals.getNonCashGratuity()));
							selectionCreatorAdjustmentTotals.setNonCashTip(selectionCreatorAdjustmentTotals.getNonCashTip() + sct.getNonCashTip() - (c.selectionCreatorTotals.getNonCashTip() + c.selectionCreatorAdjustmentTotals.getNonCashTip()));
							selectionCreatorAdjustmentTotals.setNonCashDiscountAmount(selectionCreatorAdjustmentTotals.getNonCashDiscountAmount() + sct.getNonCashDiscountAmount() - (c.selectionCreatorTotals.getNonCashDiscountAmount() + c.selectionCreatorAdjustmentTotals.getNonCashDiscountAmount()));
							selectionCreatorAdjustmentTotals.setCreditSubTotal(selectionCreatorAdjustmentTotals.getCreditSubTotal() + sct.getCreditSubTotal() - (c.selectionCreatorTotals.getCreditSubTotal() + c.selectionCreatorAdjustmentTotals.getCreditSubTotal()));
							selectionCreatorAdjustmentTotals.setCreditGratuity(selectionCreatorAdjustmentTotals.getCreditGratuity() + sct.getCreditGratuity() - (c.selectionCreatorTotals.getCreditGratuity() + c.selectionCreatorAdjustmentTotals.getCreditGratuity()));
							selectionCreatorAdjustmentTotals.setCreditTip(selectionCreatorAdjustmentTotals.getCreditTip() + sct.getCreditTip() - (c.selectionCreatorTotals.getCreditTip() + c.selectionCreatorAdjustmentTotals.getCreditTip()));
							selectionCreatorAdjustmentTotals.setCreditDiscountAmount(selectionCreatorAdjustmentTotals.getCreditDiscountAmount() + sct.getCreditDiscountAmount() - (c.selectionCreatorTotals.getCreditDiscountAmount() + c.selectionCreatorAdjustmentTotals.getCreditDiscountAmount()));
							selectionCreatorAdjustmentTotals.setExtCreditSubTotal(selectionCreatorAdjustmentTotals.getExtCreditSubTotal() + sct.getExtCreditSubTotal() - (c.selectionCreatorTotals.getExtCreditSubTotal() + c.selectionCreatorAdjustmentTotals.getExtCreditSubTotal()));
							selectionCreatorAdjustmentTotals.setExtCreditGratuity(selectionCreatorAdjustmentTotals.getExtCreditGratuity() + sct.getExtCreditGratuity() - (c.selectionCreatorTotals.getExtCreditGratuity() + c.selectionCreatorAdjustmentTotals.getExtCreditGratuity()));
							selectionCreatorAdjustmentTotals.setExtCreditTip(selectionCreatorAdjustmentTotals.getExtCreditTip() + sct.getExtCreditTip() - (c.selectionCreatorTotals.getExtCreditTip() + c.selectionCreatorAdjustmentTotals.getExtCreditTip()));
							selectionCreatorAdjustmentTotals.setExtCreditDiscountAmount(selectionCreatorAdjustmentTotals.getExtCreditDiscountAmount() + sct.getExtCreditDiscountAmount() - (c.selectionCreatorTotals.getExtCreditDiscountAmount() + c.selectionCreatorAdjustmentTotals.getExtCreditDiscountAmount()));
							selectionCreatorAdjustmentTotals.setDebitSubTotal(selectionCreatorAdjustmentTotals.getDebitSubTotal() + sct.getDebitSubTotal() - (c.selectionCreatorTotals.getDebitSubTotal() + c.selectionCreatorAdjustmentTotals.getDebitSubTotal()));
							selectionCreatorAdjustmentTotals.setDebitGratuity(selectionCreatorAdjustmentTotals.getDebitGratuity() + sct.getDebitGratuity() - (c.selectionCreatorTotals.getDebitGratuity() + c.selectionCreatorAdjustmentTotals.getDebitGratuity()));
							selectionCreatorAdjustmentTotals.setDebitTip(selectionCreatorAdjustmentTotals.getDebitTip() + sct.getDebitTip() - (c.selectionCreatorTotals.getDebitTip() + c.selectionCreatorAdjustmentTotals.getDebitTip()));
							selectionCreatorAdjustmentTotals.setDebitDiscountAmount(selectionCreatorAdjustmentTotals.getDebitDiscountAmount() + sct.getDebitDiscountAmount() - (c.selectionCreatorTotals.getDebitDiscountAmount() + c.selectionCreatorAdjustmentTotals.getDebitDiscountAmount()));
							selectionCreatorAdjustmentTotals.setExtDebitSubTotal(selectionCreatorAdjustmentTotals.getExtDebitSubTotal() + sct.getExtDebitSubTotal() - (c.selectionCreatorTotals.getExtDebitSubTotal() + c.selectionCreatorAdjustmentTotals.getExtDebitSubTotal()));
							selectionCreatorAdjustmentTotals.setExtDebitGratuity(selectionCreatorAdjustmentTotals.getExtDebitGratuity() + sct.getExtDebitGratuity() - (c.selectionCreatorTotals.getExtDebitGratuity() + c.selectionCreatorAdjustmentTotals.getExtDebitGratuity()));
							selectionCreatorAdjustmentTotals.setExtDebitTip(selectionCreatorAdjustmentTotals.getExtDebitTip() + sct.getExtDebitTip() - (c.selectionCreatorTotals.getExtDebitTip() + c.selectionCreatorAdjustmentTotals.getExtDebitTip()));
							selectionCreatorAdjustmentTotals.setExtDebitDiscountAmount(selectionCreatorAdjustmentTotals.getExtDebitDiscountAmount() + sct.getExtDebitDiscountAmount() - (c.selectionCreatorTotals.getExtDebitDiscountAmount() + c.selectionCreatorAdjustmentTotals.getExtDebitDiscountAmount()));
							selectionCreatorAdjustmentTotals.setCouponSubTotal(selectionCreatorAdjustmentTotals.getCouponSubTotal() + sct.getCouponSubTotal() - (c.selectionCreatorTotals.getCouponSubTotal() + c.selectionCreatorAdjustmentTotals.getCouponSubTotal()));
							selectionCreatorAdjustmentTotals.setCouponGratuity(selectionCreatorAdjustmentTotals.getCouponGratuity() + sct.getCouponGratuity() - (c.selectionCreatorTotals.getCouponGratuity() + c.selectionCreatorAdjustmentTotals.getCouponGratuity()));
							selectionCreatorAdjustmentTotals.setCouponTip(selectionCreatorAdjustmentTotals.getCouponTip() + sct.getCouponTip() - (c.selectionCreatorTotals.getCouponTip() + c.selectionCreatorAdjustmentTotals.getCouponTip()));
							selectionCreatorAdjustmentTotals.setCheckSubTotal(selectionCreatorAdjustmentTotals.getCheckSubTotal() + sct.getCheckSubTotal() - (c.selectionCreatorTotals.getCheckSubTotal() + c.selectionCreatorAdjustmentTotals.getCheckSubTotal()));
							selectionCreatorAdjustmentTotals.setCheckGratuity(selectionCreatorAdjustmentTotals.getCheckGratuity() + sct.getCheckGratuity() - (c.selectionCreatorTotals.getCheckGratuity() + c.selectionCreatorAdjustmentTotals.getCheckGratuity()));
							selectionCreatorAdjustmentTotals.setCheckTip(selectionCreatorAdjustmentTotals.getCheckTip() + sct.getCheckTip() - (c.selectionCreatorTotals.getCheckTip() + c.selectionCreatorAdjustmentTotals.getCheckTip()));
							selectionCreatorAdjustmentTotals.setGiftSubTotal(selectionCreatorAdjustmentTotals.getGiftSubTotal() + sct.getGiftSubTotal() - (c.selectionCreatorTotals.getGiftSubTotal() + c.selectionCreatorAdjustmentTotals.getGiftSubTotal()));
							selectionCreatorAdjustmentTotals.setGiftGratuity(selectionCreatorAdjustmentTotals.getGiftGratuity() + sct.getGiftGratuity() - (c.selectionCreatorTotals.getGiftGratuity() + c.selectionCreatorAdjustmentTotals.getGiftGratuity()));
							selectionCreatorAdjustmentTotals.setGiftTip(selectionCreatorAdjustmentTotals.getGiftTip() + sct.getGiftTip() - (c.selectionCreatorTotals.getGiftTip() + c.selectionCreatorAdjustmentTotals.getGiftTip()));
							selectionCreatorAdjustmentTotals.setExtGiftSubTotal(selectionCreatorAdjustmentTotals.getExtGiftSubTotal() + sct.getExtGiftSubTotal() - (c.selectionCreatorTotals.getExtGiftSubTotal() + c.selectionCreatorAdjustmentTotals.getExtGiftSubTotal()));
							selectionCreatorAdjustmentTotals.setExtGiftGratuity(selectionCreatorAdjustmentTotals.getExtGiftGratuity() + sct.getExtGiftGratuity() - (c.selectionCreatorTotals.getExtGiftGratuity() + c.selectionCreatorAdjustmentTotals.getExtGiftGratuity()));
							selectionCreatorAdjustmentTotals.setExtGiftTip(selectionCreatorAdjustmentTotals.getExtGiftTip() + sct.getExtGiftTip() - (c.selectionCreatorTotals.getExtGiftTip() + c.selectionCreatorAdjustmentTotals.getExtGiftTip()));
							selectionCreatorAdjustmentTotals.setBillSubTotal(selectionCreatorAdjustmentTotals.getBillSubTotal() + sct.getBillSubTotal() - (c.selectionCreatorTotals.getBillSubTotal() + c.selectionCreatorAdjustmentTotals.getBillSubTotal()));
							selectionCreatorAdjustmentTotals.setBillGratuity(selectionCreatorAdjustmentTotals.getBillGratuity() + sct.getBillGratuity() - (c.selectionCreatorTotals.getBillGratuity() + c.selectionCreatorAdjustmentTotals.getBillGratuity()));
							selectionCreatorAdjustmentTotals.setBillTip(selectionCreatorAdjustmentTotals.getBillTip() + sct.getBillTip() - (c.selectionCreatorTotals.getBillTip() + c.selectionCreatorAdjustmentTotals.getBillTip()));
							selectionCreatorAdjustmentTotals.setRoomChargeSubTotal(selectionCreatorAdjustmentTotals.getRoomChargeSubTotal() + sct.getRoomChargeSubTotal() - (c.selectionCreatorTotals.getRoomChargeSubTotal() + c.selectionCreatorAdjustmentTotals.getRoomChargeSubTotal()));
							selectionCreatorAdjustmentTotals.setRoomChargeGratuity(selectionCreatorAdjustmentTotals.getRoomChargeGratuity() + sct.getRoomChargeGratuity() - (c.selectionCreatorTotals.getRoomChargeGratuity() + c.selectionCreatorAdjustmentTotals.getRoomChargeGratuity()));
							selectionCreatorAdjustmentTotals.setRoomChargeTip(selectionCreatorAdjustmentTotals.getRoomChargeTip() + sct.getRoomChargeTip() - (c.selectionCreatorTotals.getRoomChargeTip() + c.selectionCreatorAdjustmentTotals.getRoomChargeTip()));
							selectionCreatorAdjustmentTotals.setOnlineCreditSubTotal(selectionCreatorAdjustmentTotals.getOnlineCreditSubTotal() + sct.getOnlineCreditSubTotal() - (c.selectionCreatorTotals.getOnlineCreditSubTotal() + c.selectionCreatorAdjustmentTotals.getOnlineCreditSubTotal()));
							selectionCreatorAdjustmentTotals.setOnlineCreditGratuity(selectionCreatorAdjustmentTotals.getOnlineCreditGratuity() + sct.getOnlineCreditGratuity() - (c.selectionCreatorTotals.getOnlineCreditGratuity() + c.selectionCreatorAdjustmentTotals.getOnlineCreditGratuity()));
							selectionCreatorAdjustmentTotals.setOnlineCreditTip(selectionCreatorAdjustmentTotals.getOnlineCreditTip() + sct.getOnlineCreditTip() - (c.selectionCreatorTotals.getOnlineCreditTip() + c.selectionCreatorAdjustmentTotals.getOnlineCreditTip()));
							selectionCreatorAdjustmentTotals.setOnlineCreditDiscountAmount(selectionCreatorAdjustmentTotals.getOnlineCreditDiscountAmount() + sct.getOnlineCreditDiscountAmount() - (c.selectionCreatorTotals.getOnlineCreditDiscountAmount() + c.selectionCreatorAdjustmentTotals.getOnlineCreditDiscountAmount()));
							selectionCreatorAdjustmentTotals.setPlayCardSubTotal(selectionCreatorAdjustmentTotals.getPlayCardSubTotal() + sct.getPlayCardSubTotal() - (c.selectionCreatorTotals.getPlayCardSubTotal() + c.selectionCreatorAdjustmentTotals.getPlayCardSubTotal()));
							selectionCreatorAdjustmentTotals.setPlayCardGratuity(selectionCreatorAdjustmentTotals.getPlayCardGratuity() + sct.getPlayCardGratuity() - (c.selectionCreatorTotals.getPlayCardGratuity() + c.selectionCreatorAdjustmentTotals.getPlayCardGratuity()));
							selectionCreatorAdjustmentTotals.setPlayCardTip(selectionCreatorAdjustmentTotals.getPlayCardTip() + sct.getPlayCardTip() - (c.selectionCreatorTotals.getPlayCardTip() + c.selectionCreatorAdjustmentTotals.getPlayCardTip()));
							selectionCreatorAdjustmentTotals.setOtherSubTotal(selectionCreatorAdjustmentTotals.getOtherSubTotal() + sct.getOtherSubTotal() - (c.selectionCreatorTotals.getOtherSubTotal() + c.selectionCreatorAdjustmentTotals.getOtherSubTotal()));
							selectionCreatorAdjustmentTotals.setOtherGratuity(selectionCreatorAdjustmentTotals.getOtherGratuity() + sct.getOtherGratuity() - (c.selectionCreatorTotals.getOtherGratuity() + c.selectionCreatorAdjustmentTotals.getOtherGratuity()));
							selectionCreatorAdjustmentTotals.setOtherTip(selectionCreatorAdjustmentTotals.getOtherTip() + sct.getOtherTip() - (c.selectionCreatorTotals.getOtherTip() + c.selectionCreatorAdjustmentTotals.getOtherTip()));
							selectionCreatorAdjustmentTotals.setGratuityTaxAmount(selectionCreatorAdjustmentTotals.getGratuityTaxAmount() + sct.getGratuityTaxAmount() - (c.selectionCreatorTotals.getGratuityTaxAmount() + c.selectionCreatorAdjustmentTotals.getGratuityTaxAmount()));
							selectionCreatorAdjustmentTotals.setDeliveryCharges(selectionCreatorAdjustmentTotals.getDeliveryCharges() + sct.getDeliveryCharges() - (c.selectionCreatorTotals.getDeliveryCharges() + c.selectionCreatorAdjustmentTotals.getDeliveryCharges()));
						}
					}
				}
			}
			
			if ((cashedInTipPoolCashInOut != null) && (cashedInTipPoolCashInOut.size() > 0)) //undo temporary pre-cash-outs of other tip pool members
			{
				for (Enumeration<com.valvaza.CashInOut> e = cashedInTipPoolCashInOut.elements(); e.hasMoreElements();)
				{
					final CashInOut c = (CashInOut)e.nextElement();
					if (c != this)
					{
						c.undoPreCashOut();
					}
				}
			}
		}
		
		return(preCashOutDate); //Reference, not cloned
	}
	 
	/**
	 * Rolls back a pre cash out that was not followed by cashOut. It releases claims, clears the
	 * stamp, resets the flags to FALSE, and empties all totals, foreign totals and the tip pool
	 * cash tip. After cashOut it does nothing.
	 */
	public void undoPreCashOut()
	{
		if (cashOutDate == null)
		{
			super.release();
			preCashOutDate = null;
			newPaymentsExist = Boolean.FALSE;
			hasUnadjustedTips = Boolean.FALSE;
			unadjustedTipsCount = 0;
			setCashInOutTotals(new CashInOutTotals());
			setCashInOutAdjustmentTotals(new CashInOutTotals());
			setCashInOutSelectionCreatorTotals(new CashInOutTotals());
			setCashInOutSelectionCreatorAdjustmentTotals(new CashInOutTotals());
			foreignCurrencyTotals.clear();
			adjustmentForeignCurrencyTendered.clear();
			setTipPoolCashTipTotal(0L);
		}
	}

	/**
	 * Touchscreen subclass of com.valvaza.CashInOut that adds recalculation after a time-based tip
	 * pool.
	 */

	public void reCashOutTimeBasedTipPool(OrderManager orderManager, long tipPoolCashTipTotal) throws Exception {
		// Adds the new tip pool cash tips to the running total. It then recomputes totals,
		// selection-creator totals, the tip pool share and adjustments much as preCashOut does,
		// without claiming payments again.
		setTipPoolCashTipTotal(getTipPoolCashTipTotal()+tipPoolCashTipTotal);
		CalculatedCashInOutTotals calcTotals = calculateTotals(orderManager);
		CashInOutTotals calculatedTotals = calcTotals.cashInOutTotals;
		setCashInOutTotals(calculatedTotals);
		setCashInOutAdjustmentTotals(new CashInOutTotals());
		setForeignCurrencyCashOutTotals(calcTotals.foreignCurrencyTotals);

		//recalc selection creator's totals if gratuity and tip go to the selection creator
		if(isGratuityAndTipBySelectionCreator()) {
			// With no cash-in date, the period starts at the user's last cash out, if the store
			// has one.
			if(cashInDate == null) {
				Date maxUserCashOutDate = store.getMaxUserCashOutDate(user);
				if( maxUserCashOutDate != null)
					setCashInDate(maxUserCashOutDate);
			}
			CalculatedCashInOutTotals calcSelectionCreatorTotals = calculateSelectionCreatorTotals(orderManager, preCashOutDate);
			CashInOutTotals calculatedSelectionCreatorTotals = calcSelectionCreatorTotals.cashInOutTotals;
			setCashInOutSelectionCreatorTotals(calculatedSelectionCreatorTotals);
			setCashInOutSelectionCreatorAdjustmentTotals(new CashInOutTotals());
		}

		//calculate tip pool time based totals for this cash out
		CalculatedCashInOutTotals calcTipPoolTotals = calculateTipPoolTotals(orderManager, preCashOutDate);
		CashInOutTotals calculatedTipPoolTotals = calcTipPoolTotals.cashInOutTotals;

		// add them now for this tip pool out
		CashInOutTotals.resetTipAndGratuity(this.totals);
		CashInOutTotals.resetTipAndGratuity(this.selectionCreatorTotals);
		CashInOutTotals.resetSubTotals(calculatedTipPoolTotals);
		setCashInOutTotals(this.totals.plus(calculatedTipPoolTotals));
		setCashInOutSelectionCreatorTotals(this.selectionCreatorTotals.plus(calculatedTipPoolTotals));

		// adjust for the user's preceding cash outs
		for(Enumeration e = store.getCashInOut(user).elements(); e.hasMoreElements(); ){
			CashInOut c = (CashInOut) e.nextElement();
			// only adjust cash outs that were cashed in before this one
			if(c != this && c.getCashInDate() != null && cashInDate != null && c.getCashInDate().before(cashInDate)) {				
				CalculatedCashInOutTotals calcT = c.calculateTotals(orderManager);
				CashInOutTotals t = calcT.cashInOutTotals;
				//if tip pool already done for this out, add it before adjustment
				if(c.getTipPoolRemoteId() != null && c.getTipPoolRemoteId().length() > 0) {
					CalculatedCashInOutTotals calcTpt = c.calculateTipPoolTotals(orderManager, c.getCashOutDate());
					CashInOutTotals tpt = calcTpt.cashInOutTotals;
					CashInOutTotals.resetTipAndGratuity(t);
					CashInOutTotals.resetSubTotals(tpt);
					t = t.plus(tpt);
				}

				// add the difference between the recalculated total and the old total plus its adjustment
				adjustmentTotals.setCashSubTotal(adjustmentTotals.getCashSubTotal() + t.getCashSubTotal() - (c.totals.getCashSubTotal()+ c.adjustmentTotals.getCashSubTotal()));
				adjustmentTotals.setCashGratuity(adjustmentTotals.getCashGratuity() + t.getCashGratuity() - (c.totals.getCashGratuity()+ c.adjustmentTotals.getCashGratuity()));
				adjustmentTotals.setCashGratuityInCashDrawer(adjustmentTotals.getCashGratuityInCashDrawer() + t.getCashGratuityInCashDrawer() - (c.totals.getCashGratuityInCashDrawer()+ c.adjustmentTotals.getCashGratuityInCashDrawer()));
				adjustmentTotals.setCashTip(adjustmentTotals.getCashTip() + t.getCashTip() - (c.totals.getCashTip()+ c.adjustmentTotals.getCashTip()));
				adjustmentTotals.setCashTipInCashDrawer(adjustmentTotals.getCashTipInCashDrawer() +t.getCashTipInCashDrawer() - (c.totals.getCashTipInCashDrawer()+ c.adjustmentTotals.getCashTipInCashDrawer()));
				adjustmentTotals.setNonCashSubTotal(adjustmentTotals.getNonCashSubTotal() + t.getNonCashSubTotal() - (c.totals.getNonCashSubTotal()+ c.adjustmentTotals.getNonCashSubTotal()));
				adjustmentTotals.setNonCashGratuity(adjustmentTotals.getNonCashGratuity() + t.getNonCashGratuity() - (c.totals.getNonCashGratuity()+ c.adjustmentTotals.getNonCashGratuity()));
				adjustmentTotals.setNonCashTip(adjustmentTotals.getNonCashTip() + t.getNonCashTip() - (c.totals.getNonCashTip()+ c.adjustmentTotals.getNonCashTip()));
				adjustmentTotals.setNonCashDiscountAmount(adjustmentTotals.getNonCashDiscountAmount() + t.getNonCashDiscountAmount() - (c.totals.getNonCashDiscountAmount()+ c.adjustmentTotals.getNonCashDiscountAmount()));
				adjustmentTotals.setCreditSubTotal(adjustmentTotals.getCreditSubTotal() + t.getCreditSubTotal() - (c.totals.getCreditSubTotal()+ c.adjustmentTotals.getCreditSubTotal()));
				adjustmentTotals.setCreditGratuity(adjustmentTotals.getCreditGratuity() + t.getCreditGratuity() - (c.totals.getCreditGratuity()+ c.adjustmentTotals.getCreditGratuity()));
				adjustmentTotals.setCreditTip(adjustmentTotals.getCreditTip() + t.getCreditTip() - (c.totals.getCreditTip()+ c.adjustmentTotals.getCreditTip()));
				adjustmentTotals.setCreditDiscountAmount(adjustmentTotals.getCreditDiscountAmount() + t.getCreditDiscountAmount() - (c.totals.getCreditDiscountAmount()+ c.adjustmentTotals.getCreditDiscountAmount()));
				adjustmentTotals.setExtCreditSubTotal(adjustmentTotals.getExtCreditSubTotal() + t.getExtCreditSubTotal() - (c.totals.getExtCreditSubTotal()+ c.adjustmentTotals.getExtCreditSubTotal()));
				adjustmentTotals.setExtCreditGratuity(adjustmentTotals.getExtCreditGratuity() + t.getExtCreditGratuity() - (c.totals.getExtCreditGratuity()+ c.adjustmentTotals.getExtCreditGratuity()));
				adjustmentTotals.setExtCreditTip(adjustmentTotals.getExtCreditTip() + t.getExtCreditTip() - (c.totals.getExtCreditTip()+ c.adjustmentTotals.getExtCreditTip()));
				adjustmentTotals.setExtCreditDiscountAmount(adjustmentTotals.getExtCreditDiscountAmount() + t.getExtCreditDiscountAmount() - (c.totals.getExtCreditDiscountAmount()+ c.adjustmentTotals.getExtCreditDiscountAmount()));
				adjustmentTotals.setDebitSubTotal(adjustmentTotals.getDebitSubTotal() + t.getDebitSubTotal() - (c.totals.getDebitSubTotal()+ c.adjustmentTotals.getDebitSubTotal()));
				adjustmentTotals.setDebitGratuity(adjustmentTotals.getDebitGratuity() + t.getDebitGratuity() - (c.totals.getDebitGratuity()+ c.adjustmentTotals.getDebitGratuity()));
				adjustmentTotals.setDebitTip(adjustmentTotals.getDebitTip() + t.getDebitTip() - (c.totals.getDebitTip()+ c.adjustmentTotals.getDebitTip()));
				adjustmentTotals.setDebitDiscountAmount(adjustmentTotals.getDebitDiscountAmount() + t.getDebitDiscountAmount() - (c.totals.getDebitDiscountAmount()+ c.adjustmentTotals.getDebitDiscountAmount()));
				adjustmentTotals.setExtDebitSubTotal(adjustmentTotals.getExtDebitSubTotal() + t.getExtDebitSubTotal() - (c.totals.getExtDebitSubTotal()+ c.adjustmentTotals.getExtDebitSubTotal()));
				adjustmentTotals.setExtDebitGratuity(adjustmentTotals.getExtDebitGratuity() + t.getExtDebitGratuity() - (c.totals.getExtDebitGratuity()+ c.adjustmentTotals.getExtDebitGratuity()));
				adjustmentTotals.setExtDebitTip(adjustmentTotals.getExtDebitTip() + t.getExtDebitTip() - (c.totals.getExtDebitTip()+ c.adjustmentTotals.getExtDebitTip()));
				adjustmentTotals.setExtDebitDiscountAmount(adjustmentTotals.getExtDebitDiscountAmount() + t.getExtDebitDiscountAmount() - (c.totals.getExtDebitDiscountAmount()+ c.adjustmentTotals.getExtDebitDiscountAmount()));
				adjustmentTotals.setCouponSubTotal(adjustmentTotals.getCouponSubTotal() + t.getCouponSubTotal() - (c.totals.getCouponSubTotal()+ c.adjustmentTotals.getCouponSubTotal()));
				adjustmentTotals.setCouponGratuity(adjustmentTotals.getCouponGratuity() + t.getCouponGratuity() - (c.totals.getCouponGratuity()+ c.adjustmentTotals.getCouponGratuity()));
				adjustmentTotals.setCouponTip(adjustmentTotals.getCouponTip() + t.getCouponTip() - (c.totals.getCouponTip()+ c.adjustmentTotals.getCouponTip()));
				adjustmentTotals.setCheckSubTotal(adjustmentTotals.getCheckSubTotal() + t.getCheckSubTotal() - (c.totals.getCheckSubTotal()+ c.adjustmentTotals.getCheckSubTotal()));
				adjustmentTotals.setCheckGratuity(adjustmentTotals.getCheckGratuity() + t.getCheckGratuity() - (c.totals.getCheckGratuity()+ c.adjustmentTotals.getCheckGratuity()));
				adjustmentTotals.setCheckTip(adjustmentTotals.getCheckTip() + t.getCheckTip() - (c.totals.getCheckTip()+ c.adjustmentTotals.getCheckTip()));
				adjustmentTotals.setGiftSubTotal(adjustmentTotals.getGiftSubTotal() + t.getGiftSubTotal() - (c.totals.getGiftSubTotal()+ c.adjustmentTotals.getGiftSubTotal()));
				adjustmentTotals.setGiftGratuity(adjustmentTotals.getGiftGratuity() + t.getGiftGratuity() - (c.totals.getGiftGratuity()+ c.adjustmentTotals.getGiftGratuity()));
				adjustmentTotals.setGiftTip(adjustmentTotals.getGiftTip() + t.getGiftTip() - (c.totals.getGiftTip()+ c.adjustmentTotals.getGiftTip()));
				adjustmentTotals.setExtGiftSubTotal(adjustmentTotals.getExtGiftSubTotal() + t.getExtGiftSubTotal() - (c.totals.getExtGiftSubTotal()+ c.adjustmentTotals.getExtGiftSubTotal()));
				adjustmentTotals.setExtGiftGratuity(adjustmentTotals.getExtGiftGratuity() + t.getExtGiftGratuity() - (c.totals.getExtGiftGratuity()+ c.adjustmentTotals.getExtGiftGratuity()));
				adjustmentTotals.setExtGiftTip(adjustmentTotals.getExtGiftTip() + t.getExtGiftTip() - (c.totals.getExtGiftTip()+ c.adjustmentTotals.getExtGiftTip()));
				adjustmentTotals.setBillSubTotal(adjustmentTotals.getBillSubTotal() + t.getBillSubTotal() - (c.totals.getBillSubTotal()+ c.adjustmentTotals.getBillSubTotal()));
				adjustmentTotals.setBillGratuity(adjustmentTotals.getBillGratuity() + t.getBillGratuity() - (c.totals.getBillGratuity()+ c.adjustmentTotals.getBillGratuity()));
				adjustmentTotals.setBillTip(adjustmentTotals.getBillTip() + t.getBillTip() - (c.totals.getBillTip()+ c.adjustmentTotals.getBillTip()));
				adjustmentTotals.setRoomChargeSubTotal(adjustmentTotals.getRoomChargeSubTotal() + t.getRoomChargeSubTotal() - (c.totals.getRoomChargeSubTotal()+ c.adjustmentTotals.getRoomChargeSubTotal()));
				adjustmentTotals.setRoomChargeGratuity(adjustmentTotals.getRoomChargeGratuity() + t.getRoomChargeGratuity() - (c.totals.getRoomChargeGratuity()+ c.adjustmentTotals.getRoomChargeGratuity()));
				adjustmentTotals.setRoomChargeTip(adjustmentTotals.getRoomChargeTip() + t.getRoomChargeTip() - (c.totals.getRoomChargeTip()+ c.adjustmentTotals.getRoomChargeTip()));
				adjustmentTotals.setOnlineCreditSubTotal(adjustmentTotals.getOnlineCreditSubTotal() + t.getOnlineCreditSubTotal() - (c.totals.getOnlineCreditSubTotal()+ c.adjustmentTotals.getOnlineCreditSubTotal()));
				adjustmentTotals.setOnlineCreditGratuity(adjustmentTotals.getOnlineCreditGratuity() + t.getOnlineCreditGratuity() - (c.totals.getOnlineCreditGratuity()+ c.adjustmentTotals.getOnlineCreditGratuity()));
				adjustmentTotals.setOnlineCreditTip(adjustmentTotals.getOnlineCreditTip() + t.getOnlineCreditTip() - (c.totals.getOnlineCreditTip()+ c.adjustmentTotals.getOnlineCreditTip()));
				adjustmentTotals.setOnlineCreditDiscountAmount(adjustmentTotals.getOnlineCreditDiscountAmount() + t.getOnlineCreditDiscountAmount() - (c.totals.getOnlineCreditDiscountAmount()+ c.adjustmentTotals.getOnlineCreditDiscountAmount()));
				adjustmentTotals.setPlayCardSubTotal(adjustmentTotals.getPlayCardSubTotal() + t.getPlayCardSubTotal() - (c.totals.getPlayCardSubTotal()+ c.adjustmentTotals.getPlayCardSubTotal()));
				adjustmentTotals.setPlayCardGratuity(adjustmentTotals.getPlayCardGratuity() + t.getPlayCardGratuity() - (c.totals.getPlayCardGratuity()+ c.adjustmentTotals.getPlayCardGratuity()));
				adjustmentTotals.setPlayCardTip(adjustmentTotals.getPlayCardTip() + t.getPlayCardTip() - (c.totals.getPlayCardTip()+ c.adjustmentTotals.getPlayCardTip()));
				adjustmentTotals.setOtherSubTotal(adjustmentTotals.getOtherSubTotal() + t.getOtherSubTotal() - (c.totals.getOtherSubTotal()+ c.adjustmentTotals.getOtherSubTotal()));
				adjustmentTotals.setOtherGratuity(adjustmentTotals.getOtherGratuity() + t.getOtherGratuity() - (c.totals.getOtherGratuity()+ c.adjustmentTotals.getOtherGratuity()));
				adjustmentTotals.setOtherTip(adjustmentTotals.getOtherTip() + t.getOtherTip() - (c.totals.getOtherTip()+ c.adjustmentTotals.getOtherTip()));
				adjustmentTotals.setGratuityTaxAmount(adjustmentTotals.getGratuityTaxAmount() + t.getGratuityTaxAmount() - (c.totals.getGratuityTaxAmount()+ c.adjustmentTotals.getGratuityTaxAmount()));
				adjustmentTotals.setDeliveryCharges(adjustmentTotals.getDeliveryCharges() + t.getDeliveryCharges() - (c.totals.getDeliveryCharges() + c.adjustmentTotals.getDeliveryCharges()));

				//if the selection creator receives tips, do the same adjustment for a user cash out
				if(isGratuityAndTipBySelectionCreator() && c.isUserCashOut()) {
					CalculatedCashInOutTotals calcSct = c.calculateSelectionCreatorTotals(orderManager, c.getCashOutDate());
					CashInOutTotals sct = calcSct.cashInOutTotals;
					//if tip pool already done for this out, add it before adjustment
					if(c.getTipPoolRemoteId() != null && c.getTipPoolRemoteId().length() > 0) {
						CalculatedCashInOutTotals calcTpt = c.calculateTipPoolTotals(orderManager, c.getCashOutDate());
						CashInOutTotals tpt = calcTpt.cashInOutTotals;
						CashInOutTotals.resetTipAndGratuity(sct);
						CashInOutTotals.resetSubTotals(tpt);
						sct = sct.plus(tpt);
					}

					// add the difference between the recalculated total and the old total plus its adjustment
					selectionCreatorAdjustmentTotals.setCashSubTotal(selectionCreatorAdjustmentTotals.getCashSubTotal() + sct.getCashSubTotal() - (c.selectionCreatorTotals.getCashSubTotal()+ c.selectionCreatorAdjustmentTotals.getCashSubTotal()));
					selectionCreatorAdjustmentTotals.setCashGratuity(selectionCreatorAdjustmentTotals.getCashGratuity() + sct.getCashGratuity() - (c.selectionCreatorTotals.getCashGratuity()+ c.selectionCreatorAdjustmentTotals.getCashGratuity()));
					selectionCreatorAdjustmentTotals.setCashGratuityInCashDrawer(selectionCreatorAdjustmentTotals.getCashGratuityInCashDrawer() + sct.getCashGratuityInCashDrawer() - (c.selectionCreatorTotals.getCashGratuityInCashDrawer()+ c.selectionCreatorAdjustmentTotals.getCashGratuityInCashDrawer()));
					selectionCreatorAdjustmentTotals.setCashTip(selectionCreatorAdjustmentTotals.getCashTip() + sct.getCashTip() - (c.selectionCreatorTotals.getCashTip()+ c.selectionCreatorAdjustmentTotals.getCashTip()));
					selectionCreatorAdjustmentTotals.setCashTipInCashDrawer(selectionCreatorAdjustmentTotals.getCashTipInCashDrawer() +sct.getCashTipInCashDrawer() - (c.selectionCreatorTotals.getCashTipInCashDrawer()+ c.selectionCreatorAdjustmentTotals.getCashTipInCashDrawer()));
					selectionCreatorAdjustmentTotals.setNonCashSubTotal(selectionCreatorAdjustmentTotals.getNonCashSubTotal() + sct.getNonCashSubTotal() - (c.selectionCreatorTotals.getNonCashSubTotal()+ c.selectionCreatorAdjustmentTotals.getNonCashSubTotal()));
					selectionCreatorAdjustmentTotals.setNonCashGratuity(selectionCreatorAdjustmentTotals.getNonCashGratuity() + sct.getNonCashGratuity() - (c.selectionCreatorTotals.getNonCashGratuity()+ c.selectionCreatorAdjustmentTotals.getNonCashGratuity()));
					selectionCreatorAdjustmentTotals.setNonCashTip(selectionCreatorAdjustmentTotals.getNonCashTip() + sct.getNonCashTip() - (c.selectionCreatorTotals.getNonCashTip()+ c.selectionCreatorAdjustmentTotals.getNonCashTip()));
					selectionCreatorAdjustmentTotals.setNonCashDiscountAmount(selectionCreatorAdjustmentTotals.getNonCashDiscountAmount() + sct.getNonCashDiscountAmount() - (c.selectionCreatorTotals.getNonCashDiscountAmount()+ c.selectionCreatorAdjustmentTotals.getNonCashDiscountAmount()));
					selectionCreatorAdjustmentTotals.setCreditSubTotal(selectionCreatorAdjustmentTotals.getCreditSubTotal() + sct.getCreditSubTotal() - (c.selectionCreatorTotals.getCreditSubTotal()+ c.selectionCreatorAdjustmentTotals.getCreditSubTotal()));
					selectionCreatorAdjustmentTotals.setCreditGratuity(selectionCreatorAdjustmentTotals.getCreditGratuity() + sct.getCreditGratuity() - (c.selectionCreatorTotals.getCreditGratuity()+ c.selectionCreatorAdjustmentTotals.getCreditGratuity()));
					selectionCreatorAdjustmentTotals.setCreditTip(selectionCreatorAdjustmentTotals.getCreditTip() + sct.getCreditTip() - (c.selectionCreatorTotals.getCreditTip()+ c.selectionCreatorAdjustmentTotals.getCreditTip()));
					selectionCreatorAdjustmentTotals.setCreditDiscountAmount(selectionCreatorAdjustmentTotals.getCreditDiscountAmount() + sct.getCreditDiscountAmount() - (c.selectionCreatorTotals.getCreditDiscountAmount()+ c.selectionCreatorAdjustmentTotals.getCreditDiscountAmount()));
					selectionCreatorAdjustmentTotals.setExtCreditSubTotal(selectionCreatorAdjustmentTotals.getExtCreditSubTotal() + sct.getExtCreditSubTotal() - (c.selectionCreatorTotals.getExtCreditSubTotal()+ c.selectionCreatorAdjustmentTotals.getExtCreditSubTotal()));
					selectionCreatorAdjustmentTotals.setExtCreditGratuity(selectionCreatorAdjustmentTotals.getExtCreditGratuity() + sct.getExtCreditGratuity() - (c.selectionCreatorTotals.getExtCreditGratuity()+ c.selectionCreatorAdjustmentTotals.getExtCreditGratuity()));
					selectionCreatorAdjustmentTotals.setExtCreditTip(selectionCreatorAdjustmentTotals.getExtCreditTip() + sct.getExtCreditTip() - (c.selectionCreatorTotals.getExtCreditTip()+ c.selectionCreatorAdjustmentTotals.getExtCreditTip()));
					selectionCreatorAdjustmentTotals.setExtCreditDiscountAmount(selectionCreatorAdjustmentTotals.getExtCreditDiscountAmount() + sct.getExtCreditDiscountAmount() - (c.selectionCreatorTotals.getExtCreditDiscountAmount()+ c.selectionCreatorAdjustmentTotals.getExtCreditDiscountAmount()));
					selectionCreatorAdjustmentTotals.setDebitSubTotal(selectionCreatorAdjustmentTotals.getDebitSubTotal() + sct.getDebitSubTotal() - (c.selectionCreatorTotals.getDebitSubTotal()+ c.selectionCreatorAdjustmentTotals.getDebitSubTotal()));
					selectionCreatorAdjustmentTotals.setDebitGratuity(selectionCreatorAdjustmentTotals.getDebitGratuity() + sct.getDebitGratuity() - (c.selectionCreatorTotals.getDebitGratuity()+ c.selectionCreatorAdjustmentTotals.getDebitGratuity()));
					selectionCreatorAdjustmentTotals.setDebitTip(selectionCreatorAdjustmentTotals.getDebitTip() + sct.getDebitTip() - (c.selectionCreatorTotals.getDebitTip()+ c.selectionCreatorAdjustmentTotals.getDebitTip()));
					selectionCreatorAdjustmentTotals.setDebitDiscountAmount(selectionCreatorAdjustmentTotals.getDebitDiscountAmount() + sct.getDebitDiscountAmount() - (c.selectionCreatorTotals.getDebitDiscountAmount()+ c.selectionCreatorAdjustmentTotals.getDebitDiscountAmount()));
					selectionCreatorAdjustmentTotals.setExtDebitSubTotal(selectionCreatorAdjustmentTotals.getExtDebitSubTotal() + sct.getExtDebitSubTotal() - (c.selectionCreatorTotals.getExtDebitSubTotal()+ c.selectionCreatorAdjustmentTotals.getExtDebitSubTotal()));
					selectionCreatorAdjustmentTotals.setExtDebitGratuity(selectionCreatorAdjustmentTotals.getExtDebitGratuity() + sct.getExtDebitGratuity() - (c.selectionCreatorTotals.getExtDebitGratuity()+ c.selectionCreatorAdjustmentTotals.getExtDebitGratuity()));
					selectionCreatorAdjustmentTotals.setExtDebitTip(selectionCreatorAdjustmentTotals.getExtDebitTip() + sct.getExtDebitTip() - (c.selectionCreatorTotals.getExtDebitTip()+ c.selectionCreatorAdjustmentTotals.getExtDebitTip()));
					selectionCreatorAdjustmentTotals.setExtDebitDiscountAmount(selectionCreatorAdjustmentTotals.getExtDebitDiscountAmount() + sct.getExtDebitDiscountAmount() - (c.selectionCreatorTotals.getExtDebitDiscountAmount()+ c.selectionCreatorAdjustmentTotals.getExtDebitDiscountAmount()));
					selectionCreatorAdjustmentTotals.setCouponSubTotal(selectionCreatorAdjustmentTotals.getCouponSubTotal() + sct.getCouponSubTotal() - (c.selectionCreatorTotals.getCouponSubTotal()+ c.selectionCreatorAdjustmentTotals.getCouponSubTotal()));
					selectionCreatorAdjustmentTotals.setCouponGratuity(selectionCreatorAdjustmentTotals.getCouponGratuity() + sct.getCouponGratuity() - (c.selectionCreatorTotals.getCouponGratuity()+ c.selectionCreatorAdjustmentTotals.getCouponGratuity()));
					selectionCreatorAdjustmentTotals.setCouponTip(selectionCreatorAdjustmentTotals.getCouponTip() + sct.getCouponTip() - (c.selectionCreatorTotals.getCouponTip()+ c.selectionCreatorAdjustmentTotals.getCouponTip()));
					selectionCreatorAdjustmentTotals.setCheckSubTotal(selectionCreatorAdjustmentTotals.getCheckSubTotal() + sct.getCheckSubTotal() - (c.selectionCreatorTotals.getCheckSubTotal()+ c.selectionCreatorAdjustmentTotals.getCheckSubTotal()));
					selectionCreatorAdjustmentTotals.setCheckGratuity(selectionCreatorAdjustmentTotals.getCheckGratuity() + sct.getCheckGratuity() - (c.selectionCreatorTotals.getCheckGratuity()+ c.selectionCreatorAdjustmentTotals.getCheckGratuity()));
					selectionCreatorAdjustmentTotals.setCheckTip(selectionCreatorAdjustmentTotals.getCheckTip() + sct.getCheckTip() - (c.selectionCreatorTotals.getCheckTip()+ c.selectionCreatorAdjustmentTotals.getCheckTip()));
					selectionCreatorAdjustmentTotals.setGiftSubTotal(selectionCreatorAdjustmentTotals.getGiftSubTotal() + sct.getGiftSubTotal() - (c.selectionCreatorTotals.getGiftSubTotal()+ c.selectionCreatorAdjustmentTotals.getGiftSubTotal()));
					selectionCreatorAdjustmentTotals.setGiftGratuity(selectionCreatorAdjustmentTotals.getGiftGratuity() + sct.getGiftGratuity() - (c.selectionCreatorTotals.getGiftGratuity()+ c.selectionCreatorAdjustmentTotals.getGiftGratuity()));
					selectionCreatorAdjustmentTotals.setGiftTip(selectionCreatorAdjustmentTotals.getGiftTip() + sct.getGiftTip() - (c.selectionCreatorTotals.getGiftTip()+ c.selectionCreatorAdjustmentTotals.getGiftTip()));
					selectionCreatorAdjustmentTotals.setExtGiftSubTotal(selectionCreatorAdjustmentTotals.getExtGiftSubTotal() + sct.getExtGiftSubTotal() - (c.selectionCreatorTotals.getExtGiftSubTotal()+ c.selectionCreatorAdjustmentTotals.getExtGiftSubTotal()));
					selectionCreatorAdjustmentTotals.setExtGiftGratuity(selectionCreatorAdjustmentTotals.getExtGiftGratuity() + sct.getExtGiftGratuity() - (c.selectionCreatorTotals.getExtGiftGratuity()+ c.selectionCreatorAdjustmentTotals.getExtGiftGratuity()));
					selectionCreatorAdjustmentTotals.setExtGiftTip(selectionCreatorAdjustmentTotals.getExtGiftTip() + sct.getExtGiftTip() - (c.selectionCreatorTotals.getExtGiftTip()+ c.selectionCreatorAdjustmentTotals.getExtGiftTip()));
					selectionCreatorAdjustmentTotals.setBillSubTotal(selectionCreatorAdjustmentTotals.getBillSubTotal() + sct.getBillSubTotal() - (c.selectionCreatorTotals.getBillSubTotal()+ c.selectionCreatorAdjustmentTotals.getBillSubTotal()));
					selectionCreatorAdjustmentTotals.setBillGratuity(selectionCreatorAdjustmentTotals.getBillGratuity() + sct.getBillGratuity() - (c.selectionCreatorTotals.getBillGratuity()+ c.selectionCreatorAdjustmentTotals.getBillGratuity()));
					selectionCreatorAdjustmentTotals.setBillTip(selectionCreatorAdjustmentTotals.getBillTip() + sct.getBillTip() - (c.selectionCreatorTotals.getBillTip()+ c.selectionCreatorAdjustmentTotals.getBillTip()));
					selectionCreatorAdjustmentTotals.setRoomChargeSubTotal(selectionCreatorAdjustmentTotals.getRoomChargeSubTotal() + sct.getRoomChargeSubTotal() - (c.selectionCreatorTotals.getRoomChargeSubTotal()+ c.selectionCreatorAdjustmentTotals.getRoomChargeSubTotal()));
					selectionCreatorAdjustmentTotals.setRoomChargeGratuity(selectionCreatorAdjustmentTotals.getRoomChargeGratuity() + sct.getRoomChargeGratuity() - (c.selectionCreatorTotals.getRoomChargeGratuity()+ c.selectionCreatorAdjustmentTotals.getRoomChargeGratuity()));
					selectionCreatorAdjustmentTotals.setRoomChargeTip(selectionCreatorAdjustmentTotals.getRoomChargeTip() + sct.getRoomChargeTip() - (c.selectionCreatorTotals.getRoomChargeTip()+ c.selectionCreatorAdjustmentTotals.getRoomChargeTip()));
					selectionCreatorAdjustmentTotals.setOnlineCreditSubTotal(selectionCreatorAdjustmentTotals.getOnlineCreditSubTotal() + sct.getOnlineCreditSubTotal() - (c.selectionCreatorTotals.getOnlineCreditSubTotal()+ c.selectionCreatorAdjustmentTotals.getOnlineCreditSubTotal()));
					selectionCreatorAdjustmentTotals.setOnlineCreditGratuity(selectionCreatorAdjustmentTotals.getOnlineCreditGratuity() + sct.getOnlineCreditGratuity() - (c.selectionCreatorTotals.getOnlineCreditGratuity()+ c.selectionCreatorAdjustmentTotals.getOnlineCreditGratuity()));
					selectionCreatorAdjustmentTotals.setOnlineCreditTip(selectionCreatorAdjustmentTotals.getOnlineCreditTip() + sct.getOnlineCreditTip() - (c.selectionCreatorTotals.getOnlineCreditTip()+ c.selectionCreatorAdjustmentTotals.getOnlineCreditTip()));
					selectionCreatorAdjustmentTotals.setOnlineCreditDiscountAmount(selectionCreatorAdjustmentTotals.getOnlineCreditDiscountAmount() + sct.getOnlineCreditDiscountAmount() - (c.selectionCreatorTotals.getOnlineCreditDiscountAmount()+ c.selectionCreatorAdjustmentTotals.getOnlineCreditDiscountAmount()));
					selectionCreatorAdjustmentTotals.setPlayCardSubTotal(selectionCreatorAdjustmentTotals.getPlayCardSubTotal() + sct.getPlayCardSubTotal() - (c.selectionCreatorTotals.getPlayCardSubTotal()+ c.selectionCreatorAdjustmentTotals.getPlayCardSubTotal()));
					selectionCreatorAdjustmentTotals.setPlayCardGratuity(selectionCreatorAdjustmentTotals.getPlayCardGratuity() + sct.getPlayCardGratuity() - (c.selectionCreatorTotals.getPlayCardGratuity()+ c.selectionCreatorAdjustmentTotals.getPlayCardGratuity()));
					selectionCreatorAdjustmentTotals.setPlayCardTip(selectionCreatorAdjustmentTotals.getPlayCardTip() + sct.getPlayCardTip() - (c.selectionCreatorTotals.getPlayCardTip()+ c.selectionCreatorAdjustmentTotals.getPlayCardTip()));
					selectionCreatorAdjustmentTotals.setOtherSubTotal(selectionCreatorAdjustmentTotals.getOtherSubTotal() + sct.getOtherSubTotal() - (c.selectionCreatorTotals.getOtherSubTotal()+ c.selectionCreatorAdjustmentTotals.getOtherSubTotal()));
					selectionCreatorAdjustmentTotals.setOtherGratuity(selectionCreatorAdjustmentTotals.getOtherGratuity() + sct.getOtherGratuity() - (c.selectionCreatorTotals.getOtherGratuity()+ c.selectionCreatorAdjustmentTotals.getOtherGratuity()));
					selectionCreatorAdjustmentTotals.setOtherTip(selectionCreatorAdjustmentTotals.getOtherTip() + sct.getOtherTip() - (c.selectionCreatorTotals.getOtherTip()+ c.selectionCreatorAdjustmentTotals.getOtherTip()));
					selectionCreatorAdjustmentTotals.setGratuityTaxAmount(selectionCreatorAdjustmentTotals.getGratuityTaxAmount() + sct.getGratuityTaxAmount() - (c.selectionCreatorTotals.getGratuityTaxAmount()+ c.selectionCreatorAdjustmentTotals.getGratuityTaxAmount()));
					selectionCreatorAdjustmentTotals.setDeliveryCharges(selectionCreatorAdjustmentTotals.getDeliveryCharges() + sct.getDeliveryCharges() - (c.selectionCreatorTotals.getDeliveryCharges()+ c.selectionCreatorAdjustmentTotals.getDeliveryCharges()));
				}
			}
		}
	}

	/**
	 * Cash out dated by the pre-cash-out stamp.
	 */
	public void cashOut (int cashOutCount, long cashOutAmount, com.valvaza.Terminal cashOutTerminal, com.valvaza.User cashOutForcedBy, TreeMap<Long, Integer>cashOutBreakDown){
		cashOut(cashOutCount, cashOutAmount, cashOutTerminal, cashOutForcedBy, cashOutBreakDown, null);
	}

	/**
	 * Requires a pre cash out unless the drawer cash out is postponed. The date defaults to the
	 * stamp. The stamp is cleared only after the parent's cashOut returns, so if that call throws,
	 * the stamp stays and isWritable keeps returning false.
	 */
	public void cashOut (int cashOutCount, long cashOutAmount, com.valvaza.Terminal cashOutTerminal, com.valvaza.User cashOutForcedBy, TreeMap<Long, Integer>cashOutBreakDown, Date cashOutDate){
		if (preCashOutDate == null && ! isCashDrawerCashOutPostponed())
			throw new RuntimeException("cashOut was called without calling preCashOut");
		super.cashOut(cashOutCount, cashOutAmount, cashOutTerminal, cashOutForcedBy, cashOutBreakDown, cashOutDate == null ? preCashOutDate : cashOutDate);
		preCashOutDate = null;
	}

	/**
	 * Closes the record at the given date with no count, amount or break down, and clears the
	 * stamp without checking that one was set.
	 */
	public void markCashOutTimeBasedTipPool (com.valvaza.Terminal cashOutTerminal, com.valvaza.User cashOutForcedBy, Date cashOutDate) {
		super.cashOut(0, 0L, cashOutTerminal, cashOutForcedBy, null, cashOutDate);
		preCashOutDate = null;
	}

	/**
	 * Checks only that a pre cash out happened or the drawer cash out is postponed. Unlike
	 * cashOut, it leaves the stamp in place.
	 */
	public void cashOutForeignCurrency (String currencyCode, int cashOutCount, long cashOutAmount, TreeMap<Long, Integer> cashOutBreakDown) throws Exception {
		if (preCashOutDate == null && ! isCashDrawerCashOutPostponed())
			throw new Exception("cashOut was called without calling preCashOut");
		
		super.cashOutForeignCurrency(currencyCode, cashOutCount, cashOutAmount, cashOutBreakDown);
	}

	/**
	 * Closes the drawer assignment now, with zero count and amount and no break down, and clears
	 * any stamp.
	 */
	public void deassignCashDrawer (Terminal terminal, User forcedBy) {
		super.cashOut(0, 0L, terminal, forcedBy, null, new Date());
		preCashOutDate = null;
	}
	
	/**
	 * Rechecks claimed payments under each order's read lock, stops at the first one that reports
	 * isNew, and records its id. The hashtable value is the order id, which is used to find and
	 * lock the order.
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
	 * Returns the flag as a primitive, so it must already have been set by preCashOut,
	 * undoPreCashOut or checkForNewPayments.
	 */
	public boolean getNewPaymentsExist () {
		return newPaymentsExist;
	}

	public String getNewPaymentRemoteId () {
		return newPaymentRemoteId;
	}

	/**
	 * Counts claimed payments whose tip is not adjusted, skipping orders of type -9. Unlike
	 * checkForNewPayments, it scans every payment instead of stopping at the first.
	 */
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

	/**
	 * Writable means no pre cash out is pending and, once cashed out, no new payments have
	 * arrived. The scan reruns while the flag is null or TRUE, so once a scan finds none, the
	 * FALSE value is reused without rescanning. Before cash out, the short-circuit never reads the
	 * flag.
	 */
	public boolean isWritable (OrderManager orderManager) {
		if (cashOutDate != null && (newPaymentsExist == null || newPaymentsExist)){
			checkForNewPayments(orderManager);
		}
		return preCashOutDate == null && (cashOutDate == null || (! newPaymentsExist));
	}

	/**
	 * Scans only while the flag is null. preCashOut and undoPreCashOut set it directly.
	 */
	public boolean hasUnadjustedTips (OrderManager orderManager) {
		if (hasUnadjustedTips == null)
			checkForUnadjustedTips(orderManager);
		return hasUnadjustedTips;
	}

	/**
	 * Shares the lazy scan with hasUnadjustedTips, so either call fills both the flag and the
	 * count.
	 */
	public int getUnadjustedTipsCount (OrderManager orderManager) {
		if (hasUnadjustedTips == null)
			checkForUnadjustedTips(orderManager);
		return unadjustedTipsCount;
	}
	/**
	 * Builds the panel once, then refreshes its four labels on every call. The TableLayout grid
	 * has 5-pixel margins and columns of preferred width and fill split by a 1-pixel gap. The top
	 * row fills and the bottom row takes its preferred height.
	 */
	public JComponent getComponent () {
		ResourceBundle resource = ValvaZa.getResourceBundle();
		if (component == null) {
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
			// Date labels use two thirds of the base size with integer division: 18 gives 12, and
			// 20 gives 13.
			cashInLbl.setFont(new Font(Configuration.getFontName(), Font.PLAIN, 2 * Configuration.getFontSize() / 3));
			cashOutLbl.setFont(new Font(Configuration.getFontName(), Font.PLAIN, 2 * Configuration.getFontSize() / 3));
			// Each cell string is column, row, horizontal and vertical alignment: names in the top
			// row, dates in the bottom row, left column left-aligned and right column
			// right-aligned.
			panel.add(cashDrawerLbl, "1,1,l,t");
			panel.add(serverLbl, "3,1,r,t");
			panel.add(cashInLbl, "1,3,l,t");
			panel.add(cashOutLbl, "3,3,r,t");
		}

		// The drawer label is empty for records without a drawer. A postponed drawer cash out adds
		// a suffix.
		cashDrawerLbl.setText(cashDrawer == null ? "" : getCashDrawer().getName() + (isCashDrawerCashOutPostponed() ? " (" + resource.getString("POSTPONED") + ")" : ""));
		serverLbl.setText(resource.getString("SERVER") + ": " + getUser().getName());
		// The cash-in date shows only for drawer records, preferring the drawer's original cash-in
		// date.
		if (cashDrawer == null || getCashInDate() == null)
			cashInLbl.setText("");
		else {
			Date originalCashInDate = getOriginalCashInDate(store);
			cashInLbl.setText(resource.getString("CASH_IN") + ": " + Formatter.formatDate(originalCashInDate == null ? getCashInDate() : originalCashInDate));
		}
		cashOutLbl.setText(resource.getString("CASH_OUT") + ": " + (getCashOutDate () == null ? "" : Formatter.formatDate(getCashOutDate ())));
		return component;
	}
	
	/**
	 * This item handles no mouse events itself.
	 */
	public boolean handlesEvent (MouseEvent ev, Point point) {
		return false;
	}
	
	public void handleEvent (MouseEvent ev, Point point) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

}
