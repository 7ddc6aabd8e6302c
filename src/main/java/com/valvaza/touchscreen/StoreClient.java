package com.valvaza.touchscreen;

import com.d2asystems.db.Serializable;
import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.net.DynamicMasterSlave;
import com.d2asystems.util.OS;
import com.zenronor.pcclock.PCClock;
import com.valvaza.TerminalCommand;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.xmlrpc.XmlRpcException;

@SuppressWarnings({"unchecked"})
public class StoreClient extends XmlRpcClient {
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);

    // Status codes returned by getData.
    public static final int STORE_UPDATED = 1;
    public static final int STORE_NOT_UPDATED = 2;
    public static final int STORE_LOCAL_NEWER = 3;

    private static final Object lock = new Object();

    public StoreClient(String username, String password) {
        super(username, password);
    }

    // Any failure, including a non-Boolean reply, yields false.
    public boolean ping(String url) {
        boolean result = false;
        try {
            org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
            result = (Boolean)xmlrpc.execute("Store.ping", new Vector());
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    // Unlike getUrl, this ignores the master/slave state.
    public static String getServerUrl(com.valvaza.Store store) {
        String url = "";
        if (store != null) {
            url = store.getParam("STORE_HANDLER_URL");
        }
        if(url == null || url.length() == 0)
            url = (String)Profile.getInstance().get("URL");
        return url;
    }

    public static boolean isServerUrl(Store store, String url) {
        String serverUrl = getServerUrl(store);
        int pos = serverUrl.indexOf("://");
        if(pos != -1)
            serverUrl = serverUrl.substring(pos);
        pos = url.indexOf("://");
        return serverUrl.equals(pos==-1 ? url:url.substring(pos));
    }

    public static String getUrl(Store store) {
        String url = "";
        DynamicMasterSlave dynamicMasterSlave = Manager.getDynamicMasterSlave();
        InetAddress master = dynamicMasterSlave.getMaster();

        if (store != null) {
            // A slave that knows its master talks to the master directly on the XML-RPC port. The
            // master itself, or a slave with no known master, uses the store's handler URL.
            if(!dynamicMasterSlave.isMaster() && master != null)
                url = "http://"+master.getHostAddress()+":"+Configuration.getXmlRpcPort()+"/RPC2";
            else
                url = store.getParam("STORE_HANDLER_URL");
        }

        // This falls back to the profile URL when the store is null or has no handler URL.
        if(url == null || url.length() == 0)
            url = (String)Profile.getInstance().get("URL");

        return url;
    }

    public static String getUrl(String hostAddress) {
        return "http://" + hostAddress + ":" + Configuration.getXmlRpcPort() + "/RPC2";
    }

    private void setCurrentTime(Store store, String currentTime, String url) {
        if(currentTime != null) {
            // The value is milliseconds since the epoch as a decimal string. A non-numeric value
            // throws NumberFormatException. That is caught in getCurrentTime but escapes getData.
            long time = Long.parseLong(currentTime);

            // 3600000 ms is one hour. A larger difference only sends a notice email, and only if
            // an email manager exists.
            if(Math.abs((new Date()).getTime()-time) > 3600000) {
                EmailManager emailManager = Manager.getEmailManager();
                if(emailManager != null)
                    emailManager.addEmail(Configuration.getExceptionEmail(), "", "", store.getExtendedName()+": Time off by more than an hour on terminal: "+ValvaZa.getTerminal().getName()+" (ID: "+ValvaZa.getTerminal().getId()+")", "Current time: "+new Date()+"\nServer/Master time (URL: "+url+"): "+new Date(time)+"\n\n");
            }
            // 5000 ms is five seconds. The local clock is set to the server time unless running on
            // macOS or the ordyx.debug property is "true".
            if(Math.abs((new Date()).getTime()-time) > 5000 && !OS.isMacOS() && !Boolean.parseBoolean(System.getProperty("ordyx.debug"))) {
                PCClock pcClock = new PCClock();
                pcClock.setClock(new Date(time));
                store.verifyTerminalLastRefreshed();
            }
        }
    }

    public void getCurrentTime(String url, Store store) {
        Date now = new Date();
        // The current terminal is stamped with now first, so it reports an elapsed time of 0.
        if (ValvaZa.getTerminal() != null)
            store.refreshed(ValvaZa.getTerminal(), now.getTime());

        Vector params;
        try {
            params = new Vector();
            Vector terminalList = new Vector();
            Hashtable<Terminal,Long> terminalLastRefreshed = store.getTerminalLastRefreshed();
            for (Terminal t : terminalLastRefreshed.keySet()) {
                Vector terminalRefreshed = new Vector();
                long elapsed = (now.getTime()-terminalLastRefreshed.get(t));
                // Elapsed is clamped to 0 when a refresh time lies ahead of now, e.g. after the
                // clock was moved back.
                if (elapsed < 0) elapsed = 0;
                terminalRefreshed.addElement(Long.toString(t.getId()));
                terminalRefreshed.addElement(Long.toString(elapsed));
                terminalList.addElement(terminalRefreshed);
            }
            params.addElement(terminalList);

            org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
            setCurrentTime(store, (String)xmlrpc.execute("Store.getCurrentTime", params), url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getStatus(String url, Store store) throws MalformedURLException, IOException, XmlRpcException {
        Vector params = new Vector();
        params.addElement(Long.toString(store.getId()));

        org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
        Vector result = (Vector)xmlrpc.execute("Store.getStatus", params);

        @SuppressWarnings("unused")
        long dateStoreUpdated = Long.parseLong((String)result.elementAt(0));
        long openedBy = Long.parseLong((String)result.elementAt(1));
        // -1 means the store is not open; the open fields are then left unchanged.
        if(openedBy != -1) {
            Date openedOn = (Date)result.elementAt(2);
            long openedFrom = Long.parseLong((String)result.elementAt(1));
            store.setLocalOpenedBy(store.getUser(openedBy));
            store.setLocalOpenedOn(openedOn);
            store.setLocalOpenedFrom((Terminal)store.getTerminal(openedFrom));
        }
    }

    private static int lastDayLogRefresh = 0;

    public int getData(String url, Store store) throws MalformedURLException, IOException, XmlRpcException {
        return getData(url, store, Configuration.getSocketConnectTimeout(), Configuration.getSocketStoreHandlerReadTimeout());
    }

    public int getData(String url, Store store, int socketReadTimeout) throws MalformedURLException, IOException, XmlRpcException {
        return getData(url, store, Configuration.getSocketConnectTimeout(), socketReadTimeout);
    }

    public int getData(String url, Store store, int socketConnectTimeout, int socketReadTimeout) throws MalformedURLException, IOException, XmlRpcException {
        // Failures from the fetch are held here rather than thrown at once. That way the
        // terminal's log and command handling below still runs when the server is unreachable.
        // They are rethrown at the end.
        MalformedURLException malformedURLException = null;
        IOException ioException = null;
        XmlRpcException xmlRpcException = null;
        int status = STORE_NOT_UPDATED;
        Date now = new Date();
        if (ValvaZa.getTerminal() != null) {
            store.refreshed(ValvaZa.getTerminal(), now.getTime());
        }

        // The lock is static, so getData runs one fetch at a time across every StoreClient
        // instance. getAreaData locks only the store and can overlap with it.
        synchronized (lock) {
            Vector params = new Vector();
            Vector terminalList = new Vector();
            Hashtable<Terminal,Long> terminalLastRefreshed = store.getTerminalLastRefreshed();

            params.addElement(Long.toString(store.getId()));
            params.addElement(store.getStoreDateUpdated());
            // This is the millisecond part of the local update time, e.g. 12:00:05.750 gives 750.
            // The reply carries the server's milliseconds back in the same way at index 1.
            params.addElement((int)(store.getStoreDateUpdated().getTime() % 1000));

            for (Terminal t : terminalLastRefreshed.keySet()) {
                Vector terminalRefreshed = new Vector();
                terminalRefreshed.addElement(Long.toString(t.getId()));
                terminalRefreshed.addElement(Long.toString((now.getTime()-terminalLastRefreshed.get(t))));
                terminalList.addElement(terminalRefreshed);
            }
            params.addElement(terminalList);

            try {
                org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, socketConnectTimeout, socketReadTimeout);
                Vector result = (Vector)xmlrpc.execute("Store.getData", params);
                setCurrentTime(store, (String)result.elementAt(3), url);
                Vector data = (Vector)result.elementAt(2);
                Enumeration dataEnum = null;
                Date newDateUpdated = (Date)result.elementAt(0);
                Vector storeParamKeys = null;
                // The date only retains seconds, so the milliseconds are sent
                // separately and added back to retain precision.
                newDateUpdated = new Date(newDateUpdated.getTime() + (Integer)result.elementAt(1));

                if (store.getStoreDateUpdated().before(newDateUpdated)) {
                    synchronized (store) {
                        // check again in case we waited for another process to finish
                        if (store.getStoreDateUpdated().before(newDateUpdated)) {
                            dataEnum = data.elements();
                            while (dataEnum.hasMoreElements()) {
                                Vector obj = (Vector) dataEnum.nextElement();

                                // UPDATED is returned only when at least one entry arrives. A
                                // newer server date with an empty list still advances the local
                                // date but returns NOT_UPDATED.
                                status = STORE_UPDATED;

                                boolean disabled = (Boolean) obj.elementAt(1);
                                Serializable serializable = null;
                                switch ((Integer) obj.elementAt(0)) {
                                    case 1:
                                        serializable = setMessage(store, (Vector) obj.elementAt(2));
                                        break;
                                    case 2:
                                        serializable = setPermission(store, (Vector) obj.elementAt(2));
                                        break;
                                    case 3:
                                        Vector p = (Vector) obj.elementAt(2);
                                        // Only entries of type 3 are collected here. Any local key
                                        // not received is removed below. If no type 3 entry
                                        // arrives at all, nothing is removed.
                                        if (storeParamKeys == null)
                                            storeParamKeys = new Vector();
                                        storeParamKeys.addElement((String) p.elementAt(0));
                                        setParam(store, p);
                                        break;
                                    case 4:
                                        serializable = setStore(store, (Vector) obj.elementAt(2));
                                        break;
                                    case 5:
                                        serializable = setTax(store, (Vector) obj.elementAt(2));
                                        break;
                                    case 6:
                                        serializable = setTerminal(url, store, (Vector) obj.elementAt(2));
                                        break;
                                    case 7:
                                        serializable = setUser(url, store, (Vector) obj.elementAt(2));
                                        break;
                                    case 8:
                                        serializable = setPreparation(store, (Vector) obj.elementAt(2));
                                        break;
                                    case 9:
                                        serializable = setPreparationGroup(url, store, (Vector) obj.elementAt(2));
                                        break;
                                    case 10:
                                        serializable = setArea(url, store, (Vector) obj.elementAt(2));
                                        break;
                                    case 12:
                                        serializable = setAreaShape(store, (Vector) obj.elementAt(2));
                                        break;
                                    case 13:
                                        serializable = setAreaLocation(url, store, (Vector) obj.elementAt(2));
                                        break;
                                    case 14:
                                        serializable = setAttendance(url, store, (Vector) obj.elementAt(2));
                                        break;
                                    case 15:
                                        serializable = setCashInOut(url, store, (Vector) obj.elementAt(2));
                                        break;
                                    case 16:
                                        serializable = setCashDrawer(url, store, (Vector) obj.elementAt(2));
                                        break;
                                    case 17:
                                        setPettyCash(url, store, (Vector) obj.elementAt(2));
                                        break;
                                    case 18:
                                        serializable = setRole(url, store, (Vector) obj.elementAt(2));
                                        break;
                                    case 19:
                                        serializable = setDiscount(url, store, (Vector) obj.elementAt(2));
                                        break;
                                    case 21:
                                        setCashInOutPettyCashTypes(url, store, (Vector) obj.elementAt(2));
                                        store.forcePettyCashTypeDateUpdated(newDateUpdated);
                                        break;
                                    case 22:
                                        serializable = setAlert(url, store, (Vector) obj.elementAt(2));
                                        break;
                                    case 23:
                                        serializable = setRule(url, store, (Vector) obj.elementAt(2));
                                        break;
                                    case 24:
                                        serializable = setLoyalty(store, (Vector) obj.elementAt(2));
                                        break;
                                    case 25:
                                        serializable = setAuthRequest(url, store, (Vector) obj.elementAt(2));
                                        break;
                                    case 26:
                                        serializable = setBroadcastMessage(store, (Vector) obj.elementAt(2));
                                        break;
                                    case 27:
                                        serializable = setSchedule(url, store, (Vector) obj.elementAt(2));
                                        break;
                                    case 28:
                                        serializable = setSafe(url, store, (Vector) obj.elementAt(2));
                                        break;
                                    case 29:
                                        serializable = setPaymentTerminal(url, store, (Vector) obj.elementAt(2));
                                        break;
                                    default:
                                        break;
                                }
                                // Types 3, 17 and 21 and unknown types leave this null, so no
                                // disabled flag or update date is stamped on them.
                                if (serializable != null) {
                                    // A disabled entry gets the current time as its disable date.
                                    // An enabled one gets null.
                                    serializable.setDisabled(disabled?new Date():null);
                                    ((SerializableAdapter)serializable).setDateUpdated(newDateUpdated);
                                }
                            }

                            // The store date only advances after every entry has been applied. If
                            // an entry throws a runtime exception, this line is skipped and the
                            // old date stays.
                            store.forceStoreDateUpdated(newDateUpdated);
                            store.setStoreChangesPending(false);

                            // Remove anything that was removed
                            if (storeParamKeys != null) {
                                // This walks a copy of the keys, so removeParam does not change
                                // the collection being iterated.
                                ArrayList<String> keyList = new ArrayList<>(store.getParamKeys());
                                for (String key : keyList) {
                                    if (!storeParamKeys.contains(key))
                                        store.removeParam(key);
                                }
                                store.setParamDateUpdated(newDateUpdated);
                                store.fireParamsChange();
                            }

                            store.checkStatus();
                            if (Manager.getIntegrationManager() != null && Manager.getIntegrationManager().getOpenTableManager() != null)
                                Manager.getIntegrationManager().getOpenTableManager().resendTerminalList();
                        }
                    }
                } else if (store.getStoreDateUpdated().after(newDateUpdated)) {
                    status = STORE_LOCAL_NEWER;
                }
            } catch (MalformedURLException mue) {
                malformedURLException = mue;
            } catch (IOException ioe) {
                ioException = ioe;
            } catch (XmlRpcException xre) {
                xmlRpcException = xre;
            }
        }

        // The profile value TERMINAL_ID is cast to Long, so it must be stored as a Long.
        Terminal terminal = (Terminal)store.getTerminal(((Long)Profile.getInstance().get("TERMINAL_ID")).longValue());
        if(terminal != null) {
            // Only one action runs per call, in this priority: single log, all logs, pending
            // command, daily log refresh.
            if (terminal.getRetrieveLog()) {
                String log = Logging.redirectSystemLogs();
                // The flag is cleared before uploading, so a failed upload is not retried on the
                // next call.
                terminal.setRetrieveLog(false);
                uploadFile(store, terminal, log, 0);
            } else if (terminal.getRetrieveAllLogs()) {
                terminal.setRetrieveAllLogs(false);
                Logging.redirectSystemLogs();
                File dir = new File(".");
                if(OS.isMacOS()) {
                    try {
                        dir = dir.getCanonicalFile();
                    } catch (IOException io) {
                        io.printStackTrace();
                    }
                }
                String[] files = dir.list(new Logging.SystemLogsFilter());
                for (String file : files) {
                    // The file named exactly prefix plus extension is skipped; only the other
                    // matching log files are uploaded.
                    if(!file.equals(Logging.systemLogPrefix+Logging.systemLogExtension))
                        uploadFile(store, terminal, file, 0);
                }
            } else if (terminal.getCommand() != null && terminal.getCommand().length() > 0) {
                if(Terminal.processCommand(store, terminal, terminal.getCommand())) {
                    String command = terminal.getCommand();
                    terminal.setCommand(null);

                    // No save is scheduled after store-deleting commands, so the deleted store is
                    // not written back.
                    if(!command.startsWith(TerminalCommand.DELETE_STORE) && !command.startsWith(TerminalCommand.DELETE_ORDERS_AND_STORE))
                        Manager.getStoreManager().saveStoreLater();
                }
            } else { // Refresh the logs once a day, from 5am on
                Calendar calendar = Calendar.getInstance();
                int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
                // The first call only records the day. A refresh happens on a later call on a
                // different day, at 5am or after. Math.abs also covers the year wrap, e.g. day 365
                // to day 1 gives 364.
                if(lastDayLogRefresh == 0) {
                    lastDayLogRefresh = dayOfYear;
                } else if (Math.abs(dayOfYear - lastDayLogRefresh) >= 1 && calendar.get(Calendar.HOUR_OF_DAY) >= 5) {
                    lastDayLogRefresh = dayOfYear;
                    Logging.redirectSystemLogs(); 
                }
            }
        }

        if (malformedURLException != null) {
            System.out.println("URL: " + url);
            throw malformedURLException;
        } else if (ioException != null) {
            System.out.println("URL: " + url);
            throw ioException;
        } else if (xmlRpcException != null) {
            System.out.println("URL: " + url);
            throw xmlRpcException;
        }

        return status;
    }

    // This applies only area types 10, 12 and 13. It stamps no update date and leaves the store
    // date unchanged. It returns true if any entry arrived, even one of an unhandled type.
    public boolean getAreaData(String url, com.valvaza.Store store) throws MalformedURLException, IOException, XmlRpcException {
        Vector params;
        Enumeration dataEnum = null;
        boolean gotData = false;

        synchronized (store) {
            params = new Vector();
            params.addElement(Long.toString(store.getId()));

            org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketStoreHandlerReadTimeout());
            Vector result = (Vector)xmlrpc.execute("Store.getAreaData", params);
            Vector data = (Vector)result.elementAt(2);
            dataEnum = data.elements();

            while (dataEnum.hasMoreElements()) {
                Vector obj = (Vector) dataEnum.nextElement();

                gotData = true;
                boolean disabled = (Boolean) obj.elementAt(1);
                Serializable serializable = null;
                switch ((Integer) obj.elementAt(0)) {
                    case 10:
                        serializable = setArea(url, store, (Vector) obj.elementAt(2));
                        break;
                    case 12:
                        serializable = setAreaShape(store, (Vector) obj.elementAt(2));
                        break;
                    case 13:
                        serializable = setAreaLocation(url, store, (Vector) obj.elementAt(2));
                        break;
                }
                if (serializable != null) {
                    serializable.setDisabled(disabled?new Date():null);
                }
            }
        }

        return gotData;
    }

}
