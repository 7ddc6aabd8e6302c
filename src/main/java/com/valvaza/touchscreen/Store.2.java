package com.valvaza.touchscreen;
import com.d2asystems.device.EpsonT88;
import com.d2asystems.device.MagneticReaderAdapter;
import com.d2asystems.net.Security;
import com.d2asystems.net.XmlHandlerAuthentication;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;
import com.valvaza.touchscreen.alert.AlertManager;
import java.awt.Font;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;

public class Store extends com.valvaza.Store implements SettableId, Security.TrustedHostNames, Security.KeyStoreManager, XmlHandlerAuthentication {
	/**
	 * Clocks a user in under the attendance lock and returns a Status whose payload is the new
	 * Attendance on success, or null on error. If the server call fails with an I/O or RPC error,
	 * the clock-in can only go ahead offline when it was forced or the schedule is ignored.
	 */
	private Status clockIn(User user, User forcedBy, String reason, Date start, Role role) {

		ResourceBundle resource = ValvaZa.getResourceBundle();
		Status status = new Status();
		Attendance a = null;

		synchronized (getAttendanceLock()) {
			boolean ignoreSchedule = Boolean.parseBoolean(getParam("CLOCK_IN_IGNORE_SCHEDULE")) || user.isGranted("CLOCK_IN_IGNORE_SCHEDULE");
			boolean process = true;

			// The external schedule is consulted only when neither the store parameter nor the
			// user grant says to ignore it, and no other user forced the clock-in. isScheduled may
			// write its reason into status.
			if (!ignoreSchedule && forcedBy == null && IntegrationManager.useExternalScheduling(this))
				process = Manager.getIntegrationManager().isScheduled(this, user, role, status);

			if (process) {
				a = new Attendance(this, user);
				a.setRemoteId(StoreManager.generateRemoteId(ValvaZa.getTerminal()));
				a.setLastUpdated();

				try {
					// A start that cannot be set is ignored, so the record keeps the start it
					// already had.
					a.setStart(start);
				} catch (Exception ignore) {
				}

				a.setStartForcedBy(forcedBy);
				a.setStartForcedReason(reason);
				a.setRole(role);

				/* Make sure the store is open if this user has a tip weight and we are using time based tip pool. */
				if (a.getRole() != null && a.getRole().getTipWeight() != 0 && Boolean.parseBoolean(getParam("TIP_POOL_TIME_BASED")) && !isOpen()) {
					a = null;
					status = new Status(true, resource.getString("ORDERHANDLER_STORE_IS_CLOSED"), null);
				}

				if (a != null) {
					try {
						// Read before the server call, so a local open record that already existed
						// can be reported once the server accepts the new one.
						boolean isClockedIn = isClockedIn(user);
						Status s = clockIn(a);

						if (s.isSuccess()) {
							// The server has accepted the record, so its updated flag is cleared
							// before it is stored locally.
							a.resetUpdated();
							add(a);
							Manager.getStoreManager().fireEvent(a);
							ValvaZa.fireActivity(new ActivityEvent(43, a));
							Manager.getStoreManager().saveStoreLater();

							// The server accepted a clock-in while an open record already existed
							// locally. The mismatch is reported by email and the clock-in still
							// succeeds.
							if (isClockedIn)
								Manager
										.getEmailManager()
										.addEmail(
												Configuration.getExceptionEmail(),
												"",
												"",
												getName()
														+ ": Attendance was out of synch."
														+ (ValvaZa.getTerminal() == null ? "" : ": " + ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")"),
												a.getUser().getName() + (a.getFinalStart() == null ? "" : " (Start: " + a.getFinalStart().toString() + ")") + (a.getFinalEnd() == null ? "" : " (End: " + a.getFinalEnd().toString() + ")"));
							status = new Status(false, s.getMessage(), a);
						} else {
							a = null;
							status = new Status(true, s.getMessage(), null);
						}
					} catch (IOException | XmlRpcException exception1) {
						// Offline path. Without a force or a schedule exemption, the clock-in is
						// refused.
						if (ignoreSchedule || forcedBy != null) {
							if (a != null && Manager.getStoreManager().synchronizeAttendance(user, false, status)) {
								// The resync may show the user already clocked in on the server.
								// In that case the existing start is reported and no second record
								// is added.
								if (isClockedIn(user)) {
									a = getClockedInAttendance(user);
									SimpleDateFormat d = new SimpleDateFormat("MMMM dd H:mm aa");
									String p[] = new String[1];
									p[0] = d.format(a.getFinalStart());
									a = null;
									status = new Status(true, resource.getString("STORE_USER_ALREARY_CLOCKED_SINCE_X", p), null);
								} else {
									// Unlike the online path, the updated flag is left as set.
									add(a);
									Manager.getStoreManager().fireEvent(a);
									ValvaZa.fireActivity(new ActivityEvent(43, a));
									Manager.getStoreManager().saveStoreLater();
									status = new Status(false, resource.getString("STOREHANDLER_CLOCKED_IN"), a);
								}
							}
						} else {
							a = null;
							status = new Status(true, resource.getString("CLOCK_IN_OFFLINE_FORCE_NEEDED"), null);
						}
					}
				}
			}
		}

		// Tip-pool registration runs outside the attendance lock. It happens only when a record
		// was produced, its role has a nonzero tip weight, and the time-based tip pool is on.
		if (a != null && a.getRole() != null && a.getRole().getTipWeight() != 0 && Boolean.parseBoolean(getParam("TIP_POOL_TIME_BASED")))
			tipPoolTimeBasedAddUser(a, ValvaZa.getTerminal(), Manager.getOrderManager());
		return status;
	}

	/**
	 * Sends the clock-in to the server. I/O and RPC failures are logged and rethrown so the caller
	 * can choose the offline handling.
	 */
	public Status clockIn(Attendance a) throws IOException, XmlRpcException {
		Status status = null;
		StoreClient storeClient = new StoreClient(Long.toString(getId()), getPassword());
		String url = StoreClient.getServerUrl(this);
		try {
			status = storeClient.clockIn(url, this, a);
		} catch (IOException | XmlRpcException exception) {
			exception.printStackTrace();
			throw exception;
		}
		return status;
	}

	/**
	 * Clocks a user out, handling both outcomes of the server call. A server rejection leaves the
	 * record untouched and returns null. Any exception records the end and tips locally anyway,
	 * and returns an error status that still carries the record.
	 */
	private Status clockOut(Attendance a, long cashTips, long nonCashTips, long tipOut, long deliveryCharges) throws Exception {
		ResourceBundle resource = ValvaZa.getResourceBundle();
		Status status;
		synchronized (getAttendanceLock()) {
			// One timestamp is used for both the server call and the local end time.
			Date now = new Date();
			try {
				// Captured so that a record which already had unsynchronized local changes keeps
				// its updated flag after a successful clock-out.
				boolean wasUpdated = a.isUpdated();
				Status s = clockOut(a, now, cashTips, nonCashTips, tipOut, deliveryCharges);
				if (s.isSuccess()) {
					a.setEnd(now);
					a.setCashTips(cashTips);
					a.setNonCashTips(nonCashTips);
					a.setDeliveryCharges(deliveryCharges);
					a.setTipOut(tipOut);
					if (!wasUpdated)
						a.resetUpdated();
					a.setLastUpdated();
					Manager.getStoreManager().fireEvent(a);
					ValvaZa.fireActivity(new ActivityEvent(44, a));
					Manager.getStoreManager().saveStoreLater();
					status = new Status(false, s.getMessage(), a);
				} else {
					a = null;
					status = new Status(true, s.getMessage(), null);
				}
			} catch (Exception exception) {
				a.setEnd(now);
				a.setCashTips(cashTips);
				a.setNonCashTips(nonCashTips);
				a.setDeliveryCharges(deliveryCharges);
				a.setTipOut(tipOut);
				a.setLastUpdated();
				Manager.getStoreManager().fireEvent(a);
				ValvaZa.fireActivity(new ActivityEvent(44, a));
				Manager.getStoreManager().saveStoreLater();
				status = new Status(true, resource.getString("STOREHANDLER_CLOCKED_OUT"), a);
			}
		}
		return status;
	}

	public Status clockOut(Attendance a, Date end, long cashTips, long nonCashTips, long tipOut, long deliveryCharges) throws IOException, XmlRpcException {
		Status status = null;
		StoreClient storeClient = new StoreClient(Long.toString(getId()), getPassword());
		String url = StoreClient.getServerUrl(this);
		try {
			status = storeClient.clockOut(url, this, a, end, cashTips, nonCashTips, tipOut, deliveryCharges);
		} catch (IOException | XmlRpcException exception) {
			exception.printStackTrace();
			throw exception;
		}
		return status;
	}

	/**
	 * Takes the per-user lock, then this, then the attendance lock, which is the same order
	 * clockOut uses. If the user lock is not obtained, it returns false and shows no message. The
	 * dialogs are modal and run while these locks are held.
	 */
	public boolean clockIn(User user, boolean force, MagneticReaderAdapter cardReader) {
		ResourceBundle resource = ValvaZa.getResourceBundle();
		Attendance a = null;
		Status status = null;
		if (Manager.getOneShotEventManager().lockUser(user, true, new Status())) {
			synchronized (this) {
				synchronized (getAttendanceLock()) {
					try {
						Role role = pickJobTitle(user);

						// A forced clock-in needs a second user holding FORCE_CLOCK_IN. Cancelling
						// returns to the clock-in screen with no message, since status stays null.
						if (force) {
							AuthenticateDialog authenticateDialog = new AuthenticateDialog(ValvaZa.getInstance(), true, this, cardReader, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()));
							authenticateDialog.setTitle(resource.getString("CLOCK_IN"));
							authenticateDialog.setLocationRelativeTo(null);
							authenticateDialog.setVisible(true);
							authenticateDialog.dispose();

							if (authenticateDialog.isCancelled()) {
								ValvaZa.getInstance().initClockInOut(true, false);
							} else {
								if (authenticateDialog.isAuthenticated()) {
									if (!authenticateDialog.getUser().isGranted("FORCE_CLOCK_IN")) {
										status = new Status(true, resource.getString("UNAUTHORIZED"), 0, null);
										ValvaZa.getInstance().initClockInOut(true, false);
									} else {
										status = clockIn(user, authenticateDialog.getUser(), "", new Date(), role);
										a = (Attendance) status.getStatus();
									}
								} else {
									status = new Status(true, resource.getString("UNAUTHORIZED"), 0, null);
									ValvaZa.getInstance().initClockInOut(true, false);
								}
							}
						} else {
							status = clockIn(user, null, "", new Date(), role);
							a = (Attendance) status.getStatus();
						}

						if (a != null) {
							// Print errors go into a discarded Status and do not affect the
							// result.
							a.print(this, true, new Status());

						}
					} catch (Exception exception) {
						exception.printStackTrace();
						status = new Status(true, resource.getString("CLOCK_IN_RPC_ERROR"), 0, null);
					}
					if (a != null)
						System.out.println("Clockin: " + a.getUser().getName() + " (" + a.getFinalStart().toString() + ")");
				}
			}
			Manager.getOneShotEventManager().unLockUser(user);
		}

		// Shown after all locks are released. The type is 0 for errors and 1 otherwise.
		if (status != null)
			OptionPane.showMessageDialog(ValvaZa.getInstance(), status.getMessage(),
					new Font(Font.DIALOG, Font.BOLD, Configuration.getFontSize()), new Font(Font.DIALOG, Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CLOCK_IN"),
					status.isError() ? 0 : 1, 40, 3);
		return a != null;
	}

	public boolean clockOut(User user) {
		return clockOut(user, false, false, true);
	}

	/**
	 * Returns true when an Attendance came back, which includes an offline clock-out recorded only
	 * locally.
	 */
	public boolean clockOut(User user, boolean skipTips, boolean skipPrintReceipt, boolean displayMessageOnSuccess) {
		ResourceBundle resource = ValvaZa.getResourceBundle();
		Attendance a = null;
		Status status = null;
		if (Manager.getOneShotEventManager().lockUser(user, true, new Status())) {
			synchronized (this) {
				boolean cashInOutModule = Boolean.parseBoolean(getParam("MODULE_CASH_IN_OUT"));
				if (!isClockedIn(user)) {
					status = new Status(true, resource.getString("STORE_USER_NOT_CLOCKED_IN"), null);
					// The local state says the user is not clocked in, so attendance is
					// resynchronized from the server.
					Manager.getStoreManager().synchronizeAttendance(user, false, new Status());
				} else {
					Attendance current = getClockedInAttendance(user);
					if (current != null) {
						long cashTips = 0;
						// If the tips dialog is skipped, cash tips and tip out are sent as zero,
						// while the other amounts keep the record's current values.
						long nonCashTips = current.getNonCashTips();
						long deliveryCharges = current.getDeliveryCharges();
						long tipOut = 0;
						boolean allowed = !Boolean.parseBoolean(getParam("MODULE_TIME_ATTENDANCE"));
						boolean cancelled = false;
						CashInOut cashInOutTimeBasedTipPool = null;

						if (!allowed)
							allowed = user.isGranted("ALLOW_LOGIN_WITHOUT_CLOCKIN");
						// Without an exemption, clock-out needs no pending updates for the user.
						// When the cash in/out module is on, orders and cash in/out must also
						// synchronize. Short-circuiting means those syncs run only when needed.
						if (!allowed && !Manager.getStoreManager().hasUpdatesPending(user, cashInOutModule, true, new Status()) && (!cashInOutModule || (Manager.getOrderManager().confirmIsOrdersSynchronized(true, new Status()) && Manager.getStoreManager().synchronizeAllCashInOut(true, new Status()))))
							allowed = true;
						if (allowed) {
							boolean process = false;
							// Open orders block clock-out unless the user may log in without
							// clocking in.
							if (user.isGranted("ALLOW_LOGIN_WITHOUT_CLOCKIN") || !Manager.getOrderManager().hasOpenOrders(user)) {
								synchronized (getCashInOutLock()) {
									/* ----------------------------------------------------
									 * A time based tip pool is cashed out after clocking out.
									 * ----------------------------------------------------*/
									cashInOutTimeBasedTipPool = (CashInOut) getCashInOut(current);

									// A time-based tip pool skips the tips dialog and is cashed
									// out after clock-out.
									if (cashInOutTimeBasedTipPool != null && cashInOutTimeBasedTipPool.hasTipPool() && cashInOutTimeBasedTipPool.isTipPoolTimeBased())
										process = true;
									else if (user.isGranted("REPORT_TIPS") && !isPartOfActiveTipPool(user) && needsCashOut(user)) {
										// Cleared so the cash-out after clock-out is not
										// attempted.
										cashInOutTimeBasedTipPool = null;
										status = new Status(true, resource.getString("CLOCK_OUT_CASH_OUT_USER"), null);
									} else {
										process = true;
									}
								}
							} else
								status = new Status(true, resource.getString("USER_HAS_OPEN_ORDERS"), null);

							if (process) {
								synchronized (getAttendanceLock()) {
									// Re-read inside the attendance lock, since the record may
									// have changed after the earlier read.
									current = getClockedInAttendance(user);
									// Cancelling the tips dialog clears status, so no message is
									// shown and nothing is clocked out.
									if (user.isGranted("REPORT_TIPS") && !skipTips && cashInOutTimeBasedTipPool == null) {
										TipsControl tipsControl = new TipsControl(ValvaZa.getInstance(), true, this, user, current, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()));
										tipsControl.setTitle(resource.getString("TIPS"));
										tipsControl.setLocationRelativeTo(null);
										tipsControl.setVisible(true);
										tipsControl.dispose();
										cancelled = tipsControl.isCancelled();
										if (!cancelled) {
											cashTips = tipsControl.getCashTips();
											nonCashTips = tipsControl.getNonCashTips();
											deliveryCharges = tipsControl.getDeliveryCharges();
											tipOut = tipsControl.getTipOut();
										} else
											status = null;
									}
									if (!cancelled) {
										try {
											status = clockOut(current, cashTips, nonCashTips, tipOut, deliveryCharges);

											a = (Attendance) status.getStatus();

											if (a != null) {
												System.out.println("Clockout: " + a.getUser().getName() + " (" + a.getFinalEnd().toString() + ")");

												AlertManager.sendAttendanceClockOut(this, a);
												if (!skipPrintReceipt)
													a.print(this, true, status);
											}
										} catch (Exception exception) {
											exception.printStackTrace();
											status = new Status(true, resource.getString("CLOCK_OUT_RPC_ERROR"), exception);
										}
									}
								}
							}
						}
						// This also runs after an offline clock-out, because the record is then
						// non-null despite the error status.
						if (a != null && cashInOutTimeBasedTipPool != null)
							markCashOutTimeBasedTipPool(cashInOutTimeBasedTipPool, user, ValvaZa.getTerminal(), Manager.getOrderManager(), null, user, a.getFinalEnd());
					} else
						status = new Status(true, resource.getString("SERVER_COMM_ERROR"), null);
				}
			}
			Manager.getOneShotEventManager().unLockUser(user);
		}
		if (status != null) {
			// Errors are always shown. Success messages are shown only when requested.
			if (status.isError() || (status.isSuccess() && displayMessageOnSuccess)) {
				OptionPane.showMessageDialog(ValvaZa.getInstance(), status.getMessage(), new Font(Font.DIALOG, Font.BOLD, Configuration.getFontSize()),
						new Font(Font.DIALOG, Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CLOCK_OUT"),
						status.isError() ? 0 : 1, 40, 3);
			}

		}
		return a != null;
	}

	/**
	 * The clocked-in check runs before the user lock is taken. A user who is not clocked in is
	 * told so and resynchronized.
	 */
	public boolean setBreak(User user) {
		ResourceBundle resource = ValvaZa.getResourceBundle();
		Attendance a = null;
		if (!isClockedIn(user)) {
			OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("STORE_USER_NOT_CLOCKED_IN"),
					new Font(Font.DIALOG, Font.BOLD, Configuration.getFontSize()), new Font(Font.DIALOG, Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CLOCK_OUT"),
					1, 40, 3);
			Manager.getStoreManager().synchronizeAttendance(user, false, new Status());
		} else if (Manager.getOneShotEventManager().lockUser(user, true, new Status())) {
			String message = null;
			synchronized (getAttendanceLock()) {
				a = getClockedInAttendance(user);
				if (a == null)
					a = getClockedInAttendance(user);
				if (a != null) {
					com.valvaza.Attendance.Break b = a.getCurrentBreak();
					Date now = new Date();
					// With no open break, a break is started. Otherwise the current break is
					// ended. Declining the confirmation leaves a null, so nothing is printed and
					// false is returned.
					if (b == null) {
						if (OptionPane.showConfirmDialog(ValvaZa.getInstance(), resource.getString("BREAK_START_CONFIRM"), new Font(Font.DIALOG, Font.BOLD, Configuration.getFontSize()),
								new Font(Font.DIALOG, Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("BREAK"), 0, 2, 40, 3) == 0) {
							a.add(now);
							b = a.getCurrentBreak();
							Manager.getStoreManager().fireEvent(a);
							ValvaZa.fireActivity(new ActivityEvent(45, a, b));
							Manager.getStoreManager().saveStoreLater();
						} else
							a = null;
					} else {
						if (OptionPane.showConfirmDialog(ValvaZa.getInstance(), resource.getString("BREAK_END_CONFIRM"), new Font(Font.DIALOG, Font.BOLD, Configuration.getFontSize()),
								new Font(Font.DIALOG, Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("BREAK"), 0, 2, 40, 3) == 0) {
							b.setEnd(now);
							Manager.getStoreManager().fireEvent(a);
							ValvaZa.fireActivity(new ActivityEvent(46, a, b));
							Manager.getStoreManager().saveStoreLater();
						} else
							a = null;
					}
					// The break is already recorded and saved, so a print failure only produces a
					// message.
					if (a != null && Boolean.parseBoolean(getParam("PRINT_BREAK_RECEIPT"))) {
						EpsonT88 printer = new EpsonT88();
						PrinterConnection conn = new PrinterConnection();
						OutputStream out;
						try {
							conn.connect(Configuration.getPrinterConnectionType(), Configuration.getPrinterUrl());
							out = conn.getOutputStream();
							Receipt.printBreak(printer, out, this, user, a, b, Configuration.getReceiptPrinterTrailingBlankLines());
						} catch (Exception e) {
							e.printStackTrace();
							message = resource.getString("PRINT_RECEIPT_ERROR");
						} finally {
							try {
								// Closed in finally, even when connect itself failed.
								conn.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} else
					message = resource.getString("STORE_USER_NOT_CLOCKED_IN");
			}
			Manager.getOneShotEventManager().unLockUser(user);
			if (message != null)
				OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font(Font.DIALOG, Font.BOLD, Configuration.getFontSize()),
						new Font(Font.DIALOG, Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CLOCK_OUT"), 0, 40, 3);
		}
		return a != null;
	}

	/**
	 * Returns the first open record in the user's attendance order, or null if there is none.
	 */
	@Override
	public Attendance getClockedInAttendance(com.valvaza.User user) {
		synchronized (getAttendanceLock()) {
			Attendance a = null;
			Enumeration e = getAttendanceVector((User) user).elements();
			while (e.hasMoreElements()) {
				Attendance current = (Attendance) e.nextElement();
				if (current.isClockedIn()) {
					a = current;
					break;
				}
			}
			return a;
		}
	}

	public com.valvaza.Attendance getAttendance(long id, String remoteId, User user, Date start) {
		synchronized (getAttendanceLock()) {
			// Lookup order is local id (skipped for -1), then remote id, then user and start.
			com.valvaza.Attendance a = id == -1 ? null : getAttendance(id);
			if (a == null)
				a = getAttendance(remoteId);
			if (a == null)
				a = getAttendance(user, start);
			return a;
		}
	}

	public Vector<com.valvaza.Attendance> getAttendanceVector() {
		synchronized (getAttendanceLock()) {
			// The merge goes through a TreeSet, so records are ordered by their natural order, and
			// any that compare equal collapse into one.
			TreeSet<com.valvaza.Attendance> a = new TreeSet<>();
			for (TreeSet<com.valvaza.Attendance> v : attendance.values())
				a.addAll(v);
			return new Vector<>(a);
		}
	}

	public Enumeration<com.valvaza.User> getAttendanceUsers() {
		synchronized (getAttendanceLock()) {
			// The result is a snapshot of the users, so later changes to attendance do not show in
			// the enumeration.
			Vector<com.valvaza.User> u = new Vector<>();
			for (com.valvaza.User user : attendance.keySet())
				u.addElement(user);
			return u.elements();
		}
	}

	public Vector<com.valvaza.Attendance> getClockedInAttendanceRecords() {
		return getClockedInAttendanceRecords(null);
	}

}
