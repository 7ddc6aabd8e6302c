package com.valvaza.touchscreen;
import com.d2asystems.device.EpsonT88;
import com.d2asystems.net.Security;
import com.d2asystems.net.XmlHandlerAuthentication;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;
import com.valvaza.touchscreen.alert.AlertManager;
import java.awt.Font;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This is the touchscreen-side store. It adds store closing on top of the shared store model.
 */
public class Store
	extends com.valvaza.Store
	implements com.valvaza.touchscreen.SettableId, Security.TrustedHostNames, Security.KeyStoreManager, XmlHandlerAuthentication
{
	public static boolean checkTerminalsReachable = true;

	/**
	 * Each element holds the lines of one report. The field is null until the first successful
	 * batch close.
	 */
	protected Vector<Vector<String>> lastCloseReport = null;

	protected String lastClosingMessage = null;

	/**
	 * Returns true only when the batch and the server close both succeeded. The outcome, message
	 * and any exception are written to status. displayMessage switches between interactive dialogs
	 * and silent operation.
	 */
	public boolean closeStore(User user, Terminal terminal, boolean displayMessage, Status status)
	{
		boolean result = false;
		boolean lockedSystem = false;
		ResourceBundle resource = ValvaZa.getResourceBundle();

		int fontSize = Configuration.getFontSize();
		int systemButtonFontSize = Configuration.getSystemButtonFontSize();

		// When interactive, the grant is checked through ValvaZa. Otherwise the user's own grant
		// is checked directly.
		if(displayMessage ? ValvaZa.isGranted(user, "CLOSE_STORE") : user.isGranted("CLOSE_STORE"))
		{
			if(!ValvaZa.isDemoMode())
			{
				System.out.println("******************************");
				System.out.println("****** START CLOSESTORE ******");
				System.out.println("******************************");

				// This static flag is reset to true at the start of every close.
				checkTerminalsReachable = true;

				try
				{
					StoreClient storeClient = new StoreClient(Long.toString(getId()), getPassword());

					PaymentClient p = new PaymentClient();

					long currentBatchId = getBatchId();

					boolean cashInOutModule = Boolean.parseBoolean(getParam("MODULE_CASH_IN_OUT"));
					boolean cashedOutStore = true;
					boolean clockOutUsers = Boolean.parseBoolean(getParam("CLOCK_OUT_AT_CLOSING"));
					boolean ignoreIsStoreCashedOut = Boolean.parseBoolean(getParam("IGNORE_IS_STORE_CASHED_OUT"));

					// Pending orders and cash records are written out before the system is locked.
					Manager.getOrderManager().process();

					Manager.getStoreManager().writePettyCash(true);

					Manager.getStoreManager().writeCashInOut(true, true);

					Manager.getStoreManager().writeSafeDepositWithdrawal(true);

					System.out.println("lockSystem");

					// If the lock is refused, none of the closing steps run and the method returns
					// false.
					if(Manager.getOneShotEventManager().lockSystem(displayMessage, status))
					{
						System.out.println("lockedSystem");

						// This flag makes the unlock at the end run only when the lock succeeded.
						// Every exception caught below falls through to that unlock.
						lockedSystem = true;

						if(clockOutUsers && displayMessage)
						{
							System.out.println("clockOutUsers");

							Vector clockedInAttendanceRecords = getClockedInAttendanceRecords(user);

							if(clockedInAttendanceRecords.size() > 0)
							{
								System.out.println("confirmClockOut");

								if(OptionPane.showConfirmDialog(ValvaZa.getInstance(), resource.getString("CLOCK_OUT_AT_CLOSING_CONFIRM"), new Font(Font.DIALOG, Font.BOLD, fontSize), new Font(Font.DIALOG, Font.BOLD, systemButtonFontSize), resource.getString("CASH_IN"), 0, 2, 40, 3) == 0)
								{
									System.out.println("show viewAttendance");

									ValvaZa.getInstance().viewAttendance(clockedInAttendanceRecords, true);

									System.out.println("hide viewAttendance");
								}
							}
						}

						// Cashing out at closing happens only with exactly one cash drawer, an
						// active cash-in, and no cash records pending.
						if(cashInOutModule && (Boolean.parseBoolean(getParam("CASH_OUT_AT_CLOSING")) && terminal.getCashDrawerCount() == 1 && isCashedIn(terminal) && !Manager.getStoreManager().hasCashInOutsPending(displayMessage, status)))
						{
							System.out.println("CASH_OUT_AT_CLOSING");

							CashDrawer cashDrawer = terminal.pickCashDrawer();

							// A false result stops the close at the synchronization check below.
							cashedOutStore = cashOutCashDrawer(user, terminal, cashDrawer, Manager.getOrderManager(), null, null, 0, false, false, displayMessage, status);

							if(cashedOutStore)
							{
								// write cashInOut and stop closing if any are still pending
								cashedOutStore = !Manager.getStoreManager().writeCashInOutAndCheckPending(displayMessage, status);
							}
						}

						System.out.println("check synchronization");

						// The conditions short-circuit from left to right, so their order matters.
						// The close confirmation dialog appears only after every synchronization
						// check has passed, and isStoreCashedOut runs only after the user has
						// confirmed.
						if(cashedOutStore && !(Manager.getStoreManager().hasUpdatesPending(displayMessage, status)) && !(Manager.getStoreManager().hasUpdatesPending(displayMessage, status)) && Manager.getOrderManager().confirmIsOrdersSynchronized(displayMessage, status) && Manager.getStoreManager().synchronizeAllOrders(displayMessage, status) && Manager.getStoreManager().synchronizeAllCashInOut(displayMessage, status) && (!Manager.getOrderManager().containsNewOrders() || Manager.getOrderManager().forceProcessNewOrders(displayMessage, status)) && (!cashInOutModule || ignoreIsStoreCashedOut || !Manager.getStoreManager().hasCashInOutsPending(displayMessage, status)) && (!displayMessage || OptionPane.showConfirmDialog(ValvaZa.getInstance(), resource.getString("CLOSE_CONFIRM"), new Font(Font.DIALOG, Font.BOLD, fontSize), new Font(Font.DIALOG, Font.BOLD, systemButtonFontSize), resource.getString("CLOSE"), 0, 2, 40, 3) == 0) && (!cashInOutModule || ignoreIsStoreCashedOut || isStoreCashedOut(user, terminal, displayMessage, status)))
						{
							System.out.println("checked synchronization");

							// Open orders always block the close; they are reported through the
							// status.
							if(!Manager.getOrderManager().hasOpenOrders())
							{
								int unadjustedTipsCount = Manager.getOrderManager().getUnadjustedTipsCount();

								String[] params = {Integer.toString(unadjustedTipsCount)};

								// The tips prompt appears only when interactive and when at least
								// one tip is unadjusted.
								if(!displayMessage || unadjustedTipsCount == 0 || OptionPane.showConfirmDialog(ValvaZa.getInstance(), resource.getString("UNADJUSTED_TIPS_CONFIRM", params), new Font(Font.DIALOG, Font.BOLD, fontSize), new Font(Font.DIALOG, Font.BOLD, systemButtonFontSize), resource.getString("CLOSE"), 0, 2, 40, 3) == 0)
								{
									if(displayMessage)
									{
										// The previous note is offered as the default text, up to
										// 2048 characters. A non-interactive close reuses whatever
										// note was last kept. The note is cleared when the server
										// close fails.
										lastClosingMessage = Input.getText(lastClosingMessage, 2048, resource.getString("NOTE"));
									}

									try
									{
										System.out.println("closeBatch");

										// Any payment ref that a payment terminal reports but that
										// is not among its settled refs cancels the batch close.
										// The break leaves only the inner loop, so the remaining
										// terminals are still queried, and a later unsettled
										// terminal overwrites the status message.
										boolean process = true;
										Vector<String> refs;
										Vector<String> settledRefs;
										for(com.valvaza.PaymentTerminal pt : getPaymentTerminals())
										{
											// Element 1 of each reply is taken as the list of
											// refs.
											refs = (Vector<String>) storeClient.getPaymentRefs(StoreClient.getServerUrl(this), this, (PaymentTerminal) pt).elementAt(1);
											settledRefs = (Vector<String>) storeClient.getSettledPaymentRefs(StoreClient.getServerUrl(this), this, (PaymentTerminal) pt).elementAt(1);

											for(String ref : refs)
											{
												if(!settledRefs.contains(ref))
												{
													String message = "Unable to process settlement. Please close Payment Terminal " + pt.getName();
													if(displayMessage)
													{
														OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font(Font.DIALOG, Font.BOLD, fontSize), new Font(Font.DIALOG, Font.BOLD, systemButtonFontSize), resource.getString("MAIN_MENU_CLOSE_STORE"), 1, 40, 3);
													}
													status.setError(true);
													status.setMessage("Unable to process settlement. Please close Payment Terminal " + pt.getName());
													process = false;
													break;
												}
											}
										}

										if(process && p.closeBatch(ValvaZa.getInstance(), storeClient, this, displayMessage, status))
										{
											System.out.println("closedBatch");

											// The report is built and replaced while holding this
											// store's monitor.
											synchronized(this)
											{
												System.out.println("getCloseReport");

												// With shifts, the report is already a list of
												// reports. Otherwise the single report is wrapped as
												// the only element. The same 42 is passed again when
												// printing.
												if(Boolean.parseBoolean(getParam("CLOSE_REPORT_USE_SHIFTS")))
												{
													lastCloseReport = Reports.getCloseReport(this, Manager.getOrderManager(), 42);
												}
												else
												{
													Vector lines = Reports.getCloseReport(this, Manager.getOrderManager(), null, 42);

													lastCloseReport = new Vector<Vector<String>>();

													lastCloseReport.addElement(lines);
												}

												// add deposit report
												if(Boolean.parseBoolean(getParam("GENERATE_CASH_IN_OUT_DEPOSIT")) && Boolean.parseBoolean(getParam("REPORT_SUMMARY_DEPOSITS_SECTION")))
												{
													// The deposit report is appended as a separate
													// report only when both params are true.
													lastCloseReport.addElement(Reports.getDepositReport(this, 42));
												}

												try
												{
													Date closedOn;
													EpsonT88 printer;
													PrinterConnection conn;

													System.out.println("close");

													closedOn = storeClient.close(StoreClient.getServerUrl(this), this, user, terminal, lastClosingMessage);

													System.out.println("closed");

													// A null date throws nothing. The result stays
													// false, the batch id is not advanced, and
													// lastCloseReport keeps the reports without header
													// and footer.
													if(closedOn != null)
													{
														System.out.println("getCloseReportHeader");

														Vector clone;
														Vector<String> alertReport;
														Vector<String> header;

														header = Reports.getCloseReportHeader(this, this.getOpenedOn(), closedOn, true);

														alertReport = new Vector<String>();
														Enumeration r = lastCloseReport.elements();

														// Each report is rewritten in place as header +
														// lines + footer. Its lines are cleared and
														// refilled, so lastCloseReport afterwards holds the
														// framed version. alertReport collects all framed
														// reports concatenated in order.
														while(r.hasMoreElements())
														{
															Vector lines = (Vector) r.nextElement();

															// The header is cloned for every report because the
															// same header vector is reused on each pass.
															clone = (Vector) header.clone();

															clone.addAll(lines);

															clone.addAll(Reports.getReportFooter());

															lines.clear();

															lines.addAll(clone);
															alertReport.addAll(clone);
														}

														Logging.redirectSystemLogs();

														AlertManager.sendStoreClosed(this, (User) this.getOpenedBy(), (Terminal) this.getOpenedFrom(), this.getOpenedOn(), user, terminal, closedOn, alertReport);

														ValvaZa.fireActivity(new ActivityEvent(29, this));

														// Callers receive the framed reports through the
														// status.
														status.setStatus(lastCloseReport);

														// The result is set before printing, so a print
														// failure is reported to the user but does not undo
														// the close.
														result = true;

														if(displayMessage)
														{
															try
															{
																printer = new EpsonT88();

																conn = new PrinterConnection();

																try
																{
																	// The connection is closed in the finally block even
																	// when connect itself fails.
																	conn.connect(Configuration.getPrinterConnectionType(), Configuration.getPrinterUrl());

																	OutputStream out = conn.getOutputStream();

																	System.out.println("print");

																	Enumeration e = lastCloseReport.elements();

																	while(e.hasMoreElements())
																	{
																		Vector<String> lines = (Vector) e.nextElement();

																		Receipt.print(printer, out, this, lines, 42, Configuration.getReceiptPrinterTrailingBlankLines());
																	}

																	System.out.println("printed");
																}
																catch(Exception e)
																{
																	Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(), "", "", this.getName() + ": Printing report in closeStore failed: " + terminal.getName() + " (ID: " + terminal.getId() + ")", "", e);

																	e.printStackTrace();
																	OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("PRINT_REPORT_ERROR"), new Font(Font.DIALOG, Font.BOLD, fontSize), new Font(Font.DIALOG, Font.BOLD, systemButtonFontSize), resource.getString("PRINT"), 0, 40, 3);
																}
																finally
																{
																	try
																	{
																		conn.close();
																	}
																	catch(IOException ioe)
																	{
																		ioe.printStackTrace();
																	}
																}
															}
															catch(Exception e)
															{
																Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(), "", "", this.getName() + ": Close failed to print lastCloseReport: " + terminal.getName() + " (ID: " + terminal.getId() + ")", "", e);
																e.printStackTrace();
																OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("GET_CLOSE_REPORT_ERROR"), new Font(Font.DIALOG, Font.BOLD, fontSize), new Font(Font.DIALOG, Font.BOLD, systemButtonFontSize), resource.getString("MAIN_MENU_CLOSE_STORE"), 0, 40, 3);
															}
														}
													}
												}
												catch(IOException|XmlRpcException ioe)
												{
													String message = ioe.getMessage() != null && !ioe.getMessage().isEmpty() ? ioe.getMessage() : resource.getString("SERVER_COMM_ERROR");

													// This strips a class-name prefix from the server
													// text. For example, "x.y.FooException: Store busy"
													// becomes "Store busy".
													if(message.lastIndexOf("Exception:") != -1)
													{
														message = message.substring(message.lastIndexOf("Exception: ") + 11);
													}

													// When the server close fails, the built report and
													// the note are discarded, so a retry starts fresh.
													clearLastCloseReport();

													lastClosingMessage = null;

													Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(), "", "", this.getName() + ": closeStore failed: " + terminal.getName() + " (ID: " + terminal.getId() + ")", "", ioe);

													ioe.printStackTrace();

													if(displayMessage)
													{
														OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font(Font.DIALOG, Font.BOLD, fontSize), new Font(Font.DIALOG, Font.BOLD, systemButtonFontSize), resource.getString("MAIN_MENU_CLOSE_STORE"), 0, 40, 3);
													}

													status.setError(true);
													status.setMessage(message);
													status.setException(ioe);
												}
											}

											if(result)
											{
												synchronized(this)
												{
													System.out.println("setBatchId");

													// The batch id is advanced only after a successful
													// close. Orders are moved to the new id after the
													// monitor is released.
													setBatchId(currentBatchId + 1);

													close();

													System.out.println("closeStore: StoreManager.fireEvent(store)");

													StoreManager.fireEvent(this);
												}

												System.out.println("batchIdChange");

												// set all orders to new batchId
												Manager.getOrderManager().batchIdChange(this.getBatchId());

												Manager.getStoreManager().saveStoreLater();

												System.out.println("******************************");
												System.out.println("****** STORE CLOSED!!!! ******");
												System.out.println("******************************");

												if(displayMessage)
												{
													OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("STORE_CLOSED"), new Font(Font.DIALOG, Font.BOLD, fontSize), new Font(Font.DIALOG, Font.BOLD, systemButtonFontSize), resource.getString("MAIN_MENU_CLOSE_STORE"), 1, 40, 3);
												}

												status.setMessage(resource.getString("STORE_CLOSED"));
											}
										}
										else
										{
											// Null host params are logged as "N/A".
											String creditHost = this.getParam("PAYMENT_CREDIT_HOST");
											String giftHost = this.getParam("PAYMENT_GIFT_HOST");

											creditHost = creditHost == null ? "N/A" : creditHost;
											giftHost = giftHost == null ? "N/A" : giftHost;

											System.out.println("Call to closeBatch returned false (Credit: " + creditHost + ", Gift: " + giftHost + ")");
											Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(), "", "", this.getName() + ": Call to closeBatch returned false (Credit: " + creditHost + ", Gift: " + giftHost + "): " + terminal.getName() + " (ID: " + terminal.getId() + ")", "");
										}
									}
									catch(IOException|XmlRpcException|NoSuchAlgorithmException|InvalidKeyException|SignatureException|InvalidKeySpecException e)
									{
										String message = resource.getString("PAYMENT_HANDLER_COMM_ERROR");

										Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(), "", "", this.getName() + ": closeStore failed in closeBatch: " + terminal.getName() + " (ID: " + terminal.getId() + ")", "", e);

										e.printStackTrace();

										if(displayMessage)
										{
											OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font(Font.DIALOG, Font.BOLD, fontSize), new Font(Font.DIALOG, Font.BOLD, systemButtonFontSize), resource.getString("MAIN_MENU_CLOSE_STORE"), 0, 40, 3);
										}

										status.setError(true);
										status.setMessage(message);
										status.setException(e);
									}
								}
							}
							else // store has open orders
							{
								String message = resource.getString("OPEN_ORDERS_CONFIRM");

								System.out.println("openOrders");
                        
								if(displayMessage)
								{
									OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font(Font.DIALOG, Font.BOLD, fontSize), new Font(Font.DIALOG, Font.BOLD, systemButtonFontSize), resource.getString("MAIN_MENU_CLOSE_STORE"), 0, 40, 3);
								}

								status.setError(true);
								status.setMessage(message);
							}
						}
					}
				}
				catch(XmlRpcException xe)
				{
					Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(), "", "", this.getName() + ": closeStore failed: " + terminal.getName() + " (ID: " + terminal.getId() + ")", "", xe);
					xe.printStackTrace();

					// A fatal error is handed to the manager, and status is marked as an error in
					// both cases.
					if(OrderClient.isFatal(this, xe))
					{
						Manager.fatalException(this, terminal, xe);
					}
					else
					{
						if(displayMessage)
						{
							OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("SERVER_COMM_ERROR"), new Font(Font.DIALOG, Font.BOLD, fontSize), new Font(Font.DIALOG, Font.BOLD, systemButtonFontSize), resource.getString("MAIN_MENU_CLOSE_STORE"), 0, 40, 3);
						}
					}

					status.setError(true);
					status.setMessage(resource.getString("SERVER_COMM_ERROR"));
					status.setException(xe);
				}
				catch(NullPointerException npe)
				{
					Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(), "", "", this.getName() + ": closeStore failed: " + terminal.getName() + " (ID: " + terminal.getId() + ")", "", npe);
					npe.printStackTrace();

					Manager.fatalException(this, terminal, npe);
				}
				catch(Exception e)
				{
					String message = resource.getString("SERVER_COMM_ERROR");

					Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(), "", "", this.getName() + ": closeStore failed: " + terminal.getName() + " (ID: " + terminal.getId() + ")", "", e);

					e.printStackTrace();

					if(displayMessage)
					{
						OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font(Font.DIALOG, Font.BOLD, fontSize), new Font(Font.DIALOG, Font.BOLD, systemButtonFontSize), resource.getString("MAIN_MENU_CLOSE_STORE"), 0, 40, 3);
					}

					status.setError(true);
					status.setMessage(resource.getString("SERVER_COMM_ERROR"));
					status.setException(e);
				}
			}
			else // demo mode
			{
				// Demo mode only shows a sample report. It does not lock, call the server, or
				// change the batch, and the result stays false.
				TextAreaDialog d = new TextAreaDialog(ValvaZa.getInstance(), true, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), this, Reports.getDemoCloseReport(), 60);

				d.setTitle(resource.getString("VIEW"));

				d.setLocationRelativeTo(null);

				d.setVisible(true);

				d.dispose();

				OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("STORE_CLOSED"), new Font(Font.DIALOG, Font.BOLD, fontSize), new Font(Font.DIALOG, Font.BOLD, systemButtonFontSize), resource.getString("MAIN_MENU_CLOSE_STORE"), 1, 40, 3);
			}
		}
		else // not granted
		{
			status.setError(true);
			status.setMessage(resource.getString("UNAUTHORIZED"));
		}

		if(lockedSystem)
		{
			System.out.println("unLockSystem");

			Manager.getOneShotEventManager().unLockSystem();

			System.out.println("unLockedSystem");
		}

		return result;
	}

	/**
	 * Delegates to the full overload using the manager's terminal client.
	 */
	public boolean closePaymentTerminal(User user, Terminal terminal, boolean displayMessage, Status status, boolean checkForOpenOrders, boolean force)
	{
		return closePaymentTerminal(user, terminal, Manager.getTerminalClient(), displayMessage, status, checkForOpenOrders, force);
	}
}
