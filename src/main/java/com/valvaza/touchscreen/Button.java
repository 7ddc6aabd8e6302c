/*
 * Extends the Swing button for touch use: it never takes keyboard focus, turns darker while its
 * model is pressed, and on every action briefly shows itself pressed so a tap is visible. Changes
 * to text, font and icon all end in recalculcateSize, which pads the top and bottom margins up to
 * the configured minimum height. Extra labels or components can be laid over the button at fixed
 * positions under a string key; they are kept in a table created when first needed and switch the
 * button to a null layout. Each button also holds an arbitrary source object and, optionally, the
 * resource key of its text.
 */
package com.valvaza.touchscreen;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Button extends JButton {

  /**
   * Object this button stands for, handed back by getSource; the String constructor uses the text
   * itself.
   */
  protected Object        source           = null;
  protected Insets        defaultInsets    = null;
  protected String        key              = null;
  protected Profile       profile          = Profile.getInstance();
  protected int           minButtonHeight  = Configuration.getMinButtonHeight();
  protected Hashtable     components       = null;
  /**
   * Base colour that the pressed shading darkens; the public setBackground keeps it in step.
   */
  protected Color         background       = null;

  public Button( Object source ) {
    super();
    this.source = source;
    this.background = this.getBackground();
    this.setFocusPainted( false );
    this.setFocusable( false );
    this.setText( "" );
    this.addChangeListener();
    this.addActionListener();
  }

  public Button( String text ) {
    super();
    this.source = text;
    this.background = this.getBackground();
    this.setFocusPainted( false );
    this.setFocusable( false );
    this.setText( text );
    this.addChangeListener();
    this.addActionListener();
  }

  public Button( String label, Object source ) {
    this( source );
    this.key = "";
    this.setText( label );
  }

  /**
   * The text is looked up in the application resource bundle by key, and the key is kept for
   * getKey.
   */
  public Button( Object source, String key ) {
    this( ValvaZa.getResourceBundle().getString( key ), source );
    this.key = key;
  }

  public void setPressed() {
    this.setPressed( 68 );
  }

  /**
   * Runs on the calling thread, which for action events is the event thread, so the sleep blocks
   * painting and input for time milliseconds.
   */
  public void setPressed( int time ) {
    Dimension size = this.getSize();
    ButtonModel model = this.getModel();
    model.setPressed( true );
    // Pressing the model triggers the change listener, which darkens the background. Painting now,
    // rather than waiting for a repaint, makes the darker colour visible before the sleep.
    this.paintImmediately( new Rectangle( 0, 0, size.width, size.height ) );

    try {
      Thread.currentThread().sleep( time );
    }
    catch ( InterruptedException ie ) {
    }

    // With the default button model, disabling first clears the armed and pressed flags, so the
    // release does not fire another action that would call setPressed again.
    model.setEnabled( false );
    model.setPressed( false );
    model.setEnabled( true );
  }

  private void addChangeListener() {
    this.getModel().addChangeListener( new ChangeListener() {
      public void stateChanged( ChangeEvent changeEvent ) {
        ButtonModel model = (ButtonModel) changeEvent.getSource();
        // Picks the darker or the base colour from the pressed flag of the model that fired.
        Button.this.setBackground( model.isPressed() );
      }
    });
  }

  private void addActionListener() {
    this.getModel().addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        // Each action flashes the pressed look for 68 milliseconds.
        Button.this.setPressed();
      }
    });
  }

  public void setSource( Object source ) {
    this.source = source;
  }

  public Object getSource() {
    return this.source;
  }

  public void setKey( String key ) {
    this.key = key;
    this.setText( ValvaZa.getResourceBundle().getString( key ) );
  }

  public String getKey() {
    return this.key;
  }

  public void setText( String text ) {
    super.setText( text );

    // The first text sets the base margin: the current margin with its left and right halved, used
    // by every later size recalculation.
    if ( defaultInsets == null ) {
      defaultInsets = this.getMargin();
      defaultInsets.left = defaultInsets.left / 2;
      defaultInsets.right = defaultInsets.right / 2;
    }

    this.recalculcateSize();
  }

  /**
   * Places a small label under key at (x, y) in button coordinates; null or empty text removes
   * whatever component is under that key. The label font is two thirds of the button font, so
   * 24-point gives 16-point, and the label is sized to its preferred size.
   */
  public void setText( String text, String key, int x, int y ) {
    Component component = this.getComponent( key );
    JLabel label = null;

    if ( component instanceof JLabel ) {
      label = (JLabel) component;
    }

    // A null layout keeps the setBounds positions from being overridden.
    this.setLayout( null );

    if ( text == null || text.length() <= 0 ) {
      if ( component != null ) {
        this.remove( component );

        if ( components != null ) {
          components.remove( key );
        }
      }
    }
    else if ( label == null ) {
      label = new JLabel( text );
      label.setBackground( Color.RED );
      label.setFont( new Font( this.getFont().getName(), this.getFont().getStyle(), 2 * this.getFont().getSize() / 3 ) );
      Dimension size = label.getPreferredSize();

      this.add( label );
      label.setBounds( x, y, size.width, size.height );

      if ( components == null ) {
        components = new Hashtable();
      }

      components.put( key, label );
    }
    else {
      label.setText( text );
      Dimension size = label.getPreferredSize();
      label.setBounds( x, y, size.width, size.height );
    }

    this.recalculcateSize();
  }

  /**
   * Replaces the component under key with comp at (x, y) at its preferred size; a null comp only
   * removes the old one.
   */
  public void setComponent( Component comp, String key, int x, int y ) {
    Component oldComponent = this.getComponent( key );
    this.setLayout( null );

    if ( oldComponent != null ) {
      this.remove( oldComponent );

      if ( components != null ) {
        components.remove( key );
      }
    }

    if ( comp != null ) {
      Dimension size = comp.getPreferredSize();
      this.add( comp );

      if ( components == null ) {
        components = new Hashtable();
      }

      components.put( key, comp );
      comp.setBounds( x, y, size.width, size.height );
    }

    this.recalculcateSize();
  }

  protected Component getComponent( String key ) {
    Component component = null;

    if ( components != null ) {
      component = (Component) components.get( key );
    }

    return component;
  }

  public void setFont( Font font ) {
    super.setFont( font );
    this.recalculcateSize();
  }

  /**
   * Changes the font of the overlay under key and resizes it where it stands, keeping its
   * position.
   */
  public void setFont( Font font, String key ) {
    Component component = this.getComponent( key );

    if ( component != null ) {
      component.setFont( font );
      Dimension size = component.getPreferredSize();
      component.setBounds( component.getX(), component.getY(), size.width, size.height );
    }

    this.recalculcateSize();
  }

  public void setIcon( Icon defaultIcon ) {
    super.setIcon( defaultIcon );

    if ( defaultInsets == null ) {
      defaultInsets = this.getMargin();
      defaultInsets.left = defaultInsets.left / 2;
      defaultInsets.right = defaultInsets.right / 2;
    }

    this.recalculcateSize();
  }

  /**
   * Resets the margin to the base insets, then, if the preferred height is below minButtonHeight,
   * adds half the shortfall to the top and to the bottom. With height 40 and minimum 60, 10 is
   * added to each. With height 41, 9 is added to each, giving 59 because of integer division.
   */
  public void recalculcateSize() {
    this.setMargin( defaultInsets );

    try {
      Dimension size = this.getPreferredSize();

      if ( size.getHeight() > 0 && size.getHeight() < minButtonHeight ) {
        int height = new Double( size.getHeight() ).intValue();
        this.setMargin( new Insets( defaultInsets.top + ( minButtonHeight - height ) / 2, defaultInsets.left, defaultInsets.bottom + ( minButtonHeight - height ) / 2, defaultInsets.right ) );
      }
    }
    catch ( Exception e ) {
      // don't do anything, just don't resize the button
    }
  }

  /**
   * Records the colour as the base for pressed shading as well as showing it.
   */
  public void setBackground( Color background ) {
    super.setBackground( background );
    this.background = background;
  }

  private void setBackground( boolean pressed ) {
    if ( pressed ) {
      // A pressed button shows the base colour at three quarters of its brightness, so pure green
      // 0,255,0 becomes 0,191,0.
      float[] hsb = Color.RGBtoHSB( background.getRed(), background.getGreen(), background.getBlue(), null );
      super.setBackground( Color.getHSBColor( hsb[0], hsb[1], 0.75f * hsb[2] ));
    }
    else {
      super.setBackground( background );
    }
  }
}
