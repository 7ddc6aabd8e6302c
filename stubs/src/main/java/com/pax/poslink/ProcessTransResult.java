// Stand-in for the PAX POSLink SDK (com.pax.poslink): no PAX terminal is reached from here.
package com.pax.poslink;

/**
 * The outcome of one exchange with the terminal; the terminal's own answer is in the response.
 */
public class ProcessTransResult {

    public enum ProcessTransResultCode { OK, TimeOut, ERROR }

    public ProcessTransResultCode Code = ProcessTransResultCode.OK;
    public String Msg = "";
}
