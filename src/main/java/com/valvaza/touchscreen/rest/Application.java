package com.valvaza.touchscreen.rest;

import com.fasterxml.jackson.jaxrs.json.JacksonJaxbJsonProvider;
import com.fasterxml.jackson.jaxrs.xml.JacksonJaxbXMLProvider;
import com.fasterxml.jackson.jaxrs.base.JsonMappingExceptionMapper;
import com.fasterxml.jackson.jaxrs.base.JsonParseExceptionMapper;
import com.valvaza.rest.ObjectMapperProvider;
import com.valvaza.touchscreen.rest.kazoo.Kazoo;

import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.server.ResourceConfig;

public class Application extends ResourceConfig
{
	public Application()
	{
    	// The JSON and XML providers together let resources accept and produce both media types
    	// declared in their annotations.
    	register(JacksonFeature.class);
    	register(JacksonJaxbJsonProvider.class);
    	register(JacksonJaxbXMLProvider.class);
    	// These mappers turn malformed or unmappable request bodies into 400 responses rather than
    	// server errors.
    	register(JsonMappingExceptionMapper.class);
    	register(JsonParseExceptionMapper.class);
      	register(ObjectMapperProvider.class);

      	// Filters
    	register(SecurityFilter.class);
    	
    	// Resources
    	register(AnnouncerStatusRest.class);
    	// Resources are registered by class, so Jersey creates a new instance for each request by
    	// default.
    	register(AttendanceRest.class);
    	register(AreaRest.class);
    	register(AuthRequestRest.class);
    	register(BroadcastMessageRest.class);
    	register(CashDrawerRest.class);
    	register(CashInOutRest.class);
    	register(CustomerRest.class);
    	register(CustomerOrderRest.class);
        register(IngredientRest.class);
        register(ItemRest.class);
        register(PreparationRest.class);
        register(RecipeRest.class);
        register(Kazoo.class);
	}
}
