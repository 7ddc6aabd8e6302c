/*
 * Touchscreen dialog for counting cash by denomination: ten counts, one per unit value from 1 to
 * 10000. Each plus or minus button opens an EditControl for a quantity, adjusts its count within 0
 * to 9999, and then refreshTotals rewrites the row totals and the grand total label. OK either
 * closes or, when a calculated amount was given and isVerifyAmount() is true, checks the counted
 * total against the absolute calculated amount first. Postpone, cancel and clear work through the
 * flags cancelled, postponed and count and the settings debit and showCalculatedAmount, which all
 * come from BreakDownDialogAdapter. getCashBreakDown and getCashTotal export the result after the
 * dialog closes.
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

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class BreakDownDialogDefault extends BreakDownDialogAdapter
{
    private Store store = null;
    private User user = null;
    private CashInOut cashDrawerCashInOut = null;
    /**
     * Signed expected amount; null turns off verification on OK, and a negative value means money
     * is owed to the employee rather than to the store.
     */
    private Long calculatedAmount = null;
    
    /**
     * Count per denomination, kept as plain digit text from 0 to 9999, because refreshTotals and
     * getCashBreakDown parse it directly.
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
     * Each plus button carries its count field as source, which actionPerformed reads back to know
     * which row to change.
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
     * The "-" in these labels is what actionPerformed checks to tell a minus button from a plus
     * button.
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
     * Row totals, each the count times its denomination, written only by refreshTotals.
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
     * Holds the formatted grand total; getCashTotal and verifyAmount parse this text back instead
     * of summing the fields again.
     */
    private final JLabel cashTotal = new JLabel();
    private final JLabel calculatedTotal = new JLabel();
    /**
     * Hidden label for a large formatted amount, placed in the totals column with its height
     * forced to zero.
     */
    private final JLabel dummyTotal = new JLabel(Formatter.formatAmount(99999999l));

    /**
     * These buttons have no source field, so actionPerformed must match them before its generic
     * Button branch.
     */
    private final Button okBtn = new Button("OK");
    private final Button cancelBtn = new Button("CANCEL");
    private final Button clearBtn = new Button("CLEAR");
    private final Button postponeBtn = new Button("POSTPONE");
    
    /**
     * A null calculatedAmount skips verification, and coinsOnly leaves the bill rows off the
     * screen while their fields still exist holding "0".
     */
    public BreakDownDialogDefault(Frame parent, boolean modal, java.awt.Font UIFont, Store store, User user, CashInOut cashDrawerCashInOut, Long calculatedAmount, boolean coinsOnly)
    {
        super(parent, modal);
        initComponents(UIFont, store, user, cashDrawerCashInOut, calculatedAmount, coinsOnly);
    }

    private void initComponents(Font UIFont, Store store, User user, CashInOut cashDrawerCashInOut, Long calculatedAmount, boolean coinsOnly)
    {
        TableLayout layout = new TableLayout();
        double p = TableLayout.PREFERRED, border = 5.0, filler = 5.0;
        int column = 1;

        // Labels are built from unit values, e.g. 2000 for the twenty row, and each becomes its
        // field's source so the edit dialog can use it as a title.
        final JLabel oneCentLabel = new JLabel(Formatter.formatAmount(1));
        final JLabel fiveCentsLabel = new JLabel(Formatter.formatAmount(5));
        final JLabel tenCentsLabel = new JLabel(Formatter.formatAmount(10));
        final JLabel twentyFiveCentsLabel = new JLabel(Formatter.formatAmount(25));
        final JLabel oneLabel = new JLabel(Formatter.formatAmount(100));
        final JLabel fiveLabel = new JLabel(Formatter.formatAmount(500));
        final JLabel tenLabel = new JLabel(Formatter.formatAmount(1000));
        final JLabel twentyLabel = new JLabel(Formatter.formatAmount(2000));
        final JLabel fiftyLabel = new JLabel(Formatter.formatAmount(5000));
        final JLabel hundredLabel = new JLabel(Formatter.formatAmount(10000));

        // Forwards clicks on any count field to the inherited textFieldMouseClicked.
        final MouseAdapter mouseAdapter = new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent evt)
            {
                textFieldMouseClicked(evt);
            }
        };
        
        this.store = store;
        this.user = user;
        this.cashDrawerCashInOut = cashDrawerCashInOut;
        this.calculatedAmount = calculatedAmount;
        
        // Specify action when window close box is clicked
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        oneCent.setFont(UIFont);
        fiveCents.setFont(UIFont);
        tenCents.setFont(UIFont);
        twentyFiveCents.setFont(UIFont);
        one.setFont(UIFont);
        five.setFont(UIFont);
        ten.setFont(UIFont);
        twenty.setFont(UIFont);
        fifty.setFont(UIFont);
        hundred.setFont(UIFont);
        oneCentPlus.setFont(UIFont);
        fiveCentsPlus.setFont(UIFont);
        tenCentsPlus.setFont(UIFont);
        twentyFiveCentsPlus.setFont(UIFont);
        onePlus.setFont(UIFont);
        fivePlus.setFont(UIFont);
        tenPlus.setFont(UIFont);
        twentyPlus.setFont(UIFont);
        fiftyPlus.setFont(UIFont);
        hundredPlus.setFont(UIFont);
        oneCentMinus.setFont(UIFont);
        fiveCentsMinus.setFont(UIFont);
        tenCentsMinus.setFont(UIFont);
        twentyFiveCentsMinus.setFont(UIFont);
        oneMinus.setFont(UIFont);
        fiveMinus.setFont(UIFont);
        tenMinus.setFont(UIFont);
        twentyMinus.setFont(UIFont);
        fiftyMinus.setFont(UIFont);
        hundredMinus.setFont(UIFont);
        oneCentTotal.setFont(UIFont);
        fiveCentsTotal.setFont(UIFont);
        tenCentsTotal.setFont(UIFont);
        twentyFiveCentsTotal.setFont(UIFont);
        oneTotal.setFont(UIFont);
        fiveTotal.setFont(UIFont);
        tenTotal.setFont(UIFont);
        twentyTotal.setFont(UIFont);
        fiftyTotal.setFont(UIFont);
        hundredTotal.setFont(UIFont);
        cashTotal.setFont(UIFont);
        calculatedTotal.setFont(UIFont);
        dummyTotal.setFont(UIFont);
        // Only the width of dummyTotal's text is wanted, so it is never shown.
        dummyTotal.setVisible(false);
        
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
        // actionPerformed later casts this source to JLabel for the edit dialog title, so every
        // count field needs one.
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

        // COLUMNS
        layout.setColumn(new double[] { border, p, filler, p, filler, p, filler, p, filler, p, filler, p, border });

        // ROWS
        layout.setRow(new double[] { border, p, filler, p, filler, p, filler, p, filler, p, filler, p, filler, p, filler, p, filler, p, filler, p, filler, filler, p, filler, p, p, border });

        // Column 1 holds the count fields, 3 the plus buttons, 5 the minus buttons, 7 the
        // denomination labels and 11 the row totals; nothing goes in column 9. Denominations use
        // odd rows 1 to 19, then row 21 holds the rule, 22 the grand total, 24 the hidden label
        // and 25 the button bar.
        getContentPane().setLayout(layout);

        JPanel blackLine = new JPanel();
        blackLine.setBackground(Color.BLACK);

        // ADD Text Fields
        getContentPane().add(oneCent, "1,1,r,c");
        getContentPane().add(fiveCents, "1,3,r,c");
        getContentPane().add(tenCents, "1,5,r,c");
        getContentPane().add(twentyFiveCents, "1,7,r,c");
        // With coinsOnly, rows 9 to 19 stay empty, but their fields still count toward every total
        // as zero.
        if(!coinsOnly)
        {
            getContentPane().add(one, "1,9,r,c");
            getContentPane().add(five, "1,11,r,c");
            getContentPane().add(ten, "1,13,r,c");
            getContentPane().add(twenty, "1,15,r,c");
            getContentPane().add(fifty, "1,17,r,c");
            getContentPane().add(hundred, "1,19,r,c");
        }

        // ADD Plus Buttons
        getContentPane().add(oneCentPlus, "3,1,r,c");
        getContentPane().add(fiveCentsPlus, "3,3,r,c");
        getContentPane().add(tenCentsPlus, "3,5,r,c");
        getContentPane().add(twentyFiveCentsPlus, "3,7,r,c");
        if(!coinsOnly)
        {
            getContentPane().add(onePlus, "3,9,r,c");
            getContentPane().add(fivePlus, "3,11,r,c");
            getContentPane().add(tenPlus, "3,13,r,c");
            getContentPane().add(twentyPlus, "3,15,r,c");
            getContentPane().add(fiftyPlus, "3,17,r,c");
            getContentPane().add(hundredPlus, "3,19,r,c");
        }
        
        // ADD Minus Buttons
        getContentPane().add(oneCentMinus, "5,1,r,c");
        getContentPane().add(fiveCentsMinus, "5,3,r,c");
        getContentPane().add(tenCentsMinus, "5,5,r,c");
        getContentPane().add(twentyFiveCentsMinus, "5,7,r,c");
        if(!coinsOnly)
        {
            getContentPane().add(oneMinus, "5,9,r,c");
            getContentPane().add(fiveMinus, "5,11,r,c");
            getContentPane().add(tenMinus, "5,13,r,c");
            getContentPane().add(twentyMinus, "5,15,r,c");
            getContentPane().add(fiftyMinus, "5,17,r,c");
            getContentPane().add(hundredMinus, "5,19,r,c");
        }
        
        // ADD Coin/Bill Labels
        column = 7;
        getContentPane().add(oneCentLabel, column + ",1,c,c");
        getContentPane().add(fiveCentsLabel, column + ",3,c,c");
        getContentPane().add(tenCentsLabel, column + ",5,c,c");
        getContentPane().add(twentyFiveCentsLabel, column + ",7,c,c");
        if(!coinsOnly)
        {
            getContentPane().add(oneLabel, column + ",9,c,c");
            getContentPane().add(fiveLabel, column + ",11,c,c");
            getContentPane().add(tenLabel, column + ",13,c,c");
            getContentPane().add(twentyLabel, column + ",15,c,c");
            getContentPane().add(fiftyLabel, column + ",17,c,c");
            getContentPane().add(hundredLabel, column + ",19,c,c");
        }
        
        // ADD Coin/Bill Totals
        column += 4;
        getContentPane().add(oneCentTotal, column + ",1,r,c");
        getContentPane().add(fiveCentsTotal, column + ",3,r,c");
        getContentPane().add(tenCentsTotal, column + ",5,r,c");
        getContentPane().add(twentyFiveCentsTotal, column + ",7,r,c");
        if(!coinsOnly)
        {
            getContentPane().add(oneTotal, column + ",9,r,c");
            getContentPane().add(fiveTotal, column + ",11,r,c");
            getContentPane().add(tenTotal, column + ",13,r,c");
            getContentPane().add(twentyTotal, column + ",15,r,c");
            getContentPane().add(fiftyTotal, column + ",17,r,c");
            getContentPane().add(hundredTotal, column + ",19,r,c");
        }
        
        // The panel fills the 5-unit filler row 21, drawing a black bar between the row totals and
        // the grand total.
        getContentPane().add(blackLine, column + ",21,f,f");
        getContentPane().add(cashTotal, column + ",22,r,c");
        getContentPane().add(dummyTotal, column + ",24,r,c");
        // Zero height keeps the hidden label from adding height to row 24.
        dummyTotal.setPreferredSize(new Dimension(dummyTotal.getPreferredSize().width, 0));
        dummyTotal.setMaximumSize(new Dimension(dummyTotal.getPreferredSize().width, 0));

        if(calculatedAmount != null)
        {
            // ADD Calculated Total
            calculatedTotal.setVisible(false);
            calculatedTotal.setForeground(Color.RED);
            
            // The label shows the absolute value and puts the direction in words, e.g. -1250 gives
            // "Due to EMPLOYEE: " with 1250 formatted.
            if(calculatedAmount < 0)
                calculatedTotal.setText("Due to EMPLOYEE: " + Formatter.formatAmount(-calculatedAmount));
            else
                calculatedTotal.setText("Due to STORE: " + Formatter.formatAmount(calculatedAmount));
            // Spans columns 1 to 7 of the grand total row, so it sits left of the cash total.
            getContentPane().add(calculatedTotal, "1,22,7,22,r,c");
        }
        
        // ADD Buttons
        JPanel buttons = new JPanel(new FlowLayout());
        okBtn.setFont(UIFont);
        okBtn.addActionListener(this);
        buttons.add(okBtn);
        clearBtn.setFont(UIFont);
        clearBtn.addActionListener(this);
        buttons.add(clearBtn);
        // Postpone is offered only to a user holding that permission, only for a known drawer
        // cash-out, and only if it is not already postponed; user is dereferenced here, so it must
        // not be null.
        if(user.isGranted("CASH_OUT_CASH_DRAWER_POSTPONE") && cashDrawerCashInOut != null && (cashDrawerCashInOut == null || !cashDrawerCashInOut.isCashDrawerCashOutPostponed()))
        {
            postponeBtn.setFont(UIFont);
            postponeBtn.addActionListener(this);
            buttons.add(postponeBtn);
        }
        cancelBtn.setFont(UIFont);
        cancelBtn.addActionListener(this);
        buttons.add(cancelBtn);
        getContentPane().add(buttons, "0,25,11,25,c,c");
        
        // Fills every total label with zero amounts before pack, so the dialog is sized with real
        // text in place.
        refreshTotals();

        setResizable(false);
        pack();
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        Object source = event.getSource();
        
        // Branch order matters: the four action buttons are also Buttons and are tested first,
        // leaving the last branch for plus and minus buttons.
        if(source == okBtn)
        {
            // Verification may keep the dialog open; otherwise OK closes it as accepted.
            if(calculatedAmount != null && isVerifyAmount())
                verifyAmount();
            else
            {
                cancelled = false;
                setVisible(false);
                dispose();
            }
        }
        else if(source == cancelBtn)
        {
            // Cancel closes without touching cancelled, leaving whatever value the adapter holds.
            setVisible(false);
            dispose();
        }
        else if(source == postponeBtn)
        {
            // Postponing counts as not cancelled, sets count to -1 and zeroes all counts before
            // closing.
            cancelled = false;
            postponed = true;
            count = -1;
            
            clear();
            setVisible(false);
            dispose();
        }
        else if(source == clearBtn)
        {
            ResourceBundle resource = ValvaZa.getResourceBundle();

            // Only a dialog result of 0 clears the counts.
            if(OptionPane.showConfirmDialog(this, resource.getString("CASH_IN_OUT_DIALOG_CLEAR_CONFIRM"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"), 0, 1, 40, 4) == 0)
                clear();
        }
        else if(source instanceof Button)
        {
            // The button's source is the row's count field, which was set in its field
            // initializer.
            TextField textField = (TextField) ((Button) source).getSource();
            EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 1);
            editControl.setMinLength(1);
            editControl.setOverwrite(true);
            editControl.setTitle(((JLabel) textField.getSource()).getText());
            // Four digits match the 9999 limit on a count.
            editControl.setMaxLength(4);
            editControl.setText("1");
            editControl.setLocationRelativeTo(null);
            // The entered quantity is read only after the edit dialog has been shown and disposed.
            editControl.setVisible(true);
            editControl.dispose();
            
            if(!((Button) source).getText().contains("-"))
            {
                long newValue = Long.parseLong(textField.getText()) + Long.parseLong(editControl.getText());
                // Caps the count at 9999, e.g. 9998 plus 5 gives 10003, stored as 9999.
                textField.setText(Long.toString(newValue > 9999 ? 9999 : newValue));
            }
            else
            {
                long newValue = Long.parseLong(textField.getText()) - Long.parseLong(editControl.getText());
                // Floors at zero, e.g. 3 minus 5 gives -2, stored as 0.
                textField.setText(Long.toString(newValue < 0 ? 0 : newValue));
            }
            
            refreshTotals();
        }
    }
    
    /**
     * Resets all ten counts, bill rows included even when hidden, and refreshes the labels so the
     * grand total reads zero.
     */
    public void clear()
    {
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
     * Maps each denomination unit value to its count in ascending key order, leaving out zero
     * counts.
     */
    @Override
    public TreeMap<Long, Integer> getCashBreakDown()
    {
        TreeMap<Long, Integer> cashBreakDown = new TreeMap<Long, Integer>();
        // With debit set, a "-" is put before the text so counts come out negative, e.g. tenCents
        // "3" gives key 10 with -3; "-0" parses to 0 and is skipped.
        Integer counter = new Integer((debit ? "-" : "") + oneCent.getText());

        if(counter.intValue() != 0)
            cashBreakDown.put(1l, counter);
        counter = new Integer((debit ? "-" : "") + fiveCents.getText());
        if(counter.intValue() != 0)
            cashBreakDown.put(5l, counter);
        counter = new Integer((debit ? "-" : "") + tenCents.getText());
        if(counter.intValue() != 0)
            cashBreakDown.put(10l, counter);
        counter = new Integer((debit ? "-" : "") + twentyFiveCents.getText());
        if(counter.intValue() != 0)
            cashBreakDown.put(25l, counter);
        counter = new Integer((debit ? "-" : "") + one.getText());
        if(counter.intValue() != 0)
            cashBreakDown.put(100l, counter);
        counter = new Integer((debit ? "-" : "") + five.getText());
        if(counter.intValue() != 0)
            cashBreakDown.put(500l, counter);
        counter = new Integer((debit ? "-" : "") + ten.getText());
        if(counter.intValue() != 0)
            cashBreakDown.put(1000l, counter);
        counter = new Integer((debit ? "-" : "") + twenty.getText());
        if(counter.intValue() != 0)
            cashBreakDown.put(2000l, counter);
        counter = new Integer((debit ? "-" : "") + fifty.getText());
        if(counter.intValue() != 0)
            cashBreakDown.put(5000l, counter);
        counter = new Integer((debit ? "-" : "") + hundred.getText());
        if(counter.intValue() != 0)
            cashBreakDown.put(10000l, counter);
        return(cashBreakDown);
    }
    
    /**
     * Runs only from OK when a calculated amount exists; it either closes the dialog as accepted
     * or leaves it open and increments count.
     */
    private void verifyAmount()
    {
        int fontSize = Configuration.getFontSize();
        int systemButtonFontSize = Configuration.getSystemButtonFontSize();
        ResourceBundle resource = ValvaZa.getResourceBundle();
        
        boolean done = true;
        // Only the size is compared, because the counted cash total is never negative; e.g. -1250
        // and a counted 1250 match.
        long calculated = Math.abs(calculatedAmount);
        
        if(calculated == Formatter.parseAmount(cashTotal.getText())) // Amounts Match
        {
            // A match is announced only when the calculated amount is not already on screen.
            if(!showCalculatedAmount)
            {
                String[] params = {Formatter.formatAmount(calculated)};
                
                OptionPane.showMessageDialog(this, resource.getString("TOTAL_MATCH", params), new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("CASH_OUT"), 1, 40, 4);
            }
        }
        else // Amounts Don't Match
        {
            // Message parameters are the counted total as displayed, then the expected amount.
            String[] params = {cashTotal.getText(), Formatter.formatAmount(calculated)};

            // Without mismatch permission, any difference keeps the dialog open for recounting.
            if(!isMismatchAllowed()) // Mismatch Not Allowed
            {
                OptionPane.showMessageDialog(this, resource.getString("TOTAL_MISMATCH", params), new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("CASH_OUT"), 1, 40, 4);
                done = false;
            }
            else if(OptionPane.showConfirmDialog(this, resource.getString("TOTAL_MISMATCH_CONFIRM", params), new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("CASH_OUT"), 0, 1, 40, 4) == 1) // Re-Run
            {
                // On a re-run the counted total is reported through an activity event for the
                // drawer before the dialog stays open.
                if(cashDrawerCashInOut != null)
                    ValvaZa.fireActivity(new ActivityEvent(42, cashDrawerCashInOut, Long.valueOf(getCashTotal())));

                // Any other confirm answer leaves done true, so a permitted mismatch is accepted
                // and the dialog closes.
                done = false;
            }

        }

        if(done)
        {
            cancelled = false;
            setVisible(false);
            dispose();
        }
        else
            count++;
    }
    
    /**
     * Recomputes everything from the field texts, e.g. 3 quarters and 2 fives give 75 + 1000 =
     * 1075 units in cashTotal.
     */
    @Override
    protected void refreshTotals()
    {
        long total = Long.parseLong(oneCent.getText()) + Long.parseLong(fiveCents.getText()) * 5 + Long.parseLong(tenCents.getText()) * 10 + Long.parseLong(twentyFiveCents.getText()) * 25 + Long.parseLong(one.getText()) * 100 + Long.parseLong(five.getText()) * 500 + Long.parseLong(ten.getText()) * 1000 + Long.parseLong(twenty.getText()) * 2000 + Long.parseLong(fifty.getText()) * 5000 + Long.parseLong(hundred.getText()) * 10000;
        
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
     * Reflects the last refreshTotals call, since it parses the label text rather than the fields.
     */
    @Override
    public long getCashTotal()
    {
        return(Formatter.parseAmount(cashTotal.getText()));
    }

    @Override
    public void setDisableCancel(boolean disableCancel)
    {
        super.setDisableCancel(disableCancel);
        // With the close box doing nothing, disabling Cancel leaves only OK, CLEAR and POSTPONE
        // working.
        cancelBtn.setEnabled(!disableCancel);
    }
    
    @Override
    public void setShowCalculatedAmount(boolean showCalculatedAmount)
    {
        super.setShowCalculatedAmount(showCalculatedAmount);
        // Has a visible effect only when a calculated amount was given, because only then is the
        // label added to the dialog.
        calculatedTotal.setVisible(showCalculatedAmount);
    }
}
