package com.valvaza.touchscreen;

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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A dialog to manage a tip pool, its users and their cash outs.
 */
public class TipPoolDialog extends JDialog implements ActionListener {

	private JPanel buttonPanel;
	private Font font = null;
	private ResourceBundle resource = ValvaZa.getResourceBundle();
	private TextField tipPoolName = null;
	private JLabel tipPoolNameLbl = new JLabel(resource.getString("TIP_POOL") + ": ");
	private Button okBtn = new Button(this, "OK");
	private Button cancelBtn = new Button(this, "CANCEL");
	private Button addBtn = new Button(this, "TIP_POOL_ADD_USER");
	private Button viewBtn = new Button(this, "VIEW");
	private Button cashOutBtn = new Button(this, "CASH_OUT");
	private Button upBtn = new Button(this);
	private Button downBtn = new Button(this);
	private JScrollPane view = new JScrollPane();
	private Table table = null;
	private User user = null;
	private Store store = null;
	private Terminal terminal = null;
	private String tipPoolRemoteId = null;
	private String originalTipPoolName = null;
	private double maxWidth = 0.0;
	private boolean isNew = true;

	/**
	 * Creates new TipPoolDialog, setting the default font.
	 * @param parent java.awt.Frame
	 * @param modal boolean
	 * @param user User
	 * @param store Store
	 * @param terminal Terminal
	 * @param tipPoolRemoteId String
	 * @param maxWidth double
	 */
	public TipPoolDialog(java.awt.Frame parent, boolean modal, User user, Store store, Terminal terminal, String tipPoolRemoteId, double maxWidth) {
		this(parent, modal, new Font("Dialog", Font.BOLD, 24), user, store, terminal, tipPoolRemoteId, maxWidth);
	}

	/**
	 * Creates new TipPoolDialog, setting the font.
	 * @param parent java.awt.Frame
	 * @param modal boolean
	 * @param font Font
	 * @param user User
	 * @param store Store
	 * @param terminal Terminal
	 * @param tipPoolRemoteId String
	 * @param maxWidth double
	 */
	public TipPoolDialog(java.awt.Frame parent, boolean modal, Font font, User user, Store store, Terminal terminal, String tipPoolRemoteId, double maxWidth) {
		super(parent, modal);
		initComponents(font, user, store, terminal, tipPoolRemoteId, maxWidth);
	}

	/**
	 * This method is called from within the constructor to initialize the form
	 * @param font Font
	 * @param user User
	 * @param store Store
	 * @param terminal Terminal
	 * @param tipPoolRemoteId String
	 * @param maxWidth double
	 */
	private void initComponents(Font font, User user, Store store, Terminal terminal, String tipPoolRemoteId, double maxWidth) {
		JPanel namePanel = new JPanel(new java.awt.BorderLayout());
		TableModel model = new TableModel(store.getTipPoolCashInOut(tipPoolRemoteId));
		int minButtonHeight = Configuration.getMinButtonHeight();
		Vector cashInOuts = store.getTipPoolCashInOut(tipPoolRemoteId);

		this.font = font;
		this.user = user;
		this.store = store;
		this.terminal = terminal;
		this.tipPoolRemoteId = tipPoolRemoteId;
		this.maxWidth = maxWidth;

		buttonPanel = new JPanel();
		tipPoolName = new TextField();
		// A pool counts as new only when the store holds no cash in outs for this id at all,
		// including ones already cashed out. In that case there is no entry to take the original
		// name from.
		isNew = cashInOuts.size() == 0;
		// The name is read from the first entry only, so all entries are assumed to carry the same
		// pool name.
		originalTipPoolName = isNew ? null : ((CashInOut) cashInOuts.elementAt(0)).getTipPoolName();

		// Initialize the tip pool name
		tipPoolNameLbl.setFont(font);
		tipPoolName.setFont(font);
		tipPoolName.setColumns(20);
		if (!isNew)
			tipPoolName.setText(originalTipPoolName);
		tipPoolName.addMouseListener(new MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				textFieldMouseClicked(evt);
			}
		});
		namePanel.add(tipPoolNameLbl, java.awt.BorderLayout.WEST);
		namePanel.add(tipPoolName, java.awt.BorderLayout.CENTER);

		// Set up the dialog
		getContentPane().setLayout(new java.awt.BorderLayout());
		getContentPane().add(namePanel, java.awt.BorderLayout.NORTH);

		// Set up the table
		table = new Table(model);
		table.setFont(font);
		// Rows are at least as tall as a button. For example, a font height of 28 gives (int) 30.8
		// = 30; with a minimum button height of 40, the row height is 40.
		table.setRowHeight(Math.max((int) (getFontMetrics(font).getHeight() * 1.1), minButtonHeight));
		refreshTable();
		view.setViewportView(table);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		MouseListener ml = new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				handleCellSelection(e);
			}
		};
		table.addMouseListener(ml);

		view.setPreferredSize(new Dimension((int) maxWidth, view.getPreferredSize().height));
		view.setMinimumSize(view.getPreferredSize());

		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				closeDialog(evt);
			}
		});

		getContentPane().add(view, java.awt.BorderLayout.CENTER);

		// Set up the button panel
		buttonPanel.setLayout(new FlowLayout());

		upBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_up.gif")));
		upBtn.setFont(font);
		upBtn.addActionListener(this);
		buttonPanel.add(upBtn);

		okBtn.setFont(font);
		okBtn.addActionListener(this);
		buttonPanel.add(okBtn);

		addBtn.setFont(font);
		addBtn.setEnabled(false);
		addBtn.addActionListener(this);
		buttonPanel.add(addBtn);

		viewBtn.setFont(font);
		viewBtn.setEnabled(false);
		viewBtn.addActionListener(this);
		buttonPanel.add(viewBtn);

		cashOutBtn.setFont(font);
		cashOutBtn.setEnabled(false);
		cashOutBtn.addActionListener(this);
		buttonPanel.add(cashOutBtn);

		cancelBtn.setFont(font);
		cancelBtn.addActionListener(this);
		buttonPanel.add(cancelBtn);

		downBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_down.gif")));
		downBtn.setFont(font);
		downBtn.addActionListener(this);
		buttonPanel.add(downBtn);

		getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

		setResizable(false);
		pack();
		refresh();
	}

	/**
	 * Resets the column widths in the table based on the cell renderers,
	 * contents and header values.
	 */
	private void refreshTable() {
		TableModel model = (TableModel) table.getModel();
		TableColumn column = null;
		Component comp = null;
		int headerWidth = 0;
		int cellWidth = 0;
		// Column 0 gets whatever width columns 1 and up leave over from maxWidth.
		int remainingCellWidth = (int) maxWidth;
		TableCellRenderer headerRenderer = null;
		
		headerRenderer = table.getTableHeader().getDefaultRenderer();
		for (int col = 0; col < model.getColumnCount(); col++) {
			cellWidth = 0;
			column = table.getColumnModel().getColumn(col);
			if (col == 0) {
				column.setCellRenderer(new CashInOutRenderer(SwingConstants.LEFT));
			} else {
				int filler = 0;
	
				column.setCellRenderer(new CashInOutRenderer(SwingConstants.LEFT));
				filler = 6;
				comp = headerRenderer.getTableCellRendererComponent(null, column.getHeaderValue(),
					false, false, 0, col);

				headerWidth = comp.getPreferredSize().width;
	
				for (int row = 0; row < model.getRowCount(); row++) {
					comp = table.getCellRenderer(row, col).getTableCellRendererComponent(table,
						model.getValueAt(row, col), false, false, 0, col);
					// Each cell's preferred width plus 6 pixels of padding; the widest row wins.
					cellWidth = Math.max(comp.getPreferredSize().width + filler, cellWidth);
				}
	
				// The header, also padded by 6, sets the floor, so empty columns still fit their
				// title.
				cellWidth = Math.max(headerWidth + 6, cellWidth);
				// Each column takes 3 less than its width from the remaining width. For example,
				// maxWidth 600 with columns of 150 and 100 leaves 600 - 147 - 97 = 356 for column
				// 0.
				remainingCellWidth -= cellWidth - filler / 2;
				column.setPreferredWidth(cellWidth);
			}
		}

		// Set first column width to fill the rest of the space
		column = table.getColumnModel().getColumn(0);
		// This runs after the loop because the remaining width is only known once every other
		// column is measured.
		column.setPreferredWidth(remainingCellWidth);
	}

	/**
	 * Closes the dialog.
	 */
	private void closeDialog(java.awt.event.WindowEvent evt) {
		setVisible(false);
		dispose();
	}

	/**
	 * Returns the cash in out in the row selected, if any.
	 * @return CashInOut
	 */
	public CashInOut getCashInOut() {
		int rowIndex = table.getSelectedRow();

		// With no selection, getSelectedRow returns -1 and this returns null. Callers check for
		// null before acting.
		return rowIndex == -1 ? null : ((TableModel) table.getModel()).getCashInOutAt(rowIndex);
	}

	/**
	 * Updates the data currently in the table model.
	 */
	public void refreshData() {
		// This guards calls made before initComponents has built the table.
		if (table != null)
			((TableModel) table.getModel()).setCashInOuts(store.getTipPoolCashInOut(tipPoolRemoteId));
	}

	/**
	 * Handles selection of table cells.
	 * @param e MouseEvent
	 */
	public void handleCellSelection(MouseEvent e) {
		refresh();
	}

	/**
	 * Updates buttons to enable or disable them according to
	 * the current state of the data on display.
	 */
	public void refresh() {
		CashInOut cashInOut = getCashInOut();
		// Adding depends only on the permission. Viewing and cashing out also need a selected row.
		boolean canAdd = user.isGranted("ADD_TIP_POOL");
		boolean canCashOut = user.isGranted("CASH_OUT_TIP_POOL") || user.isGranted("CASH_OUT_TIP_POOL_NO_OPEN_ORDERS");

		addBtn.setEnabled(canAdd);
		viewBtn.setEnabled(cashInOut != null && canCashOut);
		cashOutBtn.setEnabled(cashInOut != null && canCashOut);
	}

	/**
	 * Executes the action related to the action event. This is where all the action related to the click of the buttons
	 * or lists is performed.
	 */
	public void actionPerformed(ActionEvent event) {
		Object obj = event.getSource();

		if (obj instanceof Button) {
			if (obj == upBtn) {
				table.scrollUp(view.getViewport());
			} else if (obj == downBtn) {
				table.scrollDown(view.getViewport());
			} else if (obj == okBtn) {
				// A new pool cannot be closed with OK. The user is asked for a name first, then
				// for at least one user, and the dialog stays open.
				if (isNew) {
					if (tipPoolName.getText().length() == 0)
						OptionPane.showMessageDialog(
							this,
							resource.getString("ENTER_TIP_POOL_NAME"),
							new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
							new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
							resource.getString("TIP_POOL"),
							JOptionPane.OK_OPTION,
							40,
							JOptionPane.QUESTION_MESSAGE);
					else
						OptionPane.showMessageDialog(
							this,
							resource.getString("ADD_AT_LEAST_ONE_USER"),
							new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
							new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
							resource.getString("TIP_POOL"),
							JOptionPane.OK_OPTION,
							40,
							JOptionPane.QUESTION_MESSAGE);
				} else {
					// Renaming only happens when the text differs from the name loaded at open
					// time.
					if (originalTipPoolName != null && !originalTipPoolName.equals(tipPoolName.getText()))
						store.renameTipPool(tipPoolRemoteId, tipPoolName.getText());
					setVisible(false);
					dispose();
				}
			} else if (obj == cancelBtn) {
				setVisible(false);
				dispose();
			} else if (obj == viewBtn) {
				CashInOut cashInOut = getCashInOut();

				if (cashInOut != null) {
					Vector lines = null;
					EditControl editControl = null;
					
					// Only the string "true" (in any case) allows cash tips. A missing parameter
					// counts as false, so the cash tip total is asked for here.
					if (!new Boolean(store.getParam("ALLOW_CASH_TIP"))) {
						editControl = new EditControl(ValvaZa.getInstance(), true, 3);
						editControl.setTitle(resource.getString("TIP_POOL_CASH_TIP_TOTAL"));
						editControl.setOverwrite(true);
						editControl.setText("0");
						editControl.setLocationRelativeTo(null);
						editControl.setVisible(true);
						editControl.dispose();
					}
					
					try {
						// An empty entry counts as a cash tip total of 0. Text that is not a whole
						// number throws, is caught below, and no preview is shown.
						cashInOut.preCashOut(Manager.getOrderManager(), null, editControl == null || editControl.getText().length() == 0 ? 0 : Long.parseLong(editControl.getText()));
						lines = cashInOut.getReport(Manager.getOrderManager(), true);
						// The banner goes at rows 0 to 3, ahead of the report, so the preview
						// cannot be mistaken for a real cash out.
						lines.insertElementAt("*********************************************", 0);
						lines.insertElementAt("**********  CASH OUT PREVIEW ONLY  **********", 1);
						lines.insertElementAt("*********************************************", 2);
						lines.insertElementAt("", 3);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// The pre cash out is always undone, even when preCashOut or getReport
						// throws, so the preview never changes the cash in out.
						cashInOut.undoPreCashOut();
					}
					
					// This stays null when preCashOut or getReport throws, and then no dialog
					// opens.
					if (lines != null) {
						TextAreaDialog d = new TextAreaDialog(ValvaZa.getInstance(), true, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), store, lines, 60);
						d.setTitle(resource.getString("VIEW"));
						d.setLocationRelativeTo(null);
						d.setVisible(true);
						d.dispose();
					}
				}
			} else if (obj == addBtn) {
				// The permission is checked again here, not just through the button's enabled
				// state.
				if (user.isGranted("ADD_TIP_POOL")) {
					// A name is required before any user is added, because tipPoolAddUser stores
					// the name with each entry.
					if (tipPoolName.getText().length() == 0) {
						OptionPane.showMessageDialog(
							this,
							resource.getString("ENTER_TIP_POOL_NAME"),
							new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
							new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
							resource.getString("TIP_POOL"),
							JOptionPane.OK_OPTION,
							40,
							JOptionPane.QUESTION_MESSAGE);
					} else {
						// The row count is taken before the add dialog opens, to tell whether the
						// table goes from empty to filled.
						int rows = table.getRowCount();
						AddUserDialog d = new AddUserDialog(ValvaZa.getInstance(), true, font, user, store, tipPoolRemoteId, maxWidth);
	
						d.setLocationRelativeTo(null);
						d.setVisible(true);
						d.dispose();
						isNew = store.getTipPoolCashInOut(tipPoolRemoteId).size() == 0;
						refreshData();
						// Column widths are only recomputed when the first rows appear. Before
						// that, they were sized from the headers alone.
						if (rows == 0 && table.getRowCount() > 0)
							refreshTable();
						refresh();
					}
				}
			} else if (obj == cashOutBtn) {
				CashInOut cashInOut = getCashInOut();

				if (cashInOut != null) {
					// Full permission allows the cash out directly. The restricted permission
					// allows it only when the pooled user has no open orders.
					boolean isGranted = user.isGranted("CASH_OUT_TIP_POOL");
					long tipPoolCashTipGrandTotal = store.getTipPoolCashTipGrandTotal(cashInOut.getTipPoolRemoteId());

					if (!isGranted && user.isGranted("CASH_OUT_TIP_POOL_NO_OPEN_ORDERS")) {
						// When there are open orders, only a message is shown. isGranted stays
						// false and nothing is cashed out.
						if (Manager.getOrderManager().hasOpenOrders((User) cashInOut.getUser())) {
							OptionPane.showMessageDialog(
								this,
								resource.getString("OPEN_ORDERS_CONFIRM"),
								new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
								new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
								resource.getString("CASH_OUT"),
								1,
								40,
								JOptionPane.QUESTION_MESSAGE);
						} else {
							isGranted = true;
						}
					}

					try {
						Object safeOrCashDrawer = store.isUserCashOutHandledThroughSafeOrCashDrawer(terminal, user, null, true);
						// At most one of safe and cashDrawer is non-null. Both are null when the
						// call returns anything else.
						Safe safe = safeOrCashDrawer instanceof Safe ? (Safe) safeOrCashDrawer : null;
						CashDrawer cashDrawer = safeOrCashDrawer instanceof CashDrawer ? (CashDrawer) safeOrCashDrawer : null;
						
						// The cash tips reported so far are only shown for information when they
						// are above 0. The cash out goes ahead either way.
						if (tipPoolCashTipGrandTotal > 0) {
							String[] params = {Formatter.formatAmount(tipPoolCashTipGrandTotal)};
							OptionPane.showMessageDialog(
								this,
								resource.getString("TIP_POOL_CASH_TIP_REPORTED_SO_FAR", params),
								new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
								new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
								resource.getString("CASH_OUT"),
								1,
								40,
								JOptionPane.QUESTION_MESSAGE);
						}
						
						// Inside this branch isGranted is always true, so the forced-by arguments
						// resolve to null and to user.
						if (isGranted && store.cashOutTipPoolUser(cashInOut, user, terminal, cashDrawer, Manager.getOrderManager(), isGranted ? null : ValvaZa.getForcedBy(), user, -1, true, true, true, new Status())) {
							// The safe is updated only after the store reports a successful cash
							// out.
							if (safe != null)
								safe.handleUserCashOut(store, terminal, isGranted ? user : ValvaZa.getForcedBy(), cashInOut);

							refreshData();
							refresh();
						}
					} catch (Exception e) {
						// Failures are printed and swallowed. The table and buttons are then not
						// refreshed.
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * A class that draws cells based on the table model and renderer settings.
	 */
	private class CashInOutRenderer extends DefaultTableCellRenderer {
		protected Color defaultColor = null;
		protected Color color = null;
		protected int alignment = SwingConstants.LEFT;
		protected Hashtable rowColors = new Hashtable();

		/**
		 * Creates a default TableCellRenderer, using the given alignment.
		 */
		public CashInOutRenderer(int alignment) {
			this.alignment = alignment;
		}

		/**
		 * Creates a DefaultTableCellRenderer, using the given alignment
		 * and the given background color.
		 * @param color java.awt.Color
		 */
		public CashInOutRenderer(int alignment, Color color) {
			this(alignment);
			this.defaultColor = getBackground();
			this.color = color;
			setBackground(color);
			setOpaque(true);
		}

		/**
		 * Returns the color the cells in the given row have, or null if none.
		 * @param row int
		 * @return Color
		 */
		public Color getColor(int row) {
			return (Color) rowColors.get(new Integer(row));
		}

		/**
		 * Sets the color for the cells in the given row.
		 * @param row int
		 * @param color java.awt.Color
		 */
		public void setColor(int row, Color color) {
			rowColors.put(new Integer(row), color);
		}

		/**
		 * @see javax.swing.table.TableCellRenderer Returns a DefaultTableCellRenderer based on the given table model
		 * and settings for this renderer.
		 */
		public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			Color rowColor = getColor(row);
			TableModel model = (TableModel) table.getModel();
			
			// No cell ever shows the focus border, even when it has focus.
			setBorder(noFocusBorder);

			if (comp instanceof JLabel)
				((JLabel) comp).setHorizontalAlignment(alignment);

			if (isSelected) {
				comp.setBackground(table.getSelectionBackground());
			} else if (rowColor != null) {
				comp.setBackground(rowColor);
			} else {
				comp.setBackground(table.getBackground());
			}

			// Icon values are shown as the label's icon, in addition to the text set by the
			// superclass.
			if (value instanceof Icon)
				setIcon((Icon) value);

			return comp;
		}
	}

	/**
	 * TableModel class that lists all cash in outs.
	 */
	private class TableModel extends AbstractTableModel {
		/**
		 * Holds only cash in outs with no cash out date, in the order built by setCashInOuts.
		 */
		protected Vector data = new Vector();
		protected int columns = 3;

		/**
		 * Creates the table model, setting the vector of cash in outs to be given.
		 * @param cashInOuts Vector
		 */
		public TableModel(Vector cashInOuts) {
			setCashInOuts(cashInOuts);
		}

		/**
		 * Sets the cash in outs not yet cashed out, sorted by user name and
		 * cash in date, firing a data change.
		 * @param cashInOuts Vector
		 */
		public void setCashInOuts(Vector cashInOuts) {
			// The sort key is the user name, five spaces, then the cash in time in milliseconds,
			// for example "Ann     1000". Keys compare as strings, so times only sort in time
			// order when they have the same number of digits.
			TreeMap treeMap = new TreeMap();
			data.clear();
			Enumeration e = cashInOuts.elements();

			while (e.hasMoreElements()) {
				CashInOut c = (CashInOut) e.nextElement();

				// Entries that are already cashed out are left out, so a pool can show no rows and
				// still not be new.
				if (c.getCashOutDate() == null)
					treeMap.put(c.getUser().getName() + "     " + c.getCashInDate().getTime(), c);
			}

			Iterator iter = treeMap.values().iterator();

			while (iter.hasNext())
				data.addElement(iter.next());

			fireTableDataChanged();
		}

		/**
		 * @see TableModel#getColumnCount()
		 */
		public int getColumnCount() {
			return columns;
		}

		/**
		 * @see TableModel#getRowCount()
		 */
		public int getRowCount() {
			return data.size();
		}

		/**
		 * Returns the source object in the given row.
		 * @param rowIndex int
		 * @return Object
		 */
		public Object getSourceAt(int rowIndex) {
			return data.elementAt(rowIndex);
		}

		/**
		 * Returns the cash in out in the given row.
		 * @param rowIndex int
		 * @return CashInOut
		 */
		public CashInOut getCashInOutAt(int rowIndex) {
			return (CashInOut) getSourceAt(rowIndex);
		}

		/**
		 * @see TableModel#getValueAt(int, int)
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Any column index other than 0, 1 or 2 yields null.
			CashInOut cashInOut = (CashInOut) data.elementAt(rowIndex);
			Object obj = null;

			switch (columnIndex) {
				case 0 :
					obj = cashInOut.getUser().getName();
					break;
				case 1 :
					obj = (cashInOut.getCashInDate() == null) ? "" : Formatter.formatDate(cashInOut.getCashInDate());
					break;
				case 2 :
					obj = cashInOut.getTipPoolWeight();
					break;
			}

			return obj;
		}

		/**
		 * @see TableModel#getColumnName(int)
		 */
		public String getColumnName(int columnIndex) {
			String columnName = "";

			switch (columnIndex) {
				case 0 :
					columnName = resource.getString("SERVER");
					break;
				case 1 :
					columnName = resource.getString("CASH_IN");
					break;
				case 2 :
					columnName = resource.getString("TIP_POOL_WEIGHT");
					break;
			}

			return columnName;
		}
	}

	/**
	 * A dialog to add tip pool users.
	 */
	private class AddUserDialog extends javax.swing.JDialog implements ActionListener {
		private TextField weight = null;
		private JLabel weightLbl = new JLabel(resource.getString("TIP_POOL_WEIGHT") + ": ");
		private ListControl userList = null;
		private Button addBtn = new Button(this, "TIP_POOLING_ADD_POOL");
		private Button cancelBtn = new Button(this, "CANCEL");
		private Store store = null;
		private User user = null;
		private String tipPoolRemoteId = null;

		/**
		 * Creates new AddUserDialog, setting the font.
		 * @param parent java.awt.Frame
		 * @param modal boolean
		 * @param font Font
		 * @param user User
		 * @param store Store
		 * @param tipPoolRemoteId String
		 * @param maxWidth double
		 */
		public AddUserDialog(java.awt.Frame parent, boolean modal, Font font, User user, Store store, String tipPoolRemoteId, double maxWidth) {
			super(parent, modal);
			initComponents(font, user, store, tipPoolRemoteId, maxWidth);
		}

		/**
		 * This method is called from within the constructor to initialize the form
		 * @param font Font
		 * @param user User
		 * @param store Store
		 * @param tipPoolRemoteId String
		 * @param maxWidth double
		 */
		private void initComponents(Font font, User user, Store store, String tipPoolRemoteId, double maxWidth) {
			JPanel weightPanel = new JPanel(new java.awt.BorderLayout());
			java.awt.BorderLayout layout = new java.awt.BorderLayout();
			JPanel buttonPanel = new JPanel(new FlowLayout());
			// A TreeSet with no comparator orders users by their natural ordering, so User must be
			// Comparable.
			TreeSet users = new TreeSet();

			this.user = user;
			this.store = store;
			this.tipPoolRemoteId = tipPoolRemoteId;

			weight = new TextField();
			// This sets the outer dialog's isNew field, not a field of this dialog.
			isNew = store.getTipPoolCashInOut(tipPoolRemoteId).size() == 0;

			// Initialize the tip pool weight
			weightLbl.setFont(font);
			weight.setFont(font);
			weight.setColumns(20);
			weight.setText("1");
			weight.addMouseListener(new MouseAdapter() {
				public void mouseClicked(java.awt.event.MouseEvent evt) {
					textFieldMouseClicked(evt);
				}
			});
			weightPanel.add(weightLbl, java.awt.BorderLayout.WEST);
			weightPanel.add(weight, java.awt.BorderLayout.CENTER);

			// Set up the dialog
			getContentPane().setLayout(layout);
			getContentPane().add(weightPanel, java.awt.BorderLayout.NORTH);

			// Fill in the user list
			Enumeration e = store.getUsers();
			while (e.hasMoreElements()) {
				User u = (User) e.nextElement();

				// Disabled users and users already cashed into a tip pool are not offered.
				if (!u.isDisabled() && !store.isCashedInTipPool(u))
					users.add(u);
			}

			setTitle(resource.getString("TIP_POOL_ADD_USER"));
			userList = new ListControl(font, users.iterator(), false);
			userList.setColumnName(resource.getString("USER"));
			userList.addActionListener(this);
			// The first user is selected so that refresh fills in that user's weight.
			userList.setSelected(0);
			getContentPane().add(userList, java.awt.BorderLayout.CENTER);

			// Set up the button panel
			addBtn.setFont(font);
			addBtn.addActionListener(this);
			buttonPanel.add(addBtn);

			cancelBtn.setFont(font);
			cancelBtn.addActionListener(this);
			buttonPanel.add(cancelBtn);

			getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

			setResizable(false);
			// The first pack gives the natural height. The width is then fixed at maxWidth, and
			// the second pack applies it.
			pack();
			setPreferredSize(new Dimension((int) maxWidth, getPreferredSize().height));
			setMinimumSize(getPreferredSize());
			pack();

			refresh();
		}

		/**
		 * @see ActionListener#actionPerformed(ActionEvent)
		 */
		public void actionPerformed(ActionEvent event) {
			Object obj = event.getSource();

			if (obj == addBtn) {
				Vector selected = userList.getSelected();
	
				if (selected.size() > 0) {
					User selectedUser = (User) selected.elementAt(0);
					boolean process = true;

					// Only if the selected user does not need to cash out,
					// process the tip pooling
					if (!store.needsCashOut(selectedUser)) {
						// Make sure that if the user needs to clock in, they do
						if (selectedUser.isGranted("REPORT_TIPS")
							&& Boolean.parseBoolean(store.getParam("MODULE_TIME_ATTENDANCE"))
							&& store.getAttendanceVector(selectedUser).size() == 0) {
							process = false;
							OptionPane.showMessageDialog(
								this,
								resource.getString("TIP_POOL_ADD_USER_NEEDS_CLOCK_IN"),
								new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
								new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
								resource.getString("TIP_POOL"),
								JOptionPane.OK_OPTION,
								40,
								JOptionPane.QUESTION_MESSAGE);
						} 
					} else {
						process = false;
						OptionPane.showMessageDialog(
							this,
							resource.getString("TIP_POOL_ADD_USER_NEEDS_CASH_OUT"),
							new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
							new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
							resource.getString("TIP_POOL"),
							JOptionPane.OK_OPTION,
							40,
							JOptionPane.QUESTION_MESSAGE);
					}
					
					if (process) {
						int tipWeight;
						// The weight text must hold a whole number for parseInt to succeed.
						try {
							tipWeight = Integer.parseInt(weight.getText());
						} catch (NumberFormatException nfe) {
							OptionPane.showMessageDialog(
								this,
								resource.getString("INVALID_NUMBER"),
								new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
								new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
								resource.getString("TIP_POOL"),
								JOptionPane.OK_OPTION,
								40,
								JOptionPane.QUESTION_MESSAGE);
							return;
						}

						// The pool is renamed first, so existing entries and the one added next
						// carry the same name.
						if (originalTipPoolName != null && !originalTipPoolName.equals(tipPoolName.getText()))
							store.renameTipPool(tipPoolRemoteId, tipPoolName.getText());

						store.tipPoolAddUser(selectedUser, terminal, tipPoolRemoteId, tipPoolName.getText(), tipWeight, Manager.getOrderManager(), ValvaZa.getForcedBy());
						originalTipPoolName = tipPoolName.getText();
						
						setVisible(false);
						dispose();
					}
				}
			} else if (obj == cancelBtn) {
				setVisible(false);
				dispose();
			} else if (obj == userList) {
				refresh();
			}
		}
		
		/**
		 * Invokes EditControl when the field is clicked.
		 * @param evt java.awt.event.MouseEvent
		 */
		private void textFieldMouseClicked(java.awt.event.MouseEvent evt) {
			TextField textField = (TextField) evt.getSource();
			// The edited text replaces the field's text once the modal editor closes.
			EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 1);
			editControl.setText(textField.getText());
			editControl.setLocationRelativeTo(null);
			editControl.setVisible(true);
			editControl.dispose();
			textField.setText(editControl.getText());
		}

		/**
		 * Updates text fields to reflect the current state of the control values.
		 */
		private void refresh() {
			Vector selected = userList.getSelected();

			if (selected.size() > 0) {
				User selectedUser = (User) selected.elementAt(0);
	
				// A user tip weight of 0 is shown as 1, matching the field's default.
				weight.setText((selectedUser.getTipWeight() == 0) ? "1" : Integer.toString(selectedUser.getTipWeight()));
			}
		}
	}
	
	/**
	 * Invokes EditControl when the field is clicked.
	 * @param evt java.awt.event.MouseEvent
	 */
	private void textFieldMouseClicked(java.awt.event.MouseEvent evt) {
		TextField textField = (TextField) evt.getSource();
		// Blocks until the modal editor closes, then copies its text back into the clicked field.
		EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 0);
		editControl.setText(textField.getText());
		editControl.setLocationRelativeTo(null);
		editControl.setVisible(true);
		editControl.dispose();
		textField.setText(editControl.getText());
	}
	
	/**
	 * Returns the tip pool name entered.
	 * @return String
	 */
	public String getTipPoolName() {
		return tipPoolName.getText();
	}
}
