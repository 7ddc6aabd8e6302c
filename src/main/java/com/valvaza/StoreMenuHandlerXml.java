package com.valvaza;

import org.w3c.dom.Document;

/**
 * Appends a store's and its menu's records, changed since the given dates, to an XML document.
 */
public interface StoreMenuHandlerXml
{
	public void appendData(Document doc, Store store, Terminal terminal, long storeDateUpdated, long menuDateUpdated) throws Exception;
}
