package com.valvaza.touchscreen;

import com.d2asystems.net.DynamicMasterSlave;
import com.fasterxml.jackson.jaxrs.base.JsonMappingExceptionMapper;
import com.fasterxml.jackson.jaxrs.base.JsonParseExceptionMapper;
import com.fasterxml.jackson.jaxrs.json.JacksonJaxbJsonProvider;
import com.fasterxml.jackson.jaxrs.xml.JacksonJaxbXMLProvider;
import com.valvaza.AnnouncerStatus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.util.Date;
import java.util.List;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.client.authentication.HttpAuthenticationFeature;
import org.glassfish.jersey.jackson.JacksonFeature;

/**
 * Static helpers for the REST API. Every call builds a new Jersey client that sends the store id
 * and password as basic authentication.
 */
public class RestClient
{
	/**
	 * Post the entity to the url.
	 * 
	 * @param url
	 * 		The url.
	 * @param object
	 * 		The entity.
	 * @return T The entity as returned from the server.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T post(String url, T object)
	{
		// The path is the class's simple name with its first letter lower-cased, e.g.
		// CustomerOrder gives "customerOrder". An empty simple name, as for an anonymous class,
		// makes substring throw.
		String path = 
			object.getClass().getSimpleName().substring(0, 1).toLowerCase() +
			object.getClass().getSimpleName().substring(1);
		
		// The basic-auth user name is the store id written as a decimal string.
		HttpAuthenticationFeature feature = HttpAuthenticationFeature
			.basic(Long.toString(ValvaZa.getStore().getId()), ValvaZa.getStore().getPassword());
		
		Client client = ClientBuilder.newClient()
			.register(JacksonFeature.class)
			.register(feature)
			.register(JacksonJaxbJsonProvider.class)
			.register(JacksonJaxbXMLProvider.class)
			.register(JsonMappingExceptionMapper.class)
			.register(JsonParseExceptionMapper.class)
			.property("jersey.config.client.connectTimeout", Configuration.getSocketConnectTimeout())
			.property("jersey.config.client.readTimeout", Configuration.getSocketReadTimeout());

		System.out.println("post: " + url + ", " + path);
		
		try
		{
			// Post.
			WebTarget target = client.target(url).path(path);
			
			// Add accepted media type and entity.
			Response response = target
				.request(MediaType.APPLICATION_JSON_TYPE)
				.post(Entity.entity(object, MediaType.APPLICATION_JSON_TYPE));  
			
			// The body is read as the runtime class of the posted object, so a subclass instance is
			// read back as that subclass.
			return (T) response.readEntity(object.getClass());
		}
		finally
		{
			client.close();
		}
	}

	/**
	 * Post the list of entities to the url.
	 * 
	 * @param url
	 * 		The url.
	 * @param object
	 * 		The entities.
	 * @param type
	 * 		The type.
	 * @return List<T> The entities as returned from the server.
	 */
	public static <T> List<T> post(String url, List<T> object, final Class<T> type)
	{
		// The list variant takes its path from type, not from the elements, and appends "/list",
		// e.g. Safe gives "safe/list". An empty list still posts.
		String path = 
			type.getSimpleName().substring(0, 1).toLowerCase() +
			type.getSimpleName().substring(1) + "/list";
		
		HttpAuthenticationFeature feature = HttpAuthenticationFeature
			.basic(Long.toString(ValvaZa.getStore().getId()), ValvaZa.getStore().getPassword());
		
		Client client = ClientBuilder.newClient()
			.register(JacksonFeature.class)
			.register(feature)
			.register(JacksonJaxbJsonProvider.class)
			.register(JacksonJaxbXMLProvider.class)
			.register(JsonMappingExceptionMapper.class)
			.register(JsonParseExceptionMapper.class)
			.property("jersey.config.client.connectTimeout", Configuration.getSocketConnectTimeout())
			.property("jersey.config.client.readTimeout", Configuration.getSocketReadTimeout());

		System.out.println("post: " + url + ", " + path);
		
		try
		{
			// Post.
			WebTarget target = client.target(url).path(path);
			
			// Add accepted media type and entity.
			Response response = target
				.request(MediaType.APPLICATION_JSON_TYPE)
				.post(Entity.entity(object, MediaType.APPLICATION_JSON_TYPE));  
			
			// Prepare list.
			ParameterizedType parameterizedGenericType = new ParameterizedType() 
			{
				// T is erased at runtime, so this describes List of type by hand. That lets the JSON
				// provider build elements of the right class.
				@Override public Type[] getActualTypeArguments() { return new Type[] { type }; }
				@Override public Type getRawType() { return List.class; }
				@Override public Type getOwnerType() { return List.class; }
			};
			GenericType<List<T>> genericType = new GenericType<List<T>>(parameterizedGenericType){};
			
			return response.readEntity(genericType);
		}
		finally
		{
			client.close();
		}
	}
	
	/**
	 * Get list with announcer status.
	 * 
	 * @param url
	 * 		The url.
	 * @param dateUpdated
	 * 		Date of last update.
	 * @return List<AnnouncerStatus>
	 */
	public static List<AnnouncerStatus> getAnnouncerStatus(String url, Date dateUpdated)
	{
		String path = 
			AnnouncerStatus.class.getSimpleName().substring(0, 1).toLowerCase() +
			AnnouncerStatus.class.getSimpleName().substring(1);
		
		HttpAuthenticationFeature feature = HttpAuthenticationFeature
			.basic(Long.toString(ValvaZa.getStore().getId()), ValvaZa.getStore().getPassword());
		
		Client client = ClientBuilder.newClient()
			.register(JacksonFeature.class)
			.register(feature)
			.register(JacksonJaxbJsonProvider.class)
			.register(JacksonJaxbXMLProvider.class)
			.register(JsonMappingExceptionMapper.class)
			.register(JsonParseExceptionMapper.class)
			.property("jersey.config.client.connectTimeout", Configuration.getSocketConnectTimeout())
			.property("jersey.config.client.readTimeout", Configuration.getSocketReadTimeout());

		System.out.println("getAnnouncerStatus: " + url + ", " + path + ", " + dateUpdated);
		
		try
		{
			// Execute get.
			WebTarget target = client.target(url).path(path + "/" + dateUpdated.getTime());
			
			GenericType<List<AnnouncerStatus>> genericType = new GenericType<List<AnnouncerStatus>>(){};
			
			// A get that is given a GenericType throws when the response status is not successful.
			return target.request(MediaType.APPLICATION_JSON_TYPE).get(genericType);
		}
		finally
		{
			client.close();
		}
	}

	/**
	 * Get the server url defined in params.
	 * 
	 * @param store
	 * @return
	 */
	public static String getServerUrl(Store store)
	{
		return store.getParam("REST_API_URL");
	}
	
	/**
	 * Check if the url the REST API URL.
	 * 
	 * @param store
	 * @param url
	 * @return
	 */
	public static boolean isServerUrl(Store store, String url)
	{
		String serverUrl = getServerUrl(store);
		
		// Remove anything before ://
		
		int pos = serverUrl.indexOf("://");
		
		if (pos != -1)
			serverUrl = serverUrl.substring(pos);
		
		pos = url.indexOf("://");
		
		return serverUrl.equals(pos == -1 ? url : url.substring(pos));
	}
	
	/**
	 * Get the url depending the mode of the touch screen.
	 * 
	 * @param store
	 * @return
	 */
	public static String getUrl(Store store)
	{
		DynamicMasterSlave dynamicMasterSlave = Manager.getDynamicMasterSlave();
		
		InetAddress master = dynamicMasterSlave.getMaster();
		
		String url;
		
		// The configured URL is used when this terminal is the master or no master is known.
		// Otherwise calls go to the master's REST endpoint.
		if (dynamicMasterSlave.isMaster() || master == null)
		{
			url = store.getParam("REST_API_URL");
		}
		else
		{
			url = "http://" + master.getHostAddress() + ":" + Configuration.getRESTfulAPIPort() + "/rest";
		}
		
		return url;
	}
	
	/**
	 * Get the url in this format: http://${host}:${port}/rest
	 * 
	 * @param hostAddress
	 * @return
	 */
	public static String getUrl(String hostAddress)
	{
		return "http://" + hostAddress + ":" + Configuration.getRESTfulAPIPort() + "/rest";
	}
}
