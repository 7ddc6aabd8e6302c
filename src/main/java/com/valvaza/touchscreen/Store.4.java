package com.valvaza.touchscreen;
import com.d2asystems.net.Security;
import com.d2asystems.net.XmlHandlerAuthentication;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;
import java.awt.Font;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

//-------------------------------------------------------------------------------------------------------------
public class Store
	extends com.valvaza.Store
	implements SettableId, Security.TrustedHostNames, Security.KeyStoreManager, XmlHandlerAuthentication
{
	/**
	 * Cashes out a drawer for a user, cashing it in first if needed. Returns true only when the
	 * cash out was recorded; failures go into status. A non-null cashOutBreakDown skips the local
	 * count dialog and is used with changeCount. With displayMessages false, no dialog is shown.
	 */
	public boolean cashOutCashDrawer(User user, Terminal terminal, CashDrawer cashDrawer, OrderManager orderManager,
		User forcedBy, TreeMap<Long, Integer> cashOutBreakDown, int changeCount, boolean confirm,
		boolean cashOutUser, boolean displayMessages, Status status)
	{
		boolean cashedOut = false;

		ResourceBundle resource = ValvaZa.getResourceBundle();
		int fontSize = Configuration.getFontSize();
		int systemButtonFontSize = Configuration.getSystemButtonFontSize();
		boolean cashOutUserAutoPettyCash = Boolean.parseBoolean(getParam("CASH_OUT_USER_AUTO_PETTY_CASH"));

		boolean forceCashOutUsers =
			Boolean.parseBoolean(getParam("CASH_OUT_LAST_CASH_DRAWER_FORCE_CASH_OUT_USERS"));

		if (isOpen())
		{
			String message;

			if (Manager.getOneShotEventManager().lockCashDrawer(cashDrawer, displayMessages, status))
			{
				// The cash out is refused unless pending updates are sent and orders and cash
				// in/out records are synchronized. The lock is still released below.
				if (!Manager.getStoreManager().hasUpdatesPending(true, displayMessages, status) &&
					Manager.getOrderManager().confirmIsOrdersSynchronized(displayMessages, status) &&
					Manager.getStoreManager().synchronizeAllCashInOut(true, status))
				{
					Vector usersNotCashedOut = getUsersNotCashedOut();
					int cashedInCashDrawerCount = cashedInCashDrawerCount();
					boolean hasOpenOrders = Manager.getOrderManager().hasOpenOrders();

					// The last cashed-in drawer cannot be cashed out while users or open orders
					// remain, when auto petty cash and the force option are both on.
					if (cashOutUserAutoPettyCash && (!usersNotCashedOut.isEmpty() || hasOpenOrders) &&
						cashedInCashDrawerCount <= 1 && forceCashOutUsers)
					{
						if (hasOpenOrders)
						{
							message = resource.getString("OPEN_ORDERS_CONFIRM");
						}
						else
						{
							message =
								resource.getString("CASH_OUT_LAST_CASH_DRAWER_USERS_NOT_CASHED_OUT");
						}

						if (displayMessages)
						{
							OptionPane.showMessageDialog(ValvaZa.getInstance(), message,
								new Font("Dialog", Font.BOLD, fontSize),
								new Font("Dialog", Font.BOLD, systemButtonFontSize),
								resource.getString("CASH_OUT"), 2,
								40, 3);
						}

						status.setError(true);
						status.setMessage(message);
					}
					else
					{
						// With displayMessages false, both confirmations count as accepted. The
						// users-not-cashed-out question is asked only with auto petty cash,
						// remaining users, and at most one drawer cashed in. The general confirm
						// is asked only when confirm is set.
						if (!displayMessages || (!cashOutUserAutoPettyCash || usersNotCashedOut.isEmpty() ||
							cashedInCashDrawerCount > 1 ||
							(OptionPane.showConfirmDialog(ValvaZa.getInstance(),
							resource.getString("CASH_OUT_LAST_CASH_DRAWER_USERS_NOT_CASHED_OUT_CONFIRM"),
							new Font("Dialog", Font.BOLD, fontSize),
							new Font("Dialog", Font.BOLD, systemButtonFontSize),
							resource.getString("CASH_OUT"), 0, 2,
							40, 3) == 0)) &&
							(!confirm || (OptionPane.showConfirmDialog(ValvaZa.getInstance(),
							resource.getString("CASH_OUT_CONFIRM"),
							new Font("Dialog", Font.BOLD, fontSize),
							new Font("Dialog", Font.BOLD, systemButtonFontSize),
							resource.getString("CASH_OUT"), 0, 2,
							40, 3) == 0)))
						{
							// Any open order on this drawer blocks the cash out and is named in
							// the message.
							CustomerOrder openOrder = orderManager.hasOpenOrders(cashDrawer);

							if (openOrder == null)
							{
								BreakDownDialogAdapter breakDown = null;
								long calculatedCashOutAmount = 0;

								Hashtable foreignCurrencyCalculatedCashOutAmounts = new Hashtable();
								Hashtable foreignCurrencyCashOutCounts = new Hashtable();
								Hashtable foreignCurrencyCashOutAmounts = new Hashtable();
								TreeMap<String, TreeMap<Long, Integer>> foreignCurrencyCashOutBreakDowns =
									new TreeMap<String, TreeMap<Long, Integer>>();

								Safe safe = null;
								CashInOut cio;

								message = null;
								synchronized (getCashInOutLock())
								{
									// With no current cash-in, one is made silently first, then
									// re-read. If that fails, cio stays null and nothing is cashed
									// out.
									cio = (CashInOut)getCashedInCashInOut(user, cashDrawer);

									if (cio == null)
									{
										if (cashInCashDrawer(user, terminal, cashDrawer, orderManager, forcedBy,
											null, false, false, status))
										{
											cio = (CashInOut)getCashedInCashInOut(user, cashDrawer);
										}
										else if (status.isError())
										{
											message = status.getMessage();
										}
									}

									if (cio != null)
									{
										// A failure here is only reported; the cash out still goes
										// ahead.
										autoDeassignAllCashIns(user, forcedBy, terminal, cashDrawer, user, false, false, status);

										if (status.isError())
										{
											message = status.getMessage();
										}

										try
										{
											cio.preCashOut(orderManager, cashDrawer);
											calculatedCashOutAmount = cio.getCalculatedCashOutAmount();

											if (getStoreHistoryForeignCurrencyCodeCount() > 0)
											{
												for (String code : getStoreHistoryForeignCurrencyCodes())
												{
													com.valvaza.CashInOut.ForeignCurrencyCashOutTotals fct =
														cio.getForeignCurrencyTotals(code);

													if (fct != null)
													{
														foreignCurrencyCalculatedCashOutAmounts.put(code,
															fct.getCalculatedCashOutAmount());
													}
												}
											}

											// The pre cash out is only for reading the expected
											// totals. It is rolled back before any dialog opens,
											// so the lock is not held while the user counts, and
											// it is redone at the real cash out.
											cio.undoPreCashOut();
										}
										catch (Exception e)
										{
											// Any failure while computing totals drops cio, which
											// ends the cash out.
											e.printStackTrace();

											cio.undoPreCashOut();
											cio = null;
										}
									}
								}

								if (displayMessages && message != null)
								{
									OptionPane.showMessageDialog(ValvaZa.getInstance(), message,
										new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
										new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
										resource.getString("CASH_OUT"), 0,
										40, 3);
								}

								if (!Configuration.useTidel())
								{
									if (cio != null && cashOutBreakDown == null)
									{
										breakDown = BreakDownDialogAdapter.getInstance(
											currencyCode, new Font(Configuration.getFontName(), Font.BOLD,
											Configuration.getSystemButtonFontSize()), this, user, cio,
											calculatedCashOutAmount);

										((CashDrawer)cio.getCashDrawer()).openDrawer(terminal, displayMessages, status);

										breakDown.setMismatchAllowed(
											Boolean.parseBoolean(getParam("CASH_OUT_MISMATCH_ALLOWED")));
										breakDown.setVerifyAmount(
											user.isGranted("CASH_OUT_CASH_DRAWER_VIEW"));
										breakDown.setTitle(
											resource.getString("CASH") + " (" + currencyCode + ")");
										breakDown.setLocationRelativeTo(null);
										breakDown.setVisible(true);
										breakDown.dispose();

										// Cancelling the count leaves cio null, so nothing is
										// recorded.
										if (breakDown.isCancelled())
										{
											cio = null;
										}
									}

									if (cio != null && cashOutBreakDown == null &&
										getStoreHistoryForeignCurrencyCodeCount() > 0)
									{
										for (String code : getStoreHistoryForeignCurrencyCodes())
										{
											Long foreignCurrencyCalculatedCashOutAmount =
												(Long)foreignCurrencyCalculatedCashOutAmounts.get(code);

											BreakDownDialogAdapter d = BreakDownDialogAdapter.getInstance(
												code, new Font(Configuration.getFontName(), Font.BOLD,
												Configuration.getSystemButtonFontSize()), this, user, cio,
												(foreignCurrencyCalculatedCashOutAmount == null ? 0 :
												foreignCurrencyCalculatedCashOutAmount.longValue()));

											d.setMismatchAllowed(Boolean.parseBoolean(
												getParam("CASH_OUT_MISMATCH_ALLOWED")));
											d.setVerifyAmount(user.isGranted("CASH_OUT_CASH_DRAWER_VIEW"));
											d.setTitle(resource.getString("CASH") + " (" + code + ")");
											d.setLocationRelativeTo(null);
											d.setVisible(true);
											d.dispose();

											// Cancelling any one currency's count aborts the whole
											// cash out, including currencies already counted.
											if (d.isCancelled())
											{
												cio = null;

												break;
											}

											foreignCurrencyCashOutCounts.put(code, d.getCount());
											foreignCurrencyCashOutAmounts.put(code, d.getCashTotal());
											foreignCurrencyCashOutBreakDowns.put(code, d.getCashBreakDown());
										}
									}

									try
									{
										safe = getCashDrawerCashOutSafe();
									}
									catch (Exception e)
									{
										e.printStackTrace();

										// Without a cash out safe the cash out is aborted, since
										// the cash out would need to hand cio to the safe.
										cio = null;

										if (displayMessages)
										{
											OptionPane.showMessageDialog(ValvaZa.getInstance(),
												e.getMessage(),
												new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
												new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
												resource.getString("CASH_OUT"), 1,
												40, 3);
										}

										status.setError(true);
										status.setMessage(e.getMessage());
										status.setException(e);
									}
								}
								else if (cio != null && !Boolean.parseBoolean(
									getParam("CASH_OUT_USER_CASH_OUT_DRAWER")))
								{
									((CashDrawer)cio.getCashDrawer()).openDrawer(terminal, displayMessages, status);
								}

								if (cio != null)
								{
									message = null;
									synchronized (getCashInOutLock())
									{
										try
										{
											// Redone against the current state, since orders or
											// cash-ins may have changed while the dialogs were
											// open.
											cio.preCashOut(orderManager, cashDrawer);

											if (getStoreHistoryForeignCurrencyCodeCount() > 0)
											{
												for (String code : getStoreHistoryForeignCurrencyCodes())
												{
													Integer foreignCurrencyCashOutCount =
														(Integer)foreignCurrencyCashOutCounts.get(code);
													Long foreignCurrencyCashOutAmount =
														(Long)foreignCurrencyCashOutAmounts.get(code);
													TreeMap<Long, Integer> foreignCurrencyCashOutBreakDown =
														foreignCurrencyCashOutBreakDowns.get(code);

													// Under Tidel nothing is counted locally, so each
													// currency gets a count of -1, an amount of 0 and an
													// empty breakdown.
													cio.cashOutForeignCurrency(code,
														(Configuration.useTidel() ? -1 :
														((foreignCurrencyCashOutCount == null) ? 0 :
														foreignCurrencyCashOutCount.intValue())),
														(Configuration.useTidel() ? 0 :
														((foreignCurrencyCashOutAmount) == null ? 0 :
														foreignCurrencyCashOutAmount.longValue())),
														(!Configuration.useTidel() &&
														foreignCurrencyCashOutBreakDown != null ?
														foreignCurrencyCashOutBreakDown :
														new TreeMap<Long, Integer>()));
												}
											}

											// A negative expected amount with nothing counted
											// builds a synthetic breakdown of 100 and 1 units
											// matching that amount. breakDown is non-null whenever
											// cashOutBreakDown is null here, because the count
											// dialog ran for that case.
											if (calculatedCashOutAmount < 0 && !Configuration.useTidel())
											{
												long breakDwnTotal = (cashOutBreakDown == null ?
													breakDown.getCashTotal() :
													CashInOut.getBreakDownTotal(cashOutBreakDown));

												if (breakDwnTotal == 0)
												{
													// The dialog's count replaces changeCount only when
													// no breakdown was passed in; otherwise the caller's
													// changeCount is kept.
													changeCount =
														(cashOutBreakDown == null ? breakDown.getCount() :
														changeCount);

													cashOutBreakDown = new TreeMap<Long, Integer>();

													// Java's % keeps the sign of the dividend, so a
													// negative amount splits into negative counts. For
													// example, -250 gives 100 -> -2 (from (-250 - -50) /
													// 100) and 1 -> -50.
													if (calculatedCashOutAmount < 100)
													{
														cashOutBreakDown.put(100L,
															(int)(calculatedCashOutAmount -
															(calculatedCashOutAmount % 100)) / 100);
													}

													if ((calculatedCashOutAmount % 100) != 0)
													{
														cashOutBreakDown.put(1L,
															(int)(calculatedCashOutAmount % 100));
													}
												}
											}

											// Under Tidel the count is -1, the amount 0 and the
											// breakdown null. Otherwise the values come from the
											// dialog, or from the supplied or synthetic breakdown.
											cio.cashOut(
												(Configuration.useTidel() ? -1 :
												(cashOutBreakDown == null ?
												breakDown.getCount() : changeCount)),
												(Configuration.useTidel() ? 0 :
												(cashOutBreakDown == null ?
												breakDown.getCashTotal() :
												CashInOut.getBreakDownTotal(cashOutBreakDown))),
												terminal, forcedBy,
												(Configuration.useTidel() ? null :
												(cashOutBreakDown == null ?
												breakDown.getCashBreakDown() : cashOutBreakDown)));

											add(cio);

											Manager.getStoreManager().saveStoreLater();

											// The report and the status result are given only when
											// the user or the forcing user may view drawer cash
											// out figures.
											if (user.isGranted("CASH_OUT_CASH_DRAWER_VIEW") ||
												(forcedBy != null &&
												forcedBy.isGranted("CASH_OUT_CASH_DRAWER_VIEW")))
											{
												if (displayMessages)
												{
													cio.printCashDrawerReport(orderManager,
														Boolean.parseBoolean(
														getParam("CASH_OUT_DRAWER_PRINT_DETAILS")),
														false, status);

													if (status.isError())
													{
														message = status.getMessage();
													}
												}

												status.setStatus(cio);
											}

											if (Boolean.parseBoolean(
												getParam("CASH_OUT_DRAWER_RECOVER_SHORTAGE")) &&
												displayMessages)
											{
												cio.printCashDrawerRecoverShortageReport(displayMessages, status);
											}

											if (safe != null)
											{
												// The forcing user, when present, is the one handed
												// to the safe.
												safe.handleCashDrawerCashOut(this, terminal,
													(forcedBy == null ? user : forcedBy), cio);
											}

											Manager.getStoreManager().fireEvent(cio);
											ValvaZa.fireActivity(new ActivityEvent(
												26, cio));

											cashedOut = true;
										}
										catch (Exception e)
										{
											e.printStackTrace();

											message = e.getMessage();

											status.setError(true);
											status.setMessage(e.getMessage());
											status.setException(e);
										}
									}

									if (displayMessages && message != null)
									{
										OptionPane.showMessageDialog(ValvaZa.getInstance(), message,
											new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
											new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
											resource.getString("CASH_OUT"), 0,
											40, 3);
									}
								}
							}
							else
							{
								message = resource.getString("CASH_OUT_CASH_DRAWER_OPEN_ORDER_X_EXISTS",
									new String[] { openOrder.getName() });

								if (displayMessages)
								{
									OptionPane.showMessageDialog(ValvaZa.getInstance(), message,
										new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
										new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
										resource.getString("CASH_OUT"), 1,
										40, 3);
								}

								status.setError(true);
								status.setMessage(message);
							}
						}
					}
				}

				// Releases the lock taken above whether or not the cash out went through.
				Manager.getOneShotEventManager().unLockCashDrawer(cashDrawer);
			}
		}
		else
		{
			String message = resource.getString("ORDERHANDLER_STORE_IS_CLOSED");

			if (displayMessages)
			{
				OptionPane.showMessageDialog(ValvaZa.getInstance(), message,
					new Font("Dialog", Font.BOLD, fontSize),
					new Font("Dialog", Font.BOLD, systemButtonFontSize),
					resource.getString("CASH_OUT"), 1, 40,
					3);
			}

			status.setError(true);
			status.setMessage(message);
		}

		// With auto petty cash, users are not cashed out here. A separate Status keeps a user cash
		// out failure from changing the result reported for the drawer.
		if (cashedOut && cashOutUser && !Boolean.parseBoolean(getParam("NO_USER_CASH_OUTS")) &&
			!cashOutUserAutoPettyCash && needsCashOut(user))
		{
			if (!displayMessages ||
				(OptionPane.showConfirmDialog(ValvaZa.getInstance(),
				resource.getString("CASH_OUT_USER_X_CONFIRM", new String[] {user.getName()}),
				new Font("Dialog", Font.BOLD, fontSize),
				new Font("Dialog", Font.BOLD, systemButtonFontSize),
				resource.getString("CASH_OUT"), 0, 2, 40, 3) ==
				0))
			{
				cashOutUser(user, terminal, orderManager, forcedBy, user, false, true, displayMessages,
					new Status());
			}
		}

		return cashedOut;
	}
}
//-------------------------------------------------------------------------------------------------------------
