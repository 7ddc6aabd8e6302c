/*
 * Checks HTTP Basic credentials on every request to a non-empty path before resource matching and
 * replaces the security context with one that exposes the user name. An email-style name is
 * checked against the matching store user. An all-digit name is checked against the store's own id
 * and password, and the result is recorded on the thread context. A failure stops the request with
 * 400 or 401 through WebApplicationException.
 */
package com.valvaza.touchscreen.rest;

import com.valvaza.rest.ThreadContext;
import com.valvaza.touchscreen.ValvaZa;

import java.io.IOException;
import java.security.Principal;

import javax.inject.Inject;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.PreMatching;
import javax.ws.rs.core.Request;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.core.UriInfo;
import javax.ws.rs.ext.Provider;

import org.glassfish.jersey.internal.util.Base64;
import org.glassfish.jersey.server.ContainerRequest;

@Provider
@PreMatching
public class SecurityFilter implements ContainerRequestFilter
{
	/**
	 * A provider is injected so that isSecure reads the UriInfo of the request in progress at the
	 * time it is called.
	 */
	@Inject javax.inject.Provider<UriInfo> uriInfo;
	
	@Override
	public void filter(ContainerRequestContext filterContext) throws IOException
	{
		// An empty path, the application root, skips authentication and keeps the default security
		// context.
		if(!filterContext.getUriInfo().getPath().isEmpty())
		{
			// Authorise the user on every resource path
			User user = authenticate(filterContext.getRequest());
			filterContext.setSecurityContext(new Authorizer(user));
		}
	}

	private User authenticate(Request request)
	{
		String authentication = ((ContainerRequest)request).getHeaderString(ContainerRequest.AUTHORIZATION);
		if (authentication == null)
		{
			throw new WebApplicationException("Authentication credentials are required", 401);
		}
		if (!authentication.startsWith("Basic "))
		{
			throw new WebApplicationException("Only HTTP Basic authentication is supported", 401);
		}

		authentication = authentication.substring("Basic ".length());
		// The limit of 2 keeps colons inside the password: "42:a:b" gives user "42" and password
		// "a:b".
		String[] values = Base64.decodeAsString(authentication).split(":", 2);
		// With no colon there is only one element, which gives 400.
		if (values.length < 2)
		{
			throw new WebApplicationException(400);
		}

		String username = values[0];
		String password = values[1];
		if ((username == null) || (password == null))
		{
			throw new WebApplicationException(400);
		}
    
		// Validate the extracted credentials
		User user = new User(username);
		if(!user.authenticate(password))
		{
			throw new WebApplicationException("Invalid username or password", 401);
		}
    
		return user;
	}

	public class User
	{
		public String username;
  
		public User(String username)
		{
			this.username = username;
		}
  
		public boolean authenticate(String password)
		{
			boolean authenticated = false;
      
			// A name that contains "@" and a name made only of digits are the only kinds that can
			// authenticate. Any other name leaves the result false, which gives 401.
			if(username.contains("@"))
			{
				// Username is an email address so look up the store user
				com.valvaza.touchscreen.User user = ValvaZa.getStore().getUser(username);
				authenticated = user != null ?  user.authenticate(password) : false;
			}
			else if(username.matches("[0-9]+"))
			{
				// Username is store ID so check that the store ids and passwords match
				ThreadContext tc = ThreadContext.get();
				// A digit string beyond the range of long makes parseLong throw
				// NumberFormatException, which escapes the filter.
				authenticated = ValvaZa.getStore().getId() == Long.parseLong(username) && ValvaZa.getStore().getPassword().equals(password);
				// On failure null is stored, which clears any store id an earlier request left on
				// this thread.
				tc.setStoreId(authenticated ? Long.parseLong(username) : null);
			}
      
			return authenticated;
		}
	}
  
	public class Authorizer implements SecurityContext
	{
		private User user;
		private Principal principal;
  
		public Authorizer(final User user)
		{
			this.user = user;
			// The principal's name is the user name exactly as it appeared in the header.
			this.principal = new Principal()
			{
				public String getName()
				{
					return user.username;
				}
			};
		}
  
		public Principal getUserPrincipal()
		{
			return principal;
		}
  
		public boolean isUserInRole(String role)
		{
			return true;
		}
  
		public boolean isSecure()
		{
			// The answer depends only on the scheme of the request URI.
			return "https".equals(uriInfo.get().getRequestUri().getScheme());
		}

		public String getAuthenticationScheme()
		{
			return "BASIC";
		}
	}
};
