package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * The first start: with no profile.dat the profile editor opens; what is saved there takes the
 * terminal to its store on the server and to the login screen.
 */
class FirstStartTest extends TerminalTestSupport {

	@Test
	void profileEditorLeadsToTheStoreAndTheLoginScreen() throws Exception {
		start();
		Profile saved = (Profile) Storage.restoreObject("profile.dat");
		assertEquals(serverUrl(), saved.get("URL"));
		assertEquals(1L, saved.get("STORE_ID"));
		assertEquals(1L, saved.get("TERMINAL_ID"));
		assertEquals(STORE_PASSWORD, saved.get("STORE_PASSWORD"));
		assertEquals("Sample Grill", ValvaZa.getStore().getName());
		assertEquals("Front Terminal", ValvaZa.getTerminal().getName());
		assertTrue(ValvaZa.getCurrentControl() instanceof LoginControl);
		assertNull(ValvaZa.getUser());
	}
}
