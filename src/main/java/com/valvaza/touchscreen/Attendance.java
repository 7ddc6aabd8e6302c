/*
 * Attendance record for the touchscreen that extends the shared attendance type with JSON-bound
 * setters and receipt printing. Setters overwrite a field only when the incoming value differs.
 * The tip and disabled setters also raise the updated flag, which resetUpdated clears. print
 * chooses a clock-in or clock-out receipt from isClockedIn, prints only if the matching store
 * parameter is true, and on failure logs the stack trace, optionally shows a dialog and records
 * the error in the given Status.
 */
package com.valvaza.touchscreen;

import com.d2asystems.device.EpsonT88;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.awt.Font;
import java.io.OutputStream;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * With XmlAccessType.NONE, only annotated members are bound for XML; NON_NULL leaves null
 * properties out of JSON.
 */
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Attendance extends com.valvaza.Attendance implements SettableId {

	protected Attendance() {}

	public Attendance(Store store, User user) {
		super(store, user);
	}

	public Attendance(Store store, User user, long id) {
		this(store, user);
		this.id = id;
	}

	@JsonProperty
	public void setId(long id) {
		// An id of -1 is ignored
		if (id != -1) this.id = id;
	}

	public String toString(){
		return getName();
	}

	public void resetUpdated() {
		this.updated = false;
	}

	@JsonProperty
	public void setCashTips(long cashTips) {
		// Zero is ignored, so a nonzero value cannot be cleared this way: with cashTips at 500,
		// setCashTips(0) leaves 500 and does not raise updated.
		if (cashTips != 0 && this.cashTips != cashTips) {
			this.cashTips = cashTips;
			this.updated = true;
		}
	}

	@JsonProperty
	public void setNonCashTips(long nonCashTips) {
		if (nonCashTips != 0 && this.nonCashTips != nonCashTips) {
			this.nonCashTips = nonCashTips;
			this.updated = true;
		}
	}

	@JsonProperty
	public void setTipOut(long tipOut) {
		if (tipOut != 0 && this.tipOut != tipOut) {
			this.tipOut = tipOut;
			this.updated = true;
		}
	}

	@JsonProperty
	public void setDisabled(Date disabled) {
		// Only a change between null and non-null is taken; replacing one date with another date
		// is ignored.
		if ((disabled != null && this.disabled == null) || (disabled == null && this.disabled != null)) {
			this.disabled = disabled;
			this.updated = true;
		}
	}

	@JsonProperty
	public void setDateUpdated(Date dateUpdated) {
		// Null is ignored, and unlike the tip setters this does not raise updated.
		if (dateUpdated != null && (this.dateUpdated == null || !this.dateUpdated.equals(dateUpdated))) {
			this.dateUpdated = dateUpdated;
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Identity equality: two instances with the same id are not equal.
		return this == obj;
	}

	public void print(Store store, boolean displayErrorMessage, Status status) {
		// Uses the configured printer connection type and URL.
		print(store, Configuration.getPrinterConnectionType(), Configuration.getPrinterUrl(), displayErrorMessage, status);
	}

	public void print(Store store, String conType, String conUrl, boolean displayErrorMessage, Status status) {
		if (isClockedIn()) {
			if (Boolean.parseBoolean(store.getParam("PRINT_CLOCK_IN_RECEIPT"))) {
				EpsonT88 printer = new EpsonT88();
				PrinterConnection conn = new PrinterConnection();
				try {
					conn.connect(conType, conUrl);
					OutputStream out = conn.getOutputStream();
					// The clock-in receipt is printed with the value of getFinalStart.
					Receipt.printClockIn(printer, out, store, this, getFinalStart(), Configuration.getReceiptPrinterTrailingBlankLines());
				} catch(Exception e) {
					ResourceBundle resource = ValvaZa.getResourceBundle();
					String message = resource.getString("PRINT_RECEIPT_ERROR");
					e.printStackTrace();
					if (displayErrorMessage) {
						OptionPane.showMessageDialog(
							ValvaZa.getInstance(),
							message,
							new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
							new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
							resource.getString("PRINT"),
							0,
							40,
							3);
					}
					// Status is filled even when the dialog is suppressed; on success it is left
					// untouched.
					status.setMessage(message);
					status.setException(e);
				} finally {
					// Close gets its own try so that a failure while closing is only logged and
					// does not replace an earlier exception.
					try { conn.close(); } catch(Exception e) { e.printStackTrace(); }
				}
			}
		} else {
			if (Boolean.parseBoolean(store.getParam("PRINT_CLOCK_OUT_RECEIPT"))) {
				EpsonT88 printer = new EpsonT88();
				PrinterConnection conn = new PrinterConnection();
				// Net sales are computed once, before connecting, and reused for the optional
				// copy.
				long netSales = store.getNetSales(this);
				try {
					conn.connect(conType, conUrl);
					OutputStream out = conn.getOutputStream();
					Receipt.printClockOut(printer, out, store, this, netSales, Configuration.getReceiptPrinterTrailingBlankLines());
					// The copy is written on the same connection, right after the first receipt.
					if (Boolean.parseBoolean(store.getParam("PRINT_CLOCK_OUT_RECEIPT_COPY"))) {
						Receipt.printClockOut(printer, out, store, this, netSales, Configuration.getReceiptPrinterTrailingBlankLines());
					}
				} catch(Exception e) {
					ResourceBundle resource = ValvaZa.getResourceBundle();
					String message = resource.getString("PRINT_RECEIPT_ERROR");
					e.printStackTrace();
					if (displayErrorMessage) {
						OptionPane.showMessageDialog(
							ValvaZa.getInstance(),
							message,
							new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
							new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
							resource.getString("PRINT"),
							0,
							40,
							3);
					}
					status.setMessage(message);
					status.setException(e);
				} finally {
					try { conn.close(); } catch(Exception e) { e.printStackTrace(); }
				}
			}
		}
	}

}
