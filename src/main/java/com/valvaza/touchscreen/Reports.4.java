package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Static builders for printable reports. Each returns one string per printed line in a 52-column
 * layout.
 */
public abstract class Reports {

	/**
	 * Lists the payments of types 2, 3, 7, 8 and 9 for every order the manager holds, whether open
	 * or closed. Orders are not filtered by clockin; it only sets the FROM line.
	 */
	public static Vector<String> getPaymentListReport(Store store, OrderManager om, java.util.Date clockin, int charsPerLine)
	{
		String locale = ValvaZa.getResourceBundleLocale();
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy - HH:mm:ss");

		Vector<String> report = new Vector<String>();
		TreeMap breakdown = new TreeMap();

		report.addElement("------ PAYMENT LIST REPORT ------");
		report.addElement("");

		if(clockin != null)
			report.addElement("FROM: " + sdf.format(clockin));
		report.addElement("  TO: " + sdf.format(new Date()));

		report.addElement("");

		report.addElement("OPEN (*) AND CLOSED ORDERS");

		long tip = 0;
		long gratuity = 0;
		long tipGratuity = 0;
		long total = 0;

		report.addElement("");
		report.addElement("----------------------------------------------------");
		report.addElement("NAME           ORDER ID   REF NUM                   ");
		report.addElement("TYPE        SUB TOTAL       TIP  GRATUITY     TOTAL ");
		report.addElement("----------------------------------------------------");


		// list the payments of every order
		Enumeration co = om.getOrders();
		while(co.hasMoreElements()) {
			CustomerOrder order = (CustomerOrder)co.nextElement();
			boolean firstTime = true;
			for(com.valvaza.Payment paid : order.getPayments()) {

				// skip payment types that don't belong in this list
				if(paid.getType() != 2 && paid.getType() != 8 
						&& paid.getType() != 3 && paid.getType() != 9
						&& paid.getType() != 7)
					continue;

				// make name based on whether it's opened (*)
				String name = order.isClosed() ? Formatter.trunc(order.getName(), 14) : Formatter.trunc(order.getName(), 11) + "(*)";

				// see if refund
				boolean isrefund = order.getType() == -9;

				// Refund orders flip the sign of every amount, so they print as negatives.
				long tmpSubTotal = isrefund ? 0 - paid.getSubTotal() : paid.getSubTotal();
				long tmpGratuity = isrefund ? 0 - paid.getGratuity() : paid.getGratuity();
				long tmpTip = isrefund ? 0 - paid.getTip() : paid.getTip();
				long tmpTotal = isrefund ? 0 - paid.getTotal() : paid.getTotal();

				// determine description
				String description;
				if(paid.getType() == 2 || paid.getType() == 8) {

					// Card type 0 gets the plain payment label. Any other card type appends its
					// own label.
					description = (paid.getCardType() == 0) ? Payment.getLabel(paid.getType(), locale) : Payment.getLabel(paid.getType(), locale) + ": " + Payment.getCardTypeLabel(paid.getCardType());
				}
				else
					description = Payment.getLabel(paid.getType(), locale);

				// get string values
				String subTotalStr = Formatter.formatAmount(tmpSubTotal);
				String tipStr = Formatter.formatAmount(tmpTip);
				String gratuityStr = Formatter.formatAmount(tmpGratuity);
				// Voided payments stay in the list, but their total column shows a marker instead
				// of an amount.
				String totalStr = paid.isVoid() ? "**VOIDED**" : Formatter.formatAmount(tmpTotal);

				// The name and id row prints once per order, just before its first listed payment,
				// and shows that payment's reference number. An order with no listed payments
				// prints nothing.
				if(firstTime) {
					firstTime = false;
					report.addElement("");
					// 14 + 1 + 10 + 1 + 26 = 52 columns, matching the header rule.
					report.addElement(Formatter.rpad(name, ' ', 14) + " " + Formatter.rpad(Long.toString(order.getId()), ' ', 10) + " " + Formatter.rpad(paid.getReferenceNumber(), ' ', 26));
				}

				// 11 + 4 × (1 + 9) = 51 columns, which fits under the 52-character rule.
				report.addElement(Formatter.rpad(description, ' ', 11) + " " + Formatter.lpad(subTotalStr, ' ', 9) + " " + Formatter.lpad(tipStr, ' ', 9) + " " + Formatter.lpad(gratuityStr, ' ', 9) + " " + Formatter.lpad(totalStr, ' ', 9));
			}
		}

		report.addElement("");
		report.addElement("------ END OF REPORT ------");

		return report;
	}
	public static Vector<String> getServerDetailReport(Store store, OrderManager om, User server, java.util.Date clockin, int charsPerLine)
	{
		String locale = ValvaZa.getResourceBundleLocale();
		SimpleDateFormat inSdf = new SimpleDateFormat("MM/dd/yy HH:mma");
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy - HH:mm:ss");

		Vector<String> report = new Vector<String>();
		Vector<String> paymentsSection = new Vector<String>();
		TreeMap breakdown = new TreeMap();

		Vector attendance = store.getAttendanceVector(server);
		// The first attendance entry is taken as the latest clockin. With no attendance, this
		// stays null and only the open or custom heading can appear.
		Date lastClockin = (attendance.size() > 0) ? ((Attendance)attendance.elementAt(0)).getFinalStart() : null;

		report.addElement("------ SERVER DETAIL REPORT ------");
		// A null clockin, or one equal to the store's opening time, counts as "since last open".
		// That check runs before the clockin comparison, so if both times match, the open heading
		// wins.
		if(clockin == null || clockin.equals(store.getOpenedOn())) {
			report.addElement("-------- SINCE LAST OPEN ---------");
		}
		else if(lastClockin != null && clockin.equals(lastClockin)) {
			report.addElement("------- SINCE LAST CLOCKIN -------");
		}
		else {
			report.addElement("-------- SINCE CUSTOM DATE -------");
		}
		report.addElement("");

		if(clockin != null)
			report.addElement("FROM: " + sdf.format(clockin));
		report.addElement("  TO: " + sdf.format(new Date()));

		report.addElement("");
		report.addElement("Server: " + server.getName());
		report.addElement("");

		report.addElement("OPEN (*) AND CLOSED ORDERS");

		long tip = 0;
		long gratuity = 0;
		long tipGratuity = 0;
		long total = 0;

		report.addElement("");

		report.addElement("NAME           ID         TIME                 TOTAL");
		report.addElement("----------------------------------------------------");

		// figure out the total paid
		Enumeration co = om.getOrders();
		while(co.hasMoreElements()) {
			CustomerOrder order = (CustomerOrder)co.nextElement();
			// Only orders owned by this server are kept. When clockin is null, there is no time
			// cutoff. Because after() is strict, an order created exactly at clockin is still
			// included.
			if(order.getOwner() == null || !order.getOwner().equals(server) || (clockin != null && clockin.after(new java.util.Date(order.getLocalCreated()))))
				continue;			

			// The order row is padded to the full 52 columns of the rule above.
			report.addElement(Formatter.rpad(Formatter.rpad(order.getName(), ' ', 14) + " " + Formatter.rpad(Long.toString(order.getId()), ' ', 10) + " " + inSdf.format(new java.util.Date(order.getLocalCreated())) + " " + Formatter.lpad(Formatter.formatAmount(order.getTotal()), ' ', 9), ' ', 52));

			for(com.valvaza.Payment paid : order.getPayments()) {

				// Voided payments are left out of both the payment lines and the totals.
				if(paid.isVoid()) continue;

				paymentsSection.addElement(Formatter.rpad(Long.toString(order.getId()), ' ', 10) + " " + Formatter.rpad(Payment.getLabel(paid.getType(), locale), ' ', 11) + " " + Formatter.lpad(Formatter.formatAmount(paid.getTip()), ' ', 9) + " " + Formatter.lpad(Formatter.formatAmount(paid.getGratuity()), ' ', 9) + " " + Formatter.lpad(Formatter.formatAmount(paid.getTotal()), ' ', 9));

				tip += paid.getTip();
				gratuity += paid.getGratuity();
				tipGratuity += (paid.getTip() + paid.getGratuity());

				total += paid.getTotal();
			}
		}

		report.addElement("");
		report.addElement("");
		report.addElement("PAYMENTS");
		report.addElement("");
		report.addElement("ORDER ID   TYPE              TIP  GRATUITY     TOTAL");
		report.addElement("----------------------------------------------------");

		// Payment lines were buffered during the order loop, so they print as one section after
		// every order row.
		report.addAll(paymentsSection);

		report.addElement("");
		report.addElement("Total Tip            " +  Formatter.lpad(Formatter.formatAmount(tip), ' ', 12));
		report.addElement("Total Gratuity       " +  Formatter.lpad(Formatter.formatAmount(gratuity), ' ', 12));
		report.addElement("Total Tip + Gratuity " +  Formatter.lpad(Formatter.formatAmount(tipGratuity), ' ', 12));
		report.addElement("Payment Total        " +  Formatter.lpad(Formatter.formatAmount(total), ' ', 12));

		report.addElement("");
		report.addElement("------ END OF REPORT ------");

		return report;
	}

	public static Vector<String> getServerCreditCardReport(Store store, OrderManager om, User server, java.util.Date clockin, int charsPerLine)
	{
		String locale = ValvaZa.getResourceBundleLocale();
		SimpleDateFormat inSdf = new SimpleDateFormat("MM/dd/yy HH:mma");
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy - HH:mm:ss");

		Vector<String> report = new Vector<String>();
		Vector<String> paymentsSection = new Vector<String>();
		TreeMap breakdown = new TreeMap();

		Vector attendance = store.getAttendanceVector(server);
		Date lastClockin = (attendance.size() > 0) ? ((Attendance)attendance.elementAt(0)).getFinalStart() : null;

		report.addElement("------ SERVER CREDIT CARD REPORT ------");
		if(clockin == null || clockin.equals(store.getOpenedOn())) {
			report.addElement("-------- SINCE LAST OPEN ---------");
		}
		else if(lastClockin != null && clockin.equals(lastClockin)) {
			report.addElement("------- SINCE LAST CLOCKIN -------");
		}
		else {
			report.addElement("-------- SINCE CUSTOM DATE -------");
		}
		report.addElement("");

		if(clockin != null)
			report.addElement("FROM: " + sdf.format(clockin));
		report.addElement("  TO: " + sdf.format(new Date()));

		report.addElement("");
		report.addElement("Server: " + server.getName());
		report.addElement("");

		long tip = 0;
		long gratuity = 0;
		long tipGratuity = 0;
		long total = 0;

		// figure out the total paid
		Enumeration co = om.getOrders();
		while(co.hasMoreElements()) {
			CustomerOrder order = (CustomerOrder)co.nextElement();
			// Same owner and creation-time filter as the server detail report, so both reports
			// cover the same orders for the same clockin.
			if(order.getOwner() == null || !order.getOwner().equals(server) || (clockin != null && clockin.after(new java.util.Date(order.getLocalCreated()))))
				continue;			

			for(com.valvaza.Payment paid : order.getPayments()) {

				// Only non-void payments of type 2 count here, both for the lines and the totals.
				if(paid.getType() != 2 || paid.isVoid()) continue;

				// 8 + 1 + 4 + 1 + 10 + 1 + 8 + 1 + 8 + 1 + 9 = 52 columns.
				paymentsSection.addElement(Formatter.rpad(paid.getReferenceNumber(), ' ', 8) + " " + Formatter.lpad(paid.getLast4Digits(), ' ', 4) + " " + Formatter.rpad(Payment.getCardTypeLabel(paid.getCardType(), locale), ' ', 10) + " " + Formatter.lpad(Formatter.formatAmount(paid.getTip()), ' ', 8) + " " + Formatter.lpad(Formatter.formatAmount(paid.getGratuity()), ' ', 8) + " " + Formatter.lpad(Formatter.formatAmount(paid.getTotal()), ' ', 9));

				tip += paid.getTip();
				gratuity += paid.getGratuity();
				tipGratuity += (paid.getTip() + paid.getGratuity());

				total += paid.getTotal();
			}
		}

		report.addElement("REF#    LAST4       TYPE      TIP GRATUITY     TOTAL");
		report.addElement("----------------------------------------------------");

		report.addAll(paymentsSection);

		report.addElement("");
		report.addElement("Total Tip            " +  Formatter.lpad(Formatter.formatAmount(tip), ' ', 12));
		report.addElement("Total Gratuity       " +  Formatter.lpad(Formatter.formatAmount(gratuity), ' ', 12));
		report.addElement("Total Tip + Gratuity " +  Formatter.lpad(Formatter.formatAmount(tipGratuity), ' ', 12));
		report.addElement("Payment Total        " +  Formatter.lpad(Formatter.formatAmount(total), ' ', 12));

		report.addElement("");
		report.addElement("------ END OF REPORT ------");

		return report;
	}


}
