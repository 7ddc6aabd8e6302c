package com.valvaza.touchscreen;

import printer.standin.NetworkPrinter;

/**
 * The network printer stand-in at localhost:9109, where the sample store's kitchen printer and
 * the terminals' receipt printer are, started once for the terminal's tests.
 */
class Printers {

	private static NetworkPrinter printer = null;

	static synchronized NetworkPrinter get() throws Exception {
		if (printer == null) {
			printer = new NetworkPrinter(9109);
			Thread thread = new Thread(printer, "printer stand-in");
			thread.setDaemon(true);
			thread.start();
		}
		return printer;
	}
}
