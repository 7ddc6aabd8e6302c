package com.valvaza.touchscreen;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JSeparator;

/**
 * UI Component to allow the user to select a tab or seat
 */
public class SeatControl extends javax.swing.JPanel implements ActionListener {
  
  /**
   * The panel holding the seats
   */
  private javax.swing.JPanel seatPanel;
  
  /**
   * The selected seat. By default, set to 1.
   */
  private int currentSeat = 1;
  
  /**
   * The current Button group for the seats
   */
  private ButtonGroup seatGroup = new ButtonGroup();
  
  /**
   * A Vector of seat buttons
   */
  private Vector buttons = new Vector();
  
  /**
   * The << button that is used to scroll back five tabs
   */
  private Button previousSeats;
  
  /**
   * The >> button that is used to scroll forward five tabs
   */
  private Button nextSeats;
  
  /**
   * The number formatter used to convert the integer seat number with one that has a leading zero
   */
  private NumberFormat formatter = NumberFormat.getInstance();
  
  
  /** 
   * Creates a new Seat Control
   * 
   * @param store          The store
   * @param seat   The seat to start with
   * @param actionListener The action listener
   */
  public SeatControl(Store store, int seat, ActionListener actionListener) {
    this(store, seat, new Font("Dialog", Font.BOLD, 24), actionListener);
  }
  
  
  /** 
   * Creates a new Seat Control
   * 
   * @param store      The store
   * @param seat   The seat to start with
   * @param font       The font to use
   * @param actionListener The action listener
   */
  public SeatControl(Store store, int seat, Font font, ActionListener actionListener) {
    initComponents(store, seat, font, actionListener);
  }
  
  
  /**
   * Initializes the components on the panel
   * 
   * @param store          The store
   * @param seat   The seat to start with
   * @param font       The font to use
   * @param actionListener The action listener 
   */
  private void initComponents(Store store, int seat, Font font, ActionListener actionListener) {
    
    ToggleButton  button = null;
    // Integer division rounds the seat down to the start of its block of five. For example, seat 7
    // shows buttons 05 to 09, and seats 0 to 4 start at 00.
    int start = 5 * (seat / 5);
    
    Color fontColor = store.getColor("SEAT_FONT_COLOR");
    Color buttonColor = store.getColor("SEAT_BUTTON_COLOR");
    
    URL chairUrl = getClass().getResource("images/chair.gif");
    ImageIcon   chair = new ImageIcon(chairUrl);
    // Labels have at least two digits, so 3 is shown as 03. parseInt reads them back later.
    formatter.setMinimumIntegerDigits(2);
    
    seatPanel = new javax.swing.JPanel(new java.awt.FlowLayout());
    currentSeat = seat;
    setLayout(new java.awt.BorderLayout());
    
    // << button
    previousSeats = new Button("<<", this);
    previousSeats.setFont(font);
    previousSeats.setForeground((fontColor == null) ? Color.BLACK : fontColor);
    previousSeats.setIcon(chair);
    // The disabled icon is the same chair, so the icon does not grey out on the first block.
    previousSeats.setDisabledIcon(chair);
    previousSeats.setIconTextGap(0);
    if (buttonColor != null) {
      previousSeats.setBackground(buttonColor);
    }
    // There is nothing before the first block, so << starts disabled there.
    previousSeats.setEnabled(start != 0);
    previousSeats.addActionListener(this);
    seatPanel.add(previousSeats);
    
    // Build the seat panel
    for (int i = start; i < start + 5; i++) {
      button = new ToggleButton(formatter.format(i), this);
      button.setSelected(i == seat);
      button.setFont(font);
      button.setForeground((fontColor == null) ? Color.BLACK : fontColor);
      if (buttonColor != null) {
        button.setBackground(buttonColor);
      }
      button.addActionListener(this);
      // Each seat button also notifies the outer listener, so a seat change reaches the caller.
      button.addActionListener(actionListener);
      seatGroup.add(button);
      // used to move the seats down
      buttons.add(button);
      seatPanel.add(button);
    }
    
    // >>    
    nextSeats = new Button(">>", this);
    nextSeats.setFont(font);
    nextSeats.setForeground((fontColor == null) ? Color.BLACK : fontColor);
    if (buttonColor != null) {
      nextSeats.setBackground(buttonColor);
    }
    nextSeats.addActionListener(this);
    seatPanel.add(nextSeats);
    add(seatPanel, java.awt.BorderLayout.CENTER);
    add(new JSeparator(), java.awt.BorderLayout.SOUTH);
    revalidate();
  }
  
  
  /**
   * The action listener for this component
   * 
   * @param evt The event to listen for
   */
  public void actionPerformed(ActionEvent evt) {
    
    Object source = evt.getSource();
    
    if ((source == previousSeats) || (source == nextSeats)) {
      
      // A fresh group is built because a ButtonGroup will not clear its selected button. After
      // paging, the current seat may be off screen, and then no button should be selected.
      ButtonGroup group = new ButtonGroup();
      
      // Renumber the seats
      for (java.util.Enumeration seats = seatGroup.getElements(); seats.hasMoreElements(); ) {
        ToggleButton button = (ToggleButton) seats.nextElement();
        int value = Integer.parseInt(button.getText().trim());
        
        if (source == previousSeats) {
          // going back to the first seats
          if (value == 5) {
            previousSeats.setEnabled(false);
          }
          value -= 5;
          button.setText(formatter.format(value));
        } else if (source == nextSeats) {
          // A label of 00 exists only in the first block, so moving forward re-enables <<.
          if (value == 0) {
            previousSeats.setEnabled(true);
          }
          value += 5;
          button.setText(formatter.format(value));
        }
      }
      
      // Collect the seat buttons in order to unlink them from the button group
      java.util.Vector buttons = new java.util.Vector();
      for (java.util.Enumeration seats = seatGroup.getElements(); seats.hasMoreElements(); ) {
        buttons.addElement(seats.nextElement());
      }
      
      // Remove the buttons from the old group
      for (java.util.Enumeration seats = buttons.elements(); seats.hasMoreElements(); ) {
        ToggleButton button = (ToggleButton) seats.nextElement();
        button.setSelected(true);
        seatGroup.remove(button);
      }
      
      // Add the buttons
      for (java.util.Enumeration seats = this.buttons.elements(); seats.hasMoreElements(); ) {
        ToggleButton button = (ToggleButton) seats.nextElement();
        int value = Integer.parseInt(button.getText().trim());
        // A button is selected only if its new label equals the current seat. For example, with
        // seat 7, paging from 00-04 to 05-09 reselects 07.
        button.setSelected(value == currentSeat);
        group.add(button);
      }
      
      // make this the new button group
      seatGroup = group;
      
  } else {
    
    // Any other source is a seat button. Its label is the seat number.
    ToggleButton selected = (ToggleButton) evt.getSource();
    currentSeat = Integer.parseInt(selected.getText().trim());
    
  }
  
}


/**
 * The currently selected seat
 * 
 * @return The seat number
 */
public int getSeat() {
  return currentSeat;
}


}
