/*
 * Turns an AreaLayout into an interactive editor for the AreaLocation shapes of an Area, handling
 * mouse, motion and key events that it registers on itself. A press picks or creates a location,
 * records lastPressed and current, and starts a move or resize through area.pressed. Drags go to
 * area.dragged, and the release goes to area.released, so handlers expect press, drag, release in
 * that order. Selection lives in the Area, while the editor keeps the clipboard, the drawing
 * colours, the shape type and a one-shot select mode. Double clicks open property dialogs, and
 * keys delete, copy, paste or nudge the selection.
 */
package com.valvaza.layout;

import com.d2asystems.util.ResourceBundle;
import com.valvaza.Area;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;

public class AreaLayoutEditor extends AreaLayout implements MouseListener, MouseMotionListener, KeyListener {
    /**
     * Holds clones made at copy time, not the live locations, so later edits to the originals do
     * not change what gets pasted.
     */
    protected Vector clipBoard = new Vector();
    /**
     * Area the clipboard was filled from; paste offsets clones only when pasting back into this
     * same area.
     */
    protected Area clipBoardSrcArea = null;

    /**
     * Point of the latest press; mouseReleased compares it with the release point to tell a
     * Ctrl-drag from a Ctrl-click.
     */
    protected Point lastPressed = null;
    /**
     * Shape code given to new locations when not in select mode.
     */
    protected int shapeType = 2;
    /**
     * One-shot flag: the next press draws a selection rectangle, and mouseReleased turns it off
     * again.
     */
    protected boolean selectMode = false;
    /**
     * Applied to each newly created location, and reset from any location the user picks, so new
     * shapes reuse the colours of the last one picked.
     */
    protected Color strokeColor = Color.black;
    protected Color fillColor = Color.black;

    private ResourceBundle resource = ResourceBundle.getInstance();


    public AreaLayoutEditor() {
        addMouseListener(this);
        addMouseMotionListener(this);
        addKeyListener(this);
    }

    public AreaLayoutEditor(Area area) {
        super(area);

        addMouseListener(this);
        addMouseMotionListener(this);
        addKeyListener(this);
    }

    /**
     * Clears current so it cannot keep pointing at a location that belongs to the previous area.
     */
    public void setArea(Area area) {
        this.area = area;

        this.current = null;
        this.repaint();
    }

    public Area getArea() {
        return this.area;
    }

    //Mouse Event
    public void mouseClicked(MouseEvent itemEvent) {
        // Only double clicks act; the dialog shown depends on whether a location lies under the
        // point. Both dialogs receive the whole area.
        if (itemEvent.getClickCount() == 2) {
            Point p = itemEvent.getPoint();
            AreaLocation location = this.getAreaLocation(p);
            if (location != null) {
                // A throwaway JFrame owns the dialog; both are disposed once setVisible returns,
                // and the repaint then shows any edited properties.
                JFrame owner = new JFrame();
                AreaLocationPropDialog propDialog = new AreaLocationPropDialog(owner, true, area);
                propDialog.setTitle(resource.getString("LOCATION_PROPS"));
                propDialog.setLocationRelativeTo(null); //center on the screen
                propDialog.setVisible(true);
                propDialog.dispose();
                owner.dispose();

                repaint();
            } else {
                JFrame owner = new JFrame();
                AreaPropDialog propDialog = new AreaPropDialog(owner, true, area);
                propDialog.setTitle(resource.getString("AREA_PROPS"));
                propDialog.setLocationRelativeTo(null); //center on the screen
                propDialog.setVisible(true);
                propDialog.dispose();
                owner.dispose();

                repaint();
            }
        }
    }

    public void mouseDragged(MouseEvent itemEvent) {
        // Forwards every drag to the area, which applies whatever move or resize the last
        // mousePressed started.
        this.area.dragged(itemEvent.getPoint());
        this.repaint();
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    public void mouseMoved(MouseEvent itemEvent) {
        updateCursor(itemEvent.getPoint());
    }

    public void mousePressed(MouseEvent itemEvent) {
        Point p = itemEvent.getPoint();
        // Read before current changes; a resize-handle cursor type skips selection and goes
        // straight to the final else branch.
        int cursorType = getCursorType(p);

        this.lastPressed = p;
        this.current = getAreaLocation(p);

        if ((cursorType == Cursor.DEFAULT_CURSOR) || (cursorType == Cursor.MOVE_CURSOR)) {
            if (this.current == null) {
                //add a new one
                this.current = new AreaLocation("", new AreaShape(selectMode ? 2 : shapeType, 0, 0, 0, 0), p.x, p.y);
                this.current.setReleased(false);

                //pass in stroke color, fill color
                this.current.setRGBStrokeColor(this.strokeColor.getRGB());
                this.current.setRGBFillColor(this.fillColor.getRGB());

                // The new location becomes the only selection.
                area.clearSelection();
                this.current.setSelected(true);
                area.add(this.current);

                //start to resize the location
                area.pressed(Cursor.SE_RESIZE_CURSOR, p);
            } else {
                if (this.current.isSelected()) {
                    //if CTRL key pushed
                    if (itemEvent.isControlDown()) {
                        //deselect, do not move
                        this.current.setSelected(false);
                        this.area.clearCursor();
                        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    } else {
                        //already selected
                        this.strokeColor = new Color(this.current.getRGBStrokeColor());
                        this.fillColor = new Color(this.current.getRGBFillColor());

                        //start to move it
                        area.pressed(Cursor.MOVE_CURSOR, p);
                        setCursor(new Cursor(Cursor.MOVE_CURSOR));
                    }

                    repaint();
                } else {
                    //select current one
                    //keep the other selections if CTRL key pushed
                    if (!itemEvent.isControlDown())
                        area.clearSelection();

                    //update stroke/fill color
                    this.strokeColor = new Color(this.current.getRGBStrokeColor());
                    this.fillColor = new Color(this.current.getRGBFillColor());

                    this.current.setSelected(true);
                    area.pressed(Cursor.MOVE_CURSOR, p);
                    setCursor(new Cursor(Cursor.MOVE_CURSOR));

                    repaint();
                }
            }
        } else {
            //re-size current item
            area.pressed(cursorType, p);
        }
    }

    /**
     * Scans from the end of the list so that, where shapes overlap, the last-added location wins.
     * Points are shifted into shape-local coordinates first: a location at (100,50) tested with
     * point (130,70) checks (30,20) against its shape.
     */
    public AreaLocation getAreaLocation(Vector<AreaLocation> locations, Point worldPoint) {
        AreaLocation location = null;

        for (int i = locations.size() - 1; i >= 0; i--) {
            AreaLocation loc = locations.elementAt(i);

            //calculate coordinate inside the shape
            if (loc.getShape().contains(worldPoint.x - loc.getX(), worldPoint.y - loc.getY())) {
                location = loc;
                break;
            }
        }

        return location;
    }

    public void mouseReleased(MouseEvent itemEvent) {
        //if Control pressed and dragged, then duplicate the item
        if (itemEvent.isControlDown() && !this.lastPressed.equals(itemEvent.getPoint()))
            //clone selected items, current should be selected also
            cloneSelection();

        area.released(itemEvent.getPoint());

        // Ends the rubber band: a zero-size rectangle is removed, and its bounds still become the
        // selection area.
        if (selectMode) {
            //if width and height are 0 when release, remove it
            if ((this.current.getWidth() == 0) && (this.current.getHeight() == 0))
                this.area.remove(this.current);

            //judge selected rectangle
            this.area.setSelection(this.current.getBounds());
            selectMode = false;
        }

        updateCursor(itemEvent.getPoint());
        repaint();
    }

    private void updateCursor(Point point) {
        setCursor(new Cursor(getCursorType(point)));
    }

    /**
     * Returns the first non-default cursor type in list order, so earlier locations win here,
     * unlike the last-wins hit test in getAreaLocation.
     */
    private int getCursorType(Point point) {
        Vector<AreaLocation> locations = this.area.getLocationsVector();

        int type = Cursor.DEFAULT_CURSOR;
        for (AreaLocation location: locations) {
            int t = location.getCursorType(point);
            if (t != type)
                return t;
        }

        return type;
    }

    //KeyListener
    public void keyPressed(KeyEvent itemEvent) {
        //delete key
        if (itemEvent.getKeyCode() == KeyEvent.VK_DELETE) {
            //remove selected locations
            Vector<AreaLocation> selection = new Vector<AreaLocation>();
            for (AreaLocation loc: this.area.getSelections())
                selection.addElement(loc);

            if (selection.size() > 0) {
                //position to the previous location
                int pos = this.area.indexOf(selection.elementAt(selection.size() - 1));
                AreaLocation previous = null;
                for (int i = pos - 1; (i >= 0) && (previous == null); i--) {
                    AreaLocation l = area.getLocationAt(i);
                    if (!selection.contains(l))
                        previous = l;
                }

                for (AreaLocation loc: selection)
                    this.area.remove(loc);

                this.current = previous;

                repaint();
            }
        } else if ((itemEvent.getKeyCode() == KeyEvent.VK_COPY) || ((itemEvent.isControlDown()) && (itemEvent.getKeyCode() == KeyEvent.VK_C))) {
            // Either the Copy key or Ctrl+C copies; an empty selection leaves the clipboard and
            // its contents as they were, but the source area is still updated.
            clipBoardSrcArea = area;
            copy(clipBoard);
        } else if ((itemEvent.getKeyCode() == KeyEvent.VK_PASTE) || ((itemEvent.isControlDown()) && (itemEvent.getKeyCode() == KeyEvent.VK_V))) {
            // Pasted clones get the +10 offset only when the source area equals the current one.
            paste(clipBoard, true, (clipBoardSrcArea != null) && clipBoardSrcArea.equals(area));
        } else if (itemEvent.getKeyCode() == KeyEvent.VK_LEFT) {
            // Each arrow key fakes a move whose press and release points differ by one pixel in
            // the key's direction. Left presses at (1,0) and releases at (0,0), giving -1 in x;
            // nothing happens when the selection is empty.
            if (area.getSelections().iterator().hasNext()) {
                area.pressed(Cursor.MOVE_CURSOR, new Point(1, 0));
                area.released(new Point(0, 0));
                repaint();
            }
        } else if (itemEvent.getKeyCode() == KeyEvent.VK_RIGHT) {
            if (area.getSelections().iterator().hasNext()) {
                area.pressed(Cursor.MOVE_CURSOR, new Point(0, 0));
                area.released(new Point(1, 0));
                repaint();
            }
        } else if (itemEvent.getKeyCode() == KeyEvent.VK_UP) {
            if (area.getSelections().iterator().hasNext()) {
                area.pressed(Cursor.MOVE_CURSOR, new Point(0, 1));
                area.released(new Point(0, 0));
                repaint();
            }
        } else if (itemEvent.getKeyCode() == KeyEvent.VK_DOWN) {
            if (area.getSelections().iterator().hasNext()) {
                area.pressed(Cursor.MOVE_CURSOR, new Point(0, 0));
                area.released(new Point(0, 1));
                repaint();
            }
        }
    }

    public void keyReleased(KeyEvent itemEvent) {
    }

    public void keyTyped(KeyEvent itemEvent) {
    }

    protected void cloneSelection() {
        Vector<AreaLocation> selection = new Vector<AreaLocation>();
        for (AreaLocation loc: this.area.getSelections())
            selection.addElement(loc);

        if (selection.size() > 0) {
            for (AreaLocation loc: selection) {
                // Each clone is inserted at the original's index in the area's list, so its
                // stacking order is the original's.
                AreaLocation clone = (AreaLocation) loc.clone();
                this.area.add(clone);
                this.area.moveTo(clone, this.area.indexOf(loc));
            }
        }
    }

    protected void copy(Vector storage) {
        Vector<AreaLocation> selection = new Vector<AreaLocation>();
        for (AreaLocation loc: this.area.getSelections())
            selection.addElement(loc);

        if (selection.size() > 0) {
            // Cleared only once something is selected, so an empty copy keeps the previous
            // contents.
            storage.clear();
            for (AreaLocation loc: selection)
                storage.addElement(loc.clone());
        }
    }

    protected void paste(Vector storage, boolean select, boolean changeXY) {
        if (storage != null) {
            if (storage.size() > 0) {
                if (select)
                    this.area.clearSelection();

                Enumeration e = (Enumeration) storage.elements();
                while (e.hasMoreElements()) {
                    AreaLocation l = (AreaLocation) e.nextElement();
                    // Cloned again on each paste, so repeated pastes add independent locations and
                    // the clipboard stays unchanged.
                    AreaLocation clone = (AreaLocation) l.clone();

                    if (changeXY) {
                        // Shifts each clone by 10 pixels and wraps a coordinate to 0 once it
                        // passes the component's size. For example, x=795 on an 800-wide view
                        // becomes 805, which is over 800, so x resets to 0.
                        clone.setX(clone.getX() + 10);
                        clone.setY(clone.getY() + 10);

                        if (clone.getX() > this.getSize().width)
                            clone.setX(0);
                        if (clone.getY() > this.getSize().height)
                            clone.setY(0);
                    }

                    this.area.add(clone);
                    // With select true, only the pasted clones end up selected, because the
                    // existing selection was cleared above.
                    clone.setSelected(select);
                }

                repaint();
            }
        }
    }

    public void setShapeType(int type) {
        this.shapeType = type;
    }

    public int getShapeType() {
        return this.shapeType;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public boolean isSelectMode() {
        return this.selectMode;
    }

    public void setStrokeColor(Color strokeColor) {
        this.strokeColor = strokeColor;
    }

    public Color getStrokeColor() {
        return this.strokeColor;
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    public Color getFillColor() {
        return this.fillColor;
    }

    //Test
    public static void main(java.lang.String[] pArgs) {
        // Test harness: shows a plain AreaLayout on an empty Area inside an Applet in an 800x600
        // frame, and exits the JVM when the window closes.
        AreaLayout areaLayout = new AreaLayout(new Area());

        Frame f = new Frame("AreaLayout");
        f.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        Applet applet = new Applet();
        f.add("Center", applet);

        applet.setLayout(new BorderLayout());
        applet.add(areaLayout);

        f.pack();

        f.setSize(new Dimension(800, 600));
        f.show();
    }
}
