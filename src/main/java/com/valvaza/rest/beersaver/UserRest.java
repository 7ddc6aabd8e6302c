/*
 * Serves a REST resource at /user that lists the users of the store tied to the current request,
 * or fetches one of them, as JSON objects carrying only id, first name and last name. Both methods
 * first reject any principal whose name is not made only of digits. They then take the store id
 * from ThreadContext and look the store up through the System singleton. The list method returns
 * an empty list when no store id is set, while the single-user method throws. The single-user
 * lookup runs under the store lock.
 */
package com.valvaza.rest.beersaver;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valvaza.Store;
import com.valvaza.rest.ObjectMapperProvider;
import com.valvaza.rest.ThreadContext;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.SecurityContext;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Path( "/user" ) 
@XmlRootElement
public class UserRest
{
	/**
	 * Shared by both methods to copy each domain user into the nested User shape below.
	 */
	private static final ObjectMapper mapper = ObjectMapperProvider.createDefaultMapper();
	
	@GET
	@Produces( { "application/json" })
	public List<User> get( @Context SecurityContext context ) throws SQLException
	{
		// Stays empty and is returned as is when the thread has no store id.
		Vector<User> users = new Vector<User>();
		
		String username = context.getUserPrincipal().getName();
		if( ! username.matches( "[0-9]*" ) ) // Don't allow application passwords to log in
			throw new RuntimeException( "Unauthorized Access" );		
		
		// A null store id means no store is bound to this request, so no users are added.
		Long storeId = ThreadContext.get().getStoreId();
		if( storeId != null ){
			com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore( storeId );
			
			for( Enumeration<com.valvaza.User> i = store.getUsers(); i.hasMoreElements(); ) {
				com.valvaza.User user = i.nextElement();
				users.add( mapper.convertValue( user, User.class ) );
			}
		}
				
		return users;
	}

	@GET
	@Path( "/{id}" )
	@Produces( { "application/json" })
	public User get( @Context SecurityContext context, @PathParam( "id" ) long id ) throws Exception
	{
		String username = context.getUserPrincipal().getName();
		if( ! username.matches( "[0-9]*" ) ) // Don't allow application passwords to log in
			throw new RuntimeException( "Unauthorized Access" );		
		
		Long storeId = ThreadContext.get().getStoreId();
		User restUser = null;
		if( storeId != null ){
			com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
			Store store = system.getStore( storeId );
			
			// The token returned here must be handed back to release in the finally block, so the
			// lock is freed even when the lookup throws.
			Object lock = system.lock( store, 250 );
			try {
				com.valvaza.User restoUser = system.getUser( id );
				
				// A user id from another store is turned into null, so the caller gets no user
				// rather than another store's data.
				if( ! system.isPartOfStore( store, restoUser ) )
					restoUser = null;
				
				restUser = ( restoUser == null ) ? null : (User)mapper.convertValue( restoUser, User.class );
			} catch( NumberFormatException nfe ){
				nfe.printStackTrace();
				throw nfe;
			} finally { system.release( store, lock ); }
		}
		else
			throw new RuntimeException( "Unauthorized Access" );
				
		return restUser;
	}
	
	/**
	 * ignoreUnknown lets convertValue drop every domain field except these three instead of
	 * failing on them.
	 */
	@JsonIgnoreProperties( ignoreUnknown=true )
	@XmlAccessorType( XmlAccessType.PUBLIC_MEMBER )
	public static class User {
		public long id;
		public String firstName;
		public String lastName;
	}

}
