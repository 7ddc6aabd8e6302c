/*
 * Fills a store's XML menu document for a terminal. It gathers store data and menu data through
 * the RPC handlers and passes both to the base appendData overload.
 */
package com.valvaza.rpc;

import com.valvaza.Store;
import com.valvaza.StoreMenuHandlerXmlImpl;
import com.valvaza.Terminal;

import java.util.Date;
import java.util.Vector;

import org.w3c.dom.Document;

public class StoreMenuHandlerXml extends StoreMenuHandlerXmlImpl {
	@Override
	public void appendData(Document doc, Store store, Terminal terminal, long storeDateUpdated, long menuDateUpdated) throws Exception {
		// Holds one [terminal id, "0"] pair when a terminal is given and stays empty otherwise.
		Vector terminalLastRefreshed = new Vector();
		if (terminal != null) {
			Vector t = new Vector();
			terminalLastRefreshed.addElement(t);
			t.addElement(Long.toString(terminal.getId()));
			t.addElement("0");			
		}

		StoreHandler storeHandler = new StoreHandler();
		MenuHandler menuHandler = new MenuHandler();
		// Each timestamp is passed as a Date plus its millisecond remainder; for example 1234567
		// gives Date(1234567) and 567.
		Vector storeData = storeHandler.getData(Long.toString(store.getId()), new java.util.Date(storeDateUpdated), (int) (storeDateUpdated % 1000), terminalLastRefreshed);
		Vector menuData = menuHandler.getData(Long.toString(store.getId()), new java.util.Date(menuDateUpdated), (int) (menuDateUpdated % 1000));

		appendData(doc,store, terminal, storeData, menuData, storeDateUpdated, menuDateUpdated);
	}
}
