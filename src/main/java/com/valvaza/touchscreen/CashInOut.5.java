package com.valvaza.touchscreen;

import com.d2asystems.device.EpsonT88;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;

import java.awt.Font;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

public class CashInOut extends com.valvaza.CashInOut implements SettableId, Displayable {
	/**
	 * Report lines built from fixed column widths total 56 (charsPerLineSmall). The headers are
	 * literal strings and do not follow a change to these fields.
	 */
	protected int charsPerLine = 42;
	protected int charsPerLineSmall = 56;

	class Sales {
		public long gross = 0, tax = 0;
	}
	
	/**
	 * With no parent groups, the total is net sales (sales minus tax). Otherwise it is the sum of
	 * the listed parent group totals, and a group with no entry counts as zero.
	 */
	private long getTotal(TreeMap<String, Long> parentGroupTotals,
			ArrayList<String> parentGroups, long totalSales, long totalTax) {
		long total = 0;
		
		if (parentGroups.isEmpty()) {
			total = totalSales - totalTax; 
		} else {
			for (String name : parentGroups) {
				total += parentGroupTotals.get(name) == null ? 
						0 : parentGroupTotals.get(name);
			}
		}
		
		return total;
	}
	
	/**
	 * Three 14-character columns fill the 42-character line. A zero percentage leaves its column
	 * blank.
	 */
	private void addParentGroupsPercentages(final Vector<String> result, 
			long percentage1, long percentage2, long percentage3) {
		final String indirectTipGuidePercentage1 = Formatter.formatPercentage(percentage1) + "%";
		final String indirectTipGuidePercentage2 = Formatter.formatPercentage(percentage2) + "%";
		final String indirectTipGuidePercentage3 = Formatter.formatPercentage(percentage3) + "%";

		result.addElement(Formatter.rpad(percentage1 == 0 ? "" : indirectTipGuidePercentage1, ' ', 14) +
				Formatter.rpad(percentage2 == 0 ? "" : indirectTipGuidePercentage2, ' ', 14) +
				Formatter.rpad(percentage3  == 0 ? "" : indirectTipGuidePercentage3, ' ', 14));
	}
	
	/**
	 * The header has as many rows as the longest list. A null list leaves its column blank, an
	 * empty list prints "Total" in the first row only, and shorter lists are padded with blanks.
	 */
	private void addParentGroupsHeader(final Vector<String> result, 
			final ArrayList<String> parentGroups1, final ArrayList<String> parentGroups2, 
			final ArrayList<String> parentGroups3) {
		final int size = Math.max(parentGroups1 == null ? 0 : parentGroups1.size(), 
				Math.max(parentGroups2 == null ? 0 : parentGroups2.size(), 
					parentGroups3 == null ? 0 : parentGroups3.size()));
		
		for (int i = 0; i < size; i++) {
			result.addElement(Formatter.rpad(parentGroups1 == null ? "" : 
					parentGroups1.isEmpty() ? (i == 0 ? "Total":""):i < parentGroups1.size() ? 
							parentGroups1.get(i) : "", ' ', 14) +
				Formatter.rpad(parentGroups2 == null ? "" : parentGroups2.isEmpty() ? (i == 0 ? 
						"Total":""):i < parentGroups2.size() ? parentGroups2.get(i) : "", ' ', 14) +
				Formatter.rpad(parentGroups3 == null ? "" : parentGroups3.isEmpty() ? (i == 0 ? 
						"Total":""):i < parentGroups3.size() ? parentGroups3.get(i) : "", ' ', 14));
		}
	}
	
	protected void getTipPoolReport(OrderManager orderManager, Date endDate, Vector<String> result) {
		Iterator<Date> iter;
		Date start;
		com.valvaza.CashInOut.TipPoolInterval tpi;
		Iterator<com.valvaza.User> userIter;
		com.valvaza.User u;
		String line;
		
		if (tipPoolRemoteId != null && tipPoolRemoteId.length() > 0) {
			if (isTipPoolTimeBased()) { // time based tip pool report
		        SimpleDateFormat dateFormatter = new SimpleDateFormat("hh:mma");
				Role role;	
				String group;
				
		        result.addElement(Formatter.rpad("", '=', charsPerLine));
		        result.addElement("");
		        result.addElement("TIP POOL DETAILS:");
		        result.addElement("");
		        result.addElement("START   - END     USER                            WEIGHT");
		        result.addElement("--------------------------------------------------------");
		        
		        // Each line is 7+3+7+1+31+1+6 = 56 characters, matching the header width.
		        for (com.valvaza.CashInOut c:store.getTipPoolCashInOut(tipPoolRemoteId)) {
		        	group = c.getTipPoolTimeBasedGroup() == null ? "" : 
		        				c.getTipPoolTimeBasedGroup();
		        	// A role is looked up by group name only when the cash-in/out has no weight of
		        	// its own. With no matching role, the printed weight stays 0.
		        	role = c.getTipPoolWeight() == 0 ? (Role)store.getRole(group) : null;
		        	
		        	int tipPoolWeight = c.getTipPoolWeight() == 0 && role != null ? 
		        			role.getTipWeight() : c.getTipPoolWeight();
		        		        	
		            result.addElement(Formatter.lpad(dateFormatter.format(c.getCashInDate()),' ',7) +
		            		" - " + Formatter.lpad(dateFormatter.format(c.getCashOutDate()), ' ',7) + " " +
		            		Formatter.rpad(c.getUser().getName(), ' ', 31) + " " +
		            		Formatter.lpad(Integer.toString(tipPoolWeight), ' ', 6));
		        }
			} else { // time interval based tip pool report
		        // The pool is built once and then reused, so later calls keep the endDate of the
		        // first call.
		        if (tipPool == null)
		        	tipPool = new com.valvaza.CashInOut.TipPool(orderManager, null, null, null, endDate);
		        
		        SimpleDateFormat dateFormatter = new SimpleDateFormat("hh:mma");
		        
		        result.addElement(Formatter.rpad("", '=', charsPerLine));
		        result.addElement("");
		        result.addElement("TIP POOL DETAILS:");
		        result.addElement("");
		        result.addElement("START   - END                                  NET SALES");
		        result.addElement("  USER                                WEIGHT            ");
		        result.addElement("--------------------------------------------------------");
		 
		        iter = tipPool.intervals.keySet().iterator();
		        while (iter.hasNext()) {
		            start = iter.next();
		            tpi = tipPool.intervals.get(start);
		            // Each interval line is 7+3+7+1+38 = 56 characters, with net sales
		            // right-aligned.
		            result.addElement(Formatter.lpad(dateFormatter.format(tpi.start),' ',7) +
		            		" - " + Formatter.lpad(dateFormatter.format(tpi.end), ' ',7) + " " +
		            		Formatter.lpad(Formatter.formatAmount(getTotal(tpi.totalsByServer)),' ',38));
		            userIter = tpi.userWeights.keySet().iterator();
		            while (userIter.hasNext()) {
		                u = userIter.next();
		                line = "  " + u.getName();
		                // The weight is right-aligned so the line ends at charsPerLineSmall (56).
		                // The 12 trailing spaces put the number under the WEIGHT heading rather
		                // than at the line end.
		                line += Formatter.lpad(Long.toString(tpi.userWeights.get(u)) + "            ", ' ', charsPerLineSmall - line.length());
		                result.addElement(line);
		            }
		        }
			}
		}
	}
	
	protected Sales getSales(OrderManager orderManager) {
		Sales sales = new Sales();
		Enumeration e = getPaymentsHashtable().keys();
		Payment payment;
		
		while (e.hasMoreElements()) {
			payment = orderManager.getPayment((String)e.nextElement());
			
			// Only non-void payments count toward this user. They are matched on the order owner
			// when paymentsByOrderCreator is set, and otherwise on the payment creator.
			if (!payment.isVoid() && 
					(
							(paymentsByOrderCreator && payment.getOrder().getOwner() != null 
									&& payment.getOrder().getOwner().equals(user)) || 
							(!paymentsByOrderCreator && payment.getCreatedBy().equals(user))
					)
			   ) {
				// order type -9 is a refund
				if (payment.getOrder().getType() == -9)
					sales.gross -= payment.getSubTotal();
				else
					sales.gross += payment.getSubTotal();
				// Tax is added only for payments eligible for order and seat count.
				if (isEligibleForOrderAndSeatCount(payment)) {
					payment.getOrder().getTotal();
					sales.tax += payment.getOrder().getTax();
				}
			}
		}
		
		return sales;
	}
	
	protected void getGroupTotals(TreeMap<String, Long> groupTotals, 
			TreeMap<String, Long> parentGroupTotals, CustomerOrder order) {
		Iterator<com.valvaza.MainSelection> iter;
		com.valvaza.MainSelection s;
		Long total;
		long selTotal;
		String group, parent;
		RecipeGroup recipeGroup;
		
		iter = order.getActiveSelections().iterator();
		while (iter.hasNext()) {
			s = iter.next();
			
			//update charge totals
			if (gratuityAndTipBySelectionCreator && !s.getOrderedBy().equals(user))
				continue;
			
			group = CustomerOrder.getGroupName(store, s);
			recipeGroup = (RecipeGroup)store.getRecipeGroup(group);
			// A group with no RecipeGroup adds to groupTotals only, never to a parent total.
			parent = recipeGroup == null ? null : recipeGroup.getGroup();
			total = groupTotals.get(group);
			// The refund sign (order type -9) applies to the charge only. Comp and discount come
			// off only when tips are not based on the pre-comp amount, and tax is added only when
			// tips are after tax. For example, a charge of 1000, comp 100, discount 50 and tax 80
			// with both flags set that way gives 1000 - 150 + 80 = 930.
			selTotal = (order.getType() == -9 ? -1 : 1) * s.getCharge() -
				(!order.isTipAndGratuityBeforeCompAndDisc() ? 
						s.getComplimentaryAmount() + order.getSelectionDiscount(s) : 0) +
				(order.isTipAndGratuityAfterTax() ? // add in correct tax
						s.getTax(!order.isTipAndGratuityBeforeCompAndDisc()) : 0);
			
			groupTotals.put(group, total == null ? selTotal : (total.longValue() + selTotal));
		
			// update the parent group totals
			if (parent != null) {
				total = parentGroupTotals.get(parent);
				parentGroupTotals.put(parent, total == null ? selTotal : (total.longValue() + selTotal));
			}
		}		
	}
	
	protected void getPaymentDetails(TreeMap<String, TreeSet<Payment>> p, 
			Hashtable<String, Long> creatorPercentage, Vector<String> result) {
		Payment payment;
		TreeSet<Payment> treeSet;
		Iterator<Payment> paymentIter;
		Iterator<String> iter;
		String orderRemoteId;
		
		iter = p.keySet().iterator();
		while (iter.hasNext()) {
			orderRemoteId = iter.next();
			treeSet = p.get(orderRemoteId);
			paymentIter = treeSet.iterator();
			while (paymentIter.hasNext()) {
				payment = paymentIter.next();
				
				if (gratuityAndTipBySelectionCreator)
					result.addElement(getPaymentDetail(payment, creatorPercentage.get(orderRemoteId)));
				else
					result.addElement(getPaymentDetail(payment));
				
				// A tendered/change line follows only for change on non-type-1 payments, or for
				// any foreign currency payment.
				if ((payment.getChange() != 0 && payment.getType() != 1) || payment.getForeignCurrencyCode() != null)
					result.addElement(getPaymentTenderedAndChangeDetail(payment));
				
			}
		}
	}
	
	protected String getPaymentDetail(Payment payment) {
		String locale = ValvaZa.getResourceBundleLocale();
		String type = Payment.getLabel(payment.getType(), locale);
		boolean refund = payment.getOrder().getType() == -9;
		boolean isResponsibleForSubTotal =  
			payment.getType() == 1 && payment.getForeignCurrencyCode() == null &&
			paymentsSubTotalContains(payment) && isResponsibleForSubTotal(payment);
		boolean receivesGratuityAndTip = 
			paymentsGratuityAndTipContains(payment) && receivesGratuityAndTip(payment);
		// Gratuity and tip are also marked on a cash drawer cash-out when the user answers for the
		// subtotal.
		boolean markGratuityAndTip = receivesGratuityAndTip || 
			(isCashDrawerCashOut() && isResponsibleForSubTotal);
		
		// Columns are 10+1+10+1+13+1+9+1+9+1 = 56 characters. Refund amounts are shown negated,
		// and a zero amount is never starred.
		return Formatter.rpad(Long.toString(payment.getOrder().getId()),' ',10) + " " +
			   Formatter.rpad(type, ' ', 10) + " " +
			   Formatter.lpad(Formatter.formatAmount(refund ? -payment.getSubTotal() : payment.getSubTotal()),' ',13) +
			   (payment.getSubTotal() == 0 || !isResponsibleForSubTotal ? " ":"*") +
			   Formatter.lpad(Formatter.formatAmount(refund ? -payment.getGratuity() : payment.getGratuity()),' ',9) +
			   (payment.getGratuity() == 0 || !markGratuityAndTip ? " ":"*") +
			   Formatter.lpad(Formatter.formatAmount(refund ? -payment.getTip() : payment.getTip()),' ',9) +
			   (payment.getTip() == 0 || !markGratuityAndTip  ? " ":"*");
	}
	
	protected String getPaymentDetail(Payment payment, long selectionCreatorPercentage) {
		String locale = ValvaZa.getResourceBundleLocale();
		String type = Payment.getLabel(payment.getType(), locale);
		boolean refund = payment.getOrder().getType() == -9;
		boolean isResponsibleForSubTotal =  
			payment.getType() == 1 && payment.getForeignCurrencyCode() == null &&
			paymentsSubTotalContains(payment) && isResponsibleForSubTotal(payment);
		boolean receivesGratuityAndTip = 
			paymentsGratuityAndTipContains(payment) && receivesGratuityAndTip(payment);
		boolean markGratuityAndTip = receivesGratuityAndTip || 
			(isCashDrawerCashOut() && isResponsibleForSubTotal);

		// Columns are 10+1+10+1+6+1+8+1+8+1+8+1 = 56 characters, with the percentage taking space
		// from the amount columns.
		return Formatter.rpad(Long.toString(payment.getOrder().getId()),' ',10) + " " +
			Formatter.rpad(type, ' ', 10) + " " +
			Formatter.lpad(Formatter.formatPercentage(
					selectionCreatorPercentage),' ',6) +  " " +
			Formatter.lpad(Formatter.formatAmount(refund ? -payment.getSubTotal() : 
				payment.getSubTotal()),' ',8) +
			(payment.getSubTotal() == 0 || !isResponsibleForSubTotal ? " ":"*") +
			Formatter.lpad(Formatter.formatAmount(refund ? -payment.getGratuity() : 
				payment.getGratuity()),' ',8) +
			(payment.getGratuity() == 0 || !markGratuityAndTip ? " ":"*") +
			Formatter.lpad(Formatter.formatAmount(refund ? -payment.getTip() : 
				payment.getTip()),' ',8) +
			(payment.getTip() == 0 || !markGratuityAndTip  ? " ":"*");
	}

	protected String getPaymentTenderedAndChangeDetail(Payment payment) {
		String line;
		boolean isResponsible = paymentsSubTotalContains(payment) && 
			isResponsibleForSubTotal(payment);
		
		if (payment.getForeignCurrencyCode() == null)
			line = Formatter.rpad(Formatter.lpad(Formatter.formatAmount(payment.getChange()), ' ', 44) +
					(payment.getChange() == 0 || !isResponsible ? " ":"*"), ' ', charsPerLineSmall);
		else
			line = Formatter.rpad(Formatter.lpad("", ' ', 11) +
					Formatter.rpad(payment.getForeignCurrencyCode(), ' ', 10) +
					Formatter.lpad(Formatter.formatAmount(payment.getForeignCurrencyTendered()), ' ', 18) +
					(isResponsible ? "*":" ") +
					Formatter.lpad(Formatter.formatAmount(payment.getChange()), ' ', 8) +
					(payment.getChange() == 0 || !isResponsible ? " ":"*"), ' ', charsPerLineSmall);

		return line;
	}
	
    public void print(OrderManager orderManager, boolean details, boolean displayMessage, Status status) {
    	print(orderManager, details, Configuration.getPrinterConnectionType(), 
    			Configuration.getPrinterUrl(), displayMessage, status);
    }
    
    public void print(OrderManager orderManager, boolean details, String printerConnectionType, 
    		String printerUrl, boolean displayMessage, Status status) {
    	final ResourceBundle resource = ValvaZa.getResourceBundle();

    	EpsonT88 printer = new EpsonT88();
    	PrinterConnection conn = new PrinterConnection();
        Vector<String> result = getReport(orderManager, details);
    	
        // An empty report never opens the printer connection.
        if (result.size() > 0) {
            try {
                conn.connect(printerConnectionType, printerUrl);
                Receipt.print(printer, conn.getOutputStream(), (Store)store, result, 
                		42, Configuration.getReceiptPrinterTrailingBlankLines());
            } catch (Exception e) {
                e.printStackTrace();
                if (displayMessage)
                	OptionPane.showMessageDialog(ValvaZa.getInstance(),
                		resource.getString("PRINT_REPORT_ERROR"),
                		new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                		new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                    	resource.getString("PRINT"),
                		0, 40, 3);
                status.setError(true);
                status.setMessage(resource.getString("PRINT_REPORT_ERROR"));
                status.setException(e);
            } finally {
            	try { conn.close(); } catch(IOException e) { e.printStackTrace(); }
            }
        }
    }
    
    public void printCashDrawerReport(OrderManager orderManager, boolean details, boolean displayMessage, Status status) {
    	final ResourceBundle resource = ValvaZa.getResourceBundle();
    	
    	EpsonT88 printer = new EpsonT88();
    	PrinterConnection conn = new PrinterConnection();
        Vector<String> result = getCashDrawerReport(orderManager, details);
    	
        if (result.size() > 0) {
            try {
                conn.connect(Configuration.getPrinterConnectionType(), Configuration.getPrinterUrl());
                Receipt.print(printer, conn.getOutputStream(), (Store)store, result, 
                		42, Configuration.getReceiptPrinterTrailingBlankLines());
            } catch (Exception e) {
                e.printStackTrace();
                if (displayMessage)
                	OptionPane.showMessageDialog(ValvaZa.getInstance(),
                		resource.getString("PRINT_REPORT_ERROR"),
                		new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                		new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                    	resource.getString("PRINT"),
                		0, 40, 3);
                // Unlike print, this sets the error and message on status but not the exception.
                status.setError(true);
                status.setMessage(resource.getString("PRINT_REPORT_ERROR"));
            } finally {
            	try { conn.close(); } catch(IOException e) { e.printStackTrace(); }
            }
        }
    }
    
    public void printCashDrawerRecoverShortageReport(boolean displayMessage, Status status) {
    	final ResourceBundle resource = ValvaZa.getResourceBundle();

    	EpsonT88 printer = new EpsonT88();
    	PrinterConnection conn = new PrinterConnection();
        Vector<String> result = getCashDrawerRecoverShortageReport();
    	
        if (result.size() > 0) {
            try {
                conn.connect(Configuration.getPrinterConnectionType(), Configuration.getPrinterUrl());
                Receipt.print(printer, conn.getOutputStream(), (Store)store, result, 
                		42, Configuration.getReceiptPrinterTrailingBlankLines());
            } catch (Exception e) {
                e.printStackTrace();
                if (displayMessage)
                	OptionPane.showMessageDialog(ValvaZa.getInstance(),
                		resource.getString("PRINT_REPORT_ERROR"),
                		new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                		new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                    	resource.getString("PRINT"),
                		0, 40, 3);
                status.setError(true);
                status.setMessage(resource.getString("PRINT_REPORT_ERROR"));
            } finally {
            	try { conn.close(); } catch(IOException e) { e.printStackTrace(); }
            }
        }
    }
    
	public Vector<String> getCashBreakDownString(boolean cashIn) {
		return getCashBreakDownString(currencyCode, cashIn);
	}
	
	public Vector<String> getCashOutBreakDownString(String currencyCode) {
		return getCashBreakDownString(currencyCode, false);
	}
	
	public Vector<String> getCashBreakDownString(String currencyCode, boolean cashIn) {
		final Vector<String> result = new Vector<String>();
		
		// A cash-out breakdown is printed only after at least one count; a cash-in breakdown is
		// always printed.
		if (cashIn || cashOutCount > 0) {
			final ResourceBundle resource = ValvaZa.getResourceBundle();
			TreeMap<Long, Integer> cashBreakDown;
			
			cashBreakDown = cashIn ? cashInBreakDown : cashOutBreakDown.get(currencyCode);
			long total = 0;
			int charsPerLine;
			int count;
			Long amount;
			String line;
			
			result.addElement(resource.getString(cashIn ? "CASH_IN" : "CASH_OUT").toUpperCase() + " BREAK DOWN:");
			result.addElement("");
			
			// A currency with no breakdown prints no rows and totals zero.
			if (cashBreakDown != null) {
				// This local width shadows the field, and both are 42. The totals below use
				// this.charsPerLine.
				charsPerLine = 42;
				
				for (Long a : cashBreakDown.keySet()) {
					amount = a;
					count = cashBreakDown.get(amount);
					total += count * amount;
					line = Formatter.rpad(Integer.toString(count), ' ', 5);
					line += "x";
					line += Formatter.lpad(Formatter.formatAmount(amount), ' ', 10) + " = ";
					// The amount is right-aligned to fill 42 characters. For example, count 3 of
					// 2000 gives a 19-character prefix, then the product 6000 is padded into the
					// remaining 23.
					line += Formatter.lpad(Formatter.formatAmount(count * amount), ' ', charsPerLine - line.length());
					result.addElement(line);
				}
			
				result.addElement("");
			}
			
			if (cashIn) {
				result.addElement(
						Formatter.lpad("Total: " + Formatter.lpad(Formatter.formatAmount(total), ' ', 12), ' ', this.charsPerLine));
			} else {
				// The store's own currency uses the no-argument calculation; other currencies pass
				// their code.
				long calculatedCashOutAmount = this.currencyCode.equals(currencyCode) ? 
						getCalculatedCashOutAmount() : getCalculatedCashOutAmount(currencyCode);
				// A positive difference means less was counted than calculated, so it is a
				// shortage. For example, calculated 10000 and counted 9500 gives a shortage of
				// 500; a negative difference is an overage.
				long diff = calculatedCashOutAmount - total;
	
				result.addElement(Formatter.lpad("Total (Counts: " + cashOutCount + "): " + 
						Formatter.lpad(Formatter.formatAmount(total), ' ', 12), ' ', this.charsPerLine));
				
				if (diff != 0) {
					result.addElement(Formatter.lpad("Calculated Total: " +
							Formatter.lpad(Formatter.formatAmount(calculatedCashOutAmount), ' ', 12), ' ', this.charsPerLine));
					result.addElement(Formatter.lpad("__________", ' ', this.charsPerLine));
					result.addElement(Formatter.lpad((diff > 0 ? "Shortage" : "Overage") + ": " +
							Formatter.lpad(Formatter.formatAmount(Math.abs(diff)), ' ', 12), ' ', this.charsPerLine));
					
					// Recover Shortage
					if (diff > 0) {
						TreeMap<Long, Integer> breakDown = getCashOutRecoverShortageBreakDown(currencyCode);
						
						// Recovery lines appear only for a non-empty recover breakdown. The
						// currency code is shown only for a foreign currency, and the final total
						// is the calculated amount.
						if (breakDown != null && !breakDown.isEmpty()) {
							result.addElement(Formatter.lpad("Recovered Shortage" +
									(this.currencyCode.equals(currencyCode) ? ": " : " (" + currencyCode + "): ") +
									Formatter.lpad(Formatter.formatAmount(getBreakDownTotal(breakDown)), ' ', 12), ' ', this.charsPerLine));
							result.addElement(Formatter.lpad("Total: " +
									Formatter.lpad(Formatter.formatAmount(calculatedCashOutAmount), ' ', 12), ' ', this.charsPerLine));
						}
					}
				}
			}
		}
		
		return result;
	}

    /**
     * Runs the pre cash out in temporary mode.
     */
	private Date tempPreCashOut(OrderManager orderManager, CashDrawer cashOutCashDrawer) throws Exception {
		// The tip pool cash tip total is always 0 here.
		return preCashOut(orderManager, cashOutCashDrawer, 0L, true);
	}
	
	/**
	 * Runs a permanent pre cash-out with a tip pool cash tip total of 0.
	 */
	public Date preCashOut(OrderManager orderManager, CashDrawer cashOutCashDrawer) throws Exception {
		return preCashOut(orderManager, cashOutCashDrawer, 0L, false);
	}
	
	public Date preCashOut(OrderManager orderManager, CashDrawer cashOutCashDrawer, long tipPoolCashTipTotal) throws Exception {
		return preCashOut(orderManager, cashOutCashDrawer, tipPoolCashTipTotal, false);
	}
}
