/*
 * Builds a dialog that lists user cash-outs in a five-column table, with up and down scroll
 * buttons and Report, Detailed report and Cancel buttons. The cash-outs come from the caller or,
 * when none are passed, from the store's cashed-out records, filtered by the user's grant in
 * initComponents. A mouse release on the table enables the two report buttons only while a row is
 * selected. actionPerformed reads that row through getCashInOut and shows its report text in a
 * TextAreaDialog. The table model keeps its own sorted copy of the list, so table row indexes map
 * straight onto cash-outs.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.Enumeration;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Lists the user cash-outs, the twin of CashDrawerCashOutsDialog: server, cash in, tip pool, cash
 * out and amount, with the report and the detailed report of the selected cash-out.
 */
public class UserCashOutsDialog extends JDialog implements ActionListener
{
	/**
	 * Supplies the translated column headers that the model shows.
	 */
	private ResourceBundle resource        = ValvaZa.getResourceBundle();
	private Button         cancelBtn       = new Button(this, "CANCEL");
	private Button         detailsBtn      = new Button(this, "DETAILED_REPORT");
	private Button         reportBtn       = new Button(this, "REPORT");
	/**
	 * The arrow buttons have no text key; their icons are set in initComponents.
	 */
	private Button         upBtn           = new Button(this);
	private Button         downBtn         = new Button(this);
	private JScrollPane    cashInOutsView  = new JScrollPane();
	private Table          cashInOutsTable = null;
	/**
	 * The model's getValueAt reads this to look up each row's original cash-in date.
	 */
	private Store          store           = null;

	/**
	 * Passes no list, so initComponents collects the cash-outs itself.
	 */
	public UserCashOutsDialog(Frame parent, boolean modal, Font font, User user, Store store, double maxWidth)
	{
		super(parent, modal);

		initComponents(font, user, store, null, maxWidth);
	}

	/**
	 * Shows the given cash-outs as passed; the user then plays no part in choosing them. Each
	 * element must be a CashInOut with a user, because the model casts it and sorts it by user
	 * name.
	 */
	public UserCashOutsDialog(Frame parent, boolean modal, Font font, User user, Store store, Vector cashInOuts, double maxWidth)
	{
		super(parent, modal);

		initComponents(font, user, store, cashInOuts, maxWidth);
	}

	/**
	 * With no list passed in, users granted CLOSE_STORE get every user cash-out of the store, and
	 * all other users get their own.
	 */
	private void initComponents(Font font, User user, Store store, Vector cashInOuts, double maxWidth)
	{
		if (cashInOuts == null)
		{
			cashInOuts = new Vector();
			for (com.valvaza.CashInOut c : store.getCashedOutCashInOut())
			{
				// A user without CLOSE_STORE sees only the records whose user equals them.
				if (c.isUserCashOut() && (user.isGranted("CLOSE_STORE") || user.equals(c.getUser())))
				{
					cashInOuts.addElement(c);
				}
			}
		}

		CashInOutsTableModel model = new CashInOutsTableModel(cashInOuts);
		JPanel buttonPanel = new JPanel(new FlowLayout());

		// This must be set before the width loop below, because that loop calls getValueAt, and
		// column 1 reads store.
		this.store = store;

		cashInOutsTable = new Table(model);
		cashInOutsTable.setFont(font);
		// Rows are 10% taller than the font's line height but never lower than the touch minimum;
		// for example, a 20-pixel line gives 22 unless the minimum is higher.
		cashInOutsTable.setRowHeight(Math.max((int) (1.1 * getFontMetrics(font).getHeight()), Configuration.getMinButtonHeight()));
		// getCashInOut reads a single selected row.
		cashInOutsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Column 0 takes what the others leave of maxWidth; the amount is right-aligned.
		int remainingCellWidth = (int) maxWidth;
		for (int x = 0; x < model.getColumnCount(); x++)
		{
			DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
			// Column 4 holds the amount.
			renderer.setHorizontalAlignment(x == 4 ? SwingConstants.RIGHT : SwingConstants.LEFT);
			TableColumn tc = cashInOutsTable.getColumnModel().getColumn(x);
			tc.setCellRenderer(renderer);
			if (x != 0)
			{
				// Each width is the widest of the header and all cell texts, plus 12 pixels of
				// padding; for example, a 60-pixel header and an 80-pixel widest cell give 92.
				int width = getFontMetrics(font).stringWidth(model.getColumnName(x)) + 12;
				for (int y = 0; y < model.getRowCount(); y++)
				{
					width = Math.max(getFontMetrics(font).stringWidth(String.valueOf(model.getValueAt(y, x))) + 12, width);
				}
				remainingCellWidth -= width;
				tc.setPreferredWidth(width);
			}
		}
		cashInOutsTable.getColumnModel().getColumn(0).setPreferredWidth(remainingCellWidth);

		// Checks the selection again after each release, so both report buttons follow whether a
		// row is chosen.
		cashInOutsTable.addMouseListener(new MouseAdapter()
		{
			public void mouseReleased(MouseEvent e)
			{
				CashInOut c = getCashInOut();
				reportBtn.setEnabled(c != null);
				detailsBtn.setEnabled(c != null);
			}
		});

		cashInOutsView.setViewportView(cashInOutsTable);
		// The width is fixed at maxWidth, while the height stays the scroll pane's own preferred
		// height.
		cashInOutsView.setPreferredSize(new Dimension((int) maxWidth, cashInOutsView.getPreferredSize().height));

		getContentPane().setLayout(new BorderLayout());

		// Closing the window hides and disposes the dialog, just as Cancel does.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				setVisible(false);
				dispose();
			}
		});

		getContentPane().add(cashInOutsView, BorderLayout.CENTER);

		upBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_up.gif")));
		downBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_down.gif")));
		// These stay disabled until a row is selected, since both report actions need a cash-out.
		reportBtn.setEnabled(false);
		detailsBtn.setEnabled(false);
		// This array order is the left-to-right order of the buttons in the flow layout.
		Button[] buttons = { upBtn, reportBtn, detailsBtn, cancelBtn, downBtn };
		for (Button button : buttons)
		{
			button.setFont(font);
			button.addActionListener(this);
			buttonPanel.add(button);
		}

		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		setResizable(false);

		// pack runs after every component is added, so the dialog takes their preferred sizes.
		pack();
	}

	public CashInOut getCashInOut()
	{
		int rowIndex = cashInOutsTable.getSelectedRow();

		// Returns null when no row is selected; otherwise it maps the selected row index onto the
		// model's sorted list.
		return rowIndex == -1 ? null : ((CashInOutsTableModel) cashInOutsTable.getModel()).getCashInOutAt(rowIndex);
	}

	public void actionPerformed(ActionEvent evt)
	{
		Object obj = evt.getSource();

		if (obj == upBtn)
		{
			cashInOutsTable.scrollUp(cashInOutsView.getViewport());
		}
		else if (obj == downBtn)
		{
			cashInOutsTable.scrollDown(cashInOutsView.getViewport());
		}
		else if (obj == cancelBtn)
		{
			setVisible(false);
			dispose();
		}
		else if ((obj == detailsBtn) || (obj == reportBtn))
		{
			CashInOut cashInOut = getCashInOut();

			// Without a selection the press does nothing.
			if (cashInOut != null)
			{
				// Both report buttons share this path; the report flag is true only for Detailed
				// report.
				TextAreaDialog d = new TextAreaDialog(ValvaZa.getInstance(), true,
					new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()),
					store, cashInOut.getReport(Manager.getOrderManager(), obj == detailsBtn), 60);

				// The report dialog reuses this dialog's title.
				d.setTitle(getTitle());
				d.setLocationRelativeTo(null);
				d.setVisible(true);
				d.dispose();
			}
		}
	}

	private class CashInOutsTableModel extends AbstractTableModel
	{
		/**
		 * Holds the cash-outs in the sorted order built by the constructor.
		 */
		protected Vector cashInOuts = new Vector();

		/**
		 * Sorted by user name, then cash-in time (cash-out time without one), then cash-out time.
		 */
		public CashInOutsTableModel(Vector cashInOuts)
		{
			// The keys are strings, so the order is text order; a second record with an equal key
			// replaces the first, leaving one row.
			TreeMap treeMap = new TreeMap();

			for (Enumeration e = cashInOuts.elements(); e.hasMoreElements();)
			{
				CashInOut c = (CashInOut) e.nextElement();
				// For example, user Ann with cash-in time 1000 and cash-out time 2000 gives the
				// key "Ann     1000 2000"; with no cash-out the key ends in 0.
				treeMap.put(c.getUser().getName() + "     " + (c.getCashInDate() == null ? c.getCashOutDate() : c.getCashInDate()).getTime()
					+ " " + (c.getCashOutDate() == null ? 0 : c.getCashOutDate().getTime()), c);
			}

			// The values come out in key order.
			this.cashInOuts.addAll(treeMap.values());
		}

		public int getColumnCount()
		{
			// This count matches the five header keys in getColumnName.
			return 5;
		}

		public int getRowCount()
		{
			return cashInOuts.size();
		}

		public CashInOut getCashInOutAt(int rowIndex)
		{
			return (CashInOut) cashInOuts.elementAt(rowIndex);
		}

		public Object getValueAt(int rowIndex, int columnIndex)
		{
			CashInOut cashInOut = getCashInOutAt(rowIndex);
			Object obj = "";

			switch (columnIndex)
			{
				case 0:
					obj = cashInOut.getUser().getName();
					break;

				case 1:
					// Shows the store's original cash-in date when there is one, else the recorded
					// cash-in date. The cell stays blank when the record has no cash-in date, even
					// if an original date exists.
					Date originalCashInDate = cashInOut.getOriginalCashInDate(store);
					obj = cashInOut.getCashInDate() == null ? "" : Formatter.formatDate(originalCashInDate == null ? cashInOut.getCashInDate() : originalCashInDate);
					break;

				case 2:
					obj = cashInOut.hasTipPool() ? cashInOut.getTipPoolName() : "";
					break;

				case 3:
					// Blank until the record is cashed out.
					obj = cashInOut.getCashOutDate() == null ? "" : Formatter.formatDate(cashInOut.getCashOutDate());
					break;

				case 4:
					// Like column 3, the amount is blank without a cash-out date.
					obj = cashInOut.getCashOutDate() == null ? "" : Formatter.formatAmount(cashInOut.getCashOutAmount());
					break;
			}

			return obj;
		}

		public String getColumnName(int columnIndex)
		{
			String[] names = { "SERVER", "CASH_IN", "TIP_POOL", "CASH_OUT", "AMOUNT" };

			// The column index picks a key, which is then translated on each call.
			return resource.getString(names[columnIndex]);
		}
	}
}
