/*
 * Turns orders, payments, petty-cash entries, attendance events and plain text lists into printer
 * command streams written through a Printer to an OutputStream. The order receipt runs its
 * sections in a fixed order: printHeader, printCustomerInfo, printOrderDetails, printOrderTotals,
 * loyalty, printPayments, printTipGuide, the signature and tip write-in lines, then printFooter.
 * The payment slip reuses the same section printers and passes the payment itself to
 * printOrderTotals so its amounts can be backed out. printOrderDetails groups selections by seat
 * and hands each one to the protected selection printer, which recurses into sides and combo
 * members. The top-level entry points end in a finally block that feeds paper and flushes the
 * stream, and the void ones print and swallow IOExceptions.
 */
package com.valvaza.touchscreen;

import com.d2asystems.db.Serializable;
import com.d2asystems.device.EpsonT88;
import com.d2asystems.device.Printer;
import com.d2asystems.host.gps.east.PaymentHandler;
import com.d2asystems.host.mercury.GiftHandler;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;
import com.valvaza.CashInOutPettyCash;
import com.valvaza.ChangeInfo;
import com.valvaza.CompInfo;
import com.valvaza.LoyaltyInfo;
import com.valvaza.PreparationInfo;
import com.valvaza.RuleInfo;
import com.valvaza.Selection;
import com.valvaza.rule.Rule;
import com.valvaza.rule.SelectionChargeRule;
import com.valvaza.rule.XForY;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Has only static methods and no fields, so every call gets its printer, stream, store and locale
 * through its parameters and no state carries over between receipts.
 */
public class Receipt {
	/**
	 * Leaves alignment 'a' at 1 and 'E' at whatever the store-name line set, so callers reset the
	 * escapes they need afterwards; printDate adds the current time and printLogo tries the
	 * configured image before any text.
	 */
	public static void printHeader( Printer printer, OutputStream out, Store store, boolean printDate, boolean printLogo ) throws IOException {
		StringBuilder location = new StringBuilder();
		String        locale  = store.getReceiptLocale();
		ResourceBundle rb     = ResourceBundle.getInstance( locale );

		// The '@' escape is sent twice, then 'a' 1, which stays in force for every header line
		// below, including the logo.
		printer.escape( out, '@' );
		printer.escape( out, '@' );
		printer.escape( out, 'a', 1 );

		// The logo is tried only when a logo file name is configured and non-empty; the full path
		// comes from a separate store getter.
		if( printLogo &&
			store.getReceiptLogoFilename() != null &&
			!store.getReceiptLogoFilename().isEmpty() ) {
			// Any exception from the logo step is caught and ignored, including a failed cast when
			// the printer is not an EpsonT88 or an error raised by printImage, so the text part of
			// the header still prints.
			try {
				((EpsonT88)printer).printImage( out, new File( store.getReceiptLogoFullPath() ) );
			} catch ( Exception e ) {
			}
		}

		SimpleDateFormat sdf = null;

		// If building the configured pattern throws, for example IllegalArgumentException on an
		// invalid pattern, the default SimpleDateFormat pattern is used instead.
		try {
			sdf = new SimpleDateFormat( Configuration.getDateFormat() );
		} catch ( Exception e ) {
			sdf = new SimpleDateFormat();
		}

		printer.escape( out, 'M', 0 );
		// Bold is sent as 0 when isReceiptPrinterBoldDoubleWidthSupportOnly() is true and 1
		// otherwise; nothing later in this method resets it.
		printer.escape( out, 'E', Configuration.isReceiptPrinterBoldDoubleWidthSupportOnly() ? 0 : 1 );
		printer.writeLine( out, store.getName() );
		
		if( store.getAddress() != null && store.getAddress().length() > 0 ) {
			printer.writeLine( out, store.getAddress() );
		}

		// City, state and postal code are joined with separators only when something comes before
		// them, so all three give "City, ST 12345", state and postal code alone give "ST 12345",
		// and an empty result prints no line.
		if( store.getCity() != null && store.getCity().length() > 0 ) {
			location.append( store.getCity() );
		}

		if( store.getState() != null && store.getState().length() > 0 ) {
			if( location.length() > 0 ) {
				location.append( ", " );
			}

			location.append( store.getState() );
		}

		if( store.getPostalCode() != null && store.getPostalCode().length() > 0 ) {
			if( location.length() > 0 ) {
				location.append( " " );
			}

			location.append( store.getPostalCode() );
		}

		if( location.length() > 0 ) {
			printer.writeLine( out, location.toString() );
		}

		String line = null;
		
		// Phone and fax share one line: phone alone prints as is, fax alone as "FAX: n", both as
		// "phone (FAX: n)", and no line is printed when both are empty.
		if( store.getTelNumber() != null && store.getTelNumber().length() > 0 ) {
			line = store.getTelNumber();
		}

		if( store.getFaxNumber() != null && store.getFaxNumber().length() > 0 ) {
			if( line == null ) {
				line = rb.getString("FAX") + ": " + store.getFaxNumber();
			} else {
				line = line + " (" + rb.getString("FAX") + ": " + store.getFaxNumber() + ")";
			}
		}
		
		if( line != null ) {
			printer.writeLine( out, line );
		}
		
		if( store.getWebsite() != null && store.getWebsite().length() > 0 ) {
			printer.writeLine( out, store.getWebsite() );
		}
		
		// The date line is the time of printing, not the order's creation time.
		if( printDate ) {
			printer.writeLine( out, sdf.format( new java.util.Date() ) );
		}

		printer.writeLine( out );
		
		// The demo banner prints under '!' 48, which is set back to 0 right after so later
		// sections start in the normal mode.
		if( ValvaZa.isDemoMode() ) {
			printer.escape( out, '!', 48 );
			printer.writeLine( out, "**** " + rb.getString("DEMO").toUpperCase() + " ****" );
			printer.escape( out, '!', 0 );
			printer.writeLine( out );
		}
	}

	/**
	 * Prints up to three footer lines from store params, centered with 'M' and 'E' at 0 and framed
	 * by blank lines; nothing at all is printed when all three are empty.
	 */
	public static void printFooter( Printer printer, OutputStream out, Store store ) throws IOException {
		String line1 = store.getParam( "RECEIPT_FOOTER_LINE_1" );
		String line2 = store.getParam( "RECEIPT_FOOTER_LINE_2" );
		String line3 = store.getParam( "RECEIPT_FOOTER_LINE_3" );
		
		boolean l1null = line1 == null || line1.length() == 0;
		boolean l2null = line2 == null || line2.length() == 0;
		boolean l3null = line3 == null || line3.length() == 0;
		
		if( !l1null || !l2null || !l3null ) {
			printer.escape( out, 'a', 1 );
			printer.escape( out, 'M', 0 );
			printer.escape( out, 'E', 0 );
			printer.writeLine( out );
			
			printer.writeLine( out, line1 == null ? "" : line1 );
			
			if( !l2null || !l3null ) {
				printer.writeLine( out, line2 == null ? "" : line2 );
			}

			if( !l3null ) {
				printer.writeLine( out, line3 == null ? "" : line3 );
			}
			
			printer.writeLine( out );
		}
	}

	/**
	 * Prints nothing when the order has no customer; otherwise prints the name, address, a
	 * city/state/postal line joined as in printHeader, home and cell numbers each under the TEL
	 * label, an optional description after a blank line, and a closing blank line.
	 */
	public static void printCustomerInfo( Printer printer, OutputStream out, Store store, CustomerOrder order, boolean printDirections ) throws IOException {
		if( order.getCustomer() != null ) {
			StringBuilder    location = new StringBuilder();
			String            locale  = store.getReceiptLocale();
			ResourceBundle        rb  = ResourceBundle.getInstance( locale );
			Customer        customer  = (Customer)order.getCustomer();

			printer.writeLine( out, customer.getName() );

			if( customer.getAddress() != null &&
				customer.getAddress().length() > 0 ) {
				printer.writeLine( out, customer.getAddress() );
			}

			if( customer.getCity() != null &&
				customer.getCity().length() > 0 ) {
				location.append( customer.getCity() );
			}

			if( customer.getState() != null &&
				customer.getState().length() > 0 ) {
				if( location.length() > 0 ) {
					location.append( ", " );
				}

				location.append( customer.getState() );
			}

			if( customer.getPostalCode() != null &&
				customer.getPostalCode().length() > 0 ) {
				if( location.length() > 0 ) {
					location.append( " " );
				}

				location.append( customer.getPostalCode() );
			}

			if( location.length() > 0 ) {
				printer.writeLine( out, location.toString() );
			}
			
			if( customer.getHomeNumber() != null &&
				customer.getHomeNumber().length() > 0 ) {
				printer.writeLine( out, rb.getString("TEL") + ": " + customer.getHomeNumber() );
			}
			
			if( customer.getCellNumber() != null &&
				customer.getCellNumber().length() > 0 ) {
				printer.writeLine( out, rb.getString("TEL") + ": " + customer.getCellNumber() );
			}
			
			if( customer.getDescription() != null &&
				customer.getDescription().length() > 0 ) {
				printer.writeLine( out );
				printer.writeLine( out, customer.getDescription() );
			}

			// Driving directions print only when the caller asks for them, the order type is -2
			// and the store-specific directions are non-empty.
			if( printDirections &&
				order.getType() == -2 &&
				customer.getDrivingDirections(store) != null &&
				customer.getDrivingDirections(store).length() > 0 ) {
				printer.writeLine( out );
				printer.escape( out, 'M', 1 );
				printer.writeLine( out, customer.getDrivingDirections(store).
					replaceAll( "<BR>", "\n" ).
					replaceAll( "<div", "\n<div" ).replaceAll( "\\<.*?\\>", "" ).
					replaceAll( "\u00c2\u00a9", "(c)" ) );
				printer.escape( out, 'M', 0 );
			}

			printer.writeLine( out );
		}
	}
	
	/**
	 * Prints every active selection, seat by seat, then the order discounts, then the optional
	 * per-group totals. When PRINT_ORDER_AGGREGATE_ITEMS is set it works on a merged clone from
	 * aggregateItems and releases that clone at the end, but it still reads oOrder for each
	 * original selection and its charge rule because the clone's rules were removed. The group
	 * sums are TreeMaps keyed by recipe group name, so totals print in sorted key order.
	 */
	public static void printOrderDetails( Printer printer, OutputStream out, Store store, CustomerOrder oOrder, boolean groupTotalsView, int charsPerLine ) throws IOException {
		boolean aggregateItems    = Boolean.parseBoolean( store.getParam( "PRINT_ORDER_AGGREGATE_ITEMS"   ) );
		boolean pricedItemsOnly   = Boolean.parseBoolean( store.getParam( "PRINT_PRICED_ITEMS_ONLY"        ) );
		boolean mainItemsOnly     = Boolean.parseBoolean( store.getParam( "PRINT_MAIN_ITEMS_ONLY"          ) );
		boolean printCompTotalOnly      = Boolean.parseBoolean( store.getParam( "PRINT_COMP_TOTAL_ONLY"             ) );
		CustomerOrder     order   = oOrder;

		// The aggregated clone replaces the local order only; oOrder stays untouched for the rule
		// and selection lookups below.
		if( aggregateItems ) {
			order = aggregateItems( order, pricedItemsOnly, mainItemsOnly, printCompTotalOnly );
		}

		order.getTotal();
		
		String         locale = store.getReceiptLocale();
		ResourceBundle    rb  = ResourceBundle.getInstance( locale );
		// Seat headers and per-seat group totals each need their own param and are both turned off
		// by IGNORE_SEATS_ON_CUSTOMER_RECEIPT.
		boolean seatView      = Boolean.parseBoolean( store.getParam( "SEAT_VIEW"            ) ) &&
										!Boolean.parseBoolean( store.getParam( "IGNORE_SEATS_ON_CUSTOMER_RECEIPT" ) ) ;
		boolean groupTotalsSeatView = Boolean.parseBoolean( store.getParam( "GROUP_TOTALS_SEAT_VIEW" ) ) &&
										!Boolean.parseBoolean( store.getParam( "IGNORE_SEATS_ON_CUSTOMER_RECEIPT" ) ) ;
		// Each element of this collection is a Vector of selections handled as one seat; the cast
		// in the loop depends on that.
		Iterator                 it = CustomerOrder.getSelectionsBySeat( order.getActiveSelections() ).iterator();
		// groupTotals and groupTaxes hold the current seat's sums and are replaced with empty maps
		// at each seat break in seat view; groupGrandTotals and groupTotalTaxes keep adding over
		// the whole order for the groupTotalsView summary.
		TreeMap<String, Long>     groupTotals   = new TreeMap<String, Long>();
		TreeMap<String, Long>     groupTaxes    = new TreeMap<String, Long>();
		TreeMap<String, Long>     groupGrandTotals = new TreeMap<String, Long>();
		TreeMap<String, Long>     groupTotalTaxes  = new TreeMap<String, Long>();
		
		// Remote ids of selection groups already printed, so a selection group prints once, from
		// its first member, with the group's combined quantity and charge.
		Vector                    selectionGroupsProcessed = new Vector();

		while( it.hasNext() ) {
			Vector<com.valvaza.MainSelection> sels = (Vector<com.valvaza.MainSelection>)it.next();
			Iterator<com.valvaza.MainSelection> i = sels.iterator();
			// Set again for each seat Vector, so the seat break below fires only at that seat's
			// first printed selection.
			boolean newSeat = true;

			while( i.hasNext() ) {
				com.valvaza.MainSelection selection = i.next();
				// Looked up in oOrder by remote id, so the rule lookup sees the selection as it
				// stands in the original order and not in the clone.
				com.valvaza.MainSelection originalSelection = (com.valvaza.MainSelection)oOrder.getSelection( selection.getRemoteId() );
				boolean process = false;

				if( selection.hasSelectionGroupRemoteId() ) {
					if( !selectionGroupsProcessed.contains( selection.getSelectionGroupRemoteId() ) ) {
						selectionGroupsProcessed.addElement( selection.getSelectionGroupRemoteId() );
						process = true;
					} 
				} else {
					process = true;
				}
				
				if( process ) {
					Rule rule = null;
					Rule originalRule = oOrder.getSelectionChargeRule( originalSelection );
					RecipeGroup group      = selection.getRecipe() == null ? null : (RecipeGroup)store.getRecipeGroup( selection.getRecipe() );
					String      groupName  = group == null ? rb.getString( "NON_GROUPED" ) : group.getName();
					Long        groupTotal = groupTotals.get(groupName) == null ? 0L : groupTotals.get(groupName);
					Long        groupTax   = groupTaxes.get(groupName)  == null ? 0L : groupTaxes.get(groupName);
					Long        groupGrandTotal = groupGrandTotals.get(groupName) == null ? 0L : groupGrandTotals.get(groupName);
					Long        groupTotalTax   = groupTotalTaxes.get(groupName)  == null ? 0L : groupTotalTaxes.get(groupName);

					// The original rule is passed to the selection printer only when it is an
					// XForY with grouped items, or when the rule reports it is applied to this
					// selection; otherwise rule stays null and no rule line is printed.
					if( originalRule != null &&
						(( originalRule instanceof XForY &&
							((XForY)originalRule).isGroupItems() ) ||
						 (( SelectionChargeRule )originalRule).isApplied( originalSelection ) ) ) {
						rule = originalRule;
					}

					// At a seat's first printed selection, the previous seat's positive group
					// totals print if groupTotalsSeatView is set, then a blank line and the SEAT
					// header. For the first seat the maps are still empty, so only the header
					// prints.
					if( seatView && newSeat ) {
						Iterator it2 = groupTotals.keySet().iterator();

						for( ; it2.hasNext(); ) {
							String name = (String)it2.next();
							long total = groupTotals.get(name);
							long tax   = groupTaxes.get(name);

							if( groupTotalsSeatView && total > 0 ) {
								printer.writeLine( out, name + " " + rb.getString( "TOTAL" ) + ": " + Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : total ) + " (" + rb.getString( "TAX" ) + ": " + Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : tax ) + ")" );
							}
						}

						printer.writeLine( out );
						printer.writeLine( out, rb.getString("SEAT") + ": " + selection.getSeat() );

						groupTotals = new TreeMap<String, Long>();
						groupTaxes  = new TreeMap<String, Long>();
						// groupTotal and groupTax were read from the old maps before the break;
						// resetting them keeps the previous seat's sums out of this selection's
						// entry.
						groupTotal  = new Long( 0 );
						groupTax    = new Long( 0 );
						newSeat = false;
					}

					// Only selections with a recipe group add to the sums, so NON_GROUPED items
					// never appear in the totals. Each adds charge − comp − discount + tax; charge
					// 1000, comp 0, discount 100 and tax 72 add 972 to the total and 72 to the
					// tax.
					if( group != null ) {
						long tax = selection.getTax();
						long compAmount = selection.getComplimentaryAmount();
						long discAmount = order.getSelectionDiscount( selection );
						long charge = selection.getCharge();

						groupTotals.put( groupName, groupTotal + charge - compAmount - discAmount + tax );
						groupTaxes.put( groupName, groupTax + tax );
						groupGrandTotals.put( groupName, groupGrandTotal + charge - compAmount - discAmount + tax );
						groupTotalTaxes.put( groupName, groupTotalTax + tax );
					}

					// A selection-group member prints with the group's quantity and charge taken
					// from its own order, while a plain selection uses its own quantity and
					// charge.
					if( selection.hasSelectionGroupRemoteId() ) {
						print( printer, out, store, order, selection, selection.getOrder().getSelectionGroupQuantity( selection.getSelectionGroupRemoteId() ), selection.getOrder().getSelectionGroupCharge( selection.getSelectionGroupRemoteId() ), seatView, pricedItemsOnly, mainItemsOnly, printCompTotalOnly, rule, charsPerLine );
					} else {
						print( printer, out, store, order, selection, selection.getQuantity(), selection.getCharge(), seatView, pricedItemsOnly, mainItemsOnly, printCompTotalOnly, rule, charsPerLine );
					}
				}
			}
		}

		// Discounts print after every selection, one line each, through the discount overload.
		for( com.valvaza.CustomerOrderDiscount discount : order.getDiscounts() ) {
			CustomerOrderDiscount cod = (CustomerOrderDiscount)discount;

			print( printer, out, store, cod, charsPerLine );
		}

		// Prints the last seat's group totals, which no seat break reaches because no seat
		// follows; without seat view the maps were never reset, so these are whole-order sums.
		if( groupTotalsSeatView ) {
			Iterator it2 = groupTotals.keySet().iterator();

			for( ; it2.hasNext(); ) {
				String name = (String)it2.next();
				long total = groupTotals.get(name);
				long tax   = groupTaxes.get(name);

				if( total > 0 ) {
					printer.writeLine( out, name + " " + rb.getString( "TOTAL" ) + ": " + Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : total ) + " (" + rb.getString( "TAX" ) + ": " + Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : tax ) + ")" );
				}
			}
		}

		// The grand totals span every seat and, like the seat totals, skip groups whose total is
		// not positive.
		if( groupTotalsView ) {
			printer.writeLine( out );

			Iterator it2 = groupGrandTotals.keySet().iterator();

			for( ; it2.hasNext(); ) {
				String name = (String)it2.next();
				long total = groupGrandTotals.get(name);
				long tax   = groupTotalTaxes.get(name);

				if( total > 0 ) {
					printer.writeLine( out, name + " " + rb.getString( "TOTAL" ) + ": " + Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : total ) + " (" + rb.getString( "TAX" ) + ": " + Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : tax ) + ")" );
				}
			}
		}
		
		// Only the aggregated clone is released; the caller's order is never released here.
		if( aggregateItems ) {
			order.release();
		}
	}
	
	/**
	 * Prints subtotal, comp/discount total, taxes, suggested gratuity, a rule line, the total and
	 * the pre-discount original, then amount paid and amount due unless the order type is -9 or
	 * -8. A non-null excludePayment is backed out of the paid and due figures so the slip shows
	 * them as if that payment were not yet applied.
	 */
	public static void printOrderTotals( Printer printer, OutputStream out, Store store, CustomerOrder order, int charsPerLine, Payment excludePayment ) throws IOException {
		order.getTotal();
		
		String         locale = store.getReceiptLocale();
		ResourceBundle    rb  = ResourceBundle.getInstance( locale );
		String              s = null;
		// Comp and discount totals are summed, so the COMP_DISC_TOTAL and ORIGINAL lines show only
		// when the sum is non-zero.
		long      compDiscTotal = order.getCompTotal()+ order.getDiscountTotal();
		long      amountPaid    = order.getAmountPaid();
		long      amount        = order.getBalanceDue();
		long      gratuity      = order.getGratuity();
		long      gratuitySuggested = order.getGratuitySuggested();
		int       maxCharsPerLine = charsPerLine;
		boolean   sumTaxes        = Configuration.getBooleanParam( "PRINT_ORDER_SUM_TAXES" );
		boolean   hideTaxRate     = Configuration.getBooleanParam( "PRINT_ORDER_HIDE_TAX_RATE" );

		// At 42 columns or more the block switches to '!' 32 and lays out against half the width,
		// so 42 becomes 21; narrower printers keep '!' 0 and the full width. The mode is still set
		// when this method returns.
		if( charsPerLine >= 42 ) {
			printer.escape( out, '!', 32 );

			maxCharsPerLine = charsPerLine / 2;
		} else {
			printer.escape( out, '!', 0 );
		}

		s = rb.getString( "SUB_TOTAL" ) + ": ";
		// The amount is left-padded to width minus label length so it ends at the right edge; an
		// 11-character label at width 21 pads the amount to 10 columns.
		s += Formatter.lpad( Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : order.getSubTotal() ),  ' ', maxCharsPerLine - s.length() );
		printer.writeLine( out, s );

		if( compDiscTotal != 0 ) {
			s = rb.getString( "COMP_DISC_TOTAL" ) + ": ";
			s += Formatter.lpad( Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : compDiscTotal ),  ' ', maxCharsPerLine - s.length() );
			printer.writeLine( out, s );
		}

		// Summing taxes is a Configuration setting, not a store param; it gives one TAX line in
		// place of one line per tax.
		if( sumTaxes ) {
			s = rb.getString( "TAX" ) + ":";
			s += Formatter.lpad( Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : order.getTax() ),  ' ', maxCharsPerLine - s.length() );
			printer.writeLine( out, s );
		} else {
			for( com.valvaza.CustomerOrderTax tax : order.getTaxes() ) {
				// The full "Name (r%):amount" string is built only to measure it. If it is too
				// wide, the name goes on its own line and the amount line starts with the "(r%):"
				// part, or with nothing when rates are hidden; otherwise the label is rebuilt
				// without the amount and the amount is padded after it.
				s = tax.getName() + ( hideTaxRate ? ":" : " (" + Formatter.formatPercentage( tax.getPercentage() ) + "%):" ) + Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : order.getTax( tax ) );

				if( s.length() > maxCharsPerLine ) {
					s = tax.getName();

					if( hideTaxRate ) {
						s += ":";
						printer.writeLine( out, s );

						s = "";
					} else {
						printer.writeLine( out, s );

						s = "(" + Formatter.formatPercentage( tax.getPercentage() ) + "%):";
					}
				} else {
					s = tax.getName() + ( hideTaxRate ? ":" : " (" + Formatter.formatPercentage( tax.getPercentage() ) + "%):" );
				}
				
				s += Formatter.lpad( Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : order.getTax( tax ) ),  ' ', maxCharsPerLine - s.length() );
				printer.writeLine( out, s );
			}
		}

		// Printed only when a suggested gratuity exists; the percentage appears only for
		// percentage gratuities with PRINT_GRATUITY_PERCENTAGE set.
		if( gratuitySuggested != 0 ) {
			String am = Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : gratuitySuggested );
			String pc = Formatter.formatPercentage( order.getGratuityPercentage() );

			// A formatted percentage ending in "00" loses its last three characters, so a value
			// formatted as 18.00 prints as 18.
			if( pc.endsWith( "00" ) ) {
				pc = pc.substring( 0, pc.length() - 3 );
			}

			s = rb.getString( "GRATUITY" ) + (!order.isGratuityPercentage() ? "" : (Boolean.parseBoolean( store.getParam("PRINT_GRATUITY_PERCENTAGE") ) ? " (" + pc + "%)" : "")) + ": ";

			// When label and amount do not fit together, the label gets its own line and the
			// amount is right-aligned across the whole width on the next.
			if( (s.length()+am.length()) > maxCharsPerLine ) {
				printer.writeLine( out, rb.getString( "GRATUITY" ) + (!order.isGratuityPercentage() ? "" : (Boolean.parseBoolean( store.getParam("PRINT_GRATUITY_PERCENTAGE") ) ? " (" + pc + "%)" : "")) + ": " );
				s = Formatter.lpad( am,  ' ', maxCharsPerLine );
			} else {
				s += Formatter.lpad( am,  ' ', maxCharsPerLine - s.length() );
			}
			printer.writeLine( out, s );
		}
		
		printer.writeLine( out, Formatter.lpad( "_______",  ' ', maxCharsPerLine ) );
		
		s = rb.getString( "TOTAL" ) + ": ";
		// The total includes the suggested gratuity, which order.getTotal() is not given here.
		s += Formatter.lpad( Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : order.getTotal()+gratuitySuggested ),  ' ', maxCharsPerLine - s.length() );
		printer.writeLine( out, s );

		// ORIGINAL is the subtotal plus getTax(false) plus the suggested gratuity, printed under
		// '!' 0; wide printers get '!' 32 back afterwards so the lines below keep the wide layout.
		if( compDiscTotal != 0 ) {
			s = "  " + rb.getString( "ORIGINAL" ) + ": " + Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : order.getSubTotal()+order.getTax(false)+gratuitySuggested );
			printer.escape( out, '!', 0 );
			printer.writeLine( out, s );

			if( charsPerLine >= 42 ) {
				printer.escape( out, '!', 32 );
			}
		}

		// For order types -9 and -8 the block ends at the total, with no paid or due lines.
		if( order.getType() != -9 &&
			order.getType() != -8 ) {
			// The part of the suggested gratuity not yet collected is added to the balance due,
			// clamped at zero; suggested 500 with 200 collected adds 300.
			long gratuityDue = gratuitySuggested - gratuity;

			if( gratuityDue <= 0 ) {
				gratuityDue = 0;
			}
			
			amount += gratuityDue;

			// The excluded payment's subtotal moves from paid to due. While gratuity is still due,
			// its own gratuity moves too; otherwise the part of the suggested gratuity the other
			// payments did not cover moves. Suggested 500, gratuity 500, all from this payment:
			// gratuityDue 0, paidGratuity 0, so 500 moves.
			if( excludePayment != null ) {
				long paidGratuity = gratuity-excludePayment.getGratuity();

				amountPaid -= excludePayment.getSubTotal() + (gratuityDue > 0 ? excludePayment.getGratuity() : (paidGratuity < gratuitySuggested ? gratuitySuggested - paidGratuity : 0 ) );
				amount += excludePayment.getSubTotal() + (gratuityDue > 0 ? excludePayment.getGratuity() : (paidGratuity < gratuitySuggested ? gratuitySuggested - paidGratuity : 0 ));
			}

			// Amount paid includes every collected gratuity; when nothing was paid only a blank
			// line prints, so the due line keeps its spacing.
			if( amountPaid != 0 ||
				gratuity != 0 ) {
				printer.writeLine( out );
	
				s = rb.getString( "AMOUNT_PAID_SHORT" ) + ": ";
				s += Formatter.lpad( Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : amountPaid+gratuity ),  ' ', maxCharsPerLine - s.length() );
				printer.writeLine( out, s );
			} else {
				printer.writeLine( out );
			}
	
			s = rb.getString( "AMOUNT_DUE_SHORT" ) + ": ";
			s += Formatter.lpad( Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : amount ),  ' ', maxCharsPerLine - s.length() );
			printer.writeLine( out, s );
		}
	}
	
	/**
	 * Prints earned points, redeemed points when non-zero and the customer's balance in the same
	 * half-width layout as the totals, then resets '!' to 0 before the optional promotion report.
	 */
	public static void printCustomerLoyalty( Printer printer, OutputStream out, Store store, CustomerOrder order, Customer customer, int charsPerLine ) throws IOException {
		String         locale = store.getReceiptLocale();
		ResourceBundle    rb  = ResourceBundle.getInstance( locale );
		String              s = null;
		int  maxCharsPerLine = charsPerLine;

		if( charsPerLine >= 42 ) {
			printer.escape( out, '!', 32 );

			maxCharsPerLine = charsPerLine / 2;
		} else {
			printer.escape( out, '!', 0 );
		}

		// Earned and redeemed points come from the store's loyalty object for this order, while
		// the balance comes from the customer for this store.
		s = rb.getString( "LOYALTY_POINTS_EARNED" ) + ": ";
		s += Formatter.lpad( Integer.toString(store.getLoyalty().getPoints(order)),  ' ', maxCharsPerLine - s.length() );
		printer.writeLine( out, s );

		int ptsRedeemed = store.getLoyalty().getPointsRedeemed(order);

		if( ptsRedeemed != 0 ) {
			s = rb.getString( "LOYALTY_POINTS_REDEEMED" ) + ": ";
			s += Formatter.lpad( Integer.toString(ptsRedeemed),  ' ', maxCharsPerLine - s.length() );
			printer.writeLine( out, s );
		}

		s = rb.getString( "LOYALTY_POINTS_BALANCE" ) + ": ";
		s += Formatter.lpad( Integer.toString(customer.getLoyaltyPoints(store)),  ' ', maxCharsPerLine - s.length() );
		printer.writeLine( out, s );

		printer.escape( out, '!', 0 );

		// process loyalty promotions
		if( Boolean.parseBoolean( store.getParam( "PRINT_RECEIPT_LOYALTY_PROMOTIONS" ) ) ) {
			// The promotion report is fetched over XML-RPC from the store server, logging in with
			// the store id and password.
			try {
				// Only IOException and XmlRpcException are caught and ignored, so a failed fetch
				// leaves the receipt without promotions and printing goes on.
				StoreClient storeClient = new StoreClient( Long.toString( store.getId() ), store.getPassword() );
				Vector           message = (Vector)storeClient.getLoyaltyPromotionReport( StoreClient.getServerUrl(store), store, customer.getId(), 42 );

				if( message != null ) {
					printer.escape( out, 'a', 1 );
					printer.writeLine( out );

					// The report lines are centered and printed through the list printer, which
					// switches to the small font for lines longer than charsPerLine.
					print( printer, out, message, charsPerLine );
				}
			} catch ( IOException e ) {
			} catch ( XmlRpcException e ) {}
		}
	}
	
	/**
	 * Prints the complete order receipt. payments, tipGuide and footer switch those sections on,
	 * groupTotalsView adds the group grand totals, printDirections is passed to the customer block
	 * and trailBlanks goes to the final 'd' escape. An IOException stops the output and is
	 * printed, while the finally block still feeds paper and flushes.
	 */
	public static void print( Printer printer, OutputStream out, Store store, CustomerOrder order, boolean payments, boolean tipGuide, boolean footer, boolean groupTotalsView, int charsPerLine, int trailBlanks, boolean printDirections ) {
		String         locale = store.getReceiptLocale();
		ResourceBundle    rb  = ResourceBundle.getInstance( locale );
		String              s = null;
		boolean isReceiptPrinterBoldDoubleWidthSupportOnly = Configuration.isReceiptPrinterBoldDoubleWidthSupportOnly();
		SimpleDateFormat sdf = null;

		try {
			sdf = new SimpleDateFormat( Configuration.getDateFormat() );
		} catch ( Exception e ) {
			sdf = new SimpleDateFormat();
		}

		try {
			printHeader( printer, out, store, true, true );

			// Orders already printed get a centered reprint banner, and closed orders a CLOSED
			// banner, before the order fields.
			if( order.isPrinted() ) {
				printer.escape( out, 'a', 1 );
				printer.escape( out, 'M', 0 );
				printer.escape( out, 'E', isReceiptPrinterBoldDoubleWidthSupportOnly ? 0 : 1 );
				printer.writeLine( out, rb.getString( "RECEIPT_REPRINT" ).toUpperCase() );
				printer.writeLine( out );
			}

			if( order.isClosed() ) {
				printer.escape( out, 'a', 1 );
				printer.escape( out, 'M', 0 );
				printer.escape( out, 'E', isReceiptPrinterBoldDoubleWidthSupportOnly ? 0 : 1 );
				printer.writeLine( out, "******" + rb.getString( "CLOSED" ).toUpperCase() + "******" );
				printer.writeLine( out );
			}

			// The header leaves alignment centered, so 'a', 'M' and 'E' go back to 0 before the
			// left-aligned order fields.
			printer.escape( out, 'a', 0 );
			printer.escape( out, 'M', 0 );
			printer.escape( out, 'E', 0 );

			if( order.getName() != null &&
				!order.getName().equals( "" ) ) {

				// The large order name is centered under '!' 24 in reversed print, padded with a
				// space on each side; all three settings are undone after the line. printReversed
				// needs the EpsonT88 cast.
				boolean large = Boolean.parseBoolean( store.getParam("PRINT_ORDER_NAME_LARGE") );

				if( large ) {
					printer.escape( out, 'a', 1 );
					printer.escape( out, '!', 24 );
					((EpsonT88)printer).printReversed( out, true );
				}

				printer.writeLine( out, 
					(large ? " " : "") +
					Formatter.trunc( rb.getString( "ORDER_NAME" ) + ": " + order.getName(), charsPerLine ) +
					(large ? " " : "") );

				if( large ) {
					printer.escape( out, 'a', 0 );
					printer.escape( out, '!', 0 );
					((EpsonT88)printer).printReversed( out, false );
				}
			}

			if( order.getServer() != null ) {
				printer.writeLine( out, Formatter.trunc( rb.getString( "SERVER" ) + ": " + ((User)order.getServer()).getFirstName(), charsPerLine ) );
			}

			if( order.getDriver() != null ) {
				printer.writeLine( out, Formatter.trunc( rb.getString( "DRIVER" ) + ": " + ((User)order.getDriver()).getFirstName(), charsPerLine ) );
			}

			// Saved orders get "ORDER: id" with the creation time right-aligned after one space;
			// new orders print only the time. The pad width subtracts one for that space, so a
			// 10-character label at 42 columns leaves 31 for the date.
			if( !order.isNew() ) {
				s = Formatter.trunc( rb.getString( "ORDER" ) + ": " + order.getId(), charsPerLine );
				s += " " + Formatter.lpad( sdf.format( new java.util.Date(order.getLocalCreated()) ), ' ', charsPerLine-s.length()-1 );
				printer.writeLine( out, s );
			} else {
				printer.writeLine( out, sdf.format( new java.util.Date(order.getLocalCreated()) ) );
			}

			// The order-type line is built here but printed after the optional sequence-number
			// line, with the seat count right-aligned when there are seats.
			s = Formatter.trunc( rb.getString( "ORDER_TYPE" ) + ": " + CustomerOrder.getLabel( order.getType(), locale ), charsPerLine );

			if( order.getSeats() > 0 ) {
				s += " " + Formatter.lpad( rb.getString( "SEATS" ) + ": " + order.getSeats(),  ' ', charsPerLine-s.length()-1 );
			}

			if( order.getExtOrderId() != null && order.getExtOrderId().length() > 0 ) {
				// RECEIPT_SEQ_NO_LABEL prefixes the external order id only when the param exists;
				// otherwise the bare id prints.
				printer.writeLine( out, (store.getParam( "RECEIPT_SEQ_NO_LABEL" ) == null ? "" : store.getParam( "RECEIPT_SEQ_NO_LABEL" ) + ": ") + order.getExtOrderId() );
			}
			
			printer.writeLine( out, s );

			// The bar code prints only with MODULE_BAR_CODE on, not disabled for customer
			// receipts, and an EpsonT88 printer. Its data is the batch id zero-padded to 5 digits
			// followed by the remote id, so batch 42 and remote id 7 give 000427.
			if( Boolean.parseBoolean( store.getParam( "MODULE_BAR_CODE" ) ) &&
				!Boolean.parseBoolean( store.getParam( "CUSTOMER_RECEIPT_DO_NOT_PRINT_BAR_CODE" ) ) ) {
				if( printer instanceof EpsonT88 ) {
					((EpsonT88)printer).printCode128BarCode( out, Formatter.lpad( Long.toString( order.getBatchId() ), '0', 5 )+order.getRemoteId(), 50 );
				}
			}

			printer.writeLine( out );

			printCustomerInfo( printer, out, store, order, printDirections );
			// The totals call passes null as excludePayment, so nothing is backed out of paid and
			// due.
			printOrderDetails( printer, out, store, order, groupTotalsView, charsPerLine );

			printer.writeLine( out );

			printOrderTotals( printer, out, store, order, charsPerLine, null );

			// Loyalty needs both a customer on the order and MODULE_LOYALTY.
			if( order.getCustomer() != null &&
				Boolean.parseBoolean( store.getParam( "MODULE_LOYALTY" ) ) ) {
				printer.writeLine( out );

				printCustomerLoyalty( printer, out, store, order, (Customer)order.getCustomer(), charsPerLine );

				printer.writeLine( out );
			}
			
			// Totals and loyalty can leave '!' 32 set on wide printers, so the mode goes back to 0
			// before payments and tip lines.
			printer.escape( out, '!', 0 );

			if( payments ) {
				printer.writeLine( out );
				printPayments( printer, out, store, order, charsPerLine );
			}
			
			if( tipGuide ) {
				printTipGuide( printer, out, store, order, null, charsPerLine );
			}

			// Open orders where the store supports payment type 12 get five write-in lines (tip,
			// total, room number, name, signature), each underscore-filled to the width after two
			// blank lines.
			if( !order.isClosed() && store.isPaymentTypeSupported( 12 ) ) {
				printer.writeLine( out );

				printer.writeLine( out );
				printer.writeLine( out, Formatter.rpad( rb.getString( "TIP" ) + ": ", '_', charsPerLine ) );

				printer.writeLine( out );
				printer.writeLine( out );
				printer.writeLine( out, Formatter.rpad( rb.getString( "TOTAL" ) + ": ", '_', charsPerLine ) );

				printer.writeLine( out );
				printer.writeLine( out );
				printer.writeLine( out, Formatter.rpad( rb.getString( "ROOM_NUMBER" ) + ": ", '_', charsPerLine ) );

				printer.writeLine( out );
				printer.writeLine( out );
				printer.writeLine( out, Formatter.rpad( rb.getString( "NAME" ) + ": ", '_', charsPerLine ) );

				printer.writeLine( out );
				printer.writeLine( out );
				printer.writeLine( out, Formatter.rpad( rb.getString( "SIGNATURE" ) + ": ", '_', charsPerLine ) );
			} else {
				// Without that payment type, open orders get only the tip and total write-in
				// lines, and only when PRINT_TIP_LINE_ON_ORDER_RECEIPT is set.
				if( !order.isClosed() &&
					Boolean.parseBoolean( store.getParam( "PRINT_TIP_LINE_ON_ORDER_RECEIPT" ) ) ) {
					printer.writeLine( out );
					printer.writeLine( out );
					printer.writeLine( out, Formatter.rpad( rb.getString( "TIP" ) + ": ", '_', charsPerLine ) );

					printer.writeLine( out );
					printer.writeLine( out );
					printer.writeLine( out, Formatter.rpad( rb.getString( "TOTAL" ) + ": ", '_', charsPerLine ) );
				}
			}

			if( footer ) {
				printFooter( printer, out, store );
			}

			printer.writeLine( out );

			// trailBlanks is passed as the argument of the 'd' escape before the paper feed.
			printer.escape( out, 'd', trailBlanks );
		} catch ( IOException e ) {
			e.printStackTrace();
		} finally {
			// The feed and flush run even when a section threw, so the printer is not left with
			// unflushed output; a failure here is printed too.
			try {
				printer.paperFeed( out );
				out.flush();
			} catch ( IOException e ) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Prints one selection and everything hanging off it, recursing for its active sides and for a
	 * combo's members. parent sets the indent (none under a CustomerOrder, five spaces otherwise)
	 * and is handed to the info helpers; qty and charge come from the caller so selection groups
	 * print combined figures. The first branch matching the selection's class picks the line
	 * layout.
	 */
	protected static void print( Printer printer, OutputStream out, Store store, Serializable parent, Selection selection, int qty, long charge, boolean seatView, boolean pricedItemsOnly, boolean mainItemsOnly, boolean printCompTotalOnly, Rule rule, int charsPerLine ) throws IOException {
		// In demo mode the price string is always a zero amount, whatever the charge.
		String price = Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : charge );
		boolean side     = false;
		// A ComboSelection parent means this item is a combo member: gift cards and main
		// selections inside a combo print without a price column.
		boolean combo    = parent instanceof ComboSelection;
		// Sides printed for a top-level main keep the order as parent, so they share its empty
		// indent and get their deeper indent from the side branch.
		String indent = parent instanceof CustomerOrder ? "" : "     ";

		// Priced layout: the name is cut to width − price length − 1 and the price is
		// right-aligned into the rest. At width 42, price "12.50" (5 characters) cuts the name to
		// 36, and a 20-character name pads the price to 22, filling 42 columns.
		if( selection instanceof GiftCardSelection ) {
			String name = qty + " - " + (( GiftCardSelection )selection).getNameIncludingMultiplierAndPrefix();

			if( !combo ) {
				name = Formatter.trunc( indent + name, charsPerLine-price.length()-1 );
				name += Formatter.lpad( price,  ' ', charsPerLine-name.length() );
			} else {
				name = Formatter.trunc( indent + name, charsPerLine-1 );
			}

			printer.writeLine( out, name );
		} else if( selection instanceof DepositSelection ||
			selection instanceof ComboSelection ||
			selection instanceof OverageSelection ||
			selection instanceof RoundingSelection ||
			selection instanceof TimeBasedSelection ||
			selection instanceof SacoaSelection ||
			selection instanceof PercentageSelection ) {
			// These selection types always print in the priced layout with the caller's qty and
			// charge, whether or not they sit in a combo.
			String name = qty + " - " + selection.getNameIncludingMultiplierAndPrefix();

			name = Formatter.trunc( indent + name, charsPerLine-price.length()-1 );
			name += Formatter.lpad( price,  ' ', charsPerLine-name.length() );

			printer.writeLine( out, name );
		} else if( selection instanceof DeliveryChargeSelection ) {
			// Delivery charges are skipped when the selection's own price is zero; the check uses
			// getPrice, not the charge passed in.
			if( selection.getPrice() != 0 ) {
				String name = qty + " - " + selection.getNameIncludingMultiplierAndPrefix();

				name = Formatter.trunc( indent + name, charsPerLine-price.length()-1 );
				name += Formatter.lpad( price,  ' ', charsPerLine-name.length() );

				printer.writeLine( out, name );
			}
		} else if( selection instanceof MainSelection ) {
			String name;

			if( !combo ) {
				name = qty + " - " + (( MainSelection )selection).getNameIncludingMultiplierAndPrefix();

				name = Formatter.trunc( indent + name, charsPerLine-price.length()-1 );
				name += Formatter.lpad( price,  ' ', charsPerLine-name.length() );
			} else {
				// Combo members show their own quantity, not qty, and only when it is not 1, and
				// they get no price column.
				name = (selection.getQuantity() == 1 ? "" : selection.getQuantity() + " - ") + selection.getNameIncludingMultiplierAndPrefix();
				name = Formatter.trunc( indent + name, charsPerLine-1 );
			}

			printer.writeLine( out, name );
		} else if( selection instanceof SideSelection &&
			!mainItemsOnly ) {
			// side makes the description, preparation and ingredient lines below use a six-space
			// indent. A side with a charge shows the price in parentheses; a free side prints only
			// when pricedItemsOnly is off.
			side = true;

			String name = indent + "    " + qty + " - " + (( SideSelection )selection).getNameIncludingMultiplierAndPrefix();

			if( charge != 0 ) {
				name += " (" + price+ ")";

				printer.writeLine( out, name );
			} else if( !pricedItemsOnly ) {
				printer.writeLine( out, name );
			}
		}

		// Main selections get extra lines after their name: the rule line when a rule was passed,
		// then comp, loyalty and tax-exemption lines, each truncated to the width.
		if( selection instanceof com.valvaza.MainSelection ) {
			if( rule != null ) {
				RuleInfo ruleInfo = new RuleInfo( parent, (com.valvaza.MainSelection)selection, rule );
				printer.writeLine( out, Formatter.trunc( indent + "    " + ruleInfo.toString(), charsPerLine ) );
			}

			// Per-item comp lines are left out when PRINT_COMP_TOTAL_ONLY is set.
			if( selection.isComplimentary() &&
				!printCompTotalOnly ) {
				CompInfo compInfo = new CompInfo( parent, (com.valvaza.MainSelection)selection );
				printer.writeLine( out, Formatter.trunc( indent + "    " + compInfo.toString(), charsPerLine ) );
			}

			// The loyalty line is skipped for a selection whose own parent is a ComboSelection.
			if( selection.isLoyaltyRedemption() &&
				!(selection.getParent() instanceof ComboSelection) ) {
				LoyaltyInfo loyaltyInfo = new LoyaltyInfo( ResourceBundle.getInstance(), parent, (com.valvaza.MainSelection)selection );
				printer.writeLine( out, Formatter.trunc( indent + "    " + loyaltyInfo.toString(), charsPerLine ) );
			}

			// Tax exemptions are listed for main selections other than gift cards and deposits.
			if( !(selection instanceof GiftCardSelection) &&
				!(selection instanceof DepositSelection) ) {
				Enumeration taxes = (( com.valvaza.MainSelection )selection).getExemptions();

				while( taxes.hasMoreElements() ) {
					CustomerOrderTax tax = (CustomerOrderTax)taxes.nextElement();

					printer.writeLine( out, Formatter.trunc( indent + "    " + tax.toString(), charsPerLine ) );
				}
			}
		}

		// Descriptions print unless pricedItemsOnly is set, except that gift cards and deposits
		// always show theirs.
		if( (!pricedItemsOnly ||
			 selection instanceof GiftCardSelection ||
			 selection instanceof DepositSelection) &&
			selection.getDescription() != null &&
			selection.getDescription().length() > 0 ) {
			printer.writeLine( out, Formatter.trunc( indent + (side ? "      " : "    ")  + selection.getDescription(), charsPerLine ) );
		}

		// Preparation and ingredient lines are all left out with mainItemsOnly; prefix
		// preparations are never listed here.
		if( !mainItemsOnly ) {
			for( com.valvaza.Preparation prep : selection.getPreparations() ) {
				if( !prep.isPrefix() ) {
					PreparationInfo prepInfo = new PreparationInfo( parent, selection, prep );

					if( pricedItemsOnly ) {
						// In priced-only mode a preparation is listed only when its charge on this
						// selection is positive.
						if( selection.getCharge(prep) <= 0 ) {
							continue;
						}
					}

					printer.writeLine( out, Formatter.trunc( indent + (side ? "      " : "    ") + prepInfo.toString(), charsPerLine ) );
				}
			}

			for( com.valvaza.Ingredient ingredient : selection.getChangedIngredients() ) {
				// Ingredients whose change type is 0 are never printed, and in priced-only mode
				// neither are those with no positive charge.
				int    type = selection.getChangeType( ingredient );

				if( type != 0 ) {
					if( pricedItemsOnly ) {
						if( selection.getCharge(ingredient) <= 0 ) {
							continue;
						}
					}

					ChangeInfo changeInfo = new ChangeInfo( ValvaZa.getResourceBundle(), parent, selection, (Ingredient)ingredient, (Recipe)selection.getRecipe(ingredient) );
					String    toPrint     =  indent + (side ? "      " : "    ") + changeInfo.toString();

					printer.writeLine( out, toPrint );
				}
			}
		}

		// Each active side prints through this method again with its own quantity, the charge held
		// on its Side entry, the same parent and no rule.
		if( selection instanceof com.valvaza.MainSelection ) {
			for( com.valvaza.MainSelection.Side sid : (( com.valvaza.MainSelection )selection).getActiveSides() ) {
				SideSelection sc = (SideSelection)sid.getSelection();

				print( printer, out, store, parent, sc, sc.getQuantity(), sid.getCharge(), seatView, pricedItemsOnly, mainItemsOnly, printCompTotalOnly, null, charsPerLine );
			}
		}

		// Combo members print with the combo as parent, so they get the five-space indent and no
		// price, and charge 0; PRINT_ORDER_DO_NOT_PRINT_COMBO_ITEMS turns the list off.
		if( selection instanceof ComboSelection ) {
			if( !Boolean.parseBoolean( store.getParam("PRINT_ORDER_DO_NOT_PRINT_COMBO_ITEMS") ) ) {
				ComboSelection combo2 = (ComboSelection)selection;

				for( com.valvaza.MainSelection main : combo2.getActiveSelections() ) {
					print( printer, out, store, (Serializable)combo2, main, main.getQuantity(), 0, seatView, pricedItemsOnly, mainItemsOnly, printCompTotalOnly, null, charsPerLine );
				}
			}
		}
		
		// A recipe calorie value of -1 prints no calorie line; any other value prints with a
		// two-space indent.
		if( selection instanceof com.valvaza.MainSelection && selection.getRecipe() != null && selection.getRecipe().getCalories() != -1 ) {
			ResourceBundle    rb  = ResourceBundle.getInstance();
		    String name = Formatter.trunc( indent + "  " + rb.getString( "CALORIES" ) + ": " + selection.getRecipe().getCalories(), charsPerLine );

			printer.writeLine( out, name );
		}
	}

	/**
	 * A discount prints as its own text form, cut to the width.
	 */
	protected static void print( Printer printer, OutputStream out, Store store, CustomerOrderDiscount discount, int charsPerLine ) throws IOException {
		printer.writeLine( out, Formatter.trunc( discount.toString(), charsPerLine ) );
	}

	/**
	 * Lists each payment with its amount, any gratuity, and tip and total lines when a tip line
	 * applies, then prints grand totals when there is more than one payment. For order type -9
	 * every figure is negated. Voided payments are listed but left out of the sums.
	 */
	protected static void printPayments( Printer printer, OutputStream out, Store store, CustomerOrder order, int charsPerLine ) throws IOException {
		if( order.getPaymentCount() > 0 ) {
			String         locale = store.getReceiptLocale();
			ResourceBundle    rb  = ResourceBundle.getInstance( locale );
			String              s = null;
			boolean   hideTipLine  = Boolean.parseBoolean( store.getParam( "HIDE_TIP_LINE" ) );
			boolean showTipTotal   = false;
			long amount = 0;
			long gratuity = 0;
			long tip = 0;
			long total = 0;

			printer.escape( out, 'a', 1 );
			printer.writeLine( out, rb.getString( "PAYMENTS" ) );
			printer.writeLine( out );
			printer.escape( out, 'a', 0 );

			for( com.valvaza.Payment p : order.getPayments() ) {
				Payment pay = (Payment)p;

				// Type 1 payments with a foreign currency code also show the tendered foreign
				// amount, and voided payments carry an upper-case VOIDED mark.
				printer.writeLine( out, pay.getPaymentName(locale) + 
					( (pay.getType() == 1 && pay.getForeignCurrencyCode() != null) ? " - " + rb.getString("TENDERED") + " (" + pay.getForeignCurrencyCode() + "): " + Formatter.formatAmount( pay.getForeignCurrencyTendered() ) : "") +
					(pay.isVoid() ? " (" + rb.getString("VOIDED").toUpperCase() + ")" : "") );

				s = rb.getString( "AMOUNT" ) + ": ";
				s += Formatter.lpad( Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : order.getType() == -9 ? -pay.getSubTotal() : pay.getSubTotal() ),  ' ', charsPerLine-s.length() );

				printer.writeLine( out, s );

				if( pay.getGratuity() != 0 ) {
					s = rb.getString( "GRATUITY" ) + ": ";
					s += Formatter.lpad( Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : order.getType() == -9 ? -pay.getGratuity() : pay.getGratuity() ),  ' ', charsPerLine-s.length() );

					printer.writeLine( out, s );
				}

				// Tip lines show when the tip is non-zero, or when tips are not hidden by
				// HIDE_TIP_LINE or store.noTipLine for the type, the balance is null or non-zero,
				// and the payment is not type 4 under a GiftHandler. Once one payment shows them,
				// showTipTotal adds tip and total to the grand totals.
				if( (!hideTipLine &&
					 !store.noTipLine( pay.getType() ) &&
					 (pay.getBalance() == null || pay.getBalance() != 0)  &&
					 (pay.getType() != 4 || ValvaZa.getInstance().getGiftPaymentHandler() == null || !(ValvaZa.getInstance().getGiftPaymentHandler() instanceof GiftHandler)) ) ||
					 pay.getTip() != 0 ) {
					showTipTotal = true;

					s = rb.getString( "TIP" ) + ": ";
					s += Formatter.lpad( Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : order.getType() == -9 ? -pay.getTip() : pay.getTip() ),  ' ', charsPerLine-s.length() );

					printer.writeLine( out, s );

					s = rb.getString( "TOTAL" ) + ": ";
					s += Formatter.lpad( Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : order.getType() == -9 ? -pay.getTotal() : pay.getTotal() ),  ' ', charsPerLine-s.length() );

					printer.writeLine( out, s );
					printer.writeLine( out );
				}

				// The sums already carry the -9 sign flip, so the grand-total lines format them
				// directly.
				if( !pay.isVoid() ) {
					if( order.getType() == -9 ) {
						amount -= pay.getSubTotal();
						gratuity -= pay.getGratuity();
						tip -= pay.getTip();
						total -= pay.getTotal();
					} else {
						amount += pay.getSubTotal();
						gratuity += pay.getGratuity();
						tip += pay.getTip();
						total += pay.getTotal();
					}
				}
			}

			// A single payment gets no grand-total block, since it would repeat the lines above.
			if( order.getPaymentCount() > 1 ) {
				printer.escape( out, 'a', 1 );
				printer.writeLine( out, rb.getString( "GRAND_TOTALS" ).toUpperCase() );
				printer.writeLine( out );
				printer.escape( out, 'a', 0 );

				s = rb.getString( "AMOUNT" ) + ": ";
				s += Formatter.lpad( Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : amount ),  ' ', charsPerLine-s.length() );

				printer.writeLine( out, s );

				if( gratuity != 0 ) {
					s = rb.getString( "GRATUITY" ) + ": ";
					s += Formatter.lpad( Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : gratuity ),  ' ', charsPerLine-s.length() );

					printer.writeLine( out, s );
				}

				if( showTipTotal ||
					tip != 0 ) {
					s = rb.getString( "TIP" ) + ": ";
					s += Formatter.lpad( Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : tip ),  ' ', charsPerLine-s.length() );

					printer.writeLine( out, s );

					s = rb.getString( "TOTAL" ) + ": ";
					s += Formatter.lpad( Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : total ),  ' ', charsPerLine-s.length() );

					printer.writeLine( out, s );
					printer.writeLine( out );
				}
			}
		}
	}

	/**
	 * Prints one payment slip, as the customer copy or, with merchantCopy, the merchant copy. Type
	 * 1 payments that are not voided get order details, totals without this payment and a
	 * tendered/applied/change block; other payments get amount, gratuity, tip and total lines with
	 * write-in spaces. The copy type decides the logo, signature area and loyalty section, and
	 * reprint adds a banner.
	 */
	public static void printPayment( Printer printer, OutputStream out, Store store, Payment payment, int charsPerLine, int trailBlanks, boolean merchantCopy, boolean reprint ) {
		CustomerOrder     order = (CustomerOrder)payment.getOrder();
		String      locale      = store.getReceiptLocale();
		ResourceBundle rb       = ResourceBundle.getInstance( locale );
		// Tip lines are hidden when the store has no tip line for the type, HIDE_TIP_LINE is set,
		// the payment balance is exactly zero, or the payment is type 4 under a GiftHandler.
		boolean hideTipLine =
			store.noTipLine( payment.getType() ) ||
			Boolean.parseBoolean( store.getParam( "HIDE_TIP_LINE" ) ) ||
			(payment.getBalance() != null && payment.getBalance() == 0) ||
			(payment.getType() == 4 && ValvaZa.getInstance().getGiftPaymentHandler() != null && ValvaZa.getInstance().getGiftPaymentHandler() instanceof GiftHandler);
		// isGiftCard is type 4 with a non-empty PAYMENT_GIFT_URL; it adds the card-number line and
		// the signature requirement, and suppresses the cardholder name and disclaimers.
		boolean isGiftCard = payment.getType() == 4 && store.getParam( "PAYMENT_GIFT_URL" ) != null && store.getParam( "PAYMENT_GIFT_URL" ).length() > 0;
		boolean printCustomerCopySignatureLine = Boolean.parseBoolean( store.getParam("PRINT_CUSTOMER_COPY_SIGNATURE_LINE") );
		boolean printCustomerCopyOrderDetails = Boolean.parseBoolean( store.getParam("PRINT_CUSTOMER_COPY_ORDER_DETAILS") );
		boolean isReceiptPrinterBoldDoubleWidthSupportOnly = Configuration.isReceiptPrinterBoldDoubleWidthSupportOnly();
		
		try {
			// The logo prints only on the customer copy; the merchant copy passes false.
			printHeader( printer, out, store, true, !merchantCopy );
			
			if( reprint ) {
				printer.escape( out, 'a', 1 );
				printer.escape( out, 'M', 0 );
				printer.escape( out, 'E', isReceiptPrinterBoldDoubleWidthSupportOnly ? 0 : 1 );
				printer.writeLine( out, rb.getString("RECEIPT_REPRINT") );
				printer.writeLine( out );
			}

			if( payment.isVoid() ) {
				printer.escape( out, 'a', 1 );
				printer.escape( out, 'M', 0 );
				printer.escape( out, 'E', isReceiptPrinterBoldDoubleWidthSupportOnly ? 0 : 1 );
				printer.writeLine( out, rb.getString("RECEIPT_VOID") );
			}

			printer.escape( out, 'E', 0 );
			printer.escape( out, 'a', 0 );

			if( order.getServer() != null ) {
				printer.writeLine( out, rb.getString("SERVER") + ": " + ((User)order.getServer()).getFirstName() );
			}
			
			if( order.getDriver() != null ) {
				printer.writeLine( out, rb.getString("DRIVER") + ": " + ((User)order.getDriver()).getFirstName() );
			}

			if( order.getName() != null &&
				!order.getName().equals( "" ) ) {
				printer.writeLine( out, rb.getString( "ORDER_NAME" ) + ": " + order.getName() );
			}
			
			if( !order.isNew() ) {
				String tmp = Formatter.trunc( rb.getString( "ORDER" ) + ": " + order.getId(), charsPerLine );
				tmp += " " + Formatter.lpad( rb.getString( "ORDER_TYPE" ) + ": " + com.valvaza.CustomerOrder.getLabel( order.getType(), locale ).toUpperCase(),  ' ', charsPerLine-tmp.length()-1 );

				printer.writeLine( out, tmp );
			} else {
				printer.writeLine( out, rb.getString( "ORDER_TYPE" ) + ": " + com.valvaza.CustomerOrder.getLabel( order.getType(), locale ).toUpperCase() );
			}

			// For type 2 under the gps PaymentHandler, the HOST_GPS_MID param is appended to the
			// terminal id in parentheses.
			printer.writeLine( out, rb.getString( "TERMINAL_ID" ) + ": " + payment.getTerminal().getId() + (payment.getType() == 2 && ValvaZa.getInstance().getCreditPaymentHandler() instanceof PaymentHandler ? " (" + store.getParam( "HOST_GPS_MID" ) + ")" : "") );
			
			if( order.getExtOrderId() != null && order.getExtOrderId().length() > 0 ) {
				printer.writeLine( out, (store.getParam( "RECEIPT_SEQ_NO_LABEL" ) == null ? "" : store.getParam( "RECEIPT_SEQ_NO_LABEL" ) + ": ") + order.getExtOrderId() );
			}
			
			// Approval and reference number share one line with the reference right-aligned; a
			// reference without an approval prints on its own line.
			if( payment.getApproval() != null &&
				!payment.getApproval().equals( "" ) ) {
				String tmp = rb.getString( "APPROVAL" ) + ": " + payment.getApproval();

				if( payment.getReferenceNumber() != null &&
					!payment.getReferenceNumber().equals( "" ) ) {
					tmp += " " + Formatter.lpad( rb.getString( "REF_NUM" ) + ": " + payment.getReferenceNumber(),  ' ', charsPerLine-tmp.length()-1 );
				}

				printer.writeLine( out, tmp );
			} else if( payment.getReferenceNumber() != null &&
			           !payment.getReferenceNumber().equals( "" ) ) {
			    printer.writeLine( out, rb.getString( "REF_NUM" ) + ": " + payment.getReferenceNumber() );
			}
			
			// For types 2 and 8 and gift cards, a masked number (one containing '*') is preferred
			// over the last four digits; either prints with its entry-mode label. Type 7 shows the
			// payment name as the customer.
			if( payment.getType() == 2 ||
				payment.getType() == 8 ||
				isGiftCard ) {
				if( payment.getNumber() != null &&
					payment.getNumber().contains( "*" ) ) {
					printer.writeLine( out, rb.getString( "NUMBER" ) + ": " + payment.getNumber() + " (" + Payment.getCardEntryModeLabel( payment.getCardEntryMode() ) + ")" );
				} else if( payment.getLast4Digits() != null &&
						   !payment.getLast4Digits().equals( "" ) ) {
					printer.writeLine( out, rb.getString( "LAST_4_DIGITS" ) + ": " + payment.getLast4Digits() + " (" + Payment.getCardEntryModeLabel( payment.getCardEntryMode() ) + ")" );
				}
			} else if( payment.getType() == 7 ) {
				if( payment.getName() != null &&
					!payment.getName().equals( "" ) ) {
					printer.writeLine( out, rb.getString( "CUSTOMER" ) + ": " + payment.getName() );
				}
			}

			String type = "";

			// Types 2, 8 and 14 show the card-type label unless the card type is 0, in which case
			// the payment-type label is used like every other type.
			if( payment.getType() == 2 ||
				payment.getType() == 8  ||
				payment.getType() == 14 ) {
				if( payment.getCardType() == 0 ) {
					type = Payment.getLabel( payment.getType(), locale );
				} else {
					int cardType = payment.getCardType();

					// For type 2 under the paymentech-package handler, card type 6 is printed with
					// the label of 5, and "SALE: " is prefixed except on order type -9.
					if( payment.getType() == 2 &&
						ValvaZa.getInstance().getCreditPaymentHandler() instanceof com.d2asystems.host.paymentech.PaymentHandler ) {
						if( cardType == 6 ) {
							cardType = 5;
						}

						type = ( order.getType() == -9 ? "" : "SALE: " ) + Payment.getCardTypeLabel( cardType );
					} else {
						type = Payment.getCardTypeLabel( cardType );
					}
				}
			} else {
				type = Payment.getLabel( payment.getType(), locale );
			}

			// The currency shown is the payment's foreign currency code when set, otherwise the
			// store currency.
			printer.writeLine( out, rb.getString( "PAYMENT_TYPE" ) + ": " + type.toUpperCase() + " (" + ((payment.getForeignCurrencyCode() == null) ? store.getCurrencyCode() : payment.getForeignCurrencyCode()) + ")" );

			// A tax line follows for card-type payments (2, 8, 14) that are not voided.
			if( !payment.isVoid() &&
				(payment.getType() == 2 ||
				 payment.getType() == 8 ||
				 payment.getType() == 14) ) {
				printer.writeLine( out, rb.getString( "TAX" ) + ": " + Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : payment.getTax() ) );
			}

			printer.writeLine( out );
			
			// Cash slips print the order and its totals with this payment excluded, then switch to
			// the half-width '!' 32 layout on wide printers for the tendered block.
			if( payment.getType() == 1 &&
				!payment.isVoid() ) {
				int maxCharsPerLine = charsPerLine;

				printOrderDetails( printer, out, store, order, false, charsPerLine );
				printer.writeLine( out );
				printOrderTotals( printer, out, store, order, charsPerLine, payment );
				printer.writeLine( out );

				if( charsPerLine >= 42 ) {
					printer.escape( out, '!', 32 );

					maxCharsPerLine = charsPerLine / 2;
				}

				String l2 = null;
				
				// Without a foreign currency the tendered figure is total plus change: total 1850
				// and change 150 show 2000 before formatting.
				if( payment.getForeignCurrencyCode() == null ) {
					String label  = rb.getString( "TENDERED" ) + ": ";
					printer.writeLine( out, label + Formatter.lpad( Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : payment.getForeignCurrencyCode() == null ? payment.getTotal() + payment.getChange() : payment.getForeignCurrencyTendered() ),  ' ', maxCharsPerLine-label.length() ) );
				} else {
					String am = Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : payment.getForeignCurrencyCode() == null ? payment.getTotal() + payment.getChange() : payment.getForeignCurrencyTendered() );
					// With a foreign currency the label reads "TENDERED (CODE):" and the amount is
					// the foreign amount tendered.
					l2 = rb.getString( "TENDERED" ) + (payment.getForeignCurrencyCode() == null ? ":" : " (" + payment.getForeignCurrencyCode() + ")") + ":";

					// When label and amount do not fit together, TENDERED goes on its own line and
					// "(CODE): " starts the amount line.
					if( (am.length()+l2.length()) > maxCharsPerLine ) {
						l2 = rb.getString( "TENDERED" );
						printer.writeLine( out, Formatter.rpad( l2,  ' ', maxCharsPerLine ) );

						l2 = "(" + payment.getForeignCurrencyCode() + "): ";
						printer.writeLine( out, l2 + Formatter.lpad( Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : payment.getForeignCurrencyTendered() ),  ' ', maxCharsPerLine-l2.length() ) );
					} else {
						printer.writeLine( out, l2 + Formatter.lpad( am,  ' ', maxCharsPerLine-l2.length() ) );
					}
				}

				// Applied is the payment total and change due is the payment's change, both
				// right-aligned to the half width.
				l2 = rb.getString( "APPLIED" ) + ": ";

				printer.writeLine( out, l2 + Formatter.lpad( Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : payment.getTotal() ),  ' ', maxCharsPerLine-l2.length() ) );

				l2 = rb.getString( "CHANGE_DUE" ) + ": ";

				printer.writeLine( out, l2 + Formatter.lpad( Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : payment.getChange() ),  ' ', maxCharsPerLine-l2.length() ) );
			} else {
				// Non-cash customer copies include the order details and totals only with
				// PRINT_CUSTOMER_COPY_ORDER_DETAILS set and a payment that is not voided.
				if( !merchantCopy &&
					printCustomerCopyOrderDetails &&
					!payment.isVoid()) {
					printOrderDetails(printer, out, store, order, false, charsPerLine);
					printer.writeLine(out);
					printOrderTotals(printer, out, store, order, charsPerLine, payment);
					printer.writeLine(out);
				}

				String l = null;
				boolean printTotalLine = false;
				int maxCharsPerLine = charsPerLine;

				if( charsPerLine >= 42 ) {
					printer.escape( out, '!', 32 );

					maxCharsPerLine = charsPerLine / 2;
				}

				// The amount line appears when there is a gratuity, a tip or a tip line;
				// printTotalLine records this so a rule line separates it from the final total. On
				// order type -9 a "-" is put before the formatted amount.
				if( payment.getGratuity() != 0 ||
					payment.getTip() != 0 ||
					!hideTipLine ) {
					printTotalLine = true;

					l = rb.getString( "AMOUNT" ) + ": ";
					printer.writeLine( out, l + Formatter.lpad( ((order.getType() == -9) ? "-" : "")+Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : payment.getSubTotal() ),  ' ', maxCharsPerLine-l.length() ) );
				}

				// With a gratuity, the amount and gratuity are summed under a rule into a
				// SUB_TOTAL line.
				if( payment.getGratuity() != 0 ) {
					l = rb.getString( "GRATUITY" ) + ": ";
					printer.writeLine( out, l + Formatter.lpad( ((order.getType() == -9) ? "-" : "")+Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : payment.getGratuity() ),  ' ', maxCharsPerLine-l.length() ) );
					printer.writeLine( out, Formatter.lpad( "_______",  ' ', maxCharsPerLine ) );
					l = rb.getString( "SUB_TOTAL" ) + ": ";
					printer.writeLine( out, l + Formatter.lpad( ((order.getType() == -9) ? "-" : "")+Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : payment.getSubTotal()+payment.getGratuity() ),  ' ', maxCharsPerLine-l.length() ) );
				}

				if( payment.getTip() != 0 ||
					!hideTipLine ) {
					// ADDL_TIP replaces the TIP label when a gratuity exists and
					// PRINT_ADDL_TIP_FOR_TIP_WHEN_GRATUITY is set.
					if( payment.getGratuity() != 0 &&
						Boolean.parseBoolean( store.getParam("PRINT_ADDL_TIP_FOR_TIP_WHEN_GRATUITY") ) ) {
						l = rb.getString( "ADDL_TIP" ) + ": ";
					} else {
						l = rb.getString( "TIP" ) + ": ";
					}

					// An adjusted tip prints its amount; otherwise a blank write-in line follows,
					// except on order type -9.
					if( payment.isTipAdjusted(store) ) {
						printer.writeLine( out, l + Formatter.lpad( ((order.getType() == -9) ? "-" : "")+Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : payment.getTip() ),  ' ', maxCharsPerLine-l.length() ) );
					} else {
						if( order.getType() != -9 ) {
							printer.writeLine( out );
							printer.writeLine( out, l + Formatter.lpad( "__________",  ' ', maxCharsPerLine-l.length() ) );
						}
					}
				}

				// Cash back shows tendered, applied and change; an open tip gets a write-in total
				// line; all other cases print the total amount, after a rule when an amount line
				// was printed.
				if( store.allowCashBack( payment.getType() ) &&
					payment.getChange() != 0 ) {
					printer.writeLine( out );
					l = rb.getString( "TENDERED" ) + ": ";
					printer.writeLine( out, l + Formatter.lpad( ((order.getType() == -9) ? "-" : "")+Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : payment.getTotal() + payment.getChange() ),  ' ', maxCharsPerLine-l.length() ) );
					l = rb.getString( "APPLIED" ) + ": ";
					printer.writeLine( out, l + Formatter.lpad( ((order.getType() == -9) ? "-" : "")+Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : payment.getTotal() ),  ' ', maxCharsPerLine-l.length() ) );
					l = rb.getString( "CHANGE_DUE" ) + ": ";
					printer.writeLine( out, l + Formatter.lpad( ((order.getType() == -9) ? "-" : "")+Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : payment.getChange() ),  ' ', maxCharsPerLine-l.length() ) );
				} else if( !hideTipLine &&
					 !payment.isTipAdjusted(store) &&
					 order.getType() != -9 ) {
					printer.writeLine( out );
					l = rb.getString( "TOTAL" ) + ": ";
					printer.writeLine( out, l + Formatter.lpad( "__________",  ' ', maxCharsPerLine-l.length() ) );
				} else {
					if( printTotalLine ) {
						printer.writeLine( out, Formatter.lpad( "_______",  ' ', maxCharsPerLine ) );
					}

					l = rb.getString( "TOTAL" ) + ": ";
					printer.writeLine( out, l + Formatter.lpad( ((order.getType() == -9) ? "-" : "")+Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : payment.getTotal() ),  ' ', maxCharsPerLine-l.length() ) );
				}
			}

			printer.escape( out, '!', 0 );

			// The signature area prints on the merchant copy, or on the customer copy with
			// PRINT_CUSTOMER_COPY_SIGNATURE_LINE, and only for payment types that
			// requiresSignature accepts.
			if( (merchantCopy ||
				 printCustomerCopySignatureLine) &&
					requiresSignature(store, payment.getType()) ) {
				// A captured signature image is printed in place of the write-in signature line
				// when its bytes are present.
				if( payment.getCaptured() != null &&
					payment.getCaptured().length > 0 ) {
					((EpsonT88)printer).printImage( out, payment.getCaptured(), payment.getMimeType() );
				} else {
					printer.writeLine( out );
					printer.writeLine( out );
					printer.writeLine( out, Formatter.rpad( rb.getString( "SIGNATURE" ) + ": ", '_', charsPerLine) );
				}

				// The cardholder name goes under the signature with a twelve-space indent, but not
				// for gift cards.
				if( payment.getName() != null &&
					payment.getName().length() > 0 &&
					!isGiftCard ) {
					printer.writeLine( out );
					printer.writeLine( out, "            " + ( payment.getName() == null ? "" : payment.getName() ) );
				}

				printer.writeLine( out );

				// The balance prints for any payment that carries one, except type 7 when
				// PRINT_ORDER_HIDE_CUSTOMER_ACCOUNT_BALANCE is set; the same rule is applied
				// without a signature area below.
				if( payment.getBalance() != null &&
					(payment.getType() != 7 ||
					 !Boolean.parseBoolean( store.getParam("PRINT_ORDER_HIDE_CUSTOMER_ACCOUNT_BALANCE") )) ) {
					printer.writeLine( out, rb.getString("BALANCE") + ": " + Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : payment.getBalance() ) );
					printer.writeLine( out );
				}

				// Disclaimers come centered, only for card types and never on gift cards.
				Vector disclaimers = getDisclaimerLines(store, payment.getType());

				if( disclaimers != null &&
					disclaimers.size() > 0 &&
					!isGiftCard ) {
					printer.writeLine( out );
					printer.escape( out, 'a', 1 );

					for( int i = 0, len = disclaimers.size(); i < len; i++ ) {
						printer.writeLine( out, (String)disclaimers.elementAt(i) );
					}
				}
			} else if( payment.getBalance() != null &&
					   (payment.getType() != 7 ||
						!Boolean.parseBoolean( store.getParam("PRINT_ORDER_HIDE_CUSTOMER_ACCOUNT_BALANCE") )) ) {
				printer.writeLine( out );
				printer.writeLine( out, rb.getString("BALANCE") + ": " + Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : payment.getBalance() ) );
			}

			// Loyalty points print only on the customer copy.
			if( !merchantCopy &&
				order.getCustomer() != null && 
				Boolean.parseBoolean( store.getParam( "MODULE_LOYALTY" ) ) ) {
				printer.writeLine( out );

				printCustomerLoyalty( printer, out, store, order, (Customer)order.getCustomer(), charsPerLine );

				printer.writeLine( out );
			}

			// The mode is reset and alignment centered before the copy label, which the tip guide
			// and footer keep.
			printer.escape( out, '!', 0 );
			printer.writeLine( out );
			printer.escape( out, 'a', 1 );

			if( merchantCopy ) {
				printer.writeLine( out, rb.getString( "RECEIPT_MERCHANT_COPY" ) );
			} else {
				printer.writeLine( out, rb.getString( "RECEIPT_CUSTOMER_COPY" ) );
			}

			// let's print the tip guide here
			if( !hideTipLine &&
				!payment.isTipAdjusted(store) &&
				order.getType() != -9 ) {
				// Uses the same three conditions as the write-in tip line, and the payment is
				// passed so the guide works from this payment's amount.
				printTipGuide( printer, out, store, order, payment, charsPerLine );
			}

			// print the footer on cash receipts or when configured for payments
			if( payment.getType()    == 1 ||
				Boolean.parseBoolean( store.getParam( "PRINT_RECEIPT_FOOTER_ON_PAYMENT" ) ) ) {
				printFooter( printer, out, store );
			}

			// and if we have a gift card msg let's print that
			if( payment.getType() == 4 ) {
				// The host's response message prints only for type 4 payments when
				// PAYMENT_GIFT_HOST equals the host value checked here and the message is
				// non-empty.
				String h = store.getParam( "PAYMENT_GIFT_HOST" );

				if( payment.getResponseMsg() != null &&
					payment.getResponseMsg().length() > 0 &&
					h != null &&
					h.equals( "MYSINGLELINK" ) ) {
					printer.writeLine( out );
					printer.writeLine( out, payment.getResponseMsg() );
				}
			}

			printer.writeLine( out );

			printer.escape( out, 'd', trailBlanks );
		} catch ( IOException e ) {
			e.printStackTrace();
		} finally {
			try {
				printer.paperFeed( out );
				out.flush();
			} catch ( IOException e ) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Uses the application's resource bundle, not the store's receipt locale, and a header without
	 * logo; the centered banner reads INTERIM_DEPOSIT or PETTY_CASH.
	 */
	public static void printPettyCash( Printer printer, OutputStream out, Store store, CashInOutPettyCash pc, int charsPerLine, int trailBlanks ) {
		ResourceBundle rb = ValvaZa.getResourceBundle();

		try {
			printHeader( printer, out, store, true, false );
			printer.escape( out, 'E', 0 );

			printer.escape( out, 'a', 1 );
			printer.writeLine( out, "***** " + (pc.isInterimDeposit() ? rb.getString("INTERIM_DEPOSIT") : rb.getString("PETTY_CASH")) + " *****" );
			printer.writeLine( out );

			printer.escape( out, 'a', 0 );

			printer.writeLine( out );
			
			if( pc.getUser() != null ) {
				printer.writeLine( out, rb.getString("SERVER") + ": " + pc.getUser().getName() );
			}
			
			if( pc.getCashDrawer() != null ) {
				printer.writeLine( out, rb.getString("CASH_DRAWER") + ": " + pc.getCashDrawer().getName() );
			}
			
			printer.writeLine( out, rb.getString("AMOUNT") + ": " + Formatter.formatAmount( pc.getAmount() ) );

			if( pc.getType() != null &&
				pc.getType().length() != 0 ) {
				printer.writeLine( out, rb.getString("TYPE") + ": " + pc.getType() );
			}

			String tmp = rb.getString( "NOTE" ) + ": ";

			// The note stays on the label's line when both fit in charsPerLine; otherwise the
			// label and note print on separate lines.
			if( (tmp.length() + pc.getNote().length()) <= charsPerLine ) {
				printer.writeLine( out, tmp + pc.getNote() );
			} else {
				printer.writeLine( out, tmp );
				printer.writeLine( out, pc.getNote() );
			}

			printer.writeLine( out );

			printer.escape( out, 'd', trailBlanks );
		} catch ( IOException e ) {
			e.printStackTrace();
		} finally {
			try {
				printer.paperFeed( out );
				out.flush();
			} catch ( IOException e ) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same as the overload below with the header switched on.
	 */
	public static void print( Printer printer, OutputStream out, Store store, Vector message, int charsPerLine, int trailBlanks ) throws IOException {
		print( printer, out, store, message, charsPerLine, trailBlanks, true );
	}

	/**
	 * Unlike the other entry points, IOExceptions reach the caller, but the finally block still
	 * feeds paper and flushes first.
	 */
	public static void print( Printer printer, OutputStream out, Store store, Vector message, int charsPerLine, int trailBlanks, boolean printHeader ) throws IOException {
		try {
			if( printHeader ) printHeader( printer, out, store, true, false );
			print( printer, out, message, charsPerLine );

			printer.escape( out, 'd', trailBlanks );
		} finally {
			try {
				printer.paperFeed( out );
				out.flush();
			} catch ( IOException e ) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lines longer than charsPerLine switch to 'M' 1 until a line that fits comes, which switches
	 * back to 'M' 0; the escape is sent only on a change. With width 42, lines of 30, 50, 60 and
	 * 20 characters send 'M' 1 before the 50 and 'M' 0 before the 20. Lines are never cut, and 'M'
	 * 1 stays set if the last line is long.
	 */
	public static void print( final Printer printer, final OutputStream out, Vector message, final int charsPerLine ) throws IOException {
		boolean smallFont = false;

		for( Enumeration e = message.elements(); e.hasMoreElements(); ) {
			String line = (String)e.nextElement();

			// The length check runs on each line as given; nothing here splits a long line.
			if( line.length() > charsPerLine ) {
				if( !smallFont ) {
					smallFont = true;

					printer.escape( out, 'M', 1 );
				}
			} else if( smallFont ) {
				smallFont = false;

				printer.escape( out, 'M', 0 );
			}

			printer.writeLine( out, line );
		}
	}
	
	/**
	 * Prints tip suggestions for up to three configured percentages. The base amount comes from
	 * the payment when one is given, otherwise from the order, with comp/discount and tax handled
	 * by the order's before-comp and after-tax flags. The mode param is used both as the '!'
	 * escape value and as a layout flag.
	 */
	protected static void printTipGuide( Printer printer, OutputStream out, Store store, CustomerOrder order, Payment payment, int charsPerLine ) throws IOException {
		String                locale = store.getReceiptLocale();
		ResourceBundle        rb     = ResourceBundle.getInstance( locale );
		boolean       printTipGuide  = Boolean.parseBoolean( store.getParam( "PRINT_TIP_GUIDE" ) );
		long amount;
		
		// With a payment: subtotal, minus its comp/discount amount when the before-comp flag is
		// set, minus its tax unless the after-tax flag is set. Without one: order subtotal 2000,
		// comp and discount 0, after-tax with tax 160, gives a base of 2160.
		if( payment != null ) {
			amount = payment.getSubTotal() - 
					 (order.isTipAndGratuityBeforeCompAndDisc() ? payment.getCompAndDiscountAmount() : 0) -
					 (order.isTipAndGratuityAfterTax() ? 0 :
						 payment.getTax()
					 );
		} else {
			amount = order.getSubTotal() + 
					 (order.isTipAndGratuityBeforeCompAndDisc() ? 0 : order.getCompTotal() + order.getDiscountTotal()) +
					 (order.isTipAndGratuityAfterTax() ? order.getTax() : 0);
		}
		
		// Nothing prints unless PRINT_TIP_GUIDE is set, the order has no suggested gratuity, and
		// the base amount is positive.
		if( printTipGuide && order.getGratuitySuggested() == 0 && amount > 0 ) {
			String    strPercent1 = store.getParam("PAYMENT_TIP_PERCENTAGE_1");
			String    strPercent2 = store.getParam("PAYMENT_TIP_PERCENTAGE_2");
			String    strPercent3 = store.getParam("PAYMENT_TIP_PERCENTAGE_3");
			String          title = (store.getParam( "PRINT_TIP_GUIDE_TITLE" ) == null || store.getParam( "PRINT_TIP_GUIDE_TITLE" ).length() == 0) ? rb.getString( "TIP_GUIDE" ) : store.getParam( "PRINT_TIP_GUIDE_TITLE" );
			// A missing PRINT_TIP_GUIDE_MODE counts as 0, so the '!' escape gets 0 and all
			// percentages share one line.
			int               mode = store.getParam( "PRINT_TIP_GUIDE_MODE" ) == null ? 0 : Integer.parseInt(store.getParam( "PRINT_TIP_GUIDE_MODE" ));
			boolean        useBold = Boolean.parseBoolean( store.getParam( "PRINT_TIP_GUIDE_BOLD" ) );
			// Missing or empty percentages are 0 and are left out of the guide.
			long         percent1  = (strPercent1 == null || strPercent1.length() == 0) ? 0 : Long.parseLong(strPercent1);
			long         percent2  = (strPercent2 == null || strPercent2.length() == 0) ? 0 : Long.parseLong(strPercent2);
			long         percent3  = (strPercent3 == null || strPercent3.length() == 0) ? 0 : Long.parseLong(strPercent3);
			String       str       = "";
			
			printer.writeLine( out );
			printer.escape( out, '!', mode );
			
			if( useBold ) {
				printer.escape( out, 'E', 1 );
			}
			
			printer.escape( out, 'a', 1 );

			printer.writeLine( out, title );
			printer.writeLine( out );

			printer.escape( out, 'a', 0 );
			
			// mode bit 0x20: print each percentage on its own line
			if( percent1 > 0 ) {
				str += percent1 + "%: ";
				
				// The tip is amount × percent / 100.0 rounded to the nearest unit: base 2160 at
				// 18% gives 388.8, printed as 389 before formatting.
				String tipAmount = Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : Math.round(amount * percent1 / 100.0) );

				str += tipAmount+"   ";

				if( (mode & 0x20) != 0 ) {
					printer.writeLine( out, str );
					str = "";
				}
			}
			
			if( percent2 > 0 ) {
				str += percent2 + "%: ";
				
				String tipAmount = Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : Math.round(amount * percent2 / 100.0) );

				str += tipAmount+"   ";

				if( (mode & 0x20) != 0 ) {
					printer.writeLine( out, str );
					str = "";
				}
			}
			
			if( percent3 > 0 ) {
				str += percent3 + "%: ";
				
				String tipAmount = Formatter.formatAmount( ValvaZa.isDemoMode() ? 0 : Math.round(amount * percent3 / 100.0) );

				str += tipAmount+"   ";

				if( (mode & 0x20) != 0 ) {
					printer.writeLine( out, str );
					str = "";
				}
			}
			
			// Without the 0x20 bit every entry sits on one line, each ending in three spaces, as
			// in "15%: a   18%: b   20%: c   ".
			if( (mode & 0x20) == 0 ) {
				printer.writeLine( out, str );
			}
			
			printer.writeLine( out );
			printer.escape( out, '!', 0 );
			
			if( useBold ) {
				printer.escape( out, 'E', 0 );
			}
		}
	}

	/**
	 * Prints a clock-in slip: header without date or logo, the CLOCK_IN label, the user's name and
	 * the start time in the configured date format.
	 */
	public static void printClockIn( Printer printer, OutputStream out, Store store, Attendance attendance, Date start, int trailBlanks ) {
		ResourceBundle rb     = ValvaZa.getResourceBundle();
		SimpleDateFormat sdf  = null;

		try {
			sdf = new SimpleDateFormat( Configuration.getDateFormat() );
		} catch ( Exception e ) {
			sdf = new SimpleDateFormat();
		}

		try {
			printHeader( printer, out, store, false, false );

			printer.writeLine( out, rb.getString( "CLOCK_IN" ) );
			printer.writeLine( out, attendance.getUser().getName() );

			printer.writeLine( out, sdf.format( start ) );

			printer.escape( out, 'd', trailBlanks );
		} catch ( IOException e ) {
			e.printStackTrace();
		} finally {
			try {
				printer.paperFeed( out );
				out.flush();
			} catch ( IOException e ) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Prints a clock-out slip with start and end times, the shift's hours, optional net sales and
	 * tip info, and pay-period totals. The pay-period figures are integers printed divided by 100
	 * with at most two decimals, so 4050 prints as 40.5.
	 */
	public static void printClockOut( Printer printer, OutputStream out, Store store, Attendance attendance, long netSales, int trailBlanks ) {
		ResourceBundle rb     = ValvaZa.getResourceBundle();
		SimpleDateFormat sdf  = null;
		String start          = rb.getString( "CLOCK_IN" ) + ": ";
		String end            = rb.getString( "CLOCK_OUT" ) + ": ";
		// Shift length in hours from the millisecond difference: 8 h 30 min is 30,600,000 ms,
		// which prints as 8.5.
		double dur            = (attendance.getFinalEnd().getTime() - attendance.getFinalStart().getTime()) / 3600000f;
		// The running total is added to total hours only while it does not exceed regular hours;
		// past that, total hours add nothing and the overtime count adds running − regular, so
		// regular 4000 and running 4200 add 200 to overtime.
		int totalHours        = attendance.getHours( attendance.getFinalStart(), attendance.getFinalEnd(), attendance.getFinalEnd() ) + (attendance.getRunningTotalHours() <= attendance.getRegularHours() ? attendance.getRunningTotalHours() : 0);
		int totalOvertimeHours= attendance.getOvertimeHours( attendance.getFinalStart(), attendance.getFinalEnd(), attendance.getFinalEnd() ) +  (attendance.getRunningTotalHours() > attendance.getRegularHours() ? (attendance.getRunningTotalHours() - attendance.getRegularHours()) : 0);
		// Extra overtime from the running total applies only when getRegularHours2() is not -1 and
		// the second running total exceeds it.
		int totalExtraOvertimeHours= attendance.getExtraOvertimeHours( attendance.getFinalStart(), attendance.getFinalEnd(), attendance.getFinalEnd() ) + ((attendance.getRegularHours2() != -1 && attendance.getRunningTotalHours2() > attendance.getRegularHours2()) ? (attendance.getRunningTotalHours2() - attendance.getRegularHours2()) : 0);
		NumberFormat nf = NumberFormat.getInstance();
		
		try {
			sdf = new SimpleDateFormat( Configuration.getDateFormat() );
		} catch ( Exception e ) {
			sdf = new SimpleDateFormat();
		}
		
		nf.setGroupingUsed( false );
		nf.setMaximumFractionDigits( 2 );
		
		try {
			printHeader( printer, out, store, false, false );

			printer.writeLine( out, rb.getString( "CLOCK_OUT" ) );
			printer.writeLine( out, attendance.getUser().getName() );

			// The shorter of the two labels is right-padded to the longer one so both times start
			// in the same column.
			if( start.length() > end.length() ) {
				end = Formatter.rpad( end,  ' ', start.length() );
			} else if( end.length() > start.length() ) {
				start = Formatter.rpad( start,  ' ', end.length() );
			}

			printer.writeLine( out, start + sdf.format( attendance.getFinalStart() ) );
			printer.writeLine( out, end + sdf.format( attendance.getFinalEnd() ) );

			printer.writeLine( out );
			printer.writeLine( out, Formatter.rpad( rb.getString("HOURS") + ": ", ' ', 20 ) + Formatter.lpad( nf.format( dur ),  ' ', 8 ) );

			// The net-sales line prints with a warning box when the store is closed, or when the
			// user clocked in before the store's current opening.
			if( Boolean.parseBoolean( store.getParam( "NET_SALES_ON_CLOCK_OUT_RECEIPT" ) ) ) {
				printer.writeLine( out, Formatter.rpad( "NET SALES: ", ' ', 20 ) + Formatter.formatAmount( netSales ) );
				
				if( !store.isOpen() ) {
					printer.writeLine( out );
					printer.writeLine( out, "****************************************" );
					printer.writeLine( out, "* NET SALES OF PREVIOUS OPEN/CLOSE ARE *" );
					printer.writeLine( out, "************* NOT INCLUDE **************" );
					printer.writeLine( out, "****************************************" );
					printer.writeLine( out );
				} else if( attendance.getFinalStart().before( store.getOpenedOn() ) ) {
					printer.writeLine( out );
					printer.writeLine( out, "****************************************" );
					printer.writeLine( out, "* NET SALES MAY NOT INCLUDE ALL ORDERS *" );
					printer.writeLine( out, "**** USER CLOCKED IN BEFORE CURRENT ****" );
					printer.writeLine( out, "************* STORE OPEN ***************" );
					printer.writeLine( out, "****************************************" );
					printer.writeLine( out );
				}
			}
			
			// Tip figures print unless CLOCK_OUT_RECEIPT_HIDE_TIP_INFO is set, with labels padded
			// to 30 columns and amounts right-aligned in 8.
			if( !Boolean.parseBoolean( store.getParam( "CLOCK_OUT_RECEIPT_HIDE_TIP_INFO" ) ) ) {
				printer.writeLine( out, Formatter.rpad( rb.getString("CASH_TIPS") + ": ", ' ', 30 ) + Formatter.lpad( Formatter.formatAmount( attendance.getCashTips() ),  ' ', 8 ) );
				printer.writeLine( out, Formatter.rpad( rb.getString("NON_CASH_TIPS") + ": ", ' ', 30 ) + Formatter.lpad( Formatter.formatAmount( attendance.getNonCashTips() ),  ' ', 8 ) );
				printer.writeLine( out, Formatter.rpad( rb.getString("TIP_OUT") + ": ", ' ', 30 ) + Formatter.lpad( Formatter.formatAmount( attendance.getTipOut() ),  ' ', 8 ) );
			}
			
			if( attendance.getPayPeriodStart() != null ) {
				printer.writeLine( out );
				printer.writeLine( out, rb.getString( "SINCE" ) + " " + sdf.format( attendance.getPayPeriodStart() ) );
				// Overtime and extra-overtime lines appear only when their totals are positive;
				// total hours always print in this block.
				printer.writeLine( out, Formatter.rpad( rb.getString("TOTAL_HOURS") + ": ", ' ', 30 ) + Formatter.lpad( nf.format( totalHours  / 100.0),  ' ', 8 ) );
				
				if( totalOvertimeHours > 0 ) {
					printer.writeLine( out, Formatter.rpad( rb.getString("TOTAL_OVERTIME_HOURS") + ": ", ' ', 30 ) + Formatter.lpad( nf.format( totalOvertimeHours  / 100.0),  ' ', 8 ) );
				}
				if( totalExtraOvertimeHours > 0 ) {
					printer.writeLine( out, Formatter.rpad( rb.getString("TOTAL_EXTRA_OVERTIME_HOURS") + ": ", ' ', 30 ) + Formatter.lpad( nf.format( totalExtraOvertimeHours  / 100.0),  ' ', 8 ) );
				}
			}

			printer.escape( out, 'd', trailBlanks );
		} catch ( IOException e ) {
			e.printStackTrace();
		} finally {
			try {
				printer.paperFeed( out );
				out.flush();
			} catch ( IOException e ) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Prints a break slip with the start time and, once the break has ended, the end time and its
	 * length in minutes; both labels are padded to the same width.
	 */
	public static void printBreak( Printer printer, OutputStream out, Store store, User user, Attendance attendance, com.valvaza.Attendance.Break breakPeriod, int trailBlanks ) {
		ResourceBundle rb     = ValvaZa.getResourceBundle();
		SimpleDateFormat sdf  = null;
		String start          = rb.getString( "BREAK_START" ) + ": ";
		String end            = rb.getString( "BREAK_END" ) + ": ";
		// Minutes are rounded to the nearest whole minute: 14 min 40 s is 880,000 ms, or 14.67,
		// printed as 15. A break with no end gives 0 and prints only its start.
		long minutes          = (breakPeriod.getEnd() == null ? 0 : Math.round((breakPeriod.getEnd().getTime() - breakPeriod.getStart().getTime()) / 60000.0));

		try {
			sdf = new SimpleDateFormat( Configuration.getDateFormat() );
		} catch ( Exception e ) {
			sdf = new SimpleDateFormat();
		}

		try {
			printHeader( printer, out, store, false, false );

			printer.writeLine( out, rb.getString( "BREAK" ) );
			printer.writeLine( out, user.getName() );

			if( start.length() > end.length() ) {
				end = Formatter.rpad( end,  ' ', start.length() );
			} else if( end.length() > start.length() ) {
				start = Formatter.rpad( start,  ' ', end.length() );
			}

			printer.writeLine( out, start + sdf.format( breakPeriod.getStart() ) );
			if( breakPeriod.getEnd() != null ) {
				printer.writeLine( out, end + sdf.format( breakPeriod.getEnd() ) );

				printer.writeLine( out );
				printer.writeLine( out, Formatter.rpad( rb.getString("MINUTES") + ": ", ' ', 20 ) + minutes );
			}
			
			printer.escape( out, 'd', trailBlanks );
		} catch ( IOException e ) {
			e.printStackTrace();
		} finally {
			try {
				printer.paperFeed( out );
				out.flush();
			} catch ( IOException e ) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * True for every payment type except 1, 5 and 6, and except type 4 when no PAYMENT_GIFT_URL is
	 * configured; type 4 with the URL set needs a signature.
	 */
	private static boolean requiresSignature( Store store, int paymentType ) {
		boolean value = false;

		if( paymentType != 1 &&
			(paymentType != 4 || 
			 (store.getParam( "PAYMENT_GIFT_URL" ) != null && store.getParam( "PAYMENT_GIFT_URL" ).length() > 0)) &&
			paymentType != 6 &&
			paymentType != 5 ) {
			value = true;
		}

		return value;
	}

	/**
	 * Returns three disclaimer lines from the receipt-locale bundle for types 2, 8 and 14, and an
	 * empty Vector for any other type, never null.
	 */
	private static Vector getDisclaimerLines( Store store, int paymentType ) {
		Vector     disclaimers = new Vector();
		String     locale      = store.getReceiptLocale();
		ResourceBundle rb      = ResourceBundle.getInstance( locale );

		if( paymentType == 2 ||
			paymentType == 8 ||
			paymentType == 14 ) {
			disclaimers.addElement( rb.getString( "RECEIPT_DISCLAIMER_1" ) );
			disclaimers.addElement( rb.getString( "RECEIPT_DISCLAIMER_2" ) );
			disclaimers.addElement( rb.getString( "RECEIPT_DISCLAIMER_3" ) );
		}

		return disclaimers;
	}
	
	/**
	 * Clones the order through the order manager, strips its rules, and merges later selections
	 * that print the same into the first one by adding their quantities and removing them from the
	 * clone. Three matching selections of quantity 1 leave one of quantity 3. The caller must
	 * release the returned clone.
	 */
	private static CustomerOrder aggregateItems( CustomerOrder oOrder, boolean pricedItemsOnly, boolean mainItemsOnly, boolean printCompTotalOnly ) {
		CustomerOrder order = Manager.getOrderManager().cloneOrder( oOrder );
		Vector   selections = new Vector();
		
		// Rules are removed from the clone, so the merged selections print without the charge-rule
		// effects of the original order.
		order.removeAllRules();

		for( com.valvaza.MainSelection sel : oOrder.getActiveSelections() ) {
			selections.addElement( sel );
		}
		
		// merge later equivalent selections into the first occurrence
		for( int i = 0; i < selections.size(); i++ ) {
			com.valvaza.MainSelection sel      = (com.valvaza.MainSelection)selections.elementAt( i );
			com.valvaza.MainSelection newSel   = (com.valvaza.MainSelection)order.getSelection( sel.getRemoteId() );

			// A selection whose charge rule was applied in the original order has its pricing
			// cleared on the clone.
			if( sel.isSelectionChargeRuleApplied() ) {
				newSel.clearPricing();
			}

			if( (i+1) < (selections.size()) ) {
				// The scan runs from the end toward i, so removeElementAt(j) only shifts positions
				// already checked.
				for( int j = selections.size()-1; j > i; j-- ) {
					com.valvaza.MainSelection next         = (com.valvaza.MainSelection)selections.elementAt(j);
					boolean                e   = printsEquivalent( sel, next, pricedItemsOnly, mainItemsOnly, printCompTotalOnly );

					if( e ) {
						com.valvaza.MainSelection nextClone = (com.valvaza.MainSelection)order.getSelection( next.getRemoteId() );

						newSel.setQuantity( newSel.getQuantity()+nextClone.getQuantity() );

						selections.removeElementAt( j );
						order.remove(nextClone);
					}
				}
			}
		}
		
		return order;
	}
	
	/**
	 * Decides whether two selections may share one receipt line. If isEquivalent holds (the second
	 * argument being !printCompTotalOnly), only the charge-rule check remains. Otherwise a looser
	 * match is tried only in priced-items-only mode: same seat, name and unit charge, then
	 * matching positive preparation and ingredient charges, comp amounts, sides and combo members.
	 * Both must agree on whether a charge rule was applied.
	 */
	private static boolean printsEquivalent( Selection selection1, Selection selection2, boolean pricedItemsOnly, boolean mainItemsOnly, boolean printCompTotalOnly ) {
        boolean printsEquivalent = true;

		if( !selection1.isEquivalent( selection2, 
									  !printCompTotalOnly,
									  false, true, false, false, true, true, true, false ) ) {
			// Gift card, deposit, delivery, overage and rounding selections never pass the looser
			// match, and neither does any selection outside priced-items-only mode.
			if( selection1 instanceof GiftCardSelection ||
				selection1 instanceof DepositSelection ||
				selection1 instanceof DeliveryChargeSelection ||
				selection1 instanceof OverageSelection ||
				selection1 instanceof RoundingSelection ||
				!pricedItemsOnly ||
				selection1.getSeat() != selection2.getSeat() ||
				!selection1.getName().equals(selection2.getName()) ||
				(( selection1.getCharge()/selection1.getQuantity()) !=
				 ( selection2.getCharge()/selection2.getQuantity()) ) ) {
				printsEquivalent = false;
			} else {
				// Only selection1's preparations with a positive charge are compared against
				// selection2's charge for the same preparation; free ones are ignored.
				if( !mainItemsOnly ) {
					for( com.valvaza.Preparation prep : selection1.getPreparations() ) {
						long      charge = selection1.getCharge(prep);
	
						if( charge > 0 ) {
							if( charge != selection2.getCharge(prep) ) {
								printsEquivalent = false;
								break;
							}
						}
					}
				}
	
				if( !mainItemsOnly ) {
					for( com.valvaza.Ingredient ingredient : selection1.getChangedIngredients() ) {
						long     charge = selection1.getCharge(ingredient);
	
						if( charge > 0 ) {
							if( charge != selection2.getCharge(ingredient) ) {
								printsEquivalent = false;
								break;
							}
						}
					}
	
					// Comp amounts must match only when comps print per item.
					if( !printCompTotalOnly &&
						selection1.getComplimentaryAmount() !=
						selection2.getComplimentaryAmount() ) {
						printsEquivalent = false;
					}
				}
			}

			// Main selections need the same side count, and each side of the first that has a
			// recipe must find a side with that recipe in the second that also prints the same;
			// sides without a recipe are skipped.
			if( printsEquivalent &&
				selection1 instanceof com.valvaza.MainSelection &&
				selection2 instanceof com.valvaza.MainSelection ) {
				if( (( com.valvaza.MainSelection )selection1).getSideCount() !=
					(( com.valvaza.MainSelection )selection2).getSideCount() ) {
					printsEquivalent = false;
				} else {
					for( com.valvaza.MainSelection.Side sid1 : (( com.valvaza.MainSelection )selection1).getActiveSides() ) {
						SideSelection cs1 = (SideSelection)sid1.getSelection();
						
						if( cs1.getRecipe() != null ) {
							com.valvaza.MainSelection.Side sid2 = (( com.valvaza.MainSelection )selection2).getSide(cs1.getRecipe());
	
							if( sid2 != null ) {
								printsEquivalent = printsEquivalent( cs1, sid2.getSelection(), pricedItemsOnly, mainItemsOnly, printCompTotalOnly );

								if( !printsEquivalent ) {
									break;
								}
							} else {
								printsEquivalent = false;

								break;
							}
						}
					}
				}
			}
			
			// Each combo member with a recipe must have a member with the same recipe in the other
			// combo that prints the same, checked recursively.
			if( printsEquivalent &&
				selection1 instanceof ComboSelection &&
				selection2 instanceof ComboSelection ) {
				ComboSelection combo1 = (ComboSelection)selection1;
				
				for( com.valvaza.MainSelection main1 : combo1.getActiveSelections() ) {
					if( main1.getRecipe() != null ) {
						com.valvaza.MainSelection main2 = (( ComboSelection )selection2).getMainSelection(main1.getRecipe());

						if( main2 != null ) {
							if( !printsEquivalent( main1, main2, pricedItemsOnly, mainItemsOnly, printCompTotalOnly ) ) {
								printsEquivalent = false;

								break;
							}
						} else {
							printsEquivalent = false;
							
							break;
						}
					}
				}
			}
		}

		// This check runs on both paths, so selections differing in whether a charge rule was
		// applied never merge.
		if( printsEquivalent ) {
			if( selection1.isSelectionChargeRuleApplied() != selection2.isSelectionChargeRuleApplied() ) {
				printsEquivalent = false;
			}
		}

		return printsEquivalent;
	}
}
