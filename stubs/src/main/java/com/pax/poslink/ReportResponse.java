// Stand-in for the PAX POSLink SDK (com.pax.poslink): no PAX terminal is reached from here.
package com.pax.poslink;

public class ReportResponse {

    public String ResultCode = "";
    public String ResultTxt = "";
    public String RefNum = "";
    public String ECRRefNum = "";
    public String EDCType = "";
    public String PaymentType = "";
    public String ApprovedAmount = "";
    public String RecordNumber = "";
    public String TotalRecord = "";
    public String TransTotal = "";
}
