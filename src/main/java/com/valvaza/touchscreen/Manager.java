/*
 * Creates, starts and stops the touchscreen terminal's background services and keeps each one in a
 * static field, so the rest of the program reaches them through static getters. Most init methods
 * shut down an existing instance before replacing it. They then wire the new one to the shared
 * event receiver, the dynamic master/slave negotiator or the order manager's change listeners, so
 * those three must exist before the managers that register with them. The instance listens to the
 * negotiator, resetting receiver sockets or rebuilding status, and to the order manager, whose
 * change events it passes to the Swing event thread. Payment terminal clients are built by
 * reflection and cached per payment terminal.
 */
package com.valvaza.touchscreen;

import com.d2asystems.net.DynamicMasterSlave;
import com.d2asystems.net.EventMultiCaster;
import com.d2asystems.net.EventReceiver;
import com.d2asystems.net.Security;
import com.d2asystems.net.ServerSocketManager;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.EventObjectListener;
import com.d2asystems.util.ResourceBundle;
import com.valvaza.terminal.TerminalClient;
import com.valvaza.touchscreen.rest.Application;
import com.valvaza.touchscreen.terminal.Client;
import com.sun.net.httpserver.HttpServer;

import java.awt.Font;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeSet;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.xmlrpc.WebServer;
import org.apache.xmlrpc.XmlRpc;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;

public class Manager implements EventObjectListener, OrderManager.OrderManagerChangeListener {

	/**
	 * Shared negotiator; its listeners are added by initDynamicMasterSlave, initStoreManager and
	 * initMenuManager.
	 */
	private static final DynamicMasterSlave dynamicMasterSlave = new DynamicMasterSlave();

	/**
	 * Set by startRESTfulServer and cleared by shutdownRESTfulServer.
	 */
	private static HttpServer RESTfulServer = null;

	/**
	 * The managers below are null until their init or create method runs, and most shutdown
	 * methods set them back to null, so their getters can return null.
	 */
	private static StoreManager storeManager = null;
	private static MenuManager menuManager = null;
	private static OrderManager orderManager = null;
	private static EmailManager emailManager = null;
	private static NoSaleManager noSaleManager = null;
	private static PrinterManager printerManager = null;
	private static KVDManager kvdManager = null;
	private static OneShotEventManager oneShotEventManager = null;
	private static IntegrationManager integrationManager = null;	

	/**
	 * Both are built with the same encoder and the same port from Configuration, so events sent by
	 * one can be read by the other.
	 */
	private static EventMultiCaster eventMultiCaster = null;
	private static EventReceiver eventReceiver = null;

	private static WebServer webServer = null;

	/**
	 * These socket listeners are only created while their field is null, so a second start call
	 * does nothing until the matching shutdown clears it.
	 */
	private static ServerSocketManager tsXmlHandlerManager = null;
	private static ServerSocketManager handheldXmlHandlerManager = null;
	private static ServerSocketManager printerHandlerManager = null;

	/**
	 * Cache of clients keyed by payment terminal. initPaymentClient and getTerminalClient(Store,
	 * PaymentTerminal) fill it, and shutdownPaymentClient removes the terminal's entry.
	 */
	private static final HashMap<com.valvaza.PaymentTerminal, TerminalClient> terminalClients = new HashMap<com.valvaza.PaymentTerminal, TerminalClient>();
	private static final EventObjectEncoder eventObjectEncoder = new EventObjectEncoder();

	/**
	 * Unless the store disables it, this emails the exception, flags the terminal for log
	 * retrieval and then blocks the UI with a modal code dialog until a matching code is typed.
	 * When the store disables it, only the email is sent.
	 */
	public static void fatalException(Store store, Terminal terminal, Exception e) {
		boolean verifiedCode = false;
		// Boolean.parseBoolean returns true only for "true" in any case, so a missing or different
		// value takes the blocking path.
		boolean ignoreFatalException = Boolean.parseBoolean(store.getParam("IGNORE_FATAL_EXCEPTION"));
		if (!ignoreFatalException) {
			int fontSize = Configuration.getFontSize();
			Logging.dumpOrderManagerStatus();
			sendExceptionEmail(store.getExtendedName() + ": FatalException on terminal: " + terminal.getName() + " (ID: " + terminal.getId() + ")", "Log will be automatically send to the server", e);

			// Set before the loop, so the log request stands even while the dialog is still
			// waiting.
			terminal.setRetrieveLog(true);
			// Each wrong entry shows an invalid-code message and reopens the dialog; there is no
			// other way out of the loop.
			while (!verifiedCode) {
				ResourceBundle resource = ValvaZa.getResourceBundle();			
				SecurityCodeDialog dialog = new SecurityCodeDialog(ValvaZa.getInstance(), resource.getString("UNEXPECTED_ERROR"), true, new Font(Configuration.getFontName(), Font.BOLD, fontSize), 40, 2);
				dialog.setTitle(resource.getString("ERROR"));
				dialog.setLocationRelativeTo(null);
				dialog.setVisible(true);
				dialog.dispose();			
				// The expected code is rebuilt on every attempt from the current clock, so it
				// changes when the hour changes. Month, day, year and 24-hour hour are appended
				// without zero padding, and the month gets one added because Calendar.MONTH starts
				// at zero.
				Calendar calendar = Calendar.getInstance();			
				String code = "" + (calendar.get(Calendar.MONTH) + 1);
				code += calendar.get(Calendar.DAY_OF_MONTH);
				code += calendar.get(Calendar.YEAR);
				code += calendar.get(Calendar.HOUR_OF_DAY);
				// The joined digits are compared in reverse order.
				StringBuilder sb = new StringBuilder(code);
				code = sb.reverse().toString();
				if (dialog.getCode().equals(code)) {
					verifiedCode = true;
				} else {
					OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("INVALID_CODE"), new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CODE"), JOptionPane.INFORMATION_MESSAGE, 40, 3);
				}
			}
		} else {
			// The ignore path sends the same subject with an empty body and shows no dialog.
			sendExceptionEmail(store.getExtendedName() + ": FatalException on terminal: " + terminal.getName() + " (ID: " + terminal.getId() + ")", "", e);
		}
	}

	/**
	 * Receives the two event kinds registered in initDynamicMasterSlave. A receiver reset resets
	 * the event receiver's socket and the receiver socket of each payment handler replicator and
	 * of the caller ID handler. Any handler or replicator that is null is skipped.
	 */
	public void fireEvent(EventObject eventObject) {
		if (eventObject instanceof DynamicMasterSlave.ReceiverResetEvent) {
			ValvaZa valvaZa = ValvaZa.getInstance();
			if (eventReceiver != null) {
				eventReceiver.resetSocket();				
			}
			if (valvaZa.getCreditPaymentHandler() != null && valvaZa.getCreditPaymentHandler().getReplicator() != null) {
				valvaZa.getCreditPaymentHandler().getReplicator().resetReceiverSocket();				
			}
			if (valvaZa.getGiftPaymentHandler() != null && valvaZa.getGiftPaymentHandler().getReplicator() != null) {
				valvaZa.getGiftPaymentHandler().getReplicator().resetReceiverSocket();				
			}
			if (valvaZa.getRoomChargePaymentHandler() != null && valvaZa.getRoomChargePaymentHandler().getReplicator() != null) {
				valvaZa.getRoomChargePaymentHandler().getReplicator().resetReceiverSocket();				
			}
			if (valvaZa.getOnlineCreditPaymentHandler() != null && valvaZa.getOnlineCreditPaymentHandler().getReplicator() != null) {
				valvaZa.getOnlineCreditPaymentHandler().getReplicator().resetReceiverSocket();				
			}
			if (valvaZa.getPlayCardPaymentHandler() != null && valvaZa.getPlayCardPaymentHandler().getReplicator() != null) {
				valvaZa.getPlayCardPaymentHandler().getReplicator().resetReceiverSocket();				
			}
			if (valvaZa.getCallerIDHandler() != null) {
				valvaZa.getCallerIDHandler().resetReceiverSocket();
			}
		} else if (eventObject instanceof DynamicMasterSlave.MasterChangeEvent) {
			// A master change only asks the main window to rebuild its status later.
			ValvaZa.getInstance().buildStatusLater();
		}
	}

	public static EventMultiCaster getEventMultiCaster() {
		return Manager.eventMultiCaster;
	}

	public static DynamicMasterSlave getDynamicMasterSlave() {
		return Manager.dynamicMasterSlave;
	}

	/**
	 * Ports are set and this instance is registered before start, so no reset or master-change
	 * event is missed. With start true it also calls waitForMaster before the debug flag is
	 * applied.
	 */
	public void initDynamicMasterSlave(boolean start) {
		dynamicMasterSlave.setMasterHeartBeatPort(Configuration.getDynamicMasterSlaveHeartBeatPort());
		dynamicMasterSlave.setMasterNegotiationPort(Configuration.getDynamicMasterSlaveNegotiationPort());
		dynamicMasterSlave.addReceiverResetListener(this);
		dynamicMasterSlave.addMasterChangeListener(this);
		if (start) {
			dynamicMasterSlave.start();
			dynamicMasterSlave.waitForMaster();
		}
		dynamicMasterSlave.setDebug(Configuration.getBooleanParam("TS_DYN_MS_DBG"));
	}

	/**
	 * The getters below return the static fields as they are, with no lazy creation.
	 */
	public static StoreManager getStoreManager() {
		return Manager.storeManager;
	}

	public static MenuManager getMenuManager() {
		return Manager.menuManager;
	}

	public static OrderManager getOrderManager() {
		return Manager.orderManager;
	}

	public static PrinterManager getPrinterManager() {
		return Manager.printerManager;
	}

	public static KVDManager getKVDManager() {
		return Manager.kvdManager;
	}

	public static OneShotEventManager getOneShotEventManager() {
		return Manager.oneShotEventManager;
	}

	public static EmailManager getEmailManager() {
		return Manager.emailManager;
	}

	public static NoSaleManager getNoSaleManager() {
		return Manager.noSaleManager;
	}

	public static IntegrationManager getIntegrationManager() {
		return Manager.integrationManager;
	}
	
	/**
	 * Replaces the receiver but does not start it; startEventReceiver must follow. Listener
	 * managers must be initialised after this, because they register with whichever receiver is
	 * current.
	 */
	protected void initEventReceiver() {
		if (Manager.eventReceiver != null) {
			Manager.eventReceiver.shutdown();
		}
		Manager.eventReceiver = new EventReceiver(eventObjectEncoder);
		Manager.eventReceiver.setPort(Configuration.getEventMultiCasterPort());
		Manager.eventReceiver.setName("EventReceiver");
	}

	/**
	 * Requires initEventReceiver to have run, since the field is used without a null check. In
	 * demo mode the receiver is created but never started.
	 */
	protected void startEventReceiver() {
		if (!ValvaZa.isDemoMode()) {
			Manager.eventReceiver.start();
		}
	}

	protected void shutdownEventReceiver() {
		if (Manager.eventReceiver != null) {
			System.out.println ("******** stop eventReceiver **********");
			Manager.eventReceiver.shutdown();
			Manager.eventReceiver = null;
		}
	}

	public static EventReceiver getEventReceiver() {
		return Manager.eventReceiver;
	}

	/**
	 * Unlike the receiver, the multicaster starts at once. In demo mode it is disabled instead of
	 * started.
	 */
	protected void initEventMulticaster() {
		if (Manager.eventMultiCaster != null) {
			Manager.eventMultiCaster.shutdown();
		}
		Manager.eventMultiCaster = new EventMultiCaster(eventObjectEncoder);
		Manager.eventMultiCaster.setPort(Configuration.getEventMultiCasterPort());
		if (!ValvaZa.isDemoMode()) {
			Manager.eventMultiCaster.start("EventMultiCaster");
		} else {
			Manager.eventMultiCaster.setEnabled(false);
		}
	}

	protected void shutdownEventMulticaster() {
		if (Manager.eventMultiCaster != null) {
			System.out.println ("******** stop eventMultiCaster **********");
			Manager.eventMultiCaster.shutdown();
			Manager.eventMultiCaster = null;
		}
	}

	/**
	 * Requires eventReceiver to be set. Before shutdown, the old manager is taken off both
	 * listener lists so it gets no more events.
	 */
	protected void initStoreManager(Store store) {
		if (storeManager != null) {
			dynamicMasterSlave.removeMasterChangeListener(storeManager);
			eventReceiver.removeEventObjectListener(storeManager);
			storeManager.shutdown();
		}
		storeManager = new StoreManager(store);
		eventReceiver.addEventObjectListener(storeManager);
		dynamicMasterSlave.addMasterChangeListener(storeManager);
		// Uses 30000 when TS_STORE_MANAGER_SLEEP_INTERVAL is not configured.
		storeManager.setSleepInterval(Configuration.getIntegerParam("TS_STORE_MANAGER_SLEEP_INTERVAL", 30000));
		try {
			// Runs one pass on the calling thread before the worker starts, so store data is
			// loaded when this returns. A failure is only printed and the thread still starts.
			storeManager.process();
		} catch (Exception e) {
			e.printStackTrace();
		}
		storeManager.start("StoreManager");
	}

	protected void shutdownStoreManager() {
		if (Manager.storeManager != null) {
			System.out.println ("******** stop storeManager **********");
			// Only the master-change registration is removed here.
			dynamicMasterSlave.removeMasterChangeListener(Manager.storeManager);
			Manager.storeManager.shutdown();
			Manager.storeManager = null;
		}
	}

	/**
	 * Follows the same pattern as initStoreManager. In addition, the started manager is suspended
	 * when this terminal is not currently the master.
	 */
	protected void initMenuManager(Store store) {
		if (menuManager != null) {
			dynamicMasterSlave.removeMasterChangeListener(menuManager);
			eventReceiver.removeEventObjectListener(menuManager);
			menuManager.shutdown();
		}
		menuManager = new MenuManager(store);
		eventReceiver.addEventObjectListener(menuManager);
		dynamicMasterSlave.addMasterChangeListener(menuManager);
		menuManager.setSleepInterval(Configuration.getIntegerParam("TS_MENU_MANAGER_SLEEP_INTERVAL", 30000));
		try {
			menuManager.process();
		} catch (Exception e) {
			e.printStackTrace();
		}
		menuManager.start("MenuManager");
		if (!dynamicMasterSlave.isMaster()) {
			menuManager.suspend();
		}
	}

	protected void shutdownMenuManager() {
		if (Manager.menuManager != null) {
			System.out.println ("******** stop menuManager **********");
			dynamicMasterSlave.removeMasterChangeListener(Manager.menuManager);
			Manager.menuManager.shutdown();
			Manager.menuManager = null;
		}
	}

	/**
	 * Builds the order manager but does not initialise or start it; initOrderManager and
	 * startOrderManager are separate calls. It takes the current store and menu managers, so those
	 * should be initialised first or null is passed on.
	 */
	protected void createOrderManager(Store store) {
		if (orderManager != null) {
			eventReceiver.removeEventObjectListener(orderManager);
			orderManager.shutdown();
		}
		orderManager = new OrderManager(store);
		eventReceiver.addEventObjectListener(orderManager);
		orderManager.setSleepInterval(Configuration.getIntegerParam("TS_ORDER_MANAGER_SLEEP_INTERVAL", 5000));
		orderManager.setDebug(Boolean.parseBoolean(Configuration.getParam("TS_OM_DBG")));
		// Registers this instance so that fireChange passes order changes on to the UI.
		orderManager.addChangeListener(this);
		orderManager.setStoreManager(storeManager);
		orderManager.setMenuManager(menuManager);
	}

	/**
	 * Requires createOrderManager to have run, since orderManager is used without a null check.
	 */
	protected void initOrderManager() {
		orderManager.initOrderManager();
	}

	protected void startOrderManager() {
		orderManager.start("OrderManager");
	}

	/**
	 * Requires initIntegrationManager to have run; that method creates the manager but does not
	 * start it.
	 */
	protected void startIntegrationManager() {
		integrationManager.start("IntegrationManager");
	}

	protected void shutdownOrderManager() {
		if (orderManager != null) {
			System.out.println ("******** stop orderManager **********");
			orderManager.shutdown();
			orderManager = null;
		}
	}

	protected void initEmailManager(Store store) {
		if (Manager.emailManager != null) {
			Manager.emailManager.shutdown();
		}
		Manager.emailManager = new EmailManager(store);
		Manager.emailManager.setSleepInterval(Configuration.getIntegerParam("TS_EMAIL_MANAGER_SLEEP_INTERVAL", 5000));
		Manager.emailManager.start("EmailManager");
	}

	protected void shutdownEmailManager() {
		if (Manager.emailManager != null) {
			System.out.println ("******** stop emailManager **********");
			Manager.emailManager.shutdown();
			Manager.emailManager = null;
		}
	}

	protected void initNoSaleManager(Store store) {
		if (noSaleManager != null) {
			noSaleManager.shutdown();
		}
		noSaleManager = new NoSaleManager(store);
		noSaleManager.setSleepInterval(Configuration.getIntegerParam("TS_NO_SALE_MANAGER_SLEEP_INTERVAL", 5000));
		noSaleManager.start("NoSaleManager");
	}

	protected void shutdownNoSaleManager() {
		if (noSaleManager != null) {
			System.out.println ("******** stop noSaleManager **********");
			noSaleManager.shutdown();
			noSaleManager = null;
		}
	}

	/**
	 * Requires orderManager, because the new printer manager registers as one of its change
	 * listeners before its thread starts.
	 */
	protected void initPrinterManager(Store store, Terminal terminal) {
		if (printerManager != null) {
			printerManager.shutdown();
		}
		printerManager = new PrinterManager(store, terminal);
		printerManager.setSleepInterval(Configuration.getIntegerParam("TS_PRINTER_MANAGER_SLEEP_INTERVAL", 5000));
		orderManager.addChangeListener(printerManager);
		printerManager.start("PrinterManager");
	}

	protected void shutdownPrinterManager() {
		if (printerManager != null) {
			System.out.println ("******** stop printerManager **********");
			printerManager.shutdown();
			printerManager = null;
		}
	}

	/**
	 * Runs only while kvdManager is null. It resolves each kitchen display's URL as a host name
	 * and compares the address with this machine's address. Each display that matches gets a new
	 * KVD manager, and that manager is registered with the order manager.
	 */
	protected void initKVDManager(Store store, Terminal terminal) {
		if (kvdManager == null) {
			try {
				InetAddress localAddress = InetAddress.getLocalHost();
				for (com.valvaza.KitchenDisplay kitchenDisplay : store.getKitchenDisplays()) {
					try {
						// A host that cannot be resolved is printed and skipped. A failure of
						// getLocalHost skips every display.
						InetAddress address = InetAddress.getByName(kitchenDisplay.getURL());
						if (localAddress.getHostAddress().equals(address.getHostAddress())) {
							// The store's generic kitchen display is cast to this package's
							// KitchenDisplay type.
							kvdManager = new KVDManager(store, terminal, (KitchenDisplay) kitchenDisplay);
							kvdManager.setBatchId(store.getBatchId());
							orderManager.addChangeListener(kvdManager);
						}
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * The new manager is bound to the current multicaster and receiver, so call this after
	 * initEventMulticaster and initEventReceiver. The old manager is both shut down and released.
	 */
	protected void initOneShotEventManager() {
		if (oneShotEventManager != null) {
			oneShotEventManager.shutdown();
			oneShotEventManager.release();
		}
		oneShotEventManager = new OneShotEventManager(eventMultiCaster, eventReceiver);
	}

	protected void shutdownOneShotEventManager() {
		if (oneShotEventManager != null) {
			System.out.println ("******** stop oneShotEventManager **********");
			oneShotEventManager.shutdown();
			oneShotEventManager.release();
			oneShotEventManager = null;
		}
	}
	
	/**
	 * The integration manager is initialised and given the store's batch ID, but its thread only
	 * starts in startIntegrationManager.
	 */
	protected void initIntegrationManager(Store store, Terminal terminal) {
		if (integrationManager != null) {
			integrationManager.shutdown();
		}
		integrationManager = new IntegrationManager(store, terminal);
		integrationManager.initIntegrationManager();
		integrationManager.setBatchId(store.getBatchId());
	}

	protected void shutdownIntegrationManager() {
		if (integrationManager != null) {
			System.out.println ("******** stop integrationManager **********");
			integrationManager.shutdown();
			integrationManager = null;
		}
	}

	protected void shutdownTsXmlHandlerManager() {
		if (tsXmlHandlerManager != null) {
			System.out.println ("******** stop tsXmlHandlerManager **********");
			tsXmlHandlerManager.shutdown();
			tsXmlHandlerManager = null;
		}
	}

	protected void shutdownHandheldXmlHandlerManager() {
		if (handheldXmlHandlerManager != null) {
			System.out.println ("******** stop handheldXmlHandlerManager **********");
			handheldXmlHandlerManager.shutdown();
			handheldXmlHandlerManager = null;
		}
	}

	protected void shutdownPrinterHandlerManager() {
		if (printerHandlerManager != null) {
			System.out.println ("******** stop printerHandlerManager **********");
			printerHandlerManager.shutdown();
			printerHandlerManager = null;
		}
	}

	/**
	 * The XML-RPC parser driver is set by class name before the server is created. If that class
	 * is not found, webServer stays null and a later call tries again.
	 */
	protected void startWebServer() {
		if (webServer == null) {
			try {
				XmlRpc.setDriver("uk.co.wilson.xml.MinML");
				webServer = new WebServer(Configuration.getXmlRpcPort());
				webServer.start();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	protected void startRESTfulServer(Store store, Terminal terminal) {
		try {
			InetAddress localAddress = InetAddress.getLocalHost();
			// The URI is built from the local host name, the configured RESTful port and the
			// "/rest" path. No separate start call is made here.
			String uri = "http://" + localAddress.getHostName() + ":" + Configuration.getRESTfulAPIPort() + "/rest";
			System.out.println("RESTfulServer URI: " + uri);
			RESTfulServer = JdkHttpServerFactory.createHttpServer(URI.create(uri), new Application());			
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	protected void shutdownRESTfulServer() {
		if (RESTfulServer != null) {
			System.out.println ("******** stop RESTfulServer **********");
			// HttpServer.stop waits at most 10 seconds for exchanges that are still running before
			// it closes.
			RESTfulServer.stop(10);
			RESTfulServer = null;
		}
	}

	/**
	 * Port and thread limit come from store parameters, defaulting to 4443 and 10. A non-numeric
	 * value makes Integer.parseInt throw NumberFormatException. The handler factory is supplied by
	 * the caller.
	 */
	protected void startTsXmlHandlerManager(Store store, com.d2asystems.net.XmlHandlerFactory xmlHandlerFactory) {
		if (tsXmlHandlerManager == null) {
			int xmlHandlerPort = (store.getParam("TS_XML_HANDLER_PORT") == null) ? 4443 : Integer.parseInt(store.getParam("TS_XML_HANDLER_PORT"));
			int xmlHandlerMaxThreads = (store.getParam("TS_XML_HANDLER_MAX_THREADS") == null) ? 10 : Integer.parseInt(store.getParam("TS_XML_HANDLER_MAX_THREADS"));
			tsXmlHandlerManager = new ServerSocketManager(xmlHandlerPort, xmlHandlerMaxThreads, xmlHandlerFactory);
			tsXmlHandlerManager.start();
		}
	}

	/**
	 * Defaults to port 4444 and 10 threads and uses this package's XmlHandlerFactory.
	 */
	protected void startHandheldXmlHandlerManager(Store store) {
		if (handheldXmlHandlerManager == null) {
			int xmlHandlerPort = (store.getParam("XML_HANDLER_PORT") == null) ? 4444 : Integer.parseInt(store.getParam("XML_HANDLER_PORT"));
			int xmlHandlerMaxThreads = (store.getParam("XML_HANDLER_MAX_THREADS") == null) ? 10 : Integer.parseInt(store.getParam("XML_HANDLER_MAX_THREADS"));
			handheldXmlHandlerManager = new ServerSocketManager(xmlHandlerPort, xmlHandlerMaxThreads, new XmlHandlerFactory());
			handheldXmlHandlerManager.start();
		}
	}

	protected void startPrinterHandler(Store store) {
		if (printerHandlerManager == null) {
			// Defaults to port 9100. The thread limit passed to ServerSocketManager is 0.
			int printerHandlerPort = (store.getParam("PRINTER_HANDLER_PORT") == null) ? 9100 : Integer.parseInt(store.getParam("PRINTER_HANDLER_PORT"));
			printerHandlerManager = new ServerSocketManager(printerHandlerPort, 0, new PrinterHandlerFactory());
			printerHandlerManager.start();
		}
	}

	public static WebServer getWebServer() {
		return webServer;
	}

	protected void shutdownWebServer() {
		if (webServer != null) {
			System.out.println ("******** stop webServer **********");
			webServer.shutdown();
			webServer = null;
		}
	}

	/**
	 * Sets the payment executor pool and creates the terminal's own payment client. The pool size
	 * equals the store's mobile terminal count only when this terminal has no payment terminal of
	 * its own and that count is non-zero; otherwise it is 1. For example, no attached terminal and
	 * 3 mobile terminals gives 3, and an attached terminal gives 1.
	 */
	protected void initPaymentClient(Store store, Terminal terminal) {
		int mobilePaymentTerminalCount = store.getMobilePaymentTerminalCount();
		int poolSize = (terminal.getPaymentTerminal() == null && mobilePaymentTerminalCount != 0) ? mobilePaymentTerminalCount : 1;		
		Client.setExecutorPoolSize(poolSize, poolSize);
		if (terminal.getPaymentTerminal() != null) {
			try {			
				// The class named by the terminal's type must have a constructor taking these two
				// types. The store is passed as the first argument, so Store must implement
				// TrustedHostNames.
				Class[] cParams = { Security.TrustedHostNames.class, com.valvaza.PaymentTerminal.class };
				Object[] oParams = { store, terminal.getPaymentTerminal() };
				TerminalClient terminalClient = (TerminalClient)Class.forName(terminal.getPaymentTerminal().getType()).getConstructor(cParams).newInstance(oParams);
				terminalClients.put(terminal.getPaymentTerminal(), terminalClient);
				// Every client type except the PAX client is reset at startup, and a failed reset
				// is only printed.
				if (!(terminalClient instanceof com.valvaza.terminal.pax.TerminalClient)) {
					try {
						terminalClient.reset(store, terminal);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (ClassNotFoundException | NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * If no client is cached, get returns null and the resulting NullPointerException is caught by
	 * the handler below. The cache entry is removed either way.
	 */
	protected void shutdownPaymentClient(Store store, Terminal terminal) {
		if (terminal.getPaymentTerminal() != null) {
			System.out.println ("******** stop PaymentClient **********");
			try {
				terminalClients.get(terminal.getPaymentTerminal()).endSession(store, terminal);
			} catch (Exception e) {
				e.printStackTrace();
			}
			terminalClients.remove(terminal.getPaymentTerminal());
		}
	}

	public static TerminalClient getTerminalClient() {
		return getTerminalClient(true);
	}
	
	/**
	 * With no payment terminal on this terminal, the store's payment terminals are collected into
	 * a sorted set. The user picks one when there are several, the only one is used when there is
	 * one, and null results when there are none. If registration is checked and the client
	 * supports it but is not registered, or if the check throws, a message is shown and null is
	 * returned.
	 */
	public static TerminalClient getTerminalClient(boolean checkIsRegistered) {
		TerminalClient tc = null;
		if (ValvaZa.getTerminal().getPaymentTerminal() == null) {
			// A TreeSet orders the choices for the dialog and keeps only one of any terminals that
			// compare as equal.
			TreeSet<PaymentTerminal> list = new TreeSet<PaymentTerminal>();
			for (com.valvaza.PaymentTerminal paymentTerminal : ValvaZa.getStore().getPaymentTerminals(true, true)) {
				list.add((PaymentTerminal)paymentTerminal);
			}
			PaymentTerminal paymentTerminal = null;
			if (list.size() > 1) {
				ListDialog dialog = new ListDialog(list, ValvaZa.getResourceBundle().getString("TERMINAL"), ValvaZa.getInstance(), true, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getLargeFontSize()), true);
				dialog.setLocationRelativeTo(null);
				dialog.setVisible(true);
				dialog.dispose();
				paymentTerminal = (PaymentTerminal)dialog.getSelected();
			} else if (list.size() == 1) {
				paymentTerminal = list.first();
			}
			if (paymentTerminal != null) {
				tc = getTerminalClient(ValvaZa.getStore(), paymentTerminal);
			} 
		} else {
			tc = getTerminalClient(ValvaZa.getStore(), ValvaZa.getTerminal().getPaymentTerminal());
		}		
		try {
			if (checkIsRegistered && tc != null && tc.supportsRegister() && !tc.isRegistered(ValvaZa.getStore(), ValvaZa.getTerminal())) {
				ResourceBundle resource = ValvaZa.getResourceBundle();			
				OptionPane.showMessageDialog(ValvaZa.getInstance(), "Terminal " + tc.getPaymentTerminal().getName() + " not registered. Please register terminal and try again", new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("TERMINAL"), JOptionPane.OK_OPTION, 40, 3);
				tc = null;
			}
		} catch (Exception e) {
			ResourceBundle resource = ValvaZa.getResourceBundle();			
			OptionPane.showMessageDialog(ValvaZa.getInstance(), e.getMessage(), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("TERMINAL"), JOptionPane.OK_OPTION, 40, 3);
			tc = null;
		}
		return tc;
	}

	/**
	 * On a cache miss the client is built by reflection and cached. If that fails, null is
	 * returned and nothing is cached, so the next call tries again.
	 */
	public static TerminalClient getTerminalClient(Store store, com.valvaza.PaymentTerminal paymentTerminal) {		
		TerminalClient tc = terminalClients.get(paymentTerminal);
		if (tc == null) {
			try {
				Class[] cParams = { Security.TrustedHostNames.class, com.valvaza.PaymentTerminal.class };
				Object[] oParams = { store, paymentTerminal };			
				tc = (TerminalClient)Class.forName(paymentTerminal.getType()).getConstructor(cParams).newInstance(oParams);
				terminalClients.put(paymentTerminal, tc);
			} catch (ClassNotFoundException | NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return tc;
	}

	/**
	 * Only order-manager change events are passed on. Each one is wrapped with the current time in
	 * milliseconds and queued to run on the Swing event dispatch thread.
	 */
	@Override
	public void fireChange(EventObject eventObject) {
		if (eventObject instanceof OrderManager.OrderManagerChangeEvent) {
			SwingUtilities.invokeLater(new ValvaZa.FireChangeRunnable(eventObject, new Date().getTime()));
		}
	}

	/**
	 * sendExceptionEmail
	 * 
	 * Hands an exception email for the configured exception address to the email manager, if one is running.
	 * 
	 * @param subject
	 * @param body
	 * @param e
	 */
	public static void sendExceptionEmail(String subject, String body, Exception e) {
		// Before initEmailManager or after shutdownEmailManager the email is dropped without any
		// notice.
		if (emailManager != null) {
			emailManager.addEmail(Configuration.getExceptionEmail(), "", "", subject, body, e);
		}
	}

	/**
	 * sendSystemEmail
	 * 
	 * Hands a system email for the configured system address to the email manager, if one is running.
	 * 
	 * @param subject
	 * @param body
	 */
	public static void sendSystemEmail(String subject, String body) {
		// Unlike sendExceptionEmail, this passes no exception to the email manager.
		if (emailManager != null) {
			emailManager.addEmail(Configuration.getSystemEmail(), "", "", subject, body);
		}
	}

}
