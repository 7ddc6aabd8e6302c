package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/** Control for deposit selection
 *
 */
public class DepositSelectionControl extends JPanel {
    private JPanel info; //control information
    private JPanel main; //main panel
    private DepositSelection selection = null; //deposit selection
    private double maxWidth = 0; //just fill horizontally
    private double maxHeight = 0; //just fill vertically

    /** Creates new form DepositSelectionControl
     *
     * @param store
     * @param sel
     * @param listener
     * @param maxWidth
     * @param maxHeight
     */
    public DepositSelectionControl( Store store, DepositSelection sel, ActionListener listener, double maxWidth, double maxHeight) {
        // Without an explicit font, buttons use bold 24-point Dialog.
        this( store, sel, new Font( "Dialog", Font.BOLD, 24), listener, maxWidth, maxHeight);
    }

    /** Constructor
     *
     * @param store
     * @param sel
     * @param fnt
     * @param listener
     * @param maxWidth
     * @param maxHeight
     */
    public DepositSelectionControl( Store store, DepositSelection sel, Font fnt, ActionListener listener, double maxWidth, double maxHeight) {
        initComponents( store, sel, fnt, listener, maxWidth, maxHeight);
    }

    /** Initializes the swing's components
     *
     * @param store
     * @param sel
     * @param fnt
     * @param listener
     * @param maxWidth
     * @param maxHeight
     */
    private void initComponents( Store store, DepositSelection sel, Font fnt, ActionListener listener, double maxWidth, double maxHeight) {
        //local variables
        ResourceBundle res = ValvaZa.getResourceBundle(); //resource bundle
        Button btn = null; //button
        Vector btns = new Vector(); //buttons
        JTextArea lbl = new JTextArea( res.getString( "DEPOSIT_SELECTION_INFO")); //control info
        BorderLayout bl = new BorderLayout();
        GridLayout gl = new GridLayout();

        //variables
        Menu menu = (Menu) store.getMenu( sel.getMenuId()); //menu
        // Any of these colors may be missing (null). A missing font color falls back to black, and
        // a missing button color keeps the default background.
        Color compFontColor = store.getColor( "COMP_FONT_COLOR");
        Color compButtonColor = store.getColor( "COMP_BUTTON_COLOR");
        Color qtyFontColor = store.getColor( "QUANTITY_FONT_COLOR");
        Color qtyButtonColor = store.getColor( "QUANTITY_BUTTON_COLOR");

        //constants
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        // The constructor already called sel.getMenuId(), so a null sel fails before this point
        // and the stored selection is never null.
        this.selection = sel;

        //initializations
        info = new JPanel();
        main = new JPanel( new BorderLayout());
        bl.setVgap( 2);
        this.setLayout( bl);

        //control information
        lbl.setFont( new Font( fnt.getName(), Font.BOLD | Font.ITALIC, Configuration.getControlInfoFontSize()));
        lbl.setLineWrap( true);
        lbl.setWrapStyleWord( true);
        lbl.setBackground( new Color( 153,153,153));
        // The width is maxWidth truncated to int (399.7 gives 399), and the height is fixed at 50
        // pixels, so the info text wraps rather than growing taller.
        lbl.setPreferredSize( new Dimension( (int) maxWidth, 50));
        lbl.setMinimumSize( new Dimension( (int) maxWidth, 50));
        // A default GridLayout has one cell, so the text area fills the whole info panel.
        info.setLayout( gl);
        info.setBackground( new Color( 153,153,153));
        info.add( lbl);
        this.add( info, BorderLayout.NORTH);

        //buttons
        //<X>
        btn = new Button( "X", sel);
        // The X button uses the quantity colors, while the complimentary button below uses the
        // complimentary colors.
        btn.setFont( fnt);
        btn.setForeground( (qtyFontColor == null) ? Color.BLACK : qtyFontColor);
        if( qtyButtonColor != null){
           btn.setBackground( qtyButtonColor);
        }
        btn.addActionListener( listener);
        btns.add( btn);
        //<COMPLIMENTARY>
        btn = new Button( sel, "COMPLIMENTARY_BTN");
        btn.setFont( fnt);
        btn.setForeground( (compFontColor == null) ? Color.BLACK : compFontColor);
        if( compButtonColor != null){
            btn.setBackground( compButtonColor);
        }
        btn.addActionListener( listener);
        btns.add( btn);
        //buttons control
        main.add( ( new ButtonControl( btns, fnt, 0, maxWidth, 400.0)), BorderLayout.NORTH);

        // The button control sits at main's NORTH, so the buttons keep their preferred height at
        // the top instead of stretching over the center area.
        this.add( main, BorderLayout.CENTER);

        // Children were added after construction, so layout must be recomputed.
        this.revalidate();
    }

    /** Getter for the selected deposit.
     *
     * @return deposit.
     */
    public DepositSelection getSelection() {
       return selection;
    }

    public static void showDepositSelection( DepositSelection sel){
        ValvaZa valvaza = ValvaZa.getInstance();
        // The ValvaZa instance receives both button actions, and the control is sized to the
        // right pane.
        DepositSelectionControl depSelControl = new DepositSelectionControl( ValvaZa.getStore(),
                                                                             sel,
                                                                             new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()),
                                                                             valvaza,
                                                                             valvaza.getRightPaneWidth(),
                                                                             ValvaZa.getUsableSize().getHeight());

        //change the main panel
        valvaza.changeMainPanel( depSelControl);
    }
}
