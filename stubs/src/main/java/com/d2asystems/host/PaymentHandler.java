// Stand-in for the maker's payment host library (com.d2asystems.host), written from its callers.
package com.d2asystems.host;

/**
 * A payment host handler that a terminal runs itself, with the replicator that copies its state to
 * the other terminals. No handler runs here: the terminal's handlers are all null.
 */
public interface PaymentHandler {

    Replicator getReplicator();

    boolean supportsIncrementalAuth();

    interface Replicator {

        void resetReceiverSocket();
    }
}
