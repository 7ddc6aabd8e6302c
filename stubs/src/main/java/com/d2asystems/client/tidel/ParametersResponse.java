// Stand-in for the maker's Tidel client (com.d2asystems.client.tidel), written from its callers.
package com.d2asystems.client.tidel;

import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Element;

/**
 * The parameters a Tidel cash device reports: whether it has a coin acceptor and a drop chute. On
 * the wire: one line {@code <ParametersResponse coinAcceptor="false" dropChute="true"/>}.
 */
public class ParametersResponse {

    protected final boolean coinAcceptor;
    protected final boolean dropChute;

    public ParametersResponse(boolean coinAcceptor, boolean dropChute) {
        this.coinAcceptor = coinAcceptor;
        this.dropChute = dropChute;
    }

    public static ParametersResponse read(InputStream in) throws IOException {
        Element root = Line.read(in, "ParametersResponse");
        return new ParametersResponse(Boolean.parseBoolean(root.getAttribute("coinAcceptor")),
                Boolean.parseBoolean(root.getAttribute("dropChute")));
    }

    public boolean hasCoinAcceptor() {
        return coinAcceptor;
    }

    public boolean hasDropChute() {
        return dropChute;
    }
}
