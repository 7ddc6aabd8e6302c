package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/** Discounts control
 *
 */
public class DiscountControl extends JPanel implements ActionListener {
    private JPanel info;        //control information
    private double maxWidth = 0;       //just fill horizontally
    private double maxHeight = 0;      //just fill vertically
    /**
     * This is the outer listener. Buttons report to this control first, and only then is the event
     * forwarded here.
     */
    private ActionListener listener = null; // action listener

    /** Creates new form DiscountControl
     * @param store Store
     * @param discounts Vector
     * @param orderType int
     * @param listener ActionListener
     * @param layout int
     * @param maxWidth double
     * @param maxHeight double
     */
    public DiscountControl( Store store, Vector discounts, int orderType, ActionListener listener, int layout, double maxWidth, double maxHeight) {
        // Without an explicit font, the info text and buttons use bold 24-point Dialog.
        this( store, discounts, orderType, new Font( "Dialog", Font.BOLD, 24), listener, layout, maxWidth, maxHeight);
    }

    /** Constructor
     * @param store Store
     * @param discounts Vector
     * @param orderType int
     * @param fnt Font
     * @param listener ActionListener
     * @param layout int
     * @param maxWidth double
     * @param maxHeight double
     */
    public DiscountControl( Store store, Vector discounts, int orderType, Font fnt, ActionListener listener, int layout, double maxWidth, double maxHeight) {
        initComponents( store, discounts, orderType, fnt, listener, layout, maxWidth, maxHeight);
    }

    /** Initializes the swing's components
     * @param store Store
     * @param discounts Vector
     * @param orderType int
     * @param fnt Font
     * @param listener ActionListener
     * @param layout int
     * @param maxWidth double
     * @param maxHeight double
     */
    private void initComponents( Store store, Vector discounts, int orderType, Font fnt, ActionListener listener, int layout, double maxWidth, double maxHeight) {
        //local variables
        ResourceBundle res = ValvaZa.getResourceBundle(); //resource bundle
        JTextArea lbl = new JTextArea( res.getString( "DISCOUNT_INFO")); //control info
        Vector btns = new Vector(); //buttons
        BorderLayout bl = new BorderLayout();

        //variables
        Color fontColor = store.getColor( "DISCOUNT_FONT_COLOR");
        Color buttonColor = store.getColor( "DISCOUNT_BUTTON_COLOR");

        //constants
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.listener = listener;

        //initializations
        info = new JPanel();
        bl.setVgap( 2);
        this.setLayout( bl);

        //control information
        lbl.setFont( new Font( fnt.getName(), Font.BOLD | Font.ITALIC, Configuration.getControlInfoFontSize()));
        lbl.setLineWrap( true);
        lbl.setWrapStyleWord( true);
        lbl.setBackground( new Color( 153,153,153));
        // The width is maxWidth truncated to int, and the height is fixed at 50 pixels. Because
        // the info panel has no border, its preferred height is also 50.
        lbl.setPreferredSize( new Dimension( (int) maxWidth, 50));
        lbl.setMinimumSize( new Dimension( (int) maxWidth, 50));
        info.setLayout( new GridLayout());
        info.setBackground( new Color( 153,153,153));
        info.add( lbl);
        this.add( info, BorderLayout.NORTH);

        //buttons
        for( Enumeration enumm = discounts.elements(); enumm.hasMoreElements(); ){
            Discount disc = (Discount) enumm.nextElement();
            // Disabled discounts get no button at all. Discounts not valid for this order type
            // still get a button, but it is disabled.
            if( !disc.isDisabled()){
                DiscountChoice discChoice = new DiscountChoice( disc);
                // Each button gets its own DiscountChoice, so an amount typed for one button stays
                // with that button only.
                Button btn = new Button( discChoice.toString(), discChoice);

                btn.setFont( fnt);
                btn.setForeground( (fontColor == null) ? Color.BLACK : fontColor);
                if( buttonColor != null){
                    btn.setBackground( buttonColor);
                }
                btn.setEnabled( disc.contains( orderType));
                // This control, not the outer listener, handles the click, so discounts without a
                // preset amount can ask for one before forwarding.
                btn.addActionListener( this);
                btns.add( btn);
            }
        }
        //buttons control
        this.add( (new ButtonControl( btns, fnt, layout, maxWidth, maxHeight - info.getPreferredSize().getHeight() - 10.0)), BorderLayout.CENTER);

        // The button area above got maxHeight minus the info height minus 10 (700 - 50 - 10 =
        // 640).
        this.revalidate();
    }

    /** Handles a discount button selection.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        //the action comes from a touchscreen button
        if( (e.getSource()) instanceof Button){
            // Only the discount buttons built above register this control, so every Button source
            // here carries a DiscountChoice. Events from other sources are ignored.
            DiscountChoice selObj = (DiscountChoice) ((Button) e.getSource()).getSource();
            //ask for the amount when the discount has no preset amount
            if( selObj.getAmount() <= 0){
                openDiscountMouseClicked( e);
            } else {
                //forward the request to the wrapper listener
                listener.actionPerformed( e);
            }
        }
    }

    /** Opens the discount window to enter the amount of the selected discount.
     * @param e ActionEvent
     */
    private void openDiscountMouseClicked( java.awt.event.ActionEvent e){
        Button btn = (Button) e.getSource();
        DiscountChoice selObj = (DiscountChoice) btn.getSource();
        // The entered text is read only after setVisible returns and the window is disposed.
        EditControl choiceWin = new EditControl( ValvaZa.getInstance(), true, 3);

        choiceWin.setOverwrite( true);
        // The entry starts from 0 and is replaced by the first key typed.
        choiceWin.setText( Long.toString( 0));
        choiceWin.setTitle( btn.getText());
        choiceWin.setLocationRelativeTo( null);
        choiceWin.setVisible( true);
        choiceWin.dispose();
        // Empty text means 0. Text that is not a whole number makes parseLong throw
        // NumberFormatException, and the event is not forwarded.
        long discAmt = (choiceWin.getText().length() == 0) ? 0 : Long.parseLong( choiceWin.getText());
        // The amount is kept on the choice. After a positive entry, later presses of the same
        // button skip the prompt and reuse it. An entry of 0 is forwarded as 0 and prompts again
        // next time.
        selObj.setAmount( discAmt);

        //forward the request to the wrapper listener
        listener.actionPerformed( e);
    }
    /* Discount choice */
    public class DiscountChoice {
        private Discount discount;
        private long amount;

        /** Constructor
         * @param discount Discount
         */
        public DiscountChoice( Discount discount) {
           this.discount = discount;
           // The choice starts with the discount's preset amount, which decides whether a prompt
           // is shown.
           amount = discount.getAmount();
        }

        /** Getter for the discount information
         * @return Discount
         */
        public Discount getDiscount() {
           return discount;
        }

        /** Setter for the discount amount
         * @param amount long
         */
        public void setAmount( long amount) {
          this.amount = amount;
        }

        /** Getter for the discount amount for this choice
         * @return long
         */
        public long getAmount() {
           return amount;
        }

        /** Getter for the discount name
         * @return String
         */
        @Override
        public String toString(){
            return discount.toString();
        }
    }

    /** Display discount selected in the order
     *
     */
    public static void showAddDiscountToOrder() {
        // This is cleared only when the order allows no discount.
        boolean showDiscount = true;
        // This is assigned inside the try block. If that block throws, the method exits, so
        // orderType is always set when used below.
        int orderType;

        //display result
        Manager.getOrderManager().getOrderLock().lock();
        // A current order is required, because getType is called on it without a null check.
        try {
            CustomerOrder order = Manager.getOrderManager().getOrder();
            orderType = order.getType();
            //check if the order is discountable for this store
            if( order.getMaxDiscountAllowed( ValvaZa.getStore(), true) == 0){
                ResourceBundle res = ValvaZa.getResourceBundle();
                OptionPane.showMessageDialog( ValvaZa.getInstance(),
                    res.getString( "ORDER_NOT_DISCOUNTABLE"),
                    new Font( "Dialog", Font.BOLD, Configuration.getFontSize()),
                    new Font( "Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                    res.getString( "DISCOUNT"),
                    0,
                    40,
                    3);
                // The message dialog above is shown while the order lock is still held.
                showDiscount = false;
            }
        } finally {
            // The lock is released even if reading the order or showing the dialog throws.
            Manager.getOrderManager().getOrderLock().unlock();
        }

        //create the control to display it
        if( showDiscount){
            //constants
            ValvaZa valvaza = ValvaZa.getInstance();

            // The control is built after the lock is released, using the order type captured while
            // it was held.
            DiscountControl discountControl = new DiscountControl( ValvaZa.getStore(),
                                                          ValvaZa.getStore().getDiscountsVector(),
                                                          orderType,
                                                          new Font( Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()),
                                                          valvaza,
                                                          1,
                                                          valvaza.getRightPaneWidth(),
                                                          ValvaZa.getUsableSize().getHeight());

            //change the main panel
            valvaza.changeMainPanel( discountControl);
        }
    }
}
