/*
 * Builds the touchscreen panel shown for a gift card selection. A grey, word-wrapped info text
 * sits on top, and below it a ButtonControl holds two buttons that carry the selection and report
 * presses to the supplied listener. Colors come from store settings, and maxWidth sizes both the
 * text and the button row.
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

public class GiftCardSelectionControl
  extends JPanel
{
  private JPanel info;
  private JPanel main;
  private GiftCardSelection selection = null;

  private double maxWidth = 0.0D;
  private double maxHeight = 0.0D;

  public GiftCardSelectionControl(Store store, GiftCardSelection selection, ActionListener listener, double maxWidth, double maxHeight)
  {
    this(store, selection, new Font("Dialog", 1, 24), listener, maxWidth, maxHeight);
  }

  public GiftCardSelectionControl(Store store, GiftCardSelection selection, Font font, ActionListener listener, double maxWidth, double maxHeight)
  {
    initComponents(store, selection, font, listener, maxWidth, maxHeight);
  }

  private void initComponents(Store store, GiftCardSelection selection, Font font, ActionListener listener, double maxWidth, double maxHeight)
  {
    ResourceBundle resource = ValvaZa.getResourceBundle();
    Button button = null;
    Vector buttons = new Vector();
    JTextArea infoText = new JTextArea(resource.getString("GIFT_CARD_SELECTION_INFO"));

    BorderLayout layout = new BorderLayout();
    GridLayout gridLayout = new GridLayout();
    Menu menu = (Menu)store.getMenu(selection.getMenuId());

    Color compFontColor = store.getColor("COMP_FONT_COLOR");
    Color compButtonColor = store.getColor("COMP_BUTTON_COLOR");
    Color quantityFontColor = store.getColor("QUANTITY_FONT_COLOR");
    Color quantityButtonColor = store.getColor("QUANTITY_BUTTON_COLOR");

    this.maxWidth = maxWidth;
    this.maxHeight = maxHeight;
    this.selection = selection;
    this.info = new JPanel();
    this.main = new JPanel(new BorderLayout());

    layout.setVgap(2);
    setLayout(layout);

    // Style 3 is bold plus italic; only the font name comes from the passed font, while the size
    // comes from the control-info setting.
    infoText.setFont(new Font(font.getName(), 3, Configuration.getControlInfoFontSize()));
    infoText.setLineWrap(true);
    infoText.setWrapStyleWord(true);
    infoText.setBackground(new Color(153, 153, 153));
    // Fixed at the given width and 50 pixels tall, so long info text wraps instead of widening the
    // panel.
    infoText.setPreferredSize(new Dimension((int)maxWidth, 50));
    infoText.setMinimumSize(new Dimension((int)maxWidth, 50));

    this.info.setLayout(new GridLayout());
    this.info.setBackground(new Color(153, 153, 153));
    this.info.add(infoText);
    add(this.info, "North");

    // First button, labelled "X" and bound to the selection, colored with the quantity settings.
    button = new Button("X", selection);

    button.setFont(font);
    // A missing font color falls back to black, while a missing button color leaves the default
    // background in place.
    button.setForeground(quantityFontColor == null ? Color.BLACK : quantityFontColor);

    if (quantityButtonColor != null) {
      button.setBackground(quantityButtonColor);
    }
    button.addActionListener(listener);
    buttons.add(button);

    // Second button, built from the selection and the COMPLIMENTARY_BTN key, colored with the comp
    // settings using the same fallback rules.
    button = new Button(selection, "COMPLIMENTARY_BTN");
    button.setFont(font);
    button.setForeground(compFontColor == null ? Color.BLACK : compFontColor);

    if (compButtonColor != null) {
      button.setBackground(compButtonColor);
    }
    button.addActionListener(listener);
    buttons.add(button);

    // Both buttons go into a single ButtonControl bounded by maxWidth and 400, placed at the top
    // of the main panel so extra height stays below it.
    this.main.add(new ButtonControl(buttons, font, 0, maxWidth, 400.0D), "North");

    add(this.main, "Center");

    revalidate();
  }

  public GiftCardSelection getSelection() {
    return this.selection;
  }

  /**
   * Builds the control with the configured font, the right pane width and the usable height. It
   * uses ValvaZa as listener and swaps the control into the main panel.
   */
  public static void showGiftCardSelection(GiftCardSelection selection) {
    ValvaZa valvaZa = ValvaZa.getInstance();

    GiftCardSelectionControl giftCardSelectionControl = new GiftCardSelectionControl(ValvaZa.getStore(), selection, new Font(Configuration.getFontName(), 1, Configuration.getFontSize()), valvaZa, valvaZa.getRightPaneWidth(), ValvaZa.getUsableSize().getHeight());

    valvaZa.changeMainPanel(giftCardSelectionControl);
  }
}
