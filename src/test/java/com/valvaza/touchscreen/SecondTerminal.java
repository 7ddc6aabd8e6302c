package com.valvaza.touchscreen;

/**
 * Starts another terminal in a JVM of its own, from its own working directory: writes its
 * profile.dat there as the profile editor saves it (server URL, store 1, the terminal id, the
 * store's password), then runs ValvaZa.main. Arguments: the server URL and the terminal id.
 */
public class SecondTerminal {

	public static void main(String[] args) throws Exception {
		Profile profile = Profile.getInstance();
		profile.setCurrentProfile("terminal" + args[1]);
		profile.put("URL", args[0]);
		profile.put("STORE_ID", Long.valueOf(1));
		profile.put("TERMINAL_ID", Long.valueOf(args[1]));
		profile.put("STORE_PASSWORD", TerminalTestSupport.STORE_PASSWORD);
		profile.write();
		ValvaZa.main(new String[0]);
	}
}
