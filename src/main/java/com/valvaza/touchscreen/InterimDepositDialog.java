/*
 * Collects an interim deposit amount, a currency and a note in a touchscreen dialog. Clicking the
 * amount field opens either the cash-out safe's breakdown dialog or a numeric pad, clicking the
 * note opens a keyboard editor, and each writes its result back into its field. OK stores the
 * parsed amount in interimDeposit and closes only when that amount is nonzero, while a currency
 * change resets the amount and drops the cached breakdown dialog and safe. Callers read the
 * results through the getters once the dialog has closed.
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

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class InterimDepositDialog extends JDialog implements ActionListener
{

  private final ResourceBundle resource = ValvaZa.getResourceBundle();
  private Store store = null;
  private Terminal terminal = null;
  private User user = null;
  private JPanel info = null;
  private JPanel main = null;
  private JComboBox currencyCodes = null;
  private String currencyCode = null;
  private JLabel amountLbl = null;
  private TextField amount = null;
  private JLabel noteLbl = null;
  private TextField note = null;
  private Button okBtn = null;
  private Button cancelBtn = null;
  private Font font = null;
  /**
   * Becomes nonzero only when OK closes the dialog, so after Cancel or any other close getAmount()
   * returns 0.
   */
  private long interimDeposit = 0L; // Default to 0
  /**
   * Built on the first amount click and reused on later clicks for the current currency; a
   * currency change clears it so the next click builds one for the new code.
   */
  private BreakDownDialogAdapter breakDownDialog = null;
  private Safe safe = null;

  public InterimDepositDialog(Store store, Terminal terminal, User user, CashInOutPettyCashType cashInOutPettyCashType,
      java.awt.Frame parent, boolean modal)
  {
    // Defaults to a bold 24-point Dialog font.
    this(store, terminal, user, cashInOutPettyCashType, new java.awt.Font("Dialog", Font.BOLD, 24), parent, modal);
  }

  public InterimDepositDialog(Store store, Terminal terminal, User user, CashInOutPettyCashType cashInOutPettyCashType,
      java.awt.Font font, java.awt.Frame parent, boolean modal)
  {

    super(parent, modal);
    initComponents(store, terminal, user, cashInOutPettyCashType, font);
  }

  private void initComponents(Store store, Terminal terminal, User user, CashInOutPettyCashType cashInOutPettyCashType,
      java.awt.Font font)
  {
    java.awt.BorderLayout layout = new java.awt.BorderLayout();
    Vector buttons = new Vector();
    TableLayout mainLayout = new TableLayout();
    double p = TableLayout.PREFERRED;
    // Columns and rows alternate 5-pixel gaps with preferred-size cells, giving columns for label,
    // amount and currency and rows for the amount line and the note line.
    double c = 5;
    mainLayout.setColumn(new double[]
    {
      c, p, c, p, c, p, c
    });
    mainLayout.setRow(new double[]
    {
      c, p, c, p, c
    });

    this.font = font;
    this.store = store;
    this.terminal = terminal;
    this.user = user;

    main = new JPanel(mainLayout);
    currencyCodes = new JComboBox();
    this.amountLbl = new JLabel(this.resource.getString("AMOUNT") + ": ", JLabel.RIGHT);
    this.amount = new TextField();
    this.noteLbl = new JLabel(this.resource.getString("NOTE") + ": ", JLabel.RIGHT);
    this.note = new TextField();

    layout.setVgap(2);

    // Set the Layout
    this.getContentPane().setLayout(layout);

    // Fill the Currency Codes
    java.util.TreeSet currencyCodes = store.getCurrencyCodes();
    java.util.Iterator it = currencyCodes.iterator();
    while (it.hasNext())
    {
      this.currencyCodes.addItem(it.next());
    }
    // The combo font is 1.25 times the dialog font, rounded, so 24 becomes 30.
    this.currencyCodes.setFont(new java.awt.Font(font.getName(), font.getStyle(), (int) (Math.round(font.getSize() * 1.25))));
    this.currencyCodes.addActionListener(this);
    this.currencyCodes.setSelectedItem(store.getCurrencyCode());
    this.currencyCodes.setEnabled(currencyCodes.size() > 1);
    // The listener is registered before the store currency is selected, so that selection can
    // reach actionPerformed; assigning currencyCode directly here makes it hold the store code
    // either way.
    this.currencyCode = store.getCurrencyCode();

    // Amount
    this.amountLbl.setFont(font);
    this.amount.setText(Formatter.formatAmount(0L));
    this.amount.setColumns(15);
    this.amount.setFont(font);
    this.amount.addMouseListener(new java.awt.event.MouseAdapter()
    {
      public void mouseClicked(java.awt.event.MouseEvent evt)
      {
        currencyFieldMouseClicked(evt);
      }
    });
    this.main.add(this.amountLbl, "1,1,r,c");
    this.main.add(this.amount, "3,1,l,c");
    this.main.add(this.currencyCodes, "5,1,l,c");

    // Note
    this.noteLbl.setFont(font);
    this.note.setColumns(40);
    this.note.setFont(font);
    this.note.addMouseListener(new java.awt.event.MouseAdapter()
    {
      public void mouseClicked(java.awt.event.MouseEvent evt)
      {
        textFieldMouseClicked(evt);
      }
    });

    // OK Button
    this.okBtn = new com.valvaza.touchscreen.Button(this, "OK");
    this.okBtn.setFont(font);
    this.okBtn.addActionListener(this);
    buttons.addElement(this.okBtn);

    // Cancel
    this.cancelBtn = new com.valvaza.touchscreen.Button(this, "CANCEL");
    this.cancelBtn.setFont(font);
    this.cancelBtn.addActionListener(this);
    buttons.addElement(this.cancelBtn);

    // Place the Note in the main panel
    this.main.add(this.noteLbl, "1,3,r,c");
    // The note cell spans columns 3 through 5, under both the amount field and the currency combo.
    this.main.add(this.note, "3,3,5,3,l,c");

    // Add the Panel to the Dialog
    this.getContentPane().add(this.main, java.awt.BorderLayout.CENTER);

    // Add the Control Panel
    this.getContentPane().add(new ButtonControl(buttons, font, 0,
        this.getParent().getWidth(), 400.0), java.awt.BorderLayout.SOUTH);
    // Do not allow Resize
    this.setResizable(false);
    // Pack the Dialog
    this.pack();
  }

  /**
   * Fills the amount field for the selected currency, from the safe's breakdown dialog when the
   * cash-out safe uses a breakdown, otherwise from a numeric pad preloaded with the current
   * amount.
   */
  private void currencyFieldMouseClicked(java.awt.event.MouseEvent evt)
  {
    TextField textField = (TextField) evt.getSource();
    // Cleared first so getSafe() reports only the safe found on this click; if the lookup throws,
    // it stays null.
    safe = null;

    try
    {
      // Get the Safe
      safe = store.getCashDrawerCashOutSafe();

      // Do We Use the Safe's BreakDown?
      if (safe != null && safe.useBreakDown())
      { // Use Safe to Build Cash Amount
        // A currency change sets this back to null, which makes the next click build a dialog
        // titled with the new currency code.
        if (breakDownDialog == null)
        {
          // Prompt Break Down Dialog
          this.breakDownDialog = BreakDownDialogAdapter.getInstance(
              currencyCode, // Selectable Currency, Default Store
              new java.awt.Font(Configuration.getFontName(), java.awt.Font.BOLD,
                  Configuration.getSystemButtonFontSize()),
              this.store,
              this.user,
              null);

          // Set the Title
          this.breakDownDialog.setTitle(this.resource.getString("CASH") + " (" + currencyCode + ")");

          // Center the Dialog
          this.breakDownDialog.setLocationRelativeTo(null);
        }

        // Prompt the User
        this.breakDownDialog.setVisible(true);

        // Clean Up
        this.breakDownDialog.dispose();

        // Display the Total
        this.amount.setText(Formatter.formatAmount(this.breakDownDialog.getCashTotal()));
      }
      else
      { // Prompt NumberPad
        // Numeric pad path, taken when there is no cash-out safe or the safe does not use a
        // breakdown.
        EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 3);

        // If this is the Amount
        if (textField.equals(this.amount))
        {
          editControl.setTitle(this.amountLbl.getText());
        }

        // Set Defaults
        editControl.setOverwrite(true);
        // The pad receives the amount as a plain long, parsed from the field's formatted text by
        // Formatter.
        editControl.setText(Long.toString(Formatter.parseAmount(textField.getText())));

        // Center the Form
        editControl.setLocationRelativeTo(null);

        // Prompt the Dialog
        editControl.setVisible(true);

        // Clean Up
        editControl.dispose();

        // Empty pad text counts as 0; text that Long.parseLong rejects throws and is caught below,
        // leaving the field unchanged.
        textField.setText(Formatter.formatAmount(
            (editControl.getText().length() == 0
                ? 0L
                : Long.parseLong(editControl.getText()))));
      }
    }
    catch (Exception e)
    {
      // Any failure, from the safe lookup or either dialog, is only printed, and the amount field
      // keeps its previous text.
      e.printStackTrace();
    }

  }

  /**
   * Opens a keyboard editor on the note and copies its text back into the field.
   */
  private void textFieldMouseClicked(java.awt.event.MouseEvent evt)
  {
    // Display the KeyboardEdit Dialog
    TextField textField = (TextField) evt.getSource();
    EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 0);

    // If this is the Note
    if (textField.equals(this.note))
    {
      editControl.setTitle(this.noteLbl.getText());
    }
    editControl.setText(textField.getText());
    // The note may hold up to 250 characters, although the field shows 40 columns.
    editControl.setMaxLength(250);

    // Center the Form
    editControl.setLocationRelativeTo(null);

    // Prompt the Dialog
    editControl.setVisible(true);

    // Clean Up
    editControl.dispose();

    // Written back unconditionally, so whatever the editor returns, including empty text, replaces
    // the note.
    textField.setText(editControl.getText());
  }

  public void actionPerformed(java.awt.event.ActionEvent event)
  {
    Object source = event.getSource();
    if (source instanceof Button)
    {
      Button button = (Button) source;
      if (button.getKey() != null)
      {
        switch (button.getKey())
        {
          case "OK":
            // Empty text counts as 0; otherwise Formatter parses the displayed amount.
            this.interimDeposit = (this.amount.getText().length() == 0 ? 0L : Formatter.parseAmount(this.amount.getText()));
            // A zero amount shows a warning and keeps the dialog open, so the user must enter an
            // amount or press Cancel.
            if (this.interimDeposit == 0L)
            {
              OptionPane.showMessageDialog(this, this.resource.getString("AMOUNT_GREATER_THAN_ZERO"),
                  new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                  new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                  this.resource.getString("PETTY_CASH"), 0, 40, 3);
            }
            else
            {
              this.setVisible(false);
              this.dispose();
            }
            break;
          // interimDeposit is not touched here, and it can only be 0 at this point because a
          // nonzero OK would already have closed the dialog.
          case "CANCEL":
            this.setVisible(false);
            this.dispose();
            break;
        }
      }
    }
    else if (source == currencyCodes)
    {
      // Only a real change of currency resets state; selecting the same code again keeps the
      // amount and the cached breakdown dialog.
      if (this.currencyCode == null
          || !this.currencyCode.equals((String) this.currencyCodes.getSelectedItem()))
      {
        this.currencyCode = (String) this.currencyCodes.getSelectedItem();
        // The amount is zeroed because it was entered for the previous currency.
        this.amount.setText(Formatter.formatAmount(0L));
        this.breakDownDialog = null;
        this.safe = null;
      }
    }
  }

  public long getAmount()
  {
    return this.interimDeposit;
  }

  public String getNote()
  {
    return this.note.getText();
  }

  public BreakDownDialog getBreakDownDialog()
  {
    return this.breakDownDialog;
  }

  public Safe getSafe()
  {
    return this.safe;
  }

  public String getCurrencyCode()
  {
    return this.currencyCode;
  }

  /**
   * Overrides the rule in initComponents that enables the combo only when the store has more than
   * one currency.
   */
  public void setEnabledCurrencyCodes(boolean enabled)
  {
    this.currencyCodes.setEnabled(enabled);
  }
}
