package com.valvaza.rest.beersaver;

import com.fasterxml.jackson.jaxrs.base.JsonMappingExceptionMapper;
import com.fasterxml.jackson.jaxrs.base.JsonParseExceptionMapper;
import com.fasterxml.jackson.jaxrs.json.JacksonJaxbJsonProvider;
import com.fasterxml.jackson.jaxrs.xml.JacksonJaxbXMLProvider;

import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.server.ResourceConfig;

/**
 * Jersey setup: registers the Jackson JSON and XML providers, their exception mappers, the filter
 * that authenticates every request, the five resources, and the announcer statuses the terminals
 * share (com.valvaza.rest.AnnouncerStatusRest).
 */
public class Application extends ResourceConfig {
    public static final int STORE_LOCK_WAIT_TIMEOUT = 1000;
    /**
     * Lock wait passed to System.lock by every resource here. STORE_LOCK_WAIT_TIMEOUT is not used
     * by these classes.
     */
    public static final int ORDERS_STORE_LOCK_WAIT_TIMEOUT = 250;

    public Application() {
        register(JacksonFeature.class);
        register(JacksonJaxbJsonProvider.class);
        register(JacksonJaxbXMLProvider.class);
        register(JsonMappingExceptionMapper.class);
        register(JsonParseExceptionMapper.class);
        register(SecurityFilter.class);
        register(AreaRest.class);
        register(RecipeRest.class);
        register(RecipeGroupRest.class);
        register(SelectionRest.class);
        register(UserRest.class);
        register(com.valvaza.rest.AnnouncerStatusRest.class);
    }
}
