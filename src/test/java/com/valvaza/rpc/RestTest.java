/*
 * Tests the REST resources on the server's REST port, along with the announcer statuses. open
 * sends the store id and a secret as basic auth. The resources take the access token
 * "sample-token", while the announcer paths take the store password "sample". get requires status
 * 200 and returns the body as UTF-8 text. The tests check JSON fragments in the bodies rather than
 * parsing them, and a wrong token must get 401.
 */
package com.valvaza.rpc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The beersaver REST resources, with the store id and its access token as basic auth; the
 * announcer statuses the terminals share, with the store id and password.
 */
class RestTest extends ServerTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
	}

	@Test
	void resourcesListTheStore() throws Exception {
		assertTrue(get("/area", "sample-token").contains("\"name\":\"Dining Room\""));
		assertTrue(get("/area/1", "sample-token").contains("Dining Room"));
		assertTrue(get("/item", "sample-token").contains("\"name\":\"Burger\""));
		assertTrue(get("/salesGroup", "sample-token").contains("\"name\":\"Drinks\""));
		assertTrue(get("/user", "sample-token").contains("\"firstName\":\"Alice\""));
		assertTrue(get("/user/2", "sample-token").contains("Bob"));
	}

	@Test
	void salesAdvanceTheExportMarks() throws Exception {
		ensureOpen();
		OrderTest.writeOrder(UUID.randomUUID().toString(), OrderTest.burger());
		assertTrue(get("/sales", "sample-token").contains("\"quantity\":1"));
		// Fetching sales must have moved the BEER_SAVER_LAST_UPDATED param off "0".
		assertNotEquals("0", query("select value from store_param where store_id=1 and name='BEER_SAVER_LAST_UPDATED'"));
	}

	@Test
	void salesFromMemoryCarryTheOrdersArea() throws Exception {
		ensureOpen();
		get("/sales", "sample-token");
		OrderTest.writeOrder(UUID.randomUUID().toString(), OrderTest.burger());
		assertTrue(get("/sales", "sample-token").contains("\"areaId\":1,"));
	}

	@Test
	void announcerStatusesAreKeptAndReadBack() throws Exception {
		// posted as the terminals post them: with the store's password, not yet dated
		String remoteId = UUID.randomUUID().toString();
		HttpURLConnection conn = open("/announcerStatus/list", "sample");
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/json");
		conn.setDoOutput(true);
		// Uses the current batch and sends dateCreated as null. The reply must come back with a
		// numeric dateCreated, and the stored row must have one.
		conn.getOutputStream().write(("[{\"type\":\"KitchenDisplay\",\"announcer\":2,\"batchId\":" + query("select batch_id from store where store_id=1")
				+ ",\"selectionRemoteId\":\"" + remoteId + "\",\"status\":4,\"quantity\":1,\"dateCreated\":null}]").getBytes(StandardCharsets.UTF_8));
		assertEquals(200, conn.getResponseCode());
		assertTrue(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8).matches("\\[.*\"dateCreated\":[0-9]+.*\\]"));
		assertEquals(1, count("select count(*) from announcer_status where store_id=1 and announcer_id=2 and status=4 and selection_remote_id=? and date_created is not null", remoteId));
		// Reading from 0 must list the status just posted.
		assertTrue(get("/announcerStatus/0", "sample").contains(remoteId));
	}

	@Test
	void wrongTokenIsRefused() throws Exception {
		HttpURLConnection conn = open("/area", "wrong");
		assertEquals(401, conn.getResponseCode());
	}

	static String get(String path, String token) throws Exception {
		HttpURLConnection conn = open(path, token);
		assertEquals(200, conn.getResponseCode());
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * The Authorization header is "Basic " plus Base64 of "1:" and the token.
	 */
	static HttpURLConnection open(String path, String token) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:" + restPort + "/rest" + path).openConnection();
		conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((STORE + ":" + token).getBytes(StandardCharsets.UTF_8)));
		conn.setRequestProperty("Accept", "application/json");
		return conn;
	}
}
