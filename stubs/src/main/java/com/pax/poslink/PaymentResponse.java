// Stand-in for the PAX POSLink SDK (com.pax.poslink): no PAX terminal is reached from here.
package com.pax.poslink;

/**
 * The terminal's answer to a payment; ResultCode "000000" is approved.
 */
public class PaymentResponse {

    public String ResultCode = "";
    public String ResultTxt = "";
    public String AuthCode = "";
    public String ApprovedAmount = "";
    public String RemainingBalance = "";
    public String RefNum = "";
    public String CardType = "";
    public String BogusAccountNum = "";
    public String ExtData = "";
}
