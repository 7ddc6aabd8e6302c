/*
 * Exchanges store layout data with an XML-RPC service named Store, sending the constructor's
 * username and password as HTTP basic authentication and creating a new XmlRpcClient for each
 * call. getAreaData downloads tagged records and turns them into Area, AreaShape and AreaLocation
 * objects in the given Store, reusing objects the store already holds by id and creating,
 * registering and writing new ones. While doing so, setArea and setAreaLocation fetch any location
 * or shape they reference but the store lacks through further calls. writeAreas goes the other
 * way, sending areas with nested locations and shapes and then assigning the ids the service
 * returns in the same order.
 */
package com.valvaza.layout;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.db.Serializable;

import java.io.IOException;
import java.net.MalformedURLException;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;

public class StoreClient {

    /**
     * Constructor values replace these defaults, including null.
     */
    protected String username = "";
    protected String password = "";

    public StoreClient(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Any failure, including an unreachable URL or a non-Boolean reply, is caught and reported as
     * false.
     */
    public boolean ping(String url) {
        boolean result = false;

        try {
            XmlRpcClient xmlrpc = new XmlRpcClient(url);
            xmlrpc.setBasicAuthentication(username, password);
            result = ((Boolean)xmlrpc.execute("Store.ping",
            new Vector()));
        }
        catch (Exception e) {
        }

        return result;
    }

    public boolean getAreaData(String url, Store store) throws
    MalformedURLException, IOException, XmlRpcException {
        boolean gotData = false;

        // Locks the store for the whole download; the set methods below additionally lock this
        // client.
        synchronized(store) {
            Vector params = new Vector();
            // Ids travel as decimal strings in both directions, while other numbers travel as
            // Integers.
            params.addElement(Long.toString(store.getId()));

            XmlRpcClient xmlrpc = new XmlRpcClient(url);
            xmlrpc.setBasicAuthentication(username, password);
            Vector result = (Vector)xmlrpc.execute("Store.getAreaData", params);
            // Only element 2 of the reply, the list of records, is read.
            Vector data = (Vector)result.elementAt(2);
            Enumeration dataEnum = data.elements();

            while (dataEnum.hasMoreElements()) {
                // Each record is [type code, disabled flag, payload]; records are handled in the
                // order the service sends them.
                Vector obj = (Vector)dataEnum.nextElement();

                // Set for any record, even one whose type code matches no case.
                gotData = true;

                boolean disabled = ((Boolean)obj.elementAt(1)).booleanValue();
                Serializable serializable = null;
                // Type codes: 10 = area, 12 = area shape, 13 = area location
                switch (((Integer)obj.elementAt(0)).intValue()) {
                case 10:

                    serializable = setArea(url, store, (Vector)obj.elementAt(2));
                    break;
                case 12:
                    serializable = setAreaShape(store, (Vector)obj.elementAt(2));
                    break;
                case 13:
                    serializable =
                        setAreaLocation(url, store, (Vector)obj.elementAt(2));
                    break;
                }

                // An unknown type code leaves serializable null, so the record is skipped.
                if (serializable != null) {
                    // A disabled record is stamped with the current time; otherwise the disabled
                    // date is cleared to null.
                    serializable.setDisabled(disabled ? new Date() : null);
                }
            }
        }

        return gotData;
    }

    /**
     * Fetches one shape by store id and shape id; the reply has the same [type code, disabled
     * flag, payload] layout as a getAreaData record, and its first element is not read.
     */
    protected AreaShape getAreaShape(String url, Store store, long areaShapeId) throws
    MalformedURLException, IOException, XmlRpcException {
        AreaShape areaShape = null;
        Vector params = new Vector();
        params.addElement(Long.toString(store.getId()));
        params.addElement(Long.toString(areaShapeId));

        XmlRpcClient xmlrpc = new XmlRpcClient(url);
        xmlrpc.setBasicAuthentication(username, password);
        Vector obj =
                (Vector)xmlrpc.execute("Store.getAreaShape", params);
        boolean disabled = ((Boolean)obj.elementAt(1)).booleanValue();
        areaShape = setAreaShape(store, (Vector)obj.elementAt(2));
        areaShape.setDisabled(disabled ? new Date() : null);

        return areaShape;
    }

    /**
     * Payload layout: [id string, type, x, y, width, height, stroke RGB, fill RGB]. An existing
     * shape with that id is updated in place; otherwise a new one is created and persisted first.
     */
    private synchronized AreaShape setAreaShape(Store store, Vector data) {
        long id = Long.parseLong((String)data.elementAt(0));
        AreaShape areaShape = store.getAreaShape(id);

        if (areaShape == null) {
            areaShape = new AreaShape(id);

            try {
                // Listeners are attached before write() so the store is registered when the write
                // happens; Store.written is what adds the shape to the store's list, which later
                // lookups by id rely on.
                areaShape.getSerializer(Factory.getInstance()).addWriteListener(store);
                areaShape.getSerializer(Factory.getInstance()).addDeleteListener(store);
                areaShape.getSerializer(Factory.getInstance()).addDeleteListener(areaShape);
                areaShape.getSerializer(Factory.getInstance()).write();
            }
            catch (SQLException e) {
                // A failed write is only printed; the shape is still filled in and returned.
                e.printStackTrace();
            }
        }

        areaShape.setType(((Integer)data.elementAt(1)).intValue());
        areaShape.setX(((Integer)data.elementAt(2)).intValue());
        areaShape.setY(((Integer)data.elementAt(3)).intValue());
        areaShape.setWidth(((Integer)data.elementAt(4)).intValue());
        areaShape.setHeight(((Integer)data.elementAt(5)).intValue());
        areaShape.setRGBStrokeColor(((Integer)data.elementAt(6)).intValue());
        areaShape.setRGBFillColor(((Integer)data.elementAt(7)).intValue());

        return areaShape;
    }

    protected AreaLocation getAreaLocation(String url, Store store, long areaLocationId) throws
    MalformedURLException, IOException, XmlRpcException {
        AreaLocation areaLocation = null;
        Vector params = new Vector();
        params.addElement(Long.toString(store.getId()));
        params.addElement(Long.toString(areaLocationId));

        XmlRpcClient xmlrpc = new XmlRpcClient(url);
        xmlrpc.setBasicAuthentication(username, password);
        Vector obj =
                (Vector)xmlrpc.execute("Store.getAreaLocation", params);
        boolean disabled = ((Boolean)obj.elementAt(1)).booleanValue();
        areaLocation = setAreaLocation(url, store, (Vector)obj.elementAt(2));
        areaLocation.setDisabled(disabled ? new Date() : null);

        return areaLocation;
    }

    /**
     * Payload layout: [id string, name, short name, x, y, seats, text RGB, shape id string]; a
     * shape id of -1 means the location has no shape.
     */
    private synchronized AreaLocation setAreaLocation(String url, Store store, Vector data) throws
    MalformedURLException, IOException, XmlRpcException {
        long id = Long.parseLong((String)data.elementAt(0));
        long areaShapeId = Long.parseLong((String)data.elementAt(7));
        AreaLocation areaLocation = store.getAreaLocation(id);
        AreaShape areaShape =
            (areaShapeId == -1 ? null : store.getAreaShape(areaShapeId));

        if (areaLocation == null) {
            areaLocation = new AreaLocation(id);

            try {
                areaLocation.getSerializer(Factory.getInstance()).addWriteListener(store);
                areaLocation.getSerializer(Factory.getInstance()).addDeleteListener(store);
                areaLocation.getSerializer(Factory.getInstance()).addDeleteListener(areaLocation);
                // As for shapes, listeners go on before write() so Store.written can add the
                // location to the store.
                areaLocation.getSerializer(Factory.getInstance()).write();
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
        }

        areaLocation.setName((String)data.elementAt(1));
        areaLocation.setShortName((String)data.elementAt(2));
        areaLocation.setX(((Integer)data.elementAt(3)).intValue());
        areaLocation.setY(((Integer)data.elementAt(4)).intValue());
        areaLocation.setSeats(((Integer)data.elementAt(5)).intValue());
        areaLocation.setRGBTextColor(((Integer)data.elementAt(6)).intValue());

        // A shape id the store does not yet hold costs one more call; the nested setAreaShape
        // locks this client again, which Java allows because monitors are reentrant.
        if (areaShapeId != -1 && areaShape == null) {
            areaShape = getAreaShape(url, store, areaShapeId);
        }

        areaLocation.setAreaShape(areaShape);

        return areaLocation;
    }

    protected Area getArea(String url, Store store, long areaId) throws
    MalformedURLException, IOException, XmlRpcException {
        Area area = null;
        Vector params = new Vector();
        params.addElement(Long.toString(store.getId()));
        params.addElement(Long.toString(areaId));

        XmlRpcClient xmlrpc = new XmlRpcClient(url);
        xmlrpc.setBasicAuthentication(username, password);
        Vector obj =
                (Vector)xmlrpc.execute("Store.getArea", params);
        boolean disabled = ((Boolean)obj.elementAt(1)).booleanValue();
        area = setArea(url, store, (Vector)obj.elementAt(2));
        area.setDisabled(disabled ? new Date() : null);

        return area;
    }

    /**
     * Payload layout: [id string, name, description, background RGB, Vector of location id
     * strings]. The area's locations are rebuilt to match that id list.
     */
    private synchronized Area setArea(String url, Store store, Vector data) throws
    MalformedURLException, IOException, XmlRpcException {
        long id = Long.parseLong((String)data.elementAt(0));
        Area area = store.getArea(id);

        if (area == null) {
            area = new Area(id);

            try {
                area.getSerializer(Factory.getInstance()).addWriteListener(store);
                area.getSerializer(Factory.getInstance()).addDeleteListener(store);
                area.getSerializer(Factory.getInstance()).addDeleteListener(area);
                area.getSerializer(Factory.getInstance()).write();
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
        }

        area.setName((String)data.elementAt(1));
        area.setDescription((String)data.elementAt(2));
        area.setRGBBackgroundColor(((Integer)data.elementAt(3)).intValue());

        Vector locationIds = (Vector)data.elementAt(4);
        Vector removableLocations = new Vector();

        // The locations are copied first so that removing them from the area below does not
        // disturb the iteration.
        for (AreaLocation location : area.getLocations()) {
            removableLocations.addElement(location);
        }

        Enumeration locationsEnum = removableLocations.elements();

        while (locationsEnum.hasMoreElements()) {
            AreaLocation location = (AreaLocation)locationsEnum.nextElement();

            String locationId = Long.toString(location.getId());
            // Every current location is detached; ones whose id is in the new list are attached
            // again below, the rest are also deleted.
            area.remove(location);

            // The list holds strings, so the id is compared in string form; location 42 survives
            // only if "42" is listed.
            if (!locationIds.contains(locationId)) {
                try {
                    // A vetoed or failed delete is ignored, so the location stays in the store's
                    // list.
                    location.getSerializer(Factory.getInstance()).delete();
                }
                catch (DeleteVetoException ve) {
                }
                catch (SQLException se) {
                }
            }
        }

        locationsEnum = locationIds.elements();

        while (locationsEnum.hasMoreElements()) {
            // Each id is looked up in the store first and fetched from the service only when
            // missing; adding in list order makes the area's locations follow the service's order.
            long locationId = Long.parseLong((String)locationsEnum.nextElement());
            AreaLocation location = store.getAreaLocation(locationId);

            if (location == null) {
                location = getAreaLocation(url, store, locationId);
            }

            area.add(location);
        }

        return area;
    }

    /**
     * Request: [store id, areas], each area being [id, name, description, background RGB,
     * locations] and each location [id, name, short name, x, y, seats, text RGB, shape data];
     * shape data is empty without a shape, otherwise [id, type, x, y, width, height, stroke RGB,
     * fill RGB].
     */
    public boolean writeAreas(String url, Store store, Vector areasVector) throws
    MalformedURLException, IOException, XmlRpcException {
        Vector params = new Vector();
        Vector areas = new Vector();
        boolean wroteAreas = false;
        params.addElement(Long.toString(store.getId()));
        params.addElement(areas);

        Enumeration areasEnum = areasVector.elements();

        while (areasEnum.hasMoreElements()) {
            Area area = (Area)areasEnum.nextElement();
            Vector areaData = new Vector();
            Vector locations = new Vector();
            areas.addElement(areaData);
            areaData.addElement(Long.toString(area.getId()));
            areaData.addElement(area.getName());
            areaData.addElement(area.getDescription());
            areaData.addElement(area.getRGBBackgroundColor());
            areaData.addElement(locations);

            for (AreaLocation areaLocation : area.getLocations()) {
                Vector locationData = new Vector();
                Vector shapeData = new Vector();
                locations.addElement(locationData);
                locationData.addElement(Long.toString(areaLocation.getId()));
                // Null names are sent as "", since XML-RPC has no null value.
                locationData.addElement(areaLocation.getName() == null ?
                    "" :
                    areaLocation.getName());
                locationData.addElement(areaLocation.getShortName() == null ?
                    "" :
                    areaLocation.getShortName());
                locationData.addElement(areaLocation.getX());
                locationData.addElement(areaLocation.getY());
                locationData.addElement(areaLocation.getSeats());
                locationData.addElement(areaLocation.getRGBTextColor());
                locationData.addElement(shapeData);

                if (areaLocation.getAreaShape() != null) {
                    AreaShape areaShape = areaLocation.getAreaShape();
                    shapeData.addElement(Long.toString(areaShape.getId()));
                    shapeData.addElement(areaShape.getType());
                    shapeData.addElement(areaShape.getX());
                    shapeData.addElement(areaShape.getY());
                    shapeData.addElement(areaShape.getWidth());
                    shapeData.addElement(areaShape.getHeight());
                    shapeData.addElement(areaShape.getRGBStrokeColor());
                    shapeData.addElement(areaShape.getRGBFillColor());
                }
            }
        }

        XmlRpcClient xmlrpc = new XmlRpcClient(url);
        xmlrpc.setBasicAuthentication(username, password);
        Vector result = (Vector)xmlrpc.execute("Store.writeAreas", params);
        Enumeration resultEnum = result.elements();

        // The reply lists new ids in request order: per area its id, then for each location its id
        // followed by its shape's id if it has one. One area with locations L1 (with a shape) and
        // L2 (without) gives [area, L1, L1's shape, L2]. An empty reply changes no ids and returns
        // false.
        if (resultEnum.hasMoreElements()) {
            wroteAreas = true;
            areasEnum = areasVector.elements();

            while (areasEnum.hasMoreElements()) {
                Area area = (Area)areasEnum.nextElement();
                // This loop must walk areas and locations in the same order as the
                // request-building loop above, or ids land on the wrong objects.
                area.setId(Long.parseLong((String)resultEnum.nextElement()));

                for (AreaLocation areaLocation : area.getLocations()) {
                    long id =
                        Long.parseLong((String)resultEnum.nextElement());
                    areaLocation.setId(id);

                    if (areaLocation.getAreaShape() != null) {
                        areaLocation.getAreaShape().setId(Long.parseLong((String)resultEnum.nextElement()));
                    }
                }
            }
        }

        return wroteAreas;
    }
}
