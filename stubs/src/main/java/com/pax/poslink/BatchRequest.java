// Stand-in for the PAX POSLink SDK (com.pax.poslink): no PAX terminal is reached from here.
package com.pax.poslink;

/**
 * A batch command, e.g. BATCHCLOSE.
 */
public class BatchRequest {

    static final String[] TRANS_TYPES = {"UNKNOWN", "BATCHCLOSE", "FORCEBATCHCLOSE", "BATCHCLEAR"};

    public int TransType = 0;

    public int ParseTransType(String transType) {
        return PaymentRequest.parse(TRANS_TYPES, transType);
    }
}
