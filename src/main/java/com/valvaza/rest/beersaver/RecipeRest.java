/*
 * Serves the store's recipes under /item, either as a full list or as one recipe by id, using the
 * same digits-only principal check and ThreadContext store id as the other resources. The work
 * happens mostly in the Recipe shape's setters, which Jackson calls while convertValue rebuilds
 * each domain recipe. Those setters replace the numeric id with a non-empty bar code. They also
 * look the recipe up again to fill in the id of the group that holds it.
 */
package com.valvaza.rest.beersaver;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valvaza.ObjectFactoryImpl;
import com.valvaza.RecipeGroup;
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

@Path("/item")
@XmlRootElement
public class RecipeRest {
    private static final ObjectMapper mapper = ObjectMapperProvider.createDefaultMapper();

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public List<Recipe> get(@Context SecurityContext context) throws SQLException {
        List<Recipe> recipes = new Vector<>();

        if (!context.getUserPrincipal().getName().matches("[0-9]*"))
            throw new RuntimeException("Unauthorized Access");

        Long storeId = ThreadContext.get().getStoreId();
        // If no store id was set during authentication, the list is simply empty.
        if (storeId != null) {
            Enumeration objs = System.getInstance().getStore(storeId).getRecipes();
            while (objs.hasMoreElements())
                recipes.add(mapper.convertValue(((com.valvaza.Recipe) objs.nextElement()), Recipe.class));
        }

        return recipes;
    }

    @GET
    @Path("/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public Recipe get(@Context SecurityContext context, @PathParam("id") long id) throws Exception {
        if (!context.getUserPrincipal().getName().matches("[0-9]*"))
            throw new RuntimeException("Unauthorized Access");

        Long storeId = ThreadContext.get().getStoreId();
        if (storeId != null) {
            System system = System.getInstance();
            Store store = system.getStore(storeId);
            // The lock covers the lookup and the conversion, and with it the group lookups that
            // setRecipeId makes. The finally block releases it on every path.
            Object lock = system.lock(store, Application.ORDERS_STORE_LOCK_WAIT_TIMEOUT);
            try {
                return mapper.convertValue(store.getRecipe(id), Recipe.class);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                throw e;
            } finally {
                system.release(store, lock);
            }
        } else throw new RuntimeException("Unauthorized Access");
    }

    /**
     * Outgoing recipe. id is a string so that it can carry either the numeric recipe id or a bar
     * code.
     */
    @XmlAccessorType(XmlAccessType.PUBLIC_MEMBER)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Recipe {
        public String id;
        public String name;
        /**
         * Stays -1 when the recipe or its group cannot be found.
         */
        public long groupId = -1;

        /**
         * Writes the id only while none is set, so a bar code that is already stored is not
         * overwritten. This makes the result the same whichever order Jackson calls the setters
         * in.
         */
        public void setId(long id) {
            if (this.id == null)
                this.id = Long.toString(id);
        }

        /**
         * A non-empty bar code always replaces the id. For example, recipe 42 with bar code "0123"
         * ends with id "0123", while with an empty bar code it keeps "42".
         */
        @JsonProperty
        public void setBarCode(String barCode) {
            if (barCode != null && barCode.length() > 0)
                id = barCode;
        }

        /**
         * Jackson sends the source's "id" property here. Besides setting the id, it fetches the
         * recipe for the current store and copies the id of its recipe group into groupId.
         */
        @JsonProperty("id")
        private void setRecipeId(Long id) {
            setId(id);
            try {
                com.valvaza.Recipe r = ObjectFactoryImpl.getInstance().getRecipe(ThreadContext.get().getStoreId(), id);
                Store store = System.getInstance().getStore(ThreadContext.get().getStoreId());
                if (r != null) {
                    RecipeGroup rg = store.getRecipeGroup(r);
                    if (rg != null)
                        groupId = rg.getId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
