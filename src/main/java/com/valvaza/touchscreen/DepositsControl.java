package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** Choice for deposits operations
 *
 */
public class DepositsControl extends javax.swing.JPanel {
    private JPanel title;      //title control
    private double maxWidth = 0;      //maximum row width
    private double maxHeight = 0;     //maximum row height
    private User user = null;        //user

    /** Creates new form DepositsControl
     * @param store Store
     * @param user User
     * @param terminal Terminal
     * @param listener ActionListener
     * @param layout int
     * @param maxWidth double
     * @param maxHeight double
     */
    public DepositsControl( Store store, User user, Terminal terminal, ActionListener listener, int layout, double maxWidth, double maxHeight) {
        // Without an explicit font, the title and buttons use bold 24-point Dialog.
        this( store, user, terminal, new Font( "Dialog", Font.BOLD, 24), listener, layout, maxWidth, maxHeight);
    }

    /** Constructor for deposits operations.
     *
     * @param store current store.
     * @param user current user.
     * @param terminal current terminal.
     * @param fnt font.
     * @param listener action listener
     * @param layout vertical or horizontal.
     * @param maxWidth maximum fill width.
     * @param maxHeight maximum fill height.
     */
    public DepositsControl( Store store, User user, Terminal terminal, Font fnt, ActionListener listener, int layout, double maxWidth, double maxHeight) {
        // The layout value is passed straight to ButtonControl to arrange the buttons.
        initComponents( store, user, terminal, fnt, listener, layout, maxWidth, maxHeight);
    }

    /** Initializes the swing's components.
     *
     * @param store current store.
     * @param user current user.
     * @param terminal current terminal.
     * @param fnt font.
     * @param listener action listener
     * @param layout vertical or horizontal.
     * @param maxWidth maximum fill width.
     * @param maxHeight maximum fill height.
     */
    private void initComponents( Store store, User user, Terminal terminal, Font fnt, ActionListener listener, int layout, double maxWidth, double maxHeight) {
        //local variables
        ResourceBundle res = ValvaZa.getResourceBundle(); //resource bundle
        JLabel lbl = new JLabel( res.getString( "MAIN_MENU_DEPOSITS"));
        Vector btns = new Vector(); //buttons
        Button btn = null; //button
        BorderLayout bl = new BorderLayout();

        //constants
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.user = user;

        //initializations
        title = new JPanel();
        // This leaves a 2-pixel gap between the title and the buttons.
        bl.setVgap( 2);
        this.setLayout( bl);

        //title
        lbl.setFont( fnt);
        // The label must be in the title panel before the buttons are sized, because the button
        // area gets maxHeight minus the title's preferred height (700 - 34 leaves 666).
        title.add( lbl);
        this.add( title, BorderLayout.NORTH);

        //buttons
        //DEPOSITS_ACTIVATE
        btn = new Button( this, "DEPOSITS_ACTIVATE");
        btn.setFont( fnt);
        btn.setBackground( Color.GREEN);
        // In demo mode all three deposit buttons are shown but disabled. They still get the
        // listener, so enabling them later needs no extra wiring.
        btn.setEnabled( !ValvaZa.isDemoMode());
        btn.addActionListener( listener);
        btns.add( btn);
        //DEPOSITS_ADD_BALANCE
        btn = new Button( this, "DEPOSITS_ADD_BALANCE");
        btn.setFont( fnt);
        btn.setBackground( Color.GREEN);
        btn.setEnabled( !ValvaZa.isDemoMode());
        btn.addActionListener( listener);
        btns.add( btn);
        //DEPOSITS_GET_BALANCE
        btn = new Button( this, "DEPOSITS_GET_BALANCE");
        btn.setFont( fnt);
        btn.setBackground( Color.GREEN);
        btn.setEnabled( !ValvaZa.isDemoMode());
        btn.addActionListener( listener);
        btns.add( btn);
        //buttons control
        this.add( ( new ButtonControl( btns, fnt, layout, maxWidth, maxHeight - title.getPreferredSize().getHeight())), BorderLayout.CENTER);

        // Children were added after construction, so layout must be recomputed.
        this.revalidate();
    }

    /** Shows the deposits control.
     */
    public static void showDepositsControl() {
        //show deposits control unless the order's tab funds threshold is reached
        if( (Manager.getOrderManager().getOrder() == null) || (!Manager.getOrderManager().getOrder().isTabFundsThresholdReached( ValvaZa.getStore(), ValvaZa.getUser(), true, true))){
            //constants
            ValvaZa valvaza = ValvaZa.getInstance();

            //create the control to display it
            DepositsControl depositsControl = new DepositsControl( ValvaZa.getStore(),
                                                                   ValvaZa.getUser(),
                                                                   ValvaZa.getTerminal(),
                                                                   new Font( Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()),
                                                                   valvaza,
                                                                   1,
                                                                   valvaza.getRightPaneWidth(),
                                                                   ValvaZa.getUsableSize().getHeight());

            //change the main panel
            valvaza.changeMainPanel( depositsControl);
        }
    }
}
