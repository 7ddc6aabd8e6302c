package com.valvaza.touchscreen;

import com.d2asystems.device.CallData;
import com.d2asystems.device.KeyboardWedgeBarCodeReader;
import com.d2asystems.device.MagneticReaderAdapter;
import com.d2asystems.host.PaymentHandler;
import com.d2asystems.net.SocketUtils;
import com.d2asystems.util.CallerIDHandler;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;
import com.digitalpersona.uareu.Reader;
import com.valvaza.Announcer;
import com.valvaza.CashInOutPettyCash;
import com.valvaza.OrderActivityLog;
import com.valvaza.Permissions;
import com.valvaza.layout.AreaLocation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;

import org.apache.xmlrpc.WebServer;

/**
 * The touchscreen terminal: the one window of the program, the owner of every dialog and the
 * listener of the controls' buttons. main() reads the profile, loads the store and starts the
 * managers through a Manager instance in the order its comments give, then shows the login
 * screen. The state the controls read (store, terminal, user, devices) is held here statically.
 */
public class ValvaZa extends JFrame implements ActionListener, PropertyChangeListener {

	/** Start value of the countdown PendingSetupDialog shows before a new version is installed. */
	public static int pendingSetupTimerValue = 30;

	private static ValvaZa instance = null;

	private static Store store = null;
	private static User user = null;
	private static User forcedBy = null;
	private static final Date upSince = new Date();
	private static Dimension usableSize = null;

	private static MagneticReaderAdapter cardReader = null;
	private static KeyboardWedgeBarCodeReader barCodeReader = null;
	private static com.d2asystems.device.Display display = null;
	private static Reader biometricReader = null;

	private static StoreHandler storeHandler = null;
	private static MenuHandler menuHandler = null;
	private static OrderHandler orderHandler = null;

	private static OrderBackupManager orderBackupManager = null;
	private static int orderDetailView = CustomerOrder.CustomerOrderTableModel.REGULAR_VIEW;
	private static Component currentControl = null;
	private static boolean validIP = true;
	private static String localAddress = null;
	private static boolean terminalDisabledDialogShown = false;
	private static boolean multipleNetworkConnectionsDialogShown = false;
	private static boolean storePasswordDialogShown = false;

	private final Manager manager = new Manager();

	private final JPanel windowPanel = new JPanel(new BorderLayout());
	private final JLabel status = new JLabel(" ");
	private final Vector<Component> controls = new Vector<Component>();
	private JPanel mainPanel = null;
	private JPanel orderPanel = null;
	private CustomerOrder.CustomerOrderTable orderTable = null;

	private final Timer sessionTimer;
	private final Timer orderRefreshTimer;
	private final Timer areaLayoutBlinkTimer;
	private Timer pendingSetupTimer = null;

	private int mode = 0;
	private int seat = 1;
	private int course = 1;
	private int quantity = 1;
	private static final int MODE_PRICING = -1;
	private static final int MODE_AVAILABILITY = -2;
	private static final int MODE_BAR_CODES = -3;
	private static final int MODE_SHRINK = -4;
	private com.valvaza.MainItem pricedItem = null;
	private int quickSaleOrderType = 0;
	private Vector<String> tipAdjustOrders = null;
	private int tipAdjustIndex = 0;
	private PaymentHandler creditPaymentHandler = null;
	private PaymentHandler giftPaymentHandler = null;
	private PaymentHandler roomChargePaymentHandler = null;
	private PaymentHandler onlineCreditPaymentHandler = null;
	private PaymentHandler playCardPaymentHandler = null;
	private CallerIDHandler callerIDHandler = null;
	private PhoneLinesControl phoneLines = null;
	private SeqNoXmlRequestHandler seqNoHandler = null;

	private ValvaZa() {
		super("ValvaZa");
		setUndecorated(true);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(windowPanel, BorderLayout.CENTER);
		status.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 5, 2, 5));
		getContentPane().add(status, BorderLayout.SOUTH);
		setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());

		// The timers report to the control on screen, which compares the event source with the
		// timer it asks for.
		ActionListener forward = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				for (Component c : new Vector<Component>(controls)) {
					if (c instanceof AreaLayoutControl || c instanceof OrderControl) {
						((ActionListener) c).actionPerformed(evt);
					}
				}
			}
		};
		sessionTimer = new Timer(0, forward);
		sessionTimer.setRepeats(false);
		orderRefreshTimer = new Timer(0, forward);
		areaLayoutBlinkTimer = new Timer(1000, forward);
	}

	public static synchronized ValvaZa getInstance() {
		if (instance == null) {
			instance = new ValvaZa();
		}
		return instance;
	}

	/**
	 * Starts the terminal program; see start() for the order.
	 */
	public static void main(String[] args) {
		Logging.redirectSystemLogs();
		Profile profile = Profile.getInstance();
		ValvaZa valvaZa = getInstance();
		// A terminal without its server, store and terminal ids and store password can't load
		// anything, so the profile editor comes first.
		while (!isProfileComplete(profile)) {
			ProfileDialog profileDialog = Configuration.displayProfile(valvaZa);
			if (profileDialog.isCancelled() && !isProfileComplete(profile)) {
				System.exit(0);
			}
		}
		valvaZa.start();
	}

	private static boolean isProfileComplete(Profile profile) {
		return profile.get("URL") != null && ((String) profile.get("URL")).length() > 0 && profile.get("STORE_ID") != null
				&& profile.get("TERMINAL_ID") != null && profile.get("STORE_PASSWORD") != null && ((String) profile.get("STORE_PASSWORD")).length() > 0;
	}

	/**
	 * The event receiver before the store, menu and order managers, those before the printer, KVD
	 * and one-shot managers (Manager), then the listeners and devices, then the first screen.
	 */
	private void start() {
		ObjectFactoryImpl.getInstance(this);
		Profile profile = Profile.getInstance();
		long storeId = ((Long) profile.get("STORE_ID")).longValue();
		boolean storeFileExists = new File(Store.STORE_FILENAME).exists();
		// the saved announcers read their status from the local database as they are restored
		JdbcDataSource.init(Long.toString(storeId), (String) profile.get("STORE_PASSWORD"));

		if (storeFileExists) {
			try {
				store = (Store) Storage.restoreObject(Store.STORE_FILENAME);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (store == null || store.getId() != storeId) {
			store = new Store(storeId);
			storeFileExists = false;
		}
		store.setPassword((String) profile.get("STORE_PASSWORD"));

		manager.initDynamicMasterSlave(true);
		manager.startWebServer();
		storeHandler = new StoreHandler(store);
		menuHandler = new MenuHandler(store);
		if (Manager.getWebServer() != null) {
			Manager.getWebServer().addHandler("Store", storeHandler);
			Manager.getWebServer().addHandler("Menu", menuHandler);
		}
		manager.initEventReceiver();
		manager.initEventMulticaster();
		manager.initStoreManager(store);

		// The server answers the first request for a store it has not loaded yet with an error
		// and loads it meanwhile, so the first pass is tried again for a while.
		for (int i = 0; i < 10 && getTerminal() == null; i++) {
			try {
				Thread.sleep(1000);
				Manager.getStoreManager().process();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Terminal terminal = getTerminal();
		if (terminal == null) {
			// Nothing came from the server for this store and terminal: the profile is corrected
			// and the program starts over with it.
			ResourceBundle resource = getResourceBundle();
			OptionPane.showMessageDialog(this, resource.getString("SERVER_COMM_ERROR"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("ERROR"), 0, 40, 3);
			ProfileDialog profileDialog = Configuration.displayProfile(this);
			if (profileDialog.isCancelled()) {
				exit();
			} else {
				restart(0);
			}
			return;
		}
		if (!storeFileExists) {
			StoreManager.saveStore(store);
		}
		terminal.addPropertyChangeListener(this);
		store.addPropertyChangeListener(this);

		manager.initMenuManager(store);
		manager.createOrderManager(store);
		manager.initOrderManager();
		orderHandler = new OrderHandler(store, terminal, Manager.getOrderManager());
		if (!terminal.isDisabled()) {
			enableOrderHandler();
		}
		orderBackupManager = new OrderBackupManager(store, Manager.getOrderManager());

		manager.initEmailManager(store);
		manager.initNoSaleManager(store);
		manager.initPrinterManager(store, terminal);
		manager.initKVDManager(store, terminal);
		manager.initOneShotEventManager();
		manager.initIntegrationManager(store, terminal);
		manager.startIntegrationManager();
		manager.initPaymentClient(store, terminal);

		com.d2asystems.net.XmlHandlerFactory tsXmlHandlerFactory = new com.d2asystems.net.XmlHandlerFactory(store, new XmlHandlerEmailManager());
		manager.startRESTfulServer(store, terminal);
		manager.startTsXmlHandlerManager(store, tsXmlHandlerFactory);
		manager.startHandheldXmlHandlerManager(store);
		manager.startPrinterHandler(store);

		manager.startOrderManager();
		manager.startEventReceiver();

		initDevices(tsXmlHandlerFactory);

		final boolean kvd = Configuration.isKVD(store, terminal);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setVisible(true);
				if (kvd) {
					showKVD();
				} else {
					showLogin();
				}
				buildStatusLater();
			}
		});
		fireActivity(new ActivityEvent(ActivityEvent.STARTUP_ORDYX, terminal));
	}

	/**
	 * The card and bar code readers are keyboard-wedge devices that need no settings; the pole
	 * display is opened only when a display protocol is configured. The sequence number handler
	 * is served on the terminal XML port when its file path is configured.
	 */
	private void initDevices(com.d2asystems.net.XmlHandlerFactory tsXmlHandlerFactory) {
		cardReader = new MagneticReaderAdapter();
		barCodeReader = new KeyboardWedgeBarCodeReader();
		String displayProtocol = Configuration.getDisplayProtocolType();
		if (displayProtocol != null && displayProtocol.length() > 0) {
			display = new com.d2asystems.device.Display();
			Display.displayInit(display);
			Display.displayGreeting(display, store, Configuration.getDisplayNumColumns());
		}
		callerIDHandler = new CallerIDHandler();
		if (IntegrationManager.useExternalCallerId(store)) {
			// The calls the telephony server posts (rest/kazoo) show on the home screen's phone lines.
			phoneLines = new PhoneLinesControl(store, 1, -1, getFont(Configuration.getFontSize()), this, getRightPaneWidth(), getUsableSize().getHeight());
			callerIDHandler.addCallerIdChangeListener(phoneLines);
		}
		creditPaymentHandler = startPaymentHandler("PAYMENT_CREDIT_HOST", "Payment");
		giftPaymentHandler = startPaymentHandler("PAYMENT_GIFT_HOST", "Gift");
		String seqNoPath = Configuration.getSeqNoXmlHandlerFilepath();
		if (seqNoPath != null && seqNoPath.length() > 0 && Manager.getWebServer() != null) {
			seqNoHandler = new SeqNoXmlRequestHandler(Manager.getWebServer(), Configuration.getXmlRpcPort(), Configuration.getSeqNoXmlHandlerReplicatorPort(), seqNoPath, Manager.getDynamicMasterSlave().isMaster());
			seqNoHandler.setMinValue(Configuration.getSeqNoXmlHandlerMinValue());
			seqNoHandler.setMaxValue(Configuration.getSeqNoXmlHandlerMaxValue());
			seqNoHandler.setResetAfterMax(Configuration.getSeqNoXmlHandlerResetAfterMax());
			seqNoHandler.setDigits(Configuration.getSeqNoXmlHandlerDigits());
			seqNoHandler.setPrefix(Configuration.getSeqNoXmlHandlerPrefix());
			seqNoHandler.setPostfix(Configuration.getSeqNoXmlHandlerPostfix());
			tsXmlHandlerFactory.addRequestHandler(seqNoHandler);
		}
	}

	/**
	 * Hosts the payment handler of the host the param names on this terminal's XML-RPC server,
	 * where the payment type's URL reaches it; null when the store names none. The processor
	 * hosts can't be had: each is served by its stand-in.
	 */
	private static PaymentHandler startPaymentHandler(String hostParam, String handlerName) {
		String host = Configuration.getParam(hostParam);
		if (host == null || host.length() == 0 || Manager.getWebServer() == null) {
			return null;
		}
		try {
			PaymentHandler handler = new com.d2asystems.host.standin.Processor("Gift".equals(handlerName));
			Manager.getWebServer().addHandler(handlerName, handler);
			return handler;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	//
	// State the controls read
	//

	public static Store getStore() {
		return store;
	}

	static void setStore(Store s) {
		store = s;
	}

	/**
	 * The store's terminal whose id is the profile's TERMINAL_ID; null before the store is loaded.
	 */
	public static Terminal getTerminal() {
		Object terminalId = Profile.getInstance().get("TERMINAL_ID");
		return store == null || terminalId == null ? null : (Terminal) store.getTerminal(((Long) terminalId).longValue());
	}

	public static User getUser() {
		return user;
	}

	public static boolean isLoggedIn() {
		return user != null;
	}

	public static boolean isLoggedIn(User u) {
		return user != null && user.equals(u);
	}

	public static boolean isDemoMode() {
		Boolean demoMode = (Boolean) Profile.getInstance().get("DEMO_MODE");
		return demoMode != null && demoMode.booleanValue();
	}

	public static ResourceBundle getResourceBundle() {
		return ResourceBundle.getInstance(getResourceBundleLocale());
	}

	public static ResourceBundle getResourceBundle(User u) {
		return ResourceBundle.getInstance(getResourceBundleLocale(u));
	}

	/**
	 * The logged-in user's locale, else the store's.
	 */
	public static String getResourceBundleLocale() {
		return getResourceBundleLocale(user);
	}

	public static String getResourceBundleLocale(User u) {
		return u != null && u.getLocale() != null ? u.getLocale() : store == null ? null : store.getLocale();
	}

	public static Date getUpSince() {
		return upSince;
	}

	public static Dimension getUsableSize() {
		if (usableSize == null) {
			usableSize = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().getSize();
		}
		return usableSize;
	}

	public double getRightPaneWidth() {
		return getUsableSize().getWidth() * (100 - Configuration.getMainSplitPanePos()) / 100;
	}

	public int getMode() {
		return mode;
	}

	public static Component getCurrentControl() {
		return currentControl;
	}

	public static int getOrderDetailView() {
		return orderDetailView;
	}

	public static OrderBackupManager getOrderBackupManager() {
		return orderBackupManager;
	}

	public static MagneticReaderAdapter getCardReader() {
		return cardReader;
	}

	public static KeyboardWedgeBarCodeReader getBarCodeReader() {
		return barCodeReader;
	}

	public static com.d2asystems.device.Display getDisplay() {
		return display;
	}

	public static Reader getBiometricReader() {
		return biometricReader;
	}

	public PaymentHandler getCreditPaymentHandler() {
		return creditPaymentHandler;
	}

	public PaymentHandler getGiftPaymentHandler() {
		return giftPaymentHandler;
	}

	public PaymentHandler getRoomChargePaymentHandler() {
		return roomChargePaymentHandler;
	}

	public PaymentHandler getOnlineCreditPaymentHandler() {
		return onlineCreditPaymentHandler;
	}

	public PaymentHandler getPlayCardPaymentHandler() {
		return playCardPaymentHandler;
	}

	public CallerIDHandler getCallerIDHandler() {
		return callerIDHandler;
	}

	public SeqNoXmlRequestHandler getSeqNoHandler() {
		return seqNoHandler;
	}

	public String getNextSeqNo() throws Exception {
		return new SeqNoXmlClient(store).next();
	}

	public static User getForcedBy() {
		return forcedBy;
	}

	public static void resetForcedBy() {
		forcedBy = null;
	}

	//
	// Permissions with a manager's override
	//

	public static boolean isGranted(String permission) {
		return isGranted(user, permission);
	}

	public static boolean isGranted(User u, String permission) {
		return isGranted(u, permission, null);
	}

	public static boolean isGranted(User u, String permission, HashMap<String, String> authParams) {
		Vector<String> permissions = new Vector<String>();
		permissions.addElement(permission);
		return isGranted(u, permissions, authParams);
	}

	public static boolean isGranted(User u, Vector permissions) {
		return isGranted(u, permissions, null);
	}

	/**
	 * True when u holds one of the permissions. Otherwise another user may authenticate and is
	 * recorded as forcedBy when he holds one; or a remote approval is asked of the users who may
	 * give it (AUTH_REQUEST), and one already approved for u is applied.
	 */
	private static boolean isGranted(User u, Vector permissions, HashMap<String, String> authParams) {
		for (Object permission : permissions) {
			if (u != null && u.isGranted((String) permission)) {
				return true;
			}
		}
		ResourceBundle resource = getResourceBundle();
		AuthRequest authRequest = new AuthRequest();
		authRequest.setCreator(u);
		authRequest.addPermissions(permissions);
		if (authParams != null) {
			for (String key : authParams.keySet()) {
				authRequest.addParam(key, authParams.get(key));
			}
		}
		if (applyApprovedAuthRequest(authRequest)) {
			return true;
		}
		Font font = new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize());
		AuthenticateDialog dialog = new AuthenticateDialog(getInstance(), true, store, authRequest, cardReader, font);
		dialog.setTitle(resource.getString("AUTHENTICATE"));
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		dialog.dispose();
		if (dialog.isAuthenticated()) {
			User authenticated = dialog.getUser();
			for (Object permission : permissions) {
				if (authenticated.isGranted((String) permission)) {
					forcedBy = authenticated;
					return true;
				}
			}
			OptionPane.showMessageDialog(getInstance(), resource.getString("UNAUTHORIZED"), font, new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("AUTHENTICATE"), 0, 40, 3);
		} else if (dialog.isAuthRequest() && u != null) {
			AuthRequestDialog requestDialog = new AuthRequestDialog(getInstance(), true, font, u, store, authRequest, getUsableSize().getWidth() / 2);
			requestDialog.setTitle(resource.getString("AUTH_REQUEST"));
			requestDialog.setLocationRelativeTo(null);
			requestDialog.setVisible(true);
			requestDialog.dispose();
			if (requestDialog.getSelectedUsers() != null && !store.contains(authRequest)) {
				authRequest.setRemoteId(StoreManager.generateRemoteId(getTerminal()));
				authRequest.setNote(requestDialog.getNote());
				authRequest.setStatus(com.valvaza.AuthRequest.STATUS_PENDING);
				authRequest.addRecipients(requestDialog.getSelectedUsers());
				authRequest.setLocalCreated();
				store.add(authRequest);
				Manager.getStoreManager().fireEvent(authRequest);
				authRequest.send(store);
			}
		}
		return false;
	}

	/**
	 * An approved, not yet applied request of the same user, permissions and params grants them
	 * once, with its decision maker as forcedBy.
	 */
	private static boolean applyApprovedAuthRequest(AuthRequest request) {
		if (store == null || request.getCreator() == null) {
			return false;
		}
		synchronized (store.getAuthRequestLock()) {
			for (Enumeration e = store.getAuthRequests(); e.hasMoreElements();) {
				AuthRequest a = (AuthRequest) e.nextElement();
				if (a.getStatus() == com.valvaza.AuthRequest.STATUS_APPROVED && a.getAppliedOn() == null && request.getCreator().equals(a.getCreator())
						&& a.equalsPermissions(request) && a.equalsParams(request)) {
					a.setAppliedOn(new Date());
					forcedBy = (User) a.getDecisionMaker();
					Manager.getStoreManager().fireEvent(a);
					return true;
				}
			}
		}
		return false;
	}

	//
	// Activity, printing and order changes with side effects
	//

	public static void fireActivity(ActivityEvent event) {
		if (Manager.getIntegrationManager() != null) {
			Manager.getIntegrationManager().fireActivity(event);
		}
	}

	/**
	 * Sends the current order's changes to the kitchen.
	 */
	public static void runPrinterManager() {
		runPrinterManager((CustomerOrder) Manager.getOrderManager().getOrder(), orderBackupManager, null, false);
	}

	public static void runPrinterManager(CustomerOrder order, OrderBackupManager backup, Iterable<? extends Announcer> announcers, boolean force) {
		runPrinterManager(order, getTerminal(), backup, announcers, force, true, new Status(), false);
	}

	/**
	 * Announces the order's changes against the backup to the given announcers (the store's
	 * printers when null). The announcers that failed are reported in status and, with
	 * displayMessage, on the screen; onHold marks a pass of the timed-hold loop, whose failures
	 * are left to its next pass.
	 */
	public static void runPrinterManager(CustomerOrder order, Terminal terminal, OrderBackupManager backup, Iterable<? extends Announcer> announcers, boolean force, boolean displayMessage, Status status, boolean onHold) {
		PrinterManager printerManager = Manager.getPrinterManager();
		if (order == null || backup == null || printerManager == null) {
			return;
		}
		// the timed-hold loop gives a backup made of the order itself, against which nothing
		// changed: its pass is forced, so that the selections whose hold is over are announced
		Hashtable<Announcer, Integer> failed = printerManager.processOrder(order, backup, announcers == null ? store.getPrinters() : announcers, force || onHold);
		if (failed != null && failed.size() > 0) {
			ResourceBundle resource = getResourceBundle();
			StringBuilder message = new StringBuilder();
			for (Announcer announcer : failed.keySet()) {
				message.append(resource.getString("KITCHEN_PRINTER_FAILURE_LINE_1", new String[] {announcer.getName()})).append('\n');
			}
			status.setError(true);
			status.setMessage(message.toString());
			if (displayMessage && !onHold) {
				OptionPane.showMessageDialog(getInstance(), message.toString(), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("PRINTER"), 0, 40, 5);
			}
		} else {
			fireActivity(new ActivityEvent(ActivityEvent.SEND_ORDER, order));
		}
	}

	public static void printPettyCash(CashInOutPettyCash pc) {
		com.d2asystems.device.EpsonT88 printer = new com.d2asystems.device.EpsonT88();
		PrinterConnection conn = new PrinterConnection();
		try {
			conn.connect(Configuration.getPrinterConnectionType(), Configuration.getPrinterUrl());
			OutputStream out = conn.getOutputStream();
			Receipt.printPettyCash(printer, out, store, pc, Configuration.getReceiptPrinterCharsPerLine(), Configuration.getReceiptPrinterTrailingBlankLines());
		} catch (Exception e) {
			e.printStackTrace();
			ResourceBundle resource = getResourceBundle();
			OptionPane.showMessageDialog(getInstance(), resource.getString("PRINT_RECEIPT_ERROR"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("PETTY_CASH"), 0, 40, 3);
		} finally {
			try {
				conn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void addSelection(CustomerOrder order, com.valvaza.MainSelection selection) {
		order.add(selection);
		fireActivity(new ActivityEvent(ActivityEvent.ADD_ITEM, selection));
		Display.displaySelection(display, order, selection, false);
	}

	public static void removeSelection(CustomerOrder order, com.valvaza.MainSelection selection, String reason) {
		if (reason != null && reason.length() > 0) {
			selection.setDeletedReason(reason);
		}
		order.remove(selection);
		fireActivity(new ActivityEvent(ActivityEvent.REMOVE_ITEM, selection));
		Display.displaySelection(display, order, selection, true);
	}

	public static void addDiscount(CustomerOrder order, CustomerOrderDiscount discount) {
		order.add(discount);
		fireActivity(new ActivityEvent(ActivityEvent.ADD_DISCOUNT, discount));
	}

	public static void removeDiscount(CustomerOrder order, CustomerOrderDiscount discount) {
		order.remove(discount);
		fireActivity(new ActivityEvent(ActivityEvent.REMOVE_DISCOUNT, discount));
	}

	/**
	 * True while a quick sale with QS_SHOW_TOTAL_BUTTON has changes not yet totalled: its total
	 * button is up, and the balance is not shown yet.
	 */
	public static boolean quickSaleShowTotalButton(CustomerOrder order, OrderBackupManager backup) {
		return order != null && order.isQuickSale() && Configuration.getBooleanParam("QS_SHOW_TOTAL_BUTTON")
				&& backup != null && backup.isUpdated(order, true, false, false, false, false);
	}

	public void addOrderActivityLog(String orderRemoteId, OrderActivityLog log) {
		OrderManager orderManager = Manager.getOrderManager();
		ReentrantReadWriteLock.WriteLock writeLock = orderManager.getOrderSafe().writeLock(orderRemoteId);
		writeLock.lock();
		try {
			CustomerOrder order = (CustomerOrder) orderManager.getOrder(orderRemoteId);
			if (order != null) {
				OrderBackupManager backup = new OrderBackupManager(store, orderManager);
				backup.setOrder(order);
				CustomerOrder clone = orderManager.cloneOrder(order);
				clone.add(log);
				orderManager.writeOrder(clone, backup, user, true);
				backup.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Records whether this machine has an address the other terminals can reach, shown in the
	 * status bar when it has not. The address is looked up again with checkGateway, else the last
	 * one is checked.
	 */
	public static boolean hasValidIP(boolean checkGateway) {
		if (checkGateway || localAddress == null) {
			localAddress = SocketUtils.getLocalHostAddress();
		}
		boolean valid = SocketUtils.isValidIP(localAddress);
		if (valid != validIP) {
			validIP = valid;
			getInstance().buildStatusLater();
		}
		return valid;
	}

	//
	// Screens
	//

	/**
	 * Replaces the whole window content. The controls it replaces are released.
	 */
	public void changeWindowPanel(JComponent component) {
		releaseControls();
		mainPanel = null;
		orderPanel = null;
		orderTable = null;
		windowPanel.removeAll();
		windowPanel.add(component, BorderLayout.CENTER);
		controls.addElement(component);
		currentControl = component;
		windowPanel.revalidate();
		windowPanel.repaint();
	}

	/**
	 * Replaces the right pane of the home or order screen; the home screen is built first when
	 * neither is showing.
	 */
	public void changeMainPanel(JComponent component) {
		if (mainPanel == null) {
			showHome();
		}
		for (Component c : mainPanel.getComponents()) {
			controls.remove(c);
			if (c instanceof ReleasableControl) {
				((ReleasableControl) c).release();
			}
		}
		mainPanel.removeAll();
		mainPanel.add(component, BorderLayout.CENTER);
		controls.addElement(component);
		currentControl = component;
		mainPanel.revalidate();
		mainPanel.repaint();
	}

	private void releaseControls() {
		for (Component c : controls) {
			if (c instanceof ReleasableControl) {
				((ReleasableControl) c).release();
			}
		}
		controls.removeAllElements();
		areaLayoutBlinkTimer.stop();
	}

	private Font getFont(int size) {
		return new Font(Configuration.getFontName(), Font.BOLD, size);
	}

	public void showLogin() {
		stopSessionTimer();
		orderRefreshTimer.stop();
		mode = 0;
		changeWindowPanel(new LoginControl(store, cardReader, getFont(Configuration.getFontSize()), this));
	}

	public void initClockInOut(boolean clockIn, boolean force) {
		changeWindowPanel(new ClockInOutControl(store, cardReader, clockIn, force, getFont(Configuration.getFontSize()), this));
	}

	private void showKVD() {
		KVDControl.showKVDControl(Configuration.getIntegerParam("TS_KVD_COLS", 4), Configuration.getIntegerParam("TS_KVD_ROWS", 2));
	}

	/**
	 * The table layout for users who start there (LOGIN_INIT_TABLE_LAYOUT) when the store has
	 * tables, else the home screen.
	 */
	public void initHomeOrAreaLayout(Area area) {
		Manager.getOrderManager().setOrder(null);
		orderBackupManager.setOrder(null);
		Area a = area != null ? area : (Area) getTerminal().getArea();
		if (user != null && user.isGranted(Permissions.LOGIN_INIT_TABLE_LAYOUT) && hasTables()) {
			AreaLayoutControl.showAreaLayout(a);
			restartAreaLayoutBlinkTimer();
			restartSessionTimer();
		} else {
			showHome();
		}
	}

	private boolean hasTables() {
		for (Enumeration e = store.getAreas(); e.hasMoreElements();) {
			Area a = (Area) e.nextElement();
			if (!a.isDisabled() && a.getLocationCount() != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The open orders on the left; on the right the main functions, above them the pane that
	 * changeMainPanel fills.
	 */
	private void showHome() {
		Font font = getFont(Configuration.getFontSize());
		double width = getUsableSize().getWidth() - getRightPaneWidth();
		double height = getUsableSize().getHeight() - status.getPreferredSize().getHeight();
		OrderControl orderControl = new OrderControl(Manager.getOrderManager(), user, store, font, this, 1, width, height);
		JPanel right = new JPanel(new BorderLayout());
		JPanel buttons = new JPanel(new FlowLayout());
		for (String key : new String[] {"ORDER_MENU_NEW_ORDER", "ORDER_MENU_TOOLS", "NO_SALE", "MAIN_MENU_ADMIN", "MAIN_MENU_LOGOUT"}) {
			Button button = new Button(this, key);
			button.setFont(font);
			button.addActionListener(this);
			button.setEnabled(!key.equals("ORDER_MENU_NEW_ORDER") || (user != null && user.isGranted(Permissions.NEW_ORDER)));
			buttons.add(button);
		}
		JPanel main = new JPanel(new BorderLayout());
		right.add(main, BorderLayout.CENTER);
		if (phoneLines != null) {
			right.add(phoneLines, BorderLayout.NORTH);
		}
		right.add(buttons, BorderLayout.SOUTH);
		changeWindowPanel(newSplitPane(SplitPane.PANE_HOME, orderControl, right));
		controls.addElement(orderControl);
		currentControl = orderControl;
		mainPanel = main;
		restartSessionTimer();
	}

	private SplitPane newSplitPane(int type, JComponent left, JComponent right) {
		SplitPane splitPane = new SplitPane(JSplitPane.HORIZONTAL_SPLIT, type);
		splitPane.setLeftComponent(left);
		splitPane.setRightComponent(right);
		splitPane.setDividerLocation((int) (getUsableSize().getWidth() - getRightPaneWidth()));
		splitPane.setEnabled(false);
		return splitPane;
	}

	/**
	 * The current order on the left, with its buttons, and the menus on the right.
	 */
	private void showOrder() {
		Font font = getFont(Configuration.getFontSize());
		JPanel left = new JPanel(new BorderLayout());
		JPanel buttons = new JPanel(new FlowLayout());
		for (String key : new String[] {"ORDER_MENU_DONE", "PRINT", "PAY", "ORDER_MENU_TOOLS", "CANCEL"}) {
			Button button = new Button(this, key);
			button.setFont(font);
			button.addActionListener(this);
			buttons.add(button);
		}
		JPanel view = new JPanel(new BorderLayout());
		left.add(view, BorderLayout.CENTER);
		left.add(buttons, BorderLayout.SOUTH);
		JPanel right = new JPanel(new BorderLayout());
		changeWindowPanel(newSplitPane(SplitPane.PANE_ORDER_MANAGEMENT, left, right));
		mainPanel = right;
		orderPanel = view;
		refreshOrderView();
		showMenu();
	}

	public void showMenu() {
		showMenu(0);
	}

	/**
	 * The menu in a mode: 0 to order, else one of the admin modes (below 0) in which an item's
	 * button sets its price, availability, shrinkage or bar code.
	 */
	private void showMenu(int m) {
		mode = m;
		quantity = 1;
		changeMainPanel(new MenuControl(store, seat, course, getFont(Configuration.getFontSize()), this, 1, getRightPaneWidth(), getUsableSize().getHeight()));
	}

	public void refreshMenuButtons() {
		if (currentControl instanceof MenuControl) {
			((MenuControl) currentControl).refreshItemButtons(false);
		} else if (currentControl instanceof ItemControl) {
			((ItemControl) currentControl).refreshItemButtons(false);
		}
	}

	public void refreshOrderView() {
		refreshOrderView(false);
	}

	public void refreshOrderView(boolean keepSelection) {
		refreshOrderView(keepSelection && orderTable != null ? orderTable.getSelectedMainSelections() : null);
	}

	/**
	 * Redraws the order table of the order screen with the given selections highlighted.
	 */
	public void refreshOrderView(Vector<com.valvaza.MainSelection> selected) {
		CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder();
		if (orderPanel == null || order == null) {
			return;
		}
		Font font = new Font(Configuration.getFontName(), Configuration.getOrderDetailFontBold() ? Font.BOLD : Font.PLAIN, Configuration.getOrderDetailFontSize());
		JScrollPane view = new JScrollPane();
		int width = (int) (getUsableSize().getWidth() - getRightPaneWidth()) - view.getVerticalScrollBar().getPreferredSize().width - 10;
		orderTable = order.getTable(store, orderBackupManager, font, getFontMetrics(font), width, Boolean.parseBoolean(store.getParam("SEAT_VIEW")), Boolean.parseBoolean(store.getParam("COURSE_VIEW")), orderDetailView, true);
		if (selected != null) {
			orderTable.setSelectedMainSelections(selected);
		}
		orderTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				Vector<com.valvaza.MainSelection> selections = orderTable.getSelectedMainSelections();
				if (selections.size() == 1) {
					showSelection(selections.elementAt(0));
				} else if (selections.size() > 1) {
					MultiMainSelectionControl.showMultiMainSelectionControl(order, orderTable);
				} else if (orderTable.getSelectedRow() >= 0 && ((CustomerOrder.CustomerOrderTableModel) orderTable.getModel()).getSourceAt(orderTable.getSelectedRow()) instanceof CustomerOrderDiscount) {
					CustomerOrderDiscountControl.showOrderDiscount((CustomerOrderDiscount) ((CustomerOrder.CustomerOrderTableModel) orderTable.getModel()).getSourceAt(orderTable.getSelectedRow()));
				} else if (orderTable.getSelectedRowCount() == 1) {
					// a side's line, or a combo choice's
					Object row = ((CustomerOrder.CustomerOrderTableModel) orderTable.getModel()).getSourceAt(orderTable.getSelectedRow());
					if (row instanceof com.valvaza.SideInfo || row instanceof com.valvaza.ComboSelectionMainSelectionInfo) {
						showSelection(row instanceof com.valvaza.SideInfo ? ((com.valvaza.SideInfo) row).getSide().getSelection() : ((com.valvaza.ComboSelectionMainSelectionInfo) row).getSelection());
					}
				}
			}
		});
		view.setViewportView(orderTable);
		JLabel name = new JLabel(order.getName());
		name.setFont(getFont(Configuration.getFontSize()));
		name.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				OrderPropertiesControl.showOrderProperties();
			}
		});
		orderPanel.removeAll();
		orderPanel.add(name, BorderLayout.NORTH);
		orderPanel.add(view, BorderLayout.CENTER);
		CustomerOrderTotalsPanel totals = new CustomerOrderTotalsPanel(store, order, font);
		totals.calculateTotals();
		orderPanel.add(totals, BorderLayout.SOUTH);
		orderPanel.revalidate();
		orderPanel.repaint();
	}

	/**
	 * Makes order the one being edited and shows it, after fetching the latest copy from the
	 * master.
	 */
	private void openOrder(CustomerOrder order) {
		OrderManager orderManager = Manager.getOrderManager();
		try {
			if (orderManager.getOrder(order) == 1) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		CustomerOrder current = (CustomerOrder) orderManager.getOrder(order.getRemoteId());
		if (current == null || !orderManager.canHandleOrder(user, (Area) getTerminal().getArea(), current)) {
			return;
		}
		orderBackupManager.setOrder(orderManager.setOrder(current));
		fireActivity(new ActivityEvent(ActivityEvent.ACCESS_ORDER, current));
		showOrder();
	}

	/**
	 * Starts a new order of the chosen type, named in NewOrderDialog.
	 */
	private void newOrder(Area area, AreaLocation location, Point point) {
		if (!isGranted(user, Permissions.NEW_ORDER)) {
			return;
		}
		Vector<Integer> types = new Vector<Integer>();
		for (Enumeration e = store.getOrderTypes(); e.hasMoreElements();) {
			types.addElement((Integer) e.nextElement());
		}
		int type = CustomerOrder.TYPE_DINE_IN;
		if (types.size() == 1) {
			type = types.elementAt(0).intValue();
		} else if (types.size() > 1 && area == null) {
			String[] labels = new String[types.size()];
			for (int i = 0; i < labels.length; i++) {
				labels[i] = CustomerOrder.getLabel(types.elementAt(i).intValue(), getResourceBundleLocale());
			}
			ResourceBundle resource = getResourceBundle();
			int option = OptionPane.showOptionDialog(this, resource.getString("ORDER_TYPE"), getFont(Configuration.getFontSize()), getFont(Configuration.getSystemButtonFontSize()), resource.getString("ORDER_MENU_NEW_ORDER"), 3, null, labels, labels[0], 40, 3);
			if (option < 0) {
				return;
			}
			type = types.elementAt(option).intValue();
		}
		NewOrderDialog dialog = new NewOrderDialog(this, true, store, getTerminal(), type, cardReader, getFont(Configuration.getFontSize()), this, getUsableSize().getWidth(), getUsableSize().getHeight());
		dialog.setTitle(getResourceBundle().getString("ORDER_MENU_NEW_ORDER"));
		if (area != null) {
			dialog.setArea(area);
			dialog.setAreaEnabled(false);
		}
		if (location != null) {
			dialog.setOrderName(Manager.getOrderManager().getNextOrderName(location, location.getName()));
			dialog.setSeats(location.getSeats());
		}
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		dialog.dispose();
		if (dialog.getOrderName() != null) {
			startOrder(type, dialog.getOrderName(), dialog.getSeats(), dialog.getArea(), false, location, point);
		}
	}

	private void startOrder(int type, String name, int seats, Area area, boolean quickSale, AreaLocation location, Point point) {
		CustomerOrder order = Manager.getOrderManager().newOrder();
		order.setTerminal(getTerminal());
		order.setArea(area);
		order.setAreaLocation(location);
		if (point != null) {
			order.setFloatingLocationX(point.x);
			order.setFloatingLocationY(point.y);
		}
		seat = 1;
		course = 1;
		order.setSeats(seats);
		order.setName(name);
		order.setServer(user);
		order.setType(type);
		order.setQuickSale(quickSale);
		fireActivity(new ActivityEvent(ActivityEvent.NEW_ORDER, order));
		orderBackupManager.setOrder(Manager.getOrderManager().setOrder(order));
		showOrder();
		// the store's rules for a new order: its default items, percentage charges, tax exemptions
		com.valvaza.touchscreen.rule.RuleManager.applyDefaults(store);
		refreshOrderView();
	}

	public void nextOrder() {
		nextOrder(quickSaleOrderType);
	}

	/**
	 * The next quick sale of orderType, named with the running quick-sale number.
	 */
	public void nextOrder(int orderType) {
		quickSaleOrderType = orderType;
		startOrder(orderType, CustomerOrder.incrementQuickSaleId(store), 0, (Area) getTerminal().getArea(), true, null, null);
	}

	/**
	 * Adds the item to the current order, as a press on its button does.
	 */
	public void handleItem(com.valvaza.MainItem item) {
		if (mode < 0) {
			adminItem(item);
			return;
		}
		OrderManager orderManager = Manager.getOrderManager();
		orderManager.getOrderLock().lock();
		try {
			CustomerOrder order = (CustomerOrder) orderManager.getOrder();
			if (order == null || !isGranted(user, Permissions.ADD_ITEM)) {
				return;
			}
			com.valvaza.MainSelection selection = order.newSelection(item, store, (Menu) store.getMenu(item), user, seat, course, quantity);
			addSelection(order, selection);
		} finally {
			orderManager.getOrderLock().unlock();
		}
		refreshOrderView();
	}

	/**
	 * A seat, course or quantity button: on the selection's control it changes the selection,
	 * elsewhere it is kept for the items added next.
	 */
	private void seatCourseOrQuantity(Object payload, int value) {
		com.valvaza.MainSelection selection = currentControl instanceof MainSelectionControl ? ((MainSelectionControl) currentControl).getSelection() : null;
		if (payload instanceof SeatControl) {
			seat = value;
			if (selection != null) {
				selection.setSeat(value);
			}
		} else if (payload instanceof CourseControl) {
			course = value;
			if (selection != null) {
				selection.setCourse(value);
			}
		} else {
			quantity = value;
		}
		refreshOrderView(true);
	}

	/**
	 * The preparations of the control's group on its selection become the chosen one, the
	 * selected toggles (chosen is the control, on its apply button) or none (chosen is null).
	 */
	private void applyPreparations(PreparationControl control, Object chosen) {
		com.valvaza.Selection selection = control.getSelection();
		Vector<Preparation> preparations = new Vector<Preparation>();
		if (chosen instanceof Preparation) {
			preparations.addElement((Preparation) chosen);
		} else if (chosen == control) {
			selectedPreparations(control, preparations);
		}
		for (Enumeration e = control.getPreparationGroup().getPreparations(); e.hasMoreElements();) {
			selection.remove((com.valvaza.Preparation) e.nextElement());
		}
		for (Preparation preparation : preparations) {
			selection.add(preparation, preparation.getCharge(null, null, (Menu) store.getMenu(selection.getMenuId())).longValue());
		}
		refreshOrderView(true);
		if (selection instanceof com.valvaza.MainSelection) {
			MainSelectionControl.showMainSelection((com.valvaza.MainSelection) selection);
		} else {
			showMenu();
		}
	}

	/**
	 * The selection whose ingredients and extras the control on screen shows.
	 */
	private com.valvaza.Selection modifiedSelection() {
		return currentControl instanceof ModifyControl ? ((ModifyControl) currentControl).getSelection()
			: currentControl instanceof IngredientControl ? ((IngredientControl) currentControl).getSelection()
			: selectionOnScreen();
	}

	/**
	 * An ingredient of the selection opens its change control; an extra is added to the selection
	 * at its price.
	 */
	private void modifyIngredient(com.valvaza.Selection selection, Object payload) {
		if (payload instanceof Ingredient) {
			ChangeIngredientControl.showChangeIngredient(selection, (Ingredient) payload);
		} else {
			AdditionalIngredient extra = (AdditionalIngredient) payload;
			selection.add(extra.getRecipe(), extra.getPrice());
			refreshOrderView(true);
			showSelection(selection);
		}
	}

	/**
	 * The key of the change control: the ingredient left out (CHANGE_NONE), on the side, as the
	 * recipe has it (NO_CHANGE), or an extra taken off (REMOVE).
	 */
	private void changeIngredient(com.valvaza.Selection selection, Ingredient ingredient, String key) {
		if ("CHANGE_NONE".equals(key)) {
			selection.reset(ingredient);
			selection.remove(ingredient);
		} else if ("CHANGE_ON_THE_SIDE".equals(key)) {
			selection.add(ingredient, true);
		} else if ("REMOVE".equals(key)) {
			selection.remove(ingredient);
		} else {
			selection.reset(ingredient);
		}
		refreshOrderView(true);
		showSelection(selection);
	}

	private static void selectedPreparations(java.awt.Container c, Vector<Preparation> preparations) {
		for (Component child : c.getComponents()) {
			if (child instanceof ToggleButton && ((ToggleButton) child).isSelected() && ((ToggleButton) child).getSource() instanceof Preparation) {
				preparations.addElement((Preparation) ((ToggleButton) child).getSource());
			} else if (child instanceof java.awt.Container) {
				selectedPreparations((java.awt.Container) child, preparations);
			}
		}
	}

	/**
	 * The sides picked on the side items control become the selection's sides, at their
	 * quantities; those taken off there are removed.
	 */
	private void applySides(SideItemControl control) {
		com.valvaza.MainSelection selection = control.getSelection();
		CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder();
		if (order == null) {
			return;
		}
		for (Object item : control.getUnselectedItems()) {
			selection.remove(selection.getSide((SideItem) item).getSelection());
		}
		Hashtable quantities = control.getSelectedItemQuantities();
		for (Object item : quantities.keySet()) {
			com.valvaza.MainSelection.Side side = selection.getSide((SideItem) item);
			if (side == null) {
				selection.add(order.newSideSelection(selection, (SideItem) item, control.getMenu(), user));
				side = selection.getSide((SideItem) item);
			}
			side.getSelection().setQuantity((Integer) quantities.get(item));
		}
		refreshOrderView(true);
		showSelection(selection);
	}

	/**
	 * The items picked on the combo group control become the combo's choices of that group, at
	 * their quantities and the group's addition prices; those taken off there are removed.
	 */
	private void applyComboGroup(ComboGroupControl control) {
		ComboSelection combo = control.getSelection();
		ComboGroup group = (ComboGroup) control.getComboGroup();
		CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder();
		if (order == null) {
			return;
		}
		for (Object item : control.getUnselectedItems()) {
			combo.remove(combo.getMainSelection((Menu) store.getMenu((MainItem) item), group, (MainItem) item));
		}
		Hashtable quantities = control.getSelectedItemQuantities();
		for (Object o : quantities.keySet()) {
			MainItem item = (MainItem) o;
			Menu menu = (Menu) store.getMenu(item);
			com.valvaza.MainSelection choice = combo.getMainSelection(menu, group, item);
			if (choice == null) {
				choice = order.newSelection(item, store, menu, user, combo.getSeat(), combo.getCourse(), 1);
				choice.setRefId(group.getId());
				choice.setPrice(group.getAdditionPrice(item));
				combo.add(choice);
			}
			choice.setQuantity((Integer) quantities.get(item));
		}
		refreshOrderView(true);
		showSelection(combo);
	}

	/**
	 * A hold button of a selection's control: the minutes of its timed hold (at 0 the selection
	 * is fired), or its indefinite hold; that one taken off leaves the store's default timed hold
	 * (none where timed holds are disabled).
	 */
	private void hold(com.valvaza.Selection selection, Object button) {
		if (button instanceof QuantityToggleButton) {
			selection.setHold(((QuantityToggleButton) button).getQuantity() * 60000);
		} else if (((ToggleButton) button).isSelected()) {
			selection.setIndefiniteHold();
		} else if (Boolean.parseBoolean(store.getParam("ANNOUNCER_DISABLE_TIMED_HOLD"))) {
			selection.setHold((Date) null);
		} else {
			String holdDefault = store.getParam("ANNOUNCER_HOLD_DEFAULT");
			selection.setHold(holdDefault == null || holdDefault.isEmpty() ? 60000 : Integer.parseInt(holdDefault));
		}
		refreshOrderView(true);
		showSelection(selection);
	}

	/**
	 * The comment of a line, typed on the keyboard over the one it had.
	 */
	private void comment(com.valvaza.Selection selection) {
		EditControl edit = new EditControl(this, true);
		edit.setText(selection.getDescription() == null ? "" : selection.getDescription());
		edit.setTitle(getResourceBundle().getString("COMMENTS"));
		edit.setLocationRelativeTo(null);
		edit.setVisible(true);
		edit.dispose();
		selection.setDescription(edit.getText().trim().length() == 0 ? null : edit.getText().trim());
		refreshOrderView(true);
	}

	/**
	 * The comp (none: null) of the comp control's selection, or of each line of its order.
	 */
	private void comp(CompControl control, Comp comp) {
		for (com.valvaza.MainSelection selection : lines(control.getSource())) {
			if (comp == null) {
				selection.removeComplimentary();
			} else {
				selection.setComplimentary(comp, forcedBy != null ? forcedBy : user);
			}
		}
		backToSource(control.getSource());
	}

	/**
	 * The tax exemption (none: null, which lifts them all) of the tax control's selection, or of
	 * each line of its order.
	 */
	private void tax(TaxControl control, com.valvaza.CustomerOrderTax tax) {
		for (com.valvaza.MainSelection selection : lines(control.getSource())) {
			if (tax == null) {
				selection.removeAllExemptions();
			} else {
				selection.add(tax);
			}
		}
		backToSource(control.getSource());
	}

	/**
	 * The selection, or the lines of the order, that a comp or tax control was opened for.
	 */
	private static Vector<com.valvaza.MainSelection> lines(Object source) {
		Vector<com.valvaza.MainSelection> lines = new Vector<com.valvaza.MainSelection>();
		if (source instanceof com.valvaza.MainSelection) {
			lines.add((com.valvaza.MainSelection) source);
		} else if (source instanceof CustomerOrder) {
			((CustomerOrder) source).getActiveSelections().forEach(lines::add);
		}
		return lines;
	}

	private void backToSource(Object source) {
		if (source instanceof com.valvaza.MainSelection) {
			refreshOrderView(true);
			showSelection((com.valvaza.MainSelection) source);
		} else if (source instanceof CustomerOrder) {
			refreshOrderView();
			showMenu();
		}
	}

	/**
	 * The control of a line of the order: a side's, a combo choice's; the delivery charge,
	 * overage, rounding and percentage lines have their own.
	 */
	private static void showSelection(com.valvaza.Selection selection) {
		if (selection instanceof SideSelection) {
			SideSelectionControl.showSideSelection((SideSelection) selection);
		} else if (selection.getParent() instanceof ComboSelection) {
			ComboSelectionMainSelectionControl.showComboSelectionMainSelection((ComboSelection) selection.getParent(), (MainSelection) selection);
		} else if (selection instanceof DeliveryChargeSelection) {
			DeliveryChargeSelectionControl.showDeliveryChargeSelection((DeliveryChargeSelection) selection);
		} else if (selection instanceof OverageSelection) {
			OverageSelectionControl.showOverageSelection((OverageSelection) selection);
		} else if (selection instanceof RoundingSelection) {
			RoundingSelectionControl.showRoundingSelection((RoundingSelection) selection);
		} else if (selection instanceof PercentageSelection) {
			PercentageSelectionControl.showPercentageSelection((PercentageSelection) selection);
		} else {
			MainSelectionControl.showMainSelection((com.valvaza.MainSelection) selection);
		}
	}

	/**
	 * The line whose control is on screen, or null.
	 */
	private com.valvaza.Selection selectionOnScreen() {
		return currentControl instanceof MainSelectionControl ? ((MainSelectionControl) currentControl).getSelection()
			: currentControl instanceof SideSelectionControl ? ((SideSelectionControl) currentControl).getSelection()
			: currentControl instanceof ComboSelectionMainSelectionControl ? ((ComboSelectionMainSelectionControl) currentControl).getSelection()
			: currentControl instanceof DeliveryChargeSelectionControl ? ((DeliveryChargeSelectionControl) currentControl).getSelection()
			: currentControl instanceof OverageSelectionControl ? ((OverageSelectionControl) currentControl).getSelection()
			: currentControl instanceof RoundingSelectionControl ? ((RoundingSelectionControl) currentControl).getSelection()
			: currentControl instanceof PercentageSelectionControl ? ((PercentageSelectionControl) currentControl).getSelection()
			: null;
	}

	/**
	 * Adds the chosen discount, at the amount chosen, to the current order.
	 */
	private void discount(DiscountControl.DiscountChoice choice) {
		CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder();
		if (order != null) {
			CustomerOrderDiscount discount = Manager.getOrderManager().newDiscount(order);
			discount.copy(choice.getDiscount(), user, forcedBy != null ? forcedBy : user);
			discount.setAmount(choice.getAmount());
			addDiscount(order, discount);
			refreshOrderView();
			showMenu();
		}
	}

	/**
	 * The store's rewards discount (its name holds the REPEAT_REWARDS text, which the server takes
	 * for a redemption) put on the order as the discount button puts one: the only one at its
	 * amount, several (or one without an amount) offered to choose from.
	 */
	private void repeatRewards(CustomerOrder order) {
		Vector<com.valvaza.Discount> rewards = new Vector<com.valvaza.Discount>();
		for (com.valvaza.Discount d : store.getDiscountsVector()) {
			if (!d.isDisabled() && d.contains(order.getType()) && d.getName().contains(getResourceBundle().getString("REPEAT_REWARDS"))) {
				rewards.addElement(d);
			}
		}
		if (rewards.isEmpty() || order.getMaxDiscountAllowed(store, true) == 0) {
			OptionPane.showMessageDialog(this, getResourceBundle().getString("ORDER_NOT_DISCOUNTABLE"), getFont(Configuration.getFontSize()), getFont(Configuration.getSystemButtonFontSize()), getResourceBundle().getString("REPEAT_REWARDS"), 0, 40, 3);
			return;
		}
		DiscountControl control = new DiscountControl(store, rewards, order.getType(), getFont(Configuration.getFontSize()), this, 1, getRightPaneWidth(), getUsableSize().getHeight());
		if (rewards.size() == 1 && rewards.firstElement().getAmount() > 0) {
			discount(control.new DiscountChoice((Discount) rewards.firstElement()));
		} else {
			changeMainPanel(control);
		}
	}

	/**
	 * Merges the order picked in the merge list into the current one, both as stored; the current
	 * order's edits are then laid on the merged order.
	 */
	private void mergeOrder(CustomerOrder source) {
		OrderManager orderManager = Manager.getOrderManager();
		try {
			orderManager.mergeOrders(user, getTerminal(), forcedBy, orderManager.getOrder().getRemoteId(), source.getRemoteId());
			orderBackupManager = orderManager.mergeOrderChange(orderBackupManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
		refreshOrderView();
		showMenu();
	}

	/**
	 * Ends a split: the kitchen's record of the moved items follows them, their approvals are
	 * pointed at their new orders, and the current order and the split orders that have items are
	 * written (and their checks printed with print); the empty ones are dropped.
	 */
	private void endSplit(SplitOrderControl control, boolean print) {
		OrderManager orderManager = Manager.getOrderManager();
		Vector<CustomerOrder> orders = new Vector<CustomerOrder>();
		orders.addElement(control.getOrder());
		for (Enumeration e = control.getOrders(); e.hasMoreElements();) {
			CustomerOrder o = (CustomerOrder) e.nextElement();
			if (o.isEmpty()) {
				o.release();
			} else {
				orders.addElement(o);
			}
		}
		orderManager.getOrderLock().lock();
		try {
			orderManager.addAnnouncerStatus(control.getAnnouncerStatus(), true);
			control.updateAuthRequests();
			for (CustomerOrder o : orders) {
				OrderBackupManager backup = o == control.getOrder() ? orderBackupManager : new OrderBackupManager(store, orderManager);
				CustomerOrder written = CustomerOrder.writeOrder(store, getTerminal(), user, o, backup, false, true);
				if (print && written != null) {
					CustomerOrder.print(store, getTerminal(), user, written.getRemoteId(), false, true, true, orderDetailView);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			orderManager.getOrderLock().unlock();
		}
		initHomeOrAreaLayout((Area) control.getOrder().getArea());
	}

	/**
	 * A press on the table layout. On a table its open order is opened (picked from a list, which
	 * also offers a new one, when there are several), on a free table a new dine-in order starts
	 * there, on a free place one starts floating there while NEW_FLOATING_ORDER is down. While
	 * MOVE is down the first press picks the order and the next its new table or place.
	 */
	private void areaLayoutPressed(Object source) {
		AreaLayoutControl control = (AreaLayoutControl) currentControl;
		AreaLocation location = source instanceof AreaLocation ? (AreaLocation) source : null;
		Point point = source instanceof Point ? control.getScaledPoint((Point) source) : null;
		if (control.isMoveOrderPressed() && control.getMoveOrder() != null) {
			if (!(source instanceof CustomerOrder)) {
				moveOrder(control.getMoveOrder(), control.getArea(), location, point);
			}
			control.setMoveOrder(null);
			control.repaintAreaLayout();
			return;
		}
		CustomerOrder order = source instanceof CustomerOrder ? (CustomerOrder) source : null;
		boolean[] newPressed = { location == null };
		if (location != null) {
			Vector<CustomerOrder> orders = Manager.getOrderManager().getOpenOrdersByPermission(user, control.getArea(), location);
			if (orders.size() == 1) {
				order = orders.firstElement();
			} else if (orders.size() > 1) {
				Button newButton = new Button(this, "ORDER_MENU_NEW_ORDER");
				newButton.addActionListener(e -> newPressed[0] = true);
				order = Store.pickOrder(orders, false, newButton);
			}
		}
		if (control.isMoveOrderPressed()) {
			control.setMoveOrder(order);
		} else if (order != null) {
			openOrder(order);
		} else if ((location != null && (newPressed[0] || Manager.getOrderManager().getOpenOrders(location).isEmpty())) || (point != null && control.isNewFloatingOrderPressed())) {
			newOrder(control.getArea(), location, point);
		}
	}

	/**
	 * Puts the order on the table, or floating at the point, in the area, and writes it.
	 */
	private void moveOrder(CustomerOrder order, Area area, AreaLocation location, Point point) {
		writeChanged(order, clone -> {
			clone.setArea(area);
			clone.setAreaLocation(location);
			clone.setFloatingLocationX(point == null ? null : Integer.valueOf(point.x));
			clone.setFloatingLocationY(point == null ? null : Integer.valueOf(point.y));
		});
	}

	/**
	 * Writes a copy of the order with the change made on it, under the order's write lock; the
	 * copy, or null when the write failed.
	 */
	private CustomerOrder writeChanged(CustomerOrder order, java.util.function.Consumer<CustomerOrder> change) {
		OrderManager orderManager = Manager.getOrderManager();
		ReentrantReadWriteLock.WriteLock writeLock = orderManager.getOrderSafe().writeLock(order.getRemoteId());
		writeLock.lock();
		try {
			OrderBackupManager backup = new OrderBackupManager(store, orderManager);
			backup.setOrder(order);
			CustomerOrder clone = orderManager.cloneOrder(order);
			change.accept(clone);
			orderManager.writeOrder(clone, backup, user, true);
			backup.release();
			return clone;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * The balance of the order picked in the orders list is paid in cash, outside the order (as a
	 * payment terminal's payment is), and the list is shown again.
	 */
	private void payCash(CustomerOrder order) {
		Payment p = Manager.getOrderManager().newPayment(order);
		p.setType(Payment.PAYMENT_CASH);
		p.setSubTotal(order.getBalanceDue());
		p.setCreatedBy(user);
		p.setTerminal(getTerminal());
		setCashDrawer(p);
		Payment.postProcessPayment(store, getTerminal(), user, p, null, false, 0, 1);
		showHome();
	}

	/**
	 * The driver picked in the orders list goes on the order (none: the order's driver is taken
	 * off), which is written, and the list is shown again.
	 */
	private void assignDriver(CustomerOrder order, User driver) {
		CustomerOrder written = writeChanged(order, clone -> {
			clone.setDriver(driver);
			clone.setDriverAssignedDate(driver == null ? null : new Date());
		});
		if (written != null) {
			fireActivity(new ActivityEvent(driver == null ? ActivityEvent.DEASSIGN_DRIVER : ActivityEvent.ASSIGN_DRIVER, written, driver));
		}
		showHome();
	}

	/**
	 * The open order goes to the server picked from the wait staff; it is written when done.
	 */
	private void transferOrder() {
		CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder();
		if (order == null || !isGranted(user, order.getServer() == user ? Permissions.TRANSFER_OWN_ORDER : Permissions.TRANSFER_ORDER)) {
			return;
		}
		ListDialog dialog = new ListDialog(new java.util.TreeSet(store.getWaitStaff()), getResourceBundle().getString("ORDER_MENU_TRANSFER"), this, true, getFont(Configuration.getFontSize()));
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		dialog.dispose();
		User server = (User) dialog.getSelected();
		if (server != null) {
			order.setServer(server);
			fireActivity(new ActivityEvent(ActivityEvent.TRANSFER_ORDER, order, server));
			refreshOrderView();
		}
		showMenu();
	}

	/**
	 * An item pressed in an admin mode: its price is asked (and set by SET_PRICE), its available
	 * count asked (none: no limit), its shrinkage (quantity, reason, note) asked or its bar code
	 * read, and the server keeps it.
	 */
	private void adminItem(com.valvaza.MainItem item) {
		Font font = getFont(Configuration.getFontSize());
		try {
			MenuClient menuClient = new MenuClient(Long.toString(store.getId()), store.getPassword());
			if (mode == MODE_PRICING) {
				pricedItem = item;
				changeMainPanel(new ItemPriceControl(null, font, this, getRightPaneWidth()));
			} else if (mode == MODE_AVAILABILITY) {
				Long available = Input.getNumber(item.getName());
				menuClient.setAvailability(MenuClient.getServerUrl(store), store, item, available == null ? -1 : available.intValue() * 100);
			} else if (mode == MODE_SHRINK) {
				ShrinkageDialog dialog = new ShrinkageDialog(this, true, store, font, this, getUsableSize().getWidth(), getUsableSize().getHeight());
				dialog.setTitle(item.getName());
				dialog.setLocationRelativeTo(null);
				dialog.setVisible(true);
				dialog.dispose();
				if (!dialog.isCancelled() && item.getRecipe() != null) {
					new StoreClient(Long.toString(store.getId()), store.getPassword()).decrementInventory(StoreClient.getServerUrl(store), store, user, dialog.getReason().getId(), dialog.getNote(), (Recipe) item.getRecipe(), dialog.getQuantity());
				}
			} else if (item.getRecipe() != null) {
				BarCodeDialog dialog = new BarCodeDialog(this, true, font, barCodeReader);
				dialog.setTitle(item.getName());
				dialog.setLocationRelativeTo(null);
				dialog.setVisible(true);
				if (dialog.getBarCode() != null) {
					menuClient.setBarCode(MenuClient.getServerUrl(store), store, (Recipe) item.getRecipe(), dialog.getBarCode());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			OptionPane.showMessageDialog(this, getResourceBundle().getString("SERVER_COMM_ERROR"), font, getFont(Configuration.getSystemButtonFontSize()), item.getName(), 0, 40, 3);
		}
	}

	/**
	 * Sends the order's changes to the kitchen, writes it and leaves it.
	 */
	private void doneOrder() {
		CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder();
		if (order != null && orderBackupManager.isUpdated(order, true, true, true, true, true)) {
			Manager.getOrderManager().getOrderLock().lock();
			try {
				if (order.isSendable(store, true)) {
					runPrinterManager();
				}
				CustomerOrder.writeOrder(store, getTerminal(), user, order, orderBackupManager, false, true);
			} finally {
				Manager.getOrderManager().getOrderLock().unlock();
			}
		}
		initHomeOrAreaLayout((Area) (order == null ? null : order.getArea()));
	}

	/**
	 * The order's items are taken off and the emptied order is written as done writes it.
	 */
	private void voidOrder(CustomerOrder order) {
		if (isGranted(user, Permissions.CANCEL_ORDER)) {
			Vector<com.valvaza.MainSelection> selections = new Vector<com.valvaza.MainSelection>();
			order.getSelections().forEach(selections::add);
			for (com.valvaza.MainSelection selection : selections) {
				removeSelection(order, selection, "");
			}
			fireActivity(new ActivityEvent(ActivityEvent.CANCEL_ORDER, order));
			doneOrder();
		}
	}

	/**
	 * The third flag is false at every call and changes nothing here.
	 */
	public void paymentDetails(boolean tipAdjustOnly, boolean hasPrevious, boolean unused) {
		PaymentDetailsControl.showPaymentDetails(tipAdjustOnly, hasPrevious, orderDetailView);
	}

	/**
	 * The payment screen for the next share of a split payment.
	 */
	public void newPayment(int splitTotal, int remaining) {
		CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder();
		if (order != null) {
			PaymentControl paymentControl = new PaymentControl(store, user, getTerminal(), order, orderDetailView, cardReader, getFont(Configuration.getFontSize()), this, getUsableSize().getWidth());
			paymentControl.setSplit(remaining);
			paymentControl.setSplitTotal(splitTotal);
			changeWindowPanel(paymentControl);
		}
	}

	/**
	 * The payment screen for the current order, written first so that its payments have an order
	 * to go with; an order that holds payments shows them (payment details) instead.
	 */
	private void pay() {
		CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder();
		if (order != null && isGranted(user, Permissions.PAY)) {
			tipAdjustOrders = null;
			writeUpdatedOrder();
			if (order.getPaymentCount() > 0) {
				paymentDetails(false, false, false);
			} else {
				newPayment(1, 1);
			}
		}
	}

	/**
	 * Writes the current order where it changed (or is new), as a payment is written to the
	 * order's stored copy.
	 */
	private void writeUpdatedOrder() {
		CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder();
		if (orderBackupManager.isUpdated(order, true, true, true, true, true) || !Manager.getOrderManager().contains(order.getRemoteId())) {
			orderBackupManager.setOrder(Manager.getOrderManager().setOrder(CustomerOrder.writeOrder(store, getTerminal(), user, order, orderBackupManager, false, true)));
		}
	}

	/**
	 * Takes the payment entered on the payment screen. A card payment goes to its payment host
	 * first and stays on the screen when the host declines it; then the payment is written with
	 * the order (Payment.postProcessPayment).
	 */
	private void processPayment(PaymentControl control, boolean force) {
		if (!control.verifyPaymentInput(force)) {
			return;
		}
		// the rounding of a cash payment changed the order on the payment screen
		writeUpdatedOrder();
		CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder();
		Payment p = Manager.getOrderManager().newPayment(order);
		int type = control.getPaymentType();
		p.setType(type);
		p.setName(control.getName());
		p.setNumber(control.getNumber());
		p.setExpDate(control.getExpDate());
		p.setCardSecurityCode(control.getCardSecurityCode());
		p.setCardSecurityCodeConf(control.getCardSecurityCodeConf());
		p.setTrack1(control.getTrack1() == null ? null : control.getTrack1().getBytes());
		p.setTrack2(control.getTrack2() == null ? null : control.getTrack2().getBytes());
		p.setTrack3(control.getTrack3() == null ? null : control.getTrack3().getBytes());
		p.setCardEntryMode(control.getTrack1() == null && control.getTrack2() == null ? Payment.PAYMENT_CARD_ENTRY_MODE_MANUAL : Payment.PAYMENT_CARD_ENTRY_MODE_SWIPE);
		p.setSubTotal(amount(control.getAmount()));
		p.setGratuity(amount(control.getGratuity()));
		p.setTip(amount(control.getTip()));
		long tendered = amount(control.getTendered());
		p.setChange(tendered > p.getTotal() ? tendered - p.getTotal() : 0);
		p.setCreatedBy(user);
		p.setTerminal(getTerminal());
		setCashDrawer(p);
		String url = PaymentClient.getPaymentTypeUrl(store, type == 10 ? 2 : type);
		// A type that a payment terminal takes goes there, in the dialog of its job.
		boolean onPaymentTerminal = getTerminal().isSupportedByPaymentTerminal(store, type);
		if (onPaymentTerminal || url != null && url.length() > 0 && order.getType() != -9) {
			// a bill is charged to the customer's account at the bill host
			PaymentClient client = type == 7 ? new CustomerClient() : new PaymentClient();
			Hashtable config = type == 7 ? accountConfig(control.getCustomerId()) : new Hashtable();
			if (type == 7) {
				config.put("ORDER_ID", Long.toString(order.getId()));
			}
			try {
				if (onPaymentTerminal) {
					com.valvaza.touchscreen.terminal.Client.process(store, getTerminal(), p, force);
				} else if (type == 10) {
					client.authorize(url, new Hashtable(), store, p);
				} else {
					client.sale(url, config, store, p);
				}
			} catch (Exception e) {
				e.printStackTrace();
				p.setResponseMsg(getResourceBundle().getString("PAYMENT_ERROR"));
			}
			if (!p.isApproved()) {
				OptionPane.showMessageDialog(this, p.getResponseMsg(), getFont(Configuration.getFontSize()), getFont(Configuration.getSystemButtonFontSize()), getResourceBundle().getString("PAYMENT"), 0, 40, 3);
				p.release();
				return;
			}
		}
		control.release();
		Payment.postProcessPayment(store, getTerminal(), user, p, orderBackupManager, true, control.getSplitTotal(), control.getSplit());
	}

	/**
	 * The payment details' buttons: a payment's void or print; new payment; the tips and
	 * gratuities changed on screen are taken (through the payment host for a card) before update,
	 * done, close and logout.
	 */
	private void paymentDetailsAction(String key, Object payload) {
		CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder();
		if (payload instanceof Payment) {
			Payment p = (Payment) payload;
			if ("VOID".equals(key)) {
				voidPayment(p);
			} else {
				p.print(store, getTerminal(), user, true, true, false, true);
			}
			return;
		}
		if ("NEW".equals(key)) {
			newPayment(1, 1);
			return;
		} else if ("ORDER_DETAILS".equals(key)) {
			showOrder();
			return;
		} else if ("PREVIOUS".equals(key) || "NEXT".equals(key)) {
			showTipAdjustOrder(tipAdjustIndex + ("NEXT".equals(key) ? 1 : -1));
			return;
		} else if ("CANCEL".equals(key)) {
			tipAdjustOrders = null;
			Manager.getOrderManager().setOrder(null);
			TipAdjustControl.showTipAdjust();
			return;
		}
		PaymentDetailsControl details = (PaymentDetailsControl) payload;
		Vector<Payment> adjusted = new Vector<Payment>();
		for (com.valvaza.Payment payment : order.getPayments()) {
			Payment p = (Payment) payment;
			long subTotal = details.getSubTotal(p), gratuity = details.getGratuity(p), tip = details.getTip(p);
			if (!p.isVoid() && (p.getSubTotal() != subTotal || p.getGratuity() != gratuity || p.getTip() != tip)) {
				if (!isGranted(user, Permissions.TIP_ADJUST) || !order.handleAdjust(store, getTerminal(), user, p, subTotal, gratuity, tip)) {
					paymentDetails(false, false, false);
					return;
				}
				adjusted.addElement(p);
			}
		}
		if (!adjusted.isEmpty()) {
			order = Manager.getOrderManager().setOrder(Payment.writePayment(adjusted));
			orderBackupManager.setOrder(order);
		}
		if ("ORDER_MENU_CLOSE".equals(key)) {
			Area area = (Area) order.getArea();
			if (CustomerOrder.processCloseOrder(store, getTerminal(), user, orderBackupManager)) {
				initHomeOrAreaLayout(area);
			}
		} else if ("ORDER_MENU_DONE".equals(key)) {
			doneOrder();
		} else if ("MAIN_MENU_LOGOUT".equals(key)) {
			logout();
		} else if (tipAdjustOrders != null) {
			showTipAdjustOrder(tipAdjustIndex);
		} else {
			paymentDetails(false, false, false);
		}
	}

	/**
	 * The payment details of the n-th order found on the tip adjust screen, for its tips only;
	 * past the last one, back to that screen.
	 */
	private void showTipAdjustOrder(int n) {
		CustomerOrder order = n < tipAdjustOrders.size() ? (CustomerOrder) Manager.getOrderManager().getOrder(tipAdjustOrders.elementAt(n)) : null;
		Manager.getOrderManager().setOrder(order);
		if (order == null) {
			tipAdjustOrders = null;
			TipAdjustControl.showTipAdjust();
		} else {
			tipAdjustIndex = n;
			orderBackupManager.setOrder(order);
			paymentDetails(true, n > 0, false);
		}
	}

	/**
	 * Voids the payment: a card payment is cancelled at its payment host first.
	 */
	private void voidPayment(Payment p) {
		if (p.isVoid() || !isGranted(user, Permissions.VOID)) {
			return;
		}
		String url = PaymentClient.getPaymentTypeUrl(store, p.getType() == 10 ? 2 : p.getType());
		if (p.getPaymentTerminal() != null || url != null && url.length() > 0 && p.getReferenceNumber() != null) {
			boolean cancelled = false;
			try {
				// one taken on a payment terminal is voided there (CancelDialog)
				cancelled = p.getPaymentTerminal() != null ? com.valvaza.touchscreen.terminal.Client.cancel(store, p) : new PaymentClient().cancel(url, store, p) && p.isApproved();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!cancelled) {
				OptionPane.showMessageDialog(this, getResourceBundle().getString("PAYMENT_ERROR") + (p.getResponseMsg() == null ? "" : "\n" + p.getResponseMsg()), getFont(Configuration.getFontSize()), getFont(Configuration.getSystemButtonFontSize()), getResourceBundle().getString("PAYMENT"), 0, 40, 3);
				return;
			}
		}
		p.setVoidBy(user);
		orderBackupManager.setOrder(Manager.getOrderManager().setOrder(Payment.writePayment(p)));
		paymentDetails(false, false, false);
	}

	/**
	 * The pending requests sent to the user (AUTH_REQUEST on the admin screen): the one picked is
	 * approved (Yes) or declined (No) by him, and the server and the other terminals are told.
	 */
	private void decideAuthRequest() {
		ResourceBundle resource = getResourceBundle();
		java.util.TreeSet<AuthRequest> pending = new java.util.TreeSet<AuthRequest>();
		for (Enumeration e = store.getAuthRequests(); e.hasMoreElements();) {
			AuthRequest a = (AuthRequest) e.nextElement();
			if (a.getStatus() == com.valvaza.AuthRequest.STATUS_PENDING && a.isRecipient(user) && a.isDisplayable(store)) {
				pending.add(a);
			}
		}
		ListDialog list = new ListDialog(pending, resource.getString("AUTH_REQUEST"), this, true, getFont(Configuration.getFontSize()));
		list.setLocationRelativeTo(null);
		list.setVisible(true);
		list.dispose();
		AuthRequest a = (AuthRequest) list.getSelected();
		int answer = a == null ? -1 : OptionPane.showConfirmDialog(this, a.getCreator().getName() + ": " + a.getDescription(store, getResourceBundleLocale()), getFont(Configuration.getFontSize()), getFont(Configuration.getSystemButtonFontSize()), resource.getString("AUTH_REQUEST"), 1, 3, 40, 3);
		if (answer == 0 || answer == 1) {
			a.setStatus(answer == 0 ? com.valvaza.AuthRequest.STATUS_APPROVED : com.valvaza.AuthRequest.STATUS_DECLINED);
			a.setDecisionMaker(user);
			a.setDecidedOn(new Date());
			Manager.getStoreManager().fireEvent(a);
		}
	}

	/**
	 * Enrols an employee's card (MAIN_MENU_SETUP on the admin screen): the employee picked and his
	 * card swiped, its track 1 is stored as his on the server (Store.writeUserTrack1), where the
	 * terminals take it from; a card of another employee is refused.
	 */
	private void enrolCard() {
		ResourceBundle resource = getResourceBundle();
		Font font = getFont(Configuration.getFontSize());
		ListDialog list = new ListDialog(new java.util.TreeSet(java.util.Collections.list(store.getUsers())), resource.getString("USER"), this, true, font);
		list.setLocationRelativeTo(null);
		list.setVisible(true);
		list.dispose();
		User u = (User) list.getSelected();
		if (u == null) {
			return;
		}
		SwipeCardDialog swipe = new SwipeCardDialog(this, true, cardReader, font);
		swipe.setTitle(resource.getString("SWIPE_CARD"));
		swipe.setLocationRelativeTo(null);
		swipe.setVisible(true);
		swipe.dispose();
		com.d2asystems.device.MagneticReader reader = (com.d2asystems.device.MagneticReader) swipe.getEventReader();
		if (reader == null || !reader.isTrack1Available()) {
			return;
		}
		try {
			User owner = new StoreClient(Long.toString(store.getId()), store.getPassword()).writeUserTrack1(StoreClient.getServerUrl(store), store, u, reader.getTrack1().getBytes(), false);
			if (owner != u) {
				OptionPane.showMessageDialog(this, resource.getString("CUSTOMER_CARD_ALREADY_ASSOCIATED", new String[] { owner.getName() }), font, getFont(Configuration.getSystemButtonFontSize()), resource.getString("MAIN_MENU_SETUP"), 2, 40, 3);
			}
		} catch (Exception e) {
			e.printStackTrace();
			OptionPane.showMessageDialog(this, resource.getString("SERVER_COMM_ERROR"), font, getFont(Configuration.getSystemButtonFontSize()), resource.getString("MAIN_MENU_SETUP"), 0, 40, 3);
		}
	}

	/**
	 * Opens a cash drawer of this terminal with no sale, the user's own when cash is handled by
	 * drawers, and records it (NoSaleManager, Store.writeNoSale).
	 */
	private void noSale() {
		if (!isGranted(user, Permissions.NO_SALE)) {
			return;
		}
		ResourceBundle resource = getResourceBundle();
		CashDrawer drawer = Boolean.parseBoolean(store.getParam("MODULE_CASH_IN_OUT")) ? getTerminal().pickCashDrawerForStorage(store, user, resource.getString("CASH_DRAWER_NOT_CASHED_IN"), resource.getString("NO_SALE")) : getTerminal().pickCashDrawer();
		if (drawer != null) {
			drawer.openDrawer(getTerminal());
			Manager.getNoSaleManager().addNoSale(user.getId(), getForcedBy() == null ? -1 : getForcedBy().getId(), new Date(), getTerminal().getId(), drawer.getId());
			fireActivity(new ActivityEvent(ActivityEvent.NO_SALE, user, drawer));
		}
	}

	/**
	 * Activates a gift card, adds to its balance or reads its balance at the gift card host. A
	 * card activated or topped up is sold on the current order for that amount.
	 */
	private void giftCard(String key) {
		boolean balance = "GIFT_CARD_GET_BALANCE".equals(key);
		CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder();
		ResourceBundle resource = getResourceBundle();
		if (!balance && order == null) {
			return;
		}
		GiftCardDialog dialog = new GiftCardDialog(this, true, cardReader, getFont(Configuration.getFontSize()), !balance);
		dialog.setTitle(resource.getString(key));
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		dialog.dispose();
		if (dialog.isCancelled()) {
			return;
		}
		Payment p = new Payment(order);
		p.setType(Payment.PAYMENT_GIFT);
		p.setNumber(dialog.getNumber());
		p.setTrack1(dialog.getTrackOneData() == null ? null : dialog.getTrackOneData().getBytes());
		p.setTrack2(dialog.getTrackTwoData() == null ? null : dialog.getTrackTwoData().getBytes());
		p.setSubTotal(balance ? 0 : dialog.getAmount());
		p.setTerminal(getTerminal());
		p.setCreatedBy(user);
		GiftClient client = new GiftClient();
		String url = PaymentClient.getPaymentTypeUrl(store, Payment.PAYMENT_GIFT);
		try {
			if (getTerminal().isSupportedByPaymentTerminal(store, Payment.PAYMENT_GIFT)) {
				// at the payment terminal that takes gift cards, in the dialog of the job; the
				// terminal's reference for it is made from its remote id
				p.setRemoteId(StoreManager.generateRemoteId(getTerminal()));
				com.valvaza.touchscreen.terminal.Client.gift(key, store, getTerminal(), p);
			} else if (balance) {
				client.getBalance(url, new Hashtable(), store, p);
			} else if ("GIFT_CARD_ACTIVATE".equals(key)) {
				client.activate(url, new Hashtable(), store, p);
			} else {
				client.addBalance(url, new Hashtable(), store, p);
			}
		} catch (Exception e) {
			e.printStackTrace();
			p.setResponseMsg(resource.getString("PAYMENT_ERROR"));
		}
		OptionPane.showMessageDialog(this, p.getResponseMsg(), getFont(Configuration.getFontSize()), getFont(Configuration.getSystemButtonFontSize()), resource.getString("MAIN_MENU_GIFT"), p.isApproved() ? 1 : 0, 40, 3);
		if (!balance && p.isApproved()) {
			GiftCardSelection selection = new GiftCardSelection(order);
			for (com.valvaza.CustomerOrderTax tax : order.getTaxes()) {
				selection.addDefault(tax);
			}
			selection.setRemoteId(StoreManager.generateRemoteId(getTerminal()));
			selection.setLocalCreated();
			selection.setName(resource.getString("MAIN_MENU_GIFT") + " " + com.d2asystems.host.CreditCard.mask(dialog.getNumber()));
			selection.setDescription(p.getReferenceNumber());
			selection.setPrice(dialog.getAmount());
			selection.setQuantity(1);
			selection.setOrderedBy(user);
			addSelection(order, selection);
			refreshOrderView();
		}
	}

	/**
	 * Takes a deposit on a customer's account at the bill host (activating a card's account where
	 * the customer has none, for any amount), sold on the current order for its amount; or shows
	 * the balance of a customer's account. A bill payment takes from it.
	 */
	private void deposit(String key) {
		CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder();
		ResourceBundle resource = getResourceBundle();
		String message;
		if ("DEPOSITS_GET_BALANCE".equals(key)) {
			Customer customer = Customer.searchCustomer(store, cardReader, true);
			if (customer == null) {
				return;
			}
			try {
				message = resource.getString("BALANCE") + ": " + com.d2asystems.util.Formatter.formatAmount(Customer.getBalance(store, customer.getId()));
			} catch (Exception e) {
				e.printStackTrace();
				message = resource.getString("PAYMENT_ERROR");
			}
			OptionPane.showMessageDialog(this, message, getFont(Configuration.getFontSize()), getFont(Configuration.getSystemButtonFontSize()), resource.getString("MAIN_MENU_DEPOSITS"), 1, 40, 3);
			return;
		}
		if (order == null) {
			return;
		}
		DepositDialog dialog = new DepositDialog(this, true, store, cardReader, getFont(Configuration.getFontSize()));
		dialog.setTitle(resource.getString(key));
		dialog.setActivate("DEPOSITS_ACTIVATE".equals(key));
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		dialog.dispose();
		if (dialog.isCancelled()) {
			return;
		}
		Payment p = new Payment(order);
		p.setType(Payment.PAYMENT_DEPOSIT_ON_TS);
		p.setNumber(dialog.getCustomerName());
		p.setTrack1(dialog.getTrack1() == null ? null : dialog.getTrack1().getBytes());
		p.setTrack2(dialog.getTrack2() == null ? null : dialog.getTrack2().getBytes());
		p.setTrack3(dialog.getTrack3() == null ? null : dialog.getTrack3().getBytes());
		p.setSubTotal(dialog.getAmount());
		p.setTerminal(getTerminal());
		p.setCreatedBy(user);
		try {
			new CustomerClient().addDeposit(PaymentClient.getPaymentTypeUrl(store, Payment.PAYMENT_BILL), accountConfig(dialog.getCustomerId()), store, p);
		} catch (Exception e) {
			e.printStackTrace();
			p.setResponseMsg(resource.getString("PAYMENT_ERROR"));
		}
		OptionPane.showMessageDialog(this, p.getResponseMsg(), getFont(Configuration.getFontSize()), getFont(Configuration.getSystemButtonFontSize()), resource.getString("MAIN_MENU_DEPOSITS"), p.isApproved() ? 1 : 0, 40, 3);
		if (p.isApproved() && dialog.getAmount() > 0) {
			DepositSelection selection = new DepositSelection(order);
			for (com.valvaza.CustomerOrderTax tax : order.getTaxes()) {
				selection.addDefault(tax);
			}
			selection.setRemoteId(StoreManager.generateRemoteId(getTerminal()));
			selection.setLocalCreated();
			selection.setName(resource.getString("DEPOSIT_ON_TS") + " " + dialog.getCustomerName());
			selection.setDescription(dialog.getReference().length() > 0 ? dialog.getReference() : p.getReferenceNumber());
			selection.setPrice(dialog.getAmount());
			selection.setQuantity(1);
			selection.setOrderedBy(user);
			addSelection(order, selection);
			refreshOrderView();
		}
	}

	/**
	 * The config that the calls to the bill host (CustomerClient) carry for a customer's account.
	 */
	private Hashtable accountConfig(long customerId) {
		Hashtable config = new Hashtable();
		config.put("STORE_ID", Long.toString(store.getId()));
		config.put("CUSTOMER_ID", Long.toString(customerId));
		config.put("TERMINAL_ID", Long.toString(getTerminal().getId()));
		config.put("CREATED_BY", Long.toString(user.getId()));
		return config;
	}

	/**
	 * A payment that goes into a drawer takes the user's cashed-in drawer, when cash is handled by
	 * drawers.
	 */
	private void setCashDrawer(Payment p) {
		if (Payment.isStoredInCashDrawer(store, p.getType()) && Boolean.parseBoolean(store.getParam("MODULE_CASH_IN_OUT"))) {
			Vector drawers = store.getCashedInCashDrawers(user, getTerminal());
			p.setCashDrawer(drawers.size() == 1 ? (CashDrawer) drawers.elementAt(0) : drawers.isEmpty() ? null : store.pickCashDrawer(drawers));
		}
	}

	private static long amount(String text) {
		return text == null || text.length() == 0 ? 0 : com.d2asystems.util.Formatter.parseAmount(text);
	}

	public void viewAttendance(Vector records, boolean clockedInOnly) {
		AttendanceDialog dialog = new AttendanceDialog(this, true, getFont(Configuration.getFontSize()), user, store, records, clockedInOnly, getUsableSize().getWidth());
		dialog.setTitle(getResourceBundle().getString("ATTENDANCE"));
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		dialog.dispose();
	}

	public static JPanel getDemoPanel() {
		JPanel panel = new JPanel(new FlowLayout());
		JLabel label = new JLabel(getResourceBundle().getString("DEMO"));
		label.setFont(new Font(Configuration.getFontName(), Font.BOLD, Configuration.getLargeFontSize()));
		label.setForeground(Color.RED);
		panel.add(label);
		return panel;
	}

	/**
	 * Rebuilds the status bar: store, terminal, user, master or not, demo mode.
	 */
	public void buildStatusLater() {
		if (seqNoHandler != null) {
			seqNoHandler.setMaster(Manager.getDynamicMasterSlave().isMaster());
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Terminal terminal = getTerminal();
				StringBuilder text = new StringBuilder();
				text.append(store == null ? "" : store.getName());
				text.append(terminal == null ? "" : " | " + terminal.getName() + " (ID: " + terminal.getId() + ")");
				text.append(user == null ? "" : " | " + user.getName());
				text.append(Manager.getDynamicMasterSlave().isMaster() ? " | MASTER" : "");
				text.append(isDemoMode() ? " | " + getResourceBundle().getString("DEMO") : "");
				text.append(validIP ? "" : " | " + localAddress);
				status.setFont(new Font(Configuration.getFontName(), Font.BOLD, Configuration.getStatusBarFontSize()));
				status.setText(text.toString());
			}
		});
	}

	//
	// Button routing
	//

	private static String getKey(Object source) {
		return source instanceof Button ? ((Button) source).getKey() : source instanceof ToggleButton ? ((ToggleButton) source).getKey() : null;
	}

	private static Object getPayload(Object source) {
		return source instanceof Button ? ((Button) source).getSource() : source instanceof ToggleButton ? ((ToggleButton) source).getSource() : null;
	}

	/**
	 * The auto-logout waits while a button's work (and the dialogs it opens) goes on, and starts
	 * again afterwards on the screens that have it.
	 */
	public void actionPerformed(ActionEvent evt) {
		stopSessionTimer();
		try {
			route(evt);
		} finally {
			for (Component c : controls) {
				if (c instanceof OrderControl || c instanceof AreaLayoutControl) {
					restartSessionTimer();
					break;
				}
			}
		}
	}

	private void route(ActionEvent evt) {
		Object source = evt.getSource();
		String key = getKey(source);
		Object payload = getPayload(source);

		if ("modifiedProfile".equals(evt.getActionCommand())) {
			// 2: ports changed, 1: another store or terminal; either needs a new start.
			if (evt.getID() == 1) {
				StoreManager.setRemoveStoreDat(store, true);
				Storage.deleteObject(Store.STORE_FILENAME);
			}
			if (evt.getID() != 0) {
				restart(0);
			}
		} else if (currentControl instanceof AreaLayoutControl && (source instanceof CustomerOrder || source instanceof AreaLocation || source instanceof Point)) {
			areaLayoutPressed(source);
		} else if (source instanceof CustomerOrder && currentControl instanceof MergeOrderControl) {
			mergeOrder((CustomerOrder) source);
		} else if (source instanceof CustomerOrder && "PRINT".equals(evt.getActionCommand())) {
			try {
				CustomerOrder.print(store, getTerminal(), user, ((CustomerOrder) source).getRemoteId(), false, true, true, orderDetailView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (source instanceof CustomerOrder && "PAY_CASH".equals(evt.getActionCommand())) {
			payCash((CustomerOrder) source);
		} else if (source instanceof CustomerOrder && "ASSIGN_DRIVER".equals(evt.getActionCommand()) && currentControl instanceof OrderControl) {
			assignDriver((CustomerOrder) source, ((OrderControl) currentControl).getDriver());
		} else if (source instanceof CustomerOrder) {
			openOrder((CustomerOrder) source);
		} else if (payload instanceof User && currentControl instanceof LoginControl) {
			login((LoginControl) currentControl, (User) payload);
		} else if (payload instanceof Menu) {
			changeMainPanel(new SectionControl(store, (Menu) payload, getFont(Configuration.getFontSize()), this, 1, getRightPaneWidth(), getUsableSize().getHeight()));
		} else if (payload instanceof Section) {
			quantity = 1;
			changeMainPanel(new ItemControl(store, user, (Section) payload, seat, course, getFont(Configuration.getFontSize()), this, 1, getRightPaneWidth(), getUsableSize().getHeight()));
		} else if (payload instanceof com.valvaza.MainItem) {
			handleItem((com.valvaza.MainItem) payload);
		} else if (payload instanceof ItemControl && source == ((ItemControl) payload).getBackButton()) {
			showMenu();
		} else if (payload instanceof PaymentControl && "SPLIT".equals(key)) {
			// The balance paid in that many equal shares, one payment screen after the other.
			Long shares = Input.getNumber(getResourceBundle().getString("SPLIT"));
			if (shares != null && shares > 1) {
				newPayment(shares.intValue(), shares.intValue());
			}
		} else if (payload instanceof SeatControl || payload instanceof CourseControl || "QUANTITY".equals(payload)) {
			seatCourseOrQuantity(payload, Integer.parseInt(((javax.swing.AbstractButton) source).getText().trim()));
		} else if (payload instanceof PreparationGroup && currentControl instanceof MainSelectionControl) {
			PreparationControl.showPreparation((PreparationGroup) payload, ((MainSelectionControl) currentControl).getSelection());
		} else if (payload instanceof PreparationGroup && currentControl instanceof ModifyControl) {
			PreparationControl.showPreparation((PreparationGroup) payload, ((ModifyControl) currentControl).getSelection());
		} else if ((payload instanceof Preparation && source instanceof Button || "APPLY_PREPARATIONS".equals(key)) && currentControl instanceof PreparationControl) {
			applyPreparations((PreparationControl) currentControl, "REMOVE".equals(key) ? null : payload);
		} else if (payload instanceof Ingredient && currentControl instanceof ChangeIngredientControl) {
			changeIngredient(((ChangeIngredientControl) currentControl).getSelection(), (Ingredient) payload, key);
		} else if ((payload instanceof Ingredient || payload instanceof AdditionalIngredient) && modifiedSelection() != null) {
			modifyIngredient(modifiedSelection(), payload);
		} else if (payload instanceof com.valvaza.ComboGroup && (currentControl instanceof MainSelectionControl || currentControl instanceof ComboGroupsControl)) {
			ComboGroupControl.showComboGroup((ComboSelection) (currentControl instanceof ComboGroupsControl ? ((ComboGroupsControl) currentControl).getSelection() : ((MainSelectionControl) currentControl).getSelection()), (ComboGroup) payload, false);
		} else if (payload instanceof ComboGroupControl) {
			applyComboGroup((ComboGroupControl) payload);
		} else if (payload instanceof SideItemControl && "APPLY_SIDE_ITEMS".equals(key)) {
			applySides((SideItemControl) payload);
		} else if (payload instanceof QuantityToggleButton && ((QuantityToggleButton) payload).getSource() instanceof com.valvaza.Selection) {
			hold((com.valvaza.Selection) ((QuantityToggleButton) payload).getSource(), payload);
		} else if (source instanceof ToggleButton && payload instanceof com.valvaza.Selection && "".equals(key)) {
			hold((com.valvaza.Selection) payload, ((Component) source).getParent() instanceof QuantityToggleButton ? ((Component) source).getParent() : source);
		} else if (payload instanceof com.valvaza.Selection && (payload == selectionOnScreen() || currentControl instanceof MainSelectionControl || currentControl instanceof SideSelectionControl) && "".equals(key)) {
			actionPerformedOnSelection(((javax.swing.AbstractButton) source).getText());
		} else if (payload instanceof Comp && currentControl instanceof CompControl) {
			comp((CompControl) currentControl, (Comp) payload);
		} else if (payload instanceof com.valvaza.CustomerOrderTax && currentControl instanceof TaxControl) {
			tax((TaxControl) currentControl, "NONE".equals(key) ? null : (com.valvaza.CustomerOrderTax) payload);
		} else if (payload instanceof CustomerOrderDiscount && currentControl instanceof CustomerOrderDiscountControl && Manager.getOrderManager().getOrder() != null) {
			removeDiscount((CustomerOrder) Manager.getOrderManager().getOrder(), (CustomerOrderDiscount) payload);
			refreshOrderView();
			showMenu();
		} else if (payload instanceof DiscountControl.DiscountChoice) {
			discount((DiscountControl.DiscountChoice) payload);
		} else if (payload instanceof Payment || payload instanceof PaymentDetailsControl) {
			paymentDetailsAction(key, payload);
		} else if (payload instanceof TipAdjustControl) {
			tipAdjustOrders = ((TipAdjustControl) payload).getTipAdjustOrderRemoteIds(Manager.getOrderManager());
			showTipAdjustOrder(0);
		} else if (payload instanceof PhoneLinesControl && ((PhoneLinesControl) payload).getLineNum((Button) source) > 0) {
			openCaller(callerIDHandler.getCallData(((PhoneLinesControl) payload).getLineNum((Button) source)), true);
		} else if (payload instanceof PhoneLinesControl) {
			actionPerformed("PHONEBOOK", source);
		} else if (payload instanceof BroadcastMessage) {
			StoreManager.fireEvent((BroadcastMessage) payload);
		} else if ((payload instanceof TipPooling || payload instanceof UserCashManagement || payload instanceof CashDrawerManagement || payload instanceof SafeManagement || payload instanceof CashManagementReports) && key == null) {
			// their back arrow, also pressed when nothing is left to cash out
			CashManagementControl.showCashManagement();
		} else if (payload instanceof com.valvaza.touchscreen.sacoa.SacoaClient) {
			com.valvaza.touchscreen.sacoa.SacoaCardControl.showSacoaCardSaleControl();
		} else if (key != null) {
			actionPerformed(key, source);
		}
	}

	private void actionPerformed(String key, Object source) {
		Font font = getFont(Configuration.getFontSize());
		switch (key) {
			case "LOGIN":
				login((LoginControl) currentControl, null);
				break;
			case "CLOCK_IN":
			case "CLOCK_OUT":
			case "CLOCK_IN_FORCE":
				clockInOut(key);
				break;
			case "BREAK": {
				User u = AuthenticateDialog.getUser(store, cardReader, getResourceBundle().getString("BREAK"));
				if (u != null) {
					store.setBreak(u);
				}
				break;
			}
			case "EXIT": {
				User u = AuthenticateDialog.getUser(store, cardReader, getResourceBundle().getString("EXIT"));
				if (u != null && u.isGranted(Permissions.EXIT_APPLICATION)) {
					exit();
				}
				break;
			}
			case "CANCEL":
				// Back from the screen that owns the button: the clock screen to the login screen,
				// the order screen's own cancel drops the order, the other screens return to it.
				if (getPayload(source) instanceof ClockInOutControl) {
					showLogin();
				} else if (getPayload(source) != this && Manager.getOrderManager().getOrder() != null) {
					if (orderPanel == null) {
						showOrder();
					} else {
						showMenu();
					}
				} else {
					initHomeOrAreaLayout(null);
				}
				break;
			case "MAIN_MENU_LOGOUT":
				logout();
				break;
			case "MAIN_MENU_REFRESH":
				showHome();
				break;
			case "MAIN_MENU_ADMIN":
				AdminControl.showAdmin();
				break;
			case "ORDER_MENU_TOOLS":
				ToolsControl.showTools();
				break;
			case "ORDER_MENU_NEW_ORDER":
				newOrder(null, null, null);
				break;
			case "ORDER_MENU_DONE":
				doneOrder();
				break;
			case "PRINT":
				// the order screen's own print button
				if (getPayload(source) == this && Manager.getOrderManager().getOrder() != null) {
					CustomerOrder.print(store, getTerminal(), user, orderBackupManager, orderDetailView);
				}
				break;
			case "NONE":
				if (currentControl instanceof CompControl) {
					comp((CompControl) currentControl, null);
				}
				break;
			case "DISCOUNT_BTN":
				DiscountControl.showAddDiscountToOrder();
				break;
			case "REPEAT_REWARDS":
				repeatRewards(((OrderPropertiesControl) currentControl).getOrder());
				break;
			case "COMPLIMENTARY_BTN":
			case "TAX_EXEMPTION":
			case "DELIVERY_CHARGE":
				// on the order's properties, for the whole order
				if (currentControl instanceof OrderPropertiesControl) {
					orderProperty(key, ((OrderPropertiesControl) currentControl).getOrder());
				} else {
					actionPerformedOnSelection(key);
				}
				break;
			case "CUSTOMER":
				if (currentControl instanceof OrderPropertiesControl) {
					Customer customer = (Customer) ((OrderPropertiesControl) currentControl).getOrder().getCustomer();
					CustomerDetailControl.showCustomerDetail(customer == null ? new Customer() : customer, null, true, CustomerDetailControl.ORDER_MODE, customer == null);
				}
				break;
			case "SEND_ALL":
			case "PRINT_ALL":
				if (currentControl instanceof SplitOrderControl) {
					endSplit((SplitOrderControl) currentControl, key.equals("PRINT_ALL"));
				}
				break;
			case "SAVE":
				if (currentControl instanceof OrderPropertiesControl) {
					OrderPropertiesControl properties = (OrderPropertiesControl) currentControl;
					properties.getOrder().setName(properties.getOrderName());
					properties.getOrder().setSeats(properties.getSeats());
					refreshOrderView();
					showMenu();
				} else if (currentControl instanceof CustomerDetailControl && ((CustomerDetailControl) currentControl).getMode() == CustomerDetailControl.ADMIN_MODE) {
					saveCustomer(((CustomerDetailControl) currentControl).getCustomer());
				} else if (currentControl instanceof CustomerDetailControl) {
					((CustomerOrder) Manager.getOrderManager().getOrder()).setCustomer(((CustomerDetailControl) currentControl).getCustomer());
					showOrder();
				} else {
					actionPerformedOnSelection(key);
				}
				break;
			case "VOID":
				if (currentControl instanceof OrderPropertiesControl) {
					voidOrder(((OrderPropertiesControl) currentControl).getOrder());
				}
				break;
			case "PAY":
				pay();
				break;
			case "NO_SALE":
				noSale();
				break;
			case "GIFT_CARD_ACTIVATE":
			case "GIFT_CARD_ADD_BALANCE":
			case "GIFT_CARD_GET_BALANCE":
				giftCard(key);
				break;
			case "DEPOSITS_ACTIVATE":
			case "DEPOSITS_ADD_BALANCE":
			case "DEPOSITS_GET_BALANCE":
				deposit(key);
				break;
			case "PROCESS":
			case "FORCE":
				processPayment((PaymentControl) getPayload(source), "FORCE".equals(key));
				break;
			case "MESSAGES": {
				MessageViewer viewer = new MessageViewer(this, true, font, store, getUsableSize().getWidth() * 2 / 3, getUsableSize().getHeight() * 2 / 3);
				viewer.setLocationRelativeTo(null);
				viewer.setVisible(true);
				viewer.dispose();
				break;
			}
			case "STATS": {
				HostessGuideDialog dialog = new HostessGuideDialog(this, true, font, user, store, getUsableSize().getWidth(), getUsableSize().getHeight());
				dialog.setLocationRelativeTo(null);
				dialog.setVisible(true);
				dialog.dispose();
				break;
			}
			// admin
			case "MAIN_MENU_TIPS":
				TipAdjustControl.showTipAdjust();
				break;
			case "MAIN_MENU_REPORTS":
				ReportControl.showReport();
				break;
			case "BROADCAST_MESSAGES":
				BroadcastMessageControl.showBroadcastMessage();
				break;
			case "CASH_MANAGEMENT":
				CashManagementControl.showCashManagement();
				break;
			case "MAIN_MENU_OPEN_STORE":
				store.openStore(user, getTerminal(), true, new Status());
				AdminControl.showAdmin();
				break;
			case "MAIN_MENU_CLOSE_STORE":
				store.closeStore(user, getTerminal(), true, new Status());
				AdminControl.showAdmin();
				break;
			case "ITEMS_ORDERED": {
				ItemsOrderedDialog dialog = new ItemsOrderedDialog(this, true, font, user, store, this, getUsableSize().getWidth(), getUsableSize().getHeight());
				dialog.setLocationRelativeTo(null);
				dialog.setVisible(true);
				dialog.dispose();
				break;
			}
			case "ARCHIVED_ORDERS": {
				Long orderId = Input.getNumber(getResourceBundle().getString("ORDER_ID"));
				if (orderId != null) {
					OrderDialog dialog = new OrderDialog(this, true, font, store);
					dialog.setTitle(getResourceBundle().getString("ARCHIVED_ORDERS"));
					dialog.setOrder(orderId.longValue());
					dialog.setLocationRelativeTo(null);
					dialog.setVisible(true);
					dialog.dispose();
				}
				break;
			}
			case "OPEN_ORDER":
				// the order of the item picked in the items ordered
				if (getPayload(source) instanceof ItemsOrderedDialog && ((ItemsOrderedDialog) getPayload(source)).getOrderRemoteId() != null) {
					openOrder((CustomerOrder) Manager.getOrderManager().getOrder(((ItemsOrderedDialog) getPayload(source)).getOrderRemoteId()));
				}
				break;
			case "SHRINK":
				showMenu(MODE_SHRINK);
				break;
			case "ATTENDANCE":
				viewAttendance(store.getAttendanceVector(), false);
				break;
			case "AUTH_REQUEST":
				decideAuthRequest();
				break;
			case "MAIN_MENU_SETUP":
				enrolCard();
				break;
			case "PRICING":
				showMenu(MODE_PRICING);
				break;
			case "AVAILABILITY":
				showMenu(MODE_AVAILABILITY);
				break;
			case "BAR_CODES":
				showMenu(MODE_BAR_CODES);
				break;
			case "SET_PRICE":
				if (mode == MODE_PRICING && currentControl instanceof ItemPriceControl) {
					try {
						new MenuClient(Long.toString(store.getId()), store.getPassword()).setPrice(MenuClient.getServerUrl(store), store, user, pricedItem, com.d2asystems.util.Formatter.parseAmount(((ItemPriceControl) currentControl).getAmount()));
					} catch (Exception e) {
						e.printStackTrace();
						OptionPane.showMessageDialog(this, getResourceBundle().getString("SERVER_COMM_ERROR"), font, getFont(Configuration.getSystemButtonFontSize()), pricedItem.getName(), 0, 40, 3);
					}
					showMenu(MODE_PRICING);
				} else {
					actionPerformedOnSelection(key);
				}
				break;
			case "SEARCH_ITEM_NAME":
			case "SEARCH_ITEM_BAR_CODE": {
				// the items whose name holds the text, or whose recipe has the bar code, to add one
				String name = null;
				String barCode = null;
				if (key.equals("SEARCH_ITEM_NAME")) {
					SearchDialog search = new SearchDialog(this, true, font);
					search.setLocationRelativeTo(null);
					search.setVisible(true);
					search.dispose();
					name = search.getSearchString() == null ? null : search.getSearchString().toLowerCase();
				} else {
					BarCodeDialog scan = new BarCodeDialog(this, true, font, barCodeReader);
					scan.setTitle(getResourceBundle().getString("SEARCH_ITEM_BAR_CODE"));
					scan.setLocationRelativeTo(null);
					scan.setVisible(true);
					scan.dispose();
					barCode = scan.getBarCode();
				}
				Vector<com.valvaza.MainItem> items = new Vector<com.valvaza.MainItem>();
				for (Enumeration e = store.getItems(); (name != null || barCode != null) && e.hasMoreElements();) {
					Object o = e.nextElement();
					com.valvaza.MainItem item = o instanceof com.valvaza.MainItem ? (com.valvaza.MainItem) o : null;
					if (item != null && (name != null ? item.getName().toLowerCase().contains(name) : item.getRecipe() != null && barCode.equals(item.getRecipe().getBarCode()))) {
						items.addElement(item);
					}
				}
				MainItemsDialog found = new MainItemsDialog(this, true, font, store, items, getUsableSize().getWidth() * 2 / 3);
				found.setLocationRelativeTo(null);
				found.setVisible(!items.isEmpty());
				found.dispose();
				if (found.getMainItem() != null) {
					handleItem(found.getMainItem());
				}
				break;
			}
			case "PHONEBOOK": {
				java.util.TreeSet<CallData> calls = new java.util.TreeSet<CallData>(java.util.Comparator.comparing(CallData::getLineNum));
				for (int line = 1; line <= callerIDHandler.getMaxLineNumber(); line++) {
					if (callerIDHandler.getCallData(line) != null) {
						calls.add(callerIDHandler.getCallData(line));
					}
				}
				CallerIDCallsDialog dialog = new CallerIDCallsDialog(this, true, font, calls, getUsableSize().getWidth() * 2 / 3);
				dialog.setLocationRelativeTo(null);
				dialog.setVisible(true);
				dialog.dispose();
				if (dialog.getCallData() != null) {
					openCaller(dialog.getCallData(), false);
				}
				break;
			}
			case "MAIN_MENU_CUSTOMER_SETUP":
				CustomerDetailControl.showCustomerDetail(new Customer(), null, true, CustomerDetailControl.ADMIN_MODE);
				break;
			case "DEMO_MODE":
				setDemoMode(((ToggleButton) source).isSelected());
				break;
			case "TERMINAL_DISABLE":
				Manager.getStoreManager().setTerminalEnabled(getTerminal(), user, false);
				break;
			case "SYSTEM_STATUS":
				Configuration.systemStatus();
				break;
			case "PAYMENT_TERMINAL":
				PaymentTerminalControl.showPaymentTerminal();
				break;
			case "SACOA":
				com.valvaza.touchscreen.sacoa.SacoaControl.showSacoaControl();
				break;
			case "SACOA_GAME_FUNCTIONS":
				com.valvaza.touchscreen.sacoa.SacoaGameControl.showSacoaGameControl();
				break;
			case "SACOA_CARD_ADMIN_FUNCTIONS":
				com.valvaza.touchscreen.sacoa.SacoaCardControl.showSacoaCardAdminControl();
				break;
			// tools
			case "ORDER_MENU_SPLIT":
				SplitOrderControl.showSplitOrder(orderDetailView);
				break;
			case "ORDER_MENU_MERGE":
				MergeOrderControl.showMergeOrder();
				break;
			case "ORDER_MENU_PRINT_BY_SEATS":
				CustomerOrder.printBySeats(store, getTerminal(), user, orderBackupManager, orderDetailView);
				break;
			case "ORDER_MENU_TRANSFER":
				transferOrder();
				break;
			case "ORDER_MENU_RE_PRINT_LAST":
				if (Manager.getOrderManager().getLastOrderRemoteId() != null) {
					try {
						CustomerOrder.print(store, getTerminal(), user, Manager.getOrderManager().getLastOrderRemoteId(), true, false, true, orderDetailView);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case "MAIN_MENU_GIFT":
				GiftCardControl.showGiftCardControl(false);
				break;
			case "MAIN_MENU_DEPOSITS":
				DepositsControl.showDepositsControl();
				break;
			case "":
				// Buttons with a plain label, such as the admin test buttons.
				if ("GARBAGE COLLECTOR".equals(((javax.swing.AbstractButton) source).getText())) {
					System.gc();
				} else if ("KVD".equals(((javax.swing.AbstractButton) source).getText())) {
					showKVD();
				}
				break;
			default:
				// The selection and order keys act on the control on screen.
				actionPerformedOnSelection(key);
				break;
		}
	}

	/**
	 * The caller's customer, found by the phone number of the call, or a new one with the caller's
	 * name and number, on the customer's screen. For a call taken on a phone line, a new order of
	 * the type chosen in DeliveryTakeOutDialog is started for him, and his screen asks in its mode
	 * (delivery and take-out also need his phone number and address) before SAVE puts him on it;
	 * with no type chosen, he is shown alone.
	 */
	private void openCaller(CallData call, boolean newOrder) {
		Customer customer = null;
		try {
			StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
			Vector found = storeClient.getCustomers(StoreClient.getServerUrl(store), store, 2, call.getPhone());
			customer = found.size() == 1 ? storeClient.getCustomer(StoreClient.getServerUrl(store), store, ((Customer) found.firstElement()).getId()) : null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (customer == null) {
			customer = new Customer();
			customer.setName(call.getName());
			customer.setHomeNumber(call.getPhone());
		}
		int mode = CustomerDetailControl.ADMIN_MODE;
		Integer type = null;
		if (newOrder) {
			DeliveryTakeOutDialog dialog = new DeliveryTakeOutDialog(this, store, true, getFont(Configuration.getFontSize()));
			dialog.setLocationRelativeTo(null);
			dialog.setVisible(true);
			type = dialog.getSelectedType();
		}
		if (type != null && isGranted(user, Permissions.NEW_ORDER)) {
			startOrder(type, customer.getName(), 0, (Area) getTerminal().getArea(), false, null, null);
			mode = type == CustomerOrder.TYPE_DELIVERY ? CustomerDetailControl.ORDER_DELIVERY_MODE : type == CustomerOrder.TYPE_TAKE_OUT ? CustomerDetailControl.ORDER_TAKE_OUT_MODE : CustomerDetailControl.ORDER_MODE;
		}
		CustomerDetailControl.showCustomerDetail(customer, call, true, mode);
	}

	/**
	 * The customer set up at the admin screen goes to the server, and the home screen comes back.
	 */
	private void saveCustomer(Customer customer) {
		if (customer != null) {
			try {
				new StoreClient(Long.toString(store.getId()), store.getPassword()).writeCustomer(StoreClient.getServerUrl(store), store, customer);
			} catch (Exception e) {
				e.printStackTrace();
				OptionPane.showMessageDialog(this, getResourceBundle().getString("SERVER_COMM_ERROR"), getFont(Configuration.getFontSize()), getFont(Configuration.getSystemButtonFontSize()), getResourceBundle().getString("MAIN_MENU_CUSTOMER_SETUP"), 0, 40, 3);
				return;
			}
		}
		initHomeOrAreaLayout(null);
	}

	/**
	 * The order properties' comp and tax exemption of all the order's lines, and its delivery
	 * charge (the store's DELIVERY_CHARGE offered).
	 */
	private void orderProperty(String key, CustomerOrder order) {
		if (key.equals("COMPLIMENTARY_BTN")) {
			CompControl.showComp(order);
		} else if (key.equals("TAX_EXEMPTION")) {
			TaxControl.showTax(order, order);
		} else {
			String charge = store.getParam("DELIVERY_CHARGE");
			CustomerOrder.addDeliveryCharge(store, user, Input.getAmount(charge == null ? 0 : Long.parseLong(charge), getResourceBundle().getString("DELIVERY_CHARGE")));
			refreshOrderView();
			showMenu();
		}
	}

	/**
	 * Takes the points the line needs off the order's customer on the server; false, with the
	 * points he may redeem shown, when he has too few.
	 */
	private boolean redeemLoyaltyPoints(CustomerOrder order, com.valvaza.MainSelection selection) {
		int points = store.getLoyalty().getPointsNeeded(selection);
		try {
			Vector result = new StoreClient(Long.toString(store.getId()), store.getPassword()).redeemLoyaltyPoints(StoreClient.getServerUrl(store), StoreManager.generateRemoteId(getTerminal()), store, (Customer) order.getCustomer(), forcedBy != null ? forcedBy : user, order, new Date(), points, selection.getName(), "", false);
			if (((Integer) result.elementAt(1)).intValue() == points) {
				return true;
			}
			OptionPane.showMessageDialog(this, getResourceBundle().getString("LOYALTY_POINT_THRESHOLD", new String[] { result.elementAt(0).toString() }), getFont(Configuration.getFontSize()), getFont(Configuration.getSystemButtonFontSize()), getResourceBundle().getString("REDEEM_LOYALTY_POINTS"), 0, 40, 3);
		} catch (Exception e) {
			e.printStackTrace();
			OptionPane.showMessageDialog(this, getResourceBundle().getString("SERVER_COMM_ERROR"), getFont(Configuration.getFontSize()), getFont(Configuration.getSystemButtonFontSize()), getResourceBundle().getString("REDEEM_LOYALTY_POINTS"), 0, 40, 3);
		}
		return false;
	}

	/**
	 * The keys of the selection controls (MainSelectionControl and its kind) that open another
	 * control for the selected line.
	 */
	private void actionPerformedOnSelection(String key) {
		com.valvaza.Selection line = selectionOnScreen();
		com.valvaza.MainSelection selection = line instanceof com.valvaza.MainSelection ? (com.valvaza.MainSelection) line : null;
		CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder();
		if (line == null || order == null) {
			return;
		}
		switch (key) {
			case "MODIFY":
				ModifyControl.showModify(line);
				break;
			case "COMMENTS":
				comment(line);
				break;
			case "SIDES":
				SideItemControl.showSideItem((Menu) store.getMenu(selection.getMenuId()), selection);
				break;
			case "COMPLIMENTARY_BTN":
				CompControl.showComp(selection);
				break;
			case "TAX_EXEMPTION":
				TaxControl.showTax(order, selection);
				break;
			case "REDEEM_LOYALTY_POINTS":
				if (order.getCustomer() != null && isGranted(user, Permissions.REDEEM_LOYALTY_POINTS) && redeemLoyaltyPoints(order, selection)) {
					selection.setLoyaltyBy(forcedBy != null ? forcedBy : user);
					refreshOrderView(true);
					LoyaltyControl.showLoyalty((MainSelection) selection);
				}
				break;
			case "+":
			case "-":
				line.setQuantity(Math.max(1, line.getQuantity() + (key.equals("+") ? 1 : -1)));
				refreshOrderView(true);
				break;
			case "X":
				if (selection == null && isGranted(user, Permissions.REMOVE_ITEM, AuthRequest.getAuthParams(order, line))) {
					// a side, off its main selection
					((com.valvaza.MainSelection) line.getParent()).remove(line);
					refreshOrderView();
					showSelection((com.valvaza.MainSelection) line.getParent());
				} else if (selection != null && isGranted(user, Permissions.REMOVE_ITEM, AuthRequest.getAuthParams(order, line))) {
					removeSelection(order, selection, "");
					refreshOrderView();
					showMenu();
				}
				break;
			case "DUPLICATE": {
				com.valvaza.MainSelection clone = Manager.getOrderManager().cloneSelection(order, selection, false);
				Manager.getOrderManager().initSelection(clone, true);
				addSelection(order, clone);
				refreshOrderView();
				break;
			}
			case "MODIFY_PRICE":
				if (isGranted(user, Permissions.MODIFY_ITEM_PRICE)) {
					EditControl edit = new EditControl(this, true, 3);
					edit.setOverwrite(true);
					edit.setText(Long.toString(selection.getPrice()));
					edit.setTitle(getResourceBundle().getString("MODIFY_PRICE"));
					edit.setLocationRelativeTo(null);
					edit.setVisible(true);
					edit.dispose();
					if (edit.getText().length() > 0) {
						selection.setPrice(Long.parseLong(edit.getText()));
						refreshOrderView(true);
					}
				}
				break;
			default:
				break;
		}
	}

	//
	// Log in and out, clock in and out
	//

	/**
	 * A user found by the login control (or pressed on a one-touch button) who is clocked in, or
	 * needs not be, becomes the user of the terminal.
	 */
	private void login(LoginControl loginControl, User oneTouchUser) {
		ResourceBundle resource = getResourceBundle();
		Font font = new Font("Dialog", Font.BOLD, Configuration.getFontSize());
		Font buttonFont = new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize());
		User u = oneTouchUser;
		if (u == null) {
			if (!loginControl.isAuthenticated()) {
				OptionPane.showMessageDialog(this, resource.getString(loginControl.isSwiped() ? "WRONG_USER_CARD" : "WRONG_USERNAME_PASSWORD"), font, buttonFont, resource.getString("LOGIN"), 0, 40, 3);
				return;
			}
			u = loginControl.getUser();
		}
		if (Boolean.parseBoolean(store.getParam("MODULE_TIME_ATTENDANCE")) && !u.isGranted(Permissions.ALLOW_LOGIN_WITHOUT_CLOCKIN) && !store.isClockedIn(u)) {
			loginControl.clear();
			OptionPane.showMessageDialog(this, resource.getString("USER_LOGIN_NOT_CLOCKED_IN"), font, buttonFont, resource.getString("LOGIN"), 0, 40, 3);
			return;
		}
		user = u;
		forcedBy = null;
		fireActivity(new ActivityEvent(ActivityEvent.USER_LOGIN, user));
		buildStatusLater();
		if (user.isGranted(Permissions.LOGIN_AUTO_QS)) {
			nextOrder(quickSaleOrderType == 0 ? CustomerOrder.TYPE_TAKE_OUT : quickSaleOrderType);
		} else {
			initHomeOrAreaLayout(null);
		}
	}

	/**
	 * Clears the user and the order being edited and goes back to the login screen (the kitchen
	 * display stays on a KVD terminal).
	 */
	public static void logout() {
		final ValvaZa valvaZa = getInstance();
		Runnable runnable = new Runnable() {
			public void run() {
				User u = user;
				OrderManager orderManager = Manager.getOrderManager();
				if (orderManager != null) {
					orderManager.setOrder(null);
				}
				if (orderBackupManager != null) {
					orderBackupManager.setOrder(null);
				}
				user = null;
				forcedBy = null;
				if (u != null) {
					fireActivity(new ActivityEvent(ActivityEvent.USER_LOGOUT, u));
				}
				if (Configuration.isKVD(store, getTerminal())) {
					valvaZa.showKVD();
				} else {
					valvaZa.showLogin();
				}
				valvaZa.buildStatusLater();
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			SwingUtilities.invokeLater(runnable);
		}
	}

	/**
	 * CLOCK_IN and CLOCK_OUT on the login screen open the clock screen; on the clock screen they
	 * (and CLOCK_IN_FORCE) clock the identified user in or out, and the login screen comes back.
	 */
	private void clockInOut(String key) {
		if (currentControl instanceof ClockInOutControl) {
			ClockInOutControl control = (ClockInOutControl) currentControl;
			if (key.equals("CLOCK_OUT") ? Store.clockOut(store, getTerminal(), control) : Store.clockIn(store, getTerminal(), control, key.equals("CLOCK_IN_FORCE"))) {
				showLogin();
			} else {
				control.clear();
			}
		} else {
			initClockInOut(!key.equals("CLOCK_OUT"), false);
		}
	}

	private void setDemoMode(boolean demoMode) {
		Profile profile = Profile.getInstance();
		profile.put("DEMO_MODE", Boolean.valueOf(demoMode));
		try {
			profile.write();
		} catch (Exception e) {
			e.printStackTrace();
		}
		reload(store);
		AdminControl.showAdmin();
	}

	//
	// Timers
	//

	/**
	 * Stops the auto-logout; false once the session is over, so the caller does nothing.
	 */
	public boolean stopSessionTimer() {
		sessionTimer.stop();
		return user != null;
	}

	/**
	 * Starts the auto-logout after TS_SESSION_TIMEOUT seconds (none when 0 or unset).
	 */
	public void restartSessionTimer() {
		sessionTimer.stop();
		int timeout = Configuration.getIntegerParam(Configuration.SESSION_TIMEOUT, 0);
		if (timeout > 0 && user != null) {
			sessionTimer.setInitialDelay(timeout * 1000);
			sessionTimer.start();
		}
	}

	public Timer getSessionTimer() {
		return sessionTimer;
	}

	/**
	 * Refreshes the order lists every TS_ORDERS_AUTO_REFRESH seconds (none when 0 or unset).
	 */
	public void restartOrderRefreshTimer() {
		orderRefreshTimer.stop();
		int interval = Configuration.getIntegerParam(Configuration.ORDERS_AUTO_REFRESH, 0);
		if (interval > 0) {
			orderRefreshTimer.setInitialDelay(interval * 1000);
			orderRefreshTimer.setDelay(interval * 1000);
			orderRefreshTimer.start();
		}
	}

	public Timer getOrderRefreshTimer() {
		return orderRefreshTimer;
	}

	public void restartAreaLayoutBlinkTimer() {
		areaLayoutBlinkTimer.restart();
	}

	public Timer getAreaLayoutBlinkTimer() {
		return areaLayoutBlinkTimer;
	}

	//
	// Terminal state shown to the user
	//

	/**
	 * While the terminal is disabled its screen is blocked by a message; a user who may enable it
	 * does so from there.
	 */
	public static void showTerminalDisabledDialog() {
		synchronized (ValvaZa.class) {
			if (terminalDisabledDialogShown) {
				return;
			}
			terminalDisabledDialogShown = true;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					ResourceBundle resource = getResourceBundle();
					String[] options = {resource.getString("TERMINAL_ENABLE")};
					while (getTerminal() != null && getTerminal().isDisabled()) {
						OptionPane.showOptionDialog(getInstance(), resource.getString("TERMINAL_DISABLED"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), getTerminal().getName(), 2, null, options, options[0], 40, 3);
						if (getTerminal().isDisabledByUser()) {
							User u = AuthenticateDialog.getUser(store, cardReader, resource.getString("TERMINAL_ENABLE"));
							if (u != null) {
								Manager.getStoreManager().setTerminalEnabled(getTerminal(), u, true);
							}
						}
					}
				} finally {
					terminalDisabledDialogShown = false;
				}
			}
		});
	}

	public static void showMultipleNetworkConnectionsDialog() {
		synchronized (ValvaZa.class) {
			if (multipleNetworkConnectionsDialogShown) {
				return;
			}
			multipleNetworkConnectionsDialogShown = true;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ResourceBundle resource = getResourceBundle();
				OptionPane.showMessageDialog(getInstance(), resource.getString("MULTIPLE_NETWORK_CONNECTIONS"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("ERROR"), 2, 40, 3);
				multipleNetworkConnectionsDialogShown = false;
			}
		});
	}

	/**
	 * A store with passwords needs one of them from a manager before its key store can be used;
	 * the password is handed to the store, which gets the keys with it.
	 */
	public static void checkAuthentication(final Store s) {
		if (s.isAuthenticated() || !s.hasStorePasswords()) {
			return;
		}
		synchronized (ValvaZa.class) {
			if (storePasswordDialogShown) {
				return;
			}
			storePasswordDialogShown = true;
		}
		Runnable runnable = new Runnable() {
			public void run() {
				StorePasswordDialog dialog = new StorePasswordDialog(getInstance(), true, s, cardReader, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()));
				dialog.setTitle(getResourceBundle().getString("STORE_PASSWORD"));
				dialog.setLocationRelativeTo(null);
				dialog.setVisible(true);
				dialog.dispose();
				if (dialog.isAuthenticated()) {
					s.setKeyStoreManagerPassword(dialog.getPassword());
				}
			}
		};
		try {
			if (SwingUtilities.isEventDispatchThread()) {
				runnable.run();
			} else {
				SwingUtilities.invokeAndWait(runnable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			storePasswordDialogShown = false;
		}
	}

	/**
	 * Other terminals can't send orders to a disabled terminal.
	 */
	public static void disableOrderHandler() {
		WebServer webServer = Manager.getWebServer();
		if (webServer != null) {
			webServer.removeHandler("Order");
		}
	}

	public static void enableOrderHandler() {
		WebServer webServer = Manager.getWebServer();
		if (webServer != null && orderHandler != null) {
			webServer.addHandler("Order", orderHandler);
		}
	}

	//
	// Restart, exit, reload, pending setups
	//

	/**
	 * Takes the store data again from the server and starts the event receiver and multicaster
	 * (which follow the demo mode) over, with the managers bound to them.
	 */
	public void reload(Store s) {
		manager.initEventReceiver();
		manager.initEventMulticaster();
		manager.initStoreManager(s);
		manager.initMenuManager(s);
		OrderManager orderManager = Manager.getOrderManager();
		Manager.getEventReceiver().addEventObjectListener(orderManager);
		orderManager.setStoreManager(Manager.getStoreManager());
		orderManager.setMenuManager(Manager.getMenuManager());
		manager.initOneShotEventManager();
		manager.startEventReceiver();
		buildStatusLater();
	}

	private void shutdown() {
		Terminal terminal = getTerminal();
		fireActivity(new ActivityEvent(ActivityEvent.EXIT_ORDYX, terminal));
		manager.shutdownRESTfulServer();
		manager.shutdownTsXmlHandlerManager();
		manager.shutdownHandheldXmlHandlerManager();
		manager.shutdownPrinterHandlerManager();
		if (terminal != null) {
			manager.shutdownPaymentClient(store, terminal);
		}
		manager.shutdownIntegrationManager();
		manager.shutdownOneShotEventManager();
		manager.shutdownPrinterManager();
		manager.shutdownNoSaleManager();
		manager.shutdownOrderManager();
		manager.shutdownMenuManager();
		manager.shutdownStoreManager();
		manager.shutdownEmailManager();
		manager.shutdownEventMulticaster();
		manager.shutdownEventReceiver();
		manager.shutdownWebServer();
		Manager.getDynamicMasterSlave().shutdown();
		JdbcDataSource.dispose();
	}

	/**
	 * Stops the program after delayMillis and starts it again in a new JVM with the same options
	 * and class path.
	 */
	public void restart(long delayMillis) {
		try {
			Thread.sleep(delayMillis);
		} catch (InterruptedException e) {
		}
		shutdown();
		try {
			Vector<String> command = new Vector<String>();
			command.addElement(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
			command.addAll(java.lang.management.ManagementFactory.getRuntimeMXBean().getInputArguments());
			command.addElement("-cp");
			command.addElement(System.getProperty("java.class.path"));
			command.addElement(ValvaZa.class.getName());
			new ProcessBuilder(command).inheritIO().start();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.exit(0);
	}

	public void exit() {
		shutdown();
		System.exit(0);
	}

	/**
	 * A terminal whose pending setups are ready counts down in PendingSetupDialog, then starts
	 * again to install them. The store's and the terminal's params, changed on the server, reach
	 * the integrations, with the store's batch id, and the kitchen display shown.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (Store.PARAMS_CHANGE.equals(evt.getPropertyName())) {
			if (Manager.getIntegrationManager() != null) {
				Manager.getIntegrationManager().paramsChanged();
				Manager.getIntegrationManager().setBatchId(store.getBatchId());
			}
			if (currentControl instanceof KVDControl) {
				((KVDControl) currentControl).paramsChanged();
			}
		}
		if (Terminal.READY_FOR_INSTALL.equals(evt.getPropertyName()) && evt.getNewValue() instanceof PendingSetupDialog) {
			PendingSetupDialog dialog = (PendingSetupDialog) evt.getNewValue();
			synchronized (this) {
				if (pendingSetupTimer != null) {
					return;
				}
				pendingSetupTimer = new Timer(1000, dialog);
			}
			dialog.addWindowListener(new WindowAdapter() {
				public void windowClosed(WindowEvent e) {
					pendingSetupTimer.stop();
					new Thread(new Runnable() {
						public void run() {
							restart(0);
						}
					}).start();
				}
			});
			pendingSetupTimer.start();
		}
	}

	/**
	 * Brings an order manager change to the screen: the order lists and table layout are
	 * redrawn, and the order being edited when it is the one changed. Changes older than the
	 * last redraw are dropped, except those of the order being edited.
	 */
	public static class FireChangeRunnable implements Runnable {
		private static long lastRefresh = 0;
		private final EventObject eventObject;
		private final long time;

		public FireChangeRunnable(EventObject eventObject, long time) {
			this.eventObject = eventObject;
			this.time = time;
		}

		public void run() {
			String remoteId = ((OrderManager.OrderManagerChangeEvent) eventObject).getRemoteId();
			if (time < lastRefresh && remoteId != null && !remoteId.equals(Manager.getOrderManager().getOrderRemoteId())) {
				return;
			}
			lastRefresh = new Date().getTime();
			ValvaZa valvaZa = getInstance();
			for (Component c : new Vector<Component>(valvaZa.controls)) {
				if (c instanceof OrderControl) {
					((OrderControl) c).getOrdersView();
				} else if (c instanceof AreaLayoutControl) {
					((AreaLayoutControl) c).repaintAreaLayout();
				}
			}
			if (remoteId == null || remoteId.equals(Manager.getOrderManager().getOrderRemoteId())) {
				valvaZa.refreshOrderView(true);
			}
		}
	}
}
