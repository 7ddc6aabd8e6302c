/*
 * A panel holding a minus button, a toggle and a plus button that tracks an item quantity and,
 * optionally, a remaining stock figure. Each click first changes quantity and available, then
 * forwards the event to the one registered listener, and then refresh rebuilds the label and the
 * enabled states. available is held in hundredths of a displayed unit: each unit of quantity costs
 * multiplier (default 100), and the label shows available divided by 100, rounded down. The toggle
 * sets the quantity to 1 or 0, and minus and plus step it by one.
 */
package com.valvaza.touchscreen;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JPanel;

public class QuantityToggleButton extends JPanel
                                  implements ActionListener
{
   /**
    * Padding used on each side of the label when no count is shown.
    */
   private static String FILLER = "   ";
   
   private final Button minusBtn = new Button("  -  ", this),
                        plusBtn = new Button("  +  ", this); 

   private ToggleButton button = null;
   
   private int quantity = 1;
   
   /**
    * Null means unlimited: no stock figure is shown, and plus is never disabled for lack of stock.
    */
   private Integer available = null;
   /**
    * Amount taken from available per unit of quantity.
    */
   private int multiplier = 100;
   
   /**
    * Holds a single listener; a second addActionListener replaces the first.
    */
   private ActionListener listener = null;
   
   private String text = null;
   
   private boolean plusEnabled = true,
                   showQuantityOne = false;

   public QuantityToggleButton(Object source,
                               int quantity)
   {
      super();
      
      button = new ToggleButton(source);
      initComponents(quantity);
   }
   
   public QuantityToggleButton(String text,
                               int quantity)
   {
      super();
      
      button = new ToggleButton(text);
      initComponents(quantity);
   }
   
   public QuantityToggleButton(String text,
                               Object source,
                               int quantity)
   {
      super();
      
      button = new ToggleButton(text, source);
      initComponents(quantity);
   }
   
   public QuantityToggleButton(Object source,
                               String key,
                               int quantity)
   {
      super();
      
      button = new ToggleButton(source, key);
      initComponents(quantity);
   }
   
   public void setShowQuantityOne(boolean show)
   {
      showQuantityOne = show;
      refresh();
   }
   
   public boolean isShowQuantityOne()
   {
      return showQuantityOne;
   }
   
   public void setAvailable(Integer available)
   {
      this.available = available;
      refresh();
   }

   public void setMultiplier(int multiplier)
   {
      this.multiplier = multiplier;
      refresh();
   }

   public void setSource(Object source)
   {
      if (button != null)
         button.setSource(source);
   }
   
   public Object getSource()
   {
      return (button == null) ? null:button.getSource();
   }
   
   public void setKey(String key)
   {
      if (button != null)
         button.setKey(key);
   }
   
   public String getKey()
   {
      return (button == null) ? null:button.getKey();
   }
   
   public void setFont(Font font)
   {
      if (button != null)
      {
         button.setFont(font);
         minusBtn.setFont(font);
         plusBtn.setFont(font);
      }
   }
   
   public void setForeground(Color fg)
   {
      if (button != null)
      {
         button.setForeground(fg);
         minusBtn.setForeground(fg);
         plusBtn.setForeground(fg);
      }
   }
   
   public void setBackground(Color bg)
   {
      if (button != null)
      {
         button.setBackground(bg);
         minusBtn.setBackground(bg);
         plusBtn.setBackground(bg);
      }
   }
   
   public void setIcon(Icon defaultIcon)
   {
      if (button != null)
         button.setIcon(defaultIcon);
   }
   
   public ToggleButton getButton()
   {
      return button;
   }
   
   public void doClick()
   {
      if (button != null)
         button.doClick();
   }
   
   public void setEnabled(boolean b)
   {
      // The superclass call comes first so that refresh reads the new isEnabled value.
      super.setEnabled(b);
      if (button != null)
      {
         refresh();
         // The toggle itself takes the touch whatever the stock, as for an item's info.
         button.setEnabled(b);
      }
   }
   
   public void setPlusEnabled(boolean b)
   {
      plusEnabled = b;
      refresh();
   }
   
   public void addActionListener(ActionListener l)
   {
      listener = l;
   }
   
   private void initComponents(int quantity)
   {
      double[][] panelSize = { {TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}, // Columns
                               {TableLayout.PREFERRED} };                                         // Rows
      
      this.quantity = quantity;
      
      setLayout(new TableLayout(panelSize));
      
      add(minusBtn, "0,0");
      add(button, "1,0");
      add(plusBtn, "2,0");
      
      // The base label is captured once; refresh builds every later label from it, so text set
      // directly on the inner button is overwritten.
      text = button.getText();
      
      minusBtn.addActionListener(this);
      button.addActionListener(this);
      plusBtn.addActionListener(this);
      
      // A positive starting quantity shows the toggle as selected without notifying any listener.
      if (quantity > 0)
         button.setSelected(true);
      
      refresh();
   }
   
   public void actionPerformed(ActionEvent evt)
   {
      Object obj = evt.getSource();
      
      // Toggling sets the count to 1 or 0 regardless of the previous count, and charges or returns
      // the difference against available.
      if (obj == button)
      {
         // For example, with quantity 3, available 500 and multiplier 100, clearing the toggle
         // adds (3-0)*100 to give 800 and sets quantity to 0; selecting it again from 0 adds
         // (0-1)*100, giving 700.
         if (available != null)
            available = Integer.valueOf(available.intValue() + (quantity - (button.isSelected() ? 1:0)) * multiplier);
         if (button.isSelected())
            quantity = 1;
         else
            quantity = 0;
      }
      else if (obj == minusBtn)
      {
         // The step has no lower bound here; refresh disables minus at zero, so clicks cannot take
         // the quantity below 0.
         --quantity;
         if (available != null)
            available = Integer.valueOf(available.intValue() + multiplier);
         
         minusBtn.setEnabled(quantity > 0);
         
         if (quantity == 0)
            button.setSelected(false);
      }
      else if (obj == plusBtn)
      {
         // The step does not check stock here; refresh disables plus once available falls below
         // multiplier.
         ++quantity;
         if (available != null)
            available = Integer.valueOf(available.intValue() - multiplier);
         
         if (!button.isSelected())
            button.setSelected(true);
      }
      
      // The listener sees the updated quantity before refresh changes the label.
      if (listener != null)
         listener.actionPerformed(evt);
      
      refresh();
   }
   
   public void refresh()
   {
      String buttonText;
      // A negative stock shows as 0; for example, 250 shows as 2.
      Integer avail = (available == null) ? null:Integer.valueOf(((available.intValue() < 0) ? 0:(int)Math.floor(available.intValue()/100.0)));
      
      // A quantity of 0 or 1 shows the padded base label, such as "   Tea (2)   "; a quantity of 3
      // gives "  3 - Tea (2)", and 12 gives "12 - Tea (2)".
      if (quantity <= 1 && !showQuantityOne)
         buttonText = FILLER + text + (avail == null ? "":(" (" + avail + ")")) + FILLER;
      else
         buttonText = (quantity < 10 ? "  ":"") + Integer.toString(quantity) + " - " + text + (avail == null ? "":(" (" + avail + ")"));
      
      button.setText(buttonText);
      // The toggle stays enabled while selected so it can be cleared; otherwise it needs
      // plusEnabled and room for one more unit.
      button.setEnabled(isEnabled() && (button.isSelected() || (plusEnabled && (available == null || available.intValue() >= multiplier))));
      
      minusBtn.setEnabled(isEnabled() && quantity > 0);
      plusBtn.setEnabled(isEnabled() && plusEnabled && (available == null || available.intValue() >= multiplier));
   }
   
   public int getQuantity()
   {
      return quantity;
   }
}
