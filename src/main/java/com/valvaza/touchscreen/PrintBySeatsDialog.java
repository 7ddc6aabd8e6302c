/*
 * Dialog that asks which seats of a customer order to print, or all of them. It shows one toggle
 * per distinct seat among the order's active selections plus an All toggle, and actionPerformed
 * keeps the two kinds from being on together. After the dialog closes, the caller reads
 * isCancelled, printAll and getSeats to decide what to print.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class PrintBySeatsDialog extends JDialog implements ActionListener {

   private ResourceBundle resource = ValvaZa.getResourceBundle();
   private JPanel buttonPanel = new JPanel();
   private Vector buttons = new Vector();
   /**
    * Source -1 marks the All toggle; it is not in the buttons vector, so getSeats never returns
    * it.
    */
   private ToggleButton allBtn = new ToggleButton(resource.getString("ALL"), new Integer(-1));
   private Button printBtn = new Button(this, "PRINT");
   private Button cancelBtn = new Button(this, "CANCEL");
   private Font font = null;
   /**
    * Starts true and only the Print button clears it, so leaving through Cancel counts as
    * cancelled.
    */
   private boolean cancelled = true;

   public PrintBySeatsDialog(java.awt.Frame parent, boolean modal, CustomerOrder order, double maxWidth, double maxHeight) {
      this(parent, modal, new Font("Dialog", Font.BOLD, 24), order, maxWidth, maxHeight);
   }

   public PrintBySeatsDialog(java.awt.Frame parent, boolean modal, Font font, CustomerOrder order, double maxWidth, double maxHeight) {
      super(parent, modal);
      initComponents(font, order, maxWidth, maxHeight);
   }

   private void initComponents(Font font, CustomerOrder order, double maxWidth, double maxHeight) {
      TreeSet seats = new TreeSet();
      Iterator iter = null;
      Integer seat = null;
      ToggleButton button = null;
      // Seat toggles use four times the base size, so a 24-point font becomes 96-point.
      Font seatButtonFont = new Font(font.getFontName(), font.getStyle(), 4 * font.getSize());
      this.font = font;

      getContentPane().setLayout(new BorderLayout());
      // Closing from the window frame does nothing, so the dialog ends only through Print or
      // Cancel.
      setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

      // The TreeSet drops repeated seats and sorts them, so selections on seats 3, 1 and 3 give
      // toggles 1 and 3.
      for (com.valvaza.MainSelection s : order.getActiveSelections()) {
         seats.add(new Integer(s.getSeat()));
      }

      iter = seats.iterator();
      while (iter.hasNext()) {
         seat = (Integer) iter.next();
         button = new ToggleButton("  " + seat.toString() + "  ", seat);
         button.setFont(seatButtonFont);
         button.addActionListener(this);
         buttons.addElement(button);
      }

      allBtn.setFont(seatButtonFont);
      allBtn.addActionListener(this);
      // All starts on, so pressing Print at once prints every seat.
      allBtn.setSelected(true);
      add(allBtn, java.awt.BorderLayout.NORTH);

      buttonPanel.setLayout(new java.awt.FlowLayout());
      printBtn.setFont(font);
      printBtn.addActionListener(this);
      buttonPanel.add(printBtn);
      cancelBtn.setFont(font);
      cancelBtn.addActionListener(this);
      buttonPanel.add(cancelBtn);
      add(buttonPanel, java.awt.BorderLayout.SOUTH);

      add(new ButtonControl(buttons, font, 0, maxWidth, maxHeight - buttonPanel.getPreferredSize().getHeight() - allBtn.getPreferredSize().getHeight() - 10), java.awt.BorderLayout.CENTER);

      setResizable(false);
      pack();
   }

   public void actionPerformed(ActionEvent actionEvent) {
      // allBtn is itself a ToggleButton, so it must be tested before the generic ToggleButton case
      // at the end.
      if (actionEvent.getSource() == allBtn) {
         // Turning All on clears every seat toggle. Turning it off selects nothing, so getSeats
         // returns an empty vector until a seat is chosen.
         if (allBtn.isSelected()) {
            Enumeration e = buttons.elements();
            while (e.hasMoreElements()) {
               ((ToggleButton) e.nextElement()).setSelected(false);
            }
         }
      } else if (actionEvent.getSource() == printBtn) {
         cancelled = false;
         setVisible(false);
         dispose();
      } else if (actionEvent.getSource() == cancelBtn) {
         setVisible(false);
         dispose();
      } else if (actionEvent.getSource() instanceof ToggleButton) {
         // Clicking any seat toggle, on or off, turns All off.
         allBtn.setSelected(false);
      }
   }

   public boolean isCancelled() {
      return cancelled;
   }

   public Vector getSeats() {
      Vector seats = new Vector();
      Enumeration e = buttons.elements();

      while (e.hasMoreElements()) {
         ToggleButton button = (ToggleButton) e.nextElement();
         if (button.isSelected()) {
            // Collects the Integer seat numbers stored as each selected toggle's source, in
            // ascending seat order.
            seats.addElement(button.getSource());
         }
      }

      return seats;
   }

   public boolean printAll() {
      return allBtn.isSelected();
   }
}
