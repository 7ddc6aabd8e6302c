/*
 * Serves customer orders looked up by numeric id or by remote id, reading each one while holding
 * the order manager's read lock for that order's remote id. The POST and PUT handlers return the
 * submitted order unchanged.
 */
package com.valvaza.touchscreen.rest;

import com.valvaza.touchscreen.CustomerOrder;
import com.valvaza.touchscreen.Manager;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.xml.bind.annotation.XmlRootElement;

@Path("/order")
@XmlRootElement
public class CustomerOrderRest
{
	public CustomerOrderRest()
	{
	}
	
	@GET
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	@Path("/{id}")
	public CustomerOrder get(@PathParam("id") long id)
	{
    	// The first lookup by id runs before any lock is held and only supplies the remote id that
    	// the lock is keyed on. The order is then fetched again while this read lock is held.
    	ReentrantReadWriteLock.ReadLock lock = Manager.getOrderManager().getOrderSafe().readLock(Manager.getOrderManager().getOrder(id).getRemoteId());
		lock.lock();
		try
		{
	        return (CustomerOrder)Manager.getOrderManager().getOrder(id);
		}
		finally
		{
			// Unlocking in finally releases the lock even when the lookup or the cast to
			// CustomerOrder throws.
			lock.unlock();
		}
	}
	
	@GET
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	@Path("/remoteId/{remoteId}")
	public CustomerOrder get(@PathParam("remoteId") String remoteId)
	{
    	// Here the caller already has the remote id, so the lock can be taken before any lookup.
    	ReentrantReadWriteLock.ReadLock lock = Manager.getOrderManager().getOrderSafe().readLock(remoteId);
		lock.lock();
		try
		{
	        return (CustomerOrder)Manager.getOrderManager().getOrder(remoteId);
		}
		finally
		{
			lock.unlock();
		}
	}
	
	@POST
	@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public CustomerOrder create(CustomerOrder order)
	{
        return order;
	}

	@PUT
	@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public CustomerOrder update(CustomerOrder order)
	{
        return order;
	}
};
