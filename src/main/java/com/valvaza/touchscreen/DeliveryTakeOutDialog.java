/*
 * Dialog that asks the user for an order type and shows one button for each type the store
 * supports. The buttons sit in the north, center and south slots. Pressing a button records its
 * type code and closes the dialog. Closing the window frame instead clears the code, so
 * getSelectedType returns null when no choice was made. When the dialog is modal, the caller reads
 * getSelectedType after setVisible returns.
 */
package com.valvaza.touchscreen;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * Delivery Take Out Dialog
 *
 */
public class DeliveryTakeOutDialog extends JDialog implements ActionListener {
    /**
     * The buttons are created when the fields are initialised, but they are only added and wired
     * if the store supports their order type.
     */
    private Button deliveryBtn = new Button(this, "DELIVERY");
    private Button takeOutBtn = new Button(this, "TAKE_OUT");
    private Button dineInBtn = new Button(this, "DINE_IN");
    private Font font = null;
    /**
     * Stays null until a button is pressed, and is reset to null when the window is closed.
     */
    private Integer type = null;
    
    /**
     * Constructor
     */
    public DeliveryTakeOutDialog(Frame parent, Store store, boolean modal) {
    	this(parent, store, modal, new Font("Dialog", Font.BOLD, 24));
    }
    
    /**
     * Constructor
     */
    public DeliveryTakeOutDialog(Frame parent, Store store, boolean modal, Font font) {
        super(parent, modal);
        initComponents(store, font);
    }
    
    // Initialize Components
    private void initComponents(Store store, Font font) {
    	this.font = font;
        getContentPane().setLayout(new BorderLayout());
        ((BorderLayout) getContentPane().getLayout()).setVgap(4);
        ((BorderLayout) getContentPane().getLayout()).setHgap(4);
        
        // Routes the window-close action through closeDialog so that closing the frame reports no
        // selection.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });
        
        // Order types: -2 delivery, -1 take out, -3 dine in
        if(store.isOrderTypeSupported(-2)) {
	        this.deliveryBtn.setFont(font);
	        this.deliveryBtn.addActionListener(this);
	        getContentPane().add(this.deliveryBtn, BorderLayout.NORTH);
        }
        
        if(store.isOrderTypeSupported(-1)) {
	        this.takeOutBtn.setFont(font);
	        this.takeOutBtn.addActionListener(this);
	        getContentPane().add(this.takeOutBtn, BorderLayout.CENTER);
        }
        
        if(store.isOrderTypeSupported(-3)) {
	        this.dineInBtn.setFont(font);
	        this.dineInBtn.addActionListener(this);
	        getContentPane().add(this.dineInBtn, BorderLayout.SOUTH);
        }
        
        // With no supported types, nothing is added and pack gives an empty dialog.
        setResizable(false);
        pack();
    }
    
    private void closeDialog(WindowEvent evt) {
		// Clears any type so that a close by the window frame is read as no choice.
		type = null;
		setVisible(false);
        dispose();
    }
    
    // Action Performed
    public void actionPerformed(ActionEvent actionEvent) {
        // The source is compared by identity with each field, and events from any other source are
        // ignored.
        if(actionEvent.getSource() == this.deliveryBtn) {
        	// Autoboxed into the Integer field, which getSelectedType then returns.
        	type = -2;
        	setVisible(false);
        	dispose();
        }
        
        else if(actionEvent.getSource() == this.takeOutBtn) {
        	type = -1;
        	setVisible(false);
        	dispose();
        }
        
        else if(actionEvent.getSource() == this.dineInBtn) {
        	type = -3;
        	setVisible(false);
        	dispose();
        }
    }
    
    /**
     * Get Selected Type
     */
    public Integer getSelectedType() {
    	return type;
    }
}
