package com.valvaza.touchscreen;
import com.d2asystems.net.Security;
import com.d2asystems.net.XmlHandlerAuthentication;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;
import java.awt.Font;
import java.util.Date;
import java.util.Vector;

public class Store extends com.valvaza.Store implements SettableId, Security.TrustedHostNames, Security.KeyStoreManager,
XmlHandlerAuthentication {

  /**
   * 	Returns true if user was cashed out.
   */
  public boolean cashOutUser(User user, Terminal terminal, OrderManager orderManager, User forcedBy, User cashedOutBy, boolean confirm, boolean print, boolean displayMessage, Status status) {
    boolean cashedOut = false;

    if(isOpen()) {
      ResourceBundle resource = ValvaZa.getResourceBundle();

      if(Manager.getOneShotEventManager().lockUser(user, displayMessage, status)) {
        CashInOut cio = null;

        // Each check runs only if the previous one passed: no pending updates, orders
        // synchronized, then all cash in/outs synchronized. The confirm dialog appears only when
        // both confirm and displayMessage are set, and 0 means the user accepted.
        if(!Manager.getStoreManager().hasUpdatesPending(user, true, displayMessage, status) && Manager.getOrderManager().confirmIsOrdersSynchronized(displayMessage, status) && Manager.getStoreManager().synchronizeAllCashInOut(displayMessage, status) && (!confirm || !displayMessage || OptionPane.showConfirmDialog(ValvaZa.getInstance(), resource.getString("CASH_OUT_CONFIRM"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 0, 2, 40, 3) == 0)) {
          String message = null;

          // Deassigning cash-ins, pre-cash-out, cash-out and add(cio) all run under the cash
          // in/out lock, so no other holder of that lock sees the cash-out half done.
          synchronized(getCashInOutLock()) {
            boolean cancelled = false;

            // First ensure there are no ProcessCashIn's for this user.
            autoDeassignUserCashIns(user, terminal);

            // Open orders block the cash-out only through the dialog. Without displayMessage they
            // never stop it.
            if(!cancelled && (!displayMessage || !orderManager.hasOpenOrders(user) || OptionPane.showConfirmDialog(ValvaZa.getInstance(), forcedBy == null ? resource.getString("OPEN_ORDERS_EXIST_CONFIRM") : resource.getString("OPEN_ORDERS_FOR_USER_X_EXIST_CONFIRM", new String[]{user.getName()}), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 0, 2, 40, 3) == 0)) {
              cio = new CashInOut(this, user, batchId);

              try {
                cio.preCashOut(orderManager, null);

                // Nothing to cash out means the user was already cashed out. The pre-cash-out is
                // undone, and clearing cio skips every later step.
                if(cio.isEmpty() && cio.hasZeroTotals()) {
                  String[] p = {cio.getUser().getName()};
                  cio.undoPreCashOut();
                  cio = null;
                  message = resource.getString("ALREADY_CASHED_OUT", p);
                  status.setError(true);
                  status.setMessage(message);
                }

                if(displayMessage) {
                  if(cio != null && cio.hasUnadjustedTips(orderManager)) {
                    int unadjustedTipsCount = cio.getUnadjustedTipsCount(orderManager);
                    // A result of 1 means the user declined to cash out with unadjusted tips.
                    // Clearing cio cancels the rest.
                    if(OptionPane.showConfirmDialog(ValvaZa.getInstance(), forcedBy == null ? resource.getString("CASH_OUT_UNADJUSTED_TIPS_CONFIRM", new String[]{Integer.toString(unadjustedTipsCount)}) : resource.getString("CASH_OUT_UNADJUSTED_TIPS_FOR_USER_X_CONFIRM", new String[]{user.getName(), Integer.toString(unadjustedTipsCount)}), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 0, 2, 40, 3) == 1) {
                      cio.undoPreCashOut();
                      cio = null;
                    }
                  }
                }

                if(cio != null) {
                  // This may throw, including when a cash drawer refuses the cash-out. The catch
                  // below then undoes the pre-cash-out.
                  handleThroughSafeOrCashDrawerIfNeeded(terminal, cashedOutBy, forcedBy, cio, false, status);
                }
              }
              catch(Exception e) {
                e.printStackTrace();

                if(cio != null) {
                  cio.undoPreCashOut();
                }
                cio = null;

                message = e.getMessage();
                status.setError(true);
                status.setMessage(e.getMessage());
                status.setException(e);
              }

              if(cio != null) {
                try {
                  cio.cashOut(0, 0, terminal, forcedBy, null);
                  add(cio);
                  Manager.getStoreManager().saveStoreLater();

                  // Printing needs a view permission held by cashedOutBy, or by forcedBy when it
                  // is not null.
                  if(print && (cashedOutBy.isGranted("CASH_OUT_USER_VIEW") || cashedOutBy.isGranted("CASH_OUT_USER_VIEW_NO_OPEN_ORDERS") || forcedBy != null && forcedBy.isGranted("CASH_OUT_USER_VIEW") || forcedBy != null && forcedBy.isGranted("CASH_OUT_USER_VIEW_NO_OPEN_ORDERS"))) {
                    boolean details = Boolean.parseBoolean(getParam("CASH_OUT_USER_PRINT_DETAILS"));

                    cio.print(orderManager, details, false, status);

                    // A print error only sets the message shown later. The cash-out stays done and
                    // cashedOut still becomes true.
                    if(status.isError()) {
                      message = status.getMessage();
                    }
                  }
                  status.setStatus(cio);
                  Manager.getStoreManager().fireEvent(cio);
                  ValvaZa.fireActivity(new ActivityEvent(27, cio));

                  cashedOut = true;
                }
                catch(Exception e) {
                  e.printStackTrace();

                  message = e.getMessage();
                  status.setError(true);
                  status.setMessage(e.getMessage());
                  status.setException(e);
                }
              }
            }
          }

          // Shown after leaving the cash in/out lock, so the modal dialog does not hold it.
          if(displayMessage && message != null) {
            OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 0, 40, 3);
          }
        }

        // These steps run only after a successful cash-out, still under the user lock taken above.
        if(cashedOut && cio != null) {
          updateAttendanceDetails(cio);

          // With one cashed-in drawer it is used directly, with several the user picks one, and
          // with none this step is skipped. A fresh Status keeps the drawer result out of the
          // caller's status.
          if(Configuration.useTidel() && Boolean.parseBoolean(getParam("CASH_OUT_USER_CASH_OUT_DRAWER"))) {
            Vector cashedInCashDrawers = getCashedInCashDrawers(user, terminal);

            CashDrawer cashDrawer = null;

            if(cashedInCashDrawers.size() == 1) {
              cashDrawer = (CashDrawer)cashedInCashDrawers.elementAt(0);
            }
            else if(cashedInCashDrawers.size() > 1) {
              cashDrawer = pickCashDrawer(cashedInCashDrawers);
            }

            if(cashDrawer != null) {
              cashOutCashDrawer(user, terminal, cashDrawer, orderManager, forcedBy, null, 0, false, false, false, new Status());
            }
          }

          // Self clock-out applies only to the logged-in user cashing out without being forced,
          // and only when no open orders remain. Logout follows only if the clock-out succeeded.
          if(user == ValvaZa.getUser() && cio.getCashOutForcedBy() == null && !orderManager.hasOpenOrders(user)) {
            if(Boolean.parseBoolean(getParam("CASH_OUT_USER_SELF_CLOCK_OUT")) && isClockedIn(user)) {
              if(clockOut(user)) {
                ValvaZa.logout();
              }
            }
          }
        }

        // Reached only when lockUser succeeded, which pairs every lock with one unlock.
        Manager.getOneShotEventManager().unLockUser(user);
      }
    }
    else {
      ResourceBundle resource = ValvaZa.getResourceBundle();
      String message = resource.getString("ORDERHANDLER_STORE_IS_CLOSED");
      if(displayMessage) {
        OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 0, 40, 3);
      }
      status.setError(true);
      status.setMessage(message);
    }

    return cashedOut;
  }

  /**
   * A Safe takes precedence over a CashDrawer, and neither means nothing is done. The acting user
   * is forcedBy when given, else cashedOutBy. A drawer failure reported through status is rethrown
   * so the caller can undo.
   */
  public void handleThroughSafeOrCashDrawerIfNeeded(Terminal terminal, User cashedOutBy, User forcedBy, CashInOut cashInOut, boolean displayMessage, Status status) throws Exception {
    Object obj = isUserCashOutHandledThroughSafeOrCashDrawer(terminal, cashedOutBy, forcedBy, displayMessage);

    Safe safe = obj instanceof Safe ? (Safe)obj : null;
    CashDrawer cashDrawer = obj instanceof CashDrawer ? (CashDrawer)obj : null;

    if(safe != null) {
      safe.handleUserCashOut(this, terminal, forcedBy == null ? cashedOutBy : forcedBy, cashInOut);
    }
    else {
      if(cashDrawer != null) {
        if(!cashDrawer.handleUserCashOut(this, terminal, forcedBy == null ? cashedOutBy : forcedBy, cashInOut, false, status)) {
          throw new Exception(status.getMessage());
        }
      }
    }
  }

  /**
   * Returns a Safe, a CashDrawer or null. The drawer is looked up only when no safe applies, and
   * lookup errors are logged and rethrown.
   */
  public Object isUserCashOutHandledThroughSafeOrCashDrawer(Terminal terminal, User cashedOutBy, User forcedBy, boolean displayMessage) throws Exception {
    Safe safe = null;
    CashDrawer cashDrawer = null;

    try {
      safe = getUserCashOutSafe(displayMessage);
    }
    catch(Exception e) {
      e.printStackTrace();
      throw e;
    }

    if(safe == null) {
      // 	No safe: fall back to the auto petty cash drawer, if configured.
      try {
        cashDrawer = getAutoPettyCashCashDrawer(terminal, cashedOutBy, forcedBy, displayMessage);
      }
      catch(Exception e) {
        e.printStackTrace();
        throw e;
      }
    }

    return safe != null ? safe : cashDrawer;
  }

  /**
   * Returns null when the parameter is off. An empty safe list throws, one safe is used directly,
   * and with several the user picks.
   */
  public Safe getUserCashOutSafe(boolean displayMessage) throws Exception {
    Safe safe = null;

    if(Boolean.parseBoolean(getParam("CASH_OUT_USER_USE_SAFE"))) {
      Vector safeList = getSafesVector();
      if(safeList.isEmpty()) {
        ResourceBundle resource = ValvaZa.getResourceBundle();
        String message = resource.getString("NO_SAFE_CONFIGURED");
        if(displayMessage) {
          OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 1, 40, 3);
        }
        throw new Exception(message);
      }
      if(safeList.size() == 1) {
        safe = (Safe)safeList.elementAt(0);
      }
      else if(safeList.size() > 1) {
        safe = pickSafe(safeList);
      }
    }

    return safe;
  }

  private Safe getCashDrawerCashInSafe(boolean displayMessage) throws Exception {
    Safe safe = null;

    if(Boolean.parseBoolean(getParam("CASH_IN_DRAWER_USE_SAFE"))) {
      Vector safeList = getSafesVector();
      if(safeList.isEmpty()) {
        ResourceBundle resource = ValvaZa.getResourceBundle();
        if(displayMessage) {
          OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("NO_SAFE_CONFIGURED"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 1, 40, 3);
        }
        throw new Exception(resource.getString("NO_SAFE_CONFIGURED"));
      }
      if(safeList.size() == 1) {
        safe = (Safe)safeList.elementAt(0);
      }
      else if(safeList.size() > 1) {
        safe = pickSafe(safeList);
      }
    }

    return safe;
  }

  /**
   * The missing-safe dialog is always shown here, whatever the caller's UI state.
   */
  public Safe getCashDrawerCashOutSafe() throws Exception {
    Safe safe = null;

    if(Boolean.parseBoolean(getParam("CASH_OUT_DRAWER_USE_SAFE"))) {
      Vector safeList = getSafesVector();
      if(safeList.isEmpty()) {
        ResourceBundle resource = ValvaZa.getResourceBundle();
        OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("NO_SAFE_CONFIGURED"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 1, 40, 3);
        throw new Exception(resource.getString("NO_SAFE_CONFIGURED"));
      }
      if(safeList.size() == 1) {
        safe = (Safe)safeList.elementAt(0);
      }
      else if(safeList.size() > 1) {
        safe = pickSafe(safeList);
      }
    }

    return safe;
  }

  /**
   * Searches the user's drawers first, then any drawer on the terminal if the user may assign
   * drawers, then forcedBy's drawers. Finding none throws, with the message depending on whether
   * the terminal has any drawer at all.
   */
  public CashDrawer getAutoPettyCashCashDrawer(Terminal terminal, User user, User forcedBy, boolean displayMessage) throws Exception {
    CashDrawer cashDrawer = null;
    if(Boolean.parseBoolean(getParam("CASH_OUT_USER_AUTO_PETTY_CASH"))) {
      Vector cashedInCashDrawers = getCashedInCashDrawers(user, terminal);
      if(cashedInCashDrawers.isEmpty() && user.isGranted("ASSIGN_CASH_DRAWER")) {
        cashedInCashDrawers = getCashedInCashDrawers(terminal);
      }
      if(cashedInCashDrawers.isEmpty() && forcedBy != null) {
        cashedInCashDrawers = getCashedInCashDrawers(forcedBy, terminal);
      }
      if(cashedInCashDrawers.isEmpty()) {
        ResourceBundle resource = ValvaZa.getResourceBundle();
        if(terminal.getCashDrawerCount() == 0) {
          String message = resource.getString("CASH_OUT_USER_AUTO_PETTY_CASH_NO_CASH_DRAWER");
          if(displayMessage) {
            OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 1, 40, 3);
          }
          throw new Exception(message);
        }
        else {
          String message = resource.getString("CASH_DRAWER_NOT_CASHED_IN");
          if(displayMessage) {
            OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 1, 40, 3);
          }
          throw new Exception(message);
        }
      }
      else {
        if(cashedInCashDrawers.size() == 1 ) {
          cashDrawer = (CashDrawer)cashedInCashDrawers.elementAt(0);
        }
        else if(cashedInCashDrawers.size() > 1) {
          cashDrawer = pickCashDrawer(cashedInCashDrawers);
        }
      }
    }
    return cashDrawer;
  }

  public boolean cashOutTipPoolUser(CashInOut cashInOut, User user, Terminal terminal, CashDrawer cashDrawer, OrderManager orderManager, User forcedBy, User cashedOutBy, long tipPoolCashTipTotal, boolean confirm, boolean print, boolean displayMessage, Status status) {
    // Uses the current time as the cash-out date.
    return cashOutTipPoolUser(cashInOut, user, terminal, cashDrawer, orderManager, forcedBy, cashedOutBy, new Date(), tipPoolCashTipTotal, confirm, print, displayMessage, status);
  }

  /**
   * Unlike cashOutUser, the confirm and open-orders dialogs here do not depend on displayMessage.
   * A closed store leaves status untouched.
   */
  public boolean cashOutTipPoolUser(CashInOut cashInOut, User user, Terminal terminal, CashDrawer cashDrawer, OrderManager orderManager, User forcedBy, User cashedOutBy, Date cashOutDate, long tipPoolCashTipTotal, boolean confirm, boolean print, boolean displayMessage, Status status) {
    boolean cashedOut = false;

    if(isOpen()) {
      ResourceBundle resource = ValvaZa.getResourceBundle();

      if(Manager.getOneShotEventManager().lockUser(user, displayMessage, status)) {
        if(!Manager.getStoreManager().hasUpdatesPending(user, true, displayMessage, status) && Manager.getOrderManager().confirmIsOrdersSynchronized(displayMessage, status) && Manager.getStoreManager().synchronizeAllCashInOut(displayMessage, status) && (!confirm || (OptionPane.showConfirmDialog(ValvaZa.getInstance(), resource.getString("CASH_OUT_CONFIRM"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 0, 2, 40, 3) == 0))) {
          String message = null;

          synchronized(getCashInOutLock()) {
            // First ensure there are no ProcessCashIn's for this user.
            autoDeassignUserCashIns(user, terminal);

            if(!orderManager.hasOpenOrders(user) || OptionPane.showConfirmDialog(ValvaZa.getInstance(), forcedBy == null ? resource.getString("OPEN_ORDERS_EXIST_CONFIRM") : resource.getString("OPEN_ORDERS_FOR_USER_X_EXIST_CONFIRM", new String[]{cashInOut.getUser().getName()}), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 0, 2, 40, 3) == 0) {
              // A total of -1 asks the user for the cash tip total when cash tips are not allowed.
              // An empty entry counts as 0.
              if(tipPoolCashTipTotal == -1 && !Boolean.parseBoolean(getParam("ALLOW_CASH_TIP"))) {
                EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 3);
                editControl.setTitle(resource.getString("TIP_POOL_CASH_TIP_TOTAL"));
                editControl.setOverwrite(true);
                editControl.setText("0");
                editControl.setLocationRelativeTo(null);
                editControl.setVisible(true);
                editControl.dispose();

                tipPoolCashTipTotal = editControl.getText().length() == 0 ? 0 : Long.parseLong(editControl.getText());
              }

              try {
                cashInOut.preCashOut(orderManager, null, tipPoolCashTipTotal);

                if(cashInOut.hasUnadjustedTips(orderManager)) {
                  int unadjustedTipsCount = cashInOut.getUnadjustedTipsCount(orderManager);
                  if(OptionPane.showConfirmDialog(ValvaZa.getInstance(), forcedBy == null ? resource.getString("CASH_OUT_UNADJUSTED_TIPS_CONFIRM", new String[]{Integer.toString(unadjustedTipsCount)}) : resource.getString("CASH_OUT_UNADJUSTED_TIPS_FOR_USER_X_CONFIRM", new String[]{user.getName(), Integer.toString(unadjustedTipsCount)}), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 0, 2, 40, 3) == 1) {
                    cashInOut.undoPreCashOut();
                    cashInOut = null;
                  }
                }

                // The cash due, with non-cash tips and delivery charges included per their
                // parameters, is paid out as petty cash from the given drawer, which is then
                // opened.
                if(cashInOut != null && cashDrawer != null) {
                  addPettyCash(cashDrawer, cashedOutBy, terminal, cashInOut.getCashDue(Boolean.parseBoolean(getParam("PAY_OUT_NON_CASH_TIPS")), Boolean.parseBoolean(getParam("PAY_OUT_DELIVERY_CHARGES"))), cashInOut.getUser().getName(), resource.getString("USER_CASH_OUT_PETTY_CASH_TYPE"), false, currencyCode);
                  cashDrawer.openDrawer(terminal, false, status);
                  if(status.getMessage() != null && !status.getMessage().isEmpty()) {
                    message = status.getMessage();
                  }
                }
              }
              catch(Exception e) {
                e.printStackTrace();

                if(cashInOut != null) {
                  cashInOut.undoPreCashOut();
                  cashInOut = null;
                }
              }

              if(cashInOut != null) {
                try {
                  // Unlike cashOutUser, the caller's cashOutDate is recorded.
                  cashInOut.cashOut(0, 0, terminal, forcedBy, null, cashOutDate);
                  add(cashInOut);

                  Manager.getStoreManager().saveStoreLater();

                  if(print) {
                    cashInOut.print(orderManager, Boolean.parseBoolean(getParam("CASH_OUT_USER_PRINT_DETAILS")), false, status);
                    if(status.isError()) {
                      message = status.getMessage();
                    }
                  }

                  Manager.getStoreManager().fireEvent(cashInOut);
                  ValvaZa.fireActivity(new ActivityEvent(27, cashInOut));

                  cashedOut = true;
                }
                catch(Exception e) {
                  e.printStackTrace();
                }
              }
            }
          }

          if(displayMessage && message != null) {
            OptionPane.showMessageDialog(ValvaZa.getInstance(), message, new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("MESSAGE"), 0, 40, 3);
          }
        }

        if(cashedOut && cashInOut != null) {
          updateAttendanceDetails(cashInOut);
        }

        Manager.getOneShotEventManager().unLockUser(user);
      }
    }
    else {
      ResourceBundle resource = ValvaZa.getResourceBundle();
      OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("ORDERHANDLER_STORE_IS_CLOSED"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("MESSAGE"), 1, 40, 3);
    }

    return cashedOut;
  }

}
