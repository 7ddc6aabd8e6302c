// Stand-in for the PAX POSLink SDK (com.pax.poslink): no PAX terminal is reached from here.
package com.pax.poslink;

/**
 * A terminal management command, e.g. REBOOT or GETSIGNATURE.
 */
public class ManageRequest {

    static final String[] TRANS_TYPES = {"UNKNOWN", "INIT", "GETVAR", "SETVAR", "GETSIGNATURE", "REBOOT", "RESET"};

    public int TransType = 0;

    public int ParseTransType(String transType) {
        return PaymentRequest.parse(TRANS_TYPES, transType);
    }
}
