package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;

import java.awt.Font;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

//
// Safe record...
//
public class Safe extends com.valvaza.Safe implements SettableId
{
    /**
     * Report line width. Separators, amounts and totals are right-aligned to it.
     */
    protected int charsPerLine = 42;
    protected int charsPerLineSmall = 56;

    //
    // Constructors...
    //
    public Safe(long id)
    {
        this.id = id;
    }

    //
    // SettableId implementation...
    //
    @Override
    public void setId(long id)
    {
        // An id of -1 is ignored, so the current id is kept.
        if (id != -1)
            this.id = id;
    }

    public void resetUpdated()
    {
        this.updated = false;
    }

    /**
     * Utility method that can be called from indivudual handlers to create deposit's per currency code.
     * 
     * @param store
     * @param cashInOut
     * @param depositWithdrawalByCurrencyCode
     */
    public static void plus(Store store, CashInOut cashInOut, TreeMap<String, Long> depositWithdrawalByCurrencyCode)
    {
    	//
    	// Calculate cash due...
    	//
    	long cashDue = cashInOut.getCashDue(Boolean.parseBoolean(store.getParam("PAY_OUT_NON_CASH_TIPS")), Boolean.parseBoolean(store.getParam("PAY_OUT_DELIVERY_CHARGES")));
    	
    	// Sums into the map rather than replacing, so several cash outs can share it. For example,
    	// an existing 500 plus a cash due of 250 gives 750. A zero cash due adds no entry.
    	if (cashDue != 0)
    	{
    		Long dw = depositWithdrawalByCurrencyCode.get(cashInOut.getCurrencyCode());
    		
    		// A missing entry counts as 0.
    		depositWithdrawalByCurrencyCode.put(cashInOut.getCurrencyCode(), (dw == null ? 0 : dw.longValue()) + cashDue);
    	}
    	
        //
        // Handle foreign currencies if any have been used...
        //
        for (String code : cashInOut.getForeignCurrencyCodes())
        {
            com.valvaza.CashInOut.ForeignCurrencyCashOutTotals fct = cashInOut.getForeignCurrencyTotals(code);

            // Currencies without totals are skipped. Others are added even when their tendered
            // amount is zero.
            if (fct != null)
            {
            	Long dw = depositWithdrawalByCurrencyCode.get(code);
            	
            	depositWithdrawalByCurrencyCode.put(code, (dw == null ? 0 : dw.longValue()) + fct.getCashTendered());
            }
        }
    }

    /**
     * Utility method that can be called from inidivudual handlers to add the deposit/withdrawal.
     * 
     * @param depositWithdrawalByCurrencyCode
     */
    public void addDepositWithdrawal(Store store, Terminal terminal, User modifiedBy, User verifiedBy, TreeMap<String, Long> depositWithdrawalByCurrencyCode)
    {
        // Records one deposit or withdrawal per currency, in the map's sorted key order, and fires
        // an event for each.
        com.valvaza.Safe.DepositWithdrawal dw;
        ResourceBundle                       resource = ValvaZa.getResourceBundle();

        //
        // Define the correct dialog and request the break down amount...
        //
        Iterator<String> iter = depositWithdrawalByCurrencyCode.keySet().iterator();

        while (iter.hasNext())
        {
        	String currencyCode = iter.next();
        	
        	if (this.useBreakDown())
            {
                // Unboxing throws if a key maps to null.
                long                  calculatedAmount = depositWithdrawalByCurrencyCode.get(currencyCode);
                BreakDownDialogAdapter dialog = BreakDownDialogAdapter.getInstance(currencyCode, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getSystemButtonFontSize()), store, modifiedBy, calculatedAmount);

                // A negative calculated amount opens the dialog as a debit.
                dialog.setDebit(calculatedAmount < 0);
                dialog.setShowCalculatedAmount(true);
                dialog.setVerifyAmount(true);
                dialog.setDisableCancel(true);
                dialog.setTitle(resource.getString("CASH") + " (" + currencyCode + ")");
                dialog.setLocationRelativeTo(null);
                dialog.setVisible(true);
                dialog.dispose();

                // With a break down, the counted break down is recorded, not the calculated
                // amount.
                dw = this.addDepositWithdrawal(currencyCode, terminal, modifiedBy, verifiedBy, false, dialog.getCashBreakDown());
            }
            else
            {
                // Without a break down, the calculated amount is recorded as it is.
                dw = this.addDepositWithdrawal(currencyCode, terminal, modifiedBy, verifiedBy, false, depositWithdrawalByCurrencyCode.get(currencyCode));
            }
        	
        	
        	
            //
            // Fire the event for the deposit/withdrawal...
            //
            Manager.getStoreManager().fireEvent(dw);
        }
    }

    /**
     * Method to add a deposit withdrawal from an explicit break down. This method would be used by a handler that has already 
     * explicitly requested the break down.
     * 
     * @param breakDownByCurrencyCode
     * @param modifiedBy
     * @param verifiedBy
     */
    public void addDepositWithdrawal(TreeMap<String, TreeMap<Long,Integer>> breakDownByCurrencyCode, Store store, Terminal terminal, User modifiedBy, User verifiedBy)
    {
        // One entry per currency in sorted key order, each followed by its event.
        Iterator<String> iter = breakDownByCurrencyCode.keySet().iterator();
        
        while (iter.hasNext())
        {
        	String currencyCode = iter.next();
        	
            com.valvaza.Safe.DepositWithdrawal dw = this.addDepositWithdrawal(currencyCode, terminal, modifiedBy, verifiedBy, false, breakDownByCurrencyCode.get(currencyCode));

            //
            // Fire the event for the deposit/withdrawal...
            //
            Manager.getStoreManager().fireEvent(dw);
        }
    }

    /**
     * Method that handles the user cash out logic.
     * 
     * @param store 
     * @param cashedOutBy
     * @param cashInOut
     */
    public void handleUserCashOut(Store store, Terminal terminal, User cashedOutBy, CashInOut cashInOut)
    {
    	//
    	// Calculate cash due...
    	//
    	long cashDue = cashInOut.getCashDue(Boolean.parseBoolean(store.getParam("PAY_OUT_NON_CASH_TIPS")), Boolean.parseBoolean(store.getParam("PAY_OUT_DELIVERY_CHARGES")));
    	// Unlike plus, this starts from an empty map, so each currency holds only this cash out. A
    	// zero local cash due is left out, while foreign currencies are put even at zero.
    	TreeMap<String, Long> depositWithdrawalByCurrencyCode = new TreeMap<String, Long>();
    	
    	if (cashDue != 0)
    		depositWithdrawalByCurrencyCode.put(cashInOut.getCurrencyCode(), cashDue);
    	
        //
        // Handle foreign currencies if any have been used...
        //
        for (String code : cashInOut.getForeignCurrencyCodes())
        {
            com.valvaza.CashInOut.ForeignCurrencyCashOutTotals fct = cashInOut.getForeignCurrencyTotals(code);

            if (fct != null)
            	depositWithdrawalByCurrencyCode.put(code, fct.getCashTendered());
        }
        
        // Cash outs are recorded with no verifying user.
        this.addDepositWithdrawal(store, terminal, cashedOutBy, null, depositWithdrawalByCurrencyCode);
    }

    /**
     * Method that handles the tip pool cash out logic.
     * 
     * @param store 
     * @param cashedOutBy
     * @param tipPoolRemoteId
     */
    public void handleTipPoolCashOut(Store store, Terminal terminal, User cashedOutBy, String tipPoolRemoteId)
    {
    	// Tip pool totals per currency come from the store, with the same two payout params as a
    	// user cash out.
    	TreeMap<String, Long> depositWithdrawalByCurrencyCode = store.getTipPoolCashDueTotal(
    			tipPoolRemoteId,
    			Boolean.parseBoolean(store.getParam("PAY_OUT_NON_CASH_TIPS")), 
    			Boolean.parseBoolean(store.getParam("PAY_OUT_DELIVERY_CHARGES")));
        
        this.addDepositWithdrawal(store, terminal, cashedOutBy, null, depositWithdrawalByCurrencyCode);
    }

    /**
     * Method that handles the cash drawer cash in logic. Is a little different then the three others 
     * (user, tip pool and cash drawer cash out).
     * 
     * @param store 
     * @param cashedInBy
     * @param cashInOut
     */
    public void handleCashDrawerCashIn(Store store, Terminal terminal, User cashedInBy, CashInOut cashInOut)
    {
        // Counts are negated, so a cash in is recorded with the opposite sign of a cash out. For
        // example, 3 notes of one value become -3.
        TreeMap<Long,Integer> breakDown = new TreeMap<Long,Integer>();
        
        for (Long amount : cashInOut.getCashInBreakDown().keySet())
        {
        	// A null count throws when it is unboxed below.
        	Integer count = (Integer)cashInOut.getCashInBreakDown().get(amount);
        	
        	breakDown.put(amount, -count.intValue());
        }
        
        com.valvaza.Safe.DepositWithdrawal dw = this.addDepositWithdrawal(cashInOut.getCurrencyCode(), terminal, cashedInBy, null, false, breakDown);

        //
        // Fire the event for the deposit/withdrawal...
        //
        Manager.getStoreManager().fireEvent(dw);
    }

    /**
     * Method that handles the cash drawer cash out logic.
     * 
     * @param store 
     * @param cashedOutBy
     * @param cashInOut
     */
    public void handleCashDrawerCashOut(Store store, Terminal terminal, User cashedOutBy, CashInOut cashInOut)
    {        
        // The drawer's break down per currency is recorded directly, with no dialog.
        this.addDepositWithdrawal(cashInOut.getCashOutBreakDownByCurrencyCode(), store, terminal, cashedOutBy, null);
    }

    //
    // Generates the safe report with the break down per currency...
    //
    public Vector getReport()
    {
        int           count;
        String        line;
        Long          amount;
        Vector<String> result = new Vector<String>();
        
        //
        // Create the report...
        //
        result.addElement("--- SAFE REPORT ---");
        result.addElement("");
        result.addElement(Formatter.formatDate(new Date()));
        result.addElement("");
        result.addElement("Safe: " + this.getName());

        // One section per currency, in sorted key order, each ending with that currency's total.
        Iterator<String> iterCodes = breakDown.keySet().iterator();
        
        while (iterCodes.hasNext())
        {
        	String code = iterCodes.next();
        	TreeMap<Long, Integer> cashBreakDown = this.breakDown.get(code);
        	
        	result.addElement("");
        	result.addElement(Formatter.rpad("", '=', this.charsPerLine));
        	result.addElement("");
        	result.addElement(code + " BREAK DOWN:");
        	result.addElement("");

	        //
	        // Add break down per entry number...
	        //
	        Iterator<Long> iter = cashBreakDown.keySet().iterator();
	
	        while (iter.hasNext())
	        {
	            //
	            // Get the key and break down sub selections...
	            //
	            amount = (Long)iter.next();
	            count = ((Integer)cashBreakDown.get(amount)).intValue();
	
	            //
	            // Add the line representing the number of items...
	            //
	            line = Formatter.rpad(Integer.toString(count), ' ', 5);
	
	            //
	            // Add the cross...
	            //
	            line += "x";
	
	            //
	            // Add the price...
	            //
	            line += Formatter.lpad(Formatter.formatAmount(amount.longValue()), ' ', 10) + " = ";
	            // The product is computed in long, so large counts do not overflow int. It is
	            // padded to fill whatever the line leaves of charsPerLine: if the line already
	            // holds 19 characters, the product gets 23.
	            line += Formatter.lpad(Formatter.formatAmount(count * amount.longValue()), ' ', this.charsPerLine - line.length());
	
	            //
	            // Add line...
	            //
	            result.addElement(line);
	        }
	        
	        //
	        // Add total and return...
	        //
	        result.addElement("");
	        // The total is padded to 12 after "Total: ", then the whole line is right-aligned to
	        // charsPerLine.
	        result.addElement(Formatter.lpad("Total: " + Formatter.lpad(Formatter.formatAmount(this.getTotal(code)), ' ', 12), ' ', this.charsPerLine));
        }

        return result;
    }
}
