/*
 * Keeps the areas, area shapes and area locations of one store in three Vectors and keeps them in
 * step with persistence events. written adds the written object to the list of its type unless
 * already present; deleted removes it, or clears all three when the store itself is deleted. The
 * get-by-id methods scan a list in order and return the first match or null.
 */
package com.valvaza.layout;

import com.d2asystems.db.Serializable;
import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.util.EventObject;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class Store extends SerializableAdapter {

    protected Vector areas;
    protected Vector areaShapes;
    protected Vector areaLocations;

    public Store() {
        super();
        initObject();
    }

    /**
     * this() runs first so the three Vectors exist before the id and dateUpdated are set.
     */
    public Store(long id) {
        this();
        this.dateUpdated = new Date(0);
        this.id = id;
    }

    protected void setId(long id) {
        this.id = id;
    }

    /**
     * Returns the live Vector, so changes made by the caller change the store.
     */
    public Vector getAreasVector() {
        return areas;
    }

    private void initObject() {
        areas = new Vector();
        areaShapes = new Vector();
        areaLocations = new Vector();
    }

    public void deleted(EventObject event) {
        Serializable o = (Serializable)event.getSource();

        // Identity test: only this exact store object clears every list; other sources are removed
        // from their matching list by equals.
        if (o == this) {
            areas.removeAllElements();
            areaShapes.removeAllElements();
            areaLocations.removeAllElements();
        }
        else if (o instanceof Area) {
            areas.remove(o);
        }
        else if (o instanceof AreaShape) {
            areaShapes.remove(o);
        }
        else if (o instanceof AreaLocation) {
            areaLocations.remove(o);
        }

        // Local lists are updated before the superclass handles the event, while written calls the
        // superclass first.
        super.deleted(event);
    }

    public void written(EventObject event) {
        Serializable o = (Serializable)event.getSource();

        super.written(event);

        // The contains checks keep repeated writes of the same object from adding duplicates.
        if ((o instanceof Area) && !areas.contains(o)) {
            areas.addElement(o);
        }
        else if ((o instanceof AreaShape) && !areaShapes.contains(o)) {
            areaShapes.addElement(o);
        }
        else if ((o instanceof AreaLocation) && !areaLocations.contains(o)) {
            areaLocations.addElement(o);
        }
    }

    /**
     * Linear scan by id; with ids 3, 7, 9 a lookup for 7 stops at the second element, and an id
     * not in the list returns null.
     */
    public Area getArea(long areaId) {
        Area area = null;
        Enumeration e = areas.elements();

        while (e.hasMoreElements()) {
            Area o = (Area)e.nextElement();

            if (o.getId() == areaId) {
                area = o;
                break;
            }
        }

        return area;
    }

    public AreaShape getAreaShape(long areaShapeId) {
        AreaShape areaShape = null;
        Enumeration e = areaShapes.elements();

        while (e.hasMoreElements()) {
            AreaShape o = (AreaShape)e.nextElement();

            if (o.getId() == areaShapeId) {
                areaShape = o;
                break;
            }
        }

        return areaShape;
    }

    public AreaLocation getAreaLocation(long areaLocationId) {
        AreaLocation areaLocation = null;
        Enumeration e = areaLocations.elements();

        while (e.hasMoreElements()) {
            AreaLocation o = (AreaLocation)e.nextElement();

            if (o.getId() == areaLocationId) {
                areaLocation = o;
                break;
            }
        }

        return areaLocation;
    }

    public Enumeration getAreas() {
        return areas.elements();
    }

    /**
     * Stops at the first area whose hasLayout is true; a store with no areas gives false.
     */
    public boolean hasAreaLayout() {
        boolean hasAreaLayout = false;
        Enumeration e = areas.elements();

        while (e.hasMoreElements()) {
            Area area = (Area)e.nextElement();

            if (area.hasLayout()) {
                hasAreaLayout = true;
                break;
            }
        }

        return hasAreaLayout;
    }

    public Enumeration getAreaShapes() {
        return areaShapes.elements();
    }

    public Enumeration getAreaLocations() {
        return areaLocations.elements();
    }
}
