/*
 * Shows a list of objects as a one-column, touch-sized table in a scroll pane, with up and down
 * arrow buttons below that page the viewport and leave room between them for caller buttons. The
 * nested TableModel keeps the source objects in order and turns each one into a cell value, and
 * Renderer paints component values directly and anything else as a label. Data changes,
 * programmatic selection changes and mouse releases not claimed by a Displayable row are reported
 * to registered ActionListeners with this control as source. Mouse releases arrive as
 * MouseActionEvent carrying the original MouseEvent.
 */
package com.valvaza.touchscreen;

import com.d2asystems.db.SerializableAdapter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class ListControl extends JPanel implements ActionListener
{
  private JPanel buttonPanel;
  private Font font = null;
  /**
   * Both arrow buttons get this control as their listener in initComponents, and actionPerformed
   * tells them apart by identity.
   */
  private Button upBtn = new Button(this), downBtn = new Button(this);
  private JScrollPane view = new JScrollPane();
  private Table table = null;
  /**
   * When true, TableModel builds each Displayable row's component once when data is loaded and
   * reuses it in getValueAt instead of calling getComponent on each call.
   */
  private boolean cacheDisplayable = false;
  private String columnName = "";
  /**
   * Listeners are called in registration order, and a listener added twice is called twice.
   */
  private Vector listeners = new Vector();
  private MouseAdapter mouseAdapter = new MouseAdapter();

  public ListControl(Font font, Iterator list, boolean multipleSel)
  {
    initComponents(font, list, multipleSel, false);
  }

  public ListControl(Font font, Iterator list, boolean multipleSel, boolean cacheDisplayable)
  {
    initComponents(font, list, multipleSel, cacheDisplayable);
  }

  private void initComponents(Font font, Iterator list, boolean multipleSel, boolean cacheDisplayable)
  {
    // A null iterator is replaced by an empty one, so the model starts with no rows and the height
    // loop below does not run.
    TableModel model = new TableModel(list == null ? new Vector().iterator() : list);
    int minButtonHeight = Configuration.getMinButtonHeight();

    this.font = font;
    this.cacheDisplayable = cacheDisplayable;

    buttonPanel = new JPanel();

    table = new Table(model);
    table.setFont(font);
    table.setDefaultRenderer(Object.class, new Renderer(DefaultTableCellRenderer.LEFT));
    // A row's height is the renderer's preferred height plus 10%, but at least the configured
    // minimum: preferred 30 with minimum 40 gives 40, and preferred 50 gives 55. setRowHeight(int)
    // sets a single height shared by all rows.
    for (int row = 0; row < model.getRowCount(); row++)
    {
      Component comp = table.getCellRenderer(row, 0).getTableCellRendererComponent(table, model.getValueAt(row, 0), false, false, 0, 0);
      table.setRowHeight(Math.max((int) (comp.getPreferredSize().height * 1.1), minButtonHeight));
    }
    view.setViewportView(table);

    table.setSelectionMode(multipleSel ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
    // This listener turns taps into listener events; without it only programmatic changes would be
    // reported.
    table.addMouseListener(mouseAdapter);

    setLayout(new BorderLayout());
    add(view, BorderLayout.CENTER);

    this.buttonPanel.setLayout(new FlowLayout());
    this.upBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_up.gif")));
    this.upBtn.setFont(font);
    this.upBtn.addActionListener(this);
    this.buttonPanel.add(this.upBtn);
    this.downBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_down.gif")));
    this.downBtn.setFont(font);
    this.downBtn.addActionListener(this);
    this.buttonPanel.add(this.downBtn);
    add(this.buttonPanel, BorderLayout.SOUTH);

    revalidate();
  }

  /**
   * Index 1 places the button right after the up arrow, ahead of the down arrow and of buttons
   * added earlier, so the newest added button sits next to the up arrow.
   */
  public void add(Button button)
  {
    button.setFont(font);
    this.buttonPanel.add(button, 1);
  }

  public void remove(Button button)
  {
    button.setFont(font);
    this.buttonPanel.remove(button);
  }

  /**
   * Does nothing while there is no table. Otherwise it replaces all rows, recomputes the row
   * height as initComponents does, and notifies listeners even for an empty list. The table drops
   * its selection on the model's data-changed event.
   */
  public void setData(Iterator list)
  {
    if (this.table != null)
    {
      int minButtonHeight = Configuration.getMinButtonHeight();
      TableModel model = (TableModel) this.table.getModel();
      model.setData(list);
      for (int row = 0; row < model.getRowCount(); row++)
      {
        Component comp = table.getCellRenderer(row, 0).getTableCellRendererComponent(table, model.getValueAt(row, 0), false, false, 0, 0);
        this.table.setRowHeight(Math.max((int) (comp.getPreferredSize().height * 1.1), minButtonHeight));
      }
      fireActionPerformed();
    }
  }

  /**
   * Only the two arrow buttons are handled here; buttons added with add(Button) need their own
   * listeners.
   */
  public void actionPerformed(ActionEvent evt)
  {
    Object obj = evt.getSource();
    if (obj instanceof Button)
    {
      if (obj == this.upBtn)
      {
        this.table.scrollUp(this.view.getViewport());
      }
      else if (obj == this.downBtn)
      {
        this.table.scrollDown(this.view.getViewport());
      }
    }
  }

  public void addActionListener(ActionListener listener)
  {
    this.listeners.addElement(listener);
  }

  public void removeActionListener(ActionListener listener)
  {
    this.listeners.remove(listener);
  }

  public void removeAllActionListener()
  {
    this.listeners.clear();
  }

  protected void fireActionPerformed(ActionEvent event)
  {
    Enumeration l = this.listeners.elements();
    while (l.hasMoreElements())
    {
      ActionListener listener = (ActionListener) l.nextElement();
      listener.actionPerformed(event);
    }
  }

  /**
   * Wraps a mouse release so listeners receive an ActionEvent but can still read the point and
   * modifiers through getOriginalEvent. The command string is empty, and the timestamp comes from
   * the mouse event.
   */
  protected void fireActionPerformed(MouseEvent e)
  {
    fireActionPerformed(new MouseActionEvent(e, this, ActionEvent.ACTION_FIRST, "", e.getWhen(), e.getModifiers()));
  }

  protected void fireActionPerformed()
  {
    fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, ""));
  }

  /**
   * Maps selected table rows to their source objects in ascending row order and yields an empty
   * vector when nothing is selected.
   */
  public Vector getSelected()
  {
    Vector selected = new Vector();
    TableModel model = (TableModel) this.table.getModel();
    int[] selectedRows = this.table.getSelectedRows();
    for (int i = 0; i < selectedRows.length; i++)
      selected.addElement(model.getSourceAt(selectedRows[i]));
    return selected;
  }

  public int getRowCount()
  {
    return ((TableModel) this.table.getModel()).getRowCount();
  }

  public Object getSourceAt(int rowIndex)
  {
    return ((TableModel) this.table.getModel()).getSourceAt(rowIndex);
  }

  public void setColumnName(String columnName)
  {
    this.columnName = columnName;
    if (this.table != null)
    {
      TableModel model = (TableModel) this.table.getModel();
      model.fireTableStructureChanged();
    }
  }

  /**
   * Matching uses equals through indexOf, and the first match wins. An object not in the list
   * leaves both the selection and the listeners untouched.
   */
  public void setSelected(Object obj)
  {
    TableModel model = (TableModel) this.table.getModel();
    int index = model.indexOf(obj);
    if (index != -1)
    {
      this.table.clearSelection();
      this.table.addRowSelectionInterval(index, index);
      this.mouseAdapter.selectedRows.clear();
      this.mouseAdapter.selectedRows.add(index);
      fireActionPerformed();
    }
  }

  /**
   * The selection is cleared even when index is too large, but listeners are told only when a row
   * gets selected. A negative index makes addRowSelectionInterval throw IllegalArgumentException.
   */
  public void setSelected(int index)
  {
    this.table.clearSelection();
    if (index < this.table.getRowCount())
    {
      this.table.clearSelection();
      this.table.addRowSelectionInterval(index, index);
      this.mouseAdapter.selectedRows.clear();
      this.mouseAdapter.selectedRows.add(index);
      fireActionPerformed();
    }
  }

  /**
   * Adds to the current selection; in single-selection mode the table replaces the selection
   * instead.
   */
  public void addSelected(Object obj)
  {
    TableModel model = (TableModel) this.table.getModel();
    int index = model.indexOf(obj);
    if (index != -1)
    {
      this.table.addRowSelectionInterval(index, index);
      this.mouseAdapter.selectedRows.add(index);
      fireActionPerformed();
    }
  }

  public void addSelected(int index)
  {
    if (index < this.table.getRowCount())
    {
      this.table.addRowSelectionInterval(index, index);
      this.mouseAdapter.selectedRows.add(index);
      fireActionPerformed();
    }
  }

  /**
   * Compares with equals against the selected source objects, so an equal but distinct object
   * counts as selected.
   */
  public boolean isSelected(Object source)
  {
    return (getSelected().contains(source));
  }

  public void clearSelection()
  {
    this.table.clearSelection();
    this.mouseAdapter.selectedRows.clear();
    fireActionPerformed();
  }

  /**
   * Listeners are notified whether or not a row was removed. An index outside the list makes the
   * model's Vector.remove throw ArrayIndexOutOfBoundsException.
   */
  public boolean removeRow(int row)
  {
    boolean removed = false;
    if (this.table != null)
    {
      TableModel model = (TableModel) this.table.getModel();
      removed = model.remove(row);
      fireActionPerformed();
    }
    return removed;
  }

  public boolean remove(Object obj)
  {
    boolean removed = false;
    if (this.table != null)
    {
      TableModel model = (TableModel) this.table.getModel();
      removed = model.remove(obj);
      fireActionPerformed();
    }
    return removed;
  }

  class MouseAdapter extends java.awt.event.MouseAdapter
  {
    /**
     * Mirrors rows selected through setSelected, addSelected and clearSelection, kept sorted by
     * index.
     */
    protected TreeSet<Integer> selectedRows = new TreeSet();

    /**
     * Returns the point relative to the top-left corner of the column-0 cell under it: a tap at
     * (15, 130) in a row whose cell starts at (0, 120) gives (15, 10).
     */
    public Point convertPointToCell(Point point)
    {
      Rectangle cellRect = table.getCellRect(table.rowAtPoint(point), 0, true); // column is always zero.
      Point p = new Point(point.x, point.y);
      p.x -= cellRect.x;
      p.y -= cellRect.y;
      return p;
    }

    /**
     * If the row's source is a Displayable that claims the event, it handles the event with
     * cell-relative coordinates and listeners are not told. Any other release goes to the
     * listeners.
     */
    public void mouseReleased(MouseEvent e)
    {
      int row = table.rowAtPoint(e.getPoint());
      JTable table = (JTable) e.getSource();
      TableModel model = (TableModel) table.getModel();
      Object source = model.getSourceAt(row);

      // Convert the point to a point relative to the cell on which it is located.
      Point relativePoint = convertPointToCell(e.getPoint());

      // If the source is displayable and handles the event, handle it.
      if (source != null && source instanceof Displayable && ((Displayable) source).handlesEvent(e, relativePoint))
      {
        ((Displayable) source).handleEvent(e, relativePoint);
      }
      else
      {
        fireActionPerformed(e);
      }
    }
  }

  public class TableModel extends AbstractTableModel
  {
    /**
     * rows holds the source objects in display order. cache maps a row index to that row's
     * prebuilt component and must be renumbered whenever rows shift.
     */
    protected Vector rows = new Vector();
    protected Hashtable cache = new Hashtable();
    protected int columns = 1;

    public TableModel(Iterator list)
    {
      super();
      setData(list);
    }

    public void setData(Iterator list)
    {
      this.rows.clear();
      this.cache.clear();
      while (list.hasNext())
      {
        Object obj = list.next();
        this.rows.addElement(obj);
        // The key is the index the object has just received, size minus one.
        if (cacheDisplayable && obj instanceof Displayable)
          this.cache.put(this.rows.size() - 1, ((Displayable) obj).getComponent());
      }
      fireTableDataChanged();
    }

    public boolean remove(int row)
    {
      // Vector.remove(int) throws ArrayIndexOutOfBoundsException for a bad index before the cache
      // is touched.
      Object obj = rows.remove(row);
      shiftCache(row);
      if (obj != null)
      {
        fireTableDataChanged();
      }
      return (obj != null);
    }

    /**
     * Runs after the row is already gone from rows, so rows.size() equals the old last index and
     * the loop covers every key above row. Example: with rows 0, 1 and 2 cached, removing row 1
     * drops key 1 and moves key 2 to 1.
     */
    private void shiftCache(int row)
    {
      cache.remove(row);
      for (int i = row + 1; i <= rows.size(); i++)
      {
        Object comp = cache.remove(i);
        if (comp != null)
          cache.put(i - 1, comp);
      }
    }

    public boolean remove(Object obj)
    {
      // The index is taken before removal because shiftCache needs the object's old position. If
      // the object is absent, removed is false and the -1 is never used.
      int row = rows.indexOf(obj);
      boolean removed = rows.remove(obj);
      if (removed)
      {
        shiftCache(row);
        fireTableDataChanged();
      }
      return removed;
    }

    public int getColumnCount()
    {
      return this.columns;
    }

    public int getRowCount()
    {
      return this.rows.size();
    }

    public int indexOf(Object obj)
    {
      return this.rows.indexOf(obj);
    }

    public Object getSourceAt(int rowIndex)
    {
      return this.rows.elementAt(rowIndex);
    }

    /**
     * Only column 0 has a value; any other column yields null. Displayable rows give a component,
     * taken from the cache when caching is on and an entry exists, otherwise freshly built.
     * SerializableAdapter rows give their name, and all others give their toString text.
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
      Object row = this.rows.elementAt(rowIndex);
      Object obj = null;
      switch (columnIndex)
      {
      case 0:
        if (row instanceof Displayable)
        {
          if (cacheDisplayable)
            obj = cache.get(rowIndex);
          if (obj == null)
            obj = ((Displayable) row).getComponent();
        }
        else if (row instanceof SerializableAdapter)
        {
          obj = ((SerializableAdapter) row).getName();
        }
        else
        {
          obj = row.toString();
        }
        break;
      }
      return obj;
    }

    /**
     * Every column shows the enclosing control's columnName, which is why setColumnName fires a
     * structure-changed event.
     */
    public String getColumnName(int columnIndex)
    {
      return columnName;
    }
  }

  public class Renderer extends DefaultTableCellRenderer
  {
    protected int alignment = LEFT;

    public Renderer(int alignment)
    {
      this.alignment = alignment;
    }

    /**
     * Component values, such as Displayable rows, are returned as they are after their background
     * is set to the selection or table colour. Other values go through the default label
     * rendering. The border and icon calls act on this renderer itself, and clearing the icon
     * keeps an icon from an earlier cell from being reused.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      Component comp;

      if (value instanceof Component)
        comp = (Component) value;
      else
        comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

      setBorder(noFocusBorder);
      if (comp instanceof JLabel)
        ((JLabel) comp).setHorizontalAlignment(alignment);

      if (isSelected)
      {
        comp.setBackground(table.getSelectionBackground());
      }
      else
      {
        comp.setBackground(table.getBackground());
      }

      if (value instanceof Icon)
        setIcon((Icon) value);
      else
        setIcon(null);

      return comp;
    }
  }

  /**
   * Forwards to the table's processKeyBinding.
   */
  public void processKeyBinding(boolean enable)
  {
    table.processKeyBinding(enable);
  }

  /**
   * Lets listeners reach the tap behind an event raised by a mouse release; events from data or
   * selection changes are plain ActionEvents.
   */
  public class MouseActionEvent extends ActionEvent
  {
    private final MouseEvent originalEvent;

    public MouseActionEvent(MouseEvent originalEvent, Object source, int id, String command)
    {
      super(source, id, command);
      this.originalEvent = originalEvent;
    }

    public MouseActionEvent(MouseEvent originalEvent, Object source, int id, String command, int modifiers)
    {
      super(source, id, command, modifiers);
      this.originalEvent = originalEvent;
    }

    public MouseActionEvent(MouseEvent originalEvent, Object source, int id, String command, long when, int modifiers)
    {
      super(source, id, command, when, modifiers);
      this.originalEvent = originalEvent;
    }

    public MouseEvent getOriginalEvent()
    {
      return this.originalEvent;
    }
  }
}
