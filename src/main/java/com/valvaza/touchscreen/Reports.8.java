package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;

/**
 * Reports are built only through static methods, so the class is never instantiated.
 */
public abstract class Reports {

	/**
	 * Per-hour totals. orderCount and seats follow the hour the order was created; itemCount,
	 * amount and comp follow the hour each selection was created. A row can therefore show items
	 * but no orders, or the reverse.
	 */
	static public class HourlySales {
		int hour;
		int orderCount;
		int itemCount;
		int seats;
		long amount;
		long comp;
	}

	/**
	 * Builds the hourly sales report as HTML, grouping orders and their selections by the hour they were created.
	 */
	static public java.lang.StringBuffer getHourlySalesReport(
			Store store,
			OrderManager orderManager) {

		java.lang.StringBuffer sb = new java.lang.StringBuffer();

		// Keyed by hour of day (0-23) in the default time zone, so rows print in ascending hour.
		// Hours with no activity get no row.
		java.util.TreeMap sales = new java.util.TreeMap(); 
		long max = 0;
		long netSales = 0;
		long discount = 0;
		java.util.Enumeration orders = orderManager.getOrders();
		while(orders.hasMoreElements()) {
			CustomerOrder order = (CustomerOrder)orders.nextElement();

			java.util.Calendar orderCreated = java.util.Calendar.getInstance();
			orderCreated.setTime(order.getDateCreated());
			Integer hourOrderCreated = orderCreated.get(java.util.Calendar.HOUR_OF_DAY);

			HourlySales sale = (HourlySales) sales.get(hourOrderCreated);
			if (sale == null) {
				sale = new HourlySales();
				sales.put(hourOrderCreated, sale);
			}
			sale.hour = hourOrderCreated;
			sale.seats += order.getSeats();
			sale.orderCount++;

			for (com.valvaza.MainSelection ms : order.getActiveSelections()) {

				// Deposits and delivery charges are left out of every total, including the item
				// count.
				if (ms instanceof com.valvaza.DepositSelection ||
						ms instanceof com.valvaza.DeliveryChargeSelection) continue;

				java.util.Calendar selCreated = java.util.Calendar.getInstance();
				selCreated.setTime(new java.util.Date(ms.getLocalCreated()));
				Integer hourSelCreated = selCreated.get(java.util.Calendar.HOUR_OF_DAY);

				// For orders of type -9, charge, comp and discount are negated, so they reduce the
				// totals.
				long amount = order.getType() == -9?-ms.getCharge():ms.getCharge();
				long comp = order.getType() == -9?-ms.getComplimentaryAmount():ms.getComplimentaryAmount();
				sale = (HourlySales) sales.get(hourSelCreated);
				if (sale == null) {
					sale = new HourlySales();
					sales.put(hourSelCreated, sale);
				}
				sale.hour = hourSelCreated;
				sale.amount += amount;
				sale.comp += comp;
				sale.itemCount++;
				// The discount is kept apart and subtracted only in the final Net Sales line.
				netSales += amount - comp;
				discount += order.getType() == -9?-order.getSelectionDiscount(ms):order.getSelectionDiscount(ms);

				// max is the largest running net of any hour so far, and it scales every bar.
				if (sale.amount-sale.comp > max) {
					max = sale.amount-sale.comp;
				}
			}
		}

		sb.append("<HTML>");
		sb.append("<HEAD>");
		sb.append("<META http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">");
		sb.append("<TITLE>Tablepoint</TITLE>");
		sb.append("<LINK HREF=\"http://secure.tablepoint.example/tablepoint.css\" REL=\"stylesheet\" TYPE=\"text/css\">");
		sb.append("</HEAD>");
		sb.append("<BODY>");
		sb.append("<TABLE CELLPADDING=0 CELLSPACING=0 valign=top width=700 border=\"0\">");
		sb.append("<TR>");
		sb.append("<TD>");
		sb.append("<TABLE width=\"100%\">");
		sb.append("<TR>");
		sb.append("<TD align=\"left\"><font size=7><strong>Hourly Sales</strong></font></TD>");
		sb.append("</TR>");
		sb.append("</TABLE>");
		sb.append("</TD>");
		sb.append("</TR>");
		sb.append("<TR><TD HEIGHT=30></TD></TR>");
		sb.append("<TR>");
		sb.append("<TD>");
		sb.append("<TABLE width=100% align=\"center\">");
		sb.append("<TR>");
		sb.append("<TD width=\"1%\"><b><u>Hour</u></b></TD>");
		sb.append("<TD align=\"right\"><b><u>Orders</u></b></TD>");
		sb.append("<TD align=\"right\"><b><u>Seats</u></b></TD>");
		sb.append("<TD align=\"right\"><b><u>Items</u></b></TD>");
		sb.append("<TD align=\"right\" nowrap><b><u>Amount</u></b></TD>");
		sb.append("<TD align=\"right\" nowrap><b><u>Comp</u></b></TD>");
		sb.append("<TD colspan=\"2\" align=\"right\" nowrap><b><u>Net Sales</u></b></TD>");
		sb.append("<TD></TD>");
		sb.append("</TR>");
		
		java.util.Iterator iter = sales.values().iterator();
		while (iter.hasNext()) {
			HourlySales sale = (HourlySales) iter.next();
			// Bars are up to 600 wide. For example, an hour net of 300 with max 600 gives
			// 300/600*600 = 300.
			int barSize = (int)((float)(sale.amount-sale.comp)/max*600); 
			sb.append("<TR>");
			sb.append("<TD align=\"right\">"+sale.hour+":00</TD>");
			sb.append("<TD align=\"right\">"+sale.orderCount+"</TD>");
			sb.append("<TD align=\"right\">"+sale.seats+"</TD>");
			sb.append("<TD align=\"right\">"+sale.itemCount+"</TD>");
			sb.append("<TD align=\"right\">"+Formatter.formatAmount(sale.amount)+"</TD>");
			sb.append("<TD align=\"right\">"+Formatter.formatAmount(sale.comp)+"</TD>");
			sb.append("<TD colspan=\"2\" align=\"right\">"+Formatter.formatAmount(sale.amount-sale.comp)+"</TD>");
			// A zero-width bar is still drawn 1 wide with no text inside.
			sb.append("<TD><div style=\"float: left; background-color: blue; color: white; width:"+(barSize==0?1:barSize)+"; visibility:visible\">"+(barSize==0?"":"&nbsp;")+"</div></TD>");
			sb.append("</TR>");
		}
		
		sb.append("<TR>");
		sb.append("<TD colspan=\"7\" align=\"right\">&nbsp;</TD>");
		sb.append("<TD align=\"right\"><HR></TD>");
		sb.append("</TR>");

		sb.append("<TR>");
		sb.append("<TD colspan=\"6\" align=\"right\">&nbsp;</TD>");
		sb.append("<TD nowrap>Sub Total</TD>");
		sb.append("<TD align=\"right\">"+Formatter.formatAmount(netSales)+"</TD>");
		sb.append("</TR>");
		
		sb.append("<TR>");
		sb.append("<TD colspan=\"6\" align=\"right\">&nbsp;</TD>");
		sb.append("<TD nowrap>Discount Total</TD>");
		sb.append("<TD align=\"right\">"+Formatter.formatAmount(discount)+"</TD>");
		sb.append("</TR>");
		
		sb.append("<TR>");
		sb.append("<TD colspan=\"7\" align=\"right\">&nbsp;</TD>");
		sb.append("<TD align=\"right\"><HR></TD>");
		sb.append("</TR>");

		sb.append("<TR>");
		sb.append("<TD colspan=\"6\" align=\"right\">&nbsp;</TD>");
		sb.append("<TD width=\"1%\" nowrap>Net Sales</TD>");
		sb.append("<TD width=\"1%\" align=\"right\">"+Formatter.formatAmount(netSales - discount)+"</TD>");
		sb.append("</TR>");
		
		sb.append("</TABLE>");
		sb.append("</TD>");
		sb.append("</TR>");
		sb.append("<TR><TD HEIGHT=30></TD></TR>");
		sb.append("</TABLE>");
		sb.append("</BODY>");
		sb.append("</HTML>");
		return sb;
	}
}
