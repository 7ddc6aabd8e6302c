/*
 * Serves one preparation as XML or JSON for a GET on /preparation/{id}, reading it from the store
 * that ValvaZa holds.
 */
package com.valvaza.touchscreen.rest;

import com.valvaza.Preparation;
import com.valvaza.touchscreen.ValvaZa;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.xml.bind.annotation.XmlRootElement;

@Path("/preparation")
@XmlRootElement
public class PreparationRest
{
	public PreparationRest()
	{
	}
	
	@GET
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	@Path("/{id}")
	public Preparation get(@PathParam("id") long id)
	{
		// The store's result is returned as it is, with no check here.
		return ValvaZa.getStore().getPreparation(id);
	}
};
