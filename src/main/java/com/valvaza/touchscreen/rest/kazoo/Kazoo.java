/*
 * Takes telephony webhook events as JSON or form data, turns each into a CallData record and
 * passes it to the application's caller ID handler. Both POST handlers use the same test: an event
 * is skipped only when its request starts with "*3" and its hook event is channel_create or
 * channel_answer. The GET handler returns fixed text.
 */
package com.valvaza.touchscreen.rest.kazoo;

import com.d2asystems.device.CallData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valvaza.touchscreen.ValvaZa;

import java.util.Date;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Path("/kazoo")
@XmlRootElement
public class Kazoo
{
	public Kazoo()
	{
	}
	
	@GET
	@Produces(MediaType.TEXT_PLAIN)
	public String get()
	{
		return "Hello World";
	}
	
	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Call createJson(Call call)
	{
		// Generate call data and send to processor
		if(call.request == null || !call.request.startsWith("*3") || 
			(!call.hook_event.equals("channel_create") && !call.hook_event.equals("channel_answer")))
				ValvaZa.getInstance().getCallerIDHandler().process(getCallData(call));
		
        // The parsed call goes back unchanged. Exceptions from processing are not caught here,
        // unlike in the form handler.
        return call;
	}

	@POST
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	@Produces(MediaType.TEXT_PLAIN)
	public Response createFormUrlEncoded(MultivaluedMap<String, String> multivaluedMap)
	{
		// Any exception in this block gives 400. Examples are a missing or non-numeric timestamp,
		// where parseLong throws, a missing hook_event or call_direction, or a failure inside the
		// handler.
		try
		{
			Call call = new Call();
			call.call_direction = multivaluedMap.getFirst("call_direction");
			call.timestamp = Long.parseLong(multivaluedMap.getFirst("timestamp"));
			call.account_id = multivaluedMap.getFirst("account_id");
			call.request = multivaluedMap.getFirst("request");
			call.to = multivaluedMap.getFirst("to");
			call.from = multivaluedMap.getFirst("from");
			call.call_id = multivaluedMap.getFirst("call_id");
			call.other_leg_call_id = multivaluedMap.getFirst("other_leg_call_id");
			call.caller_id_name = multivaluedMap.getFirst("caller_id_name");
			call.caller_id_number = multivaluedMap.getFirst("caller_id_number");
			call.callee_id_name = multivaluedMap.getFirst("callee_id_name");
			call.callee_id_number = multivaluedMap.getFirst("callee_id_number");
			call.hook_event = multivaluedMap.getFirst("hook_event");
			// Generate call data and send to processor
			if(call.request == null || !call.request.startsWith("*3") || 
				(!call.hook_event.equals("channel_create") && !call.hook_event.equals("channel_answer")))
					ValvaZa.getInstance().getCallerIDHandler().process(getCallData(call));
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return Response.status(Response.Status.BAD_REQUEST).type(MediaType.TEXT_PLAIN).build();
		}
		return Response.ok().type(MediaType.TEXT_PLAIN).build();
	}

	@XmlAccessorType(XmlAccessType.PUBLIC_MEMBER)
	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class Call
	{
		public Call()
		{
		}
  
		/**
		 * Member names match the webhook keys, and the form handler reads them by the same
		 * strings.
		 */
		public String call_direction;
		public long timestamp;
		public String account_id;
		public String request;
		public String to;
		public String from;
		public String call_id;
		public String other_leg_call_id;
		public String caller_id_name;
		public String caller_id_number;
		public String callee_id_name;
		public String callee_id_number;
		public String hook_event;
	}
	
	private CallData getCallData(Call call)
	{
		CallData callData = new CallData();
		// A null hook_event throws NullPointerException here. Any event other than the three
		// listed leaves startEnd unset.
		switch(call.hook_event)
		{
			case "channel_create":
				callData.setStartEnd("S");
				break;
			case "channel_answer":
				callData.setStartEnd("S");
				break;
			case "channel_destroy":
				callData.setStartEnd("E");
				break;
		}
		// Any direction other than "inbound", compared without regard to case, counts as outbound.
		callData.setInboundOutbound(call.call_direction.equalsIgnoreCase("inbound") ? "I" : "O");
		callData.setDuration(0);
		callData.setId(call.call_id);
		callData.setParentId(call.other_leg_call_id);
		// For an inbound call the extension is the dialled "to" number, and the name and phone
		// come from the caller. For an outbound call the extension is "from", and the name and
		// phone come from the callee.
		callData.setExtension(call.call_direction.equalsIgnoreCase("inbound") ? call.to : call.from);
		callData.setRingType("");
		// The call date is the time the event was received, not the webhook timestamp.
		callData.setCallDate(new Date());
		callData.setName(call.call_direction.equalsIgnoreCase("inbound") ? call.caller_id_name : call.callee_id_name);
		callData.setNameMatch(true);
		callData.setPhone(call.call_direction.equalsIgnoreCase("inbound") ? call.caller_id_number : call.callee_id_number);
		// Only channel_answer events are marked processed, although channel_create also starts
		// with "S".
		if(call.hook_event.equals("channel_answer"))
			callData.setProcessed(true);
		return callData;
	}
}
