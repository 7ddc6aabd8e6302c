/*
 * Builds a Swing dialog in which the user counts euro cash by denomination, from the 1 cent coin
 * up to the 100 note, by entering how many pieces of each are held. Every amount is a whole number
 * of cents: each count field is multiplied by its cent value (1, 2, 5 and so on up to 10000) in
 * refreshTotals, and the same cent value is the key in getCashBreakDown. Plus and minus buttons
 * open a numeric keypad and change their linked count field, then call refreshTotals.
 * refreshTotals rewrites each row total and the cash total label, and getCashTotal and
 * verifyAmount later parse that label back. OK either closes at once or, when a calculated amount
 * was passed in and the inherited verification flag is on, first compares the counted total with
 * it; Postpone, Clear and Cancel reset the counts or close the dialog. Callers read the result
 * through getCashBreakDown, getCashTotal and the inherited cancelled and postponed state.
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
import java.net.URL;
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * EUR Cash Amount Break Down Dialog
 *
 * @see BreakDownDialog
 */
public class BreakDownDialogEUR extends BreakDownDialogAdapter {

    /**
     * The Store
     */
    private Store store = null;

    /**
     * The User
     */
    private User user = null;

    /**
     * The Cash in/Out which triggered the display of this screen
     */
    private CashInOut cashDrawerCashInOut = null;

    /**
     * The calculated amount to be displayed
     */
    private Long calculatedAmount = null;


    // Declare Variables
    private final TextField oneCent = new TextField("0");
    private final TextField twoCents = new TextField("0");
    private final TextField fiveCents = new TextField("0");
    private final TextField tenCents = new TextField("0");
    private final TextField twentyCents = new TextField("0");
    private final TextField fiftyCents = new TextField("0");
    private final TextField one = new TextField("0");
    private final TextField two = new TextField("0");
    private final TextField five = new TextField("0");
    private final TextField ten = new TextField("0");
    private final TextField twenty = new TextField("0");
    private final TextField fifty = new TextField("0");
    private final TextField hundred = new TextField("0");

    /**
     * Each plus and minus button is built with the count field it edits, and actionPerformed gets
     * that field back through the button's getSource to know which denomination to change; each
     * field is shared by one plus and one minus button.
     */
    private final Button oneCentPlus = new Button("  +  ", oneCent);
    private final Button twoCentsPlus = new Button("  +  ", twoCents);
    private final Button fiveCentsPlus = new Button("  +  ", fiveCents);
    private final Button tenCentsPlus = new Button("  +  ", tenCents);
    private final Button twentyCentsPlus = new Button("  +  ", twentyCents);
    private final Button fiftyCentsPlus = new Button("  +  ", fiftyCents);
    private final Button onePlus = new Button("  +  ", one);
    private final Button twoPlus = new Button("  +  ", two);
    private final Button fivePlus = new Button("  +  ", five);
    private final Button tenPlus = new Button("  +  ", ten);
    private final Button twentyPlus = new Button("  +  ", twenty);
    private final Button fiftyPlus = new Button("  +  ", fifty);
    private final Button hundredPlus = new Button("  +  ", hundred);

    /**
     * Minus buttons differ from plus buttons only by the '-' in their text, which is what
     * actionPerformed checks to decide whether to subtract, so these labels must keep that
     * character.
     */
    private final Button oneCentMinus = new Button("  -  ", oneCent);
    private final Button twoCentsMinus = new Button("  -  ", twoCents);
    private final Button fiveCentsMinus = new Button("  -  ", fiveCents);
    private final Button tenCentsMinus = new Button("  -  ", tenCents);
    private final Button twentyCentsMinus = new Button("  -  ", twentyCents);
    private final Button fiftyCentsMinus = new Button("  -  ", fiftyCents);
    private final Button oneMinus = new Button("  -  ", one);
    private final Button twoMinus = new Button("  -  ", two);
    private final Button fiveMinus = new Button("  -  ", five);
    private final Button tenMinus = new Button("  -  ", ten);
    private final Button twentyMinus = new Button("  -  ", twenty);
    private final Button fiftyMinus = new Button("  -  ", fifty);
    private final Button hundredMinus = new Button("  -  ", hundred);

    /**
     * Per-denomination totals, set to count times cent value by refreshTotals; cashTotal holds the
     * formatted grand total and is also the value getCashTotal and verifyAmount parse back.
     */
    private final JLabel oneCentTotal = new JLabel();
    private final JLabel twoCentsTotal = new JLabel();
    private final JLabel fiveCentsTotal = new JLabel();
    private final JLabel tenCentsTotal = new JLabel();
    private final JLabel twentyCentsTotal = new JLabel();
    private final JLabel fiftyCentsTotal = new JLabel();
    private final JLabel oneTotal = new JLabel();
    private final JLabel twoTotal = new JLabel();
    private final JLabel fiveTotal = new JLabel();
    private final JLabel tenTotal = new JLabel();
    private final JLabel twentyTotal = new JLabel();
    private final JLabel fiftyTotal = new JLabel();
    private final JLabel hundredTotal = new JLabel();
    private final JLabel cashTotal = new JLabel();
    /**
     * Red line stating who is owed the calculated amount; it is added to the layout only when a
     * calculated amount is given, and it stays hidden until setShowCalculatedAmount(true).
     */
    private final JLabel calculatedTotal = new JLabel();
    /**
     * Its text is the formatted value of 99999999 cents, so the totals column is at least as wide
     * as that text even while every count is zero.
     */
    private final JLabel dummyTotal = new JLabel(Formatter.formatAmount(99999999L)); // to force fix table size
    
    /**
     * These four are Button instances too, so actionPerformed must test them by identity before
     * its generic Button branch, or they would open the keypad; Postpone is only placed under the
     * checks in initComponents.
     */
    private final Button okBtn = new Button("OK");
    private final Button cancelBtn = new Button("CANCEL");
    private final Button clearBtn = new Button("CLEAR");
    private final Button postponeBtn = new Button("POSTPONE");


    /**
     * BreakDownDialogEUR
     *
     * @param parent              the parent frame
     * @param modal               true to be modal, false otherwise
     * @param font                the font for the dialog
     * @param store               the store
     * @param user                the user
     * @param cashDrawerCashInOut the cash drawer cash in/out the user is entering the cash break-down for
     * @param coinsOnly           show coins only
     */
    public BreakDownDialogEUR(Frame parent, boolean modal, Font font, Store store, User user, CashInOut cashDrawerCashInOut, Long calculatedAmount, boolean coinsOnly) {
        // initComponents ends with pack, so the dialog is sized when the constructor returns;
        // calculatedAmount may be null, which skips both the calculated line and the check on OK.
        super(parent, modal);
        initComponents(font, store, user, cashDrawerCashInOut, calculatedAmount, coinsOnly);
    }

    /**
     * Initializes the Dialog components
     *
     * @param font                the font for the dialog
     * @param store               the store
     * @param user                the user
     * @param cashDrawerCashInOut the cash drawer cash in/out the user is entering the cash break-down for
     * @param coinsOnly           show coins only
     */
    private void initComponents(Font font, Store store, User user, CashInOut cashDrawerCashInOut, Long calculatedAmount,
    		boolean coinsOnly) {

        // The grid puts content in odd columns and rows, with even ones as fixed gaps; every add
        // constraint below uses indices from these arrays, so changing either array means
        // re-indexing each constraint.
        TableLayout layout = new TableLayout();

        URL oneCentIconUrl;
        URL twoCentsIconUrl;
        URL fiveCentsIconUrl;
        URL tenCentsIconUrl;
        URL twentyCentsIconUrl;
        URL fiftyCentsIconUrl;
        URL oneIconUrl;
        URL twoIconUrl;
        URL fiveIconUrl;
        URL tenIconUrl;
        URL twentyIconUrl;
        URL fiftyIconUrl;
        URL hundredIconUrl;

        final double PREF = TableLayout.PREFERRED;
        final double BORDER = 5;
        // Both BORDER and FILL are fixed sizes of 5, not TableLayout.FILL, so gaps and the
        // separator line row keep a constant size.
        final double FILL = 5;

        // index of first column number
        int column = 1;

        // Face-value labels formatted from cents, e.g. 200 for the 2 coin; each becomes the source
        // of its count field and is used by actionPerformed as the keypad title.
        JLabel oneCentLabel = new JLabel(Formatter.formatAmount(1));
        JLabel twoCentsLabel = new JLabel(Formatter.formatAmount(2));
        JLabel fiveCentsLabel = new JLabel(Formatter.formatAmount(5));
        JLabel tenCentsLabel = new JLabel(Formatter.formatAmount(10));
        JLabel twentyCentsLabel = new JLabel(Formatter.formatAmount(20));
        JLabel fiftyCentsLabel = new JLabel(Formatter.formatAmount(50));
        JLabel oneLabel = new JLabel(Formatter.formatAmount(100));
        JLabel twoLabel = new JLabel(Formatter.formatAmount(200));
        JLabel fiveLabel = new JLabel(Formatter.formatAmount(500));
        JLabel tenLabel = new JLabel(Formatter.formatAmount(1000));
        JLabel twentyLabel = new JLabel(Formatter.formatAmount(2000));
        JLabel fiftyLabel = new JLabel(Formatter.formatAmount(5000));
        JLabel hundredLabel = new JLabel(Formatter.formatAmount(10000));

        // Images are looked up relative to this class's package; getResource gives null for a
        // missing file, and new ImageIcon on a null URL throws, so every image must be on the
        // classpath.
        oneCentIconUrl = this.getClass().getResource("images/EUR/oneCent.gif");
        twoCentsIconUrl = this.getClass().getResource("images/EUR/twoCents.gif");
        fiveCentsIconUrl = this.getClass().getResource("images/EUR/fiveCents.gif");
        tenCentsIconUrl = this.getClass().getResource("images/EUR/tenCents.gif");
        twentyCentsIconUrl = this.getClass().getResource("images/EUR/twentyCents.gif");
        fiftyCentsIconUrl = this.getClass().getResource("images/EUR/fiftyCents.gif");
        oneIconUrl = this.getClass().getResource("images/EUR/one.gif");
        twoIconUrl = this.getClass().getResource("images/EUR/two.gif");
        fiveIconUrl = this.getClass().getResource("images/EUR/five.gif");
        tenIconUrl = this.getClass().getResource("images/EUR/ten.gif");
        twentyIconUrl = this.getClass().getResource("images/EUR/twenty.gif");
        fiftyIconUrl = this.getClass().getResource("images/EUR/fifty.gif");
        hundredIconUrl = this.getClass().getResource("images/EUR/oneHundred.gif");

        JLabel oneCentIcon = new JLabel(new ImageIcon(oneCentIconUrl));
        JLabel twoCentsIcon = new JLabel(new ImageIcon(twoCentsIconUrl));
        JLabel fiveCentsIcon = new JLabel(new ImageIcon(fiveCentsIconUrl));
        JLabel tenCentsIcon = new JLabel(new ImageIcon(tenCentsIconUrl));
        JLabel twentyCentsIcon = new JLabel(new ImageIcon(twentyCentsIconUrl));
        JLabel fiftyCentsIcon = new JLabel(new ImageIcon(fiftyCentsIconUrl));
        JLabel oneIcon = new JLabel(new ImageIcon(oneIconUrl));
        JLabel twoIcon = new JLabel(new ImageIcon(twoIconUrl));
        JLabel fiveIcon = new JLabel(new ImageIcon(fiveIconUrl));
        JLabel tenIcon = new JLabel(new ImageIcon(tenIconUrl));
        JLabel twentyIcon = new JLabel(new ImageIcon(twentyIconUrl));
        JLabel fiftyIcon = new JLabel(new ImageIcon(fiftyIconUrl));
        JLabel hundredIcon = new JLabel(new ImageIcon(hundredIconUrl));

        // One shared listener sends clicks on any count field to the inherited
        // textFieldMouseClicked.
        MouseAdapter mouseAdapter = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                textFieldMouseClicked(evt);
            }
        };

        // Save off the passed in values
        this.store = store;
        this.user = user;
        this.cashDrawerCashInOut = cashDrawerCashInOut;
        this.calculatedAmount = calculatedAmount;

        // Window close requests are ignored, so the dialog is only left through the handling of
        // OK, Cancel, Postpone or verifyAmount.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        // Set the font
        oneCent.setFont(font);
        twoCents.setFont(font);
        fiveCents.setFont(font);
        tenCents.setFont(font);
        twentyCents.setFont(font);
        fiftyCents.setFont(font);
        one.setFont(font);
        two.setFont(font);
        five.setFont(font);
        ten.setFont(font);
        twenty.setFont(font);
        fifty.setFont(font);
        hundred.setFont(font);

        oneCentPlus.setFont(font);
        twoCentsPlus.setFont(font);
        fiveCentsPlus.setFont(font);
        tenCentsPlus.setFont(font);
        twentyCentsPlus.setFont(font);
        fiftyCentsPlus.setFont(font);
        onePlus.setFont(font);
        twoPlus.setFont(font);
        fivePlus.setFont(font);
        tenPlus.setFont(font);
        twentyPlus.setFont(font);
        fiftyPlus.setFont(font);
        hundredPlus.setFont(font);

        oneCentMinus.setFont(font);
        twoCentsMinus.setFont(font);
        fiveCentsMinus.setFont(font);
        tenCentsMinus.setFont(font);
        twentyCentsMinus.setFont(font);
        fiftyCentsMinus.setFont(font);
        oneMinus.setFont(font);
        twoMinus.setFont(font);
        fiveMinus.setFont(font);
        tenMinus.setFont(font);
        twentyMinus.setFont(font);
        fiftyMinus.setFont(font);
        hundredMinus.setFont(font);

        oneCentTotal.setFont(font);
        twoCentsTotal.setFont(font);
        fiveCentsTotal.setFont(font);
        tenCentsTotal.setFont(font);
        twentyCentsTotal.setFont(font);
        fiftyCentsTotal.setFont(font);
        oneTotal.setFont(font);
        twoTotal.setFont(font);
        fiveTotal.setFont(font);
        tenTotal.setFont(font);
        twentyTotal.setFont(font);
        fiftyTotal.setFont(font);
        hundredTotal.setFont(font);

        cashTotal.setFont(font);
        calculatedTotal.setFont(font);

        // for forcing layout to correct size
        dummyTotal.setFont(font);
        dummyTotal.setVisible(false);

        // Room for five characters, more than the four digits of the 9999 maximum that the plus
        // button allows.
        oneCent.setColumns(5);
        twoCents.setColumns(5);
        fiveCents.setColumns(5);
        tenCents.setColumns(5);
        twentyCents.setColumns(5);
        fiftyCents.setColumns(5);
        one.setColumns(5);
        two.setColumns(5);
        five.setColumns(5);
        ten.setColumns(5);
        twenty.setColumns(5);
        fifty.setColumns(5);
        hundred.setColumns(5);

        // Links each field to its face-value label, which actionPerformed reads back through the
        // field to title the keypad.
        oneCent.setSource(oneCentLabel);
        twoCents.setSource(twoCentsLabel);
        fiveCents.setSource(fiveCentsLabel);
        tenCents.setSource(tenCentsLabel);
        twentyCents.setSource(twentyCentsLabel);
        fiftyCents.setSource(fiftyCentsLabel);
        one.setSource(oneLabel);
        two.setSource(twoLabel);
        five.setSource(fiveLabel);
        ten.setSource(tenLabel);
        twenty.setSource(twentyLabel);
        fifty.setSource(fiftyLabel);
        hundred.setSource(hundredLabel);

        oneCent.addMouseListener(mouseAdapter);
        twoCents.addMouseListener(mouseAdapter);
        fiveCents.addMouseListener(mouseAdapter);
        tenCents.addMouseListener(mouseAdapter);
        twentyCents.addMouseListener(mouseAdapter);
        fiftyCents.addMouseListener(mouseAdapter);
        one.addMouseListener(mouseAdapter);
        two.addMouseListener(mouseAdapter);
        five.addMouseListener(mouseAdapter);
        ten.addMouseListener(mouseAdapter);
        twenty.addMouseListener(mouseAdapter);
        fifty.addMouseListener(mouseAdapter);
        hundred.addMouseListener(mouseAdapter);

        // Every plus and minus button reports to this dialog's own actionPerformed.
        oneCentPlus.addActionListener(this);
        twoCentsPlus.addActionListener(this);
        fiveCentsPlus.addActionListener(this);
        tenCentsPlus.addActionListener(this);
        twentyCentsPlus.addActionListener(this);
        fiftyCentsPlus.addActionListener(this);
        onePlus.addActionListener(this);
        twoPlus.addActionListener(this);
        fivePlus.addActionListener(this);
        tenPlus.addActionListener(this);
        twentyPlus.addActionListener(this);
        fiftyPlus.addActionListener(this);
        hundredPlus.addActionListener(this);

        oneCentMinus.addActionListener(this);
        twoCentsMinus.addActionListener(this);
        fiveCentsMinus.addActionListener(this);
        tenCentsMinus.addActionListener(this);
        twentyCentsMinus.addActionListener(this);
        fiftyCentsMinus.addActionListener(this);
        oneMinus.addActionListener(this);
        twoMinus.addActionListener(this);
        fiveMinus.addActionListener(this);
        tenMinus.addActionListener(this);
        twentyMinus.addActionListener(this);
        fiftyMinus.addActionListener(this);
        hundredMinus.addActionListener(this);

        // 13 column entries, indexed 0 to 12: content sits in columns 1 (count), 3 (plus), 5
        // (minus), 7 (face value), 9 (icon) and 11 (row total).
        layout.setColumn(new double[]{BORDER, PREF, FILL, PREF, FILL, PREF, FILL, PREF, FILL, PREF, FILL, PREF, BORDER});
        // 33 row entries: denominations use odd rows 1 to 25, row 27 holds the separator line, row
        // 28 the cash total and calculated amount, row 30 the width-forcing dummy and row 31 the
        // button panel.
        layout.setRow(new double[]{BORDER, PREF, FILL, PREF, FILL, PREF, FILL, PREF, FILL, PREF, FILL, PREF, FILL, PREF, FILL, PREF, FILL, PREF, FILL, PREF, FILL, PREF, FILL, PREF, FILL, PREF, FILL, FILL, PREF, FILL, PREF, PREF, BORDER});
        getContentPane().setLayout(layout);

        // A black panel stretched over its whole cell ('f,f') draws the line above the cash total,
        // 5 units high since row 27 is a FILL row.
        JPanel blackLine = new JPanel();
        blackLine.setBackground(Color.BLACK);

        // Coin and Bill text boxes
        getContentPane().add(oneCent, "1,1,r,c");
        getContentPane().add(twoCents, "1,3,r,c");
        getContentPane().add(fiveCents, "1,5,r,c");
        getContentPane().add(tenCents, "1,7,r,c");
        getContentPane().add(twentyCents, "1,9,r,c");
        getContentPane().add(fiftyCents, "1,11,r,c");
        getContentPane().add(one, "1,13,r,c");
        getContentPane().add(two, "1,15,r,c");

        // With coinsOnly the 5 to 100 rows are never added, so rows 17 to 25 stay empty; those
        // fields still exist holding '0', and refreshTotals and getCashBreakDown still parse them,
        // where a zero count adds nothing.
        if (!coinsOnly) {
        	getContentPane().add(five, "1,17,r,c");
	        getContentPane().add(ten, "1,19,r,c");
	        getContentPane().add(twenty, "1,21,r,c");
	        getContentPane().add(fifty, "1,23,r,c");
	        getContentPane().add(hundred, "1,25,r,c");
        }

        // Plus buttons for each textbox
        getContentPane().add(oneCentPlus, "3,1,r,c");
        getContentPane().add(twoCentsPlus, "3,3,r,c");
        getContentPane().add(fiveCentsPlus, "3,5,r,c");
        getContentPane().add(tenCentsPlus, "3,7,r,c");
        getContentPane().add(twentyCentsPlus, "3,9,r,c");
        getContentPane().add(fiftyCentsPlus, "3,11,r,c");
        getContentPane().add(onePlus, "3,13,r,c");
        getContentPane().add(twoPlus, "3,15,r,c");

        if (!coinsOnly) {
	        getContentPane().add(fivePlus, "3,17,r,c");
	        getContentPane().add(tenPlus, "3,19,r,c");
	        getContentPane().add(twentyPlus, "3,21,r,c");
	        getContentPane().add(fiftyPlus, "3,23,r,c");
	        getContentPane().add(hundredPlus, "3,25,r,c");
        }

        // Minus buttons for each textbox
        getContentPane().add(oneCentMinus, "5,1,r,c");
        getContentPane().add(twoCentsMinus, "5,3,r,c");
        getContentPane().add(fiveCentsMinus, "5,5,r,c");
        getContentPane().add(tenCentsMinus, "5,7,r,c");
        getContentPane().add(twentyCentsMinus, "5,9,r,c");
        getContentPane().add(fiftyCentsMinus, "5,11,r,c");
        getContentPane().add(oneMinus, "5,13,r,c");
        getContentPane().add(twoMinus, "5,15,r,c");

        if (!coinsOnly) {
	        getContentPane().add(fiveMinus, "5,17,r,c");
	        getContentPane().add(tenMinus, "5,19,r,c");
	        getContentPane().add(twentyMinus, "5,21,r,c");
	        getContentPane().add(fiftyMinus, "5,23,r,c");
	        getContentPane().add(hundredMinus, "5,25,r,c");
        }

        // Labels for each amount
        column = 7;
        // column starts at 7 and steps by 2 for the icons (9) and the row totals (11), matching
        // the odd content columns in the column array.
        getContentPane().add(oneCentLabel, column + ",1,c,c");
        getContentPane().add(twoCentsLabel, column + ",3,c,c");
        getContentPane().add(fiveCentsLabel, column + ",5,c,c");
        getContentPane().add(tenCentsLabel, column + ",7,c,c");
        getContentPane().add(twentyCentsLabel, column + ",9,c,c");
        getContentPane().add(fiftyCentsLabel, column + ",11,c,c");
        getContentPane().add(oneLabel, column + ",13,c,c");
        getContentPane().add(twoLabel, column + ",15,c,c");

        if (!coinsOnly) {
	        getContentPane().add(fiveLabel, column + ",17,c,c");
	        getContentPane().add(tenLabel, column + ",19,c,c");
	        getContentPane().add(twentyLabel, column + ",21,c,c");
	        getContentPane().add(fiftyLabel, column + ",23,c,c");
	        getContentPane().add(hundredLabel, column + ",25,c,c");
        }

        // Images for each amount
        column += 2;
        getContentPane().add(oneCentIcon, column + ",1,c,c");
        getContentPane().add(twoCentsIcon, column + ",3,c,c");
        getContentPane().add(fiveCentsIcon, column + ",5,c,c");
        getContentPane().add(tenCentsIcon, column + ",7,c,c");
        getContentPane().add(twentyCentsIcon, column + ",9,c,c");
        getContentPane().add(fiftyCentsIcon, column + ",11,c,c");
        getContentPane().add(oneIcon, column + ",13,c,c");
        getContentPane().add(twoIcon, column + ",15,c,c");

        if (!coinsOnly) {
	        getContentPane().add(fiveIcon, column + ",17,c,c");
	        getContentPane().add(tenIcon, column + ",19,c,c");
	        getContentPane().add(twentyIcon, column + ",21,c,c");
	        getContentPane().add(fiftyIcon, column + ",23,c,c");
	        getContentPane().add(hundredIcon, column + ",25,c,c");
        }

        // Totals for each row
        column += 2;
        getContentPane().add(oneCentTotal, column + ",1,r,c");
        getContentPane().add(twoCentsTotal, column + ",3,r,c");
        getContentPane().add(fiveCentsTotal, column + ",5,r,c");
        getContentPane().add(tenCentsTotal, column + ",7,r,c");
        getContentPane().add(twentyCentsTotal, column + ",9,r,c");
        getContentPane().add(fiftyCentsTotal, column + ",11,r,c");
        getContentPane().add(oneTotal, column + ",13,r,c");
        getContentPane().add(twoTotal, column + ",15,r,c");

        if (!coinsOnly) {
	        getContentPane().add(fiveTotal, column + ",17,r,c");
	        getContentPane().add(tenTotal, column + ",19,r,c");
	        getContentPane().add(twentyTotal, column + ",21,r,c");
	        getContentPane().add(fiftyTotal, column + ",23,r,c");
	        getContentPane().add(hundredTotal, column + ",25,r,c");
        }

        // Total cash amount
        getContentPane().add(blackLine, column + ",27,f,f");
        getContentPane().add(cashTotal, column + ",28,r,c");
        getContentPane().add(dummyTotal, column + ",30,r,c");

        // On screen the dummy is not visible but is physically there to force the layout to the correct size
        dummyTotal.setPreferredSize(new Dimension(dummyTotal.getPreferredSize().width, 0));
        dummyTotal.setMaximumSize(new Dimension(dummyTotal.getPreferredSize().width, 0));

        // new row start
        if (calculatedAmount != null) {
        	// Hidden by default; setShowCalculatedAmount decides whether it shows. A negative
        	// amount is shown as owed to the employee, formatted from its absolute value, e.g.
        	// -1250 from 1250; zero or more is shown as owed to the store.
        	calculatedTotal.setVisible(false);
        	calculatedTotal.setForeground(Color.RED);
        	if (calculatedAmount < 0) {
        		calculatedTotal.setText("Due to EMPLOYEE: "+ Formatter.formatAmount(-calculatedAmount));
        	} else {
        		calculatedTotal.setText("Due to STORE: "+ Formatter.formatAmount(calculatedAmount));
        	}
        	// Spans columns 1 to 9 of row 28, right-aligned so it ends next to the cash total in
        	// column 11.
        	getContentPane().add(calculatedTotal, "1,28,9,28,r,c");
        }

        // Ok, Clear and Cancel buttons
        JPanel buttons = new JPanel(new FlowLayout());
        okBtn.setFont(font);
        okBtn.addActionListener(this);
        buttons.add(okBtn);
        clearBtn.setFont(font);
        clearBtn.addActionListener(this);
        buttons.add(clearBtn);
        // Postpone is offered only when the user holds CASH_OUT_CASH_DRAWER_POSTPONE, a cash
        // in/out was passed and that cash in/out is not already postponed; user must be non-null
        // here.
        if (user.isGranted("CASH_OUT_CASH_DRAWER_POSTPONE") && cashDrawerCashInOut != null && (cashDrawerCashInOut == null || !cashDrawerCashInOut.isCashDrawerCashOutPostponed())) {
	        postponeBtn.setFont(font);
	        postponeBtn.addActionListener(this);
	        buttons.add(postponeBtn);
        }
        cancelBtn.setFont(font);
        cancelBtn.addActionListener(this);
        buttons.add(cancelBtn);
        // Spans columns 0 to 11 of row 31, so the button row is centred across the whole grid.
        getContentPane().add(buttons, "0,31,11,31,c,c");

        // Fills every total label before pack, so the first size takes their text into account.
        refreshTotals();

        // The size is fixed to the layout's preferred size computed by pack.
        setResizable(false);
        pack();
    }

    /**
     * Performs an action
     *
     * @param evt the ActionEvent triggering this method
     */
    @Override
    public void actionPerformed(ActionEvent evt) {

        // The four command buttons are matched by identity first; any other Button reaching the
        // last branch is a plus or minus button.
        Object object = evt.getSource();

        if (object == okBtn) {

            // Verification runs only when a calculated amount exists and the inherited
            // verification flag is on, and verifyAmount then decides whether to close; otherwise
            // OK closes and marks the result as not cancelled.
            if (calculatedAmount != null && isVerifyAmount()) { // check that amounts match
                verifyAmount();
            }
            else
            {
                cancelled = false;
                setVisible(false);
                dispose();
            }
        }
        else if (object == cancelBtn) {
            // Cancel closes without touching cancelled, which keeps whatever value the superclass
            // holds.
            setVisible(false);
            dispose();
        }
        else if (object == postponeBtn) {
        	// Postpone counts as a non-cancelled result, sets count to -1 and zeroes every field
        	// before closing, so getCashBreakDown afterwards returns an empty map.
        	cancelled = false;
        	postponed = true;
        	count = -1;
        	clear();
            setVisible(false);
            dispose();
        }
        else if (object == clearBtn) {

            ResourceBundle resource = ValvaZa.getResourceBundle();

            // Counts are cleared only when the confirm dialog returns 0; any other reply leaves
            // them as they are.
            if (OptionPane.showConfirmDialog(this,
                    resource.getString("CASH_IN_OUT_DIALOG_CLEAR_CONFIRM"),
                    new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                    new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                    resource.getString("CASH_OUT"), 0,
                    1,
                    40,
                    4) == 0) {

                clear();
            }
        }
        // If this is the button to add or remove, put the keypad
        else if (object instanceof Button) {

            // The button's source is its count field, and that field's source is the face-value
            // label that titles the keypad.
            TextField textField = (TextField) ((Button) object).getSource();
            long newValue = 0;

            // The keypad starts at '1', takes 1 to 4 characters and overwrites the preset on first
            // input; its text is read only after setVisible returns and the control is disposed.
            EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 1);
            editControl.setMinLength(1);
            editControl.setOverwrite(true);
            editControl.setTitle(((JLabel) textField.getSource()).getText());
            editControl.setMaxLength(4);
            editControl.setText("1");
            editControl.setLocationRelativeTo(null);
            editControl.setVisible(true);
            editControl.dispose();

            // Plus adds the keypad number and caps at 9999, e.g. 9998 + 5 gives 10003, stored as
            // 9999; minus subtracts and floors at 0, e.g. 2 - 5 stores 0. Both parse field and
            // keypad text as decimal longs.
            if (!((Button) object).getText().contains("-")) {
                newValue = Long.parseLong(textField.getText()) + Long.parseLong(editControl.getText());
                textField.setText(Long.toString(newValue > 9999 ? 9999 : newValue));
            }
            else {
                newValue = Long.parseLong(textField.getText()) - Long.parseLong(editControl.getText());
                textField.setText(Long.toString(newValue < 0 ? 0 : newValue));
            }

            // Rewrites the row and cash totals, so getCashTotal reflects the new count.
            refreshTotals();
        }
    }

    /**
     * Clear Out this Dialog's values
     *
     * @see BreakDownDialog
     */
    public void clear() {

        // Every count returns to '0', including fields hidden by coinsOnly, and refreshTotals then
        // brings the labels in line.
        oneCent.setText("0");
        twoCents.setText("0");
        fiveCents.setText("0");
        tenCents.setText("0");
        twentyCents.setText("0");
        fiftyCents.setText("0");
        one.setText("0");
        two.setText("0");
        five.setText("0");
        ten.setText("0");
        twenty.setText("0");
        fifty.setText("0");
        hundred.setText("0");

        refreshTotals();
    }

    /**
     * Accessor for cashBreakDown
     *
     * @return the TreeMap containing the cash break-down between the coin/bills and/or checks
     *         read from the TextField
     */
    @Override
    public TreeMap<Long, Integer> getCashBreakDown() {

        // Keys are cent values, so the TreeMap runs from 1 cent up to 10000; a new map is built on
        // each call and only non-zero counts are stored.
        TreeMap<Long, Integer> cashBreakDown = new TreeMap<>(); // the cash break-down entered in this dialog
        Integer counter;

        // 1 cent
        counter = new Integer((debit?"-":"") + (String) oneCent.getText());
        // When the inherited debit flag is set, '-' is prefixed before parsing, so a count of 3
        // becomes -3; a field showing 0 parses as -0, which is 0, and is skipped.
        if (counter != 0) cashBreakDown.put(new Long(1), counter);
        // 2 cents
        counter = new Integer((debit?"-":"") + (String) twoCents.getText());
        if (counter != 0) cashBreakDown.put(new Long(2), counter);
        // 5 cents
        counter = new Integer((debit?"-":"") + (String) fiveCents.getText());
        if (counter != 0) cashBreakDown.put(new Long(5), counter);
        // 10 cents
        counter = new Integer((debit?"-":"") + (String) tenCents.getText());
        if (counter != 0) cashBreakDown.put(new Long(10), counter);
        // 20 cents
        counter = new Integer((debit?"-":"") + (String) twentyCents.getText());
        if (counter != 0) cashBreakDown.put(new Long(20), counter);
        // 50 cents
        counter = new Integer((debit?"-":"") + (String) fiftyCents.getText());
        if (counter != 0) cashBreakDown.put(new Long(50), counter);
        // 1
        counter = new Integer((debit?"-":"") + (String) one.getText());
        if (counter != 0) cashBreakDown.put(new Long(100), counter);
        // 2
        counter = new Integer((debit?"-":"") + (String) two.getText());
        if (counter != 0) cashBreakDown.put(new Long(200), counter);
        // 5
        counter = new Integer((debit?"-":"") + (String) five.getText());
        if (counter != 0) cashBreakDown.put(new Long(500), counter);
        // 10
        counter = new Integer((debit?"-":"") + (String) ten.getText());
        if (counter != 0) cashBreakDown.put(new Long(1000), counter);
        // 20
        counter = new Integer((debit?"-":"") + (String) twenty.getText());
        if (counter != 0) cashBreakDown.put(new Long(2000), counter);
        // 50
        counter = new Integer((debit?"-":"") + (String) fifty.getText());
        if (counter != 0) cashBreakDown.put(new Long(5000), counter);
        // 100
        counter = new Integer((debit?"-":"") + (String) hundred.getText());
        if (counter != 0) cashBreakDown.put(new Long(10000), counter);

        return cashBreakDown;
    }

    /**
     * Verify that the new amount is the same as the old amount. If not, put up an information
     * message indicating that it is different. And do not close the dialog until they enter it
     * matching or hit cancel
     */
    private void verifyAmount() {

        int fontSize = Configuration.getFontSize();
        int systemButtonFontSize = Configuration.getSystemButtonFontSize();
        // done starts true, and only the paths that keep the dialog open clear it.
        boolean done = true;
        ResourceBundle resource = ValvaZa.getResourceBundle();

        // With debit set the calculated amount is negated, e.g. 1500 becomes -1500, and that value
        // is both compared and shown in the messages.
        long calculated = debit ? -calculatedAmount : calculatedAmount;

        // The counted total is parsed back from the cashTotal label rather than recomputed, so
        // refreshTotals must have run after the last change to any count.
        if (calculated == Formatter.parseAmount(cashTotal.getText())) {

            // On a match the confirmation message appears only while the calculated amount is not
            // already on screen; the dialog then closes.
            if (!showCalculatedAmount) {
            String[] params = {Formatter.formatAmount(calculated)};
            OptionPane.showMessageDialog(this,
                resource.getString("TOTAL_MATCH", params),
                new Font("Dialog", Font.BOLD, fontSize),
                new Font("Dialog", Font.BOLD, systemButtonFontSize),
                resource.getString("CASH_OUT"),
                1,
                40,
                4);
            }
        } else { // mismatch

            String[] params = {cashTotal.getText(), Formatter.formatAmount(calculated)};

            // When mismatches are not allowed the user is told and must recount or cancel; done
            // becomes false.
            if (!isMismatchAllowed()) {

                OptionPane.showMessageDialog(this,
                    resource.getString("TOTAL_MISMATCH", params),
                    new Font("Dialog", Font.BOLD, fontSize),
                    new Font("Dialog", Font.BOLD, systemButtonFontSize),
                    resource.getString("CASH_OUT"),
                    1,
                    40,
                    4);
                done = false;

            } else {

	            // A reply of 1 fires activity 42 with the counted total (when a cash in/out
	            // exists) and keeps the dialog open; any other reply leaves done true, so the
	            // mismatched count is accepted and the dialog closes.
	            if (OptionPane.showConfirmDialog(this,
	                resource.getString("TOTAL_MISMATCH_CONFIRM", params),
	                new Font("Dialog", Font.BOLD, fontSize),
	                new Font("Dialog", Font.BOLD, systemButtonFontSize),
	                resource.getString("CASH_OUT"),
	                0,
	                1,
	                40,
	                4) == 1) { // fire an unexpected cash difference activity

	            	if (cashDrawerCashInOut != null)
	            		ValvaZa.fireActivity(new ActivityEvent(42, cashDrawerCashInOut, Long.valueOf(getCashTotal())));

	            	done = false; // allow them another attempt
	            }
            }
        }

        // An accepted count closes the dialog as not cancelled; otherwise count, inherited and
        // reset to -1 by Postpone, goes up by one for each rejected attempt.
        if (done) {
            cancelled = false;
            setVisible(false);
            dispose();
        }
        else
        {
            count++;
        }
    }

    /**
	 * Refresh Totals
	 */
    @Override
    protected void refreshTotals() {

    	long total;

    	// Sums each count times its cent value, e.g. 3 two-cent coins and 2 fifty notes give 3*2 +
    	// 2*5000 = 10006 cents. Each field must hold a decimal integer, or Long.parseLong throws
    	// NumberFormatException.
    	total = Long.parseLong(oneCent.getText()) 
    			+ (Long.parseLong(twoCents.getText()) * 2)
                + (Long.parseLong(fiveCents.getText()) * 5)
                + (Long.parseLong(tenCents.getText()) * 10)
                + (Long.parseLong(twentyCents.getText()) * 20)
                + (Long.parseLong(fiftyCents.getText()) * 50)
                + (Long.parseLong(one.getText()) * 100)
                + (Long.parseLong(two.getText()) * 200)
                + (Long.parseLong(five.getText()) * 500)
                + (Long.parseLong(ten.getText()) * 1000)
                + (Long.parseLong(twenty.getText()) * 2000)
                + (Long.parseLong(fifty.getText()) * 5000)
                + (Long.parseLong(hundred.getText()) * 10000);

        // Each row total uses the same count times cent value as the sum above, so the row totals
        // add up to the cash total shown below them.
        oneCentTotal.setText(Formatter.formatAmount(Long.parseLong(oneCent.getText()))); // 1

        twoCentsTotal.setText(Formatter.formatAmount(Long.parseLong(twoCents.getText()) * 2)); // 2

        fiveCentsTotal.setText(Formatter.formatAmount(Long.parseLong(fiveCents.getText()) * 5)); // 5

        tenCentsTotal.setText(Formatter.formatAmount(Long.parseLong(tenCents.getText()) * 10)); // 10

        twentyCentsTotal.setText(Formatter.formatAmount(Long.parseLong(twentyCents.getText()) * 20)); // 20

        fiftyCentsTotal.setText(Formatter.formatAmount(Long.parseLong(fiftyCents.getText()) * 50)); // 50

        oneTotal.setText(Formatter.formatAmount(Long.parseLong(one.getText()) * 100)); // 100

        twoTotal.setText(Formatter.formatAmount(Long.parseLong(two.getText()) * 200)); // 200

        fiveTotal.setText(Formatter.formatAmount(Long.parseLong(five.getText()) * 500)); // 500

        tenTotal.setText(Formatter.formatAmount(Long.parseLong(ten.getText()) * 1000)); // 1,000

        twentyTotal.setText(Formatter.formatAmount(Long.parseLong(twenty.getText()) * 2000)); // 2,000

        fiftyTotal.setText(Formatter.formatAmount(Long.parseLong(fifty.getText()) * 5000)); // 5,000

        hundredTotal.setText(Formatter.formatAmount(Long.parseLong(hundred.getText()) * 10000)); // 10,000

        // This label is the only stored form of the total; getCashTotal and verifyAmount both
        // parse it.
        cashTotal.setText(Formatter.formatAmount(total));
    }

    @Override
    public long getCashTotal() {

        // Reads the formatted label back, so the result is whatever refreshTotals last wrote.
        return Formatter.parseAmount(cashTotal.getText());
    }

    @Override
	public void setDisableCancel(boolean disableCancel) {

    	// Keeps the superclass state and mirrors it on the Cancel button, which stays enabled
    	// unless disableCancel is true.
    	super.setDisableCancel(disableCancel);

    	cancelBtn.setEnabled(!disableCancel);
    }

    @Override
	public void setShowCalculatedAmount(boolean showCalculatedAmount) {

    	// calculatedTotal is only in the layout when a calculated amount was passed to the
    	// constructor; otherwise this visibility change shows nothing.
    	super.setShowCalculatedAmount(showCalculatedAmount);

    	calculatedTotal.setVisible(showCalculatedAmount);
    }
}
