/*
 * Modal touchscreen dialog where a user reviews shift tip amounts, enters cash tips and tip out,
 * and can open two server reports. initComponents fills the fields from the given attendance,
 * using zero when it is null, and lays out labels, fields and two button rows. Clicks on the two
 * editable fields go through tipsTextFieldMouseClicked, which opens a numeric editor and checks
 * tip out against the tip total. actionPerformed closes the dialog on OK or Cancel and records
 * which in cancelled, or builds a report and shows it through view. Callers read isCancelled and
 * the getters once the modal dialog returns.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;

import info.clearthought.layout.TableLayout;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;

import org.apache.xmlrpc.XmlRpcException;

public class TipsControl extends JDialog implements ActionListener {
  private final ResourceBundle resource = ValvaZa.getResourceBundle();
  private JLabel nameLabel;

  private Button okBtn;
  private Button cancelBtn;
  private Button salesServerBtn;
  private Button serverDetailBtn;
  private Font font = null;

  private JLabel cashTipsLabel = null;
  private TextField cashTipsTextField = null;
  private JLabel nonCashTipsLabel = null;
  private TextField nonCashTipsTextField = null;
  private JLabel deliveryChargesLabel = null;
  private TextField deliveryChargesTextField = null;
  private JLabel tipOutLabel = null;
  private TextField tipOutTextField = null;

  /**
   * Starts true and only the OK button clears it, so closing the window and pressing Cancel both
   * read as cancelled.
   */
  private boolean cancelled = true;

  private Store store = null;
  private User user = null;
  private boolean cashInOutModule = false;

  public TipsControl(Frame parent, boolean modal, Store store, User user, Attendance attendance) {
    this(parent, modal, store, user, attendance, new Font("Dialog", Font.BOLD, 24));
  }

  public TipsControl(Frame parent, boolean modal, Store store, User user, Attendance attendance, Font font) {
    super(parent, modal);
    initComponents(store, user, attendance, font);
  }

  private void initComponents(Store store, User user, Attendance attendance, Font font) {
    TableLayout layout = new TableLayout();
    double preferred = TableLayout.PREFERRED;
    double border = 5;
    double filler = 5;
    Vector buttons = new Vector();

    Font labelFont = new Font("Dialog", Font.BOLD, Configuration.getNumpadFontSize());

    this.font = font;
    this.store = store;
    this.user = user;

    nameLabel = new JLabel(user.getName());

    // Boolean.parseBoolean gives false for a missing or non-"true" parameter, which keeps the
    // cash-out report button in the dialog.
    cashInOutModule = Boolean.parseBoolean(store.getParam("MODULE_CASH_IN_OUT"));

    cashTipsLabel = new JLabel(resource.getString("CASH_TIPS") + ": ");
    // Each prefilled field falls back to zero when no attendance is given; tip out starts at zero
    // whether or not there is an attendance.
    cashTipsTextField = new TextField(Formatter.formatAmount(attendance == null ? 0L : attendance.getCashTips()));
    nonCashTipsLabel = new JLabel(resource.getString("NON_CASH_TIPS") + ": ");
    nonCashTipsTextField = new TextField(Formatter.formatAmount(attendance == null ? 0L : attendance.getNonCashTips()));
    deliveryChargesLabel = new JLabel(resource.getString("DELIVERY_CHARGE") + ": ");
    deliveryChargesTextField = new TextField(Formatter.formatAmount(attendance == null ? 0L : attendance.getDeliveryCharges()));
    tipOutLabel = new JLabel(resource.getString("TIP_OUT") + ": ");
    tipOutTextField = new TextField(Formatter.formatAmount(0L));

    salesServerBtn = new Button(resource.getString("RPT_CASH_OUT"));
    salesServerBtn.setFont(font);
    salesServerBtn.addActionListener(this);
    serverDetailBtn = new Button(resource.getString("RPT_SERVER_DETAIL"));
    serverDetailBtn.setFont(font);
    serverDetailBtn.addActionListener(this);
    // The server detail button is always shown but can only be used with the
    // PRINT_SERVER_DETAIL_REPORT grant.
    serverDetailBtn.setEnabled(user.isGranted("PRINT_SERVER_DETAIL_REPORT"));

    okBtn = new Button(this, "OK");
    cancelBtn = new Button(this, "CANCEL");

    okBtn.setFont(font);
    okBtn.addActionListener(this);
    cancelBtn.setFont(font);
    cancelBtn.addActionListener(this);

    nameLabel.setFont(font);

    cashTipsLabel.setFont(font);
    cashTipsTextField.setColumns(8);
    cashTipsTextField.setFont(font);
    // Only cash tips and tip out get click handlers; the other two fields are disabled below and
    // change only through their initial values or setters.
    cashTipsTextField.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent evt) {
        tipsTextFieldMouseClicked(evt, cashTipsTextField);
      }
    });
    nonCashTipsLabel.setFont(font);
    nonCashTipsTextField.setColumns(8);
    nonCashTipsTextField.setFont(font);
    nonCashTipsTextField.setEnabled(false);
    deliveryChargesLabel.setFont(font);
    deliveryChargesTextField.setColumns(8);
    deliveryChargesTextField.setFont(font);
    deliveryChargesTextField.setEnabled(false);
    tipOutLabel.setFont(font);
    tipOutTextField.setColumns(8);
    tipOutTextField.setFont(font);
    tipOutTextField.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent evt) {
        tipsTextFieldMouseClicked(evt, tipOutTextField);
      }
    });

    // Labels go in column 1 and fields in column 3, separated by 5-pixel filler; odd row indexes
    // hold content and even ones are 5-pixel gaps.
    layout.setColumn(new double[]{border, preferred, filler, preferred, border});
    layout.setRow(new double[]{border, preferred, filler, preferred, filler, preferred, filler, preferred, filler, preferred, filler, preferred, filler, preferred, filler, preferred, border});

    getContentPane().setLayout(layout);

    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent evt) {
        closeDialog(evt);
      }
    });

    // The name spans both content columns; tip out sits above delivery charges on screen although
    // it is created after it.
    getContentPane().add(nameLabel, "1,1,3,1,l,c");
    getContentPane().add(cashTipsLabel, "1,3,l,c");
    getContentPane().add(cashTipsTextField, "3,3,l,c");
    getContentPane().add(nonCashTipsLabel, "1,5,l,c");
    getContentPane().add(nonCashTipsTextField, "3,5,l,c");
    getContentPane().add(tipOutLabel, "1,7,l,c");
    getContentPane().add(tipOutTextField, "3,7,l,c");
    getContentPane().add(deliveryChargesLabel, "1,9,l,c");
    getContentPane().add(deliveryChargesTextField, "3,9,l,c");

    // With the cash in/out module on, the cash-out report button is left out and only the server
    // detail button goes in the first row.
    if (!cashInOutModule) {
      buttons.addElement(salesServerBtn);
    }
    buttons.addElement(serverDetailBtn);
    getContentPane().add(new ButtonControl(buttons, font, 0, 400, 400), "1,11,3,11,c,c");

    buttons.clear();
    buttons.addElement(okBtn);
    buttons.addElement(cancelBtn);
    getContentPane().add(new ButtonControl(buttons, font, 0, 400, 400), "1,13,3,13,c,c");

    setResizable(false);
    pack();
  }

  /**
   * Each getter parses the field's current text back into a long amount, so values written by the
   * click handler are returned as shown.
   */
  public long getCashTips() {
    return Formatter.parseAmount(cashTipsTextField.getText());
  }

  public long getNonCashTips() {
    return Formatter.parseAmount(nonCashTipsTextField.getText());
  }

  public long getDeliveryCharges() {
    return Formatter.parseAmount(deliveryChargesTextField.getText());
  }

  public long getTipOut() {
    return Formatter.parseAmount(tipOutTextField.getText());
  }

  public void setCashTips(long cashTips) {
    cashTipsTextField.setText(Formatter.formatAmount(cashTips));
  }

  public void setNonCashTips(long nonCashTips) {
    nonCashTipsTextField.setText(Formatter.formatAmount(nonCashTips));
  }

  public void setDeliveryCharges(long deliveryCharges) {
    deliveryChargesTextField.setText(Formatter.formatAmount(deliveryCharges));
  }

  public void setTipOut(long tipOut) {
    tipOutTextField.setText(Formatter.formatAmount(tipOut));
  }

  /**
   * OK and Cancel both hide and dispose the dialog, which releases a modal caller; any other
   * Button source is one of the two report buttons.
   */
  @Override
  public void actionPerformed(ActionEvent evt) {
    Object source = evt.getSource();
    if (source == okBtn) {
      cancelled = false;
      setVisible(false);
      dispose();
    } else if (source == cancelBtn) {
      setVisible(false);
      dispose();
    } else if (source instanceof Button) {
      Button button = (Button)source;
      Vector lines = null;
      if (button == salesServerBtn) {
        lines = getReportByServer();
      } else if (button == serverDetailBtn) {
        lines = getReportServerDetail();
      }
      // A null list means the report was skipped because updates are pending or the server call
      // failed, so no viewer opens.
      if (lines != null)
        view(lines, button.getText());
    }
  }

  public boolean isCancelled() {
    return cancelled;
  }

  /**
   * Requests the cash-out report text from the remote store server. Nothing is requested while the
   * store manager reports pending updates for the user. The period starts at the final start of
   * the user's first attendance, moved forward so it never precedes the store's opening. With no
   * attendance it starts at the opening time and option is 0 instead of 1.
   */
  private Vector getReportByServer() {
    Vector lines = null;
    StoreManager storeManager = Manager.getStoreManager();
    if (!storeManager.hasUpdatesPending(user, true, true, new Status())) {
      Vector attendence = store.getAttendanceVector(user);
      Date from = ((attendence.size() > 0) ? ((Attendance)attendence.elementAt(0)).getFinalStart() : store.getOpenedOn());
      if (from.before(store.getOpenedOn()))
        from = store.getOpenedOn();
      int option = attendence.size() > 0 ? 1 : 0;
      try {
        StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
        lines = storeClient.getReport(StoreClient.getServerUrl(store), store, "ReportTxtSalesByServer.jsp", option, from, user, 42);
      } catch (IOException | XmlRpcException e) {
        e.printStackTrace();
        OptionPane.showMessageDialog(this, resource.getString("SERVER_COMM_ERROR"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("PRINT"), 0, 40, 3);
      }
    }
    return lines;
  }

  /**
   * Builds the server detail report locally from the order manager. It uses the same
   * pending-updates guard and start date as the cash-out report, except that a closed store passes
   * a null start.
   */
  private Vector getReportServerDetail() {
    Vector lines = null;
    StoreManager storeManager = Manager.getStoreManager();
    if (!storeManager.hasUpdatesPending(user, true, true, new Status())) {
      Vector attendence = store.getAttendanceVector(user);
      Date from = ((attendence.size() > 0) ? ((Attendance)attendence.elementAt(0)).getFinalStart() : store.getOpenedOn());
      if (store.isOpen()) {
        if (from.before(store.getOpenedOn()))
          from = store.getOpenedOn();
      } else {
        from = null;
      }
      lines = Reports.getServerDetailReport(store, Manager.getOrderManager(), user, from, 42);
    }
    return lines;
  }

  /**
   * The text dialog is modal, so setVisible blocks until the user closes it, and dispose then
   * frees it.
   */
  public void view(Vector lines, String title) {
    TextAreaDialog dialog = new TextAreaDialog(ValvaZa.getInstance(), true, font, store, lines, 60);
    dialog.setTitle(title);
    dialog.setLocationRelativeTo(null); //set in center
    dialog.setVisible(true);
    dialog.dispose();
  }


  /** Closes the dialog */
  private void closeDialog(WindowEvent evt) {
    setVisible(false);
    dispose();
  }

  /**
   * Opens a numeric editor seeded with the field's raw long amount and writes back the entered
   * value. For the tip out field it restores the old value, kept in tips, when the entry breaks
   * the tip rules.
   */
  private void tipsTextFieldMouseClicked(MouseEvent evt, TextField textField) {
    long tips = Formatter.parseAmount(textField.getText());

    EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 3);
    editControl.setOverwrite(true);
    editControl.setTitle(resource.getString("TIPS"));
    editControl.setText(Long.toString(tips));
    editControl.setMaxLength(8);
    editControl.setLocationRelativeTo(null);
    editControl.setVisible(true);
    editControl.dispose();
    long newTips;

    // An emptied editor counts as zero.
    if (editControl.getText().length() == 0)
      newTips = 0;
    else
      newTips = Long.parseLong(editControl.getText());

    // The new value is written before validation because the checks below read the fields. For tip
    // out, the cash and non-cash fields are unchanged, so the check compares against their current
    // total.
    textField.setText(Formatter.formatAmount(newTips));

    if (textField == tipOutTextField) {
      // Tip out larger than cash plus non-cash tips is always reverted, e.g. tips totalling 5000
      // and an entry of 6000 restore the old value.
      if (getCashTips() + getNonCashTips() < newTips) {
        textField.setText(Formatter.formatAmount(tips));
        OptionPane.showMessageDialog(this, resource.getString("TIP_OUT_MORE_THAN_TOTAL_TIPS"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("TIPS"), 2, 40, 4);
      } else {    //validate tip out percentage
        // A configured percentage of 0 or less, the default, turns the percentage check off.
        int allowedTipOutPercentage = Configuration.getIntegerParam(null, store, "TIP_OUT_PERCENTAGE_VALIDATION", 0);
        if (allowedTipOutPercentage > 0) {
          // The maximum tip out is the rounded share of total tips, e.g. 10000 + 5000 at 20
          // percent gives round(15000 * 20 / 100.0) = 3000, so an entry of 3500 exceeds it.
          long maxTipOutExpected = (long)Math.round((getCashTips() + getNonCashTips()) * allowedTipOutPercentage / 100.0);
          // Users with the EXCEED_TIP_OUT_PERCENTAGE grant skip the warning entirely.
          if (newTips > maxTipOutExpected && !user.isGranted("EXCEED_TIP_OUT_PERCENTAGE")) {
            String[] params = {(resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(newTips)), allowedTipOutPercentage + "%"};
            OptionPane.showMessageDialog(this, resource.getString("EXCEEDED_TIP_OUT_PERCENTAGE", params), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("TIPS"), 2, 40, 4);
            // After the warning, the old value is restored unless ValvaZa.isGranted allows the
            // excess for this user.
            if (!ValvaZa.isGranted(user, "EXCEED_TIP_OUT_PERCENTAGE"))
              textField.setText(Formatter.formatAmount(tips));
          }
        }    //end of if (allowedTipOutPercentage > 0)
      }
    }
  }

}
