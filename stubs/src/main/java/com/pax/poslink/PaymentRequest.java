// Stand-in for the PAX POSLink SDK (com.pax.poslink): no PAX terminal is reached from here.
package com.pax.poslink;

/**
 * A payment: tender and transaction type (codes from ParseTenderType and ParseTransType), amounts
 * in cents as text, the register's reference and, for follow-ups, the terminal's reference.
 */
public class PaymentRequest {

    static final String[] TENDER_TYPES = {"UNKNOWN", "ALL", "CREDIT", "DEBIT", "CHECK", "EBT_FOODSTAMP", "EBT_CASHBENEFIT", "GIFT", "LOYALTY", "CASH"};
    static final String[] TRANS_TYPES = {"UNKNOWN", "AUTH", "SALE", "RETURN", "VOID", "POSTAUTH", "FORCEAUTH", "ADJUST", "WITHDRAWAL", "ACTIVATE", "ISSUE", "RELOAD", "CASHOUT", "DEACTIVATE", "REPLACE", "MERGE", "REPORTLOST", "REDEEM", "INQUIRY"};

    public int TenderType = 0;
    public int TransType = 0;
    public String Amount = "";
    public String TipAmt = "";
    public String ECRRefNum = "";
    public String OrigRefNum = "";
    public String ExtData = "";

    static int parse(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return 0;
    }

    public int ParseTenderType(String tenderType) {
        return parse(TENDER_TYPES, tenderType);
    }

    public int ParseTransType(String transType) {
        return parse(TRANS_TYPES, transType);
    }
}
