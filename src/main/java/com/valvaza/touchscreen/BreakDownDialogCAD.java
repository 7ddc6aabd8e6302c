/*
 * Shows a cash-counting dialog where the operator enters how many pieces of each of twelve
 * denominations are present, and keeps a running per-denomination and overall total. Each count
 * field is paired with a plus button, a minus button, a denomination label and a total label; the
 * buttons hold a reference to their field and the field holds a reference to its label.
 * actionPerformed edits a count, then refreshTotals rebuilds every total from the field texts. On
 * OK, when a calculated amount was supplied and the superclass asks for verification, verifyAmount
 * compares the counted total against it before closing. Callers then read the result through
 * getCashTotal and getCashBreakDown, together with state inherited from BreakDownDialogAdapter.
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
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Relies on inherited state (cancelled, postponed, count, debit, showCalculatedAmount) and on
 * isVerifyAmount and isMismatchAllowed from BreakDownDialogAdapter. It serves as its own
 * ActionListener for every button.
 */
public class BreakDownDialogCAD extends BreakDownDialogAdapter {

    /**
     * Null when no cash drawer record is involved. In that case the postpone button is never
     * offered, and a confirmed mismatch raises no activity event.
     */
    private CashInOut cashDrawerCashInOut = null;
    /**
     * Expected total in the units Formatter.formatAmount takes. Null turns off OK-time
     * verification and the calculated-total label; a negative value is shown as owed the other
     * way.
     */
    private Long calculatedAmount = null;

    // Coins
    private final TextField oneCent = new TextField("0");
    private final TextField fiveCents = new TextField("0");
    private final TextField tenCents = new TextField("0");
    private final TextField twentyFiveCents = new TextField("0");
    private final TextField fiftyCents = new TextField("0");
    private final TextField one = new TextField("0");
    private final TextField two = new TextField("0");

    // Bills
    private final TextField five = new TextField("0");
    private final TextField ten = new TextField("0");
    private final TextField twenty = new TextField("0");
    private final TextField fifty = new TextField("0");
    private final TextField hundred = new TextField("0");

    // Coins
    private final Button oneCentPlus = new Button("  +  ", oneCent);
    private final Button fiveCentsPlus = new Button("  +  ", fiveCents);
    private final Button tenCentsPlus = new Button("  +  ", tenCents);
    private final Button twentyFiveCentsPlus = new Button("  +  ", twentyFiveCents);
    private final Button fiftyCentsPlus = new Button("  +  ", fiftyCents);
    private final Button onePlus = new Button("  +  ", one);
    private final Button twoPlus = new Button("  +  ", two);

    // Bills
    private final Button fivePlus = new Button("  +  ", five);
    private final Button tenPlus = new Button("  +  ", ten);
    private final Button twentyPlus = new Button("  +  ", twenty);
    private final Button fiftyPlus = new Button("  +  ", fifty);
    private final Button hundredPlus = new Button("  +  ", hundred);

    // Coins
    private final Button oneCentMinus = new Button("  -  ", oneCent);
    private final Button fiveCentsMinus = new Button("  -  ", fiveCents);
    private final Button tenCentsMinus = new Button("  -  ", tenCents);
    private final Button twentyFiveCentsMinus = new Button("  -  ", twentyFiveCents);
    private final Button fiftyCentsMinus = new Button("  -  ", fiftyCents);
    private final Button oneMinus = new Button("  -  ", one);
    private final Button twoMinus = new Button("  -  ", two);

    // Bills
    private final Button fiveMinus = new Button("  -  ", five);
    private final Button tenMinus = new Button("  -  ", ten);
    private final Button twentyMinus = new Button("  -  ", twenty);
    private final Button fiftyMinus = new Button("  -  ", fifty);
    private final Button hundredMinus = new Button("  -  ", hundred);

    // Coins
    private final JLabel oneCentTotal = new JLabel();
    private final JLabel fiveCentsTotal = new JLabel();
    private final JLabel tenCentsTotal = new JLabel();
    private final JLabel twentyFiveCentsTotal = new JLabel();
    private final JLabel fiftyCentsTotal = new JLabel();
    private final JLabel oneTotal = new JLabel();
    private final JLabel twoTotal = new JLabel();

    // Bills
    private final JLabel fiveTotal = new JLabel();
    private final JLabel tenTotal = new JLabel();
    private final JLabel twentyTotal = new JLabel();
    private final JLabel fiftyTotal = new JLabel();
    private final JLabel hundredTotal = new JLabel();

    // Cash Total
    private final JLabel cashTotal = new JLabel();

    /**
     * Added only when calculatedAmount is non-null. It starts hidden, and setShowCalculatedAmount
     * decides whether it is shown.
     */
    private final JLabel calculatedTotal = new JLabel();

    // used for minimum width
    private final JLabel dummyTotal = new JLabel(Formatter.formatAmount(99999999L));

    /**
     * These four buttons use the one-argument constructor, so they carry no count field.
     * actionPerformed must test them by identity before its generic Button branch.
     */
    private final Button okBtn = new Button("OK");
    private final Button cancelBtn = new Button("CANCEL");
    private final Button clearBtn = new Button("CLEAR");
    private final Button postponeBtn = new Button("POSTPONE");

    /**
     * Builds the whole dialog right away. Once the constructor returns, it is packed and fixed in
     * size but not yet visible; coinsOnly hides the five bill rows, but their fields still exist
     * and stay at "0".
     */
    public BreakDownDialogCAD(Frame parent, boolean modal, Font font, Store store, User user, CashInOut cashDrawerCashInOut, Long calculatedAmount, boolean coinsOnly) {

        super(parent, modal);

        initComponents(font, store, user, cashDrawerCashInOut, calculatedAmount, coinsOnly);

    }

    /**
     * Sets up widgets, links each field to its label, registers listeners and places everything on
     * a TableLayout grid. It then calls refreshTotals before pack() so the total labels hold text
     * when their sizes are measured.
     */
    private void initComponents(Font font, Store store, User user, CashInOut cashDrawerCashInOut, Long calculatedAmount, boolean coinsOnly) {

        info.clearthought.layout.TableLayout layout = new info.clearthought.layout.TableLayout();
        double pf = TableLayout.PREFERRED;
        // Five-pixel gap used between the preferred-size rows and columns.
        double ff = 5;

        // amount labels
        JLabel oneCentLabel = new JLabel(Formatter.formatAmount(1L));
        JLabel fiveCentsLabel = new JLabel(Formatter.formatAmount(5L));
        JLabel tenCentsLabel = new JLabel(Formatter.formatAmount(10L));
        JLabel twentyFiveCentsLabel = new JLabel(Formatter.formatAmount(25L));
        JLabel fiftyCentsLabel = new JLabel(Formatter.formatAmount(50L));
        JLabel oneLabel = new JLabel(Formatter.formatAmount(100L));
        JLabel twoLabel = new JLabel(Formatter.formatAmount(200L));
        JLabel fiveLabel = new JLabel(Formatter.formatAmount(500L));
        JLabel tenLabel = new JLabel(Formatter.formatAmount(1000L));
        JLabel twentyLabel = new JLabel(Formatter.formatAmount(2000L));
        JLabel fiftyLabel = new JLabel(Formatter.formatAmount(5000L));
        JLabel hundredLabel = new JLabel(Formatter.formatAmount(10000L));

        // The paths are resolved relative to this class's package. getResource returns null for a
        // missing image, and passing a null URL to the ImageIcon constructor below fails.
        java.net.URL oneCentIconUrl = getClass().getResource("images/CAD/oneCent.gif");
        java.net.URL fiveCentsIconUrl = getClass().getResource("images/CAD/fiveCents.gif");
        java.net.URL tenCentsIconUrl = getClass().getResource("images/CAD/tenCents.gif");
        java.net.URL twentyFiveCentsIconUrl = getClass().getResource("images/CAD/twentyFiveCents.gif");
        java.net.URL fiftyCentsIconUrl = getClass().getResource("images/CAD/fiftyCents.gif");
        java.net.URL oneIconUrl = getClass().getResource("images/CAD/oneDollar.gif");
        java.net.URL twoIconUrl = getClass().getResource("images/CAD/twoDollars.gif");
        java.net.URL fiveIconUrl = getClass().getResource("images/CAD/fiveDollars.jpg");
        java.net.URL tenIconUrl = getClass().getResource("images/CAD/tenDollars.jpg");
        java.net.URL twentyIconUrl = getClass().getResource("images/CAD/twentyDollars.jpg");
        java.net.URL fiftyIconUrl = getClass().getResource("images/CAD/fiftyDollars.jpg");
        java.net.URL hundredIconUrl = getClass().getResource("images/CAD/hundredDollars.jpg");

        JLabel oneCentIcon = new JLabel(new ImageIcon(oneCentIconUrl));
        JLabel fiveCentsIcon = new JLabel(new ImageIcon(fiveCentsIconUrl));
        JLabel tenCentsIcon = new JLabel(new ImageIcon(tenCentsIconUrl));
        JLabel twentyFiveCentsIcon = new JLabel(new ImageIcon(twentyFiveCentsIconUrl));
        JLabel fiftyCentsIcon = new JLabel(new ImageIcon(fiftyCentsIconUrl));
        JLabel oneIcon = new JLabel(new ImageIcon(oneIconUrl));
        JLabel twoIcon = new JLabel(new ImageIcon(twoIconUrl));
        JLabel fiveIcon = new JLabel(new ImageIcon(fiveIconUrl));
        JLabel tenIcon = new JLabel(new ImageIcon(tenIconUrl));
        JLabel twentyIcon = new JLabel(new ImageIcon(twentyIconUrl));
        JLabel fiftyIcon = new JLabel(new ImageIcon(fiftyIconUrl));
        JLabel hundredIcon = new JLabel(new ImageIcon(hundredIconUrl));

        // A single shared listener sends a click on any count field to the inherited
        // textFieldMouseClicked.
        java.awt.event.MouseAdapter mouseAdapter =
                new java.awt.event.MouseAdapter() {

                    public void mouseClicked(java.awt.event.MouseEvent evt) {
                        textFieldMouseClicked(evt);
                    }
                };

        /////////////////////////////////
        // Initialize
        /////////////////////////////////

        this.cashDrawerCashInOut = cashDrawerCashInOut;
        this.calculatedAmount = calculatedAmount;

        // The window's close control does nothing, so the dialog only closes through its own
        // buttons.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);


        ////////////////////
        // font
        ////////////////////

        oneCent.setFont(font);
        fiveCents.setFont(font);
        tenCents.setFont(font);
        twentyFiveCents.setFont(font);
        fiftyCents.setFont(font);
        one.setFont(font);
        two.setFont(font);
        five.setFont(font);
        ten.setFont(font);
        twenty.setFont(font);
        fifty.setFont(font);
        hundred.setFont(font);

        oneCentPlus.setFont(font);
        fiveCentsPlus.setFont(font);
        tenCentsPlus.setFont(font);
        twentyFiveCentsPlus.setFont(font);
        fiftyCentsPlus.setFont(font);
        onePlus.setFont(font);
        twoPlus.setFont(font);
        fivePlus.setFont(font);
        tenPlus.setFont(font);
        twentyPlus.setFont(font);
        fiftyPlus.setFont(font);
        hundredPlus.setFont(font);

        oneCentMinus.setFont(font);
        fiveCentsMinus.setFont(font);
        tenCentsMinus.setFont(font);
        twentyFiveCentsMinus.setFont(font);
        fiftyCentsMinus.setFont(font);
        oneMinus.setFont(font);
        twoMinus.setFont(font);
        fiveMinus.setFont(font);
        tenMinus.setFont(font);
        twentyMinus.setFont(font);
        fiftyMinus.setFont(font);
        hundredMinus.setFont(font);

        oneCentTotal.setFont(font);
        fiveCentsTotal.setFont(font);
        tenCentsTotal.setFont(font);
        twentyFiveCentsTotal.setFont(font);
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
        dummyTotal.setFont(font);
        // Never displayed; it exists only for its preferred width, which is adjusted below.
        dummyTotal.setVisible(false);


        /////////////////////////////////
        // size
        /////////////////////////////////

        oneCent.setColumns(5);
        fiveCents.setColumns(5);
        tenCents.setColumns(5);
        twentyFiveCents.setColumns(5);
        fiftyCents.setColumns(5);
        one.setColumns(5);
        two.setColumns(5);
        five.setColumns(5);
        ten.setColumns(5);
        twenty.setColumns(5);
        fifty.setColumns(5);
        hundred.setColumns(5);

        /////////////////////////////////
        // add/initialize listeners
        /////////////////////////////////

        oneCent.setSource(oneCentLabel);
        fiveCents.setSource(fiveCentsLabel);
        tenCents.setSource(tenCentsLabel);
        twentyFiveCents.setSource(twentyFiveCentsLabel);
        fiftyCents.setSource(fiftyCentsLabel);
        one.setSource(oneLabel);
        two.setSource(twoLabel);
        five.setSource(fiveLabel);
        ten.setSource(tenLabel);
        twenty.setSource(twentyLabel);
        fifty.setSource(fiftyLabel);
        hundred.setSource(hundredLabel);

        oneCent.addMouseListener(mouseAdapter);
        fiveCents.addMouseListener(mouseAdapter);
        tenCents.addMouseListener(mouseAdapter);
        twentyFiveCents.addMouseListener(mouseAdapter);
        fiftyCents.addMouseListener(mouseAdapter);
        one.addMouseListener(mouseAdapter);
        two.addMouseListener(mouseAdapter);
        five.addMouseListener(mouseAdapter);
        ten.addMouseListener(mouseAdapter);
        twenty.addMouseListener(mouseAdapter);
        fifty.addMouseListener(mouseAdapter);
        hundred.addMouseListener(mouseAdapter);

        // Plus and minus buttons share this dialog as listener; actionPerformed tells them apart
        // by the "-" in their text.
        oneCentPlus.addActionListener(this);
        fiveCentsPlus.addActionListener(this);
        tenCentsPlus.addActionListener(this);
        twentyFiveCentsPlus.addActionListener(this);
        fiftyCentsPlus.addActionListener(this);
        onePlus.addActionListener(this);
        twoPlus.addActionListener(this);
        fivePlus.addActionListener(this);
        tenPlus.addActionListener(this);
        twentyPlus.addActionListener(this);
        fiftyPlus.addActionListener(this);
        hundredPlus.addActionListener(this);

        oneCentMinus.addActionListener(this);
        fiveCentsMinus.addActionListener(this);
        tenCentsMinus.addActionListener(this);
        twentyFiveCentsMinus.addActionListener(this);
        fiftyCentsMinus.addActionListener(this);
        oneMinus.addActionListener(this);
        twoMinus.addActionListener(this);
        fiveMinus.addActionListener(this);
        tenMinus.addActionListener(this);
        twentyMinus.addActionListener(this);
        fiftyMinus.addActionListener(this);
        hundredMinus.addActionListener(this);


        // Content columns are the odd indices: 1 counts, 3 plus, 5 minus, 7 denomination labels, 9
        // images, 11 totals. Columns 0 and 12 are five-pixel margins.
        layout.setColumn(new double[]{5, pf, ff, pf, ff, pf, ff, pf, ff, pf, ff, pf, 5});
        // Rows 1 to 23 step by two, one per denomination. Row 25 is a five-pixel band for the
        // black rule, row 26 holds the cash total, row 28 the width spacer and row 29 the button
        // bar.
        layout.setRow(new double[]{5, pf, ff, pf, ff, pf, ff, pf, ff, pf, ff, pf, ff, pf, ff, pf, ff, pf, ff, pf, ff, pf, ff, pf, ff, ff, pf, ff, pf, pf, 5});
        getContentPane().setLayout(layout);

        // Stretched with fill alignment into row 25 of the totals column, it draws a solid bar
        // under the per-denomination totals.
        javax.swing.JPanel blackLine = new javax.swing.JPanel();
        blackLine.setBackground(Color.BLACK);

        ////////////////////
        // coins
        ////////////////////

        // Coins
        getContentPane().add(oneCent, "1,1,r,c");
        getContentPane().add(fiveCents, "1,3,r,c");
        getContentPane().add(tenCents, "1,5,r,c");
        getContentPane().add(twentyFiveCents, "1,7,r,c");
        getContentPane().add(fiftyCents, "1,9,r,c");

        getContentPane().add(one, "1,11,r,c");
        getContentPane().add(two, "1,13,r,c");

        // Rows 15 to 23 get no components when coinsOnly is set. Their fields keep "0", so
        // refreshTotals adds nothing for them and getCashBreakDown leaves them out.
        if (!coinsOnly) {

            // Bills
            getContentPane().add(five, "1,15,r,c");
            getContentPane().add(ten, "1,17,r,c");
            getContentPane().add(twenty, "1,19,r,c");
            getContentPane().add(fifty, "1,21,r,c");
            getContentPane().add(hundred, "1,23,r,c");

        }

        // Coins
        getContentPane().add(oneCentPlus, "3,1,r,c");
        getContentPane().add(fiveCentsPlus, "3,3,r,c");
        getContentPane().add(tenCentsPlus, "3,5,r,c");
        getContentPane().add(twentyFiveCentsPlus, "3,7,r,c");
        getContentPane().add(fiftyCentsPlus, "3,9,r,c");

        getContentPane().add(onePlus, "3,11,r,c");
        getContentPane().add(twoPlus, "3,13,r,c");

        if (!coinsOnly) {

            // Bills
            getContentPane().add(fivePlus, "3,15,r,c");
            getContentPane().add(tenPlus, "3,17,r,c");
            getContentPane().add(twentyPlus, "3,19,r,c");
            getContentPane().add(fiftyPlus, "3,21,r,c");
            getContentPane().add(hundredPlus, "3,23,r,c");

        }

        // Coins
        getContentPane().add(oneCentMinus, "5,1,r,c");
        getContentPane().add(fiveCentsMinus, "5,3,r,c");
        getContentPane().add(tenCentsMinus, "5,5,r,c");
        getContentPane().add(twentyFiveCentsMinus, "5,7,r,c");
        getContentPane().add(fiftyCentsMinus, "5,9,r,c");

        getContentPane().add(oneMinus, "5,11,r,c");
        getContentPane().add(twoMinus, "5,13,r,c");

        if (!coinsOnly) {

            // Bills
            getContentPane().add(fiveMinus, "5,15,r,c");
            getContentPane().add(tenMinus, "5,17,r,c");
            getContentPane().add(twentyMinus, "5,19,r,c");
            getContentPane().add(fiftyMinus, "5,21,r,c");
            getContentPane().add(hundredMinus, "5,23,r,c");

        }

        // Walks across the content columns two at a time, skipping the gap columns: 7, then 9,
        // then 11.
        int column = 7;

        // Coins
        getContentPane().add(oneCentLabel, column + ",1,c,c");
        getContentPane().add(fiveCentsLabel, column + ",3,c,c");
        getContentPane().add(tenCentsLabel, column + ",5,c,c");
        getContentPane().add(twentyFiveCentsLabel, column + ",7,c,c");
        getContentPane().add(fiftyCentsLabel, column + ",9,c,c");

        getContentPane().add(oneLabel, column + ",11,c,c");
        getContentPane().add(twoLabel, column + ",13,c,c");

        if (!coinsOnly) {

            // Bills
            getContentPane().add(fiveLabel, column + ",15,c,c");
            getContentPane().add(tenLabel, column + ",17,c,c");
            getContentPane().add(twentyLabel, column + ",19,c,c");
            getContentPane().add(fiftyLabel, column + ",21,c,c");
            getContentPane().add(hundredLabel, column + ",23,c,c");

        }

        column += 2;

        // Icons
        // Coins
        getContentPane().add(oneCentIcon, column + ",1,c,c");
        getContentPane().add(fiveCentsIcon, column + ",3,c,c");
        getContentPane().add(tenCentsIcon, column + ",5,c,c");
        getContentPane().add(twentyFiveCentsIcon, column + ",7,c,c");
        getContentPane().add(fiftyCentsIcon, column + ",9,c,c");

        getContentPane().add(oneIcon, column + ",11,c,c");
        getContentPane().add(twoIcon, column + ",13,c,c");

        if (!coinsOnly) {

            // Bills
            getContentPane().add(fiveIcon, column + ",15,c,c");
            getContentPane().add(tenIcon, column + ",17,c,c");
            getContentPane().add(twentyIcon, column + ",19,c,c");
            getContentPane().add(fiftyIcon, column + ",21,c,c");
            getContentPane().add(hundredIcon, column + ",23,c,c");

        }

        column += 2;

        // Totals
        // Coins
        getContentPane().add(oneCentTotal, column + ",1,r,c");
        getContentPane().add(fiveCentsTotal, column + ",3,r,c");
        getContentPane().add(tenCentsTotal, column + ",5,r,c");
        getContentPane().add(twentyFiveCentsTotal, column + ",7,r,c");
        getContentPane().add(fiftyCentsTotal, column + ",9,r,c");
        getContentPane().add(oneTotal, column + ",11,r,c");
        getContentPane().add(twoTotal, column + ",13,r,c");

        if (!coinsOnly) {

            // Bills
            getContentPane().add(fiveTotal, column + ",15,r,c");
            getContentPane().add(tenTotal, column + ",17,r,c");
            getContentPane().add(twentyTotal, column + ",19,r,c");
            getContentPane().add(fiftyTotal, column + ",21,r,c");
            getContentPane().add(hundredTotal, column + ",23,r,c");

        }

        getContentPane().add(blackLine, column + ",25,f,f");

        // Cash total
        getContentPane().add(cashTotal, column + ",26,r,c");
        // Sitting in the totals column, it makes the column at least as wide as a formatted
        // 99999999 would need.
        getContentPane().add(dummyTotal, column + ",28,r,c");
        // Keeps the label's measured preferred width and sets its height to zero, so it requests
        // column width but no height in row 28.
        dummyTotal.setPreferredSize(new Dimension(dummyTotal.getPreferredSize().width, 0));
        dummyTotal.setMaximumSize(new Dimension(dummyTotal.getPreferredSize().width, 0));

        if (calculatedAmount != null) {

            calculatedTotal.setVisible(false);
            calculatedTotal.setForeground(Color.RED);

            // Example: -750 shows "Due to EMPLOYEE: " followed by formatAmount(750); 1200 shows
            // "Due to STORE: " followed by formatAmount(1200).
            if (calculatedAmount < 0) {

                calculatedTotal.setText("Due to EMPLOYEE: " + Formatter.formatAmount(-calculatedAmount));

            } else {

                calculatedTotal.setText("Due to STORE: " + Formatter.formatAmount(calculatedAmount));

            }

            // Spans columns 1 to 9 of the cash-total row, right-aligned so it ends beside the cash
            // total.
            getContentPane().add(calculatedTotal, "1,26,9,26,r,c");

        }

        javax.swing.JPanel buttons = new javax.swing.JPanel(new FlowLayout());

        okBtn.setFont(font);
        okBtn.addActionListener(this);
        buttons.add(okBtn);

        clearBtn.setFont(font);
        clearBtn.addActionListener(this);
        buttons.add(clearBtn);

        // Postpone needs both the user permission and a drawer record whose cash-out is not
        // already postponed. When it is not added, actionPerformed can never see it as a source.
        if (user.isGranted("CASH_OUT_CASH_DRAWER_POSTPONE")) {

            if (cashDrawerCashInOut != null && !cashDrawerCashInOut.isCashDrawerCashOutPostponed()) {

                postponeBtn.setFont(font);
                postponeBtn.addActionListener(this);
                buttons.add(postponeBtn);

            }

        }

        cancelBtn.setFont(font);
        cancelBtn.addActionListener(this);
        buttons.add(cancelBtn);

        // Spans columns 0 to 11 so the centred bar is not squeezed into one column.
        getContentPane().add(buttons, "0,29,11,29,c,c");

        refreshTotals();

        setResizable(false);
        pack();

    }

    /**
     * Branch order matters: OK, cancel, postpone and clear are Buttons too, so they are matched by
     * identity first. Anything else that is a Button is treated as a plus or minus button tied to
     * a count field.
     */
    public void actionPerformed(java.awt.event.ActionEvent evt) {

        Object o = evt.getSource();

        if (o == okBtn) {

            // Checking calculatedAmount first keeps verifyAmount from unboxing a null. With no
            // amount, or no verification requested, OK accepts the count as it stands.
            if ((calculatedAmount != null && isVerifyAmount())) {

                verifyAmount();

            } else {

                cancelled = false;

                setVisible(false);
                dispose();

            }

        } else if (o == cancelBtn) {

            // Leaves cancelled as it was, unlike the OK and postpone paths, which set it to false.
            setVisible(false);
            dispose();

        } else if (o == postponeBtn) {

            cancelled = false;
            postponed = true;

            // Resets the inherited counter before clearing, so after a postpone every total and
            // the breakdown read as zero.
            count = -1;

            clear();

            setVisible(false);
            dispose();

        } else if (o == clearBtn) {

            ResourceBundle resource = ValvaZa.getResourceBundle();

            // The counts are reset only when the confirmation returns 0.
            if (OptionPane.showConfirmDialog(this, resource.getString("CASH_IN_OUT_DIALOG_CLEAR_CONFIRM"),
                    new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                    new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CASH_OUT"),
                    0, 1, 40, 4) == 0) {

                clear();

            }

        } else if (o instanceof Button) {

            // The field linked to the pressed plus or minus button when it was constructed.
            TextField textField = (TextField) ((Button) o).getSource();

            // Starts with "1" in overwrite mode, so accepting right away steps the count by one.
            // At most four digits can be entered.
            EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 1);
            editControl.setMinLength(1);
            editControl.setOverwrite(true);
            editControl.setTitle(((JLabel) textField.getSource()).getText());
            editControl.setMaxLength(4);
            editControl.setText("1");
            editControl.setLocationRelativeTo(null);
            // getText is read just after this, so the code relies on setVisible(true) not
            // returning until entry is finished.
            editControl.setVisible(true);
            editControl.dispose();

            if (!((Button) o).getText().contains("-")) {

                long newValue = Long.parseLong(textField.getText()) + Long.parseLong(editControl.getText());
                // Example: field 9998 plus an entry of 5 gives 10003, which is capped to 9999.
                newValue = newValue > 9999 ? 9999 : newValue;
                textField.setText(Long.toString(newValue));

            } else {

                long newValue = Long.parseLong(textField.getText()) - Long.parseLong(editControl.getText());
                // Example: field 3 minus an entry of 5 gives -2, which is raised to 0, so counts
                // never go negative.
                newValue = newValue < 0 ? 0 : newValue;
                textField.setText(Long.toString(newValue));

            }

            // Rebuilds every total from the field texts, not only the row that changed.
            refreshTotals();

        }

    }

    /**
     * Sets all twelve counts to "0", including the hidden bill rows, then refreshes the totals.
     */
    public void clear() {

        oneCent.setText("0");
        fiveCents.setText("0");
        tenCents.setText("0");
        twentyFiveCents.setText("0");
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
     * Returns denomination value mapped to piece count, in ascending order because it is a
     * TreeMap. Zero counts are left out, so an all-zero count gives an empty map.
     */
    public TreeMap<Long, Integer> getCashBreakDown() {

        TreeMap<Long, Integer> cashBreakDown = new TreeMap<Long, Integer>();

        Integer counter;

        // With debit set, a "-" is put in front before parsing. Example: "4" becomes "-4", giving
        // the entry 25 to -4. "0" becomes "-0", which parses to 0 and is skipped.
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

        counter = new Integer((debit ? "-" : "") + fiftyCents.getText());
        if (counter != 0) {
            cashBreakDown.put(50L, counter);
        }

        counter = new Integer((debit ? "-" : "") + one.getText());
        if (counter != 0) {
            cashBreakDown.put(100L, counter);
        }

        counter = new Integer((debit ? "-" : "") + two.getText());
        if (counter != 0) {
            cashBreakDown.put(200L, counter);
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
     * Runs only from the OK branch when calculatedAmount is non-null. It closes the dialog, or
     * keeps it open and increments count, based on the comparison and on what the operator
     * answers.
     */
    private void verifyAmount() {

        // Get dialog warning font size
        int fontSize = Configuration.getFontSize();
        int systemButtonFontSize = Configuration.getSystemButtonFontSize();

        ResourceBundle resource = ValvaZa.getResourceBundle();

        boolean close = true;
        // The expected amount is negated when debit is set, matching the sign that
        // getCashBreakDown gives the counts.
        long calculatedValue = (debit ? -calculatedAmount : calculatedAmount);

        // Compares against the total parsed back from the displayed text. Example:
        // calculatedAmount 1250 with debit false matches only a counted total of 1250.
        if (calculatedValue == Formatter.parseAmount(cashTotal.getText())) {

            // A match is announced only when the calculated amount is hidden, since otherwise the
            // operator can already see it.
            if (!showCalculatedAmount) {

                String[] params = {Formatter.formatAmount(calculatedValue)};

                OptionPane.showMessageDialog(this, resource.getString("TOTAL_MATCH", params),
                        new Font("Dialog", Font.BOLD, fontSize),
                        new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("CASH_OUT"),
                        1, 40, 4);

            }

        } else {

            String[] params = {cashTotal.getText(), Formatter.formatAmount(calculatedValue)};

            // Without permission to accept a mismatch, the dialog shows the counted and expected
            // totals and stays open for recounting.
            if (!isMismatchAllowed()) {

                OptionPane.showMessageDialog(this, resource.getString("TOTAL_MISMATCH", params),
                        new Font("Dialog", Font.BOLD, fontSize),
                        new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("CASH_OUT"),
                        1, 40, 4);
                close = false;

            } else {

                // An answer of 1 rejects the mismatch: the counted total is reported as an
                // activity event tied to the drawer record, and the dialog stays open. Any other
                // answer closes it as accepted.
                if (OptionPane.showConfirmDialog(this, resource.getString("TOTAL_MISMATCH_CONFIRM", params),
                        new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize),
                        resource.getString("CASH_OUT"), 0, 1, 40, 4) == 1) {

                    if (cashDrawerCashInOut != null) {

                        ValvaZa.fireActivity(new ActivityEvent(42,
                                cashDrawerCashInOut, Long.valueOf(getCashTotal())));

                    }

                    close = false;

                }

            }

        }

        // Every path that closes here also sets cancelled to false, while each path that stays
        // open adds one to count.
        if (close) {

            cancelled = false;

            setVisible(false);
            dispose();

        } else {

            count++;

        }

    }

    /**
     * Each field must hold a plain decimal integer, since parseLong throws otherwise. Example: 3
     * at 1, 2 at 25 and 1 at 500 give 3 + 50 + 500 = 553.
     */
    protected void refreshTotals() {

        long total = Long.parseLong(oneCent.getText()) + Long.parseLong(fiveCents.getText()) * 5
                + Long.parseLong(tenCents.getText()) * 10 + Long.parseLong(twentyFiveCents.getText()) * 25
                + Long.parseLong(fiftyCents.getText()) * 50 + Long.parseLong(one.getText()) * 100
                + Long.parseLong(two.getText()) * 200 + Long.parseLong(five.getText()) * 500
                + Long.parseLong(ten.getText()) * 1000 + Long.parseLong(twenty.getText()) * 2000
                + Long.parseLong(fifty.getText()) * 5000 + Long.parseLong(hundred.getText()) * 10000;

        // Each row total is its count times the denomination value, formatted the same way as the
        // grand total.
        oneCentTotal.setText(Formatter.formatAmount(Long.parseLong(oneCent.getText())));
        fiveCentsTotal.setText(Formatter.formatAmount(Long.parseLong(fiveCents.getText()) * 5));
        tenCentsTotal.setText(Formatter.formatAmount(Long.parseLong(tenCents.getText()) * 10));
        twentyFiveCentsTotal.setText(Formatter.formatAmount(Long.parseLong(twentyFiveCents.getText()) * 25));
        fiftyCentsTotal.setText(Formatter.formatAmount(Long.parseLong(fiftyCents.getText()) * 50));
        oneTotal.setText(Formatter.formatAmount(Long.parseLong(one.getText()) * 100));
        twoTotal.setText(Formatter.formatAmount(Long.parseLong(two.getText()) * 200));
        fiveTotal.setText(Formatter.formatAmount(Long.parseLong(five.getText()) * 500));
        tenTotal.setText(Formatter.formatAmount(Long.parseLong(ten.getText()) * 1000));
        twentyTotal.setText(Formatter.formatAmount(Long.parseLong(twenty.getText()) * 2000));
        fiftyTotal.setText(Formatter.formatAmount(Long.parseLong(fifty.getText()) * 5000));
        hundredTotal.setText(Formatter.formatAmount(Long.parseLong(hundred.getText()) * 10000));

        cashTotal.setText(Formatter.formatAmount(total));

    }

    /**
     * Parses the total back from its label, so it always matches what is on screen after the last
     * refreshTotals.
     */
    public long getCashTotal() {

        return Formatter.parseAmount(cashTotal.getText());

    }

    /**
     * Sets whether to disable cancel or not.
     *
     * @param disableCancel disable cancel true,false
     */
    public void setDisableCancel(boolean disableCancel) {

        // The inherited flag is kept in step with the button's enabled state.
        super.setDisableCancel(disableCancel);

        cancelBtn.setEnabled(!disableCancel);

    }

    /**
     * Sets whether to show calculated amount or not.
     *
     * @param showCalculatedAmount show calculated amount true,false
     */
    public void setShowCalculatedAmount(boolean showCalculatedAmount) {

        super.setShowCalculatedAmount(showCalculatedAmount);

        // Also has effect after construction, because the label's visibility is toggled directly.
        calculatedTotal.setVisible(showCalculatedAmount);

    }

}
