/*
 * Lets a user count cash in US denominations, from one cent to one hundred dollars, and turns the
 * counts into per-denomination totals and an overall total in cents. Each denomination has a count
 * field whose plus and minus buttons open a numeric editor. actionPerformed applies the entered
 * amount, clamps the count and calls refreshTotals, which rewrites every total label from the
 * field texts. OK may run verifyAmount to compare the counted total with an expected amount before
 * closing. Callers then read the result through getCashBreakDown, getCashTotal and the inherited
 * cancelled and postponed flags.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Dialog whose state lives in the ten count fields; every total shown is derived from their texts,
 * and every path shown here writes only plain non-negative digits into them, which the
 * Long.parseLong calls in refreshTotals and getCashBreakDown rely on.
 */
public class BreakDownDialogUSD extends BreakDownDialogAdapter {

	/**
	 * Both are set in initComponents from the constructor arguments; the postpone permission check
	 * uses the same user object.
	 */
	private Store store = null;
	private User user = null;
	/**
	 * Cash drawer record being counted; when null, no postpone button is offered and verifyAmount
	 * fires no activity event.
	 */
	private final CashInOut cashDrawerCashInOut;
	/**
	 * Expected amount in cents; null means OK never verifies and no due-to line is built. Negative
	 * means money is due to the employee, positive means it is due to the store.
	 */
	private final Long calculatedAmount;

	/**
	 * Piece counts per denomination, kept as text; each starts at "0" and the plus and minus
	 * handlers keep it between 0 and 9999.
	 */
	private final TextField oneCent = new TextField("0");
	private final TextField fiveCents = new TextField("0");
	private final TextField tenCents = new TextField("0");
	private final TextField twentyFiveCents = new TextField("0");
	private final TextField one = new TextField("0");
	private final TextField five = new TextField("0");
	private final TextField ten = new TextField("0");
	private final TextField twenty = new TextField("0");
	private final TextField fifty = new TextField("0");
	private final TextField hundred = new TextField("0");
	/**
	 * Plus buttons; each is built with its count field so actionPerformed can reach that field
	 * through getSource.
	 */
	private final Button oneCentPlus = new Button("  +  ", oneCent);
	private final Button fiveCentsPlus = new Button("  +  ", fiveCents);
	private final Button tenCentsPlus = new Button("  +  ", tenCents);
	private final Button twentyFiveCentsPlus = new Button("  +  ", twentyFiveCents);
	private final Button onePlus = new Button("  +  ", one);
	private final Button fivePlus = new Button("  +  ", five);
	private final Button tenPlus = new Button("  +  ", ten);
	private final Button twentyPlus = new Button("  +  ", twenty);
	private final Button fiftyPlus = new Button("  +  ", fifty);
	private final Button hundredPlus = new Button("  +  ", hundred);
	/**
	 * Minus buttons; actionPerformed tells them from the plus buttons only by the "-" in their
	 * text.
	 */
	private final Button oneCentMinus = new Button("  -  ", oneCent);
	private final Button fiveCentsMinus = new Button("  -  ", fiveCents);
	private final Button tenCentsMinus = new Button("  -  ", tenCents);
	private final Button twentyFiveCentsMinus = new Button("  -  ", twentyFiveCents);
	private final Button oneMinus = new Button("  -  ", one);
	private final Button fiveMinus = new Button("  -  ", five);
	private final Button tenMinus = new Button("  -  ", ten);
	private final Button twentyMinus = new Button("  -  ", twenty);
	private final Button fiftyMinus = new Button("  -  ", fifty);
	private final Button hundredMinus = new Button("  -  ", hundred);
	/**
	 * Per-row values in cents (count times face value), written only by refreshTotals.
	 */
	private final JLabel oneCentTotal = new JLabel();
	private final JLabel fiveCentsTotal = new JLabel();
	private final JLabel tenCentsTotal = new JLabel();
	private final JLabel twentyFiveCentsTotal = new JLabel();
	private final JLabel oneTotal = new JLabel();
	private final JLabel fiveTotal = new JLabel();
	private final JLabel tenTotal = new JLabel();
	private final JLabel twentyTotal = new JLabel();
	private final JLabel fiftyTotal = new JLabel();
	private final JLabel hundredTotal = new JLabel();
	/**
	 * Sum of all rows; getCashTotal and verifyAmount parse this label's text back into cents.
	 */
	private final JLabel cashTotal = new JLabel();
	/**
	 * Red due-to line built from calculatedAmount, hidden until setShowCalculatedAmount(true).
	 */
	private final JLabel calculatedTotal = new JLabel();
	/**
	 * Hidden label holding a large formatted amount, so the totals column is laid out wide enough
	 * for big sums.
	 */
	private final JLabel dummyTotal = new JLabel(Formatter.formatAmount(99999999L));
	/**
	 * These four are also Buttons, so actionPerformed must test for them before its generic Button
	 * branch.
	 */
	private final Button okBtn = new Button("OK");
	private final Button cancelBtn = new Button("CANCEL");
	private final Button clearBtn = new Button("CLEAR");
	private final Button postponeBtn = new Button("POSTPONE");
	
	/** Creates new form BreakDownDialogUSD */
	public BreakDownDialogUSD(Frame parent, boolean modal, Font font, Store store, User user, CashInOut cashDrawerCashInOut, Long calculatedAmount, boolean coinsOnly) {
		super(parent, modal);

		this.cashDrawerCashInOut = cashDrawerCashInOut;
		this.calculatedAmount = calculatedAmount;
			
        // Builds the whole form and ends with refreshTotals and pack, so the totals read zero and
        // the size is fixed before the caller shows the dialog.
        initComponents(font, store, user, cashDrawerCashInOut, calculatedAmount, coinsOnly);
		
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents(Font font, Store store, User user, CashInOut cashDrawerCashInOut, Long calculatedAmount, boolean coinsOnly) {
	    final TableLayout layout = new TableLayout();
	    final double MATCH_PREFERRED = TableLayout.PREFERRED;
	    final double BORDER = 5;
	    final double FILLER = 5;
	    // Thirteen columns: content sits at odd indices 1 to 11 (count, plus, minus, face value,
	    // icon, row total), with 5-pixel gaps at the even indices.
	    double columns[] = { BORDER, MATCH_PREFERRED, FILLER, MATCH_PREFERRED, FILLER, MATCH_PREFERRED, FILLER, MATCH_PREFERRED, FILLER, MATCH_PREFERRED, FILLER, MATCH_PREFERRED, BORDER };
	    // Twenty-seven rows: denominations use odd rows 1 to 19, row 21 is a 5-pixel gap filled by
	    // the black rule, row 22 holds the cash total and due-to line, row 24 the hidden width
	    // label and row 25 the button bar.
	    double rows[] = { BORDER, MATCH_PREFERRED, FILLER, MATCH_PREFERRED, FILLER, MATCH_PREFERRED, FILLER, MATCH_PREFERRED, FILLER, MATCH_PREFERRED, FILLER, MATCH_PREFERRED, FILLER, MATCH_PREFERRED, FILLER, MATCH_PREFERRED, FILLER, MATCH_PREFERRED, FILLER, MATCH_PREFERRED, FILLER, FILLER, MATCH_PREFERRED, FILLER, MATCH_PREFERRED, MATCH_PREFERRED, BORDER };
	    
	    // Face values are formatted from cent amounts, e.g. 2000L for twenty dollars; these labels
	    // also become the count editor's title.
	    final JLabel oneCentLabel = new JLabel(Formatter.formatAmount(1L));
		final JLabel fiveCentsLabel = new JLabel(Formatter.formatAmount(5L));
		final JLabel tenCentsLabel = new JLabel(Formatter.formatAmount(10L));
		final JLabel twentyFiveCentsLabel = new JLabel(Formatter.formatAmount(25L));
		final JLabel oneLabel = new JLabel(Formatter.formatAmount(100L));
		final JLabel fiveLabel = new JLabel(Formatter.formatAmount(500L));
		final JLabel tenLabel = new JLabel(Formatter.formatAmount(1000L));
		final JLabel twentyLabel = new JLabel(Formatter.formatAmount(2000L));
		final JLabel fiftyLabel = new JLabel(Formatter.formatAmount(5000L));
		final JLabel hundredLabel = new JLabel(Formatter.formatAmount(10000L));

		// Images are looked up relative to this class's package.
		final java.net.URL oneCentIconUrl = getClass().getResource("images/oneCent.gif");
		final java.net.URL fiveCentsIconUrl = getClass().getResource("images/fiveCents.gif");
		final java.net.URL tenCentsIconUrl = getClass().getResource("images/tenCents.gif");
		final java.net.URL twentyFiveCentsIconUrl = getClass().getResource("images/twentyFiveCents.gif");
		final java.net.URL oneIconUrl = getClass().getResource("images/oneDollar.gif");
		final java.net.URL fiveIconUrl = getClass().getResource("images/fiveDollars.gif");
		final java.net.URL tenIconUrl = getClass().getResource("images/tenDollars.gif");
		final java.net.URL twentyIconUrl = getClass().getResource("images/twentyDollars.gif");
		final java.net.URL fiftyIconUrl = getClass().getResource("images/fiftyDollars.gif");
		final java.net.URL hundredIconUrl = getClass().getResource("images/hundredDollars.gif");

		final JLabel oneCentIcon = new JLabel(new ImageIcon(oneCentIconUrl));
		final JLabel fiveCentsIcon = new JLabel(new ImageIcon(fiveCentsIconUrl));
		final JLabel tenCentsIcon = new JLabel(new ImageIcon(tenCentsIconUrl));
		final JLabel twentyFiveCentsIcon = new JLabel(new ImageIcon(twentyFiveCentsIconUrl));
		final JLabel oneIcon = new JLabel(new ImageIcon(oneIconUrl));
		final JLabel fiveIcon = new JLabel(new ImageIcon(fiveIconUrl));
		final JLabel tenIcon = new JLabel(new ImageIcon(tenIconUrl));
		final JLabel twentyIcon = new JLabel(new ImageIcon(twentyIconUrl));
		final JLabel fiftyIcon = new JLabel(new ImageIcon(fiftyIconUrl));
		final JLabel hundredIcon = new JLabel(new ImageIcon(hundredIconUrl));
		
		// One shared listener forwards clicks on any count field to textFieldMouseClicked.
		final MouseAdapter mouseAdapter = new MouseAdapter() { public void mouseClicked(MouseEvent evt) { textFieldMouseClicked(evt); } };
	        
		this.store = store;
		this.user = user;
		
        // The window's close control does nothing, so the dialog closes only through the handlers
        // below that call dispose.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        
        oneCent.setFont(font);
        fiveCents.setFont(font);
        tenCents.setFont(font);
        twentyFiveCents.setFont(font);
        one.setFont(font);
        five.setFont(font);
        ten.setFont(font);
        twenty.setFont(font);
        fifty.setFont(font);
        hundred.setFont(font);
        oneCentPlus.setFont(font);
        fiveCentsPlus.setFont(font);
        tenCentsPlus.setFont(font);
        twentyFiveCentsPlus.setFont(font);
        onePlus.setFont(font);
        fivePlus.setFont(font);
        tenPlus.setFont(font);
        twentyPlus.setFont(font);
        fiftyPlus.setFont(font);
        hundredPlus.setFont(font);
        oneCentMinus.setFont(font);
        fiveCentsMinus.setFont(font);
        tenCentsMinus.setFont(font);
        twentyFiveCentsMinus.setFont(font);
        oneMinus.setFont(font);
        fiveMinus.setFont(font);
        tenMinus.setFont(font);
        twentyMinus.setFont(font);
        fiftyMinus.setFont(font);
        hundredMinus.setFont(font);
        oneCentTotal.setFont(font);
        fiveCentsTotal.setFont(font);
        tenCentsTotal.setFont(font);
        twentyFiveCentsTotal.setFont(font);
        oneTotal.setFont(font);
        fiveTotal.setFont(font);
        tenTotal.setFont(font);
        twentyTotal.setFont(font);
        fiftyTotal.setFont(font);
        hundredTotal.setFont(font);
        cashTotal.setFont(font);
        calculatedTotal.setFont(font);
        dummyTotal.setFont(font);
        dummyTotal.setVisible(false); // hide, just used for formatting
        
        oneCent.setColumns(5);
        fiveCents.setColumns(5);
        tenCents.setColumns(5);
        twentyFiveCents.setColumns(5);
        one.setColumns(5);
        five.setColumns(5);
        ten.setColumns(5);
        twenty.setColumns(5);
        fifty.setColumns(5);
        hundred.setColumns(5);
        
        // Links each count field to its face-value label; actionPerformed reads that label's text
        // as the editor title.
        oneCent.setSource(oneCentLabel);
        fiveCents.setSource(fiveCentsLabel);
        tenCents.setSource(tenCentsLabel);
        twentyFiveCents.setSource(twentyFiveCentsLabel);
        one.setSource(oneLabel);
        five.setSource(fiveLabel);
        ten.setSource(tenLabel);
        twenty.setSource(twentyLabel);
        fifty.setSource(fiftyLabel);
        hundred.setSource(hundredLabel);
        
        oneCent.addMouseListener(mouseAdapter);
        fiveCents.addMouseListener(mouseAdapter);
        tenCents.addMouseListener(mouseAdapter);
        twentyFiveCents.addMouseListener(mouseAdapter);
        one.addMouseListener(mouseAdapter);
        five.addMouseListener(mouseAdapter);
        ten.addMouseListener(mouseAdapter);
        twenty.addMouseListener(mouseAdapter);
        fifty.addMouseListener(mouseAdapter);
        hundred.addMouseListener(mouseAdapter);
        
        // All twenty plus and minus buttons share actionPerformed, which dispatches on the event
        // source.
        oneCentPlus.addActionListener(this);
        fiveCentsPlus.addActionListener(this);
        tenCentsPlus.addActionListener(this);
        twentyFiveCentsPlus.addActionListener(this);
        onePlus.addActionListener(this);
        fivePlus.addActionListener(this);
        tenPlus.addActionListener(this);
        twentyPlus.addActionListener(this);
        fiftyPlus.addActionListener(this);
        hundredPlus.addActionListener(this);
        oneCentMinus.addActionListener(this);
        fiveCentsMinus.addActionListener(this);
        tenCentsMinus.addActionListener(this);
        twentyFiveCentsMinus.addActionListener(this);
        oneMinus.addActionListener(this);
        fiveMinus.addActionListener(this);
        tenMinus.addActionListener(this);
        twentyMinus.addActionListener(this);
        fiftyMinus.addActionListener(this);
        hundredMinus.addActionListener(this);

        layout.setColumn(columns);
        layout.setRow(rows);
        getContentPane().setLayout(layout);
        
		// Stretched ("f,f") over the 5-pixel row 21, this black panel draws a rule above the cash
		// total.
		final JPanel blackLine = new JPanel();
		blackLine.setBackground(Color.BLACK);

        //
        // Add Numeric Entry Fields
        //
        
        getContentPane().add(oneCent, "1,1,r,c");
        getContentPane().add(fiveCents, "1,3,r,c");
        getContentPane().add(tenCents, "1,5,r,c");
        getContentPane().add(twentyFiveCents, "1,7,r,c");
        
        // In coins-only mode the bill rows are never added, but their fields still exist at "0",
        // so they add nothing to the totals or the breakdown.
        if (!coinsOnly) {
	        getContentPane().add(one, "1,9,r,c");
	        getContentPane().add(five, "1,11,r,c");
	        getContentPane().add(ten, "1,13,r,c");
	        getContentPane().add(twenty, "1,15,r,c");
	        getContentPane().add(fifty, "1,17,r,c");
	        getContentPane().add(hundred, "1,19,r,c");
        }
        
        //
        // Add Plus buttons
        //

        getContentPane().add(oneCentPlus, "3,1,r,c");
        getContentPane().add(fiveCentsPlus, "3,3,r,c");
        getContentPane().add(tenCentsPlus, "3,5,r,c");
        getContentPane().add(twentyFiveCentsPlus, "3,7,r,c");
        
        if (!coinsOnly) {
	        getContentPane().add(onePlus, "3,9,r,c");
	        getContentPane().add(fivePlus, "3,11,r,c");
	        getContentPane().add(tenPlus, "3,13,r,c");
	        getContentPane().add(twentyPlus, "3,15,r,c");
	        getContentPane().add(fiftyPlus, "3,17,r,c");
	        getContentPane().add(hundredPlus, "3,19,r,c");
        }

        //
        // Add Minus buttons
        //
        
        getContentPane().add(oneCentMinus, "5,1,r,c");
        getContentPane().add(fiveCentsMinus, "5,3,r,c");
        getContentPane().add(tenCentsMinus, "5,5,r,c");
        getContentPane().add(twentyFiveCentsMinus, "5,7,r,c");
        
        if (!coinsOnly) {
	        getContentPane().add(oneMinus, "5,9,r,c");
	        getContentPane().add(fiveMinus, "5,11,r,c");
	        getContentPane().add(tenMinus, "5,13,r,c");
	        getContentPane().add(twentyMinus, "5,15,r,c");
	        getContentPane().add(fiftyMinus, "5,17,r,c");
	        getContentPane().add(hundredMinus, "5,19,r,c");
        }
        
        //
        // Add Amount labels
        //
        
		int columnNum = 7;
		
        getContentPane().add(oneCentLabel, columnNum + ",1,c,c");
        getContentPane().add(fiveCentsLabel, columnNum + ",3,c,c");
        getContentPane().add(tenCentsLabel, columnNum + ",5,c,c");
        getContentPane().add(twentyFiveCentsLabel, columnNum + ",7,c,c");
        
        if (!coinsOnly) {
	        getContentPane().add(oneLabel, columnNum + ",9,c,c");
	        getContentPane().add(fiveLabel, columnNum + ",11,c,c");
	        getContentPane().add(tenLabel, columnNum + ",13,c,c");
	        getContentPane().add(twentyLabel, columnNum + ",15,c,c");
	        getContentPane().add(fiftyLabel, columnNum + ",17,c,c");
	        getContentPane().add(hundredLabel, columnNum + ",19,c,c");
        }
        
        //
        // Add Icons
        //
        
		columnNum += 2;

        getContentPane().add(oneCentIcon, columnNum + ",1,c,c");
        getContentPane().add(fiveCentsIcon, columnNum + ",3,c,c");
        getContentPane().add(tenCentsIcon, columnNum + ",5,c,c");
        getContentPane().add(twentyFiveCentsIcon, columnNum + ",7,c,c");
        
        if (!coinsOnly) {
	        getContentPane().add(oneIcon, columnNum + ",9,c,c");
	        getContentPane().add(fiveIcon, columnNum + ",11,c,c");
	        getContentPane().add(tenIcon, columnNum + ",13,c,c");
	        getContentPane().add(twentyIcon, columnNum + ",15,c,c");
	        getContentPane().add(fiftyIcon, columnNum + ",17,c,c");
	        getContentPane().add(hundredIcon, columnNum + ",19,c,c");
        }
        
        //
        // Add Totals
        //
		
		columnNum  += 2;

        getContentPane().add(oneCentTotal, columnNum + ",1,r,c");
        getContentPane().add(fiveCentsTotal, columnNum + ",3,r,c");
        getContentPane().add(tenCentsTotal, columnNum + ",5,r,c");
        getContentPane().add(twentyFiveCentsTotal, columnNum + ",7,r,c");
        
        if (!coinsOnly) {
	        getContentPane().add(oneTotal, columnNum + ",9,r,c");
	        getContentPane().add(fiveTotal, columnNum + ",11,r,c");
	        getContentPane().add(tenTotal, columnNum + ",13,r,c");
	        getContentPane().add(twentyTotal, columnNum + ",15,r,c");
	        getContentPane().add(fiftyTotal, columnNum + ",17,r,c");
	        getContentPane().add(hundredTotal, columnNum + ",19,r,c");
        }

        getContentPane().add(blackLine, columnNum + ",21,f,f");
        getContentPane().add(cashTotal, columnNum + ",22,r,c");
        getContentPane().add(dummyTotal, columnNum + ",24,r,c");
	    // Zero height keeps only the width of the large amount, so the label widens the totals
	    // column without adding height.
	    dummyTotal.setPreferredSize(new Dimension(dummyTotal.getPreferredSize().width, 0));
	    dummyTotal.setMaximumSize(new Dimension(dummyTotal.getPreferredSize().width, 0));

        if (calculatedAmount != null) {
            calculatedTotal.setVisible(false);
            calculatedTotal.setForeground(Color.RED);
            
            // Example: calculatedAmount -250 shows "Due to EMPLOYEE: " with the formatted 250,
            // while 250 would show "Due to STORE: ".
            if (calculatedAmount < 0) {
        		calculatedTotal.setText("Due to EMPLOYEE: " + Formatter.formatAmount(-calculatedAmount));
        	} else {
        		calculatedTotal.setText("Due to STORE: " + Formatter.formatAmount(calculatedAmount));
        	}
        	
        	// Spans columns 1 to 9 of row 22, right-aligned, so it sits just left of the cash
        	// total in column 11.
        	getContentPane().add(calculatedTotal, "1,22,9,22,r,c");
        }
		
        //
        // Add buttons
        //
        
        final JPanel buttons = new JPanel(new FlowLayout());
        
        okBtn.setFont(font);
        okBtn.addActionListener(this);
        buttons.add(okBtn);
        
        clearBtn.setFont(font);
        clearBtn.addActionListener(this);
        buttons.add(clearBtn);
        
        // Postpone is offered only when the user holds the CASH_OUT_CASH_DRAWER_POSTPONE
        // permission, a cash drawer record was given and its cash-out is not already postponed.
        if (user.isGranted("CASH_OUT_CASH_DRAWER_POSTPONE") && cashDrawerCashInOut != null 
        		&& (cashDrawerCashInOut == null || !cashDrawerCashInOut.isCashDrawerCashOutPostponed())) {
	        postponeBtn.setFont(font);
	        postponeBtn.addActionListener(this);
	        buttons.add(postponeBtn);
        }
        
        cancelBtn.setFont(font);        
        cancelBtn.addActionListener(this);
        buttons.add(cancelBtn);
        
        // Spans columns 0 to 11 of row 25, centred under the grid.
        getContentPane().add(buttons, "0,25,11,25,c,c");

		// Fills every total label from the initial "0" counts before pack measures the form.
		refreshTotals();
		
        setResizable(false);
		
        pack();
		
    }
	
    /**
     * Dispatches every button in the dialog. The named buttons come first because the plus and
     * minus buttons are also Buttons and are handled by the last branch.
     */
    public void actionPerformed(ActionEvent evt) {
    	Object source = evt.getSource();

    	if (source == okBtn) {
			// Verification runs only with an expected amount and when the inherited isVerifyAmount
			// agrees; otherwise OK accepts the count as it stands.
			if(calculatedAmount != null && isVerifyAmount()) {
    			verifyAmount();
			}else {
				cancelled = false;
				setVisible(false);
				dispose();
			}
    	} else if (source == cancelBtn) {
    		// Cancel closes without touching cancelled, so that flag keeps whatever value the base
    		// class holds.
    		setVisible(false);
    		dispose();
    	} else if (source == postponeBtn) {
    		// Postpone marks the dialog as not cancelled but postponed, sets count to -1 and
    		// zeroes all counts, so getCashBreakDown then returns an empty map.
    		cancelled = false;
    		postponed = true;
    		count = -1;
			clear();
    		setVisible(false);
    		dispose();
    	} else if (source == clearBtn) {
    		final ResourceBundle resource = ValvaZa.getResourceBundle();
    		
    		// Counts are zeroed only when the confirmation returns 0.
    		if (OptionPane.showConfirmDialog(this, resource.getString("CASH_IN_OUT_DIALOG_CLEAR_CONFIRM"), 
    				new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
    				new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
					resource.getString("CASH_OUT"),
					0, 1, 40, 4) == 0) {
				clear();
    		}
    	} else if (source instanceof Button) {
    		// The pressed button carries its count field, and that field carries its face-value
    		// label.
    		final TextField textField = (TextField) ((Button) source).getSource();
			final EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 1);

			// The editor starts at "1", overwrites on typing and takes 1 to 4 characters; its text
			// is read after it has been shown and disposed.
			editControl.setMinLength(1);
			editControl.setOverwrite(true);
			editControl.setTitle(((JLabel) textField.getSource()).getText());
			editControl.setMaxLength(4);
			editControl.setText("1");
			editControl.setLocationRelativeTo(null);
			editControl.setVisible(true);
			editControl.dispose();
			
			// Example: count 9998 plus 5 gives 10003, stored as 9999; count 3 minus 5 gives -2,
			// stored as 0. Long.parseLong throws on editor text that is not a number.
			if(!((Button) source).getText().contains("-")) {
			    long newValue = Long.parseLong(textField.getText()) + Long.parseLong(editControl.getText());
				textField.setText(Long.toString(newValue > 9999 ? 9999 : newValue));
			} else {
			    long newValue = Long.parseLong(textField.getText()) - Long.parseLong(editControl.getText());
				textField.setText(Long.toString(newValue < 0 ? 0 : newValue));
			}
			
			refreshTotals();
		}
    }
    
    /**
     * Resets all ten counts, including the bill counts hidden in coins-only mode, then recomputes
     * the totals.
     */
    public void clear() {
    	oneCent.setText("0");
    	fiveCents.setText("0");
    	tenCents.setText("0");
    	twentyFiveCents.setText("0");
    	one.setText("0");
    	five.setText("0");
    	ten.setText("0");
    	twenty.setText("0");
    	fifty.setText("0");
    	hundred.setText("0");
    	
    	refreshTotals();
    }
    
    /**
     * Returns counts keyed by face value in cents, in ascending order because it is a TreeMap, and
     * leaves out zero counts. When the inherited debit flag is set, "-" is prefixed before parsing
     * so the counts become negative; e.g. 3 quarters gives {25=-3}. A zero count becomes "-0",
     * which parses to 0 and is still left out.
     */
    public TreeMap<Long, Integer> getCashBreakDown() {
    	final TreeMap<Long, Integer> cashBreakDown = new TreeMap<>();
    	
    	Integer counter;
    	
    	counter = new Integer((debit ? "-" : "") + oneCent.getText());
    	
    	if (counter != 0) {
    		cashBreakDown.put(1L, counter);
    	}
    	
    	counter = new Integer((debit ? "-" : "") + fiveCents.getText());
    	
    	if (counter != 0) {
    		cashBreakDown.put(5L, counter);
    	}
    	
    	counter = new Integer((debit ? "-" : "") + tenCents.getText());
    	
    	if (counter != 0) {
    		cashBreakDown.put(10L, counter);
    	}
    	
    	counter = new Integer((debit ? "-" : "") + twentyFiveCents.getText());
    	
    	if (counter != 0) {
    		cashBreakDown.put(25L, counter);
    	}
    	
    	// Bill keys continue in cents: a dollar is 100, a hundred-dollar bill 10000.
    	counter = new Integer((debit ? "-" : "") + one.getText());
    	
    	if (counter != 0) {
    		cashBreakDown.put(100L, counter);
    	}
    	
    	counter = new Integer((debit ? "-" : "") + five.getText());
    	
    	if (counter != 0) {
    		cashBreakDown.put(500L, counter);
    	}
    	
    	counter = new Integer((debit ? "-" : "") + ten.getText());
    	
    	if (counter != 0) {
    		cashBreakDown.put(1000L, counter);
    	}
    	
    	counter = new Integer((debit ? "-" : "") + twenty.getText());
    	
    	if (counter != 0) {
    		cashBreakDown.put(2000L, counter);
    	}
    	
    	counter = new Integer((debit ? "-" : "") + fifty.getText());
    	
    	if (counter != 0) {
    		cashBreakDown.put(5000L, counter);
    	}
    	
    	counter = new Integer((debit ? "-" : "") + hundred.getText());
    	
    	if (counter != 0) {
    		cashBreakDown.put(10000L, counter);
    	}
    	
		return cashBreakDown;
    }
    
	/**
	 * Compares the counted total with the expected amount, which is negated when debit is set. It
	 * either closes the dialog as accepted or leaves it open and bumps count.
	 */
	private void verifyAmount() {
		final int fontSize = Configuration.getFontSize();
		final int systemButtonFontSize = Configuration.getSystemButtonFontSize();
		final ResourceBundle resource = ValvaZa.getResourceBundle();
		
		boolean done = true;
		// Example: calculatedAmount 1500 with debit false needs a cash total of 1500 cents; with
		// debit true the comparison is against -1500.
		long calculated = debit ? -calculatedAmount : calculatedAmount;
		
		if(calculated != Formatter.parseAmount(cashTotal.getText())) {
			final String[] params = {cashTotal.getText(), Formatter.formatAmount(calculated)};
	    		
    		// When mismatches are not allowed, the user only sees the message and the dialog stays
    		// open.
    		if(!isMismatchAllowed()) {    		
    			OptionPane.showMessageDialog(this, resource.getString("TOTAL_MISMATCH", params), 
						new Font("Dialog", Font.BOLD, fontSize), 
						new Font("Dialog", Font.BOLD, systemButtonFontSize),
    					resource.getString("CASH_OUT"), 
    					1, 40, 4);

    			done = false;				    			
    		} else {
    			// When mismatches are allowed, a confirmation returning 1 keeps the dialog open
    			// and, with a cash drawer record, fires activity 42 carrying the counted total;
    			// any other answer accepts the mismatch and closes.
    			if (OptionPane.showConfirmDialog(this, resource.getString("TOTAL_MISMATCH_CONFIRM", params), 
    						new Font("Dialog", Font.BOLD, fontSize), 
    						new Font("Dialog", Font.BOLD, systemButtonFontSize),
						resource.getString("CASH_OUT"), 
						0, 1, 40, 4) == 1) {

    				done = false;
    				
				    if (cashDrawerCashInOut != null) {
					    ValvaZa.fireActivity(new ActivityEvent(42, cashDrawerCashInOut, Long.valueOf(getCashTotal())));
				    }
				}
			}
		} else {
    		// On a match, the confirming message appears only when the expected amount is not
    		// already on screen.
    		if (!showCalculatedAmount) {
    			final String[] params = {Formatter.formatAmount(calculated)};
    			
    			OptionPane.showMessageDialog(this, resource.getString("TOTAL_MATCH", params), 
						new Font("Dialog", Font.BOLD, fontSize), 
						new Font("Dialog", Font.BOLD, systemButtonFontSize),
    					resource.getString("CASH_OUT"), 
    					1, 40, 4);
    		}
		}
		
		// Every path that keeps the dialog open increments the inherited count, which postpone
		// sets to -1.
		if (done) {
			cancelled = false;
			setVisible(false);
			dispose();
		} else {
			count++;
		}
	}
    
    /**
     * Recomputes everything from the field texts, in cents. Example: 3 quarters and 2 five-dollar
     * bills give 75 + 1000 = 1075, shown in twentyFiveCentsTotal, fiveTotal and cashTotal. The
     * buttons cap each count at 9999, so the long arithmetic stays far from overflow.
     */
    protected void refreshTotals() {
		final long total = Long.parseLong(oneCent.getText()) + Long.parseLong(fiveCents.getText()) * 5 + Long.parseLong(tenCents.getText()) * 10 
				+ Long.parseLong(twentyFiveCents.getText()) * 25 + Long.parseLong(one.getText()) * 100 + Long.parseLong(five.getText()) * 500 
				+ Long.parseLong(ten.getText()) * 1000 + Long.parseLong(twenty.getText()) * 2000 + Long.parseLong(fifty.getText()) * 5000 
				+ Long.parseLong(hundred.getText()) * 10000;

		oneCentTotal.setText(Formatter.formatAmount(Long.parseLong(oneCent.getText())));
		fiveCentsTotal.setText(Formatter.formatAmount(Long.parseLong(fiveCents.getText()) * 5));
		tenCentsTotal.setText(Formatter.formatAmount(Long.parseLong(tenCents.getText()) * 10));
		twentyFiveCentsTotal.setText(Formatter.formatAmount(Long.parseLong(twentyFiveCents.getText()) * 25));
		oneTotal.setText(Formatter.formatAmount(Long.parseLong(one.getText()) * 100));
		fiveTotal.setText(Formatter.formatAmount(Long.parseLong(five.getText()) * 500));
		tenTotal.setText(Formatter.formatAmount(Long.parseLong(ten.getText()) * 1000));
		twentyTotal.setText(Formatter.formatAmount(Long.parseLong(twenty.getText()) * 2000));
		fiftyTotal.setText(Formatter.formatAmount(Long.parseLong(fifty.getText()) * 5000));
		hundredTotal.setText(Formatter.formatAmount(Long.parseLong(hundred.getText()) * 10000));
		cashTotal.setText(Formatter.formatAmount(total));
    }
    
    /**
     * Reads back the displayed total, so it reflects the last refreshTotals call and relies on
     * parseAmount reversing formatAmount.
     */
    public long getCashTotal() {
    	return Formatter.parseAmount(cashTotal.getText());
    }
    
	/**
	 * Keeps the base-class flag and the cancel button's enabled state in step.
	 */
	public void setDisableCancel(boolean disableCancel) {
		super.setDisableCancel(disableCancel);
		
		cancelBtn.setEnabled(!disableCancel);
	}
	
	/**
	 * When calculatedAmount is null this label was never added to the form, so making it visible
	 * shows nothing.
	 */
	public void setShowCalculatedAmount(boolean showCalculatedAmount) {
		super.setShowCalculatedAmount(showCalculatedAmount);
		
		calculatedTotal.setVisible(showCalculatedAmount);
	}

}
