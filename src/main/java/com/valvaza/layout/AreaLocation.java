/*
 * Models one placed area on a layout board: a position plus a shape, seat count, colours, a short
 * name and transient display text, serialized through the Jackson property accessors. Persistent
 * setters raise the inherited updated flag, while the "current" fill colour and short name, info
 * texts and image are display-only overrides that leave it alone. The editing cycle runs as
 * follows: drawGraphic paints the shape and, when selected, rebuilds the eight resize handles.
 * getCursorType hit-tests a point against those handles or the shape, pressed records the chosen
 * cursor and start point, dragged builds a dashed preview, and released writes the new bounds back
 * into x, y and the shape.
 */
package com.valvaza.layout;

import com.d2asystems.db.SerializableAdapter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * XmlAccessType.NONE binds no field or property to XML unless it is annotated, and NON_NULL makes
 * Jackson leave out null-valued properties.
 */
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AreaLocation extends SerializableAdapter {
    /**
     * Top-left board position. Shape geometry is kept relative to it, so drawing and hit tests
     * shift by x and y.
     */
    protected int x;
    protected int y;
    protected int seats = 0;
    /**
     * Null means unset; getRGBTextColor then returns 0, which new Color(0) paints as opaque black.
     */
    protected Integer RGBTextColor = null;
    protected String shortName;

    /**
     * Holds the size, geometry and stroke and fill colours. Many methods treat null as an empty
     * area of size 0.
     */
    protected AreaShape areaShape = null;
    protected Point referencePoint;             // save start point when mouse is pressed. Used to drag object
    /**
     * Preview of the bounds during a drag or resize, drawn dashed over the board and dropped on
     * release.
     */
    protected AreaShape draggingShape;
    /**
     * Handle chosen at press time; it selects the branch in calculateDragged.
     */
    protected int cursorType;
    protected boolean selected;
    /**
     * While false, drawGraphic skips the filled shape and handles but still draws any drag
     * preview.
     */
    protected boolean released = true;
    /**
     * Overrides the shape's stored fill colour for display only and does not mark the location
     * updated.
     */
    protected Integer currentRGBFillColor = null;
    protected String currentShortName = null;
    protected String info = null;
    protected String addlInfo = null;
    protected transient Image image = null;

    /**
     * Handle squares in board coordinates, null until calculateSelection first runs with a shape
     * present.
     */
    private Rectangle north;
    private Rectangle northEast;
    private Rectangle northWest;
    private Rectangle south;
    private Rectangle southEast;
    private Rectangle southWest;
    private Rectangle east;
    private Rectangle west;
    private Rectangle center;

    /**
     * A 5-unit on, 5-unit off dash pattern used for the drag preview outline.
     */
    private static final float dash1[] = { 5.0f };
    private static final BasicStroke dashed = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dash1, 0.0f);


    public AreaLocation() {
    }


    public AreaLocation(long id) {
        this.id = id;
    }


    public AreaLocation(String name, int x, int y) {
        this.name = name;
        this.x = x;
        this.y = y;
    }


    public AreaLocation(String name, AreaShape aShape, int x, int y) {
        this.name = name;
        this.areaShape = aShape;
        this.x = x;
        this.y = y;
    }


    @JsonProperty
    public void setId(long id) {
        // An id of -1 leaves the current id in place, so incoming data carrying -1 does not
        // overwrite an assigned id.
        if (id != -1) {
            this.id = id;
        }
    }


    @JsonProperty
    public void setAreaShape(AreaShape aShape) {
        this.areaShape = aShape;
        updated = true;
    }


    @JsonProperty
    public AreaShape getAreaShape() {
        return areaShape;
    }


    @JsonProperty
    public void setX(int x) {
        this.x = x;
        updated = true;
    }


    @JsonProperty
    public int getX() {
        return x;
    }


    @JsonProperty
    public void setY(int y) {
        this.y = y;
        updated = true;
    }


    @JsonProperty
    public int getY() {
        return y;
    }


    /**
     * Size comes from the shape, so a location without one reports 0 by 0.
     */
    @JsonIgnore
    public int getWidth() {
        return (areaShape == null) ? 0 : areaShape.getWidth();
    }


    @JsonIgnore
    public int getHeight() {
        return (areaShape == null) ? 0 : areaShape.getHeight();
    }


    @JsonIgnore
    public Point getLocation() {
        return new Point(x, y);
    }


    @JsonProperty
    public void setSeats(int seats) {
        this.seats = seats;
        updated = true;
    }


    @JsonProperty
    public int getSeats() {
        return seats;
    }


    @JsonIgnore
    public void setSelected(boolean selected) {
        this.selected = selected;
        updated = true;
    }


    @JsonIgnore
    public boolean isSelected() {
        return selected;
    }


    @JsonIgnore
    public Shape getShape() {
        return (areaShape == null) ? null : areaShape.getShape();
    }


    @JsonIgnore
    public Rectangle getBounds() {
        // Shape bounds are local, so x and y are added. For example, shape bounds (0,0,80,40) at
        // x=10, y=20 give (10,20,80,40), and with no shape the result is (x,y,0,0).
        Rectangle rect = (areaShape == null) ? new Rectangle() : areaShape.getShape().getBounds();
        rect.x += x;
        rect.y += y;
        return rect;
    }


    /**
     * Identity comparison, so two locations with equal data are still distinct.
     */
    public boolean equals(Object o) {
        return (this == o);
    }


    /**
     * The copy takes name, position, a cloned shape, seats, text colour, short name and released
     * state. Id, selection, display overrides, info texts and image are not carried over. A null
     * text colour becomes an explicit 0 through getRGBTextColor.
     */
    public Object clone() {
    	AreaLocation clone = new AreaLocation(name, x, y);
        
        if (areaShape != null) {
            clone.setAreaShape((AreaShape) areaShape.clone());
        }
        
        clone.setSeats(seats);
        clone.setRGBTextColor(getRGBTextColor());
        clone.setName(name);
        clone.setShortName(shortName);
        clone.released = released;
        
        return clone;
    }


    /* Methods pertaining to graphical board */


    public void drawGraphic(Graphics2D g) {
        // Nothing of the shape is drawn without a shape or while a press is in progress (released
        // false).
        if (areaShape != null && released) {
            Shape shape = getShape();
            
            // now position object and fill it with the current fill color
            AffineTransform origTransform = g.getTransform();
            // translate adds to the existing transform, so any scale or offset already on g still
            // applies while the shape is filled. The original transform is
            // restored before the handles are drawn.
            g.translate(x, y);
            // Uses the display override if set, otherwise the shape's stored fill.
            g.setColor(new Color(getCurrentRGBFillColor()));
            g.fill(shape);

            // draw outer stroke
            g.setColor(new Color(getRGBStrokeColor()));
            g.draw(shape);

            // reset position of graphic to original
            g.setTransform(origTransform);

            // Handles are rebuilt on each selected paint so they follow the current x, y and size.
            // getCursorType relies on these rectangles being current.
            if (isSelected()) {
                calculateSelection();
                g.setColor(Color.black);
                g.fill(north);
                g.fill(northEast);
                g.fill(northWest);
                g.fill(south);
                g.fill(southEast);
                g.fill(southWest);
                g.fill(east);
                g.fill(west);
            }
        }

        // A solid white pass under the black dashed pass keeps the outline visible on both dark
        // and light fills. The original stroke is restored afterwards.
        if (draggingShape != null) {
            Stroke stroke = g.getStroke();
            g.setColor(Color.white);
            g.draw(draggingShape.getShape());
            g.setColor(Color.black);
            g.setStroke(dashed);
            g.draw(draggingShape.getShape());
            g.setStroke(stroke);
        }
    }


    public void drawText(Graphics2D g) {
        // A non-empty addlInfo is appended after a space. For example, short name "T4" and
        // addlInfo "x" give "T4 x", and a null short name leaves just " x".
        String addlText = ((addlInfo == null) || (addlInfo.length() == 0)) ?
                          "" : " " + addlInfo;
        String text = (getCurrentShortName() == null) ? addlText : getCurrentShortName() + addlText;

        if (((text != null) && (text.length() > 0)) ||
            ((info != null) && (info.length() > 0))){
            FontMetrics metrics = g.getFontMetrics();
            int textWidth = (text == null) ? 0 : metrics.stringWidth(text);
            int infoWidth = (info == null) ? 0 : metrics.stringWidth(info);
            int height = metrics.getHeight();
            int descent = metrics.getDescent();

            // text color switch to black if fill is yellow and text is white
            if ((getCurrentRGBFillColor() == Color.YELLOW.getRGB()) &&
                (getRGBTextColor() == Color.WHITE.getRGB())) {
                g.setColor(Color.BLACK);
            }
            else {
                g.setColor(new Color(getRGBTextColor()));
            }

            // With two lines, the name's baseline sits just above the shape's vertical centre and
            // info sits one line height lower. Each line is centred horizontally on its own width.
            if (((text != null) && (text.length() > 0)) &&
                ((info != null) && (info.length() > 0))){
                g.drawString(text, x + getWidth()/2 - textWidth/2,
                             y + getHeight()/2 - descent);
                g.drawString(info, x + getWidth()/2 - infoWidth/2,
                             y + getHeight()/2 + height - descent);
            }
            else if ((text != null) && (text.length() > 0)) {
                // A single line is centred vertically by placing its baseline half a line height
                // below centre, less the descent.
                g.drawString(text, x + getWidth()/2 - textWidth/2,
                             y + getHeight()/2 + (height/2) - descent);
            }
            else if ((info != null) && (info.length() > 0)) {
                g.drawString(info, x + getWidth()/2 - infoWidth/2,
                             y + getHeight()/2 + (height/2) - descent);
            }
        }

        // The image is drawn against the shape's right edge, aligned with its top.
        if (image != null) {
            g.drawImage(image, x + getWidth(), y, null);
        }
    }


    /**
     * Handles are checked before the shape so a corner wins over a move on overlap. An unselected
     * location always returns DEFAULT_CURSOR, and handles that have not been computed yet are
     * skipped.
     */
    public int getCursorType(Point p) {
        int cursorType = Cursor.DEFAULT_CURSOR;
        if (isSelected()) {
            if (north != null && north.contains(p)) {
                cursorType = Cursor.N_RESIZE_CURSOR;
            }
            else if (northEast != null && northEast.contains(p)) {
                cursorType = Cursor.NE_RESIZE_CURSOR;
            }
            else if (northWest != null && northWest.contains(p)) {
                cursorType = Cursor.NW_RESIZE_CURSOR;
            }
            else if (south != null && south.contains(p)) {
                cursorType = Cursor.S_RESIZE_CURSOR;
            }
            else if (southEast != null && southEast.contains(p)) {
                cursorType = Cursor.SE_RESIZE_CURSOR;
            }
            else if (southWest != null && southWest.contains(p)) {
                cursorType = Cursor.SW_RESIZE_CURSOR;
            }
            else if (east != null && east.contains(p)) {
                cursorType = Cursor.E_RESIZE_CURSOR;
            }
            else if (west != null && west.contains(p)) {
                cursorType = Cursor.W_RESIZE_CURSOR;
            }
            else if (getShape() != null && getShape().contains(p.getX() - x, p.getY() - y)) {
                cursorType = Cursor.MOVE_CURSOR;
            }
        }
        return cursorType;
    }


    /**
     * Clears only the press state; any drag preview stays until dragged or released replaces it.
     */
    public void clearCursor() {
        cursorType = Cursor.DEFAULT_CURSOR;
        referencePoint = null;
    }


    /**
     * Must be called before dragged or released, since calculateDragged needs referencePoint and
     * returns null without it.
     */
    public void pressed(int cursorType, Point p) {
        this.cursorType = cursorType;
        referencePoint = p;
    }


    /**
     * Each handle is a 5 by 5 square centred on a corner or edge midpoint. For example, x=10,
     * y=20, w=100 gives north at (58,18,5,5).
     */
    private void calculateSelection() {
        if (isSelected() && (areaShape != null)) {
            int w = areaShape.getWidth();
            int h = areaShape.getHeight();
            north = new Rectangle(x + w/2 - 2, y - 2, 5, 5);
            northEast = new Rectangle(x + w - 2, y - 2, 5, 5);
            northWest = new Rectangle(x - 2, y - 2, 5, 5);
            south = new Rectangle(x + w/2 - 2, y + h - 2, 5, 5);
            southEast = new Rectangle(x + w - 2, y + h - 2, 5, 5);
            southWest = new Rectangle(x - 2, y + h - 2, 5, 5);
            east = new Rectangle(x + w - 2, y + h/2 - 2, 5, 5);
            west = new Rectangle(x - 2, y + h/2 - 2, 5, 5);
            center = new Rectangle(x + w/2 - 2, y + h/2 - 2, 5, 5);
        }
    }


    /**
     * Applies the mouse offset from referencePoint to the edges named by cursorType. Edges on the
     * opposite side stay fixed, and MOVE shifts the position without resizing. It returns null
     * unless the location is selected, has a shape and both points are present. Any other cursor
     * type yields an all-zero rectangle.
     */
    private Rectangle calculateDragged(Point p) {
        Rectangle rect = null;
        int mX = 0;
        int mY = 0;
        int mW = 0;
        int mH = 0;

        if (isSelected() && (areaShape != null) &&
            (referencePoint != null) && (p != null)) {

            if (cursorType == Cursor.N_RESIZE_CURSOR) {
                mX = x;
                mY = y + (p.y - referencePoint.y);
                mW = getWidth();
                mH = getHeight() - (p.y - referencePoint.y);
            }
            if (cursorType == Cursor.S_RESIZE_CURSOR) {
                mX = x;
                mY = y;
                mW = getWidth();
                mH = getHeight() + (p.y - referencePoint.y);
            }
            else if (cursorType == Cursor.SE_RESIZE_CURSOR) {
                mX = x;
                mY = y;
                mW = getWidth() + (p.x - referencePoint.x);
                mH = getHeight() + (p.y - referencePoint.y);
            }
            else if (cursorType == Cursor.SW_RESIZE_CURSOR) {
                mX = x + (p.x - referencePoint.x);
                mY = y;
                mW = getWidth() - (p.x - referencePoint.x);
                mH = getHeight() + (p.y - referencePoint.y);
            }
            else if (cursorType == Cursor.NE_RESIZE_CURSOR) {
                mX = x;
                mY = y + (p.y - referencePoint.y);
                mW = getWidth() + (p.x - referencePoint.x);
                mH = getHeight() - (p.y - referencePoint.y);
            }
            else if (cursorType == Cursor.NW_RESIZE_CURSOR) {
                mX = x + (p.x - referencePoint.x);
                mY = y + (p.y - referencePoint.y);
                mW = getWidth() - (p.x - referencePoint.x);
                mH = getHeight() - (p.y - referencePoint.y);
            }
            else if (cursorType == Cursor.E_RESIZE_CURSOR) {
                mX = x;
                mY = y;
                mW = getWidth() + (p.x - referencePoint.x);
                mH = getHeight();
            }
            else if (cursorType == Cursor.W_RESIZE_CURSOR) {
                mX = x + (p.x - referencePoint.x);
                mY = y;
                mW = getWidth() - (p.x - referencePoint.x);
                mH = getHeight();
            }
            else if (cursorType == Cursor.MOVE_CURSOR) {
                mX = x + (p.x - referencePoint.x);
                mY = y + (p.y - referencePoint.y);
                mW = getWidth();
                mH = getHeight();
            }

            // A drag past the opposite edge flips the rectangle rather than leaving a negative
            // size. For example, x=10, w=100 with a W drag of +150 gives mX=160, mW=-50, which
            // becomes mX=110, mW=50.
            if (mW < 0) {
                mX += mW;
                mW = -mW;
            }
            if (mH < 0) {
                mY += mH;
                mH = -mH;
            }
            rect = new Rectangle(mX, mY, mW, mH);
        }
        else {
            rect = null;
        }

        return rect;
    }


    /**
     * The preview keeps the shape's type but takes the computed bounds in board coordinates.
     */
    public void dragged(Point p) {
        Rectangle rect = calculateDragged(p);
        if (rect == null) {
            draggingShape = null;
        }
        else {
            draggingShape = new AreaShape(areaShape.getType(), rect.x, rect.y,
                                          rect.width, rect.height);
        }
    }


    /**
     * The final point goes through the same computation as the preview, so the committed bounds
     * match the last preview for that point.
     */
    public void released(Point p) {
        if (isSelected()) {
            Rectangle rect = calculateDragged(p);
            // The DEFAULT_CURSOR check stops a plain click from applying the all-zero rectangle
            // that calculateDragged returns for unhandled cursor types.
            if (rect != null && cursorType != Cursor.DEFAULT_CURSOR) {
                setX(rect.x);
                setY(rect.y);
                areaShape.setWidth(rect.width);
                areaShape.setHeight(rect.height);
            }
            calculateSelection();
        }
        // Runs whether or not the location is selected, so the shape is painted again and any
        // preview is cleared.
        released = true;
        draggingShape = null;
    }


    /**
     * Stroke and fill colours live on the shape; with no shape these setters do nothing and the
     * getters return 0.
     */
    @JsonIgnore
    public void setRGBStrokeColor(int RGBStrokeColor) {
        if (areaShape != null) {
            areaShape.setRGBStrokeColor(RGBStrokeColor);
        }
    }

    @JsonIgnore
    public void setRGBStrokeColor(Integer RGBStrokeColor) {
        if (areaShape != null) {
            areaShape.setRGBStrokeColor(RGBStrokeColor);
        }
    }


    @JsonIgnore
    public int getRGBStrokeColor() {
        return (areaShape == null) ? 0 : areaShape.getRGBStrokeColor();
    }


    @JsonIgnore
    public void setRGBFillColor(int RGBFillColor) {
        if (areaShape != null) {
            areaShape.setRGBFillColor(RGBFillColor);
        }
    }


    @JsonIgnore
    public void setRGBFillColor(Integer RGBFillColor) {
        if (areaShape != null) {
            areaShape.setRGBFillColor(RGBFillColor);
        }
    }


    @JsonIgnore
    public int getRGBFillColor() {
        return (areaShape == null) ? 0 : areaShape.getRGBFillColor();
    }


    /**
     * Display-only override; pass a null Integer to fall back to the shape's fill colour.
     */
    @JsonIgnore
    public void setCurrentRGBFillColor(int RGBFillColor) {
        this.currentRGBFillColor = new Integer(RGBFillColor);
    }


    @JsonIgnore
    public void setCurrentRGBFillColor(Integer RGBFillColor) {
        this.currentRGBFillColor = RGBFillColor;
    }


    @JsonIgnore
    public int getCurrentRGBFillColor() {
        return (currentRGBFillColor == null) ? getRGBFillColor() : currentRGBFillColor.intValue();
    }


    @JsonIgnore
    public void setRGBTextColor(int RGBTextColor) {
        this.RGBTextColor = new Integer(RGBTextColor);
        updated = true;
    }


    @JsonIgnore
    public void setRGBTextColor(Integer RGBTextColor) {
        this.RGBTextColor = RGBTextColor;
        updated = true;
    }


    @JsonIgnore
    public int getRGBTextColor() {
        return (RGBTextColor == null) ? 0 : RGBTextColor.intValue();
    }


    @JsonProperty
    public void setShortName(String shortName) {
        this.shortName = shortName;
        updated = true;
    }


    @JsonProperty
    public String getShortName() {
        return shortName;
    }


    @JsonIgnore
    public void setCurrentShortName(String shortName) {
        this.currentShortName = shortName;
    }


    /**
     * The display override wins when set; otherwise the persistent short name is used.
     */
    @JsonIgnore
    public String getCurrentShortName() {
        return (currentShortName == null) ? shortName : currentShortName;
    }


    @JsonIgnore
    public void setInfo(String info) {
        this.info = info;
    }


    @JsonIgnore
    public String getInfo() {
        return info;
    }


    @JsonIgnore
    public void setAddlInfo(String addlInfo) {
        this.addlInfo = addlInfo;
    }


    @JsonIgnore
    public String getAddlInfo()  {
        return addlInfo;
    }


    @JsonIgnore
    public void setImage(Image image) {
        this.image = image;
    }


    @JsonIgnore
    public Image getImage() {
        return image;
    }


    /**
     * drawGraphic hides the filled shape and handles while this is false, until released sets it
     * back to true.
     */
    @JsonIgnore
    public void setReleased(boolean released) {
        this.released = released;
    }

}
