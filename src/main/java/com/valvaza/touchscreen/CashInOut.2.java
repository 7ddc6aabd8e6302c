package com.valvaza.touchscreen;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;
import java.util.Date;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

public class CashInOut extends com.valvaza.CashInOut implements SettableId, Displayable {

  /**
   * Stays null until set, and stands in for the cash-out date in the tip pool report before cash
   * out.
   */
  protected Date preCashOutDate = null;
  /**
   * The report width in characters, used by every separator, padded row and wrapped footer.
   */
  protected int  charsPerLine   = 42;

  /**
   * Builds the cash-out report lines, covering the cash, non-cash, discount,
   * delivery and dues sections.
   */
  public Vector<String> getReport(OrderManager orderManager, boolean details) {
    // The whole report is built under the store's cash-in-out lock, so the recalculated totals,
    // the stored totals and the getters all read the same state.
    synchronized (store.getCashInOutLock()) {
      ResourceBundle resource = ValvaZa.getResourceBundle();
      Vector<String> result = new Vector<>();

      Hashtable<String, String> payments = getPaymentsHashtable();
      // In selection-creator mode with no cash-out date yet, the recalculated totals are all zero.
      // Otherwise they come from the selection creator's payments, or from the plain totals.
      CalculatedCashInOutTotals calcT = gratuityAndTipBySelectionCreator ? cashOutDate == null ? ZERO_CALCULATED_TOTALS : calculateSelectionCreatorTotals(orderManager, cashOutDate) : calculateTotals(orderManager);
      CashInOutTotals t = calcT.cashInOutTotals;
      TreeMap<String, ForeignCurrencyCashOutTotals> foreignCurrencyT = calcT.foreignCurrencyTotals;
      // diff is recalculated minus stored totals. A positive part means payments were added after
      // cash out, and a negative part means they were removed.
      CashInOutTotals diff = t.minus(gratuityAndTipBySelectionCreator ? selectionCreatorTotals : totals);
      // A change is flagged when the recalculated totals differ from the ones stored at cash out,
      // which can only happen once a cash-out date exists. The foreign-currency comparison is
      // checked even before cash out.
      boolean totalsChanged = (cashOutDate != null && (gratuityAndTipBySelectionCreator ? !selectionCreatorTotals.equals(t) : !totals.equals(t))) || !foreignCurrencyT.equals(foreignCurrencyTotals);
      // parseBoolean gives false for a missing parameter, so both pay-outs are off unless the
      // parameter is set to "true".
      boolean payOutNonCashTips = Boolean.parseBoolean(store.getParam("PAY_OUT_NON_CASH_TIPS"));
      boolean payOutDeliveryCharges = Boolean.parseBoolean(store.getParam("PAY_OUT_DELIVERY_CHARGES"));

      // With a tip pool assigned, this user's own tip and gratuity are reset and the pool's tip
      // and gratuity are added, with the pool's subtotals reset. The reset comes before plus() so
      // sales stay this user's own. diff and totalsChanged are then recomputed from the combined
      // totals.
      if (tipPoolRemoteId != null && tipPoolRemoteId.length() > 0) {
        CalculatedCashInOutTotals calcTipPoolTotals = cashOutDate == null ? ZERO_CALCULATED_TOTALS : calculateTipPoolTotals(orderManager, cashOutDate);
        CashInOutTotals calculatedTipPoolTotals = calcTipPoolTotals.cashInOutTotals;
        CashInOutTotals.resetTipAndGratuity(t);
        CashInOutTotals.resetSubTotals(calculatedTipPoolTotals);
        t = t.plus(calculatedTipPoolTotals);
        diff = t.minus(gratuityAndTipBySelectionCreator ? selectionCreatorTotals : totals);
        totalsChanged = cashOutDate != null && (gratuityAndTipBySelectionCreator ? !selectionCreatorTotals.equals(t) : !totals.equals(t));
      }

      result.addElement("--- CASH OUT REPORT ---");
      result.addElement("");
      if (cashOutDate != null)
        result.addElement(Formatter.formatDate(cashOutDate));
      result.addElement("");
      result.addElement(user.getName());
      if (cashDrawer != null)
        result.addElement(resource.getString("CASH_DRAWER") + ": " + cashDrawer.getName());
      if (cashOutTerminal != null)
        result.addElement(resource.getString("TERMINAL") + ": " + cashOutTerminal.getName());
      if (tipPoolRemoteId != null && tipPoolRemoteId.length() > 0)
        result.addElement(resource.getString("TIP_POOL") + ": " + getTipPoolName());
      result.addElement("");

      if (totalsChanged) {
        result.addElement("*********************************************");
        result.addElement("*** PAYMENTS WERE MODIFIED AFTER CASH OUT ***");
        result.addElement("*********************************************");
        result.addElement("");
      }

      if (hasAdjustments()) {
        result.addElement("*********************************************");
        result.addElement("***  CASH OUT CONTAINS ADJUSTMENT(S) OF   ***");
        result.addElement("***  PAYMENTS FROM PREVIOUS CASH OUT(S)   ***");
        result.addElement("*********************************************");
        result.addElement("");
      }

      if (payments.size() > 0 || gratuityAndTipBySelectionCreator) {

        result.addElement(Formatter.rpad("", '=', charsPerLine));
        result.addElement("");
        getReport(orderManager, payments, result, details, Boolean.parseBoolean(store.getParam("CASH_OUT_USER_SHOW_SALES")));

        // && binds tighter than ||, so in selection-creator mode the summary is always shown.
        // Otherwise it needs both the parameter and at least one payment.
        if (Boolean.parseBoolean(store.getParam("CASH_OUT_USER_SHOW_NON_CASH_PAYMENT_SUMMARY")) && payments.size() > 0 || gratuityAndTipBySelectionCreator) {

          // show non-cash payment summary
          result.addElement(Formatter.rpad("", '=', charsPerLine));
          result.addElement("");
          getPaymentTotalsReport(orderManager, payments, result);
        }
      }

      // Before cash out, the tip pool report runs up to preCashOutDate instead of the cash-out
      // date.
      getTipPoolReport(orderManager, cashOutDate == null ? preCashOutDate : cashOutDate, result);

      result.addElement(Formatter.rpad("", '=', charsPerLine));
      result.addElement("");
      result.addElement("CASH OUT TOTALS:");
      result.addElement("");
      result.addElement(Formatter.rpad("", '-', charsPerLine));
      result.addElement("CASH:");

      // Every row starts with a 16-character label, then an optional 12-wide diff column, and the
      // amount is right-aligned to charsPerLine. For example, 16 + 12 leaves 14 characters for the
      // amount on a 42-character line.
      String line = "Sub Total:      ";
      long d;
      if (totalsChanged && diff.getCashSubTotal() != 0) {
        d = diff.getCashSubTotal();
        // A diff is shown in parentheses, as "(+...)" for an increase and "(...)" otherwise. The
        // minus sign is left to formatAmount.
        line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 12);
      }
      line += Formatter.lpad(Formatter.formatAmount(getCashSubTotal()), ' ', charsPerLine - line.length());
      result.addElement(line);

      line = "Gratuity:       ";
      if (totalsChanged && diff.getCashGratuity() != 0) {
        d = diff.getCashGratuity();
        line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 12);
      }
      line += Formatter.lpad(Formatter.formatAmount(getCashGratuity()), ' ', charsPerLine - line.length());
      result.addElement(line);

      // The drawer rows appear only when the amount is non-zero or has changed, so a zero row is
      // never printed.
      if (getCashGratuityInCashDrawer() != 0 || totalsChanged && diff.getCashGratuityInCashDrawer() != 0) {
        line = Formatter.rpad("Gratuity In     ", ' ', charsPerLine);
        result.addElement(line);
        line = "Cash Drawer:    ";
        if (totalsChanged && diff.getCashGratuityInCashDrawer() != 0) {
          d = diff.getCashGratuityInCashDrawer();
          line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 12);
        }
        line += Formatter.lpad(Formatter.formatAmount(getCashGratuityInCashDrawer()), ' ', charsPerLine - line.length());
        result.addElement(line);
      }

      line = "Tip:            ";
      if (totalsChanged && diff.getCashTip() != 0) {
        d = diff.getCashTip();
        line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 12);
      }
      line += Formatter.lpad(Formatter.formatAmount(getCashTip()), ' ', charsPerLine - line.length());
      result.addElement(line);

      if (getCashTipInCashDrawer() != 0 || totalsChanged && diff.getCashTipInCashDrawer() != 0) {
        line = Formatter.rpad("Tip In          ", ' ', charsPerLine);
        result.addElement(line);
        line = "Cash Drawer:    ";
        if (totalsChanged && diff.getCashTipInCashDrawer() != 0) {
          d = diff.getCashTipInCashDrawer();
          line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 12);
        }
        line += Formatter.lpad(Formatter.formatAmount(getCashTipInCashDrawer()), ' ', charsPerLine - line.length());
        result.addElement(line);
      }

      line = "Total:          ";
      if (totalsChanged) {
        d = diff.getCashSubTotal() + diff.getCashGratuity() + diff.getCashGratuityInCashDrawer() + diff.getCashTip() + diff.getCashTipInCashDrawer();
        if (d != 0)
          line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 12);
      }
      line += Formatter.lpad(Formatter.formatAmount(getCashTotal()), ' ', charsPerLine - line.length());
      result.addElement(line);

      result.addElement("");
      line = "Gratuity + Tip: ";
      if (totalsChanged) {
        d = diff.getCashGratuity() + diff.getCashGratuityInCashDrawer() + diff.getCashTip() + diff.getCashTipInCashDrawer();
        if (d != 0)
          line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 12);
      }
      line += Formatter.lpad(Formatter.formatAmount(getCashGratuity() + getCashGratuityInCashDrawer() + getCashTip() + getCashTipInCashDrawer()), ' ', charsPerLine - line.length());
      result.addElement(line);
      result.addElement("");

      result.addElement(Formatter.rpad("", '-', charsPerLine));
      result.addElement("NON CASH:");

      line = "Sub Total:      ";
      if (totalsChanged && diff.getNonCashSubTotal() != 0) {
        d = diff.getNonCashSubTotal();
        line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 12);
      }
      line += Formatter.lpad(Formatter.formatAmount(getNonCashSubTotal()), ' ', charsPerLine - line.length());
      result.addElement(line);

      line = "Gratuity:       ";
      if (totalsChanged && diff.getNonCashGratuity() != 0) {
        d = diff.getNonCashGratuity();
        line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 12);
      }
      line += Formatter.lpad(Formatter.formatAmount(getNonCashGratuity()), ' ', charsPerLine - line.length());
      result.addElement(line);

      line = "Tip:            ";
      if (totalsChanged && diff.getNonCashTip() != 0) {
        d = diff.getNonCashTip();
        line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 12);
      }
      line += Formatter.lpad(Formatter.formatAmount(getNonCashTip()), ' ', charsPerLine - line.length());
      result.addElement(line);

      line = "Total:          ";
      if (totalsChanged) {
        d = diff.getNonCashSubTotal() + diff.getNonCashGratuity() + diff.getNonCashTip();
        if (d != 0)
          line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 12);
      }
      line += Formatter.lpad(Formatter.formatAmount(getNonCashTotal()), ' ', charsPerLine - line.length());
      result.addElement(line);

      result.addElement("");
      line = "Gratuity + Tip: ";
      if (totalsChanged) {
        d = diff.getNonCashGratuity() + diff.getNonCashTip();
        if (d != 0)
          line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 12);
      }
      line += Formatter.lpad(Formatter.formatAmount(getNonCashGratuity() + getNonCashTip()), ' ', charsPerLine - line.length());
      result.addElement(line);
      result.addElement("");

      result.addElement(Formatter.rpad("", '-', charsPerLine));
      result.addElement(Formatter.rpad("Total", ' ', charsPerLine));

      line = "Gratuity + Tip: ";
      if (totalsChanged) {
        d = diff.getNonCashGratuity() + diff.getNonCashTip() + diff.getCashGratuity() + diff.getCashGratuityInCashDrawer() + diff.getCashTip() + diff.getCashTipInCashDrawer();
        if (d != 0)
          line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 12);
      }
      line += Formatter.lpad(Formatter.formatAmount(getNonCashGratuity() + getNonCashTip() + getCashGratuity() + getCashGratuityInCashDrawer() + getCashTip() + getCashTipInCashDrawer()), ' ', charsPerLine - line.length());
      result.addElement(line);
      if (getCreditCardDiscountRate() != 0) {
        // The rate text makes this label longer than 16 characters, so the diff column is only 10
        // wide.
        line = "CC Disc. (" + Formatter.formatPercentage(getCreditCardDiscountRate()) + "%): ";
        if (totalsChanged) {
          d = diff.getCreditDiscountAmount() + diff.getExtCreditDiscountAmount();
          if (d != 0)
            line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 10);
        }
        line += Formatter.lpad(Formatter.formatAmount(getCreditDiscountAmount() + getExtCreditDiscountAmount()), ' ', charsPerLine - line.length());
        result.addElement(line);
      }
      if (getOnlineCreditCardDiscountRate() != 0) {
        line = Formatter.rpad("Online", ' ', charsPerLine);
        result.addElement(line);
        line = "CC Disc. (" + Formatter.formatPercentage(getOnlineCreditCardDiscountRate()) + "%): ";
        if (totalsChanged) {
          d = diff.getOnlineCreditDiscountAmount();
          if (d != 0)
            line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 10);
        }
        line += Formatter.lpad(Formatter.formatAmount(getOnlineCreditDiscountAmount()), ' ', charsPerLine - line.length());
        result.addElement(line);
      }
      if (getDebitCardDiscountRate() != 0) {
        line = "DC Disc. (" + Formatter.formatPercentage(getDebitCardDiscountRate()) + "%): ";
        if (totalsChanged) {
          d = diff.getDebitDiscountAmount() + diff.getExtDebitDiscountAmount();
          if (d != 0)
            line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 10);
        }
        line += Formatter.lpad(Formatter.formatAmount(getDebitDiscountAmount() + getExtDebitDiscountAmount()), ' ', charsPerLine - line.length());
        result.addElement(line);
      }
      // The Net section appears only when at least one card discount rate is non-zero. It is
      // gratuity plus tip, minus every card discount.
      if (getCreditCardDiscountRate() != 0 || getOnlineCreditCardDiscountRate() != 0 || getDebitCardDiscountRate() != 0) {
        result.addElement("");
        result.addElement(Formatter.rpad("Net", ' ', charsPerLine));
        line = "Gratuity + Tip: ";
        if (totalsChanged) {
          d = diff.getNonCashGratuity() + diff.getNonCashTip() + diff.getCashGratuity() + diff.getCashGratuityInCashDrawer() + diff.getCashTip() + diff.getCashTipInCashDrawer() -
              (diff.getCreditDiscountAmount() + diff.getExtCreditDiscountAmount() + diff.getOnlineCreditDiscountAmount() + diff.getDebitDiscountAmount() + diff.getExtDebitDiscountAmount());
          if (d != 0)
            line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 12);
        }
        line += Formatter.lpad(Formatter.formatAmount(getNonCashGratuity() + getNonCashTip() + getCashGratuity() + getCashGratuityInCashDrawer() + getCashTip() + getCashTipInCashDrawer() - (getCreditDiscountAmount() + getExtCreditDiscountAmount() + getOnlineCreditDiscountAmount() + getDebitDiscountAmount() + getExtDebitDiscountAmount())), ' ', charsPerLine - line.length());
        result.addElement(line);
      }
      // The row is shown when the stored charge or its diff is non-zero. The diff itself is
      // printed only when totalsChanged is set.
      if (getDeliveryCharges() != 0 || diff.getDeliveryCharges() != 0) {
        line = "Delivery Charges: ";
        if (totalsChanged) {
          d = diff.getDeliveryCharges();
          if (d != 0)
            line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 10);
        }
        line += Formatter.lpad(Formatter.formatAmount(getDeliveryCharges()), ' ', charsPerLine - line.length());
        result.addElement(line);
      }

      result.addElement(Formatter.rpad("", '=', charsPerLine));
      result.addElement("");
      result.addElement("DUES:");
      result.addElement("");

      // The tip pool cash line needs two things. First, a tip pool is assigned, or the user is in
      // a store tip pool and cash gratuity or tip is non-zero or has changed. Second,
      // ALLOW_CASH_TIP is not true. The same condition decides the due amount and its diff below,
      // so all three must change together.
      if ((tipPoolRemoteId != null && tipPoolRemoteId.length() > 0 || store.getTipPoolCashInOut(user).size() > 0 && (diff.getCashGratuity() + diff.getCashTip() != 0 || getCashGratuity() + getCashTip() != 0)) && !Boolean.parseBoolean(store.getParam("ALLOW_CASH_TIP"))) {
        line = "Tip Pool Cash:  ";
        if (totalsChanged) {
          d = diff.getCashGratuity() + diff.getCashTip();
          if (d != 0)
            line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 12);
        }
        line += Formatter.lpad(Formatter.formatAmount(getCashGratuity() + getCashTip()), ' ', charsPerLine - line.length());
        result.addElement(line);
      }

      line = "Net Cash Due:   ";
      if (totalsChanged) {
        d = diff.getCashSubTotal();
        // The diff mirrors getCashDue. Non-cash tips net of card discounts, and delivery charges,
        // are subtracted only when the matching pay-out parameter is set.
        d -= payOutNonCashTips ? diff.getNonCashGratuity() + diff.getNonCashTip() - (diff.getCreditDiscountAmount() + diff.getExtCreditDiscountAmount() + diff.getOnlineCreditDiscountAmount() + diff.getDebitDiscountAmount() + diff.getExtDebitDiscountAmount()) : 0;
        d -= payOutDeliveryCharges ? diff.getDeliveryCharges() : 0;
        if (d != 0)
          line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 12);
      }
      line += Formatter.lpad(Formatter.formatAmount(getCashDue(payOutNonCashTips, payOutDeliveryCharges)), ' ', charsPerLine - line.length());
      result.addElement(line);

      result.addElement("");

      // due is positive when the employee owes the store. Zero or negative means the store owes
      // the employee. Only its absolute value is printed, and the label carries the direction.
      long due = getCashDue(payOutNonCashTips, payOutDeliveryCharges);
      // Under the tip pool condition, cash gratuity and tip are taken off the due amount.
      if ((tipPoolRemoteId != null && tipPoolRemoteId.length() > 0 || store.getTipPoolCashInOut(user).size() > 0 && (diff.getCashGratuity() + diff.getCashTip() != 0 || getCashGratuity() + getCashTip() != 0)) && !Boolean.parseBoolean(store.getParam("ALLOW_CASH_TIP")))
        due -= getCashGratuity() + getCashTip();

      // A due of exactly zero is labelled as due to the employee.
      if (due <= 0)
        line = "Due to EMPLOYEE: ";
      else
        line = "Due to STORE:    ";
      if (totalsChanged) {
        d = diff.getCashSubTotal() - (payOutNonCashTips ? diff.getNonCashGratuity() + diff.getNonCashTip() : 0);
        if ((tipPoolRemoteId != null && tipPoolRemoteId.length() > 0 || store.getTipPoolCashInOut(user).size() > 0 && (diff.getCashGratuity() + diff.getCashTip() != 0 || getCashGratuity() + getCashTip() != 0)) && !Boolean.parseBoolean(store.getParam("ALLOW_CASH_TIP")))
          d -= diff.getCashGratuity() + diff.getCashTip() - (diff.getCreditDiscountAmount() + diff.getExtCreditDiscountAmount() + diff.getOnlineCreditDiscountAmount() + diff.getDebitDiscountAmount() + diff.getExtDebitDiscountAmount());

        if (d != 0)
          line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 11);
      }
      line += Formatter.lpad(Formatter.formatAmount(Math.abs(due)), ' ', charsPerLine - line.length());
      result.addElement(line);

      // A currency with no recalculated entry is compared against zero totals. A currency with no
      // stored totals shows a due of 0.
      for (String code : getForeignCurrencyCodes()) {
        ForeignCurrencyCashOutTotals foreignCurrencyTotals = getForeignCurrencyTotals(code);
        ForeignCurrencyCashOutTotals calcFct = foreignCurrencyT.get(code);
        if (calcFct == null)
          calcFct = ZERO_FOREIGN_CURRENCY_TOTALS;
        ForeignCurrencyCashOutTotals foreignCurrencyDiff = calcFct.minus(foreignCurrencyTotals);
        // Here due is the stored cash tendered in that currency. Its sign picks the label the same
        // way as for the main due.
        due = foreignCurrencyTotals == null ? 0 : foreignCurrencyTotals.getCashTendered();
        if (due <= 0)
          line = "Due to EMPL (" + code + "):  ";
        else
          line = "Due to STORE (" + code + "): ";
        if (totalsChanged) {
          d = foreignCurrencyDiff == null ? 0 : foreignCurrencyDiff.getCashTendered();
          if (d != 0)
            line += Formatter.lpad((d > 0 ? "(+" : "(") + Formatter.formatAmount(d) + ")", ' ', 8);
        }
        line += Formatter.lpad(Formatter.formatAmount(due), ' ', charsPerLine - line.length());
        result.addElement(line);
      }

      result.addElement(Formatter.rpad("", '=', charsPerLine));
      // The footer and signature line are printed only when CASH_OUT_USER_FOOTER is set and not
      // empty.
      String footer = store.getParam("CASH_OUT_USER_FOOTER");
      if (footer != null && footer.length() > 0) {
        result.addElement("");
        result.addElement("");
        result.addAll(Formatter.wrap(footer, charsPerLine));
        result.addElement("");
        result.addElement("");
        result.addElement(Formatter.rpad(resource.getString("SIGNATURE") + ": ", '_', charsPerLine));
      }
      result.addElement("");
      result.addElement("");
      result.addElement("------ END OF REPORT ------");

      return result;
    }
  }

}
