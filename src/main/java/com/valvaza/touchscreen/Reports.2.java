package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;
import com.valvaza.CashInOutDeposit;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Abstract holder for static report builders; being abstract, it cannot be instantiated directly.
 */
public abstract class Reports
{
	// Generates deposit report.  Returns Vector of String.
	public static Vector<String> getDepositReport(Store store, int charsPerLine)
	{
		Vector<String> deposit = new Vector<String>();
		String s = null;
		// Stays true only if no individual tender section below is printed; the combined Non Cash
		// section at the end depends on it.
		boolean showNonCashTotals = true;
		// Boolean.parseBoolean gives false for a missing (null) parameter or any value other than
		// "true" in any letter case, so overage/shortage lines then appear only when nonzero.
		boolean cashOutMismatchAllowed = Boolean.parseBoolean(store.getParam("CASH_OUT_MISMATCH_ALLOWED"));

		// Every CashInOut must be added before any total is read below, since all figures in the
		// report come from this accumulated deposit.
		CashInOutDeposit cashInOutDeposit = new CashInOutDeposit(store, store.getBatchId());
		Enumeration e = store.getCashInOut();
		while (e.hasMoreElements())
		{
			// The Enumeration is raw, so any element that is not a CashInOut fails here with a
			// ClassCastException.
			CashInOut cashInOut = (CashInOut) e.nextElement();
			cashInOutDeposit.add(cashInOut);
		}
		
		deposit.addElement(Formatter.rpad("DEPOSIT:", ' ', charsPerLine));
		deposit.addElement("");

		s = "Payments in Cash Drawer(s): ";
		// The pad width is what remains after the label. With charsPerLine 40, the 28-character
		// label leaves a 12-column field, so the amount ends at column 40.
		s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCashTotal()), ' ', charsPerLine - s.length());
		deposit.addElement(s);
		s = "Petty Cash: ";
		s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getPettyCash()), ' ', charsPerLine - s.length());
		deposit.addElement(s);
		// This line is printed only when a user cash-out total exists; longValue() is called only
		// after the null check.
		if (cashInOutDeposit.getUserCashOutTotal() != null)
		{
			s = "User Cash Outs: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getUserCashOutTotal().longValue()), ' ', charsPerLine - s.length());
			deposit.addElement(s);
		}

		// A ten-underscore rule, right-aligned so it sits over the amount column as a sum line.
		deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
		s = "Cash Activity/Deposit: ";
		s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCashTotalActivity()), ' ', charsPerLine - s.length());
		deposit.addElement(s);

		// Overage/Shortage and the adjusted Cash Deposit are printed if the store parameter allows
		// a mismatch or if the figure is nonzero. A zero figure with the parameter off leaves the
		// block out.
		if (cashOutMismatchAllowed || cashInOutDeposit.getOverageShortage() != 0)
		{
			s = "Overage/Shortage: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getOverageShortage()), ' ', charsPerLine - s.length());
			deposit.addElement(s);
			deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
			s = "Cash Deposit: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCashTotalDeposit()), ' ', charsPerLine - s.length());
			deposit.addElement(s);
			deposit.addElement(Formatter.rpad("(inc. Overage/Shortage)", ' ', charsPerLine));
		}
		
		// A tender section is printed when any of its subtotal, gratuity or tip is nonzero.
		// Negative values count too, so a refund-only tender still appears. Each section after
		// this one repeats the same pattern.
		if (cashInOutDeposit.getCreditSubTotal() != 0 ||
				cashInOutDeposit.getCreditGratuity() != 0 ||
				cashInOutDeposit.getCreditTip() != 0)
		{
			// Once any tender gets its own section, the combined Non Cash summary is suppressed.
			// This avoids printing the same money twice.
			showNonCashTotals = false;
			deposit.addElement("");

			s = "Credit Card Sales: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCreditSubTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			s = "  Credit Card Gratuity: ";
			// The extra -6 ends this amount six columns left of the main column, which sets
			// sub-items apart from totals. With charsPerLine 40, this 24-character label gets a
			// 10-column field and the line ends at column 34.
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCreditGratuity()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);

			s = "  Credit Card Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCreditTip()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);
			
			s = "Credit Card Gratuity + Tips: ";
			// This sum is computed here from the two getters rather than read from the deposit
			// object, so it always matches the two lines above it.
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCreditGratuity() + cashInOutDeposit.getCreditTip()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
			s = "Total Credit Card Deposit: ";
			// The total comes from the deposit object's own getter and is not added up from the
			// lines above.
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCreditTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);			
		}

		if (cashInOutDeposit.getExtCreditSubTotal() != 0 ||
				cashInOutDeposit.getExtCreditGratuity() != 0 ||
				cashInOutDeposit.getExtCreditTip() != 0)
		{
			showNonCashTotals = false;
			deposit.addElement("");

			s = "Ext Credit Card Sales: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getExtCreditSubTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			s = "  Ext Credit Card Gratuity: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getExtCreditGratuity()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);

			s = "  Ext Credit Card Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getExtCreditTip()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);
			
			s = "Ext Credit Card Gratuity + Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getExtCreditGratuity() + cashInOutDeposit.getExtCreditTip()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
			s = "Total Ext Credit Card Deposit: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getExtCreditTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);			
		}

		if (cashInOutDeposit.getDebitSubTotal() != 0 ||
				cashInOutDeposit.getDebitGratuity() != 0 ||
				cashInOutDeposit.getDebitTip() != 0)
		{
			showNonCashTotals = false;
			deposit.addElement("");

			s = "Debit Card Sales: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getDebitSubTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			s = "  Debit Card Gratuity: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getDebitGratuity()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);

			s = "  Debit Card Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getDebitTip()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);
			
			s = "Debit Card Gratuity + Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getDebitGratuity() + cashInOutDeposit.getDebitTip()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
			s = "Total Debit Card Deposit: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getDebitTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);			
		}				

		if (cashInOutDeposit.getExtDebitSubTotal() != 0 ||
				cashInOutDeposit.getExtDebitGratuity() != 0 ||
				cashInOutDeposit.getExtDebitTip() != 0)
		{
			showNonCashTotals = false;
			deposit.addElement("");

			s = "Ext Debit Card Sales: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getExtDebitSubTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			s = "  Ext Debit Card Gratuity: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getExtDebitGratuity()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);

			s = "  Ext Debit Card Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getExtDebitTip()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);
			
			s = "Ext Debit Card Gratuity + Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getExtDebitGratuity() + cashInOutDeposit.getExtDebitTip()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
			s = "Total Ext Debit Card Deposit: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getExtDebitTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);			
		}

		if (cashInOutDeposit.getCouponSubTotal() != 0 ||
				cashInOutDeposit.getCouponGratuity() != 0 ||
				cashInOutDeposit.getCouponTip() != 0)
		{
			showNonCashTotals = false;
			deposit.addElement("");

			s = "Coupon Sales: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCouponSubTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			s = "  Coupon Gratuity: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCouponGratuity()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);

			s = "  Coupon Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCouponTip()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);
			
			s = "Coupon Gratuity + Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCouponGratuity() + cashInOutDeposit.getCouponTip()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
			s = "Total Coupon Deposit: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCouponTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);			
		}				

		if (cashInOutDeposit.getCheckSubTotal() != 0 ||
				cashInOutDeposit.getCheckGratuity() != 0 ||
				cashInOutDeposit.getCheckTip() != 0)
		{
			showNonCashTotals = false;
			deposit.addElement("");

			s = "Check Sales: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCheckSubTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			s = "  Check Gratuity: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCheckGratuity()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);

			s = "  Check Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCheckTip()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);
			
			s = "Check Gratuity + Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCheckGratuity() + cashInOutDeposit.getCheckTip()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
			s = "Total Check Deposit: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getCheckTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);			
		}				

		if (cashInOutDeposit.getGiftSubTotal() != 0 ||
				cashInOutDeposit.getGiftGratuity() != 0 ||
				cashInOutDeposit.getGiftTip() != 0)
		{
			showNonCashTotals = false;
			deposit.addElement("");

			s = "Gift Card Sales: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getGiftSubTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			s = "  Gift Card Gratuity: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getGiftGratuity()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);

			s = "  Gift Card Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getGiftTip()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);
			
			s = "Gift Card Gratuity + Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getGiftGratuity() + cashInOutDeposit.getGiftTip()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
			s = "Total Gift Card Deposit: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getGiftTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);			
		}				

		if (cashInOutDeposit.getExtGiftSubTotal() != 0 ||
				cashInOutDeposit.getExtGiftGratuity() != 0 ||
				cashInOutDeposit.getExtGiftTip() != 0)
		{
			showNonCashTotals = false;
			deposit.addElement("");

			s = "Ext Gift Card Sales: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getExtGiftSubTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			s = "  Ext Gift Card Gratuity: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getExtGiftGratuity()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);

			s = "  Ext Gift Card Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getExtGiftTip()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);
			
			s = "Ext Gift Card Gratuity + Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getExtGiftGratuity() + cashInOutDeposit.getExtGiftTip()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
			s = "Total Ext Gift Card Deposit: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getExtGiftTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);			
		}

		if (cashInOutDeposit.getBillSubTotal() != 0 ||
				cashInOutDeposit.getBillGratuity() != 0 ||
				cashInOutDeposit.getBillTip() != 0)
		{
			showNonCashTotals = false;
			deposit.addElement("");

			s = "Bill Sales: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getBillSubTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			s = "  Bill Gratuity: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getBillGratuity()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);

			s = "  Bill Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getBillTip()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);
			
			s = "Bill Gratuity + Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getBillGratuity() + cashInOutDeposit.getBillTip()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
			s = "Total Bill Deposit: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getBillTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);			
		}				

		if (cashInOutDeposit.getRoomChargeSubTotal() != 0 ||
				cashInOutDeposit.getRoomChargeGratuity() != 0 ||
				cashInOutDeposit.getRoomChargeTip() != 0)
		{
			showNonCashTotals = false;
			deposit.addElement("");

			s = "Room Charge Sales: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getRoomChargeSubTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			s = "  Room Charge Gratuity: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getRoomChargeGratuity()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);

			s = "  Room Charge Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getRoomChargeTip()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);
			
			s = "Room Charge Gratuity + Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getRoomChargeGratuity() + cashInOutDeposit.getRoomChargeTip()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
			s = "Total Room Charge Deposit: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getRoomChargeTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);			
		}				

		if (cashInOutDeposit.getOnlineCreditSubTotal() != 0 ||
				cashInOutDeposit.getOnlineCreditGratuity() != 0 ||
				cashInOutDeposit.getOnlineCreditTip() != 0)
		{
			showNonCashTotals = false;
			deposit.addElement("");

			s = "Online Credit Sales: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getOnlineCreditSubTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			s = "  Online Credit Gratuity: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getOnlineCreditGratuity()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);

			s = "  Online Credit Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getOnlineCreditTip()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);
			
			s = "Online Credit Gratuity + Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getOnlineCreditGratuity() + cashInOutDeposit.getOnlineCreditTip()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
			s = "Total Online Credit Deposit: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getOnlineCreditTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);			
		}				

		if (cashInOutDeposit.getOtherSubTotal() != 0 ||
				cashInOutDeposit.getOtherGratuity() != 0 ||
				cashInOutDeposit.getOtherTip() != 0)
		{
			showNonCashTotals = false;
			deposit.addElement("");

			s = "Other Sales: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getOtherSubTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			s = "  Other Gratuity: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getOtherGratuity()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);

			s = "  Other Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getOtherTip()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);
			
			s = "Other Gratuity + Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getOtherGratuity() + cashInOutDeposit.getOtherTip()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
			s = "Total Other Deposit: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getOtherTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);			
		}				
				
		// This is the fallback when no individual tender section was printed, including when every
		// tender is zero. In that case a Non Cash section of zeros is still shown.
		if (showNonCashTotals)
		{
			deposit.addElement("");
	
			s = "Non Cash Sales: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getNonCashSubTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);

			s = "  Non Cash Gratuity: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getNonCashGratuity()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);

			s = "  Non Cash Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getNonCashTip()), ' ', charsPerLine - s.length() - 6);
			deposit.addElement(s);
	
			s = "Non Cash Gratuity + Tips: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getNonCashGratuity() + cashInOutDeposit.getNonCashTip()), ' ', charsPerLine - s.length());
			deposit.addElement(s);
				
			deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
			s = "Total Non Cash Deposit: ";
			s += Formatter.lpad(Formatter.formatAmount(cashInOutDeposit.getNonCashTotal()), ' ', charsPerLine - s.length());
			deposit.addElement(s);			
		}
						
		// The per-currency loop runs only when at least one foreign currency code was recorded.
		if (cashInOutDeposit.getCurrencyCodeCount() > 0)
		{
			for (String currencyCode : cashInOutDeposit.getCurrencyCodes())
			{
				// The deposit object is expected to hold an entry for every code it returns; a
				// missing entry would fail on the first getter below.
				CashInOutDeposit.ForeignCurrencyDeposit fcd = cashInOutDeposit.getForeignCurrencyDeposit(currencyCode);
				// Two blank lines separate each currency block from whatever precedes it, whether
				// that is the domestic report or the previous currency.
				deposit.addElement("");
				deposit.addElement("");
				// The header is right-padded to the full width, like the DEPOSIT: title.
				deposit.addElement(Formatter.rpad("FOREIGN CURRENCY: " + currencyCode, ' ', charsPerLine));
				deposit.addElement("");
				
				s = "Cash Tendered: ";
				s += Formatter.lpad(Formatter.formatAmount(fcd.getCashTendered()), ' ', charsPerLine - s.length());
				deposit.addElement(s);

				s = "Petty Cash: ";
				s += Formatter.lpad(Formatter.formatAmount(fcd.getPettyCash()), ' ', charsPerLine - s.length());
				deposit.addElement(s);

				deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
				s = "Cash Activity/Deposit: ";
				// Foreign activity is computed here as tendered plus petty cash. For example,
				// tendered 5000 with petty cash -1000 gives 4000.
				s += Formatter.lpad(Formatter.formatAmount(fcd.getCashTendered() + fcd.getPettyCash()), ' ', charsPerLine - s.length());
				deposit.addElement(s);

				// This uses the same visibility rule as the domestic overage block, applied to
				// this currency's own figure.
				if (cashOutMismatchAllowed || fcd.getOverageShortage() != 0)
				{
					s = "Overage/Shortage: ";
					s += Formatter.lpad(Formatter.formatAmount(fcd.getOverageShortage()), ' ', charsPerLine - s.length());
					deposit.addElement(s);
					deposit.addElement(Formatter.lpad("__________", ' ', charsPerLine));
					s = "Cash Deposit: ";
					// The deposit adds the overage/shortage to the activity. In the example above,
					// a shortage of -200 gives 3800.
					s += Formatter.lpad(Formatter.formatAmount(fcd.getCashTendered() + fcd.getPettyCash() + fcd.getOverageShortage()), ' ', charsPerLine - s.length());
					deposit.addElement(s);
					deposit.addElement(Formatter.rpad("(inc. Overage/Shortage)", ' ', charsPerLine));
				}

			} // for each currency code
		} // currency code count > 0

		
		return deposit;
	}

}
