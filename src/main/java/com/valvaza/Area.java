/*
 * Holds an ordered list of layout locations and an optional background colour, and tracks which
 * locations were added or removed since the last write. The add, remove and removeAllLocations
 * methods keep the live list and the two pending lists consistent and set the inherited updated
 * flag. A written event from this object empties the pending lists. Press, drag and release input
 * is passed to every location, and release drops any location left with zero width and height. A
 * deleted event either soft-disables the area with the event's date or resets it as unsaved.
 */
package com.valvaza;

import com.d2asystems.util.EventObject;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.valvaza.layout.AreaLocation;

import java.awt.Point;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@JsonInclude(JsonInclude.Include.NON_NULL)
@XmlAccessorType(XmlAccessType.NONE)
public class Area extends com.d2asystems.db.SerializableAdapter {

    /**
     * Order matters here, because indexOf, getLocationAt and moveTo all work by position.
     */
    protected final Vector<AreaLocation> locations = new Vector<AreaLocation>();
    protected Integer RGBBackgroundColor = null;

    /**
     * Pending changes since the last write; add and remove move a location out of one list as they
     * record it in the other.
     */
    protected final Vector<AreaLocation> addedLocations = new Vector<AreaLocation>();
    protected final Vector<AreaLocation> removedLocations = new Vector<AreaLocation>();

    @JsonProperty
    public void setRGBBackgroundColor(Integer color) {
        this.RGBBackgroundColor = color;
        updated = true;
    }

    @JsonProperty
    public int getRGBBackgroundColor() {
        // An unset colour is reported as -1, so a round trip through the setter stores Integer -1
        // rather than null.
        return RGBBackgroundColor == null ? -1 : RGBBackgroundColor;
    }

    @JsonIgnore
    public Iterable<AreaLocation> getRemovedLocations() {
        return removedLocations;
    }

    public boolean isNew(AreaLocation location) {
        return addedLocations.contains(location);
    }

    public boolean contains(AreaLocation location) {
        return locations.contains(location);
    }

    @JsonIgnore
    public Vector<AreaLocation> getLocationsVector() {
        return locations;
    }

    @JsonIgnore
    public int getLocationCount() {
        return locations.size();
    }

    @JsonProperty
    public Iterable<AreaLocation> getLocations() {
        return locations;
    }

    @JsonProperty
    protected void setLocations(Iterable<AreaLocation> locations) {
        // Going through removeAllLocations and add records the change. For example, old {A,B} and
        // new {B,C}: A and B are marked removed, B's removal is cancelled, and C is marked added.
        // Duplicates in the input are skipped by add.
        removeAllLocations();
        for (AreaLocation location : locations) {
            add(location);
        }
    }

    @JsonIgnore
    public Iterable<AreaLocation> getSelections() {
        // Builds a new Vector on each call, so changing it does not change this area's list.
        Vector<AreaLocation> selection = new Vector<AreaLocation>();
        for (AreaLocation location : locations) {
            if (location.isSelected()) {
                selection.addElement(location);
            }
        }
        return selection;
    }

    public void setSelection(java.awt.Rectangle rect) {
        for (AreaLocation location : locations) {
            // Replaces every location's selection state, so locations selected earlier are cleared
            // unless rect contains their bounds.
            location.setSelected(rect.contains(location.getBounds()));
        }
    }

    public void addSelection(AreaLocation location) {
        // Does not check that the location belongs to this area.
        location.setSelected(true);
    }

    public void clearSelection() {
        for (AreaLocation location : locations) {
            location.setSelected(false);
        }
    }

    public AreaLocation getLocationAt(int index) {
        // Throws ArrayIndexOutOfBoundsException for an index outside 0..size-1.
        return locations.elementAt(index);
    }

    public void clearCursor() {
        for (AreaLocation location : locations) {
            location.clearCursor();
        }
    }

    public void pressed(int cursorType, Point p) {
        for (AreaLocation location : locations) {
            location.pressed(cursorType, p);
        }
    }

    public void dragged(Point p) {
        for (AreaLocation location : locations) {
            location.dragged(p);
        }
    }

    public void released(Point p) {
        // iterate backwards so locations collapsed to zero size can be dropped in place
        for (int i = locations.size() - 1; i >= 0; i--) {
            AreaLocation location = locations.elementAt(i);
            location.released(p);
            if (location.getWidth() == 0 && location.getHeight() == 0) {
                // Removing at index i shifts only entries already visited, so the backward loop
                // still reaches every location.
                remove(location);
            }
        }
    }

    public synchronized void add(AreaLocation location) {
        // Null and already present locations are ignored and leave updated unchanged.
        if ((location != null) && !locations.contains(location)) {
            locations.addElement(location);
            // re-adding a location removed since the last write just cancels its removal
            if (!removedLocations.remove(location)) {
                addedLocations.addElement(location);
            }
            updated = true;
        }
    }

    public synchronized void remove(AreaLocation location) {
        // Records nothing if the location was absent. A location added and then removed before a
        // write ends up only in removedLocations.
        if (locations.remove(location)) {
            removedLocations.addElement(location);
            addedLocations.remove(location);
            updated = true;
        }
    }

    public synchronized void removeAllLocations() {
        // Copies into removedLocations before clearing, so all current locations are recorded,
        // including ones still pending as added.
        removedLocations.addAll(locations);
        addedLocations.removeAllElements();
        locations.removeAllElements();
        updated = true;
    }

    public int indexOf(AreaLocation location) {
        return locations.indexOf(location);
    }

    public int indexOf(AreaLocation location, int startAt) {
        return locations.indexOf(location, startAt);
    }

    /**
     * The index is the position after the location is taken out. For [A,B,C], moveTo(A,2) gives
     * [B,C,A], and moveTo(A,5) appends, because 5 exceeds the remaining size 2. A negative index,
     * an absent location or an unchanged position does nothing. The pending lists are not touched.
     */
    public synchronized void moveTo(AreaLocation location, int index) {
        if (index >= 0) {
            int origin = indexOf(location);
            if ((origin != -1) && (origin != index)) {
                if (locations.remove(location)) {
                    if (index > locations.size()) {
                        locations.addElement(location);
                    } else {
                        locations.insertElementAt(location, index);
                    }
                    updated = true;
                }
            }
        }
    }

    public boolean hasLayout() {
        return (locations.size() > 0);
    }

    @Override
    public void written(EventObject evt) {
        Object source = evt.getSource();
        super.written(evt);
        // Pending lists are cleared only when the written object is this area.
        if (source.equals(this)) {
            addedLocations.removeAllElements();
            removedLocations.removeAllElements();
        }
    }

    @Override
    public void deleted(EventObject evt) {
        if (evt.getSource() == this) {
            // a date in the event marks a soft delete; otherwise the object is reset as unsaved
            if ((evt.getData() != null) && (evt.getData() instanceof java.util.Date)) {
                disabled = (java.util.Date) evt.getData();
                dateUpdated = (java.util.Date) evt.getData();
            } else {
                java.util.Date date = new java.util.Date();
                dateCreated = date;
                dateUpdated = date;
                // An id of -1 marks the object as not stored.
                id = -1L;
            }
            // Both branches leave the object marked as not updated.
            updated = false;
        }
    }
}
