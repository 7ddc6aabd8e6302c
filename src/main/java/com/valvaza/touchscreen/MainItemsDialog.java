package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;
import com.valvaza.MainItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class MainItemsDialog extends javax.swing.JDialog implements java.awt.event.ActionListener
{
  private Button              cancelBtn  = new Button(this, "CANCEL");
  private Button              upBtn      = new Button(this);
  private Button              downBtn    = new Button(this);
  private JScrollPane         itemsView  = new JScrollPane();
  private Table               itemsTable = null;
  private JPanel              buttonPanel;
	private Font font = null;

  public MainItemsDialog(java.awt.Frame parent, boolean modal, Store store, Vector items, double maxWidth)
  {
		// Style 1 is Font.BOLD, so the default font is bold Dialog at 24 points.
		this(parent, modal, new java.awt.Font("Dialog", 1, 24), store, items, maxWidth);
	}

  public MainItemsDialog(java.awt.Frame parent, boolean modal, java.awt.Font font, Store store, Vector items, double maxWidth)
  {
    super(parent, modal);
    this.initComponents(font, store, items, maxWidth);
  }

  private void initComponents(java.awt.Font font, Store store, Vector items, double maxWidth)
  {
    JScrollBar scrollBar = this.itemsView.getVerticalScrollBar();

		this.font = font;
    this.buttonPanel = new JPanel();
    // The table gets maxWidth minus the vertical scrollbar's preferred width, so the columns still
    // fit when the scrollbar is shown.
    this.itemsTable = this.getTable(items.elements(), store, font, this.getFontMetrics(font), (int)maxWidth - (int)Math.round(scrollBar.getPreferredSize().getWidth()), true);
    this.itemsView.setViewportView(this.itemsTable);
    // Single selection keeps getSelectedRow tied to exactly one item.
    this.itemsTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);

		MouseListener ml = new MouseAdapter()
		{
			public void mouseReleased(MouseEvent e) {
        MainItemsDialog.this.handleCellSelection(e);
      }
		};

		this.itemsTable.addMouseListener(ml);
    // The width is fixed to maxWidth and the height follows the table. The minimum size matches
    // this preferred size, and the dialog is not resizable.
    this.itemsView.setPreferredSize(new java.awt.Dimension((int)maxWidth, this.itemsView.getPreferredSize().height));
    this.itemsView.setMinimumSize(this.itemsView.getPreferredSize());
    this.getContentPane().setLayout(new java.awt.BorderLayout());
    this.addWindowListener(new java.awt.event.WindowAdapter()
    {
      public void windowClosing(java.awt.event.WindowEvent evt)
      {
        MainItemsDialog.this.closeDialog(evt);
      }
    });

    this.getContentPane().add(this.itemsView, BorderLayout.CENTER);
    this.buttonPanel.setLayout(new java.awt.FlowLayout());
    this.upBtn.setIcon(new javax.swing.ImageIcon(this.getClass().getResource("images/arrow_up.gif")));
    this.upBtn.setFont(font);
    this.upBtn.addActionListener(this);
    this.buttonPanel.add(this.upBtn);
    this.cancelBtn.setFont(font);
    this.cancelBtn.addActionListener(this);
    this.buttonPanel.add(this.cancelBtn);
    this.downBtn.setIcon(new javax.swing.ImageIcon(this.getClass().getResource("images/arrow_down.gif")));
    this.downBtn.setFont(font);
    this.downBtn.addActionListener(this);
    this.buttonPanel.add(this.downBtn);
    this.getContentPane().add(this.buttonPanel, BorderLayout.SOUTH);
    this.setResizable(false);
    this.pack();
  }

  private void closeDialog(java.awt.event.WindowEvent evt)
  {
    this.setVisible(false);
    this.dispose();
  }

  public MainItem getMainItem()
  {
    int rowIndex = this.itemsTable.getSelectedRow();
    // With no selected row this returns null. The row index maps straight into the sorted item
    // list because the table has no sorter.
    return rowIndex == -1 ? null : (MainItem)((MainItemsTableModel)this.itemsTable.getModel()).getSourceAt(rowIndex);
  }

	/**
	 * Releasing the mouse on the table closes the dialog at once. The selection stays in the
	 * table, so getMainItem can still read the chosen row after the dialog closes.
	 */
	public void handleCellSelection(MouseEvent e)
	{
		this.setVisible(false);
    this.dispose();
	}

	public void actionPerformed(java.awt.event.ActionEvent evt)
  {
    Object obj    = evt.getSource();

    if(obj instanceof Button)
      if(obj == this.upBtn)
        this.itemsTable.scrollUp(this.itemsView.getViewport());
      else if(obj == this.downBtn)
        this.itemsTable.scrollDown(this.itemsView.getViewport());
      else if(obj == this.cancelBtn)
      {
        this.setVisible(false);
        this.dispose();
      }
 }

  private Table getTable(Enumeration items, Store store, Font font, FontMetrics metrics, int maxWidth, boolean orderByTable)
  {
    MainItemsTableModel model = new MainItemsTableModel(items, store);
    Table             table = new Table(model);
    TableColumn       column = null;
    java.awt.Component comp = null;
    // Column 0 gets whatever width column 1 does not use, so the two columns together fill
    // maxWidth.
    int width = 0, cellWidth = 0, remainingCellWidth = maxWidth;
    int minButtonHeight = Configuration.getMinButtonHeight();
    TableCellRenderer headerRenderer = table.getTableHeader().getDefaultRenderer();

    table.setFont(font);
    // Rows are 10% taller than the font but never shorter than the configured button height. With
    // a font height of 30 and a minimum of 40, rows are 40 pixels high.
    table.setRowHeight(java.lang.Math.max((int)(metrics.getHeight() * 1.1), minButtonHeight));

    for(int i = 0; i < model.getColumnCount(); i++)
    {
      cellWidth = 0;
      column    = table.getColumnModel().getColumn(i);

      if(i != 0)
      {
        int filler = 4;

        column.setCellRenderer(new MainItemsRenderer(javax.swing.JLabel.LEFT));
        comp = headerRenderer.getTableCellRendererComponent(null, column.getHeaderValue(), false, false, 0, i);
        width = comp.getPreferredSize().width;

        for (int j=0; j < model.getRowCount(); j++)
        {
          comp = table.getCellRenderer(j, i).getTableCellRendererComponent(table, model.getValueAt(j, i), false, false, 0, i);
          // The widest rendered price plus 4 pixels of padding sets column 1's width.
          cellWidth = java.lang.Math.max(comp.getPreferredSize().width + filler, cellWidth);
        }

        // The header needs 6 extra pixels; whichever is wider, header or widest cell, wins.
        cellWidth = java.lang.Math.max(width + 6, cellWidth);
        // Only cellWidth - 2 is taken from the remainder. For example, with a maxWidth of 400 and
        // cellWidth 80, column 0 gets 400 - 78 = 322.
        remainingCellWidth -= (cellWidth - (filler / 2));
        column.setPreferredWidth(cellWidth);
      }
      else
        column.setCellRenderer(new MainItemsRenderer(javax.swing.JLabel.LEFT));
    }

    column = table.getColumnModel().getColumn(0);
    column.setPreferredWidth(remainingCellWidth);
    return table;
  }
  
	public class MainItemsRenderer extends DefaultTableCellRenderer
  {
    protected Color defaultColor = null;
    protected Color color = null;
    protected int alignment = JLabel.LEFT;
    protected Hashtable rowColors = new Hashtable();

    public MainItemsRenderer(int alignment)
    {
			this.alignment = alignment;
		}

    public MainItemsRenderer(int alignment, Color color)
    {
			this(alignment);
			this.defaultColor = this.getBackground();
			this.color = color;
			this.setBackground(color);
			this.setOpaque(true);
		}

		/**
		 * Row colours are keyed by row index, not by item.
		 */
		public Color getColor(int row)
		{
			return (Color)this.rowColors.get(new Integer(row));
		}

    public void setColor(int row,Color color)
    {
			rowColors.put(new Integer(row), color);
		}

		public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			java.awt.Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			Color       rowColor = this.getColor(row);
      MainItemsTableModel model = (MainItemsTableModel)table.getModel();

			this.setBorder(this.noFocusBorder);

			if(comp instanceof JLabel)
				((JLabel)comp).setHorizontalAlignment(this.alignment);

			// A selected row always shows the selection colour, even if it has its own colour.
			// Otherwise a colour set through setColor overrides the table background.
			if(isSelected)
				comp.setBackground(table.getSelectionBackground());
			else if (rowColor != null)
				comp.setBackground(rowColor);
			else
				comp.setBackground(table.getBackground());

			if(value instanceof Icon)
				this.setIcon((Icon)value);

			return comp;
		}
  }

 /**
	* Table Model.
	*/
	public class MainItemsTableModel extends AbstractTableModel
	{
    protected Vector items = new Vector();
		protected ResourceBundle resource = ValvaZa.getResourceBundle();
    protected Store store = null;

    public MainItemsTableModel(Enumeration itemsEnumeration, Store store)
    {
      // The TreeMap sorts rows alphabetically by "menu -> section: item". A running number after a
      // NUL separator keeps the keys of items with the same text distinct, so every item appears.
      TreeMap       orderedItems = new TreeMap();
      Iterator      itemIter = null;
      
      this.store = store;

      while (itemsEnumeration.hasMoreElements())
      {
        MainItem item = (MainItem)itemsEnumeration.nextElement();

        String name = null;

        Menu menu = (Menu)store.getMenu(item);
				// This key leaves out the inactive marker that getValueAt adds, so a menu's status
				// does not change the row order.
				name = menu.getName() + " -> " +
							 menu.getSection(item).getName() + ": " + item.getName() + "\u0000" + orderedItems.size();
        orderedItems.put(name, item);
      }

      itemIter = orderedItems.values().iterator();

      while(itemIter.hasNext())
      {
        MainItem item = (MainItem)itemIter.next();
        this.items.addElement(item);
      }
    }

		public int getColumnCount()
		{
			return 2;
		}

		public int getRowCount()
		{
			return this.items.size();
		}

    public Object getSourceAt(int rowIndex)
    {
			return this.items.elementAt(rowIndex);
		}

		public Object getValueAt(int rowIndex, int columnIndex)
		{
      Object obj = null;
      MainItem item = (MainItem)this.items.elementAt(rowIndex);
			
			switch (columnIndex)
			{
				case 0 :				
					Menu menu = (Menu)this.store.getMenu(item);
          obj = menu.getName() + " -> " +
								menu.getSection(item).getName() +  (menu.isDisabled() || ! menu.isValid() ? " (" + this.resource.getString("MENU_INACTIVE") + ")" : "") + ": " + item.getName();
					break;
				case 1 :
				  obj = Formatter.formatAmount(item.getPrice());
					break;
			}

			return obj;
		}

		public String getColumnName(int columnIndex)
		{
			String columnName = "";

			switch (columnIndex)
			{
				case 0:
					columnName = this.resource.getString("NAME");
					break;
				case 1:
					columnName = this.resource.getString("CURRENCY_SYMBOL");
					break;
			}

			return columnName;
		}
	}
}
