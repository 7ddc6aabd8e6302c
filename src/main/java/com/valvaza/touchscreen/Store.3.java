package com.valvaza.touchscreen;
import com.d2asystems.net.Security;
import com.d2asystems.net.XmlHandlerAuthentication;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;
import java.awt.Font;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Touchscreen store. Attendance records sit in a map from user to a TreeSet of that user's
 * records, and every read or write of that map holds getAttendanceLock(). Cash in/out state is
 * read under getCashInOutLock().
 */
public class Store extends com.valvaza.Store implements SettableId, Security.TrustedHostNames, Security.KeyStoreManager, XmlHandlerAuthentication
   {
   // <editor-fold defaultstate="collapsed" desc="Public Implementation Section">

   public Vector<com.valvaza.Attendance> getClockedInAttendanceRecords(User excludeUser)
      {
      // Returns the clocked-in records of users that are not disabled, sorted by the records' own
      // ordering. A null excludeUser excludes nobody. The result is a new Vector, so changing it
      // leaves the stored sets untouched.
      synchronized(getAttendanceLock())
         {
         TreeSet clockedIn = new TreeSet();
         TreeSet list = null;

         Iterator iter = attendance.values().iterator();
         while(iter.hasNext())
            {
            list = (TreeSet)iter.next();
            Iterator iter2 = list.iterator();
            while(iter2.hasNext())
               {
               com.valvaza.Attendance attendance = (com.valvaza.Attendance)iter2.next();

               if(!attendance.getUser().isDisabled())
                  {
                  if(attendance.isClockedIn() && (excludeUser == null || !attendance.getUser().equals(excludeUser)))
                     clockedIn.add(attendance);
                  }
               }
            }

         return new Vector(clockedIn);
         }
      }

   @Override
   public void add(com.valvaza.Attendance attendance)
      {
      // A null record is ignored.
      if(attendance != null)
         {
         synchronized(getAttendanceLock())
            {
            TreeSet list = (TreeSet)this.attendance.get(attendance.getUser());
            if(list == null)
               {
               list = new TreeSet();
               list.add(attendance);
               this.attendance.put(attendance.getUser(), list);
               }
            else
               {
               list.add(attendance);

               //note: drop the user's earlier clocked out records that are already saved, keeping
               //      only the latest record and those still needed.

               com.valvaza.Attendance latest = (com.valvaza.Attendance)list.last();
               Iterator iter = list.iterator();
               while(iter.hasNext())
                  {
                  com.valvaza.Attendance a = (com.valvaza.Attendance)iter.next();
                  // A record is dropped only if it starts before the latest one, is clocked out,
                  // is neither new nor updated (so already saved), and has no cash in/out. The
                  // latest record is never dropped, because its start is not before itself. The
                  // record just added can itself be dropped if it sorts before the latest and
                  // meets every condition.
                  if
                  (
                     a.getFinalStart().before(latest.getFinalStart())
                     && !a.isClockedIn()
                     && !a.isNew()
                     && !a.isUpdated()
                     && getCashInOut(a) == null //keep records tied to a cash in/out
                  )
                     {
                     iter.remove();
                     }
                  }
               }
            }
         }
      }

   public void remove(Attendance attendance)
      {
      synchronized(getAttendanceLock())
         {
         if(attendance != null)
            {
            TreeSet list = (TreeSet)this.attendance.get(attendance.getUser());
            if(list != null)
               {
               list.remove(attendance);
               // An emptied set is removed so the map holds no empty entries. The next add for
               // that user creates a fresh set.
               if(list.isEmpty())
                  {
                  this.attendance.remove(attendance.getUser());
                  }
               }
            }
         }
      }

   /**
    * Pipe method to provide access to the user cash drawer cash in outs.
    */
   public Vector<com.valvaza.CashInOut> getCashInOutVector()
      {
      // This returns the field itself, so changes made by the caller reach the store's list.
      return cashInOut;
      }

   // <editor-fold defaultstate="collapsed" desc="Cash Drawer Cash In/Out Section">

   public boolean cashInCashDrawer(User user, Terminal terminal, CashDrawer cashDrawer, OrderManager orderManager, User forcedBy, TreeMap<Long, Integer> cashInBreakDown, boolean confirm, boolean displayMessage, Status status)
      {
      boolean cashedIn = false;
      if(isOpen())
         {
         String message;
         ResourceBundle resource = ValvaZa.getResourceBundle();
         // A terminal with no cash drawer cannot cash in. The result is an error status and the
         // method returns false.
         if(terminal.getCashDrawerCount() > 0)
            {
            // Every path after a successful lock reaches the unlock below, including a failed
            // synchronization or a declined confirmation. Any new exit added inside must also
            // unlock.
            if(Manager.getOneShotEventManager().lockCashDrawer(cashDrawer, displayMessage, status))
               {
               // Cash ins are synchronized first so the "already cashed in" checks below see
               // current data.
               if(Manager.getStoreManager().synchronizeAllCashInOut(displayMessage, status))
                  {
                  // The confirmation is skipped when confirm or displayMessage is false. Its text
                  // depends on whether the drawer already has a cash in, in which case this call
                  // only assigns another user to it.
                  if(
                     !confirm
                     || !displayMessage
                     || OptionPane.showConfirmDialog
                        (
                        ValvaZa.getInstance(),
                        //note: print how user should expect the dialog to behave.
                        resource.getString(isCashedIn(cashDrawer) ? "ASSIGN_USER_CONFIRM" : "CASH_IN_CONFIRM"),
                        new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                        new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                        resource.getString("CASH_IN"),
                        0,
                        2,
                        40,
                        3
                        ) == 0
                     )
                     {
                     BreakDownDialogAdapter dialog = null;
                     boolean userCashedInToCashDrawer, cashDrawerCashedIn;
                     // Both flags are read under one lock so they agree with each other. They
                     // decide whether the drawer is opened and counted, and whether the safe takes
                     // part further down.
                     synchronized(getCashInOutLock())
                        {
                        userCashedInToCashDrawer = isCashedIn(user, cashDrawer);
                        cashDrawerCashedIn = isCashedIn(cashDrawer);
                        }
                     
                     if(!userCashedInToCashDrawer)
                        {
                        if(!cashDrawerCashedIn)
                           {
                           //note: open cash drawer at start of workflow.
                           cashDrawer.openDrawer(terminal, displayMessage, status);
                           if(cashInBreakDown == null)
                              {
                              dialog = BreakDownDialogAdapter.getInstance(currencyCode, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getSystemButtonFontSize()), this, user, null, null);
                              dialog.setTitle(resource.getString("CASH"));
                              dialog.setLocationRelativeTo(null);
                              dialog.setVisible(true);
                              dialog.dispose();
                              }
                           }

                        // The dialog is null when the drawer was already cashed in or the caller
                        // passed a breakdown. Either way the cash in goes ahead. Only a cancelled
                        // count dialog stops it.
                        if(dialog == null || !dialog.isCancelled())
                           {
                           message = null;
                           synchronized(getCashInOutLock())
                              {
                              // Checked again under the lock because the breakdown dialog above
                              // ran without it. Another cash in for the same user and drawer could
                              // have happened meanwhile, and this check stops a second record.
                              if(!isCashedIn(user, cashDrawer))
                                 {
                                 CashInOut cio = new CashInOut(this, user, batchId);
                                 
                                 Safe safe = null;
                                 try
                                    {
                                    safe = getCashDrawerCashInSafe(false);
                                    }
                                 catch(Exception e)
                                    {
                                    e.printStackTrace();
                                    message = e.getMessage();
                                    // If the safe cannot be fetched, the cash in is abandoned. No
                                    // record is added, nothing is saved, and the exception text is
                                    // shown as the message.
                                    cio = null;
                                    }

                                 if(cio != null)
                                    {
                                    Vector currentCashIns = getCashedInCashInOut(cashDrawer);
                                    // A drawer that is already cashed in gets the same amount as
                                    // its first cash in, plus a clone of its breakdown. The clone
                                    // means the two records never share one map. The count dialog
                                    // is not shown in this case.
                                    if(currentCashIns.size() > 0)
                                       {
                                       //Note:copy details for single cash drawer multiple employees...
                                       CashInOut currentCashIn = (CashInOut)currentCashIns.elementAt(0);
                                       
                                       cio.cashIn
                                          (
                                          cashDrawer,
                                          currentCashIn.getCashInAmount(),
                                          terminal,
                                          forcedBy,
                                          (TreeMap)currentCashIn.getCashInBreakDown().clone()
                                          );

                                       // Fired for a user joining a drawer that is already cashed
                                       // in. The first cash in of a drawer fires a different event
                                       // below.
                                       ValvaZa.fireActivity(new ActivityEvent(38, cio));
                                       }
                                    else
                                       {
                                       cio.cashIn
                                          (
                                          cashDrawer,
                                          cashInBreakDown == null ? dialog.getCashTotal() : CashInOut.getBreakDownTotal(cashInBreakDown),
                                          terminal,
                                          forcedBy,
                                          cashInBreakDown == null ? dialog.getCashBreakDown() : cashInBreakDown
                                          );

                                       ValvaZa.fireActivity(new ActivityEvent(25, cio));
                                       }
                                    add(cio);

                                    //note: the safe only takes part when the cash drawer was not cashed in yet.
                                    if(safe != null && !cashDrawerCashedIn)
                                       safe.handleCashDrawerCashIn(this, terminal, forcedBy == null ? user : forcedBy, cio);
                                    
                                    // The save is queued after the record is added, so the saved
                                    // state includes it.
                                    Manager.getStoreManager().saveStoreLater();
                                    // The report is printed only after a counted first cash in
                                    // with messages on. A print error replaces the message, but
                                    // the method still returns true.
                                    if(dialog != null && displayMessage)
                                       {
                                       cio.printCashDrawerReport(orderManager, false, false, status);
                                       if(status.isError())
                                          message = status.getMessage();
                                       }

                                    Manager.getStoreManager().fireEvent(cio);
                                    status.setStatus(cio);
                                    cashedIn = true;
                                    }
                                 }
                              else
                                 {
                                 String[] params = {user.getName(), cashDrawer.getName()};
                                 message = resource.getString("ALREADY_CASHED_IN", params);
                                 status.setError(true);
                                 status.setMessage(message);
                                 }
                              }

                           if(displayMessage && message != null)
                              {
                              OptionPane.showMessageDialog
                                 (
                                 ValvaZa.getInstance(),
                                 message,
                                 new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                                 new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                                 resource.getString("CASH_IN"),
                                 0,
                                 40,
                                 3
                                 );
                              }
                           }
                        }
                     else
                        {
                        String[] params = {user.getName(), cashDrawer.getName()};
                        message = resource.getString("ALREADY_CASHED_IN", params);
                        if(displayMessage)
                           {
                           OptionPane.showMessageDialog
                              (
                              ValvaZa.getInstance(),
                              message,
                              new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                              new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                              resource.getString("CASH_IN"),
                              0,
                              40,
                              3
                              );
                           }
                        status.setError(true);
                        status.setMessage(message);
                        }
                     }
                  }
               Manager.getOneShotEventManager().unLockCashDrawer(cashDrawer);
               }
            }
         else
            {
            String[] params = {terminal.getName()};
            message = resource.getString("NO_CASH_DRAWER_CONNECTED", params);
            if(displayMessage)
               {
               OptionPane.showMessageDialog
                  (
                  ValvaZa.getInstance(),
                  message,
                  new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                  new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                  resource.getString("CASH_IN"),
                  0,
                  40,
                  3
                  );
               }
            status.setError(true);
            status.setMessage(message);
            }
         }
      else
         {
         ResourceBundle resource = ValvaZa.getResourceBundle();
         String message = resource.getString("ORDERHANDLER_STORE_IS_CLOSED");
         if(displayMessage)
            {
            OptionPane.showMessageDialog
               (
               ValvaZa.getInstance(),
               message,
               new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
               new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
               resource.getString("MESSAGE"),
               1,
               40,
               3
               );
            }
         status.setError(true);
         status.setMessage(message);
         }
      return cashedIn;
      }

   public boolean preCashOutCashDrawer(User user, Terminal terminal, CashDrawer cashDrawer, OrderManager orderManager, User forcedBy, boolean confirm, boolean displayMessage, Status status)
      {
      boolean preCashedOut = false;

      ResourceBundle resource = ValvaZa.getResourceBundle();
      int fontSize = Configuration.getFontSize();
      int systemButtonFontSize = Configuration.getSystemButtonFontSize(); 
      // Boolean.parseBoolean gives false for a missing parameter or any text other than "true",
      // ignoring case. An unset option is therefore treated as off.
      boolean cashOutUserAutoPettyCash = Boolean.parseBoolean(getParam("CASH_OUT_USER_AUTO_PETTY_CASH"));
      boolean forceCashOutUsers = Boolean.parseBoolean(getParam("CASH_OUT_LAST_CASH_DRAWER_FORCE_CASH_OUT_USERS"));
      if(isOpen())
         {
         if(Manager.getOneShotEventManager().lockCashDrawer(cashDrawer, displayMessage, status))
            {
            // These checks short-circuit, so orders are not checked while updates are pending, and
            // cash ins are not synchronized unless orders are synchronized.
            if(
               //note: no cash out while updates are pending or orders and cash in/outs are not synchronized.
               !Manager.getStoreManager().hasUpdatesPending(true, displayMessage, status)
               && Manager.getOrderManager().confirmIsOrdersSynchronized(displayMessage, status)
               && Manager.getStoreManager().synchronizeAllCashInOut(true, status)
               )
               {
               Vector usersNotCashedOut = getUsersNotCashedOut();
               int cashedInCashDrawerCount = cashedInCashDrawerCount();
               boolean hasOpenOrders = Manager.getOrderManager().hasOpenOrders();
               // Cash out is refused when auto petty cash and forced user cash out are both on, at
               // most one drawer is cashed in, and users remain cashed in or orders are open. Open
               // orders take precedence in the message.
               if(cashOutUserAutoPettyCash && (!usersNotCashedOut.isEmpty() || hasOpenOrders) && cashedInCashDrawerCount <= 1 && forceCashOutUsers)
                  {
                  String message;
                  if(hasOpenOrders)
                     {
                     message = resource.getString("OPEN_ORDERS_CONFIRM");
                     }
                  else
                     {
                     message = resource.getString("CASH_OUT_LAST_CASH_DRAWER_USERS_NOT_CASHED_OUT");
                     }

                  if(displayMessage)
                     {
                     OptionPane.showMessageDialog
                        (
                        ValvaZa.getInstance(),
                        message,
                        new Font("Dialog", Font.BOLD, fontSize),
                        new Font("Dialog", Font.BOLD, systemButtonFontSize),
                        resource.getString("CASH_OUT"),
                        2,
                        40,
                        3
                        );
                     }
                  status.setError(true);
                  status.setMessage(message);
                  }
               else
                  {
                  if(
                     //note: auto cash out away users as a petty cash if they don't manually cash out prior
                     !displayMessage
                     || (
                       
                        cashOutUserAutoPettyCash
                        && !usersNotCashedOut.isEmpty()
                        && cashedInCashDrawerCount <= 1
                       
                        ? OptionPane.showConfirmDialog
                           (
                           ValvaZa.getInstance(),
                           resource.getString("CASH_OUT_LAST_CASH_DRAWER_USERS_NOT_CASHED_OUT_CONFIRM"),
                           new Font("Dialog", Font.BOLD, fontSize),
                           new Font("Dialog", Font.BOLD, systemButtonFontSize),
                           resource.getString("CASH_OUT"),
                           0,
                           2,
                           40,
                           3
                           ) == 0
                        
                        : true
                       
                        )
                     )
                     {
                     if(
                        !displayMessage
                        || !confirm
                        || 
                        OptionPane.showConfirmDialog
                           (
                           ValvaZa.getInstance(),
                           resource.getString("CASH_OUT_CONFIRM"),
                           new Font("Dialog", Font.BOLD, fontSize),
                           new Font("Dialog", Font.BOLD, systemButtonFontSize),
                           resource.getString("CASH_OUT"),
                           0,
                           2,
                           40,
                           3
                           ) == 0
                        )
                        {
                        // Any open order on this drawer blocks the cash out and names that order
                        // in the message.
                        CustomerOrder openOrder = orderManager.hasOpenOrders(cashDrawer);
                        if(openOrder == null)
                           {
                           // This method only opens the drawer and reports success. No cash out
                           // record is created here.
                           cashDrawer.openDrawer(terminal, displayMessage, status);
                           preCashedOut = true;
                           }
                        else
                           {
                           String[] params = {openOrder.getName()};
                           String message = resource.getString("CASH_OUT_CASH_DRAWER_OPEN_ORDER_X_EXISTS", params);
                           if(displayMessage)
                              {
                              OptionPane.showMessageDialog
                                 (
                                 ValvaZa.getInstance(),
                                 message,
                                 new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                                 new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                                 resource.getString("CASH_OUT"),
                                 1,
                                 40,
                                 3
                                 );
                              }
                           status.setError(true);
                           status.setMessage(message);
                           }
                        }
                     }
                  }
               }
            // Unlocked whether or not the checks passed, matching the lock taken above.
            Manager.getOneShotEventManager().unLockCashDrawer(cashDrawer);
            }
         }
      else
         {
         String message = resource.getString("ORDERHANDLER_STORE_IS_CLOSED");
         if(displayMessage)
            {
            OptionPane.showMessageDialog
               (
               ValvaZa.getInstance(),
               message,
               new Font("Dialog", Font.BOLD, fontSize),
               new Font("Dialog", Font.BOLD, systemButtonFontSize),
               resource.getString("CASH_OUT"),
               1,
               40,
               3
               );
            }
         status.setError(true);
         status.setMessage(message);
         }
      return preCashedOut;
      }


   // </editor-fold>
}
// </editor-fold>
