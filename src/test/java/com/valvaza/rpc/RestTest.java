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
 * The beersaver REST resources, with the store id and its access token as basic auth.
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
		assertNotEquals("0", query("select value from store_param where store_id=1 and name='BEER_SAVER_LAST_UPDATED'"));
	}

	@Test
	void wrongTokenIsRefused() throws Exception {
		HttpURLConnection conn = open("/area", "wrong");
		assertNotEquals(200, conn.getResponseCode());
	}

	static String get(String path, String token) throws Exception {
		HttpURLConnection conn = open(path, token);
		assertEquals(200, conn.getResponseCode());
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static HttpURLConnection open(String path, String token) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:" + restPort + "/rest" + path).openConnection();
		conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((STORE + ":" + token).getBytes(StandardCharsets.UTF_8)));
		conn.setRequestProperty("Accept", "application/json");
		return conn;
	}
}
