/*
 * Builds a touchscreen panel for one order discount: a grey, word-wrapped info text across the top
 * and, below it, a single "X" button whose action goes to the caller's listener. showOrderDiscount
 * builds the panel with the configured font and the main window's right-pane width and usable
 * height, then swaps it in as the main panel. getDiscount returns the discount the panel was built
 * for.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextArea;

public class CustomerOrderDiscountControl extends JPanel
{
  private JPanel info;
  private JPanel main;
  private double maxWidth = 0;
  private double maxHeight = 0;
  private CustomerOrderDiscount discount = null;

  /**
   * Uses a 24-point bold Dialog font when the caller gives none.
   */
  public CustomerOrderDiscountControl(Store store, final CustomerOrderDiscount discount, ActionListener listener, double maxWidth, double maxHeight)
  {
    this(store, discount, new Font("Dialog", Font.BOLD, 24), listener, maxWidth, maxHeight);
  }

  public CustomerOrderDiscountControl(Store store, final CustomerOrderDiscount discount, Font font, ActionListener listener, double maxWidth, double maxHeight)
  {
    initComponents(store, discount, font, listener, maxWidth, maxHeight);
  }

  private void initComponents(Store store, final CustomerOrderDiscount discount, Font font, ActionListener listener, double maxWidth, double maxHeight)
  {
    ResourceBundle resource = ValvaZa.getResourceBundle();
    Button button = null;
    Vector buttons = new Vector();
    boolean modifiable = false;
    JTextArea infoText = new JTextArea(resource.getString("ORDER_DISCOUNT_INFO"));
    BorderLayout layout = new BorderLayout();
    Color quantityFontColor = store.getColor("QUANTITY_FONT_COLOR");
    Color quantityButtonColor = store.getColor("QUANTITY_BUTTON_COLOR");

    this.maxWidth = maxWidth;
    this.maxHeight = maxHeight;
    this.discount = discount;
    info = new JPanel();
    main = new JPanel(new BorderLayout());

    layout.setVgap(2);
    setLayout(layout);

    //		Title
    infoText.setFont(new Font(font.getName(), Font.BOLD | Font.ITALIC, Configuration.getControlInfoFontSize()));
    infoText.setLineWrap(true);
    infoText.setWrapStyleWord(true);
    infoText.setBackground(new Color(153, 153, 153));

    // The info area spans the full maxWidth, with any fraction cut off by the int cast, and a
    // fixed height of 50 pixels.
    infoText.setPreferredSize(new Dimension((int) maxWidth, 50));
    infoText.setMinimumSize(new Dimension((int) maxWidth, 50));

    info.setLayout(new GridLayout());
    info.setBackground(new Color(153, 153, 153));
    info.add(infoText);

    add(info, BorderLayout.NORTH);

    //		Discount information
    button = new Button("X", discount);
    button.setFont(font);
    // With no configured quantity font colour the text falls back to black; the background is set
    // only when a button colour is configured, so otherwise the button keeps its default.
    button.setForeground((quantityFontColor == null ? Color.BLACK : quantityFontColor));
    if (quantityButtonColor != null) button.setBackground(quantityButtonColor);
    button.addActionListener(listener);
    buttons.add(button);

    ButtonControl buttonControl = new ButtonControl(buttons, font, 0, maxWidth, 400);
    main.add(buttonControl, BorderLayout.NORTH);

    add(main, BorderLayout.CENTER);
    // revalidate makes the panel lay out again now that the info and main panels have been added.
    revalidate();
  }

  public CustomerOrderDiscount getDiscount()
  {
    return discount;
  }

  public static void showOrderDiscount(CustomerOrderDiscount orderDiscount)
  {
    ValvaZa valvaZa = ValvaZa.getInstance();
    CustomerOrderDiscountControl orderDiscountControl =
        new CustomerOrderDiscountControl(ValvaZa.getStore(), orderDiscount, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()),
            valvaZa, valvaZa.getRightPaneWidth(), ValvaZa.getUsableSize().getHeight());

    // valvaZa serves both as the button's listener and as the window whose main panel is replaced,
    // so the "X" press is handled by the main window.
    valvaZa.changeMainPanel(orderDiscountControl);
  }

}
