/*
 * Shows a list of buttons one page at a time in a grid, with a single >> button at the right that
 * steps to the next page and wraps back to the first. The grid size comes from the space given and
 * the largest button. initComponents measures the buttons and derives row and column limits, then
 * calculateRowsAndCols fixes rows, cols and the page count, and refresh fills the grid for
 * currentPage. Every change of limits or page goes through the same calculate-then-refresh path.
 */
package com.valvaza.touchscreen;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

public class ButtonBarControl extends JPanel implements ActionListener {

  protected int                  pages         = 0;
  protected int                  currentPage   = 1;
  protected int                  rows          = 0;
  protected int                  cols          = 0;
  protected double               maxWidth      = 0;
  protected double               maxHeight     = 0;
  protected double               maxButtonWidth  = 0;
  protected double               maxButtonHeight = 0;
  protected int                  horizontalGap = 0;
  protected int                  verticalGap   = 0;
  protected int                  maxRows       = 0;
  protected int                  maxCols       = 0;
  protected Vector               buttons       = null;
  protected java.awt.Font        font          = null;
  protected Button               next          = new Button( ">>", this );
  protected JPanel               buttonsPanel  = new JPanel();
  protected JPanel               navigation    = new JPanel();
  protected GridLayout           buttonsLayout = new GridLayout();

  /**
   * Leaves every field at its default; a subclass using it must call initComponents before the
   * control is shown.
   */
  protected ButtonBarControl() {
    // nothing
  }

  public ButtonBarControl( Vector buttons, int maxRows, int maxCols, double maxWidth, double maxHeight ) {
    this( buttons, maxRows, maxCols, new java.awt.Font( "Dialog", 1, 24 ), maxWidth, maxHeight );
  }

  public ButtonBarControl( Vector buttons, int maxRows, int maxCols, java.awt.Font font, double maxWidth, double maxHeight ) {
    this.initComponents( buttons, maxRows, maxCols, font, maxWidth, maxHeight );
  }

  protected void initComponents( Vector buttons, int maxRows, int maxCols, java.awt.Font font, double maxWidth, double maxHeight ) {

    GridBagConstraints gridBagConstraints;
    this.setLayout( new GridBagLayout() );

    next.setFont( font );
    next.addActionListener( this );
    buttonsLayout.setHgap( horizontalGap );
    buttonsLayout.setVgap( verticalGap );
    buttonsPanel.setLayout( buttonsLayout );

    this.buttons = buttons;
    this.font = font;
    // The width of the >> button is taken off the width so that the grid and the button fit side
    // by side.
    this.maxWidth = maxWidth - (int)next.getPreferredSize().getWidth();
    this.maxHeight = maxHeight;
    currentPage = 1;

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    this.add( buttonsPanel, gridBagConstraints );

    for ( int i = 0; i < buttons.size(); i++ ) {
      AbstractButton button = (AbstractButton)buttons.elementAt( i );

      if ( button.getPreferredSize().getWidth() > maxButtonWidth ) {
        maxButtonWidth = button.getPreferredSize().getWidth();
      }

      if ( button.getPreferredSize().getHeight() > maxButtonHeight ) {
        maxButtonHeight = button.getPreferredSize().getHeight();
      }
    }

    // The limits are how many of the largest button, plus gap and one pixel, fit into the space,
    // rounded down: 200 high with 49-pixel buttons and gap 0 gives 4 rows.
    this.maxRows = (int)( this.maxHeight / ( maxButtonHeight + verticalGap + 1) );
    this.maxCols = (int)( this.maxWidth / ( maxButtonWidth + horizontalGap + 1) );

    // Here maxRows is the parameter. A caller limit of -1 means no limit, and a limit is used only
    // if it is no larger than what fits, so 2 gives 2 rows but 6 stays 4.
    if ( maxRows != -1 && maxRows <= this.maxRows ) {
      this.maxRows = maxRows;
    }

    if ( maxCols != -1 && maxCols <= this.maxCols ) {
      this.maxCols = maxCols;
    }

    // The >> button copies the colours of the first button.
    if ( buttons.size() > 0 ) {
      AbstractButton button = (AbstractButton)buttons.elementAt( 0 );

      next.setBackground( button.getBackground() );
      next.setForeground( button.getForeground() );
    }

    this.calculateRowsAndCols();
    this.refresh();
  }


  /**
   * Fills columns up to maxCols, then rows as needed up to maxRows, keeping at least 1 of each.
   * With 10 buttons, 4 columns and at most 2 rows, 3 rows are needed but capped to 2, so pages is
   * 10 divided by 8 rounded up, which is 2. With no buttons, pages is 0.
   */
  private void calculateRowsAndCols() {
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
    pages = buttons.size() / ( rows * cols );

    if ( buttons.size() % ( rows * cols ) > 0 ) {
      pages++;
    }

    buttonsLayout.setRows( rows );
    buttonsLayout.setColumns( cols );
  }

  /**
   * Only lowers the row limit; a larger value is ignored.
   */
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
    GridBagConstraints gridBagConstraints;
    int j = 0;
    buttonsPanel.removeAll();
    // Takes the slice for the current page: page 2 of 10 buttons with 8 per page adds buttons 8
    // and 9.
    for ( int i = ( ( currentPage - 1 ) * rows * cols ); i < buttons.size() && j < ( rows * cols ); i++, j++ ) {
      buttonsPanel.add( (AbstractButton)buttons.elementAt( i ) );
    }

    // Adding next when it is already shown moves it to the same place, so refresh can be called
    // repeatedly.
    if ( pages > 1 ) {
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.weightx = 0.0;
      gridBagConstraints.weighty = 0.0;
      this.add( next, gridBagConstraints );
    }
    else {
      this.remove( next );
    }

    this.revalidate();
    this.repaint();
  }


  public void previous() {
    if ( pages > 1 ) {
      currentPage--;
      if ( currentPage < 1 ) {
        currentPage = pages;
      }
    }
    this.refresh( );
  }

  public void next() {
    if ( pages > 1 ) {
      currentPage++;
      if ( currentPage > pages ) {
        currentPage = 1;
      }
    }
    this.refresh( );
  }

  /**
   * Only presses on >> are handled; other sources are ignored.
   */
  public void actionPerformed( ActionEvent evt ) {
    Object obj = evt.getSource();
    if ( obj == next ) {
      this.next();
    }
  }


  public void addNextListener( ActionListener listener ) {
    next.addActionListener( listener );
  }

  public void removeNextListener( ActionListener listener ) {
    next.removeActionListener( listener );
  }


  /**
   * page must lie between 1 and pages, since the slice in refresh starts at (page - 1) * rows *
   * cols.
   */
  public void setCurrentPage( int page ) {
    this.currentPage = page;
    this.refresh();
  }

  /**
   * Shows the page that holds button: index 9 with 8 per page gives 1 + 8 / 8, which is page 2.
   * Nothing changes if the button is not in the list.
   */
  protected void setCurrentPage( AbstractButton button ) {
    for ( int i = 0; i < buttons.size(); i++ ) {
      if ( button == buttons.elementAt( i ) ) {
        this.setCurrentPage( 1 + ( i - i % ( rows * cols ) )/( rows * cols ) );
        break;
      }
    }
  }


  public int getButtonCount() {
    return this.buttons.size();
  }

  public int getRows() {
    return this.rows;
  }

  public int getCols() {
    return this.cols;
  }
}
