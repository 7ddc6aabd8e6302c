/*
 * Touchscreen toggle button that darkens its background while pressed or selected and pads its
 * margins to reach a configured minimum height. The background field holds the base color:
 * setBackground(Color) records it, and the model's change listener and doClick derive the shown
 * shade from it. Text, font and icon changes all rerun recalculcateSize, which uses margins
 * captured on first use.
 */
package com.valvaza.touchscreen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Custom toggle button that darkens its background while pressed or selected */
public class ToggleButton extends JToggleButton {
  /**
   * Arbitrary value that callers attach; the String constructor stores the text itself here.
   */
  protected Object source = null;
  protected Insets defaultInsets = null;
  protected String key = null;
  protected Profile profile = Profile.getInstance();
  protected int minButtonHeight = Configuration.getMinButtonHeight();
  protected Color background = null;

  public ToggleButton(Object source) {
    this.source = source;
    background = getBackground();
    this.setFocusPainted(false);
    this.setFocusable(false);
    setText("");
    addChangeListener();
  }

  public ToggleButton(String text) {
    source = text;
    background = getBackground();
    this.setFocusPainted(false);
    this.setFocusable(false);
    setText(text);
    addChangeListener();
  }

  public ToggleButton(String text, Object source) {
    this(source);
    // The key starts as an empty string here; the key constructor replaces it right after.
    this.key = "";
    setText(text);
  }

  public ToggleButton(Object source, String key) {
    this(ValvaZa.getResourceBundle().getString(key), source);
    this.key = key;
  }

  private void addChangeListener() {
    getModel().addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        ButtonModel model = (ButtonModel)e.getSource();
        setBackground(model.isPressed());
      }
    });
  }

  public void setSource(Object source) {
    this.source = source;
  }

  public Object getSource() {
    return source;
  }

  public void setKey(String key) {
    this.key = key;
    setText(ValvaZa.getResourceBundle().getString(key));
  }

  public String getKey() {
    return key;
  }

  @Override
  public void setText(String text) {
    super.setText(text);
    if (defaultInsets == null) {
      defaultInsets = getMargin();
      // Left and right margins are halved once, on the first text or icon set, e.g. 14 becomes 7;
      // later calls reuse the stored insets.
      defaultInsets.left = defaultInsets.left / 2;
      defaultInsets.right = defaultInsets.right / 2;
    }
    recalculcateSize();
  }

  @Override
  public void setFont(Font font) {
    super.setFont(font);
    recalculcateSize();
  }

  @Override
  public void setIcon(Icon defaultIcon) {
    super.setIcon(defaultIcon);
    if (defaultInsets == null) {
      defaultInsets = getMargin();
      defaultInsets.left = defaultInsets.left / 2;
      defaultInsets.right = defaultInsets.right / 2;
    }
    recalculcateSize();
  }

  public void recalculcateSize() {
    this.setMargin(defaultInsets);
    try {
      Dimension dimension = this.getPreferredSize();
      // The missing height is split evenly between top and bottom with integer division, e.g. a
      // preferred height of 30 and a minimum of 50 add 10 to each, while 31 adds 9 to each.
      if (dimension.getHeight() > 0 && dimension.getHeight() < minButtonHeight) {
        int height = new Double(dimension.getHeight()).intValue();
        this.setMargin(new Insets(defaultInsets.top + (minButtonHeight - height) / 2, defaultInsets.left, defaultInsets.bottom + (minButtonHeight - height) / 2, defaultInsets.right));
      }
    } catch (Exception ex) {
    }
  }

  @Override
  public void setBackground(Color bg) {
    super.setBackground(bg);
    // Stores the new base color and, if the button is selected, at once applies the darkened shade
    // so the selection stays visible.
    background = bg;
    if (isSelected())
      setBackground(true);
  }

  private void setBackground(boolean pressed) {
    if (!pressed && !isSelected())
      super.setBackground(background);
    else {
      // Darkening keeps hue and saturation and scales brightness by 0.75, e.g. 0.8 becomes 0.6.
      float[] hsbVals = Color.RGBtoHSB(background.getRed(), background.getGreen(), background.getBlue(), null);
      super.setBackground(Color.getHSBColor(hsbVals[0], hsbVals[1], 0.75f * hsbVals[2]));
    }

  }

  @Override
  public void doClick() {
    // Applies the color for the state this click is about to produce, darkened when the button
    // will become selected.
    setBackground(!isSelected());
    super.doClick();
  }
}
