/*
 * Shows a dialog for entering a petty cash movement: an amount, a currency, a type, a note and, on
 * Tidel setups, a safe flag. Tapping the amount or note field opens an EditControl editor, and its
 * result is written back into the field. Credit or Debit accepts a nonzero amount and stores it
 * with a sign in pettyCash, then hides and disposes the dialog; Cancel closes it without storing
 * anything. The caller reads the result through the getters once the dialog is gone. The selected
 * type's getCreditDebit value and the safe checkbox decide which of Credit and Debit are enabled.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;
import com.valvaza.CashInOutPettyCashType;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class PettyCashDialog extends JDialog implements ActionListener {
	private final ResourceBundle resource = ValvaZa.getResourceBundle();
	private JPanel info=null;
	private JPanel main=null;
	private Store store=null;
	private JComboBox currencyCodes = null;
	private JLabel amountLbl = null;
	private TextField amount = null;
	private JLabel noteLbl = null;
	private TextField note = null;
	private JLabel typeLbl = null;
	private JComboBox type = null;
	private Button creditBtn=null;
	private Button debitBtn=null;
	private JCheckBox useSafe = null;
	private Button cancelBtn=null;
	private Font font=null;
	/**
	 * The signed result: positive for Credit, negative for Debit. It stays 0 after Cancel or after
	 * a rejected zero amount.
	 */
	private long pettyCash=0;

	public PettyCashDialog(Store store, CashInOutPettyCashType type, Frame owner, boolean modal) {
		this(store, type, new Font("Dialog", Font.BOLD, 24), owner, modal);
	}

	public PettyCashDialog(final Store store, final CashInOutPettyCashType type,
						   final Font font, final Frame owner, final boolean modal) {
		super(owner, modal);
		initComponents(store, type, font);
	}

	private void initComponents(final Store store, CashInOutPettyCashType type, final Font font) {
		final BorderLayout layout = new BorderLayout();
		final Vector<Button> buttons = new Vector<Button>();
		final TableLayout mainLayout = new TableLayout();
		final double p = TableLayout.PREFERRED;
		final double c = 5;
		final double x = 5;
		// Sorted set, so the combo lists types in their natural order and drops duplicates under
		// compareTo; the synthetic "other" entry is added first so it is always offered.
		final TreeSet<CashInOutPettyCashType> types = new TreeSet<>();
		final CashInOutPettyCashType otherType = new CashInOutPettyCashType();

		// Columns 1, 3 and 5 hold the label, the field and the extra field, separated by 5-pixel
		// gaps. Rows 1, 3, 5 and 7 hold amount, type, note and the safe checkbox.
		mainLayout.setColumn(new double[]{c, p, x, p, x, p, c});
		mainLayout.setRow(new double[]{c, p, x, p, x, p, x, p, c});

		this.font = font;
		this.store = store;

		main = new JPanel(mainLayout);
		currencyCodes = new JComboBox();
		amountLbl = new JLabel(resource.getString("AMOUNT") + ": ", SwingConstants.RIGHT);
		amount = new TextField();
		noteLbl = new JLabel(resource.getString("NOTE") + ": ", SwingConstants.RIGHT);
		note = new TextField();
		typeLbl = new JLabel(resource.getString("TYPE") + ": ", SwingConstants.RIGHT);

		otherType.setName(resource.getString("OTHER_PETTY_CASH_TYPE"));
		types.add(otherType);

		// With no type given, the synthetic "other" entry becomes the initial selection, so the
		// getCreditDebit calls below always have an object.
		if(type == null)
			type = otherType;

		// The types come from ValvaZa.getStore(), not from the store argument.
		for(final CashInOutPettyCashType t : ValvaZa.getStore().getCashInOutPettyCashTypes())
			types.add(t);

		// The field replaces the parameter name from here on: this.type is the combo, and type is
		// the initially selected entry.
		this.type = new JComboBox(types.toArray());

		layout.setVgap(2);
		getContentPane().setLayout(layout);

		final TreeSet currencyCodeSet = store.getCurrencyCodes();
		Iterator iter = currencyCodeSet.iterator();

		while(iter.hasNext())
			currencyCodes.addItem(iter.next());

		// The combo fonts are 1.25 times the base size, rounded; for example, a 24-point font
		// gives 30 points.
		currencyCodes.setFont(new Font(font.getName(), font.getStyle(),
				(int)Math.round(font.getSize() * 1.25)));
		currencyCodes.addActionListener(this);
		// Preselects the store's own currency and locks the combo when the store has only one code
		// to choose from.
		currencyCodes.setSelectedItem(store.getCurrencyCode());
		currencyCodes.setEnabled(currencyCodeSet.size() > 1);

		amountLbl.setFont(font);
		amount.setText(Formatter.formatAmount(0L));
		amount.setColumns(15);
		amount.setFont(font);
		amount.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				currencyFieldMouseClicked(evt);
			}
		});

		main.add(amountLbl, "1,1,r,c");
		main.add(amount, "3,1,l,c");
		main.add(currencyCodes, "5,1,l,c");

		noteLbl.setFont(font);
		note.setColumns(40);
		note.setFont(font);
		note.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				textFieldMouseClicked(evt);
			}
		});

		creditBtn = new Button(this, "CREDIT");
		creditBtn.setFont(font);
		creditBtn.addActionListener(this);
		buttons.addElement(creditBtn);

		debitBtn = new Button(this, "DEBIT");
		debitBtn.setFont(font);
		debitBtn.addActionListener(this);
		buttons.addElement(debitBtn);

		cancelBtn=new Button(this, "CANCEL");
		cancelBtn.setFont(font);
		cancelBtn.addActionListener(this);
		buttons.addElement(cancelBtn);

		useSafe = new JCheckBox(" "+resource.getString("SAFE"));
		useSafe.setFont(font);
		useSafe.setFocusPainted(false);
		useSafe.addActionListener(this);

		typeLbl.setFont(font);
		this.type.setFont(new Font(font.getName(), font.getStyle(),
				(int)Math.round(font.getSize() * 1.25)));
		this.type.setSelectedItem(type);
		// A type with creditDebit -1 disables Credit, and 1 disables Debit; any other value, such
		// as 0, leaves both enabled.
		creditBtn.setEnabled(type.getCreditDebit() != -1);
		debitBtn.setEnabled(type.getCreditDebit() != 1);
		this.type.addActionListener(this);

		main.add(typeLbl, "1,3,r,c");
		main.add(this.type, "3,3,5,3,l,c");
		main.add(noteLbl, "1,5,r,c");
		main.add(note, "3,5,5,5,l,c");

		// The safe checkbox is only added for Tidel setups. Otherwise it stays unselected, and
		// useSafe() returns false.
		if(Configuration.useTidel())
			main.add(useSafe, "3,7,5,7,l,c");

		getContentPane().add(main, BorderLayout.CENTER);

		// The button row is as wide as the owner window and is capped at 400 pixels high.
		getContentPane().add(new ButtonControl(buttons, font, 0,
				getParent().getWidth(), 400.0), BorderLayout.SOUTH);

		setResizable(false);
		pack();
	}

	/**
	 * Converts the formatted text to its long value with parseAmount and edits it as plain digits,
	 * limited to 8 characters in overwrite mode. It then formats the edited value back, treating
	 * an empty result as 0.
	 */
	private void currencyFieldMouseClicked(MouseEvent evt) {
		final TextField textField = (TextField)evt.getSource();
		final EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 3);

		if(textField.equals(amount))
			editControl.setTitle(amountLbl.getText());

		editControl.setOverwrite(true);
		editControl.setText(Long.toString(Formatter.parseAmount(textField.getText())));
		editControl.setMaxLength(8);
		editControl.setLocationRelativeTo(null);
		editControl.setVisible(true);
		editControl.dispose();

		textField.setText(Formatter.formatAmount(
				(editControl.getText().length()==0 ? 0L : Long.parseLong(editControl.getText()))) );
	}

	/**
	 * Free-text editor for the note, up to 250 characters, copied back to the field as entered.
	 */
	private void textFieldMouseClicked(MouseEvent evt) {
		final TextField textField = (TextField)evt.getSource();
		final EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 0);

		if(textField.equals(note))
			editControl.setTitle(noteLbl.getText());

		editControl.setText(textField.getText());
		editControl.setMaxLength(250);
		editControl.setLocationRelativeTo(null);
		editControl.setVisible(true);
		editControl.dispose();

		textField.setText(editControl.getText());
	}

	/**
	 * Routes clicks by their source: buttons close the dialog or reject the amount, and changes to
	 * the type combo or the safe checkbox re-evaluate which buttons are enabled.
	 */
	public void actionPerformed(ActionEvent evt) {
		final Object source = evt.getSource();

		if(source instanceof Button) {
			final Button button = (Button)source;

			if(button.getKey() != null) {
				switch(button.getKey()) {
					case "CREDIT": case "DEBIT":
						// An empty field counts as 0 and is rejected by the check below.
						pettyCash =
								(amount.getText().length()==0 ? 0L : Formatter.parseAmount(amount.getText()));

						// A zero amount shows a message and keeps the dialog open so the user can
						// correct it.
						if(pettyCash == 0) {
							OptionPane.showMessageDialog(this,
									resource.getString("AMOUNT_GREATER_THAN_ZERO"),
									new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
									new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
									resource.getString("PETTY_CASH"), 0, 40, 3);
						}
						else {
							// Debit stores the amount negated; for example, 500 becomes -500.
							if(button.getKey().equals("DEBIT"))
								pettyCash = -pettyCash;

							setVisible(false);
							dispose();
						}

						break;

					case "CANCEL":
						setVisible(false);
						dispose();
						break;
				}
			}
		}
		else if(source instanceof JComboBox) {
			if(source == type) {
				final CashInOutPettyCashType t = (CashInOutPettyCashType)type.getSelectedItem();

				creditBtn.setEnabled(t.getCreditDebit() != -1);
				// While the safe checkbox is ticked, Debit stays disabled whatever the type
				// allows.
				debitBtn.setEnabled(!useSafe.isSelected() && t.getCreditDebit() != 1);
			}
		}
		else if(source == useSafe) {
			// Re-applies the same Debit rule when the checkbox toggles, so ticking it disables
			// Debit and unticking it restores the type's rule.
			final CashInOutPettyCashType t = (CashInOutPettyCashType)type.getSelectedItem();
			debitBtn.setEnabled(!useSafe.isSelected() && t.getCreditDebit() != 1);
		}
	}

	public long getAmount() {
		return pettyCash;
	}

	public String getNote() {
		return note.getText();
	}

	public boolean useSafe() {
		return useSafe.isSelected();
	}

	/**
	 * May return the synthetic "other" entry, which is not one of the store's types.
	 */
	public CashInOutPettyCashType getPettyCashType() {
		return (CashInOutPettyCashType)type.getSelectedItem();
	}

	public String getCurrencyCode() {
		return (String)currencyCodes.getSelectedItem();
	}
}
