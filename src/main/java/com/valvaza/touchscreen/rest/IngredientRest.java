/*
 * Serves one ingredient as XML or JSON for a GET on /ingredient/{id}, reading it from the store
 * that ValvaZa holds.
 */
package com.valvaza.touchscreen.rest;

import com.valvaza.Ingredient;
import com.valvaza.touchscreen.ValvaZa;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.xml.bind.annotation.XmlRootElement;

@Path("/ingredient")
@XmlRootElement
public class IngredientRest
{
	public IngredientRest()
	{
	}
	
	@GET
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	@Path("/{id}")
	public Ingredient get(@PathParam("id") long id)
	{
		// The path segment is converted to a long by the JAX-RS runtime before this runs.
		return ValvaZa.getStore().getIngredient(id);
	}
};
