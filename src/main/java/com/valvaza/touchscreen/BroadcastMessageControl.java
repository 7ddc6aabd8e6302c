/*
 * Builds a touchscreen panel that lists broadcast messages as buttons: a title label sits at the
 * top, and a ButtonControl below it pages through one green Button for each message of type 2 in
 * the store. Each button carries its message as its source and reports presses to the given
 * listener. showBroadcastMessage builds such a panel from the application-wide store, the user,
 * the configured font and the right-pane width, then makes it the main panel.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class BroadcastMessageControl extends JPanel {

  private JPanel title;
  private double maxWidth = 0;
  private double maxHeight = 0;
  private User user = null;

  public BroadcastMessageControl( Store store, User user, ActionListener listener, int buttonLayout, double maxWidth, double maxHeight ) {
    // Defaults to a bold 24-point Dialog font.
    this( store, user, new java.awt.Font( "Dialog", 1, 24 ), listener, buttonLayout, maxWidth, maxHeight );
  }

  public BroadcastMessageControl( Store store, User user, java.awt.Font font, ActionListener listener, int buttonLayout, double maxWidth, double maxHeight ) {
    initComponents( store, user, font, listener, buttonLayout, maxWidth, maxHeight );
  }

  private void initComponents( Store store, User user, java.awt.Font font, ActionListener listener, int buttonLayout, double maxWidth, double maxHeight ) {

    ResourceBundle rb = ValvaZa.getResourceBundle();
    JLabel label = new JLabel( rb.getString( "BROADCAST_MESSAGES" ) );
    Vector buttons = new Vector();
    Button button = null;
    BorderLayout layout = new BorderLayout();
    BroadcastMessage message = null;

    this.maxWidth = maxWidth;
    this.maxHeight = maxHeight;
    this.user = user;

    title = new JPanel();

    layout.setVgap(2);

    this.setLayout( layout );

    label.setFont( font );
    title.add( label );
    this.add( title, BorderLayout.NORTH );

    for ( Enumeration e = store.getBroadcastMessages(); e.hasMoreElements(); ) {
      message = (BroadcastMessage) e.nextElement();

      // Only messages whose type is 2 get a button and the rest are skipped, so the grid may be
      // empty.
      if ( message.getType() == 2 ) {
        // The message is the button's source, so a listener can get it back from the pressed
        // Button's getSource().
        button = new Button( message.getName(), message );
        button.setFont( font );
        button.setBackground( Color.GREEN );
        button.addActionListener( listener );
        buttons.add( button );
      }
    }

    // The title is added first so its preferred height can be subtracted, and the grid gets only
    // the height left below it: 600 minus a 40-pixel title leaves 560.
    this.add( new ButtonControl( buttons, font, buttonLayout, this.maxWidth, this.maxHeight - this.title.getPreferredSize().getHeight() ), BorderLayout.CENTER );

    this.revalidate();
  }

  public static void showBroadcastMessage() {

    ValvaZa valvaza = ValvaZa.getInstance();
    // valvaza is the listener, so a press on any message button reaches its actionPerformed.
    BroadcastMessageControl broadcastMessageControl =
      new BroadcastMessageControl( ValvaZa.getStore(), ValvaZa.getUser(), new Font( Configuration.getFontName(), java.awt.Font.BOLD, Configuration.getFontSize() ), valvaza, ButtonControl.VERTICAL, valvaza.getRightPaneWidth(), ValvaZa.getUsableSize().getHeight() );

    valvaza.changeMainPanel( broadcastMessageControl );
  }
}
