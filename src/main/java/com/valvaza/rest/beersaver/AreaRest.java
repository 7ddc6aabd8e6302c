/*
 * Serves the store's areas as JSON, either as a list of all areas or as one area looked up by id.
 * Both methods accept only a principal whose name is made of digits, and both read the store id
 * that SecurityFilter's User.authenticate stored in ThreadContext. Each domain area is converted
 * by the shared ObjectMapper into the small Area shape. Only the single-area lookup takes the
 * store lock, and it releases that lock in finally.
 */
package com.valvaza.rest.beersaver;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valvaza.Store;
import com.valvaza.mysql.System;
import com.valvaza.rest.ObjectMapperProvider;
import com.valvaza.rest.ThreadContext;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.SecurityContext;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Path("/area")
@XmlRootElement
public class AreaRest {
    private static final ObjectMapper mapper = ObjectMapperProvider.createDefaultMapper();

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public List<Area> get(@Context SecurityContext context) throws SQLException {
        List<Area> areas = new Vector<>();

        // The pattern must match the whole name, so "12" passes while "12a" or "admin" ends the
        // request with a RuntimeException.
        if (!context.getUserPrincipal().getName().matches("[0-9]*"))
            throw new RuntimeException("Unauthorized Access");

        Long storeId = ThreadContext.get().getStoreId();
        // A null store id means authentication set no store, so the list comes back empty instead
        // of failing.
        if (storeId != null) {
            Enumeration objs = System.getInstance().getStore(storeId).getAreas();
            while (objs.hasMoreElements())
                areas.add(mapper.convertValue(((com.valvaza.Area) objs.nextElement()), Area.class));
        }

        return areas;
    }

    @GET
    @Path("/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public Area get(@Context SecurityContext context, @PathParam("id") long id) throws Exception {
        if (!context.getUserPrincipal().getName().matches("[0-9]*"))
            throw new RuntimeException("Unauthorized Access");

        Long storeId = ThreadContext.get().getStoreId();
        if (storeId != null) {
            System system = System.getInstance();
            Store store = system.getStore(storeId);
            // The wait is bounded by ORDERS_STORE_LOCK_WAIT_TIMEOUT, and the finally block
            // releases the lock even when getArea or the conversion throws.
            Object lock = system.lock(store, Application.ORDERS_STORE_LOCK_WAIT_TIMEOUT);
            try {
                return mapper.convertValue(store.getArea(id), Area.class);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                throw e;
            } finally {
                system.release(store, lock);
            }
        } else throw new RuntimeException("Unauthorized Access");
    }

    /**
     * Wire shape of an area. convertValue copies only id and name across, and ignoreUnknown drops
     * every other property of the domain object.
     */
    @XmlAccessorType(XmlAccessType.PUBLIC_MEMBER)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Area {
        public long id;
        public String name;
    }
}
