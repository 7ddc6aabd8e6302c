/*
 * Collects the announcer statuses of the current store's devices for one GET request and returns
 * them as a single list in XML or JSON.
 */
package com.valvaza.touchscreen.rest;

import com.valvaza.AnnouncerStatus;
import com.valvaza.KitchenDisplay;
import com.valvaza.Printer;
import com.valvaza.touchscreen.ValvaZa;

import java.util.List;
import java.util.Vector;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.SecurityContext;
import javax.xml.bind.annotation.XmlRootElement;

@Path("/announcerStatus")
@XmlRootElement
public class AnnouncerStatusRest
{
	public AnnouncerStatusRest()
	{
	}
	
	@GET
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	@Path("/{fromDateCreated}")
	public List<AnnouncerStatus> get(@Context SecurityContext sc, @PathParam("fromDateCreated") long fromDateCreated) throws Exception
	{
		// Kitchen display entries come first and printer entries follow, each group in the order
		// the store returns its devices; every device applies the same fromDateCreated path value
		// to pick what it reports.
		List<AnnouncerStatus> status = new Vector<AnnouncerStatus>();
        for(KitchenDisplay kd: ValvaZa.getStore().getKitchenDisplays())
        {
        	status.addAll(kd.getAnnouncerStatus(fromDateCreated));
        }
        for(Printer p: ValvaZa.getStore().getPrinters())
        {
        	status.addAll(p.getAnnouncerStatus(fromDateCreated));
        }
        return status;
	}
};
