/*
 * Serves GET /authRequest/remoteId/{remoteId}, which returns the current store's auth request with
 * that remote id as XML or JSON per the Accept header.
 */
package com.valvaza.touchscreen.rest;

import com.valvaza.AuthRequest;
import com.valvaza.touchscreen.ValvaZa;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.xml.bind.annotation.XmlRootElement;

@Path("/authRequest")
@XmlRootElement
public class AuthRequestRest
{
	public AuthRequestRest()
	{
	}
	
	@GET
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	@Path("/remoteId/{remoteId}")
	public AuthRequest get(@PathParam("remoteId") String remoteId)
	{
		// This resource looks auth requests up by remote id only and has no numeric-id route.
		return ValvaZa.getStore().getAuthRequest(remoteId);
	}
};
