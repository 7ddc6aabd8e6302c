/*
 * Pages a list of components in a grid. Under the grid, a navigation row with a left arrow, a
 * page/pages label and a right arrow is shown only when there is more than one page.
 * initComponents measures the largest button to turn the given width and height into row and
 * column limits. calculateRowsAndCols then fills columns first for HORIZONTAL or rows first for
 * VERTICAL and counts pages, and refresh places the current page. The static source and sourcePage
 * are shared by all instances: every page move records the page, and setSource reopens the last
 * page for the same source object.
 */
package com.valvaza.touchscreen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ButtonControl extends JPanel implements ActionListener {

  public final static int    HORIZONTAL     = 0;
  public final static int    VERTICAL       = 1;

  protected int                  pages         = 0;
  protected int                  currentPage   = 1;
  protected int                  rows          = 0;
  protected int                  cols          = 0;
  protected int                  buttonLayout  = 0;
  protected double               maxWidth      = 0;
  protected double               maxHeight     = 0;
  protected double               maxButtonWidth  = 0;
  protected double               maxButtonHeight = 0;
  /**
   * The 5-pixel gaps apply to the outer border layout, the button grid and the navigation grid
   * alike.
   */
  protected int                  horizontalGap = 5;
  protected int                  verticalGap   = 5;
  protected int                  maxRows       = 0;
  protected int                  maxCols       = 0;
  protected Vector               buttons       = null;
  protected java.awt.Font        font          = null;
  protected Button               previous      = new Button( this );
  protected Button               next          = new Button( this );
  protected JLabel               pagingInfo    = new JLabel( "", SwingConstants.CENTER );
  protected JPanel               main          = new JPanel();
  protected JPanel               buttonsPanel  = new JPanel();
  protected JPanel               navigation    = new JPanel();
  protected BorderLayout         layout        = new BorderLayout();
  protected GridLayout           buttonsLayout = new GridLayout();
  protected GridLayout           navigationLayout = new GridLayout();

  /**
   * Static, so a page remembered here outlives the control, and a new control for the same source
   * can return to it.
   */
  private     static Object         source = null;
  private     static int            sourcePage = 1;

  public ButtonControl( Vector buttons, int buttonLayout, double maxWidth, double maxHeight ) {
    this( buttons, new java.awt.Font( "Dialog", 1, 24 ), buttonLayout, maxWidth, maxHeight );
  }

  public ButtonControl( Vector buttons, java.awt.Font font, int buttonLayout, double maxWidth, double maxHeight ) {
    this.initComponents( buttons, font, buttonLayout, maxWidth, maxHeight );
  }

  private void initComponents( Vector buttons, java.awt.Font font, int buttonLayout, double maxWidth, double maxHeight ) {

    layout.setHgap( horizontalGap );
    layout.setVgap( verticalGap );
    main.setLayout( layout );
    // The outer flow layout lets main keep its preferred size instead of stretching to fill the
    // panel.
    setLayout( new FlowLayout( ));

    next.setIcon( new ImageIcon( getClass().getResource( "images/arrow_right.gif" ) ) );
    next.setFont( font );
    next.addActionListener( this );

    pagingInfo.setFont( font );

    previous.setIcon( new ImageIcon( getClass().getResource( "images/arrow_left.gif" ) ) );
    previous.setFont( font );
    previous.addActionListener( this );

    buttonsLayout.setHgap( horizontalGap );
    buttonsLayout.setVgap( verticalGap );
    buttonsPanel.setLayout( buttonsLayout );

    navigationLayout.setHgap( horizontalGap );
    navigationLayout.setVgap( verticalGap );
    navigation.setLayout( navigationLayout );

    this.buttonLayout = buttonLayout;
    this.buttons = buttons;
    this.font = font;
    this.maxWidth = maxWidth;
    this.maxHeight = maxHeight;
    currentPage = 1;

    // Buttons sit at the top of main; refresh adds the navigation row at the bottom when it is
    // needed.
    main.add( buttonsPanel, BorderLayout.NORTH );

    for ( Enumeration e = buttons.elements(); e.hasMoreElements(); ) {
      JComponent button = (JComponent)e.nextElement();

      if ( button.getPreferredSize().getWidth() > maxButtonWidth ) {
        maxButtonWidth = button.getPreferredSize().getWidth();
      }

      if ( button.getPreferredSize().getHeight() > maxButtonHeight ) {
        maxButtonHeight = button.getPreferredSize().getHeight();
      }
    }

    // A vertical layout with no width given uses a single column. Otherwise each limit is the
    // space divided by the largest size plus gap, rounded down: 400 high with 45-pixel buttons and
    // gap 5 gives 8 rows.
    if ( this.buttonLayout == VERTICAL && this.maxWidth == 0 ) {
      maxRows = (int)( this.maxHeight / ( maxButtonHeight + verticalGap ) );
      maxCols = 1;
    }
    else {
      maxRows = (int)( this.maxHeight / ( maxButtonHeight + verticalGap ) );
      maxCols = (int)( this.maxWidth / ( maxButtonWidth + horizontalGap ) );
    }

    this.calculateRowsAndCols();

    navigation.add( previous );
    navigation.add( pagingInfo );
    navigation.add( next );

    this.add( main );

    this.refresh( );
  }

  /**
   * If src is the same object as the last source, jumps to its remembered page. Otherwise src
   * becomes the new source, and this control's current page is remembered for it.
   */
  public void setSource( Object src ) {
    if ( source == src ) {
      this.setCurrentPage( sourcePage );
    }
    else {
      source = src;
      sourcePage = this.getCurrentPage();
    }
  }

  /**
   * The look and feel can set the background while JPanel is still being constructed, before these
   * fields are assigned, hence the null checks. Afterwards the colour reaches all inner panels.
   */
  public void setBackground( Color color ) {
    super.setBackground( color );

    if ( main != null ) {
      main.setBackground( color );
    }

    if ( buttonsPanel != null ) {
      buttonsPanel.setBackground( color );
    }

    if ( navigation != null ) {
      navigation.setBackground( color );
    }
  }


  private void calculateRowsAndCols() {

    // Horizontal fills up to maxCols columns, then rows up to maxRows; vertical fills up to
    // maxRows rows, then columns up to maxCols. Both keep at least 1 row and 1 column.
    if ( buttonLayout == HORIZONTAL ) {
      cols = this.maxCols;
      cols = cols == 0 ? 1 : cols;
      rows = buttons.size() / cols;

      if ( buttons.size() % cols > 0 ) {
        rows++;
      }

      if ( rows > maxRows ) {
        rows = maxRows;
      }

      rows = rows == 0 ? 1 : rows;
    }
    else {
      rows = maxRows;
      rows = rows == 0 ? 1 : rows;
      cols = buttons.size() / rows;

      if ( buttons.size() % rows > 0 ) {
        cols++;
      }

      if ( cols > maxCols ) {
        cols = maxCols;
      }

      cols = cols == 0 ? 1 : cols;
    }

    pages = buttons.size() / ( rows * cols );

    if ( buttons.size() % ( rows * cols ) > 0 ) {
      pages++;
    }

    // With more than one page, one row is dropped to leave height for the navigation row, and the
    // pages are counted again. For example, 20 vertical buttons with 8 rows and 1 column make 3
    // pages; dropping to 7 rows still gives 3 pages.
    if ( pages > 1 ) {
      if ( rows > 1 ) {
        rows--;
      }

      pages = buttons.size() / ( rows * cols );

      if ( buttons.size() % ( rows * cols ) > 0 ) {
        pages++;
      }
    }

    buttonsLayout.setRows( rows );
    buttonsLayout.setColumns( cols );
  }

  public void setMaxRows( int maxRows ) {

    if ( this.maxRows > maxRows ) {
      this.maxRows = maxRows;
      this.calculateRowsAndCols();
      this.refresh();
    }
  }

  public void setMaxCols( int maxCols ) {

    if ( this.maxCols > maxCols ) {
      this.maxCols = maxCols;
      this.calculateRowsAndCols();
      this.refresh();
    }
  }

  public void refresh( ) {
    int j = 0;
    buttonsPanel.removeAll();

    try {
      for ( int i = ( ( currentPage - 1 ) * rows * cols ); i < buttons.size() && j < ( rows * cols ); i++, j++ ) {
        buttonsPanel.add( (JComponent)buttons.elementAt( i ) );
      }
    }
    catch ( ArrayIndexOutOfBoundsException e ) {
      System.out.println( "currentPage: " + currentPage );
      System.out.println( "rows: " + rows );
      System.out.println( "cols: " + cols );
      System.out.println( "buttons.size(): " + buttons.size() );
      throw e;
    }

    if ( pages > 1 ) {
      main.add( navigation, BorderLayout.SOUTH );
    }
    else {
      main.remove( navigation );
    }

    // Shows text such as 2/3; with no buttons it reads 1/0.
    pagingInfo.setText( currentPage + "/" + pages );

    this.revalidate();
    this.repaint();
  }


  public void previous() {
    if ( pages > 1 ) {
      currentPage--;
      if ( currentPage < 1 ) {
        currentPage = pages == 0 ? 1 : pages;
      }
    }
    // Also records the page in the shared sourcePage for setSource.
    this.sourcePage = currentPage;
    this.refresh( );
  }

  public void next() {
    if ( pages > 1 ) {
      currentPage++;
      if ( currentPage > pages ) {
        currentPage = 1;
      }
    }
    this.sourcePage = currentPage;
    this.refresh( );
  }


  /**
   * Clamps page to the range 1 to pages: 5 with 3 pages gives 3, 0 gives 1, and with no pages the
   * result is 1. The result is also stored as the shared sourcePage.
   */
  public void setCurrentPage( int page ) {
    if ( page > pages ) {
      this.currentPage = pages == 0 ? 1 : pages;
    }
    else if ( page < 1 ) {
      this.currentPage = 1;
    }
    else {
      this.currentPage = page;
    }

    this.sourcePage  = currentPage;
    this.refresh();
  }

  public int getCurrentPage() {
    return this.currentPage;
  }

  public void actionPerformed( ActionEvent evt ) {
    Object obj = evt.getSource();
    if ( obj == previous ) {
      this.previous();
    }
    else if ( obj == next ) {
      this.next();
    }
  }


  /**
   * Extra listeners are called along with this control's own handler, which turns the page.
   */
  public void addPreviousNextListener( ActionListener listener ) {
    previous.addActionListener( listener );
    next.addActionListener( listener );
  }

  public void removePreviousNextListener( ActionListener listener ) {
    previous.removeActionListener( listener );
    next.removeActionListener( listener );
  }
}
