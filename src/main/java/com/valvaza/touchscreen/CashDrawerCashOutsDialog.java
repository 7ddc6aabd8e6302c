/*
 * Shows cash drawer cash-in/cash-out records in a five-column touchscreen table and lets the user
 * open a summary or detailed drawer report for a record that has been cashed out. The constructors
 * hand off to initComponents, which picks the records, sorts them through CashInOutsTableModel,
 * sizes the columns to their content and lays out the scroll arrows, report buttons and cancel
 * button. Releasing the mouse on the table enables or disables the report buttons; actionPerformed
 * then reads the selected row through getCashInOut and shows the report text in a modal
 * TextAreaDialog. The store field is shared by the table model, which asks it for original cash-in
 * dates, and by the report dialog.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;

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
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class CashDrawerCashOutsDialog extends JDialog implements ActionListener
{
	private JPanel buttonPanel;
	private Font   font = null;
	
	private ResourceBundle resource       = ValvaZa.getResourceBundle();
	private Button         cancelBtn      = new Button(this, "CANCEL");
	private Button         detailsBtn     = new Button(this, "DETAILED_REPORT");
	private Button         reportBtn      = new Button(this, "REPORT");
	private Button         upBtn          = new Button(this);
	private Button         downBtn        = new Button(this);
	private JScrollPane    cashInOutsView = new JScrollPane();
	private Table          cashInOutsTable = null;
	private Store          store           = null;

// <init>(Frame, boolean, User, Store, double)
	/**
	 * Creates the dialog with the default font.
	 *
	 * @param parent
	 * @param modal
	 * @param user
	 * @param store
	 * @param maxWidth
	 */
	public CashDrawerCashOutsDialog(Frame parent, boolean modal, User user, Store store, double maxWidth)
	{
		// Passes null for the record list, so initComponents loads the records from the store.
		this(parent, modal, new Font("Dialog", Font.BOLD, 24), user, store, null, maxWidth);
	}

	public CashDrawerCashOutsDialog(Frame parent, boolean modal, Font font, User user, Store store, double maxWidth)
	{
		super(parent, modal);

		initComponents(font, user, store, null, maxWidth);
	}
	
   public CashDrawerCashOutsDialog(Frame parent, boolean modal, Font font, User user, Store store, Vector cashInOuts,
         double maxWidth)
   {
      super(parent, modal);

      initComponents(font, user, store, cashInOuts, maxWidth);
   }
// </init>

// <initComponents()>
	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents(Font font, User user, Store store, Vector payments, double maxWidth)
	{
	   cashInOutsView.getVerticalScrollBar();
		// A supplied list is used as is; otherwise a user granted CLOSE_STORE gets the store's
		// list fetched without a user, and anyone else gets the list fetched for that user.
		CashInOutsTableModel model = new CashInOutsTableModel(payments == null ? ((user.isGranted("CLOSE_STORE")) ? 
		      store.getCashedOutCashDrawerCashInOut() : store.getCashedOutCashDrawerCashInOut(user)) : payments);
		// Starts at the full dialog width; each measured column subtracts its share, and the
		// unmeasured first column gets what is left.
		int remainingCellWidth = (int)maxWidth;
		int buttonHeight = Configuration.getMinButtonHeight();

		this.font = font;
		this.store = store;

		buttonPanel = new JPanel();
		cashInOutsTable = new Table(model);
		cashInOutsTable.setFont(font);
		// Rows are at least as tall as the minimum button height, and otherwise 1.1 times the font
		// height.
		cashInOutsTable.setRowHeight(Math.max((int) (1.1 * getFontMetrics(font).getHeight()), buttonHeight));

		// store the default header renderer ...
		TableCellRenderer headerRenderer = cashInOutsTable.getTableHeader().getDefaultRenderer();
		// this will hold the header's component once rendered...
		Component comp;
		TableColumn tc;

		for (int x = 0; x < model.getColumnCount(); x++)
		{
		   int offsetWidth = 0;
			int totalMaxWidth = 0;

			// get the table column ...
			tc = cashInOutsTable.getColumnModel().getColumn(x);

			// Column 0 is not measured here; it only gets a left-aligned renderer and later takes
			// the leftover width.
			if (x != 0)
			{
			   // Column 4 holds the amount, so it is right-aligned and gets a wider padding of 8
			   // instead of 6.
			   if (x == 4)
			   {
				   // set our custom Amount and money renderer ...
				   tc.setCellRenderer(new CashInOutRenderer(SwingConstants.RIGHT));

				   offsetWidth = 8;
			   }
			   else
			   {
               // set our custom left renderer ...
               tc.setCellRenderer(new CashInOutRenderer(SwingConstants.LEFT));

               offsetWidth = 6;
			   }

				// now render the component to get the size of this column ...
			   comp = headerRenderer.getTableCellRendererComponent(null, tc.getHeaderValue(), false, false, 0, x);
			   totalMaxWidth = comp.getPreferredSize().width;

				Component cellComp;

				for (int y = 0; y < model.getRowCount(); y++)
				{
					// keep a reference to the cells rendering component ...
					cellComp = cashInOutsTable.getCellRenderer(y, x).getTableCellRendererComponent(cashInOutsTable, model.getValueAt(y, x), false, false, 0, x);
					// The widest rendered cell plus padding sets the column width; an empty model
					// leaves only the header width.
					totalMaxWidth = Math.max(cellComp.getPreferredSize().width + offsetWidth, totalMaxWidth);
				}

				// The header width plus 6 pixels is a floor, so a column never ends up narrower
				// than its title.
				totalMaxWidth = Math.max(comp.getPreferredSize().width + 6, totalMaxWidth);
				// Only half the padding is kept back from the budget; for example, a widest cell
				// of 100 with padding 8 gives a column width of 108, and 104 is subtracted from
				// remainingCellWidth.
				remainingCellWidth -= totalMaxWidth - (offsetWidth / 2);

				tc.setPreferredWidth(totalMaxWidth);

			}
			else
			{
				// set our custom left renderer ...
				tc.setCellRenderer(new CashInOutRenderer(SwingConstants.LEFT));
			}
		}

		// the first column takes the remaining width
		tc = cashInOutsTable.getColumnModel().getColumn(0);
		// The server column absorbs whatever width the measured columns did not use.
		tc.setPreferredWidth(remainingCellWidth);

		cashInOutsView.setViewportView(cashInOutsTable);
		cashInOutsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      // handle the row selection
      MouseListener ml = new MouseAdapter()
      {
         // Acts on release, when the table has already moved its selection to the pressed row.
         public void mouseReleased(MouseEvent e)
         {
            // handle firing events on mouse release
            handleCellSelection(e);
         }
      };

      // the MouseListener of the table ...
      cashInOutsTable.addMouseListener(ml);

		// Fixes the width at maxWidth and keeps the scroll pane's own preferred height; the
		// minimum size is then the same as the preferred size.
		cashInOutsView.setPreferredSize(new Dimension((int)maxWidth, cashInOutsView.getPreferredSize().height));
		cashInOutsView.setMinimumSize(cashInOutsView.getPreferredSize());

		getContentPane().setLayout(new java.awt.BorderLayout());

		addWindowListener(new java.awt.event.WindowAdapter()
		{
			public void windowClosing(java.awt.event.WindowEvent evt)
			{
				closeDialog(evt);
			}

		});

		getContentPane().add(cashInOutsView, java.awt.BorderLayout.CENTER);

		buttonPanel.setLayout(new FlowLayout());

		upBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_up.gif")));
		upBtn.setFont(font);
		upBtn.addActionListener(this);
		buttonPanel.add(upBtn);

		reportBtn.setFont(font);
		// Both report buttons stay disabled until handleCellSelection finds a cashed-out record
		// selected.
		reportBtn.setEnabled(false);
		reportBtn.addActionListener(this);
		buttonPanel.add(reportBtn);

		detailsBtn.setFont(font);
		detailsBtn.setEnabled(false);
		detailsBtn.addActionListener(this);
		buttonPanel.add(detailsBtn);

		cancelBtn.setFont(font);
		cancelBtn.addActionListener(this);
		buttonPanel.add(cancelBtn);

		downBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_down.gif")));
		downBtn.setFont(font);
		downBtn.addActionListener(this);
		buttonPanel.add(downBtn);

		getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

		setResizable(false);

		// Sizes the non-resizable dialog to the preferred sizes set above.
		pack();
	}
// </initComponents>

// <closeDialog(WindowEvent)>
	/**
	 * This function is called when the JDialog is closed.
	 *
	 * @param evt window event
	 */
	private void closeDialog(WindowEvent evt)
	{
		setVisible(false);
		dispose();
	}
// </closeDialog>

	public CashInOut getCashInOut()
	{
	   int rowIndex = cashInOutsTable.getSelectedRow();

		// -1 means no selection. The view row index is used directly as the model index, since the
		// table holds the rows in model order.
		return rowIndex == -1 ? null : ((CashInOutsTableModel)cashInOutsTable.getModel()).getCashInOutAt(rowIndex);
	}

   public void handleCellSelection(MouseEvent e)
   {
      CashInOut c = getCashInOut();

      // Both report buttons need a selected record with a cash-out date; a drawer that is still
      // open has no report to show.
      reportBtn.setEnabled((c != null) && (c.getCashOutDate() != null));
      detailsBtn.setEnabled((c != null) && (c.getCashOutDate() != null));
   }

// <actionPerformed>
	/**
	 * This event function is performed whenever any action is
	 * performed by the user.
	 *
	 * @param evt action event
	 */
	public void actionPerformed(ActionEvent evt)
	{
		Object obj = evt.getSource();

		if (obj instanceof Button)
		{
			if (obj == upBtn)
			{
				// The arrow buttons scroll the table's viewport for touch use instead of dragging
				// the scroll bar.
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
		      // Re-reads the selection at click time rather than relying on the button state
		      // alone.
		      CashInOut cashInOut = getCashInOut();

				if (cashInOut != null)
				{
					// The last report argument is true only for the detailed button, so one call
					// serves both report kinds.
					TextAreaDialog d = new TextAreaDialog(ValvaZa.getInstance(), true,
						new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()),
						store, cashInOut.getCashDrawerReport(Manager.getOrderManager(), obj == detailsBtn), 60);

					d.setTitle(getTitle());
					d.setLocationRelativeTo(null);
					// The report dialog is modal, so setVisible blocks until it closes and dispose
					// runs only afterwards.
					d.setVisible(true);
					d.dispose();
				}
			}
		}
	}
// </actionPerformed>

	private class CashInOutRenderer extends DefaultTableCellRenderer
	{
		protected Color defaultColor = null;
		protected Color color = null;
		protected int alignment = SwingConstants.LEFT;
		/**
		 * Maps a row index to its background colour; getTableCellRendererComponent consults it
		 * only for rows that are not selected.
		 */
		protected Hashtable rowColors = new Hashtable();

		public CashInOutRenderer(int alignment)
		{
			this.alignment = alignment;
		}

		public CashInOutRenderer(int alignment, Color color)
		{
		   this(alignment);
		   defaultColor = getBackground();
		   this.color = color;

			setBackground(color);
			setOpaque(true);
		}

		public Color getColor(int row)
		{
			// Returns null when no colour is set for the row, and the cell then falls back to the
			// table background.
			return (Color) rowColors.get(new Integer(row));
		}

		public void setColor(int row, Color color)
		{
			rowColors.put(new Integer(row), color);
		}

		/**
		 * To return the table cell component.
		 *
		 * @param table table to render
		 * @param value value
		 * @param isSelected true if the field us selected
		 * @param hasFocus true if the field has the focus
		 * @param row row number
		 * @param column column number
		 */
		public Component getTableCellRendererComponent(
		    JTable table,
		    Object value,
		    boolean isSelected,
		    boolean hasFocus,
		    int row,
		    int column)
		{
			Component comp = super.getTableCellRendererComponent(table, value,
			    isSelected, hasFocus, row, column);
		   Color      rowColor = getColor(row);
		   CashInOutsTableModel model = (CashInOutsTableModel)table.getModel();

			// Drops the focus border so the focused cell looks like every other cell.
			setBorder(noFocusBorder);

			if (comp instanceof JLabel)
			{
				((JLabel) comp).setHorizontalAlignment(alignment);
			}

			// Background precedence is selection colour first, then the per-row colour, then the
			// table background.
			if (isSelected == true)
			{
		        comp.setBackground(table.getSelectionBackground());
		    }
		    else
		    {
				if (rowColor != null)
				{
					comp.setBackground(rowColor);
				}
				else
		        {
			        comp.setBackground(table.getBackground());
		        }
		    }

			// Values that are icons are also shown as icons, in addition to the text the
			// superclass sets from the value.
			if (value instanceof Icon)
			{
			   setIcon((Icon)value);
			}

			return comp;
		}
	}

// <CashInOutsTableModel>
	private class CashInOutsTableModel extends AbstractTableModel
	{
		/**
		 * Holds the records in sorted order; row indexes in the table refer to positions in this
		 * vector.
		 */
		protected Vector cashInOuts = new Vector();
		protected int columns = 5;

// <init>
		public CashInOutsTableModel(Vector cashInOuts)
		{
		   TreeMap treeMap = new TreeMap();
		   Enumeration e;
		   CashInOut c;
		   
		   // sort by user name, then cash in date, then cash out date
		   for (e = cashInOuts.elements(); e.hasMoreElements();)
		   {
		      c = (CashInOut)e.nextElement();
		      
		      // The key is the user name, five spaces, the cash-in time in milliseconds (or the
		      // cash-out time when there is no cash-in), a space and the cash-out time (0 if
		      // none); for example user Ann, cash-in 5000 and cash-out 9000 give "Ann     5000
		      // 9000". Keys compare as strings, and records with identical keys keep only the last
		      // one put.
		      treeMap.put((c.getUser().getName() + "     " + Long.toString(c.getCashInDate() == null ? c.getCashOutDate().getTime() :
		         c.getCashInDate().getTime())) + " " + Long.toString(c.getCashOutDate() == null ? 0 : c.getCashOutDate().getTime()), c);
		   }
		   
			// TreeMap values come back in ascending key order, which becomes the row order.
			Iterator iter = treeMap.values().iterator();
			
			while (iter.hasNext())
			{
				this.cashInOuts.addElement(iter.next());
			}
		}
// </init>

	   public int getColumnCount()
	   {
	      return columns;
	   }

	   public int getRowCount()
	   {
	      return cashInOuts.size();
	   }

		public Object getSourceAt(int rowIndex)
		{
			return cashInOuts.elementAt(rowIndex);
		}

		public CashInOut getCashInOutAt(int rowIndex)
		{
			return (CashInOut)getSourceAt(rowIndex);
		}

// <getValueAt>
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			// Column indexes above 4 fall through the switch and yield null.
			CashInOut cashInOut = (CashInOut)cashInOuts.elementAt(rowIndex);
			Object obj = null;

			switch (columnIndex)
			{
   			case 0:
				   obj = cashInOut.getUser().getName();

					break;

   			case 1:
   			   // Column 1 stays blank when there is no cash-in date; otherwise it shows the
   			   // original cash-in date from the store when one exists, and the record's own
   			   // cash-in date if not.
   			   Date originalCashInDate = cashInOut.getOriginalCashInDate(store);
   			   
				   obj = cashInOut.getCashInDate() == null ? "" : Formatter.formatDate(originalCashInDate == null ? cashInOut.getCashInDate() :
				      originalCashInDate);

					break;

   			case 2:
				   obj = cashInOut.getCashDrawer() == null ? "" : cashInOut.getCashDrawer().getName();

					break;

   			case 3:
				   obj = cashInOut.getCashOutDate() == null ? "" : Formatter.formatDate(cashInOut.getCashOutDate());

					break;

   			case 4:
				   // The amount stays blank until the record has a cash-out date, matching the
				   // column 3 rule.
				   obj = cashInOut.getCashOutDate() == null ? "" : Formatter.formatAmount(cashInOut.getCashOutAmount());

					break;
			}

			return obj;
		}
// </getValueAt>

// <getColumnName>
		public String getColumnName(int columnIndex)
		{
			// Column indexes outside 0 to 4 get an empty header name.
			String columnName = "";

			switch (columnIndex)
			{
   			case 0:
   			   columnName = resource.getString("SERVER");

					break;

   			case 1:
   			   columnName = resource.getString("CASH_IN");

					break;

               case 2:
               columnName = resource.getString("CASH_DRAWER");

               break;

               case 3:
               columnName = resource.getString("CASH_OUT");

               break;

   			case 4:
   			   columnName = resource.getString("AMOUNT");

					break;
			}

			return columnName;
		}
// </getColumnName>
	}
// </CashInOutsTableModel>
}
