/*
 * Builds the touchscreen panel for one menu. A top bar holds a menu bar and a disabled INFO
 * toggle, and below it sits a grid of buttons, one for each enabled section of the menu. The menu
 * bar and every section button report to the same listener. Button colours come from the store's
 * settings and fall back to black text on orange. The given width and height are shared out as the
 * parts are built: the INFO button's width is taken from the menu bar's share, and the menu bar's
 * height from the button grid's share.
 */
package com.valvaza.touchscreen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

public class SectionControl extends JPanel 
{
  private JPanel topBar;
  private JPanel title;
  private ToggleButton infoBtn;

  private double maxWidth = 0.0;
  private double maxHeight = 0.0;

  /**
   * Uses a bold 24-point Dialog font for the INFO button, the section buttons and the button grid.
   */
  public SectionControl(Store store, Menu menu, ActionListener listener, int buttonLayout, double maxWidth, double maxHeight) 
  {
    this(store, menu, new Font("Dialog", Font.BOLD, 24), listener, buttonLayout, maxWidth, maxHeight);
  }

  public SectionControl(Store store, Menu menu, Font font, ActionListener listener, int buttonLayout, double maxWidth, double maxHeight) 
  {
    initComponents(store, menu, font, listener, buttonLayout, maxWidth, maxHeight);
  }

  private void initComponents(Store store, Menu menu, Font font, ActionListener listener, int buttonLayout, double maxWidth, double maxHeight)
  {
    GridBagConstraints gridBagConstraints = null;
    Vector buttons = new Vector();
    BorderLayout layout = new BorderLayout();
    boolean specials = false;

    Button b = null;

    Color fontColor = store.getColor("SECTION_FONT_COLOR");
    Color buttonColor = store.getColor("SECTION_BUTTON_COLOR");

    MenuBarControl menuBarControl = null;

    this.maxWidth = maxWidth;
    this.maxHeight = maxHeight;

    topBar = new JPanel(new GridBagLayout());

    layout.setVgap(2);
    setLayout(layout);

    // The INFO button is built before the menu bar because its preferred width is subtracted from
    // the width handed to the menu bar.
    infoBtn = new ToggleButton(this, "INFO");
    infoBtn.setFont(font); 
    infoBtn.setEnabled(false);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = gridBagConstraints.BOTH;
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 0;
    gridBagConstraints.weighty = 0;
    topBar.add(infoBtn, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = gridBagConstraints.BOTH;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    // Weight 1 lets the menu bar take all spare room in the top bar, while the INFO button, at
    // weight 0, keeps its preferred size.
    gridBagConstraints.weightx = 1;
    gridBagConstraints.weighty = 1;
    // The menu bar keeps the family and style of the given font but takes its size from
    // Configuration. Its width is what the INFO button leaves, so the two fit side by side within
    // maxWidth.
    menuBarControl = new MenuBarControl(store, menu, Configuration.getMenuBarRows(), -1, new Font(font.getName(), font.getStyle(), Configuration.getMenuBarFontSize()), listener, maxWidth - infoBtn.getPreferredSize().getWidth(), maxHeight);
    topBar.add(menuBarControl, gridBagConstraints);
    add(topBar, BorderLayout.NORTH);

    for (Enumeration sectionsEnum = menu.getSections(); sectionsEnum.hasMoreElements();) 
    {
      Section s = (Section)sectionsEnum.nextElement();
      // Disabled sections get no button. A menu whose sections are all disabled yields an empty
      // button grid.
      if (!s.isDisabled())
      {
        b = new Button(s.getName(), s);
        b.setFont(font);
        b.setForeground((fontColor == null ? Color.BLACK : fontColor));
        b.setBackground((buttonColor == null ? Color.ORANGE : buttonColor));
        b.addActionListener(listener);
        buttons.add(b);
      }
    }

    // The grid height is maxHeight less the menu bar's preferred height less 10 pixels, which
    // covers the 2-pixel vertical gap and some margin. For example, 768 - 80 - 10 gives 678.
    add(new ButtonControl(buttons, font, buttonLayout, maxWidth, maxHeight - menuBarControl.getPreferredSize().getHeight() - 10.0), BorderLayout.CENTER); 
    revalidate();
  }	
}
