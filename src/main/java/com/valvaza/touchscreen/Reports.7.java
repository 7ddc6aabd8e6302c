package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;
import java.util.Date;
import java.util.Vector;

/**
 * Builds the fixed demo-mode reports as lists of printable text lines. Apart from the date and the
 * cashier name, every figure is canned. The totals agree only because the literals were chosen to
 * match, so changing one amount means updating every total built from it.
 */
public abstract class Reports {

	/**
	 * View Cash Out 
	 */
	public static Vector<String> getDemoViewCashOutReport() {
		// Each element is one printed line, in order, and empty strings print as blank lines.
		// Trailing and padding spaces inside the literals are part of the column layout, so
		// trimming them shifts the right-aligned amounts.
		Vector<String>data = new Vector<String>();

		// Demo banner
		data.addElement("*********************************************");
		data.addElement("**************** DEMO MODE  *****************");
		data.addElement("*********************************************");
		data.addElement("");
		data.addElement("*********************************************");
		data.addElement("********* CASH IN/OUT PREVIEW ONLY  *********");
		data.addElement("*********************************************");
		data.addElement("");
		
		data.addElement("--- CASH IN/OUT REPORT ---");
		data.addElement("");

		// Besides the cashier name below, the current date and time is the only value that differs
		// between runs.
		data.addElement(Formatter.formatDate(new Date()));
		data.addElement("");

		// Cashier
		data.addElement(ValvaZa.getUser().getName());
		
		// Cash Drawer
		data.addElement("Cash Drawer: CD1");
		
		// Table Layout
		data.addElement("==========================================");
		data.addElement("");
		
		// Cash In Break Down
		data.addElement("CASH IN BREAK DOWN:");
		data.addElement("");

		// Each row is count times denomination, for example 14 x 0.25 = 3.50 and 5 x 20.00 =
		// 100.00. The eight amounts add up to the 154.35 total below.
		data.addElement("10   x      0.01 =                    0.10");
		data.addElement("5    x      0.05 =                    0.25");
		data.addElement("5    x      0.10 =                    0.50");
		data.addElement("14   x      0.25 =                    3.50");
		data.addElement("10   x      1.00 =                   10.00");
		data.addElement("2    x      5.00 =                   10.00");
		data.addElement("3    x     10.00 =                   30.00");
		data.addElement("5    x     20.00 =                  100.00");
				
		data.addElement("");
		data.addElement("                       Total:       154.35");
		
		
		// Table Layout
		data.addElement("");
		data.addElement("==========================================");
		data.addElement("");
		
		data.addElement("PAYMENTS:");
		data.addElement("");

		data.addElement("ORDER ID   TYPE        SUB TOTAL  GRATUITY       TIP ");
		data.addElement("-----------------------------------------------------");
		// These four cash payments are the Total Order Payments figure further down: 42.80 + 64.20
		// + 2.14 + 5.35 = 114.49.
		data.addElement("28631      Cash            42.80*     0.00      0.00 ");
		data.addElement("28637      Cash            64.20*     0.00      0.00 ");
		data.addElement("28666      Cash             2.14*     0.00      0.00 ");
		data.addElement("28679      Cash             5.35*     0.00      0.00 ");
		
		// Table Layout
		data.addElement("");
		data.addElement("==========================================");
		data.addElement("");

		// Petty Cash
		data.addElement("PETTY CASH:");
		data.addElement("");

		data.addElement("SERVER                                   DATE     AMOUNT");
		data.addElement("  TYPE: NOTE                                            ");
		data.addElement("--------------------------------------------------------");

		// Petty cash amounts are negative because they take money out of the drawer. -2.67 +
		// -25.89 = -28.56, the total printed below and repeated in the totals block.
		data.addElement("Demo Corp              Jan 16 2009 - 11:32:43      -2.67");
		data.addElement("  User Cash Out: Server 1                               ");
		data.addElement("Demo Corp              Jan 16 2009 - 11:33:07     -25.89");
		data.addElement("  User Cash Out: Server 2                               ");
		data.addElement("                                              __________");
		data.addElement("                                     Total:       -28.56");

		// Table Layout
		data.addElement("");
		data.addElement("==========================================");
		data.addElement("");

		// Totals
		data.addElement("        Total Order Payments:       114.49");
		data.addElement("      Total Interim Deposits:         0.00");
		data.addElement("            Total Petty Cash:       -28.56");
		data.addElement("                                __________");
		
		// Activity is payments plus deposits plus petty cash: 114.49 + 0.00 - 28.56 = 85.93.
		data.addElement("              Total Activity:        85.93");
				
		// Table Layout
		data.addElement("");
		data.addElement("==========================================");
		data.addElement("");
		
		// Cash Out Break Down
		data.addElement("Cash Out BREAK DOWN:                      ");
		data.addElement("");

		// The calculated total is the cash-in count plus the activity: 154.35 + 85.93 = 240.28.
		data.addElement("            Calculated Total:       240.28");
		
		data.addElement("");
		data.addElement("");
		data.addElement("");
		data.addElement("------ END OF REPORT ------");

		return data;
	}

	/**
	 * Demo Close
	 */
	public static Vector<String> getDemoCloseReport() {

		// Uses the same one-line-per-element layout as the cash-out report. Its sections
		// cross-check each other, as noted below, so an amount has to be changed in every section
		// that repeats or sums it.
		Vector<String>data = new Vector<String>();

		// Demo Report
		data.addElement("*********************************************");
		data.addElement("**************** DEMO MODE  *****************");
		data.addElement("*********************************************");
		data.addElement("");
		data.addElement("--- CLOSE REPORT ---");
		// FROM and TO each call new Date() separately, so both show the moment the report is
		// built.
		data.addElement("");
		
		// From
		data.addElement("FROM: " + Formatter.formatDate(new Date()));

		// To		
		data.addElement("  TO: " + Formatter.formatDate(new Date()));

		// Table Layout
		data.addElement("");
		data.addElement("==========================================");
		data.addElement("");
	
		// Orders Header
		data.addElement("ORDERS:                                   ");
	
		// Orders
		data.addElement("");
		data.addElement("      ----- Dine-In: 7 Orders -----       ");
		data.addElement("");
		data.addElement("Cash: 6                                   ");
		data.addElement("  Sub Total:                         50.30");
		data.addElement("  Tip:                                0.00");
		data.addElement("  Total:                             50.30");
		data.addElement("");
		data.addElement("TOTALS:                                   ");
		data.addElement("  Sub Total:                         50.30");
		data.addElement("  Tip:                                0.00");
		data.addElement("  Total:                             50.30");

		// Orders
		data.addElement("");
		data.addElement("      ----- Delivery: 3 Orders -----      ");
		data.addElement("");

		data.addElement("Cash: 3                                   ");
		data.addElement("  Sub Total:                         22.50");
		data.addElement("  Tip:                                0.00");
		data.addElement("  Total:                             22.50");
		data.addElement("");
		data.addElement("TOTALS:                                   ");
		data.addElement("  Sub Total:                         22.50");
		data.addElement("  Tip:                                0.00");
		data.addElement("  Total:                             22.50");
	
		// Orders
		data.addElement("");
		data.addElement("     ----- Take Out: 118 Orders -----     ");
		data.addElement("");
		data.addElement("Cash: 96                                  ");
		data.addElement("  Sub Total:                      1,492.96");
		data.addElement("  Tip:                                0.00");
		data.addElement("  Total:                          1,492.96");
		data.addElement("");
		data.addElement("Ext Credit: 9                             ");
		data.addElement("  Sub Total:                        168.47");
		data.addElement("  Tip:                               28.56");
		data.addElement("  Total:                            197.03");
		data.addElement("");
		data.addElement("TOTALS:                                   ");
		// Take-out totals combine both payment types: 1,492.96 + 168.47 = 1,661.43 subtotal, plus
		// the 28.56 tip gives 1,689.99.
		data.addElement("  Sub Total:                      1,661.43");
		data.addElement("  Tip:                               28.56");
		data.addElement("  Total:                          1,689.99");
	
		// Table Layout
		data.addElement("==========================================");
		data.addElement("");
		
		// Payments
		data.addElement("PAYMENTS:                                 ");
		data.addElement("");

		data.addElement("Ext Credit: 9                             ");
		data.addElement("  Sub Total:                        168.47");
		data.addElement("  Tip:                               28.56");
		data.addElement("  Total:                            197.03");
		data.addElement("");

		// The cash count 105 is the 6 + 3 + 96 cash orders above, and the subtotal is 50.30 +
		// 22.50 + 1,492.96 = 1,565.76.
		data.addElement("Cash: 105                                 ");
		data.addElement("  Sub Total:                      1,565.76");
		data.addElement("  Tip:                                0.00");
		data.addElement("  Total:                          1,565.76");
		data.addElement("");
		
		data.addElement("TOTALS:                                   ");
		// Payment totals add both types: 1,565.76 + 168.47 = 1,734.23, and with the 28.56 tip the
		// total is 1,762.79.
		data.addElement("  Sub Total:                      1,734.23");
		data.addElement("  Tip:                               28.56");
		data.addElement("  Total:                          1,762.79");

		// Payments Summary 
		data.addElement("");
		data.addElement("Credit Card SUMMARY:                      ");
		// Repeats the Ext Credit payment figures, so the two blocks must stay equal.
		data.addElement("  Cards:                                 9");
		data.addElement("  Sub Total:                        168.47");
		data.addElement("  Tip:                               28.56");
		data.addElement("  Total:                            197.03");
		
	    data.addElement("==========================================");
	    data.addElement("");
		
	    // Taxes
	    data.addElement("TAXES:                                    ");
	    data.addElement("");

	    // Taxes
	    data.addElement("  Florida State (6.00%):            103.56");
	    data.addElement("  More Tax (1.00%):                  17.55");
	    // 103.56 + 17.55 = 121.11, the amount deducted in the sales section below.
	    data.addElement("  Total:                            121.11");
	
		// Table Layout
		data.addElement("==========================================");
		data.addElement("");
		
		// Sales
		data.addElement("SALES:                                    ");
		
		data.addElement("");
		data.addElement("  Total Seats: 79                         ");
		data.addElement("");
		
		data.addElement("  Gross Sales:                   1,858.56 ");
		data.addElement("  Taxes:                          (121.11)");
		// Net sales is gross minus taxes: 1,858.56 - 121.11 = 1,737.45. Amounts in parentheses are
		// deductions.
		data.addElement("  Net Sales:                     1,737.45 ");
	
		// Table Layout
		data.addElement("==========================================");
		data.addElement("");

		// Sales by group
		data.addElement("SALES BY GROUP:                           ");
		
		data.addElement("");
		
		// Display Group totals

		data.addElement("  Beverage:                         622.72");
		data.addElement("  Combo:                            590.50");
		data.addElement("  Delivery Charge:                   15.00");
		data.addElement("  Food:                             530.83");
		data.addElement("");
		// The four groups add to 1,759.05. Less 21.60 in comps and 0.00 in discounts this gives
		// 1,737.45, the same as net sales above.
		data.addElement("  Sub Total:                      1,759.05");
		data.addElement("  Comp Total:                        21.60");
		data.addElement("  Discount Total:                     0.00");
		data.addElement("  Total:                          1,737.45");
			
		// Table Layout
		data.addElement("==========================================");
		data.addElement("");
		
		data.addElement("SALES BY AREA:                            ");
		data.addElement("");
		
		data.addElement("main:                                     ");
		// The areas add up to the payment and tax totals: 1,721.05 + 41.74 = 1,762.79, and 118.37
		// + 2.74 = 121.11. Each area's gross is payments minus tip, and its net is gross minus
		// taxes, e.g. 1,721.05 - 28.56 - 118.37 = 1,574.12.
		data.addElement("  Payments:                      1,721.05");
		data.addElement("  Tip:                             (28.56)");
		data.addElement("  Gross Sales:                   1,692.49");
		data.addElement("  Taxes:                          (118.37)");
		data.addElement("  Net Sales:                     1,574.12");

		data.addElement("");
		data.addElement("test:                                     ");
		data.addElement("  Payments:                         41.74");
		data.addElement("  Tip:                              (0.00)");
		data.addElement("  Gross Sales:                      41.74");
		data.addElement("  Taxes:                            (2.74)");
		data.addElement("  Net Sales:                        39.00");
		
		// Table Layout
		data.addElement("");
		data.addElement("==========================================");
		data.addElement("");

		// Group Sales by area
		data.addElement("GROUP SALES BY AREA:                      ");
				
		data.addElement("");
		data.addElement("main                                      ");
		
		// Per-area group figures add up to the group totals above, e.g. Beverage 593.72 + 29.00 =
		// 622.72 and Comp 1.60 + 20.00 = 21.60.
		data.addElement("  Beverage:                        593.72 ");
		data.addElement("  Combo:                           560.50 ");
		data.addElement("  Delivery Charge:                  15.00 ");
		data.addElement("  Food:                            530.83 ");
		data.addElement("                            --------------");
		data.addElement("  Sub Total:                     1,700.05 ");
		data.addElement("  Comp Total:                       (1.60)");
		data.addElement("  Discount Total:                   (0.00)");
		data.addElement("                            --------------");
		// 1,700.05 - 1.60 - 0.00 = 1,698.45.
		data.addElement("  Net Sales:                     1,698.45 ");
		data.addElement("");

		data.addElement("test                                      ");

		// Display Group totals
		data.addElement("  Beverage:                         29.00 ");
		data.addElement("  Combo:                            30.00 ");
		data.addElement("                            --------------");
		data.addElement("  Sub Total:                        59.00 ");
		data.addElement("  Comp Total:                      (20.00)");
		data.addElement("  Discount Total:                   (0.00)");
		data.addElement("                            --------------");
		data.addElement("  Net Sales:                        39.00 ");
			
		// Table Layout
		data.addElement("");
		data.addElement("==========================================");
		data.addElement("");

		// Items Sold		
		data.addElement("ITEMS SOLD:                               ");

	    data.addElement("");
	    data.addElement("Beverage");
	    data.addElement("");

	    data.addElement("ITEM                          PRICE     #     AMOUNT" );
	    data.addElement("----------------------------------------------------" );

	    // These beverage items sum to 615.52. Adding the 7.20 in beverage preparations (5.20 +
	    // 2.00) gives the 622.72 Beverage group total.
	    data.addElement("AmberBock Draft                1.88     4       7.52" );
	    data.addElement("Apple juice                    2.00     1       2.00" );
	    data.addElement("Coke                           2.00   146     292.00" );
	    data.addElement("Diet Coke                      2.00    80     160.00" );
	    data.addElement("Espresso                       1.50     1       1.50" );
	    data.addElement("Ice Tea                        2.00     1       2.00" );
	    data.addElement("Milk                           1.50    18      27.00" );
	    data.addElement("Orange                         2.00    22      44.00" );
	    data.addElement("Pink Lemonade                  2.00     7      14.00" );
	    data.addElement("Root Beer                      1.50     1       1.50" );
	    data.addElement("Spring Water                   2.00     3       6.00" );
	    data.addElement("Sprite                         2.00    29      58.00" );
		
		data.addElement("");
	    data.addElement("Delivery Charge");
	    data.addElement("");

	    data.addElement("ITEM                          PRICE     #     AMOUNT" );
	    data.addElement("----------------------------------------------------" );

	    data.addElement("Delivery Charge                5.00     3      15.00" );

		data.addElement("");
	    data.addElement("Food");
	    data.addElement("");

	    data.addElement("ITEM                          PRICE     #     AMOUNT" );
	    data.addElement("----------------------------------------------------" );

	    // These food items sum to 525.38. Adding 1.50 in sides and 3.95 in additional ingredients
	    // gives the 530.83 Food group total.
	    data.addElement("BBQ Cheeseburger               7.99    15     119.85" );
	    data.addElement("Cheeseburger                   6.50    20     130.00" );
	    data.addElement("Drums (10 pc) (App)            8.99     2      17.98" );
	    data.addElement("Patty Melt                     7.95     3      23.85" );
	    data.addElement("Vegetarian Sandwich            7.95    22     174.90" );
	    data.addElement("recipe with ing                2.00     7      14.00" );
	    data.addElement("test2                          1.00    10      10.00" );
	    // The same item name can appear on separate rows, here with different prices.
	    data.addElement("test2                          5.00     1       5.00" );
	    data.addElement("tuna salad wrap                7.45     4      29.80" );

		// Sides
		data.addElement("");
		data.addElement("SIDES:                                    ");
		
	    data.addElement("");
	    data.addElement("Food");
	    data.addElement("");

	    data.addElement("ITEM                          PRICE     #     AMOUNT" );
	    data.addElement("----------------------------------------------------" );

	    // Item names are cut to 24 characters, so longer names lose the end of their suffix.
	    data.addElement("Asparagus (Included)           0.00     1       0.00" );
	    data.addElement("French Fries (Default)         0.00    38       0.00" );
	    data.addElement("Sauteed Spinach (Include       0.50     3       1.50" );
	    data.addElement("Steamed Vegetables (Incl       0.00     1       0.00" );

		data.addElement("");
		data.addElement("ADDITIONAL INGREDIENTS:                   ");
		
	    data.addElement("");
	    data.addElement("Food");
	    data.addElement("");

	    data.addElement("ITEM                          PRICE     #     AMOUNT" );
	    data.addElement("----------------------------------------------------" );

	    data.addElement("Blackened Grouper              3.95     1       3.95" );

		data.addElement("");
		data.addElement("PREPARATIONS:                             ");
		
	    data.addElement("");
	    data.addElement("Beverage");
	    data.addElement("");

	    data.addElement("ITEM                          PRICE     #     AMOUNT" );
	    data.addElement("----------------------------------------------------" );

	    data.addElement("Cherry                         0.00     2       0.00" );
	    data.addElement("Lemon                          0.00     6       0.00" );
	    data.addElement("Lemon                          0.40    13       5.20" );
	    data.addElement("Lime                           0.50     4       2.00" );

	    data.addElement("");
	    data.addElement("Food");
	    data.addElement("");

	    data.addElement("ITEM                          PRICE     #     AMOUNT" );
	    data.addElement("----------------------------------------------------" );

	    data.addElement("Add Cheese                     0.00     1       0.00" );
	    data.addElement("Add Chocolate Syrup            0.00    10       0.00" );
	    data.addElement("Add Mayo                       0.00     1       0.00" );
	    data.addElement("American Cheese                0.00    13       0.00" );
	    data.addElement("Blue Cheese                    0.00     7       0.00" );
	    data.addElement("Medium                         0.00    28       0.00" );
	    data.addElement("Medium Rare                    0.00     1       0.00" );
	    data.addElement("Medium Well                    0.00     1       0.00" );
	    data.addElement("No Salsa                       0.00     3       0.00" );
	    data.addElement("Normal                         0.00     3       0.00" );
	    data.addElement("Rare                           0.00    15       0.00" );
	
		data.addElement("");
		data.addElement("SIDE PREPARATIONS:                        ");

		data.addElement("");
	    data.addElement("Food");
	    data.addElement("");

	    data.addElement("ITEM                          PRICE     #     AMOUNT" );
	    data.addElement("----------------------------------------------------" );

	    data.addElement("Salt                           0.00    38       0.00" );

		data.addElement("");
		data.addElement("COMBOS SOLD:                              ");
		
	    data.addElement("");
	    data.addElement("Combo");
	    data.addElement("");

	    data.addElement("ITEM                          PRICE     #     AMOUNT" );
	    data.addElement("----------------------------------------------------" );
	 
	    data.addElement("addl price                     0.00     4       0.00" );
	    data.addElement("sides combo                   10.00    25     250.00" );
	    data.addElement("test                           5.00     6      30.00" );
	    data.addElement("test combo                    10.00    24     240.00" );

		data.addElement("");
		data.addElement("COMBO ITEMS SOLD:                         ");
		
	    data.addElement("");
	    data.addElement("Beverage");
	    data.addElement("");

	    // Combo items carry only a count, with no price or amount columns.
	    data.addElement("ITEM                                    #           " );
	    data.addElement("----------------------------------------------------" );

	    data.addElement("AmberBock Draft                        33           " );
	    data.addElement("Budweiser Draft                        20           " );
	    data.addElement("Coke                                   25           " );
	    data.addElement("Foster's Draft                         19           " );
	
	    data.addElement("");
	    data.addElement("Food");
	    data.addElement("");

	    data.addElement("ITEM                                    #           " );
	    data.addElement("----------------------------------------------------" );

	    data.addElement("Chicken Quesadilla (App)                2           " );
	    data.addElement("Dougout Surf n' Turf                   43           " );
	    data.addElement("Jalapeno Poppers (App)                  2           " );
	    data.addElement("Pork Chops                              7           " );
	    data.addElement("Salmon Oscar                           24           " );

		data.addElement("");
		data.addElement("COMBO ITEM SIDES:                         ");
			
	    data.addElement("");
	    data.addElement("Food");
	    data.addElement("");

	    data.addElement("ITEM                          PRICE     #     AMOUNT" );
	    data.addElement("----------------------------------------------------" );

	    data.addElement("Dugout Rice (Included)         0.00     2       0.00" );
	    data.addElement("French Fries (Default)         0.00     9       0.00" );
	    data.addElement("French Fries (Included)        0.00     1       0.00" );
	    data.addElement("Garlic Smashed Potatoes        0.00     9       0.00" );
	    // Because of the 24-character cut, different entries can print as identical names, as with
	    // these two Garlic Smashed Potatoes rows.
	    data.addElement("Garlic Smashed Potatoes        0.00    57       0.00" );
	    data.addElement("Sauteed Spinach (Default       0.00     2       0.00" );
	    data.addElement("Sauteed Spinach (Include       0.50     1       0.50" );
	    data.addElement("Steamed Vegetables (Defa       0.00     9       0.00" );
	    data.addElement("Steamed Vegetables (Incl       0.00    49       0.00" );
 
		data.addElement("");
		data.addElement("COMBO ITEM ADDITIONAL INGREDIENTS:        ");

		data.addElement("");
	    data.addElement("Food");
	    data.addElement("");

	    data.addElement("ITEM                          PRICE     #     AMOUNT" );
	    data.addElement("----------------------------------------------------" );

	    data.addElement("Bacon                          1.00     1       1.00" );

		data.addElement("");
		data.addElement("COMBO ITEM PREPARATIONS:                  ");

		data.addElement("");
	    data.addElement("Beverage");
	    data.addElement("");

	    data.addElement("ITEM                          PRICE     #     AMOUNT" );
	    data.addElement("----------------------------------------------------" );

	    data.addElement("Cherry                         0.00     1       0.00" );
	    data.addElement("Lemon                          0.00     4       0.00" );
	    data.addElement("Lime                           0.00     4       0.00" );

	    data.addElement("");
	    data.addElement("Food");
	    data.addElement("");

	    data.addElement("ITEM                          PRICE     #     AMOUNT" );
	    data.addElement("----------------------------------------------------" );

	    data.addElement("Medium                         0.00    10       0.00" );
	    data.addElement("Medium Rare                    0.00    33       0.00" );
	    data.addElement("Mint                           0.00     1       0.00" );
	    data.addElement("Olives                         0.00     2       0.00" );

		data.addElement("");
		data.addElement("COMBO ITEM SIDE PREPARATIONS:             ");

		data.addElement("");
	    data.addElement("Food");
	    data.addElement("");

	    data.addElement("ITEM                          PRICE     #     AMOUNT" );
	    data.addElement("----------------------------------------------------" );
	 
	    data.addElement("Crispy                         0.00     7       0.00" );
	    data.addElement("Salt                           0.00     3       0.00" );
		
		// Divider
		data.addElement("");
		data.addElement("==========================================");
		data.addElement("");

		// Miscellaneous
		data.addElement("MISCELLANEOUS:                            ");
		data.addElement("");

		data.addElement("Cash - Non Cash Tips:            1,537.20");

		data.addElement("");
		data.addElement("");
		data.addElement("------ END OF REPORT ------");
		data.addElement("");
		
		return data;
	}	
}
