package com.valvaza.touchscreen.rest;

import com.valvaza.touchscreen.Customer;
import com.valvaza.touchscreen.Store;
import com.valvaza.touchscreen.StoreClient;
import com.valvaza.touchscreen.ValvaZa;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The terminal keeps no customers: they are read from the store server, as the handheld
 * getCustomer request does.
 */
@Path("/customer")
@XmlRootElement
public class CustomerRest
{
	public CustomerRest()
	{
	}
	
	@GET
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	@Path("/{id}")
	public Customer get(@PathParam("id") long id) throws Exception
	{
		Store store = ValvaZa.getStore();
		StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
		return storeClient.getCustomer(StoreClient.getServerUrl(store), store, id);
	}
};
