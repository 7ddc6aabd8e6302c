/*
 * Base for currency-specific cash breakdown dialogs, supplying the flag accessors of
 * BreakDownDialog and a reflection-based factory. getInstance builds a class name from the
 * currency code, calls its eight-argument constructor and falls back to BreakDownDialogDefault.
 * Subclasses need exactly that public constructor. Any subclass whose quantity fields use
 * textFieldMouseClicked must also override refreshTotals, which is called after each edit.
 */
package com.valvaza.touchscreen;

import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;

abstract class BreakDownDialogAdapter extends JDialog
   implements BreakDownDialog, ActionListener {

   /**
    * Starts true, so the dialog reports cancelled unless a subclass sets it false.
    */
   protected boolean cancelled = true;
   protected boolean postponed = false;
   /**
    * Defaults to 1.
    */
   protected int count = 1;

   protected boolean mismatchAllowed = false;
   protected boolean verifyAmount = false;
   protected boolean showCalculatedAmount = false;
   protected boolean disableCancel = false;
   protected boolean coinsOnly = false;
   /**
    * isCredit is derived as the negation of this flag.
    */
   protected boolean debit = false;

   // No public instances, use the static factory methods
   protected BreakDownDialogAdapter(java.awt.Frame owner, boolean modal) {
      super(owner, modal);
   }

   /**
    * Factory for calling cash in out dialog with default drawer currency.
    */
   public static BreakDownDialogAdapter getInstance(String currencyCode, Font font, Store store, User user,
                                                    Long calculatedAmount) {
      // Passes no alternate drawer CashInOut and turns off the coins-only option.
      return getInstance(currencyCode, font, store, user, null, calculatedAmount, false);
   }

   /**
    * Factory for calling cash in out dialog with default drawer currency.
    */
   public static BreakDownDialogAdapter getInstance(String currencyCode, Font font, Store store, User user,
                                                    Long calculatedAmount, boolean coinsOnly) {
      return getInstance(currencyCode, font, store, user, null, calculatedAmount, coinsOnly);
   }

   /**
    * Factory for calling cash in out dialog with alternate drawer currency.
    */
   public static BreakDownDialogAdapter getInstance(String currencyCode, Font font, Store store, User user,
                                                    CashInOut cashDrawerCashInOut, Long calculatedAmount) {
      return getInstance(currencyCode, font, store, user, cashDrawerCashInOut, calculatedAmount, false);
   }

   /**
    * Factory for calling cash in out dialog with alternate drawer currency.
    * Falls back to the default dialog when no dialog exists for the currency.
    */
   public static BreakDownDialogAdapter getInstance(String currencyCode, Font font, Store store, User user,
                                                    CashInOut cashDrawerCashInOut, Long calculatedAmount, boolean coinsOnly) {

      BreakDownDialogAdapter cashInOutDialog = null;

      // These types must match a public constructor exactly; boolean.class needs a primitive
      // parameter, and reflection unboxes the autoboxed values in oParams.
      Class cParams[] = {java.awt.Frame.class, boolean.class, Font.class, Store.class, User.class, CashInOut.class, Long.class, boolean.class};
      Object oParams[] = {ValvaZa.getInstance(), true, font, store, user, cashDrawerCashInOut, calculatedAmount, coinsOnly};

      try {
         // For example, currency code "EUR" loads BreakDownDialogEUR; a null code becomes
         // "BreakDownDialognull", which fails like any missing class or constructor and falls
         // through to the default.
         cashInOutDialog = (BreakDownDialogAdapter)
            Class.forName("com.valvaza.touchscreen.BreakDownDialog" + currencyCode)
               .getConstructor(cParams)
               .newInstance(oParams);

      }
      catch (Exception e) {
         // The stack trace is printed and the default dialog is tried next.
         e.printStackTrace();

         try {
            cashInOutDialog = (BreakDownDialogAdapter)
               Class.forName("com.valvaza.touchscreen.BreakDownDialogDefault")
                  .getConstructor(cParams)
                  .newInstance(oParams);

         }
         catch (Exception ex) {
            ex.printStackTrace();
         }
      }

      // Null when both reflection attempts throw.
      return cashInOutDialog;
   }

   /**
    * Edits a quantity field in place: overwrite mode is on, the length is limited to 1 to 4
    * characters, and the title comes from the field's label. After the editor closes, the field
    * gets the new text and the totals are recomputed.
    */
   public void textFieldMouseClicked(java.awt.event.MouseEvent event) {

      Object source = event.getSource();
      if (source instanceof TextField) {
         TextField textField = (TextField) event.getSource();
         EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 1);
         editControl.setMinLength(1);
         editControl.setOverwrite(true);
         // getSource must return a JLabel, otherwise this cast throws ClassCastException.
         editControl.setTitle(((JLabel) textField.getSource()).getText());
         editControl.setMaxLength(4);
         editControl.setText(textField.getText());
         editControl.setLocationRelativeTo(null);
         editControl.setVisible(true);
         editControl.dispose();

         // Set the new quantity and recalculate
         textField.setText(editControl.getText());

         refreshTotals();
      }
   }

   /**
    * Refresh and update totals as the quantity changes.
    */
   protected void refreshTotals() {
      // The base version always throws.
      throw new RuntimeException("resfreshTotals not supported");
   }


   public boolean isCancelled() {
      return this.cancelled;
   }

   /**
    * Not declared in BreakDownDialog, so a caller needs this class type to read it.
    */
   public boolean isPostponed() {
      return this.postponed;
   }

   public int getCount() {
      return this.count;
   }

   public void setMismatchAllowed(boolean mismatchAllowed) {
      this.mismatchAllowed = mismatchAllowed;
   }

   public boolean isMismatchAllowed() {
      return this.mismatchAllowed;
   }

   public void setVerifyAmount(boolean verifyAmount) {
      this.verifyAmount = verifyAmount;
   }

   public boolean isVerifyAmount() {
      return this.verifyAmount;
   }

   public void setShowCalculatedAmount(boolean showCalculatedAmount) {
      this.showCalculatedAmount = showCalculatedAmount;
   }

   public boolean isShowCalculatedAmount() {
      return this.showCalculatedAmount;
   }

   public void setDisableCancel(boolean disableCancel) {
      this.disableCancel = disableCancel;
   }

   public boolean isDisableCancel() {
      return this.disableCancel;
   }

   public void setDebit(boolean debit) {
      this.debit = debit;
   }

   public boolean isDebit() {
      return this.debit;
   }

   /**
    * There is no separate credit flag; credit is simply not debit.
    */
   public boolean isCredit() {
      return !debit;
   }
}
