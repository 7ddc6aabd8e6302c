/*
 * Contract for a cash-count dialog that reports counts keyed by long values in ascending order, a
 * cash total and a count, and exposes flags for mismatch, verification, calculated-amount display,
 * disabling cancel, and debit versus credit.
 */
package com.valvaza.touchscreen;

import java.util.TreeMap;

public interface BreakDownDialog {

   public TreeMap<Long,Integer> getCashBreakDown();

   public boolean isCancelled();

   public long getCashTotal();

   public int getCount();

   public void setMismatchAllowed(boolean b);

   public boolean isMismatchAllowed();

   public void setVerifyAmount(boolean b);

   public boolean isVerifyAmount();

   public void setShowCalculatedAmount(boolean b);

   public boolean isShowCalculatedAmount();

   public void setDisableCancel(boolean b);

   public boolean isDisableCancel();

   public void setDebit(boolean b);

   public boolean isDebit();

   public boolean isCredit();
}
