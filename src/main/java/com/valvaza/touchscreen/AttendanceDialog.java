package com.valvaza.touchscreen;

import com.d2asystems.device.EpsonT88;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Displays an attendance dialog.
 */
public class AttendanceDialog extends javax.swing.JDialog implements ActionListener, ChangeListener {
	private javax.swing.JPanel buttonPanel;

	//variables used to save object and resources referenced by this class
	private Font font = null;
	/**
	 * the resource through which all resources of ValvaZa will be obtained.
	 */
	private com.d2asystems.util.ResourceBundle resource = ValvaZa.getResourceBundle();
	//the current user and the store
	private final User user;
	private final Store store;
	//the cancel button
	private Button cancelBtn = new com.valvaza.touchscreen.Button(this, "CANCEL");
	//the clock out button
	private Button clockOutBtn = new com.valvaza.touchscreen.Button(this, "CLOCK_OUT");
	//the edit button
	private Button editBtn = null;
	//the print button
	private Button printBtn = new com.valvaza.touchscreen.Button(this, "PRINT");
	//the up button
	private Button upBtn = new com.valvaza.touchscreen.Button(this);
	//the down button
	private Button downBtn = new com.valvaza.touchscreen.Button(this);
	//the tabbed pane
	private JTabbedPane tabbedPane = new JTabbedPane();
	//the attendance table viewer
	private JScrollPane attendanceView = new JScrollPane();
	//the table containing the attendance records
	private Table attendanceTable = null;

	//contains all records
	private Vector attendanceRecords = null;

	//the flag for the current tab location
	private boolean clockedInTab = true;
	//the max width for the attendance viewer
	private double maxWidth = 0;
	private boolean initialized = false;

	/**
	 * Creates new form AttendanceDialog
	 */
	public AttendanceDialog(Frame parent, boolean modal, Font f, User u, Store s, Vector records, boolean clockedInUsersOnly, double w) {
		super(parent, modal);
		store = s;
		user = u;
		initComponents(f, records, clockedInUsersOnly, w);
	}

	/**
	 * This method initializes the form.
	 */
	private void initComponents(Font f, Vector records, boolean clockedInUsersOnly, double w) {
		font = f;
		attendanceRecords = records;
		maxWidth = w;
		buttonPanel = new JPanel();

		tabbedPane.setFont(new Font(font.getName(), font.getStyle(), Configuration.getSystemButtonFontSize()));
		tabbedPane.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
		tabbedPane.addChangeListener(this);

		tabbedPane.addTab(getTitle(resource.getString("ALL")), null);
		tabbedPane.addTab(getTitle(resource.getString("CLOCKED_IN")), null);
		// Selecting the clocked-in tab happens before initialized is set, so stateChanged ignores
		// it and the view is built just below.
		tabbedPane.setSelectedIndex(1);
		// The All tab is disabled when only clocked-in users may be shown.
		tabbedPane.setEnabledAt(0, !clockedInUsersOnly);
		getAttendanceView(true);

		getContentPane().setLayout(new BorderLayout());
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				closeDialog(evt);
			}
		});

		getContentPane().add(tabbedPane, BorderLayout.CENTER);

		buttonPanel.setLayout(new FlowLayout());
		upBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_up.gif")));
		upBtn.setFont(font);
		upBtn.addActionListener(this);
		buttonPanel.add(upBtn);

		if (user.isGranted("RECONCILE_SCHEDULE")) {
			clockOutBtn.setFont(font);
			clockOutBtn.setEnabled(false);
			clockOutBtn.addActionListener(this);
			buttonPanel.add(clockOutBtn);

			editBtn = new Button(this, "EDIT");
			editBtn.setFont(font);
			editBtn.setEnabled(false);
			editBtn.addActionListener(this);
			buttonPanel.add(editBtn);
		}

		printBtn.setFont(font);
		// Enabled when any record was passed in, even if the filters leave no row to show.
		printBtn.setEnabled(records.size() > 0);
		printBtn.addActionListener(this);
		buttonPanel.add(printBtn);

		cancelBtn.setFont(font);
		cancelBtn.addActionListener(this);
		buttonPanel.add(cancelBtn);

		downBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_down.gif")));
		downBtn.setFont(font);
		downBtn.addActionListener(this);
		buttonPanel.add(downBtn);

		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		setResizable(false);
		pack();
		// Set last so tab change events fired during setup do not rebuild the view.
		initialized = true;
	}

	/**
	 * Closes the dialog.
	 */
	private void closeDialog(WindowEvent evt) {
		setVisible(false);
		dispose();
	}

	/**
	 * Handles selections for a table.
	 *
	 * @param table The table for which the event occurred.
	 */
	public void handleCellSelection(JTable table) {
		refreshButtons(table);
	}

	/**
	 * Refreshes the clock out and edit buttons.
	 *
	 * @param table The table for which the event occurred.
	 */
	public void refreshButtons(JTable table) {
		int[] rows = table.getSelectedRows();

		// Clock out also needs CLOSE_STORE, beyond the RECONCILE_SCHEDULE grant that adds the
		// button. At least one selected row must be clocked in.
		clockOutBtn.setEnabled(rows.length > 0 && user.isGranted("CLOSE_STORE") && getSelectedClockedInUsers().size() > 0);
		if (editBtn != null) {
			// editBtn exists only for users granted RECONCILE_SCHEDULE. Editing takes exactly one
			// selected row.
			editBtn.setEnabled(rows.length == 1);
		}
	}

	/**
	 * Handles all events for which this class has registered.
	 *
	 * @param evt The event that needs handling.
	 */
	public void actionPerformed(ActionEvent evt) {
		Object obj = evt.getSource();

		if (obj instanceof Button) {
			//up, down, cancel, clock out, edit and print buttons
			if (obj == upBtn) {
				//scroll table up
				attendanceTable.scrollUp(attendanceView.getViewport());
			} else if (obj == downBtn) {
				//scroll table down
				attendanceTable.scrollDown(attendanceView.getViewport());
			} else if (obj == cancelBtn) {
				//dispose of screen
				setVisible(false);
				dispose();
			} else if (obj == clockOutBtn) {
				// The dialog is disposed first, but the table object keeps its selection, so the
				// selected users can still be read below.
				setVisible(false);
				dispose();

				clockOutUsers(getSelectedClockedInUsers());
			} else if (obj == editBtn) {
				editAttendance();
			} else if (obj == printBtn) {
				// getLines runs after dispose and uses clockedInTab, so the printout follows the
				// tab that was showing.
				setVisible(false);
				dispose();
				print(getLines());
			}
		}
	}

	public Vector getSelectedClockedInUsers() {
		Vector users = new Vector();
		AttendanceTableModel model = (AttendanceTableModel) attendanceTable.getModel();

		int[] rows = attendanceTable.getSelectedRows();
		for (int i = 0; i < rows.length; ++i) {
			Attendance attendance = (Attendance) model.getSourceAt(rows[i]);
			if (attendance.isClockedIn()) {
				//close attendance for this user
				users.addElement(attendance.getUser());
			}
		}

		return users;
	}


	private void clockOutUsers(Vector users) {
		Vector successes = new Vector();
		Vector failures = new Vector();

		//synchronize all attendance records before clocking anybody out
		Status status = new Status();
		// If synchronizing fails, nobody is clocked out and no message is shown.
		if (Manager.getStoreManager().synchronizeAllAttendance(true, status)) {
			Enumeration iter = users.elements();
			while (iter.hasMoreElements()) {
				User clockedUser = (User) iter.nextElement();

				//lock the user
				if (Manager.getOneShotEventManager().lockUser(clockedUser, true, status)) {
					//synchronize then clocking out the current attendance record...
					synchronized (store) {
						Attendance clockedAttendance = store.getClockedInAttendance(clockedUser);
						// A user who is no longer clocked in by now is skipped without being
						// reported.
						if (clockedAttendance != null) {
							//clock the user out
							boolean success = store.clockOut(clockedUser, true, true, false);
							if (success) {
								successes.addElement(clockedUser);
							} else {
								failures.addElement(clockedUser);
							}
						}
					}
				}
			}

			if (successes.size() > 0) {
				String name = "";
				Enumeration iter2 = successes.elements();
				while (iter2.hasMoreElements()) {
					User clockedUser = (User) iter2.nextElement();

					// Builds the list as "A, B, C", with no comma after the last name.
					name += clockedUser.getName() + (iter2.hasMoreElements() ? ", " : "");
				}
				String[] params = {name};
				OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("CLOCK_OUT_SUCCESS_LIST", params),
					new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
					resource.getString("ATTENDANCE"), 1, 40, 6);
			}

			if (failures.size() > 0) {
				String name = "";
				Enumeration iter2 = failures.elements();
				while (iter2.hasMoreElements()) {
					User clockedUser = (User) iter2.nextElement();

					name += clockedUser.getName() + (iter2.hasMoreElements() ? ", " : "");
				}

				String[] params = {name};
				OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("CLOCK_OUT_FAILURE_LIST", params),
					new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
					resource.getString("ATTENDANCE"), 1, 40, 6);
			}
		}
	}


	private void editAttendance() {
		AttendanceTableModel model = (AttendanceTableModel) attendanceTable.getModel();

		int[] rows = attendanceTable.getSelectedRows();
		if (rows.length == 1) {
			//edit one shift
			Attendance attendance = (Attendance) model.getSourceAt(rows[0]);
			AttendanceEditDialog attendanceEditDialog = new AttendanceEditDialog((Frame) getParent(), true, attendance);

			CashInOut cashInOutTimeBasedTipPool = (CashInOut) store.getCashInOut(attendance);

			boolean fireEvent = false;
			boolean fireCashInOutEvent = false;
			Exception reconcileError = null;

			//only a time based tip pool follows the changed shift dates
			if (cashInOutTimeBasedTipPool == null || (!cashInOutTimeBasedTipPool.hasTipPool() || !cashInOutTimeBasedTipPool.isTipPoolTimeBased())) {
				// Only a cash-in-out with a time based tip pool has its dates moved with the
				// shift. Any other kind is left alone.
				cashInOutTimeBasedTipPool = null;
			}

			//set the title of the shift reconciliation dialog
			attendanceEditDialog.setTitle(editBtn.getText());

			//center the dialog
			attendanceEditDialog.setLocationRelativeTo(null);

			//show the shift reconciliation dialog
			attendanceEditDialog.setVisible(true);

			//get rid of the dialog
			attendanceEditDialog.dispose();

			Date start = attendanceEditDialog.getStart();
			Date end = attendanceEditDialog.getEnd();
			// An empty field counts as an amount of 0. Any other text goes through
			// Formatter.parseAmount.
			long cashTips = attendanceEditDialog.getCashTips().length() == 0 ? 0 : Formatter.parseAmount(attendanceEditDialog.getCashTips());
			long nonCashTips = attendanceEditDialog.getNonCashTips().length() == 0 ? 0 : Formatter.parseAmount(attendanceEditDialog.getNonCashTips());
			long tipOut = attendanceEditDialog.getTipOut().length() == 0 ? 0 : Formatter.parseAmount(attendanceEditDialog.getTipOut());

			//dates are compared at minute precision
			synchronized (store.getAttendanceLock()) {
				synchronized (store.getCashInOutLock()) {
					// The stored times are cut down to the whole minute before comparing, so only
					// a different minute counts as a change. For example, 12:03:27.500 compares as
					// 12:03:00.000. This branch handles the case where both start and end changed
					// on a shift that already has an end, using one reconciliation call. Every
					// other case falls through to the separate start and end checks below.
					if (start != null && end != null && start.getTime() != attendance.getFinalStart().getTime() - (attendance.getFinalStart().getTime() % 60000L) && attendance.getFinalEnd() != null && end.getTime() != attendance.getFinalEnd().getTime() - (attendance.getFinalEnd().getTime() % 60000L)) {
						try {
							attendance.setStartEndReconciled(start, user, ValvaZa.getTerminal().getName(), end, user, ValvaZa.getTerminal().getName());
							if (cashInOutTimeBasedTipPool != null) {
								cashInOutTimeBasedTipPool.setCashInDate(start);
								cashInOutTimeBasedTipPool.setCashOutDate(end);
								fireCashInOutEvent = true;
							}

							fireEvent = true;
						} catch (Exception e) {
							e.printStackTrace();
							reconcileError = e;
						}
					} else {
						if (start != null && start.getTime() != attendance.getFinalStart().getTime() - (attendance.getFinalStart().getTime() % 60000L)) {
							try {
								attendance.setStartReconciled(start, user, ValvaZa.getTerminal().getName());
								if (cashInOutTimeBasedTipPool != null) {
									cashInOutTimeBasedTipPool.setCashInDate(start);
									fireCashInOutEvent = true;
								}

								fireEvent = true;
							} catch (Exception e) {
								e.printStackTrace();
								reconcileError = e;
							}
						}
						// An end is only reconciled on a shift that already has an end. A shift
						// that is still open keeps no end, even if the dialog returned one.
						if (end != null && attendance.getFinalEnd() != null && end.getTime() != attendance.getFinalEnd().getTime() - (attendance.getFinalEnd().getTime() % 60000L)) {
							try {
								attendance.setEndReconciled(end, user, ValvaZa.getTerminal().getName());
								if (cashInOutTimeBasedTipPool != null) {
									cashInOutTimeBasedTipPool.setCashOutDate(end);
									fireCashInOutEvent = true;
								}

								fireEvent = true;
							} catch (Exception e) {
								e.printStackTrace();
								reconcileError = e;
							}
						}
					}
					//check for changes in the cash tips, non cash tips and tip out
					if (attendance.getCashTips() != cashTips) {
						attendance.setCashTips(cashTips);
						attendance.setEndReconciledNote(ValvaZa.getTerminal().getName());
						fireEvent = true;
					}
					if (attendance.getNonCashTips() != nonCashTips) {
						attendance.setNonCashTips(nonCashTips);
						attendance.setEndReconciledNote(ValvaZa.getTerminal().getName());
						fireEvent = true;
					}
					if (attendance.getTipOut() != tipOut) {
						attendance.setTipOut(tipOut);
						attendance.setEndReconciledNote(ValvaZa.getTerminal().getName());
						fireEvent = true;
					}
					if (fireEvent) {
						// The last-updated stamp is set before the event is fired, so listeners
						// see it.
						attendance.setLastUpdated();
						Manager.getStoreManager().fireEvent(attendance);
						// On the clocked-in tab the table is rebuilt. On the All tab the same rows
						// are kept and only repainted.
						if (clockedInTab) {
							getAttendanceView(true);
						} else {
							((AttendanceTableModel)attendanceTable.getModel()).fireTableDataChanged();
						}

						//update the button states for the current selection
						refreshButtons(attendanceTable);
					}
					if (fireCashInOutEvent) {
						Manager.getStoreManager().fireEvent(cashInOutTimeBasedTipPool);
					}
				}
			}
			if (reconcileError != null) {
				OptionPane.showMessageDialog(this,
					reconcileError.getMessage() != null ? reconcileError.getMessage() : reconcileError.toString(),
					new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
					new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
					resource.getString("ATTENDANCE"),
					0,
					40,
					3);
			}
		}
	}

	/**
	 * Prints the attendance report.
	 *
	 * @param lines The lines to print on the receipt.
	 */
	private void print(Vector lines) {
		EpsonT88 printer = new EpsonT88();
		PrinterConnection conn = new PrinterConnection();

		try {
			conn.connect(Configuration.getPrinterConnectionType(), Configuration.getPrinterUrl());
			// 42 characters per line must match charsPerLine in getLines.
			Receipt.print(printer, conn.getOutputStream(), store, lines, 42, Configuration.getReceiptPrinterTrailingBlankLines());
		} catch (Exception e) {
			e.printStackTrace();
			OptionPane.showMessageDialog(this,
				resource.getString("PRINT_REPORT_ERROR"),
				new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
				new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
				resource.getString("PRINT"),
				0,
				40,
				3);
		} finally {
			// The connection is closed even when connecting or printing failed.
			try {
				conn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates the lines of the receipt.
	 *
	 * @return The lines of the printout.
	 */
	private Vector getLines() {
		Vector lines = new Vector();
		SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy - HH:mm:ss");
		int charsPerLine = 42;
		boolean editable = user.isGranted("RECONCILE_SCHEDULE");

		// The TreeSet orders the records by their natural ordering. Records that compare as equal
		// are kept only once.
		TreeSet treeSet = new TreeSet(attendanceRecords);
		Iterator iter = treeSet.iterator();

		lines.addElement("------ ATTENDANCE ------");
		lines.addElement("");
		lines.addElement("DATE: " + formatter.format(new Date()));
		lines.addElement("");

		while (iter.hasNext()) {
			Attendance attendance = (Attendance) iter.next();
			// Uses the same filter as the table model. Disabled users are never listed. Records
			// that are not clocked in appear only for users granted RECONCILE_SCHEDULE, and only
			// on the All tab.
			if (!attendance.getUser().isDisabled() && (attendance.isClockedIn() || editable) && (attendance.isClockedIn() || !clockedInTab)) {
				String line = " " + Formatter.formatDate(attendance.getFinalStart());
				// The name is padded to fill what is left of the 42 characters after the date
				// text, putting the date at the right.
				line = Formatter.rpad(attendance.getUser().getName(), ' ', charsPerLine - line.length()) + line;

				lines.addElement(line);
				if (!clockedInTab) {
					if (attendance.getFinalEnd() != null) {
						line = "  Tips: " + Formatter.formatAmount(attendance.getCashTips() + attendance.getNonCashTips());
						String date = Formatter.formatDate(attendance.getFinalEnd());

						lines.addElement(Formatter.rpad(line, ' ', charsPerLine - date.length()) + date);
					} else {
						// A shift still open gets a blank second line, so every entry on the All
						// tab takes two lines.
						lines.addElement("");
					}
				}
			}
		}
		lines.addElement("");
		lines.addElement("------ END ------");

		return lines;
	}

	/**
	 * The model for the attendance table.
	 */
	private class AttendanceTableModel extends AbstractTableModel {
		/**
		 * These are logical column ids, not positions. getColumnIndex maps an id to its position
		 * and gives -1 for a column that is not shown, which no real column index matches.
		 */
		public int SERVER_NAME_COLUMN = 0;
		public int CLOCK_IN_COLUMN = 1;
		public int CLOCK_OUT_COLUMN = 2;
		public int CASH_TIPS_COLUMN = 3;
		public int NON_CASH_TIPS_COLUMN = 4;
		public int TIP_OUT_COLUMN = 5;

		//list of displayed columns
		protected Vector columns = new Vector();

		//the attendance records shown in the table
		protected Vector attendances = new Vector();

		//flag for whether the user may see records that are not clocked in
		protected boolean editable = false;

		/**
		 * Create a new TableModel.
		 */
		public AttendanceTableModel(User user, Vector records, boolean clockedInUsersOnly) {
			editable = user.isGranted("RECONCILE_SCHEDULE");

			if (clockedInUsersOnly) {
				// The server name is the first column in both layouts; the width code relies on it
				// being at index 0.
				columns.add(SERVER_NAME_COLUMN);
				columns.add(CLOCK_IN_COLUMN);
			} else {
				columns.add(SERVER_NAME_COLUMN);
				columns.add(CLOCK_IN_COLUMN);
				columns.add(CLOCK_OUT_COLUMN);
				columns.add(CASH_TIPS_COLUMN);
				columns.add(NON_CASH_TIPS_COLUMN);
				columns.add(TIP_OUT_COLUMN);
			}

			TreeSet treeSet = new TreeSet(records);
			Iterator iter = treeSet.iterator();

			while (iter.hasNext()) {
				Attendance attendance = (Attendance) iter.next();
				// Disabled users are never shown. Records that are not clocked in are shown only
				// when the user may edit and the full column set is in use.
				if (!attendance.getUser().isDisabled() && (attendance.isClockedIn() || editable) && (attendance.isClockedIn() || !clockedInUsersOnly)) {
					attendances.addElement(attendance);
				}
			}
		}

		/**
		 * returns the index of a column.
		 */
		public int getColumnIndex(int colNum) {
			// colNum is boxed to an Integer, so indexOf finds the matching element by equals.
			return columns.indexOf(colNum);
		}

		/**
		 * Returns the number of columns in the tables.
		 */
		public int getColumnCount() {
			return columns.size();
		}

		/**
		 * Returns the number of rows in the table.
		 */
		public int getRowCount() {
			return attendances.size();
		}

		/**
		 * For a given row index, method returns the source object that was used to build the row.
		 */
		public Object getSourceAt(int rowIndex) {
			return attendances.elementAt(rowIndex);
		}

		/**
		 * Returns the value for the attendance in the table with row index and column index row and col.
		 */
		public Object getValueAt(int row, int col) {
			Attendance attendance = (Attendance) attendances.elementAt(row);
			Object obj = null;

			//assign the correct value according to the column index
			if (col == getColumnIndex(SERVER_NAME_COLUMN)) {
				obj = attendance.getUser().getName();
			} else if (col == getColumnIndex(CLOCK_IN_COLUMN)) {
				obj = attendance.getFinalStart() == null ? "" : Formatter.formatDate(attendance.getFinalStart());
			} else if (col == getColumnIndex(CLOCK_OUT_COLUMN)) {
				if (attendance.getFinalEnd() != null) {
					obj = Formatter.formatDate(attendance.getFinalEnd());
				} else {
					obj = "";
				}
			} else if (col == getColumnIndex(CASH_TIPS_COLUMN)) {
				// Tip amounts are shown only once the shift has an end; until then the cell is
				// empty.
				if (attendance.getFinalEnd() != null) {
					obj = Formatter.formatAmount(attendance.getCashTips());
				} else {
					obj = "";
				}
			} else if (col == getColumnIndex(NON_CASH_TIPS_COLUMN)) {
				if (attendance.getFinalEnd() != null) {
					obj = Formatter.formatAmount(attendance.getNonCashTips());
				} else {
					obj = "";
				}
			} else if (col == getColumnIndex(TIP_OUT_COLUMN)) {
				if (attendance.getFinalEnd() != null) {
					obj = Formatter.formatAmount(attendance.getTipOut());
				} else {
					obj = "";
				}
			}

			return obj;
		}

		/**
		 * Returns the name of a column.
		 */
		public String getColumnName(int col) {
			String columnName = "";

			//assign the correct name according to the column index
			if (col == getColumnIndex(SERVER_NAME_COLUMN)) {
				columnName = resource.getString("SERVER");
			} else if (col == getColumnIndex(CLOCK_IN_COLUMN)) {
				columnName = resource.getString("CLOCK_IN");
			} else if (col == getColumnIndex(CLOCK_OUT_COLUMN)) {
				columnName = resource.getString("CLOCK_OUT");
			} else if (col == getColumnIndex(CASH_TIPS_COLUMN)) {
				columnName = resource.getString("CASH_TIPS");
			} else if (col == getColumnIndex(NON_CASH_TIPS_COLUMN)) {
				columnName = resource.getString("NON_CASH_TIPS");
			} else if (col == getColumnIndex(TIP_OUT_COLUMN)) {
				columnName = resource.getString("TIP_OUT");
			}

			return columnName;
		}
	}

	/**
	 * Class that defines what the cell for each column will look like.
	 */
	private class AttendanceRenderer extends DefaultTableCellRenderer {
		protected Color defaultColor = null;
		protected Color color = null;
		protected int alignment = SwingConstants.LEFT;

		/**
		 * Creates a new default attendance renderer.
		 */
		public AttendanceRenderer(int align) {
			alignment = align;
		}

		/**
		 * Creates a new attendance renderer of a specified color.
		 */
		public AttendanceRenderer(int align, Color c) {
			this(align);

			//save default colors for cell
			defaultColor = getBackground();

			//assign new color to cell
			color = c;
			setBackground(color);
			setOpaque(true);
		}

		/**
		 * Overrides getTableCellRendererComponent of DefaultTableCellRenderer.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Cells are drawn without the focus border.
			setBorder(noFocusBorder);

			if (comp instanceof JLabel) {
				((JLabel) comp).setHorizontalAlignment(alignment);
			}

			if (isSelected) {
				comp.setBackground(table.getSelectionBackground());
			} else {
				comp.setBackground(table.getBackground());
			}

			return comp;
		}
	}

	/**
	 * Handles changes to the state of the tabbedPane.
	 */
	public void stateChanged(ChangeEvent e) {
		if (initialized) {
			int index = tabbedPane.getSelectedIndex();
			String title = tabbedPane.getTitleAt(index);

			// Tabs are told apart by their padded title, so the comparison must go through
			// getTitle just as addTab does.
			if (title.equals(getTitle(resource.getString("ALL")))) { //"All" tab
				//check if the "All" tab is not already displayed
				if (clockedInTab) {
					clockedInTab = false;
					getAttendanceView(false);
				}
			} else { //"Clocked-in" tab
				//check if the "Clocked-in" tab is not already displayed
				if (!clockedInTab) {
					clockedInTab = true;
					getAttendanceView(true);
				}
			}
		}
	}

	/**
	 * Creates the view of the attendanceView
	 */
	private void getAttendanceView(boolean clockedInUsersOnly) {
		attendanceView.getVerticalScrollBar();

		//create new table
		AttendanceTableModel model = new AttendanceTableModel(user, attendanceRecords, clockedInUsersOnly);

		//determine optimal row height and column widths
		int minButtonHeight = Configuration.getMinButtonHeight();
		int remainingCellWidth = (int) maxWidth;

		attendanceTable = new com.valvaza.touchscreen.Table(model);
		attendanceTable.setFont(font);
		// For example, a font height of 20 gives 22, and a minimum button height of 40 then wins.
		attendanceTable.setRowHeight(Math.max((int) (getFontMetrics(font).getHeight() * 1.1), minButtonHeight));
		TableCellRenderer headerRenderer = attendanceTable.getTableHeader().getDefaultRenderer();

		for (int col = 0; col < model.getColumnCount(); ++col) {
			int cellWidth = 0;
			TableColumn column = attendanceTable.getColumnModel().getColumn(col);

			if (col == model.getColumnIndex(model.SERVER_NAME_COLUMN)) {
				column.setCellRenderer(new AttendanceRenderer(SwingConstants.LEFT));
			} else {
				if (col == model.getColumnIndex(model.CASH_TIPS_COLUMN) || col == model.getColumnIndex(model.NON_CASH_TIPS_COLUMN) || col == model.getColumnIndex(model.TIP_OUT_COLUMN)) {
					column.setCellRenderer(new AttendanceRenderer(SwingConstants.RIGHT));
				} else {
					column.setCellRenderer(new AttendanceRenderer(SwingConstants.LEFT));
				}

				// Each non-name column is as wide as its widest cell plus 20, and at least its
				// header width plus 6. Each such column takes its width minus 10 from the total.
				// For example, with maxWidth 800 and five columns of 120, the name column gets 800
				// - 5 * 110 = 250.
				int filler = 20;
				Component comp = headerRenderer.getTableCellRendererComponent(null, column.getHeaderValue(), false, false, 0, col);
				int headerWidth = comp.getPreferredSize().width;

				for (int row = 0; row < model.getRowCount(); ++row) {
					TableCellRenderer r = attendanceTable.getCellRenderer(row, col);
					comp = r.getTableCellRendererComponent(attendanceTable, model.getValueAt(row, col), false, false, 0, col);
					cellWidth = Math.max((comp.getPreferredSize().width + filler), cellWidth);
				}

				cellWidth = Math.max(headerWidth + 6, cellWidth);
				remainingCellWidth -= cellWidth - (filler / 2);

				column.setPreferredWidth(cellWidth);
			}
		}

		//the name column takes the remaining width
		TableColumn column = attendanceTable.getColumnModel().getColumn(0);
		// Column 0 is always the server name column and gets whatever width the other columns
		// leave.
		column.setPreferredWidth(remainingCellWidth);

		//show the new table
		attendanceView.setViewportView(attendanceTable);

		//default selection mode
		attendanceTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// Each rebuild makes a new table, so the listener is attached to that new table only.
		MouseListener mouseListener = new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				handleCellSelection(attendanceTable);
			}
		};

		attendanceTable.addMouseListener(mouseListener);

		attendanceView.setPreferredSize(new Dimension((int) maxWidth, attendanceView.getPreferredSize().height));
		attendanceView.setMinimumSize(attendanceView.getPreferredSize());

		//removes the view from all tabs
		for (int i = 0; i < tabbedPane.getTabCount(); ++i) {
			tabbedPane.setComponentAt(i, new JLabel());
		}

		tabbedPane.setComponentAt(tabbedPane.getSelectedIndex(), attendanceView);
	}

	/**
	 * Adds blanks to label to keep tab at constant size.
	 */
	private String getTitle(String label) {
		// A label shorter than 5 characters gets one space on each side; "Abc" becomes " Abc ".
		return label.length() < 5 ? " " + label + " " : label;
	}
}
