/*
 * Serves the current store's attendance records over REST, looked up by numeric id or by remote
 * id, and returns each as XML or JSON.
 */
package com.valvaza.touchscreen.rest;

import com.valvaza.Attendance;
import com.valvaza.touchscreen.ValvaZa;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.xml.bind.annotation.XmlRootElement;

@Path("/attendance")
@XmlRootElement
public class AttendanceRest
{
	public AttendanceRest()
	{
	}
	
	@GET
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	@Path("/{id}")
	public Attendance get(@PathParam("id") long id)
	{
		return ValvaZa.getStore().getAttendance(id);
	}
	
	/**
	 * The {id} route above matches only a single path segment, so /attendance/remoteId/x comes
	 * here, and the value is kept as a string.
	 */
	@GET
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	@Path("/remoteId/{remoteId}")
	public Attendance get(@PathParam("remoteId") String remoteId)
	{
		return ValvaZa.getStore().getAttendance(remoteId);
	}
};
