package com.valvaza.touchscreen;

import com.d2asystems.device.EpsonT88;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;
import com.fasterxml.jackson.annotation.JsonCreator;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Touchscreen cash drawer that opens through the terminal's Epson receipt printer. It also checks
 * drawer cash limits and available funds.
 */
public class CashDrawer extends com.valvaza.CashDrawer {

	/**
	 * Default constructor
	 */
	@JsonCreator
	protected CashDrawer() {
	}
	
	/**
	 * Constructs a new instance of this class with the specified ID
	 * 
	 * @param id ID of the cash drawer
	 */
	protected CashDrawer(long id) {
		this.id = id;
	}
	
	/**
     * Opens this cash drawer on the specified Terminal, displaying any error message
     * 
     * @param terminal Terminal to open the cash drawer from
     */
    public void openDrawer(Terminal terminal) {
    	// Errors are shown to the user. The Status object is discarded.
    	openDrawer(terminal, true, new Status());
    }    

	/**
	 * Attempts to open the cash drawer
	 * 
	 * @param terminal Terminal that the order was placed on
	 * @param displayMessage True to display the message to the user
	 * @param status Object to populate with status information
	 */
	public void openDrawer(Terminal terminal, boolean displayMessage, Status status) {
		// Don't attempt to open the drawer in demo mode
		if (!ValvaZa.isDemoMode()) {
			// Get the terminal drawer that is defined for this terminal being processed
			com.valvaza.Terminal.TerminalCashDrawer terminalCashDrawer = terminal.getTerminalCashDrawer(this);
			// Only attempt to print to the drawer if it was found
			if (terminalCashDrawer != null && terminalCashDrawer.getUrl() != null
					&& terminalCashDrawer.getUrl().length() == 1) {
				// Create an Epson printer object to send commands to the printer
				EpsonT88 printer = new EpsonT88();
				// Get the local connection type for receipt printing
				String connectionType = ValvaZa.getTerminal().getId() == terminal.getId() ?
						Configuration.getPrinterConnectionType() : "TCP/IP";
				// Create the printer connection
				PrinterConnection conn = new PrinterConnection();
				// Get the resource bundle so that messages can be displayed to the user.
				ResourceBundle resource = ValvaZa.getResourceBundle();
				// Get the printer URL for receipt printing
				String printerUrl;
				// If this is the local terminal then get the local printer URL
				if (ValvaZa.getTerminal().getId() == terminal.getId()) {
					// A remote terminal uses its configured TS_PRINTER_URL only when its
					// connection type is TCP/IP. Otherwise it uses its network name on port 9100,
					// such as "bar1:9100".
					printerUrl = Configuration.getPrinterUrl();
				}
				else {
					// Get the terminal's printer connection type from the config (if any)
					String localPrinterConnType = Configuration.getParam(terminal, ValvaZa.getStore(),
						"TS_PRINTER_CONNECTION_TYPE");
					if (localPrinterConnType != null &&
						localPrinterConnType.equals("TCP/IP")) {
						printerUrl = Configuration.getParam(terminal, ValvaZa.getStore(),
							"TS_PRINTER_URL");
					}
					else {
						// Build the printer url based on the terminal
						printerUrl = terminal.getNetworkName() + ":" + 9100;
					}
				}
				try {
					// Attempt to connect to the specified printer. If that fails
					// throw an exception
					conn.connect(connectionType, printerUrl);
					// Get the output stream of the connection
					OutputStream out = conn.getOutputStream();
					// Initialize the printer connection
					printer.escape(out, '@');
					// Send the initialized printer escape sequence
					printer.escape(out, '@');
					// Send the open drawer escape sequence
					printer.openDrawer(out, terminalCashDrawer.getUrl().charAt(0));
				}
				catch (Exception e) {
					// Build the exception display message for the user
					String message = resource.getString("OPEN_DRAWER_ERROR");
					// Write the stack trace of the exception to stderr
					e.printStackTrace();
					if (displayMessage) {
						OptionPane.showMessageDialog(ValvaZa.getInstance(),
							message, 
							new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getFontSize()),
							new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getSystemButtonFontSize()),
							resource.getString("CASH_DRAWER"),
							0, 40, 3);
					}
					// Set the error flag and record the message in the status object.
					status.setError(true);
					status.setMessage(message);
				}
				finally {
					// Close the printer connection
					try {
						// The connection is closed even when connect failed. A close failure is
						// only logged.
						conn.close();
					}
					// Catch any io exception
					catch (IOException e) {
						// Write the stack trace to stderr
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Returns true if the cash limit has been reached for the specified
	 * payment's cash drawer
	 * 
	 * @param store Store object that has configuration params
	 * @param payment Payment to check limit for
	 * @param checkLimitWarning True to check for limit warnings
	 * @return boolean True if the cash drawer's limit has been reached
	 */
	public static boolean isCashLimitReached(Store store, Payment payment, boolean checkLimitWarning) {
		boolean limitReached = false;

		// A payment with no cash drawer never reaches a limit.
		if (payment.getCashDrawer() != null) {
			limitReached = ((CashDrawer) payment.getCashDrawer()).isLimitReached(store, checkLimitWarning);
		}
		
		return limitReached;
				
	}
	/**
	 * Returns true if the cash limit has been reached for this cash drawer
	 * 
	 * @param store Store object that has configuration params
	 * @param checkLimitWarning True to check for limit warnings
	 * @return boolean True if the cash drawer's limit has been reached
	 */
	public boolean isLimitReached(Store store, boolean checkLimitWarning) {
		boolean limitReached = false;
		
		// Get the limit params from the config
		long limitWarning = (checkLimitWarning)
				? ((long) Configuration.getIntegerParam("TS_CASH_DRAWER_LIMIT_WARNING", -1))
				: -1;
		long limit = (long) Configuration.getIntegerParam("TS_CASH_DRAWER_LIMIT", -1);
		
		// Only proceed if limitWarning or limit is being set
		if (limitWarning != -1 || limit != -1) {
			// Get resourceBundle
			ResourceBundle resource = ValvaZa.getResourceBundle();
			// Calculate the cash out amount of this cash drawer
			Long calculatedCashOutAmount = store.getCalculatedCashOutAmount(this, Manager.getOrderManager());
			// Without a calculated amount, no check is made and false is returned.
			if (calculatedCashOutAmount != null) {
				// Display alert if above limit
				if (limit != -1 && calculatedCashOutAmount >= limit) {
					limitReached = true;
					OptionPane.showMessageDialog(ValvaZa.getInstance(),
						resource.getString("CASH_DRAWER_LIMIT_REACHED"),
						new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getFontSize()),
						new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getSystemButtonFontSize()),
						resource.getString("CASH_DRAWER"),
						0, 40, 3);
				}
				// Display alert if above warning limit
				else if (limitWarning != -1 && calculatedCashOutAmount >= limitWarning) {
					OptionPane.showMessageDialog(ValvaZa.getInstance(),
						resource.getString("CASH_DRAWER_LIMIT_WARNING_REACHED"),
						new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getFontSize()),
						new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getSystemButtonFontSize()),
						resource.getString("CASH_DRAWER"),
						0, 40, 3);
				}
			}
		}
		
		return limitReached;
	}
	
	
	
	/**
     * Checks to see if the specified amount is currently available in petty cash 
     *
     * @param store Store object that has configuration params
     * @param amount Amount needed to be available in petty cash
     * @param displayMessage flag to determine if a message should be displayed (true for yes, false for no)
     * @param status Object to populate with status information, is true if an error occured
     * @return boolean value to indicate if there were enough funds in the cash drawer
     */
   	public boolean isAvailable(Store store, long amount, boolean displayMessage, Status status) {
   		// Set return value to false
   		boolean available = false;
   		// Calculate the cash out amount
   		Long calculatedCashOutAmount = store.getCalculatedCashOutAmount(this, Manager.getOrderManager());

		// If the calculated amount is not null and greater or equal to the amount needed, return true
   		if (calculatedCashOutAmount != null && calculatedCashOutAmount >= amount) {
   			available = true;
		}
		// Otherwise display an error message that there isn't enough cash available and return false
		else {
			// Get the resource bundle so that messages can be displayed to the user.
			ResourceBundle resource = ValvaZa.getResourceBundle();
			// Format the display message
			String message = resource.getString("CASH_DRAWER_NOT_ENOUGH_FUNDS");
			// Display the message only if the displayMessage flag is true
			if (displayMessage) {
				OptionPane.showMessageDialog(ValvaZa.getInstance(),
					message, 
					new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getFontSize()),
					new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getSystemButtonFontSize()),
					resource.getString("CASH_DRAWER"),
					0, 40, 3);
			}
			// Set the error status to true
			status.setError(true);
			// Store the message in the status object
			status.setMessage(message);
		}
		return available;
   	}
   	
   	
   	

	/**
	 * Handles a user cash out. Opens drawer if possible. Prompts the user if
	 * the drawer does not have enough to cover the pay out amount.
	 * 
	 * @param terminal		Terminal used to pay out the user
	 * @param cashedOutBy	User doing the cashing out
	 * @param cashInOut		CashInOut object being processed
	 * @return boolean		True if cash out was added to petty cash
	 */
	public boolean handleUserCashOut(Store store, Terminal terminal, 
			User cashedOutBy, CashInOut cashInOut, boolean displayMessage, Status status) {
		boolean handled = false;
		
		// Get resourceBundle
		ResourceBundle resource = ValvaZa.getResourceBundle();
		
		// Only open the drawer if the funds are available or the check is skipped
		long cashDue = cashInOut.getCashDue(
				Boolean.parseBoolean(store.getParam("PAY_OUT_NON_CASH_TIPS")),
				Boolean.parseBoolean(store.getParam("PAY_OUT_DELIVERY_CHARGES")));
		// Check to see if mode is set to ignore funds check when the pay amount is negative
		boolean ignoreNotEnoughFunds = Boolean.parseBoolean(store.getParam("CASH_OUT_USER_IGNORE_NOT_ENOUGH_FUNDS"));
		// A negative cashDue means cash leaves the drawer, so the funds check asks for its
		// absolute value. For example, -2500 checks for 2500. Short-circuiting means the check,
		// and its dialog, run only when cashDue is negative and the ignore flag is off.
		if (cashDue >= 0 || ignoreNotEnoughFunds || isAvailable(store, -cashDue, displayMessage, status)) {
			// Add the cash due to petty cash
			store.addPettyCash(this, cashedOutBy, terminal, cashDue,
						cashInOut.getUser().getName(), resource.getString("USER_CASH_OUT_PETTY_CASH_TYPE"),
						false, cashInOut.getCurrencyCode());
			
			for (String code : cashInOut.getForeignCurrencyCodes()) {
				com.valvaza.CashInOut.ForeignCurrencyCashOutTotals foreignTotals = cashInOut.getForeignCurrencyTotals(code);
				if (foreignTotals != null) {
					// Each foreign currency is recorded as the negative of its cash tendered,
					// under its own currency code.
					store.addPettyCash(this, cashedOutBy, terminal, -foreignTotals.getCashTendered(),
							cashInOut.getUser().getName(), resource.getString("USER_CASH_OUT_PETTY_CASH_TYPE"),
							false, code);
				}
			}
			// Open the drawer
			openDrawer(terminal, displayMessage, status);
			
			handled = true;
		}
		
		return handled;
	}

	/**
	 * Cash drawers are equal only when they are the same instance
	 */
	public boolean equals(Object o) {
		// Identity only, so two drawers with the same ID are not equal.
		return this == o;
	}

}
