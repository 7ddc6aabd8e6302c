/*
 * Keeps one terminal's in-memory Store in step with the server and with the other terminals on the
 * store network, and saves what changes. A periodic doTask or a queued process call runs
 * synchronizeStore. It pulls data, then pushes locally changed terminal, attendance, petty cash,
 * cash in/out, safe, auth request, announcer status and message-read records, then writes
 * store.dat and broadcasts a StoreChangeEvent when anything changed. Events arriving through
 * fireEvent(EventObject) are routed by type to dedicated TaskExecutors or the inherited executor,
 * which keeps network work off the caller's thread. The inherited lock serialises
 * synchronizeStore, open-store workers and storeManager.dat I/O, while per-collection locks on
 * Store guard attendance, cash, safe and auth data.
 */
package com.valvaza.touchscreen;

import com.d2asystems.net.DynamicMasterSlave;
import com.d2asystems.net.EventObjectEncoderAdapter;
import com.d2asystems.net.SocketUtils;
import com.d2asystems.util.ChangeEventObject;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.EventObjectListener;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.OS;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;
import com.valvaza.Announcer;
import com.valvaza.AnnouncerStatus;
import com.valvaza.CashInOutPettyCash;

import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import javax.crypto.NoSuchPaddingException;
import javax.ws.rs.InternalServerErrorException;

import org.apache.xmlrpc.XmlRpcException;

public class StoreManager extends com.valvaza.TaskManager implements EventObjectListener, Externalizable {

    /**
     * Number of decimal digits in Integer.MAX_VALUE (2147483647, so 10). generateRemoteId uses it
     * as the minimum digit count, so both halves of a remote id are zero padded to the same width.
     */
    public static final int INTEGER_MAX_DIGITS = Integer.toString(Integer.MAX_VALUE).length();

    /**
     * Guards lastRemoteIdSeq and the id.dat file together, so two threads generating ids at once
     * can never get the same sequence number.
     */
    private static final Object generateRemoteIdLock = new Object();
    /**
     * Holds the last sequence number handed out, so numbering continues across restarts instead of
     * starting from zero again.
     */
    private static final String remoteIdSeqFilename = "id.dat";
    /**
     * A value of -1 means the sequence has not yet been read from id.dat in this run; the first
     * generateRemoteId call reads the file and replaces it.
     */
    private static int lastRemoteIdSeq = -1;

    /**
     * Counts OpenStoreWorkers that have been constructed but have not finished run. It is changed
     * only under lock, and while it is non-zero synchronizeStore skips its whole body, including
     * the terminal and last-change checks in its finally block.
     */
    private static long pendingOpenStoreWorker = 0;

    /**
     * When true, saveStore writes nothing. It is set through setRemoveStoreDat while holding the
     * store monitor, so it cannot change in the middle of a save.
     */
    private static boolean removeStoreDat = false;

    protected final Store store;
    /**
     * Reads recorded on this terminal that have not yet been sent to the server, keyed by message.
     * fireEvent(Message, ...) fills it, writeMessageRead empties it as each pair is written, and
     * readExternal/writeExternal carry it across restarts in storeManager.dat.
     */
    protected final Hashtable<Message, Vector<User>> messageRead = new Hashtable<Message, Vector<User>>();
    /**
     * Terminals whose enable/disable change reached the peers but failed on the server.
     * setTerminalEnabled adds each terminal at most once. writeEnableDisableTerminals resends each
     * one and removes it.
     */
    protected final Vector<Terminal> enableDisableTerminals = new Vector<Terminal>();

    /**
     * Wall-clock millis of the most recent LastChangeEvent, or -1 until one arrives.
     * synchronizeStore moves it forward in 5-minute steps after raising an alert.
     */
    protected long lastLastChangeEvent = -1;
    /**
     * Turns the "no LastChangeEvent for over 5 minutes" check in synchronizeStore on or off; it is
     * off by default.
     */
    protected boolean monitorLastChangeEvent = false;

    /**
     * Becomes true once the first announcer status load has finished, or straight away when the
     * store is closed. Until then, every synchronizeStore that pulls data retries the load.
     */
    protected boolean loadedAnnouncerStatus = false;
    /**
     * Lower bound for incremental announcer status fetches. It starts at the epoch so that a first
     * fetch without an opening date would ask for everything.
     */
    protected Date announcerStatusLastUpdated = new Date(0);

    /**
     * Serves two roles: processLater queues a host address here for a full synchronizeStore, and
     * the various *Later helpers submit their write-and-save runnables here, so those run in order
     * with the store syncs. Each failure is printed and then rethrown so the executor sees it.
     */
    protected TaskExecutor taskExecutor =
        new TaskExecutor() {
            @Override
            public void workerRun(final String hostAddress) throws Exception {
                try {
                    StoreManager.this.process(hostAddress);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        };
    /**
     * A separate executor, so that attendance pulls triggered by AttendanceChangeEvents do not
     * wait behind a full store synchronization.
     */
    protected TaskExecutor attendanceTaskExecutor =
        new TaskExecutor() {
            @Override
            public void workerRun(final String hostAddress) throws Exception {
                try {
                    processAttendance(hostAddress);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        };
    /**
     * A separate executor for cash in/out and petty cash pulls, kept apart from full store syncs
     * in the same way as attendance.
     */
    protected TaskExecutor cashInOutTaskExecutor =
        new TaskExecutor() {
            @Override
            public void workerRun(final String hostAddress) throws Exception {
                try {
                    processCashInOut(hostAddress);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        };
    /**
     * A separate executor for auth request pulls. The constructor does not rename it, so it keeps
     * whatever name TaskExecutor gives it by default.
     */
    protected TaskExecutor authRequestTaskExecutor =
        new TaskExecutor() {
            @Override
            public void workerRun(final String hostAddress) throws Exception {
                try {
                    processAuthRequest(hostAddress);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        };
    /**
     * Unlike the other executors, this one drops InternalServerErrorException (an HTTP 500 from
     * the REST call) without logging it, so a failing server does not flood the log; every other
     * exception is printed and rethrown.
     */
    protected TaskExecutor announcerStatusTaskExecutor =
        new TaskExecutor() {
            @Override
            public void workerRun(final String hostAddress) throws Exception {
                try {
                    processAnnouncerStatus(hostAddress);
                } catch (final InternalServerErrorException ex) {
                    // Server errors are ignored
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        };

    /**
     * Holds only the messageRead queue (see writeExternal). It is separate from store.dat, which
     * holds the Store itself.
     */
    protected static final String filename = "storeManager.dat";

    /**
     * Order matters here: the store field must be set before checkProcessOpenStore, which may call
     * the server during construction. loadStoreManager then reads storeManager.dat, which needs
     * store to resolve the message and user ids.
     */
    public StoreManager(final Store store) {
        super();
        taskExecutor.setName("StoreManagerTaskExecutor");
        attendanceTaskExecutor.setName("AttendanceTaskExecutor");
        cashInOutTaskExecutor.setName("CashInOutTaskExecutor");
        this.store = store;
        checkProcessOpenStore();
        loadStoreManager();
    }

    /**
     * Resends a store opening that was recorded locally but never reached the server. It does this
     * only when the store is open locally, the server-side opener field is empty, and the server
     * says the store is closed; the server is asked only after the first two tests pass. A network
     * failure is printed and nothing is queued, but synchronizeStore calls this again on every
     * pass.
     */
    private void checkProcessOpenStore() {
        try {
            if (store.isOpen() && store.getOpenedBy() == null && !isOpenOnServer()) {
                processOpenStore(store.getLocalOpenedBy(),
                                 store.getLocalOpenedFrom(),
                                 store.getLocalOpenedOn(),
                                 store.getLocalCreditCardDiscountRate(),
                                 store.getLocalOnlineCreditCardDiscountRate(),
                                 store.getLocalDebitCardDiscountRate(),
                                 store.getLocalExchangeRates());
            }
        } catch (IOException | XmlRpcException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only slave terminals do this; the master skips it. The status is fetched from
     * StoreClient.getUrl(store) into the local store. When the store is open and clearing the last
     * close report changed something, the save is queued rather than done inline.
     */
    public void getStatus() {
        final DynamicMasterSlave dynamicMasterSlave = Manager.getDynamicMasterSlave();
        if (!dynamicMasterSlave.isMaster()) {
            final StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
            try {
                storeClient.getStatus(StoreClient.getUrl(store), store);
                if (store.isOpen() && store.clearLastCloseReport()) {
                    saveStoreLater();
                }
            } catch (final IOException | XmlRpcException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Periodic hook: runs a non-forced sync, so store data is pulled only if store.dat is missing
     * or this terminal is master. It then alerts if the inherited executor's queue has grown past
     * 10 tasks.
     */
    public void doTask() throws Exception {
        synchronizeStore(null, false);
        checkExecutorStatus();
    }

    /**
     * The new Exception() passed along carries the caller's stack trace into the alert email. The
     * subject includes the store name and, if known, this terminal's name and id.
     */
    public void notifyThreadFailed(final String text) {
        sendExceptionEmail(text + " - " + store.getExtendedName() + ": " + (ValvaZa.getTerminal() == null ? "" : ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")"), "", new Exception());
    }

    /**
     * Runs a forced synchronization against the default store URL, on the calling thread.
     */
    public void process() throws Exception, MalformedURLException, IOException, XmlRpcException {
        process(null);
    }

    /**
     * Every outcome updates the success flag before the exception is rethrown. The separate catch
     * blocks keep the declared exception types visible, but each one does the same thing.
     */
    private void process(final String hostAddress) throws Exception, MalformedURLException, IOException, XmlRpcException {
        // Holding lock here and again inside synchronizeStore is fine, because Java monitors are
        // re-entrant.
        synchronized (lock) {
            try {
                synchronizeStore(hostAddress, true);
                setLastRunSuccessful(true);
            } catch (MalformedURLException me) {
                setLastRunSuccessful(false);
                throw me;
            } catch (IOException ioe) {
                setLastRunSuccessful(false);
                throw ioe;
            } catch (XmlRpcException xe) {
                setLastRunSuccessful(false);
                throw xe;
            } catch (Exception e) {
                setLastRunSuccessful(false);
                throw e;
            }
        }
    }

    /**
     * hostAddress is the sender of a change event; null or empty makes synchronizeStore use
     * StoreClient.getUrl(store) instead.
     */
    public void processLater(final String hostAddress) {
        taskExecutor.processLater(hostAddress);
    }

    /**
     * Pulls attendance from the given host; any store save is queued inside synchronizeAttendance.
     */
    private void processAttendance(final String hostAddress) throws Exception, MalformedURLException, IOException, XmlRpcException {
        synchronizeAttendance(hostAddress);
    }

    /**
     * Queued on attendanceTaskExecutor, so a burst of attendance events does not block the caller.
     */
    public void processAttendanceLater(final String hostAddress) {
        attendanceTaskExecutor.processLater(hostAddress);
    }

    /**
     * Saves store.dat only when the pull of cash in/out or petty cash reported a change.
     */
    private void processCashInOut(final String hostAddress) throws Exception, MalformedURLException, IOException, XmlRpcException {
        if (synchronizeCashInOut(hostAddress)) {
            saveStoreLater();
        }
    }

    /**
     * Queued on cashInOutTaskExecutor, separate from full store syncs.
     */
    public void processCashInOutLater(final String hostAddress) {
        cashInOutTaskExecutor.processLater(hostAddress);
    }

    /**
     * Silently does nothing if the user, terminal, date or exchange rates are null. The
     * OpenStoreWorker constructor runs here on the caller's thread and raises
     * pendingOpenStoreWorker at once, so store syncs pause from this moment until the worker
     * finishes, not only once it starts.
     */
    public void processOpenStore(final User user, final Terminal terminal, final Date date, final long creditCardDiscountRate, final long onlineCreditCardDiscountRate, final long debitCardDiscountRate, final Hashtable<String, String> exchangeRates) {
        if (user != null && terminal != null && date != null && exchangeRates != null) {
            taskExecutor.execute(new OpenStoreWorker(user, terminal, date, creditCardDiscountRate, onlineCreditCardDiscountRate, debitCardDiscountRate, exchangeRates));
        }
    }

    /**
     * Runs on every synchronizeStore pass, so while more than one connection is present the email,
     * the console dump and the dialog repeat on each pass.
     */
    private void checkForMultipleNetworkConnections() throws SocketException {
        // Boolean.parseBoolean gives false for a missing or non-"true" parameter, so the check
        // runs unless the store explicitly sets the parameter to true.
        if (!Boolean.parseBoolean(store.getParam("IGNORE_MULTIPLE_NETWORK_CONNECTIONS"))) {
            final int count = SocketUtils.getNetworkConnectionsCount();
            if (count > 1) {
                sendSystemEmail("MULTIPLE NETWORK CONNECTIONS DETECTED (" + count + ") - " + store.getExtendedName() + ": " + (ValvaZa.getTerminal() == null ? "" : ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")"), "");
                /* Printing all eligible network interfaces */
                final Enumeration n = NetworkInterface.getNetworkInterfaces();
                while (n.hasMoreElements()) {
                    final NetworkInterface ni = (NetworkInterface) n.nextElement();
                    // Lists only interfaces that are up and not loopback, point-to-point or
                    // virtual, to help tell which real adapters caused the count.
                    if (ni.isUp() && !ni.isLoopback() && !ni.isPointToPoint() && !ni.isVirtual()) {
                        System.out.println("Name: " + ni.getName());
                        System.out.println("DisplayName: " + ni.getDisplayName());
                        System.out.println("SupportsMulticast: " + ni.supportsMulticast());
                        System.out.println("Parent Name: " + (ni.getParent() == null ? "" : ni.getParent().getName()));
                        System.out.println("Parent DisplayName: " + (ni.getParent() == null ? "" : ni.getParent().getDisplayName()));
                    }
                }
                ValvaZa.showMultipleNetworkConnectionsDialog();
            }
        }
    }

    /**
     * Alerts when the elected master address is the loopback address.
     */
    private void checkForMasterLoopbackAddress() throws SocketException {
        // Skipped during the first 300 * 1000 = 300000 ms after startup, so the check only runs
        // once startup has had five minutes.
        if ((new Date().getTime() - ValvaZa.getUpSince().getTime()) > 300 * 1000/* 5 mins in millis */) {
            try {
                // Any exception while reading the master address is printed and dropped, so this
                // check can never abort the synchronization that called it.
                if (Manager.getDynamicMasterSlave().getMaster() != null && Manager.getDynamicMasterSlave().getMaster().equals(InetAddress.getLoopbackAddress())) {
                    sendSystemEmail("LOOPBACK ADDRESS DETECTED - " + store.getExtendedName() + ": " + (ValvaZa.getTerminal() == null ? "" : ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")"), "");
                }
            } catch (Exception e) {
                //just eat it for now
                e.printStackTrace();
            }
        }
    }

    /**
     * forceSynch separates event-driven or explicit runs (true) from the periodic doTask run
     * (false). A forced run always pulls store data; an unforced one pulls only on the master or
     * when store.dat is missing.
     */
    private void synchronizeStore(final String hostAddress, final boolean forceSynch) throws MalformedURLException, IOException, XmlRpcException {
        synchronized (lock) {
            /* Check for multiple network connections that can possibly cause failures. */
            checkForMultipleNetworkConnections();
            // The loopback check only runs on periodic passes in stores with more than one
            // terminal, where master election matters.
            if (!forceSynch && store.getTerminalCount() > 1) {
                checkForMasterLoopbackAddress();
            }
            // Every step below, including the finally blocks, is skipped while a store opening is
            // still being sent to the server. This keeps a pull from overwriting the local open
            // state before the server has accepted it.
            if (pendingOpenStoreWorker == 0) {
                // Looks up this terminal by the TERMINAL_ID kept in Profile. The result may be
                // null, and the setup and download checks and the final block test for that.
                final Terminal terminal = (Terminal) store.getTerminal(((Long) Profile.getInstance().get("TERMINAL_ID")).longValue());
                try {
                    final DynamicMasterSlave dynamicMasterSlave = Manager.getDynamicMasterSlave();
                    final StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
                    // Checked once, at the start. On macOS the path is first made canonical. The
                    // value decides both which URL the pull uses and whether store.dat is written
                    // at the end.
                    final boolean storeFileExists = OS.isMacOS ? new File("store.dat").getCanonicalFile().exists() : new File("store.dat").exists();
                    // Start from 2 so a pass that does no pull neither saves nor broadcasts
                    // because of status; only status 1 (save) and 3 (broadcast) are acted on
                    // below.
                    int status = 2;//Run as normal
                    boolean saveStore = false;

                    // Called on every pass so that an opening which failed to reach the server
                    // earlier gets another chance.
                    checkProcessOpenStore();

                    // Pull when forced, when there is no local store.dat to start from, or when
                    // this terminal is the elected master.
                    if (forceSynch || !storeFileExists || dynamicMasterSlave.isMaster()) {
                        // Prefers the host that announced the change, so data comes straight from
                        // the terminal that has it.
                        final String url = hostAddress != null && !hostAddress.equals("") ? StoreClient.getUrl(hostAddress) : StoreClient.getUrl(store);
                        // With no store.dat, the store is loaded from the server URL with a 10000
                        // ms timeout; otherwise it is pulled from the chosen terminal or default
                        // URL.
                        status = storeFileExists ? storeClient.getData(url, store) : storeClient.getData(StoreClient.getServerUrl(store), store, 10000/*10 seconds*/, 0);

                        // Clearing the last close report only applies once the store is open, and
                        // it marks the store for saving if it changed anything.
                        if (store.isOpen()) {
                            saveStore = store.clearLastCloseReport() || saveStore;
                        }
                        // The first load covers only stores that have printers or kitchen
                        // displays. For an open store it starts from the local opening time, or
                        // the server's if none, so only statuses since the store opened are
                        // fetched. A failure leaves the flag false so the next pulling pass
                        // retries; a closed store is simply marked loaded.
                        if (!loadedAnnouncerStatus) {
                            if (store.getPrinterCount() > 0 || store.getKitchenDisplaysCount() > 0) {
                                if (store.isOpen()) {
                                    try {
                                        announcerStatusLastUpdated = store.getLocalOpenedOn() == null ? store.getOpenedOn() : store.getLocalOpenedOn();
                                        processAnnouncerStatus(hostAddress);
                                        loadedAnnouncerStatus = true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A closed store has nothing to show on its announcers, so it
                                    // is marked loaded without fetching.
                                    loadedAnnouncerStatus = true;
                                }
                            }
                        } else if (forceSynch) {
                            // A forced synchronization also updates the announcer status.
                            processAnnouncerStatusLater(hostAddress);
                        }
                    }
                    // Status 1 from getData means the pulled data changed the store and it must be
                    // saved.
                    saveStore = status == 1 || saveStore;

                    // Online order pulling is considered only when the store supports at least one
                    // of these order types, is open, and has a running order manager.
                    if (store.isOrderTypeSupported(-102)
                        || store.isOrderTypeSupported(-103)
                        || store.isOrderTypeSupported(-101)
                        || store.isOrderTypeSupported(-104)
                        || store.isOrderTypeSupported(-100)
                        || store.isOrderTypeSupported(-105)
                    ) {
                        if (store.isOpen() && Manager.getOrderManager() != null && Manager.getOrderManager().isRunning()) {
                            final String host = store.getParam("ONLINE_ORDERS_HOST");
                            if (host != null && host.length() > 0) {
                                try {
                                    final InetAddress localAddress = InetAddress.getLocalHost();
                                    final InetAddress address = InetAddress.getByName(host);

                                    // Compares dotted addresses, so only the machine whose address
                                    // matches ONLINE_ORDERS_HOST fetches online orders, and the
                                    // other terminals skip this step.
                                    if (localAddress.getHostAddress().equals(address.getHostAddress())) {
                                        // Fetching orders by remote id depends on this parameter
                                        // being set to a non-empty value; external online ordering
                                        // is checked on its own below.
                                        if (store.getParam("ONLINE_ORDERING_HEADER_CSS_1") != null && !store.getParam("ONLINE_ORDERING_HEADER_CSS_1").isEmpty()) {
                                            Manager.getOrderManager().getOnlineOrdersByRemoteId();
                                        }
                                        if (IntegrationManager.useExternalOnlineOrdering(store)) {
                                            Manager.getIntegrationManager().getOnlineOrders();
                                        }
                                    }
                                } catch (Exception e) {
                                    // A failed online order fetch is printed and emailed but not
                                    // rethrown, so the pushes below still run.
                                    e.printStackTrace();
                                    sendExceptionEmail(store.getExtendedName() + ": getOnlineOrders FAILED: " + (ValvaZa.getTerminal() == null ? "" : ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")"), "", e);
                                }
                            }
                        }
                    }

                    try {
                        // Each call comes before "|| saveStore", so it always runs; with the
                        // operands swapped, Java's short-circuit would skip it once saveStore was
                        // already true.
                        saveStore = (terminal == null ? false : storeClient.checkTerminalPendingSetups(StoreClient.getServerUrl(store), store, terminal)) || saveStore;
                        saveStore = (terminal == null ? false : storeClient.checkTerminalPendingDownloads(StoreClient.getServerUrl(store), store, terminal)) || saveStore;
                        // Only slaves take their clock from StoreClient.getUrl(store); the master
                        // keeps its own.
                        if (!dynamicMasterSlave.isMaster()) {//Only do this with slave terminals
                            storeClient.getCurrentTime(StoreClient.getUrl(store), store);
                        }
                        // Status 3 makes this terminal announce a store change, using its own
                        // address as both source and host, so peers pull from it.
                        if (status == 3) {// fire a StoreChangeEvent for our terminal
                            final InetAddress localAddress = InetAddress.getLocalHost();
                            Manager.getEventMultiCaster().fireEvent(new EventObjectEncoder.StoreChangeEvent(localAddress.getHostAddress(), localAddress.getHostAddress(), store.getStoreDateUpdated()));
                        }
                        // Push order: terminal, attendance (forced, so every terminal writes its
                        // own), petty cash, cash in/out, safe, auth requests. Each call runs first
                        // and is ORed into saveStore, so every push happens and any one success
                        // triggers the save. If one throws, the pushes after it are skipped, but
                        // the finally block below still runs.
                        saveStore = writeTerminal(false) || saveStore;
                        saveStore = writeAttendance(true) || saveStore;
                        saveStore = writePettyCash(false) || saveStore;
                        saveStore = writeCashInOut(false, false) || saveStore;
                        saveStore = writeSafeDepositWithdrawal(false) || saveStore;
                        saveStore = writeAuthRequest(false) || saveStore;
                        // Announcer statuses and message reads never set saveStore: announcer
                        // statuses go to the local database and read receipts to storeManager.dat
                        // instead of store.dat.
                        writeAnnouncerStatus(false);
                        writeMessageRead();
                    } finally {
                        // The save runs even if a push threw, so results already written are not
                        // lost.
                        if (saveStore) {
                            synchronized (store) {
                                // store.dat is written only if it existed when the pass began; a
                                // pass that loaded the store from the server does not create the
                                // file here.
                                if (storeFileExists) {
                                    saveStore(store);
                                }
                            }
                            // This only broadcasts when this terminal is master (see fireEvent()),
                            // telling the slaves to pull.
                            fireEvent();
                        }
                    }
                } finally {
                    // Runs even when the sync failed: a disabled terminal shows its dialog, and
                    // otherwise authentication is rechecked against the store.
                    if (terminal != null) {
                        if (terminal.isDisabled()) {
                            ValvaZa.showTerminalDisabledDialog();
                        } else {
                            ValvaZa.checkAuthentication(store);
                        }
                    }

                    // Only when monitoring is on, at least one LastChangeEvent has arrived, and
                    // more than 300000 ms have passed since the recorded one.
                    if (isMonitorLastChangeEvent() && lastLastChangeEvent != -1 && (new Date().getTime() - lastLastChangeEvent) > (5 * 60 * 1000)) {
                        /* Only send the email if any other terminal is reachable */
                        if (anyTerminalsReachable()) {
                            // The email is sent only if some other terminal still answers a ping,
                            // so a terminal that is the only one running or is cut off stays
                            // quiet.
                            sendSystemEmail("Last LastChangeEvent was over 5 minutes ago - " + store.getExtendedName() + (terminal == null ? "" : ": " + terminal.getName() + " (ID: " + terminal.getId() + ")"), "");
                        }
                        // The timestamp moves by 5 minutes rather than to now. With the last event
                        // at T, a pass at T+12 min raises the alert and sets T+5, a pass at T+13
                        // raises it again and sets T+10, and a pass at T+14 stays quiet.
                        lastLastChangeEvent = lastLastChangeEvent + (5 * 60 * 1000);
                        // After a silent period the receiver is reset as well, which may bring
                        // back multicast reception.
                        Manager.getDynamicMasterSlave().fireReceiverResetEvent();
                    }
                }
            }
        }
    }

    /**
     * The IP is refreshed on every call, even when nothing is written. The updated flag is cleared
     * only after the server accepts the write, so a failed write is retried next time. Returns
     * true only when a write succeeded.
     */
    private boolean writeTerminal(final boolean force) throws MalformedURLException, IOException, XmlRpcException {
        boolean wroteTerminal = false;
        if (ValvaZa.getTerminal() != null) {
            ValvaZa.getTerminal().setIp();

            if (force || ValvaZa.getTerminal().isUpdated()) {
                final StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
                if (storeClient.writeTerminal(StoreClient.getServerUrl(store), store, ValvaZa.getTerminal())) {
                    ValvaZa.getTerminal().resetUpdated();
                    wroteTerminal = true;
                }
            }
        }

        return wroteTerminal;
    }

    /**
     * Runs when forced or on the master. A record is written if it is new or updated, or if it is
     * clocked in but differs from the store's current attendance for that user. The attendance
     * lock stays held across all the server calls, so pulls of attendance wait until the push is
     * done.
     */
    private boolean writeAttendance(final boolean force) throws MalformedURLException, IOException, XmlRpcException {
        boolean wroteAttendance = false;
        if (force || Manager.getDynamicMasterSlave().isMaster()) {
            final StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
            synchronized (store.getAttendanceLock()) {
                final Enumeration e = store.getAttendance();
                while (e.hasMoreElements()) {
                    final Attendance attendance = (Attendance) e.nextElement();
                    if (attendance.isNew() || attendance.isUpdated() || (attendance.isClockedIn() && !store.getAttendance(attendance.getUser()).equals(attendance))) {
                        System.out.println("writeAttendance (ID: " + attendance.getId() + ", RemoteID: " + attendance.getRemoteId() + "): " + attendance.getUser().getName() + (attendance.getFinalStart() == null ? "" : " (Start: " + attendance.getFinalStart().toString() + ")") + (attendance.getFinalEnd() == null ? "" : " (End: " + attendance.getFinalEnd().toString() + ")"));
                        if (storeClient.writeAttendance(StoreClient.getServerUrl(store), store, attendance)) {
                            wroteAttendance = true;
                            System.out.println("wroteAttendance (ID: " + attendance.getId() + ", RemoteID: " + attendance.getRemoteId() + "): " + attendance.getUser().getName() + (attendance.getFinalStart() == null ? "" : " (Start: " + attendance.getFinalStart().toString() + ")") + (attendance.getFinalEnd() == null ? "" : " (End: " + attendance.getFinalEnd().toString() + ")"));
                        }
                    }
                }
            }
        }
        return wroteAttendance;
    }

    /**
     * Runs on taskExecutor, saving store.dat directly in that worker when anything was written;
     * network failures are only printed.
     */
    private void writeAttendanceLater(final boolean force) {
        taskExecutor.execute(new Runnable() {
            public void run() {
                try {
                    if (writeAttendance(force)) {
                        saveStore(store);
                    }
                } catch (IOException | XmlRpcException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Pulls attendance from one peer under the attendance lock; only a reported change queues a
     * save.
     */
    private void synchronizeAttendance(final String hostAddress) throws MalformedURLException, IOException, XmlRpcException {
        synchronized (store.getAttendanceLock()) {
            final StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
            if (storeClient.getAttendance(StoreClient.getUrl(hostAddress), store)) {
                saveStoreLater();
            }
        }
    }

    /**
     * A non-null result from the per-user pull means something changed for that user and the store
     * needs saving.
     */
    private void synchronizeAttendance(final String hostAddress, final User user) throws MalformedURLException, IOException, XmlRpcException {
        synchronized (store.getAttendanceLock()) {
            final StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
            if (storeClient.getAttendance(StoreClient.getUrl(hostAddress), store, user) != null) {
                saveStoreLater();
            }
        }
    }

    /**
     * Contacts each named, enabled, non-demo peer except this terminal. The loop stops at the
     * first failure, so peers after it are not contacted; that failure is reported through the
     * dialog (if wanted) and status, and false is returned.
     */
    public boolean synchronizeAllAttendance(final boolean displayMessage, final Status status) {
        boolean all = true;

        for (final Enumeration t = store.getTerminals(); t.hasMoreElements() && all; ) {
            final Terminal terminal = (Terminal) t.nextElement();
            final String networkName = terminal.getNetworkName();
            if (networkName != null && networkName.length() > 0 && !terminal.isDisabled() && !Boolean.parseBoolean(terminal.getParam("DEMO_MODE")) && !terminal.equals(ValvaZa.getTerminal())) {
                try {
                    synchronizeAttendance(networkName);
                } catch (final IOException | XmlRpcException e) {
                    e.printStackTrace();
                    final ResourceBundle resource = ValvaZa.getResourceBundle();
                    final String[] params = {terminal.getNameAndArea()};
                    final String message = resource.getString("TERMINAL_COMM_ERROR", params);
                    if (displayMessage) {
                        OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("ERROR"), 2, 40, 3);
                    }
                    status.setError(true);
                    status.setMessage(message);
                    all = false;
                }
            }
        }

        return all;
    }

    /**
     * Same per-peer rules as synchronizeAllAttendance, for one user. Afterwards this terminal's
     * attendance is pushed with force even if a peer failed, and a push failure hands the work to
     * writeAttendanceLater for another try.
     */
    public boolean synchronizeAttendance(final User user, final boolean displayMessage, final Status status) {
        boolean all = true;

        for (final Enumeration t = store.getTerminals(); t.hasMoreElements() && all; ) {
            final Terminal terminal = (Terminal) t.nextElement();
            final String networkName = terminal.getNetworkName();
            if (networkName != null && networkName.length() > 0 && !terminal.isDisabled() && !Boolean.parseBoolean(terminal.getParam("DEMO_MODE")) && !terminal.equals(ValvaZa.getTerminal())) {
                try {
                    synchronizeAttendance(networkName, user);
                } catch (final IOException | XmlRpcException e) {
                    e.printStackTrace();
                    final ResourceBundle resource = ValvaZa.getResourceBundle();
                    final String[] params = {terminal.getNameAndArea()};
                    final String message = resource.getString("TERMINAL_COMM_ERROR", params);
                    if (displayMessage) {
                        OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("ERROR"), 2, 40, 3);
                    }
                    status.setError(true);
                    status.setMessage(message);
                    all = false;
                }
            }
        }

        try {
            writeAttendance(true);
        } catch (final IOException | XmlRpcException e) {
            writeAttendanceLater(true);
        }

        return all;
    }

    /**
     * Locks the store before the cash in/out lock, the same order
     * processCashInOutDetailChangeLater uses. Petty cash is pulled even if the cash in/out pull
     * reported no change, because its call is on the left of the ||.
     */
    private boolean synchronizeCashInOut(final String hostAddress) throws MalformedURLException, IOException, XmlRpcException {
        boolean saveStore = false;
        synchronized (store) {
            synchronized (store.getCashInOutLock()) {
                final StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
                saveStore = storeClient.getCashInOut(StoreClient.getUrl(hostAddress), store);
                saveStore = storeClient.getPettyCash(StoreClient.getUrl(hostAddress), store) || saveStore;
            }
        }
        return saveStore;
    }


    /**
     * With a host, every status since the epoch is fetched from that peer; without one, only
     * statuses since announcerStatusLastUpdated are fetched from the store URL. Each result is
     * offered to its announcer, and only the ones it accepts are written to the local database.
     */
    private void synchronizeAnnouncerStatus(final String hostAddress) throws SQLException {
        try {
            final String restUrl = hostAddress != null && !hostAddress.equals("") ? RestClient.getUrl(hostAddress) : RestClient.getUrl(store);
            final List<AnnouncerStatus> set = RestClient.getAnnouncerStatus(restUrl, (hostAddress != null && !hostAddress.equals("") ? new Date(0) : announcerStatusLastUpdated));
            try (
                Connection conn = JdbcDataSource.getConnection();
            ) {
                /* Always put these into the local database first */
                boolean added = false;
                boolean fireChange = false;
                for (final AnnouncerStatus as : set) {
                    added = false;
                    // Statuses from an earlier batch than the store's current one are ignored.
                    if (as.getBatchId() >= store.getBatchId()) {
                        // Kitchen displays and printers use their own add overloads. Only a status
                        // accepted by a kitchen display sets fireChange, so only those refresh the
                        // KVD screen.
                        if (as.getAnnouncer() instanceof KitchenDisplay) {
                            if (((KitchenDisplay) as.getAnnouncer()).add(as, true, false)) {
                                added = true;
                                fireChange = true;
                            }
                        } else if (as.getAnnouncer() instanceof Printer) {
                            if (((Printer) as.getAnnouncer()).add(as, true)) {
                                added = true;
                            }
                        } else if (as.getAnnouncer().add(as)) {
                            // A default implementation of add.
                            added = true;
                        }
                        // The latest dateCreated among accepted statuses becomes the new lower
                        // bound. The one-second step back below runs on every call, so a call that
                        // accepts nothing newer moves the bound back one more second.
                        if (added) {
                            as.write(conn, ValvaZa.getStore(), false);
                            if (as.getDateCreated() != null && announcerStatusLastUpdated.before(as.getDateCreated())) { // Keep track of the latest record in case we need to check for more later.
                                announcerStatusLastUpdated = as.getDateCreated();
                            }
                        }
                    }
                }
                // To ensure we always catch a new AnnouncerStatus record which occurred at the same millisecond as the last one we received, subtract 1 second from the last one we received, and the query that runs above will include that record and all others after it.
                announcerStatusLastUpdated = new Date(announcerStatusLastUpdated.getTime() - 1000);
                // A single refresh with a null status covers the whole batch, instead of one per
                // added status.
                if (fireChange && Manager.getKVDManager() != null) {
                    System.out.println("Manager.getKVDManager().fireChange((AnnouncerStatus)null)");
                    Manager.getKVDManager().fireChange((AnnouncerStatus)null);
                }
            } catch (final SQLException ex) {
                // A database failure is printed and emailed, then rethrown to the caller. A 500
                // from the REST fetch falls to the outer catch and is dropped without logging.
                ex.printStackTrace();
                Manager.sendExceptionEmail(ValvaZa.getStore().getExtendedName() + ": Add AnnonuncerStatus to DB failure: " + (ValvaZa.getTerminal() == null ? "" : ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")"), "", ex);
                throw ex;
            }
        } catch (final InternalServerErrorException ex) {
            // Server errors are ignored
        }
    }

    /**
     * Each cash drawer's monitor is held while its entries are written. An updated entry is
     * written when forced, on the master, or when it was made on this terminal. wrotePettyCash
     * becomes true for every entry attempted, even failed ones, because the failure branches may
     * change the batch id or remove the entry, and the caller then saves that.
     */
    protected boolean writePettyCash(final boolean force) throws MalformedURLException, IOException, XmlRpcException {
        boolean wrotePettyCash = false;
        final boolean isMaster = Manager.getDynamicMasterSlave().isMaster();
        final StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());

        for (final Enumeration e = store.getCashDrawers(); e.hasMoreElements(); ) {
            final CashDrawer cashDrawer = (CashDrawer) e.nextElement();
            synchronized (cashDrawer) {
                for (final CashInOutPettyCash pc : cashDrawer.getPettyCash()) {
                    if (pc.isUpdated() && (force || isMaster || pc.getTerminal().getId() == ValvaZa.getTerminal().getId())) {//writePettyCash
                        // On success the updated flag is cleared here, and the broadcast tells
                        // peers the entry is written and queues another pass of
                        // writePettyCashLater.
                        if (storeClient.writePettyCash(StoreClient.getServerUrl(store), store, cashDrawer, (User) pc.getUser(), (Terminal) pc.getTerminal(), pc.getAmount(), pc.getNote(), pc.getDate(), pc.getBatchId(), pc.getType(), pc.isInterimDeposit(), pc.getCurrencyCode())) {
                            pc.setUpdated(false);
                            fireEvent(pc);
                        } else if (Boolean.parseBoolean(store.getParam("PETTY_CASH_SET_BATCH_ID"))) {
                            pc.setBatchId(store.getBatchId());
                        } else if (Boolean.parseBoolean(store.getParam("PETTY_CASH_REMOVE_BATCH_ID_MISMATCH"))) {
                            cashDrawer.remove(pc);
                        }
                        wrotePettyCash = true;
                    }
                }
            }
        }
        return wrotePettyCash;
    }

    /**
     * Runs on taskExecutor; store.dat is saved in that worker only when something was attempted.
     */
    private void writePettyCashLater() {
        taskExecutor.execute(new Runnable() {
            public void run() {
                try {
                    if (writePettyCash(false)) {
                        saveStore(store);
                    }
                } catch (IOException | XmlRpcException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A record is pushed only when it is new or updated and passes two gates. First, who may
     * write: forced, master, the FORCE_WRITE_CASH_IN_OUT parameter, or ownership. Second, whether
     * it may be written now: the order manager says it is writable, forceIfNotWritable is set, or
     * the same parameter is set.
     */
    protected boolean writeCashInOut(final boolean forceIfNotMaster, final boolean forceIfNotWritable) throws MalformedURLException, IOException, XmlRpcException {
        boolean wroteCashInOut = false;
        final boolean isMaster = Manager.getDynamicMasterSlave().isMaster();
        final StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());

        synchronized (store.getCashInOutLock()) {
            for (final Enumeration e = store.getCashInOut(); e.hasMoreElements(); ) {
                final CashInOut cashInOut = (CashInOut) e.nextElement();
                if (cashInOut.isNew() || cashInOut.isUpdated()) {
                    // Ownership case by case: cashed in here and not yet cashed out, so it writes;
                    // cashed out on another terminal, so it does not; cashed out here, so it
                    // writes whatever the cash-in terminal was. A record with neither terminal set
                    // fails this ownership test.
                    if (forceIfNotMaster || isMaster || Boolean.parseBoolean(store.getParam("FORCE_WRITE_CASH_IN_OUT")) || ((cashInOut.getCashOutTerminal() != null || (cashInOut.getCashInTerminal() != null && ValvaZa.getTerminal() != null && cashInOut.getCashInTerminal().getId() == ValvaZa.getTerminal().getId())) && (cashInOut.getCashOutTerminal() == null || (ValvaZa.getTerminal() != null && cashInOut.getCashOutTerminal().getId() == ValvaZa.getTerminal().getId())))) {//writeCashInOut
                        if (((Manager.getOrderManager() != null && cashInOut.isWritable(Manager.getOrderManager())) || forceIfNotWritable || Boolean.parseBoolean(store.getParam("FORCE_WRITE_CASH_IN_OUT")))) {
                            // This alert only reports a cash-out whose calculated total is 0
                            // although payments are attached; the record is still written
                            // afterwards.
                            if (cashInOut.getCashDrawer() != null && cashInOut.getCashOutDate() != null && cashInOut.getCalculatedCashOutAmount() == 0 && cashInOut.getPaymentsHashtable().size() > 0) {
                                final EmailManager emailManager = Manager.getEmailManager();
                                if (emailManager != null) {
                                    emailManager.addEmail(Configuration.getExceptionEmail(), "", "", "Cash drawer cashout calculated total is 0 even though it has payments associated.", "Store: " + store.getExtendedName() + " (ID: " + store.getId() + ")\n" +
                                        "CashInOut ID: " + cashInOut.getId() + "\n" +
                                        "CashInDate: " + cashInOut.getCashInDate() + "\n" +
                                        "CashDrawer: " + cashInOut.getCashDrawer().getName() + "\n" +
                                        "isNew?: " + cashInOut.isNew());
                                }
                            }
                            // Success broadcasts the record and returns true. Failure leaves it
                            // pending, moving it to the current batch only if
                            // CASH_IN_OUT_SET_BATCH_ID is set.
                            if (storeClient.writeCashInOut(StoreClient.getServerUrl(store), store, cashInOut)) {
                                fireEvent(cashInOut);
                                wroteCashInOut = true;
                            } else if (Boolean.parseBoolean(store.getParam("CASH_IN_OUT_SET_BATCH_ID"))) {
                                cashInOut.setBatchId(store.getBatchId());
                            }
                        }
                    }
                }
            }
        }

        return wroteCashInOut;
    }

    /**
     * force sets only forceIfNotMaster; records that the order manager considers not yet writable
     * still wait.
     */
    protected void writeCashInOutLater(final boolean force) {
        taskExecutor.execute(new Runnable() {
            public void run() {
                try {
                    if (writeCashInOut(force, false)) {
                        saveStore(store);
                    }
                } catch (IOException | XmlRpcException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Pushes with force, ignoring who is master; network failures are ignored. It then reports
     * whether the store still has cash in/outs pending. The return value is that pending flag, not
     * whether anything was written, and true also sets the status error and may show a dialog.
     */
    public boolean writeCashInOutAndCheckPending(final boolean displayMessage, final Status status) {
        boolean wroteCashInOut = false;
        boolean hasCashInOutsPending = false;
        try {
            wroteCashInOut = writeCashInOut(true, false);
        } catch (IOException | XmlRpcException e) {
            //do nothing here
        }
        if (wroteCashInOut) {
            // The save is queued through the StoreManager registered with Manager, not through
            // this instance.
            Manager.getStoreManager().saveStoreLater();
        }

        if (store.hasCashInOutsPending()) {
            final ResourceBundle resource = ValvaZa.getResourceBundle();
            final String[] params = {ValvaZa.getTerminal().getName()};
            final String message = resource.getString("CASH_IN_OUT_HAS_UPDATES_PENDING", params);
            hasCashInOutsPending = true;
            if (displayMessage) {
                OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("ERROR"), 2, 40, 3);
            }
            status.setError(true);
            status.setMessage(message);
        }

        return hasCashInOutsPending;
    }

    /**
     * Writes deposits and withdrawals that are new on safes marked updated. They must be forced,
     * from the master, or recorded on this terminal. The safe lock stays held for all the server
     * calls.
     */
    protected boolean writeSafeDepositWithdrawal(final boolean force) throws MalformedURLException, IOException, XmlRpcException {
        boolean wroteSafeDepositWithdrawal = false;
        final boolean isMaster = Manager.getDynamicMasterSlave().isMaster();
        final StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());

        synchronized (store.getSafeLock()) {
            for (final Enumeration e = store.getSafes(); e.hasMoreElements(); ) {
                final Safe safe = (Safe) e.nextElement();
                for (final Enumeration dw = safe.getDepositWithdrawals().elements(); dw.hasMoreElements(); ) {
                    final com.valvaza.Safe.DepositWithdrawal depositWithdrawal = (com.valvaza.Safe.DepositWithdrawal) dw.nextElement();
                    if (safe.isUpdated() && depositWithdrawal.isNew()) {//writeSafeDepositWithdrawal
                        if (force || isMaster || (depositWithdrawal.getTerminal() != null && ValvaZa.getTerminal() != null && depositWithdrawal.getTerminal().getId() == ValvaZa.getTerminal().getId())) {
                            if (storeClient.writeSafeDepositWithdrawal(StoreClient.getServerUrl(store), store, safe, depositWithdrawal)) {
                                fireEvent(depositWithdrawal);
                                wroteSafeDepositWithdrawal = true;
                            }
                        }
                    }
                }
            }
        }
        return wroteSafeDepositWithdrawal;
    }

    protected void writeSafeDepositWithdrawalLater(final boolean force) {
        taskExecutor.execute(new Runnable() {
            public void run() {
                try {
                    if (writeSafeDepositWithdrawal(force)) {
                        saveStore(store);
                    }
                } catch (IOException | XmlRpcException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each message/user pair is removed only after its server write returns, so an exception
     * leaves that pair and the rest queued for the next sync and skips the file save. Any message
     * handled, even one with no users left, causes storeManager.dat to be rewritten so the file
     * matches the queue.
     */
    private void writeMessageRead() throws MalformedURLException, IOException, XmlRpcException {
        final StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
        boolean save = false;
        synchronized (messageRead) {
            for (final Iterator messageIter = messageRead.keySet().iterator(); messageIter.hasNext(); ) {
                final Message message = (Message) messageIter.next();
                final Vector users = (Vector) messageRead.get(message);
                for (final Iterator userIter = users.iterator(); userIter.hasNext(); ) {
                    final User user = (User) userIter.next();
                    storeClient.writeMessageRead(StoreClient.getServerUrl(store), store, message, user);
                    userIter.remove();
                }
                messageIter.remove();

                save = true;
            }
        }

        if (save) {
            saveStoreManager();
        }
    }

    /**
     * Shows each message due for the user now, one dialog at a time. The button reads NEXT while
     * more follow and READ on the last one. A result of 1 (SNOOZE) stops only if the user holds
     * SNOOZE_MESSAGE; otherwise the same message shows again. Any other result marks the message
     * read by this user on this terminal and broadcasts it.
     */
    public void checkMessages(final User user, final Terminal terminal) {
        final ResourceBundle resource = ValvaZa.getResourceBundle();
        boolean snooze = false;
        for (final Enumeration messagesEnum = store.getMessages(user, new Date(), true); messagesEnum.hasMoreElements() && !snooze; ) {
            final Message message = (Message) messagesEnum.nextElement();

            final String[] options = {messagesEnum.hasMoreElements() ? resource.getString("NEXT") : resource.getString("READ"), resource.getString("SNOOZE")};
            boolean next = false;
            while (!snooze && !next) {
                final int option = OptionPane.showOptionDialog(ValvaZa.getInstance(), message.getDescription(), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("MESSAGE"), 1, null, options, messagesEnum.hasMoreElements() ? resource.getString("NEXT") : resource.getString("READ"), 40, 26);
                if (option == 1) {
                    if (ValvaZa.isGranted(user, "SNOOZE_MESSAGE")) {
                        snooze = true;
                    }
                } else {
                    final Date date = new Date();
                    message.addRead(user, terminal, date);
                    fireEvent(message, user, terminal, date);
                    next = true;
                }
            }
        }
    }

    /**
     * Resends each queued terminal's current disabled-by-user state to the server and removes it.
     * An exception leaves the rest queued. saveStoreManager writes only messageRead, so this queue
     * itself lives in memory only.
     */
    private void writeEnableDisableTerminals() throws MalformedURLException, IOException, XmlRpcException {
        final StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
        boolean save = false;
        synchronized (enableDisableTerminals) {
            for (final Iterator enableDisableTerminalsIter = enableDisableTerminals.iterator(); enableDisableTerminalsIter.hasNext(); ) {
                final Terminal terminal = (Terminal) enableDisableTerminalsIter.next();
                storeClient.setTerminalEnabled(StoreClient.getServerUrl(store), store, terminal, (User) terminal.getDisabledByUser(), terminal.getDisabledByUserOn(), terminal.isDisabledByUser());

                enableDisableTerminalsIter.remove();

                save = true;
            }
        }

        if (save) {
            saveStoreManager();
        }
    }

    /**
     * Applies an enable or disable of a terminal across the store. When this terminal is disabled,
     * order handling stops first, and the finally block starts it again if this terminal ends up
     * not disabled, so a cancelled or failed attempt leaves it running. A null user means no
     * permission check and no confirmation.
     */
    public void setTerminalEnabled(final Terminal terminal, final User u, final boolean enabled) {
        final Status status = new Status();

        try {
            if (!enabled && ValvaZa.getTerminal().equals(terminal)) {
                System.out.println("disableOrderHandler");
                ValvaZa.disableOrderHandler();
                System.out.println("disableOrderHandler");
            }

            boolean process = false;
            // Only acts when the request changes the state: enabling a terminal that is disabled
            // by a user, or disabling one that is not.
            if (enabled == terminal.isDisabledByUser()) {
                if (u == null) {
                    process = true;
                } else if (ValvaZa.isGranted(u, "ENABLE_DISABLE_TERMINAL")) {
                    final ResourceBundle resource = ValvaZa.getResourceBundle();
                    if (enabled) {
                        process = true;
                    } else if (!Manager.getOrderManager().isUpdated()) {
                        if (OptionPane.showConfirmDialog(ValvaZa.getInstance(), resource.getString("TERMINAL_DISABLE_CONFIRM"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("TERMINAL_DISABLE"), 0, 1, 40, 3) == 0) {
                            process = true;
                        }
                    } else {
                        OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("TERMINAL_DISABLE_UPDATES_PENDING"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("TERMINAL_DISABLE"), 2, 40, 5);
                    }
                }

                if (process) {
                    final StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
                    final Date now = new Date();

                    // Every peer must answer a ping before any is changed; terminalsReachable
                    // reports the ones that do not.
                    if (terminalsReachable(true, status)) {
                        final Vector processedTerminals = new Vector();
                        for (final Enumeration terminalEnum = store.getTerminals(); terminalEnum.hasMoreElements() && process; ) {
                            final Terminal t = (Terminal) terminalEnum.nextElement();
                            final String networkName = t.getNetworkName();
                            // The target terminal itself and disabled terminals are skipped. At
                            // the first failure, process becomes false, which ends the loop.
                            if (networkName != null && networkName.length() > 0 && !t.isDisabled() && !t.equals(terminal)) {
                                try {
                                    storeClient.setTerminalEnabled(StoreClient.getUrl(networkName), store, terminal, ValvaZa.getForcedBy() == null ? u : ValvaZa.getForcedBy(), now, enabled);
                                    processedTerminals.addElement(t);
                                } catch (final IOException | XmlRpcException e) {
                                    final ResourceBundle resource = ValvaZa.getResourceBundle();
                                    final String[] params = {t.getNameAndArea()};
                                    OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("TERMINAL_COMM_ERROR", params), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("ERROR"), 2, 40, 3);
                                    process = false;
                                }
                            }
                        }

                        // Local state changes only after every peer accepted. The disabling user
                        // is the forced-by user if one is set, otherwise u, and the time matches
                        // what the peers received.
                        if (process) {
                            if (enabled) {
                                terminal.setDisabledByUser(null);
                                terminal.setDisabledByUserOn(null);
                            } else {
                                terminal.setDisabledByUser(ValvaZa.getForcedBy() == null ? u : ValvaZa.getForcedBy());
                                terminal.setDisabledByUserOn(now);
                                if (!Configuration.isKVD(store, terminal)) {
                                    ValvaZa.logout();
                                }
                                ValvaZa.showTerminalDisabledDialog();
                            }

                            try {
                                // A server write failure does not undo anything: the peers already
                                // agree, so the terminal is queued for a later server update.
                                storeClient.setTerminalEnabled(StoreClient.getServerUrl(store), store, terminal, ValvaZa.getForcedBy() == null ? u : ValvaZa.getForcedBy(), now, enabled);
                            } catch (IOException | XmlRpcException e) {
                                synchronized (enableDisableTerminals) {
                                    if (!enableDisableTerminals.contains(terminal)) {
                                        enableDisableTerminals.addElement(terminal);
                                    }
                                }
                            }
                        } else {
                            // Rollback: the peers that already accepted are sent the opposite
                            // state, so the store network does not stay half changed; their errors
                            // are ignored.
                            for (final Enumeration terminalEnum = processedTerminals.elements(); terminalEnum.hasMoreElements(); ) {
                                final Terminal t = (Terminal) terminalEnum.nextElement();
                                final String networkName = t.getNetworkName();
                                if (networkName != null && networkName.length() > 0 && !t.isDisabled() && !t.equals(terminal)) {
                                    try {
                                        storeClient.setTerminalEnabled(StoreClient.getUrl(networkName), store, terminal, ValvaZa.getForcedBy() == null ? u : ValvaZa.getForcedBy(), now, !enabled);
                                    } catch (Exception e) {
                                        //no need to notify the users here
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } finally {
            if (ValvaZa.getTerminal().equals(terminal) && !terminal.isDisabledByUser()) {
                System.out.println("enableOrderHandler");
                ValvaZa.enableOrderHandler();
                System.out.println("enabledOrderHandler");
            }
        }
    }

    /**
     * Includes this terminal; the TreeSet sorts the names and drops duplicates.
     */
    public TreeSet<String> getTerminalNetworkNames() {
        final TreeSet<String> terminalHostNames = new TreeSet<String>();

        for (final Enumeration terminalEnum = store.getTerminals(); terminalEnum.hasMoreElements(); ) {
            final Terminal t = (Terminal) terminalEnum.nextElement();
            final String networkName = t.getNetworkName();
            if (networkName != null && networkName.length() > 0 && !t.isDisabled()) {
                terminalHostNames.add(networkName);
            }
        }

        return terminalHostNames;
    }

    /**
     * Resolves every named, enabled terminal through DNS until one's dotted address equals ip. An
     * UnknownHostException for any name ends the whole search, and null is returned when nothing
     * matches.
     */
    public static Terminal getTerminal(final Store store, final String ip) throws UnknownHostException {
        Terminal terminal = null;

        for (final Enumeration terminalEnum = store.getTerminals(); terminalEnum.hasMoreElements(); ) {
            final Terminal t = (Terminal) terminalEnum.nextElement();
            final String networkName = t.getNetworkName();
            if (networkName != null && networkName.length() > 0 && !t.isDisabled()) {
                final InetAddress address = InetAddress.getByName(networkName);
                if (address.getHostAddress().equals(ip)) {
                    terminal = t;
                    break;
                }
            }
        }

        return terminal;
    }

    public static void setRemoveStoreDat(final Store store, final boolean removeStoreDat) {
        synchronized (store) {
            StoreManager.removeStoreDat = removeStoreDat;
        }
    }

    /**
     * Holds the store monitor so the object is not written while another thread changes it under
     * that monitor. Storage.saveObject declares key and cipher exceptions along with I/O. Any
     * failure is emailed and printed but not rethrown, so callers carry on.
     */
    public static void saveStore(final Store store) {
        synchronized (store) {
            if (!removeStoreDat) {
                try {
                    Storage.saveObject(store, "store.dat");
                } catch (IOException | InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException e) {
                    sendExceptionEmail(store.getExtendedName() + ": saveStore saveObject FAILED: " + (ValvaZa.getTerminal() == null ? "" : ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")"), "", e);
                    System.out.println();
                    System.out.println("************ saveStore saveObject FAILED ************");
                    System.out.println();
                }
            }
        }
    }

    /**
     * Queued on taskExecutor, so saves run in order with the queued store syncs instead of on the
     * caller's thread.
     */
    public void saveStoreLater() {
        taskExecutor.execute(new Runnable() {
            public void run() {
                saveStore(store);
            }
        });
    }

    /**
     * When no EmailManager is registered, the alert is silently dropped.
     */
    private static void sendExceptionEmail(final String subject, final String body, final Exception e) {
        final EmailManager emailManager = Manager.getEmailManager();
        if (emailManager != null) {
            emailManager.addEmail(Configuration.getExceptionEmail(), "", "", subject, body, e);
        }
    }

    private void sendSystemEmail(final String subject, final String body) {
        final EmailManager emailManager = Manager.getEmailManager();
        if (emailManager != null) {
            emailManager.addEmail(Configuration.getSystemEmail(), "", "", subject, body);
        }
    }

    /**
     * Routes each incoming event type to the matching handler; almost all network work is queued
     * rather than run here. A StoreChangeEvent is told apart by its source: Boolean is a slave's
     * pending-change hint for the master, AnnouncerStatus or TreeSet carries statuses to apply
     * directly, and anything else means pull from the sender's host.
     */
    public void fireEvent(final EventObject event) {
        if (event instanceof EventObjectEncoder.StoreChangeEvent) {
            if (event.getSource() instanceof Boolean) {
                if (Manager.getDynamicMasterSlave().isMaster()) {
                    System.out.println("************ fireEvent StoreChangeEvent isMaster: processLater(null) ************");
                    // Only the master reacts to the Boolean hint, by running a full sync of its
                    // own; slaves wait for the master's broadcast.
                    processLater(null);
                }
            } else if(event.getSource() instanceof AnnouncerStatus) {
                final AnnouncerStatus as = (AnnouncerStatus) event.getSource();
                // Kitchen displays use add(as, false, true), a different overload from the one
                // synchronizeAnnouncerStatus uses; other announcers use their default add.
                if (as.getAnnouncer() instanceof KitchenDisplay) {
                    ((KitchenDisplay) as.getAnnouncer()).add(as, false, true);
                } else {
                    as.getAnnouncer().add(as);
                }
            } else if(event.getSource() instanceof TreeSet) {
                TreeSet<AnnouncerStatus> set = (TreeSet<AnnouncerStatus>)event.getSource();
                for (final AnnouncerStatus as : set) {
                    if (as.getAnnouncer() instanceof KitchenDisplay) {
                        ((KitchenDisplay) as.getAnnouncer()).add(as, false, true);
                    } else {
                        as.getAnnouncer().add(as);
                    }
                }
            }
            else {
                System.out.println("************ fireEvent StoreChangeEvent: processLater(" + ((ChangeEventObject) event).getHostAddress() + ") ************");
                processLater(((ChangeEventObject) event).getHostAddress());
            }
        } else if (event instanceof EventObjectEncoder.StoreStatusChangeEvent) {
            processStoreStatusChangeLater((EventObjectEncoder.StoreStatusChange) event.getSource());
        } else if (event instanceof EventObjectEncoder.AttendanceChangeEvent) {
            processAttendanceLater(((ChangeEventObject) event).getHostAddress());
        } else if (event instanceof EventObjectEncoder.AttendanceDetailChangeEvent) {
            processAttendanceDetailChangeLater((EventObjectEncoder.AttendanceDetailChangeEvent) event);
        } else if (event instanceof EventObjectEncoder.CashInOutChangeEvent) {
            if (event.getSource() instanceof CashInOut) {
                // A single changed cash in/out is handled by CashInOutWorker on the inherited
                // executor, not on cashInOutTaskExecutor.
                executor.execute(new CashInOutWorker((CashInOut) event.getSource(), ((ChangeEventObject) event).getHostAddress()));
            } else if (event.getSource() instanceof CashInOutPettyCash) {
                processCashInOutPettyCashLater((CashInOutPettyCash) event.getSource());
            }
        } else if (event instanceof EventObjectEncoder.CashInOutDetailChangeEvent) {
            processCashInOutDetailChangeLater((EventObjectEncoder.CashInOutDetailChangeEvent) event);
        } else if (event instanceof EventObjectEncoder.SafeDespositWithdrawalChangeEvent) {
            // The deposit or withdrawal is not copied from the event here; only a store save is
            // queued.
            saveStoreLater();
        } else if (event instanceof EventObjectEncoder.MessageReadEvent) {
            processMessageReadLater((EventObjectEncoder.MessageReadEvent) event);
        } else if (event instanceof EventObjectEncoder.AuthRequestChangeEvent) {
            processAuthRequestLater(((ChangeEventObject) event).getHostAddress());
        } else if (event instanceof EventObjectEncoder.AuthRequestDetailChangeEvent) {
            processAuthRequestDetailChangeLater((EventObjectEncoder.AuthRequestDetailChangeEvent) event);
        } else if (event instanceof EventObjectEncoder.BroadcastMessageEvent) {
            final ResourceBundle resource = ValvaZa.getResourceBundle();
            final BroadcastMessage b = (BroadcastMessage) event.getSource();
            OptionPane.showMessageDialogUsingInvokeLater(ValvaZa.getInstance(), b.getDescription(), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("MESSAGE") + ": " + b.getName(), 2, 40, 3);
        } else if (event instanceof DynamicMasterSlave.MasterChangeEvent) {
            // A terminal that has just become master broadcasts straight away so slaves pull from
            // it.
            if (Manager.getDynamicMasterSlave().isMaster()) {
                fireEvent();
            }
        } else if (event instanceof EventObjectEncoderAdapter.SynchronizeAllEvent) {
            // A SynchronizeAllEvent wraps an event type and asks for a full pull of that area from
            // the sending host, in place of applying the details.
            if (event.getSource() instanceof EventObjectEncoder.StoreChangeEvent) {
                System.out.println("************ fireEvent SynchronizeAllEvent StoreChangeEvent: processLater(" + ((ChangeEventObject) event).getHostAddress() + ") ************");
                processLater(((ChangeEventObject) event).getHostAddress());
            } else if (event.getSource() instanceof EventObjectEncoder.AttendanceChangeEvent || event.getSource() instanceof EventObjectEncoder.AttendanceDetailChangeEvent) {
                processAttendanceLater(((ChangeEventObject) event).getHostAddress());
            } else if (event.getSource() instanceof EventObjectEncoder.CashInOutChangeEvent || event.getSource() instanceof EventObjectEncoder.CashInOutDetailChangeEvent) {
                processCashInOutLater(((ChangeEventObject) event).getHostAddress());
            } else if (event.getSource() instanceof EventObjectEncoder.AuthRequestChangeEvent || event.getSource() instanceof EventObjectEncoder.AuthRequestDetailChangeEvent) {
                processAuthRequestLater(((ChangeEventObject) event).getHostAddress());
            }
        } else if (event instanceof EventObjectEncoderAdapter.LastChangeEvent) {
            // Taken under lock, because synchronizeStore reads and moves this value while holding
            // the same lock.
            synchronized (lock) {
                lastLastChangeEvent = new Date().getTime();
            }
        }
    }

    /**
     * Reconciles the store's batch and local opening with another terminal's broadcast status. If
     * ours is batch 7 and 8 arrives, the store is closed and everything is copied in. If both are
     * batch 8, the incoming one carries an opener and ours has none, the opening is copied. In the
     * reverse cases our own status is broadcast back. When the two agree, nothing happens.
     */
    private void processStoreStatusChangeLater(final EventObjectEncoder.StoreStatusChange status) {
        execute(new Runnable() {
                    public void run() {
                        synchronized (store) {
                            // The store monitor is held for the whole comparison and update, so no
                            // save or other change sees a half-copied status.
                            if (status.getBatchId() > store.getBatchId() || (status.getBatchId() == store.getBatchId() && status.getLocalOpenedById() != -1 && store.getLocalOpenedBy() == null)) {
                                if (status.getBatchId() > store.getBatchId()) {
                                    // A newer batch means the old one has ended, so the store is
                                    // closed before taking on the new batch id.
                                    store.close();
                                }

                                store.setBatchId(status.getBatchId());

                                // -1 stands for "no local opener" on both sides (see
                                // fireEvent(Store)). An opener id this store cannot resolve is set
                                // as null and reported by email.
                                if (status.getLocalOpenedById() != -1) {
                                    final User localOpenedBy = store.getUser(status.getLocalOpenedById());
                                    if (localOpenedBy == null && Manager.getEmailManager() != null) {
                                        Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(), "", "", ValvaZa.getStore().getName() + ": Unable to find localOpenedBy user (ID: " + status.getLocalOpenedById() + ")" + (ValvaZa.getTerminal() == null ? "" : ": " + ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")"), "");
                                    }
                                    store.setLocalOpenedBy(localOpenedBy);
                                } else {
                                    store.setLocalOpenedBy(null);
                                }
                                store.setLocalOpenedOn(status.getLocalOpenedOn());
                                store.setLocalOpenedFrom((Terminal) store.getTerminal(status.getLocalOpenedFromId()));
                                store.setLocalCreditCardDiscountRate(status.getCreditCardDiscountRate());
                                store.setLocalOnlineCreditCardDiscountRate(status.getOnlineCreditCardDiscountRate());
                                store.setLocalDebitCardDiscountRate(status.getDebitCardDiscountRate());
                                store.setLocalExchangeRates(status.getExchangeRates());

                                if (store.isOpen()) {
                                    store.clearLastCloseReport();
                                }

                                // Clearing the last close report and copying the rates changed the
                                // store, so a save is always queued here.
                                saveStoreLater();
                            } else if (status.getBatchId() < store.getBatchId() || (status.getBatchId() == store.getBatchId() && status.getLocalOpenedById() == -1 && store.getLocalOpenedBy() != null)) {
                                System.out.println("processStoreStatusChangeLater: StoreManager.fireEvent(store): " + (status.getBatchId() < store.getBatchId()) + ", " + (status.getBatchId() == store.getBatchId() && status.getLocalOpenedById() == -1 && store.getLocalOpenedBy() != null));
                                // The sender is behind, so this terminal's status is broadcast
                                // back for it to take on.
                                StoreManager.fireEvent(store);
                            }
                        }
                    }
                }, "processStoreStatusChangeLater");
    }

    /**
     * Applies the attendance records sent in the event, fetching details from the sender's host,
     * and queues a save. A forced push is queued afterwards even if applying failed, so this
     * terminal's own records still go out.
     */
    private void processAttendanceDetailChangeLater(final EventObjectEncoder.AttendanceDetailChangeEvent event) {
        execute(new Runnable() {
                    public void run() {
                        synchronized (store.getAttendanceLock()) {
                            final StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
                            try {
                                storeClient.setAttendance(StoreClient.getUrl(((ChangeEventObject) event).getHostAddress()), store, (Vector) event.getSource());
                                saveStoreLater();
                            } catch (IOException | XmlRpcException e) {
                                e.printStackTrace();
                            }
                            writeAttendanceLater(true);
                        }
                    }
                }, "processAttendanceDetailChangeLater");
    }

    /**
     * Reconciles a petty cash entry broadcast by another terminal. If the drawer already has it
     * and the broadcast copy is no longer updated while ours still is, the other terminal has
     * written it and our flag is cleared. An entry we lack is added only when it belongs to the
     * current batch. A push pass is queued either way.
     */
    private void processCashInOutPettyCashLater(final CashInOutPettyCash pc) {
        execute(new Runnable() {
                    public void run() {
                        synchronized (store) {
                            synchronized (pc.getCashDrawer()) {
                                final CashInOutPettyCash current = pc.getCashDrawer().get(pc);
                                if (current != null) {
                                    if (!pc.isUpdated() && current.isUpdated()) {
                                        current.setUpdated(false);
                                        saveStoreLater();
                                    }
                                } else {
                                    if (store.getBatchId() == pc.getBatchId()) {
                                        pc.getCashDrawer().add(pc);
                                        saveStoreLater();
                                    }
                                }
                            }
                        }
                        writePettyCashLater();
                    }
                }, "processCashInOutPettyCashLater");
    }

    /**
     * Applies the cash in/out records carried in the event using the sender's URL; lock order is
     * store, then cash in/out lock, as in synchronizeCashInOut.
     */
    private void processCashInOutDetailChangeLater(final EventObjectEncoder.CashInOutDetailChangeEvent event) {
        execute(new Runnable() {
                    public void run() {
                        synchronized (store) {
                            synchronized (store.getCashInOutLock()) {
                                final StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
                                try {
                                    storeClient.setCashInOut(StoreClient.getUrl(((ChangeEventObject) event).getHostAddress()), store, (Vector) event.getSource());
                                    saveStoreLater();
                                } catch (IOException | XmlRpcException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }, "processCashInOutDetailChangeLater");
    }

    /**
     * The event carries four strings in the order fireEvent(Message, ...) builds them: message id,
     * user id, terminal id, and read time in millis. Ids that do not resolve here are ignored. The
     * pair is not queued in messageRead, so only the terminal where it was read writes it to the
     * server.
     */
    private void processMessageReadLater(final EventObjectEncoder.MessageReadEvent event) {
        execute(new Runnable() {
                    public void run() {
                        final Vector m = (Vector) event.getSource();
                        final Message message = (Message) store.getMessage(Long.parseLong((String) m.elementAt(0)));
                        final User user = store.getUser(Long.parseLong((String) m.elementAt(1)));
                        final Terminal terminal = (Terminal) store.getTerminal(Long.parseLong((String) m.elementAt(2)));
                        final Date date = new Date(Long.parseLong((String) m.elementAt(3)));
                        if (message != null && user != null && terminal != null) {
                            message.addRead(user, terminal, date);
                        }
                    }
                }, "processMessageReadLater");
    }

    /**
     * Only the master broadcasts, with its own address as both source and host and the store's
     * last update date, so slaves pull from it.
     */
    public void fireEvent() {
        final DynamicMasterSlave dynamicMasterSlave = Manager.getDynamicMasterSlave();
        if (dynamicMasterSlave.isMaster()) {
            final InetAddress master = dynamicMasterSlave.getMaster();
            if (master != null) {
                Manager.getEventMultiCaster().fireEvent(new EventObjectEncoder.StoreChangeEvent(master.getHostAddress(), master.getHostAddress(), store.getStoreDateUpdated()));
            }
        }
    }

    /**
     * Broadcasts this terminal's batch, local opening and rates for processStoreStatusChangeLater
     * on the peers. A missing opener or opening terminal is sent as -1. When the local exchange
     * rates are empty, a table is built from each foreign currency code and its stored rate as a
     * decimal string.
     */
    public static void fireEvent(final Store store) {
        try {
            final InetAddress localAddress = InetAddress.getLocalHost();
            final EventObjectEncoder.StoreStatusChange status = new EventObjectEncoder.StoreStatusChange();
            status.setBatchId(store.getBatchId());
            status.setLocalOpenedById(store.getLocalOpenedBy() == null ? -1 : store.getLocalOpenedBy().getId());
            status.setLocalOpenedOn(store.getLocalOpenedOn());
            status.setLocalOpenedFromId(store.getLocalOpenedFrom() == null ? -1 : store.getLocalOpenedFrom().getId());
            status.setCreditCardDiscountRate(store.getCreditCardDiscountRate());
            status.setOnlineCreditCardDiscountRate(store.getOnlineCreditCardDiscountRate());
            status.setDebitCardDiscountRate(store.getDebitCardDiscountRate());
            if (store.getLocalExchangeRates().isEmpty()) {
                final Hashtable<String, String> exchangeRates = new Hashtable<String, String>();
                for (final String code : store.getForeignCurrencyCodes()) {
                    exchangeRates.put(code, Long.toString(store.getExchangeRate(code)));
                }
                status.setExchangeRates(exchangeRates);
            } else {
                status.setExchangeRates(store.getLocalExchangeRates());
            }

            Manager.getEventMultiCaster().fireEvent(new EventObjectEncoder.StoreStatusChangeEvent(status, localAddress.getHostAddress(), new Date()));
        } catch (final UnknownHostException e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts the change, then queues a forced push so the record reaches the server from this
     * terminal too.
     */
    public void fireEvent(final Attendance attendance) {
        try {
            final InetAddress localAddress = InetAddress.getLocalHost();
            Manager.getEventMultiCaster().fireEvent(new EventObjectEncoder.AttendanceChangeEvent(attendance, localAddress.getHostAddress(), new Date()));
        } catch (final UnknownHostException e) {
            e.printStackTrace();
        }
        writeAttendanceLater(true);
    }

    /**
     * Records a read for this terminal to send later and for peers to apply now. The pair is
     * queued in messageRead (the same user can be queued twice), broadcast as four id strings, and
     * then both storeManager.dat and store.dat are saved so the read survives a restart.
     */
    public void fireEvent(final Message message, final User user, final Terminal terminal, final Date date) {
        final Vector m = new Vector();
        synchronized (messageRead) {
            Vector users = (Vector) messageRead.get(message);
            if (users == null) {
                users = new Vector();
                messageRead.put(message, users);
            }
            users.addElement(user);
        }
        m.addElement(Long.toString(message.getId()));
        m.addElement(Long.toString(user.getId()));
        m.addElement(Long.toString(terminal.getId()));
        m.addElement(Long.toString(date.getTime()));

        try {
            final InetAddress localAddress = InetAddress.getLocalHost();
            Manager.getEventMultiCaster().fireEvent(new EventObjectEncoder.MessageReadEvent(m, localAddress.getHostAddress(), new Date()));
        } catch (final UnknownHostException e) {
            e.printStackTrace();
        }
        saveStoreManager();
        saveStoreLater();
    }

    /**
     * Peers receive the record through the broadcast, and the forced push queued afterwards skips
     * the master check, though it still waits for the record to be writable.
     */
    public void fireEvent(final CashInOut cashInOut) {
        try {
            final InetAddress localAddress = InetAddress.getLocalHost();
            Manager.getEventMultiCaster().fireEvent(new EventObjectEncoder.CashInOutChangeEvent(cashInOut, localAddress.getHostAddress(), new Date()));
        } catch (final UnknownHostException e) {
            e.printStackTrace();
        }
        writeCashInOutLater(true);
    }

    /**
     * Broadcasting the entry lets peers clear their own updated flags (see
     * processCashInOutPettyCashLater), and the push queued afterwards covers any entries still
     * updated here.
     */
    public void fireEvent(final CashInOutPettyCash pc) {
        try {
            final InetAddress localAddress = InetAddress.getLocalHost();
            Manager.getEventMultiCaster().fireEvent(new EventObjectEncoder.CashInOutChangeEvent(pc, localAddress.getHostAddress(), new Date()));
        } catch (final UnknownHostException e) {
            e.printStackTrace();
        }
        writePettyCashLater();
    }

    /**
     * Peers only queue a store save on this event; the forced push then covers any other new
     * deposits or withdrawals here.
     */
    public void fireEvent(final com.valvaza.Safe.DepositWithdrawal depositWithdrawal) {
        try {
            final InetAddress localAddress = InetAddress.getLocalHost();
            Manager.getEventMultiCaster().fireEvent(new EventObjectEncoder.SafeDespositWithdrawalChangeEvent(depositWithdrawal, localAddress.getHostAddress(), new Date()));
        } catch (final UnknownHostException e) {
            e.printStackTrace();
        }
        writeSafeDepositWithdrawalLater(true);
    }

    /**
     * Static because it needs only the multicaster; receivers show the message in a dialog through
     * fireEvent(EventObject).
     */
    public static void fireEvent(final BroadcastMessage broadcastMessage) {
        try {
            final InetAddress localAddress = InetAddress.getLocalHost();
            Manager.getEventMultiCaster().fireEvent(new EventObjectEncoder.BroadcastMessageEvent(broadcastMessage, localAddress.getHostAddress(), new Date()));
        } catch (final UnknownHostException e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts the change, then queues a forced auth request push.
     */
    public void fireEvent(final AuthRequest authRequest) {
        try {
            final InetAddress localAddress = InetAddress.getLocalHost();
            Manager.getEventMultiCaster().fireEvent(new EventObjectEncoder.AuthRequestChangeEvent(authRequest, localAddress.getHostAddress(), new Date()));
        } catch (final UnknownHostException e) {
            e.printStackTrace();
        }
        writeAuthRequestLater(true);
    }

    /**
     * Sent as a StoreChangeEvent whose source is the status itself, which fireEvent(EventObject)
     * recognises by its type and applies without a pull. The push queued afterwards is not forced,
     * so it follows the KVD and master rules in writeAnnouncerStatus.
     */
    public void fireEvent(final AnnouncerStatus announcerStatus) {
        try {
            final InetAddress localAddress = InetAddress.getLocalHost();
            Manager.getEventMultiCaster().fireEvent(new EventObjectEncoder.StoreChangeEvent(announcerStatus, localAddress.getHostAddress(), new Date()));
        } catch (final UnknownHostException e) {
            e.printStackTrace();
        }
        writeAnnouncerStatusLater(false);
    }

    /**
     * Same as the single-status version, but the receiver walks the whole set.
     */
    public void fireEvent(final TreeSet<AnnouncerStatus> set) {
        try {
            final InetAddress localAddress = InetAddress.getLocalHost();
            Manager.getEventMultiCaster().fireEvent(new EventObjectEncoder.StoreChangeEvent(set, localAddress.getHostAddress(), new Date()));
        }
        catch (final UnknownHostException e) {
            e.printStackTrace();
        }
        writeAnnouncerStatusLater(false);
    }

    /**
     * Sends a store opening to the server in the background, retrying until it succeeds. While one
     * exists, pendingOpenStoreWorker is above zero and store syncs are held off.
     */
    class OpenStoreWorker implements Runnable {
        private final User user;
        private final Terminal terminal;
        private final Date date;
        private final long creditCardDiscountRate;
        private final long onlineCreditCardDiscountRate;
        private final long debitCardDiscountRate;
        private final Hashtable<String, String> exchangeRates;

        public OpenStoreWorker(final User user, final Terminal terminal, final Date date, final long creditCardDiscountRate, final long onlineCreditCardDiscountRate, final long debitCardDiscountRate, final Hashtable exchangeRates) {
            // The counter is raised under lock as the worker is built, so synchronizeStore, which
            // checks it under the same lock, sees it before the worker is even queued.
            synchronized (lock) {
                pendingOpenStoreWorker++;
                this.user = user;
                this.terminal = terminal;
                this.date = date;
                this.creditCardDiscountRate = creditCardDiscountRate;
                this.onlineCreditCardDiscountRate = onlineCreditCardDiscountRate;
                this.debitCardDiscountRate = debitCardDiscountRate;
                // The rates are copied into a new table so later changes to the caller's table
                // cannot alter what this worker sends.
                this.exchangeRates = new Hashtable<String, String>(exchangeRates);
            }
        }

        /**
         * On failure the worker waits 5 seconds outside the lock and then queues a fresh worker.
         * That worker's constructor raises the counter before this finally block lowers it, so the
         * counter never drops to zero between attempts and syncs stay paused until an attempt
         * succeeds.
         */
        public void run() {
            try {
                synchronized (lock) {
                    final String url = StoreClient.getServerUrl(store);
                    final StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
                    if (!storeClient.open(url, store, user, terminal, date, creditCardDiscountRate, onlineCreditCardDiscountRate, debitCardDiscountRate, exchangeRates)) {
                        throw new Exception("Failure processing storeClient.open in OpenStoreWorker.");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

                try {
                    Thread.sleep(5 * 1000);
                } catch (final InterruptedException e1) {
                    //do nothing
                }

                synchronized (lock) {
                    processOpenStore(user, terminal, date, creditCardDiscountRate, onlineCreditCardDiscountRate, debitCardDiscountRate, exchangeRates);
                }
            } finally {
                synchronized (lock) {
                    pendingOpenStoreWorker--;
                }
            }
        }
    }

    /**
     * Asks StoreClient.getUrl(store); isOpenOnServer asks the server URL instead.
     */
    public boolean isOpen() throws MalformedURLException, IOException, XmlRpcException {
        final StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
        return storeClient.isOpen(StoreClient.getUrl(store), store);
    }

    public boolean isOpenOnServer() throws MalformedURLException, IOException, XmlRpcException {
        final StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
        return storeClient.isOpen(StoreClient.getServerUrl(store), store);
    }

    public boolean hasUpdatesPending(final boolean displayMessage, final Status status) {
        return hasUpdatesPending(false, displayMessage, status);
    }

    /**
     * Stops at the first terminal with pending updates. This terminal is asked locally through the
     * order manager and peers through OrderClient. A peer that cannot be reached counts as having
     * updates pending, so callers treat it as a reason not to proceed.
     */
    public boolean hasUpdatesPending(final boolean pendingMasterUpdatesOnly, final boolean displayMessage, final Status status) {
        boolean updatesPending = false;
        final OrderClient orderClient = new OrderClient(Long.toString(store.getId()), store.getPassword());

        // Unlike the reachability and attendance loops, this terminal is not skipped, because its
        // own pending updates matter here.
        for (final Enumeration t = store.getTerminals(); t.hasMoreElements() && !updatesPending; ) {
            final Terminal terminal = (Terminal) t.nextElement();
            final String networkName = terminal.getNetworkName();
            if (networkName != null && networkName.length() > 0 && !terminal.isDisabled() && !Boolean.parseBoolean(terminal.getParam("DEMO_MODE"))) {
                if (terminal.equals(ValvaZa.getTerminal())) {
                    updatesPending = Manager.getOrderManager().isUpdated(pendingMasterUpdatesOnly);
                    if (updatesPending) {
                        final ResourceBundle resource = ValvaZa.getResourceBundle();
                        final String[] params = {terminal.getNameAndArea()};
                        final String message = resource.getString("TERMINAL_HAS_UPDATES_PENDING", params);
                        if (displayMessage) {
                            OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("ERROR"), 2, 40, 3);
                        }
                        status.setError(true);
                        status.setMessage(message);
                    }
                } else {
                    try {
                        updatesPending = orderClient.hasUpdatesPending(OrderClient.getUrl(networkName), pendingMasterUpdatesOnly);
                        if (updatesPending) {
                            final ResourceBundle resource = ValvaZa.getResourceBundle();
                            final String[] params = {terminal.getNameAndArea()};
                            final String message = resource.getString("TERMINAL_HAS_UPDATES_PENDING", params);
                            if (displayMessage) {
                                OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("ERROR"), 2, 40, 3);
                            }
                            status.setError(true);
                            status.setMessage(message);
                        }
                    } catch (final IOException | XmlRpcException e) {
                        final ResourceBundle resource = ValvaZa.getResourceBundle();
                        final String[] params = {terminal.getNameAndArea()};
                        final String message = resource.getString("TERMINAL_COMM_ERROR", params);
                        if (displayMessage) {
                            OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("ERROR"), 2, 40, 3);
                        }
                        status.setError(true);
                        status.setMessage(message);
                        updatesPending = true;
                    }
                }
            }
        }

        return updatesPending;
    }

    public boolean hasUpdatesPending(final User user, final boolean displayMessage, Status status) {
        return hasUpdatesPending(user, false, displayMessage, status);
    }

    /**
     * The same rules as hasUpdatesPending, limited to one user's updates; a communication failure
     * also records the exception in status.
     */
    public boolean hasUpdatesPending(final User user, final boolean pendingMasterUpdatesOnly, final boolean displayMessage, Status status) {
        boolean updatesPending = false;
        final OrderClient orderClient = new OrderClient(Long.toString(store.getId()), store.getPassword());

        for (final Enumeration t = store.getTerminals(); t.hasMoreElements() && !updatesPending; ) {
            final Terminal terminal = (Terminal) t.nextElement();
            final String networkName = terminal.getNetworkName();
            if (networkName != null && networkName.length() > 0 && !terminal.isDisabled() && !Boolean.parseBoolean(terminal.getParam("DEMO_MODE"))) {
                if (terminal.equals(ValvaZa.getTerminal())) {
                    updatesPending = Manager.getOrderManager().isUpdated(user, pendingMasterUpdatesOnly);
                    if (updatesPending) {
                        final ResourceBundle resource = ValvaZa.getResourceBundle();
                        final String[] params = {terminal.getNameAndArea()};
                        final String message = resource.getString("TERMINAL_HAS_UPDATES_PENDING", params);
                        if (displayMessage) {
                            OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("ERROR"), 2, 40, 3);
                        }
                        status.setError(true);
                        status.setMessage(message);
                    }
                } else {
                    try {
                        updatesPending = orderClient.hasUpdatesPending(OrderClient.getUrl(networkName), user, pendingMasterUpdatesOnly);
                        if (updatesPending) {
                            final ResourceBundle resource = ValvaZa.getResourceBundle();
                            final String[] params = {terminal.getNameAndArea()};
                            final String message = resource.getString("TERMINAL_HAS_UPDATES_PENDING", params);
                            if (displayMessage) {
                                OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("ERROR"), 2, 40, 3);
                            }
                            status.setError(true);
                            status.setMessage(message);
                        }
                    } catch (IOException | XmlRpcException e) {
                        final ResourceBundle resource = ValvaZa.getResourceBundle();
                        final String[] params = {terminal.getNameAndArea()};
                        final String message = resource.getString("TERMINAL_COMM_ERROR", params);
                        if (displayMessage) {
                            OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("ERROR"), 2, 40, 3);
                        }
                        status.setError(true);
                        status.setMessage(message);
                        status.setException(e);
                        updatesPending = true;
                    }
                }
            }
        }

        return updatesPending;
    }

    /**
     * Stops at the first terminal with pending cash in/outs, checking this terminal locally and
     * peers remotely; an unreachable peer counts as pending.
     */
    public boolean hasCashInOutsPending(final boolean displayMessage, Status status){
        boolean updatesPending = false;
        final StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());

        for (final Enumeration t = store.getTerminals(); t.hasMoreElements() && !updatesPending; ) {
            final Terminal terminal = (Terminal) t.nextElement();
            final String networkName = terminal.getNetworkName();
            if (networkName != null && networkName.length() > 0 && !terminal.isDisabled() && !Boolean.parseBoolean(terminal.getParam("DEMO_MODE"))) {
                if (terminal.equals(ValvaZa.getTerminal())) {
                    updatesPending = store.hasCashInOutsPending();
                    if (updatesPending) {
                        final ResourceBundle resource = ValvaZa.getResourceBundle();
                        final String[] params = {terminal.getName()};
                        if (displayMessage) {
                            OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("CASH_IN_OUT_HAS_UPDATES_PENDING", params), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("ERROR"), 2, 40, 3);
                        }
                        status.setError(true);
                        status.setMessage(resource.getString("CASH_IN_OUT_HAS_UPDATES_PENDING", params));
                    }
                } else {
                    try {
                        updatesPending = storeClient.hasCashInOutsPending(StoreClient.getUrl(networkName));
                        if (updatesPending) {
                            final ResourceBundle resource = ValvaZa.getResourceBundle();
                            final String[] params = {terminal.getName()};
                            if (displayMessage) {
                                OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("CASH_IN_OUT_HAS_UPDATES_PENDING", params), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("ERROR"), 2, 40, 3);
                            }
                            status.setError(true);
                            status.setMessage(resource.getString("CASH_IN_OUT_HAS_UPDATES_PENDING", params));
                        }
                    } catch (final IOException | XmlRpcException e) {
                        final ResourceBundle resource = ValvaZa.getResourceBundle();
                        final String[] params = {terminal.getNameAndArea()};
                        final String message = resource.getString("TERMINAL_COMM_ERROR", params);
                        if (displayMessage) {
                            OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("ERROR"), 2, 40, 3);
                        }
                        status.setError(true);
                        status.setMessage(message);
                        status.setException(e);
                        updatesPending = true;
                    }
                }
            }
        }

        return updatesPending;
    }

    /**
     * Pulls cash data from each eligible peer and stops at the first failure. Saving is queued
     * once at the end if any pull changed the store, even when a later peer failed.
     */
    public boolean synchronizeAllCashInOut(final boolean displayMessage, final Status status) {
        boolean all = true;
        boolean saveStore = false;

        for (final Enumeration t = store.getTerminals(); t.hasMoreElements() && all; ) {
            final Terminal terminal = (Terminal) t.nextElement();
            final String networkName = terminal.getNetworkName();
            if (networkName != null && networkName.length() > 0 && !terminal.isDisabled() && !Boolean.parseBoolean(terminal.getParam("DEMO_MODE")) && !terminal.equals(ValvaZa.getTerminal())) {
                try {
                    saveStore = synchronizeCashInOut(networkName) || saveStore;
                } catch (final IOException | XmlRpcException e) {
                    e.printStackTrace();
                    final ResourceBundle resource = ValvaZa.getResourceBundle();
                    final String[] params = {terminal.getNameAndArea()};
                    final String message = resource.getString("TERMINAL_COMM_ERROR", params);
                    if (displayMessage) {
                        OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("ERROR"), 2, 40, 3);
                    }
                    status.setError(true);
                    status.setMessage(message);
                    status.setException(e);
                    all = false;
                }
            }
        }

        if (saveStore) {
            saveStoreLater();
        }

        return all;
    }

    /**
     * Pings every eligible peer without stopping early, so the message can name all that failed.
     * One name is shown as is; two or more each go on their own "- " line under
     * TERMINALS_COMM_ERROR. The last dialog argument is 3 for one terminal and 5 plus the count
     * otherwise, for example 7 for two.
     */
    public boolean terminalsReachable(final boolean displayMessage, final Status status) {
        boolean reachable = true;
        final Vector notReachable = new Vector();
        final StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());

        for (final Enumeration t = store.getTerminals(); t.hasMoreElements(); ) {
            final Terminal terminal = (Terminal) t.nextElement();
            final String networkName = terminal.getNetworkName();
            if (networkName != null && networkName.length() > 0 && !terminal.isDisabled() && !Boolean.parseBoolean(terminal.getParam("DEMO_MODE")) && !terminal.equals(ValvaZa.getTerminal())) {
                if (!storeClient.ping(StoreClient.getUrl(networkName))) {
                    notReachable.addElement(terminal);
                }
            }
        }

        if (notReachable.size() > 0) {
            final ResourceBundle resource = ValvaZa.getResourceBundle();
            final StringBuilder str = new StringBuilder();
            reachable = false;
            for (final Enumeration t = notReachable.elements(); t.hasMoreElements(); ) {
                final Terminal terminal = (Terminal) t.nextElement();
                if (notReachable.size() > 1) {
                    if (str.length() > 0) {
                        str.append("\n");
                    }
                    str.append("- ");
                }
                str.append(terminal.getNameAndArea());
            }
            final String[] params = {str.toString()};
            final String message = resource.getString(notReachable.size() == 1 ? "TERMINAL_COMM_ERROR" : "TERMINALS_COMM_ERROR", params);
            if (displayMessage) {
                OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("ERROR"), 2, 40, notReachable.size() == 1 ? 3 : (5 + notReachable.size()));
            }
            status.setError(true);
            status.setMessage(message);
        }

        return reachable;
    }

    /**
     * Returns true at the first peer that answers a ping, and false when no eligible peers exist.
     */
    public boolean anyTerminalsReachable() {
        boolean reachable = false;
        final StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());

        for (final Enumeration t = store.getTerminals(); t.hasMoreElements() && !reachable; ) {
            final Terminal terminal = (Terminal) t.nextElement();
            final String networkName = terminal.getNetworkName();
            if (networkName != null && networkName.length() > 0 && !terminal.isDisabled() && !Boolean.parseBoolean(terminal.getParam("DEMO_MODE")) && !terminal.equals(ValvaZa.getTerminal())) {
                if (storeClient.ping(StoreClient.getUrl(networkName))) {
                    reachable = true;
                }
            }
        }

        return reachable;
    }

    public boolean isAnybodyLoggedIn(final boolean displayMessage, final Status status) {
        return isAnybodyLoggedIn(store.getTerminals(), displayMessage, status);
    }

    /**
     * Consumes the given enumeration. Any exception from a peer counts as someone logged in, so
     * callers err toward refusing.
     */
    public boolean isAnybodyLoggedIn(final Enumeration terminals, final boolean displayMessage, final Status status) {
        boolean loggedIn = false;
        final StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
        for (final Enumeration t = terminals; t.hasMoreElements() && !loggedIn; ) {
            final Terminal terminal = (Terminal) t.nextElement();
            final String networkName = terminal.getNetworkName();
            if (networkName != null && networkName.length() > 0 && !terminal.isDisabled() && !Boolean.parseBoolean(terminal.getParam("DEMO_MODE")) && !terminal.equals(ValvaZa.getTerminal())) {
                try {
                    loggedIn = storeClient.isLoggedIn(StoreClient.getUrl(networkName));
                    if (loggedIn) {
                        final ResourceBundle resource = ValvaZa.getResourceBundle();
                        final String[] params = {terminal.getName()};
                        if (displayMessage) {
                            OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("TERMINAL_IS_LOGGED_IN", params), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("ERROR"), 2, 40, 3);
                        }
                        status.setError(true);
                        status.setMessage(resource.getString("TERMINAL_IS_LOGGED_IN", params));
                    }
                } catch (final Exception e) {
                    final ResourceBundle resource = ValvaZa.getResourceBundle();
                    final String[] params = {terminal.getNameAndArea()};
                    final String message = resource.getString("TERMINAL_COMM_ERROR", params);
                    if (displayMessage) {
                        OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("ERROR"), 2, 40, 3);
                    }
                    status.setError(true);
                    status.setMessage(message);
                    status.setException(e);
                    loggedIn = true;
                }
            }
        }

        return loggedIn;
    }

    /**
     * The same rule for one user: an unreachable peer counts as that user being logged in.
     */
    public boolean isLoggedIn(final User user, final boolean displayMessage, Status status) {
        boolean loggedIn = false;
        final StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
        for (final Enumeration t = store.getTerminals(); t.hasMoreElements() && !loggedIn; ) {
            final Terminal terminal = (Terminal) t.nextElement();
            final String networkName = terminal.getNetworkName();
            if (networkName != null && networkName.length() > 0 && !terminal.isDisabled() && !Boolean.parseBoolean(terminal.getParam("DEMO_MODE")) && !terminal.equals(ValvaZa.getTerminal())) {
                try {
                    loggedIn = storeClient.isLoggedIn(StoreClient.getUrl(networkName), user);
                    if (loggedIn) {
                        final ResourceBundle resource = ValvaZa.getResourceBundle();
                        final String[] params = {terminal.getName()};
                        final String message = resource.getString("TERMINAL_IS_LOGGED_IN", params);
                        if (displayMessage) {
                            OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("ERROR"), 2, 40, 3);
                        }
                        status.setError(true);
                        status.setMessage(message);
                    }
                } catch (final Exception e) {
                    final ResourceBundle resource = ValvaZa.getResourceBundle();
                    final String[] params = {terminal.getNameAndArea()};
                    final String message = resource.getString("TERMINAL_COMM_ERROR", params);
                    if (displayMessage) {
                        OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("ERROR"), 2, 40, 3);
                    }
                    status.setError(true);
                    status.setMessage(message);
                    status.setException(e);
                    loggedIn = true;
                }
            }
        }

        return loggedIn;
    }

    /**
     * Asks the peers only; this terminal is not checked. Unreachable peers are skipped, so with
     * none reachable the answer is false.
     */
    public boolean isClockedIn(final User user) {
        boolean clockedIn = false;

        final StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());

        for (final Enumeration t = store.getTerminals(); t.hasMoreElements() && !clockedIn; ) {
            final Terminal terminal = (Terminal) t.nextElement();
            final String networkName = terminal.getNetworkName();
            if (networkName != null && networkName.length() > 0 && !terminal.isDisabled() && !Boolean.parseBoolean(terminal.getParam("DEMO_MODE")) && !terminal.equals(ValvaZa.getTerminal())) {
                try {
                    final String url = StoreClient.getUrl(networkName);
                    clockedIn = storeClient.isClockedIn(url, store, user);
                } catch (final Exception e) {
                    // unreachable terminals are skipped
                }
            }
        }

        return clockedIn;
    }

    /**
     * Handles one cash in/out announced by a peer. It fetches that record from the sender and
     * saves if it came back. A fetch failure queues a full cash sync from the same host. Local
     * pending records are then pushed with no force.
     */
    class CashInOutWorker implements Runnable {
        private final CashInOut cashInOut;
        private final String hostAddress;

        public CashInOutWorker(final CashInOut cashInOut, final String hostAddress) {
            this.cashInOut = cashInOut;
            this.hostAddress = hostAddress;
        }

        public void run() {
            try {
                final StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
                if (storeClient.getCashInOut(StoreClient.getUrl(hostAddress), store, cashInOut) != null) {
                    saveStore(store);
                }
            } catch (IOException | XmlRpcException e) {
                e.printStackTrace();
                processCashInOutLater(hostAddress);
            }

            try {
                if (writeCashInOut(false, false)) {
                    saveStore(store);
                }
            } catch (IOException | XmlRpcException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pulls orders by remote id from each eligible peer, stopping at the first failure, which is
     * reported and returns false.
     */
    public boolean synchronizeAllOrders(final boolean displayMessage, final Status status) {
        boolean all = true;

        for (final Enumeration t = store.getTerminals(); t.hasMoreElements() && all; ) {
            final Terminal terminal = (Terminal) t.nextElement();
            final String networkName = terminal.getNetworkName();
            if (networkName != null && networkName.length() > 0 && !terminal.isDisabled() && !Boolean.parseBoolean(terminal.getParam("DEMO_MODE")) && !terminal.equals(ValvaZa.getTerminal())) {
                try {
                    Manager.getOrderManager().getOrdersByRemoteId(OrderClient.getUrl(networkName));
                } catch (Exception e) {
                    e.printStackTrace();
                    final ResourceBundle resource = ValvaZa.getResourceBundle();
                    final String[] params = {terminal.getNameAndArea()};
                    final String message = resource.getString("TERMINAL_COMM_ERROR", params);
                    if (displayMessage) {
                        OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("ERROR"), 2, 40, 3);
                    }
                    status.setError(true);
                    status.setMessage(message);
                    status.setException(e);
                    all = false;
                }
            }
        }

        return all;
    }

    /**
     * Dumps updated petty cash entries and new or updated cash in/outs. For cash in/outs the order
     * manager says are not writable, it also prints why. saveStoreManager uses it when a save
     * fails.
     */
    public void print(final PrintStream out) {
        out.println("************ PENDING PETTY CASH ************");

        for (final Enumeration e = store.getCashDrawers(); e.hasMoreElements(); ) {
            final CashDrawer cashDrawer = (CashDrawer) e.nextElement();
            synchronized (cashDrawer) {
                for (final CashInOutPettyCash pc : cashDrawer.getPettyCash()) {
                    if (pc.isUpdated()) {
                        out.println(cashDrawer.getName() + ": " + Formatter.formatAmount(pc.getAmount()) + " (User: " + (pc.getUser() == null ? "" : pc.getUser().getName()) + ", " + pc.getType() + ", " + pc.getNote() + ")");
                    }
                }
            }
        }

        out.println();
        out.println("************ PENDING CASH IN/OUT ************");

        synchronized (store.getCashInOutLock()) {
            for (final Enumeration e = store.getCashInOut(); e.hasMoreElements(); ) {
                final CashInOut cashInOut = (CashInOut) e.nextElement();
                if (cashInOut.isNew() || cashInOut.isUpdated()) {
                    out.println("New: " + cashInOut.isNew() + ", Updated: " + cashInOut.isUpdated() + ", User: " + cashInOut.getUser() + (cashInOut.getCashDrawer() == null ? "" : ", CD: " + cashInOut.getCashDrawer().getName()) + (cashInOut.getCashInDate() == null ? "" : ", Cash In Date: " + cashInOut.getCashInDate().toString()) + (cashInOut.getCashOutDate() == null ? "" : ", Cash Out Date: " + cashInOut.getCashOutDate().toString()));
                    if (Manager.getOrderManager() != null && !cashInOut.isWritable(Manager.getOrderManager())) {
                        out.println("    isWritable: false" + (cashInOut.getCashOutDate() == null ? "" : ", newPaymentsExist: " + (cashInOut.getNewPaymentsExist() ? "true (remoteId: " + cashInOut.getNewPaymentRemoteId() + ")" : "false")));
                    }
                }
            }
        }

        out.println();
    }

    /**
     * The master syncs itself. A slave instead broadcasts a StoreChangeEvent whose source is
     * Boolean true, which only the master acts on in fireEvent(EventObject).
     */
    public void notifyPendingChange(final Date date) {
        if (Manager.getDynamicMasterSlave().isMaster()) {
            System.out.println("************ notifyPendingChange isMaster: processLater(null) ************");
            processLater(null);
        } else {
            try {
                final InetAddress localAddress = InetAddress.getLocalHost();
                Manager.getEventMultiCaster().fireEvent(new EventObjectEncoder.StoreChangeEvent(true, localAddress.getHostAddress(), date));
            } catch (final UnknownHostException uhe) {
                uhe.printStackTrace();
            }
        }
    }

    /**
     * Tells the server that this terminal's command has been processed; the result comes straight
     * from StoreClient.
     */
    public boolean processedTerminalCommand(final Terminal terminal) throws MalformedURLException, IOException, XmlRpcException {
        final StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
        return storeClient.processedTerminalCommand(StoreClient.getServerUrl(store), store, terminal);
    }


    /**
     * Builds a 20-character id from the terminal id and the next sequence number, each zero padded
     * to INTEGER_MAX_DIGITS. Terminal 12 with sequence 345 gives "0000000012" followed by
     * "0000000345". A null terminal gives an empty id and an alert email.
     */
    public static String generateRemoteId(final Terminal terminal) {
        synchronized (generateRemoteIdLock) {
            String remoteId = "";
            if (terminal != null) {
                final NumberFormat formatter = NumberFormat.getInstance();
                formatter.setMinimumIntegerDigits(INTEGER_MAX_DIGITS);
                formatter.setGroupingUsed(false);

                int seq;
                // On the first call of a run, the number stored in id.dat is the last one used, so
                // one is added; a missing or unreadable file starts at 0.
                if (lastRemoteIdSeq == -1) {
                    try {
                        seq = ((Integer) Storage.restoreObject(remoteIdSeqFilename)).intValue() + 1;
                    } catch (Exception e) {
                        seq = 0;
                    }
                } else if (lastRemoteIdSeq == Integer.MAX_VALUE) {
                    seq = 0;
                } else {
                    seq = lastRemoteIdSeq + 1;
                }
                remoteId = formatter.format(terminal.getId());
                remoteId += formatter.format(seq);

                // The in-memory value is updated before the file is written; a failed write is
                // only printed, so numbering goes on in memory and the file is rewritten with the
                // next id.
                lastRemoteIdSeq = seq;

                try {
                    Storage.saveObject(Integer.valueOf(lastRemoteIdSeq), remoteIdSeqFilename);
                } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
                    e.printStackTrace();
                }
            }

            if (remoteId == null || remoteId.length() == 0) {
                Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(), "", "", ValvaZa.getStore().getName() + ": remoteId generation failed" + (terminal == null ? "" : ": " + terminal.getName() + " (ID: " + terminal.getId() + ")"), "");
            }

            return remoteId;
        }
    }


    /**
     * A missing file is normal on first run and is not printed. After any failure to read, if
     * Storage has a backup and restores it, the load is tried again from the restored file.
     */
    private void loadStoreManager() {
        boolean exception = false;

        synchronized (lock) {
            FileInputStream in = null;
            BufferedInputStream bin = null;
            ObjectInputStream s = null;
            try {
                if (OS.isMacOS) {
                    in = new FileInputStream(new File(filename).getCanonicalPath());
                } else {
                    in = new FileInputStream(filename);
                }
                bin = new BufferedInputStream(in);
                s = new ObjectInputStream(bin);
                // Reads into messageRead, merging with whatever is already queued there.
                readExternal(s);
            } catch (FileNotFoundException fnfe) {
                exception = true;
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
                exception = true;
            } finally {
                try {
                    if (s != null) {
                        s.close();
                    }
                    if (bin != null) {
                        bin.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }

            if (exception && Storage.hasBackup(filename)) {// If loading failed and a backup exists
                if (Storage.restoreBackup(filename)) {
                    loadStoreManager();
                }
            }
        }
    }

    /**
     * Takes a backup before overwriting. An I/O error restores that backup, so the previous file
     * stays usable, then emails and prints the pending cash data for diagnosis. The streams are
     * closed in the finally block either way.
     */
    private void saveStoreManager() {
        synchronized (lock) {
            FileOutputStream out = null;
            BufferedOutputStream bout = null;
            ObjectOutputStream s = null;
            try {
                Storage.backup(filename);
                if (OS.isMacOS) {
                    out = new FileOutputStream(new File(filename).getCanonicalPath());
                } else {
                    out = new FileOutputStream(filename);
                }
                bout = new BufferedOutputStream(out);
                s = new ObjectOutputStream(bout);
                writeExternal(s);
                s.flush();
            } catch (IOException e) {
                //restore the backup so the previous state is kept
                Storage.restoreBackup(filename);

                sendExceptionEmail(store.getExtendedName() + ": StoreManagerSaver FAILED: " + (ValvaZa.getTerminal() == null ? "" : ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")"), "", e);
                System.out.println();
                System.out.println("************ StoreManagerSaver FAILED ************");
                System.out.println();
                print(System.out);
                System.out.println("************************************************");
                System.out.println();
            } finally {
                if (s != null) {
                    try {
                        s.close();
                    } catch (IOException e) {
                        //what can you do
                    }
                }
                if (bout != null) {
                    try {
                        bout.close();
                    } catch (IOException e) {
                        //what can you do
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        //what can you do
                    }
                }
            }
        }
    }

    /**
     * Reads the layout writeExternal writes: an int message count, then for each message a long
     * id, an int user count and that many long user ids. For an unknown message its user ids are
     * still read and thrown away so the next record lines up; unknown users are dropped. For
     * example, 1, 42, 2, 7, 9 queues users 7 and 9 for message 42.
     */
    public void readExternal(final ObjectInput in) throws IOException, ClassNotFoundException {
        synchronized (messageRead) {
            int size = in.readInt();
            for (int i = size; i > 0; i--) {
                long id = in.readLong();
                final Message message = (Message) store.getMessage(id);
                if (message != null) {
                    Vector users = (Vector) messageRead.get(message);
                    if (users == null) {
                        users = new Vector();
                        messageRead.put(message, users);
                    }
                    for (int s = in.readInt(); s > 0; s--) {
                        id = in.readLong();
                        final User user = store.getUser(id);
                        if (user != null) {
                            users.addElement(user);
                        }
                    }
                } else {
                    for (int s = in.readInt(); s > 0; s--) {
                        in.readLong();
                    }
                }
            }
        }
    }

    /**
     * Writes, under the same monitor that readers of the queue use, the count of messages, then
     * each message id, its user count and user ids, matching readExternal field for field.
     */
    public void writeExternal(final ObjectOutput out) throws IOException {
        synchronized (messageRead) {
            int size = messageRead.size();
            out.writeInt(size);
            for (final Message message : messageRead.keySet()) {
                final Vector<User> users = messageRead.get(message);
                out.writeLong(message.getId());
                size = users.size();
                out.writeInt(size);
                for (final User user : users) {
                    out.writeLong(user.getId());
                }
            }
        }
    }

    /**
     * Runs when forced or on the master. It writes each new or updated auth request while holding
     * the auth request lock, and broadcasts each one the server accepted.
     */
    protected boolean writeAuthRequest(final boolean force) throws MalformedURLException, IOException, XmlRpcException {
        boolean wroteAuthRequest = false;
        if (force || Manager.getDynamicMasterSlave().isMaster()) {
            final StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
            synchronized (store.getAuthRequestLock()) {
                for (final Enumeration e = store.getAuthRequests(); e.hasMoreElements(); ) {
                    final AuthRequest authRequest = (AuthRequest) e.nextElement();
                    if (authRequest.isNew() || authRequest.isUpdated()) {
                        if (storeClient.writeAuthRequest(StoreClient.getServerUrl(store), store, authRequest)) {
                            fireEvent(authRequest);
                            wroteAuthRequest = true;
                        }
                    }
                }
            }
        }

        return wroteAuthRequest;
    }

    /**
     * Runs on taskExecutor; store.dat is saved in that worker only when at least one request was
     * written.
     */
    protected void writeAuthRequestLater(final boolean force) {
        taskExecutor.execute(new Runnable() {
            public void run() {
                try {
                    if (writeAuthRequest(force)) {
                        saveStore(store);
                    }
                } catch (IOException | XmlRpcException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Pulls auth requests from the given host and queues a save only on change.
     */
    private void processAuthRequest(final String hostAddress) throws Exception, MalformedURLException, IOException, XmlRpcException {
        if (synchronizeAuthRequest(hostAddress)) {
            saveStoreLater();
        }
    }

    public void processAuthRequestLater(final String hostAddress) {
        authRequestTaskExecutor.processLater(hostAddress);
    }

    /**
     * Applies the auth request data carried in the event straight into the store, using the static
     * StoreClient method, and does not save afterwards.
     */
    private void processAuthRequestDetailChangeLater(final EventObjectEncoder.AuthRequestDetailChangeEvent event) {
        execute(new Runnable() {
                    public void run() {
                        final Vector a = (Vector) event.getSource();
                        StoreClient.setAuthRequest("", store, a);
                    }
                }, "processAuthRequestDetailChangeLater");
    }

    /**
     * The pull runs under the auth request lock, so it cannot interleave with writeAuthRequest.
     */
    private boolean synchronizeAuthRequest(final String hostAddress) throws MalformedURLException, IOException, XmlRpcException {
        boolean saveStore = false;

        synchronized (store.getAuthRequestLock()) {
            final StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
            saveStore = storeClient.getAuthRequests(StoreClient.getUrl(hostAddress), store);
        }

        return saveStore;
    }

    private void processAnnouncerStatus(final String hostAddress) throws Exception, MalformedURLException, IOException, XmlRpcException {
        synchronizeAnnouncerStatus(hostAddress);
    }

    public void processAnnouncerStatusLater(final String hostAddress) {
        announcerStatusTaskExecutor.processLater(hostAddress);
    }

    /**
     * Kitchen display statuses: with a terminal and a KVD manager, only this terminal's own
     * display, and only if it is a KVD; with either missing and force set, every kitchen display.
     * A terminal that has a KVD manager but is not a KVD sends none even when forced. Printer
     * statuses go out when forced or on the master.
     */
    protected void writeAnnouncerStatus(final boolean force) throws MalformedURLException, IOException, XmlRpcException {
        if(ValvaZa.getTerminal() != null && Manager.getKVDManager() != null) {
            if(Configuration.isKVD(store, ValvaZa.getTerminal())) {
                writeAnnouncerStatus(Manager.getKVDManager().getKitchenDisplay());
            }
        }
        else if(force) {
            for (final com.valvaza.KitchenDisplay kitchenDisplay : store.getKitchenDisplays()) {
                writeAnnouncerStatus(kitchenDisplay);
            }
        }

        final DynamicMasterSlave dynamicMasterSlave = Manager.getDynamicMasterSlave();
        if(force || dynamicMasterSlave.isMaster()) {
            for (final com.valvaza.Printer printer : store.getPrinters()) {
                writeAnnouncerStatus(printer);
            }
        }
    }

    /**
     * Statuses without a creation date are the ones the server has not accepted yet. They are
     * posted in one call, and each gets its dateCreated from the result at the same position, so
     * the server must return them in the same order. Each is then written to the local database; a
     * database error is emailed and the rest continue. A failed post leaves the dates null, so the
     * next pass sends them again.
     */
    private void writeAnnouncerStatus(final Announcer announcer) {
        final ArrayList<AnnouncerStatus> list = new ArrayList<AnnouncerStatus>();
        for (final AnnouncerStatus as : announcer.getAnnouncerStatus()) {
            if (as.getDateCreated() == null) {
                list.add(as);
            }
        }

        if (!list.isEmpty()) {
            try {
                final List<AnnouncerStatus> result = RestClient.post(RestClient.getServerUrl(ValvaZa.getStore()), list, AnnouncerStatus.class);
                int index = 0;
                for (final AnnouncerStatus as : list) {
                    as.setDateCreated(result.get(index++).getDateCreated());
                    try (
                        Connection conn = JdbcDataSource.getConnection();
                    ) {
                        as.write(conn, ValvaZa.getStore(), false);
                    } catch (final SQLException ex) {
                        ex.printStackTrace();
                        Manager.sendExceptionEmail(ValvaZa.getStore().getExtendedName() + ": Add AnnonuncerStatus to DB failure: " + (ValvaZa.getTerminal() == null ? "" : ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")"), "", ex);
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on taskExecutor; failures are only printed.
     */
    protected void writeAnnouncerStatusLater(final boolean force) {
        taskExecutor.execute(new Runnable() {
            public void run() {
                try {
                    writeAnnouncerStatus(force);
                } catch (IOException | XmlRpcException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Read by synchronizeStore on each pass; the flag is not volatile or locked.
     */
    public boolean isMonitorLastChangeEvent() {
        return monitorLastChangeEvent;
    }

    public void setMonitorLastChangeEvent(final boolean monitorLastChangeEvent) {
        this.monitorLastChangeEvent = monitorLastChangeEvent;
    }

    /**
     * Stops this class's five executors before the inherited shutdown, so no queued sync is left
     * for a manager that has already stopped.
     */
    @Override
    public void shutdown() {
        taskExecutor.shutdown();
        attendanceTaskExecutor.shutdown();
        cashInOutTaskExecutor.shutdown();
        authRequestTaskExecutor.shutdown();
        announcerStatusTaskExecutor.shutdown();
        super.shutdown();
    }

    /**
     * Alerts when more than 10 tasks are waiting in the inherited executor. It runs from doTask,
     * so the email repeats on each periodic pass while the queue stays that long.
     */
    private void checkExecutorStatus() {
        if (executor.getQueue().size() > 10) {
            sendSystemEmail("Executor status (StoreManager) - " + store.getExtendedName() + ": " + (ValvaZa.getTerminal() == null ? "" : ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")") + " (Queue size: " + executor.getQueue().size() + ")", "");
        }
    }
}
