/*
 * Lets the user count cash by denomination, with face values from 5 to 10000 in cents, by tapping
 * plus or minus buttons beside each count field, and reports the result as a per-denomination map
 * and a total. initComponents builds the grid and wires every button to actionPerformed. Each
 * change to a field is followed by refreshTotals, which recomputes the row subtotals and the cash
 * total label that getCashTotal and verifyAmount read back. On OK, when a calculated amount was
 * supplied and the superclass asks for verification, verifyAmount compares that amount with the
 * counted total before closing. The inherited cancelled, postponed and count values are set here
 * before the dialog is hidden and disposed.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;

import info.clearthought.layout.TableLayout;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Each denomination has a count field, a plus and a minus button and a subtotal label, plus a
 * face-value label and an image created in initComponents; values are in cents, so the one-dollar
 * row uses 100.
 */
public class BreakDownDialogAUD extends BreakDownDialogAdapter {

	private Store store = null;
	private User user = null;
	private CashInOut cashDrawerCashInOut = null;
	/**
	 * Amount expected for this count. Null turns off verification on OK and keeps the
	 * expected-amount label out of the layout; its sign picks the EMPLOYEE or STORE wording.
	 */
	private Long calculatedAmount = null;
		
	/**
	 * Count of pieces per denomination, held as decimal text; refreshTotals and getCashBreakDown
	 * parse these directly, and the plus and minus handling keeps each value within 0 to 9999.
	 */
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
	 * Each plus or minus button holds its count field, which actionPerformed fetches with
	 * getSource; the direction comes from whether the button text contains a minus sign.
	 */
	private final Button fiveCentsPlus =new Button("  +  ", fiveCents);
	private final Button tenCentsPlus =new Button("  +  ", tenCents);
	private final Button twentyCentsPlus =new Button("  +  ", twentyCents);
	private final Button fiftyCentsPlus =new Button("  +  ", fiftyCents);
	private final Button onePlus =new Button("  +  ", one);
	private final Button twoPlus =new Button("  +  ", two);
	private final Button fivePlus =new Button("  +  ", five);
	private final Button tenPlus =new Button("  +  ", ten);
	private final Button twentyPlus =new Button("  +  ", twenty);
	private final Button fiftyPlus =new Button("  +  ", fifty);
	private final Button hundredPlus =new Button("  +  ", hundred);	
	private final Button fiveCentsMinus =new Button("  -  ", fiveCents);
	private final Button tenCentsMinus =new Button("  -  ", tenCents);
	private final Button twentyCentsMinus =new Button("  -  ", twentyCents);
	private final Button fiftyCentsMinus =new Button("  -  ", fiftyCents);
	private final Button oneMinus =new Button("  -  ", one);
	private final Button twoMinus =new Button("  -  ", two);
	private final Button fiveMinus =new Button("  -  ", five);
	private final Button tenMinus =new Button("  -  ", ten);
	private final Button twentyMinus =new Button("  -  ", twenty);
	private final Button fiftyMinus =new Button("  -  ", fifty);
	private final Button hundredMinus =new Button("  -  ", hundred);	
	
	/**
	 * Per-row subtotal labels, filled by refreshTotals with count times face value.
	 */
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
	/**
	 * Grand total label; getCashTotal and verifyAmount parse the amount back from its text, so it
	 * must be refreshed after every count change.
	 */
	private final JLabel cashTotal = new JLabel();
	/**
	 * Expected amount label, added only when calculatedAmount is not null and hidden until
	 * setShowCalculatedAmount(true).
	 */
	private final JLabel calculatedTotal = new JLabel();
	/**
	 * Never shown; it is placed in the totals column under the cash total, with the width of the
	 * formatted 99999999 and zero height.
	 */
	private final JLabel dummyTotal = new JLabel(Formatter.formatAmount(99999999L));
	
	private final Button okBtn = new Button("OK");
	private final Button cancelBtn = new Button("CANCEL");
	private final Button clearBtn = new Button("CLEAR");
	
	/**
	 * Added to the dialog only when the user holds the postpone right and the given cash drawer
	 * record is not already postponed.
	 */
	private final Button postponeBtn = new Button("POSTPONE");
	
	public BreakDownDialogAUD(
		java.awt.Frame parent, 
		boolean modal, 
		Font font,
		Store store,
		User user,
		CashInOut cashDrawerCashInOut,
		Long calculatedAmount,
		boolean coinsOnly
	) {
		
		// The superclass receives only the parent and the modal flag; everything else is set up in
		// initComponents.
		super(parent, modal);
				
		initComponents(font, store, user, cashDrawerCashInOut, calculatedAmount, coinsOnly);
		
	}
	
	/**
	 * Builds the whole dialog in one pass: stores the arguments, styles the controls, links each
	 * count field to its face-value label, registers listeners, places everything in a TableLayout
	 * grid and sizes the window with pack. When coinsOnly is true only the four coin rows are
	 * placed; the dollar fields still exist with "0" and still feed the totals and the breakdown.
	 */
	private void initComponents(
		Font font,
		Store store,
		User user,
		final CashInOut cashDrawerCashInOut,
		final Long calculatedAmount,
		boolean coinsOnly
	) { 
		
		// In the grid, odd indexes hold content, even indexes are 2-pixel fillers and the outer
		// ones are 4-pixel borders.
		TableLayout layout = new TableLayout();
		double preferred = TableLayout.PREFERRED;
		double border = 4.0;
		double filler = 2.0;
		int column = 1;
		
		// Face-value labels; formatting the cent values makes their text the denomination title
		// that the edit popup shows.
		final JLabel fiveCentsLabel = new JLabel(Formatter.formatAmount(5L));
		final JLabel tenCentsLabel = new JLabel(Formatter.formatAmount(10L));
		final JLabel twentyCentsLabel = new JLabel(Formatter.formatAmount(20L));
		final JLabel fiftyCentsLabel = new JLabel(Formatter.formatAmount(50L));
		final JLabel oneLabel = new JLabel(Formatter.formatAmount(100L));
		final JLabel twoLabel = new JLabel(Formatter.formatAmount(200L));
		final JLabel fiveLabel = new JLabel(Formatter.formatAmount(500L));
		final JLabel tenLabel = new JLabel(Formatter.formatAmount(1000L));
		final JLabel twentyLabel = new JLabel(Formatter.formatAmount(2000L));
		final JLabel fiftyLabel = new JLabel(Formatter.formatAmount(5000L));
		final JLabel hundredLabel = new JLabel(Formatter.formatAmount(10000L));
		
		// Resource paths are resolved relative to this class's package.
		java.net.URL fiveCentsIconUrl = getClass().getResource("images/AUD/fiveCents.gif");
		java.net.URL tenCentsIconUrl = getClass().getResource("images/AUD/tenCents.gif");
		java.net.URL twentyCentsIconUrl = getClass().getResource("images/AUD/twentyCents.gif");
		java.net.URL fiftyCentsIconUrl = getClass().getResource("images/AUD/fiftyCents.gif");
		java.net.URL oneIconUrl = getClass().getResource("images/AUD/oneDollar.gif");
		java.net.URL twoIconUrl = getClass().getResource("images/AUD/twoDollars.gif");
		java.net.URL fiveIconUrl = getClass().getResource("images/AUD/fiveDollars.gif");
		java.net.URL tenIconUrl = getClass().getResource("images/AUD/tenDollars.gif");
		java.net.URL twentyIconUrl = getClass().getResource("images/AUD/twentyDollars.gif");
		java.net.URL fiftyIconUrl = getClass().getResource("images/AUD/fiftyDollars.gif");
		java.net.URL hundredIconUrl = getClass().getResource("images/AUD/hundredDollars.gif");
		
		final JLabel fiveCentsIcon = new JLabel(new ImageIcon(fiveCentsIconUrl));
		final JLabel tenCentsIcon = new JLabel(new ImageIcon(tenCentsIconUrl));
		final JLabel twentyCentsIcon = new JLabel(new ImageIcon(twentyCentsIconUrl));
		final JLabel fiftyCentsIcon = new JLabel(new ImageIcon(fiftyCentsIconUrl));
		final JLabel oneIcon = new JLabel(new ImageIcon(oneIconUrl));
		final JLabel twoIcon = new JLabel(new ImageIcon(twoIconUrl));
		final JLabel fiveIcon = new JLabel(new ImageIcon(fiveIconUrl));
		final JLabel tenIcon = new JLabel(new ImageIcon(tenIconUrl));
		final JLabel twentyIcon = new JLabel(new ImageIcon(twentyIconUrl));
		final JLabel fiftyIcon = new JLabel(new ImageIcon(fiftyIconUrl));
		final JLabel hundredIcon = new JLabel(new ImageIcon(hundredIconUrl));
		
		// A single listener instance is shared by all count fields, so a click on any of them
		// reaches textFieldMouseClicked with the event identifying the field.
		final MouseAdapter mouseAdapter;
		
		this.store = store;
		this.user = user;
		this.cashDrawerCashInOut = cashDrawerCashInOut;
		this.calculatedAmount = calculatedAmount;
		
		// The window's close control does not hide the dialog by itself; the button handlers and a
		// passing verification are the paths that hide and dispose it.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		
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
		dummyTotal.setFont(font);
			
		// Must stay after setFont above, because the preferred width read further down depends on
		// the font.
		dummyTotal.setVisible(false);
		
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
				
		// Linking each field to its label lets actionPerformed title the edit popup with the
		// denomination; the 50 row's popup shows the formatted 50.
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
		
		// The listener is created inline on the first field and then reused for the other ten.
		fiveCents.addMouseListener(mouseAdapter = new java.awt.event.MouseAdapter() {
			
			@Override
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				
				textFieldMouseClicked(evt);
				
			}
		
		});
		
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
		
		// The dialog itself handles every button; actionPerformed tells the command buttons apart
		// by identity and the count buttons by the field each holds.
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
		
		// Thirteen columns: count field at 1, plus at 3, minus at 5, face value at 7, image at 9
		// and subtotal at 11.
		layout.setColumn(new double[] { border, preferred, filler, preferred, filler, preferred, filler, preferred, filler, preferred, filler, preferred, border });
		// Rows 1 to 21 in steps of 2 hold the eleven denominations; 22 holds the expected-amount
		// label, filler row 23 the black rule, 24 the cash total, 26 the hidden width holder and
		// 27 the button bar.
		layout.setRow(new double[] { border, preferred, filler, preferred, filler, preferred, filler, preferred, filler, preferred, filler, preferred, filler, preferred, filler, preferred, filler, preferred, filler, preferred, filler, preferred, preferred, filler, preferred, filler, preferred, preferred, border });
														
		getContentPane().setLayout(layout);
		
		JPanel blackLine = new JPanel();
		blackLine.setBackground(java.awt.Color.BLACK);
		
		// The coin rows are always placed; each dollar row sits inside a coinsOnly check.
		getContentPane().add(fiveCents, "1,1,r,c");
		getContentPane().add(tenCents, "1,3,r,c");
		getContentPane().add(twentyCents, "1,5,r,c");
		getContentPane().add(fiftyCents, "1,7,r,c");
		if (!coinsOnly) {
			getContentPane().add(one, "1,9,r,c");
			getContentPane().add(two, "1,11,r,c");
			getContentPane().add(five, "1,13,r,c");
			getContentPane().add(ten, "1,15,r,c");
			getContentPane().add(twenty, "1,17,r,c");
			getContentPane().add(fifty, "1,19,r,c");
			getContentPane().add(hundred, "1,21,r,c");
		}
		
		getContentPane().add(fiveCentsPlus, "3,1,r,c");
		getContentPane().add(tenCentsPlus, "3,3,r,c");
		getContentPane().add(twentyCentsPlus, "3,5,r,c");
		getContentPane().add(fiftyCentsPlus, "3,7,r,c");
		if (!coinsOnly) {
			getContentPane().add(onePlus, "3,9,r,c");
			getContentPane().add(twoPlus, "3,11,r,c");
			getContentPane().add(fivePlus, "3,13,r,c");
			getContentPane().add(tenPlus, "3,15,r,c");
			getContentPane().add(twentyPlus, "3,17,r,c");
			getContentPane().add(fiftyPlus, "3,19,r,c");
			getContentPane().add(hundredPlus, "3,21,r,c");
		}

		getContentPane().add(fiveCentsMinus, "5,1,r,c");
		getContentPane().add(tenCentsMinus, "5,3,r,c");
		getContentPane().add(twentyCentsMinus, "5,5,r,c");
		getContentPane().add(fiftyCentsMinus, "5,7,r,c");
		if (!coinsOnly) {
			getContentPane().add(oneMinus, "5,9,r,c");
			getContentPane().add(twoMinus, "5,11,r,c");
			getContentPane().add(fiveMinus, "5,13,r,c");
			getContentPane().add(tenMinus, "5,15,r,c");
			getContentPane().add(twentyMinus, "5,17,r,c");
			getContentPane().add(fiftyMinus, "5,19,r,c");
			getContentPane().add(hundredMinus, "5,21,r,c");
		}

		// column is assigned inline here and raised by 2 in the next two blocks, giving 7, 9 and
		// 11, so reordering these blocks shifts every later column.
		getContentPane().add(fiveCentsLabel, (column = 7) + ",1,c,c");
		getContentPane().add(tenCentsLabel, column + ",3,c,c");
		getContentPane().add(twentyCentsLabel, column + ",5,c,c");
		getContentPane().add(fiftyCentsLabel, column + ",7,c,c");
		if (!coinsOnly) {
			getContentPane().add(oneLabel, column + ",9,c,c");
			getContentPane().add(twoLabel, column + ",11,c,c");
			getContentPane().add(fiveLabel, column + ",13,c,c");
			getContentPane().add(tenLabel, column + ",15,c,c");
			getContentPane().add(twentyLabel, column + ",17,c,c");
			getContentPane().add(fiftyLabel, column + ",19,c,c");
			getContentPane().add(hundredLabel, column + ",21,c,c");
		}

		getContentPane().add(fiveCentsIcon, (column = column + 2) + ",1,c,c");
		getContentPane().add(tenCentsIcon, column + ",3,c,c");
		getContentPane().add(twentyCentsIcon, column + ",5,c,c");
		getContentPane().add(fiftyCentsIcon, column + ",7,c,c");
		if (!coinsOnly) {
			getContentPane().add(oneIcon, column + ",9,c,c");
			getContentPane().add(twoIcon, column + ",11,c,c");
			getContentPane().add(fiveIcon, column + ",13,c,c");
			getContentPane().add(tenIcon, column + ",15,c,c");
			getContentPane().add(twentyIcon, column + ",17,c,c");
			getContentPane().add(fiftyIcon, column + ",19,c,c");
			getContentPane().add(hundredIcon, column + ",21,c,c");
		}
		
		getContentPane().add(fiveCentsTotal, (column = column + 2) + ",1,r,c");
		getContentPane().add(tenCentsTotal, column + ",3,r,c");
		getContentPane().add(twentyCentsTotal, column + ",5,r,c");
		getContentPane().add(fiftyCentsTotal, column + ",7,r,c");
		if (!coinsOnly) {
			getContentPane().add(oneTotal, column + ",9,r,c");
			getContentPane().add(twoTotal, column + ",11,r,c");
			getContentPane().add(fiveTotal, column + ",13,r,c");
			getContentPane().add(tenTotal, column + ",15,r,c");
			getContentPane().add(twentyTotal, column + ",17,r,c");
			getContentPane().add(fiftyTotal, column + ",19,r,c");
			getContentPane().add(hundredTotal, column + ",21,r,c");
		}
		
		// Filling the 2-pixel filler row over the totals column only draws a rule above the cash
		// total.
		getContentPane().add(blackLine, column + ",23,f,f");	
		
		getContentPane().add(cashTotal, column + ",24,r,c");
		getContentPane().add(dummyTotal, column + ",26,r,c");
		
		// Both preferred and maximum sizes keep the holder's font-based width while setting zero
		// height.
		dummyTotal.setPreferredSize(
			new java.awt.Dimension(
				dummyTotal.getPreferredSize().width,
				0
			)
		);
		
		dummyTotal.setMaximumSize(
			new java.awt.Dimension(
				dummyTotal.getPreferredSize().width,
				0
			)
		);
		
		// With no expected amount there is nothing to verify or display, so the label is never
		// added.
		if (calculatedAmount != null) {
			
			calculatedTotal.setVisible(false);
			calculatedTotal.setForeground(java.awt.Color.RED);
			
			// Negative amounts are owed to the employee and shown as positive, so -1250 reads as
			// Due to EMPLOYEE with the formatted 1250; zero and positive amounts use the STORE
			// wording.
			if (calculatedAmount.longValue() < 0) 
				calculatedTotal.setText("Due to EMPLOYEE: " + Formatter.formatAmount(- calculatedAmount.longValue()));
			else calculatedTotal.setText("Due to STORE: " + Formatter.formatAmount(+ calculatedAmount.longValue()));
			
			// Spans columns 1 to 9 of row 22, right-aligned next to the totals column.
			getContentPane().add(calculatedTotal, "1,22,9,22,r,c");
			
		}
		
		// Buttons are laid out in the order OK, CLEAR, optional POSTPONE, CANCEL, spanning columns
		// 0 to 11 of row 27.
		FlowLayout buttonsLayout = new FlowLayout();
		
		JPanel buttons = new JPanel(buttonsLayout);
		
		buttonsLayout.setVgap(1);
		
		okBtn.setFont(font);
		okBtn.addActionListener(this);
		buttons.add(okBtn);
		
		clearBtn.setFont(font);
		clearBtn.addActionListener(this);
		buttons.add(clearBtn);
		
		// POSTPONE appears only when all of these hold: the postpone right, a cash drawer record,
		// and that record not yet postponed.
		if (user.isGranted("CASH_OUT_CASH_DRAWER_POSTPONE") &&
			cashDrawerCashInOut != null &&
			(
				cashDrawerCashInOut == null ||
				!cashDrawerCashInOut.isCashDrawerCashOutPostponed()
			)
		) {
		
			postponeBtn.setFont(font);
			postponeBtn.addActionListener(this);
			buttons.add(postponeBtn);
		
		}
		
		cancelBtn.setFont(font);
		cancelBtn.addActionListener(this);
		buttons.add(cancelBtn);
		
		getContentPane().add(buttons, "0,27,11,27,c,c");
		
		// Fills every total label before pack, so the grid is sized with real text in place.
		refreshTotals();
		
		// Not resizable, so the size fixed by pack here stays for the life of the dialog.
		setResizable(false);
		pack();
							
	}
	
	/**
	 * Dispatches every button press. The four command buttons are checked by identity first; they
	 * are Button instances too, so the final instanceof branch must stay last or they would be
	 * handled as count buttons.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		
		Object source = event.getSource();
		ResourceBundle resource;
		TextField textField;
		EditControl editControl;
		long newValue;
		
		if (source == okBtn) {
			
			// Verification runs only when an expected amount exists and the superclass asks for
			// it; otherwise OK accepts the count at once, while verifyAmount decides for itself
			// whether to close.
			if (calculatedAmount != null && isVerifyAmount()) verifyAmount();
			else {
				
				cancelled = false;
				
				setVisible(false);
				dispose();
				
			}
			
		} else
		if (source == cancelBtn) {
			
			// Cancel closes without touching cancelled, so that flag keeps whatever value the
			// superclass holds.
			setVisible(false);
			dispose();
			
		} else
		if (source == postponeBtn) {
			
			// Postponing marks the result as not cancelled but postponed, sets count to -1 and
			// zeroes every field, so the reported breakdown is empty and the total is zero.
			cancelled = false;
			postponed = true;
			
			count = -1;
			
			clear();
			setVisible(false);			
			dispose();
			
		} else
		if (source == clearBtn) {
			
			// Clearing needs a YES on the confirmation; any other answer leaves the counts as they
			// are.
			resource = ValvaZa.getResourceBundle();
			
			if (OptionPane.showConfirmDialog(
				this,
				resource.getString("CASH_IN_OUT_DIALOG_CLEAR_CONFIRM"),
				new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getFontSize()),
				new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getSystemButtonFontSize()),
				resource.getString("CASH_OUT"),
				javax.swing.JOptionPane.YES_NO_OPTION,
				javax.swing.JOptionPane.INFORMATION_MESSAGE,
				40,
				4
			) == javax.swing.JOptionPane.YES_OPTION) clear();
			
		} else
		if (source instanceof Button) {
			
			// Any other Button is a count button; its held field is the count to change, and that
			// field's label supplies the popup title.
			textField = (TextField) ((Button) source).getSource();
			
			// The popup is prefilled with 1 in overwrite mode and takes 1 to 4 characters, so one
			// step changes a count by at most 9999.
			editControl = new EditControl(
				ValvaZa.getInstance(),
				true,
				1
			);
			
			editControl.setMinLength(1);
			editControl.setOverwrite(true);
			editControl.setTitle(((JLabel) textField.getSource()).getText());
			editControl.setMaxLength(4);
			editControl.setText("1");
				
			editControl.setLocationRelativeTo(null);
			// The entered value is read right after setVisible returns, so the popup has to block
			// until the entry is finished.
			editControl.setVisible(true);
			
			editControl.dispose();
			
			// Results are clamped to 0 to 9999: a field at 9998 plus 5 gives 10003 and is stored
			// as 9999; a field at 3 minus 5 gives -2 and is stored as 0.
			if (!((Button) source).getText().contains("-")) {
				
				newValue = Long.parseLong(textField.getText()) + Long.parseLong(editControl.getText());
				textField.setText(Long.toString(newValue > 9999L ? 9999L : newValue));
				
			} else {
				
				newValue = Long.parseLong(textField.getText()) - Long.parseLong(editControl.getText());
				textField.setText(Long.toString(newValue < 0L ? 0L : newValue));
				
			}
			
			// Recomputes the subtotals and the cash total so that getCashTotal reflects the new
			// count.
			refreshTotals();
			
		}			
			
	}
	
	/**
	 * Resets all eleven counts, hidden dollar rows included, and refreshes the totals to zero.
	 */
	public void clear() {
		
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
	 * Builds a map from face value in cents to count, sorted ascending by face value and skipping
	 * zero counts. When debit is set, each count gets a leading minus before parsing, so 3
	 * twenty-cent coins become the entry 20 -> -3; a "0" field becomes "-0", which parses to 0 and
	 * is skipped as well.
	 */
	@Override
	public TreeMap<Long, Integer> getCashBreakDown() {
		
		TreeMap<Long, Integer> cashBreakDown = new TreeMap<Long, Integer>();
		Integer counter = new Integer((debit ? "-" : "") + fiveCents.getText());
		
		if (counter != 0) cashBreakDown.put(5L, counter);
		
		counter = new Integer((debit ? "-" : "") + tenCents.getText());
		
		if (counter != 0) cashBreakDown.put(10L, counter);
		
		counter = new Integer((debit ? "-" : "") + twentyCents.getText());
		
		if (counter != 0) cashBreakDown.put(20L, counter);
		
		counter = new Integer((debit ? "-" : "") + fiftyCents.getText());
		
		if (counter != 0) cashBreakDown.put(50L, counter);
		
		counter = new Integer((debit ? "-" : "") + one.getText());

		if (counter != 0) cashBreakDown.put(100L, counter);
		
		counter = new Integer((debit ? "-" : "") + two.getText());

		if (counter != 0) cashBreakDown.put(200L, counter);

		counter = new Integer((debit ? "-" : "") + five.getText());

		if (counter != 0) cashBreakDown.put(500L, counter);
		
		counter = new Integer((debit ? "-" : "") + ten.getText());

		if (counter != 0) cashBreakDown.put(1000L, counter);
		
		counter = new Integer((debit ? "-" : "") + twenty.getText());

		if (counter != 0) cashBreakDown.put(2000L, counter);
		
		counter = new Integer((debit ? "-" : "") + fifty.getText());

		if (counter != 0) cashBreakDown.put(5000L, counter);

		counter = new Integer((debit ? "-" : "") + hundred.getText());
		
		if (counter != 0) cashBreakDown.put(10000L, counter);
		
		return cashBreakDown;
		
	}
	
	/**
	 * Checks the counted total against the expected amount and closes the dialog only on a match
	 * or an accepted mismatch; otherwise the dialog stays open and count goes up by one.
	 */
	private void verifyAmount() {
		
		int fontSize = Configuration.getFontSize();
		int systemButtonFontSize = Configuration.getSystemButtonFontSize();
		ResourceBundle resource = ValvaZa.getResourceBundle();
		String[] parameters;
		boolean returnValue = true;
		// The expected amount is sign-flipped for debit before comparing, so debit with
		// calculatedAmount -1250 expects a counted 1250.
		long calculated = debit ? - calculatedAmount.longValue() : calculatedAmount.longValue();
		
		// The comparison uses the amount parsed back from the cash total label, which
		// refreshTotals keeps current.
		if (calculated == Formatter.parseAmount(cashTotal.getText())) {
			
			// The match message appears only when the expected amount is not already on screen.
			if (!showCalculatedAmount) {
				
				parameters = new String[] {Formatter.formatAmount(calculated)};
				
				OptionPane.showMessageDialog(
					this,
					resource.getString("TOTAL_MATCH", parameters),
					new java.awt.Font("Dialog", java.awt.Font.BOLD, fontSize),
					new java.awt.Font("Dialog", java.awt.Font.BOLD, systemButtonFontSize),
					resource.getString("CASH_OUT"),
					javax.swing.JOptionPane.INFORMATION_MESSAGE,
					40,
					4
				);
				
			}
			
		} else {
			
			parameters = new String[] {cashTotal.getText(), Formatter.formatAmount(calculated)};
			
			// When mismatches are not allowed, the user is shown both amounts and must recount;
			// otherwise the user is asked whether to accept the difference.
			if (!isMismatchAllowed()) {
				
				OptionPane.showMessageDialog(
					this,
					resource.getString("TOTAL_MISMATCH", parameters),
					new java.awt.Font("Dialog", java.awt.Font.BOLD, fontSize),
					new java.awt.Font("Dialog", java.awt.Font.BOLD, systemButtonFontSize),
					resource.getString("CASH_OUT"),
					javax.swing.JOptionPane.INFORMATION_MESSAGE,
					40,
					4
				);
				
				returnValue = false;
				
			} else
			if (
				OptionPane.showConfirmDialog(
					this,
					resource.getString("TOTAL_MISMATCH_CONFIRM", parameters),
					new java.awt.Font("Dialog", java.awt.Font.BOLD, fontSize),
					new java.awt.Font("Dialog", java.awt.Font.BOLD, systemButtonFontSize),
					resource.getString("CASH_OUT"),
					javax.swing.JOptionPane.YES_NO_OPTION,
					javax.swing.JOptionPane.INFORMATION_MESSAGE,
					40,
					4
				) == javax.swing.JOptionPane.NO_OPTION
			) {
				
				// Answering NO records a recount activity carrying the drawer record and the
				// counted total, if a drawer record exists, and keeps the dialog open. Only NO
				// does this: any other return value from the confirmation leaves returnValue true
				// and accepts the mismatch.
				if (cashDrawerCashInOut != null) ValvaZa.fireActivity(
					new ActivityEvent(
						ActivityEvent.CASH_DRAWER_RECOUNT,
						cashDrawerCashInOut,
						Long.valueOf(getCashTotal()))
				);
				
				returnValue = false;
				
			}
			
		}
		
		if (returnValue) {
			
			cancelled = false;
			
			setVisible(false);
			dispose();
			
		} else count ++;
		
	}
	
	/**
	 * Recomputes everything from the field texts each time rather than adding deltas, so it stays
	 * correct after any mix of plus, minus and clear. For example, 3 twenty-cent coins and 2
	 * five-dollar notes give 3*20 + 2*500 = 1060.
	 */
	@Override
	protected void refreshTotals() {
		
		long total = 
			Long.parseLong(fiveCents.getText()) * 5 +
			Long.parseLong(tenCents.getText()) * 10 + 
			Long.parseLong(twentyCents.getText()) * 20 +
			Long.parseLong(fiftyCents.getText()) * 50 + 
			Long.parseLong(one.getText()) * 100 + 
			Long.parseLong(two.getText()) * 200 +
			Long.parseLong(five.getText()) * 500 + 
			Long.parseLong(ten.getText()) * 1000 +
			Long.parseLong(twenty.getText()) * 2000 + 
			Long.parseLong(fifty.getText()) * 5000 +
			Long.parseLong(hundred.getText()) * 10000;
		
		// Each subtotal is its count times the face value, so a count of 4 in the 50 row shows the
		// formatted 200.
		fiveCentsTotal.setText(Formatter.formatAmount(Long.parseLong(fiveCents.getText()) * 5));
		tenCentsTotal.setText(Formatter.formatAmount(Long.parseLong(tenCents.getText()) * 10));
		twentyCentsTotal.setText(Formatter.formatAmount(Long.parseLong(twentyCents.getText()) * 20));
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
	 * Parsed from the label text, so the value is only as current as the last refreshTotals call.
	 */
	@Override
	public long getCashTotal() {
		
		return Formatter.parseAmount(cashTotal.getText());
		
	}
	
	/**
	 * Keeps the superclass flag and the enabled state of the CANCEL button in step.
	 */
	@Override
	public void setDisableCancel(boolean disableCancel) {
		
		super.setDisableCancel(disableCancel);
		cancelBtn.setEnabled(!disableCancel);
		
	}
	
	/**
	 * Toggles the expected-amount label; this has no visible effect when no calculated amount was
	 * given, since the label was never added.
	 */
	@Override
	public void setShowCalculatedAmount(boolean showCalculatedAmount) {
		
		super.setShowCalculatedAmount(showCalculatedAmount);
		calculatedTotal.setVisible(showCalculatedAmount);
		
	}
	
}
