/*
 * Reaches the running terminal's REST server at the URL built from the local host name, first by
 * the announcer status call, then with a JAX-RS client sending basic authentication. Each resource
 * path is fetched as JSON and must answer 200 with the expected text in its body. A helper returns
 * just the status for the sign-in checks.
 */
package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.util.Date;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.client.authentication.HttpAuthenticationFeature;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The terminal's REST API (rest/Application) as another terminal or program reaches it: RestClient
 * with the store's id and password, and the resources' paths; a wrong password is refused.
 */
class RestApiTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
	}

	@Test
	void resourcesAnswerWithTheStoreIdAndPassword() throws Exception {
		String url = RestClient.getUrl(InetAddress.getLocalHost().getHostName());
		assertNotNull(RestClient.getAnnouncerStatus(url, new Date(0)));

		Store store = ValvaZa.getStore();
		// The attendance resource needs a record to look up, so a user is clocked in when the
		// store has none; the first record's remote id is then both the path and the expected
		// text.
		if (!store.getAttendance().hasMoreElements()) {
			clockIn("200", null);
		}
		String attendance = ((com.valvaza.Attendance) store.getAttendance().nextElement()).getRemoteId();
		Client client = ClientBuilder.newClient().register(HttpAuthenticationFeature.basic("1", STORE_PASSWORD));
		String[][] resources = { { "area/1", "Dining Room" }, { "item/1", "Burger" }, { "recipe/3", "0123456789" },
				{ "preparation/2", "Well Done" }, { "cashDrawer/1", "Drawer 1" }, { "attendance/remoteId/" + attendance, attendance } };
		for (String[] resource : resources) {
			Response response = client.target(url).path(resource[0]).request(MediaType.APPLICATION_JSON_TYPE).get();
			String body = response.readEntity(String.class);
			assertEquals(200, response.getStatus(), resource[0] + ": " + body);
			assertTrue(body.contains(resource[1]), resource[0] + ": " + body);
		}

		// A store user may sign in by e-mail address; a wrong store password is refused.
		assertEquals(200, get(url, "alice@sample.example", "1234", "item/3"));
		assertNotEquals(200, get(url, "1", "wrong", "item/3"));
		assertNotEquals(200, get(url, "alice@sample.example", "wrong", "item/3"));
	}

	private static int get(String url, String user, String password, String path) {
		// A new client per call keeps each credential pair apart; only the status is returned.
		return ClientBuilder.newClient().register(HttpAuthenticationFeature.basic(user, password)).target(url).path(path).request(MediaType.APPLICATION_JSON_TYPE).get().getStatus();
	}
}
