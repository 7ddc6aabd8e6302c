// Stand-in for the maker's Tidel client (com.d2asystems.client.tidel), written from its callers.
package com.d2asystems.client.tidel;

/**
 * The parameters a Tidel cash device reports: whether it has a coin acceptor and a drop chute.
 */
public class ParametersResponse {

    protected final boolean coinAcceptor;
    protected final boolean dropChute;

    public ParametersResponse(boolean coinAcceptor, boolean dropChute) {
        this.coinAcceptor = coinAcceptor;
        this.dropChute = dropChute;
    }

    public boolean hasCoinAcceptor() {
        return coinAcceptor;
    }

    public boolean hasDropChute() {
        return dropChute;
    }
}
