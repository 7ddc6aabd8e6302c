/*
 * Each test starts the terminal, then checks it. One reads profile.dat back through Storage for
 * the server URL, store and terminal ids of 1 and the store password, and expects the store and
 * terminal names loaded and the login screen with no user.
 */
package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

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

	@Test
	void aBlankPortLeavesTheProfileAsItWas() throws Exception {
		start();
		// The profile editor is opened on the event thread over the running terminal.
		SwingUtilities.invokeLater(() -> Configuration.displayProfile(ValvaZa.getInstance()));
		ProfileDialog dialog = waitFor(ProfileDialog.class);
		click(find(dialog, JTextComponent.class, 0));
		type("http://elsewhere.example/valvaza/StoreServlet");
		click(find(dialog, JTextComponent.class, 6));
		// A blank seventh field makes SAVE store nothing, so the URL typed above never reaches the
		// profile and CANCEL just closes the editor.
		type("");
		press(dialog, "SAVE");
		press(dialog, "CANCEL");
		waitUntil("the editor closed", () -> !dialog.isShowing());
		assertEquals(serverUrl(), Profile.getInstance().get("URL"));
	}
}
