package com.valvaza.touchscreen;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * Touchscreen Table.
 *
 *
 */
public class Table extends JTable
{
    /** Process Key Binding <code>true</code>, else <code>false</code> */
    protected boolean processKeyBinding = true;
    /** Multi Selection enabled. */
    protected boolean multiSelect = false;
    /** Multi Select Columns. */
    protected ArrayList<Integer> multiSelectColumns = new ArrayList<Integer>();


    /**
     * Creates new Table with defaults.
     */
    public Table()
    {
        super();
    }


    /**
     * Creates new Table with given model.
     *
     * @param data          Table data model.
     */
    public Table(TableModel data)
    {
        super(data);
    }


    /**
     * Add column index to Multi Select Columns list.
     *
     * @param index         Column Index to add.
     */
    public void addMultiSelectColumn(int index)
    {
        // Duplicates are ignored, so each column appears once.
        if (!multiSelectColumns.contains(index))
            multiSelectColumns.add(index);
    }


    /**
     * Remove column index from the Multi Select Columns.
     *
     * @param index         Column Index to remove.
     * @return              Column index removed.
     */
    public int removeMultiSelectColumn(int index)
    {
        // Boxing the argument makes this List.remove by value, not by position, so the entry
        // holding that column index is removed and the column index is returned.
        multiSelectColumns.remove(Integer.valueOf(index));
        return(index);
    }


    /**
     * Scrolls to rect to visible.
     *
     * @param rect          Rect to use visible.
     * @param up            Scroll Up <code>true</code>, else <code>false</code>
     */
    private void scrollToVisible(Rectangle rect, boolean up)
    {
        // Get row cell for point.
        int row = rowAtPoint(new Point(rect.x, rect.y));

        // Get bounds of cell 0 (first one).
        Rectangle cellRect = getCellRect(row == -1 ? getRowCount()-1 : row, 0, true);

        // If the top of the cell is above viewing area of list, then we want to scroll down one more cell.
        if (up == true && cellRect.y < rect.y)
            row++;

        // Now get bounds of cell 0 (first one).
        cellRect = getCellRect(row == -1 ? getRowCount()-1 : row, 0, true);
        // The target keeps the row's position but takes the size of the passed rect, so a full
        // page starting at that row is brought into view.
        cellRect.height = rect.height;
        cellRect.width = rect.width;

        scrollRectToVisible(cellRect);
    }


    /**
     * Scrolls so that row of selection is visible.
     *
     * @param up            Scroll Up <code>true</code>, else <code>false</code>
     */
    public void scrollToSelection(boolean up)
    {
        // scrollToVisible maps a point below the last row (-1 from rowAtPoint) to the last row.
        Rectangle cellRect = getCellRect(getSelectedRow(), 0, true);
        scrollToVisible(cellRect, up);
    }


    /**
     * Scrolls Up based on Viewport (JScrollPane) info.
     *
     * @param viewPort      JScrollPane viewport.
     */
    public void scrollUp(JViewport viewPort)
    {
        // Get location of scrollpanes visible rect in terms of list.
        Rectangle cellRect = viewPort.getViewRect();
        // Move this information up one page.
        cellRect.y -= cellRect.height;
        // Don't go off first item in table.
        if (cellRect.y < 0)
            cellRect.y = 0;
        // Have that data visible.
        scrollToVisible(cellRect, true);
    }


    /**
     * Scrolls Down based on Viewport (JScrollPane) info.
     *
     * @param viewPort      JScrollPane viewport.
     */
    public void scrollDown(JViewport viewPort)
    {
        // Get location of scrollpanes visible rect in terms of list.
        Rectangle cellRect = viewPort.getViewRect();

        // Move this information down one page.
        cellRect.y += cellRect.height;
        // Have that data visible.
        scrollToVisible(cellRect, false);
    }


    /**
     * Process Key Binding - check to see if Key Bindings need to be processed.
     */
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
    {
        // When disabled, no key binding runs and the key is reported as not consumed.
        return(processKeyBinding == true ? super.processKeyBinding(ks, e, condition, pressed) : false);
    }


    /**
     * ProcessKeyBinding this table.
     *
     * @param value         Process Key Binding <code>true</code>, else <code>false</code>
     */
    public void processKeyBinding(boolean value)
    {
        processKeyBinding = value;
    }


    /**
     * Process Key Event.
     *
     * @param e
     */
    @Override
    protected void processKeyEvent(KeyEvent e)
    {
        // The key code is changed in place before JTable handles it, so 7 and 9 move the selection
        // like arrow keys, and later listeners see the converted code.
        convertEvent(e);
        super.processKeyEvent(e);
    }


    /**
     * Convert Event codes: 7 becomes down, 9 becomes up.
     *
     * @param evt
     */
    private void convertEvent(KeyEvent evt)
    {
        switch (evt.getKeyCode())
        {
            case KeyEvent.VK_7:
            {
                evt.setKeyCode(KeyEvent.VK_DOWN);
                break;
            }

            case KeyEvent.VK_9:
            {
                evt.setKeyCode(KeyEvent.VK_UP);
                break;
            }

            default:
            {
                break;
            }
        }
    }


    /**
     * Set Selection Mode of this Table.  Any mode other than single selection enables multi select.
     *
     * @param value         New Selection Mode.
     */
    @Override
    public void setSelectionMode(int value)
    {
        // Keeps multiSelect in step with the mode: only SINGLE_SELECTION turns it off.
        multiSelect = (value != ListSelectionModel.SINGLE_SELECTION);
        super.setSelectionMode(value);
    }


    /**
     * Process Mouse Event - Used for processing Mouse Events.
     *
     * @param e             Mouse Event.
     */
    @Override
    protected void processMouseEvent(MouseEvent e)
    {
        Point p = e.getPoint();

        // Only presses are rewritten. An empty column list means every column toggles rows.
        if (multiSelect && e.getID() == MouseEvent.MOUSE_PRESSED &&
            (multiSelectColumns.isEmpty() || multiSelectColumns.contains(columnAtPoint(p))))
        {
            // Treat the press as a control-click so rows are toggled in and out of the selection.
            e = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), (e.getModifiers() | InputEvent.CTRL_MASK), e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger(), e.getButton());
        }
        // Other events, and presses outside the listed columns, pass through unchanged.
        super.processMouseEvent(e);
    }
}
