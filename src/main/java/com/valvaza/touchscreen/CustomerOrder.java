/*
 * Extends the shared order model with what a touchscreen terminal needs: building selections from
 * menu items and applying a customer's comps, laying the order out as a colored Swing table,
 * writing and reading the whole order in its own binary layout, and running order-level actions
 * such as sending, payment adjustment, delivery, overage and rounding charges, printing and
 * closing. The table path starts in getTable, which builds a CustomerOrderTableModel whose
 * populateRows flattens selections, sides, info lines and discounts into one row list; getTable
 * then sizes the columns and stores per-row colors and styles in CustomerOrderRenderer maps keyed
 * by row index. The static actions that work on the order manager's current order hold its order
 * lock, and those that write an order also hold the order safe's write lock for that order's
 * remote id. writeExternal and readExternal must keep the same field order. Quick-sale numbering
 * lives in static fields saved to a small file.
 */
package com.valvaza.touchscreen;

import com.d2asystems.db.DeleteListener;
import com.d2asystems.db.Serializable;
import com.d2asystems.db.WriteListener;
import com.d2asystems.device.EpsonT88;
import com.d2asystems.util.ColorUtils;
import com.d2asystems.util.DateUtils;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.ObjectSafe;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;
import com.d2asystems.util.StringUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valvaza.Announcer;
import com.valvaza.ChangeInfo;
import com.valvaza.ComboSelectionMainSelectionInfo;
import com.valvaza.CompInfo;
import com.valvaza.Contact;
import com.valvaza.CustomerOrderTaxInfo;
import com.valvaza.Info;
import com.valvaza.Item;
import com.valvaza.LoyaltyInfo;
import com.valvaza.OrderActivityLog;
import com.valvaza.PreparationInfo;
import com.valvaza.RecipeGroupInfo;
import com.valvaza.RuleInfo;
import com.valvaza.Selection;
import com.valvaza.SelectionDescriptionInfo;
import com.valvaza.SideInfo;
import com.valvaza.StoreHandlerImpl;
import com.valvaza.rule.Rule;
import com.valvaza.rule.SelectionChargeRule;
import com.valvaza.touchscreen.alert.AlertManager;
import com.valvaza.touchscreen.rule.NonDiscountableRecipeGroups;
import com.valvaza.touchscreen.rule.RuleManager;
import com.valvaza.touchscreen.rule.XForY;
import com.valvaza.touchscreen.terminal.AdjustDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Order as used on a terminal. It listens to its children's serializers (see written and deleted)
 * to keep the selections, discounts and payments vectors in step with serializer events, and
 * implements Externalizable with a field layout that writeExternal and readExternal share.
 */
public class CustomerOrder extends com.valvaza.CustomerOrder implements WriteListener, DeleteListener, Externalizable, SettableId, ActivityListener
{
   /**
    * Row backgrounds for the order table. COLOR_REMOVED paints deleted rows and the removed
    * heading row; PAID_IN_FULL and PARTIALLY_PAID paint the payment footer row that populateRows
    * adds for announcer views.
    */
   protected static final Color COLOR_REMOVED          = new Color(255, 150, 150);
   protected static final Color COLOR_PAID_IN_FULL     = Color.GREEN;
   protected static final Color COLOR_PARTIALLY_PAID   = new Color(200, 255, 200);
   /**
    * Painted on rows of time-based selections that are not finalized. getTable applies it last for
    * such a row, so it covers any change or status color set before it.
    */
   protected static final Color COLOR_UNFINALIZED      = Color.ORANGE;
   protected static final Color COLOR_PREPARING        = new Color(51, 204, 255);
   protected static final Color COLOR_READY            = Color.GREEN;
   /**
    * Used as is for bumped rows, and also blended into other row colors by setTableRowColor when a
    * row is flagged as bumped.
    */
   protected static final Color COLOR_BUMPED           = Color.LIGHT_GRAY;
   
   /**
    * Shared JSON mapper for the key/value map that getDescriptionValue and setDescriptionValue
    * keep in the description field.
    */
   private static final ObjectMapper mapper = new ObjectMapper();
   /**
    * File name under which storeQuickSaleId saves the quick-sale counter and getQuickSaleId
    * restores it.
    */
   private static final String QSFilename = "qs.dat";
   /**
    * Quick-sale counter shared by every order in the process. -1 means it has not been loaded from
    * QSFilename yet; getQuickSaleId loads it on first use, and the increment and decrement methods
    * call it before changing the value.
    */
   private static int QSId = -1;
   /**
    * Total plus gratuity of the last quick-sale order closed by closeOrder; held in memory only
    * and not saved.
    */
   private static long QSLastOrderTotal = 0;

   /**
    * Written and read with the order. readExternal reads it before the server and terminal because
    * a dummy order may have neither, and the null checks there consult it.
    */
   protected boolean dummy = false;
   /**
    * Keyed by each log's remote id, so adding a log whose remote id is already present replaces
    * the earlier log instead of adding a second one.
    */
   protected Hashtable<String,OrderActivityLog> activityLogs = new Hashtable<String,OrderActivityLog>();
   
   /**
    * Saved by writeExternal and restored by readExternal; no other code in this class reads it.
    */
   protected boolean wasMaster = false;
   
   /**
    * Prefix of the per-order file name built by getFilename; e.g. remote id "A1" gives
    * "order_A1.dat".
    */
   protected static final String orderFilenamePrefix = "order_";
   
   /**
    * Per-announcer backup managers. The map is written and read as one object, so its keys and
    * values must be serializable, and as a TreeMap without a comparator its Announcer keys must be
    * mutually comparable.
    */
   protected TreeMap<Announcer,OrderBackupManager> announcerBackups = new TreeMap<Announcer,OrderBackupManager>();
   
   /**
    * Public no-argument constructor, which Externalizable needs to create the object before
    * readExternal fills it.
    */
   public CustomerOrder()
   {
      super();
   }
   
   /**
    * Gives the new order its own CustomerOrderTax copy of every store tax. initSelection and
    * newSideSelection later look these copies up by tax name, so an item tax whose name has no
    * copy here is left off the selection.
    */
   protected CustomerOrder(Store store)
   {
      Enumeration taxesEnum = store.getTaxes();
      while (taxesEnum.hasMoreElements())
      {
         CustomerOrderTax tax = new CustomerOrderTax();
         tax.copy((Tax) taxesEnum.nextElement());
         add(tax);
      }
   }
   
   /**
    * Same as the store constructor, then sets the id field directly, which, unlike setId, also
    * accepts -1.
    */
   protected CustomerOrder(Store store, long id)
   {
      this(store);
      this.id = id;
   }
   
   /**
    * For online orders, each listed type code is swapped for its online counterpart and the method
    * calls itself with it; e.g. -2, which getAbbreviatedLabel labels as delivery, becomes -101,
    * labelled online delivery. The substituted codes fall into the default branch, so the
    * recursion ends after one step. Unlisted codes, and every code when the order is not online,
    * go to the superclass unchanged.
    */
   public void setType(int type)
   {
      if (isOnlineOrder())
      {
         switch (type)
         {
            case -12:
               setType(-104);
               break;
            case -11:
               setType(-103);
               break;
            case -4:
               setType(-102);
               break;
            case -3:
               setType(-105);
               break;
            case -2:
               setType(-101);
               break;
            case -1:
               setType(-100);
               break;
            default:
               super.setType(type);
         }
      }
      else
         super.setType(type);
   }
   
   /**
    * Closing needs a balance due of exactly zero and, when the order carries tax gratuity, a paid
    * gratuity. A negative balance can still close when USE_BILL_AS_TAB is on and the order has a
    * type 7 payment amount above zero; a positive balance never closes. E.g. a balance of -500
    * with a 2000 type 7 payment and the parameter on gives true.
    */
   public boolean allowClose(Store store)
   {
      long balanceDue = getBalanceDue();
      boolean allow = balanceDue == 0 && (!isTaxGratuity() || isGratuityPaid());
      if (!allow && balanceDue < 0)
      {
         allow = Boolean.parseBoolean(store.getParam("USE_BILL_AS_TAB")) && // use bills as tabs is on
                 getAmountPaid(7) > 0;                                        // has a payment of type bill
      }
      return allow;
   }
   
   
   /**
    * Short label taken from the default resource bundle.
    */
   public static String getAbbreviatedLabel(int type)
   {
      ResourceBundle resource = ResourceBundle.getInstance();
      return getAbbreviatedLabel(type, resource);
   }
   
   /**
    * Short label taken from the resource bundle for the given locale name.
    */
   public static String getAbbreviatedLabel(int type, String locale)
   {
      ResourceBundle resource = ResourceBundle.getInstance(locale);
      return getAbbreviatedLabel(type, resource);
   }
   
   /**
    * Maps an order type code to its localized short label. Codes -100 to -105 carry ONLINE_ keys
    * and match the codes setType substitutes for online orders. A code not in the switch returns
    * the UNKNOWN string, which is fetched first as the fallback.
    */
   private static String getAbbreviatedLabel(int type, ResourceBundle resource)
   {
      String label = resource.getString("UNKNOWN");
      
      switch (type)
      {
         case -4:
            label = resource.getString("BANQUET");
            break;
         case -6:
            label = resource.getString("BEVERAGE_CART");
            break;
         case -11:
            label = resource.getString("CATERING_ABBREV");
            break;
         case -2:
            label = resource.getString("DELIVERY_ABBREV");
            break;
         case -3:
            label = resource.getString("DINE_IN_ABBREV");
            break;
         case -10:
            label = resource.getString("DRIVE_THRU_ABBREV");
            break;
         case -8:
            label = resource.getString("PETTY_CASH");
            break;
         case -12:
            label = resource.getString("PICK_UP_ABBREV");
            break;
         case -9:
            label = resource.getString("REFUND");
            break;
         case -5:
            label = resource.getString("ROOM_SERVICE");
            break;
         case -1:
            label = resource.getString("TAKE_OUT_ABBREV");
            break; 
         case -7:
            label = resource.getString("TOURNAMENT");
            break;

         case -102:
            label = resource.getString("ONLINE_BANQUET");
            break;
         case -103:
            label = resource.getString("ONLINE_CATERING");
            break;
         case -101:
            label = resource.getString("ONLINE_DELIVERY");
            break;
         case -105:
            label = resource.getString("ONLINE_DINE_IN");
            break;
         case -104:
            label = resource.getString("ONLINE_PICK_UP");
            break;
         case -100:
            label = resource.getString("ONLINE_TAKE_OUT");
            break;
      }
      return label;
   }
   
   /**
    * An empty master makes this call setMaster() first, so the first read assigns it. master must
    * not be null, since length() is called on it.
    */
   public String getMaster()
   {
      if (master.length() == 0)
         setMaster();
      return master;
   }
   
   /**
    * Single-argument form: a null server is not ignored, so it goes through the fallback and
    * reporting path of the two-argument form.
    */
   public void setServer(com.valvaza.User server)
   {
      setServer(server, false);
   }
   
   /**
    * A non-null server is stored directly. A null server with ignoreNull false falls back to the
    * logged-in user when there is one and queues an exception email to the configured address; the
    * email is queued even when no user was found, and its text says whether the fallback applied.
    * With ignoreNull true a null server leaves the current server as it was.
    */
   public void setServer(com.valvaza.User server, boolean ignoreNull)
   {
      if (server != null)
         super.setServer(server);
      else if (!ignoreNull)
      {
         EmailManager emailManager = Manager.getEmailManager();
         
         User user = ValvaZa.getUser();
         if (user != null)
            super.setServer(user);
         if (emailManager != null)
         {
            emailManager.addEmail(Configuration.getExceptionEmail(), "", "", ValvaZa.getStore().getName() + ": setServer (" + getName() + " ID: " + getId() + " RemoteID: " + getRemoteId() + ") server == null" + (user == null ? "" : " (server was set to current user)") + ": " + (ValvaZa.getTerminal() != null ? ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")" : ""), "", new Exception("storeOrder server == null"));
         }
      }
   }
   
   
   /**
    * Undoes comps that applyCustomerComp put on active selections. An auto comp is recognised by a
    * percentage equal to the customer's comp percentage together with a description equal to the
    * customer's name; a named comp by a comp id other than -1 that the customer holds. Gift card,
    * deposit, delivery charge, overage and rounding selections are left alone, and nothing happens
    * unless the customer has a comp percentage or at least one comp.
    */
   public void removeCustomerComp(Store store)
   {
      if (customer != null && (customer.getCompPercentage(store) != 0 || customer.getCompCount(store) > 0))
      {
         Iterator s = getActiveSelections().iterator();
         while (s.hasNext())
         {
            com.valvaza.MainSelection sel = (com.valvaza.MainSelection) s.next();
            if (!(sel instanceof com.valvaza.GiftCardSelection || 
                  sel instanceof com.valvaza.DepositSelection || 
                  sel instanceof com.valvaza.DeliveryChargeSelection || 
                  sel instanceof com.valvaza.OverageSelection || 
                  sel instanceof com.valvaza.RoundingSelection))
            {
               // The selection must already be comped, and then either the auto-comp pair
               // (percentage and name) or the id pair (id set and held by the customer) must
               // match.
               if (sel.isComplimentary() && (sel.getComplimentaryPercentage() == customer.getCompPercentage(store) && sel.getComplimentaryDescription().equals(customer.getName()) || sel.getComplimentaryId() != -1  && customer.containsComp(store, sel.getComplimentaryId())))
                  sel.removeComplimentary();
            }
         }
      }
   }

   /**
    * Applies the current customer's comps to every active selection; the per-selection rules are
    * in the private overload.
    */
   public void applyCustomerComp(Store store, User user)
   {
      if (customer != null)
      {
         Iterator s = getActiveSelections().iterator();
         while (s.hasNext())
         {
            com.valvaza.MainSelection sel = (com.valvaza.MainSelection) s.next();
            applyCustomerComp(sel, store, user);
         }
      }
   }

   /**
    * A non-zero customer comp percentage wins and gives an auto comp. Otherwise each valid comp
    * that lists no recipe groups, or lists the selection's recipe group, is applied in turn; each
    * application overwrites the selection's comp fields, so when several comps match, the last one
    * enumerated stays. Gift card, deposit, delivery charge, overage and rounding selections are
    * skipped.
    */
   private void applyCustomerComp(com.valvaza.MainSelection sel, Store store, User user)
   {
      if (customer != null && !(sel instanceof com.valvaza.GiftCardSelection || 
                                sel instanceof com.valvaza.DepositSelection || 
                                sel instanceof com.valvaza.DeliveryChargeSelection || 
                                sel instanceof com.valvaza.OverageSelection || 
                                sel instanceof com.valvaza.RoundingSelection))
      {
         if (customer.getCompPercentage(store) != 0)
            applyCustomerAutoComp(store, sel, user);
         else if (customer.getCompCount(store) > 0)
         {
            Enumeration c = customer.getComps(store);
            while (c.hasMoreElements()) 
            {
               Comp comp = (Comp) c.nextElement();
               // A selection without a recipe has no group, so it can only match comps whose
               // recipe group list is empty.
               RecipeGroup recipeGroup = sel.getRecipe() == null ? null : (RecipeGroup) store.getRecipeGroup(sel.getRecipe());
               if (comp.isValid() &&
                   (comp.getRecipeGroupCount() == 0 ||
                    recipeGroup != null && comp.contains(recipeGroup)))
                  applyCustomerComp(sel, user, comp);
            }
         }
      }
   }

   /**
    * Copies the comp's id, name and percentage onto the selection and records the customer name as
    * description and the user as the one who comped it. The comp id is what removeCustomerComp
    * later checks against the customer's comps.
    */
   private void applyCustomerComp(com.valvaza.MainSelection sel, User user, Comp comp)
   {
      if (customer != null)
      {
         sel.setComplimentaryId(comp.getId());
         sel.setComplimentaryName(comp.getName());
         sel.setComplimentaryDescription(customer.getName());
         sel.setComplimentaryPercentage(comp.getPercentage());
         sel.setComplimentaryBy(user);
      }
   }
   
   /**
    * Sets no comp id, only a fixed name, the customer's name and the customer's percentage, so
    * removeCustomerComp finds these comps by percentage and description rather than by id.
    */
   private void applyCustomerAutoComp(Store store, com.valvaza.MainSelection sel, User user)
   {
      if (customer != null && customer.getCompPercentage(store) != 0 && !(sel instanceof com.valvaza.GiftCardSelection || 
                                                                          sel instanceof com.valvaza.DepositSelection || 
                                                                          sel instanceof com.valvaza.DeliveryChargeSelection || 
                                                                          sel instanceof com.valvaza.OverageSelection || 
                                                                          sel instanceof com.valvaza.RoundingSelection))
      {
         sel.setComplimentaryName("Auto Customer Comp");
         sel.setComplimentaryDescription(customer.getName());
         sel.setComplimentaryPercentage(customer.getCompPercentage(store));
         sel.setComplimentaryBy(user);
      }
   }

   /**
    * Ignores null and a payment already present, as judged by Vector.contains, and is synchronized
    * on the order.
    */
   protected synchronized void add(Payment payment)
   {
      if (payment != null && !payments.contains(payment))
         payments.addElement(payment);
   }
   
   /**
    * Counts every entry of the selections vector, not only active ones; processCloseOrder treats 0
    * as an empty order.
    */
   public int size()
   {
      return selections.size();
   }
      
   /**
    * Marks the order updated only after the superclass close returns; if that close throws, the
    * flag is left as it was and the exception reaches the caller.
    */
   public void close()
      throws Exception
   {
      super.close();
      updated = true;
   }

   /**
    * Built from the current remote id, so the name changes whenever the remote id does.
    */
   protected String getFilename()
   {
      return getFilename(remoteId);
   }
   
   private static String getFilename(String remoteId)
   {
      return orderFilenamePrefix + remoteId + ".dat";
   }
   
   /**
    * An id of -1 is ignored, so a caller passing the no-id value keeps the id already assigned.
    */
   public void setId(long id)
   {
      if (id != -1)
         this.id = id;
   }
   
   public Date getDateUpdated()
   {
      return dateUpdated;
   }
   
   /**
    * Clears the updated flag that close sets.
    */
   public void resetUpdated()
   {
      updated = false;
   }
   
   /**
    * Picks the selection class from the item: a ComboItem becomes a ComboSelection even when the
    * item is time based, other time-based items get a TimeBasedSelection, and everything else a
    * MainSelection. The class-specific fields (combo reference and combo item, or time interval)
    * are set after initSelection has filled the common ones.
    */
   public com.valvaza.MainSelection newSelection(Item item, Store store, Menu menu, User user, int seat, int course, int quantity)
   {
      com.valvaza.MainSelection selection = null;
      if (item instanceof ComboItem)
         selection = new ComboSelection(this);
      else if (item.isTimeBased())
         selection = new TimeBasedSelection(this);
      else
         selection = new MainSelection(this);
      initSelection(selection, item, store, menu, user, seat, course, quantity);

      if (item instanceof ComboItem)
      {
         ((ComboSelection) selection).setRefId(item.getId());
         ((ComboSelection) selection).setComboItem((ComboItem) item);
      }
      else if (item.isTimeBased())
         ((TimeBasedSelection) selection).setInterval(item.getTimeBasedInterval());

      return selection;
   }
   
   /**
    * Fills a new main selection from the item and menu and attaches default sides. Customer comps
    * are applied before taxes and sides are added. Item taxes are matched to the order's own taxes
    * by name, and a tax the order does not carry is dropped. Default sides are first recorded as
    * recipes and then turned into side selections only when the selection allows sides and the
    * menu still has the side item; a side absent from the menu is skipped without notice.
    */
   public void initSelection(com.valvaza.MainSelection selection, Item item, Store store, Menu menu, User user, int seat, int course, int quantity)
   {
      // Lets the order manager do its common setup of the new selection before the item fields are
      // copied over it.
      Manager.getOrderManager().initSelection(selection, true);
      
      selection.setRecipe(item.getRecipe());
      selection.setMenuId(menu.getId());
      selection.setName(item.getName());
      selection.setPrice(item.getPrice());
      selection.setAdditionPrice(item.getAdditionPrice());
      selection.setSideCount(item.getSideCount());
      selection.setSeat(seat);
      selection.setCourse(course);
      selection.setQuantity(quantity);
      selection.setOrderedBy(user);
      applyCustomerComp(selection, store, user);
      // Item tax amounts are added per tax as long values; addition tax amounts below go in as the
      // item returns them.
      for (com.valvaza.Tax tax : item.getTaxAmounts())
      {
         CustomerOrderTax orderTax = (CustomerOrderTax) getTax(tax.getName());
         if (orderTax != null)
            selection.addTaxAmount(orderTax, item.getTaxAmount(tax).longValue());
      }
      for (com.valvaza.Tax tax : item.getAdditionTaxAmounts())
      {
         CustomerOrderTax orderTax = (CustomerOrderTax) getTax(tax.getName());
         if (orderTax != null)
            selection.addAdditionTaxAmount(orderTax, item.getAdditionTaxAmount(tax));
      }
      if (item instanceof com.valvaza.MainItem)
      {
         Enumeration defaultSidesEnum = ((com.valvaza.MainItem) item).getDefaultSides();
         while (defaultSidesEnum.hasMoreElements())
            selection.addDefaultSide(((SideItem) defaultSidesEnum.nextElement()).getRecipe());
      }
      // With a side count of 0 no side selections are created even when the item lists default
      // sides; the defaults stay recorded on the selection.
      if (selection.getSideCount() > 0 && selection.getDefaultSides().hasMoreElements())
      {
         Enumeration sidesEnum = selection.getDefaultSides();
         while (sidesEnum.hasMoreElements())
         {
            SideItem i = (SideItem) menu.getItem((Recipe) sidesEnum.nextElement());
            if (i != null)
            {
               SideSelection side = newSideSelection(selection, i, menu, user);
               selection.add(side);
            }
         }
      }
      // Copied from the menu last, after any sides exist.
      selection.setCombineSides(menu.getCombineSides());
   }
   
   /**
    * Builds a side selection for the given main selection: a new remote id from the current
    * terminal, the parent's seat and course, quantity 1, and the item's price, addition price,
    * side count and taxes matched by name to the order's taxes. The caller adds it to the main
    * selection; this method does not.
    */
   public SideSelection newSideSelection(com.valvaza.MainSelection selection, SideItem item, Menu menu, User user)
   {
      SideSelection side = new SideSelection(this);
      side.setRemoteId(StoreManager.generateRemoteId(ValvaZa.getTerminal()));
      side.setLocalCreated();
      side.setRecipe(item.getRecipe());
      side.setMenuId(menu.getId());
      side.setName(item.getName());
      side.setPrice(item.getPrice());
      side.setAdditionPrice(item.getAdditionPrice());
      side.setSideCount(item.getSideCount());
      side.setSeat(selection.getSeat());
      side.setCourse(selection.getCourse());
      side.setQuantity(1);
      side.setOrderedBy(user);

      for (com.valvaza.Tax tax : item.getTaxAmounts())
      {
         CustomerOrderTax orderTax = (CustomerOrderTax) getTax(tax.getName());
         if (orderTax != null)
            side.addTaxAmount(orderTax, item.getTaxAmount(tax).longValue());
      }
      for (com.valvaza.Tax tax : item.getAdditionTaxAmounts())
      {
         CustomerOrderTax orderTax = (CustomerOrderTax) getTax(tax.getName());
         if (orderTax != null)
            side.addAdditionTaxAmount(orderTax, item.getAdditionTaxAmount(tax));
      }
      return side;
   }
   
   /**
    * Returns the first combo among all selections, not only active ones, whose components contain
    * the given selection, or null when it is not part of a combo.
    */
   public ComboSelection getComboSelection(MainSelection selection)
   {
      ComboSelection c = null;
      java.util.Iterator s = getSelections().iterator();
      while (s.hasNext())
      {
         com.valvaza.MainSelection sel = (com.valvaza.MainSelection) s.next();
         if (sel instanceof ComboSelection)
            if (((ComboSelection) sel).containsMainSelection(selection))
            {
               c = (ComboSelection) sel;
               break;
            }
      }
      return c;
   }
   
   /**
    * Groups selections by seat and returns the groups in ascending seat order, because the TreeMap
    * sorts its keys; inside a group the input order is kept. E.g. seats 2, 1, 2 for A, B, C give
    * [B] then [A, C]. The result is the map's values view.
    */
   public static Iterable<Vector<com.valvaza.MainSelection>> getSelectionsBySeat(Iterable<com.valvaza.MainSelection> selections)
   {
      TreeMap<Integer, Vector<com.valvaza.MainSelection>> treeMap = new TreeMap<Integer, Vector<com.valvaza.MainSelection>>();
      Iterator<com.valvaza.MainSelection> iter = selections.iterator();
      while (iter.hasNext())
      {
         com.valvaza.MainSelection selection = iter.next();
         Integer seat = selection.getSeat();
         Vector<com.valvaza.MainSelection> s = treeMap.get(seat);
         if (s == null)
         {
            s = new Vector<com.valvaza.MainSelection>();
            treeMap.put(seat, s);
         }
         s.addElement(selection);
      }
      return treeMap.values();
   }

   /**
    * Same grouping as getSelectionsBySeat, keyed by course, with groups in ascending course order.
    */
   public static Iterable<Vector<com.valvaza.MainSelection>> getSelectionsByCourse(Iterable<com.valvaza.MainSelection> selections)
   {
      TreeMap<Integer, Vector<com.valvaza.MainSelection>> treeMap = new TreeMap<Integer, Vector<com.valvaza.MainSelection>>();
      Iterator<com.valvaza.MainSelection> iter = selections.iterator();
      while (iter.hasNext())
      {
         com.valvaza.MainSelection selection = iter.next();
         Integer course = selection.getCourse();
         Vector<com.valvaza.MainSelection> c = treeMap.get(course);
         if (c == null)
         {
            c = new Vector<com.valvaza.MainSelection>();
            treeMap.put(course, c);
         }
         c.addElement(selection);
      }
      return treeMap.values();
   }

   /**
    * The getTable overloads differ only in which arguments default to null or false; all of them
    * end in the model-based overload, which does the layout.
    */
   public CustomerOrderTable getTable(Store store, Font font, FontMetrics metrics, int maxWidth, boolean seatView, boolean courseView, int view, boolean includeMinButtonHeight)
   {
      return getTable(store, null, font, metrics, maxWidth, seatView, courseView, view, includeMinButtonHeight, (Vector) null, (Announcer) null, (Vector<Selection>) null, false);
   }

   public CustomerOrderTable getTable(Store store, Font font, FontMetrics metrics, int maxWidth, boolean seatView, boolean courseView, int view, boolean includeMinButtonHeight, Vector authRequests)
   {
      return getTable(store, null, font, metrics, maxWidth, seatView, courseView, view, includeMinButtonHeight, authRequests, (Announcer) null, (Vector<Selection>) null, false);
   }
   
   public CustomerOrderTable getTable(Store store, OrderBackupManager orderBackupManager, Font font, FontMetrics metrics, int maxWidth, boolean seatView, boolean courseView, int view, boolean includeMinButtonHeight)
   {
      return getTable(store, orderBackupManager, font, metrics, maxWidth, seatView, courseView, view, includeMinButtonHeight, (Vector) null, (Announcer) null, (Vector<Selection>) null, false);
   }

   public CustomerOrderTable getTable(Store store, OrderBackupManager orderBackupManager, Font font, FontMetrics metrics, int maxWidth, boolean seatView, boolean courseView, int view, boolean includeMinButtonHeight, Announcer announcer, Vector<Selection> deleted, boolean showBumped)
   {
      return getTable(store, orderBackupManager, font, metrics, maxWidth, seatView, courseView, view, includeMinButtonHeight, (Vector) null, announcer, deleted, showBumped);
   }

   /**
    * Builds a new table model for this order from the view flags and filters, then lays out a
    * table over it.
    */
   public CustomerOrderTable getTable(Store store, OrderBackupManager orderBackupManager, Font font, FontMetrics metrics, int maxWidth, boolean seatView, boolean courseView, int view, boolean includeMinButtonHeight, Vector authRequests, Announcer announcer, Vector<Selection> deleted, boolean showBumped)
   {
      CustomerOrderTableModel model = new CustomerOrderTableModel(store, this, orderBackupManager, seatView, courseView, view, authRequests, announcer, deleted, showBumped);
      return getTable(model, store, orderBackupManager, announcer, font, metrics, maxWidth, includeMinButtonHeight);
   }
   
   /**
    * Every column except the name column is sized to the widest of its header and its rendered
    * cells plus 4 pixels, and each such column reduces the remaining width by its width minus 2;
    * the name column gets the remainder. E.g. maxWidth 400 and columns of 30 and 60 leave 400 - 28
    * - 58 = 314 for the name. A second pass then picks colors and styles from each row's source
    * object, and child rows take their main selection's highlight through changedSelections.
    */
   public CustomerOrderTable getTable(CustomerOrderTableModel model, Store store, OrderBackupManager orderBackupManager, Announcer announcer, Font font, FontMetrics metrics, int maxWidth, boolean includeMinButtonHeight)
   {
      CustomerOrderTable table = new CustomerOrderTable(model);
      
      int remainingCellWidth = maxWidth;
      int minButtonHeight = Configuration.getOrderDetailMinButtonHeight();
      TableCellRenderer headerRenderer = table.getTableHeader().getDefaultRenderer();
      Color groupBackground = store.getColor("GROUP_BACKGROUND_COLOR");
      Color chgItemBackground = store.getColor("CHANGED_ITEM_BACKGROUND_COLOR");
      int nameColumnIndex = model.getColumnIndex(CustomerOrderTableModel.NAME_COLUMN);
      // Set only when an announcer is given and not reset per row, so a row type that does not
      // compute it, such as a discount or group heading, uses the value from the last row that
      // did.
      boolean showBumped = false;
      
      table.setFont(font);
      // Row height is 110% of the font's line height, raised to the configured minimum button
      // height when includeMinButtonHeight is set; e.g. a font height of 20 gives 22, or 40 with a
      // minimum of 40.
      table.setRowHeight(Math.max((int) (metrics.getHeight() * 1.1), includeMinButtonHeight ? minButtonHeight : 0));
      table.processKeyBinding(false);
      // Installs a CustomerOrderRenderer on every column before any coloring; setTableRowColor,
      // setTableRowDeleted and the italic and bold calls cast each column's renderer to that
      // class.
      for (int col = 0; col < model.getColumnCount(); ++col)
      {
         int cellWidth = 0;
         TableColumn column = table.getColumnModel().getColumn(col);
         if (col != nameColumnIndex)
         {
            column.setCellRenderer(new CustomerOrderRenderer(SwingConstants.RIGHT));
            // Header width comes from the header's default renderer, so a wide column title can
            // set the width even when the cells are narrow.
            Component comp = headerRenderer.getTableCellRendererComponent(null, column.getHeaderValue(), false, false, 0, col);
            int headerWidth = comp.getPreferredSize().width;
            for (int row = 0; row < model.getRowCount(); ++row)
            {
               // Renders each cell with its real value to measure its preferred width.
               comp = table.getCellRenderer(row, col).getTableCellRendererComponent(table, model.getValueAt(row, col), false, false, 0, col);
               cellWidth = Math.max(comp.getPreferredSize().width + 4, cellWidth);
            }
            cellWidth = Math.max(headerWidth, cellWidth);
            remainingCellWidth -= cellWidth - 2;
            column.setPreferredWidth(cellWidth);
         }
         else
            column.setCellRenderer(new CustomerOrderRenderer(SwingConstants.LEFT));
      }
      // Default to "FFFFCC" when CHANGED_ITEM_BACKGROUND_COLOR isn't set
      chgItemBackground = chgItemBackground == null ? new Color(Integer.parseInt("FFFFCC", 16)) : chgItemBackground;

      // Main selections found changed in this pass. Rows for sides, info lines and taxes come
      // after their main selection in the model, so they look here to take on the parent's
      // highlight; side rows also add their own selection so that the info rows under the side
      // follow it.
      Vector changedSelections = new Vector();
      Vector changedDiscounts = new Vector();
      for (int row = 0; row < model.getRowCount(); ++row)
      {
         Object source = model.getSourceAt(row);
         // AnnouncerSelectionInfo rows stand for part of a selection's quantity and are colored
         // from the selection they wrap.
         if (source instanceof com.valvaza.MainSelection || source instanceof AnnouncerSelectionInfo)
         {
            com.valvaza.MainSelection mainSelection = source instanceof AnnouncerSelectionInfo ? (com.valvaza.MainSelection) ((AnnouncerSelectionInfo) source).getSelection() : (com.valvaza.MainSelection) source;
            // Status of the selection on the announcer's dependent announcers; null when there is
            // no announcer. Any value other than 1 gets its own color from KVDControl.
            Integer dependentStatus = announcer == null ? null : mainSelection.getDependentAnnouncerStatus(store, announcer);
            if (announcer != null) // Overrides the showBumped value if set earlier
            {
               int status = mainSelection.getAnnouncerStatus(store, announcer);
               // Statuses 5 and 4 both count as bumped here, which makes setTableRowColor blend
               // the row color with COLOR_BUMPED.
               showBumped = status == 5 || status == 4;
            }
            // Deletion is checked first, so a removed selection is shown as removed and never as
            // changed.
            if (model.deletedContains(mainSelection))
               setTableRowDeleted(table, row);
            else if (orderBackupManager != null && orderBackupManager.isOrderSet())
            {
               // Change highlighting needs a backup manager holding an order to compare against;
               // isUpdated is called with all nine flags set.
               boolean isUpdated = orderBackupManager.isUpdated(mainSelection, true, true, true, true, true, true, true, true, true);
               if (isUpdated)
               {
                  changedSelections.addElement(mainSelection);
                  setUpdatedSelectionTableRowColor(table, row, showBumped, chgItemBackground, dependentStatus);
               }
               else
               {
                  // A grouped selection is shown once for its whole group (getQuantityField and
                  // getAmountField show group totals), so the row counts as changed when any
                  // member of the group changed.
                  if (mainSelection.hasSelectionGroupRemoteId())
                  {
                     Vector group = mainSelection.getOrder().getSelectionGroup(mainSelection.getSelectionGroupRemoteId());
                     if (group != null)
                     {
                        Enumeration g = group.elements();
                        while (g.hasMoreElements() && !isUpdated)
                           isUpdated = orderBackupManager.isUpdated((Selection) g.nextElement(), true, true, true, true, true, true, true, true, true);
                     }
                  }
                  if (isUpdated)
                  {
                     changedSelections.addElement(mainSelection);
                     setUpdatedSelectionTableRowColor(table, row, showBumped, chgItemBackground, dependentStatus);
                  }
                  else if (showBumped)
                     setTableRowColor(table, row, COLOR_BUMPED);
                  else if (dependentStatus != null && dependentStatus.intValue() != 1)
                     setTableRowColor(table, row, showBumped, KVDControl.getColor(dependentStatus.intValue()));
               }
            }
            // Checked after the other colors for this row, so an unfinalized time-based selection
            // is painted COLOR_UNFINALIZED whatever status or change color was set.
            if (source instanceof TimeBasedSelection && ! ((TimeBasedSelection) source).isFinalized())
                  setTableRowColor(table, row, COLOR_UNFINALIZED);
         }
         else if (source instanceof com.valvaza.SideSelection)
         {
            // Side selection rows are only marked when deleted; they get no change or status color
            // here.
            if (model.deletedContains((com.valvaza.SideSelection) source))
               setTableRowDeleted(table, row);
         }
         else if (source instanceof ComboSelectionMainSelectionInfo)
         {
            ComboSelectionMainSelectionInfo info = (ComboSelectionMainSelectionInfo) source;
            // Combo component rows are compared against the backup whenever a backup manager
            // exists; a changed component goes into changedSelections so its own info rows follow
            // it.
            boolean isUpdated = orderBackupManager == null ? false : orderBackupManager.isUpdated(info.getSelection(), true, true, true, true, true, true, true, true, true);
            Integer dependentStatus = announcer == null ? null : info.getSelection().getDependentAnnouncerStatus(store, announcer);
            if (announcer != null) // Overrides the showBumped value if set earlier
            {
               int status = info.getSelection().getAnnouncerStatus(store, announcer);
               showBumped = status == 5 || status == 4;
            }
            if (model.deletedContains(info.getSelection()))
               setTableRowDeleted(table, row);
            else if (isUpdated)
            {
               changedSelections.addElement(info.getSelection());
               setUpdatedSelectionTableRowColor(table, row, showBumped, chgItemBackground, dependentStatus);
            }
            else if (showBumped)
               setTableRowColor(table, row, COLOR_BUMPED);
            else if (dependentStatus != null && dependentStatus.intValue() != 1)
               setTableRowColor(table, row, showBumped, KVDControl.getColor(dependentStatus.intValue()));
         }
         else if (source instanceof CustomerOrderDiscount)
         {
            // Discount rows get the change color and italics only when a backup order is set;
            // otherwise they keep the default look.
            if (orderBackupManager != null && orderBackupManager.isOrderSet())
            {
               CustomerOrderDiscount discount = (CustomerOrderDiscount) source;
               if (orderBackupManager.isUpdated(discount))
               {
                  changedDiscounts.addElement(discount);
                  setUpdatedSelectionTableRowColor(table, row, showBumped, chgItemBackground);
               }
               else if (showBumped)
                  setTableRowColor(table, row, COLOR_BUMPED);
               for (int col = 0; col < model.getColumnCount(); ++col)
               {
                  TableColumn column = table.getColumnModel().getColumn(col);
                  ((CustomerOrderRenderer) column.getCellRenderer()).setItalic(row, true);
               }
            }
         }
         else if (source instanceof SideInfo)
         {
            // A side row follows its parent: when the parent main selection is in
            // changedSelections, the side's own selection is added too and the row is highlighted.
            // Status colors come from the side's own selection.
            SideInfo sideInfo = (SideInfo) source;
            Selection selection = sideInfo.getSelection();
            Integer dependentStatus = announcer == null ? null : sideInfo.getSide().getSelection().getDependentAnnouncerStatus(store, announcer);
            if (announcer != null) // Overrides the showBumped value if set earlier
            {
               int status = sideInfo.getSide().getSelection().getAnnouncerStatus(store, announcer);
               showBumped = status == 5 || status == 4;
            }
            if (model.deletedContains(selection))
               setTableRowDeleted(table, row);
            else
            {
               if (changedSelections.contains(selection))
               {
                  changedSelections.addElement(sideInfo.getSide().getSelection());
                  setUpdatedSelectionTableRowColor(table, row, showBumped, chgItemBackground, dependentStatus);
               }
               else if (showBumped)
                  setTableRowColor(table, row, COLOR_BUMPED);
               else if (dependentStatus != null && dependentStatus.intValue() != 1)
                  setTableRowColor(table, row, showBumped, KVDControl.getColor(dependentStatus.intValue()));
               else if (announcer != null && orderBackupManager != null && orderBackupManager.isOrderSet())
               {
                  // Highlight sides that were changed themselves
                  boolean isUpdated = orderBackupManager.isUpdated(sideInfo.getSide().getSelection(), true, true, true, true, true, true, true, true, true);
                  if (isUpdated)
                  {
                     changedSelections.addElement(sideInfo.getSide().getSelection());
                     setUpdatedSelectionTableRowColor(table, row, showBumped, chgItemBackground, dependentStatus);
                  }
               }
            }
         }
         else if (source instanceof RuleInfo || source instanceof CompInfo || source instanceof LoyaltyInfo || source instanceof SelectionDescriptionInfo || source instanceof PreparationInfo || source instanceof ChangeInfo)
         {
            // Info rows (rules, comps, loyalty, descriptions, preparations and ingredient changes)
            // take the color of the selection they describe and are set in italics whatever their
            // color.
            Info info = (Info) source;
            Selection selection = info.getSelection();
            Integer dependentStatus = announcer == null ? null : selection.getDependentAnnouncerStatus(store, announcer);
            if (announcer != null) // Overrides the showBumped value if set earlier
            {
               int status = selection.getAnnouncerStatus(store, announcer);
               showBumped = status == 5 || status == 4;
            }
            if (model.deletedContains(selection))
               setTableRowDeleted(table, row);
            else if (changedSelections.contains(selection))
               setUpdatedSelectionTableRowColor(table, row, showBumped, chgItemBackground, dependentStatus);
            else if (showBumped)
               setTableRowColor(table, row, COLOR_BUMPED);
            else if (dependentStatus != null && dependentStatus.intValue() != 1)
               setTableRowColor(table, row, showBumped, KVDControl.getColor(dependentStatus.intValue()));

            for (int col = 0; col < model.getColumnCount(); ++col)
            {
               TableColumn column = table.getColumnModel().getColumn(col);
               ((CustomerOrderRenderer) column.getCellRenderer()).setItalic(row, true);
            }
         }
         else if (source instanceof CustomerOrderTaxInfo)
         {
             // Tax exemption rows follow their selection's change highlight or bumped color but
             // get no dependent-status color.
             CustomerOrderTaxInfo taxInfo = (CustomerOrderTaxInfo) source;
             Selection selection = taxInfo.getSelection();
             if (announcer != null) // Overrides the showBumped value if set earlier
             {
                int status = selection.getAnnouncerStatus(store, announcer);
                showBumped = status == 5 || status == 4;
             }
             if (changedSelections.contains(selection))
                 setUpdatedSelectionTableRowColor(table, row, showBumped, chgItemBackground);
             else if (showBumped)
                 setTableRowColor(table, row, COLOR_BUMPED);
         }
         else if (source instanceof RecipeGroupInfo)
            setTableRowColor(table, row, groupBackground == null ? Color.YELLOW : groupBackground);
         else if (source instanceof TextInfo)
         {
            // Text rows, such as the removed heading and payment footers, are bold italic with the
            // background they were created with.
            for (int col = 0; col < model.getColumnCount(); ++col)
            {
               TableColumn column = table.getColumnModel().getColumn(col);
               ((CustomerOrderRenderer) column.getCellRenderer()).setItalic(row, true);
               ((CustomerOrderRenderer) column.getCellRenderer()).setBold(row, true);
            }
            if (((TextInfo) source).getBackgroundColor() != null)
				setTableRowColor(table, row, ((TextInfo) source).getBackgroundColor());
         }
      }
      // Set last, once the other columns have taken their share of maxWidth.
      TableColumn column = table.getColumnModel().getColumn(nameColumnIndex);
      column.setPreferredWidth(remainingCellWidth);
      return table;
   }
   
   /**
    * Returns the status of the selection across the specified announcer's dependent announcers:
    * 4 if every dependent announcer reports 4, 2 if any of them reports 2, otherwise 1.
    * Returns null if the announcer has no dependent announcers.
    * 
    * @param announcer
    * @param selection
    * @return Integer
    */
   private Integer getDependentAnnouncerStatus(Announcer announcer, Selection selection)
   {
      Integer status = null;
      
      boolean bumped = false;
      // Worked cases: dependents reporting 4 and 4 give 4; 4 and 2 give 2; 1 and 4 give 1; no
      // dependents give null.
      if (announcer.getDependentAnnouncerCount() > 0)
      {
         bumped = true;
         status = 1;
         for (Announcer a : announcer.getDependentAnnouncers())
         {
            int s = a.getAnnouncerStatus(selection);
            if (s != 4)
            {
               bumped = false;
               if (s == 2)
                  status = 2;
            }
         }
         announcer.getLatestAnnouncerStatus(selection);
      }
      if (bumped)
         status = 4;
      return status;
   }
   
   /**
    * Overload without a dependent status, used for discount and tax rows.
    */
   private void setUpdatedSelectionTableRowColor(Table table, int row, boolean wasBumped, Color chgItemBackground)
   {
      setUpdatedSelectionTableRowColor(table, row, wasBumped, chgItemBackground, null);
   }

   /**
    * A dependent status other than 1 takes its KVDControl color in place of the change color; in
    * both cases a bumped row is blended with COLOR_BUMPED.
    */
   private void setUpdatedSelectionTableRowColor(Table table, int row, boolean wasBumped, Color chgItemBackground, Integer dependentStatus)
   {
      if (dependentStatus != null && dependentStatus.intValue() != 1)
         setTableRowColor(table, row, wasBumped, KVDControl.getColor(dependentStatus.intValue()));
      else
         setTableRowColor(table, row, wasBumped, chgItemBackground);
   }

   private void setTableRowColor(Table table, int row, Color color)
   {
      setTableRowColor(table, row, false, color);
   }

   /**
    * Writes the same color into every column's renderer for this row index. Colors are stored by
    * row index, so they belong to the table's current row order and must be set again whenever the
    * rows change. A bumped row gets the color blended with COLOR_BUMPED at factor 0.3 through
    * ColorUtils.blend.
    */
   private void setTableRowColor(Table table, int row, boolean wasBumped, Color color)
   {
      CustomerOrderTableModel model = (CustomerOrderTableModel) table.getModel();
      for (int col = 0; col < model.getColumnCount(); ++col)
      {
         TableColumn column = table.getColumnModel().getColumn(col);
         ((CustomerOrderRenderer) column.getCellRenderer()).setColor(row, wasBumped ? ColorUtils.blend(color, COLOR_BUMPED, 0.3) : color);
      }
   }
   
   /**
    * Flags the row in every column's renderer; the renderer then paints it COLOR_REMOVED, or red
    * when selected, ahead of any row color.
    */
   private void setTableRowDeleted(Table table, int row)
   {
      CustomerOrderTableModel model = (CustomerOrderTableModel) table.getModel();
      for (int col = 0; col < model.getColumnCount(); ++col)
      {
         TableColumn column = table.getColumnModel().getColumn(col);
         ((CustomerOrderRenderer) column.getCellRenderer()).setDeleted(row, true);
      }
   }
      
   /**
    * Enumerates the logs in Hashtable order, not in the order they were added.
    */
   public Enumeration<OrderActivityLog> getActivityLogs()
   {
      return activityLogs.elements();
   }
   
   /**
    * Stores the log under its remote id, replacing any log with the same remote id.
    */
   public void add(OrderActivityLog log)
   {
      activityLogs.put(log.getRemoteId(), log);
   }
   
   /**
    * Removes by remote id, so the entry is dropped even when a different log object with the same
    * remote id is passed.
    */
   public void remove(OrderActivityLog log)
   {
      activityLogs.remove(log.getRemoteId());
   }
   
   public void removeAllActivityLogs()
   {
      activityLogs.clear();
   }   
   
   /**
    * Order name, followed by the localized currency symbol in parentheses once any payment exists,
    * e.g. "Table 5 ($)".
    */
   public String toString()
   {
      return name + (getPaymentCount() > 0 ? " (" + ValvaZa.getResourceBundle().getString("CURRENCY_SYMBOL") + ")" : "");
   }
   
   /**
    * Identity comparison: two CustomerOrder objects with the same id or remote id are not equal,
    * so Vector.contains and similar lookups find only the very same instance.
    */
   public boolean equals(Object o)
   {
      return this == o;
   }
   
   public boolean contains(Selection selection)
   {
      return contains(selection, false);
   }
   
    /**
     * The shallow check looks at the top-level selections vector; deep also asks each selection
     * from getSelections whether it contains the given one, reaching sides and combo components.
     */
    public boolean contains(Selection selection, boolean deep)
    {
      boolean found = selections.contains(selection);
      if (deep)
      {
         for (com.valvaza.MainSelection s : getSelections())
         {
            if (s.contains(selection))
            {
               found = true;
               break;
            }
         }
      }
      return found;
   }
   
   public boolean contains(String selectionRemoteId)
   {
      return contains(selectionRemoteId, false);
   }
   
   /**
    * Matches by remote id, comparing each top-level selection's remote id and, when deep, asking
    * the selection itself. Selections from getSelections must have a non-null remote id, since
    * equals is called on it.
    */
   public boolean contains(String selectionRemoteId, boolean deep)
   {
      boolean found = false;
      for (com.valvaza.MainSelection s : getSelections())
      {
         if (s.getRemoteId().equals(selectionRemoteId))
         {
            found = true;
            break;
         }
         if (deep && s.contains(selectionRemoteId))
         {
            found = true;
            break;
         }
      }
      return found;
   }
   
   public boolean contains(CustomerOrderDiscount discount)
   {
      return discounts.contains(discount);
   }
   
   /**
    * Serializer callback after a child is written. The child is added once to its vector, then
    * this order stops listening for its writes and starts listening for its deletion; deleted does
    * the reverse. Only main selections, discounts and payments are handled; other sources are
    * ignored.
    */
   public void written(EventObject event)
   {
      Serializable obj = (Serializable) event.getSource();
      if (obj instanceof com.valvaza.MainSelection)
      {
         if (!selections.contains((com.valvaza.MainSelection) obj))
            selections.addElement((com.valvaza.MainSelection) obj);
         obj.getSerializer(Factory.getInstance()).removeWriteListener(this);
         obj.getSerializer(Factory.getInstance()).addDeleteListener(this);
      }
      else if (obj instanceof com.valvaza.CustomerOrderDiscount)
      {
         if (!discounts.contains((com.valvaza.CustomerOrderDiscount) obj))
            discounts.addElement((com.valvaza.CustomerOrderDiscount) obj);
         obj.getSerializer(Factory.getInstance()).removeWriteListener(this);
         obj.getSerializer(Factory.getInstance()).addDeleteListener(this);
      }
      else if (obj instanceof com.valvaza.Payment)
      {
         if (!payments.contains((com.valvaza.Payment) obj))
            payments.addElement((com.valvaza.Payment) obj);
         obj.getSerializer(Factory.getInstance()).removeWriteListener(this);
         obj.getSerializer(Factory.getInstance()).addDeleteListener(this);
      }
   }
   
   /**
    * Serializer callback after a delete. If the order itself was deleted it releases itself; for a
    * child main selection, discount or payment it drops the child and switches back to listening
    * for its next write, so a child written again is added again.
    */
   public void deleted(EventObject event)
   {
      Serializable obj = (Serializable) event.getSource();
      if (obj == this)
         release();
      else if (obj instanceof com.valvaza.MainSelection)
      {
         selections.removeElement(obj);
         obj.getSerializer(Factory.getInstance()).removeDeleteListener(this);
         obj.getSerializer(Factory.getInstance()).addWriteListener(this);
      }
      else if (obj instanceof com.valvaza.CustomerOrderDiscount)
      {
         discounts.removeElement(obj);
         obj.getSerializer(Factory.getInstance()).removeDeleteListener(this);
         obj.getSerializer(Factory.getInstance()).addWriteListener(this);
      }
      else if (obj instanceof com.valvaza.Payment)
      {
         payments.removeElement(obj);
         obj.getSerializer(Factory.getInstance()).removeDeleteListener(this);
         obj.getSerializer(Factory.getInstance()).addWriteListener(this);
      }
   }
   
   public void release()
   {
      super.release();
   }
   
   public void setDummy(boolean dummy)
   {
      this.dummy = dummy;
   }
   
   public boolean isDummy()
   {
      return dummy;
   }
   
   public void setWasMaster(boolean wasMaster)
   {
      this.wasMaster = wasMaster;
   }
   
   public boolean wasMaster()
   {
      return wasMaster;
   }
   
   /**
    * Stamps the version with the terminal that made the change ("terminal id:time"). True when
    * this terminal is the order's master, so the change is the master's.
    */
   public boolean setVersion(Terminal terminal)
   {
      // E.g. terminal 12 gives a version of "12:" followed by the current time in milliseconds.
      setVersion(terminal.getId() + ":" + System.currentTimeMillis());
      return isMaster();
   }
   
   /**
    * The id of the terminal that stamped the version, or -1.
    */
   public long getVersionId()
   {
      // Parses the part before the first colon: "12:1000" gives 12, "x:1000" gives -1 through the
      // caught NumberFormatException, and a null version or one without a colon gives -1.
      String version = getVersion();
      int i = version == null ? -1 : version.indexOf(':');
      try {
         return i < 0 ? -1 : Long.parseLong(version.substring(0, i));
      } catch (NumberFormatException e) {
         return -1;
      }
   }
   
   /**
    * Group label used to bucket a selection: its recipe group's name when the store has one for
    * its recipe; otherwise a fixed English label per special selection class, a percentage
    * selection's own name, or the localized NON_GROUPED text. These labels are TreeMap keys in
    * getSelectionsByGroup and populateRowsByGroup, so groups sort by this string.
    */
   public static String getGroupName(com.valvaza.Store store, com.valvaza.MainSelection selection)
   {
      ResourceBundle resource = ValvaZa.getResourceBundle();
      RecipeGroup group = selection.getRecipe() == null ? null : (RecipeGroup) store.getRecipeGroup(selection.getRecipe());
      String groupName;
      if (group != null)
         groupName = group.getName();
      else 
      {
         // The instanceof chain is tested top down, so a selection that is an instance of several
         // of these classes takes the first matching label.
         if (selection instanceof ComboSelection)
            groupName = "Combo";
         else if (selection instanceof GiftCardSelection)
            groupName = "Gift";
         else if (selection instanceof DepositSelection)
            groupName = "Deposit";
         else if (selection instanceof DeliveryChargeSelection)
            groupName = "Delivery Charge";
         else if (selection instanceof OverageSelection)
            groupName = "Overage";
         else if (selection instanceof RoundingSelection)
            groupName = "Rounding";
         else if (selection instanceof SacoaSelection)
            groupName = "Sacoa";
         else if (selection instanceof WineEmotionSelection)
            groupName = "WineEmotion";
         else if (selection instanceof PercentageSelection)
            groupName = selection.getName();
         else
            groupName = resource.getString("NON_GROUPED");
      }
      return groupName;
   }
   
   /**
    * Buckets active selections under getGroupName labels; the map iterates group names in sorted
    * order and keeps selection order inside each group.
    */
   public TreeMap<String, Vector<com.valvaza.MainSelection>> getSelectionsByGroup(com.valvaza.Store store)
   {
      TreeMap<String,Vector<com.valvaza.MainSelection>> result = new TreeMap<String,Vector<com.valvaza.MainSelection>>();

      String groupName;
      ValvaZa.getResourceBundle();
      for (com.valvaza.MainSelection s : getActiveSelections())
      {
         groupName = getGroupName(store, s);
         Vector<com.valvaza.MainSelection> sels = result.get(groupName);
         if (sels == null)
         {
            sels = new Vector<com.valvaza.MainSelection>();
            result.put(groupName, sels);
         }
         sels.addElement(s);
      }
      return result;
   }   
   
   /**
    * Starts from getSubTotal() plus getDiscountTotal(). For each NonDiscountableRecipeGroups rule
    * in the store it walks all store recipe groups: a group listed by the rule has its subtotal
    * taken off unless overrideNonDiscountable is set, and each other group has its comp total
    * added. With no such rule the result is the starting sum.
    */
   public long getMaxDiscountAllowed(Store store, boolean overrideNonDiscountable)
   {
      long maxDiscount = getSubTotal() + getDiscountTotal();
      
      Enumeration e = store.getRules(NonDiscountableRecipeGroups.class.getName()).elements();
      while (e.hasMoreElements())
      {
         NonDiscountableRecipeGroups rule = (NonDiscountableRecipeGroups) e.nextElement();
         Vector nonDiscountableRecipeGroups = rule.getRecipeGroups(store);
         Enumeration g = store.getRecipeGroups();
         while (g.hasMoreElements())
         {
            RecipeGroup group = (RecipeGroup) g.nextElement();
            if (!overrideNonDiscountable && nonDiscountableRecipeGroups.contains(group))
               maxDiscount -= getSubTotal(store, group);
            else
               maxDiscount += getCompTotal(store, group);
         }
      }
      return maxDiscount;
   }
   
   /**
    * Reads the layout writeExternal writes, in the same order; a change on one side needs the same
    * change on the other. -1 stands for an absent date, user, area or location, and store objects
    * are looked up by id in the current store, so that store must be loaded first. The server and
    * terminal must resolve unless the order is a dummy, otherwise an IOException stops the read.
    */
   public void readExternal(ObjectInput in)
           throws IOException,
                  ClassNotFoundException
   {
      id = in.readLong();
      remoteId = (String) in.readObject();
      lastUpdated = in.readLong();
      localCreated = in.readLong();
      setMaster((String) in.readObject());
      wasMaster = in.readBoolean();
      batchId = in.readLong();
      // Read before the server and terminal because the null checks below depend on it.
      dummy = in.readBoolean();
      name = (String) in.readObject();
      description = (String) in.readObject();
      // The writer stores the update time as a long with no null marker, so this field is never
      // null after reading.
      dateUpdated = new Date(in.readLong());
      version = (String) in.readObject();
      long closed = in.readLong();
      closeDate = closed == -1 ? null : new Date(closed);
      long cleared = in.readLong();
      clearedDate = cleared == -1 ? null : new Date(cleared);
      server = ValvaZa.getStore().getUser(in.readLong());
      if (server == null && !isDummy())
         throw new IOException("server == null");
      long driverId = in.readLong();
      long driverAssigned = in.readLong();
      driver = driverId == -1 ? null : ValvaZa.getStore().getUser(driverId);
      driverAssignedDate = driverAssigned == -1 ? null : new Date(driverAssigned);
      setTerminal(ValvaZa.getStore().getTerminal(in.readLong()));
      if (terminal == null && !isDummy())
         throw new IOException("terminal == null");
      setArea(ValvaZa.getStore().getArea(in.readLong()));
      setAreaLocation(ValvaZa.getStore().getAreaLocation(in.readLong()));
      int x = in.readInt();
      int y = in.readInt();
      // -1 marks an unset floating coordinate and comes back as null.
      setFloatingLocationX(x == -1 ? null : x);
      setFloatingLocationY(y == -1 ? null : y);
      type = in.readInt();
      seats = in.readInt();
      phoneNumber = (String) in.readObject();
      address = (String) in.readObject();
      city = (String) in.readObject();
      state = (String) in.readObject();
      postalCode = (String) in.readObject();
      gratuityPercentage = in.readInt();
      gratuityMinSeats = in.readInt();
      long lp = in.readLong();
      lastPrinted = lp == -1 ? null : new Date(lp);
      quickSale = in.readBoolean();
      taxOverride = in.readBoolean();
      tipAndGratuityAfterTax = in.readBoolean();
      tipAndGratuityBeforeCompAndDisc = in.readBoolean();

      // Taxes are rebuilt from their stored fields rather than copied from the store, so the order
      // keeps the tax settings it was saved with.
      int size;
      CustomerOrderTax tax;
      for (size = in.readInt(); size > 0; --size)
      {
         tax = new CustomerOrderTax();
         tax.setName((String) in.readObject());
         tax.setType(in.readInt());
         tax.setPercentage(in.readInt());
         tax.setRoundingMethod(in.readInt());
         tax.setBeforeLoyalty(in.readBoolean());
         tax.setTaxGratuity(in.readBoolean());
         taxes.addElement(tax);
      }
      for (size = in.readInt(); size > 0; --size)
      {
         try
         {
            // The concrete class name comes before each selection's data. That class needs a
            // public constructor taking com.valvaza.CustomerOrder. The new instance then fills
            // itself through its own readExternal.
            String classname = (String) in.readObject();
            Class[] cParams = new Class[] {com.valvaza.CustomerOrder.class};
            Object[] oParams = new Object[] {this};
            com.valvaza.MainSelection selection = (com.valvaza.MainSelection) Class.forName(classname).getConstructor(cParams).newInstance(oParams);
            selection.getSerializer(Factory.getInstance());
            // Tests the same classes in the same order as writeExternal, the more specific ones
            // first and MainSelection last.
            if (selection instanceof GiftCardSelection)
               ((GiftCardSelection) selection).readExternal(in);
            else if (selection instanceof DepositSelection)
               ((DepositSelection) selection).readExternal(in);
            else if (selection instanceof ComboSelection)
               ((ComboSelection) selection).readExternal(in);
            else if (selection instanceof DeliveryChargeSelection)
               ((DeliveryChargeSelection) selection).readExternal(in);
            else if (selection instanceof OverageSelection)
               ((OverageSelection) selection).readExternal(in);
            else if (selection instanceof RoundingSelection)
               ((RoundingSelection) selection).readExternal(in);
            else if (selection instanceof TimeBasedSelection)
               ((TimeBasedSelection) selection).readExternal(in);
            else if (selection instanceof SacoaSelection)
               ((SacoaSelection) selection).readExternal(in);
            else if (selection instanceof WineEmotionSelection)
               ((WineEmotionSelection) selection).readExternal(in);
            else if (selection instanceof PercentageSelection)
               ((PercentageSelection) selection).readExternal(in);
            else if (selection instanceof MainSelection)
               ((MainSelection) selection).readExternal(in);
            // Added through the normal add path once its data is read.
            add(selection);
         }
         catch (InstantiationException ie)
         {
            ie.printStackTrace();
         }
         catch (IllegalAccessException iae)
         {
            iae.printStackTrace();
         }
         catch (NoSuchMethodException nsme)
         {
            nsme.printStackTrace();
         }
         catch (InvocationTargetException ite)
         {
            ite.printStackTrace();
         }
      }
      // Discounts are rebuilt with this order as parent and added through add.
      for (size = in.readInt(); size > 0; --size)
      {
         CustomerOrderDiscount discount = new CustomerOrderDiscount(this);
         discount.getSerializer(Factory.getInstance());
         discount.readExternal(in);
         add(discount);
      }
      for (size = in.readInt(); size > 0; --size)
      {
         Payment payment = new Payment(this);
         payment.readExternal(in);
         // Payments are appended straight to the vector, without add's duplicate check.
         payments.addElement(payment);
      }
      long customerId = in.readLong();
      // -2 marks that there is no customer, so a customer whose id is -1 is still read as a
      // customer.
      if (customerId != -2)
      {
         customer = new Customer(customerId);
         customer.setRemoteId((String) in.readObject());
         customer.setName((String) in.readObject());
         customer.setFirstName((String) in.readObject());
         customer.setMiddleInitial((String) in.readObject());
         customer.setLastName((String) in.readObject());
         customer.setDescription((String) in.readObject());
         customer.setEmailAddress((String) in.readObject());
         customer.setHomeNumber((String) in.readObject());
         customer.setCellNumber((String) in.readObject());
         customer.setAddress((String) in.readObject());
         customer.setCity((String) in.readObject());
         customer.setState((String) in.readObject());
         customer.setPostalCode((String) in.readObject());
         customer.setLatitude((String) in.readObject());
         customer.setLongitude((String) in.readObject());
         customer.setNetOn(ValvaZa.getStore(), in.readInt());
         byte[] track;
         int trackSize;
         // Each card track is length-prefixed: -1 means null, 0 an empty array, and n a block of n
         // raw bytes read fully.
         trackSize = in.readInt();
         if (trackSize == -1)
            track = null;
         else if (trackSize > 0)
         {
            track = new byte[trackSize];
            in.readFully(track, 0, track.length);
         }
         else
            track = new byte[0];
         customer.setTrack1(ValvaZa.getStore(), track);
         trackSize = in.readInt();
         if (trackSize == -1)
            track = null;
         else if (trackSize > 0)
         {
            track = new byte[trackSize];
            in.readFully(track, 0, track.length);
         }
         else
            track = new byte[0];
         customer.setTrack2(ValvaZa.getStore(), track);
         trackSize = in.readInt();
         if (trackSize == -1)
            track = null;
         else if (trackSize > 0)
         {
            track = new byte[trackSize];
            in.readFully(track, 0, track.length);
         }
         else
            track = new byte[0];
         customer.setTrack3(ValvaZa.getStore(), track);
         customer.setCardNumber(ValvaZa.getStore(), (String) in.readObject());
         customer.setDrivingDirections(ValvaZa.getStore(), (String) in.readObject());
         customer.setCompPercentage(ValvaZa.getStore(), in.readInt());
         customer.setOrders(ValvaZa.getStore(), in.readInt());
         customer.setDateCreated((Date) in.readObject());
         customer.setMessage(ValvaZa.getStore(), (String) in.readObject());
         customer.setDateOfBirth((Date) in.readObject());
         customer.setLoyaltyPoints(ValvaZa.getStore(), in.readInt());
         customer.setFacebookUsername((String) in.readObject());
         customer.setFacebookUid(in.readLong());
         // Comp ids are resolved in the current store, and an id the store does not have is
         // dropped. Once the comps are in, the customer's updated flag is cleared so the rebuilt
         // customer starts unchanged.
         for (size = in.readInt(); size > 0; --size)
         {
            Comp comp = (Comp) ValvaZa.getStore().getComp(in.readLong());
            if (comp != null)
               customer.add(ValvaZa.getStore(), comp);
         }
         ((Customer) customer).resetUpdated();
      }
      for (size = in.readInt(); size > 0; --size)
      {
         // Java evaluates constructor arguments left to right, so these reads consume the stream
         // in writeExternal's order: remote id, terminal, user, forced-by, action, old and new
         // quantity, old and new price, name and description. The order id passed in is the one
         // read at the start.
         OrderActivityLog log = new OrderActivityLog((String) in.readObject(), ValvaZa.getStore(), id, in.readLong(), in.readLong(), in.readLong(), in.readInt(), in.readInt(), in.readInt(), in.readLong(), in.readLong(), (String) in.readObject(), (String) in.readObject());
         // The creation date comes after the description in the stream, so it is set after the log
         // is built.
         log.setDateCreated((Date) in.readObject());
         add(log);
      }
      // Each rule is stored as name, type code and key/value parameters; StoreHandler maps the
      // type code back to a class that needs a public no-argument constructor.
      for (size = in.readInt(); size > 0; --size)
      {
         try
         {
            String n = (String) in.readObject();
            Rule rule = null;
            try
            {
               int ruleType = in.readInt();
               String classname = StoreHandler.getRuleClassname(ruleType);
               rule = (Rule) Class.forName(classname).newInstance();
            }
            catch (IOException ie) { ie.printStackTrace(); }
            catch (ClassNotFoundException e) { e.printStackTrace(); }
            catch (InstantiationException e) { e.printStackTrace(); }
            catch (IllegalAccessException e) { e.printStackTrace(); }
            if (rule != null)
               rule.setName(n);
            // Parameters are read even when the rule could not be created, so the stream stays
            // aligned for the next rule and the fields after it.
            for (int params = in.readInt(); params > 0; --params)
            {
               String k = (String) in.readObject();
               String v = (String) in.readObject();
               if (rule != null)
                  rule.addParam(k, v);
            }
            // Rules that could not be created are left out of the order.
            if (rule != null)
               add(rule);
         }
         catch (ClassNotFoundException e)
         {
            e.printStackTrace();
         }
         catch (IOException e)
         {
            e.printStackTrace();
         }
      }
      
      // Unchecked cast; the stream must hold the map type writeExternal wrote.
      announcerBackups = (TreeMap<Announcer,OrderBackupManager>) in.readObject();
   }
   
   /**
    * Writes the order in the fixed layout readExternal expects. Absent dates and references are
    * written as -1 and an absent customer as -2. dateUpdated must not be null, since its time is
    * written without a null marker.
    */
   public void writeExternal(ObjectOutput out)
       throws IOException
   {
      out.writeLong(id);
      out.writeObject(remoteId);
      out.writeLong(lastUpdated);
      out.writeLong(localCreated);
      out.writeObject(master);
      out.writeBoolean(wasMaster);
      out.writeLong(batchId);
      out.writeBoolean(dummy);
      out.writeObject(name);
      out.writeObject(description);
      out.writeLong(dateUpdated.getTime());
      out.writeObject(version);
      out.writeLong(closeDate == null ? -1 : closeDate.getTime());
      out.writeLong(clearedDate == null ? -1 : clearedDate.getTime());
      out.writeLong(server == null ? -1 : server.getId());
      out.writeLong(driver == null ? -1 : driver.getId());
      out.writeLong(driverAssignedDate == null ? -1 : driverAssignedDate.getTime());
      out.writeLong(terminal == null ? -1 : terminal.getId());
      out.writeLong(area == null ? -1 : area.getId());
      out.writeLong(areaLocation == null ? -1 : areaLocation.getId());
      out.writeInt(floatingLocationX == null ? -1 : floatingLocationX);
      out.writeInt(floatingLocationY == null ? -1 : floatingLocationY);
      out.writeInt(type);
      out.writeInt(seats);
      out.writeObject(phoneNumber);
      out.writeObject(address);
      out.writeObject(city);
      out.writeObject(state);
      out.writeObject(postalCode);
      out.writeInt(gratuityPercentage);
      out.writeInt(gratuityMinSeats);
      out.writeLong(lastPrinted == null ? -1 : lastPrinted.getTime());
      out.writeBoolean(quickSale);
      out.writeBoolean(taxOverride);
      out.writeBoolean(tipAndGratuityAfterTax);
      out.writeBoolean(tipAndGratuityBeforeCompAndDisc);

      Enumeration e;
      int size;
      size = taxes.size();
      out.writeInt(size);
      for (int i = 0; i < size; ++i)
      {
         CustomerOrderTax tax = (CustomerOrderTax) taxes.elementAt(i);
         out.writeObject(tax.getName());
         out.writeInt(tax.getType());
         out.writeInt(tax.getPercentage());
         out.writeInt(tax.getRoundingMethod());
         out.writeBoolean(tax.isBeforeLoyalty());
         out.writeBoolean(tax.isTaxGratuity());
      }
      // Each selection is preceded by its runtime class name, which readExternal instantiates by
      // reflection.
      size = selections.size();
      out.writeInt(size);
      for (int i = 0; i < size; ++i)
      {
         out.writeObject(selections.elementAt(i).getClass().getName());
         if (selections.elementAt(i) instanceof GiftCardSelection)
            ((GiftCardSelection) selections.elementAt(i)).writeExternal(out);
         else if (selections.elementAt(i) instanceof DepositSelection)
            ((DepositSelection) selections.elementAt(i)).writeExternal(out);
         else if (selections.elementAt(i) instanceof ComboSelection)
            ((ComboSelection) selections.elementAt(i)).writeExternal(out);
         else if (selections.elementAt(i) instanceof DeliveryChargeSelection)
            ((DeliveryChargeSelection) selections.elementAt(i)).writeExternal(out);
         else if (selections.elementAt(i) instanceof OverageSelection)
            ((OverageSelection) selections.elementAt(i)).writeExternal(out);
         else if (selections.elementAt(i) instanceof RoundingSelection)
            ((RoundingSelection) selections.elementAt(i)).writeExternal(out);
         else if (selections.elementAt(i) instanceof TimeBasedSelection)
            ((TimeBasedSelection) selections.elementAt(i)).writeExternal(out);
         else if (selections.elementAt(i) instanceof SacoaSelection)
            ((SacoaSelection) selections.elementAt(i)).writeExternal(out);
         else if (selections.elementAt(i) instanceof WineEmotionSelection)
            ((WineEmotionSelection) selections.elementAt(i)).writeExternal(out);
         else if (selections.elementAt(i) instanceof PercentageSelection)
            ((PercentageSelection) selections.elementAt(i)).writeExternal(out);
         else if (selections.elementAt(i) instanceof MainSelection)
            ((MainSelection) selections.elementAt(i)).writeExternal(out);
      }
      size = discounts.size();
      out.writeInt(size);
      for (int i = 0; i < size; ++i)
         ((CustomerOrderDiscount) discounts.elementAt(i)).writeExternal(out);
      size = payments.size();
      out.writeInt(size);
      for (int i = 0; i < size; ++i)
      {
         Payment payment = (Payment) payments.elementAt(i);
         payment.writeExternal(out);
      }
      if (customer == null)
         out.writeLong(-2);
      else
      {
         out.writeLong(customer.getId());
         out.writeObject(customer.getRemoteId());
         out.writeObject(customer.getName());
         out.writeObject(customer.getFirstName());
         out.writeObject(customer.getMiddleInitial());
         out.writeObject(customer.getLastName());
         out.writeObject(customer.getDescription());
         out.writeObject(customer.getEmailAddress());
         out.writeObject(customer.getHomeNumber());
         out.writeObject(customer.getCellNumber());
         out.writeObject(customer.getAddress());
         out.writeObject(customer.getCity());
         out.writeObject(customer.getState());
         out.writeObject(customer.getPostalCode());
         out.writeObject(customer.getLatitude());
         out.writeObject(customer.getLongitude());
         out.writeInt(customer.getNetOn(ValvaZa.getStore()));
         byte[] track;
         track = customer.getTrack1(ValvaZa.getStore());
         // Length -1 for a null track, 0 for an empty one with no bytes following, otherwise the
         // length followed by the bytes.
         out.writeInt(track == null ? -1 : track.length);
         if (track != null && track.length != 0)
            out.write(track, 0, track.length);
         track = customer.getTrack2(ValvaZa.getStore());
         out.writeInt(track == null ? -1 : track.length);
         if (track != null && track.length != 0)
            out.write(track, 0, track.length);
         track = customer.getTrack3(ValvaZa.getStore());
         out.writeInt(track == null ? -1 : track.length);
         if (track != null && track.length != 0)
            out.write(track, 0, track.length);
         out.writeObject(customer.getCardNumber(ValvaZa.getStore()));
         out.writeObject(customer.getDrivingDirections(ValvaZa.getStore()));
         out.writeInt(customer.getCompPercentage(ValvaZa.getStore()));
         out.writeInt(customer.getOrders(ValvaZa.getStore()));
         out.writeObject(customer.getDateCreated());
         out.writeObject(customer.getMessage(ValvaZa.getStore()));
         out.writeObject(customer.getDateOfBirth());
         out.writeInt(customer.getLoyaltyPoints(ValvaZa.getStore()));
         out.writeObject(customer.getFacebookUsername());
         out.writeLong(customer.getFacebookUid());
         // The count comes from getCompCount and the ids from getComps; readExternal reads exactly
         // that many ids, so the two must agree.
         size = customer.getCompCount(ValvaZa.getStore());
         out.writeInt(size);
         e = customer.getComps(ValvaZa.getStore());
         while (e.hasMoreElements()) 
            out.writeLong(((Comp) e.nextElement()).getId());
      }
      
      // Keys are copied to an array first, so the count written matches the entries written.
      Object[] keys = activityLogs.keySet().toArray();
      size = keys.length;
      out.writeInt(size);
      for (int i = 0; i < size; ++i)
      {
         OrderActivityLog log = activityLogs.get(keys[i]);
         out.writeObject(log.getRemoteId());
         out.writeLong(log.getTerminalId());
         out.writeLong(log.getUserId());
         out.writeLong(log.getForcedById());
         out.writeInt(log.getAction());
         out.writeInt(log.getOldQuantity());
         out.writeInt(log.getNewQuantity());
         out.writeLong(log.getOldPrice());
         out.writeLong(log.getNewPrice());
         out.writeObject(log.getName());
         out.writeObject(log.getDescription());
         // Written last for each log; readExternal sets it after building the log.
         out.writeObject(log.getDateCreated());
      }

      // Each rule is written as name, type code from StoreHandlerImpl, parameter count and
      // key/value pairs; the count must equal the number of keys getParamKeys returns.
      Object[] rulesValues = rules.values().toArray();
      size = rulesValues.length;
      out.writeInt(size);
      for (int i = 0; i < size; ++i)
      {
         Rule rule = (Rule) rulesValues[i];
         out.writeObject(rule.getName());
         out.writeInt(StoreHandlerImpl.getRuleType(rule));
         int params = rule.getParamCount();
         out.writeInt(params);
         for (String k : rule.getParamKeys())
         {
            out.writeObject(k);
            out.writeObject(rule.getParam(k));
         }
      }
      
      // Written last, as one serialized object.
      out.writeObject(announcerBackups);
   }
   
   /**
    * ActivityListener callback; an order ignores activity events.
    */
   public void fireActivity(ActivityEvent event)
   {
   }
   
   /** 
    * Extends com.valvaza.touchscreen.Table in order to provide simple mechanisms 
    * for clicking a main selection in which all its child selections are also selected.
    */
   public static class CustomerOrderTable extends Table
   {
      public CustomerOrderTable(TableModel model)
      {
         super(model);
      }
      
      /** 
       * Returns a vector of the selected main selections for this table.
       */
      public Vector<com.valvaza.MainSelection> getSelectedMainSelections()
      {
         // Only rows whose source is a main selection are returned; selected side, info and
         // discount rows are left out.
         Vector<com.valvaza.MainSelection> selected = new Vector<com.valvaza.MainSelection>();
         
         int[] rows = getSelectedRows();
         for (int row : rows)
         {
            Object obj = ((CustomerOrderTableModel) getModel()).getSourceAt(row);
            if (obj instanceof com.valvaza.MainSelection)
               selected.addElement((com.valvaza.MainSelection) obj);
         }
         return selected;
      }
      
      /**
       * Clears the selection, then for every row whose main selection is in the list, selects that
       * row and the child rows under it.
       */
      public void setSelectedMainSelections(Vector<com.valvaza.MainSelection> selected)
      {
         clearSelection();
         for (int row = 0; row < getRowCount(); ++row)
         {
            Object obj = ((CustomerOrderTableModel) getModel()).getSourceAt(row);
            if (obj instanceof com.valvaza.MainSelection && selected.contains((com.valvaza.MainSelection) obj))
               clickMainSelection(row, true);
         }
      }
      
      /**
       * Walks up from rowIndex to the nearest main selection row. E.g. rows [main, side, info]
       * with rowIndex 2 give 0; if none is found up to row 0, the result is -1.
       */
      public int getMainSelectionRow(int rowIndex)
      {
         int row = rowIndex;
         Object obj = ((CustomerOrderTableModel) getModel()).getSourceAt(row);
         while (row > 0 && !(obj instanceof com.valvaza.MainSelection))
            obj = ((CustomerOrderTableModel) getModel()).getSourceAt(--row);
         if (!(obj instanceof com.valvaza.MainSelection))
            row = -1;
         return row;
      }
      
      /**
       * Selects or deselects a main selection row together with the child rows after it, up to the
       * row before the next main selection or to the last row. E.g. rows [M, S, I, M] with
       * rowIndex 0 scan to row 3, find a main selection, step back to 2 and act on rows 0 to 2.
       */
      private void clickMainSelection(int rowIndex, boolean setSelected)
      {
         int row = rowIndex;
         Object obj = null;
         // When rowIndex is already the last row the scan is skipped and only that row is acted
         // on.
         if (row < getRowCount() - 1)
         {
            while (!(obj instanceof com.valvaza.MainSelection) && row < getRowCount() - 1)
               obj = ((CustomerOrderTableModel) getModel()).getSourceAt(++row);      
         }
         // Stops one row short of the next main selection; if the scan reached the last row
         // without finding one, the range ends on the last row.
         if (obj instanceof com.valvaza.MainSelection)
            --row;
         
         if (setSelected)
            addRowSelectionInterval(rowIndex, row);
         else
            removeRowSelectionInterval(rowIndex, row);
      }

      /**
       * Uses the clicked row's current selection state to decide whether the whole group of its
       * main selection is added to or removed from the selection; a point outside the rows is
       * ignored.
       */
      public void clickMainSelection(Point point)
      {
         int rowAtPoint = rowAtPoint(point);
         if (rowAtPoint >= 0)
            clickMainSelection(getMainSelectionRow(rowAtPoint), isRowSelected(rowAtPoint));
      }
   }
   
   /**
    * Cell renderer that keeps per-row color, italic, bold and deleted flags in maps keyed by row
    * index. getTable installs one per column, and setTableRowColor and the other helpers set the
    * same row in each of them so a row looks the same across columns.
    */
   public class CustomerOrderRenderer extends DefaultTableCellRenderer
   {
      protected Color defaultColor = null;
      protected Color color = null;
      protected int alignment = SwingConstants.LEFT;
      /**
       * An absent entry means no row color and, in the flag maps, false.
       */
      protected Hashtable<Integer,Color> rowColors = new Hashtable<Integer, Color>();
      protected Hashtable<Integer,Boolean> rowItalic = new Hashtable<Integer, Boolean>();
      protected Hashtable<Integer,Boolean> rowBold = new Hashtable<Integer, Boolean>();
      protected Hashtable<Integer,Boolean> rowDeleted = new Hashtable<Integer, Boolean>();
      
      public CustomerOrderRenderer(int alignment)
      {
         this.alignment = alignment;
      }
      
      /**
       * Variant with a fixed background: it remembers the previous background in defaultColor and
       * makes the label opaque so the color shows.
       */
      public CustomerOrderRenderer(int alignment, Color color)
      {
         this(alignment);   
         defaultColor = getBackground();
         this.color = color;
         setBackground(color);
         setOpaque(true);
      }
      
      public Color getColor(int row)
      {
         return rowColors.get(row);
      }
      
      public void setColor(int row, Color color)
      {
         rowColors.put(row, color);
      }

      public boolean getItalic(int row)
      {
         Boolean italic = rowItalic.get(row);
         return italic == null ? false : italic.booleanValue();
      }
      
      public void setItalic(int row, boolean italic)
      {
         rowItalic.put(row, italic);
      }
      
      public boolean getBold(int row)
      {
         Boolean bold = rowBold.get(row);
         return bold == null ? false : bold.booleanValue();
      }
      
      public void setBold(int row, boolean bold)
      {
         rowBold.put(row, bold);
      }

      public boolean getDeleted(int row)
      {
         Boolean deleted = rowDeleted.get(row);
         return deleted == null ? false : deleted.booleanValue();
      }
      
      public void setDeleted(int row, boolean deleted)
      {
         rowDeleted.put(row, deleted);
      }
      
      /**
       * Starts from the default rendering, then applies this renderer's alignment, added italic
       * and bold styles and background. Background priority: selected deleted rows red and other
       * selected rows the table's selection color; unselected deleted rows COLOR_REMOVED, then the
       * stored row color, then the table background.
       */
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
      {
         Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
         Color c = getColor(row);
         boolean italic = getItalic(row);
         boolean bold = getBold(row);
         boolean deleted = getDeleted(row);
         // Drops the focus border so the focused cell looks like the rest of its row.
         setBorder(noFocusBorder);
         if (comp instanceof JLabel)
            ((JLabel) comp).setHorizontalAlignment(alignment);
         // Italic and bold are added to the current font style, so a row flagged for both renders
         // bold italic.
         if (italic)
         {
            int style = comp.getFont().getStyle();
            Font font = comp.getFont().deriveFont(style | Font.ITALIC);
            comp.setFont(font);
         }
         if (bold)
         {
            int style = comp.getFont().getStyle();
            Font font = comp.getFont().deriveFont(style | Font.BOLD);
            comp.setFont(font);
         }
         if (isSelected)
         {
            if (deleted)
               comp.setBackground(Color.RED);
            else
               comp.setBackground(table.getSelectionBackground());
         }
         else
         {
            if (deleted)
               comp.setBackground(COLOR_REMOVED);
            else if (c != null)
               comp.setBackground(c);
            else
               comp.setBackground(table.getBackground());
         }
         // Icon values such as the fire, hold and auth request images are shown as the label's
         // icon; the label text comes from the value's toString, which for ImageIcon is its
         // description, so these icons carry empty descriptions.
         if (value instanceof Icon)
            setIcon((Icon) value);
         else
            setIcon(null);
         return comp;
      }
   }
   
   /**
    * Table model over one order. rows holds the row source objects in display order (selections,
    * AnnouncerSelectionInfo, info lines, discounts and TextInfo headings), and columns holds
    * logical column ids in display order, so getColumnIndex maps a logical id to its position.
    */
   public static class CustomerOrderTableModel extends AbstractTableModel
   {
      /**
       * View modes read by populateRows; toggleView cycles through them.
       */
      public static final int REGULAR_VIEW = 0;
      public static final int GROUP_VIEW  = 1;
      public static final int ELAPSED_VIEW = 2;

      /**
       * Logical column ids, not positions; getColumnIndex returns -1 for a column the model does
       * not show, which never matches a real column index.
       */
      public static final int QUANTITY_COLUMN  = 0;
      public static final int NAME_COLUMN      = 1;
      public static final int ELAPSED_COLUMN   = 2;
      public static final int AMOUNT_COLUMN    = 3;
      public static final int COURSE_COLUMN    = 4;
      public static final int SEAT_COLUMN      = 5;
      public static final int AUTH_REQUEST_COLUMN = 6;
      public static final int FIRE_HOLD_COLUMN = 7;
      
      /**
       * Built in the constructor in a fixed order: quantity and name, then the optional elapsed,
       * auth request, fire/hold, amount, course and seat columns.
       */
      protected Vector<Integer> columns = new Vector<Integer>();
      protected Store store = null;
      protected CustomerOrder order = null;
      protected OrderBackupManager orderBackupManager = null;
      /**
       * Mixed row sources; getSourceAt returns them as they are and getValueAt turns them into
       * cell values.
       */
      protected Vector rows = new Vector();
      protected boolean seatView = false;
      protected boolean courseView = false;
      protected int view = REGULAR_VIEW;
      /**
       * Resolved once when the model is created.
       */
      protected ResourceBundle resource = ValvaZa.getResourceBundle();
      protected Vector authRequests = null;
      protected Announcer announcer = null;
      /**
       * Selections removed from the order that are still listed under the removed heading; null or
       * empty means none.
       */
      protected Vector<? extends Selection> deleted = null;
      /**
       * Filled on first use by getAmountField; no code in this class removes entries.
       */
      protected HashMap amountFieldCache = new HashMap();
      /**
       * Loaded from the images folder beside this class through getResource.
       */
      protected ImageIcon fire = new ImageIcon(getClass().getResource("images/fire.png"));
      protected ImageIcon hold = new ImageIcon(getClass().getResource("images/hold.gif"));
      protected boolean showBumped = false;

      /**
       * Used directly by the row filter subclass; it sets the icon descriptions but builds no
       * columns or rows.
       */
      protected CustomerOrderTableModel()
      {
         super();
         // An empty description makes the icon's toString, and so the rendered cell text, empty.
         fire.setDescription("");
         hold.setDescription("");
      }
      
      /**
       * Stores the view settings, then builds columns and rows. Example: no announcer, no auth
       * requests, MODULE_FIRE_HOLD off and seatView on give [QUANTITY, NAME, AMOUNT, SEAT], so
       * getColumnIndex(SEAT_COLUMN) is 3.
       */
      public CustomerOrderTableModel(Store store, CustomerOrder order, OrderBackupManager orderBackupManager, boolean seatView, boolean courseView, int view, Vector authRequests, Announcer announcer, Vector<Selection> deleted, boolean showBumped)
      {
         this();
         
         this.store = store;
         this.order = order;
         this.orderBackupManager = orderBackupManager;
         this.seatView = seatView;
         this.courseView = courseView;
         this.view = view;
         this.authRequests = authRequests;
         this.announcer = announcer;
         this.deleted = deleted;
         this.showBumped = showBumped;
         
         columns.add(QUANTITY_COLUMN);    // these columns are ALWAYS displayed
         columns.add(NAME_COLUMN);
         if (view == ELAPSED_VIEW)
            columns.add(ELAPSED_COLUMN);
         // Kitchen displays never get the auth request or fire/hold columns.
         if (!(announcer instanceof KitchenDisplay))
         {
            if (store.containAuthRequest("ORDER_REMOTE_ID", order.getRemoteId()) ||
                authRequests != null && authRequests.size() > 0)
               columns.add(AUTH_REQUEST_COLUMN);
            // The fire/hold column needs MODULE_FIRE_HOLD and is left off orders of type -9, which
            // getAbbreviatedLabel labels as refund.
            if (Boolean.parseBoolean(store.getParam("MODULE_FIRE_HOLD")) && order.getType() != -9)
               columns.add(FIRE_HOLD_COLUMN);
         }
         // The amount column is left off only for kitchen displays with TS_KVD_HIDE_AMOUNT set.
         if (!(announcer instanceof KitchenDisplay) || !Configuration.getBooleanParam("TS_KVD_HIDE_AMOUNT"))
            columns.add(AMOUNT_COLUMN);
         if (courseView)                  // these columns are optional
            columns.add(COURSE_COLUMN);
         if (seatView)
            columns.add(SEAT_COLUMN);
         // Must run after every field above is set, since row building reads the view, filters and
         // announcer.
         populateRows();
      }
      
      /**
       * A selection counts as deleted when it or its parent is in the deleted list, so sides of a
       * removed main selection show as removed too.
       */
      public boolean deletedContains(Selection selection)
      {
         return deleted == null ? false : deleted.contains(selection) || deleted.contains(selection.getParent());
      }
      
      /**
       * True when a deleted main selection belongs to the given selection group.
       */
      public boolean deletedContains(String selectionGroupRemoteId)
      {
         boolean found = false;
         if (deleted != null)
         {
            Enumeration s = deleted.elements();
            while (s.hasMoreElements() && !found)
            {
               Selection selection = (Selection) s.nextElement(); 
               if (selection instanceof com.valvaza.MainSelection)
               {
                  com.valvaza.MainSelection m = (com.valvaza.MainSelection) selection;
                  if (m.hasSelectionGroupRemoteId() && m.getSelectionGroupRemoteId().equals(selectionGroupRemoteId))
                     found = true;
               }
            }
         }
         return found;
      }
      
      /**
       * Position of a logical column, or -1 when this model does not show it.
       */
      public int getColumnIndex(int column)
      {
         return columns.indexOf(column);
      }
      
      public void refresh()
      {
         populateRows();
      }
      
      public int getColumnCount()
      {
         return columns.size();
      }
      
      public int getRowCount()
      {
         return rows.size();
      }
      
      /**
       * Row source object as stored, as opposed to the formatted cell value from getValueAt.
       */
      public Object getSourceAt(int rowIndex)
      {
         return rows.elementAt(rowIndex);
      }
      
      /**
       * Picks the formatter by comparing the position with each logical column's position; a null
       * row source comes back as null.
       */
      public Object getValueAt(int rowIndex, int columnIndex)
      {
         Object obj = rows.elementAt(rowIndex);
         if (obj != null)
         {
            if (columnIndex == getColumnIndex(QUANTITY_COLUMN))
               obj = getQuantityField(obj);
            else if (columnIndex == getColumnIndex(NAME_COLUMN))
               obj = getNameField(obj);
            else if (columnIndex == getColumnIndex(ELAPSED_COLUMN))
               obj = getElapsedField(obj);
            else if (columnIndex == getColumnIndex(AMOUNT_COLUMN))
               obj = getAmountField(obj);
            else if (columnIndex == getColumnIndex(COURSE_COLUMN))
               obj = getCourseField(obj);
            else if (columnIndex == getColumnIndex(SEAT_COLUMN))
               obj = getSeatField(obj);
            else if (columnIndex == getColumnIndex(AUTH_REQUEST_COLUMN))
                obj = getAuthRequestField(obj);
            else if (columnIndex == getColumnIndex(FIRE_HOLD_COLUMN))
                obj = getFireHoldField(obj);
            }
         return obj;
      }
      
      /**
       * A grouped main selection shows its group's total quantity, an AnnouncerSelectionInfo its
       * split quantity, and a SideInfo its own quantity when it has one; other rows are blank.
       */
      private Object getQuantityField(Object data)
      {
         Object obj = data;
         if (obj instanceof Selection)
         {
            Selection sel = (Selection) obj;
            int quantity = sel.getQuantity();
            if (sel instanceof com.valvaza.MainSelection)
            {
               com.valvaza.MainSelection mainSelection = (com.valvaza.MainSelection) sel;
               if (mainSelection.hasSelectionGroupRemoteId())
                  quantity = mainSelection.getOrder().getSelectionGroupQuantity(mainSelection.getSelectionGroupRemoteId());
            }
            obj = quantity;
         }
         else if (obj instanceof AnnouncerSelectionInfo)
            obj = ((AnnouncerSelectionInfo) obj).getQuantity();
         else if (obj instanceof SideInfo && ((SideInfo) obj).getQuantity() != null)
            obj = ((SideInfo) obj).getQuantity();
         else
            obj = "";
         return obj;
      }

      /**
       * Main selections show their name with multiplier and prefix, other selections the name with
       * prefix indented two spaces; both use the announcer form when the model has an announcer.
       * Discounts show their text without amount, and info rows are indented by what they
       * describe.
       */
      private Object getNameField(Object data)
      {
         Object obj = data;
         if (obj instanceof com.valvaza.MainSelection)
            obj = (announcer == null ? ((Selection) obj).getNameIncludingMultiplierAndPrefix() : ((Selection) obj).getAnnouncerNameIncludingMultiplierAndPrefix());
         else if (obj instanceof Selection)
            obj = "  " + (announcer == null ? ((Selection) obj).getNameIncludingPrefix() : ((Selection) obj).getAnnouncerNameIncludingPrefix());
         else if (obj instanceof AnnouncerSelectionInfo)
            obj = getNameField(((AnnouncerSelectionInfo) obj).getSelection());
         else if (obj instanceof com.valvaza.CustomerOrderDiscount)
            obj = ((CustomerOrderDiscount) obj).toStringWithoutAmount();
         else if (obj instanceof SideInfo && ((SideInfo) obj).getQuantity() != null)
         {
            SideInfo info = (SideInfo) obj;
            // A side row with its own quantity is prefixed with the multiplier text unless the
            // multiplier is 100.
            obj = (info.getSelection().getMultiplier() == 100 ? "" : info.getSelection().getMultiplierToString() + " ") + info.toStringWithoutQuantity();
         }
         else if (obj instanceof Info)
         {
            Info info = (Info) obj;
            // Info rows whose parent is not the order gain two spaces, except combo component
            // rows. E.g. an info on a main selection with the order as parent reads "  text" and
            // one on a side selection "    text"; under a combo parent each gains two more spaces.
            String tab = !(info.getParent() instanceof CustomerOrder) && !(info instanceof ComboSelectionMainSelectionInfo) ? "  " : "";
            if (info.getSelection() instanceof com.valvaza.MainSelection)
               obj = tab + "  " + info.toString();
            else if (info.getSelection() instanceof Selection)
               obj = tab + "    " + info.toString();
         }
         return obj;
      }
      
      /**
       * Elapsed time since the selection was created locally, formatted by DateUtils; side and
       * combo component rows use their own selection, and other rows are blank.
       */
      private Object getElapsedField(Object data)
      {
         Object obj = data;
         if (obj instanceof Selection)
            obj = DateUtils.formatElapsed(((Selection) obj).getLocalCreatedElapsed(), false, false);
         else if (obj instanceof AnnouncerSelectionInfo)
            obj = getElapsedField(((AnnouncerSelectionInfo) obj).getSelection());
         else if (obj instanceof Info)
         {
            Info info = (Info) obj;
            if (info instanceof ComboSelectionMainSelectionInfo)
               obj = DateUtils.formatElapsed(info.getSelection().getLocalCreatedElapsed(), false, false);
            else if (info instanceof SideInfo)
               obj = DateUtils.formatElapsed(((SideInfo) info).getSide().getSelection().getLocalCreatedElapsed(), false, false);
            else
               obj = "";
         }
         else
            obj = "";
         return obj;
      }
      
      /**
       * Finds the selection behind the row and shows the image of a matching auth request, looking
       * at the store's requests for this order first and then at the extra requests passed in. The
       * first matching request with an image is shown; a later match replaces it when its status
       * is -1, or when its status is -2 and the shown one's is 0. Rows without a selection are
       * blank.
       */
      private Object getAuthRequestField(Object data)
      {
         Object obj = data;
         Selection selection = null;
         if (obj instanceof Selection)
            selection = (Selection) obj;
         else if (obj instanceof ComboSelectionMainSelectionInfo)
            selection = ((ComboSelectionMainSelectionInfo) obj).getSelection();
         else if (obj instanceof SideInfo)
            selection = ((SideInfo) obj).getSide().getSelection();
         else if (obj instanceof AnnouncerSelectionInfo)
             selection = ((AnnouncerSelectionInfo) obj).getSelection();
         else if (obj instanceof CompInfo)
             selection = ((CompInfo) obj).getSelection();
         
         if (selection != null)
         {
            Integer status = null;
            // At most one auth request image is shown
            obj = "";
            // Store requests are looked up by this order's remote id and matched to the row by
            // their SELECTION_REMOTE_ID parameter.
            Enumeration a = store.getAuthRequests("ORDER_REMOTE_ID", order.getRemoteId());
            while (a.hasMoreElements()) 
            {
                AuthRequest authRequest = (AuthRequest) a.nextElement();
                String selectionRemoteId = authRequest.getParam("SELECTION_REMOTE_ID");
                // status stays null until an image has been chosen, so any matching request with
                // an image is taken at that point.
                if (selection.getRemoteId().equals(selectionRemoteId) &&
                    (status == null || authRequest.getStatus() == -1 || authRequest.getStatus() == -2 && status.intValue() == 0))
                {
                   ImageIcon icon = authRequest.getImageIcon();
                   if (icon != null)
                   {
                      icon.setDescription("");
                      obj = icon;
                      status = authRequest.getStatus();
                   }
                }
            }
            // Continues with the status reached above, so a request from this list replaces the
            // store's only under the same rule.
            if (authRequests != null)
            {
               a = authRequests.elements();
               while (a.hasMoreElements()) 
               {
                 AuthRequest authRequest = (AuthRequest) a.nextElement();
                 String selectionRemoteId = authRequest.getParam("SELECTION_REMOTE_ID");
                 if (selection.getRemoteId().equals(selectionRemoteId) &&
                     (status == null || authRequest.getStatus() == -1 || authRequest.getStatus() == -2 && status.intValue() == 0))
                 {
                    ImageIcon icon = authRequest.getImageIcon();
                    if (icon != null)
                    {
                       icon.setDescription("");
                       obj = icon;
                       status = authRequest.getStatus();
                    }
                 }
               }
            }
         }
         else
            obj = "";

         return obj;
      }
      
      /**
       * System selections and kitchen displays show nothing, and a held selection shows the hold
       * icon. An unheld selection shows the fire icon only when a backup manager exists and its
       * backup copy is held or absent; with no backup manager it shows nothing.
       */
      private Object getFireHoldField(Object data)
      {
         Object obj = data;
         Selection selection = null;
         if (obj instanceof Selection)
            selection = (Selection) obj;
         else if (obj instanceof ComboSelectionMainSelectionInfo)
            selection = ((ComboSelectionMainSelectionInfo) obj).getSelection();
         else if (obj instanceof SideInfo)
            selection = ((SideInfo) obj).getSide().getSelection();
         else if (obj instanceof AnnouncerSelectionInfo)
             selection = ((AnnouncerSelectionInfo) obj).getSelection();
         else if (obj instanceof CompInfo)
             selection = ((CompInfo) obj).getSelection();

         if (selection != null && !selection.isSystemSelection())
         {
            if (announcer instanceof KitchenDisplay)
               obj = "";
            else if (selection.isHold())
               obj = hold;
            else
            {
               if (orderBackupManager != null)
               {
                  Selection origSelection = orderBackupManager.getBackupOrderSelection(selection);
                  // see if this selection was held when it was added.
                  if (origSelection != null && !origSelection.isHold())
                     obj = "";
                  else
                     obj =  fire;                          
               }
               else
                  obj = "";               
            }
         }
         else
            obj = "";
         
         return obj;
      }
      
      /**
       * A selection shows its charge, or for a grouped main selection its group's total charge; a
       * discount shows its amount negated, e.g. 500 is formatted as -500; other rows are blank.
       */
      private Object getAmountField(Object data)
      {
         Object obj = data;
         // Amounts are cached per row source object
         Object cache = amountFieldCache.get(data);
         if (cache == null)
         {
            if (obj instanceof Selection)
            {
               Selection sel = (Selection) obj;
               long charge = ((Selection) obj).getCharge();
               if (sel instanceof com.valvaza.MainSelection)
               {
                  com.valvaza.MainSelection mainSelection = (com.valvaza.MainSelection) sel;
                  if (mainSelection.hasSelectionGroupRemoteId())
                     charge = mainSelection.getOrder().getSelectionGroupCharge(mainSelection.getSelectionGroupRemoteId());
               }
               obj = Formatter.formatAmount(charge);
            }
            else if (obj instanceof com.valvaza.CustomerOrderDiscount)
               obj = Formatter.formatAmount(-((CustomerOrderDiscount) obj).getAmount());
            else
               obj = "";
            // Blank strings are stored too, so non-amount rows are also computed only once.
            amountFieldCache.put(data, obj);
         }
         else
            obj = cache;
         return obj;
      }
      
      /**
       * Course for selection rows; blank for delivery charge, overage and rounding selections and
       * for rows that are not selections.
       */
      private Object getCourseField(Object data)
      {
         Object obj = data;
         if (obj instanceof Selection && !(obj instanceof com.valvaza.DeliveryChargeSelection) && 
                                         !(obj instanceof com.valvaza.OverageSelection) && 
                                         !(obj instanceof com.valvaza.RoundingSelection))
            obj = ((Selection) obj).getCourse();
         else if (obj instanceof AnnouncerSelectionInfo)
            obj = getCourseField(((AnnouncerSelectionInfo) obj).getSelection());
         else
            obj = "";
         return obj;
      }

      /**
       * Seat, with the same exclusions as getCourseField.
       */
      private Object getSeatField(Object data)
      {
         Object obj = data;
         if (obj instanceof Selection && !(obj instanceof com.valvaza.DeliveryChargeSelection) && 
                                         !(obj instanceof com.valvaza.OverageSelection) && 
                                         !(obj instanceof com.valvaza.RoundingSelection))
            obj = ((Selection) obj).getSeat();
         else if (obj instanceof AnnouncerSelectionInfo)
            obj = getSeatField(((AnnouncerSelectionInfo) obj).getSelection());
         else
            obj = "";
         return obj;
      }

      /**
       * "#" for quantity, localized text for name and amount, and the first letter of the
       * localized word for course and seat, which needs those strings to be non-empty. Elapsed,
       * auth request and fire/hold columns have no header text.
       */
      public String getColumnName(int columnIndex)
      {
         String columnName = "";
         if (columnIndex == getColumnIndex(QUANTITY_COLUMN))
            columnName = "#";
         else if (columnIndex == getColumnIndex(NAME_COLUMN))
            columnName = resource.getString("NAME");
         else if (columnIndex == getColumnIndex(AMOUNT_COLUMN))
            columnName = resource.getString("CURRENCY_SYMBOL");
         else if (columnIndex == getColumnIndex(COURSE_COLUMN))
            columnName = resource.getString("COURSE").substring(0, 1);
         else if (columnIndex == getColumnIndex(SEAT_COLUMN))
            columnName = resource.getString("SEAT").substring(0, 1);
         return columnName;
      }
      
      /**
       * Orders selections for display. A seat or course view concatenates the groups in ascending
       * order; with both, courses come first and seats sort inside each course. E.g. A (course 1,
       * seat 2), B (course 2, seat 1) and C (course 1, seat 1) give C, A, B. With neither view the
       * input order is kept.
       */
      private Vector<com.valvaza.MainSelection> orderRows(Iterable<com.valvaza.MainSelection> sels)
      {
         Vector<com.valvaza.MainSelection> result = new Vector<com.valvaza.MainSelection>();
         
         Iterable<Vector<com.valvaza.MainSelection>> selections = null;

         if (seatView || courseView)
         {
            if (seatView && courseView)
            {
               // Each course group is split again by seat, and the seat groups are appended in
               // course order.
               Vector s = new Vector();
               selections = CustomerOrder.getSelectionsByCourse(sels);
               Iterator<Vector<com.valvaza.MainSelection>> iter = selections.iterator();
               while (iter.hasNext())
               {
                   Iterable<Vector<com.valvaza.MainSelection>> bySeat = CustomerOrder.getSelectionsBySeat(iter.next());
                   Iterator<Vector<com.valvaza.MainSelection>> i = bySeat.iterator();
                   while (i.hasNext())
                       s.addElement(i.next());
               }
               selections = s;
            }
            else if (courseView)
               selections = CustomerOrder.getSelectionsByCourse(sels);
            else if (seatView)
               selections = CustomerOrder.getSelectionsBySeat(sels);

            Iterator<Vector<com.valvaza.MainSelection>> iter = selections.iterator();
            while (iter.hasNext())
            {
               Vector<com.valvaza.MainSelection> selsVector = (Vector<com.valvaza.MainSelection>) iter.next();
               result.addAll(selsVector);   
            }
         }
         else
         {
            Iterator<com.valvaza.MainSelection> iter2 = sels.iterator();
            while (iter2.hasNext())
               result.addElement((com.valvaza.MainSelection) iter2.next());
         }
         return result;
      }
      
      /**
       * Builds rows for the current view. Group view lists selections under group headings;
       * elapsed and regular views list them in seat or course order. Discounts follow, then
       * removed selections under a REMOVED heading, then a paid or partially paid footer in
       * announcer views of orders with payments.
       */
      protected void populateRows()
      {
         switch (view)
         {
            case GROUP_VIEW:
               populateRowsByGroup(order.getSelections());
               populateDiscountRows(order.getDiscounts());
               break;
            case ELAPSED_VIEW:
            {
               populateRows(orderRows(order.getSelections()));
               populateDiscountRows(order.getDiscounts());
               break;
            }
            default:
            {
               // An unrecognised view is stored as REGULAR_VIEW, so later reads see the view
               // actually shown.
               view = REGULAR_VIEW;
               populateRows(orderRows(order.getSelections()));
               populateDiscountRows(order.getDiscounts());
               break;
            }
         }
         if (deleted != null && deleted.size() > 0)
         {
            int rowsSize = rows.size();
            // The heading goes at the row count taken before the deleted rows were added, i.e.
            // directly above them, and only when at least one deleted selection produced a row.
            if (populateRows(deleted))
               rows.insertElementAt(new TextInfo(resource.getString("REMOVED"), COLOR_REMOVED), rowsSize);
         }
         if (announcer != null && order.hasPayments())
         {
            if (order.getBalanceDue() == 0)
               rows.addElement(new TextInfo(resource.getString("PAID_IN_FULL"), COLOR_PAID_IN_FULL));
            else
               rows.addElement(new TextInfo(resource.getString("PARTIALLY_PAID"), COLOR_PARTIALLY_PAID));
         }
      }
      
      /**
       * Cycles 0 to 1 to 2 and back to 0.
       */
      public static int toggleView(int view)
      {
         if (++view > ELAPSED_VIEW)
            view = REGULAR_VIEW;
         return view;
      }
      
      /**
       * Groups selections by getGroupName, in sorted name order. Each group gets a RecipeGroupInfo
       * heading carrying the summed charge, comp amount and tax of its selections, followed by
       * their rows. Zero-price delivery charges are skipped, as are selections not belonging to
       * the announcer unless they are combo components and ANNOUNCER_SHOW_COMBO_ALL_ITEMS is set.
       */
      private void populateRowsByGroup(Iterable<com.valvaza.MainSelection> selections)
      {
         boolean showComboAllItems = Boolean.parseBoolean(store.getParam("ANNOUNCER_SHOW_COMBO_ALL_ITEMS"));

         long tax;
         long compAmount;
         long charge;

         TreeMap<String,Vector<com.valvaza.MainSelection>> groups = new TreeMap<String,Vector<com.valvaza.MainSelection>>();
         
         Iterator<com.valvaza.MainSelection> iter;
         iter = selections.iterator();
         while (iter.hasNext())
         {
            com.valvaza.MainSelection selection = iter.next();
            if ((selection instanceof DeliveryChargeSelection && selection.getPrice() == 0) ||
                (announcer != null && !announcer.belongsToAnnouncer(selection) && !(showComboAllItems && (selection.getParent() instanceof ComboSelection))))
               continue;
            String groupName = getGroupName(store, selection);
            Vector<com.valvaza.MainSelection> selectionsVector = groups.get(groupName);
            if (selectionsVector == null)
            {
                selectionsVector = new Vector<com.valvaza.MainSelection>();
                groups.put(groupName, selectionsVector);
            }
            selectionsVector.addElement(selection);
         }

         Iterator<String> keys = groups.keySet().iterator();
         while (keys.hasNext())
         {
            String groupName = (String) keys.next();
            Vector<com.valvaza.MainSelection> group = groups.get(groupName);
            
            tax = 0;
            compAmount = 0;
            charge = 0;

            Enumeration s = group.elements();
            while (s.hasMoreElements()) 
            {
               com.valvaza.MainSelection selection = (com.valvaza.MainSelection) s.nextElement();
               tax += selection.getTax();
               compAmount += selection.getComplimentaryAmount();
               charge += selection.getCharge();
            }
            rows.addElement(new RecipeGroupInfo(ValvaZa.getResourceBundle(), groupName, charge, compAmount, tax));
            
            populateRows(orderRows(group));
         }
      }
      
      /**
       * Adds rows for a list of selections and returns true when at least one was processed.
       * Filters applied: announcer membership, kitchen hiding of bumped (status 4) and held items,
       * zero-price delivery charges, and only the first member of each selection group. A
       * selection whose quantity is partly bumped on the announcer is split into a bumped row and
       * a remaining row.
       */
      protected boolean populateRows(Iterable<? extends Selection> selections)
      {
         boolean populated = false;
         boolean showComboAllItems = Boolean.parseBoolean(store.getParam("ANNOUNCER_SHOW_COMBO_ALL_ITEMS"));
         boolean kvdHideBumpedItems = Configuration.getBooleanParam("TS_KVD_HIDE_BUMPED_ITEMS");
         boolean kvdIgnoreHold = Configuration.getBooleanParam("TS_KVD_IGNORE_HOLD");

         // Selection group remote ids already listed; later members of a group are skipped because
         // the first member's row shows the group totals.
         Vector groupsProcessed = new Vector();
         Selection selection;
         Iterator<? extends Selection> iter;
         com.valvaza.MainSelection mainSelection;
         Vector group;
         boolean process;
         boolean isAnnouncerMixedStatus;
         Info mainRowInfo;
         
         iter = selections.iterator();
         while (iter.hasNext())
         {
            selection = iter.next();
            // Selections outside the announcer are skipped unless they are combo components and
            // ANNOUNCER_SHOW_COMBO_ALL_ITEMS is set.
            if (announcer == null || announcer.belongsToAnnouncer(selection) || (showComboAllItems && selection.getParent() instanceof ComboSelection))
            {
               process = false;
               
               // Kitchen displays that do not show bumped items drop selections in status 4 when
               // TS_KVD_HIDE_BUMPED_ITEMS is set.
               if (!(announcer != null && announcer instanceof KitchenDisplay && !showBumped && kvdHideBumpedItems && selection.getAnnouncerStatus(store, announcer).intValue() == 4))
               {
                  group = null;
                  if (selection instanceof com.valvaza.MainSelection)
                  {
                     mainSelection = (com.valvaza.MainSelection) selection;
                     if ((!(mainSelection instanceof DeliveryChargeSelection) || mainSelection.getPrice() != 0) &&
                         (announcer == null || !(announcer instanceof KitchenDisplay) || kvdIgnoreHold || !selection.isHold()) && // on hold items should not be shown in kitchen displays
                         (!mainSelection.hasSelectionGroupRemoteId() || !groupsProcessed.contains(mainSelection.getSelectionGroupRemoteId())))
                     {
                        if (mainSelection.hasSelectionGroupRemoteId())
                           groupsProcessed.addElement(mainSelection.getSelectionGroupRemoteId());
                        process = true;
                     }
                  }
                  else
                     process = true;
               }
               if (!process && announcer != null && announcer instanceof KitchenDisplay && selection instanceof com.valvaza.MainSelection) // Sides may have different statuses even when their parent is partially bumped
               {
                  ArrayList sides = new ArrayList();
                  Iterator<com.valvaza.MainSelection.Side> sidesIter = ((com.valvaza.MainSelection) selection).getSides().iterator();
                  while (sidesIter.hasNext())
                     populateRows(sidesIter.next(), false);
                  if (selection instanceof ComboSelection)
                     populateRows(((ComboSelection) selection).getActiveSelections());
               }

               if (process)
               {
                  mainRowInfo = null;
                  // A partly bumped selection normally gets a row for the bumped quantity and one
                  // for the rest; with TS_KVD_HIDE_BUMPED_ITEMS the bumped row is left out.
                  isAnnouncerMixedStatus = announcer != null && isAnnouncerMixedStatus(selection);
                  populated = true;
                  if (isAnnouncerMixedStatus && !deletedContains(selection))
                  {
                     if (kvdHideBumpedItems)
                        process = false;
                     else
                        mainRowInfo = getBumpedAnnouncerSelectionInfo(selection);
                  }
                  if (process)
                     populateRows(mainRowInfo, selection.getOrder(), selection instanceof SideSelection && !deletedContains(selection) ? (Selection) selection.getParent() : selection);
                  if (isAnnouncerMixedStatus)
                  {
                     mainRowInfo = getRemainingAnnouncerSelectionInfo(selection);
                     if (((AnnouncerSelectionInfo) mainRowInfo).getQuantity() != 0) // some of the quantity is not bumped
                        populateRows(mainRowInfo, selection.getOrder(), selection instanceof SideSelection && !deletedContains(selection) ? (Selection) selection.getParent() : selection);
                     else // this entire selection is all bumped; check each sub item
                     {
                        // When nothing remains unbumped at the top level, combo components and
                        // sides not in status 4 are listed one by one.
                        if (selection instanceof ComboSelection)
                        {
                           ComboSelection comboSelection = (ComboSelection) selection;
                           Iterator s = comboSelection.getActiveSelections().iterator();
                           while (s.hasNext())
                           {
                              com.valvaza.MainSelection s2 = (com.valvaza.MainSelection) s.next();
                              if (s2.getAnnouncerStatus(store, announcer).intValue() != 4)
                                 populateRows(null, comboSelection, s2);
                           }
                        }
                        else if (selection instanceof MainSelection)
                        {
                           Iterator<com.valvaza.MainSelection.Side> sidesIter = ((MainSelection) selection).getSides().iterator();
                           while (sidesIter.hasNext())
                           {
                              com.valvaza.MainSelection.Side side = sidesIter.next();
                              if (side.getSelection().getAnnouncerStatus(store, announcer).intValue() != 4)
                                 populateRows(null, selection, side.getSelection());
                           }
                        }
                     }
                  }
               }
            }
         }
         return populated;
      }
      
      /**
       * Mixed status only counts when bumped items are hidden from this view, i.e. showBumped is
       * false.
       */
      protected boolean isAnnouncerMixedStatus(Selection selection)
      {
         return announcer != null && !showBumped && selection.hasPartialAnnouncerStatus(store, announcer, 4);
      }
      
      /**
       * Row info for the bumped part; e.g. quantity 3 with 1 bumped gives quantity 1. Null when
       * the whole quantity is bumped, and the caller then lists the selection itself.
       */
      protected AnnouncerSelectionInfo getBumpedAnnouncerSelectionInfo(Selection selection)
      {
         AnnouncerSelectionInfo info = null;
         int bumpedQuantity = selection.getAnnouncerQuantity(announcer, 4);
         int quantity = selection.getAnnouncerQuantity(announcer);
         if (quantity != bumpedQuantity)
            info = new AnnouncerSelectionInfo(selection.getOrder(), announcer, selection, bumpedQuantity, true);
         return info;
      }
      
      /**
       * Row info for the unbumped part; e.g. quantity 3 with 1 bumped gives 2, and 0 when all of
       * it is bumped.
       */
      protected AnnouncerSelectionInfo getRemainingAnnouncerSelectionInfo(Selection selection)
      {
         int bumpedQuantity = selection.getAnnouncerQuantity(announcer, 4);
         int quantity = selection.getAnnouncerQuantity(announcer);
         return new AnnouncerSelectionInfo(selection.getOrder(), announcer, selection, quantity - bumpedQuantity, false);
      }
      
      /**
       * Lists each active combo component as a ComboSelectionMainSelectionInfo row with its info
       * lines. With an announcer, a component must belong to it unless
       * ANNOUNCER_SHOW_COMBO_ALL_ITEMS is set, and kitchen displays skip held components.
       */
      protected void populateComboRows(ComboSelection comboSelection)
      {
         boolean showComboAllItems = Boolean.parseBoolean(store.getParam("ANNOUNCER_SHOW_COMBO_ALL_ITEMS"));
         com.valvaza.MainSelection selection;
         Iterator iter = comboSelection.getActiveSelections().iterator();
         while (iter.hasNext())
         {
            selection = (com.valvaza.MainSelection) iter.next();
            if ((announcer == null) ||
                ((showComboAllItems || announcer.belongsToAnnouncer(selection)) && 
                 !(announcer instanceof KitchenDisplay && selection.isHold()))) // on hold items should not be shown in kitchen displays
            {
               populateRows(new ComboSelectionMainSelectionInfo(comboSelection, announcer, selection), comboSelection, selection);
            }
         }
      }
      
      /**
       * Appends each discount as its own row after the selection rows.
       */
      protected void populateDiscountRows(Iterable<com.valvaza.CustomerOrderDiscount> discounts)
      {
         Iterator<com.valvaza.CustomerOrderDiscount> iter = discounts.iterator();
         while (iter.hasNext())
            rows.addElement((com.valvaza.CustomerOrderDiscount) iter.next());
      }
      
      /**
       * Adds a selection's row, or mainRowInfo in its place, followed by its info lines, then
       * visits its sides and combo components. parent is recorded on the info rows and sets their
       * indentation in getNameField. The selection and its info lines are listed only when
       * showCurrentSelection holds; its sides and components are visited either way.
       */
      protected void populateRows(Info mainRowInfo, Serializable parent, Selection selection)
      {
         // Without an announcer every selection shows; otherwise it must belong to the announcer
         // by the two-argument check with false, or be a combo that belongs by the single-argument
         // check.
         boolean showCurrentSelection = announcer == null || announcer.belongsToAnnouncer(selection, false) || selection instanceof ComboSelection && announcer.belongsToAnnouncer(selection);

         if (showCurrentSelection)
         {
            if (mainRowInfo != null)
               rows.addElement(mainRowInfo);
            else
               rows.addElement(selection);
            if (selection instanceof com.valvaza.MainSelection)
            {
               if (selection.getOrder() != null)
               {
                  Rule rule = selection.getOrder().getSelectionChargeRule((com.valvaza.MainSelection) selection);
                  if (rule != null)
                  {
                     // A rule row appears for an XForY rule that groups items, or when the charge
                     // rule reports itself applied to this selection.
                     if (rule instanceof XForY && ((XForY) rule).isGroupItems() || ((SelectionChargeRule) rule).isApplied(selection))
                        rows.addElement(new RuleInfo(parent, (com.valvaza.MainSelection) selection, rule));
                  }
               }
               if (((com.valvaza.MainSelection) selection).isComplimentary())
                  rows.addElement(new CompInfo(parent, announcer, (com.valvaza.MainSelection) selection));
               if (((com.valvaza.MainSelection) selection).isLoyaltyRedemption() && !(selection.getParent() instanceof ComboSelection))
                  rows.addElement(new LoyaltyInfo(ValvaZa.getResourceBundle(), parent, announcer, (com.valvaza.MainSelection) selection));
               // Tax exemption rows appear only in views without an announcer and not for gift
               // card or deposit selections.
               if (announcer == null && !(selection instanceof GiftCardSelection || selection instanceof DepositSelection))
               {
                  Enumeration taxesEnum = ((com.valvaza.MainSelection) selection).getExemptions();
                  while (taxesEnum.hasMoreElements())
                     rows.addElement(new CustomerOrderTaxInfo(parent, announcer, (com.valvaza.MainSelection) selection, (CustomerOrderTax) taxesEnum.nextElement()));
               }
            }
            // Delivery charge selections keep their zone in the description (see
            // addDeliveryCharge), and it is not shown again as a row.
            if (selection.getDescription() != null && selection.getDescription().length() > 0 && !(selection instanceof DeliveryChargeSelection)) 
               rows.addElement(new SelectionDescriptionInfo(parent, selection));
            Iterator<com.valvaza.Preparation> iter = selection.getPreparations().iterator();
            while (iter.hasNext()) 
            {
               com.valvaza.Preparation preparation = iter.next();
               // Preparations flagged as prefix get no row of their own.
               if (!preparation.isPrefix())
                  rows.addElement(new PreparationInfo(parent, announcer, selection, preparation));
            }
            Iterator<com.valvaza.Ingredient> ingredientsIter = selection.getChangedIngredients().iterator();
            while (ingredientsIter.hasNext()) 
            {
               com.valvaza.Ingredient ingredient = ingredientsIter.next();
               int type = selection.getChangeType(ingredient);
               // Changed ingredients whose change type is 0 get no row.
               if (type != 0)
                  rows.addElement(new ChangeInfo(resource, parent, announcer, selection, ingredient, (Recipe) selection.getRecipe(ingredient)));
            }
         }

         // Sides are visited with the parent's showCurrentSelection, which decides whether a side
         // row carries its own quantity.
         if (selection instanceof com.valvaza.MainSelection)
         {
            Iterator<com.valvaza.MainSelection.Side> sidesIter = ((com.valvaza.MainSelection) selection).getSides().iterator();
            while (sidesIter.hasNext()) 
               populateRows(sidesIter.next(), showCurrentSelection);
         }
         if (selection instanceof ComboSelection)
            populateComboRows((ComboSelection) selection);
         
         // Ordinary selections without a recipe are reported by queuing an exception email naming
         // the store, terminal, order and selection; their rows are still added.
         if (!(selection instanceof GiftCardSelection || 
               selection instanceof DepositSelection || 
               selection instanceof ComboSelection || 
               selection instanceof DeliveryChargeSelection || 
               selection instanceof OverageSelection || 
               selection instanceof RoundingSelection || 
               selection instanceof SacoaSelection || 
               selection instanceof PercentageSelection) && 
             selection.getRecipe() == null)
         {
            Terminal terminal = ValvaZa.getTerminal();
            EmailManager emailManager = Manager.getEmailManager();
            if (terminal != null && emailManager != null)
            {
               emailManager.addEmail(Configuration.getExceptionEmail(), "", "", store.getExtendedName() + ": selection.getRecipe() == null: " + terminal.getName() + " (ID: " + terminal.getId() + ")", "Order: " + (selection.getOrder() == null ? "" : selection.getOrder().getName()) + "(ID: " + (selection.getOrder() == null ? "" : selection.getOrder().getId()) + ")" + "\nSelection: " + selection.getName(), new NullPointerException());
            }
         }
      }
      
      /**
       * Adds a side's rows. Printers check side membership only when
       * KITCHEN_PRINTER_CHECK_SIDE_RECIPE is set, other announcers check it in every case, and
       * kitchen displays skip held sides. When the parent row is not shown the side row carries
       * its own quantity: the unbumped remainder for a partly bumped side, adding nothing when
       * that is 0, otherwise its absolute quantity.
       */
      private void populateRows(com.valvaza.MainSelection.Side side, boolean showCurrentSelection)
      {
         boolean checkSideRecipe = announcer == null || !(announcer instanceof Printer) || Boolean.parseBoolean(store.getParam("KITCHEN_PRINTER_CHECK_SIDE_RECIPE"));
         if (announcer == null ||
             (!checkSideRecipe || announcer.belongsToAnnouncer(side.getSelection(), false)) &&           // sides must belong to announcer if the recipe group parameter is set
             !(announcer instanceof KitchenDisplay && side.getSelection().isHold()))                     // on hold items should not be shown in kitchen displays
         {
            AnnouncerSelectionInfo info = null;
            if (announcer != null && !showCurrentSelection && !deletedContains(side.getSelection()) && isAnnouncerMixedStatus(side.getSelection()))
               info = getRemainingAnnouncerSelectionInfo(side.getSelection());
            if (info != null)
            {
               if (info.getQuantity() != 0)
                  populateRows(new SideInfo(side.getSelection().getOrder(), (Selection) side.getParent(), side, info.getQuantity()), side.getSelection().getOrder(), side.getSelection());
            }
            else
               populateRows(showCurrentSelection ? new SideInfo(side.getSelection().getOrder(), (Selection) side.getParent(), side) : new SideInfo(side.getSelection().getOrder(), (Selection) side.getParent(), side, side.getSelection().getAbsoluteQuantity()), side.getSelection().getOrder(), side.getSelection());
         }
      }
   }
   
   /**
    * Windowed view of another model: row i here is row startRow + i there, and at most maxRows
    * rows are shown. Everything, including listeners, is passed to the wrapped model, and the rows
    * list inherited from the parent class stays empty.
    */
   public static class CustomerOrderTableModelRowFilter extends CustomerOrderTableModel
   {
      private CustomerOrderTableModel model = null;
      private int startRow = 0;
      private int maxRows = -1;
      
      public CustomerOrderTableModelRowFilter(CustomerOrderTableModel model, int startRow, int maxRows)
      {
         super();
         this.model = model;
         this.startRow = startRow;
         this.maxRows = maxRows;
      }
      
      public boolean deletedContains(Selection selection)
      {
         return model.deletedContains(selection);
      }
      
      public boolean deletedContains(String selectionGroupRemoteId)
      {
         return model.deletedContains(selectionGroupRemoteId);
      }

      public void setStartRow(int startRow)
      {
         this.startRow = startRow;
      }
      
      public int getStartRow()
      {
         return startRow;
      }
      
      public void setMaxRows(int maxRows)
      {
         this.maxRows = maxRows;
      }
      
      public int getMaxRows()
      {
         return maxRows;
      }
      
      public int getColumnIndex(int column)
      {
         return model.getColumnIndex(column);
      }
      
      public void refresh()
      {
         model.refresh();
      }
      
      public int getColumnCount()
      {
         return model.getColumnCount();
      }
      
      /**
       * E.g. a model of 25 rows with startRow 20 and maxRows 10 gives 5 rows; with startRow 0 it
       * gives 10.
       */
      public int getRowCount()
      {
         int rowCount = model.getRowCount() - startRow;
         return rowCount > maxRows ? maxRows : rowCount;
      }
      
      public Object getSourceAt(int rowIndex)
      {
         return model.getSourceAt(startRow + rowIndex);
      }
      
      public Object getValueAt(int rowIndex, int columnIndex)
      {
         return model.getValueAt(startRow + rowIndex, columnIndex);
      }

      public String getColumnName(int columnIndex)
      {
         return model.getColumnName(columnIndex);
      }
      
      public Class<?> getColumnClass(int columnIndex)
      {
         return model.getColumnClass(columnIndex);
      }
      
      public boolean isCellEditable(int rowIndex, int columnIndex)
      {
         return model.isCellEditable(startRow + rowIndex, columnIndex);
      }
      
      public void setValueAt(Object aValue, int rowIndex, int columnIndex)
      {
         model.setValueAt(aValue, startRow + rowIndex, columnIndex);
      }

      public void addTableModelListener(TableModelListener l)
      {
         model.addTableModelListener(l);
      }
      
      public void removeTableModelListener(TableModelListener l)
      {
         model.removeTableModelListener(l);
      }
   }
   
   /**
    * Same as the full form, with generation of the external order id allowed.
    */
   public boolean isSendable(Store store, boolean displayMessage)
   {
      return isSendable(store, displayMessage, true);
   }
   
   /**
    * Runs three checks in order, each only while the order is still sendable: the delivery
    * minimum, getting an external order id, and the send rules. A failing check shows a message
    * when displayMessage is set and makes the result false.
    */
   public boolean isSendable(Store store, boolean displayMessage, boolean generateExtOrderIdIfNeeded)
   {
      boolean sendable = true;

      if (type == TYPE_DELIVERY)
      {
         // An absent DELIVERY_MINIMUM_ORDER_TOTAL means 0, which turns the check off.
         long deliveryMinimumOrderTotal = store.getParam("DELIVERY_MINIMUM_ORDER_TOTAL") == null ? 0 : Long.parseLong(store.getParam("DELIVERY_MINIMUM_ORDER_TOTAL"));
         // The minimum is compared with the total less the delivery charge, and a zero total skips
         // it. E.g. minimum 1500, total 1700 and delivery charge 300 give 1400, which is short, so
         // the order is not sendable.
         if (deliveryMinimumOrderTotal > 0 && getTotal() != 0 && deliveryMinimumOrderTotal > getTotal() - getDeliveryCharge(true))
         {
            if (displayMessage)
            {
               ResourceBundle resource = ValvaZa.getResourceBundle();
               String[] params = new String[] { Formatter.formatAmount(deliveryMinimumOrderTotal) };
               OptionPane.showMessageDialog(ValvaZa.getInstance(), 
                                            resource.getString("DELIVERY_MINIMUM_ORDER_TOTAL_OF_X_NOT_MET", params), 
                                            new Font("Dialog", Font.BOLD, Configuration.getFontSize()), 
                                            new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), 
                                            resource.getString("ORDER"), 
                                            2, 40, 3);
            }
            sendable = false;
         }
      }
      // The external order id comes from the sequence number handler, and only when none is set
      // yet; an unreachable handler makes the order unsendable. processCloseOrder turns this off
      // for new, empty orders it is about to discard.
      if (sendable && generateExtOrderIdIfNeeded && ValvaZa.getInstance().getSeqNoHandler() != null)
      {
         if (getExtOrderId() == null || getExtOrderId().length() == 0)
         {
            try 
            {
               setExtOrderId(ValvaZa.getInstance().getNextSeqNo());
            } 
            catch (Exception e) 
            {
               if (displayMessage)
               {
                  ResourceBundle resource = ValvaZa.getResourceBundle();
                  String[] params = new String[] { Configuration.getSeqNoXmlHandlerUrl() };
                  OptionPane.showMessageDialog(ValvaZa.getInstance(), 
                                               resource.getString("SEQ_NO_HANDLER_X_UNREACHABLE", params), 
                                               new Font("Dialog", Font.BOLD, Configuration.getFontSize()), 
                                               new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), 
                                               resource.getString("ORDER"), 
                                               0, 40, 4);
               }
               sendable = false;
            }
        }
      }
      
      Status status = new Status();
      // Rules run last; the rule manager fills status with the message shown.
      if (sendable && !RuleManager.isSendable(store, status))
      {
         if (displayMessage)
         {
            ResourceBundle resource = ValvaZa.getResourceBundle();
            OptionPane.showMessageDialog(ValvaZa.getInstance(), 
                                         status.getMessage(), 
                                         new Font("Dialog", Font.BOLD, Configuration.getFontSize()), 
                                         new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), 
                                         resource.getString("ORDER"), 
                                         0, 40, 4);
         }
         sendable = false;
      }
      
      return sendable;
   }
   
   /**
    * Prompts until a non-zero seat count is accepted: 0 shows the prompt again, and a count that
    * checkExcessiveSeats rejects is reset to 0 so the loop asks again. The entry takes 1 to 4
    * characters and is parsed as an int.
    */
   public static int getSeatsDialog()
   {
      ResourceBundle resource = ValvaZa.getResourceBundle();
      int seats = 0;
      while (seats == 0)
      {
          EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 1);
          editControl.setOverwrite(true);
          editControl.setTitle(resource.getString("ENTER_SEATS"));
          editControl.setMaxLength(4);
          editControl.setMinLength(1);
          editControl.setLocationRelativeTo(null);
          editControl.setVisible(true);
          editControl.dispose();
   
          seats = Integer.parseInt(editControl.getText());
          if (seats == 0)
             OptionPane.showMessageDialog(ValvaZa.getInstance(), 
                                          resource.getString("ENTER_SEATS"), 
                                          new Font("Dialog", Font.BOLD, Configuration.getFontSize()), 
                                          new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), 
                                          resource.getString("MESSAGE"), 
                                          0, 40, 3);
            else if (checkExcessiveSeats(seats))
               seats = 0;
      }
      return seats;
   }
   
   /**
    * Returns false when EXCESSIVE_SEATS_THRESHOLD is unset (-1) or the count is at or below it.
    * Above it a confirm dialog decides, and a result of 1 gives true, which getSeatsDialog treats
    * as a rejected count.
    */
   public static boolean checkExcessiveSeats(int seats)
   {
      boolean excessive = false;
      int threshold = Configuration.getIntegerParam("EXCESSIVE_SEATS_THRESHOLD", -1);
      if (threshold != -1 && seats > threshold)
      {
         ResourceBundle resource = ValvaZa.getResourceBundle();
         String[] params = new String[] { Integer.toString(seats) };
         excessive = OptionPane.showConfirmDialog(ValvaZa.getInstance(), 
                                                  resource.getString("EXCESSIVE_SEATS", params), 
                                                  new Font("Dialog", Font.BOLD, Configuration.getFontSize()), 
                                                  new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), 
                                                  resource.getString("SEATS"), 
                                                  0, 2, 40, 3) == 1;
      }
      return excessive;
   }
   
   /**
    * First active delivery charge selection, or null; addDeliveryCharge updates the one found here
    * instead of adding a second.
    */
   public DeliveryChargeSelection getDeliveryChargeSelection()
   {
      DeliveryChargeSelection deliveryChargeSelection = null;
      java.util.Iterator s = getActiveSelections().iterator();
      while (s.hasNext())
      {
         com.valvaza.MainSelection sel = (com.valvaza.MainSelection) s.next(); 
         if (sel instanceof DeliveryChargeSelection)
         {
            deliveryChargeSelection = (DeliveryChargeSelection) sel;
            break;
         }
      }
      return deliveryChargeSelection;
   }
   
   /**
    * First active overage selection, or null; addOverage uses it to decide between adding,
    * updating and removing.
    */
   public OverageSelection getOverageSelection()
   {
      OverageSelection overageSelection = null;
      java.util.Iterator s = getActiveSelections().iterator();
      while (s.hasNext())
      {
         com.valvaza.MainSelection sel = (com.valvaza.MainSelection) s.next(); 
         if (sel instanceof OverageSelection)
         {
            overageSelection = (OverageSelection) sel;
            break;
         }
      }
      return overageSelection;
   }
   
   /**
    * First active rounding selection, or null; addRounding uses it only to decide whether to
    * remove rounding first.
    */
   public RoundingSelection getRoundingSelection()
   {
      RoundingSelection roundingSelection = null;
      java.util.Iterator s = getActiveSelections().iterator();
      while (s.hasNext())
      {
         com.valvaza.MainSelection sel = (com.valvaza.MainSelection) s.next(); 
         if (sel instanceof RoundingSelection)
         {
            roundingSelection = (RoundingSelection) sel;
            break;
         }
      }
      return roundingSelection;
   }
   
   /**
    * Counts distinct non-zero seats over active selections, ignoring delivery charge, overage and
    * rounding selections; e.g. seats 0, 1, 1 and 3 give 2.
    */
   public int getUniqueSeatCount()
   {
      TreeSet<Integer> s = new TreeSet<Integer>();
      Iterator<com.valvaza.MainSelection> iter = getActiveSelections().iterator();
      while (iter.hasNext())
      {
         com.valvaza.MainSelection selection = iter.next();
         if (!(selection instanceof DeliveryChargeSelection || selection instanceof OverageSelection || selection instanceof RoundingSelection))
         {
            Integer seat = selection.getSeat();
            if (seat.longValue() != 0)
               s.add(seat);
         }
      }
      return s.size();
   }
   
   public int getSeatsByRecipeGroup(Store store)
   {
      return getSeatsByRecipeGroup(store, getActiveSelections());
   }
   
   /**
    * Sums the quantities of selections whose recipe group is flagged for seat counting, walking
    * into combo components recursively; e.g. two flagged items with quantities 2 and 1 give 3.
    */
   private int getSeatsByRecipeGroup(Store store, Iterable<com.valvaza.MainSelection> selections)
   {
      RecipeGroup r;
      Iterator<com.valvaza.MainSelection> iter;
      com.valvaza.MainSelection selection;
      int s = 0;
      iter = selections.iterator();
      while (iter.hasNext())
      {
         selection = iter.next();
         if (selection instanceof com.valvaza.ComboSelection)
            s += getSeatsByRecipeGroup(store, ((com.valvaza.ComboSelection) selection).getActiveSelections());
         else
         {
            r = selection.getRecipe() == null ? null : (RecipeGroup) store.getRecipeGroup(selection.getRecipe());
            if (r != null && r.isUseForSeatCount())
                s += selection.getQuantity();
         }
      }
      return s;
   }
   
   /**
    * Checks tab payments (types 10 and 7) against the balance. thresholdAmount is
    * TAB_FUNDS_THRESHOLD percent of tabPaid, and the threshold is reached when the balance exceeds
    * tabPaid by at least that amount. E.g. tabPaid 10000 and threshold 20 give 2000: a balance of
    * 12500 is 2500 over and reaches it, while 11000 only warns, showing 1000 left.
    */
   public boolean isTabFundsThresholdReached(Store store, User user, boolean checkTabFundsLowWarning, boolean showDialog)
   {
      boolean reached = false;
      long warning = checkTabFundsLowWarning ? Configuration.getIntegerParam(null, store, "TAB_FUNDS_LOW_WARNING", -1) : -1;
      long threshold = Configuration.getIntegerParam(null, store, "TAB_FUNDS_THRESHOLD", -1);
      if (warning != -1 || threshold != -1)
      {
         long authOnlyPaid = getAmountPaid(10);
         long billPaid = getAmountPaid(7);
         long tabPaid = authOnlyPaid + billPaid;
         if (authOnlyPaid > 0 || billPaid > 0) // auth only or bill payment
         {
            ResourceBundle resource = ValvaZa.getResourceBundle();
            // Bill payments are added back to the balance, so they are compared as part of tabPaid
            // instead of having already reduced the balance.
            long balanceDue = getBalanceDue() + billPaid;
            long total = getTotal();
            // Rounded to the nearest whole unit; e.g. tabPaid 333 at 20 percent gives 66.6,
            // rounded to 67.
            long thresholdAmount = Math.round(tabPaid * threshold / 100.0);
            // Reaching needs a threshold, a non-zero total and a balance above tabPaid; the amount
            // over tabPaid is then compared with thresholdAmount.
            if (threshold != -1 && total != 0 && tabPaid < balanceDue) // tab threshold reached
            {
               if (balanceDue - tabPaid >= thresholdAmount)
               {
                  reached = true;
                  if (showDialog)
                  {
                      OptionPane.showMessageDialog(ValvaZa.getInstance(), 
                                                   resource.getString("TAB_FUNDS_THRESHOLD_REACHED"), 
                                                   new Font("Dialog", Font.BOLD, Configuration.getFontSize()), 
                                                   new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), 
                                                   resource.getString("PAYMENT"), 
                                                   0, 40, 3);
                  }
               }
               else if (showDialog && warning != -1) // threshold warning reached
               {
                  String[] params = new String[] { Formatter.formatAmount(thresholdAmount - (balanceDue - tabPaid)) };
                  OptionPane.showMessageDialog(ValvaZa.getInstance(), 
                                               resource.getString("TAB_FUNDS_LOW_WARNING_REACHED", params), 
                                               new Font("Dialog", Font.BOLD, Configuration.getFontSize()), 
                                               new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), 
                                               resource.getString("PAYMENT"), 
                                               0, 40, 3);
               }
            }
            else if (showDialog && warning != -1 && tabPaid > balanceDue && tabPaid - balanceDue <= thresholdAmount) // threshold warning reached
            {
               // Warning while tabPaid still exceeds the balance by no more than thresholdAmount;
               // the shown amount is tabPaid - balanceDue + thresholdAmount, e.g. 10000, 9000 and
               // 2000 show 3000.
               String[] params = new String[] { Formatter.formatAmount(tabPaid - balanceDue + thresholdAmount) };
               OptionPane.showMessageDialog(ValvaZa.getInstance(), 
                                            resource.getString("TAB_FUNDS_LOW_WARNING_REACHED", params), 
                                            new Font("Dialog", Font.BOLD, Configuration.getFontSize()), 
                                            new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), 
                                            resource.getString("PAYMENT"), 
                                            0, 40, 3);
            }
         }
      }
      // A user granted EXCEED_TAB_FUNDS_THRESHOLD gets false even after the dialog has been shown.
      // user is only read when the threshold is reached, and must be non-null in that case.
      if (reached && user.isGranted("EXCEED_TAB_FUNDS_THRESHOLD"))
         reached = false;
      return reached;
   }
   
   /**
    * Same arithmetic as isTabFundsThresholdReached, returning the amount still available: 0 once
    * reached, thresholdAmount less the overage while over the tab, or tabPaid - balanceDue +
    * thresholdAmount while under it. -1 when no threshold is set, there is no tab payment, or
    * tabPaid equals the balance. E.g. tabPaid 10000 with thresholdAmount 2000: a balance of 11000
    * gives 1000, 9000 gives 3000.
    */
   public long getTabFundsThresholdAmountAvailable(Store store)
   {
      long threshold = Configuration.getIntegerParam(null, store, "TAB_FUNDS_THRESHOLD", -1);
      long available = -1;
      if (threshold != -1)
      {
         long authOnlyPaid = getAmountPaid(10);
         long billPaid = getAmountPaid(7);
         long tabPaid = authOnlyPaid + billPaid;
         if (authOnlyPaid > 0 || billPaid > 0) // auth only or bill payment
         {
            long balanceDue = getBalanceDue() + billPaid;
            getTotal();
            long thresholdAmount = Math.round(tabPaid * threshold / 100.0);
            if (tabPaid < balanceDue) // tab threshold reached
            {
               if (balanceDue - tabPaid >= thresholdAmount)
                  available = 0;
               else 
                  available = thresholdAmount - (balanceDue - tabPaid);
            }
            else if (tabPaid > balanceDue)
               available = tabPaid - balanceDue + thresholdAmount;
         }
      }
      return available;
   }
   
   /**
    * Adjusts a payment's subtotal, gratuity or tip and returns true when the change was accepted
    * and the cash follow-up done. A payment terminal runs the change through AdjustDialog;
    * otherwise a payment client posts it to the URL configured for the payment type, and types
    * without a URL either fail with a message or, for plain non-credit types, are changed locally.
    * Declines and errors show a message and return false.
    */
   public boolean handleAdjust(Store store, Terminal terminal, User user, Payment payment, long subTotal, long gratuity, long tip)
   {
      boolean processed = false;
      ResourceBundle resource = ValvaZa.getResourceBundle();
      int fontSize = Configuration.getFontSize();
      int systemButtonFontSize = Configuration.getSystemButtonFontSize();
      // Voided payments and requests that change nothing are ignored. A non-zero subTotal counts
      // as a change when it differs from the payment's subtotal, or for a type 10 payment even
      // when equal.
      if (!payment.isVoid() && 
           (subTotal != 0 && (payment.getSubTotal() != subTotal || payment.getType() == 10) || payment.getGratuity() != gratuity || payment.getTip() != tip))
      {
         boolean tipAdjust = false;
         // Chooses between the tip-adjust and adjust error texts shown later.
         if (payment.getGratuity() != gratuity || payment.getTip() != tip)
            tipAdjust = true; // could be finalize or adjust
         try
         {
            long origSubTotal = payment.getSubTotal();
            long origGratuity = payment.getGratuity();
            long origTip = payment.getTip();
            boolean write = true;
            // Payments tied to a payment terminal are adjusted through the dialog, which updates
            // the payment's amounts and response itself.
            if (payment.getPaymentTerminal() != null)
            {
               Contact contact = new Contact();
               AdjustDialog dialog = new AdjustDialog(ValvaZa.getInstance(),
                                                      true, 
                                                      store, 
                                                      payment, 
                                                      contact, 
                                                      subTotal, 
                                                      gratuity, 
                                                      tip,
                                                      new Font("Dialog", 
                                                      Font.BOLD, 
                                                      Configuration.getLargeFontSize()));                  
               dialog.setTitle(resource.getString("PAYMENT"));
               dialog.setLocationRelativeTo(null);
               dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
               dialog.setVisible(true);
               dialog.dispose();
               // Response code "0" is taken as approval; approved amounts lower than requested
               // only bring a partial approval notice, and the write still goes ahead.
               if (payment.getResponseCode().equals("0"))
               {
                  if (payment.getSubTotal() < subTotal || 
                      payment.getGratuity() < gratuity || 
                      payment.getTip() < tip)
                     OptionPane.showMessageDialog(ValvaZa.getInstance(), 
                                                  resource.getString("PARTIAL_APPROVAL") + ": " + Formatter.formatAmount(payment.getSubTotal()) + " (" + resource.getString("GRATUITY") + ": " + Formatter.formatAmount(payment.getGratuity()) + " " + resource.getString("TIP") + ": " + Formatter.formatAmount(payment.getTip()) + ")", 
                                                  new Font("Dialog", Font.BOLD, Configuration.getLargeFontSize()), 
                                                  new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), 
                                                  resource.getString("PAYMENT"), 
                                                  1, 30, 3);
               }
               else
               {
                  OptionPane.showMessageDialog(ValvaZa.getInstance(), 
                                               payment.getResponseMsg(), 
                                               new Font("Dialog", Font.BOLD, fontSize), 
                                               new Font("Dialog", Font.BOLD, systemButtonFontSize), 
                                               resource.getString("PAYMENT"), 
                                               0, 40, 3);
                  write = false;
               }
            }
            else
            {
               // Type 10 payments use the URL configured for type 2.
               String url = PaymentClient.getPaymentTypeUrl(store, payment.getType() == 10 ? 2 : payment.getType());
               if (url != null && url.length() > 0)
               {
                  // Type 7 goes through CustomerClient with the extra store, order and payment
                  // fields below; other types use PaymentClient with just the terminal id.
                  PaymentClient paymentClient = payment.getType() == 7 ? new CustomerClient() : new PaymentClient();
                  Hashtable config = new Hashtable();
                  config.put("TERMINAL_ID", Long.toString(payment.getTerminal().getId()));
                  if (payment.getType() == 7)
                  {
                     config.put("STORE_ID", Long.toString(store.getId()));
                     config.put("CUSTOMER_ID", "-1");
                     config.put("ORDER_ID", Long.toString(getId()));
                     config.put("PAYMENT_NAME", payment.getName());
                     config.put("PAYROLL_TIP", Boolean.toString(payment.isPayrollTip()));
                     config.put("GRATUITY", Long.toString(payment.getGratuity()));
                     config.put("MANAGER_ID", "-1");
                     config.put("PAYMENT_ID", Long.toString(payment.getId()));
                     config.put("PAYMENT_REMOTE_ID", payment.getRemoteId());
                     config.put("CREATED_BY", Long.toString(payment.getCreatedBy().getId()));
                     config.put("VOID_BY", "-1");
                  }
                  // A failed call or an unapproved response blocks the write; type 10 gets the
                  // finalize error text.
                  if (!paymentClient.adjust(url, 
                                            config, 
                                            store,
                                            payment,
                                            subTotal, 
                                            gratuity, 
                                            tip) || !payment.isApproved())
                  {
                     write = false;
                     if (payment.getType() == 10)
                        OptionPane.showMessageDialog(ValvaZa.getInstance(), 
                                                     resource.getString("FINALIZE_ERROR") + (payment.getResponseMsg() != null && payment.getResponseMsg().length() > 0 ? "\n" + payment.getResponseMsg() : ""), 
                                                     new Font("Dialog", Font.BOLD, fontSize), 
                                                     new Font("Dialog", Font.BOLD, systemButtonFontSize), 
                                                     resource.getString("PAYMENT"), 
                                                     0, 
                                                     40, 
                                                     payment.getResponseMsg() != null && payment.getResponseMsg().length() > 0 ? 6 : 3);
                     else
                        OptionPane.showMessageDialog(ValvaZa.getInstance(), 
                                                     resource.getString(tipAdjust ? "TIP_ADJUST_ERROR" : "ADJUST_ERROR") + (payment.getResponseMsg() != null && payment.getResponseMsg().length() > 0 ? "\n" + payment.getResponseMsg() : ""), 
                                                     new Font("Dialog", Font.BOLD, fontSize), 
                                                     new Font("Dialog", Font.BOLD, systemButtonFontSize), 
                                                     resource.getString("PAYMENT"), 
                                                     0, 
                                                     40, 
                                                     payment.getResponseMsg() != null && payment.getResponseMsg().length() > 0 ? 6 : 3);
                  }
               }
               else if (Configuration.isRealCredit(store, payment.getType()))
               {
                  // With no URL, real credit, type 4 and type 7 payments cannot be adjusted, and
                  // the message names the absent URL.
                  write = false;
                  OptionPane.showMessageDialog(ValvaZa.getInstance(), 
                                               resource.getString(tipAdjust ? "TIP_ADJUST_ERROR" : "ADJUST_ERROR") + " " + resource.getString("CREDIT_URL_MISSING"), 
                                               new Font("Dialog", Font.BOLD, fontSize), 
                                               new Font("Dialog", Font.BOLD, systemButtonFontSize), 
                                               resource.getString("PAYMENT"), 
                                               0, 40, 3);
               }
               else if (payment.getType() == 4)
               {
                  write = false;
                  OptionPane.showMessageDialog(ValvaZa.getInstance(), 
                                               resource.getString(tipAdjust ? "TIP_ADJUST_ERROR" : "ADJUST_ERROR") + " " + resource.getString("GIFT_URL_MISSING"), 
                                               new Font("Dialog", Font.BOLD, fontSize), 
                                               new Font("Dialog", Font.BOLD, systemButtonFontSize), 
                                               resource.getString("PAYMENT"), 
                                               0, 40, 3);
               }
               else if (payment.getType() == 7)
               {
                  write = false;
                  OptionPane.showMessageDialog(ValvaZa.getInstance(), 
                                               resource.getString(tipAdjust ? "TIP_ADJUST_ERROR" : "ADJUST_ERROR") + " " + resource.getString("BILL_URL_MISSING"), 
                                               new Font("Dialog", Font.BOLD, fontSize), 
                                               new Font("Dialog", Font.BOLD, systemButtonFontSize), 
                                               resource.getString("PAYMENT"), 
                                               0, 40, 3);
               }
               else
               {
                  // simulate adjust for non-credit payments
                  payment.setSubTotal(subTotal);
                  payment.setGratuity(gratuity);
                  payment.setTip(tip);
               }
            }
            // The follow-up steps run only after an accepted adjustment.
            if (write)
            {
               // With both cash in/out parameters on, the change in tip plus gratuity goes through
               // petty cash. E.g. a tip raised from 200 to 500 gives 300, passed as -300 for
               // orders not of type -9.
               if (Boolean.parseBoolean(store.getParam("MODULE_CASH_IN_OUT")) && Boolean.parseBoolean(store.getParam("TIP_AND_GRATUITY_THROUGH_PETTY_CASH")))
               {
                  long amount = payment.getTip() + payment.getGratuity() - (origTip + origGratuity);
                  if (amount != 0)
                  {
                     if (payment.getOrder().getType() != -9)
                        amount = -amount;
                     CashDrawer cashDrawer = (CashDrawer) payment.getCashDrawer();
                     if (cashDrawer == null) // no cash drawer recorded on the payment
                        cashDrawer = store.handleTipAndGratuityThroughPettyCash(user, terminal, amount);
                     else
                        store.handleTipAndGratuityThroughPettyCash(user, terminal, cashDrawer, amount);
                     // The drawer opens only when one was found or returned and
                     // TIP_AND_GRATUITY_THROUGH_PETTY_CASH_OPEN_DRAWER is set.
                     if (cashDrawer != null && Boolean.parseBoolean(store.getParam("TIP_AND_GRATUITY_THROUGH_PETTY_CASH_OPEN_DRAWER")))
                        cashDrawer.openDrawer(terminal);
                  }
               }
               // A raised subtotal on a type 2 or 10 payment sets card entry mode 1 when the
               // credit handler supports incremental authorisation.
               if ((payment.getType() == 2 || payment.getType() == 10) && 
                     ValvaZa.getInstance().getCreditPaymentHandler() != null && ValvaZa.getInstance().getCreditPaymentHandler().supportsIncrementalAuth() && 
                     payment.getSubTotal() > origSubTotal)
                  payment.setCardEntryMode(1);
               processed = true;
            }
         }
         catch (IOException ex)
         {
            // Each caught exception shows the same adjust error text, prints its stack trace and
            // leaves processed false.
            OptionPane.showMessageDialog(ValvaZa.getInstance(), 
                                         resource.getString(tipAdjust ? "TIP_ADJUST_ERROR" : "ADJUST_ERROR"), 
                                         new Font("Dialog", Font.BOLD, fontSize), 
                                         new Font("Dialog", Font.BOLD, systemButtonFontSize),
                                         resource.getString("PAYMENT"), 
                                         0, 40, 3);
            ex.printStackTrace();
         }
         catch (XmlRpcException ex)
         {
            OptionPane.showMessageDialog(ValvaZa.getInstance(), 
                                         resource.getString(tipAdjust ? "TIP_ADJUST_ERROR" : "ADJUST_ERROR"), 
                                         new Font("Dialog", Font.BOLD, fontSize), 
                                         new Font("Dialog", Font.BOLD, systemButtonFontSize),
                                         resource.getString("PAYMENT"), 
                                         0, 40, 3);
            ex.printStackTrace();
         }
         catch (NoSuchAlgorithmException ex)
         {
            OptionPane.showMessageDialog(ValvaZa.getInstance(), 
                                         resource.getString(tipAdjust ? "TIP_ADJUST_ERROR" : "ADJUST_ERROR"), 
                                         new Font("Dialog", Font.BOLD, fontSize), 
                                         new Font("Dialog", Font.BOLD, systemButtonFontSize),
                                         resource.getString("PAYMENT"), 
                                         0, 40, 3);
            ex.printStackTrace();
         }
         catch (InvalidKeyException ex)
         {
            OptionPane.showMessageDialog(ValvaZa.getInstance(), 
                                         resource.getString(tipAdjust ? "TIP_ADJUST_ERROR" : "ADJUST_ERROR"), 
                                         new Font("Dialog", Font.BOLD, fontSize), 
                                         new Font("Dialog", Font.BOLD, systemButtonFontSize),
                                         resource.getString("PAYMENT"), 
                                         0, 40, 3);
            ex.printStackTrace();
         }
         catch (SignatureException ex)
         {
            OptionPane.showMessageDialog(ValvaZa.getInstance(), 
                                         resource.getString(tipAdjust ? "TIP_ADJUST_ERROR" : "ADJUST_ERROR"), 
                                         new Font("Dialog", Font.BOLD, fontSize), 
                                         new Font("Dialog", Font.BOLD, systemButtonFontSize),
                                         resource.getString("PAYMENT"), 
                                         0, 40, 3);
            ex.printStackTrace();
         }
         catch (InvalidKeySpecException ex)
         {
            OptionPane.showMessageDialog(ValvaZa.getInstance(), 
                                         resource.getString(tipAdjust ? "TIP_ADJUST_ERROR" : "ADJUST_ERROR"), 
                                         new Font("Dialog", Font.BOLD, fontSize), 
                                         new Font("Dialog", Font.BOLD, systemButtonFontSize),
                                         resource.getString("PAYMENT"), 
                                         0, 40, 3);
            ex.printStackTrace();
         }
         catch (IllegalBlockSizeException ex)
         {
            OptionPane.showMessageDialog(ValvaZa.getInstance(), 
                                         resource.getString(tipAdjust ? "TIP_ADJUST_ERROR" : "ADJUST_ERROR"), 
                                         new Font("Dialog", Font.BOLD, fontSize), 
                                         new Font("Dialog", Font.BOLD, systemButtonFontSize),
                                         resource.getString("PAYMENT"), 
                                         0, 40, 3);
            ex.printStackTrace();
         }
         catch (NoSuchPaddingException ex)
         {
            OptionPane.showMessageDialog(ValvaZa.getInstance(), 
                                         resource.getString(tipAdjust ? "TIP_ADJUST_ERROR" : "ADJUST_ERROR"), 
                                         new Font("Dialog", Font.BOLD, fontSize), 
                                         new Font("Dialog", Font.BOLD, systemButtonFontSize),
                                         resource.getString("PAYMENT"), 
                                         0, 40, 3);
            ex.printStackTrace();
         }
         catch (BadPaddingException ex)
         {
            OptionPane.showMessageDialog(ValvaZa.getInstance(), 
                                         resource.getString(tipAdjust ? "TIP_ADJUST_ERROR" : "ADJUST_ERROR"), 
                                         new Font("Dialog", Font.BOLD, fontSize), 
                                         new Font("Dialog", Font.BOLD, systemButtonFontSize),
                                         resource.getString("PAYMENT"), 
                                         0, 40, 3);
            ex.printStackTrace();
         }
         
      }
      return processed;
   }
   
   /**
    * Returns true if this order is fully paid, has a non zero total and should be closed
    * per the configured auto close settings (quick sale or regular order).
    * 
    * @param store
    * @return true if the order should be closed per the configured auto close settings
    */
   public boolean autoClose(Store store) 
   {
      boolean autoClose = false;
      // A fully paid order with a zero total never auto-closes. Quick-sale orders read the QS_
      // parameters and other orders the ORDER_ ones; the cash variants apply only when
      // hasCashPaymentsOnly holds.
      if (getBalanceDue() == 0 && getTotal() != 0)
      {
         if (isQuickSale())
         {
            if (Boolean.parseBoolean(store.getParam("QS_AUTO_CLOSE")))
               autoClose = true;
            else if (Boolean.parseBoolean(store.getParam("QS_CASH_AUTO_CLOSE")) && hasCashPaymentsOnly())
               autoClose = true;
         }
         else
         {
            if (Boolean.parseBoolean(store.getParam("ORDER_AUTO_CLOSE")))
               autoClose = true;
            else if (Boolean.parseBoolean(store.getParam("ORDER_CASH_AUTO_CLOSE")) && hasCashPaymentsOnly())
               autoClose = true;
         }
      }
      return autoClose;
   }
   
   /**
    * Returns true if the auto close confirmation dialog should be displayed before the specified 
    * order is automatically closed and false otherwise.
    * 
    * @param store
    * @return true if the auto close confirmation dialog should be displayed.
    */
   public boolean autoCloseConfirm(Store store)
   {
      boolean confirm = true;
      // Either parameter suppresses the confirmation; the cash one only for orders with no live
      // non-cash payment.
      if (Boolean.parseBoolean(store.getParam("ORDER_AUTO_CLOSE_DO_NOT_CONFIRM")))
         confirm = false;
      if (Boolean.parseBoolean(store.getParam("ORDER_CASH_AUTO_CLOSE_DO_NOT_CONFIRM")) && hasCashPaymentsOnly())
         confirm = false;
      return confirm;
   }
   
   /**
    * Returns true if every payment in this order is a cash payment or is void.
    * 
    * @return true if order only has cash payments
    */
   public boolean hasCashPaymentsOnly() 
   {
      // An order with no payments counts as cash only, and voided payments of other types are
      // ignored.
      boolean cashOnly = true;
      Iterator iter = getPayments().iterator();
      while (iter.hasNext())
      {
         com.valvaza.Payment payment = (com.valvaza.Payment) iter.next();
         if (payment.getType() != 1 && !payment.isVoid())
         {
            cashOnly = false;
            break;
         }
      }
      return cashOnly;
   }
   
   /**
    * Sets the geo location information of the current order's customer, if the 
    * current order has a customer.
    * 
    * @param store
    * @param latitude
    * @param longitude
    * @param drivingDirections
    */
   public static void setGeoLocationInfo(Store store, String latitude, String longitude, String drivingDirections)
   {
      // Runs under the order lock and does nothing without a current order or a customer on it.
      Manager.getOrderManager().getOrderLock().lock();
      try
      {
         CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder();
         if (order != null && order.getCustomer() != null)
         {
            Customer customer = (Customer) order.getCustomer();
            customer.setLatitude(latitude);
            customer.setLongitude(longitude);
            customer.setDrivingDirections(store, drivingDirections);
         }
      }
      finally
      {
         Manager.getOrderManager().getOrderLock().unlock();
      }
   }
   
   /**
    * Same as the zoned form with no zone.
    */
   public static void addDeliveryCharge(Store store, User user, long charge)
   {
      addDeliveryCharge(store, user, charge, null);
   }
   
   /**
    * Adds the current order's delivery charge or updates the one it has, under the order lock. The
    * name is DELIVERY_CHARGE_LABEL, or the localized DELIVERY_CHARGE text, with the zone in
    * parentheses; e.g. zone "North" gives "<label> (North)" and description "North". A null zone
    * gives no suffix and an empty description.
    */
   public static void addDeliveryCharge(Store store, User user, long charge, String zone)
   {
      ResourceBundle resource = ValvaZa.getResourceBundle();
      Manager.getOrderManager().getOrderLock().lock();
      try
      {
         CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder();
         if (order != null)
         {
            DeliveryChargeSelection sel = order.getDeliveryChargeSelection();
            if (sel == null)
            {
               String label = store.getParam("DELIVERY_CHARGE_LABEL");
               sel = new DeliveryChargeSelection(order);
               Manager.getOrderManager().initSelection(sel, true);
               
               // Only on creation: with DELIVERY_CHARGE_TAX_EXEMPT set, every order tax is passed
               // to addDefault.
               if (Boolean.parseBoolean(store.getParam("DELIVERY_CHARGE_TAX_EXEMPT")))
               {
                  Iterator<com.valvaza.CustomerOrderTax> iter = order.getTaxes().iterator();
                  while (iter.hasNext()) 
                  {
                     com.valvaza.CustomerOrderTax tax = iter.next();
                     sel.addDefault(tax);
                  }
               }
                  
               sel.setName((label == null || label.length() == 0 ? resource.getString("DELIVERY_CHARGE") : label) + (zone == null ? "" : " (" + zone + ")"));
               sel.setDescription(zone == null ? "" : zone);
               sel.setPrice(charge);
               sel.setOrderedBy(user);
               // Seat 0, which getUniqueSeatCount does not count.
               sel.setSeat(0);
               order.add(sel);
            }
            else
            {
               // An existing delivery charge only gets a new name, description and price; its
               // seat, tax defaults and orderer are kept.
               String label = store.getParam("DELIVERY_CHARGE_LABEL");
               sel.setName((label == null || label.length() == 0 ? resource.getString("DELIVERY_CHARGE") : label) + (zone == null ? "" : " (" + zone + ")"));
               sel.setDescription(zone == null ? "" : zone);
               sel.setPrice(charge);
            }
         }
      }
      finally
      {
         Manager.getOrderManager().getOrderLock().unlock();
      }
   }
   
   /**
    * Removes and releases every active delivery charge. Matches are collected first and removed
    * afterwards, so the collection being iterated is not changed during the iteration.
    */
   public void removeDeliveryCharge()
   {
      com.valvaza.MainSelection selection;
      Vector removeableSelections = new Vector();
      Iterator s = getActiveSelections().iterator();
      while (s.hasNext())
      {
         selection = (com.valvaza.MainSelection) s.next();
         if (selection instanceof DeliveryChargeSelection)
            removeableSelections.addElement(selection);
      }
      
      Enumeration e = removeableSelections.elements();
      while (e.hasMoreElements())
      {
         selection = (com.valvaza.MainSelection) e.nextElement();
         remove(selection);
         selection.release();
      }      
   }
   
   /**
    * Applies only to type -3 orders, labelled dine-in by getAbbreviatedLabel, when seat
    * calculation is configured. The count comes from flagged recipe groups when the store has one,
    * otherwise from distinct seats, and setSeats is called only when it differs.
    */
   public void calculateSeats(Store store)
   {
      if (getType() == -3)
      {
         if (Configuration.calculateSeats(store))
         {
            int s = store.hasUseForSeatCountRecipeGroup() ? getSeatsByRecipeGroup(store) : getUniqueSeatCount();
            if (getSeats() != s)
               setSeats(s);
         }
      }
   }
   
   /**
    * Adds or updates the overage selection of the current order, or removes it when the amount is 0.
    * If the parameter OVERAGE_LABEL is set, then that value is used as the name of the
    * selection, otherwise the prompt "OVERAGE" is used.
    * 
    * @param store
    * @param user
    * @param amount
    */
   public static void addOverage(Store store, User user, long amount)
   {
      // Every order tax is passed to addDefault on creation, whatever the store parameters. A zero
      // amount removes any overage through removeOverage; a non-zero amount updates an existing
      // overage's name and price.
      ResourceBundle resource = ValvaZa.getResourceBundle();
      Manager.getOrderManager().getOrderLock().lock();
      try
      {
         CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder();
         if (order != null)
         {
            OverageSelection sel = order.getOverageSelection();
            if (sel == null && amount != 0)
            {
               String label = store.getParam("OVERAGE_LABEL");
               sel = new OverageSelection(order);
               Manager.getOrderManager().initSelection(sel, true);

               Iterator<com.valvaza.CustomerOrderTax> iter = order.getTaxes().iterator();
               while (iter.hasNext()) 
               {
                  com.valvaza.CustomerOrderTax tax = iter.next();
                  sel.addDefault(tax);
               }

               sel.setName(label == null || label.length() == 0 ? resource.getString("OVERAGE") : label);
               sel.setPrice(amount);
               sel.setOrderedBy(user);
               sel.setSeat(0);
               order.add(sel);
            }
            else if (sel != null && amount != 0)
            {
                String label = store.getParam("OVERAGE_LABEL");
               sel.setName(label == null || label.length() == 0 ? resource.getString("OVERAGE") : label);
               sel.setPrice(amount);
            }
            else 
               removeOverage(order);
         }
      }
      finally
      {
         Manager.getOrderManager().getOrderLock().unlock();
      }
   }
   
   /**
    * Removes all overage selections from the specified order.
    * 
    * @param order
    */
   public static void removeOverage(CustomerOrder order)
   {
      // Collects matches first, then removes and releases them, as removeDeliveryCharge does.
      com.valvaza.MainSelection selection;
      Vector removeableSelections = new Vector();
      Iterator s = order.getActiveSelections().iterator();
      while (s.hasNext())
      {
         selection = (com.valvaza.MainSelection) s.next();
         if (selection instanceof OverageSelection)
            removeableSelections.addElement(selection);
      }
      
      Enumeration e = removeableSelections.elements();
      while (e.hasMoreElements())
      {
         selection = (com.valvaza.MainSelection) e.nextElement();
         order.remove(selection);
         selection.release();
      }
   }
   
   /**
    * Replaces the current order's rounding for a positive balance due: any existing rounding
    * selection is removed, the amount is computed from balanceDue, and a new selection priced at
    * minus that amount is added when the amount is not 0. Zero or negative balances change
    * nothing.
    */
   public static void addRounding(Store store, User user, long balanceDue)
   {
      ResourceBundle resource = ValvaZa.getResourceBundle();
      Manager.getOrderManager().getOrderLock().lock();
      try
      {
         CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder();
         if (order != null && balanceDue > 0)
         {
            // The old rounding is removed before the new amount is computed, so at most the new
            // one remains.
            RoundingSelection sel = order.getRoundingSelection();
            if (sel != null)
               removeRounding();
            long amount = order.calculateRoundingAmount(store, balanceDue);
            if (amount != 0)
            {
               String label = store.getParam("TS_ROUNDING_LABEL");
               sel = new RoundingSelection(order);
               Manager.getOrderManager().initSelection(sel, true);

               Iterator<com.valvaza.CustomerOrderTax> iter = order.getTaxes().iterator();
               while (iter.hasNext()) 
               {
                  com.valvaza.CustomerOrderTax tax = iter.next();
                  sel.addDefault(tax);
               }

               sel.setName(label == null || label.length() == 0 ? resource.getString("ROUNDING") : label);
               // Negated so the balance moves to the rounded amount; e.g. an amount of 9 gives a
               // price of -9, taking 1234 to 1225.
               sel.setPrice(-amount);
               sel.setOrderedBy(user);
               sel.setSeat(0);
               order.add(sel);
            }
         }
      }
      finally
      {
         Manager.getOrderManager().getOrderLock().unlock();
      }
   }
   
   /**
    * Difference between balanceDue and balanceDue rounded to a multiple of
    * TS_ROUND_ON_CASH_ROUND_TO_COIN (default 25) by the configured method (default FLOOR). With
    * 25: FLOOR of 1234 is 1225, giving 9; ROUND of 1240 is 1250, giving -10; CEIL of 1234 is 1250,
    * giving -16. An unrecognised method name gives 0.
    */
   public long calculateRoundingAmount(Store store, long balanceDue)
   {
      String roundingMethod = Configuration.getParam("TS_ROUND_ON_CASH_ROUNDING_METHOD", "FLOOR");

      long roundToCoin = Configuration.getLongParam("TS_ROUND_ON_CASH_ROUND_TO_COIN", 25);
      long amount = 0;
      if (roundingMethod.equalsIgnoreCase("FLOOR"))
         amount = balanceDue - (long) Math.floor((double) balanceDue / roundToCoin) * roundToCoin;
      else if (roundingMethod.equalsIgnoreCase("ROUND"))
         amount = balanceDue - (Math.round((double) balanceDue / roundToCoin) * roundToCoin);
      else if (roundingMethod.equalsIgnoreCase("CEIL"))
         amount = balanceDue - (long) Math.ceil((double) balanceDue / roundToCoin) * roundToCoin;
      
      return amount;
   }
   
   /**
    * Removes all rounding selections from the current order.
    */
   public static void removeRounding()
   {
      // Works on the current order, which must exist; collects matches, then removes and releases
      // them, as removeDeliveryCharge does.
      Manager.getOrderManager().getOrderLock().lock();
      try
      {
         CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder();
         com.valvaza.MainSelection selection;
         Vector removeableSelections = new Vector();
         Iterator s = order.getActiveSelections().iterator();
         while (s.hasNext())
         {
            selection = (com.valvaza.MainSelection) s.next();
            if (selection instanceof RoundingSelection)
               removeableSelections.addElement(selection);
         }
         
         Enumeration e = removeableSelections.elements();
         while (e.hasMoreElements())
         {
            selection = (com.valvaza.MainSelection) e.nextElement();
            order.remove(selection);
            selection.release();
         }
      }
      finally
      {
         Manager.getOrderManager().getOrderLock().unlock();
      }
   }
   
   /**
    * True when master is non-empty and names a terminal the store knows; a name that cannot be
    * resolved as a host counts as invalid. master must not be null.
    */
   public boolean isMasterValid(Store store)
   {
      boolean valid = false;
      if (!master.isEmpty())
      {
         try
         {
            if (StoreManager.getTerminal(store, master) != null)
               valid = true;
         }
         catch (UnknownHostException e)
         {
            // returns false
         }
      }
      return valid;
   }
   
   /**
    * Writes the order through the order manager under the write lock for its remote id and returns
    * the written order, or null when anything throws. Before writing it updates seats and fills a
    * missing server from the user, reporting that case by email. When callProcess is set or the
    * manager forces it, the manager processes with no current order, and the written order is
    * reloaded by remote id and made current.
    */
   public static CustomerOrder writeOrder(Store store, Terminal terminal, User user, CustomerOrder order, OrderBackupManager orderBackupManager, boolean callProcess, boolean fireEvent)
   {
      CustomerOrder result = null;
      ObjectSafe orderSafe = Manager.getOrderManager().getOrderSafe();
      // A ReentrantReadWriteLock write lock can be taken again by the thread holding it, so
      // callers that already hold it, such as print and processCloseOrder, can call this method.
      ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(order.getRemoteId());
      writeLock.lock();
      try
      {
         order.calculateSeats(store);
         if (order.getServer() == null)
         {
            if (user != null)
            {
               order.setServer((User) user);
               Manager.sendExceptionEmail(store.getExtendedName() + ": writeOrder (" + order.getName() + " ID: " + order.getId() + " RemoteID: " + order.getRemoteId() + ") server == null (server was set to current user): " + (ValvaZa.getTerminal() != null ? ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")" : ""), "", new Exception("storeOrder server == null"));
            }
            else
               Manager.sendExceptionEmail(store.getExtendedName() + ": writeOrder (" + order.getName() + " ID: " + order.getId() + " RemoteID: " + order.getRemoteId() + ") server == null: " + (ValvaZa.getTerminal() != null ? ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")" : ""), "", new Exception("storeOrder server == null"));
         }
         callProcess = callProcess || Manager.getOrderManager().forceCallProcess();
         result = Manager.getOrderManager().writeOrder(order, orderBackupManager, user, fireEvent);
         if (callProcess)
         {
            Manager.getOrderManager().setOrder(null);
            Manager.getOrderManager().process();
            result = Manager.getOrderManager().setOrder((CustomerOrder) Manager.getOrderManager().getOrder(result.getRemoteId()), false);
         }
      }
      catch (XmlRpcException xe)
      {
         xe.printStackTrace();
         // XML-RPC errors are fatal only when OrderClient classifies them so, a
         // NullPointerException is fatal in every case, and other exceptions are printed and
         // ignored.
         if (OrderClient.isFatal(store, xe))
            Manager.fatalException(store, terminal, xe);
      }
      catch (NullPointerException npe)
      {
         npe.printStackTrace();
         Manager.fatalException(store, terminal, npe);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      finally
      {
         writeLock.unlock();
      }
      return result;
   }
   
   /**
    * Prints the current order to the configured receipt printer.
    * 
    * @param store
    * @param terminal
    * @param user
    * @param payments
    * @param tipGuide
    * @param footer
    * @param orderDetailView
    * @return true if an order was printed.
    */
   public boolean print(Store store, Terminal terminal, User user, boolean payments, boolean tipGuide, boolean footer, int orderDetailView)
   {
      // Prints to the configured receipt printer, showing errors, with a new status object.
      return print(store, terminal, user, payments, tipGuide, footer, orderDetailView, null, null, true, new Status());
   }
   
   /**
    * Prints the current order to the specified printer, or to the configured receipt printer
    * when printerConnType or printerUrl is null.
    * 
    * @param store
    * @param terminal
    * @param user
    * @param payments
    * @param tipGuide
    * @param footer
    * @param orderDetailView
    * @param printerConnType
    * @param printerUrl
    * @param displayMessage
    * @param status
    * @return true if an order was printed.
    */
   public boolean print(Store store, Terminal terminal, User user, boolean payments, boolean tipGuide, boolean footer, int orderDetailView, String printerConnType, String printerUrl, boolean displayMessage, Status status)
   {
      // Prints a receipt for this order; on success it stamps lastPrinted, adds an activity log
      // with action 15 and the current total as old and new price, and notifies the integration
      // manager for open orders without payments. On failure the localized error goes into status
      // and, with displayMessage, into a dialog. The finally block closes the connection.
      ResourceBundle resource = ValvaZa.getResourceBundle();
      boolean printDirections = true;
      boolean printed = false;
      EpsonT88 printer = new EpsonT88();
      PrinterConnection conn = new PrinterConnection();
      
      // Delivery orders (type -2) whose customer has driving directions ask first whether to print
      // them when PROMPT_FOR_DIRECTIONS_ON_RECEIPT is set; otherwise directions are printed.
      if (Boolean.parseBoolean(store.getParam("PROMPT_FOR_DIRECTIONS_ON_RECEIPT")) &&               // parameter enabled
          getCustomer() != null &&                                                                   // customer is set
          getType() == -2 &&                                                                         // order is delivery
          StringUtils.getNonNullValue(getCustomer().getDrivingDirections(store)).length() > 0)       // customer has driving directions
        printDirections = OptionPane.showConfirmDialog(ValvaZa.getInstance(), 
                                                       resource.getString("PRINT_DIRECTIONS_CONFIRM"), 
                                                       new Font("Dialog", Font.BOLD, Configuration.getFontSize()), 
                                                       new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), 
                                                       resource.getString("PRINT"), 
                                                       0, 2, 40, 3) == 0;
          
            
      try
      {
         // The given connection is used only when both its type and URL are passed; otherwise the
         // configured receipt printer is used.
         if (printerConnType != null && printerUrl != null)          // use the specified printer connection
            conn.connect(printerConnType, printerUrl);
         else
            conn.connect(Configuration.getPrinterConnectionType(), Configuration.getPrinterUrl());

         OutputStream out = conn.getOutputStream();
         // The receipt groups selections only when orderDetailView is GROUP_VIEW.
         com.valvaza.touchscreen.Receipt.print(printer, 
                                                 out, 
                                                 store, 
                                                 this, 
                                                 payments, 
                                                 tipGuide, 
                                                 footer, 
                                                 orderDetailView == CustomerOrderTableModel.GROUP_VIEW, 
                                                 Configuration.getReceiptPrinterCharsPerLine(), 
                                                 Configuration.getReceiptPrinterTrailingBlankLines(),
                                                 printDirections);
         setLastPrinted(new Date());
         add(new OrderActivityLog(StoreManager.generateRemoteId(terminal), store, getId(), terminal.getId(), user.getId(), ValvaZa.getForcedBy() == null ? -1 : ValvaZa.getForcedBy().getId(), 15, 0, 0, getTotal(), getTotal(), "", ""));
         printed = true;
         if (Manager.getIntegrationManager() != null && !hasPayments() && !isClosed())
            Manager.getIntegrationManager().print(this);
      }
      catch (Exception e)
      {
         e.printStackTrace();
         String message = resource.getString("PRINT_RECEIPT_ERROR");
         if (displayMessage)
         {
            OptionPane.showMessageDialog(ValvaZa.getInstance(), 
                                         message, 
                                         new Font("Dialog", Font.BOLD, Configuration.getFontSize()), 
                                         new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), 
                                         resource.getString("PRINT"), 
                                         0, 40, 3);
         }
         status.setMessage(message);
         status.setException(e);
      }
      finally
      {
         try
         {
            conn.close();
         } 
         catch (IOException e) 
         {
            e.printStackTrace();
         }
      }
      return printed;
   }
   
   /**
    * Prints the current order when the user may print it (RE_PRINT_ORDER for an order already
    * printed, PRINT_ORDER otherwise) and it is sendable. The order is written before printing so
    * the printed copy matches what is stored, and written again after a successful print to store
    * lastPrinted and the log. The backup manager is pointed at each written order so later change
    * highlighting compares against it. A current order must exist.
    */
   public static void print(Store store, Terminal terminal, User user, OrderBackupManager orderBackupManager, int orderDetailView)
   {
      Manager.getOrderManager().getOrderLock().lock();
      try
      {
         CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder();
         if ((order.isPrinted()? ValvaZa.isGranted(user, "RE_PRINT_ORDER") : ValvaZa.isGranted(user, "PRINT_ORDER")) && order.isSendable(store, true))
         {
            ObjectSafe orderSafe = Manager.getOrderManager().getOrderSafe();
            ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(order.getRemoteId());
            ValvaZa.runPrinterManager();
            writeLock.lock();
            try
            {
               order = Manager.getOrderManager().setOrder(CustomerOrder.writeOrder(store, terminal, user, order, orderBackupManager, false, true));
               orderBackupManager.setOrder(order);
               if (order.print(store, terminal, user, false, true, true, orderDetailView))
               {
                  order = Manager.getOrderManager().setOrder(CustomerOrder.writeOrder(store, terminal, user, order, orderBackupManager, false, true));
                  orderBackupManager.setOrder(order);
               }
            }
            finally
            {
               writeLock.unlock();
            }
            ValvaZa.getInstance().refreshOrderView();
            Display.displayTotalDue(ValvaZa.getDisplay(), store, order, orderBackupManager);
         }
      }
      finally
      {
         Manager.getOrderManager().getOrderLock().unlock();
      }
   }

   /**
    * Prints an order found by remote id under its write lock, after the same print permission
    * check, and writes it back only when printing succeeded. The temporary backup manager is
    * released in the finally block; an unknown remote id shows ORDER_NOT_FOUND.
    */
   public static void print(Store store, Terminal terminal, User user, String remoteId, boolean payments, boolean tipGuide, boolean footer, int orderDetailView)
      throws Exception
   {
      ObjectSafe orderSafe = Manager.getOrderManager().getOrderSafe();
		ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(remoteId);
		writeLock.lock();
		try
		{
		CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder(remoteId);
      if (order != null)
      {
         if (order.isPrinted() ? ValvaZa.isGranted(user, "RE_PRINT_ORDER") : ValvaZa.isGranted(user, "PRINT_ORDER"))
         {
            OrderBackupManager obm = new OrderBackupManager(store, Manager.getOrderManager());
            try
            {
               obm.setOrder(order);
               if (order.print(store, terminal, user, payments, tipGuide, footer, orderDetailView))
                  Manager.getOrderManager().writeOrder(order, obm, user, false);
            }
            finally
            {
               obm.release();
            }
         }
      }
      else
      {
         ResourceBundle resource = ValvaZa.getResourceBundle();
         OptionPane.showMessageDialog(ValvaZa.getInstance(), 
                                      resource.getString("ORDER_NOT_FOUND"), 
                                      new Font("Dialog", Font.BOLD, Configuration.getFontSize()), 
                                      new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), 
                                      "", 
                                      0, 40, 3);
      }
		}
		finally
		{
			writeLock.unlock();
		}
   }

   /**
    * Prints the order represented by the specified remoteId.
    * 
    * @param remoteId
    * @param store
    * @param terminal
    * @param user
    * @param payments
    * @param tipGuide
    * @param footer
    * @param orderDetailView
    * @param printerConnType
    * @param printerUrl
    * @param displayMessage
    * @param status
    * @throws Exception
    */
   public static void print(String remoteId, Store store, Terminal terminal, User user, boolean payments, boolean tipGuide, boolean footer, int orderDetailView, String printerConnType, String printerUrl, boolean displayMessage, Status status)
   	throws Exception
   {
      // Like the previous overload, but passes the printer connection, message flag and status
      // through and performs no print permission check.
      ObjectSafe orderSafe = Manager.getOrderManager().getOrderSafe();
		ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(remoteId);
		writeLock.lock();
		try
		{
		CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder(remoteId);
      if (order != null)
      {
         OrderBackupManager obm = new OrderBackupManager(store, Manager.getOrderManager());
         obm.setOrder(order);
         if (order.print(store, terminal, user, payments, tipGuide, footer, orderDetailView, printerConnType, printerUrl, displayMessage, status))
            Manager.getOrderManager().writeOrder(order, obm, user, false);
         obm.release();
      }
      else
      {
         ResourceBundle resource = ValvaZa.getResourceBundle();
         OptionPane.showMessageDialog(ValvaZa.getInstance(), 
                                      resource.getString("ORDER_NOT_FOUND"), 
                                      new Font("Dialog", Font.BOLD, Configuration.getFontSize()), 
                                      new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), 
                                      "", 
                                      0, 40, 3);
      }
		}
		finally
		{
			writeLock.unlock();
		}
   }
   
   /**
    * Shows the print by seats dialog for the current order and prints the chosen seats,
    * then writes the order to the order manager.
    * 
    * @param store
    * @param terminal
    * @param user
    * @param orderBackupManager
    * @param orderDetailView
    */
   public static void printBySeats(Store store, Terminal terminal, User user, OrderBackupManager orderBackupManager, int orderDetailView)
   {
      // Writes the order, splits it by seat, prints the seats picked in the dialog (or all of
      // them) and releases each split order. The parent order gets one lastPrinted stamp and one
      // activity log however many seats printed, and is then written again.
      Manager.getOrderManager().getOrderLock().lock();
      try
      {
         CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder();
         if (order.isSendable(store, true))
         {
            if (order.isPrinted() ? ValvaZa.isGranted(user, "RE_PRINT_ORDER") : ValvaZa.isGranted(user, "PRINT_ORDER"))
            {
               ResourceBundle resource = ValvaZa.getResourceBundle();
               PrintBySeatsDialog dialog = new PrintBySeatsDialog(ValvaZa.getInstance(), 
                                                                  true, 
                                                                  new Font(Configuration.getFontName(), Font.BOLD, Configuration.getSystemButtonFontSize()),
                                                                  order, 0.95 * ValvaZa.getUsableSize().getWidth(), ValvaZa.getUsableSize().getHeight());
               dialog.setTitle(resource.getString("ORDER_MENU_PRINT_BY_SEATS"));
               dialog.setLocationRelativeTo(null);
               dialog.setVisible(true);
               dialog.dispose();

               if (!dialog.isCancelled())
               {
                  Vector seats = dialog.getSeats();
                  ObjectSafe orderSafe = Manager.getOrderManager().getOrderSafe();
                  ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(order.getRemoteId());
                  ValvaZa.runPrinterManager();
                  writeLock.lock();
                  try
                  {
                     order = Manager.getOrderManager().setOrder(CustomerOrder.writeOrder(store, terminal, user, order, orderBackupManager, false, true));
                     orderBackupManager.setOrder(order);
                     TreeMap orders = Manager.getOrderManager().splitOrderBySeats(order);
                     Iterator iter = orders.keySet().iterator();
                     while (iter.hasNext())
                     {
                        Integer s = (Integer) iter.next();
                        CustomerOrder o = (CustomerOrder) orders.get(s);
                        if (dialog.printAll() || seats.contains(s))
                           o.print(store, terminal, user, false, true, true, orderDetailView);
                        o.release();
                     }
                     order.setLastPrinted(new Date());
                     order.add(new OrderActivityLog(StoreManager.generateRemoteId(terminal), store, order.getId(), terminal.getId(), user.getId(), ValvaZa.getForcedBy() == null ? -1 : ValvaZa.getForcedBy().getId(), 15, 0, 0, order.getTotal(), order.getTotal(), "", ""));
                     order = Manager.getOrderManager().setOrder(CustomerOrder.writeOrder(store, terminal, user, order, orderBackupManager, false, true));
                     orderBackupManager.setOrder(order);
                  }
                  finally
                  {
                     writeLock.unlock();
                  }
                  ValvaZa.getInstance().refreshOrderView();
               }
            }
         }
      }
      finally
      {
         Manager.getOrderManager().getOrderLock().unlock();
      }
   }
   
   /**
    * Closes the current order. A new, empty order that the order manager doesn't contain 
    * is discarded instead of being closed.
    * 
    * @return true if the order was closed or discarded
    */
   public static boolean processCloseOrder(Store store, Terminal terminal, User user, OrderBackupManager orderBackupManager)
   {
      boolean closed = false;
      Manager.getOrderManager().getOrderLock().lock();
      try
      {         
         CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder();
         ObjectSafe orderSafe = Manager.getOrderManager().getOrderSafe();
         // Lock order is the manager's order lock, then the order safe's write lock for this
         // order, the same order print and printBySeats use.
         ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(order.getRemoteId());
         writeLock.lock();
         try
         {
            // A sequence number is skipped only for a new, empty order that the order manager
            // doesn't hold. The branch below discards exactly that kind of order instead of
            // closing it.
            if (order.isSendable(store, true, !order.isNew() || order.size() != 0 || Manager.getOrderManager().contains(order.getRemoteId())))
            {
               if (order.isNew() && order.size() == 0 && !Manager.getOrderManager().contains(order.getRemoteId()))
               {
                  ValvaZa.fireActivity(new ActivityEvent(ActivityEvent.CANCEL_ORDER, order));
                  if (order.isQuickSale())
                     decrementQuickSaleId(store); // reset quick sale counter (since this particular quick sale order was never sent)
                  // Released and dropped as the current order without being written.
                  order.release();
                  Manager.getOrderManager().setOrder(null);
                  closed = true;
               }
               else
               {
                  ValvaZa.runPrinterManager();
                  closed = closeOrder(store, terminal, user, order, orderBackupManager);
                  if (closed)
                     Manager.getOrderManager().setOrder(null);
               }
            }
         }
         finally
         {
            writeLock.unlock();
         }
      }
      finally
      {
         Manager.getOrderManager().getOrderLock().unlock();
      }
      return closed;
   }
   
   /**
    * Closes a given order under its write lock, without the current-order handling, sendable check
    * or discard case of the other overload.
    */
   public static boolean processCloseOrder(Store store, Terminal terminal, User user, CustomerOrder order, OrderBackupManager orderBackupManager)
   {
      boolean closed = false;
      ObjectSafe orderSafe = Manager.getOrderManager().getOrderSafe();
      ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(order.getRemoteId());
      writeLock.lock();
      try
      {
         closed = closeOrder(store, terminal, user, order, orderBackupManager);
      }
      finally
      {
         writeLock.unlock();
      }
      return closed;
   }
   
   /**
    * Close sequence: close the order, send the closed alert, fire the activity, print a close
    * receipt when PRINT_ORDER_CLOSE_RECEIPT is set, offer the fiscal printer when it is
    * configured, remember a quick sale's total, then write. An exception thrown by these steps
    * shows its message in a dialog and makes the result false.
    */
   protected static boolean closeOrder(Store store, Terminal terminal, User user, CustomerOrder order, OrderBackupManager orderBackupManager)
   {
      boolean closed = false;
      try
      {
         order.close();
         AlertManager.sendOrderClosed(store, order);
         ValvaZa.fireActivity(new ActivityEvent(ActivityEvent.CLOSE_ORDER, order));
         if (Boolean.parseBoolean(store.getParam("PRINT_ORDER_CLOSE_RECEIPT")))
            order.print(store, terminal, user, true, false, false, ValvaZa.getOrderDetailView());

         // The fiscal printer prompt appears only when both TS_PRINTF parameters are present and
         // non-empty; a confirm result of 0 sends the order total.
         if ((store.getParam("TS_PRINTF_CONNECTION_TYPE") != null) && (store.getParam("TS_PRINTF_URL") != null))
         {
            String connectionType = store.getParam("TS_PRINTF_CONNECTION_TYPE");
            String url = store.getParam("TS_PRINTF_URL");

            if ((!connectionType.isEmpty()) && (!url.isEmpty()))
            {
               ResourceBundle resource = ValvaZa.getResourceBundle();
               if (OptionPane.showConfirmDialog(ValvaZa.getInstance(), 
                    resource.getString("PRINT_TO_FISCAL_PRINTER"),
                    new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                    new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                    resource.getString("MAIN_MENU_RE_OPEN_ORDER"),
                    0, 2, 40, 3) == 0)
               {
                  com.d2asystems.device.fiscal.printf.Printer printer = new com.d2asystems.device.fiscal.printf.Printer(connectionType, url);
                  // Only a successful send sets the fiscal flag and logs the order to standard
                  // output.
                  if (printer.sendInvoice(order.getTotal()) ) 
                  {
                     System.out.println("PrintFiscal (closeOrder): " + order.getName() + "(ID: " + order.getId() + ", RemoteId: " + order.getRemoteId() + ")");
                     // The fiscal flag is kept in the description's JSON map through
                     // setPrintFiscal.
                     order.setPrintFiscal(true);
                  }
               }
            }
         }

         // E.g. a total of 1000 and gratuity of 150 store 1150.
         if (order.isQuickSale())
            QSLastOrderTotal = order.getTotal() + order.getGratuity();
         writeOrder(store, terminal, user, order, orderBackupManager, false, true);
         closed = true;
      }
      catch (Exception e)
      {
         e.printStackTrace();
         ResourceBundle resource = ValvaZa.getResourceBundle();
         OptionPane.showMessageDialog(ValvaZa.getInstance(), 
                                      e.getMessage() == null ? "" : e.getMessage(), 
                                      new Font("Dialog", Font.BOLD, Configuration.getFontSize()), 
                                      new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), 
                                      resource.getString("CLOSE_ORDER"), 
                                      0, 40, 3);
      }
      return closed;
   }
      
   public static long getQSLastOrderTotal()
   {
      return QSLastOrderTotal;
   }
   
   public static void setQSLastOrderTotal(long lastOrderTotal)
   {
      QSLastOrderTotal = lastOrderTotal;
   }

   /**
    * Advances the shared counter and returns it padded to QUICK_SALE_MAX_DIGITS (default 3) digits
    * without grouping. It wraps from the largest value back to 1: with 3 digits 998 becomes 999,
    * shown "999", and 999 becomes 1, shown "001". The new value is saved before returning.
    */
   public static String incrementQuickSaleId(Store store) 
   {
      String d = store.getParam("QUICK_SALE_MAX_DIGITS");
      // A non-numeric QUICK_SALE_MAX_DIGITS makes Integer.parseInt throw.
      int digits = (d == null ? 3 : Integer.parseInt(d));
      NumberFormat formatter = NumberFormat.getInstance();
      formatter.setMinimumIntegerDigits(digits);
      formatter.setGroupingUsed(false);

      getQuickSaleId();
      // The counter is loaded first so the comparison sees the saved value.
      if (QSId >= (int) Math.pow(10, digits) - 1) // digits represents the max number of digits
         QSId = 1;
      else
         ++QSId;
      storeQuickSaleId();
      
      return formatter.format(QSId);
   }
   
   /**
    * Steps the counter back, the reverse of incrementQuickSaleId: with 3 digits 1 wraps to 999, 0
    * becomes 1, and other values drop by one. processCloseOrder calls it when a quick-sale order
    * is discarded unsent; the new value is saved.
    */
   public static String decrementQuickSaleId(Store store) 
   {
      String d = store.getParam("QUICK_SALE_MAX_DIGITS");
      int digits = (d == null ? 3 : Integer.parseInt(d));
      NumberFormat formatter = NumberFormat.getInstance();
      formatter.setMinimumIntegerDigits(digits);
      formatter.setGroupingUsed(false);

      getQuickSaleId();
      if (QSId == 1)
         QSId = (int) Math.pow(10, digits) - 1;
      else if (QSId == 0)
         QSId = 1;
      else
         --QSId;
      storeQuickSaleId();

      return formatter.format(QSId);
   }
   
   /**
    * With QS_COUNTER_RESET_AT_CLOSING set, stores 0 so the next increment gives 1.
    */
   public static void resetQuickSaleId(Store store) 
   {
      if (Boolean.parseBoolean(store.getParam("QS_COUNTER_RESET_AT_CLOSING")))
      {
         QSId = 0;
         storeQuickSaleId();
      }
   }
   
   /**
    * Loads the counter from QSFilename the first time it is needed; any restore failure starts it
    * at 0.
    */
   public static int getQuickSaleId() 
   {
      if (QSId == -1)
      {
         try 
         {
            QSId = (Integer) Storage.restoreObject(QSFilename);
         } 
         catch (IOException ex) 
         {
            QSId = 0;
         } 
         catch (ClassNotFoundException ex) 
         {
            QSId = 0;
         } 
         catch (InvalidKeyException ex) 
         {
            QSId = 0;
         } 
         catch (NoSuchAlgorithmException ex) 
         {
            QSId = 0;
         }
         catch (NoSuchPaddingException ex) 
         {
            QSId = 0;
         }
      }
      return QSId;
   }
   
   /**
    * Saves the in-memory counter; a failed save is only printed, and the in-memory value stays
    * current.
    */
   public static void storeQuickSaleId() 
   {
      try 
      {
         Storage.saveObject(QSId, QSFilename); // store next quick sale id
      } 
      catch (IOException ex) 
      {
         ex.printStackTrace();
      } 
      catch (InvalidKeyException ex) 
      {
         ex.printStackTrace();
      } 
      catch (NoSuchAlgorithmException ex) 
      {
         ex.printStackTrace();
      }
      catch (NoSuchPaddingException ex) 
      {
         ex.printStackTrace();
      }
   }

   /**
    * Stored as the printFiscal entry of the description's JSON map; an absent entry or unreadable
    * description gives false.
    */
   public boolean isPrintFiscal()
   {
       return Boolean.parseBoolean(getDescriptionValue("printFiscal"));
   }

   /**
    * Takes effect only when the description already holds text; see setDescriptionValue.
    */
   public void setPrintFiscal(boolean printFiscal)
   {
       setDescriptionValue("printFiscal", Boolean.toString(printFiscal));
   }

   /**
    * Parses the whole description as a JSON object on each call and returns the key's value. A
    * description that is not a JSON object, or a value that is not a string, is printed as an
    * exception and gives null, as does a null or empty description.
    */
   protected String getDescriptionValue(String key) {
       String value = null;
       try
       {
           if (description != null && !description.isEmpty())
           {
               Map map = mapper.readValue(description, Map.class);
               value = (String) map.get(key);
           }
       }
       catch (Exception e) {
           e.printStackTrace();
       }
       return value;
   }

   /**
    * Reads the description's JSON map, puts the value and writes the whole map back through
    * setDescription. Nothing is stored when the description is null or empty, and a parse failure
    * is printed and leaves the description unchanged.
    */
   protected void setDescriptionValue(String key, String value)
   {
       try
       {
           if (description != null && !description.isEmpty())
           {
               Map map = mapper.readValue(description, Map.class);
               map.put(key, value);
               setDescription(mapper.writeValueAsString(map));
           }
       }
       catch (Exception e) {
           e.printStackTrace();
       }
   }
}
