// Stand-in for the PAX POSLink SDK (com.pax.poslink): no PAX terminal is reached from here.
package com.pax.poslink;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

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

    static final String FILE = "commsetting.properties";

    /**
     * Writes the settings into the folder, where a PosLink given no CommSetting reads them.
     */
    public void SaveCommSettingFile() throws IOException {
        Properties properties = new Properties();
        properties.setProperty("CommType", CommType);
        properties.setProperty("DestIP", DestIP);
        properties.setProperty("DestPort", DestPort);
        properties.setProperty("SerialPort", SerialPort);
        properties.setProperty("TimeOut", TimeOut);
        try (OutputStream out = new FileOutputStream(new File(folder, FILE))) {
            properties.store(out, null);
        }
    }

    /**
     * The settings that SaveCommSettingFile wrote into the folder; the stand-in reads only the
     * address.
     */
    static CommSetting load(String folder) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(new File(folder, FILE))) {
            properties.load(in);
        }
        CommSetting setting = new CommSetting(folder);
        setting.DestIP = properties.getProperty("DestIP", "");
        setting.DestPort = properties.getProperty("DestPort", "");
        return setting;
    }
}
