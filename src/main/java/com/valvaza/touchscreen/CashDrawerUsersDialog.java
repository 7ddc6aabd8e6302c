/*
 * Touchscreen dialog that lists the cash-ins on one cash drawer and lets the operator view a
 * drawer report, assign the drawer, or deassign a user from it. initComponents builds a two-column
 * table from the store's cash-ins, sizes its columns to fit maxWidth and adds the button row.
 * refresh() then enables or disables each button from the selected row and the operator's grants,
 * and it runs again on every mouse release in the table. After an assign or deassign succeeds,
 * refreshData reloads and re-sorts the rows from the store before refresh() runs. The inner
 * AssignUserDialog offers the enabled users not yet cashed in on the drawer and cashes in the one
 * chosen.
 */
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class CashDrawerUsersDialog extends JDialog implements ActionListener
{
	private JPanel buttonPanel;
	
	private Font font = null;
	private ResourceBundle resource = ValvaZa.getResourceBundle();
	
	private Button cancelBtn = new Button(this, "CANCEL");
	private Button reportBtn = new Button(this, "REPORT");
	private Button assignBtn = new Button(this, "ASSIGN_CASH_DRAWER");
	private Button deassignBtn = new Button(this, "DEASSIGN_CASH_DRAWER");
	
	private Button upBtn = new Button(this);
	private Button downBtn = new Button(this);
	
	private JScrollPane view = new JScrollPane();
	private Table table = null;
	
	private User user = null;
	private Store store = null;
	private Terminal terminal = null;
	private CashDrawer cashDrawer = null;
	/**
	 * Total width in pixels: it fixes the viewport width, caps the column widths and is passed on
	 * to AssignUserDialog.
	 */
	private double maxWidth = 0;

	public CashDrawerUsersDialog(Frame parent, boolean modal, User user, Store store, Terminal terminal, CashDrawer cashDrawer, double maxWidth)
	{
		this(parent, modal, new Font("Dialog", Font.BOLD, 24), user, store, terminal, cashDrawer, maxWidth);
	}

	public CashDrawerUsersDialog(Frame parent, boolean modal, Font font, User user, Store store, Terminal terminal, CashDrawer cashDrawer, double maxWidth)
	{
	  super(parent, modal);
	  initComponents(font, user, store, terminal, cashDrawer, maxWidth);
	}

	private void initComponents(Font font, User user, Store store, Terminal terminal, CashDrawer cashDrawer, double maxWidth)
	{
		view.getVerticalScrollBar();
		// Built from the parameters rather than the fields, which are not yet assigned at this
		// point.
		TableModel model = new TableModel(store.getCashedInCashInOut(cashDrawer));
		
	    TableColumn column = null;
	    Component comp = null;
	    int headerWidth = 0;
	    int cellWidth = 0;
	    // Starts at the full width and loses each measured column's share, so column 0 receives
	    // whatever is left.
	    int remainingCellWidth = (int)maxWidth;
	    int minButtonHeight = Configuration.getMinButtonHeight();
	
	    TableCellRenderer headerRenderer = null;
	
		this.font = font; // Remember the font for later
		this.user = user;
		this.store = store;
		this.terminal = terminal;
		this.cashDrawer = cashDrawer;
		this.maxWidth = maxWidth;

		buttonPanel = new JPanel();
	
		table = new Table(model);
		table.setFont(font);
		// The row height is 110% of the font's line height, but never less than the configured
		// minimum button height, so rows stay large enough to tap; e.g. a 29 px font gives 31, but
		// a minimum of 40 gives 40.
		table.setRowHeight(Math.max((int)(getFontMetrics(font).getHeight() * 1.1), minButtonHeight));
	    headerRenderer = table.getTableHeader().getDefaultRenderer();
	    
		// Compute the column widths from the header and cell contents
	    for(int col = 0; col < model.getColumnCount(); col++)
	    {
			cellWidth = 0;

		    column = table.getColumnModel().getColumn(col);
			
			// Column 0, the user name, is not measured; it is sized after the loop from the
			// remaining width.
			if(col != 0)
			{
				int filler = 0;

			  	column.setCellRenderer(new CashInOutRenderer(SwingConstants.LEFT));

		      	// Six pixels of padding added to each measured cell.
		      	filler = 6;
	
				// Get the column header cell size
      			comp = headerRenderer.getTableCellRendererComponent(null, column.getHeaderValue(), false, false, 0, col);
      			headerWidth = comp.getPreferredSize().width;
	         	
    	   		// Find the maximum width of all the elements in the column
    			for(int row = 0; row < model.getRowCount(); row++)
    			{
    				// Each cell is rendered with the column's own renderer so that its preferred
    				// width reflects the font actually used.
    				comp = table.getCellRenderer(row, col).getTableCellRendererComponent(table, model.getValueAt(row, col), false, false, 0, col);
    				cellWidth = Math.max(comp.getPreferredSize().width + filler, cellWidth);
    			}

				// The header plus 6 px sets the minimum, so a column with no rows still fits its
				// heading.
				cellWidth = Math.max(headerWidth + 6, cellWidth);
						
 	  			// Only half of the padding is taken from the budget; e.g. maxWidth 800 and
 	  			// cellWidth 200 leave 800 - (200 - 3) = 597 for column 0.
 	  			remainingCellWidth -= (cellWidth - filler/2);
    			
				column.setPreferredWidth(cellWidth);
			}	
			else
			{
				column.setCellRenderer(new CashInOutRenderer(SwingConstants.LEFT));
			}
		}

	    // The first column takes up the remaining width
		column = table.getColumnModel().getColumn(0);
		column.setPreferredWidth(remainingCellWidth);
	
		view.setViewportView(table);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	
		MouseListener ml = new MouseAdapter() 
	    {
	       	public void mouseReleased(MouseEvent e)
	       	{
               	handleCellSelection(e);
           	}
       	};
	      
	    table.addMouseListener(ml);
	    // The width is forced to maxWidth, while the height keeps whatever the scroll pane
	    // prefers.
	    view.setPreferredSize(new Dimension((int)maxWidth, view.getPreferredSize().height));
	    view.setMinimumSize(view.getPreferredSize());
	    
		getContentPane().setLayout(new BorderLayout());
	
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				closeDialog(evt);
			}
		});
	
		getContentPane().add(view, BorderLayout.CENTER);
	
		// Button Panel
	    buttonPanel.setLayout(new FlowLayout());

    	// The icon path is resolved relative to this class's package.
    	upBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_up.gif")));
    	upBtn.setFont(font);
	    upBtn.addActionListener(this);
    	buttonPanel.add(upBtn);

		reportBtn.setFont(font);
	    // Report, assign and deassign start disabled; the refresh() at the end of setup sets their
	    // real state.
	    reportBtn.setEnabled(false);
		reportBtn.addActionListener(this);
		buttonPanel.add(reportBtn);

		assignBtn.setFont(font);
	    assignBtn.setEnabled(false);
		assignBtn.addActionListener(this);
		buttonPanel.add(assignBtn);

		deassignBtn.setFont(font);
	    deassignBtn.setEnabled(false);
		deassignBtn.addActionListener(this);
		buttonPanel.add(deassignBtn);
		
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
		// Runs once nothing is selected yet, so report and deassign stay off and only the assign
		// rule applies.
		refresh();
	}

	private void closeDialog(WindowEvent evt)
	{
		setVisible(false);
		dispose();
	}

    public CashInOut getCashInOut()
    {
	    // -1 means no row is selected, which maps to a null result.
	    int rowIndex = table.getSelectedRow();

   		return ((rowIndex == -1) ? null : ((TableModel)table.getModel()).getCashInOutAt(rowIndex));
    }

    // Use the current store and cashDrawer to prepare the data again
    public void refreshData()
    {
    	// Does nothing until initComponents has created the table.
    	if(table != null)
    	{
	    	((TableModel)table.getModel()).setCashInOuts(store.getCashedInCashInOut(cashDrawer));
		}
    }

    public void handleCellSelection(MouseEvent e)
    {
    	refresh();
    }

    public void refresh()
    {
		CashInOut cashInOut = getCashInOut();
		// True only when a row is selected and its cash-in belongs to the operator shown in this
		// dialog.
		boolean cashInOutOfCurrentUser = (cashInOut != null && cashInOut.getUser().equals(user));
		boolean canAssign = user.isGranted("ASSIGN_CASH_DRAWER");
		boolean canDeassign = user.isGranted("DEASSIGN_CASH_DRAWER");
		boolean canAssignOthers = user.isGranted("ASSIGN_OTHERS_CASH_DRAWER");
		boolean canDeassignOthers = user.isGranted("DEASSIGN_OTHERS_CASH_DRAWER");

		reportBtn.setEnabled(cashInOut != null);
    	// Assign is on when the operator may assign themselves and is not already cashed in on
    	// this drawer, or may assign others whatever their own state.
    	assignBtn.setEnabled((canAssign && !store.isCashedIn(user, cashDrawer)) || canAssignOthers);
	    // Deassign needs a selected row and at least two rows, so the only remaining cash-in
	    // cannot be removed here. The operator may deassign their own row with
	    // DEASSIGN_CASH_DRAWER, or any row with DEASSIGN_OTHERS_CASH_DRAWER; e.g. with two rows
	    // and only the first grant, selecting another user's row leaves the button off.
	    deassignBtn.setEnabled(cashInOut != null && table.getRowCount() > 1 && ((cashInOutOfCurrentUser && canDeassign) || canDeassignOthers));
    }
    
    // Handle what action takes place when a button is pressed
	public void actionPerformed(ActionEvent event)
	{
		Object obj = event.getSource();

		if(obj instanceof Button)
		{
			if(obj == upBtn)
			{
				table.scrollUp(view.getViewport());
			}
			else if(obj == downBtn)
			{
				table.scrollDown(view.getViewport());
			}
			else if(obj == cancelBtn)
			{
				setVisible(false);
				dispose();
 	      	}
	        else if(obj == reportBtn)
	        {
			    CashInOut cashInOut = getCashInOut();

			    if(cashInOut != null)
			    {
                    // The report dialog is modal, so setVisible blocks until it closes, and it is
                    // disposed right after.
                    TextAreaDialog d = new TextAreaDialog(ValvaZa.getInstance(), true, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), store, cashInOut.getCashDrawerReport(Manager.getOrderManager(), false), 60);
                    d.setTitle(getTitle());
                    d.setLocationRelativeTo(null);
                    d.setVisible(true);
                    d.dispose();
			    }
	        }
	   		else if(obj == assignBtn)
	   		{
	   			// Operators who may assign others always go through the user picker, which can
	   			// also offer themselves.
	   			if(user.isGranted("ASSIGN_OTHERS_CASH_DRAWER"))
	   			{
					// The picker is modal, so the reload below runs only after it has closed.
					AssignUserDialog d = new AssignUserDialog(ValvaZa.getInstance(), true, font, user, store, cashDrawer, maxWidth);
	
                    d.setLocationRelativeTo(null);
					d.setVisible(true);
		   			d.dispose();
		   			refreshData();
					refresh();
				}
				else if(!store.isCashedIn(user, cashDrawer) && ValvaZa.isGranted(user, "ASSIGN_CASH_DRAWER"))
				{
					if(store.cashInCashDrawer(user, terminal, cashDrawer, Manager.getOrderManager(), null, null, true, true, new Status()))
					{
		   				refreshData();
						refresh();
					}
	 			}
	   		}
	        else if(obj == deassignBtn)
	        {
			    CashInOut cashInOut = getCashInOut();

			    if(cashInOut != null)
			    {
					boolean cashInOutOfCurrentUser = cashInOut.getUser().equals(user);
					boolean canDeassign = user.isGranted("DEASSIGN_CASH_DRAWER");
					boolean canDeassignOthers = user.isGranted("DEASSIGN_OTHERS_CASH_DRAWER");

					// The grant checks from refresh() are repeated, and because of
					// short-circuiting the store is called only when they pass. The acting-user
					// argument is null when operators deassign themselves and is the operator
					// otherwise.
					if(((cashInOutOfCurrentUser && canDeassign) || canDeassignOthers) && store.deassignCashDrawer((User)cashInOut.getUser(), terminal, cashDrawer, Manager.getOrderManager(), (user.equals(cashInOut.getUser())) ? null : user, true, new Status()))
		        	{
		   				refreshData();
						refresh();
		   			}
				}
	        }
		}
	}

   	/**
   	 * Renders cells with a fixed alignment and a per-row background kept in rowColors, keyed by
   	 * row index. A selected row uses the table's selection colour; otherwise the stored row colour
   	 * is used, or the table background if none is stored. The focus border is always suppressed.
   	 */
   	private class CashInOutRenderer extends DefaultTableCellRenderer
	{
    	protected Color defaultColor = null;
    	protected Color color = null;
		protected int alignment = SwingConstants.LEFT;
		protected Hashtable rowColors = new Hashtable();

		public CashInOutRenderer(int alignment)
		{
			this.alignment = alignment;
		}

		public CashInOutRenderer(int alignment, Color color)
		{
			this(alignment);

			// Remembers the previous background before the fixed colour replaces it; opaque is
			// needed for the background to be painted.
			defaultColor = getBackground();
			this.color = color;
			setBackground(color);
			setOpaque(true);
		}

		public Color getColor(int row)
		{
			return((Color)rowColors.get(new Integer(row)));
		}

		public void setColor(int row, Color color)
		{
			rowColors.put(new Integer(row), color);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			Color rowColor = getColor(row);
			TableModel model = (TableModel)table.getModel();

			setBorder(noFocusBorder);

			if(comp instanceof JLabel)
			{
				((JLabel)comp).setHorizontalAlignment(alignment);
			}

			if(isSelected)
			{
				comp.setBackground(table.getSelectionBackground());
		    }
	    	else
			{
				if(rowColor != null)
				{
					comp.setBackground(rowColor);
				}
				else
				{
					comp.setBackground(table.getBackground());
				}
	    	}

			// Icon values are also set as the label's icon.
			if(value instanceof Icon)
			{
				setIcon((Icon)value);
			}

			return(comp);
    	}
	}

    /**
     * Holds the cash-ins in display order; column 0 shows the user name and column 1 shows the
     * formatted cash-in date.
     */
    private class TableModel extends AbstractTableModel
    {	
		protected Vector data = new Vector();
		protected int columns = 2;
	
		public TableModel(Vector cashInOuts)
		{
			setCashInOuts(cashInOuts);
		}

		// Sort the cash-ins by user name and cash-in time using a TreeMap
		public void setCashInOuts(Vector cashInOuts)
		{
			TreeMap treeMap = new TreeMap();
			CashInOut c = null;
	
			// Cleared first, so every reload replaces the rows instead of appending to them.
			data.removeAllElements();
	
			for(Enumeration e = cashInOuts.elements() ; e.hasMoreElements() ; )
	        {
                c = (CashInOut)e.nextElement();
                // The key is the name, five spaces, then the cash-in time in milliseconds,
                // compared as strings. Times with the same number of digits therefore sort by time
                // within a name, and two cash-ins with an identical key keep only the last one.
                treeMap.put(c.getUser().getName() + "     " + c.getCashInDate().getTime(), c);
 	        }
	
			for(Iterator iter = treeMap.values().iterator(); iter.hasNext(); )
			{
		    	data.addElement(iter.next());
			}
			
			// Tells the table that every row may have changed, so it redraws them all.
			fireTableDataChanged();
		}
		
		public int getColumnCount()
		{
			return(columns);
		}

		public int getRowCount()
		{
			return(data.size());
		}

		public Object getSourceAt(int rowIndex)
		{
			return(data.elementAt(rowIndex));
		}

		public CashInOut getCashInOutAt(int rowIndex)
		{
			return((CashInOut)getSourceAt(rowIndex));
		}

		public Object getValueAt(int rowIndex, int columnIndex)
		{
			CashInOut cashInOut = (CashInOut)data.elementAt(rowIndex);
			Object obj = null;
	
			switch(columnIndex)
			{
	    		case 0:
	    			obj = cashInOut.getUser().getName();
					break;
	    		case 1:
	    			// A missing cash-in date shows as an empty cell.
	    			obj = (cashInOut.getCashInDate() == null) ? "" : Formatter.formatDate(cashInOut.getCashInDate());
					break;
				default:
					break;
			}
	
			return(obj);
		}
		
	 	public String getColumnName(int columnIndex)
		{
			String columnName = "";

			switch(columnIndex)
			{
				case 0:
					// Headings come from the resource bundle, so they follow the configured
					// language.
					columnName = resource.getString("SERVER");
		    		break;
				case 1:
					columnName = resource.getString("CASH_IN");
		    		break;
		  		default:
		    		break;
			}
			
			return(columnName);
    	}
	}
	
	/**
	 * Modal picker listing the users who could take the drawer; on Assign it cashes in the chosen
	 * user through the outer dialog's store, drawer and terminal, and closes only when that
	 * succeeds.
	 */
	private class AssignUserDialog extends JDialog implements ActionListener
	{
		private ListControl userList = null;		
	
		private Button assignBtn = new Button(this, "ASSIGN_CASH_DRAWER");
		private Button cancelBtn = new Button(this, "CANCEL");

		private Store store = null;
		private User user = null;
		private CashDrawer cashDrawer = null;
	
		public AssignUserDialog(Frame parent, boolean modal, Font font, User user, Store store, CashDrawer cashDrawer, double maxWidth)
		{
		  super(parent, modal);
		  initComponents(font, user, store, cashDrawer, maxWidth);
		}
	
		private void initComponents(Font font, User user, Store store, CashDrawer cashDrawer, double maxWidth)
		{
			BorderLayout layout = new BorderLayout();
			JPanel buttonPanel = new JPanel(new FlowLayout());
 			// The TreeSet orders the users by their natural ordering and drops duplicates.
 			TreeSet users = new TreeSet();
			User u = null;
	
			this.user = user;
			this.store = store;
			this.cashDrawer = cashDrawer;
		
			for(Enumeration e = store.getUsers() ; e.hasMoreElements() ; )
	 		{
	 			u = (User)e.nextElement();
	 			
	 			// Disabled users and users already cashed in on this drawer are not offered.
	 			if(!u.isDisabled() && !store.isCashedIn(u, cashDrawer))
	 			{
	 				users.add(u);
	 			}
	 		}
	
			setTitle(resource.getString("ASSIGN_CASH_DRAWER") + " - " + cashDrawer.getName());
	
			getContentPane().setLayout(layout);
	
            userList = new ListControl(font, users.iterator(), false);
            userList.setColumnName(resource.getString("USER"));
            // The first entry is preselected, so Assign works without a tap.
            userList.setSelected(0);
	        getContentPane().add(userList, BorderLayout.NORTH);
	
			assignBtn.setFont(font);
			assignBtn.addActionListener(this);
			buttonPanel.add(assignBtn);
	
			cancelBtn.setFont(font);
			cancelBtn.addActionListener(this);
			buttonPanel.add(cancelBtn);
	
		    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	
		    setResizable(false);
		    // The first pack fixes the natural height; the width is then forced to maxWidth and
		    // the dialog is packed again to apply it.
		    pack();
	        setPreferredSize(new Dimension((int)maxWidth, getPreferredSize().height));
	        setMinimumSize(getPreferredSize());
		    pack();
		}
	
		public void actionPerformed(ActionEvent event)
		{
			Object obj = event.getSource();
	    	
	    	if(obj == assignBtn)
	    	{
	    		Vector selected = userList.getSelected();
	    		User selectedUser = null;
	    		
	    		// With nothing selected, the press does nothing.
	    		if(selected.size() > 0)
	    		{
	    			selectedUser = (User)selected.elementAt(0);
	    			
	    			// The acting-user argument is null when operators assign themselves and is the
	    			// operator otherwise; on failure the dialog stays open for another choice.
	    			if(CashDrawerUsersDialog.this.store.cashInCashDrawer(selectedUser, terminal, CashDrawerUsersDialog.this.cashDrawer, Manager.getOrderManager(), (user.equals(selectedUser)) ? null : user, null, true, true, new Status()))
	    			{
		    			setVisible(false);
						dispose();
					}
	    		}
	    	}
			else if(obj == cancelBtn)
			{
				setVisible(false);
				dispose();
	 		}
		}
	}
}
