/*
 * Keeps a touchscreen terminal's local store model in step with a store server over XML-RPC, and
 * wraps the server's other remote calls. getData is the main path. It sends the local store's
 * update date and how long ago each terminal last refreshed, gets back a list of changed rows, and
 * hands each row to a private set* method by its type code. Each set* method finds or creates the
 * local object and copies positional fields out of a Vector. When a set* method meets a reference
 * it does not know locally, a matching get* method fetches that object by id, so resolution can
 * call the server again. Shared state is a static two-thread executor for file transfers, a static
 * lock that serialises getData, and a day counter for the daily log refresh.
 */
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
import com.valvaza.DownloadFile;
import com.valvaza.Item;
import com.valvaza.layout.AreaLocation;
import com.valvaza.layout.AreaShape;
import java.util.jar.Attributes;
import com.valvaza.CashInOutPettyCashType;
import com.valvaza.alert.AlertAdapter;
import com.valvaza.rule.Rule;
import java.util.Iterator;
import com.valvaza.CashInOutPettyCash;
import com.d2asystems.db.RemoteSerializableAdapter;
import com.valvaza.StoreHandlerImpl;
import com.d2asystems.util.Status;
import com.d2asystems.util.StringUtils;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import com.d2asystems.util.ResourceBundle;
import com.valvaza.UploadFile;
import java.awt.Font;
import java.util.TreeMap;
import com.valvaza.Loyalty;
import java.util.HashSet;

/**
 * Extends the project's XmlRpcClient, whose getXmlRpcClient(url, timeouts) supplies the Apache
 * XML-RPC client for each remote call in this class. Replies are untyped Vectors and are read by
 * position, so the element indices used below are the contract with the server.
 */
@SuppressWarnings({"unchecked"})
public class StoreClient extends XmlRpcClient {
    // Static and shared by every instance. Two worker threads run the DownloadFile and UploadFile
    // tasks, so at most two transfers run at once and any further ones wait in the pool's queue.
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);

    // Return codes of getData. STORE_UPDATED means at least one changed row was received and
    // processed. STORE_NOT_UPDATED means no row was processed or the request failed before
    // returning. STORE_LOCAL_NEWER means the local store date is later than the server's.
    public static final int STORE_UPDATED = 1;
    public static final int STORE_NOT_UPDATED = 2;
    public static final int STORE_LOCAL_NEWER = 3;

    // Static, so only one getData request-and-apply cycle runs at a time in this JVM, even across
    // separate StoreClient instances.
    private static final Object lock = new Object();

    // The credentials go to the superclass unchanged; this class keeps no state of its own per
    // instance.
    public StoreClient(String username, String password) {
        super(username, password);
    }

    // Returns the server's Boolean answer to Store.ping. Any failure gives false: an unreachable
    // URL, a timeout, a non-Boolean reply (ClassCastException) or a null reply (unboxing
    // NullPointerException), because the catch takes every Exception.
    public boolean ping(String url) {
        boolean result = false;
        try {
            org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
            result = (Boolean)xmlrpc.execute("Store.ping", new Vector());
        } catch (Exception e) {
            // ignore
        }
        // false is returned both for a server that answers false and for one that cannot be
        // reached, so callers cannot tell the two apart.
        return result;
    }

    // Prefers the store's STORE_HANDLER_URL parameter. When the store is null, or the parameter is
    // null or empty, it falls back to the profile's URL entry. Unlike getUrl it ignores
    // master/slave state, so it always names the configured store server rather than a master
    // terminal.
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

    // Picks where this terminal sends store requests. A slave that knows its master goes to the
    // master's address on the configured XML-RPC port. Any other terminal goes to the store's
    // STORE_HANDLER_URL, and the profile's URL is the last fallback. With a null store, the empty
    // string falls through to the profile URL.
    public static String getUrl(Store store) {
        String url = "";
        DynamicMasterSlave dynamicMasterSlave = Manager.getDynamicMasterSlave();
        InetAddress master = dynamicMasterSlave.getMaster();

        if (store != null) {
            if(!dynamicMasterSlave.isMaster() && master != null)
                url = "http://"+master.getHostAddress()+":"+Configuration.getXmlRpcPort()+"/RPC2";
            else
                url = store.getParam("STORE_HANDLER_URL");
        }

        if(url == null || url.length() == 0)
            url = (String)Profile.getInstance().get("URL");

        return url;
    }

    // Builds the same /RPC2 endpoint form for an explicit host address, with the port taken from
    // Configuration.
    public static String getUrl(String hostAddress) {
        return "http://" + hostAddress + ":" + Configuration.getXmlRpcPort() + "/RPC2";
    }

    // currentTime is the server clock in epoch milliseconds, as a string. A null value leaves
    // everything untouched. A non-numeric value throws NumberFormatException out to the caller,
    // and a null store with an offset over five seconds fails on the store calls.
    private void setCurrentTime(Store store, String currentTime, String url) {
        if(currentTime != null) {
            long time = Long.parseLong(currentTime);

            // 3600000 ms is one hour. A larger difference in either direction queues an exception
            // e-mail naming the store, this terminal and both times, when an e-mail manager
            // exists. The five-second check below still runs, so the clock is adjusted as well.
            if(Math.abs((new Date()).getTime()-time) > 3600000) {
                EmailManager emailManager = Manager.getEmailManager();
                if(emailManager != null)
                    emailManager.addEmail(Configuration.getExceptionEmail(), "", "", store.getExtendedName()+": Time off by more than an hour on terminal: "+ValvaZa.getTerminal().getName()+" (ID: "+ValvaZa.getTerminal().getId()+")", "Current time: "+new Date()+"\nServer/Master time (URL: "+url+"): "+new Date(time)+"\n\n");
            }
            // Beyond 5000 ms (five seconds) the local clock is set to the server time. macOS is
            // skipped, and so is any run with the debug system property set to true. Example:
            // local 12:00:07 against server 12:00:00 is 7000 ms, so the clock is set; a 3-second
            // gap is left alone.
            if(Math.abs((new Date()).getTime()-time) > 5000 && !OS.isMacOS() && !Boolean.parseBoolean(System.getProperty("ordyx.debug"))) {
                try {
                    PCClock pcClock = new PCClock();
                    pcClock.setClock(new Date(time));
                } catch (LinkageError e) {
                    e.printStackTrace();
                }
                // Runs whenever an adjustment was attempted, including one that failed with a
                // LinkageError.
                store.verifyTerminalLastRefreshed();
            }
        }
    }

    // Sends the refresh age of every terminal the store knows, then aligns the local clock with
    // the server time in the reply. Every failure, including a bad URL or an unreachable server,
    // is printed and swallowed, so callers get no signal.
    public void getCurrentTime(String url, Store store) {
        Date now = new Date();
        // This terminal is stamped as refreshed at now first, so its own age in the list sent
        // below is zero.
        if (ValvaZa.getTerminal() != null)
            store.refreshed(ValvaZa.getTerminal(), now.getTime());

        Vector params;
        try {
            params = new Vector();
            Vector terminalList = new Vector();
            Hashtable<Terminal,Long> terminalLastRefreshed = store.getTerminalLastRefreshed();
            for (Terminal t : terminalLastRefreshed.keySet()) {
                Vector terminalRefreshed = new Vector();
                // Clamped at 0, so a refresh stamped later than now, for example after the clock
                // was moved back, is sent as 0 instead of a negative age.
                long elapsed = (now.getTime()-terminalLastRefreshed.get(t));
                if (elapsed < 0) elapsed = 0;
                // Each terminal becomes a two-string vector [id, elapsed ms]. Example: terminal 7
                // refreshed 1500 ms ago gives ["7", "1500"].
                terminalRefreshed.addElement(Long.toString(t.getId()));
                terminalRefreshed.addElement(Long.toString(elapsed));
                terminalList.addElement(terminalRefreshed);
            }
            params.addElement(terminalList);

            org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
            // The reply is a plain string of server epoch milliseconds, passed straight to
            // setCurrentTime together with the URL used for the e-mail text.
            setCurrentTime(store, (String)xmlrpc.execute("Store.getCurrentTime", params), url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Reads the server's record of who opened the store. Reply layout: [0] update date, [1]
    // opened-by user id, [2] opened-on Date, [3] opened-from terminal id. Elements 2 and 3 are
    // read only when someone has opened the store.
    public void getStatus(String url, Store store) throws MalformedURLException, IOException, XmlRpcException {
        Vector params = new Vector();
        params.addElement(Long.toString(store.getId()));

        org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
        Vector result = (Vector)xmlrpc.execute("Store.getStatus", params);

        @SuppressWarnings("unused")
        long dateStoreUpdated = Long.parseLong((String)result.elementAt(0));
        long openedBy = Long.parseLong((String)result.elementAt(1));
        // -1 means nobody opened the store. In that case the local opened-by, opened-on and
        // opened-from values keep whatever they held before; they are not cleared.
        if(openedBy != -1) {
            Date openedOn = (Date)result.elementAt(2);
            long openedFrom = Long.parseLong((String)result.elementAt(3));
            // getUser and getTerminal look up by id in the local store. Whatever they return,
            // including null for an id not applied yet, is stored as is.
            store.setLocalOpenedBy(store.getUser(openedBy));
            store.setLocalOpenedOn(openedOn);
            store.setLocalOpenedFrom((Terminal)store.getTerminal(openedFrom));
        }
    }

    // Day of year of the last daily log refresh in getData. 0 means unset, so the first call only
    // records today. Static and shared by all instances.
    private static int lastDayLogRefresh = 0;

    // Uses the configured connect timeout and the longer store-handler read timeout, since a full
    // data pull can be large.
    public int getData(String url, Store store) throws MalformedURLException, IOException, XmlRpcException {
        return getData(url, store, Configuration.getSocketConnectTimeout(), Configuration.getSocketStoreHandlerReadTimeout());
    }

    // Lets the caller choose the read timeout while keeping the configured connect timeout.
    public int getData(String url, Store store, int socketReadTimeout) throws MalformedURLException, IOException, XmlRpcException {
        return getData(url, store, Configuration.getSocketConnectTimeout(), socketReadTimeout);
    }

    // Pulls every change made since the local store date and applies it. It then does this
    // terminal's housekeeping (log uploads, remote command, daily log refresh), whether or not the
    // request succeeded. MalformedURLException, IOException and XmlRpcException are held while
    // housekeeping runs and rethrown afterwards; runtime exceptions escape at once.
    public int getData(String url, Store store, int socketConnectTimeout, int socketReadTimeout) throws MalformedURLException, IOException, XmlRpcException {
        MalformedURLException malformedURLException = null;
        IOException ioException = null;
        XmlRpcException xmlRpcException = null;
        int status = STORE_NOT_UPDATED;
        Date now = new Date();
        // This terminal is stamped as refreshed before the request, so the age reported for it is
        // zero.
        if (ValvaZa.getTerminal() != null) {
            store.refreshed(ValvaZa.getTerminal(), now.getTime());
        }

        // The request, the reply and the whole apply step all run inside this lock. A slow server
        // therefore blocks every other getData call in the process until the read timeout.
        synchronized (lock) {
            Vector params = new Vector();
            Vector terminalList = new Vector();
            Hashtable<Terminal,Long> terminalLastRefreshed = store.getTerminalLastRefreshed();

            // Request parameters: [store id, store update Date, its milliseconds part as int, list
            // of terminal ages]. The milliseconds travel separately because the Date keeps only
            // seconds, as the comment further down explains. Example: 12:00:00.750 sends the Date
            // and 750.
            params.addElement(Long.toString(store.getId()));
            params.addElement(store.getStoreDateUpdated());
            params.addElement((int)(store.getStoreDateUpdated().getTime() % 1000));

            for (Terminal t : terminalLastRefreshed.keySet()) {
                Vector terminalRefreshed = new Vector();
                terminalRefreshed.addElement(Long.toString(t.getId()));
                // Each entry is [terminal id, ms since that terminal's last refresh], both as
                // strings.
                terminalRefreshed.addElement(Long.toString((now.getTime()-terminalLastRefreshed.get(t))));
                terminalList.addElement(terminalRefreshed);
            }
            params.addElement(terminalList);

            try {
                org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, socketConnectTimeout, socketReadTimeout);
                // Reply layout: [0] server update Date, [1] its milliseconds as an Integer, [2]
                // Vector of changed rows, [3] server time string for setCurrentTime.
                Vector result = (Vector)xmlrpc.execute("Store.getData", params);
                // The clock correction happens before anything is applied, and also when nothing
                // has changed.
                setCurrentTime(store, (String)result.elementAt(3), url);
                Vector data = (Vector)result.elementAt(2);
                Enumeration dataEnum = null;
                Date newDateUpdated = (Date)result.elementAt(0);
                Vector storeParamKeys = null;
                // The date only retains seconds, so the milliseconds are sent
                // separately and added back to retain precision.
                newDateUpdated = new Date(newDateUpdated.getTime() + (Integer)result.elementAt(1));

                // Only a strictly newer server date applies data. Example: local 12:00:00.750 and
                // server 12:00:00.750 apply nothing and return STORE_NOT_UPDATED; server
                // 12:00:01.000 applies the rows.
                if (store.getStoreDateUpdated().before(newDateUpdated)) {
                    // Also takes the store's own monitor, which getAreaData, the cash-in/out,
                    // petty cash and safe readers take too, so none of them changes the store
                    // during the apply.
                    synchronized (store) {
                        // check again in case we waited for another process to finish
                        if (store.getStoreDateUpdated().before(newDateUpdated)) {
                            // Rows are applied in the server's order, so a row that refers to an
                            // object sent later in the same batch can start a separate fetch for
                            // it through the get* methods.
                            dataEnum = data.elements();
                            while (dataEnum.hasMoreElements()) {
                                // Each row is [type code Integer, disabled Boolean, field Vector];
                                // the code picks the setter in the switch below.
                                Vector obj = (Vector) dataEnum.nextElement();

                                // Set inside the loop, so an empty row list leaves
                                // STORE_NOT_UPDATED even though the store date below still moves
                                // forward to the server's.
                                status = STORE_UPDATED;

                                boolean disabled = (Boolean) obj.elementAt(1);
                                Serializable serializable = null;
                                // Codes 11 and 20, and any unknown code, go to default and are
                                // ignored. Codes 3, 17 and 21 return no object, so they skip the
                                // disabled and update-date stamping after the switch.
                                switch ((Integer) obj.elementAt(0)) {
                                    case 1:
                                        serializable = setMessage(store, (Vector) obj.elementAt(2));
                                        break;
                                    case 2:
                                        serializable = setPermission(store, (Vector) obj.elementAt(2));
                                        break;
                                    case 3:
                                        // A store parameter row is [key, value]. Its key is
                                        // collected so that parameters the server no longer sends
                                        // can be removed after the loop.
                                        Vector p = (Vector) obj.elementAt(2);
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
                                        // Terminal, user, area and the other setters that take the
                                        // URL may call the server again to fetch referenced
                                        // objects, so a network failure can stop the batch
                                        // partway.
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
                                        // Petty-cash types arrive as one complete list, so this
                                        // replaces the whole set and then forces the type date to
                                        // the new server date.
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
                                        // Loyalty settings belong to the store and are updated in
                                        // place, so this row carries no id.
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
                                // A disabled row stamps the object with the current time as its
                                // disabled date; an enabled row clears the date. Every applied
                                // object also takes the server's update date.
                                if (serializable != null) {
                                    serializable.setDisabled(disabled?new Date():null);
                                    ((SerializableAdapter)serializable).setDateUpdated(newDateUpdated);
                                }
                            }

                            // Moved forward only after every row has been applied. If a setter
                            // throws, the date stays old and the same changes are requested again
                            // on the next poll.
                            store.forceStoreDateUpdated(newDateUpdated);
                            // Cleared here because the local store now matches the server's state
                            // as of newUpdated.
                            store.setStoreChangesPending(false);

                            // Remove anything that was removed
                            if (storeParamKeys != null) {
                                // Runs only when at least one parameter row arrived, so a batch
                                // with no parameter rows keeps every local parameter. The keys are
                                // copied first because removeParam changes the set being walked.
                                ArrayList<String> keyList = new ArrayList<>(store.getParamKeys());
                                for (String key : keyList) {
                                    if (!storeParamKeys.contains(key))
                                        store.removeParam(key);
                                }
                                // The parameter date and change event are set only when parameters
                                // were part of this batch.
                                store.setParamDateUpdated(newDateUpdated);
                                store.fireParamsChange();
                            }

                            // checkStatus and the integration manager's terminal-list resend run
                            // only after a real update, and only while the store lock is still
                            // held.
                            store.checkStatus();
                            if (Manager.getIntegrationManager() != null && Manager.getIntegrationManager().getOpenTableManager() != null)
                                Manager.getIntegrationManager().getOpenTableManager().resendTerminalList();
                        }
                    }
                } else if (store.getStoreDateUpdated().after(newDateUpdated)) {
                    // The local data is newer, so nothing is applied; the caller decides what
                    // STORE_LOCAL_NEWER means for it.
                    status = STORE_LOCAL_NEWER;
                }
            } catch (MalformedURLException mue) {
                // Parked instead of thrown, so the terminal housekeeping below still runs after a
                // failed request.
                malformedURLException = mue;
            } catch (IOException ioe) {
                ioException = ioe;
            } catch (XmlRpcException xre) {
                xmlRpcException = xre;
            }
        }

        // Housekeeping uses the terminal named by the profile's TERMINAL_ID. Its retrieve-log,
        // retrieve-all-logs and command values come from the server through setTerminal. At most
        // one of the branches below runs per call, in this order of priority.
        Terminal terminal = (Terminal)store.getTerminal(((Long)Profile.getInstance().get("TERMINAL_ID")).longValue());
        if(terminal != null) {
            if (terminal.getRetrieveLog()) {
                // The file name returned by redirectSystemLogs is uploaded with type 0 on the
                // shared executor. The flag is cleared before the upload is queued, so the next
                // poll does not queue it again even if the upload later fails.
                String log = Logging.redirectSystemLogs();
                terminal.setRetrieveLog(false);
                uploadFile(store, terminal, log, 0);
            } else if (terminal.getRetrieveAllLogs()) {
                // Every log file matched by SystemLogsFilter in the working directory is uploaded,
                // except the file whose name is the system log prefix plus extension.
                terminal.setRetrieveAllLogs(false);
                Logging.redirectSystemLogs();
                File dir = new File(".");
                // On macOS the relative directory is turned into its canonical path before
                // listing; a failure is printed and the relative path is used.
                if(OS.isMacOS()) {
                    try {
                        dir = dir.getCanonicalFile();
                    } catch (IOException io) {
                        io.printStackTrace();
                    }
                }
                String[] files = dir.list(new Logging.SystemLogsFilter());
                for (String file : files) {
                    if(!file.equals(Logging.systemLogPrefix+Logging.systemLogExtension))
                        uploadFile(store, terminal, file, 0);
                }
            } else if (terminal.getCommand() != null && terminal.getCommand().length() > 0) {
                // The command is cleared and the store saved only when processCommand reports
                // success. Otherwise the command stays on the terminal and is tried again on the
                // next poll.
                if(Terminal.processCommand(store, terminal, terminal.getCommand())) {
                    String command = terminal.getCommand();
                    terminal.setCommand(null);

                    // Commands that delete the store skip the save.
                    if(!command.startsWith(TerminalCommand.DELETE_STORE) && !command.startsWith(TerminalCommand.DELETE_ORDERS_AND_STORE))
                        Manager.getStoreManager().saveStoreLater();
                }
            } else { // Refresh the logs once a day, from 5am on
                // Daily refresh: the first call only records the day. Later calls redirect the
                // logs once the day of year differs and the hour is 5 or later. Example: day 100
                // recorded, now day 101 at 04:30 → nothing; at 05:10 → refresh and record 101.
                // Math.abs also counts a year wrap such as 365 → 1.
                Calendar calendar = Calendar.getInstance();
                int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
                if(lastDayLogRefresh == 0) {
                    lastDayLogRefresh = dayOfYear;
                } else if (Math.abs(dayOfYear - lastDayLogRefresh) >= 1 && calendar.get(Calendar.HOUR_OF_DAY) >= 5) {
                    lastDayLogRefresh = dayOfYear;
                    Logging.redirectSystemLogs(); 
                }
            }
        }

        // Rethrown in a fixed order after housekeeping, each preceded by the URL on standard
        // output. One request throws at most one of these, so only one can be set.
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

        // Reached only when no checked exception was held; the status reflects the data step
        // alone.
        return status;
    }

    // Fetches every area, area shape and area location of the store and applies them under the
    // store's monitor. Unlike getData it compares no dates and sets no update dates; the disabled
    // flag is still applied. Returns true when any row came back, even one whose code is not
    // handled.
    public boolean getAreaData(String url, com.valvaza.Store store) throws MalformedURLException, IOException, XmlRpcException {
        Vector params;
        Enumeration dataEnum = null;
        boolean gotData = false;

        synchronized (store) {
            params = new Vector();
            params.addElement(Long.toString(store.getId()));

            org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketStoreHandlerReadTimeout());
            // Reply layout matches getData's: element 2 holds the rows; elements 0, 1 and 3 are
            // not read here.
            Vector result = (Vector)xmlrpc.execute("Store.getAreaData", params);
            Vector data = (Vector)result.elementAt(2);
            dataEnum = data.elements();

            while (dataEnum.hasMoreElements()) {
                Vector obj = (Vector) dataEnum.nextElement();

                gotData = true;
                boolean disabled = (Boolean) obj.elementAt(1);
                Serializable serializable = null;
                // Only area (10), shape (12) and location (13) codes are handled, the same codes
                // getData uses for them; other codes are ignored.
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

    // Advances each pending setup by its download status and returns whether the terminal changed
    // and should be saved. Status 3 reports the download to the server and moves to -1, or to -2
    // when the setup must wait for the store to be closed here and on the server. -2 checks that
    // condition again. -1 reports the installed version and removes the setup. Any status other
    // than 2 starts a download once the install date has passed.
    public boolean checkTerminalPendingSetups (String url, com.valvaza.Store store, Terminal terminal) throws MalformedURLException, IOException, XmlRpcException {
        boolean changedTerminal = false;
        DownloadFile downloadFile;
        com.valvaza.Terminal.Setup setup;
        String currentVersion;
        
		Enumeration setupEnum = terminal.getPendingSetups();
		while (setupEnum.hasMoreElements()) {
            setup = (com.valvaza.Terminal.Setup) setupEnum.nextElement();
            // The installed version is read from the setup jar's manifest Implementation-Version
            // on each pass; only the -1 branch uses it.
            currentVersion = Logging.getJarManifestValue(setup.getJarFilename(), Attributes.Name.IMPLEMENTATION_VERSION);
            if (setup.getDownloadStatus() == 3) {
                System.out.println("********************************************");
                System.out.println("************ DOWNLOAD COMPLETED ************");
                System.out.println(setup.getName());
                System.out.println("********************************************");
                // Completion is reported to the server before the status changes, so a failed
                // report throws and leaves the setup at 3 to be reported again on the next call.
                downloadCompleted(url, store, terminal, setup.getName());
                
                if (setup.isCheckStoreClosed()) {
                    try {
                        // The store must be closed locally and on the server. A failed server
                        // check keeps the setup waiting at -2, and the terminal still counts as
                        // changed.
                        if (!store.isOpen() && !Manager.getStoreManager().isOpenOnServer()) {
                            setup.setDownloadStatus(-1);
                            // handlePendingSetups runs right after a setup reaches -1, in this
                            // branch and in the -2 branch below.
                            terminal.handlePendingSetups();
                        } else {
                            setup.setDownloadStatus(-2);
                        }
                    } catch (IOException | XmlRpcException ex) {
                        ex.printStackTrace();
                        setup.setDownloadStatus(-2);
                    }
                } else {
                    setup.setDownloadStatus(-1);
                    terminal.handlePendingSetups();
                }
                changedTerminal = true;
            }

            else if (setup.getDownloadStatus() == -2) {
                // A setup waiting at -2 is checked again on each call. It moves to -1 only when
                // both sides report closed, or at once when it does not need the store closed.
                if (setup.isCheckStoreClosed()) {
                    try {
                        if (!store.isOpen() && !Manager.getStoreManager().isOpenOnServer()) {
                            setup.setDownloadStatus(-1);
                            terminal.handlePendingSetups();
                            changedTerminal = true;
                        }
                    } catch (IOException | XmlRpcException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    setup.setDownloadStatus(-1);
                    terminal.handlePendingSetups();
                    changedTerminal = true;
                }
            }
            
            else if (setup.getDownloadStatus() == -1) {
                // A setup at -1 whose recorded version equals the jar's current version is skipped
                // and stays pending. It is reported and removed only once the manifest version
                // differs from the recorded one.
                if (null != setup.getCurrentVersion() && setup.getCurrentVersion().equals(currentVersion)) continue;
                
                System.out.println("***********************************");
                System.out.println("************ INSTALLED ************");
                System.out.println(setup.getName());
                System.out.println("***********************************");
                // Reports the new version, then removes the downloaded installer: on macOS by
                // emptying Setup.app's Java folder, elsewhere by deleting the destination file.
                downloadCompleted(url, store, terminal, setup.getName(), currentVersion);
                if (OS.isMacOS()) {
                    cleanupSetupApp();
                } else {
                    Storage.deleteObject(setup.getDestinationFilename());
                }
                // Removed while its enumeration is still being walked; whether that is allowed
                // depends on how Terminal builds getPendingSetups.
                terminal.remove(setup);
                changedTerminal = true;
            }
            else if (setup.getDownloadStatus() != 2
                    && new Date().after(setup.getInstallDate())) {
                // Status 2 is left alone. Any other remaining status starts a new DownloadFile on
                // the shared executor once the install date has passed, with the setup registered
                // as its property-change listener.
                System.out.println("****************************************");
                System.out.println("************ START DOWNLOAD ************");
                System.out.println(setup.getName());
                System.out.println("****************************************");
                // Type 0 is the type code passed for setups.
                downloadFile = new DownloadFile(store, terminal, setup.getSourceFilename(), setup.getDestinationFilename(), 0);
                downloadFile.addPropertyChangeListener(setup);
                executor.execute(downloadFile);
            }
		}
        return changedTerminal;
    }

    
    // Empties Setup.app/Contents/Java except activation.jar, mail.jar and setup.jar. It does
    // nothing off macOS or when the folder cannot be listed; an IOException while resolving the
    // path is printed.
    private void cleanupSetupApp() {
        if (OS.isMacOS()) {
            String[] list;
            try {
                list = new File("./Setup.app/Contents/Java/").getCanonicalFile().list();
                if (list != null) {
                    for (int i = 0; i < list.length; i++) {
                        if (!list[i].equals("activation.jar")
                            && !list[i].equals("mail.jar")
                            && !list[i].equals("setup.jar")) {
                            Storage.deleteObject("./Setup.app/Contents/Java/" + File.separator + list[i]);
                        }
                    }
                }
            } catch (IOException io) {
                io.printStackTrace();
            }
        }
    }
    
    

    // Compares the server and local last-modified times of the store logo, receipt logo, recipe
    // videos and icons, and combo-item videos and icons. A newer server time queues a download on
    // the terminal with one type code per kind of file. A server time of -1 with a local time
    // other than -1 deletes the local file. It then walks the terminal's pending downloads and
    // returns whether any finished.
    public boolean checkTerminalPendingDownloads (String url, Store store, Terminal terminal) throws MalformedURLException, IOException, XmlRpcException {
        boolean changedTerminal = false;
        DownloadFile downloadFile = null;
        //  == check logo ==
        if (store.getLogoLastModifiedOnServer() > store.getLogoLastModified()) {
            // Type 5 is passed for the store logo and 6 for the receipt logo; recipes use 1
            // (video) and 2 (icon), combo items 3 and 4. The server time is stored with the queued
            // download.
            terminal.add(store.getLogoPath(), store.getLogoFullPath(), 5, store.getLogoLastModifiedOnServer());
        } else if (store.getLogoLastModifiedOnServer() == -1 &&
                   store.getLogoLastModified() != -1) {  // logo is removed !!!
            try {
                if (OS.isMacOS()) {
                    // On macOS the path is made canonical before the delete. Exceptions from
                    // resolving the path are printed and skipped; a delete that returns false is
                    // ignored.
                    new File(store.getLogoFullPath()).getCanonicalFile().delete();
                }
                else {
                    new File(store.getLogoFullPath()).delete();
                }
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //  == check receiptlogo ==
        if (store.getReceiptLogoLastModifiedOnServer() > store.getReceiptLogoLastModified()) {
            terminal.add(store.getReceiptLogoPath(), store.getReceiptLogoFullPath(), 6, store.getReceiptLogoLastModifiedOnServer());
        } else if (store.getReceiptLogoLastModifiedOnServer() == -1
                    && store.getReceiptLogoLastModified() != -1) {  // logo is removed !!!
            try {
                
                if (OS.isMacOS()) {
                    new File(store.getReceiptLogoFullPath()).getCanonicalFile().delete();
                }
                else {
                    new File(store.getReceiptLogoFullPath()).delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //  == check recipe logos and video's ==
        Recipe recipe;
        // Recipes and combo items use their id as the download name and their own full paths as
        // the destinations.
        Enumeration recipesEnum = store.getRecipes();
        while (recipesEnum.hasMoreElements()) {
            recipe = (Recipe) recipesEnum.nextElement();
            // When both times are -1, or the server time is older or equal, nothing is queued and
            // nothing is deleted.
            if (recipe.getVideoLastModifiedOnServer() > recipe.getVideoLastModified()) {
                terminal.add(Long.toString(recipe.getId()), recipe.getVideoFullPath(), 1, recipe.getVideoLastModifiedOnServer());
            } else if (recipe.getVideoLastModifiedOnServer() == -1
                        && recipe.getVideoLastModified() != -1) { // video is removed !!!
                try {
                    if (OS.isMacOS()) {
                        new File(recipe.getVideoFullPath()).getCanonicalFile().delete();
                    }
                    else {
                        new File(recipe.getVideoFullPath()).delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (recipe.getIconLastModifiedOnServer() > recipe.getIconLastModified()) {
                terminal.add(Long.toString(recipe.getId()), recipe.getIconFullPath(), 2, recipe.getIconLastModifiedOnServer());
            } else if (recipe.getIconLastModifiedOnServer() == -1
                        && recipe.getIconLastModified() != -1) {  // icon is removed !!!
                try {
                    if (OS.isMacOS()) {
                        new File(recipe.getIconFullPath()).getCanonicalFile().delete();
                    }
                    else {
                        new File(recipe.getIconFullPath()).delete();
                    }
                 }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        //  == check combo item video's and icons ==
        Item item;
        ComboItem comboItem;
        Enumeration itemsEnum = store.getItems();
        while (itemsEnum.hasMoreElements()) {
            item = (Item) itemsEnum.nextElement();
            // Only ComboItem instances carry videos and icons here; other items are skipped.
            if (item instanceof ComboItem) {
                comboItem = (ComboItem) item;
                if (comboItem.getVideoLastModifiedOnServer() > comboItem.getVideoLastModified()) {
                    terminal.add(Long.toString(comboItem.getId()), comboItem.getVideoFullPath(), 3, comboItem.getVideoLastModifiedOnServer());
                } else if (comboItem.getVideoLastModifiedOnServer() == -1
                        && comboItem.getVideoLastModified() != -1) { // video is removed !!!
                    try {
                        if (OS.isMacOS()) {
                            new File(comboItem.getVideoFullPath()).getCanonicalFile().delete();
                        }
                        else {
                            new File(comboItem.getVideoFullPath()).delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (comboItem.getIconLastModifiedOnServer() > comboItem.getIconLastModified()) {
                    terminal.add(Long.toString(comboItem.getId()), comboItem.getIconFullPath(), 4, comboItem.getIconLastModifiedOnServer());
                } else if (comboItem.getIconLastModifiedOnServer() == -1
                           && comboItem.getIconLastModified() != -1) {  // icon is removed !!!
                    try {
                        if (OS.isMacOS()) {
                            new File(comboItem.getIconFullPath()).getCanonicalFile().delete();
                        }
                        else {
                            new File(comboItem.getIconFullPath()).delete();
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        
        // Finished downloads are collected and removed after the loop, so the terminal's download
        // collection is not changed while it is being iterated.
        Vector<com.valvaza.Terminal.Download> completedDownloads = new Vector<com.valvaza.Terminal.Download>();
		for (com.valvaza.Terminal.Download download : terminal.getPendingDownloads()) {
            // Status 3 counts as finished. The file's modification time is set to the server's
            // last-modified value, cached logos are flushed when the name matches the logo or
            // receipt-logo path, and the terminal is marked changed.
            if (download.getDownloadStatus() == 3) {
                System.out.println("********************************************");
                System.out.println("************ DOWNLOAD COMPLETED ************");
                System.out.println(download.getName());
                System.out.println("********************************************");
                completedDownloads.add(download);
                // getCanonicalFile can throw IOException here, and it leaves the method, since
                // this block has no catch.
                if (OS.isMacOS()) new File(download.getDestinationFilename()).getCanonicalFile().setLastModified(download.getLastModified());
                else new File(download.getDestinationFilename()).setLastModified(download.getLastModified());
                if (download.getName() != null
                    && store.getLogoPath() != null
                    && download.getName().equals(store.getLogoPath())) store.flushLogo();
                if (download.getName() != null
                    && store.getReceiptLogoPath() != null
                    && download.getName().equals(store.getReceiptLogoPath())) store.flushReceiptLogo();
                changedTerminal = true;
            }
            else if (download.getDownloadStatus() != 2) {
                // Any status other than 2 and 3 starts the transfer again with the download's own
                // type code; the download is registered as the transfer's property-change
                // listener.
                System.out.println("****************************************");
                System.out.println("************ START DOWNLOAD ************");
                System.out.println(download.getName());
                System.out.println("****************************************");
                downloadFile = new DownloadFile(store, terminal, download.getName(), download.getDestinationFilename(), download.getType());
                downloadFile.addPropertyChangeListener(download);
                executor.execute(downloadFile);
            }
		}
		Enumeration enumer = completedDownloads.elements();
		while (enumer.hasMoreElements()) {
            com.valvaza.Terminal.Download download = (com.valvaza.Terminal.Download) enumer.nextElement();
            terminal.remove(download);
        }
        return changedTerminal;
    }

    
    // STORE AREA SHAPE
    
    protected AreaShape getAreaShape (String url, com.valvaza.Store store, long areaShapeId) throws MalformedURLException, IOException, XmlRpcException {
        // Fetches one shape by id and applies it. The request is [store id, shape id]; the reply's
        // element 1 is the disabled flag and element 2 the field vector.
        Vector params, obj;
        org.apache.xmlrpc.XmlRpcClient xmlrpc;
        params = new Vector();
        boolean disabled;
        AreaShape areaShape;
 
        params.addElement(Long.toString(store.getId()));
        params.addElement(Long.toString(areaShapeId));

        xmlrpc = this.getXmlRpcClient(url, Configuration.getSocketReadTimeout());
        obj = (Vector) xmlrpc.execute("Store.getAreaShape", params);
        disabled = ((Boolean) obj.elementAt(1)).booleanValue();
        areaShape = this.setAreaShape(store, (Vector) obj.elementAt(2));
        // setAreaShape never returns null, so the disabled stamp can be applied directly.
        areaShape.setDisabled(disabled ? new Date() : null);
        return areaShape;
     }
    
    // Finds the shape by id or creates it. A new shape gets the store as write and delete listener
    // and itself as delete listener, and is written once before its fields are set; a failed write
    // is printed and the unsaved object is still used. Fields: [id, type, x, y, width, height,
    // stroke RGB, fill RGB].
    private AreaShape setAreaShape (com.valvaza.Store store, Vector fields) {
        AreaShape areaShape;
        long id;
        
        id = Long.parseLong((String) fields.elementAt(0));
        areaShape = store.getAreaShape(id);
        if (areaShape == null) {
            areaShape = new AreaShape(id);
            try {
                areaShape.getSerializer(Factory.getInstance()).addWriteListener(store);
                areaShape.getSerializer(Factory.getInstance()).addDeleteListener(store);
                areaShape.getSerializer(Factory.getInstance()).addDeleteListener(areaShape);
                areaShape.getSerializer(Factory.getInstance()).write();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        areaShape.setType(((Integer) fields.elementAt(1)).intValue());
        areaShape.setX(((Integer) fields.elementAt(2)).intValue());
        areaShape.setY(((Integer) fields.elementAt(3)).intValue());
        areaShape.setWidth(((Integer) fields.elementAt(4)).intValue());
        areaShape.setHeight(((Integer) fields.elementAt(5)).intValue());
        areaShape.setRGBStrokeColor(((Integer) fields.elementAt(6)).intValue());
        areaShape.setRGBFillColor(((Integer) fields.elementAt(7)).intValue());                 
        return areaShape;
    }

    
    // STORE AREA LOCATION
    
    protected AreaLocation getAreaLocation (String url, com.valvaza.Store store, long areaLocationId) throws MalformedURLException, IOException, XmlRpcException {
        // Fetches one location by id with [store id, location id] and applies it, which can in
        // turn fetch its shape.
        Vector params, obj;
        org.apache.xmlrpc.XmlRpcClient xmlrpc;
        params = new Vector();
        boolean disabled;
        AreaLocation areaLocation;
 
        params.addElement(Long.toString(store.getId()));
        params.addElement(Long.toString(areaLocationId));

        xmlrpc = this.getXmlRpcClient(url, Configuration.getSocketReadTimeout());
        obj = (Vector) xmlrpc.execute("Store.getAreaLocation", params);
        disabled = ((Boolean) obj.elementAt(1)).booleanValue();
        areaLocation = this.setAreaLocation(url, store, (Vector) obj.elementAt(2));
        areaLocation.setDisabled(disabled ? new Date() : null);
        return areaLocation;
     }
    
     // Fields: [id, name, short name, x, y, seats, text RGB, shape id]. A shape id of -1 means no
     // shape. A shape not known locally is fetched after the fields are set; if that fetch throws,
     // the location keeps its new fields and its previous shape.
     private AreaLocation setAreaLocation (String url, com.valvaza.Store store, Vector fields) throws MalformedURLException, IOException, XmlRpcException {
        AreaLocation areaLocation;
        AreaShape areaShape;
        long id, areaShapeId;
        
        id = Long.parseLong((String) fields.elementAt(0));
        areaShapeId = Long.parseLong((String) fields.elementAt(7));
        areaLocation = store.getAreaLocation(id);
        // The local shape lookup happens before the location is created, so a new location can
        // reuse a shape already applied earlier in the same batch.
        areaShape = areaShapeId == -1 ? null : store.getAreaShape(areaShapeId);
        if (areaLocation == null) {
            areaLocation = new AreaLocation(id);
            try {
                areaLocation.getSerializer(Factory.getInstance()).addWriteListener(store);
                areaLocation.getSerializer(Factory.getInstance()).addDeleteListener(store);
                areaLocation.getSerializer(Factory.getInstance()).addDeleteListener(areaLocation);
                areaLocation.getSerializer(Factory.getInstance()).write();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        areaLocation.setName((String) fields.elementAt(1));
        areaLocation.setShortName((String) fields.elementAt(2));
        areaLocation.setX(((Integer) fields.elementAt(3)).intValue());
        areaLocation.setY(((Integer) fields.elementAt(4)).intValue());
        areaLocation.setSeats(((Integer) fields.elementAt(5)).intValue());
        areaLocation.setRGBTextColor(((Integer) fields.elementAt(6)).intValue());                 
        if ((areaShapeId != -1) && (areaShape == null)) areaShape = getAreaShape(url, store, areaShapeId);
        areaLocation.setAreaShape(areaShape);
        return areaLocation;
     }
    
    
    // STORE AREA

    protected Area getArea (String url, com.valvaza.Store store, long areaId) throws MalformedURLException, IOException, XmlRpcException {
        // Fetches one area by id and applies it; this can fetch each unknown location and their
        // shapes in turn.
        Vector params, obj;
        org.apache.xmlrpc.XmlRpcClient xmlrpc;
        params = new Vector();
        boolean disabled;
        Area area;
 
        params.addElement(Long.toString(store.getId()));
        params.addElement(Long.toString(areaId));

        xmlrpc = this.getXmlRpcClient(url, Configuration.getSocketReadTimeout());
        obj = (Vector) xmlrpc.execute("Store.getArea", params);
        disabled = ((Boolean) obj.elementAt(1)).booleanValue();
        area = this.setArea(url, store, (Vector) obj.elementAt(2));
        area.setDisabled(disabled ? new Date() : null);
        return area;
     }

    // Fields: [id, name, description, background RGB, location id strings]. Locations not listed
    // are taken out of the area and deleted. Each listed location, local or fetched, is then
    // removed and added again in list order. Example: an area holding A, B, C with C, A sent → B
    // is removed and deleted, then C and A are added back in that order.
    private Area setArea (String url, com.valvaza.Store store, Vector fields) throws MalformedURLException, IOException, XmlRpcException {
        Area area;
        AreaLocation areaLocation;
        long id, locationId;
        Vector locationIds;
        Vector removableLocations;
        Enumeration locationEnum;
        
        id = Long.parseLong((String) fields.elementAt(0));
        area = (Area) store.getArea(id);
        if (area == null) {
            area = new Area(id);
            try {
                area.getSerializer(Factory.getInstance()).addWriteListener(store);
                area.getSerializer(Factory.getInstance()).addDeleteListener(store);
                area.getSerializer(Factory.getInstance()).addDeleteListener(area);
                area.getSerializer(Factory.getInstance()).write();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        area.setName((String) fields.elementAt(1));
        area.setDescription((String) fields.elementAt(2));
        area.setRGBBackgroundColor(((Integer) fields.elementAt(3)).intValue());
        locationIds = (Vector) fields.elementAt(4);
        
        removableLocations = new Vector();
        for (AreaLocation location : area.getLocations()) {
            // Location ids on the wire are strings, so the local id is turned into a string before
            // the contains check.
            if (!locationIds.contains(Long.toString(location.getId()))) removableLocations.addElement(location);
        }
        
        // remove first all orphans
        locationEnum = removableLocations.elements();
        while (locationEnum.hasMoreElements()) {
            areaLocation = (AreaLocation) locationEnum.nextElement();
            area.remove(areaLocation);
            try {
                // Delete failures are ignored; the location has already been taken out of the
                // area.
                areaLocation.getSerializer(Factory.getInstance()).delete();
            } catch (Exception ex) {}
        }
        
        // add or overwrite all locations
        locationEnum = locationIds.elements();
        while (locationEnum.hasMoreElements()) {
            locationId = Long.parseLong((String) locationEnum.nextElement());
            areaLocation = store.getAreaLocation(locationId);
            // An unknown location is fetched from the server, which can throw and stop the rest of
            // this area's update partway through the list.
            if (areaLocation == null) areaLocation = getAreaLocation(url, store, locationId);
            area.remove(areaLocation);
            area.add(areaLocation);
        }
        return area;
     }

	
	// Fields: [id, name, amount, role ids, type ids, optional loyalty points]. Roles and types are
	// compared with the server lists: ids already present are struck from the incoming list, local
	// ones not listed are removed, and whatever is left in the incoming list is added. The
	// received role and type vectors are changed in place by this.
	private Discount setDiscount(String url, com.valvaza.Store store, Vector data) throws MalformedURLException, IOException, XmlRpcException {
		long id = Long.parseLong((String)data.elementAt(0));
		
		Discount discount = (Discount)store.getDiscount(id);
		
		if (discount == null) {
			discount = new Discount(id);
			
			try {
				discount.getSerializer(Factory.getInstance()).addWriteListener(store);
				discount.getSerializer(Factory.getInstance()).addDeleteListener(store);
				discount.getSerializer(Factory.getInstance()).addDeleteListener(discount);
				
				discount.getSerializer(Factory.getInstance()).write();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		discount.setName((String)data.elementAt(1));
		discount.setAmount(Long.parseLong((String)data.elementAt(2)));
		
		if (data.size() > 5) {
			// Loyalty points are read only when more than five fields arrive; otherwise the old
			// value stays.
			discount.setLoyaltyPointsNeeded((Integer)data.elementAt(5));
		}

		Vector roleIds = (Vector)data.elementAt(3);
		Vector removableRoles = new Vector();
		Enumeration rolesEnum = discount.getRoles();

		// The discount's roles are copied first, so removing them does not disturb the
		// enumeration.
		while (rolesEnum.hasMoreElements()) {
			removableRoles.addElement((Role)rolesEnum.nextElement());
		}

		rolesEnum = removableRoles.elements();

		while (rolesEnum.hasMoreElements()) {
			Role role = (Role)rolesEnum.nextElement();
			String roleIdString = Long.toString(role.getId());

			if (roleIds.contains(roleIdString)) {
				roleIds.remove(roleIdString);
			}
			else {
				// A role dropped from the discount is also deleted through its serializer, not
				// only unlinked; delete failures are ignored.
				discount.remove(role);
				
				try {
					role.getSerializer(Factory.getInstance()).delete();
				}
				catch (Exception ex) {
				}
			}
		}
		
		rolesEnum = roleIds.elements();
		
		while (rolesEnum.hasMoreElements()) {
			long roleId = Long.parseLong((String)rolesEnum.nextElement());
			Role role = ((Role)store.getRole(roleId));
			
			if (role == null) {
				// Roles not known locally are fetched by id, which can throw and stop the rest of
				// this discount's update.
				role = getRole(url, store, roleId);
			}

			discount.add(role);
		}

		Vector typeIds = (Vector)data.elementAt(4);
		Vector removableTypes = new Vector();
		Enumeration typesEnum = discount.getTypes();

		while (typesEnum.hasMoreElements()) {
			removableTypes.addElement((Integer)typesEnum.nextElement());
		}

		typesEnum = removableTypes.elements();

		while (typesEnum.hasMoreElements()) {
			Integer type = (Integer)typesEnum.nextElement();
			String typeIdString = type.toString();

			// Types are Integers locally but strings on the wire, so they are compared through
			// toString. Example: local 3 matches "3".
			if (typeIds.contains(typeIdString)) {
				typeIds.remove(typeIdString);
			}
			else {
				discount.remove(type.intValue());
			}
		}
		
		typesEnum = typeIds.elements();
		
		while (typesEnum.hasMoreElements()) {
			int typeId = Integer.parseInt((String)typesEnum.nextElement());

			discount.add(typeId);
		}

		return discount;
	}
	
	// Fields: [id, description, valid Date, no-expiry flag, expire Date, type, recipient ids, read
	// entries]; the last three are optional by size. When the flag at element 3 is true, the
	// expire date is cleared and element 4 is not read.
	private Message setMessage(Store store, Vector messageData) {
		long id = Long.parseLong((String)messageData.elementAt(0));
		
		Message message = (Message)store.getMessage(id);
		
		if (message == null) {
			message = new Message(id);
			
			try {
				message.getSerializer(Factory.getInstance()).addWriteListener(store);
				message.getSerializer(Factory.getInstance()).addDeleteListener(store);
				message.getSerializer(Factory.getInstance()).addDeleteListener(message);
				
				message.getSerializer(Factory.getInstance()).write();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		message.setDescription((String)messageData.elementAt(1));
		message.setValidDate((Date)messageData.elementAt(2));
	
		if (((Boolean)messageData.elementAt(3)).booleanValue()) {
			message.setExpireDate(null);
		}
		else {
			message.setExpireDate((Date)messageData.elementAt(4));
		}
		
		if (messageData.size() > 5) {
			message.setType((Integer)messageData.elementAt(5));
		}
		
		// Recipients are compared like discount roles. User ids not known locally are skipped both
		// when removing and when adding, so a recipient can be missing until its user is applied.
		if (messageData.size() > 6) {
			Vector recipients = (Vector)messageData.elementAt(6);
			Vector removableRecipients = new Vector();
			Enumeration recipientsEnum = message.getRecipients();
	
			while (recipientsEnum.hasMoreElements()) {
				User user = (User)recipientsEnum.nextElement();
				String userId = Long.toString(user.getId());
	
				if (recipients.contains(userId)) {
					recipients.remove(userId);
				}
				else {
					removableRecipients.addElement(userId);
				}
			}
	
			recipientsEnum = removableRecipients.elements();
	
			while (recipientsEnum.hasMoreElements()) {
				String userId = (String)recipientsEnum.nextElement();
				User user = store.getUser(Long.parseLong(userId));
	
				if (user != null) {
					message.removeRecipient(user);
				}
			}
	
			recipientsEnum = recipients.elements();
	
			while (recipientsEnum.hasMoreElements()) {
				String userId = (String)recipientsEnum.nextElement();
				User user = store.getUser(Long.parseLong(userId));
	
				if (user != null) {
					message.addRecipient(user);
				}
			}
		}
		
		// Read entries are [user id, terminal id, time ms]. Users whose entry is gone are removed.
		// Then every entry is added again, including ones already present, so terminal and time
		// follow the server; entries with an unknown user or terminal are skipped.
		if (messageData.size() > 7) {
			Vector readData = (Vector)messageData.elementAt(7);
			Vector read = new Vector();
			Vector removableRead = new Vector();
			
			Enumeration readEnum = readData.elements();
			
			while (readEnum.hasMoreElements()) {
				Vector readDetails = (Vector)readEnum.nextElement();
				
				// Only the user id of each entry is kept for the comparison.
				read.addElement(readDetails.elementAt(0));
			}
			
			readEnum = message.getRead();
			
			while (readEnum.hasMoreElements()) {
				User user = (User)readEnum.nextElement();
				String userId = Long.toString(user.getId());
	
				if (read.contains(userId)) {
					read.remove(userId);
				}
				else {
					removableRead.addElement(userId);
				}
			}
	
			readEnum = removableRead.elements();
	
			while (readEnum.hasMoreElements()) {
				String userId = (String)readEnum.nextElement();
				User user = store.getUser(Long.parseLong(userId));
	
				if (user != null) {
					message.removeRead(user);
				}
			}
	
			readEnum = readData.elements();

			while (readEnum.hasMoreElements()) {
				Vector readDetails = (Vector)readEnum.nextElement();
				String userId = (String)readDetails.elementAt(0);
				String terminalId = (String)readDetails.elementAt(1);
				String longTime = (String)readDetails.elementAt(2);

				User user = store.getUser(Long.parseLong(userId));
				Terminal terminal = ((Terminal)store.getTerminal(Long.parseLong(terminalId)));
				
				if (user != null && terminal != null) {
					message.addRead(user, terminal, new Date(Long.parseLong(longTime)));
				}
			}
		}
		
		return message;
	}
	
	// Fields: [id, name, description, type]. There are no nested lists, so nothing is removed.
	private BroadcastMessage setBroadcastMessage(Store store, Vector messageData) {
		long id = Long.parseLong((String)messageData.elementAt(0));
		
		BroadcastMessage broadcastMessage = (BroadcastMessage)store.getBroadcastMessage(id);
		
		if (broadcastMessage == null) {
			broadcastMessage = new BroadcastMessage(id);
			
			try {
				broadcastMessage.getSerializer(Factory.getInstance()).addWriteListener(store);
				broadcastMessage.getSerializer(Factory.getInstance()).addDeleteListener(store);
				broadcastMessage.getSerializer(Factory.getInstance()).addDeleteListener(broadcastMessage);
				
				broadcastMessage.getSerializer(Factory.getInstance()).write();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		broadcastMessage.setName((String)messageData.elementAt(1));
		broadcastMessage.setDescription((String)messageData.elementAt(2));
		broadcastMessage.setType((Integer)messageData.elementAt(3));
		
		return broadcastMessage;
	}
	
	// Petty-cash types are matched by name, not by id. Each row [name, credit/debit Integer]
	// updates or creates its type. Afterwards, local types whose names were not sent are deleted,
	// with failures ignored. A new type's name is set after its first write.
	private void setCashInOutPettyCashTypes(String url, Store store, Vector types) {
		Vector names = new Vector();
		Enumeration typesEnum = types.elements();

		while (typesEnum.hasMoreElements()) {
			Vector typeData = (Vector)typesEnum.nextElement();
			
			String name = (String)typeData.elementAt(0);
			CashInOutPettyCashType type = store.getCashInOutPettyCashType(name);

			if (type == null) {
				type = new CashInOutPettyCashType();

				try {
					type.getSerializer(Factory.getInstance()).addWriteListener(store);
					type.getSerializer(Factory.getInstance()).addDeleteListener(store);
					type.getSerializer(Factory.getInstance()).addDeleteListener(type);

					type.getSerializer(Factory.getInstance()).write();
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}

				type.setName(name);
			}

			type.setCreditDebit((Integer)typeData.elementAt(1));
			names.addElement(name);
		}
		
		Vector removableTypes = new Vector();

		for (CashInOutPettyCashType type : store.getCashInOutPettyCashTypes()) {
			if (!names.contains(type.getName())) {
				removableTypes.addElement(type);
			}
		}

		Enumeration removableEnum = removableTypes.elements();

		while (removableEnum.hasMoreElements()) {
			try {
				((CashInOutPettyCashType)removableEnum.nextElement()).getSerializer(Factory.getInstance()).delete();
			}
			catch (Exception ex) {
			}
		}
	}
	
	// Adds or overwrites one store parameter; removing stale keys is left to getData after the
	// whole batch.
	private void setParam(com.valvaza.Store store, Vector data) {
		store.addParam((String)data.elementAt(0), (String)data.elementAt(1));
	}
	
	// Unlike the other fetchers, this sends only the permission id, with no store id.
	protected Permission getPermission(String url, Store store, long id) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		params.addElement(Long.toString(id));

		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector obj = (Vector)xmlrpc.execute("Store.getPermission", params);

		boolean disabled = ((Boolean)obj.elementAt(1)).booleanValue();
		Permission permission = setPermission(store, (Vector)obj.elementAt(2));
		permission.setDisabled(disabled ? new Date() : null);

		return permission;
	}

	// Fields: [id, name].
	private Permission setPermission(Store store, Vector obj) {
		long id = Long.parseLong((String)obj.elementAt(0));
		Permission permission = store.getPermission(id);

		if (permission == null) {
			permission = new Permission(id);

			try {
				permission.getSerializer(Factory.getInstance()).addWriteListener(store);
				permission.getSerializer(Factory.getInstance()).addDeleteListener(store);
				permission.getSerializer(Factory.getInstance()).addDeleteListener(permission);

				permission.getSerializer(Factory.getInstance()).write();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		permission.setName((String)obj.elementAt(1));

		return permission;
	}
	
	// Request is [store id, role id]; it can fetch the role's unknown permissions in turn.
	protected Role getRole(String url, com.valvaza.Store store, long id) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(id));
		
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector obj = (Vector)xmlrpc.execute("Store.getRole", params);

		boolean disabled = ((Boolean)obj.elementAt(1)).booleanValue();

		Role role = setRole(url, store, (Vector)obj.elementAt(2));
		role.setDisabled(disabled ? new Date() : null);

		return role;
	}
	
	// Fields: [id, name, permission ids, job title, wait staff, hourly wages string, tip weight,
	// group]. Elements 3 to 5 are read together only when more than five fields arrive; 6 and 7
	// each need one more. Permissions are rebuilt: every current one is revoked, then each listed
	// one is granted, with unknown ones fetched.
	private Role setRole(String url, com.valvaza.Store store, Vector obj) throws MalformedURLException, IOException, XmlRpcException {
		long id = Long.parseLong((String)obj.elementAt(0));
		Role role = (Role)store.getRole(id);

		if (role == null) {
			role = new Role(id);

			try {
				role.getSerializer(Factory.getInstance()).addWriteListener(store);
				role.getSerializer(Factory.getInstance()).addDeleteListener(store);
				role.getSerializer(Factory.getInstance()).addDeleteListener(role);

				role.getSerializer(Factory.getInstance()).write();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		role.setName((String)obj.elementAt(1));
		
		if (obj.size() > 5) {
			role.setJobTitle((Boolean)obj.elementAt(3));
			role.setWaitStaff((Boolean)obj.elementAt(4));
			role.setHourlyWages(Long.parseLong((String)obj.elementAt(5)));
		}
		
		if (obj.size() > 6) {
			role.setTipWeight((Integer)obj.elementAt(6));
		}

		if (obj.size() > 7) {
			role.setGroup((String)obj.elementAt(7));
		}

		Vector permissionIds = (Vector)obj.elementAt(2);
		Vector removablePermissions = new Vector();
		Enumeration permissionsEnum = role.getPermissions();
		
		while (permissionsEnum.hasMoreElements()) {
			// Copied first because revoking changes the role's permission list while it is
			// enumerated.
			removablePermissions.addElement((Permission)permissionsEnum.nextElement());
		}

		permissionsEnum = removablePermissions.elements();

		// Every current permission is revoked; the ones sent by the server are granted again below.
		while (permissionsEnum.hasMoreElements()) {
			Permission perm = (Permission)permissionsEnum.nextElement();
			Long.toString(perm.getId());

			role.revoke(perm);
		}

		permissionsEnum = permissionIds.elements();

		while (permissionsEnum.hasMoreElements()) {
			long permId = Long.parseLong((String)permissionsEnum.nextElement());

			Permission perm = ((Store)store).getPermission(permId);

			if (perm == null) {
				// The store is cast to this package's Store type for the local lookup and the
				// fetch.
				perm = getPermission(url, (Store)store, permId);
			}

			role.grant(perm);
		}
		
		return role;
	}

	// Applies the store data received from the server to the local store,
	// deleting local objects whose IDs are no longer listed and reordering the rest.
	private Store setStore(Store store, Vector storeV) {
		// Layout used below: 0 id, 1-6 name, address and phone, 7 comp ids, 8 menu ids, 9 message
		// ids, 10 order types, 11 payment types, 12 tax ids, 13 terminal ids, 14 user ids, 15
		// printer ids, 16 preparation group ids, 17 area ids, 18 opened-by id, 19 opened-from id,
		// 20 opened-on Date, 21 batch id. Later elements are optional by size, except 26 and
		// 29-33, which are read unconditionally.
		long openedById = Long.parseLong((String)storeV.elementAt(18));
		long openedFromId = Long.parseLong((String)storeV.elementAt(19));
		long batchId = Long.parseLong((String)storeV.elementAt(21));
		Date openedOn = (Date)storeV.elementAt(20);
		store.setId(Long.parseLong((String)storeV.elementAt(0)));
		store.setName((String)storeV.elementAt(1));
		store.setAddress((String)storeV.elementAt(2));
		store.setCity((String)storeV.elementAt(3));
		store.setState((String)storeV.elementAt(4));
		store.setPostalCode((String)storeV.elementAt(5));
		store.setTelNumber((String)storeV.elementAt(6));
		
		// Comps not listed are deleted, with failures ignored; the listed ones are then moved to
		// their list positions.
		Vector compIDs = (Vector)storeV.elementAt(7);
		Vector comps = new Vector();
		Enumeration enum4 = store.getComps();
		while(enum4.hasMoreElements())
		{
			Comp comp = (Comp)enum4.nextElement();
			if(!compIDs.contains(Long.toString(comp.getId())))
			{
				comps.addElement(comp);
			}
		}
		
		enum4 = comps.elements();
		while(enum4.hasMoreElements())
		{
			try {
				((Comp)enum4.nextElement()).getSerializer(Factory.getInstance()).delete();
			}
			catch(Exception e) {}
		}

		// moveTo gives each comp the index it has in the server list. Example: ids ["9", "4"] put
		// comp 9 at 0 and comp 4 at 1.
		for(int i = 0; i < compIDs.size(); i++)
		{
			Comp comp;
			comp = (Comp)store.getComp(Long.parseLong((String)compIDs.elementAt(i)));
			store.moveTo(comp, i);
		}
		
		// Discount ids at element 24 are processed only when the vector has more than 24 elements;
		// otherwise local discounts are neither deleted nor reordered.
		if(storeV.size() > 24)
		{
			Vector discountIDs = (Vector)storeV.elementAt(24);
			Vector discounts = new Vector();
			enum4 = store.getDiscounts();
			while(enum4.hasMoreElements())
			{
				Discount discount = (Discount)enum4.nextElement();
				if(!discountIDs.contains(Long.toString(discount.getId())))
				{
					discounts.addElement(discount);
				}
			}
	
			enum4 = discounts.elements();
			while(enum4.hasMoreElements())
			{
				try {
					((Discount)enum4.nextElement()).getSerializer(Factory.getInstance()).delete();
				}
				catch(Exception e) {}
			}
	
			for(int i = 0; i < discountIDs.size(); i++)
			{
				Discount discount;
				discount = (Discount)store.getDiscount(Long.parseLong((String)discountIDs.elementAt(i)));
				store.moveTo(discount, i);
			}
		}
		Vector menuIDs = (Vector)storeV.elementAt(8);
		Vector menus = new Vector();
		Enumeration enum1 = store.getMenus();
		while(enum1.hasMoreElements()) 
		{
			Menu menu = (Menu)enum1.nextElement();
			if(!menuIDs.contains(Long.toString(menu.getId())))
			{
				menus.addElement(menu);
			}
		}

		// Each menu no longer listed is stripped of its side items, additional ingredients,
		// preparation charges and sections, each deleted, before the menu itself is deleted.
		enum1 = menus.elements();
		while(enum1.hasMoreElements())
		{
			Menu menu = (Menu)enum1.nextElement();
			removeSideItems(menu);
			removeAddlIngredients(store, menu);
			removePreparationCharges(menu);
			removeSections(menu);
			try { 
				menu.getSerializer(Factory.getInstance()).delete();
			}
			catch(Exception e) {}
		}

		// Remaining menus take the index of their id in the server list.
		for(int i = 0; i < menuIDs.size(); i++)
		{
			Menu menu;
			menu = (Menu)store.getMenu(Long.parseLong((String)menuIDs.elementAt(i)));
			store.moveTo(menu, i);
		}

		// Messages not listed are deleted; unlike comps and menus they are not reordered.
		Vector messageIDs = (Vector)storeV.elementAt(9);
		Vector messages = new Vector();
		Enumeration enum2 = store.getMessages();
		while(enum2.hasMoreElements()) 
		{			
			Message message = (Message)enum2.nextElement();
			if(!messageIDs.contains(Long.toString(message.getId())))
			{
				messages.addElement(message);
			}
		}

		enum2 = messages.elements();
		while(enum2.hasMoreElements())
		{
			try {
				((Message)enum2.nextElement()).getSerializer(Factory.getInstance()).delete();
			}
			catch(Exception e) {}
		}

		// Order types are handed over as the raw Vector from the reply.
		store.setOrderTypes((Vector)storeV.elementAt(10));

		// Payment types are Integers compared directly. Types not listed are removed, and every
		// listed type is then added again with its option flags.
		Vector paymentTypes = (Vector)storeV.elementAt(11);
		Vector rpaymentTypes = new Vector();
		Enumeration enum5 = store.getPaymentTypes();
		while(enum5.hasMoreElements())
		{
			Integer paymentType = (Integer)enum5.nextElement();
			if(!paymentTypes.contains(paymentType))
			{
				rpaymentTypes.addElement(paymentType);
			}
		}

		enum5 = rpaymentTypes.elements();
		while(enum5.hasMoreElements())
		{
			Integer paymentType = (Integer)enum5.nextElement();	
			store.removePaymentType(paymentType);
		}
		// The option flags come from parallel Boolean vectors at fixed elements, indexed by the
		// type's position in the list; a vector that is absent leaves its flag false. Example:
		// types [1, 4] with element 22 = [true, false] give type 1 allowCashBack true and type 4
		// false.
		int index = 0;
		for(enum5 = paymentTypes.elements(); enum5.hasMoreElements(); ) 
		{
			Integer paymentType = (Integer)enum5.nextElement();
			boolean allowCashBack = false;
			boolean openDrawer = false;
			boolean beforeTaxOnly = false;
			boolean noGratuityByDefault = false;
			boolean noTipLine = false;
			boolean merchantReceipt = false;
			boolean customerReceipt = false;
			boolean promptForReceipt = false;

			// get the current value from the server
			if (storeV.size() > 22) {
				allowCashBack = ((Boolean)((Vector)storeV.elementAt(22)).elementAt(index)).booleanValue();
			}
			if (storeV.size() > 32) {
				openDrawer = ((Boolean)((Vector)storeV.elementAt(32)).elementAt(index)).booleanValue();
			}
			if (storeV.size() > 39) {
				beforeTaxOnly = ((Boolean)((Vector)storeV.elementAt(39)).elementAt(index)).booleanValue();
			}
			if (storeV.size() > 46) {
				noGratuityByDefault = ((Boolean)((Vector)storeV.elementAt(46)).elementAt(index)).booleanValue();
			}
			if (storeV.size() > 47) {
				noTipLine = ((Boolean)((Vector)storeV.elementAt(47)).elementAt(index)).booleanValue();
			}
			if (storeV.size() > 52) {
				merchantReceipt = ((Boolean)((Vector)storeV.elementAt(52)).elementAt(index)).booleanValue();
			}
			if (storeV.size() > 53) {
				customerReceipt = ((Boolean)((Vector)storeV.elementAt(53)).elementAt(index)).booleanValue();
			}
			if (storeV.size() > 54) {
				promptForReceipt = ((Boolean)((Vector)storeV.elementAt(54)).elementAt(index)).booleanValue();
			}

			store.addPaymentType(paymentType, openDrawer, allowCashBack, beforeTaxOnly, noGratuityByDefault, 
					noTipLine, merchantReceipt, customerReceipt, promptForReceipt);
  			index++;
    	} 

		// Taxes not listed are deleted. If the delete throws, the tax is removed from every item's
		// tax and addition-tax amounts and the delete is tried once more; a second failure is
		// ignored.
		Vector taxIDs = (Vector)storeV.elementAt(12);
		Vector taxes = new Vector();
		enum4 = store.getTaxes();
		while(enum4.hasMoreElements()) 
		{
			Tax tax = (Tax)enum4.nextElement();
			if(!taxIDs.contains(Long.toString(tax.getId())))
			{
				taxes.addElement(tax);
			}
		}
		enum4 = taxes.elements();
		while(enum4.hasMoreElements())
		{
			Tax tax = (Tax)enum4.nextElement();
			try {
				tax.getSerializer(Factory.getInstance()).delete();
			}
			catch(Exception e)
			{
				// Detach the tax from all items, then retry the delete
				Enumeration enum3 = store.getItems();
				while(enum3.hasMoreElements())
				{
					Item item = (Item)enum3.nextElement();
					item.removeTaxAmount(tax);
					item.removeAdditionTaxAmount(tax);
				}
				try {
					tax.getSerializer(Factory.getInstance()).delete();
				}
				catch(Exception ex) {}
			}
		}

		// Terminals not listed are deleted, failures ignored; a terminal's own fields arrive
		// separately as getData rows with code 6.
		Vector terminalIDs = (Vector)storeV.elementAt(13);
		Vector terminals = new Vector();
		enum4 = store.getTerminals();
		while(enum4.hasMoreElements()) 
		{
			Terminal terminal = (Terminal)enum4.nextElement();
			if(!terminalIDs.contains(Long.toString(terminal.getId())))
			{
				terminals.addElement(terminal);
			}
		}
		enum4 = terminals.elements();
		while(enum4.hasMoreElements()) 
		{
			try {
				((Terminal)enum4.nextElement()).getSerializer(Factory.getInstance()).delete();
			}
			catch(Exception e) {}
		}

		// Remove user roles no longer listed
		if (storeV.size() > 23) {
			// Roles are checked only when the vector has more than 23 elements.
			Vector roleIDs = (Vector)storeV.elementAt(23);
			Vector roles = new Vector();
			enum4 = store.getRoles();
			while(enum4.hasMoreElements()) {
				Role role = (Role)enum4.nextElement();
				if(!roleIDs.contains(Long.toString(role.getId()))) {
					roles.addElement(role);
				}
			}
			enum4 = roles.elements();
			while(enum4.hasMoreElements()) {
				try {
					((Role)enum4.nextElement()).getSerializer(Factory.getInstance()).delete();
				}
				catch(Exception e) {}
			}
	  	}
	  	
		// Remove users no longer listed
		Vector userIDs = (Vector)storeV.elementAt(14);
		Vector users = new Vector();
		enum4 = store.getUsers();
		while(enum4.hasMoreElements()) {
			User user = (User)enum4.nextElement();
			if(!userIDs.contains(Long.toString(user.getId()))) {
				users.addElement(user);
			}
		}
		enum4 = users.elements();
		while(enum4.hasMoreElements()) {
			try {
				((User)enum4.nextElement()).getSerializer(Factory.getInstance()).delete();
			}
			catch(Exception e) {}
		}

		// Printers, kitchen displays, alerts, rules and auth requests below use the same
		// delete-if-not-listed step, with no reordering.
		Vector printerIDs = (Vector)storeV.elementAt(15);
		Vector printers = new Vector();
		for (com.valvaza.Printer printer : store.getPrinters()) {
			if(!printerIDs.contains(Long.toString(printer.getId()))) {
				printers.addElement(printer);
			}
		}
		enum5 = printers.elements();
		while(enum5.hasMoreElements()) {
			try {
				((Printer)enum5.nextElement()).getSerializer(Factory.getInstance()).delete();
			}
			catch(Exception e) {}
		}

		Vector prepGroupIDs = (Vector)storeV.elementAt(16);
		Vector prepGroups = new Vector();
		// Preparation groups are listed with getPreparationGroups(true), deleted when not listed,
		// and the rest moved to their list positions.
		enum5 = store.getPreparationGroups(true);
		while(enum5.hasMoreElements())
		{
			PreparationGroup prepGroup = (PreparationGroup)enum5.nextElement();
			if(!prepGroupIDs.contains(Long.toString(prepGroup.getId())))
			{
				prepGroups.addElement(prepGroup);
			}
		}
		enum5 = prepGroups.elements();
		while(enum5.hasMoreElements())
		{
			try {
				((PreparationGroup)enum5.nextElement()).getSerializer(Factory.getInstance()).delete();
			}
			catch(Exception e) {}
		}

		for(int i = 0; i < prepGroupIDs.size(); i++)
		{
			PreparationGroup prepGroup;
			prepGroup = (PreparationGroup)store.getPreparationGroup(Long.parseLong((String)prepGroupIDs.elementAt(i)));
			store.moveTo(prepGroup, i);
		}

		// Areas not listed are deleted; the ones that stay keep their current order.
		Vector areaIDs = (Vector)storeV.elementAt(17);
		Vector areas = new Vector();
		enum5 = store.getAreas();
		while(enum5.hasMoreElements())
		{
			Area area = (Area)enum5.nextElement();
			if(!areaIDs.contains(Long.toString(area.getId())))
			{
				areas.addElement(area);
			}
		}

		enum5 = areas.elements();
		while(enum5.hasMoreElements())
		{
			try {
				((Area)enum5.nextElement()).getSerializer(Factory.getInstance()).delete();
			}
			catch(Exception e) {}
		}

		// Build list of store passwords
		if (storeV.size() > 28) {
			// Cleared and rebuilt under the store's password lock. Each entry is two byte arrays
			// and a date in ms, passed to addStorePassword in that order.
			synchronized (store.getStorePasswordsLock()) {
				store.clearStorePasswords();
				for (enum1 = ((Vector)storeV.elementAt(28)).elements(); enum1.hasMoreElements(); ) {
					Vector pwFields = (Vector)enum1.nextElement();
					store.addStorePassword((byte[])pwFields.elementAt(0), (byte[])pwFields.elementAt(1), new Date(Long.parseLong((String)pwFields.elementAt(2))));
				}
			}
		}
		
		// Elements 29, 30, 31 and 33 are read without a size check, so the vector needs at least
		// 34 elements.
		Vector kitchenDisplayIDs = (Vector)storeV.elementAt(29);
		Vector kitchenDisplays = new Vector();
		for (com.valvaza.KitchenDisplay kitchenDisplay : store.getKitchenDisplays()) {
			if(!kitchenDisplayIDs.contains(Long.toString(kitchenDisplay.getId()))) {
				kitchenDisplays.addElement(kitchenDisplay);
			}
		}
		enum1 = kitchenDisplays.elements();
		while(enum1.hasMoreElements()) {
			try {
				((KitchenDisplay)enum1.nextElement()).getSerializer(Factory.getInstance()).delete();
			}
			catch(Exception e) {}
		}

		// set the alerts
		Vector alertIDs = (Vector)storeV.elementAt(30);
		Vector alerts = new Vector();
		Enumeration enum8 = store.getAlerts();
		while(enum8.hasMoreElements()) {
			AlertAdapter alert = (AlertAdapter)enum8.nextElement();
			if(!alertIDs.contains(Long.toString(alert.getId()))) {
				alerts.addElement(alert);
			}
		}
		enum8 = alerts.elements();
		while(enum8.hasMoreElements()) {
			try {
				((AlertAdapter)enum8.nextElement()).getSerializer(Factory.getInstance()).delete();
			}
			catch(Exception e) {}
		}

		// set the rules
		Vector ruleIDs = (Vector)storeV.elementAt(31);
		Vector rules = new Vector();
		for(enum8 = store.getRules();
				enum8.hasMoreElements(); ) {
			Rule rule = (Rule)enum8.nextElement();
			if(!ruleIDs.contains(Long.toString(rule.getId()))) {
				rules.addElement(rule);
			}
		} // for
		enum8 = rules.elements();
		while(enum8.hasMoreElements()) {
			try {
				((Rule)enum8.nextElement()).getSerializer(Factory.getInstance()).delete();
			}
			catch(Exception e) {}
		}

		// set the auth requests
		Vector authRequestIDs = (Vector)storeV.elementAt(33);
		Vector authRequests = new Vector();
		for(enum8 = store.getAuthRequests();
				enum8.hasMoreElements(); ) {
			AuthRequest authRequest = (AuthRequest)enum8.nextElement();
			if(!authRequestIDs.contains(Long.toString(authRequest.getId()))) {
				authRequests.addElement(authRequest);
			}
		} // for
		enum8 = authRequests.elements();
		while(enum8.hasMoreElements()) {
			try {
				((AuthRequest)enum8.nextElement()).getSerializer(Factory.getInstance()).delete();
			}
			catch(Exception e) {}
		}

		// Broadcast message ids at element 38 are processed only when the vector has more than 38
		// elements.
		if (storeV.size() > 38) {
			// set the broadcast messages
			Vector broadcastMessageIDs = (Vector) storeV.elementAt(38);
			Vector broadcastMessages = new Vector();
			for (enum1 = store.getBroadcastMessages(); enum1.hasMoreElements();) {
				BroadcastMessage broadcastMessage = (BroadcastMessage) enum1.nextElement();
				if (!broadcastMessageIDs.contains(Long.toString(broadcastMessage.getId()))) {
					broadcastMessages.addElement(broadcastMessage);
				}
			} // for
			enum1 = broadcastMessages.elements();
			while (enum1.hasMoreElements()) {
				try {
					((BroadcastMessage) enum1.nextElement()).getSerializer(Factory.getInstance()).delete();
				} catch (Exception e) {}
			}
		}
		
		// The close and the order-manager notice run before setBatchId, while the old local id is
		// still in place. Example: local 41 and server 42 → close; equal ids → no close; a smaller
		// server id only overwrites the local one.
		if (batchId > store.getBatchId()) {
			// if remote store's batch ID (new value) > local store's batch ID (old value), store has been closed
			OrderManager orderManager = Manager.getOrderManager();
			store.close();
			if (orderManager != null) {
				orderManager.batchIdChange(batchId);
			}
		}
		// set the batch ID
		store.setBatchId(batchId);
		// set the openedBy ID
		store.setOpenedById(openedById);
		// -1 clears the opened-by user. A user found locally is set and the id reset to -1; an
		// unknown user leaves only the raw id stored.
		if (openedById == -1)
			store.setOpenedBy(null);
		else {
			// Use the local user if known; otherwise keep only the ID
			User u = store.getUser(openedById);
			if (u != null) {
				store.setOpenedBy(u);
				store.setOpenedById(-1);
			}
		}
		store.setOpenedFromId(openedFromId);
		// -1 clears the opened-from terminal. An opened-on date of epoch 0 is stored as null,
		// meaning not opened.
		store.setOpenedFrom(openedFromId == -1 ? null : (Terminal)store.getTerminal(openedFromId));
		// set the opened on date
		store.setOpenedOn(openedOn.getTime() == 0 ? null : openedOn);
		// set the store's website
		store.setWebsite((String)storeV.elementAt(26));

		// The fax number is read only when more than 27 elements arrive.
		if (storeV.size() > 27) {
			// set the fax number
			store.setFaxNumber((String)storeV.elementAt(27));
		}
		
		// The four locales at elements 34-37 are set together, only when more than 37 elements
		// arrive.
		if (storeV.size() > 37) {
			// set language and locale
			store.setLocale((String)storeV.elementAt(34));
			store.setReceiptLocale((String)storeV.elementAt(35));
			store.setDisplayLocale((String)storeV.elementAt(36));
			store.setAnnouncerLocale((String)storeV.elementAt(37));
		}
		
		// The three card discount rates at elements 40-42 are parsed from strings and set
		// together.
		if (storeV.size() > 42) {
			// set the discount rates.
			store.setCreditCardDiscountRate(Long.parseLong((String)storeV.elementAt(40)));
			store.setOnlineCreditCardDiscountRate(Long.parseLong((String)storeV.elementAt(41)));
			store.setDebitCardDiscountRate(Long.parseLong((String)storeV.elementAt(42)));
		}
		
		// The currency tables arrive with string values. They are replaced by Long values in place
		// before being handed to the store; only values change, so putting while walking the key
		// set is allowed.
		if (storeV.size() > 45) {
			// update the currency info.
			String localCurrencyCode = (String)storeV.elementAt(43);
			Hashtable foreignCurrencyCodes = (Hashtable)storeV.elementAt(44);
			Hashtable foreignCurrencyCodeHistory = (Hashtable)storeV.elementAt(45);
			String key;
			Long temp;
			// This section is needed to convert strings to longs for the hashtables.
			for (Iterator iter = foreignCurrencyCodes.keySet().iterator(); iter.hasNext(); ) {
				key = (String) iter.next();
				// Example: {"EUR": "11000"} becomes {"EUR": 11000L}; a non-numeric value throws
				// NumberFormatException and stops the store update here.
				temp = new Long((String) foreignCurrencyCodes.get(key));
				foreignCurrencyCodes.put(key, temp);
			}
			for (Iterator iter = foreignCurrencyCodeHistory.keySet().iterator(); iter.hasNext(); ) {
				key = (String) iter.next();
				temp = new Long((String) foreignCurrencyCodeHistory.get(key));
				foreignCurrencyCodeHistory.put(key, temp);
			}
			store.setCurrencyCode(localCurrencyCode);
			store.setForeignCurrencyCodes(foreignCurrencyCodes);
			store.setStoreHistoryForeignCurrencyCodes(foreignCurrencyCodeHistory);
		}
		
		// Logo paths are at 48 and 50, server times at 49 and 51. When a path changes, the old
		// local file is deleted before the new path and time are stored, so
		// checkTerminalPendingDownloads later sees the new server time.
		if (storeV.size() > 51) {
			// Set logo information
			if (store.getLogoPath() != null && store.getLogoPath().length() > 0 && !store.getLogoPath().equals((String)storeV.elementAt(48))) {
				// Delete the old logo file
				try {
					if (OS.isMacOS) {
						new File(store.getLogoPath()).getCanonicalFile().delete();
					} 
					else {
						new File(store.getLogoPath()).delete();
					}
				} 
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			
			store.setLogoPath((String) storeV.elementAt(48));
			store.setLogoLastModifiedOnServer(Long.parseLong((String)storeV.elementAt(49)));

			// Set receipt logo information
			if (store.getReceiptLogoPath() != null && store.getReceiptLogoPath().length() > 0 && !store.getReceiptLogoPath().equals((String)storeV.elementAt(50))) {
				// Delete the old logo file
				try {
					if (OS.isMacOS) {
						new File(store.getReceiptLogoPath()).getCanonicalFile().delete();
					} 
					else {
						new File(store.getReceiptLogoPath()).delete();
					}
				} 
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			store.setReceiptLogoPath((String) storeV.elementAt(50));
			store.setReceiptLogoLastModifiedOnServer(Long.parseLong((String)storeV.elementAt(51)));
		}

		return store;
	}

	
	// Request is [store id, tax id]; the reply is applied through setTax and then stamped with its
	// disabled flag.
	protected Tax getTax(String url, com.valvaza.Store store, long taxId) throws MalformedURLException, IOException, XmlRpcException {
		Vector<String> params = new Vector<String>();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(taxId));
		
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector obj = (Vector)xmlrpc.execute("Store.getTax", params);
		
		boolean disabled = ((Boolean)obj.elementAt(1)).booleanValue();
		
		Tax tax = (Tax)setTax(store, (Vector)obj.elementAt(2));
		tax.setDisabled(disabled ? new Date() : null);
		
		return tax;
	}
	
	// Fields: [id, name, type, percentage string, rounding method, before loyalty, tax gratuity].
	// Without element 4 the rounding method is set to 2; without 5 or 6 those flags keep their old
	// values.
	private Tax setTax(com.valvaza.Store store, Vector t) {
		long id = Long.parseLong((String)t.elementAt(0));
		
		Tax tax = (Tax)store.getTax(id);
		if (tax == null) {
			tax = new Tax(id);
			
			try {
				tax.getSerializer(Factory.getInstance()).addWriteListener(store);
				tax.getSerializer(Factory.getInstance()).addDeleteListener(store);
				tax.getSerializer(Factory.getInstance()).addDeleteListener(tax);
				tax.getSerializer(Factory.getInstance()).write();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		tax.setName((String)t.elementAt(1));
		tax.setType(((Integer)t.elementAt(2)).intValue());
		tax.setPercentage(Integer.parseInt((String)t.elementAt(3)));
		
		if (t.size() > 4)
			tax.setRoundingMethod(((Integer)t.elementAt(4)).intValue());
		else
			tax.setRoundingMethod(2);
		
		if (t.size() > 5)
			tax.setBeforeLoyalty(((Boolean)t.elementAt(5)).booleanValue());
		
		if (t.size() > 6)
			tax.setTaxGratuity(((Boolean)t.elementAt(6)).booleanValue());
		
		return tax;
	}
	
	// Fields: 0 id, 1 name, 2 area id, 3 retrieve log, 4 retrieve all logs, 5 setups, 6 params, 7
	// network name, 8 cash drawers, then optional 9 number, 10 command, 11 displayed area, 12
	// disabled-by user, 13 payment terminal. Setups, params and cash drawers are each brought into
	// line with the server list.
	private Terminal setTerminal(String url, Store store, Vector t) throws MalformedURLException, IOException, XmlRpcException {
		long id = Long.parseLong((String)t.elementAt(0));
		
		Profile profile = Profile.getInstance();
		// The profile's terminal id tells whether this row describes the terminal this program
		// runs as; only then are dropped setups uninstalled from disk.
		long profileTerminalId = ((Long)profile.get("TERMINAL_ID")).longValue();
		
		Terminal terminal = (Terminal)store.getTerminal(id);
		if (terminal == null) {
			terminal = new Terminal(id);
			
			try {
				terminal.getSerializer(Factory.getInstance()).addWriteListener(store);
				terminal.getSerializer(Factory.getInstance()).addDeleteListener(store);
				terminal.getSerializer(Factory.getInstance()).addDeleteListener(terminal);
				terminal.getSerializer(Factory.getInstance()).write();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		terminal.setName((String)t.elementAt(1));
		terminal.setArea(store.getArea(Long.parseLong((String)t.elementAt(2))));
		// These flags drive the log-upload branches in getData's housekeeping, which clear them
		// again after queuing the uploads.
		terminal.setRetrieveLog(((Boolean)t.elementAt(3)).booleanValue());
		terminal.setRetrieveAllLogs(((Boolean)t.elementAt(4)).booleanValue());
		terminal.setNetworkName((String)t.elementAt(7));
		
		if (t.size() > 9)
			terminal.setNumber(((Integer)t.elementAt(9)).shortValue());
		
		// A command set here is picked up by getData's housekeeping on the same poll.
		if (t.size() > 10)
			terminal.setCommand((String)t.elementAt(10));
		
		// A missing element 11, or "-1", shows the terminal's own area.
		if ((t.size() > 11) && !((String)t.elementAt(11)).equals("-1"))
			terminal.setAreaDisplayed(store.getArea(Long.parseLong((String)t.elementAt(11))));
		else
			terminal.setAreaDisplayed(terminal.getArea());
		
		// A missing element 13, or "-1", clears the payment terminal.
		if ((t.size() > 13) && !((String)t.elementAt(13)).equals("-1"))
			terminal.setPaymentTerminal(store.getPaymentTerminal(Long.parseLong((String)t.elementAt(13))));
		else
			terminal.setPaymentTerminal(null);
		
		// Element 12 is applied only when present; otherwise the disabled-by user keeps its value.
		if (t.size() > 12) {
			if (((String)t.elementAt(12)).equals("-1"))
				terminal.setDisabledByUser(null);
			else
				terminal.setDisabledByUser(store.getUser(Long.parseLong((String)t.elementAt(12))));
		}
		
		// Existing setups that the server still lists are kept here by name, together with their
		// download state.
		Hashtable pendingSetups = new Hashtable();
		
		for (Enumeration<Vector> e = ((Vector)t.elementAt(5)).elements(); e.hasMoreElements();) {
			Vector s = (Vector)e.nextElement();
			
			com.valvaza.Terminal.Setup setup = terminal.getSetup((String)s.elementAt(0));
			if (setup != null) {
				pendingSetups.put(setup.getName(), setup);
			}
		}
		
		for (Enumeration e = terminal.getPendingSetups(); e.hasMoreElements();) {
			com.valvaza.Terminal.Setup setup = (com.valvaza.Terminal.Setup)e.nextElement();
			
			// Only on this program's own terminal are setups the server dropped uninstalled: by
			// emptying Setup.app on macOS, or by deleting the downloaded file elsewhere.
			if (!pendingSetups.containsKey(setup.getName()) && (terminal.getId() == profileTerminalId)) {
				// Setup needs to be uninstalled.
				if (OS.isMacOS()) {
					cleanupSetupApp();
				}
				else {
					Storage.deleteObject(setup.getDestinationFilename());
				}
			}
		}
		
		// All pending setups are cleared and rebuilt in the server's order; a kept setup only
		// takes the new install date.
		terminal.removeAllPendingSetups();
		for (Enumeration<Vector> e = ((Vector)t.elementAt(5)).elements(); e.hasMoreElements();) {
			Vector s = (Vector)e.nextElement();
			
			com.valvaza.Terminal.Setup setup = (com.valvaza.Terminal.Setup)pendingSetups.get((String)s.elementAt(0));
			
			if (setup != null) {
				// Setup exists.
				setup.setInstallDate((Date)s.elementAt(1));
				terminal.add(setup);
			}
			else {
				String jarFilename = (String)s.elementAt(2);
				
				String currentVersion = null;
				// For a new setup, the installed jar version is read only when store.dat exists.
				// Without store.dat the setup is put at status -1 straight away, which
				// checkTerminalPendingSetups handles like an installed setup.
				boolean storeFileExists = (OS.isMacOS() ? (new File("store.dat").getCanonicalFile().exists()) : (new File("store.dat").exists()));
				if (storeFileExists) {
					currentVersion = Logging.getJarManifestValue(jarFilename, Attributes.Name.IMPLEMENTATION_VERSION);
				}
				// Setup row: [name, install Date, jar filename, Boolean at 3, optional Boolean at
				// 4 that defaults to false].
				terminal.add((String)s.elementAt(0), jarFilename, (Date)s.elementAt(1), ((Boolean)s.elementAt(3)).booleanValue(), (s.size() > 4 ? ((Boolean)s.elementAt(4)).booleanValue() : false), currentVersion);
				if (!storeFileExists) {
					setup = terminal.getSetup((String)s.elementAt(0));
					setup.setDownloadStatus(-1);
				}
			}
		}
		
		// Params are replaced under the terminal's monitor: each sent key is added, keys not sent
		// are removed while walking a copy, then listeners are notified once.
		synchronized (terminal) {
			Vector keys = new Vector();
			
			for (Enumeration<Vector> e = ((Vector)t.elementAt(6)).elements(); e.hasMoreElements();) {
				Vector p = (Vector)e.nextElement();
				
				String key = (String)p.elementAt(0);
				terminal.addParam(key, (String)p.elementAt(1));
				keys.addElement(key);
			}
			
			for (String key : new ArrayList<String>(terminal.getParamKeys())) {
				if (!keys.contains(key)) {
					terminal.removeParam(key);
				}
			}
			
			terminal.fireParamsChange();
		}
		
		// Cash drawer rows are [id, url]. Drawers not listed are detached from the terminal. Each
		// listed drawer, fetched if unknown, is removed and added again with its URL under the
		// terminal's monitor.
		Vector cashDrawers = (Vector)t.elementAt(8);
		
		Vector cashDrawerIds = new Vector();
		Vector removableCashDrawers = new Vector();
		
		for (Enumeration<Vector> e = cashDrawers.elements(); e.hasMoreElements();) {
			Vector c = (Vector)e.nextElement();
			cashDrawerIds.addElement((String)c.elementAt(0));
		}
		for (Enumeration e = terminal.getCashDrawers(); e.hasMoreElements();) {
			CashDrawer cashDrawer = (CashDrawer)e.nextElement();
			// Drawer ids on the wire are strings, so the local id is turned into a string for the
			// contains check.
			if (!cashDrawerIds.contains(Long.toString(cashDrawer.getId()))) {
				removableCashDrawers.addElement(cashDrawer);
			}
		}
		for (Enumeration<CashDrawer> e = removableCashDrawers.elements(); e.hasMoreElements();) {
			CashDrawer cashDrawer = e.nextElement();
			terminal.remove(cashDrawer);
		}
		
		for (Enumeration<Vector> e = cashDrawers.elements(); e.hasMoreElements();) {
			Vector c = (Vector)e.nextElement();
			
			long cashDrawerId = Long.parseLong((String)c.elementAt(0));
			
			String cashDrawerUrl = (String)c.elementAt(1);
			
			CashDrawer cashDrawer = (CashDrawer)store.getCashDrawer(cashDrawerId);
			if (cashDrawer == null) {
				cashDrawer = getCashDrawer(url, store, cashDrawerId);
			}
			
			synchronized (terminal) {
				terminal.remove(cashDrawer);
				terminal.add(cashDrawer, cashDrawerUrl);
			}
		}
		
		return terminal;
	}
	
	// Fields: [id, name, params]. The params are brought into line like a terminal's, under the
	// payment terminal's monitor.
	private PaymentTerminal setPaymentTerminal(String url, Store store, Vector pt) throws MalformedURLException, IOException, XmlRpcException {
		long id = Long.parseLong((String)pt.elementAt(0));
		
		PaymentTerminal paymentTerminal = (PaymentTerminal)store.getPaymentTerminal(id);
		if (paymentTerminal == null) {
			paymentTerminal = new PaymentTerminal(id);
			
			try {
				paymentTerminal.getSerializer(Factory.getInstance()).addWriteListener(store);
				paymentTerminal.getSerializer(Factory.getInstance()).addDeleteListener(store);
				paymentTerminal.getSerializer(Factory.getInstance()).addDeleteListener(paymentTerminal);
				paymentTerminal.getSerializer(Factory.getInstance()).write();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		paymentTerminal.setName((String)pt.elementAt(1));

		synchronized (paymentTerminal) {
			Vector keys = new Vector();
			
			for (Enumeration<Vector> e = ((Vector)pt.elementAt(2)).elements(); e.hasMoreElements();) {
				Vector p = (Vector)e.nextElement();
				
				String key = (String)p.elementAt(0);
				paymentTerminal.addParam(key, (String)p.elementAt(1));
				keys.addElement(key);
			}
			
			for (String key : new ArrayList<String>(paymentTerminal.getParamKeys())) {
				if (!keys.contains(key)) {
					paymentTerminal.removeParam(key);
				}
			}
			
			paymentTerminal.fireParamsChange();
		}
		
		return paymentTerminal;
	}
	
	// Request is [store id, drawer id]; the reply is applied through setCashDrawer.
	protected CashDrawer getCashDrawer(String url, Store store, long cashDrawerId) throws MalformedURLException, IOException, XmlRpcException {
		Vector<String> params = new Vector<String>();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(cashDrawerId));
		
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector obj = (Vector)xmlrpc.execute("Store.getCashDrawer", params);
		
		boolean disabled = ((Boolean)obj.elementAt(1)).booleanValue();
		
		CashDrawer cashDrawer = setCashDrawer(url, store, (Vector)obj.elementAt(2));
		cashDrawer.setDisabled(disabled ? new Date() : null);
		
		return cashDrawer;
	}
	
	// Fields: [id, name]; the drawer's entries and links to terminals are handled elsewhere.
	private CashDrawer setCashDrawer(String url, Store store, Vector c) throws MalformedURLException, IOException, XmlRpcException {
		long id = Long.parseLong((String)c.elementAt(0));
		
		CashDrawer cashDrawer = (CashDrawer)store.getCashDrawer(id);
		if (cashDrawer == null) {
			cashDrawer = new CashDrawer(id);
			
			try {
				cashDrawer.getSerializer(Factory.getInstance()).addWriteListener(store);
				cashDrawer.getSerializer(Factory.getInstance()).addDeleteListener(store);
				cashDrawer.getSerializer(Factory.getInstance()).addDeleteListener(cashDrawer);
				cashDrawer.getSerializer(Factory.getInstance()).write();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		cashDrawer.setName((String)c.elementAt(1));
		
		return cashDrawer;
	}
	
	// Fields: 0 user, 1 terminal, 2 drawer, 3 amount, 4 note, 5 date ms, 6 updated, 7 batch id,
	// then optional 8 type, 9 interim deposit, 10 currency. Entries from another batch are
	// ignored. An unknown user is fetched before the batch check, so even an ignored entry can
	// call the server.
	private void setPettyCash(String url, Store store, Vector p) throws MalformedURLException, IOException, XmlRpcException {
		long batchId = Long.parseLong((String)p.elementAt(7));
		
		User user = store.getUser(Long.parseLong((String)p.elementAt(0)));
		Terminal terminal = (Terminal)store.getTerminal(Long.parseLong((String)p.elementAt(1)));
		CashDrawer cashDrawer = (CashDrawer)store.getCashDrawer(Long.parseLong((String)p.elementAt(2)));
		long amount = Long.parseLong((String)p.elementAt(3));
		String note = (String)p.elementAt(4);
		Date date = new Date(Long.parseLong((String)p.elementAt(5)));
		// Without a type, the localised OTHER_PETTY_CASH_TYPE name is used; without a currency,
		// the store's own code.
		String type = (p.size() > 8 ? (String)p.elementAt(8) : (String)ValvaZa.getResourceBundle().getString("OTHER_PETTY_CASH_TYPE"));
		boolean interimDeposit = (p.size() > 9 ? ((Boolean)p.elementAt(9)).booleanValue() : false);
		String currencyCode = (p.size() > 10 ? (String)p.elementAt(10) : store.getCurrencyCode());
		boolean updated = ((Boolean)p.elementAt(6)).booleanValue();
		
		if (user == null) {
			user = getUser(url, store, Long.parseLong((String)p.elementAt(0)));
		}
		
		if (store.getBatchId() == batchId) {
			CashInOutPettyCash pc = new CashInOutPettyCash(user, terminal, amount, note, date, batchId, type, interimDeposit, currencyCode);
			pc.setUpdated(updated);
			
			// An entry the drawer already holds is kept. If the server copy is not marked updated
			// but the local one is, the local flag is cleared; otherwise nothing changes. New
			// entries are added. Whether two entries match is decided by the drawer's get.
			synchronized (cashDrawer) {
				CashInOutPettyCash current = (CashInOutPettyCash)cashDrawer.get(pc);
				if (current != null) {
					if (!pc.isUpdated() && current.isUpdated())
						current.setUpdated(false);
				}
				else {
					cashDrawer.add(pc);
				}
			}
		}
	}
	
	// Request is [store id, user id]. setUser never returns null, so the disabled stamp is applied
	// directly.
	protected User getUser(String url, Store store, long userId) throws MalformedURLException, IOException, XmlRpcException {
		Vector<String> params = new Vector<String>();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(userId));
		
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector obj = (Vector)xmlrpc.execute("Store.getUser", params);
		
		boolean disabled = ((Boolean)obj.elementAt(1)).booleanValue();
		
		User user = setUser(url, store, (Vector)obj.elementAt(2));
		user.setDisabled(disabled ? new Date() : null);
		return user;
	}

	// Fields: 0 id, 1 first name, 2 last name, 3 e-mail, 4 password, 5 track1 bytes, 6 employee
	// number, 7 permission ids, 8 role ids, 9 max comp, 10 sms, 11 locale, then optional 12 tip
	// weight and 13 fmd bytes. A new user is written once before its fields are set.
	protected User setUser(String url, Store store, Vector u)
		throws MalformedURLException, IOException, XmlRpcException
	{
		long id = Long.parseLong((String) u.elementAt(0));
		User user = store.getUser(id);
		
		if (user == null)
		{
			user = new User(store, id);
			
			try
			{
				user.getSerializer(Factory.getInstance()).addWriteListener(store);
				user.getSerializer(Factory.getInstance()).addDeleteListener(store);
				user.getSerializer(Factory.getInstance()).addDeleteListener(user);
				user.getSerializer(Factory.getInstance()).write();
			}			
			catch(Exception e)
			{
				e.printStackTrace();	
			}
		}
		
		user.setFirstName((String) u.elementAt(1));
		user.setLastName((String) u.elementAt(2));
		user.setEmailAddress((String) u.elementAt(3));
		user.setPassword((String) u.elementAt(4));
		user.setTrack1((byte[]) u.elementAt(5));
		user.setEmployeeNumber((String) u.elementAt(6));
		user.setMaxComp(Long.parseLong((String) u.elementAt(9)));
		user.setSms((String) u.elementAt(10));
		user.setLocale((String) u.elementAt(11));
		
		if (u.size() > 12)
			user.setTipWeight(((Integer)u.elementAt(12)).intValue());
		
		if (u.size() > 13)
			user.setFmd((byte[]) u.elementAt(13));
		
		Vector permissionIds = (Vector) u.elementAt(7);
		
		// When the user has security data, permissions already held are struck from the incoming
		// list and those not listed are revoked. Whatever remains is granted below, fetched if
		// unknown. The received vector is changed in place.
		if (user.getSecurity() != null)
		{
			Enumeration permissionsEnum = user.getSecurity().getPermissionsVector().elements();
			
			while (permissionsEnum.hasMoreElements())
			{
				Permission permission = (Permission) permissionsEnum.nextElement();
				String permissionId = Long.toString(permission.getId());
				
				if (permissionIds.contains(permissionId))
	        	{	
	        		permissionIds.remove(permissionId);
				}
				else
				{
					user.revoke(permission);
				}
	    	}
		}			
		
		Enumeration permissionsEnum = permissionIds.elements();	    	
	        
		while (permissionsEnum.hasMoreElements())
		{
			long permissionId = Long.parseLong((String) permissionsEnum.nextElement());
			Permission permission = store.getPermission(permissionId);
			
			if (permission == null)
				permission = getPermission(url, store, permissionId);
			
			user.grant(permission);
		}
		
		Vector roleIds = (Vector) u.elementAt(8);
		
		if (user.getSecurity() != null)
		{
			Enumeration rolesEnum = user.getSecurity().getRoles();
	    		
			while (rolesEnum.hasMoreElements())
			{
				Role role = (Role) rolesEnum.nextElement();
				String roleId = Long.toString(role.getId());
				
				if (roleIds.contains(roleId))
	        	{	
					roleIds.remove(roleId);
				}
				else
				{
					// A role the server no longer lists for this user is revoked and also deleted
					// through its serializer; delete failures are ignored.
					user.revoke(role);
					
					try
					{
						((Role) role).getSerializer(Factory.getInstance()).delete();	
					}
					catch(Exception e)
					{
					}
				}
			}
		}
	        
		Enumeration rolesEnum = roleIds.elements();	    	
	        
		while (rolesEnum.hasMoreElements())
		{
			long roleId = Long.parseLong((String) rolesEnum.nextElement());
			Role role = (Role) store.getRole(roleId);
			
			// An unknown role is fetched, which can fetch its permissions in turn.
			if (role == null)
				role = getRole(url, store, roleId);
			
			user.grant(role);	
		}
		
		return user;
	}	
	
	// Fetches the given user's attendance with [store id, user id] and applies it under the
	// attendance lock. A reply with two or fewer elements means there is none, and null is
	// returned.
	protected Attendance getAttendance(String url, Store store, User user)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Attendance attendance = null;
		
		Vector params = new Vector();
        params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(user.getId()));
        
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());	        
		Vector obj = (Vector) xmlrpc.execute("Store.getAttendance", params);
		
    	if (obj.size() > 2)
    	{	
    		boolean disabled = ((Boolean) obj.elementAt(1)).booleanValue();
    		
    		synchronized(store.getAttendanceLock())
    		{
    			attendance = setAttendance(url, store, (Vector) obj.elementAt(2));
    			
    			if (attendance != null)
    				attendance.setDisabled((disabled ? new Date() : null));
    		}
    	}
		
		return attendance;
	}
	
	// Applies one record: [0 id, 1 user id, 2 start ms, 3 end ms or 0, 4 start forced-by id, 5
	// reason, 6 cash tips, 7 updated, 8 remote id, 9 elapsed since update, ...]. It is looked up
	// by id, remote id, user and start. Its fields are overwritten only when the server's
	// last-updated time is newer; otherwise only a missing end is filled in.
	protected Attendance setAttendance(String url, Store store, Vector a)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Attendance attendance = null;
		User user = store.getUser(Long.parseLong((String) a.elementAt(1)));
		
		// An unknown user is fetched from the server; that call throws rather than returning null
		// when it fails.
		if (user == null)
			user = getUser(url, store, Long.parseLong((String) a.elementAt(1)));
		
		if (user != null)
    	{	
    		// The server sends an elapsed time, which RemoteSerializableAdapter turns into a local
    		// last-updated time before the comparison below.
    		long lastUpdated = RemoteSerializableAdapter.getLastUpdatedFromElapsed(
    								Long.parseLong((String) a.elementAt(9)));
    		
    		synchronized(store.getAttendanceLock())
    		{
    			long id = Long.parseLong((String) a.elementAt(0));
    			// Without element 8 an empty remote id is used for the lookup and stored on a new
    			// record.
    			String remoteId = (a.size() > 8 ? (String) a.elementAt(8) : "");
    			Date start = new Date(Long.parseLong((String) a.elementAt(2)));
    			Date end = (Long.parseLong((String) a.elementAt(3)) == 0 ? null :
    							new Date(Long.parseLong((String) a.elementAt(3))));
    			boolean updated = ((Boolean) a.elementAt(7)).booleanValue();
    			boolean wasUpdated = false;
	    		
    			attendance = (Attendance) store.getAttendance(id, remoteId, user, start);
	    		
    			// A new record takes its remote id and start. An existing record first remembers
    			// whether it had unsent local changes (wasUpdated), then its id is overwritten
    			// with the server's.
    			if (attendance == null)
    			{	
    				attendance = new Attendance(store, user, id);
    				attendance.setRemoteId(remoteId);	
    				
    				try { attendance.setStart(start); } catch (Exception e) { }
    			}
    			else
	    		{
    				wasUpdated = attendance.isUpdated();
    				attendance.setId(id);
	    		}
    			
    			System.out.println("setAttendance (ID: " + attendance.getId() +
        	    				   ", RemoteID: " + attendance.getRemoteId() + "): " +
        	    				   attendance.getUser().getName() +
        	    				   (attendance.getFinalStart() == null ? "" : 
        	    					" (Start: " + attendance.getFinalStart().toString() + ")") +
        	    				   (attendance.getFinalEnd() == null ? "" :
        	    					" (End: " + attendance.getFinalEnd().toString() + ")"));
	    		
    			// Example: local last-updated 1000 against server 1200 → full update; server 1000
    			// or less → only the end fill in the else branch.
    			if (lastUpdated > attendance.getLastUpdated())
    			{	
    				System.out.println("setAttendance updated");    				
    				
    				long startForcedById = Long.parseLong((String) a.elementAt(4));
    				// The reconciled start is element 20 (0 = none) and its user element 21 (-1 =
    				// none, also when absent); the reconciled end is element 10 with its user at
    				// 11.
    				Date startReconciled = (a.size() > 20 && 
					   Long.parseLong((String) a.elementAt(20)) != 0 ? 
							new Date(Long.parseLong((String) a.elementAt(20))) : null);
    				long startReconciledById = (a.size() > 21 ? 
    								Long.parseLong((String) a.elementAt(21)) : -1);
    		    	Date endReconciled = (Long.parseLong((String) a.elementAt(10)) == 0 ? null :
					new Date(Long.parseLong((String) a.elementAt(10))));
			    	long endReconciledById = Long.parseLong((String) a.elementAt(11));
			    	
			    	if (a.size() > 14)
			    	{	
			    		long roleId = Long.parseLong((String) a.elementAt(14));
			    		// A role id of -1, or one not known locally, leaves the record without a
			    		// role.
			    		Role role = (roleId == -1 ? null : (Role) store.getRole(roleId));
			    		
			    		((Attendance) attendance).setRole(role);
			    	}	
			    		
				    attendance.setLastUpdated(lastUpdated);	
				    attendance.setStartForcedBy(startForcedById == -1 ? null : 
					    						store.getUser(startForcedById));
				    attendance.setStartForcedReason((String) a.elementAt(5));
				    attendance.setCashTips(Long.parseLong((String) a.elementAt(6)));
				    
				    if (a.size() > 15)
				    {    	
				        attendance.setNonCashTips(Long.parseLong((String) a.elementAt(15)));
				        attendance.setTipOut(Long.parseLong((String) a.elementAt(16)));	
				    }				    
				    
				    if (a.size() > 44)
				    	attendance.setDeliveryCharges(Long.parseLong((String) a.elementAt(44)));
				    
				    if (a.size() > 13)
				        attendance.setHourlyWages(Long.parseLong((String) a.elementAt(13)));
				    
				    if (a.size() > 17)
				        attendance.setGrossSales(Long.parseLong((String) a.elementAt(17)));
				    
				    if (a.size() > 18)
				    	attendance.setTax(Long.parseLong((String) a.elementAt(18)));
				    
				    // When both ends are reconciled they are set in one call; otherwise each is
				    // set on its own. A reconciling user not known locally is replaced by a new,
				    // unsaved User object that carries that id.
				    if (startReconciled != null && startReconciledById != -1 && 
				    	endReconciled != null && endReconciledById != -1)
    				{
				    	User startReconciledByUser = store.getUser(startReconciledById);
				    	User endReconciledByUser = store.getUser(endReconciledById);
				    	
				    	if (startReconciledByUser == null)
				    		startReconciledByUser = new User(store, startReconciledById);
				    	
				    	if (endReconciledByUser == null)
				    		endReconciledByUser = new User(store, endReconciledById);
				    	
    					try 
    					{
    						attendance.setStartEndReconciled(startReconciled, 
    								startReconciledByUser, (String) a.elementAt(22), 
    								endReconciled, endReconciledByUser, 
    								(String) a.elementAt(12));
    					} 
    					catch (Exception e) 
    					{ 
    						e.printStackTrace();
    					}	
    				}
    				else
    				{
    					if (startReconciled != null && startReconciledById != -1)
    					{
    						User startReconciledByUser = store.getUser(startReconciledById);
        					
    						if (startReconciledByUser == null)
    				    		startReconciledByUser = new User(store, startReconciledById);
        					
    						try 
        					{
    							attendance.setStartReconciled(startReconciled, 
    									startReconciledByUser, (String) a.elementAt(22));
						    } 
        					catch (Exception e) 
        					{ 
	    						e.printStackTrace(); 
	    					}
    					}	
    						
    					if (endReconciled != null && endReconciledById != -1)
    					{
    						User endReconciledByUser = store.getUser(endReconciledById);
        					
    						if (endReconciledByUser == null)
    				    		endReconciledByUser = new User(store, endReconciledById);
        					
    						try 
        					{
    							attendance.setEndReconciled(endReconciled, 
						    			endReconciledByUser, (String) a.elementAt(12));
						    } 
        					catch (Exception e) 
        					{ 
	    						e.printStackTrace(); 
	    					} 
    					}	
    				}
				        	
    				// The end is set only when none is recorded, so an end already recorded
    				// locally is kept.
    				if (attendance.getEnd() == null)
    				{
    					try { attendance.setEnd(end); } catch (Exception e) {}
    				}
    				    		
    	        	// Breaks are [start, end, reconciled start, reconciled end, reconciled-by],
    	        	// with 0 for no date and -1 for no user. They are matched by start time:
    	        	// unmatched ones are added, matched ones take the server's end and
    	        	// reconciliation values.
    	        	if (a.size() > 19)
    	        	{	
    	        		Enumeration e = ((Vector) a.elementAt(19)).elements();
    	        				        		
    	        		while (e.hasMoreElements())
    	        		{
    	        			Vector o = (Vector) e.nextElement();
    	        			
    	        			Date startBreak = (Long.parseLong((String) o.elementAt(0)) == 0 ? 
    	        								null : new Date(Long.parseLong((String) o.elementAt(0))));
    	        			Date endBreak = (Long.parseLong((String) o.elementAt(1)) == 0 ? 
									null : new Date(Long.parseLong((String) o.elementAt(1))));
    	        			Date startReconciledBreak = (Long.parseLong((String) o.elementAt(2)) == 0 ? 
    	        					null : new Date(Long.parseLong((String) o.elementAt(2))));
    	        			Date endReconciledBreak = (Long.parseLong((String) o.elementAt(3)) == 0 ? 
   										null : new Date(Long.parseLong((String) o.elementAt(3))));
    	        			User reconciledByUser = (((String) o.elementAt(4)).equals("-1") ? null :
    	        									 store.getUser(Long.parseLong((String) o.elementAt(4))));
    	        				        			
    	        			com.valvaza.Attendance.Break b = attendance.getBreak(startBreak);
    	        				        			
    	        			if (b == null)
    	        			{
    	        				attendance.add(reconciledByUser, startBreak, endBreak, 
    	        							   startReconciledBreak, endReconciledBreak);
    	        			}
    	        			else
    	        			{	
		    	        		b.setEnd(endBreak);
		    	        		b.setEndReconciled(endReconciledBreak);
		    	        		b.setStartReconciled(startReconciledBreak);
		    	        		b.setReconciledBy(reconciledByUser);
    	        			}
	    	        	}			
    	        	}
    	        	
    	        	// Pay-period and overtime values come in two optional blocks, 23-28 and 29-43,
    	        	// each read only when its last index is present. A pay-period value of "0"
    	        	// leaves that date unchanged.
    	        	if (a.size() > 28)
    				{
	    				if (!((String) a.elementAt(23)).equals("0"))
	    					attendance.setPayPeriodStart(new Date(
	    													Long.parseLong(
    	        										      (String) a.elementAt(23))));
	    				if (!((String) a.elementAt(24)).equals("0"))
	    					attendance.setPayPeriodEnd(new Date(
	    													Long.parseLong(
    	        										      (String) a.elementAt(24))));
	    				attendance.setRegularHours(((Integer)a.elementAt(25)).intValue());
	    				attendance.setOvertimeRate(((Integer)a.elementAt(26)).intValue());
	    				attendance.setRunningTotalHours(((Integer)a.elementAt(27)).intValue());
	    				attendance.setRunningTotalBreaks(((Integer)a.elementAt(28)).intValue());
    				}	
    	        	
    	        	if (a.size() > 43)
    	        	{	
	    	        	attendance.setOvertimeMode((String) a.elementAt(29));
	    	        	attendance.setRegularHours2(((Integer)a.elementAt(30)).intValue());
	    	        	attendance.setExtraOvertimeHours(((Integer)a.elementAt(31)).intValue());
	    	        	attendance.setOvertimeRate2(((Integer)a.elementAt(32)).intValue());
	    	        	attendance.setRunningTotalHours2(((Integer)a.elementAt(33)).intValue());
	    	        	attendance.setExtraOvertimeHoursThreshold(((Integer)a.elementAt(34)).intValue());
	    	        	attendance.setExtraOvertimeRate(((Integer)a.elementAt(35)).intValue());
	    	        	attendance.setConsecutiveDaysOvertime(((Integer)a.elementAt(36)).intValue());
	    	        	attendance.setConsecutiveDaysOvertimeHours(((Integer)a.elementAt(37)).intValue());
	    	        	attendance.setConsecutiveDaysOvertimeRate(((Integer)a.elementAt(38)).intValue());
	    	        	attendance.setConsecutiveDaysOvertimeRate2(((Integer)a.elementAt(39)).intValue());
	    	        	attendance.setRunningTotalHoursTimesWages(Long.parseLong((String) a.elementAt(40)));
	    	        	attendance.setRunningConsecutiveDays(((Integer)a.elementAt(41)).intValue());
	    	        	attendance.setWeightedAverageHourlyWages(Long.parseLong((String) a.elementAt(42)));
	    	        	attendance.setPreviousShiftFinalStart(Long.parseLong((String) a.elementAt(43)) == 0 ? null : 
																new Date(Long.parseLong((String) a.elementAt(43))));
    	        	}
    	        	
    	        	// Decides whether the record stays marked for upload. When url is not the
    	        	// store's server URL, the server copy's flag decides: not updated → reset.
    	        	// When it is the server URL, the record is reset unless it already had local
    	        	// changes before this call. Example: server URL with wasUpdated true → still
    	        	// pending.
    	        	if ((!isServerUrl(store, url) && !updated) || (isServerUrl(store, url) && !wasUpdated))
    					attendance.resetUpdated();	
    	        	
    	        	store.add(attendance);	
    			}
    			else
    			{
    				// A record that is not newer still gets the server's end when none is recorded
    				// locally.
    				if (attendance.getEnd() == null)
        			{
        				try { attendance.setEnd(end); } catch (Exception e) {}
        			}	
    			}	
    		}
    	}
		else
		{	
			// If no user could be found, an exception e-mail is queued and null is returned.
			EmailManager emailManager = Manager.getEmailManager();
			
			if (emailManager != null)
        		emailManager.addEmail(Configuration.getExceptionEmail(), "", "", 
        				"setAttendance user == null (userId: " +
        				(String) a.elementAt(1) + "): " +
        				store.getExtendedName() + ", terminal: " +
        				ValvaZa.getTerminal().getName() + " (ID: " +
        				ValvaZa.getTerminal().getId() + ")", "",
        				new Exception("setAttendance user == null"));
		}
		
		if (attendance != null)
			System.out.println("setAttendance (ID: " + attendance.getId() +
					", RemoteID: " + attendance.getRemoteId() + "): " +
					attendance.getUser().getName() +
					(attendance.getFinalStart() == null ? "" : 
        	    	" (Start: " + attendance.getFinalStart().toString() + ")") +
        	    	(attendance.getFinalEnd() == null ? "" :
					" (End: " + attendance.getFinalEnd().toString() + ")"));
		
		return attendance;
	}
	
	// Fetches all cash-in/out records and applies each under the store's monitor and then the
	// cash-in/out lock. Returns true when the server sent any record, including ones skipped for
	// another batch.
	protected boolean getCashInOut(String url, Store store)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
         
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());	        
		Vector objs = (Vector) xmlrpc.execute("Store.getCashInOut", params);
        
		synchronized(store)
        {
        	synchronized(store.getCashInOutLock())
        	{	
	        	Enumeration e = objs.elements();
		        
		    	while (e.hasMoreElements())
		        {
		        	Vector obj = (Vector) e.nextElement();
		            boolean disabled = ((Boolean) obj.elementAt(1)).booleanValue();
		            CashInOut cashInOut = setCashInOut(url, store, (Vector) obj.elementAt(2));
		            
		    		if (cashInOut != null)
		    			cashInOut.setDisabled((disabled ? new Date() : null));
		        }
        	}
        }	
	
		return (objs.size() > 0);
	}
	
	// Asks for one record identified by id, user, cash-in date ("0" if none), drawer ("-1") and
	// cash-out date ("0"). The applied record is returned, or null when setCashInOut skips it.
	protected CashInOut getCashInOut(String url, Store store, CashInOut cashInOut)
		throws MalformedURLException, IOException, XmlRpcException
	{
		CashInOut result = null;
		
		Vector params = new Vector();
        params.addElement(Long.toString(store.getId()));
        params.addElement(Long.toString(cashInOut.getId()));
        params.addElement(Long.toString(cashInOut.getUser().getId()));
        params.addElement(cashInOut.getCashInDate() == null ? "0" :
        	Long.toString(cashInOut.getCashInDate().getTime()));
        params.addElement(cashInOut.getCashDrawer() == null ? "-1" :
            	Long.toString(cashInOut.getCashDrawer().getId()));
        params.addElement(cashInOut.getCashOutDate() == null ? "0" :
        	Long.toString(cashInOut.getCashOutDate().getTime()));
		
        org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());	        
		Vector obj = (Vector) xmlrpc.execute("Store.getCashInOut", params);
		
		boolean disabled = ((Boolean) obj.elementAt(1)).booleanValue();
		
		synchronized(store)
        {
        	synchronized(store.getCashInOutLock())
        	{    
		        result = setCashInOut(url, store, (Vector) obj.elementAt(2));
		    	
		    	if (result != null)
	        		result.setDisabled((disabled ? new Date() : null));	            
	        }
        }
		
		return result;
	}


    // Applies one record only when its batch id (element 2) equals the store's current batch;
    // otherwise returns null. The record is looked up by id, user, cash-in date, drawer and
    // cash-out date, or created. Dates use "-1" for none, and ids use -1.
    protected CashInOut setCashInOut(String serverUrl, Store store, Vector cashInOutAttributes) throws MalformedURLException, IOException, XmlRpcException
    {
        synchronized (store.getCashInOutLock())
        {
            CashInOut cio = null;
            long cashInOutBatchId = Long.parseLong((String)cashInOutAttributes.elementAt(2));
            if (store.getBatchId() == cashInOutBatchId)
            {
                long cashInOutId = Long.parseLong((String)cashInOutAttributes.elementAt(0));
                User user = store.getUser(Long.parseLong((String)cashInOutAttributes.elementAt(1)));
                CashDrawer cashDrawer = Long.parseLong((String)cashInOutAttributes.elementAt(3)) == -1 ? null : (CashDrawer)store.getCashDrawer(Long.parseLong((String)cashInOutAttributes.elementAt(3)));
                Date cashInDate = ((String)cashInOutAttributes.elementAt(5)).equals("-1") ? null : new Date(Long.parseLong((String)cashInOutAttributes.elementAt(5)));
                long cashInTerminalId = Long.parseLong((String)cashInOutAttributes.elementAt(6));
                long cashInForcedById = Long.parseLong((String)cashInOutAttributes.elementAt(7));
                Date cashOutDate = ((String)cashInOutAttributes.elementAt(12)).equals("-1") ? null : new Date(Long.parseLong((String)cashInOutAttributes.elementAt(12)));
                long cashOutTerminalId = Long.parseLong((String)cashInOutAttributes.elementAt(13));
                long cashOutForcedById = Long.parseLong((String)cashInOutAttributes.elementAt(14));
                // Tip-pool weight (107) and the updated flag (29) are read before the branch, so
                // these indices are needed even when nothing else is applied.
                int tipPoolWeight = (Integer)cashInOutAttributes.elementAt(107);
                boolean updated = (Boolean)cashInOutAttributes.elementAt(29);
                cio = (CashInOut)store.getCashInOut(cashInOutId, user, cashInDate, cashDrawer, cashOutDate);
                if (cio == null)
                    cio = new CashInOut(store, user, cashInOutBatchId, cashInOutId);
                else
                    cio.setId(cashInOutId);
                // A full update happens when the local record is not cashed out yet; when the
                // server sends a cash-out and the record is in an active tip pool with non-zero
                // weight; or when the record's drawer cash-out was postponed. Otherwise only the
                // updated flag is settled in the else branch.
                if (cio.getCashOutDate() == null || ((cashOutDate != null) && cio.isActiveTipPool() && (tipPoolWeight != 0)) || ((cashOutDate != null) && cio.isCashDrawerCashOutPostponed()))
                {
                    // The drawer is set only when element 3 is not "-1", so an existing drawer
                    // link is not cleared by a record without one.
                    if (!((String)cashInOutAttributes.elementAt(3)).equals("-1"))
                        cio.setCashDrawer(store.getCashDrawer(Long.parseLong((String)cashInOutAttributes.elementAt(3))));
                    cio.setCashInAmount(Long.parseLong((String)cashInOutAttributes.elementAt(4)));
                    if (cashInDate != null)
                        cio.setCashInDate(cashInDate);
                    if (cashInTerminalId != -1)
                        cio.setCashInTerminal(store.getTerminal(cashInTerminalId));
                    if (cashInForcedById != -1)
                        cio.setCashInForcedBy(store.getUser(cashInForcedById));
                    cio.setCashInBreakDown(StoreHandlerImpl.getBreakDown((Hashtable)cashInOutAttributes.elementAt(8)));
                    cio.setCashOutCount((Integer)cashInOutAttributes.elementAt(10));
                    cio.setCashOutAmount(Long.parseLong((String)cashInOutAttributes.elementAt(11)));
                    if (cashOutDate != null)
                        cio.setCashOutDate(cashOutDate);
                    if (cashOutTerminalId != -1)
                        cio.setCashOutTerminal(store.getTerminal(cashOutTerminalId));
                    if (cashOutForcedById != -1)
                        cio.setCashOutForcedBy(store.getUser(cashOutForcedById));
                    cio.setCashOutBreakDown(cio.getCurrencyCode(), StoreHandlerImpl.getBreakDown((Hashtable)cashInOutAttributes.elementAt(15)));
                    // The cash-drawer gratuity and tip amounts default to 0 when the vector is too
                    // short to carry them.
                    long cashGratuityInCashDrawer = cashInOutAttributes.size() > 33 ? Long.parseLong((String)cashInOutAttributes.elementAt(33)) : 0;
                    long cashTipInCashDrawer = cashInOutAttributes.size() > 34 ? Long.parseLong((String)cashInOutAttributes.elementAt(34)) : 0;
                    long adjustmentCashGratuityInCashDrawer = cashInOutAttributes.size() > 35 ? Long.parseLong((String)cashInOutAttributes.elementAt(35)) : 0;
                    long adjustmentCashTipInCashDrawer = cashInOutAttributes.size() > 36 ? Long.parseLong((String)cashInOutAttributes.elementAt(36)) : 0;
                    long selectionCreatorCashGratuityInCashDrawer = cashInOutAttributes.size() > 114 ? Long.parseLong((String)cashInOutAttributes.elementAt(114)) : 0;
                    long selectionCreatorCashTipInCashDrawer = cashInOutAttributes.size() > 115 ? Long.parseLong((String)cashInOutAttributes.elementAt(115)) : 0;
                    long selectionCreatorAdjustmentCashGratuityInCashDrawer = cashInOutAttributes.size() > 155 ? Long.parseLong((String)cashInOutAttributes.elementAt(155)) : 0;
                    long selectionCreatorAdjustmentCashTipInCashDrawer = cashInOutAttributes.size() > 156 ? Long.parseLong((String)cashInOutAttributes.elementAt(156)) : 0;
                    // Vectors with more than 256 elements carry the last totals fields (253-256);
                    // shorter ones pass 0 in their place. Both branches read indices up to 251, so
                    // the vector needs at least 252 elements.
                    if (cashInOutAttributes.size() > 256)
                    {
                        cio.setCashInOutTotals(Long.parseLong((String)cashInOutAttributes.elementAt(16)), Long.parseLong((String)cashInOutAttributes.elementAt(17)), cashGratuityInCashDrawer,
                            Long.parseLong((String)cashInOutAttributes.elementAt(18)), cashTipInCashDrawer, Long.parseLong((String)cashInOutAttributes.elementAt(19)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(20)), Long.parseLong((String)cashInOutAttributes.elementAt(21)), Long.parseLong((String)cashInOutAttributes.elementAt(204)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(37)), Long.parseLong((String)cashInOutAttributes.elementAt(38)), Long.parseLong((String)cashInOutAttributes.elementAt(39)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(205)), Long.parseLong((String)cashInOutAttributes.elementAt(40)), Long.parseLong((String)cashInOutAttributes.elementAt(41)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(42)), Long.parseLong((String)cashInOutAttributes.elementAt(206)), Long.parseLong((String)cashInOutAttributes.elementAt(43)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(44)), Long.parseLong((String)cashInOutAttributes.elementAt(45)), Long.parseLong((String)cashInOutAttributes.elementAt(207)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(46)), Long.parseLong((String)cashInOutAttributes.elementAt(47)), Long.parseLong((String)cashInOutAttributes.elementAt(48)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(208)), Long.parseLong((String)cashInOutAttributes.elementAt(49)), Long.parseLong((String)cashInOutAttributes.elementAt(50)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(51)), Long.parseLong((String)cashInOutAttributes.elementAt(52)), Long.parseLong((String)cashInOutAttributes.elementAt(53)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(54)), Long.parseLong((String)cashInOutAttributes.elementAt(55)), Long.parseLong((String)cashInOutAttributes.elementAt(56)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(57)), Long.parseLong((String)cashInOutAttributes.elementAt(85)), Long.parseLong((String)cashInOutAttributes.elementAt(86)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(87)), Long.parseLong((String)cashInOutAttributes.elementAt(58)), Long.parseLong((String)cashInOutAttributes.elementAt(59)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(60)), Long.parseLong((String)cashInOutAttributes.elementAt(88)), Long.parseLong((String)cashInOutAttributes.elementAt(89)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(90)), Long.parseLong((String)cashInOutAttributes.elementAt(191)), Long.parseLong((String)cashInOutAttributes.elementAt(192)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(193)), Long.parseLong((String)cashInOutAttributes.elementAt(209)), Long.parseLong((String)cashInOutAttributes.elementAt(230)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(231)), Long.parseLong((String)cashInOutAttributes.elementAt(232)), Long.parseLong((String)cashInOutAttributes.elementAt(98)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(99)), Long.parseLong((String)cashInOutAttributes.elementAt(100)), Long.parseLong((String)cashInOutAttributes.elementAt(248)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(253)), Long.parseLong((String)cashInOutAttributes.elementAt(9)));
                        cio.setCashInOutAdjustmentTotals(Long.parseLong((String)cashInOutAttributes.elementAt(22)), Long.parseLong((String)cashInOutAttributes.elementAt(23)), adjustmentCashGratuityInCashDrawer,
                            Long.parseLong((String)cashInOutAttributes.elementAt(24)), adjustmentCashTipInCashDrawer, Long.parseLong((String)cashInOutAttributes.elementAt(25)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(26)), Long.parseLong((String)cashInOutAttributes.elementAt(27)), Long.parseLong((String)cashInOutAttributes.elementAt(210)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(61)), Long.parseLong((String)cashInOutAttributes.elementAt(62)), Long.parseLong((String)cashInOutAttributes.elementAt(63)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(211)), Long.parseLong((String)cashInOutAttributes.elementAt(64)), Long.parseLong((String)cashInOutAttributes.elementAt(65)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(66)), Long.parseLong((String)cashInOutAttributes.elementAt(212)), Long.parseLong((String)cashInOutAttributes.elementAt(67)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(68)), Long.parseLong((String)cashInOutAttributes.elementAt(69)), Long.parseLong((String)cashInOutAttributes.elementAt(213)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(70)), Long.parseLong((String)cashInOutAttributes.elementAt(71)), Long.parseLong((String)cashInOutAttributes.elementAt(72)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(214)), Long.parseLong((String)cashInOutAttributes.elementAt(73)), Long.parseLong((String)cashInOutAttributes.elementAt(74)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(75)), Long.parseLong((String)cashInOutAttributes.elementAt(76)), Long.parseLong((String)cashInOutAttributes.elementAt(77)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(78)), Long.parseLong((String)cashInOutAttributes.elementAt(79)), Long.parseLong((String)cashInOutAttributes.elementAt(80)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(81)), Long.parseLong((String)cashInOutAttributes.elementAt(91)), Long.parseLong((String)cashInOutAttributes.elementAt(92)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(93)), Long.parseLong((String)cashInOutAttributes.elementAt(82)), Long.parseLong((String)cashInOutAttributes.elementAt(83)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(84)), Long.parseLong((String)cashInOutAttributes.elementAt(94)), Long.parseLong((String)cashInOutAttributes.elementAt(95)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(96)), Long.parseLong((String)cashInOutAttributes.elementAt(194)), Long.parseLong((String)cashInOutAttributes.elementAt(195)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(196)), Long.parseLong((String)cashInOutAttributes.elementAt(215)), Long.parseLong((String)cashInOutAttributes.elementAt(233)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(234)), Long.parseLong((String)cashInOutAttributes.elementAt(235)), Long.parseLong((String)cashInOutAttributes.elementAt(101)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(102)), Long.parseLong((String)cashInOutAttributes.elementAt(103)), Long.parseLong((String)cashInOutAttributes.elementAt(249)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(254)));
                        cio.setCashInOutSelectionCreatorTotals(Long.parseLong((String)cashInOutAttributes.elementAt(108)), Long.parseLong((String)cashInOutAttributes.elementAt(109)), selectionCreatorCashGratuityInCashDrawer,
                            Long.parseLong((String)cashInOutAttributes.elementAt(110)), selectionCreatorCashTipInCashDrawer, Long.parseLong((String)cashInOutAttributes.elementAt(111)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(112)), Long.parseLong((String)cashInOutAttributes.elementAt(113)), Long.parseLong((String)cashInOutAttributes.elementAt(216)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(116)), Long.parseLong((String)cashInOutAttributes.elementAt(117)), Long.parseLong((String)cashInOutAttributes.elementAt(118)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(217)), Long.parseLong((String)cashInOutAttributes.elementAt(119)), Long.parseLong((String)cashInOutAttributes.elementAt(120)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(121)), Long.parseLong((String)cashInOutAttributes.elementAt(218)), Long.parseLong((String)cashInOutAttributes.elementAt(122)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(123)), Long.parseLong((String)cashInOutAttributes.elementAt(124)), Long.parseLong((String)cashInOutAttributes.elementAt(219)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(125)), Long.parseLong((String)cashInOutAttributes.elementAt(126)), Long.parseLong((String)cashInOutAttributes.elementAt(127)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(220)), Long.parseLong((String)cashInOutAttributes.elementAt(128)), Long.parseLong((String)cashInOutAttributes.elementAt(129)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(130)), Long.parseLong((String)cashInOutAttributes.elementAt(131)), Long.parseLong((String)cashInOutAttributes.elementAt(132)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(133)), Long.parseLong((String)cashInOutAttributes.elementAt(134)), Long.parseLong((String)cashInOutAttributes.elementAt(135)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(136)), Long.parseLong((String)cashInOutAttributes.elementAt(137)), Long.parseLong((String)cashInOutAttributes.elementAt(138)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(139)), Long.parseLong((String)cashInOutAttributes.elementAt(140)), Long.parseLong((String)cashInOutAttributes.elementAt(141)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(142)), Long.parseLong((String)cashInOutAttributes.elementAt(143)), Long.parseLong((String)cashInOutAttributes.elementAt(144)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(145)), Long.parseLong((String)cashInOutAttributes.elementAt(197)), Long.parseLong((String)cashInOutAttributes.elementAt(198)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(199)), Long.parseLong((String)cashInOutAttributes.elementAt(221)), Long.parseLong((String)cashInOutAttributes.elementAt(236)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(237)), Long.parseLong((String)cashInOutAttributes.elementAt(238)), Long.parseLong((String)cashInOutAttributes.elementAt(146)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(147)), Long.parseLong((String)cashInOutAttributes.elementAt(148)), Long.parseLong((String)cashInOutAttributes.elementAt(250)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(255)), Long.parseLong((String)cashInOutAttributes.elementAt(190)));
                        cio.setCashInOutSelectionCreatorAdjustmentTotals(Long.parseLong((String)cashInOutAttributes.elementAt(149)), Long.parseLong((String)cashInOutAttributes.elementAt(150)),
                            selectionCreatorAdjustmentCashGratuityInCashDrawer, Long.parseLong((String)cashInOutAttributes.elementAt(151)), selectionCreatorAdjustmentCashTipInCashDrawer,
                            Long.parseLong((String)cashInOutAttributes.elementAt(152)), Long.parseLong((String)cashInOutAttributes.elementAt(153)), Long.parseLong((String)cashInOutAttributes.elementAt(154)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(222)), Long.parseLong((String)cashInOutAttributes.elementAt(157)), Long.parseLong((String)cashInOutAttributes.elementAt(158)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(159)), Long.parseLong((String)cashInOutAttributes.elementAt(223)), Long.parseLong((String)cashInOutAttributes.elementAt(160)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(161)), Long.parseLong((String)cashInOutAttributes.elementAt(162)), Long.parseLong((String)cashInOutAttributes.elementAt(224)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(163)), Long.parseLong((String)cashInOutAttributes.elementAt(164)), Long.parseLong((String)cashInOutAttributes.elementAt(165)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(225)), Long.parseLong((String)cashInOutAttributes.elementAt(166)), Long.parseLong((String)cashInOutAttributes.elementAt(167)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(168)), Long.parseLong((String)cashInOutAttributes.elementAt(226)), Long.parseLong((String)cashInOutAttributes.elementAt(169)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(170)), Long.parseLong((String)cashInOutAttributes.elementAt(171)), Long.parseLong((String)cashInOutAttributes.elementAt(172)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(173)), Long.parseLong((String)cashInOutAttributes.elementAt(174)), Long.parseLong((String)cashInOutAttributes.elementAt(175)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(176)), Long.parseLong((String)cashInOutAttributes.elementAt(177)), Long.parseLong((String)cashInOutAttributes.elementAt(178)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(179)), Long.parseLong((String)cashInOutAttributes.elementAt(180)), Long.parseLong((String)cashInOutAttributes.elementAt(181)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(182)), Long.parseLong((String)cashInOutAttributes.elementAt(183)), Long.parseLong((String)cashInOutAttributes.elementAt(184)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(185)), Long.parseLong((String)cashInOutAttributes.elementAt(186)), Long.parseLong((String)cashInOutAttributes.elementAt(200)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(201)), Long.parseLong((String)cashInOutAttributes.elementAt(202)), Long.parseLong((String)cashInOutAttributes.elementAt(227)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(239)), Long.parseLong((String)cashInOutAttributes.elementAt(240)), Long.parseLong((String)cashInOutAttributes.elementAt(241)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(187)), Long.parseLong((String)cashInOutAttributes.elementAt(188)), Long.parseLong((String)cashInOutAttributes.elementAt(189)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(251)), Long.parseLong((String)cashInOutAttributes.elementAt(256)));
                    }
                    else
                    {
                        cio.setCashInOutTotals(Long.parseLong((String)cashInOutAttributes.elementAt(16)), Long.parseLong((String)cashInOutAttributes.elementAt(17)), cashGratuityInCashDrawer,
                            Long.parseLong((String)cashInOutAttributes.elementAt(18)), cashTipInCashDrawer, Long.parseLong((String)cashInOutAttributes.elementAt(19)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(20)), Long.parseLong((String)cashInOutAttributes.elementAt(21)), Long.parseLong((String)cashInOutAttributes.elementAt(204)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(37)), Long.parseLong((String)cashInOutAttributes.elementAt(38)), Long.parseLong((String)cashInOutAttributes.elementAt(39)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(205)), Long.parseLong((String)cashInOutAttributes.elementAt(40)), Long.parseLong((String)cashInOutAttributes.elementAt(41)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(42)), Long.parseLong((String)cashInOutAttributes.elementAt(206)), Long.parseLong((String)cashInOutAttributes.elementAt(43)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(44)), Long.parseLong((String)cashInOutAttributes.elementAt(45)), Long.parseLong((String)cashInOutAttributes.elementAt(207)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(46)), Long.parseLong((String)cashInOutAttributes.elementAt(47)), Long.parseLong((String)cashInOutAttributes.elementAt(48)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(208)), Long.parseLong((String)cashInOutAttributes.elementAt(49)), Long.parseLong((String)cashInOutAttributes.elementAt(50)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(51)), Long.parseLong((String)cashInOutAttributes.elementAt(52)), Long.parseLong((String)cashInOutAttributes.elementAt(53)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(54)), Long.parseLong((String)cashInOutAttributes.elementAt(55)), Long.parseLong((String)cashInOutAttributes.elementAt(56)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(57)), Long.parseLong((String)cashInOutAttributes.elementAt(85)), Long.parseLong((String)cashInOutAttributes.elementAt(86)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(87)), Long.parseLong((String)cashInOutAttributes.elementAt(58)), Long.parseLong((String)cashInOutAttributes.elementAt(59)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(60)), Long.parseLong((String)cashInOutAttributes.elementAt(88)), Long.parseLong((String)cashInOutAttributes.elementAt(89)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(90)), Long.parseLong((String)cashInOutAttributes.elementAt(191)), Long.parseLong((String)cashInOutAttributes.elementAt(192)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(193)), Long.parseLong((String)cashInOutAttributes.elementAt(209)), Long.parseLong((String)cashInOutAttributes.elementAt(230)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(231)), Long.parseLong((String)cashInOutAttributes.elementAt(232)), Long.parseLong((String)cashInOutAttributes.elementAt(98)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(99)), Long.parseLong((String)cashInOutAttributes.elementAt(100)), Long.parseLong((String)cashInOutAttributes.elementAt(248)),
                            0, Long.parseLong((String)cashInOutAttributes.elementAt(9)));
                        cio.setCashInOutAdjustmentTotals(Long.parseLong((String)cashInOutAttributes.elementAt(22)), Long.parseLong((String)cashInOutAttributes.elementAt(23)), adjustmentCashGratuityInCashDrawer,
                            Long.parseLong((String)cashInOutAttributes.elementAt(24)), adjustmentCashTipInCashDrawer, Long.parseLong((String)cashInOutAttributes.elementAt(25)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(26)), Long.parseLong((String)cashInOutAttributes.elementAt(27)), Long.parseLong((String)cashInOutAttributes.elementAt(210)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(61)), Long.parseLong((String)cashInOutAttributes.elementAt(62)), Long.parseLong((String)cashInOutAttributes.elementAt(63)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(211)), Long.parseLong((String)cashInOutAttributes.elementAt(64)), Long.parseLong((String)cashInOutAttributes.elementAt(65)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(66)), Long.parseLong((String)cashInOutAttributes.elementAt(212)), Long.parseLong((String)cashInOutAttributes.elementAt(67)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(68)), Long.parseLong((String)cashInOutAttributes.elementAt(69)), Long.parseLong((String)cashInOutAttributes.elementAt(213)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(70)), Long.parseLong((String)cashInOutAttributes.elementAt(71)), Long.parseLong((String)cashInOutAttributes.elementAt(72)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(214)), Long.parseLong((String)cashInOutAttributes.elementAt(73)), Long.parseLong((String)cashInOutAttributes.elementAt(74)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(75)), Long.parseLong((String)cashInOutAttributes.elementAt(76)), Long.parseLong((String)cashInOutAttributes.elementAt(77)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(78)), Long.parseLong((String)cashInOutAttributes.elementAt(79)), Long.parseLong((String)cashInOutAttributes.elementAt(80)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(81)), Long.parseLong((String)cashInOutAttributes.elementAt(91)), Long.parseLong((String)cashInOutAttributes.elementAt(92)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(93)), Long.parseLong((String)cashInOutAttributes.elementAt(82)), Long.parseLong((String)cashInOutAttributes.elementAt(83)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(84)), Long.parseLong((String)cashInOutAttributes.elementAt(94)), Long.parseLong((String)cashInOutAttributes.elementAt(95)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(96)), Long.parseLong((String)cashInOutAttributes.elementAt(194)), Long.parseLong((String)cashInOutAttributes.elementAt(195)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(196)), Long.parseLong((String)cashInOutAttributes.elementAt(215)), Long.parseLong((String)cashInOutAttributes.elementAt(233)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(234)), Long.parseLong((String)cashInOutAttributes.elementAt(235)), Long.parseLong((String)cashInOutAttributes.elementAt(101)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(102)), Long.parseLong((String)cashInOutAttributes.elementAt(103)), Long.parseLong((String)cashInOutAttributes.elementAt(249)),
                            0);
                        cio.setCashInOutSelectionCreatorTotals(Long.parseLong((String)cashInOutAttributes.elementAt(108)), Long.parseLong((String)cashInOutAttributes.elementAt(109)), selectionCreatorCashGratuityInCashDrawer,
                            Long.parseLong((String)cashInOutAttributes.elementAt(110)), selectionCreatorCashTipInCashDrawer, Long.parseLong((String)cashInOutAttributes.elementAt(111)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(112)), Long.parseLong((String)cashInOutAttributes.elementAt(113)), Long.parseLong((String)cashInOutAttributes.elementAt(216)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(116)), Long.parseLong((String)cashInOutAttributes.elementAt(117)), Long.parseLong((String)cashInOutAttributes.elementAt(118)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(217)), Long.parseLong((String)cashInOutAttributes.elementAt(119)), Long.parseLong((String)cashInOutAttributes.elementAt(120)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(121)), Long.parseLong((String)cashInOutAttributes.elementAt(218)), Long.parseLong((String)cashInOutAttributes.elementAt(122)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(123)), Long.parseLong((String)cashInOutAttributes.elementAt(124)), Long.parseLong((String)cashInOutAttributes.elementAt(219)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(125)), Long.parseLong((String)cashInOutAttributes.elementAt(126)), Long.parseLong((String)cashInOutAttributes.elementAt(127)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(220)), Long.parseLong((String)cashInOutAttributes.elementAt(128)), Long.parseLong((String)cashInOutAttributes.elementAt(129)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(130)), Long.parseLong((String)cashInOutAttributes.elementAt(131)), Long.parseLong((String)cashInOutAttributes.elementAt(132)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(133)), Long.parseLong((String)cashInOutAttributes.elementAt(134)), Long.parseLong((String)cashInOutAttributes.elementAt(135)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(136)), Long.parseLong((String)cashInOutAttributes.elementAt(137)), Long.parseLong((String)cashInOutAttributes.elementAt(138)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(139)), Long.parseLong((String)cashInOutAttributes.elementAt(140)), Long.parseLong((String)cashInOutAttributes.elementAt(141)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(142)), Long.parseLong((String)cashInOutAttributes.elementAt(143)), Long.parseLong((String)cashInOutAttributes.elementAt(144)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(145)), Long.parseLong((String)cashInOutAttributes.elementAt(197)), Long.parseLong((String)cashInOutAttributes.elementAt(198)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(199)), Long.parseLong((String)cashInOutAttributes.elementAt(221)), Long.parseLong((String)cashInOutAttributes.elementAt(236)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(237)), Long.parseLong((String)cashInOutAttributes.elementAt(238)), Long.parseLong((String)cashInOutAttributes.elementAt(146)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(147)), Long.parseLong((String)cashInOutAttributes.elementAt(148)), Long.parseLong((String)cashInOutAttributes.elementAt(250)),
                            0, Long.parseLong((String)cashInOutAttributes.elementAt(190)));
                        cio.setCashInOutSelectionCreatorAdjustmentTotals(Long.parseLong((String)cashInOutAttributes.elementAt(149)), Long.parseLong((String)cashInOutAttributes.elementAt(150)),
                            selectionCreatorAdjustmentCashGratuityInCashDrawer, Long.parseLong((String)cashInOutAttributes.elementAt(151)), selectionCreatorAdjustmentCashTipInCashDrawer,
                            Long.parseLong((String)cashInOutAttributes.elementAt(152)), Long.parseLong((String)cashInOutAttributes.elementAt(153)), Long.parseLong((String)cashInOutAttributes.elementAt(154)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(222)), Long.parseLong((String)cashInOutAttributes.elementAt(157)), Long.parseLong((String)cashInOutAttributes.elementAt(158)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(159)), Long.parseLong((String)cashInOutAttributes.elementAt(223)), Long.parseLong((String)cashInOutAttributes.elementAt(160)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(161)), Long.parseLong((String)cashInOutAttributes.elementAt(162)), Long.parseLong((String)cashInOutAttributes.elementAt(224)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(163)), Long.parseLong((String)cashInOutAttributes.elementAt(164)), Long.parseLong((String)cashInOutAttributes.elementAt(165)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(225)), Long.parseLong((String)cashInOutAttributes.elementAt(166)), Long.parseLong((String)cashInOutAttributes.elementAt(167)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(168)), Long.parseLong((String)cashInOutAttributes.elementAt(226)), Long.parseLong((String)cashInOutAttributes.elementAt(169)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(170)), Long.parseLong((String)cashInOutAttributes.elementAt(171)), Long.parseLong((String)cashInOutAttributes.elementAt(172)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(173)), Long.parseLong((String)cashInOutAttributes.elementAt(174)), Long.parseLong((String)cashInOutAttributes.elementAt(175)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(176)), Long.parseLong((String)cashInOutAttributes.elementAt(177)), Long.parseLong((String)cashInOutAttributes.elementAt(178)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(179)), Long.parseLong((String)cashInOutAttributes.elementAt(180)), Long.parseLong((String)cashInOutAttributes.elementAt(181)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(182)), Long.parseLong((String)cashInOutAttributes.elementAt(183)), Long.parseLong((String)cashInOutAttributes.elementAt(184)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(185)), Long.parseLong((String)cashInOutAttributes.elementAt(186)), Long.parseLong((String)cashInOutAttributes.elementAt(200)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(201)), Long.parseLong((String)cashInOutAttributes.elementAt(202)), Long.parseLong((String)cashInOutAttributes.elementAt(227)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(239)), Long.parseLong((String)cashInOutAttributes.elementAt(240)), Long.parseLong((String)cashInOutAttributes.elementAt(241)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(187)), Long.parseLong((String)cashInOutAttributes.elementAt(188)), Long.parseLong((String)cashInOutAttributes.elementAt(189)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(251)), 0);
                    }
                    // Tip-pool and payment-creator settings are copied as sent; the tip-pool
                    // weight is the value read before the branch.
                    cio.setGratuityAndTipBySelectionCreator((Boolean)cashInOutAttributes.elementAt(97));
                    cio.setTipPoolName((String)cashInOutAttributes.elementAt(104));
                    cio.setTipPoolRemoteId((String)cashInOutAttributes.elementAt(105));
                    cio.setTipPoolCashTipTotal(Long.parseLong((String)cashInOutAttributes.elementAt(106)));
                    cio.setTipPoolWeight(tipPoolWeight);
                    cio.setTipPoolTimeBased((Boolean)cashInOutAttributes.elementAt(245));
                    cio.setTipPoolTimeBasedGroup((String)cashInOutAttributes.elementAt(246));
                    cio.setPaymentsByOrderCreator((Boolean)cashInOutAttributes.elementAt(28));
                    cio.setCreditCardDiscountRate(Long.parseLong((String)cashInOutAttributes.elementAt(203)));
                    Vector cp;
                    // Payment sub-totals (element 30) and gratuity/tip pairs (31) are added as
                    // [remote id, value] string pairs.
                    for (Enumeration e = ((Vector)cashInOutAttributes.elementAt(30)).elements(); e.hasMoreElements();)
                    {
                        cp = (Vector)e.nextElement();
                        cio.addPaymentSubTotal((String)cp.elementAt(0), (String)cp.elementAt(1));
                    }
                    for (Enumeration e = ((Vector)cashInOutAttributes.elementAt(31)).elements(); e.hasMoreElements();)
                    {
                        cp = (Vector)e.nextElement();
                        cio.addPaymentGratuityAndTip((String)cp.elementAt(0), (String)cp.elementAt(1));
                    }
                    // Petty cash entries (element 32) are linked only when the record has a
                    // drawer, under the drawer's monitor. An entry the drawer already holds is
                    // reused, with the same updated-flag rule as setPettyCash; otherwise it is
                    // added to the drawer. Either way it is linked to this record and takes the
                    // record's batch id.
                    if (cio.getCashDrawer() != null)
                    {
                        synchronized (cio.getCashDrawer())
                        {
                          for (Enumeration e = ((Vector)cashInOutAttributes.elementAt(32)).elements(); e.hasMoreElements();)
                          {
                              Vector p = (Vector)e.nextElement();
                              User u = store.getUser(Long.parseLong((String)p.elementAt(0)));
                              Terminal terminal = (Terminal)store.getTerminal(Long.parseLong((String)p.elementAt(1)));
                              long amount = Long.parseLong((String)p.elementAt(3));
                              String note = (String)p.elementAt(4);
                              Date date = new Date(Long.parseLong((String)p.elementAt(5)));
                              String type = p.size() > 8 ? (String)p.elementAt(8) : ValvaZa.getResourceBundle().getString("OTHER_PETTY_CASH_TYPE");
                              boolean interimDeposit = p.size() > 9 ? ((Boolean)p.elementAt(9)).booleanValue() : false;
                              String currencyCode = p.size() > 10 ? (String)p.elementAt(10) : store.getCurrencyCode();
                              CashInOutPettyCash pc = new CashInOutPettyCash(u, terminal, amount, note, date, cashInOutBatchId, type, interimDeposit, currencyCode);
                              pc.setUpdated(((Boolean)p.elementAt(6)).booleanValue());
                              CashInOutPettyCash current = cio.getCashDrawer().get(pc);
                              if (current != null)
                              {
                                  if (!pc.isUpdated() && current.isUpdated())
                                      current.setUpdated(false);
                              }
                              else
                              {
                                  cio.getCashDrawer().add(pc);
                                  current = pc;
                              }
                              cio.add(current);
                          }
                        }
                    }
                    cio.setCurrencyCode((String)cashInOutAttributes.elementAt(242));
                    // Foreign currency rows [code, tendered, calculated cash-out, count, cash-out
                    // amount, adjusted tendered] set the totals for each currency.
                    for (Enumeration e = ((Vector)cashInOutAttributes.elementAt(243)).elements(); e.hasMoreElements();)
                    {
                        Vector fc = (Vector)e.nextElement();
                        String code = (String)fc.elementAt(0);
                        long tendered = Long.parseLong((String)fc.elementAt(1));
                        long calculatedCashOutAmount = Long.parseLong((String)fc.elementAt(2));
                        int cashOutCount = (Integer)fc.elementAt(3);
                        long cashOutAmount = Long.parseLong((String)fc.elementAt(4));
                        long adjustedTendered = Long.parseLong((String)fc.elementAt(5));
                        cio.setForeignCurrencyCashOutTotals(code, tendered, calculatedCashOutAmount, cashOutCount, cashOutAmount);
                        cio.setAdjustmentForeignCurrencyTendered(code, adjustedTendered);
                    }
                    // Cash-out breakdowns per currency; the main currency's breakdown was already
                    // set from element 15.
                    for (Enumeration e = ((Vector)cashInOutAttributes.elementAt(244)).elements(); e.hasMoreElements();)
                    {
                        Vector cobd = (Vector)e.nextElement();
                        String code = (String)cobd.elementAt(0);
                        Hashtable<String, Integer> breakDown = (Hashtable)cobd.elementAt(1);
                        cio.setCashOutBreakDown(code, StoreHandlerImpl.getBreakDown(breakDown));
                    }
                    cio.setRoundCashDue((Boolean)cashInOutAttributes.elementAt(247));
                    // An empty attendance remote id is ignored.
                    if ((cashInOutAttributes.size() > 252) && ((String)cashInOutAttributes.elementAt(252)).length() > 0)
                        cio.setAttendanceRemoteId((String)cashInOutAttributes.elementAt(252));
                    // The local record stays pending only when the server copy is marked updated.
                    if (!updated)
                        cio.resetUpdated();
                    store.add(cio);
                }
                else
                {
                    // Already cashed out locally: only reconcile the updated flag
                    if (!updated && cio.isUpdated() && cio.getCashOutDate() != null && cashOutDate != null
                        && (!cio.hasTipPool() || !cio.isTipPoolTimeBased() || cio.getTipPoolWeight() != 0 && cio.getTipPoolWeight() == tipPoolWeight))
                        cio.resetUpdated();
                }
            }
            // Returns null for a record from another batch; otherwise the found or new record,
            // also when only its flag was settled.
            return cio;
        }
    }

	// Applies every petty cash entry the server returns (element 2 of each row) under the store's
	// monitor and the cash-in/out lock; the disabled flag in element 1 is not used.
	protected boolean getPettyCash(String url, Store store) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector objs = (Vector)xmlrpc.execute("Store.getPettyCash", params);
		synchronized(store) {
			synchronized(store.getCashInOutLock()) {
				for(Enumeration e = objs.elements(); e.hasMoreElements(); ) {
					Vector obj = (Vector)e.nextElement();
					Vector p = (Vector)obj.elementAt(2);
					setPettyCash(url, store, p);
				}
			}
		}
		return objs.size() > 0;
	}
	
	// Request is [store id, preparation id]; it can fetch missing taxes in turn.
	protected Preparation getPreparation(String url, com.valvaza.Store store, long preparationId) throws MalformedURLException, IOException, XmlRpcException {
		Preparation preparation = null;
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(preparationId));
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector obj = (Vector)xmlrpc.execute("Store.getPreparation", params);
		boolean disabled = ((Boolean)obj.elementAt(1)).booleanValue();
		preparation = setPreparation(store, (Vector)obj.elementAt(2));
		preparation.setDisabled(disabled ? new Date() : null);
		return preparation;
	}
	
	// Fields: [id, name, price, tax map, announcer name, multiplier, prefix, prep time]; all after
	// the name are optional by size. Tax amounts are cleared first, so a vector without element 3
	// leaves the preparation with no taxes.
	private Preparation setPreparation(com.valvaza.Store store, Vector p) throws MalformedURLException, IOException, XmlRpcException {
		long id = Long.parseLong((String)p.elementAt(0));
		Preparation preparation = (Preparation)store.getPreparation(id);
		if (preparation == null) {
			preparation = new Preparation(id);
			try {
				preparation.getSerializer(Factory.getInstance()).addWriteListener(store);
				preparation.getSerializer(Factory.getInstance()).addDeleteListener(store);
				preparation.getSerializer(Factory.getInstance()).addDeleteListener(preparation);
				preparation.getSerializer(Factory.getInstance()).write();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		preparation.setName((String)p.elementAt(1));
		if (p.size() > 2)
			preparation.setPrice(Long.parseLong((String)p.elementAt(2)));
		preparation.removeAllTaxAmounts();
		if (p.size() > 3) {
			Hashtable taxes = (Hashtable)p.elementAt(3);
			// Tax map keys are tax ids and values are amounts, both strings. A tax not known
			// locally is fetched from getUrl(store), not from the url passed to the caller.
			for(Iterator iter = taxes.keySet().iterator(); iter.hasNext(); ) {
				String t = (String)iter.next();
				Tax tax = (Tax)store.getTax(Long.parseLong(t));
				if (tax == null) {
					new StoreClient(this.username, this.password);
					tax = getTax(getUrl((Store)store), store, Long.parseLong(t));
				}
				preparation.addTaxAmount(tax, Long.parseLong((String)taxes.get(t)));
			}
		}
		// Announcer name, multiplier and prefix (4-6) are read together only when element 6
		// exists.
		if (p.size() > 6) {
			preparation.setAnnouncerName((String) p.elementAt(4));
			preparation.setMultiplier((Integer) p.elementAt(5));
			preparation.setPrefix((Boolean) p.elementAt(6));
		}
		if (p.size() > 7)
			preparation.setPrepTime(Long.parseLong((String)p.elementAt(7)));
		return preparation;
	}

	protected PreparationGroup getPreparationGroup(String url, com.valvaza.Store store, long preparationGroupId) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(preparationGroupId));
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector obj = (Vector)xmlrpc.execute("Store.getPreparationGroup", params);
		boolean disabled = ((Boolean)obj.elementAt(1)).booleanValue();
		PreparationGroup preparationGroup = setPreparationGroup(url, store, (Vector)obj.elementAt(2));
		preparationGroup.setDisabled(disabled ? new Date() : null);
		return preparationGroup;
	}
	
	// Fields: [id, name, max allowed, min allowed, store wide, preparation ids]. Every preparation
	// is detached; those not listed are also deleted. Listed ones, fetched if unknown, are added
	// back in list order.
	private PreparationGroup setPreparationGroup(String url, com.valvaza.Store store, Vector p) throws MalformedURLException, IOException, XmlRpcException {
		long id = Long.parseLong((String)p.elementAt(0));
		PreparationGroup preparationGroup = (PreparationGroup)store.getPreparationGroup(id);
		if (preparationGroup == null) {
			preparationGroup = new PreparationGroup(id);
			try {
				preparationGroup.getSerializer(Factory.getInstance()).addWriteListener(store);
				preparationGroup.getSerializer(Factory.getInstance()).addDeleteListener(store);
				preparationGroup.getSerializer(Factory.getInstance()).addDeleteListener(preparationGroup);
				preparationGroup.getSerializer(Factory.getInstance()).write();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		preparationGroup.setName((String)p.elementAt(1));
		preparationGroup.setMaxAllowed(((Integer)p.elementAt(2)).intValue());
		preparationGroup.setMinAllowed(((Integer)p.elementAt(3)).intValue());
		preparationGroup.setStoreWide(((Boolean)p.elementAt(4)).booleanValue());
		Vector preparationIds = (Vector)p.elementAt(5);
		Vector removableGroups = new Vector();
		for(Enumeration e = preparationGroup.getPreparations(); e.hasMoreElements(); ) {
			removableGroups.addElement((Preparation)e.nextElement());
		}
		for(Enumeration e = removableGroups.elements(); e.hasMoreElements(); ) {
			Preparation prep = (Preparation)e.nextElement();
			String prepId = Long.toString(prep.getId());
			preparationGroup.remove(prep);
			if (!preparationIds.contains(prepId)) {
				try {
					prep.getSerializer(Factory.getInstance()).delete();
				} catch (Exception es) {
				}
			}
		}
		for(Enumeration e = preparationIds.elements(); e.hasMoreElements(); ) {
			long prepId = Long.parseLong((String)e.nextElement());
			Preparation prep = (Preparation)store.getPreparation(prepId);
			if (prep == null)
				prep = getPreparation(url, store, prepId);
			preparationGroup.add(prep);
		}
		return preparationGroup;
	}

	// Report calls use the long read timeout and return the server's Vector unchanged; its layout
	// is left to the caller.
	public Vector getLastCloseReport(String url, com.valvaza.Store store, int charsPerLine) throws MalformedURLException, IOException, XmlRpcException {

		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(charsPerLine);
		org.apache.xmlrpc.XmlRpcClient xmlrpc =  getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		return (Vector) xmlrpc.execute("Store.getLastCloseReport", params);
	}

	public Vector getReport(String url, com.valvaza.Store store, Date startDate, int charsPerLine) throws MalformedURLException, IOException, XmlRpcException {

		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		// The start Date is sent as an XML-RPC date value, unlike most timestamps in this class,
		// which travel as millisecond strings.
		params.addElement(startDate);
		params.addElement(charsPerLine);
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		return (Vector) xmlrpc.execute("Store.getReport", params);
	}

	public Vector getReport(String url, com.valvaza.Store store, Date startDate, Date endDate, int charsPerLine) throws MalformedURLException, IOException, XmlRpcException {

		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(startDate);
		params.addElement(endDate);
		params.addElement(charsPerLine);
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		return (Vector) xmlrpc.execute("Store.getReport", params);
	}
	
	// A null server is sent as "-1".
	public Vector getReportSalesByServer(String url, com.valvaza.Store store, int option, Date startDate, User server, int charsPerLine) throws MalformedURLException, IOException, XmlRpcException {

		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(option);
		params.addElement(startDate);
		params.addElement(server == null ? "-1" : Long.toString(server.getId()));
		params.addElement(charsPerLine);
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		return (Vector) xmlrpc.execute("Store.getReportSalesByServer", params);
	}

	public Vector getReportSalesByServer(String url, com.valvaza.Store store, int option, Date startDate, Date endDate, User server, int charsPerLine) throws MalformedURLException, IOException, XmlRpcException {

		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(option);
		params.addElement(startDate);
		params.addElement(endDate);
		params.addElement(server == null ? "-1" : Long.toString(server.getId()));
		params.addElement(charsPerLine);
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		return (Vector) xmlrpc.execute("Store.getReportSalesByServer", params);
	}

	// Returns the server's totals for one payment type as the raw reply Vector.
	public Vector getPaymentTotals(String url, com.valvaza.Store store, int paymentType) throws MalformedURLException, IOException, XmlRpcException {

		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(paymentType);
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		return (Vector) xmlrpc.execute("Store.getPaymentTotals", params);
	}

	public Vector getPaymentRefs(String url, com.valvaza.Store store, int paymentType) throws MalformedURLException, IOException, XmlRpcException {

		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(paymentType);
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		return (Vector) xmlrpc.execute("Store.getPaymentRefs", params);
	}
	
	// This overload sends a payment terminal id instead of a payment type to the same remote
	// method.
	public Vector getPaymentRefs(String url, com.valvaza.Store store, PaymentTerminal paymentTerminal) throws MalformedURLException, IOException, XmlRpcException {

		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(paymentTerminal.getId()));
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		return (Vector) xmlrpc.execute("Store.getPaymentRefs", params);
	}

	public Vector getSettledPaymentRefs(String url, com.valvaza.Store store, PaymentTerminal paymentTerminal) throws MalformedURLException, IOException, XmlRpcException {

		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(paymentTerminal.getId()));
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		return (Vector) xmlrpc.execute("Store.getSettledPaymentRefs", params);
	}

	// The reply is [accepted flag, user id]. When accepted, the given user is returned; otherwise
	// the local user whose id the server returned in element 1.
	public User writeUserTrack1(String url, Store store, User user, byte[] track1, boolean force) throws MalformedURLException, IOException, XmlRpcException {

		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(user.getId()));
		params.addElement(track1);
		params.addElement(force);
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector result = (Vector) xmlrpc.execute("Store.writeUserTrack1", params);
		User retUser;
		if ((Boolean) result.elementAt(0)) {
			retUser = user;
		} else
			retUser = store.getUser(Long.parseLong((String) result.elementAt(1)));
		return retUser;
	}

	// Returns the server's Boolean reply as is; nothing is stored locally.
	public boolean writeUserFmd(String url, Store store, User user, byte[] fmd) throws MalformedURLException, IOException, XmlRpcException {

		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(user.getId()));
		params.addElement(fmd);
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		return (Boolean) xmlrpc.execute("Store.writeUserFmd", params);
	}

	// Under the attendance lock, sends remote id, elapsed, user, forced-by ("-1" if none), reason
	// ("" if none), final start and role ("-1"). The reply [processed, message, id] becomes a
	// Status whose error flag is !processed; on success the local record takes the server id.
	public Status clockIn(String url, Store store, Attendance attendance) throws MalformedURLException, IOException, XmlRpcException {
		Status status;
		synchronized (store.getAttendanceLock()) {

			Vector params = new Vector();
			params.addElement(Long.toString(store.getId()));
			params.addElement(attendance.getRemoteId());
			params.addElement(Long.toString(attendance.getElapsed()));
			params.addElement(Long.toString(attendance.getUser().getId()));
			params.addElement((attendance.getStartForcedBy() == null) ? "-1" : Long.toString(attendance.getStartForcedBy().getId()));
			params.addElement((attendance.getStartForcedReason() == null) ? "" : attendance.getStartForcedReason());
			params.addElement(Long.toString(attendance.getFinalStart().getTime()));
			params.addElement((attendance.getRole() == null) ? "-1" : Long.toString(attendance.getRole().getId()));
			org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
			Vector result = (Vector) xmlrpc.execute("Store.clockIn", params);
			boolean processed = (Boolean) result.elementAt(0);
			status = new Status(!processed, (String) result.elementAt(1), result);
			if (processed)
				attendance.setId(Long.parseLong((String) result.elementAt(2)));
		}
		return status;
	}

	// Same lock and Status mapping as clockIn. Tips, tip-out and delivery charges go as strings,
	// and the local record is not changed here.
	public Status clockOut(String url, Store store, Attendance attendance, Date date, long cashTips, long nonCashTips, long tipOut, long deliveryCharges) throws MalformedURLException, IOException, XmlRpcException {
		Status status;
		synchronized (store.getAttendanceLock()) {

			Vector params = new Vector();
			params.addElement(Long.toString(store.getId()));
			params.addElement(Long.toString(attendance.getUser().getId()));
			params.addElement(Long.toString(attendance.getId()));
			params.addElement(attendance.getRemoteId());
			params.addElement(Long.toString(cashTips));
			params.addElement(Long.toString(nonCashTips));
			params.addElement(Long.toString(tipOut));
			params.addElement(Long.toString(deliveryCharges));
			params.addElement(Long.toString(date.getTime()));
			org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
			Vector result = (Vector) xmlrpc.execute("Store.clockOut", params);
			boolean processed = (Boolean) result.elementAt(0);
			status = new Status(!processed, (String) result.elementAt(1), result);
		}
		return status;
	}

	// Sends the whole record. The breaks vector is placed in params before it is filled; the same
	// Vector object is sent, so the breaks go with it. A non-empty reply carries the server copy
	// at element 2, which is applied through setAttendance before the local record is marked as
	// sent.
	public boolean writeAttendance(String url, Store store, Attendance attendance) throws MalformedURLException, IOException, org.apache.xmlrpc.XmlRpcException {
		synchronized (store.getAttendanceLock()) {
			boolean wroteAttendance = false;
			Vector params = new Vector();
			Vector breaks = new Vector();
	
			params.addElement(Long.toString(attendance.getId()));
			params.addElement(attendance.getRemoteId());
			params.addElement(Long.toString(attendance.getElapsed()));
			params.addElement(Long.toString(store.getId()));
			params.addElement(Long.toString(attendance.getUser().getId()));
			// getStart must not be null here, while a missing end is sent as "0".
			params.addElement(Long.toString(attendance.getStart().getTime()));
			params.addElement(attendance.getEnd() == null ? "0" : Long.toString(attendance.getEnd().getTime()));
			params.addElement(attendance.getStartForcedBy() == null ? "-1" : Long.toString(attendance.getStartForcedBy().getId()));
			params.addElement(attendance.getStartForcedReason() == null ? "" : attendance.getStartForcedReason());
			params.addElement(Long.toString(attendance.getCashTips()));
			params.addElement(Long.toString(attendance.getNonCashTips()));
			params.addElement(Long.toString(attendance.getTipOut()));
			params.addElement(Long.toString(attendance.getDeliveryCharges()));
			params.addElement(Long.toString(attendance.getHourlyWages()));
			params.addElement(Long.toString(attendance.getGrossSales()));
			params.addElement(Long.toString(attendance.getTax()));
			params.addElement(attendance.getStartReconciled() == null ? "0" : Long.toString(attendance.getStartReconciled().getTime()));
			params.addElement(attendance.getStartReconciledBy() == null ? "-1" : Long.toString(attendance.getStartReconciledBy().getId()));
			params.addElement(attendance.getStartReconciledNote() == null ? "" : attendance.getStartReconciledNote());
			params.addElement(attendance.getEndReconciled() == null ? "0" : Long.toString(attendance.getEndReconciled().getTime()));
			params.addElement(attendance.getEndReconciledBy() == null ? "-1" : Long.toString(attendance.getEndReconciledBy().getId()));
			params.addElement(attendance.getEndReconciledNote() == null ? "" : attendance.getEndReconciledNote());
			params.addElement(attendance.getRole() == null ? "-1" : Long.toString(attendance.getRole().getId()));
			params.addElement(breaks);
	
			for (com.valvaza.Attendance.Break b : attendance.getBreaks()) {
				Vector o = new Vector();
				
				o.addElement(b.getStart() == null ? "0" : Long.toString(b.getStart().getTime()));
				o.addElement(b.getEnd() == null ? "0" : Long.toString(b.getEnd().getTime()));
				o.addElement(b.getStartReconciled() == null ? "0" : Long.toString(b.getStartReconciled().getTime()));
				o.addElement(b.getEndReconciled() == null ? "0" : Long.toString(b.getEndReconciled().getTime()));
				o.addElement(b.getReconciledBy() == null ? "-1" : Long.toString(b.getReconciledBy().getId()));
				breaks.addElement(o);
			}
	
			org.apache.xmlrpc.XmlRpcClient xmlrpc = this.getXmlRpcClient(url, Configuration.getSocketReadTimeout());
			Vector result = (Vector) xmlrpc.execute("Store.writeAttendance", params);
	
			if (result.size() > 0) {
				this.setAttendance(url, store, (Vector) result.elementAt(2));
				attendance.resetUpdated();
				wroteAttendance = true;
			}
			return wroteAttendance;
		}
	}
	
	// Returns the raw reply for a name-prefix search.
	public Vector getCustomers(String url, com.valvaza.Store store, String namePrefix) throws MalformedURLException, IOException, org.apache.xmlrpc.XmlRpcException {
		Vector params = new Vector();

		params.addElement(Long.toString(store.getId()));
		params.addElement(namePrefix);
		
		org.apache.xmlrpc.XmlRpcClient xmlrpc = this.getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		return (Vector) xmlrpc.execute("Store.getCustomers", params);
	}
	
	
	// Builds lightweight Customer objects from rows [id, name, home number, address, city, state,
	// postal code]; they are not added to the store.
	public Vector getCustomers(String url, com.valvaza.Store store, int method, String prefix) throws MalformedURLException, IOException, org.apache.xmlrpc.XmlRpcException {
		Vector customers = new Vector();
		Vector params = new Vector();

		params.addElement(Long.toString(store.getId()));
		params.addElement(method);
		params.addElement(prefix);
		
		org.apache.xmlrpc.XmlRpcClient xmlrpc = this.getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		Vector result = (Vector) xmlrpc.execute("Store.getCustomers", params);
		Enumeration e = result.elements();

		while (e.hasMoreElements()) {
			Vector c = (Vector) e.nextElement();
			Customer customer = new Customer(Long.parseLong((String) c.elementAt(0)));
                	
			customer.setName((String) c.elementAt(1));
			customer.setHomeNumber((String) c.elementAt(2));
			customer.setAddress((String) c.elementAt(3));
			customer.setCity((String) c.elementAt(4));
			customer.setState((String) c.elementAt(5));
			customer.setPostalCode((String) c.elementAt(6));
			customers.addElement(customer);
		}
		return customers;
	}

	// The reply is a full customer vector; after applying it the customer is marked as not needing
	// upload.
	public Customer getCustomer(String url, com.valvaza.Store store, long customerId) throws MalformedURLException, IOException, org.apache.xmlrpc.XmlRpcException {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(customerId));

		org.apache.xmlrpc.XmlRpcClient xmlrpc = this.getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector result = (Vector) xmlrpc.execute("Store.getCustomer", params);
		Customer customer = new Customer(Long.parseLong((String) result.elementAt(0)));
		
		this.setCustomer(store, customer, result);
		customer.resetUpdated();
		return customer;
	}

	// Looks a customer up by card tracks. An id of -1 in the reply means no match, and null is
	// returned.
	public Customer getCustomer(String url, com.valvaza.Store store, byte[] track1, byte[] track2, byte[] track3, int method) throws MalformedURLException, IOException, org.apache.xmlrpc.XmlRpcException {
		Customer customer = null;
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(track1);
		params.addElement(track2);
		params.addElement(track3);
		params.addElement(method);

		org.apache.xmlrpc.XmlRpcClient xmlrpc = this.getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector result = (Vector) xmlrpc.execute("Store.getCustomer", params);
		long customerId = Long.parseLong((String) result.elementAt(0));

		if (customerId != -1L) {
			customer = new Customer(customerId);
			this.setCustomer(store, customer, result);
			customer.resetUpdated();
		}
		return customer;
	}
	
	// Reads the customer vector: 0 id, 1-12 names, contact and address, 13 net-on, 15-17 tracks,
	// 18 card number, 19 directions, 20 comp percentage string, then optional 21-33. Element 14 is
	// not read here.
	private void setCustomer(com.valvaza.Store store, Customer customer, Vector result) {
		customer.setName((String) result.elementAt(1));
		customer.setFirstName((String) result.elementAt(2));
        customer.setMiddleInitial((String) result.elementAt(3));
        customer.setLastName((String) result.elementAt(4));
        customer.setDescription((String) result.elementAt(5));
        customer.setEmailAddress((String) result.elementAt(6));
        customer.setHomeNumber((String) result.elementAt(7));
        customer.setCellNumber((String) result.elementAt(8));
		customer.setAddress((String) result.elementAt(9));
		customer.setCity((String) result.elementAt(10));
		customer.setState((String) result.elementAt(11));
		customer.setPostalCode((String) result.elementAt(12));
		customer.setNetOn(store, (Integer) result.elementAt(13));
		customer.setTrack1(store, (byte[]) (byte[]) result.elementAt(15));
		customer.setTrack2(store, (byte[]) (byte[]) result.elementAt(16));
		customer.setTrack3(store, (byte[]) (byte[]) result.elementAt(17));
		customer.setCardNumber(store, (String) result.elementAt(18));
		customer.setDrivingDirections(store, (String) result.elementAt(19));
	    customer.setCompPercentage(store, Integer.parseInt((String) result.elementAt(20)));
	        
		if (result.size() > 21) {
			customer.setOrders(store, (Integer) result.elementAt(21));
		}
	
		if (result.size() > 22) {
			customer.setDateCreated(new Date(Long.parseLong((String) result.elementAt(22))));
		}

		if (result.size() > 23) {
			customer.setMessage(store, (String) result.elementAt(23));
		}
	    
		if (result.size() > 24) {
			long dateOfBirth = Long.parseLong((String) result.elementAt(24));
			
			customer.setDateOfBirth(dateOfBirth == -1 ? null : new Date(dateOfBirth));
		}

		if (result.size() > 25) {
			customer.setLoyaltyPoints(store, (Integer) result.elementAt(25));
		}

		if (result.size() > 26) {
			// Comps are compared like discount roles: present ones are struck from the list,
			// others are removed from the customer and deleted, and the remaining ids are added
			// when the comp is known locally.
			Vector compIds = (Vector) result.elementAt(26);
			Vector removableComps = new Vector();
			Enumeration compsEnum = customer.getComps(store);
	
			while (compsEnum.hasMoreElements()) {
				removableComps.addElement((Comp) compsEnum.nextElement());
			}
			
			compsEnum = removableComps.elements();
	
			// Keep comps the server still lists, drop the others; what remains in compIds is new
			while (compsEnum.hasMoreElements()) {
                Comp comp = (Comp) compsEnum.nextElement();
				String compId = Long.toString(comp.getId());
	
				if (compIds.contains(compId)) {
					compIds.remove(compId);
				}
				else {
                    customer.remove(store, comp);
                    
                    try {
                        comp.getSerializer(Factory.getInstance()).delete(); 
                    }
                    catch (Exception ex) {     
                    }
                }
			}
			
			compsEnum = compIds.elements();

			while (compsEnum.hasMoreElements()) {
				long compId = Long.parseLong((String) compsEnum.nextElement());
                Comp comp = (Comp) store.getComp(compId);
	
				if (comp != null) {
					customer.add(store, comp);
				}
			}
		}
		
		// Elements 27-31 are read together only when element 31 exists; a last-login of -1 maps to
		// null.
		if (result.size() > 31) {
			customer.setFacebookUsername((String) result.elementAt(27));
			customer.setFacebookUid(Long.parseLong((String) result.elementAt(28)));
			customer.setSubscribe(store, (Boolean) result.elementAt(29));
			customer.setUnsubscribe(store, (Boolean) result.elementAt(30));
			long dateLastLogin = Long.parseLong((String) result.elementAt(31));
			
			customer.setDateLastLogin(dateLastLogin == -1 ? null : new Date(dateLastLogin));
		}
        
        if (result.size() > 33) {
            customer.setLatitude((String) result.elementAt(32));
            customer.setLongitude((String) result.elementAt(33));
        }
	}

	// Sends the customer in the same layout setCustomer reads, with the remote id at 14 and an
	// empty comp list at 26. Returns the server's id, or -1 with the local updated flag left set
	// when the reply is null or empty.
	public long writeCustomer(String url, com.valvaza.Store store, Customer customer) throws Exception {
		long id = -1;
		Vector params = new Vector();
		Vector c = new Vector();
	
		params.addElement(Long.toString(store.getId()));
		params.addElement(c);
		c.addElement(Long.toString(customer.getId()));
		c.addElement(StringUtils.getNonNullValue(customer.getName()));
		c.addElement(StringUtils.getNonNullValue(customer.getFirstName()));
        c.addElement(StringUtils.getNonNullValue(customer.getMiddleInitial()));
        c.addElement(StringUtils.getNonNullValue(customer.getLastName()));
        c.addElement(StringUtils.getNonNullValue(customer.getDescription()));
        c.addElement(StringUtils.getNonNullValue(customer.getEmailAddress()));
        c.addElement(StringUtils.getNonNullValue(customer.getHomeNumber()));
        c.addElement(StringUtils.getNonNullValue(customer.getCellNumber()));
		c.addElement(StringUtils.getNonNullValue(customer.getAddress()));
		c.addElement(StringUtils.getNonNullValue(customer.getCity()));
		c.addElement(StringUtils.getNonNullValue(customer.getState()));
		c.addElement(StringUtils.getNonNullValue(customer.getPostalCode()));
	    c.addElement(customer.getNetOn(store));

		c.addElement(customer.getRemoteId());
	    
		byte[] track = customer.getTrack1(store);
	
	    // A null track is sent as an empty byte array.
	    c.addElement(track == null ? new byte[0] : track);

	    track = customer.getTrack2(store);
	
	    c.addElement(track == null ? new byte[0] : track);
	    
	    track = customer.getTrack3(store);
	
	    c.addElement(track == null ? new byte[0] : track);

	    c.addElement(StringUtils.getNonNullValue(customer.getCardNumber(store)));
	    c.addElement(StringUtils.getNonNullValue(customer.getDrivingDirections(store)));
	    c.addElement(Integer.toString(customer.getCompPercentage(store)));
	        
	    c.addElement(customer.getOrders(store));
	    // getDateCreated must not be null; a missing birth date or last login is sent as "-1".
	    c.addElement(Long.toString(customer.getDateCreated().getTime()));
	    c.addElement(StringUtils.getNonNullValue(customer.getMessage(store)));
	    c.addElement(customer.getDateOfBirth() == null ? "-1" : Long.toString(customer.getDateOfBirth().getTime()));
	    c.addElement(customer.getLoyaltyPoints(store));
	    c.addElement(new Vector());
		c.addElement(StringUtils.getNonNullValue(customer.getFacebookUsername()));
		c.addElement(Long.toString(customer.getFacebookUid()));
		c.addElement(customer.isSubscribe(store));
		c.addElement(customer.isUnsubscribe(store));
		c.addElement(customer.getDateLastLogin() == null ? "-1" : Long.toString(customer.getDateLastLogin().getTime()));
        c.addElement(StringUtils.getNonNullValue(customer.getLatitude()));
        c.addElement(StringUtils.getNonNullValue(customer.getLongitude()));
	    
	    org.apache.xmlrpc.XmlRpcClient xmlrpc = this.getXmlRpcClient(url, Configuration.getSocketReadTimeout());
	    String result = (String) xmlrpc.execute("Store.writeCustomerData", params);
	
	    if (result != null && result.length() > 0) {
	        customer.resetUpdated();
	        id = Long.parseLong(result); 
	    }
	    return id;
	}
	
	// Copies the side items first, so removing them from the menu does not disturb the
	// enumeration. Each is then detached and deleted, with delete failures ignored.
	private void removeSideItems(Menu menu) {
		Vector sides = new Vector();
        Enumeration sideItemsEnum = menu.getSideItems();

        while (sideItemsEnum.hasMoreElements()) {
            sides.addElement(sideItemsEnum.nextElement());
        }
        
        sideItemsEnum = sides.elements();

        while (sideItemsEnum.hasMoreElements()) {
        	SideItem side = (SideItem) sideItemsEnum.nextElement();

        	menu.remove(side);
        	
            try {
                side.getSerializer(Factory.getInstance()).delete(); 
            }
            catch (Exception ex) {     
            }
        }
	}

	// Each additional ingredient is detached and deleted, then its recipe is taken out of its
	// recipe group and deleted. Any exception skips the remaining steps for that ingredient only.
	private void removeAddlIngredients(com.valvaza.Store store, Menu menu) {
		Vector addlIngredients = new Vector();
        Enumeration addlIngredsEnum = menu.getAdditionalIngredients();

        while (addlIngredsEnum.hasMoreElements()) {
        	addlIngredients.addElement(addlIngredsEnum.nextElement());
        }
        
        addlIngredsEnum = addlIngredients.elements();

        while (addlIngredsEnum.hasMoreElements()) {
        	AdditionalIngredient addlIngredient = (AdditionalIngredient) addlIngredsEnum.nextElement();

        	menu.remove(addlIngredient);
        	
            try {
            	Recipe recipe = (Recipe) addlIngredient.getRecipe();
            	RecipeGroup group = (RecipeGroup) store.getRecipeGroup(recipe);
            	
            	addlIngredient.getSerializer(Factory.getInstance()).delete(); 
            	
            	if (group != null) {
            		group.remove(recipe);
            	}
            	
            	recipe.getSerializer(Factory.getInstance()).delete();
            }
            catch (Exception ex) {     
            }
        }
	}

	// Copies the preparations, then detaches and deletes each one, ignoring delete failures.
	private void removePreparationCharges(Menu menu) {
        Vector preps = new Vector();
        Enumeration prepsEnum = menu.getPreparations();

        while (prepsEnum.hasMoreElements()) {
            preps.addElement(prepsEnum.nextElement());
        }
        
        prepsEnum = preps.elements();

        while (prepsEnum.hasMoreElements()) {
        	Preparation prep = (Preparation) prepsEnum.nextElement();

        	menu.remove(prep);
        	
            try {
                prep.getSerializer(Factory.getInstance()).delete(); 
            }
            catch (Exception ex) {     
            }
		}
	}

	// Each section is detached, emptied of items and subsections through MenuClient, then deleted.
	private void removeSections(Menu menu) {
        Vector sections = new Vector();
        Enumeration sectionsEnum = menu.getSections();

        while (sectionsEnum.hasMoreElements()) {
            sections.addElement(sectionsEnum.nextElement());
        }
        
        sectionsEnum = sections.elements();

        while (sectionsEnum.hasMoreElements()) {
            Section section = (Section) sectionsEnum.nextElement();

            menu.remove(section);
            MenuClient.removeItems(section);
            MenuClient.removeSections(section);
            
            try {
                section.getSerializer(Factory.getInstance()).delete(); 
            }
            catch (Exception ex) {     
            }
        }
	}

	// Reads the whole file into memory in 1024-byte reads and sends it through the byte-array
	// overload; a null filename does nothing. Read errors propagate after the streams are closed,
	// and nothing is sent then.
	public void storeFile(String url, com.valvaza.Store store, Terminal terminal, String filename) throws MalformedURLException, IOException, org.apache.xmlrpc.XmlRpcException {
		byte[] buffer = new byte[1024];
		int read = -1;
		
		if (filename != null) {
			File file = new File(filename);
			
			// On macOS the path is made canonical before opening.
			if (OS.isMacOS()) {
				file = file.getCanonicalFile();
			}
			
			ByteArrayOutputStream out = null;
			FileInputStream in = null;
			BufferedInputStream bin = null;
		
			try {
				if (OS.isMacOS()) {
					file = file.getCanonicalFile();
				}
			    out = new ByteArrayOutputStream();
			    in = new FileInputStream(file);
			    bin = new BufferedInputStream(in);
			    
			    for (read = bin.read(buffer); read != -1; read = bin.read(buffer)) {			
			        out.write(buffer, 0, read);
			    }
			    out.flush();
			}
			finally {
			    if (out != null) {
		            out.close();
			    }

			    if (bin != null) {
			        bin.close();
			    }

			    if (in != null) {
		            in.close();
			    }
			}
		    
			// out is non-null once reading has finished, so the file content collected above is
			// sent.
			if (out != null) {
				storeFile(url, store, terminal, filename, out.toByteArray());
			}
		}
	}


	/*
	 * Store
	 */

	// Send a file to the store server
	public void storeFile(String url, com.valvaza.Store store, Terminal terminal, String filename, byte[] content) throws MalformedURLException, IOException, XmlRpcException {
		// Only when a filename is given
		if(filename != null) {
			// Params: [store id, terminal id, filename, content bytes]; the server's reply is
			// ignored.
			Vector params = new Vector();
			params.addElement(Long.toString(store.getId()));
			params.addElement(Long.toString(terminal.getId()));
			params.addElement(filename);
			params.addElement(content);

			// XML Rpc call
			org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
			xmlrpc.execute("Store.storeFile", params);
		}
	}

	// Nothing is sent without at least one of to, cc or bcc; that case only prints a message. Any
	// other null value is sent as an empty string.
	public void sendMail(String url, String to, String cc, String bcc, String subject, String body, String bodyUrl, String from) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();

		if((to == null || to.length() <= 0) && (cc == null || cc.length() <= 0) && (bcc == null || bcc.length() <= 0)) {
			System.out.println("No recipient specified");
			return;
		}

		params.addElement((to == null ? "" : to));
		params.addElement((cc == null ? "" : cc));
		params.addElement((bcc == null ? "" : bcc));
		params.addElement((subject == null ? "" : subject));
		params.addElement((body == null ? "" : body));
		params.addElement((bodyUrl == null ? "" : bodyUrl));
		params.addElement((from == null ? "" : from));
		
		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		xmlrpc.execute("Store.sendMail", params);
	}
	
	// This overload takes from first and a list of files, and sends from and files at the end of
	// the params, unlike the other overload's order.
	public void sendMail(String url, String from, String to, String cc, String bcc, String subject, String body, Vector files) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();

		if((to == null || to.length() <= 0) && (cc == null || cc.length() <= 0) && (bcc == null || bcc.length() <= 0)) {
			System.out.println("No recipient specified");
			return;
		}

		params.addElement((to == null ? "" : to));
		params.addElement((cc == null ? "" : cc));
		params.addElement((bcc == null ? "" : bcc));
		params.addElement((subject == null ? "" : subject));
		params.addElement((body == null ? "" : body));
		params.addElement((from == null ? "" : from));
		params.addElement((files));
		
		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		xmlrpc.execute("Store.sendMail", params);
	}
	
	/*
	 * Finished file download
	 */
	public void downloadCompleted(String url, com.valvaza.Store store, Terminal terminal, String name) throws MalformedURLException, IOException, XmlRpcException {
		// The short form reports an empty version string.
		downloadCompleted(url, store, terminal, name, "");
	}

	// A null name sends nothing. The version is the manifest version for installed setups, and
	// empty for other downloads.
	public void downloadCompleted(String url, com.valvaza.Store store, Terminal terminal, String name, String version) throws MalformedURLException, IOException, XmlRpcException {

		// Only when a name is given
		if(name != null) {
			Vector params = new Vector();
			params.addElement(Long.toString(store.getId()));
			params.addElement(Long.toString(terminal.getId()));
			params.addElement(name);
			params.addElement(version);

			// XML Rpc call
			org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
			xmlrpc.execute("Store.downloadCompleted", params);
		}
	}

	public void uploadFile(com.valvaza.Store store, Terminal terminal, String filename, int type) {
		// By default the uploaded file is kept on disk.
		uploadFile(store, terminal, filename, type, false);
	}
	
	// Upload runs in the background on the shared executor
	public void uploadFile(com.valvaza.Store store, Terminal terminal, String filename, int type, boolean removeFile) {
		// Returns at once; the UploadFile task runs on the shared two-thread executor, and its
		// errors do not reach the caller.
		executor.execute(new UploadFile(store, terminal, filename, type, removeFile));
	}
		

	/*
	 * Reports
	 */

	// Used to load a report
	public Vector getReport(String url, com.valvaza.Store store, String jspFile, User server) throws MalformedURLException, IOException, XmlRpcException {
		// Defaults: option 0, today's date and 42 characters per line.
		return getReport(url, store, jspFile, 0, new Date(), server, 42);
	}

	// Used to load a report
	public Vector getReport(String url, com.valvaza.Store store, String jspFile, int option, Date startDate, User server, int charsPerLine) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(jspFile);
		params.addElement(option);
		params.addElement(startDate);
		params.addElement(server == null ? "-1" : Long.toString(server.getId()));
		params.addElement(charsPerLine);

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		// The jsp-file overloads add the report name as the second parameter to the same
		// Store.getReport method.
		Vector result = (Vector) xmlrpc.execute("Store.getReport", params);

		// return the result
		return result;
	}

	// Used to load a report
	public Vector getReport(String url, com.valvaza.Store store, String jspFile, int option, Date startDate, Date endDate, User server, int charsPerLine) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(jspFile);
		params.addElement(option);
		params.addElement(startDate);
		params.addElement(endDate);
		params.addElement(server == null ? "-1" : Long.toString(server.getId()));
		params.addElement(charsPerLine);

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		Vector result = (Vector) xmlrpc.execute("Store.getReport", params);

		// return the result
		return result;
	}
	
	// Used to load a loyalty promotion report
	public Vector getLoyaltyPromotionReport(String url, com.valvaza.Store store, long customerId, int charsPerLine) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(customerId));
		params.addElement(charsPerLine);

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		Vector result = (Vector) xmlrpc.execute("Store.getLoyaltyPromotionReport", params);

		// return the result
		return (result);
	}

	// Records a no-sale drawer opening; the Date goes as an XML-RPC date and the ids as strings.
	public boolean writeNoSale(String url, long userId, long forcedById, Date date, long terminalId, long cashDrawerId) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		params.addElement(Long.toString(userId));
		params.addElement(Long.toString(forcedById));
		params.addElement(date);
		params.addElement(Long.toString(terminalId));
		params.addElement(Long.toString(cashDrawerId));

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		// Did the method work?
		return ((Boolean)xmlrpc.execute("Store.writeNoSale", params)).booleanValue();
	}

	// Replaces the store's inventory change reasons with the server's rows [id, name] and
	// schedules a save; an empty reply clears them.
	public void getInventoryChangeReasons(String url, Store store) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		Vector result = (Vector) xmlrpc.execute("Store.getInventoryChangeReasons", params);

		Vector reasons = new Vector();
		for(Enumeration e = result.elements();e.hasMoreElements();) {
			Vector r = (Vector) e.nextElement();
			ShrinkageReason reason = new ShrinkageReason(Long.parseLong((String) r.elementAt(0)));
			reason.setName((String) r.elementAt(1));
			reasons.addElement(reason);
		}
		store.setInventoryChangeReasons(reasons);
		Manager.getStoreManager().saveStoreLater();
	}

	// Returns the server's Boolean success; the multiplier is sent as an int.
	public boolean decrementInventory(String url, Store store, User user, long reasonId, String description, Recipe recipe, int multiplier) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(user.getId()));
		params.addElement(Long.toString(reasonId));

		params.addElement(description);

		params.addElement(Long.toString(recipe.getId()));

		params.addElement(multiplier);

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		boolean success = ((Boolean)xmlrpc.execute("Store.decrementInventory", params)).booleanValue();
		return success;
	}

	// Find out if the store is open or not
	public boolean isOpen(String url, Store store) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		return ((Boolean)xmlrpc.execute("Store.isOpen", params)).booleanValue();
	}

	// Open the store for the day; shows the server's message if it refuses.
	public boolean open(final String url, Store store, User user, Terminal terminal, Date date, long creditCardDiscountRate, long onlineCreditCardDiscountRate, long debitCardDiscountRate, Hashtable exchangeRates) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		ResourceBundle resource = ValvaZa.getResourceBundle();
		int fontSize = Configuration.getFontSize();
		int systemButtonFontSize = Configuration.getSystemButtonFontSize();

		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(user.getId()));
		params.addElement(Long.toString(terminal.getId()));
		params.addElement(Long.toString(date.getTime()));
		params.addElement(Long.toString(creditCardDiscountRate));
		params.addElement(Long.toString(onlineCreditCardDiscountRate));
		params.addElement(Long.toString(debitCardDiscountRate));
		params.addElement(exchangeRates);

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		Vector retval = (Vector) xmlrpc.execute("Store.open", params);
		boolean processed = ((Boolean)retval.elementAt(0)).booleanValue();
    	if(!processed) {
    		OptionPane.showMessageDialog(ValvaZa.getInstance(), (String)retval.elementAt(1), new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("MAIN_MENU_OPEN_STORE"), 0, 40, 3);
    	}
		return processed;
	}

	// Close the store for the day.
	public Date close(String url, com.valvaza.Store store, User user, Terminal terminal, String closingMessage) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(user.getId()));
		params.addElement(Long.toString(terminal.getId()));
		params.addElement(closingMessage);

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		long time = Long.parseLong((String)xmlrpc.execute("Store.close", params));
		return (time == 0 ? null : new Date(time));
	}

	// Close a payment terminal.
	public Date closePaymentTerminal(String url, com.valvaza.Store store, User user, PaymentTerminal paymentTerminal) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(user.getId()));
		params.addElement(Long.toString(paymentTerminal.getId()));

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		long time = Long.parseLong((String)xmlrpc.execute("Store.closePaymentTerminal", params));
		return (time == 0 ? null : new Date(time));
	}

	// Write the store's cash-in total
	public void writeCashInTotal(String url, com.valvaza.Store store, long cashInTotal) throws Exception {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(cashInTotal));

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		xmlrpc.execute("Store.writeCashInTotal", params);
	}

	// Write a petty cash entry for a cash drawer
	public boolean writePettyCash(String url, Store store, CashDrawer cashDrawer, User user, Terminal terminal, long amount, String note, Date date, long batchId, String type, boolean interimDeposit, String currencyCode) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(cashDrawer.getId()));
		params.addElement(Long.toString(user.getId()));
		params.addElement(Long.toString(terminal.getId()));
		params.addElement(Long.toString(amount));
		params.addElement(note);
		params.addElement(Long.toString(date.getTime()));
		params.addElement(Long.toString(batchId));
		params.addElement(type);
		params.addElement(interimDeposit);
		params.addElement(currencyCode);

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		return ((Boolean)xmlrpc.execute("Store.writePettyCash", params)).booleanValue();
	}

	// Add a parameter to the store
	public void addParam(String url, com.valvaza.Store store, String key, String value) throws Exception {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(key);
		params.addElement(value);

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		xmlrpc.execute("Store.addParam", params);
	}

	// The terminal overload sends the terminal id as the second argument to the same
	// Store.addParam method.
	public void addParam(String url, com.valvaza.Store store, Terminal terminal, String key, String value) throws Exception {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(terminal.getId()));
		params.addElement(key);
		params.addElement(value);

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		xmlrpc.execute("Store.addParam", params);
	}

	public void removeParam(String url, com.valvaza.Store store, String key) throws Exception {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(key);

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		xmlrpc.execute("Store.removeParam", params);
	}

	// The terminal overload mirrors addParam's and adds the terminal id as the second argument.
	public void removeParam(String url, com.valvaza.Store store, Terminal terminal, String key) throws Exception {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(terminal.getId()));
		params.addElement(key);

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		xmlrpc.execute("Store.removeParam", params);
	}

	/*
	 * Attendance
	 */

	public boolean isLoggedIn(String url) throws Exception {
		Vector params = new Vector();

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		return ((Boolean)xmlrpc.execute("Store.isLoggedIn", params)).booleanValue();
	}

	public boolean isLoggedIn(String url, User user) throws Exception {
		Vector params = new Vector();
		params.addElement(Long.toString(user.getId()));

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		return ((Boolean)xmlrpc.execute("Store.isLoggedIn", params)).booleanValue();
	}

	// A non-empty reply carries the attendance at element 2 and is applied before true is
	// returned.
	public boolean isClockedIn(String url, Store store, User user) throws Exception {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(user.getId()));

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		Vector result = (Vector) xmlrpc.execute("Store.isClockedIn", params);
		if(!result.isEmpty())
			setAttendance(url, store, (Vector) result.elementAt(2));

		return !result.isEmpty();
	}

	// Fetches all attendance records for the store and applies each under the attendance lock.
	// Returns true when the server sent any.
	protected boolean getAttendance(String url, Store store) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		new Vector();
		params.addElement(Long.toString(store.getId()));

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector objs = (Vector) xmlrpc.execute("Store.getAttendance", params);

		synchronized(store.getAttendanceLock()) {
			Enumeration e = objs.elements();
			while(e.hasMoreElements()) {
				Vector obj = (Vector) e.nextElement();
				boolean disabled = ((Boolean)obj.elementAt(1)).booleanValue();

				Attendance attendance = setAttendance(url, store, (Vector) obj.elementAt(2));
				if(attendance != null)
					attendance.setDisabled(disabled ? new Date() : null);
			}
		}

		return objs.size() > 0;
	}

	/*
	 * Files
	 */

	// Upload one chunk of a file
	public boolean uploadFile(String url, Terminal terminal, String filename, int type, byte[] content, int seq, boolean lastChunk) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		params.addElement(Long.toString(terminal.getId()));
		params.addElement(filename);
		params.addElement(type);
		params.addElement(content);
		params.addElement(seq);
		params.addElement(lastChunk);

		// XML Rpc call
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Object result = xmlrpc.execute("Store.uploadFile", params);

		return ((Boolean)result).booleanValue();
	}


  // Under the cash-in/out lock, sends one record as a single positional Vector: ids, dates and
  // breakdowns first, then the regular, adjustment, selection-creator and
  // selection-creator-adjustment totals by payment kind, then tip-pool, currency and rounding
  // data. Nested lists are filled at the end.
  public boolean writeCashInOut(String storeURL, Store store, CashInOut cashInOut) throws MalformedURLException, IOException,
                                                                                          XmlRpcException
  {
    synchronized (store.getCashInOutLock())
    {
      boolean ok = false;
      // The main currency's cash-out breakdown is fetched once and reused below; null is sent as
      // an empty breakdown.
      TreeMap<Long,Integer> cashOutAmountBreakDown = cashInOut.getCashOutBreakDown(cashInOut.getCurrencyCode());
      Vector parameter = new Vector();
      Vector data = new Vector();
      Vector paymentsSubTotalData = new Vector();
      Vector paymentsGratuityAndTipData = new Vector();
      Vector pettyCashData = new Vector();
      Vector foreignCurrencyCashOutData = new Vector();
      Vector foreignCurrencyCashOutBreakDownData = new Vector();
      Vector foreignCurrencyCashOutRecoverShortageBreakDownData = new Vector();

      // parameter holds only the data vector. The nested vectors are added by reference before
      // they are filled, so the loops at the end still reach the request.
      parameter.addElement(data);

      data.addElement(Long.toString(cashInOut.getId()));
      data.addElement(Long.toString(store.getId()));
      data.addElement(Long.toString(cashInOut.getUser().getId()));
      data.addElement(Long.toString(cashInOut.getBatchId()));
      // Missing drawer, dates, terminals and forcing users are sent as "-1".
      data.addElement((cashInOut.getCashDrawer() == null) ? "-1" :
                      Long.toString(cashInOut.getCashDrawer().getId()));
      data.addElement(Long.toString(cashInOut.getCashInAmount()));
      data.addElement((cashInOut.getCashInDate() == null) ? "-1" :
                      Long.toString(cashInOut.getCashInDate().getTime()));
      data.addElement((cashInOut.getCashInTerminal() == null) ? "-1" :
                      Long.toString(cashInOut.getCashInTerminal().getId()));
      data.addElement((cashInOut.getCashInForcedBy() == null) ? "-1" :
                      Long.toString(cashInOut.getCashInForcedBy().getId()));
          data.addElement(StoreHandlerImpl.getBreakDown((cashInOut.getCashInBreakDown() == null) ?
                      new TreeMap<Long,Integer>() : cashInOut.getCashInBreakDown()));
      data.addElement(Long.toString(cashInOut.getCalculatedCashOutAmount()));
      data.addElement(cashInOut.getCashOutCount());
      data.addElement(Long.toString(cashInOut.getCashOutAmount()));
      data.addElement((cashInOut.getCashOutDate() == null) ? "-1" :
                      Long.toString(cashInOut.getCashOutDate().getTime()));
      data.addElement((cashInOut.getCashOutTerminal() == null) ? "-1" :
                      Long.toString(cashInOut.getCashOutTerminal().getId()));
      data.addElement((cashInOut.getCashOutForcedBy() == null) ? "-1" :
                      Long.toString(cashInOut.getCashOutForcedBy().getId()));
          data.addElement(StoreHandlerImpl.getBreakDown((cashOutAmountBreakDown == null) ?
                      new TreeMap<Long,Integer>() : cashOutAmountBreakDown));

      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getCashSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getCashGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getCashTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getNonCashSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getNonCashGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getNonCashTip()));

      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCashSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCashGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCashTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getNonCashSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getNonCashGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getNonCashTip()));

      data.addElement(cashInOut.isPaymentsByOrderCreator());
      data.addElement(paymentsSubTotalData);
      data.addElement(paymentsGratuityAndTipData);
      data.addElement(pettyCashData);
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getCashGratuityInCashDrawer()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getCashTipInCashDrawer()));

      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals()
                                    .getCashGratuityInCashDrawer()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCashTipInCashDrawer()));

      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getCreditSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getCreditGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getCreditTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtCreditSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtCreditGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtCreditTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getDebitSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getDebitGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getDebitTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtDebitSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtDebitGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtDebitTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getCouponSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getCouponGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getCouponTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getCheckSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getCheckGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getCheckTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getGiftSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getGiftGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getGiftTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getBillSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getBillGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getBillTip()));

      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCreditSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCreditGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCreditTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtCreditSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtCreditGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtCreditTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getDebitSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getDebitGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getDebitTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtDebitSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtDebitGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtDebitTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCouponSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCouponGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCouponTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCheckSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCheckGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCheckTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getGiftSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getGiftGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getGiftTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getBillSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getBillGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getBillTip()));

      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtGiftSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtGiftGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtGiftTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getRoomChargeSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getRoomChargeGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getRoomChargeTip()));

      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtGiftSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtGiftGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtGiftTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getRoomChargeSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getRoomChargeGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getRoomChargeTip()));
      data.addElement(cashInOut.isGratuityAndTipBySelectionCreator());
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getOtherSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getOtherGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getOtherTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getOtherSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getOtherGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getOtherTip()));

      data.addElement(cashInOut.getTipPoolName() == null ? "" : cashInOut.getTipPoolName());
      data.addElement(cashInOut.getTipPoolRemoteId() == null ? "" : cashInOut.getTipPoolRemoteId());
      data.addElement(Long.toString(cashInOut.getTipPoolCashTipTotal()));
      data.addElement(cashInOut.getTipPoolWeight());

      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCashSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCashGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCashTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getNonCashSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getNonCashGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getNonCashTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().
                                    getCashGratuityInCashDrawer()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCashTipInCashDrawer()));

      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCreditSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCreditGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCreditTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getExtCreditSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getExtCreditGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getExtCreditTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getDebitSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getDebitGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getDebitTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getExtDebitSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getExtDebitGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getExtDebitTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCouponSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCouponGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCouponTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCheckSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCheckGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCheckTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getGiftSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getGiftGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getGiftTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getExtGiftSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getExtGiftGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getExtGiftTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getBillSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getBillGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getBillTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getRoomChargeSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getRoomChargeGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getRoomChargeTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getOtherSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getOtherGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getOtherTip()));

      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCashSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCashGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCashTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getNonCashSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getNonCashGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getNonCashTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCashGratuityInCashDrawer()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCashTipInCashDrawer()));

      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCreditSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCreditGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCreditTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtCreditSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtCreditGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtCreditTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getDebitSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getDebitGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getDebitTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtDebitSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtDebitGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtDebitTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCouponSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCouponGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCouponTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCheckSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCheckGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCheckTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getGiftSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getGiftGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getGiftTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtGiftSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtGiftGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtGiftTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getBillSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getBillGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getBillTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getRoomChargeSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getRoomChargeGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getRoomChargeTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getOtherSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getOtherGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getOtherTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCalculatedCashOutAmount()));

      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getOnlineCreditSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getOnlineCreditGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getOnlineCreditTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getOnlineCreditSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getOnlineCreditGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getOnlineCreditTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getOnlineCreditSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getOnlineCreditGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getOnlineCreditTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals()
                                    .getOnlineCreditSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals()
                                    .getOnlineCreditGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().
                                    getOnlineCreditTip()));
      data.addElement(Long.toString(cashInOut.getCreditCardDiscountRate()));

      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getNonCashDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getCreditDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtCreditDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getDebitDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtDebitDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getOnlineCreditDiscountAmount()));

      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getNonCashDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCreditDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtCreditDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getDebitDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtDebitDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getOnlineCreditDiscountAmount()));

      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getNonCashDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCreditDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getExtCreditDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getDebitDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getExtDebitDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getOnlineCreditDiscountAmount()));

      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getNonCashDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCreditDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtCreditDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getDebitDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtDebitDiscountAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getOnlineCreditDiscountAmount()));

      data.addElement(Long.toString(cashInOut.getOnlineCreditCardDiscountRate()));
      data.addElement(Long.toString(cashInOut.getDebitCardDiscountRate()));

      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getPlayCardSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getPlayCardGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getPlayCardTip()));

      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getPlayCardSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getPlayCardGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getPlayCardTip()));

      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getPlayCardSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getPlayCardGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getPlayCardTip()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getPlayCardSubTotal()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getPlayCardGratuity()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getPlayCardTip()));

      data.addElement(cashInOut.getCurrencyCode());
      data.addElement(foreignCurrencyCashOutData);
      data.addElement(foreignCurrencyCashOutBreakDownData);

      data.addElement(cashInOut.isTipPoolTimeBased());
      data.addElement(cashInOut.getTipPoolTimeBasedGroup() == null ? "" : cashInOut.getTipPoolTimeBasedGroup());

      data.addElement(cashInOut.isRoundCashDue());
      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getGratuityTaxAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getGratuityTaxAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getGratuityTaxAmount()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getGratuityTaxAmount()));

      data.addElement(cashInOut.getAttendanceRemoteId() == null ? "" : cashInOut.getAttendanceRemoteId());

      data.addElement(Long.toString(cashInOut.getCashInOutTotals().getDeliveryCharges()));
      data.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getDeliveryCharges()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getDeliveryCharges()));
      data.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getDeliveryCharges()));
      data.addElement(StoreHandlerImpl.getBreakDown((cashInOut.getCashOutRecoverShortageBreakDown(
                            cashInOut.getCurrencyCode()) == null) ?
                      new TreeMap<Long,Integer>() : cashInOut.getCashOutRecoverShortageBreakDown(
                          cashInOut.getCurrencyCode())));

      data.addElement(foreignCurrencyCashOutRecoverShortageBreakDownData);

      // Payment sub-total and gratuity/tip rows are [remote id, value from the payments table].
      Hashtable<String,String> paymentsHashtable = cashInOut.getPaymentsHashtable();

      for (String remoteId : cashInOut.getPaymentsSubTotal())
      {
        Vector foreignCurrencySubTotalData = new Vector();

        foreignCurrencySubTotalData.addElement(remoteId);
        foreignCurrencySubTotalData.addElement(paymentsHashtable.get(remoteId));
        paymentsSubTotalData.addElement(foreignCurrencySubTotalData);
      }

      for (String remoteId : cashInOut.getPaymentsGratuityAndTip())
      {
        Vector foreignCurrencyGratuityAndTipData = new Vector();

        foreignCurrencyGratuityAndTipData.addElement(remoteId);
        foreignCurrencyGratuityAndTipData.addElement(paymentsHashtable.get(remoteId));
        paymentsGratuityAndTipData.addElement(foreignCurrencyGratuityAndTipData);
      }

      // Petty cash rows are [user, terminal, drawer, amount, note, date ms, updated, batch, type,
      // interim deposit, currency]; user, terminal and date must not be null.
      for (CashInOutPettyCash pettyCash : cashInOut.getPettyCash())
      {
        Vector data2 = new Vector();

        data2.addElement(Long.toString(pettyCash.getUser().getId()));
        data2.addElement(Long.toString(pettyCash.getTerminal().getId()));
        data2.addElement((pettyCash.getCashDrawer() == null) ? "-1" :
                         Long.toString(pettyCash.getCashDrawer().getId()));
        data2.addElement(Long.toString(pettyCash.getAmount()));
        data2.addElement(pettyCash.getNote());
        data2.addElement(Long.toString(pettyCash.getDate().getTime()));
        data2.addElement(pettyCash.isUpdated());
        data2.addElement(Long.toString(pettyCash.getBatchId()));
        data2.addElement(pettyCash.getType());
        data2.addElement(pettyCash.isInterimDeposit());
        data2.addElement(pettyCash.getCurrencyCode());
        pettyCashData.addElement(data2);
      }

      // Missing foreign-currency totals are sent as zeros.
      for (String currencyCode : cashInOut.getForeignCurrencyCodes())
      {
        com.valvaza.CashInOut.ForeignCurrencyCashOutTotals totals =
          cashInOut.getForeignCurrencyTotals().get(currencyCode);
        Long adjustmentForeignCurrencyTendered =
          cashInOut.getAdjustmentForeignCurrencyTendered().get(currencyCode);
        Vector foreignCurrencyCashOutData2 = new Vector();

        foreignCurrencyCashOutData2.addElement(currencyCode);
        foreignCurrencyCashOutData2.addElement((totals == null) ? "0" :
                                              Long.toString(totals.getCashTendered()));
        foreignCurrencyCashOutData2.addElement((totals == null) ? "0" :
                                              Long.toString(totals.getCalculatedCashOutAmount()));
        foreignCurrencyCashOutData2.addElement((totals == null) ? 0 : totals.getCashOutCount());
        foreignCurrencyCashOutData2.addElement((totals == null) ? "0" :
                                              Long.toString(totals.getCashOutAmount()));
        foreignCurrencyCashOutData2.addElement((adjustmentForeignCurrencyTendered == null) ? "0" :
                                              adjustmentForeignCurrencyTendered.toString());
        foreignCurrencyCashOutData.addElement(foreignCurrencyCashOutData2);
      }

      // The main currency is skipped because its breakdown was already sent above.
      for (String currencyCode : cashInOut.getCashOutBreakDownCurrencyCodes())
      {
        if (!currencyCode.equals(cashInOut.getCurrencyCode()))
        {
          Vector foreignCurrencyCashOutBreakDownData2 = new Vector();

          foreignCurrencyCashOutBreakDownData2.addElement(currencyCode);
          foreignCurrencyCashOutBreakDownData2.
            addElement(StoreHandlerImpl.getBreakDown(cashInOut.getCashOutBreakDown(currencyCode)));
          foreignCurrencyCashOutBreakDownData.addElement(foreignCurrencyCashOutBreakDownData2);
        }
      }

      // Recover-shortage breakdowns follow the same rule: the main currency went in its own slot
      // earlier.
      for (String currencyCode : cashInOut.getCashOutRecoverShortageBreakDownCurrencyCodes())
      {
        if (!currencyCode.equals(cashInOut.getCurrencyCode()))
        {
          Vector foreignCurrencyCashOutRecoverShortageBreakDownData2 = new Vector();

          foreignCurrencyCashOutRecoverShortageBreakDownData2.addElement(currencyCode);
          foreignCurrencyCashOutRecoverShortageBreakDownData2.
            addElement(StoreHandlerImpl.getBreakDown(cashInOut.getCashOutRecoverShortageBreakDown(currencyCode)));
          foreignCurrencyCashOutRecoverShortageBreakDownData.addElement(foreignCurrencyCashOutRecoverShortageBreakDownData2);
        }
      }

      org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(storeURL, Configuration.getSocketReadTimeout());
      // The server answers with the stored record's id, or -1 when nothing was written
      long id = Long.parseLong((String)xmlrpc.execute("Store.writeCashInOut", parameter));

      if (id != -1)
      {
        // On success the record takes the server's id and is marked as sent.
        cashInOut.setId(id);
        cashInOut.resetUpdated();
        ok = true;
      }

      return ok;
    }
  }

	// Asks whether the server still holds cash-in/out records pending; no arguments are sent.
	public boolean hasCashInOutsPending(String url)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Vector<Object> params = new Vector<Object>();
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url,
			Configuration.getSocketReadTimeout());
		return (Boolean) xmlrpc.execute("Store.hasCashInOutsPending", params);
	}

	// Returns the server's Boolean for this terminal's last command.
	public boolean processedTerminalCommand
		(String url, Store store, Terminal terminal)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Vector<Object> params = new Vector<Object>();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(terminal.getId()));
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url,
			Configuration.getSocketReadTimeout());
		return (Boolean) xmlrpc.execute("Store.processedTerminalCommand",
			params);
	}

	// Returns the server's Boolean; the local customer is not changed.
	public boolean clearCustomerMessage
		(String url, Store store, Customer customer)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Vector<Object> params = new Vector<Object>();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(customer.getId()));
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url,
			Configuration.getSocketReadTimeout());
		return (Boolean) xmlrpc.execute("Store.clearCustomerMessage", params);
	}

	// Returns the raw reply, passing the password through unchanged.
	public Vector getKeyStoreManagerData
		(String url, Store store, String password)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Vector<Object> params = new Vector<Object>();
		params.addElement(Long.toString(store.getId()));
		params.addElement(password);
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url,
			Configuration.getSocketReadTimeout());
		return (Vector) xmlrpc.execute("Store.getKeyStoreManagerData", params);
	}

	// Request is [store id, alert id]. If setAlert cannot create the alert it returns null, and
	// the disabled stamp then throws.
	protected AlertAdapter getAlert(String url, Store store, long alertId)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Vector<Object> params = new Vector<Object>();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(alertId));
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url,
			Configuration.getSocketReadTimeout());
		Vector obj = (Vector) xmlrpc.execute("Store.getAlert", params);
		boolean disabled = (Boolean) obj.elementAt(1);
		AlertAdapter alert = setAlert(url, store, (Vector) obj.elementAt(2));
		alert.setDisabled(disabled ? new Date() : null);
		return alert;
	}

	// Fields: [id, type, to, cc, bcc, sms, params, optional user id]. A missing alert is created
	// by reflection from the class name that StoreHandler maps the type to, using the no-argument
	// constructor; its id is set when the class implements SettableId. Any creation failure is
	// printed and leaves the alert null, so nothing is applied and null is returned.
	private AlertAdapter setAlert
		(String url, Store store, Vector a)
		throws MalformedURLException, IOException, XmlRpcException
	{
		long id = Long.parseLong((String) a.elementAt(0));
		AlertAdapter alert = store.getAlert(id);
		if (alert == null) {
			try {
				int alertType = (Integer) a.elementAt(1);
				String classname = StoreHandler.getAlertClassname(alertType);
				if (classname != null) {
					Class[] cParams = new Class[0];
					Object[] oParams = new Object[0];
					alert = (AlertAdapter)Class.forName(classname)
						.getConstructor(cParams).newInstance(oParams);
					if (alert instanceof SettableId)
						((SettableId) alert)
							.setId(Long.parseLong((String) a.elementAt(0)));
					alert.getSerializer(Factory.getInstance())
						.addWriteListener(store);
					alert.getSerializer(Factory.getInstance())
						.addDeleteListener(store);
					alert.getSerializer(Factory.getInstance())
						.addDeleteListener(alert);
					alert.getSerializer(Factory.getInstance()).write();
				}
			}
			catch (Exception e) { e.printStackTrace(); }
		}
		if (alert != null) {
			alert.setTo((String) a.elementAt(2));
			alert.setCc((String) a.elementAt(3));
			alert.setBcc((String) a.elementAt(4));
			alert.setSms((String) a.elementAt(5));
			Vector alertParamKeys = new Vector();
			Enumeration e = ((Vector) a.elementAt(6)).elements();
			while (e.hasMoreElements()) {
				Vector p = (Vector) e.nextElement();
				alert.addParam((String) p.elementAt(0), (String) p.elementAt(1));
				alertParamKeys.addElement((String) p.elementAt(0));
			}
			// Keys not sent are removed; a user id of -1 leaves the alert's user unchanged.
			for (String key : alert.getParamKeys())
				if (!alertParamKeys.contains(key))
					alert.removeParam(key);
			if (a.size() > 7) {
				long userId = Long.parseLong((String) a.elementAt(7));
				if (userId != -1)
					alert.setUser(store.getUser(userId));
			}
		}
		return alert;
	}

	// Request is [store id, rule id]; the reply is applied through setRule.
	protected Rule getRule
		(String url, com.valvaza.Store store, long ruleId)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Vector<Object> params = new Vector<Object>();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(ruleId));
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url,
			Configuration.getSocketReadTimeout());
		Vector obj = (Vector) xmlrpc.execute("Store.getRule", params);
		boolean disabled = (Boolean) obj.elementAt(1);
		Rule rule = setRule(url, store, (Vector) obj.elementAt(2));
		rule.setDisabled(disabled ? new Date() : null);
		return rule;
	}

	// Fields: [id, type, params, name]. A missing rule is created by reflection from
	// StoreHandler's class name for the type; any creation failure is printed and leaves the rule
	// null, in which case nothing is applied.
	private Rule setRule
		(String url, com.valvaza.Store store, Vector r)
		throws MalformedURLException, IOException, XmlRpcException
	{
		long id = Long.parseLong((String) r.elementAt(0));
		Rule rule = store.getRule(id);
		if (rule == null) {
			try {
				int ruleType = (Integer) r.elementAt(1);
				String classname = StoreHandler.getRuleClassname(ruleType);
				rule = (Rule)Class.forName(classname).newInstance();
				if (rule instanceof SettableId)
					((SettableId) rule)
						.setId(Long.parseLong((String) r.elementAt(0)));
				rule.getSerializer(Factory.getInstance())
					.addWriteListener(store);
				rule.getSerializer(Factory.getInstance())
					.addDeleteListener(store);
				rule.getSerializer(Factory.getInstance())
					.addDeleteListener(rule);
				rule.getSerializer(Factory.getInstance()).write();
			}
			catch (Exception e) { e.printStackTrace(); }
		}
		if (rule != null) {
			rule.setName((String) r.elementAt(3));
			Vector ruleParamKeys = new Vector();
			Enumeration e = ((Vector) r.elementAt(2)).elements();
			while (e.hasMoreElements()) {
				Vector p = (Vector) e.nextElement();
				rule.addParam((String) p.elementAt(0), (String) p.elementAt(1));
				ruleParamKeys.addElement((String) p.elementAt(0));
			}
			// Parameter keys the server did not send are removed from the rule.
			for (String key : rule.getParamKeys())
				if (!ruleParamKeys.contains(key))
					rule.removeParam(key);
		}
		return rule;
	}

	// Sends the read record only when the message has both a terminal and a date for the user;
	// otherwise returns false without calling the server.
	public boolean writeMessageRead
		(String url, Store store, Message message, User user)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Vector<Object> params = new Vector<Object>();
		Terminal terminal = (Terminal) message.getTerminalRead(user);
		Date date = message.getDateRead(user);
		if (terminal != null && date != null) {
			params.addElement(Long.toString(store.getId()));
			params.addElement(Long.toString(message.getId()));
			params.addElement(Long.toString(user.getId()));
			params.addElement(Long.toString(terminal.getId()));
			params.addElement(Long.toString(date.getTime()));
			org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url,
				Configuration.getSocketLongReadTimeout());
			return (Boolean) xmlrpc.execute("Store.writeMessageRead", params);
		}
		return false;
	}

	// Updates the store's existing Loyalty object in place, so it returns the same instance and
	// never creates one. Elements 0-5 are required, 6-7 are read together, and 8, 9 and 10 each
	// only when present.
	private Loyalty setLoyalty(com.valvaza.Store store, Vector l) {
		Loyalty loyalty = store.getLoyalty();
		loyalty.setPriceMultiplier(Long.parseLong((String) l.elementAt(0)));
		loyalty.setPriceRoundingMethod((Integer) l.elementAt(1));
		loyalty.setPointsPerVisit((Integer) l.elementAt(2));
		loyalty.setRedemptionPriceMultiplier(
		    Long.parseLong((String) l.elementAt(3)));
		loyalty.setRedemptionPriceRoundingMethod((Integer) l.elementAt(4));
		loyalty.setPointsThreshold((Integer) l.elementAt(5));
		if (l.size() > 7) {
			loyalty.setPartialLoyaltyOnComp((Boolean) l.elementAt(6));
			loyalty.setPartialLoyaltyRoundingMethod((Integer) l.elementAt(7));
		}
		if (l.size() > 8)
			loyalty.setLoyaltyOnDiscountedOrders((Boolean) l.elementAt(8));
		if (l.size() > 9) {
			// The loyalty params are replaced under the loyalty object's monitor; stale keys are
			// removed while walking a copy.
			synchronized (loyalty) {
				Vector keys = new Vector();
				Enumeration e = ((Vector) l.elementAt(9)).elements();
				while (e.hasMoreElements()) {
					Vector p = (Vector) e.nextElement();
					String key = (String) p.elementAt(0);
					loyalty.addParam(key, (String) p.elementAt(1));
					keys.addElement(key);
				}
				ArrayList<String> keyList =
					new ArrayList<String>(loyalty.getParamKeys());
				for (String key : keyList)
					if (!keys.contains(key))
						loyalty.removeParam(key);
			}
		}
		if (l.size() > 10)
			loyalty.setVisitMinimumPurchase(Long.parseLong(
			    (String) l.elementAt(10)));
		return loyalty;
	}

	// Sends the redemption with the order's id and name; the raw reply is returned for the caller
	// to read.
	public Vector redeemLoyaltyPoints
		(String url, String remoteId, Store store, Customer customer,
		User user, CustomerOrder order, Date date, int points, String name,
		String description, boolean force)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Vector<Object> params = new Vector<Object>();
		params.addElement(remoteId);
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(customer.getId()));
		params.addElement(Long.toString(user.getId()));
		params.addElement(Long.toString(order.getId()));
		params.addElement(order.getName());
		params.addElement(Long.toString(date.getTime()));
		params.addElement(points);
		params.addElement(name);
		params.addElement(description);
		params.addElement(force);

		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url,
			Configuration.getSocketLongReadTimeout());
		return (Vector) xmlrpc.execute("Store.redeemLoyaltyPoints", params);
	}

	// A null user is sent as "-1"; the reply is ignored.
	public void setTerminalEnabled
		(String url, Store store, Terminal terminal, User user, Date date,
		 boolean enabled)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Vector<Object> params = new Vector<Object>();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(terminal.getId()));
		params.addElement(user == null ? "-1" : Long.toString(user.getId()));
		params.addElement(Long.toString(date.getTime()));
		params.addElement(enabled);
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url,
			Configuration.getSocketLongReadTimeout());
		xmlrpc.execute("Store.setTerminalEnabled", params);
	}

	// Static. Fields: 0 id, 1 remote id, 2 creator, 3 note, 4 status, 5 recipients, 6 permissions,
	// 7 params, 8 decision maker, 9 reason, 10 decided on, 11 applied on, 12 local created, 13
	// updated. The request is looked up by remote id, not by id. Recipients, permissions and
	// params are brought into line with the server lists.
	public static AuthRequest setAuthRequest
		(String url, Store store, Vector a)
	{
		String remoteId = (String) a.elementAt(1);
		AuthRequest authRequest =
			(AuthRequest) store.getAuthRequest(remoteId);
		String userId = (String) a.elementAt(2);
		boolean updated = (Boolean) a.elementAt(13);
		boolean wasUpdated = false;
		if (authRequest == null) {
			authRequest =
				new AuthRequest(Long.parseLong((String) a.elementAt(0)));
		}
		else {
			wasUpdated = authRequest.isUpdated();
			authRequest.setId(Long.parseLong((String) a.elementAt(0)));
		}
		authRequest.setRemoteId((String) a.elementAt(1));
		// A creator or decision maker of "-1" leaves the current value; the decision reason and
		// date are read only with a decision maker.
		if (!userId.equals("-1"))
			authRequest.setCreator(
				store.getUser(Long.parseLong(userId)));
		authRequest.setNote((String) a.elementAt(3));
		authRequest.setStatus((Integer) a.elementAt(4));
		userId = (String) a.elementAt(8);
		if (!userId.equals("-1")) {
			authRequest.setDecisionMaker(store.getUser(
			    Long.parseLong(userId)));
			authRequest.setDecisionReason((String) a.elementAt(9));
			authRequest.setDecidedOn(new Date(
			    Long.parseLong((String) a.elementAt(10))));
		}
		// An applied-on value of "0" leaves the date unchanged.
		if (!((String) a.elementAt(11)).equals("0"))
			authRequest.setAppliedOn(new Date(
			    Long.parseLong((String) a.elementAt(11))));
		authRequest.setLocalCreated(Long.parseLong((String) a.elementAt(12)));
		Vector recipients = (Vector) a.elementAt(5);
		Vector removableRecipients = new Vector();
		for (com.valvaza.User user : authRequest.getRecipients()) {
			userId = Long.toString(user.getId());
			if (recipients.contains(userId))
				recipients.remove(userId);
			else
				removableRecipients.addElement(userId);
		}
		for (Enumeration e = removableRecipients.elements();
			e.hasMoreElements();) {

			userId = (String) e.nextElement();
			User user = store.getUser(Long.parseLong(userId));
			if (user != null)
				authRequest.removeRecipient(user);
		}
		for (Enumeration e = recipients.elements(); e.hasMoreElements();) {
			userId = (String) e.nextElement();
			User user = store.getUser(Long.parseLong(userId));
			if (user != null)
				authRequest.addRecipient(user);
		}
		Vector permissions = (Vector) a.elementAt(6);
		Vector removablePermissions = new Vector();
		for (String permission : authRequest.getPermissions()) {
			if (permissions.contains(permission))
				permissions.remove(permission);
			else
				removablePermissions.addElement(permission);
		}
		for (Enumeration e = removablePermissions.elements();
			e.hasMoreElements();) {
			String permission = (String) e.nextElement();
			authRequest.removePermission(permission);
		}
		for (Enumeration e = permissions.elements(); e.hasMoreElements();) {
			String permission = (String) e.nextElement();
			authRequest.addPermission(permission);
		}
		Vector keys = new Vector();
		for (Enumeration e = ((Vector) a.elementAt(7)).elements();
			e.hasMoreElements();) {
			Vector p = (Vector) e.nextElement();
			String key = (String) p.elementAt(0);
			authRequest.addParam(key, (String) p.elementAt(1));
			keys.addElement(key);
		}
		for (String key :
				new HashSet<String>(authRequest.getParamKeys())) {
			if (!keys.contains(key))
				authRequest.removeParam(key);
		}
		// Same rule as setAttendance: away from the server URL the server's flag decides; at the
		// server URL the request is reset unless it had local changes before.
		if ((!isServerUrl(store, url) && !updated) ||
			(isServerUrl(store, url) && !wasUpdated))
			authRequest.resetUpdated();
		store.add(authRequest);
		return authRequest;
	}

	// Under the auth-request lock, sends the request in the same layout setAuthRequest reads, with
	// the nested lists filled after being placed. A returned id other than -1 is stored and clears
	// the updated flag.
	public boolean writeAuthRequest
		(String url, Store store, AuthRequest authRequest)
		throws MalformedURLException, IOException, XmlRpcException
	{
		synchronized (store.getAuthRequestLock()) {
			boolean wroteAuthRequest = false;
			Vector<Object> params = new Vector<Object>();
			Vector recipients = new Vector();
			Vector permissions = new Vector();
			Vector authRequestParams = new Vector();
			Vector a = new Vector();
			params.add(Long.toString(store.getId()));
			params.add(a);
			a.addElement(Long.toString(authRequest.getId()));
			a.addElement(authRequest.getRemoteId());
			// getCreator must not be null here.
			a.addElement(Long.toString(authRequest.getCreator().getId()));
			a.addElement(authRequest.getNote());
			a.addElement(authRequest.getStatus());
			a.addElement(recipients);
			a.addElement(permissions);
			a.addElement(authRequestParams);
			a.addElement(authRequest.getDecisionMaker() == null ? "-1"
				: Long.toString(authRequest.getDecisionMaker().getId()));
			a.addElement(authRequest.getDecisionReason() == null ? ""
				: authRequest.getDecisionReason());
			a.addElement(authRequest.getDecidedOn() == null ? "0"
				: Long.toString(authRequest.getDecidedOn().getTime()));
			a.addElement(authRequest.getAppliedOn() == null ? "0"
				: Long.toString(authRequest.getAppliedOn().getTime()));
			a.addElement(Long.toString(authRequest.getLocalCreated()));
			a.addElement(authRequest.isUpdated());
			for (com.valvaza.User user : authRequest.getRecipients())
				recipients.addElement(Long.toString(user.getId()));
			for (String permission : authRequest.getPermissions())
				permissions.addElement(permission);
			for (String k : authRequest.getParamKeys()) {
				Vector p = new Vector();
				p.addElement(k);
				p.addElement(authRequest.getParam(k));
				authRequestParams.addElement(p);
			}
			org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url,
				Configuration.getSocketReadTimeout());
			long id = Long.parseLong((String)
				xmlrpc.execute("Store.writeAuthRequest", params));
			if (id != -1) {
				authRequest.setId(id);
				authRequest.resetUpdated();
				wroteAuthRequest = true;
			}
			return wroteAuthRequest;
		}
	}

	// Fetches all auth requests and applies each under the auth-request lock. Returns true when
	// the server sent any.
	protected boolean getAuthRequests(String url, Store store)
		throws MalformedURLException, IOException, XmlRpcException
    {
        Vector			params 	= new Vector();
        Vector	obj			= new Vector();

        params.addElement(Long.toString(store.getId()));

        org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
        obj = (Vector)xmlrpc.execute("Store.getAuthRequests", params);

        synchronized (store.getAuthRequestLock())
        {
            for (Enumeration e = obj.elements(); e.hasMoreElements();)
            {
                Vector	authRequestSpecs	= (Vector)e.nextElement();
                boolean		disabled			= ((Boolean)authRequestSpecs.elementAt(1)).booleanValue();

                AuthRequest authRequest = setAuthRequest(url, store, (Vector)authRequestSpecs.elementAt(2));
                authRequest.setDisabled(disabled ? new Date() : null);
		    }
        }

        return obj.size() > 0;
    }

	// Request is [store id, schedule id]; setSchedule never returns null.
	protected Schedule getSchedule(String url, com.valvaza.Store store, long id)
	    throws MalformedURLException, IOException, XmlRpcException
    {
        Schedule			schedule	= null;
        Vector			params 		= new Vector();
        Vector	scheduleSpecs	= new Vector();

        params.addElement(Long.toString(store.getId()));
        params.addElement(Long.toString(id));

        org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
        scheduleSpecs = (Vector)xmlrpc.execute("Store.getSchedule", params);

        boolean disabled = ((Boolean)scheduleSpecs.elementAt(1)).booleanValue();
        schedule = setSchedule(url, store, (Vector)scheduleSpecs.elementAt(2));
        schedule.setDisabled(disabled ? new Date() : null);

        return schedule;
    }

	// Fields: [id, start date, end date, daily start time, daily end time, days of week string],
	// all Dates except the last.
	private Schedule setSchedule(String url, com.valvaza.Store store, Vector scheduleSpecs)
		throws MalformedURLException, IOException, XmlRpcException
    {
        Schedule schedule = null;
        long id = Long.parseLong((String)scheduleSpecs.elementAt(0));

    	schedule = (Schedule)store.getSchedule(id);

        if (schedule == null)
        {
        	schedule = new Schedule(id);
  	        try
  	        {
                schedule.getSerializer(Factory.getInstance()).addWriteListener(store);
  	        	schedule.getSerializer(Factory.getInstance()).addDeleteListener(store);
  	        	schedule.getSerializer(Factory.getInstance()).addDeleteListener(schedule);
  	        	schedule.getSerializer(Factory.getInstance()).write();
  	        }
  	        catch (Exception e)
  	        {
  	        	e.printStackTrace();
  	        }
        }

        schedule.setStartDate((Date)scheduleSpecs.elementAt(1));
        schedule.setEndDate((Date)scheduleSpecs.elementAt(2));
        schedule.setStartDailyTime((Date)scheduleSpecs.elementAt(3));
        schedule.setEndDailyTime((Date)scheduleSpecs.elementAt(4));
        schedule.setDaysOfWeek((String)scheduleSpecs.elementAt(5));

        return schedule;
    }

	// Fetches all safes and applies each under the store's monitor and the safe lock. Returns true
	// when any came back.
	protected boolean getSafe(String url, Store store)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Vector params 		= new Vector();
		Vector obj 		= new Vector();

		params.addElement(Long.toString(store.getId()));

        org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		obj = (Vector)xmlrpc.execute("Store.getSafe", params);

		synchronized (store)
		{
		    synchronized (store.getSafeLock())
		    {
		        Vector safeSpecs;
		        Safe safe;
		        for (Enumeration e = obj.elements(); e.hasMoreElements();)
		        {
					safeSpecs = (Vector)e.nextElement();
			        boolean disabled = ((Boolean)safeSpecs.elementAt(1)).booleanValue();
	
			        safe = setSafe(url, store, (Vector)safeSpecs.elementAt(2));
	    			if (safe != null) safe.setDisabled(disabled ? new Date() : null);
		        }
		    }
		}

		return obj.size() > 0;
	}

	// Fetches one safe by id under the same lock order and returns the applied copy.
	protected Safe getSafe(String url, Store store, Safe safe)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Vector params 		= new Vector();
		Vector obj 		= new Vector();

		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(safe.getId()));

        org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		obj = (Vector)xmlrpc.execute("Store.getSafe", params);

		Safe updatedSafe;
		boolean disabled = ((Boolean)obj.elementAt(1)).booleanValue();

		synchronized (store)
		{
			synchronized (store.getSafeLock())
			{
			    updatedSafe = setSafe(url, store, (Vector)obj.elementAt(2));
				if (updatedSafe != null) updatedSafe.setDisabled(disabled ? new Date() : null);

				return updatedSafe;
			}
		}
	}

	// Fields: [id, name, use breakdown, breakdowns by currency, deposits and withdrawals]. Each
	// deposit row is [terminal, user, forced-by, currency, reset, date ms, breakdown]. The updated
	// flag is read before any change, so a safe with unsent local changes keeps its breakdowns.
	protected Safe setSafe(String url, Store store, Vector safeSpecs)
		throws MalformedURLException, IOException, XmlRpcException
    {
        Safe safe;

        synchronized (store.getSafeLock())
        {
            long id = Long.parseLong((String)safeSpecs.elementAt(0));
    
            safe = (Safe)store.getSafe(id);
    
            if (safe == null)
            {
                safe = new Safe(id);
                try
                {
                    safe.getSerializer(Factory.getInstance()).addWriteListener(store);
                    safe.getSerializer(Factory.getInstance()).addDeleteListener(store);
                    safe.getSerializer(Factory.getInstance()).addDeleteListener(safe);
                    safe.getSerializer(Factory.getInstance()).write();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            
            // Captured before the deposits below are added, so the check reflects only the local
            // state.
            boolean isUpdated = safe.isUpdated();
    
            safe.setName((String)safeSpecs.elementAt(1));
            safe.setUseBreakDown(((Boolean)safeSpecs.elementAt(2)).booleanValue());
    
            Terminal terminal;
            User user;
			User forcedBy;
			String currencyCode;
			boolean reset;
			Date dateCreated;
			Hashtable breakDown;
			for (Enumeration e = ((Vector)safeSpecs.elementAt(4)).elements(); e.hasMoreElements();)
	        {
	            Vector depostWithdrawals = (Vector)e.nextElement();
	            terminal = (Terminal)store.getTerminal(Long.parseLong((String)depostWithdrawals.elementAt(0)));
	            user = (User)store.getUser(Long.parseLong((String)depostWithdrawals.elementAt(1)));
	            // "-1" means the operation was not forced by another user
	            String forcedById = (String)depostWithdrawals.elementAt(2);
	            forcedBy = forcedById.equals("-1") ? null : (User)store.getUser(Long.parseLong(forcedById));
	            currencyCode = (String)depostWithdrawals.elementAt(3);
	            reset = ((Boolean)depostWithdrawals.elementAt(4)).booleanValue();
	 	        dateCreated = new Date(Long.parseLong((String)depostWithdrawals.elementAt(5)));
	 	        breakDown = (Hashtable)depostWithdrawals.elementAt(6);
	           	// Every deposit row is passed to addDepositWithdrawal; how duplicates are treated
	           	// is up to Safe.
	           	safe.addDepositWithdrawal(currencyCode, terminal, user, forcedBy, reset, dateCreated, StoreHandlerImpl.getBreakDown(breakDown));
	        }
	
	        if (!isUpdated)
	        {
	            Vector breakDownByCurrency;
				String currencyCode2;
				Hashtable breakDown2;
				for (Enumeration e = ((Vector)safeSpecs.elementAt(3)).elements(); e.hasMoreElements();)
				{
				    breakDownByCurrency = (Vector)e.nextElement();
				    currencyCode2 = (String)breakDownByCurrency.elementAt(0);
				    breakDown2 = (Hashtable)breakDownByCurrency.elementAt(1);
				   	safe.initBreakDown(currencyCode2, StoreHandlerImpl.getBreakDown(breakDown2));
				}
			}
	
	        return safe;
        }
    }

	// Under the safe lock, sends one deposit or withdrawal. A returned id other than -1 is stored.
	// The safe is marked as sent only once it has no new entries left, so other pending entries
	// keep it marked.
	public boolean writeSafeDepositWithdrawal(String url, Store store, Safe safe,
		com.valvaza.Safe.DepositWithdrawal depositWithdrawal)
		throws MalformedURLException, IOException, XmlRpcException
	{
		boolean wroteDepositWithdrawal = false;

		synchronized (store.getSafeLock())
        {
		    Vector params 	= new Vector();
		    Vector dw 		= new Vector();
		    params.addElement(dw);
	
		    long id;
	
		    dw.addElement(Long.toString(store.getId()));
		    dw.addElement(Long.toString(safe.getId()));
		    dw.addElement(Long.toString(depositWithdrawal.getTerminal().getId()));
		    dw.addElement(Long.toString(depositWithdrawal.getUser().getId()));
		    dw.addElement(depositWithdrawal.getForcedBy() == null ? "-1" : Long.toString(depositWithdrawal.getForcedBy().getId()));
		    dw.addElement(depositWithdrawal.getCurrencyCode());
		    dw.addElement(new Boolean(depositWithdrawal.isReset()));
		    dw.addElement(Long.toString(depositWithdrawal.getDateCreated().getTime()));
		    dw.addElement(StoreHandlerImpl.getBreakDown(depositWithdrawal.getBreakDown()));
	
	        org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
	        id = Long.parseLong((String)xmlrpc.execute("Store.writeSafeDepositWithdrawal", params));
	
	        if (id != -1)
	    	{
	    		depositWithdrawal.setId(id);
	    		if (!safe.hasNewDepositWithdrawals()) safe.resetUpdated();
	    		wroteDepositWithdrawal = true;
	    	}
	    }

	    return wroteDepositWithdrawal;
	}

	// Asks the server whether safe entries are still pending; no arguments are sent.
	public boolean hasSafeDepositWithdrawalsPending(String url)
		throws MalformedURLException, IOException, XmlRpcException
	{
	    org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
	    return ((Boolean)xmlrpc.execute("Store.hasSafeDepositWithdrawalsPending",
	        new Vector())).booleanValue();
	}

	// Sends this terminal's system details, with nulls turned into empty strings by StringUtils,
	// and returns the server's Boolean. The id variable is not used.
	public boolean writeTerminal(String url, com.valvaza.Store store, Terminal terminal)
		throws MalformedURLException, IOException, XmlRpcException
	{
	    long			id		= -1;
	
		Vector params 	= new Vector();
		Vector t 		= new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(t);
	
		t.addElement(Long.toString(terminal.getId()));
		t.addElement(StringUtils.getNonNullValue(terminal.getOperatingSystem()));
		t.addElement(StringUtils.getNonNullValue(terminal.getArchitecture()));
		t.addElement(terminal.getCpus());
		t.addElement(Long.toString(terminal.getRam()));
		t.addElement(StringUtils.getNonNullValue(terminal.getSdkVersion()));
		t.addElement(StringUtils.getNonNullValue(terminal.getAppVersion()));
		t.addElement(StringUtils.getNonNullValue(terminal.getLibVersion()));
		t.addElement(StringUtils.getNonNullValue(terminal.getIp()));
	
	    org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
	    return ((Boolean)xmlrpc.execute("Store.writeTerminal", params)).booleanValue();
	}

}
