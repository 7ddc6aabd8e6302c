/*
 * Touchscreen dialog that collects a gift card number and, optionally, an amount, either typed
 * through EditControl pop-ups or filled in by a magnetic swipe. While it is open it holds the
 * reader's exclusive card-read listener, which is added at the end of initComponents and removed
 * in dispose. A swipe stores either a parsed MagneticCard or the raw track 2 string, depending on
 * the gift payment handler's type, and typing a number clears both. Callers show the dialog, then
 * check isCancelled before reading getNumber, getAmount and the track getters.
 */
package com.valvaza.touchscreen;

import com.d2asystems.device.CardReadListener;
import com.d2asystems.device.CardTrackException;
import com.d2asystems.device.MagneticCard;
import com.d2asystems.device.MagneticReader;
import com.d2asystems.host.spaysys.PaymentHandler;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;

import info.clearthought.layout.TableLayout;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class GiftCardDialog
  extends JDialog
  implements CardReadListener
{
  private Button okBtn = new Button(this, "OK");
  private Button cancelBtn = new Button(this, "CANCEL");
  private Font font = null;
  private ResourceBundle resource = ValvaZa.getResourceBundle();
  /**
   * Set by a swipe when the gift handler is not a PaymentHandler; track 1, 2 and 3 data are read
   * from it.
   */
  private MagneticCard magneticCard = null;
  /**
   * Raw track 2, still including its ';' and '?' sentinels, set instead of magneticCard when the
   * gift handler is a PaymentHandler.
   */
  private String spaysysTrack2 = null;
  private JLabel numberLbl;
  private TextField number;
  private JLabel amountLbl;
  private TextField amount;
  private JPanel buttonPanel;
  private MagneticReader cardReader = null;
  /**
   * Starts true and becomes false only when OK passes validation, so both Cancel and closing the
   * window report a cancel.
   */
  private boolean cancelled = true;

  public GiftCardDialog(Frame parent, boolean modal, MagneticReader cardReader, boolean showAmount)
  {
    this(parent, modal, cardReader, new Font("Dialog", 1, 24), showAmount);
  }

  public GiftCardDialog(Frame parent, boolean modal, MagneticReader cardReader, Font font, boolean showAmount) {
    super(parent, modal);
    initComponents(cardReader, font, showAmount);
  }

  private void initComponents(MagneticReader cardReader, Font font, boolean showAmount)
  {
    // TableLayout spec with 5-pixel gaps around preferred-size cells. The cells sit at odd
    // indices: columns 1 and 3 hold label and field, and rows 1, 3 and 5 hold number, amount and
    // buttons.
    double[][] size = { { 5.0D, -2.0D, 5.0D, -2.0D, 5.0D }, { 5.0D, -2.0D, 5.0D, -2.0D, 5.0D, -2.0D, 5.0D } };

    this.font = font;
    this.cardReader = cardReader;

    this.numberLbl = new JLabel(this.resource.getString("NUMBER") + ": ");
    this.number = new TextField("");

    // With showAmount false both amount fields stay null, and later code treats amount == null as
    // "no amount asked", for example to auto-confirm after a swipe.
    this.amountLbl = (showAmount ? new JLabel(this.resource.getString("AMOUNT") + ": ", 4) : null);
    this.amount = (showAmount ? new TextField() : null);
    this.buttonPanel = new JPanel();

    getContentPane().setLayout(new TableLayout(size));

    // add event listeners
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent evt) {
        GiftCardDialog.this.closeDialog(evt);
      }
    });
    // The number row is added only when isSupportedByPaymentTerminal(store, 4) is false; otherwise
    // no number field is shown and okButtonActionPerformed skips the number check.
    if (!ValvaZa.getTerminal().isSupportedByPaymentTerminal(ValvaZa.getStore(), 4)) {
      this.numberLbl.setFont(font);
      this.number.setColumns(20);
      this.number.setFont(font);
      this.number.addMouseListener(new MouseAdapter()
      {
        public void mouseClicked(MouseEvent evt) {
          GiftCardDialog.this.numberMouseClicked(evt);
        }
      });
      getContentPane().add(this.numberLbl, "1,1,C,C");
      getContentPane().add(this.number, "3,1,L,C");
    }

    if (showAmount) {
      this.amountLbl.setFont(font);
      this.amount.setColumns(10);
      // Starts at zero, so OK is refused until a positive amount is typed or set through
      // setAmount.
      this.amount.setText(Formatter.formatAmount(0L));
      this.amount.setFont(font);
      
      this.amount.addMouseListener(new MouseAdapter()
      {
        public void mouseClicked(MouseEvent evt) {
          GiftCardDialog.this.amountMouseClicked(evt);
        }
      });
      getContentPane().add(this.amountLbl, "1,3,C,C");
      getContentPane().add(this.amount, "3,3,L,C");
    }

    this.buttonPanel.setLayout(new FlowLayout());
    this.okBtn.setFont(font);
    this.okBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt) {
        GiftCardDialog.this.okButtonActionPerformed(evt);
      }
    });
    this.buttonPanel.add(this.okBtn);

    this.cancelBtn.setFont(font);
    this.cancelBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt) {
        GiftCardDialog.this.cancelButtonActionPerformed(evt);
      }
    });
    this.buttonPanel.add(this.cancelBtn);

    getContentPane().add(this.buttonPanel, "1,5,3,5,C,C");

    setResizable(false);
    pack();
    if (cardReader != null)
      cardReader.addExclusiveCardReadListener(this);
  }

  /**
   * Whatever the editor returns replaces the number, and swiped card data is dropped so the track
   * getters cannot disagree with a hand-typed number.
   */
  private void numberMouseClicked(MouseEvent evt) {
    EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 1);

    editControl.setTitle(this.numberLbl.getText());
    editControl.setColumns(16);
    editControl.setOverwrite(true);
    editControl.setText(this.number.getText());
    editControl.setLocationRelativeTo(null);
    editControl.setVisible(true);
    editControl.dispose();

    this.number.setText(editControl.getText());
    this.magneticCard = null;
    this.spaysysTrack2 = null;
  }

  private void amountMouseClicked(MouseEvent evt) {
    EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 3);

    editControl.setTitle(this.amountLbl.getText());
    editControl.setOverwrite(true);
    // The editor works on the plain long from parseAmount rather than the formatted text; an empty
    // result is stored as 0.
    editControl.setText(Long.toString(Formatter.parseAmount(this.amount.getText())));
    editControl.setLocationRelativeTo(null);
    editControl.setVisible(true);
    editControl.dispose();

    this.amount.setText(Formatter.formatAmount(editControl.getText().length() == 0 ? 0L : Long.parseLong(editControl.getText())));
  }

  private void okButtonActionPerformed(ActionEvent evt)
  {
    // Refuses only when there is no typed number and no swiped card, and only if the number field
    // is shown (the same terminal check as in initComponents).
    if ((this.number.getText().length() <= 0) && (this.magneticCard == null) && (this.spaysysTrack2 == null) && (!ValvaZa.getTerminal().isSupportedByPaymentTerminal(ValvaZa.getStore(), 4)))
    {
      OptionPane.showMessageDialog(this, this.resource.getString("INVALID_NUMBER"), new Font("Dialog", 1, Configuration.getFontSize()), new Font("Dialog", 1, Configuration.getSystemButtonFontSize()), this.resource.getString("GIFT"), 0, 40, 3);
    }
    else if ((this.amount != null) && (Formatter.parseAmount(this.amount.getText()) <= 0L))
    {
      OptionPane.showMessageDialog(this, this.resource.getString("AMOUNT_GREATER_THAN_ZERO"), new Font("Dialog", 1, Configuration.getFontSize()), new Font("Dialog", 1, Configuration.getSystemButtonFontSize()), this.resource.getString("GIFT"), 1, 40, 3);
    }
    else {
      // Marked before dispose so that isCancelled and getAmount see the accepted values once the
      // dialog has closed.
      this.cancelled = false;
      setVisible(false);
      dispose();
    }
  }

  private void cancelButtonActionPerformed(ActionEvent evt) {
    setVisible(false);
    dispose();
  }

  private void closeDialog(WindowEvent evt) {
    setVisible(false);
    dispose();
  }

  public boolean isCancelled() {
    return this.cancelled;
  }

  /**
   * An Exception as event data means a bad read and only prompts for another swipe. Otherwise the
   * type of the gift payment handler decides what is stored: raw track 2 for a PaymentHandler, a
   * MagneticCard for anything else.
   */
  public void read(EventObject event) {
    if ((event.getData() instanceof Exception)) {
      OptionPane.showMessageDialogUsingInvokeLater(this, this.resource.getString("SWIPE_AGAIN"), new Font("Dialog", 1, Configuration.getFontSize()), new Font("Dialog", 1, Configuration.getSystemButtonFontSize()), this.resource.getString("CARD_READER"), 0, 40, 3);
    }
    else
    {
      MagneticReader reader = (MagneticReader)event.getSource();
      try {
        int fontSize = Configuration.getFontSize();
        int buttonFontSize = Configuration.getSystemButtonFontSize();
        boolean inputVerified = true;

        if (((Object)ValvaZa.getInstance().getGiftPaymentHandler() instanceof PaymentHandler)) {
          // A track that lacks the leading ';' or the trailing '?' is thrown as a
          // CardTrackException, which the catch block below turns into a swipe-again prompt.
          if ((!reader.getTrack2().startsWith(";")) || (!reader.getTrack2().endsWith("?")))
          {
            throw new CardTrackException("Invalid track 2 format.");
          }
          this.spaysysTrack2 = reader.getTrack2();
        }
        else
        {
          this.magneticCard = new MagneticCard(reader, 2);
        }

        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            if ((GiftCardDialog.this.magneticCard != null) || (GiftCardDialog.this.spaysysTrack2 != null)) {
              // Runs on the Swing event thread. It shows the account number, or the raw track
              // minus its first and last characters: ';6012345?' becomes '6012345'.
              GiftCardDialog.this.number.setText(GiftCardDialog.this.magneticCard != null ? GiftCardDialog.this.magneticCard.getAccountNumber() : GiftCardDialog.this.spaysysTrack2.substring(1, GiftCardDialog.this.spaysysTrack2.length() - 1));
              // With no amount to enter, the swipe confirms the dialog at once by clicking OK.
              if (GiftCardDialog.this.amount == null)
                GiftCardDialog.this.okBtn.doClick();
            }
          }
        });
      }
      catch (Exception e) {
        e.printStackTrace();
        // Both card fields are cleared so a failed swipe cannot leave earlier card data behind.
        this.magneticCard = null;
        this.spaysysTrack2 = null;

        OptionPane.showMessageDialogUsingInvokeLater(this, this.resource.getString("SWIPE_AGAIN"), new Font("Dialog", 1, Configuration.getFontSize()), new Font("Dialog", 1, Configuration.getSystemButtonFontSize()), this.resource.getString("CARD_READER"), 0, 40, 3);
      }
    }
  }

  /**
   * Removes the exclusive listener and nulls the reader, so a second dispose call skips the
   * removal.
   */
  public void dispose()
  {
    if (this.cardReader != null) {
      this.cardReader.removeExclusiveCardReadListener(this);
      this.cardReader = null;
    }
    super.dispose();
  }

  public void setEnabledAmount(boolean enabled) {
    if (this.amount != null)
      this.amount.setEnabled(enabled);
  }

  public void setAmount(long a)
  {
    if (this.amount != null)
      this.amount.setText(Formatter.formatAmount(a));
  }

  /**
   * Returns 0 when the dialog was cancelled or has no amount field.
   */
  public long getAmount() {
    long a = 0L;
    if ((!this.cancelled) && (this.amount != null)) {
      a = Formatter.parseAmount(this.amount.getText());
    }
    return a;
  }

  public String getNumber() {
    return this.number.getText();
  }

  /**
   * Track 1 and track 3 exist only for MagneticCard swipes; a raw-track swipe yields null here.
   */
  public String getTrackOneData() {
    return this.magneticCard == null ? null : this.magneticCard.getTrackOneData();
  }

  public String getTrackTwoData() {
    // Prefers the MagneticCard's track 2, then the raw PaymentHandler track with its sentinels
    // still attached, otherwise null.
    return this.magneticCard == null ? this.spaysysTrack2 == null ? null : this.spaysysTrack2 : this.magneticCard.getTrackTwoData();
  }

  public String getTrackThreeData() {
    return this.magneticCard == null ? null : this.magneticCard.getTrackThreeData();
  }
}
