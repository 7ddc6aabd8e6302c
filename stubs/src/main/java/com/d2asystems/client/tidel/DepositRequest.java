// Stand-in for the maker's Tidel client (com.d2asystems.client.tidel), written from its callers.
package com.d2asystems.client.tidel;

import com.d2asystems.client.Request;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Ends a deposit at the safe: the line {@code <Deposit coins="34"/>}, with the coin amount in cents
 * that goes down the drop chute. The safe answers with a DepositResponse holding the notes it
 * took.
 */
public class DepositRequest extends Request {

    protected final long coins;

    public DepositRequest(long coins) {
        this.coins = coins;
    }

    public void write(OutputStream out) throws IOException {
        out.write(("<Deposit coins=\"" + coins + "\"/>\n").getBytes("UTF-8"));
    }
}
