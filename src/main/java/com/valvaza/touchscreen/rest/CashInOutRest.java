/*
 * Serves one cash in/out record as XML or JSON for a GET on /cashInOut/{id}, reading it from the
 * ValvaZa store while holding that store's cash in/out lock.
 */
package com.valvaza.touchscreen.rest;

import com.valvaza.CashInOut;
import com.valvaza.touchscreen.Store;
import com.valvaza.touchscreen.ValvaZa;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.xml.bind.annotation.XmlRootElement;

@Path("/cashInOut")
@XmlRootElement
public class CashInOutRest
{
	public CashInOutRest()
	{
	}
	
	@GET
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	@Path("/{id}")
	public CashInOut get(@PathParam("id") long id)
	{
		Store store = ValvaZa.getStore();
		// Synchronizing on the store's lock object keeps this read from running at the same time
		// as any other block that locks the same object.
		synchronized (store.getCashInOutLock())
		{
			return store.getCashInOut(id);
		}
	}
};
