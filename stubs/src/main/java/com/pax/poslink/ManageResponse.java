// Stand-in for the PAX POSLink SDK (com.pax.poslink): no PAX terminal is reached from here.
package com.pax.poslink;

public class ManageResponse {

    public String ResultCode = "";
    public String ResultTxt = "";
    public String SigFileName = "";
}
