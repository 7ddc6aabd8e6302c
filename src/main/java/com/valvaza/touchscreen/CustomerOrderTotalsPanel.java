/*
 * Shows an order's money totals in one of two layouts, chosen once in the constructor. When the
 * store parameter ORDER_SHOW_AMOUNT_DUE_ONLY is true and forceShowAll is false, only a large
 * amount due is shown. Otherwise a grid shows subtotal, comps plus discounts, tax, optional
 * gratuity, total, amount paid, amount due, tip and order type. The constructor only builds
 * labels: calculateTotals fills them from the current order and must run again after setOrder. Any
 * gratuity still owed is added to the amount due in both layouts.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class CustomerOrderTotalsPanel extends JPanel
{
  private final ResourceBundle resource = ValvaZa.getResourceBundle();
  private final String locale = ValvaZa.getResourceBundleLocale();
  private final String currencySymbol = resource.getString("CURRENCY_SYMBOL");

  private JLabel subTotal;
  private JLabel compDisc;
  private JLabel tax;
  private JLabel taxLabel;
  private JLabel gratuity;
  private JLabel gratuitySuggestedLabel;
  private JLabel gratuitySuggested;
  private JLabel tip;
  private JLabel total;
  private JLabel amountPaid;
  /**
   * Created up front because both layouts use it; the other value labels exist only in the full
   * layout and stay null in amount-due-only mode.
   */
  private JLabel balanceDue = new JLabel("", JLabel.RIGHT);
  private JLabel orderType;

  private Store store;
  private CustomerOrder order;

  /**
   * Set only in the constructor; calculateTotals uses it to pick which labels to fill, because the
   * other layout's labels are null.
   */
  private boolean amountDueOnly;

  public CustomerOrderTotalsPanel(Store store, CustomerOrder order, Font font)
  {
    this(store, order, font, false);
  }

  public CustomerOrderTotalsPanel(Store store, CustomerOrder order, Font font, boolean forceShowAll)
  {
    this.store = store;
    this.order = order;

    if(!forceShowAll && Boolean.parseBoolean(store.getParam("ORDER_SHOW_AMOUNT_DUE_ONLY")))
    {
      amountDueOnly = true;
      // The amount due is drawn at six times the given font size, e.g. 72 points for a 12-point
      // font.
      balanceDue.setFont(new Font("Dialog", Font.BOLD, 6 * font.getSize()));
      setLayout(new BorderLayout());
      add(balanceDue, BorderLayout.CENTER);
    }
    else
    {
      // Outer grid: a one-pixel margin around a single filling cell that holds the inner panel.
      double size[][] = { { 1, TableLayout.FILL, 1 }, { 1, TableLayout.FILL, 1 } };
      // Inner grid: columns 1, 3, 5, 7, 9 and 11 hold label, currency symbol and value twice over,
      // with 5-pixel gaps between them; rows 1, 3, 5, 7 and 9 hold five lines with no gap between
      // them.
      double mainSize[][] =
          { { 5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5 },
              { 5, TableLayout.PREFERRED, 0, TableLayout.PREFERRED, 0, TableLayout.PREFERRED, 0, TableLayout.PREFERRED, 0, TableLayout.PREFERRED, 5 } };
      TableLayout layout = new TableLayout(size);
      JPanel main = new JPanel();
      TableLayout mainLayout = new TableLayout(mainSize);

      Profile profile = Profile.getInstance();

      JLabel subTotalLabel = new JLabel(resource.getString("SUB_TOTAL") + ":", JLabel.RIGHT);
      JLabel compDiscLabel = new JLabel(resource.getString("COMP_DISC_TOTAL") + ":", JLabel.RIGHT);
      JLabel tipLabel = new JLabel(resource.getString("TIP") + ":", JLabel.RIGHT);
      JLabel totalLabel = new JLabel(resource.getString("TOTAL") + ":", JLabel.RIGHT);
      JLabel amountPaidLabel = new JLabel(resource.getString("AMOUNT_PAID") + ":", JLabel.RIGHT);
      JLabel amountDueLabel = new JLabel(resource.getString("AMOUNT_DUE").toUpperCase() + ":", JLabel.RIGHT);
      JLabel gratuityLabel = new JLabel(resource.getString("GRATUITY_PAID") + ":", JLabel.RIGHT);

      JLabel currencySymbol1 = new JLabel(currencySymbol, JLabel.RIGHT);
      JLabel currencySymbol2 = new JLabel(currencySymbol, JLabel.RIGHT);
      JLabel currencySymbol3 = new JLabel(currencySymbol, JLabel.RIGHT);
      JLabel currencySymbol4 = new JLabel(currencySymbol, JLabel.RIGHT);
      JLabel currencySymbol5 = new JLabel(currencySymbol, JLabel.RIGHT);
      JLabel currencySymbol6 = new JLabel(currencySymbol, JLabel.RIGHT);
      JLabel currencySymbol7 = new JLabel(currencySymbol, JLabel.RIGHT);
      JLabel currencySymbol8 = new JLabel(currencySymbol, JLabel.RIGHT);
      JLabel currencySymbol9 = new JLabel(currencySymbol, JLabel.RIGHT);

      JLabel orderTypeLabel = new JLabel(resource.getString("ORDER_TYPE") + ":", JLabel.RIGHT);

      // Gratuity cells are placed only when this module is on; otherwise those labels are still
      // created and filled but never added to the panel.
      boolean gratuityModule = Boolean.parseBoolean(store.getParam("MODULE_GRATUITY"));

      setLayout(layout);
      main.setLayout(mainLayout);

      subTotal = new JLabel("", JLabel.RIGHT);
      compDisc = new JLabel("", JLabel.RIGHT);
      tax = new JLabel("", JLabel.RIGHT);
      // The texts of taxLabel and gratuitySuggestedLabel are set in calculateTotals, because the
      // gratuity label carries the current percentage.
      taxLabel = new JLabel("", JLabel.RIGHT);
      gratuity = new JLabel("", JLabel.RIGHT);
      gratuitySuggestedLabel = new JLabel("", JLabel.RIGHT);
      gratuitySuggested = new JLabel("", JLabel.RIGHT);
      tip = new JLabel("", JLabel.RIGHT);
      total = new JLabel("", JLabel.RIGHT);
      amountPaid = new JLabel("", JLabel.RIGHT);
      orderType = new JLabel("", JLabel.RIGHT);

      subTotal.setFont(font);
      compDisc.setFont(font);
      tax.setFont(font);
      taxLabel.setFont(font);
      gratuity.setFont(font);
      gratuitySuggested.setFont(font);
      tip.setFont(font);
      total.setFont(font);
      amountPaid.setFont(font);
      balanceDue.setFont(font);
      orderType.setFont(font);

      subTotalLabel.setFont(font);
      compDiscLabel.setFont(font);
      gratuityLabel.setFont(font);
      gratuitySuggestedLabel.setFont(font);
      tipLabel.setFont(font);
      totalLabel.setFont(font);
      amountPaidLabel.setFont(font);
      amountDueLabel.setFont(font);
      orderTypeLabel.setFont(font);

      currencySymbol1.setFont(font);
      currencySymbol2.setFont(font);
      currencySymbol3.setFont(font);
      currencySymbol4.setFont(font);
      currencySymbol5.setFont(font);
      currencySymbol6.setFont(font);
      currencySymbol7.setFont(font);
      currencySymbol8.setFont(font);
      currencySymbol9.setFont(font);

      main.add(subTotalLabel, "1,1,R,C");
      main.add(compDiscLabel, "1,3,R,C");
      main.add(taxLabel, "1,5,R,C");
      main.add(new JLabel(" "), "1,6");
      if(gratuityModule) main.add(gratuitySuggestedLabel, "1,7,R,C");
      main.add(totalLabel, "1,9,R,C");
      main.add(currencySymbol1, "3,1,R,C");
      main.add(currencySymbol2, "3,3,R,C");
      main.add(currencySymbol3, "3,5,R,C");
      if(gratuityModule) main.add(currencySymbol4, "3,7,R,C");
      main.add(currencySymbol5, "3,9,R,C");
      main.add(subTotal, "5,1,R,C");
      main.add(compDisc, "5,3,R,C");
      main.add(tax, "5,5,R,C");
      if(gratuityModule) main.add(gratuitySuggested, "5,7,R,C");
      main.add(total, "5,9,R,C");
      main.add(amountPaidLabel, "7,1,R,C");
      main.add(amountDueLabel, "7,3,R,C");
      main.add(tipLabel, "7,5,R,C");
      if(gratuityModule) main.add(gratuityLabel, "7,7,R,C");
      main.add(orderTypeLabel, "7,9,R,C");
      main.add(currencySymbol6, "9,1,R,C");
      main.add(currencySymbol7, "9,3,R,C");
      main.add(currencySymbol8, "9,5,R,C");
      if(gratuityModule) main.add(currencySymbol9, "9,7,R,C");

      main.add(amountPaid, "11,1,R,C");
      main.add(balanceDue, "11,3,R,C");
      main.add(tip, "11,5,R,C");
      if(gratuityModule) main.add(gratuity, "11,7,R,C");
      main.add(orderType, "11,9,R,C");
      add(main, "1,1,C,C");
    }

    setBorder(new LineBorder(new Color(0, 0, 0)));
  }

  public void calculateTotals()
  {
    long gratSuggested = order.getGratuitySuggested();
    long grat = order.getGratuity();
    // Suggested gratuity minus gratuity already paid, with the sign flipped for order type -9;
    // e.g. 500 suggested and 200 paid gives 300, or -300 for type -9.
    long gratDue = (order.getType() == -9 ? -(gratSuggested - grat) : gratSuggested - grat);

    if(amountDueOnly)
    {
      // An empty order shows CustomerOrder.getQSLastOrderTotal() in bold italic and disabled, in
      // place of this order's balance.
      if(order.isEmpty())
      {
        // Only the style changes; the current size is kept, so the six-times size set in the
        // constructor carries over.
        balanceDue.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, balanceDue.getFont().getSize()));
        balanceDue.setText(currencySymbol + Formatter.formatAmount(CustomerOrder.getQSLastOrderTotal()));
        balanceDue.setEnabled(false);
      }
      else
      {
        balanceDue.setFont(new Font("Dialog", Font.BOLD, balanceDue.getFont().getSize()));
        // Only a positive gratDue is added: a balance of 1000 with gratDue 300 shows 1300, while
        // gratDue -300 adds nothing.
        balanceDue.setText(currencySymbol + Formatter.formatAmount(order.getBalanceDue() + (gratDue <= 0 ? 0 : gratDue)));
        balanceDue.setEnabled(true);
      }
    }
    else
    {
      compDisc.setText(Formatter.formatAmount(order.getCompTotal() + order.getDiscountTotal()));
      taxLabel.setText(resource.getString("TAX") + ":");
      tax.setText(Formatter.formatAmount(order.getTax()));
      subTotal.setText(Formatter.formatAmount(order.getSubTotal()));
      // Paid gratuity is shown as an absolute value, so a negative stored amount appears positive.
      gratuity.setText(Formatter.formatAmount(Math.abs(grat)));
      // For a percentage gratuity the label adds the rate in parentheses: 0 when nothing is
      // suggested, a whole number when the stored value is a multiple of 100 (e.g. 1500 shows
      // 15%), otherwise the form from Formatter.formatPercentage.
      gratuitySuggestedLabel.setText(resource.getString("GRATUITY") + (order.isGratuityPercentage() ? " (" + (gratSuggested == 0 ? "0" : (order.getGratuityPercentage() % 100 == 0 ? (Integer.toString(order.getGratuityPercentage() / 100)) : Formatter.formatPercentage(order.getGratuityPercentage()))) + "%)" : "") + ":");
      gratuitySuggested.setText(Formatter.formatAmount(gratSuggested));
      tip.setText(Formatter.formatAmount(order.getTip()));
      // The suggested gratuity is added on top of order.getTotal(), and the paid gratuity on top
      // of order.getAmountPaid().
      total.setText(Formatter.formatAmount(order.getTotal() + gratSuggested));
      amountPaid.setText(Formatter.formatAmount(order.getAmountPaid() + grat));
      balanceDue.setText(Formatter.formatAmount(order.getBalanceDue() + (gratDue <= 0 ? 0 : gratDue)));
      orderType.setText(com.valvaza.CustomerOrder.getLabel(order.getType(), locale).toUpperCase());
    }
  }

  /**
   * Only swaps the reference; the labels keep the old order's figures until calculateTotals runs.
   */
  public void setOrder(CustomerOrder order)
  {
    this.order = order;
  }

  public CustomerOrder getOrder()
  {
    return order;
  }
}
