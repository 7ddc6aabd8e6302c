/*
 * Panel that shows order tools and store utilities as buttons under a title, with each button
 * forwarding its action to the given listener. initComponents holds the order manager's lock while
 * it reads the current order and adds order-specific buttons. It then adds buttons chosen by store
 * parameters and the payment terminal. showTools builds one for the current store and user and
 * swaps it into the main window.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ToolsControl extends JPanel {
  private JPanel title;

  private double maxWidth = 0;
  private double maxHeight = 0;

  private User user = null;

  public ToolsControl(Store store, User user, ActionListener listener, int buttonLayout, double maxWidth, double maxHeight) {
    this(store, user, new Font("Dialog", Font.BOLD, 24), listener, buttonLayout, maxWidth, maxHeight);
  }

  public ToolsControl(Store store, User user, Font font, ActionListener listener, int buttonLayout, double maxWidth, double maxHeight) {
    initComponents(store, user, font, listener, buttonLayout, maxWidth, maxHeight);
  }

  private void initComponents(Store store, User user, Font font, ActionListener listener, int buttonLayout, double maxWidth, double maxHeight) {
    ResourceBundle resource = ValvaZa.getResourceBundle();
    JLabel label = new JLabel(resource.getString("ORDER_MENU_TOOLS"));
    Profile profile = Profile.getInstance();
    Vector buttons = new Vector();
    Button button = null;
    CustomerOrder order;
    BorderLayout layout = new BorderLayout();

    this.maxWidth = maxWidth;
    this.maxHeight = maxHeight;
    this.user = user;

    title = new JPanel();

    layout.setVgap(2);
    setLayout(layout);

    //TITLE
    label.setFont(font);
    title.add(label);
    add(title, BorderLayout.NORTH);

    //BUTTONS
    Manager.getOrderManager().getOrderLock().lock();
    try {
      // Order buttons appear only when an order is open; the buttons after this block are added
      // either way.
      if ((order = Manager.getOrderManager().getOrder()) != null) {
        button = new Button(this, "ORDER_MENU_SPLIT");
        button.setFont(font);
        button.setBackground(Color.GREEN);
        // Split, and print by seats below, are disabled once the order has any discount.
        button.setEnabled(order.getDiscountCount() == 0);
        button.addActionListener(listener);
        buttons.add(button);
        button = new Button(this, "ORDER_MENU_MERGE");
        button.setFont(font);
        button.setBackground(Color.GREEN);
        button.addActionListener(listener);
        buttons.add(button);
        // new Boolean on a missing or non-"true" parameter gives false, which hides the button.
        if (new Boolean(store.getParam("SEAT_VIEW"))) {
          button = new Button(this, "ORDER_MENU_PRINT_BY_SEATS");
          button.setFont(font);
          button.setBackground(Color.GREEN);
          button.setEnabled(order.getDiscountCount() == 0);
          button.addActionListener(listener);
          buttons.add(button);
        }
        if (order.isQuickSale()) {
          button = new Button(this, "ORDER_MENU_RE_PRINT_LAST");
          button.setFont(font);
          button.setBackground(Color.GREEN);
          // Reprint last is offered only for quick sales and is enabled only when a last order
          // remote id is recorded.
          button.setEnabled(Manager.getOrderManager().getLastOrderRemoteId() != null);
          button.addActionListener(listener);
          buttons.add(button);
        }
        button = new Button(this, "ORDER_MENU_TRANSFER");
        button.setFont(font);
        button.setBackground(Color.GREEN);
        button.setEnabled(allowTransfer(order));
        button.addActionListener(listener);
        buttons.add(button);

        // A new order button appears only when the order has both an area and an area location.
        if (order.getArea() != null && order.getAreaLocation() != null) {
          button = new Button(this, "ORDER_MENU_NEW_ORDER");
          button.setFont(font);
          button.setBackground(Color.GREEN);
          button.addActionListener(listener);
          buttons.add(button);
        }
      }
    } finally {
      Manager.getOrderManager().getOrderLock().unlock();
    }

    if (store.hasDeliveryDrivers()) {
      button = new Button(this, "ASSIGN_DRIVER");
      button.setFont(font);
      button.setBackground(Color.GREEN);
      button.addActionListener(listener);
      buttons.add(button);
    }
    if (new Boolean(store.getParam("MODULE_BAR_CODE"))) {
      button = new Button(this, "SEARCH_ITEM_BAR_CODE");
      button.setFont(font);
      button.setBackground(Color.GREEN);
      button.addActionListener(listener);
      buttons.add(button);
    }
    button = new Button(this, "SEARCH_ITEM_NAME");
    button.setFont(font);
    button.setBackground(Color.GREEN);
    button.addActionListener(listener);
    buttons.add(button);

    // The gift button appears when a non-empty gift URL is configured or the terminal's payment
    // device returns true from supports(4).
    if (store.getParam("PAYMENT_GIFT_URL") != null && store.getParam("PAYMENT_GIFT_URL").length() > 0
            || ValvaZa.getTerminal().getPaymentTerminal() != null && ValvaZa.getTerminal().getPaymentTerminal().supports(4)) {
      button = new Button(this, "MAIN_MENU_GIFT");
      button.setFont(font);
      button.setBackground(Color.GREEN);
      button.addActionListener(listener);
      buttons.add(button);
    }

    if (store.getParam("PAYMENT_BILL_URL") != null && store.getParam("PAYMENT_BILL_URL").length() > 0) {
      button = new Button(this, "MAIN_MENU_DEPOSITS");
      button.setFont(font);
      button.setBackground(Color.GREEN);
      button.addActionListener(listener);
      buttons.add(button);
    }
    button = new Button(this, "KITCHEN_INSTRUCTIONS");
    button.setFont(font);
    button.setBackground(Color.GREEN);
    button.addActionListener(listener);
    buttons.add(button);

    // The title's preferred height is subtracted from the available height so the button grid fits
    // below the title.
    add(new ButtonControl(buttons, font, buttonLayout, maxWidth, maxHeight - title.getPreferredSize().getHeight()), BorderLayout.CENTER);

    revalidate();
  }

  /** A transfer is allowed when the order has no payments other than credit authorizations. */
  private boolean allowTransfer(CustomerOrder order) {
    // Counts type 10 payments and allows a transfer only when they make up all payments, e.g. 3
    // payments with 2 of type 10 give false; an order with no payments gives true.
    boolean allow = false;

    if (order.getPaymentCount() == 0)
      allow = true;
    else {
      int creditAuthOnlyCount = 0;
      for (com.valvaza.Payment payment : order.getPayments()) {
        if (payment.getType() == 10)
          creditAuthOnlyCount++;
      }
      allow = order.getPaymentCount() == creditAuthOnlyCount;
    }

    return allow;
  }

  /**
   * Passes the main application as the listener so tool clicks reach it, and uses the right pane
   * width and usable height as size limits. The result then replaces the main panel.
   */
  public static void showTools() {
    ValvaZa valvaZa = ValvaZa.getInstance();
    ToolsControl toolsControl = new ToolsControl(ValvaZa.getStore(), ValvaZa.getUser(), new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), valvaZa, 1, valvaZa.getRightPaneWidth(), ValvaZa.getUsableSize().getHeight());
    valvaZa.changeMainPanel(toolsControl);
  }
}
