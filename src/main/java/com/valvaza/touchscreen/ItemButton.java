/*
 * Draws a menu button for an Item with the item's name, colours and optional icon, and overlays a
 * red badge in its top-right corner showing the available count. A hidden twin Button receives the
 * same text, font, icon and key through the overridden setters and supplies the preferred size.
 * refresh() recomputes the badge from the item and, when asked, also sets the enabled state. The
 * constructor calls it with enabling on, and every resize calls it again without enabling, because
 * the badge position depends on the current width.
 */
package com.valvaza.touchscreen;

import com.valvaza.Item;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class ItemButton extends Button implements ComponentListener
{
  public ItemButton(Store store, Item item, Font font, Color itemFontColor, Color itemButtonColor, ActionListener listener)
  {
    super(item.getName(), item);

    // Add the Component Listener
    addComponentListener(this);

    // Create Button for Sizing
    this.button = new Button(item.getName(), item);

    // Set the Font
    setFont(font);

    // Set Color
    setForeground(item.hasFontColor() ? new java.awt.Color(item.getFontColor()) : (itemFontColor == null ? java.awt.Color.BLACK : itemFontColor));
    // The foreground falls back from the item's colour to itemFontColor and then to black; the
    // background falls back from the item's colour to itemButtonColor and otherwise keeps the
    // Button default.
    if (item.hasBackgroundColor())
    {
      setBackground(new java.awt.Color(item.getBackgroundColor()));
    }
    else if (itemButtonColor != null)
    {
      setBackground(itemButtonColor);
    }

    // If it has an Icon
    if (item instanceof ComboItem)
    {
      // A ComboItem uses only its own icon, and with an icon size of 0 it does not fall back to
      // the recipe icon.
      ComboItem combo = (ComboItem) item;
      if (combo.getIconSize() > 0L)
      {
        // Set It
        setIcon(new ImageIcon(combo.getIconFullPath()));
      }
    }
    else if (item.getRecipe() != null && item.getRecipe().getIconSize() > 0L)
    {
      // Set It
      setIcon(new ImageIcon(((Recipe) item.getRecipe()).getIconFullPath()));
    }

    // Refresh the Content
    refresh(true);

    // Add the Listener
    addActionListener(listener);
  }

  @Override
  public void setFont(Font font)
  {
    super.setFont(font);
    // The twin stays null until the constructor assigns it, so these overrides check for it, and
    // earlier calls affect only this button.
    if (this.button != null)
    {
      this.button.setFont(font);
    }
  }

  @Override
  public void setIcon(Icon defaultIcon)
  {
    super.setIcon(defaultIcon);
    super.setVerticalTextPosition(com.valvaza.touchscreen.Button.BOTTOM);
    super.setHorizontalTextPosition(com.valvaza.touchscreen.Button.CENTER);

    if (this.button != null)
    {
      this.button.setIcon(defaultIcon);
      this.button.setVerticalTextPosition(com.valvaza.touchscreen.Button.BOTTOM);
      this.button.setHorizontalTextPosition(com.valvaza.touchscreen.Button.CENTER);
    }
  }

  @Override
  public void setKey(String key)
  {
    super.setKey(key);
    if (this.button != null)
    {
      this.button.setKey(key);
    }
  }

  @Override
  public void setText(String text)
  {
    super.setText(text);
    if (this.button != null)
    {
      this.button.setText(text);
    }
  }

  private class Availability extends JPanel
  {
    public JLabel label = new JLabel();

    public Availability(Integer available, Font font)
    {
      super(new BorderLayout());

      // Display the Available
      this.label.setText(available.toString());
      this.label.setFont(font);
      this.label.setForeground(Color.WHITE);
      this.label.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

      // Add the Label
      add(this.label, BorderLayout.CENTER);

      // Set Color
      this.setBackground(Color.RED);

      // Set the Border
      this.setBorder(new LineBorder(Color.WHITE, 1, true));
    }

    public void setAvailable(Integer available)
    {
      this.label.setText(available.toString());
    }
  }

  /**
   * Hidden twin that mirrors text, font, icon and key; it is never added to the UI and is only
   * measured by getPreferredSize().
   */
  protected Button button = null;

  public void componentHidden(ComponentEvent e)
  {
  }

  public void componentMoved(ComponentEvent e)
  {
  }

  public void componentResized(ComponentEvent e)
  {
    // Resize has occurred - Refresh without changing the enabled state
    refresh(false);
  }

  public void componentShown(ComponentEvent e)
  {
  }

  public void refresh(boolean setEnabledBasedOnAvailability)
  {
    Item item = (Item) this.source;

    // Set the Available Area
    Integer available = item.getAvailable();
    // The item's available value is divided by 100 and floored, and negatives become 0: 250 shows
    // 2, 99 shows 0, -5 shows 0; null removes the badge.
    available = (available == null
        ? null : (available < 0
            ? 0 : (int) Math.floor(available / 100.0)));

    // Set the Position
    int x = this.getWidth() - 2;
    // The badge's right edge sits 2 pixels inside the button's right edge and 2 pixels from the
    // top; at construction the width is still 0, so componentResized repositions it.
    int y = 2;
    if (available == null)
    { // Remove it
      setComponent(null, "available", x, y);
    }
    else
    { // Get/Set
      Availability comp = (Availability) getComponent("available");

      if (comp == null)
      {
        // The badge font is two-thirds of the button font by integer math, so 24 gives 16.
        comp = new Availability(available, new Font(this.getFont().getName(), this.getFont().getStyle(), (2 * this.getFont().getSize() / 3)));
      }
      else
      {
        comp.setAvailable(available);
      }

      // Set the Component
      setComponent(comp, "available", x - (int) comp.getPreferredSize().getWidth(), y);
    }

    // If Explicitly Told to Set the Enable based on the Item
    if (setEnabledBasedOnAvailability)
    {
      // Set it Based on the Item's Availability
      setEnabled(item.isAvailable());
    }
  }

  /**
   * Sized from the twin, so the size depends only on the mirrored text, font, icon and key.
   */
  @Override
  public Dimension getPreferredSize()
  {
    Dimension preferredSize = null;
    if (this.button != null)
    {
      preferredSize = this.button.getPreferredSize();
    }
    else
    { // Use Defaults
      preferredSize = super.getPreferredSize();
    }

    return preferredSize;
  }
}
