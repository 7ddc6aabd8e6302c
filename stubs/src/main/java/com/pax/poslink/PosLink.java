// Stand-in for the PAX POSLink SDK (com.pax.poslink): no PAX terminal is reached from here.
package com.pax.poslink;

/**
 * One exchange with a PAX terminal: set the request, call ProcessTrans, read the response.
 * No terminal is reached here, so ProcessTrans gives an error and no response.
 */
public class PosLink {

    public String appDataFolder = ".";

    public PaymentRequest PaymentRequest = null;
    public PaymentResponse PaymentResponse = null;
    public BatchRequest BatchRequest = null;
    public BatchResponse BatchResponse = null;
    public ManageRequest ManageRequest = null;
    public ManageResponse ManageResponse = null;
    public ReportRequest ReportRequest = null;
    public ReportResponse ReportResponse = null;

    protected CommSetting commSetting = null;

    public void SetCommSetting(CommSetting commSetting) {
        this.commSetting = commSetting;
    }

    public ProcessTransResult ProcessTrans() {
        ProcessTransResult result = new ProcessTransResult();
        result.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
        result.Msg = "No PAX terminal is available.";
        return result;
    }
}
