/*
 * Serves the store's recipe groups under /salesGroup, either as a list of all groups or as one
 * group by id. It follows the same steps as the area resource: a digits-only principal check, then
 * the store id left in ThreadContext by SecurityFilter, then an ObjectMapper conversion of each
 * domain group into the id-and-name shape. Only the lookup by id holds the store lock while it
 * reads.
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

@Path("/salesGroup")
@XmlRootElement
public class RecipeGroupRest {
    private static final ObjectMapper mapper = ObjectMapperProvider.createDefaultMapper();

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public List<RecipeGroup> get(@Context SecurityContext context) throws SQLException {
        List<RecipeGroup> recipeGroups = new Vector<>();

        // Any principal name containing a non-digit is rejected before the store is touched.
        if (!context.getUserPrincipal().getName().matches("[0-9]*"))
            throw new RuntimeException("Unauthorized Access");

        Long storeId = ThreadContext.get().getStoreId();
        // With no store id in the thread context, the caller gets an empty list rather than an
        // error.
        if (storeId != null) {
            Enumeration objs = System.getInstance().getStore(storeId).getRecipeGroups();
            while (objs.hasMoreElements())
                recipeGroups.add(mapper.convertValue(((com.valvaza.RecipeGroup) objs.nextElement()), RecipeGroup.class));
        }

        return recipeGroups;
    }

    @GET
    @Path("/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public RecipeGroup get(@Context SecurityContext context, @PathParam("id") long id) throws Exception {
        if (!context.getUserPrincipal().getName().matches("[0-9]*"))
            throw new RuntimeException("Unauthorized Access");

        Long storeId = ThreadContext.get().getStoreId();
        if (storeId != null) {
            System system = System.getInstance();
            Store store = system.getStore(storeId);
            // The lock is held only for the read and conversion, and the finally block always
            // hands it back, whether the lookup returns or throws.
            Object lock = system.lock(store, Application.ORDERS_STORE_LOCK_WAIT_TIMEOUT);
            try {
                return mapper.convertValue(store.getRecipeGroup(id), RecipeGroup.class);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                throw e;
            } finally {
                system.release(store, lock);
            }
        } else throw new RuntimeException("Unauthorized Access");
    }

    /**
     * Output form of a group. Jackson fills only id and name from the domain group and ignores the
     * rest.
     */
    @XmlAccessorType(XmlAccessType.PUBLIC_MEMBER)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RecipeGroup {
        public long id;
        public String name;
    }

}
