// Stand-in for the maker's Tidel client (com.d2asystems.client.tidel), written from its callers.
package com.d2asystems.client.tidel;

import java.io.IOException;
import java.io.InputStream;
import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The safe's answer to a deposit: one line
 * {@code <DepositResponse coinDrop="34"><Notes currency="USD" denomination="2000" count="3"/></DepositResponse>},
 * the notes taken per currency and denomination (cents) and the coin amount dropped in the chute.
 */
public class DepositResponse {

    protected final TreeMap<String, TreeMap<Long, Integer>> breakDown = new TreeMap<String, TreeMap<Long, Integer>>();
    protected long coinDrop = 0;

    public void read(InputStream in) throws IOException {
        Element root = Line.read(in, "DepositResponse");
        coinDrop = Long.parseLong(root.getAttribute("coinDrop"));
        NodeList notes = root.getElementsByTagName("Notes");
        for (int i = 0; i < notes.getLength(); i++) {
            Element e = (Element) notes.item(i);
            TreeMap<Long, Integer> currency = breakDown.get(e.getAttribute("currency"));
            if (currency == null) {
                currency = new TreeMap<Long, Integer>();
                breakDown.put(e.getAttribute("currency"), currency);
            }
            currency.put(Long.valueOf(e.getAttribute("denomination")), Integer.valueOf(e.getAttribute("count")));
        }
    }

    public TreeMap<String, TreeMap<Long, Integer>> getBreakDown() {
        return breakDown;
    }

    public long getCoinDrop() {
        return coinDrop;
    }
}
