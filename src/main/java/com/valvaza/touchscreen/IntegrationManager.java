package com.valvaza.touchscreen;

import com.d2asystems.util.OS;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;
import com.alvivik.services.api.services.scheduleservice.Exception_Exception;
import com.inzoom.comjni.Dll;
import com.valvaza.alvivik.AlviVik;
import com.valvaza.touchscreen.menudrive.MenuDrive;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.xml.datatype.DatatypeConfigurationException;

/**
 * Touchscreen owner of the optional integrations. A manager field stays null while its integration
 * is not configured, so every caller checks for null first.
 */
public class IntegrationManager extends com.valvaza.IntegrationManager
{

  static
  {
    // Runs once per class load, and only when not on macOS and the native library file is present.
    if (OS.isMacOS() == false && new File(Dll.getPath()).exists())
    {
      Dll.runRoyaltyFree(643222821L);
    }
  }
  protected Terminal terminal = null;              // Terminal
  protected OpenTableManager openTableManager = null;           // Open Table Manager
  protected GarmeLioKitchenManager garmeLioKitchenManager = null; // Logic Controls Kitchen Manager

  protected RemoteEyesManager remoteEyesManager = null; // Remote Eyes Manager
  protected NeotecManager neotecManager = null;          // Neotec Scale Manager
  protected WineEmotionManager wineEmotionManager = null;    // Wine Emotion Manager

  /**
   * Guarded by synchronizing on the list itself. Add, remove and fire all take that lock.
   */
  protected final ArrayList<ActivityListener> activityListeners = new ArrayList<>();

  public IntegrationManager(Store store, Terminal terminal)
  {
    super(store);
    this.terminal = terminal;
  }

  /**
   * Builds each integration from the current parameters. Wine Emotion is built but not started
   * here; start() starts it.
   */
  public synchronized void initIntegrationManager()
  {
    // Instantiate Open Table Manager
    initOpenTableManager();

    // Instantiate Logic Controls Kitchen Manager
    initGarmeLioKitchenManager();

    // Instantiate Remote Eyes Manager
    initRemoteEyesManager();

    // Instantiate Neotec Scale Manager
    initNeotecManager();

    // Instantiate Wine Emotion Manager
    initWineEmotionManager();
  }

  /**
   * The name argument is unused. Only Wine Emotion is started here, because the other managers are
   * started when they are built.
   */
  public synchronized void start(String name)
  {
    // Start Wine Emotion Manager
    if (wineEmotionManager != null)
    {
      wineEmotionManager.start("WineEmotionManager");
    }
  }

  /**
   * Remote Eyes and Neotec are only registered as activity listeners by this class, so they are
   * not shut down here.
   */
  public void shutdown()
  {
    // Stop Open Table Menu Drive Manager and Kitchen Manager
    if (openTableManager != null)
    {
      openTableManager.shutdown();
    }

    // Stop Logic Controls Kitchen Manager
    if (garmeLioKitchenManager != null)
    {
      garmeLioKitchenManager.shutdown();
    }

    // Stop Wine Emotion Manager
    if (wineEmotionManager != null)
    {
      wineEmotionManager.shutdown();
    }
  }

  public OpenTableManager getOpenTableManager()
  {
    return openTableManager;
  }

  /**
   * Any existing instance is shut down before a replacement is built, so two instances are never
   * left running side by side. The port defaults to 2370 and the sleep interval to 5000.
   */
  protected void initOpenTableManager()
  {
    // Stop Menu Drive and Open Table Kitchen Manager
    if (openTableManager != null)
    {
      openTableManager.shutdown();
      openTableManager = null;
    }

    // If Open Table is Enabled
    String openTableHost = store.getParam("OPEN_TABLE_HOST");
    if (openTableHost != null && openTableHost.length() > 0)
    {
      openTableManager = new OpenTableManager((Store) store, terminal, openTableHost, Configuration.getIntegerParam("OPEN_TABLE_PORT", 2370));
      openTableManager.setSleepInterval(Configuration.getIntegerParam("OPEN_TABLE_MANAGER_SLEEP_INTERVAL", 5000));
      openTableManager.start("OpenTableManager");
    }
  }

  /**
   * Built only when the configured host resolves to this machine's address, so only that terminal
   * runs the kitchen manager.
   */
  protected void initGarmeLioKitchenManager()
  {
    // Stop Logic Controls Kitchen manager
    if (garmeLioKitchenManager != null)
    {
      garmeLioKitchenManager.shutdown();
      garmeLioKitchenManager = null;
    }

    // If the LC Kitchen System is Enabled and This is the Master
    String garmeLioHost = store.getParam("LOGIC_CONTROLS_HOST");
    // isMaster comes last so that no lookup happens when the host is blank.
    if (garmeLioHost != null && garmeLioHost.length() > 0 && isMaster(garmeLioHost))
    {
      // Instantiate it
      garmeLioKitchenManager = new GarmeLioKitchenManager((Store) store, terminal);

      // Set Sleep Interval
      garmeLioKitchenManager.setSleepInterval(Configuration.getIntegerParam("LOGIC_CONTROLS_KITCHEN_MANAGER_SLEEP_INTERVAL", 5000));

      garmeLioKitchenManager.start("GarmeLioKitchenManager");
    }
  }

  /**
   * Rebuilt only when the host or port changes or the host is cleared. An unchanged setting keeps
   * the same instance and only refreshes its debug flag.
   */
  protected void initRemoteEyesManager()
  {
    // Get Server Info
    String remoteEyesHost = Configuration.getParam("TS_REMOTE_EYES_HOST");
    int remoteEyesPort = Configuration.getIntegerParam("TS_REMOTE_EYES_PORT", 5088);

    // If the Host/Port Changed
    if (remoteEyesManager != null
        && (!remoteEyesManager.getHost().equals(remoteEyesHost)
            || remoteEyesManager.getPort() != remoteEyesPort
            || remoteEyesHost == null
            || remoteEyesHost.length() == 0))
    {
      // Remove the Reference
      removeActivityListener(remoteEyesManager);
      // The old instance is taken off the listener list before the reference is dropped, so
      // fireActivity no longer reaches it.
      remoteEyesManager = null;
    }

    // If we have all required settings
    if (remoteEyesHost != null && remoteEyesHost.length() > 0 && remoteEyesManager == null)
    {
      // Instantiate it
      remoteEyesManager = new RemoteEyesManager((Store) store, terminal, remoteEyesHost, remoteEyesPort);

      // Add the Reference
      addActivityListener(remoteEyesManager);
    }

    // If it is not null
    if (remoteEyesManager != null)
    {
      // Set the Debug Reference
      remoteEyesManager.setDebug(Configuration.getBooleanParam("TS_REMOTE_EYES_DEBUG"));
    }
  }

  /**
   * Created at most once. Clearing NEOTEC_PATH later leaves the instance and its listener in
   * place, and each call only refreshes the debug flag.
   */
  protected void initNeotecManager()
  {
    // If we have not instantiate it yet
    if (neotecManager == null)
    {
      // If a Path was provide
      String neotecPath = Configuration.getParam("NEOTEC_PATH");
      if (neotecPath != null && !neotecPath.isEmpty())
      {
        // Instantiate it
        neotecManager = new NeotecManager((Store) store, terminal);

        // Add the Activity Tracker
        addActivityListener(neotecManager);
      }
    }

    // If it is not null
    if (neotecManager != null)
    {
      // Set the Debug Reference
      neotecManager.setDebug(Configuration.getBooleanParam("NEOTEC_DEBUG"));
    }
  }

  protected void initWineEmotionManager()
  {
    // Stop Wine Emotion manager
    if (wineEmotionManager != null)
    {
      wineEmotionManager.shutdown();
      wineEmotionManager = null;
    }

    // If Wine Emotion Enabled
    if (useWineEmotion(store))
    {
      // If it runs on this terminal
      String wineEmotionTerminal = store.getParam("WINE_EMOTION_TERMINAL_HOST");
      // equals against an unset parameter returns false, so no manager is built when
      // WINE_EMOTION_TERMINAL_HOST is missing.
      if (terminal.getNetworkName().equals(wineEmotionTerminal))
      {
        // Instantiate it
        wineEmotionManager = new WineEmotionManager((Store) store, terminal);
        wineEmotionManager.setSleepInterval(Configuration.getIntegerParam("WINE_EMOTION_SLEEP_INTERVAL", 5000));
      }
    }
  }

  /**
   * An integration's init runs again only when it is switched on or off, or when Wine Emotion has
   * stopped running. Otherwise only the sleep intervals are refreshed, so running managers are not
   * restarted.
   */
  public void paramsChanged()
  {
    // If Open Table Host enabled
    String openTableHost = store.getParam("OPEN_TABLE_HOST");

    // If Menu Drive Manager or Open Table Kitchen Manager exist
    if (openTableManager != null)
    {
      // OpenTable is no longer used
      if (openTableHost == null || openTableHost.length() == 0)
      {
        initOpenTableManager();
      }
      else
      { // Still Enabled - Set Sleep Interval
        openTableManager.setSleepInterval(Configuration.getIntegerParam("OPEN_TABLE_MANAGER_SLEEP_INTERVAL", 5000));
      }
    }
    else
    { // May Have just Been Enabled
      if (openTableHost != null)
      {
        initOpenTableManager();
      }
    }

    // If Logic Controls Enabled
    String garmeLioHost = store.getParam("LOGIC_CONTROLS_HOST");

    // If Logic Controls Kitchen Manager exists
    if (garmeLioKitchenManager != null)
    {
      // No longer Using Logic Controls
      if (garmeLioHost == null || garmeLioHost.length() == 0)
      {
        initGarmeLioKitchenManager();
      }
      else
      { // Still Enabled - Set Sleep Interval
        garmeLioKitchenManager.setSleepInterval(Configuration.getIntegerParam("LOGIC_CONTROLS_KITCHEN_MANAGER_SLEEP_INTERVAL", 5000));
      }
    }
    else
    { // Just Enabled
      if (garmeLioHost != null)
      {
        initGarmeLioKitchenManager();
      }
    }

    // If Remote Eyes is Used
    initRemoteEyesManager();

    // If Wine Emotion Enabled
    String wineEmotionTerminal = store.getParam("WINE_EMOTION_TERMINAL_HOST");

    // If Wine Emotion Manager exists
    if (wineEmotionManager != null)
    {
      // No longer Using Wine Emotion or not on this terminal
      if (!useWineEmotion(store)
          || !terminal.getNetworkName().equals(wineEmotionTerminal)
          || !wineEmotionManager.isRunning())
      { // Initialize Service
        // A manager that has stopped running is rebuilt here too, and the start() call at the end
        // runs it again.
        initWineEmotionManager();
      }
      else
      { // Still Enabled - Set Sleep Interval
        wineEmotionManager.setSleepInterval(Configuration.getIntegerParam("WINE_EMOTION_SLEEP_INTERVAL", 5000));
      }
    }
    else
    { // May Have just Been Enabled
      if (useWineEmotion(store))
      {
        initWineEmotionManager();
      }
    }

    // Start Manager
    start("IntegrationManager");
  }

  /**
   * The master flag gates only Open Table. Logic Controls receives every order whenever its
   * manager exists.
   */
  public void add(CustomerOrder order, boolean master)
  {
    // Add order to Open Table Manager
    if (openTableManager != null && master)
    {
      openTableManager.add(order);
    }

    // Add order to Logic Controls Kitchen Manager
    if (garmeLioKitchenManager != null)
    {
      garmeLioKitchenManager.add(order);
    }
  }

  public void print(CustomerOrder order)
  {
    if (openTableManager != null)
    {
      openTableManager.print(order);
    }
  }

  public void setBatchId(long batchId)
  {
    // Pass the Batch Id to the Logic Controls Kitchen Manager
    if (garmeLioKitchenManager != null)
    {
      garmeLioKitchenManager.setBatchId(batchId);
    }
  }

  private boolean isMaster(String host)
  {
    boolean master = false;

    try
    {
      InetAddress localAddress = java.net.InetAddress.getLocalHost();
      InetAddress masterAddress = java.net.InetAddress.getByName(host);
      master = localAddress.getHostAddress().equals(masterAddress.getHostAddress());
    }
    catch (UnknownHostException ex)
    {
      // Unresolvable - not the master
    }

    return master;
  }

  /**
   * Null listeners and ones already present (by equals) are ignored, so each listener is notified
   * at most once per event.
   */
  public void addActivityListener(ActivityListener listener)
  {
    // Synchronize it on the Tracker List
    synchronized (activityListeners)
    {
      // If Ok
      if (listener != null)
      {
        // If is not already in the List
        if (!activityListeners.contains(listener))
        {
          // Add it
          activityListeners.add(listener);
        }
      }
    }
  }

  public void removeActivityListener(ActivityListener listener)
  {
    // Synchronize it on the Tracker List
    synchronized (activityListeners)
    {
      activityListeners.remove(listener);
    }
  }

  /**
   * Listeners run while the lock is held. A listener must not add or remove listeners from inside
   * fireActivity, and other threads that add or remove wait until every listener returns.
   */
  public void fireActivity(ActivityEvent event)
  {
    // Fire the Activity Event for those that are configured
    synchronized (activityListeners)
    {
      // If it is not Empty
      if (activityListeners.isEmpty() == false)
      {
        // Loop through them
        for (ActivityListener listener : activityListeners)
        {
          // Fire the Activity with it
          listener.fireActivity(event);
        }
      }
    }
  }

  /**
   * Returns true with no check when AlviVik is not in use. status is written only when the
   * result is false, and it then carries the error and message.
   */
  public boolean isScheduled(Store store, User user, Role role, Status status)
  {
    boolean isScheduled = true;

    if (AlviVik.useAlviVik(store))
    {
      ResourceBundle resource = ValvaZa.getResourceBundle();
      
      try
      {
        if (!AlviVik.isScheduled(store, user, role))
        {
          isScheduled = false;
          status.setError(true);
          status.setMessage( resource.getString("STORE_USER_NOT_SCHED_TO_CLOCK_IN") );
        }          
      }
      catch (Exception_Exception | DatatypeConfigurationException e)
      {
        e.printStackTrace();
        // A service or date conversion failure counts as not scheduled, so a communication problem
        // blocks the action rather than allowing it.
        isScheduled = false;
        status.setError(true);
        status.setMessage( resource.getString("HOT_SCHEDULES_COMM_ERROR"));
      }
    }

    return isScheduled;
  }

  /**
   * Fetches only when both Menu Drive URLs are non-empty. If either is missing, the call is
   * skipped.
   */
  public void getOnlineOrders()
  {
    // If Menu Drive is configured, get the new orders
    if (store.getParam("MENU_DRIVE_GET_NEW_ORDERS_URL") != null && store.getParam("MENU_DRIVE_GET_NEW_ORDERS_URL").length() > 0
        && store.getParam("MENU_DRIVE_CONFIRM_ORDER_URL") != null && store.getParam("MENU_DRIVE_CONFIRM_ORDER_URL").length() > 0)
    {
      MenuDrive.getNewOrders((Store) store);
    }
  }

}
