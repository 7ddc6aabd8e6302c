/*
 * Answers a GET on /item/{id} with the item of that id from the ValvaZa store, written as XML or
 * JSON.
 */
package com.valvaza.touchscreen.rest;

import com.valvaza.Item;
import com.valvaza.touchscreen.ValvaZa;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.xml.bind.annotation.XmlRootElement;

@Path("/item")
@XmlRootElement
public class ItemRest
{
	public ItemRest()
	{
	}
	
	@GET
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	@Path("/{id}")
	public Item get(@PathParam("id") long id)
	{
		// The id comes from the path segment, converted to a long by the JAX-RS runtime.
		return ValvaZa.getStore().getItem(id);
	}
};
