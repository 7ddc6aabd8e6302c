// Stand-in for the PAX POSLink SDK (com.pax.poslink): no PAX terminal is reached from here.
package com.pax.poslink;

/**
 * A report of the terminal's local records, e.g. LOCALTOTALREPORT or LOCALDETAILREPORT, for one
 * EDC type or ALL; RecordNum picks the record of a detail report.
 */
public class ReportRequest {

    static final String[] TRANS_TYPES = {"UNKNOWN", "LOCALTOTALREPORT", "LOCALDETAILREPORT", "LOCALFAILEDREPORT"};
    static final String[] EDC_TYPES = {"UNKNOWN", "ALL", "CREDIT", "DEBIT", "CHECK", "EBT", "GIFT", "LOYALTY", "CASH"};

    public int TransType = 0;
    public int EDCType = 0;
    public String ECRRefNum = "";
    public String RefNum = "";
    public String RecordNum = "";

    public int ParseTransType(String transType) {
        return PaymentRequest.parse(TRANS_TYPES, transType);
    }

    public int ParseEDCType(String edcType) {
        return PaymentRequest.parse(EDC_TYPES, edcType);
    }
}
