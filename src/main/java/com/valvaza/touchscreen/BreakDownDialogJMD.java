/*
 * Shows a touchscreen dialog for counting cash by denomination. Each of ten count fields has plus
 * and minus buttons, a face-value label, an image and a line total, with a grand total below and,
 * optionally, an expected amount. Plus and minus open a numeric entry dialog and add or subtract
 * the entered number, keeping each count within 0 to 9999. Every change calls refreshTotals, which
 * rebuilds the line totals and the cash total from the field texts. On OK, verifyAmount may
 * compare the cash total with the expected amount, then either closes the dialog or keeps it open
 * and increments count; callers read getCashBreakDown, getCashTotal and the cancelled and
 * postponed flags afterwards.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Amounts are long values in hundredths of the unit: the one-cent field counts units of 1, the
 * twenty-five field units of 25, the one field units of 100, and so on up to units of 100000 for
 * the thousand field.
 */
public class BreakDownDialogJMD extends BreakDownDialogAdapter
{
    private Store store = null;
    /**
     * Checked once during construction for the postpone permission, so it must not be null.
     */
    private User user = null;
    /**
     * Decides whether the postpone button is offered, and is the payload of the activity event
     * fired when a mismatch is rejected in verifyAmount.
     */
    private CashInOut cashDrawerCashInOut = null;

    /**
     * Expected amount; a negative value means the difference is owed to the employee. When null,
     * OK closes the dialog without any comparison and the expected-amount label is never added.
     */
    private Long calculatedAmount = null;

    // The count fields start at 0; changing a count updates the total
    // for that denomination and the cash total.

    private final TextField oneCent = new TextField("0");
    private final TextField twentyFiveCents = new TextField("0");
    private final TextField one = new TextField("0");
    private final TextField five = new TextField("0");
    private final TextField ten = new TextField("0");
    private final TextField twenty = new TextField("0");
    private final TextField fifty = new TextField("0");
    private final TextField hundred = new TextField("0");
    private final TextField fiveHundred = new TextField("0");
    private final TextField thousand = new TextField("0");

    /**
     * Each button keeps its count field as its source, which is how actionPerformed finds the
     * field to change without a per-button branch.
     */
    private final Button oneCentPlus = new Button("  +  ", oneCent);
    private final Button twentyFiveCentsPlus = new Button("  +  ", twentyFiveCents);
    private final Button onePlus = new Button("  +  ", one);
    private final Button fivePlus = new Button("  +  ", five);
    private final Button tenPlus = new Button("  +  ", ten);
    private final Button twentyPlus = new Button("  +  ", twenty);
    private final Button fiftyPlus = new Button("  +  ", fifty);
    private final Button hundredPlus = new Button("  +  ", hundred);
    private final Button fiveHundredPlus = new Button("  +  ", fiveHundred);
    private final Button thousandPlus = new Button("  +  ", thousand);

    /**
     * The "-" in these labels is what actionPerformed tests to subtract instead of add.
     */
    private final Button oneCentMinus = new Button("  -  ", oneCent);
    private final Button twentyFiveCentsMinus = new Button("  -  ", twentyFiveCents);
    private final Button oneMinus = new Button("  -  ", one);
    private final Button fiveMinus = new Button("  -  ", five);
    private final Button tenMinus = new Button("  -  ", ten);
    private final Button twentyMinus = new Button("  -  ", twenty);
    private final Button fiftyMinus = new Button("  -  ", fifty);
    private final Button hundredMinus = new Button("  -  ", hundred);
    private final Button fiveHundredMinus = new Button("  -  ", fiveHundred);
    private final Button thousandMinus = new Button("  -  ", thousand);

    /**
     * Line totals, each showing count times face value, rewritten by every refreshTotals call.
     */
    private final JLabel oneCentTotal = new JLabel();
    private final JLabel twentyFiveCentsTotal = new JLabel();
    private final JLabel oneTotal = new JLabel();
    private final JLabel fiveTotal = new JLabel();
    private final JLabel tenTotal = new JLabel();
    private final JLabel twentyTotal = new JLabel();
    private final JLabel fiftyTotal = new JLabel();
    private final JLabel hundredTotal = new JLabel();
    private final JLabel fiveHundredTotal = new JLabel();
    private final JLabel thousandTotal = new JLabel();
    /**
     * Its formatted text is the only stored grand total: getCashTotal and verifyAmount parse it
     * back rather than recomputing from the fields.
     */
    private final JLabel cashTotal = new JLabel();
    /**
     * Red text stating who is owed the expected amount; hidden until
     * setShowCalculatedAmount(true).
     */
    private final JLabel calculatedTotal = new JLabel();

    // Invisible label that reserves the width of a large amount in the totals column
    private final JLabel dummyTotal = new JLabel( Formatter.formatAmount( 99999999L ) );

    private final Button okBtn = new Button( "OK" );
    private final Button cancelBtn = new Button( "CANCEL" );
    private final Button clearBtn = new Button( "CLEAR" );

    /**
     * Added to the dialog only when the permission and drawer checks in initComponents pass.
     */
    private final Button postponeBtn = new Button( "POSTPONE" );

    /**
     * All components are built and laid out here, so the dialog is ready to show once the
     * constructor returns.
     */
    public BreakDownDialogJMD( java.awt.Frame parent, boolean modal, Font font, Store store, User user, CashInOut cashDrawerCashInOut, Long calculatedAmount, boolean coinsOnly )
    {
        super( parent, modal );

        initComponents( font, store, user, cashDrawerCashInOut, calculatedAmount, coinsOnly );
    }

    /**
     * Wires listeners, sets the table layout and fills the grid. In coins-only mode the fifty to
     * thousand rows are left off the screen, but their fields still hold "0", so they add nothing
     * to the totals or to the breakdown.
     */
    private void initComponents( final Font font, Store store, User user, CashInOut cashDrawerCashInOut, Long calculatedAmount, boolean coinsOnly )
    {
        // Face-value labels; passing 1, 25, 100 and so on to formatAmount keeps the captions in
        // step with the multipliers used in refreshTotals.
        final javax.swing.JLabel oneCentLabel = new javax.swing.JLabel( Formatter.formatAmount( 1L ) );
        final javax.swing.JLabel twentyFiveCentsLabel = new javax.swing.JLabel( Formatter.formatAmount( 25L ) );
        final javax.swing.JLabel oneLabel = new javax.swing.JLabel( Formatter.formatAmount( 100L ) );
        final javax.swing.JLabel fiveLabel = new javax.swing.JLabel( Formatter.formatAmount( 500L ) );
        final javax.swing.JLabel tenLabel = new javax.swing.JLabel( Formatter.formatAmount( 1000L ) );
        final javax.swing.JLabel twentyLabel = new javax.swing.JLabel( Formatter.formatAmount( 2000L ) );
        final javax.swing.JLabel fiftyLabel = new javax.swing.JLabel( Formatter.formatAmount( 5000L ) );
        final javax.swing.JLabel hundredLabel = new javax.swing.JLabel( Formatter.formatAmount( 10000L ) );
        final javax.swing.JLabel fiveHundredLabel = new javax.swing.JLabel( Formatter.formatAmount( 50000L ) );
        final javax.swing.JLabel thousandLabel = new javax.swing.JLabel( Formatter.formatAmount( 100000L ) );

        // Images are looked up relative to this class's package.
        final java.net.URL oneCentIconUrl = getClass().getResource( "images/JMD/oneCent.gif" );
        final java.net.URL twentyFiveCentsIconUrl = getClass().getResource( "images/JMD/twentyFiveCents.gif" );
        final java.net.URL oneIconUrl = getClass().getResource( "images/JMD/one.gif" );
        final java.net.URL fiveIconUrl = getClass().getResource( "images/JMD/five.gif" );
        final java.net.URL tenIconUrl = getClass().getResource( "images/JMD/ten.gif" );
        final java.net.URL twentyIconUrl = getClass().getResource( "images/JMD/twenty.gif" );
        final java.net.URL fiftyIconUrl = getClass().getResource( "images/JMD/fifty.gif" );
        final java.net.URL hundredIconUrl = getClass().getResource( "images/JMD/hundred.gif" );
        final java.net.URL fiveHundredIconUrl = getClass().getResource( "images/JMD/fiveHundred.gif" );
        final java.net.URL thousandIconUrl = getClass().getResource( "images/JMD/thousand.gif" );

        final JLabel oneCentIcon = new JLabel( new ImageIcon( oneCentIconUrl ) );
        final JLabel twentyFiveCentsIcon = new JLabel( new ImageIcon( twentyFiveCentsIconUrl ) );
        final JLabel oneIcon = new JLabel( new ImageIcon( oneIconUrl ) );
        final JLabel fiveIcon = new JLabel( new ImageIcon( fiveIconUrl ) );
        final JLabel tenIcon = new JLabel( new ImageIcon( tenIconUrl ) );
        final JLabel twentyIcon = new JLabel( new ImageIcon( twentyIconUrl ) );
        final JLabel fiftyIcon = new JLabel( new ImageIcon( fiftyIconUrl ) );
        final JLabel hundredIcon = new JLabel( new ImageIcon( hundredIconUrl ) );
        final JLabel fiveHundredIcon = new JLabel( new ImageIcon( fiveHundredIconUrl ) );
        final JLabel thousandIcon = new JLabel( new ImageIcon( thousandIconUrl ) );

        // One shared listener forwards clicks on any count field to textFieldMouseClicked.
        final MouseAdapter mouseAdapter = new MouseAdapter()
        {
            @Override
            public void mouseClicked( MouseEvent evt)
            {
                textFieldMouseClicked( evt );
            }
        };

        this.store = store;
        this.user = user;
        this.cashDrawerCashInOut = cashDrawerCashInOut;
        this.calculatedAmount = calculatedAmount;

        // The window's close button does nothing, so the dialog can only be closed through its own
        // buttons.
        setDefaultCloseOperation( javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE );

        oneCent.setFont( font );
        twentyFiveCents.setFont( font );
        one.setFont( font );
        five.setFont( font );
        ten.setFont( font );
        twenty.setFont( font );
        fifty.setFont( font );
        hundred.setFont( font );
        fiveHundred.setFont( font );
        thousand.setFont( font );

        oneCentPlus.setFont( font );
        twentyFiveCentsPlus.setFont( font );
        onePlus.setFont( font );
        fivePlus.setFont( font );
        tenPlus.setFont( font );
        twentyPlus.setFont( font );
        fiftyPlus.setFont( font );
        hundredPlus.setFont( font );
        fiveHundredPlus.setFont( font );
        thousandPlus.setFont( font );

        oneCentMinus.setFont( font );
        twentyFiveCentsMinus.setFont( font );
        oneMinus.setFont( font );
        fiveMinus.setFont( font );
        tenMinus.setFont( font );
        twentyMinus.setFont( font );
        fiftyMinus.setFont( font );
        hundredMinus.setFont( font );
        fiveHundredMinus.setFont( font );
        thousandMinus.setFont( font );

        oneCentTotal.setFont( font );
        twentyFiveCentsTotal.setFont( font );
        oneTotal.setFont( font );
        fiveTotal.setFont( font );
        tenTotal.setFont( font );
        twentyTotal.setFont( font );
        fiftyTotal.setFont( font );
        hundredTotal.setFont( font );
        fiveHundredTotal.setFont( font );
        thousandTotal.setFont( font );

        cashTotal.setFont( font );
        calculatedTotal.setFont( font );

        dummyTotal.setFont( font );
        dummyTotal.setVisible( false );

        // Five columns keeps every count field the same width.
        oneCent.setColumns( 5 );
        twentyFiveCents.setColumns( 5 );
        one.setColumns( 5 );
        five.setColumns( 5 );
        ten.setColumns( 5 );
        twenty.setColumns( 5 );
        fifty.setColumns( 5 );
        hundred.setColumns( 5 );
        fiveHundred.setColumns( 5 );
        thousand.setColumns( 5 );

        // Links each field to its face-value label; actionPerformed reads that label's text to
        // title the entry dialog.
        oneCent.setSource( oneCentLabel );
        twentyFiveCents.setSource( twentyFiveCentsLabel );
        one.setSource( oneLabel );
        five.setSource( fiveLabel );
        ten.setSource( tenLabel );
        twenty.setSource( twentyLabel );
        fifty.setSource( fiftyLabel );
        hundred.setSource( hundredLabel );
        fiveHundred.setSource( fiveHundredLabel );
        thousand.setSource( thousandLabel );

        oneCent.addMouseListener( mouseAdapter );
        twentyFiveCents.addMouseListener( mouseAdapter );
        one.addMouseListener( mouseAdapter );
        five.addMouseListener( mouseAdapter );
        ten.addMouseListener( mouseAdapter );
        twenty.addMouseListener( mouseAdapter );
        fifty.addMouseListener( mouseAdapter );
        hundred.addMouseListener( mouseAdapter );
        fiveHundred.addMouseListener( mouseAdapter );
        thousand.addMouseListener( mouseAdapter );

        // The dialog itself handles every plus and minus press in actionPerformed.
        oneCentPlus.addActionListener( this );
        twentyFiveCentsPlus.addActionListener( this );
        onePlus.addActionListener( this );
        fivePlus.addActionListener( this );
        tenPlus.addActionListener( this );
        twentyPlus.addActionListener( this );
        fiftyPlus.addActionListener( this );
        hundredPlus.addActionListener( this );
        fiveHundredPlus.addActionListener( this );
        thousandPlus.addActionListener( this );

        oneCentMinus.addActionListener( this );
        twentyFiveCentsMinus.addActionListener( this );
        oneMinus.addActionListener( this );
        fiveMinus.addActionListener( this );
        tenMinus.addActionListener( this );
        twentyMinus.addActionListener( this );
        fiftyMinus.addActionListener( this );
        hundredMinus.addActionListener( this );
        fiveHundredMinus.addActionListener( this );
        thousandMinus.addActionListener( this );

        // In TableLayout -2 means preferred size, so cells using p fit their content while b and o
        // give fixed 5-pixel margins and gaps.
        double p = -2;
        double b = 5;
        double o = 5;

        // Thirteen columns: even indexes are gaps, and content sits in the odd columns 1 to 11
        // (field, plus, minus, label, image, line total).
        double[] c = { b, p, o, p, o, p, o, p, o, p, o, p, b};

        // Twenty-seven rows: denominations sit in odd rows 1 to 19, row 21 is a fixed 5-pixel row
        // for the black rule, row 22 holds the cash total and expected amount, row 24 the width
        // spacer, and row 25 the buttons.
        double[] r = { b, p, o, p, o, p, o, p, o, p, o, p, o, p, o, p, o, p, o, p, o, o, p, o, p, p, b };

        info.clearthought.layout.TableLayout table = new info.clearthought.layout.TableLayout();
        table.setColumn( c );
        table.setRow( r );

        getContentPane().setLayout( table );

        final JPanel blackLine = new JPanel();
        blackLine.setBackground( Color.BLACK );

        // Constraint strings read column, row, horizontal alignment and vertical alignment, so
        // "1,1,r,c" right-aligns the one-cent field in column 1, row 1.
        getContentPane().add( oneCent, "1,1,r,c" );
        getContentPane().add( twentyFiveCents, "1,3,r,c" );
        getContentPane().add( one, "1,5,r,c" );
        getContentPane().add( five, "1,7,r,c" );
        getContentPane().add( ten, "1,9,r,c" );
        getContentPane().add( twenty, "1,11,r,c" );

        // Coins-only mode hides the four largest denominations; the same check repeats for every
        // column below.
        if ( !coinsOnly )
        {
            getContentPane().add( fifty, "1,13,r,c" );
            getContentPane().add( hundred, "1,15,r,c" );
            getContentPane().add( fiveHundred, "1,17,r,c" );
            getContentPane().add( thousand, "1,19,r,c" );
        }

        getContentPane().add( oneCentPlus, "3,1,r,c" );
        getContentPane().add( twentyFiveCentsPlus, "3,3,r,c" );
        getContentPane().add( onePlus, "3,5,r,c" );
        getContentPane().add( fivePlus, "3,7,r,c" );
        getContentPane().add( tenPlus, "3,9,r,c" );
        getContentPane().add( twentyPlus, "3,11,r,c" );

        if ( !coinsOnly )
        {
            getContentPane().add( fiftyPlus, "3,13,r,c" );
            getContentPane().add( hundredPlus, "3,15,r,c" );
            getContentPane().add( fiveHundredPlus, "3,17,r,c" );
            getContentPane().add( thousandPlus, "3,19,r,c" );
        }

        getContentPane().add( oneCentMinus, "5,1,r,c" );
        getContentPane().add( twentyFiveCentsMinus, "5,3,r,c" );
        getContentPane().add( oneMinus, "5,5,r,c" );
        getContentPane().add( fiveMinus, "5,7,r,c" );
        getContentPane().add( tenMinus, "5,9,r,c" );
        getContentPane().add( twentyMinus, "5,11,r,c" );

        if ( !coinsOnly )
        {
            getContentPane().add( fiftyMinus, "5,13,r,c" );
            getContentPane().add( hundredMinus, "5,15,r,c" );
            getContentPane().add( fiveHundredMinus, "5,17,r,c" );
            getContentPane().add( thousandMinus, "5,19,r,c" );
        }

        // Label, image and total columns are built from this counter stepping by 2, which skips
        // the gap columns: 7, then 9, then 11.
        int column = 7;

        getContentPane().add( oneCentLabel, column + ",1,c,c" );
        getContentPane().add( twentyFiveCentsLabel, column + ",3,c,c" );
        getContentPane().add( oneLabel, column + ",5,c,c" );
        getContentPane().add( fiveLabel, column + ",7,c,c" );
        getContentPane().add( tenLabel, column + ",9,c,c" );
        getContentPane().add( twentyLabel, column + ",11,c,c" );

        if ( !coinsOnly )
        {
            getContentPane().add( fiftyLabel, column + ",13,c,c" );
            getContentPane().add( hundredLabel, column + ",15,c,c" );
            getContentPane().add( fiveHundredLabel, column + ",17,c,c" );
            getContentPane().add( thousandLabel, column + ",19,c,c" );
        }

        column += 2;

        getContentPane().add( oneCentIcon, column + ",1,c,c" );
        getContentPane().add( twentyFiveCentsIcon, column + ",3,c,c" );
        getContentPane().add( oneIcon, column + ",5,c,c" );
        getContentPane().add( fiveIcon, column + ",7,c,c" );
        getContentPane().add( tenIcon, column + ",9,c,c" );
        getContentPane().add( twentyIcon, column + ",11,c,c" );

        if ( !coinsOnly )
        {
            getContentPane().add( fiftyIcon, column + ",13,c,c" );
            getContentPane().add( hundredIcon, column + ",15,c,c" );
            getContentPane().add( fiveHundredIcon, column + ",17,c,c" );
            getContentPane().add( thousandIcon, column + ",19,c,c" );
        }

        column += 2;

        getContentPane().add( oneCentTotal, column + ",1,r,c" );
        getContentPane().add( twentyFiveCentsTotal, column + ",3,r,c" );
        getContentPane().add( oneTotal, column + ",5,r,c" );
        getContentPane().add( fiveTotal, column + ",7,r,c" );
        getContentPane().add( tenTotal, column + ",9,r,c" );
        getContentPane().add( twentyTotal, column + ",11,r,c" );

        if ( !coinsOnly )
        {
            getContentPane().add( fiftyTotal, column + ",13,r,c" );
            getContentPane().add( hundredTotal, column + ",15,r,c" );
            getContentPane().add( fiveHundredTotal, column + ",17,r,c" );
            getContentPane().add( thousandTotal, column + ",19,r,c" );
        }

        // "f,f" stretches the black panel to fill its 5-pixel row, drawing a rule above the cash
        // total.
        getContentPane().add( blackLine, column + ",21,f,f" );
        getContentPane().add( cashTotal, column + ",22,r,c" );

        getContentPane().add( dummyTotal, column + ",24,r,c" );
        // A zero preferred and maximum height makes the hidden spacer reserve only width in the
        // totals column, so the column does not grow or shift when a large total appears.
        dummyTotal.setPreferredSize( new Dimension( dummyTotal.getPreferredSize().width, 0 ) );
        dummyTotal.setMaximumSize( new Dimension( dummyTotal.getPreferredSize().width, 0 ) );

        if ( calculatedAmount != null )
        {
            calculatedTotal.setVisible( false );
            calculatedTotal.setForeground( java.awt.Color.RED );

            // The sign chooses the wording and the magnitude is shown without it: -1500 displays
            // as the formatted 1500 owed to the employee.
            if ( calculatedAmount < 0 )
            {
                calculatedTotal.setText( "Due to EMPLOYEE: " + Formatter.formatAmount( -calculatedAmount.longValue() ) );
            }
            else
            {
                calculatedTotal.setText( "Due to STORE: " + Formatter.formatAmount( calculatedAmount.longValue() ) );
            }
            // "1,22,9,22" spans columns 1 to 9 of row 22, putting the expected amount on the same
            // row as the cash total, to its left.
            getContentPane().add( calculatedTotal, "1,22,9,22,r,c" );
        }

        JPanel buttons = new JPanel( new java.awt.FlowLayout() );

        okBtn.setFont( font );
        okBtn.addActionListener( this );
        buttons.add( okBtn );

        clearBtn.setFont( font );
        clearBtn.addActionListener( this );
        buttons.add( clearBtn );

        // Postpone is offered only if the user holds the postpone permission, a drawer record was
        // passed in and that drawer's cash-out is not already postponed.
        if ( user.isGranted( "CASH_OUT_CASH_DRAWER_POSTPONE" ) && cashDrawerCashInOut != null
            && ( cashDrawerCashInOut == null || !cashDrawerCashInOut.isCashDrawerCashOutPostponed() ) )
        {
            postponeBtn.setFont( font );
            postponeBtn.addActionListener( this );
            buttons.add( postponeBtn );
        }

        cancelBtn.setFont( font );
        cancelBtn.addActionListener( this );
        buttons.add( cancelBtn );

        // The button row spans all content columns, 0 to 11, and is centred beneath the grid.
        getContentPane().add( buttons, "0,25,11,25,c,c" );

        // Called before pack so every total label already holds a zero amount when the layout
        // measures its size.
        refreshTotals();

        setResizable( false );
        pack();
    }

    /**
     * Dispatches every button press. The plus and minus buttons fall through to the final Button
     * branch, so the OK, cancel, postpone and clear checks must stay ahead of it.
     */
    @Override
    public void actionPerformed( java.awt.event.ActionEvent evt )
    {
        Object source = evt.getSource();
        if ( source == okBtn )
        {
            // Verification only runs when an expected amount exists and the base class asks for
            // it; otherwise OK accepts the counts as they stand.
            if ( calculatedAmount != null && isVerifyAmount() )
            {
                verifyAmount();
            }
            else
            {
                cancelled = false;
                setVisible(false);
                dispose();
            }
        }
        else if ( source == cancelBtn )
        {
            // Closes without setting cancelled, so it keeps the value it had before.
            setVisible(false);
            dispose();
        }
        else if ( source == postponeBtn )
        {
            cancelled = false;
            postponed = true;

            // Postpone resets count to -1 and zeroes every field, so afterwards getCashBreakDown
            // returns an empty map and getCashTotal returns 0.
            count = -1;

            clear();

            setVisible(false);
            dispose();
        }
        else if ( source == clearBtn )
        {
            // Asks for confirmation first; only response 0 zeroes the counts.
            ResourceBundle resource = ValvaZa.getResourceBundle();

            int response = OptionPane.showConfirmDialog( this,
                resource.getString( "CASH_IN_OUT_DIALOG_CLEAR_CONFIRM" ), new Font( "Dialog", Font.BOLD, Configuration.getFontSize() ),
                new Font( "Dialog", Font.BOLD, Configuration.getSystemButtonFontSize() ), resource.getString( "CASH_OUT" ),
                0, 1, 40, 4 );

            if ( response == 0 )
            {
                clear();
            }
        }
        else if ( source instanceof Button )
        {
            // Getting here means a plus or minus button, whose source is the count field it
            // controls.
            TextField textField = ( TextField ) ( ( Button ) source ).getSource();

            EditControl editControl = new EditControl( ValvaZa.getInstance(), true, 1 );
            editControl.setMinLength( 1 );
            editControl.setOverwrite( true );
            // The entry dialog is titled with the denomination's face value taken from the field's
            // linked label.
            editControl.setTitle( ( ( JLabel ) textField.getSource() ).getText() );
            // Up to four digits, starting from an overwritable "1", so a single tap followed by OK
            // adjusts the count by one.
            editControl.setMaxLength( 4 );
            editControl.setText( "1" );
            editControl.setLocationRelativeTo( null);
            // Showing the entry dialog blocks here until the user closes it; its text is read
            // afterwards.
            editControl.setVisible( true );
            editControl.dispose();

            // Adding clamps at 9999: a count of 9998 plus 5 gives 10003, which is stored as 9999.
            if ( !( ( Button ) source ).getText().contains( "-" ) )
            {
                long newValue = Long.parseLong( textField.getText() ) + Long.parseLong( editControl.getText() );
                textField.setText( Long.toString( newValue > 9999 ? 9999 : newValue ) );
            }
            else
            {
                // Subtracting clamps at 0: a count of 2 minus 5 gives -3, which is stored as 0.
                long newValue = Long.parseLong( textField.getText() ) - Long.parseLong( editControl.getText() );
                textField.setText( Long.toString( newValue < 0 ? 0 : newValue ) );
            }

            // Keeps the line totals and cash total in step with the edited count.
            refreshTotals();
        }
    }

    /**
     * Resets all ten counts, including any rows hidden in coins-only mode, and recomputes the
     * totals to zero.
     */
    public void clear()
    {
        oneCent.setText( "0" );
        twentyFiveCents.setText( "0" );
        one.setText( "0" );
        five.setText( "0" );
        ten.setText( "0" );
        twenty.setText( "0" );
        fifty.setText( "0" );
        hundred.setText( "0" );
        fiveHundred.setText( "0" );
        thousand.setText( "0" );
        refreshTotals();
    }

    /**
     * Returns a map from face value (1, 25, 100 … 100000) to count, in ascending order of value,
     * leaving out denominations with a zero count. With debit set each count is negated, so three
     * 500 notes become 500 → -3.
     */
    @Override
    public TreeMap<Long, Integer> getCashBreakDown()
    {
        TreeMap<Long, Integer> cashBreakDown = new TreeMap<Long, Integer>();
        Integer counter;

        // Negation works by prefixing "-" to the field text before parsing; "-0" parses to 0, so
        // zero counts are still skipped in debit mode.
        counter = new Integer( ( this.debit ? "-" : "" ) + oneCent.getText() );
        if ( counter.intValue() != 0 )
        {
            cashBreakDown.put( 1L, counter );
        }
        counter = new Integer( ( this.debit ? "-" : "" ) + twentyFiveCents.getText() );
        if ( counter.intValue() != 0 )
        {
            cashBreakDown.put( 25L, counter );
        }
        counter = new Integer( ( this.debit ? "-" : "" ) + one.getText() );
        if ( counter.intValue() != 0 )
        {
            cashBreakDown.put( 100L, counter );
        }
        counter = new Integer( ( this.debit ? "-" : "" ) + five.getText() );
        if ( counter.intValue() != 0 )
        {
            cashBreakDown.put( 500L, counter );
        }
        counter = new Integer( ( this.debit ? "-" : "" ) + ten.getText() );
        if ( counter.intValue() != 0 )
        {
            cashBreakDown.put( 1000L, counter );
        }
        counter = new Integer( ( this.debit ? "-" : "" ) + twenty.getText() );
        if ( counter.intValue() != 0 )
        {
            cashBreakDown.put( 2000L, counter );
        }
        counter = new Integer( ( this.debit ? "-" : "" ) + fifty.getText() );
        if ( counter.intValue() != 0 )
        {
            cashBreakDown.put( 5000L, counter );
        }
        counter = new Integer( ( this.debit ? "-" : "" ) + hundred.getText() );
        if ( counter.intValue() != 0 )
        {
            cashBreakDown.put( 10000L, counter );
        }
        counter = new Integer( ( this.debit ? "-" : "" ) + fiveHundred.getText() );
        if ( counter.intValue() != 0 )
        {
            cashBreakDown.put( 50000L, counter );
        }
        counter = new Integer( ( this.debit ? "-" : "" ) + thousand.getText() );
        if ( counter.intValue() != 0 )
        {
            cashBreakDown.put( 100000L, counter );
        }
        return cashBreakDown;
    }

    /**
     * Compares the expected amount with the counted total and decides whether the dialog closes.
     * Outcomes: a match closes it; a mismatch that is not allowed shows a message and stays open;
     * an allowed mismatch asks for confirmation, and response 1 fires activity event 42 and stays
     * open, while any other response closes. Each stay-open outcome increments count.
     */
    private void verifyAmount()
    {
        int fontSize = Configuration.getFontSize();
        int systemButtonFontSize = Configuration.getSystemButtonFontSize();
        ResourceBundle resource = ValvaZa.getResourceBundle();

        boolean done = true;

        // The expected amount is negated in debit mode so its sign can be compared with the cash
        // total.
        long calculated = debit ? -calculatedAmount.longValue() : calculatedAmount.longValue();

        // The cash total is parsed back from its label, so the comparison uses the value last
        // written by refreshTotals.
        if ( calculated == Formatter.parseAmount( cashTotal.getText() ) )
        {
            // The match message is skipped when the expected amount is already on screen.
            if ( !showCalculatedAmount )
            {
                String[] params = { Formatter.formatAmount( calculated ) };

                OptionPane.showMessageDialog( this, resource.getString( "TOTAL_MATCH", params ),
                        new Font( "Dialog", Font.BOLD, fontSize ), new Font( "Dialog", Font.BOLD, systemButtonFontSize ),
                        resource.getString( "CASH_OUT" ), 1,
                        40, 4 );
            }
        }
        else
        {
            // Message parameters are the counted total as shown, then the expected amount.
            String[] params = { cashTotal.getText(), Formatter.formatAmount( calculated ) };

            if ( !isMismatchAllowed() )
            {
                OptionPane.showMessageDialog( this, resource.getString( "TOTAL_MISMATCH", params ),
                        new Font( "Dialog", Font.BOLD, fontSize ), new Font( "Dialog", Font.BOLD, systemButtonFontSize ),
                        resource.getString( "CASH_OUT" ), 1,
                        40, 4 );

                done = false;
            }
            else
            {
                int response = OptionPane.showConfirmDialog( this,
                        resource.getString( "TOTAL_MISMATCH_CONFIRM", params ), new Font( "Dialog", Font.BOLD, fontSize ),
                        new Font( "Dialog", Font.BOLD, systemButtonFontSize ), resource.getString( "CASH_OUT" ),
                        0, 1, 40, 4 );

                if ( response == 1 )
                {
                    if ( cashDrawerCashInOut != null)
                    {
                        // The event carries the drawer record and the counted total; it is only
                        // fired when a drawer record exists.
                        ValvaZa.fireActivity( new ActivityEvent( 42, cashDrawerCashInOut,
                                Long.valueOf( getCashTotal() ) ) );
                    }
                    done = false;
                }
            }
        }

        if ( done )
        {
            cancelled = false;
            setVisible( false );
            dispose();
        }
        else
        {
            // Counts rejected or refused verification attempts while the dialog stays open.
            count++;
        }
    }

    /**
     * Derives every total from the field texts alone. Example: 3 in twenty-five and 2 in five give
     * line totals of 75 and 1000 and a cash total of 1075.
     */
    @Override
    protected void refreshTotals()
    {
        // Relies on every field holding digits; both the constructor values and the clamped edits
        // keep them in 0 to 9999.
        long total = Long.parseLong( oneCent.getText() )
                + Long.parseLong( twentyFiveCents.getText() ) * 25L
                + Long.parseLong( one.getText() ) * 100L
                + Long.parseLong( five.getText() ) * 500L
                + Long.parseLong( ten.getText() ) * 1000L
                + Long.parseLong( twenty.getText() ) * 2000L
                + Long.parseLong( fifty.getText() ) * 5000L
                + Long.parseLong( hundred.getText() ) * 10000L
                + Long.parseLong( fiveHundred.getText() ) * 50000L
                + Long.parseLong( thousand.getText() ) * 100000L;

        oneCentTotal.setText( Formatter.formatAmount( Long.parseLong( oneCent.getText() ) ) );
        twentyFiveCentsTotal.setText( Formatter.formatAmount( Long.parseLong( twentyFiveCents.getText() ) * 25L ) );
        oneTotal.setText( Formatter.formatAmount( Long.parseLong( one.getText() ) * 100L ) );
        fiveTotal.setText( Formatter.formatAmount( Long.parseLong( five.getText() ) * 500L ) );
        tenTotal.setText( Formatter.formatAmount( Long.parseLong( ten.getText() ) * 1000L ) );
        twentyTotal.setText( Formatter.formatAmount( Long.parseLong( twenty.getText() ) * 2000L ) );
        fiftyTotal.setText( Formatter.formatAmount( Long.parseLong( fifty.getText() ) * 5000L ) );
        hundredTotal.setText( Formatter.formatAmount( Long.parseLong( hundred.getText() ) * 10000L ) );
        fiveHundredTotal.setText( Formatter.formatAmount( Long.parseLong( fiveHundred.getText() ) * 50000L ) );
        thousandTotal.setText( Formatter.formatAmount( Long.parseLong(thousand.getText() ) * 100000L ) );

        cashTotal.setText( Formatter.formatAmount( total ) );
    }

    /**
     * Parses the formatted cash-total label back into a long, so it returns whatever refreshTotals
     * last displayed.
     */
    @Override
    public long getCashTotal()
    {
        return Formatter.parseAmount( cashTotal.getText() );
    }

    /**
     * Keeps the base-class flag and the cancel button's enabled state in step.
     */
    @Override
    public void setDisableCancel(boolean disableCancel)
    {
        super.setDisableCancel(disableCancel);
        cancelBtn.setEnabled( !disableCancel );
    }

    /**
     * Toggling visibility matters only when an expected amount was given, because otherwise the
     * label was never added. It also suppresses the match message in verifyAmount.
     */
    @Override
    public void setShowCalculatedAmount(boolean showCalculatedAmount)
    {
        super.setShowCalculatedAmount(showCalculatedAmount);
        calculatedTotal.setVisible( showCalculatedAmount );
    }
}
