/*
 * Turns a store's configuration and activity into nested Vectors of strings, numbers, dates, byte
 * arrays and Hashtables for a remote client, sending only entities created or updated after a time
 * the client supplies. getData walks the store's collections in a fixed order and calls a
 * getX(entity, updated, dateUpdated) method for each entity. Each such method compares the
 * entity's dates and, if they are newer, appends the [type code, disabled flag, payload] triple
 * built by getX(entity) and records the entity in the shared updated Vector. That Vector
 * suppresses repeats of permissions, roles, schedules, discounts and preparation groups within one
 * call, and it also decides which cash drawers get their petty cash sent. Lookups by id string
 * lock the store's monitor, and static helpers convert cash break-downs between Long-keyed
 * TreeMaps and String-keyed Hashtables.
 */
package com.valvaza;

import com.d2asystems.rpc.Handler;
import com.valvaza.alert.AlertAdapter;
import com.valvaza.alert.AlertAssignedDriver;
import com.valvaza.alert.AlertAttendance;
import com.valvaza.alert.AlertMainItemAvailabilityChange;
import com.valvaza.alert.AlertMainItemPriceChange;
import com.valvaza.alert.AlertOrderCompedMoreThan;
import com.valvaza.alert.AlertOrderFullyComped;
import com.valvaza.alert.AlertOrderTotalMoreThan;
import com.valvaza.alert.AlertReportedTipsLowerThan;
import com.valvaza.alert.AlertSelectionRemoved;
import com.valvaza.alert.AlertShiftLongerThan;
import com.valvaza.alert.AlertStoreClosed;
import com.valvaza.alert.AlertStoreOpened;
import com.valvaza.layout.AreaLocation;
import com.valvaza.layout.AreaShape;
import com.valvaza.rpc.AuthenticatedHandler;
import com.valvaza.rule.CustomerOrderDefaultItem;
import com.valvaza.rule.CustomerOrderRecipeGroups;
import com.valvaza.rule.CustomerOrderTaxExempt;
import com.valvaza.rule.NonCompableRecipeGroups;
import com.valvaza.rule.NonDiscountableRecipeGroups;
import com.valvaza.rule.PercentageDefaultItem;
import com.valvaza.rule.Rule;
import com.valvaza.rule.XForY;
import com.valvaza.security.Permission;
import com.valvaza.security.Role;
import com.valvaza.security.Security;

import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/** A base class providing implementations to the StoreHandler methods. 
  */
public abstract class StoreHandlerImpl extends AuthenticatedHandler
  implements StoreHandler, Handler 
{
  protected static final int STORE_LOCK_WAIT_TIMEOUT = 1000;  // 1 second
  protected static final int STORE_LOCK_LONG_WAIT_TIMEOUT = 2000; // 2 seconds

  /**
   * Static, so it is shared by every handler instance: setDebug changes the flag for all of them
   * at once, and isDebug reports that shared value rather than a per-instance one.
   */
  protected static boolean debug = false;

  protected static final String PARAM_FILE_DIR = "fileDir";
  /**
   * Static like debug, so the most recent init call that carries a fileDir entry sets the
   * directory for every instance; until then the relative default applies.
   */
  protected static String fileDir = "../logs/";

  /**
   * Copies the fileDir entry into the static field only when the map holds a non-null value for
   * it, so a missing key keeps whatever value was set before. A null params map throws
   * NullPointerException at the get call.
   */
  public void init(Map params) {
    if (params.get(PARAM_FILE_DIR) != null) {
      fileDir = (String)params.get(PARAM_FILE_DIR);
    }
  }

  public static void setDebug(boolean d) {
    debug = d;
  }

  public boolean isDebug() {
    return debug;
  }

  // ************************* StoreHandler *********************************
  
  /** Ping.
    * @returns true
    */  
  public boolean ping() {
    return true;
  }

  /**
   * Hook called before a request is handled; this version returns the same input stream unchanged,
   * so a subclass must override it to substitute or wrap the stream.
   */
  public InputStream preHandleRequest(String username, String password,
    String remoteAddr, InputStream in) {
    return in;
  }

  /**
   * Hook called after a request with the serialized result bytes; the body is empty, so overriding
   * is the only way to act on the result here.
   */
  public void postHandleRequest(String username, String password,
    byte[] result) {
  }

  /** Returns current time.
    */
  public String getCurrentTime() {
    // Milliseconds since the epoch as a decimal string rather than a long, the same string form
    // the payloads below use for ids and timestamps.
    return Long.toString(new Date().getTime());
  }

  // ************************* getData **************************************

  protected Vector getData(Store store, Date dateUpdated,
      int millis, Date serverDateUpdated) throws Exception 
  {
    // Full-version overload: passes shortVersion as false, so petty cash, attendance, cash in/out
    // records and the petty cash type list are included.
    return getData(store, dateUpdated, millis, serverDateUpdated, false);
  }

  /**
   * Returns a four-element Vector: serverDateUpdated, its millisecond remainder, the data list and
   * the current time as a string. Every element of data is a triple of type code, disabled flag
   * and payload. The triples are appended in a fixed order, and related entries such as
   * permissions before roles and schedules before comps come ahead of the entries that list their
   * ids.
   */
  protected Vector getData(Store store, Date dateUpdated,
    int millis, Date serverDateUpdated, boolean shortVersion) 
    throws Exception {
    Vector result = new Vector();
    Vector data = new Vector();
    // Collects every entity emitted during this call; later steps read it to skip duplicates and
    // to decide which drawers get petty cash, so the same Vector must be passed to every step.
    Vector updated = new Vector();
    // Shifts the client's time by millis before any comparison. For example, dateUpdated at 10000
    // ms with millis 250 gives 10250, so an entity dated 10250 is not after it and is skipped,
    // while one dated 10251 is sent.
    dateUpdated = new Date(dateUpdated.getTime() + millis);
    result.addElement(serverDateUpdated);
    // Millisecond part of the server time, e.g. 5123 ms gives 123, sent as its own int element
    // next to the Date itself.
    result.addElement((int)(serverDateUpdated.getTime() % 1000));
    result.addElement(data);
    // Strict comparison: when serverDateUpdated equals or precedes the shifted client time, data
    // stays empty and the client receives only the two timestamps and the trailing time string.
    if (serverDateUpdated.after(dateUpdated)) {
      // The store triple comes first, then loyalty; getStore emits nothing unless the store record
      // itself was created or updated after the shifted time.
      data.addAll(getStore(store, updated, dateUpdated));
      data.addAll(getLoyalty(store.getLoyalty(), updated, dateUpdated));
      // Layout goes out as shapes, then locations, then areas, the same order getAreaData uses;
      // locations carry a shape id and areas carry location ids.
      Enumeration areaShapesEnum = store.getAreaShapes();
      while (areaShapesEnum.hasMoreElements()) {
        data.addAll(getAreaShape((AreaShape)areaShapesEnum.nextElement(), 
          updated, dateUpdated));
      }
      Enumeration areaLocationsEnum = store.getAreaLocations();
      while (areaLocationsEnum.hasMoreElements()) {
        data.addAll(getAreaLocation((AreaLocation)areaLocationsEnum.nextElement(), 
          updated, dateUpdated));
      }
      Enumeration areasEnum = store.getAreas();
      while (areasEnum.hasMoreElements()) {
        data.addAll(getArea((Area)areasEnum.nextElement(), updated, dateUpdated));
      }
      Enumeration compsEnum = store.getComps();
      while (compsEnum.hasMoreElements()) {
        data.addAll(getComp((Comp)compsEnum.nextElement(), updated, dateUpdated));
      }
      Enumeration taxesEnum = store.getTaxes();
      while (taxesEnum.hasMoreElements()) {
        data.addAll(getTax((Tax)taxesEnum.nextElement(), updated, dateUpdated));
      }
      // When either the persistent or the transient params changed, every key of both sets is
      // resent as its own type 3 triple of key and value. Persistent keys come first and transient
      // keys after, and nothing in the triple marks which set a key belongs to.
      if (store.getParamDateUpdated().after(dateUpdated) ||  
          store.getTransientParamDateUpdated().after(dateUpdated)) {
        Iterator keys = store.getParamKeys().iterator();
        while (keys.hasNext()) {
          String k = (String)keys.next();
          Vector o = new Vector();
          Vector p = new Vector();
          o.addElement(3); // store param
          o.addElement(false); // disabled
          o.addElement(p);
          p.addElement(k);
          p.addElement(store.getParam(k));
          data.addElement(o);
        }
        keys = store.getTransientParamKeys().iterator();
        while (keys.hasNext()) {
          String k = (String)keys.next();
          Vector o = new Vector();
          Vector p = new Vector();
          o.addElement(3); // store param
          o.addElement(false); // disabled
          o.addElement(p);
          p.addElement(k);
          p.addElement(store.getTransientParam(k));
          data.addElement(o);
        }
      }
      // Permissions are appended before roles, and getRole skips any permission already in
      // updated. The base getPermissions always throws, so a subclass has to override it or every
      // call that reaches this point fails.
      data.addAll(getPermissions(updated, dateUpdated));
      Enumeration rolesEnum = store.getRoles();
      while (rolesEnum.hasMoreElements()) {
        data.addAll(getRole((Role)rolesEnum.nextElement(), updated, dateUpdated));
      }
      Enumeration usersEnum = store.getUsers();
      while (usersEnum.hasMoreElements()) {
        User user = (User)usersEnum.nextElement();
        // Root and super users are never sent, and neither is a user for whom getStore(false)
        // returns a store whose id is 0; a user for whom it returns null passes this filter.
        if (!user.isRoot() && !user.isSuperUser() && 
          (user.getStore(false) == null || user.getStore(false).getId() != 0)) {
          data.addAll(getUser(store, user, updated, dateUpdated));
        }
      }
      // Users from getStoreGroupDisabledUsers are sent as disabled. Only root and super users are
      // filtered out here; the store id 0 check used in the loop above is not applied.
      Enumeration usersEnum1 = getStoreGroupDisabledUsers(store);
      while (usersEnum1.hasMoreElements()) {
        User user = (User)usersEnum1.nextElement();
        if (!user.isRoot() && !user.isSuperUser()) {
          Vector u = getUser(store, user, updated, dateUpdated);
          Enumeration e = u.elements();
          while (e.hasMoreElements()) {
            Vector obj = (Vector)e.nextElement();
            // The type code check makes sure only USER triples are altered; setElementAt
            // overwrites the disabled slot in place, so the triples added to data already carry
            // true there.
            if (obj.size() > 0 && obj.elementAt(0).equals(7)) { // USER
              obj.setElementAt(true, 1); // disabled
            }
          }
          data.addAll(u);
        }
      }
      // Discounts follow users and precede cash drawers; getDiscount skips any discount already
      // recorded in updated.
      Enumeration discountsEnum = store.getDiscounts();
      while (discountsEnum.hasMoreElements()) {
        data.addAll(getDiscount((Discount)discountsEnum.nextElement(), updated, 
          dateUpdated));
      }
      // Cash drawers must be emitted before the petty cash pass below, because getPettyCash only
      // sends entries for drawers already present in updated.
      Enumeration cashDrawersEnum = store.getCashDrawers();
      while (cashDrawersEnum.hasMoreElements()) {
        data.addAll(getCashDrawer((CashDrawer)cashDrawersEnum.nextElement(), 
          updated, dateUpdated));
      }
      // Payment terminals come before terminals, whose payload refers to a payment terminal by id.
      Iterator i = store.getPaymentTerminals().iterator();
      while (i.hasNext()) {
        data.addAll(getPaymentTerminal((PaymentTerminal)i.next(), 
            updated, dateUpdated));
      }
      Enumeration terminalsEnum = store.getTerminals();
      while (terminalsEnum.hasMoreElements()) {
        data.addAll(getTerminal((Terminal)terminalsEnum.nextElement(), updated, 
          dateUpdated));
      }
      // shortVersion drops petty cash, attendance, cash in/out records and the petty cash type
      // list; safes, preparation groups, alerts, rules, messages and the remaining lists are still
      // sent.
      if (!shortVersion) {
        // Second pass over the same drawers: a drawer's petty cash is sent only when the drawer
        // itself was emitted above, and then all of its entries are sent, changed or not.
        Enumeration cashDrawersEnum1 = store.getCashDrawers();
        while (cashDrawersEnum1.hasMoreElements()) {
          data.addAll(getPettyCash((CashDrawer)cashDrawersEnum1.nextElement(), 
            updated, dateUpdated));
        }
        // Attendance records are enumerated while holding the store's attendance lock, the same
        // lock getAttendance(store, userId) takes, so the walk does not overlap with other code
        // that holds that lock.
        synchronized (store.getAttendanceLock()) {
          Enumeration attendanceEnum = store.getAttendance();
          while (attendanceEnum.hasMoreElements()) {
            data.addAll(getAttendance((Attendance)attendanceEnum.nextElement(), 
              updated, dateUpdated));
          }
        }
        // Cash in/out records are walked under the store's own cash in/out lock, kept separate
        // from the attendance lock above.
        synchronized (store.getCashInOutLock()) {
          Enumeration cashInOutEnum = store.getCashInOut();
          while (cashInOutEnum.hasMoreElements()) {
            data.addAll(getCashInOut((CashInOut)cashInOutEnum.nextElement(), 
              updated, dateUpdated));
          }
        }
        // All petty cash types go out as one type 21 triple whose payload is a list of [name,
        // credit/debit] pairs, and it is sent only when the type list changed after the shifted
        // client time.
        if (store.getPettyCashTypeDateUpdated().after(dateUpdated)) {
          Vector obj = new Vector();
          Vector types = new Vector();
          obj.addElement(21); // PETTY_CASH_TYPES
          obj.addElement(true);
          obj.addElement(types);
          Iterator i2 = store.getCashInOutPettyCashTypes().iterator();
          while (i2.hasNext()) {
            CashInOutPettyCashType type = (CashInOutPettyCashType)i2.next();
            Vector t = new Vector();
            t.addElement(type.getName());
            t.addElement(type.getCreditDebit());
            types.addElement(t);
          }
          data.addElement(obj);
        }
      }
      // Safes are sent in both versions; getSafe adds only the deposits and withdrawals flagged as
      // new.
      Enumeration safesEnum = store.getSafes();
      while (safesEnum.hasMoreElements()) {
        data.addAll(getSafe((Safe)safesEnum.nextElement(), updated, dateUpdated));
      }
      // Each group first emits its changed preparations and then the group triple itself, so
      // preparation entries always precede the group that lists their ids.
      Enumeration preparationGroupsEnum = store.getPreparationGroups(true);
      while (preparationGroupsEnum.hasMoreElements()) {
        data.addAll(getPreparationGroup((PreparationGroup)preparationGroupsEnum.nextElement(), 
          updated, dateUpdated));
      }
      // Alerts, rules, messages, auth requests and broadcast messages each use a plain date check
      // with no duplicate guard, since each store collection is walked once.
      Enumeration alertsEnum = store.getAlerts();
      while (alertsEnum.hasMoreElements()) {
        data.addAll(getAlert((AlertAdapter)alertsEnum.nextElement(), updated, 
          dateUpdated));
      }
      Enumeration rulesEnum = store.getRules();
      while (rulesEnum.hasMoreElements()) {
        data.addAll(getRule((Rule)rulesEnum.nextElement(), updated, dateUpdated));
      }
      Enumeration messagesEnum = store.getMessages();
      while (messagesEnum.hasMoreElements()) {
        data.addAll(getMessage((Message)messagesEnum.nextElement(), updated, dateUpdated));
      }
      Enumeration authRequestsEnum = store.getAuthRequests();
      while (authRequestsEnum.hasMoreElements()) {
        data.addAll(getAuthRequest((AuthRequest)authRequestsEnum.nextElement(), 
          updated, dateUpdated));
      }
      Enumeration broadcastMessagesEnum = store.getBroadcastMessages();
      while (broadcastMessagesEnum.hasMoreElements()) {
        data.addAll(getBroadcastMessage((BroadcastMessage)broadcastMessagesEnum.nextElement(), 
          updated, dateUpdated));
      }
    }
    // Taken after the walk finishes, so it can be later than serverDateUpdated; it is a decimal
    // millisecond string, not a Date.
    result.addElement(Long.toString(new Date().getTime()));
    return result;
  }

  /**
   * Base version always throws. getData calls it whenever it has data to send, so concrete
   * handlers must override it to return permission triples.
   */
  protected Vector getPermissions(Vector updated, Date dateUpdated) 
    throws Exception {
    throw new Exception("getPermissions not implemented");
  }

  /**
   * Builds the same envelope as getData but without the trailing time string: [now, now's
   * millisecond remainder, data]. Because the threshold is Date(0), every area shape, location and
   * area dated after the epoch is sent, whatever the client already holds.
   */
  protected Vector getAreaData(Store store) {
    Vector result = new Vector();
    Vector data = new Vector();
    // A fresh updated Vector; nothing recorded in it survives the call, so no other step depends
    // on it.
    Vector updated = new Vector();
    Date now = new Date();
    Date old = new Date(0);
    result.addElement(now);
    result.addElement((int)(now.getTime() % 1000));
    result.addElement(data);
    Enumeration areaShapesEnum = store.getAreaShapes();
    while (areaShapesEnum.hasMoreElements()) {
      data.addAll(getAreaShape((AreaShape)areaShapesEnum.nextElement(), 
        updated, old));
    }
    Enumeration areaLocationsEnum = store.getAreaLocations();
    while (areaLocationsEnum.hasMoreElements()) {
      data.addAll(getAreaLocation((AreaLocation)areaLocationsEnum.nextElement(), 
        updated, old));
    }
    Enumeration areasEnum = store.getAreas();
    while (areasEnum.hasMoreElements()) {
      data.addAll(getArea((Area)areasEnum.nextElement(), updated, old));
    }
    return result;
  }

  /**
   * Emits a single STORE triple, type 4, when the store was created or updated after dateUpdated,
   * and an empty Vector otherwise. The payload s is positional and read by index, so inserting a
   * field anywhere shifts every later index.
   */
  public Vector getStore(Store store, Vector updated, Date dateUpdated) {
    Vector result = new Vector();
    if (store.getDateCreated().after(dateUpdated) ||
      store.getDateUpdated().after(dateUpdated)) {
      Vector obj = new Vector();
      Vector s = new Vector();
      Vector comps = new Vector();
      Vector discounts = new Vector();
      Vector menus = new Vector();
      Vector messages = new Vector();
      Vector orderTypes = new Vector();
      Vector paymentTypes = new Vector();
      Vector taxes = new Vector();
      Vector terminals = new Vector();
      Vector roles = new Vector();
      Vector users = new Vector();
      Vector printers = new Vector();
      Vector kitchenDisplays = new Vector();
      Vector prepGroups = new Vector();
      Vector areas = new Vector();
      // The paymentTypes flag lists run parallel to paymentTypes: index i of each holds that flag
      // for paymentTypes[i], filled together in one loop below.
      Vector paymentTypesAllowCashBack = new Vector();
      Vector mapPoints = new Vector();
      Vector storePasswords = new Vector();
      Vector alerts = new Vector();
      Vector rules = new Vector();
      Vector paymentTypesOpenDrawer = new Vector();
      Vector authRequests = new Vector();
      Vector broadcastMessages = new Vector();
      Vector paymentTypesBeforeTaxOnly = new Vector();
      Vector paymentTypesNoGratuityByDefault = new Vector();
      Vector paymentTypesNoTipLine = new Vector();
      Vector paymentTypesMerchantReceipt = new Vector();
      Vector paymentTypesCustomerReceipt = new Vector();
      Vector paymentTypesPromptForReceipt = new Vector();
      Hashtable foreignCurrencyCodes = new Hashtable();
      Hashtable storeHistoryForeignCurrencyCodes = new Hashtable();
      // The triple is added to result before it is filled; since Vector holds references,
      // everything added to obj and s later still appears in the returned result.
      result.addElement(obj);
      obj.addElement(4); // STORE
      obj.addElement(store.isDisabled()); 
      obj.addElement(s);
      // The id is sent as a decimal string and null text fields as empty strings, the pattern used
      // throughout these payloads.
      s.addElement(Long.toString(store.getId()));
      s.addElement(store.getName());
      s.addElement(store.getAddress() == null ? "" : store.getAddress());
      s.addElement(store.getCity() == null ? "" : store.getCity());
      s.addElement(store.getState() == null ? "" : store.getState());
      s.addElement(store.getPostalCode() == null ? "" : store.getPostalCode());
      s.addElement(store.getTelNumber() == null ? "" : store.getTelNumber());
      // The id lists are placed into s before they are filled; because the same Vector objects are
      // filled by the loops below, the client receives the filled lists.
      s.addElement(comps);
      s.addElement(menus);
      s.addElement(messages);
      s.addElement(orderTypes);
      s.addElement(paymentTypes);
      s.addElement(taxes);
      s.addElement(terminals);
      s.addElement(users);
      s.addElement(printers);
      s.addElement(prepGroups);
      s.addElement(areas);
      Enumeration compsEnum = store.getComps();
      while (compsEnum.hasMoreElements()) {
        comps.addElement(Long.toString(((Comp)compsEnum.nextElement()).getId()));
      }
      Enumeration discountsEnum = store.getDiscounts();
      while (discountsEnum.hasMoreElements()) {
        discounts.addElement(Long.toString(((Discount)discountsEnum.nextElement()).getId()));
      }
      Enumeration menusEnum = store.getMenus();
      while (menusEnum.hasMoreElements()) {
        menus.addElement(Long.toString(((Menu)menusEnum.nextElement()).getId()));
      }
      Enumeration messagesEnum = store.getMessages();
      while (messagesEnum.hasMoreElements()) {
        messages.addElement(Long.toString(((Message)messagesEnum.nextElement()).getId()));
      }
      // Order types are sent as the Integers the store returns, not as strings.
      Enumeration orderTypesEnum = store.getOrderTypes();
      while (orderTypesEnum.hasMoreElements()) {
        orderTypes.addElement((Integer)orderTypesEnum.nextElement());
      }
      // The loop fills paymentTypes and all eight parallel flag lists at once, so every list has
      // exactly as many entries as paymentTypes.
      Enumeration paymentTypesEnum = store.getPaymentTypes();
      while (paymentTypesEnum.hasMoreElements()) {
        Integer paymentType = (Integer)paymentTypesEnum.nextElement();
        paymentTypes.addElement(paymentType);
        paymentTypesAllowCashBack.addElement(store.allowCashBack(paymentType));
        paymentTypesOpenDrawer.addElement(store.openDrawer(paymentType));
        paymentTypesBeforeTaxOnly.addElement(store.beforeTaxOnly(paymentType));
        paymentTypesNoGratuityByDefault.addElement(store.noGratuityByDefault(paymentType));
        paymentTypesNoTipLine.addElement(store.noTipLine(paymentType));
        paymentTypesMerchantReceipt.addElement(store.merchantReceipt(paymentType));
        paymentTypesCustomerReceipt.addElement(store.customerReceipt(paymentType));
        paymentTypesPromptForReceipt.addElement(store.promptForReceipt(paymentType));
      }
      Enumeration taxesEnum = store.getTaxes();
      while (taxesEnum.hasMoreElements()) {
        taxes.addElement(Long.toString(((Tax)taxesEnum.nextElement()).getId()));
      }
      Enumeration terminalsEnum = store.getTerminals();
      while (terminalsEnum.hasMoreElements()) {
        terminals.addElement(Long.toString(((Terminal)terminalsEnum.nextElement()).getId()));
      }
      Enumeration rolesEnum = store.getRoles();
      while (rolesEnum.hasMoreElements()) {
        roles.addElement(Long.toString(((Role)rolesEnum.nextElement()).getId()));
      }
      // Same filter as in getData: root, super users and users whose own store has id 0 are left
      // out of the id list.
      Enumeration usersEnum = store.getUsers();
      while (usersEnum.hasMoreElements()) {
        User user = (User)usersEnum.nextElement();
        if (!user.isRoot() && !user.isSuperUser() && 
          (user.getStore(false) == null ||
            user.getStore(false).getId() != 0)) {
          users.addElement(Long.toString(user.getId()));
        }
      }
      // Store-group disabled users go into the same id list under the same filter, including the
      // store id 0 check; a user returned by both enumerations is listed twice.
      Enumeration usersEnum1 = getStoreGroupDisabledUsers(store);
      while (usersEnum1.hasMoreElements()) {
        User user = (User)usersEnum1.nextElement();
        if (!user.isRoot() && !user.isSuperUser() && 
          (user.getStore(false) == null ||
            user.getStore(false).getId() != 0)) {
          users.addElement(Long.toString(user.getId()));
        }
      }
      Iterator i = store.getPrinters().iterator();
      while (i.hasNext()) {
        printers.addElement(Long.toString(((Printer)i.next()).getId()));
      }
      i = store.getKitchenDisplays().iterator();
      while (i.hasNext()) {
        kitchenDisplays.addElement(Long.toString(((KitchenDisplay)i.next()).getId()));
      }
      Enumeration preparationGroupsEnum = store.getPreparationGroups(true);
      while (preparationGroupsEnum.hasMoreElements()) {
        prepGroups.addElement(Long.toString(((PreparationGroup)preparationGroupsEnum.nextElement()).getId()));
      }
      Enumeration areasEnum = store.getAreas();
      while (areasEnum.hasMoreElements()) {
        areas.addElement(Long.toString(((Area)areasEnum.nextElement()).getId()));
      }
      // Each stored password becomes [salt, hash, creation time in ms as a string].
      Iterator storePasswordsIter = store.getStorePasswords();
      while (storePasswordsIter.hasNext()) {
        Store.StorePassword storePassword = 
          (Store.StorePassword)storePasswordsIter.next();
        Vector sp = new Vector();
        sp.addElement(storePassword.getSalt());
        sp.addElement(storePassword.getHash());
        sp.addElement(Long.toString(storePassword.getDateCreated().getTime()));
        storePasswords.addElement(sp);
      }
      Enumeration alertsEnum = store.getAlerts();
      while (alertsEnum.hasMoreElements()) {
        alerts.addElement(Long.toString(((AlertAdapter)alertsEnum.nextElement()).getId()));
      }
      Enumeration rulesEnum = store.getRules();
      while (rulesEnum.hasMoreElements()) {
        rules.addElement(Long.toString(((Rule)rulesEnum.nextElement()).getId()));
      }
      Enumeration authRequestsEnum = store.getAuthRequests();
      while (authRequestsEnum.hasMoreElements()) {
        authRequests.addElement(Long.toString(((AuthRequest)authRequestsEnum.nextElement()).getId()));
      }
      // A null opener or opening terminal becomes -1 and a null opening time becomes Date(0), so
      // these slots never hold null.
      s.addElement(store.getOpenedBy() == null ? "-1" 
        : Long.toString(store.getOpenedBy().getId())); // OPENED_BY
      s.addElement(store.getOpenedFrom() == null ? "-1" :
        Long.toString(store.getOpenedFrom().getId())); // OPENED_FROM
      s.addElement(store.getOpenedOn() == null ? new Date(0) :
        store.getOpenedOn()); // OPENED_ON
      s.addElement(Long.toString(store.getBatchId())); // BATCH_ID
      // From here on the fields are appended after the id lists, so their indexes sit beyond every
      // list placed earlier.
      s.addElement(paymentTypesAllowCashBack);
      s.addElement(roles);
      s.addElement(discounts);
      s.addElement(mapPoints);
      s.addElement(store.getWebsite() == null ? "" : store.getWebsite());
      s.addElement(store.getFaxNumber() == null ? "" : store.getFaxNumber());
      s.addElement(storePasswords);
      s.addElement(kitchenDisplays);
      s.addElement(alerts);
      s.addElement(rules);
      s.addElement(paymentTypesOpenDrawer);
      s.addElement(authRequests);
      s.addElement(store.getLocale() == null ? "" : store.getLocale()); // LOCALE
      s.addElement(store.getReceiptLocale() == null ? "" : store.getReceiptLocale()); // RECEIPT_LOCALE
      s.addElement(store.getDisplayLocale() == null ? "" : store.getDisplayLocale()); // DISPLAY_LOCALE
      s.addElement(store.getAnnouncerLocale() == null ? "" : store.getAnnouncerLocale()); // ANNOUNCER_LOCALE
      // broadcastMessages and the two currency tables are placed now and filled further down; only
      // the order of addElement calls on s fixes their indexes.
      s.addElement(broadcastMessages);
      s.addElement(paymentTypesBeforeTaxOnly);
      s.addElement(Long.toString(store.getCreditCardDiscountRate())); // CC_DISCOUNT_RATE
      s.addElement(Long.toString(store.getOnlineCreditCardDiscountRate())); // ONLINE_CC_DISCOUNT_RATE
      s.addElement(Long.toString(store.getDebitCardDiscountRate())); // DEBIT_CARD_DISCOUNT_RATE
      s.addElement(store.getCurrencyCode()); // CURRENCY_CODE
      s.addElement(foreignCurrencyCodes); // FOREIGN_CURRENCY_CODES
      s.addElement(storeHistoryForeignCurrencyCodes); // STORE_HISTORY_FOREIGN_CURRENCY_CODES
      s.addElement(paymentTypesNoGratuityByDefault);
      s.addElement(paymentTypesNoTipLine);
      s.addElement(store.getLogoPath() == null ? "" : store.getLogoPath()); // LOGO_PATH
      s.addElement(Long.toString(store.getLogoLastModifiedOnServer())); // LOGO_LAST_MODIFIED_ON_SERVER
      s.addElement(store.getReceiptLogoPath() == null ? "" : store.getReceiptLogoPath());
      s.addElement(Long.toString(store.getReceiptLogoLastModifiedOnServer()));
      s.addElement(paymentTypesMerchantReceipt);
      s.addElement(paymentTypesCustomerReceipt);
      s.addElement(paymentTypesPromptForReceipt);
      Enumeration broadcastMessagesEnum = store.getBroadcastMessages();
      while (broadcastMessagesEnum.hasMoreElements()) {
        broadcastMessages.addElement(Long.toString(((BroadcastMessage)broadcastMessagesEnum.nextElement()).getId()));
      }
      // Every foreign currency code maps to its exchange rate as a decimal string; Hashtable keeps
      // no key order.
      Iterator iter = store.getForeignCurrencyCodes().iterator();
      while (iter.hasNext()) {
        String code = (String)iter.next();
        Long exchangeRate = store.getExchangeRate(code);
        foreignCurrencyCodes.put(code, Long.toString(exchangeRate.longValue()));
      }
      // History currency codes whose rate lookup returns null are left out of the table instead of
      // being sent with a placeholder.
      iter = store.getStoreHistoryForeignCurrencyCodes().iterator();
      while (iter.hasNext()) {
        String code = (String)iter.next();
        Long exchangeRate = store.getExchangeRate(code);
        if (exchangeRate != null) {
          storeHistoryForeignCurrencyCodes.put(code, Long.toString(exchangeRate.longValue()));
        }
      }
      // Recording the store marks it as sent for this call; getData reads updated later for other
      // entity kinds.
      updated.addElement(store);
    }
    return result;
  }

  /**
   * Looks up the group by id while holding the store's monitor and returns the bare triple with no
   * date check; Long.parseLong throws NumberFormatException for a non-numeric id.
   */
  protected Vector getPreparationGroup(Store store, String preparationGroupId) {
    synchronized (store) {
      return getPreparationGroup(
        store.getPreparationGroup(Long.parseLong(preparationGroupId)));
    }
  }

  /**
   * Skips the group entirely if it is already in updated. Otherwise its changed preparations are
   * emitted first, then the group triple if the group itself changed; a group whose preparations
   * changed but which did not change itself is not resent, while those preparations are.
   */
  protected Vector getPreparationGroup(PreparationGroup preparationGroup, 
    Vector updated, Date dateUpdated) {
    Vector result = new Vector();
    // Computed once, before the preparation calls, which add preparations but never the group to
    // updated.
    boolean check = !updated.contains(preparationGroup);
    if (check) {
      Enumeration preparationsEnum = preparationGroup.getPreparations();
      while (preparationsEnum.hasMoreElements()) {
        result.addAll(getPreparation((Preparation)preparationsEnum.nextElement(), 
          updated, dateUpdated));
      }
    }
    if (check &&
      (preparationGroup.getDateCreated().after(dateUpdated) ||
        preparationGroup.getDateUpdated().after(dateUpdated))) {
      result.addElement(getPreparationGroup(preparationGroup));
      updated.addElement(preparationGroup);
    }
    return result;
  }

  /**
   * Type 9 triple with name, maximum and minimum allowed counts, the store-wide flag and the ids
   * of the group's preparations as strings.
   */
  protected Vector getPreparationGroup(PreparationGroup preparationGroup) {
    Vector obj = new Vector();
    Vector p = new Vector();
    Vector preparations = new Vector();
    obj.addElement(9); // PREPARATION_GROUP
    obj.addElement(preparationGroup.isDisabled()); // DISABLED
    obj.addElement(p);
    p.addElement(Long.toString(preparationGroup.getId()));
    p.addElement(preparationGroup.getName());
    p.addElement(preparationGroup.getMaxAllowed()); // MAX_ALLOWED
    p.addElement(preparationGroup.getMinAllowed());
    p.addElement(preparationGroup.isStoreWide());
    p.addElement(preparations);
    Enumeration preparationsEnum = preparationGroup.getPreparations();
    while (preparationsEnum.hasMoreElements()) {
      preparations.addElement(Long.toString(((Preparation)preparationsEnum.nextElement()).getId()));
    }
    return obj;
  }

  protected Vector getPreparation(Store store, String preparationId) {
    synchronized (store) {
      return getPreparation(store.getPreparation(Long.parseLong(preparationId)));
    }
  }

  /**
   * Unlike the group, there is no updated check here, so a preparation reached through two groups
   * in one call is emitted once per group.
   */
  protected Vector getPreparation(Preparation preparation, Vector updated, 
    Date dateUpdated) {
    Vector result = new Vector();
    if (preparation.getDateCreated().after(dateUpdated) || 
      preparation.getDateUpdated().after(dateUpdated)) {
      result.addElement(getPreparation(preparation));
      updated.addElement(preparation);
    }
    return result;
  }

  /**
   * Type 8 triple; price and prep time go out as decimal strings, and taxes maps each tax id
   * string to the preparation's tax amount string.
   */
  protected Vector getPreparation(Preparation preparation) {
    Vector obj = new Vector();
    Vector p = new Vector();
    Hashtable taxes = new Hashtable();
    obj.addElement(8); // PREPARATION
    obj.addElement(preparation.isDisabled()); // DISABLED
    obj.addElement(p);
    p.addElement(Long.toString(preparation.getId()));
    p.addElement(preparation.getName());
    p.addElement(Long.toString(preparation.getPrice()));
    p.addElement(taxes); 
    p.addElement(preparation.getAnnouncerName());
    p.addElement(preparation.getMultiplier());
    p.addElement(preparation.isPrefix());
    p.addElement(Long.toString(preparation.getPrepTime()));
    // Only taxes returned by getTaxAmounts enter the map; getTaxAmount is read for each of them.
    Iterator i = preparation.getTaxAmounts().iterator();
    while (i.hasNext()) {
      Tax tax = (Tax)i.next();
      taxes.put(Long.toString(tax.getId()), 
        Long.toString(preparation.getTaxAmount(tax).longValue()));
    }
    return obj;
  }

  /**
   * Resolves the user with getUser(store, long) under the store's monitor and returns its USER
   * triple with no date check.
   */
  protected Vector getUser(Store store, String userId) {
    synchronized (store) {
      return getUser(store, getUser(store, Long.parseLong(userId)));
    }
  }

  /**
   * Sends the user when the user, the user's Security for this store, or any role of that Security
   * was created or updated after dateUpdated. The role scan stops at the first changed role. When
   * there is no Security for the store, only the user's own dates count.
   */
  protected Vector getUser(Store store, User user, Vector updated, 
    Date dateUpdated) {
    Vector result = new Vector();
    boolean rolesUpdated = false;
    Security security = user.getSecurity(store);
    if (security != null) {
      Enumeration rolesEnum = security.getRoles();
      while (rolesEnum.hasMoreElements()) {
        Role role = (Role)rolesEnum.nextElement();
        if (role.getDateCreated().after(dateUpdated) || 
          role.getDateUpdated().after(dateUpdated)) {
          rolesUpdated = true;
          break;
        }
      }
    }
    if (rolesUpdated ||
      user.getDateCreated().after(dateUpdated) || 
      user.getDateUpdated().after(dateUpdated) ||
      (security != null &&
        (security.getDateCreated().after(dateUpdated) ||
          security.getDateUpdated().after(dateUpdated)))) {
      result.addElement(getUser(store, user));
      updated.addElement(user);
    }
    return result;
  }

  /**
   * Type 7 triple. track1 and fmd are sent as byte arrays, empty when null, and the permission and
   * role id lists stay empty when the user has no Security for this store.
   */
  protected Vector getUser(Store store, User user) {
    Vector obj = new Vector();
    Vector u = new Vector();
    Vector p = new Vector();
    Vector r = new Vector();
    Security security = user.getSecurity(store);
    obj.addElement(7); // USER
    obj.addElement(user.isDisabled()); // DISABLED
    obj.addElement(u);
    u.addElement(Long.toString(user.getId()));
    u.addElement(user.getFirstName());
    u.addElement(user.getLastName());
    u.addElement(user.getEmailAddress());
    u.addElement(user.getPassword());
    u.addElement(user.getTrack1() == null ? new byte[0] : user.getTrack1());
    u.addElement(user.getEmployeeNumber() == null ? "" : user.getEmployeeNumber());
    if (security != null) {
      Enumeration permissionsEnum = security.getPermissionsVector().elements();
      while (permissionsEnum.hasMoreElements()) {
        Permission permission = (Permission)permissionsEnum.nextElement();
        p.addElement(Long.toString(permission.getId()));
      }
      Enumeration rolesEnum = security.getRoles();
      while (rolesEnum.hasMoreElements()) {
        Role role = (Role)rolesEnum.nextElement();
        r.addElement(Long.toString(role.getId()));
      }
    }
    u.addElement(p);
    u.addElement(r);
    u.addElement(Long.toString(user.getMaxComp()));
    u.addElement(user.getSms() == null ? "" : user.getSms());
    u.addElement(user.getLocale() == null ? "" : user.getLocale()); // LOCALE
    // The tip weight is appended as returned, not converted to a string like the ids and amounts.
    u.addElement(user.getTipWeight()); // TIP_WEIGHT
    u.addElement(user.getFmd() == null ? new byte[0] : user.getFmd());
    return obj;
  }

  /**
   * Looks up attendance under the store's attendance lock and returns an empty Vector, not null,
   * when the user has none.
   */
  protected Vector getAttendance(Store store, String userId) {
    synchronized (store.getAttendanceLock()) {
      Attendance attendance = store.getAttendance(
        getUser(store, Long.parseLong(userId)));
      return attendance == null ? new Vector() : getAttendance(attendance);
    }
  }

  /**
   * Plain date check with no duplicate guard; getData reaches each attendance record once through
   * the store's attendance list.
   */
  protected Vector getAttendance(Attendance attendance, Vector updated, 
    Date dateUpdated) {
    Vector result = new Vector();
    if (attendance.getDateCreated().after(dateUpdated) ||
      attendance.getDateUpdated().after(dateUpdated)) {
      result.addElement(getAttendance(attendance));
      updated.addElement(attendance);
    }
    return result;
  }

  /**
   * Static type 14 builder. Null user, role or reconciler ids become -1, null times become "0",
   * null notes become empty strings, and money amounts go out as decimal strings while hours,
   * rates, modes and day counts keep their own types.
   */
  public static Vector getAttendance(Attendance attendance) {
    Vector obj = new Vector();
    Vector a = new Vector();
    Vector breaks = new Vector();
    obj.addElement(14); // ATTENDANCE
    obj.addElement(attendance.isDisabled()); // DISABLED
    obj.addElement(a);
    a.addElement(Long.toString(attendance.getId()));
    a.addElement(attendance.getUser() == null ? "-1" : 
      Long.toString(attendance.getUser().getId()));
    a.addElement(attendance.getStart() == null ? "0" : 
      Long.toString(attendance.getStart().getTime()));
    a.addElement(attendance.getEnd() == null ? "0" : 
      Long.toString(attendance.getEnd().getTime()));
    a.addElement(attendance.getStartForcedBy() == null ? "-1" : 
      Long.toString(attendance.getStartForcedBy().getId()));
    a.addElement(attendance.getStartForcedReason() == null ? "" : 
      attendance.getStartForcedReason());
    a.addElement(Long.toString(attendance.getCashTips()));
    a.addElement(attendance.isUpdated());
    a.addElement(attendance.getRemoteId());
    a.addElement(Long.toString(attendance.getElapsed()));
    a.addElement(attendance.getEndReconciled() == null ? "0" : 
      Long.toString(attendance.getEndReconciled().getTime())); 
    a.addElement(attendance.getEndReconciledBy() == null ? "-1" : 
      Long.toString(attendance.getEndReconciledBy().getId()));
    a.addElement(attendance.getEndReconciledNote() == null ? "" : 
      attendance.getEndReconciledNote());
    a.addElement(Long.toString(attendance.getHourlyWages()));
    a.addElement(attendance.getRole() == null ? "-1" : 
      Long.toString(attendance.getRole().getId()));
    a.addElement(Long.toString(attendance.getNonCashTips()));
    a.addElement(Long.toString(attendance.getTipOut()));
    a.addElement(Long.toString(attendance.getGrossSales()));
    a.addElement(Long.toString(attendance.getTax()));
    // breaks is placed here and filled by the loop at the end of the method.
    a.addElement(breaks);
    a.addElement(attendance.getStartReconciled() == null ? "0" : 
      Long.toString(attendance.getStartReconciled().getTime())); 
    a.addElement(attendance.getStartReconciledBy() == null ? "-1" : 
      Long.toString(attendance.getStartReconciledBy().getId()));
    a.addElement(attendance.getStartReconciledNote() == null ? "" : 
      attendance.getStartReconciledNote());
    a.addElement(attendance.getPayPeriodStart() == null ? "0" : 
      Long.toString(attendance.getPayPeriodStart().getTime())); // PAY_PERIOD_START
    a.addElement(attendance.getPayPeriodEnd() == null ? "0" : 
      Long.toString(attendance.getPayPeriodEnd().getTime())); // PAY_PERIOD_END
    a.addElement(attendance.getRegularHours()); // REGULAR_HOURS
    a.addElement(attendance.getOvertimeRate()); // OVERTIME_RATE
    a.addElement(attendance.getRunningTotalHours()); // RUNNING_TOTAL_HOURS 
    a.addElement(attendance.getRunningTotalBreaks()); // RUNNING_TOTAL_BREAKS
    a.addElement(attendance.getOvertimeMode()); // OVERTIME_MODE
    a.addElement(attendance.getRegularHours2()); // REGULAR_HOURS_2
    a.addElement(attendance.getExtraOvertimeHours()); // EXTRA_OVERTIME_HOURS
    a.addElement(attendance.getOvertimeRate2()); // OVERTIME_RATE_2 
    a.addElement(attendance.getRunningTotalHours2()); // RUNNING_TOTAL_HOURS_2 
    a.addElement(attendance.getExtraOvertimeHoursThreshold()); // EXTRA_OVERTIME_HOURS_THRESHOLD
    a.addElement(attendance.getExtraOvertimeRate()); // EXTRA_OVERTIME_RATE 
    a.addElement(attendance.getConsecutiveDaysOvertime()); // CONSECUTIVE_DAYS_OVERTIME 
    a.addElement(attendance.getConsecutiveDaysOvertimeHours()); // CONSECUTIVE_DAYS_OVERTIME_HOURS 
    a.addElement(attendance.getConsecutiveDaysOvertimeRate()); // CONSECUTIVE_DAYS_OVERTIME_RATE 
    a.addElement(attendance.getConsecutiveDaysOvertimeRate2()); // CONSECUTIVE_DAYS_OVERTIME_RATE_2 
    a.addElement(Long.toString(attendance.getRunningTotalHoursTimesWages())); // RUNNING_TOTAL_HOURS_TIMES_WAGES
    a.addElement(attendance.getRunningConsecutiveDays()); // RUNNING_CONSECUTIVE_DAYS
    a.addElement(Long.toString(attendance.getWeightedAverageHourlyWages()));
    a.addElement(attendance.getPreviousShiftFinalStart() == null ? "0" : 
      Long.toString(attendance.getPreviousShiftFinalStart().getTime()));
    a.addElement(Long.toString(attendance.getDeliveryCharges()));
    // Each break becomes [start, end, reconciled start, reconciled end, reconciler id], using "0"
    // for null times and -1 for a null reconciler.
    Iterator i = attendance.getBreaks().iterator();
    while (i.hasNext()) {
      Attendance.Break b = (Attendance.Break)i.next();
      Vector o = new Vector();
      o.addElement(b.getStart() == null ? "0" : 
        Long.toString(b.getStart().getTime()));
      o.addElement(b.getEnd() == null ? "0" : 
        Long.toString(b.getEnd().getTime()));
      o.addElement(b.getStartReconciled() == null ? "0" : 
        Long.toString(b.getStartReconciled().getTime())); 
      o.addElement(b.getEndReconciled() == null ? "0" : 
        Long.toString(b.getEndReconciled().getTime()));
      o.addElement(b.getReconciledBy() == null ? "-1" : 
        Long.toString(b.getReconciledBy().getId()));
      breaks.addElement(o);
    }
    return obj;
  }

  /**
   * Plain date check; getData walks cash in/out records under the store's cash in/out lock before
   * calling this.
   */
  protected Vector getCashInOut(CashInOut cashInOut, Vector updated, 
    Date dateUpdated) {
    Vector result = new Vector();
    if (cashInOut.getDateCreated().after(dateUpdated) ||
      cashInOut.getDateUpdated().after(dateUpdated)) {
      result.addElement(getCashInOut(cashInOut));
      updated.addElement(cashInOut);
    }
    return result;
  }

  /**
   * Static type 15 builder. Unlike attendance, null cash-in and cash-out dates become -1 rather
   * than 0. Most of the payload repeats the same amount fields over four total sets: totals,
   * adjustment totals, selection-creator totals and selection-creator adjustment totals, each in
   * fixed positions.
   */
  public static Vector getCashInOut(CashInOut cashInOut) {
    Vector obj = new Vector();
    Vector c = new Vector();
    Vector paymentsSubTotal = new Vector();
    Vector paymentsGratuityAndTip = new Vector();
    Vector pettyCash = new Vector();
    Vector foreignCurrencyCashOut = new Vector();
    Vector foreignCurrencyCashOutBreakDown = new Vector();
    Vector foreignCurrencyCashOutRecoverShortageBreakDown = new Vector();
    obj.addElement(15); // CASH_IN_OUT
    obj.addElement(cashInOut.isDisabled()); // DISABLED
    obj.addElement(c);
    c.addElement(Long.toString(cashInOut.getId()));
    c.addElement(Long.toString(cashInOut.getUser().getId()));
    c.addElement(Long.toString(cashInOut.getBatchId())); // BATCH_ID
    c.addElement(cashInOut.getCashDrawer() == null ? "-1" : 
      Long.toString(cashInOut.getCashDrawer().getId()));
    c.addElement(Long.toString(cashInOut.getCashInAmount()));
    c.addElement(cashInOut.getCashInDate() == null ? "-1" :
      Long.toString(cashInOut.getCashInDate().getTime()));
    c.addElement(cashInOut.getCashInTerminal() == null ? "-1" : 
      Long.toString(cashInOut.getCashInTerminal().getId()));
    c.addElement(cashInOut.getCashInForcedBy() == null ? "-1" :
      Long.toString(cashInOut.getCashInForcedBy().getId()));
    // A null cash-in break-down is replaced by an empty TreeMap, so the slot always holds a
    // Hashtable whose keys are amounts written as decimal strings.
    Hashtable h = getBreakDown(cashInOut.getCashInBreakDown() == null ?
      new TreeMap() : cashInOut.getCashInBreakDown());
    c.addElement(h); // CASH_IN_BREAK_DOWN
    c.addElement(Long.toString(cashInOut.getCalculatedCashOutAmount()));
    c.addElement(cashInOut.getCashOutCount());
    c.addElement(Long.toString(cashInOut.getCashOutAmount()));
    c.addElement(cashInOut.getCashOutDate() == null ? "-1" : 
      Long.toString(cashInOut.getCashOutDate().getTime()));
    c.addElement(cashInOut.getCashOutTerminal() == null ? "-1" :
      Long.toString(cashInOut.getCashOutTerminal().getId()));
    c.addElement(cashInOut.getCashOutForcedBy() == null ? "-1" :
      Long.toString(cashInOut.getCashOutForcedBy().getId()));
    // The cash-out break-down in the record's own currency; break-downs in other currencies go
    // into a separate list built near the end.
    h = getBreakDown(cashInOut.getCashOutBreakDown(
      cashInOut.getCurrencyCode()) == null ?
      new TreeMap() : cashInOut.getCashOutBreakDown(
        cashInOut.getCurrencyCode()));
    c.addElement(h); // CASH_OUT_BREAK_DOWN
    // First block: totals, then adjustment totals, each as cash subtotal, gratuity and tip
    // followed by non-cash subtotal, gratuity and tip.
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getCashSubTotal()));
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getCashGratuity()));
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getCashTip()));
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getNonCashSubTotal()));
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getNonCashGratuity()));
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getNonCashTip()));
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCashSubTotal()));
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCashGratuity()));
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCashTip()));
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getNonCashSubTotal()));
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getNonCashGratuity()));
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getNonCashTip()));
    c.addElement(cashInOut.isPaymentsByOrderCreator());
    c.addElement(cashInOut.isUpdated());
    // The payments and petty cash lists are placed here and filled after all the fixed fields.
    c.addElement(paymentsSubTotal);
    c.addElement(paymentsGratuityAndTip);
    c.addElement(pettyCash);
    // Cash gratuity and tip held in the cash drawer, for totals then adjustment totals.
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getCashGratuityInCashDrawer()));
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getCashTipInCashDrawer()));
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCashGratuityInCashDrawer()));
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCashTipInCashDrawer()));
    // Per-tender subtotal, gratuity and tip for credit, external credit, debit, external debit,
    // coupon, check, gift and bill, first from totals and then from adjustment totals.
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getCreditSubTotal()));
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getCreditGratuity()));
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getCreditTip()));
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtCreditSubTotal())); 
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtCreditGratuity())); 
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtCreditTip())); 
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getDebitSubTotal())); 
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getDebitGratuity())); 
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getDebitTip())); 
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtDebitSubTotal())); 
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtDebitGratuity())); 
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtDebitTip())); 
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getCouponSubTotal())); 
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getCouponGratuity())); 
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getCouponTip())); 
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getCheckSubTotal())); 
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getCheckGratuity())); 
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getCheckTip())); 
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getGiftSubTotal())); 
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getGiftGratuity())); 
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getGiftTip())); 
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getBillSubTotal())); 
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getBillGratuity())); 
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getBillTip())); 
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCreditSubTotal()));
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCreditGratuity()));
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCreditTip()));
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtCreditSubTotal())); 
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtCreditGratuity())); 
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtCreditTip())); 
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getDebitSubTotal())); 
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getDebitGratuity())); 
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getDebitTip())); 
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtDebitSubTotal())); 
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtDebitGratuity())); 
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtDebitTip())); 
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCouponSubTotal())); 
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCouponGratuity())); 
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCouponTip())); 
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCheckSubTotal())); 
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCheckGratuity())); 
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCheckTip())); 
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getGiftSubTotal())); 
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getGiftGratuity())); 
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getGiftTip())); 
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getBillSubTotal()));
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getBillGratuity()));
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getBillTip()));
    // External gift and room charge for totals, then the same pair for adjustment totals.
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtGiftSubTotal())); 
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtGiftGratuity())); 
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtGiftTip())); 
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getRoomChargeSubTotal()));
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getRoomChargeGratuity()));
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getRoomChargeTip()));
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtGiftSubTotal())); 
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtGiftGratuity())); 
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtGiftTip())); 
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getRoomChargeSubTotal()));
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getRoomChargeGratuity()));
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getRoomChargeTip()));
    c.addElement(cashInOut.isGratuityAndTipBySelectionCreator());
    // Other tender subtotal, gratuity and tip for totals, then adjustment totals.
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getOtherSubTotal()));
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getOtherGratuity()));
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getOtherTip()));
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getOtherSubTotal()));
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getOtherGratuity()));
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getOtherTip()));
    // Tip pool name and remote id become empty strings when null; the cash tip total is a string
    // and the weight is sent as returned.
    c.addElement(cashInOut.getTipPoolName() == null ? "" : cashInOut.getTipPoolName());
    c.addElement(cashInOut.getTipPoolRemoteId() == null ? "" : cashInOut.getTipPoolRemoteId());
    c.addElement(Long.toString(cashInOut.getTipPoolCashTipTotal()));
    c.addElement(cashInOut.getTipPoolWeight());
    // The selection-creator totals repeat the fields above in one block: cash, non-cash, in-drawer
    // cash, then every tender type through other.
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCashSubTotal())); 
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCashGratuity())); 
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCashTip()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getNonCashSubTotal()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getNonCashGratuity()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getNonCashTip()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCashGratuityInCashDrawer())); 
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCashTipInCashDrawer()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCreditSubTotal()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCreditGratuity()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCreditTip()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getExtCreditSubTotal()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getExtCreditGratuity()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getExtCreditTip()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getDebitSubTotal()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getDebitGratuity()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getDebitTip()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getExtDebitSubTotal()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getExtDebitGratuity()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getExtDebitTip()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCouponSubTotal()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCouponGratuity()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCouponTip()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCheckSubTotal()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCheckGratuity()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCheckTip()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getGiftSubTotal()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getGiftGratuity()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getGiftTip()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getExtGiftSubTotal()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getExtGiftGratuity()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getExtGiftTip())); 
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getBillSubTotal()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getBillGratuity()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getBillTip()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getRoomChargeSubTotal())); 
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getRoomChargeGratuity()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getRoomChargeTip()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getOtherSubTotal())); 
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getOtherGratuity()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getOtherTip()));  
    // The same block again for selection-creator adjustment totals, in the same field order as the
    // block above.
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCashSubTotal())); 
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCashGratuity())); 
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCashTip()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getNonCashSubTotal()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getNonCashGratuity()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getNonCashTip()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCashGratuityInCashDrawer())); 
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCashTipInCashDrawer()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCreditSubTotal()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCreditGratuity()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCreditTip()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtCreditSubTotal()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtCreditGratuity()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtCreditTip()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getDebitSubTotal()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getDebitGratuity()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getDebitTip()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtDebitSubTotal()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtDebitGratuity()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtDebitTip()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCouponSubTotal()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCouponGratuity()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCouponTip()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCheckSubTotal()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCheckGratuity()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCheckTip()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getGiftSubTotal()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getGiftGratuity()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getGiftTip()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtGiftSubTotal()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtGiftGratuity()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtGiftTip())); 
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getBillSubTotal()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getBillGratuity()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getBillTip()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getRoomChargeSubTotal())); 
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getRoomChargeGratuity()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getRoomChargeTip()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getOtherSubTotal())); 
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getOtherGratuity()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getOtherTip()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCalculatedCashOutAmount()));  
    // Online credit subtotal, gratuity and tip for each of the four total sets in turn.
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getOnlineCreditSubTotal())); 
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getOnlineCreditGratuity()));  
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getOnlineCreditTip()));  
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getOnlineCreditSubTotal())); 
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getOnlineCreditGratuity())); 
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getOnlineCreditTip())); 
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getOnlineCreditSubTotal())); 
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getOnlineCreditGratuity())); 
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getOnlineCreditTip()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getOnlineCreditSubTotal())); 
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getOnlineCreditGratuity())); 
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getOnlineCreditTip()));
    c.addElement(Long.toString(cashInOut.getCreditCardDiscountRate())); // CC_DISCOUNT_RATE 
    // Discount amounts for non-cash, credit, external credit, debit, external debit and online
    // credit, repeated for the four total sets.
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getNonCashDiscountAmount())); 
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getCreditDiscountAmount())); 
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtCreditDiscountAmount())); 
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getDebitDiscountAmount())); 
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getExtDebitDiscountAmount())); 
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getOnlineCreditDiscountAmount())); 
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getNonCashDiscountAmount()));  
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getCreditDiscountAmount()));  
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtCreditDiscountAmount()));  
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getDebitDiscountAmount()));  
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getExtDebitDiscountAmount()));  
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getOnlineCreditDiscountAmount()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getNonCashDiscountAmount()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getCreditDiscountAmount()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getExtCreditDiscountAmount()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getDebitDiscountAmount()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getExtDebitDiscountAmount()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getOnlineCreditDiscountAmount()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getNonCashDiscountAmount()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getCreditDiscountAmount()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtCreditDiscountAmount()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getDebitDiscountAmount()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getExtDebitDiscountAmount()));  
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getOnlineCreditDiscountAmount()));  
    c.addElement(Long.toString(cashInOut.getOnlineCreditCardDiscountRate())); // ONLINE_CC_DISCOUNT_RATE 
    c.addElement(Long.toString(cashInOut.getDebitCardDiscountRate())); // DEBIT_CARD_DISCOUNT_RATE 
    // Play card subtotal, gratuity and tip for the four total sets.
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getPlayCardSubTotal())); 
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getPlayCardGratuity())); 
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getPlayCardTip()));
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getPlayCardSubTotal())); 
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getPlayCardGratuity()));
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getPlayCardTip()));
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getPlayCardSubTotal())); 
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getPlayCardGratuity())); 
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getPlayCardTip()));
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getPlayCardSubTotal())); 
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getPlayCardGratuity())); 
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getPlayCardTip())); 
    c.addElement(cashInOut.getCurrencyCode()); // CURRENCY_CODE
    c.addElement(foreignCurrencyCashOut);
    c.addElement(foreignCurrencyCashOutBreakDown);
    c.addElement(cashInOut.isTipPoolTimeBased()); 
    c.addElement(cashInOut.getTipPoolTimeBasedGroup() == null ? "" : cashInOut.getTipPoolTimeBasedGroup()); // TIP_POOL_TIME_BASED_GROUP 
    c.addElement(cashInOut.isRoundCashDue());
    // Gratuity tax for the four total sets, in the same set order as every block above.
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getGratuityTaxAmount())); // GRATUITY_TAX_AMOUNT
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getGratuityTaxAmount())); // GRATUITY_TAX_AMOUNT 
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getGratuityTaxAmount())); // GRATUITY_TAX_AMOUNT
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getGratuityTaxAmount())); // GRATUITY_TAX_AMOUNT
    c.addElement(cashInOut.getAttendanceRemoteId() == null ? "" : cashInOut.getAttendanceRemoteId()); // ATTENDANCE_REMOTE_ID
    // Delivery charges for the four total sets.
    c.addElement(Long.toString(cashInOut.getCashInOutTotals().getDeliveryCharges()));
    c.addElement(Long.toString(cashInOut.getCashInOutAdjustmentTotals().getDeliveryCharges()));
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorTotals().getDeliveryCharges()));
    c.addElement(Long.toString(cashInOut.getCashInOutSelectionCreatorAdjustmentTotals().getDeliveryCharges()));
    // The recover-shortage break-down in the record's own currency, with a null map replaced by an
    // empty one as above.
    h = getBreakDown(cashInOut.getCashOutRecoverShortageBreakDown(
      cashInOut.getCurrencyCode()) == null ?
      new TreeMap() : cashInOut.getCashOutRecoverShortageBreakDown(
        cashInOut.getCurrencyCode()));
    c.addElement(h); // CASH_OUT_RECOVER_SHORTAGE_BREAK_DOWN
    c.addElement(foreignCurrencyCashOutRecoverShortageBreakDown);
    // Each subtotal and gratuity/tip entry becomes [remote id, payment string looked up in this
    // Hashtable]; an id missing from it yields a null second element.
    Hashtable<String, String> payments = cashInOut.getPaymentsHashtable(); 
    Iterator i = cashInOut.getPaymentsSubTotal().iterator();
    while (i.hasNext()) {
      String remoteId = (String)i.next();
      Vector p = new Vector();
      p.addElement(remoteId);
      p.addElement((String)payments.get(remoteId));
      paymentsSubTotal.addElement(p);
    }
    i = cashInOut.getPaymentsGratuityAndTip().iterator();
    while (i.hasNext()) {
      String remoteId = (String)i.next();
      Vector p = new Vector();
      p.addElement(remoteId);
      p.addElement((String)payments.get(remoteId));
      paymentsGratuityAndTip.addElement(p);
    }
    // Only petty cash in the record's own currency is listed, with the same fields as getPettyCash
    // but -1 for a null drawer.
    i = cashInOut.getPettyCash(cashInOut.getCurrencyCode()).iterator();
    while (i.hasNext()) {
      CashInOutPettyCash pc = (CashInOutPettyCash)i.next();
      Vector p = new Vector();
      p.addElement(Long.toString(pc.getUser().getId()));
      p.addElement(Long.toString(pc.getTerminal().getId()));
      p.addElement(pc.getCashDrawer() == null ? "-1" : 
        Long.toString(pc.getCashDrawer().getId()));
      p.addElement(Long.toString(pc.getAmount()));
      p.addElement(pc.getNote());
      p.addElement(Long.toString(pc.getDate().getTime()));
      p.addElement(pc.isUpdated());
      p.addElement(Long.toString(pc.getBatchId()));
      p.addElement(pc.getType());
      p.addElement(pc.isInterimDeposit());
      p.addElement(pc.getCurrencyCode());
      pettyCash.addElement(p);
    }
    // Each foreign code becomes [code, tendered, calculated cash out, count, cash out amount,
    // adjustment tendered]. With no totals and no adjustment recorded the entry is [code, "0",
    // "0", 0, "0", "0"], where the count is an int and the rest are strings.
    i = cashInOut.getForeignCurrencyCodes().iterator();
    while (i.hasNext()) {
      String code = (String)i.next();
      CashInOut.ForeignCurrencyCashOutTotals t = 
        (CashInOut.ForeignCurrencyCashOutTotals)
          cashInOut.getForeignCurrencyTotals().get(code);
      Long at = (Long)cashInOut.getAdjustmentForeignCurrencyTendered().get(code);
      Vector fc = new Vector();
      fc.addElement(code);
      fc.addElement(Long.toString(t == null ? 0 : t.getCashTendered()));
      fc.addElement(Long.toString(t == null ? 0 : t.getCalculatedCashOutAmount()));
      fc.addElement(t == null ? 0 : t.getCashOutCount());
      fc.addElement(Long.toString(t == null ? 0 : t.getCashOutAmount()));
      fc.addElement(at == null ? "0" : at.toString());
      foreignCurrencyCashOut.addElement(fc);
    }
    // The record's own currency is skipped here because its break-down already sits in the
    // CASH_OUT_BREAK_DOWN slot.
    i = cashInOut.getCashOutBreakDownCurrencyCodes().iterator();
    while (i.hasNext()) {
      String code = (String)i.next();
      if (!code.equals(cashInOut.getCurrencyCode())) { 
        Vector cobd = new Vector();
        cobd.addElement(code);
        h = getBreakDown(cashInOut.getCashOutBreakDown(code));
        cobd.addElement(h);
        foreignCurrencyCashOutBreakDown.addElement(cobd);
      }
    }
    // Same split for recover-shortage break-downs: the own currency is in its slot above, the
    // others are listed here.
    i = cashInOut.getCashOutRecoverShortageBreakDownCurrencyCodes().iterator();
    while (i.hasNext()) {
      String code = (String)i.next();
      if (!code.equals(cashInOut.getCurrencyCode())) { 
        Vector cobd = new Vector();
        cobd.addElement(code);
        h = getBreakDown(cashInOut.getCashOutRecoverShortageBreakDown(code));
        cobd.addElement(h);
        foreignCurrencyCashOutRecoverShortageBreakDown.addElement(cobd);
      }
    }
    return obj;
  }

  /**
   * Permission already emitted in this call is skipped even when it changed, so a permission
   * shared by several roles is sent at most once.
   */
  protected Vector getPermission(Permission permission, Vector updated, 
    Date dateUpdated) {
    Vector result = new Vector();
    boolean check = !updated.contains(permission);
    if (check && 
        (permission.getDateCreated().after(dateUpdated) ||
         permission.getDateUpdated().after(dateUpdated))) {
      result.addElement(getPermission(permission));
      updated.addElement(permission);
    }
    return result;
  }

  /**
   * Type 2 triple holding only the id string and the name.
   */
  protected Vector getPermission(Permission permission) {
    Vector obj = new Vector();
    Vector p = new Vector();
    obj.addElement(2); // PERMISSION
    obj.addElement(permission.isDisabled());
    obj.addElement(p);
    p.addElement(Long.toString(permission.getId()));
    p.addElement(permission.getName());
    return obj;
  }
    
  /**
   * Resolves the role by id under the store's monitor and returns the bare triple with no date
   * check.
   */
  protected Vector getRole(Store store, String roleId) {
    synchronized (store) {
      return getRole(
        store.getRole(Long.parseLong(roleId)));
    }
  }

  /**
   * A role already in updated is skipped entirely. Otherwise its permissions are emitted first,
   * each subject to getPermission's own guard, and then the role triple if the role itself
   * changed.
   */
  protected Vector getRole(Role role, Vector updated, Date dateUpdated) {
    Vector result = new Vector();
    boolean check = !updated.contains(role);
    if (check) {
      Enumeration rolesEnum = role.getPermissions();
      while (rolesEnum.hasMoreElements()) {
        result.addAll(getPermission((Permission)rolesEnum.nextElement(), updated, dateUpdated));
      }
    }
    if (check &&
        (role.getDateCreated().after(dateUpdated) ||
         role.getDateUpdated().after(dateUpdated))) {
      result.addElement(getRole(role));
      updated.addElement(role);
    }
    return result;
  }

  /**
   * Type 18 triple. Hourly wages go out as a string, the tip weight as returned, a null group as
   * an empty string, and the permissions as a list of id strings.
   */
  protected Vector getRole(Role role) {
    Vector obj = new Vector();
    Vector r = new Vector();
    Vector permissions = new Vector();
    obj.addElement(18); // ROLE_RV
    obj.addElement(role.isDisabled()); // DISABLED
    obj.addElement(r);
    r.addElement(Long.toString(role.getId()));
    r.addElement(role.getName());
    r.addElement(permissions);
    r.addElement(role.isJobTitle());
    r.addElement(role.isWaitStaff());
    r.addElement(Long.toString(role.getHourlyWages()));
    r.addElement(role.getTipWeight()); // TIP_WEIGHT 
    r.addElement(role.getGroup() == null ? "" : role.getGroup()); // GROUP 
    Enumeration permissionsEnum = role.getPermissions();
    while (permissionsEnum.hasMoreElements()) {
      permissions.addElement(Long.toString(((Permission)permissionsEnum.nextElement()).getId()));
    }
    return obj;
  }

  /**
   * Resolves the drawer by id under the store's monitor; no date check.
   */
  protected Vector getCashDrawer(Store store, String cashDrawerId) {
    synchronized (store) {
      return getCashDrawer(store.getCashDrawer(Long.parseLong(cashDrawerId)));
    }
  }

  /**
   * Adding the drawer to updated is what later enables getPettyCash for it, so this must run first
   * in the same call.
   */
  protected Vector getCashDrawer(CashDrawer cashDrawer, Vector updated, 
    Date dateUpdated) {
    Vector result = new Vector();
    if (cashDrawer.getDateCreated().after(dateUpdated) ||
      cashDrawer.getDateUpdated().after(dateUpdated)) {
      result.addElement(getCashDrawer(cashDrawer));
      updated.addElement(cashDrawer);
    }
    return result;
  }

  /**
   * Type 16 triple holding just the id string and the name.
   */
  protected Vector getCashDrawer(CashDrawer cashDrawer) {
    Vector obj = new Vector();
    Vector c = new Vector();
    obj.addElement(16); // CASH_DRAWER
    obj.addElement(cashDrawer.isDisabled()); // DISABLED 
    obj.addElement(c);
    c.addElement(Long.toString(cashDrawer.getId()));
    c.addElement(cashDrawer.getName());
    return obj;
  }

  /**
   * Sends every petty cash entry of the drawer, with no date filter, but only when the drawer was
   * already emitted in the same call; dateUpdated is not consulted.
   */
  protected Vector getPettyCash(CashDrawer cashDrawer, Vector updated, 
      Date dateUpdated) {
    Vector result = new Vector();
    if (updated.contains(cashDrawer)) {
      Iterator i = cashDrawer.getPettyCash().iterator();
      while (i.hasNext()) {
        CashInOutPettyCash pc = (CashInOutPettyCash)i.next();
        result.addElement(getPettyCash(pc));
      }
    }
    return result;
  }

  /**
   * Type 17 triple with a constant false disabled slot; the field order matches the petty cash
   * entries inside getCashInOut.
   */
  protected Vector getPettyCash(CashInOutPettyCash pc) {
    Vector obj = new Vector();
    Vector p = new Vector();
    obj.addElement(17); // PETTY_CASH
    obj.addElement(Boolean.FALSE); 
    obj.addElement(p);
    p.addElement(Long.toString(pc.getUser().getId()));
    p.addElement(Long.toString(pc.getTerminal().getId()));
    p.addElement(Long.toString(pc.getCashDrawer().getId()));
    p.addElement(Long.toString(pc.getAmount()));
    p.addElement(pc.getNote());
    p.addElement(Long.toString(pc.getDate().getTime()));
    p.addElement(pc.isUpdated());
    p.addElement(Long.toString(pc.getBatchId()));
    p.addElement(pc.getType());
    p.addElement(pc.isInterimDeposit());
    p.addElement(pc.getCurrencyCode());
    return obj;
  }

  /**
   * Type 6 triple. The disabled slot reflects isDisabledByAdministrator, while a user who disabled
   * the terminal is reported by id in DISABLED_BY_USER; a null area becomes -1.
   */
  protected Vector getTerminal(Terminal terminal, Vector updated, 
	  Date dateUpdated) {
    Vector result = new Vector();
    if (terminal.getDateCreated().after(dateUpdated) ||
      terminal.getDateUpdated().after(dateUpdated)) {
      Vector obj = new Vector();
      Vector t = new Vector();
      Vector ps = new Vector();
      Vector params = new Vector();
      Vector cashDrawers = new Vector(); 
      result.addElement(obj);
      obj.addElement(6); // TERMINAL
      obj.addElement(terminal.isDisabledByAdministrator()); // DISABLED
      obj.addElement(t);
      t.addElement(Long.toString(terminal.getId()));
      t.addElement(terminal.getName());
      t.addElement(terminal.getArea() == null ? "-1" :
        Long.toString(terminal.getArea().getId()));
      t.addElement(terminal.getRetrieveLog());
      t.addElement(terminal.getRetrieveAllLogs());
      t.addElement(ps);
      t.addElement(params);
      t.addElement(terminal.getNetworkName() == null ? "" : terminal.getNetworkName());
      t.addElement(cashDrawers); // CASH_DRAWERS
      t.addElement(new Integer(terminal.getNumber())); // NUMBER
      t.addElement(terminal.getCommand() == null ? "" : terminal.getCommand()); // COMMAND
      t.addElement(terminal.getAreaDisplayed() == null ? "-1" : 
        Long.toString(terminal.getAreaDisplayed().getId())); // AREA_DISPLAYED
      t.addElement(terminal.getDisabledByUser() == null ? "-1" :
        Long.toString(terminal.getDisabledByUser().getId())); // DISABLED_BY_USER
      t.addElement(terminal.getPaymentTerminal() == null ? "-1" :
        Long.toString(terminal.getPaymentTerminal().getId())); // PAYMENT_TERMINAL
      // Each pending setup becomes [name, install date, jar filename, restart,
      // check-store-closed], all as returned by the setup.
      Enumeration setupEnum = terminal.getPendingSetups();
      while (setupEnum.hasMoreElements()) {
        Terminal.Setup setup = (Terminal.Setup)setupEnum.nextElement();
        Vector s = new Vector();
        s.addElement(setup.getName());
        s.addElement(setup.getInstallDate());
        s.addElement(setup.getJarFilename()); // JAR_FILENAME
        s.addElement(setup.getRestart());
        s.addElement(setup.isCheckStoreClosed());
        ps.addElement(s);
      }
      // Terminal params go out as [key, value] pairs in the key set's iteration order.
      Iterator keys = terminal.getParamKeys().iterator();
      while (keys.hasNext()) {
        String k = (String)keys.next();
        Vector p = new Vector();
        p.addElement(k);
        p.addElement(terminal.getParam(k));
        params.addElement(p);
      }
      // Each assigned cash drawer becomes [drawer id, url], with "0" in place of the url when the
      // terminal has no link record for that drawer.
      Enumeration cashDrawersEnum = terminal.getCashDrawers();
      while (cashDrawersEnum.hasMoreElements()) {
        CashDrawer cashDrawer = (CashDrawer)cashDrawersEnum.nextElement(); 
        Terminal.TerminalCashDrawer tc = 
          terminal.getTerminalCashDrawer(cashDrawer);
        Vector c = new Vector();
        c.addElement(Long.toString(cashDrawer.getId()));
        c.addElement(tc == null ? "0" : tc.getUrl());
        cashDrawers.addElement(c);
      }
      updated.addElement(terminal);
    }
    return result;
  }

  /**
   * Type 29 triple holding the id, name and [key, value] param pairs; the entity is recorded in
   * updated like the others.
   */
  protected Vector getPaymentTerminal(PaymentTerminal paymentTerminal, 
      Vector updated, Date dateUpdated) {
    Vector result = new Vector();
    if (paymentTerminal.getDateCreated().after(dateUpdated) ||
      paymentTerminal.getDateUpdated().after(dateUpdated)) {
      Vector obj = new Vector();
      Vector pt = new Vector();
      Vector params = new Vector();
      result.addElement(obj);
      obj.addElement(29); // PAYMENT_TERMINAL_AS
      obj.addElement(paymentTerminal.isDisabled()); // DISABLED
      obj.addElement(pt);
      pt.addElement(Long.toString(paymentTerminal.getId()));
      pt.addElement(paymentTerminal.getName());
      pt.addElement(params);
      Iterator keys = paymentTerminal.getParamKeys().iterator();
      while (keys.hasNext()) {
        String k = (String)keys.next();
        Vector p = new Vector();
        p.addElement(k);
        p.addElement(paymentTerminal.getParam(k));
        params.addElement(p);
      }
      updated.addElement(paymentTerminal);
    }
    return result;
  }

  /**
   * Resolves the tax by id under the store's monitor; no date check.
   */
  protected Vector getTax(Store store, String taxId) {
    synchronized (store) {
      return getTax(store.getTax(Long.parseLong(taxId)));
    }
  }

  protected Vector getTax(Tax tax, Vector updated, Date dateUpdated) {
    Vector result = new Vector();
    if (tax.getDateCreated().after(dateUpdated) ||
      tax.getDateUpdated().after(dateUpdated)) {
      Vector obj = new Vector();
      Vector t = new Vector();
      result.addElement(getTax(tax));
      updated.addElement(tax);
    }
    return result;
  }

  /**
   * Type 5 triple; the percentage int goes out as a string, while type, rounding method and both
   * flags keep their own types.
   */
  protected Vector getTax(Tax tax) {
    Vector obj = new Vector();
    Vector t = new Vector();
    obj.addElement(5); // TAX
    obj.addElement(tax.isDisabled()); // DISABLED
    obj.addElement(t);
    t.addElement(Long.toString(tax.getId()));
    t.addElement(tax.getName());
    t.addElement(tax.getType());
    t.addElement(Integer.toString(tax.getPercentage()));
    t.addElement(tax.getRoundingMethod());
    t.addElement(tax.isBeforeLoyalty());
    t.addElement(tax.isTaxGratuity());
    return obj;
  }

  /**
   * Resolves the shape by id under the store's monitor; no date check.
   */
  protected Vector getAreaShape(Store store, String areaShapeId) {
    synchronized (store) {
      return getAreaShape(store.getAreaShape(Long.parseLong(areaShapeId)));
    }
  }

  protected Vector getAreaShape(AreaShape areaShape, Vector updated, Date dateUpdated) {
    Vector result = new Vector();
    if (areaShape.getDateCreated().after(dateUpdated) ||
      areaShape.getDateUpdated().after(dateUpdated)) {
      result.addElement(getAreaShape(areaShape));
      updated.addElement(areaShape);
    }
    return result;
  }

  /**
   * Type 12 triple; position, size and RGB stroke and fill colours keep their own types, and only
   * the id is a string.
   */
  protected Vector getAreaShape(AreaShape areaShape) {
    Vector obj = new Vector();
    Vector a = new Vector();
    obj.addElement(12); // AREA_SHAPE
    obj.addElement(areaShape.isDisabled()); // DISABLED
    obj.addElement(a);
    a.addElement(Long.toString(areaShape.getId()));
    a.addElement(areaShape.getType());
    a.addElement(areaShape.getX());
    a.addElement(areaShape.getY());
    a.addElement(areaShape.getWidth());
    a.addElement(areaShape.getHeight());
    a.addElement(areaShape.getRGBStrokeColor());
    a.addElement(areaShape.getRGBFillColor());
    return obj;
  }

  /**
   * Resolves the location by id under the store's monitor; no date check.
   */
  protected Vector getAreaLocation(Store store, String areaLocationId) {
    synchronized (store) {
      return getAreaLocation(store.getAreaLocation(Long.parseLong(areaLocationId)));
    }
  }

  protected Vector getAreaLocation(AreaLocation areaLocation, Vector updated, Date dateUpdated) {
    Vector result = new Vector();
    if (areaLocation.getDateCreated().after(dateUpdated) ||
      areaLocation.getDateUpdated().after(dateUpdated)) {
      result.addElement(getAreaLocation(areaLocation));
      updated.addElement(areaLocation);
    }
    return result;
  }

  /**
   * Type 13 triple; the shape reference becomes -1 when the location has none.
   */
  protected Vector getAreaLocation(AreaLocation areaLocation) {
    Vector obj = new Vector();
    Vector a = new Vector();
    obj.addElement(13); // AREA_LOCATION
    obj.addElement(areaLocation.isDisabled()); // DISABLED
    obj.addElement(a);
    a.addElement(Long.toString(areaLocation.getId()));
    a.addElement(areaLocation.getName());
    a.addElement(areaLocation.getShortName());
    a.addElement(areaLocation.getX());
    a.addElement(areaLocation.getY());
    a.addElement(areaLocation.getSeats());
    a.addElement(areaLocation.getRGBTextColor());
    a.addElement(areaLocation.getAreaShape() == null ? "-1" :
      Long.toString(areaLocation.getAreaShape().getId()));
    return obj;
  }

  /**
   * Resolves the area by id under the store's monitor; no date check.
   */
  protected Vector getArea(Store store, String areaId) {
    synchronized (store) {
      return getArea(store.getArea(Long.parseLong(areaId)));
    }
  }

  protected Vector getArea(Area area, Vector updated, Date dateUpdated) {
    Vector result = new Vector();
    if (area.getDateCreated().after(dateUpdated) ||
      area.getDateUpdated().after(dateUpdated)) {
      result.addElement(getArea(area));
      updated.addElement(area);
    }
    return result;
  }

  /**
   * Type 10 triple whose last field lists the ids of the area's locations.
   */
  protected Vector getArea(Area area) {
    Vector obj = new Vector();
    Vector a = new Vector();
    Vector locations = new Vector();
    obj.addElement(10); // AREA
    obj.addElement(area.isDisabled()); // DISABLED
    obj.addElement(a);
    a.addElement(Long.toString(area.getId()));
    a.addElement(area.getName());
    a.addElement(area.getDescription());
    a.addElement(area.getRGBBackgroundColor());
    a.addElement(locations);
    Iterator locationsIter = area.getLocations().iterator();
    while (locationsIter.hasNext()) {
      locations.addElement(Long.toString(((AreaLocation)locationsIter.next()).getId()));
    }
    return obj;
  }

  /**
   * A comp already in updated is skipped entirely. Otherwise its changed schedules are emitted
   * first, then the comp triple if the comp itself changed.
   */
  protected Vector getComp(Comp comp, Vector updated, Date dateUpdated) {
    Vector result = new Vector();
    boolean check = !updated.contains(comp);
    if (check) {
      Enumeration schedulesEnum = comp.getSchedules();
      while (schedulesEnum.hasMoreElements()) {
        result.addAll(getSchedule((Schedule)schedulesEnum.nextElement(), updated, dateUpdated));
      }
    }
    if (check && 
      (comp.getDateCreated().after(dateUpdated) ||
        comp.getDateUpdated().after(dateUpdated))) {
      result.addElement(getComp(comp));
      updated.addElement(comp);
    }
    return result;
  }

  /**
   * Type 0 triple; the percentage goes out as a string, and the schedule and recipe group
   * references go out as id lists.
   */
  protected Vector getComp(Comp comp) {
    Vector obj = new Vector();
    Vector c = new Vector();
    Vector schedules = new Vector();
    Vector recipeGroups = new Vector();
    obj.addElement(0); // COMP
    obj.addElement(comp.isDisabled()); // DISABLED
    obj.addElement(c);
    c.addElement(Long.toString(comp.getId()));
    c.addElement(comp.getName());
    c.addElement(Integer.toString(comp.getPercentage()));
    c.addElement(comp.needsPermission()); // NEEDS_PERMISSION
    c.addElement(schedules);
    c.addElement(recipeGroups);
    Enumeration schedulesEnum = comp.getSchedules();
    while (schedulesEnum.hasMoreElements()) {
      schedules.addElement(Long.toString(((Schedule)schedulesEnum.nextElement()).getId()));
    }
    Enumeration recipeGroupsEnum = comp.getRecipeGroups();
    while (recipeGroupsEnum.hasMoreElements()) {
      recipeGroups.addElement(Long.toString(((RecipeGroup)recipeGroupsEnum.nextElement()).getId()));
    }
    return obj;
  }

  protected Vector getSchedule(Store store, String scheduleId) {
    synchronized (store) {
      return getSchedule(store.getSchedule(Long.parseLong(scheduleId)));
    }
  }

  /**
   * The updated check keeps a schedule reached through several comps from being emitted more than
   * once in one call.
   */
  protected Vector getSchedule(Schedule schedule, Vector updated, Date dateUpdated) {
    Vector result = new Vector();
    boolean check = !updated.contains(schedule);
    if (check &&
      (schedule.getDateCreated().after(dateUpdated) ||
        schedule.getDateUpdated().after(dateUpdated))) {
      result.addElement(getSchedule(schedule));
      updated.addElement(schedule);
    }
    return result;
  }

  /**
   * Type 27 triple; dates, daily times and days of week are sent as the schedule returns them.
   */
  protected Vector getSchedule(Schedule schedule) {
    Vector obj = new Vector();
    Vector s = new Vector();
    obj.addElement(27); // SCHEDULE
    obj.addElement(schedule.isDisabled()); // DISABLED
    obj.addElement(s);
    s.addElement(Long.toString(schedule.getId()));
    s.addElement(schedule.getStartDate());
    s.addElement(schedule.getEndDate());
    s.addElement(schedule.getStartDailyTime());
    s.addElement(schedule.getEndDailyTime());
    s.addElement(schedule.getDaysOfWeek());
    return obj;
  }

  /**
   * Resolves the discount by id under the store's monitor; no date check.
   */
  protected Vector getDiscount(Store store, String discountId) {
    synchronized (store) {
      return getDiscount(store.getDiscount(Long.parseLong(discountId)));
    }
  }

  /**
   * Guarded by updated like comps and schedules, so one call emits a discount once at most.
   */
  protected Vector getDiscount(Discount discount, Vector updated, Date dateUpdated) {
    Vector result = new Vector();
    boolean check = !updated.contains(discount);
    if (check && 
      (discount.getDateCreated().after(dateUpdated) ||
        discount.getDateUpdated().after(dateUpdated))) {
      result.addElement(getDiscount(discount));
      updated.addElement(discount);
    }
    return result;
  }

  /**
   * Type 19 triple; the amount and the role ids are strings, and each type Integer is converted
   * with toString.
   */
  protected Vector getDiscount(Discount discount) {
    Vector obj = new Vector();
    Vector d = new Vector();
    Vector roles = new Vector();
    Vector types = new Vector();
    obj.addElement(19); // DISCOUNT
    obj.addElement(discount.isDisabled()); // DISABLED
    obj.addElement(d);
    d.addElement(Long.toString(discount.getId()));
    d.addElement(discount.getName());
    d.addElement(Long.toString(discount.getAmount())); // AMOUNT
    d.addElement(roles);
    d.addElement(types);
    d.addElement(discount.getLoyaltyPointsNeeded()); // LOYALTY_POINTS_NEEDED 
    Enumeration rolesEnum = discount.getRoles();
    while (rolesEnum.hasMoreElements()) {
      roles.addElement(Long.toString(((Role)rolesEnum.nextElement()).getId()));
    }
    Enumeration typesEnum = discount.getTypes();
    while (typesEnum.hasMoreElements()) {
      types.addElement(((Integer)typesEnum.nextElement()).toString());
    }
    return obj;
  }

  /**
   * Type 1 triple. A null expiry is sent as the flag true followed by Date(0), so the date slot
   * never holds null. Each read entry is [user id, terminal id, read time in ms], all as strings.
   */
  protected Vector getMessage(Message message, Vector updated, Date dateUpdated) {
    Vector result = new Vector();
    if (message.getDateCreated().after(dateUpdated) ||
      message.getDateUpdated().after(dateUpdated)) {
      Vector obj = new Vector();
      Vector m = new Vector();
      Vector recipients = new Vector();
      Vector read = new Vector();
      result.addElement(obj);
      obj.addElement(1); // MESSAGE
      obj.addElement(message.isDisabled()); // DISABLED
      obj.addElement(m);
      m.addElement(Long.toString(message.getId()));
      m.addElement(message.getDescription());
      m.addElement(message.getValidDate());
      m.addElement(message.getExpireDate() == null);
      m.addElement(message.getExpireDate() == null ? new Date(0) : message.getExpireDate());
      m.addElement(message.getType());
      m.addElement(recipients);
      m.addElement(read);
      Enumeration recipientsEnum = message.getRecipients();
      while (recipientsEnum.hasMoreElements()) {
        recipients.addElement(Long.toString(((User)recipientsEnum.nextElement()).getId()));
      }
      Enumeration readEnum = message.getRead();
      while (readEnum.hasMoreElements()) {
        Vector r = new Vector();
        User user = (User)readEnum.nextElement();
        r.addElement(Long.toString(user.getId()));
        r.addElement(Long.toString(message.getTerminalRead(user).getId()));
        r.addElement(Long.toString(message.getDateRead(user).getTime()));
        read.addElement(r);
      }
      updated.addElement(message);
    }
    return result;
  }

  /**
   * Type 26 triple holding the id, name, description and type.
   */
  protected Vector getBroadcastMessage(BroadcastMessage broadcastMessage, Vector updated, Date dateUpdated) {
    Vector result = new Vector();
    if (broadcastMessage.getDateCreated().after(dateUpdated) ||
      broadcastMessage.getDateUpdated().after(dateUpdated)) {
      Vector obj = new Vector();
      Vector m = new Vector();
      result.addElement(obj);
      obj.addElement(26); // BROADCAST_MESSAGE
      obj.addElement(broadcastMessage.isDisabled()); // DISABLED
      obj.addElement(m);
      m.addElement(Long.toString(broadcastMessage.getId()));
      m.addElement(broadcastMessage.getName());
      m.addElement(broadcastMessage.getDescription());
      m.addElement(broadcastMessage.getType());
      updated.addElement(broadcastMessage);
    }
    return result;
  }

  /**
   * Delegates to the store; no lock is taken.
   */
  public boolean isOpen(Store store) {
    return store.isOpen();
  }

  /**
   * Resolves the alert by id under the store's monitor; no date check.
   */
  protected Vector getAlert(Store store, String alertId) {
    synchronized (store) {
      return getAlert(store.getAlert(Long.parseLong(alertId)));
    }
  }

  protected Vector getAlert(AlertAdapter alert, Vector updated, Date dateUpdated) {
    Vector result = new Vector();
    if (alert.getDateCreated().after(dateUpdated) ||
      alert.getDateUpdated().after(dateUpdated)) {
      result.addElement(getAlert(alert));
      updated.addElement(alert);
    }
    return result;
  }

  /**
   * Type 22 triple. The alert's own params come first in params, then the entries from the shared
   * system params that pass the subject/body filter below.
   */
  protected Vector getAlert(AlertAdapter alert) {
    Vector obj = new Vector();
    Vector a = new Vector();
    Vector params = new Vector();
    obj.addElement(22); // ALERT
    obj.addElement(alert.isDisabled()); // DISABLED
    obj.addElement(a);
    a.addElement(Long.toString(alert.getId()));
    a.addElement(getAlertType(alert));
    a.addElement(alert.getTo() == null ? "" : alert.getTo());
    a.addElement(alert.getCc() == null ? "" : alert.getCc());
    a.addElement(alert.getBcc() == null ? "" : alert.getBcc());
    a.addElement(alert.getSms() == null ? "" : alert.getSms());
    a.addElement(params);
    a.addElement(alert.getUser() == null ? "-1" : Long.toString(alert.getUser().getId())); // USER_ID
    Iterator keys = alert.getParamKeys().iterator();
    while (keys.hasNext()) {
      String k = (String)keys.next();
      Vector p = new Vector();
      p.addElement(k);
      p.addElement(alert.getParam(k));
      params.addElement(p);
    }
    if (alert.getAlertSystemParams() != null) {
      Enumeration paramsEnum = alert.getAlertSystemParams().getParamKeys();
      while (paramsEnum.hasMoreElements()) {
        String k = (String)paramsEnum.nextElement();
        Vector p = new Vector();
        // For an alert of class AlertStoreOpened, a key AlertStoreOpened.SUBJECT_1 is kept,
        // AlertStoreClosed.SUBJECT_1 is dropped, and a key with neither marker is kept for every
        // alert.
        boolean subjectKey = k.indexOf(".SUBJECT_") != -1;
        boolean bodyKey = k.indexOf(".BODY_") != -1;
        // subject and body texts are only sent for this alert's own class
        if ((!subjectKey && !bodyKey) ||
            k.startsWith(alert.getClass().getSimpleName())) {
          p.addElement(k);
          p.addElement(alert.getAlertSystemParams().getParam(k));
          params.addElement(p);
        } 
      }
    }
    return obj;
  }

  /**
   * Maps the alert's class to the type code sent in the payload. The first matching instanceof
   * wins, so an alert that is an instance of a listed class gets that class's code, and an alert
   * that matches none gets -1.
   */
  public static int getAlertType(AlertAdapter alert) {
    int type = -1;
    if (alert instanceof AlertStoreOpened) type = 0;
    else if (alert instanceof AlertStoreClosed) type = 1;
    else if (alert instanceof AlertOrderCompedMoreThan) type = 2;
    else if (alert instanceof AlertOrderFullyComped) type = 3;
    else if (alert instanceof AlertOrderTotalMoreThan) type = 4;
    else if (alert instanceof AlertMainItemAvailabilityChange) type = 5;
    else if (alert instanceof AlertMainItemPriceChange) type = 6;
    else if (alert instanceof AlertShiftLongerThan) type = 7;
    else if (alert instanceof AlertReportedTipsLowerThan) type = 8;
    else if (alert instanceof AlertAttendance) type = 9;
    else if (alert instanceof AlertSelectionRemoved) type = 10;
    else if (alert instanceof AlertAssignedDriver) type = 11;
    return type;
  }

  protected Vector getRule(Store store, String ruleId) {
    synchronized (store) {
      return getRule(store.getRule(Long.parseLong(ruleId)));
    }
  }

  /**
   * Plain date check with no duplicate guard; getData walks each store rule once.
   */
  protected Vector getRule(Rule rule, Vector updated, Date dateUpdated) {
    Vector result = new Vector();
    if (rule.getDateCreated().after(dateUpdated) ||
      rule.getDateUpdated().after(dateUpdated)) {
      result.addElement(getRule(rule));
      updated.addElement(rule);
    }
    return result;
  }

  /**
   * Type 23 triple; the type code comes from getRuleType and the params are [key, value] pairs.
   */
  protected Vector getRule(Rule rule) {
    Vector obj = new Vector();
    Vector r = new Vector();
    Vector params = new Vector();
    obj.addElement(23); // RULE
    obj.addElement(rule.isDisabled()); // DISABLED
    obj.addElement(r);
    r.addElement(Long.toString(rule.getId()));
    r.addElement(getRuleType(rule));
    r.addElement(params);
    r.addElement(rule.getName());
    Iterator keys = rule.getParamKeys().iterator();
    while (keys.hasNext()) {
      String k = (String)keys.next();
      Vector p = new Vector();
      p.addElement(k);
      p.addElement(rule.getParam(k));
      params.addElement(p);
    }
    return obj;
  }

  /**
   * NonDiscountableRecipeGroups is tested before NonCompableRecipeGroups, so the codes do not
   * follow the test order. An unmatched rule gets -1, and getRuleClassname must stay in step with
   * these codes.
   */
  public static int getRuleType(Rule rule) {
    int type = -1;
    if (rule instanceof CustomerOrderDefaultItem) type = 0;
    else if (rule instanceof NonDiscountableRecipeGroups) type = 2;
    else if (rule instanceof NonCompableRecipeGroups) type = 1;
    else if (rule instanceof XForY) type = 3;
    else if (rule instanceof PercentageDefaultItem) type = 4;
    else if (rule instanceof CustomerOrderTaxExempt) type = 5;
    else if (rule instanceof CustomerOrderRecipeGroups) type = 6;
    return type;
  }

  /**
   * getData passes store.getLoyalty() straight in, so each store contributes at most one loyalty
   * triple.
   */
  protected Vector getLoyalty(Loyalty loyalty, Vector updated, Date dateUpdated) {
    Vector result = new Vector();
    if (loyalty.getDateCreated().after(dateUpdated) ||
      loyalty.getDateUpdated().after(dateUpdated)) {
      result.addElement(getLoyalty(loyalty));
      updated.addElement(loyalty);
    }
    return result;
  }

  /**
   * Type 24 triple; the multipliers and the visit minimum purchase are strings, while points,
   * thresholds, flags and rounding methods keep their own types.
   */
  protected Vector getLoyalty(Loyalty loyalty) {
    Vector obj = new Vector();
    Vector l = new Vector();
    Vector params = new Vector();
    obj.addElement(24); // LOYALTY
    obj.addElement(loyalty.isDisabled()); // DISABLED
    obj.addElement(l);
    l.addElement(Long.toString(loyalty.getPriceMultiplier())); // PRICE_MULTIPLIER
    l.addElement(loyalty.getPriceRoundingMethod()); // PRICE_ROUNDING_METHOD  
    l.addElement(loyalty.getPointsPerVisit()); // POINTS_PER_VISIT
    l.addElement(Long.toString(loyalty.getRedemptionPriceMultiplier())); // REDEMPTION_PRICE_MULTIPLIER
    l.addElement(loyalty.getRedemptionPriceRoundingMethod()); // REDEMPTION_PRICE_ROUNDING_METHOD  
    l.addElement(loyalty.getPointsThreshold()); // POINTS_THRESHOLD 
    l.addElement(loyalty.isPartialLoyaltyOnComp()); // PARTIAL_LOYALTY_ON_COMP 
    l.addElement(loyalty.getPartialLoyaltyRoundingMethod());
    l.addElement(loyalty.isLoyaltyOnDiscountedOrders());
    l.addElement(params);
    l.addElement(Long.toString(loyalty.getVisitMinimumPurchase()));
    Iterator keys = loyalty.getParamKeys().iterator();
    while (keys.hasNext()) {
      String k = (String)keys.next();
      Vector p = new Vector();
      p.addElement(k);
      p.addElement(loyalty.getParam(k));
      params.addElement(p);
    }
    return obj;
  }

  /**
   * Plain date check; the triple comes from the static getAuthRequestDetails.
   */
  protected Vector getAuthRequest(AuthRequest authRequest, Vector updated, 
    Date dateUpdated) {
    Vector result = new Vector();
    if (authRequest.getDateCreated().after(dateUpdated) ||
        authRequest.getDateUpdated().after(dateUpdated)) {
      result.addElement(getAuthRequestDetails(authRequest));
      updated.addElement(authRequest);
    }
    return result;
  }

  /**
   * Static type 25 builder. Recipients go out as user id strings, permissions as the strings the
   * request holds, a missing decision maker as -1, a missing reason as an empty string, and
   * missing decided or applied times as "0".
   */
  public static Vector getAuthRequestDetails(AuthRequest authRequest) {
    Vector obj = new Vector();
    Vector a = new Vector();
    Vector recipients = new Vector();
    Vector permissions = new Vector();
    Vector params = new Vector();
    obj.addElement(25); // AUTH_REQUEST
    obj.addElement(authRequest.isDisabled()); // DISABLED
    obj.addElement(a);
    a.addElement(Long.toString(authRequest.getId()));
    a.addElement(authRequest.getRemoteId());
    a.addElement(Long.toString(authRequest.getCreator().getId()));
    a.addElement(authRequest.getNote());
    a.addElement(authRequest.getStatus());
    a.addElement(recipients);
    a.addElement(permissions);
    a.addElement(params);
    a.addElement(authRequest.getDecisionMaker() == null ? "-1" :
      Long.toString(authRequest.getDecisionMaker().getId())); // DECISION_MAKER_ID
    a.addElement(authRequest.getDecisionReason() == null ? "" :
      authRequest.getDecisionReason()); // DECISION_REASON
    a.addElement(authRequest.getDecidedOn() == null ? "0" :
       Long.toString(authRequest.getDecidedOn().getTime())); // DECIDED_ON
    a.addElement(authRequest.getAppliedOn() == null ? "0" :
      Long.toString(authRequest.getAppliedOn().getTime()));
    a.addElement(Long.toString(authRequest.getLocalCreated()));
    a.addElement(authRequest.isUpdated());
    Iterator i = authRequest.getRecipients().iterator();
    while (i.hasNext()) {
      User user = (User)i.next();
      recipients.addElement(Long.toString(user.getId()));
    }
    i = authRequest.getPermissions().iterator();
    while (i.hasNext()) {
      String permission = (String)i.next();
      permissions.addElement(permission);
    }
    Iterator keys = authRequest.getParamKeys().iterator();
    while (keys.hasNext()) {
      String k = (String)keys.next();
      Vector p = new Vector();
      p.addElement(k);
      p.addElement(authRequest.getParam(k));
      params.addElement(p);
    }
    return obj;
  }

  /**
   * Inverse of getRuleType: type 3 gives the XForY class name, and any number without a branch,
   * such as 7 or -1, gives an empty string.
   */
  public static String getRuleClassname(int type) {
    String classname = "";
    if (type == 0) {
      classname = "com.valvaza.rule.CustomerOrderDefaultItem";
    } else if (type == 2) {
      classname = "com.valvaza.rule.NonDiscountableRecipeGroups";
    } else if (type == 1) {
      classname = "com.valvaza.rule.NonCompableRecipeGroups";
    } else if (type == 3) {
      classname = "com.valvaza.rule.XForY";
    } else if (type == 4) {
      classname = "com.valvaza.rule.PercentageDefaultItem";
    } else if (type == 5) {
      classname = "com.valvaza.rule.CustomerOrderTaxExempt";
    } else if (type == 6) {
      classname = "com.valvaza.rule.CustomerOrderRecipeGroups";
    }
    return classname;
  }

  /**
   * Plain date check; the static getSafe builds the triple.
   */
  protected Vector getSafe(Safe safe, Vector updated, Date dateUpdated) {
    Vector result = new Vector();
    if (safe.getDateCreated().after(dateUpdated) ||
      safe.getDateUpdated().after(dateUpdated)) {
      result.addElement(getSafe(safe));
      updated.addElement(safe);
    }
    return result;
  }

  /**
   * Type 28 triple. It holds one [currency, break-down] entry per currency and only the deposits
   * and withdrawals flagged as new, each with terminal, user, forcing user or -1, currency, reset
   * flag, creation time and break-down.
   */
  public static Vector getSafe(Safe safe) {
    Vector obj = new Vector();
    Vector s = new Vector();
    Vector safeBreakDownByCurrency = new Vector();
    Vector safeDepositWithdrawal = new Vector();
    obj.addElement(28); // SAFE
    obj.addElement(safe.isDisabled()); // DISABLED
    obj.addElement(s);
    s.addElement(Long.toString(safe.getId()));
    s.addElement(safe.getName());
    s.addElement(safe.useBreakDown());
    s.addElement(safeBreakDownByCurrency);
    s.addElement(safeDepositWithdrawal);
    Iterator iter = safe.getCurrencyCodes().iterator();
    while (iter.hasNext()) { // BREAK_DOWN_BY_CURRENCY
      String currencyCode = (String)iter.next();
      Vector bd = new Vector();
      bd.addElement(currencyCode);
      bd.addElement(getBreakDown(safe.getBreakDown(currencyCode)));
      safeBreakDownByCurrency.addElement(bd);
    }
    Enumeration e = safe.getDepositWithdrawals().elements();
    while (e.hasMoreElements()) { // DEPOSIT_WITHDRAWAL_BY_CURRENCY
      Safe.DepositWithdrawal depositWithdrawal = (Safe.DepositWithdrawal)e.nextElement();
      if (depositWithdrawal.isNew()) {
        Vector dw = new Vector();
        dw.addElement(Long.toString(depositWithdrawal.getTerminal().getId()));
        dw.addElement(Long.toString(depositWithdrawal.getUser().getId()));
        dw.addElement(depositWithdrawal.getForcedBy() == null ? "-1" :
          Long.toString(depositWithdrawal.getForcedBy().getId()));
        dw.addElement(depositWithdrawal.getCurrencyCode());
        dw.addElement(depositWithdrawal.isReset());
        dw.addElement(Long.toString(depositWithdrawal.getDateCreated().getTime()));
        dw.addElement(getBreakDown(depositWithdrawal.getBreakDown()));
        safeDepositWithdrawal.addElement(dw);
      }
    }
    return obj;
  }

  /**
   * Turns amount keys into decimal strings while keeping the counts, e.g. {5=2, 100=1} becomes
   * {"5"=2, "100"=1}. The Hashtable keeps no key order, and a null count would make Hashtable.put
   * throw NullPointerException.
   */
  public static Hashtable<String, Integer> getBreakDown(TreeMap<Long, Integer> breakDown) {
    Hashtable<String, Integer> bd = new Hashtable();
    for (Long amount : breakDown.keySet()) {
      bd.put(amount.toString(), breakDown.get(amount));
    }
    return bd;
  }

  /**
   * Parses the string keys back into Longs, so the TreeMap orders them by value: keys "100" and
   * "5" come out as 5 then 100. A non-numeric key makes Long.parseLong throw
   * NumberFormatException.
   */
  public static TreeMap<Long, Integer> getBreakDown(Hashtable<String, Integer> breakDown) {
    TreeMap<Long, Integer> bd = new TreeMap();
    for (String amount : breakDown.keySet()) {
      bd.put(Long.parseLong(amount), breakDown.get(amount));
    }
    return bd;
  }

}
