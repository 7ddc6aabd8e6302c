/*
 * Builds a panel for a Sacoa selection, with a grey info text on top and, below it, two buttons
 * that share the same selection and the same ActionListener: an "X" button and a complimentary
 * button. showSacoaSelection is the entry point. It sizes the panel to the right pane width and
 * the usable screen height, sets the application instance as the listener, and swaps the panel
 * into the main area. getSelection returns the selection that the buttons were built with, so a
 * handler of their events can read it back.
 */
package com.valvaza.touchscreen.sacoa;

import com.d2asystems.util.ResourceBundle;
import com.valvaza.touchscreen.Button;
import com.valvaza.touchscreen.ButtonControl;
import com.valvaza.touchscreen.Configuration;
import com.valvaza.touchscreen.ValvaZa;
import com.valvaza.touchscreen.SacoaSelection;
import com.valvaza.touchscreen.Store;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextArea;

public class SacoaSelectionControl extends JPanel
{
  private JPanel info;
  private JPanel main;

  // Composition
  private SacoaSelection selection = null;

  // Attributes
  private double maxWidth = 0;
  /**
   * Both limits are copied from the constructor arguments; only the width is used during the
   * build, to size the info text.
   */
  private double maxHeight = 0;

  public SacoaSelectionControl(Store store, SacoaSelection selection, ActionListener listener, double maxWidth, double maxHeight)
  {
    this(store, selection, new Font("Dialog", Font.BOLD, 24), listener, maxWidth, maxHeight);
  }

  public SacoaSelectionControl(Store store, SacoaSelection selection, Font font, ActionListener listener, double maxWidth, double maxHeight)
  {
    initComponents(store, selection, font, listener, maxWidth, maxHeight);
  }

  private void initComponents(Store store, SacoaSelection selection, Font font, ActionListener listener, double maxWidth, double maxHeight)
  {
    ResourceBundle resource = ValvaZa.getResourceBundle();
    Button button = null;
    Vector buttons = new Vector();
    JTextArea infoText = new JTextArea(resource.getString("SACOA"));
    BorderLayout layout = new BorderLayout();
    // Store colors are read once, at build time. A null value means none is configured: the
    // foreground then falls back to black and the background keeps the button's default.
    Color compFontColor = store.getColor("COMP_FONT_COLOR");
    Color compButtonColor = store.getColor("COMP_BUTTON_COLOR");
    Color quantityFontColor = store.getColor("QUANTITY_FONT_COLOR");
    Color quantityButtonColor = store.getColor("QUANTITY_BUTTON_COLOR");

    // Set attributes
    this.maxWidth = maxWidth;
    this.maxHeight = maxHeight;
    // This is the same object passed to both buttons, so what getSelection returns matches what
    // the buttons were created with.
    this.selection = selection;

    // Initialize
    info = new JPanel();
    main = new JPanel(new BorderLayout());

    // Insets
    layout.setVgap(2);

    // Initialize layout
    setLayout(layout);

    // Info
    infoText.setFont(new Font(font.getName(), Font.BOLD | Font.ITALIC, Configuration.getControlInfoFontSize()));
    infoText.setLineWrap(true);
    infoText.setWrapStyleWord(true);
    infoText.setBackground(new Color(153, 153, 153));
    // The width is cast to int, which truncates it, so a maxWidth of 799.9 becomes 799 pixels. The
    // height is fixed at 50 for both the preferred and the minimum size.
    infoText.setPreferredSize(new Dimension(((int)maxWidth), 50));
    infoText.setMinimumSize(new Dimension(((int)maxWidth), 50));
    // A GridLayout with no arguments has a single cell, so the text area stretches to fill the
    // whole info panel.
    info.setLayout(new GridLayout());
    info.setBackground(new Color(153, 153, 153));
    info.add(infoText);

    // Add info
    add(info, BorderLayout.NORTH);

    // X
    button = new Button("X", selection);
    button.setFont(font);
    button.setForeground(quantityFontColor == null ? Color.BLACK : quantityFontColor);
    if (quantityButtonColor != null)
        button.setBackground(quantityButtonColor);
    button.addActionListener(listener);
    // The buttons go into the vector in order, X first and then complimentary, and the vector is
    // handed to ButtonControl as is.
    buttons.add(button);

    // Complimentary
    button = new Button(selection, "COMPLIMENTARY_BTN");
    button.setFont(font);
    button.setForeground(compFontColor == null ? Color.BLACK : compFontColor);
    if (compButtonColor != null)
        button.setBackground(compButtonColor);
    button.addActionListener(listener);
    buttons.add(button);

    // Add button control
    main.add(new ButtonControl(buttons, font, 0, maxWidth, 400), BorderLayout.NORTH);

    // Add main
    add(main, BorderLayout.CENTER);

    // Revalidate
    revalidate();
  }

  public SacoaSelection getSelection()
  {
    return selection;
  }

  public static void showSacoaSelection(SacoaSelection selection)
  {
    ValvaZa pos = ValvaZa.getInstance();
    // The ValvaZa instance is both the listener for the two buttons and the owner of the main
    // panel, so clicks go back to the same object that displays this control.
    SacoaSelectionControl sacoaSelectionControl = new SacoaSelectionControl(ValvaZa.getStore(), selection, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), pos, pos.getRightPaneWidth(), ValvaZa.getUsableSize().getHeight());
    pos.changeMainPanel(sacoaSelectionControl);
  }
}
