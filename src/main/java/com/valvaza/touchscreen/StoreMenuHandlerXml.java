/*
 * Builds the store part of an XML document. The four-argument appendData builds a terminal list,
 * gets store and menu data vectors from StoreHandler and MenuHandler, and passes them on to the
 * six-argument appendData overload. appendStore adds one "store" element under the document root.
 * It fills that element from fixed positions in a store data vector.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.XmlUtils;
import com.valvaza.StoreMenuHandlerXmlImpl;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Handler for creating a XML/DOM Document from store and menu data.
 *
 *
 */
public class StoreMenuHandlerXml extends StoreMenuHandlerXmlImpl
{
    /**
     * Append Store and Menu XML data to the Document Object.
     * Creates and fills Store and Menu Vectors and calls appendData(...).
     *
     * @param xmlDoc            Document Object to append store and menu XML data.
     * @param rwstore           Store Object.
     * @param terminal          Terminal Object.
     * @param storeDateUpdated  Store update date.
     * @param menuDateUpdated   Menu update date.
     * @exception Exception     On Error.
     */
    public void appendData (Document xmlDoc, com.valvaza.Store rwstore, com.valvaza.Terminal terminal, long storeDateUpdated, long menuDateUpdated) throws Exception
    {
        // Stays empty when terminal is null, so the store handler then gets an empty terminal
        // list.
        Vector terminalLastVersion = new Vector();

        if (terminal!=null)
        {
            // Each entry is a two-element Vector: the terminal id as a string, followed by the
            // fixed string "0".
            Vector term = new Vector();
            term.addElement(Long.toString(terminal.getId()));
            term.addElement("0");
            terminalLastVersion.addElement(term);
        }

        // Both handlers need the touchscreen Store subtype, so any other com.valvaza.Store passed
        // in fails here with a ClassCastException.
        StoreHandler storeHandler = new StoreHandler((Store)rwstore);
        MenuHandler menuHandler = new MenuHandler((Store)rwstore);

        // The full timestamp becomes the Date, and the remainder mod 1000 is passed separately as
        // an int. For example, 5123 gives 123. A negative timestamp gives a negative remainder, so
        // -5 gives -5.
        Vector storeData = storeHandler.getData(Long.toString(rwstore.getId()), new java.util.Date(storeDateUpdated), (int)(storeDateUpdated%1000L) ,terminalLastVersion);
        // Gets the menu data the same way as the store data, but without the terminal list.
        Vector menuData = menuHandler.getData(Long.toString(rwstore.getId()), new java.util.Date(menuDateUpdated), (int)(menuDateUpdated%1000L));

        // Hands the raw timestamps to the overload along with both data vectors.
        appendData (xmlDoc, rwstore, terminal, storeData, menuData, storeDateUpdated, menuDateUpdated);
    }

    /**
     * Append Store element with its data to the Document Object.
     *
     * @param xmlDoc            Document Object to append store and menu XML data.
     * @param rwstore           Store Object.
     * @param s                 Data Vector, see getData() for details.
     * @param disabled          Store is disabled <code>true</code>, enabled <code>false</code>
     */
    protected void appendStore (org.w3c.dom.Document xmlDoc, com.valvaza.Store rwstore, java.util.Vector s, boolean disabled)
    {
        // The document must already have a root element, because getDocumentElement returns null
        // on an empty document and appendChild would then throw.
        org.w3c.dom.Element rootNode = xmlDoc.getDocumentElement();
        org.w3c.dom.Element storeNode = xmlDoc.createElement("store");
        rootNode.appendChild (storeNode);

        // Index 0 holds the store id. It is written as an attribute on every store element, even
        // when empty.
        storeNode.setAttribute("id", (String)s.elementAt(0));

        // Optional text fields are added only when non-empty. A null entry throws a
        // NullPointerException instead of being skipped.
        if (((String)s.elementAt(1)).length()>0)
            storeNode.appendChild(XmlUtils.createElement(xmlDoc, "storeName", (String)s.elementAt(1)));
        if (((String)s.elementAt(2)).length()>0)
            storeNode.appendChild(XmlUtils.createElement(xmlDoc, "address", (String)s.elementAt(2)));
        if (((String)s.elementAt(3)).length()>0)
            storeNode.appendChild(XmlUtils.createElement(xmlDoc, "city", (String)s.elementAt(3)));
        if (((String)s.elementAt(4)).length()>0)
            storeNode.appendChild(XmlUtils.createElement(xmlDoc, "state", (String)s.elementAt(4)));
        if (((String)s.elementAt(5)).length()>0)
            storeNode.appendChild(XmlUtils.createElement(xmlDoc, "zip", (String)s.elementAt(5)));
        if (((String)s.elementAt(6)).length()>0)
            storeNode.appendChild(XmlUtils.createElement(xmlDoc, "tel", (String)s.elementAt(6)));
        // Fax (27) is written before website (26), so the output order does not follow index
        // order.
        if (((String)s.elementAt(27)).length()>0)
            storeNode.appendChild(XmlUtils.createElement(xmlDoc, "fax", (String)s.elementAt(27)));
        if (((String)s.elementAt(26)).length()>0)
            storeNode.appendChild(XmlUtils.createElement(xmlDoc, "website", (String)s.elementAt(26)));

        // Indices 8, 10 to 17 and 23 each hold a Vector. Each element of that Vector becomes one
        // repeated child element, and an empty Vector adds no children.
        Enumeration e = ((Vector)s.elementAt(8)).elements();
        while (e.hasMoreElements())
        {
            storeNode.appendChild(XmlUtils.createElement(xmlDoc, "menuId", (String)e.nextElement()));
        }

        e = ((Vector)s.elementAt(10)).elements();
        while (e.hasMoreElements())
        {
            // Order types and payment types (indices 10 and 11) hold Integers, not Strings, so
            // they are converted with toString.
            storeNode.appendChild(XmlUtils.createElement(xmlDoc, "orderType", ((Integer)e.nextElement()).toString()));
        }

        e = ((Vector)s.elementAt(11)).elements();
        while (e.hasMoreElements())
        {
            storeNode.appendChild(XmlUtils.createElement(xmlDoc, "paymentType", ((Integer)e.nextElement()).toString()));
        }

        e = ((Vector)s.elementAt(12)).elements();
        while (e.hasMoreElements())
        {
            storeNode.appendChild(XmlUtils.createElement(xmlDoc, "taxId", (String)e.nextElement()));
        }

        e = ((Vector)s.elementAt(13)).elements();
        while (e.hasMoreElements())
        {
            storeNode.appendChild(XmlUtils.createElement(xmlDoc, "terminalId", (String)e.nextElement()));
        }

        // Role ids (index 23) are written between terminal ids and user ids, so children follow
        // code order rather than index order.
        e = ((Vector)s.elementAt(23)).elements();
        while (e.hasMoreElements())
        {
            storeNode.appendChild(XmlUtils.createElement(xmlDoc, "roleId", (String)e.nextElement()));
        }

        e = ((Vector)s.elementAt(14)).elements();
        while (e.hasMoreElements())
        {
            storeNode.appendChild(XmlUtils.createElement(xmlDoc, "userId", (String)e.nextElement()));
        }

        e = ((Vector)s.elementAt(15)).elements();
        while (e.hasMoreElements())
        {
            storeNode.appendChild(XmlUtils.createElement(xmlDoc, "printerId", (String)e.nextElement()));
        }

        e = ((Vector)s.elementAt(16)).elements();
        while (e.hasMoreElements())
        {
            storeNode.appendChild(XmlUtils.createElement(xmlDoc, "preparationGroupId", (String)e.nextElement()));
        }

        e = ((Vector)s.elementAt(17)).elements();
        while (e.hasMoreElements())
        {
            storeNode.appendChild(XmlUtils.createElement(xmlDoc, "areaId", (String)e.nextElement()));
        }
        // For an open store, each opened value comes from the store's own getter. When that getter
        // returns null, the local value from the touchscreen Store is used instead.
        if (rwstore.isOpen())
        {
            storeNode.appendChild(XmlUtils.createElement(xmlDoc, "openedBy", Long.toString(rwstore.getOpenedBy() == null ? ((Store)rwstore).getLocalOpenedBy().getId() : rwstore.getOpenedBy().getId())));
            storeNode.appendChild(XmlUtils.createElement(xmlDoc, "openedOn", Long.toString(rwstore.getOpenedOn() == null ? ((Store)rwstore).getLocalOpenedOn().getTime() : rwstore.getOpenedOn().getTime())));
            storeNode.appendChild(XmlUtils.createElement(xmlDoc, "openedFrom", Long.toString(rwstore.getOpenedFrom() == null ? ((Store)rwstore).getLocalOpenedFrom().getId() : rwstore.getOpenedFrom().getId())));
        }

        // batchId and disabled are always appended. batchId is appended even when index 21 is
        // empty.
        storeNode.appendChild(XmlUtils.createElement(xmlDoc, "batchId", (String)s.elementAt(21)));
        storeNode.appendChild(XmlUtils.createElement(xmlDoc, "disabled", Boolean.toString(disabled)));
    }
}
