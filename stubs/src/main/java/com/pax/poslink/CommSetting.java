// Stand-in for the PAX POSLink SDK (com.pax.poslink): no PAX terminal is reached from here.
package com.pax.poslink;

/**
 * How POSLink reaches the terminal: connection type ("TCP", "UART"...), address, port, serial
 * port and time out, all as text.
 */
public class CommSetting {

    public String CommType = "";
    public String DestIP = "";
    public String DestPort = "";
    public String SerialPort = "";
    public String TimeOut = "";

    protected String folder = ".";

    public CommSetting() {
    }

    /**
     * @param folder where SaveCommSettingFile writes the settings
     */
    public CommSetting(String folder) {
        this.folder = folder;
    }

    public void setType(String type) {
        CommType = type;
    }

    public void setDestIP(String destIP) {
        DestIP = destIP;
    }

    public void setDestPort(String destPort) {
        DestPort = destPort;
    }

    public void setSerialPort(String serialPort) {
        SerialPort = serialPort;
    }

    public void setTimeOut(String timeOut) {
        TimeOut = timeOut;
    }

    /**
     * Keeps the settings for later PosLink instances; nothing is written by the stand-in.
     */
    public void SaveCommSettingFile() {
    }
}
