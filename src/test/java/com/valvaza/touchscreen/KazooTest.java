package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.d2asystems.device.CallData;
import com.d2asystems.util.CallerIDHandler;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Calls that a Kazoo telephony server posts to the terminal's REST API (/rest/kazoo, with the
 * store's id and password) reach its caller-ID handling, each on a line of its own.
 */
class KazooTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
	}

	@Test
	void postedCallsReachTheCallerIdHandling() throws Exception {
		CallerIDHandler handler = ValvaZa.getInstance().getCallerIDHandler();
		assertEquals(200, post("application/json", "{\"call_direction\":\"inbound\",\"timestamp\":1,\"account_id\":\"acct\",\"request\":\"5550100@pbx\","
				+ "\"to\":\"101\",\"from\":\"5559876\",\"call_id\":\"k1\",\"other_leg_call_id\":\"k0\",\"caller_id_name\":\"Pat Caller\","
				+ "\"caller_id_number\":\"5559876\",\"callee_id_name\":\"Front\",\"callee_id_number\":\"101\",\"hook_event\":\"channel_create\"}", true));
		assertEquals(200, post("application/x-www-form-urlencoded", "call_direction=inbound&timestamp=2&account_id=acct&request=5550100%40pbx&to=102"
				+ "&from=5554444&call_id=k2&other_leg_call_id=k3&caller_id_name=Lee&caller_id_number=5554444&callee_id_name=Back&callee_id_number=102"
				+ "&hook_event=channel_answer", true));
		CallData pat = call(handler, "k1");
		assertEquals("Pat Caller", pat.getName());
		assertEquals("5559876", pat.getPhone());
		assertEquals("S", pat.getStartEnd());
		CallData lee = call(handler, "k2");
		assertEquals("5554444", lee.getPhone());
		assertTrue(lee.isProcessed());
		assertNotEquals(pat.getLineNum(), lee.getLineNum());

		// A feature code dialled at the start of a call is no caller, and a post without the
		// store's credentials is refused.
		assertEquals(200, post("application/x-www-form-urlencoded", "call_direction=inbound&timestamp=3&request=*33&to=101&from=5550000&call_id=k4"
				+ "&caller_id_number=5550000&hook_event=channel_create", true));
		assertNotEquals(200, post("application/x-www-form-urlencoded", "call_direction=inbound&timestamp=4&to=101&from=5551111&call_id=k5"
				+ "&caller_id_number=5551111&hook_event=channel_create", false));
		assertNull(call(handler, "k4"));
		assertNull(call(handler, "k5"));
	}

	@Test
	void refusedPostsTellWhy() throws Exception {
		// wrong credentials are an authentication failure; a post without a timestamp a bad request
		assertEquals(401, post("application/x-www-form-urlencoded", "call_direction=inbound&timestamp=6&to=101&from=5552222&call_id=k6"
				+ "&caller_id_number=5552222&hook_event=channel_create", "1:wrong"));
		assertEquals(400, post("application/x-www-form-urlencoded", "call_direction=inbound&to=101&from=5553333&call_id=k7"
				+ "&caller_id_number=5553333&hook_event=channel_create", "1:sample"));
	}

	private static int post(String type, String body, boolean credentials) throws Exception {
		return post(type, body, credentials ? "1:sample" : null);
	}

	private static int post(String type, String body, String credentials) throws Exception {
		URL url = new URL("http://" + InetAddress.getLocalHost().getHostName() + ":" + Configuration.getRESTfulAPIPort() + "/rest/kazoo");
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", type);
		if (credentials != null) {
			con.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
		}
		try (OutputStream out = con.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		return con.getResponseCode();
	}

	/**
	 * The call of that id on one of the handler's lines; null when there is none.
	 */
	private static CallData call(CallerIDHandler handler, String id) {
		for (int line = 1; line <= handler.getMaxLineNumber(); line++) {
			CallData data = handler.getCallData(line);
			if (data != null && id.equals(data.getId())) {
				return data;
			}
		}
		return null;
	}
}
